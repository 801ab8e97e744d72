/*
 * Derives the list key wsId_category from a user-group model, so groups sharing a portal and a
 * category fall under one key, which getCacheByCategoryId reads.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupModel;

/**
 * 根据流程发布门户ID和类型ID建立索引
 */
public class PublishUserGroupCacheIndex2 extends
		ListValueIndex<String, PublishUserGroupModel> {

	@Override
	public String key(PublishUserGroupModel value) {
		return new StringBuilder().append(value.getWsId()).append("_")
				.append(value.getCategory()).toString();
	}

}
