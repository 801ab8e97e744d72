// Stand-in for the host platform: a company, one row of ORGCOMPANY.
package com.evvalio.bpms.org.model;

public class CompanyModel {

	private final String id;
	private final String name;
	private final boolean closed;

	public CompanyModel(String id, String name, boolean closed) {
		this.id = id;
		this.name = name;
		this.closed = closed;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isClosed() {
		return closed;
	}
}
