/*
 * Lists models under workspace id and parent id joined by an underscore, e.g. ws1_p1, for parent
 * lookups.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;

public class PALRepositoryCacheIndex2 extends ListValueIndex<String, PALRepositoryModel> {
	// 工作空间id_pid
	public String key(PALRepositoryModel model) {
		return model.getWsId() + "_" + model.getParentId();
	}

}
