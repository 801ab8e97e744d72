/*
 * Builds the CoeUser DAO by class name, choosing the CoeUserAdapter subpackage that matches the
 * configured database provider.
 */
package com.evvalio.coe.team.user.dao;

import com.evvalio.bpms.commons.database.DaoFactory;
import com.evvalio.bpms.server.conf.server.AWSServerConf;

/**
 * 用户 DAO工厂
 *
 */
public class CoeUserDaoFactory extends DaoFactory {
	public final static String DAO_CLASSPATH = "com.evvalio.coe.team.user.dao";

	public static CoeUser createUser() {
		return (CoeUser) create(DAO_CLASSPATH + "."
				+ AWSServerConf.getDatabaseProvider() + ".CoeUserAdapter");
	}

}
