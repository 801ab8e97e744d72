// Stand-in for the host platform: registers a Cache class of an app; the start creates it through CacheManager.createCache and loads it.
package com.evvalio.apps.resource.plugin.profile;

import com.evvalio.bpms.commons.cache.Cache;

public class CachePluginProfile extends AWSPluginProfile {

	private final Class<? extends Cache<?, ?>> cacheClass;

	public CachePluginProfile(Class<? extends Cache<?, ?>> cacheClass) {
		this.cacheClass = cacheClass;
	}

	public Class<? extends Cache<?, ?>> getCacheClass() {
		return cacheClass;
	}
}
