package com.evvalio.coe.pal.repository.designer.web;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.Quota;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.adapter.CoeDesginerAdapter;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFile;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.coe.util.JsonUtil;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSONObject;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoeDesignerWeb extends ActionWeb
{
	private UserContext _uc;
	
	//初始化BPMN设计器
	protected void getBpmnDesginerUI(PALRepositoryModel plModel,Map<String,Object>macroLibraries,boolean isView,boolean isLock)
	{
		String schemeId = SDK.getAppAPI().getProperty("_bpm.coe", "FILTER_SCHEME");
		if(schemeId==null||schemeId.equals("null")){
			schemeId="";
		}
		macroLibraries.put("schemeId", schemeId);
		StringBuffer bpmnJs=new StringBuffer();
		String baseScript="<script type='text/javascript' charset='UTF-8' src='../apps/_bpm.coe/lib/designer/extend/js/$js$'></script>\t\n";
		
		String saveUI="";
		
		String isSysAutoSave = SDK.getAppAPI().getProperty("_bpm.coe", "SYS_AUTOSAVE");
		bpmnJs.append(baseScript.replace("$js$", "designer.extend.events.js"));
		boolean flag = Quota.isDeveloperService();
		
		if(CoeProcessLevelUtil.queryCorrelateType(plModel.getId())==1){
			bpmnJs.append(baseScript.replace("$js$", "bpmn.designer.extend.core.js"));
			
			if(!plModel.isApproval()&&!plModel.isPublish()&&!plModel.isStop()&&!isView){
				saveUI+="<div id=\"bar_save\" class=\"toolbar_button\" awsui-qtip=\"保存\"><div class=\"ico_aws save\"></div></div>";
			}
			if(flag){
				if(CoeProcessLevelUtil.isPalManage()&&(!"show".equals(CoeProcessLevelCorrelateCache.getCache().get(plModel.getId()).getExt1())&&
						CoeProcessLevelCorrelateCache.getCache().get(plModel.getId()).getCorrelateType()==1)
						){
					if(CoeProcessLevelUtil.showBpmRunButton(plModel))
						saveUI+="<div id=\"bar_mark\" class=\"toolbar_button\" awsui-qtip=\"在BPM运行\"><div class=\"ico_aws plug\"></div></div>";
				}else{
					saveUI+="<div id=\"bar_rmark\" class=\"toolbar_button\" awsui-qtip=\"取消在BPM运行\"><div class=\"ico_aws lightning\"></div></div>";
					if(UtilString.isNotEmpty(schemeId)){
						saveUI+="<div id=\"toolbar-shape-attr\" class=\"toolbar_button\" awsui-qtip=\"形状属性\"><div class=\"ico_aws node_properties\"></div></div>";
						saveUI+="<div id=\"toolbar-global-prop\" class=\"toolbar_button\" awsui-qtip=\"流程属性\"><div class=\"ico_aws proces_properties\"></div></div>";
					}
				}
			}
		}
		else if(CoeProcessLevelUtil.hasMarked(plModel.getId())){
			if(isSysAutoSave.equals("0")){
				if(!plModel.isApproval()&&!plModel.isPublish()&&!plModel.isStop()&&!isView){
					saveUI+="<div id=\"bar_save\" class=\"toolbar_button\" awsui-qtip=\"保存\"><div class=\"ico_aws save\"></div></div>";	
				}
				if(flag){
					saveUI+="<div id=\"bar_rmark\" class=\"toolbar_button\" awsui-qtip=\"取消在BPM运行\"><div class=\"ico_aws lightning\"></div></div>";
				}
			}else {
				if(flag)
					saveUI="<div id=\"bar_rmark\" class=\"toolbar_button\" awsui-qtip=\"取消在BPM运行\"><div class=\"ico_aws lightning\"></div></div>";	
			}
			
		}
		else if(CoeProcessLevelUtil.queryCorrelateType(plModel.getId())==0){
			bpmnJs.append(baseScript.replace("$js$", "bpmn.designer.extend.core.js"));
			
			if(!plModel.isApproval()&&!plModel.isPublish()&&!plModel.isStop()&&!isView){
				saveUI+="<div id=\"bar_save\" class=\"toolbar_button\" awsui-qtip=\"保存\"><div class=\"ico_aws save\"></div></div>";
			}
			if(flag){
				saveUI+="<div id=\"bar_cancel_aws_correlate\" class=\"toolbar_button\" awsui-qtip=\"取消关联\"><div class=\"ico_aws incorrelate\"></div></div>";
				if(UtilString.isNotEmpty(schemeId)){
					saveUI+="<div id=\"toolbar-shape-attr\" class=\"toolbar_button\" awsui-qtip=\"形状属性\"><div class=\"ico_aws node_properties\"></div></div>";
					saveUI+="<div id=\"toolbar-global-prop\" class=\"toolbar_button\" awsui-qtip=\"流程属性\"><div class=\"ico_aws proces_properties\"></div></div>";
				}
			}
		}
		else if(plModel.getMethodId().equals("process.bpmn2")){
			if(isSysAutoSave.equals("0")){
				if(!plModel.isApproval()&&!plModel.isPublish()&&!plModel.isStop()&&!isView){
					saveUI+="<div id=\"bar_save\" class=\"toolbar_button\" awsui-qtip=\"保存\"><div class=\"ico_aws save\"></div></div>";	
					if(flag&&CoeProcessLevelUtil.showBpmRunButton(plModel)){
						saveUI+="<div id=\"bar_check_aws\" class=\"toolbar_button\" awsui-qtip=\"校验流程图\"><div class=\"ico_check_aws\"></div></div>";
						saveUI+="<div id=\"bar_mark\" class=\"toolbar_button\" awsui-qtip=\"在BPM运行\"><div class=\"ico_aws plug\"></div></div>";	
					}
					
				}else if(flag&&CoeProcessLevelUtil.showBpmRunButton(plModel)&&!isLock){
					saveUI+="<div id=\"bar_mark\" class=\"toolbar_button\" awsui-qtip=\"在BPM运行\"><div class=\"ico_aws plug\"></div></div>";	
				}
			}else {
				if(flag)
					saveUI+="<div id=\"bar_check_aws\" class=\"toolbar_button\" awsui-qtip=\"校验流程图\"><div class=\"ico_check_aws\"></div></div>";	
			}
		}
		//锁定
		String lockUser = plModel.getLockUser();
		if(_uc.getUID().equals(lockUser)){
			if(!plModel.isPublish() && !isView && !plModel.isStop())
			saveUI += "<div id=\"bar_unlock_process\" name='unlockpro' onclick=\"BpmnUI.lockOrLuckFun('unlockpro');return false;\" class=\"toolbar_button lockorunlock\" awsui-qtip=\"解锁文件\"><div class=\"ico_aws unlock\"></div></div>";
			
		}else{
			if(!plModel.isPublish() && !isView && !plModel.isStop())
			saveUI += "<div id=\"bar_lock_process\" class=\"toolbar_button lockorunlock\" onclick=\"BpmnUI.lockOrLuckFun('lockpro');return false;\" name='lockpro' awsui-qtip=\"锁定文件\"><div class=\"ico_aws locked\"></div></div>";
		}
		
		bpmnJs.append(baseScript.replace("$js$", "bpmn.designer.extend.events.js"));
		bpmnJs.append(baseScript.replace("$js$", "bpmn.designer.ui.js"));
		bpmnJs.append(baseScript.replace("$js$", "bpmn.designer.biz.js"));
		
		macroLibraries.put("saveUI", saveUI);
		macroLibraries.put("dock_btn_validate", "");
		macroLibraries.put("js", bpmnJs.toString());
	}
	
	//工作流界面
	protected void getCoeDesginerUI(PALRepositoryModel plModel,Map<String,Object>macroLibraries,boolean isLock,boolean isView){
		String saveUI="";
		
		if(!plModel.isApproval()&&!plModel.isPublish()&&!plModel.isStop()&&!isView){
			saveUI="<div id=\"bar_save\" class=\"toolbar_button\" awsui-qtip=\"保存\"><div class=\"ico_aws save\"></div></div>";
			
			String isSysAutoSave = SDK.getAppAPI().getProperty("_bpm.coe", "SYS_AUTOSAVE");
			if(isSysAutoSave.equals("1")){
				saveUI="";	//开启自动保存时，不在页面显示保存按钮
			}
			String lockUser = plModel.getLockUser();
			if(_uc.getUID().equals(lockUser)){
				saveUI += "<div id=\"bar_unlock_process\" name='unlockpro' onclick=\"CommonLock.lockOrLuckFun('unlockpro');return false;\" class=\"toolbar_button lockorunlock\" awsui-qtip=\"解锁文件\"><div class=\"ico_aws unlock\"></div></div>";
			}else{
				saveUI += "<div id=\"bar_lock_process\" class=\"toolbar_button lockorunlock\" onclick=\"CommonLock.lockOrLuckFun('lockpro');return false;\" name='lockpro' awsui-qtip=\"锁定文件\"><div class=\"ico_aws locked\"></div></div>";
			}
			if(isLock){
				saveUI = "";
			}
		}
		macroLibraries.put("saveUI", saveUI);
		macroLibraries.put("type", "default");
		macroLibraries.put("dock_btn_validate","");
		macroLibraries.put("processDefId","");
		macroLibraries.put("appId","");
	}
	
	protected void putCoeProterties(BaseModel model){
		JSONObject defineJson = JSONObject.parseObject(model.getDefinition());
		JSONObject coeProps = defineJson.containsKey("coeProperties")?defineJson.getJSONObject("coeProperties"):null;
		if(coeProps != null && coeProps.getBoolean("update")){
			coeProps.put("uuid", model.getUUID());
			coeProps.put("versionUuid", model.getVersionUuid());
			coeProps.put("ver", model.getVer());
			coeProps.put("fileName", ShapeUtil.replaceBlank(model.getFileName()));
			coeProps.put("update", false);
			model.setDefinition(defineJson.toString());
		}
	}
	
	/**加载设计器主页面
	 * @param uuid
	 * @return
	 */
	public String getDesignerTemplateHtml(String uuid){
		Map<String,Object>macroLibraries=new HashMap<String,Object>();
		macroLibraries.put("uuid", uuid);
		macroLibraries.put("sid", _uc.getSessionId());
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.template.htm", macroLibraries);
	}
	
	// 接收BPM运行平台传入的界面消息
	/**
	 * @param type 类型：coe表示工作流；bpmn表示BPMN图
	 * @param uuid PL或者PA文件的id
	 * @param ver 新创建模板要使用的版本来源
	 * @param messages bpm运行平台传入的消息
	 * @param teamId 协作id
	 * @param lockUser 锁定用户
	 * @return 消息格式错误时返回 -1，否则返回空串
	 */
	public String designerMessage(String type, String uuid, int ver, String messages, String teamId, String lockUser) {
		int check = JsonUtil.checkJsonArray(messages);
		String imgPath = "";
		if(check<0){
			return "-1";
		}else{
			BaseModel definModel = null;
			if(type.equals("bpmn")){
				definModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
			}else{
				definModel = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
			}
			if(definModel == null){
				if(type.equals("bpmn")){
					definModel = CoeDesignerUtil.createBPMNModel(uuid, ver);
				}else{
					definModel = CoeDesignerUtil.createModel(uuid, ver);
				}
				definModel.setCreateHistory(true);
				definModel.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}else{
				definModel.setCreateHistory(false);
			}
			
			CoeDesignerUtil.resetBaseModelOfMsgAction(definModel, messages);
			
			if(type.equals("bpmn")){
				CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn((BPMNModel)definModel);
			}else{
				CoeDesignerAPIManager.getInstance().storeDefinition(definModel);
			}
			
			Timestamp modifyDate = new Timestamp(System.currentTimeMillis());
			PALRepositoryModelImpl repositoryModel = ((PALRepositoryModelImpl)(PALRepositoryCache.getCache().get(uuid)));
			java.sql.Timestamp lastModifyDate = repositoryModel.getModifyDate();
			repositoryModel.setModifyDate(modifyDate);
			repositoryModel.setModifyUser(_uc.getUID());
			PALRepository repositoryDao = new PALRepository();
			//更新锁
			repositoryModel.setLockUser(lockUser);
			//更新保存信息
			repositoryDao.update(repositoryModel);
			//若存在协作，则发送动态
			if(teamId != null && !"".equals(teamId)){
				long time = 72*60*60*1000;
				//如果文件最近更新时间与上次更新时间间隔已经超过了72小时，则再次发动态
				if(modifyDate.getTime() - lastModifyDate.getTime()>time){
					AppAPI appAPI =  SDK.getAppAPI();
					boolean active = appAPI.isActive("com.evvalio.apps.network");
					if(active){
						String aslp = "";
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("sid", _uc.getSessionId());
						params.put("sourceAppId", "com.evvalio.apps.coe.teamwork");
						aslp = "aslp://com.evvalio.apps.network/createStream";
						SimpleDateFormat m_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						params.put("message", _uc.getUserName()+"在 "+m_format.format(modifyDate)+" 修改了流程 "+repositoryModel.getName());
						params.put("teamId", teamId);//直接给协作空间发动态
						appAPI.callASLP(appAPI.getAppContext("com.evvalio.apps.coe.teamwork"), aslp, params);
					}
				}
			}
		}
		return imgPath;
	}

	/**
	 * 同一工作流文件关联一个流程定义并创建新的模板
	 * @param uuid 工作流uuid
	 * @param processDefId 要关联的流程定义
	 * @param correlateType 关联类型
	 * @return 创建结果，成功时包含新工作流的uuid
	 */
	public String createNewCorrelateProcessVersion(String uuid, String processDefId, int correlateType){
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModelImpl lastplModel=(PALRepositoryModelImpl)CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		String newUUID = UUIDGener.getUUID();
		ProcessDefinition processDef = ((ProcessDefinition)ProcessDefCache.getInstance().getModel(processDefId));
		
		//关联模板及版本
		CoeProcessLevelCorrelateModel cModel = new CoeProcessLevelCorrelateModel();
		cModel.setWsId(lastplModel.getWsId());
		cModel.setPlId(newUUID);
		cModel.setPlVersionId(lastplModel.getVersionId());
		cModel.setPlAwsId(processDef.getId());
		cModel.setPlAwsVersionid(processDef.getVersionId());
		cModel.setCorrelateType(correlateType);
		cModel.setCorrelate(true);
		//非PAL管理用户关联BPM时，模板默认隐藏
		if(!CoeProcessLevelUtil.isPalManage()&&correlateType==1){
			cModel.setExt1("hidden");
		}
		
		try {
			new CoeProcessLevelCorrelateDao().insert(cModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String srcPath = "";
		String targetPath = "";
		String oldUUID = lastplModel.getId();
		lastplModel.setId(newUUID);
		if(correlateType == 1){
			List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(lastplModel.getVersionId());
			int maxVer = 0;
			for(PALRepositoryModel model : list){
				maxVer = model.getVersion()>maxVer?model.getVersion():maxVer;
			}
			lastplModel.setVersion(maxVer+1);
		}else{
			lastplModel.setVersion(processDef.getVersionNo());
		}
		lastplModel.setHistoryMaxVersion(String.valueOf(processDef.getHistoryMaxVersion()));
		lastplModel.setUse(false);
		srcPath = lastplModel.getFilePath();
		if(!"".equals(srcPath) && srcPath != null){
			targetPath = (srcPath).replace(uuid, lastplModel.getId());
		}
		lastplModel.setFilePath(targetPath);
		lastplModel.setPublish(false);
		lastplModel.setStop(false);
		lastplModel.setApproval(false);
		Timestamp nowTime = new Timestamp(System.currentTimeMillis());
		String uid = _uc.getUID();
		lastplModel.setCreateUser(uid);
		lastplModel.setCreateDate(nowTime);
		lastplModel.setModifyUser(uid);
		lastplModel.setModifyDate(nowTime);
		
		int store = 0;
		try {
			store = CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(lastplModel);
		} catch (Exception e) {
			e.printStackTrace();
			ro = ResponseObject.newWarnResponse("创建失败，"+e.getMessage());
			return ro.toString();
		}
		if(store == 1){
			new CoeFile().copyDefaultVersion(srcPath, uuid, targetPath, lastplModel.getId());
			//复制属性（职能属性）
			Map<String,String> mapNewUUID = new HashMap<String,String>(); 
			String define = "";
			CoeDesginerAdapter coeAdapter = new CoeDesginerAdapter(_uc);
			define = coeAdapter.readDefinition(((ProcessDefinition)ProcessDefCache.getInstance().
					getModel(processDefId)).getAppId(), processDefId).toString();
			JSONObject definition = JSONObject.parseObject(define);
			JSONObject elements = definition.getJSONObject("elements");
			for (Iterator<String> ite = elements.keySet().iterator(); ite.hasNext();) {
				String key = ite.next();
				JSONObject shape = elements.getJSONObject(key);
				String name = shape.getString("name");
				if (!"linker".equals(name) && shape.get("dataAttributes")!=null) {
					String oldIdT = shape.getString("id");
					mapNewUUID.put(oldIdT, oldIdT);
				}
			}
			String property = CoePropertyUtil.getPropertyValue(oldUUID+"_attr");
			if(!UtilString.isEmpty(property)){
				CoePropertyUtil.createProperty(newUUID+"_attr", property);
			}
			
			CoeProcessLevelUtil.copyRepositoryProperty(
					(PALRepositoryModel)PALRepositoryCache.getCache().get(oldUUID), 
					(PALRepositoryModel)PALRepositoryCache.getCache().get(newUUID), 
					mapNewUUID, _uc);
			
			ro = ResponseObject.newOkResponse("创建成功");
			JSONObject obj = new JSONObject();
			
			ro.put("newObj",obj);
			ro.put("uuid", lastplModel.getId());
		}else{
			ro = ResponseObject.newWarnResponse("创建失败");
		}
		return ro.toString();
	}

}
