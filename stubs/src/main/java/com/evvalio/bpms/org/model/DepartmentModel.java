// Stand-in for the host platform: a department, one row of ORGDEPARTMENT (a top department has parent "0" and layer 1).
package com.evvalio.bpms.org.model;

public class DepartmentModel {

	private final String id;
	private final String name;
	private final String companyId;
	private final String parentDepartmentId;
	private final int layer;
	private final boolean closed;

	public DepartmentModel(String id, String name, String companyId, String parentDepartmentId, int layer, boolean closed) {
		this.id = id;
		this.name = name;
		this.companyId = companyId;
		this.parentDepartmentId = parentDepartmentId;
		this.layer = layer;
		this.closed = closed;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getParentDepartmentId() {
		return parentDepartmentId;
	}

	public int getLayer() {
		return layer;
	}

	public boolean isClosed() {
		return closed;
	}
}
