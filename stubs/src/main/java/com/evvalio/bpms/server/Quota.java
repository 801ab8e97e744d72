// Stand-in for the host platform: the licence quota. The stand-in holds no licence, so every service is refused and every maximum is 0.
package com.evvalio.bpms.server;

public final class Quota {

	private Quota() {
	}

	public static boolean isCoE() {
		return false;
	}

	public static boolean isCCService() {
		return false;
	}

	public static boolean isDeveloperService() {
		return false;
	}

	public static int getMaxCoEBPAUser() {
		return 0;
	}

	public static int getMaxCoEPALUser() {
		return 0;
	}
}
