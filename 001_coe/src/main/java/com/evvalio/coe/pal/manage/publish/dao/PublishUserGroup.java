/*
 * Stores user-group rows in the table named by entityName and keeps PublishUserGroupCache in step
 * with them. insert, delete and update write to the database first and change the cache only when
 * the returned row count is positive. The read methods go straight to the table and turn rows into
 * models through the inner Mapper: by workspace and optional category, distinct categories, and a
 * name search. insert fills in a missing ID and stamps CREATEDATE from the clock; update rewrites
 * only the code, category, name and description columns and takes the remaining fields from the
 * cached copy.
 */
package com.evvalio.coe.pal.manage.publish.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupCache;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupModel;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PublishUserGroup extends DaoObject<PublishUserGroupModel> {

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#insert(java.lang.Object)
	 */
	@Override
	public int insert(PublishUserGroupModel model) throws AWSDataAccessException {
		// An empty ID is replaced by a new UUID set on the model itself, so the caller, the row
		// and the cache entry all share that ID.
		if(UtilString.isEmpty(model.getId())){
			model.setId(UUIDGener.getUUID());
		}
		String sql = "INSERT INTO " + entityName()
				+ "(ID,WSID,GROUPCODE,CATEGORY,GROUPNAME,GROUPDESC,CREATEUSER,CREATEDATE)"
				+ "VALUES(:ID,:WSID,:GROUPCODE,:CATEGORY,:GROUPNAME,:GROUPDESC,:CREATEUSER,:CREATEDATE)";
		Map<String, Object> paraMap = new HashMap<>();
		/**
		 * 存入数据
		 */
		paraMap.put("ID", model.getId());
		paraMap.put("WSID", model.getWsId());
		paraMap.put("GROUPCODE", model.getGroupCode());
		paraMap.put("CATEGORY", model.getCategory());
		paraMap.put("GROUPNAME", model.getGroupName());
		paraMap.put("GROUPDESC", model.getGroupDesc());
		paraMap.put("CREATEUSER", model.getCreateUser());
		// The timestamp goes only into the parameter map, not onto the model, so the cached model
		// keeps whatever createDate the caller set.
		paraMap.put("CREATEDATE", new Timestamp(System.currentTimeMillis()));
		int r = DBSql.update(sql, paraMap);
		// The cache is written only after at least one row was inserted.
		if(r > 0){
			PublishUserGroupCache.putModel(model);
		}
		return r;
	}
	
	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#delete(java.lang.Object)
	 */
	@Override
	public int delete(Object id) throws AWSDataAccessException {
		int r = super.delete(id);
		if(r > 0){
			// The id is cast to String, so callers must pass the String ID that the cache is keyed
			// by.
			PublishUserGroupCache.removeById((String)id);
		}
		return r;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#update(java.lang.Object)
	 */
	@Override
	public int update(PublishUserGroupModel model) throws AWSDataAccessException {
		if (UtilString.isEmpty(model.getId())) {
			throw new AWSDataAccessException("Method getId() Does Not Allow Empty!");
		}
		Map<String, Object> paraMap = new HashMap<>();
		/**
		 * 存入数据
		 */
		paraMap.put("GROUPCODE", model.getGroupCode());
		paraMap.put("CATEGORY", model.getCategory());
		paraMap.put("GROUPNAME", model.getGroupName());
		paraMap.put("GROUPDESC", model.getGroupDesc());
		// DaoObject.update(id, map) writes only these four columns, so the row's WSID, CREATEUSER
		// and CREATEDATE stay as they were.
		int r = update(model.getId(), paraMap);
		if(r > 0){
			// The incoming model may not carry the fields that were not written, so they are
			// copied from the cached entry before that entry is replaced. With no cached entry,
			// the model is cached as given.
			PublishUserGroupModel oldModel = PublishUserGroupCache.getModel(model.getId());
			if(oldModel != null){
				model.setCreateUser(oldModel.getCreateUser());
				model.setWsId(oldModel.getWsId());
				model.setCreateDate(oldModel.getCreateDate());
			}
			PublishUserGroupCache.putModel(model);
		}
		return r;
	}
	
	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#entityName()
	 */
	@Override
	public String entityName() {
		return "SYS_COE_PAL_USERGROUP";
	}

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#rowMapper()
	 */
	@Override
	public RowMapper<PublishUserGroupModel> rowMapper() {
		return new Mapper();
	}

	private class Mapper implements RowMapper<PublishUserGroupModel> {
		@Override
		public PublishUserGroupModel mapRow(ResultSet rset, int rowNum) throws SQLException {
			PublishUserGroupModel model = new PublishUserGroupModel();
			try {
				model.setId(rset.getString("ID"));
				model.setWsId(rset.getString("WSID"));
				model.setGroupCode(rset.getString("GROUPCODE"));
				model.setCategory(rset.getString("CATEGORY"));
				model.setGroupName(rset.getString("GROUPNAME"));
				model.setGroupDesc(rset.getString("GROUPDESC"));
				model.setCreateUser(rset.getString("CREATEUSER"));
				model.setCreateDate(rset.getTimestamp("CREATEDATE"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}
	}
	
	public List<PublishUserGroupModel> getPublishUserGroupByWsId(String wsId,String category) {
		String sql ="";
		Object[] args;
		// A null or empty category drops the CATEGORY filter; for example ("ws1", "") returns
		// every group of ws1, newest first.
		if(null!=category && !"".equals(category)) {
			 sql = "select * from " + this.entityName() + " where WSID=? and CATEGORY=? order by CREATEDATE desc";
			 args = new Object[]{wsId,category};
		}else {
			 sql = "select * from " + this.entityName() + " where WSID=? order by CREATEDATE desc";
			 args = new Object[]{wsId};
		}
		try {
			return DBSql.query(sql, this.rowMapper(), args);
		} catch (AWSDataAccessException e) {
			// On a data access failure the error is printed and an empty list is returned, so to
			// callers a failure looks the same as having no groups.
			e.printStackTrace(System.err);
			return new ArrayList<PublishUserGroupModel>();
		}
	}
	
	public List<String> getCategoryListByWsId(String wsId) {
		// GROUP BY returns each category of the workspace once, and the mapper reads column 1,
		// which is CATEGORY.
		String sql ="select CATEGORY from "+this.entityName()+" where WSID=? group by CATEGORY";
		try{
			return DBSql.query(sql, new RowMapper<String>(){
				@Override
				public String mapRow(ResultSet rs, int arg1) throws SQLException {
					return rs.getString(1);
				}
			}, new Object[]{wsId});
		}catch(AWSDataAccessException awse){
			awse.printStackTrace(System.err);
			return new ArrayList<String>();
		}
	}
	public List<String> getCategoryList() {
		// Same as the query above, but across every workspace.
		String sql ="select CATEGORY from "+this.entityName()+" group by CATEGORY";
		try{
			return DBSql.query(sql, new RowMapper<String>(){
				@Override
				public String mapRow(ResultSet rs, int arg1) throws SQLException {
					return rs.getString(1);
				}
			});
		}catch(AWSDataAccessException awse){
			awse.printStackTrace(System.err);
			return new ArrayList<String>();
		}
	}
	
	/**
	 * 根据组名连糊搜索该应用空间下的所有组，屏蔽特殊字符
	 * @param wsId
	 * @param name
	 * @return
	 */
	public List<PublishUserGroupModel> searchGroupByName(String wsId, String name) {
		String namelike;
		Object[] args;
		// Escaping and an ESCAPE clause are added only when StringUtil reports special characters.
		// Otherwise the name is bound as-is inside %…%.
		if(StringUtil.containSpecialChar(name)) {
			// MySQL treats a backslash in a string literal as an escape itself, so its SQL text
			// needs two backslashes to name one as the ESCAPE character; other databases get a
			// single backslash.
			namelike="?"+(AWSServerConf.isMySQL() ? " ESCAPE '\\\\'":" ESCAPE '\\'");
			args = new Object[]{wsId, "%"+escapeLikePattern(name)+"%"};
		}else {
			// 无特殊字符时按参数绑定
			namelike="?";
			args = new Object[]{wsId, "%"+name+"%"};
		}
		// The only text joined into the SQL is the fixed ESCAPE clause; the workspace and the
		// pattern are bound as parameters.
		String sql = "select * from " + this.entityName() + " where WSID=? and GROUPNAME like "+namelike+"  order by CREATEDATE desc";
		return DBSql.query(sql, this.rowMapper(), args);
	}

	/**
	 * Puts a backslash before every backslash, % and _ so that LIKE matches them literally; for
	 * example "a_b%" becomes "a\_b\%" and is searched as "%a\_b\%%".
	 */
	private static String escapeLikePattern(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (char c : value.toCharArray()) {
			if (c == '\\' || c == '%' || c == '_') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
