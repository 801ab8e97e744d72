// Stand-in for the host platform: a process co-designer entry, naming the process version it belongs to.
package com.evvalio.bpms.bpmn.engine.model.def;

public class WorkFlowCOEUserModel {

	public String _flowUUID;
}
