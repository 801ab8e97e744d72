/*
 * Caches property models by id, loading every row of the property table when the table check
 * passes. They are indexed by plId for lists and by plId plus propertyId for single lookups.
 * Static accessors reach the registered instance through CacheManager.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.List;

public class PALRepositoryPropertyCache extends Cache<String, PALRepositoryPropertyModel> {

	public PALRepositoryPropertyCache(CachePluginProfile configuration) {
		super(configuration);
		registeIndex(PALRepositoryPropertyCacheIndex1.class, new PALRepositoryPropertyCacheIndex1());
		registeIndex(PALRepositoryPropertyCacheIndex2.class, new PALRepositoryPropertyCacheIndex2());
	}

	protected void load() {
		// 判断数据库帐号是否已创建 创建后可进行加载
		UserWeb userWeb = new UserWeb();
		boolean bb = userWeb.isExistTable();
		if (bb) {
			loadAllPropertys();
			ConsolePrinter.info("Cache加载CoE流程资产库流程属性 [" + getCache().size() + "个]");
		}
	}

	public void loadAllPropertys() {
		PALRepositoryPropertyDao dao = new PALRepositoryPropertyDao();
		// Unlike the repository cache, properties are read in one query with no per-workspace
		// loop.
		List<PALRepositoryPropertyModel> list = dao.query().list();
		for (PALRepositoryPropertyModel property : list) {
			getCache().put(property.getId(), property);
		}
	}

	public static PALRepositoryPropertyCache getCache() {
		return (PALRepositoryPropertyCache) CacheManager.getCache(PALRepositoryPropertyCache.class);
	}

	/**
	 * Returns every cached property whose plId matches, as a list.
	 */
	public static List<PALRepositoryPropertyModel> getPropertyByPlId(String plId) {
		return iteratorToList(getCache().getByIndex(PALRepositoryPropertyCacheIndex1.class, plId));
	}

	/**
	 * The key must match PALRepositoryPropertyCacheIndex2, e.g. plId pl1 and propertyId p1 give
	 * pl1-p1.
	 */
	public static PALRepositoryPropertyModel getPropertyByPropertyId(String plId, String propertyId) {
		return getCache().getByIndexSingle(PALRepositoryPropertyCacheIndex2.class, plId + "-" + propertyId);
	}

}
