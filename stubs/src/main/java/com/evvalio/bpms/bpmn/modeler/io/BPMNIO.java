// Stand-in for the host platform: BPMN file I/O of the designer; keeps the designer JSON it is given as the process definition's file, with history versions, and draws blank images.
package com.evvalio.bpms.bpmn.modeler.io;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.helper.BPMNFile;
import com.evvalio.bpms.bpmn.modeler.util.draw.ChartGraphics;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.exception.BPMNDefException;

import java.util.Base64;
import java.util.List;

public final class BPMNIO {

	private BPMNIO() {
	}

	/**
	 * Stores the designer JSON as the definition's current version. An op "newversion|<versionId>|<n>"
	 * first makes a new definition (id processDefId, or a new one when empty) as version n + 1 of
	 * that process model, named, grouped and categorised as its latest version. Unless
	 * noHistory, the JSON and draw are also kept as the definition's next history version. A
	 * "processName" in the JSON renames the definition. Answers {"result":"success","processDefId":id}.
	 */
	public static String saveJsonToBPMNFile(UserContext me, String appId, String processDefId, String op, String json, boolean noHistory, String draw)
			throws BPMNDefException {
		JSONObject define = parse(json);
		ProcessDefinition def;
		if (op != null && op.startsWith("newversion")) {
			String[] parts = op.split("\\|");
			List<ProcessDefinition> versions = ProcessDefCache.getInstance().getListOfProcessVersion(appId, parts[1]);
			ProcessDefinition latest = versions.isEmpty() ? null : versions.get(versions.size() - 1);
			String id = processDefId == null || processDefId.isEmpty() ? UUIDGener.getObjectId() : processDefId;
			def = new ProcessDefinition(id, appId, parts[1], Integer.parseInt(parts[2]) + 1, latest == null ? "" : latest.getName(), me.getUID());
			if (latest != null) {
				def.setProcessGroupId(latest.getProcessGroupId());
				def.setProcessGroupName(latest.getProcessGroupName());
				def.setCategoryName(latest.getCategoryName());
				def.setEngineType(latest.getEngineType());
			}
			ProcessDefCache.getInstance().put(def);
		} else {
			def = ProcessDefCache.getInstance().get(processDefId);
			if (def == null) {
				throw new BPMNDefException("流程定义不存在: " + processDefId);
			}
		}
		if (define.containsKey("processName")) {
			def.setName(define.getString("processName"));
		}
		BPMNFile file = BPMNFile.getInstance(appId, def.getId());
		file.write(0, ".json", json);
		if (draw != null) {
			file.write(0, ".draw", draw);
		}
		if (!noHistory) {
			int historyNo = def.getHistoryMaxVersion() + 1;
			file.write(historyNo, ".json", json);
			if (draw != null) {
				file.write(historyNo, ".draw", draw);
			}
			def.setHistoryMaxVersion(historyNo);
		}
		file.write(0, "_small.png", new ChartGraphics().draw(json, 200, 200));
		JSONObject result = new JSONObject();
		result.put("result", "success");
		result.put("processDefId", def.getId());
		return result.toString();
	}

	/**
	 * The check of the stand-in: the definition must be a JSON object.
	 */
	public static String validateBPMNFile(UserContext me, String appId, String processDefId, String json) throws BPMNDefException {
		parse(json);
		JSONObject result = new JSONObject();
		result.put("result", "success");
		return result.toString();
	}

	public static JSONObject getBPMNDesignerJSONObject2(UserContext me, String appId, String processDefId) {
		return JSONObject.parseObject(BPMNFile.getInstance(appId, processDefId).parseBPMN(null, 0).getJson());
	}

	/**
	 * Draws the current version, writes it as <processDefId>.png and answers it in Base64.
	 */
	public static String getBPMNImage(String appId, String processDefId) {
		BPMNFile file = BPMNFile.getInstance(appId, processDefId);
		byte[] image = new ChartGraphics().draw(file.parseBPMN(null, 0).getJson(), null, null);
		file.write(0, ".png", image);
		return Base64.getEncoder().encodeToString(image);
	}

	/**
	 * Draws the current version at 200 by 200, writes it as <processDefId>_small.png and answers it
	 * in Base64.
	 */
	public static String getBPMNImageThumbnail(String appId, String processDefId) {
		BPMNFile file = BPMNFile.getInstance(appId, processDefId);
		byte[] image = new ChartGraphics().draw(file.parseBPMN(null, 0).getJson(), 200, 200);
		file.write(0, "_small.png", image);
		return Base64.getEncoder().encodeToString(image);
	}

	/**
	 * Puts the diagram of the current version in a temporary file of the platform's "tmp" location
	 * (folder Designer/PNG) and answers its download URL. The two numbers are not used by the
	 * stand-in.
	 */
	public static String getBPMNDiagramUrl(String appId, String processDefId, int type, String sessionId, int mode) {
		DCContext dc = DCUtil.createTempFileContext("_bpm.platform", "Designer", "PNG", "png");
		dc.setFileName(processDefId + ".png");
		new UtilFile(dc.getFilePath()).write(new ChartGraphics().draw(BPMNFile.getInstance(appId, processDefId).parseBPMN(null, 0).getJson(), null, null));
		dc.setSession(UserContext.fromSessionId(sessionId));
		return dc.getDownloadURL();
	}

	private static JSONObject parse(String json) throws BPMNDefException {
		JSONObject define;
		try {
			define = JSONObject.parseObject(json);
		} catch (JSONException e) {
			throw new BPMNDefException(e);
		}
		if (define == null) {
			throw new BPMNDefException("流程定义为空");
		}
		return define;
	}
}
