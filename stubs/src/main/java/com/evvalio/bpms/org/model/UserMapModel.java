// Stand-in for the host platform: a part-time post of a user in a further department, one row of ORGUSERMAP.
package com.evvalio.bpms.org.model;

public class UserMapModel {

	private final String id;
	private final String uid;
	private final String departmentId;
	private final String roleId;

	public UserMapModel(String id, String uid, String departmentId, String roleId) {
		this.id = id;
		this.uid = uid;
		this.departmentId = departmentId;
		this.roleId = roleId;
	}

	public String getId() {
		return id;
	}

	public String getUID() {
		return uid;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public String getRoleId() {
		return roleId;
	}
}
