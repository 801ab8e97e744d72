/*
 * Lists removed models per workspace id, the key read by getModelsByWsId and removeModelsByWsId in
 * the remove cache.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveModel;

public class PALRepositoryRemoveCacheIndex1 extends ListValueIndex<String, PALRepositoryRemoveModel> {
	// 资产库ID
	@Override
	public String key(PALRepositoryRemoveModel model) {
		return model.getWsId();
	}

}
