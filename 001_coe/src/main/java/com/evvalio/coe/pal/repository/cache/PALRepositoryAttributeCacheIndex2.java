/*
 * Indexes attribute models by workspace id and method id joined with a hyphen, which matches the
 * key getAttributeByMethodId builds from its arguments.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;

public class PALRepositoryAttributeCacheIndex2 extends ListValueIndex<String, PALRepositoryAttributeModel> {
    @Override
    public String key(PALRepositoryAttributeModel t) {
        return t.getWsId() + "-" + t.getMethodId();
    }
}
