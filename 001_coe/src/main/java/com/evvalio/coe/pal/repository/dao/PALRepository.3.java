package com.evvalio.coe.pal.repository.dao;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.pagination.SQLPagination;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerShapeCache;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFile;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.evvalio.sdk.local.SDK;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PALRepository extends DaoObject<PALRepositoryModel> {

	private class PALRespositoryModelMapper implements RowMapper<PALRepositoryModel> {
		@Override
		public PALRepositoryModel mapRow(ResultSet rs, int rowNum) throws SQLException {
			return record2Model(rs);
		}
	}

	public List<PALRepositoryModel> getCoEProcessModelByNum(String plno, String wsId, String methodId,
															String plCategory) {
		Map<String, Object> param = new HashMap<>();
		StringBuilder sql = new StringBuilder(
				"select * from SYS_COE_PAL_REPOSITORY where PLNO=:PLNO and ISUSE='1' ");
		param.put("PLNO", plno);
		if (!UtilString.isEmpty(wsId)) {
			sql.append(" and WSID=:WSID");
			param.put("WSID", wsId);
		} else {
			// When no workspace is given, the default workspace is placed in the parameters, but
			// no WSID condition is added to the SQL, so results are not filtered by workspace in
			// this case.
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe", "DEFAULT_WSID");
			if (!UtilString.isEmpty(defaultWsId)) {
				param.put("WSID", defaultWsId);
			}
		}
		if (!UtilString.isEmpty(methodId)) {
			sql.append(" and PLMETHODID = :METHODID ");
			param.put("METHODID", methodId);
		}
		if (!UtilString.isEmpty(plCategory)) {
			sql.append(" and PLCATEGORY = :PLCATEGORY ");
			param.put("PLCATEGORY", plCategory);
		}
		sql.append(" ORDER BY PLORDERINDEX ASC");
		return DBSql.query(sql.toString(), param, new PALRespositoryModelMapper());
	}

	public List<PALRepositoryModel> getCoEProcessModelByDutyDept(String deptId, String wsId, String methodId,
			String plCategory) {
		Map<String, Object> param = new HashMap<>();
		StringBuilder sql = new StringBuilder(
				"select * from SYS_COE_PAL_REPOSITORY where PLDUTYDEPT=:DEPTID and ISUSE='1' ");
		param.put("DEPTID", deptId);
		if (!UtilString.isEmpty(wsId)) {
			sql.append(" and WSID=:WSID");
			param.put("WSID", wsId);
		} else {
			// The property key read here differs from the one used in getCoEProcessModelByNum.
			String defaultWsId = SDK.getAppAPI().getProperty("_bpm.coe", "defaultWsId");
			if (!UtilString.isEmpty(defaultWsId)) {
				param.put("WSID", defaultWsId);
			}
		}
		if (!UtilString.isEmpty(methodId)) {
			sql.append(" and PLMETHODID = :METHODID ");
			param.put("METHODID", methodId);
		}
		if (!UtilString.isEmpty(plCategory)) {
			sql.append(" and PLCATEGORY = :PLCATEGORY ");
			param.put("PLCATEGORY", plCategory);
		}
		sql.append(" ORDER BY PLORDERINDEX ASC");
		return DBSql.query(sql.toString(), param, new PALRespositoryModelMapper());
	}

	/**
	 * 根据RID获取模型
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByRid(String rid) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where  PLRID=?";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { rid });
	}

	/**
	 * 查询版本
	 */
	public List<PALRepositoryModel> getCoeUseProcessLevelByRid(String rid) {
		String sql = "select * from SYS_COE_PAL_REPOSITORY where  PLRID=? AND ISUSE='1'";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { rid });
	}

	/**
	 * 基于AWS流程ID查询模型
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByAWSProcessId(String awsProcessId) {
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE PLAWSPID=? ";
		return DBSql.query(sql, new PALRespositoryModelMapper(), new Object[] { awsProcessId });
	}


	public boolean deleteReleationDataByWsId(String ws){
		boolean flag=true;
		Connection conn = DBSql.open();
		try {
			conn.setAutoCommit(false);
			Object[] params={ws};
			// Dependent rows are found through a subquery on SYS_COE_PAL_REPOSITORY filtered by
			// workspace, so they must be deleted while those repository rows still exist.
			String deleteShapeCopySql="DELETE FROM SYS_COE_PAL_SHAPE_COPY WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapeCopySql, params);

			String deleteShapePasteSql="DELETE FROM SYS_COE_PAL_SHAPE_PASTE WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapePasteSql, params);

			String deleteShapeRelationSql="DELETE FROM SYS_COE_PAL_SHAPE_RELATION WHERE FILEID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteShapeRelationSql, params);

			String deleteUpfileSql="DELETE FROM SYS_COE_PAL_UPFILE WHERE PALREPOSITORYID IN (SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteUpfileSql, params);

			String deleteRepositoryPropertySql="DELETE FROM SYS_COE_PAL_PROPERTY WHERE PLID IN (SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)";
			DBSql.update(conn, deleteRepositoryPropertySql, params);

			// Property keys are rebuilt from repository ids with fixed prefixes or suffixes, e.g.
			// id "x1" gives "x1_attr" and PLRID "r9" gives "mark_r9"; the statement holds five
			// placeholders, so the same workspace id is bound five times.
			String deletePropertySql="DELETE FROM SYS_COE_PROPERTY WHERE PROPERTYKEY IN (SELECT CONCAT(id, '_attr') AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) " +
					"OR PROPERTYKEY IN (SELECT CONCAT('mark_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
					"OR PROPERTYKEY IN (SELECT CONCAT('link_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
					"OR PROPERTYKEY IN (SELECT CONCAT('link_app_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
					"OR PROPERTYKEY IN (SELECT CONCAT('use_', PLRID) AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) ";
			// SQL Server builds these keys with "+" rather than CONCAT, so the same deletion is
			// spelled out separately for that provider.
			if (AWSServerConf.getDatabaseProvider().equals("sqlserver")) {
				deletePropertySql = "DELETE FROM SYS_COE_PROPERTY WHERE PROPERTYKEY IN (SELECT id+'_attr' AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) " +
						" OR PROPERTYKEY IN (SELECT 'mark_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
						"OR PROPERTYKEY IN (SELECT 'link_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
						"OR PROPERTYKEY IN (SELECT 'link_app_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?)  " +
						"OR PROPERTYKEY IN (SELECT 'use_'+PLRID AS id FROM SYS_COE_PAL_REPOSITORY WHERE WSID=?) ";
			}
			DBSql.update(conn, deletePropertySql, new Object[]{ws,ws,ws,ws,ws});

			String deleteRepositoryRemoveSql="DELETE FROM SYS_COE_PAL_REPOSITORY_R WHERE WSID=?";
			DBSql.update(conn, deleteRepositoryRemoveSql, params);

			String deleteRepositoryRemoveInfoSql="DELETE FROM SYS_COE_PAL_REPOSITORY_R_INFO WHERE WSID=?";
			DBSql.update(conn, deleteRepositoryRemoveInfoSql, params);

			String deleteCorrelateSql="DELETE FROM SYS_COE_PAL_CORRELATE WHERE WSID=?";
			DBSql.update(conn, deleteCorrelateSql, params);

			String deleteSpecialAttrSql="DELETE FROM SYS_COE_PAL_SPECIAL_PROPERTY WHERE WSID=?";
			DBSql.update(conn, deleteSpecialAttrSql, params);

			String deleteBackupSql="DELETE FROM SYS_COE_PAL_BACKUP WHERE WSID=?";
			// No commit is issued before autocommit is switched back on in finally; under JDBC,
			// enabling autocommit on an open transaction commits it, which is what makes these
			// deletes take effect.
			DBSql.update(conn, deleteBackupSql, params);
		} catch (SQLException e) {
			e.printStackTrace();
			flag=false;
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
				flag=false;
			}
		}finally {
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
				e.printStackTrace();
				flag=false;
			}
			DBSql.close(conn);
		}
		return flag;
	}

	public Map<String, Object> removeTreeNodes(String uuid, String wsId) {
		StringBuffer ids = new StringBuffer();
		// getChildNodes returns descendant ids each followed by a comma, so appending uuid last
		// yields a list like "c1,c2,uuid"; with no children the list is just uuid and holds no
		// comma.
		ids.append(getChildNodes(uuid, wsId, ids.toString()));
		ids.append(uuid);
		List<String> list = findFilePath(ids.toString());
		boolean f = removeProcessLevel(ids.toString());
		Map<String, Object> map = new HashMap<String, Object>();
		if (f) {
			// pal库删除缓存
			if (ids.indexOf(",") > 0) {
				String[] strs = ids.toString().split(",");
				for (String id : strs) {
					PALRepositoryCache.getCache().remove(id);
					CoeDesignerShapeCache.getCache().remove(id);
					//同步teamperm数据
					boolean isInstalled = AppsAPIManager.getInstance().isInstalled("com.evvalio.apps.coe.teamwork");
					if (isInstalled) {
						TeamPerm teamPerm = new TeamPerm();
						teamPerm.deleteByResourceId(id);
					}
				}
			} else {
				PALRepositoryCache.getCache().remove(ids.toString());
				CoeDesignerShapeCache.getCache().remove(ids.toString());
				//同步teamperm数据
				boolean isInstalled = AppsAPIManager.getInstance().isInstalled("com.evvalio.apps.coe.teamwork");
				if (isInstalled) {
					TeamPerm teamPerm = new TeamPerm();
					teamPerm.deleteByResourceId(ids.toString());
				}
			}
			map.put("list", list);
			map.put("result", "1");
		} else {
			map.put("result", "-1");
		}
		return map;
	}

	public Map<String, Object> removeTreeNodes(String ids, String uuid, String wsId) {
		List<String> filePathList = findFilePath(ids);
		boolean f = removeProcessLevel(ids.toString());
		Map<String, Object> map = new HashMap<String, Object>();
		if (f) {
			map.put("list", filePathList);
			map.put("result", "1");
		} else {
			map.put("result", "-1");
		}
		return map;
	}

	/**
	 * 查找文件路径
	 */
	private List<String> findFilePath(String ids) {
		List<String> list = null;
		// A comma list needs one "?" per id: for "a,b,c" the placeholders become "?,?,?" after the
		// trailing comma is cut off.
		if (ids.indexOf(",") > 0) {
			String[] strs = ids.split(",");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
				sb.append("?,");
			}
			String s = sb.toString();
			s = s.substring(0, s.lastIndexOf(","));
			String sql = "select FILEPATH from SYS_COE_PAL_REPOSITORY where ID in (" + s + ")";
			list = DBSql.query(sql, new RowMapper<String>() {
				@Override
				public String mapRow(ResultSet rs, int rowNum) throws SQLException {
					return rs.getString(1);
				}
			}, (Object[]) strs);
		} else {
			String sql = "select FILEPATH from SYS_COE_PAL_REPOSITORY where ID in (?)";
			list = DBSql.query(sql, new RowMapper<String>() {
				@Override
				public String mapRow(ResultSet rs, int rowNum) throws SQLException {
					return rs.getString(1);
				}
			}, new Object[] { ids });
		}
		return list;
	}

	/**
	 * 获取子节点模型id,以逗号分隔
	 */
	public String getChildNodes(String pid, String wsId, String childIds) {
		StringBuffer result = new StringBuffer();
		PALRepositoryModel model = getInstance(pid);
		// Only nodes whose bottom-level flag is 0 are descended into; a missing model or a
		// bottom-level node contributes nothing, which ends the recursion.
		if (model != null && model.isBottomLevel() == 0) {
			List<PALRepositoryModel> childrenNodes = getCoeProcessLevelAllByPid(pid, wsId);
			for (PALRepositoryModel coeProcessLevelModel : childrenNodes) {
				result.append(coeProcessLevelModel.getId()).append(",");
				// The childIds argument is passed but not read by the callee; each call builds its
				// own result, and the parent appends it after the child's own id, giving a
				// depth-first, parent-before-descendant order.
				result.append(getChildNodes(coeProcessLevelModel.getId(), wsId, result.toString()));
			}
		}
		return result.toString();
	}

	public boolean removeProcessLevel(String ids) {
		boolean completeSuccess = false;
		StringBuffer delFiles = new StringBuffer();
		if (!ids.equals("")) {
			UtilString ustr = new UtilString(ids);
			List<String> idList = ustr.split(",");
			Connection conn = DBSql.open();
			PreparedStatement ps = null;
			ResultSet rset = null;
			try {
				conn.setAutoCommit(false);
				String sql = "DELETE FROM SYS_COE_PAL_REPOSITORY where ID=?";
				ps = conn.prepareStatement(sql);
				for (int i = 0; i < idList.size(); i++) {
					String id = idList.get(i);
					ps.setString(1, id);
					ps.addBatch();
					// Cache entries are evicted before the batch runs; if the batch is rolled back
					// below, the whole cache is reloaded to restore them.
					PALRepositoryCache.getCache().remove(id);
				}
				int[] results = ps.executeBatch();

				for (int i = 0; i < results.length; i++) {
					// A batch entry counts as success when it reports a row count (0 or more) or
					// -2 (success with unknown count); one such entry is enough to commit the
					// whole batch, so a batch where only some ids matched still commits.
					if (results[i] >= 0 || results[i] == -2) {
						completeSuccess = true;
					}
				}
				if (completeSuccess) {
					conn.commit();
				} else {
					conn.rollback();
					PALRepositoryCache.getCache().reload();
				}
			} catch (SQLException e) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			} finally {
				DBSql.close(conn, ps, rset);
			}
			if (completeSuccess) {
				// doremovefile
				UtilString utilS = new UtilString(delFiles.toString());
				List<String> split = utilS.split(",");
				for (String pathname : split) {
					CoeFile coeFile = new CoeFile();
					coeFile.removeFileOfPath(pathname);
				}

			}
		}
		return completeSuccess;
	}

	public String deletePalRepositoryVersion(String id){
		// The model is read only from the cache; an id not present there fails when its version id
		// is read.
		PALRepositoryModel model = (PALRepositoryModel) PALRepositoryCache.getCache().get(id);
		String selectSql = "SELECT id FROM SYS_COE_PAL_REPOSITORY WHERE PLVERSIONID=? AND ISUSE=1";
		String usedId=null;
		List<String> usedIds = DBSql.query(selectSql, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, new Object[]{model.getVersionId()});
		if(usedIds!=null&&usedIds.size()>0){
			usedId=usedIds.get(0);
		}
		// 若使用中的版本不是被删除的版本，则把子节点转移到使用中的版本下
		if(usedId!=null&&!usedId.equals(id)){
			String updateSql="UPDATE SYS_COE_PAL_REPOSITORY SET PLPARENTID=? WHERE PLPARENTID=?";
			int r= DBSql.update(updateSql, new Object[]{usedId,id});
			if(r>0){
				Iterator<PALRepositoryModel> list = PALRepositoryCache.getByPid(model.getWsId(), id);
				while (list.hasNext()){
					PALRepositoryModelImpl childModel = (PALRepositoryModelImpl) list.next();
					childModel.setParentId(usedId);
					PALRepositoryCache.getCache().put(childModel.getId(), childModel);
				}
			}
		}
		String delSql = "delete from SYS_COE_PAL_REPOSITORY where id=?";
		int result = DBSql.update(delSql, new Object[]{id});
		if(result>0){
			PALRepositoryCache.getCache().remove(id);
		}
		// Returns the number of deleted rows as text, "0" when the id was not found.
		return result + "";
	}

	/**
	 * pal库同步更新层级
	 */
	public String getChildNodesAndUpdateLevel(PALRepositoryModel model) {
		StringBuffer error = new StringBuffer();
		// Each child's level is set to its parent's level plus one, then its own children are
		// processed recursively; a "-1" is returned if any single update failed, though the
		// remaining updates still run.
		if (model.isBottomLevel() == 0) {
			List<PALRepositoryModel> childrenNodes = getCoeProcessLevelByPid(model.getId(), model.getWsId());
			for (PALRepositoryModel coeProcessLevelModel : childrenNodes) {
				((PALRepositoryModelImpl) coeProcessLevelModel).setLevel(model.getLevel() + 1);
				try {
					update(coeProcessLevelModel);
					error.append("1");
				} catch (Exception e) {
					error.append("-1");
					e.printStackTrace();
				}
				getChildNodesAndUpdateLevel(coeProcessLevelModel);

			}
		}
		if (error.toString().indexOf("-1") > -1) {
			return "-1";
		}
		return "1";
	}
	public String getChildNodesAndUpdatPower(PALRepositoryModel model, int isW, int isR) {
		return null;
	}

	/**
	 * 按层级排序获取流程模型
	 */
	public List<PALRepositoryModel> getCoeProcessLevelModelRecodes(int start, int limit, String wsId,
																   String conditions) {
		return getCoeProcessLevelModelRecodes(start, limit, "PLLEVEL", true, false, wsId, conditions);
	}

	/**
	 * 获取数据条数
	 */
	public int getSumRecodes(String wsId, String cond) {
		List<String> args = new ArrayList<String>();
		args.add(wsId);
		// The filter clause may add its own bound values to args after the workspace id, keeping
		// placeholder order aligned.
		String sql = "select count(*) as c from  SYS_COE_PAL_REPOSITORY WHERE  WSID=? "
				+ getSqlByConditions(cond, args);
		int countData = DBSql.getInt(sql, args.toArray());
		return countData;
	}

	/**
	 * 获取数据
	 */
	public List<PALRepositoryModel> getCoeProcessLevelModelRecodes(int start, int limit, String sortFiled, boolean isUp,
																   boolean isPaging, String wsId, String conditions) {
		List<PALRepositoryModel> list = new ArrayList<>();
		String upOrDown = "ASC";
		try {
			if (!isUp) {
				upOrDown = "DESC";
			}
			List<String> args = new ArrayList<String>();
			String sql = getSql(sortFiled, wsId, conditions, upOrDown, args);
			if (isPaging) {
				sql = SQLPagination.getPaginitionSQL(sql, start, limit);
			}
			// On failure the error is printed and the empty list is passed on, so callers get no
			// exception.
			list = DBSql.query(sql.toString(),
					new PALRespositoryModelMapper(), args.toArray());
		} catch (Exception sqle) {
			sqle.printStackTrace();
		}
		List<PALRepositoryModel> newList = CoeProcessLevelUtil.getListByProcessLevelPlNo(list);
		return newList;
	}

	public String getSql(String sortFiled, String wsId, String conditions, String upOrDown, List<String> args) {
		args.add(wsId);
		// Only rows in use and of category "process" are returned; the sort column is checked by
		// orderColumn and the direction is forced to ASC or DESC, since both are placed into the
		// SQL text rather than bound.
		String sql = "SELECT * FROM SYS_COE_PAL_REPOSITORY WHERE WSID=? "
				+ getSqlByConditions(conditions, args) + " and ISUSE"
				+ "=1 and PLCATEGORY='process'  ORDER BY " + orderColumn(sortFiled)
				+ " " + ("DESC".equalsIgnoreCase(upOrDown) ? "DESC" : "ASC") + " , PLORDERINDEX ASC";
		return sql;
	}

	private static String orderColumn(String column) {
		// Allows only an identifier, optionally dotted such as "t.PLLEVEL"; null or any other text
		// is rejected with IllegalArgumentException.
		if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			throw new IllegalArgumentException("Invalid sort column: " + column);
		}
		return column;
	}



	private String validateJson(String name) {
		return name == null ? "" : name;
	}

}
