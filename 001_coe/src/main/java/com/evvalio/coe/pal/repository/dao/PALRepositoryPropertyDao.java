/*
 * Stores and reads property rows of the SYS_COE_PAL_PROPERTY table, where each row is keyed by ID
 * and grouped by PLID. After each successful write it updates PALRepositoryPropertyCache, keyed by
 * row id. Inserts assign a UUID to any model whose id is empty, so the table and the cache share
 * the same id. Batch methods that open their own connection commit or roll back themselves and
 * touch the cache only after a commit. The variants that take a caller's Connection never commit
 * and do not touch the cache. Reads go through rowMapper.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PALRepositoryPropertyDao extends DaoObject<PALRepositoryPropertyModel> {

	@Override
	public int insert(PALRepositoryPropertyModel model) throws AWSDataAccessException {
		// getModelParamsMap assigns a UUID to a model with an empty id, so the id cached below is
		// the one written to the table.
		Map<String, Object> paramsMap = getModelParamsMap(model);
		int result = DBSql.update(DBSql.getInsertStatement(entityName(), paramsMap), paramsMap);
		// The cache changes only when the row count is positive, so a zero-row insert leaves it
		// untouched.
		if (result > 0)
			PALRepositoryPropertyCache.getCache().put(model.getId(), model);
		return result;
	}
	
	/**
	 * Inserts the whole list in one transaction on its own connection. Returns false for a null or
	 * empty list or after a rolled-back SQLException, and true after the commit.
	 */
	public boolean batchInsert(List<PALRepositoryPropertyModel> list) {
		if (list == null || list.size() == 0) return false;
		for (PALRepositoryPropertyModel model : list) {
			// Ids are filled in before binding, so the same ids reach the table and the cache.
			if (UtilString.isEmpty(model.getId())) model.setId(UUIDGener.getUUID());
		}
		Connection conn = DBSql.open();
		PreparedStatement prest = null;
		try {
			// With auto-commit off, the batch is all or nothing: the commit below or the rollback
			// in the catch decides it.
			conn.setAutoCommit(false);
			String sql =	"INSERT INTO SYS_COE_PAL_PROPERTY(ID,PLID,PROPERTYID,PROPERTYNAME,PROPERTYVALUE,ORDERINDEX) VALUES(?,?,?,?,?,?)";
			prest = conn.prepareStatement(sql, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < list.size(); i++) {
				PALRepositoryPropertyModel model = list.get(i);
				// Parameter positions follow the column list ID, PLID, PROPERTYID, PROPERTYNAME,
				// PROPERTYVALUE, ORDERINDEX.
				prest.setString(1, model.getId());
				prest.setString(2, model.getPlId());
				prest.setString(3, model.getPropertyId());
				prest.setString(4, model.getPropertyName());
				prest.setString(5, model.getPropertyValue());
				prest.setInt(6, model.getOrderIndex());
				prest.addBatch();
			}
			prest.executeBatch();
			// 批量提交
			conn.commit();
			// The cache is filled only after the commit, so a rolled-back batch leaves no entries
			// behind.
			for (PALRepositoryPropertyModel model : list) {
				PALRepositoryPropertyCache.getCache().put(model.getId(), model);
			}
			return true;
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			// Closes the connection and statement on both success and failure.
			DBSql.close(conn, prest, null);
		}
		return false;
	}
	
	/**
	 * Runs on the caller's connection and leaves auto-commit, commit and rollback to the caller,
	 * and never touches the cache. Returns false for an empty list or on SQLException.
	 */
	public boolean batchInsert(Connection conn, PreparedStatement prest, List<PALRepositoryPropertyModel> list) {
		if (list == null || list.size() == 0) return false;
		for (PALRepositoryPropertyModel model : list) {
			if (UtilString.isEmpty(model.getId())) model.setId(UUIDGener.getUUID());
		}
		try {
			String sql =	"INSERT INTO SYS_COE_PAL_PROPERTY(ID,PLID,PROPERTYID,PROPERTYNAME,PROPERTYVALUE,ORDERINDEX) VALUES(?,?,?,?,?,?)";
			prest = conn.prepareStatement(sql, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < list.size(); i++) {
				PALRepositoryPropertyModel model = list.get(i);
				prest.setString(1, model.getId());
				prest.setString(2, model.getPlId());
				prest.setString(3, model.getPropertyId());
				prest.setString(4, model.getPropertyName());
				prest.setString(5, model.getPropertyValue());
				prest.setInt(6, model.getOrderIndex());
				prest.addBatch();
			}
			// The rows stay pending until the caller commits its transaction.
			prest.executeBatch();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Writes only to the cache and ignores a null list.
	 */
	public void refreshCache(List<PALRepositoryPropertyModel> list) {
		if (list == null) return;
		for (PALRepositoryPropertyModel model : list) {
			PALRepositoryPropertyCache.getCache().put(model.getId(), model);
		}
	}
	
	/**
	 * Deletes rows by id in one transaction. Returns the per-statement counts from DBSql.batch, or
	 * null when a SQLException was caught.
	 */
	public int[] batchDelete(final List<PALRepositoryPropertyModel> list) {
		Connection conn = DBSql.open();
		int[] resultNum = null;
		try {
			conn.setAutoCommit(false);
			String sql = "DELETE FROM " + this.entityName() + " WHERE " + "ID" + "=? ";
			resultNum = DBSql.batch(conn, sql, new BatchPreparedStatementSetter() {
				@Override
				public int getBatchSize() {
					// The batch size equals the list size, so setValues receives the indexes 0 to
					// size minus 1.
					return list.size();
				}
				@Override
				public void setValues(PreparedStatement prest, int index) throws SQLException {
					PALRepositoryPropertyModel model = list.get(index);
					prest.setString(1, model.getId());
				}
			});
			conn.commit();
			// Cache entries are removed only after the commit succeeds.
			if (list != null) {
				for (PALRepositoryPropertyModel model : list) {
					PALRepositoryPropertyCache.getCache().remove(model.getId());
				}
			}
		} catch (SQLException e1) {
			try {
				conn.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
		} finally {
			DBSql.close(conn);
		}
		return resultNum;
	}
	
	/**
	 * The map keys are the table's column names. The model is changed in place when its id is
	 * empty.
	 */
	private Map<String, Object> getModelParamsMap(PALRepositoryPropertyModel model) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (UtilString.isEmpty(model.getId())) model.setId(UUIDGener.getUUID());
		paramsMap.put("ID", model.getId());
		paramsMap.put("PLID", model.getPlId());
		paramsMap.put("PROPERTYID", model.getPropertyId());
		paramsMap.put("PROPERTYNAME", model.getPropertyName());
		paramsMap.put("PROPERTYVALUE", model.getPropertyValue());
		paramsMap.put("ORDERINDEX", model.getOrderIndex());
		return paramsMap;
	}
	

	@Override
	public int update(PALRepositoryPropertyModel model) throws AWSDataAccessException {
		// Overwrites every column except ID, matching the row by ID, through named parameters.
		String sql = "UPDATE " + entityName() +
				" SET " +
				"PLID=:PLID, PROPERTYID=:PROPERTYID, PROPERTYNAME=:PROPERTYNAME, PROPERTYVALUE=:PROPERTYVALUE, ORDERINDEX=:ORDERINDEX" +
				" WHERE ID=:ID";		
		 Map<String, Object> paramsMap = new HashMap<String, Object>();
		 paramsMap.put("PLID", model.getPlId());
		 paramsMap.put("PROPERTYID", model.getPropertyId());
		 paramsMap.put("PROPERTYNAME", model.getPropertyName());
		 paramsMap.put("PROPERTYVALUE", model.getPropertyValue());
		 paramsMap.put("ORDERINDEX", model.getOrderIndex());
		 paramsMap.put("ID", model.getId());
		 
		 int result = DBSql.update(sql, paramsMap);
		 if(result > 0){
			 // Remove followed by put replaces the cached entry with the model instance passed in.
			 PALRepositoryPropertyCache.getCache().remove(model.getId());
			 PALRepositoryPropertyCache.getCache().put(model.getId(), model);
		 }
		 return result;
	}
	
	@Override
	public String entityName() {
		return "SYS_COE_PAL_PROPERTY";
	}
	

	@Override
	public RowMapper<PALRepositoryPropertyModel> rowMapper() {
		return new PALRepositoryPropertyModelMapper();
	}
	
	/**
	 * Maps one result row to a model.
	 */
	private static class PALRepositoryPropertyModelMapper implements RowMapper<PALRepositoryPropertyModel> {
		
		@Override
		public PALRepositoryPropertyModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			PALRepositoryPropertyModel model = new PALRepositoryPropertyModel();
			model.setId(rs.getString("ID"));
			model.setPlId(rs.getString("PLID"));
			model.setPropertyId(rs.getString("PROPERTYID"));
			model.setPropertyName(rs.getString("PROPERTYNAME"));
			// A SQL NULL PROPERTYVALUE becomes an empty string. ORDERINDEX read with getInt gives
			// 0 for SQL NULL under JDBC.
			model.setPropertyValue(rs.getString("PROPERTYVALUE") == null ? "" : rs.getString("PROPERTYVALUE"));
			model.setOrderIndex(rs.getInt("ORDERINDEX"));
			return model;
		}
	}
	
	/**
	 * 根据pl唯一标识获取属性集合
	 * @param plId pl唯一标识
	 * @param propertyId 属性id
	 * @return propertys 属性集合
	 */
	public List<PALRepositoryPropertyModel> getPropertysByPlid(final String plId, final String propertyId){
		
		// Filters by plId alone, and also by propertyId when it is non-empty. For example, plId p1
		// with an empty propertyId returns every property of p1.
		String sql = "SELECT * FROM " + entityName() + " WHERE " + "PLID" + "=:PLID";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PLID", plId);
		if(!UtilString.isEmpty(propertyId)){
			sql += " AND PROPERTYID=:PROPERTYID";
			params.put("PROPERTYID", propertyId);
		}
		return DBSql.query(sql, params, rowMapper());
	}
	
	/**
	 * 根据plid更新属性
	 * @param plId  pl唯一标识
	 * @param propertys 属性对象
	 * @return
	 * @throws SQLException
	 */
	public int[] updatePropertysByPLId(final String plId, final List<PALRepositoryPropertyModel> propertys) throws SQLException {
		// Replaces every row of plId by deleting and then re-inserting on one connection, so both
		// steps commit or roll back together.
		Connection conn = DBSql.open();
		conn.setAutoCommit(false);
		int[] resultNum = null;
		try {
			// A null propertyId deletes all rows for plId. Passing conn keeps the delete inside
			// this transaction.
			deletePropertysByPLId(conn, plId, null);
			String sql = "INSERT INTO " + entityName() +
					"(ID, PLID, PROPERTYID, PROPERTYNAME, PROPERTYVALUE, ORDERINDEX) " +
					"VALUES (?, ?, ?, ?, ?, ?)";
			for(PALRepositoryPropertyModel model : propertys){
				// Ids are assigned before the batch so that the ids cached after the commit match
				// the inserted rows.
				if (UtilString.isEmpty(model.getId())) model.setId(UUIDGener.getUUID());
			}
			resultNum = DBSql.batch(conn, sql.toString(), new BatchPreparedStatementSetter() {
				
				public void setValues(PreparedStatement pst, int index) throws SQLException {
					PALRepositoryPropertyModel model = propertys.get(index);
					pst.setString(1, model.getId());
					pst.setString(2, model.getPlId());
					pst.setString(3, model.getPropertyId());
					pst.setString(4, model.getPropertyName());
					pst.setString(5, model.getPropertyValue());
					pst.setInt(6, model.getOrderIndex());
				}
				
				public int getBatchSize() {
					return propertys.size();
				}
			});	
			
			conn.commit();
			
			// After the commit, any entries the cache still lists for plId are evicted before the
			// new models are put.
			List<PALRepositoryPropertyModel> list = PALRepositoryPropertyCache.getPropertyByPlId(plId);
			if (list != null) {
				for (PALRepositoryPropertyModel model : list) {
					PALRepositoryPropertyCache.getCache().remove(model.getId());
				}
			}
			
			// Each new model is cached under its id, replacing any entry with the same id.
			for(PALRepositoryPropertyModel model : propertys){
				PALRepositoryPropertyCache.getCache().remove(model.getId());
				PALRepositoryPropertyCache.getCache().put(model.getId(), model);
			}
			
		}catch(SQLException e){
			// Rolls back and rethrows, so the caller sees the SQLException. The cache steps follow
			// the commit and so never run here.
			conn.rollback();
			throw e;
		} finally {
			DBSql.close(conn);
		}
		
		return resultNum;
	}

	/**
	 * 根据plid删除属性
	 * @param plId
	 * @param propertyId
	 * @return
	 */
	public int deletePropertysByPLId(Connection conn, String plId, String propertyId){

		// Deletes all rows of plId, or only the one property when propertyId is non-empty.
		StringBuilder sql = new StringBuilder("DELETE FROM " + entityName() + " WHERE " + "PLID" + "=:PLID");
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PLID", plId);
		if(!UtilString.isEmpty(propertyId)){
			sql.append(" AND PROPERTYID=:PROPERTYID");
			params.put("PROPERTYID", propertyId);
		}
		
		int r = 0;
		// With a null conn, DBSql runs the statement on its own. Otherwise the delete joins the
		// caller's transaction.
		if (conn == null) 
			r = DBSql.update(sql.toString(), params);
		else 
			r = DBSql.update(conn, sql.toString(), params);
		
			// The cache is evicted only when rows were deleted, using the same narrowing as the
			// SQL.
			if(r > 0) {
				if(!UtilString.isEmpty(propertyId)){
					PALRepositoryPropertyModel model = PALRepositoryPropertyCache.getPropertyByPropertyId(plId, propertyId);
					if (model != null) {
						PALRepositoryPropertyCache.getCache().remove(model.getId());
					}
				} else {
					List<PALRepositoryPropertyModel> list = PALRepositoryPropertyCache.getPropertyByPlId(plId);
					if (list != null) {
						for (PALRepositoryPropertyModel model : list) {
							PALRepositoryPropertyCache.getCache().remove(model.getId());
						}
					}
				}
		}
		
		return r;
	}

	/**
	 * 根据属性id更新属性
	 * @param plId pl唯一标识
	 * @param propertyId 属性id
	 * @param propertyValue 属性值
	 * @return
	 */
	public int updatePropertyByPropertyId(String plId, String propertyId,
			String propertyValue) {
		
		// Changes only the value column, matching rows by the pair plId and propertyId.
		String sql = "UPDATE " + entityName() + " SET PROPERTYVALUE=:PROPERTYVALUE WHERE "
				   + "PLID" + "=:PLID AND "
				   + "PROPERTYID" + "=:PROPERTYID";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("PLID", plId);
		params.put("PROPERTYID", propertyId);
		params.put("PROPERTYVALUE", propertyValue);
		int r = DBSql.update(sql, params);
		if (r > 0) {
			// The cached model is changed in place and put again. When nothing is cached for that
			// pair, the cache is left alone.
			PALRepositoryPropertyModel propertyModel = PALRepositoryPropertyCache.getPropertyByPropertyId(plId, propertyId);
			if (propertyModel != null) {
				propertyModel.setPropertyValue(propertyValue);
				PALRepositoryPropertyCache.getCache().put(propertyModel.getId(), propertyModel);
			}
		}
		return r;
	}
	
	/**
	 * 根据表Id删除
	 * @param ids
	 * @return
	 */
	public int deletePropertyById(String ids) {
		// ids 形如 'a','b'，拆分后以命名参数绑定
		Map<String, Object> params = new HashMap<String, Object>();
		// Builds one named placeholder per id. For example, ids 'a','b' loses its quotes, splits
		// into a and b, and gives IN (:ID0,:ID1) with ID0=a and ID1=b.
		StringBuilder inClause = new StringBuilder();
		if (!UtilString.isEmpty(ids)) {
			String[] sqlIds = ids.replaceAll("'", "").split(",");
			for (int i = 0; i < sqlIds.length; i++) {
				if (inClause.length() > 0) inClause.append(",");
				inClause.append(":ID").append(i);
				params.put("ID" + i, sqlIds[i].trim());
			}
		}
		int result = 0;
		// An empty or null ids skips the DELETE and returns 0.
		if (inClause.length() > 0) {
			String sql = "DELETE FROM " + entityName() + " WHERE ID IN (" + inClause + ")";
			result = DBSql.update(sql, params);
		}
		// Evicts every non-empty id from the cache, whatever the delete count was.
		if (!UtilString.isEmpty(ids)) {
			ids = ids.replaceAll("'", "");
			String[] idArray = ids.split(",");
			for (String id : idArray){
				if (!UtilString.isEmpty(id)) PALRepositoryPropertyCache.getCache().remove(id);
			}
		}
		return result;
	}
	
	/**
	 * 根据表Id删除
	 * @param conn
	 * @param prest 
	 * @param id
	 */
	public int deletePropertyById(Connection conn, PreparedStatement prest, String id) {
		// Returns -1 for an empty id or on SQLException, otherwise the affected row count. Runs on
		// the caller's connection with no commit.
		if (UtilString.isEmpty(id)) return -1;
		String sql = "DELETE FROM " + entityName() + " WHERE ID = ?";
		try {
			prest = conn.prepareStatement(sql);
			prest.setString(1, id);
			return prest.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 从缓存中批量删除属性
	 * @param list
	 */
	public void removeCacheByIds(List<String> list) {
		// Changes only the cache, leaving the table untouched, and ignores a null list.
		if (list != null) {
			for (String id : list) {
				PALRepositoryPropertyCache.getCache().remove(id);
			}
		}
	}
}
