/*
 * Wraps the platform BPMN modeler for the COE designer, keeping the caller's UserContext and
 * handing it to BPMNIO and ProcessBPMNDesignerWeb calls. The current definition is read through
 * BPMNIO, a historical version through a cached ProcessDefinition plus a BPMNFile parse, and the
 * graphics straight from a .draw file on disk. Saving passes JSON to BPMNIO.saveJsonToBPMNFile.
 * Restoring a history version parses it to JSON, gives it a freshly generated id and saves it as a
 * new version, and createNewVersion is that restore with history number 0.
 */
package com.evvalio.coe.pal.repository.designer.adapter;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.dao.ProcessDesignDaoFactory;
import com.evvalio.bpms.bpmn.modeler.designer.ProcessBPMNDesignerWeb;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.bpmn.modeler.io.helper.BPMNFile;
import com.evvalio.bpms.bpmn.modeler.io.in.BpmnToJson;
import com.evvalio.bpms.bpmn.modeler.model.Definitions;
import com.evvalio.bpms.bpmn.modeler.util.BPMNErrorUtil;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.exception.BPMNDefException;
import com.alibaba.fastjson.JSONObject;

public class CoeDesginerAdapter {
	/**
	 * User context set once by the constructor and forwarded to the platform calls that take a
	 * UserContext.
	 */
	private UserContext me = null;
	public CoeDesginerAdapter(UserContext uc){
		this.me =uc;
	}
	
	/**
	 * Builds a new ProcessBPMNDesignerWeb on every call, bound to the stored user context.
	 */
	public ProcessBPMNDesignerWeb createBPMNDesignerWebObj(){
		return new ProcessBPMNDesignerWeb(me);
	}
 
	
	/**
	 * 切换标识
	 * @param type
	 *            0 文件类型
	 *            1 模型类型
	 * 
	 * */
	public static void switchDefineProperties(int type,JSONObject define){
		// Copies uuid and versionId to the top level of define, from coeProperties when type is 0
		// or from processProperties when type is 1; any other type leaves define unchanged. For
		// example, type 1 with processProperties {uuid:"p1",versionId:"v1"} sets define.uuid to
		// "p1" and define.versionId to "v1".
		JSONObject coeProps = define.getJSONObject("coeProperties");
		JSONObject procProps = define.getJSONObject("processProperties");		
		switch(type)
		{
		case 0://coe定义模型
			define.put("uuid", coeProps.get("uuid"));
			define.put("versionId", coeProps.get("versionId"));
			break;
		case 1://流程定义模型
			define.put("uuid", procProps.get("uuid"));
			define.put("versionId", procProps.get("versionId"));
			break;			
		}		
	}
	
	/**
	 * 读取产品中流程定义数据
	 * 
	 * */
	public JSONObject readDefinition(String appId,String processDefId/*流程文件ID*/){
		// Returns the JSON that BPMNIO builds for the current definition, using the stored user
		// context.
		return BPMNIO.getBPMNDesignerJSONObject2(me, appId, processDefId);
	}
	
	/**
	 * 读取指定版本
	 * 
	 * */
	public String readDefinition(String appId,String processDefId/*流程文件ID*/,int historyNo/*版本号*/){
		// Response object used only on the error path; on success the definition JSON is returned
		// directly.
		ResponseObject ro = ResponseObject.newOkResponse().msg("");	
		// The cached model is looked up only for its versionId, which goes into the parse command.
		ProcessDefinition model = (ProcessDefinition) ProcessDefCache.getInstance().getModel((String) processDefId); 
		BPMNFile bpmnFile = BPMNFile.getInstance(appId, processDefId);
		// The command has the form restoreversion|versionId|historyNo, so versionId v1 and
		// historyNo 3 give restoreversion|v1|3.
		String op = "restoreversion|" + model.getVersionId() + "|" + historyNo;
		
		Definitions definitions = null;
		// On a parse failure the stack trace is printed and an error ResponseObject, carrying the
		// BPMN error JSON as data, is returned as a string; callers therefore get either
		// definition JSON or this error envelope.
		try {
			definitions = bpmnFile.parseBPMN(op, historyNo);
		} catch (BPMNDefException e) {
			e.printStackTrace();
	    	ro.err();
	    	ro.setData(JSONObject.parseObject(BPMNErrorUtil.getErrorJSON(e)));
	    	return ro.toString();
		}
		
		// Converts the parsed definitions into the designer's JSON string.
		return new BpmnToJson().getJsonString(definitions);
	}	
	
	/**
	 * 读取设计器,历史操作信息
	 * 
	 * */
	public String readDesignerHistory(String appId,String processDefId/*流程文件ID*/){
		// Returns the history version listing produced by a fresh ProcessBPMNDesignerWeb.
		return createBPMNDesignerWebObj().historyVersions(appId, processDefId);
	}
	
	/**
	 * 读取流程图形信息
	 * 
	 * */
	public String readDraw(String appId,String processDefId/*流程文件ID*/,int historyNo /*版本(0,读当前版本)*/	){
		String draw = "";
		String ver = "";
		// historyNo 0 reads the current file; any other value adds an underscore suffix, so 5
		// gives the suffix "_5".
		if (0!=historyNo) {
			ver="_"+historyNo;
		}
		 
		// Joins the BPMN directory for the app and process with a file name built from the id, the
		// version suffix and the .draw extension.
		String path = CoeDesignerUtil.getBpmnRealFilePath(appId, processDefId)+CoeDesignerUtil.getRealFilename(processDefId, ver, ".draw");
		UtilFile realFile = new UtilFile(path);
		// The whole file is read as UTF-8 text and returned unchanged.
		draw = realFile.readStrUTF8();
		
		return draw;
	}
	
	/**
	 * 存储设计器
	 * @param appId 流程应用ID
	 * @param processDefId 流程定义文件ID
	 * @param op 操作命令
	 * @param definationJsonStr 定义信息
	 * @param draw 图形信息
	 * */
	public String storeDefinition(String appId,String processDefId,String op,String definationJsonStr,String draw) throws BPMNDefException{
		// An op containing newversion clears processDefId before saving, so BPMNIO gets an empty
		// id for new versions; every other op keeps the given id.
		if(op.indexOf("newversion")!=-1){
			processDefId = "";
		}		
		// Passes false as the sixth argument, where restoreDefinitionOfHistory passes true, and
		// forwards the draw data unchanged.
		return BPMNIO.saveJsonToBPMNFile(me, appId, processDefId, op, definationJsonStr, false, draw);
	}
	/**
	 * 获取设计器当前设计的模型的最大版本号
	 * @param appId 流程应用ID
	 * @param processVersionId 流程模型ID
	 * */
	public int getMaxPorcessVer(String appId,String processVersionId){
		// Asks the process definition DAO for the latest version number recorded for this app and
		// process version id.
		return ProcessDesignDaoFactory.createProcessDef().getLatestVersion(appId, processVersionId);
	}
	
	/**
	 * 根据定义历史的版本号重新建立新模型
	 * @param appId 流程应用ID
	 * @param processDefId 历史的流程模型ID
	 * @param historyNo 历史的版本号
	 * 
	 * */	
	public String restoreDefinitionOfHistory(String appId,String processDefId,int historyNo) throws BPMNDefException{
		String result = "";
		//读取平台流程定义信息
		ProcessDefinition srcModel = (ProcessDefinition) ProcessDefCache.getInstance().getModel(processDefId);
		// Parses the requested history version with the same restoreversion command as
		// readDefinition and converts it to JSON; a parse failure propagates as BPMNDefException.
		String define = new BpmnToJson().getJsonString(BPMNFile.getInstance(appId, processDefId).parseBPMN("restoreversion|" + srcModel.getVersionId() + "|" + historyNo, historyNo));
		
		// The newly generated object id is both the save target and the JSON uuid, so the saved
		// copy is a separate model from the source.
		String newPorcessDefId = UUIDGener.getObjectId();//自己生成一个uuid
		JSONObject defineJson = JSONObject.parseObject(define);
		// defineJson receives the new uuid and is what the call below saves.
		defineJson.put("uuid", newPorcessDefId);
		
		/*经过这个过程产生的是新的模型*/
		ProcessDefinition model = (ProcessDefinition) ProcessDefCache.getInstance().getModel((String) processDefId); 
		// The command is newversion|versionId|latestVersion, with the latest version taken from
		// getMaxPorcessVer; versionId v1 whose latest version is 4 gives newversion|v1|4.
		String op = "newversion|" + model.getVersionId() + "|" + this.getMaxPorcessVer(appId, model.getVersionId());
		//调用平台方法存储
		result=BPMNIO.saveJsonToBPMNFile(me, appId, newPorcessDefId, op, defineJson.toJSONString(), true, "");
				
		return result;
	}	
	
	/**
	 * 根据原模型创建新版本
	 * @param appId 流程应用ID
	 * @param srcProcessDefId 历史的流程模型ID
	 * 
	 * */	
	public String createNewVersion(String appId,String srcProcessDefId) throws BPMNDefException {
		// History number 0 makes the restore copy the source model into a new version, using the
		// same parse and save path.
		return this.restoreDefinitionOfHistory(appId, srcProcessDefId, 0);
	}	

}
