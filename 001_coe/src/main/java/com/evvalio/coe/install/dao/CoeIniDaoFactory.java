/*
 * Builds the class name from the configured database provider: "mysql" gives
 * com.evvalio.coe.install.dao.mysql.CoeIniAdapter, which DaoFactory.create loads and this code
 * casts to CoeIni.
 */
package com.evvalio.coe.install.dao;

import com.evvalio.bpms.commons.database.DaoFactory;
import com.evvalio.bpms.server.conf.server.AWSServerConf;

public class CoeIniDaoFactory extends DaoFactory{

	public static final String DAO_CLASSPATH = "com.evvalio.coe.install.dao";
		
	public static CoeIni createCoeIni(){
		return (CoeIni)create(new StringBuilder(DAO_CLASSPATH).append(".").append(AWSServerConf.getDatabaseProvider()).append(".CoeIniAdapter").toString());
	}
}
