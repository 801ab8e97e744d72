// Stand-in for the host platform: makes a DC file ready to read: asks its location's processor (downloadValidate) and checks the file is there.
package com.evvalio.bpms.server.fs.file;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.server.fs.AbstFileProcessor;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.exception.AWSException;
import com.evvalio.exception.AWSForbiddenException;

import java.util.HashMap;
import java.util.Map;

public final class ReadDCFile {

	private static final ReadDCFile INSTANCE = new ReadDCFile();

	private ReadDCFile() {
	}

	public static ReadDCFile getInstance() {
		return INSTANCE;
	}

	/**
	 * Throws AWSForbiddenException when the processor refuses, AWSException when the file is missing;
	 * after it returns, context.getFilePath() can be read.
	 */
	public void read(DCContext context) {
		DCPluginProfile profile = context.getProfile();
		if (profile.getProcessorClassName() != null) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("DCContext", context);
			if (!newProcessor(profile).downloadValidate(param)) {
				throw new AWSForbiddenException("Download refused: " + context.getFilePath());
			}
		}
		if (!context.existFile()) {
			throw new AWSException("File not found: " + context.getFilePath());
		}
	}

	public static AbstFileProcessor newProcessor(DCPluginProfile profile) {
		try {
			ClassLoader loader = AppsAPIManager.getInstance().getAppContext(profile.getAppId()).getBindClassLoader();
			return (AbstFileProcessor) Class.forName(profile.getProcessorClassName(), true, loader).newInstance();
		} catch (ReflectiveOperationException e) {
			throw new AWSException(e);
		}
	}
}
