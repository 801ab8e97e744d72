// Stand-in for the host platform: base of a DC location's file processor; the hooks get a parameter map holding the DCContext under "DCContext".
package com.evvalio.bpms.server.fs;

import java.util.Map;

public abstract class AbstFileProcessor {

	protected AbstFileProcessor() {
	}

	/**
	 * Before an upload is stored; false refuses it.
	 */
	public boolean uploadReady(Map<String, Object> param) {
		return true;
	}

	public void uploadSuccess(Map<String, Object> param) {
	}

	public void uploadError(Map<String, Object> param) {
	}

	/**
	 * Before a file is read for download; false refuses it.
	 */
	public boolean downloadValidate(Map<String, Object> param) {
		return true;
	}
}
