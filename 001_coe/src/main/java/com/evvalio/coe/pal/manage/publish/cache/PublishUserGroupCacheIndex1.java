/*
 * Derives the single-value key wsId_groupCode from a user-group model, for example "ws1_G01".
 * PublishUserGroupCache.getByCode must build the identical string to find the model.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.bpms.commons.cache.SingleValueIndex;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupModel;

/**
 * 根据流程发布门户ID和用户小组的组编码建立索引
 */
public class PublishUserGroupCacheIndex1 extends
		SingleValueIndex<String, PublishUserGroupModel> {

	@Override
	public String key(PublishUserGroupModel value) {
		return new StringBuilder().append(value.getWsId()).append("_")
				.append(value.getGroupCode()).toString();
	}

}
