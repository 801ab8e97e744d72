// Stand-in for the host platform: process definition checks; the administrators of a definition are the users named in its creator field, and the super master.
package com.evvalio.bpms.bpmn.engine.cache.util;

import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.security.mgtgrade.util.GradeSecurityUtil;

import java.util.Arrays;

public final class ProcessDefUtil {

	private ProcessDefUtil() {
	}

	/**
	 * The creator field may name several users, separated by spaces.
	 */
	public static boolean isProcessDefAdminitrator(ProcessDefinition def, String uid) {
		return GradeSecurityUtil.isSuperMaster(uid) || Arrays.asList(def.getCreateUser().trim().split("\\s+")).contains(uid);
	}
}
