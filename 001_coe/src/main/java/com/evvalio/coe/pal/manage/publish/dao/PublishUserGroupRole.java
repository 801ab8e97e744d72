/*
 * Stores group-to-role link rows and mirrors the changes in PublishUserGroupRoleCache. Single-row
 * insert and delete change the cache only after a positive row count. batchRole and
 * deleteByGroupId work on every role row of one group over a connection with auto-commit off. Both
 * then remove the group's cached entries, and batchRole adds the newly inserted rows back. Rows
 * are turned into models by the inner Mapper.
 */
package com.evvalio.coe.pal.manage.publish.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupRoleCache;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupRoleModel;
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

public final class PublishUserGroupRole extends DaoObject<PublishUserGroupRoleModel> {

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#insert(java.lang.Object)
	 */
	@Override
	public int insert(PublishUserGroupRoleModel model) throws AWSDataAccessException {
		// An empty ID gets a new UUID on the model, so the row and the cache entry share it.
		if(UtilString.isEmpty(model.getId())){
			model.setId(UUIDGener.getUUID());
		}
		String sql = "INSERT INTO " + entityName()
				+ "(ID,GROUPID,ROLEID)"
				+ "VALUES(:ID,:GROUPID,:ROLEID)";
		Map<String, Object> paraMap = new HashMap<>();
		/**
		 * 存入数据
		 */
		paraMap.put("ID", model.getId());
		paraMap.put("GROUPID", model.getGroupId());
		paraMap.put("ROLEID", model.getRoleId());
		int r = DBSql.update(sql, paraMap);
		// The model is cached only after at least one row was inserted.
		if(r > 0){
			PublishUserGroupRoleCache.putModel(model);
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
			// The id is cast to String to match the cache's key type.
			PublishUserGroupRoleCache.removeById((String)id);
		}
		return r;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#update(java.lang.Object)
	 */
	@Override
	public int update(PublishUserGroupRoleModel model) throws AWSDataAccessException {
		return -1;
	}
	
	/**
	 * 重置分组的角色
	 * @param groupId
	 * @param roleIds
	 * @throws AWSDataAccessException
	 */
	public void batchRole(final String groupId,final List<String> roleIds)throws AWSDataAccessException {
		// Deletes every role row of the group, then inserts one row per role ID, on a single
		// connection with auto-commit off. On an SQLException the catch block rolls back.
		Connection conn = null;
		try {
			conn = DBSql.open();
			if (conn != null) {
				conn.setAutoCommit(false);
				final List<PublishUserGroupRoleModel> insertModels = new ArrayList<>();
				
				// Unlike the permission table, no type filter applies here, so all of the group's
				// roles are removed.
				DBSql.update(conn, "DELETE FROM " + entityName() + " WHERE GROUPID=?",
						new Object[] { groupId });
				if (roleIds != null && !roleIds.isEmpty()) {
					StringBuilder sql = new StringBuilder();
					sql.append("INSERT INTO ").append(entityName()).append("(ID,GROUPID,ROLEID) values (?, ?, ?)");
					// setValues runs once per index up to roleIds.size(). Each call binds a new
					// UUID, the group ID and one role ID, and records the model in insertModels
					// for the cache update below.
					DBSql.batch(conn, sql.toString(), new BatchPreparedStatementSetter() {
						public void setValues(PreparedStatement pst, int paramInt) throws SQLException {
							String roleId = roleIds.get(paramInt);
							//值插入
							PublishUserGroupRoleModel role = new PublishUserGroupRoleModel();
							role.setId(UUIDGener.getUUID());
							role.setRoleId(roleId);
							role.setGroupId(groupId);
							
							pst.setString(1, role.getId());
							pst.setString(2, role.getGroupId());
							pst.setString(3, role.getRoleId());
							
							insertModels.add(role);
						}
						
						@Override
						public int getBatchSize() {
							return roleIds.size();
						}
					});
					conn.commit();
					
				}
				
				/**
				 * 更新缓存
				 */
				//移出
				List<String> removeIds = new ArrayList<>();
				Iterator<PublishUserGroupRoleModel> iter =  PublishUserGroupRoleCache.getByGroupId(groupId);
				while (iter.hasNext()) {
					PublishUserGroupRoleModel role = iter.next();
					removeIds.add(role.getId());
				}
				for (String removeId : removeIds) {
					PublishUserGroupRoleCache.removeById(removeId);
				}
				
				//插入到缓存
				for (PublishUserGroupRoleModel perm : insertModels) {
					PublishUserGroupRoleCache.putModel(perm);
				}
			}
		} catch (SQLException e) {
			// A failed rollback is ignored so that the original SQLException is the one wrapped
			// and thrown.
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
	}
	
	/**
	 * 删除分组的全部角色
	 * @param groupId
	 * @throws AWSDataAccessException
	 */
	public int deleteByGroupId(String groupId) {
		Connection conn = null;
		// -1 marks the case where no connection was obtained; otherwise r holds the number of rows
		// deleted.
		int r = -1;
		try{
			conn = DBSql.open();
			if (conn != null) {
				conn.setAutoCommit(false);
				
				// The delete matches every role row of the group, whatever its ROLEID.
				r = DBSql.update(conn, "DELETE FROM " + entityName() + " WHERE GROUPID=?",new Object[] { groupId });
				
				/**
				 * 更新缓存
				 */
				Iterator<PublishUserGroupRoleModel> iter =  PublishUserGroupRoleCache.getByGroupId(groupId);
				while (iter.hasNext()) {
					PublishUserGroupRoleModel role = iter.next();
					PublishUserGroupRoleCache.removeById(role.getId());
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
		return "SYS_COE_PAL_USERGROUP_ROLE";
	}

	/* (non-Javadoc)
	 * @see com.evvalio.bpms.commons.mvc.dao.DaoObject#rowMapper()
	 */
	@Override
	public RowMapper<PublishUserGroupRoleModel> rowMapper() {
		return new Mapper();
	}

	private class Mapper implements RowMapper<PublishUserGroupRoleModel> {
		@Override
		public PublishUserGroupRoleModel mapRow(ResultSet rset, int rowNum) throws SQLException {
			PublishUserGroupRoleModel model = new PublishUserGroupRoleModel();
			try {
				// Each column is copied by name into a new model for the DAO's reads.
				model.setId(rset.getString("ID"));
				model.setGroupId(rset.getString("GROUPID"));
				model.setRoleId(rset.getString("ROLEID"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}
	}

}
