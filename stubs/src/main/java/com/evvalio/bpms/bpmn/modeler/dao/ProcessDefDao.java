// Stand-in for the host platform: process definition queries of the designer, answered from the process definition cache.
package com.evvalio.bpms.bpmn.modeler.dao;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;

public class ProcessDefDao {

	/**
	 * The highest version number of the process model, 0 when it has no version.
	 */
	public int getLatestVersion(String appId, String processVersionId) {
		int latest = 0;
		for (ProcessDefinition definition : ProcessDefCache.getInstance().getListOfProcessVersion(appId, processVersionId)) {
			latest = Math.max(latest, definition.getVersionNo());
		}
		return latest;
	}
}
