// Stand-in for the host platform: server settings: the portal address from the setting portal.url, else http://localhost:<server.port>; the instance name from instance.name.
package com.evvalio.sdk.local.api.impl;

import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.sdk.local.api.ConfAPI;

public class ConfAPIImpl implements ConfAPI {

	@Override
	public String getPortalUrl() {
		String url = AWSServerConf.get("portal.url");
		return url != null ? url : "http://localhost:" + AWSServerConf.get("server.port");
	}

	@Override
	public String getInstanceName() {
		return AWSServerConf.getInstanceName();
	}
}
