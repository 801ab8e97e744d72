// Stand-in for the host platform: platform information (portal languages, the engine).
package com.evvalio.sdk.local.api;

import com.evvalio.bpms.server.conf.portal.LanguageModel;

import java.util.List;

public interface PlatformAPI {

	List<LanguageModel> getlanguages();

	AWSEngine getAWSEngine();
}
