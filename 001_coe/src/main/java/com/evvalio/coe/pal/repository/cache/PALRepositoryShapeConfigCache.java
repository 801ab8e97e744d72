/*
 * Keeps shape configuration models in memory, keyed by model id, with two list indexes for lookup
 * by workspace, method and shape. The constructor registers both indexes, and load fills the cache
 * from PALRepositoryShapeConfigDao, then logs the entry count. The static lookups rebuild the same
 * hyphen-joined keys that the index classes compute, so the two key formats must stay in step.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.repository.dao.PALRepositoryShapeConfigDao;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeConfigModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.List;

public class PALRepositoryShapeConfigCache extends Cache<String, PALRepositoryShapeConfigModel> {

	public PALRepositoryShapeConfigCache(CachePluginProfile configuration) {
		super(configuration);
		registeIndex(PALRepositoryShapeConfigCacheIndex1.class, new PALRepositoryShapeConfigCacheIndex1());
		registeIndex(PALRepositoryShapeConfigCacheIndex2.class, new PALRepositoryShapeConfigCacheIndex2());
	}
	
	@Override
	protected void load() {
		UserWeb usweb = new UserWeb();
		boolean re = usweb.isExistTable();
		// Loading runs only when isExistTable returns true; otherwise the cache stays empty.
		if(re){
			loadAllAttribute();
			
			ConsolePrinter.info("Cache加载CoE流程资产库流程节点属性 ["+getCache().size()+"个]");
		}
	}

	/**
	 * Only puts entries by id and never clears, so entries already cached under other ids remain.
	 */
	public void loadAllAttribute() {
		PALRepositoryShapeConfigDao perepo = new PALRepositoryShapeConfigDao();
		List<PALRepositoryShapeConfigModel> list = perepo.query().list();
		// A null or empty query result adds nothing.
		if (list != null && list.size() > 0) {
			for (PALRepositoryShapeConfigModel model : list) {
				getCache().put(model.getId(), model);
			}
		}
	}
	
	
	public static PALRepositoryShapeConfigCache getCache() {
		return (PALRepositoryShapeConfigCache) CacheManager.getCache(PALRepositoryShapeConfigCache.class);
	}
	
	/**
	 * 获取指定节点的属性配置
	 * @param wsId
	 * @param methodId
	 * @param shapeId
	 * @return
	 */
	public static List<PALRepositoryShapeConfigModel> getShapeConfigListByShapeId(String wsId, String methodId ,String shapeId ){
		// Builds the key the way PALRepositoryShapeConfigCacheIndex1 does, e.g. wsId "w1",
		// methodId "process.bpmn2" and shapeId "s9" give "w1-process.bpmn2-s9".
		return iteratorToList(PALRepositoryShapeConfigCache.getCache()
				.getByIndex(PALRepositoryShapeConfigCacheIndex1.class, wsId + "-" + methodId + "-" +shapeId ));
	}
	
	/**
	 * 获取所有节点
	 * @param wsId
	 * @param methodId
	 * @return
	 */
	public static List<PALRepositoryShapeConfigModel> getShapeConfigListByMethodId(String wsId, String methodId){
		// Uses the two-part key of PALRepositoryShapeConfigCacheIndex2, e.g. "w1-process.bpmn2",
		// which returns every shape's configs for that method in that workspace.
		return iteratorToList(PALRepositoryShapeConfigCache.getCache()
				.getByIndex(PALRepositoryShapeConfigCacheIndex2.class, wsId + "-" + methodId));
	}
	
	
	
	

}
