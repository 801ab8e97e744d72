// Stand-in for the host platform: licence-bound platform options. The stand-in holds no licence, so no user has a valid team.
package com.evvalio.apps;

public final class AppPlatformConfig {

	private AppPlatformConfig() {
	}

	public static boolean hasValidTeam(String uid) {
		return false;
	}
}
