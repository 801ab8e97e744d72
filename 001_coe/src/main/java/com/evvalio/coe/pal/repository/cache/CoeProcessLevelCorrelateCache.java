/*
 * Platform cache of process-level correlation models keyed by plId, filled from
 * CoeProcessLevelCorrelateDao when the cache framework calls load. Loading is skipped, and the
 * cache left empty, when UserWeb reports that the table does not exist.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.List;

public class CoeProcessLevelCorrelateCache extends Cache<String, CoeProcessLevelCorrelateModel> {

	public CoeProcessLevelCorrelateCache(CachePluginProfile configuration) {
		super(configuration);
	}

	@Override
	protected void load() {
		UserWeb userWeb = new UserWeb();
		boolean bb = userWeb.isExistTable();
        if (bb) {
        	loadAllCorrelateProcess();
            ConsolePrinter.info("Cache加载CoE流程资产库流程关联对象 [" + getCache().size() + "个]");
        }
	}

	/**
	 * 从数据库加载数据到缓存
	 */
	public void loadAllCorrelateProcess() {
		CoeProcessLevelCorrelateDao dao = new CoeProcessLevelCorrelateDao();
		List<CoeProcessLevelCorrelateModel> list = dao.getCorrelateList();
		for (CoeProcessLevelCorrelateModel model : list) {
			// Writes go through the instance registered in CacheManager. A later model with the
			// same plId replaces an earlier one, so only one correlation per plId is kept.
			getCache().put(model.getPlId(), model);
		}
	}

	public static CoeProcessLevelCorrelateCache getCache() {
		return (CoeProcessLevelCorrelateCache) CacheManager.getCache(CoeProcessLevelCorrelateCache.class);
	}
}
