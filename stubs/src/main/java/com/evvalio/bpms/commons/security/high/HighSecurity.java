// Stand-in for the host platform: the three-person high-security mode, off in the stand-in; its system administrator is admin.
package com.evvalio.bpms.commons.security.high;

import java.util.Arrays;

public final class HighSecurity {

	private static final SecModel SEC_MODEL = new SecModel("admin");

	private HighSecurity() {
	}

	public static boolean isON() {
		return false;
	}

	public static SecModel getSecModel() {
		return SEC_MODEL;
	}

	/**
	 * Whether the mode is on and the user is one of its system administrators.
	 */
	public static boolean is3PSysAdmin(String uid) {
		return isON() && Arrays.asList(SEC_MODEL.getSysAdmin().split(" ")).contains(uid);
	}
}
