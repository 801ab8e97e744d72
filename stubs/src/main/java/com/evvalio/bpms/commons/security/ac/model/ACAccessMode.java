// Stand-in for the host platform: one access mode of an access-controlled resource (title, value).
package com.evvalio.bpms.commons.security.ac.model;

public class ACAccessMode {

	private final String title;
	private final int value;

	public ACAccessMode(String title, int value) {
		this.title = title;
		this.value = value;
	}
}
