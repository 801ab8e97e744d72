/*
 * Groups attribute models into lists keyed by workspace id and attribute id joined with a hyphen,
 * e.g. ws1-a1.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;

public class PALRepositoryAttributeCacheIndex3 extends ListValueIndex<String, PALRepositoryAttributeModel> {
	// wsId/attrId
	@Override
	public String key(PALRepositoryAttributeModel t) {
		return t.getWsId() + "-" + t.getAttrId();
	}
}
