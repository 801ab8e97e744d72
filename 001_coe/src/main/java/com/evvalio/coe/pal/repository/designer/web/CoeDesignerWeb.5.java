package com.evvalio.coe.pal.repository.designer.web;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.designer.ProcessBPMNDesignerWeb;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.bpmn.modeler.util.BPMNErrorUtil;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.adapter.CoeDesginerAdapter;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFile;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.exception.BPMNDefException;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Web actions for the PAL process designer. They save and validate BPMN, and list, read, restore
 * and create versions, through either the platform or PAL storage.
 */
public class CoeDesignerWeb extends ActionWeb {

    
    private UserContext _uc;
    
    
	/**
	 * bpmn数据保存
	 */
	public String definitionOfBpmnSave(String uuid, int ver,String appId,String processDefId ,String op, String define,String drawMessage) {
		ResponseObject responseObject = ResponseObject.newOkResponse().msg("");
		String rs = "";
		/*
		 * 1 校验
		 * 2 成功保存，失败跳过
		 */
		String validateResult = "";
		validateResult = this.bpmnValidate(appId, processDefId, define);
		JSONObject validate = JSONObject.parseObject(validateResult);
		String status = validate.getJSONObject("data").getString("result");
		// A failed validation is returned as is, and nothing is stored. A passed validation with
		// an empty processDefId is also returned as is, because there is no process definition to
		// store into.
		if("success".equals(status)){
			if(UtilString.isEmpty(processDefId)){
				return validateResult;
			}
		}else{
			return validateResult;
		}
		if(!UtilString.isEmpty(processDefId)){
			CoeDesginerAdapter coeAdapter = new CoeDesginerAdapter(_uc);
			try {
				if(op.contains("newversion")){
					String[] array = op.split("\\|");
					String versionId = array[1];
					List<ProcessDefinition> list = ProcessDefCache.getInstance().getListOfProcessVersion(appId, versionId);
				    int processVer = 0;
				    for (ProcessDefinition definition : list) {
				    	if (definition.getVersionNo() > processVer)
				        {
				          processVer = definition.getVersionNo();
				        }
					}
					// Rewrites op as "newversion|<versionId>|<highest version number>" before
					// storing. For example, versions 1, 2 and 3 of "abc" give "newversion|abc|3".
					// op must hold the versionId after its first '|'. If the version list is
					// empty, the number stays 0.
					op = "newversion"+"|"+versionId+"|"+processVer;
				}
				rs = coeAdapter.storeDefinition(appId, processDefId, op, define, drawMessage);

				JSONObject rsJson =  JSONObject.parseObject(rs);
				// The correlated PAL version is created only after a successful store that made a
				// new version. Plain saves leave the correlation records untouched.
				if("success".equals(rsJson.getString("result"))&&op.contains("newversion")){
					// The correlation record is looked up by the PAL uuid. A missing or
					// uncorrelated record means no correlated version is created.
					CoeProcessLevelCorrelateModel cModel = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache().get(uuid);
					if(cModel!=null&&cModel.isCorrelate()){
						createNewCorrelateProcessVersion(uuid,rsJson.getString("processDefId"),cModel.getCorrelateType());
					}
				}
				responseObject.setData(rsJson);
			} catch (BPMNDefException e) {
				e.printStackTrace();
				responseObject.err();
				// On a definition error, the reply carries the platform's error JSON instead of
				// the store result, and its status is set to error.
				responseObject.setData(JSONObject.parseObject(BPMNErrorUtil.getErrorJSON(e)));
				return responseObject.toString();
			}
			return responseObject.toString();
		}
		return validateResult;
	}
	
	/**
	 * bpmn文件校验
	 */
	public String bpmnValidate(String appId,String processDefId ,String define){
		ResponseObject responseObject = ResponseObject.newOkResponse().msg("您的文件校验成功");
		String result = "";
		try{
			// The platform validates the definition. On success, its result JSON becomes the reply
			// data. Any exception turns into an error reply whose data is the error JSON.
			result = BPMNIO.validateBPMNFile(this.getContext(), appId, processDefId, define);
			responseObject.setData(JSONObject.parseObject(result));
			return responseObject.toString();
		}catch(BPMNDefException e){
			e.printStackTrace();
			responseObject.err("您的文件校验失败，请查看右侧校验信息列表");
			responseObject.setData(JSONObject.parseObject(BPMNErrorUtil.getErrorJSON(e)));
			return responseObject.toString();
		}catch(Exception e){
			e.printStackTrace();
			responseObject.err("您的文件校验失败，请查看右侧校验信息列表");
			responseObject.setData(JSONObject.parseObject(BPMNErrorUtil.getErrorJSON(e)));
			return responseObject.toString();
		}
	}
	
	
	public JSONArray getHistoryDataJson(String uuid){
		JSONArray historyJson = new JSONArray();
		PALRepositoryModel plModel=  CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		// A model with an empty file path has no history file, so an empty array is returned.
		if(!"".equals(plModel.getFilePath())){
			CoeFile jsonUtil = new CoeFile();
			historyJson = jsonUtil.getHistoryJsonData(plModel.getFilePath());
		}
		return historyJson;
	}
	
	
	
	
	public String historyVersions(String type,String appId,String uuid,String processDefId){
		if("bpmn".equals(type)){
		}
		
		// With a process definition, the history comes from the platform's designer history.
		// Otherwise it comes from the PAL history file.
		if(!"".equals(processDefId)){
			CoeDesginerAdapter coeAdapter = new CoeDesginerAdapter(_uc);
			return coeAdapter.readDesignerHistory(appId, processDefId);
		}
		
		JSONObject json = new JSONObject();
		//获取历史版本列表
		JSONArray versions = this.getHistoryDataJson(uuid)	;
		//主要解决操作人显示问题
		JSONObject users = new JSONObject();
		// Only the current user's name goes into the users map, so the page can show who made each
		// change.
		UserModel model = UserCache.getModel(this.getContext().getUID());
		users.put(this.getContext().getUID(),model.getUserName());
		json.put("users", users);
		json.put("versions", versions);
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.setData(json);
		return ro.toString();
	}
	
	public String getDefine(String type,String appId,String uuid,String processDefId ,int ver){
		String define = "{}";
		BaseModel model = null;
		// A non-empty processDefId reads the platform definition for version ver. Otherwise the
		// PAL definition is read, and it falls back to "{}" when none exists.
		if(!"".equals(processDefId)){
			CoeDesginerAdapter coeAdapter = new CoeDesginerAdapter(_uc);
			define = coeAdapter.readDefinition(appId, processDefId, ver);
			ResponseObject responseObject = ResponseObject.newOkResponse();
			responseObject.setData(JSONObject.parseObject(define));
			return responseObject.toString();
		}
		if("bpmn".equals(type)){
			model = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid,ver);
		}else{
			model = CoeDesignerAPIManager.getInstance().getDefinition(uuid,ver);
		}
		if(model!=null){
			define = model.getDefinition();
		}
		ResponseObject responseObject = ResponseObject.newOkResponse();
		responseObject.setData(JSONObject.parseObject(define));
		return responseObject.toString();
	}
	
	public String restoreHistoryVersion(String type,String appId,String uuid,String processDefId ,int ver){
		//直接调平台接口 回到历史版本
		 ProcessBPMNDesignerWeb processBPMNDesignerWeb = new ProcessBPMNDesignerWeb(this.getContext());
		 ProcessDefinition temp = (ProcessDefinition) ProcessDefCache.getInstance().getModel(processDefId);
		String versionId = temp.getVersionId();
		// The platform restore call expects "restoreversion|<versionId>|<ver>". The versionId is
		// taken from the cached process definition.
		String operateType = "restoreversion|"+versionId+"|"+ver;
		return processBPMNDesignerWeb.restoreVersion(appId, processDefId, operateType);
	}
	
	public String openDesginerVersionManagerWeb(String plId,String uuid,String appId,String processDefId){
		//如果已和流程建立关系了
		if(PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(plId,true)){
			processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(plId, true);
			return getBPMNManagerWeb(plId,uuid,appId,processDefId);
		}else{
			return getCoeManagerWeb(uuid);
		}
	}
	protected String getBPMNManagerWeb(String plId,String uuid,String appId,String processDefId){
		Map<String, Object> macroLibraries = new  HashMap<String, Object>();
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("sessionId", super.getContext().getSessionId());
		macroLibraries.put("sid", super.getSIDFlag());
		macroLibraries.put("appId", appId);
		macroLibraries.put("processDefId", processDefId);
		boolean isPalManage = CoeProcessLevelUtil.isPalManage();
		macroLibraries.put("isPalManage", isPalManage);

		List<CoeProcessLevelCorrelateModel> list;
		JSONObject jsObject = new JSONObject();
		boolean isCorrelate = false;
		PALRepositoryModel plModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(plId);
		
		list =  new CoeProcessLevelCorrelateDao().getModelListByPlVersionId(plModel.getVersionId());
		if(list!=null){
			for (CoeProcessLevelCorrelateModel model : list) {
				//pl已经不存了　关联记录也不显示了
				if(PALRepositoryCache.getCache().get(model.getPlId())!=null&&model.isCorrelate()){
					isCorrelate = true;
					jsObject.put(model.getPlAwsId(), model.getPlId());
				}
			}
		}
		
		//显示发布、启用、停止等状态
		JSONObject palStatus = new JSONObject();
		List<PALRepositoryModel> models = PALRepositoryCache.getByVersionId(plModel.getVersionId());
		for (PALRepositoryModel model : models) {
			JSONObject statusObj = new JSONObject();
			statusObj.put("isPublish", model.isPublish());
			statusObj.put("isApproval", model.isApproval());
			statusObj.put("isUse", model.isUse());
			statusObj.put("isStop", model.isStop());
			statusObj.put("createDate", model.getCreateDate()!=null?UtilDate.datetimeFormat(model.getCreateDate()):"");
			statusObj.put("isCorrelate", false);
			CoeProcessLevelCorrelateModel correlateModel = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache().get(model.getId());
			// A version is flagged as correlated only under PAL management, with ext1 equal to
			// "show" and correlate type 1.
			if(isPalManage&&correlateModel!=null&&"show".equals(correlateModel.getExt1())&&correlateModel.getCorrelateType()==1){
				statusObj.put("isCorrelate", true);
			}
			palStatus.put(model.getId(), statusObj);
		}
		macroLibraries.put("palStatus", palStatus);
		
		macroLibraries.put("isCorrelate", isCorrelate);
		macroLibraries.put("relations", jsObject);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.version.manager.bpmn.htm", macroLibraries);
	}
	protected String getCoeManagerWeb(String uuid){
		  Map<String, Object> macroLibraries = new  HashMap<String, Object>();
	      PALRepositoryModel model = (PALRepositoryModel) PALRepositoryCache.getCache().get(uuid);
	      if (model == null)
	      {
	        // A uuid missing from the cache ends the request with an exception rather than an
	        // empty page.
	        throw new AWSException("文件未找到 uuid:" + uuid);
	      }
	      List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(model.getWsId(), model.getVersionId());
	      // Sorts the newest version first. For example, versions 3, 1, 2 become 3, 2, 1.
	      Collections.sort(list, new Comparator<PALRepositoryModel>(){

			@Override
			public int compare(PALRepositoryModel o1, PALRepositoryModel o2) {
				return o2.getVersion() - o1.getVersion();
				 
			}

	      });
	      String versionUuid = "";
	      StringBuffer plHtml = new StringBuffer();
	      JSONArray dataArray = new JSONArray();
	      int size = list.size();
	      for (int i = 0; i < size; i++)
	      {  
	        PALRepositoryModel plModel = list.get(i);
	        if (plModel == null)
	        {
	          continue;
	        }
	        JSONObject obj = new JSONObject();
	        obj.put("uuid", plModel.getId());
	        obj.put("isUse", plModel.isUse());
	        obj.put("isPublish", plModel.isPublish());
	        obj.put("isStop", plModel.isStop());
	        obj.put("isApproval", plModel.isApproval());
	        obj.put("version", VersionUtil.getVerStr(plModel.getVersion()));
	        obj.put("palName", plModel.getName());
	        obj.put("createTime", UtilDate.datetimeFormat24(plModel.getCreateDate()));
	        obj.put("versionStatus", plModel.isUse());
	        obj.put("createDate", plModel.getCreateDate()!=null?UtilDate.datetimeFormat(plModel.getCreateDate()):"");
	        obj.put("operate", "");
	        dataArray.add(obj);
	        // versionUuid comes from the first non-null entry, which after sorting is the highest
	        // version. It stays "" for an empty list.
	        if ("".equals(versionUuid)) {
	          versionUuid = plModel.getVersionId();
	        }
	        plHtml.append(this.getDesginerTr(plModel, "", i));
	      }  

	      macroLibraries.put("versionData", dataArray);
	      macroLibraries.put("plWeb", plHtml);
	      macroLibraries.put("sid", _uc.getSessionId());
	      macroLibraries.put("versionUuid", versionUuid);
	      macroLibraries.put("uuid", uuid);
	      return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.version.manager.htm", macroLibraries);
	}
	
	public String getCreateDesginerVersionMsg(String uuid,String appId ,String processDefId,String awsProcessId,String define)
	  {
		ResponseObject ro = ResponseObject.newOkResponse();
		// A PAL file already tied to a BPMS process gets its new version from the platform,
		// through the adapter. The PAL record copy below is skipped.
		if(PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(uuid,true)){
			processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(uuid, true);
			ResponseObject responseObject = ResponseObject.newOkResponse();
			String rs = "";
			CoeDesginerAdapter coeAdapter = new CoeDesginerAdapter(_uc);
			try {
				rs = coeAdapter.createNewVersion(appId, processDefId);
				responseObject.setData(JSONObject.parseObject(rs));
				return responseObject.toString();
			} catch (BPMNDefException e) {
				e.printStackTrace();
				responseObject.err();
				responseObject.setData(JSONObject.parseObject(BPMNErrorUtil.getErrorJSON(e)));
				return responseObject.toString();
			}
		}
		int tempVer=0;
	    String srcPath = "";
	    String targetPath = "";
	    PALRepositoryModelImpl lastplModel = (PALRepositoryModelImpl)CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
	    String oldUUID = lastplModel.getId();
	    // The loaded model is reused as the new version, so its id is swapped for a fresh UUID
	    // here. oldUUID keeps the source id, which is later used to copy files, properties and
	    // attributes.
	    lastplModel.setId(UUIDGener.getUUID());
	    String newUUID = lastplModel.getId();

	    // The new version number is the highest number under the same versionId plus one. For
	    // example, a maximum of 4 gives version 5.
	    tempVer =CoeProcessLevelDaoFacotory.createCoeProcessLevel().getMaxVersionNum(lastplModel.getVersionId());

	    
	    // The copy starts with a history counter of "0", is not in use, and is neither published,
	    // stopped nor approved.
	    lastplModel.setHistoryMaxVersion("0");
	    lastplModel.setVersion(tempVer + 1);
	    lastplModel.setUse(false);
	    srcPath = lastplModel.getFilePath();
		if((!"".equals(srcPath))&&(srcPath!=null)){
		    // The new file path is the source path with every occurrence of the old uuid replaced
		    // by the new id. An empty or null source leaves the target as "".
		    targetPath = srcPath.replace(uuid, lastplModel.getId());
		}
	    lastplModel.setFilePath(targetPath);
	    //新创建的版本状态一起为false
	    lastplModel.setPublish(false);
	    lastplModel.setStop(false);
	    lastplModel.setApproval(false);
	    
	    Timestamp nowTime = new Timestamp(System.currentTimeMillis());
		String uid = super.getContext().getUID();
	    lastplModel.setCreateUser(uid);
	    lastplModel.setCreateDate(nowTime);
	    lastplModel.setModifyUser(uid);
	    lastplModel.setModifyDate(nowTime);
	    
	    lastplModel.setAWSProcessId(awsProcessId);
	    
	    int store = 0;
	    try {
			store = CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(lastplModel);
		} catch (Exception e) {
			e.printStackTrace();
			ro = ResponseObject.newWarnResponse("创建失败，"+e.getMessage());
			return ro.toString();
		}
	    // Files, shape ids, indicator settings and process-level properties are copied only when
	    // the insert reports exactly one row. Any other count gives a warning reply.
	    if(store ==1){
	    	//复制设计器文件到当前版本下，新的uuid作为文件夹名称
	      //创建文件+多版本
	      CoeFile fileUtil = new CoeFile();

	      fileUtil.copyDefaultVersion(srcPath, uuid, targetPath, lastplModel.getId());
	      // Passing false maps each shape id to itself, so copied properties keep the same shape
	      // ids in the new version.
	      Map<String,String> mapNewUUID = createShapeIdRelation((PALRepositoryModel)PALRepositoryCache.getCache().get(oldUUID),false);
		      //复制 指标配置
		      String property = CoePropertyUtil.getPropertyValue(oldUUID+"_attr");
		      if(!UtilString.isEmpty(property)){
		    	  CoePropertyUtil.createProperty(newUUID+"_attr", property);
		      }
		      //复制流程级属性配置
		      CoeProcessLevelUtil.copyRepositoryProperty((PALRepositoryModel)PALRepositoryCache.getCache().get(oldUUID),(PALRepositoryModel)PALRepositoryCache.getCache().get(newUUID),mapNewUUID,_uc);
	      ro = ResponseObject.newOkResponse("创建成功");
	      JSONObject obj = new JSONObject();
   	      obj.put("uuid", lastplModel.getId());
   	      obj.put("isUse", lastplModel.isUse());
   	      obj.put("isPublish", lastplModel.isPublish());
	      obj.put("isApproval", lastplModel.isApproval());
   	      obj.put("version", VersionUtil.getVerStr(lastplModel.getVersion()));
   	      obj.put("palName", lastplModel.getName());
   	      obj.put("createDate", lastplModel.getCreateDate()!=null?UtilDate.datetimeFormat(lastplModel.getCreateDate()):"");
   	      obj.put("versionStatus", lastplModel.isUse());
   	      obj.put("operate", "");
   	      ro.put("newObj", obj);
   	      ro.put("uuid", lastplModel.getId());
	    }else{
	    	ro = ResponseObject.newWarnResponse("创建失败");
	    }

	    return ro.toString();
	  }
	
	
	/**
	 * Collects the ids of the non-linker shapes that carry dataAttributes in version 0 of
	 * oldModel's definition. Each id maps to a fresh object id when createNewShapeId is true, and
	 * to itself otherwise.
	 */
	private Map<String,String> createShapeIdRelation(PALRepositoryModel oldModel,boolean createNewShapeId){
		Map<String,String> map = new HashMap<String,String>();
		String define = "";
	    BPMNModel bpmnDefineModel = null;
		BaseModel baseDefineModel = null;
		// "process.bpmn2" models read the BPMN definition, and all other models read the generic
		// one. In both cases a default model is created when none exists, so define is never taken
		// from null.
		if(oldModel.getMethodId().equals("process.bpmn2")){
	    	 bpmnDefineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(oldModel.getId(), 0);
	    	 if(bpmnDefineModel==null) bpmnDefineModel = CoeDesignerUtil.createBPMNModel(oldModel.getId(), 0);
	    	 define = bpmnDefineModel.getDefinition();
	    }else{
	    	baseDefineModel = CoeDesignerAPIManager.getInstance().getDefinition(oldModel.getId(), 0);
	    	if(baseDefineModel==null) baseDefineModel = CoeDesignerUtil.createModel(oldModel.getId(), 0);
	    	define = baseDefineModel.getDefinition();
	    }
		
		JSONObject definition =JSONObject.parseObject(define);
		JSONObject elements = definition.getJSONObject("elements");
		String key ;
		Iterator<String> ite = elements.keySet().iterator();
		while(ite.hasNext()){
			key = ite.next();
			JSONObject shape = elements.getJSONObject(key);
			String name = shape.getString("name");
			// Linkers and shapes without dataAttributes get no entry in the map.
			if("linker".equals(name)) continue; 
			if(shape.get("dataAttributes")==null) continue;
			String oldId = shape.getString("id");
			if(createNewShapeId){
				String id = UUIDGener.getObjectId();
				map.put(oldId, id);
			}else{
				map.put(oldId, oldId);
			}
		}
		return map;
	}
}
