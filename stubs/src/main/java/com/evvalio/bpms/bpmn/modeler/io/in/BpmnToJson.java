// Stand-in for the host platform: the designer JSON of a read BPMN definition.
package com.evvalio.bpms.bpmn.modeler.io.in;

import com.evvalio.bpms.bpmn.modeler.model.Definitions;

public class BpmnToJson {

	public String getJsonString(Definitions definitions) {
		return definitions.getJson();
	}
}
