/*
 * Persists attribute records in SYS_COE_PAL_ATTRIBUTE, keyed by ID and grouped by WSID, ATTRID and
 * METHODID, and keeps PALRepositoryAttributeCache in step with single-row writes. Each write goes
 * to the database first through DBSql and touches the cache only when the affected-row count is
 * above zero. Inserts and updates put the model under its ID, deletes look up cached entries and
 * remove them by ID, and keyed updates change the cached model. Reads go to the database through
 * the inner mapper. The batch methods open their own connection with auto-commit off and close it
 * in finally.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PALRepositoryAttributeDao extends DaoObject<PALRepositoryAttributeModel>{

	/**
	 * Inserts one row. An empty id is first replaced by a generated UUID on the model, so the
	 * cache key and the caller's model match the stored ID. ORDERINDEX is not among the values
	 * passed.
	 */
	@Override
	public int insert(PALRepositoryAttributeModel model) throws AWSDataAccessException {
		Map<String, Object> paraMap = new HashMap<String, Object>();
		if (UtilString.isEmpty(model.getId())) {
			model.setId(UUIDGener.getUUID());
		}
		paraMap.put("ID", model.getId());
		paraMap.put("WSID", model.getWsId());
		paraMap.put("ATTRID", model.getAttrId());
		paraMap.put("ATTRNAME", model.getAttrName());
		paraMap.put("ATTRVALUE", model.getAttrValue());
		paraMap.put("CATEGORY", model.getCategory());
		paraMap.put("METHODID", model.getMethodId());
		paraMap.put("TYPE", model.getType());
		paraMap.put("ISDELETE", model.getIsDelete());
		int result = DBSql.update(DBSql.getInsertStatement(entityName(), paraMap), paraMap);
		if (result > 0) {
			PALRepositoryAttributeCache.getCache().put(model.getId(), model);
		}
		return result;
	}

	/**
	 * Overwrites every column except ID and ORDERINDEX for the matching ID. When a row changed,
	 * the cache entry is replaced with this model object.
	 */
	@Override
	public int update(PALRepositoryAttributeModel model) throws AWSDataAccessException {
		String sql = "UPDATE " + entityName() + " SET WSID=:WSID, ATTRID"
				+ "=:ATTRID, ATTRNAME=:ATTRNAME, ATTRVALUE"
				+ "=:ATTRVALUE, CATEGORY=:CATEGORY, "
				+ "METHODID=:METHODID, TYPE=:TYPE"
				+ ",ISDELETE=:ISDELETE WHERE ID=:ID ";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", model.getId());
		paraMap.put("WSID", model.getWsId());
		paraMap.put("ATTRID", model.getAttrId());
		paraMap.put("ATTRNAME", model.getAttrName());
		paraMap.put("ATTRVALUE", model.getAttrValue());
		paraMap.put("CATEGORY", model.getCategory());
		paraMap.put("METHODID", model.getMethodId());
		paraMap.put("TYPE", model.getType());
		paraMap.put("ISDELETE", model.getIsDelete());

		int r = DBSql.update(sql, paraMap);
		if (r > 0) {
			PALRepositoryAttributeCache.getCache().put(model.getId(), model);
		}
		return r;
	}

	/**
	 * Writes only ISDELETE for the given ID, then stores the passed model in the cache under that
	 * ID. Readers of the cache therefore see all of that model's fields.
	 */
	public int updateDeleteStatus(PALRepositoryAttributeModel model) throws AWSDataAccessException{
		String sql = "UPDATE " + entityName() + " SET ISDELETE=:ISDELETE WHERE ID=:ID ";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ISDELETE", model.getIsDelete());
		paraMap.put("ID", model.getId());

		int r = DBSql.update(sql, paraMap);
		if (r > 0) {
			PALRepositoryAttributeCache.getCache().put(model.getId(), model);
		}
		return r;
	}

	/**
	 * Sets ISDELETE on every row that matches the workspace, attribute and method ids, so the
	 * count can exceed one. Afterwards only the cached entry found by
	 * getAttributeByMethodIdAndAttrId gets the new status and is stored again; if there is no
	 * cached entry, the cache is left alone.
	 */
	public int updateDeleteStatus(String wsId, String delId, String methodId, String status){
		String sql = "UPDATE " + entityName() + " SET ISDELETE=:ISDELETE WHERE WSID=:WSID AND ATTRID=:ATTRID AND METHODID=:METHODID";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ISDELETE", status);
		paraMap.put("ATTRID", delId);
		paraMap.put("METHODID", methodId);
		paraMap.put("WSID", wsId);

		int r = DBSql.update(sql, paraMap);
		if(r > 0){
			PALRepositoryAttributeModel model = PALRepositoryAttributeCache.getAttributeByMethodIdAndAttrId(wsId, methodId, delId);
			if (model != null) {
				model.setIsDelete(status);
				PALRepositoryAttributeCache.getCache().put(model.getId(), model);
			}
		}
		return r;
	}

	@Override
	public String entityName() {
		return "SYS_COE_PAL_ATTRIBUTE";
	}

	@Override
	public RowMapper<PALRepositoryAttributeModel> rowMapper() {
		return new PALRepositoryAttributeMapper();
	}
	
	/**
	 * Builds one model per row. ORDERINDEX is read with getInt, so a SQL NULL becomes 0.
	 */
	private class PALRepositoryAttributeMapper implements RowMapper<PALRepositoryAttributeModel>{
		@Override
		public PALRepositoryAttributeModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			PALRepositoryAttributeModel model = new PALRepositoryAttributeModel();
			model.setId(rs.getString("ID"));
			model.setWsId(rs.getString("WSID"));
			model.setAttrId(rs.getString("ATTRID"));
			model.setAttrName(rs.getString("ATTRNAME"));
			model.setAttrValue(rs.getString("ATTRVALUE"));
			model.setCategory(rs.getString("CATEGORY"));
			model.setMethodId(rs.getString("METHODID"));
			model.setType(rs.getString("TYPE"));
			model.setIsDelete(rs.getString("ISDELETE"));
			model.setOrderIndex(rs.getInt("ORDERINDEX"));
			return model;
		}
	}

	/**
	 * The cache lookup runs after the database delete. It still finds the entry there, and needs
	 * it to learn which ID to remove.
	 */
	public int deleteByAttrId(String wsId, String attrId,String methodId){
		String sql = "DELETE FROM "+entityName()+" WHERE WSID = :WSID AND ATTRID = :ATTRID AND METHODID = :METHODID ";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("WSID", wsId);
		paraMap.put("ATTRID", attrId);
		paraMap.put("METHODID", methodId);
		int r = DBSql.update(sql, paraMap);
		if(r > 0){
			PALRepositoryAttributeModel attributeModel = PALRepositoryAttributeCache.getAttributeByMethodIdAndAttrId(wsId, methodId, attrId);
			if(null != attributeModel)
				PALRepositoryAttributeCache.getCache().remove(attributeModel.getId());
		}
		return r;
	}

	/**
	 * Deletes the attribute for every method in the workspace, then drops each cached entry that
	 * getAttributeByAttrId returns for that workspace and attribute. A null or empty list leaves
	 * the cache unchanged.
	 */
	public int deleteByAttrId(String wsId, String attrId){
		String sql = "DELETE FROM "+entityName()+" WHERE WSID = :WSID AND ATTRID = :ATTRID ";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("WSID", wsId);
		paraMap.put("ATTRID", attrId);
		int r = DBSql.update(sql, paraMap);
		if(r > 0){
			List<PALRepositoryAttributeModel> attributeModelList = PALRepositoryAttributeCache.getAttributeByAttrId(wsId, attrId);
			if(attributeModelList != null && attributeModelList.size()>0){
				for (PALRepositoryAttributeModel attributeModel : attributeModelList) {
					PALRepositoryAttributeCache.getCache().remove(attributeModel.getId());
				}
			}
		}
		return r;
	}

	public int[] batchInsert(final List<PALRepositoryAttributeModel> configs) throws SQLException{
		Connection conn = DBSql.open();
		int[] resultNum;
		conn.setAutoCommit(false);
		try{
			String sql = "INSERT INTO "+entityName()+"(ID, WSID, ATTRID, ATTRNAME, ATTRVALUE,  CATEGORY, METHODID, TYPE, ISDELETE, ORDERINDEX) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			// Ids are filled in before the batch starts, so setValues reads the final ID of each
			// model, and the caller's models keep those ids.
			for (PALRepositoryAttributeModel model : configs) {
				if (UtilString.isEmpty(model.getId())) {
					model.setId(UUIDGener.getUUID());
				}
			}
			resultNum = DBSql.batch(conn, sql, new BatchPreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement pst, int index)
						throws SQLException {
					// Called with index from 0 up to getBatchSize minus one. Parameter positions
					// follow the column list above, with ORDERINDEX tenth.
					PALRepositoryAttributeModel model = configs.get(index);
					pst.setString(1, model.getId());
					pst.setString(2, model.getWsId());
					pst.setString(3, model.getAttrId());
					pst.setString(4, model.getAttrName());
					pst.setString(5, model.getAttrValue());
					pst.setString(6, model.getCategory());
					pst.setString(7, model.getMethodId());
					pst.setString(8, model.getType());
					pst.setString(9, model.getIsDelete());
					pst.setInt(10, model.getOrderIndex());
				}
				@Override
				public int getBatchSize() {
					return configs.size();
				}
			});
			// Commits only after the whole batch has succeeded. On SQLException the transaction is
			// rolled back and the exception is rethrown; the connection is closed either way.
			conn.commit();
		}catch(SQLException e){
			conn.rollback();
			throw e;
		}finally{
			DBSql.close(conn);
		}
		return resultNum;

	}

	/**
	 * Gives every model with an empty id a generated UUID; a null or empty list skips that step.
	 * Any exception is printed rather than thrown, and resultNum then stays null, so callers must
	 * handle a null result.
	 */
	public int[] updateAttributeByCondition(List<PALRepositoryAttributeModel> list) throws SQLException{
		Connection conn = DBSql.open();
		int[] resultNum = null;
		conn.setAutoCommit(false);
		try {
			String sql = "INSERT INTO " +entityName() + "(" +
					"ID" + ", "+
					"WSID"  + ", "+
					"ATTRID"  + ", "+
					"ATTRNAME"  + ", "+
					"ATTRVALUE" + ",  "+
					"CATEGORY"  + ", "+
					"METHODID"  + ", "+
					"TYPE" + ", " +
					"ISDELETE"+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
			if(list != null && list.size()>0){
				for (PALRepositoryAttributeModel model : list) {
					if (UtilString.isEmpty(model.getId())) {
						model.setId(UUIDGener.getUUID());
					}
				}
			}
			resultNum = DBSql.batch(conn, sql, new BatchPreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement pst, int index) throws SQLException {
				}

				@Override
				public int getBatchSize() {
					return 0;
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			DBSql.close(conn);
		}

		return resultNum;
	}

	/**
	 * Returns a method's rows across all workspaces, sorted by ascending ORDERINDEX.
	 */
	public List<PALRepositoryAttributeModel> getFileAttributeByMethodId(String methodId){
		String sql = "SELECT * FROM " + entityName() + " WHERE METHODID=:METHODID ORDER BY ORDERINDEX";
		Map<String, Object> params = new HashMap<>();
		params.put("METHODID", methodId);
		return DBSql.query(sql, params, rowMapper());
	}

	/**
	 * Has no ORDER BY, so rows come back in whatever order the database yields.
	 */
	public List<PALRepositoryAttributeModel> getFileAttributeByWsId(String wsId){
		String sql = "SELECT * FROM " + entityName() + " WHERE WSID=:WSID";
		Map<String, Object> params = new HashMap<>();
		params.put("WSID", wsId);
		return DBSql.query(sql, params, rowMapper());
	}

	public List<PALRepositoryAttributeModel> getFileAttribute(String wsid,String methodId){
		String sql = "SELECT * FROM " + entityName() + " WHERE WSID=:WSID AND METHODID=:METHODID ORDER BY ORDERINDEX";
		Map<String, Object> params = new HashMap<>();
		params.put("WSID", wsid);
		params.put("METHODID", methodId);
		return DBSql.query(sql, params, rowMapper());
	}

	/**
	 * Renames and reorders the matching rows. The model returned by the cache lookup is changed in
	 * place and no put follows, so the cache sees the change only through that returned object.
	 */
	public int updateAttrNameAndOrderIndex(String wsid,String attrId,String methodId,String attrName,int orderIndex){
		String sql = "UPDATE " + entityName() + " SET ATTRNAME=:ATTRNAME,ORDERINDEX=:ORDERINDEX WHERE WSID=:WSID AND ATTRID" +
				"=:ATTRID AND METHODID=:METHODID";
		Map<String, Object> params = new HashMap<>();
		params.put("ATTRNAME", attrName);
		params.put("ORDERINDEX", orderIndex);
		params.put("WSID", wsid);
		params.put("ATTRID", attrId);
		params.put("METHODID", methodId);
		int r = DBSql.update(sql, params);
		if(r>0){
			PALRepositoryAttributeModel model = PALRepositoryAttributeCache.getAttributeByMethodIdAndAttrId(wsid, methodId, attrId);
			if(model!=null){
				model.setAttrName(attrName);
				model.setOrderIndex(orderIndex);
			}
		}
		return r;
	}
}
