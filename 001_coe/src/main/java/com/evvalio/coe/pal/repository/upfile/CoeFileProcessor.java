/*
 * Hooks for uploads and downloads. Every upload and download check passes, and success and error
 * callbacks do nothing.
 */
package com.evvalio.coe.pal.repository.upfile;

import com.evvalio.bpms.server.fs.AbstFileProcessor;

import java.util.Map;

public class CoeFileProcessor extends AbstFileProcessor {

	@Override
	public boolean uploadReady(Map<String, Object> param) {
		return true;
	}

	@Override
	public void uploadSuccess(Map<String, Object> param) {

	}

	@Override
	public void uploadError(Map<String, Object> param) {

	}

	@Override
	public boolean downloadValidate(Map<String, Object> param) {
		return true;
	}
}
