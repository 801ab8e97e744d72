// Stand-in for the host platform: factory of the connection centre's DAO.
package com.evvalio.bpms.cc.dao;

public final class CCDaoFactory {

	private CCDaoFactory() {
	}

	public static CCDao createCC() {
		return new CCDao();
	}
}
