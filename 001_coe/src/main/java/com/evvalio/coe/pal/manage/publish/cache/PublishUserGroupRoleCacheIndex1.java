/*
 * Lists group-role mappings under their role id, the key that
 * PublishUserGroupRoleCache.getByRoleId looks up.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupRoleModel;

/**
 * 根据角色ID建立索引
 */
public class PublishUserGroupRoleCacheIndex1 extends
		ListValueIndex<String, PublishUserGroupRoleModel> {

	@Override
	public String key(PublishUserGroupRoleModel value) {
		return value.getRoleId();
	}

}
