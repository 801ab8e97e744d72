// Stand-in for the host platform: a read BPMN definition; the stand-in keeps the designer JSON as it was stored.
package com.evvalio.bpms.bpmn.modeler.model;

public class Definitions {

	private final String json;

	public Definitions(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
