/*
 * Serves the PAL process designer's server side. Page methods fill a macro map that
 * HtmlPageTemplate merges into designer, viewer, print and version-manager templates, and action
 * methods return ResponseObject JSON strings. A file is a PALRepositoryModel; files that share a
 * version id form a version group, which is what the version create, use and delete methods work
 * on. Files linked to a BPM process definition go through CoeDesginerAdapter and the BPMN engine,
 * and other files go through CoeDesignerAPIManager. Edit rights combine two separate marks: the
 * lock user stored on the repository record and a checkout entry in CheckoutCache keyed by the
 * file id.
 */
package com.evvalio.coe.pal.repository.designer.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.designer.DesignerFileUtil;
import com.evvalio.bpms.bpmn.modeler.designer.ProcessBPMNDesignerWeb;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.bpmn.modeler.io.helper.BPMNFile;
import com.evvalio.bpms.bpmn.modeler.io.in.BpmnToJson;
import com.evvalio.bpms.bpmn.modeler.model.Definitions;
import com.evvalio.bpms.bpmn.modeler.util.BPMNErrorUtil;
import com.evvalio.bpms.bpmn.modeler.util.BPMNFileUtil;
import com.evvalio.bpms.bpmn.modeler.util.draw.ChartGraphics;
import com.evvalio.bpms.commons.cache.checkout.CheckoutCache;
import com.evvalio.bpms.commons.cache.checkout.model.CheckoutModel;
import com.evvalio.bpms.commons.htmlframework.AlertWindow;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.session.SessionImpl;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.AWSServerEngineConfiguration;
import com.evvalio.bpms.server.Quota;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.comment.dao.PALComment;
import com.evvalio.coe.pal.comment.model.PALCommentModel;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodLinkerModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.method.util.PALMethodUtil;
import com.evvalio.coe.pal.output.util.OutputWordUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryRemoveCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeConfigCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.adapter.CoeDesginerAdapter;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFile;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.realtime.manage.CoeListenCacheManager;
import com.evvalio.coe.pal.repository.designer.realtime.model.ListenClient;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.Img2Pdf;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeConfigModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.repository.web.CoeProcessLevelWeb;
import com.evvalio.coe.pal.repository.web.CoeProcessRecycleWeb;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.coe.team.user.dao.CoeUserDaoFactory;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.coe.util.JsonUtil;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.exception.BPMNDefException;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;

/**
 * Web actions for the PAL process designer. They save and validate BPMN, and list, read, restore
 * and create versions, through either the platform or PAL storage.
 *
 * 流程建模前端交互WEB
 */
public class CoeDesignerWeb extends ActionWeb
{
	private static final long serialVersionUID = 1L;
	/**
	 * Context of the calling user, taken from the constructor. Locks, checkouts, avatars and
	 * session ids in this class read its UID and session.
	 */
	private UserContext _uc;
	private CoeProcessLevelWeb coeProcessLevelWeb;

	/**
	 * Keeps the context in _uc as well as passing it to ActionWeb, so methods can use either _uc
	 * or getContext().
	 */
	public CoeDesignerWeb(UserContext uc)
	{
		super(uc);
		this._uc = uc;
	}

	/**
	 * Turns a space-separated list of accounts into a space-separated list of display names. Each
	 * token goes through the org API's getUserId and then UserCache; a token with no cached model
	 * shows the resolved id instead. For example " a  b " is trimmed, padded to "a  b ", split,
	 * the empty token is skipped, and the method returns "NameA NameB". Any exception during the
	 * lookups returns an empty string for the whole list, not a partial one.
	 */
	public static String getUserName(String nameList) {
		StringBuilder fullName = new StringBuilder();
		nameList = nameList.trim();
		// A blank list returns before any org lookup, which avoids a split on an empty string.
		if (nameList.equals("")) {
			return "";
		}
		// The trailing space is appended before UtilString splits on spaces; empty tokens that the
		// split produces are skipped in the loop below.
		nameList = nameList + " ";
		UtilString myStr = new UtilString(nameList);
		List<String> myArray = myStr.split(" ");
		int i = 0; String uid = "";
		try {
			for (int size = myArray.size(); i < size; i++) {
				uid = myArray.get(i).toString();
				if (uid.trim().equals("")) continue;
				// The token is mapped to a user id first, so the cache lookup below uses the id
				// the org API returns, not the raw token.
				uid = SDK.getORGAPI().getUserId(uid);
				UserModel model = UserCache.getModel(uid);
				String name = uid;
				if (model != null) {
					name = model.getUserName();
				}
				fullName.append(name).append(' ');
			}
			return fullName.toString().trim();
		}
		catch (Exception e)
		{
			// A failure on any token discards the names already collected.
			return "";
		}
	}

	/**
	 * Opens the editable designer with no preselected shape, no forced read-only mode and no dock
	 * overrides.
	 */
	public String getDesignerHtml(String rUUID, String processDefId, int openType, String teamId, String perms, String filePerms, String openAppType)
	{
		return getDesignerHtml(rUUID, processDefId,  openType, null, false, teamId, perms, filePerms, openAppType, null);
	}

	/**
	 * Same as the short form, but the designer selects shapeId when it opens.
	 */
	public String getDesignerHtml(String rUUID, String processDefId, int openType, String shapeId,  String teamId, String perms, String filePerms, String openAppType)
	{
		return getDesignerHtml(rUUID, processDefId, openType, shapeId, false, teamId, perms, filePerms, openAppType, null);
	}
	
	/**
	 * Builds the full designer page for file rUUID. Steps: load the record, list its sibling
	 * versions, choose the BPMN or default path from the method id, resolve any linked BPM
	 * definition, settle lock and checkout state (which may force read-only), let the path helpers
	 * add UI and definition entries, add user, permission and feature flags, then merge either the
	 * read-only view template or the edit template. Besides the page, the method writes checkout
	 * entries, bumps view counts and deletes invalid correlations.
	 */
	public String getDesignerHtml(String rUUID,String processDefId,int openType,String shapeId,boolean isView,String teamId,String perms,String filePerms,String openAppType,String dockDisplay){
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		// The key is always present, so the template can read selectedElementId even when no shape
		// is preselected.
		if(shapeId!=null){
			macroLibraries.put("selectedElementId",shapeId);
		}else{
			macroLibraries.put("selectedElementId","");	
		}
		macroLibraries.put("js","");
		// The record comes from the DAO factory, not the cache. A deleted file ends here with a
		// not-found page, before any cache or checkout work.
		PALRepositoryModelImpl plModel = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(rUUID);
		if(plModel == null){
			return AlertWindow.getNotFoundMessagePage("未找到文件", "该文件已被删除");
		}
		// Every file of the same version group feeds the version drop-down.
		List<PALRepositoryModel> versionModes = PALRepositoryCache.getByVersionId(plModel.getVersionId());
		// Sorted in ascending version order. For example versions 3, 1, 2 of "Order" appear as
		// Order_V1, Order_V2, Order_V3, each paired with that version's uuid.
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
		// Any method id that contains "bpmn", such as process.bpmn2, takes the BPMN path. All
		// other ids, including a null method id, take the default path.
		if(plModel.getMethodId() !=null && plModel.getMethodId().indexOf("bpmn")!=-1){
			type = "bpmn";
		}else{
			type = "default";
		}
		// Invalid correlation rows are removed first, so the isCorrelateBpms check that follows
		// only sees correlations that remain.
		CoeProcessLevelUtil.deleteInvalidCorrelate(plModel.getId());
		boolean isCorrelateBpms = PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(plModel.getId(), true);
		// For BPMN files the processDefId argument is replaced: it becomes the linked definition
		// id when one exists, or empty otherwise. Default-path files keep the value they were
		// given.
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
		// SYS_AUTOSAVE is also the switch for checkout arbitration below; only the value "0" runs
		// it.
		macroLibraries.put("isAutoSave",isSysAutoSave);
		//锁定用户相关
		String checkoutTip = "";
		// isLock records that someone else holds the file. It later removes toolbar buttons,
		// separately from isView.
		boolean isLock = false;
		//协作编辑，直接编辑或阅读
		String lockuser = plModel.getLockUser();
		// The persistent lock on the record wins over the checkout cache. When the caller is the
		// lock holder they also take the checkout; anyone else gets a read-only page and a tip
		// with the holder's name and the last save time.
		if(!UtilString.isEmpty(lockuser)){
			if(lockuser.equals(_uc.getUID())){
				setCurrentCheckoutRight(rUUID,_uc.getUID());
			}else{
				// Tip text: the model was locked by the named user while editing, followed by the
				// last save date in green.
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
				// The lock forces read-only mode even if the caller asked for an editable page.
				isLock = true;
			}
		}else{
			// Checkout arbitration runs only when no one holds the persistent lock, autosave is
			// "0" and the page was not requested read-only. Every branch inside ends with either
			// read-only mode or the caller holding the checkout.
			if("0".equals(isSysAutoSave)&&!isView){
				//获取锁定用户信息
				CheckoutModel checkoutModel = getCurrentCheckoutInfo(rUUID);
				// With no checkout entry at all, the final else gives the checkout to the caller.
				if(checkoutModel!=null){
					//判断用户是否在线
					long idel = AWSServerConf.getMainServerConnectionTimeout();
					// The online map comes from SessionImpl.getOnline with the main server
					// connection timeout. A checkout held by a user missing from this map counts
					// as abandoned, and the caller takes it over.
					Map<String, String> onlines = new SessionImpl().getOnline(idel);
					if(onlines.containsKey(checkoutModel.getUser())){
						// An online holder other than the caller forces read-only mode, and the
						// page shows a tip naming them.
						if(!checkoutModel.getUser().equals(_uc.getUID())){
							//在线并且锁定人不为本人，展示只读
							isView = true;
							isLock = true;
							//在线并不是当前用户
							AppAPI api = SDK.getAppAPI();
							// CHECKOUTRIGHT "1" adds a link to the tip that calls
							// getCheckoutRight() in the page so the user can take over editing.
							// Any other value shows the tip without that link.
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
							// When the caller already holds the checkout, the entry is released
							// for every version of the file and then written again. This renews
							// its time and IP.
							UserContext wContext = UserContext.fromUID(checkoutModel.getUser());//wContext使用过的登录账号的用户上下文
							// A designer built for the holder's UID releases the entries.
							// releaseCheckoutRight only removes entries whose user matches its own
							// context.
							CoeDesignerWeb cdw = new CoeDesignerWeb(wContext);
							cdw.releaseCheckoutRight(rUUID);
							setCurrentCheckoutRight(rUUID,_uc.getUID());
						}
					}else{
						// The holder is offline, so the caller overwrites the checkout.
						setCurrentCheckoutRight(rUUID,_uc.getUID());
					}
				}else{
					setCurrentCheckoutRight(rUUID,_uc.getUID());
				}
			}
		}
		int state = 0;
		String appId = "";
		// Only a correlated file reads the BPM definition. For uncorrelated files, state stays 0
		// and appId stays empty.
		if(isCorrelateBpms){
			//关联bpm应用
			ProcessDefinition definition = (ProcessDefinition) ProcessDefCache.getInstance().get(processDefId);
			if(definition!=null){
				// A linked definition with version status 1 or -1 forces read-only mode. The raw
				// status is passed to the page as state.
				if(definition.getVersionStatus()==1 || definition.getVersionStatus()==-1){
					isView = true;
				}
				state = definition.getVersionStatus();
				appId = definition.getAppId();
				// Under PAL management, a type-1 correlation whose ext1 is not "show" reports
				// state 2, whatever the definition's own status.
				if(CoeProcessLevelUtil.isPalManage()){
					CoeProcessLevelCorrelateModel correlateModel = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache().get(plModel.getId());
					if(correlateModel!=null && !"show".equals(correlateModel.getExt1()) && correlateModel.getCorrelateType()==1){
						state = 2;
					}
				}
			}
		}
		
		
		// Sort list for the "more attributes" panel, as returned by the path helper. It may be
		// replaced further down.
		List<String> defaultAttrSort  = null;
		if("bpmn".equals(type)){
			//bpmn字面量
			getBpmnDesginerUI(plModel,macroLibraries,isView,isLock);
			// The BPMN helper fills define, charId, file name, process fields and checkout
			// details, and returns the attribute sort list.
			defaultAttrSort = getBpmnParams(plModel, processDefId, macroLibraries);
			// isMarked starts as false for every file and is only reconsidered here, on the BPMN
			// path.
			macroLibraries.put("isMarked",CoeProcessLevelUtil.hasMarked(plModel.getId()));//是否有被标记的图形
		}else{
			// Argument order differs from getBpmnDesginerUI: this helper takes isLock before
			// isView.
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
		// getMoreSharpe's return value is not used here. Its effect is the btnShapeStyle and liStr
		// entries it adds.
		getMoreSharpe(plModel.getMethodId(),plModel.getId(),macroLibraries);
		// ver is always 0 on this page, the same value the path helpers already set.
		macroLibraries.put("ver", 0);
		macroLibraries.put("methodId",plModel.getMethodId());
		macroLibraries.put("sid",_uc.getSessionId());//获取Session值，用于再次取登录用户信息
		macroLibraries.put("wsId",plModel.getWsId());
		macroLibraries.put("uuid", rUUID);
		macroLibraries.put("parentChartId", plModel.getParentId());
		macroLibraries.put("uid",_uc.getUID());
		macroLibraries.put("userUrl", userUrl);
		macroLibraries.put("userName", _uc.getUserModel().getUserName());
		// Shape definition script for the method plus the categories saved for this file.
		// getSchema decides, per user, how much of each schema is included.
		macroLibraries.put("schema", this.getSchema(plModel.getId(),plModel.getMethodId(),PALMethodUtil.getCustom(plModel.getMethodId(),plModel.getId())));//取图元定义schema
		//整理基本
		macroLibraries.put("sessionId",_uc.getSessionId());
		// This overwrites the fileName the BPMN helper set, which is empty for files without a
		// linked definition.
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
		// Admin is true only when a COE user record exists and its admin flag equals 1.
		boolean isAdmin = userModel==null?false:(userModel.getIsAdmin()==1?true:false);
		macroLibraries.put("isAdmin", isAdmin);
		//系统开启更多属性权限验证
		String moreAttrRight = SDK.getAppAPI().getProperty("_bpm.coe","MOREATTR_RIGHT");
		// MOREATTR_RIGHT "0" limits the more-attribute settings to admins. Any other value,
		// including an unset property, grants them to everyone.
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
			// Published, stopped and in-approval files never show the lock tip, even when a lock
			// or checkout was found above.
			macroLibraries.put("checkoutTip", "");
		}
		macroLibraries.put("isView",isView);
		AppAPI appApi = SDK.getAppAPI();
		String isCustomDefine = appApi.getProperty("_bpm.coe","CUSTOM_DEFINE_SCHEMA");
		macroLibraries.put("isCustomDefine",isCustomDefine);
		// A null or empty openAppType becomes "0".
		macroLibraries.put("openAppType",(openAppType==null||"".equals(openAppType))?"0":openAppType);
		//判定是否可编辑
		if(plModel.isPublish()||isView||plModel.isStop()||plModel.isApproval()){
			// editable is a string flag, "0" or "1", not a boolean.
			macroLibraries.put("editable","0");
		}else{
			macroLibraries.put("editable","1");
		}
		//已发布、停用或审批中的文件，浏览数+1
		if(plModel.isPublish()||plModel.isStop()||plModel.isApproval()){
			// Opening a published, stopped or in-approval file counts as a view. The count on the
			// loaded record is incremented and the whole record is written back with
			// PALRepository.update.
			long viewCount = plModel.getViewCount();
			plModel.setViewCount(viewCount+1);
			//更新数据浏览数
			PALRepository dao = new PALRepository();
			dao.update(plModel);	
		}
		//取默认值,
		getDesginerDefaultParams(macroLibraries);//初始化默认值
		
		// Only editable pages show collaborators.
		if(!plModel.isPublish()&&!isView&&!plModel.isStop()&&!plModel.isApproval()){
			//在线用户
			CoeListenCacheManager manager = CoeListenCacheManager.getInstance();
			Map<String,ListenClient> listenClients = manager.getCollaborationUsers(rUUID);
			StringBuilder userPhoto = new StringBuilder("");
			// userNum counts the caller as 1 and then adds getUserNum() of each client entry that
			// belongs to the caller. For example, one own entry with userNum 2 gives 3. Clients of
			// other users add an avatar instead.
			int userNum = 1;
			if(listenClients!=null){
				for(ListenClient listenClient:listenClients.values()){
					if(!_uc.getUID().equals(listenClient.getUserId())){
						// Each other collaborator gets an img tag with id chat_user_<uid>, their
						// name as tooltip and their own userNum attribute.
						userPhoto.append("<img id='chat_user_"+listenClient.getUserId()+"' style='margin-left:10px;' src='"+SDK.getPortalAPI().getUserPhoto(_uc, listenClient.getUserId())+"' awsui-qtip='"+listenClient.getName()+"' title_pos='top' userNum='"+listenClient.getUserNum()+"'/>");
					}else{
						userNum += listenClient.getUserNum();
					}
				}
			}
			macroLibraries.put("usersPhoto",userPhoto.toString());
			macroLibraries.put("userNum", userNum);
		}else{
			// Read-only pages get empty strings for both keys, so the template still finds them.
			macroLibraries.put("usersPhoto","");
			macroLibraries.put("userNum","");
		}
		
		//是否开启复制tab
		DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		// Per-user clipboard map shared by all designers through
		// DesignerRelationShapeCacheManager.
		Map<String,Map<String,Object>> shapeMap = relationShapeCache.getShapemap();
		boolean isExistCopy = false;
		if(shapeMap.get(_uc.getUID())!=null){
			isExistCopy = true;
		}
		boolean isAppearCopy = true;
		// isExistCopy is true when the caller has any clipboard entry. isAppearCopy becomes false
		// once that entry holds shapeCopyContent.
		if(shapeMap.get(_uc.getUID())!=null&&shapeMap.get(_uc.getUID()).get("shapeCopyContent")!=null){
			isAppearCopy = false;
		}
		macroLibraries.put("isExistCopy",isExistCopy);
		macroLibraries.put("isAppearCopy",isAppearCopy);
		//模型图标,只读、停用、发布、审批中不加载图标图片
		if(!plModel.isPublish()&&!isView&&!plModel.isStop()&&!plModel.isApproval()){
			// Thumbnail only for editable pages. Correlated files take the engine's BPMN image;
			// other files embed <filePath>/<id>.png as a base64 data URI when it exists, or keep
			// the default icon.
			String p = plModel.getFilePath();
			String diagram = "../apps/_bpm.coe/img/method/default.png";
			if(isCorrelateBpms){
				diagram = "data:image/png;base64,"+BPMNIO.getBPMNImage(appId, processDefId);
			}else if(!"".equals(p)){
				UtilFile utilFile = new UtilFile(p+"/"+plModel.getId()+".png");
				if(utilFile.exists()){
					byte[] base64Bytes = Base64.encode(utilFile.readBytes());
					try {
						// The Base64 output is ASCII, so decoding it as UTF-8 yields the data-URI
						// text unchanged.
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
		// The four dock view keys start empty so that dockDisplay can switch them on.
		macroLibraries.put("state",state);
		macroLibraries.put("attributeView","");
		macroLibraries.put("messageView","");
		macroLibraries.put("printView","");
		macroLibraries.put("publishView","");
		// dockDisplay is a JSON object of overrides. The four dock view keys always take the
		// supplied value. Any other key is added only when absent, so it cannot replace a value
		// computed above. For example {"printView":"1","isView":false} sets printView but leaves
		// isView unchanged.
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
		// Risk controls start visible only when the risk app is both installed and active.
		if( (SDK.getAppAPI().isInstalled("com.evvalio.apps.coe.pal.risk"))&&(SDK.getAppAPI().isActive("com.evvalio.apps.coe.pal.risk") ))
				riskStyle ="";
		if(plModel.getMethodId().equals("process.epc") || plModel.getMethodId().equals("process.bpmn2") || plModel.getMethodId().equals("process.flowchart")){
			// For EPC, BPMN2 and flowchart files the visibility decided above stays. Every other
			// method hides the risk controls.
			riskStyle = UtilString.isEmpty(riskStyle)? "":"display:none;";
		}else{
			riskStyle = "display:none;";
		}
		macroLibraries.put("riskStyle", riskStyle);
		String processOnIsInstall = "false";
		// The two flags are independent strings, "true" or "false". An app can be installed but
		// inactive.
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
		// Relation data for each shape in the stored shape message JSON. Only relations whose
		// target file still exists in PALRepositoryCache are used.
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
							PALRepositoryModel relationPalModel = PALRepositoryCache.getCache().get(shapeRelationModel.getRelationFileId());
							if(relationPalModel!=null){
								// relationShapes is keyed by the related shape id, so of two
								// relations to the same target shape, the later one replaces the
								// earlier one.
								relationShapeIds.put(shapeRelationModel.getRelationShapeId(), shapeRelationModel);
								// relationShapeModels is keyed "<shapeId>_<attrId>" and holds the
								// related shape's text. For example shape s1 with attribute role
								// gives the key "s1_role".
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
		// The helper's sort list is kept only when the shape manager has both isSetSort and isSort
		// set. Otherwise the list comes from CoeProcessLevelWeb.getMoreAttr for this file.
		if(!(manager.isSetSort&&manager.isSort)){
			//取更多属性排序
			CoeProcessLevelWeb processLevelWeb = new CoeProcessLevelWeb(_uc);
			defaultAttrSort = processLevelWeb.getMoreAttr(plModel.getId());
		}
		if(defaultAttrSort!=null && defaultAttrSort.size()>0){
			// Joins the sort list with '|' and no trailing separator. For example [g1, a1, a2]
			// gives "g1|a1|a2".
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
		// Image import is offered only for control.policy and data.form files.
		if("control.policy".equals(plModel.getMethodId())||"data.form".equals(plModel.getMethodId()))
			macroLibraries.put("importShapeStyle","display:block");
		//流程输出是否开启，在线文档与流程输出应用均已激活
		if("process".equals(plModel.getMethodCategory())){
			// Process output is never offered for process.evc. Other process files get it only
			// when both the online document app and the process output app are active.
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
			// Read-only pages return here, so the entries added below exist only on the editable
			// template.
			return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.view.html", macroLibraries); 
		}
		
		macroLibraries.put("BPMInstanceName", SDK.getConfAPI().getInstanceName());
		// Both properties default to false when they are not configured.
		macroLibraries.put("isCollaborationSwitch",SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe", "isCollaborationSwitch",false));
		macroLibraries.put("sameNameCheck",SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe", "SAME_NAME_CHECK",false));
		
		String processlinkAppId = "com.evvalio.apps.coe.pal.processlink";
		String processlink_ete_js = "";
		String processlink_ete_analysis = "";
		// The end-to-end analysis scripts, slider styles and dock button are added only for
		// process-category files and only when the process link app is installed and active.
		// Otherwise both entries stay empty.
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
		// Editable template; the batch tag entries were added just before it is merged.
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.htm", macroLibraries);
	}

	/**
	 * 获取流程管理详情批量tag
	 * @param plModel
	 * @param macroLibraries
	 */
	public void getPalBatchTag(PALRepositoryModel plModel , Map<String, Object> macroLibraries) {
		// Always puts batch-dlg, batch-js and installBatch, so the template can rely on them. They
		// are filled from the batch app's own templates only for process-category files when that
		// app is installed and active; otherwise they are empty and false.
		String batchDlg = "";
		String batchJs = "";
		boolean installBatch = false;
		String appId ="com.evvalio.apps.coe.pal.batch";
		
		if("process".equals(plModel.getMethodCategory()) && SDK.getAppAPI().isInstalled(appId) && SDK.getAppAPI().isActive(appId)) {
			batchDlg = HtmlPageTemplate.merge(appId, "batch.dialog.htm", null);
			Map<String, Object> jsMap = new HashMap<String, Object>();
			jsMap.put("appId", appId);
			// The link script template gets the batch app id as its only macro.
			batchJs = HtmlPageTemplate.merge(appId, "batch.link.htm", jsMap);
			installBatch = true;
		}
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
		// The returned string is always empty, because nothing is appended to div; callers use the
		// macro entries instead.
		StringBuffer div = new StringBuffer();
		// Hides the import-shape button unless the method supports import.
		if (!PALMethodUtil.haveImport(defaultMethodId)){
			macroLibraries.put("btnShapeStyle","display:none;");
		}else {
			macroLibraries.put("btnShapeStyle","");
		}
		// liStr is the shape dialog HTML for the method plus the custom categories saved for this
		// file.
		macroLibraries.put("liStr", PALMethodUtil.getShapeDialog(defaultMethodId,PALMethodUtil.getCustom(defaultMethodId, plId)));
		return div.toString();
	}
	
	/**
	* 打印pal流程
	* @return
	*/
	public String toPalRepositoryPrint(String id) {
		// Builds the print page with the diagram, file name and version label. The record must be
		// in the cache; if not, an error page naming the id is returned.
		PALRepositoryModel plModel = PALRepositoryCache
				.getCache().get(id);
		if (plModel == null) {
			return SDK.getPortalAPI().getMessagePageOfError("流程未定义",
					"id：" + id);
		}
		boolean isCorrelateBpms = PALRepositoryQueryAPIManager.getInstance()
				.isCorrelateBpms(id, true);
		Map<String, Object> macroLibraries = new HashMap<>();
		String appId = "";
		String diagram = "../apps/_bpm.coe/img/method/default.png";
		String heightStyle = "";
		String palTitle = "";
		String version = "";
		String processDefId = "";
		String p = plModel.getFilePath();
		// Correlated files print the engine's BPMN image. Other files with a file path first call
		// checkImage and then embed the stored PNG. Without a file path the default icon is kept.
		if (isCorrelateBpms) {
			processDefId = PALRepositoryQueryAPIManager.getInstance()
					.queryBpmsProcessDefIdByPalId(id, true);
			// The linked definition must be in ProcessDefCache; its app id selects which BPMN
			// image to load.
			appId = ((ProcessDefinition) ProcessDefCache.getInstance().get(processDefId)).getAppId();
			diagram = "data:image/png;base64,"
					+ BPMNIO.getBPMNImage(appId, processDefId);
		} else if (p != null && !"".equals(p)) {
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
						// Images taller than 600 and shorter than 1000 pixels are capped at 600px.
						// For example 800 is capped, while 500 and 1200 keep their own height. An
						// image ImageIO cannot decode (null result) also gets the cap.
						if (height > 600 && height < 1000) {
							heightStyle = "height: 600px;";
						}
					} else {
						heightStyle = "height: 600px;";
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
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
		// Version label, for example version 3 gives "V3".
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
		// Reads the platform BPMN file for version verNo and converts it to designer JSON with
		// BpmnToJson. A BPMN or any other parse error returns BPMNErrorUtil's error JSON instead
		// of a definition.
		String data = "";
		// Only a non-empty definition id is parsed; otherwise data stays empty.
		if (processDefId.length() > 0) {
			BPMNFile bpmnFile = BPMNFile.getInstance(appId, processDefId);
			Definitions definitions = null;
			try {
				definitions = bpmnFile.parseBPMN(null, verNo);
			} catch (BPMNDefException e) {
				return BPMNErrorUtil.getErrorJSON(e);
			} catch (Exception e) {
				return BPMNErrorUtil.getErrorJSON(e);
			}
			data = new BpmnToJson().getJsonString(definitions);
		}
		// The converted text is parsed and then serialised again through fastjson.
		JSONObject define = JSONObject.parseObject(data);
		return define.toString();
	}
	
	/**
	 * 收集所有建模方法的连线关系
	 * @param model
	 * @param macroLibraries
	 */
	protected void getLinker(BaseModel model,Map<String, Object> macroLibraries){
		// Collects the linker rules of every method model in every method group into one array:
		// method, concept code, from and to shape ids, and outgoing and incoming names. It reads
		// only PALMethodCache, so every file gets the same list.
		List<String> methodList = PALMethodCache.getPALMethodList();
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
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
		// Serialising to text and parsing back turns the list of maps into a fastjson JSONArray
		// for the template.
		JSONArray linkerRelationshipJsonArray = JSONArray.parseArray(JSON.toJSONString(list));
		macroLibraries.put("linkerRelationship",linkerRelationshipJsonArray);
	}
	
	/**
	 * 设置设计器中BPMN类型与形状名称的对应关系
	 * @param macroLibraries
	 */
	protected void getDesginerDefaultParams(Map<String, Object> macroLibraries) {
		// Fixed table from element-type constant names to the shape names the designer uses.
		// Templates look up these keys, so each key that is added or renamed must match the
		// template.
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

		// Boundary-event shape names keep the spelling "Interrputing"; the page compares against
		// these strings as written.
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

		// Both the COMPENSATION and COMPENSATE spellings of the boundary key map to the same shape
		// name.
		macroLibraries
				.put("AWS_ELEMENT_BOUNDARY_EVENT_SIGNAL_EVENT_DEFINITION",
						"signalBoundaryInterrputingEvent");
		macroLibraries
				.put("AWS_ELEMENT_BOUNDARY_EVENT_TIMER_EVENT_DEFINITION",
						"timerBoundaryInterrputingEvent");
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
		// Default-path definition entries. It loads the version-0 PAL definition, then lets the
		// shape manager rewrite it twice: first with attribute definitions, which also returns the
		// attribute sort list, then with this file's shape configuration. The rewritten text only
		// goes to the page; nothing is stored.
		String uuid = plModel.getId();
		String versionUuid = plModel.getVersionId();
		String fileName = ShapeUtil.replaceBlank(plModel.getName());
		String wsid = plModel.getWsId();
		String methodId = plModel.getMethodId();
		// Version 0 is the working definition. When none is stored, CoeDesignerUtil.createModel
		// builds one in memory.
		BaseModel model = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
		if (model == null) {
			model = CoeDesignerUtil.createModel(uuid, 0);
		}
		CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
		String define = model.getDefinition();
		// The returned object carries the rewritten definition under "define" and the attribute
		// order under "sort".
		JSONObject object = manager.getCoeDefinitionAndSort(define,wsid,methodId);
		model.setDefinition(object.getString("define"));
		
		List<String> sortList = (List<String>) object.get("sort");
		// The shape configuration step runs on the output of the first rewrite, so it sees the
		// attribute changes.
		JSONObject obj = manager.getCoeProcessShapeConfig(model.getDefinition(),wsid,methodId,uuid);
		
		model.setDefinition(obj.getString("define"));
		model.setFileName(fileName);
		// Refreshes the coeProperties block when its update flag is set; see putCoeProterties.
		putCoeProterties(model);
		macroLibraries.put("charId", uuid);
		macroLibraries.put("versionUuid", versionUuid);
		macroLibraries.put("ver", 0);
		macroLibraries.put("fileName", fileName);
		macroLibraries.put("versionNum", VersionUtil.showVer(plModel.getVersion()));
		// BPM fields are set to empty strings so the shared template finds every key it reads on
		// the BPMN path.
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
		// The linker list does not depend on the model passed.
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
		// Adds the platform designer's checkout information for the linked definition: user,
		// display name, time, IP, and the caller's id and name. A file without a definition id
		// gets none of these keys.
		if("".equals(processDefId)) {
			return;
		}
		macroLibraries.put("checkoutstate", "CHECKOUT");
		macroLibraries.put("checkoutuser", DesignerFileUtil.getCheckOutUser(appId, processDefId));
		// The stored checkout user may be a space-separated list; getUserName turns it into
		// display names.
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
		// BPMN-path definition entries. The definition text comes from the platform when
		// processDefId names a definition in ProcessDefCache; otherwise from the PAL-stored BPMN
		// model of version 0; otherwise from a template built for the file. Then attribute sorting
		// and shape configuration are applied, as in getCoeParams.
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
		// A fresh BPMN model is the default. The lookups below may replace it with the stored one,
		// which can be null.
		BPMNModel model = CoeDesignerUtil.createBPMNModel(uuid, 0);
		if (!UtilString.isEmpty(processDefId)) {
			// processDefId不为空
			processModel = (ProcessDefinition) ProcessDefCache.getInstance().getModel(processDefId);
			// An id that ProcessDefCache does not know falls back to PAL storage, just as if no id
			// had been given.
			if (processModel == null) {//bpmn
				model=CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
				if(model==null){
					define=CoeDesignerUtil.getTemplateOfDefine(uuid);	 
				}else{
					define=model.getDefinition();
				}
			}else {//aws
				CoeDesginerAdapter coeAdapter = new CoeDesginerAdapter(_uc);
	      		// appId is assigned inside the argument list, so from here on it holds the
	      		// definition's app id.
	      		define = coeAdapter.readDefinition(appId = processModel.getAppId(), processDefId).toString();
	      		JSONObject defineObj = null;
	      		try {
	      			// Every element except linkers gets a title from shapePropertyType for its
	      			// name. If the definition text does not parse, the error is printed and define
	      			// stays as read.
	      			defineObj = JSONObject.parseObject(define);
					JSONObject eleObj = defineObj.getJSONObject("elements");
					Iterator<Map.Entry<String, Object>> eleIt = eleObj.entrySet().iterator();
					while(eleIt.hasNext()) {
						Map.Entry<String, Object> entry = eleIt.next();
						JSONObject entryVal = (JSONObject)entry.getValue();
						if("linker".equals(entryVal.getString("name"))) {continue;}
						String typeTitleName = PALRepositoryQueryAPIManager.getInstance().shapePropertyType(entryVal.getString("name"));
						entryVal.put("title", typeTitleName);
					}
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
				// fileName is set only on this branch. PAL-stored BPMN files pass an empty name
				// here, and getDesignerHtml later replaces it with the file's own name.
				fileName = ShapeUtil.replaceBlank(processName);
				
				model.setAppId(processModel.getAppId());
				appId = model.getAppId();
			}
		}else {
			model=CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
			if(model==null){
				define=CoeDesignerUtil.getTemplateOfDefine(uuid);	 
			}else{
				define=model.getDefinition();
			}
		}
		versionUuid = plModel.getVersionId();
		// A running definition, version status 1, gives the template the attribute text role =
		// "running".
		if (versionStatus == 1){
			isRunning = "role = \"running\"";
		}
		CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
		JSONObject object = manager.getBpmnDefinitionAndSort(define,wsid,methodId);
		define = object.getString("define");
		
		List<String> sortList = (List<String>) object.get("sort");
		JSONObject obj = manager.getCoeProcessShapeConfig(define,wsid,methodId,uuid);
		define = obj.getString("define");
		// charId is the file uuid when no definition is linked, otherwise the definition id.
		macroLibraries.put("charId", "".equals(processDefId) ? uuid : processDefId);
		macroLibraries.put("versionUuid", versionUuid);
		macroLibraries.put("ver", 0);
		macroLibraries.put("fileName", ShapeUtil.replaceBlank(fileName));
		// The version label comes from the platform definition when one was found, and from the
		// file's own version otherwise.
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
		// Adds checkout details only when processDefId is not empty.
		setCheckoutHashMap(appId,processDefId,macroLibraries);
		getLinker(model,macroLibraries);
		return sortList;
	}
	
	//初始化BPMN设计器
	protected void getBpmnDesginerUI(PALRepositoryModel plModel,Map<String,Object>macroLibraries,boolean isView,boolean isLock)
	{
		// Builds the BPMN toolbar buttons (saveUI) and the script tags. The first matching case
		// decides the buttons: correlation type 1, a file CoeProcessLevelUtil.hasMarked reports,
		// correlation type 0, then an unlinked process.bpmn2 file. Run, cancel and property
		// buttons also need Quota.isDeveloperService(). A lock or unlock button is appended
		// afterwards.
		String schemeId = SDK.getAppAPI().getProperty("_bpm.coe", "FILTER_SCHEME");
		// An unset property and the literal text "null" both become an empty scheme id. An empty
		// scheme id leaves out the shape-property and process-property buttons.
		if(schemeId==null||schemeId.equals("null")){
			schemeId="";
		}
		macroLibraries.put("schemeId", schemeId);
		StringBuffer bpmnJs=new StringBuffer();
		// $js$ is replaced by each file name, giving one script tag per extension script.
		String baseScript="<script type='text/javascript' charset='UTF-8' src='../apps/_bpm.coe/lib/designer/extend/js/$js$'></script>\t\n";
		
		String saveUI="";
		
		String isSysAutoSave = SDK.getAppAPI().getProperty("_bpm.coe", "SYS_AUTOSAVE");
		// designer.extend.events.js is always the first script.
		bpmnJs.append(baseScript.replace("$js$", "designer.extend.events.js"));
		boolean flag = Quota.isDeveloperService();
		
		// Correlation type 1: a save button for editable files. With developer service and PAL
		// management, a type-1 correlation not marked "show" gets the run-in-BPM button if
		// showBpmRunButton allows it. Otherwise the cancel-run button appears, plus the property
		// buttons when a scheme is set.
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
			// Marked files with autosave "0" get a save button when editable and, with developer
			// service, the cancel-run button. With autosave on, the cancel-run button is the only
			// one.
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
			// Correlation type 0 loads the core script and offers save, cancel-correlation and,
			// with a scheme, the property buttons.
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
			// Unlinked process.bpmn2 with autosave "0": editable files get save, and with
			// developer service and showBpmRunButton also the check and run buttons. Non-editable
			// files that are not locked by someone else may still get the run button. With
			// autosave on, only the check button is offered.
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
		// The holder of the persistent lock sees an unlock button and everyone else sees a lock
		// button. Neither is shown for published, stopped or read-only pages.
		if(_uc.getUID().equals(lockUser)){
			if(!plModel.isPublish() && !isView && !plModel.isStop())
			saveUI += "<div id=\"bar_unlock_process\" name='unlockpro' onclick=\"BpmnUI.lockOrLuckFun('unlockpro');return false;\" class=\"toolbar_button lockorunlock\" awsui-qtip=\"解锁文件\"><div class=\"ico_aws unlock\"></div></div>";
			
		}else{
			if(!plModel.isPublish() && !isView && !plModel.isStop())
			saveUI += "<div id=\"bar_lock_process\" class=\"toolbar_button lockorunlock\" onclick=\"BpmnUI.lockOrLuckFun('lockpro');return false;\" name='lockpro' awsui-qtip=\"锁定文件\"><div class=\"ico_aws locked\"></div></div>";
		}
		
		// These three scripts are appended after any core script in every case, so they load last
		// and in this order.
		bpmnJs.append(baseScript.replace("$js$", "bpmn.designer.extend.events.js"));
		bpmnJs.append(baseScript.replace("$js$", "bpmn.designer.ui.js"));
		bpmnJs.append(baseScript.replace("$js$", "bpmn.designer.biz.js"));
		
		// saveUI and js are replaced on every call; the template gets only what this method built.
		macroLibraries.put("saveUI", saveUI);
		macroLibraries.put("dock_btn_validate", "");
		macroLibraries.put("js", bpmnJs.toString());
	}
	
	//工作流界面
	protected void getCoeDesginerUI(PALRepositoryModel plModel,Map<String,Object>macroLibraries,boolean isLock,boolean isView){
		// Default-path toolbar. It is empty for in-approval, published, stopped or read-only
		// files. Otherwise it has a save button unless autosave is "1", plus a lock or unlock
		// button. A file locked by someone else (isLock) ends with no buttons.
		String saveUI="";
		
		if(!plModel.isApproval()&&!plModel.isPublish()&&!plModel.isStop()&&!isView){
			saveUI="<div id=\"bar_save\" class=\"toolbar_button\" awsui-qtip=\"保存\"><div class=\"ico_aws save\"></div></div>";
			
			String isSysAutoSave = SDK.getAppAPI().getProperty("_bpm.coe", "SYS_AUTOSAVE");
			if(isSysAutoSave.equals("1")){
				// With autosave on, the save button is dropped but the lock button below is still
				// added.
				saveUI="";	//开启自动保存时，不在页面显示保存按钮
			}
			String lockUser = plModel.getLockUser();
			if(_uc.getUID().equals(lockUser)){
				saveUI += "<div id=\"bar_unlock_process\" name='unlockpro' onclick=\"CommonLock.lockOrLuckFun('unlockpro');return false;\" class=\"toolbar_button lockorunlock\" awsui-qtip=\"解锁文件\"><div class=\"ico_aws unlock\"></div></div>";
			}else{
				saveUI += "<div id=\"bar_lock_process\" class=\"toolbar_button lockorunlock\" onclick=\"CommonLock.lockOrLuckFun('lockpro');return false;\" name='lockpro' awsui-qtip=\"锁定文件\"><div class=\"ico_aws locked\"></div></div>";
			}
			if(isLock){
				// isLock clears everything built above, including the lock button.
				saveUI = "";
			}
		}
		macroLibraries.put("saveUI", saveUI);
		// Resets the BPMN-only keys to default values so the shared template sees consistent
		// entries.
		macroLibraries.put("type", "default");
		macroLibraries.put("dock_btn_validate","");
		macroLibraries.put("processDefId","");
		macroLibraries.put("appId","");
	}
	
	/**
	 * When the definition's coeProperties block has update set to true, the model's uuid, version
	 * uuid, version and cleaned file name are written into it, the flag is set to false, and the
	 * JSON text is stored back in the model. A definition without the block, or with update false,
	 * is left unchanged.
	 */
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
		// Merges the template shell with only the file uuid and the session id.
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
		// Applies a batch of designer messages to the version-0 definition and saves it. If
		// messages fail JsonUtil.checkJsonArray, "-1" is returned and nothing is stored. After the
		// save, the repository record gets the new modify date and user and the lock user sent by
		// the caller.
		int check = JsonUtil.checkJsonArray(messages);
		String imgPath = "";
		if(check<0){
			return "-1";
		}else{
			BaseModel definModel = null;
			if(type.equals("bpmn")){
				// The type argument chooses the BPMN store or the PAL store, both at version 0.
				definModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
			}else{
				definModel = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
			}
			if(definModel == null){
				if(type.equals("bpmn")){
					// No stored definition yet: one is built from version ver and marked to create
					// history, with the update time set now. An existing definition is marked not
					// to create history.
					definModel = CoeDesignerUtil.createBPMNModel(uuid, ver);
				}else{
					definModel = CoeDesignerUtil.createModel(uuid, ver);
				}
				definModel.setCreateHistory(true);
				// The timestamp uses the server's default time zone and the pattern yyyy-MM-dd
				// HH:mm:ss.
				definModel.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}else{
				definModel.setCreateHistory(false);
			}
			
			// Messages are applied to the loaded or new model before it is stored.
			CoeDesignerUtil.resetBaseModelOfMsgAction(definModel, messages);
			
			if(type.equals("bpmn")){
				// The cast relies on the BPMN branch having loaded or created a BPMNModel.
				CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn((BPMNModel)definModel);
			}else{
				CoeDesignerAPIManager.getInstance().storeDefinition(definModel);
			}
			
			Timestamp modifyDate = new Timestamp(System.currentTimeMillis());
			// The record must be in the cache. Its previous modify date is kept for the 72-hour
			// check below.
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
				// 72 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int before widening. For
				// example, if the previous save was 4 days earlier the gap is about 345,600,000
				// ms, so a stream message is posted; if it was one day earlier, nothing is posted.
				long time = 72*60*60*1000;
				//如果文件最近更新时间与上次更新时间间隔已经超过了72小时，则再次发动态
				if(modifyDate.getTime() - lastModifyDate.getTime()>time){
					// Posting only happens when the network app is active. The call goes through
					// ASLP in the teamwork app's context, naming the user, the time and the file.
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
		// imgPath is never changed, so a successful call returns an empty string.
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
		// Creates a new PAL version bound to processDefId by copying the current record under a
		// new uuid. Order: correlation row, repository row, then files and properties. An
		// exception while inserting the correlation row is printed and does not stop the method. A
		// failed repository insert returns a warning with the exception message.
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModelImpl lastplModel=(PALRepositoryModelImpl)CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		String newUUID = UUIDGener.getUUID();
		// The definition must be in ProcessDefCache; its id, version id, version number and
		// history maximum are copied onto the new rows.
		ProcessDefinition processDef = ((ProcessDefinition)ProcessDefCache.getInstance().getModel(processDefId));
		
		//关联模板及版本
		CoeProcessLevelCorrelateModel cModel = new CoeProcessLevelCorrelateModel();
		// The correlation row points at the new uuid but at the source's version group, so the new
		// file joins the same group.
		cModel.setWsId(lastplModel.getWsId());
		cModel.setPlId(newUUID);
		cModel.setPlVersionId(lastplModel.getVersionId());
		cModel.setPlAwsId(processDef.getId());
		cModel.setPlAwsVersionid(processDef.getVersionId());
		cModel.setCorrelateType(correlateType);
		cModel.setCorrelate(true);
		//非PAL管理用户关联BPM时，模板默认隐藏
		if(!CoeProcessLevelUtil.isPalManage()&&correlateType==1){
			// Without PAL management, a type-1 correlation is created with ext1 "hidden".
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
		// The loaded record object itself becomes the new row: only its id changes, so every field
		// not overridden below is copied from the source.
		lastplModel.setId(newUUID);
		// Type 1 takes the next number after the highest version in the group; other types copy
		// the definition's version number. For example, group versions 1, 2 and 4 give version 5
		// for type 1.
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
		// The new file path is the source path with every occurrence of the old uuid replaced by
		// the new one. With no source path, the new record gets an empty path.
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
		// An insert count of 1 means the row was written; any other count returns a warning
		// without copying files.
		if(store == 1){
			new CoeFile().copyDefaultVersion(srcPath, uuid, targetPath, lastplModel.getId());
			//复制属性（职能属性）
			Map<String,String> mapNewUUID = new HashMap<String,String>(); 
			String define = "";
			// Reads the platform definition again to find shapes with dataAttributes. Each such
			// non-linker shape id maps to itself, so copied properties stay on the same shape ids.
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
			// Indicator configuration is a property keyed "<uuid>_attr". It is copied to
			// "<newUuid>_attr" only when not empty.
			String property = CoePropertyUtil.getPropertyValue(oldUUID+"_attr");
			if(!UtilString.isEmpty(property)){
				CoePropertyUtil.createProperty(newUUID+"_attr", property);
			}
			
			// Both records are read from the cache; the new one must already be visible there
			// right after the insert.
			CoeProcessLevelUtil.copyRepositoryProperty(
					PALRepositoryCache.getCache().get(oldUUID), 
					PALRepositoryCache.getCache().get(newUUID), 
					mapNewUUID, _uc);
			
			ro = ResponseObject.newOkResponse("创建成功");
			JSONObject obj = new JSONObject();
			
			// newObj is an empty object here; the caller reads the new uuid.
			ro.put("newObj",obj);
			ro.put("uuid", lastplModel.getId());
		}else{
			ro = ResponseObject.newWarnResponse("创建失败");
		}
		return ro.toString();
	}
    
    
	/**
	 * bpmn数据保存
	 */
	public String definitionOfBpmnSave(String uuid, int ver,String appId,String processDefId ,String op, String define,String drawMessage) {
		// Validates first. A failed validation returns the validation response unchanged. A
		// passing file without a linked definition also ends there, because only linked
		// definitions are saved, through CoeDesginerAdapter to the platform.
		ResponseObject responseObject = ResponseObject.newOkResponse().msg("");
		String rs = "";
		/*
		 * 1 校验
		 * 2 成功保存，失败跳过
		 */
		String validateResult = "";
		validateResult = this.bpmnValidate(appId, processDefId, define);
		JSONObject validate = JSONObject.parseObject(validateResult);
		// The validation response must contain data.result; only "success" lets the save go ahead.
		String status = validate.getJSONObject("data").getString("result");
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
				// For op "newversion|<versionId>|…" the third part is recomputed as the highest
				// version number among the platform definitions of that version id. For example
				// versions 1, 2 and 3 give "newversion|<versionId>|3". The op must contain the
				// version id as its second part.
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
					op = "newversion"+"|"+versionId+"|"+processVer;
				}
				rs = coeAdapter.storeDefinition(appId, processDefId, op, define, drawMessage);

				JSONObject rsJson =  JSONObject.parseObject(rs);
				// After a successful new-version save, a file with a correlation row whose
				// correlated flag is set gets a matching PAL version bound to the returned
				// definition id, with the same correlation type.
				if("success".equals(rsJson.getString("result"))&&op.contains("newversion")){
					CoeProcessLevelCorrelateModel cModel = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache().get(uuid);
					if(cModel!=null&&cModel.isCorrelate()){
						createNewCorrelateProcessVersion(uuid,rsJson.getString("processDefId"),cModel.getCorrelateType());
					}
				}
				responseObject.setData(rsJson);
			} catch (BPMNDefException e) {
				e.printStackTrace();
				responseObject.err();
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
		// Runs the platform BPMN validator on the designer JSON and wraps its result as data. Any
		// exception, including a result that is not valid JSON, becomes an error response whose
		// data is BPMNErrorUtil's JSON for the message list shown next to the diagram.
		ResponseObject responseObject = ResponseObject.newOkResponse().msg("您的文件校验成功");
		String result = "";
		try{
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
	
	
	/**
	 * History entries are read from the file's storage folder through CoeFile. A record with an
	 * empty file path returns an empty array. The record must exist.
	 */
	public JSONArray getHistoryDataJson(String uuid){
		JSONArray historyJson = new JSONArray();
		PALRepositoryModel plModel=  CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		if(!"".equals(plModel.getFilePath())){
			CoeFile jsonUtil = new CoeFile();
			historyJson = jsonUtil.getHistoryJsonData(plModel.getFilePath());
		}
		return historyJson;
	}
	
	
	
	
	public String historyVersions(String type,String appId,String uuid,String processDefId){
		if("bpmn".equals(type)){
		}
		
		// A linked definition reads its history from the platform designer, whatever the type.
		if(!"".equals(processDefId)){
			CoeDesginerAdapter coeAdapter = new CoeDesginerAdapter(_uc);
			return coeAdapter.readDesignerHistory(appId, processDefId);
		}
		
		JSONObject json = new JSONObject();
		//获取历史版本列表
		JSONArray versions = this.getHistoryDataJson(uuid)	;
		//主要解决操作人显示问题
		JSONObject users = new JSONObject();
		// The users map holds only the caller's id and name, for showing the operator of history
		// entries.
		UserModel model = UserCache.getModel(this.getContext().getUID());
		users.put(this.getContext().getUID(),model.getUserName());
		json.put("users", users);
		json.put("versions", versions);
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.setData(json);
		return ro.toString();
	}
	
	/**
	 * Returns the definition JSON of version ver wrapped in an ok response. A linked definition is
	 * read from the platform. Otherwise the type picks the BPMN or PAL store, and a missing model
	 * yields "{}".
	 */
	public String getDefine(String type,String appId,String uuid,String processDefId ,int ver){
		String define = "{}";
		BaseModel model = null;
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
		String operateType = "restoreversion|"+versionId+"|"+ver;
		return processBPMNDesignerWeb.restoreVersion(appId, processDefId, operateType);
	}
	
	public String openDesginerVersionManagerWeb(String plId,String uuid,String appId,String processDefId){
		//如果已和流程建立关系了
		if(PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(plId,true)){
			// A linked file opens the BPMN manager for the linked definition, replacing the
			// processDefId argument. Other files open the PAL version manager for uuid.
			processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(plId, true);
			return getBPMNManagerWeb(plId,uuid,appId,processDefId);
		}else{
			return getCoeManagerWeb(uuid);
		}
	}
	/**
	 * BPMN version manager page. sid is put twice, and the later getSIDFlag() value is the one the
	 * template sees.
	 */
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
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(plId);
		
		// Correlation rows of the whole version group. relations maps each platform definition id
		// to its PAL file id, but only for rows whose file still exists and whose correlated flag
		// is set. isCorrelate is true if any such row exists.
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
		// Status per version: flags, create date, and isCorrelate, which is true only under PAL
		// management for type-1 correlations marked "show".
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
	/**
	 * PAL version manager page. A missing file throws. Versions of the same group in the same
	 * workspace are listed highest first, both as JSON rows and as HTML rows from getDesginerTr.
	 */
	protected String getCoeManagerWeb(String uuid){
		  Map<String, Object> macroLibraries = new  HashMap<String, Object>();
	      PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
	      if (model == null)
	      {
	        throw new AWSException("文件未找到 uuid:" + uuid);
	      }
	      List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(model.getWsId(), model.getVersionId());
	      Collections.sort(list, new Comparator<PALRepositoryModel>(){

			@Override
			public int compare(PALRepositoryModel o1, PALRepositoryModel o2) {
				// o2 minus o1 sorts in descending order. For example versions 1, 3, 2 become 3, 2,
				// 1.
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
	        // versionStatus repeats isUse for the grid.
	        obj.put("versionStatus", plModel.isUse());
	        obj.put("createDate", plModel.getCreateDate()!=null?UtilDate.datetimeFormat(plModel.getCreateDate()):"");
	        obj.put("operate", "");
	        dataArray.add(obj);
	        // versionUuid is taken from the first non-null row; all rows share it since they come
	        // from one version group.
	        if ("".equals(versionUuid)) {
	          versionUuid = plModel.getVersionId();
	        }
	        // The loop index 0, 1, 2… sets the row striping, starting with the light grey
	        // background.
	        plHtml.append(this.getDesginerTr(plModel, "", i));
	      }  

	      macroLibraries.put("versionData", dataArray);
	      macroLibraries.put("plWeb", plHtml);
	      macroLibraries.put("sid", _uc.getSessionId());
	      macroLibraries.put("versionUuid", versionUuid);
	      macroLibraries.put("uuid", uuid);
	      return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.version.manager.htm", macroLibraries);
	}
	
	/**
	 * Creates the next version of a file. A linked file asks the platform for a new definition
	 * version and returns that result, and the processDefId argument is replaced by the linked id.
	 * Other files go on to copy the PAL record.
	 */
	public String getCreateDesginerVersionMsg(String uuid,String appId ,String processDefId,String awsProcessId,String define)
	  {
		ResponseObject ro = ResponseObject.newOkResponse();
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
	    // The loaded record becomes the new row, as in createNewCorrelateProcessVersion: it gets a
	    // new uuid, and the fields below are overridden.
	    PALRepositoryModelImpl lastplModel = (PALRepositoryModelImpl)CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
	    String oldUUID = lastplModel.getId();
	    lastplModel.setId(UUIDGener.getUUID());
	    String newUUID = lastplModel.getId();

	    // The new version is the group's highest version plus one; for example a maximum of 4
	    // gives 5.
	    tempVer =CoeProcessLevelDaoFacotory.createCoeProcessLevel().getMaxVersionNum(lastplModel.getVersionId());

	    
	    // The copy resets its history maximum to "0" and starts not in use.
	    lastplModel.setHistoryMaxVersion("0");
	    lastplModel.setVersion(tempVer + 1);
	    lastplModel.setUse(false);
	    srcPath = lastplModel.getFilePath();
		// The target folder path is the source path with the old uuid replaced; an empty source
		// path leaves the target empty.
		if((!"".equals(srcPath))&&(srcPath!=null)){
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
	    
	    // Records the platform process id the caller passed.
	    lastplModel.setAWSProcessId(awsProcessId);
	    
	    int store = 0;
	    try {
			store = CoeProcessLevelDaoFacotory.createCoeProcessLevel().insert(lastplModel);
		} catch (Exception e) {
			e.printStackTrace();
			ro = ResponseObject.newWarnResponse("创建失败，"+e.getMessage());
			return ro.toString();
		}
	    if(store ==1){
	    	//复制设计器文件到当前版本下，新的uuid作为文件夹名称
	      //创建文件+多版本
	      CoeFile fileUtil = new CoeFile();

	      // The designer files are copied into the new uuid's folder before properties, so the
	      // copied properties refer to existing files.
	      fileUtil.copyDefaultVersion(srcPath, uuid, targetPath, lastplModel.getId());
	      // false keeps shape ids unchanged, so the property copy maps each shape to itself.
	      Map<String,String> mapNewUUID = createShapeIdRelation(PALRepositoryCache.getCache().get(oldUUID),false);
		      //复制 指标配置
		      String property = CoePropertyUtil.getPropertyValue(oldUUID+"_attr");
		      if(!UtilString.isEmpty(property)){
		    	  CoePropertyUtil.createProperty(newUUID+"_attr", property);
		      }
		      //复制流程级属性配置
		      CoeProcessLevelUtil.copyRepositoryProperty(PALRepositoryCache.getCache().get(oldUUID),PALRepositoryCache.getCache().get(newUUID),mapNewUUID,_uc);
	      ro = ResponseObject.newOkResponse("创建成功");
	      JSONObject obj = new JSONObject();
   	      // newObj mirrors one row of the version grid, so the page can add it without reloading.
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
	 * Maps the ids of the file's shapes that have dataAttributes (linkers excluded) either to
	 * themselves or, when createNewShapeId is true, to new object ids. process.bpmn2 files read
	 * the BPMN store and others the PAL store; a missing version-0 definition is replaced by a new
	 * empty model. For example shapes s1 (with attributes), s2 (without) and linker l1 give
	 * {s1→s1}.
	 */
	private Map<String,String> createShapeIdRelation(PALRepositoryModel oldModel,boolean createNewShapeId){
		Map<String,String> map = new HashMap<String,String>();
		String define = "";
	    BPMNModel bpmnDefineModel = null;
		BaseModel baseDefineModel = null;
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

	private Map<String, String> updateCPShapes(String olduuid, String uuId, String define) {
		PALRepositoryModel levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuId);

		String filePath = levelModel.getFilePath();

		filePath = filePath + File.separator + levelModel.getId();
		UtilFile utilFile = new UtilFile(filePath);
		String messageJson = utilFile.readStrUTF8();
		if (!UtilString.isEmpty(define)) {
			messageJson = define;
		}
		if (messageJson != null && !"".equals(messageJson)) {
			//把 shapes 数组 unit 追加到 树形结构中，同时返回替换 uuid 集合
			List<JSONObject> list = new ArrayList<JSONObject>();
			Map<String, String> mapNewUUIDS = new HashMap<String, String>();
			messageJson = ShapeUtil.fileJsonToObject(messageJson, list, mapNewUUIDS);
			if (mapNewUUIDS != null) {
				//替换旧的的uuid
				for (Map.Entry<String, String> mapNewUUID : mapNewUUIDS.entrySet()) {
					messageJson = messageJson.replace(mapNewUUID.getKey(), mapNewUUID.getValue());
				}
			}
			if (list.size() > 0) {
				//插入图形数据到数据库，成功后写回文件
				if (updateShapes(list, uuId)) {
					try {
						utilFile.write(messageJson.getBytes("utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			DesignerRelationShapeCacheManager cache = DesignerRelationShapeCacheManager.getInstance();
			Map<String, Set<JSONObject>> shapeMap = cache.getEventMap();

			messageJson = ShapeUtil.shapeJsonToObject(messageJson, shapeMap, uuId);
			return mapNewUUIDS;
		} else {
			return new HashMap<String, String>();
		}
	}

	/**
	 * 保存图形数据到数据库.
	 */
	private boolean updateShapes(List<JSONObject> elementList, String subject) {
		List<DesignerShapePasteModel> list = new ArrayList<>();
		int size = elementList.size();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObj = elementList.get(i);
			DesignerShapePasteModel model = new DesignerShapePasteModel();
			model.setShapeId(jsonObj.getString("id"));
			JSONArray jsonArr = JSONArray.parseArray(jsonObj.getString("dataAttributes"));
			int size1 = jsonArr.size();
			for (int j = 0; j < size1; j++) {
				JSONObject jObj = JSONObject.parseObject(jsonArr.getString(j));
				if (jObj.containsKey("shapeGroupId")) {
					String shapeGroupId = jObj.getString("shapeGroupId");
					if (null != shapeGroupId && !"".equals(shapeGroupId)) {
						model.setShapeGroupId(shapeGroupId);
						break;
					}
				}
			}
			model.setShapeMessage(jsonObj.toString());
			model.setShapecategoryName(jsonObj.getString("category"));
			model.setShapeName(jsonObj.getString("name"));
			model.setIsPaste("Y");
			model.setPalRepositoryId(subject);
			model.setShapeType(jsonObj.getString("title"));
			model.setIsDelete("N");

			model.setId(jsonObj.getString("id"));


			list.add(model);

		}

		try {
			return CoeProcessLevelDaoFacotory.createCoeProcessLevel().pasteToDatabse(list);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除CoeProcessLevel建模数据版本（先放入回收站）
	 */
	public String getDesginerVersionDeleteMsg(String uuid){
		// Moves the version to the recycle bin first. The repository row is deleted only if the
		// recycle insert succeeded; otherwise the response reports failure and nothing is deleted.
		PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		List<PALRepositoryModel> list = new ArrayList<>();
		list.add(plModel);
		CoeProcessRecycleWeb recycleWeb = new CoeProcessRecycleWeb(_uc);
		boolean insertFlag = recycleWeb.saveRecycleProcesses(plModel,list);
		ResponseObject ro = null;
		if(insertFlag){
			CoeProcessLevelDaoFacotory.createCoeProcessLevel().deletePalRepositoryVersion(uuid);
			// The workspace's CoeProcessLevelNoCache is rebuilt in the background, so the response
			// may return before the cache catches up.
			CoeProcessLevelNoCache.getInstance().reloadInBackground(plModel.getWsId());
			ro = ResponseObject.newOkResponse();
			ro.msg("删除成功");
		}else{
			ro = ResponseObject.newErrResponse();
			ro.msg("删除失败");
		}
		return ro.toString();

	}

	/**
	 * CoeProcessLevel建模数据版本使用操作
	 */
	public String getDesginerVersionUseMsg(String uuid){
		// Makes the given version the one in use: updateStateOfVersionUuid runs over the whole
		// group, then updateUseStateOfVersionUuid on this file. Only the second call's count
		// decides success.
		ResponseObject ro = ResponseObject.newOkResponse();
		int answer = 0 ;
		PALRepositoryModel lastPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		answer = CoeProcessLevelDaoFacotory.createCoeProcessLevel().updateStateOfVersionUuid(lastPlModel.getVersionId());
		answer = CoeProcessLevelDaoFacotory.createCoeProcessLevel().updateUseStateOfVersionUuid(lastPlModel.getId());
		List<PALRepositoryModel> listPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getListProcessLevelByVersionUuid(lastPlModel.getVersionId());
		CoeProcessLevelNoCache.getInstance().reloadInBackground(lastPlModel.getWsId());
		StringBuffer html = new StringBuffer();
		// The rebuilt table starts with a hidden row that fixes the column widths, followed by one
		// row per version.
		html.append("<tr class=\"pq-row-hidden\">")
				.append("<td style=\"width: 30px;\" ></td>")
				.append("<td style=\"width:  50px;\" ></td>")
				.append("<td style=\"width: 268px;\" ></td>")
				.append("<td style=\"width: 200px;\" ></td>")
                .append("<td style=\"width: 50px;\" ></td>")
                .append("</tr>");
		// Rows are numbered from 1 here, so striping starts with the light grey background.
		int i  = 0;
		for(PALRepositoryModel plModel : listPlModel){
			i++;
			html.append(getDesginerTr(plModel,uuid,i));
		}
		if(answer > 0){
			ro.msg("使用版本更新成功");
			ro.put("status", 1);
			ro.put("html",html.toString());
		}else{
			ro.msg("使用版本更新失败");
			ro.put("status", answer);
		}
		ro.put("name", lastPlModel.getName());
		return ro.toString();
	}

	/**
	 * BPMN2.0使用版本选择操作
	 */
	public String getDesignerVersionBpmnUseMsg(String targetUuid,String targetDefId){
		// Correlated files switch the in-use PAL version as in getDesginerVersionUseMsg.
		// Uncorrelated files that have a "link_<plRid>" property store targetDefId under
		// "use_<plRid>". Without that property the response has neither status nor type.
		ResponseObject ro = ResponseObject.newOkResponse();
		CoeProcessLevelCorrelateModel model = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache().get(targetUuid);

		PALRepositoryModel lastPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(targetUuid);
		// The target definition must be in ProcessDefCache, because its app id and name are always
		// returned.
		ProcessDefinition definition = (ProcessDefinition) ProcessDefCache.getInstance().get(targetDefId);
		if(model != null){
			int answer = 0 ;
			answer = CoeProcessLevelDaoFacotory.createCoeProcessLevel().updateStateOfVersionUuid(lastPlModel.getVersionId());
			answer = CoeProcessLevelDaoFacotory.createCoeProcessLevel().updateUseStateOfVersionUuid(lastPlModel.getId());
			CoeProcessLevelNoCache.getInstance().reloadInBackground(lastPlModel.getWsId());
			if(answer > 0){
				ro.msg("使用版本更新成功");
				ro.put("status", 1);
			}else{
				ro.msg("使用版本更新失败");
				ro.put("status", 0);
			}
			ro.put("type", "correlation");
		}else{
			String versionId = CoePropertyUtil.getPropertyValue("link_"+lastPlModel.getPlRid());
			if(versionId != null && !"".equals(versionId)){
				boolean result = CoePropertyUtil.createProperty(("use_"+lastPlModel.getPlRid()),targetDefId);
				if(result){
					ro.msg("使用版本更新成功");
					ro.put("status", 1);
				}else{
					ro.msg("使用版本更新失败");
					ro.put("status", 0);
				}
				ro.put("type", "relation");
			}
		}
		ro.put("appId", definition.getAppId());
		ro.put("name", definition.getName());
		return ro.toString();
	}

	/**
	 * 返回建模数据的tr拼接字符串
	 */
	protected String getDesginerTr(PALRepositoryModel plModel ,String uuid,int i){
		// One version-grid row: a radio button checked for the in-use version, a green or red ball
		// for in use or history, alternating background by the parity of i, the escaped name, and
		// a delete link only for versions that are neither published nor in use. For example i = 2
		// gets the light grey background.
		StringBuffer tr = new StringBuffer();
		String img = "";
		String title = "";
		String checkedInputAttr = "";
		if(!plModel.isUse()){
			img = "../apps/_bpm.coe/img/ws/red.ball.gif";
			title = "历史版本";
		}else{
			img = "../apps/_bpm.coe/img/ws/green.ball.gif";
			title = "正在使用";
		}
		String backgroud = " background: none repeat scroll 0 0 #FFFFFF;";
		if(i%2 == 0){
			backgroud = " background: none repeat scroll 0 0 #FAFAFA;";
		}
		if(plModel.isUse()){
			checkedInputAttr = "checked='checked'";
		}
		tr.append("<tr uuid='").append(plModel.getId()).append("' style=\""+ backgroud +"\" >")
                .append("<td style='width:10%;' class='pq-grid-cell pq-align-center' >")
                .append("<div class='pq-td-div'>")
                .append("<input isUse=" + plModel.isUse() + "  id=\"ck_" + plModel.getId() + "\" value=\"" + plModel.getId() + "\" class=\"pq-grid-check\" type=\"radio\" name=\"version_checkbox\" " + checkedInputAttr + ">")
                .append("</div>")
                .append("</td>")
				.append("<td style='width:18%;' class=\"pq-grid-cell pq-align-left\"><div class=\"pq-td-div\">").append(VersionUtil.getVerStr(plModel.getVersion())).append("</div></td>")
                .append("<td style='width:38%;text-align:left;' class=\"pq-grid-cell\"><div class=\"pq-td-div\">").append(StringEscapeUtils.escapeHtml(plModel.getName())).append("</div></td>")
                .append("<td style='width:17%;' class=\"pq-grid-cell  pq-align-center\" >\t<div class=\"pq-td-div\"><img src=\"" + img + "\" title='" + title + "'/></div></td>")
                .append("<td style='width:17%' class=\"pq-grid-cell  pq-align-center\" >\t");
		if(!plModel.isPublish() && !plModel.isUse()){
			tr.append("<div id=\"delete_" + plModel.getId() + "\" class=\"pq-td-div\">"
                    +"<a style=\"color: rgb(102, 102, 102);\" onclick='deleteDesginerVersion(\"" + plModel.getId() + "\");'"
                    +"\thref=\"javascript:void(0)\">删除</a>"
                    +"\t</div>");
		}
		tr.append("</td></tr>");
		return tr.toString();
	}

	/**
	 * 保存设计器建模数据到BPMN文件
	 */
	protected void  saveDesginerOfAws(BPMNModel model){
		// Writes a designer definition into the platform BPMN file of the model's definition.
		// Errors are only printed, so the caller cannot tell whether the save succeeded.
		String appId = ((ProcessDefinition)ProcessDefCache.getInstance().getModel(model.getProcessDefId())).getAppId();
		try {
			BPMNIO.saveJsonToBPMNFile(
					getContext(),
					appId,
					model.getProcessDefId(),
					"",
					model.getDefinition(),
					false,
					model.getDraw()
			);
		} catch (BPMNDefException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更多属性
	 * @param type 标识
	 * @param processDefId 流程定义id
	 * @param shapeName 当前点击的图形名称
	 * @param category 当前图形所属分类
	 * @param defaultCategory 分类标识，为空时使用category
	 */
	public String getMoreAttritbute(UserContext me,String type,String wsId,String uuid,String processDefId,String shapeName,String category,String defaultCategory) {
		// Builds the "more attributes" tree for one shape: the attribute groups of the method
		// whose id equals category, and the valid attributes whose scope contains shapeName or
		// "*". Attribute titles are replaced by the workspace's renamed titles. Groups without any
		// listed attribute are removed at the end.
		if (UtilString.isEmpty(category)) {
			throw new AWSException("获取更多特性失败，category不允许为空");
		} else {
			// Category ids arrive with '_' instead of '.', for example process_epc becomes
			// process.epc. "bpmn" in any case becomes process.bpmn2.
			category = category.replace("_", ".");
		}
		if (category.equalsIgnoreCase("bpmn")) {
			category = "process.bpmn2";
		}
		if(shapeName.indexOf("_custom")>-1){
			// Custom shape names are cut at their first underscore. For example "userTask_custom"
			// becomes "userTask", and "a_b_custom" becomes "a".
			shapeName = shapeName.substring(0, shapeName.indexOf("_"));
		}
		List<String> methodList = PALMethodCache.getPALMethodList();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Set<String> setGroup = new HashSet<String>();//方法组
		Set<String> setAttributes = new HashSet<String>();//方法属性
		for (String methodTemp : methodList) {
			List<PALMethodModel> methodIdList = PALMethodCache.getPALMethodModelListByMethod(methodTemp);
			for (PALMethodModel methodObj : methodIdList) {
				// Every method of every group is visited, but only the model whose id equals
				// category is used. It is then looked up again by id.
				if (!category.equals(methodObj.getId())) {
					continue;
				}
				String methodId = methodObj.getId();
				PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(methodId);
				List<PALMethodAttributeGroupModel> group = palMethodModel.getGroup();
				Map<String, PALMethodAttributeGroupModel> groupMap = new HashMap<String, PALMethodAttributeGroupModel>();
				int count = 0;
				if (group != null) {
					for (PALMethodAttributeGroupModel groupModel : group) {
						groupMap.put(groupModel.getName(), groupModel);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", groupModel.getName());
						map.put("name", groupModel.getDesc());
						map.put("open", false);
                        map.put("iconFont", "&#59208");
						String parentName = groupModel.getParentName();
						if (parentName != null && !"".equals(parentName.trim())) {
							map.put("pid", parentName);
						}
						// Only the first group starts expanded.
						if(count==0){
							map.put("open", true);
						}
						count++;
						setGroup.add(groupModel.getName());
						list.add(map);
					}
				}
				List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
				CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
				// Renamed titles for the workspace and method. The first entry with the same key
				// supplies the title.
				List<PALMethodAttributeModel> attrLists = manager.getLatestShapeAttrList(wsId, methodId);
				if (attributes != null) {
					for (PALMethodAttributeModel attributeModel : attributes) {
						if(!attributeModel.getIsValid()) continue;
						String title = attributeModel.getTitle();
						for (PALMethodAttributeModel attr : attrLists) {
							if (attr.getKey().equals(attributeModel.getKey())) {
								title = attr.getNewTitle();
								break;
							}
						}
						String groupPath = attributeModel.getGroupPath();
						PALMethodAttributeGroupModel gm = groupMap.get(groupPath);

						Map<String, Object> map = new HashMap<String, Object>();
						String scope = attributeModel.getScope();
						// A substring test: shape "Task" also matches a scope that lists
						// "userTask". The attribute's groupPath must name one of the method's
						// groups, since gm supplies the parent id.
						if (scope.contains(shapeName)) {
							map.put("id", attributeModel.getKey());
							map.put("name", title);
                            map.put("iconFont", "&#59101");
							map.put("pid", gm.getName());
							map.put("key", attributeModel.getKey());
							map.put("value", attributeModel.getValue());
							map.put("type", attributeModel.getType());
							map.put("ref", attributeModel.getRef());
							map.put("readonly", attributeModel.getReadonly());
							map.put("groupPath", attributeModel.getGroupPath());
							map.put("scope", attributeModel.getScope());
							setAttributes.add(gm.getName());
							list.add(map);
						} else if ("*".equals(scope) || scope.contains("*")) {
							map.put("id", attributeModel.getKey());
							map.put("name", title);
                            map.put("iconFont", "&#59101");
							map.put("pid", gm.getName());
							map.put("key", attributeModel.getKey());
							map.put("value", attributeModel.getValue());
							map.put("type", attributeModel.getType());
							map.put("ref", attributeModel.getRef());
							map.put("readonly", attributeModel.getReadonly());
							map.put("groupPath", attributeModel.getGroupPath());
							map.put("scope", attributeModel.getScope());
							setAttributes.add(gm.getName());
							list.add(map);
						}
					}
				}
			}
		}

		// setGroup now holds only groups that no listed attribute points to directly. A parent
		// group whose only content is child groups is removed as well.
		setGroup.removeAll(setAttributes); //方法组 移除 在方法属性里面使用的方法组


		List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>(); //去掉无属性的组所对应的组
		int size = list.size();
		for(int i=0;i<size;i++){
			if(!setGroup.contains(list.get(i).get("id"))){
				list1.add(list.get(i));
			}
		}

		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		JSONArray jsonarray = JSONArray.parseArray(JSON.toJSONString(list1));
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("data", jsonarray);
		macroLibraries.put("attrType", "1");
		macroLibraries.put("selectIds", "");
		macroLibraries.put("linkerRelationship", new JSONArray());
		String template = "pal.pl.repository.designer.more.attribute.htm";

		List<String> selectIds = Lists.newArrayList();
		// shapeConfigSelect uses the configuration template and preselects the attribute ids
		// already configured for the shape in the workspace, under defaultCategory or, when that
		// is empty, category.
		if(type.equals("shapeConfigSelect")){
			template = "pal.pl.manage.shape.config.more.attribute.htm";
			if(StringUtils.isEmpty(defaultCategory)){
				defaultCategory = category;
			}
			List<PALRepositoryShapeAttributeModel> shapeAttributeList = PALRepositoryShapeAttributeCache.getAttributeListByShapeName(wsId,defaultCategory,shapeName);
			if(shapeAttributeList.size()>0){
				for (PALRepositoryShapeAttributeModel model : shapeAttributeList){
					selectIds.add(model.getAttrId());
				}
			}
			macroLibraries.put("selectIds", JSONArray.parseArray(JSON.toJSONString(selectIds)));
		}
		return HtmlPageTemplate.merge("_bpm.coe", template,macroLibraries);
	}

	/**
	 * 获取资源图片
	 */
	public String getPNGUrl(String uuid){
		// Ids that start with "obj_" are platform definitions and get the engine image. Other ids
		// are PAL files: their PNG is checked with checkImage and embedded as a data URI.
		// Otherwise the default icon is returned.
		String photo = "../apps/_bpm.coe/img/method/default.png";
		if (uuid.indexOf("obj_") == 0) {
			photo = "data:image/png;base64," + BPMNIO.getBPMNImage(ProcessDefCache.getInstance().getModel(uuid).getAppId(), uuid);
		} else {
			PALRepositoryModel cplm = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
			if (cplm != null) {
				PALRepositoryQueryAPIManager.getInstance().checkImage(cplm.getId(), true, false);
				String path = cplm.getFilePath();
				if(!UtilString.isEmpty(path)){
					UtilFile utilFile = new UtilFile(path + "/" + cplm.getId() + ".png");
					if (utilFile.exists()) {
						byte[] base64Bytes = Base64.encode(utilFile.readBytes());
						try {
							photo = "data:image/png;base64,"+ new String(base64Bytes,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("url", photo);
		return ro.toString();
	}

	/**
	 * 
	 * @param uuid
	 * @param type 导出类型：image、pdf、json、xml、excel
	 * @return 下载地址
	 */
	public String getPNGDownloadUrl(String uuid, String type) {
		// Picks the export by type. An unrecognised type returns an empty url.
		ResponseObject ro = ResponseObject.newOkResponse();
		String url = "";
		if (type.equals("image")) {
			url = handlePngTypeUrl(uuid);
		}
		if (type.equals("pdf")) {
			url = handlePdfTypeUrl(uuid);
		}
		if (type.equals("json")) {
			url = handleJsonTypeUrl(uuid);
		}
		if (type.equals("xml")) {
			url = handleXmlTypeUrl(uuid);
		}
		if (type.equals("excel")) {
			url = handleExcelTypeUrl(uuid);
		}

		ro.put("url", url);
		return ro.toString();
	}

	/**
	 * 导出excel
	 * 
	 * @param uuid
	 * @return
	 */
	private String handleExcelTypeUrl(String uuid) {
		// Exports the step table from ExcelData as an .xls file. The header row comes from the
		// keys of the first row, followed by one bordered row per entry. Each row's cells follow
		// that object's own key order, so the columns line up only when every object lists its
		// keys in the same order as the first.
		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		HSSFWorkbook workbook = new HSSFWorkbook();

		// The sheet is named after the file.
		HSSFSheet sheet = workbook.createSheet(model.getName());// 创建工作表（sheet）
		HSSFFont font = workbook.createFont();

		HSSFCellStyle styleHead = workbook.createCellStyle();
		styleHead.setFillForegroundColor(HSSFColor.BLUE_GREY.index);
		styleHead.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		styleHead.setBorderBottom(BorderStyle.THIN);
		styleHead.setBottomBorderColor(HSSFColor.BLACK.index);
		styleHead.setBorderLeft(BorderStyle.THIN);
		styleHead.setLeftBorderColor(HSSFColor.BLACK.index);
		styleHead.setBorderRight(BorderStyle.THIN);
		styleHead.setRightBorderColor(HSSFColor.BLACK.index);
		styleHead.setBorderTop(BorderStyle.THIN);
		styleHead.setTopBorderColor(HSSFColor.BLACK.index);
		styleHead.setAlignment(HorizontalAlignment.CENTER);
		styleHead.setVerticalAlignment(VerticalAlignment.CENTER);
		styleHead.setWrapText(true);
		font.setBold(true);
		font.setColor(HSSFColor.WHITE.index);
		styleHead.setFont(font);
		ExcelData excelData = new ExcelData();
		JSONArray array = excelData.getExcelData(uuid);
		if (array != null && array.size() > 0) {
			HSSFRow headerRow = sheet.createRow(0); // 创建第0行，行从0开始计
			JSONObject object = array.getJSONObject(0);
			Set<String> tmpHeaderSet = object.keySet();
			int k = 0;
			for (String key : tmpHeaderSet) {
				// POI measures column width in 1/256 of a character, so 6000 is about 23
				// characters.
				sheet.setColumnWidth(k, 6000);
				HSSFCell cellHeader = headerRow.createCell(k);
				cellHeader.setCellValue(key);
				cellHeader.setCellStyle(styleHead);
				k++;
			}
			HSSFCellStyle styleData = workbook.createCellStyle();
			// 设置边框颜色
			styleData.setBorderBottom(BorderStyle.THIN);// 底部边框
			styleData.setBottomBorderColor(HSSFColor.BLACK.index);// 底部边框颜色
			styleData.setBorderLeft(BorderStyle.THIN);// 左边框
			styleData.setLeftBorderColor(HSSFColor.BLACK.index);// 左边框颜色
			styleData.setBorderRight(BorderStyle.THIN);// 右边框
			styleData.setRightBorderColor(HSSFColor.BLACK.index);// 右边框颜色
			styleData.setBorderTop(BorderStyle.THIN);// 顶部边框
			styleData.setTopBorderColor(HSSFColor.BLACK.index);// 顶部边框颜色
			for (int i = 0; i < array.size(); i++) {
				JSONObject tmp = array.getJSONObject(i);
				// Data rows start at row 1 because the header takes row 0.
				HSSFRow sheetRow = sheet.createRow(i + 1); // 创建数据行，表头占第0行
				Set<String> tmpSet = tmp.keySet();
				int j = 0;
				for (String key : tmpSet) {
					HSSFCell cell = sheetRow.createCell(j);// 创建列，列从0开始计数
					cell.setCellValue(tmp.getString(key));// 向这一列设置Value值
					cell.setCellStyle(styleData);
					j++;
				}
			}
		}
		// A temporary file context supplies the path; the visible file name
		// "<name>_V<version>.xls" is set next.
		DCContext dc = DCUtil.createTempFileContext("_bpm.coe", "", "", ".xls");

		dc.setFileName(model.getName() + "_V" + model.getVersion() + ".xls");

		File exportFile = new File(dc.getFilePath());
		try {
			workbook.write(new FileOutputStream(exportFile));// 将表格（workBook）通过输出流写入到新建的excel表格（.xls文件）中去
			workbook.close();// 关闭工作簿
		} catch (IOException e) {
			e.printStackTrace();
		}
		dc.setSession(_uc);
		// The session is attached before the download URL is built.
		return dc.getDownloadURL();
	}

	/**
	 * 导出PDF
	 * 
	 * @param uuid
	 * @return
	 */
	private String handlePdfTypeUrl(String uuid) {
		return downloadProcessPdf(uuid);
	}

	/**
	 * 导出XML
	 * 
	 * @param uuid
	 * @return
	 */
	private String handleXmlTypeUrl(String uuid) {

		// Wraps the exported repository JSON in a <repository> root element and writes it as UTF-8
		// XML to a temporary download file named "<name>_V<version>.xml".
		JSONObject object = handleRepositoryJson(uuid);
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><repository>");
		jsonToXmlstr(object, buffer);
		buffer.append("</repository>");
		DCContext dc = DCUtil.createTempFileContext("_bpm.coe", "", "", "xml");
		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		dc.setFileName(model.getName() + "_V" + model.getVersion() + ".xml");
		File exportFile = new File(dc.getFilePath());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(exportFile);
			fos.write(buffer.toString().getBytes("UTF-8"));
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dc.setSession(_uc);
		return dc.getDownloadURL();

	}

	/**
	 * JSONObject转化成Xml字符串
	 * 
	 * @param jsonObject
	 * @param buffer
	 * @return
	 */
	public String jsonToXmlstr(JSONObject jsonObject, StringBuffer buffer) {
		// Converts JSON to XML recursively. Objects become nested elements. Arrays of objects
		// repeat the element once per item. An array whose first item is a String becomes one
		// element holding the array's JSON text. Strings become escaped text. Numbers and booleans
		// produce no element. For example {"a":"x","b":[{"c":"y"}]} becomes
		// <a>x</a><b><c>y</c></b>.
		Set<Map.Entry<String, Object>> set = jsonObject.entrySet();
		Iterator<Map.Entry<String, Object>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			// Types are matched by exact class name, so a subclass of JSONObject or JSONArray is
			// not recognised.
			if (entry.getValue().getClass().getName().equals("com.alibaba.fastjson.JSONObject")) {
				buffer.append("<" + entry.getKey() + ">");
				JSONObject jo = jsonObject.getJSONObject(entry.getKey());
				jsonToXmlstr(jo, buffer);// 进行递归
				buffer.append("</" + entry.getKey() + ">");
			} else if (entry.getValue().getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
				JSONArray ja = jsonObject.getJSONArray(entry.getKey());
				if (ja != null && ja.size() > 0 && ja.get(0) instanceof String) {
					buffer.append("<" + entry.getKey() + ">" + StringHandleUtil.replaceSpecialChart(JSON.toJSONString(ja)));
					buffer.append("</" + entry.getKey() + ">");
				} else {
					for (int i = 0; i < ja.size(); i++) {
						buffer.append("<" + entry.getKey() + ">");
						JSONObject joChild = ja.getJSONObject(i);
						jsonToXmlstr(joChild, buffer);
						buffer.append("</" + entry.getKey() + ">");
					}
				}
			} else if (entry.getValue().getClass().getName().equals("java.lang.String")) {
				buffer.append("<" + entry.getKey() + ">" + StringHandleUtil.replaceSpecialChart((String) entry.getValue()));
				buffer.append("</" + entry.getKey() + ">");
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取流程数据包JSON
	 * 
	 * @param uuid
	 * @return
	 */
	private JSONObject handleRepositoryJson(String uuid) {
		// Runs the full PAL export into the temporary "export" area for uuid. It then reads
		// repository.json and the file's definition at <uuid>/<uuid>, and adds the definition
		// under repositoryFile.
		CoeProcessLevelWeb coeProcessLevelWeb = new CoeProcessLevelWeb(_uc);
		coeProcessLevelWeb.coePalPlExport(_uc, uuid);
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
		DCContext dcContext = new DCContext(_uc, dcProfile, "_bpm.coe", "export", uuid);
		UtilFile repositoryJsonFile = new UtilFile(dcContext.getPath() + "/repository.json");
		UtilFile repositoryFile = new UtilFile(dcContext.getPath() + "/" + uuid + "/" + uuid);
		JSONObject object = JSON.parseObject(repositoryJsonFile.readStrUTF8());
		JSONObject object1 = JSON.parseObject(repositoryFile.readStrUTF8());
		object.put("repositoryFile", object1);
		return object;
	}

	/**
	 * 导出JSON
	 * 
	 * @param uuid
	 * @return
	 */
	private String handleJsonTypeUrl(String uuid) {
		// Same data as the XML export, written as UTF-8 JSON to "<name>_V<version>.json".
		JSONObject object = handleRepositoryJson(uuid);
		DCContext dc = DCUtil.createTempFileContext("_bpm.coe", "", "", "json");
		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		dc.setFileName(model.getName() + "_V" + model.getVersion() + ".json");
		File exportFile = new File(dc.getFilePath());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(exportFile);
			fos.write(JSON.toJSONString(object).getBytes("UTF-8"));
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dc.setSession(_uc);
		return dc.getDownloadURL();
	}

	/**
	 * 导出图片
	 * 
	 * @param uuid
	 * @return
	 */
	private String handlePngTypeUrl(String uuid) {
		// Platform ids ("obj_" prefix) return the engine's diagram download URL, or "" if anything
		// fails. For PAL files, the stored PNG is copied to a temporary download file. A missing
		// record throws, and a missing image returns "".
		if (uuid.indexOf("obj_") == 0) {
			try {
				return BPMNIO.getBPMNDiagramUrl(
						((ProcessDefinition) ProcessDefCache.getInstance().getModel(uuid)).getAppId(), uuid, 1,
						_uc.getSessionId(), 0);
			} catch (AWSException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		PALRepositoryModel cplm = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		if (cplm == null) {
			throw new AWSException("流程未找到 " + uuid);
		}
		PALRepositoryQueryAPIManager.getInstance().checkImage(cplm.getId(), true, false);
		String path = cplm.getFilePath();
		if (!UtilString.isEmpty(path)) {
			UtilFile utilFile = new UtilFile(path + "/" + cplm.getId() + ".png");
			if (utilFile.exists()) {
				DCContext dcContext = null;
				DCUtil.getInstance();
				dcContext = DCUtil.createTempFileContext("_bpm.platform", "Designer", "PNG", "png");
				// The download name drops newlines and replaces characters not allowed in file
				// names with '-'.
				String cplmName = cplm.getName().replace("\n", "");
				cplmName = StringHandleUtil.filenameFilter(cplmName, "-");
				dcContext.setFileName(cplmName + ".png");
				File ff = new File(dcContext.getFilePath());
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(ff);
					fos.write(utilFile.readBytes());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				dcContext.setSession(_uc);
				return dcContext.getDownloadURL();
			}
		}
		return "";
	}

	/**
	 * 下载流程为pdf 图片里面 使用
	 * 
	 * @param ids 排序好的多个流程id 逗号分割
	 * 
	 * @return
	 */
	public String downloadProcessPdf(String ids) {
		// ids = "id1,id2"...
		if (UtilString.isEmpty(ids)) {
			// Renders each id's BPMN-store definition to a PNG with ChartGraphics and joins the
			// images into one PDF in the order the ids are given. Empty ids are skipped, as in
			// "a,,b". Ids found only in the removed-file cache are included too.
			throw new AWSException("参数不能为空");
		}
		Set<String> removeIds = new HashSet<String>();// 存储已经被删除的流程id
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		String[] idArr = ids.split(",");
		for (String id : idArr) {
			if (!UtilString.isEmpty(id)) {
				PALRepositoryModel plModel = PALRepositoryCache.getCache().get(id);
				PALRepositoryModel removeModel = (PALRepositoryModel) PALRepositoryRemoveCache.getCache().get(id);
				if (plModel == null && removeModel == null) {
					SDK.getLogAPI().consoleInfo("[流程图片PDF下载]未找到流程文件,id:" + id);
				} else {
					if (plModel == null) {
						plModel = removeModel;
						removeIds.add(plModel.getId());
					}
					list.add(plModel);
				}
			}
		}
		int index = 1;
		String appId = "_bpm.coe";
		String repositoryName = "tmp";
		String groupValue = "processImgs";
		String fileValue = UUIDGener.getUUID();
		// 存储图片
		Map<String, String> titleMap = new HashMap<String, String>();
		// Images go into a fresh folder named by a new uuid in the temporary repository, so
		// concurrent exports do not mix their images.
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile(appId, repositoryName);
		DCContext dc = new DCContext(_uc, dcProfile, appId, groupValue, fileValue);
		UtilFile fileDir = new UtilFile(dc.getPath());
		fileDir.mkdirs();
		// 获取流程图
		String title = "default";
		for (PALRepositoryModel model : list) {
			BPMNModel bpmnDefineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(model.getId(), 0);
			// A file without a stored BPMN definition is drawn from a new empty model.
			if (bpmnDefineModel == null) {
				bpmnDefineModel = CoeDesignerUtil.createBPMNModel(model.getId(), 0);
				bpmnDefineModel.setCreateHistory(false);
			}
			ChartGraphics brush = new ChartGraphics();

			byte[] desginerImg = null;
			try {
				desginerImg = brush.draw(bpmnDefineModel.getDefinition(), null, null);
				// Only non-empty images are written, numbered 1.png, 2.png and so on; a failed or
				// empty drawing does not use up a number.
				if (desginerImg.length > 0) {
					UtilFile uf = new UtilFile(fileDir + File.separator + index + ".png");
					uf.write(desginerImg);
					// title is updated for every drawn image, so the PDF is named after the last
					// one drawn, for example "Order_V2.pdf", or "default.pdf" when nothing was
					// drawn.
					title = StringHandleUtil.filenameFilter(model.getName().replace("\n", ""), "-") + "_V" + model.getVersion();
					SDK.getLogAPI().consoleInfo("【流程PDF下载】创建流程图片【成功】【" + title + "】【uuid=" + model.getId() + "】");
					titleMap.put(index + ".png", title);
					index++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				SDK.getLogAPI().consoleInfo("【流程PDF下载】创建流程图片【失败】【" + model.getName() + "】【uuid=" + model.getId() + "】");
			}
		}
		String pdfFileValue = "pdf";
		// PDFs go to a shared "pdf" folder, so a later export with the same title uses the same
		// name.
		DCContext pdfDc = new DCContext(_uc, dcProfile, appId, groupValue, pdfFileValue);
		UtilFile pdfDir = new UtilFile(pdfDc.getPath());
		if (!pdfDir.exists())
			pdfDir.mkdirs();
		new SimpleDateFormat("yyyyMMdd").format(new Date()).toString();
		String pdfName = title + ".pdf";

		File pdfFile = new File(pdfDir.getPath() + File.separator + pdfName);
		Img2Pdf.createPdf(titleMap, pdfFile, fileDir, _uc.getUserName(), pdfName, "流程图", _uc.getUserName());
		SDK.getLogAPI().consoleInfo("创建流程图PDF,图片文件夹名称【" + fileValue + "】,PDF名称【" + pdfName + "】");
		// The image folder is deleted once the PDF is written.
		UtilFile.removeFile(fileDir);// 清除流程图片
		DCContext pdfContext = new DCContext(_uc, dcProfile, appId, groupValue, pdfFileValue, pdfName);
		pdfContext.setSession(_uc);
		return pdfContext.getDownloadURL() + "&isInline=false";
	}

	/**
	 * 锁定或者解锁流程
	 * 
	 * @param uuid   流程uuid
	 * @param optype 操作类型：lockpro 锁定流程；其他 解锁流程
	 * @return
	 */
	public String lockOrUnlockProcess(String uuid, String optype) {
		// The lock can change only when the file is unlocked or locked by the caller. "lockpro"
		// sets the caller as lock user, and any other optype clears the lock. A file locked by
		// someone else returns an error response; a missing file returns ok with no change.
		ResponseObject rs = ResponseObject.newOkResponse();
		PALRepository dao = new PALRepository();
		PALRepositoryModel model = dao.getInstance(uuid);
		if (model != null) {
			String lockuser = model.getLockUser();
			// 锁定人不为空，并且锁定人不为当前用户
			if (!UtilString.isEmpty(lockuser) && !lockuser.equals(this.getContext().getUID())) {
				rs.err();
			} else {
				lockuser = "";
				if ("lockpro".equals(optype)) {
					lockuser = this.getContext().getUID();
				}
				// 更新锁定人
				try {
					// Writes the new lock user together with the UID of the user who made the
					// change.
					dao.updateLockUser(uuid, lockuser, _uc.getUID());
					rs.ok();
				} catch (Exception e) {
					rs.msg("锁定失败");
				}

			}
		}
		return rs.toString();
	}

	/**
	 * 检测流程锁定状态
	 * 
	 * @param uuid 流程uuid
	 * @return
	 */
	public String checkProcessLockState(String uuid) {
		// Ids containing "obj_" are platform definitions, reported with no lock and canSave true.
		// For PAL files canSave is false only when someone else holds the lock. A missing file
		// throws.
		ResponseObject rs = ResponseObject.newOkResponse();
		if (!UtilString.isEmpty(uuid) && uuid.contains("obj_")) {
			rs.put("lockUser", "");
			rs.put("canSave", true);
			return rs.toString();
		}
		boolean canSave = true;
		PALRepository dao = new PALRepository();
		PALRepositoryModel model = dao.getInstance(uuid);

		String lockUser = "";
		if (model != null) {
			lockUser = model.getLockUser();
			if (!UtilString.isEmpty(lockUser) && !lockUser.equals(_uc.getUID())) {
				canSave = false;
			}
			rs.put("lockUser", lockUser);
			rs.put("canSave", canSave);
		} else {
			throw new AWSException("流程未找到uuid:" + uuid);
		}
		return rs.toString();
	}
	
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
		
		// Returns the combined shape scripts under "shapes", and for each distinct category its
		// shape configurations grouped by shape id as a JSON string. The category list is also
		// saved as this file's custom categories.
		String shapes = getSchema(uuid, methodId, categories);
		Map<String, String> map = Maps.newHashMap();
		map.put("shapes", shapes);
		List<String> cateList = PALMethodUtil.distinct(categories);
		
		// 批量查询Method shapeConfig数据
		int len = 0;
		StringBuffer methodIds = new StringBuffer();
		for(String cate : cateList) {
			// Configurations with the same shape id are collected into one array under that id.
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
			// Joins the categories with commas and no trailing comma. For example [a, b, c] is
			// saved as "a,b,c".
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
		// Concatenates shape-definition scripts, each followed by CRLF: first the method's own
		// schema, then each distinct category, where "basic" takes the basic template and unknown
		// ids are skipped. With CUSTOM_DEFINE_SCHEMA "0" every schema is included in full.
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
				// With custom definitions enabled, non-admins get only the text before the first
				// "Schema.addShape", except for the process.bpmn2 method's own schema. For example
				// "var s; Schema.addShape(x)" becomes "var s; ". The method's custom schema is
				// appended when present.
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
					// Category schemas follow the same rule, except that no method is exempt: only
					// admins get the full text.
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
		// With a team id, the tree comes from the team-permission query and no path is expanded.
		if (teamId != null && !"".equals(teamId)) {
			macroLibraries.put("treeData", PALRepositoryQueryAPIManager.getInstance().getPermPalRepositoryTreeData(_uc,
					wsid, teamId, "isUsed"));
		} else {
			macroLibraries.put("treeData", PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc,
					wsid, "", "isUsed"));
			PALRepository dao = new PALRepository();
			// Walks up from palId to build expendIds, root first, so the tree can open down to the
			// file. A parent id of exactly 36 characters is treated as a version id: the first
			// file of that group becomes the next ancestor and its id is prepended. Any other
			// parent id is prepended and ends the walk. For example F → group P1 → "process" gives
			// ["process", P1].
			if (palId != null && !"".equals(palId)) {
				List<PALRepositoryModel> parentModels = new ArrayList<>();
				PALRepositoryModel pModel = PALRepositoryCache.getCache().get(palId);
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
		// The name search returns only matching file ids, wrapped in data.jsonArr.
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
		// Top-level comments are read with parent "-1" and filtered by openAppType. Each one gets
		// the author's name, photo and department, and its replies, which are read by parent
		// comment id with no openAppType filter. Authors and their departments must be in the org
		// caches.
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
					// When the reply list is null there is no replyArray, only a count of 0.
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
		PALRepositoryModel repositoryModel = PALRepositoryCache.getCache().get(repositoryId);
		// 其他APP入口创建流程时，在协同中创建流文
		String streamId = "";
		// When a team is given and the network app is active, the comment is also posted through
		// ASLP. A reply (pId set) goes to the parent comment's stream and keeps the returned
		// comment id. A new comment from another app entry (openAppType set and not "0") creates a
		// stream and keeps its id.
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
		// Without a workspace id, the one from the cached repository record is used.
		if (wsId == null || "".equals(wsId)) {
			wsId = PALRepositoryCache.getCache().get(repositoryId).getWsId();
		}
		model.setWsId(wsId);
		model.setTargetType(0);
		model.setTargetId(repositoryId);
		model.setTeamId(teamId == null ? "" : teamId);
		model.setUserId(_uc.getUID());
		model.setUserComment(comment);
		model.setCommentDate(new Timestamp(System.currentTimeMillis()));
		// Any non-empty openAppType, including "0", marks the comment with infoType 1.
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
		// The insert must report exactly one row; otherwise an error response replaces the
		// prepared one.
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
		// Adds or replaces one custom shape in diagram.schema.custom.tpl and updates the cached
		// method model. The file sits under method/<methodId>/ in the EPC method app, the
		// flowchart method app or the main COE app, depending on methodId.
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
		// A methodId whose resolved path leaves baseDir, for example one containing "..", gets an
		// error response before any file is touched.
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
		// Existing shapes with the same "name" are removed. The file is split on
		// "Schema.addShape", matching chunks are blanked, and the others are prefixed again and
		// joined with "\n\r". Removing "\n\r" first keeps the old separators out of the chunks.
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
	    	// Literal backslash-t backslash-n pairs in the incoming text become a real tab and
	    	// newline, and every remaining backslash is then removed.
	    	schema = schema.replaceAll("\\\\t\\\\n", "\t\n").replaceAll("\\\\", "");
		    // The new shape is appended last as Schema.addShape(<json>); followed by "\n\r".
		    schema = "Schema.addShape("+schema+");"+"\n\r";
	    	oldSchema.append(schema);
			file.write(oldSchema.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ro = ResponseObject.newErrResponse();
	        return ro.toString();
		}
	    
	    // The method must already be in PALMethodCache's map; its custom schema is replaced so
	    // that later getSchema calls include the change.
	    PALMethodModel palMethodModel = (PALMethodModel)PALMethodCache.getPALMethodModelMap().get(methodId);
		palMethodModel.setCustomSchema(oldSchema.toString());
		PALMethodCache.getPALMethodModelMap().put(methodId, palMethodModel);
	    
		ro = ResponseObject.newOkResponse(oldSchema.toString());

		return ro.toString();
	}
	
	
	public String removeCOEPALPLCustomSchema(String schemaName,
			String methodId) {
		// Removes every custom shape named schemaName from the method's custom schema file and
		// updates the cached method model. It returns an error "0" for a path outside the base or
		// a missing file, and an error "1" when no shape has that name.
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
			// Chunks are split and rejoined the same way as when saving, so the remaining entries
			// keep the "Schema.addShape…\n\r" form.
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
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The target must start with
	 * the base plus a separator, so for base /app/method, /app/method/x/f is inside but
	 * /app/method2/f is not. An IOException counts as outside.
	 */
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
		// Maps each select or select_m attribute key of the method to its ref. The method group is
		// the part of the id before the first '.', for example process.epc is looked up under
		// process. An empty category returns an error response.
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
		// Reports the checkout holder from CheckoutCache. isLocked becomes true when another user
		// holds the checkout, and also when someone else holds the persistent lock. The
		// currentUser fields describe only the checkout.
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
 
  /**
   * 设置当前用户的编辑版权
   * @param uuid
   * @param uid
   */
  protected void setCurrentCheckoutRight(String uuid, String uid) {
    // Creates or refreshes the checkout entry for uuid with the caller's UID, session IP and the
    // current time. The user written always comes from _uc. An existing entry is updated in place
    // and put back under the same key.
    CheckoutModel checkoutModel = getCurrentCheckoutInfo(uuid);
    if (checkoutModel == null) {
      checkoutModel = new CheckoutModel();
      checkoutModel.setAppId("_bpm.coe");
    }
    checkoutModel.setUser(_uc.getUID());
    checkoutModel.setIp(_uc.getSessionIp());
    checkoutModel.setTime(new Timestamp(System.currentTimeMillis()));
    // The key prefix "_bpm.coe_designer_" is the one getCurrentCheckoutInfo and
    // releaseCheckoutRight use; all three must build it the same way.
    CheckoutCache.getCache().put("_bpm.coe_designer_" + uuid, checkoutModel);
  }

  /**
   * 根据流程id取得流程的编辑版权控制信息
   * 
   * @param uuid
   * @return
   */
  protected CheckoutModel getCurrentCheckoutInfo(String uuid) {
    // Returns the entry stored by setCurrentCheckoutRight, or whatever CheckoutCache.getValue
    // gives for a missing key.
    return CheckoutCache.getValue("_bpm.coe_designer_" + uuid);
  }
  
  /**
   * 设置检出
   * @param uuid
   * @return
   */
  public String setCheckoutRight(String uuid){
    // The caller takes the checkout only when the file is unlocked or locked by them; otherwise an
    // ok response is returned with nothing changed. The file must be in the cache.
    ResponseObject ro = ResponseObject.newOkResponse();
    
    PALRepositoryModel process = PALRepositoryCache.getCache().get(uuid);
    String lockUser = process.getLockUser();
    if(UtilString.isEmpty(lockUser)||_uc.getUID().equals(lockUser)){
      setCurrentCheckoutRight(uuid, _uc.getUID());
    }
    return ro.toString();
  }
  
  /**
   * 释放检出权限
   * @param uuid
   * @return
   */
  public String releaseCheckoutRight(String uuid){
    // Removes the caller's checkout entries for every version in the file's group within the same
    // workspace. Entries held by other users stay.
    ResponseObject ro = ResponseObject.newOkResponse();
    PALRepositoryModel process = PALRepositoryCache.getCache().get(uuid);
    if(process!=null){
      List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(process.getWsId(), process.getVersionId());
      for(PALRepositoryModel p:list){
        CheckoutModel model = getCurrentCheckoutInfo(p.getId());
        if(model!=null&&model.getUser().equals(_uc.getUID())){
          CheckoutCache.removeValue("_bpm.coe_designer_" + p.getId());
        }
      }
    }
    
    return ro.toString();
  }
  
  /**
   * type = 1 时更新shape文本, type = 2 时删除shape的关联关系(shapeId以逗号分隔)
   * @param uuid
   * @param shapeId
   * @param shapeText
   * @param type
   * @return
   */
  public String updateShapeTextOrDeleteShape(String uuid,String shapeId,String shapeText,int type){
    // Type 1 updates the stored text both where the shape is the source and where it is the target
    // of a relation. Type 2 deletes relations for each comma-separated id, skipping empty ones, so
    // "a,,b" deletes a and b. Other types change nothing.
    ResponseObject ro = ResponseObject.newOkResponse();
    DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
    if(type==1){
      dao.updateByShapeId(uuid, shapeId, shapeText);
      dao.updateByRelationShapeId(uuid, shapeId, shapeText);
    } else if(type==2){
      String[] shapeIds=shapeId.split(",");
      for(String id:shapeIds){
        if(!UtilString.isEmpty(id)){
          dao.deleteByShapeId(uuid, id);
        }
      }
    }
    return ro.toString();
  }
  
  /**
   * 获取部门数据
   * @param deptIds
   * @return
   */
  public String getRelationShapDeptName(String deptIds){
    // Ids are separated by spaces. Each department model is serialised to JSON and stored under
    // its id in deptObjs.
    ResponseObject ro = ResponseObject.newOkResponse();
    if(UtilString.isEmpty(deptIds)){
      ro.put("deptObjs", new JSONObject());
      return ro.toString();
    }
    JSONObject obj=new JSONObject();
    String[] deptIdArray=deptIds.split(" ");
    for(int i=0,len=deptIdArray.length;i<len;i++){
      String deptId=deptIdArray[i];
      DepartmentModel deptModel=SDK.getORGAPI().getDepartmentById(deptId);
      obj.put(deptId, JSONObject.parseObject(JSON.toJSONString(deptModel)));
    }
    ro.put("deptObjs", obj);
    return ro.toString();
  }    
  
  public String getPLIdByAWSId(String newDefId){
    // Waits for the platform's small thumbnail of the new definition before looking up the PAL
    // file id. The loop busy-waits until the clock passes the next 200 ms mark and then checks
    // <BPMN dir>/<id>_small.png. The first check happens as soon as the clock moves; after 50 more
    // steps, about 10 seconds, it stops waiting. The lookup runs whether or not the image
    // appeared.
    ResponseObject ro = ResponseObject.newOkResponse();
   
    // 每200毫秒检查一次流程缩略图是否已生成, 最多50次
    long timer=new Date().getTime();
    int count=0;
    while(true){
      if(new Date().getTime()>timer){
        timer+=200;
        count++;
        if(count>50){
          break;
        }
      } else {
        continue;
      }
      // The definition must be in ProcessDefCache on every check, since its app id locates the
      // BPMN folder.
      ProcessDefinition definition=(ProcessDefinition)ProcessDefCache.getInstance().get(newDefId);
      String imageFilePath = BPMNFileUtil.getBPMNFileRealpath(definition.getAppId(),newDefId) + newDefId+"_small.png";
      UtilFile utilFile = new UtilFile(imageFilePath);
      if(utilFile.readBytes()==null){
        continue;
      }
      break;
    }
    // The PAL file is found through its correlation to the platform definition id.
    String plId = PALRepositoryQueryAPIManager.getInstance().queryPlIdByPlAwsId(newDefId);
    ro.put("plId",plId);
    
    return ro.toString();
  }
  
  /**
   * 获取PAL库中所有同名的shapetext
   * @param uuid
   * @param shapeId
   * @param shapeText
   * @return
   */
  public String getShapeSameTexts(String uuid,String shapeId,String shapeText){
    // Searches every file of the workspace for shapes whose text equals shapeText exactly. Files
    // with method "default" or without a file path are skipped, as are lanes, flowchart
    // terminators and BPMN start and end events. Files containing a match, found through the
    // shapes' "pid", are listed as HTML; with no match, or an empty shapeText, the response has no
    // result key.
    ResponseObject ro = ResponseObject.newOkResponse();
    PALRepositoryModel model= PALRepositoryCache.getCache().get(uuid);
    String wsId=model.getWsId();
    Set<String> ids = new HashSet<String>();
    List<PALRepositoryModel> list = PALRepositoryQueryAPIManager.getInstance().getRepositoryModelByWsid(wsId);
    for(PALRepositoryModel m :list){
      if ("default".equals(m.getMethodId())
          || m.getFilePath() == null || "".equals(m.getFilePath())) {
        continue;
      }
      //1.找到所有的shape
      List<Map<String, Object>> list2 = CoeDesignerUtil.getShapeMessageJson2(m.getId()); 
      if(list2==null||list2.size()==0) {
        continue;
      }
      for(Map<String,Object> map:list2){
        if(map==null){
          continue;
        }
        if("lane".equals(map.get("category"))){//判断泳道 || 开始节点 ||结束节点 || 开始事件 || 结束事件
          continue;
        } else if(("process.flowchart".equals(map.get("category"))&&"terminator".equals(map.get("type")))
            ||("process.bpmn2".equals(map.get("category"))&&"startEvent".equals(map.get("type")))
            ||("process.bpmn2".equals(map.get("category"))&&"endEvent".equals(map.get("type")))){
          continue;
        }
        if(shapeText!=null&&!"".equals(shapeText)&&shapeText.equals(map.get("text")))
        ids.add((String)map.get("pid"));
      }
    }
    if(ids.size()>0){
      StringBuilder sb=new StringBuilder();
      List<PALRepositoryModel> pList = new ArrayList<PALRepositoryModel>();
      for(String id:ids){
        pList.add(PALRepositoryCache.getCache().get(id));
      }
      sb.append("<li>");
      for(PALRepositoryModel pModel:pList){
        // Adds ".0" to the version, for example version 3 shows as "V3.0"; the name is
        // HTML-escaped.
        sb.append("<ul>"+escapeHtml(pModel.getName())+" V"+pModel.getVersion()+".0</ul>");
      }
      sb.append("</li>");
      ro.put("result", sb.toString());
    }
    return ro.toString();
  }
  
  /**
   * 判断流程关联的流程是否有关联关系
   * @param processDefId
   * @return
   */
  public String manageFactorJudgeCorrelateBpms(String processDefId){
    
    // Ok when the definition is correlated to a PAL file whose record still exists. The message
    // then names both ids; otherwise an error response is returned.
    boolean checkCorrelate = false;
    PALRepositoryQueryAPIManager queryManager = PALRepositoryQueryAPIManager.getInstance();
    String plid = queryManager.queryPlIdByPlAwsId(processDefId);
    if(!UtilString.isEmpty(plid)){
      PALRepository palRepository = new PALRepository();
      PALRepositoryModel plModel = palRepository.getInstance(plid);
      if (plModel!=null) {
        checkCorrelate = true;
      }
    }
    if (checkCorrelate) {
      ResponseObject ro = ResponseObject.newOkResponse("BPM和PAL有关联关系,["+processDefId+"]关联["+plid+"]");
      return ro.toString();
    }
    ResponseObject ro = ResponseObject.newErrResponse("BPM和PAL不存在关联关系");
    return ro.toString();
  }
  
  /**
   * 加载流程要素属性页面
   * @param processDefId
   * @param elementId
   * @param propertyType
   * @return
   */
  public String manageFactorPropertiesPage(String processDefId,String elementId,String propertyType){
    // Properties page for the PAL file linked to a platform definition. It shows file properties
    // when propertyType is "process", otherwise shape properties for elementId, followed by the
    // file's own attachments and related attachments. It returns "." when no linked file exists.
    Map<String,Object> macroLibraries = new HashMap<String,Object>();
    boolean isProcess = false;
    if ("process".equals(propertyType)) {
      isProcess = true;
    }
    PALRepositoryQueryAPIManager instance = PALRepositoryQueryAPIManager.getInstance();
    String plid = instance.queryPlIdByPlAwsId(processDefId);
    
    PALRepositoryModel plModel = null;
    if (!UtilString.isEmpty(plid)) {
      PALRepository palRepository = new PALRepository();
      plModel = palRepository.getInstance(plid);
    }
    if (plModel==null) {
      return ".";
    }
    List<Map<String, String>> fileList = null;
    List<Map<String, String>> relationFileList = null;
    if (isProcess) {
      macroLibraries.put("manageTitle", "文件属性");
      List<Map<String, String>> list = instance.processProperties(plModel);
      StringBuffer plainBuffer = new StringBuffer();
      for (int i = 0; i < list.size(); i++) {
        plainBuffer.append(manageFactorFragment(list.get(i)));
      }
      macroLibraries.put("managePlainFragment", plainBuffer.toString());
      fileList = instance.processOrshapePropertyUpfile(_uc, plModel, "", isProcess);
      relationFileList = instance.processOrshapePropertyRelationUpfile(_uc, plModel, "", isProcess);
    } else {
      macroLibraries.put("manageTitle", "数据属性");
      List<Map<String, String>> list = instance.shapeProperties(plModel, elementId);
      StringBuffer plainBuffer = new StringBuffer();
      for (int i = 0; i < list.size(); i++) {
        plainBuffer.append(manageFactorFragment(list.get(i)));
      }
      macroLibraries.put("managePlainFragment", plainBuffer.toString());
      fileList= instance.processOrshapePropertyUpfile(_uc, plModel, elementId, isProcess);
      relationFileList = instance.processOrshapePropertyRelationUpfile(_uc, plModel, elementId, isProcess);
    }
    // Open buttons appear only when the online document app is both installed and active.
    boolean onlineOpen = SDK.getAppAPI().isInstalled("com.evvalio.apps.addons.onlinedoc")
        && SDK.getAppAPI().isActive("com.evvalio.apps.addons.onlinedoc");
    StringBuffer fileBuffer = new StringBuffer("");
    if (fileList != null && fileList.size() != 0) {
      fileBuffer.append(" <div class=\"console-warpper\"> ");
      fileBuffer.append(" <div class=\"console-classify\"> ");
      fileBuffer.append(" <div class=\"console-type\">附件</div> ");
      fileBuffer.append(" <div class=\"console-content\"> ");
      for (int i = 0; i < fileList.size(); i++) {
        fileBuffer.append(manageFactorFileFragment(fileList.get(i),onlineOpen));
      }
      fileBuffer.append(" </div> ");
      fileBuffer.append(" </div> ");
      fileBuffer.append(" </div> ");
    }
    
    StringBuffer relationFileBuffer = new StringBuffer("");
    if (relationFileList != null && relationFileList.size() != 0) {
      relationFileBuffer.append(" <div class=\"console-warpper\"> ");
      relationFileBuffer.append(" <div class=\"console-classify\"> ");
      relationFileBuffer.append(" <div class=\"console-type\">关联附件</div> ");
      relationFileBuffer.append(" <div class=\"console-content\"> ");
      for (int i = 0; i < relationFileList.size(); i++) {
        relationFileBuffer.append(manageFactorFileFragment(relationFileList.get(i),onlineOpen));
      }
      relationFileBuffer.append(" </div> ");
      relationFileBuffer.append(" </div> ");
      relationFileBuffer.append(" </div> ");
    }
    
    macroLibraries.put("manageFileFragment", fileBuffer.toString());
    macroLibraries.put("manageRelationFileFragment", relationFileBuffer.toString());
    macroLibraries.put("sid", _uc.getSessionId());
    return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.manage.factor.properties.html", macroLibraries);
  }
  
  /**
   * 所有字段
   * @param map
   * @return
   */
  private String manageFactorFragment(Map<String,String> map) {
    // One name/value row; both values are HTML-escaped.
    StringBuffer buffer = new StringBuffer("");
    buffer.append("<div class=\"console-item\">"
        + " <div class=\"console-main\"> ");
    buffer.append(" <div class=\"awsui-col-sm-2 awsui-col-md-2 awsui-col-xs-2\"> ");
    buffer.append("   <span class=\"console-opt-title\">"+escapeHtml(map.get("name"))+"</span> ");
    buffer.append(" </div> ");
    buffer.append(" <div class=\"awsui-col-sm-10 awsui-col-md-10 awsui-col-xs-10\"> ");
    buffer.append("   <div class=\"awsui-col-sm-12 awsui-col-md-12 awsui-col-xs-12\"> ");
    buffer.append("     <span class=\"console-type console-desc-close\"> ");
    buffer.append("       "+escapeHtml(map.get("value"))+" ");
    buffer.append("     </span> ");
    buffer.append("   </div> ");
    buffer.append(" </div> ");
    buffer.append("</div> "
        + "</div> ");
    return buffer.toString();
  }
  
  /**
   * 附件属性 
   * @param map
   * @return
   */
  private String manageFactorFileFragment(Map<String,String> map, boolean onlineOpen) {
    // One attachment row with the escaped name. When fileId is not empty it adds an open button if
    // online documents are available and a download button if downloadPerm is "yes".
    StringBuffer buffer = new StringBuffer("");
    buffer.append("<div class=\"console-item\" >"
        + " <div class=\"console-main\"> ");
    buffer.append(" <div class=\"awsui-col-sm-12 awsui-col-md-12 awsui-col-xs-12\"> ");
    buffer.append("   <span class=\"console-opt-title opt-title-upfile\">");
    buffer.append("     "+escapeHtml(map.get("fileName")));
    if (!"".equals(map.get("fileId"))) {
      if (onlineOpen) {
        buffer.append("   <span class=\"awsui-iconfont\" onclick=\"readFile('"+map.get("fileId")+"')\"  awsui-qtip=\"打开\">&#59435;</span>");
      }
      if ("yes".equals(map.get("downloadPerm"))) {
        buffer.append("   <span class=\"awsui-iconfont\" onclick=\"downloadFile('"+map.get("url")+"')\"  awsui-qtip=\"下载\">&#58963;</span>");
      }
    }
    buffer.append("   </span> ");
    buffer.append(" </div> ");
    buffer.append("</div> "
        + "</div> ");
    return buffer.toString();
  }
  
  /**
   * Returns the escaped text, or the input unchanged if escaping throws. commons-lang returns null
   * for a null input.
   */
  public String escapeHtml(String text) {
    String resStr = text;
    try {
      resStr = StringEscapeUtils.escapeHtml(text);
    } catch(Exception e) {
      e.printStackTrace();
    }
    return resStr;
  }

	public String getPortalDesignerHtml(final String rUUID, final boolean upVisit, final String taskId) {
		// Read-only portal view of a file. It uses the same macro set as getDesignerHtml on a
		// forced read-only page, with no checkout or lock handling. It adds the breadcrumb,
		// attachment and relation data, and the description panel. Published files get their view
		// count incremented, and upVisit also updates publish statistics.
		String processDefId = "";
		final Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("selectedElementId", "");
		macroLibraries.put("js", "");
		// 当前流程
		final PALRepositoryModelImpl plModel = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(rUUID);
		if (plModel == null) {
			return AlertWindow.getNotFoundMessagePage("未找到文件", "该文件已被删除");
		}

		macroLibraries.put("taskId", "");
		// With a task id, a process file also offers an output document named "<name>.doc".
		if ("process".equals(plModel.getMethodCategory()) && !UtilString.isEmpty(taskId)) {
			macroLibraries.put("outputFileName", plModel.getName() + ".doc");
			macroLibraries.put("taskId", taskId);
		}

		// 视图方法
		String type = "default";
		if ((plModel.getMethodId() != null) && (plModel.getMethodId().indexOf("bpmn") != -1)) {
			type = "bpmn";
		}
		else {
			type = "default";
		}

		final boolean isCorrelateBpms = PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(plModel.getId(), true);
		macroLibraries.put("isMarked", false);
		List<String> defaultAttrSort;
		if ("bpmn".equals(type)) {
			// 删除版本关联关系的垃圾数据,如果是BPMN流程
			CoeProcessLevelUtil.deleteInvalidCorrelate(plModel.getId());
			if (isCorrelateBpms) {
				processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(plModel.getId(), true);
			}
			else {
				processDefId = "";
			}
			// Both UI helpers get true for read-only and locked, so the toolbar comes out empty or
			// reduced.
			getBpmnDesginerUI(plModel, macroLibraries, true, true);
			defaultAttrSort = getBpmnParams(plModel, processDefId, macroLibraries);
			macroLibraries.put("isMarked", CoeProcessLevelUtil.hasMarked(plModel.getId()));
		}
		else {
			getCoeDesginerUI(plModel, macroLibraries, true, true);
			defaultAttrSort = getCoeParams(plModel, macroLibraries);

		}
		// state is the raw version status, without the PAL-management override used in the editor.
		int state = 0;
		if (isCorrelateBpms) {
			final ProcessDefinition processDefinition = (ProcessDefinition) ProcessDefCache.getInstance().get(processDefId);
			if (processDefinition != null) {
				state = processDefinition.getVersionStatus();
			}
		}

		macroLibraries.put("BPMNSupport", AWSServerEngineConfiguration.getEngineBPMNSupport());
		macroLibraries.put("BPMNLevel0", AWSServerEngineConfiguration.getEngineBPMNLevel0());
		macroLibraries.put("BPMNLevel1", AWSServerEngineConfiguration.getEngineBPMNLevel1());
		macroLibraries.put("BPMNLevel2", AWSServerEngineConfiguration.getEngineBPMNLevel2());

		final String userUrl = SDK.getPortalAPI().getUserPhoto(_uc, _uc.getUID());

		getMoreSharpe(plModel.getMethodId(), plModel.getId(), macroLibraries);

		macroLibraries.put("ver", 0);
		macroLibraries.put("methodId", plModel.getMethodId());
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("wsId", plModel.getWsId());
		macroLibraries.put("uuid", rUUID);
		macroLibraries.put("parentChartId", plModel.getParentId());
		macroLibraries.put("uid", _uc.getUID());
		macroLibraries.put("userUrl", userUrl);
		macroLibraries.put("userName", _uc.getUserModel().getUserName());
		macroLibraries.put("schema", getSchema(plModel.getId(), plModel.getMethodId(), PALMethodUtil.getCustom(plModel.getMethodId(), plModel.getId())));
		macroLibraries.put("sessionId", _uc.getSessionId());
		macroLibraries.put("fileName", ShapeUtil.replaceBlank(plModel.getName()));
		// Type label: the localised method category followed by the character for "diagram".
		macroLibraries.put("typeName", I18nRes.findValue("_bpm.coe", plModel.getMethodCategory()) + "图");
		macroLibraries.put("openType", 0);
		macroLibraries.put("teamId", "");
		macroLibraries.put("perms", "");
		macroLibraries.put("filePerms", "");
		macroLibraries.put("isPublish", plModel.isPublish());
		final CoeUserModel tmp = (CoeUserModel) CoeUserDaoFactory.createUser().getInstanceByUserId(_uc.getUID());
		final boolean isAdmin = (tmp != null) && (tmp.getIsAdmin() == 1);
		macroLibraries.put("isAdmin", isAdmin);
		final String moreAttrRight = SDK.getAppAPI().getProperty("_bpm.coe", "MOREATTR_RIGHT");
		if ("0".equals(moreAttrRight)) {// 只有管理员可以配置
			if (isAdmin) {
				macroLibraries.put("moreAttrRight", true);
			}
			else {
				macroLibraries.put("moreAttrRight", false);
			}
		}
		else {// 普通用户也可以配置
			macroLibraries.put("moreAttrRight", true);
		}
		final String isSysAutoSave = SDK.getAppAPI().getProperty("_bpm.coe", "SYS_AUTOSAVE");
		macroLibraries.put("isAutoSave", isSysAutoSave);

		macroLibraries.put("checkoutTip", "");
		macroLibraries.put("isView", true);

		final AppAPI appApi = SDK.getAppAPI();
		final String isCustomDefine = appApi.getProperty("_bpm.coe", "CUSTOM_DEFINE_SCHEMA");
		macroLibraries.put("isCustomDefine", isCustomDefine);

		// 打开流程图的位置 0: repository
		macroLibraries.put("openAppType", "0");

		macroLibraries.put("editable", "0");

		// 已发布的流程访问数+1
		if (plModel.isPublish()) {
			// Only published files count a view here; stopped and in-approval files do not.
			final long viewCount = plModel.getViewCount();
			plModel.setViewCount(viewCount + 1);
			final PALRepository dao = new PALRepository();
			dao.update(plModel);
		}

		getDesginerDefaultParams(macroLibraries);
		macroLibraries.put("usersPhoto", "");
		macroLibraries.put("userNum", "");

		final DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		final Map<String, Map<String, Object>> shapeMap = relationShapeCache.getShapemap();
		boolean isExistCopy = false;
		if (shapeMap.get(_uc.getUID()) != null) {
			isExistCopy = true;
		}
		boolean isAppearCopy = true;
		if ((shapeMap.get(_uc.getUID()) != null) && (shapeMap.get(_uc.getUID()).get("shapeCopyContent") != null)) {
			isAppearCopy = false;
		}
		macroLibraries.put("isExistCopy", isExistCopy);
		macroLibraries.put("isAppearCopy", isAppearCopy);

		macroLibraries.put("diagram", "");
		macroLibraries.put("state", state);

		macroLibraries.put("attributeView", "");

		macroLibraries.put("messageView", "");
		
		macroLibraries.put("printView", "");
		macroLibraries.put("publishView", "");

		String riskStyle = "display:none;";

		if (SDK.getAppAPI().isInstalled("com.evvalio.apps.coe.pal.risk") && SDK.getAppAPI().isActive("com.evvalio.apps.coe.pal.risk")) {
			riskStyle = "";
		}

		if (plModel.getMethodId().equals("process.epc") || plModel.getMethodId().equals("process.bpmn2") || plModel.getMethodId().equals("process.flowchart")) {
			riskStyle = (UtilString.isEmpty(riskStyle) ? "" : "display:none;");
		}
		else {
			riskStyle = "display:none;";
		}
		macroLibraries.put("riskStyle", riskStyle);
		
		
		String processOnIsInstall = "false";
		if (SDK.getAppAPI().isInstalled("com.evvalio.apps.coe.pal.processon")) {
			 processOnIsInstall = "true";
		}
		String processOnIsActive = "false";
		if (SDK.getAppAPI().isActive("com.evvalio.apps.coe.pal.processon")) {
			 processOnIsActive = "true";
		}
		macroLibraries.put("processOnIsInstall", processOnIsInstall);
		macroLibraries.put("processOnIsActive", processOnIsActive);

		// 初始化流程关联图形
		final JSONObject relationShapeIds = new JSONObject();
		// Uses getShapeMessageJson2, not getShapeMessageJson as the editor does, and does not
		// build relationShapeModels.
		final List<Map<String, Object>> elements = CoeDesignerUtil.getShapeMessageJson2(plModel.getId());
		if ((elements != null) && (elements.size() > 0)) {
			for (final Map<String, Object> element : elements) {
				final String elementId = element.containsKey("id") ? element.get("id").toString() : "";
				if (!UtilString.isEmpty(elementId)) {
					final Iterator<DesignerShapeRelationModel> modelIterator = DesignerShapeRelationCache.getByShapeId(plModel.getId(), elementId);
					if (modelIterator != null) {
						while (modelIterator.hasNext()) {
							final DesignerShapeRelationModel shapeRelationModel = modelIterator.next();
							final PALRepositoryModel relationPalModel = PALRepositoryCache.getCache().get(shapeRelationModel.getRelationFileId());
							if (relationPalModel != null) {
								relationShapeIds.put(shapeRelationModel.getRelationShapeId(), shapeRelationModel);
							}
						}
					}
				}
			}
		}
		macroLibraries.put("relationShapes", relationShapeIds);
		if ((defaultAttrSort != null) && (defaultAttrSort.size() > 0)) {
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < defaultAttrSort.size(); i++) {
				if (i == (defaultAttrSort.size() - 1)) {
					sb.append(defaultAttrSort.get(i));
				}
				else {
					sb.append(defaultAttrSort.get(i) + "|");
				}
			}
			macroLibraries.put("defaultAttrSort", sb.toString());
		}
		else {
			macroLibraries.put("defaultAttrSort", "");
		}

		macroLibraries.put("importShapeStyle", "display:none");
		// Breadcrumb: getFilePath prepends each ancestor's name with '>'. For example
		// Root>Sub>File.
		final StringBuilder sb = new StringBuilder();
		final Set<String> ids = new HashSet<>();
		sb.append(plModel.getName());
		ids.add(plModel.getId());
		getFilePath(sb, ids, plModel);
		macroLibraries.put("toolbarName", sb.toString());

		final List<String> shapeIds = new ArrayList<>();
		final List<Map<String, Object>> shapeList = CoeDesignerUtil.getShapeMessageJson2(rUUID);
		if ((shapeList != null) && (shapeList.size() > 0)) {
			for (final Map<String, Object> map : shapeList) {
				shapeIds.add((String) map.get("id"));
			}
		}
		// upfileData starts with an empty "file" array for file-level attachments and one empty
		// array per shape id of the diagram.
		final JSONObject upFileObject = new JSONObject();
		upFileObject.put("file", new JSONArray());
		for (final String shape : shapeIds) {
			upFileObject.put(shape, new JSONArray());
		}
		final UpFileDao upFileDao = new UpFileDao();
		StringBuilder sqlWhere = new StringBuilder();
		// Attachments of this file, selected with a WHERE fragment on PALREPOSITORYID.
		sqlWhere.append(" and PALREPOSITORYID ='").append(plModel.getId()).append("'");
		final List<UpfileModel> fileList = upFileDao.search(sqlWhere.toString());
		if ((fileList != null) && (fileList.size() > 0)) {
			for (final UpfileModel upfileModel : fileList) {
				final JSONObject object = new JSONObject();
				object.put("id", upfileModel.getUuid());
				object.put("name", upfileModel.getFileName());
				object.put("type", "self");
				// Type "f" is a file-level attachment. Type "s" is added to its shape only when
				// that shape still exists in the diagram.
				if ("f".equals(upfileModel.getType())) {// 流程
					upFileObject.getJSONArray("file").add(object);
				}
				if ("s".equals(upfileModel.getType()) && (upFileObject.getJSONArray(upfileModel.getShape_uuid()) != null)) {
					upFileObject.getJSONArray(upfileModel.getShape_uuid()).add(object);
				}
			}
		}

		List<DesignerShapeRelationModel> relationList = null;
		final DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
		relationList = relationDao.getModelListByFileId(rUUID);
		// Removes duplicate relations by joining five fields (file, shape, attribute, related
		// file, related shape), and leaves out lead and rear process relations. For example two
		// identical rows f1 s1 role f2 s2 count once.
		if ((relationList != null) && (relationList.size() > 0)) {
			final Set<String> tempStrs = new HashSet<String>();
			final List<DesignerShapeRelationModel> tempList = new ArrayList<DesignerShapeRelationModel>();
			String str = "";
			for (int i = 0; i < relationList.size(); i++) {
				final DesignerShapeRelationModel model = relationList.get(i);
				if (!"lead_process".equals(model.getAttrId()) && !"rear_process".equals(model.getAttrId())) {
					str = model.getFileId() + model.getShapeId() + model.getAttrId() + model.getRelationFileId() + model.getRelationShapeId();
					if (!tempStrs.contains(str)) {
						tempList.add(model);
						tempStrs.add(str);
					}
				}
			}
			relationList = tempList;
		}

		// The builder is emptied and reused for the second query.
		sqlWhere.setLength(0);
		if ((relationList != null) && (relationList.size() > 0)) {
			final StringBuilder relationIdBuilder = new StringBuilder();
			for (int i = 0; i < relationList.size(); i++) {
				relationIdBuilder.append("'").append(relationList.get(i).getRelationShapeId()).append("'").append(",");
			}
			// Builds an IN list of quoted related shape ids and drops the trailing comma. For
			// example r1 and r2 give SHAPEID in ('r1','r2').
			sqlWhere.append(" and SHAPEID in (").append(relationIdBuilder.substring(0, relationIdBuilder.length() - 1)).append(")");
			final List<UpfileModel> relationUpfFileList = upFileDao.search(sqlWhere.toString());
			for (final DesignerShapeRelationModel relationFile : relationList) {
				final String relationShape = relationFile.getRelationShapeId();
				for (final UpfileModel relationUpFile : relationUpfFileList) {
					if (!UtilString.isEmpty(relationUpFile.getShape_uuid()) && relationShape.equals(relationUpFile.getShape_uuid())) {
						final JSONObject object = new JSONObject();
						object.put("id", relationUpFile.getUuid());
						object.put("name", relationUpFile.getFileName());
						object.put("type", "relation");
						// A relation without a shape id attaches the related file to the
						// file-level list. Otherwise it goes to that shape's list, and only when
						// the shape exists in the diagram.
						if (UtilString.isEmpty(relationFile.getShapeId())) {// 流程
							upFileObject.getJSONArray("file").add(object);
						}
						else {
							if (upFileObject.getJSONArray(relationFile.getShapeId()) == null) {
								continue;
							}
							else {
								upFileObject.getJSONArray(relationFile.getShapeId()).add(object);
							}
						}
					}
				}
			}
		}
		macroLibraries.put("upfileData", upFileObject);

		final JSONObject relationShapes = new JSONObject();
		if ((shapeList != null) && (shapeList.size() > 0)) {
			for (final Map<String, Object> map : shapeList) {
				// relationShapesData maps each shape id to an object of attribute id → related
				// names separated by commas.
				final String shapeKey = (String) map.get("id");
				relationShapes.put(shapeKey, new JSONObject());

				// 获取当前流程的wsId
				final String wsId = plModel.getWsId();
				final Iterator<DesignerShapeRelationModel> modelIterator = DesignerShapeRelationCache.getByShapeId(rUUID, shapeKey);
				final List<DesignerShapeRelationModel> modelList = new ArrayList<DesignerShapeRelationModel>();
				final Set<String> addedRelationIds = new HashSet<>();
				if (modelIterator != null) {
					while (modelIterator.hasNext()) {
						final DesignerShapeRelationModel model = modelIterator.next();
						// Relations are kept once per related shape id. Relations whose file id is
						// the constant compared here are handled separately below as organisation
						// references.
						if (!addedRelationIds.contains(model.getRelationShapeId())
								&& !"00000000-0000-0000-0000-000000000000".equals(model.getRelationFileId())) {
							// For lead and rear process relations, the related shape id is used as
							// a version id, and the text becomes the name of that group's version
							// currently in use.
							if ("rear_process".equals(model.getAttrId()) || "lead_process".equals(model.getAttrId())) {
								final List<PALRepositoryModel> versionList = PALRepositoryCache.getByVersionId(wsId, model.getRelationShapeId());
								for (final PALRepositoryModel useModel : versionList) {
									if (useModel.isUse()) {
										// 替换当前版本流程
										model.setRelationShapeText(useModel.getName());
										break;
									}
								}
							}
							modelList.add(model);
							addedRelationIds.add(model.getRelationShapeId());
						}
						// 获取当前流程的角色，部门，人员等关联信息
						if ("00000000-0000-0000-0000-000000000000".equals(model.getRelationFileId())
								&& "00000000-0000-0000-0000-000000000000".equals(model.getRelationShapeId())) {
							// The relation text is JSON with an id and a type. A department, user
							// or role that the org API no longer returns drops the reference, and
							// each organisation id is added once per shape.
							final JSONObject orgObject = JSONObject.parseObject(model.getRelationShapeText());
							final String orgId = orgObject.getString("id");
							if (!addedRelationIds.contains(orgId)) {
								if ("department".equals(orgObject.getString("type"))) {
									final DepartmentModel dept = SDK.getORGAPI().getDepartmentById(orgObject.getString("id"));
									if (dept == null) {
										continue;
									}
									orgObject.put("name", dept.getName());
								}
								if ("user".equals(orgObject.getString("type"))) {
									final UserModel user = SDK.getORGAPI().getUser(orgObject.getString("id"));
									if (user == null) {
										continue;
									}
									orgObject.put("name", user.getUserName());
								}
								if ("role".equals(orgObject.getString("type"))) {
									final RoleModel roleModel = SDK.getORGAPI().getRoleById(orgObject.getString("id"));
									if (roleModel == null) {
										continue;
									}
									orgObject.put("name", roleModel.getName());
								}
								modelList.add(model);
								addedRelationIds.add(orgId);
							}
						}
					}
				}
				if ((modelList != null) && (modelList.size() > 0)) {
					for (final DesignerShapeRelationModel relationModel : modelList) {
						// Organisation references contribute the "name" from their stored JSON
						// text, joined with commas under their attribute.
						if ("00000000-0000-0000-0000-000000000000".equals(relationModel.getRelationFileId())
								&& "00000000-0000-0000-0000-000000000000".equals(relationModel.getRelationShapeId())) {
							if (relationShapes.getJSONObject(shapeKey).containsKey(relationModel.getAttrId())) {// 存在该节点关联属性
								relationShapes.getJSONObject(shapeKey).put(relationModel.getAttrId(),
										relationShapes.getJSONObject(shapeKey).getString(relationModel.getAttrId()) + ","
												+ JSONObject.parseObject(relationModel.getRelationShapeText()).getString("name"));
							}
							else {
								relationShapes.getJSONObject(shapeKey).put(relationModel.getAttrId(),
										JSONObject.parseObject(relationModel.getRelationShapeText()).getString("name"));
							}
							continue;
						}
						// Other relations join their texts under the attribute. For example
						// attribute role with texts A and then B gives "A,B".
						if (relationShapes.getJSONObject(shapeKey).containsKey(relationModel.getAttrId())) {// 存在该节点关联属性
							relationShapes.getJSONObject(shapeKey).put(relationModel.getAttrId(),
									relationShapes.getJSONObject(shapeKey).getString(relationModel.getAttrId()) + "," + relationModel.getRelationShapeText());
						}
						else {
							relationShapes.getJSONObject(shapeKey).put(relationModel.getAttrId(), relationModel.getRelationShapeText());
						}
					}
				}
			}
		}
		macroLibraries.put("relationShapesData", relationShapes);

		final JSONObject object = new JSONObject();
		// The property panel numbers its rows "1", "2", …; cssShowAndHidden returns the next free
		// number, and getMoreAttrContent continues from there.
		final int index = cssShowAndHidden(object, plModel);
		getMoreAttrContent(object, plModel, index);

		macroLibraries.put("processDesc", object);
		// 更新发布统计表
		if (upVisit) {
			PALRepositoryQueryAPIManager.getInstance().UpDatePublishCount(plModel);
		}

		// Portal template; editable is always "0" on this page.
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.view.portal.html", macroLibraries);
	}

	/**
	 * 根据方法获取文件的属性列表
	 * @param model
	 * @return List<PALMethodAttributeModel>
	 */
	public List<PALMethodAttributeModel> getFileAttrListByMethod (PALRepositoryModel model)
	{
		// Returns the attributes whose scope contains '%' and that exist in the workspace
		// attribute cache with isDelete "0". It returns null when the method is unknown.
		PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(model.getMethodId());
		if (palMethodModel == null)
		{
			return null;
		}
		List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
		List<PALMethodAttributeModel> tempList = new ArrayList<PALMethodAttributeModel>();
		if (attributes != null)
		{
			for (PALMethodAttributeModel attributeModel : attributes)
			{
				String scope = attributeModel.getScope();
				if ("%".equals(scope) || scope.contains("%"))
				{
					//属性
					PALRepositoryAttributeModel attrModel = PALRepositoryAttributeCache.getAttributeByMethodIdAndAttrId(model.getWsId(), model.getMethodId(), attributeModel.getKey());
					if (attrModel != null && "0".equals(attrModel.getIsDelete()))
					{
						tempList.add(attributeModel);
					}
				}
			}
		}
		return tempList;
	}

	/**
	 * 获取模型的更多属性分组名称及各分组属性id列表
	 * @param uuid 流程模型id
	 * @return
	 */
	public List<String> getMoreAttr (String uuid)
	{
		// Returns an ordered list that alternates group names with their attribute keys: each
		// group in method order, followed by the keys whose groupPath equals it. For example
		// groups [g1, g2] with a in g1, b in g2 and c in g1 give [g1, a, c, g2, b]. It returns
		// null for "0", null or empty ids and for an unknown method.
		if ("0".equals(uuid))
		{
			return null;
		}
		if (uuid == null || "".equals(uuid))
		{
			return null;
		}
		// The record is read through the DAO and must exist.
		PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
		if (palMethodModel == null)
		{
			return null;
		}
		List<PALMethodAttributeGroupModel> group = palMethodModel.getGroup();
		//获得分组列表
		List<String> parentList = new ArrayList<String>();
		if (group != null)
		{
			for (PALMethodAttributeGroupModel groupModel : group)
			{
				parentList.add(groupModel.getName());
			}
		}
		List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
		List<String> result = new ArrayList<String>();
		if (attributes != null)
		{
			for (int i = 0; i < parentList.size(); i++)
			{
				//获得属性列表
				String parent = parentList.get(i);
				result.add(parent);
				for (PALMethodAttributeModel AttributeModel : attributes)
				{
					if (parentList.get(i).equals(AttributeModel.getGroupPath()))
					{
						result.add(AttributeModel.getKey());
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取其他分组属性
	 * @param object
	 * @param plModel
	 * @param index
	 */
	private void getMoreAttrContent (JSONObject object, PALRepositoryModelImpl plModel, int index)
	{
		// Appends the file's stored property values to object under numeric keys, starting at
		// index. Properties of attributes marked deleted ("1") are dropped. Relation-type values
		// are replaced by the current relation texts.
		if (plModel == null)
		{
			return;
		}
		String uuid = plModel.getId();
		List<String> attrList = getMoreAttr(uuid);
		boolean isSort = false;
		// isSort holds whenever getMoreAttr returns a non-empty list, and then the properties are
		// reordered by that list.
		if (attrList != null && attrList.size() > 0)
		{
			isSort = true;
		}

		PALRepositoryPropertyDao dao = new PALRepositoryPropertyDao();
		String wsId = "";
		String methodId = "";
		//获取属性值
		PALRepositoryModel m = (PALRepositoryModel) plModel;
		wsId = m.getWsId();
		methodId = m.getMethodId();

		List<PALRepositoryAttributeModel> attributeList = PALRepositoryAttributeCache.getAttributeByMethodId(wsId, methodId);
		Set<String> deleteAttrIds = new HashSet<String>();
		if (attributeList != null && attributeList.size() > 0)
		{
			//过滤掉已经删除的属性
			for (PALRepositoryAttributeModel attributeModel : attributeList)
			{
				if ("1".equals(attributeModel.getIsDelete()))
				{
					deleteAttrIds.add(attributeModel.getAttrId());
				}
			}

		}
		// A null second argument to the DAO returns the properties for the file id.
		List<PALRepositoryPropertyModel> propertys = dao.getPropertysByPlid(uuid, null);
		if (propertys != null && propertys.size() != 0)
		{
			//过滤掉已经删除的属性
			List<PALRepositoryPropertyModel> propertys2 = new ArrayList<PALRepositoryPropertyModel>();
			for (PALRepositoryPropertyModel model : propertys)
			{
				if (deleteAttrIds.contains(model.getPropertyId()))
				{
					continue;
				}
				propertys2.add(model);
			}
			propertys = propertys2;
			if (propertys != null && propertys.size() != 0)
			{
				PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
				if (palMethodModel == null)
				{
					return;
				}
				List<PALRepositoryPropertyModel> tempPropertys = new ArrayList<PALRepositoryPropertyModel>();

				if (isSort)
				{
					// Reordering follows the list from getMoreAttr, and any property not in that
					// list is dropped. Group names do not match property ids, so only attribute
					// keys place properties. For example list [g1, a, c] with properties c, a and
					// x gives a, c.
					for (int i = 0; i < attrList.size(); i++)
					{
						for (PALRepositoryPropertyModel model : propertys)
						{
							if (model.getPropertyId().equals(attrList.get(i)))
							{
								tempPropertys.add(model);
							}
						}
					}
					propertys = tempPropertys;


				}
				for (PALRepositoryPropertyModel property : propertys)
				{
					String jsonValue = property.getPropertyValue();
					String inputValue = property.getPropertyValue();
					// A quick substring test comes before parsing: only values that look like a
					// JSON object containing relationFileId are treated as relations.
					if (jsonValue.contains("{") && jsonValue.contains("relationFileId"))
					{
						JSONObject relationObj = JSONObject.parseObject(jsonValue);
						if (relationObj.containsKey("relationFileId"))
						{
							if (!"".equals(relationObj.getString("relationFileId")))
							{
								// Relations are looked up by the attrId stored inside the value,
								// at file level (empty shape id).
								List<DesignerShapeRelationModel> list = DesignerShapeRelationCache.getListByAttrId(uuid, "", relationObj.getString("attrId"));
								//属性值集合
								if (list != null && list.size() > 0)
								{
									Set<String> tempStrs = new HashSet<String>();
									List<DesignerShapeRelationModel> tempList = new ArrayList<DesignerShapeRelationModel>();
									for (int i = 0; i < list.size(); i++)
									{
										DesignerShapeRelationModel model = list.get(i);
										// Duplicates are removed with the same five-field key as
										// in the portal page.
										String str = model.getFileId() + model.getShapeId() + model.getAttrId() + model.getRelationFileId() + model.getRelationShapeId();
										if (!tempStrs.contains(str))
										{
											tempList.add(model);
											tempStrs.add(str);
										}
									}
									list = tempList;

									StringBuilder inputValues = new StringBuilder();
									for (int i = 0; i < list.size(); i++)
									{
										DesignerShapeRelationModel model = list.get(i);
										//如果是属性直接获取名称 如果是流程,属性值要去掉版本
										if ("rear_process".equals(model.getAttrId()) || "lead_process".equals(model.getAttrId()))
										{
											// Process relations show the name of the in-use
											// version of the related group, as in the portal's
											// shape relations.
											List<PALRepositoryModel> list2 = PALRepositoryCache.getByVersionId(wsId, model.getRelationShapeId());
											for (PALRepositoryModel model2 : list2)
											{
												if (model2.isUse())
												{
													model.setRelationShapeText(model2.getName());
													break;
												}
											}

										}
										// The texts are joined with commas and no trailing comma.
										if (i == list.size() - 1)
										{
											inputValues.append(model.getRelationShapeText());
										} else
										{
											inputValues.append(model.getRelationShapeText() + ",");
										}
									}
									inputValue = inputValues.toString();
								} else
								{
									// A relation value whose attribute has no relations, or whose
									// relationFileId is empty, shows as an empty string.
									inputValue = "";
								}

							} else
							{
								inputValue = "";
							}
						}
					}

					JSONObject attribute = new JSONObject();
					attribute.put("name", property.getPropertyName());
					attribute.put("value", inputValue);
					// The key uses the index before the increment. For example with index 12 the
					// first property goes under "12".
					object.put(String.valueOf(index++), attribute);
				}
			}
		}
	}

	/**
	 * 根据流程模型返回相关配置
	 * @return
	 */
	protected int cssShowAndHidden (JSONObject object, PALRepositoryModelImpl plModel)
	{
		// Builds the fixed description rows of the file and writes the ones its method shows into
		// object under "1", "2" and so on, returning the next free number. RELATION_TYPE "org"
		// uses the plRD and plRP relation texts for responsible department and person, "address"
		// uses the record's duty department and user, and any other value shows neither. For
		// example process.epc with "org" writes 11 rows and returns 12.
		String methodId = plModel.getMethodId();
		String relationType = SDK.getAppAPI().getProperty("_bpm.coe", "RELATION_TYPE");
		JSONObject number = new JSONObject();
		number.put("name", "编号");
		number.put("value", plModel.getNo());

		JSONObject method = new JSONObject();
		method.put("name", "分类");
		method.put("value", I18nRes.findValue("_bpm.coe", plModel.getMethodId()));

		JSONObject desc = new JSONObject();
		desc.put("name", "描述");
		desc.put("value", plModel.getDesc());

		JSONObject input = new JSONObject();
		input.put("name", "输入");
		input.put("value", plModel.getInput());

		JSONObject output = new JSONObject();
		output.put("name", "输出");
		output.put("value", plModel.getOutput());

		JSONObject bottomLevel = new JSONObject();
		bottomLevel.put("name", "层次");
		// A bottom-level value of 0 shows the high-level label; any other value shows the
		// low-level label.
		bottomLevel.put("value", plModel.isBottomLevel() == 0 ? "高层流程" : "底层流程");

		String plDutyDept = "";
		String plDutyPerson = "";
		plDutyDept = plModel.getDutyDept();
		plDutyPerson = plModel.getDutyUser();
		String plDutyDeptName = plDutyDept;
		// The department name is used when the department exists; otherwise the raw id is shown.
		if (!UtilString.isEmpty(plDutyDept) && SDK.getORGAPI().getDepartmentById(plDutyDept) != null)
		{
			plDutyDeptName = SDK.getORGAPI().getDepartmentById(plDutyDept).getName();
		}
		plDutyDeptName = UtilString.isEmpty(plDutyDeptName) ? "" : plDutyDeptName;
		// Duty users are shown with their alias names.
		plDutyPerson = UtilString.isEmpty(plDutyPerson) ? "" : SDK.getORGAPI().getUserAliasNames(plDutyPerson);

		JSONObject dept = new JSONObject();
		dept.put("name", "责任部门");
		dept.put("value", plDutyDeptName);

		JSONObject deptPerson = new JSONObject();
		deptPerson.put("name", "责任人");
		deptPerson.put("value", plDutyPerson);

		String plRd = "";
		String plRp = "";
		// Only the first plRD relation's text is used; plRP below works the same way.
		Iterator<DesignerShapeRelationModel> plRDs = DesignerShapeRelationCache.getByAttrId(plModel.getId(), "", "plRD");
		while (plRDs.hasNext())
		{
			DesignerShapeRelationModel relationModel = plRDs.next();
			plRd = relationModel.getRelationShapeText();
			break;
		}

		Iterator<DesignerShapeRelationModel> plRPs = DesignerShapeRelationCache.getByAttrId(plModel.getId(), "", "plRP");
		while (plRPs.hasNext())
		{
			DesignerShapeRelationModel relationModel = plRPs.next();
			plRp = relationModel.getRelationShapeText();
			break;
		}

		JSONObject relationDept = new JSONObject();
		relationDept.put("name", "责任部门");
		relationDept.put("value", plRd);

		JSONObject relationDeptPerson = new JSONObject();
		relationDeptPerson.put("name", "责任人");
		relationDeptPerson.put("value", plRp);

		JSONObject milestone = new JSONObject();
		milestone.put("name", "里程碑");
		String temp = "";
		// Milestone codes "0" to "5" map to the planning, sorting, design, implementation, test
		// and operation labels; any other code shows the pause label.
		switch (plModel.getMilestone())
		{
			case "0":
				temp = "规划";
				break;
			case "1":
				temp = "梳理";
				break;
			case "2":
				temp = "设计";
				break;
			case "3":
				temp = "实施";
				break;
			case "4":
				temp = "测试";
				break;
			case "5":
				temp = "运行";
				break;

			default:
				temp = "暂停";
		}
		milestone.put("value", temp);

		JSONObject executive = new JSONObject();
		executive.put("name", "执行方式");
		String temp2 = "";
		// Execution types 0, 1 and 2 map to not executed, policy and partly system; any other
		// value shows fully system.
		switch (plModel.getExecType())
		{
			case 0:
				temp2 = "未执行";
				break;
			case 1:
				temp2 = "制度执行";
				break;
			case 2:
				temp2 = "部分系统执行";
				break;
			default:
				temp2 = "完全系统执行";
		}
		executive.put("value", temp2);

		JSONObject color = new JSONObject();
		color.put("name", "颜色标记");
		String temp3 = "";
		// Only these stored colour codes have names; any other code shows the plain grey label.
		switch (plModel.getColor())
		{
			case "#FFF":
				temp3 = "白色";
				break;
			case "#FF99CC":
				temp3 = "粉红色";
				break;
			case "#FBEC89":
				temp3 = "黄色";
				break;
			case "#5BC0DE":
				temp3 = "浅蓝色";
				break;
			case "#BEBEC5":
				temp3 = "浅灰色";
				break;
			default:
				temp3 = "灰色";
		}
		color.put("value", temp3);

		int index = 1;
		// An unlisted method id writes no rows and returns 1.
		if ("process.evc".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), desc);
			object.put(String.valueOf(index++), input);
			object.put(String.valueOf(index++), output);
			object.put(String.valueOf(index++), bottomLevel);
			object.put(String.valueOf(index++), milestone);
			if ("org".equals(relationType))
			{
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}


			object.put(String.valueOf(index++), executive);
			object.put(String.valueOf(index++), color);
		} else if ("process.bpmn2".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), desc);
			object.put(String.valueOf(index++), input);
			object.put(String.valueOf(index++), output);
			object.put(String.valueOf(index++), bottomLevel);
			object.put(String.valueOf(index++), milestone);
			if ("org".equals(relationType))
			{
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}

			object.put(String.valueOf(index++), executive);
			object.put(String.valueOf(index++), color);
		}
		//流程图
		else if ("process.flowchart".equals(methodId))
		{
			// Flowcharts show only the definition, responsible pair, input and output, and rename
			// the labels with a process prefix.
			desc.put("name", "流程定义");
			object.put(String.valueOf(index++), desc);

			//责任部门和责任人的名称加上流程前缀
			if ("org".equals(relationType))
			{
				relationDept.put("name", "流程责任部门");
				relationDeptPerson.put("name", "流程责任人");
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				dept.put("name", "流程责任部门");
				deptPerson.put("name", "流程责任人");
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}

			object.put(String.valueOf(index++), input);
			object.put(String.valueOf(index++), output);
		} else if ("process.epc".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), desc);
			object.put(String.valueOf(index++), input);
			object.put(String.valueOf(index++), output);
			object.put(String.valueOf(index++), bottomLevel);
			object.put(String.valueOf(index++), milestone);
			if ("org".equals(relationType))
			{
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}
			object.put(String.valueOf(index++), executive);
			object.put(String.valueOf(index++), color);
		} else if ("org.normal".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("product.normal".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("data.form".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("itsystem.normal".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("control.policy".equals(methodId))
		{
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("control.risk".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		} else if ("default".equals(methodId))
		{
			object.put(String.valueOf(index++), number);
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), desc);
			object.put(String.valueOf(index++), bottomLevel);

			if ("org".equals(relationType))
			{
				object.put(String.valueOf(index++), relationDept);
				object.put(String.valueOf(index++), relationDeptPerson);
			} else if ("address".equals(relationType))
			{
				object.put(String.valueOf(index++), dept);
				object.put(String.valueOf(index++), deptPerson);
			}

			object.put(String.valueOf(index++), executive);
			object.put(String.valueOf(index++), color);
		} else if ("operationguide.institution".equals(methodId))
		{
			object.put(String.valueOf(index++), method);
			object.put(String.valueOf(index++), color);
			object.put(String.valueOf(index++), desc);
		}
		// One past the last key written.
		return index;
	}

	private void getFilePath (StringBuilder sb, Set<String> ids, PALRepositoryModel plModel)
	{
		// Recursively prepends ancestor names with '>' while the parent id has at least 36
		// characters. The ids set stops the walk at any ancestor already seen by id or version id.
		// For example File under Sub under Root gives "Root>Sub>File".
		if (plModel.getParentId().length() >= 36)
		{
			PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(plModel.getParentId());
			//有可能parentId因为版本的原因是旧的数据
			if (parentModel == null)
			{
				// When the parent id is not a cached file id, the cached record whose id equals
				// this model's version id is tried instead.
				parentModel = PALRepositoryCache.getCache().get(plModel.getVersionId());
			}
			if (parentModel != null && !ids.contains(parentModel.getId()) && !ids.contains(parentModel.getVersionId()))
			{
				sb.insert(0, parentModel.getName() + ">");
				ids.add(parentModel.getId());
				getFilePath(sb, ids, parentModel);
			}
		}
	}



	/**
	 * 判断是否能查看流程图查看器
	 * @param uuid 模型id
	 * @return
	 */
	public String getDesignerViewerPortalLinkPerm (String uuid)
	{
		// Status is notFound, notPublish, noPerm or ok. The file's version id must be among the
		// versions published to the checked role in the file's workspace.
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
		String status = "ok";
		if (model == null)
		{
			status = "notFound";
		} else if (!model.isPublish())
		{
			status = "notPublish";
		} else
		{
			//是否集成AWS用户
			String isIntegrationAWSUser = SDK.getAppAPI().getProperty("com.evvalio.apps.coe.pal.publisher", "isIntegrationAWSUser");
			String roleId = "";
			//如果isIntegrationAWSUser为false roleId=0
			if ("false".equals(isIntegrationAWSUser))
			{
				// With the publisher property isIntegrationAWSUser set to "false" the role checked
				// is "0"; any other value uses the caller's role.
				roleId = "0";
			} else
			{
				roleId = _uc.getRoleModel().getId();
			}

			PALRepository dao = new PALRepository();
			// The workspace id is passed already quoted for the DAO's query.
			Set<String> idSet = dao.getRepositoryVersionIdListByPublishRole(roleId, "'" + model.getWsId() + "'", null);
			if (!idSet.contains(model.getVersionId()))
			{
				status = "noPerm";
			}
		}
		ro.put("data", status);
		return ro.toString();
	}



    /**
     * 提报excel导出数据
     */
    private  class ExcelData {
        /**
         * 指定对象类型
         */
        public String TARGET_METHOD_SCOPE = "process.bpmn2,process.epc,process.flowchart";

        /**
         * 流程步骤类型
         */
        public String PROCESS_STEP="userTask,serviceTask,manualTask,receiveTask,sendTask,scriptTask," +
                "businessRuleTask,callActivityCallingProcess,method,process,predefinedProcess,decision";

        /**
         * 获取表格数据
         */
        public JSONArray getExcelData(String uuid){
            // Builds one row per step shape in shape-number order: shapes whose type appears in
            // PROCESS_STEP, numbered from 1, with the file name, shape text, description and
            // attribute values. Because the test is a substring match on the comma list, a type
            // such as "Task" would also pass.
            PALRepositoryModel repositoryModel = PALRepositoryCache.getCache().get(uuid);
            List<Map<String, Object>> repositoryFileElements = CoeDesignerUtil.getShapeMessageJson(uuid);
            //获取编号的顺序使用
            OutputWordUtil.orderByNumber(repositoryFileElements);
            // Rows are added in the order of the list after orderByNumber has run, so the serial
            // numbers follow the shape numbering.
            JSONArray repositoryShapeTable = new JSONArray();
            if(repositoryFileElements!=null) {
                int index = 1;
                for (Map<String, Object> shape : repositoryFileElements) {
                    if (PROCESS_STEP.indexOf((String) shape.get("type")) == -1) continue;

                    JSONObject _tr = new JSONObject();
                    // Default column values are set first; the puts below overwrite serial_number,
                    // repository_name and shape_name.
                    OutputWordUtil.setShapeDefaultValue2(uuid,_tr);
                    _tr.put("serial_number", index);
                    _tr.put("repository_name", repositoryModel.getName());
                    _tr.put("shape_name", shape.get("text"));

                    JSONObject dataAttributes = (JSONObject) shape.get("attributes");
                    if (dataAttributes != null) {
                        //输出键值关系
                        _tr.put("shape_desc",OutputWordUtil.specialCharTransfer((String)dataAttributes.get("shapeDesc")).replace("\n","<w:p wsp:rsidR=\"00D30121\" " +
                                "wsp:rsidRDefault=\"00D30121\"><w:pPr><w:pStyle w:val=\"ARISTEXT\"/><w:spacing w:after=\"0\" " +
                                "w:line=\"240\" w:line-rule=\"auto\"/><w:ind w:first-line=\"0\"/><w:rPr><wx:font wx:val=\"宋体\"/>" +
                                "<w:color w:val=\"FF0000\"/><w:sz w:val=\"22\"/><w:sz-cs w:val=\"22\"/></w:rPr></w:pPr></w:p>"));

                        // Attribute entries without a "value" key are skipped. The others are
                        // written through the shape's relation map, so related values are
                        // resolved.
                        JSONArray dataAttributesJsonArray = dataAttributes.getJSONArray("attributesJsonArray");
                        //获取map对应关系
                        Map<String,String> shapeModelMap=  OutputWordUtil.getShapeRelationMap(uuid,(String)shape.get("id"));

                        for (int i = 0; i < dataAttributesJsonArray.size(); i++) {
                            JSONObject dataAttribute = dataAttributesJsonArray.getJSONObject(i);
                            if (dataAttribute != null && dataAttribute.containsKey("value")) {
                                OutputWordUtil.setShapeValue2(_tr,dataAttribute,shapeModelMap);
                            }
                        }
                    }

                    repositoryShapeTable.add(_tr);
                    index++;
                }

            }
            // An empty array when the file has no stored shapes; the Excel export then writes no
            // header row.
            return repositoryShapeTable;
        }

    }

}
