/*
 * Reads and rewrites the JSON definitions behind the process designer. It filters cached shapes by
 * field values, adds and removes shape attributes in stored definitions, and prepares definitions
 * for display by merging method attribute settings, renaming attributes and computing their order.
 * Definitions arrive as JSON strings and are parsed with fastjson, then walked through the
 * elements map keyed by shape; they are handed back as strings or saved through the designer
 * manager or the BPMN save path. The localAttribute object maps a shape name to that shape's
 * attribute entries, and each non-linker shape keeps its own copies inside the attributesJsonArray
 * of a dataAttributes entry. One shared instance holds the isSort and isSetSort flags, which
 * handleAttrJson sets and handelShapeAttrAndFileAttr reads right after, so those two calls must
 * stay paired.
 */
package com.evvalio.coe.pal.repository.designer;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.method.util.PALMethodUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeConfigCache;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerShapeCache;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.web.CoeDesignerWeb;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeConfigModel;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no state apart from the two sort flags near the end; all callers share the one instance
 * returned by getInstance.
 */
public class CoeDesignerShapeAPIManager {
	
	 /**
	  * Holder class: the JVM initializes it, and so creates the instance, only on the first
	  * getInstance call, and class initialization guarantees that creation happens once even with
	  * concurrent callers.
	  */
	 private static class Inner {

        private static final CoeDesignerShapeAPIManager instance = new CoeDesignerShapeAPIManager();

    }

    public static CoeDesignerShapeAPIManager getInstance() {
        return CoeDesignerShapeAPIManager.Inner.instance;
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private CoeDesignerShapeAPIManager() {

    }
	
	/**
	 * Filters shapes from the designer shape cache by the query map; an empty map returns every
	 * cached shape through the no-argument overload. With fileId the search is limited to that
	 * file's shape array, otherwise every cached array is scanned. Example: {fileId: f1,
	 * shapeType: task} returns the shapes of f1 whose name field is task.
	 */
	public List<JSONObject> getShapeList(Map<String, String> map) {
		if(map.isEmpty()) {
			return getShapeList();
		}
		List<JSONObject> list = null;
		String fileId = map.get("fileId");
		// Scratch map shared by all exist calls of this query; exist overwrites its fields for
		// each shape before comparing.
		Map<String, String> map1 = new HashMap<>();
		JSONArray jsonArray = null;
		
		if(fileId != null) {
			list = new ArrayList<>();
			jsonArray = CoeDesignerShapeCache.getCache().get(fileId);
			addJson(map, list, map1, jsonArray);
		}else {
			Iterator<JSONArray>it = CoeDesignerShapeCache.getCache().iterator();
			list = new ArrayList<>();
			while(it.hasNext()) {
				jsonArray = it.next();
				addJson(map, list, map1, jsonArray);
			}
		}
		return list;
	}
	
	/**
	 * Flattens all cached shape arrays into one list in the cache's iteration order; each element
	 * is cast to JSONObject, so an entry of another type throws ClassCastException.
	 */
	public List<JSONObject> getShapeList() {
		List<JSONObject> list = null;
		Iterator<JSONArray>it = CoeDesignerShapeCache.getCache().iterator();
		list = new ArrayList<>();
		while(it.hasNext()) {
			JSONArray jsonArray = it.next();
			Iterator<Object> iterator = jsonArray.iterator();
			while(iterator.hasNext()) {
				JSONObject jsonObj = (JSONObject) iterator.next();
				list.add(jsonObj);
			}
		}
		return list;
	}

	/**
	 * Appends each shape of one array that passes exist, keeping the array's order.
	 */
	private void addJson(Map<String, String> map, List<JSONObject> list,
			Map<String, String> map1, JSONArray jsonArray) {
		Iterator<Object> iterator = jsonArray.iterator();
		while(iterator.hasNext()) {
			JSONObject jsonObj = (JSONObject) iterator.next();
			if(exist(jsonObj, map1, map)) {
				list.add(jsonObj);
			}
		}
	}
	
	/**
	 * The query matches only when every key in map other than fileId equals the shape's value. The result set
	 * collects one boolean per key, so any false puts two values in it (or only false) and the
	 * match fails. A null query value never matches.
	 */
	private boolean exist(JSONObject jsonObj, Map<String, String> map1, Map<String, String> map) {
		// A shape without dataAttributes has no shapeDesc.
		JSONArray josnArr = JSONArray.parseArray(jsonObj.getString("dataAttributes"));
		if(josnArr == null) {
			josnArr = new JSONArray();
		}
		// map1 is reused across shapes, so the shapeDesc of an earlier shape is removed first.
		map1.remove("shapeDesc");
		// Only four query keys can match: shapeId from id, shapeName from text, shapeType from
		// name, and shapeDesc. Any other key besides fileId finds null in map1 and fails every
		// shape.
		map1.put("shapeId", jsonObj.getString("id"));
		map1.put("shapeName", jsonObj.getString("text"));
		map1.put("shapeType",jsonObj.getString("name"));
		// Takes the first dataAttributes entry that holds shapeDesc; later entries are ignored.
		Iterator<Object> iterator = josnArr.iterator();
		while(iterator.hasNext()) {
			JSONObject jsonObj1 =(JSONObject) iterator.next();
			if(jsonObj1.containsKey("shapeDesc")) {
				map1.put("shapeDesc", jsonObj1.getString("shapeDesc"));
				break;
			}
		}
		Set<Boolean> result = new HashSet<>(2);
		Set<String> keySet = map.keySet();
		Iterator<String> it = keySet.iterator();
		while(it.hasNext()) {
			String key = it.next();
			if("fileId".equals(key)) {
				continue;
			}
			String value = map.get(key);
			result.add(value != null && value.equals(map1.get(key)));
		}
		if(!result.contains(false)) {
			return true;
		}
		return false;
	}
    
    /**
     * 更新设计器上形状信息
     */
	public void updateShapeAttribute(UserContext _uc, String uuid, JSONArray addShapeAttribute, JSONArray deleteShapeAttribute, String removeAttrIds) {
		// Unknown repository ids are ignored. The branch depends on whether the model is bound to
		// a BPMS process definition: without one, the designer definition is loaded, patched in
		// both elements and localAttribute, and stored through CoeDesignerAPIManager; with one,
		// the process definition is fetched, only elements are patched, and it is saved through
		// the BPMN designer save.
		PALRepositoryModel palModel = PALRepositoryCache.getCache().get(uuid);
		if(palModel == null) {
			return;
		}
		String processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(palModel.getId(), true);
		if (UtilString.isEmpty(processDefId)) {
			// Version 0 of the designer definition is read, and the same model is stored back at
			// the end.
			BaseModel model = CoeDesignerAPIManager.getInstance().getDefinition(palModel.getId(), 0);
			if(model == null) {
				return;
			}
			String define = model.getDefinition();
			JSONObject definition = JSONObject.parseObject(define);
			// Elements are rebuilt into a fresh object. Each shape is re-parsed from its string,
			// so edits land on that copy and reach the definition only through tempElements.
			JSONObject tempElements = new JSONObject();
			JSONObject elements = JSONObject.parseObject(definition.getString("elements"));
			Iterator<String> it = elements.keySet().iterator();
			while(it.hasNext()) {
				String key = it.next();
				JSONObject shape = JSONObject.parseObject(elements.getString(key));
				String shapeName = shape.getString("name");
				// Linker shapes carry no attributes and are copied unchanged.
				if("linker".equals(shapeName)) {
					tempElements.put(key, shape);
				}else {
					if(shape.get("dataAttributes") != null) {
						JSONArray dataAttributes  = shape.getJSONArray("dataAttributes");
						if(!dataAttributes.isEmpty() && dataAttributes.size() > 0) {
							for(Object object : dataAttributes) {
								JSONObject obj = (JSONObject)object;
								if(obj.containsKey("attributesJsonArray")) {
									// Entries without attributesJsonArray are left alone. For each
									// entry that has one, added attributes for this shape name
									// whose id is missing are appended, and then deleted ones are
									// removed by id.
									JSONArray attributesJsonArray = JSONArray.parseArray(obj.getString("attributesJsonArray"));
									JSONArray addArray = JSONArray.parseArray(findDifferentAttribute(shapeName, attributesJsonArray, addShapeAttribute).toString());
									attributesJsonArray.addAll(addArray);
									// removeArray is computed after the additions, so an attribute
									// both added and deleted in one call ends up removed. It holds
									// re-parsed copies, so removeAll matches by JSON content
									// equality rather than by identity.
									JSONArray removeArray = JSONArray.parseArray(findRemoveAttribute(shapeName, attributesJsonArray, deleteShapeAttribute).toString());
									attributesJsonArray.removeAll(removeArray);
									obj.put("attributesJsonArray", attributesJsonArray);
									// Relation records are pruned for this shape once for every
									// entry holding attributesJsonArray, keyed by the model id and
									// the shape id.
									if(!deleteShapeAttribute.isEmpty()) {
										deleteRelationAttributes(palModel.getId(), shape.getString("id"), removeAttrIds);
									}
								}
							}
						}
					}
				}
				tempElements.put(key, shape);
			}
			definition.put("elements",tempElements);
			// localAttribute maps a shape name to that shape's attribute entries; a missing or
			// empty value starts as a new object.
			JSONObject localAttribute = JSONObject.parseObject(definition.getString("localAttribute"));
			if(localAttribute == null || localAttribute.isEmpty()) {
				localAttribute = new JSONObject();
			}
			// With no existing localAttribute, it is built only from the additions, grouped by
			// shapeName; deletions have nothing to act on. Example: additions [{shapeName: task,
			// id: a}, {shapeName: event, id: b}, {shapeName: task, id: c}] give {task: [a, c],
			// event: [b]}.
			if(localAttribute.isEmpty()) {
				if(!addShapeAttribute.isEmpty()) {
					// Works on a parsed copy, so the caller's addShapeAttribute objects are not
					// themselves placed into the definition.
					JSONArray tempAddAttr = JSONArray.parseArray(addShapeAttribute.toString());
					Iterator<Object> iterator = tempAddAttr.iterator();
					while(iterator.hasNext()) {
						JSONObject object = (JSONObject)iterator.next();
						// A missing shapeName groups under the empty-string key.
						String shapeName = validateJson(object.getString("shapeName"));
						if(localAttribute.containsKey(shapeName)) {
							JSONArray array = JSONArray.parseArray(localAttribute.getString(shapeName));
							array.add(object);
							localAttribute.put(shapeName, array);
						}else {
							JSONArray array = new JSONArray();
							array.add(object);
							localAttribute.put(shapeName, array);
						}
					}
				}
			}else {
				// Only shape names already present are updated here; additions for a shape name
				// with no key yet are not added in this branch.
				Iterator<String> iterator = localAttribute.keySet().iterator();
				while(iterator.hasNext()) {
					String key = iterator.next();
					JSONArray localArray = JSONArray.parseArray(localAttribute.getString(key));
					JSONArray addArray = findDifferentAttribute(key, localArray, addShapeAttribute);
					localArray.addAll(addArray);
					JSONArray removeArray = findRemoveAttribute(key, localArray, deleteShapeAttribute);
					localArray.removeAll(removeArray);
					localAttribute.put(key, localArray);
				}
			}
			definition.put("localAttribute", localAttribute);
			model.setDefinition(definition.toString());
			CoeDesignerAPIManager.getInstance().storeDefinition(model);
		}else {
			// The BPMN path edits only elements; localAttribute in this definition is left as
			// fetched.
			String define = PALRepositoryQueryAPIManager.getInstance().getProcessDefinition(_uc,
					uuid);
			JSONObject definition = JSONObject.parseObject(define);
			JSONObject tempElements = new JSONObject();
			JSONObject elements = JSONObject.parseObject(definition.getString("elements"));
			Iterator<String> it = elements.keySet().iterator();
			while(it.hasNext()) {
				String key = it.next();
				JSONObject shape = JSONObject.parseObject(elements.getString(key));
				String shapeName = shape.getString("name");
				if("linker".equals(shapeName)) {
					tempElements.put(key, shape);
				}else {
					if(shape.get("dataAttributes") != null) {
						JSONArray dataAttributes  = shape.getJSONArray("dataAttributes");
						if(!dataAttributes.isEmpty() && dataAttributes.size() > 0) {
							for(Object object : dataAttributes) {
								JSONObject obj = (JSONObject)object;
								if(obj.containsKey("attributesJsonArray")) {
									JSONArray attributesJsonArray = JSONArray.parseArray(obj.getString("attributesJsonArray"));
									JSONArray addArray = JSONArray.parseArray(findDifferentAttribute(shapeName, attributesJsonArray, addShapeAttribute).toString());
									attributesJsonArray.addAll(addArray);
									JSONArray removeArray = JSONArray.parseArray(findRemoveAttribute(shapeName, attributesJsonArray, deleteShapeAttribute).toString());
									attributesJsonArray.removeAll(removeArray);
									obj.put("attributesJsonArray", attributesJsonArray);
									if(!deleteShapeAttribute.isEmpty()) {
										deleteRelationAttributes(palModel.getId(), shape.getString("id"), removeAttrIds);
									}
								}
							}
						}
					}
				}
				tempElements.put(key, shape);
			}
			definition.put("elements",tempElements);
			define = definition.toString();
			CoeDesignerWeb designerWeb = new CoeDesignerWeb(_uc);
			// The app id and version come from the cached process definition, and the save marks
			// the call as an edit of that version.
			ProcessDefinition definition1 = ProcessDefCache.getInstance().get(processDefId);
			String appId  = definition1.getAppId();
			String processDefVerId = definition1.getVersionId();
			designerWeb.definitionOfBpmnSave(uuid, 0, appId, processDefId, "edit|" + processDefVerId, define,"");
		}
	}
	/**
	 * Maps null to the empty string, so name and id comparisons never call equals on null and null
	 * names group under one key.
	 */
	private String validateJson(String name) {
		return name == null ? "" : name;
	}
    
    /**
     * Returns the entries of array2 for this shapeName whose id is absent from array1, that is,
     * the additions still to apply. An empty array2 or a null array1 gives an empty result.
     * Example: shapeName task, array1 [{id: a}], array2 [{shapeName: task, id: a}, {shapeName:
     * task, id: b}, {shapeName: event, id: c}] gives [{shapeName: task, id: b}].
     */
    public JSONArray findDifferentAttribute(String shapeName,JSONArray array1, JSONArray array2) {
		JSONArray array = new JSONArray();
		if(array2.isEmpty()) {
			return array;
		}
		// dflag records a hit for the current array2 entry and is reset before the next one.
		boolean dflag = false;
		if(array1 != null) {
			Iterator<Object> iterator = array2.iterator();
			while(iterator.hasNext()) {
				JSONObject object1 = (JSONObject)iterator.next();
				if(!validateJson(object1.getString("shapeName")).equals(shapeName)) {
					continue;
				}
				Iterator<Object> it = array1.iterator();
				while(it.hasNext()) {
					Object obj2 = it.next();
					// Null, empty or literal "null" entries in array1 are skipped rather than
					// cast.
					if(obj2 == null || "".equals(obj2.toString()) || "null".equals(obj2.toString())) {
						continue;
					}
					JSONObject object2= (JSONObject)obj2;
					if(object1.getString("id").equals(object2.getString("id"))) {
						dflag = true;
						break;
					}
				}
				
				if(dflag) {
					dflag = false;
				}else {
					array.add(object1);
				}
			}
		}
		return array;
	}
	
	/**
	 * Returns the entries of array1 whose id equals the id of some array2 entry for this
	 * shapeName, that is, the existing attributes to delete. Null ids compare as empty strings, so
	 * two entries without an id match. An array1 entry matched by several array2 entries is added
	 * once per match. Example: array1 [{id: a}, {id: b}] and array2 [{shapeName: task, id: b}]
	 * with shapeName task give [{id: b}].
	 */
	public JSONArray findRemoveAttribute(String shapeName,JSONArray array1, JSONArray array2) {
		JSONArray array = new JSONArray();
		if(array2.isEmpty()) {
			return array;
		}
		Iterator<Object> iterator = array1.iterator();
		while(iterator.hasNext()) {
			Object obj1 = iterator.next();
			if(obj1 == null || "".equals(obj1.toString()) || "null".equals(obj1.toString())) {
				continue;
			}
			JSONObject object1= (JSONObject)obj1;
			Iterator<Object> it = array2.iterator();
			while(it.hasNext()) {
				JSONObject object2 = (JSONObject)it.next();
				if(validateJson(object2.getString("shapeName")).equals(shapeName) 
						&& validateJson(object2.getString("id")).equals(validateJson(object1.getString("id")))) {
					array.add(object1);
				}
			}
		}
		return array;
	}

    /**
     * Collects the relation records of one shape and deletes the chosen ones in one call.
     * removeAttrIds is searched with String.contains, so an attrId counts as listed when it occurs
     * anywhere in that string. Relations whose attrId is listed are kept and the rest are deleted.
     * Records with an empty shapeId are always kept.
     */
    public void deleteRelationAttributes(String uuid, String shapeId, String removeAttrIds) {
    	List<DesignerShapeRelationModel> list = DesignerShapeRelationCache.getListByShapeId(uuid, shapeId);
    	if(list != null && list.size() > 0) {
    		List<String> ids = new ArrayList<>();
    		for(DesignerShapeRelationModel model : list) {
    			if(model.getShapeId().equals("")) {
    				continue;
    			}
    			String attrId = model.getAttrId();
    			if(!removeAttrIds.contains(attrId)) {
    				ids.add(model.getId());
    			}
    		}
    		DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
    		dao.deleteByIds(ids);
    	}
    }
	
	 /**
     * 更新设计器形状数据属性
     */
	public JSONObject updateShapeDataAttributes(JSONObject definition, JSONObject localAttribute) {
		// Gives every non-linker shape with a non-empty dataAttributes array an entry holding
		// attributesJsonArray, appending a default entry with a fresh object id where none exists.
		// Shapes whose dataAttributes is null or empty get no such entry. The localAttribute
		// entries are then merged into the shapes.
		JSONObject elements = definition.getJSONObject("elements");
    	Iterator<String> it = elements.keySet().iterator();
    	boolean isUpdate = false;
    	while(it.hasNext()) {
    		String key = it.next();
			JSONObject shape = elements.getJSONObject(key);
			String shapeName = shape.getString("name");
			if("linker".equals(shapeName)) {
			}else {
				if(shape.get("dataAttributes") != null) {
					JSONArray dataAttributes  = shape.getJSONArray("dataAttributes");
					if(!dataAttributes.isEmpty() && dataAttributes.size() > 0) {
						boolean isExist = false;
						for(Object object : dataAttributes) {
							JSONObject obj = (JSONObject)object;
							if(obj.containsKey("attributesJsonArray")) {
								isExist = true;
							}
						}
						if(!isExist) {
							// Template for the added entry; every list field starts empty, and
							// only id is filled in below.
							String defaultDataAttribute = new String("{\"name\":\"default\",\"type\":\"string\",\"value\":\"\",\"category\":\"default\",\"linksArray\":[],\"attributesContent\":\"\",\"attributesJsonArray\":[],\"privateAttribute\":[],\"privateAttributeContent\":[],\"shapeDesc\":\"\",\"shapeGroupId\":\"\",\"upFilesArray\":[],\"isCopy\":\"\",\"relevanceShapes\":[]}");
							JSONObject defaultDataAttributeObj = JSONObject.parseObject(defaultDataAttribute);
							defaultDataAttributeObj.put("id", UUIDGener.getObjectId());
							dataAttributes.add(defaultDataAttributeObj);
							shape.put("dataAttributes", dataAttributes);
							elements.put(key, shape);
							isUpdate = true;
						}
					}
				}
			}
    	}
    	// elements is written back only when a default entry was added.
    	if(isUpdate) {
    		definition.put("elements", elements);
    	}
    	// The merge runs even when no default entry was added.
    	definition = updateShapeLocalAttributes(definition, localAttribute);
		return definition;
	}
	
	 /**
     * 更新设计器形状本地属性
     */
	private JSONObject updateShapeLocalAttributes(JSONObject definition, JSONObject localAttribute) {
		// A null or empty localAttribute leaves the definition untouched.
		if(localAttribute == null || localAttribute.isEmpty()) {
			
		}else {
			JSONObject elements = definition.getJSONObject("elements");
	    	Iterator<String> it = elements.keySet().iterator();
	    	 while(it.hasNext()) {
	    		 String shapeId = it.next();
	    		 JSONObject shape = elements.getJSONObject(shapeId);
	    		 String shapeName = shape.getString("name");
	    		 if("linker".equals(shapeName)) {
			     }else {
			    	 // Only shapes whose name is a localAttribute key receive entries.
			    	 if(localAttribute.containsKey(shapeName) && shape.get("dataAttributes") != null) {
			    		 JSONArray dataAttributes  = shape.getJSONArray("dataAttributes");
			    		if(!dataAttributes.isEmpty() && dataAttributes.size() > 0) {
							for(Object object : dataAttributes) {
								JSONObject obj = (JSONObject)object;
								// Only the first dataAttributes entry holding attributesJsonArray
								// is filled, because the break stops there. Each config whose id
								// is not yet present is appended as a re-parsed copy, so later
								// edits to localAttribute do not reach the shape. Example: configs
								// [a, b] and existing [a] leave [a, b].
								if(obj.containsKey("attributesJsonArray")) {
									JSONArray attrConfigArr = localAttribute.getJSONArray(shapeName);
									JSONArray attributesJsonArray = obj.getJSONArray("attributesJsonArray");
									for(int i=0; i<attrConfigArr.size(); i++) {
										JSONObject attrConfig = attrConfigArr.getJSONObject(i);
										boolean existAttr = false;
										for(int j=0; j<attributesJsonArray.size(); j++) {
											JSONObject attrObj = attributesJsonArray.getJSONObject(j);
											// Null attribute slots are skipped; each config must
											// carry an id, since its id is the receiver of equals.
											if(attrObj != null && attrConfig.getString("id").equals(attrObj.getString("id"))) {
												existAttr = true;
												break;
											}
										}
										if(!existAttr) {
											attributesJsonArray.add(JSONObject.parseObject(new String(attrConfig.toString())));
										}
									}
									obj.put("attributesJsonArray", attributesJsonArray);
									break;
								}
							}
			    			shape.put("dataAttributes", dataAttributes);
			    		 }
			    		 elements.put(shapeId, shape);
			    	 }
			     }
			}
			definition.put("elements", elements);
		}
		
		return definition;
	}
    
    //处理形状属性与全局属性
    public Map<String, List<PALMethodAttributeModel>> handelShapeAttrAndFileAttr(String wsid, List<PALMethodAttributeModel> attributes,JSONObject attrJson) {
    	//通过Schema获取形状属性的同时,把附件的属性也取出来
		List<PALMethodAttributeModel> tempFileAttributes = Lists.newArrayList();
		List<PALMethodAttributeModel> tempShapeAttributes = Lists.newArrayList();
		// Splits the method attributes into file and shape lists of clones. A valid attribute
		// whose scope contains % is a file attribute, and it is also a shape attribute when the
		// scope contains a comma. Other valid attributes are shape attributes, and invalid ones
		// are dropped. Example: scope %,task goes to both lists; scope % goes only to the file
		// list.
		for(int i=0; i<attributes.size(); i++) {
			PALMethodAttributeModel attributeModel = attributes.get(i);
			if(attributeModel.getScope().contains("%") && attributeModel.getIsValid()) {
				tempFileAttributes.add(attributeModel.clone());
				if(attributeModel.getScope().contains(",")) {
					tempShapeAttributes.add(attributeModel.clone());
				}
			}else {
				if(attributeModel.getIsValid()) {
					tempShapeAttributes.add(attributeModel.clone());
				}
			}
		}
		// The result holds two lists, under fileAttributes and shapeAttributes. attrJson is keyed
		// by wsid; under it, file maps an attribute id to {name, sort}, and shape maps a shape
		// name to the same kind of map. Without an entry for wsid, every attribute gets sort 0,
		// its own title and use false.
		Map<String, List<PALMethodAttributeModel>> map = Maps.newHashMap();
		JSONObject object = attrJson.getJSONObject(wsid);
		if(object != null) {
			JSONObject fileObject = object.getJSONObject("file");
			JSONObject shapeObject = object.getJSONObject("shape");
			if(fileObject != null) {
					List<PALRepositoryAttributeModel> fileAttrList = Lists.newArrayList();
					handleAttrJson(fileObject, null, fileAttrList, null);
					// Reads the flags that handleAttrJson has just set from fileObject. When
					// sorting is enabled and some sort is non-zero, the list is rebuilt in
					// configured order; otherwise each attribute is annotated in place from the
					// config with the same id.
					if(isSort && isSetSort) {
						tempFileAttributes = handleAttrByList(tempFileAttributes, fileAttrList, null);
					}else {
						for(PALMethodAttributeModel attributeModel: tempFileAttributes) {
							boolean flag = false;
							PALRepositoryAttributeModel model = null;
							for(PALRepositoryAttributeModel fileAttr: fileAttrList) {
								if(attributeModel.getKey().equals(fileAttr.getAttrId())) {
									flag = true;
									model = fileAttr;
									break;
								}
							}
							if(flag) {
								// Configured attributes take their sort index and configured name
								// and are marked in use; the rest fall back to sort 0 and their
								// own title.
								attributeModel.setSort(model.getOrderIndex() + "");
								attributeModel.setNewTitle(model.getAttrName());
								attributeModel.setUse(true);
							}else {
								attributeModel.setSort("0");
								attributeModel.setNewTitle(attributeModel.getTitle());
								attributeModel.setUse(false);
							}
						}
					}
			}else {
				tempFileAttributes.forEach(attributeModel -> {
					attributeModel.setSort("0");
					attributeModel.setNewTitle(attributeModel.getTitle());
					attributeModel.setUse(false);
				});
			}
			if(shapeObject != null) {
				List<PALRepositoryShapeAttributeModel> shapeAttrList = Lists.newArrayList();
				// Calls handleAttrJson again, so the flags now reflect the shape config rather
				// than the file config.
				handleAttrJson(null, shapeObject, null, shapeAttrList);
				if(isSort && isSetSort) {
					tempShapeAttributes = handleAttrByList(tempShapeAttributes,null, shapeAttrList);
				}else {
					for(PALMethodAttributeModel attributeModel: tempShapeAttributes) {
						boolean flag = false;
						PALRepositoryShapeAttributeModel model = null;
						for(PALRepositoryShapeAttributeModel shapeAttr: shapeAttrList) {
							if(attributeModel.getKey().equals(shapeAttr.getAttrId())) {
								flag = true;
								model = shapeAttr;
								break;
							}
						}
						if(flag) {
							attributeModel.setSort(model.getOrderIndex() + "");
							attributeModel.setNewTitle(model.getAttrName());
							attributeModel.setUse(true);
						}else {
							attributeModel.setSort("0");
							attributeModel.setNewTitle(attributeModel.getTitle());
							attributeModel.setUse(false);
						}
					}
				}
			}else {
				tempShapeAttributes.forEach(attributeModel -> {
					attributeModel.setSort("0");
					attributeModel.setNewTitle(attributeModel.getTitle());
					attributeModel.setUse(false);
				});
			}
		}else {
			tempFileAttributes.forEach(attributeModel -> {
				attributeModel.setSort("0");
				attributeModel.setNewTitle(attributeModel.getTitle());
				attributeModel.setUse(false);
			});
			
			tempShapeAttributes.forEach(attributeModel -> {
				attributeModel.setSort("0");
				attributeModel.setNewTitle(attributeModel.getTitle());
				attributeModel.setUse(false);
			});
		}
		map.put("fileAttributes", tempFileAttributes);
		map.put("shapeAttributes", tempShapeAttributes);
		return map;
    }
    
    /**
     * Turns one config object into attribute models ordered by sort, with sort-0 entries moved
     * after all others. It also sets the shared flags: isSetSort tells whether any sort is
     * non-zero, and isSort reads the ATTRIBUTESORT property of the _bpm.coe app. Only one of
     * fileObject and shapeObject is used, and a non-null fileObject wins. Sorts are parsed with
     * Integer.parseInt, so a missing or non-numeric sort throws NumberFormatException.
     */
    public void handleAttrJson(JSONObject fileObject, JSONObject shapeObject, List<PALRepositoryAttributeModel> fileAttrList,
			List<PALRepositoryShapeAttributeModel> shapeAttrList) {
		if(fileObject != null) {
			Set<String> keys = fileObject.keySet();
			isSetSort = false;
			for(String key: keys) {
				PALRepositoryAttributeModel attr = new PALRepositoryAttributeModel();
				attr.setAttrId(key);
				JSONObject object1 = fileObject.getJSONObject(key);
				attr.setAttrName(object1.getString("name"));
				int orderIndex = Integer.parseInt(object1.getString("sort"));
				if(orderIndex !=0) {
					isSetSort = true;
				}
				attr.setOrderIndex(orderIndex);
				fileAttrList.add(attr);
			}
			isSort = SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe", "ATTRIBUTESORT", false);
			// List.sort is stable, so equal sort values keep their insertion order. Example: sorts
			// 2, 0, 1 sort to 0, 1, 2, and then the 0 entry moves last, giving 1, 2, 0.
			fileAttrList.sort(Comparator.comparing(PALRepositoryAttributeModel::getOrderIndex));
			List<PALRepositoryAttributeModel> tempAttrList = Lists.newArrayList();
			Iterator<PALRepositoryAttributeModel> it = fileAttrList.iterator();
			while(it.hasNext()) {
				PALRepositoryAttributeModel model = it.next();
				if(model.getOrderIndex() == 0) {
					tempAttrList.add(model);
					it.remove();
				}
			}
			fileAttrList.addAll(tempAttrList);
		}else {
			// The same attribute id can appear under several shape names; only the first one seen
			// is kept, so its name and sort win.
			Map<String, PALRepositoryShapeAttributeModel> map = Maps.newHashMap();
			Set<String> keys = shapeObject.keySet();
			isSetSort = false;
			for(String key: keys) {
				JSONObject object1 = shapeObject.getJSONObject(key);
				Set<String> keys1 = object1.keySet();
				for(String key1: keys1) {
					JSONObject object2 = object1.getJSONObject(key1);
					if(!map.containsKey(key1)) {
						PALRepositoryShapeAttributeModel attr = new PALRepositoryShapeAttributeModel();
						attr.setAttrId(key1);
						attr.setAttrName(object2.getString("name"));
						int orderIndex = Integer.parseInt(object2.getString("sort"));
						if(orderIndex != 0) {
							isSetSort = true;
						}
						attr.setOrderIndex(orderIndex);
						shapeAttrList.add(attr);
						map.put(key1, attr);
					}
				}
			}
			isSort = SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe", "ATTRIBUTESORT", false);
			shapeAttrList.sort(Comparator.comparing(PALRepositoryShapeAttributeModel::getOrderIndex));
			List<PALRepositoryShapeAttributeModel> tempAttrList = Lists.newArrayList();
			Iterator<PALRepositoryShapeAttributeModel> it = shapeAttrList.iterator();
			while(it.hasNext()) {
				PALRepositoryShapeAttributeModel model = it.next();
				if(model.getOrderIndex() == 0) {
					tempAttrList.add(model);
					it.remove();
				}
			}
			shapeAttrList.addAll(tempAttrList);
		}
	}
    
    /**
     * Reorders attributes to follow the config list and returns a new list. The caller must use
     * the return value, since the passed list loses its matched entries. Configured ids come
     * first, in config order, with use true and their configured name and sort; the rest follow in
     * their old order with sort 0, their own title and use false. Example: attributes [x, y, z]
     * with config [z sort 1, x sort 2] give [z, x, y]. A non-null fileAttrList selects the first
     * branch; otherwise shapeAttrList is used.
     */
    public List<PALMethodAttributeModel> handleAttrByList(List<PALMethodAttributeModel> attributes,
			List<PALRepositoryAttributeModel>fileAttrList,List<PALRepositoryShapeAttributeModel> shapeAttrList) {
		if(fileAttrList != null) {
			List<PALMethodAttributeModel> temp1 = Lists.newArrayList();
			for(int i=0; i<fileAttrList.size(); i++) {
				PALRepositoryAttributeModel model1 = fileAttrList.get(i);
				for(int j=0; j<attributes.size(); j++) {
					PALMethodAttributeModel model2 = attributes.get(j);
					if(model1.getAttrId().equals(model2.getKey())) {
						model2.setUse(true);
						model2.setNewTitle(model1.getAttrName());
						model2.setSort(model1.getOrderIndex() + "");
						temp1.add(model2);
					}
				}
			}
			// Removes the configured attributes from the original list, leaving only the
			// unconfigured ones to reset and append.
			Iterator<PALMethodAttributeModel> iterator = attributes.iterator();
			while(iterator.hasNext()) {
				PALMethodAttributeModel model = iterator.next();
				temp1.forEach(temp -> {
					if(temp.getKey().equals(model.getKey())) {
						iterator.remove();
					}
				});
			}
			attributes.forEach(attributeModel -> {
				attributeModel.setSort("0");
				attributeModel.setNewTitle(attributeModel.getTitle());
				attributeModel.setUse(false);
			});
			// temp1 becomes the head of the result, and the leftovers are appended after it.
			List<PALMethodAttributeModel> temp2 = attributes;
			attributes = temp1;
			attributes.addAll(temp2);
			return attributes;
		}else {
			List<PALMethodAttributeModel> temp1 = Lists.newArrayList();
			for(int i=0; i<shapeAttrList.size(); i++) {
				PALRepositoryShapeAttributeModel model1 = shapeAttrList.get(i);
				for(int j=0; j<attributes.size(); j++) {
					PALMethodAttributeModel model2 = attributes.get(j);
					if(model1.getAttrId().equals(model2.getKey())) {
						model2.setUse(true);
						model2.setNewTitle(model1.getAttrName());
						model2.setSort(model1.getOrderIndex() + "");
						temp1.add(attributes.get(j));
					}
				}
			}
			Iterator<PALMethodAttributeModel> iterator = attributes.iterator();
			while(iterator.hasNext()) {
				PALMethodAttributeModel model = iterator.next();
				temp1.forEach(temp -> {
					if(temp.getKey().equals(model.getKey())) {
						iterator.remove();
					}
				});
			}
			attributes.forEach(attributeModel -> {
				attributeModel.setSort("0");
				attributeModel.setNewTitle(attributeModel.getTitle());
				attributeModel.setUse(false);
			});
			List<PALMethodAttributeModel> temp2 = attributes;
			attributes = temp1;
			attributes.addAll(temp2);
			return attributes;
		}
	}
    
    /**
     * Returns the method's shape attributes annotated with use, newTitle and sort for this
     * workspace, ordered by configuration when sorting applies.
     */
    public List<PALMethodAttributeModel> getLatestShapeAttrList(String wsid, String methodId) {
    	PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
    	List<PALMethodAttributeModel> attributes = model.getAttributes();
		JSONObject attrJson = model.getAttrJson();
		Map<String, List<PALMethodAttributeModel>> map = handelShapeAttrAndFileAttr(wsid, attributes, attrJson);
    	List<PALMethodAttributeModel> shapeAttributes = map.get("shapeAttributes");
    	return shapeAttributes;
    }
    
    /**
     * Renames entries in localAttribute to each attribute's newTitle, matching by id. This is done
     * for the shape names listed in the workspace's shape-attribute configs for this method. A
     * shape name listed several times is processed again with the same result, and an empty
     * localAttribute is left as it is.
     */
    public void handleLatestLocalAttribute(JSONObject localAttribute, String wsid, String methodId, List<PALMethodAttributeModel> attrList) {
    	if(!localAttribute.isEmpty()) {
    		List<PALRepositoryShapeAttributeModel> shapeAttributeList = PALRepositoryShapeAttributeCache.getAttributeListByMethod(wsid, methodId);
    		for(int j=0; j<shapeAttributeList.size(); j++) {
    			PALRepositoryShapeAttributeModel shapeAttributeModel = shapeAttributeList.get(j);
				String shapeName = shapeAttributeModel.getShapeName();
				if(localAttribute.containsKey(shapeName)) {
					JSONArray array = localAttribute.getJSONArray(shapeName);
					attrList.forEach(attr -> {
						for(int i=0; i<array.size(); i++) {
							JSONObject object = array.getJSONObject(i);
							if(attr.getKey().equals(object.getString("id"))) {
								String title = attr.getNewTitle();
								object.put("name", title);
							}
						}
					});
				}
			}
    	}
    }
    
    /**
     * Returns the attribute keys in attrList order, which callers report as the sort order. It
     * also renames matching attributes inside every shape's attributesJsonArray entries to their
     * newTitle. Unlike the other walkers it does not skip linkers, but shapes without
     * dataAttributes are passed over.
     */
    public List<String> handleShapeAttrSortAndName(JSONObject definition, String wsid, String methodId, List<PALMethodAttributeModel> attrList) {
    	List<String> shapeAttrSort = Lists.newArrayList();
		attrList.forEach(attr -> {
			shapeAttrSort.add(attr.getKey());
		});
		JSONObject elements = definition.getJSONObject("elements");
    	Iterator<String> it = elements.keySet().iterator();
    	while(it.hasNext()) {
    		String key = it.next();
    		JSONObject shape = elements.getJSONObject(key);
    		JSONArray dataAttributes  = shape.getJSONArray("dataAttributes");
    		if(dataAttributes != null && !dataAttributes.isEmpty() && dataAttributes.size() > 0) {
    			for(Object object : dataAttributes) {
    				JSONObject obj = (JSONObject)object;
    				if(obj.containsKey("attributesJsonArray")) {
						JSONArray attributesJsonArray = obj.getJSONArray("attributesJsonArray");
						attrList.forEach(attr -> {
							for(int i=0; i< attributesJsonArray.size(); i++) {
								JSONObject object2 = attributesJsonArray.getJSONObject(i);
								// Null slots are skipped; each attribute object must have an id.
								if(object2 != null && object2.getString("id").equals(attr.getKey())) {
									String title = attr.getNewTitle();
									object2.put("name", title);
								}
							}
						});
					}
    			}
    		}
    	}
    	return shapeAttrSort;
    }
    
    /**
     * Fills localAttribute from the method's attributes and the workspace's shape-attribute
     * configs, grouped by shape name; each entry carries the attribute fields the designer reads
     * plus a fixed icon path. Configs whose attrId is not an attribute of the method are skipped,
     * so a shape name with only such configs gets no key, and a pair listed twice is added twice.
     * Example: configs (task, a), (task, b), (event, a) give {task: [a, b], event: [a]}.
     */
    public void handlePlShapeAttrConfig(String wsid, String methodId, JSONObject localAttribute) {
    	PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(methodId);
    	List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
    	Map<String, Map<String, Object>> attributeMap = new HashMap<>();
    	if(attributes != null) {
			Map<String, Object> map1 = null;
			for(PALMethodAttributeModel AttributeModel : attributes) {
				map1 = new HashMap<>();
				map1.put("id", AttributeModel.getKey());
				map1.put("name", AttributeModel.getTitle());
				map1.put("icon", "../apps/_bpm.coe/img/icon/shape_attribute.png");
				map1.put("key", AttributeModel.getKey());
				map1.put("value",AttributeModel.getValue());
				map1.put("type",AttributeModel.getType());
				map1.put("ref", AttributeModel.getRef());
				map1.put("readonly",AttributeModel.getReadonly());
				map1.put("groupPath", AttributeModel.getGroupPath());
				map1.put("scope",AttributeModel.getScope());
				attributeMap.put(AttributeModel.getKey(), map1);
			}
		}
    	List<PALRepositoryShapeAttributeModel> shapeAttributeList = PALRepositoryShapeAttributeCache.getAttributeListByMethod(wsid, methodId);
		if(shapeAttributeList!= null && shapeAttributeList.size() >0) {
			for(PALRepositoryShapeAttributeModel shapeAttributeModel : shapeAttributeList) {
				String shapeName = shapeAttributeModel.getShapeName();
				String attrId = shapeAttributeModel.getAttrId();
				if(localAttribute.containsKey(shapeName)) {
					JSONArray array = localAttribute.getJSONArray(shapeName);
					Map<String, Object> map = attributeMap.get(attrId);
					if(map != null) {
						// Serializing and re-parsing the map gives each entry its own JSONObject,
						// so the same attribute placed under several shape names yields
						// independent entries.
						JSONObject obj = JSONObject.parseObject(JSON.toJSONString(map));
						array.add(obj);
						localAttribute.put(shapeName, array);
					}
				}else {
					JSONArray array = new JSONArray();
					Map<String, Object> map = attributeMap.get(attrId);
					if(map != null) {
						JSONObject obj = JSONObject.parseObject(JSON.toJSONString(map));
						array.add(obj);
						localAttribute.put(shapeName, array);
					}
				}
			}
		}
    }
    
    /**
     * Prepares a definition for the process designer. It builds localAttribute from configuration
     * only when the definition has none, and it renames attributes in localAttribute and in the
     * shapes to their configured titles. It returns {define: updated definition string, sort:
     * attribute keys in display order}. The shapes' own attribute lists are not seeded here.
     */
    public JSONObject getCoeDefinitionAndSort(String define, String wsid, String methodId) {
    	JSONObject definition = JSONObject.parseObject(define);
    	// A definition without localAttribute uses a new object, which is stored under that key
    	// below.
    	JSONObject localAttribute = definition.containsKey("localAttribute") ? definition.getJSONObject("localAttribute") : new JSONObject();
    	if(localAttribute.isEmpty()) {
    		handlePlShapeAttrConfig(wsid, methodId, localAttribute);
    	}
    	List<PALMethodAttributeModel> attrList = getLatestShapeAttrList(wsid, methodId);
    	
    	handleLatestLocalAttribute(localAttribute, wsid, methodId, attrList);
    	
    	List<String> sortList = handleShapeAttrSortAndName(definition, wsid, methodId, attrList);
    	
    	definition.put("localAttribute", localAttribute);
    	
    	define = definition.toString();
    	JSONObject object = new JSONObject();
    	object.put("define", define);
    	object.put("sort", sortList);
    	return object;
    }
    
    
    /**
     * Attaches the merged shape configuration under commonShapeConfig and returns only {define}.
     * PALMethodUtil.getCustom supplies the comma-separated extra method ids used by the
     * three-argument overload; an empty value uses this method alone.
     */
    public JSONObject getCoeProcessShapeConfig(String define, String wsId, String methodId,String uuid) {
    	JSONObject definition = JSONObject.parseObject(define);
    	String methods = PALMethodUtil.getCustom(methodId, uuid);
    	JSONObject object;
    	if(StringUtils.isEmpty(methods)) {
    		object = getCommonShapeConfig(wsId, methodId);
    	}else {
    		object = getCommonShapeConfig(wsId, methodId, methods);
    	}
    	
    	definition.put("commonShapeConfig", object);
    	
    	JSONObject obj = new JSONObject();
    	obj.put("define", definition.toString());
    	return obj;
    }
    
    /**
     * Groups the attribute JSON of each shape config by shape id. Example: configs (s1, A), (s1,
     * B), (s2, C) give {s1: [A, B], s2: [C]}.
     */
    public JSONObject getCommonShapeConfig(String wsId, String methodId) {
    	List<PALRepositoryShapeConfigModel> list = PALRepositoryShapeConfigCache.getShapeConfigListByMethodId(wsId, methodId);
    	JSONObject object = new JSONObject();
    	for(PALRepositoryShapeConfigModel model : list) {
    		if(object.containsKey(model.getShapeId())) {
    			JSONArray array = object.getJSONArray(model.getShapeId());
    			array.add(JSON.parseObject(model.getAttribute()));
    		}else {
    			JSONArray configArray = new JSONArray();
    			configArray.add(JSON.parseObject(model.getAttribute()));
    			object.put(model.getShapeId(), configArray);
    		}
    	}
    	return object;
    }
    
    
    
    /**
     * Builds the grouping for methodId, then appends the configs of each method in methods to the
     * same shape-id arrays, in list order. A method id repeated in methods adds its configs again.
     */
    public JSONObject getCommonShapeConfig(String wsId, String methodId, String methods) {
    	List<PALRepositoryShapeConfigModel> list = PALRepositoryShapeConfigCache.getShapeConfigListByMethodId(wsId, methodId);
    	JSONObject object = new JSONObject();
    	for(PALRepositoryShapeConfigModel model : list) {
    		if(object.containsKey(model.getShapeId())) {
    			JSONArray array = object.getJSONArray(model.getShapeId());
    			array.add(JSON.parseObject(model.getAttribute()));
    		}else {
    			JSONArray configArray = new JSONArray();
    			configArray.add(JSON.parseObject(model.getAttribute()));
    			object.put(model.getShapeId(), configArray);
    		}
    	}
    	// The split is on commas without trimming, so spaces around an id stay part of that id.
    	String[] methodIds = methods.split(",");
    	for(int i=0; i<methodIds.length; i++) {
    		List<PALRepositoryShapeConfigModel> list1 = PALRepositoryShapeConfigCache.getShapeConfigListByMethodId(wsId, methodIds[i]);
    		for(PALRepositoryShapeConfigModel model : list1) {
        		if(object.containsKey(model.getShapeId())) {
        			JSONArray array = object.getJSONArray(model.getShapeId());
        			array.add(JSON.parseObject(model.getAttribute()));
        		}else {
        			JSONArray configArray = new JSONArray();
        			configArray.add(JSON.parseObject(model.getAttribute()));
        			object.put(model.getShapeId(), configArray);
        		}
        	}
    	}
    	
    	return object;
    }
    
	/**
	 * Shared flags on the single instance, written by handleAttrJson and read by
	 * handelShapeAttrAndFileAttr; configured ordering applies only when both are true.
	 */
	public boolean isSetSort = false;
	public boolean isSort = false;
    
    /**
     * BPMN counterpart of getCoeDefinitionAndSort. When localAttribute is empty, it is filled from
     * configuration, stored, and merged into each shape by updateShapeDataAttributes, which first
     * gives shapes a default attributes entry where needed. Renaming and the returned {define,
     * sort} pair follow the same path.
     */
    public JSONObject getBpmnDefinitionAndSort(String define, String wsid, String methodId) {
		JSONObject definition = JSONObject.parseObject(define);
    	JSONObject localAttribute = definition.containsKey("localAttribute") ? definition.getJSONObject("localAttribute") : new JSONObject();
    	if(localAttribute.isEmpty()) {
    		handlePlShapeAttrConfig(wsid, methodId, localAttribute);
    		definition.put("localAttribute", localAttribute);
    		definition = updateShapeDataAttributes(definition, localAttribute);
    	}
    	List<PALMethodAttributeModel> attrList = getLatestShapeAttrList(wsid, methodId);
    	
    	handleLatestLocalAttribute(localAttribute, wsid, methodId, attrList);
    	
    	List<String> sortList = handleShapeAttrSortAndName(definition, wsid, methodId, attrList);
    	
    	definition.put("localAttribute", localAttribute);
    	
    	define = definition.toString();
    	JSONObject object = new JSONObject();
    	object.put("define", define);
    	object.put("sort", sortList);
    	return object;
	}

}
