// Stand-in for the host platform: a role, one row of ORGROLE (the category is the role group).
package com.evvalio.bpms.org.model;

public class RoleModel {

	private final String id;
	private final String name;
	private final String categoryName;

	public RoleModel(String id, String name, String categoryName) {
		this.id = id;
		this.name = name;
		this.categoryName = categoryName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
