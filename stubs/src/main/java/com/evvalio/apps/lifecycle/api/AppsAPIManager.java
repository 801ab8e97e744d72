// Stand-in for the host platform: registry of the apps loaded in this process and of the ASLP services they offer; an app counts as installed and active exactly when it is registered here.
package com.evvalio.apps.lifecycle.api;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.interop.aslp.ASLP;
import com.evvalio.apps.resource.plugin.profile.ASLPPluginProfile;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.exception.AWSException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppsAPIManager {

	private static final AppsAPIManager INSTANCE = new AppsAPIManager();

	private final Map<String, AppContext> apps = new ConcurrentHashMap<String, AppContext>();
	private final Map<String, ASLP> services = new ConcurrentHashMap<String, ASLP>();

	private AppsAPIManager() {
	}

	public static AppsAPIManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Registers a loaded app; from now on it is installed and active.
	 */
	public void register(AppContext app) {
		apps.put(app.getId(), app);
	}

	/**
	 * Registers the ASLP service of the profile for the app: creates the profile's class through
	 * the app's class loader; it then answers "aslp://appId/name".
	 */
	public void registerASLP(AppContext app, ASLPPluginProfile profile) {
		try {
			ASLP service = (ASLP) Class.forName(profile.getClassName(), true, app.getBindClassLoader()).newInstance();
			services.put(app.getId() + "/" + profile.getName(), service);
		} catch (ReflectiveOperationException e) {
			throw new AWSException(e);
		}
	}

	/**
	 * The ASLP service the app registered under the name, or null.
	 */
	public ASLP getASLP(String appId, String name) {
		return services.get(appId + "/" + name);
	}

	/**
	 * The loaded app of the id, or null.
	 */
	public AppContext getAppContext(String appId) {
		return appId == null ? null : apps.get(appId);
	}

	public boolean isInstalled(String appId) {
		return getAppContext(appId) != null;
	}

	public boolean isActive(String appId) {
		AppContext app = getAppContext(appId);
		return app != null && "ACTIVE".equals(app.getRuntimeState());
	}

	public List<AppContext> getInstalledApps() {
		return new ArrayList<AppContext>(apps.values());
	}

	public void sortAppByName(List<AppContext> list) {
		Collections.sort(list, new Comparator<AppContext>() {
			@Override
			public int compare(AppContext a, AppContext b) {
				return a.getName().compareTo(b.getName());
			}
		});
	}

	/**
	 * The web address of the app's 16px icon, or null when the app is not loaded.
	 */
	public String getIcon16URL(String appId, UserContext me) {
		AppContext app = getAppContext(appId);
		return app == null ? null : app.getIcon16Url(me);
	}
}
