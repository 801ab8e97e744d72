/*
 * Keys each permission model as groupId_1_resourceId. The literal 1 is written for every model,
 * whatever its other fields, so the key lines up with the lookup string in
 * isExistPALResposityoryPerm.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.bpms.commons.cache.SingleValueIndex;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupPermModel;

/**
 * 根据流程分类权限建立索引
 */
public class PublishUserGroupPermCacheIndex1 extends SingleValueIndex<String, PublishUserGroupPermModel> {

	@Override
	public String key(PublishUserGroupPermModel value) {
		return new StringBuilder().append(value.getGroupId()).append("_").append(1).append("_")
				.append(value.getResourceId()).toString();
	}

}
