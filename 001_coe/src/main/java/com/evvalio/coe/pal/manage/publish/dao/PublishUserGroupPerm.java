/*
 * Stores permission rows that link a group to a resource and mirrors the changes in
 * PublishUserGroupPermCache. Single-row insert and delete change the cache only after a positive
 * row count. batchPALPerm and deleteByGroupId work on all of a group's PERMTYPE 1 rows in one
 * connection with auto-commit off: they commit first, then drop the group's cached entries, and
 * batchPALPerm adds the new rows to the cache. getAllPermsByResourceId reads the table directly
 * through the inner Mapper.
 */
package com.evvalio.coe.pal.manage.publish.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupPermCache;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupPermModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PublishUserGroupPerm extends DaoObject<PublishUserGroupPermModel> {

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#insert(java.lang.Object)
	 */
	@Override
	public int insert(PublishUserGroupPermModel model) throws AWSDataAccessException {
		// An empty ID gets a new UUID on the model, so the cache key matches the row.
		if(UtilString.isEmpty(model.getId())){
			model.setId(UUIDGener.getUUID());
		}
		String sql = "INSERT INTO " + entityName()
				+ "(ID,GROUPID,PERMTYPE,RESOURCEID)"
				+ "VALUES(:ID,:GROUPID,:PERMTYPE,:RESOURCEID)";
		Map<String, Object> paraMap = new HashMap<>();
		/**
		 * 存入数据
		 */
		paraMap.put("ID", model.getId());
		paraMap.put("GROUPID", model.getGroupId());
		paraMap.put("PERMTYPE", model.getPermType());
		paraMap.put("RESOURCEID", model.getResourceId());
		int r = DBSql.update(sql, paraMap);
		// The model is cached only when a row was actually inserted.
		if(r > 0){
			PublishUserGroupPermCache.putModel(model);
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
			// The id is cast to String, so callers must pass the String key the cache uses.
			PublishUserGroupPermCache.removeById((String)id);
		}
		return r;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#update(java.lang.Object)
	 */
	@Override
	public int update(PublishUserGroupPermModel model) throws AWSDataAccessException {
		return -1;
	}
	
	/**
	 * 重置分组的PAL资源权限
	 * @param groupId
	 * @param repositoryIds
	 * @throws AWSDataAccessException
	 */
	public void batchPALPerm(final String groupId,final List<String> repositoryIds)throws AWSDataAccessException {
		// Replaces all of the group's type-1 permissions with one row per repository ID. The
		// delete and the inserts share one connection with auto-commit off, so they are committed
		// together, or the catch block rolls both back.
		Connection conn = null;
		try {
			conn = DBSql.open();
			if (conn != null) {
				conn.setAutoCommit(false);
				final List<PublishUserGroupPermModel> insertModels = new ArrayList<>();
				
				// Only PERMTYPE 1 rows are deleted; rows of other types for the same group stay.
				DBSql.update(conn, "DELETE FROM " + entityName() + " WHERE GROUPID=? AND PERMTYPE=?",
						new Object[] { groupId,1 });
				// When the list is null or empty, only the delete is committed below.
				if (repositoryIds != null && !repositoryIds.isEmpty()) {
					StringBuilder sql = new StringBuilder();
					sql.append("INSERT INTO ").append(entityName()).append("(ID,GROUPID,PERMTYPE,RESOURCEID) values (?,  ?, ?, ?)");
					// DBSql.batch calls setValues once for each index from 0 to getBatchSize()-1.
					// For ["r1","r2"], each call binds one row with a new UUID, and each built
					// model is kept in insertModels so it can be cached after the commit.
					DBSql.batch(conn, sql.toString(), new BatchPreparedStatementSetter() {
						public void setValues(PreparedStatement pst, int paramInt) throws SQLException {
							String resourceId = repositoryIds.get(paramInt);
							//值插入
							PublishUserGroupPermModel perm = new PublishUserGroupPermModel();
							perm.setId(UUIDGener.getUUID());
							perm.setResourceId(resourceId);
							perm.setGroupId(groupId);
							perm.setPermType(1);
							
							pst.setString(1, perm.getId());
							pst.setString(2, perm.getGroupId());
							pst.setInt(3, perm.getPermType());
							pst.setString(4, perm.getResourceId());
							
							insertModels.add(perm);
						}
						
						@Override
						public int getBatchSize() {
							return repositoryIds.size();
						}
					});
					
				}
				// The commit comes before any cache change, so an SQLException in the delete or
				// the batch leaves the cache as it was.
				conn.commit();
				
				/**
				 * 更新缓存
				 */
				//移出
				List<String> removeIds = new ArrayList<>();
				Iterator<PublishUserGroupPermModel> iter =  PublishUserGroupPermCache.getPALListOfGroup(groupId);
				while (iter.hasNext()) {
					PublishUserGroupPermModel perm = iter.next();
					removeIds.add(perm.getId());
				}
				for (String removeId : removeIds) {
					PublishUserGroupPermCache.removeById(removeId);
				}
				
				//插入到缓存
				for (PublishUserGroupPermModel perm : insertModels) {
					PublishUserGroupPermCache.putModel(perm);
				}
			}
		} catch (SQLException e) {
			// Errors during rollback are ignored, so the exception wrapped and thrown is always
			// the original SQLException.
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (Exception e1) {

			}
			throw new AWSDataAccessException(e);
		} finally {
			// The connection is closed on every path, including after a thrown exception.
			DBSql.close(conn);
		}
	}
	
	/**
	 * 删除分组的PAL资源权限
	 * @param groupId
	 * @throws AWSDataAccessException
	 */
	public int deleteByGroupId(String groupId) {
		Connection conn = null;
		// r stays -1 if DBSql.open returns null, which tells that case apart from a delete that
		// matched zero rows.
		int r = -1;
		try{
			conn = DBSql.open();
			if (conn != null) {
				conn.setAutoCommit(false);
				
				// The delete is committed before the cache is updated.
				r = DBSql.update(conn, "DELETE FROM " + entityName() + " WHERE GROUPID=? AND PERMTYPE=?",new Object[] { groupId,1 });
				conn.commit();
				
				/**
				 * 更新缓存
				 */
				Iterator<PublishUserGroupPermModel> iter =  PublishUserGroupPermCache.getPALListOfGroup(groupId);
				while (iter.hasNext()) {
					PublishUserGroupPermModel perm = iter.next();
					PublishUserGroupPermCache.removeById(perm.getId());
				}
			}
		} catch (SQLException e) {
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (Exception e1) {
				
			}
			throw new AWSDataAccessException(e);
		} finally {
			DBSql.close(conn);
		}
		return r;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#entityName()
	 */
	@Override
	public String entityName() {
		return "SYS_COE_PAL_USERGROUP_PERM";
	}

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#rowMapper()
	 */
	@Override
	public RowMapper<PublishUserGroupPermModel> rowMapper() {
		return new Mapper();
	}

	private class Mapper implements RowMapper<PublishUserGroupPermModel> {
		@Override
		public PublishUserGroupPermModel mapRow(ResultSet rset, int rowNum) throws SQLException {
			PublishUserGroupPermModel model = new PublishUserGroupPermModel();
			try {
				model.setId(rset.getString("ID"));
				model.setGroupId(rset.getString("GROUPID"));
				// PERMTYPE is read as an int, the same type the batch binds with setInt.
				model.setPermType(rset.getInt("PERMTYPE"));
				model.setResourceId(rset.getString("RESOURCEID"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}
	}
	
	public List<PublishUserGroupPermModel> getAllPermsByResourceId( String resourceId ){
		// Reads every permission type for the resource directly from the table, without using the
		// cache.
		String sql = "SELECT * FROM " + entityName() + " WHERE RESOURCEID = ?" ;
		return DBSql.query(sql, rowMapper(), new Object[]{resourceId});
	}
	

}
