/*
 * Groups user-group models by their portal id alone. getCacheByWsId passes the raw wsId, so no
 * separator or prefix is added.
 */
package com.evvalio.coe.pal.manage.publish.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupModel;

/**
 * 根据流程发布门户的ID建立索引
 */
public class PublishUserGroupCacheIndex3 extends
		ListValueIndex<String, PublishUserGroupModel> {

	@Override
	public String key(PublishUserGroupModel value) {
		return value.getWsId();
	}

}
