// Stand-in for the host platform: in-memory cache of designer checkout records, created on first use.
package com.evvalio.bpms.commons.cache.checkout;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.commons.cache.checkout.model.CheckoutModel;

public class CheckoutCache extends Cache<String, CheckoutModel> {

	public CheckoutCache(CachePluginProfile profile) {
		super(profile);
	}

	/**
	 * Checkouts live only in memory, so there is nothing to load.
	 */
	@Override
	protected void load() {
	}

	public static synchronized CheckoutCache getCache() {
		CheckoutCache cache = CacheManager.getCache(CheckoutCache.class);
		if (cache == null) {
			cache = CacheManager.createCache(CheckoutCache.class, new CachePluginProfile(CheckoutCache.class));
		}
		return cache;
	}

	public static CheckoutModel getValue(String key) {
		return getCache().get(key);
	}

	public static void removeValue(String key) {
		getCache().remove(key);
	}
}
