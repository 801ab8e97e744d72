// Stand-in for the host platform: registers a PAL extension of an app; the id is the extension's class name, and the owning app is set when it is registered.
package com.evvalio.apps.resource.plugin.profile;

import com.evvalio.apps.resource.AppContext;

public class PALExtendsPluginProfile extends AWSPluginProfile {

	private final String id;
	private AppContext appContext;

	public PALExtendsPluginProfile(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public void setAppContext(AppContext appContext) {
		this.appContext = appContext;
	}
}
