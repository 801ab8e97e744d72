// Stand-in for the host platform: store of the connection centre's connections; the stand-in keeps them in the CC cache only.
package com.evvalio.bpms.cc.dao;

import com.evvalio.bpms.cc.cache.CCCache;
import com.evvalio.bpms.cc.model.CCModel;

public class CCDao {

	public void store(CCModel model) {
		CCCache.getInstance().put(model);
	}
}
