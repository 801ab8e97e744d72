/*
 * Caches group-to-role mapping models by id. It registers two list indexes so a mapping can be
 * reached from either side: by role id or by user-group id. load fills the cache from the
 * PublishUserGroupRole table when UserWeb reports the table exists. The static helpers reach the
 * instance through CacheManager.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.manage.publish.dao.PublishUserGroupRole;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupRoleModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.Iterator;
import java.util.List;

/**
 * 流程发布门户的用户小组与角色信息
 *
 */
public final class PublishUserGroupRoleCache extends Cache<String, PublishUserGroupRoleModel> {

	public PublishUserGroupRoleCache(CachePluginProfile pp) {
		super(pp);
		// Both indexes key on a raw id rather than a composite string, so callers pass roleId or
		// groupId unchanged.
		registeIndex(PublishUserGroupRoleCacheIndex1.class, new PublishUserGroupRoleCacheIndex1());
		registeIndex(PublishUserGroupRoleCacheIndex2.class, new PublishUserGroupRoleCacheIndex2());
	}

	/**
	 * 添加或编辑缓存对象
	 *
	 * @param model
	 */
	public static void putModel(PublishUserGroupRoleModel model) {
		getCache().put(model.getId(), model);
	}

	/**
	 * 根据ID获取缓存对象
	 *
	 * @param id
	 * @return
	 */
	public static PublishUserGroupRoleModel getModel(String id) {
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
	 * 根据角色ID进行查询
	 * @param roleId
	 * @return
	 */
	public static Iterator<PublishUserGroupRoleModel> getByRoleId(String roleId){
		// Returns an iterator over the mappings indexed under this roleId, which are the groups
		// linked to that role.
		return getCache().getByIndex(PublishUserGroupRoleCacheIndex1.class, roleId);
	}
	
	/**
	 * 根据用户小组进行查询
	 * @param groupId
	 * @return
	 */
	public static Iterator<PublishUserGroupRoleModel> getByGroupId(String groupId){
		// Works in the reverse direction from getByRoleId: it returns the mappings for the group,
		// which are the roles linked to it.
		return getCache().getByIndex(PublishUserGroupRoleCacheIndex2.class, groupId);
	}
	
	@Override
	public void load() {
		boolean isExistTable = new UserWeb().isExistTable();
		if (isExistTable) {
			List<PublishUserGroupRoleModel> ll = new PublishUserGroupRole().query()
					.list();
			for (PublishUserGroupRoleModel i : ll) {
				this.put(i.getId(), i, false);
			}
			ConsolePrinter.info("Cache加载CoE流程发布门户的用户小组角色映射对象 [" + ll.size()
					+ "个]");
		}
	}

	public static PublishUserGroupRoleCache getCache() {
		return CacheManager.getCache(PublishUserGroupRoleCache.class);
	}

}
