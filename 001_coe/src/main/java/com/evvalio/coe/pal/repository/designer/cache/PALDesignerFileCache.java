/*
 * Caches designer models per UUID as a map from version number to model, so one UUID can hold
 * several versions at once. put adds or replaces a single version in that map, get reads one
 * version and leaves it in place, and pop removes it and returns it. Each method works on the
 * CacheManager instance from getCache rather than on this object.
 */
package com.evvalio.coe.pal.repository.designer.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.system.logger.CoeLogger;

import java.util.HashMap;

public class PALDesignerFileCache extends Cache<String, HashMap<Integer,BaseModel>> {

	public PALDesignerFileCache(CachePluginProfile profile) {
		super(profile);
	}

	public void load() {

	}
 	
	/**
	 * 压入定义模型到缓存
	 * @param model 流程定义模型,该类型是继承自画布基础模型BaseModel
	 * */	
	public void put(BaseModel model){
		// Null models are skipped with a warning, so getUUID is never called on null.
		if(model == null){
			CoeLogger.warn("存储的coe定义模型为空,模型缓存失败，");
			return;	
		}
		// An existing version map is reused so that other versions of the same UUID survive;
		// storing the same version again replaces the earlier model.
		HashMap<Integer,BaseModel> defiVersionMap = getCache().get(model.getUUID());
		if(defiVersionMap == null){
			defiVersionMap = new HashMap<Integer,BaseModel>();
			defiVersionMap.put(model.getVer(), model);
		}
		else{
			defiVersionMap.put(model.getVer(), model);
		}		
		// The map is stored back under the UUID so that a newly created map becomes visible in the
		// cache.
		getCache().put(model.getUUID(), defiVersionMap);
	}
	
	/**
	 * 弹出模型缓存中的数据,返回给调用者，缓存管理器会删除该结点数据。
	 * @param UUID 流程定义模型唯一标识码(UUID)
	 * @param ver  需要取出的流程模型版本号
	 * */
	public BaseModel pop(String UUID,int ver){
		// A null or blank UUID is only logged; the lookup still runs afterwards.
		if(UUID ==null || "".equals(UUID.trim())){
			CoeLogger.err("定义模型的唯一标识不能为空.:["+UUID+"]");
		}
		// An unknown UUID gives null, and a known UUID with no entry for ver also gives null from
		// the map.
		if(getCache().get(UUID)==null){
			return null;
		}
		// Removing a version clears only that slot; the UUID's map stays in the cache even if it
		// is now empty.
		return getCache().get(UUID).remove(ver);
	}	
	
	
	/**
	 * 从模型缓存中获取数据，返回给调用者，缓存管理器不会删除该结点数据
	 * @param UUID 流程定义模型唯一标识码(UUID)
	 * @param ver 需要取出的流程模型版本号
	 * */
	public BaseModel get(String UUID,int ver){
		if(UUID ==null || "".equals(UUID.trim())){
			CoeLogger.err("定义模型的唯一标识不能为空.:["+UUID+"]");
		}
		if(getCache().get(UUID)==null){
			return null;
		}
		// Reads without removing, so repeated calls return the same model.
		return getCache().get(UUID).get(ver);
	}
	
	public static PALDesignerFileCache getCache() {
		return CacheManager.getCache(PALDesignerFileCache.class);
	}

}
