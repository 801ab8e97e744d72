/*
 * Lists shape attribute models per workspace id, the widest of the four keys used by the shape
 * attribute cache.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;

public class PALRepositoryShapeAttributeCacheIndex1 extends ListValueIndex<String, PALRepositoryShapeAttributeModel> {
	// wsId
	@Override
	public String key(PALRepositoryShapeAttributeModel t) {
		return t.getWsId();
	}

}
