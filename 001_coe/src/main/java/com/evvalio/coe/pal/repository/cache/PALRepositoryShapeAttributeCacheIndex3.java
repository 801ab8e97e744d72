/*
 * Lists shape attribute models by workspace, method and shape name joined by hyphens, e.g.
 * w1-m1-s1, for getAttributeListByShapeName.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;

public class PALRepositoryShapeAttributeCacheIndex3 extends ListValueIndex<String, PALRepositoryShapeAttributeModel> {
	// wsId/methodId/shapeName
	@Override
	public String key(PALRepositoryShapeAttributeModel t) {
		return t.getWsId() + "-" + t.getMethodId() + "-" + t.getShapeName();
	}

}
