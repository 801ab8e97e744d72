package com.evvalio.coe.pal.repository.designer.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.commons.cache.checkout.model.CheckoutModel;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.comment.dao.PALComment;
import com.evvalio.coe.pal.comment.model.PALCommentModel;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.method.util.PALMethodUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeConfigCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeConfigModel;
import com.evvalio.coe.team.user.dao.CoeUserDaoFactory;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoeDesignerWeb extends ActionWeb {

	private UserContext _uc;
	
	/**
	 * 获取方法模型schemas
	 *  @param uuid
	 *        流程Id
	 * @param methodId
	 *         Method Id
	 * @param categories
	 *         Method Id ",符号分隔
	 */
	public String getShape(String uuid,
						String methodId,
						String categories,
						String wsId) {
		
		String shapes = getSchema(uuid, methodId, categories);
		Map<String, String> map = Maps.newHashMap();
		map.put("shapes", shapes);
		List<String> cateList = PALMethodUtil.distinct(categories);
		
		// 批量查询Method shapeConfig数据
		int len = 0;
		StringBuffer methodIds = new StringBuffer();
		for(String cate : cateList) {
			List<PALRepositoryShapeConfigModel> shapeConfigs = PALRepositoryShapeConfigCache.getShapeConfigListByMethodId(wsId,cate);
			JSONObject object = new JSONObject();
			for(PALRepositoryShapeConfigModel model : shapeConfigs)
			{
				if(object.containsKey(model.getShapeId()))
				{
					JSONArray array = object.getJSONArray(model.getShapeId());
					array.add(JSON.parseObject(model.getAttribute()));
				}else
				{
					JSONArray configArray = new JSONArray();
					configArray.add(JSON.parseObject(model.getAttribute()));
					object.put(model.getShapeId(), configArray);
				}
			}
			map.put(cate, JSON.toJSONString(object));
			len += 1;
			if(len == cateList.size())
			{
				methodIds.append(cate);
				break;
			}
			methodIds.append(cate).append(",");
		}

		PALMethodUtil.saveCustom(methodId, uuid, methodIds.toString());
		
		return JSON.toJSONString(map);
	} 
	
	/**
	 * 获取方法模型schemas
	 * @param uuid
	 *        流程Id
	 * @param methodId
	 *         Method Id
	 * @param categories
	 *         Method Id ,符号分隔
	 */
	public String getSchema(String uuid,
						String methodId,
						String categories) {
		StringBuffer shapes = new StringBuffer();
		List<String> cateList = PALMethodUtil.distinct(categories);
		CoeUserModel userModel = (CoeUserModel)CoeUserDaoFactory.createUser().getInstanceByUserId(_uc.getUID());
		boolean isAdmin = false;
		if(userModel!=null && userModel.getIsAdmin()==1)
			isAdmin = true;
		
		PALMethodModel mModel = PALMethodCache.getPALMethodModelById(methodId);
		
		AppAPI appApi = SDK.getAppAPI();
		String isCustomDefine = appApi.getProperty("_bpm.coe", "CUSTOM_DEFINE_SCHEMA");
		
		if(mModel!=null) {
			String schema = mModel.getSchema();
			if("0".equals(isCustomDefine)) {
				shapes.append(schema).append("\r\n");
			}else {
				if(!isAdmin && !methodId.equals("process.bpmn2")) {
					shapes.append(schema.substring(0,schema.indexOf("Schema.addShape"))).append("\r\n");
				}else {
					shapes.append(schema).append("\r\n");
				}
				if(mModel.getCustomSchema()!=null) {
					shapes.append(mModel.getCustomSchema()).append("\r\n");
				}
			}
		}
		
		for(String cate : cateList) {
			if("basic".equals(cate)) {
				shapes.append(PALMethodCache.getBasicTpl()).append("\r\n");
			}else {
				PALMethodModel methodModel = PALMethodCache.getPALMethodModelById(cate);
				if(methodModel==null) continue;
				
				String schema = methodModel.getSchema();
				if("0".equals(isCustomDefine)) {
					shapes.append(methodModel.getSchema()).append("\r\n");
				}else {
					if(isAdmin) {
						shapes.append(methodModel.getSchema()).append("\r\n");
					}else {
						shapes.append(schema.substring(0,schema.indexOf("Schema.addShape"))).append("\r\n");
					}
					if(methodModel.getCustomSchema()!=null) {
						shapes.append(methodModel.getCustomSchema()).append("\r\n");
					}
				}
			}
		}
		
		return shapes.toString();
	}
	
	public String getDesignerLinkTree(String wsid, String teamId,
			String palId) {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		JSONArray expendIds = new JSONArray();
		if (teamId != null && !"".equals(teamId)) {
			macroLibraries.put("treeData", PALRepositoryQueryAPIManager.getInstance().getPermPalRepositoryTreeData(_uc,
					wsid, teamId, "isUsed"));
		} else {
			macroLibraries.put("treeData", PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc,
					wsid, "", "isUsed"));
			PALRepository dao = new PALRepository();
			if (palId != null && !"".equals(palId)) {
				List<PALRepositoryModel> parentModels = new ArrayList<>();
				PALRepositoryModel pModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(palId);
				while (pModel != null) {
					if (pModel.getParentId().length() == 36) {
						parentModels.add(pModel);
						List<PALRepositoryModel> pModels = dao.getRepositoryByVersionId(pModel.getParentId());
						pModel = (pModels != null && pModels.size() > 0 ? pModels.get(0) : null);
						if (pModel != null) {
							expendIds.add(0, pModel.getId());
						}
					} else {
						expendIds.add(0, pModel.getParentId());
						pModel = null;
					}
				}
			}
		}
		macroLibraries.put("expendIds", expendIds);
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("wsid", wsid);
		macroLibraries.put("teamId", teamId);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.link.tree.htm", macroLibraries);
	}

	public String getDesignerLinkTreeSearchByName(String seachName,
			String wsid) {
		PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		List<PALRepositoryModel> coeProcessLevels = coeProcessLevel.getCoeProcessLevelByName(seachName, wsid, null);
		int length = coeProcessLevels.size();
		JSONArray jsonArr = new JSONArray();
		for (int i = 0; i < length; i++) {
			PALRepositoryModel model = coeProcessLevels.get(i);
			JSONObject json = new JSONObject();
			json.put("id", model.getId());
			jsonArr.add(json);
		}
		ResponseObject resp = null;
		JSONObject data = new JSONObject();
		data.put("jsonArr", jsonArr);
		resp = ResponseObject.newOkResponse();
		resp.setData(data);
		return resp.toString();
	}

	/**
	 * 获取流程留言信息
	 * 
	 * @param repositoryId
	 * @param openAppType
	 * @return
	 */
	public String getPALCommentList(String repositoryId,
			String openAppType) {
		JSONArray result = new JSONArray();
		PALComment dao = new PALComment();
		List<PALCommentModel> list = dao.getCommentList(repositoryId, "-1", openAppType);
		if (list != null) {
			for (PALCommentModel model : list) {
				JSONObject object = new JSONObject();
				UserModel userModel = (UserModel) UserCache.getCache().get(model.getUserId());
				object.put("id", model.getId());
				object.put("userId", userModel.getUID());
				object.put("userName", userModel.getUserName());
				object.put("userPhoto", SDK.getPortalAPI().getUserPhoto(_uc, userModel.getUID()));
				object.put("departmentName",
						((DepartmentModel) DepartmentCache.getCache().get(userModel.getDepartmentId())).getName());
				object.put("userComment", model.getUserComment());
				object.put("commentDate", model.getCommentDate());
				List<PALCommentModel> replyList = dao.getCommentList(repositoryId, model.getId(), null);
				if (replyList != null) {
					JSONArray replyArray = new JSONArray();
					for (PALCommentModel replyModel : replyList) {
						JSONObject replyObject = new JSONObject();
						replyObject.put("userId", replyModel.getUserId());
						UserModel replyUserModel = (UserModel) UserCache.getCache().get(replyModel.getUserId());
						replyObject.put("userName", replyUserModel.getUserName());
						replyObject.put("userPhoto", SDK.getPortalAPI().getUserPhoto(_uc, replyUserModel.getUID()));
						replyObject.put("userComment", replyModel.getUserComment());
						replyObject.put("commentDate", replyModel.getCommentDate());
						replyArray.add(replyObject);
					}
					object.put("replyNum", replyArray.size());
					object.put("replyArray", replyArray);
				} else {
					object.put("replyNum", 0);
				}
				result.add(object);
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse(result.toString());
		return ro.toString();
	}

	/**
	 * 保存流程留言
	 * 
	 * @param comment
	 * @param wsId
	 * @param teamId
	 * @param repositoryId
	 * @param pId
	 * @param openAppType
	 * @return
	 */
	public String savePALComment(String comment, String wsId,
			String teamId, String repositoryId,
			String pId, String openAppType) {
		PALComment dao = new PALComment();
		PALRepositoryModel repositoryModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(repositoryId);
		// 其他APP入口创建流程时，在协同中创建流文
		String streamId = "";
		if (teamId != null && !"".equals(teamId)) {
			AppAPI appAPI = SDK.getAppAPI();
			if (appAPI.isActive("com.evvalio.apps.network")) {// 安装了微协同APP
				String aslp = "";
				Map<String, Object> params = new HashMap<>();
				params.put("sid", _uc.getSessionId());
				params.put("sourceAppId", "com.evvalio.apps.coe.teamwork");
				if (pId != null && !"".equals(pId)) {
					aslp = "aslp://com.evvalio.apps.network/replyStream";
					PALCommentModel palCommentModel = dao.queryById(pId);
					params.put("message", comment);
					params.put("streamId", palCommentModel.getStreamId());
					ResponseObject responseObject = appAPI
							.callASLP(appAPI.getAppContext("com.evvalio.apps.coe.teamwork"), aslp, params);
					if (responseObject != null) {
						streamId = responseObject.get("streamCommentId") == null ? "" : responseObject.get("streamCommentId").toString();
					}
				} else if (openAppType != null && !"".equals(openAppType) && !"0".equals(openAppType)) {
					aslp = "aslp://com.evvalio.apps.network/createStream";
					params.put("message", "在流程 " + repositoryModel.getName() + " 中留言 " + comment);
					params.put("teamId", teamId);
					ResponseObject responseObject = appAPI
							.callASLP(appAPI.getAppContext("com.evvalio.apps.coe.teamwork"), aslp, params);
					if (responseObject != null) {
						streamId = responseObject.get("streamId") == null ? "" : responseObject.get("streamId").toString();
					}
				}
			}
		}

		PALCommentModel model = new PALCommentModel();
		model.setId(UUIDGener.getUUID());
		model.setPId(pId == null ? "" : pId);
		model.setStreamId(streamId);
		if (wsId == null || "".equals(wsId)) {
			wsId = ((PALRepositoryModel) PALRepositoryCache.getCache().get(repositoryId)).getWsId();
		}
		model.setWsId(wsId);
		model.setTargetType(0);
		model.setTargetId(repositoryId);
		model.setTeamId(teamId == null ? "" : teamId);
		model.setUserId(_uc.getUID());
		model.setUserComment(comment);
		model.setCommentDate(new Timestamp(System.currentTimeMillis()));
		if (openAppType != null && !"".equals(openAppType)) {
			model.setInfoType(1);
		} else {
			model.setInfoType(0);
		}
		int n = dao.insert(model);
		JSONObject object = new JSONObject();
		object.put("id", model.getId());
		object.put("userId", model.getUserId());
		object.put("userName", _uc.getUserName());
		object.put("departmentName", _uc.getDepartmentModel().getName());
		object.put("userPhoto", SDK.getPortalAPI().getUserPhoto(_uc, _uc.getUID()));
		object.put("userComment", comment);
		object.put("commentDate", model.getCommentDate());
		object.put("replyNum", 0);
		ResponseObject ro = ResponseObject.newOkResponse(object.toString());
		if (n != 1) {
			ro = ResponseObject.newErrResponse();
		}
		return ro.toString();
	}
	

	
	
	
	/**
	 * 保存流程自定义schemas
	 * @param schema
	 * @param methodId
	 * @param category
	 * @return
	 */
	public String saveCOEPALPLCustomSchema(String schema,
			String methodId,
			String category) {
		ResponseObject ro = null;
		
		String filePath =  null;
		String baseDir = null;
		if(methodId.equals("process.epc")) {
			baseDir = AppsAPIManager.getInstance().getAppContext("com.evvalio.apps.coe.method.process.epc").getPath() + "method/";
		}else if(methodId.equals("process.flowchart")) {
			baseDir = AppsAPIManager.getInstance().getAppContext("com.evvalio.apps.coe.method.process.flowchart").getPath() + "method/";
		}else{
			baseDir = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "method/";
		}
		filePath = baseDir + methodId + "/" + "diagram.schema.custom.tpl";
		if(!isInsideFolder(baseDir, filePath)) {
			ro = ResponseObject.newErrResponse();
			return ro.toString();
		}
		
		UtilFile file = new UtilFile(filePath);
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				ro = ResponseObject.newErrResponse();
		        return ro.toString();
			}
		}
		String oldSchemaString = file.readStrUTF8();
		
		if(oldSchemaString==null) oldSchemaString="";
		StringBuilder oldSchema = new StringBuilder(oldSchemaString);
		
		// check for older shape with same name
		JSONObject schemaJson = JSONObject.parseObject(schema);
		String name = schemaJson.getString("name");
		if(oldSchemaString.indexOf("\"name\":\""+name+"\"")>-1) {
			oldSchemaString = oldSchemaString.replaceAll("\n\r", "");
	    	String[] schemas = oldSchemaString.split("Schema.addShape");
	    	String[] newSchemas = schemas;
	    	for (int i = 0; i < schemas.length; i++) {
				String o = (String) schemas[i];
				if(o.indexOf("\"name\":\""+name+"\"")>-1) {
					newSchemas[i] = "";
				}
			}
	    	oldSchema = new StringBuilder("");
	    	for (int i = 0; i < newSchemas.length; i++) {
	    		if (!"".equals(newSchemas[i]))
					oldSchema.append("Schema.addShape").append(newSchemas[i]).append("\n\r");
			}
		}
    	
    	
	    try {
	    	schema = schema.replaceAll("\\\\t\\\\n", "\t\n").replaceAll("\\\\", "");
		    schema = "Schema.addShape("+schema+");"+"\n\r";
	    	oldSchema.append(schema);
			file.write(oldSchema.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ro = ResponseObject.newErrResponse();
	        return ro.toString();
		}
	    
	    PALMethodModel palMethodModel = (PALMethodModel)PALMethodCache.getPALMethodModelMap().get(methodId);
		palMethodModel.setCustomSchema(oldSchema.toString());
		PALMethodCache.getPALMethodModelMap().put(methodId, palMethodModel);
	    
		ro = ResponseObject.newOkResponse(oldSchema.toString());

		return ro.toString();
	}
	
	
	public String removeCOEPALPLCustomSchema(String schemaName,
			String methodId) {
		ResponseObject ro = null;
		
		String filePath = null;
		String baseDir = null;
		if(methodId.equals("process.epc")) {
			baseDir = AppsAPIManager.getInstance().getAppContext("com.evvalio.apps.coe.method.process.epc").getPath() + "method/";
		}else if(methodId.equals("process.flowchart")) {
			baseDir = AppsAPIManager.getInstance().getAppContext("com.evvalio.apps.coe.method.process.flowchart").getPath() + "method/";
		}else{
			baseDir = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "method/";
		}
		filePath = baseDir + methodId + "/" + "diagram.schema.custom.tpl";
		if(!isInsideFolder(baseDir, filePath)) {
			ro = ResponseObject.newErrResponse("0");
			return ro.toString();
		}
		
		UtilFile file = new UtilFile(filePath);
		if(!file.exists()) {
			ro = ResponseObject.newErrResponse("0");
	        return ro.toString();
		}
		String oldSchemaString = file.readStrUTF8();
		
		if(oldSchemaString==null) oldSchemaString="";
		
		// check for older shape with same name
		if(oldSchemaString.indexOf("\"name\":\""+schemaName+"\"")>-1) {
			oldSchemaString = oldSchemaString.replaceAll("\n\r", "");
	    	String[] schemas = oldSchemaString.split("Schema.addShape");
	    	String[] newSchemas = schemas;
	    	for (int i = 0; i < schemas.length; i++) {
				String o = (String) schemas[i];
				if(o.indexOf("\"name\":\""+schemaName+"\"")>-1) {
					newSchemas[i] = "";
				}
			}
	    	StringBuilder oldSchema = new StringBuilder("");
	    	for (int i = 0; i < newSchemas.length; i++) {
	    		if (!"".equals(newSchemas[i]))
					oldSchema.append("Schema.addShape").append(newSchemas[i]).append("\n\r");
			}
	    	
	    
		    
		    try {
				file.write(oldSchema.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		    
		    PALMethodModel palMethodModel = (PALMethodModel)PALMethodCache.getPALMethodModelMap().get(methodId);
			palMethodModel.setCustomSchema(oldSchema.toString());
			PALMethodCache.getPALMethodModelMap().put(methodId, palMethodModel);
			
			ro = ResponseObject.newOkResponse();
			return ro.toString();
		}
	    
		ro = ResponseObject.newErrResponse("1");
		return ro.toString();
	}
	
	private static boolean isInsideFolder(String baseDir, String filePath) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * filter out the select attributes of the method and their refs
	 */
	public String getAttributeSelectOptions(String category) {
		if(category!=null && !"".equals(category)) {
			category = category.replace("_", ".");
			if(category.equalsIgnoreCase("bpmn")) category = "process.bpmn2";
			
			JSONObject result = new JSONObject();
			
			List<PALMethodModel> methodModelList = PALMethodCache.getPALMethodModelListByMethod(category.substring(0, category.indexOf(".")));
			for(PALMethodModel methodModel:methodModelList) {
				if(methodModel.getId().equals(category)) {
					List<PALMethodAttributeModel> attributeModels = methodModel.getAttributes();
					for(PALMethodAttributeModel attributeModel:attributeModels) {
						if("select".equals(attributeModel.getType()) || "select_m".equals(attributeModel.getType())) {
							result.put(attributeModel.getKey(), attributeModel.getRef());
						}
						
					}
				}
			}
			ResponseObject ro = ResponseObject.newOkResponse();
			ro.put("data", result);
			return ro.toString();
		}
		
		ResponseObject ro = ResponseObject.newErrResponse();
		return ro.toString();
		
	}

	public String getCheckoutInfo(String uuid) {
		ResponseObject ro = ResponseObject.newOkResponse();

		CheckoutModel model = getCurrentCheckoutInfo(uuid);
		String uid = (model == null ? "" : model.getUser());
		ro.put("currentUserId", uid);
		if (!UtilString.isEmpty(uid)) {
			ro.put("currentUserName", SDK.getORGAPI().getUserNames(uid));
		} else {
			ro.put("currentUserName", "");
		}

		if (!UtilString.isEmpty(uid) && !_uc.getUID().equals(uid)) {
			ro.put("isLocked", true);
		} else {
			ro.put("isLocked", false);
		}

		PALRepository dao = new PALRepository();
		PALRepositoryModel palmodel = (PALRepositoryModel) dao.getInstance(uuid);
		if (palmodel != null) {
			String lockUser = palmodel.getLockUser();
			if (!UtilString.isEmpty(lockUser) && !lockUser.equals(_uc.getUID())) {
				ro.put("isLocked", true);
			}
		}
		return ro.toString();
	}

}
