/*
 * Keys each attribute model singly by workspace, method and attribute ids joined with hyphens,
 * e.g. ws1-m1-a1.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.SingleValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;

public class PALRepositoryAttributeCacheIndex4 extends SingleValueIndex<String, PALRepositoryAttributeModel> {
	//wsId/methodId/attrId
	@Override
	public String key(PALRepositoryAttributeModel t) {
		return t.getWsId() + "-" + t.getMethodId() + "-" + t.getAttrId();
	}
}
