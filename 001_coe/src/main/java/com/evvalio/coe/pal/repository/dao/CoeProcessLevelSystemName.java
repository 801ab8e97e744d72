/*
 * Reads and writes rows of the SYS_COE_PAL_SYSTEMNAME table through DBSql, using named parameters
 * such as :ID. Each row holds an ID, a SYSTEMNAME and an ISDEFAULT flag. Rows come back as
 * CoeProcessLevelSystemNameModel objects, built either by the inner mapper or by record2Model, and
 * both turn null strings into "" through putString. The methods share no state. Callers pass a
 * CoeProcessLevelSystemNameModel wherever a PlatformMetaModelBean is declared, because create and
 * update cast to it.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelSystemNameModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoeProcessLevelSystemName extends DaoObject<PlatformMetaModelBean> {
    public CoeProcessLevelSystemName() {
		
			
		}
	@Override
	public String entityName() {		
		return null;
	}

	@Override
	public RowMapper<PlatformMetaModelBean> rowMapper() {		
		return null;
	}

	@Override
	public int insert(PlatformMetaModelBean daoObj) {		
		return 0;
	}
	
	/**
	 * Inserts one row and returns the count from DBSql.update. An id of "" or "0" is replaced by a
	 * new UUID on the model itself, so the caller can read the stored id afterwards. The id must
	 * be non-null, since equals is called on it.
	 */
	public int create(PlatformMetaModelBean obj) throws SQLException {
		StringBuffer sql = new StringBuffer();
		CoeProcessLevelSystemNameModel model = (CoeProcessLevelSystemNameModel) obj;
		if(model.getUUId().equals("") || model.getUUId().equals("0")){
			model.setUUId(UUIDGener.getUUID());
		}
		sql.append("insert into ").append("SYS_COE_PAL_SYSTEMNAME").append(" (");
		sql.append("ID").append(",");
		sql.append("SYSTEMNAME").append(",");
		sql.append("ISDEFAULT").append("");
		sql.append(") values(");
		sql.append(":ID").append(",");
				sql.append(":SYSTEMNAME")
		.append(",");
				// The flag goes into the statement text itself, not into paraMap, which binds only
				// ID and SYSTEMNAME.
				boolean isDefult = model.isDefault();
				// Oracle and SQL Server store the flag as 0/1
				if(AWSServerConf.isOracle()){
				sql.append("").append(isDefult == false ? "0" : "1").append("").append("");
				}else if(AWSServerConf.isSQLServer()){
					 sql.append("").append(isDefult == false ? "0" : "1").append("").append("");
				}else{
					// Every other provider gets the boolean as text, so a default row ends as
					// values(:ID,:SYSTEMNAME,true).
					sql.append("").append(isDefult).append("").append("");
				}
		sql.append(")");
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", model.getUUId());
		paraMap.put("SYSTEMNAME", model.getName());
		int r = DBSql.update(sql.toString(), paraMap);
		return r;
	}	
	
	/**
	 * Loads one row by ID using a positional parameter. An AWSDataAccessException is printed to
	 * standard error and turned into a null result.
	 */
	public PlatformMetaModelBean getInstance(String uuid){
		String sql = "select * from SYS_COE_PAL_SYSTEMNAME where ID=?";
		try {
			return (CoeProcessLevelSystemNameModel) DBSql.getObject(sql,new CoeProcessLevelSystemNameModelMapper(), uuid);
		} catch (AWSDataAccessException e) {
			e.printStackTrace(System.err);
			return null;
		}		
	}
	
	/**
	 * Maps the current result-set row. ID and SYSTEMNAME pass through putString, so a SQL NULL
	 * becomes "", while a NULL ISDEFAULT reads as false under ResultSet.getBoolean.
	 */
	private class CoeProcessLevelSystemNameModelMapper implements RowMapper<CoeProcessLevelSystemNameModel> {
		public CoeProcessLevelSystemNameModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			CoeProcessLevelSystemNameModel model = new CoeProcessLevelSystemNameModel();
			model.setUUId(putString(rs.getString("ID")));
			model.setName(putString(rs.getString("SYSTEMNAME")));
			model.setDefault(rs.getBoolean("ISDEFAULT"));
			return model;
		}
	}	

	/**
	 * Does the same mapping as the inner mapper, for callers holding a raw ResultSet. A
	 * SQLException is printed, and the model is returned with whichever fields were set before the
	 * failure.
	 */
	public PlatformMetaModelBean record2Model(ResultSet rs){
		CoeProcessLevelSystemNameModel model = new CoeProcessLevelSystemNameModel();
		try {
			model.setUUId(putString(rs.getString("ID")));
			model.setName(putString(rs.getString("SYSTEMNAME")));
			model.setDefault(rs.getBoolean("ISDEFAULT"));
		} catch (SQLException e) {
			e.printStackTrace();
		}	
		return model;
	}
	
	/**
	 * Null becomes the empty string; any other value, "" included, is returned unchanged.
	 */
	public String putString(String obj){
		if(obj==null){
			return "";
		}else{
			return obj;
		}		
	}

	/**
	 * Rewrites SYSTEMNAME and ISDEFAULT for the row with the matching ID and returns the
	 * affected-row count. The flag is spliced in as boolean text on every provider, giving for
	 * example "ISDEFAULT= true where ID=:ID"; only SYSTEMNAME and ID are bound.
	 */
	@Override
	public int update(PlatformMetaModelBean obj) {
		StringBuffer sql = new StringBuffer();
		CoeProcessLevelSystemNameModel model = (CoeProcessLevelSystemNameModel) obj;
		sql.append("UPDATE ").append("SYS_COE_PAL_SYSTEMNAME").append(" set ").append("SYSTEMNAME").append("=").append(" ").append(":SYSTEMNAME").append(" ").append(",");
		sql.append("  ").append("ISDEFAULT").append("=").append(" ")
				.append(""+model.isDefault()+"").append("").append("");
		sql.append(" where ").append("ID").append("=:ID");
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("SYSTEMNAME", model.getName());
		paraMap.put("ID", model.getUUId());
		int r = DBSql.update(sql.toString(), paraMap);
		return r;
	}

	/**
	 * Returns all rows in no set order. On AWSDataAccessException the error is printed and an
	 * empty list comes back instead of null.
	 */
	public List<CoeProcessLevelSystemNameModel> getCoeProcessLevelSystemName() {
		String sql = "SELECT * FROM SYS_COE_PAL_SYSTEMNAME";
		try {
			return DBSql.query(sql, new CoeProcessLevelSystemNameModelMapper());
		} catch (AWSDataAccessException e) {
			e.printStackTrace(System.err);
			return new ArrayList<CoeProcessLevelSystemNameModel>();	
		}	
	}

	/**
	 * Deletes the row with the given ID and reports "1" when at least one row was removed,
	 * otherwise "-1"; an unknown id, for example, yields "-1".
	 */
	public String removeSysatemName(String uuid) {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append("SYS_COE_PAL_SYSTEMNAME").append(" WHERE ").append("ID").append("=:ID");
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", uuid);
		int r = DBSql.update(sql.toString(), paraMap);
		if(r > 0){
			return "1";
		}else{
			return "-1";
		}
	}


}
