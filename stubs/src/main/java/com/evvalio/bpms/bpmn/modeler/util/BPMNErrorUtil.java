// Stand-in for the host platform: the designer's error JSON of a failed BPMN read, check or save.
package com.evvalio.bpms.bpmn.modeler.util;

import com.alibaba.fastjson.JSONObject;

public final class BPMNErrorUtil {

	private BPMNErrorUtil() {
	}

	/**
	 * {"result":"error","msg":...}; BPMNDefException is an Exception too.
	 */
	public static String getErrorJSON(Exception e) {
		JSONObject error = new JSONObject();
		error.put("result", "error");
		error.put("msg", e.getMessage() == null ? e.toString() : e.getMessage());
		return error.toString();
	}
}
