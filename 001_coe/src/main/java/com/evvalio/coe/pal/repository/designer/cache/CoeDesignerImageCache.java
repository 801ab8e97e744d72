/*
 * Keyed string-to-string cache managed by CacheManager, whose load step does nothing, so entries
 * exist only once callers put them.
 */
package com.evvalio.coe.pal.repository.designer.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;

public class CoeDesignerImageCache extends Cache<String, String> {

    public CoeDesignerImageCache(CachePluginProfile profile) {
        super(profile);
    }

    @Override
    protected void load() {

    }

    /**
     * Returns the instance that CacheManager holds for this class instead of constructing a new
     * one.
     */
    public static CoeDesignerImageCache getCache() {
        return CacheManager.getCache(CoeDesignerImageCache.class);
    }
}
