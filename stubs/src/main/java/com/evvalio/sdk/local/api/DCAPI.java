// Stand-in for the host platform: file locations (DC) of the apps: profiles, copying, writing.
package com.evvalio.sdk.local.api;

import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.server.fs.DCContext;

import java.io.InputStream;

public interface DCAPI {

	DCPluginProfile getDCProfile(String appId, String repositoryName);

	boolean copyDCFile(DCContext source, DCContext target);

	boolean write(InputStream in, DCContext context);
}
