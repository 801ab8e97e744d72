// Stand-in for the host platform: platform information: the portal languages of AWSPortalConf, and the engine.
package com.evvalio.sdk.local.api.impl;

import com.evvalio.bpms.server.conf.portal.AWSPortalConf;
import com.evvalio.bpms.server.conf.portal.LanguageModel;
import com.evvalio.sdk.local.api.AWSEngine;
import com.evvalio.sdk.local.api.PlatformAPI;

import java.util.List;

public class PlatformAPIImpl implements PlatformAPI {

	private final AWSEngine engine = new AWSEngine();

	@Override
	public List<LanguageModel> getlanguages() {
		return AWSPortalConf.getLanguages();
	}

	@Override
	public AWSEngine getAWSEngine() {
		return engine;
	}
}
