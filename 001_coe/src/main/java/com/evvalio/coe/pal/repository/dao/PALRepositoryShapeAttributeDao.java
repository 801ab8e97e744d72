/*
 * Reads and writes shape attribute rows in the SYS_COE_PAL_SHAPE_ATTRIBUTE table and keeps
 * PALRepositoryShapeAttributeCache, keyed by row ID, in step with the single-row writes. insert
 * and update write through DBSql with named :parameters and put the model into the cache only when
 * at least one row changed. deleteShapeAttribute removes a cache entry on success, and
 * updateAttrNameAndOrderIndex re-reads the rows it touched and caches them again. The query
 * methods read the table directly, not the cache, and turn each row into a model through the
 * private row mapper. batchInsert writes many rows in one transaction on its own connection and
 * leaves the cache alone.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every cache write in this class uses the row ID as the key, so the ID column and the cache key
 * always refer to the same row.
 */
public class PALRepositoryShapeAttributeDao extends DaoObject<PALRepositoryShapeAttributeModel>{
	
	@Override
	public int insert(PALRepositoryShapeAttributeModel model)	throws AWSDataAccessException {
		Map<String, Object> paraMap = new HashMap<String, Object>();
		// An empty ID is replaced with a fresh UUID on the caller's model itself, so after the
		// call the model carries the key that was written and cached.
		if(UtilString.isEmpty(model.getId()))
			model.setId(UUIDGener.getUUID());
		paraMap.put(PALRepositoryShapeAttributeModel.ID, model.getId());
		paraMap.put(PALRepositoryShapeAttributeModel.WSID, model.getWsId());
		paraMap.put(PALRepositoryShapeAttributeModel.ATTRID, model.getAttrId());
		paraMap.put(PALRepositoryShapeAttributeModel.ATTRNAME, model.getAttrName());
		paraMap.put(PALRepositoryShapeAttributeModel.ATTRVALUE, model.getAttrValue());
		paraMap.put(PALRepositoryShapeAttributeModel.CATEGORY, model.getCategory());
		paraMap.put(PALRepositoryShapeAttributeModel.METHODID, model.getMethodId());
		paraMap.put(PALRepositoryShapeAttributeModel.TYPE, model.getType());
		paraMap.put(PALRepositoryShapeAttributeModel.SHAPENAME, model.getShapeName());
		paraMap.put(PALRepositoryShapeAttributeModel.ORDERINDEX, model.getOrderIndex());
		// ORDERINDEX is written from the caller's orderIndex, the same value the cached model
		// keeps.
		int result = DBSql.update(DBSql.getInsertStatement(entityName(),paraMap), paraMap);
		if(result > 0){
			PALRepositoryShapeAttributeCache.getCache().put(model.getId(), model);
		}
		return result;
	}


	@Override
	public int update(PALRepositoryShapeAttributeModel model)	throws AWSDataAccessException {

		// The SET list covers every column except ID, which is the match key, and ORDERINDEX, so
		// this update keeps the stored order index; updateAttrNameAndOrderIndex is the method that
		// changes it.
		String sql = "UPDATE " + entityName()
				+ " SET " + PALRepositoryShapeAttributeModel.WSID +"=:"+PALRepositoryShapeAttributeModel.WSID+", "
				+ PALRepositoryShapeAttributeModel.ATTRID + "=:" + PALRepositoryShapeAttributeModel.ATTRID+", "
				+ PALRepositoryShapeAttributeModel.ATTRNAME +"=:"+PALRepositoryShapeAttributeModel.ATTRNAME+", "
				+ PALRepositoryShapeAttributeModel.ATTRVALUE + "=:" + PALRepositoryShapeAttributeModel.ATTRVALUE +", "
				+ PALRepositoryShapeAttributeModel.CATEGORY + "=:" + PALRepositoryShapeAttributeModel.CATEGORY +", "
				+ PALRepositoryShapeAttributeModel.METHODID + "=:" + PALRepositoryShapeAttributeModel.METHODID +", "
				+ PALRepositoryShapeAttributeModel.TYPE +"=:" + PALRepositoryShapeAttributeModel.TYPE + ","
				+ PALRepositoryShapeAttributeModel.SHAPENAME +"=:" + PALRepositoryShapeAttributeModel.SHAPENAME 
				+ " WHERE " + PALRepositoryShapeAttributeModel.ID + "=:" + PALRepositoryShapeAttributeModel.ID+" ";
		
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put(PALRepositoryShapeAttributeModel.ID, model.getId());
		paraMap.put(PALRepositoryShapeAttributeModel.WSID, model.getWsId());
		paraMap.put(PALRepositoryShapeAttributeModel.ATTRID, model.getAttrId());
		paraMap.put(PALRepositoryShapeAttributeModel.ATTRNAME, model.getAttrName());
		paraMap.put(PALRepositoryShapeAttributeModel.ATTRVALUE, model.getAttrValue());
		paraMap.put(PALRepositoryShapeAttributeModel.CATEGORY, model.getCategory());
		paraMap.put(PALRepositoryShapeAttributeModel.METHODID, model.getMethodId());
		paraMap.put(PALRepositoryShapeAttributeModel.TYPE, model.getType());
		paraMap.put(PALRepositoryShapeAttributeModel.SHAPENAME, model.getShapeName());
		
		int r = DBSql.update(sql,paraMap);
		// The model is cached exactly as passed, not re-read from the table, so the cached
		// orderIndex is whatever the caller's model held.
		if(r > 0){
			PALRepositoryShapeAttributeCache.getCache().put(model.getId(), model);
		}
		return r;
	}


	public String entityName() {
		return "SYS_COE_PAL_SHAPE_ATTRIBUTE";
	}


	public RowMapper<PALRepositoryShapeAttributeModel> rowMapper() {
		return new PALRepositoryShapeAttributeMapper();
	}
	
	/**
	 * Builds one model per result row by reading columns by name; a NULL ORDERINDEX comes back as
	 * 0 because ResultSet.getInt maps SQL NULL to 0.
	 */
	private class PALRepositoryShapeAttributeMapper implements RowMapper<PALRepositoryShapeAttributeModel> {


		@Override
		public PALRepositoryShapeAttributeModel mapRow(ResultSet rs, int rowNum)throws SQLException {
			PALRepositoryShapeAttributeModel model = new PALRepositoryShapeAttributeModel();
			model.setId(rs.getString(PALRepositoryShapeAttributeModel.ID));
			model.setWsId(rs.getString(PALRepositoryShapeAttributeModel.WSID));
			model.setAttrId(rs.getString(PALRepositoryShapeAttributeModel.ATTRID));
			model.setAttrName(rs.getString(PALRepositoryShapeAttributeModel.ATTRNAME));
			model.setAttrValue(rs.getString(PALRepositoryShapeAttributeModel.ATTRVALUE));
			model.setCategory(rs.getString(PALRepositoryShapeAttributeModel.CATEGORY));
			model.setMethodId(rs.getString(PALRepositoryShapeAttributeModel.METHODID));
			model.setType(rs.getString(PALRepositoryShapeAttributeModel.TYPE));
			model.setShapeName(rs.getString(PALRepositoryShapeAttributeModel.SHAPENAME));
			model.setOrderIndex(rs.getInt(PALRepositoryShapeAttributeModel.ORDERINDEX));
			return model;
		}
		
	}

	/**
	 * Rows are matched by WSID, METHODID, SHAPENAME and ATTRID; the id argument is not part of the
	 * WHERE clause and serves only as the cache key that is removed when at least one row was
	 * deleted. A null key never matches, since "= NULL" is never true in SQL.
	 */
	public int deleteShapeAttribute(String id, String wsId,String methodId,
			String shapeName, String attrId) {
		String sql = "DELETE FROM " + entityName() + " WHERE " 
				+ PALRepositoryShapeAttributeModel.WSID +"=:" + PALRepositoryShapeAttributeModel.WSID + " AND "
				+ PALRepositoryShapeAttributeModel.METHODID +"=:" + PALRepositoryShapeAttributeModel.METHODID+ " AND "
				+ PALRepositoryShapeAttributeModel.SHAPENAME +"=:" + PALRepositoryShapeAttributeModel.SHAPENAME + " AND "
				+ PALRepositoryShapeAttributeModel.ATTRID +"=:" + PALRepositoryShapeAttributeModel.ATTRID + " ";
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put(PALRepositoryShapeAttributeModel.WSID, wsId);
		paraMap.put(PALRepositoryShapeAttributeModel.METHODID, methodId);
		paraMap.put(PALRepositoryShapeAttributeModel.SHAPENAME, shapeName);
		paraMap.put(PALRepositoryShapeAttributeModel.ATTRID, attrId);
		int r = DBSql.update(sql,paraMap);
		if(r > 0){
			PALRepositoryShapeAttributeCache.getCache().remove(id);
		}
		return r;
	}


	/**
	 * Returns every row of the method across all workspaces, ordered by ORDERINDEX; the cache is
	 * neither read nor filled.
	 */
	public List<PALRepositoryShapeAttributeModel> getShapeAttributeByMethodId(String methodId) {
		String sql = "SELECT * FROM " + entityName() + " WHERE " 
				+ PALRepositoryShapeAttributeModel.METHODID+ "=:" + PALRepositoryShapeAttributeModel.METHODID
				+ " ORDER BY " + PALRepositoryShapeAttributeModel.ORDERINDEX;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(PALRepositoryShapeAttributeModel.METHODID, methodId);
		return DBSql.query(sql, params, rowMapper());
	}


	/**
	 * Unlike getShapeAttributeByMethodId, this narrows to one workspace and groups on ATTRID
	 * before ordering by ORDERINDEX.
	 */
	public List<PALRepositoryShapeAttributeModel> getShapeAttribute(String wsid,
			String methodId) {
		String sql = "SELECT * FROM " + entityName() + " WHERE " 
				+ PALRepositoryShapeAttributeModel.WSID+ "=:" + PALRepositoryShapeAttributeModel.WSID +" AND "
				+ PALRepositoryShapeAttributeModel.METHODID + "=:" + PALRepositoryShapeAttributeModel.METHODID +" GROUP BY "
				+ PALRepositoryShapeAttributeModel.ATTRID +" ORDER BY "
				+ PALRepositoryShapeAttributeModel.ORDERINDEX;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(PALRepositoryShapeAttributeModel.WSID, wsid);
		params.put(PALRepositoryShapeAttributeModel.METHODID, methodId);
		return DBSql.query(sql, params, rowMapper());
	}


	/**
	 * There is no ORDER BY here, so rows come back in whatever order the database returns them.
	 */
	public List<PALRepositoryShapeAttributeModel> getShapeAttributeByWsId(String wsId) {
		String sql = "SELECT * FROM " + entityName() + " WHERE "
			+ PALRepositoryShapeAttributeModel.WSID + "=:" + PALRepositoryShapeAttributeModel.WSID;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(PALRepositoryShapeAttributeModel.WSID, wsId);
	    return DBSql.query(sql, params, rowMapper());
	}

	/**
	 * Inserts all models in one transaction on its own connection: either every row is committed
	 * or the rollback undoes them all and the SQLException is rethrown. Unlike insert, this does
	 * not touch the cache.
	 */
	public int[] batchInsert(final List<PALRepositoryShapeAttributeModel> configs) throws SQLException {
		Connection conn = DBSql.open();

		// Switching off auto-commit is what lets the single commit and rollback below cover the
		// whole batch as one unit.
		conn.setAutoCommit(false);

		try {
			final String sql = "INSERT INTO " + entityName() +"(ID, WSID, ATTRID, ATTRNAME, ATTRVALUE, " +
					" CATEGORY, METHODID, TYPE, SHAPENAME, ORDERINDEX) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			// IDs are assigned on the caller's models before the batch runs, so setValues reads
			// them and the caller can see the generated keys afterwards.
			for (PALRepositoryShapeAttributeModel model : configs) {
				if (UtilString.isEmpty(model.getId())) {
					model.setId(UUIDGener.getUUID());
				}
			}

			// setValues fills the parameters for the model at the given index, and getBatchSize
			// reports the list size. Parameter positions 1 to 10 must match the column order in
			// the INSERT text, so the two have to change together.
			int[] resultNum = DBSql.batch(conn, sql, new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement pst, int index) throws SQLException {
					PALRepositoryShapeAttributeModel model = configs.get(index);
					pst.setString(1, model.getId());
					pst.setString(2, model.getWsId());
					pst.setString(3, model.getAttrId());
					pst.setString(4, model.getAttrName());
					pst.setString(5, model.getAttrValue());
					pst.setString(6, model.getCategory());
					pst.setString(7, model.getMethodId());
					pst.setString(8, model.getType());
					pst.setString(9, model.getShapeName());
					pst.setInt(10, model.getOrderIndex());
				}

				public int getBatchSize() {
					return configs.size();
				}
			});

			conn.commit();

			return resultNum;
		} catch (SQLException e) {
			// Only an SQLException triggers the rollback; the same exception is then rethrown, and
			// the finally block still closes the connection.
			conn.rollback();
			throw e;
		} finally {
			DBSql.close(conn);
		}


	}

	/**
	 * Rows are matched by WSID, ATTRID and METHODID, so every shape in the method that carries
	 * this attribute gets the same name and order index, not just one row.
	 */
	public int updateAttrNameAndOrderIndex(String wsid, String attrId, String methodId,
										   String attrName, int orderIndex) {

		String sql = "UPDATE " + entityName() + " SET " +
				PALRepositoryShapeAttributeModel.ATTRNAME + "=:" + PALRepositoryShapeAttributeModel.ATTRNAME + ","
				+ PALRepositoryShapeAttributeModel.ORDERINDEX + "=:" + PALRepositoryShapeAttributeModel.ORDERINDEX
				+ " WHERE " + PALRepositoryShapeAttributeModel.WSID + "=:" + PALRepositoryShapeAttributeModel.WSID + " AND " +
				PALRepositoryShapeAttributeModel.ATTRID + "=:" + PALRepositoryShapeAttributeModel.ATTRID + " AND " +
				PALRepositoryShapeAttributeModel.METHODID + "=:" + PALRepositoryShapeAttributeModel.METHODID;

		Map<String, Object> params = new HashMap<>();
		params.put(PALRepositoryShapeAttributeModel.ATTRNAME, attrName);
		params.put(PALRepositoryShapeAttributeModel.ORDERINDEX, orderIndex);
		params.put(PALRepositoryShapeAttributeModel.WSID, wsid);
		params.put(PALRepositoryShapeAttributeModel.ATTRID, attrId);
		params.put(PALRepositoryShapeAttributeModel.METHODID, methodId);
		int r = DBSql.update(sql, params);
		if(r > 0){

			// reload the updated rows to refresh the cache
			String sqlSelect = "SELECT * FROM " + entityName() + " WHERE "
			+ PALRepositoryShapeAttributeModel.WSID + "=:" + PALRepositoryShapeAttributeModel.WSID + " AND "
			+ PALRepositoryShapeAttributeModel.METHODID + "=:" + PALRepositoryShapeAttributeModel.METHODID
			+ " AND " + PALRepositoryShapeAttributeModel.ATTRID + "=:" + PALRepositoryShapeAttributeModel.ATTRID;

			Map<String, Object> paramsSelect = new HashMap<>();
			paramsSelect.put(PALRepositoryShapeAttributeModel.WSID, wsid);
			paramsSelect.put(PALRepositoryShapeAttributeModel.METHODID, methodId);
			paramsSelect.put(PALRepositoryShapeAttributeModel.ATTRID, attrId);

			// Each reloaded row replaces its cache entry by ID. Rows that were updated but not
			// cached before are added as well; when nothing was updated, the cache is not touched.
			List<PALRepositoryShapeAttributeModel> list = DBSql.query(sqlSelect, paramsSelect, rowMapper());
			list.forEach(model -> {
                PALRepositoryShapeAttributeCache.getCache().put(model.getId(), model);
            });
		}
		return r;
	}
}
