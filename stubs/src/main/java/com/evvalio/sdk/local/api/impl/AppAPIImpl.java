// Stand-in for the host platform: app services over the apps loaded in this process (AppsAPIManager); an app's properties are the settings its start loaded into its AppContext.
package com.evvalio.sdk.local.api.impl;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.lifecycle.log.AppsLogger;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.interop.aslp.ASLP;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.sdk.local.api.AppAPI;

import java.util.HashMap;
import java.util.Map;

public class AppAPIImpl implements AppAPI {

	private static final String ASLP_SCHEME = "aslp://";

	@Override
	public AppContext getAppContext(String appId) {
		return AppsAPIManager.getInstance().getAppContext(appId);
	}

	@Override
	public boolean isInstalled(String appId) {
		return AppsAPIManager.getInstance().isInstalled(appId);
	}

	@Override
	public boolean isInstalled(AppContext app) {
		return app != null && isInstalled(app.getId());
	}

	@Override
	public boolean isActive(String appId) {
		return AppsAPIManager.getInstance().isActive(appId);
	}

	@Override
	public boolean isActive(AppContext app) {
		return app != null && isActive(app.getId());
	}

	/**
	 * The app's setting of the key, or null when the app is not loaded or has no such setting.
	 */
	@Override
	public String getProperty(String appId, String key) {
		AppContext app = getAppContext(appId);
		return app == null ? null : app.getSetting(key);
	}

	/**
	 * The setting read as a boolean ("true" in any case is true), or the default when there is none.
	 */
	@Override
	public boolean getPropertyBooleanValue(String appId, String key, boolean defaultValue) {
		String value = getProperty(appId, key);
		return value == null || value.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/**
	 * Calls the service a loaded app registered under "aslp://appId/name" with a copy of the
	 * parameters that also holds the caller under "caller"; an unknown service gives an error
	 * answer.
	 */
	@Override
	public ResponseObject callASLP(AppContext caller, String aslp, Map<String, Object> params) {
		String target = aslp.startsWith(ASLP_SCHEME) ? aslp.substring(ASLP_SCHEME.length()) : "";
		int slash = target.indexOf('/');
		ASLP service = slash < 0 ? null
				: AppsAPIManager.getInstance().getASLP(target.substring(0, slash), target.substring(slash + 1));
		if (service == null) {
			return ResponseObject.newErrResponse("ASLP service not found: " + aslp).setData(null);
		}
		Map<String, Object> callParams = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
		callParams.put("caller", caller);
		return service.call(callParams);
	}

	@Override
	public void info(AppContext app, String msg) {
		AppsLogger.info(app, msg);
	}

	@Override
	public void err(AppContext app, String msg) {
		AppsLogger.err(app, msg);
	}
}
