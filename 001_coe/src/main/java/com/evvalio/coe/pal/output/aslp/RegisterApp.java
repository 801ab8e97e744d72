/*
 * Validates a call's parameter map and registers an output app through OutputAppManager.register.
 * It returns an error response naming the first missing required key (optionClass, generClass,
 * lang) and an ok response once registration returns. Other keys are optional and are passed
 * through as read.
 */
package com.evvalio.coe.pal.output.aslp;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.interop.aslp.ASLP;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.coe.pal.output.extend.OutputAppManager;

import java.util.Map;

/**
 * 注册成果输出应用
 */
public class RegisterApp implements ASLP {
	@Override
	public ResponseObject call(Map<String, Object> params) {

		if (params == null) {
			return ResponseObject.newErrResponse().err("不接受参数为空的调用!");
		}
		// These checks test only that the key is present, so a key mapped to null still passes and
		// reaches the register call as null.
		if (!params.containsKey("optionClass"))
			return ResponseObject.newErrResponse().err("optionClass参数不允许为空!");
		if (!params.containsKey("generClass"))
			return ResponseObject.newErrResponse().err("generClass参数不允许为空!");
		if (!params.containsKey("lang"))
			return ResponseObject.newErrResponse().err("lang参数不允许为空!");

		AppContext app = (AppContext) params.get("caller");
		String title = (String) params.get("title");
		String optionClass = (String) params.get("optionClass");
		String targetMethodScope = (String) params.get("targetMethodScope");
		// A missing targetMethodType becomes an empty string, while the other optional strings
		// stay null when absent.
		String targetMethodType = params.get("targetMethodType") == null ? "" : (String) params.get("targetMethodType");
		String relationMethodScope = (String) params.get("relationMethodScope");
		String lang = (String) params.get("lang");
		String generClass = (String) params.get("generClass");
		String groupName = (String) params.get("groupName");
		// isDownload defaults to false and templates to null when their keys are absent.
		boolean isDownload = params.containsKey("isDownload") ? (boolean) params.get("isDownload") : false;
		String templates = params.containsKey("templates") ? (String) params.get("templates") : null;
		OutputAppManager.register(app, groupName, title, targetMethodScope, targetMethodType, relationMethodScope, lang,
				optionClass, generClass, isDownload, templates);
		return ResponseObject.newOkResponse();
	}
}
