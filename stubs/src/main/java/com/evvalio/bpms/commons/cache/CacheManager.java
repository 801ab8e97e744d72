// Stand-in for the host platform: registry of the one instance of each cache class.
package com.evvalio.bpms.commons.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.exception.AWSException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheManager {

	private static final Map<Class<?>, Cache<?, ?>> CACHES = new ConcurrentHashMap<Class<?>, Cache<?, ?>>();

	private CacheManager() {
	}

	/**
	 * The registered instance of the class, or null before it is created.
	 */
	@SuppressWarnings("unchecked")
	public static <C extends Cache<?, ?>> C getCache(Class<C> cacheClass) {
		return (C) CACHES.get(cacheClass);
	}

	/**
	 * Instantiates the cache through its (CachePluginProfile) constructor, or its no-arg one,
	 * registers it and loads it.
	 */
	public static <C extends Cache<?, ?>> C createCache(Class<C> cacheClass, CachePluginProfile profile) {
		C cache;
		try {
			try {
				cache = cacheClass.getConstructor(CachePluginProfile.class).newInstance(profile);
			} catch (NoSuchMethodException e) {
				cache = cacheClass.getConstructor().newInstance();
			}
		} catch (ReflectiveOperationException e) {
			throw new AWSException(e);
		}
		CACHES.put(cacheClass, cache);
		cache.load();
		return cache;
	}
}
