/*
 * Caches publish-portal user-group models by id and keeps three lookups on them. The first is a
 * single-value index on portal id plus group code. The second is a list index on portal id plus
 * category, and the third is a list index on portal id alone. The constructor registers the
 * indexes, and load fills the cache from the PublishUserGroup table. The static getters build key
 * strings that must match exactly the ones the index classes derive from each model, or lookups
 * find nothing.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.manage.publish.dao.PublishUserGroup;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.Iterator;
import java.util.List;

/**
 * 流程发布门户的用户小组信息
 *
 */
public final class PublishUserGroupCache extends Cache<String, PublishUserGroupModel> {

	public PublishUserGroupCache(CachePluginProfile pp) {
		super(pp);
		// 作为索引的方式建立
		registeIndex(PublishUserGroupCacheIndex1.class,
				new PublishUserGroupCacheIndex1());
		registeIndex(PublishUserGroupCacheIndex2.class,
				new PublishUserGroupCacheIndex2());
		registeIndex(PublishUserGroupCacheIndex3.class,
				new PublishUserGroupCacheIndex3());
	}

	/**
	 * 添加或编辑缓存对象
	 *
	 * @param model
	 */
	public static void putModel(PublishUserGroupModel model) {
		getCache().put(model.getId(), model);
	}

	/**
	 * 根据ID获取缓存对象
	 *
	 * @param id
	 * @return
	 */
	public static PublishUserGroupModel getModel(String id) {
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

	/**
	 * 根据用户小组组编码查询
	 *
	 * @param wsId
	 * @param groupCode
	 * @return
	 */
	public static PublishUserGroupModel getByCode(String wsId, String groupCode) {
		// Builds the same wsId_groupCode string as PublishUserGroupCacheIndex1: wsId "ws1" and
		// groupCode "G01" give "ws1_G01", and a null part is appended as the text "null". The
		// index returns Object, hence the cast.
		return (PublishUserGroupModel) getCache().getByIndexSingle(
				PublishUserGroupCacheIndex1.class,
				new StringBuilder().append(wsId).append("_").append(groupCode)
						.toString());
	}

	/**
	 * 获取该流程发布门户下面的指定分类
	 *
	 * @param wsId
	 * @param category
	 * @return
	 */
	public static Iterator<PublishUserGroupModel> getCacheByCategoryId(
			String wsId, String category) {
		// The key matches PublishUserGroupCacheIndex2: "ws1" and category "c2" give "ws1_c2". The
		// result iterates the groups indexed under that portal and category.
		return getCache()
				.getByIndex(
						PublishUserGroupCacheIndex2.class,
						new StringBuilder().append(wsId).append("_")
								.append(category).toString());
	}

	/**
	 * 获取该流程发布门户下面的用户小组
	 *
	 * @param wsId
	 * @return
	 */
	public static Iterator<PublishUserGroupModel> getCacheByWsId(String wsId) {
		// The raw wsId is the whole key, because PublishUserGroupCacheIndex3 adds no separator.
		return getCache().getByIndex(PublishUserGroupCacheIndex3.class, wsId);
	}

	@Override
	public void load() {
		boolean isExistTable = new UserWeb().isExistTable();
		if (isExistTable) {
			List<PublishUserGroupModel> ll = new PublishUserGroup().query()
					.list();
			for (PublishUserGroupModel i : ll) {
				this.put(i.getId(), i, true);
			}
			ConsolePrinter.info("Cache加载CoE流程发布门户的用户小组对象 [" + ll.size()
					+ "个]");
		}
	}

	public static PublishUserGroupCache getCache() {
		return CacheManager.getCache(PublishUserGroupCache.class);
	}

}
