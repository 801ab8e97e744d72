// Stand-in for the host platform: the BPMN designer's version history of a process definition, from the history versions its saves kept.
package com.evvalio.bpms.bpmn.modeler.designer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.bpmn.modeler.io.helper.BPMNFile;
import com.evvalio.bpms.bpmn.modeler.util.BPMNErrorUtil;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.exception.BPMNDefException;

import java.util.Date;

public class ProcessBPMNDesignerWeb {

	private final UserContext me;

	public ProcessBPMNDesignerWeb(UserContext me) {
		this.me = me;
	}

	/**
	 * Data {users: {uid: name} of the current user, versions: newest first}; a version is its draw
	 * message (when that is a JSON object) with "version" and, unless the message has one,
	 * "updateTime" (when its file was written).
	 */
	public String historyVersions(String appId, String processDefId) {
		BPMNFile file = BPMNFile.getInstance(appId, processDefId);
		JSONArray versions = new JSONArray();
		for (int historyNo = ProcessDefCache.getInstance().get(processDefId).getHistoryMaxVersion(); historyNo > 0; historyNo--) {
			String draw = file.read(historyNo, ".draw");
			JSONObject version = draw != null && draw.trim().startsWith("{") ? JSONObject.parseObject(draw) : new JSONObject();
			version.put("version", historyNo);
			if (!version.containsKey("updateTime")) {
				version.put("updateTime", UtilDate.datetimeFormat(new Date(file.getFile(historyNo, ".json").lastModified())));
			}
			versions.add(version);
		}
		JSONObject users = new JSONObject();
		users.put(me.getUID(), me.getUserName());
		JSONObject data = new JSONObject();
		data.put("users", users);
		data.put("versions", versions);
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.setData(data);
		return ro.toString();
	}

	/**
	 * Makes history version <n> of the op "restoreversion|<versionId>|<n>" the current version again,
	 * saved as the next history version.
	 */
	public String restoreVersion(String appId, String processDefId, String op) {
		ResponseObject ro = ResponseObject.newOkResponse();
		String[] parts = op.split("\\|");
		int historyNo = Integer.parseInt(parts[2]);
		BPMNFile file = BPMNFile.getInstance(appId, processDefId);
		try {
			String json = file.parseBPMN(op, historyNo).getJson();
			String result = BPMNIO.saveJsonToBPMNFile(me, appId, processDefId, "update|" + parts[1], json, false, file.read(historyNo, ".draw"));
			ro.setData(JSONObject.parseObject(result));
		} catch (BPMNDefException e) {
			ro.err();
			ro.setData(JSONObject.parseObject(BPMNErrorUtil.getErrorJSON(e)));
		}
		return ro.toString();
	}
}
