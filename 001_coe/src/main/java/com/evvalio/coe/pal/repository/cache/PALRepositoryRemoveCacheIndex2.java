/*
 * Lists removed models by removeId, so all models removed under one removeId can be found or
 * removed together.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveModel;

public class PALRepositoryRemoveCacheIndex2 extends ListValueIndex<String, PALRepositoryRemoveModel> {
	// removeId
	@Override
	public String key(PALRepositoryRemoveModel model) {
		return model.getRemoveId();
	}

}
