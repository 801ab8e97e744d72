package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeCopyModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.exception.AWSDataAccessException;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PALRepository extends DaoObject<PALRepositoryModel> {
	
	private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel> {
		@Override
		public PALRepositoryModel mapRow(ResultSet rs, int arg1) throws SQLException {
			return record2Model(rs);
		}
	}

	/*************************************** PAL类型相关 ********************************************************************/
	/*****************************************************************************************
	 * 功能描述：返回模板管理pl
	 *****************************************************************************************/
	public List<PALRepositoryModel> getCoePPLevelByWsId(String wsId) {
		StringBuilder sql = new StringBuilder();
		// Only in-use rows of the process category are returned, ordered by PLORDERINDEX.
		sql.append("select * from SYS_COE_PAL_REPOSITORY where ").append("WSID").append("=? AND ").append("ISUSE").append("='1' AND ").append("PLCATEGORY")
				.append("='process' ORDER BY  ").append("PLORDERINDEX").append(" ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), new Object[] { wsId });
	}

	/**
	 * 得到自定义的执行类型pl
	 *****************************************************************************************/
	public int getCoeProcessLevelExecTypeCount(String wsId) {
		String sql = "select count(*) coun from SYS_COE_PAL_REPOSITORY where PLEXECTYPE='1' and WSID=:WSID";
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("WSID", wsId);
		return DBSql.getInt(sql, "coun", paraMap);
	}

	/*****************************************************************************************
	 * 得到自定义的系统名称pl
	 *****************************************************************************************/
	public List<Map<String, Object>> getCoeProcessLevelSystemNameCount(String wsId) {
		// Only repository rows whose PLSYSTEMNAME matches a system name id are counted; results
		// run from the most used name to the least.
		String sql = "select pn.SYSTEMNAME n,count(*) c  from SYS_COE_PAL_REPOSITORY  p,SYS_COE_PAL_SYSTEMNAME pn where p.PLSYSTEMNAME=pn.id and p.wsid=? GROUP BY pn.SYSTEMNAME order by c desc";
		return DBSql.query(sql, new RowMapper<Map<String, Object>>() {
			@Override
			public Map<String, Object> mapRow(ResultSet rs, int arg1) throws SQLException {
				Map<String, Object> mapValue = new HashMap<String, Object>();
				mapValue.put("count", rs.getInt("c"));
				mapValue.put("name", rs.getString("n"));
				return mapValue;
			}
		}, new Object[] { wsId });
	}

	/*****************************************************************************************
	 * 通过sql得到pl
	 *****************************************************************************************/
	@SuppressWarnings("rawtypes")
	public List getCoeProcessLevelBySql(String sql) {
		// The SQL is run exactly as given with no parameters, so callers must build it themselves.
		return DBSql.query(sql, new PALRespositoryModelMapper());
	}
	
	/**
	 * 获取最大的版本号
	 * 
	 * @param uuid
	 */
	public int getHistoryMaxVersion(String uuid){
	    HashMap<String, Object> paraMap = new HashMap<>();
	    paraMap.put("ID", uuid);
	    int historyMaxVersion = DBSql.getInt("SELECT HISTORYMAXVERSION FROM SYS_COE_PAL_REPOSITORY WHERE ID =:ID", "HISTORYMAXVERSION", paraMap);
	    return historyMaxVersion;
	}

	/**
	 * 保存最大的版本号
	 * 
	 * @param uuid
	 * @param ver
	 */
	public int saveHistoryMaxVersion(String uuid, int ver){
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", uuid);
		paraMap.put("HISTORYMAXVERSION", ver);
		return DBSql.update("update SYS_COE_PAL_REPOSITORY set HISTORYMAXVERSION =:HISTORYMAXVERSION where ID =:ID", paraMap);
	}

	/**
	 * 获取所有历史版本
	 */
	public List<PALRepositoryModel> getListProcessLevelByVersionUuid(String verUuid) {
		// Ordered by PLVER ascending, so the oldest version comes first.
		String sql = "select * from " + "SYS_COE_PAL_REPOSITORY" + " where " + "PLVERSIONID" + " =? order by plver asc";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { verUuid });
	}

	/** 获取当前的最大的 version num 值 */
	public int getMaxVersionNum(String versionUuid) {
		// max returns null when no row has this version id; what getInt then returns depends on
		// DBSql.
		String sql = "select max(PLVER) as c from  " + "SYS_COE_PAL_REPOSITORY" + " where " + "PLVERSIONID" + "=:PLVERSIONID";
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("PLVERSIONID", versionUuid);
		return DBSql.getInt(sql, "c", paraMap);
	}

	/** 更改version uuid 状态 */
	public int updateStateOfVersionUuid(String versionUuid) {
		int answer = 0;
		String sql = "update SYS_COE_PAL_REPOSITORY set ISUSE= 0 where PLVERSIONID=?";
		answer = DBSql.update(sql, new Object[] { versionUuid });
		String searchSql = "select * from SYS_COE_PAL_REPOSITORY where PLVERSIONID = ?";
		// Re-reads every row of the version after the update so the cache holds the new ISUSE
		// value for all of them, including rows that were not cached before.
		List<PALRepositoryModel> list = DBSql.query(searchSql, new PALRespositoryModelMapper(), new Object[] { versionUuid });
		if(list != null && list.size() > 0) {
			for (PALRepositoryModel model : list) {
				PALRepositoryCache.getCache().put(model.getId(), model);
			}
		}
		return answer;
	}

	/** 更改uuid对应的数据使用状态 */
	public int updateUseStateOfVersionUuid(String uuid) {
		int answer = 0;
		String sql = "update SYS_COE_PAL_REPOSITORY set ISUSE= 1 where ID=?";
		answer = DBSql.update(sql, new Object[] { uuid });
		// Cache is only touched when a row changed; the cast and setUse assume the id is already
		// cached as a PALRepositoryModelImpl, otherwise this throws.
		if (answer > 0) {
			PALRepositoryModelImpl model = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(uuid);
			model.setUse(true);
			PALRepositoryCache.getCache().put(model.getId(), model);
		}
		return answer;
	}

	/** 获取正在使用的流程 */
	public PALRepositoryModel getUsingPlUuid(String uuid) {
		// Finds the in-use row of the same version chain as the given id, limited to workspaces
		// that are themselves in use.
		String sql = "SELECT r1.* FROM SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2, SYS_COE_PAL_WORKSPACE w " +
				"WHERE r2.ID = ? AND r1." + "PLVERSIONID" + 
				" = r2." + "PLVERSIONID" + " AND r1." + "WSID" + 
				" = w." + "ID" + " AND w." + "ISUSE" + " = 1 AND r1." + "ISUSE" + " = 1";		
		return (PALRepositoryModel) DBSql.getObject(sql, new PALRespositoryModelMapper(), new Object[] { uuid });
	}

	/** 获取正在使用的版本或发布的版本 */
	public PALRepositoryModel getUserOrPublishedVersionId(String plVersionId, String type) {
		// Any type other than "used" or "published" adds no filter, so every row of the version is
		// a match.
		StringBuilder sql = new StringBuilder("SELECT * FROM sys_coe_pal_repository WHERE PLVERSIONID=?");
		if("used".equals(type)) {
			sql.append(" AND ISUSE=1");
		}else if("published".equals(type)) {
			sql.append(" AND ISPUBLISH=1");
		}
		
		return (PALRepositoryModel) DBSql.getObject(sql.toString(), new PALRespositoryModelMapper(), plVersionId);
	}
	
	/********************************************* 画图器相关 *****************************************************/
	/**
	 * Designer CreateShape
	 */
	public boolean createShape(List<DesignerShapeCopyModel> list) {
		Connection conn = DBSql.open();
		PreparedStatement prest = null;
		try {
			conn.setAutoCommit(false);
			String sql = "insert into SYS_COE_PAL_SHAPE_COPY(ID,SHAPEGROUPTID,SHAPENAME,SHAPECATEGORYNAME,PALREPOSITORYID,SHAPETYPE,ISDELETE) VALUES(?,?,?,?,?,?,?)";
			prest = conn.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < list.size(); i++) {
				DesignerShapeCopyModel model = list.get(i);
				// When the group already exists, the shape id and group id go to an update through
				// DBSql on a separate connection, outside this batch's transaction, and the new
				// row is not inserted.
				if(isExistShapeGroup(model.getShapeGroupId())){
					String sql1 = "update SYS_COE_PAL_SHAPE_COPY set SHAPEGROUPTID =:d where ID =:s ";
					DBSql.update(sql1,new Object[] { model.getShapeGroupId(),model.getShapeId()});
				}else{
					// Skips shapes already in the copy table so re-saving the same diagram adds no
					// duplicate rows; the check reads committed data only, so two equal ids in one
					// list both get batched.
					if (!isExistShape(model.getShapeId())) {// 该图形没有被创建
						prest.setString(1, model.getShapeId());
						prest.setString(2, model.getShapeGroupId());
						prest.setString(3, model.getShapeName());
						prest.setString(4, model.getShapecategoryName());
						prest.setString(5, model.getPalRepositoryId());
						prest.setString(6, model.getShapeType());
						prest.setString(7, model.getIsDelete());
						prest.addBatch();
					}
				}
			}
			// Executing an empty batch is allowed, so a list where every shape already exists
			// still commits and returns true.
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
			return false;
		} finally {
			DBSql.close(conn, prest, null);
		}
	}

	/**
	 * 判断复制图形关系表中是否存在该组图形.
	 */
	public boolean isExistShapeGroup(String shapeId) {
		String sql = "select count(ID) from SYS_COE_PAL_SHAPE_COPY where SHAPEGROUPTID=?";
		return DBSql.getInt(sql, new Object[] { shapeId }) == 0 ? false : true;
	}

	/**
	 * 判断复制图形关系表中是否存在该图形.
	 */
	public boolean isExistShape(String shapeId) {
		String sql = "select count(ID) from SYS_COE_PAL_SHAPE_COPY where ID=?";
		return DBSql.getInt(sql, new Object[] { shapeId }) == 0 ? false : true;
	}

	/**
	 * 判断该图形是否已被删除
	 * 
	 * 删除：true
	 * 
	 * 没删除：false
	 */
	public boolean isDelete(String shapeId, DesignerShapePasteModel model) {
		// Counts only paste rows still marked ISPASTE='Y'; a match sets the passed model's isPaste
		// to "N" in memory and does not write it back.
		String sql = "select count(ID) as number from SYS_COE_PAL_SHAPE_PASTE where ID=:ID and "+"ISPASTE"+"='Y'";
		HashMap<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", shapeId);
		try {
			if (DBSql.getInt(sql, "number", paraMap) == 0) {
				return false;
			} else {// 删除粘贴表中的字段
				model.setIsPaste("N");
				return true;
			}
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 存到粘贴图形关系表
	 */
	public boolean pasteToDatabse(List<DesignerShapePasteModel> list) {
		Connection conn = DBSql.open();
		PreparedStatement prest = null;
		try {
			conn.setAutoCommit(false);
			String sql = "insert into SYS_COE_PAL_SHAPE_PASTE(ID,SHAPEGROUPTID,SHAPENAME,SHAPECATEGORYNAME,PALREPOSITORYID,SHAPETYPE,ISDELETE) VALUES(?,?,?,?,?,?,?)";
			prest = conn.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			for (int i = 0; i < list.size(); i++) {
				DesignerShapePasteModel model = list.get(i);
				prest.setString(1, model.getId());
				prest.setString(2, model.getShapeGroupId());
				prest.setString(3, model.getShapeName());
				prest.setString(4, model.getShapecategoryName());
				prest.setString(5, model.getPalRepositoryId());
				prest.setString(6, model.getShapeType());
				prest.setString(7, model.getIsDelete());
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
			return false;
		} finally {
			DBSql.close(conn, prest, null);
		}
	}

	// 获取该组图形所在的文件ID及图形ID
	public Set<Map<String, String>> getFileIdsList(String shapeGroupId, String uuid) {
		String sql1 = "select PALREPOSITORYID, ID from SYS_COE_PAL_SHAPE_COPY where SHAPEGROUPTID=?";
		List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
		try {
			list1 = DBSql.query(sql1, new RowMapper<Map<String, String>>() {
				@Override
				public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
					Map<String, String> map = new HashMap<String, String>();
					map.put("palRepositoryId", rs.getString(1));
					map.put("shapeId", rs.getString(2));
					return map;
				}
			}, new Object[] { shapeGroupId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sql2 = "select PALREPOSITORYID, ID from SYS_COE_PAL_SHAPE_PASTE where SHAPEGROUPTID=?";
		List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
		try {
			list2 = DBSql.query(sql2, new RowMapper<Map<String, String>>() {
				@Override
				public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
					Map<String, String> map = new HashMap<String, String>();
					map.put("palRepositoryId", rs.getString(1));
					map.put("shapeId", rs.getString(2));
					return map;
				}
			}, new Object[] { shapeGroupId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Merging into a set drops entries whose repository id and shape id match in both tables,
		// because HashMap equality compares contents.
		Set<Map<String, String>> set = new HashSet<Map<String, String>>();
		if (list1 != null && list1.size() > 0) {
			set.addAll(list1);
		}
		if (list2 != null && list2.size() > 0) {
			set.addAll(list2);
		}

		return set;
	}
	
	/**
	 * 获取文件中的复制图形关系实体
	 * @param repositoryId 文件ID
	 * @return DesignerShapeCopyModel
	 */
	public List<DesignerShapeCopyModel> getShapeCopyModelsByRepositoryId(String repositoryId){
		String sql = "SELECT * FROM SYS_COE_PAL_SHAPE_COPY WHERE "+"PALREPOSITORYID"+"=?";
		return DBSql.query(sql, new RowMapper<DesignerShapeCopyModel>() {
			@Override
			public DesignerShapeCopyModel mapRow(ResultSet rs, int arg1) throws SQLException {
				DesignerShapeCopyModel model = new DesignerShapeCopyModel();
				model.setId(rs.getString("ID"));
				model.setShapeGroupId(rs.getString("SHAPEGROUPTID"));
				model.setShapeName(rs.getString("SHAPENAME"));
				model.setShapecategoryName(rs.getString("SHAPECATEGORYNAME"));
				model.setPalRepositoryId(rs.getString("PALREPOSITORYID"));
				model.setIsDelete(rs.getString("ISDELETE"));
				model.setShapeType(rs.getString("SHAPETYPE"));
				return model;
			}
		},repositoryId);
	}
	
	/**
	 * 获取文件中的粘贴图形关系实体
	 * @param repositoryId 文件ID
	 * @return DesignerShapePasteModel
	 */
	public List<DesignerShapePasteModel> getShapePasteModelsByRepositoryId(String repositoryId){
		String sql = "SELECT * FROM SYS_COE_PAL_SHAPE_PASTE WHERE "+"PALREPOSITORYID"+"=?";
		return DBSql.query(sql, new RowMapper<DesignerShapePasteModel>() {
			@Override
			public DesignerShapePasteModel mapRow(ResultSet rs, int arg1) throws SQLException {
				DesignerShapePasteModel model = new DesignerShapePasteModel();
				model.setId(rs.getString("ID"));
				model.setShapeGroupId(rs.getString("SHAPEGROUPTID"));
				model.setShapeName(rs.getString("SHAPENAME"));
				model.setShapecategoryName(rs.getString("SHAPECATEGORYNAME"));
				model.setPalRepositoryId(rs.getString("PALREPOSITORYID"));
				model.setIsDelete(rs.getString("ISDELETE"));
				model.setShapeType(rs.getString("SHAPETYPE"));
				return model;
			}
		},repositoryId);
	}

	/**
	 * Lists the live (ISDELETE='N') shapes of a group from both the copy and paste tables, each
	 * with its file name and version string; shapeId and isCopy are not used in the queries.
	 */
	public List<Map<String, String>> designerRelationShapeCount(String shapeGroupId, String shapeId, String isCopy) {
		List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
		String sql1 = "SELECT t2.ID,t2.SHAPETYPE, t1.PLNAME,t1.PLVER,t2.PALREPOSITORYID from SYS_COE_PAL_REPOSITORY t1 ,SYS_COE_PAL_SHAPE_COPY t2 where t1.ID = t2.PALREPOSITORYID and t2.SHAPEGROUPTID=? and ISDELETE='N'";
		try {
			/* 存放复制图形关系表中的查询结果 */
			list1 = DBSql.query(sql1, new RowMapper<Map<String, String>>() {
				@Override
				public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
					Map map = new HashMap();
					map.put("shapeId", rs.getString(1));
					map.put("type", rs.getString(2));
					map.put("fileName", rs.getString(3));
					map.put("ver", VersionUtil.getVerStr(rs.getInt(4)));
					map.put("palRepositoryId", rs.getString(5));
					return map;
				}
			}, new Object[] { shapeGroupId });

		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}

		/* 存放粘贴图形关系表中的查询结果 */
		List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
		String sql2 = "SELECT t2.ID,t2.SHAPETYPE, t1.PLNAME,t1.PLVER,t2.PALREPOSITORYID from SYS_COE_PAL_REPOSITORY t1 ,SYS_COE_PAL_SHAPE_PASTE t2 where t1.ID = t2.PALREPOSITORYID and t2.SHAPEGROUPTID=? and ISDELETE='N'";
		try {
			list2 = DBSql.query(sql2, new RowMapper<Map<String, String>>() {
				@Override
				public Map<String, String> mapRow(ResultSet rs, int arg1) throws SQLException {
					Map map = new HashMap();
					map.put("shapeId", rs.getString(1));
					map.put("type", rs.getString(2));
					map.put("fileName", rs.getString(3));
					map.put("ver", VersionUtil.getVerStr(rs.getInt(4)));
					map.put("palRepositoryId", rs.getString(5));
					return map;
				}
			}, new Object[] { shapeGroupId });
		} catch (AWSDataAccessException e) {
			e.printStackTrace();
		}

		// Unlike getFileIdsList this keeps duplicates and order: copy rows first, then paste rows.
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		if (list1 != null) {
			resultList.addAll(list1);
		}

		if (list2 != null) {
			resultList.addAll(list2);
		}

		return resultList;
	}

	/*****************************************************************************************
	 * Shape关系删除
	 *****************************************************************************************/
	public void removeShapes(JSONArray jsonArr) {
		// The connection is opened before the try, so a failure in getShapesMap leaves it
		// unclosed; keep the parse step in mind if this order changes.
		Connection conn = DBSql.open();
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		getShapesMap(jsonArr, list1, list2);
		try {
			conn.setAutoCommit(false);

			// Each helper commits on its own, so the paste table update is already committed
			// before the copy table update runs; a failure in the second step rolls back only its
			// own work.
			removeShapeFromPaste(conn, list2, "Y");

			removeShapeFromCopy(conn, list1, "Y");
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return;
		} finally {
			DBSql.close(conn);
		}
	}

	/**
	 * Scans each shape's dataAttributes and sorts its id into list1 when isCopy is "Y" and into
	 * list2 for any other non-empty isCopy. Only the first attribute that has both a non-empty
	 * isCopy and a non-empty shapeGroupId counts for a shape; the break then moves on to the next
	 * shape.
	 */
	private void getShapesMap(JSONArray jsonArr, List<String> list1, List<String> list2) {
		for (int j = 0; j < jsonArr.size(); j++) {
			JSONObject jsonObj = jsonArr.getJSONObject(j);
			String shapeId = jsonObj.getString("id");
			JSONArray jsonDataArr = jsonObj.getJSONArray("dataAttributes");
			for (int i = 0; i < jsonDataArr.size(); i++) {
				JSONObject dataJsonObj = jsonDataArr.getJSONObject(i);
				String shapeGroupId = "";
				try {
					// This return ends the whole scan, not just the current shape, so shapes after
					// the first attribute lacking shapeGroupId are never collected. Replacing it
					// with continue would change which rows get updated.
					if (!dataJsonObj.containsKey("shapeGroupId")) {// 画布上的图形无此属性，则无需考虑
						return;
					} else {
						shapeGroupId = dataJsonObj.getString("shapeGroupId");
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// Both values must be non-null and non-empty to classify the shape; an attribute
				// with an empty isCopy is skipped and the next attribute of the same shape is
				// tried.
				String isCopy = dataJsonObj.getString("isCopy");
				if (null != isCopy && !"".equals(isCopy) && null != shapeGroupId && !"".equals(shapeGroupId)) {
					if ("Y".equals(isCopy)) {// 复制
						list1.add(shapeId);
					} else {
						list2.add(shapeId);
					}
					break;
				}
			}
		}
	}

	/**
	 * 批量处理删除/恢复粘贴图形
	 */
	private void removeShapeFromPaste(Connection conn, List<String> list, String isDelete) throws SQLException {
		// An empty list returns without preparing a statement or committing.
		if (list.size() == 0) {
			return;
		}
		PreparedStatement prest = null;
		String sql = "update SYS_COE_PAL_SHAPE_PASTE set ISDELETE =? where ID =?";
		prest = conn.prepareStatement(sql);
		for (int i = 0; i < list.size(); i++) {
			prest.setString(1, isDelete);
			prest.setString(2, list.get(i));
			prest.addBatch();
		}
		prest.executeBatch();
		// Commits on the caller's connection, which ends the caller's transaction at this point
		// rather than at the end of the caller's method.
		conn.commit();
		DBSql.close(prest, null);
	}

	/**
	 * 批量处理删除/恢复复制图形
	 */
	private void removeShapeFromCopy(Connection conn, List<String> list, String isDelete) throws SQLException {
		if (list.size() == 0) {
			return;
		}
		PreparedStatement prest = null;
		String sql = "update SYS_COE_PAL_SHAPE_COPY set ISDELETE =? where ID =? ";
		prest = conn.prepareStatement(sql);
		for (int i = 0; i < list.size(); i++) {
			prest.setString(1, isDelete);
			prest.setString(2, list.get(i));
			prest.addBatch();
		}
		prest.executeBatch();
		conn.commit();
		DBSql.close(prest, null);
	}

	/**
	 * 恢复删除.
	 */
	public void recoverRemoveShapes(JSONArray jsonArr) {
		Connection conn = DBSql.open();
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		getShapesMap(jsonArr, list1, list2);
		try {
			conn.setAutoCommit(false);

			// Same two-step order as removeShapes, with "N" restoring the shapes; the paste commit
			// is kept even if the copy update later fails.
			removeShapeFromPaste(conn, list2, "N");

			removeShapeFromCopy(conn, list1, "N");
		} catch (SQLException e) {
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return;
		} finally {
			DBSql.close(conn);
		}
	}
	
	/**
	 * 获取全部pl
	 * @param wsId
	 */
	public List<PALRepositoryModel> getCoeProcessLevelAll(String wsId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from SYS_COE_PAL_REPOSITORY where ").append("WSID").append("=? ").append(" ORDER BY  ").append("PLORDERINDEX").append(" ASC");
		return DBSql.query(sql.toString(), new PALRespositoryModelMapper(), new Object[] { wsId });
	}
	
}
