/*
 * Data access for the SYS_COE_PAL_PUBLISH_COMMON table, which holds an ordered list of version ids
 * per workspace. batchInsert replaces a workspace's whole list in one transaction. The read
 * methods return either raw models, a paged JSON array joined with SYS_COE_PAL_REPOSITORY, or an
 * id list plus a map filtered through PALRepositoryCache. splitIdList and placeholders turn a
 * comma-separated id string into bound parameters for the IN and DELETE queries. The single-row
 * insert and update overrides do not write anything.
 */
package com.evvalio.coe.pal.manage.publish.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.pagination.SQLPagination;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.model.PublishCommonModel;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.exception.AWSDataAccessException;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PublishCommonDao extends DaoObject<PublishCommonModel>{

	/**
	 * 批量插入常用方法
	 * @param wsId
	 * @param list
	 * @return
	 */
	public boolean batchInsert(String wsId,final List<PublishCommonModel> list) throws AWSDataAccessException {
		// The connection is opened here rather than taken from a caller, so the delete and the
		// inserts below share one transaction that this method owns and closes.
		Connection conn = null;
		try {
			conn = DBSql.open();
			if(conn == null) return false;
			// With auto-commit off, the old rows stay visible to others until the new ones are
			// committed with them.
			conn.setAutoCommit(false);// 关闭自动提交
			
			// 先清空旧的数据
			DBSql.update(conn,"DELETE FROM  "+entityName()+" WHERE WSID=?", new Object[] {wsId});
			if(list == null) return false;
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO ").append(entityName()).append("(ID,WSID,PLVERSIONID, SORT) values (?, ?, ?, ?)");
			// The batch setter is called once for each index from 0 to getBatchSize() - 1, so each
			// list element becomes one row with its own id, wsId, version id and sort.
			DBSql.batch(conn, sql.toString(), new BatchPreparedStatementSetter() {
				public void setValues(PreparedStatement pst, int paramInt) throws SQLException {
					PublishCommonModel model = list.get(paramInt);
					pst.setString(1, model.getId());//id
					pst.setString(2, model.getWsId());//wsId
					pst.setString(3, model.getPlversionId());//plversionId
					pst.setInt(4, model.getSort());//sort
				}
				@Override
				public int getBatchSize() {
					return list.size();
				}
			});
			// The delete and all inserts become visible together here; an empty list commits only
			// the delete.
			conn.commit();
			return true;
		}  catch (SQLException e) {
			// A failed rollback is swallowed so that the original SQLException is the one
			// rethrown.
			try {
				if(conn != null)
					conn.rollback();
			} catch (Exception e1) { }
			throw new AWSDataAccessException(e);
		} finally {
			// Runs on every path, including the early returns, so the connection is always handed
			// back.
			DBSql.close(conn);
		}
	}

	/**
	 * Writes nothing and reports zero rows; rows are written only through batchInsert.
	 */
	@Override
	public int update(PublishCommonModel model) throws AWSDataAccessException {
		return 0;
	}

	@Override
	public String entityName() {
		return "SYS_COE_PAL_PUBLISH_COMMON";
	}

	@Override
	public RowMapper<PublishCommonModel> rowMapper() {
		return new Mapper();
	}
	/**
	 * Maps the four table columns; on a SQLException the trace is printed and a partly filled
	 * model is still returned.
	 */
	private class Mapper implements RowMapper<PublishCommonModel> {

		@Override
		public PublishCommonModel mapRow(ResultSet rset, int arg1) {
			PublishCommonModel model = new PublishCommonModel();
			try {
				model.setId(rset.getString("ID"));
				model.setWsId(rset.getString("WSID"));
				model.setPlversionId(rset.getString("PLVERSIONID"));
				model.setSort(rset.getInt("SORT"));
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return model;
		}
	}

	/**
	 * Writes nothing and reports zero rows, like update above.
	 */
	@Override
	public int insert(PublishCommonModel model) throws AWSDataAccessException {
		return 0;
	}

	/**
	 * 根据空间id查询常用数据（插入）
	 * @param wsId
	 * @return
	 */
	public List<PublishCommonModel> getCommonDataByWsId(String wsId){
		// No ORDER BY, so row order is whatever the database returns.
		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append(" ID, WSID, PLVERSIONID, SORT FROM ").append(entityName()).append(" WHERE WSID = ?");
		List<PublishCommonModel> list = DBSql.query(sql.toString(), rowMapper(), wsId);
		return list;
	}
	


	/**
	 * 根据空间id查询常用数据(查询) 
	 * @param wsId
	 * @return
	 */
	public JSONArray getCommonDataByPagination(String wsId,int start,int pageLimit){
		// Joins common rows to repository rows with the same version id and workspace, keeping
		// only rows whose ISUSE is '1', ordered by SORT, then name, then repository id.
		StringBuilder sql = new StringBuilder(new StringBuilder("SELECT c.ID, c.PLVERSIONID, p.PLNAME, c.WSID, c.SORT FROM ").append(entityName()).append(" c, ").append("SYS_COE_PAL_REPOSITORY").append(" p ").toString());
		sql.append(" WHERE c.PLVERSIONID = p.PLVERSIONID AND p.WSID = C.WSID AND p.ISUSE = '1' AND P.WSID=?"
				).append(" ORDER BY c.SORT, p.PLNAME, p.ID");
		String sqlStr=sql.toString();
		// A start of -1 means no paging; any other value wraps the query with start and pageLimit.
		if(start!=-1){
			sqlStr = SQLPagination.getPaginitionSQL(sql.toString(), start, pageLimit);//分页语句
		}
		List<JSONObject> list = DBSql.query(sqlStr.toString(),new RowMapper<JSONObject>() {
			@Override
			public JSONObject mapRow(ResultSet rset, int arg1) {
				JSONObject object = new JSONObject();
				try {
					object.put("id", rset.getString("ID"));
					object.put("wsId", rset.getString("WSID"));
					object.put("plversionId", rset.getString("PLVERSIONID"));
					object.put("sort", rset.getInt("SORT"));
					object.put("name", rset.getString("PLNAME"));
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return object;
			}
		}, wsId);
		JSONArray result = new JSONArray();
		for(int i=0;i<list.size();i++){
			result.add(list.get(i));
		} 
		return result;
	}


	/**
	 * 根据空间id查询常用数据(查询) 
	 * @param wsIds
	 * @param category
	 * @return
	 */
	public Object[] getCommonDataByWsIds(String wsIds,String category){
		// An empty or null category turns the category filter off.
		boolean isCategory=false;
		if(! UtilString.isEmpty(category)){
			isCategory=true;
		}
		Object[] obj = new Object[2];
		List<String> wsIdList = splitIdList(wsIds);
		StringBuilder sql = new StringBuilder("SELECT ");
		// Builds one placeholder per parsed workspace id, e.g. "a,b" gives "IN( ?,?)".
		sql.append(" ID, WSID, PLVERSIONID, SORT FROM ").append(entityName()).append(" WHERE WSID  IN( ").append(placeholders(wsIdList.size())).append(") ").append("ORDER BY SORT");
		// When no ids parse out, the query is skipped and list stays null, so an empty IN() is
		// never sent.
		List<PublishCommonModel> list = wsIdList.isEmpty() ? null : DBSql.query(sql.toString(), rowMapper(), wsIdList.toArray());
		List<String> ids = new ArrayList<String>();
		JSONObject result = new JSONObject();
		if(list!=null&&list.size()>0){
			for(PublishCommonModel model :list){
				JSONObject object = new JSONObject();
				// Rows whose version is not in the repository cache are dropped; with a category
				// set, only the first cached model's method category is compared.
				List<PALRepositoryModel> temp = PALRepositoryCache.getByVersionId(model.getWsId(), model.getPlversionId());
				if(temp != null && temp.size() != 0){
					if(! isCategory|| category.equals(temp.get(0).getMethodCategory())){
						object.put("id", model.getId());
						object.put("wsId", model.getWsId());
						object.put("plversionId", model.getPlversionId());
						object.put("sort", model.getSort());
						ids.add(model.getId());
						result.put(model.getId(),object); 
					}
				}
			}
		}
		// obj[0] is the id list in SORT order and obj[1] maps each id to its JSON object; callers
		// rely on this position layout.
		obj[0]=ids;
		obj[1]=result;
		return obj;
	}


	/**
	 * 更改 排序字段
	 * @param id
	 * @param sort
	 */
	public int updateSort(String id,int sort){
		// sort is an int, so it is concatenated as a number, while the id is bound.
		String sql = "UPDATE " + entityName() + " SET SORT="+sort+" WHERE ID=?";
		return DBSql.update(sql, new Object[] {id});
	}
	
	/**
	 * 根据id批量删除
	 * @param sqlWhere
	 */
	public int deleteByIds(String sqlWhere){
		// Accepts bare or single-quoted ids; if none remain, returns 0 without running a query.
		List<String> idList = splitIdList(sqlWhere);
		if (idList.isEmpty()) {
			return 0;
		}
		String sql = "DELETE FROM " + entityName() + " WHERE ID IN ("+placeholders(idList.size())+")";
		return DBSql.update(sql, idList.toArray());
	}

	/**
	 * Splits on commas, trims, strips one pair of outer single quotes and turns doubled quotes
	 * into one; e.g. "'a', b ,'it''s',," gives [a, b, it's], and null gives an empty list.
	 */
	private static List<String> splitIdList(String ids) {
		List<String> values = new ArrayList<String>();
		if (ids == null) {
			return values;
		}
		for (String part : ids.split(",")) {
			String v = part.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			if (!v.isEmpty()) {
				values.add(v);
			}
		}
		return values;
	}

	/**
	 * Returns count question marks joined by commas, e.g. 3 gives "?,?,?" and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}
}
