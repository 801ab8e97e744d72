/*
 * Reads and writes output task rows in SYS_COE_PAL_OUTPUT_TASK. A task is inserted with state
 * TASK_STATE_NONE, then updateRunning, updateSucess or updateError stamp times and move it through
 * the OutputConst states. The list and count queries build positional SQL whose argument list must
 * follow the order of its ? marks. They keep only rows whose PROFILEID belongs to an app currently
 * registered in OutputAppManager. Rows with a non-empty ISDISPLAY, as set by
 * updateIsDisplayStatus, act as logically deleted and are left out of those searches.
 */
package com.evvalio.coe.pal.output.dao;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.dao.DaoObject;
import com.evvalio.bpms.commons.pagination.SQLPagination;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.output.constant.OutputConst;
import com.evvalio.coe.pal.output.extend.OutputAppManager;
import com.evvalio.coe.pal.output.extend.OutputAppProfile;
import com.evvalio.coe.pal.output.model.OutputTaskModel;
import com.evvalio.coe.system.util.StringUtil;
import com.evvalio.exception.AWSDataAccessException;
import com.evvalio.sdk.local.SDK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OutputTask extends DaoObject<OutputTaskModel> {
    
	@Override
	public int insert(OutputTaskModel model) throws AWSDataAccessException {
		// A caller-supplied id is kept, and a fresh UUID is assigned only when it is empty, so the
		// caller can read the id from the model afterwards.
		if (UtilString.isEmpty(model.getId())) {
			model.setId(UUIDGener.getUUID());
		}
		String sql = "INSERT INTO " + entityName()
				+ "(ID,TEAMID,WSID,PROFILEID,TASKNAME,USERID,CREATETIME,TASKSTATE,LANG)"
				+ "VALUES(:ID,:TEAMID,:WSID,:PROFILEID,:TASKNAME,:USERID,:CREATETIME,:TASKSTATE,:LANG)";
		Map<String, Object> paraMap = new HashMap<>();
		setInsertValue(model, paraMap);
		return DBSql.update(sql, paraMap);
	}

	private void setInsertValue(OutputTaskModel model, Map<String, Object> paraMap) {
		paraMap.put("ID", model.getId());
		paraMap.put("TEAMID", model.getTeamId());
		paraMap.put("WSID", model.getWsId());
		paraMap.put("USERID", model.getUserId());
		// CREATETIME comes from the server clock, not the model, and every new task starts in
		// TASK_STATE_NONE.
		paraMap.put("CREATETIME", new Timestamp(System.currentTimeMillis()));
		paraMap.put("TASKSTATE", OutputConst.TASK_STATE_NONE);
		paraMap.put("PROFILEID", model.getProfileId());
		paraMap.put("TASKNAME", model.getTaskName());
		paraMap.put("LANG", model.getLang());
	}

	public void updateRunning(String id) throws AWSDataAccessException {
		// THREADID records which thread on which server instance picked up the task, as
		// "threadId:instanceName".
		String threadInfo = Thread.currentThread().getId() + ":" + AWSServerConf.getInstanceName();
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("BEGINTIME", new Timestamp(System.currentTimeMillis()));
		paraMap.put("TASKSTATE", OutputConst.TASK_STATE_RUNNING);
		paraMap.put("THREADID", threadInfo);
		update(id, paraMap);
	}

	public void updateSucess(String id) throws AWSDataAccessException {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ENDTIME", new Timestamp(System.currentTimeMillis()));
		paraMap.put("TASKSTATE", OutputConst.TASK_STATE_SUCESS);
		update(id, paraMap);
	}

	public void updateError(String id) throws AWSDataAccessException {
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ENDTIME", new Timestamp(System.currentTimeMillis()));
		paraMap.put("TASKSTATE", OutputConst.TASK_STATE_ERROR);
		update(id, paraMap);
	}

	@Override
	public int update(OutputTaskModel model) throws AWSDataAccessException {
		Map<String, Object> paraMap = new HashMap<>();
		setParamValue(model, paraMap);
		return update(model.getId(), paraMap);
	}

	private void setParamValue(OutputTaskModel model, Map<String, Object> paraMap) {
		paraMap.put("ID", model.getId());
		paraMap.put("TEAMID", model.getTeamId());
		paraMap.put("WSID", model.getWsId());
		paraMap.put("USERID", model.getUserId());
		paraMap.put("TASKSTATE", OutputConst.TASK_STATE_NONE);
		paraMap.put("PROFILEID", model.getProfileId());
		paraMap.put("TASKNAME", model.getTaskName());
		paraMap.put("LANG", model.getLang());
	}

	@Override
	public String entityName() {
		return "SYS_COE_PAL_OUTPUT_TASK";
	}

	@Override
	public RowMapper<OutputTaskModel> rowMapper() {
		return new Mapper();
	}

	private class Mapper implements RowMapper<OutputTaskModel> {
		@Override
		public OutputTaskModel mapRow(ResultSet rset, int rowNum) throws SQLException {
			OutputTaskModel model = new OutputTaskModel();
			// Any exception while reading columns is printed and the model is returned with
			// whatever fields were set before it.
			try {
				rsCreate(rset, model);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return model;
		}

		private void rsCreate(ResultSet rset, OutputTaskModel model) throws SQLException {
			model.setId(rset.getString("ID"));
			model.setTeamId(rset.getString("TEAMID"));
			model.setWsId(rset.getString("WSID"));
			model.setUserId(rset.getString("USERID"));
			model.setCreateTime(rset.getTimestamp("CREATETIME"));
			model.setBeginTime(rset.getTimestamp("BEGINTIME"));
			model.setEndTime(rset.getTimestamp("ENDTIME"));
			model.setTaskState(rset.getInt("TASKSTATE"));
			model.setProfileId(rset.getString("PROFILEID"));
			model.setTaskName(rset.getString("TASKNAME"));
			model.setThreadId(rset.getString("THREADID"));
			model.setLang(rset.getString("LANG"));
		}
	}

	/**
	 * Returns one page of the rows matched by getSql, newest CREATETIME first. start is a 1-based
	 * page number.
	 */
	public List<OutputTaskModel> getTaskToList(int start, int limit, String wsid, String teamId,
			String data, String profileId) {
		List<Object> args = new ArrayList<>();
		// args is filled by getSql in the same order as the ? marks it emits, and is then bound
		// positionally.
		String sql = getSql(wsid, data, profileId, teamId, data, args);
		if (start == 1 || start == 0) {
			start = 1;
		} else {
			// Pages are 1-based, and so is the first row getPaginitionSQL takes; pages 0 and 1 both
			// start at row 1, and page 3 with limit 20 starts at row 41.
			start = (start - 1) * limit + 1;
		}
		sql = SQLPagination.getPaginitionSQL(sql, start, limit);
		List<OutputTaskModel> list = null;
		list = DBSql.query(sql, rowMapper(), args.toArray());
		return list;
	}

	/**
	 * Builds the search SQL and appends bind values to args. WSID comes first, then the name
	 * pattern, then any profile ids, then TEAMID, then the registered app ids. This order must
	 * match the order of the ? marks.
	 */
	private String getSql(String wsid, String data, String profileId, String teamId, String name, List<Object> args) {
		args.add(wsid);
		String condition1 = "";
		// An empty data string skips the name filter. Otherwise a profileId list widens the match
		// to "name like OR profile in list".
		if (!"".equals(data)) {
			String namelike = "";
			// When data has special characters, StringUtil.replaceSqlStr is applied before
			// wrapping it in %, which pairs with the ESCAPE clause below. For example, "abc"
			// becomes "%abc%".
			if (StringUtil.containSpecialChar(data)) {
				namelike = "%" + StringUtil.replaceSqlStr(data, AWSServerConf.isMySQL())
						+ "%";
			} else {
				namelike = "%" + data + "%";
			}
			args.add(namelike);
			if (!"".equals(profileId)) {
				// The escape character is written as a doubled backslash for MySQL, since MySQL
				// string literals treat a backslash as an escape, and as a single backslash
				// elsewhere.
				condition1 = "and (TASKNAME like ? " + (AWSServerConf.isMySQL() ? " ESCAPE '\\\\'" : " ESCAPE '\\'") + " or PROFILEID in (" + inPlaceholders(profileId, args) + "))";
			} else {
				condition1 = "and TASKNAME  like ? " + (AWSServerConf.isMySQL() ? " ESCAPE '\\\\'" : " ESCAPE '\\'");
			}

		}
		if (!"".equals(teamId)) {
			condition1 += " and TEAMID=?";
			args.add(teamId);
		}
		// The results are limited to the ids of the currently registered output app profiles, with
		// one ? per profile.
		List<OutputAppProfile> list = OutputAppManager.getList();
		String appCondition = "";
		StringBuilder appIds = new StringBuilder("");
		if (list != null) {
			for (OutputAppProfile profile : list) {
				appIds.append("?,");
				args.add(profile.getId());
			}
			appCondition = appIds.toString();
			// Drops the trailing comma, so for three profiles "?,?,?," becomes "?,?,?".
			if (appCondition.indexOf(",") > -1) {
				appCondition = appCondition.substring(0, appCondition.lastIndexOf(","));
			}
		}
		if (!UtilString.isEmpty(appCondition)) {
			condition1 += " and PROFILEID in(" + appCondition + ")";
		}
		else
		{
			// With no registered profiles, the filter matches only rows whose PROFILEID is the
			// empty string.
			condition1 += " and PROFILEID = '' ";
		}
		// 添加查询条件过滤被逻辑删除的记录
		condition1 += " and (ISDISPLAY IS NULL OR ISDISPLAY ='' ) ";
		// condition1 starts with "and" or is empty, so it can be appended right after WSID=?.
		String sql = getSqlByWsid(wsid, condition1);
		return sql;
	}

	private String getSqlByWsid(String wsid, String condition1) {
		String sql = "select * from " + entityName() + " where WSID=? " + condition1
				+ " order by  createTime desc ";
		return sql;
	}

	/**
	 * Splits a comma-separated id list into one ? per id and adds each trimmed id to args. A value
	 * wrapped in single quotes is stripped of them. For example, "'a', b" yields "?,?" with args a
	 * and b.
	 */
	private String inPlaceholders(String ids, List<Object> args) {
		StringBuilder placeholders = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			// The length check keeps a lone "'" from being trimmed to an invalid substring range.
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(value);
		}
		return placeholders.toString();
	}

	/**
	 * Runs a count query that must alias its count as "number". A null result is reported as 0.
	 */
	private int queryCount(String sql, List<Object> args) {
		Integer count = (Integer) DBSql.getObject(sql, new RowMapper<Integer>() {
			@Override
			public Integer mapRow(ResultSet rset, int rowNum) throws SQLException {
				return rset.getInt("number");
			}
		}, args.toArray());
		return count == null ? 0 : count;
	}

	public int getCount(String wsid, String profileId) {
		List<Object> args = new ArrayList<>();
		String sql = "select count(*) as number from " + entityName() + " where WSID=?";
		args.add(wsid);
		// A null or empty profileId counts all shown tasks in the workspace. Logically deleted
		// rows are excluded in either case.
		if (profileId != null && !"".equals(profileId)) {
			sql += " and PROFILEID in (" + inPlaceholders(profileId, args) + ")";
		}
		// 添加查询条件过滤被逻辑删除的记录
		sql += " and (ISDISPLAY IS NULL OR ISDISPLAY ='' ) ";
		return queryCount(sql, args);
	}

	public int getCount(String wsid, String temaId, String profileId) {
		List<Object> args = new ArrayList<>();
		String sql = "select count(*) as number from " + entityName() + " where WSID=? and TEAMID=?";
		args.add(wsid);
		args.add(temaId);
		if (profileId != null && !"".equals(profileId)) {
			sql += " and PROFILEID in (" + inPlaceholders(profileId, args) + ")";
		}
		// 添加查询条件过滤被逻辑删除的记录
		sql += " and (ISDISPLAY IS NULL OR ISDISPLAY ='' ) ";
		return queryCount(sql, args);
	}

	/**
	 * Deletes by id alone, and wsid takes no part in the statement. The return value is true only
	 * when a row was removed.
	 */
	public boolean delete(String id, String wsid) {
		String sql = "delete from " + entityName() + " where id=:ID";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", id);
		return DBSql.update(sql, paraMap) > 0;
	}

	/**
	 * Unlike the SQL counts, this loads every matching row and counts only those whose profile is
	 * still registered and whose app the SDK reports as active. The result can therefore be lower
	 * than the number of rows the same filter returns.
	 */
	public int getCount(String wsid, String teamId, String data, String profileId) {
		List<Object> args = new ArrayList<>();
		List<OutputTaskModel> list = DBSql.query(getSql(wsid, data, profileId, teamId, data, args), rowMapper(), args.toArray());
		int count=0;
		for (OutputTaskModel model : list) {
			OutputAppProfile appFile = OutputAppManager.getProfile(model.getProfileId());
			// getProfile can return null for a profile that is no longer registered. Such rows are
			// skipped before the app context is used.
			if (appFile!=null&&SDK.getAppAPI().isActive(appFile.getAppContext().getId())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the single task with this id through DBSql.getObject.
	 */
	public OutputTaskModel getTaskReportById(String id) {
		String sql = "select * from " + entityName() + " where id=?";
		return (OutputTaskModel) DBSql.getObject(sql,rowMapper(), id);
	}

	public boolean delTaskByWsid(String wsid) {
		String sql = "delete from " + entityName() + " where WSID=:WSID";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("WSID", wsid);
		return DBSql.update(sql, paraMap) > 0;
	}

	/**
	 * An empty condition means only WSID filters, so logically deleted rows and rows of
	 * unregistered profiles are included here.
	 */
	public List<OutputTaskModel> getTasksByWsid(String wsid) {
		String sql = getSqlByWsid(wsid, "");
		List<OutputTaskModel> list = null;
		list = DBSql.query(sql, rowMapper(), wsid);
		return list;
	}

	/**
	 * Marks a task as logically deleted. The value '01' is non-empty, so the list and count
	 * queries stop returning the row while it stays in the table.
	 */
	public int updateIsDisplayStatus(String id) {
		String sql = "UPDATE " + entityName()  + " SET ISDISPLAY ='01' WHERE id=:ID";
		Map<String, Object> paraMap = new HashMap<>();
		paraMap.put("ID", id);
		int r  = DBSql.update(sql, paraMap);
		return r;
	}

}
