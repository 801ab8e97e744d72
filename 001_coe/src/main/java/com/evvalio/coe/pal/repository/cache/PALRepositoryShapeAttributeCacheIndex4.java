/*
 * Keys each shape attribute model singly by workspace, method, shape name and attribute id, e.g.
 * w1-m1-s1-a1, the narrowest key, read by getAttributeModelByAttrId.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.SingleValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;

public class PALRepositoryShapeAttributeCacheIndex4 extends SingleValueIndex<String, PALRepositoryShapeAttributeModel> {
	// wsId/methodId/shapeName/attrId
	@Override
	public String key(PALRepositoryShapeAttributeModel t) {
		return t.getWsId() + "-" + t.getMethodId() + "-" + t.getShapeName() + "-" + t.getAttrId();
	}

}
