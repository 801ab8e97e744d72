/*
 * Cache from a designer file or shape id to a JSONArray, obtained through CacheManager; load is
 * empty, so entries exist only after putJsonArray or a direct put.
 */
package com.evvalio.coe.pal.repository.designer.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.alibaba.fastjson.JSONArray;

public class CoeDesignerShapeCache extends Cache<String, JSONArray> {

	public CoeDesignerShapeCache(CachePluginProfile profile) {
		super(profile);
	}

	public void load() {

	}
	
	/**
	 * Fetches the managed instance, which callers use instead of the constructor.
	 */
	public static CoeDesignerShapeCache getCache(){
		return CacheManager.getCache(CoeDesignerShapeCache.class);
	}
	
	/**
	 * @param fileId 设计器文件ID或图形ID
	 * @param jsonArray 
	 * */
	public void putJsonArray(String fileId/*设计器的文件ID*/,JSONArray jsonArray){
		// Writes into the managed instance returned by getCache, not necessarily this object, and
		// replaces any array already stored for the id.
		CoeDesignerShapeCache.getCache().put(fileId, jsonArray);
	}

}
