// Stand-in for the host platform: the settings of the three-person high-security mode.
package com.evvalio.bpms.commons.security.high;

public class SecModel {

	private final String sysAdmin;

	public SecModel(String sysAdmin) {
		this.sysAdmin = sysAdmin;
	}

	/**
	 * The system administrators' uids, separated by spaces.
	 */
	public String getSysAdmin() {
		return sysAdmin;
	}
}
