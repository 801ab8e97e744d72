// Stand-in for the host platform: where the BPMN files of a process definition live, under the data folder.
package com.evvalio.bpms.bpmn.modeler.util;

import com.evvalio.bpms.server.conf.server.AWSServerConf;

import java.io.File;

public final class BPMNFileUtil {

	private BPMNFileUtil() {
	}

	/**
	 * The folder of the definition's files, <data.dir>/bpmn/<appId>/<processDefId>/, ending in a
	 * separator.
	 */
	public static String getBPMNFileRealpath(String appId, String processDefId) {
		File dir = new File(AWSServerConf.get("data.dir"), "bpmn" + File.separator + appId + File.separator + processDefId);
		return dir.getAbsolutePath() + File.separator;
	}
}
