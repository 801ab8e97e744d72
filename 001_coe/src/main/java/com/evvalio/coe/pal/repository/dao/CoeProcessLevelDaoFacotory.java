/*
 * Builds the PALRepository DAO for the configured database by loading a class whose name combines
 * this package, the provider name and CoeProcessLevelAdapter.
 */
package com.evvalio.coe.pal.repository.dao;

import com.evvalio.bpms.commons.database.DaoFactory;
import com.evvalio.bpms.server.conf.server.AWSServerConf;

/**
 * @title Dao 对象工厂
 */
public class CoeProcessLevelDaoFacotory extends DaoFactory {
    public final static String DAO_CLASSPATH = "com.evvalio.coe.pal.repository.dao";

    /**
     * 获取CoE流程资产库仓库DAO
     *
     * @return
     */
    public static PALRepository createCoeProcessLevel() {
        // For a provider p, the class loaded is
        // com.evvalio.coe.pal.repository.dao.p.CoeProcessLevelAdapter.
        return (PALRepository) create(DAO_CLASSPATH + "." + AWSServerConf.getDatabaseProvider() + ".CoeProcessLevelAdapter");
    }
}
