/*
 * Manages a recycle bin for process repository models: it records removals, lists them,
 * permanently deletes them, and restores them. saveRecycleProcesses stores one remove-info record
 * that points to the removed root resource, together with all the models removed with it. The
 * listing methods read these records through PALRepositoryRemoveInfo and get model names from the
 * shared PALRepositoryRemoveCache. deleteResource drops the records and then clears each model's
 * files, caches, relations, properties and uploads. restoreRecycleModel edits level, parent and
 * order on the cached models before the DAO restores them, then reloads the process-level cache of
 * every workspace it touched.
 */
package com.evvalio.coe.pal.repository.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryRemoveCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryRemove;
import com.evvalio.coe.pal.repository.dao.PALRepositoryRemoveInfo;
import com.evvalio.coe.pal.repository.dao.PALRepositorySpecialPropertyDao;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerShapeCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveInfoModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.repository.upfile.web.UpfileWeb;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoeProcessRecycleWeb extends ActionWeb{
	
	/**
	 * Kept for the remover's UID, the session id on the page, and for building UpfileWeb when
	 * uploads are deleted.
	 */
	private UserContext _uc;
	
	public CoeProcessRecycleWeb(UserContext uc) {
		super(uc);
		_uc = uc;
	}
	
	/**
	 * The page gets only the session id and the number of recycle entries in the given workspace;
	 * rows are loaded later through getRecycleData.
	 */
	public String toHome(String wsId){
		PALRepositoryRemoveInfo dao = new PALRepositoryRemoveInfo();
		int totalNum = dao.getTotalNum(wsId);
		Map<String,Object> macroLibraries = new HashMap<String,Object>();
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("totalNum", totalNum);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.recycle.html", macroLibraries);
	}
	
	/**
	 * An entry is left out when its workspace is not found or its removed resource is missing from
	 * the remove cache. A page can therefore hold fewer rows than limit.
	 */
	public String getRecycleData(int start, int limit, String wsId){
		ResponseObject ro=ResponseObject.newOkResponse();
		PALRepositoryRemoveInfo dao = new PALRepositoryRemoveInfo();
		List<PALRepositoryRemoveInfoModel> list = dao.selectModelsByPagination(start, limit, wsId);
		JSONArray json = new JSONArray();
		if(list != null && list.size() > 0){
			java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (PALRepositoryRemoveInfoModel obj : list) {
				JSONObject jsonObject = JSONObject.parseObject(obj.toJson());
				List<CoeWorkSpaceModel> wsModels = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstanceById(obj.getWsId());
				if(wsModels != null && wsModels.size() > 0){
					jsonObject.put("wsName", wsModels.get(0).getWsName());
					// The record's removeResource is the id of the root model, so the displayed
					// name is the root's name.
					PALRepositoryRemoveModel palModel = (PALRepositoryRemoveModel) PALRepositoryRemoveCache.getCache().get(obj.getRemoveResource());
					if(palModel==null) {
						continue;
					}
					jsonObject.put("resourceName", palModel.getName());
					jsonObject.put("removeTime", df.format(obj.getRemoveTime()));
					jsonObject.put("removeUserName", UserContext.fromUID(obj.getRemoveUser()).getUserName());
					json.add(jsonObject);
				}
			}
		}
		ro.put("list", json);
		return ro.toString();
	}
	
	
	/**
	 * model is the root whose id and workspace go on the record; models is the full set stored
	 * with it. The result is whatever the combined insert in the DAO returns.
	 */
	public boolean saveRecycleProcesses(PALRepositoryModel model, List<PALRepositoryModel> models){
		PALRepositoryRemoveInfoModel removeInfoModel = new PALRepositoryRemoveInfoModel();
		String id = UUIDGener.getUUID();
		removeInfoModel.setId(id);
		removeInfoModel.setRemoveUser(_uc.getUID());
		removeInfoModel.setRemoveTime(new Timestamp(System.currentTimeMillis()));
		removeInfoModel.setRemoveResource(model.getId());
		removeInfoModel.setWsId(model.getWsId());
		removeInfoModel.setRemoveType(1);
		PALRepositoryRemoveInfo removeInfoDao = new PALRepositoryRemoveInfo();
		boolean flag = removeInfoDao.insertRemoveInfoAndRemoveModels(removeInfoModel, models);
		return flag;
	}
	
	/**
	 * removeIds is a comma-separated id list, normalised first by quoteIds. The removed models are
	 * read before the records are deleted, so the cleanup below still has them. If the delete
	 * returns false, no cleanup runs and an error response is returned.
	 */
	public String deleteResource(String removeIds){
		removeIds = quoteIds(removeIds);
		PALRepositoryRemoveInfo dao = new PALRepositoryRemoveInfo();
		PALRepositoryRemove removeDao = new PALRepositoryRemove();
		List<PALRepositoryRemoveModel> models = removeDao.getModelsByInfoIds(removeIds);
		boolean removed = dao.deleteRemoveInfoAndRemoveModels(removeIds);
		if (removed) {
			boolean isInstalled = AppsAPIManager.getInstance().isInstalled("com.evvalio.apps.coe.teamwork");
			for (PALRepositoryRemoveModel model : models) {
				String filePath = model.getFilePath();
				if(filePath!=null && !"".equals(filePath)){
					
					UtilFile utilFile = new UtilFile(filePath);
					// Strips a "bin\..\" segment (backslash separators) from the absolute path
					// before the existence and directory checks.
					String fileP = utilFile.getAbsolutePath().replace("bin\\..\\", "");
					utilFile = new UtilFile(fileP);
					// The direct children are deleted first because File.delete removes a
					// directory only when it is empty.
					if(utilFile.isDirectory()){
						
						File[] uf = utilFile.listFiles();
						for (int j = 0; j < uf.length; j++) {
							uf[j].delete();
						}
						utilFile.delete();
					}
				}
				CoeDesignerShapeCache.getCache().remove(model.getId());
				// Team permissions are cleared only when the teamwork app is installed.
				if(isInstalled) {
					TeamPerm teamPerm = new TeamPerm();
					teamPerm.deleteByResourceId(model.getId());
				}
				//删除关系表
				DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
				relationDao.deleteByFileId(model.getId());
				//判断是否有该模型版本的历史
				List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(model.getWsId(), model.getVersionId());
				if (list == null || list.size() == 0) {
					relationDao.deleteByRelationShapeId(model.getVersionId());
				}
				PALRepositorySpecialPropertyDao specialPropertyDao = new PALRepositorySpecialPropertyDao();
				specialPropertyDao.deleteByPlId(model.getId());
				DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
				// The entry is removed from the shared in-memory event map, and then the whole map
				// is written back to file.
				Map<String, Set<JSONObject>> map = event.getEventMap();
				map.remove(model.getId());
				ShapeUtil.writeShapMapToFile(map);
				// Four property keys, made from a prefix plus the model's plRid, are dropped for
				// each model.
				CoePropertyUtil.deleteProperty("mark_"+model.getPlRid());
				CoePropertyUtil.deleteProperty("link_"+model.getPlRid());
				CoePropertyUtil.deleteProperty("link_app_"+model.getPlRid());
				CoePropertyUtil.deleteProperty("use_"+model.getPlRid());
				CoeProcessLevelCorrelateDao correlateDao = new CoeProcessLevelCorrelateDao();
				correlateDao.deleteCorrlate(model.getId());
				StringBuffer sqlWhere = new StringBuffer();
				// Builds a SQL condition fragment by appending the model id inside quotes, for
				// UpFileDao.search.
				sqlWhere.append(" and PALREPOSITORYID = '").append(model.getId()).append("'");
				UpFileDao upFileDao = new UpFileDao();
				List<UpfileModel> upfileModels = upFileDao.search(sqlWhere.toString());
				if(upfileModels!=null && upfileModels.size()>0){
					UpfileWeb upfileWeb = new UpfileWeb(_uc);
					for(int i = 0;i<upfileModels.size();i++){
						// Each upload is deleted through UpfileWeb by its uuid, not by a direct
						// DAO call.
						upfileWeb.delete(upfileModels.get(i).getUuid());
					}
				}
				
				PALRepositoryPropertyDao propertyDao = new PALRepositoryPropertyDao();
				propertyDao.deletePropertysByPLId(null, model.getId(), null);
			}
			ResponseObject ro = ResponseObject.newOkResponse("删除成功");
			// Passing null counts entries across all workspaces, unlike toHome, which counts one
			// workspace.
			int totalNum = dao.getTotalNum(null);
			ro.put("totalNum", totalNum);
			return ro.toString();
		}else{
			ResponseObject ro = ResponseObject.newErrResponse("删除失败");
			return ro.toString();
		}
		
	}
	
	/**
	 * Reads every record through the (-1, 0, null) pagination call and joins their ids. For
	 * example, ids a and b give "'a','b',", and the trailing comma is cut to give "'a','b'". When
	 * there are no records, it reports success without calling deleteResource.
	 */
	public String deleteAllResource(){
		PALRepositoryRemoveInfo dao = new PALRepositoryRemoveInfo();
		List<PALRepositoryRemoveInfoModel> list = dao.selectModelsByPagination(-1, 0,null);
		StringBuilder ids = new StringBuilder();
		if(list!=null && list.size()>0){
			for(PALRepositoryRemoveInfoModel model : list){
				ids.append("'").append(model.getId()).append("'").append(",");
			}
			String idsStr = ids.toString();
			if(idsStr.indexOf(",")>-1){
				idsStr = idsStr.substring(0, idsStr.lastIndexOf(","));
			}
			return deleteResource(idsStr);
		}else{
			ResponseObject ro = ResponseObject.newOkResponse("删除成功");
			return ro.toString();
		}
	}
	
	/**
	 * For each id, the root's version id is found first. Every model of that version goes into
	 * result, and sortById then adds their descendants. Each model takes level, order and parent
	 * from the first match below: an existing repository model of the same version; a parentId
	 * shorter than 36 characters (level 1); a parent version already in the repository (parent
	 * level + 1); a parent earlier in result (its level + 1). Otherwise the model is reattached
	 * under its methodCategory at level 1.
	 */
	public String restoreRecycleModel(String removeIds){
		ResponseObject ro = ResponseObject.newOkResponse("还原成功");
		PALRepositoryRemoveInfo dao = new PALRepositoryRemoveInfo();
		if (removeIds == null || "".equals(removeIds)) {
			ro = ResponseObject.newErrResponse("请选择要还原的模型");
			return ro.toString();
		}
		String [] removeIdArray = removeIds.split(",");
		Set<String> wsIds = new HashSet<String>();
		try {
			for(String removeId:removeIdArray){
				if(removeId==null || "".equals(removeId)){
					continue;
				}
				// Quotes are removed so that quoted ids, as deleteAllResource builds them, resolve
				// to record ids.
				removeId = removeId.replace("'", "");
				PALRepositoryRemoveInfoModel removeInfo = dao.getRemoveInfoById(removeId);
				if(removeInfo==null){
					continue;
				}
				List<PALRepositoryRemoveModel> removeModels = PALRepositoryRemoveCache.getCache().getModelsByRemoveId(removeId);
				
				List<PALRepositoryRemoveModel> result = new ArrayList<PALRepositoryRemoveModel>();
				// If no cached model matches the record's root, versionId stays empty and only
				// models with an empty version id are collected.
				String versionId = "";
				for (PALRepositoryRemoveModel model : removeModels) {
					if(model.getId().equals(removeInfo.getRemoveResource())){
						versionId = model.getVersionId();
						break;
					}
				}
				for (PALRepositoryRemoveModel model : removeModels) {
					if(model.getVersionId().equals(versionId)){
						result.add(model);
					}
				}
				sortById(versionId, removeModels, result);
				
				Map<String, Integer> map = new HashMap<String, Integer>();
				int maxOrderIndex = 0;
				for (PALRepositoryRemoveModel model : result) {
					wsIds.add(model.getWsId());
					List<PALRepositoryModel> versionList = PALRepositoryCache.getByVersionId(model.getWsId(), model.getVersionId());
					if (versionList != null && versionList.size() > 0) {
						// The cast requires the cached remove models to be PALRepositoryModelImpl
						// instances, because the setters used live there.
						PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl)model;
						modelImpl.setLevel(versionList.get(0).getLevel());
						modelImpl.setOrderIndex(versionList.get(0).getOrderIndex());
						modelImpl.setParentId(versionList.get(0).getParentId());
						PALRepositoryRemoveCache.getCache().put(model.getId(), model);
						continue;
					}
					String parentId = model.getParentId();
					boolean flag = true;
					if(parentId.length() < 36){
						PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl)model;
						modelImpl.setLevel(1);
						PALRepositoryRemoveCache.getCache().put(model.getId(), model);
						flag = false;
					}else{
						List<PALRepositoryModel> models = PALRepositoryCache.getByVersionId(model.getWsId(),parentId);
						if (models != null && models.size() > 0) {
							PALRepositoryModel parentModel = models.get(0);
							PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl)model;
							modelImpl.setLevel(parentModel.getLevel()+1);
							PALRepositoryRemoveCache.getCache().put(model.getId(), model);
							flag = false;
						}
					}
					// This lookup depends on sortById placing a parent's models ahead of its
					// children in result, so the parent's level is already set.
					if(flag){
						for (PALRepositoryModel paModel : result) {
							if(paModel.getVersionId().equals(parentId)){
								PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl)model;
								modelImpl.setLevel(paModel.getLevel()+1);
								PALRepositoryRemoveCache.getCache().put(model.getId(), model);
								flag = false;
								break;
							}
						}
					}
					if (flag) {
						PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl)model;
						String newParentId = model.getMethodCategory();
						// Orphans in one record get consecutive order indexes after the largest
						// existing child index, and models of the same version share one index.
						// For example, a maximum of 4 gives the first version 5 and the next
						// distinct version 6. Another model of the first version also gets 5.
						if(maxOrderIndex==0){
							int orderIndex = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getChildrenMaxOrderIndexByPidAndWsId(newParentId, model.getWsId());
							orderIndex++;
							modelImpl.setOrderIndex(orderIndex);
							maxOrderIndex = orderIndex;
							map.put(model.getVersionId(), orderIndex);
						}else{
							if(map.containsKey(model.getVersionId())){
								modelImpl.setOrderIndex(map.get(model.getVersionId()));
							}else{
								maxOrderIndex++;
								modelImpl.setOrderIndex(maxOrderIndex);
								map.put(model.getVersionId(), maxOrderIndex);
							}
						}
						modelImpl.setParentId(newParentId);
						modelImpl.setLevel(1);
						PALRepositoryRemoveCache.getCache().put(model.getId(), model);
					}
				}
				// The DAO restore runs only after the cached models carry their new level, parent
				// and order.
				dao.restoreRecycleModel(removeId);
			}
		} catch (Exception e) {
			// On any exception the remove cache is reloaded, which discards the unsaved edits. Ids
			// restored before the failure stay restored, and the loop does not continue.
			PALRepositoryRemoveCache.getCache().reload();
			e.printStackTrace();
		}
		// Workspace caches are reloaded in the background, including after a failure, for every
		// workspace reached before the failure.
		for(String wsId:wsIds){
			CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
		}
		int totalNum = dao.getTotalNum(null);
		ro.put("totalNum", totalNum);
		return ro.toString();
	}
	

	/**
	 * Splits on commas and removes quotes, backslashes and surrounding spaces from each id. Empty
	 * items are dropped and the rest are re-quoted. For example, "a, 'b',," becomes "'a','b'".
	 * Null input returns null.
	 */
	private String quoteIds(String ids){
		if(ids == null){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for(String id : ids.split(",")){
			id = id.replace("'", "").replace("\\", "").trim();
			if("".equals(id)){
				continue;
			}
			if(sb.length() > 0){
				sb.append(",");
			}
			sb.append("'").append(id).append("'");
		}
		return sb.toString();
	}

	/**递归收集parentId下的各级子模型，按层级追加到result*/
	private void sortById(String parentId,List<PALRepositoryRemoveModel> list,List<PALRepositoryRemoveModel> result){
		// All direct children are appended before any recursion, so every parent's models come
		// before its descendants. The set makes each child version recurse once, even when several
		// models share that version.
		Set<String> versionIds = new HashSet<String>();
		for (PALRepositoryRemoveModel model : list) {
			if(model.getParentId().equals(parentId)){
				result.add(model);
				versionIds.add(model.getVersionId());
			}
		}
		if(versionIds.size()>0){
			for(String versionId:versionIds){
				sortById(versionId, list, result);
			}
		}
	}
	
}
