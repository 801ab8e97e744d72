package com.evvalio.coe.system.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 索引
 *
 */
public class DBIndex {

	/**
	 * 
	 * @param dbType 数据库类型
	 * @param indexType 索引类型(INDEX,UNIQUE)
	 * @param conn 数据库连接
	 * @param indexName 索引名称
	 * @param tableName 表名称
	 * @param fieldName 字段
	 * @throws SQLException
	 */
	public static boolean createIndex(String dbType,String indexType,Connection conn,String indexName,String tableName,String fieldName) throws SQLException{
		// dbType is matched case-sensitively against upper-case names. An unrecognised type does
		// nothing. The method returns true whatever the helper returns.
		if(dbType.equals("MYSQL")){
			createMYSQLIndex(indexType,conn,indexName,tableName,fieldName);
		}else if(dbType.equals("DB2")){
			createDB2Index(indexType,conn,indexName,tableName,fieldName);
		}else if(dbType.equals("ORACLE")){
			createORACLEIndex(indexType,conn,indexName,tableName,fieldName);
		}else if(dbType.equals("OSCAR")){
			createOSCARIndex(indexType,conn,indexName,tableName,fieldName);
		}else if(dbType.equals("SQLSERVER")){
			createSQLSERVERIndex(indexType,conn,indexName,tableName,fieldName);
		}else if(dbType.equals("SYBASE")){
			createSYBASEIndex(indexType,conn,indexName,tableName,fieldName);
		}
		return true;
	}
	
	/**
	 * 
	 * @param dbType 数据库类型
	 * @param conn 数据库连接
	 * @param indexName 索引名称
	 * @param tableName 表名称
	 * @param fieldName 字段
	 * @throws SQLException
	 */
	public static boolean dropIndex(String dbType,Connection conn,String indexName,String tableName,String fieldName) throws SQLException{
		// Same dispatch as createIndex. Unknown types are ignored, and the result is always true.
		if(dbType.equals("MYSQL")){
			dropMYSQLIndex(conn,indexName,tableName,fieldName);
		}else if(dbType.equals("DB2")){
			dropDB2Index(conn,indexName,tableName,fieldName);
		}else if(dbType.equals("ORACLE")){
			dropORACLEIndex(conn,indexName,tableName,fieldName);
		}else if(dbType.equals("OSCAR")){
			dropOSCARIndex(conn,indexName,tableName,fieldName);
		}else if(dbType.equals("SQLSERVER")){
			dropSQLSERVERIndex(conn,indexName,tableName,fieldName);
		}else if(dbType.equals("SYBASE")){
			dropSYBASEIndex(conn,indexName,tableName,fieldName);
		}
		return true;
	}
	
	/**
	 * mysql创建索引
	 * @param indexType
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean createMYSQLIndex(String indexType,Connection conn,String indexName,String tableName,String fieldName) throws SQLException{
		StringBuffer sql = new StringBuffer();
		// An indexType other than INDEX or UNIQUE leaves the statement empty.
		if(indexType.equals("INDEX")){
			// Index, table and field names are concatenated unquoted. They must therefore be plain
			// identifiers that are valid for the target database.
			sql.append("CREATE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}else if(indexType.equals("UNIQUE")){
			sql.append("CREATE UNIQUE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}
		return execSQL(conn,sql.toString());
	}
	
	/**
	 * db2：创建索引
	 * @param indexType
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean createDB2Index(String indexType,Connection conn,String indexName,String tableName,String fieldName) throws SQLException{
		StringBuffer sql = new StringBuffer();
		if(indexType.equals("INDEX")){
			sql.append("CREATE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}else if(indexType.equals("UNIQUE")){
			sql.append("CREATE UNIQUE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}
		return execSQL(conn,sql.toString());
	}
	
	/**
	 * oracle：创建索引
	 * @param indexType
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean createORACLEIndex(String indexType,Connection conn,String indexName,String tableName,String fieldName) throws SQLException{
		StringBuffer sql = new StringBuffer();
		if(indexType.equals("INDEX")){
			sql.append("CREATE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}else if(indexType.equals("UNIQUE")){
			sql.append("CREATE UNIQUE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}
		return execSQL(conn,sql.toString());
	}
	
	/**
	 * oscar：创建索引
	 * @param indexType
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean createOSCARIndex(String indexType,Connection conn,String indexName,String tableName,String fieldName) throws SQLException{
		StringBuffer sql = new StringBuffer();
		if(indexType.equals("INDEX")){
			sql.append("CREATE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}else if(indexType.equals("UNIQUE")){
			sql.append("CREATE UNIQUE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}
		return execSQL(conn,sql.toString());
	}
	
	/**
	 * sqlserver：创建索引
	 * @param indexType
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean createSQLSERVERIndex(String indexType,Connection conn,String indexName,String tableName,String fieldName) throws SQLException{
		StringBuffer sql = new StringBuffer();
		if(indexType.equals("INDEX")){
			sql.append("CREATE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}else if(indexType.equals("UNIQUE")){
			sql.append("CREATE UNIQUE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}
		return execSQL(conn,sql.toString());
	}
	
	/**
	 * sybase：创建索引
	 * @param indexType
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean createSYBASEIndex(String indexType,Connection conn,String indexName,String tableName,String fieldName) throws SQLException{
		StringBuffer sql = new StringBuffer();
		if(indexType.equals("INDEX")){
			sql.append("CREATE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}else if(indexType.equals("UNIQUE")){
			sql.append("CREATE UNIQUE INDEX ").append(indexName).append(" ON ")
			.append(tableName).append("(").append(fieldName).append(")");
		}
		return execSQL(conn,sql.toString());
	}
	
	/**
	 * 执行SQL（当前不执行，始终返回false）
	 * @param conn
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	private static boolean execSQL(Connection conn,String sql) throws SQLException{
		return false;
	}
	
	/**
	 * mysql删除索引
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean dropMYSQLIndex(Connection conn,String indexName,String tableName,String fieldName)
			throws SQLException {
		StringBuffer sql = new StringBuffer();
		// MySQL drops an index through ALTER TABLE, so the table name is part of the statement.
		sql.append("ALTER TABLE " + tableName + " drop index ").append(indexName);
		return execSQL(conn,sql.toString());
	}
	
	/**
	 * db2删除索引
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean dropDB2Index(Connection conn,String indexName,String tableName,String fieldName)
    		throws SQLException {
		StringBuffer sql = new StringBuffer();
		// Here the index is addressed by name alone, with no table. fieldName is not used by any
		// of the drop helpers.
		sql.append("drop index ").append(indexName);
		return execSQL(conn,sql.toString());
    }
	
	/**
	 * oracle删除索引
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean dropORACLEIndex(Connection conn,String indexName,String tableName,String fieldName)
    		throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("drop index ").append(indexName);
		return execSQL(conn,sql.toString());
    }
	
	/**
	 * oscar删除索引
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean dropOSCARIndex(Connection conn,String indexName,String tableName,String fieldName)
    		throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("drop index ").append(indexName);
		return execSQL(conn,sql.toString());
    }
	
	/**
	 * sqlserver删除索引
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean dropSQLSERVERIndex(Connection conn,String indexName,String tableName,String fieldName)
    		throws SQLException {
		StringBuffer sql = new StringBuffer();
		// SQL Server and Sybase address the index as table.index, so tableName is required.
		sql.append("drop index ").append(tableName).append(".").append(indexName);
		return execSQL(conn,sql.toString());
    }
	
	/**
	 * sybase删除索引
	 * @param conn
	 * @param indexName
	 * @param tableName
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	private static boolean dropSYBASEIndex(Connection conn,String indexName,String tableName,String fieldName)
    		throws SQLException {
		StringBuffer sql = new StringBuffer();
		// Same table.index form as SQL Server.
		sql.append("drop index ").append(tableName).append(".").append(indexName);
		return execSQL(conn,sql.toString());
    }
}
