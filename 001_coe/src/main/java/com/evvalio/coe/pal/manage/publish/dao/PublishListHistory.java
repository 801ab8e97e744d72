/*
 * Records which repository entries each publish run touched, and reads that history back, in the
 * SYS_COE_PAL_PUBLISH_LIST table. Each row links a publish record (PID) to a repository entry, an
 * action type, a description and a task id. Writes go through insert or batchInsert, which give a
 * UUID id to any model that lacks one. Reads join SYS_COE_PAL_PUBLISH to get PUBLISHDATE, WSID and
 * USERID, and may also join the repository, role permission, common or frequency tables. They map
 * each row to a PublishListHistoryModel or a JSONObject. Each query builder adds its optional
 * filters and bind values in the same order, and a start of -1 turns paging off.
 */
package com.evvalio.coe.pal.manage.publish.dao;

import com.evvalio.bpms.commons.database.BatchPreparedStatementSetter;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.pagination.SQLPagination;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.model.PublishListHistoryModel;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.exception.AWSDataAccessException;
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

/**
 * <p>
 * 标题：发布历史对象
 * </p>
 * 
 */
public final class PublishListHistory extends DaoObject<PublishListHistoryModel> {

	/**
	 * The generated UUID is written back into the caller's model, so the caller can read the new
	 * id after the insert. PUBLISHDATE is not written here; the read queries take it from the
	 * joined SYS_COE_PAL_PUBLISH row.
	 */
	@Override
	public int insert(PublishListHistoryModel model)
			throws AWSDataAccessException {
		if (UtilString.isEmpty(model.getId())) {
			model.setId(UUIDGener.getUUID());
		}

		// The named placeholders are filled from paraMap by key, so every ":NAME" here needs a
		// matching key put below.
		String sql = "INSERT INTO " + entityName()
				+ "(ID,PID,PALREPOSITORYID,ACTIONTYPE,PUBLISHDESC,TASKID)"
				+ "VALUES"
				+ "(:ID,:PID,:PALREPOSITORYID,:ACTIONTYPE,:PUBLISHDESC,:TASKID)";

		Map<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("ID", model.getId());
		paraMap.put("PID", model.getpId());
		paraMap.put("PALREPOSITORYID", model.getPalRepositoryId());
		paraMap.put("ACTIONTYPE", model.getActionType());
		paraMap.put("PUBLISHDESC", model.getPublishDesc());
		paraMap.put("TASKID", model.getTaskId());

		return DBSql.update(sql, paraMap);
	}

	/**
	 * A null or empty list does nothing. Ids are filled in before the batch starts, so the
	 * statement setter binds the final ids.
	 */
	public void batchInsert(List<PublishListHistoryModel> list)
			throws AWSDataAccessException {
		if (list != null && list.size() > 0) {
			// The anonymous setter below captures this final reference and reads models from it by
			// batch index.
			final List<PublishListHistoryModel> finalList = list;
			for (PublishListHistoryModel model : finalList) {
				if (UtilString.isEmpty(model.getId())) {
					model.setId(UUIDGener.getUUID());
				}
			}
			Connection conn = null;
			try {
				conn = DBSql.open();
				// If DBSql.open returns null, no rows are written and no exception is raised.
				if (conn != null) {
					// Auto-commit is turned off so that the whole batch lands in the single commit
					// below. On an SQLException the rollback in the catch block undoes any rows
					// already sent.
					conn.setAutoCommit(false);
					StringBuilder sql = new StringBuilder();
					sql.append("INSERT INTO ");
					sql.append(entityName());
					sql.append("(ID,PID,PALREPOSITORYID,ACTIONTYPE,PUBLISHDESC,TASKID) ");
					sql.append("values ");
					sql.append("(?,?,?,?,?,?)");
					// setValues binds the six placeholders in column order for the model at the
					// given index. getBatchSize reports the list size as the number of rows.
					DBSql.batch(conn, sql.toString(),
							new BatchPreparedStatementSetter() {
								public void setValues(PreparedStatement pst,
										int index) throws SQLException {
									PublishListHistoryModel model = finalList
											.get(index);
									pst.setString(1, model.getId());
									pst.setString(2, model.getpId());
									pst.setString(3,
											model.getPalRepositoryId());
									pst.setString(4, model.getActionType());
									pst.setString(5, model.getPublishDesc());
									pst.setString(6, model.getTaskId());
								}

								public int getBatchSize() {
									return finalList.size();
								}
							});
					conn.commit();
				}

			} catch (SQLException e) {
				// A failed rollback is swallowed, so the SQLException wrapped and thrown is always
				// the one the batch raised.
				try {
					if (conn != null) {
						conn.rollback();
					}
				} catch (Exception rollback) {
				}
				throw new AWSDataAccessException(e);
			} finally {
				// Runs on success and on failure, so the connection opened above is handed back
				// either way.
				DBSql.close(conn);
			}
		}
	}

	@Override
	public int delete(Object id) throws AWSDataAccessException {
		return super.delete(id);
	}

	/**
	 * Removes every history row of one publish record, whatever its repository or action type.
	 */
	public void deleteByPid(String pid) throws AWSDataAccessException {
		DBSql.update("DELETE FROM " + entityName() + " WHERE PID=? ",
				new Object[] { pid });
	}

	/**
	 * Rows are never updated through this DAO. The method runs no SQL and returns -1.
	 */
	@Override
	public int update(PublishListHistoryModel model)
			throws AWSDataAccessException {
		return -1;
	}

	/**
	 * Table name used in the SQL built by insert, batchInsert and deleteByPid.
	 */
	public String entityName() {
		return "SYS_COE_PAL_PUBLISH_LIST";
	}

	@Override
	public RowMapper<PublishListHistoryModel> rowMapper() {
		return new Mapper();
	}

	/**
	 * Reads the seven columns by name, so the result set must include PUBLISHDATE, which only
	 * joined queries supply. Any exception is printed and the partly filled model is still
	 * returned, not rethrown.
	 */
	private class Mapper implements RowMapper<PublishListHistoryModel> {

		public PublishListHistoryModel mapRow(ResultSet rset, int rowNum)
				throws SQLException {

			PublishListHistoryModel model = new PublishListHistoryModel();
			try {
				model.setId(rset.getString("ID"));
				model.setpId(rset.getString("PID"));
				model.setPublishDesc(rset.getString("PUBLISHDESC"));
				model.setPalRepositoryId(rset.getString("PALREPOSITORYID"));
				model.setActionType(rset.getString("ACTIONTYPE"));
				model.setPublishDate(rset.getTimestamp("PUBLISHDATE"));
				model.setTaskId(rset.getString("TASKID"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}
	}

	/**
	 * Maps the same seven columns in the same way as Mapper. getRepositoryListByResourceId uses it
	 * for its pl.* plus PUBLISHDATE result.
	 */
	private class Mapper1 implements RowMapper<PublishListHistoryModel> {

		public PublishListHistoryModel mapRow(ResultSet rset, int rowNum)
				throws SQLException {

			PublishListHistoryModel model = new PublishListHistoryModel();
			try {
				model.setId(rset.getString("ID"));
				model.setpId(rset.getString("PID"));
				model.setPublishDesc(rset.getString("PUBLISHDESC"));
				model.setPalRepositoryId(rset.getString("PALREPOSITORYID"));
				model.setActionType(rset.getString("ACTIONTYPE"));
				model.setPublishDate(rset.getTimestamp("PUBLISHDATE"));
				model.setTaskId(rset.getString("TASKID"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}

	}

	/**
	 * Finds history rows for every repository entry that shares PLVERSIONID with repositoryId,
	 * limited to workspace wsId, newest publish first. For example, two entries of one version id
	 * in that workspace return the rows of both. Any exception is printed and null is returned, so
	 * callers must check for null.
	 */
	public List<PublishListHistoryModel> getRepositoryListByResourceId(
			String repositoryId, String wsId) {
		String sql = "select pl.*, p.PUBLISHDATE from SYS_COE_PAL_PUBLISH_LIST pl, SYS_COE_PAL_PUBLISH p, "
				+ "SYS_COE_PAL_REPOSITORY r1, SYS_COE_PAL_REPOSITORY r2 "
				+ "where "
				+ "r1.PLVERSIONID = r2.PLVERSIONID "
				+ "and r2.ID = pl.PALREPOSITORYID "
				+ "and p.ID = pl.PID "
				+ "and r1.ID = ? "
				+ "and r2.WSID = ? order by p.PUBLISHDATE desc";
		try {
			return DBSql.query(sql, new Mapper1(), repositoryId, wsId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Passing -1 as start and limit selects the unpaged branch.
	 */
	public List<PublishListHistoryModel> getPublishListHistoryByRole(
			String roleId, String type) {
		return getPublishListHistoryByRole(roleId, -1, -1, type);
	}

	/**
	 * The perm subquery collects the distinct resource ids granted to the groups that hold roleId.
	 * It keeps rows whose repository PLVERSIONID is one of them. roleId binds first and type
	 * second, matching the order of the placeholders.
	 */
	public List<PublishListHistoryModel> getPublishListHistoryByRole(
			String roleId, int start, int limit, String type) {
		String sql = "SELECT pl.ID, pl.PID, pl.PALREPOSITORYID, pl.ACTIONTYPE, pl.PUBLISHDESC, p.PUBLISHDATE, pl.TASKID "
				+ " 	FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl, ( "
				+ " 	SELECT DISTINCT up.RESOURCEID FROM SYS_COE_PAL_USERGROUP_PERM up, SYS_COE_PAL_USERGROUP_ROLE ur "
				+ " 	WHERE up.GROUPID=ur.GROUPID "
				+ " 	AND ur.ROLEID=? ) perm, SYS_COE_PAL_REPOSITORY r  WHERE p.ID = pl.PID  AND perm.RESOURCEID=r.PLVERSIONID  AND r.ID=pl.PALREPOSITORYID  ";
		Object[] params = new Object[] { roleId };
		if (type != null && !"".equals(type)) {
			sql += " AND pl.ACTIONTYPE = ? ";
			params = new Object[] { roleId, type };
		}
		sql += "ORDER BY p.PUBLISHDATE DESC ";
		List<PublishListHistoryModel> list = null;
		// Here start is a page index. With start 2 and limit 10, getPaginitionSQL receives 21 as
		// the start value and 10 as the limit.
		if (start != -1) {
			list = DBSql.query(SQLPagination.getPaginitionSQL(sql, start
					* limit + 1, limit), rowMapper(), params);
		} else {
			list = DBSql.query(sql, rowMapper(), params);
		}
		return list;
	}

	/**
	 * No role, type or workspace filter. Every history row that has a publish record is returned,
	 * newest first.
	 */
	public List<PublishListHistoryModel> getPublishListHistory() {
		String sql = "SELECT pl.ID, pl.PID, pl.PALREPOSITORYID, pl.ACTIONTYPE, pl.PUBLISHDESC, p.PUBLISHDATE, pl.TASKID "
				+ " 	FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl WHERE p.ID = pl.PID ";

		sql += " ORDER BY p.PUBLISHDATE DESC ";
		List<PublishListHistoryModel> list = null;
		list = DBSql.query(sql, rowMapper());
		return list;
	}

	/**
	 * Here start is a row offset, not a page index. start 20 with limit 10 passes 21 and 10 to
	 * getPaginitionSQL. The filters are added in the order type, wsIds, name. Each helper appends
	 * its bind values to paramList as it writes its placeholders, so the list order matches the
	 * "?" order.
	 */
	public List<JSONObject> getPublishListHistoryByRole(String roleId,
			int start, int limit, String type, String wsIds, String name) {
		String sql = "SELECT pl.ID, pl.PID, pl.PALREPOSITORYID, pl.ACTIONTYPE, pl.PUBLISHDESC, p.PUBLISHDATE, pl.TASKID, p.USERID "
				+ " 	FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl, ( "
				+ " 	SELECT DISTINCT up.RESOURCEID FROM SYS_COE_PAL_USERGROUP_PERM up, SYS_COE_PAL_USERGROUP_ROLE ur "
				+ " 	WHERE up.GROUPID=ur.GROUPID "
				+ " 	AND ur.ROLEID=? ) perm, SYS_COE_PAL_REPOSITORY r  WHERE p.ID = pl.PID  AND perm.RESOURCEID=r.PLVERSIONID  AND r.ID=pl.PALREPOSITORYID  ";
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(roleId);
		if (type != null && !"".equals(type)) {
			sql += " AND pl.ACTIONTYPE = ? ";
			paramList.add(type);
		}
		if (!UtilString.isEmpty(wsIds)) {
			// For example, wsIds "'a', b" becomes "IN (?,?)" with the values "a" and "b" added to
			// paramList.
			sql += " AND p.WSID IN (" + inPlaceholders(wsIds, paramList) + ") ";
		}
		if (name != null && !"".equals(name)) {
			// nameLike writes the placeholder, plus an ESCAPE clause when one is needed, and adds
			// the wrapped pattern to paramList.
			sql += " and r.PLNAME like " + nameLike(name, paramList);
		}
		sql += " ORDER BY p.PUBLISHDATE DESC ";
		Object[] params = paramList.toArray();
		List<JSONObject> result = null;
		if (start != -1) {
			result = DBSql.query(
					SQLPagination.getPaginitionSQL(sql, start + 1, limit),
					new JsonMapper(), params);
		} else {
			result = DBSql.query(sql, new JsonMapper(), params);
		}
		return result;
	}

	public List<JSONObject> getPublishListHistoryByRole(String roleId,
			String type, String wsIds, String name) {
		// This overload has no paging. It returns every matching publish row the role can reach.
		String sql = "SELECT pl.ID, pl.PID, pl.PALREPOSITORYID, pl.ACTIONTYPE, pl.PUBLISHDESC, p.PUBLISHDATE, pl.TASKID, p.USERID "
				+ " 	FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl, ( "
				+ " 	SELECT DISTINCT up.RESOURCEID FROM SYS_COE_PAL_USERGROUP_PERM up, SYS_COE_PAL_USERGROUP_ROLE ur "
				+ " 	WHERE up.GROUPID=ur.GROUPID "
				+ " 	AND ur.ROLEID=? ) perm, SYS_COE_PAL_REPOSITORY r  WHERE p.ID = pl.PID  AND perm.RESOURCEID=r.PLVERSIONID  AND r.ID=pl.PALREPOSITORYID  ";
		List<Object> paramList = new ArrayList<Object>();
		paramList.add(roleId);
		if (type != null && !"".equals(type)) {
			sql += " AND pl.ACTIONTYPE = ? ";
			paramList.add(type);
		}
		if (!UtilString.isEmpty(wsIds)) {
			sql += " AND p.WSID IN (" + inPlaceholders(wsIds, paramList) + ") ";
		}
		if (name != null && !"".equals(name)) {
			sql += " and r.PLNAME like " + nameLike(name, paramList);
		}
		sql += " ORDER BY p.PUBLISHDATE DESC ";
		Object[] params = paramList.toArray();
		List<JSONObject> result = null;
		result = DBSql.query(sql, new JsonMapper(), params);
		return result;
	}

	/**
	 * Splits on commas, trims each piece and strips one surrounding pair of single quotes. It
	 * emits one "?" per piece. "a,,b" gives three placeholders, the middle one bound to an empty
	 * string. Trailing empty pieces are dropped by String.split.
	 */
	private static String inPlaceholders(String wsIds, List<Object> paramList) {
		StringBuilder sb = new StringBuilder();
		for (String id : wsIds.split(",")) {
			String value = id.trim();
			if (value.length() >= 2 && value.startsWith("'")
					&& value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			paramList.add(value);
		}
		return sb.toString();
	}

	/**
	 * Only when StringUtil.containSpecialChar reports true are backslash, % and _ prefixed with a
	 * backslash, so they match literally. For example, "a_b" binds "%a\_b%". Otherwise the name is
	 * wrapped in % as given, so any % or _ in it act as wildcards.
	 */
	private static String nameLike(String name, List<Object> paramList) {
		if (StringUtil.containSpecialChar(name)) {
			StringBuilder sb = new StringBuilder();
			for (char c : name.toCharArray()) {
				if (c == '\\' || c == '%' || c == '_') {
					sb.append('\\');
				}
				sb.append(c);
			}
			paramList.add("%" + sb.toString() + "%");
			// MySQL reads a backslash in a string literal as an escape, so the SQL text needs two
			// backslashes there to name a single escape character. Other databases get one.
			return "?" + (AWSServerConf.isMySQL() ? " ESCAPE '\\\\'"
					: " ESCAPE '\\'");
		}
		paramList.add("%" + name + "%");
		return "?";
	}

	/**
	 * Produces the keys id, repositoryId, actionType, publishDesc, publishDate, userId and taskId.
	 * PID is not included. On an exception the object is returned with only the keys set before
	 * the failure.
	 */
	private class JsonMapper implements RowMapper<JSONObject> {
		public JSONObject mapRow(ResultSet rset, int rowNum) {
			JSONObject object = new JSONObject();
			try {
				object.put("id", rset.getString("ID"));
				object.put("repositoryId", rset.getString("PALREPOSITORYID"));
				object.put("actionType", rset.getString("ACTIONTYPE"));
				object.put("publishDesc", rset.getString("PUBLISHDESC"));
				object.put("publishDate", rset.getTimestamp("PUBLISHDATE"));
				object.put("userId", rset.getString("USERID"));
				object.put("taskId", rset.getString("TASKID"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}
	}

	/**
	 * start -1 selects the unpaged branch.
	 */
	public List<PublishListHistoryModel> getPublishListHistory(String type) {
		return getPublishListHistory(-1, -1, type);
	}

	/**
	 * Has no role or workspace filter. The repository join still drops history rows whose
	 * repository entry no longer exists. Paging treats start as a page index (start*limit+1).
	 */
	public List<PublishListHistoryModel> getPublishListHistory(int start,
			int limit, String type) {
		String sql = "SELECT pl.ID, pl.PID, pl.PALREPOSITORYID, pl.ACTIONTYPE, pl.PUBLISHDESC, p.PUBLISHDATE, pl.TASKID "
				+ " 	FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl,SYS_COE_PAL_REPOSITORY r  WHERE p.ID = pl.PID  AND r.ID=pl.PALREPOSITORYID  ";
		Object[] params = new Object[0];
		if (type != null && !"".equals(type)) {
			sql += " AND pl.ACTIONTYPE = ? ";
			params = new Object[] { type };
		}
		sql += " ORDER BY p.PUBLISHDATE DESC ";
		List<PublishListHistoryModel> list = null;
		if (start != -1) {
			list = DBSql.query(SQLPagination.getPaginitionSQL(sql, start
					* limit + 1, limit), rowMapper(), params);
		} else {
			list = DBSql.query(sql, rowMapper(), params);
		}
		return list;
	}

	public List<PublishListHistoryModel> getPublishCommonList(String type) {
		return getPublishCommonList(-1, -1, type);
	}

	/**
	 * Keeps only rows whose repository version appears in SYS_COE_PAL_PUBLISH_COMMON and whose
	 * entry has ISPUBLISH=1. The type filter is placed before that condition, so the bind order
	 * stays a single value.
	 */
	public List<PublishListHistoryModel> getPublishCommonList(int start,
			int limit, String type) {
		String sql = "SELECT pl.ID, pl.PID, pl.PALREPOSITORYID, pl.ACTIONTYPE, pl.PUBLISHDESC, p.PUBLISHDATE, pl.TASKID "
				+ " 	FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl,SYS_COE_PAL_PUBLISH_COMMON c,SYS_COE_PAL_REPOSITORY r "
				+ " WHERE p.ID = pl.PID "
				+ " AND r.ID=pl.PALREPOSITORYID  "
				+ " AND c.PLVERSIONID = r.PLVERSIONID";
		Object[] params = new Object[0];
		if (type != null && !"".equals(type)) {
			sql += " AND pl.ACTIONTYPE = ? ";
			params = new Object[] { type };
		}
		sql += " AND r.ISPUBLISH=1 ORDER BY p.PUBLISHDATE DESC ";
		List<PublishListHistoryModel> list = null;
		if (start != -1) {
			list = DBSql.query(SQLPagination.getPaginitionSQL(sql, start
					* limit + 1, limit), rowMapper(), params);
		} else {
			list = DBSql.query(sql, rowMapper(), params);
		}
		return list;
	}

	public List<PublishListHistoryModel> getPublishFrequencyList(String type) {
		return getPublishFrequencyList(-1, -1, type);
	}

	/**
	 * Same filters as the common list, but the version must appear in
	 * SYS_COE_PAL_PUBLISH_FREQUENCY, and rows are ordered by f.COUNT descending instead of by
	 * date.
	 */
	public List<PublishListHistoryModel> getPublishFrequencyList(int start,
			int limit, String type) {
		String sql = "SELECT pl.ID, pl.PID, pl.PALREPOSITORYID, pl.ACTIONTYPE, pl.PUBLISHDESC, p.PUBLISHDATE, pl.TASKID "
				+ " 	FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl,SYS_COE_PAL_PUBLISH_FREQUENCY f,SYS_COE_PAL_REPOSITORY r  WHERE p.ID = pl.PID  AND r.ID=pl.PALREPOSITORYID   AND f.PLVERSIONID = r.PLVERSIONID";
		Object[] params = new Object[0];
		if (type != null && !"".equals(type)) {
			sql += " AND pl.ACTIONTYPE = ? ";
			params = new Object[] { type };
		}
		sql += " AND r.ISPUBLISH=1 ORDER BY f.COUNT DESC ";
		List<PublishListHistoryModel> list = null;
		if (start != -1) {
			list = DBSql.query(SQLPagination.getPaginitionSQL(sql, start
					* limit + 1, limit), rowMapper(), params);
		} else {
			list = DBSql.query(sql, rowMapper(), params);
		}
		return list;
	}

	public List<PublishListHistoryModel> getPublishList(String type) {
		return getPublishList(-1, -1, type);
	}

	/**
	 * Like getPublishListHistory with a type, but only repository entries with ISPUBLISH=1 are
	 * returned.
	 */
	public List<PublishListHistoryModel> getPublishList(int start, int limit,
			String type) {
		String sql = "SELECT pl.ID, pl.PID, pl.PALREPOSITORYID, pl.ACTIONTYPE, pl.PUBLISHDESC, p.PUBLISHDATE, pl.TASKID "
				+ " 	FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl,SYS_COE_PAL_REPOSITORY r  WHERE p.ID = pl.PID  AND r.ID=pl.PALREPOSITORYID  ";
		Object[] params = new Object[0];
		if (type != null && !"".equals(type)) {
			sql += " AND pl.ACTIONTYPE = ? ";
			params = new Object[] { type };
		}
		sql += "AND r.ISPUBLISH=1 ORDER BY p.PUBLISHDATE DESC ";
		List<PublishListHistoryModel> list = null;
		if (start != -1) {
			list = DBSql.query(SQLPagination.getPaginitionSQL(sql, start
					* limit + 1, limit), rowMapper(), params);
		} else {
			list = DBSql.query(sql, rowMapper(), params);
		}
		return list;
	}

	/**
	 * Every history row of the repository entry is selected, newest first, so the latest publish
	 * comes first for DBSql.getObject. The result holds userId, desc, date and taskId.
	 */
	public JSONObject getLastPublishByModelId(String repositoryId) {
		String sql = "SELECT p.USERID, pl.PUBLISHDESC, p.PUBLISHDATE, pl.TASKID FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl WHERE pl.pid = p.id AND pl.palrepositoryid = ? ORDER BY publishdate DESC";
		JSONObject result = DBSql.getObject(sql, new RowMapper<JSONObject>() {
			JSONObject object = new JSONObject();

			@Override
			public JSONObject mapRow(ResultSet rs, int rowNum)
					throws SQLException {
				object.put("userId", rs.getString("USERID"));
				object.put("desc", rs.getString("PUBLISHDESC"));
				object.put("date", rs.getTimestamp("PUBLISHDATE"));
				object.put("taskId", rs.getString("TASKID"));
				return object;
			}
		}, repositoryId);
		return result;
	}

	/**
	 * The date is read with getString, so its text format comes from the JDBC driver, not from
	 * this code.
	 */
	public String getLastPublishDateByModelId(String repositoryId) {
		String sql = "SELECT publishdate FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl WHERE pl.pid = p.id AND pl.palrepositoryid = ? ORDER BY publishdate DESC";
		String lastPublishDate = DBSql.getObject(sql, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, repositoryId);
		return lastPublishDate;
	}

	/**
	 * Same lookup as getLastPublishByModelId, but it returns only the action type (as "type") and
	 * the publish date.
	 */
	public JSONObject getLastPublishDataByModelId(String repositoryId) {
		String sql = "SELECT pl.ACTIONTYPE, p.PUBLISHDATE FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl WHERE pl.pid = p.id AND pl.palrepositoryid = ? ORDER BY publishdate DESC";
		JSONObject result = DBSql.getObject(sql, new RowMapper<JSONObject>() {
			@Override
			public JSONObject mapRow(ResultSet rs, int rowNum)
					throws SQLException {
				JSONObject object = new JSONObject();
				object.put("type", rs.getString("ACTIONTYPE"));
				object.put("date", rs.getTimestamp("PUBLISHDATE"));
				return object;
			}
		}, repositoryId);
		return result;
	}

	/**
	 * Returns only the TASKID column of the newest row in the same date ordering.
	 */
	public String getLastPublishTaskIdByModelId(String repositoryId) {
		String sql = "SELECT pl.TASKID FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl WHERE pl.pid = p.id AND pl.palrepositoryid = ? ORDER BY publishdate DESC";
		String taskId = DBSql.getObject(sql, new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		}, repositoryId);
		return taskId;
	}

	/**
	 * Collects the repository entry ids that have a history row of the given action type in
	 * workspace wsId. An entry published several times appears once, and a null or empty result
	 * gives an empty set.
	 */
	public Set<String> getPublishDataByActiontype(String type, String wsId) {
		String sql = "SELECT pl.palrepositoryid FROM SYS_COE_PAL_PUBLISH p, SYS_COE_PAL_PUBLISH_LIST pl WHERE pl.pid = p.id AND pl.actiontype = ? AND p.wsid = ?";
		List<String> list = DBSql.query(sql, new RowMapper<String>() {

			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("palrepositoryid");
			}
		}, type, wsId);
		Set<String> set = new HashSet<>();
		if (list != null && list.size() > 0) {
			for (String str : list) {
				set.add(str);
			}
		}
		return set;
	}
}
