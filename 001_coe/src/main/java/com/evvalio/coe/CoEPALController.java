/*
 * Maps named request actions of the process-architecture module to handler methods. Most handlers
 * take the caller's UserContext and the request values, build a new web helper bound to that user,
 * and return the helper's string result as the response body. The controller has no fields, so it
 * shares no state between calls. Shared effects sit elsewhere: in the helpers, the realtime event
 * feed and the relation-shape cache singleton. A few handlers do their own work: the workspace
 * main page fills template macros, the designer message routes broadcast edits and sync relation
 * shapes, and the publish save routes turn selected files into form grid rows.
 */
package com.evvalio.coe;

import com.evvalio.bpms.bpmn.modeler.ProcessBPMNDesignerController;
import com.evvalio.bpms.commons.htmlframework.AlertWindow;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.session.SessionImpl;
import com.evvalio.bpms.form.engine.FormEngine;
import com.evvalio.bpms.server.RequestParams;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.bind.annotation.Controller;
import com.evvalio.bpms.server.bind.annotation.Mapping;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.coe.pal.backup.web.CoEPALBackupWeb;
import com.evvalio.coe.pal.home.web.PalHomeWeb;
import com.evvalio.coe.pal.manage.method.PalManageWeb;
import com.evvalio.coe.pal.output.OutPutReportWeb;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.realtime.web.CoeRealtimeWeb;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.relation.web.DesignerRelationShapeWeb;
import com.evvalio.coe.pal.repository.designer.web.CoeDesignerWeb;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.upfile.web.UpfileWeb;
import com.evvalio.coe.pal.repository.web.CoeProcessLevelWeb;
import com.evvalio.coe.pal.repository.web.CoeProcessListWeb;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.enums.WsOrgTypeEnum;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.pal.ws.web.CoeWorkSpaceWeb;
import com.evvalio.coe.teamwork.web.ProcessPublishWeb;
import com.evvalio.coe.teamwork.web.TeamWorkManagerWeb;
import com.evvalio.exception.ExceptionUtil;
import com.evvalio.i18n.I18nRes;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

@Controller
public class CoEPALController {

	/**
	 * Renders a workspace's main page. One workspace lookup supplies the name, description,
	 * organisation type and split type. The caller's home access decides one style fragment. All
	 * values go into a macro map that is merged into pal.main.html of the _bpm.coe app. The
	 * session id is stored as sid so the page can make later calls under the same session.
	 */
	@Mapping("COE_PAL_MAIN")
	public String COEPALMAIN(UserContext me,String wsuuid) {
		Map<String,Object> macroLibraries = new HashMap<String, Object>();
		// The workspace is read once here, and every field below comes from this single model
		// rather than from repeated lookups.
		CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsuuid);
		macroLibraries.put("sid", me.getSessionId());
		macroLibraries.put("wsuuid", wsuuid);
		macroLibraries.put("wsName", model.getWsName());
		macroLibraries.put("desc", model.getWsDesc());
		// The stored organisation type code is resolved through WsOrgTypeEnum.getObject, and the
		// result is read twice: once for the display name key and once for the image key. The
		// template uses both macros.
		macroLibraries.put("orgTypeName",WsOrgTypeEnum.getObject(model.getWsOrgType()).get("orgTypeName"));
		macroLibraries.put("orgTypeImg",WsOrgTypeEnum.getObject(model.getWsOrgType()).get("orgTypeImg"));
		// The stored split type becomes a display label. A value of 0 picks the first fixed label
		// and 1 the second. Any other value, such as 2 or -1, falls to the third, so the tcType
		// macro is set on every path.
		int tcType = model.getWsTctype();
		if(tcType == 0){
			macroLibraries.put("tcType","二分法");
		}else if(tcType ==1 ){
			macroLibraries.put("tcType","三分法");
		}else {
			macroLibraries.put("tcType","自定义");
		}
		// Home access is checked through a separate CoeWorkSpaceWeb call with the same user, not
		// read from the model loaded above.
		CoeWorkSpaceWeb web = new CoeWorkSpaceWeb(me);
		boolean b = web.getAccessHome(wsuuid);
		// visitAccess starts as an inline style that hides the element, so the key exists even for
		// users without home access. It becomes an empty string, leaving the element visible, only
		// when getAccessHome returns true. Putting the default first keeps the template from ever
		// meeting a missing key.
		macroLibraries.put("visitAccess", "style=\"display:none\"");
		if(b){
			macroLibraries.put("visitAccess", "");
		}
		// The merged HTML string is returned as the response body without further change.
		return HtmlPageTemplate.merge("_bpm.coe", "pal.main.html", macroLibraries);
	}

	/**
	 * Workspace home page; PalHomeWeb builds the entire HTML from the workspace id alone.
	 */
	@Mapping("COE_PAL_HOME")
	public String COEPALHOME(UserContext me,String wsid) {
		PalHomeWeb homeWeb = new PalHomeWeb(me);
		return homeWeb.getHomeHtml(wsid);	
	}
	
	/**
	 * clazzName goes through untouched, so PalHomeWeb alone decides what it names and how the app
	 * page is produced for workspace wsId.
	 */
	@Mapping("COE_PAL_APP")
	public String toCoEPALApp(UserContext me, String wsId, String clazzName) {
		PalHomeWeb homeWeb = new PalHomeWeb(me);
		return homeWeb.toAppHome(wsId, clazzName);
	}
	
	/**
	 * Repository page of a workspace, produced entirely by CoeProcessLevelWeb from wsuuid.
	 */
	@Mapping("COE_PAL_PL")
	public String COEPALPAL(UserContext me,String wsuuid) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.getCoeRepositoryHtml(wsuuid);	
	}
	
	/**
	 * Workspace id, node id and node path go to the helper together, and it returns the search
	 * page markup.
	 */
	@Mapping("COE_PAL_PL_SEARCH_PAGE")//查询页面
	public String coePalPlSearchPage(UserContext me,String wsId,String plId,String palPath) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.toCoePalPlSearch(wsId, plId, palPath);
	}
	
	/**
	 * Every filter arrives as a raw string and is forwarded in the same order. Parsing, and what
	 * an empty filter means, are left to coePalPlSearch.
	 */
	@Mapping("COE_PAL_PL_SEARCH")//查询按钮
	public String coePalPlSearch(UserContext me,String wsId,String plId,String fileType,String fileName, String shapeType, String shapeName, String attributes) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.coePalPlSearch(wsId, plId, fileType, fileName, shapeType, shapeName, attributes);
	}
	
	/**
	 * exportData and exportAttributes reach the helper exactly as the client sent them, so their
	 * format is set by the search page, not by this route.
	 */
	@Mapping("COE_PAL_PL_SEARCH_EXPORT")//导出按钮
	public String coePalPlSearchExport(UserContext me,String exportData,String exportAttributes) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.coePalPlSearchExport(exportData, exportAttributes);
	}
	
	/**
	 * Workspace id, uploaded file name and category are passed to coePalPlSearchImport, and its
	 * result is returned.
	 */
	@Mapping("COE_PAL_PL_SEARCH_IMPORT")//导入页面
	public String coePalPlSearchImportPage(UserContext me,String wsId,String fileName,String category) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.coePalPlSearchImport(wsId, fileName, category);
	}
	
	/**
	 * The user context goes into the helper's constructor and is also passed explicitly to
	 * coePalPlExport along with the node uuid.
	 */
	@Mapping("COE_PAL_PL_EXPORT_HANDLE")
	public String coePalPlExportHandle(UserContext me,String uuid) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.coePalPlExport(me, uuid);	
	}
	
	/**
	 * Takes the same inputs as the handle route above but calls getCoePalPlExport. The two routes
	 * differ only in which helper method builds the response.
	 */
	@Mapping("COE_PAL_PL_EXPORT")
	public String coePalPlExport(UserContext me,String uuid) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.getCoePalPlExport(me, uuid);	
	}
	
	/**
	 * Opens the import dialog; it needs nothing beyond the caller's context.
	 */
	@Mapping("COE_PAL_PL_IMPORT_OPEN")
	public String coePalPlImportOpen(UserContext me) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.openCoePalPlImport();	
	}
	
	/**
	 * Imports an uploaded file under parentId in workspace wsId. Level, category and team travel
	 * as strings, so any numeric parsing of level happens inside handleCoePalPlImport.
	 */
	@Mapping("COE_PAL_PL_IMPORT")
	public String coePalPlImport(UserContext me,String fileName,String wsId,String parentId,String level,String plCategory,String teamId) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.handleCoePalPlImport(me, fileName, wsId, parentId, level, plCategory, teamId);	
	}
	/**
	 * @Title: coePalPlImportResult  
	 * @Description: 打开资源库导入结果页面
	 * @param me
	 * @param data
	 * @return String  
	 */
	@Mapping("COE_PAL_PL_IMPORT_RESULT")
	public String coePalPlImportResult(UserContext me, String data) {
		// The data string produced by the import step is handed over unchanged to render the
		// result page.
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.openCoePalPlImportResult(data);	
	}
	
	/**
	 * @Title: CoePalPlImportResultExport  
	 * @Description: 导入资源库过程的结果进行导出
	 * @param me
	 * @param fileName
	 * @return String  
	 */
	@Mapping("COE_PAL_PL_IMPORT_RESULT_EXPORT")
	public String CoePalPlImportResultExport(UserContext me,String fileName) {
		// Exports the import result stored under fileName through the helper.
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.exportCoePalPlImportResult(fileName);
	}
	
	/**
	 * The two version ids are passed to getCoePalPlVersionCompare in the order the request
	 * supplies them.
	 */
	@Mapping("COE_PAL_PL_VERSION_COMPARE")
	public String coePalPlVersionCompare(UserContext me,String firstId,String secondId) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.getCoePalPlVersionCompare(firstId,secondId);	
	}
	
	
	/**
	 * The method-management routes from here on use PalManageWeb, again creating one new helper
	 * per request.
	 */
	@Mapping("COE_PAL_PL_MANAGE")//资源库管理页面
	public String coePalPlManage(UserContext me,String wsuuid) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.getCoePalPlManage(wsuuid);	
	}
	
	/**
	 * Returns the helper's tree JSON for workspace wsid under parent pid.
	 */
	@Mapping("COE_PAL_PL_MANAGE_JSON")//资源库管理树形结构数据
	public String coePalPlManageJsonTree(UserContext me,String wsid,String pid) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.getCoePalPlManageJsonTree(wsid, pid);	
	}
	
	/**
	 * Main content pane of method management. The node is identified by wsid, pid, type and id,
	 * all passed as strings.
	 */
	@Mapping("COE_PAL_PL_MANAGE_MAIN_CONTENT")//资源库管理主要内容
	public String coePalPlManageMainContent(UserContext me,String wsid,String pid,String type,String id) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.getCoePalPlManageMainContent(wsid, pid, type, id);	
	}
	
	/**
	 * Shape attribute panel. The flag value reaches getCoePalPlManageMainShapeAttr unchanged,
	 * after the workspace, method, type and id.
	 */
	@Mapping("COE_PAL_PL_MANAGE_MAIN_SHAPE_ATTR")//图形更多属性面板
	public String coePalPlManageMainShapeAttr(UserContext me,String wsid,String methodId,String type,String id,String flag) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.getCoePalPlManageMainShapeAttr(wsid, methodId, type, id, flag);	
	}
	
	/**
	 * Panel listing all attributes for a workspace, method and type.
	 */
	@Mapping("COE_PAL_PL_MANAGE_MAIN_ALL_ATTR")//资源库所有属性面板
	public String coePalPlManageMainAllAttr(UserContext me,String wsid,String methodId,String type) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.getCoePalPlManageAllAttr(wsid, methodId, type);	
	}
	
	/**
	 * All eight values, orderIndex included, arrive as strings and are forwarded in their declared
	 * order. No parsing happens in this method.
	 */
	@Mapping("COE_PAL_PL_MANAGE_MAIN_ATTR_UPDATE")//更新属性值
	public String coePalPlManageMainAttrUpdate(UserContext me,String wsid,String type,String attrId,String methodId,String attrName,String orderIndex,String value,String attrType) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.updateCoePalPlManageMainAttr(wsid, type, attrId, methodId, attrName, orderIndex, value, attrType);	
	}
	
	/**
	 * Attribute details for one method id.
	 */
	@Mapping("COE_PAL_PL_MANAGE_MAIN_ATTR_MESSAGE")//属性信息
	public String coePalPlManageMainAttrMessage(UserContext me,String methodId) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.getCoePalPlManageMainAttrMessage(methodId);	
	}
	
	/**
	 * Add and update below take the same nine values in the same order. They differ only in which
	 * PalManageWeb method receives them.
	 */
	@Mapping("COE_PAL_PL_MANAGE_ADD_ATTR")//添加属性
	public String coePalPlManageAddAttr(UserContext me,String methodId,String key,String title,String type,String value,String readOnly,String groupPath,String isValid,String scope) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.addCoePalPlManageAttr(methodId, key, title, type, value,readOnly, groupPath, isValid, scope);	
	}
	
	/**
	 * Same argument list as the add route above; updateCoePalPlManageAttr decides how an existing
	 * key is matched.
	 */
	@Mapping("COE_PAL_PL_MANAGE_UPDATE_ATTR")//更新属性
	public String coePalPlManageUpdateAttr(UserContext me,String methodId,String key,String title,String type,String value,String readOnly,String groupPath,String isValid,String scope) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.updateCoePalPlManageAttr(methodId, key, title, type, value,readOnly, groupPath, isValid, scope);	
	}
	
	/**
	 * Add-or-edit dialog. The nine attribute fields are forwarded first, and type is last, as
	 * openCoePalPlManageAttributeDialog expects.
	 */
	@Mapping("COE_PAL_PL_MANAGE_ATTRIBUTE_DIALOG")//属性配置添加或编辑弹出框
	public String coePalPlManageAttributeDialog(UserContext me,String methodId,String attrCode,String attrName,String attrType,String attrValue,String readOnly,String groupPath,String isValid,String scope,String type) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.openCoePalPlManageAttributeDialog(methodId,attrCode, attrName, attrType, attrValue, readOnly, groupPath, isValid,scope,type);
	}
	
	/**
	 * Shape configuration query dialog. Ten strings, including JSON-shaped ones such as
	 * attributesJsonArray and relationData, are passed through without inspection.
	 */
	@Mapping("COE_PAL_PL_MANAGE_SHAPE_CONFIG_QUERY_DIALOG")//图形配置查询弹出框
	public String coePalPlManageShapeConfigQueryDialog(UserContext me,String wsId,String type,String shapeId,String category,String defaultCategory,String commonShapeConfig,String specialShapeConfig,String attributesJsonArray,String relationData, String shapeKey) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.openCoePalPlManageShapeConfigQueryDialog(wsId,type,shapeId,category,defaultCategory,commonShapeConfig,specialShapeConfig,attributesJsonArray,relationData,shapeKey);
	}
	
	/**
	 * Edit dialog for one shape configuration. Fourteen values, among them layout, display and
	 * icon settings, pass straight to the helper in this order.
	 */
	@Mapping("COE_PAL_PL_MANAGE_SHAPE_CONFIG_UPDATE_DIALOG")//图形配置编辑弹出框
	public String coePalPlManageShapeConfigUpdateDialog(UserContext me,String wsId,String shapeId,String category,String defaultCategory,String horVerArray,String type,String horizontal,String verity,String showType,String textContent,String key,String attrName,String isShowAttrName, String iconContent) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.openCoePalPlManageShapeConfigUpdateDialog(wsId,shapeId,category,defaultCategory,horVerArray,type,horizontal,verity,showType,textContent,key,attrName,isShowAttrName,iconContent);
	}
	
	/**
	 * Returns the selectable content for the shape configuration editor; no request values are
	 * needed.
	 */
	@Mapping("COE_PAL_PL_MANAGE_SHAPE_CONFIG_UPDATE_SELECT_CONTENT")//图形配置编辑选择内容
	public String coePalPlManageShapeConfigUpdateSelectContent(UserContext me) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.openCoePalPlManageShapeConfigUpdateSelectContent();
	}
	
	/**
	 * Looks up the stored configuration of one shape within a workspace and method.
	 */
	@Mapping("COE_PAL_PL_MANAGE_SHAPE_CONFIG_QUERY")//图形配置查询
	public String coePalPlManageShapeConfigQuery(UserContext me,String wsId,String methodId,String shapeId) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.getCoePalPlManageShapeConfigByShapeId(wsId,methodId,shapeId);
	}
	
	/**
	 * dataArray is the serialized configuration to store for the shape. Its structure is checked,
	 * if at all, in saveCoePalPlManageShapeConfig.
	 */
	@Mapping("COE_PAL_PL_MANAGE_SHAPE_CONFIG_SAVE")//图形配置保存
	public String coePalPlManageShapeConfigSave(UserContext me,String wsId,String methodId,String shapeId,String dataArray) {
		PalManageWeb fileWeb = new PalManageWeb(me);
		return fileWeb.saveCoePalPlManageShapeConfig(wsId,methodId,shapeId,dataArray);
	}
	
	/**
	 * Repository portal page for one node; ruuid, wsid and type go to getPortalHtml.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_PORTAL")
	public String COEPALPLFilePortal(UserContext me,String ruuid,String wsid,String type) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.getPortalHtml(ruuid,wsid,type);	
	}
	
	/**
	 * mark and rmark below are paired routes on the same node uuid and call two separate helper
	 * methods.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_MARK")
	public String  COEPALPLFileMark(UserContext me,String uuid) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.mark(uuid);	
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_RMARK")
	public String COEPALPLFileRMark(UserContext me,String uuid) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.rmark(uuid);	
	}
	
	/**
	 * Removes a node's correlation through the helper method of the same name.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_CANCELCORRELATE")
	public String COEPALPLCancelCorrelate(UserContext me,String uuid) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.COEPALPLCancelCorrelate(uuid);
	}
	
	/**
	 * Version page of a node. appId and processVersionId are passed with the node uuid.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_VERSION")
	public String COEPALPLFileVersion(UserContext me,String uuid,String appId,String processVersionId) {
		CoeProcessLevelWeb fileWeb = new CoeProcessLevelWeb(me);
		return fileWeb.versionHtml(uuid,appId,processVersionId);	
	}
	/**
	 * Checks correlated resources of one node before the client proceeds.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_CORRELATERESOURCE_CHECK")
	public String COEPALPLCorrelateresourceCheck(UserContext me, String uuid) {
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.correlateResourceCheck(uuid);	
	}
	
	/**
	 * Opens the designer for editing through the seven-argument getDesignerHtml overload, in the
	 * request's own parameter order.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER")
	public String COEPALPLFileDesigner(UserContext me,String uuid,String processDefId,int openType,String teamId,String perms,String filePerms,String openAppType) {
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesignerHtml(uuid,processDefId,openType,teamId,perms,filePerms,openAppType);	
	}
	
	/**
	 * Viewer variant. It uses the ten-argument overload with null inserted as the fourth argument
	 * and true as the fifth, followed by teamId, the permission strings, openAppType and
	 * dockDisplay. The literal true and dockDisplay are what set this call apart from the editing
	 * route's inputs.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_VIEWER")
	public String COEPALPLFileDesignerViewer(UserContext me,String uuid,String processDefId,int openType,String teamId,String perms,String filePerms,String openAppType,String dockDisplay) {
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesignerHtml(uuid, processDefId, openType, null, true,teamId,perms,filePerms,openAppType,dockDisplay);	
	}
	/**
	 * 外来人员访问考试
	 */
	@Mapping(value="COE_PAL_PL_RESPOSITORY_DESIGNER_VIEWER_NOSESSION",session=false,noSessionEvaluate="无",noSessionReason="外来人员访问考试")
	public String COEPALPLFileDesignerViewer(String uid,String uuid,String processDefId) {
		// Declared with session=false, so no UserContext is bound. The viewer is opened only from
		// the uid request value through the PALRepositoryQueryAPIManager singleton.
		return PALRepositoryQueryAPIManager.getInstance().openDesignerRepositoryViewer(uid,uuid,processDefId);	
	}
	
	/**
	 * Link permissions come from TeamWorkManagerWeb, not from the designer helper. uuids may carry
	 * several ids in one string.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_VIEWER_LINK_PERM")
	public String getPalLinkPerm(UserContext me,String uuids,String modelType,String filePerms) {
		TeamWorkManagerWeb web = new TeamWorkManagerWeb(me);
		return web.getPalLinkPerm(uuids,modelType,filePerms);	
	}
	
	/**
	 * Comment list for one repository id; openAppType is passed along to getPALCommentList.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_COMMENTLIST")
	public String getPALCommentListByRepositoryId(UserContext me,String repositoryId,String openAppType) {
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.getPALCommentList(repositoryId,openAppType);	
	}
	
	/**
	 * Saves a comment with its workspace, team, repository and parent id pId. The helper's result
	 * string is returned as is.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_COMMENT_SAVE")
	public String savePALComment(UserContext me,String comment,String wsId,String teamId,String repositoryId,String pId,String openAppType) {
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.savePALComment(comment,wsId,teamId,repositoryId,pId,openAppType);	
	}	
	
	/**
	 * Printable view of one repository entry by id.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_PRINT")
	public String COEPALPrint(UserContext me, String id) {
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.toPalRepositoryPrint(id);
	}
	/**
	 * Opens the designer at one shape through an eight-argument overload. shapeId follows
	 * openType, an empty string follows shapeId, and the last argument is fixed to "1" instead of
	 * coming from the request.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_OPEN_SHAPE")
	public String COEPALPLFileDesignerOpen(UserContext me,String uuid,String processDefId,int openType,String shapeId,String perms,String filePerms) {
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesignerHtml(uuid,processDefId,openType,shapeId,"",perms,filePerms,"1");	
	}
	/**
	 * Renames a designer file. It first queues a changeTitle realtime event for other clients of
	 * the same uuid, then persists the new name through updatePLName and returns that result.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE")
	public String COEPALPLFileDesignerUpdateTitle(UserContext me,RequestParams params) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		String appId = params.get("appId");
		String uuid = params.get("uuid");
		// processDefId and title default to empty strings when absent, while appId and uuid have
		// no default.
		String processDefId = params.get("processDefId","");
		String title = params.get("title","");
		CoeRealtimeWeb realtimeWeb = new CoeRealtimeWeb(me);
		// The event map carries the same action and clientId as the JSON message built below, plus
		// the raw title and the caller's session id. clientId is sent empty.
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("uuid", uuid);
		paramsMap.put("action", "changeTitle");
		paramsMap.put("clientId", "");
		// The messages value is itself a JSON string that nests action, title and clientId. The
		// feed therefore gets the title twice: inside messages and as the separate title key.
		JSONObject titleMessage = new JSONObject();
		titleMessage.put("action", "changeTitle");
		titleMessage.put("title", title);
		titleMessage.put("clientId", "");
		paramsMap.put("messages", titleMessage.toJSONString());
		paramsMap.put("title", title);
		paramsMap.put("sid", me.getSessionId());
		
		// The event is queued before the rename runs, so other clients are notified even when
		// updatePLName then reports a failure.
		realtimeWeb.addRealtimeEvents(paramsMap);
		return we.updatePLName(appId,uuid, processDefId, title);	
	}	
	/**
	 * Template page of the designer for one uuid.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_TEMPLATE")
	public String COEPALPLFileDesignerTemplate(UserContext me,String uuid) {
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesignerTemplateHtml(uuid);	
	}
	/**
	 * Shape palette for a file. categories selects which shape groups getShape returns, within
	 * method methodId and workspace wsId.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPE")
	public String COEPALPLFileDesignerShape(UserContext me,String uuid, String methodId, String categories,String wsId) {
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getShape(uuid,methodId,categories,wsId);	
	}
	/**
	 * Handles one batch of designer messages. Except for changeTitle, the raw batch is broadcast
	 * and the relation-shape store is synced. Then, only for action "command", designerMessage
	 * applies the batch and its result becomes the payload of an OK response. Every other action
	 * gets an OK response with an empty message.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_MESSAGE")
	public String COEPALPLFileDesignerMessage(UserContext me,RequestParams params) {
		String action = params.get("action");
		String type = params.get("type");
		String uuid = params.get("uuid");
		// ver is read with getInt and no default, unlike the save route, which defaults it to 0.
		int ver = params.getInt("ver");
		String messages = params.get("messages");
		String teamId = params.get("teamId");
		String lockUser = params.get("lockUser");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		// changeTitle is excluded here because the title route above queues its own changeTitle
		// event.
		if(!action.equals("changeTitle")){
			CoeRealtimeWeb realtimeWeb = new CoeRealtimeWeb(me);
			Map<String, String> paramsMap = new HashMap<String,String>();
			paramsMap.put("action",action);
			paramsMap.put("messages",messages);
			// clientId and uuid are read again from params rather than reused, so the event
			// carries exactly what the client sent.
			paramsMap.put("clientId", params.get("clientId"));
			paramsMap.put("uuid", params.get("uuid"));
			paramsMap.put("sid",me.getSessionId());
			realtimeWeb.addRealtimeEvents(paramsMap);
			
			DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
			// messages must be a JSON array of objects, each with an action and a content member;
			// the relation-shape steps below read only those two.
			JSONArray jsonArr = JSONArray.parseArray(messages);
			DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
			// The cache flag is set to false before any relation update, and the else branch below
			// sets the same value, so the flag ends false on every path through this block.
			event.setFlag(false);
			// Name and content updates run only when the batch holds exactly one message and its
			// action is update. For example, [{"action":"update","content":{...}}] reaches
			// updateShapesName and updateShapes, while a batch of two updates skips both.
			if(jsonArr.size() == 1){
				JSONObject jsonObj = jsonArr.getJSONObject(0);
				if("update".equals(jsonObj.getString("action"))){
					relationShapeWeb.updateShapesName(jsonObj.getJSONObject("content"),uuid);
					relationShapeWeb.updateShapes(jsonObj.getJSONObject("content"),uuid);
				}else
					event.setFlag(false);
			
			}
			// Only the first remove or create message in the batch is acted on, and break then
			// ends the loop. With [{"action":"create"},{"action":"remove"}] the created shapes are
			// recovered and their event map updated, but the later remove is not passed to
			// removeShapes.
			for(Object obj: jsonArr){
				JSONObject jsonObj = (JSONObject) obj;
				if("remove".equals(jsonObj.getString("action"))){
					relationShapeWeb.removeShapes(jsonObj.getJSONArray("content"),uuid);
					break;
				}else if("create".equals(jsonObj.getString("action"))){
					relationShapeWeb.recoverRemoveShapes(jsonObj.getJSONArray("content"));
					relationShapeWeb.updateEventMap(jsonObj.getJSONArray("content"),uuid);
					break;
				}
			}
		} 		String msg="";
		if("command".equals(action)){
			String str = designerWeb.designerMessage(type, uuid, ver, messages,teamId,lockUser);
			msg = str;
		}
		ResponseObject ro = ResponseObject.newOkResponse(msg);
		return ro.toString();	
	}	
	/**
	 * Maps a process definition id, newDefId, to its repository node id.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_PL_ID")
	public String COEPALPLID(UserContext me,String newDefId) {
		CoeDesignerWeb we = new CoeDesignerWeb(me);
		return we.getPLIdByAWSId(newDefId);	
	}	
	/**
	 * Saves a designer definition. appId defaults to "_bpm.platform", ver to 0, processDefId and
	 * messages to empty strings. The node id is read from the ruuid parameter and passed first as
	 * uuid.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SAVE")
	public String COEPALPLFileDesignerSave(UserContext me,RequestParams params) {
		String appId = params.get("appId", "_bpm.platform");
		String uuid  = params.get("ruuid");
		int ver = params.getInt("ver", 0);
		String processDefId = params.get("processDefId","");
		String op = params.get("op");
		String define = params.get("define");
		String drawMessage = params.get("messages","");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.definitionOfBpmnSave(uuid, ver, appId, processDefId, op, define,drawMessage);
	}
	/**
	 * Validates a BPMN definition without saving it. appId and processDefId use the same defaults
	 * as the save route.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_BPMN_VALIDATE")
	public String COEPALPLFileDesignerBPMNValidate(UserContext me,RequestParams params) {
		String appId = params.get("appId", "_bpm.platform");
		String processDefId = params.get("processDefId","");
		String define = params.get("define");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.bpmnValidate(appId, processDefId, define);
	}
	/**
	 * The chart id arrives as chartId and is passed as the uuid argument of historyVersions.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_HISTORY_VERSION_JSON_DATA")
	public String COEPALPLFileDesignerHistoryVersionJsonData(UserContext me,RequestParams params){
		String type = params.get("type");
		String appId = params.get("appId", "_bpm.platform");
		String uuid = params.get("chartId");
		String processDefId = params.get("processDefId","");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.historyVersions(type, appId, uuid, processDefId);
	}
	/**
	 * The context is passed both to the constructor and as the first argument of
	 * getMoreAttritbute. category and defaultCategory follow the shape name.
	 */
	@Mapping("COE_PAL_PL_MORE_ATTRIBUTE")
	public String COEPALPLMoreAttribute(UserContext me,String type,String wsId,String uuid,String processDefId,String shapeName,String category, String defaultCategory){
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getMoreAttritbute(me,type,wsId,uuid,processDefId,shapeName,category, defaultCategory);
	}
	
	/**
	 * Options list for attribute select boxes of one category.
	 */
	@Mapping("COE_PAL_PL_ATTRIBUTE_OPTION")
	public String getAttributeSelectOptions(UserContext me,String category) {
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.getAttributeSelectOptions(category);
	}
	
	/**
	 * Returns the image URL for a node, and the download route below does the same for a chosen
	 * type.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DF")
	public String COEPALPLRESPOSITORYDF(UserContext me,String uuid){
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getPNGUrl(uuid);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DOWNLOAD_PNG")
	public String COEPALPLRESPOSITORYDownloadPng(UserContext me, String uuid, String type){
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getPNGDownloadUrl(uuid, type);
	}
	/**
	 * Unlike the history list route, appId has no default here, and ver is required through getInt
	 * without a fallback.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_HISTORY_DEFINE_JSON_DATA")
	public String COEPALPLFileDesignerHistoryDefineJsonData(UserContext me,RequestParams params){
		String type = params.get("type");
		String uuid = params.get("chartId");
		String appId = params.get("appId");
		String processDefId = params.get("processDefId","");
		int ver = params.getInt("ver");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);		
		return designerWeb.getDefine(type, appId, uuid, processDefId,ver);
	}
	/**
	 * Restores a history version. processDefId has no default in this route, so it can arrive as
	 * whatever params.get returns when missing.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_HISTORY_RESTORE_VERSION")
	public String COEPALPLFileDesignerHistoryRestoreVersion(UserContext me,RequestParams params){
		String type = params.get("type");
		String appId = params.get("appId");
		String uuid = params.get("chartId");
		String processDefId = params.get("processDefId");
		int ver = params.getInt("ver");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);		
		return designerWeb.restoreHistoryVersion(type, appId, uuid, processDefId,ver);
	}
	/**
	 * Version manager page. The helper receives plId first, then the chart id, appId and
	 * processDefId.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER")
	public String COEPALPLFileDesignerVersionManager(UserContext me,RequestParams params){
		String appId = params.get("appId", "_bpm.platform");
		String processDefId = params.get("processDefId","");
		String uuid = params.get("chartId");
		String plId = params.get("plId");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.openDesginerVersionManagerWeb(plId, uuid, appId, processDefId);	
	}
	/**
	 * The two trailing empty strings fill optional arguments of getCreateDesginerVersionMsg that
	 * this route never supplies.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_CREATE")
	public String COEPALPLFileDesignerVersionManagerCreate(UserContext me,RequestParams params){
		String uuid = params.get("uuid");
		String appId = params.get("appId");
		String processDefId = params.get("processDefId");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getCreateDesginerVersionMsg(uuid,appId,processDefId,"","");	
	}
	/**
	 * Delete, use and BPMN-use below each act on a single version id and return the helper's
	 * message string.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_DELETE")
	public String COEPALPLFileDesignerVersionManagerDelete(UserContext me,RequestParams params){
		String uuid = params.get("uuid");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesginerVersionDeleteMsg(uuid);	
	}
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_USE")
	public String COEPALPLFileDesignerVersionManagerUse(UserContext me,RequestParams params){
		String uuid = params.get("uuid");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesginerVersionUseMsg(uuid);	
	}
	/**
	 * BPMN-use takes a target node uuid and a target definition id instead of a version uuid.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_BPMN_USE")
	public String COEPALPLFileDesignerVersionManagerBpmnUse(UserContext me,RequestParams params){
		String targetUuid = params.get("targetUuid");
		String targetDefId = params.get("targetDefId");
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesignerVersionBpmnUseMsg(targetUuid,targetDefId);	
	}	
	/**
	 * Lighter form of the designer message route. It always broadcasts and syncs relation shapes,
	 * whatever the action. A single update message calls only updateShapes, not updateShapesName,
	 * and a create message only recovers shapes without updating the event map. It ends with an
	 * empty OK response.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_ADD_REALTIMEEVENTS")
	public String COEPALPLAddRealtimeEvents(UserContext me,RequestParams params){
		CoeRealtimeWeb realtimeWeb = new CoeRealtimeWeb(me);
		Map<String, String> paramsMap = new HashMap<String,String>();
		paramsMap.put("action", params.get("action"));
		paramsMap.put("messages", params.get("messages"));
		paramsMap.put("clientId", params.get("clientId"));
		paramsMap.put("uuid", params.get("uuid"));
		paramsMap.put("sid", me.getSessionId());
		realtimeWeb.addRealtimeEvents(paramsMap);

		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		JSONArray jsonArr = JSONArray.parseArray(params.get("messages"));
		DesignerRelationShapeCacheManager event = DesignerRelationShapeCacheManager.getInstance();
		// The flag is set to false here and again in the else branch, so it is false after this
		// block in all cases.
		event.setFlag(false);
		if(jsonArr.size() == 1){
			JSONObject jsonObj = jsonArr.getJSONObject(0);
			if("update".equals(jsonObj.getString("action")))	
				relationShapeWeb.updateShapes(jsonObj.getJSONObject("content"),params.get("uuid"));
			else event.setFlag(false);
		}
		// As in the message route, the loop stops at the first remove or create, so later messages
		// of those kinds in the same batch are not applied.
		for(Object obj: jsonArr){
			JSONObject jsonObj = (JSONObject) obj;
			if("remove".equals(jsonObj.getString("action"))){
				relationShapeWeb.removeShapes(jsonObj.getJSONArray("content"),params.get("uuid"));
				break;
			}else if("create".equals(jsonObj.getString("action"))){
				relationShapeWeb.recoverRemoveShapes(jsonObj.getJSONArray("content"));
				break;
			}
		}
		
		return ResponseObject.newOkResponse().toString();
	}
	/**
	 * Stores a custom shape schema under a method and category; removal below is keyed by
	 * schemaName and methodId.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SCHEMA_SAVE")
	public String COEPALPLCustomSchemaSave(UserContext me,String schema,String methodId,String category){
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.saveCOEPALPLCustomSchema(schema,methodId,category);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SCHEMA_REMOVE")
	public String COEPALPLCustomSchemaRemove(UserContext me,String schemaName,String methodId){
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.removeCOEPALPLCustomSchema(schemaName,methodId);
	}
	/**
	 * Workspace list portal; the remaining workspace routes also use CoeWorkSpaceWeb.
	 */
	@Mapping("COE_PAL_WS_PORTAL")
	public String coePALWSPortal(UserContext me) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.getCoeWorkSpaceHtml();	
	}
	/**
	 * Grid data for the workspace list comes from getCoeWorkSpaceGridData.
	 */
	@Mapping("COE_PAL_WS_DATA")
	public String coePALWSData(UserContext me,String start,String pageSize) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.getCoeWorkSpaceGridData();	
	}
	
	@Mapping("COE_PAL_WS_PREVIEW")
	public String coePALWSPREVIEW(UserContext me,String wsId) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.getCoeWorkSpacePreview(wsId);	
	}
	/**
	 * createOrUpdateWorkspace gets the id as sent; the helper decides whether it means a new or an
	 * existing workspace.
	 */
	@Mapping("COE_PAL_WS_CREATE")
	public String coePALWSCreate(UserContext me,String id) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.createOrUpdateWorkspace(id);	
	}
	
	@Mapping("COE_PAL_WS_IMPORT")
	public String coePALWSImport(UserContext me) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.importWorkspace();	
	}
	@Mapping("COE_PAL_WS_TREE_DATA_JSON")
	public String getRepositoryTreeData(UserContext me,String wsId,String pid) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.getRepositoryTreeData(wsId,pid);	
	}
	
	/**
	 * Existence check for an import file name from a given source before the import is saved.
	 */
	@Mapping("COE_PAL_WS_IS_EXIST")
	public String coePALWSIsExist(UserContext me,String wsFileName, String source) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.workspaceIsExist(wsFileName, source);
	}
	
	/**
	 * state, tctype, orderIndex and wsOrgType are parsed with Integer.parseInt, so an empty or
	 * non-numeric value throws NumberFormatException before anything is saved. The string fields
	 * are passed in the helper's order, which differs from the parameter order here: name, domain,
	 * admin, description, then the parsed state and type, the background URL, order index and org
	 * type.
	 */
	@Mapping("COE_PAL_WS_SAVE")
	public String coePALWSSave(UserContext me,String id,String state,String tctype,String orderIndex,String wsOrgType,String wsName,String wsDm,String wsAdmin,String wsDsc,String wsBgUrl) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.saveCoeWorkspace(id, wsName, wsDm, wsAdmin, wsDsc, Integer.parseInt(state), Integer.parseInt(tctype), wsBgUrl, Integer.parseInt(orderIndex), Integer.parseInt(wsOrgType));	
	}
	
	/**
	 * Any exception from saveImportCoeWorkspace propagates to the framework, because this method
	 * declares throws Exception.
	 */
	@Mapping("COE_PAL_WS_SAVE_IMPORT")
	public String coePALWSSaveImport(UserContext me,String wsFileName,String replaceChoice, String source) throws Exception {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.saveImportCoeWorkspace(wsFileName, replaceChoice, source);	
	}
	@Mapping("COE_PAL_WS_USERLIST")
	public String coePALWSUserList(UserContext me,String users,String removeUserIds) {
		CoeWorkSpaceWeb web = new CoeWorkSpaceWeb(me);
		return web.toPALWSUserList(users,removeUserIds);	
	}
	
	/**
	 * state is parsed to an int before stopCoeWorkspace. One route serves both stopping and
	 * reopening, so the state value decides which happens.
	 */
	@Mapping("COE_PAL_WS_STOPOROPEN")
	public String coePALWSStopOrOpen(UserContext me,String id,String state) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.stopCoeWorkspace(id, Integer.parseInt(state));	
	}
	
	@Mapping("COE_PAL_WS_REMOVE")
	public String coePALWSRemove(UserContext me,String id,String versionId) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.removeCoeWorkspace(id,versionId);	
	}
	
	@Mapping("COE_PAL_WS_EXP")
	public String coePALWSExp(UserContext me,String id, String clientType) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.expCoeWorkSpace(id, clientType);	
	}
	
	@Mapping("COE_PAL_WS_IMP")
	public String coePALWSImp(UserContext me,String name) {
		CoeWorkSpaceWeb we = new CoeWorkSpaceWeb(me);
		return we.impCoeWorkSpace(name);	
	}
	
	/**
	 * The two coePALProcessVersion overloads are told apart only by their parameter lists. One
	 * opens the version page, the other saves a version with maxVersionNo and wsVersionId.
	 */
	@Mapping("COE_PAL_WS_VERSION_MANAGE")
	public String coePALProcessVersion(UserContext me,String versionId,String wsUsedUUID) {
		CoeWorkSpaceWeb po=new CoeWorkSpaceWeb(me);
		return po.getCoeWorkSpaceVersionHtml(versionId,wsUsedUUID);
	}
	
	@Mapping("COE_PAL_WS_VERSION_SAVE")
	public String coePALProcessVersion(UserContext me,String wsuuid,String maxVersionNo,String wsVersionId,String wsUsedUUID) {
		CoeWorkSpaceWeb po=new CoeWorkSpaceWeb(me);
		return po.getCoeWorkSpaceVersionSaveHtml(wsuuid,maxVersionNo,wsVersionId,wsUsedUUID);
	}
	
	@Mapping("COE_PAL_WS_VERSION_USED")
	public String coePALProcessVersionUsed(UserContext me,String wsUsedUUID,String wsSelectVersionId) {
		CoeWorkSpaceWeb po=new CoeWorkSpaceWeb(me);
		return po.getCoeWorkSpaceVersionUsedHtml(wsUsedUUID,wsSelectVersionId);
	}
	
	@Mapping("COE_PAL_WS_VERSION_DEL")
	public String coePALProcessVersionDel(UserContext me,String wsUUID,String versionId) {
		CoeWorkSpaceWeb po=new CoeWorkSpaceWeb(me);
		return po.getCoeWorkSpaceVersionDel(wsUUID,versionId);
	}
	
	/**
	 * Correlation routes from here use CoeProcessLevelWeb to link repository entries with platform
	 * processes.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_CORRELATE")
	public String coePALWSCorrelate(UserContext me) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.correlateWorkspace();	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_CORRELATE_DATA_JSON")
	public String coePALWSCorrelateData(UserContext me) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getCoePALWSCorrelateData();	
	}

	/**
	 * This route and the next call the same getAwsCorrelateTree. They differ only in the final
	 * mode string, "noCorrelate" here and "correlated" below.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_NOCORRELATE_TREE_DATA_JSON")
	public String getAwsNoCorrelateTree(UserContext me,String appId,String pid,String requestType,String param){
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getAwsCorrelateTree(appId, pid, requestType, param,"noCorrelate");
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_CORRELATED_TREE_DATA_JSON")
	public String getAwsCorrelatedTree(UserContext me,String appId,String pid,String requestType,String param){
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getAwsCorrelateTree(appId, pid, requestType, param,"correlated");
	}
	/**
	 * limit and currentPage are parsed with Integer.parseInt; for example limit "20" and
	 * currentPage "2" reach the helper as 20 and 2.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_CORRELATE_SEARCH")
	public String getCorrelateSearch(UserContext me,String query,String type, String limit, String currentPage){
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getCorrelateSearchDataToJson(query,type, Integer.parseInt(limit), Integer.parseInt(currentPage));
	}
	
	/**
	 * currentCorrelation is the client's serialized selection and is saved for workspace wsId as
	 * given.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_CORRELATE_CREATE_SAVE")
	public String coePALProcessLevelCorrelateCreateSave(UserContext me,String wsId,String currentCorrelation) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.coePALProcessLevelCorrelateCreateSave(wsId,currentCorrelation);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_TREE")
	public String coePALProcessLevelTree(UserContext me,String wsId) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getCoeProcessLevelTree(wsId);	
	}
	
	/**
	 * Opens the create-or-edit form. editable is passed as a string, and the helper interprets it
	 * together with id and type.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_CREAT")
	public String coePALProcessLevelCreat(UserContext me,String wsid,String pid,String id, String type,String editable) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.createOrUpdateCoeProcessLevel(wsid,pid, id, type,editable);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_CREATE_AJAX")
	public String coePALProcessLevelCreateAjax(UserContext me,String wsid,String pid,String id, String type) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.coePALProcessLevelCreateAjax(wsid,pid, id, type);	
	}
	
	/**
	 * Copies sourceUUID into targetUUID in the way copyType selects.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_COPE")
	public String coePALPROCESSLEVELCOPE(UserContext me,String sourceUUID,String targetUUID,String copyType) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.copyFile(sourceUUID,targetUUID,copyType);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_TREEJSON")
	public String coePALProcessLevelTreeJson(UserContext me,String wsid,String pid) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getTreeJson(wsid,pid);	
	}
	
	/**
	 * Five numeric fields are parsed before the call: plLevel, plOrderIndex, plIsBottomLevel,
	 * plExecType, plParentId stays a string. Any non-numeric value among them throws
	 * NumberFormatException. The remaining values are forwarded in the order saveCoeProcessLevel
	 * declares.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_SAVE")
	public String coePALProcessLevelSave(UserContext me,String id,String wsid,String plLevel,String plParentId,String plOrderIndex,String plIsBottomLevel,String plExecType,String plNo,String plName,String plDesc,String plRd,String plRp,String plM,String plSystemName,String plAwsPid,String plDiagramUrl,String plColor,String plSecurityW,String plSecurityR,String oldPlAwsPid,String oldplSecurityW,String oldplSecurityR,String methodId, String input,
	    String output, String teamId, String plDutyDept, String plDutyPerson) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.saveCoeProcessLevel(id,wsid,Integer.parseInt(plLevel),plParentId,Integer.parseInt(plOrderIndex),Integer.parseInt(plIsBottomLevel),Integer.parseInt(plExecType),plNo,plName,plDesc,plRd,plRp,plM,plSystemName,plAwsPid,plDiagramUrl,plColor,plSecurityW,plSecurityR,oldPlAwsPid,oldplSecurityR,oldplSecurityW,methodId,input,output,teamId,plDutyDept,plDutyPerson);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_MORE_ATTR")
	public String coePALProcessLevelShowMoreAttr(UserContext me,String id, String selectIds) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.showMoreAttr(id, selectIds);
	}
	
	/**
	 * SQLException from moreAttrDelete and from moreAttrSave below propagates to the framework
	 * unchanged.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_MORE_ATTR_DELETE")
	public String coePALProcessLevelMoreAttrDelete(UserContext me,String uuid, String attrJsonIds) throws SQLException {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.moreAttrDelete(uuid, attrJsonIds);
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_MORE_ATTR_SAVE")
	public String coePALProcessLevelMoreAttrSave(UserContext me,String uuid, String attrJson) throws SQLException {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.moreAttrSave(uuid, attrJson);
	}
	
	/**
	 * The upload routes read pl_uuid, shape_uuid and type from RequestParams, so they scope files
	 * to a node and optionally to one shape.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_UPFILE_PORTAL")
	public String coePALProcessLevelUPFILEPORTAL(UserContext me, RequestParams params) {
		 String pl_uuid = params.get("pl_uuid");
		 String shape_uuid = params.get("shape_uuid");
		 String type = params.get("type");
		 UpfileWeb web = new UpfileWeb(me);
		 return web.upFilePortalHtml(pl_uuid, shape_uuid, type);
	}
	
	/**
	 * uuids narrows loadUpFiles to specific files for the same node and shape.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_UPFILE_LOAD")
	public String coePALProcessLevelUPFILELOAD(UserContext me, RequestParams params) {
		 String pl_uuid = params.get("pl_uuid");
		 String shape_uuid = params.get("shape_uuid");
		 String type = params.get("type");
		 String uuids = params.get("uuids");
		 UpfileWeb web = new UpfileWeb(me);
		 return web.loadUpFiles(pl_uuid, shape_uuid, type, uuids);
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_RELATION_UPFILE_LOAD")
	public String coePALProcessLevelRelationUPFILELOAD(UserContext me, RequestParams params) {
		 String pl_uuid = params.get("pl_uuid");
		 String shape_uuid = params.get("shape_uuid");
		 String type = params.get("type");
		 UpfileWeb web = new UpfileWeb(me);
		 return web.loadRelationUpfiles(pl_uuid, shape_uuid, type);
	}
	
	/**
	 * download and fileName are added to the node and shape scope and passed to addUpFile.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_UPFILE_ADD")
	public String coePALProcessLevelUPFILEADD(UserContext me, RequestParams params) {
		String pl_uuid = params.get("pl_uuid");
		String shape_uuid = params.get("shape_uuid");
		String type = params.get("type");
		String download = params.get("download");
		String fileName = params.get("fileName");
		UpfileWeb web = new UpfileWeb(me);
		return web.addUpFile(pl_uuid, shape_uuid, type, download, fileName);
	}
	
	/**
	 * Delete and read below act on a single file uuid only.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_UPFILE_DEL")
	public String coePALProcessLevelUPFILEDEL(UserContext me, RequestParams params) {
		 String uuid = params.get("uuid");
		 UpfileWeb web = new UpfileWeb(me);
		 return web.delete(uuid);
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_UPFILE_READ")
	public String coePALProcessLevelUPFILERead(UserContext me, RequestParams params) {
		 UpfileWeb web = new UpfileWeb(me);
		 String uuid = params.get("uuid");
		 return web.readFile(uuid);
	}
	
	/**
	 * josnKey and josnContent are forwarded as a key and its content for the node uuid.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_MORE_ATTR_CONTENT_SAVE")
	public String coePALProcessLevelMoreAttrContentSave(UserContext me,String uuid, String josnKey, String josnContent) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.moreAttrContentSave(uuid, josnKey, josnContent);
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_EMPOWER")
	public String coePALProcessLevelEmpower(UserContext me,String id) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getCoeProcessLevelEmpowerHtml(id);	
	}
	
	/**
	 * iSappliedR and iSappliedW are parsed to ints and passed after the two security strings, read
	 * first and write second, matching the order of plSecurityR and plSecurityW.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_EMPOWER_SAVE")
	public String coePALProcessLevelEmpowerSave(UserContext me,String id,String plSecurityR,String plSecurityW,String iSappliedW,String iSappliedR) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.saveCoeProcessLevelEmpower(id,plSecurityR,plSecurityW,Integer.parseInt(iSappliedR),Integer.parseInt(iSappliedW));	
	}
	/**
	 * The helper receives pid first and wsid second, the reverse of this route's parameter order;
	 * the same holds for the children check below.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_TREEREMOVE")
	public String coePALProcessLevelTreeRemove(UserContext me,String wsid,String pid) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.removeTreeNode(pid,wsid);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_ISTREECHILDREN")
	public String coePALProcessLevelIsTreeChildren(UserContext me,String wsid,String pid) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getChildrenStr(pid,wsid);	
	}
	/**
	 * orderIndexs carries the new order of several nodes in one string; the next route does the
	 * same for parent ids.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_SETPLORDERINDEX")
	public String coePALProcessLevelSetPlOrderIndex(UserContext me,String orderIndexs) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.setPlOrderIndex(orderIndexs);	
	}
	@Mapping("COE_PAL_PROCESSLEVEL_SETPLPID")
	public String coePALProcessLevelSetPlPid(UserContext me,String pids) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.setPlPids(pids);	
	}
	/**
	 * @Title: updatePalIndexOrPid  
	 * @Description: 程序库拖动事件 - 修改程序库pid或orderindex
	 * @param me 用户信息类
	 * @param sourceId 拖拽节点id
	 * @param targetId 目标节点id
	 * @param type 拖动参数
	 * @param position 拖动节点的位置
	 * @return String  
	 */
	@Mapping("COE_PAL_UPDATE_INDEX_OR_PID")
	public String updatePalIndexOrPid(UserContext me,String sourceId,String targetId,String type,String position) {
		// Source, target, drag type and drop position are forwarded so updatePalIndexOrPid can
		// decide whether a drop changes the parent or the order index.
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.updatePalIndexOrPid(sourceId,targetId,type,position);	
	}
	
	/**
	 * Statistics for a workspace filtered by condition.
	 */
	@Mapping("COE_PL_COUNT")
	public String coePLCount(UserContext me,String wsId,String condition) {
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.getPLStatistics(wsId,condition);	
	}
	
	/**
	 * List views from here on use CoeProcessListWeb.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_LIST_PORTAL")
	public String coePALProcessLevelListPortal(UserContext me,String wsId,String condition) {
		CoeProcessListWeb we = new CoeProcessListWeb(me);
		return we.getCoeProcessListHtml(wsId,condition);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_GRIDDATA")
	public String coePALProcessLevelGridData(UserContext me,String start,String pageSize,String wsId,String conditions) {
		CoeProcessListWeb we = new CoeProcessListWeb(me);
		// An empty wsId is replaced with "0" before the grid query. start and pageSize must be
		// integer strings, otherwise parseInt throws NumberFormatException; for example "0" and
		// "50" become 0 and 50.
		if(wsId.equals("")){
			wsId = "0";
		}
		return we.getCoeProcessListGridData(Integer.parseInt(start),Integer.parseInt(pageSize),wsId,conditions);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_FLOWCHART")
	public String coePALProcessLevelFlowChart(UserContext me,String id, String type) {
		CoeProcessListWeb we = new CoeProcessListWeb(me);
		return we.flowChartHtml(id,type);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_SAVEFLOWCHART")
	public String coePALProcessLevelSaveFlowChart(UserContext me,String id,String plDiagramUrl) {
		CoeProcessListWeb we = new CoeProcessListWeb(me);
		return we.saveflowChart(id,plDiagramUrl);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_SIGN")
	public String coePALProcessLevelSign(UserContext me,String id) {
		CoeProcessListWeb we = new CoeProcessListWeb(me);
		return we.signColorHtml(id);	
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_SAVESIGN")
	public String coePALProcessLevelSaveSign(UserContext me,String id,String plColor) {
		CoeProcessListWeb we = new CoeProcessListWeb(me);
		return we.saveSignColor(id,plColor);	
	}
	
	/**
	 * Swaps positions with a neighbour. Both order indexes are parsed to ints, for example
	 * orderIndex "3" with upOrderIndex "2", and uP receives them together with both ids.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_UP")
	public String coePALProcessLevelUp(UserContext me,String id,String orderIndex,String upId,String upOrderIndex) {
		CoeProcessListWeb we = new CoeProcessListWeb(me);
		return we.uP(id,Integer.parseInt(orderIndex),upId,Integer.parseInt(upOrderIndex));	
	}
	@Mapping("COE_PAL_PROCESSLEVEL_EXPEXCEL")
	public String coePALProcessLevelExpExcel(UserContext me,String wsId,String conditions) {
		CoeProcessListWeb we = new CoeProcessListWeb(me);
		return we.expExcel(wsId,conditions);	
	}
	/**
	 * Second-version create flow: createProcessLevel opens the form, getTemplateByMethodId
	 * supplies the template, and the save route persists the node.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_CREATE_V2")
	public String coePALProcessLevelCreateV2(UserContext me,String wsid,String id) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.createProcessLevel(wsid,id);
	}
	@Mapping("COE_PAL_PROCESSLEVEL_CREATE_TEMPLATE")
	public String coePALProcessLevelCreateTemplate(UserContext me,String methodId) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getTemplateByMethodId(methodId);
	}
	
	/**
	 * plLevel stays a string here, unlike the older save route. SQLException from
	 * saveCoeProcessLevelv2 propagates.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_CREATE_SAVE")
	public String coePALProcessLevelCreateV2Save(UserContext me,String wsid,String plLevel,String plParentId,String category,String container,String teamId) throws SQLException {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.saveCoeProcessLevelv2(wsid,plLevel,plParentId, category,container,teamId);
	}
	/**
	 * Name lookup for autocomplete within a workspace.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_QUERY")
	public String coePALPROCESSLEVELQUERY(UserContext me,String autoContent,String wsid) {
		CoeProcessLevelWeb we = new CoeProcessLevelWeb(me);
		return we.getPLInfoByName(autoContent,wsid);
	}
	@Mapping("COE_PAL_PROCESSLEVEL_QUERY_CHECK")
	public String coePALPROCESSLEVELQUERYCHECK(UserContext me,String uuid ) {
		// The lookup goes straight to the DAO rather than through a helper. The response is the
		// uuid itself when a record exists and an empty string otherwise, so clients test for
		// non-empty.
		PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		return coeProcessLevelModel != null ? uuid : "";
	}
	/**
	 * Link tree for the designer, scoped by workspace, team and current file; the search route
	 * below filters it by name.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_LINK_TREE")
	public String COEPALPLFileDesignerLinkTree(UserContext me,String wsid,String teamId,String palId){
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesignerLinkTree(wsid,teamId,palId);	
	}
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_LINK_TREE_SEARCH")
	public String COEPALPLFileDesignerLinkTreeSearchByName(UserContext me,String seachName,String wsid){
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesignerLinkTreeSearchByName(seachName,wsid);	
	}
	@Mapping("COE_PAL_PL_USING_PL_ID")
	public String COEPALPLUsingPlId(UserContext me,String uuid){
		CoeProcessLevelWeb coeProcessLevelWeb = new CoeProcessLevelWeb(me);
		return coeProcessLevelWeb.getUsingPlId(uuid);	
	}
	
	/**
	 * Realtime polling. clientId, user and subject identify the listener, and listenTime is passed
	 * as sent.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_REALTIME_LISTEN")
	public String COEPALPLRespositoryDesignerRealtimeListen(UserContext me,String clientId,String userId,String name,String subject, String listenTime){
		CoeRealtimeWeb coeRealtimeWeb = new CoeRealtimeWeb(me);
		return coeRealtimeWeb.listen(clientId, userId, name, subject, listenTime);
	}
	/**
	 * Copy of shapes with their relations. Eight values are read from RequestParams and forwarded,
	 * with subject placed before type in the call.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_COPY")
	public String COEPALPLRespositoryDesignerRelationShapeCopy(UserContext me,RequestParams params){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		String userId = params.get("userId");
		String clientId = params.get("clientId");
		String type = params.get("type");
		String subject = params.get("subject");
		String ver = params.get("ver");
		String shapeId = params.get("shapeId");
		String messageJson = params.get("messageJson");
		String shapeGroupId = params.get("shapeGroupId");
		return relationShapeWeb.respositoryDesignerRelationShapeCopy(userId, clientId, subject, type, ver, shapeId, messageJson, shapeGroupId);
	}
	/**
	 * Paste counterpart of the copy route; it identifies the copied data by the same userId,
	 * clientId, subject and ver values.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_PASTE_AJAX")
	public String COEPALPLRespositoryDesignerRelationShapePasteAjax(UserContext me,String userId,String clientId, String subject, String action, String type, String ver){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		return relationShapeWeb.respositoryDesignerRelationShapePasteAjax(userId, clientId, subject, action, type, ver);
	}
	
	/**
	 * Leaving the designer queues a leave event first, so the other clients see it, and then
	 * releases the caller's checkout lock on uuid. The lock release result is returned.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_REALTIME_LEAVE")
	public String COEPALPLRespositoryDesignerRealtimeLeave(UserContext me,String userId,String uuid){
		CoeRealtimeWeb coeRealtimeWeb = new CoeRealtimeWeb(me);
		Map<String,String> params = new HashMap<String,String>();
		params.put("action", "leave");
		params.put("uuid", uuid);
		params.put("sid", me.getSessionId());
		params.put("userId", userId);
		JSONObject leaveMessage = new JSONObject();
		leaveMessage.put("action", "leave");
		leaveMessage.put("userId", userId);
		// The leave message carries the caller's display name from the context, while userId comes
		// from the request.
		leaveMessage.put("name", me.getUserName());
		params.put("messages", leaveMessage.toJSONString());
		coeRealtimeWeb.addRealtimeEvents(params);
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.releaseCheckoutRight(uuid);
	}
	/**
	 * Writes the pasted shapes of one subject to the database from messageJson.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_PASTE")
	public String COEPALPLRespositoryDesignerRelationShapePaste(UserContext me,RequestParams params){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		String subject = params.get("subject");
		String messageJson = params.get("messageJson");
		return relationShapeWeb.pasteToDatabse(subject, messageJson);
	}
	
	/**
	 * Relation shape tree picker. isSingle selects single choice only when it equals "true"
	 * exactly; null, "false" or "TRUE" all give false.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_TREE")
	public String COEPALPLRespositoryDesignerRelevanceShapesTree(UserContext me,String wsId,String modelId,String scope,String shapeId,String attrId,String relationShapeIds,String isSingle,String ruuid){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		boolean single = false; 
		if(isSingle!=null){
			if("true".equals(isSingle)){
				single = true;
			}
		}
		return relationShapeWeb.designerRelevanceShapes(wsId,modelId,scope,shapeId,attrId,relationShapeIds,single,ruuid);
	}
	
	/**
	 * Tree nodes for shapes and for process models below are loaded per parent pid within a
	 * workspace.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_TREE_NODE")
	public String COEPALRepositoryDesignerRelevanceShapesTreeDate(UserContext me,String wsId,String pid){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.getTreeJson(wsId,pid);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_PROCESS_MODELS_TREE_NODE")
	public String COEPALRepositoryDesignerRelevanceProcessModelsTreeDate(UserContext me,String wsId,String pid){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.getProcessModelsTreeJson(wsId,pid);
	}
	
	/**
	 * Searches the shape tree by the text in autoContent within a scope.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_TREE_QUERY")
	public String COEPALRespositoryDesignerRelevanceShapesTreeQuery(UserContext me,String wsId,String scope,String autoContent){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.getShapesTreeDataJson(wsId,scope,autoContent);
	}

	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_INFO")
	public String COEPALPLRespositoryDesignerRelevanceShapesInfo(UserContext me,String uuid,String shapeId,String attrId){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		return relationShapeWeb.designerRelevanceShapesInfo(uuid, shapeId, attrId);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_PROCESS_MODELS_INFO")
	public String COEPALPLRespositoryDesignerRelevanceProcessModelsInfo(UserContext me,String uuid,String wsId){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		return relationShapeWeb.designerRelevanceProcessModelsInfo(uuid, wsId);
	}
	
	/**
	 * Custom copy differs from the plain copy route only in the helper method called; the inputs
	 * are identical.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_CUSTOM_COPY")
	public String COEPALPLRespositoryDesignerRelationShapeCuntomCopy(UserContext me,RequestParams params){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		String userId = params.get("userId");
		String clientId = params.get("clientId");
		String type = params.get("type");
		String subject = params.get("subject");
		String ver = params.get("ver");
		String shapeId = params.get("shapeId");
		String messageJson = params.get("messageJson");
		String shapeGroupId = params.get("shapeGroupId");
		return relationShapeWeb.respositoryDesignerRelationShapeCustomCopy(userId, clientId, subject, type, ver, shapeId, messageJson, shapeGroupId);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_CUSTOM_PASTE_AJAX")
	public String COEPALPLRespositoryDesignerRelationShapeCustomPasteAjax(UserContext me,String userId,String clientId, String subject, String action, String type, String ver){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		return relationShapeWeb.respositoryDesignerRelationShapeCustomPasteAjax(userId, clientId, subject, action, type, ver);
	}
	
	/**
	 * Saves relations for a custom paste. shapeMap pairs old and new shapes, and pasteRelation and
	 * relationShape give the relations to recreate.
	 */
	@Mapping("COE_PAL_PL_REPOSITORY_CUSTOM_PASTE_SHAPE_RELATION_SAVE")
	public String COEPALPLRepositoryCustomPasteShapeRelationSave(UserContext me,String shapeMap,String relationShape,String pasteRelation){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.pasteRelationSave(shapeMap, relationShape,pasteRelation);
	}
	/**
	 * Attached files of pasted shapes are saved under the caller's own UID, taken from the context
	 * rather than the request.
	 */
	@Mapping("COE_PAL_PL_REPOSITORY_CUSTOM_PASTE_SHAPE_FILE_SAVE")
	public String COEPALPLRepositoryCustomPasteShapeFileSave(UserContext me,String shapeMap){
		UpfileWeb web = new UpfileWeb(me);
		return web.pasteShapeFile(shapeMap, me.getUID());
	}
	/**
	 * Concatenating an empty string turns whatever respositoryDesignerRelationShapeUsed returns
	 * into its String form.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_USED_PASTE")
	public String COEPALPLRespositoryDesignerRelationShapeUsedPaste(UserContext me,String userId){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		return relationShapeWeb.respositoryDesignerRelationShapeUsed(userId)+"";
	}
	/**
	 * Saves which shapes are related to shapeId in fileUUID for one attribute, within the shape
	 * group.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_RELEVANCE_SAVE")
	public String COEPALPLRespositoryDesignerRelationShapeRelevanceSave(UserContext me,RequestParams params){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		String relationShapes = params.get("relationShapes");
		String shapeId = params.get("shapeId");
		String fileUUID = params.get("fileUUID");
		String shapeGroupId = params.get("shapeGroupId");
		String attrId = params.get("attrId");
		return relationShapeWeb.respositoryDesignerRelationShapeRelevanceSave(relationShapes, shapeId, fileUUID, shapeGroupId, attrId);
	}
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_RELEVANCE_SHOW")
	public String COEPALPLRespositoryDesignerRelationShapeRelevanceShow(UserContext me,RequestParams params){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		String shapeId = params.get("shapeId");
		String fileId = params.get("fileId");
		return relationShapeWeb.respositoryDesignerRelationShapeRelevanceShow(shapeId, fileId);
	}
	
	/**
	 * attrIds may name several attributes in one string; relationCheck decides how it is split.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_RELEVANCE_CHECK")
	public String COEPALPLRepositoryDesignerRelationShapeRelevanceCheck(UserContext me,String fileId,String shapeId,String attrIds){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		return relationShapeWeb.relationCheck(fileId, shapeId, attrIds);
	}
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SEARCH")
	public String COEPALRepositoryDesignerRelationSearch(UserContext me,String fileId,String shapeIds){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.relationSearch(fileId, shapeIds);
	}
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_RELEVANCE_NAME")
	public String COEPALPLRespositoryDesignerRelationShapeRelevancName(UserContext me,RequestParams params){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		String fileId = params.get("fileId");
		String shapeId = params.get("shapeId");
		return relationShapeWeb.respositoryDesignerRelationShapeRelevanceName(fileId, shapeId);
	}
	
	/**
	 * The request's uuid value is used as the attribute id, so clients must send the attribute id
	 * under the name uuid.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_RELEVANCE_REMOVE")
	public String COEPALPLRespositoryDesignerRelationShapeRelevancRemove(UserContext me,RequestParams params){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		String attrId = params.get("uuid");
		String fileId = params.get("fileId");
		String shapeId = params.get("shapeId");
		return relationShapeWeb.removeRelationByAttrId(fileId, shapeId, attrId);
	}
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_LISTEN")
	public String COEPALPLRespositoryDesignerRelationListen(UserContext me,String clientId,String userId,String name,String subject,String listenTime){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		return relationShapeWeb.listen(clientId, userId, name, subject, listenTime);
	}
	/**
	 * isCopy is forwarded as a string, and the helper interprets it when counting relations of a
	 * shape in a group.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_COUNT")
	public String COEPALPLRespositoryDesignerRelationShapeCount(UserContext me,String shapeGroupId,String shapeId,String isCopy){
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(me);
		return relationShapeWeb.designerRelationShapeCount(shapeGroupId, shapeId, isCopy);
	}
	
	/**
	 * Output report home. The second argument is fixed to an empty string for this entry point.
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_HOME")
	public String COEPALOutPutReportHome(UserContext me,String wsid) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		return outPutReport.outPutReportHome(wsid,"");
	}

	@Mapping("COE_PAL_OUTPUTREPORT_HOME_DATA")
	public String COEPALOutPutReportHomeData(UserContext me,RequestParams params) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		// start and end are read with getInt without defaults, so both must be present in the
		// request.
		int start = params.getInt("start");
		int end = params.getInt("end");
		String wsid = params.get("wsid");
		String teamId = params.get("teamId");
		String data = params.get("data");
		return outPutReport.getTaskData(start,end,wsid,teamId,data);
	}
	@Mapping("COE_PAL_OUTPUTREPORT_JSON_DATA")
	public String COEPALOutPutReportJsonData(UserContext me,String language,String templateOperate) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		return outPutReport.jsonData(language, templateOperate);
	}
	
	/**
	 * Here the helper receives wsid before pid, while the relation variant further down passes pid
	 * before wsid, following each helper method's own order.
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_PAL_FILE_JSON_DATA")
	public String COEPALOutPutReportPALFileJsonData(UserContext me,String methodType,String wsid,String pid,String versionType,String teamId) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		return outPutReport.PALFileJsonData(methodType,wsid,pid,versionType,teamId);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_PAL_FILE_JSON_DATA_ROOT")
	public String COEPALOutPutReportPALFileJsonDataRoot(UserContext me,String methodType,String wsid,String versionType,String teamId,String targetMethodType) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		return outPutReport.PALFileJsonDataRoot(methodType,wsid,versionType,teamId,targetMethodType);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_PAL_FILE_JSON_DATA_ROOT_TREE_DATA")
	public String COEPALOutPutReportPALFileJsonDataRootTreeData(UserContext me,String methodType,String wsid,String versionType,String teamId) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		return outPutReport.PALFileJsonDataRootTreeData(methodType,wsid,versionType,teamId);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_PAL_FILE_RELATION_JSON_DATA_ROOT")
	public String COEPALOutPutReportPALFileRelationJsonDataRoot(UserContext me,String methodType,String wsid,String versionType,String teamId) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		return outPutReport.PALFileRelationJsonDataRoot(methodType,wsid,versionType,teamId);
	}
	
	/**
	 * PALFileRelationJsonData receives pid as the second argument and wsid as the third.
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_PAL_FILE_RELATION_JSON_DATA")
	public String COEPALOutPutReportPALFileRelationJsonData(UserContext me,String methodType,String wsid,String pid,String versionType,String teamId) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		return outPutReport.PALFileRelationJsonData(methodType,pid,wsid,versionType,teamId);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_PAL_FILE_SHAPES")
	public String getRepositoryShapes(UserContext me, String uuid, String type) {
		OutPutReportWeb web = new OutPutReportWeb(me);
		return web.getRepositoryShapes(uuid, type);
	}
	/**
	 * Thirteen report values are read from RequestParams. reportSave receives them in its own
	 * order: lang, taskName, userId, teamId, profileId, wsId, and then the rest in the order read.
	 * isModify and taskId together tell the helper whether this is an edit of an existing task.
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_COMPLETE")
	public String COEPALOutPutReportSave(UserContext me,RequestParams params) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		String lang = params.get("lang");
		String taskName = params.get("taskName");
		String userId = params.get("userId");
		String wsId = params.get("wsId");
		String teamId = params.get("teamId");
		String profileId = params.get("profileId");
		String isExecute = params.get("isExecute");
		String config = params.get("config");
		String targetFileId = params.get("targetFileId");
		String targetShape = params.get("targetShape");
		String relationFileId = params.get("relationFileId");
		String isModify = params.get("isModify");
		String taskId = params.get("taskId");
		return outPutReport.reportSave(lang, taskName, userId, teamId, profileId, wsId, isExecute, config, targetFileId, targetShape, relationFileId, isModify, taskId);
	}
	
	/**
	 * reportDelete takes the report id first, then the workspace, profile and team.
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_DELETE")
	public String COEPALOutPutReportDelete(UserContext me,RequestParams params) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		String wsid = params.get("wsid");
		String id = params.get("id");
		String profileId = params.get("profileId");
		String teamId = params.get("teamId");
		return outPutReport.reportDelete(id, wsid, profileId, teamId);
	}
	
	/**
	 * reportCount takes teamId before wsid and the filter data last.
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_HOME_DATA_COUNT")
	public String COEPALOutPutReportCount(UserContext me,RequestParams params) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		String wsid = params.get("wsid");
		String teamId = params.get("teamId");
		String data = params.get("data");
		return outPutReport.reportCount(teamId, wsid, data);
	}
	
	/**
	 * Executes a saved report; refresh below reloads one row by id and team.
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_EXECUTE")
	public String COEPALOutPutReportExecute(UserContext me,RequestParams params) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		String wsid = params.get("wsid");
		String id = params.get("id");
		String profileId = params.get("profileId");
		return outPutReport.reportExecute(id, wsid, profileId);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_MODIRY")
	public String COEPALOutPutReportModify(UserContext me,RequestParams params) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		String id = params.get("id");
		return outPutReport.reportModify(id);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_EXECUTE_REFRESH")
	public String COEPALOutPutReportExecuteRefresh(UserContext me,RequestParams params) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		String id = params.get("id");
		String teamId = params.get("teamId");
		return outPutReport.refreshRowData(id,teamId);
	}
	
	/**
	 * @Title: downloadOutPutReportTemplates
	 * @Description: 下载报告模板文件
	 * @param me
	 * @param appId
	 * @param templates 模板数据
	 * @return String    
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_TEMPLATES_DOWNLOAD")
	public String downloadOutPutReportTemplates(UserContext me,String appId,String templates) {
		// templates carries the template data chosen by the client, and the helper returns the
		// download result.
		OutPutReportWeb web = new OutPutReportWeb(me);
		return web.downloadOutPutReportTemplates(appId,templates);
	}
	
	/**
	 * @Title: uploadOutPutReportTemplates
	 * @Description: 模板文件上传
	 * @param me
	 * @param appId
	 * @param profileId 大纲ID
	 * @param param 上传结果json
	 * @return String    
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_TEMPLATES_UPLOAD")
	public String uploadOutPutReportTemplates(UserContext me,String appId,String profileId,String param) {
		// param is the JSON result of an upload, attached to outline profileId in app appId.
		OutPutReportWeb web = new OutPutReportWeb(me);
		return web.uploadOutPutReportTemplates(appId, profileId, param);
	}
	
	/**
	 * The add, stop and change home routes all call PALPublisherData with the same arguments, so
	 * for equal wsid and teamId they return the same data.
	 */
	@Mapping("COE_PAL_PUBLISHER_ADD_HOME")
	public String COEPALPublisherData(UserContext me,String wsid,String teamId) {
		ProcessPublishWeb web = new  ProcessPublishWeb(me);
		return web.PALPublisherData(wsid, teamId);
	}
	
	@Mapping("COE_PAL_PUBLISHER_STOP_HOME")
	public String COEPALPublisherStopDataHome(UserContext me,String wsid,String teamId){
		ProcessPublishWeb web = new  ProcessPublishWeb(me);
		return web.PALPublisherData(wsid, teamId);
	}
	
	@Mapping("COE_PAL_PUBLISHER_CHANGE_HOME")
	public String COEPALPublisherChangeDataHome(UserContext me,String wsid,String teamId){
		ProcessPublishWeb web = new  ProcessPublishWeb(me);
		return web.PALPublisherData(wsid, teamId);
	}
	
	@Mapping("COE_PAL_PUBLISH_ADD_SAVE_DATA")
	public String COEPALPublishAddSaveData(UserContext me,String processInstId,String taskInstId,int openState,int currentPage,String formItemDefId,String formData){
		// For each selected file, a new row is written to form grid formItemDefId with a fresh
		// UUID row id. Only entries whose id has at least 16 characters are saved; an entry with
		// id "abc" is skipped. The description is always empty, and type, name, version and id
		// come from the entry. The response is a localized success message.
		JSONArray jsonArr = JSONArray.parseArray(formData);
		FormEngine web = new FormEngine(me, processInstId, taskInstId, openState, currentPage);
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject json = jsonArr.getJSONObject(i);
			if(json.getString("id").length()>=16){
				JSONObject jsonData = new JSONObject();
				jsonData.put("PUBLISHDESC", "");
				jsonData.put("PUBLISTHTYPE", json.getString("fileType"));
				jsonData.put("PUBLISHFILENAME", json.getString("name"));
				jsonData.put("PUBLISHVERSION", json.getString("fileVersion"));
				jsonData.put("PUBLISHFILEID", json.getString("id"));
				// Reassigning formData is harmless here, because the original string was already
				// parsed into jsonArr before the loop.
				formData = jsonData.toString();
				boolean isCreate = true;
				String rowBoId = UUIDGener.getUUID();
				// Passing isCreate as true makes each saved entry a new grid row rather than an
				// update of an existing one.
				web.saveCommonGridRowData(web.getContext(), formItemDefId, rowBoId, formData, isCreate, "", "", "",false);
			}
			
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.msg(I18nRes.findValue("_bpm.portal", "保存成功"));
		return ro.toString();	
	}
	
	@Mapping("COE_PAL_PUBLISH_STOP_SAVE_DATA")
	public String COEPALPublishStopSaveData(UserContext me,String processInstId,String taskInstId,int openState,int currentPage,String formItemDefId,String formData){
		// Same flow as the add save route. Only the column keys differ: the values go into the
		// stop columns.
		JSONArray jsonArr = JSONArray.parseArray(formData);
		FormEngine web = new FormEngine(me, processInstId, taskInstId, openState, currentPage);
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject json = jsonArr.getJSONObject(i);
			if(json.getString("id").length()>=16){
				JSONObject jsonData = new JSONObject();
				jsonData.put("STOPDESC", "");
				jsonData.put("STOPTYPE", json.getString("fileType"));
				jsonData.put("STOPFILENAME", json.getString("name"));
				jsonData.put("STOPVERSION", json.getString("fileVersion"));
				jsonData.put("STOPFILEID", json.getString("id"));
				formData = jsonData.toString();
				boolean isCreate = true;
				String rowBoId = UUIDGener.getUUID();
				web.saveCommonGridRowData(web.getContext(), formItemDefId, rowBoId, formData, isCreate, "", "", "",false);
			}
			
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.msg(I18nRes.findValue("_bpm.portal", "保存成功"));
		return ro.toString();	
	}
	
	@Mapping("COE_PAL_PUBLISH_CHANGE_SAVE_DATA")
	public String COEPALPublishChangeSaveData(UserContext me,String processInstId,String taskInstId,int openState,int currentPage,String formItemDefId,String formData){
		// Same flow again, writing into the change columns; the 16-character id filter and the
		// fixed empty description are kept.
		JSONArray jsonArr = JSONArray.parseArray(formData);
		FormEngine web = new FormEngine(me, processInstId, taskInstId, openState, currentPage);
		for (int i = 0; i < jsonArr.size(); i++) {
			JSONObject json = jsonArr.getJSONObject(i);
			if(json.getString("id").length()>=16){
				JSONObject jsonData = new JSONObject();
				jsonData.put("CHANGEDDESC", "");
				jsonData.put("CHANGETYPE", json.getString("fileType"));
				jsonData.put("CHANGEFILENAME", json.getString("name"));
				jsonData.put("CHANGEDVERSION", json.getString("fileVersion"));
				jsonData.put("CHANGEFILEID", json.getString("id"));
				formData = jsonData.toString();
				boolean isCreate = true;
				String rowBoId = UUIDGener.getUUID();
				web.saveCommonGridRowData(web.getContext(), formItemDefId, rowBoId, formData, isCreate, "", "", "",false);
			}
			
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.msg(I18nRes.findValue("_bpm.portal", "保存成功"));
		return ro.toString();	
	}
	
	/**
	 * Show routes return the stored publish data of one process instance, one route for each of
	 * add, stop and change.
	 */
	@Mapping("COE_PAL_PUBLISH_ADD_SHOW_DATA")
	public String COEPALPublishAddShowData(UserContext me,String processInstId){
		ProcessPublishWeb web = new ProcessPublishWeb(me);
		return web.getPublishAddData(processInstId);	
	}
	
	@Mapping("COE_PAL_PUBLISH_STOP_SHOW_DATA")
	public String COEPALPublishStopShowData(UserContext me,String processInstId){
		ProcessPublishWeb web = new ProcessPublishWeb(me);
		return web.getPublishStopData(processInstId);
	}
	
	@Mapping("COE_PAL_PUBLISH_CHANGE_SHOW_DATA")
	public String COEPALPublishChangeShowData(UserContext me,String processInstId){
		ProcessPublishWeb web = new ProcessPublishWeb(me);
		return web.getPublishChangeData(processInstId);
	}
	
	/**
	 * Publish history of one repository entry within a workspace.
	 */
	@Mapping("COE_PAL_PUBLISH_HISTORY_OF_REPOSITORY")
	public String COEPALPublishHistoryOfRepository(UserContext me,String repositoryId,String wsId){
		ProcessPublishWeb web = new ProcessPublishWeb(me);
		return web.getPublishHistoryList(repositoryId,wsId);
	}
	
	/**
	 * Backup routes use CoEPALBackupWeb, keyed by workspace and, for single backups, by id.
	 */
	@Mapping("COE_PAL_BACKUP_HOME")
	public String CoEPALBackupHome(UserContext me,String wsId){
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.getHomePage(wsId);	
	}
	
	@Mapping("COE_PAL_BACKUP_DATA")
	public String CoEPALBackupData(UserContext me,String wsId){
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.getBackupData(wsId);	
	}
	
	@Mapping("COE_PAL_BACKUP_ADD")
	public String CoEPALBackupAdd(UserContext me,String wsId,String remark){
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.saveBackup(wsId,remark);	
	}
	
	@Mapping("COE_PAL_BACKUP_DELETE")
	public String CoEPALBackupDelete(UserContext me,String wsId,String id){
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.deleteBackup(wsId,id);	
	}
	
	@Mapping("COE_PAL_BACKUP_RECOVER")
	public String CoEPALBackupRecover(UserContext me,String wsId,String id){
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.recoverBackup(wsId,id);
	}
	
	@Mapping("COE_PAL_BACKUP_STATE")
	public String CoEPALBackupState(UserContext me,String wsId,String id){
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.getBackupState(wsId,id);
	}
	
	/**
	 * Export, progress and download are three steps of one backup export; each may throw, and any
	 * exception propagates.
	 */
	@Mapping("COE_PAL_BACKUP_EXPORT")
	public String CoEPALBackupExport(UserContext me,String wsId,String id) throws Exception{
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.getBackupExport(wsId,id);
	}
	
	@Mapping("COE_PAL_BACKUP_EXPORT_PROGRESS")
	public String CoEPALBackupExportProgress(UserContext me,String wsId,String id) throws Exception{
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.getBackupExportProgress(wsId,id);
	}
	
	@Mapping("COE_PAL_BACKUP_EXPORT_DOWNLOAD")
	public String CoEPALBackupExportDownload(UserContext me,String wsId,String id) throws Exception{
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.getBackupExportDownload(wsId,id);
	}
	
	@Mapping("COE_PAL_BACKUP_UPDATE")
	public String CoEPALBackupUpdate(UserContext me,String id,String remark){
		CoEPALBackupWeb web = new CoEPALBackupWeb(me);
		return web.updateBackup(id,remark);	
	}
	
	/**
	 * Imports an organisation model file under parent pId in workspace wsId.
	 */
	@Mapping("COE_PAL_REPOSITORY_IMPORT_ORG")
	public String CoEPALRepositoryImportOrg(UserContext me,String wsId,String pId,String fileName){
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.importOrgModel(wsId,pId,fileName);
	}
	
	@Mapping("COE_PAL_REPOSITORY_IMPORT_ORG_TEMPLATE")
	public String CoEPALRepositoryTemplateOrgUrl(UserContext me,String method){
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.getImportTemplateUrl(method);
	}
	
	/**
	 * Both tree routes take categorys as one string. The first groups the tree by department, the
	 * second does not.
	 */
	@Mapping("COE_PAL_REPOSITORY_GET_PAL_TREEDATA_BY_DEPT")
	public String getCoEPALRepositoryTreeDataByDept(UserContext me,String wsId,String categorys){
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.getCoEPALRepositoryTreeDataByDept(wsId,categorys);
	}
	
	@Mapping("COE_PAL_REPOSITORY_GET_PAL_TREEDATA")
	public String getCoEPALRepositoryTreeData(UserContext me,String wsId,String categorys){
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.getCoEPALRepositoryTreeData(wsId,categorys);
	}
	
	@Mapping("COE_PAL_LINK_OF_REPOSITORY")
	public String getPALLinkOfRepository(UserContext me,String wsId,String plId){
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.getPALLinkOfRepository(wsId,plId);
	}

	@Mapping("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE")
	public String saveProcessDefine(UserContext me,String uuid,String define,String teamId,String messages) {
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		String ro="";
		try {
			ro = web.saveProcessDefine(me,uuid,define,teamId,messages);
			return ro;
		} catch (IOException e) {
			e.printStackTrace();
			return ResponseObject.newErrResponse(ExceptionUtil.getMessage(e)).toString();
		}
	}
	
	/**
	 * Lock routes: getCheckoutInfo reports the current holder, setCheckoutRight takes the lock,
	 * and releaseCheckoutRight frees it; the leave route above also calls the last.
	 */
	@Mapping("COE_PAL_REPOSITORY_PROCESS_DEFINE_GET_LOCK_INFO")
	public String getCheckoutInfo(UserContext me,String uuid) {
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.getCheckoutInfo(uuid);
	}
	
	@Mapping("COE_PAL_REPOSITORY_PROCESS_DEFINE_EDIT_GETLOCK")
	public String setCheckoutRight(UserContext me,String uuid){
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.setCheckoutRight(uuid);
	}
	@Mapping("COE_PAL_REPOSITORY_PROCESS_DEFINE_EDIT_RELEASELOCK")
	public String releaseCheckoutRight(UserContext me,String uuid){
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.releaseCheckoutRight(uuid);
	}
	
	/**
	 * type is an int that selects between updating the shape text and deleting the shape.
	 */
	@Mapping("COE_PAL_REPOSITORY_DESIGNER_SHAPE_UPDATE_TEXT_OR_DELETE")
	public String updateShapeTextOrDeleteShape(UserContext me,String uuid,String shapeId,String shapeText,int type) {
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.updateShapeTextOrDeleteShape(uuid, shapeId, shapeText, type);
	}

	/**
	 * Checks other shapes in the same file for text equal to shapeText, excluding shapeId.
	 */
	@Mapping("COE_PAL_REPOSITORY_DESIGNER_SHAPE_SAME_TEXT_CHECK")
	public String getShapeSameTexts(UserContext me,String uuid,String shapeId,String shapeText) {
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.getShapeSameTexts(uuid, shapeId, shapeText);
	}
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAP_DEPT_NAME")
	public String repositoryDesignerRelationShapDeptName(UserContext me,String deptIds){
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.getRelationShapDeptName(deptIds);	
	}
	/**
	 * Export and import of a repository subtree rooted at uuid; exceptions propagate from both.
	 */
	@Mapping("COE_PAL_PL_REPOSITORY_PROCESSLEVEL_EXPORT_REPOSITORY")
	public String exportRepository(UserContext me,String wsId,String uuid)throws Exception {
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.exportRepository(wsId,uuid);
	}
	@Mapping("COE_PAL_PL_REPOSITORY_PROCESSLEVEL_IMPORT_REPOSITORY")
	public String importRepository(UserContext me,String wsId,String uuid,String fileName)throws Exception {
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.importRepository(wsId,uuid,fileName);
	}
	
	/**
	 * attributesJson holds the attributes to save and removeAttributeJson those to remove, both
	 * applied to one node.
	 */
	@Mapping("COE_PAL_PL_REPOSITORY_MORE_ATTRIBUTE_SAVE")
	public String repositoryNodeMoreAttributeSave(UserContext me,String wsId, String uuid, String attributesJson, String removeAttributeJson)
	{
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.repositoryNodeMoreAttributeSave(wsId, uuid, attributesJson, removeAttributeJson);
		
	}
	/**
	 * optype selects lock or unlock for uuid; the next route reads back the resulting state.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_LOCK_UNLUCK_PROCESS")
	public String COEPALlockOrUnlockProcess(UserContext me,String uuid, String optype){
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.lockOrUnlockProcess(uuid,optype);	
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_CHECK_PROCESS_LOCK_STATE")
	public String checkProcessLockState(UserContext me, String uuid){
		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.checkProcessLockState(uuid);	
	}
	
	/**
	 * Checks a workspace's shape relations and repairs them. The restore route takes the reported
	 * lossData back to rebuild what was lost.
	 */
	@Mapping("COE_PAL_WS_CHECK_SHAPE_RELATION_INTEGRITY")
	public String COEPALCheckShapeRelationIntegrity(UserContext me,String wsId){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.checkAndRepairShapeRelation(wsId);
	}
	
	@Mapping("COE_PAL_WS_SHAPE_RELATION_RESTORE")
	public String COEPALShapeRelationRestore(UserContext me,String lossData){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.shapeRelationRestore(lossData);
	}
	/**
	 * The type and opType strings decide how SpecialAttributeSave stores value for node plId.
	 */
	@Mapping("COE_PAL_PROCESSLEVEL_SPECIAL_ATTRIBUTE_SAVE")
	public String COEPALPROCESSLEVELSpecialAttributeSave(UserContext me,
	String wsId ,String id,String plId , String type ,String opType,String value){
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.SpecialAttributeSave(wsId, id, plId, type, opType, value);
	}
	@Mapping("COE_PAL_PROCESSLEVEL_SPECIAL_ATTRIBUTE_DELETE")
	public String COEPALPROCESSLEVELSpecialAttributeDelete(UserContext me,String id){
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.SpecialAttributeSaveDelete(id);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_OUTPUT_PROCESS_CHECK")
	public String COEPALOUTPUTREPORTOutputProcessCheck(UserContext me, String fileId) {
		OutPutReportWeb web = new OutPutReportWeb(me);
		return web.checkOutputProcess(fileId);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_OUTPUT_PROCESS_CREATE")
	public String COEPALOUTPUTREPORTOutputProcessCreate(UserContext me, String wsId, String teamId, String fileId) {
		// The report process is created under the caller's UID from the context, not under a
		// request value.
		return PALRepositoryQueryAPIManager.getInstance().createOutputReportPr(wsId, me.getUID(), teamId, fileId);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_OUTPUT_PROCESS_PREVIEW")
	public String COEPALOUTPUTREPORTOutputProcessPreview(UserContext me, String taskId) {
		return PALRepositoryQueryAPIManager.getInstance().outputReportPreview(me, taskId);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_EXPORT_ORG_DATA")
	public String COEPALRESPOSITORYExportOrgData(UserContext me, String ruuid,String wsId) {
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		return web.exportOrgData(wsId,ruuid);
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_SHAPE_UPFILE_DEL")
	public String COEPALPROCESSLEVELShapeUpfileDel(UserContext me, String appId, String repositoryName, String groupValue,String ruuid, String fileName) {
		 CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		 return web.delShapeUpfile(appId, repositoryName, groupValue, ruuid, fileName);
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_SHAPE_UPFILE_SAVE")
	public String COEPALPROCESSLEVELShapeUpfileSave(UserContext me, String appId, String repositoryName, String groupValue,String ruuid, String fileNames, String type) {
		 CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		 return web.saveShapeUpfile(appId, repositoryName, groupValue, ruuid, fileNames, type);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_SAVEIMAGE")
	public String COEPALPLRESPOSITORYSaveImage(UserContext me,String uuid){
		// The result of saveImage is not used, so the route answers with a plain OK response
		// unless saveImage throws.
		PALRepositoryQueryAPIManager.getInstance().saveImage(uuid, true, true);
		return ResponseObject.newOkResponse().toString();
	}
	
	@Mapping("COE_PAL_PROCESSLEVEL_DESIGNER_DATA")
	public String COEPALPROCESSLEVELDesignerData(UserContext me, String wsId, String uuid) {
		CoeProcessLevelWeb web = new CoeProcessLevelWeb(me);
		String result = web.getPortalParam(uuid, wsId);
		return result;
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_VIEWER_PORTAL_LINK_PERM")
	public String COEPALRESPOSITORYDesignerViewerPortalLinkPerm(UserContext me, String uuid){
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.getDesignerViewerPortalLinkPerm(uuid);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_VIEWER_PORTAL_OPEN")
	public String COEPALRESPOSITORYDesignerViewerPortalOpen(UserContext me, String uuid){
		// The null third argument leaves the optional part of the publish portal page unset.
		return PALRepositoryQueryAPIManager.getInstance().getPublishPortalHtml(me, uuid, null);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_ADDRESS_SHAPE_DATA_SAVE")
	public String COEPALRESPOSITORYDesignerAddressShapeDataSave(UserContext me, String data){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.saveAddressShapeData(data);
	}
	
	/**
	 * Two routes share the method name COEPALRESPOSITORYDesignerAddressShape. The four-argument
	 * one, with type, returns names instead of shapes.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_ADDRESS_SHAPE")
	public String COEPALRESPOSITORYDesignerAddressShape(UserContext me, String objIds, String shapeId, String uuid){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.getAddressShape(objIds, shapeId, uuid);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_ADDRESS_NAMES_SHAPE")
	public String COEPALRESPOSITORYDesignerAddressShape(UserContext me, String objIds, String shapeId, String uuid, String type){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.getAddressNames(objIds, shapeId, uuid, type);
	}
	
	/**
	 * Organisation-relation routes follow: portal page, tree nodes, child data, query, save and
	 * name lookup.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_AWS_ORG")
	public String COEPALRESPOSITORYDesignerAwsOrg(UserContext me, String wsId, String fileId, String shapeId, String attrId){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.getAwsOrgPortal(wsId, fileId, shapeId, attrId);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_AWS_ORG_TREE_NODE")
	public String COEPALRESPOSITORYDesignerAwsOrgTreeNode(UserContext me, String pid, String uuid, String type){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.getAwsOrgTreeData(pid, uuid, type);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_AWS_ORG_TREE_NODE_CHILD_DATE")
	public String COEPALRESPOSITORYDesignerAwsOrgTreeNodeChildData(UserContext me, String uuid, String type){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.getAwsOrgTreeNodeChildData(uuid, type);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_SHAPES_AWS_ORG_TREE_QUERY")
	public String COEPALRESPOSITORYDesignerAwsOrgTreeQuery(UserContext me, String autoContent, String wsId){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.queryAwsOrgTree(autoContent, wsId);
	}
	
	/**
	 * The relation save also carries shapeText along with the shape, file, group and attribute
	 * ids.
	 */
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_AWS_ORG_RELEVANCE_SAVE")
	public String COEPALRESPOSITORYDesignerAwsOrgRelevanceSave(UserContext me, String relationAwsOrg, String shapeId, String fileId, String shapeGroupId, String attrId, String shapeText){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.saveAwsOrgRelevance(relationAwsOrg, shapeId, fileId, shapeGroupId, attrId, shapeText);
	}
	
	@Mapping("COE_PAL_PL_RESPOSITORY_DESIGNER_AWS_ORG_RELEVANCE_NAME")
	public String COEPALRESPOSITORYDesignerAwsOrgRelevanceName(UserContext me,String fileId, String shapeId){
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(me);
		return web.getAwsOrgRelevanceName(fileId, shapeId);
	}
	
	/**
	 * Organisation page and tree data of the output report, filtered by method type and type.
	 */
	@Mapping("COE_PAL_OUTPUTREPORT_PAL_AWS_ORG_PAGE")
	public String COEPALOutputreportAwsOrgPage(UserContext me,String wsid,String teamId,String methodType,String targetMethodType,String type) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		return outPutReport.getOutputreportAwsOrgPage(wsid,teamId,methodType,targetMethodType,type);
	}
	
	@Mapping("COE_PAL_OUTPUTREPORT_PAL_AWS_ORG_PAGE_TREE_DATA")
	public String COEPALOutputreportAwsOrgTreeData(UserContext me,String wsid,String teamId,String methodType,String type) {
		OutPutReportWeb outPutReport = new OutPutReportWeb(me);
		return outPutReport.getOutputreportAwsOrgTreeData(wsid,teamId,methodType,type);
	}
	
	/**
	 * @Title: COEPALRepositoryDesignerDeleteLog  
	 * @Description: 记录流程设计器中删除的节点以及个数
	 * @param me
	 * @param uuid
	 * @param delnode
	 * @param delnum
	 * @return String  
	 */
	@Mapping("COE_PAL_REPOSITORY_DESIGNER_SHAPE_DELETE_LOG_RECORD_NOOP")
	public String COEPALRepositoryDesignerDeleteLog(UserContext me,String uuid,String delnode,String delnum) {
		// Forwards the deleted node list and count strings for file uuid to the helper and returns
		// its result.
		CoeProcessLevelWeb processWeb=new CoeProcessLevelWeb(me);
		return processWeb.COEPALRepositoryDesignerDeleteLog(uuid,delnode,delnum);
	}
	
	@Mapping("COE_M_PROCESS_DESIGNER_PROPERTIES_PAGE")
	public String processDesignerPropertiesPage(UserContext me,RequestParams params){
		// The properties page is rendered by ProcessBPMNDesignerController under a newly
		// registered session. That session copies the caller's UID, client IP, language and device
		// type. Any exception becomes an error page with the exception message.
		ProcessBPMNDesignerController controller = new ProcessBPMNDesignerController();
		try {
			
			// The new session id is turned back into a UserContext, so the properties page runs
			// under a context built from this registration rather than the incoming one.
			String sid = new SessionImpl().registerSession("A", me.getUID(), 
					me.getClientIP(), me.getLanguage(), me.getDeviceType(), false, null).getSessionId();
			return controller.getPropertiesPage(UserContext.fromSessionId(sid), params);
		}catch (Exception e){
			return AlertWindow.getErrorMessagePage("发生错误", e.getMessage());
		}
	}
	@Mapping("COE_PAL_PROCESS_DESIGNER_MANAGE_FACTORY_JUDGECORRELATE")
	public String manageFactorJudgeCorrelateBpms(UserContext me,String processDefId){
		CoeDesignerWeb web = new CoeDesignerWeb(me);
		return web.manageFactorJudgeCorrelateBpms(processDefId);
	}
	
	@Mapping("COE_PAL_PROCESS_DESIGNER_MANAGE_FACTORY_PROPERTIES_PAGE")
	public String manageFactorPropertiesPage(UserContext me, RequestParams params)
	{
	    // All three values come from RequestParams without defaults, so a missing one reaches
	    // manageFactorPropertiesPage as whatever params.get yields.
	    String processDefId = params.get("processDefId");
	    String elementId = params.get("elementId");
	    String propertyType = params.get("propertyType");//扩展属性信息类型，防风险，健康安全环境
	    CoeDesignerWeb web = new CoeDesignerWeb(me);
	    
	    return web.manageFactorPropertiesPage(processDefId, elementId, propertyType);
	}
	
	
}
