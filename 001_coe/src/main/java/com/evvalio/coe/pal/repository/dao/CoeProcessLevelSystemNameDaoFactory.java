package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.DaoFactory;
import com.evvalio.bpms.server.conf.server.AWSServerConf;

/**
 * Picks the DAO implementation for the configured database at runtime.
 */
public class CoeProcessLevelSystemNameDaoFactory extends DaoFactory {
	public static final String DAO_CLASSPATH = "com.evvalio.coe.pal.repository.dao";

	/**
	 * The class name is built from the provider name; a provider of "oracle" loads
	 * com.evvalio.coe.pal.repository.dao.oracle.CoeProcessLevelSystemNameAdapter.
	 */
	public static CoeProcessLevelSystemName createCoeProcessLevelSystemName() {
		return (CoeProcessLevelSystemName) create(DAO_CLASSPATH + "." + AWSServerConf.getDatabaseProvider()
				+ ".CoeProcessLevelSystemNameAdapter");
	}
}
