// Stand-in for the host platform: app services (settings, install and run state, ASLP calls, app log).
package com.evvalio.sdk.local.api;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;

import java.util.Map;

public interface AppAPI {

	AppContext getAppContext(String appId);

	boolean isInstalled(String appId);

	boolean isInstalled(AppContext app);

	boolean isActive(String appId);

	boolean isActive(AppContext app);

	String getProperty(String appId, String key);

	boolean getPropertyBooleanValue(String appId, String key, boolean defaultValue);

	ResponseObject callASLP(AppContext caller, String aslp, Map<String, Object> params);

	void info(AppContext app, String msg);

	void err(AppContext app, String msg);
}
