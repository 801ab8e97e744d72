/*
 * Reads and writes rows of SYS_COE_PAL_UPFILE. Each row records a stored file attached either to a
 * whole repository entry (type "f") or to one shape (type "s"). Single inserts go through DBSql
 * with a column map. Batch inserts run in one JDBC transaction. Search and delete methods append a
 * caller's where fragment after "where 1 = 1", so a fragment must start with " and" and its ?
 * markers must match the params in order. A failed query is printed and gives an empty list or
 * null instead of an exception.
 */
package com.evvalio.coe.pal.repository.upfile.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.exception.AWSDataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpFileDao {
	/**
	 * Returns the row count that DBSql reports for the insert. Callers treat a value above zero as
	 * success.
	 */
	public int create(UpfileModel model) {		
		int result = 0;
		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("ID", model.getUuid());
		paraMap.put("PALREPOSITORYID", model.getPl_uuid());
		paraMap.put("SHAPEID", model.getShape_uuid());
		paraMap.put("FILENAME", model.getFileName());		
		paraMap.put("DOWNLOAD", model.getDownload());
		paraMap.put("FILETYPE", model.getType());
		paraMap.put("CREATEUSER", model.getCreateUser());
		paraMap.put("CREATETIME", model.getCreateTime());		
		String sql = DBSql.getInsertStatement("SYS_COE_PAL_UPFILE",paraMap);
		result = DBSql.update(sql.toString(), paraMap);		
		return result;
	}
	
	/**
	 * 批量插入
	 */
	public boolean batchInsert(List<UpfileModel> list) {
		Connection conn = DBSql.open();
		PreparedStatement prest = null;
		try {
			// Auto-commit is turned off so the whole batch commits or rolls back together. On an
			// SQL error the method rolls back and returns false, and the connection is closed in
			// every case.
			conn.setAutoCommit(false);
			String sql = "insert into SYS_COE_PAL_UPFILE(ID,PALREPOSITORYID,SHAPEID,FILETYPE,FILENAME,DOWNLOAD,CREATEUSER,CREATETIME) VALUES(?,?,?,?,?,?,?,?)";
			prest = conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			for(int i=0;i<list.size();i++) {
				UpfileModel model = list.get(i);
				prest.setString(1,model.getUuid());
				prest.setString(2,model.getPl_uuid());
				prest.setString(3, model.getShape_uuid());
				prest.setString(4, model.getType());	
				prest.setString(5, model.getFileName());
				prest.setInt(6,model.getDownload());
				prest.setString(7,model.getCreateUser());
				prest.setTimestamp(8,model.getCreateTime());
				prest.addBatch();
			}
			prest.executeBatch();
			conn.commit();
			return true;
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally {
			DBSql.close(conn, prest, null);
		}
		return false;
	}	
	
	/**
	 * Passes no parameters, so the fragment must hold no ? markers.
	 */
	public List<UpfileModel> search(String sqlWhere) {
		return this.search(sqlWhere, new Object[0]);
	}
	
	public List<UpfileModel> search(String sqlWhere, Object... params) {
		StringBuffer sql = new StringBuffer();	
		// The fragment is appended as given, e.g. " AND PALREPOSITORYID=?" makes "select * from
		// SYS_COE_PAL_UPFILE where 1 = 1  AND PALREPOSITORYID=?".
		sql.append("select * from ").append("SYS_COE_PAL_UPFILE").append(" where 1 = 1 ").append(sqlWhere);
		try {
			return DBSql.query(sql.toString(), new UpfileModelMapper(), params);
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return new ArrayList<UpfileModel>();
	}
	
	/**
	 * Fills every column, including creator and time. A read error is printed, and the fields
	 * after the failing column stay unset.
	 */
	private class UpfileModelMapper implements RowMapper<UpfileModel> {				
		public UpfileModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			UpfileModel model = new UpfileModel();
			try {
				model.setUuid(rs.getString("ID"));
				model.setPl_uuid(rs.getString("PALREPOSITORYID"));
				model.setShape_uuid(rs.getString("SHAPEID"));
				model.setType(rs.getString("FILETYPE"));
				model.setFileName(rs.getString("FILENAME"));
				model.setCreateUser(rs.getString("CREATEUSER"));
				model.setCreateTime(rs.getTimestamp("CREATETIME"));
				model.setDownload(rs.getInt("DOWNLOAD"));
			}catch (SQLException e) {
				e.printStackTrace();
			}
			return model;
		}
	}
	
	/**
	 * Unlike the row mapper, this does not read CREATEUSER or CREATETIME, so those fields keep
	 * their defaults.
	 */
	public UpfileModel record2Model(ResultSet rs) {
		UpfileModel model = new UpfileModel();
		try {
			model.setUuid(rs.getString("ID"));
			model.setPl_uuid(rs.getString("PALREPOSITORYID"));
			model.setShape_uuid(rs.getString("SHAPEID"));
			model.setType(rs.getString("FILETYPE"));
			model.setFileName(rs.getString("FILENAME"));
			model.setDownload(rs.getInt("DOWNLOAD"));
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	public int delete(String uuid) {
		int result = 0;
		StringBuffer sql = new StringBuffer();	
		sql.append("delete from ").append("SYS_COE_PAL_UPFILE").append(" where id = ?");
		result = DBSql.update(sql.toString(), new Object[] { uuid });			
		return result;
	}
	
	public int deleteByShape(String sqlWhere) {
		int result = 0;
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append("SYS_COE_PAL_UPFILE").append(" where 1 = 1 ").append(sqlWhere);
		// Runs without bound parameters, so any values must already be part of the fragment.
		result = DBSql.update(sql.toString());	
		return result;
	}
	
	public int deleteByShape(String sqlWhere, Object... params) {
		int result = 0;
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append("SYS_COE_PAL_UPFILE").append(" where 1 = 1 ").append(sqlWhere);
		result = DBSql.update(sql.toString(), params);	
		return result;
	}
	
	public UpfileModel get(String uuid) {		
		List<UpfileModel> search;
		try {
			search = DBSql.query("select * from SYS_COE_PAL_UPFILE where id = ?", new UpfileModelMapper(), uuid);
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
			search = new ArrayList<UpfileModel>();
		}
		// Returns null when no row matches or the query failed, and the first row when several
		// match.
		return search.size() == 0? null : search.get(0);
	}
	
	public List<UpfileModel> searchByRepositoryId(String repositoryId) {
		return this.search(" AND PALREPOSITORYID=?", repositoryId);
	}
	
	/**
	 * @param type s:shape,f:file
	 */
	public List<UpfileModel> searchByRepositoryId(String repositoryId,String type) {
		// The FILETYPE filter is added only for a non-empty type, so an empty type returns both
		// file and shape rows of the repository.
		StringBuffer sqlWhere = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		sqlWhere.append(" and PALREPOSITORYID =?");
		params.add(repositoryId);
		if(!UtilString.isEmpty(type)) {
			sqlWhere.append(" and FILETYPE=?");
			params.add(type);
		}
		return this.search(sqlWhere.toString(), params.toArray());
	}
	
	public List<UpfileModel> getRelationUpfile(String uuid,String shapeId,String type) {
		// Starts from relation rows whose FILEID is uuid and returns the upload rows attached to
		// each relation's target repository and target shape. With type "file" every relation of
		// the entry counts; any other non-null value keeps only relations from shapeId.
		String sql = "SELECT "
				+ "f.* FROM SYS_COE_PAL_UPFILE f, SYS_COE_PAL_SHAPE_RELATION r WHERE r.FILEID=? "
				+ "AND f.PALREPOSITORYID = r.RELATIONFILEID AND f.SHAPEID = r.RELATIONSHAPEID";
		
		if(type.equals("file")) {
			return DBSql.query(sql, new UpfileModelMapper(),uuid);
		}else {
			sql += " AND r.SHAPEID=?";
			return DBSql.query(sql, new UpfileModelMapper(),uuid,shapeId);
		}		
	}	
	
}
