/*
 * Groups property models into lists by plId, the key used by getPropertyByPlId in the property
 * cache.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;

public class PALRepositoryPropertyCacheIndex1 extends ListValueIndex<String, PALRepositoryPropertyModel> {
	public String key(PALRepositoryPropertyModel model) {
		return model.getPlId();
	}
}
