// Stand-in for the host platform: registry of the DC locations (file repositories) the apps declare, by app id and repository name.
package com.evvalio.bpms.server.fs.dc;

import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform's own temp location, (_bpm.platform, tmp), is registered from the start; the start
 * registers each DCPluginProfile an app returns from its PluginListener with registerProfile.
 */
public final class DCProfileManager {

	public static final String PLATFORM_APP_ID = "_bpm.platform";
	public static final String TEMP_REPOSITORY = "tmp";

	private static final Map<String, DCPluginProfile> PROFILES = new ConcurrentHashMap<String, DCPluginProfile>();

	static {
		registerProfile(PLATFORM_APP_ID, new DCPluginProfile(TEMP_REPOSITORY, null, "platform temp files", false));
	}

	private DCProfileManager() {
	}

	/**
	 * Registers the profile as a location of the app; it replaces one of the same name.
	 */
	public static void registerProfile(String appId, DCPluginProfile profile) {
		profile.setAppId(appId);
		PROFILES.put(appId + "/" + profile.getRepositoryName(), profile);
	}

	/**
	 * The registered location, or null.
	 */
	public static DCPluginProfile getDCProfile(String appId, String repositoryName) {
		return PROFILES.get(appId + "/" + repositoryName);
	}
}
