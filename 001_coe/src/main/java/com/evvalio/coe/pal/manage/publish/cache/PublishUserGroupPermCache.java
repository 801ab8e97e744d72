/*
 * Caches user-group permission models by id with two indexes. The single-value one is keyed on
 * group id, the literal 1 and resource id. The list one is keyed on group id and the literal 1.
 * The static checks build those same strings, either to ask whether a group holds a given
 * repository permission or to list all such permissions of a group. load fills the cache from the
 * PublishUserGroupPerm table when UserWeb reports the table exists.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.manage.publish.dao.PublishUserGroupPerm;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupPermModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.Iterator;
import java.util.List;

/**
 * 流程发布门户的用户小组信息，根据用户小组ID，借代表的权限ID进行缓存
 *
 */
public final class PublishUserGroupPermCache extends Cache<String, PublishUserGroupPermModel> {

	public PublishUserGroupPermCache(CachePluginProfile pp) {
		super(pp);
		// 作为索引的方式建立
		registeIndex(PublishUserGroupPermCacheIndex1.class, new PublishUserGroupPermCacheIndex1());
		registeIndex(PublishUserGroupPermCacheIndex2.class, new PublishUserGroupPermCacheIndex2());
	}

	/**
	 * 添加或编辑缓存对象
	 *
	 * @param model
	 */
	public static void putModel(PublishUserGroupPermModel model) {
		getCache().put(model.getId(), model);
	}

	/**
	 * 根据ID获取缓存对象
	 *
	 * @param id
	 * @return
	 */
	public static PublishUserGroupPermModel getModel(String id) {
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
	 * 判断小组是否拥有过流程分类的权限
	 * @param groupId
	 * @param repositoryId
	 * @return
	 */
	public static boolean isExistPALResposityoryPerm(String groupId,String repositoryId) {
		// 1 为流程资源库权限类型
		Object model = getCache().getByIndexSingle(PublishUserGroupPermCacheIndex1.class, new StringBuilder().append(groupId).append("_").append(1).append("_")
				.append(repositoryId).toString());
		// Returns true when the single-value index holds any model for the key. For example,
		// groupId "g7" and repositoryId "r3" give "g7_1_r3".
		if(model != null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 获取用户小组拥有流程发布门户的流程分类的权限的集合
	 * @param groupId
	 * @return
	 */
	public static Iterator<PublishUserGroupPermModel> getPALListOfGroup(String groupId) {
		// Builds groupId_1, for example "g7_1", matching PublishUserGroupPermCacheIndex2. It
		// returns an iterator over the permissions indexed for that group.
		return getCache().getByIndex(PublishUserGroupPermCacheIndex2.class, new StringBuilder().append(groupId).append("_").append(1).toString());
	}
	
	@Override
	public void load() {
		boolean isExistTable = new UserWeb().isExistTable();
		if (isExistTable) {
			List<PublishUserGroupPermModel> ll = new PublishUserGroupPerm().query().list();
			for (PublishUserGroupPermModel i : ll) {
				this.put(i.getId(), i, false);
			}
			ConsolePrinter.info("Cache加载CoE流程发布门户的用户小组权限资源对象 [" + ll.size() + "个]");
		}
	}

	public static PublishUserGroupPermCache getCache() {
		return CacheManager.getCache(PublishUserGroupPermCache.class);
	}

}
