// Stand-in for the host platform: registers an ASLP service of an app: its name, the ASLP class, a description and parameters.
package com.evvalio.apps.resource.plugin.profile;

public class ASLPPluginProfile extends AWSPluginProfile {

	private final String name;
	private final String className;
	private final String desc;
	private final Object params;

	public ASLPPluginProfile(String name, String className, String desc, Object params) {
		this.name = name;
		this.className = className;
		this.desc = desc;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getDesc() {
		return desc;
	}

	public Object getParams() {
		return params;
	}
}
