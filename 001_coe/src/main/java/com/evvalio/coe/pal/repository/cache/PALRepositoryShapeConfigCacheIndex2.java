/*
 * Groups cached shape configs under the key wsId-methodId, matching what
 * getShapeConfigListByMethodId builds for its lookup.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeConfigModel;

public class PALRepositoryShapeConfigCacheIndex2 extends ListValueIndex<String, PALRepositoryShapeConfigModel>{

	   @Override
	    public String key(PALRepositoryShapeConfigModel t) {
	        return t.getWsId() + "-"+t.getMethodId(); //需分工作空间加载
	    }
}
