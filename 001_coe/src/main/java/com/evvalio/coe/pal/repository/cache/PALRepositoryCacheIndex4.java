/*
 * Lists repository models by their plRid value, the key read by getByPlRid in the repository
 * cache.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;

public class PALRepositoryCacheIndex4 extends ListValueIndex<String, PALRepositoryModel> {

	public String key(PALRepositoryModel model) {
		return model.getPlRid();
	}

}
