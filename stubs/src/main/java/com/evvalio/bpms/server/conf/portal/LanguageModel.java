// Stand-in for the host platform: one language of the portal (name such as "cn", title shown to users).
package com.evvalio.bpms.server.conf.portal;

public class LanguageModel {

	private final String name;
	private final String title;

	public LanguageModel(String name, String title) {
		this.name = name;
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}
