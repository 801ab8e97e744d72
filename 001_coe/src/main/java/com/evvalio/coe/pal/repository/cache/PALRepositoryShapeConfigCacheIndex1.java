/*
 * Groups cached shape configs under the key wsId-methodId-shapeId, matching what
 * getShapeConfigListByShapeId builds for its lookup.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeConfigModel;

public class PALRepositoryShapeConfigCacheIndex1 extends ListValueIndex<String, PALRepositoryShapeConfigModel>{

	   @Override
	    public String key(PALRepositoryShapeConfigModel t) {
	        return t.getWsId() + "-"+t.getMethodId()+"-"+t.getShapeId(); //需分工作空间加载
	    }
}
