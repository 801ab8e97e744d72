// Stand-in for the host platform: the model repository; every installed app is visible to every user.
package com.evvalio.bpms.repository;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;

import java.util.ArrayList;
import java.util.List;

public final class ModelRepositoryWeb {

	private ModelRepositoryWeb() {
	}

	/**
	 * A new list, which the caller may sort.
	 */
	public static List<AppContext> getVisibleInstalledDevAndManagementApps(String uid) {
		return new ArrayList<AppContext>(AppsAPIManager.getInstance().getInstalledApps());
	}
}
