package com.evvalio.coe.pal.repository.web;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepositoryAttributeDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.exception.BPMNDefException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoeProcessLevelWeb extends ActionWeb {

	private UserContext _uc;

	private void updateProcessName(PALRepositoryModel model){
		String appId=CoeProcessLevelUtil.getAppId(model.getId());
		String processDefId="";
		if(!appId.equals(""))
			processDefId=CoeProcessLevelUtil.getProcessDefIdByVer(appId,model.getId(),model.getVersion());
		
		// The process name is changed only when a process definition exists for this version.
		// Without an app id, processDefId stays "" and nothing is saved.
		if(!"".equals(processDefId)){//取对应版本的流程定义，修改流程名称
			JSONObject bpmnDesignerJSONObject = BPMNIO.getBPMNDesignerJSONObject2(_uc,appId, processDefId);
			bpmnDesignerJSONObject.put("processName", model.getName());
			ProcessDefinition procModel = ProcessDefCache.getInstance().getModel(processDefId);
			// The save operation is tagged with the current definition's version id, in the form
			// "update|<versionId>".
			String op = "update|"+procModel.getVersionId();
			try {
				BPMNIO.saveJsonToBPMNFile(_uc,appId, processDefId,op, bpmnDesignerJSONObject.toString(),true,null);
			} catch (BPMNDefException e) {
				e.printStackTrace();
			}
		}
	}

	public String showMoreAttr(String uuid, String selectIds) {
		
		// A null or empty uuid returns an empty page body.
		if (uuid == null || "".equals(uuid)) {
			return "";
		}
		
		PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
		List<PALMethodAttributeGroupModel> group = palMethodModel.getGroup();
		Map<String, PALMethodAttributeGroupModel> groupMap = new HashMap<>();
		
		List<Map<String, Object>> list = new ArrayList<>();
		//父节点集合
		List<Map<String, Object>> listParent = new ArrayList<>();
		//子节点集合
		List<Map<String, Object>> listChildren = new ArrayList<>();

		
		int count = 0;
		Map<String, String> childAndParentMap = new HashMap<>();
		//循环分组添加到分组集合中
		if (group != null) { 
		   for (PALMethodAttributeGroupModel groupModel : group) {
			   groupMap.put(groupModel.getName(), groupModel);
			   Map<String, Object> map = new HashMap<>();
			   map.put("id", groupModel.getName());
			   map.put("name", groupModel.getDesc());
			   map.put("open", false);
			   map.put("iconFont", "&#59208;");
			   
			   String parentName = groupModel.getParentName();
			   if (parentName != null && !"".equals(parentName.trim())) {
				  map.put("pid", parentName);
			   }

			   // Only the first group is expanded by default.
			   if (count == 0) {
				  map.put("open", true);
			   }
			   count++;
			   listParent.add(map);
		   }    
		}
		
		Set<String> set = new HashSet<>();
		List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
		JSONObject attrJson = palMethodModel.getAttrJson();
		//处理附加属性的别名
        CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
        Map<String, List<PALMethodAttributeModel>> map2 = manager.handelShapeAttrAndFileAttr(m.getWsId(), attributes, attrJson);
        List<PALMethodAttributeModel> attrLists = map2.get("fileAttributes");

		if(attributes != null) {
			for (PALMethodAttributeModel AttributeModel : attributes) {
				if (!AttributeModel.getIsValid()) {
					continue;
				}
				String title = AttributeModel.getTitle();
				// If the workspace has an alias for this attribute key, it replaces the method
				// title.
				for (PALMethodAttributeModel attr : attrLists) {
					if (attr.getKey().equals(AttributeModel.getKey())) {
						title = attr.getNewTitle();
						break;
					}
				}

				String groupPath = AttributeModel.getGroupPath();
				PALMethodAttributeGroupModel gm = groupMap.get(groupPath);
				Map<String, Object> map = new HashMap<>();
				String scope = AttributeModel.getScope();
				//范围不含%的，把分组路径放到set集合中
				if (!"%".equals(scope) && !scope.contains("%")) {
					set.add(AttributeModel.getGroupPath());
				} else {
					map.put("id", AttributeModel.getKey());
					map.put("name", title);
					map.put("iconFont", "&#59101;");
					// This assumes every listed attribute's groupPath names a group defined on the
					// method. An unknown group makes gm null.
					map.put("pid", gm.getName());
					map.put("key", AttributeModel.getKey());
					map.put("value", AttributeModel.getValue());
					map.put("type", AttributeModel.getType());
					map.put("ref", AttributeModel.getRef());
					map.put("readonly", AttributeModel.getReadonly());
					map.put("groupPath", AttributeModel.getGroupPath());
					map.put("scope", AttributeModel.getScope());
					

					childAndParentMap.put(AttributeModel.getKey(), gm.getName());

					listChildren.add(map);
				}
			}
		}
		
		int size = listChildren.size();
		
		Set<String> set1 = new HashSet<>();
		// Each parent group is added once, and only if at least one listed attribute belongs to
		// it. Groups are ordered by first use, and all groups come before any attributes.
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = listChildren.get(i);
			for (Map<String, Object> map1 : listParent) {
				if (map1.get("id").equals(map.get("groupPath")) && !set1.contains(map.get("groupPath"))) {
					list.add(map1);
					set1.add((String) map.get("groupPath"));
					break;
				}
			}
		}
		
		for (Map<String, Object> map : listChildren) {
			list.add(map);
		}
		
		Map<String, Object> macroLibraries = new HashMap<>();
		// The same list is serialized twice, so "data" and "linkerRelationship" are separate
		// arrays.
		JSONArray jsonarray = JSONArray.parseArray(JSON.toJSONString(list));
		
		// 关联实例
		JSONArray linkerRelationshipJsonArray = JSONArray.parseArray(JSON.toJSONString(list));
		List<PALRepositoryAttributeModel> attrList = PALRepositoryAttributeCache.getAttributeByMethodId(m.getWsId(),m.getMethodId());
		Set<String> deleteAttrSet = new HashSet<>();
		if(attrList != null && attrList.size() > 0){
			for(PALRepositoryAttributeModel model : attrList){
				if("1".equals(model.getIsDelete())){
					deleteAttrSet.add(model.getAttrId());
				}
			}
		}

		StringBuilder sb = new StringBuilder();
		PALRepositoryPropertyDao dao1 = new PALRepositoryPropertyDao();
		List<PALRepositoryPropertyModel> propertys = dao1.getPropertysByPlid(uuid, null);
		Set<String> parentSet = new HashSet<>();
		// Properties whose attribute is logically deleted for this method are left out. selectIds
		// is "|"-joined, e.g. ids a and b give "a|b|".
		for (PALRepositoryPropertyModel property : propertys) {
			if (deleteAttrSet.contains(property.getPropertyId())) {
				continue;
			}
			// For properties with no listed attribute, this adds null.
			parentSet.add(childAndParentMap.get(property.getPropertyId()));
			sb.append(property.getPropertyId() + "|");
			macroLibraries.put("selectIds", sb.toString());
		}

		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("linkerRelationship", linkerRelationshipJsonArray);
		macroLibraries.put("data", jsonarray);
		macroLibraries.put("attrType", "2");
		// Ensures the page always gets selectIds, even when no property matched.
		if(sb.length() == 0){
			macroLibraries.put("selectIds", "");
		}
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.more.attribute.htm", macroLibraries);
	}

    private String validateJson(String name) {
        return name == null ? "" : name;
    }

    private int validateJson(Integer index) {
        return index == null ? 0 : index;
    }

	/**
	 * @Description
	 * <p>
	 * 更多属性保存
	 * </p>
	 *
	 * @param uuid 流程文件ID
	 * @param attrJson [{"id": "coe_pal_rd_ifynHeRw7S","name": "12333","type": "","value": "","orderIndex": 1,"delete": false}]
	 * @return java.lang.String
	 * @throws SQLException
	 */
	public String moreAttrSave(String uuid,String attrJson) throws SQLException {
		JSONArray attr = new JSONArray();
		if (!UtilString.isEmpty(attrJson)) {
			attr = JSONArray.parseArray(attrJson);
		}

		// 需要构建的数据对象
		String wsId = "";
		String category = "";
		String methodId = "";
		// If the file is not in the cache, wsId and methodId stay "". The method lookup below is
		// then made with an empty id.
		PALRepositoryModel palModel = PALRepositoryCache.getCache().get(uuid);
		if (palModel != null) {
			wsId = palModel.getWsId();
			category = palModel.getMethodCategory();
			methodId = palModel.getMethodId();
		}

		Set<String> updateAttrIds = new HashSet<>();

		//1.检测是否需要更新属性
		PALRepositoryAttributeDao attributeDao = new PALRepositoryAttributeDao();
		PALMethodModel model1 = PALMethodCache.getPALMethodModelById(methodId);
		JSONObject attrJsons = model1.getAttrJson();
		JSONObject object1 = attrJsons.getJSONObject(wsId);
		// An empty or missing attrJson skips both steps. The method still returns OK.
		if (!attr.isEmpty() && attr.size() > 0) {
			for (Object obj : attr) {
				JSONObject object = (JSONObject) obj;
				String attrId = validateJson(object.getString("id"));
				String attrName = validateJson(object.getString("name"));
				String type = "string";
				//b_PmPkWsf_attr4 b_PmPkWsf_attr6{"selectValueId":"b_fh9fJmQ7_attr2,","selectValueText":"【流程示例】单人顺序","type":"single"}
				String value = validateJson(object.getString("value"));
				// Only a value starting with "{" is treated as a relation and parsed as JSON. Any
				// other text is saved as a plain string.
				if (value.startsWith("{") && !UtilString.isEmpty(value)) {
					type = "relation";
					//关联实例的fileId置空
					JSONObject valueObj = JSONObject.parseObject(value);
					// The shared attribute definition keeps a blank fileId. The per-file copy in
					// step 2 gets its own file id instead.
					valueObj.put("fileId", "");
					value = valueObj.toString();
				}
				//修改或者新增属性
				PALRepositoryAttributeModel attributeModel = PALRepositoryAttributeCache.getAttributeByMethodIdAndAttrId(wsId, methodId, attrId);
				// The attribute is new to this workspace and method, so it is inserted and also
				// registered under attrJsons[wsId].file with sort "0". The structure is built at
				// whichever level is missing.
				if (attributeModel == null) {
					attributeModel = new PALRepositoryAttributeModel();
					attributeModel.setId(UUIDGener.getUUID());
					attributeModel.setAttrId(attrId);
					attributeModel.setAttrName(attrName);
					attributeModel.setAttrValue(value);
					attributeModel.setWsId(wsId);
					attributeModel.setCategory(category);
					attributeModel.setMethodId(methodId);
					attributeModel.setIsDelete("0");
					attributeModel.setType(type);
					attributeDao.insert(attributeModel);

					if (object1 != null) {
						JSONObject fileObject = object1.getJSONObject("file");
						if (fileObject != null) {
							JSONObject attrObject = new JSONObject();
							attrObject.put("name", attrName);
							attrObject.put("sort", "0");
							fileObject.put(attrId, attrObject);
						} else {
							fileObject = new JSONObject();
							JSONObject attrObject = new JSONObject();
							attrObject.put("name", attrName);
							attrObject.put("sort", "0");
							fileObject.put(attrId, attrObject);
							object1.put("file", fileObject);
						}
					} else {
						JSONObject wsidObject = new JSONObject();
						JSONObject fileObject = new JSONObject();
						JSONObject object2 = new JSONObject();
						object2.put("name", attrName);
						object2.put("sort", "0");
						fileObject.put(attrId, object2);
						wsidObject.put("file", fileObject);
						attrJsons.put(wsId, wsidObject);
					}

				}
				//将已经逻辑删除的附加属性恢复
				if (attributeModel != null && "1".equals(attributeModel.getIsDelete())) {
					attributeModel.setIsDelete("0");
					int count = attributeDao.updateDeleteStatus(attributeModel);
					if (count > 0) {
						updateAttrIds.add(attributeModel.getAttrId());
						if (object1 != null) {
							JSONObject fileObject = object1.getJSONObject("file");
							if (fileObject != null) {
								JSONObject attrObject = new JSONObject();
								attrObject.put("name", attrName);
								attrObject.put("sort", attributeModel.getOrderIndex());
								fileObject.put(attrId, attrObject);
							} else {
								fileObject = new JSONObject();
								JSONObject attrObject = new JSONObject();
								attrObject.put("name", attrName);
								attrObject.put("sort", attributeModel.getOrderIndex());
								fileObject.put(attrId, attrObject);
								object1.put("file", fileObject);
							}
						} else {
							JSONObject wsidObject = new JSONObject();
							JSONObject fileObject = new JSONObject();
							JSONObject object2 = new JSONObject();
							object2.put("name", attrName);
							object2.put("sort", attributeModel.getOrderIndex());
							fileObject.put(attrId, object2);
							wsidObject.put("file", fileObject);
							attrJsons.put(wsId, wsidObject);
						}

					}
				}
			}
		}

		//2.将流程数据添加一条附加信息
		List<PALRepositoryModel> palList = PALRepositoryQueryAPIManager.getInstance()
				.getPalRepositoryModelsByWsIdAndMethodId(wsId, methodId);
		List<PALRepositoryPropertyModel> repositoryPropertyList = new ArrayList<>();
		PALRepositoryPropertyDao repositoryPropertyDao = new PALRepositoryPropertyDao();
		if(palList != null && palList.size() > 0){
			for(PALRepositoryModel model : palList){
				// i is the position in attrJson and becomes the property order. It still counts up
				// for attributes that were skipped because the file already had them.
				int i = 0;
				if (!attr.isEmpty() && attr.size() > 0) {
					for (Object obj : attr) {
						JSONObject object = (JSONObject) obj;
						String attrId = validateJson(object.getString("id"));
						String attrName = validateJson(object.getString("name"));
						String type = "string";
						String value = validateJson(object.getString("value"));
						if (value.startsWith("{") && !UtilString.isEmpty(value)) {
							type = "relation";
							//关联实例的fileId设为当前文件ID
							JSONObject valueObj = JSONObject.parseObject(value);
							valueObj.put("fileId", model.getId());
							// This puts the rewritten JSON under a key equal to the raw value
							// string, not under "value". The stored property reads from this same
							// object.
							object.put(value, valueObj.toString());
						}
						List<PALRepositoryPropertyModel> list = repositoryPropertyDao.getPropertysByPlid(model.getId(),attrId);
						if((list == null || list.size() == 0)){
							PALRepositoryPropertyModel propertyModel = new PALRepositoryPropertyModel(UUIDGener.getUUID(), model.getId(),object,i);
							// This compares the new property's propertyId with updateAttrIds. That
							// set holds attribute ids restored from logical deletion in step 1.
							if (!updateAttrIds.contains(propertyModel.getPropertyId())) {
								repositoryPropertyList.add(propertyModel);
							}
						}
						i++;
					}
				}
			}
		}
		if(repositoryPropertyList.size() > 0){
			Set<String> tempSet = new HashSet<>();
			List<PALRepositoryPropertyModel> tempList = new ArrayList<>();
			for(int i = 0; i < repositoryPropertyList.size(); i ++){
				// Rows are de-duplicated by plId + propertyId, keeping the first one seen. For
				// example, if the same id appears twice in attrJson, only the first entry is
				// inserted for each file.
				String tempStr = repositoryPropertyList.get(i).getPlId() + repositoryPropertyList.get(i).getPropertyId();
				if (!tempSet.contains(tempStr)) {
					tempList.add(repositoryPropertyList.get(i));
					tempSet.add(tempStr);
				}
			}
			repositoryPropertyList = tempList;
			repositoryPropertyDao.batchInsert(repositoryPropertyList);
		}

		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}
	
	/**
	 * @Description
	 * <p>
	 * 属性内容保存
	 * </p>
	 * @param uuid 流程文件ID
	 * @param jsonKey 属性ID
	 * @param jsonContent 属性内容
	 * @return java.lang.String
	 */
	public String moreAttrContentSave(String uuid,String jsonKey,String jsonContent){

		Map<String, String> relationTypeMap = new HashMap<>();
		// Without a file id or key, no relation types are loaded, and the attribute change is not
		// logged below.
		if(uuid == null || jsonKey == null || "".equals(jsonKey)){

		}else{
			PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
			PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
			if(palMethodModel != null){
				List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
				for(PALMethodAttributeModel model : attributes){
					relationTypeMap.put(model.getKey(), model.getRelationType());
				}
			}

		}

		PALRepositoryPropertyDao dao = new PALRepositoryPropertyDao();
		List<PALRepositoryPropertyModel> list = dao.getPropertysByPlid(uuid, jsonKey);
		DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
		if(list != null && list.size() > 0){

			PALRepositoryPropertyModel property = list.get(0);

			//存过文件关联信息，一个属性只保留一条
			if(jsonContent.contains("{") && jsonContent.contains("relationFileId")){
				JSONObject object1 = new JSONObject();
				object1.put("fileId", uuid);
				object1.put("shapeId", "");
				object1.put("attrId", property.getPropertyId());
				object1.put("relationFileId", "");
				object1.put("relationShapeId", "");
				object1.put("relationShapeText", "");

				JSONObject relationObj = JSONObject.parseObject(jsonContent);
				
					object1.put("groupPath", relationObj.getString("groupPath"));
				
				property.setPropertyValue(object1.toString());
			}else{
				property.setPropertyValue(jsonContent);
			}
			//删除无用的属性
			if(list.size() > 1){
				List<PALRepositoryPropertyModel> unnecessaryPropertyList = list.subList(1,list.size());
				dao.batchDelete(unnecessaryPropertyList);
				dao.update(property);
			}else{
				dao.update(property);
			}


			//先删除该属性原有的关联，再重新插入
			if(jsonContent.contains("{") && jsonContent.contains("relationFileId")){
				JSONObject relationObj = JSONObject.parseObject(jsonContent);
				relationDao.deleteByAttrId(uuid, "", relationObj.getString("attrId"));
				// Only entries with a non-empty relationFileId are linked. relationShapeId is
				// split by the same comma and read by the same index, so both lists must have the
				// same number of entries; a shorter shape list throws
				// ArrayIndexOutOfBoundsException.
				if(relationObj.containsKey("relationFileId") && !"".equals(relationObj.getString("relationFileId"))) {
					String[] relationFileIds = relationObj.getString("relationFileId").split(",");
					String[] relationShapeIds = relationObj.getString("relationShapeId").split(",");
					for (int i = 0; i < relationFileIds.length; i++) {

						String relationFileId = relationFileIds[i];
						String relationShapeId = relationShapeIds[i];

						//文件可能已经被删除掉了，需要验证
						DesignerShapeRelationModel relationModel = new DesignerShapeRelationModel();
						relationModel.setFileId(relationObj.getString("fileId"));
						relationModel.setShapeId("");
						relationModel.setShapeText("");
						relationModel.setAttrId(relationObj.getString("attrId"));
						relationModel.setRelationFileId(relationFileId);
						relationModel.setRelationShapeId(relationShapeId);
						// The relation type comes from the method definition. For "file",
						// relationShapeId is read as a repository file id and its name becomes the
						// shape text. For any other type, relationShapeId must match the "id" of a
						// shape in relationFileId.
						if (!"file".equals(relationTypeMap.get(jsonKey))) {
							List<Map<String, Object>> relationFileList = CoeDesignerUtil.getShapeMessageJson2(relationFileId);
							if (relationFileList == null || relationFileList.size() == 0) {
								return ResponseObject.newErrResponse("没有查询到关联的文件").toString();
							}
							boolean flag = true;
							for (Map<String, Object> map : relationFileList) {
								if (map != null && map.get("id") != null && map.get("id").equals(relationShapeId)) {
									String text = map.get("text") == null ? "" : (String) map.get("text");
									relationModel.setRelationShapeText(text);
									flag = false;
									break;
								}
							}
							if (flag) {
								return ResponseObject.newErrResponse("没有查询到关联的图形").toString();
							}
						} else {
							PALRepositoryModel sModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(relationShapeId);
							if (sModel == null) {
								return ResponseObject.newErrResponse("没有查询到关联的文件").toString();
							}
							relationModel.setRelationShapeText(sModel.getName());
						}
						relationDao.insert(relationModel);
					}
				}
			}


		}

		if(uuid == null || jsonKey == null || "".equals(jsonKey)){
		}else {
			recordProcessAttrLog(uuid,jsonKey,jsonContent);
		}

		
		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}

}
