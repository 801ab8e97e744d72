/*
 * Lists repository models per workspace id, the key behind getByWsId in the repository cache.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;

public class PALRepositoryCacheIndex1 extends ListValueIndex<String, PALRepositoryModel> {
	// 工作空间id
	public String key(PALRepositoryModel model) {
		return model.getWsId();
	}

}
