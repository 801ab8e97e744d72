// Stand-in for the host platform: the form runtime of one task of a process instance; saves grid rows into the BO table of the grid.
package com.evvalio.bpms.form.engine;

import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.DBSql;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormEngine {

	private final UserContext me;
	private final String processInstId;

	public FormEngine(UserContext me, String processInstId, String taskInstId, int openState, int currentPage) {
		this.me = me;
		this.processInstId = processInstId;
	}

	public UserContext getContext() {
		return me;
	}

	/**
	 * The stand-in has no form metadata, so the grid's form item def id is taken as the name of its
	 * BO table. The row gets ID = boId, BINDID = the process instance and the columns of formData (a
	 * JSON object); isCreate inserts it, otherwise the row with that ID is updated. The last four
	 * arguments are not used by the stand-in.
	 */
	public void saveCommonGridRowData(UserContext me, String formItemDefId, String boId, String formData, boolean isCreate, String s1, String s2,
			String s3, boolean b1) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(JSONObject.parseObject(formData));
		row.put("ID", boId);
		if (isCreate) {
			row.put("BINDID", processInstId);
			DBSql.update(DBSql.getInsertStatement(formItemDefId, row), row);
		} else {
			StringBuilder set = new StringBuilder();
			for (String column : row.keySet()) {
				set.append(set.length() == 0 ? "" : ", ").append(column).append(" = :").append(column);
			}
			DBSql.update("UPDATE " + formItemDefId + " SET " + set + " WHERE ID = :ID", row);
		}
	}
}
