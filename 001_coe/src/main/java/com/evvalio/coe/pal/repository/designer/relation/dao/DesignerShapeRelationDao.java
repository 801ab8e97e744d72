/*
 * Maps rows of the SYS_COE_PAL_SHAPE_RELATION table, links from a source shape (FILEID, SHAPEID,
 * ATTRID) to a target shape (RELATIONFILEID, RELATIONSHAPEID), to models, and writes them while
 * keeping DesignerShapeRelationCache in step. Single-row writes go through DBSql with named or
 * positional parameters and update the cache only when a row was affected. Batch methods either
 * open their own connection with auto-commit off, commit, and then touch the cache, or run on a
 * caller's connection and leave commit and cache work to the caller. The uuid batch methods also
 * hand a JSON payload to the cache's replicate call, and call reload after a rollback. Read
 * methods go straight to the database and never consult the cache.
 */
package com.evvalio.coe.pal.repository.designer.relation.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.exception.AWSDataAccessException;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every SQL statement here is built from entityName(), so all reads and writes hit one table; the
 * cache is updated only by the write methods below.
 */
public class DesignerShapeRelationDao extends DaoObject<DesignerShapeRelationModel> {

    @Override
    public String entityName() {
        // Used as the table name in every statement, so renaming the table means changing only
        // this string.
        return "SYS_COE_PAL_SHAPE_RELATION";
    }
    
    @Override
    public RowMapper<DesignerShapeRelationModel> rowMapper() {
        return new Mapper();
    }

    /**
     * Turns one result row into a model; the selects use SELECT *, so every column read here must
     * exist in the table.
     */
    private class Mapper implements RowMapper<DesignerShapeRelationModel> {
        @Override
        public DesignerShapeRelationModel mapRow(ResultSet rset, int rowNum) throws SQLException {
            DesignerShapeRelationModel model = new DesignerShapeRelationModel();
            try {
                model.setId(rset.getString("ID"));
                model.setFileId(rset.getString("FILEID"));
                // SHAPEID, SHAPETEXT, ATTRID, RELATIONSHAPEID and RELATIONSHAPETEXT are read as ""
                // when NULL, but FILEID and RELATIONFILEID stay null, so callers comparing file
                // IDs must allow null.
                model.setShapeId(rset.getString("SHAPEID") == null ? "" : rset.getString("SHAPEID"));
                model.setShapeText(rset.getString("SHAPETEXT") == null ? "" : rset.getString("SHAPETEXT"));
                model.setAttrId(rset.getString("ATTRID") == null ? "" : rset.getString("ATTRID"));
                model.setRelationFileId(rset.getString("RELATIONFILEID"));
                model.setRelationShapeId(rset.getString("RELATIONSHAPEID") == null ? "" : rset.getString("RELATIONSHAPEID"));
                model.setRelationShapeText(rset.getString("RELATIONSHAPETEXT") == null ? "" : rset.getString("RELATIONSHAPETEXT"));
            }catch(Exception e) {
                e.printStackTrace();
            }
            // Any exception from a column read is printed and swallowed, so a half-filled model
            // can be returned instead of the row failing.
            return model;
        }
    }

    @Override
    public int insert(DesignerShapeRelationModel model) throws AWSDataAccessException {
        // A caller-supplied ID is kept; only a null or empty one is replaced by a generated UUID,
        // and the model itself is changed so the caller sees the new ID.
        if(UtilString.isEmpty(model.getId())) {
            model.setId(UUIDGener.getUUID());
        }
        String sql = "INSERT INTO " + entityName() 
                + "(ID, FILEID, SHAPEID, SHAPETEXT, ATTRID, RELATIONFILEID, RELATIONSHAPEID, RELATIONSHAPETEXT)" 
                + "VALUES(:ID, :FILEID, :SHAPEID, :SHAPETEXT, :ATTRID, :RELATIONFILEID, :RELATIONSHAPEID, :RELATIONSHAPETEXT)";
        
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("ID", model.getId());
        paraMap.put("FILEID", model.getFileId());
        // Optional shape fields are stored as "" rather than NULL, which is what deleteByAttrId's
        // "SHAPEID = ''" branch matches; FILEID and RELATIONFILEID are bound as given.
        paraMap.put("SHAPEID", model.getShapeId() == null ? "" : model.getShapeId());
        paraMap.put("SHAPETEXT", model.getShapeText() == null ? "" : model.getShapeText());
        paraMap.put("ATTRID", model.getAttrId() == null ? "" : model.getAttrId());
        paraMap.put("RELATIONFILEID", model.getRelationFileId());
        paraMap.put("RELATIONSHAPEID", model.getRelationShapeId() == null ? "" : model.getRelationShapeId());
        paraMap.put("RELATIONSHAPETEXT", model.getRelationShapeText() == null ? "" : model.getRelationShapeText());
        
        int r = DBSql.update(sql, paraMap);
        // The cache is written only when the insert reports an affected row, so a failed insert
        // leaves the cache untouched.
        if(r > 0) {
            DesignerShapeRelationCache.putModel(model);
        }
        return r;
    }
    
    /**
     * 批量插入, 在独立事务中提交并刷新缓存
     * @param list
     * @return
     */
    public boolean barchInsert(List<DesignerShapeRelationModel> list) {
        // Runs in its own connection with auto-commit off, so either the whole list is committed
        // or, on SQLException, everything is rolled back and false is returned.
        DesignerShapeRelationModel model;
        Connection conn = DBSql.open();
        PreparedStatement prest = null;
        try {
            conn.setAutoCommit(false);
            String sql = "INSERT INTO " + entityName() 
                    + "(ID, FILEID, SHAPEID, SHAPETEXT, ATTRID, RELATIONFILEID, RELATIONSHAPEID, RELATIONSHAPETEXT)" 
                    + "VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
            prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // IDs are bound exactly as the models carry them; unlike insert, no ID is generated
            // here.
            for(int i= 0; i < list.size(); i++) {
                model = list.get(i);
                prest.setString(1, model.getId());
                prest.setString(2, model.getFileId());
                prest.setString(3, model.getShapeId() == null ? "" : model.getShapeId());
                prest.setString(4, model.getShapeText() == null ? "" : model.getShapeText());
                prest.setString(5, model.getAttrId() == null ? "" : model.getAttrId());
                prest.setString(6, model.getRelationFileId());
                prest.setString(7, model.getRelationShapeId() == null ? "" : model.getRelationShapeId());
                prest.setString(8, model.getRelationShapeText() == null ? "" : model.getRelationShapeText());
                prest.addBatch();
            }
            prest.executeBatch();
            // Commit comes before the cache loop, so the cache never holds rows that were rolled
            // back.
            conn.commit();
            //刷新缓存
            for(DesignerShapeRelationModel m : list) {
                DesignerShapeRelationCache.putModel(m);
            }
            return true;
        } catch (SQLException e) {
            try {
                // After a rollback no cache entry is written and the method falls through to
                // return false.
                conn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            DBSql.close(conn, prest, null);
        }
        return false;
    }
    
    /**
     * 批量插入
     * @param list
     * @return
     */
    public boolean batchInsert(Connection conn, PreparedStatement prest, List<DesignerShapeRelationModel> list) {
        // A null or empty list returns false, the same value as a failed batch, so callers cannot
        // tell the two apart from the result.
        if(list == null || list.size() == 0) {
            return false;
        }
        DesignerShapeRelationModel model;
        try {
            String sql = "INSERT INTO " + entityName() 
                    + "(ID, FILEID, SHAPEID, SHAPETEXT, ATTRID, RELATIONFILEID, RELATIONSHAPEID, RELATIONSHAPETEXT)" 
                    + "VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
            // The prest argument is overwritten with a new statement, and that statement is closed
            // in finally; the caller's connection is not committed, rolled back or closed here,
            // and the cache is not touched.
            prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for(int i= 0; i < list.size(); i++) {
                model = list.get(i);
                prest.setString(1, model.getId());
                prest.setString(2, model.getFileId());
                prest.setString(3, model.getShapeId() == null ? "" : model.getShapeId());
                prest.setString(4, model.getShapeText() == null ? "" : model.getShapeText());
                prest.setString(5, model.getAttrId() == null ? "" : model.getAttrId());
                prest.setString(6, model.getRelationFileId());
                prest.setString(7, model.getRelationShapeId() == null ? "" : model.getRelationShapeId());
                prest.setString(8, model.getRelationShapeText() == null ? "" : model.getRelationShapeText());
                prest.addBatch();
            }
            prest.executeBatch();
            // The caller must commit its own connection and then call refreshCache with the same
            // list to bring the cache in line.
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Only the statement is closed, so the caller's connection stays open for further work
            // in the same transaction.
            try {
                if(prest != null) {
                    prest.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    public void refreshCache(List<DesignerShapeRelationModel> list) {
        // Puts every model of the list into the cache, for use after a caller has committed
        // batchInsert; null is a no-op.
        if(list == null) {
            return;
        }
        for(DesignerShapeRelationModel m : list) {
            DesignerShapeRelationCache.putModel(m);
        }
    }
    
    
    @Override
    public int update(DesignerShapeRelationModel model) throws AWSDataAccessException {
        String sql = "UPDATE " + entityName() + " SET FILEID = :FILEID, SHAPEID = :SHAPEID, SHAPETEXT = :SHAPETEXT, "
                + "ATTRID = :ATTRID, RELATIONFILEID = :RELATIONFILEID, RELATIONSHAPEID = :RELATIONSHAPEID, "
                + "RELATIONSHAPETEXT = :RELATIONSHAPETEXT WHERE ID = :ID";
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("ID", model.getId());
        paraMap.put("FILEID", model.getFileId());
        paraMap.put("SHAPEID", model.getShapeId() == null ? "" : model.getShapeId());
        paraMap.put("SHAPETEXT", model.getShapeText() == null ? "" : model.getShapeText());
        paraMap.put("ATTRID", model.getAttrId() == null ? "" : model.getAttrId());
        // Unlike insert, update also turns a null RELATIONFILEID into "", while FILEID is still
        // bound as given; rows are matched only by ID.
        paraMap.put("RELATIONFILEID", model.getRelationFileId() == null ? "" : model.getRelationFileId());
        paraMap.put("RELATIONSHAPEID", model.getRelationShapeId() == null ? "" : model.getRelationShapeId());
        paraMap.put("RELATIONSHAPETEXT", model.getRelationShapeText() == null ? "" : model.getRelationShapeText());
        int r = DBSql.update(sql, paraMap);
        if(r > 0) {
            DesignerShapeRelationCache.putModel(model);
        }
        return r;
    }
    
    /**
     * 根据文件FILEID和图形SHAPEID更新图形名称
     * @param fileId
     * @param shapeId
     * @param shapeText
     * @return
     */
    public int updateByShapeId(String fileId, String shapeId, String shapeText) {
        String sql = "UPDATE " + entityName() + " SET SHAPETEXT = ? WHERE FILEID = ? AND SHAPEID = ?";
        // Renames every relation whose source is this file and shape, then patches the cache
        // whatever the affected-row count was.
        int r = DBSql.update(sql, shapeText, fileId, shapeId);
        //更新缓存
        Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getCache().iterator();
        // Walks the whole cache, not an index; a null fileId or shapeId throws
        // NullPointerException at the equals calls below.
        while(iter.hasNext()) {
            DesignerShapeRelationModel model = iter.next();
            // Matching models are changed in place and then put back, so the cache copy follows
            // the new SHAPETEXT.
            if(fileId.equals(model.getFileId()) && shapeId.equals(model.getShapeId())) {
                model.setShapeText(shapeText);
                DesignerShapeRelationCache.putModel(model);
            }
        }
        return r;
    }
    
    /**
     * 根据关联文件和关联图形更新关联图形名称
     * @param relationFileId
     * @param relationShapeId
     * @param relatinShapeText
     * @return
     */
    public int updateByRelationShapeId(String relationFileId, String relationShapeId, String relatinShapeText) {
        String sql = "UPDATE " + entityName() + " SET RELATIONSHAPETEXT = ? WHERE RELATIONFILEID = ? AND RELATIONSHAPEID = ?";
        // Mirror of updateByShapeId on the target side: rows are matched on RELATIONFILEID and
        // RELATIONSHAPEID and only RELATIONSHAPETEXT changes.
        int r = DBSql.update(sql, relatinShapeText, relationFileId, relationShapeId);
        Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getCache().iterator();
        while(iter.hasNext()) {
            DesignerShapeRelationModel model = iter.next();
            // Null entries from the cache iterator are skipped here before the equals checks.
            if(model == null) {
            	continue;
            }
            if(relationFileId.equals(model.getRelationFileId()) && relationShapeId.equals(model.getRelationShapeId())) {
                model.setRelationShapeText(relatinShapeText);
                DesignerShapeRelationCache.putModel(model);
            }
        }
        return r;
    }
    
    public int deleteById(String id) {
        String sql = "DELETE FROM " + entityName() + " WHERE ID = ?";
        // Cache removal is tied to an affected row, so deleting an unknown ID leaves the cache as
        // it was.
        int r = DBSql.update(sql, id);
        if(r > 0) {
            DesignerShapeRelationCache.removeById(id);
        }
        return r;
    }
    
    public int deleteByIds(List<String> ids) {
        StringBuilder removeIds = new StringBuilder();
        // A null or empty list returns 0 before any SQL is built, so "IN ()" is never sent.
        if(ids == null || ids.size() <= 0) {
        	return 0;
        }
        // One placeholder per ID: for three IDs this yields "?,?,?," and the trailing comma is cut
        // below, giving "IN(?,?,?)".
        for(String id : ids) {
            removeIds.append("?,");
        }
        String removeId = removeIds.toString();
        if(removeId.length() > 0) {
        	removeId = removeId.substring(0, removeId.length() - 1);
        }
        String sql = "DELETE FROM " + entityName() + " WHERE ID IN("+removeId+")";
        // The IDs are bound positionally in list order; all listed IDs leave the cache once any
        // row was deleted.
        int r = DBSql.update(sql, ids.toArray());
        if(r > 0) {
            for(String id : ids) {
                DesignerShapeRelationCache.removeById(id);
            }
        }
        return r;
    }
    
    public int deleteByFileId(String fileId) {
        // Removes every relation where the file is either the source or the target, binding the
        // same fileId to both placeholders.
        String sql = "DELETE FROM " + entityName() + " WHERE FILEID = ? OR RELATIONFILEID = ?";
        int r = DBSql.update(sql, fileId, fileId);
        //删除缓存中的数据
        Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getCache().iterator();
        while(iter.hasNext()) {
            DesignerShapeRelationModel model = iter.next();
            // The cache pass mirrors the OR in the SQL, dropping a model when the file matches
            // either side.
            if(fileId.equals(model.getFileId())) {
                DesignerShapeRelationCache.removeById(model.getId());
            } else if(fileId.equals(model.getRelationFileId())) {
                DesignerShapeRelationCache.removeById(model.getId());
            }
        }
        return r;
    }
    
    /**
     * 根据关联图形ID删除关联数据
     * @param relationShapeId
     * @return
     */
    public int deleteByRelationShapeId(String relationShapeId) {
        String sql = "DELETE FROM " + entityName() + " WHERE  RELATIONSHAPEID = ?";
        // Matches only RELATIONSHAPEID, with no file condition, so target shapes with the same ID
        // in different files are all deleted.
        int r = DBSql.update(sql, relationShapeId);
        //更新缓存
        Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getCache().iterator();
        while(iter.hasNext()) {
            DesignerShapeRelationModel model = iter.next();
            if(relationShapeId.equals(model.getRelationShapeId())) {
                DesignerShapeRelationCache.removeById(model.getId());
            }
        }
        return r;
    }
    
    //删除该图形作为源或关联目标的两边关联数据
    public int deleteByShapeId(String fileId, String shapeId) {
        String sql = "DELETE FROM " + entityName() + " WHERE (FILEID = ? AND SHAPEID = ?) OR (RELATIONFILEID = ? AND RELATIONSHAPEID = ?)";
        // A shape is matched on both sides: as the source (FILEID, SHAPEID) or as the target
        // (RELATIONFILEID, RELATIONSHAPEID), the same four values bound twice.
        int r = DBSql.update(sql, fileId, shapeId, fileId, shapeId);
        //删除缓存中的数据
        Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getCache().iterator();
        while(iter.hasNext()) {
            DesignerShapeRelationModel model = iter.next();
            // A model matching on the source side is removed and the loop moves on, so it is never
            // tested again as a target.
            if(fileId.equals(model.getFileId()) && shapeId.equals(model.getShapeId())) {
                DesignerShapeRelationCache.removeById(model.getId());
                continue;
            } else if(fileId.equals(model.getRelationFileId()) && shapeId.equals(model.getRelationShapeId())) {
                DesignerShapeRelationCache.removeById(model.getId());
            }
        }
        return r;
    }
    
    /**
     * 删除依附属性的关联数据
     * @param fileId
     * @param shapeId
     * @param attrId
     * @return
     */
    public int deleteByAttrId(String fileId, String shapeId, String attrId) {
        // Deletes the relations hanging off one attribute of a file; the shape condition is added
        // below depending on whether shapeId is given.
        String sql = "DELETE FROM " + entityName() + " WHERE FILEID = :fileId AND ATTRID = :attrId";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("fileId", fileId);
        param.put("attrId", attrId);
        // With a shapeId, only that shape's rows go; for example shapeId "s1" adds "AND SHAPEID =
        // :shapeId" bound to "s1".
        if(!UtilString.isEmpty(shapeId)) {
            sql += " AND SHAPEID = :shapeId";
            param.put("shapeId", shapeId);
        } else {
            // With no shapeId, the attribute belongs to the file itself, so only rows with no
            // shape are removed, whether stored as NULL or as "".
            sql += " AND (SHAPEID IS NULL OR SHAPEID = '') ";
        }
        int r = DBSql.update(sql, param);
        
        //刷新缓存
        Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getByAttrId(fileId, shapeId, attrId);
        // Matching IDs are gathered first and removed after the loop, so nothing is removed from
        // the cache while its iterator is still open.
        List<String> ids = new ArrayList<String>();
        while(iter.hasNext()) {
            DesignerShapeRelationModel model = iter.next();
            // The models returned by getByAttrId are checked again against fileId, attrId and the
            // same empty-or-equal shapeId rule the SQL used.
            if(fileId.equals(model.getFileId()) && attrId.equals(model.getAttrId())) {
                if(UtilString.isEmpty(shapeId)) {
                    if(model.getShapeId() == null || "".equals(model.getShapeId())) {
                        ids.add(model.getId()); 
                    }
                } else if(shapeId.equals(model.getShapeId())) {
                    ids.add(model.getId());
                }
            }
        }
        // Cache entries are removed regardless of the affected-row count r.
        int len = ids.size();
        for(int i= 0; i< len; i++) {
            DesignerShapeRelationCache.removeById(ids.get(i));
        }
        return r;
    }
    
    public int[] batchDelete(final List<Map<String, String>> list) {
    	Connection conn = DBSql.open();
    	int[] resultNum = null;
    	try {
    		conn.setAutoCommit(false);
    		// SHAPEID is compared with "=", so an entry whose shapeId is null matches no row under
    		// SQL equality.
    		String sql = "DELETE FROM " + entityName() + " WHERE FILEID = ? AND ATTRID = ? AND SHAPEID = ? ";
    		resultNum = DBSql.batch(conn, sql, new BatchPreparedStatementSetter() {
				
				@Override
				public void setValues(PreparedStatement prest, int paramInt) throws SQLException {
					// Each batch row reads the keys "fileId", "attrId" and "shapeId" from the map
					// at the same index in the list.
					Map<String, String> map = list.get(paramInt);
					prest.setString(1, map.get("fileId"));
					prest.setString(2, map.get("attrId"));
					prest.setString(3, map.get("shapeId"));
				}
				
				@Override
				public int getBatchSize() {
					return list.size();
				}
			});
    		
    		// The cache is cleaned only after commit; on SQLException the rollback runs and the
    		// cache keeps its entries.
    		conn.commit();
    		// For every map, cached models are removed using the same rule as deleteByAttrId: an
    		// empty shapeId removes models whose shape ID is null or "".
    		if(list != null && list.size() > 0) {
    			for(Map<String, String> map : list) {
    				String fileId = map.get("fileId");
    				String shapeId= map.get("shapeId");
    				String attrId = map.get("attrId");
    				//刷新缓存
    		        Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getByAttrId(fileId, shapeId, attrId);
    		        List<String> ids = new ArrayList<String>();
    		        while(iter.hasNext()) {
    		            DesignerShapeRelationModel model = iter.next();
    		            if(fileId.equals(model.getFileId()) && attrId.equals(model.getAttrId())) {
    		                // A null fileId or attrId in a map throws NullPointerException at the
    		                // equals calls above, after the delete has been committed.
    		                if(UtilString.isEmpty(shapeId)) {
    		                    if(model.getShapeId() == null || "".equals(model.getShapeId())) {
    		                        ids.add(model.getId()); 
    		                    }
    		                } else if(shapeId.equals(model.getShapeId())) {
    		                    ids.add(model.getId());
    		                }
    		            }
    		        }
    		        int len = ids.size();
    		        for(int i= 0; i< len; i++) {
    		            DesignerShapeRelationCache.removeById(ids.get(i));
    		        }
    			}
    		}
    	} catch(SQLException e) {
    		try {
				// After rollback the method still returns resultNum, which stays null because the
				// exception came before or inside DBSql.batch.
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
    	} finally {
    		DBSql.close(conn);
    	}
    	// Holds what DBSql.batch returned on success and null on failure, so callers must check
    	// for null.
    	return resultNum;
    }
    
    public List<DesignerShapeRelationModel> getModelListByRelationFileId(String relationFileId, String shapeId, String attrId) {
        // Placeholders are filled in SQL order, shapeId first and then relationFileId, even though
        // the parameters are declared the other way round.
        StringBuilder sql = new StringBuilder("SELECT * FROM " + entityName() + " WHERE SHAPEID=? AND RELATIONFILEID=?");
        // A null or empty attrId leaves ATTRID out, so relations of any attribute are returned.
        if(attrId != null && !"".equals(attrId)) {
        	sql.append(" AND ATTRID=?");
        	return DBSql.query(sql.toString(), rowMapper(), shapeId, relationFileId, attrId);
        } else {
        	return DBSql.query(sql.toString(), rowMapper(), shapeId, relationFileId);
        }
    }
    
    public List<DesignerShapeRelationModel> getModelListByRelationShapeId(String fileId, String relationShapeId) {
        // Finds relations in one source file pointing at the given target shape; binding order
        // follows the SQL, relationShapeId first.
        StringBuilder sql = new StringBuilder("SELECT * FROM " + entityName() + " WHERE RELATIONSHAPEID=? AND FILEID=?");
        return DBSql.query(sql.toString(), rowMapper(), relationShapeId, fileId);
    }
    
    public List<DesignerShapeRelationModel> getModelListByRelationShapeId(String relationShapeId) {
        // No file filter, so same-named target shapes across all files are returned.
        String sql = "SELECT * FROM " + entityName() + " WHERE RELATIONSHAPEID=?";
        return DBSql.query(sql, rowMapper(), relationShapeId);
    }
    
    public List<DesignerShapeRelationModel> getModelListByShapeId(String shapeId) {
        // No file filter; every relation whose source shape has this ID is returned.
        String sql = "SELECT * FROM " + entityName() + " WHERE SHAPEID=?";
        return DBSql.query(sql, rowMapper(), shapeId);
    }
    
    public List<DesignerShapeRelationModel> getModelListByShapeIds(String shapeIds) {
        // A null or blank string returns a new empty list without querying, so "IN ()" is never
        // built.
        if(shapeIds == null || shapeIds.trim().length() == 0) {
            return new ArrayList<DesignerShapeRelationModel>();
        }
        // The limit -1 keeps empty pieces: "a,,b" gives three IDs, the middle one "" is bound and
        // matches only rows with an empty SHAPEID.
        String[] ids = shapeIds.split(",", -1);
        StringBuilder sql = new StringBuilder("SELECT * FROM " + entityName() + " WHERE SHAPEID in (");
        List<Object> args = new ArrayList<Object>();
        for(int i = 0; i < ids.length; i++) {
            sql.append(i == 0 ? "?" : ",?");
            // Each piece is bound as its own parameter after unquoteId, so quoted lists such as
            // "'a','b'" and plain "a,b" give the same query.
            args.add(unquoteId(ids[i]));
        }
        sql.append(")");
        return DBSql.query(sql.toString(), rowMapper(), args.toArray());
    }
    
    private static String unquoteId(String id) {
        String s = id.trim();
        // Strips one pair of surrounding single quotes and turns doubled quotes back into one:
        // "'x''y'" becomes "x'y"; a lone "'" is kept as is because its length is below 2.
        if(s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
            s = s.substring(1, s.length() - 1).replace("''", "'");
        }
        return s;
    }
    
    public List<DesignerShapeRelationModel> getModelListByFileId(String fileId) {
        // Returns only relations where the file is the source; relations pointing into the file
        // are not included.
        String sql = "SELECT * FROM " + entityName() + " WHERE FILEID=?";
        return DBSql.query(sql, rowMapper(), fileId);
    }
    
    public List<DesignerShapeRelationModel> getModelListByShapeIdAndRelationShapeId(String fileId, String shapeId, String relationShapeIds) {
        StringBuilder sql = new StringBuilder("SELECT * FROM " + entityName() + " WHERE ");
        Map<String, Object> param = new HashMap<String, Object>();
        // An empty fileId drops the FILEID clause; the trailing "AND" is always completed by the
        // SHAPEID clause appended next.
        if(!UtilString.isEmpty(fileId)) {
            sql.append(" FILEID=:fileId AND");
            param.put("fileId", fileId);
        }
        if(!UtilString.isEmpty(shapeId)) {
            sql.append(" SHAPEID=:shapeId");
            param.put("shapeId", shapeId);
        } else {
            // An empty shapeId is bound as "" and also matches NULL, covering both ways a missing
            // shape is stored.
            sql.append(" (SHAPEID=:shapeId OR SHAPEID IS NULL)");
            param.put("shapeId", "");
        }
        if(relationShapeIds != null && !"".equals(relationShapeIds)) {
        	//逗号分隔的关联图形ID, 每个作为单独的参数绑定
        	String[] relationIds = relationShapeIds.split(",", -1);
        	// The comma-separated IDs become named parameters: "x,y" yields "IN
        	// (:relationShapeId0,:relationShapeId1)" bound to "x" and "y".
        	sql.append(" AND RELATIONSHAPEID IN (");
        	for(int i = 0; i < relationIds.length; i++) {
        		// The index suffix keeps names unique, so any number of IDs can be bound in the
        		// same parameter map as fileId and shapeId.
        		sql.append(i == 0 ? "" : ",").append(":relationShapeId").append(i);
        		param.put("relationShapeId" + i, relationIds[i]);
        	}
        	sql.append(")");
        }
        return DBSql.query(sql.toString(), param, rowMapper());
    }
    
	public List<DesignerShapeRelationModel> getModelListByShapeIdAndRelationShapeId(String shapeId, String relationShapeIds) {
        // Same as the overload above without the file filter, so matching shapes in every file are
        // returned.
        StringBuilder sql = new StringBuilder("SELECT * FROM " + entityName() + " WHERE ");
        Map<String, Object> param = new HashMap<String, Object>();
        if(!UtilString.isEmpty(shapeId)) {
            sql.append(" SHAPEID=:shapeId");
            param.put("shapeId", shapeId);
        } else {
            // As above, an empty shapeId matches rows whose SHAPEID is "" or NULL.
            sql.append(" (SHAPEID=:shapeId OR SHAPEID IS NULL)");
            param.put("shapeId", "");
        }
        if(relationShapeIds != null && !"".equals(relationShapeIds)) {
        	//逗号分隔的关联图形ID, 每个作为单独的参数绑定
        	String[] relationIds = relationShapeIds.split(",", -1);
        	sql.append(" AND RELATIONSHAPEID IN (");
        	for(int i = 0; i < relationIds.length; i++) {
        		sql.append(i == 0 ? "" : ",").append(":relationShapeId").append(i);
        		param.put("relationShapeId" + i, relationIds[i]);
        	}
        	sql.append(")");
        }
        return DBSql.query(sql.toString(), param, rowMapper());
    }
	
    //按给定条件查询关联数据, 空条件不参与过滤
    public List<DesignerShapeRelationModel> query(String fileId, String shapeId, String attrId, String relationFileId, String relationShapeId) {
        // "1=1" lets every later clause start with " AND", whichever conditions are present.
        StringBuilder sql = new StringBuilder("SELECT * FROM " + entityName() + " WHERE 1=1");
        List<Object> args = new ArrayList<Object>();
        if(fileId != null && !"".equals(fileId)) {
            sql.append(" AND FILEID=?");
            args.add(fileId);
        }
        // shapeId is filtered whenever it is not null, so "" is a real filter that matches only
        // rows with SHAPEID equal to "", not NULL ones.
        if(shapeId != null) {
            sql.append(" AND SHAPEID=?");
            args.add(shapeId);
        }
        if(attrId != null && !"".equals(attrId)) {
            sql.append(" AND ATTRID=?");
            args.add(attrId);
        }
        if(relationFileId != null && !"".equals(relationFileId)) {
            sql.append(" AND RELATIONFILEID=?");
            args.add(relationFileId);
        }
        if(relationShapeId != null && !"".equals(relationShapeId)) {
            sql.append(" AND RELATIONSHAPEID=?");
            args.add(relationShapeId);
        }
        return DBSql.query(sql.toString(), rowMapper(), args.toArray());
    }
    
    /**
     * 批量更新图形名称, 更新本地缓存后广播到集群
     * @param uuid
     * @param updateMap
     */
    public void batchUpdateByShapeId(String uuid, Map<String, String> updateMap) {
        DesignerShapeRelationModel model;
        Connection conn = DBSql.open();
        PreparedStatement prest = null;
        try {
            conn.setAutoCommit(false);
            // uuid is bound as FILEID, and each map entry is one batch row: key is the shape ID,
            // value the new text, so {"s1":"Start"} sets SHAPETEXT to "Start" where FILEID is uuid
            // and SHAPEID is "s1".
            String sql = "UPDATE " + entityName() + " SET SHAPETEXT = ? WHERE FILEID = ? AND SHAPEID = ?";
            prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Both loops walk updateMap.keySet(), so the batch and the cache pass cover the same
            // shapes.
            for(String shapeId : updateMap.keySet()) {
                prest.setString(1, updateMap.get(shapeId));
                prest.setString(2, uuid);
                prest.setString(3, shapeId);
                prest.addBatch();
            }
            prest.executeBatch();
            conn.commit();
            
            //更新缓存
            for(String shapeId : updateMap.keySet()) {
                // The cached models for each shape are changed in place and put back by ID with
                // the flag false.
                Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getByShapeId(uuid, shapeId);
                while(iter.hasNext()) {
                    model = iter.next();
                    model.setShapeText(updateMap.get(shapeId));
                    // The cache is written only after commit, so it never shows text that was
                    // rolled back.
                    DesignerShapeRelationCache.getCache().put(model.getId(), model, false);
                }
            }
            //广播
            JSONObject object = new JSONObject();
            // The payload carries uuid and the whole updateMap serialized as a JSON string under
            // "updateMap", sent to replicate with the key "update".
            object.put("uuid", uuid);
            object.put("updateMap", JSONObject.toJSONString(updateMap));
            // Replicated only on success; after an SQLException no payload is sent.
            DesignerShapeRelationCache.getCache().replicate("update", object);
        } catch (SQLException e) {
            try {
                // On failure the cache is reloaded as a whole; if rollback itself throws, the
                // reload is skipped.
                conn.rollback();
                //重新整体加载
                DesignerShapeRelationCache.getCache().reload();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                if(prest != null) {
                    prest.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Called after the explicit close of prest above, with the same statement, to release
            // the connection.
            DBSql.close(conn, prest, null);
        }
    }
    
    public void batchUpdateByRelationShapeId(String uuid, Map<String, String> updateMap) {
        DesignerShapeRelationModel model;
        Connection conn = DBSql.open();
        PreparedStatement prest = null;
        try {
            conn.setAutoCommit(false);
            // Target-side twin of batchUpdateByShapeId: uuid is bound as RELATIONFILEID and each
            // key as RELATIONSHAPEID.
            String sql = "UPDATE " + entityName() + " SET RELATIONSHAPETEXT = ? WHERE RELATIONFILEID = ? AND RELATIONSHAPEID = ?";
            prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            for(String shapeId : updateMap.keySet()) {
                prest.setString(1, updateMap.get(shapeId));
                // The map values become RELATIONSHAPETEXT, one batch row per key.
                prest.setString(2, uuid);
                prest.setString(3, shapeId);
                prest.addBatch();
            }
            prest.executeBatch();
            conn.commit();
            
            //更新缓存
            for(String shapeId : updateMap.keySet()) {
                Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getByRelationShapeId(uuid, shapeId);
                while(iter.hasNext()) {
                    model = iter.next();
                    model.setRelationShapeText(updateMap.get(shapeId));
                    DesignerShapeRelationCache.getCache().put(model.getId(), model, false);
                }
            }
            //广播
            JSONObject object = new JSONObject();
            object.put("uuid", uuid);
            object.put("updateMap", JSONObject.toJSONString(updateMap));
            // Uses the key "updateRelation" with the same uuid and updateMap payload shape as the
            // source-side update.
            DesignerShapeRelationCache.getCache().replicate("updateRelation", object);
        } catch (SQLException e) {
            try {
                // As in the source-side update, the rollback is followed by a full cache reload.
                conn.rollback();
                //重新整体加载
                DesignerShapeRelationCache.getCache().reload();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                if(prest != null) {
                    prest.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            DBSql.close(conn, prest, null);
        }
    }
    
    public void batchDeleteByShapeId(String uuid, Map<String, String> deleteMap) {
        Connection conn = DBSql.open();
        PreparedStatement prest = null;
        try {
            conn.setAutoCommit(false);
            // Each key is deleted as source and as target within this file, the same rule as
            // deleteByShapeId; the map values are never read.
            String sql = "DELETE FROM " + entityName() + " WHERE (FILEID = ? AND SHAPEID = ?) OR (RELATIONFILEID = ? AND RELATIONSHAPEID = ?)";
            prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // uuid goes to both FILEID and RELATIONFILEID, and the key to both SHAPEID and
            // RELATIONSHAPEID.
            for(String shapeId : deleteMap.keySet()) {
                prest.setString(1, uuid);
                prest.setString(2, shapeId);
                prest.setString(3, uuid);
                prest.setString(4, shapeId);
                prest.addBatch();
            }
            prest.executeBatch();
            conn.commit();
            
            //更新缓存
            for(String shapeId : deleteMap.keySet()) {
                // First removes cached models where the shape is the source, using remove with the
                // flag false.
                Iterator<DesignerShapeRelationModel> iter2 = DesignerShapeRelationCache.getByShapeId(uuid, shapeId);
                while(iter2.hasNext()) {
                    DesignerShapeRelationModel model = iter2.next();
                    DesignerShapeRelationCache.getCache().remove(model.getId() ,false);
                }
                
                // Then removes cached models where the shape is the target, matching the second
                // half of the SQL OR.
                Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getByRelationShapeId(uuid, shapeId);
                while(iter.hasNext()) {
                    DesignerShapeRelationModel model = iter.next();
                    DesignerShapeRelationCache.getCache().remove(model.getId(), false);
                }
            }
            //广播
            JSONObject object = new JSONObject();
            object.put("uuid", uuid);
            object.put("deleteMap", JSONObject.toJSONString(deleteMap));
            // Sent under "delete" with uuid and deleteMap as a JSON string, after the local cache
            // has been cleaned.
            DesignerShapeRelationCache.getCache().replicate("delete", object);
        } catch (SQLException e) {
            try {
                // On failure the rollback is followed by a full reload of the cache.
                conn.rollback();
                //重新整体加载
                DesignerShapeRelationCache.getCache().reload();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                if(prest != null) {
                    prest.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            DBSql.close(conn, prest, null);
        }
    }
    
    public int deleteById(Connection conn, PreparedStatement prest, String id) {
        // -1 is returned for a null or empty ID and again on SQLException, while 0 means the ID
        // had no row.
        if(UtilString.isEmpty(id)) return -1;
        String sql = "DELETE FROM "+ entityName() + " WHERE ID=?";
        try {
            // The prest argument is replaced and closed in finally; the caller's connection is
            // neither committed nor closed, and the cache is not touched.
            prest = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            prest.setString(1, id);
            return prest.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if(prest != null) {
                    prest.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an SQLException; the cache counterpart for this method is
        // removeCacheByIds.
        return -1;
    }
    
    /**
     * Removes the given IDs from the cache with the single-argument remove, not the remove(id,
     * false) used by the batch methods; a null list is a no-op.
     */
    public void removeCacheByIds(List<String> list) {
        if(list != null) {
            for(String id : list) {
                // No database access here; it pairs with deleteById(Connection, ...) once the
                // caller has committed.
                DesignerShapeRelationCache.getCache().remove(id);
            }
        }
    }
    
}
