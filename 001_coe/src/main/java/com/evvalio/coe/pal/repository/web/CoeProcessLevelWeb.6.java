package com.evvalio.coe.pal.repository.web;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.method.model.PALMethodSpecialAttributeModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoeProcessLevelWeb extends ActionWeb {
	private UserContext _uc;
	protected JSONArray getMoreSpecialAttr(String sid, String uuid) {
		PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        if(m==null) {
        	return new JSONArray();
        }
        PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
        if(palMethodModel==null) {
        	return new JSONArray();
        }  
        List<PALMethodSpecialAttributeModel> attributes = palMethodModel.getSpecialAttribute();
		JSONArray array = new JSONArray();
		if(attributes!=null) {
			for(PALMethodSpecialAttributeModel attributeModel:attributes) {
				JSONObject object = new JSONObject();
				object.put("id",attributeModel.getKey());
				object.put("key",attributeModel.getKey());
				object.put("title",attributeModel.getTitle());
				object.put("name",attributeModel.getName());
				object.put("value",attributeModel.getValue());
				object.put("type",attributeModel.getType());
				object.put("width",attributeModel.getWidth());
				array.add(object);
			}			
		}else {
			return new JSONArray();
		}
		
		return array;
    }
	
	
	private Map<String,Object> getMoreAttrContent(String sid, String uuid,Map<String,Object> macroLibraries) {
		List<String> attrList1 = Lists.newArrayList();
		boolean isSort = false;
		boolean isSort1 = false;
		List<PALMethodAttributeModel> attrList = Lists.newArrayList();
		List<PALMethodAttributeModel> fileAttributes = Lists.newArrayList();
		Map<String,Object> map=new HashMap<String,Object>();
		PALRepositoryPropertyDao dao = new PALRepositoryPropertyDao();
		String wsId = "";
		String methodId = "";
		PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        if(m!=null) {
        	wsId = m.getWsId();
        	methodId = m.getMethodId();
			if(methodId.equals("default")) {//文件夹不需要是否排序,直接走默认
				attrList1 = getMoreAttr(uuid);
				if(attrList1!=null&&attrList1.size()>0) {
					isSort = false;
					isSort1 = true;
				}
				
			}else {
				PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
				List<PALMethodAttributeModel> attributes = model.getAttributes();
				JSONObject attrJson = model.getAttrJson();
				CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
				Map<String, List<PALMethodAttributeModel>> map1 = manager.handelShapeAttrAndFileAttr(wsId, attributes, attrJson);
				fileAttributes = map1.get("fileAttributes");			
				if(manager.isSort&&manager.isSetSort) {//表示自定义字段是否进行过排序,排序后(可能只有部分字段没有排序,但是必须已经排序)
					attrList = fileAttributes;
					if(attrList!=null&&attrList.size()>0) {
						isSort = true;
						isSort1 = false;
					}
				}else {
					attrList1 = getMoreAttr(uuid);
					if(attrList1!=null&&attrList1.size()>0) {
						isSort = false;
						isSort1 = true;
					}
				}
			}
			
			
        }
		List<PALRepositoryPropertyModel> propertys;//属性字段集合
        List<PALRepositoryPropertyModel> newPropertys = new ArrayList<PALRepositoryPropertyModel>();
        List<PALRepositoryAttributeModel> attributeList = PALRepositoryAttributeCache.getAttributeByMethodId(wsId,methodId); //获取自定义属性字段
        Set<String> deleteAttrIds = new HashSet<String>();
        if(attributeList!=null && attributeList.size()>0) {
        	int i = 0;
        	for(PALRepositoryAttributeModel attributeModel : attributeList) {
        		if("1".equals(attributeModel.getIsDelete())) {
        			deleteAttrIds.add(attributeModel.getAttrId());
        		}
        		String attrId = attributeModel.getAttrId();
        		String attrName = attributeModel.getAttrName();
        		String attrValue = attributeModel.getAttrValue()==null?"":attributeModel.getAttrValue();
        		String type = attributeModel.getType();
        		PALRepositoryPropertyModel propertyModel = PALRepositoryPropertyCache.getPropertyByPropertyId(uuid,attrId);
        		if(propertyModel==null) {
        			JSONObject obj = new JSONObject();
        			obj.put("name", attrName);
        			obj.put("id", attrId);
        			if("relation".equals(type)&&!UtilString.isEmpty(attrValue)) {//表示是关联属性,附上信息
        				JSONObject valueObj = JSONObject.parseObject(attrValue);
        				valueObj.put("fileId", uuid);//增加文件id属性
        				obj.put("value",valueObj.toString());
        			}else {
        				obj.put("value",attrValue);
        			}
           			propertyModel = new PALRepositoryPropertyModel(UUIDGener.getUUID(),uuid,obj,i);
           			newPropertys.add(propertyModel);
           			i++;
        		}	
        	}
        }
		if(newPropertys!=null&&newPropertys.size()>0) {
			dao.batchInsert(newPropertys);//保存新增的自定义字段
		}				    	
		propertys = dao.getPropertysByPlid(uuid, null);//属性字段集合
		if(propertys==null||propertys.size()==0) {
			return map;
		}
		List<PALRepositoryPropertyModel> propertys2 = new ArrayList<PALRepositoryPropertyModel>();
		for(PALRepositoryPropertyModel model : propertys) {
			if(!deleteAttrIds.contains(model.getPropertyId())) {
				propertys2.add(model);
			}
		}
		propertys = propertys2;
		if(propertys==null||propertys.size()==0) {
			return map;
		}
		
		//获取方法的属性集合
		PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
		if(palMethodModel==null) {
        	return map;
        }
		List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
		Map<String,Map<String,Object>> attributeMap = new HashMap<String,Map<String,Object>>();
		if(attributes!=null) {
			for(PALMethodAttributeModel AttributeModel:attributes) {
				Map<String,Object> map1 = new HashMap<String,Object>();
				String scope = AttributeModel.getScope();
				if("%".equals(scope)||scope.contains("%")) {
					map1.put("id",AttributeModel.getKey());
					map1.put("name",AttributeModel.getTitle());
					map1.put("icon","../apps/_bpm.coe/img/icon/shape_attribute.png");
					map1.put("key",AttributeModel.getKey());
					map1.put("value",AttributeModel.getValue());
					map1.put("type",AttributeModel.getType());
					map1.put("ref",AttributeModel.getRef());
					map1.put("readonly",AttributeModel.getReadonly());
					map1.put("groupPath",AttributeModel.getGroupPath());
					map1.put("scope",AttributeModel.getScope());
					attributeMap.put(AttributeModel.getKey(), map1);
				}
			}			
		}
		StringBuilder content = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		JSONObject refs = new JSONObject();
		List<PALRepositoryPropertyModel> tempPropertys = new ArrayList<PALRepositoryPropertyModel>();
		List<String> defaultAttrSort = Lists.newArrayList();
		if(isSort&&!isSort1) {
			for(int i=0;i<attrList.size();i++) {
				PALMethodAttributeModel attr = attrList.get(i);
				defaultAttrSort.add(attr.getKey());
				for(PALRepositoryPropertyModel model : propertys) {
					if(model.getPropertyId().equals(attr.getKey())) {
						String title = attr.getNewTitle();
						model.setPropertyName(title);
						tempPropertys.add(model);
					}
				}
			}
			propertys = tempPropertys;
		}
		
		if(isSort1&&!isSort) {
			for(int i=0;i<attrList1.size();i++) {
				for(PALRepositoryPropertyModel model : propertys) {
					for(PALMethodAttributeModel attr : fileAttributes) {
						if(model.getPropertyId().equals(attr.getKey())) {
							model.setPropertyName(attr.getNewTitle());
							break;
						}
					}
					if(model.getPropertyId().equals(attrList1.get(i))) {
						tempPropertys.add(model);
					}
				}
			}
			propertys = tempPropertys;
		}
		
		if(defaultAttrSort.size()>0) {
			StringBuilder sbs = new StringBuilder();
			for(int i=0;i<defaultAttrSort.size();i++) {
				if(i==defaultAttrSort.size()-1) {
					sbs.append(defaultAttrSort.get(i));
				}else {
					sbs.append(defaultAttrSort.get(i)+"|");
				}
			}
			macroLibraries.put("defaultAttrSort",sbs.toString());
		}else {
			macroLibraries.put("defaultAttrSort", "");
		}
		  
		for(PALRepositoryPropertyModel property : propertys) {//组建属性字段信息
		    String jsonValue = property.getPropertyValue();
		    String event = "onblur=\"saveContent($(this));\"";
		    String inputValue = property.getPropertyValue();
		    //关联属性
			if(jsonValue.contains("{")&&jsonValue.contains("relationFileId")) {
				JSONObject relationObj = JSONObject.parseObject(jsonValue);
				if(relationObj.containsKey("relationFileId")) {//表示关联了内容(文件或流程)
					event = "readonly='readonly' relationFileId=\"\" relationShapeId=\"\" groupPath=\""+relationObj.getString("groupPath")+"\" onclick=\"openRelationDialog($(this), '"+relationObj.getString("groupPath")+"', 'saveContent')\"";
					List<DesignerShapeRelationModel> list = DesignerShapeRelationCache.getListByAttrId(uuid,"",relationObj.getString("attrId"));
					if(list!=null&&list.size()>0) {
						Set<String> tempStrs = new HashSet<String>();
						List<DesignerShapeRelationModel> tempList = new ArrayList<DesignerShapeRelationModel>();
						for(int i=0;i<list.size();i++) {
							DesignerShapeRelationModel model = list.get(i);
							String str = model.getFileId()+model.getShapeId()+model.getAttrId()+model.getRelationFileId()+model.getRelationShapeId();
							if(!tempStrs.contains(str)) {
								tempList.add(model);
								tempStrs.add(str);
							}
						}
						list = tempList;
						StringBuilder inputValues = new StringBuilder();
						StringBuilder fileIds = new StringBuilder();
						StringBuilder shapeIds = new StringBuilder();
						for(int i=0;i<list.size();i++) {
							DesignerShapeRelationModel model = list.get(i);
							if("rear_process".equals(model.getAttrId())||"lead_process".equals(model.getAttrId())) {//表示是流程前置或流程后继属性,特殊处理
								List<PALRepositoryModel> list2 = PALRepositoryCache.getByVersionId(wsId, model.getRelationShapeId());
								for(PALRepositoryModel model2 : list2) {
									if(model2.isUse()) {
										model.setRelationShapeText(model2.getName());
										break;
									}
								}
							}
							if(i==list.size()-1) {
								inputValues.append(model.getRelationShapeText());
								fileIds.append(model.getRelationFileId());
								shapeIds.append(model.getRelationShapeId());
							}else {
								inputValues.append(model.getRelationShapeText()+",");
								fileIds.append(model.getRelationFileId()+",");
								shapeIds.append(model.getRelationShapeId()+",");
							}
						}
						inputValue = inputValues.toString();
						String fileId = fileIds.toString();
						String shapeId = shapeIds.toString();
						event = "readonly='readonly' relationFileId=\""+fileId+"\" relationShapeId=\""+shapeId+"\" groupPath=\""+relationObj.getString("groupPath")+"\" onclick=\"openRelationDialog($(this), '"+relationObj.getString("groupPath")+"', 'saveContent')\"";
					}else {
						inputValue = "";//关联属性已删除,初始化为空
					}
				}
			}
		    String id = property.getPropertyId();
		    //处理属性值中如果包含特殊字符
		    inputValue = escapeHtml(inputValue);
		    String input = "<input type='text' class='awsui-textbox' name=\""+id+"\" id=\""+id+"\" value=\""+inputValue+"\" sid=\""+sid+"\" uuid=\""+uuid+"\"  data-originvalue='"+inputValue+"' "+event+"/>";		    
		    Map<String,Object> attribute = attributeMap.get(id);
		    if(attribute!=null) {
		    	String type = attribute.get("type").toString();
		    	boolean readonly = Boolean.parseBoolean(attribute.get("readonly").toString());
		    	if("textarea".equals(type)) {
		    		input = "<textarea class=\"awsui-textbox\" style=\"height:30px;\" name=\""+id+"\" id=\""+id+"\" data-originvalue='"+inputValue+"' onclick=\"openTextareaDialog($(this), '"+attribute.get("name")+"', "+readonly+");\" >"+inputValue+"</textarea>";
		    	}else if("select".equals(type)||"select_m".equals(type)) {
		    		if(readonly) {//只读状态
		    			input = "<input type='text' inputType='"+type+"' objid='"+id+"' name='attribute_name_input_"+id+"' readonly=true \tid='"+id+"' data-originvalue='"+inputValue+"' class='awsui-combobox' value='"+inputValue+"'></input>"; 
		    		}else {
		    			input = "<input type='text' inputType='"+type+"' objid='"+id+"' name='attribute_name_input_"+id+"' onblur='saveInputContent(this);' \tid='"+id+"' data-originvalue='"+inputValue+"'  class='awsui-combobox' value='"+inputValue+"'></input>"; 	
		    		}
		    		String ref = attribute.get("ref").toString();
		    		if(!UtilString.isEmpty(ref)) {
		    			refs.put(id, ref);
		    		}
		    	}else if("relation".equals(type)) {
		    		if(UtilString.isEmpty(jsonValue)) {
		    			event = "readonly='readonly' relationFileId=\"\" relationShapeId=\"\" groupPath=\""+attribute.get("groupPath").toString()+"\" onclick=\"openRelationDialog($(this), '"+attribute.get("groupPath").toString()+"', 'saveContent')\"";
		    			input = "<input type='text' class='awsui-textbox' name=\""+id+"\" id=\""+id+"\" value=\""+inputValue+"\" sid=\""+sid+"\" uuid=\""+uuid+"\" data-originvalue='"+inputValue+"' "+event+"/>";	
		    		}
		    	}else if(readonly) {
		    		input = "<input type='text' class='awsui-textbox' name=\""+id+"\" id=\""+id+"\" value=\""+inputValue+"\" sid=\""+sid+"\" uuid=\""+uuid+"\" data-originvalue='"+inputValue+"' readonly=true/>";	
		    	}
		    }
		    content.append( "<tr class='tagContentTableTr' id='tr_"+id+"' >  <td>"+escapeHtml(property.getPropertyName())+"</td> <td class='tagContentTableTrTd'>"+input+"</td> </tr>");        	
		    sb.append(id+"|");
		}
		map.put("content", content.toString());
	    map.put("attrIds", sb.toString());
	    map.put("refs", refs);
	    return map;
	}
	
	private static String escapeHtml(String s) {
		if(s==null) {
			return s;
		}
		StringBuilder out = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++) {
			char c = s.charAt(i);
			switch(c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	public String getRepositoryNodeJson(String pid, String wsId, JSONArray jsonArray) {

		List<PALRepositoryModel> models = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(pid,wsId);
		if(jsonArray==null)
		{
			jsonArray = new JSONArray();
		}
		int size = models.size();
		for (int i = 0; i < size; i++) {
			PALRepositoryModel coeProcessLevelModel = models.get(i);
			if (coeProcessLevelModel != null) {
				JSONObject json = getJSon(coeProcessLevelModel, i);
				jsonArray.add(json);
			}
		}
		return jsonArray.toString();
	}
	
	/**
	 * 根据登录人对树结构(目录/文件信息)进行可见数据获取
	 * @param wsId
	 * @param pid
	 * @return
	 */	
	public String getTreeJson(String wsId,String pid){
		if(UtilString.isEmpty(wsId)) {
   			 wsId = SDK.getAppAPI().getProperty("_bpm.coe", "DEFAULT_WSID");
   		}
		return PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsId, pid).toString();
	}
}
