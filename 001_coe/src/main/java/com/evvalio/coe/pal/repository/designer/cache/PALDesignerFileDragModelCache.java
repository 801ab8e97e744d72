/*
 * Holds one BaseModel per UUID in a CacheManager-managed cache for use while a shape is being
 * dragged. putDrag stores or replaces the model for its UUID, getDrag reads it and leaves it in
 * place, and popDrag reads it and then removes it. All three act on the instance returned by
 * getCache.
 */
package com.evvalio.coe.pal.repository.designer.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.system.logger.CoeLogger;

/**
 * 图形绘制时,用于图形拖动的缓存器
 *
 * */

public class PALDesignerFileDragModelCache extends Cache<String, BaseModel> {
 
	public PALDesignerFileDragModelCache(CachePluginProfile profile) {
		super(profile);
	}

	public void load() {

	}
	
	/**
	 * 压入定义模型到拖动缓存
	 * @param model 流程定义模型,该类型是继承自画布基础模型BaseModel
	 * */	
	public void putDrag(BaseModel model){
		if(model == null){
			CoeLogger.warn("存储的coe定义模型为空,模型缓存失败，");
			return;	
		}		
		// A second putDrag for the same UUID replaces the first model.
		getCache().put(model.getUUID(), model);
	}
	
	/**
	 * 弹出拖动模型缓存中的数据,返回给调用者，缓存管理器会删除该结点数据。
	 * @param UUID 流程定义模型唯一标识码(UUID)
	 * */
	public BaseModel popDrag(String UUID){
		// A null or blank UUID is only logged; the get and remove still run.
		if(UUID ==null || "".equals(UUID.trim())){
			CoeLogger.err("定义模型的唯一标识不能为空.:["+UUID+"]");
		}
		// The model is read before its entry is removed, so it can still be returned afterwards.
		BaseModel model =  getCache().get(UUID);
		getCache().remove(UUID);
		return model;
	}	
	
	
	/**
	 * 从拖动模型缓存中获取数据，返回给调用者，缓存管理器不会删除该结点数据
	 * @param UUID 流程定义模型唯一标识码(UUID)
	 * */
	public BaseModel getDrag(String UUID){
		if(UUID ==null || "".equals(UUID.trim())){
			CoeLogger.err("定义模型的唯一标识不能为空.:["+UUID+"]");
		}
		// Reads without removing, unlike popDrag.
		return getCache().get(UUID);  
	}
	
	public static PALDesignerFileDragModelCache getCache() {
		return CacheManager.getCache(PALDesignerFileDragModelCache.class);
	}

}
