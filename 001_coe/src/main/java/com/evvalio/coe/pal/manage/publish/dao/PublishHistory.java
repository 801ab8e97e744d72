/*
 * Data access for publish records in SYS_COE_PAL_PUBLISH, kept in step with PublishHistoryCache.
 * insert stores a record and puts it in the cache only when a row was written. delete removes the
 * record, then its rows through PublishListHistory, then the cache entry. update writes nothing,
 * and getPublishHistory reads records for one workspace or for all.
 */
package com.evvalio.coe.pal.manage.publish.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.cache.PublishHistoryCache;
import com.evvalio.coe.pal.manage.publish.model.PublishHistoryModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PublishHistory extends DaoObject<PublishHistoryModel> {

	@Override
	public int insert(PublishHistoryModel model) throws AWSDataAccessException {
		// An empty id gets a new UUID on the passed model before the insert.
		if (UtilString.isEmpty(model.getId()))
			model.setId(UUIDGener.getUUID());
		String sql = "INSERT INTO " + this.entityName()
				+ "(ID,PROCESSINSTID,WSID,USERID,AUDITORID,PUBLISHDATE,PUBLISHDESC,PUBLISHN,PUBLISHC,PUBLISHS,TEAMID)VALUES(:ID,:PROCESSINSTID,:WSID,:USERID,:AUDITORID,:PUBLISHDATE,:PUBLISHDESC,:PUBLISHN,:PUBLISHC,:PUBLISHS,:TEAMID)";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", model.getId());
		paraMap.put("PROCESSINSTID", model.getProcessInstId());
		paraMap.put("WSID", model.getWsId());
		paraMap.put("USERID", model.getUserId());
		paraMap.put("AUDITORID", model.getAuditorId());
		paraMap.put("PUBLISHDATE", model.getPublishDate());
		paraMap.put("PUBLISHDESC", model.getPublishDesc());
		paraMap.put("PUBLISHN", model.getPublishNew());
		paraMap.put("PUBLISHC", model.getPublishChange());
		paraMap.put("PUBLISHS", model.getPublishStop());
		paraMap.put("TEAMID", model.getTeamId());
		int n = DBSql.update(sql, paraMap);
		// The cache is filled only after the database accepted the row, so a failed insert leaves
		// it untouched.
		if (n > 0)
			PublishHistoryCache.putModel(model);
		return n;
	}

	@Override
	public int delete(Object id) throws AWSDataAccessException {
		// The child rows and the cache entry are touched only when the parent row was actually
		// deleted; the id is cast to String, so it must be a String.
		int r = super.delete(id);
		if (r > 0) {
			new PublishListHistory().deleteByPid((String) id);
			PublishHistoryCache.removeById((String) id);
		}
		return r;
	}

	@Override
	public int update(PublishHistoryModel model) throws AWSDataAccessException {
		// Returns -1 without writing, so records cannot be changed through this DAO.
		return -1;
	}

	@Override
	public String entityName() {
		return "SYS_COE_PAL_PUBLISH";
	}

	@Override
	public RowMapper<PublishHistoryModel> rowMapper() {
		return new Mapper();
	}

	/**
	 * Maps every column; an exception while reading is printed and the partly filled model is
	 * still returned.
	 */
	private class Mapper implements RowMapper<PublishHistoryModel> {

		@Override
		public PublishHistoryModel mapRow(ResultSet rset, int rowNum) throws SQLException {
			PublishHistoryModel model = new PublishHistoryModel();
			try {
				model.setId(rset.getString("ID"));
				model.setProcessInstId(rset.getString("PROCESSINSTID"));
				model.setWsId(rset.getString("WSID"));
				model.setUserId(rset.getString("USERID"));
				model.setAuditorId(rset.getString("AUDITORID"));
				model.setPublishDate(rset.getTimestamp("PUBLISHDATE"));
				model.setPublishDesc(rset.getString("PUBLISHDESC"));
				model.setPublishNew(rset.getInt("PUBLISHN"));
				model.setPublishChange(rset.getInt("PUBLISHC"));
				model.setPublishStop(rset.getInt("PUBLISHS"));
				model.setTeamId(rset.getString("TEAMID"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return model;
		}

	}
	/**
	 * 根据空间id，获取历史上传记录
	 * @param wsId
	 * @return
	 */
	public List<PublishHistoryModel> getPublishHistory(String wsId) {
		String sql=null;
		List<PublishHistoryModel> list;
		// A null or blank wsId lists records from every workspace; otherwise only rows with that
		// WSID are returned.
		if(wsId!=null&&!"".equals(wsId.trim())){
			sql="select * from " + this.entityName()+" where WSID=?";
			list = DBSql.query(sql, rowMapper(),wsId);
		}else {
			sql="select * from " + this.entityName();
			list = DBSql.query(sql, rowMapper());
		}
		return list;
	}
}
