/*
 * Gets the workspace DAO by passing DaoFactory.create a class name built from this package,
 * AWSServerConf.getDatabaseProvider() and CoeWorkSpaceAdapter, then casting the result to
 * CoeWorkSpace.
 */
package com.evvalio.coe.pal.ws.dao;

import com.evvalio.bpms.commons.database.DaoFactory;
import com.evvalio.bpms.server.conf.server.AWSServerConf;

public class CoeWorkSpaceDaoFactory extends DaoFactory {
	public static final String DAO_CLASSPATH = "com.evvalio.coe.pal.ws.dao";

	public CoeWorkSpaceDaoFactory() {
	}

	public static CoeWorkSpace createCoeWorkSpace() {
		return (CoeWorkSpace) create("com.evvalio.coe.pal.ws.dao" + "."
				+ AWSServerConf.getDatabaseProvider() + "."
				+ "CoeWorkSpaceAdapter");
	}
}
