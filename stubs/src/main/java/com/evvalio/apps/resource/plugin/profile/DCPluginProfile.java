// Stand-in for the host platform: declares a file location (DC repository) of an app and the processor class of its uploads and downloads.
package com.evvalio.apps.resource.plugin.profile;

/**
 * The app id is set when the start registers the profile (DCProfileManager.registerProfile). The
 * description and the two flags are not used by the stand-in.
 */
public class DCPluginProfile extends AWSPluginProfile {

	private final String repositoryName;
	private final String processorClassName;
	private String appId;

	public DCPluginProfile(String repositoryName, String processorClassName, String desc, boolean flag, Boolean flag2) {
		this.repositoryName = repositoryName;
		this.processorClassName = processorClassName;
	}

	public DCPluginProfile(String repositoryName, String processorClassName, String desc, boolean flag) {
		this(repositoryName, processorClassName, desc, flag, null);
	}

	public String getRepositoryName() {
		return repositoryName;
	}

	/**
	 * The AbstFileProcessor subclass, or null for a location without one.
	 */
	public String getProcessorClassName() {
		return processorClassName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
