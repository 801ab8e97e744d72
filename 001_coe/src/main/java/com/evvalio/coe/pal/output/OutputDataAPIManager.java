/*
 * Static helpers that read process-designer data for reports. The two element methods fetch a
 * file's shapes and copy each attribute that has a value, plus shapeDesc and a localized method
 * category, onto the top level of the shape's map. getFileAllElements returns the raw "elements"
 * object from version 0 of a file's definition. The two relation lookups read the relation cache
 * from the shape side or the related-shape side and keep the entries whose file id appears in a
 * given string. None of the methods keeps state between calls.
 */
package com.evvalio.coe.pal.output;

import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.i18n.I18nRes;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 报表自定义设计器引擎
 */
public class OutputDataAPIManager {

	
	/**
	 * 获取指定文件下所有图形的数据
	 * @param repositoryId
	 * @return
	 */
	public static List<Map<String, Object>> getFileElements(String repositoryId) {
		
		// The repository model is fetched first but read only for shapes that carry shapeDesc, to
		// get their method id.
		PALRepositoryModel palModel=PALRepositoryCache.getCache().get(repositoryId);

			List<Map<String, Object>> list = CoeDesignerUtil.getShapeMessageJson(repositoryId);
			if(list != null){
				for(Map<String, Object> element : list){
					// Entries without attributes stay in the returned list unchanged.
					if(element == null || element.get("attributes") == null){
						continue;
					}
					JSONObject attributes = (JSONObject)element.get("attributes");
					if(attributes.containsKey("attributesJsonArray")){
						JSONArray attr = attributes.getJSONArray("attributesJsonArray");
						for(int i=0; i<attr.size(); i++){
							// Each entry is parsed from its string form, and entries without
							// "value" are skipped. A kept entry is stored on the shape map under
							// its own id; for example, {"id":"owner","value":"x"} makes
							// element.get("owner") return that object, and an id equal to an
							// existing key replaces that key.
							JSONObject attribute = JSONObject.parseObject(attr.getString(i));
							if(attribute == null || !attribute.containsKey("value")){
								continue;
							}
							element.put(attribute.getString("id"), attribute);
						}
					}
					if(attributes.containsKey("shapeDesc")){
						// shapeDesc is copied to the top level, and number is set to "" only when
						// it is absent. plCategory is the "_bpm.coe" resource value for the file's
						// method id.
						element.put("shapeDesc", attributes.getString("shapeDesc"));
						if(!element.containsKey("number")){
							element.put("number", "");
						}
						element.put("plCategory", I18nRes.findValue("_bpm.coe",palModel.getMethodId()));
					}
				}
			} else {
				// A null list from the designer util becomes an empty list, so callers always get
				// a list back.
				list = new ArrayList<Map<String, Object>>();
			}
			return list;
	}

	/**
	 * 获取指定文件下所有图形的数据
	 * @param repositoryId
	 * @return
	 */
	public static List<Map<String, Object>> getFileElements2(String repositoryId) {

		PALRepositoryModel palModel=PALRepositoryCache.getCache().get(repositoryId);

		List<Map<String, Object>> list = CoeDesignerUtil.getShapeMessageJson2(repositoryId);
		if(list != null){
			for(Map<String, Object> element : list){
				if(element == null || element.get("attributes") == null){
					continue;
				}
				JSONObject attributes = (JSONObject)element.get("attributes");
				if(attributes.containsKey("attributesJsonArray")){
					JSONArray attr = attributes.getJSONArray("attributesJsonArray");
					for(int i=0; i<attr.size(); i++){
						// Entries are read directly as JSONObject; entries that are null, print as
						// "null" or have no "value" are skipped before they are stored under their
						// id.
						JSONObject attribute = attr.getJSONObject(i);
						if(attribute == null || "null".equals(attribute.toString()) || !attribute.containsKey("value")){
							continue;
						}
						element.put(attribute.getString("id"), attribute);
					}
				}
				if(attributes.containsKey("shapeDesc")){
					element.put("shapeDesc", attributes.getString("shapeDesc"));
					if(!element.containsKey("number")){
						element.put("number", "");
					}
					element.put("plCategory", I18nRes.findValue("_bpm.coe",palModel.getMethodId()));
				}
			}
		} else {
			list = new ArrayList<Map<String, Object>>();
		}
		return list;
	}

	/**
	 * 获取指定文件定义中的所有元素
	 * @param repositoryId
	 * @return
	 */
	public static JSONObject getFileAllElements(String repositoryId) {
		
		JSONObject data = new JSONObject();
		// Version 0 of the definition is read, and if none is stored, createModel builds one in
		// its place.
		BaseModel model = CoeDesignerAPIManager.getInstance().getDefinition(repositoryId, 0);
			if(model == null){
				 model = CoeDesignerUtil.createModel(repositoryId,0);
			}
			
			String define = model.getDefinition();
			// An empty or missing definition returns the empty object created above, never null.
			if(define == null || "".equals(define)){
				return data;
			}
			JSONObject fileContent = JSONObject.parseObject(define);
			if(fileContent.containsKey("elements")){
				// Parsing the string form of "elements" gives a separate object rather than the
				// node inside fileContent; without that key the result stays empty.
				data = JSONObject.parseObject(fileContent.getString("elements"));
			}
			
			return data;
	}




	/**
	 * Returns the cached relations of one shape. A null or empty filter keeps all of them.
	 * Otherwise a relation is kept when its related file id is a substring of the filter; for
	 * example, the filter "abc,def" keeps relations with the file ids "abc" and "bc".
	 */
	public static 
	List<DesignerShapeRelationModel> getRelationInfoByShapeId(String fileId,String shapeId,String relationFileIds){
		List<DesignerShapeRelationModel> list= new ArrayList<DesignerShapeRelationModel>();
		Iterator<DesignerShapeRelationModel> relationModelIterator=DesignerShapeRelationCache.getByShapeId(fileId, shapeId);
		while(relationModelIterator.hasNext()){
			DesignerShapeRelationModel model= relationModelIterator.next();
			if(relationFileIds!=null&&!relationFileIds.equals("")){ 
				if(relationFileIds.contains(model.getRelationFileId())){
					list.add(model);
				}
			}
			else{
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * Returns the relations that point at the given related shape, the reverse direction of
	 * getRelationInfoByShapeId, and keeps all of them when fileIds is null or empty.
	 */
	public static
	List<DesignerShapeRelationModel> getRelationInfoByRelationShapeId(String relationFileId,String relationShapeId,String fileIds) {
		List<DesignerShapeRelationModel> list= new ArrayList<DesignerShapeRelationModel>();
		Iterator<DesignerShapeRelationModel> relationModelIterator=DesignerShapeRelationCache.getByRelationShapeId(relationFileId, relationShapeId);
		while(relationModelIterator.hasNext()){
			DesignerShapeRelationModel model= relationModelIterator.next();
			if(fileIds!=null&&!fileIds.equals("")){
				// This filters on the source file id; the substring rule of the shape-side lookup
				// applies here too.
				if(fileIds.contains(model.getFileId())){
					list.add(model);
				}
			}
			else{
				list.add(model);
			}
		}
		return list;
	}
	
}
