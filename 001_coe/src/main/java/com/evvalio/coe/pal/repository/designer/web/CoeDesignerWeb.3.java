package com.evvalio.coe.pal.repository.designer.web;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.designer.DesignerFileUtil;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.bpmn.modeler.io.helper.BPMNFile;
import com.evvalio.bpms.bpmn.modeler.io.in.BpmnToJson;
import com.evvalio.bpms.bpmn.modeler.model.Definitions;
import com.evvalio.bpms.bpmn.modeler.util.BPMNErrorUtil;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodLinkerModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.method.util.PALMethodUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.adapter.CoeDesginerAdapter;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.exception.BPMNDefException;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CoeDesignerWeb extends ActionWeb {
	private UserContext _uc;

	/**
	 * 获取流程管理详情批量tag
	 * @param plModel
	 * @param macroLibraries
	 */
	public void getPalBatchTag(PALRepositoryModel plModel , Map<String, Object> macroLibraries) {
		String batchDlg = "";
		String batchJs = "";
		boolean installBatch = false;
		String appId ="com.evvalio.apps.coe.pal.batch";
		
		// The batch parts are added only for "process" models whose batch app is both installed
		// and active.
		if("process".equals(plModel.getMethodCategory()) && SDK.getAppAPI().isInstalled(appId) && SDK.getAppAPI().isActive(appId)) {
			batchDlg = HtmlPageTemplate.merge(appId, "batch.dialog.htm", null);
			Map<String, Object> jsMap = new HashMap<String, Object>();
			jsMap.put("appId", appId);
			batchJs = HtmlPageTemplate.merge(appId, "batch.link.htm", jsMap);
			installBatch = true;
		}
		// The three keys are always put, empty or false when the app is missing, so the template
		// can use them without checks.
		macroLibraries.put("batch-dlg", batchDlg);
		macroLibraries.put("batch-js", batchJs);
		macroLibraries.put("installBatch", installBatch);
	}
	
	/**
	 * 获取形状清单
	 * 
	 * @param defaultMethodId
	 *            方法uuid
	 * @param plId
	 *            流程uuid
	 * @return
	 */
	protected String getMoreSharpe(String defaultMethodId, String plId , Map<String, Object> macroLibraries) {
		StringBuffer div = new StringBuffer();
		// The import button is hidden when the method has no import support.
		if (!PALMethodUtil.haveImport(defaultMethodId)){
			macroLibraries.put("btnShapeStyle","display:none;");
		}else {
			macroLibraries.put("btnShapeStyle","");
		}
		macroLibraries.put("liStr", PALMethodUtil.getShapeDialog(defaultMethodId,PALMethodUtil.getCustom(defaultMethodId, plId)));
		// The buffer is never written, so an empty string is always returned; the result goes
		// through macroLibraries.
		return div.toString();
	}
	
	/**
	* 打印pal流程
	* @return
	*/
	public String toPalRepositoryPrint(String id) {
		PALRepositoryModel plModel = (PALRepositoryModel) PALRepositoryCache
				.getCache().get(id);
		if (plModel == null) {
			return SDK.getPortalAPI().getMessagePageOfError("流程未定义",
					"id：" + id);
		}
		boolean isCorrelateBpms = PALRepositoryQueryAPIManager.getInstance()
				.isCorrelateBpms(id, true);
		Map<String, Object> macroLibraries = new HashMap<>();
		String appId = "";
		// This default picture stays when the process is not linked to the engine and has no file
		// path, or when the png does not exist.
		String diagram = "../apps/_bpm.coe/img/method/default.png";
		String heightStyle = "";
		String palTitle = "";
		String version = "";
		String processDefId = "";
		String p = plModel.getFilePath();
		if (isCorrelateBpms) {
			processDefId = PALRepositoryQueryAPIManager.getInstance()
					.queryBpmsProcessDefIdByPalId(id, true);
			// For a linked process the image comes from the engine definition, not from the PAL
			// file.
			appId = ((ProcessDefinition) ProcessDefCache.getInstance().get(processDefId)).getAppId();
			diagram = "data:image/png;base64,"
					+ BPMNIO.getBPMNImage(appId, processDefId);
		} else if (p != null && !"".equals(p)) {
			// The image check runs before the existence test, and the file read is
			// "<filePath>/<id>.png".
			PALRepositoryQueryAPIManager.getInstance().checkImage(
					plModel.getId(), true, false);
			// 读文件属性
			UtilFile utilFile = new UtilFile(p + "/"
					+ plModel.getId() + ".png");
			if (utilFile.exists()) {
				// 根据高度设置样式
				try {
					BufferedImage sourceImg = ImageIO.read(utilFile);
					if (sourceImg != null) {
						int height = sourceImg.getHeight();
						// Only heights strictly between 600 and 1000 px are capped: 800 gets
						// "height: 600px;", while 1200 or 500 get no style.
						if (height > 600 && height < 1000) {
							heightStyle = "height: 600px;";
						}
					} else {
						heightStyle = "height: 600px;";
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The file bytes are Base64 encoded and embedded as a data URI, so the page needs
				// no separate image request.
				byte[] base64Bytes = Base64.encode(utilFile.readBytes());
				try {
					diagram = "data:image/png;base64,"
							+ new String(base64Bytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		palTitle = plModel.getName();
		version = "V" + plModel.getVersion();
		macroLibraries.put("diagram", diagram);
		macroLibraries.put("heightStyle", heightStyle);
		macroLibraries.put("palTitle", palTitle);
		macroLibraries.put("version", version);
		macroLibraries.put("sid", _uc.getSessionId());
		return HtmlPageTemplate.merge("_bpm.coe",
				"pal.pl.repository.designer.print.html", macroLibraries);
		
	}
	/**
	 * 获取aws下的流程定义描述
	 * 
	 * @param appId
	 * @param processDefId
	 * @param verNo
	 * @return
	 */
	protected String getDefineOfAws(String appId, String processDefId,
			int verNo) {
		String data = "";
		if (processDefId.length() > 0) {
			BPMNFile bpmnFile = BPMNFile.getInstance(appId, processDefId);
			Definitions definitions = null;
			try {
				// A parse failure is returned as error JSON instead of being thrown, so the caller
				// gets a string either way.
				definitions = bpmnFile.parseBPMN(null, verNo);
			} catch (BPMNDefException e) {
				return BPMNErrorUtil.getErrorJSON(e);
			} catch (Exception e) {
				return BPMNErrorUtil.getErrorJSON(e);
			}
			data = new BpmnToJson().getJsonString(definitions);
		}
		JSONObject define = JSONObject.parseObject(data);
		return define.toString();
	}
	
	/**
	 * 收集所有建模方法的连线关系
	 * @param model
	 * @param macroLibraries
	 */
	protected void getLinker(BaseModel model,Map<String, Object> macroLibraries){
		List<String> methodList = PALMethodCache.getPALMethodList();
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		// Linkers of all modelling methods are gathered into one flat list, so the designer knows
		// every allowed connection.
		for (String methodTemp : methodList) {
			List<PALMethodModel> methodIdList = PALMethodCache.getPALMethodModelListByMethod(methodTemp);
			for (PALMethodModel methodObj : methodIdList) {
				List<PALMethodLinkerModel> linker = methodObj.getLinker();
				for (PALMethodLinkerModel method : linker) {
					Map<String, Object> m = new HashMap<String, Object>();
					m.put("methodId", method.getMethodId());
					m.put("conceptCode", method.getConceptCode());
					m.put("fromShapeId", method.getFromShapeId());
					m.put("toShapeId", method.getToShapeId());
					m.put("outcomingName", method.getOutcomingName());
					m.put("incomingName", method.getIncomingName());
					list.add(m);
				}
			}
		}
		// The list is serialised and parsed again so the template gets a fastjson JSONArray.
		JSONArray linkerRelationshipJsonArray = JSONArray.parseArray(JSON.toJSONString(list));
		macroLibraries.put("linkerRelationship",linkerRelationshipJsonArray);
	}
	
	/**
	 * 设置设计器中BPMN类型与形状名称的对应关系
	 * @param macroLibraries
	 */
	protected void getDesginerDefaultParams(Map<String, Object> macroLibraries) {
		macroLibraries.put("BPMN_TYPE_START_EVENT",
				"startEvent");
		macroLibraries
				.put("AWS_ELEMENT_START_EVENT_MESSAGE_EVENT_DEFINITION",
						"messageStartEvent");
		macroLibraries
				.put("AWS_ELEMENT_START_EVENT_TIMER_EVENT_DEFINITION",
						"timerStartEvent");
		macroLibraries.put(
				"AWS_ELEMENT_START_EVENT_SIGNAL_EVENT_DEFINITION",
				"signalStartEvent");
		macroLibraries.put("BPMN_TYPE_END_EVENT",
				"endEvent");
		macroLibraries.put(
				"AWS_ELEMENT_END_EVENT_TERMINATE_EVENT_DEFINITION",
				"terminateEndEvent");
		macroLibraries
				.put("AWS_ELEMENT_END_EVENT_MESSAGE_EVENT_DEFINITION",
						"messageEndEvent");
		macroLibraries.put(
				"AWS_ELEMENT_END_EVENT_SIGNAL_EVENT_DEFINITION",
				"signalEndEvent");
		macroLibraries.put(
				"AWS_ELEMENT_END_EVENT_ERROR_EVENT_DEFINITION",
				"errorEndEvent");
		macroLibraries.put("BPMN_TYPE_SEQUENCE_FLOW",
				"linker");
		macroLibraries.put("BPMN_TYPE_TASK",
				"task");

		macroLibraries.put("BPMN_TYPE_USER_TASK",
				"userTask");
		macroLibraries.put("BPMN_TYPE_SERVICE_TASK",
				"serviceTask");
		macroLibraries.put("BPMN_TYPE_SCRIPT_TASK",
				"scriptTask");
		macroLibraries.put("BPMN_TYPE_MANUAL_TASK",
				"manualTask");
		macroLibraries.put("BPMN_TYPE_BUSINESSRULE_TASK",
				"businessRuleTask");
		macroLibraries.put("BPMN_TYPE_SEND_TASK",
				"sendTask");
		macroLibraries.put("BPMN_TYPE_RECEIVE_TASK",
				"receiveTask");
		macroLibraries.put("BPMN_TYPE_GATEWAY",
				"gateway");
		macroLibraries.put("BPMN_TYPE_EVENTBASED_GATEWAY",
				"eventBasedGateway");
		macroLibraries.put("BPMN_TYPE_COMPLEX_GATEWAY",
				"complexGateway");
		macroLibraries.put("BPMN_TYPE_INTERMEDIATE_CATCH_EVENT",
				"intermediateCatchEvent");
		macroLibraries
				.put("AWS_ELEMENT_INTERMEDIATE_CATCH_EVENT_TIMER_EVENT_DEFINITION",
						"timerIntermediateCatchEvent");
		macroLibraries
				.put("AWS_ELEMENT_INTERMEDIATE_CATCH_EVENT_MESSAGE_EVENT_DEFINITION",
						"messageIntermediateCatchEvent");
		macroLibraries
				.put("AWS_ELEMENT_INTERMEDIATE_CATCH_EVENT_SIGNAL_EVENT_DEFINITION",
						"signalIntermediateCatchEvent");
		macroLibraries.put("BPMN_TYPE_INTERMEDIATE_THROW_EVENT",
				"intermediateThrowingEvent");
		macroLibraries
				.put("AWS_ELEMENT_INTERMEDIATE_THROW_EVENT_MESSAGE_EVENT_DEFINITION",
						"messageIntermediateThrowingEvent");
		macroLibraries
				.put("AWS_ELEMENT_INTERMEDIATE_THROW_EVENT_SIGNAL_EVENT_DEFINITION",
						"signalIntermediateThrowingEvent");

		// The boundary event type and its variants keep the spelling "Interrputing" because it has
		// to match the designer's shape names exactly.
		macroLibraries.put("BPMN_TYPE_BOUNDARY_EVENT",
				"boundaryInterrputingEvent");
		macroLibraries
				.put("AWS_ELEMENT_BOUNDARY_EVENT_COMPENSATION_EVENT_DEFINITION",
						"compensateBoundaryInterrputingEvent");
		macroLibraries
				.put("AWS_ELEMENT_BOUNDARY_EVENT_ERROR_EVENT_DEFINITION",
						"errorBoundaryInterrputingEvent");
		macroLibraries
				.put("AWS_ELEMENT_BOUNDARY_EVENT_MESSAGE_EVENT_DEFINITION",
						"messageBoundaryInterrputingEvent");
		macroLibraries.put("BPMN_TYPE_PARALLEL_GATEWAY",
				"parallelGateway");
		macroLibraries.put("BPMN_TYPE_INCLUSIVE_GATEWAY",
				"inclusiveGateway");
		macroLibraries.put("BPMN_TYPE_EXCLUSIVE_GATEWAY",
				"exclusiveGateway");
		macroLibraries.put("BPMN_TYPE_CALL_ACTIVITY_CALLING_PROCESS",
				"callActivityCallingProcess");
		macroLibraries.put("BPMN_TYPE_SUB_PROCESS",
				"subProcess");
		macroLibraries.put("BPMN_TYPE_TEXT_ANNOTATION",
				"textAnnotation");
		macroLibraries.put("BPMN_TYPE_HORIZONTAL_POOL",
				"horizontalPool");
		macroLibraries.put("BPMN_TYPE_VERTICAL_POOL",
				"verticalPool");
		macroLibraries.put("BPMN_TYPE_HORIZONTAL_LANE",
				"horizontalLane");
		macroLibraries.put("BPMN_TYPE_VERTICAL_LANE",
				"verticalLane");

		macroLibraries
				.put("AWS_ELEMENT_BOUNDARY_EVENT_SIGNAL_EVENT_DEFINITION",
						"signalBoundaryInterrputingEvent");
		macroLibraries
				.put("AWS_ELEMENT_BOUNDARY_EVENT_TIMER_EVENT_DEFINITION",
						"timerBoundaryInterrputingEvent");
		// COMPENSATE and COMPENSATION boundary keys both map to the same shape name, so either
		// spelling resolves.
		macroLibraries
				.put("AWS_ELEMENT_BOUNDARY_EVENT_COMPENSATE_EVENT_DEFINITION",
						"compensateBoundaryInterrputingEvent");
		macroLibraries
				.put("AWS_ELEMENT_END_EVENT_COMPENSATE_EVENT_DEFINITION",
						"compensateEndEvent");
		macroLibraries
				.put("AWS_ELEMENT_INTERMEDIATE_THROW_EVENT_COMPENSATE_EVENT_DEFINITION",
						"compensateIntermediateThrowingEvent");
	}
	/**
	 * 获取coe相关参数
	 * @param plModel
	 * @param macroLibraries
	 */
	protected List<String> getCoeParams(PALRepositoryModel plModel,Map<String, Object> macroLibraries){
		String uuid = plModel.getId();
		String versionUuid = plModel.getVersionId();
		String fileName = ShapeUtil.replaceBlank(plModel.getName());
		String wsid = plModel.getWsId();
		String methodId = plModel.getMethodId();
		// Version 0 is always requested; a blank model is created when none is stored, so the
		// steps below always have a definition.
		BaseModel model = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
		if (model == null) {
			model = CoeDesignerUtil.createModel(uuid, 0);
		}
		CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
		String define = model.getDefinition();
		JSONObject object = manager.getCoeDefinitionAndSort(define,wsid,methodId);
		// The sorted define replaces the model's definition before the shape config pass reads it
		// back from the model.
		model.setDefinition(object.getString("define"));
		
		List<String> sortList = (List<String>) object.get("sort");
		JSONObject obj = manager.getCoeProcessShapeConfig(model.getDefinition(),wsid,methodId,uuid);
		
		model.setDefinition(obj.getString("define"));
		model.setFileName(fileName);
		putCoeProterties(model);
		macroLibraries.put("charId", uuid);
		macroLibraries.put("versionUuid", versionUuid);
		// Both this path and the BPMN path always send ver 0.
		macroLibraries.put("ver", 0);
		macroLibraries.put("fileName", fileName);
		macroLibraries.put("versionNum", VersionUtil.showVer(plModel.getVersion()));
		// The BPMN-only keys are put as empty strings so the template gets the same keys as on the
		// BPMN path.
		macroLibraries.put("appId","");
		macroLibraries.put("processDefId","");
		macroLibraries.put("processVersion","");
		macroLibraries.put("processDefVersionId","");
		macroLibraries.put("processName","");
		macroLibraries.put("processGroupName","");
		macroLibraries.put("categoryName","");
		macroLibraries.put("define",model.getDefinition());
		macroLibraries.put("isRunning","");
		macroLibraries.put("type","default");
		getLinker(model,macroLibraries);
		return sortList;
	}
	
	/**
	 * 设置流程的签出信息
	 * @param appId
	 * @param processDefId
	 * @param macroLibraries
	 */
	private void setCheckoutHashMap(String appId,String processDefId,Map<String, Object> macroLibraries){
		// An empty id returns before any checkout key is written, so the template sees none of
		// them.
		if("".equals(processDefId)) {
			return;
		}
		macroLibraries.put("checkoutstate", "CHECKOUT");
		macroLibraries.put("checkoutuser", DesignerFileUtil.getCheckOutUser(appId, processDefId));
		// The checkout user is fetched a second time here to resolve the display name.
		macroLibraries.put("checkoutusername", getUserName(DesignerFileUtil.getCheckOutUser(appId, processDefId)));
		macroLibraries.put("checkouttime", UtilDate.getAliasDatetime(DesignerFileUtil.getCheckOutTime(appId, processDefId)));
		macroLibraries.put("checkoutip", DesignerFileUtil.getCheckOutIP(appId, processDefId));
		macroLibraries.put("user", getContext().getUID());
		UserModel model=UserCache.getModel(getContext().getUID());
		macroLibraries.put("currentUserName", model.getUserName());	
	}
	/**
	 * 获取bpmn相关参数
	 * @param plModel
	 * @param processDefId
	 * @param macroLibraries
	 */
	protected List<String> getBpmnParams(PALRepositoryModel plModel,String processDefId,Map<String, Object> macroLibraries){
		String uuid = plModel.getId();
		String versionUuid = "";
		String fileName = "";
		String wsid = plModel.getWsId();
		String methodId = plModel.getMethodId();
		String appId = "";
		String processDefVersionId = "";
		int processVersion = 0;
		String processName = "";
		String processGroupName = "";
		String categoryName = "";
		int versionStatus = 0;
		String isRunning = "";
		String define = "";
		ProcessDefinition processModel = null;
		BPMNModel model = CoeDesignerUtil.createBPMNModel(uuid, 0);
		if (!UtilString.isEmpty(processDefId)) {
			// processDefId不为空
			processModel = (ProcessDefinition) ProcessDefCache.getInstance().getModel(processDefId);
			// The id is set but not in the engine cache, so the stored BPMN definition is used, or
			// the template for this uuid when none is stored.
			if (processModel == null) {//bpmn
				model=CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
				if(model==null){
					define=CoeDesignerUtil.getTemplateOfDefine(uuid);	 
				}else{
					define=model.getDefinition();
				}
			}else {//aws
				CoeDesginerAdapter coeAdapter = new CoeDesginerAdapter(_uc);
	      		// appId is assigned inside the argument list, so it already holds the process's
	      		// app id when readDefinition runs and in everything after it.
	      		define = coeAdapter.readDefinition(appId = processModel.getAppId(), processDefId).toString();
	      		JSONObject defineObj = null;
	      		try {
	      			defineObj = JSONObject.parseObject(define);
					JSONObject eleObj = defineObj.getJSONObject("elements");
					Iterator<Map.Entry<String, Object>> eleIt = eleObj.entrySet().iterator();
					while(eleIt.hasNext()) {
						Map.Entry<String, Object> entry = eleIt.next();
						JSONObject entryVal = (JSONObject)entry.getValue();
						// Linker elements keep their data unchanged; every other element gets a
						// "title" looked up from its shape name.
						if("linker".equals(entryVal.getString("name"))) {continue;}
						String typeTitleName = PALRepositoryQueryAPIManager.getInstance().shapePropertyType(entryVal.getString("name"));
						entryVal.put("title", typeTitleName);
					}
					// If parsing or the title pass throws, define keeps the raw adapter output and
					// the page still renders.
					define = JSONObject.toJSONString(defineObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				processDefVersionId = processModel.getVersionId();
				processVersion = processModel.getVersionNo();
				processName = processModel.getName();
				processGroupName = processModel
						.getProcessGroupName();
				categoryName = processModel.getCategoryName();
				versionStatus = processModel.getVersionStatus();
				fileName = ShapeUtil.replaceBlank(processName);
				
				model.setAppId(processModel.getAppId());
				appId = model.getAppId();
			}
		}else {
			// Without a processDefId the same fallback applies: stored BPMN definition, else the
			// template.
			model=CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
			if(model==null){
				define=CoeDesignerUtil.getTemplateOfDefine(uuid);	 
			}else{
				define=model.getDefinition();
			}
		}
		versionUuid = plModel.getVersionId();
		// versionStatus stays 0 unless the engine branch set it, so only a process definition with
		// status 1 is marked as running.
		if (versionStatus == 1){
			isRunning = "role = \"running\"";
		}
		CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
		// The definition goes through two passes in a fixed order: sorting first, then shape
		// config, which reads the already sorted define.
		JSONObject object = manager.getBpmnDefinitionAndSort(define,wsid,methodId);
		define = object.getString("define");
		
		// The sort list comes from the first pass only; the second pass changes define but not the
		// order returned to the caller.
		List<String> sortList = (List<String>) object.get("sort");
		JSONObject obj = manager.getCoeProcessShapeConfig(define,wsid,methodId,uuid);
		define = obj.getString("define");
		// When processDefId is empty, the PAL uuid becomes the chart id; otherwise the engine
		// process definition id is used, so the page addresses the engine definition.
		macroLibraries.put("charId", "".equals(processDefId) ? uuid : processDefId);
		macroLibraries.put("versionUuid", versionUuid);
		macroLibraries.put("ver", 0);
		macroLibraries.put("fileName", ShapeUtil.replaceBlank(fileName));
		// The version shown follows the engine definition when one exists, otherwise the PAL model
		// version.
		macroLibraries.put("versionNum", processModel == null ? VersionUtil.showVer(plModel.getVersion()) : VersionUtil.showVer(processModel.getVersionNo()));
		macroLibraries.put("appId",appId);
		macroLibraries.put("processDefId",processDefId);
		macroLibraries.put("processVersion",processVersion);
		macroLibraries.put("processDefVersionId",processDefVersionId);
		macroLibraries.put("processName",processName);
		macroLibraries.put("processGroupName",processGroupName);
		macroLibraries.put("categoryName",categoryName);
		macroLibraries.put("define",define);
		macroLibraries.put("isRunning",isRunning);
		macroLibraries.put("type","bpmn");
		// Checkout keys are added only when processDefId is non-empty; setCheckoutHashMap returns
		// early on an empty id.
		setCheckoutHashMap(appId,processDefId,macroLibraries);
		getLinker(model,macroLibraries);
		return sortList;
	}

}
