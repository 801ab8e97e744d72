// Stand-in for the host platform: factory of the designer's process definition DAO.
package com.evvalio.bpms.bpmn.modeler.dao;

public final class ProcessDesignDaoFactory {

	private ProcessDesignDaoFactory() {
	}

	public static ProcessDefDao createProcessDef() {
		return new ProcessDefDao();
	}
}
