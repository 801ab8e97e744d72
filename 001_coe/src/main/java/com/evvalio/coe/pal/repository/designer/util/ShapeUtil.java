/*
 * Reads and rewrites designer diagram JSON, whose "elements" object maps keys to shapes; shapes
 * named "linker" are connections with "from" and "to" ends, and other shapes carry their
 * attributes in a "dataAttributes" array. Most methods parse a JSON string, walk the elements, and
 * return either flat summaries, text and title overrides, or the re-serialized document after ids,
 * group attributes or text-block expressions have been changed. Shapes in one group share a
 * "shapeGroupId", and fileJsonToObject copies one attribute block into every member of a group.
 * updateRelevanceShapes and updateShapeGropuId read and rewrite a diagram file through UtilFile.
 * writeShapMapToFile persists a group map on a background thread, using a class-locked sequence
 * counter so that only the newest request writes. The static processNames set is filled once and
 * then only read by the model-list methods near the end.
 */
package com.evvalio.coe.pal.repository.designer.util;

import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.designer.constant.CoeDesignerConstant;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.system.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShapeUtil {

	/**
	 * Shape names kept by getShapeJson(List) and getShapeJson2(List); other summaries are dropped
	 * there. The set is filled once in the static block and only read afterwards.
	 */
	private static Set<String> processNames;

	/**
	 * Counts calls to writeShapMapToFile. It is read and incremented only under the
	 * ShapeUtil.class lock, and each background writer compares it with the value it captured to
	 * tell whether a newer request has arrived.
	 */
	private static long shapeMapWriteSeq;
	
	static{
		// Seventeen names; the match in the model-list methods is exact and case-sensitive, so
		// "UserTask" would not match "userTask".
		processNames = new HashSet<>();
		processNames.add("control");
		processNames.add("risk");
		processNames.add("item");
		processNames.add("regulation");
		processNames.add("procedure");
		processNames.add("method");
		processNames.add("manualOperation");
		processNames.add("predefinedProcess");
		processNames.add("callActivityCallingProcess");
		processNames.add("businessRuleTask");
		processNames.add("scriptTask");
		processNames.add("sendTask");
		processNames.add("userTask");
		processNames.add("serviceTask");
		processNames.add("manualTask");
		processNames.add("receiveTask");
		processNames.add("process");
	}

	/**
	 * Builds one flat map for each non-linker shape that has dataAttributes. The map holds id,
	 * title, text, type (the shape name), name (the shape text again), the dotted category, and
	 * the caller's uuid as pid and plName. Linkers and shapes without dataAttributes are skipped,
	 * and an empty elements object gives an empty list. The input must contain an "elements"
	 * object.
	 */
	public static List<Map<String,Object>> getShapeJson(String messageJson, String uuid,String plName){
	
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
	    for (Map.Entry<String,Object> entry : elements.entrySet()) {
	    	String key = entry.getKey();
	    	JSONObject shape = elements.getJSONObject(key);
			String name = shape.getString("name");
			if(!"linker".equals(name)){
				if( shape.get("dataAttributes") != null ){
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("id",shape.getString("id"));
					map.put("title",shape.getString("title"));
					map.put("text",shape.getString("text"));
					// Every underscore in the category becomes a dot, so "a_b_c" becomes "a.b.c";
					// a shape with dataAttributes must have a category, or replace throws
					// NullPointerException.
					map.put("category",shape.getString("category").replace("_","."));
					map.put("type",name);
					map.put("pid",uuid);
					map.put("name", shape.getString("text"));
					map.put("plName", plName);
					JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
					// Each entry overwrites shapeGroupId and attributes, so the last entry
					// decides. With entries [{shapeGroupId:"g1"}, {}], the map ends with
					// shapeGroupId "" and an empty attributes object. "attributes" holds the whole
					// entry, not only its attributesJsonArray.
					for (int i = 0; i < dataAttributes.size(); i++) {
						JSONObject attr = dataAttributes.getJSONObject(i);
						if(attr.containsKey("shapeGroupId")){
							map.put("shapeGroupId", attr.getString("shapeGroupId"));
						}else{
							map.put("shapeGroupId", "");
						}
						if(attr.containsKey("attributesJsonArray")){
							map.put("attributes", attr);
						}else{
							map.put("attributes", new JSONObject());
						}
						if(attr.containsKey("privateAttributeContent")){
							String privateAttributeContent = attr.get("privateAttributeContent").toString();
							// The "{" test keeps getJSONObject from trying to read plain text as
							// an object. "number" is only ever added, never cleared, so a number
							// found in an earlier entry survives later entries that lack one.
							if(privateAttributeContent.startsWith("{") && attr.getJSONObject("privateAttributeContent").containsKey("number")){
								map.put("number", attr.getJSONObject("privateAttributeContent").get("number"));
							}
						}
					}
					list.add(map);
				}
			}
		} 
		
		
	return list;
	}
	
	
	/**
	 * Returns one {from, to} pair of shape ids for each linker, in the element iteration order.
	 * Every linker must have both a "from" and a "to" object, or getString is called on null.
	 */
	public static JSONArray getLinker(String messageJson){
		
		JSONArray array=new JSONArray();
		
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
	    for (Map.Entry<String,Object> entry : elements.entrySet()) {
	    	String key = entry.getKey();
	    	JSONObject shape = elements.getJSONObject(key);
			String name = shape.getString("name");
			if("linker".equals(name)){
				JSONObject object=new JSONObject();
				
				JSONObject fromObject=shape.getJSONObject("from");
				JSONObject toObject=shape.getJSONObject("to");
				object.put("from", fromObject.getString("id"));
				object.put("to", toObject.getString("id"));
				array.add(object);
			}
		} 
		return array;
	}
	
	/**
	 * Builds the same maps as getShapeJson, step for step, from the same inputs.
	 */
	@Deprecated
	public static List<Map<String,Object>> getShapeJson2(String messageJson, String uuid,String plName){
	
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
	    for (Map.Entry<String,Object> entry : elements.entrySet()) {
	    	String key = entry.getKey();
	    	JSONObject shape = elements.getJSONObject(key);
			String name = shape.getString("name");
			if(!"linker".equals(name)){
				if( shape.get("dataAttributes") != null ){
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("id",shape.getString("id"));
					map.put("title",shape.getString("title"));
					map.put("text",shape.getString("text"));
					map.put("category",shape.getString("category").replace("_","."));
					map.put("type",name);
					map.put("pid",uuid);
					map.put("name", shape.getString("text"));
					map.put("plName", plName);
					JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
					for (int i = 0; i < dataAttributes.size(); i++) {
						JSONObject attr = dataAttributes.getJSONObject(i);
						if(attr.containsKey("shapeGroupId")){
							map.put("shapeGroupId", attr.getString("shapeGroupId"));
						}else{
							map.put("shapeGroupId", "");
						}
						if(attr.containsKey("attributesJsonArray")){
							map.put("attributes", attr);
						}else{
							map.put("attributes", new JSONObject());
						}
						if(attr.containsKey("privateAttributeContent")){
							String privateAttributeContent = attr.get("privateAttributeContent").toString();
							if(privateAttributeContent.startsWith("{") && attr.getJSONObject("privateAttributeContent").containsKey("number")){
								map.put("number", attr.getJSONObject("privateAttributeContent").get("number"));
							}
						}
					}
					list.add(map);
				}
			}
		} 
		
		
	return list;
	}
	
	/**
	 * Returns the geometry of each non-linker shape that has dataAttributes: x, y, w, h and
	 * zindex, all read as strings. The entries carry no id or key.
	 */
	public static List<Map<String,Object>> getShapeJson3(String messageJson, String uuid,String plName){
		
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
	    for (Map.Entry<String,Object> entry : elements.entrySet()) {
	    	String key = entry.getKey();
	    	JSONObject shape = elements.getJSONObject(key);
			String name = shape.getString("name");
			if(!"linker".equals(name)){
				if(shape.get("dataAttributes") != null){
					
					Map<String,Object> map = new HashMap<String,Object>();
					
					// "props" is read as a string and parsed again, which gives a JSONObject
					// whether the stored value was an object or its JSON text; a shape without
					// props makes parseObject return null, and the next line then fails.
					JSONObject props = JSONObject.parseObject(shape.getString("props"));
					
					map.put("x",props.getString("x"));
					map.put("y",props.getString("y"));
					map.put("w",props.getString("w"));
					map.put("h",props.getString("h"));
					map.put("zindex",props.getString("zindex"));
					list.add(map);
				}
			}
		} 
	return list;
	}
	

    /**
     * Copies one attribute block onto every shape in the group named by shapeGroupId and sets
     * their title and text, then returns the re-serialized definition. When flag is false, the
     * updated shapes also replace entries with the same id in the set that map holds for uuid.
     * shapeGroupId must not be null.
     */
    public static String fileJsonToObject(String messageJson,String shapeGroupId, String title,String text
			, JSONArray jsonDataArr, Map<String, Set<JSONObject>> map, boolean flag, String uuid) {
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
		
		Iterator<String> ite = elements.keySet().iterator();
		Map<String, String> map1=new HashMap<String, String>();
		// First pass: the source block comes from jsonDataArr entries that have attributesContent,
		// and a later such entry overwrites an earlier one. Each such entry must also have
		// linksArray and attributesJsonArray, since toString is called on them. If no entry
		// qualifies, map1 stays empty and the copied values below are all null.
		for(int i=0;i<jsonDataArr.size();i++){
			JSONObject jObj=jsonDataArr.getJSONObject(i);
			if(jObj.containsKey("attributesContent")){
				map1.put("attributesContent",jObj.getString("attributesContent"));
				// The arrays are stored as their JSON text, so after the copy the target entry
				// holds strings in linksArray, attributesJsonArray and the file arrays, not
				// arrays.
				map1.put("linksArray",jObj.getJSONArray("linksArray").toString());
				map1.put("attributesJsonArray",jObj.getJSONArray("attributesJsonArray").toString());
				map1.put("privateAttribute",jObj.getString("privateAttribute"));
				map1.put("privateAttributeContent",jObj.getString("privateAttributeContent"));
				map1.put("shapeDesc",jObj.getString("shapeDesc"));
				if(jObj.containsKey("upFilesArray")){
					map1.put("upFilesArray",jObj.getJSONArray("upFilesArray").toString());
				}
				if(jObj.containsKey("relevanceShapes")){
					map1.put("relevanceShapes",jObj.getJSONArray("relevanceShapes").toString());
				}
			}
		}
		// Second pass: each shape is matched against the group on its first dataAttributes entry
		// that has both attributesContent and a shapeGroupId equal to the given id.
		while (ite.hasNext()) {
			
			  String key = ite.next();
			  JSONObject shape = elements.getJSONObject(key);
				String name = shape.getString("name");
				if(!"linker".equals(name)){
					if(shape.get("dataAttributes") != null ){
					JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
					for (int i = 0; i < dataAttributes.size(); i++) {
						JSONObject attr = dataAttributes.getJSONObject(i);
						if(attr.containsKey("attributesContent") && attr.containsKey("shapeGroupId")){
							if(shapeGroupId.equals(attr.get("shapeGroupId"))){
								attr.put("attributesContent", map1.get("attributesContent"));
								attr.put("linksArray", map1.get("linksArray"));
								attr.put("attributesJsonArray", map1.get("attributesJsonArray"));

								attr.put("privateAttribute", map1.get("privateAttribute"));
								attr.put("privateAttributeContent", map1.get("privateAttributeContent"));
								attr.put("shapeDesc", map1.get("shapeDesc"));
								// upFilesArray and relevanceShapes are only refreshed when the
								// shape already has the key; they are never added. If the shape
								// has relevanceShapes but the source had none, the value is set to
								// null.
								if(attr.containsKey("upFilesArray")){
									attr.put("upFilesArray",map1.get("upFilesArray"));	
									
								}
								if(attr.containsKey("relevanceShapes")){
									attr.put("relevanceShapes",map1.get("relevanceShapes"));
								}
								// Title and text go onto the shape itself, not onto the attribute
								// entry.
								shape.put("title", title);
								shape.put("text", text);
								// The shared set is only touched when the caller passes flag false
								// and a set already exists for uuid; no new set is created here.
								if(!flag){
									Set<JSONObject> set = map.get(uuid);
									if(set != null){
										// Matches are collected first and removed in a second
										// loop, because removing from the set while the for-each
										// loop walks it would throw
										// ConcurrentModificationException. Every entry in the set
										// must have an id, since get("id").equals is called on it.
										List<JSONObject> list = new ArrayList<JSONObject>();
										for (JSONObject jsonObject : set) {
											 if(jsonObject.get("id").equals(shape.get("id"))){
												 list.add(jsonObject);
											 } 
										}
										for (JSONObject jsonObject : list) {
											set.remove(jsonObject);
										}
										set.add(shape);
										map.put(uuid, set);
									}
								}
								// Only the first matching entry of this shape is updated; the
								// outer loop still goes on to the other shapes of the group.
								break;
							}
						}
					}
				}
			}
		}
		return definition.toString();
	}
	

	/**
	 * Gathers into one set every non-linker shape that has a dataAttributes entry with
	 * attributesContent and a non-empty shapeGroupId, and stores that set in shapeMap under uuId.
	 * When no shape qualifies, shapeMap is not touched and any earlier set for uuId stays. Every
	 * element must have a name, since name.equals is called on it. The returned string is the
	 * input re-serialized with no content changes.
	 */
	public static String shapeJsonToObject(String messageJson,Map<String, Set<JSONObject>> shapeMap, String uuId) {
		
		List<JSONObject> elementList = new ArrayList<JSONObject>();
		//转化为对象
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
		Iterator<String> ite = elements.keySet().iterator();
		Set<JSONObject> set = new HashSet<JSONObject>();
		while (ite.hasNext()) {
			
			  String key = ite.next();
			  JSONObject shape = elements.getJSONObject(key);
			  String name = shape.getString("name");

			  elementList.add(shape);
			  if(!name.equals("linker") ){
			        if(shape.get("dataAttributes") != null){
			        	JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
			        	for (int i = 0; i < dataAttributes.size(); i++) {
			        		JSONObject attr = dataAttributes.getJSONObject(i);
			        		if(attr.containsKey("attributesContent")&&attr.containsKey("shapeGroupId")){
			        			if(!("").equals(attr.get("shapeGroupId"))){
							
					        		// A shape with several qualifying entries is added more than
					        		// once, but the set keeps it once.
					        		set.add(shape);
					        		shapeMap.put(uuId, set);
			        			}
			        		}
			        	}
			        }
			  }
		}
		return definition.toString();
	}
	
	
	
	/**
	 * Works on the top-level keys of the parsed string, so the argument must be the elements
	 * object itself, not the whole definition. Each non-linker shape gets a fresh id of the form
	 * "obj_" plus a UUID with its dashes removed. The map keys are left as they were, so
	 * afterwards a shape's key and its id differ. Linker ids and linker ends are not changed.
	 */
	public static String changeShapePosition(String messageJson){
		JSONObject messageJsonObject=JSONObject.parseObject(messageJson);
		List<JSONObject> elementList = new ArrayList<JSONObject>();
		/**
		 * 序列化文件json,'obj_'+new UUID().replaceAll('-','');
		 */
		 Iterator<String> ite = messageJsonObject.keySet().iterator();
		while (ite.hasNext()) {
			
			String key = ite.next();
			JSONObject shape = messageJsonObject.getJSONObject(key);
			String name = shape.getString("name");
			elementList.add(shape);
			if(!name.equals("linker")){
				shape.put("id", "obj_"+UUIDGener.getUUID().replace("-", ""));
				if(shape.get("dataAttributes")!=null){
					JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
					for (int i = 0; i < dataAttributes.size(); i++) {
						dataAttributes.getJSONObject(i);
					}
				}
			}
		}
		
		return messageJsonObject.toString();
	}
	/**
	 * messageJson is an array of shapes and messages an array of {id, text, title} overrides. Each
	 * shape whose id appears in messages has its text and title replaced. When messages repeats an
	 * id, the later entry wins because map.put overwrites. Each shape is returned as its own JSON
	 * string, in input order.
	 */
	public static List<String> getShapeList(String messageJson,String messages){
		
		List<String> elementList = new ArrayList<String>();
		
		JSONArray jsonArr = JSONArray.parseArray(messageJson);
		JSONArray jsonArr1=JSONArray.parseArray(messages);
		
		Map<String,Map<String, String>> map = new HashMap<String, Map<String, String>>();
		for (int i = 0; i < jsonArr1.size(); i++) {
			JSONObject json=jsonArr1.getJSONObject(i);
			Map<String, String> m=new HashMap<String, String>();
			m.put("text", json.getString("text"));
			m.put("title", json.getString("title"));
			map.put(json.getString("id"), m);
		}
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject json=jsonArr.getJSONObject(i);
			String id=json.getString("id");
			Map<String, String> m=map.get(id);
			if(m!=null){
				String text = m.get("text");
				String title = m.get("title");
				json.put("text", text);
				json.put("title", title);
			}
			elementList.add(json.toString());
		}
		return elementList;
	}
	/**
	 * Splits a JSON array into the JSON strings of its elements, in order; every element must be
	 * an object.
	 */
	public static List<String> getShapeList(String messageJson){
		
		List<String> elementList = new ArrayList<String>();
		
		JSONArray jsonArr = JSONArray.parseArray(messageJson);
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject json=jsonArr.getJSONObject(i);
			elementList.add(json.toString());
		}
		return elementList;
	}
	/**
	 * Reports a shape's copy state as {isCopy, shapeGroupId}. For each dataAttributes entry that
	 * has a shapeGroupId key, both values are taken when both are non-empty; otherwise the pair
	 * becomes {"N", ""}. A later entry overwrites an earlier one. With entries
	 * [{shapeGroupId:"g1", isCopy:"Y"}, {shapeGroupId:""}], the result is {isCopy:"N",
	 * shapeGroupId:""}. For a linker, or when no entry has the key, the map is empty.
	 */
	public static Map<String, String> getIsCopy(String messageJson){
	
		JSONObject shape=JSONObject.parseObject(messageJson);
		String name = shape.getString("name");
			
		Map<String, String> map = new HashMap<String, String>();
	
		if(!name.equals("linker")){
			shape.put("id", "_"+UUIDGener.getUUID().replace("-", ""));
			if(shape.get("dataAttributes")!=null){
				JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
				for (int i = 0; i < dataAttributes.size(); i++) {
					JSONObject attr = dataAttributes.getJSONObject(i);
					if(attr.containsKey("shapeGroupId")){
						String isCopy = attr.getString("isCopy");
						String shapeGroupId = attr.getString("shapeGroupId");
						if(null!=isCopy&&!"".equals(isCopy)&&null!=shapeGroupId&&!"".equals(shapeGroupId)){
							map.put("isCopy", isCopy);
							map.put("shapeGroupId", shapeGroupId);
						}else {
							map.put("isCopy", "N");
							map.put("shapeGroupId", "");
						}
					}
					
				}
			}
		}
		
		return map;
	}
	
	
	/**
	 * Returns the first non-empty shapeGroupId found in the shape's dataAttributes entries, or ""
	 * for linkers, for shapes without dataAttributes, and when none is set.
	 */
	public static String getShapeGroupId(String messageJson){
		
		
		JSONObject shape=JSONObject.parseObject(messageJson);
		
		List<JSONObject> elementList = new ArrayList<JSONObject>();
		
		
		String name = shape.getString("name");
		elementList.add(shape);
		
		if(!name.equals("linker")){
			shape.put("id", "_"+UUIDGener.getUUID().replace("-", ""));
			if(shape.get("dataAttributes")!=null){
				JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
				for (int i = 0; i < dataAttributes.size(); i++) {
					JSONObject attr = dataAttributes.getJSONObject(i);
					if(attr.containsKey("shapeGroupId")){
						String shapeGroupId = attr.getString("shapeGroupId");
						if(null!=shapeGroupId&&!"".equals(shapeGroupId)){
							return shapeGroupId;
						}
					}
					
				}
			}
		}
	return "";
	}
	

	/**
	 * Applies the same id-matched text and title overrides as the two-argument getShapeList, but
	 * returns the whole array as one JSON string.
	 */
	public static String getShape(String messageJson,String messages){
		
		JSONArray jsonArr = JSONArray.parseArray(messageJson);
		JSONArray jsonArr1=JSONArray.parseArray(messages);
		Map<String,Map<String, String>> map = new HashMap<String, Map<String, String>>();
		for (int i = 0; i < jsonArr1.size(); i++) {
			JSONObject json=jsonArr1.getJSONObject(i);
			Map<String, String> m=new HashMap<String, String>();
			m.put("text", json.getString("text"));
			m.put("title", json.getString("title"));
			map.put(json.getString("id"), m);
		}
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject json=jsonArr.getJSONObject(i);
			String id=json.getString("id");
			Map<String, String> m=map.get(id);
			if(m!=null){
				String text = m.get("text");
				String title = m.get("title");
				json.put("text", text);
				json.put("title", title);
			}
		}
		return jsonArr.toString();
	}

	/**
	 * Gives every non-linker shape with dataAttributes a new id from UUIDGener.getObjectId and
	 * re-keys it in elements. Each old id is recorded against its new id in mapNewUUIDS when that
	 * map is given. Group entries with a non-empty isCopy are reset to "N". Each re-keyed shape is
	 * also appended to the caller's list. Linker ids and ends are not changed.
	 */
	public static String fileJsonToObject(String messageJson, List<JSONObject> list
			, Map<String,String> mapNewUUIDS ) {

		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");

		Iterator<String> ite = elements.keySet().iterator();
		Set<String> set=new HashSet<String>();
		while (ite.hasNext()) {
			String key = ite.next();
			JSONObject shape = elements.getJSONObject(key);
			String name = shape.getString("name");
			if (!"linker".equals(name)) {
				if (shape.get("dataAttributes") != null) {
					String oldIdT=shape.getString("id");
					JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
					for (int i = 0; i < dataAttributes.size(); i++) {
						JSONObject attr = dataAttributes.getJSONObject(i);
						if (attr.containsKey("shapeGroupId")) {
							if (attr.get("shapeGroupId") != null
									&& !"".equals(attr.get("shapeGroupId")) 
									&& attr.get("isCopy") != null
									&& !"".equals(attr.get("isCopy"))) {
								// Only entries that have both a non-empty shapeGroupId and a
								// non-empty isCopy are reset; an entry with an empty isCopy keeps
								// it.
								attr.put("isCopy", "N");
							}

						}
					}
					String id=UUIDGener.getObjectId();
					if(mapNewUUIDS!=null){
						mapNewUUIDS.put(oldIdT, id);
					}
					shape.put("id", id);
					list.add(shape);
					set.add(key);
				}
			}
		}
		// Old keys are removed and new ones added after the walk, because changing elements while
		// its key iterator is in use would break the iteration. The test and the re-put use the
		// caller's whole list, so entries the list already held before the call are also put into
		// elements; pass an empty list to get only this document's shapes.
		if(list.size()>0){
			for (String key : set) {
				elements.remove(key);
			}
			for (JSONObject jsonObject : list) {
				elements.put(jsonObject.getString("id"), jsonObject);
			}
		}

		return definition.toString();
	}
	
	
	/**
	 * Rewrites a diagram file in place. Each qualifying group member's relevanceShapes pid is
	 * moved to its new file id through map, and the member is added to shapeGroupMap under its
	 * shapeGroupId. Every element is then re-keyed, and the linker ends are remapped. A file that
	 * reads as null is left alone and nothing is collected.
	 */
	public static void updateRelevanceShapes(UtilFile utilFile, Map<String, String> map, Map<String, Set<JSONObject>> shapeGroupMap
			,String uuid) {
		
		String messageJson = utilFile.readStrUTF8();
		if(messageJson == null) {
			return;
		}
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
		JSONObject elements1 = new JSONObject();
		Map<String, String> idMap = new HashMap<String, String>();
		
		Iterator<String> ite = elements.keySet().iterator();
		while (ite.hasNext()) {
			
			  String key = ite.next();
			  JSONObject shape = elements.getJSONObject(key);
				String name = shape.getString("name");
				// A fresh id is drawn for every element, but linkers keep their own id below;
				// every other shape is re-keyed under the new id; linker ends in this file are moved
				// to the new ids after the loop, but references held outside this file by the old
				// shape id no longer resolve.
				String newShapeId = "_" + UUIDGener.getUUID().replace("-", "");
				if(!"linker".equals(name)){
					if(shape.get("dataAttributes") != null ){
						JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
						for (int i = 0; i < dataAttributes.size(); i++) {
							JSONObject attr = dataAttributes.getJSONObject(i);
							if(attr.containsKey("relevanceShapes")){
								// A shape qualifies on its first relevanceShapes entry with both a
								// non-empty shapeGroupId and a non-empty isCopy.
								if (attr.getString("shapeGroupId") != null && !"".equals(attr.getString("shapeGroupId")) 
									&& attr.getString("isCopy") != null && !"".equals(attr.getString("isCopy"))) {
									JSONArray relevanceShapesArr = attr.getJSONArray("relevanceShapes");
									if(relevanceShapesArr.size() > 0){
										String fileId = "";
										String newFileId = "";
										// Only the first reference's pid is looked up, and the
										// result is applied to every reference in the array. For
										// example, with map {"f1":"f9"} and a first pid of "f1",
										// all pids become "f9".
										for(int j = 0;j < relevanceShapesArr.size();j++){
											JSONObject relevanceShapesObj = relevanceShapesArr.getJSONObject(j);
											fileId = relevanceShapesObj.getString("pid");
											newFileId = map.get(fileId);
											break;
										}
										
										// A pid that map does not contain gives null, and the
										// references keep their old pids.
										if(newFileId != null){
											for(int j1 = 0;j1 < relevanceShapesArr.size();j1++){
												JSONObject relevanceShapesObj = relevanceShapesArr.getJSONObject(j1);
												relevanceShapesObj.put("pid", newFileId);
											}
											
										}
									}
									String shapeGroupId = attr.getString("shapeGroupId");
									Set<JSONObject> set = shapeGroupMap.get(shapeGroupId);
									// The set for a group is created on first use and shared by
									// all files processed with the same shapeGroupMap.
									if(set == null){
										set = new HashSet<JSONObject>();
										set.add(shape);
										shapeGroupMap.put(shapeGroupId, set);
									}else{
										set.add(shape);
										shapeGroupMap.put(shapeGroupId, set);
									}
									break;
								}
							}
						}
					}
				}else if ("linker".equals(name)) {
					newShapeId = shape.getString("id");			
				}
				
				// Linkers map to their own id, so the remapping below leaves an end that points at
				// a linker unchanged.
				idMap.put(shape.getString("id"), newShapeId);
				shape.put("id", newShapeId);
				elements1.put(newShapeId, shape);
		}
		// Ends are remapped only after every element has its new id, because a linker can come
		// before the shapes it connects in the iteration order.
		for (Object value : elements1.values()) {
			JSONObject element = (JSONObject) value;
			if ("linker".equals(element.getString("name"))) {
				relinkEnd(element.getJSONObject("from"), idMap);
				relinkEnd(element.getJSONObject("to"), idMap);
			}
		}
		// elements is replaced by the rebuilt object, so each key matches its shape's new id.
		definition.put("elements", elements1);
		
		// Only UnsupportedEncodingException is caught here; "utf-8" is a charset every Java
		// platform must support.
		try {
			utilFile.write(definition.toString().getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces an end's id with its new id from idMap. A null end, or an id that idMap does not
	 * contain, is left unchanged. With idMap {"a":"_x"}, an end {"id":"a"} becomes {"id":"_x"}.
	 */
	private static void relinkEnd(JSONObject end, Map<String, String> idMap) {
		if (end != null && idMap.containsKey(end.getString("id"))) {
			end.put("id", idMap.get(end.getString("id")));
		}
	}

	/**
	 * Lists the shapes whose relevanceShapes entry belongs to oldGroupId and has a non-empty
	 * isCopy, each as {id, shape, fileUUID}, and then rewrites the file with oldGroupId renamed.
	 * The file must be readable and oldGroupId must be non-null.
	 */
	public static List<Map<String, Object>> updateShapeGropuId(UtilFile utilFile, String oldGroupId, String newShapeGroupId, String newFileUUID) {
		
		String messageJson = utilFile.readStrUTF8();
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
		
		Iterator<String> ite = elements.keySet().iterator();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (ite.hasNext()) {
			
			  String key = ite.next();
			  JSONObject shape = elements.getJSONObject(key);
				String name = shape.getString("name");
				if(!"linker".equals(name)){
					if(shape.get("dataAttributes") != null ){
						JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
						for (int i = 0; i < dataAttributes.size(); i++) {
							JSONObject attr = dataAttributes.getJSONObject(i);
							if(attr.containsKey("relevanceShapes")){
								if ( attr.getString("shapeGroupId") != null
									&& oldGroupId.equals(attr.getString("shapeGroupId")) 
									&& attr.getString("isCopy") != null && !"".equals(attr.getString("isCopy"))) {
									// These shapes were parsed before the rename, so the returned
									// shape objects still carry oldGroupId.
									Map<String,Object> map = new HashMap<String,Object>();
									map.put("id", shape.getString("id"));
									map.put("shape", shape);
									map.put("fileUUID", newFileUUID);
									list.add(map);
									break;
								}
							}
						}
					}
				}
		}
		
		// A plain text replace over the raw file, so every occurrence of oldGroupId is changed,
		// including any in ids, text or other fields. An empty oldGroupId would make
		// String.replace insert newShapeGroupId between every character.
		messageJson = messageJson.replace(oldGroupId, newShapeGroupId);
		
		try {
			utilFile.write(messageJson.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	public static void writeShapMapToFile(Map<String, Set<JSONObject>> map) {
		// The map is copied on the calling thread, so changes made after the call are not
		// included. Writes are serialized on the class lock and a write is skipped when a newer
		// call has already been made, so the latest call's content wins.
		synchronized(ShapeUtil.class){
			Set<String> set = map.keySet();
			final JSONObject json = new JSONObject();
			for (String key : set) {
				// Each set is turned into JSON text and parsed back into a new array, so the
				// thread below writes this snapshot and not the live sets.
				json.put(key, JSONArray.parseArray(JSON.toJSONString(map.get(key))));
			}
			// The value is captured for the thread; any later call raises the counter above it.
			final long seq = ++shapeMapWriteSeq;
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized(ShapeUtil.class){
						// A newer call has been made since this one, so this stale snapshot is
						// dropped.
						if (seq != shapeMapWriteSeq) {
							return;
						}
						UtilFile util = new UtilFile(CoeDesignerConstant.SHAPE_MAP_FILE);
						util.readStrUTF8();
						try {
							util.write(json.toString().getBytes("utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
	
	/*
	 * 设置节点默认扩展属性
	 */
	public static String setNodeExtensionAttr(String ele) {
		// Sets the default text-block layout of every non-linker element by its name. The values
		// are text expressions in the shape's w and h, not numbers. The branches are tried in
		// order: "vertical", then "horizontal" (both exact case), then the event and gateway words
		// in any case, then exact product/service and target/consumer, then the default. A name
		// such as "verticalGateway" therefore takes the vertical branch. Every non-linker element
		// must have a textBlock.
		JSONObject definition = JSONObject.parseObject(ele);
		JSONObject elements = definition.getJSONObject("elements");
		
		Iterator<String> ite = elements.keySet().iterator();
		while (ite.hasNext()) {
			
			String key = ite.next();
			JSONObject shape = elements.getJSONObject(key);
			String name = shape.getString("name");
			if (!"linker".equals(name) ) {
				JSONObject textBlock = shape.getJSONObject("textBlock");
				if(name.indexOf("vertical") > -1){
					//修改竖着的泳道 文本框大小
					textBlock.put("w", "w-20");
				}else if(name.indexOf("horizontal") > -1){
					//修改横着的泳道 文本框大小
					textBlock.put("h", "h-20");
				}else if(name.toLowerCase().indexOf("startevent") > -1 || name.toLowerCase().indexOf("endevent") > -1 || 
						name.toLowerCase().indexOf("gateway") > -1 || name.toLowerCase().indexOf("intermediate") > -1 || name.toLowerCase().indexOf("boundary") > -1){
					//修改StartEvent/EndEvent/gateway/IntermediateThrowEvent 文本框位置
					textBlock.put("x", "w/2-60");
					// This branch sets only x and y, so the block's width and height stay as they
					// were.
					textBlock.put("y", "h");
				}else if(name.equals("product") || name.equals("service")){
					// The h value uses Math.min(h/2,w/6) inside the expression text, so the text
					// block ends at three quarters of the height minus that term.
					textBlock.put("w", "w");
					textBlock.put("h", "h*0.75-Math.min(h/2,w/6)");
				}else if(name.equals("target") || name.equals("consumer")){
					textBlock.put("w", "w+40");
					textBlock.put("h", "h");
				}else{
					textBlock.put("w", "w-20");
					textBlock.put("h", "h");
				}
			}
		}
		return definition.toString();
	}
	
	/**
	 * Removes every tab, carriage return and line feed but keeps spaces; null gives "". The
	 * pattern is compiled on each call.
	 */
	public static String replaceBlank(String schema) {
		String dest = "";
		if (schema!=null) {
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(schema);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	/**
	 * Summarises each non-linker shape with dataAttributes as {id, name, title, text, category,
	 * dataAttributes}. The id is the element's key in elements, not its "id" field, and the
	 * attribute entries are merged into one object by getCustom.
	 */
	public static List<JSONObject> getShapeJsonToJsonObject(String messageJson){
		
		List<JSONObject> list = new ArrayList<JSONObject>();
	
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
		
		Iterator<String> ite = elements.keySet().iterator();
		while (ite.hasNext()) {
			
			  String key = ite.next();
			  JSONObject shape = elements.getJSONObject(key);
				String name = shape.getString("name");
				if(!"linker".equals(name)){
					if(shape.get("dataAttributes") != null){
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("id", key);
						jsonObj.put("name", shape.getString("name"));
						jsonObj.put("title", shape.getString("title"));
						jsonObj.put("text", shape.getString("text"));
						jsonObj.put("category", shape.getString("category"));
						jsonObj.put("dataAttributes",ShapeUtil.getCustom((shape.getJSONArray("dataAttributes"))));
						list.add(jsonObj);
					}
				}
		} 
	  
		
		return list;
	}
	
	/**
	 * Same summaries as getShapeJsonToJsonObject, but linkers are included too whenever they have
	 * dataAttributes.
	 */
	public static List<JSONObject> getShapeJsonAllToJsonObject(String messageJson){
		
		List<JSONObject> list = new ArrayList<JSONObject>();
	
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
		
		Iterator<String> ite = elements.keySet().iterator();
		while (ite.hasNext()) {
			
			  String key = ite.next();
			  JSONObject shape = elements.getJSONObject(key);
			  shape.getString("name");
				if(shape.get("dataAttributes") != null){
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("id", key);
					jsonObj.put("name", shape.getString("name"));
					jsonObj.put("title", shape.getString("title"));
					jsonObj.put("text", shape.getString("text"));
					jsonObj.put("category", shape.getString("category"));
					jsonObj.put("dataAttributes",ShapeUtil.getCustom((shape.getJSONArray("dataAttributes"))));
					list.add(jsonObj);
				}
		} 
	  
		
		return list;
	}
	
	/**
	 * Returns {id, name, title, text} for every element, linkers included, with the id taken from
	 * the key.
	 */
	public static JSONArray getShapeJsonToJsonArray(String messageJson){
		
		JSONArray array=new JSONArray();
		JSONObject definition = JSONObject.parseObject(messageJson);
		JSONObject elements = definition.getJSONObject("elements");
		
		Iterator<String> ite = elements.keySet().iterator();
		while (ite.hasNext()) {
			
			  String key = ite.next();
			  JSONObject shape = elements.getJSONObject(key);
			  JSONObject obj=new JSONObject();
			  obj.put("id", key);
			  obj.put("name", shape.getString("name"));
			  obj.put("title", shape.getString("title"));
			  obj.put("text", shape.getString("text"));
			  array.add(obj);
		}
		return array;
	}
	
	/**
	 * Returns null for a null path or an empty file. Otherwise the file is read a second time, and
	 * that second read is parsed as a JSON array.
	 */
	@Deprecated
	public JSONArray getShapeJsonFromFile(String filePath){
		if(filePath==null){
			return null;
		}
		UtilFile jsonFile = new UtilFile(filePath);
		String josn=jsonFile.readStrUTF8();
		if(josn==null||"".equals(josn)){
			return null;
		}
		String definition = jsonFile.readStrUTF8();

		return JSONArray.parseArray(definition);
	}
	
		
	/**
	 * Summarises one non-linker shape with dataAttributes, using its "id" field and the original
	 * dataAttributes array rather than a getCustom merge. Returns null otherwise.
	 */
	public static JSONObject getJson(JSONObject shape){
			String name = shape.getString("name");
			if (!"linker".equals(name)) {
				if (shape.get("dataAttributes") != null) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("id", shape.getString("id"));
					jsonObj.put("name", shape.getString("name"));
					jsonObj.put("title", shape.getString("title"));
					jsonObj.put("text", shape.getString("text"));
					jsonObj.put("category", shape.getString("category"));
					jsonObj.put("dataAttributes", shape.getJSONArray("dataAttributes"));
					return jsonObj;
	           }
			}
			return null;
		}
	/**
	 * Merges the known attribute keys of every entry into one object, and a later entry overwrites
	 * an earlier one. For [{shapeGroupId:"g1"}, {shapeGroupId:"g2", isCopy:"Y"}], the result is
	 * {shapeGroupId:"g2", isCopy:"Y"}. Each entry must be a JSONObject, and an empty array gives
	 * an empty object.
	 */
	public static JSONObject getCustom(JSONArray ja){
		JSONObject json=new JSONObject();
		for (Object object : ja) {
			JSONObject attr=(JSONObject) object;
			if (attr.containsKey("linksArray")) {
				json.put("linksArray", attr.get("linksArray"));
			}
			if (attr.containsKey("attributesContent")) {
				json.put("attributesContent", attr.get("attributesContent"));
			}
			if (attr.containsKey("attributesJsonArray")) {
				json.put("attributesJsonArray", attr.get("attributesJsonArray"));
			}
			if (attr.containsKey("privateAttribute")) {
				json.put("privateAttribute", attr.get("privateAttribute"));
			}
			if (attr.containsKey("privateShapesName")) {
				json.put("privateShapesName", attr.get("privateShapesName"));	
			}
			if (attr.containsKey("privateAttributeContent")) {
				json.put("privateAttributeContent", attr.get("privateAttributeContent"));
			}
			if (attr.containsKey("shapeGroupId")) {
				json.put("shapeGroupId", attr.get("shapeGroupId"));
			}
			if (attr.containsKey("isCopy")) {
				json.put("isCopy", attr.get("isCopy"));
			}
			if (attr.containsKey("shapeDesc")) {
				json.put("shapeDesc", attr.get("shapeDesc"));
			}
			if (attr.containsKey("upFilesArray")) {
				json.put("upFilesArray", attr.get("upFilesArray"));
			}
			if (attr.containsKey("relevanceShapes")) {
				json.put("relevanceShapes", attr.get("relevanceShapes"));
			}
			
		}
		return json;
	}
		
	
	/**
	 * Appends a summary for each non-linker shape in msgArray that has dataAttributes, with no
	 * duplicate check, so a shape already present is listed twice. A null existJsonArray is
	 * replaced by a new array, and that array is returned.
	 */
	public static JSONArray getCreateJsonArray(JSONArray existJsonArray, JSONArray msgArray) {
		if (existJsonArray == null) {
			existJsonArray = new JSONArray();
		}
		
		int iiSize = msgArray.size();
		for (int ii = 0;ii < iiSize;ii++) {
		  
		  JSONObject shape = msgArray.getJSONObject(ii);
		  String name = shape.getString("name");
			if (!"linker".equals(name)) {
				if (shape.get("dataAttributes") != null) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("id", shape.getString("id"));
					jsonObj.put("name", shape.getString("name"));
					jsonObj.put("title", shape.getString("title"));
					jsonObj.put("text", shape.getString("text"));
					jsonObj.put("category", shape.getString("category"));
					jsonObj.put("dataAttributes",ShapeUtil.getCustom((shape.getJSONArray("dataAttributes"))));
					existJsonArray.add(jsonObj);
				}
			}
		}
		return existJsonArray;
	}
	
	/**
	 * Replaces summaries by id. Existing entries whose id matches an incoming shape are removed,
	 * and the new summaries are appended at the end, so updated shapes move to the back. With an
	 * empty or null existJsonArray, the summaries are simply added. Incoming shapes must have an
	 * id.
	 */
	public static JSONArray getUpdateJsonArray(JSONArray existJsonArray, JSONArray msgArray) {
		if (existJsonArray == null) {
			existJsonArray = new JSONArray();
		}

		List<Integer> listIndex = new ArrayList<Integer>();
		List<JSONObject> list=new ArrayList<JSONObject>();
		if (existJsonArray.size() > 0) {
			int iiSize = msgArray.size();
			for (int ii = 0; ii < iiSize; ii++) {

				JSONObject shape = msgArray.getJSONObject(ii);
				String name = shape.getString("name");
				if (!"linker".equals(name)) {
					if (shape.get("dataAttributes") != null) {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("id", shape.getString("id"));
						jsonObj.put("name", shape.getString("name"));
						jsonObj.put("title", shape.getString("title"));
						jsonObj.put("text", shape.getString("text"));
						jsonObj.put("category", shape.getString("category"));
						jsonObj.put("dataAttributes", ShapeUtil.getCustom((shape.getJSONArray("dataAttributes"))));
						list.add(jsonObj);

						// The scan records every existing index whose id matches. The same index
						// is recorded twice when msgArray holds two shapes with one id.
						int size = existJsonArray.size();
						for (int i = 0; i < size; i++) {
							JSONObject tempJsonObj = existJsonArray.getJSONObject(i);
							if (jsonObj.getString("id").equals(tempJsonObj.getString("id"))) {
								listIndex.add(i);
							}
						}
					}
				}
			}
			// remove by position, highest index first so earlier positions stay valid
			Collections.sort(listIndex, Collections.reverseOrder());
			int index = listIndex.size();
			for (int i = 0; i < index; i++) {
				// Repeated indices sit next to each other after the sort and are removed only
				// once; for example, [1,3,1] sorts to [3,1,1], which removes position 3 and then
				// position 1.
				if (i == 0 || !listIndex.get(i).equals(listIndex.get(i - 1))) {
					existJsonArray.remove(listIndex.get(i).intValue());
				}
			}
			
			for (JSONObject jsonObject : list) {
				existJsonArray.add(jsonObject);
			}
		}else{
			int iiSize = msgArray.size();
			for (int ii = 0; ii < iiSize; ii++) {

				JSONObject shape = msgArray.getJSONObject(ii);
				String name = shape.getString("name");
				if (!"linker".equals(name)) {
					if (shape.get("dataAttributes") != null) {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("id", shape.getString("id"));
						jsonObj.put("name", shape.getString("name"));
						jsonObj.put("title", shape.getString("title"));
						jsonObj.put("text", shape.getString("text"));
						jsonObj.put("category", shape.getString("category"));
						jsonObj.put("dataAttributes", ShapeUtil.getCustom((shape.getJSONArray("dataAttributes"))));
						existJsonArray.add(jsonObj);
					}
				}
			}
		}
		return existJsonArray;
	}
	
	/**
	 * Removes from existJsonArray every entry whose id matches a non-linker shape with
	 * dataAttributes in msgArray. Only the id of the built summary is used. A null existJsonArray
	 * is returned as null.
	 */
	public static JSONArray getDeletedJsonArray(JSONArray existJsonArray, JSONArray msgArray) {
		if (existJsonArray != null) {

			List<Integer> listIndex = new ArrayList<Integer>();
			int iiSize = msgArray.size();
			for (int ii = 0; ii < iiSize; ii++) {

				JSONObject shape = msgArray.getJSONObject(ii);
				String name = shape.getString("name");
				if (!"linker".equals(name)) {
					if (shape.get("dataAttributes") != null) {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("id", shape.getString("id"));
						jsonObj.put("name", shape.getString("name"));
						jsonObj.put("title", shape.getString("title"));
						jsonObj.put("text", shape.getString("text"));
						jsonObj.put("category", shape.getString("category"));
						jsonObj.put("dataAttributes", ShapeUtil.getCustom((shape.getJSONArray("dataAttributes"))));
	

						int size = existJsonArray.size();
						for (int i = 0; i < size; i++) {
							JSONObject tempJsonObj = existJsonArray.getJSONObject(i);
							if (jsonObj.getString("id").equals(tempJsonObj.getString("id"))) {
								listIndex.add(i);
							}
						}
					}
				}
			}
			// remove by position, highest index first so earlier positions stay valid
			Collections.sort(listIndex, Collections.reverseOrder());
			int index = listIndex.size();
			for (int i = 0; i < index; i++) {
				if (i == 0 || !listIndex.get(i).equals(listIndex.get(i - 1))) {
					existJsonArray.remove(listIndex.get(i).intValue());
				}
			}
		}
		return existJsonArray;
	}

	/**
	 * Loads a model's definition through PALRepositoryQueryAPIManager and summarises its shapes
	 * with getShapeJsonToJsonObject. The JSON round trip returns them as a JSONArray of fresh
	 * JSONObjects.
	 */
	private static JSONArray getJsonFile(String uuid) {
		String definition = PALRepositoryQueryAPIManager.getInstance().getProcessDefinition(null, uuid);
		List<JSONObject> list = ShapeUtil.getShapeJsonToJsonObject(definition);
		return JSONArray.parseArray(JSON.toJSONString(list));
	}

	/**
	 * Returns one inner list per model, in model order, holding the summaries whose name is in
	 * processNames, each tagged with the model's name, version and id. A model with no matching
	 * shapes adds an empty list.
	 */
	public static List<List<JSONObject>> getShapeJson(List<PALRepositoryModel> list) throws Exception {
		List<List<JSONObject>> result = new ArrayList<>();

		for(PALRepositoryModel model : list){
			List<JSONObject> list1 = new ArrayList<JSONObject>();
			JSONArray jsonArr = ShapeUtil.getJsonFile(model.getId());
			for(Object obj : jsonArr){
				JSONObject json = (JSONObject) obj;
				if(processNames.contains(json.getString("name"))){
					json.put("fileName",StringUtil.replaceBlank(model.getName()));
					json.put("fileVersion",model.getVersion());
					json.put("fileId", model.getId());
					list1.add(json);
				}
			}
			result.add(list1);
		}
		return result;
	
	}
	
	//<模型uuid，模型元素list>
	public static Map<String,List<JSONObject>> getShapeJson2(List<PALRepositoryModel> list) throws Exception {
		Map<String, List<JSONObject>> result = new HashMap<>();

		for(PALRepositoryModel model : list){
			List<JSONObject> list1 = new ArrayList<JSONObject>();
			JSONArray jsonArr = ShapeUtil.getJsonFile(model.getId());
			for(Object obj : jsonArr){
				JSONObject json = (JSONObject) obj;
				if(processNames.contains(json.getString("name"))){
					list1.add(json);
				}
			}
			result.put(model.getId(), list1);
		}
		return result;
	
	}
	
	/**
	 * Like getShapeJson(List), but every summary of each model is kept and tagged, whatever its
	 * name.
	 */
	public static List<List<JSONObject>> getOrgShapeJson(List<PALRepositoryModel> list) throws Exception {
		List<List<JSONObject>> result = new ArrayList<>();

		for(PALRepositoryModel model : list){
			List<JSONObject> list1 = new ArrayList<JSONObject>();
			JSONArray jsonArr = ShapeUtil.getJsonFile(model.getId());
			for(Object obj : jsonArr){
				JSONObject json = (JSONObject) obj;
			    json.put("fileName",StringUtil.replaceBlank(model.getName()));
			    json.put("fileVersion",model.getVersion());
			    json.put("fileId", model.getId());
				list1.add(json);
			}
			result.add(list1);
		}
		return result;
	
	}
}
