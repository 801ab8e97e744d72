/*
 * Key-value store over the SYS_COE_PROPERTY table. Reads go through getPropertysValue2, which
 * builds SQL from a caller-supplied where clause and maps each row to a key and value. On
 * PostgreSQL the value is read as a string, otherwise as a Clob. createProperty reads first to
 * choose between insert and update, while the batch and delete methods write directly.
 */
package com.evvalio.coe.system.property;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.exception.AWSDataAccessException;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CoePropertyUtil {

	/**
	 * Returns true when the chosen insert or update changed at least one row, so an existing key
	 * is overwritten rather than duplicated.
	 */
	public static boolean createProperty(String key,String value){
		boolean isOK = false;
		if(CoePropertyUtil.getPropertyValue(key) == null){
			int r = DBSql.update("insert into SYS_COE_PROPERTY (propertykey,PROPERTYVALUE) values (?,?)",new Object[]{key,value});
			isOK = r > 0;
		}else{
			int r = DBSql.update("update SYS_COE_PROPERTY set PROPERTYVALUE=? where propertykey=?",new Object[]{value,key});
			isOK = r > 0;
		}
		return isOK;
	}
	
	public static boolean batchInsert(Map<String, Object> map) {
		Connection conn = DBSql.open();
		PreparedStatement prest = null;
		try {
			// Autocommit is turned off so all rows are committed together, or rolled back together
			// on a SQLException.
			conn.setAutoCommit(false);
			String sql = "INSERT INTO SYS_COE_PROPERTY (PROPERTYKEY,PROPERTYVALUE) VALUES (?,?)";
			prest = conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				prest.setString(1, entry.getKey());
				prest.setString(2, entry.getValue().toString());
				prest.addBatch();
			}
               
			prest.executeBatch();
			conn.commit();
			return true;
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		} finally{
			// The connection and statement are closed on every path, including after a rollback.
			DBSql.close(conn, prest, null);
		}
	}
	
	public static String getPropertyValue(String key){
		// Single quotes in the key are doubled before it goes inside the quoted where clause, so
		// key O'Brien gives PROPERTYKEY='O''Brien'. Returns null when no row matches.
		return getPropertysValue("PROPERTYKEY='"+StringUtil.convertSign(key)+"'").get(key);
	}
	
	public static Map<String,String> getPropertysValue(String where) {
		return getPropertysValue2(where,null);
	}
	
	/**
	 * When value is non-null, only rows whose value equals it are kept; a null value keeps every
	 * row.
	 */
	public static Map<String,String> getPropertysValue2(String where ,final String value) {
		ConcurrentMap<String, String> _list = new ConcurrentHashMap<String, String>();
		String sql = "select * from SYS_COE_PROPERTY where " + where;
		List<Map<String,String>> list = null;
		try {
			if(AWSServerConf.isPostgreSQL()){
				list = DBSql.query(sql, new RowMapper<Map<String,String>>() {
					@Override
					public Map<String,String> mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Map<String,String> result = new HashMap<String,String>();
						result.put("key", rs.getString("PROPERTYKEY"));
						String v = rs.getString("PROPERTYVALUE");
						// A null column is stored as an empty string so that the
						// ConcurrentHashMap, which rejects null values, can hold it.
						result.put("value", v == null ? "" : v);
						return result;
					}
				});
			}else{
				list = DBSql.query(sql, new RowMapper<Map<String,String>>() {
					@Override
					public Map<String,String> mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						java.util.Map<String,String> result = new java.util.HashMap<String,String>();
						result.put("key", rs.getString("PROPERTYKEY"));
						Clob clob = rs.getClob("PROPERTYVALUE");
						if(clob == null){
							result.put("value", "");
							return result;
						}
						String reString ="";   
				        java.io.Reader is = clob.getCharacterStream();// 得到流   
				        BufferedReader br = new BufferedReader(is);   
				        try
						{
							// Lines are concatenated without separators, so line breaks in the
							// stored Clob do not appear in the returned value.
							String s = br.readLine();   
					        StringBuffer sb = new StringBuffer();   
					        while (s != null) {// 执行循环将字符串全部取出付值给StringBuffer由StringBuffer转成STRING   
					         sb.append(s);   
					         s = br.readLine();   
					        }   
					        reString = sb.toString();   
					        result.put("value", reString);
						} catch (IOException e){
							e.printStackTrace();
						}
				        return result;
					}
				});
			}

		} catch (AWSDataAccessException e) {
			// A data-access failure yields an empty map instead of propagating.
			return _list;
		}
		if (list != null && list.size() > 0) {
			for (Map<String,String> map : list) {
				if(value != null){
					if(!map.get("value").equals(value))
						continue;
				}
				// If several rows share a key, the last one read wins.
				_list.put(map.get("key"), map.get("value"));
			}
		}
		return _list;
	}
	
	public static void deleteProperty(String key){
		String sql = "delete from SYS_COE_PROPERTY where propertykey = ?";
		DBSql.update(sql, new Object[]{key});
	}
	
	public static void clearLeanRecount(){
		// Removes every key beginning with leanReCount.
		String sql = "delete from SYS_COE_PROPERTY where propertykey like 'leanReCount%'";
		DBSql.update(sql);
	}
	
}
