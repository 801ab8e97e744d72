/*
 * Lists shape attribute models under workspace and method ids joined by a hyphen, e.g. w1-m1, for
 * getAttributeListByMethod.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;

public class PALRepositoryShapeAttributeCacheIndex2 extends ListValueIndex<String, PALRepositoryShapeAttributeModel> {
	// wsId/methodId
	@Override
	public String key(PALRepositoryShapeAttributeModel t) {
		return t.getWsId() + "-" + t.getMethodId();
	}
}
