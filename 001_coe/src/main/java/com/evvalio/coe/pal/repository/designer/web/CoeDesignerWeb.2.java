package com.evvalio.coe.pal.repository.designer.web;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.commons.cache.checkout.model.CheckoutModel;
import com.evvalio.bpms.commons.htmlframework.AlertWindow;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.session.SessionImpl;
import com.evvalio.bpms.server.AWSServerEngineConfiguration;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.util.PALMethodUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.realtime.manage.CoeListenCacheManager;
import com.evvalio.coe.pal.repository.designer.realtime.model.ListenClient;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.repository.web.CoeProcessLevelWeb;
import com.evvalio.coe.team.user.dao.CoeUserDaoFactory;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoeDesignerWeb extends ActionWeb {
	
	private UserContext _uc;
	
	public String getDesignerHtml(String rUUID,String processDefId,int openType,String shapeId,boolean isView,String teamId,String perms,String filePerms,String openAppType,String dockDisplay){
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		if(shapeId!=null){
			macroLibraries.put("selectedElementId",shapeId);
		}else{
			macroLibraries.put("selectedElementId","");	
		}
		macroLibraries.put("js","");
		PALRepositoryModelImpl plModel = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(rUUID);
		if(plModel == null){
			return AlertWindow.getNotFoundMessagePage("未找到文件", "该文件已被删除");
		}
		List<PALRepositoryModel> versionModes = PALRepositoryCache.getByVersionId(plModel.getVersionId());
		versionModes.sort(Comparator.comparing(PALRepositoryModel::getVersion));
		JSONArray verArray = new JSONArray();
		
		for(int v = 0;v<versionModes.size();v++){
			PALRepositoryModel model = versionModes.get(v);
			JSONObject tmp= new JSONObject();
			tmp.put("uuid", model.getId());
			tmp.put("nameVersion", model.getName()+"_V"+model.getVersion());
			verArray.add(tmp);
		}
		macroLibraries.put("verArray", JSON.toJSONString(verArray));
		
		String type="default";
		if(plModel.getMethodId() !=null && plModel.getMethodId().indexOf("bpmn")!=-1){
			type = "bpmn";
		}else{
			type = "default";
		}
		CoeProcessLevelUtil.deleteInvalidCorrelate(plModel.getId());
		boolean isCorrelateBpms = PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(plModel.getId(), true);
		if("bpmn".equals(type)){
			if(isCorrelateBpms)
				processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(plModel.getId(),true);
			else
				processDefId = "";
		}
		macroLibraries.put("isCorrelateBpms",isCorrelateBpms);
		macroLibraries.put("isMarked",false);
		//获取是否开启编辑
		String isSysAutoSave = SDK.getAppAPI().getProperty("_bpm.coe","SYS_AUTOSAVE");
		macroLibraries.put("isAutoSave",isSysAutoSave);
		//锁定用户相关
		String checkoutTip = "";
		boolean isLock = false;
		//协作编辑，直接编辑或阅读
		String lockuser = plModel.getLockUser();
		if(!UtilString.isEmpty(lockuser)){
			if(lockuser.equals(_uc.getUID())){
				setCurrentCheckoutRight(rUUID,_uc.getUID());
			}else{
				checkoutTip="<div id=\"checkoutTip\" style=\"display: block;\">"
						+ "\t<div style=\"width: 36px; float: left;\">"
						+ "<img src=\"../apps/_bpm.platform/img/model/form_designer/lock.png\"></div>"
						+ "\t<div style=\"width: 300px; float: left;\">"
						+ "已由 <b style=\"color: #FF0000;\">"+SDK.getORGAPI().getUserNames(lockuser)+"</b> 编辑该模型时锁定,"
						+ "最后一次保存日期\t\t<br/>"
						+ "<font color=\"green\" style=\"margin-left: 5px;\"><b>"+UtilDate.datetimeFormat(plModel.getModifyDate())+"</b></font>"
						+ "\t</div>"
						+ "</div>";
				//展示只读
				isView = true;
				isLock = true;
			}
		}else{
			if("0".equals(isSysAutoSave)&&!isView){
				//获取锁定用户信息
				CheckoutModel checkoutModel = getCurrentCheckoutInfo(rUUID);
				if(checkoutModel!=null){
					//判断用户是否在线
					long idel = AWSServerConf.getMainServerConnectionTimeout();
					Map<String, String> onlines = new SessionImpl().getOnline(idel);
					if(onlines.containsKey(checkoutModel.getUser())){
						if(!checkoutModel.getUser().equals(_uc.getUID())){
							//在线并且锁定人不为本人，展示只读
							isView = true;
							isLock = true;
							//在线并不是当前用户
							AppAPI api = SDK.getAppAPI();
							String checkoutRight = api.getProperty("_bpm.coe","CHECKOUTRIGHT");
							if("1".equals(checkoutRight)){
								checkoutTip="<div id=\"checkoutTip\" style=\"display: block;\">"
										+ "\t<div style=\"width: 36px; float: left;\">"
										+ "<img src=\"../apps/_bpm.platform/img/model/form_designer/lock.png\"></div>"
										+ "\t<div style=\"width: 300px; float: left;\">"
										+ "已由 <b style=\"color: #FF0000;\">"+SDK.getORGAPI().getUserNames(checkoutModel.getUser())+"</b> 编辑该模型时锁定,"
										+ "最后一次保存日期\t\t<br/>"
										+ "<font color=\"green\" style=\"margin-left: 5px;\"><b>"+UtilDate.datetimeFormat(plModel.getModifyDate())+"</b></font>"
										+ ",点击此处<a style=\"text-decoration: none;\" href=\"#\" onclick=\"getCheckoutRight();return false;\">强行获取编辑权</a>"
										+ "\t</div>"
										+ "</div>";
							}else{
								checkoutTip="<div id=\"checkoutTip\" style=\"display: block;\">"
										+ "\t<div style=\"width: 36px; float: left;\">"
										+ "<img src=\"../apps/_bpm.platform/img/model/form_designer/lock.png\"></div>"
										+ "\t<div style=\"width: 297px; float: left;\">"
										+ "已由 <b style=\"color: #FF0000;\">"+SDK.getORGAPI().getUserNames(checkoutModel.getUser())+"</b> 编辑该模型时锁定,"
										+ "最后一次保存日期\t\t<br/>"
										+ "<font color=\"green\" style=\"margin-left: 5px;\"><b>"+UtilDate.datetimeFormat(plModel.getModifyDate())+"</b></font>"
										+ "\t</div>"
										+ "</div>";
							}
						}else if(checkoutModel.getUser().equals(_uc.getUID())){
							UserContext wContext = UserContext.fromUID(checkoutModel.getUser());//wContext使用过的登录账号的用户上下文
							CoeDesignerWeb cdw = new CoeDesignerWeb(wContext);
							cdw.releaseCheckoutRight(rUUID);
							setCurrentCheckoutRight(rUUID,_uc.getUID());
						}
					}else{
						setCurrentCheckoutRight(rUUID,_uc.getUID());
					}
				}else{
					setCurrentCheckoutRight(rUUID,_uc.getUID());
				}
			}
		}
		int state = 0;
		String appId = "";
		if(isCorrelateBpms){
			//关联bpm应用
			ProcessDefinition definition = (ProcessDefinition) ProcessDefCache.getInstance().get(processDefId);
			if(definition!=null){
				if(definition.getVersionStatus()==1 || definition.getVersionStatus()==-1){
					isView = true;
				}
				state = definition.getVersionStatus();
				appId = definition.getAppId();
				if(CoeProcessLevelUtil.isPalManage()){
					CoeProcessLevelCorrelateModel correlateModel = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache().get(plModel.getId());
					if(correlateModel!=null && !"show".equals(correlateModel.getExt1()) && correlateModel.getCorrelateType()==1){
						state = 2;
					}
				}
			}
		}
		
		
		List<String> defaultAttrSort  = null;
		if("bpmn".equals(type)){
			//bpmn字面量
			getBpmnDesginerUI(plModel,macroLibraries,isView,isLock);
			defaultAttrSort = getBpmnParams(plModel, processDefId, macroLibraries);
			macroLibraries.put("isMarked",CoeProcessLevelUtil.hasMarked(plModel.getId()));//是否有被标记的图形
		}else{
			getCoeDesginerUI(plModel,macroLibraries,isLock,isView);
			//默认字面量
			defaultAttrSort=getCoeParams(plModel,macroLibraries);
		}
		//整理事务等级(引擎配置)
		macroLibraries.put("BPMNSupport", AWSServerEngineConfiguration.getEngineBPMNSupport());
		macroLibraries.put("BPMNLevel0", AWSServerEngineConfiguration.getEngineBPMNLevel0());
		macroLibraries.put("BPMNLevel1", AWSServerEngineConfiguration.getEngineBPMNLevel1());
		macroLibraries.put("BPMNLevel2", AWSServerEngineConfiguration.getEngineBPMNLevel2());
		//添加用户头像
		String userUrl = SDK.getPortalAPI().getUserPhoto(_uc, _uc.getUID());
		getMoreSharpe(plModel.getMethodId(),plModel.getId(),macroLibraries);
		macroLibraries.put("ver", 0);
		macroLibraries.put("methodId",plModel.getMethodId());
		macroLibraries.put("sid",_uc.getSessionId());//获取Session值，用于再次取登录用户信息
		macroLibraries.put("wsId",plModel.getWsId());
		macroLibraries.put("uuid", rUUID);
		macroLibraries.put("parentChartId", plModel.getParentId());
		macroLibraries.put("uid",_uc.getUID());
		macroLibraries.put("userUrl", userUrl);
		macroLibraries.put("userName", _uc.getUserModel().getUserName());
		macroLibraries.put("schema", this.getSchema(plModel.getId(),plModel.getMethodId(),PALMethodUtil.getCustom(plModel.getMethodId(),plModel.getId())));//取图元定义schema
		//整理基本
		macroLibraries.put("sessionId",_uc.getSessionId());
		macroLibraries.put("fileName",ShapeUtil.replaceBlank(plModel.getName()));
		macroLibraries.put("openType",openType);
		macroLibraries.put("teamId",teamId);
		macroLibraries.put("perms",perms);
		macroLibraries.put("filePerms",filePerms);
		//模型属性
		macroLibraries.put("isPublish",plModel.isPublish());
		macroLibraries.put("isStop",plModel.isStop());
		macroLibraries.put("isApproval",plModel.isApproval());
		macroLibraries.put("ext1",plModel.getExt1());
		macroLibraries.put("ext2",plModel.getExt2());
		macroLibraries.put("ext3",plModel.getExt3());
		macroLibraries.put("ext4",plModel.getExt4());
		macroLibraries.put("isPalManage",CoeProcessLevelUtil.isPalManage());
		//是否是管理员
		CoeUserModel userModel = (CoeUserModel) CoeUserDaoFactory.createUser().getInstanceByUserId(_uc.getUID());
		boolean isAdmin = userModel==null?false:(userModel.getIsAdmin()==1?true:false);
		macroLibraries.put("isAdmin", isAdmin);
		//系统开启更多属性权限验证
		String moreAttrRight = SDK.getAppAPI().getProperty("_bpm.coe","MOREATTR_RIGHT");
		if("0".equals(moreAttrRight)){//若为否的话判断是否是管理员
			if(isAdmin)//为管理员
				macroLibraries.put("moreAttrRight", true);
			else 
				macroLibraries.put("moreAttrRight", false);
		}else{//若为是全部开通
			macroLibraries.put("moreAttrRight", true);
		}
		macroLibraries.put("checkoutTip", checkoutTip);
		//已发布、停用、审批中不要出现锁定提示信息条
		if(plModel.isPublish()||plModel.isStop()||plModel.isApproval()){
			macroLibraries.put("checkoutTip", "");
		}
		macroLibraries.put("isView",isView);
		AppAPI appApi = SDK.getAppAPI();
		String isCustomDefine = appApi.getProperty("_bpm.coe","CUSTOM_DEFINE_SCHEMA");
		macroLibraries.put("isCustomDefine",isCustomDefine);
		macroLibraries.put("openAppType",(openAppType==null||"".equals(openAppType))?"0":openAppType);
		//判定是否可编辑
		if(plModel.isPublish()||isView||plModel.isStop()||plModel.isApproval()){
			macroLibraries.put("editable","0");
		}else{
			macroLibraries.put("editable","1");
		}
		//已发布、停用或审批中的文件，浏览数+1
		if(plModel.isPublish()||plModel.isStop()||plModel.isApproval()){
			long viewCount = plModel.getViewCount();
			plModel.setViewCount(viewCount+1);
			//更新数据浏览数
			PALRepository dao = new PALRepository();
			dao.update(plModel);	
		}
		//取默认值,
		getDesginerDefaultParams(macroLibraries);//初始化默认值
		
		if(!plModel.isPublish()&&!isView&&!plModel.isStop()&&!plModel.isApproval()){
			//在线用户
			CoeListenCacheManager manager = CoeListenCacheManager.getInstance();
			Map<String,ListenClient> listenClients = manager.getCollaborationUsers(rUUID);
			StringBuilder userPhoto = new StringBuilder("");
			int userNum = 1;
			if(listenClients!=null){
				for(ListenClient listenClient:listenClients.values()){
					if(!_uc.getUID().equals(listenClient.getUserId())){
						userPhoto.append("<img id='chat_user_"+listenClient.getUserId()+"' style='margin-left:10px;' src='"+SDK.getPortalAPI().getUserPhoto(_uc, listenClient.getUserId())+"' awsui-qtip='"+listenClient.getName()+"' title_pos='top' userNum='"+listenClient.getUserNum()+"'/>");
					}else{
						userNum += listenClient.getUserNum();
					}
				}
			}
			macroLibraries.put("usersPhoto",userPhoto.toString());
			macroLibraries.put("userNum", userNum);
		}else{
			macroLibraries.put("usersPhoto","");
			macroLibraries.put("userNum","");
		}
		
		//是否开启复制tab
		DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		Map<String,Map<String,Object>> shapeMap = relationShapeCache.getShapemap();
		boolean isExistCopy = false;
		if(shapeMap.get(_uc.getUID())!=null){
			isExistCopy = true;
		}
		boolean isAppearCopy = true;
		if(shapeMap.get(_uc.getUID())!=null&&shapeMap.get(_uc.getUID()).get("shapeCopyContent")!=null){
			isAppearCopy = false;
		}
		macroLibraries.put("isExistCopy",isExistCopy);
		macroLibraries.put("isAppearCopy",isAppearCopy);
		//模型图标,只读、停用、发布、审批中不加载图标图片
		if(!plModel.isPublish()&&!isView&&!plModel.isStop()&&!plModel.isApproval()){
			String p = plModel.getFilePath();
			String diagram = "../apps/_bpm.coe/img/method/default.png";
			if(isCorrelateBpms){
				diagram = "data:image/png;base64,"+BPMNIO.getBPMNImage(appId, processDefId);
			}else if(!"".equals(p)){
				UtilFile utilFile = new UtilFile(p+"/"+plModel.getId()+".png");
				if(utilFile.exists()){
					byte[] base64Bytes = Base64.encode(utilFile.readBytes());
					try {
						diagram = "data:image/png;base64,"+ new String(base64Bytes, "UTF-8"); 
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			macroLibraries.put("diagram",diagram);
		}else{
			macroLibraries.put("diagram","");
		}
		macroLibraries.put("state",state);
		macroLibraries.put("attributeView","");
		macroLibraries.put("messageView","");
		macroLibraries.put("printView","");
		macroLibraries.put("publishView","");
		if(dockDisplay!=null&&!"".equals(dockDisplay)){
			//是否需要开放某些功能
			JSONObject dockDisplayJson = JSONObject.parseObject(dockDisplay);
			Iterator<String> keys = dockDisplayJson.keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				boolean isDockView = "attributeView".equals(key)||"messageView".equals(key)||"printView".equals(key)||"publishView".equals(key);
				if(isDockView||!macroLibraries.containsKey(key)){
					macroLibraries.put(key, dockDisplayJson.get(key));
				}
			}
		}
		//判断风险识别功能是否安装和激活
		String riskStyle = "display:none;";
		if( (SDK.getAppAPI().isInstalled("com.evvalio.apps.coe.pal.risk"))&&(SDK.getAppAPI().isActive("com.evvalio.apps.coe.pal.risk") ))
				riskStyle ="";
		if(plModel.getMethodId().equals("process.epc") || plModel.getMethodId().equals("process.bpmn2") || plModel.getMethodId().equals("process.flowchart")){
			riskStyle = UtilString.isEmpty(riskStyle)? "":"display:none;";
		}else{
			riskStyle = "display:none;";
		}
		macroLibraries.put("riskStyle", riskStyle);
		String processOnIsInstall = "false";
		if(SDK.getAppAPI().isInstalled("com.evvalio.apps.coe.pal.processon"))
			processOnIsInstall="true";
		String processOnIsActive="false";
		if(SDK.getAppAPI().isActive("com.evvalio.apps.coe.pal.processon"))
			processOnIsActive = "true";
		macroLibraries.put("processOnIsInstall",processOnIsInstall);
		macroLibraries.put("processOnIsActive",processOnIsActive);
		//关联的基准
		JSONObject relationShapeIds = new JSONObject();
		//关联的基准的值
		JSONObject relationShapeModels = new JSONObject();
		List<Map<String,Object>> elements = CoeDesignerUtil.getShapeMessageJson(plModel.getId());
		if(elements !=null && elements.size()>0){
			for (Map<String, Object> element : elements) {
				String elementId = element.containsKey("id")? element.get("id").toString():"";
				if(!UtilString.isEmpty(elementId)){
					Iterator<DesignerShapeRelationModel> modelIterator = DesignerShapeRelationCache.getByShapeId(plModel.getId(), elementId);
					if(modelIterator!=null){
						while(modelIterator.hasNext()){
							DesignerShapeRelationModel shapeRelationModel = modelIterator.next();
							//模型是否存在
							PALRepositoryModel relationPalModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(shapeRelationModel.getRelationFileId());
							if(relationPalModel!=null){
								relationShapeIds.put(shapeRelationModel.getRelationShapeId(), shapeRelationModel);
								relationShapeModels.put(shapeRelationModel.getShapeId()+"_"+shapeRelationModel.getAttrId(), shapeRelationModel.getRelationShapeText());
							}
						}
					}
				}
			}
		}
		macroLibraries.put("relationShapes",relationShapeIds);
		macroLibraries.put("relationShapeModels",relationShapeModels);
		//更多属性是否有排序
		CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
		if(!(manager.isSetSort&&manager.isSort)){
			//取更多属性排序
			CoeProcessLevelWeb processLevelWeb = new CoeProcessLevelWeb(_uc);
			defaultAttrSort = processLevelWeb.getMoreAttr(plModel.getId());
		}
		if(defaultAttrSort!=null && defaultAttrSort.size()>0){
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i<defaultAttrSort.size();i++){
				if(i==defaultAttrSort.size()-1)
					sb.append(defaultAttrSort.get(i));
				else
					sb.append(defaultAttrSort.get(i)+"|");
			}
			macroLibraries.put("defaultAttrSort",sb.toString());
		}else{
			macroLibraries.put("defaultAttrSort","");
		}
		
		//是否开启模型图片导入入口
		macroLibraries.put("importShapeStyle","display:none");
		if("control.policy".equals(plModel.getMethodId())||"data.form".equals(plModel.getMethodId()))
			macroLibraries.put("importShapeStyle","display:block");
		//流程输出是否开启，在线文档与流程输出应用均已激活
		if("process".equals(plModel.getMethodCategory())){
			if("process.evc".equals(plModel.getMethodId())){
				macroLibraries.put("processOutput",false);
			}else{
				boolean addons = SDK.getAppAPI().isActive("com.evvalio.apps.addons.onlinedoc");
				boolean processOutputActive = SDK.getAppAPI().isActive("com.evvalio.apps.coe.pal.output.pr");
				if(addons&&processOutputActive){
					macroLibraries.put("processOutput",true);
				}else{
					macroLibraries.put("processOutput",false);
				}
			}
		}else{
			macroLibraries.put("processOutput",false);
		}
		//只读模式返回阅读页面
		if(plModel.isPublish()||isView||plModel.isStop()||plModel.isApproval()){
			return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.view.html", macroLibraries); 
		}
		
		macroLibraries.put("BPMInstanceName", SDK.getConfAPI().getInstanceName());
		macroLibraries.put("isCollaborationSwitch",SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe", "isCollaborationSwitch",false));
		macroLibraries.put("sameNameCheck",SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe", "SAME_NAME_CHECK",false));
		
		String processlinkAppId = "com.evvalio.apps.coe.pal.processlink";
		String processlink_ete_js = "";
		String processlink_ete_analysis = "";
		if ("process".equals(plModel.getMethodCategory()) && SDK.getAppAPI().isInstalled(processlinkAppId) && SDK.getAppAPI().isActive(processlinkAppId)) {
			processlink_ete_js = "<script type='text/javascript' charset='UTF-8' src='../apps/com.evvalio.apps.coe.pal.processlink/js/designer.processlink.ete.js'></script>";
			processlink_ete_js+= "<link href='../apps/com.evvalio.apps.coe.pal.processlink/css/designer.processlink.ete.css' type='text/css' rel='stylesheet' />";
			processlink_ete_js+= "<link href=\"../commons/js/jquery/scripts/ui/slider/css/green/green.css\" type='text/css' rel='stylesheet' />";
			processlink_ete_js+= "<script src=\"../commons/js/jquery/scripts/ui/slider/js/range.js\"></script>";
			processlink_ete_js+= "<script src=\"../commons/js/jquery/scripts/ui/slider/js/timer.js\"></script>";
			processlink_ete_js+= "<script src=\"../commons/js/jquery/scripts/ui/slider/js/slider.js\"></script>";
			processlink_ete_analysis = "<div id=\"dock_btn_eteanalysis\" class=\"toolbar_button\"  onclick=\"var f = $('#eteCascadeAnalysisForm');f.find(':input[name=uuid]').val(ruuid);f.submit();\">"
					+ "<div class=\"ico\" awsui-qtip=\"串联分析\">"
					+ "<i class=\"awsui-iconfont\" style=\"font-size:20px; color:black;\">&#xec57;</i>"
					+ "</div>"
					+ "</div>";
		}
		macroLibraries.put("processlink_ete_js", processlink_ete_js);
		macroLibraries.put("processlink_ete_analysis", processlink_ete_analysis);
		//批处理标签
		getPalBatchTag(plModel,macroLibraries);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.htm", macroLibraries);
	}
	
}
