/*
 * Indexes attribute models by workspace id alone; getAttributeByWsId in
 * PALRepositoryAttributeCache queries it with a bare wsId.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;

public class PALRepositoryAttributeCacheIndex1 extends ListValueIndex<String, PALRepositoryAttributeModel> {
    @Override
    public String key(PALRepositoryAttributeModel t) {
        return t.getWsId();
    }
}
