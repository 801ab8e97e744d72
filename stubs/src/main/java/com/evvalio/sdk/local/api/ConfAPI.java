// Stand-in for the host platform: server settings (portal address, instance name).
package com.evvalio.sdk.local.api;

public interface ConfAPI {

	String getPortalUrl();

	String getInstanceName();
}
