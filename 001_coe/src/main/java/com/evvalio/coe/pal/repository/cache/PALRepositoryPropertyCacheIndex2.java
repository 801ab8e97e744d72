/*
 * Keys each property model singly by plId and propertyId joined with a hyphen, e.g. pl1-p1, for
 * getPropertyByPropertyId.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.SingleValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;

public class PALRepositoryPropertyCacheIndex2 extends SingleValueIndex<String, PALRepositoryPropertyModel> {
	public String key(PALRepositoryPropertyModel model) {
		return model.getPlId() + "-" + model.getPropertyId();
	}
}
