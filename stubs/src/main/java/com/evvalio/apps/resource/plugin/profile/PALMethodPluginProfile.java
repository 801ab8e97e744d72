// Stand-in for the host platform: registers a PAL modelling method of an app by its method id (such as "process.epc"), whose files are in <app>/method/<methodId>/.
package com.evvalio.apps.resource.plugin.profile;

public class PALMethodPluginProfile extends AWSPluginProfile {

	private final String methodId;

	public PALMethodPluginProfile(String methodId) {
		this.methodId = methodId;
	}

	public String getMethodId() {
		return methodId;
	}
}
