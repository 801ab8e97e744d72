// Stand-in for the host platform: display names of a process definition with its version number.
package com.evvalio.bpms.bpmn.engine.cache.util;

import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;

public final class ProcessDefVersionUtil {

	private ProcessDefVersionUtil() {
	}

	/**
	 * For example "Order V2.0".
	 */
	public static String getProcessNameOfVersion(ProcessDefinition def) {
		return def.getName() + " V" + def.getVersionNo() + ".0";
	}

	/**
	 * The name as HTML, the version in a coloured span.
	 */
	public static String getProcessNameOfVersionStyle(ProcessDefinition def) {
		return def.getName() + " <span style='color:#36C'>V" + def.getVersionNo() + ".0</span>";
	}
}
