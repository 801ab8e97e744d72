// Stand-in for the host platform: a user of the organisation, one row of ORGUSER (uid is the login account USERID, the unique id is ID).
package com.evvalio.bpms.org.model;

public class UserModel {

	private final String uniqueId;
	private final String uid;
	private final String userName;
	private final String password;
	private final String departmentId;
	private final String roleId;
	private final boolean manager;
	private final boolean closed;

	public UserModel(String uniqueId, String uid, String userName, String password, String departmentId, String roleId,
			boolean manager, boolean closed) {
		this.uniqueId = uniqueId;
		this.uid = uid;
		this.userName = userName;
		this.password = password;
		this.departmentId = departmentId;
		this.roleId = roleId;
		this.manager = manager;
		this.closed = closed;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public String getUID() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * The account with the name, as the platform writes a user address: uid&lt;userName&gt;.
	 */
	public String getUserNameAlias() {
		return uid + "<" + userName + ">";
	}

	/**
	 * The stored password: the lower-case MD5 hex digest of the clear password.
	 */
	public String getPassword() {
		return password;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public String getRoleId() {
		return roleId;
	}

	public boolean isManager() {
		return manager;
	}

	public boolean isClosed() {
		return closed;
	}
}
