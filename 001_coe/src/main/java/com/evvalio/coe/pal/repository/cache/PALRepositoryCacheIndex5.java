/*
 * Lists models by version id alone, across all workspaces, for the one-argument getByVersionId
 * lookup.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;

public class PALRepositoryCacheIndex5 extends ListValueIndex<String, PALRepositoryModel> {
	// versionId
	public String key(PALRepositoryModel model) {
		return model.getVersionId();
	}

}
