package com.evvalio.coe.pal.repository.web;

import com.evvalio.apps.AppPlatformConfig;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.cache.util.ProcessDefUtil;
import com.evvalio.bpms.bpmn.engine.cache.util.ProcessDefVersionUtil;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.security.high.HighSecurity;
import com.evvalio.bpms.commons.security.mgtgrade.util.GradeSecurityUtil;
import com.evvalio.bpms.repository.ModelRepositoryWeb;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryShapeAttributeDao;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CoeProcessLevelWeb extends ActionWeb {

	private UserContext _uc;

	//属性复制,生成新的ID
	private List<PALRepositorySpecialPropertyModel> handleConvertSpecialListOfObject(JSONArray specialPropertys,String oldId,String oldWsId,String newId,String newWsId){
		List<PALRepositorySpecialPropertyModel> list = Lists.newArrayList();
		if(null != specialPropertys && specialPropertys.size() > 0){
			for (int i = 0; i < specialPropertys.size(); i++) {
				JSONObject object = specialPropertys.getJSONObject(i);
				PALRepositorySpecialPropertyModel model = new PALRepositorySpecialPropertyModel();
				model.setId(UUIDGener.getUUID());
				model.setPlId(newId);
				model.setWsId(newWsId);
				model.setType(object.getString("type"));
				model.setValueText(object.getString("valueText"));
				list.add(model);
			}
		}
		return list;
	}
	
	public String repositoryNodeMoreAttributeSave(String wsId,String uuid,String addAttributesJson,String removeAttributeJson){
		return repositoryNodeMoreAttributeSave(wsId,uuid,addAttributesJson,removeAttributeJson,true);
	}
	
	public String repositoryNodeMoreAttributeSave(String wsId,String uuid,String addAttributesJson,String removeAttributeJson,boolean ignoreSelf){
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModel palModel = (PALRepositoryModel)PALRepositoryCache.getCache().get(uuid);
		String category = "";
		String methodId = "";
		if(null != palModel){
			methodId = palModel.getMethodId();
			// The stored file's workspace overrides the wsId argument; if uuid is not in the
			// cache, methodId and category stay empty and every later lookup and insert uses the
			// caller's wsId with an empty method.
			wsId = palModel.getWsId();
			category = palModel.getMethodCategory();
		}
		
		JSONArray addArr = new JSONArray();
		JSONArray removeArr = new JSONArray();
		if(!UtilString.isEmpty(addAttributesJson)){
			addArr = JSONArray.parseArray(addAttributesJson);
			JSONArray array = new JSONArray();
			for (int i = 0; i < addArr.size(); i++) {
				// Entries that are null or print as the literal text "null" are dropped, so a JSON
				// array like [null, {...}] keeps only the object; later code still casts each kept
				// entry to JSONObject.
				if(null != addArr.get(i) && null != addArr.get(i).toString() && !"null".equals(addArr.get(i).toString())){
					array.add(addArr.get(i));
				}
			}
			addArr = array;
		}

		if(!UtilString.isEmpty(removeAttributeJson)){
			removeArr = JSONArray.parseArray(removeAttributeJson);
			JSONArray array = new JSONArray();
			for (int i = 0; i < removeArr.size(); i++) {
				if(null != removeArr.get(i) && null != removeArr.get(i).toString() && !"null".equals(removeArr.get(i).toString())){
					array.add(removeArr.get(i));
				}
			}
			removeArr = array;
		}
		
		PALRepositoryShapeAttributeDao dao = new PALRepositoryShapeAttributeDao();
		// add attribute
		if (addArr.isEmpty() == false && addArr.size() > 0) {
			for (Object obj : addArr) {//遍历数据
				JSONObject object = (JSONObject) obj;
				String attrId = validateJson(object.getString("id"));
				String attrName = validateJson(object.getString("name"));
				String attrType = validateJson(object.getString("type"));
				String attrValue = validateJson(object.getString("value"));
				String shapeName = validateJson(object.getString("shapeName"));
				
				// An existing attribute for this workspace, method, shape and id is left
				// untouched; only a missing one is inserted and registered in the method's default
				// attributes.
				PALRepositoryShapeAttributeModel model = PALRepositoryShapeAttributeCache.getAttributeModelByAttrId(wsId,methodId,shapeName,attrId);
				
				//如果是不存在的对象，添加专用属性
				boolean flag = false;
				if (model == null) {
					flag = true;
					model = new PALRepositoryShapeAttributeModel();
					model.setId(UUIDGener.getUUID());
					model.setWsId(wsId);
					model.setCategory(category);
					model.setMethodId(methodId);
					model.setAttrId(attrId);
					model.setAttrName(attrName);
					model.setAttrValue(attrValue);
					model.setType(attrType);
					model.setShapeName(shapeName);
					dao.insert(model);
				}
				//添加元素的排序属性及缓存里面值的变化,设置已经生成的默认属性,新增要新增到已存在的缓存数据里面去
				if(flag){
					PALMethodModel modelAttr = PALMethodCache.getPALMethodModelById(methodId);
					JSONObject attrJson = modelAttr.getAttrJson();//默认属性
					JSONObject wsObject = attrJson.getJSONObject(wsId);
					if(null != wsObject){
						JSONObject fileObject = wsObject.getJSONObject("shape");
						if(null != fileObject){
							Set<String> keys = fileObject.keySet();
							// The new attribute is added to every shape already listed under this
							// workspace, not only to shapeName, and an attribute id already
							// present on a shape keeps its old name and sort.
							keys.forEach(key->{
								JSONObject shapeItem = fileObject.getJSONObject(key);
								//增加一个属性
								if(null == shapeItem.getString(attrId)){
									JSONObject attrObject = new JSONObject();
									attrObject.put("name", attrName);
									attrObject.put("sort", "0");//默认属性没有排序属性
									shapeItem.put(attrId, attrObject);
								}
							});
						}else{
							JSONObject attrDefObject = new JSONObject();
							attrDefObject.put("name", attrName);
							attrDefObject.put("sort", "0");//默认属性没有排序属性
							JSONObject attrMap = new JSONObject();
							attrMap.put(attrId, attrDefObject);
							JSONObject shapeMap = new JSONObject();
							shapeMap.put(shapeName, attrMap);
							wsObject.put("shape", shapeMap);
						}
					}else{
						JSONObject wsidObject = new JSONObject();
						JSONObject attrDefObject = new JSONObject();
						attrDefObject.put("name", attrName);
						attrDefObject.put("sort", "0");//默认属性没有排序属性
						JSONObject attrMap = new JSONObject();
						attrMap.put(attrId, attrDefObject);
						JSONObject shapeMap = new JSONObject();
						shapeMap.put(shapeName, attrMap);
						wsidObject.put("shape", shapeMap);
						attrJson.put(wsId, wsidObject);
					}
				}
			}
		}

		String removeAttrIds = "";
		// remove attribute
		if (removeArr.isEmpty() == false && removeArr.size() > 0) {
			for (Object obj : removeArr) {//遍历数据
				JSONObject object = (JSONObject) obj;
				String attrId = validateJson(object.getString("id"));
				String shapeName = validateJson(object.getString("shapeName"));
				// Removed ids are collected as a comma-prefixed list, for example ids a and b give
				// ",a,b", which is passed on to each file's shape update.
				removeAttrIds += ("," + attrId);
				PALRepositoryShapeAttributeModel model = PALRepositoryShapeAttributeCache.getAttributeModelByAttrId(wsId,methodId,shapeName,attrId);
				// An attribute may also be stored under the shape name "all"; that record is
				// deleted as well so the attribute does not survive under the shared entry.
				PALRepositoryShapeAttributeModel model1 = PALRepositoryShapeAttributeCache.getAttributeModelByAttrId(wsId,methodId,"all",attrId);
				if(model != null){
					dao.deleteShapeAttribute(model.getId(),wsId, methodId,shapeName,attrId);
				}
				if(model1 != null){
					dao.deleteShapeAttribute(model1.getId(),wsId, methodId,"all",attrId);
				}
				
				// The cached default attributes are cleaned only when a shape-specific record
				// existed; removing only an "all" record leaves attrJson as it was.
				if(model != null){
					//去掉对应的属性
					PALMethodModel modelAttr = PALMethodCache.getPALMethodModelById(methodId);
					JSONObject attrJson = modelAttr.getAttrJson();//默认属性
					JSONObject wsObject = attrJson.getJSONObject(wsId);
					if(null != wsObject){
						JSONObject fileObject = wsObject.getJSONObject("shape");
						if(null != fileObject){
							Set<String> keys = fileObject.keySet();
							// The attribute id is removed from every shape of the workspace,
							// matching how additions are spread to all shapes.
							keys.forEach(key->{
								JSONObject shapeItem = fileObject.getJSONObject(key);
								if(null != shapeItem){
									shapeItem.remove(attrId);
								}	
							});
						}
					}
				}
			}
		}

		List<PALRepositoryModel> palList = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryModelsByWsIdAndMethodId(wsId, methodId);
		if(null != palList && palList.size() > 0){
			for (PALRepositoryModel plModel : palList) {
				// With ignoreSelf set, the file whose attributes were just edited is skipped, so
				// only the other files of the same workspace and method get the attribute change
				// pushed into their shapes.
				if(ignoreSelf && plModel.getId().equals(uuid)){
					continue;
				}
				CoeDesignerShapeAPIManager.getInstance().updateShapeAttribute(_uc, plModel.getId(), addArr, removeArr, removeAttrIds);
			}
		}
		return ro.toString();
	}
	
	/**
	 * 打开关联工作空间页面
	 */
	public String correlateWorkspace() {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("uid", this.getContext().getUID());
		return HtmlPageTemplate.merge("_bpm.coe", "pal.ws.correlate.htm", macroLibraries);
	}

	/**
	 * 请求工作空间列表数据
	 */
	public String getCoePALWSCorrelateData() {
		ResponseObject ro = ResponseObject.newOkResponse();

		// 已关联和未关联的流程树
		ro.put("awsCorrelated",JSONArray.parseArray(getAwsCorrelateTree("_bpm.coe", "", "BMRoot", "","correlated")));
		ro.put("awsNoCorrelate",JSONArray.parseArray(getAwsCorrelateTree("_bpm.coe", "", "BMRoot", "","noCorrelate")));

		List<CoeWorkSpaceModel> records = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getCoeWorkSpaceModelRecodesNoPage();
		JSONArray jsArray = new JSONArray();
		String userId = this.getContext().getUserModel().getUID();
		boolean flag = false;

		for (int i = 0; i < records.size(); i++) {
			JSONObject wsJson = new JSONObject();
			CoeWorkSpaceModel wsModel = records.get(i);

			//只有管理员才有选个工作空间的权限
			if ((((wsModel.getWsAdmin() != null && wsModel.getWsAdmin().contains(userId))
					|| (wsModel.getWsDm() != null && wsModel.getWsDm().contains(userId))) || "admin".equals(userId)) && wsModel.getWsState() == 0) {
				wsJson.put("wsId", wsModel.getUUId());
				wsJson.put("wsName", wsModel.getWsName());
				// The first visible workspace is marked checked and all others unchecked, so at
				// most one entry has checked set.
				if(!flag){
					flag = true;
					wsJson.put("checked", flag);//默认选中第一个
				}else{
					wsJson.put("checked", false);
				}
				jsArray.add(wsJson);
			}
		}
		ro.put("wsData", jsArray);
		//设置选中工作空间的树形数据
		for (int i = 0; i < jsArray.size(); i++) {
			JSONObject checkedJson = JSONObject.parseObject(jsArray.getString(i));
			if(checkedJson.getBoolean("checked")){
				ro.put("wsTreeData",PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc,
						JSONObject.parseObject(jsArray.getString(0)).getString("wsId"), "process", "isUsed"));
				break;
			}
		}

		return ro.toString();

	}
	
	/**
	 * Reports whether the node for requestType has at least one process definition in the wanted
	 * state: "correlated" means its id is in a correlated record of either type, "noCorrelate"
	 * means it is in neither. With no correlate records at all it always returns false, so both
	 * trees come out empty.
	 */
	private boolean isCorrelateAndMark(String requestType,String type,String param,String param2){
		Set<String> correlatedNormal = new HashSet<>();
		Set<String> correlatedSpecial = new HashSet<>();
		List<CoeProcessLevelCorrelateModel> list = new CoeProcessLevelCorrelateDao().getCorrelateList();
		if (null != list && list.size() > 0) {
			for (CoeProcessLevelCorrelateModel model : list) {
				if (model.isCorrelate()) {
					// Correlate type 1 goes into the special set and any other type into the
					// normal set; both sets are checked together, so the split does not change the
					// result here.
					if(model.getCorrelateType() == 1){
						correlatedSpecial.add(model.getPlAwsId());
					}else{
						correlatedNormal.add(model.getPlAwsId());
					}
				}
			}
			if ("BMRoot".equals(requestType)) {
				Map<String, ProcessDefinition> processMap = ProcessDefCache.getInstance().getListByApp(param);
				Set<String> processDefIds = processMap.keySet();
				List<ProcessDefinition> processList = new ArrayList<>();
				for (String processDefId : processDefIds) {
					processList.add(processMap.get(processDefId));
				}
				if ("noCorrelate".equals(type)) {
					for (String processDefId : processDefIds) {
						if (!(correlatedNormal.contains(processDefId)) && !correlatedSpecial.contains(processDefId)) {
							return true;
						}
					}
				}

				if ("correlated".equals(type)) {
					for (String processDefId:processDefIds) {
						if (correlatedNormal.contains(processDefId) || correlatedSpecial.contains(processDefId)) {
							return true;
						}
					}
				}
			} else if ("BMApps".equals(requestType)) {
				List<ProcessDefinition> processList = ProcessDefCache.getInstance().getListOfProcessGroup(param, param2);
				if ("noCorrelate".equals(type)) {
					for (ProcessDefinition processDef : processList) {
						if (!(correlatedNormal.contains(processDef.getId())) && !correlatedSpecial.contains(processDef.getId())) {
							return true;
						}
					}
				}

				if ("correlated".equals(type)) {
					for (ProcessDefinition processDef : processList) {
						if (correlatedNormal.contains(processDef.getId())|| correlatedSpecial.contains(processDef.getId())) {
							return true;
						} 
					}
				}
			}else if("BMPDGroup".equals(requestType)){
				// For a single process node param2 is the process definition id, while for an app
				// group param2 is the group id.
				ProcessDefinition processDef = (ProcessDefinition) ProcessDefCache.getInstance().get(param2);
				if("noCorrelate".equals(type) && !(correlatedNormal.contains(processDef.getId())) && !correlatedSpecial.contains(processDef.getId())){
					return true;
				}
				
				if("correlated".equals(type) && (correlatedNormal.contains(processDef.getId())|| correlatedSpecial.contains(processDef.getId()))){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds one lazy-loaded level of the correlation tree: apps under BMRoot, process groups
	 * under an app, and process definitions under a group; type is "correlated" or "noCorrelate"
	 * and also prefixes each node id so both trees can be shown at once.
	 */
	public String getAwsCorrelateTree(String appId, String pid,
			String requestType, String param,String type) {

		JSONArray jsArray = new JSONArray();
		String _me = this._uc.getUID();

		if ("BMRoot".equals(requestType)) {
			boolean flag = AppPlatformConfig.hasValidTeam(_me);
			
			//超级管理员或有流程管理权限的用户才能看到对应的应用
			if(flag == true){
				List<AppContext> apps = new ArrayList<AppContext>();
				//获取当前用户所在的组可见的应用
				apps = ModelRepositoryWeb.getVisibleInstalledDevAndManagementApps(_me);
				AppsAPIManager.getInstance().sortAppByName(apps);
				for (AppContext app : apps) {
					// An app is listed only when it is visible to the user and has at least one
					// process in the requested state.
					if (isAppVisible(app, _me)==false || isCorrelateAndMark(requestType, type, app.getId(), "") == false){
						continue;
					}
					
					boolean superMaster = GradeSecurityUtil.isSuperMaster(_me);
					// With high security on, only the three-role system administrator counts as
					// super master, replacing the ordinary super master check.
					if (HighSecurity.isON()) {
						superMaster = HighSecurity.is3PSysAdmin(_me);
					}
					if (superMaster || hasManageModel(app.getId(), _me)) {
						jsArray.add(getAppJson(type, app));
					}
				}	
			}
		} else if ("BMApps".equals(requestType)) {
			//获取组ID
			String[] groups = ProcessDefCache.getInstance().getGroupIds(appId);
			if (groups != null) {
				List<ProcessDefinition> processAllList = new ArrayList<>();
				for (int i = 0; i < groups.length; i++) {
					String groupId = groups[i];
					if (groupId != null) {
						List<ProcessDefinition> processList = ProcessDefCache.getInstance().getListOfProcessGroup(appId, groupId);
						if (processList.size() == 0) {
							continue;
						}
						processAllList.addAll(processList);
					}
				}
				ProcessDefCache.getInstance().sortByName(processAllList);
				Set<String> groupIds = new HashSet<>();

				for (ProcessDefinition processDef : processAllList) {
					if (processDef == null) {
						continue;
					}
					// Processes with engine type 1 are left out of the tree.
					if (processDef.getEngineType() == 1) {
						continue;
					}

					if (processDef != null && ProcessDefUtil.isProcessDefAdminitrator(processDef, _me)) {
						// Several processes share one group, so a group node is added once, the
						// first time any of its processes is administered by the user and the
						// group has a process in the wanted state.
						if (groupIds.contains(processDef.getProcessGroupId())|| !isCorrelateAndMark(requestType, type, appId, processDef.getProcessGroupId())) {
							continue;
						}
						jsArray.add(getPDGroupJson(type, appId, processDef, pid));
						groupIds.add(processDef.getProcessGroupId());
					}
				}
			}
		} else if("BMPDGroup".equals(requestType)){
			// For a group node param is a JSON object carrying categoryName and groupId; only
			// processes of that category inside the group are listed, newest first.
			JSONObject jsonObject = JSONObject.parseObject(param);
			String categoryName = jsonObject.getString("categoryName");
			String groupId = jsonObject.getString("groupId");
			List<ProcessDefinition> processList = ProcessDefCache.getInstance().getListOfProcessGroup(appId, groupId);
			ProcessDefCache.getInstance().sortByCreateTimeDesc(processList);
			for (ProcessDefinition processDef : processList) {
				if (processDef == null) {
					continue;
				}

				if (processDef.getCategoryName().equals(categoryName)) {
					if (processDef != null && ProcessDefUtil.isProcessDefAdminitrator(processDef, this.getContext().getUID())) {
						if (processDef.getEngineType() == 1) {
							continue;
						}
						if(!isCorrelateAndMark(requestType, type, appId, processDef.getId())){
							continue;
						}
						jsArray.add(getPDJson(type, appId, processDef, groupId, pid));
					}
				}
			}
		}
		return jsArray.toString();
	}

	private JSONObject getPDJson(String prefix, String appId,
			ProcessDefinition processDef, String groupId, String pid) {
		
		JSONObject object = new JSONObject();
		object.put("id", prefix+"_" + processDef.getId() + "_BMPD");
		String processNameStyle = ProcessDefVersionUtil.getProcessNameOfVersionStyle(processDef);
		object.put("name", processNameStyle);
		// The tree title shows the version-styled name with that colour changed to white.
		object.put("title", processNameStyle.replace("color:#36C", "color:white"));
		object.put("realName",processDef.getName());//加一个真实的流程名
		object.put("processName", ProcessDefVersionUtil.getProcessNameOfVersion(processDef));//真实的流程名
		object.put("icon","../apps/_bpm.coe/img/method/process.png");
		
		object.put("categoryName",processDef.getCategoryName());
		object.put("groupId", processDef.getProcessGroupId());
		object.put("groupName", processDef.getProcessGroupName());
		object.put("type", "BMPD");
		object.put("processDefId", processDef.getId());
		object.put("versionId", processDef.getVersionId());
		object.put("pid", pid);
		object.put("menu", false);
		object.put("appId", appId);
		object.put("appName", AppsAPIManager.getInstance().getAppContext(appId).getName());
		
		// Already correlated processes cannot be checked again.
		if("correlated".equals(prefix)){
			object.put("nocheck", true);
		}
		return object;
	}

	private JSONObject getPDGroupJson(String prefix, String appId,
			ProcessDefinition processDef, String pid) {
		
		JSONObject object = new JSONObject();
		object.put("id", prefix+"_" + processDef.getProcessGroupId() + "_BMPDGroup");
		object.put("name", processDef.getProcessGroupName());
		object.put("pid", pid);
		object.put("groupId", processDef.getProcessGroupId());
		object.put("groupName", processDef.getProcessGroupName());
		object.put("type", "BMPDGroup");//增加BMPDGroup类型
		object.put("categoryName", processDef.getCategoryName());
		object.put("open", false);
		object.put("appId", appId);
		object.put("menu", false);//默认禁用右键菜单
		object.put("icon", "../apps/_bpm.coe/img/method/process.png");
		if("noCorrelate".equals(prefix)){
			object.put("nocheck", false);
		}else{
			object.put("nocheck", true);
		}
		return object;
	}

	private JSONObject getAppJson(String prefix, AppContext app) {
		
		JSONObject object = new JSONObject();
		// Dots in the app id are replaced because the id is used in the tree node id, for example
		// prefix "correlated" and app "a.b" give "correlated_a_b_BMApps".
		object.put("id", prefix+"_" + app.getId().replace(".", "_") + "_BMApps");
		object.put("name", app.getName());
		object.put("type", "BMApps");
		object.put("open", false);
		object.put("appId", app.getId());
		object.put("menu", false);//默认禁用右键菜单
		File icon = new File(app.getIcon16FilePath());
		if (icon.exists()) {
			object.put("icon",AppsAPIManager.getInstance().getIcon16URL(app.getId(), getContext()));
		} else {
			//default icon
			object.put("iconCls", "treeBMApps");
		}

		object.put("nocheck", true);//应用不允许被选中
		return object;
	}

	/**
	 * The user may manage an app when they administer at least one process definition in it.
	 */
	private boolean hasManageModel(String appId, String uid) {
		Collection<String> categories = getCategorysByApp(appId);
		for (String category : categories) {
			if (isAppCategoryVisible(appId, category, uid)) {
				return true;
			}
		}
		return false;
	}

	private boolean isAppCategoryVisible(String appId, String category,
			String uid) {
		Map<String, ProcessDefinition> processList = ProcessDefCache.getInstance().getListByApp(appId);
		for (ProcessDefinition model : processList.values()) {
			if (category.equals(model.getCategoryName())&& ProcessDefUtil.isProcessDefAdminitrator(model, uid)) {
				return true;
			}
		}
		return false;
	}

	private Collection<String> getCategorysByApp(String appId) {
		Set<String> categorySet = new HashSet<>();
		Map<String, ProcessDefinition> processMap = ProcessDefCache.getInstance().getListByApp(appId);
		String uid = this.getContext().getUID();
		for (ProcessDefinition model : processMap.values()) {
			if (ProcessDefUtil.isProcessDefAdminitrator(model, uid)) {
				categorySet.add(model.getCategoryName());
			}
		}
		ArrayList<String> categoryList = new ArrayList<>(categorySet);
		// Categories are sorted with a Chinese collator so names order by their Chinese reading
		// rather than by raw character codes.
		Collections.sort(categoryList, Collator.getInstance(Locale.CHINA));
		return categoryList;
	}

}
