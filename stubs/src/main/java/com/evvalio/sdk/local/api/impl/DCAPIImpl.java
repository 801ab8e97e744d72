// Stand-in for the host platform: file locations of the apps: profiles from DCProfileManager, copying through DCUtil, writing a stream to the file of a DCContext.
package com.evvalio.sdk.local.api.impl;

import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.sdk.local.api.DCAPI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DCAPIImpl implements DCAPI {

	@Override
	public DCPluginProfile getDCProfile(String appId, String repositoryName) {
		return DCProfileManager.getDCProfile(appId, repositoryName);
	}

	@Override
	public boolean copyDCFile(DCContext source, DCContext target) {
		return DCUtil.copyDCFile(source, target);
	}

	/**
	 * Writes the stream to the context's file, creating its folder; the stream is left open. False
	 * when the file cannot be written.
	 */
	@Override
	public boolean write(InputStream in, DCContext context) {
		File file = new File(context.getFilePath());
		try {
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
