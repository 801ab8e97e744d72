// Stand-in for the host platform: model permissions. The stand-in assigns no model permissions, so only the super master holds them.
package com.evvalio.bpms.commons.security.basic;

import com.evvalio.bpms.commons.security.mgtgrade.util.GradeSecurityUtil;

public final class PermAPIManager {

	private static final PermAPIManager INSTANCE = new PermAPIManager();

	private PermAPIManager() {
	}

	public static PermAPIManager getInstance() {
		return INSTANCE;
	}

	public boolean havingModelPermission(String uid, String modelId) {
		return GradeSecurityUtil.isSuperMaster(uid);
	}
}
