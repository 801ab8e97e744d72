// Stand-in for the host platform: per-user profile items of an app. The stand-in stores no profiles, so every item is unset.
package com.evvalio.bpms.commons.userprofile;

public final class UserProfileAPIManager {

	/**
	 * Key of the common profile items.
	 */
	public static final String PROFILE_KEY_COMMONS = "commons";

	private static final UserProfileAPIManager INSTANCE = new UserProfileAPIManager();

	private UserProfileAPIManager() {
	}

	public static UserProfileAPIManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The user's value of the item, or null when the user has not set it.
	 */
	public String getProfileItem(String appId, String uid, String key, String item) {
		return null;
	}
}
