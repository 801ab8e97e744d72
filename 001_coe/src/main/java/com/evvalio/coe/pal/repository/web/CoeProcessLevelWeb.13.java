package com.evvalio.coe.pal.repository.web;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositoryAttributeDao;
import com.evvalio.coe.pal.repository.designer.adapter.CoeDesginerAdapter;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerImageCache;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFile;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.path.PLRFilePath;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.portal.web.CoEPortalSkins;
import com.evvalio.exception.AWSException;
import com.evvalio.i18n.I18nRes;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoeProcessLevelWeb extends ActionWeb {
	private UserContext _uc;
	
	/**
	 * Copies every version of the source file under the target node as one new file. All copies
	 * share a new versionId and plRid, and are numbered 1..n in ascending source-version order.
	 * Errors on a single version are printed and that version is skipped, so the copy can be
	 * partial.
	 */
	private void copyRepository(PALRepositoryModelImpl sourceModel, PALRepositoryModelImpl targetModel, ResponseObject ro){
		String targetUUID = targetModel.getId();
		String wsId = sourceModel.getWsId();
		String targetWsId = targetModel.getWsId();
		String versionId = UUIDGener.getUUID();
		String plRid = UUIDGener.getUUID();
		int orderIndex = -1;
		Map<String, String> mapNewUUID = new HashMap<String, String>();
		// Read once before the loop. It decides for every version whether the diagram comes from
		// the source file or is rebuilt from the linked process definition.
		boolean isCorrelate = PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(sourceModel.getId(), true);
		List<PALRepositoryModel> models = CoeProcessLevelUtil.queryPalRepositoryModelsByPalId(sourceModel.getId());
		// Ascending by version, so the oldest source version becomes version 1 of the copy.
		// Subtraction is used as the comparison, which relies on version numbers being small ints.
		Collections.sort(models, new Comparator<PALRepositoryModel>() {
			@Override
			public int compare(PALRepositoryModel o1, PALRepositoryModel o2) {
				return o1.getVersion() - o2.getVersion();
			}
		});
		// The copy is renumbered from 1 regardless of the source's own version numbers. For
		// example, source versions 2, 5 and 7 become 1, 2 and 3.
		int version = 1;
		for(PALRepositoryModel oldModel : models){
			PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
			PALRepositoryModelImpl newModel = new PALRepositoryModelImpl();
			newModel.setWsId(targetWsId);
			newModel.setLevel(targetModel.getLevel() + 1);
			String plNo = "";
			// A 36-character target id is looked up as a file id and swapped for its versionId, so
			// the copies hang under the version group rather than one version row. Any other
			// length is used as the parent id as it is.
			if(targetUUID.length() == 36){
				//UUID表示目标UUID
				PALRepositoryModel parentModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(targetUUID);
				//根据UUID找到目标过程级别
				if(parentModel != null){
					//根据wsID和目标的versionID查询下级范围所有过程级别
					targetUUID = parentModel.getVersionId();
					if(!UtilString.isEmpty(plNo)){
						List<PALRepositoryModel> list = Cache.iteratorToList(PALRepositoryCache.getByPid(wsId, targetUUID));
						if(list.size() < 9){
							plNo = parentModel.getNo() + "0" + (list.size() + 1);
						}else{
							plNo = parentModel.getNo() + (list.size() + 1);
						}
					}
					// Every version of the new parent is marked as no longer bottom level, because
					// it now has children.
					List<PALRepositoryModel> parentModelList = PALRepositoryCache.getByVersionId(wsId, parentModel.getVersionId());
					for(PALRepositoryModel parentVerModel : parentModelList){
						PALRepositoryModelImpl parentModelImpl = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(parentVerModel.getId());
						parentModelImpl.setBottomLevel(0);
						coeProcessLevel.update(parentModelImpl);
					}
				}
			}
			// All copied versions share this versionId and plRid, which groups them as versions of
			// one file.
			newModel.setVersionId(versionId);
			newModel.setPlRid(plRid);
			newModel.setVersion(version);
			newModel.setHistoryMaxVersion("0");
			// Version 1 reuses the versionId as its own id and is the one in use. Later versions
			// get fresh ids and are not in use.
			if(version == 1){
				newModel.setId(versionId);
				newModel.setUse(true);
			}else{
				newModel.setId(UUIDGener.getUUID());
				newModel.setUse(false);
			}
			newModel.setParentId(targetUUID);
			newModel.setNo(plNo);
			newModel.setMethodId(oldModel.getMethodId());
			newModel.setMethodCategory(oldModel.getMethodCategory());
			newModel.setMilestone(oldModel.getMilestone());
			// The max child order index is queried only once. Every version of the copy therefore
			// gets the same value plus one, placing the whole group after the existing children.
			if(orderIndex == -1)
				orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(targetUUID, wsId);
			newModel.setOrderIndex(orderIndex + 1);
			newModel.setName(oldModel.getName());
			String uid = super.getContext().getUID();
			long nowStamp = System.currentTimeMillis();
			Timestamp nowTime = new Timestamp(nowStamp);
			newModel.setCreateUser(uid);
			newModel.setCreateDate(nowTime);
			newModel.setModifyUser(uid);
			newModel.setModifyDate(nowTime);
			newModel.setBottomLevel(oldModel.isBottomLevel());
			newModel.setDesc(oldModel.getDesc());//描述
			//输入输出
			newModel.setInput(oldModel.getInput());
			newModel.setOutput(oldModel.getOutput());
			newModel.setExecType(oldModel.getExecType());
			newModel.setSystemFile(false);
			newModel.setSystemName(oldModel.getSystemName());
			newModel.setPublish(false);
			newModel.setStop(false);
			newModel.setApproval(false);
			newModel.setDutyDept(oldModel.getDutyDept());
			newModel.setDutyUser(oldModel.getDutyUser());
			newModel.setExt1(oldModel.getExt1());
			newModel.setExt2(oldModel.getExt2());
			newModel.setExt3(oldModel.getExt3());
			newModel.setExt4(oldModel.getExt4());
			// Incremented before the insert, so a failed insert still consumes the version number.
			version++;
			try {
				coeProcessLevel.insert(newModel);
				// The "default" method has no designer file, so it gets no file path. The
				// generated path contains the versionId, which is replaced with this version's own
				// id so that each version has its own folder.
				if(!"default".equals(newModel.getMethodId())){
					String path = PLRFilePath.getInstance().create(AppsAPIManager.getInstance().getAppContext("_bpm.coe"), newModel.getId());
					path = path.replace(newModel.getVersionId(), newModel.getId());
					newModel.setFilePath(path);
					coeProcessLevel.update(newModel);
				}
				// Number cache of the target workspace is refreshed after each insert.
				CoeProcessLevelNoCache.getInstance().reloadInBackground(targetWsId);
				// Without a process link, the designer file is copied only when both the old and
				// the new version have a file path.
				if(!isCorrelate){
					if(!UtilString.isEmpty(newModel.getFilePath()) && !UtilString.isEmpty(oldModel.getFilePath())){
						CoeFile fileUtil = new CoeFile();
						fileUtil.copyDefaultVersion(oldModel.getFilePath(), oldModel.getId(), newModel.getFilePath(), newModel.getId());
						CoeDesignerImageCache.getCache().put(newModel.getId(), newModel.getId());
					}
				}else{
					// The link is looked up by the old version's id. Only an active link with a
					// definition still in the cache produces a diagram. Otherwise the version is
					// copied without one.
					CoeProcessLevelCorrelateModel model = (CoeProcessLevelCorrelateModel)CoeProcessLevelCorrelateCache.getCache().get(oldModel.getId());
					if(model != null && model.isCorrelate()){
						ProcessDefinition processDefinition = (ProcessDefinition) ProcessDefCache.getInstance().get(model.getPlAwsId());
						if(processDefinition != null){
							CoeDesginerAdapter coeDesginerAdapter = new CoeDesginerAdapter(this.getContext());
							JSONObject definition = coeDesginerAdapter.readDefinition(processDefinition.getAppId(), processDefinition.getId());
							String define = definition.toString();
							// Every occurrence of "bpmn" in the serialized definition is renamed,
							// including inside names and values, not only keys.
							define = define.replace("bpmn", "process_bpmn2");
							// A BPMN model is created and stored first when none exists, so the
							// later store always has a model to update.
							BPMNModel defineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(newModel.getId(), 0);
							if (defineModel == null) {
								defineModel = CoeDesignerUtil.createBPMNModel(newModel.getId(), 0);
								defineModel.setCreateHistory(false);
								CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn(defineModel);
							}
							defineModel.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
							defineModel.setDefinition(define);
							CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn(defineModel);
							CoeDesignerImageCache.getCache().put(newModel.getId(), newModel.getId());
						}
					}
				}
				//拷贝shape定义文档
				mapNewUUID = createShapeIdRelation(oldModel, mapNewUUID, true);
				updateDefineShape(newModel, mapNewUUID, "");
				//复制资源 编号
				CoeProcessLevelUtil.copyRepositoryProperty(oldModel, newModel, mapNewUUID, _uc);
			}catch (Exception e) {
				e.printStackTrace();
			} 
		}
		// Assumes the copy has a version in use under plRid. If version 1 failed to insert, get(0)
		// throws.
		ro.put("useId", ((PALRepositoryModel) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeUseProcessLevelByRid(plRid).get(0)).getId());
		ro.put("message", "粘贴成功");
		ro.put("success", "true");
	}
	  
	/**
	 * Rewrites the stored designer file of newModel, replacing each old shape id with its mapped
	 * id. It then reloads the shape relations into the relation cache. An empty define means the
	 * file on disk is read instead.
	 */
	private void updateDefineShape(PALRepositoryModelImpl newModel, Map<String, String> mapNewUUID, String define){
		String messageJson = null;
		PALRepositoryModel levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(newModel.getId());
		String filePath = levelModel.getFilePath();
		//设计器
		filePath  = filePath + File.separator + levelModel.getId();
		UtilFile utilFile = new UtilFile(filePath);
		if(UtilString.isEmpty(define))
			messageJson = utilFile.readStrUTF8();
		else
			messageJson = define;
		// When the file is empty or missing, nothing is written and the relation cache is left
		// untouched.
		if(!UtilString.isEmpty(messageJson)){
			if(mapNewUUID != null){
				for(Map.Entry<String, String> entry : mapNewUUID.entrySet()){
					// Plain text replacement, so an old id appearing anywhere in the JSON, not
					// just as a shape id, is replaced too.
					messageJson = messageJson.replace(entry.getKey(), entry.getValue());
				}
			}
			try {
				utilFile.write(messageJson.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			DesignerRelationShapeCacheManager cache = DesignerRelationShapeCacheManager.getInstance();
			Map<String, Set<JSONObject>> shapeMap = cache.getEventMap();
			ShapeUtil.shapeJsonToObject(messageJson, shapeMap, newModel.getId());
		}
		
	}
	
	/**
	 * Builds the old-to-new shape id map from the version-0 definition of oldModel. Linkers and
	 * shapes without dataAttributes are left out. With createNewShapeId each shape gets a fresh
	 * object id; otherwise it maps to itself. Ids already in the map keep their first value.
	 */
	private Map<String, String> createShapeIdRelation(PALRepositoryModel oldModel,Map<String, String> map,boolean createNewShapeId){
		String define = "";
		BPMNModel bpmnDefineModel = null;
		BaseModel baseDefineModel = null;
		// BPMN files keep their definition in a separate store from other methods. A missing
		// definition falls back to an empty model of the matching kind.
		if(oldModel.getMethodId().equals("process.bpmn2")){
			bpmnDefineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(oldModel.getId(), 0);
			if(bpmnDefineModel == null)
				bpmnDefineModel  = CoeDesignerUtil.createBPMNModel(oldModel.getId(), 0);
			define = bpmnDefineModel.getDefinition();
		} else {
			baseDefineModel = CoeDesignerAPIManager.getInstance().getDefinition(oldModel.getId(), 0); 
			if (baseDefineModel == null)
				baseDefineModel = CoeDesignerUtil.createModel(oldModel.getId(), 0);
			define = baseDefineModel.getDefinition();
		}

		JSONObject definition = JSONObject.parseObject(define);
		JSONObject elements = definition.getJSONObject("elements");
		
		Iterator<String> ite = elements.keySet().iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			JSONObject shape = elements.getJSONObject(key);
			String name = shape.getString("name");
			if ("linker".equals(name)) continue;
			if(shape.get("dataAttributes") != null){
				String oldId = shape.getString("id");
				if(createNewShapeId){
					// A new id is generated even when oldId is already mapped, but it is only used
					// for ids not yet present.
					String id = UUIDGener.getObjectId();
					if(!map.containsKey(oldId)){
						map.put(oldId, id);
					}
					continue; 
				}
				if(!map.containsKey(oldId)){
					map.put(oldId, oldId);
				}
			}
		}
		return map;
	}
	
	/**
	 * Returns the JSON for the create/edit form. An id of "" or "0" means create, with empty
	 * fields. Any other id loads that file. When pid is not a known file it is treated as a method
	 * category for the method list.
	 */
	public String coePALProcessLevelCreateAjax(String wsid, String pid, String id,
			String type) {
		PALRepositoryModel parentPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(pid);
		List<PALMethodModel> palMethodModels = null;
		if (parentPlModel == null)
			palMethodModels = PALMethodCache.getPALMethodModelListByMethod(pid);
		else
			palMethodModels = PALMethodCache.getPALMethodModelListByMethod(parentPlModel.getMethodCategory());

		String wsID = wsid;
		String plNo = "";
		String plName = "";
		int plLevel = 0;
		if (parentPlModel != null)
			plLevel = parentPlModel.getLevel();
		String plParentId = pid;//上级级别的Uuid
		int plOrderIndex = 0;
		String plDesc = "";
		int plIsBottomLevel = 0;
		String plRd = "";
		String plRdId = "";
		String[] plRdIds = null;
		String plRp = "";
		String plM = "";
		int plExecType = 0;
		String plSystemName = "";
		String plAwsPid = "";
		String plDiagramUrl = "";
		String plColor = "";
		String plSecurityW = "";
		String plSecurityR = "";
		String plSecurityRName = "";
		String plSecurityWName = "";
		StringBuffer methodIdsb = new StringBuffer();
		Map<String, Object> macroLibraries = new HashMap<String, Object>();

		// Maps each installed app id to its runtime state, so methods whose app is stopped or not
		// installed are left out of the select options.
		List<AppContext> listApps = AppsAPIManager.getInstance().getInstalledApps();
		int size = listApps.size();
		Map<String, String> map1 = new HashMap<String, String>();
		for (int i = 0; i < size; i++) {
			map1.put(listApps.get(i).getId(), listApps.get(i).getRuntimeState());
		}

		if (id.equals("") || id.equals("0")) {
			macroLibraries.put("showStyle", "style=\"display: none;\"");
			int size2 = palMethodModels.size();
			for (int i = 0; i < size2; i++) {
				PALMethodModel palMethodModel = palMethodModels.get(i);
				String appId = palMethodModel.getId();
				if (map1.containsKey(appId) && !map1.get(appId).equals("STOPPED"))
					methodIdsb.append("<option value='" + appId + "'>" + I18nRes.findValue("_bpm.coe", palMethodModel.getId()) + "</option>");
			}
		} else {
			macroLibraries.put("showStyle", "");
			PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
			plNo = plModel.getNo();
			plName = plModel.getName();
			plLevel = plModel.getLevel();
			plOrderIndex = plModel.getOrderIndex();
			plDesc = plModel.getDesc();
			plIsBottomLevel = plModel.isBottomLevel();
			plRdId = plModel.getOwnerDept();
			// Owner departments are stored as a space-separated list. Blank entries and unknown
			// departments are skipped. Each found name is followed by a space.
			plRdIds = plRdId.split(" ");

			for (int i = 0; i < plRdIds.length; i++) {
				String departmentId = plRdIds[i];
				if (!"".equals(departmentId)) {
					DepartmentModel dModel = DepartmentCache.getModel(departmentId);
					if (dModel != null)
						plRd = plRd + dModel.getName() + " ";
				}
			}

			plRp = plModel.getOwnerUser();
			plM = plModel.getMilestone();
			plExecType = plModel.getExecType();
			plSystemName = plModel.getSystemName();
			plAwsPid = plModel.getAWSProcessId();
			plDiagramUrl = plModel.getDiagramUrl();
			plColor = plModel.getColor();
			plSecurityW = plModel.getPlSecurityW();
			plSecurityR = plModel.getPlSecurityR();

			int size1 = palMethodModels.size();

			for (int i = 0; i < size1; i++) {
				PALMethodModel palMethodModel = palMethodModels.get(i);
				String appId = palMethodModel.getId();

				if (map1.containsKey(appId) && !map1.get(appId).equals("STOPPED")) {
					// Preselects the method the edited file currently uses.
					if (appId.equals(plModel.getMethodId())) {
						methodIdsb.append("<option selected=\"selected\" value='" + palMethodModel.getId() + "'>" + I18nRes.findValue("_bpm.coe", palMethodModel.getId()) + "</option>");
					} else {
						methodIdsb.append("<option value='" + palMethodModel.getId() + "'>" + I18nRes.findValue("_bpm.coe", palMethodModel.getId()) + "</option>");
					}
				}
			}
		}

		// 支持从coe portal skins换肤
		macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(this.getContext()));
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("id", id);

		// 追加属性(加载编辑或者新增时初始化显示的内容)
		Map<String, Object> map = getMoreAttrContent(super.getContext().getSessionId(), id, macroLibraries);
		// When neither content nor attrIds comes back, both are reset to empty strings, so the
		// template never gets nulls.
		if (map.get("content") == null && map.get("attrIds") == null) {
			map.put("content", "");
			macroLibraries.put("attrIds", "");
		} else {
			String s = (String) map.get("attrIds");
			macroLibraries.put("attrIds", s);
		}

		JSONObject json = new JSONObject();
		json.put("wsID", wsID);
		json.put("plNo", plNo);
		json.put("plName", plName);
		json.put("plLevel", plLevel);
		json.put("plParentId", plParentId);

		json.put("plOrderIndex", plOrderIndex);
		json.put("plDesc", plDesc);
		json.put("plIsBottomLevel", plIsBottomLevel);
		json.put("plRd", plRd);
		json.put("plRdId", plRdId);
		json.put("plRp", plRp);
		json.put("plM", plM);
		json.put("plExecType", plExecType);
		json.put("plSystemName", getSystemNameOption(plSystemName));
		json.put("plAwsPid", plAwsPid);
		ProcessDefinition wfModel = (ProcessDefinition) (Object) ProcessDefCache.getInstance().getModel(plAwsPid);
		// Empty name when no process is linked or the definition is not cached.
		json.put("plAwsName", wfModel == null ? "" : wfModel.getName());
		json.put("plSecurityRName", plSecurityRName);
		json.put("plSecurityWName", plSecurityWName);
		json.put("plDiagramUrl", plDiagramUrl);
		json.put("plColor", plColor);

		json.put("type", type);

		json.put("plSecurityW", plSecurityW);
		json.put("plSecurityR", plSecurityR);
		json.put("miselectoption", methodIdsb.toString());
		return json.toString();
	}

	/**
	 * Marks each attribute id in the pipe-separated list as deleted for the file's workspace and
	 * method. It also removes the id from the in-memory "file" attributes of that workspace. Ids
	 * are trimmed, so "a | b" deletes "a" and "b".
	 */
	public String moreAttrDelete(String uuid, String attrJsonIds) throws SQLException {
		if (attrJsonIds != null && !"".equals(attrJsonIds)) {
			String wsId = "";
			String methodId = "";
			// An unknown uuid leaves wsId and methodId empty, and the method lookup then uses an
			// empty id.
			PALRepositoryModel palModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(uuid);
			if (palModel != null) {
				wsId = palModel.getWsId();
				methodId = palModel.getMethodId();
			}
			PALRepositoryAttributeDao attributeDao = new PALRepositoryAttributeDao();
			String[] delArray = attrJsonIds.split("\\|");
			PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
			JSONObject attrJson = model.getAttrJson();
			JSONObject object = attrJson.getJSONObject(wsId);
			for (String delId : delArray) {
				delId = delId.trim();
				attributeDao.updateDeleteStatus(wsId, delId, methodId, "1");
				if (object != null) {
					JSONObject fileObject = object.getJSONObject("file");
					if (fileObject != null) {
						fileObject.remove(delId);
					}
				}
			}
			return ResponseObject.newOkResponse().toString();
		} else {
			return ResponseObject.newErrResponse("没有要删除的属性").toString();
		}
	}
	
	/**
	 * Answers with the id and name of the version currently in use for the given uuid. Throws when
	 * there is none, rather than returning an error response.
	 */
	public String getUsingPlId(String uuid) {
		String usingId = "";
		PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		PALRepositoryModel model = coeProcessLevel.getUsingPlUuid(uuid);
		if(model == null){
			throw new AWSException("查询当前使用中流程失败，uuid=" + uuid);
		}
		usingId = model.getId();
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("fileId", usingId);
		ro.put("fileName", model.getName());
		return ro.toString();
	}

}
