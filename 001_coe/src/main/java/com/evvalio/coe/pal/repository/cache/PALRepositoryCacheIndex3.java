/*
 * Lists models under workspace id and version id joined by an underscore, grouping each model's
 * versions per workspace.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;

public class PALRepositoryCacheIndex3 extends ListValueIndex<String, PALRepositoryModel> {
	// 工作空间id_versionId
	public String key(PALRepositoryModel model) {
		return model.getWsId() + "_" + model.getVersionId();
	}

}
