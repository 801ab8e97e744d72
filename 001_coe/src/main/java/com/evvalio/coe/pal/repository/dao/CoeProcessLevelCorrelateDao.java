/*
 * Reads and writes rows of SYS_COE_PAL_CORRELATE, which pair a repository entry (PLID,
 * PLVERSIONID) with an AWS process (PLAWSID, PLAWSVERSIONID) plus a correlate type and flag.
 * Changes are mirrored into CoeProcessLevelCorrelateCache, keyed by PLID. After a write that
 * affects at least one row, the cache entry for that PLID is put, reloaded from the database, or
 * removed. Queries map rows with the private rowMapper class. batchInsert runs in a manual
 * transaction and picks one of two column sets, depending on whether every model carries a version
 * id.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoeProcessLevelCorrelateDao extends DaoObject<CoeProcessLevelCorrelateModel> {

	@Override
	public String entityName() {
		return "SYS_COE_PAL_CORRELATE";
	}

	@Override
	public RowMapper<CoeProcessLevelCorrelateModel> rowMapper() {
		// The query methods here do not call this; each passes a new instance of the inner
		// rowMapper class.
		return null;
	}

	@Override
	public int insert(CoeProcessLevelCorrelateModel model) throws AWSDataAccessException {
		// The map keys are the column names, and the INSERT statement is built from entityName and
		// these keys.
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("PLID", model.getPlId());
		paraMap.put("WSID", model.getWsId());
		paraMap.put("PLVERSIONID", model.getPlVersionId());
		paraMap.put("PLAWSID", model.getPlAwsId());
		paraMap.put("PLAWSVERSIONID", model.getPlAwsVersionid());
		paraMap.put("CORRELATETYPE", model.getCorrelateType());
		// The boolean is stored as 1 or 0, which matches rowMapper reading back true only for 1.
		paraMap.put("ISCORRELATE", model.isCorrelate() ? 1 : 0);
		paraMap.put("EXT1",model.getExt1());
		paraMap.put("EXT2",model.getExt2());
		paraMap.put("EXT3",model.getExt3());
		paraMap.put("EXT4",model.getExt4());
		int result = DBSql.update(DBSql.getInsertStatement(entityName(), paraMap), paraMap);
		// The cache is updated only when at least one row was inserted; if DBSql.update throws,
		// the cache is left unchanged.
		if (result > 0) {
			CoeProcessLevelCorrelateCache.getCache().put(model.getPlId(), model);
		}
		return result;
	}

	@Override
	public int update(CoeProcessLevelCorrelateModel model) throws AWSDataAccessException {
		
		return 0;
	}

	public List<CoeProcessLevelCorrelateModel> getCorrelateList() {
		String sql = "SELECT * FROM SYS_COE_PAL_CORRELATE";
		return DBSql.query(sql, new rowMapper());
	}
	
	public List<CoeProcessLevelCorrelateModel> getCorrelateList(String wsId) {
		String sql = "SELECT * FROM SYS_COE_PAL_CORRELATE WHERE WSID=?";
		return DBSql.query(sql, new rowMapper(),wsId);
	}
	
	public List<CoeProcessLevelCorrelateModel> getEmptyPlVersionIdList(){
		// Both tests are needed because an equality test never matches NULL in SQL, and rows may
		// hold either an empty string or NULL.
		final String sql = "SELECT * FROM " + entityName() + " WHERE " + "PLVERSIONID" + "='' OR "+ "PLVERSIONID" + " IS NULL " ;
		return DBSql.query(sql, new rowMapper());
	}
	
	public int getCorrelateCountByIdAndAwsVersionid(String plId , String plAwsVersionid) {
		// A NULL CORRELATETYPE counts as type 0 here, which agrees with rowMapper, since getInt
		// reads NULL as 0.
		String sql = "SELECT COUNT(*) FROM " + entityName() + " WHERE (" + "CORRELATETYPE" + "=0 OR "+ "CORRELATETYPE" + " IS NULL)  AND " + "PLID" + "=?  AND " + "PLAWSVERSIONID" + "=?" ;
		return DBSql.getInt(sql, new Object[] {  plId, plAwsVersionid });
	}
	
	/**
	 * 删除流程级别关联数据
	 * @param plId
	 */
	public void deleteCorrlate(String plId) {
		final String sql = "DELETE FROM " + entityName() + " WHERE " + "PLID" + "=?";
		int r = DBSql.update(sql, plId);
		if(r>0) {
			// The cache entry is removed only if a row was actually deleted.
			CoeProcessLevelCorrelateCache.getCache().remove(plId);
		}
	}
	public void repairCorrelateData(String plId, String plVersionId, int correlateType, int isCorrelate) {
		
        // Updates every row with this PLID.
        String sql = "UPDATE SYS_COE_PAL_CORRELATE set PLVERSIONID=?, CORRELATETYPE=?  , ISCORRELATE=?  where PLID=?";
        Object[] args = { plVersionId,correlateType,isCorrelate, plId };
        int r = DBSql.update(sql, args);
        if (r > 0) {
        	// Re-reads the row rather than building a model from the arguments, so the cached
        	// model also carries the columns this UPDATE leaves alone.
        	CoeProcessLevelCorrelateModel model = getModelByPlId(plId);
            CoeProcessLevelCorrelateCache.getCache().put(plId, model);
        }	
	
	}
	
	
	
	/**
	 * Inserts only WSID, PLID, PLAWSID and PLAWSVERSIONID; the version, type, flag and EXT columns
	 * are not given in the statement.
	 */
	private boolean oldBatchInsert(List<CoeProcessLevelCorrelateModel> list) {
		Connection conn = DBSql.open();
		PreparedStatement prest = null;
		try {
			// Auto-commit is off, so the whole batch commits or rolls back as one unit.
			conn.setAutoCommit(false);
			String sql = "INSERT INTO SYS_COE_PAL_CORRELATE (WSID, PLID, PLAWSID, PLAWSVERSIONID ) VALUES(?, ?, ?, ?)";
			prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < list.size(); i++) {

					CoeProcessLevelCorrelateModel model = list.get(i);
					
					prest.setString(1, model.getWsId());
					prest.setString(2, model.getPlId());
					prest.setString(3, model.getPlAwsId());
					prest.setString(4, model.getPlAwsVersionid());
					prest.addBatch();
			}
			prest.executeBatch();
			
			conn.commit();
			
			// The cache is filled only after the commit succeeds, so a failed batch leaves it
			// unchanged.
			for (CoeProcessLevelCorrelateModel model : list) {
				CoeProcessLevelCorrelateCache.getCache().put(model.getPlId(), model);
			}
			return true;
		} catch (SQLException e) {
			try {
				// On any SQLException the batch is rolled back, the error is printed and false is
				// returned.
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		} finally {
			DBSql.close(conn, prest, null);
		}
	}

	public boolean batchInsert(List<CoeProcessLevelCorrelateModel> list) {
		// A null list returns false; an empty list goes on to run an empty batch.
		if (list == null) {
			return false;
		}
		// If any model lacks a version id, the whole list goes to oldBatchInsert. For example,
		// with three models where only the second lacks one, all three are stored with four
		// columns, so the others lose their EXT and version values too.
		for (CoeProcessLevelCorrelateModel model : list) {
            if (UtilString.isEmpty(model.getPlVersionId())) {
            	return oldBatchInsert(list);
            }
        }
		Connection conn = DBSql.open();
		PreparedStatement prest = null;
		try {
			conn.setAutoCommit(false);
			String sql = "INSERT INTO SYS_COE_PAL_CORRELATE (WSID, PLID, PLAWSID, PLAWSVERSIONID, EXT1,  EXT2,  EXT3,  EXT4,  PLVERSIONID,  CORRELATETYPE,  ISCORRELATE ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < list.size(); i++) {

					CoeProcessLevelCorrelateModel model = list.get(i);
					
					prest.setString(1, model.getWsId());
					prest.setString(2, model.getPlId());
					prest.setString(3, model.getPlAwsId());
					prest.setString(4, model.getPlAwsVersionid());
					prest.setString(5, model.getExt1());
					prest.setString(6, model.getExt2());
					prest.setString(7, model.getExt3());
					prest.setString(8, model.getExt4());
					// Every model reaching this point has a non-empty version id because of the
					// loop above, so parameters 9 to 11 are always bound.
					if (!UtilString.isEmpty(model.getPlVersionId())) {
						prest.setString(9, model.getPlVersionId());
						prest.setInt(10, model.getCorrelateType());
						prest.setInt(11, model.isCorrelate() ? 1 : 0);
	                }
					prest.addBatch();

			}
			prest.executeBatch();
			conn.commit();
			// Auto-commit is restored before the connection is handed to DBSql.close.
			conn.setAutoCommit(true);
			for (CoeProcessLevelCorrelateModel model : list) {
				CoeProcessLevelCorrelateCache.getCache().put(model.getPlId(), model);
			}
			return true;
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		} finally {
			DBSql.close(conn, prest, null);
		}
	}

	public List<CoeProcessLevelCorrelateModel> getModelListByRepositoryId(String repositoryId) {
		final String sql = "SELECT * FROM " + entityName() + " WHERE " + "PLID" + "=?";
		return DBSql.query(sql, new rowMapper(), repositoryId);
	}

	/**
	 * The param text is appended verbatim as the WHERE clause, so the caller must pass a complete,
	 * valid SQL condition.
	 */
	public List<CoeProcessLevelCorrelateModel> getByParam(String param){
		String sql="SELECT * FROM "+this.entityName()+" WHERE "+param;
		return DBSql.query(sql, new rowMapper());
	}
	
	public List<CoeProcessLevelCorrelateModel> getModelListByPlVersionId(String versionId) {
		final String sql = "SELECT * FROM " + entityName() + " WHERE " + "PLVERSIONID" + "=?";
		return DBSql.query(sql, new rowMapper(), versionId);
	}

	/**
	 * Returns the first matching row, or null when none matches or the query returns null.
	 */
	public CoeProcessLevelCorrelateModel getModelByPlId(String repositoryId) {
		final String sql = "SELECT * FROM " + entityName() + " WHERE " + "PLID" + "=?";
		List<CoeProcessLevelCorrelateModel> list = DBSql.query(sql, new rowMapper(), repositoryId);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * 根据AWS流程Id查询关联流程级别数据
	 * @param awsId
	 * @return
	 */
	public CoeProcessLevelCorrelateModel queryCorrelateModelyPlAwsId(String awsId) {
		// If several rows share the AWS id, only the first one returned is used.
		final String sql = "SELECT * FROM " + entityName() + " WHERE " + "PLAWSID" + "=?";
		List<CoeProcessLevelCorrelateModel> list = DBSql.query(sql, new rowMapper(), awsId);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public List<CoeProcessLevelCorrelateModel> queryCorrelateModelsyPlAwsId(String plAwsVersionId) {
		final String sql = "SELECT * FROM " + entityName() + " WHERE " + "PLAWSVERSIONID" + "=?";
		return DBSql.query(sql, new rowMapper(), plAwsVersionId);
	}

	public List<CoeProcessLevelCorrelateModel> getCoePalNoDistributionList() {
		// Selects type-1 rows whose flag is 0 or NULL.
		final String sql = "SELECT * FROM " + entityName() + " WHERE " + "CORRELATETYPE" + "=1  AND ("+ "ISCORRELATE" + "=0 OR "+ "ISCORRELATE" + " IS NULL)" ;
		return DBSql.query(sql, new rowMapper());
	}
	
	public List<CoeProcessLevelCorrelateModel> getCoePalNoDistributionListByVersionId(String versionId) {
		String sql = "SELECT * FROM " + entityName() + " WHERE " + "CORRELATETYPE" + "=1  AND ("+ "ISCORRELATE" + "=0 OR "+ "ISCORRELATE" + " IS NULL)  AND " + "PLVERSIONID" + "=?" ;
		return DBSql.query(sql, new rowMapper(),versionId);
	}
	

	public List<CoeProcessLevelCorrelateModel> getCoePalDistributedListByVersionId(String versionId) {
		// Only a flag of exactly 1 matches here. Rows with a NULL flag fall into the
		// not-distributed lists instead, so the two queries split a version's type-1 rows between
		// them.
		String sql = "SELECT * FROM " + entityName() + " WHERE " + "CORRELATETYPE" + "=1  AND "+ "ISCORRELATE" + "=1  AND " + "PLVERSIONID" + "=?" ;
		return DBSql.query(sql, new rowMapper(),versionId);
	}
	
	/**
	 * 根据版本id删除流程级别关联数据
	 * @param plVersionId 版本 ID
	 * @return
	 */
	public int deleteByPlVersionId(String plVersionId) {
		String sql = "DELETE FROM " + entityName() + " WHERE " + "PLVERSIONID" + "=?";
		int r = DBSql.update(sql, plVersionId);
		if(r>0) {
			// The deleted rows are not read back, so cache keys are taken from the repository
			// models with this version id, and each model id is removed as a PLID key.
			List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(plVersionId);
			if(list!=null) {
				for(PALRepositoryModel model : list) {
					CoeProcessLevelCorrelateCache.getCache().remove(model.getId());
				}
			}
		}
		return r;
	}
	
	
	/**
	 * Converts one result row into a model, reading columns by name.
	 */
	private class rowMapper implements RowMapper<CoeProcessLevelCorrelateModel> {

		@Override
		public CoeProcessLevelCorrelateModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			CoeProcessLevelCorrelateModel model = new CoeProcessLevelCorrelateModel();
			model.setWsId(rs.getString("WSID"));
			model.setPlId(rs.getString("PLID"));
			model.setPlVersionId(rs.getString("PLVERSIONID"));
			model.setPlAwsVersionid(rs.getString("PLAWSVERSIONID"));
			model.setPlAwsId(rs.getString("PLAWSID"));
			// getInt returns 0 for NULL, so a NULL type reads as 0 and a NULL flag reads as false.
			model.setCorrelateType(rs.getInt("CORRELATETYPE"));
			model.setCorrelate(rs.getInt("ISCORRELATE")==1);
			model.setExt1(rs.getString("EXT1"));
			model.setExt2(rs.getString("EXT2"));
			model.setExt3(rs.getString("EXT3"));
			model.setExt4(rs.getString("EXT4"));
			return model;
		}

	}

	public void updateExt1ToShow(String plId) {
        String sql = "UPDATE SYS_COE_PAL_CORRELATE set EXT1=?   where PLID=?";
        // Sets EXT1 to the literal "show" on every row with this PLID, then reloads the cache
        // entry from the database.
        Object[] args = { "show", plId };
        int r = DBSql.update(sql, args);
        if (r > 0) {
        	CoeProcessLevelCorrelateModel model = getModelByPlId(plId);
            CoeProcessLevelCorrelateCache.getCache().put(plId, model);
        }	
		
	}
	

}
