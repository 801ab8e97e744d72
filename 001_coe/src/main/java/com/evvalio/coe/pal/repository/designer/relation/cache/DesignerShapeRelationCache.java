/*
 * Caches every DesignerShapeRelationModel by id and adds four list indexes for lookups by file and
 * shape, by related file and shape, by file, shape and attribute, and by file and attribute. load
 * fills the cache from the DAO, but only when UserWeb reports that the table exists. Three
 * replicate listeners, matched by the name that getName returns, act on JSON payloads: they delete
 * relations touching given shapes, or copy new shape text into the matching side of each relation.
 * The static helpers build the same underscore-joined keys that the index classes compute, so a
 * lookup finds what the index stored.
 */
package com.evvalio.coe.pal.repository.designer.relation.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.commons.cache.ReplicateActionListener;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.team.user.web.UserWeb;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DesignerShapeRelationCache extends Cache<String,DesignerShapeRelationModel>{
	
	/**
	 * These strings are returned by the listeners' getName, which pairs each replicated action
	 * with its handler.
	 */
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_UPDATE = "update";
	public static final String ACTION_UPDATE_RELATION = "updateRelation";
	
	public DesignerShapeRelationCache(CachePluginProfile configuration) {
		super(configuration);
		// Each index class object is also the key that getByIndex later uses to pick the index.
		registeIndex(DesignerShapeRelationCacheIndex1.class, new DesignerShapeRelationCacheIndex1());
		registeIndex(DesignerShapeRelationCacheIndex2.class, new DesignerShapeRelationCacheIndex2());
		registeIndex(DesignerShapeRelationCacheIndex3.class, new DesignerShapeRelationCacheIndex3());
		registeIndex(DesignerShapeRelationCacheIndex4.class, new DesignerShapeRelationCacheIndex4());
		registeReplicateActionListener(new DeleteAction());
		registeReplicateActionListener(new UpdateAction());
		registeReplicateActionListener(new UpdateRelationAction());
	}
	
	private static class DeleteAction implements ReplicateActionListener{

		@Override
		public void onReplicate(Object param) {
			// The payload holds "uuid" (the file id) and "deleteMap", whose keys are shape ids;
			// the map's values are not read.
			JSONObject object = JSONObject.parseObject(param.toString());
			String uuid = object.getString("uuid");
			String deleteMapStr = object.getString("deleteMap");
			Map<String, String> deleteMap = JSONObject.parseObject(deleteMapStr, Map.class);
			for(String shapeId:deleteMap.keySet()) {
				// Relations are removed where the shape is the source, then where it is the
				// target.
				Iterator<DesignerShapeRelationModel> iter2 = DesignerShapeRelationCache.getByShapeId(uuid, shapeId);
				while(iter2.hasNext()) {
					DesignerShapeRelationModel model = iter2.next();
					DesignerShapeRelationCache.getCache().remove(model.getId(),false);
				}
				
				Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getByRelationShapeId(uuid, shapeId);
				while(iter.hasNext()) {
					DesignerShapeRelationModel model = iter.next();
					DesignerShapeRelationCache.getCache().remove(model.getId(),false);
				}

			}
		}

		@Override
		public String getName() {
			return ACTION_DELETE;
		}
		
	}
	
	private static class UpdateAction implements ReplicateActionListener{

		@Override
		public void onReplicate(Object param) {
			JSONObject object = JSONObject.parseObject(param.toString());
			String uuid = object.getString("uuid");
			String updateMapStr = object.getString("updateMap");
			// updateMap maps each shape id to its new text.
			Map<String, String> updateMap = JSONObject.parseObject(updateMapStr, Map.class);
			for(String shapeId:updateMap.keySet()) {
				Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getByShapeId(uuid, shapeId);
				while(iter.hasNext()) {
					DesignerShapeRelationModel model = iter.next();
					// The cached model is changed in place and then put again under its own id.
					model.setShapeText(updateMap.get(shapeId));
					DesignerShapeRelationCache.getCache().put(model.getId(), model, false);
				}
			}
			
		}

		@Override
		public String getName() {
			return ACTION_UPDATE;
		}
		
	}
	
	private static class UpdateRelationAction implements ReplicateActionListener{

		@Override
		public void onReplicate(Object param) {
			JSONObject object = JSONObject.parseObject(param.toString());
			String uuid = object.getString("uuid");
			String updateMapStr = object.getString("updateMap");
			Map<String, String> updateMap = JSONObject.parseObject(updateMapStr, Map.class);
			for(String shapeId:updateMap.keySet()) {
				Iterator<DesignerShapeRelationModel> iter = DesignerShapeRelationCache.getByRelationShapeId(uuid, shapeId);
				while(iter.hasNext()) {
					DesignerShapeRelationModel model = iter.next();
					// Same as UpdateAction, but it matches relations that point to the shape and
					// updates relationShapeText.
					model.setRelationShapeText(updateMap.get(shapeId));
					DesignerShapeRelationCache.getCache().put(model.getId(), model, false);
				}
			}
			
		}

		@Override
		public String getName() {
			return ACTION_UPDATE_RELATION;
		}
		
	}

	@Override
	protected void load() {
		//判断表是否已经建立
		UserWeb userWeb = new UserWeb();
		// If the table check fails, nothing is loaded and the cache stays empty.
		boolean bb = userWeb.isExistTable();
		if(bb){
			List<DesignerShapeRelationModel> list = new DesignerShapeRelationDao().query().list();
			for (DesignerShapeRelationModel model:list) {
				// The false argument matches the one the replicate listeners pass, unlike putModel
				// and removeById.
				put(model.getId(), model,false);
			}
			// Logs the number of relation objects loaded.
			ConsolePrinter.info("Cache加载CoE图形关联对象 ["+list.size()+"个]");
		}
	}
	
	public static DesignerShapeRelationCache getCache() {
		// CacheManager returns the instance registered for this class, cast back to this type.
		return (DesignerShapeRelationCache)CacheManager.getCache(DesignerShapeRelationCache.class);
	}
	
	public static void putModel(DesignerShapeRelationModel model) {
		getCache().put(model.getId(), model);
	}
	public static void removeById(String id) {
		getCache().remove(id);
	}
	
	public static Iterator<DesignerShapeRelationModel> getByShapeId(String fileId,String shapeId){
		// The key must match DesignerShapeRelationCacheIndex1: file "f1" and shape "s2" give
		// "f1_s2".
		return getCache().getByIndex(DesignerShapeRelationCacheIndex1.class, fileId+"_"+shapeId);
	}
	
	public static List<DesignerShapeRelationModel> getListByShapeId(String fileId,String shapeId){
		// Same lookup as getByShapeId, gathered into a List with iteratorToList.
		return iteratorToList(getCache().getByIndex(DesignerShapeRelationCacheIndex1.class, fileId+"_"+shapeId));
	}
	
	public static Iterator<DesignerShapeRelationModel> getByRelationShapeId(String relationFileId,String relationShapeId){
		// Key matches DesignerShapeRelationCacheIndex2: relationFileId_relationShapeId.
		return getCache().getByIndex(DesignerShapeRelationCacheIndex2.class, relationFileId+"_"+relationShapeId);
	}
	
	public static List<DesignerShapeRelationModel> getListByRelationShapeId(String relationFileId,String relationShapeId){
		return iteratorToList(getCache().getByIndex(DesignerShapeRelationCacheIndex2.class, relationFileId+"_"+relationShapeId));
	}
	
	public static Iterator<DesignerShapeRelationModel> getByAttrId(String fileId,String shapeId,String attrId){
		// Key matches DesignerShapeRelationCacheIndex3: fileId_shapeId_attrId.
		return getCache().getByIndex(DesignerShapeRelationCacheIndex3.class, fileId+"_"+shapeId+"_"+attrId);
	}
	
	public static List<DesignerShapeRelationModel> getListByAttrId(String fileId,String shapeId,String attrId){
		return iteratorToList(getCache().getByIndex(DesignerShapeRelationCacheIndex3.class, fileId+"_"+shapeId+"_"+attrId));
	}
	
	public static List<DesignerShapeRelationModel> getByFileId(String fileId,String attrId){
		// Despite the name it also takes attrId and uses DesignerShapeRelationCacheIndex4's
		// fileId_attrId key, so relations with any shape match.
		return iteratorToList(getCache().getByIndex(DesignerShapeRelationCacheIndex4.class, fileId+"_"+attrId));
	}
}
