/*
 * Lists group-role mappings under their user-group id, the key that
 * PublishUserGroupRoleCache.getByGroupId looks up.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupRoleModel;

/**
 * 根据用户小组ID建立索引
 */
public class PublishUserGroupRoleCacheIndex2 extends
		ListValueIndex<String, PublishUserGroupRoleModel> {

	@Override
	public String key(PublishUserGroupRoleModel value) {
		return value.getGroupId();
	}

}
