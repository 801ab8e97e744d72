/*
 * Keeps publish-portal publish-history models in memory, keyed only by each model's id and with no
 * secondary index. The single instance comes from CacheManager by class, and each static helper
 * goes through it. load fills it from a query over the PublishHistory table.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.manage.publish.dao.PublishHistory;
import com.evvalio.coe.pal.manage.publish.model.PublishHistoryModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.List;

/**
 * 流程发布门户的发布历史信息，这里没有作成索引的方式
 *
 */
public final class PublishHistoryCache extends Cache<String, PublishHistoryModel> {

	public PublishHistoryCache(CachePluginProfile pp) {
		super(pp);
	}

	/**
	 * 添加或编辑缓存对象
	 *
	 * @param model
	 */
	public static void putModel(PublishHistoryModel model) {
		getCache().put(model.getId(), model);
	}

	/**
	 * 根据ID获取缓存对象
	 *
	 * @param id
	 * @return
	 */
	public static PublishHistoryModel getModel(String id) {
		return getCache().get(id);
	}

	/**
	 * 根据ID删除缓存对象
	 *
	 * @param id
	 */
	public static void removeById(String id) {
		getCache().remove(id);
	}

	@Override
	public void load() {
		// Rows are read only when UserWeb reports the table exists. Otherwise the cache stays
		// empty and nothing is logged.
		boolean isExistTable = new UserWeb().isExistTable();
		if (isExistTable) {
			List<PublishHistoryModel> ll = new PublishHistory().query().list();
			for (PublishHistoryModel i : ll) {
				this.put(i.getId(), i, false);
			}
			ConsolePrinter.info("Cache加载CoE流程发布门户的发布历史对象 [" + ll.size() + "个]");
		}
	}

	/**
	 * Every static helper fetches the instance through here rather than holding a reference of its
	 * own.
	 */
	public static PublishHistoryCache getCache() {
		return CacheManager.getCache(PublishHistoryCache.class);
	}

}
