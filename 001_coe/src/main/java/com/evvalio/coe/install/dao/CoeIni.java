/*
 * Reads COE setup metadata from the platform database and the CC cache. It provides the KPI
 * columns for each analysed table, the table-to-dimension map, a row count of SYS_COE_PROPERTY
 * used as an initialisation check, and the id of an existing JDBC connection entry. Each query
 * method opens a connection through DBSql, copies rows into a HashMap or a count, and closes the
 * connection, statement and result set in finally. The mapping and write members required by
 * DaoObject return only null or 0 here. CoeIniDaoFactory picks a database-specific subclass at
 * runtime.
 */
package com.evvalio.coe.install.dao;

import com.evvalio.bpms.cc.CCException;
import com.evvalio.bpms.cc.cache.CCCache;
import com.evvalio.bpms.cc.model.CCModel;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.bpms.util.DBSql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CoeIni extends DaoObject<PlatformMetaModelBean>{

	public String entityName() {
		return null;
	}

	public RowMapper<PlatformMetaModelBean> rowMapper() {
		return null;
	}

	public PlatformMetaModelBean record2Model(ResultSet rs) {
		return null;
	}
	
	/**
	 * Maps COLUMN_NAME to KPI_NAME for one table, and a repeated column keeps the name from the
	 * last row read. SQL errors are printed rather than thrown, so the caller gets whatever rows
	 * were read before the failure, often an empty map.
	 */
	public Map<String,String> getCoe_analysis_kpi(String tableName){
		Map<String,String> map = new HashMap <String,String>();
		PreparedStatement ps = null;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = DBSql.open();
			ps = con.prepareStatement("SELECT  COLUMN_NAME,KPI_NAME from SYS_COE_ANALYSIS_KPI where TABLE_NAME=?");
			ps.setString(1, tableName);
			rs = ps.executeQuery();
			while (rs.next()) {
				map.put(rs.getString(1),rs.getString(2));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			DBSql.close(con, ps, rs);
		}
		return map;
	}
	/**
	 * Returns 0 for every table, so the data-count column built by CoEInitWeb shows 0 on every
	 * row.
	 */
	public int getCoe_analysis_count(String tableName){
		return 0;
	}
	
	/**
	 * Keys are table names, so each table appears once. Unlike getCoe_analysis_kpi, SQL errors
	 * reach the caller after finally has closed the resources.
	 */
	public Map<String,String> getCoe_analysis_dimension() throws SQLException, CCException{
		Map<String,String> map = new HashMap <String,String>();
		PreparedStatement ps = null;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = DBSql.open();
			ps = con.prepareStatement("SELECT  TABLE_NAME,DIMENSION_NAME from SYS_COE_ANALYSIS_DIMENSION");
			rs = ps.executeQuery();
			while (rs.next()) {
				map.put(rs.getString(1),rs.getString(2));
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DBSql.close(con, ps, rs);
		}
		return map;
	}
	
	/**
	 * Gives the row count of SYS_COE_PROPERTY, and gives 0 both for an empty table and for a
	 * failed query, such as one on a table that does not exist yet. The finally close still runs
	 * after either early return.
	 */
	public int isInit(){
		Connection con = DBSql.open();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement("SELECT count(*) from SYS_COE_PROPERTY");
			rs = ps.executeQuery();
			if(rs.next()){
				return rs.getInt(1);
			}else{
				return 0;
			}
		} catch (SQLException e) {
			return 0;
		}
		finally {
			DBSql.close(con, ps, rs);
		}
	}

	/**
	 * Returns the id of the first cached model in any application whose name is biName, whose type
	 * is "jdbc" and whose creator is "admin", or null if none match. With several matches, the map
	 * iteration order decides which id is returned.
	 */
	public String getCoeDBConnection(String biName) {
		Map<String,Map<String,CCModel>> list = CCCache.getInstance().getList();
		Iterator<Map<String,CCModel>> applist = list.values().iterator();
		while(applist.hasNext()){
			Iterator<CCModel> modelt = applist.next().values().iterator();
			while(modelt.hasNext()){
				CCModel ccModel = modelt.next();
				if(ccModel.getName().equals(biName)&&ccModel.getType().equals("jdbc")&&ccModel.getCreateUser().equals("admin")){
					return ccModel.getId();
				}
			}
		}
		return null;
	}

	public int create(PlatformMetaModelBean daoObj) throws SQLException {
		return 0;
	}

	@Override
	public int update(PlatformMetaModelBean daoObj) {
		return 0;
	}

	@Override
	public int insert(PlatformMetaModelBean daoObj) {
		return 0;
	}

}
