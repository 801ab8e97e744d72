/*
 * Stores workspace backup records in the SYS_COE_PAL_BACKUP table through DBSql, and the inner
 * Mapper turns result rows back into models. The two list queries first call checkTable, which
 * looks the table up in the database metadata and creates it with DDL for the current database
 * when it is missing. getBackupModel, delete, insert and update do not make that check, so they
 * rely on the table already existing. insert fills in a missing id and stamps the current time and
 * state 0, while update changes only the remark and state.
 */
package com.evvalio.coe.pal.backup.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.backup.model.CoEPALBackupModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoEPALBackup extends DaoObject<CoEPALBackupModel> {
	@Override
	public int insert(CoEPALBackupModel model) throws AWSDataAccessException {

		// An empty id is replaced with a fresh UUID before the insert, so callers may pass a model
		// without one; the new id stays on the model and the caller can read it back.
		if (UtilString.isEmpty(model.getId())) {
			model.setId(UUIDGener.getUUID());
		}

		String sql = "INSERT INTO "
				+ entityName()
				+ "(ID,WSID,BACKUPTIME,USERID,REMARK,STATE)VALUES(:ID,:WSID,:BACKUPTIME,:USERID,:REMARK,:STATE)";
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("ID", model.getId());
		paraMap.put("WSID", model.getWsId());
		// The backup time always comes from the server clock at insert, and any time already on
		// the model is ignored.
		paraMap.put("BACKUPTIME", new Timestamp(System.currentTimeMillis()));
		paraMap.put("USERID", model.getUserId());
		paraMap.put("REMARK", model.getRemark());
		// A new row always starts at state 0 whatever the model holds; only update changes the
		// state later.
		paraMap.put("STATE", 0);
		// Returns the affected row count, and callers treat a count above zero as success.
		return DBSql.update(sql, paraMap);
	}

	@Override
	public int update(CoEPALBackupModel model) throws AWSDataAccessException {
		// Only remark and state are written, so wsid, user and backup time keep their inserted
		// values; an id that matches no row changes 0 rows.
		String sql = "UPDATE " + entityName()
				+ " SET remark=?, state=? where id=?";
		return DBSql.update(sql, new Object[] { model.getRemark(), model.getState(), model.getId() });
	}

	@Override
	public String entityName() {
		return "SYS_COE_PAL_BACKUP";
	}

	private class Mapper implements RowMapper<CoEPALBackupModel> {
		@Override
		public CoEPALBackupModel mapRow(ResultSet rset, int rowNum) throws SQLException {
			CoEPALBackupModel model = new CoEPALBackupModel();
			// A failure while reading any column is printed and swallowed, so the row yields a
			// partly filled model instead of an exception.
			try {
				model.setId(rset.getString("ID"));
				model.setWsId(rset.getString("WSID"));
				model.setBackupTime(rset.getTimestamp("BACKUPTIME"));
				model.setUserId(rset.getString("USERID"));
				model.setRemark(rset.getString("REMARK"));
				model.setState(rset.getInt("STATE"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}
	}

	/**
	 * A null or empty wsId lists the backups of every workspace, and any other value lists only
	 * that workspace's; both are ordered newest first by BACKUPTIME.
	 */
	public List<CoEPALBackupModel> getBackupListByWsId(String wsId) {
		checkTable();
		StringBuilder sql = new StringBuilder("select * from ").append(entityName());
		if (wsId != null && !"".equals(wsId)) {
			sql.append(" where wsid=?").append(" order by BACKUPTIME desc");
			return DBSql.query(sql.toString(), new Mapper(), wsId);
		} else {
			sql.append(" order by BACKUPTIME desc");
			return DBSql.query(sql.toString(), new Mapper());
		}

	}
	
	/**
	 * Applies the same workspace rule as getBackupListByWsId and adds a state filter; for example,
	 * wsId "" with state 0 returns the state-0 rows of all workspaces.
	 */
	public List<CoEPALBackupModel> getBackupListByWsIdAndState(String wsId, int state) {
		checkTable();
		StringBuilder sql = new StringBuilder("select * from ").append(entityName());
		if (wsId != null && !"".equals(wsId)) {
			sql.append(" where wsid=?").append(" and state=? ")
			.append(" order by BACKUPTIME desc");
			return DBSql.query(sql.toString(), new Mapper(), wsId, state);
		} else {
			sql.append(" where state=? ")
				.append(" order by BACKUPTIME desc");
			return DBSql.query(sql.toString(), new Mapper(), state);
		}
		
	}
	
	/**
	 * Returns the first matching row, or null when there is none. ID is the primary key, so at
	 * most one row can match.
	 */
	public CoEPALBackupModel getBackupModel(String id) {
		StringBuilder sql = new StringBuilder("select * from ").append(entityName())
				.append(" where id=?");
		List<CoEPALBackupModel> list = DBSql.query(sql.toString(), new Mapper(), id);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Returns true only when at least one row was removed, so an unknown id gives false.
	 */
	public boolean delete(String id) {
		StringBuilder sql = new StringBuilder("delete from ").append(entityName())
				.append(" where id=?");
		int r = DBSql.update(sql.toString(), new Object[] { id });
		if (r > 0) {
			return true;
		}
		return false;
	}

	@Override
	public RowMapper<CoEPALBackupModel> rowMapper() {
		return new Mapper();
	}

	/**
	 * Runs before each list query so that a fresh database gets the table on first read. Column
	 * types differ by database, but the column names are the same in each, and Mapper and the SQL
	 * above depend on them. The returned flag is true on every path.
	 */
	private boolean checkTable() {
		boolean flag = true;
		if (!isExistTable()) {
			String sql = "";
			if (AWSServerConf.isOracle()) {
				sql = "CREATE TABLE SYS_COE_PAL_BACKUP (ID CHAR(36) NOT NULL, "
						+ " WSID CHAR(36), "
						+ " BACKUPTIME DATE, "
						+ " USERID CHAR(36), "
						+ " REMARK NVARCHAR2(255), "
						+ " STATE NUMBER(1), " + " PRIMARY KEY (ID))";
			} else if (AWSServerConf.isSQLServer()) {
				sql = "CREATE TABLE SYS_COE_PAL_BACKUP (ID NVARCHAR(36) NOT NULL, "
						+ " WSID NVARCHAR(36), "
						+ " BACKUPTIME DATETIME, "
						+ " USERID NVARCHAR(36), "
						+ " REMARK NVARCHAR(255), "
						+ " STATE SMALLINT, " + " PRIMARY KEY (ID))";
			} else if (AWSServerConf.isMySQL()) {
				sql = "CREATE TABLE SYS_COE_PAL_BACKUP (ID VARCHAR(36) NOT NULL, "
						+ " WSID VARCHAR(36), "
						+ " BACKUPTIME DATETIME, "
						+ " USERID VARCHAR(36), "
						+ " REMARK VARCHAR(255), "
						+ " STATE INT(1), "
						+ " PRIMARY KEY (ID))";
			} else if (AWSServerConf.isDB2()) {
				sql = "CREATE TABLE SYS_COE_PAL_BACKUP (ID NVARCHAR(36) NOT NULL, "
						+ "WSID NVARCHAR(36), "
						+ "BACKUPTIME TIMESTAMP, "
						+ "USERID NVARCHAR(36), "
						+ "REMARK NVARCHAR(255), "
						+ "STATE SMALLINT, "
						+ "PRIMARY KEY (ID))";
			} else if (AWSServerConf.isPostgreSQL()) {
				sql = "CREATE TABLE SYS_COE_PAL_BACKUP (ID CHAR(36) NOT NULL, "
						+ " WSID CHAR(36), "
						+ " BACKUPTIME TIMESTAMP, "
						+ " USERID CHAR(36), "
						+ " REMARK VARCHAR(255), "
						+ " STATE SMALLINT, "
						+ " PRIMARY KEY (ID))";
			} else {
				sql = "CREATE TABLE SYS_COE_PAL_BACKUP (ID NVARCHAR(36) NOT NULL, "
						+ " WSID NVARCHAR(36), "
						+ " BACKUPTIME DATETIME, "
						+ " USERID NVARCHAR(36), "
						+ " REMARK NVARCHAR(255), "
						+ " STATE SMALLINT, " + " PRIMARY KEY (ID))";
			}
			DBSql.update(sql);
		}
		return flag;
	}

	/**
	 * Looks the table up through JDBC metadata. Oracle is searched in the schema named after the
	 * configured user in upper case, PostgreSQL by the table name in lower case, and other
	 * databases by the name as written.
	 */
	private boolean isExistTable() {
		Connection conn = DBSql.open();
		DatabaseMetaData dbmd = null;
		ResultSet rs = null;
		boolean exist = false;
		try {

			dbmd = conn.getMetaData();
			if (AWSServerConf.isOracle()) {
				rs = dbmd.getTables(null,
						AWSServerConf.getDatabaseUsername().toUpperCase(),
						entityName(), new String[] { "TABLE" });
			} else if (AWSServerConf.isPostgreSQL()) {
				rs = dbmd.getTables(null, null, entityName().toLowerCase(),
						new String[] { "TABLE" });
			} else {
				rs = dbmd.getTables(null, null, entityName(),
						new String[] { "TABLE" });
			}
			// A row counts as a match when its name contains the entity name, ignoring case.
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				if (tableName.toLowerCase().contains(entityName().toLowerCase())) {
					exist = true;
					break;
				}
			}
			return exist;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closes the connection and result set on every path, including after the return
			// inside the try.
			DBSql.close(conn, null, rs);
		}
		return false;
	}

}
