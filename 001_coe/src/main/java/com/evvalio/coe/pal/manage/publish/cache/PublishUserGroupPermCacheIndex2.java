/*
 * Keys each permission model as groupId_1, for example "g7_1", so a group's permissions are listed
 * together for getPALListOfGroup.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupPermModel;

/**
 * 流程发布门户的分类分类权限
 */
public class PublishUserGroupPermCacheIndex2 extends ListValueIndex<String, PublishUserGroupPermModel> {

	@Override
	public String key(PublishUserGroupPermModel value) {
		return new StringBuilder().append(value.getGroupId()).append("_").append(1).toString();
	}

}
