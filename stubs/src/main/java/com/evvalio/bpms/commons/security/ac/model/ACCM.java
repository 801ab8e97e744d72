// Stand-in for the host platform: an access-controlled resource kind that an app registers (an AC plug-in).
package com.evvalio.bpms.commons.security.ac.model;

public abstract class ACCM {

	protected ACCM() {
	}

	public abstract String getResourceName();

	public abstract String getResourceType();

	public abstract String[] getAssignmentTypes();

	public abstract ACAccessMode[] getAccessModes();

	public abstract boolean isIsolationCompany();

	public abstract boolean isOrgAdminSecurity();

	public abstract String getCallBack();
}
