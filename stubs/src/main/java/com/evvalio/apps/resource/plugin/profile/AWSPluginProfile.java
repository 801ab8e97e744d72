// Stand-in for the host platform: common base of the plugin profiles an app returns from PluginListener.register.
package com.evvalio.apps.resource.plugin.profile;

public abstract class AWSPluginProfile {

	protected AWSPluginProfile() {
	}
}
