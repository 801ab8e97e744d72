package com.evvalio.coe.pal.repository.web;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.PALMethodManager;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.output.OutputDataAPIManager;
import com.evvalio.coe.pal.output.util.OutputExcelUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelSystemNameDaoFactory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelSystemNameModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.dao.PALRepositorySpecialPropertyDao;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeCopyModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.exception.AWSException;
import com.google.common.collect.Maps;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Map.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileCache;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import org.apache.commons.lang.StringUtils;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.portal.web.CoEPortalSkins;
import java.util.Collections;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.team.user.dao.CoeUserDaoFactory;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.coe.pal.method.model.PALMethodSpecialAttributeModel;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodJsonModel;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.coe.pal.repository.dao.PALRepositoryAttributeDao;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.exception.BPMNDefException;
import java.sql.SQLException;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.security.logging.model.Level;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.pal.comment.dao.PALComment;
import com.evvalio.coe.pal.comment.model.PALCommentModel;
import com.evvalio.coe.pal.manage.publish.dao.PublishUserGroupPerm;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupPermModel;
import com.evvalio.coe.pal.method.cache.PALMethodTemplateCache;
import com.evvalio.coe.pal.method.model.PALMethodTemplateModel;
import com.evvalio.coe.pal.repository.PALRepositoryAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.teamwork.cache.TeamMemberPermCache;
import com.evvalio.coe.teamwork.dao.TeamMemberPermExtend;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.evvalio.coe.teamwork.model.TeamMemberPermExtendModel;
import com.evvalio.coe.teamwork.model.TeamMemberPermModel;
import com.evvalio.coe.teamwork.model.TeamPermModel;
import com.evvalio.sdk.local.api.AppAPI;
import java.util.Date;
import java.util.Comparator;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import java.io.UnsupportedEncodingException;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelAutoBean;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.designer.adapter.CoeDesginerAdapter;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerImageCache;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFile;
import com.evvalio.coe.pal.repository.designer.path.PLRFilePath;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFileComparator;
import com.evvalio.coe.pal.repository.designer.relation.web.DesignerRelationShapeWeb;
import com.evvalio.coe.pal.repository.upfile.web.UpfileWeb;
import com.evvalio.coe.pal.repository.util.CoeRepositoryImportUtil;
import com.evvalio.coe.pal.ws.ui.ContentPane;
import com.evvalio.coe.pal.repository.designer.constant.CoeDesignerConstant;
import java.text.DateFormat;
import com.evvalio.apps.AppPlatformConfig;
import com.evvalio.bpms.bpmn.engine.cache.util.ProcessDefUtil;
import com.evvalio.bpms.bpmn.engine.cache.util.ProcessDefVersionUtil;
import com.evvalio.bpms.commons.security.high.HighSecurity;
import com.evvalio.bpms.commons.security.mgtgrade.util.GradeSecurityUtil;
import com.evvalio.bpms.repository.ModelRepositoryWeb;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.dao.PALRepositoryShapeAttributeDao;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import java.text.Collator;
import java.util.Collection;
import java.util.Locale;
import com.evvalio.sdk.local.api.LogAPI;

/**
 * 
 * 功能描述:PAL流程层级库Web功能类
 *
 * Moves process level nodes in a tree (re-ordering, re-parenting and re-levelling them)
 * and builds the JSON tree of processes.
 *
 */
public  class CoeProcessLevelWeb  extends ActionWeb {

	private UserContext _uc;
	private String sysAppPlatform;
	
	/**
	 * 功能描述:构造Web方法
	 * @param uc 用户上下文
	 */
	public CoeProcessLevelWeb(UserContext uc){
		super(uc);
		this._uc = uc;
	}
	
	/**
	 * 功能描述:获得所有非禁用的工作空间的Html的String
	 * @return 工作空间的Html的String
	 */
	public static String getCoeWorspaceHtml(){
		StringBuffer html = new StringBuffer();
		List<CoeWorkSpaceModel> list =  CoeWorkSpaceDaoFactory.createCoeWorkSpace().getNormalCoeWorkSpaceModelRecodes();
		for(CoeWorkSpaceModel coeWorkSpaceModel:list){
			// Workspace names are appended as-is inside option tags, without HTML escaping.
			html.append("<option value='"+coeWorkSpaceModel.getUUId()+"'>").append(coeWorkSpaceModel.getWsName()).append("</option>");
		}
		return html.toString();
	}
	
	/**
	 * 
	 * 功能描述:获得系统名称下拉选项
	 * @param plSystemName 选项值
	 * @return
	 */
	protected static String getSystemNameOption(String plSystemName){
		// A null argument throws here. An empty string is mapped to "-1" so that it matches the
		// placeholder option, and no stored system name is preselected.
		if(plSystemName.equals(""))
			plSystemName="-1";
		StringBuffer options=new StringBuffer();
		List<CoeProcessLevelSystemNameModel> list=CoeProcessLevelSystemNameDaoFactory.createCoeProcessLevelSystemName().getCoeProcessLevelSystemName();
		String selected="";
		options.append("<option value='-1'><I18N#请选择>...</option>");
		for(CoeProcessLevelSystemNameModel coeProcessLevelSystemNameModel:list){
			if(coeProcessLevelSystemNameModel.getUUId().equals(plSystemName))
				selected="selected";
			else 
				selected="";
			options.append("<option  value='").append(coeProcessLevelSystemNameModel.getUUId()).append("' "+selected+">").append(coeProcessLevelSystemNameModel.getName()).append("</option>");
		}
		return options.toString();
	}
	
	/**
	 * 
	 * 
	 * 功能描述:从读权限中去掉写权限已包含的项
	 * @param plSecurityW 写权限
	 * @param plSecurityR 读权限
	 * @return 逗号分隔的剩余读权限
	 */
	public static String getNewPlSecurityR(String plSecurityW,String plSecurityR) {
		StringBuffer newPlSecurityRs=new StringBuffer();
		UtilString utilString=new UtilString(plSecurityW);
		List<String> v=utilString.split(",");
		int size=v.size();
		for (int i = 0; i < size; i++) {
			String w = v.get(i);
			// Commas become spaces so that removed ids leave blanks, not empty comma slots. The
			// result is split on spaces below. The replace runs on every pass but only changes
			// anything on the first.
			plSecurityR = plSecurityR.replace(",", " ");
			if (plSecurityR.indexOf(w)>-1){
				// The removal is a plain substring replace, not a whole-item match. An id that is
				// part of a longer id is also cut out of that longer id. For example, removing
				// "12" from "123" leaves "3".
				plSecurityR = plSecurityR.replace(w, "");
			}
		}
		plSecurityR=plSecurityR.trim();
		UtilString r=new UtilString(plSecurityR.toString());
		List<String> newplRs=r.split(" ");
		int c=0;
		for (Iterator<?> it = newplRs.iterator(); it.hasNext();) {
			String id = (String) it.next();
			// This compares references, not content. Empty items are actually dropped only if
			// split returns the interned "" literal. Otherwise consecutive spaces could yield
			// empty ids and stray commas.
			if(id!="") {
				if(c==0)
					newPlSecurityRs.append(id);
				else
					newPlSecurityRs.append(",").append(id);
				c++;
			}
		}
		return newPlSecurityRs.toString();
	}
	
	/**
	 * 
	 * 
	 * 功能描述:从旧值中去掉新值已包含的项
	 * @param oldStr 旧值
	 * @param newStr 新值
	 * @return 逗号分隔的剩余旧值
	 */
	public static String getOldValue(String oldStr,String newStr) {
		StringBuffer oldValues=new StringBuffer();
		UtilString utilString=new UtilString(newStr);
		List<String> v=utilString.split(",");
		int size=v.size();
		for (int i = 0; i < size; i++) {
			String w = v.get(i);
			oldStr = oldStr.replace(",", " ");
			// This has the same substring semantics as getNewPlSecurityR: a new value contained
			// inside a longer old value is also cut out of it.
			if (oldStr.indexOf(w)>-1){
				oldStr = oldStr.replace(w, "");
			}
		}
		oldStr=oldStr.trim();
		UtilString r=new UtilString(oldStr.toString());
		List<String> newplRs=r.split(" ");
		int c=0;
		for (Iterator<?> it = newplRs.iterator(); it.hasNext();) {
			String id = (String) it.next();
			if(id!="") {
				if(c==0)
					oldValues.append(id);
				else
					oldValues.append(",").append(id);
				c++;
			}
		}
		return oldValues.toString();
	}
	
	/**
	 * 
	 * 功能描述:获得PAL流程层级库首页Html
	 *
	 * @param wsuuid 工作空间UUId
	 * @return HTML拼接字符串
	 */
	public String getCoeRepositoryHtml(String wsuuid){
		boolean isInitTree=SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe","INIT_LEVEL_AND_ORDERINDEX",false);
		if(isInitTree){
			// Runs only when the "_bpm.coe" app property INIT_LEVEL_AND_ORDERINDEX is true; the
			// default is false. It rewrites level and orderIndex for the whole workspace tree
			// before the page is rendered, so the page load pays for every update.
			checkAndUpdatePALLevelAndOrderIndex(wsuuid);
		}
		Map<String,Object> macroLibraries = new HashMap<String,Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("option", getCoeWorspaceHtml());
		macroLibraries.put("wsuuid", wsuuid);
		macroLibraries.put("userId",_uc.getUserModel().getUID());
		CoeWorkSpaceModel model=CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsuuid);
		// An unknown wsuuid gives an empty workspace name instead of failing. The name itself is
		// looked up as an i18n key.
		macroLibraries.put("wsName",(model==null?"":I18nRes.findValue("_bpm.coe",model.getWsName())));
		macroLibraries.put("treeData", PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc,wsuuid,"","isUsed"));
		macroLibraries.put("appId", "_bpm.coe");
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.html", macroLibraries);
	}
	
	/**
	 * 功能描述:检查是否需要初始化层级和顺序值，如果需要则进行初始化
	 * @param wsId 工作空间ID
	 */
	private void checkAndUpdatePALLevelAndOrderIndex(String wsId) {
		PALRepository dao=new PALRepository();
		if(wsId!=null&&!"".equals(wsId)){
			String[] methodArray={
				"process",
				"org",
				"data",
				"itsystem",
				"control"
			};
			for(String method:methodArray){
				// Each method category name is passed as the parentId of the root query. The top
				// nodes of each category get level 1, and their children get 2, 3 and so on
				// through the recursion.
				getPALTreeChild(wsId,method,1,dao);
				System.out.println("*******更新"+method+"所有子节点的level和orderIndex**********");
			}
		}
	}
	
	/**
	 * 功能描述:递归更新层级下所有子节点的层级和顺序值
	 * @param wsId 工作空间ID
	 * @param parentId 父ID
	 * @param level 层级
	 * @param dao PALRepository
	 */
	private void getPALTreeChild(String wsId,String parentId,int level,PALRepository dao){
		List<PALRepositoryModel> list=PALRepositoryQueryAPIManager.getInstance().getPalRepositoryModelsByPid(wsId,parentId);
		if(list!=null&&list.size()>0){
			updateLevelAndOrderIndex(list,level,dao);
			Set<String> versionIdSet=new HashSet<String>();
			for(PALRepositoryModel model:list){
				versionIdSet.add(model.getVersionId());
			}
			// The increment happens after the current list is updated, so every sibling in the
			// list shares one level. Only the recursive children see level+1.
			level++;
			for(String versionId:versionIdSet){
				for(PALRepositoryModel model:list){
					if(model.getVersionId().equals(versionId)&&model.isUse()){
						getPALTreeChild(wsId,model.getId(),level,dao);
						// Only the first in-use model of each versionId is descended into. Other
						// versions of the same file, and versions that are not in use, do not have
						// their children renumbered.
						break;//同一版本号只取一个
					}
				}
			}
		}
	}
	
	/**
	 * 功能描述:设置层级和顺序值
	 * @param list PALRepositoryModel集合
	 * @param level 层级
	 * @param dao PALRepository
	 */
	private void updateLevelAndOrderIndex(List<PALRepositoryModel> list,int level,PALRepository dao){
		List<PALRepositoryModel> models=new ArrayList<PALRepositoryModel>();
		// The versionIds come back in orderIndex order. Every model sharing a versionId gets the
		// same position, so all versions of one file carry the same orderIndex. For example,
		// versionIds [A,B] with two models of A give orderIndex 1,1,2.
		ArrayList<String> versionIdList=orderByOrderIndex(list,"");
		for(int i=0;i<versionIdList.size();i++){
			for(PALRepositoryModel model:list){
				if(model.getVersionId().equals(versionIdList.get(i))){
					PALRepositoryModelImpl modelImpl=(PALRepositoryModelImpl)model;
					modelImpl.setLevel(level);
					modelImpl.setOrderIndex(i+1);
					models.add(model);
				}
			}
		}
		if(models!=null&&models.size()>0){
			dao.updates(models);
		}
	}
	
	/**
	 * 
	 * 功能描述：打开流程层搜索界面
	 * @param wsId 工作空间id
	 * @param plId 层级id
	 * @param palPath 层级路径
	 * @return
	 */
	public String toCoePalPlSearch(String wsId,String plId,String palPath){
		// The cache must hold plId. An unknown id makes model null, and the next line throws.
		PALRepositoryModel model = PALRepositoryCache.getCache().get(plId);
		String category = model.getMethodCategory();
		List<PALMethodModel> methodList = PALMethodManager.getInstance().getPALMethodModelListByMethod(category);
		JSONArray methodArray = new JSONArray();
		JSONObject methodAttributes = new JSONObject();
		methodAttributes.put("shapeDesc", "描述/定义");
		methodAttributes.put("number", "编号");
		StringBuilder schema = new StringBuilder();
		for(PALMethodModel methodModel:methodList){
			String methodId = methodModel.getId();
			String methodName = I18nRes.findValue("_bpm.coe", methodId);
			JSONObject method = new JSONObject();
			method.put("methodId", methodId);
			method.put("methodName", methodName);
			method.put("methodSchema", methodModel.getSchema());
			methodArray.add(method);
			schema.append(methodModel.getSchema());
			List<PALMethodAttributeModel> attributes = methodModel.getAttributes();
			if(attributes != null){
				for(PALMethodAttributeModel attribute:attributes){
					if(!"relation".equals(attribute.getType())) {
						// Relation-type attributes are left out of the searchable attributes. A
						// later method that uses the same attribute key overwrites the earlier
						// title.
						methodAttributes.put(attribute.getKey(), attribute.getTitle());
					}
				}
			}
		}
		
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsId", wsId);
		macroLibraries.put("plId", plId);
		macroLibraries.put("palPath", palPath);
		macroLibraries.put("methods", methodArray);
		macroLibraries.put("schema", schema.toString());
		macroLibraries.put("attributes", methodAttributes);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.search.html", macroLibraries);
	}
	
	/**
	 * 
	 * 功能描述：搜索层级下流程图中的内容
	 * @param wsId 工作空间id
	 * @param plId 层级id
	 * @param fileType 文件类型
	 * @param fileName 文件命名
	 * @param shapeType 形状类型
	 * @param shapeName 形状文本
	 * @param attributes 形状属性
	 * @return 搜索的结果
	 */
	public String coePalPlSearch(String wsId,String plId,String fileType,String fileName,
			String shapeType,String shapeName,String attributes){
		JSONArray result = new JSONArray();
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		PALRepositoryQueryAPIManager.getInstance().getAllUsedPalRepositoryModelsByPid(wsId,plId,list);
    	if(!"".equals(fileType)||!"".equals(fileName)){
    		fileType = fileType.replace("_", ".");
    		List<PALRepositoryModel> removeList = new ArrayList<PALRepositoryModel>();
        	for (PALRepositoryModel palModel : list) {
    			// fileType is a list of method ids whose underscores have been turned into dots. A
    			// model is kept if its methodId is a substring of that list, so partial matches
    			// also pass.
    			if(!"".equals(fileType)&&!fileType.contains(palModel.getMethodId())){
    				removeList.add(palModel);
    				continue;
    			}
    			if(!"".equals(fileName)&&!palModel.getName().contains(fileName)){
    				removeList.add(palModel);
    			}
    		}
        	list.removeAll(removeList);
    	}
    	for (PALRepositoryModel palModel : list) {
			List<Map<String, Object>> palElements = OutputDataAPIManager.getFileElements(palModel.getId());
			for (Map<String, Object> element : palElements) {
				// When shapeType, shapeName and attributes are all empty, every element of every
				// remaining file is returned unfiltered.
				if(!"".equals(shapeType)||!"".equals(shapeName)||!"".equals(attributes)){
					if(!"".equals(shapeType)){
						// The element map must contain "type" and "text" whenever those filters
						// are set. A missing key throws a NullPointerException and aborts the
						// whole search.
						String type = element.get("type").toString();
						if(!shapeType.equals(type)){
							continue;
						}
					}
					if(!"".equals(shapeName)){
						String text = element.get("text").toString();
						if(!text.contains(shapeName)){
							continue;
						}
					}
					if(!"".equals(attributes)){
						// The attributes JSON is parsed again for every element. It must be a
						// non-empty array, because element 0 supplies the rule.
						JSONArray attributesJson = JSONArray.parseArray(attributes);
						// Only the first entry's rule applies to all conditions. Under "and", the
						// start value is true and the first failing condition clears it. Under
						// "or", or any other rule, the start value is false and only "or" can set
						// it on a match. An unknown rule therefore rejects every element.
						String rule = attributesJson.getJSONObject(0).getString("rule");
						boolean flag = "and".equals(rule)?true:false;
						for (int index = 0; index < attributesJson.size(); index++) {
							boolean flagTmp = false;
							JSONObject attribute = attributesJson.getJSONObject(index);
							String attrId = attribute.getString("attrId");
							String expression = attribute.getString("expression");
							String value = attribute.getString("value");
							if("notInstall".equals(expression)){
								if(!element.containsKey(attrId)){
									flagTmp = true;
								}
								
							}else if("install".equals(expression)){
								if(element.containsKey(attrId)){
									flagTmp = true;
								}
							}else{
								if(element.containsKey(attrId)){
									// The attribute value is cast to String. A non-string
									// attribute value throws a ClassCastException here. An unknown
									// expression leaves the condition false.
									String attrValue = (String)element.get(attrId);
									if("contain".equals(expression)&&attrValue.contains(value)){
										flagTmp = true;
									}else if("notContain".equals(expression)&&!attrValue.contains(value)){
										flagTmp = true;
									}
								}
							}
							
							if("and".equals(rule)&&!flagTmp){
								flag = false;
								break;
							}else if("or".equals(rule)&&flagTmp){
								flag = true;
								break;
							}
						}
						if(!flag){
							continue;
						}
					}
				}
				result.add(element);
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("result", result);
		return ro.toString();
	}
	
	/**
	 * 
	 * 功能描述：导出搜索结果
	 * @param exportData 数据
	 * @param exportAttributes 导出属性
	 * @return 导出文件的url
	 */
	public String coePalPlSearchExport(String exportData,String exportAttributes){
        DCContext dcContext = null;
        dcContext = DCUtil.createTempFileContext("_bpm.coe", "_search", null, "xls");
        dcContext.setSession(_uc);
        UtilFile uf = new UtilFile(dcContext.getFilePath());
        // The first four columns are fixed: pid, id, plName and text. Each requested attribute
        // takes the next column, starting at index 4.
        String[] attributes = exportAttributes.split(",");
        if (!uf.exists()) {
            try {
				uf.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        try {
        	HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet();
            HSSFCellStyle setStyle = null;
            
            //表头样式
            setStyle = OutputExcelUtil.setCellStyle(wb, "微软雅黑", 11,
                    HorizontalAlignment.CENTER, VerticalAlignment.CENTER,
                    false, IndexedColors.SKY_BLUE.getIndex());
            setStyle.setWrapText(true);
            // Widths are in units of 1/256 of a character, so 5250 is about 20 characters and 8750
            // is about 34.
            sheet.setColumnWidth(0, 5250);
            sheet.setColumnWidth(1, 5250);
            sheet.setColumnWidth(2, 5250);
            sheet.setColumnWidth(3, 5250);
            for (int i = 0; i < attributes.length; i++) {
            	sheet.setColumnWidth((short) (i+4), 8750);
			}
            HSSFRow hrsTitle = sheet.createRow(0);
            createExcelCell(hrsTitle, 0, "pid", setStyle);
            createExcelCell(hrsTitle, 1, "id", setStyle);
            createExcelCell(hrsTitle, 2, "plName", setStyle);
            createExcelCell(hrsTitle, 3, "text", setStyle);
            for (int i = 0; i < attributes.length; i++) {
            	createExcelCell(hrsTitle, i+4, attributes[i], setStyle);
			}
            
            // The style variable is reassigned here, so the data rows use the white style while
            // the header keeps the sky-blue one.
            setStyle = OutputExcelUtil.setCellStyle(wb, "微软雅黑", 11,
                    HorizontalAlignment.CENTER, VerticalAlignment.CENTER,
                    false, IndexedColors.WHITE.getIndex());
            JSONArray datas = JSONArray.parseArray(exportData);
            for (int i = 0; i < datas.size(); i++) {
            	JSONObject data = datas.getJSONObject(i);
            	HSSFRow hrs = sheet.createRow(i+1);
            	createExcelCell(hrs, 0, data.getString("pid"), setStyle);
            	createExcelCell(hrs, 1, data.getString("id"), setStyle);
            	createExcelCell(hrs, 2, data.getString("plName"), setStyle);
            	createExcelCell(hrs, 3, data.getString("text"), setStyle);
            	for (int j = 0; j < attributes.length; j++) {
            		String value = "";
            		if(data.containsKey(attributes[j])){
            			value = data.getString(attributes[j]);
            			// Attribute values that are stored as JSON objects with a "value" field
            			// are unwrapped, so that only the inner value is written to the cell.
            			if(value.contains("\"value\"")){
            				JSONObject valueObj = JSONObject.parseObject(value);
            				value = valueObj.getString("value");
            			}
            		}
                	createExcelCell(hrs, j+4, value, setStyle);
            	}
			}
            
			// Write failures are only printed. The download URL is still returned below, and it
			// may point to an empty or partial file.
			try (FileOutputStream out = new FileOutputStream(uf)) {
				wb.write(out);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        ResponseObject ro = ResponseObject.newOkResponse(dcContext.getDownloadURL());
		return ro.toString();
	}
	
	private void createExcelCell(HSSFRow hrs, int cellNum, String cellValue,
            HSSFCellStyle setBorder) {
        // An existing cell is reused, so calling this twice on the same column overwrites the
        // value and style rather than adding a cell.
        HSSFCell cell = hrs.getCell(cellNum);
        if (null == cell) {
            cell = hrs.createCell(cellNum);
		}
        cell.setCellValue(cellValue);
        // Cell type 1 is the string type in POI's legacy integer constants. Setting it forces the
        // cell to be treated as text even when the value looks numeric.
        cell.setCellType(1);
        cell.setCellStyle(setBorder);
	}

    /**
     * 导入Excel文档，按文档内容更新流程中各形状的名称和属性
     */
    public String coePalPlSearchImport(String wsId,String fileName,String category) {
        
        DCContext dcContext=null;
        
        dcContext=DCUtil.createTempFileContext("_bpm.coe","_import",null,"xls");
        
        dcContext.setFileName(fileName);
        
        dcContext.setSession(_uc);
        
        UtilFile uf = new UtilFile(dcContext.getFilePath());
              
        InputStream is = null;
        HSSFWorkbook wb = null;
        
        try {
            is = new FileInputStream(uf);
            //创建 Excel 工作簿
            try {
                POIFSFileSystem fs = new POIFSFileSystem(is);
                wb =new HSSFWorkbook(fs);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            if (wb == null) {
                throw new AWSException("导入Excel文件失败");
            }
            //使用索引0获取工作薄中第一个工作表
            HSSFSheet sheet = wb.getSheetAt(0);
            //使用索引为0的方法获取工作表中第一行
            HSSFRow row = sheet.getRow(0);
            
            int colNum = row.getPhysicalNumberOfCells();
            //标题头
            String[] title = new String[colNum];
            
            for(int i = 0; i < colNum; i ++) {
                HSSFCell cell = row.getCell(i);
                //读取标题
                title[i]=cell.getStringCellValue();
            }
            
            if(colNum<=2||!"pid".equals(title[0])||!"id".equals(title[1])) {
                ResponseObject ro = ResponseObject.newErrResponse("文件格式错误!");
                return ro.toString();
            }
            
           int rowNum = sheet.getLastRowNum();

          //不包括标题头
            Map<String, List<Map<String, String>>> datas = new HashMap<String, List<Map<String, String>>>();
            
            List<Map<String, String>> list = null;
            
            Map<String, String> map = null;
            
            for (int i = 1; i <= rowNum; i++) {
                row = sheet.getRow(i);
                String fileId = row.getCell(0).getStringCellValue();
                
                list = datas.get(fileId);
                if (list == null) {
                    list = new ArrayList<Map<String, String>>();
                }
                map = new HashMap<String, String>();
                //每一行的元素（动作）
                for (int j = 1; j < colNum; j++) {
                    String stringValue = getStringCellValue(row.getCell(j));
                    
                    if ("number".equals(title[j])) {
                        if (row.getCell(j).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            stringValue=stringValue.substring(0, stringValue.indexOf("."));
                        }
                    } 
                    map.put(title[j], stringValue);
                }
                list.add(map);

                datas.put(fileId, list);
            }
            
            List<PALMethodModel> methodList = PALMethodManager.getInstance().getPALMethodModelListByMethod(category);
            
            Map<String, PALMethodAttributeModel> methodAttributes = new HashMap<>();
            
            PALMethodModel methodModel = null;
            
            List<PALMethodAttributeModel> attributes = null;
            
            for (Iterator<PALMethodModel> iterator = methodList.iterator(); iterator.hasNext();) {
                methodModel = iterator.next();
                attributes = methodModel.getAttributes();
                if (attributes != null) {
                    for (Iterator<PALMethodAttributeModel> iterator2 = attributes.iterator(); iterator2.hasNext();) {
                        PALMethodAttributeModel attribute = iterator2.next();
                        if(!"relation".equals(attribute.getType())) {
                            methodAttributes.put(attribute.getKey(), attribute);
                        }                        
                    }
                }
            }
                        
            for (Entry<String, List<Map<String, String>>> data : datas.entrySet()) {
                String fileId = data.getKey();
                List<Map<String, String>> elementsFromExcel = data.getValue();
                
                BaseModel definModel = CoeDesignerAPIManager.getInstance().getDefinition(fileId, 0);
                JSONObject definition = JSONObject.parseObject(definModel.getDefinition());
                JSONObject elementsJson = JSONObject.parseObject(definition.getString("elements"));
                
                for (Iterator<Map<String, String>> iterator = elementsFromExcel.iterator(); iterator.hasNext();) {
                    map = iterator.next();
                    String shapeId = map.get("id");
                              
                    JSONObject elementJson = JSONObject.parseObject(elementsJson.getString(shapeId));
                    elementJson.put("text", map.get("text"));
                    
                    JSONArray dataAttributes = JSONArray.parseArray(elementJson.getString("dataAttributes"));
                    for (int index = 0; index < dataAttributes.size(); index++) {
                        JSONObject attr=JSONObject.parseObject(dataAttributes.getString(index));
                        if (attr.containsKey("attributesJsonArray")) {
                            attr.put("shapeDesc", map.get("shapeDesc"));
                            String number=map.containsKey("number")?map.get("number"):"";
                            attr.put("privateAttributeContent", "{'number':'"+number+"'}");
                            attr.put("privateShapesName","{'number':'"+number+"'}");
                           
                            JSONArray attributesJsonArray = attr.getJSONArray("attributesJsonArray");       
                            Iterator<Entry<String, String>> iterator2 = map.entrySet().iterator();
                            while(iterator2.hasNext()) {
                                Entry<String, String> attributeFromExcel = iterator2.next();
                                String key = attributeFromExcel.getKey();
                                
                                if(key.equals("pid")||key.equals("id")||key.equals("plName")||key.equals("text")||key.equals("number")) {
                                    continue;
                                }
                               
                                if (methodAttributes.containsKey(key)) {
                                    JSONObject attribute = new JSONObject();
                                    
                                    PALMethodAttributeModel attributeModel = methodAttributes.get(key);
                                    
                                    attribute.put("id", attributeModel.getKey());
                                    attribute.put("ref", attributeModel.getRef());
                                    attribute.put("icon", "../apps/_bpm.coe/img/icon/shape_attribute.png");
                                    attribute.put("scope", attributeModel.getScope());
                                    attribute.put("name", attributeModel.getTitle());
                                    attribute.put("value", map.get(key));
                                    attribute.put("groupPath", attributeModel.getGroupPath());
                                    attribute.put("pid", attributeModel.getGroupPath());
                                    attribute.put("type", attributeModel.getType());
                                    attribute.put("readonly", attributeModel.getReadonly());
                                    attribute.put("key", attributeModel.getKey());
                                                                     
                                    attributesJsonArray.remove(attribute);
                                    attributesJsonArray.add(attribute);
                                }
                            }                                                        
                        }
                        dataAttributes.set(index, attr);
                    }
                    elementJson.put("dataAttributes", dataAttributes);
                     elementsJson.put(shapeId, elementJson);          
                }
                definition.put("elements", elementsJson);
                
                definModel.setDefinition(definition.toString());
                CoeDesignerAPIManager.getInstance().storeDefinition(definModel);
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
            ResponseObject ro = ResponseObject.newErrResponse("File not found!");
            return ro.toString();
        }
        finally {
            if(is != null){
                try{
                    is.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        ResponseObject ro = ResponseObject.newOkResponse();
        return ro.toString();
    }
    
    
    
    public String coePalPlExport(UserContext session,String uuid) {
        PALRepositoryModel repository = PALRepositoryCache.getCache().get(uuid);
        
        String repositoryId=repository.getId();
        String wsId=repository.getWsId();
        String methodId=repository.getMethodId();
        String repositoryPlrId=repository.getPlRid();
        
        JSONObject object=new JSONObject();       
        object.put("id", repository.getId());
        object.put("wsId", wsId);
        object.put("plRid", repository.getPlRid());
        object.put("No", repository.getNo()); 
        object.put("name", repository.getName());
        object.put("level", repository.getLevel());
        object.put("parentId", repository.getParentId());
        object.put("orderIndex", repository.getOrderIndex());
        object.put("isBottomLevel", repository.isBottomLevel());
        object.put("desc", repository.getDesc());
        object.put("ownerDept", repository.getOwnerDept());
        object.put("ownerUser", repository.getOwnerUser());
        object.put("milestone", repository.getMilestone());
        object.put("input", repository.getInput());
        object.put("output", repository.getOutput());
        object.put("execType", repository.getExecType());
        object.put("systemName", repository.getSystemName());
        object.put("AWSProcessId", repository.getAWSProcessId());
        object.put("diagramUrl", repository.getDiagramUrl());
        object.put("color", repository.getColor());
        object.put("methodCategory", repository.getMethodCategory());
        object.put("methodId", methodId);
        object.put("version", repository.getVersion());
        object.put("versionId", repository.getVersionId());
        object.put("isUse", repository.isUse());
        object.put("isPublish", repository.isPublish());
        object.put("isStop", repository.isStop());
        object.put("isApproval", repository.isApproval());
        object.put("isSystemFile", repository.isSystemFile());
        object.put("filePath", repository.getFilePath());
        object.put("historyMaxVersion", repository.getHistoryMaxVersion());
        object.put("viewCount", repository.getViewCount());
        object.put("createUser", repository.getCreateUser());
        object.put("modifyUser", repository.getModifyUser());  
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        object.put("createDate",  repository.getCreateDate() == null ? "" : df.format(repository.getCreateDate()));  
        object.put("modifyDate",  repository.getModifyDate() == null ? "" : df.format(repository.getModifyDate()));  
        object.put("plDutyDept", repository.getDutyDept());
        object.put("plDutyUser", repository.getDutyUser());
        object.put("ext1", repository.getExt1());
        object.put("ext2", repository.getExt2());  
        object.put("ext3", repository.getExt3());  
        object.put("ext4", repository.getExt4());  
       
        PALRepository repositoryDao=new PALRepository(); 
        DesignerShapeRelationDao relationDao=new DesignerShapeRelationDao();
        PALRepositoryPropertyDao repositoryPropertyDao=new PALRepositoryPropertyDao();
        CoeProcessLevelCorrelateDao correlateDao=new CoeProcessLevelCorrelateDao();
        UpFileDao upfileDao=new UpFileDao();    
        PALRepositorySpecialPropertyDao specialPropertyDao=new PALRepositorySpecialPropertyDao();
        
        
        List<DesignerShapeCopyModel> shapeCopyList = repositoryDao.getShapeCopyModelsByRepositoryId(repositoryId);
        object.put("shapeCopyList", shapeCopyList2JSONArray(shapeCopyList));
        
        List<DesignerShapePasteModel> shapePasteList = repositoryDao.getShapePasteModelsByRepositoryId(repositoryId);
        object.put("shapePasteList", shapePasteList2JSONArray(shapePasteList));
        
        List<DesignerShapeRelationModel> shapeRelationList = relationDao.getModelListByFileId(repositoryId);
        object.put("shapeRelationList", shapeRelationList2JSONArray(shapeRelationList));
        
        List<UpfileModel> upfileList = upfileDao.searchByRepositoryId(repositoryId);
        object.put("upfileList", upfileList2JSONArray(upfileList));
        
        List<PALRepositoryPropertyModel> repositoryPropertyList = repositoryPropertyDao.getPropertysByPlid(repositoryId, null);
        object.put("repositoryPropertyList", repositoryPropertyList2JSONArray(repositoryPropertyList));
        
        Map<String, String> property = CoePropertyUtil.getPropertysValue(" PROPERTYKEY='" + repositoryId + "_attr' OR PROPERTYKEY='mark_" + repositoryPlrId + "' OR PROPERTYKEY='link_" + repositoryPlrId + "' OR PROPERTYKEY='link_app_" + repositoryPlrId + "' OR PROPERTYKEY='use_" + repositoryPlrId + "' ");
        
        object.put("propertyList", property==null||property.size()==0?new JSONObject():property2JSONObject(property));
        
        List<CoeProcessLevelCorrelateModel> correlateList = correlateDao.getModelListByRepositoryId(repositoryId);
        object.put("correlateList", correlate2JSONArray(correlateList));
        
        List<PALRepositorySpecialPropertyModel> specialPropertyList = specialPropertyDao.getSpecialPropertysByPlid(wsId, repositoryId);
        object.put("specialPropertyList", specialProperty2JSONArray(specialPropertyList));
        
        DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
        DCContext dc = new DCContext(session, dcProfile, "_bpm.coe", "export", uuid);
             
        UtilFile fileDir=new UtilFile(dc.getPath());
        UtilFile repositoryFile= new UtilFile(dc.getPath()+"/repository.json");
        
        try {
            if(!fileDir.exists()) {
                fileDir.mkdirs();
            }   

            boolean isCorrelateBpms = PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(uuid,true);
            if(isCorrelateBpms) {
                String define = PALRepositoryQueryAPIManager.getInstance().getProcessDefinition(_uc, uuid);
                UtilFile repositoryFileTargetDir=new UtilFile(dc.getPath()+ File.separator + uuid);
                if(!repositoryFileTargetDir.exists()) {
                    repositoryFileTargetDir.mkdir();
                }
                UtilFile repositoryFileTarget= new UtilFile(dc.getPath()+ File.separator + uuid +File.separator+uuid);
               
                if(!repositoryFileTarget.exists()) {
                    repositoryFileTarget.createNewFile();
                }
                
                repositoryFileTarget.writeUTF8(define);                  
            }else {
                String sourcePath=AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath()+"workspace/"+wsId+"/v1.0/"+methodId +File.separator+uuid;
                
                UtilFile repositoryFileSourceDir=new UtilFile(sourcePath);
                UtilFile repositoryFileTargetDir=new UtilFile(dc.getPath()+ File.separator + uuid);
                if ((!repositoryFileSourceDir.exists()) || (!repositoryFileSourceDir.isDirectory())) {
                    return ResponseObject.newErrResponse("no file find").toString();
                }
                UtilFile.copyDir(repositoryFileSourceDir, repositoryFileTargetDir);
            }       
            if(!repositoryFile.exists()) {
                repositoryFile.createNewFile();
            }
            repositoryFile.writeUTF8(object.toString());
            
            UtilFile targetDir=new UtilFile(dc.getPath()+File.separator+"upfile"+File.separator+"repositoryFile");
            UtilFile shapeTargetDir=new UtilFile(dc.getPath()+File.separator+"upfile"+File.separator+"shapeFile");          

            DCPluginProfile fileProfile = DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
            
            if (fileProfile != null) {
                DCContext fileDcContext = new DCContext(session, fileProfile, repositoryId, "");
                UtilFile file = new UtilFile(fileDcContext.getPath().replaceAll(File.separator+File.separator, File.separator));
                if(file.exists()) {
                    UtilFile tempfile = new UtilFile(shapeTargetDir.getPath());
                    if(tempfile.exists()) {
                       tempfile.mkdirs();
                    }
                    UtilFile.copyDir(file,tempfile);
                }
                
                DCContext shapeDcContext = new DCContext(session, fileProfile, "file", repositoryId);
                UtilFile modelFile = new UtilFile(shapeDcContext.getPath());
                if(modelFile.exists()) {
                    UtilFile tempFile = new UtilFile(targetDir.getPath());
                    if(tempFile.exists()) {
                       tempFile.mkdirs();
                    }
                    UtilFile.copyDir(modelFile, tempFile);
                }
            }  
            
            CoeWorkSpace cws = new CoeWorkSpace();
            
            CoeWorkSpaceModel wsModel = cws.getAllModel(wsId);
            
            JSONObject messageObject=new JSONObject();
            messageObject.put("plName", repository.getName());
            messageObject.put("wsId", wsId);
            messageObject.put("wsName", wsModel.getWsName());
            messageObject.put("methodId", methodId);
            messageObject.put("plCreateUser", repository.getCreateUser());
            messageObject.put("plCreateTime", df.format(repository.getCreateDate()));           
            messageObject.put("exportTime", df.format(new Timestamp(System.currentTimeMillis())));
            messageObject.put("exportUser", SDK.getORGAPI().getUserNames(session.getUID()));
          
            FileOutputStream out = new FileOutputStream(dc.getPath() + File.separator + "plMessage.txt");
            out.write(messageObject.toString().getBytes("UTF-8"));
            out.flush();
            out.close();
            
          
        } catch (IOException e) {  
            e.printStackTrace();  
            return ResponseObject.newErrResponse("export fail").toString();  
        }catch (Exception e) {  
            e.printStackTrace();  
            return ResponseObject.newErrResponse("export fail").toString();  
        }  
        return ResponseObject.newOkResponse().toString();
    }
    
    public String getCoePalPlExport(UserContext session,String uuid) {

        DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
        DCContext dcContext = new DCContext(session, dcProfile, "_bpm.coe", "export", uuid);
        UtilFile repositoryDir = new UtilFile(dcContext.getPath());
                
        PALRepositoryModel repository = PALRepositoryCache.getCache().get(uuid); 
        
        DCContext dc=DCUtil.createTempFileContext("_bpm.coe", "","","export");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dc.setFileName(repository.getName()+"_"+df.format(new Timestamp(System.currentTimeMillis())).replaceAll( " ", "-").replaceAll(":","-")+ ".export");

        File exportFile = new File(dc.getFilePath());
        
        dc.setSession(session);
        
        try {
            UtilFile.zipCompress(repositoryDir.getPath(), exportFile);
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseObject.newErrResponse("export zip fail").toString();
        }
      
        return ResponseObject.newOkResponse().put("downLoadUrl", dc.getDownloadURL()).toString();
    }

    public String openCoePalPlImport() {
        String template = "pal.pl.import.htm";

        Map<String, Object> map = Maps.newHashMap();
        map.put("sid", super.getContext().getSessionId());

        return HtmlPageTemplate.merge("_bpm.coe", template, map);
    }

    public String openCoePalPlImportResult(String data) {
        String template = "pal.pl.importResult.htm";

        Map<String, Object> map = Maps.newHashMap();
        map.put("sid", super.getContext().getSessionId());
        map.put("data", data);
        return HtmlPageTemplate.merge("_bpm.coe", template, map);
    }

    public String exportCoePalPlImportResult(String fileName) {
        ResponseObject ro = ResponseObject.newOkResponse();
        String fileDirName = fileName.split("\\.")[0];
        DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
        DCContext dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "_import", "Normal", fileDirName);

        UtilFile logFile = new UtilFile(dcContext.getFilePath() + File.separator + "importLog.txt");
        DCContext dc = DCUtil.createTempFileContext("_bpm.coe", "", "", "txt");
        dc.setFileName(fileDirName + "_log.txt");
        UtilFile exportLogFile = new UtilFile(dc.getFilePath());
      
        try {
            UtilFile.copyFile(logFile, exportLogFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dc.setSession(_uc);
        ro.put("downLoadUrl", dc.getDownloadURL());
        return ro.toString();
    }

	/** 导入流程文件压缩包到指定空间的父节点下，返回导入日志 */
	public String handleCoePalPlImport(UserContext session,String fileName,String wsId,String parentId,String level,String plCategory,String teamId){
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
		DCContext dcContext=null;
		if(dcProfile!=null) {
			dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "_import","Normal", fileName);
		}
		if(dcContext == null) {
			throw new AWSException("导入失败");
		}
		String[] tmpstr=fileName.split("\\.");
		String path=dcContext.getPath() + tmpstr[0];
		String filePath=dcContext.getFilePath();
		UtilFile file =new UtilFile(filePath);
		JSONObject logObject=new JSONObject();
		JSONArray listExp=new JSONArray();
		StringBuilder sbLog=new StringBuilder();
		List<String> locList=Lists.newArrayList();
		if(file.exists()){
			try {
				//解压缩
				UtilFile.zipExpand(file, path);
			} catch (Exception e) {
				e.printStackTrace();
				return ResponseObject.newErrResponse("解压失败").toString();
			}
		}
		UtilFile repositoryFile=new UtilFile(path + "/repository.json");
		// 检查文件是否存在，以及是否有文件
		if (!repositoryFile.isFile() && !repositoryFile.exists()) {
			return ResponseObject.newErrResponse("请上传正确的流程文件").toString();
		} else{
			//读取repository.json文件内容
			JSONObject object=JSON.parseObject(repositoryFile.readStrUTF8());
			String oldId=object.getString("id");
			String oldWsId=object.getString("wsId");
			String category=object.getString("methodCategory");
			String methodId=object.getString("methodId");
			String oldRd=object.getString("ownerDept");
			String oldRp=object.getString("ownerUser");
			String oldDd=object.getString("plDutyDept");
			String oldDp=object.getString("plDutyUser");
			
			if(StringUtils.isNotEmpty(teamId)) {
				//判断导入流程分类和所需导入流程分类是否一致
				PALRepositoryModel parentModel=PALRepositoryCache.getCache().get(parentId);
				plCategory=parentModel.getMethodCategory();
				if(!plCategory.equals(category)){
					String categoryStr= category.equals("process")?"流程":category.equals("org")?"组织":category.equals("control")?"控制":category.equals("itsystem")?"IT系统":category.equals("data")?"数据":"";
					String plCategoryStr= plCategory.equals("process")?"流程":plCategory.equals("org")?"组织":plCategory.equals("control")?"控制":plCategory.equals("itsystem")?"IT系统":plCategory.equals("data")?"数据":"";
					return ResponseObject.newErrResponse("该模型不属于”"+plCategoryStr+"”，应导入“"+categoryStr+"“目录下").toString();
				}
			}else{
				if(!plCategory.equals(category)){
					String categoryStr= category.equals("process")?"流程":category.equals("org")?"组织":category.equals("control")?"控制":category.equals("itsystem")?"IT系统":category.equals("data")?"数据":"";
					String plCategoryStr= plCategory.equals("process")?"流程":plCategory.equals("org")?"组织":plCategory.equals("control")?"控制":plCategory.equals("itsystem")?"IT系统":plCategory.equals("data")?"数据":"";
					return ResponseObject.newErrResponse("该模型不属于”"+plCategoryStr+"”，应导入“"+categoryStr+"“目录下").toString();
				}
			}

			//获取当前空间对象
			CoeWorkSpace workSpace=new CoeWorkSpace();
			CoeWorkSpaceModel wsModel=workSpace.getInstance(wsId);
			logObject.put("importWs", wsModel.getWsName());
			logObject.put("importPl", object.getString("name"));
			sbLog.append("【"+wsModel.getWsName()+"】导入“"+object.getString("name")+"”\r\n\n");
			
			String newId = UUIDGener.getUUID();
			String newPalRid=UUIDGener.getUUID();
			//版本id和过程id一致
			String newVersionId=newId;
			//通用属性
			PALRepositoryModelImpl repository=new PALRepositoryModelImpl();
			repository.setId(newId);
			repository.setWsId(wsId);
			repository.setPlRid(newPalRid);
			
			//基本信息
			repository.setNo(object.getString("No"));
			repository.setName(object.getString("name"));
			repository.setLevel(Integer.parseInt(level)+1);
			repository.setParentId(parentId);
			PALRepository coeProcessLevel=CoeProcessLevelDaoFacotory.createCoeProcessLevel();
			int orderIndex=coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(parentId, wsId);
			repository.setOrderIndex(orderIndex+1);
			repository.setBottomLevel(validateJson(object.getInteger("isBottomLevel")));
			repository.setDesc(object.containsKey("desc")?object.getString("desc"):"");
			//判断责任部门和责任人是否属于空间
			if(StringUtils.isEmpty(oldRd)){
				repository.setOwnerDept("");
			}else{
				//原空间导入流程，保留责任部门
				if(wsId.equals(oldWsId)){
					repository.setOwnerDept(oldRd);
				}else{
					repository.setOwnerDept("");
				}
			}
			if(StringUtils.isEmpty(oldRp)){
				repository.setOwnerUser("");
			}else{
				//原空间导入流程，保留责任人
				if(wsId.equals(oldWsId)){
					repository.setOwnerUser(oldRp);
				}else{
					repository.setOwnerUser("");
				}
			}
			repository.setMilestone(object.getString("milestone"));
			repository.setInput(object.containsKey("input")?object.getString("input"):"");
			repository.setOutput(object.containsKey("output")?object.getString("output"):"");
			repository.setExecType(validateJson(object.getInteger("execType")));
			repository.setSystemName(object.getString("systemName"));
			repository.setAWSProcessId(object.getString("AWSProcessId"));
			repository.setDiagramUrl(object.getString("diagramUrl"));
			repository.setColor(object.getString("color"));
			repository.setMethodCategory(category);
			repository.setMethodId(methodId);
			repository.setVersion(1);
			repository.setVersionId(newVersionId);
			repository.setUse(true);
			repository.setPublish(false);
			//是否系统自带
			repository.setSystemFile(object.getBoolean("isSystemFile"));
			if(object.containsKey("filePath") && !object.getString("filePath").equals("")){
				String palFilePath=object.getString("filePath");
				palFilePath=palFilePath.replace(oldWsId, wsId).replace(oldId, newId);
				repository.setFilePath(palFilePath);
			}else{
				repository.setFilePath("");
			}
			repository.setHistoryMaxVersion("0");
			repository.setViewCount(0L);
			repository.setCreateUser(session.getUID());
			repository.setModifyUser(session.getUID());
			repository.setCreateDate(new Timestamp(System.currentTimeMillis()));
			//导入时间
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String importTime=dateFormat.format(System.currentTimeMillis());
			//导入路径
			String importLoc=getImportLoc(parentId, Integer.parseInt(level), locList)+"/"+object.getString("name");
			logObject.put("importTime", importTime);
			logObject.put("importLoc", importLoc);
			sbLog.append(importTime+"导入"+importLoc+"\r\n\n");
			
			repository.setModifyDate(new Timestamp(System.currentTimeMillis()));
			
			//判断责任部门和责任人是否存在
			if(DepartmentCache.getModel(oldDd)==null){
				repository.setDutyDept("");
				if(StringUtils.isNotEmpty(oldDd)){
					listExp.add("原文件属性【责任部门】关联“"+oldDd+"”，断开关联");
				}
			}else{
				repository.setDutyDept(oldDd);
			}
			if(UserCache.getModel(oldDp)==null){
				repository.setDutyUser("");
				if(StringUtils.isNotEmpty(oldDp)){
					listExp.add("原文件属性【责任人】关联“"+oldDp+"”，断开关联");
				}
			}else{
				repository.setDutyUser(oldDp);
			}
			
			repository.setStop(false);
			repository.setApproval(false);
			//解析关联元素关系
			List<DesignerShapeRelationModel> shapeRelationList=JSONArray2ShapeRelationList(object.getJSONArray("shapeRelationList"),newId);
			//解析文件关系
			List<UpfileModel> upfileList=JSONArray2UpfileList( object.getJSONArray("upfileList"),newId);
			//解析流程元素属性
			List<PALRepositoryPropertyModel> repositoryPropertyList=JSONArray2RepositoryPropertyList( object.getJSONArray("repositoryPropertyList"), newId);
			//解析流程特殊属性
			List<PALRepositorySpecialPropertyModel> specialPropertyList=handleConvertSpecialListOfObject(object.getJSONArray("specialPropertyList"),oldId,oldWsId,newId,wsId);
			
			//处理流程文件目录
			UtilFile plSourceFileDir=new UtilFile(path+File.separator+oldId);
			String plTargetBase=AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath()+"workspace/"+wsId+"/"+"v1.0";
			String plTargetPath=plTargetBase+"/"+methodId+File.separator+newId;
			UtilFile plTargetFileDir=new UtilFile(plTargetPath);
			if(!isPathInsideDir(path, path+File.separator+oldId) || !isPathInsideDir(plTargetBase, plTargetPath)){
				return ResponseObject.newErrResponse("请上传正确的流程文件").toString();
			}
			if(plSourceFileDir.exists() && plSourceFileDir.isDirectory()){
				String[] fileList=plSourceFileDir.list();
				for(String name:fileList){
					UtilFile sourceFile=new UtilFile(plSourceFileDir+"/"+name);
					String newFileName=name;
					if(newFileName.indexOf(oldId)>-1){
						newFileName=newFileName.replace(oldId, newId);
					}
					UtilFile targetFile=new UtilFile(plTargetFileDir+"/"+newFileName);
					try {
						UtilFile.copyFile(sourceFile, targetFile);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				UtilFile plFile = new UtilFile(plTargetPath+File.separator+newId);
				UtilFile plFileJson = new UtilFile(plTargetPath+File.separator+newId+".json");
				String define=plFile.readStrUTF8();
				String shapeAttributeJson=plFileJson.readStrUTF8();
				CoeDesignerShapeAPIManager manager=CoeDesignerShapeAPIManager.getInstance();
				JSONObject definition=JSONObject.parseObject(define);
				JSONArray shapeAttrArray=JSONArray.parseArray(shapeAttributeJson);
				/** 初始化  */
				JSONObject newLocalAttribute=new JSONObject();
				manager.handlePlShapeAttrConfig(wsId, methodId, newLocalAttribute);
				definition.put("localAttribute", newLocalAttribute);
				definition.put("uuid", newId);
				/** 初始化结束  */
				JSONObject elements=definition.getJSONObject("elements");
				JSONObject newElements=new JSONObject();
				//预先给所有图形生成新的ID
				Iterator<String> it1=elements.keySet().iterator();
				Map<String,String> newShapeIds=Maps.newHashMap();
				while(it1.hasNext()){
					String key=it1.next();
					newShapeIds.put(key, UUIDGener.getObjectId());
				}
				//图形个数
				int index=0;
				int shapeAttrIndex=0;
				sbLog.append("节点有：");
				List<String> shapeNames=Lists.newArrayList();
				Iterator<String> it=elements.keySet().iterator();
				while(it.hasNext()){
					index++;
					String key=it.next();
					JSONObject shape=elements.getJSONObject(key);
					//获取图形属性数组
					JSONArray dataAttributes=shape.getJSONArray("dataAttributes");
					JSONArray newAttributeJsonArray=new JSONArray();
					boolean flag=false;
					String shapeName=shape.getString("name");
					if(!shapeName.equals("linker")){
						if(!dataAttributes.isEmpty()){
							if(dataAttributes.size()>0){
								sbLog.append(shape.getString("text")+"；");
								for(Object object1:dataAttributes){
									JSONObject obj=(JSONObject) object1;
									//新关系id
									obj.put("id", UUIDGener.getObjectId());
									if(!obj.containsKey("attributesJsonArray")){
										continue;
									}
									JSONArray attributesJsonArray=obj.getJSONArray("attributesJsonArray");
									//判断图形属性在属性配置信息内是否存在
									JSONArray attrArray=newLocalAttribute.getJSONArray(shapeName);

									for(int i=0;i<attributesJsonArray.size();i++){
										JSONObject tmpObject1=attributesJsonArray.getJSONObject(i);
										if(null==tmpObject1){
											continue;
										}
										String tmpId1=tmpObject1.getString("id");
										for(int j=0;attrArray!=null&&j<attrArray.size();j++){
											JSONObject tmpObject2=attrArray.getJSONObject(j);
											String tmpId2=tmpObject2.getString("id");
											if(tmpId1.equals(tmpId2)){
												if(tmpObject1.getString("type").equals("relation")){
													Object relationIds=tmpObject1.get("value");
													if(relationIds.equals("")){
														newAttributeJsonArray.add(tmpObject1);
														shapeNames.add(tmpObject1.getString("name"));
														break;
													}
													JSONArray tmpRelationIds=(JSONArray) relationIds;
													if(tmpRelationIds.size()>0 && StringUtils.isEmpty(tmpRelationIds.getString(0))){
														newAttributeJsonArray.add(tmpObject1);
														shapeNames.add(tmpObject1.getString("name"));
														//属性匹配成功，退出循环
														break;
													}else if(tmpRelationIds.size()>0 && StringUtils.isNotEmpty(tmpRelationIds.getString(0))){
														/** 处理与过程库的关系  */
														PALRepositoryModel model=PALRepositoryCache.getCache().get(tmpRelationIds.getString(0));
														//判断当前空间是否与导入空间一致
														if(model!=null && model.getWsId().equals(wsId)){
															newAttributeJsonArray.add(tmpObject1);
															shapeNames.add(tmpObject1.getString("name"));
															break;
														}else if(tmpRelationIds.getString(0).indexOf("obj_") ==0){
															newAttributeJsonArray.add(tmpObject1);
															shapeNames.add(tmpObject1.getString("name"));
															break;
														}
													}
												}else{
													newAttributeJsonArray.add(tmpObject1);
													if(tmpObject1.containsKey("key")){
														shapeNames.add(tmpObject1.getString("name"));
													}
													//属性匹配成功，退出循环
													break;
												}
												
											} 
										}
									}
									obj.put("attributesJsonArray", newAttributeJsonArray);
									/** 处理导入的形状属性连接模型在空间不存在时，去除该导入的形状属性连接模型  */
									//获取形状属性连接模型
									JSONArray linkArrays=obj.getJSONArray("linksArray");
									if(linkArrays!=null && linkArrays.size()>0){
										for(int i=0;i<linkArrays.size();i++){
											JSONObject linkObject=linkArrays.getJSONObject(i);
											PALRepositoryModel model=PALRepositoryCache.getCache().get(linkObject.getString("uuid"));
											//判断链接模型是否存在
											if(model==null){
												listExp.add("原【"+shape.getString("text")+"】形状属性链接模型“"+linkObject.getString("name")+"”，断开关联");
												obj.put("linksArray", new JSONArray());
												shape.put("link", "");
												flag=true;
												break;
											}else{
												//判断当前空间是否与导入空间一致
												if(!wsId.equals(model.getWsId())){
													listExp.add("原【"+shape.getString("text")+"】形状属性链接模型“"+linkObject.getString("name")+"”，断开关联");
													obj.put("linksArray", new JSONArray());
													shape.put("link", "");
													flag=true;
													break;
												}
											}
										}
									}
								}
							}
						}
					}
					
					
					shapeAttrIndex+=newAttributeJsonArray.size();
					if(shapeName.equals("linker")){
						index--;
						JSONObject formObject=shape.getJSONObject("from");
						formObject.put("id", newShapeIds.get(formObject.getString("id")));
						JSONObject toObject=shape.getJSONObject("to");
						toObject.put("id", newShapeIds.get(toObject.getString("id")));
					}
					shape.put("attributesJsonArray", newAttributeJsonArray);
					shape.put("id", newShapeIds.get(key));
					newElements.put(newShapeIds.get(key), elements.getJSONObject(key));
					
					if(shapeAttrArray!=null){
						for(int i=0;i<shapeAttrArray.size();i++){
							JSONObject object1=shapeAttrArray.getJSONObject(i);
							if(object1.getString("id").equals(key)){
								object1.put("id", newShapeIds.get(key));
								JSONObject dataAttrs=object1.getJSONObject("dataAttributes");
								if(flag){
									dataAttrs.put("linksArray", new JSONArray());
								}
								dataAttrs.put("attributesJsonArray", newAttributeJsonArray);
							}
						}
					}
				}
				logObject.put("shapeNum", index);
				logObject.put("shapeAttrNum", shapeAttrIndex);
				sbLog.append("\r\n形状属性有："+Joiner.on("，").join(shapeNames));

				sbLog.append("\r\n形状属性共有："+shapeAttrIndex+"个\r\n");
				//存进shape内
				definition.put("elements", newElements);

				//存进shape内
				plFile.writeUTF8(JSON.toJSONString(definition));
				//存进shape-json内
				if(shapeAttrArray!=null){
					plFileJson.writeUTF8(JSON.toJSONString(shapeAttrArray));
				}
				
				UtilFile repositoryUpFileSourceDir=new UtilFile(path+File.separator+"upfile");
				if(repositoryUpFileSourceDir.isDirectory() && repositoryUpFileSourceDir.exists()){
					//BPM中文件上传的地址
					DCPluginProfile fileDcProfile = DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
					/** 附件保存  */
					UtilFile plUpFileSourceDir=new UtilFile(repositoryUpFileSourceDir.getPath() + File.separator + "repositoryFile");
					if(plUpFileSourceDir.isDirectory() && plUpFileSourceDir.exists()){
						String[] fileList1=plUpFileSourceDir.list();
						if(fileList1.length>0){
							DCContext fileDc = new DCContext(super.getContext(),fileDcProfile,"_bpm.coe","file",newId);
							UtilFile upfileDir=new UtilFile(fileDc.getPath());
							if(!upfileDir.exists()){
								upfileDir.mkdirs();
							}
							if(upfileDir.exists() && upfileDir.isDirectory()){
								try {
									UtilFile.copyDir(plUpFileSourceDir, upfileDir);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					/** END 保存 */
					
					/** 形状附件保存  */
					UtilFile shapeUpFileSourceDir=new UtilFile(repositoryUpFileSourceDir.getPath() + File.separator + "shapeFile");
					if(shapeUpFileSourceDir.isDirectory() && shapeUpFileSourceDir.exists()){
						String[] fileList1=shapeUpFileSourceDir.list();
						if(fileList1.length>0){
							for(int i=0;i<fileList1.length;i++){
								String tmpFileDirName=fileList1[i];
								UtilFile shapeUpFileDir=new UtilFile(shapeUpFileSourceDir.getPath() + File.separator + tmpFileDirName);
								DCContext fileDc = new DCContext(super.getContext(),fileDcProfile,"_bpm.coe",newId,newShapeIds.get(tmpFileDirName));
								UtilFile upfileDir=new UtilFile(fileDc.getPath());
								if(!upfileDir.exists()){
									upfileDir.mkdirs();
								}
								if(upfileDir.exists() && upfileDir.isDirectory()){
									try {
										UtilFile.copyDir(shapeUpFileDir, upfileDir);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					/** END 形状附件保存 */
				}
				
				//判断与过程库的关系是否在该空间存在，存在才加入关系表内
				handleShapeRelationList(wsId,methodId,shapeRelationList,newShapeIds,listExp);
				
				//排序异常信息
				handleExpMessageSort(listExp);
				logObject.put("listExp", listExp);
				sbLog.append("\r\n异常处理：\r\n");
				handleExpMessageShowLog(listExp,sbLog);
				
				//附件处理
				handleUpFileList(upfileList,newShapeIds,sbLog);
				//属性处理
				handleRepositoryPropertyList(wsId,methodId,repositoryPropertyList,sbLog,logObject);
				
				
				//入库
				PALRepository repositoryDao=new PALRepository();
				DesignerShapeRelationDao relationDao=new DesignerShapeRelationDao();
				UpFileDao upfileDao=new UpFileDao();
				PALRepositoryPropertyDao repositoryPropertyDao=new PALRepositoryPropertyDao();
				PALRepositorySpecialPropertyDao specialPropertyDao=new PALRepositorySpecialPropertyDao();
				if(repository!=null){
					repositoryDao.insert(repository);
					CoeDesignerUtil.setFilePath(repository);
				}
				if(shapeRelationList!=null && shapeRelationList.size()>0){
					relationDao.barchInsert(shapeRelationList);
				}
				if(upfileList!=null && upfileList.size()>0){
					upfileDao.batchInsert(upfileList);
				}
				if(repositoryPropertyList!=null && repositoryPropertyList.size()>0){
					repositoryPropertyDao.batchInsert(repositoryPropertyList);
				}
				if(specialPropertyList!=null && specialPropertyList.size()>0){
					specialPropertyDao.batchInsert(specialPropertyList);
				}
				
				//缓存更新
				PALRepositoryCache.getCache().reload();
				PALRepositoryPropertyCache.getCache().reload();
				DesignerShapeRelationCache.getCache().reload();
				PALDesignerFileCache.getCache().reload();
				
				if(StringUtils.isNotEmpty(teamId)) {
					//生成对应权限
					PALRepositoryModelImpl newModel=(PALRepositoryModelImpl) PALRepositoryCache.getCache().get(newId);
					saveTeamPermByPALModel(newModel, parentId, teamId,wsId,true);
				}
				
				try {
					//日志存储到文件夹内
					FileOutputStream logOut=new FileOutputStream(path+"/importLog.txt");
					logOut.write(sbLog.toString().getBytes("UTF-8"));
					logOut.flush();
					logOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				ResponseObject ro=ResponseObject.newOkResponse();
				ro.put("data", JSON.toJSONString(logObject));
				return ro.toString();
			}
			return ResponseObject.newErrResponse("请上传正确的流程文件").toString();
		}
	}

	private boolean isPathInsideDir(String baseDir, String targetPath){
		try {
			String base=new File(baseDir).getCanonicalPath();
			String target=new File(targetPath).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

    /**
     * Moves every message containing "文件属性" to the end of the list and keeps the relative order
     * inside both groups. Each element must be a String, or the cast fails.
     */
    private void handleExpMessageSort(JSONArray listExp){
        //排序文件属性问题
        JSONArray tmpFileAttrMess= new JSONArray();
        Iterator<Object> it = listExp.iterator();
        while (it.hasNext()){
            String tmp = (String)it.next();
            if(tmp.contains("文件属性")){
                tmpFileAttrMess.add(tmp);
                // Removing through the iterator avoids a ConcurrentModificationException while
                // scanning the list.
                it.remove();
            }
        }
        listExp.addAll(tmpFileAttrMess);
    }

    private void handleExpMessageShowLog(JSONArray listExp,StringBuilder sbLog){
        //把问题汇总添加到日志中
        for (Object exp : listExp){
            sbLog.append(exp+"\r\n");
        }
    }

    /**
     * Builds a slash-separated path such as "流程/A/B" by walking parent ids up the repository
     * cache. Names are collected leaf first, and the root label is added last before the list is
     * reversed.
     */
    private String getImportLoc(String parentId,int level,List<String> locList){
        // Levels 0 and 1 end the recursion because parentId is then one of the fixed root keys
        // rather than a repository id. An unrecognised key gives an empty root label.
        if(level == 0 || level == 1){
            String root =parentId.equals("process") ? "流程":
                    parentId.equals("org") ? "组织":
                    parentId.equals("control") ? "控制":
                    parentId.equals("itsystem") ? "IT系统":
                    parentId.equals("data") ? "数据":"";
            if(level == 0){
                return root;
            }else{
                locList.add(root);
                // Reverses the caller's list in place, so the list passed in is changed as a side
                // effect.
                Collections.reverse(locList);
                return Joiner.on("/").join(locList);
            }
        }else{
            // Assumes every ancestor id is present in the cache. A missing entry makes model null
            // and the next line throws.
            PALRepositoryModel model = PALRepositoryCache.getCache().get(parentId);
            locList.add(model.getName());
            return getImportLoc(model.getParentId(),model.getLevel(),locList);
        }
    }

    private Map<String, List<PALMethodAttributeModel>> getLatestAttrData(String wsId,String methodId){
        //得到最新的属性数据
        PALMethodModel methodModel = PALMethodCache.getPALMethodModelById(methodId);
        List<PALMethodAttributeModel> attributes = methodModel.getAttributes();
        JSONObject attrJson = methodModel.getAttrJson();
        CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
        Map<String, List<PALMethodAttributeModel>> handelShapeAttrAndFileAttr = manager.handelShapeAttrAndFileAttr(wsId, attributes, attrJson);
        return  handelShapeAttrAndFileAttr;
    }

    /**
     * Drops relations whose target is not in the cache or belongs to another workspace, and
     * records one message for each dropped relation in listExp. Relations that remain and have an
     * "obj" shape id are remapped through newShapeIds.
     */
    private void handleShapeRelationList(String wsId,String methodId,List<DesignerShapeRelationModel> shapeRelationList,
                                         Map<String,String> newShapeIds,JSONArray listExp){
        //处理shapeRelationList中的数据
        //判断关系是否在工作空间中存在，如不在，则过滤掉此关系
        //如果存在，就把包含obj的shapeId根据newShapeIds重新设置新的shapeId

        Map<String,String> tmpFileMap = Maps.newHashMap();
        Map<String,String> tmpShapeMap = Maps.newHashMap();

        Map<String, List<PALMethodAttributeModel>> attrMap = getLatestAttrData(wsId, methodId);
        List<PALMethodAttributeModel> fileList = attrMap.get("fileAttributes");
        List<PALMethodAttributeModel> shapeList = attrMap.get("shapeAttributes");
        // Only attributes of type "relation" are indexed, so the messages below can show each
        // attribute's title by its key.
        fileList.forEach(file -> {
            if(file.getType().equals("relation")){
                tmpFileMap.put(file.getKey(),file.getNewTitle());
            }
        });
        shapeList.forEach(shape -> {
            if(shape.getType().equals("relation")){
                tmpShapeMap.put(shape.getKey(),shape.getNewTitle());
            }
        });

        if(shapeRelationList != null && shapeRelationList.size() > 0) {
            Iterator<DesignerShapeRelationModel> iterator = shapeRelationList.iterator();
            while (iterator.hasNext()) {
                DesignerShapeRelationModel model = iterator.next();
                String judge="";
                // Process-order attributes point at a shape id; every other relation points at a
                // file id.
                if(model.getAttrId().equals("lead_process") ||
                        model.getAttrId().equals("rear_process")){
                    judge = model.getRelationShapeId();
                }else{
                    judge = model.getRelationFileId();
                }
                PALRepositoryModel tmpModel = PALRepositoryCache.getCache().get(judge);
                if (tmpModel == null) {
                    iterator.remove();
                    //加属性显示错误
                    handleRelationAttrExp(model,tmpFileMap,tmpShapeMap,listExp);
                    continue;
                }
                if (wsId.equals(tmpModel.getWsId())) {
                    String oldShapeId = model.getShapeId();
                    if (oldShapeId != null && oldShapeId.contains("obj")) {
                        // If the old id has no entry in newShapeIds, the shape id becomes null.
                        model.setShapeId(newShapeIds.get(oldShapeId));
                    }
                } else {
                    iterator.remove();
                    //加属性显示错误
                    handleRelationAttrExp(model,tmpFileMap,tmpShapeMap,listExp);
                    continue;
                }
            }
        }
    }

    private void handleRelationAttrExp(DesignerShapeRelationModel model,Map<String,String> tmpFileMap,Map<String,String> tmpShapeMap,
                                       JSONArray listExp){
        // An empty shape id marks a file-level relation, and any other value marks a shape-level
        // one. A null shape id throws here.
        if (model.getShapeId().equals("")) {
            String tmp = tmpFileMap.get(model.getAttrId());
            // plRD and plRP get fixed titles whether or not the method defines them.
            if(model.getAttrId().equals("plRD")){
                tmp = "责任部门";
            }
            if(model.getAttrId().equals("plRP")){
                tmp = "责任人";
            }
            // A known attribute whose relation text is empty produces no message. An unknown
            // attribute always produces one.
            if(StringUtils.isNotEmpty(tmp)){
                if(StringUtils.isNotEmpty(model.getRelationShapeText())){
                    listExp.add("原文件属性【" + tmp + "】关联“"+model.getRelationShapeText()+"”，断开关联");
                }
            }else {
                listExp.add("原文件属性【" + model.getAttrId() + "】不存在，关联“"+model.getRelationShapeText()+"”，断开关联");
            }
        } else {
            String tmp = tmpShapeMap.get(model.getAttrId());
            if(StringUtils.isNotEmpty(tmp)){
                listExp.add("原【"+model.getShapeText()+"】形状属性【" + tmp + "】关联“"+model.getRelationShapeText()+"”，断开关联");
            }else {
                listExp.add("原【"+model.getShapeText()+"】形状属性【" + model.getAttrId() + "】不存在，关联“"+model.getRelationShapeText()+"”，断开关联");
            }
        }
    }

    /**
     * Remaps attachment shape ids the same way as the relation shape ids, so both stay linked to
     * the same new shapes. Every file name is logged, even when its shape id is not remapped.
     */
    private void handleUpFileList(List<UpfileModel> upFileList,Map<String,String> newShapeIds,StringBuilder sbLog){
        sbLog.append("\r\n导入的附件有：");
        if(upFileList != null && upFileList.size() > 0){
            upFileList.forEach(upFileModel -> {
                String oldShapeId = upFileModel.getShape_uuid();
                sbLog.append(upFileModel.getFileName()+"；");
                if (oldShapeId != null && oldShapeId.contains("obj")) {
                    upFileModel.setShape_uuid(newShapeIds.get(oldShapeId));
                }
            });
        }
    }

    /**
     * Keeps only properties whose id has a title in the current method. Relation-valued properties
     * survive only if their first target is cached in the same workspace, and those get fileId
     * rewritten to their plId. Writes the surviving count to logObject as "fileAttrNum", which is
     * 0 for a null or empty list.
     */
    private void handleRepositoryPropertyList(String wsId,String methodId,List<PALRepositoryPropertyModel> repositoryPropertyList,
                                              StringBuilder sbLog,JSONObject logObject){
        //处理文件属性关联关系,还要处理关联关系不存在问题
        sbLog.append("\r\n文件属性有：");
        int index = 0;
        if(repositoryPropertyList != null && repositoryPropertyList.size() > 0) {

            Map<String,String> tmpFileMap = Maps.newHashMap();
            Map<String, List<PALMethodAttributeModel>> attrMap = getLatestAttrData(wsId, methodId);
            List<PALMethodAttributeModel> fileList = attrMap.get("fileAttributes");
            fileList.forEach(file -> {
                tmpFileMap.put(file.getKey(),file.getNewTitle());
            });

            Iterator<PALRepositoryPropertyModel> iterator = repositoryPropertyList.iterator();
            while (iterator.hasNext()) {
                PALRepositoryPropertyModel property = iterator.next();
                //处理关联问题
                String propertyValue = property.getPropertyValue();
                //去掉当前方法中没有标题的属性
                if(StringUtils.isEmpty(tmpFileMap.get(property.getPropertyId()))){
                    iterator.remove();
                    continue;
                }
                // Only values that mention "relationShapeId" are parsed as JSON, and everything
                // else is kept untouched.
                if (StringUtils.isNotEmpty(propertyValue) && propertyValue.contains("relationShapeId")) {
                    JSONObject object = JSON.parseObject(propertyValue);
                    String judge="";
                    if(object.getString("attrId").equals("lead_process") ||
                            object.getString("attrId").equals("rear_process")){
                        judge = object.getString("relationShapeId");
                    }else{
                        judge = object.getString("relationFileId");
                    }
                    // Only the first comma-separated id decides whether the property is kept.
                    // split always returns at least one element, so the length check is always
                    // true.
                    String[] relationIds = judge.split(",");
                    if (relationIds.length > 0){
                        PALRepositoryModel model = PALRepositoryCache.getCache().get(relationIds[0]);
                        if (model == null) {
                            iterator.remove();
                            continue;
                        }
                        if (wsId.equals(model.getWsId())) {
                            // Points the relation at the file being imported so the stored JSON
                            // refers to its new owner.
                            object.put("fileId", property.getPlId());
                            property.setPropertyValue(JSON.toJSONString(object));
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }

            repositoryPropertyList.forEach(p->sbLog.append(p.getPropertyName()+"；"));
            index = repositoryPropertyList.size();
        }
        logObject.put("fileAttrNum",index);
        sbLog.append("\r\n文件属性共有："+index+"个");
    }

    private JSONArray correlate2JSONArray(List<CoeProcessLevelCorrelateModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size()>0){
            for(CoeProcessLevelCorrelateModel model : list){
                JSONObject object = new JSONObject();
                object.put("wsId",model.getWsId());
                object.put("plId",model.getPlId());
                object.put("plAwsVersionid",model.getPlAwsVersionid());
                object.put("plAwsId",model.getPlAwsId());
                object.put("plVersionId",model.getPlVersionId());
                object.put("correlateType",model.getCorrelateType());
                object.put("isCorrelate",model.isCorrelate());
                array.add(object);
            }
        }
        return array;
    }

    private JSONArray specialProperty2JSONArray(List<PALRepositorySpecialPropertyModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size()>0){
            for(PALRepositorySpecialPropertyModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("wsId",model.getWsId());
                object.put("plId",model.getPlId());
                object.put("type",model.getType());
                object.put("valueText",model.getValueText());
                array.add(object);
            }
        }
        return array;
    }

    public String getCoePalPlVersionCompare(String firstId,String secondId){
        //得到流程分级版本比较信息
        PALRepositoryModel firstModel = PALRepositoryCache.getCache().get(firstId);
        PALRepositoryModel secondModel = PALRepositoryCache.getCache().get(secondId);

        // The arguments are passed in reverse order, second model then first.
        JSONObject object = CoeProcessLevelUtil.getPlRepositoryCompareMessage(secondModel,firstModel);

        return JSON.toJSONString(object);
    }

    /**
     * Maps a cell to text by its type; numeric cells come back in double form, so an integer 3
     * reads as "3.0". Blank, formula, error and unknown types all yield "".
     */
    private String getStringCellValue(HSSFCell cell) {
        String strCell = null;  
        switch (cell.getCellType()) {  
        case HSSFCell.CELL_TYPE_STRING:  
            strCell = cell.getStringCellValue();
            break;  
        case HSSFCell.CELL_TYPE_NUMERIC:  
            strCell = String.valueOf(cell.getNumericCellValue());
            break;  
        case HSSFCell.CELL_TYPE_BLANK:
            strCell = "";  
            break;  
        case HSSFCell.CELL_TYPE_BOOLEAN:  
            strCell = String.valueOf(cell.getBooleanCellValue());  
            break;  
        default:  
            strCell = "";  
            break;  
        }  
        if (UtilString.isEmpty(strCell)) {  
            return "";  
        }  
        return strCell;  
    } 
    
    public String getCoePalPlManage(String wsuuid) {
        Map<String, Object> map = new HashMap<>();
        map.put("sid", super.getContext().getSessionId());
        map.put("option", getCoeWorspaceHtml());
        map.put("wsuuid",wsuuid);
        CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsuuid);
        // Unlike the tree page, the workspace name here is looked up through I18nRes.
        map.put("wsName",model == null ?"" : I18nRes.findValue("_bpm.coe",model.getWsName()));

        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.manage.html", map);

    }
    
    public String getCoeProcessLevelTree(String wsId) {
        Map<String, Object> macroLibraries = new HashMap<>();
        macroLibraries.put("coePortal",CoEPortalSkins.getCoESkinsName(this.getContext()));
        macroLibraries.put("sid", super.getContext().getSessionId());
        macroLibraries.put("option", getCoeWorspaceHtml());
        macroLibraries.put("wsId",wsId);
        CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsId);
        macroLibraries.put("wsName",model == null ?"" : model.getWsName());
        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.level.portal.tree.htm",macroLibraries);
    }
    public String getCoeProcessLevelEmpowerHtml(String uuid) {
        Map<String, Object> macroLibraries = new HashMap<>();
        macroLibraries.put("coePortal",CoEPortalSkins.getCoESkinsName(this.getContext()));
        macroLibraries.put("sid", super.getContext().getSessionId());
        PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        macroLibraries.put("id", uuid);
        macroLibraries.put("wsID", model == null ? "" : model.getWsId());
        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.level.portal.empower.htm",macroLibraries);
    }

    /**
     * Returns "1" by default, or what getChildNodesAndUpdatPower returns, or "-1" on any
     * exception, as for a missing uuid.
     */
    public String saveCoeProcessLevelEmpower(String uuid,String plSecurityR,String plSecurityW,int iSappliedR,int iSappliedW) {
       String result="1";
       PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
       PALRepositoryModel model = coeProcessLevel.getInstance(uuid);

       try {
    	   ((PALRepositoryModelImpl) model).setPlSecurityR(plSecurityR);
    	   ((PALRepositoryModelImpl) model).setPlSecurityW(plSecurityW);
    	   //更新本流程
    	   coeProcessLevel.update(model);
    	   //更新其本身和所有子级权限
           result = coeProcessLevel.getChildNodesAndUpdatPower(model,iSappliedW,iSappliedR);
	} catch (Exception e) {
		result="-1";
		e.printStackTrace();
	}
       return result;
    }

    public String createOrUpdateCoeProcessLevel(String wsid, String pid, String id, String type, String editable) {
        PALRepositoryModel parentPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(pid);
        List<PALMethodModel> methodModels = null;
        if(parentPlModel == null) {
            methodModels = PALMethodCache.getPALMethodModelListByMethod(pid);
        } else {
            methodModels = PALMethodCache.getPALMethodModelListByMethod(parentPlModel.getMethodCategory());
        }

        String wsID = wsid;
        String plNo = "";
        String plName = "";
        int plLevel = 0;
        if(parentPlModel != null) {
            plLevel = parentPlModel.getLevel();
        }
        String plParentId = pid;
        int plOrderIndex = 0;
        String plDesc = "";
        int plIsBottomLevel = 0;
        String plRd = "";
        String plRdFileId = "";
        String plRdShapeId = "";
        String plRp = "";
        String plRpFileId = "";
        String plRpShapeId = "";
        String plM = "";
        int plExecType = 0;
        String plSystemName = "";
        String plAwsPid = "";
        String plDiagramUrl = "";
        String plColor = "";
        String plSecurityW = "";
        String plSecurityR = "";
        String plSecurityRName = "";
        String plSecurityWName = "";
        String plDutyDept = "";
        String plDutyPerson = "";
        String plOutput = "";
        String plInput = "";
        StringBuffer methodIdsb = new StringBuffer();
        String methodId = "";


        Map<String,Object> macroLibraries = new HashMap<String,Object>();
        macroLibraries.put("showStyleCss", "");
        macroLibraries.put("defaultAttrSort", "");

        List<AppContext> listApps = AppsAPIManager.getInstance().getInstalledApps();
        int size = listApps.size();
        Map<String, String> map1 = new HashMap<String,String>();
        for(int i=0;i<size;i++) {
            map1.put(listApps.get(i).getId(), listApps.get(i).getRuntimeState());
        }
        if(id.equals("") || id.equals("0")) {
            macroLibraries.put("showStyle", "style=\"display: none;\"");
            int size1 = methodModels.size();
            for(int i=0;i<size1;i++) {
                PALMethodModel palMethodModel = methodModels.get(i);
                String appId = palMethodModel.getId();
                if(map1.containsKey("com.evvalio.apps.coe.method."+appId)) {
                    String methodId1 = map1.get("com.evvalio.apps.coe.method."+appId);
                    if(methodId1.equals("STOPPED")||methodId1.equals("FAILED")||methodId1.equals("READY")
                            ||methodId1.equals("STARTING")||methodId1.equals("STOPPING")||methodId1.equals("UNINSTALLED")
                            ||methodId1.equals("UNINSTALLING")||methodId1.equals("FAILED")) {
                        continue;
                    }
                }
                methodIdsb.append("<option value='"+palMethodModel.getId()+"'>"+I18nRes.findValue("_bpm.coe", palMethodModel.getId())+"</option>");
            }
        } else {
            macroLibraries.put("showStyle", "");
            PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
            if("default".equals(plModel.getMethodId())){
                macroLibraries.put("showStyleCss", "Y");
            }
            plNo = plModel.getNo();
            plName = plModel.getName();
            plLevel = plModel.getLevel();
            plOrderIndex = plModel.getOrderIndex();
            plDesc = plModel.getDesc();
            plIsBottomLevel = plModel.isBottomLevel();
            plDutyDept = plModel.getDutyDept();
            plDutyPerson = plModel.getDutyUser();

            Iterator<DesignerShapeRelationModel> plRDs = DesignerShapeRelationCache.getByAttrId(id,"","plRD");
            if(plRDs.hasNext()) {
                DesignerShapeRelationModel relationModel = plRDs.next();
                plRd = relationModel.getRelationShapeText();
                plRdFileId = relationModel.getRelationFileId();
                plRdShapeId = relationModel.getRelationShapeId();
            }
            Iterator<DesignerShapeRelationModel> plRPs = DesignerShapeRelationCache.getByAttrId(id,"","plRP");
            if(plRPs.hasNext()) {
                DesignerShapeRelationModel relationModel = plRPs.next();
                plRp = relationModel.getRelationShapeText();
                plRpFileId = relationModel.getRelationFileId();
                plRpShapeId = relationModel.getRelationShapeId();
            }

            plM = plModel.getMilestone();
            plExecType = plModel.getExecType();
            plSystemName = plModel.getSystemName();
            plAwsPid = plModel.getAWSProcessId();
            plDiagramUrl = plModel.getDiagramUrl();
            plColor = plModel.getColor();
			plSecurityW = plModel.getPlSecurityW();
			plSecurityR = plModel.getPlSecurityR();
			
			plOutput = plModel.getOutput();
            if(plModel.getOutput()==null ||"null".equals(plModel.getOutput())||"\"null\"".equals(plModel.getOutput())){
                plOutput = "";
            }
            plInput = plModel.getInput();
            if(plModel.getInput()==null ||"null".equals(plModel.getInput())||"\"null\"".equals(plModel.getInput())){
                plInput = "";
            }
            methodId = plModel.getMethodId();

            int methodSize = methodModels.size();

            for(int i=0;i<methodSize;i++) {

                PALMethodModel palMethodModel = methodModels.get(i);
                String appId = palMethodModel.getId();
                if(map1.containsKey("com.evvalio.apps.coe.method."+appId)) {
                    String methodId1 = map1.get("com.evvalio.apps.coe.method."+appId);
                    if(methodId1.equals("STOPPED")||methodId1.equals("FAILED")||methodId1.equals("READY")
                            ||methodId1.equals("STARTING")||methodId1.equals("STOPPING")||methodId1.equals("UNINSTALLED")
                            ||methodId1.equals("UNINSTALLING")||methodId1.equals("FAILED")) {
                        continue;
                    }
                }
                if(palMethodModel.getId().equals(plModel.getMethodId())) {
                    methodIdsb.append("<option selected=\"selected\" value='"+palMethodModel.getId()+"'>"+I18nRes.findValue("_bpm.coe", palMethodModel.getId())+"</option>");
                } else {
                    methodIdsb.append("<option value='"+palMethodModel.getId()+"'>"+I18nRes.findValue("_bpm.coe", palMethodModel.getId())+"</option>");
                }
            }
			if(plModel.isPublish()||plModel.isStop()||plModel.isApproval()) {
                editable ="0";
            }
        }
        macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(super.getContext()));
        macroLibraries.put("sid", super.getContext().getSessionId());
        macroLibraries.put("id", escapeHtml(id));

        Map<String, Object> map = getMoreAttrContent(super.getContext().getSessionId(), id,macroLibraries);
        if(map.get("content")==null && map.get("attrIds")==null) {
            map.put("content", "");
            macroLibraries.put("attrIds", "");
        } else {
            String s = (String) map.get("attrIds");
            macroLibraries.put("attrIds",s);
        }
        macroLibraries.put("moreAttrContent", map.get("content"));
        macroLibraries.put("moreAttrRefs", map.get("refs") == null ? new JSONObject() : map.get("refs"));
        JSONArray specialAttr = getMoreSpecialAttr(super.getContext().getSessionId(),id);
        macroLibraries.put("specialAttr", specialAttr);

        JSONArray specialAttrContent = getMoreSpecialAttrContent(wsid,id);
        if(specialAttrContent!=null&&specialAttrContent.size()>0) {
            macroLibraries.put("specialAttrContent", specialAttrContent.toString());
        } else {
            macroLibraries.put("specialAttrContent", new JSONArray());
        }


        macroLibraries.put("wsID", escapeHtml(wsID));
        macroLibraries.put("plNo", plNo);
        macroLibraries.put("plName", plName);
        macroLibraries.put("plLevel", plLevel);
        macroLibraries.put("plParentId", escapeHtml(plParentId));
        macroLibraries.put("plOrderIndex", plOrderIndex);
        macroLibraries.put("plDesc", plDesc);
        macroLibraries.put("plIsBottomLevel", plIsBottomLevel);
        macroLibraries.put("plRd", plRd);
        macroLibraries.put("plRdFileId", plRdFileId);
        macroLibraries.put("plRdShapeId", plRdShapeId);
        macroLibraries.put("plRp", plRp);
        macroLibraries.put("plRpFileId", plRpFileId);
        macroLibraries.put("plRpShapeId", plRpShapeId);
        macroLibraries.put("plM", plM);
        macroLibraries.put("plExecType", plExecType);
        macroLibraries.put("plSystemName",getSystemNameOption(plSystemName));
        macroLibraries.put("plAwsPid", plAwsPid);

        ProcessDefinition wfModel =(ProcessDefinition) (Object) ProcessDefCache.getInstance().getModel(plAwsPid);
        macroLibraries.put("plAwsName", wfModel==null?"":wfModel.getName());
        macroLibraries.put("plSecurityRName", plSecurityRName);
        macroLibraries.put("plSecurityWName", plSecurityWName);
        macroLibraries.put("plDiagramUrl", plDiagramUrl);
        macroLibraries.put("plColor", plColor);
        macroLibraries.put("type", escapeHtml(type));
        macroLibraries.put("plSecurityW", plSecurityW);
        macroLibraries.put("plSecurityR", plSecurityR);
        macroLibraries.put("miselectoption", methodIdsb.toString());
        macroLibraries.put("plInput", plInput);
        macroLibraries.put("plOutput", plOutput);
        cssShowAndHidden(macroLibraries,methodId);
        macroLibraries.put("methodIdValue",methodId);
        macroLibraries.put("editable", editable!=null && !"".equals(editable)?escapeHtml(editable):"1");
        macroLibraries.put("plDutyDept",plDutyDept==null?"":plDutyDept);
        String plDutyDeptName = plDutyDept;
        if(!UtilString.isEmpty(plDutyDept) && SDK.getORGAPI().getDepartmentById(plDutyDept)!=null) {
            plDutyDeptName = SDK.getORGAPI().getDepartmentById(plDutyDept).getName();
        }
        macroLibraries.put("plDutyDeptName",UtilString.isEmpty(plDutyDeptName)?"":plDutyDeptName);
        macroLibraries.put("plDutyPerson",plDutyPerson==null?"":plDutyPerson);
        macroLibraries.put("plDutyPersonName",UtilString.isEmpty(plDutyPerson)?"":SDK.getORGAPI().getUserAliasNames(plDutyPerson));

        CoeUserModel userModel = (CoeUserModel) CoeUserDaoFactory.createUser().getInstanceByUserId(_uc.getUID());

        boolean isAdmin = userModel != null && userModel.getIsAdmin() == 1 ;

        String moreAttrRight = SDK.getAppAPI().getProperty("_bpm.coe","MOREATTR_RIGHT");
        if("0".equals(moreAttrRight)) {
            if(isAdmin) {
                macroLibraries.put("moreAttrRight",true);
            } else {
                macroLibraries.put("moreAttrRight",false);
            }
        } else {
            macroLibraries.put("moreAttrRight",true);
        }
        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.level.create.htm", macroLibraries);
    }

    protected void cssShowAndHidden(Map<String,Object> macroLibraries,String methodId) {
        String relationType = SDK.getAppAPI().getProperty("_bpm.coe","RELATION_TYPE");
        macroLibraries.put("numberstye", "none");
        macroLibraries.put("methodIdTrstye", "none");
        macroLibraries.put("plDescTDstye", "none");
        macroLibraries.put("plInputstye", "none");
        macroLibraries.put("plOutputstye", "none");
        macroLibraries.put("plIsBottomLevelstye", "none");
        macroLibraries.put("departmentstye","none");
        macroLibraries.put("departmentPersonstye","none");
        macroLibraries.put("dutyDeptstye","none");
        macroLibraries.put("dutyPersonstye","none");
        macroLibraries.put("milestonestye", "none");
        macroLibraries.put("executiveModestye", "none");
        macroLibraries.put("colortrstye", "none");
        macroLibraries.put("colortrstye", "none");
        macroLibraries.put("tbody1","");
        macroLibraries.put("tbody2","");
        macroLibraries.put("showStyle","");
        if(methodId.contains("process")) {
            if("org".equals(relationType)) {
                macroLibraries.put("dutyDeptstye", "table-row");
                macroLibraries.put("dutyPersonstye", "table-row");
            } else if ("address".equals(relationType)) {
                macroLibraries.put("departmentstye","table-row");
                macroLibraries.put("departmentPersonstye","table-row");
            }
        }
        if("process.evc".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "table-row");
            macroLibraries.put("plOutputstye", "table-row");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("milestonestye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
        } else if("process.bpmn2".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "table-row");
            macroLibraries.put("plOutputstye", "table-row");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("milestonestye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("tbody2", "");
        } else if("process.flowchart".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "table-row");
            macroLibraries.put("plOutputstye", "table-row");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("milestonestye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
        } else if("process.epc".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "table-row");
            macroLibraries.put("plOutputstye", "table-row");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("milestonestye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
        } else if("org.normal".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("product.normal".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("data.form".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("itsystem.normal".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("control.policy".equals(methodId)) {
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("control.risk".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("default".equals(methodId)){
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "none");
            macroLibraries.put("plOutputstye", "none");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            if("org".equals(relationType)) {
                macroLibraries.put("dutyDeptstye", "table-row");
                macroLibraries.put("dutyPersonstye", "table-row");
            } else if ("address".equals(relationType)) {
                macroLibraries.put("departmentstye","table-row");
                macroLibraries.put("departmentPersonstye","table-row");
            }
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("tbody2","style=\"display:none\"");
            macroLibraries.put("showStyle","style=\"display:none\"");
        }
    }

    public List<String> getMoreAttr(String uuid) {
        if("0".equals(uuid)) {
            return null;
        }
        if(uuid==null || "".equals(uuid)) {
            return null;
        }

        PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
        if(palMethodModel == null) {
            return null;
        }
        List<PALMethodAttributeGroupModel> group = palMethodModel.getGroup();

        List<String> parentList = new ArrayList<String>();
        if(group!=null) {
            for(PALMethodAttributeGroupModel groupModel : group) {
                parentList.add(groupModel.getName());
            }
        }

        List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
        List<String> result = new ArrayList<String>();
        if(attributes!=null) {
            for(int i=0;i<parentList.size();i++) {
                String parent = parentList.get(i);
                result.add(parent);
                for(PALMethodAttributeModel AttributeModel : attributes) {
                    if(parentList.get(i).equals(AttributeModel.getGroupPath())) {
                        if(AttributeModel.getIsValid()) {
                            result.add(AttributeModel.getKey());
                        }
                    }
                }
            }
        }
        return result;
    }

    protected JSONArray getMoreSpecialAttrContent(String wsId,String uuid) {
        PALRepositorySpecialPropertyDao dao = new PALRepositorySpecialPropertyDao();
        List<PALRepositorySpecialPropertyModel> list = dao.getSpecialPropertysByPlid(wsId, uuid);
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0) {
            for(PALRepositorySpecialPropertyModel model : list) {
                JSONObject object  = new JSONObject();
                object.put("id", model.getId());
                object.put("wsId", model.getWsId());
                object.put("plId", model.getPlId());
                object.put("type", model.getType());
                object.put("valueText", model.getValueText());
                array.add(object);
            }
            return array;
        }
        return null;
    }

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

	/** 获取根节点的JSON
	 */
	private String getRootJson(String wsuuid) {
		List<String> methodList = PALMethodCache.getPALMethodList();
		JSONArray jsonArray = new JSONArray();
		PALMethodJsonModel processpmjm=new PALMethodJsonModel();
		processpmjm.setId("process");
		processpmjm.setName(I18nRes.findValue("_bpm.coe","process"));
		processpmjm.setOpen(true);
		processpmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=process&type=0&wsid="+wsuuid);
		processpmjm.setIcon("../apps/_bpm.coe/img/method/"+processpmjm.getId()+".png");
		processpmjm.setMenu(false);
		jsonArray.add(processpmjm);
		putAllNodeJson(processpmjm.getId(),wsuuid,jsonArray);
		PALMethodJsonModel orgpmjm=new PALMethodJsonModel();
		orgpmjm.setId("org");
		orgpmjm.setName(I18nRes.findValue("_bpm.coe","org"));
		orgpmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=org&type=0&wsid="+wsuuid);
		orgpmjm.setIcon("../apps/_bpm.coe/img/method/"+orgpmjm.getId()+".png");
		orgpmjm.setMenu(false);
		jsonArray.add(orgpmjm);
		PALMethodJsonModel productpmjm=new PALMethodJsonModel();
		productpmjm.setId("product");
		productpmjm.setName(I18nRes.findValue("_bpm.coe","product"));
		productpmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=product&type=0&wsid="+wsuuid);
		productpmjm.setIcon("../apps/_bpm.coe/img/method/"+productpmjm.getId()+".png");
		productpmjm.setMenu(false);
		jsonArray.add(productpmjm);
		PALMethodJsonModel datapmjm=new PALMethodJsonModel();
		datapmjm.setId("data");
		datapmjm.setName(I18nRes.findValue("_bpm.coe","data"));
		datapmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=data&type=0&wsid="+wsuuid);
		datapmjm.setIcon("../apps/_bpm.coe/img/method/"+datapmjm.getId()+".png");
		datapmjm.setMenu(false);
		jsonArray.add(datapmjm);
		PALMethodJsonModel itsystempmjm=new PALMethodJsonModel();
		itsystempmjm.setId("itsystem");
		itsystempmjm.setName(I18nRes.findValue("_bpm.coe","itsystem"));
		itsystempmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=itsystem&type=0&wsid="+wsuuid);
		itsystempmjm.setIcon("../apps/_bpm.coe/img/method/"+itsystempmjm.getId()+".png");
		itsystempmjm.setMenu(false);
		jsonArray.add(itsystempmjm);
		PALMethodJsonModel controlpmjm=new PALMethodJsonModel();
		controlpmjm.setId("control");
		controlpmjm.setName(I18nRes.findValue("_bpm.coe","control"));
		controlpmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=control&type=0&wsid="+wsuuid);
		controlpmjm.setIcon("../apps/_bpm.coe/img/method/"+controlpmjm.getId()+".png");
		controlpmjm.setMenu(false);
		jsonArray.add(controlpmjm);
		
		int size=methodList.size();
		for (int i=0;i<size;i++) {
			String str=methodList.get(i);
			if(!str.equals("process") && !str.equals("org") && !str.equals("data")
					&& !str.equals("product") && !str.equals("control") && !str.equals("itsystem")){
				PALMethodJsonModel pmjm=new PALMethodJsonModel();
				pmjm.setId(str);
				pmjm.setName(I18nRes.findValue("_bpm.coe",str));
				pmjm.setIcon("../apps/"+((PALMethodModel) PALMethodCache.getPALMethodModelListByMethod(str).get(0)).getApp().getId()+"/img/method/"+pmjm.getId()+".png");
				pmjm.setMenu(false);
				jsonArray.add(pmjm);
			}
		}
		return jsonArray.toString();
	}
	
	/** 获取所有的过程节点
	 */
	public void putAllNodeJson(String pid,String wsId,JSONArray array) {
		List<PALRepositoryModel> cplList=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(pid,wsId);
		int size=cplList.size();
		for (int i=0;i<size;i++) {
			PALRepositoryModel coeProcessLevelModel=cplList.get(i);
			if(coeProcessLevelModel!=null&&("default".equals(coeProcessLevelModel.getMethodId())||PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId())!=null)){
				if(coeProcessLevelModel != null) {
					JSONObject json = getJSon(coeProcessLevelModel,i);
					array.add(json);
				}
			}
		}
	}
	
	/** 获取所选节点的两层JSON
	 */
	public String getTwoNodeJson(String pid,String wsId) {
		List<PALRepositoryModel> cplList=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(pid,wsId);
		JSONArray array = new JSONArray();
		try {
			int size=cplList.size();
			for (int i=0;i<size;i++) {
				PALRepositoryModelImpl coeProcessLevelModel=(PALRepositoryModelImpl) cplList.get(i);
				if(coeProcessLevelModel != null) {
					coeProcessLevelModel.setParentId(pid);
					boolean flag=false;
					if(("default".equals(coeProcessLevelModel.getMethodId())||PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId())!=null)
							&& coeProcessLevelModel != null) {
						List<PALRepositoryModel> cplList1=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(coeProcessLevelModel.getId(),wsId);
						int size1=cplList1.size();
						for (int j=0;j<size1;j++) {
							PALRepositoryModel coeProcessLevelModels1=cplList1.get(j);
							if(coeProcessLevelModels1!=null&&("default".equals(coeProcessLevelModels1.getMethodId())||PALMethodCache.getPALMethodModelById(coeProcessLevelModels1.getMethodId())!=null)
									&& coeProcessLevelModels1 != null) {
								flag = true;
								break;
							}
						}
						JSONObject json = getJSon(coeProcessLevelModel, i,flag);
						array.add(json);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 每个节点JSON的基本信息
	 */
	private JSONObject getJSon(PALRepositoryModel coeProcessLevelModel,int i) {
		JSONObject rootJson = new JSONObject();
		rootJson.put("id",coeProcessLevelModel.getId().trim());
		rootJson.put("pid",coeProcessLevelModel.getParentId().trim());
		rootJson.put("plNo", CoeProcessLevelUtil.getProcessLevelNoByUUId(coeProcessLevelModel.getId(),coeProcessLevelModel.getWsId()).trim());
		rootJson.put("name", I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), coeProcessLevelModel.getName()).trim());
		if("default".equals(coeProcessLevelModel.getMethodId())){
			rootJson.put("title", rootJson.get("name"));
		}else{
			rootJson.put("title", rootJson.get("name")+" "+VersionUtil.getVerStr(coeProcessLevelModel.getVersion()).trim());
		}
		rootJson.put("drop",false);
		rootJson.put("isSystemFile",coeProcessLevelModel.isSystemFile());
		rootJson.put("plMethodId",  coeProcessLevelModel.getMethodId().trim());
		if(!"default".equals(coeProcessLevelModel.getMethodId())){
			if(PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId())==null){
				rootJson.put("icon","../apps/_bpm.coe/img/method/default/16.png");
			}else{
				rootJson.put("icon","../apps/"+PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId()).getApp().getId()+"/img/method/"+coeProcessLevelModel.getMethodId()+"/16.png");				
			}
		}else{
			rootJson.put("icon","../apps/_bpm.coe/img/method/default/16.png");
		}
		rootJson.put("isParent",true);
		rootJson.put("plLevel",  coeProcessLevelModel.getLevel());
		rootJson.put("plOrdexIndex",  coeProcessLevelModel.getOrderIndex());
		rootJson.put("plDiagramUrl",  coeProcessLevelModel.getDiagramUrl());
		rootJson.put("isDrops",getIsDorpStatus(coeProcessLevelModel.getName()));
		rootJson.put("plSecurityR",  coeProcessLevelModel.getPlSecurityR());
		rootJson.put("plSecurityW",  coeProcessLevelModel.getPlSecurityW());
		rootJson.put("url", "./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid="+coeProcessLevelModel.getId()+"&type=1&wsid="+coeProcessLevelModel.getWsId());
		rootJson.put("versionId", coeProcessLevelModel.getVersionId());
		rootJson.put("open", false);
		rootJson.put("plCategory", coeProcessLevelModel.getMethodCategory());
		return rootJson;
	}
	
	/** 每个节点JSON的基本信息
	 */
	private JSONObject getJSon(PALRepositoryModel coeProcessLevelModel,int i,boolean flag) {
		JSONObject rootJson = new JSONObject();
		rootJson.put("id",  coeProcessLevelModel.getId().trim());
		rootJson.put("pid",  coeProcessLevelModel.getParentId().trim());
		rootJson.put("plNo", CoeProcessLevelUtil.getProcessLevelNoByUUId(coeProcessLevelModel.getId(),coeProcessLevelModel.getWsId()).trim());
		rootJson.put("name", I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), coeProcessLevelModel.getName()).trim());
		if("default".equals(coeProcessLevelModel.getMethodId())){
			rootJson.put("title", rootJson.get("name"));
		}else{
			rootJson.put("title", rootJson.get("name")+" "+VersionUtil.getVerStr(coeProcessLevelModel.getVersion()).trim());
		}
		rootJson.put("drop",false);
		rootJson.put("isSystemFile",coeProcessLevelModel.isSystemFile());
		rootJson.put("plMethodId",  coeProcessLevelModel.getMethodId().trim());
		if(!"default".equals(coeProcessLevelModel.getMethodId())){
			if(PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId())==null){
				rootJson.put("icon","../apps/_bpm.coe/img/method/default/16.png");
			}else{
				rootJson.put("icon","../apps/"+PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId()).getApp().getId()+"/img/method/"+coeProcessLevelModel.getMethodId()+"/16.png");				
			}
		}else{
			rootJson.put("icon","../apps/_bpm.coe/img/method/default/16.png");
		}
		rootJson.put("isParent",false);
		rootJson.put("open", true);
		if(flag){
			rootJson.put("isParent",true);
			rootJson.put("open", false);
		}
		rootJson.put("plLevel",  coeProcessLevelModel.getLevel());
		rootJson.put("plOrdexIndex",  coeProcessLevelModel.getOrderIndex());
		rootJson.put("plDiagramUrl",  coeProcessLevelModel.getDiagramUrl());
		rootJson.put("isDrops",getIsDorpStatus(coeProcessLevelModel.getName()));
		rootJson.put("plSecurityR",  coeProcessLevelModel.getPlSecurityR());
		rootJson.put("plSecurityW",  coeProcessLevelModel.getPlSecurityW());
		rootJson.put("url", "./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid="+coeProcessLevelModel.getId()+"&type=1&wsid="+coeProcessLevelModel.getWsId());
		rootJson.put("plCategory", coeProcessLevelModel.getMethodCategory());
		rootJson.put("versionId", coeProcessLevelModel.getVersionId());
		return rootJson;
	}
	
	/** 获取拖拽的状态
	 * @param plName
	 * @return
	 */
	public boolean getIsDorpStatus(String plName) {
		//以下几个节点不能拖拽
		if(!plName.equals("支持管理流程") && !plName.equals("核心经营流程") && !plName.equals("支持流程") && !plName.equals("运营流程") && !plName.equals("战略流程")){
			return true;
		}
		return false;
	}

	/** 保存流程架构信息
	 */	
	public String saveCoeProcessLevel(String uuid, String wsid, int plLevel,
	        String plParentId, int plOrderIndex, int plIsBottomLevel,
	        int plExecType,  String plNo, String plName, String plDesc,
	        String plRDId, String plRp, String plM, String plSystemName,
	        String plAwsPid,String plDiagramUrl,String plColor,String plSecurityW,String plSecurityR,String oldPlAwsPid,
	        String oldplSecurityR,String oldplSecurityW,String methodId,
	        String input,String output,String teamId,String plDutyDept,String plDutyPerson) {
		StringBuffer info = new StringBuffer();
		PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		PALRepositoryModelImpl model = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(uuid);
		PALRepositoryModel parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
		String uid = super.getContext().getUID();
		Timestamp nowTime = new Timestamp(System.currentTimeMillis());
		
		if(model == null){
			model = new PALRepositoryModelImpl();
			model.setCreateUser(uid);
			model.setCreateDate(nowTime);
			model.setParentId(parentModel==null?plParentId:parentModel.getVersionId());
		}
		String oldName = model.getName();
		model.setId(uuid);
		model.setWsId(wsid);
		model.setNo(plNo.replaceAll(" ", "").replaceAll(" ", ""));
		model.setName(plName.trim().replaceAll("\n", ""));
		model.setAWSProcessId(plAwsPid);
		model.setColor(plColor);
		model.setDesc(plDesc.trim());
		model.setDiagramUrl(plDiagramUrl);
		model.setExecType(plExecType);
		model.setBottomLevel(plIsBottomLevel);
		model.setLevel(plLevel);
		model.setMilestone(plM);
		JSONObject plRD = new JSONObject();
		if(plRDId != null && !plRDId.equals("")){
			plRD = JSONObject.parseObject(plRDId);
			model.setOwnerDept(plRD.containsKey("relationShapeId")?plRD.getString("relationShapeId"):"");
		}else{
			model.setOwnerDept("");
		}
		JSONObject plRP = new JSONObject();
		if(plRp != null && !plRp.equals("")){
			plRP = JSONObject.parseObject(plRp);
			model.setOwnerUser(plRP.containsKey("relationShapeId")?plRP.getString("relationShapeId"):"");
		}else{
			model.setOwnerUser("");
		}
		model.setOutput(output.replaceAll(" ", "").replaceAll(" ", ""));
		model.setInput(input.replaceAll(" ", "").replaceAll(" ", ""));
		String newR=getNewPlSecurityR(plSecurityW,plSecurityR);
		model.setPlSecurityR(newR);
		model.setPlSecurityW(plSecurityW);
		model.setModifyUser(uid);
		model.setModifyDate(nowTime);
		model.setDutyDept(plDutyDept);
		model.setDutyUser(plDutyPerson);
		if(plSystemName != null && !plSystemName.equals("")){
			model.setSystemName(plSystemName);
		}
		
		model.setMethodId(methodId);
		if(methodId.indexOf(".") > 0){
			model.setMethodCategory(methodId.substring(0, methodId.indexOf(".")));
		}else{
			model.setMethodCategory(methodId);
			if(parentModel!=null){
				model.setMethodCategory(parentModel.getMethodCategory());
			}
		}
		if("default".equals(methodId)){
			model.setMethodCategory("process");
		}
			
		try {
			if (uuid.equals("0")) {// 新建
				model.setVersion(1);
		        model.setUse(true);
		        int orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(model.getParentId(), model.getWsId());
		        model.setOrderIndex(orderIndex+1);
		        model.setHistoryMaxVersion("0");
				PALRepositoryModel cplm=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
				if(cplm!=null){
					model.setLevel(cplm.getLevel()+1);
					if (model.getPlSecurityW().equals("")) {
						model.setPlSecurityW(cplm.getPlSecurityW());
					}
					if (model.getPlSecurityR().equals("")) {
						model.setPlSecurityR(cplm.getPlSecurityR());
					}
				}else{
					model.setLevel(1);
				}
				try {
					coeProcessLevel.insert(model);
					CoeDesignerUtil.setFilePath(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				CoeProcessLevelNoCache.getInstance().reloadInBackground(wsid);
				PALRepositoryCache.getCache().put(model.getId(), model);
				if (teamId != null && !"".equals(teamId)) {
					saveTeamPermByPALModel(model, plParentId, teamId, wsid, false);
				}
			}else{
				coeProcessLevel.update(model);
				CoeProcessLevelNoCache.getInstance().reloadInBackground(wsid);
				PALRepositoryCache.getCache().put(model.getId(), model);
				if(!plName.equals(oldName))
				{
					//需要更新过程名称
					this.updateProcessName(model);
				}
			}
			
	        DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
	        relationDao.deleteByAttrId(model.getId(), "", "plRD");
	        if(plRD!=null && plRD.containsKey("relationFileId")){
	        	//保存关联关系
	        	DesignerShapeRelationModel relationModel = new DesignerShapeRelationModel();
	    		relationModel.setFileId(model.getId());
	    		relationModel.setShapeId("");
	    		relationModel.setShapeText("");
	    		relationModel.setAttrId("plRD");
	    		relationModel.setRelationFileId(plRD.getString("relationFileId"));
	    		relationModel.setRelationShapeId(plRD.getString("relationShapeId"));
	    		relationModel.setRelationShapeText(plRD.getString("relationShapeText"));
	    		relationDao.insert(relationModel);
	        }
	        relationDao.deleteByAttrId(model.getId(), "", "plRP");
	        if(plRP!=null && plRP.containsKey("relationFileId")){
	        	//保存关联关系
        		DesignerShapeRelationModel relationModel = new DesignerShapeRelationModel();
        		relationModel.setFileId(model.getId());
        		relationModel.setShapeId("");
        		relationModel.setShapeText("");
        		relationModel.setAttrId("plRP");
        		relationModel.setRelationFileId(plRP.getString("relationFileId"));
        		relationModel.setRelationShapeId(plRP.getString("relationShapeId"));
        		relationModel.setRelationShapeText(plRP.getString("relationShapeText"));
        		relationDao.insert(relationModel);
	        }
		} catch (Exception e) {
			e.printStackTrace();
			info.append("-1");
		}

		ResponseObject ro = ResponseObject.newOkResponse(info.toString());
        return ro.toString();
	}

	private void updateProcessName(PALRepositoryModel model){
		String appId=CoeProcessLevelUtil.getAppId(model.getId());
		String processDefId="";
		if(!appId.equals(""))
			processDefId=CoeProcessLevelUtil.getProcessDefIdByVer(appId,model.getId(),model.getVersion());
		
		// The process name is changed only when a process definition exists for this version.
		// Without an app id, processDefId stays "" and nothing is saved.
		if(!"".equals(processDefId)){//取对应版本的流程定义，修改流程名称
			JSONObject bpmnDesignerJSONObject = BPMNIO.getBPMNDesignerJSONObject2(_uc,appId, processDefId);
			bpmnDesignerJSONObject.put("processName", model.getName());
			ProcessDefinition procModel = ProcessDefCache.getInstance().getModel(processDefId);
			// The save operation is tagged with the current definition's version id, in the form
			// "update|<versionId>".
			String op = "update|"+procModel.getVersionId();
			try {
				BPMNIO.saveJsonToBPMNFile(_uc,appId, processDefId,op, bpmnDesignerJSONObject.toString(),true,null);
			} catch (BPMNDefException e) {
				e.printStackTrace();
			}
		}
	}

	public String showMoreAttr(String uuid, String selectIds) {
		
		// A null or empty uuid returns an empty page body.
		if (uuid == null || "".equals(uuid)) {
			return "";
		}
		
		PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
		List<PALMethodAttributeGroupModel> group = palMethodModel.getGroup();
		Map<String, PALMethodAttributeGroupModel> groupMap = new HashMap<>();
		
		List<Map<String, Object>> list = new ArrayList<>();
		//父节点集合
		List<Map<String, Object>> listParent = new ArrayList<>();
		//子节点集合
		List<Map<String, Object>> listChildren = new ArrayList<>();

		
		int count = 0;
		Map<String, String> childAndParentMap = new HashMap<>();
		//循环分组添加到分组集合中
		if (group != null) { 
		   for (PALMethodAttributeGroupModel groupModel : group) {
			   groupMap.put(groupModel.getName(), groupModel);
			   Map<String, Object> map = new HashMap<>();
			   map.put("id", groupModel.getName());
			   map.put("name", groupModel.getDesc());
			   map.put("open", false);
			   map.put("iconFont", "&#59208;");
			   
			   String parentName = groupModel.getParentName();
			   if (parentName != null && !"".equals(parentName.trim())) {
				  map.put("pid", parentName);
			   }

			   // Only the first group is expanded by default.
			   if (count == 0) {
				  map.put("open", true);
			   }
			   count++;
			   listParent.add(map);
		   }    
		}
		
		Set<String> set = new HashSet<>();
		List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
		JSONObject attrJson = palMethodModel.getAttrJson();
		//处理附加属性的别名
        CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
        Map<String, List<PALMethodAttributeModel>> map2 = manager.handelShapeAttrAndFileAttr(m.getWsId(), attributes, attrJson);
        List<PALMethodAttributeModel> attrLists = map2.get("fileAttributes");

		if(attributes != null) {
			for (PALMethodAttributeModel AttributeModel : attributes) {
				if (!AttributeModel.getIsValid()) {
					continue;
				}
				String title = AttributeModel.getTitle();
				// If the workspace has an alias for this attribute key, it replaces the method
				// title.
				for (PALMethodAttributeModel attr : attrLists) {
					if (attr.getKey().equals(AttributeModel.getKey())) {
						title = attr.getNewTitle();
						break;
					}
				}

				String groupPath = AttributeModel.getGroupPath();
				PALMethodAttributeGroupModel gm = groupMap.get(groupPath);
				Map<String, Object> map = new HashMap<>();
				String scope = AttributeModel.getScope();
				//范围不含%的，把分组路径放到set集合中
				if (!"%".equals(scope) && !scope.contains("%")) {
					set.add(AttributeModel.getGroupPath());
				} else {
					map.put("id", AttributeModel.getKey());
					map.put("name", title);
					map.put("iconFont", "&#59101;");
					// This assumes every listed attribute's groupPath names a group defined on the
					// method. An unknown group makes gm null.
					map.put("pid", gm.getName());
					map.put("key", AttributeModel.getKey());
					map.put("value", AttributeModel.getValue());
					map.put("type", AttributeModel.getType());
					map.put("ref", AttributeModel.getRef());
					map.put("readonly", AttributeModel.getReadonly());
					map.put("groupPath", AttributeModel.getGroupPath());
					map.put("scope", AttributeModel.getScope());
					

					childAndParentMap.put(AttributeModel.getKey(), gm.getName());

					listChildren.add(map);
				}
			}
		}
		
		int size = listChildren.size();
		
		Set<String> set1 = new HashSet<>();
		// Each parent group is added once, and only if at least one listed attribute belongs to
		// it. Groups are ordered by first use, and all groups come before any attributes.
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = listChildren.get(i);
			for (Map<String, Object> map1 : listParent) {
				if (map1.get("id").equals(map.get("groupPath")) && !set1.contains(map.get("groupPath"))) {
					list.add(map1);
					set1.add((String) map.get("groupPath"));
					break;
				}
			}
		}
		
		for (Map<String, Object> map : listChildren) {
			list.add(map);
		}
		
		Map<String, Object> macroLibraries = new HashMap<>();
		// The same list is serialized twice, so "data" and "linkerRelationship" are separate
		// arrays.
		JSONArray jsonarray = JSONArray.parseArray(JSON.toJSONString(list));
		
		// 关联实例
		JSONArray linkerRelationshipJsonArray = JSONArray.parseArray(JSON.toJSONString(list));
		List<PALRepositoryAttributeModel> attrList = PALRepositoryAttributeCache.getAttributeByMethodId(m.getWsId(),m.getMethodId());
		Set<String> deleteAttrSet = new HashSet<>();
		if(attrList != null && attrList.size() > 0){
			for(PALRepositoryAttributeModel model : attrList){
				if("1".equals(model.getIsDelete())){
					deleteAttrSet.add(model.getAttrId());
				}
			}
		}

		StringBuilder sb = new StringBuilder();
		PALRepositoryPropertyDao dao1 = new PALRepositoryPropertyDao();
		List<PALRepositoryPropertyModel> propertys = dao1.getPropertysByPlid(uuid, null);
		Set<String> parentSet = new HashSet<>();
		// Properties whose attribute is logically deleted for this method are left out. selectIds
		// is "|"-joined, e.g. ids a and b give "a|b|".
		for (PALRepositoryPropertyModel property : propertys) {
			if (deleteAttrSet.contains(property.getPropertyId())) {
				continue;
			}
			// For properties with no listed attribute, this adds null.
			parentSet.add(childAndParentMap.get(property.getPropertyId()));
			sb.append(property.getPropertyId() + "|");
			macroLibraries.put("selectIds", sb.toString());
		}

		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("linkerRelationship", linkerRelationshipJsonArray);
		macroLibraries.put("data", jsonarray);
		macroLibraries.put("attrType", "2");
		// Ensures the page always gets selectIds, even when no property matched.
		if(sb.length() == 0){
			macroLibraries.put("selectIds", "");
		}
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.more.attribute.htm", macroLibraries);
	}

    private String validateJson(String name) {
        return name == null ? "" : name;
    }

    private int validateJson(Integer index) {
        return index == null ? 0 : index;
    }

	/**
	 * @Description
	 * <p>
	 * 更多属性保存
	 * </p>
	 *
	 * @param uuid 流程文件ID
	 * @param attrJson [{"id": "coe_pal_rd_ifynHeRw7S","name": "12333","type": "","value": "","orderIndex": 1,"delete": false}]
	 * @return java.lang.String
	 * @throws SQLException
	 */
	public String moreAttrSave(String uuid,String attrJson) throws SQLException {
		JSONArray attr = new JSONArray();
		if (!UtilString.isEmpty(attrJson)) {
			attr = JSONArray.parseArray(attrJson);
		}

		// 需要构建的数据对象
		String wsId = "";
		String category = "";
		String methodId = "";
		// If the file is not in the cache, wsId and methodId stay "". The method lookup below is
		// then made with an empty id.
		PALRepositoryModel palModel = PALRepositoryCache.getCache().get(uuid);
		if (palModel != null) {
			wsId = palModel.getWsId();
			category = palModel.getMethodCategory();
			methodId = palModel.getMethodId();
		}

		Set<String> updateAttrIds = new HashSet<>();

		//1.检测是否需要更新属性
		PALRepositoryAttributeDao attributeDao = new PALRepositoryAttributeDao();
		PALMethodModel model1 = PALMethodCache.getPALMethodModelById(methodId);
		JSONObject attrJsons = model1.getAttrJson();
		JSONObject object1 = attrJsons.getJSONObject(wsId);
		// An empty or missing attrJson skips both steps. The method still returns OK.
		if (!attr.isEmpty() && attr.size() > 0) {
			for (Object obj : attr) {
				JSONObject object = (JSONObject) obj;
				String attrId = validateJson(object.getString("id"));
				String attrName = validateJson(object.getString("name"));
				String type = "string";
				//b_PmPkWsf_attr4 b_PmPkWsf_attr6{"selectValueId":"b_fh9fJmQ7_attr2,","selectValueText":"【流程示例】单人顺序","type":"single"}
				String value = validateJson(object.getString("value"));
				// Only a value starting with "{" is treated as a relation and parsed as JSON. Any
				// other text is saved as a plain string.
				if (value.startsWith("{") && !UtilString.isEmpty(value)) {
					type = "relation";
					//关联实例的fileId置空
					JSONObject valueObj = JSONObject.parseObject(value);
					// The shared attribute definition keeps a blank fileId. The per-file copy in
					// step 2 gets its own file id instead.
					valueObj.put("fileId", "");
					value = valueObj.toString();
				}
				//修改或者新增属性
				PALRepositoryAttributeModel attributeModel = PALRepositoryAttributeCache.getAttributeByMethodIdAndAttrId(wsId, methodId, attrId);
				// The attribute is new to this workspace and method, so it is inserted and also
				// registered under attrJsons[wsId].file with sort "0". The structure is built at
				// whichever level is missing.
				if (attributeModel == null) {
					attributeModel = new PALRepositoryAttributeModel();
					attributeModel.setId(UUIDGener.getUUID());
					attributeModel.setAttrId(attrId);
					attributeModel.setAttrName(attrName);
					attributeModel.setAttrValue(value);
					attributeModel.setWsId(wsId);
					attributeModel.setCategory(category);
					attributeModel.setMethodId(methodId);
					attributeModel.setIsDelete("0");
					attributeModel.setType(type);
					attributeDao.insert(attributeModel);

					if (object1 != null) {
						JSONObject fileObject = object1.getJSONObject("file");
						if (fileObject != null) {
							JSONObject attrObject = new JSONObject();
							attrObject.put("name", attrName);
							attrObject.put("sort", "0");
							fileObject.put(attrId, attrObject);
						} else {
							fileObject = new JSONObject();
							JSONObject attrObject = new JSONObject();
							attrObject.put("name", attrName);
							attrObject.put("sort", "0");
							fileObject.put(attrId, attrObject);
							object1.put("file", fileObject);
						}
					} else {
						JSONObject wsidObject = new JSONObject();
						JSONObject fileObject = new JSONObject();
						JSONObject object2 = new JSONObject();
						object2.put("name", attrName);
						object2.put("sort", "0");
						fileObject.put(attrId, object2);
						wsidObject.put("file", fileObject);
						attrJsons.put(wsId, wsidObject);
					}

				}
				//将已经逻辑删除的附加属性恢复
				if (attributeModel != null && "1".equals(attributeModel.getIsDelete())) {
					attributeModel.setIsDelete("0");
					int count = attributeDao.updateDeleteStatus(attributeModel);
					if (count > 0) {
						updateAttrIds.add(attributeModel.getAttrId());
						if (object1 != null) {
							JSONObject fileObject = object1.getJSONObject("file");
							if (fileObject != null) {
								JSONObject attrObject = new JSONObject();
								attrObject.put("name", attrName);
								attrObject.put("sort", attributeModel.getOrderIndex());
								fileObject.put(attrId, attrObject);
							} else {
								fileObject = new JSONObject();
								JSONObject attrObject = new JSONObject();
								attrObject.put("name", attrName);
								attrObject.put("sort", attributeModel.getOrderIndex());
								fileObject.put(attrId, attrObject);
								object1.put("file", fileObject);
							}
						} else {
							JSONObject wsidObject = new JSONObject();
							JSONObject fileObject = new JSONObject();
							JSONObject object2 = new JSONObject();
							object2.put("name", attrName);
							object2.put("sort", attributeModel.getOrderIndex());
							fileObject.put(attrId, object2);
							wsidObject.put("file", fileObject);
							attrJsons.put(wsId, wsidObject);
						}

					}
				}
			}
		}

		//2.将流程数据添加一条附加信息
		List<PALRepositoryModel> palList = PALRepositoryQueryAPIManager.getInstance()
				.getPalRepositoryModelsByWsIdAndMethodId(wsId, methodId);
		List<PALRepositoryPropertyModel> repositoryPropertyList = new ArrayList<>();
		PALRepositoryPropertyDao repositoryPropertyDao = new PALRepositoryPropertyDao();
		if(palList != null && palList.size() > 0){
			for(PALRepositoryModel model : palList){
				// i is the position in attrJson and becomes the property order. It still counts up
				// for attributes that were skipped because the file already had them.
				int i = 0;
				if (!attr.isEmpty() && attr.size() > 0) {
					for (Object obj : attr) {
						JSONObject object = (JSONObject) obj;
						String attrId = validateJson(object.getString("id"));
						String attrName = validateJson(object.getString("name"));
						String type = "string";
						String value = validateJson(object.getString("value"));
						if (value.startsWith("{") && !UtilString.isEmpty(value)) {
							type = "relation";
							//关联实例的fileId设为当前文件ID
							JSONObject valueObj = JSONObject.parseObject(value);
							valueObj.put("fileId", model.getId());
							// This puts the rewritten JSON under a key equal to the raw value
							// string, not under "value". The stored property reads from this same
							// object.
							object.put(value, valueObj.toString());
						}
						List<PALRepositoryPropertyModel> list = repositoryPropertyDao.getPropertysByPlid(model.getId(),attrId);
						if((list == null || list.size() == 0)){
							PALRepositoryPropertyModel propertyModel = new PALRepositoryPropertyModel(UUIDGener.getUUID(), model.getId(),object,i);
							// This compares the new property's propertyId with updateAttrIds. That
							// set holds attribute ids restored from logical deletion in step 1.
							if (!updateAttrIds.contains(propertyModel.getPropertyId())) {
								repositoryPropertyList.add(propertyModel);
							}
						}
						i++;
					}
				}
			}
		}
		if(repositoryPropertyList.size() > 0){
			Set<String> tempSet = new HashSet<>();
			List<PALRepositoryPropertyModel> tempList = new ArrayList<>();
			for(int i = 0; i < repositoryPropertyList.size(); i ++){
				// Rows are de-duplicated by plId + propertyId, keeping the first one seen. For
				// example, if the same id appears twice in attrJson, only the first entry is
				// inserted for each file.
				String tempStr = repositoryPropertyList.get(i).getPlId() + repositoryPropertyList.get(i).getPropertyId();
				if (!tempSet.contains(tempStr)) {
					tempList.add(repositoryPropertyList.get(i));
					tempSet.add(tempStr);
				}
			}
			repositoryPropertyList = tempList;
			repositoryPropertyDao.batchInsert(repositoryPropertyList);
		}

		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}
	
	/**
	 * @Description
	 * <p>
	 * 属性内容保存
	 * </p>
	 * @param uuid 流程文件ID
	 * @param jsonKey 属性ID
	 * @param jsonContent 属性内容
	 * @return java.lang.String
	 */
	public String moreAttrContentSave(String uuid,String jsonKey,String jsonContent){

		Map<String, String> relationTypeMap = new HashMap<>();
		// Without a file id or key, no relation types are loaded, and the attribute change is not
		// logged below.
		if(uuid == null || jsonKey == null || "".equals(jsonKey)){

		}else{
			PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
			PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
			if(palMethodModel != null){
				List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
				for(PALMethodAttributeModel model : attributes){
					relationTypeMap.put(model.getKey(), model.getRelationType());
				}
			}

		}

		PALRepositoryPropertyDao dao = new PALRepositoryPropertyDao();
		List<PALRepositoryPropertyModel> list = dao.getPropertysByPlid(uuid, jsonKey);
		DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
		if(list != null && list.size() > 0){

			PALRepositoryPropertyModel property = list.get(0);

			//存过文件关联信息，一个属性只保留一条
			if(jsonContent.contains("{") && jsonContent.contains("relationFileId")){
				JSONObject object1 = new JSONObject();
				object1.put("fileId", uuid);
				object1.put("shapeId", "");
				object1.put("attrId", property.getPropertyId());
				object1.put("relationFileId", "");
				object1.put("relationShapeId", "");
				object1.put("relationShapeText", "");

				JSONObject relationObj = JSONObject.parseObject(jsonContent);
				
					object1.put("groupPath", relationObj.getString("groupPath"));
				
				property.setPropertyValue(object1.toString());
			}else{
				property.setPropertyValue(jsonContent);
			}
			//删除无用的属性
			if(list.size() > 1){
				List<PALRepositoryPropertyModel> unnecessaryPropertyList = list.subList(1,list.size());
				dao.batchDelete(unnecessaryPropertyList);
				dao.update(property);
			}else{
				dao.update(property);
			}


			//先删除该属性原有的关联，再重新插入
			if(jsonContent.contains("{") && jsonContent.contains("relationFileId")){
				JSONObject relationObj = JSONObject.parseObject(jsonContent);
				relationDao.deleteByAttrId(uuid, "", relationObj.getString("attrId"));
				// Only entries with a non-empty relationFileId are linked. relationShapeId is
				// split by the same comma and read by the same index, so both lists must have the
				// same number of entries; a shorter shape list throws
				// ArrayIndexOutOfBoundsException.
				if(relationObj.containsKey("relationFileId") && !"".equals(relationObj.getString("relationFileId"))) {
					String[] relationFileIds = relationObj.getString("relationFileId").split(",");
					String[] relationShapeIds = relationObj.getString("relationShapeId").split(",");
					for (int i = 0; i < relationFileIds.length; i++) {

						String relationFileId = relationFileIds[i];
						String relationShapeId = relationShapeIds[i];

						//文件可能已经被删除掉了，需要验证
						DesignerShapeRelationModel relationModel = new DesignerShapeRelationModel();
						relationModel.setFileId(relationObj.getString("fileId"));
						relationModel.setShapeId("");
						relationModel.setShapeText("");
						relationModel.setAttrId(relationObj.getString("attrId"));
						relationModel.setRelationFileId(relationFileId);
						relationModel.setRelationShapeId(relationShapeId);
						// The relation type comes from the method definition. For "file",
						// relationShapeId is read as a repository file id and its name becomes the
						// shape text. For any other type, relationShapeId must match the "id" of a
						// shape in relationFileId.
						if (!"file".equals(relationTypeMap.get(jsonKey))) {
							List<Map<String, Object>> relationFileList = CoeDesignerUtil.getShapeMessageJson2(relationFileId);
							if (relationFileList == null || relationFileList.size() == 0) {
								return ResponseObject.newErrResponse("没有查询到关联的文件").toString();
							}
							boolean flag = true;
							for (Map<String, Object> map : relationFileList) {
								if (map != null && map.get("id") != null && map.get("id").equals(relationShapeId)) {
									String text = map.get("text") == null ? "" : (String) map.get("text");
									relationModel.setRelationShapeText(text);
									flag = false;
									break;
								}
							}
							if (flag) {
								return ResponseObject.newErrResponse("没有查询到关联的图形").toString();
							}
						} else {
							PALRepositoryModel sModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(relationShapeId);
							if (sModel == null) {
								return ResponseObject.newErrResponse("没有查询到关联的文件").toString();
							}
							relationModel.setRelationShapeText(sModel.getName());
						}
						relationDao.insert(relationModel);
					}
				}
			}


		}

		if(uuid == null || jsonKey == null || "".equals(jsonKey)){
		}else {
			recordProcessAttrLog(uuid,jsonKey,jsonContent);
		}

		
		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}

    private void recordProcessAttrLog(String uuid, String jsonKey, String jsonContent) {
        String isRecordLog = "0";
        try {
            isRecordLog = SDK.getAppAPI().getProperty("_bpm.coe", "IS_RECORD_PROCESS_LOG");
            if (isRecordLog == null || "".equals(isRecordLog)) {
                isRecordLog = "0";
            }
        } catch (Exception e) {
        }
        if (!"1".equals(isRecordLog)) {
            return;
        }
        PALRepositoryModel repository = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        BPMNModel defineModel = null;
        if (repository.getMethodId().equals("process.bpmn2")) {
            defineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
            if (defineModel == null) {
                return;
            }
            String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).replaceAll("[:|\\s]", "");
            String year_month = updateTime.substring(0, 7);
            try {
                SDK.getLogAPI().audit("CLIENT", "client", _uc.getUID(), "保存", "PAL流程文件属性:" + repository.getName(), "流程文件:" + uuid + "@" + jsonKey + "@" + updateTime + "[库Id为" + repository.getWsId() + "]", _uc.getClientIP(), Level.INFO);
                String logPath = defineModel.getPath() + year_month + "/" + jsonKey + "/";
                logPath = logPath.replace("workspace", "workspace/log");
                File dir = new File(logPath);
                // 如果文件夹不存在则创建
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String _ver = "";
                if (0 != defineModel.getVer()) {
                    _ver = "_" + defineModel.getVer();
                }
                String logVerPath = logPath + defineModel.getUUID() + _ver + "@" + jsonKey + "@" + updateTime;
                UtilFile utilFile = new UtilFile(logVerPath);
                if (!utilFile.exists()) {
                    utilFile.createNewFile();
                }
                String filePath = logVerPath;
                UtilFile defaultFile = new UtilFile(filePath);
                defaultFile.write(jsonContent.getBytes("UTF8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String saveCoeProcessLevelv2(String wsid, String plLevel, String plParentId, String category, String container, String teamId) throws SQLException {
        PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
        PALRepositoryModelImpl model = new PALRepositoryModelImpl();
        model.setWsId(wsid);
        model.setLevel(Integer.parseInt(plLevel));
        String plNo = "";
        if (plParentId.length() == 36) {
            PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(plParentId);
            if (parentModel != null) {
                plParentId = parentModel.getVersionId();
                if (!UtilString.isEmpty(plNo)) {
                    List<PALRepositoryModel> list = Cache.iteratorToList(PALRepositoryCache.getByPid(wsid, plParentId));
                    if (list.size() < 9) {
                        plNo = parentModel.getNo() + "0" + (list.size() + 1);
                    } else {
                        plNo = parentModel.getNo() + (list.size() + 1);
                    }
                }
                List<PALRepositoryModel> parentModelList = PALRepositoryCache.getByVersionId(wsid, parentModel.getVersionId());
                for (PALRepositoryModel parentVerModel : parentModelList) {
                    PALRepositoryModelImpl parentModelImpl = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(parentVerModel.getId());
                    parentModelImpl.setBottomLevel(0);
                    coeProcessLevel.update(parentModelImpl);
                }
            }
        }
        model.setNo(plNo);
        model.setParentId(plParentId);
        model.setMethodId(category);
        model.setMethodCategory(category.substring(0, category.indexOf(".")));
        model.setUse(true);
        model.setVersion(1);
        model.setMilestone("1");
        int orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(plParentId, wsid);
        model.setOrderIndex(orderIndex + 1);
        model.setHistoryMaxVersion("0");
        model.setName("未命名文件");
        String uid = super.getContext().getUID();
        Timestamp nowTime = new Timestamp(System.currentTimeMillis());
        model.setCreateUser(uid);
        model.setCreateDate(nowTime);
        model.setModifyUser(uid);
        model.setModifyDate(nowTime);
        //新建节点默认为末级节点
        model.setBottomLevel(1);
        try {
            coeProcessLevel.insert(model);
            CoeDesignerUtil.setFilePath(model);
            CoeProcessLevelNoCache.getInstance().reloadInBackground(model.getWsId());
            // 继承父节点的发布权限
            PALRepositoryModel parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
            if (parentModel != null) {
                PublishUserGroupPerm dao = new PublishUserGroupPerm();
                List<PublishUserGroupPermModel> list = dao.getAllPermsByResourceId(parentModel.getVersionId());
                for (PublishUserGroupPermModel parentPModel : list) {
                    PublishUserGroupPermModel newPModel = new PublishUserGroupPermModel();
                    newPModel.setId(UUIDGener.getUUID());
                    newPModel.setGroupId(parentPModel.getGroupId());
                    newPModel.setPermType(parentPModel.getPermType());
                    newPModel.setResourceId(model.getId());
                    dao.insert(newPModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //添加PAL文件模板定义信息
        if (container != null && !"".equals(container) && !"_blank".equals(container)) {
            PALMethodTemplateModel templateModel = PALMethodTemplateCache.getCache().get(container);
            BaseModel defineModel;
            if (category.contains("bpmn2")) {
                defineModel = CoeDesignerUtil.createBPMNModel(model.getId(), 0);
            } else {
                defineModel = CoeDesignerUtil.createModel(model.getId(), 0);
            }
            defineModel.setDefinition(copyDefine(model.getId(), templateModel.getDefine().toString()));
            if (category.contains("bpmn2")) {
                CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn((BPMNModel) defineModel);

            } else {
                CoeDesignerAPIManager.getInstance().storeDefinition(defineModel);
            }
            String tempId = templateModel.getDefine().getString("uuid");
            String json = CoePropertyUtil.getPropertyValue(tempId + "_attr");
            if (!UtilString.isEmpty(json)) {
                JSONArray jsonArr = JSONArray.parseArray(json);
                for (int i = 0; i < jsonArr.size(); i++) {
                    JSONObject attribute = jsonArr.getJSONObject(i);
                    attribute.put("value", "");
                }
                PALRepositoryAPIManager.getInstance().updatePropertysByPLId(model.getId(), jsonArr);
            }
        }
        final String plpidd = plParentId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveTeamPermByPALModel(model, plpidd, teamId, wsid, false);
            }
        }).start();

        ResponseObject ro = ResponseObject.newOkResponse(model.getId());
        return ro.toString();
    }

    private String copyDefine(String uuid, String object) {
        JSONObject cloneObject = JSONObject.parseObject(object);
        cloneObject.put("uuid", uuid);

        Map<String, String> elementMap = new HashMap<String, String>();
        JSONObject elements = cloneObject.getJSONObject("elements");
        JSONObject newElements = new JSONObject();
        for (Iterator it = elements.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            JSONObject element = elements.getJSONObject(key);
            String newId = getElementUUID();
            elementMap.put(key, newId);
            element.put("id", newId);
            JSONArray dataAttributes = element.getJSONArray("dataAttributes");
            for (int i = 0; i < dataAttributes.size(); i++) {
                JSONObject dataAttribute = dataAttributes.getJSONObject(i);
                if (dataAttribute.getString("id").startsWith("_") && dataAttribute.getString("id").length() == 33) {
                    dataAttribute.put("id", getElementUUID());
                }
            }
            newElements.put(newId, element);
        }
        cloneObject.put("elements", newElements);
        cloneObject.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String cloneDefine = cloneObject.toString();
        for (String key : elementMap.keySet()) {
            cloneDefine = cloneDefine.replace(key, elementMap.get(key));
        }
        return cloneDefine;
    }

    private String getElementUUID() {
        //原始uuid
        String uuid = UUIDGener.getUUID();
        //去掉横线并加下划线前缀
        uuid = "_" + uuid.replace("-", "");
        return uuid;
    }

    /**
     * 保存文件的团队权限
     *
     * @param model
     * @param plParentId
     * @param teamId
     * @param wsid
     * @param flagImport
     */
    private void saveTeamPermByPALModel(PALRepositoryModelImpl model, String plParentId, String teamId, String wsid, boolean flagImport) {
        //判断协同中心应用是否安装
        boolean isInstalled = AppsAPIManager.getInstance().isInstalled("com.evvalio.apps.coe.teamwork");
        if (isInstalled) {
            if (!(teamId == null || "".equals(teamId))) {
                TeamPerm teamPerm = new TeamPerm();
                TeamPermModel teamPermModel = new TeamPermModel();
                teamPermModel.setId(UUIDGener.getUUID());
                teamPermModel.setResourceId(model.getId());
                teamPermModel.setPermType(1);
                teamPermModel.setTeamId(teamId);
                teamPermModel.setWsId(model.getWsId());
                teamPerm.insert(teamPermModel);
                //为团队每个成员添加资源授权
                TeamMemberPermExtend teamMemberPermExtendDao = new TeamMemberPermExtend();

                Iterator<TeamMemberPermModel> perms = TeamMemberPermCache.getListOfTeam(teamId);
                List<TeamMemberPermModel> teamMemberPermList = new ArrayList<>();
                if (perms != null) {
                    while (perms.hasNext()) {
                        TeamMemberPermModel permPerson = perms.next();
                        teamMemberPermList.add(permPerson);
                    }
                }
                for (int i = 0; i < teamMemberPermList.size(); i++) {
                    TeamMemberPermModel permPerson = teamMemberPermList.get(i);
                    TeamMemberPermExtendModel tpm = new TeamMemberPermExtendModel();
                    tpm.setId(UUIDGener.getUUID());
                    tpm.setBindId(permPerson.getId());
                    tpm.setResourceId(model.getId());
                    teamMemberPermExtendDao.insert(tpm);
                    if (permPerson.getTeamMemberPermExtendModel() == null) {
                        List<TeamMemberPermExtendModel> tm = new ArrayList();
                        permPerson.setTeamMemberPermExtendModel(tm);
                    }
                    // 保存授权信息
                    permPerson.getTeamMemberPermExtendModel().add(tpm);
                }
                PALComment dao = new PALComment();
                String streamId = "";
                String comment = "";
                if (flagImport) {
                    comment = "导入流程";
                } else {
                    comment = "新建流程";
                }
                // 判断network应用是否启用，若未启用，则不创建动态。
                if (teamId != null && !"".equals(teamId)) {
                    AppAPI appAPI = SDK.getAppAPI();
                    if (appAPI.isActive("com.evvalio.apps.network")) {
                        String aslp = "";
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("sid", _uc.getSessionId());
                        params.put("message", comment);
                        aslp = "aslp://com.evvalio.apps.network/createStream";
                        params.put("teamId", teamId);
                        ResponseObject responseObject = appAPI.callASLP(appAPI.getAppContext("com.evvalio.apps.coe.teamwork"), aslp, params);
                        if (responseObject != null) {
                            streamId = responseObject.get("streamId") == null ? "" : responseObject.get("streamId").toString();
                        }
                    }
                }
                PALCommentModel commentModel = new PALCommentModel();
                commentModel.setId(UUIDGener.getUUID());
                commentModel.setPId("");
                commentModel.setStreamId(streamId);
                if (wsid == null || "".equals(wsid)) {
                    wsid = model.getWsId();
                }
                commentModel.setWsId(wsid);
                commentModel.setTargetType(0);
                commentModel.setTargetId(model.getId());
                commentModel.setTeamId(teamId);
                commentModel.setUserId(_uc.getUID());
                commentModel.setUserComment(comment);
                commentModel.setCommentDate(new Timestamp(System.currentTimeMillis()));
                commentModel.setInfoType(0);
                dao.insert(commentModel);
            }
        }
    }

    public List getDelIds(String source, String target) {
        List<String> st = new ArrayList();
        if (!source.equals("")) {
            if (!target.equals("")) {
                UtilString sourceStr = new UtilString(source);
                List<String> vstr = sourceStr.split(",");
                int size = vstr.size();
                for (int i = 0; i < size; i++) {
                    String id = vstr.get(i);
                    if (target.indexOf(id) == -1) {
                        st.add(id);
                    }
                }
            } else {
                UtilString sourceStr = new UtilString(source);
                List<String> vstr = sourceStr.split(",");
                int size = vstr.size();
                for (int i = 0; i < size; i++) {
                    String id = vstr.get(i);
                    st.add(id);
                }
            }
        }
        return st;
    }

    public int getSumRecodes() {
        String sql = "select count(*) as c from SYS_COE_PAL_REPOSITORY";
        int countData = DBSql.getInt(sql, "c");
        return countData;
    }

    public String removeTreeNode(String uuid, String wsId) {
        String flag = "";
        flag = removePALRepository(uuid, wsId);
        CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
        ResponseObject ro = ResponseObject.newOkResponse(flag);
        return ro.toString();
    }

    private String removePALRepository(String uuid, String wsId) {
        StringBuffer ids = new StringBuffer();
        PALRepository dao = new PALRepository();
        PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
        if (model == null) {
            return "-1";
        }
        String parentVersionId = model.getParentId();
        List<PALRepositoryModel> list = dao.getAllRepositoryByVersionId(model.getVersionId());
        PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(model.getWsId(), model.getId(), list);
        Map<String, String> palMap = new HashMap<String, String>();
        List<PALRepositoryModel> removeList = new ArrayList<PALRepositoryModel>();
        for (PALRepositoryModel obj : list) {
            if (!palMap.containsKey(obj.getId())) {
                ids.append(obj.getId()).append(",");
                palMap.put(obj.getId(), obj.getId());
                removeList.add(obj);
            }
        }
        String idsString = ids.toString();
        if (idsString.indexOf(",") > -1) {
            idsString = idsString.substring(0, ids.lastIndexOf(","));
        }
        CoeProcessRecycleWeb recycleWeb = new CoeProcessRecycleWeb(_uc);
        boolean insertFlag = recycleWeb.saveRecycleProcesses(model, removeList);
        if (!insertFlag) {
            return "-1";
        }
        Map<String, Object> map = CoeProcessLevelDaoFacotory.createCoeProcessLevel().removeTreeNodes(idsString, uuid, wsId);
        String flag = (String) map.get("result");
        List<PALRepositoryModel> chrildModelList = PALRepositoryCache.getAllSubModelsByPid(wsId, parentVersionId);
        if (chrildModelList == null || chrildModelList.size() == 0) {
            // 父节点已无子节点，标记为末级节点
            List<PALRepositoryModel> parentModelList = PALRepositoryCache.getByVersionId(wsId, model.getParentId());
            for (PALRepositoryModel parentModel : parentModelList) {
                PALRepositoryModelImpl parentModelImpl = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(parentModel.getId());
                parentModelImpl.setBottomLevel(1);
                dao.update(parentModelImpl);
            }
        }
        //删除之后 同级其他节点的排序做变动
        List<PALRepositoryModel> brotherModelList = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryModelsByPid(wsId, parentVersionId);
        for (PALRepositoryModel model2 : brotherModelList) {
            if (model2.getOrderIndex() > model.getOrderIndex()) {
                PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model2;
                modelImpl.setOrderIndex(model2.getOrderIndex() - 1);
                dao.update(modelImpl);
            }
        }
        return flag;
    }

    /**
     * 判断节点是否有子节点，有则返回1，否则返回-1
     * @param id
     * @param wsId
     * @return
     */
    public String getChildrenStr(String id, String wsId) {
        StringBuffer str = new StringBuffer();
        str.append(CoeProcessLevelDaoFacotory.createCoeProcessLevel().getChildNodes(id, wsId, str.toString()));
        if (str.toString().equals("")) {
            return "-1";
        } else {
            return "1";
        }
    }

    /**
     * 设置排序
     * @param orderIndexs
     * @return
     */
    public String setPlOrderIndex(String orderIndexs) {
        StringBuffer result = new StringBuffer();
        String wsId = null;
        if (!orderIndexs.equals("")) {
            UtilString ut = new UtilString(orderIndexs);
            List<String> v = ut.split(",");
            int size = v.size();
            for (int i = 0; i < size; i++) {
                String st = v.get(i);
                UtilString u = new UtilString(st);
                List<String> vv = u.split("|");
                String id = vv.get(0);
                int orderIndex = Integer.parseInt(vv.get(1));
                PALRepositoryModelImpl model = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
                model.setOrderIndex(orderIndex);
                wsId = model.getWsId();
                try {
                    CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(model);
                    result.append("1");
                } catch (Exception e) {
                    result.append("-1");
                    e.printStackTrace();
                }

            }
        }
        if (result.toString().indexOf("-1") > -1) {
            return "-1";
        }
        if (wsId != null) {
            CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
        }
        return "1";
    }

    /**
     * 更改父节点
     * @param pids
     * @return
     */
    public String setPlPids(String pids) {
        StringBuffer result = new StringBuffer();
        result.append("0");
        String wsId = null;
        if (!pids.equals("")) {
            UtilString ut = new UtilString(pids);
            List<String> v = ut.split(",");
            String ids = v.get(0);
            String pid = v.get(1);
            UtilString u = new UtilString(ids);
            List<String> vv = u.split("|");
            int size = vv.size();
            for (int i = 0; i < size; i++) {
                String id = vv.get(i);
                PALRepositoryModelImpl model = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
                PALRepositoryModel pidModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(pid);
                model.setParentId(pid);//父节点id
                model.setLevel(pidModel.getLevel() + 1);//父节点级别加1
                wsId = model.getWsId();
                try {
                    CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(model);
                    CoeProcessLevelDaoFacotory.createCoeProcessLevel().getChildNodesAndUpdateLevel(model);
                    result.append("1");
                } catch (Exception e) {
                    result.append("-1");
                    e.printStackTrace();
                }

            }
        }
        if (result.toString().indexOf("-1") > -1) {
            return "-1";
        }
        if (wsId != null) {
            CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
        }
        return "1";
    }

	/**
	 * 获取流程树的Json数据，pid为空时返回根节点
	 * 
	 * @param wsId
	 * @param pid
	 * @param ids
	 * @param teamId
	 * @return
	 */
	public String getAwsProcessTreeJson(String wsId, String pid, String ids, String teamId) {
		StringBuffer treeJson = new StringBuffer();
		// An empty pid asks for the workspace root node. Any other pid returns the permitted
		// process nodes regardless of its value.
		if (pid.equals("")) {
			return this.getAwsProcessRootTreeJson(wsId);
		}
		treeJson.append(this.getAwsProcessTwoNodeJson(wsId, ids, teamId));
		return treeJson.toString();
	}

	/**
	 * 组装有权限的流程节点Json数据
	 * 
	 * @return
	 */
	public String getAwsProcessTwoNodeJson(String wsId, String ids, String teamId) {
		List<PALRepositoryModel> list = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(wsId);
		List objlist = this.getAllProcessAndPorcessLevelListByTeamId(list, teamId);
		List<ProcessDefinition> processList = (List<ProcessDefinition>) objlist.get(0);
		List<PALRepositoryModel> processLevelList = (List<PALRepositoryModel>) objlist.get(1);
		JSONArray jsonArray = new JSONArray();
		int size = processList.size();
		for (int i = 0; i < size; i++) {
			ProcessDefinition workFlowModel = processList.get(i);
			PALRepositoryModel coeProcessLevel = processLevelList.get(i);
			JSONObject json = this.getAwsProcessJSon(workFlowModel, ids, wsId, coeProcessLevel);
			// 设置勾选
			this.setJSONCheck(ids, workFlowModel, json);
			jsonArray.add(json);
		}
		return jsonArray.toString();
	}

	/**
	 * 获取有权限的权限列表
	 * 
	 * @param models
	 * @param teamId
	 * @return
	 */
	public List getAllProcessAndPorcessLevelListByTeamId(List<PALRepositoryModel> models, String teamId) {
		List ojbList = new ArrayList();
		List<ProcessDefinition> list = new ArrayList<ProcessDefinition>();
		List<PALRepositoryModel> coeList = new ArrayList<PALRepositoryModel>();
		for (PALRepositoryModel coeProcessLevelModel : models) {
			String managerTeamId = coeProcessLevelModel.getPlSecurityW();
			String readTeamId = coeProcessLevelModel.getPlSecurityR();
			// A model with no write and no read teams is hidden from everyone.
			if (managerTeamId.equals("") && readTeamId.equals("")) {
				continue;
			}
			// A substring match on the team id strings. The model is kept if either list contains
			// teamId.
			if (((managerTeamId.equals("") || managerTeamId.indexOf(teamId) <= -1)
					&& (readTeamId.equals("") || readTeamId.indexOf(teamId) <= -1))) {
				continue;
			}
			String awsId = coeProcessLevelModel.getAWSProcessId();
			if (!awsId.equals("")) {
				List<ProcessDefinition> table = ProcessDefCache.getInstance().getListOfProcessVersion("_bpm.coe", awsId);
				// 取最后一个版本
				ProcessDefinition model = table.isEmpty() ? null : table.get(table.size() - 1);
				if (model != null) {
					list.add(model);
					coeList.add(coeProcessLevelModel);
				}
			}
		}
		// Index 0 holds definitions and index 1 the matching repository models. Both lists grow
		// together, so entries pair up by position.
		ojbList.add(list);
		ojbList.add(coeList);
		return ojbList;
	}

	/**
	 * 组装社区树根就节点的Json数据(获取工作空间)
	 * 
	 * @param wsId
	 * @return
	 */
	private String getAwsProcessRootTreeJson(String wsId) {
		CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsId);
		JSONArray jsonArray = new JSONArray();
		JSONObject rootJson = new JSONObject();
		rootJson.put("id", "node_0");
		rootJson.put("wsId", model.getUUId());
		// Marks this node as the top of the tree.
		rootJson.put("pid", -1);
		rootJson.put("text", I18nRes.findValue("_bpm.coe", model.getWsName()));
		rootJson.put("iconCls", "icon-tree-nodes-root");
		rootJson.put("state", "closed");
		JSONObject attributes = new JSONObject();
		attributes.put("requestType", "root");
		rootJson.put("attributes", attributes);
		jsonArray.add(rootJson);
		return jsonArray.toString();
	}

	/**
	 * 在文件夹中拖动下级节点
	 * 
	 * @param sourceId
	 * @param targetId
	 * @param type
	 * @return
	 */
	public String updatePalIndexOrPid2(String sourceId, String targetId, String type, String position) {
		ResponseObject ro = null;
		PALRepositoryModel sourceModel = PALRepositoryCache.getCache().get(sourceId);
		PALRepositoryModel targetModel = PALRepositoryCache.getCache().get(targetId);
		PALRepositoryModelImpl source = null;
		if (sourceModel == null) {
			ro = ResponseObject.newErrResponse("要移动的源文件不存在");
			return ro.toString();
		} else {
			source = (PALRepositoryModelImpl) sourceModel;
		}
		// A target id that is not 36 characters may be a non-cached parent such as a root, so a
		// null model is accepted here. The else branch then parents directly to targetId.
		if (targetId.length() == 36 && targetModel == null) {
			ro = ResponseObject.newErrResponse("移动的目标文件不存在");
			return ro.toString();
		}
		PALRepository dao = new PALRepository();
		int minusLevel = 0;
		int targetLevel = (targetModel == null ? 0 : targetModel.getLevel());
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		// 组装版本数据
		List<PALRepositoryModel> versionList = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
				.getListProcessLevelByVersionUuid(sourceModel.getVersionId());
		// Every version of the source shares its order index and parent, so siblings keep matching
		// positions after the move.
		for (int index = 0; index < versionList.size(); index++) {
			PALRepositoryModelImpl versionModel = (PALRepositoryModelImpl) versionList.get(index);
			versionModel.setOrderIndex(source.getOrderIndex());
			versionModel.setParentId(source.getParentId());
			versionModel.setNewParentId(source.getParentId());
			list.add(versionModel);
		}
		List<PALRepositoryModel> subList = PALRepositoryQueryAPIManager.getInstance()
				.getPalRepositoryModelsByPid(sourceModel.getWsId(), sourceId);
		if (subList != null && subList.size() > 0)
			list.addAll(subList);
		// 先删除缓存的，同处于一个缓存对象，避免被更新
		PALRepositoryCache.getCache().remove(source.getId());
		if ("insert".equals(type)) {
			// 移动到上下文中的某个文件夹下
			minusLevel = targetLevel - sourceModel.getLevel();
			if (position != null && "below".equals(position)) {
				source.setOrderIndex(targetModel.getOrderIndex() + 1);
			} else {
				// Above gets target - 1 and below gets target + 1. Siblings after the target are
				// shifted by one in the later loop.
				source.setOrderIndex(targetModel.getOrderIndex() - 1);
			}
			source.setParentId(targetModel.getParentId());
			source.setNewParentId(targetModel.getParentId());
		} else {
			minusLevel = targetLevel + 1 - sourceModel.getLevel();
			int orderIndex = dao.getChildrenMaxOrderIndex(targetId);
			source.setOrderIndex(orderIndex + 1);
			source.setParentId(targetModel == null ? targetId : targetModel.getVersionId());
			source.setNewParentId(targetModel == null ? targetId : targetModel.getVersionId());
		}

		// With a level change, every version and direct child is rewritten with the delta, and the
		// source is saved through its version rows. Otherwise only the source row is saved.
		if (minusLevel != 0) {
			for (int i = 0; i < list.size(); i++) {
				PALRepositoryModelImpl model = (PALRepositoryModelImpl) list.get(i);
				model.setLevel(model.getLevel() + minusLevel);
				dao.update(model);

			}
		} else {
			dao.update(source);
		}

		// 移动到上下文中的某个文件夹下
		if ("insert".equals(type)) {
			int targetIndex = targetModel.getOrderIndex();
			List<PALRepositoryModel> targetSubList = PALRepositoryQueryAPIManager.getInstance()
					.getPalRepositoryModelsByPid(targetModel.getWsId(), targetModel.getParentId());
			for (int i = 0; i < targetSubList.size(); i++) {
				PALRepositoryModelImpl model = (PALRepositoryModelImpl) targetSubList.get(i);
				// Shifting rows past the target, plus the target itself for "above", opens room
				// for the index assigned to the source. Every sibling is written back whether it
				// changed or not.
				if (model.getOrderIndex() > targetIndex || ("above".equals(position) && model.getOrderIndex() == targetIndex)) {
					model.setOrderIndex(model.getOrderIndex() + 1);
				}
				dao.update(model);
			}
		}

		ro = ResponseObject.newOkResponse();
		return ro.toString();
	}

	/**
	 * 根结点拖动排序
	 * 
	 * @param sourceId
	 *            元结点
	 * @param targetId
	 *            目标结点
	 * @param type
	 * @return
	 */
	public String updatePalIndexOrPid(String sourceId, String targetId, String type, String position) {
		ResponseObject ro = null;
		if (sourceId.equals(targetId)) {
			ro = ResponseObject.newErrResponse("移动文件与目标文件不能相同");
			return ro.toString();
		}
		PALRepositoryModel sourceModel = PALRepositoryCache.getCache().get(sourceId);
		PALRepositoryModel targetModel = PALRepositoryCache.getCache().get(targetId);
		if (sourceModel == null) {
			ro = ResponseObject.newErrResponse("要移动的源文件不存在");
			return ro.toString();
		}
		// Only a 36-character target id must resolve to a cached model. Other ids, for example a
		// root id, may pass with a null target.
		if (targetId.length() == 36 && targetModel == null) {
			ro = ResponseObject.newErrResponse("移动的目标文件不存在");
			return ro.toString();
		}

		List<PALRepositoryModel> allSubList = new ArrayList<PALRepositoryModel>();
		PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(sourceModel.getWsId(), sourceId, allSubList);
		// Refuses to move a node under one of its own descendants, checked by both id and version
		// id, since that would form a cycle.
		if (allSubList != null && allSubList.size() > 0) {
			for (PALRepositoryModel model : allSubList) {
				if (targetId.equals(model.getId()) || targetId.equals(model.getVersionId())) {
					ro = ResponseObject.newErrResponse("移动文件不能是它自身的子文件");
					return ro.toString();
				}
			}
		}

		if (type == null || "".equals(type)) {
			ro = ResponseObject.newErrResponse("参数type为空，移动失败");
			return ro.toString();
		}
		List<PALRepositoryModel> models = new ArrayList<PALRepositoryModel>();

		if ("insert".equals(type)) {
			// The insert and inner branches dereference targetModel, so a short non-model targetId
			// only works for types other than these.
			if (sourceModel.getParentId().equals(targetModel.getParentId())) {
				List<PALRepositoryModel> targetBrothers = PALRepositoryQueryAPIManager.getInstance()
						.getPalRepositoryModelsByPid(targetModel.getWsId(), targetModel.getParentId());
				// 重新排序
				ArrayList<String> versionIdList = orderByOrderIndex(targetBrothers, sourceModel.getVersionId());
				// Stays 0 when position is neither "above" nor "below" or the target version is
				// not found, so the source then goes to the front.
				int index = 0;
				if ("below".equals(position)) {
					for (int i = 0; i < versionIdList.size(); i++) {
						if (versionIdList.get(i).equals(targetModel.getVersionId())) {
							index = i + 1;
							break;
						}
					}
				}
				if ("above".equals(position)) {
					for (int i = 0; i < versionIdList.size(); i++) {
						if (versionIdList.get(i).equals(targetModel.getVersionId())) {
							index = i;
							break;
						}
					}
				}
				// The source version id was filtered out of the list, so inserting it here places
				// it exactly once. With siblings A,T,B and "below" on T, index is 2 and the order
				// becomes A,T,S,B, renumbered 1..4.
				versionIdList.add(index, sourceModel.getVersionId());
				// 获取结果
				for (int i = 0; i < versionIdList.size(); i++) {
					// Every row with a matching version id gets the same order index, so all
					// versions of one file move together.
					for (PALRepositoryModel model : targetBrothers) {
						if (model.getVersionId().equals(versionIdList.get(i))) {
							PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
							modelImpl.setOrderIndex(i + 1);
							models.add(model);
						}
					}
				}

			} else {
				// Same level but a different parent: the source siblings are renumbered without
				// the source to close its gap. The source is then spliced into the target siblings
				// under the target's parent, and its level is left unchanged.
				if (sourceModel.getLevel() == targetModel.getLevel()) {
					List<PALRepositoryModel> sourceBrothers = PALRepositoryQueryAPIManager.getInstance()
							.getPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getParentId());
					// 重新排序
					ArrayList<String> sVersionIdList = orderByOrderIndex(sourceBrothers, sourceModel.getVersionId());
					// 获取结果
					for (int i = 0; i < sVersionIdList.size(); i++) {
						for (PALRepositoryModel model : sourceBrothers) {
							if (model.getVersionId().equals(sVersionIdList.get(i))) {
								PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
								modelImpl.setOrderIndex(i + 1);
								models.add(model);
							}
						}
					}

					List<PALRepositoryModel> targetBrothers = PALRepositoryQueryAPIManager.getInstance()
							.getPalRepositoryModelsByPid(targetModel.getWsId(), targetModel.getParentId());

					// 重新排序
					ArrayList<String> tVersionIdList = orderByOrderIndex(targetBrothers, "");
					int index = 0;
					if ("below".equals(position)) {
						for (int i = 0; i < tVersionIdList.size(); i++) {
							if (tVersionIdList.get(i).equals(targetModel.getVersionId())) {
								index = i + 1;
								break;
							}
						}
					}
					if ("above".equals(position)) {
						for (int i = 0; i < tVersionIdList.size(); i++) {
							if (tVersionIdList.get(i).equals(targetModel.getVersionId())) {
								index = i;
								break;
							}
						}
					}
					// Source rows come from sourceBrothers because the source is not among
					// targetBrothers. Other slots take target sibling rows.
					tVersionIdList.add(index, sourceModel.getVersionId());
					for (int i = 0; i < tVersionIdList.size(); i++) {
						if (tVersionIdList.get(i).equals(sourceModel.getVersionId())) {
							for (PALRepositoryModel model : sourceBrothers) {
								if (model.getVersionId().equals(tVersionIdList.get(i))) {
									PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
									modelImpl.setOrderIndex(i + 1);
									modelImpl.setParentId(targetModel.getParentId());
									modelImpl.setNewParentId(targetModel.getParentId());
									models.add(model);
								}
							}
						} else {
							for (PALRepositoryModel model : targetBrothers) {
								if (model.getVersionId().equals(tVersionIdList.get(i))) {
									PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
									modelImpl.setOrderIndex(i + 1);
									models.add(model);
								}
							}
						}
					}
				} else {

					List<PALRepositoryModel> sourceBrothers = PALRepositoryQueryAPIManager.getInstance()
							.getPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getParentId());
					// 重新排序
					ArrayList<String> sVersionIdList = orderByOrderIndex(sourceBrothers, sourceModel.getVersionId());
					// 获取结果
					for (int i = 0; i < sVersionIdList.size(); i++) {
						for (PALRepositoryModel model : sourceBrothers) {
							if (model.getVersionId().equals(sVersionIdList.get(i))) {
								PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
								modelImpl.setOrderIndex(i + 1);
								models.add(model);
							}
						}
					}

					List<PALRepositoryModel> targetBrothers = PALRepositoryQueryAPIManager.getInstance()
							.getPalRepositoryModelsByPid(targetModel.getWsId(), targetModel.getParentId());

					// 重新排序
					ArrayList<String> tVersionIdList = orderByOrderIndex(targetBrothers, "");
					int index = 0;
					if ("below".equals(position)) {
						for (int i = 0; i < tVersionIdList.size(); i++) {
							if (tVersionIdList.get(i).equals(targetModel.getVersionId())) {
								index = i + 1;
								break;
							}
						}
					}
					if ("above".equals(position)) {
						for (int i = 0; i < tVersionIdList.size(); i++) {
							if (tVersionIdList.get(i).equals(targetModel.getVersionId())) {
								index = i;
								break;
							}
						}
					}
					tVersionIdList.add(index, sourceModel.getVersionId());
					for (int i = 0; i < tVersionIdList.size(); i++) {
						if (tVersionIdList.get(i).equals(sourceModel.getVersionId())) {
							for (PALRepositoryModel model : sourceBrothers) {
								if (model.getVersionId().equals(tVersionIdList.get(i))) {
									PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
									// Moving across levels also rewrites the source level to the
									// target's. Every descendant below is shifted by the same
									// delta, e.g. source level 2 into target level 4 adds 2 to
									// each child.
									modelImpl.setLevel(targetModel.getLevel());
									modelImpl.setOrderIndex(i + 1);
									modelImpl.setParentId(targetModel.getParentId());
									modelImpl.setNewParentId(targetModel.getParentId());
									models.add(model);
								}
							}
						} else {
							for (PALRepositoryModel model : targetBrothers) {
								if (model.getVersionId().equals(tVersionIdList.get(i))) {
									PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
									modelImpl.setOrderIndex(i + 1);
									models.add(model);
								}
							}
						}
					}
					// Descendants are looked up by the source id, not by version id. Their parent
					// links stay, only levels change.
					List<PALRepositoryModel> sourceAllChild = new ArrayList<PALRepositoryModel>();
					PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getId(), sourceAllChild);
					for (PALRepositoryModel model : sourceAllChild) {
						PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
						modelImpl.setLevel(model.getLevel() + targetModel.getLevel() - sourceModel.getLevel());
						models.add(model);
					}
				}
			}

		}

		if ("inner".equals(type)) {
			List<PALRepositoryModel> sourceBrothers = PALRepositoryQueryAPIManager.getInstance()
					.getPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getParentId());
			// 重新排序
			ArrayList<String> sVersionIdList = orderByOrderIndex(sourceBrothers, sourceModel.getVersionId());
			// 获取结果
			for (int i = 0; i < sVersionIdList.size(); i++) {
				for (PALRepositoryModel model : sourceBrothers) {
					if (model.getVersionId().equals(sVersionIdList.get(i))) {
						PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
						modelImpl.setOrderIndex(i + 1);
						models.add(model);
					}
				}
			}

			// 获取目标下级最大值
			int orderIndex = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getChildrenMaxOrderIndexByPidAndWsId(targetModel.getId(),
					targetModel.getWsId());
			for (PALRepositoryModel model : sourceBrothers) {
				if (model.getVersionId().equals(sourceModel.getVersionId())) {
					PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
					modelImpl.setOrderIndex(orderIndex + 1);
					modelImpl.setParentId(targetModel.getId());
					modelImpl.setNewParentId(targetModel.getId());
					modelImpl.setLevel(targetModel.getLevel() + 1);
					models.add(model);
				}
			}
			List<PALRepositoryModel> sourceAllChild = new ArrayList<PALRepositoryModel>();
			PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(sourceModel.getWsId(), sourceModel.getId(), sourceAllChild);
			for (PALRepositoryModel model : sourceAllChild) {
				PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model;
				// Delta is target level + 1 - source level. Source at level 3 dropped into a
				// level-1 folder gives -1 for every descendant.
				modelImpl.setLevel(model.getLevel() + targetModel.getLevel() + 1 - sourceModel.getLevel());
				models.add(model);
			}
		}

		boolean result = false;
		// An unknown type leaves the list empty and the result is reported as an error, not as
		// success.
		if (models != null && models.size() > 0) {
			PALRepository dao = new PALRepository();
			result = dao.updates(models);
		}
		if (result) {
			ro = ResponseObject.newOkResponse();
		} else {
			ro = ResponseObject.newErrResponse("数据没有被更新或者保存数据库失败");
		}
		return ro.toString();
	}

	/**
	 * 重新排序
	 * 
	 * @param list
	 * @param filterVer
	 * @return
	 */
	private ArrayList<String> orderByOrderIndex(List<PALRepositoryModel> list, String filterVer) {
		// Returns distinct version ids sorted ascending by order index, dropping filterVer, so
		// every version row of one file collapses to a single slot. Callers pass "" when nothing
		// is to be filtered. The input list is sorted in place. An empty or null list gives an
		// empty result.
		List<String> versionIdList = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			// Sorting first makes the first row seen for each version id decide its position.
			// Later rows sharing that id are skipped by the set check below.
			Collections.sort(list, new ComparatorMap());
			Set<String> versionIdSet = new HashSet<String>();
			for (PALRepositoryModel model : list) {
				if (model.getVersionId().equals(filterVer)) {
					continue;
				}
				if (versionIdSet.contains(model.getVersionId())) {
					continue;
				}
				versionIdList.add(model.getVersionId());
				versionIdSet.add(model.getVersionId());
			}
		}

		return (ArrayList<String>) versionIdList;
	}

	/**
	 * 按排序号比较文件
	 */
	class ComparatorMap implements Comparator<PALRepositoryModel> {
		@Override
		public int compare(PALRepositoryModel o1, PALRepositoryModel o2) {
			Integer order1 = o1.getOrderIndex();
			Integer order2 = o2.getOrderIndex();
			return order1.compareTo(order2);
		}
	}

	private JSONObject getAwsProcessJSon(ProcessDefinition model,String ids,String wsId,PALRepositoryModel coeProcessLevelModel){
		JSONObject rootJson = new JSONObject();
		rootJson.put("id",model.getId());
		rootJson.put("pid","node_0");
		rootJson.put("wsid",wsId);
		String processLevelName = "";
		PALRepositoryModel processLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(coeProcessLevelModel.getId());
		if(processLevelModel != null){
			processLevelName = "[<I18N#流程分级>("+processLevelModel.getName()+")]";
		}
		rootJson.put("text",I18nRes.findValue("_bpm.coe",model.getName())+I18nRes.findValue("_bpm.coe",processLevelName));
		rootJson.put("iconCls","icon-tree-nodes-process");
		rootJson.put("isleaf","true");
		JSONObject attributes = new JSONObject();
		attributes.put("requestType","");
		attributes.put("uuid",model.getVersionId());
		attributes.put("processLevelId",coeProcessLevelModel.getId());
		rootJson.put("attributes",attributes);
		return rootJson;
	}

	private void setJSONCheck(String ids,ProcessDefinition workFlowModel,JSONObject json){
		if(!ids.equals("")){
			UtilString idStr = new UtilString(ids);
			List<String> v = idStr.split(",");
			int size = v.size();
			for (int i = 0; i < size; i++) {
				String id = v.get(i);
				if(id.equals(workFlowModel.getVersionId())){
					json.put("checked", "true");
					return;
				}
			}
		}
	}

	private static String escapeJsArg(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * <p>Title:getPlPieJson</p>
	 * <p>Description:根据分级扇形图页签类型，参与部门 和年度返回相应的支持对象json数据。</p>
	 * @param type 分级扇形图页签类型
	 * @param wsId 参与部门
	 * @param condition 年度
	 */
	public String getPlPieJson(String type, String wsId, String condition) {
		String data = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getPlPieData(type, wsId, condition);
		return data;
	}

	/**
	 * <p>Title:getPLStatistics</p>
	 * <p>Description:分级统计页面，包含四个分级扇形图</p>
	 * @param wsId 参与部门
	 * @param condition 年度
	 */
	public String getPLStatistics(String wsId, String condition) {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("condition", condition);
		macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(getContext()));
		macroLibraries.put("coeIsBottomPie", getTeamWelcomeDimensionPieHtml("1", wsId, condition));
		macroLibraries.put("coePlmPie", getTeamWelcomeDimensionPieHtml("2", wsId, condition));
		macroLibraries.put("coeExectypePie", getTeamWelcomeDimensionPieHtml("3", wsId, condition));
		macroLibraries.put("coeSystemPie", getTeamWelcomeDimensionPieHtml("4", wsId, condition));
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.count.htm", macroLibraries);
	}

	/**
	 * <p>Title:getTeamWelcomeDimensionPieHtml</p>
	 * <p>Description:获取分级扇形图</p>
	 * @param type 扇形图类型
	 * @param wsId 参与部门
	 * @param condition 扇形图年度
	 */
	private String getTeamWelcomeDimensionPieHtml(String type, String wsId, String condition) {
		StringBuffer html = new StringBuffer();
		String data = new CoeProcessLevelWeb(getContext()).getPlPieJson(type, wsId, condition);
		html.append("<div id='statisticsContentFlotPie_" + type + "'style='width:420px;height:280px;text-align:center' class='graph'>");
		html.append(" " + data);
		html.append("</div>");
		return html.toString();
	}

	/**
	 * 分级门户页面：当前分级及其下级文件
	 * @param ruuid
	 * @param wsid
	 * @param type
	 */
	public String getPortalHtml(String ruuid,String wsid, String type){
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		String wsidArg = escapeJsArg(wsid);
		String ruuidArg = escapeJsArg(ruuid);
		PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(ruuid);
		macroLibraries.put("createButton", ""); //新建流程按钮
		macroLibraries.put("importPalButton", ""); //导入流程按钮
		String parentId;
		int level;
		String plCategory;
		if(ruuid.length() < 36 || coeProcessLevelModel == null) {
			macroLibraries.put("name","<img style='top:-2px;position: relative;' src='../apps/_bpm.coe/img/method/"+escapeHtml(ruuid)+".png'/>"+ escapeHtml(I18nRes.findValue("_bpm.coe", ruuid)));
			macroLibraries.put("parentid", ruuid);
			parentId = ruuid;
			level = 0;
			plCategory = ruuid;
			macroLibraries.put("plLevel", 0);
			macroLibraries.put("createButton", "<a id='createModelButton' class='button blue right' onclick=\"parent.createProcessLevelv2(window,'" + wsidArg + "','" + ruuidArg + "','" + 0 + "', '');\" >新建</a>"); //新建流程按钮
			if(ruuid.equals("process")) {
				macroLibraries.put("importPalButton", "<a id='importPalButton' class='button right' onclick=\"importPalRepository(window,'" + wsidArg + "','" + ruuidArg + "');\" >导入流程</a>"); //导入流程按钮
			}

		}else{
			macroLibraries.put("name",getProcessLevelTitle(coeProcessLevelModel.getId(),wsid,type));
			macroLibraries.put("createButton", "<a id='createModelButton' class='button blue right' onclick=\"parent.createProcessLevelv2(window,'" + wsidArg + "','" + coeProcessLevelModel.getId() + "','" + coeProcessLevelModel.getLevel() + "', '');\" >新建</a>");
			macroLibraries.put("parentid", coeProcessLevelModel.getId());
			parentId = coeProcessLevelModel.getId();
			macroLibraries.put("plLevel", coeProcessLevelModel.getLevel() + 1);
			level = coeProcessLevelModel.getLevel();
			plCategory = coeProcessLevelModel.getMethodCategory();
			if(ruuid.equals("process") || (coeProcessLevelModel != null && coeProcessLevelModel.getMethodCategory().equals("process"))){
				macroLibraries.put("importPalButton", "<a id='importPalButton' class='button right' onclick=\"importPalRepository(window,'" + wsidArg + "','" + coeProcessLevelModel.getId() + "');\" >导入流程</a>"); //导入流程按钮
			}
		}

		macroLibraries.put("exportButton", "");
		if(ruuid.equals("org") || (coeProcessLevelModel != null && coeProcessLevelModel.getMethodCategory().equals("org"))) {
			macroLibraries.put("importButton", "<button type=\"button\" id='importButton' class=\"button green\" onclick=\"showImportMenu();\">导入</button>");
			macroLibraries.put("importMenu", "<ul id=\"menuImport\" class=\"awsui-menu\" style=\"width: 68px; margin-left: 88px;\">" +
					"<li id='processImport' style='padding: 0px;' onclick=\"parent.importProcess(window,'" + wsidArg + "','" + escapeJsArg(parentId) + "','" + level + "','" + escapeJsArg(plCategory) + "');\"><div style='text-align: center;'>直接导入</div></li>" +
					"<li id='modelImport' style='padding: 0px;' onclick=\"importExcel('" + wsidArg + "', '" + ruuidArg + "');\"><div style='text-align: center;'>模板导入</div></li></ul>");
		} else {
			macroLibraries.put("importButton", "<button type=\"button\" class=\"button green\" onclick=\"parent.importProcess(window,'" + wsidArg + "','" + escapeJsArg(parentId) + "','" + level + "','" + escapeJsArg(plCategory) + "');\">导入</button>");
			macroLibraries.put("importMenu", "");
		}
		StringBuffer sb = new StringBuffer();
		StringBuffer listSb = new StringBuffer();
		List<PALRepositoryModel> models = new ArrayList<PALRepositoryModel>();
		models.add(coeProcessLevelModel);
		models.addAll(CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(ruuid, wsid));

		macroLibraries.put("invalidCorrelate", CoeProcessLevelUtil.deleteInvalidCorrelate(models));

		int size = models.size();
		for(int i = 0; i < size; i++){
			PALRepositoryModelImpl cplm = (PALRepositoryModelImpl)models.get(i);
			if(cplm != null){
				String modelName = cplm.getName().replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
				cplm.setName(modelName);
				boolean isActive = false;
				if(cplm != null && !"default".equals(cplm.getMethodId())){
					if(PALMethodCache.getPALMethodModelById(cplm.getMethodId()) == null){
						isActive = false;
					}else {
						String methodId = PALMethodCache.getPALMethodModelById(cplm.getMethodId()).getApp().getId();
						isActive = SDK.getAppAPI().isActive(methodId);
					}
				}
				boolean isCorrelate = PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(cplm.getId(), true);
				String processDefId = "", appId = "";
				ProcessDefinition definition = null;
				int ver = -1;
				if(isCorrelate){
					processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(cplm.getId(), true);
					definition = ProcessDefCache.getInstance().get(processDefId);
					appId = definition.getAppId();
					ver = ProcessDefCache.getInstance().get(processDefId).getVersionNo();
				}
				String p = cplm.getFilePath();
				String userImg = "0";
				String photo = "../apps/_bpm.coe/img/method/default.png";
				if("default".equals(cplm.getMethodId()) || !isActive) {
					photo = "../apps/_bpm.coe/img/method/default_folder.png";
					userImg = "0";
				}else if(isCorrelate && definition.getVersionStatus() != -1){
					photo = "data:image/png;base64," + BPMNIO.getBPMNImageThumbnail(appId, processDefId);
					userImg = "1";
				}else if(!"".equals(p)){
					UtilFile utilFile = new UtilFile(p + "/" + cplm.getId() + ".small.png");
					if(utilFile.exists()){
						byte[] base64Bytes = Base64.encode(utilFile.readBytes());
						try {
							photo = "data:image/png;base64," + new String(base64Bytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} finally {
							userImg = "1";
						}
					}
				}
				String delete = "", listDelete = "";
				if(!cplm.isSystemFile() && !cplm.isPublish() && !cplm.isStop() && i > 0 && !cplm.isApproval()){
					delete = "<span onclick=\"parent.deleteProcessLevel(window,'" + ShapeUtil.replaceBlank(modelName)+ "','" + cplm.getId() + "','" + cplm.getParentId() + "');\"><img src=\"../apps/_bpm.coe/img/icon/pal_delete.png\" />删除文件</span>";
					listDelete = "<img onclick=\"parent.deleteProcessLevel(window,'" + ShapeUtil.replaceBlank(modelName) + "','" + cplm.getId() + "','" + cplm.getParentId() + "');cancelEventBubble(event);\" src=\"../apps/_bpm.coe/img/icon/pal_delete.png\" style=\"margin: 0 5px;\" awsui-qtip=\"删除文件\">";
				}
				String onclick = "";
				if ("default".equals(cplm.getMethodId())) {
					onclick = "parent.createProcessLevel(window,'" + wsidArg + "','" + cplm.getParentId() + "','" + cplm.getId() + "');";
				}else if(!isActive) {
					onclick = "$.simpleAlert('该应用未安装或已暂停');";
				} else {
					onclick = "parent.openDesginer('" + cplm.getId() + "',0," + "'" + ShapeUtil.replaceBlank(modelName) + "','" + appId + "','" + processDefId + "', '0');";
				}
				String subProcessCount = "";
				StringBuilder subProcessList = new StringBuilder("");
				String icon = "&#58896;";
				if(!"default".equals(cplm.getMethodId())){
					icon = "&#59101";
				}
				List<PALRepositoryModel> subProcesses = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getUsedPalRepositoryModelsByPid(cplm.getId());
				if(i > 0 && subProcesses != null && subProcesses.size() > 0){
					if(!"default".equals(cplm.getMethodId())){
						icon = "&#59101";
					}
					subProcessCount = "<span style=\"cursor: pointer; border-left: solid 1px #D2D2D2;padding-right:5px;vertical-align:middle;\" onclick=\"inFile(this);cancelEventBubble(event);\" name=\"" + cplm.getName() + "\" uuid=\"" + cplm.getId() + "\">下级文件(" + subProcesses.size() + ")</span>";
					if(cplm.isPublish() || cplm.isStop() || cplm.isApproval()){
						subProcessList.append("\t\t<div style=\"color: #797979;font-size: 10px;\">").append("\t\t\t<ul >");
					}else{
						subProcessList.append("\t\t<div style=\"color: #797979;font-size: 10px;\">").append("\t\t\t<ul style=\"margin: 0px 0px;\">");
					}
					int count = 3;
					for(int index = 0; index < count && index < subProcesses.size(); index++){
						PALRepositoryModel subModel = subProcesses.get(index);
						if(subModel != null){
							String subClick = "";
							boolean subIsActive = false;
							if(!"default".equals(subModel.getMethodId())){
								if(PALMethodCache.getPALMethodModelById(subModel.getMethodId()) == null){
									subIsActive = false;
								}else {
									String methodId = PALMethodCache.getPALMethodModelById(subModel.getMethodId()).getApp().getId();
									subIsActive = SDK.getAppAPI().isActive(methodId);
								}
							}
							if ("default".equals(subModel.getMethodId())) {
								subClick = "parent.createProcessLevel(window,'" + wsidArg + "','" + subModel.getParentId() + "','" + subModel.getId() + "');";
							} else if (!subIsActive) {
								subClick = "$.simpleAlert('该应用未安装或已暂停');";
							} else {
								subClick = "parent.openDesginer('" + subModel.getId() + "',0," + "'" + ShapeUtil.replaceBlank(subModel.getName()) + "','" + appId + "','" + processDefId + "', '0');";
							}
							subProcessList.append("<li class=\"text_overflow\" style=\"margin-top: 3px; cursor: pointer;font-size:11px;\" onclick=\"" + subClick + "\">" + subModel.getName()
									.replace("\"", "&quot;")
									.replace("<", "&lt;")
									.replace(">", "&gt;")
									+ "</li>");
						}
					}
					if(subProcesses.size() > count){
						subProcessList.append("<li class=\"text_overflow\" style=\"margin-top: 3px; cursor: pointer;font-size:11px;\" onclick=\"inFile(this);cancelEventBubble(event);\" name=\"" + cplm.getName() + "\" uuid=\"" + cplm.getId() + "\">更多</li>");
					}
					subProcessList.append("\t\t\t</ul>");
					subProcessList.append("\t\t</div>");
				}
				if(i == 0 && !"default".equals(cplm.getMethodId())){
					icon = "&#59101";
				}
				String createUser = (cplm.getCreateUser() == null)?"":cplm.getCreateUser();
				if(UserCache.getModel(createUser) != null){
					createUser = UserCache.getModel(createUser).getUserName();
				}
				String createDate = UtilDate.dateFormat(cplm.getCreateDate());
				sb.append("<div id='"+cplm.getId()+"' class='layout_tile_div awsui-grid2' style='" + ((i == 0)?"border: dashed 1px #1CA17F;":"") + "'>");
				sb.append("<div class='each-layout-div-wrap'>");
				sb.append("\t   <div class='each-layout-div'>");
				sb.append("\t      <div class='each-layout-div-top' onclick=\"" + onclick + "\" style='cursor:pointer;white-space: nowrap;text-overflow: ellipsis;overflow: hidden;'>");
				sb.append("         <span awsui-qtip=\"" + cplm.getName() + " V" + (ver == -1? cplm.getVersion() : ver) + ".0\">" + cplm.getName() + " V" + (ver == -1? cplm.getVersion() : ver) + ".0</span>");
				sb.append("       </div>");
				sb.append("\t      <div class='each-layout-div-center'>");
				if(userImg.equals("0")) {
					sb.append("         <span class='processicon awsui-iconfont' style='font-size:55px;color:#e8e8e8;' onclick=\"" + onclick + "\">" + icon + "</span>");
				}else{
					sb.append("\t\t<img class='processicon' style=\"width: 70px;\" src=\"" + photo+ "\"   onclick=\"" + onclick + "\"/>");
				}
				sb.append("\t        <div class='sub-process-list'>");
				sb.append(subProcessList);
				sb.append("         </div>");
				sb.append("       </div>");
				sb.append("\t      <div class='each-layout-div-bottom'>");
				sb.append("           <span id='create_user' class='text_overflow userinfo' style=\"cursor: pointer;color:#797979;bottom:5px;display: inline-block; width: 180px;vertical-align:middle;\" awsui-qtip=\"创建人:"+createUser+"【"+ createDate + "】\">创建人:"+createUser+"【"+ createDate + "】</span>");
				sb.append("        </div>");
				sb.append("      </div>");
				sb.append("\t     <div class=\"pal_down\"></div>");
				if(cplm.isApproval()){
					sb.append("       <span class='publish-text' style='color:#1AA47D'>审核中</span>");
				}else if(cplm.isPublish()){
					sb.append("       <span class='publish-text' style='color:#1AA47D'>已发布</span>");
				}else if(cplm.isStop()){
					sb.append("       <span class='publish-text' style='color:#1AA47D'>已停用</span>");
				}

				sb.append("\t\t <div class=\"mark\" style=\"display: none;\"></div>");
				sb.append("\t </div>");
				sb.append("\t <div class=\"layout_tile_edit\" style=\"display: none;\">");
				sb.append("\t\t <span onclick=\"parent.createProcessLevel(window,'"+wsidArg+"','" + cplm.getParentId()
						+"','" + cplm.getId() + "');\"><img src=\"../apps/_bpm.coe/img/icon/pal_edit.png\" />编辑信息</span>");
				sb.append(delete);
				sb.append("\t </div>");
				sb.append("</div>");
				listSb.append("<tr>")
						.append("\t<td style=\"padding-left: 20px; " + ((i == 0)?"color: #1CA17F;":"") + ";\" class=\"first_td\" onclick=\"" + onclick + "\"><span class=\"awsui-iconfont\">" + icon + "</span>" + cplm.getName() + "</td>")
						.append("\t<td style=\"text-align: center;\">" + I18nRes.findValue("_bpm.coe", cplm.getMethodId())+ "</td> ")
						.append("<td id=\"create_user\" style=\"text-align: center;\">" + createUser + "</td>")
						.append("<td id=\"create_user\" style=\"text-align: center;\">" + createDate + "</td>")
						.append("\t<td style=\"text-align: center;\">")
						.append("\t<img src=\"../apps/_bpm.coe/img/icon/pal_edit.png\" onclick=\"cancelEventBubble(event);parent.createProcessLevel(window,'"+wsidArg+"','" + cplm.getParentId()
								+"','" + cplm.getId() + "');\" style=\"margin: 0 5px;\" awsui-qtip=\"编辑信息\">")
						.append(listDelete)
						.append("\t</td>")
						.append("</tr>");
			}
		}
		getPalBatchTag(ruuid, macroLibraries);
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("ruuid", ruuid);
		macroLibraries.put("type", type);
		macroLibraries.put("wsid", wsid);
		macroLibraries.put("pane", sb.toString());
		macroLibraries.put("list", listSb);
		macroLibraries.put("jsonBpnMarkAndAssgin", jsonBpnMarkAndAssgin(ruuid, wsid));
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.portal.htm", macroLibraries);
	}

    public void getPalBatchTag(String ruuid, Map<String, Object> macroLibraries) {
        String batchButton="";
        String batchDlg="";
        String batchJs="";
        String appId = "com.evvalio.apps.coe.pal.batch";
        // Batch markup is added only for the "process" root when the batch app is both installed
        // and active. In every other case the three macros are set to empty strings, so the
        // template always finds them defined.
        if("process".equals(ruuid) && SDK.getAppAPI().isInstalled(appId)
                && SDK.getAppAPI().isActive(appId)) {
            batchButton = HtmlPageTemplate.merge(appId, "batch.main.button1.htm", null);
            batchDlg=HtmlPageTemplate.merge(appId, "batch.dialog.htm", null);
            Map<String, Object> jsMap= new HashMap<String, Object>();
            jsMap.put("appId",appId);
            batchJs=HtmlPageTemplate.merge(appId, "batch.link.htm", jsMap);

        }
        macroLibraries.put("batch-button",batchButton);
        macroLibraries.put("batch-dlg", batchDlg);
        macroLibraries.put("batch-js", batchJs);

    }
    public String correlateResourceCheck(String uuid) {
        ResponseObject ro = ResponseObject.newOkResponse();
        ro.put("invalidCorrelate", CoeProcessLevelUtil.correlateResourceCheck(uuid));
        return ro.toString();
    }


    private String jsonBpnMarkAndAssgin(String ruuid,String wsid) {
        JSONObject json = new JSONObject();
        JSONArray mark = new JSONArray();
        JSONArray assign = new JSONArray();
        json.put("mark",mark);
        json.put("assign",assign);
        return json.toString();
    }



    // 获得流程节点标题;
    private String getProcessLevelTitle(String ruuid,final String wsid,final String type) {
        PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(ruuid);
        // For type "0" the breadcrumb is skipped, and only the localized text for ruuid is
        // returned.
        if(type.equals("0")){
            return escapeHtml(I18nRes.findValue("_bpm.coe",ruuid));
        }
    	ArrayList<PALRepositoryModel> list=new ArrayList<PALRepositoryModel>();    	
    	list.add(coeProcessLevelModel);
    	// This follows parent ids upward until getInstance returns null. The list ends up ordered
    	// from the node itself to its furthest ancestor, and the loop below reads it backwards so
    	// the breadcrumb runs root first.
    	ruuid = coeProcessLevelModel.getParentId();
    	while (true) {
    		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(ruuid);
    		if (null == model) {
    			break;
    		}
    		list.add(model);
    		ruuid = model.getParentId();
    	}
    	// The id left after the walk is the one that did not resolve to a node. If it is shorter
    	// than 36 characters, it is shown as a root entry whose id and name are both that id, and
    	// it gets a method icon.
    	if (ruuid.length() < 36) {
    		PALRepositoryModelImpl cplm = new PALRepositoryModelImpl();
    		cplm.setId(ruuid);
    		cplm.setName(ruuid);
    		list.add(cplm);
    	}
    	StringBuffer sb = new StringBuffer();
    	for (int i = list.size()-1; i >= 0; i--) {
    		PALRepositoryModel plModel = list.get(i);
    		if (plModel != null){//如果plModel为空，就直接退出这个流程，不做操作，继续生成路径
    		  boolean isActive =false;
    		 
    		  if(!"default".equals(plModel.getMethodId())){
    			//检测应用是否已经停用
    			  if(PALMethodCache.getPALMethodModelById(plModel.getMethodId())==null){
    				  isActive = false;
    			  }else{
    	    		    String methodId=PALMethodCache.getPALMethodModelById(plModel.getMethodId()).getApp().getId(); 
    	    		    isActive=SDK.getAppAPI().isActive(methodId);
    			  }
    		
    		    
    		  }
    	    		String attr = "";
    	            // Index 0 is the node itself. Every entry except that one is clickable and is
    	            // followed by a separator, so the breadcrumb has no trailing "&gt;".
    	            if(i!=0){
    	                	attr = " class='pltitle' onclick='inFile(this)'";
    	                }
    	    		// Ids shorter than 36 characters are the pseudo root entries added above.
    	    		// Their id is also used as the icon file name.
    	    		if(plModel.getId().length() <  36){
    	                    sb.append("<img style='top:-2px;position: relative;' src='../apps/_bpm.coe/img/method/" + escapeHtml(plModel.getId()) +  ".png'/>"
    	                            + "<a "+ attr + " name='"+ escapeHtml(I18nRes.findValue("_bpm.coe",plModel.getName())) +"' uuid='"+ escapeHtml(plModel.getId()) +"'>"+escapeHtml(I18nRes.findValue("_bpm.coe",plModel.getName()))+"</a>");
    	    		}else {
    	                    String icon="&#58896;";
    	                    if(!"default".equals(plModel.getMethodId())){
    	    	    		    if(isActive){
    	    	    		    	icon= "&#59101";
    	    	    		    }
    	    	                }
    	    		    sb.append("<a "+ attr + " name='"+ escapeHtml(I18nRes.findValue("_bpm.coe",ShapeUtil.replaceBlank(plModel.getName()))) + " "+ VersionUtil.getVerStr(plModel.getVersion()) +"' uuid='"+ escapeHtml(plModel.getId()) +"'>"+escapeHtml(I18nRes.findValue("_bpm.coe",plModel.getName()))+" </a>");
    	    		  }
    	    		
    	            if(i!=0){
    	                    sb.append("&nbsp;&gt;&nbsp;");
    	                }
    	    	}
    	}
		return sb.toString();
    }

    /**
     * A null input gives null. Only the five characters below are escaped, so "a<b'" becomes
     * "a&lt;b&#39;". This is enough for both element text and single- or double-quoted attributes.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }



    public String createProcessLevel(String wsid, String id) {
        Map<String, Object> macroLibraries = new HashMap<String, Object>();
        PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
        StringBuffer liString = new StringBuffer();
        List<PALMethodModel> list = null;
        // When no node exists for id, id itself is taken as a method category such as "process".
        // The "流程规划" entry appears only for the process category.
        if (coeProcessLevelModel == null) {
            list = PALMethodCache.getPALMethodModelListByMethod(id);
            if("process".equals(id)) {
                liString.append("<li onclick='selectCategory(this)' category='default' class=''>流程规划</li>");
            }
        } else{
            if ("process".equals(coeProcessLevelModel.getMethodCategory())) {
                liString.append("<li onclick='selectCategory(this)' category='default' class=''>流程规划</li>");
            }
            list = PALMethodCache.getPALMethodModelListByMethod(coeProcessLevelModel.getMethodCategory());
        }

        List<AppContext> listApps=AppsAPIManager.getInstance().getInstalledApps();
        int size=listApps.size();
        Map<String,String> map=new HashMap<String,String>();
        for(int i=0;i<size;i++){
            map.put(listApps.get(i).getId(), listApps.get(i).getRuntimeState());
        }

        int size1 = list.size();
        for (int i = 0; i < size1; i++) {
        	PALMethodModel palMethodModel = list.get(i);
        	String appId=palMethodModel.getApp().getId();
        	// Methods whose app is not installed, or whose state is "STOPPED", are left out. Only
        	// the method at index 0 is marked current and stored as selectCategory. If that method
        	// is skipped, no entry is marked current.
        	if(map.containsKey(appId)){
        		if(map.get(appId).equals("STOPPED")){
        			continue;
        		}else{               				
        			if (i == 0) {
                        liString.append("<li onclick='selectCategory(this)' category='" + palMethodModel.getId() + "' class='current'>" + I18nRes.findValue("_bpm.coe",palMethodModel.getId())
                                + "</li>");
                        macroLibraries.put("selectCategory",palMethodModel.getId()); 
                    } else {
                        liString.append("<li onclick='selectCategory(this)' category='" + palMethodModel.getId() + "' >"+ I18nRes.findValue("_bpm.coe",palMethodModel.getId()) +"</li>");
                    }
        		}
        	}        	    	
        }

        macroLibraries.put("sid", super.getContext().getSessionId());
        macroLibraries.put("lihtml", liString.toString());
        macroLibraries.put("pid", id);
        macroLibraries.put("wsid", wsid);
        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.create.htm", macroLibraries);
    }

    public String getPLInfoByName(final String name,final String wsid){
        PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
        List<PALRepositoryModel> modelList = coeProcessLevel.getCoeProcessLevelByName(name, wsid,null);
        List<CoeProcessLevelAutoBean> list = new ArrayList<>();
        for(int i = 0;i < modelList.size();i++){
            PALRepositoryModel coeProcessLevelModel = modelList.get(i);

            // Only models in use are returned. The cap of 15 is checked before each add, so the
            // result never holds more than 15 entries.
            if(coeProcessLevelModel.isUse()){
                if(list.size() >= 15){
                    break;
                }

                CoeProcessLevelAutoBean bean = new CoeProcessLevelAutoBean();
                bean.setValue(coeProcessLevelModel.getId());
                bean.setName(coeProcessLevelModel.getName());
                //方法ID作为类别放在type属性中
                bean.setType(coeProcessLevelModel.getMethodId());
                StringBuilder sBuilder = new StringBuilder();
                Set<String> idSets = new HashSet<>();
                sBuilder.append(escapeHtml(bean.getName()));
                idSets.add(coeProcessLevelModel.getId());
                //查询文件路径
                getFilePath(coeProcessLevelModel,sBuilder,idSets);
                bean.setUi("<div style='height:100%'>"+ sBuilder.toString() +"</div><div style='float:right;height:100%'>"+  "</div>");
                list.add(bean);
            }
        }

        //排序
        if(list != null && list.size() > 0){
            // The order is descending by the full ui HTML, ignoring case. Since the ui starts with
            // the ancestor path, results group by path.
            Collections.sort(list, new Comparator<CoeProcessLevelAutoBean>() {
                @Override
                public int compare(CoeProcessLevelAutoBean o1, CoeProcessLevelAutoBean o2) {
                    String ui1 = o1.getUi();
                    String ui2 = o2.getUi();
                    return ui2.compareToIgnoreCase(ui1);
                }
            });
        }

        return JSON.toJSONString(list);
    }

    /**
     * 查找路径
     * @param model
     * @param sBuilder
     * @param idSets
     */
    private void getFilePath(PALRepositoryModel model,StringBuilder sBuilder,Set<String> idSets){
        // Only 36-character parent ids count as repository nodes; shorter ids stop the walk.
        // idSets holds every id already on the path, so a parent loop ends instead of recursing
        // forever. Each parent name is put at the front, so the finished text reads root first,
        // for example "A&gt;B&gt;Name". The walk also stops at the first parent the cache does not
        // hold.
        if(model.getParentId().length() == 36 && !idSets.contains(model.getParentId())){
            String parentId = model.getParentId();
            PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(parentId);
            if(parentModel != null){
                sBuilder.insert(0,escapeHtml(parentModel.getName()) + "&gt;");
                idSets.add(parentModel.getId());
                getFilePath(parentModel,sBuilder,idSets);
            }
        }
    }

    /**
     * 修改流程名称
     * @param appId
     * @param uuid
     * @param processDefId
     * @param title
     * @return
     */
    public String updatePLName(final String appId,final String uuid, final String processDefId, String title) {
        String result = "";
        PALRepositoryModelImpl coeProcessLevelModel = (PALRepositoryModelImpl)CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        if (coeProcessLevelModel != null) {
            // Newlines are removed so the name stays on one line.
            title=title.replaceAll("\n","");
            coeProcessLevelModel.setName(title);
            String uid = super.getContext().getUID();
            Timestamp nowTime = new Timestamp(System.currentTimeMillis());
            coeProcessLevelModel.setModifyUser(uid);
            coeProcessLevelModel.setModifyDate(nowTime);
            CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(coeProcessLevelModel);
            // An empty processDefId means there is no BPMN model linked, so only the repository
            // record is renamed.
            if(!"".equals(processDefId)) {

                JSONObject bpmnDesignerJSONObject = BPMNIO.getBPMNDesignerJSONObject2(this._uc, appId, processDefId);
                bpmnDesignerJSONObject.put("processName", title);
                ProcessDefinition model = (ProcessDefinition) (Object) ProcessDefCache.getInstance().getModel(processDefId);

                String op = "update|" + model.getVersionId();
                // If saving the BPMN file fails, the error is only printed. The repository rename
                // is already stored and the call still reports success.
                try {
                    BPMNIO.saveJsonToBPMNFile(this._uc, appId, processDefId, op, bpmnDesignerJSONObject.toString(), true, null);
                } catch (BPMNDefException e) {
                    e.printStackTrace();
                }
            }
            result = "true";
        } else {
            result = "false";
        }
        //返回检测结果
        if(result.equals("true")){
            ResponseObject ro = ResponseObject.newOkResponse();
            return ro.toString();
        }else {
            ResponseObject ro = ResponseObject.newErrResponse();
            return ro.toString();
        }
    }

    /**
     * @param sourceUUID
     *            源ruuid
     * @param targetUUID
     *            目标ruuid
     * @param copyType
     *            复制类型(当前节点、所有节点)
     * @return
     */
    public String copyFile(String sourceUUID, String targetUUID, String copyType) {

        ResponseObject ro = ResponseObject.newOkResponse();
        // On failure, checkCopyFile has already filled ro with the message and success "false".
        if (!checkCopyFile(sourceUUID, targetUUID, copyType, ro)) {
            return ro.toString();
        }
        if ("self".equals(copyType)) {
            // 返回当前文件的复制结果
            return copyCurrentFile(sourceUUID, targetUUID);
        }
        if ("all".equals(copyType)) {
            // 递归复制文件夹下的文件
            return copyAllFile(sourceUUID, targetUUID);
        }
        // A copyType other than "self" or "all" copies nothing but still returns an ok response.
        return ro.toString();
    }

    /**
     * 递归复制子节点
     * @param sourceUUID
     * @param targetUUID
     * @return
     */
    private String copyAllFile(String sourceUUID,String targetUUID){
        ResponseObject ro = ResponseObject.newOkResponse();
        // sourceModel is expected to be non-null here. copyFile checks this first, and the
        // recursive calls use child ids returned by the lookup.
        PALRepositoryModel sourceModel = PALRepositoryCache.getCache().get(sourceUUID);
        //复制父文件
        String rostr = copyCurrentFile(sourceUUID, targetUUID);
        //查询源的所有子文件并复制递归
        List<PALRepositoryModel> subModelList = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(sourceUUID,sourceModel.getWsId());
        if(subModelList != null && subModelList.size()>0){
            for (PALRepositoryModel model : subModelList) {
                //拿到复制文档的ruuid
                String newTargetUUID=JSONObject.parseObject(rostr).getJSONObject("data").getString("useId");
                if(newTargetUUID != null && !"".equals(newTargetUUID)) {
                    copyAllFile(model.getId(),newTargetUUID );
                }
            }
        }
        ro.put("message", "粘贴成功");
        ro.put("success", "true");
        return ro.toString();
    }

    private boolean checkCopyFile(String sourceUUID, String targetUUID, String copyType ,ResponseObject ro ){
        PALRepositoryModel targetProcessLevelModel = PALRepositoryCache
                .getCache().get(targetUUID);
        if (targetProcessLevelModel == null) {
            ro.put("message", "粘贴文件失败，目标文件不存在");
            ro.put("success", "false");
            return false;
        }

        PALRepositoryModel sourceProcessLevelModel = PALRepositoryCache
                .getCache().get(sourceUUID);
        if (sourceProcessLevelModel == null) {
            ro.put("message", "粘贴文件失败，源文件不存在");
            ro.put("success", "false");
            return false;
        }

        //目标与源为同一文件时不能粘贴
        if (targetProcessLevelModel.getVersionId().equals(sourceProcessLevelModel.getVersionId())) {
            ro.put("message", "复制与粘贴位置不能相同");
            ro.put("success", "false");
            return false;

        }

        List<PALRepositoryModel> list=new ArrayList<>();
        Set<String> idSet = new HashSet<String>();
        // Every descendant of the source is collected. If the target is among them, the paste is
        // refused, because copying into its own subtree would have no end.
        PALRepositoryCache.getAllChildrenModelsByPid(sourceProcessLevelModel.getWsId(), sourceProcessLevelModel.getId(), list, idSet);
        //递归查找源文件所有子项目判断是否包括目标文件相同
        if(list != null){
            for (PALRepositoryModel model : list) {
                if(model.getVersionId().equals(targetProcessLevelModel.getVersionId())){
                    ro.put("message", "文件不能复制到其自身内部");
                    ro.put("success", "false");
                    return false;
                }
            }
        }
        return true;
    }


    private String copyCurrentFile(String sourceUUID, String targetUUID){
        ResponseObject ro = ResponseObject.newOkResponse();
        PALRepositoryModelImpl sourceModel = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(sourceUUID);
        PALRepositoryModelImpl targetModel = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(targetUUID);
        copyRepository(sourceModel, targetModel , ro);


        return ro.toString();
    }

	/**
	 * Copies every version of the source file under the target node as one new file. All copies
	 * share a new versionId and plRid, and are numbered 1..n in ascending source-version order.
	 * Errors on a single version are printed and that version is skipped, so the copy can be
	 * partial.
	 */
	private void copyRepository(PALRepositoryModelImpl sourceModel, PALRepositoryModelImpl targetModel, ResponseObject ro){
		String targetUUID = targetModel.getId();
		String wsId = sourceModel.getWsId();
		String targetWsId = targetModel.getWsId();
		String versionId = UUIDGener.getUUID();
		String plRid = UUIDGener.getUUID();
		int orderIndex = -1;
		Map<String, String> mapNewUUID = new HashMap<String, String>();
		// Read once before the loop. It decides for every version whether the diagram comes from
		// the source file or is rebuilt from the linked process definition.
		boolean isCorrelate = PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(sourceModel.getId(), true);
		List<PALRepositoryModel> models = CoeProcessLevelUtil.queryPalRepositoryModelsByPalId(sourceModel.getId());
		// Ascending by version, so the oldest source version becomes version 1 of the copy.
		// Subtraction is used as the comparison, which relies on version numbers being small ints.
		Collections.sort(models, new Comparator<PALRepositoryModel>() {
			@Override
			public int compare(PALRepositoryModel o1, PALRepositoryModel o2) {
				return o1.getVersion() - o2.getVersion();
			}
		});
		// The copy is renumbered from 1 regardless of the source's own version numbers. For
		// example, source versions 2, 5 and 7 become 1, 2 and 3.
		int version = 1;
		for(PALRepositoryModel oldModel : models){
			PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
			PALRepositoryModelImpl newModel = new PALRepositoryModelImpl();
			newModel.setWsId(targetWsId);
			newModel.setLevel(targetModel.getLevel() + 1);
			String plNo = "";
			// A 36-character target id is looked up as a file id and swapped for its versionId, so
			// the copies hang under the version group rather than one version row. Any other
			// length is used as the parent id as it is.
			if(targetUUID.length() == 36){
				//UUID表示目标UUID
				PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(targetUUID);
				//根据UUID找到目标过程级别
				if(parentModel != null){
					//根据wsID和目标的versionID查询下级范围所有过程级别
					targetUUID = parentModel.getVersionId();
					if(!UtilString.isEmpty(plNo)){
						List<PALRepositoryModel> list = Cache.iteratorToList(PALRepositoryCache.getByPid(wsId, targetUUID));
						if(list.size() < 9){
							plNo = parentModel.getNo() + "0" + (list.size() + 1);
						}else{
							plNo = parentModel.getNo() + (list.size() + 1);
						}
					}
					// Every version of the new parent is marked as no longer bottom level, because
					// it now has children.
					List<PALRepositoryModel> parentModelList = PALRepositoryCache.getByVersionId(wsId, parentModel.getVersionId());
					for(PALRepositoryModel parentVerModel : parentModelList){
						PALRepositoryModelImpl parentModelImpl = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(parentVerModel.getId());
						parentModelImpl.setBottomLevel(0);
						coeProcessLevel.update(parentModelImpl);
					}
				}
			}
			// All copied versions share this versionId and plRid, which groups them as versions of
			// one file.
			newModel.setVersionId(versionId);
			newModel.setPlRid(plRid);
			newModel.setVersion(version);
			newModel.setHistoryMaxVersion("0");
			// Version 1 reuses the versionId as its own id and is the one in use. Later versions
			// get fresh ids and are not in use.
			if(version == 1){
				newModel.setId(versionId);
				newModel.setUse(true);
			}else{
				newModel.setId(UUIDGener.getUUID());
				newModel.setUse(false);
			}
			newModel.setParentId(targetUUID);
			newModel.setNo(plNo);
			newModel.setMethodId(oldModel.getMethodId());
			newModel.setMethodCategory(oldModel.getMethodCategory());
			newModel.setMilestone(oldModel.getMilestone());
			// The max child order index is queried only once. Every version of the copy therefore
			// gets the same value plus one, placing the whole group after the existing children.
			if(orderIndex == -1)
				orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(targetUUID, wsId);
			newModel.setOrderIndex(orderIndex + 1);
			newModel.setName(oldModel.getName());
			String uid = super.getContext().getUID();
			long nowStamp = System.currentTimeMillis();
			Timestamp nowTime = new Timestamp(nowStamp);
			newModel.setCreateUser(uid);
			newModel.setCreateDate(nowTime);
			newModel.setModifyUser(uid);
			newModel.setModifyDate(nowTime);
			newModel.setBottomLevel(oldModel.isBottomLevel());
			newModel.setDesc(oldModel.getDesc());//描述
			//输入输出
			newModel.setInput(oldModel.getInput());
			newModel.setOutput(oldModel.getOutput());
			newModel.setExecType(oldModel.getExecType());
			newModel.setSystemFile(false);
			newModel.setSystemName(oldModel.getSystemName());
			newModel.setPublish(false);
			newModel.setStop(false);
			newModel.setApproval(false);
			newModel.setDutyDept(oldModel.getDutyDept());
			newModel.setDutyUser(oldModel.getDutyUser());
			newModel.setExt1(oldModel.getExt1());
			newModel.setExt2(oldModel.getExt2());
			newModel.setExt3(oldModel.getExt3());
			newModel.setExt4(oldModel.getExt4());
			// Incremented before the insert, so a failed insert still consumes the version number.
			version++;
			try {
				coeProcessLevel.insert(newModel);
				// The "default" method has no designer file, so it gets no file path. The
				// generated path contains the versionId, which is replaced with this version's own
				// id so that each version has its own folder.
				if(!"default".equals(newModel.getMethodId())){
					String path = PLRFilePath.getInstance().create(AppsAPIManager.getInstance().getAppContext("_bpm.coe"), newModel.getId());
					path = path.replace(newModel.getVersionId(), newModel.getId());
					newModel.setFilePath(path);
					coeProcessLevel.update(newModel);
				}
				// Number cache of the target workspace is refreshed after each insert.
				CoeProcessLevelNoCache.getInstance().reloadInBackground(targetWsId);
				// Without a process link, the designer file is copied only when both the old and
				// the new version have a file path.
				if(!isCorrelate){
					if(!UtilString.isEmpty(newModel.getFilePath()) && !UtilString.isEmpty(oldModel.getFilePath())){
						CoeFile fileUtil = new CoeFile();
						fileUtil.copyDefaultVersion(oldModel.getFilePath(), oldModel.getId(), newModel.getFilePath(), newModel.getId());
						CoeDesignerImageCache.getCache().put(newModel.getId(), newModel.getId());
					}
				}else{
					// The link is looked up by the old version's id. Only an active link with a
					// definition still in the cache produces a diagram. Otherwise the version is
					// copied without one.
					CoeProcessLevelCorrelateModel model = (CoeProcessLevelCorrelateModel)CoeProcessLevelCorrelateCache.getCache().get(oldModel.getId());
					if(model != null && model.isCorrelate()){
						ProcessDefinition processDefinition = (ProcessDefinition) ProcessDefCache.getInstance().get(model.getPlAwsId());
						if(processDefinition != null){
							CoeDesginerAdapter coeDesginerAdapter = new CoeDesginerAdapter(this.getContext());
							JSONObject definition = coeDesginerAdapter.readDefinition(processDefinition.getAppId(), processDefinition.getId());
							String define = definition.toString();
							// Every occurrence of "bpmn" in the serialized definition is renamed,
							// including inside names and values, not only keys.
							define = define.replace("bpmn", "process_bpmn2");
							// A BPMN model is created and stored first when none exists, so the
							// later store always has a model to update.
							BPMNModel defineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(newModel.getId(), 0);
							if (defineModel == null) {
								defineModel = CoeDesignerUtil.createBPMNModel(newModel.getId(), 0);
								defineModel.setCreateHistory(false);
								CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn(defineModel);
							}
							defineModel.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
							defineModel.setDefinition(define);
							CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn(defineModel);
							CoeDesignerImageCache.getCache().put(newModel.getId(), newModel.getId());
						}
					}
				}
				//拷贝shape定义文档
				mapNewUUID = createShapeIdRelation(oldModel, mapNewUUID, true);
				updateDefineShape(newModel, mapNewUUID, "");
				//复制资源 编号
				CoeProcessLevelUtil.copyRepositoryProperty(oldModel, newModel, mapNewUUID, _uc);
			}catch (Exception e) {
				e.printStackTrace();
			} 
		}
		// Assumes the copy has a version in use under plRid. If version 1 failed to insert, get(0)
		// throws.
		ro.put("useId", ((PALRepositoryModel) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeUseProcessLevelByRid(plRid).get(0)).getId());
		ro.put("message", "粘贴成功");
		ro.put("success", "true");
	}
	  
	/**
	 * Rewrites the stored designer file of newModel, replacing each old shape id with its mapped
	 * id. It then reloads the shape relations into the relation cache. An empty define means the
	 * file on disk is read instead.
	 */
	private void updateDefineShape(PALRepositoryModelImpl newModel, Map<String, String> mapNewUUID, String define){
		String messageJson = null;
		PALRepositoryModel levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(newModel.getId());
		String filePath = levelModel.getFilePath();
		//设计器
		filePath  = filePath + File.separator + levelModel.getId();
		UtilFile utilFile = new UtilFile(filePath);
		if(UtilString.isEmpty(define))
			messageJson = utilFile.readStrUTF8();
		else
			messageJson = define;
		// When the file is empty or missing, nothing is written and the relation cache is left
		// untouched.
		if(!UtilString.isEmpty(messageJson)){
			if(mapNewUUID != null){
				for(Map.Entry<String, String> entry : mapNewUUID.entrySet()){
					// Plain text replacement, so an old id appearing anywhere in the JSON, not
					// just as a shape id, is replaced too.
					messageJson = messageJson.replace(entry.getKey(), entry.getValue());
				}
			}
			try {
				utilFile.write(messageJson.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			DesignerRelationShapeCacheManager cache = DesignerRelationShapeCacheManager.getInstance();
			Map<String, Set<JSONObject>> shapeMap = cache.getEventMap();
			ShapeUtil.shapeJsonToObject(messageJson, shapeMap, newModel.getId());
		}
		
	}
	
	/**
	 * Builds the old-to-new shape id map from the version-0 definition of oldModel. Linkers and
	 * shapes without dataAttributes are left out. With createNewShapeId each shape gets a fresh
	 * object id; otherwise it maps to itself. Ids already in the map keep their first value.
	 */
	private Map<String, String> createShapeIdRelation(PALRepositoryModel oldModel,Map<String, String> map,boolean createNewShapeId){
		String define = "";
		BPMNModel bpmnDefineModel = null;
		BaseModel baseDefineModel = null;
		// BPMN files keep their definition in a separate store from other methods. A missing
		// definition falls back to an empty model of the matching kind.
		if(oldModel.getMethodId().equals("process.bpmn2")){
			bpmnDefineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(oldModel.getId(), 0);
			if(bpmnDefineModel == null)
				bpmnDefineModel  = CoeDesignerUtil.createBPMNModel(oldModel.getId(), 0);
			define = bpmnDefineModel.getDefinition();
		} else {
			baseDefineModel = CoeDesignerAPIManager.getInstance().getDefinition(oldModel.getId(), 0); 
			if (baseDefineModel == null)
				baseDefineModel = CoeDesignerUtil.createModel(oldModel.getId(), 0);
			define = baseDefineModel.getDefinition();
		}

		JSONObject definition = JSONObject.parseObject(define);
		JSONObject elements = definition.getJSONObject("elements");
		
		Iterator<String> ite = elements.keySet().iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			JSONObject shape = elements.getJSONObject(key);
			String name = shape.getString("name");
			if ("linker".equals(name)) continue;
			if(shape.get("dataAttributes") != null){
				String oldId = shape.getString("id");
				if(createNewShapeId){
					// A new id is generated even when oldId is already mapped, but it is only used
					// for ids not yet present.
					String id = UUIDGener.getObjectId();
					if(!map.containsKey(oldId)){
						map.put(oldId, id);
					}
					continue; 
				}
				if(!map.containsKey(oldId)){
					map.put(oldId, oldId);
				}
			}
		}
		return map;
	}
	
	/**
	 * Returns the JSON for the create/edit form. An id of "" or "0" means create, with empty
	 * fields. Any other id loads that file. When pid is not a known file it is treated as a method
	 * category for the method list.
	 */
	public String coePALProcessLevelCreateAjax(String wsid, String pid, String id,
			String type) {
		PALRepositoryModel parentPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(pid);
		List<PALMethodModel> palMethodModels = null;
		if (parentPlModel == null)
			palMethodModels = PALMethodCache.getPALMethodModelListByMethod(pid);
		else
			palMethodModels = PALMethodCache.getPALMethodModelListByMethod(parentPlModel.getMethodCategory());

		String wsID = wsid;
		String plNo = "";
		String plName = "";
		int plLevel = 0;
		if (parentPlModel != null)
			plLevel = parentPlModel.getLevel();
		String plParentId = pid;//上级级别的Uuid
		int plOrderIndex = 0;
		String plDesc = "";
		int plIsBottomLevel = 0;
		String plRd = "";
		String plRdId = "";
		String[] plRdIds = null;
		String plRp = "";
		String plM = "";
		int plExecType = 0;
		String plSystemName = "";
		String plAwsPid = "";
		String plDiagramUrl = "";
		String plColor = "";
		String plSecurityW = "";
		String plSecurityR = "";
		String plSecurityRName = "";
		String plSecurityWName = "";
		StringBuffer methodIdsb = new StringBuffer();
		Map<String, Object> macroLibraries = new HashMap<String, Object>();

		// Maps each installed app id to its runtime state, so methods whose app is stopped or not
		// installed are left out of the select options.
		List<AppContext> listApps = AppsAPIManager.getInstance().getInstalledApps();
		int size = listApps.size();
		Map<String, String> map1 = new HashMap<String, String>();
		for (int i = 0; i < size; i++) {
			map1.put(listApps.get(i).getId(), listApps.get(i).getRuntimeState());
		}

		if (id.equals("") || id.equals("0")) {
			macroLibraries.put("showStyle", "style=\"display: none;\"");
			int size2 = palMethodModels.size();
			for (int i = 0; i < size2; i++) {
				PALMethodModel palMethodModel = palMethodModels.get(i);
				String appId = palMethodModel.getId();
				if (map1.containsKey(appId) && !map1.get(appId).equals("STOPPED"))
					methodIdsb.append("<option value='" + appId + "'>" + I18nRes.findValue("_bpm.coe", palMethodModel.getId()) + "</option>");
			}
		} else {
			macroLibraries.put("showStyle", "");
			PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
			plNo = plModel.getNo();
			plName = plModel.getName();
			plLevel = plModel.getLevel();
			plOrderIndex = plModel.getOrderIndex();
			plDesc = plModel.getDesc();
			plIsBottomLevel = plModel.isBottomLevel();
			plRdId = plModel.getOwnerDept();
			// Owner departments are stored as a space-separated list. Blank entries and unknown
			// departments are skipped. Each found name is followed by a space.
			plRdIds = plRdId.split(" ");

			for (int i = 0; i < plRdIds.length; i++) {
				String departmentId = plRdIds[i];
				if (!"".equals(departmentId)) {
					DepartmentModel dModel = DepartmentCache.getModel(departmentId);
					if (dModel != null)
						plRd = plRd + dModel.getName() + " ";
				}
			}

			plRp = plModel.getOwnerUser();
			plM = plModel.getMilestone();
			plExecType = plModel.getExecType();
			plSystemName = plModel.getSystemName();
			plAwsPid = plModel.getAWSProcessId();
			plDiagramUrl = plModel.getDiagramUrl();
			plColor = plModel.getColor();
			plSecurityW = plModel.getPlSecurityW();
			plSecurityR = plModel.getPlSecurityR();

			int size1 = palMethodModels.size();

			for (int i = 0; i < size1; i++) {
				PALMethodModel palMethodModel = palMethodModels.get(i);
				String appId = palMethodModel.getId();

				if (map1.containsKey(appId) && !map1.get(appId).equals("STOPPED")) {
					// Preselects the method the edited file currently uses.
					if (appId.equals(plModel.getMethodId())) {
						methodIdsb.append("<option selected=\"selected\" value='" + palMethodModel.getId() + "'>" + I18nRes.findValue("_bpm.coe", palMethodModel.getId()) + "</option>");
					} else {
						methodIdsb.append("<option value='" + palMethodModel.getId() + "'>" + I18nRes.findValue("_bpm.coe", palMethodModel.getId()) + "</option>");
					}
				}
			}
		}

		// 支持从coe portal skins换肤
		macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(this.getContext()));
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("id", id);

		// 追加属性(加载编辑或者新增时初始化显示的内容)
		Map<String, Object> map = getMoreAttrContent(super.getContext().getSessionId(), id, macroLibraries);
		// When neither content nor attrIds comes back, both are reset to empty strings, so the
		// template never gets nulls.
		if (map.get("content") == null && map.get("attrIds") == null) {
			map.put("content", "");
			macroLibraries.put("attrIds", "");
		} else {
			String s = (String) map.get("attrIds");
			macroLibraries.put("attrIds", s);
		}

		JSONObject json = new JSONObject();
		json.put("wsID", wsID);
		json.put("plNo", plNo);
		json.put("plName", plName);
		json.put("plLevel", plLevel);
		json.put("plParentId", plParentId);

		json.put("plOrderIndex", plOrderIndex);
		json.put("plDesc", plDesc);
		json.put("plIsBottomLevel", plIsBottomLevel);
		json.put("plRd", plRd);
		json.put("plRdId", plRdId);
		json.put("plRp", plRp);
		json.put("plM", plM);
		json.put("plExecType", plExecType);
		json.put("plSystemName", getSystemNameOption(plSystemName));
		json.put("plAwsPid", plAwsPid);
		ProcessDefinition wfModel = (ProcessDefinition) (Object) ProcessDefCache.getInstance().getModel(plAwsPid);
		// Empty name when no process is linked or the definition is not cached.
		json.put("plAwsName", wfModel == null ? "" : wfModel.getName());
		json.put("plSecurityRName", plSecurityRName);
		json.put("plSecurityWName", plSecurityWName);
		json.put("plDiagramUrl", plDiagramUrl);
		json.put("plColor", plColor);

		json.put("type", type);

		json.put("plSecurityW", plSecurityW);
		json.put("plSecurityR", plSecurityR);
		json.put("miselectoption", methodIdsb.toString());
		return json.toString();
	}

	/**
	 * Marks each attribute id in the pipe-separated list as deleted for the file's workspace and
	 * method. It also removes the id from the in-memory "file" attributes of that workspace. Ids
	 * are trimmed, so "a | b" deletes "a" and "b".
	 */
	public String moreAttrDelete(String uuid, String attrJsonIds) throws SQLException {
		if (attrJsonIds != null && !"".equals(attrJsonIds)) {
			String wsId = "";
			String methodId = "";
			// An unknown uuid leaves wsId and methodId empty, and the method lookup then uses an
			// empty id.
			PALRepositoryModel palModel = PALRepositoryCache.getCache().get(uuid);
			if (palModel != null) {
				wsId = palModel.getWsId();
				methodId = palModel.getMethodId();
			}
			PALRepositoryAttributeDao attributeDao = new PALRepositoryAttributeDao();
			String[] delArray = attrJsonIds.split("\\|");
			PALMethodModel model = PALMethodCache.getPALMethodModelById(methodId);
			JSONObject attrJson = model.getAttrJson();
			JSONObject object = attrJson.getJSONObject(wsId);
			for (String delId : delArray) {
				delId = delId.trim();
				attributeDao.updateDeleteStatus(wsId, delId, methodId, "1");
				if (object != null) {
					JSONObject fileObject = object.getJSONObject("file");
					if (fileObject != null) {
						fileObject.remove(delId);
					}
				}
			}
			return ResponseObject.newOkResponse().toString();
		} else {
			return ResponseObject.newErrResponse("没有要删除的属性").toString();
		}
	}
	
	/**
	 * Answers with the id and name of the version currently in use for the given uuid. Throws when
	 * there is none, rather than returning an error response.
	 */
	public String getUsingPlId(String uuid) {
		String usingId = "";
		PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		PALRepositoryModel model = coeProcessLevel.getUsingPlUuid(uuid);
		if(model == null){
			throw new AWSException("查询当前使用中流程失败，uuid=" + uuid);
		}
		usingId = model.getId();
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("fileId", usingId);
		ro.put("fileName", model.getName());
		return ro.toString();
	}

	public String mark(String uuid) {
		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		if (model == null)
			throw new AWSException("流程未找到<br>uuid：" + uuid);

		if (CoeProcessLevelUtil.isPalManage()) {
			CoeProcessLevelCorrelateModel correlateModel = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache().get(uuid);
			
			if (correlateModel != null && correlateModel.isCorrelate() && correlateModel.getCorrelateType() == 1) {
				new CoeProcessLevelCorrelateDao().updateExt1ToShow(uuid);
				
				ResponseObject r = ResponseObject.newOkResponse().msg("成功");
				r.put("sid", _uc.getSessionId());
				return r.toString();
			}
		} 
		
		List<CoeProcessLevelCorrelateModel> list = new CoeProcessLevelCorrelateDao().getModelListByPlVersionId(model.getVersionId());
		if (list == null || list.size() == 0) {
			CoeProcessLevelCorrelateModel correlateModel = new CoeProcessLevelCorrelateModel();
			correlateModel.setPlId(uuid);
			correlateModel.setWsId(model.getWsId());
			correlateModel.setPlVersionId(model.getVersionId());
			correlateModel.setCorrelateType(1);
			correlateModel.setCorrelate(false);

			new CoeProcessLevelCorrelateDao().insert(correlateModel);
		}
		
		ResponseObject r = ResponseObject.newOkResponse().msg("成功");
		r.put("sid", _uc.getSessionId());
		return r.toString();
	}

	public String versionHtml(String uuid, String appId, String processVersionId) {
		String imgData = "";
		Map<String, Object> macroLibraries = new HashMap<String, Object>();

		StringBuffer listPane = new StringBuffer();
		String open = "";
		String liClick = "";
		String state = "";
		List<ProcessDefinition> listOfProcessVersion = ProcessDefCache.getInstance().getListOfProcessVersion(appId, processVersionId);
		Collections.sort(listOfProcessVersion, new CoeFileComparator.ProcessDefinitionDESC());

		boolean flag = false;
		CoeProcessLevelCorrelateModel correlateModel = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache()
				.get(uuid);
		Map<String, String> processMap = new HashMap<String, String>();
		if (correlateModel != null && correlateModel.isCorrelate()) {
			flag = true;

			PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
			List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(model.getWsId(), model.getVersionId());
			for (PALRepositoryModel pModel : list) {
				CoeProcessLevelCorrelateModel model2 = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache
						.getCache().get(pModel.getId());
				if (model2 != null && model2.isCorrelate())
					processMap.put(model2.getPlAwsId(), pModel.getId());
			}
		}

		for (ProcessDefinition processDefinition : listOfProcessVersion) {
			if (processDefinition == null)
				continue;

			if (flag) {
				if (!processMap.containsKey(processDefinition.getId()))
					continue;
				else
					uuid = processMap.get(processDefinition.getId());
			}

			imgData = "data:image/png;base64," + BPMNIO.getBPMNImageThumbnail(appId, processDefinition.getId());

			switch (processDefinition.getVersionStatus()) {
			case -1:
				state = "停用";
				break;
			case 0:
				state = "设计";
				break;
			case 1:
				state = "运行";
				break;
			default:
				break;
			}

			liClick = "onclick=\"openDesginer('" + uuid + "',0,'" + processDefinition.getName() + "','"
					+ processDefinition.getId() + "')\" ";
			open = "<span class=\"processBtn\" onclick=\"openDesginer('" + uuid + "',0,'" + processDefinition.getName()
					+ "','" + processDefinition.getId()
					+ "');event.stopPropagation();\" ><img title=\"打开\" src=\"../apps/_bpm.coe/img/icon/open.png\"></span>";
			listPane.append(ContentPane.getPane("<i class= \"version\">" + state + "</i>", "单击打开", liClick, imgData,
					processDefinition.getName() + " " + VersionUtil.getVerStr(processDefinition.getVersionNo()), "",
					"<div>" + open + "</div>"));
		}

		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("name", processVersionId);
		macroLibraries.put("listPane", listPane);

		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.level.run.bpmn.htm", macroLibraries);
	}

	public String rmark(String uuid) {
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if (plModel == null) {
			ResponseObject ro = ResponseObject.newErrResponse("取消失败,流程未找到<br>uuid：" + uuid);
			return ro.toString();
		}
		
		CoeProcessLevelCorrelateDao dao = new CoeProcessLevelCorrelateDao();
		
		//获取待同步的数据
		List<CoeProcessLevelCorrelateModel> list = dao.getCoePalDistributedListByVersionId(plModel.getVersionId());
		if (list != null && list.size() > 0) {
			for (CoeProcessLevelCorrelateModel cModel : list) {
				String processDefId = cModel.getPlAwsId();
				String plId = cModel.getPlId();
				
				copyProcessFromBPMS(plId, processDefId);
			}
		}

		dao.deleteByPlVersionId(plModel.getVersionId());
		ResponseObject newOkResponse = ResponseObject.newOkResponse();
		newOkResponse.msg("取消成功");
		newOkResponse.put("newUUId", uuid);
		newOkResponse.put("name", plModel.getName());
		return newOkResponse.toString();
	}

	public String getTemplateByMethodId(String methodId) {
		StringBuilder html = new StringBuilder();
		html.append(
				"<div id=\"_blank\" class=\"item-container template-select template_selected radius3\" onclick=\"selectTemplateContainer($(this))\"><div></div>空模板</div>");
		List<PALMethodTemplateModel> list = PALMethodTemplateCache.getByMethodId(methodId);
		if (list != null) {
			for (PALMethodTemplateModel model : list) {
				html.append("<div id=\"" + model.getId()
						+ "\" class=\"item-container template-select radius3\" onclick=\"selectTemplateContainer($(this))\">");
				html.append(
						"<div><image style=\"width: 130px;\" src=\"" + model.getSmallDiagram() + "\" /></div>" + model.getName() + "</div>");
			}
		}

		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("html", html.toString());
		return ro.toString();
	}

	public String importOrgModel(String wsId, String pId, String fileName) {
		ResponseObject ro = ResponseObject.newOkResponse();
		CoeRepositoryImportUtil util = new CoeRepositoryImportUtil();
		try {
			ro = util.importOrgModel(_uc, wsId, pId, fileName);
		} catch (Exception e) {
			e.printStackTrace();
			ro = ResponseObject.newErrResponse(e.getCause() == null ? e.getMessage() : e.getCause().getMessage());
		}
		return ro.toString();
	}

	public String getImportTemplateUrl(String method) {
		ResponseObject ro = ResponseObject.newOkResponse();

		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "template");
		DCContext dc = new DCContext(_uc, dcProfile, "_bpm.coe", "import", method, "ORG model import template.xls");
		String url = dc.getDownloadURL();
		ro.put("url", url);
		return ro.toDataString();
	}

	public String getCoEPALRepositoryTreeDataByDept(String wsId, String categorys) {
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray treeData = new JSONArray();

		if (UtilString.isEmpty(wsId)) {
			wsId = SDK.getAppAPI().getProperty("_bpm.coe", "DEFAULT_WSID");
		}

		String[] categoryArray = categorys.split(",");
		for (String category : categoryArray) {
			category = category.trim();
			// 分类节点
			JSONObject categoryRoot = new JSONObject();
			categoryRoot.put("id", category);
			String name = I18nRes.findValue("_bpm.coe", category);
			categoryRoot.put("name", name);
			categoryRoot.put("open", false);
			categoryRoot.put("nocheck", true);
			treeData.add(categoryRoot);

			List<PALRepositoryModel> list = PALRepositoryQueryAPIManager.getInstance()
					.getRootPALRepositoryModelsByDeptId(_uc.getUID(), wsId, null, category, true, false);
			for (PALRepositoryModel process : list) {
				JSONObject processObj = new JSONObject();
				processObj.put("id", process.getVersionId());
				processObj.put("pid", category);
				processObj.put("name", process.getName());
				processObj.put("open", false);
				processObj.put("wsId", process.getWsId());

				String deptId = process.getDutyDept();
				processObj.put("dutyDeptId", UtilString.isEmpty(deptId) ? "" : deptId);
				String plDutyDeptName = deptId;
				if (!UtilString.isEmpty(deptId) && SDK.getORGAPI().getDepartmentById(deptId) != null) {
					plDutyDeptName = SDK.getORGAPI().getDepartmentById(deptId).getName();
				}
				processObj.put("dutyDeptName", UtilString.isEmpty(deptId) ? "" : plDutyDeptName);
				String plDutyPerson = process.getDutyUser();
				processObj.put("dutyPersonId", plDutyPerson);

				processObj.put("dutyPersionName",
						UtilString.isEmpty(plDutyPerson) ? "" : SDK.getORGAPI().getUserAliasNames(plDutyPerson));
				processObj.put("palNum", process.getNo());
				processObj.put("versionId", process.getVersionId());
				processObj.put("isPublish", process.isPublish());
				processObj.put("isUse", process.isUse());
				processObj.put("plLevel", process.getLevel());

				treeData.add(processObj);
			}
		}

		ro.put("treeData", treeData);
		return ro.toString();
	}

	public String getCoEPALRepositoryTreeData(String wsId, String categorys) {
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray treeData = new JSONArray();

		String[] categoryArray = categorys.split(",");
		for (String category : categoryArray) {
			category = category.trim();
			// 分类节点
			JSONObject categoryRoot = new JSONObject();
			categoryRoot.put("id", category);
			String name = I18nRes.findValue("_bpm.coe", category);
			categoryRoot.put("name", name);
			categoryRoot.put("open", false);
			categoryRoot.put("nocheck", true);
			categoryRoot.put("wsId", wsId);

			treeData.add(categoryRoot);
		}

		ro.put("treeData", treeData);
		return ro.toString();
	}

	public String getPALLinkOfRepository(String wsId, String plId) {
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray fileLinks = new JSONArray();
		JSONArray customLinks = new JSONArray();
		List<Map<String, Object>> elements = OutputDataAPIManager.getFileElements(plId);
		if (elements != null && elements.size() > 0) {
			for (Map<String, Object> element : elements) {
				if (element.containsKey("attributes")) {
					JSONArray linksArray = JSONObject.parseObject(element.get("attributes").toString())
							.getJSONArray("linksArray");
					if (linksArray != null) {
						for (int i = 0; i < linksArray.size(); i++) {
							JSONObject link = linksArray.getJSONObject(i);
							
							String oldUrl = link.getString("url");
							if (oldUrl.contains("sid=")) {
								int tmpIndex = oldUrl.indexOf("sid=");
								String newUrl = oldUrl.replace(oldUrl.substring(tmpIndex + 4, tmpIndex + 40), _uc.getSessionId());
								link.put("url", newUrl);
							}
							
							if ("file".equals(link.getString("type"))) {
								String id = link.getString("uuid");

								PALRepositoryModel model = PALRepositoryCache.getCache().get(id);
								if (model != null) {
									// 获取 appId
									String processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(model.getId(), true);
									String appId = "";
									if (!UtilString.isEmpty(processDefId)) {
										appId = ((ProcessDefinition) ProcessDefCache.getInstance().get(processDefId)).getAppId();	
									}
									
									String photo = "../apps/_bpm.coe/img/method/default.png";
									if (!"default".equals(model.getMethodId())) {
										String p = model.getFilePath();
										if (!UtilString.isEmpty(processDefId)) {
											photo = "data:image/png;base64,"
													+ BPMNIO.getBPMNImageThumbnail(appId, processDefId);
										} 
										else if (!UtilString.isEmpty(p)) {
											UtilFile utilFile = new UtilFile(p + "/" + model.getId() + ".small.png");
											if (utilFile.exists()) {
												byte[] base64Bytes = Base64.encode(utilFile.readBytes());
												try {
													photo = "data:image/png;base64," + new String(base64Bytes, "UTF-8");
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
											}
										}
									} 
									else {
										photo = "../apps/_bpm.coe/img/method/default_folder.png";
									}

									link.put("fileName", model.getName());
									link.put("photo", photo);
									fileLinks.add(link);
								}
							} 
							else {
								customLinks.add(link);
							}
						}
					}
				}
			}
		}

		ro.put("links", fileLinks);
		ro.put("customLInks", customLinks);
		return ro.toString();
	}
	
	public String saveProcessDefine(UserContext me,String uuid,String define,String teamId,String messages) throws IOException{
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModelImpl repositoryModel = (PALRepositoryModelImpl)PALRepositoryCache.getCache().get(uuid);
		if(repositoryModel==null){
			throw new AWSException("保存失败，无该流程");
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		
		JSONObject definition = JSONObject.parseObject(define);
		// 保存时清除 commonShapeConfig
		if (StringUtils.isNotEmpty(definition.getString("commonShapeConfig"))){
			definition.remove("commonShapeConfig");
		}
		define = definition.toString();

		if(repositoryModel.getMethodId().equals("process.bpmn2")){
			BPMNModel defineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
			if(defineModel==null){
				defineModel = CoeDesignerUtil.createBPMNModel(uuid, 0);
				defineModel.setCreateHistory(false);
			}
			defineModel.setUpdateTime(now);
			defineModel.setDefinition(define);
			
			CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn(defineModel);
			
		} else {
			BaseModel defineModel = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
			if(defineModel==null){
				defineModel = CoeDesignerUtil.createModel(uuid, 0);
				defineModel.setCreateHistory(false);
			}
			defineModel.setUpdateTime(now);
			defineModel.setDefinition(define);
			
			CoeDesignerAPIManager.getInstance().storeDefinition(defineModel);
			
		}
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(_uc);
		relationShapeWeb.updateDesignerRelationText(uuid, messages);
		UpfileWeb upfileWeb = new UpfileWeb(_uc);
		upfileWeb.deleteShapeFile(uuid, messages);
		
		Timestamp modifyDate = new Timestamp(System.currentTimeMillis());
		repositoryModel.setModifyDate(modifyDate);
		repositoryModel.setModifyUser(_uc.getUID());
		
		PALRepository repositoryDao = new PALRepository();
		repositoryDao.update(repositoryModel);

		if(teamId!=null&&!"".equals(teamId)){
			AppAPI appAPI = SDK.getAppAPI();
			if(appAPI.isActive("com.evvalio.apps.network")){
				String aslp = "";
				Map<String , Object> params = new HashMap<String,Object>();
				params.put("sid",_uc.getSessionId());			
				params.put("sourceAppId", "com.evvalio.apps.coe.teamwork");
				aslp = "aslp://com.evvalio.apps.network/createStream";
				SimpleDateFormat m_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				params.put("message", _uc.getUserName()+"在 "+m_format.format(modifyDate)+" 修改了流程 "+repositoryModel.getName());	
				params.put("teamId", teamId);			
				appAPI.callASLP(appAPI.getAppContext("com.evvalio.apps.coe.teamwork"), aslp, params);
			}
		}
		
		// 记录操作日志
		String isRecordLog = "0";
		try{
			isRecordLog = SDK.getAppAPI().getProperty("_bpm.coe", "IS_RECORD_PROCESS_LOG");
			if (isRecordLog == null || "".equals(isRecordLog))
				isRecordLog="0";
		} catch(Exception e) {}
		
		if("1".equals(isRecordLog) && repositoryModel.getMethodId().equals("process.bpmn2")) {
			SDK.getLogAPI().audit("CLIENT", "client", me.getUID(), "保存", "PAL流程:"+repositoryModel.getName(), "流程文件:"+uuid+"@"+now.replaceAll("[:|\\s]", "")+"[库Id为"+repositoryModel.getWsId()+"]", 
			me.getClientIP(), Level.INFO);
		}
		
		return ro.toString();
	}

	/**
	 * 导出流程模型
	 * @param wsId
	 * @param uuid
	 * @return
	 * @throws Exception
	 */
	public String exportRepository(String wsId, String uuid) throws Exception {
		ResponseObject ro=ResponseObject.newOkResponse();
		PALRepositoryModel model=PALRepositoryCache.getCache().get(uuid);
		if(model==null) {
			return ResponseObject.newErrResponse("流程模型不存在").toString();
		}
		String workspaceRoot = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "workspace/";
		// Canonical paths resolve "..", so a wsId such as "../x" that leads outside the workspace
		// root is refused before it is used in any path. An empty wsId resolves to the root itself
		// and is accepted.
		if (!isInsideDir(new File(workspaceRoot), new File(workspaceRoot + wsId))) {
			return ResponseObject.newErrResponse("参数错误").toString();
		}
		String versionId = model.getVersionId();
		String methodId = model.getMethodId();
		PALRepository dao = new PALRepository();
		List<PALRepositoryModel> list = dao.getAllRepositoryByVersionId(versionId);
		// A version with no repositories is reported with the same message as a missing model.
		if (list != null && list.size() > 0) {
			List<UpfileModel> upfiles = new ArrayList<>();
			PALRepository repositoryDao = new PALRepository();
			PALRepositoryPropertyDao repositoryPropertyDao = new PALRepositoryPropertyDao();
			DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
			UpFileDao upfileDao = new UpFileDao();
			JSONArray palRepositoryJsonArray = new JSONArray();
			for(PALRepositoryModel repository : list) {
				String repositoryId = repository.getId();
				String repositoryPlrId = repository.getPlRid();
				// This list is filled but is not read later in the method.
				upfiles.addAll(upfileDao.searchByRepositoryId(repositoryId));
				JSONObject object = new JSONObject();
				object.put("id", repository.getId());
				object.put("wsId", repository.getWsId());
				object.put("plRid", repository.getPlRid());
				object.put("No", repository.getNo());
				object.put("name", repository.getName());
				object.put("level", repository.getLevel());
				object.put("parentId", repository.getParentId());
				object.put("orderIndex", repository.getOrderIndex());
				object.put("isBottomLevel", repository.isBottomLevel());
				object.put("desc", repository.getDesc());
				object.put("ownerDept", repository.getOwnerDept());
				object.put("ownerUser", repository.getOwnerUser());
				object.put("milestone", repository.getMilestone());
				object.put("input", repository.getInput());
				object.put("output", repository.getOutput());
				object.put("execType", repository.getExecType());
				object.put("systemName", repository.getSystemName());
				object.put("AWSProcessId", repository.getAWSProcessId());
				object.put("diagramUrl", repository.getDiagramUrl());
				object.put("color", repository.getColor());
				object.put("methodCategory", repository.getMethodCategory());
				object.put("methodId", repository.getMethodId());
				object.put("version", repository.getVersion());
				object.put("versionId", repository.getVersionId());
				object.put("isUse", repository.isUse());
				object.put("isPublish", repository.isPublish());
				object.put("isSystemFile", repository.isSystemFile());
				object.put("filePath", repository.getFilePath());
				object.put("historyMaxVersion", repository.getHistoryMaxVersion());
				object.put("viewCount", repository.getViewCount());
				object.put("createUser", repository.getCreateUser());
				object.put("modifyUser", repository.getModifyUser());
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				object.put("createDate",  repository.getCreateDate()==null?"":df.format(repository.getCreateDate()));
				object.put("modifyDate",  repository.getModifyDate()==null?"":df.format(repository.getModifyDate()));
				object.put("plDutyDept", repository.getDutyDept());
				object.put("plDutyUser", repository.getDutyUser());
				List<DesignerShapeCopyModel> shapeCopyList = repositoryDao.getShapeCopyModelsByRepositoryId(repositoryId);
				object.put("shapeCopyList", shapeCopyList2JSONArray(shapeCopyList));
				List<DesignerShapePasteModel> shapePasteList = repositoryDao.getShapePasteModelsByRepositoryId(repositoryId);
				object.put("shapePasteList", shapePasteList2JSONArray(shapePasteList));
				List<DesignerShapeRelationModel> shapeRelationList = relationDao.getModelListByFileId(repositoryId);
				object.put("shapeRelationList", shapeRelationList2JSONArray(shapeRelationList));
				List<UpfileModel> upfileList = upfileDao.searchByRepositoryId(repositoryId);
				object.put("upfileList", upfileList2JSONArray(upfileList));
				List<PALRepositoryPropertyModel> repositoryPropertyList = repositoryPropertyDao.getPropertysByPlid(repositoryId, null);
				object.put("repositoryPropertyList", repositoryPropertyList2JSONArray(repositoryPropertyList));
				String quotedRepositoryId = escapeSqlLiteral(repositoryId);
				String quotedPlrId = escapeSqlLiteral(repositoryPlrId);
				// Quotes inside each ID are doubled by escapeSqlLiteral before the IDs go into
				// this filter text, so a quote in an ID stays inside its literal. The filter
				// collects the "<id>_attr" key and the "mark_", "link_" and "link_app_" keys built
				// from plRid.
				Map<String, String> property = CoePropertyUtil.getPropertysValue(" PROPERTYKEY='"+quotedRepositoryId+"_attr' OR PROPERTYKEY='mark_"+quotedPlrId+"' OR PROPERTYKEY='link_"+quotedPlrId+"' OR PROPERTYKEY='link_app_"+quotedPlrId+"' ");
				object.put("propertyList", property==null||property.size()==0?new JSONObject():property2JSONObject(property));
				palRepositoryJsonArray.add(object);
			}
			
			DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "backup");
			DCContext dc = new DCContext(_uc, dcProfile, "_bpm.coe", wsId, versionId);
			UtilFile fileDir = new UtilFile(dc.getPath());
			UtilFile repositoryFile = new UtilFile(dc.getPath()+"/repository.json");
			try {
				if(!fileDir.exists()) {
					fileDir.mkdirs();			
				}
				if(!repositoryFile.exists()){
					repositoryFile.createNewFile();
				}
				repositoryFile.writeUTF8(palRepositoryJsonArray.toString());
				
				for(PALRepositoryModel repository : list) {
					String id = repository.getId();

					// The source path is fixed to "v1.0" and to the methodId of the requested
					// model, whatever the version or method of each repository. The backup keeps
					// the same relative layout under the backup directory.
					String sourcePath = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "workspace/"+wsId+"/v1.0/"+methodId+"/"+id;
					UtilFile repositoryFileSourceDir = new UtilFile(sourcePath);
					UtilFile repositoryFileTargetDir = new UtilFile(dc.getPath()+"/"+wsId+"/v1.0/"+methodId+"/"+id);
					//判断文件夹存在才复制
					if(repositoryFileSourceDir.exists() && repositoryFileSourceDir.isDirectory()) {
						UtilFile.copyDir(repositoryFileSourceDir, repositoryFileTargetDir);
					}
					
					//copy upfile
					List<UpfileModel> upfilesArray = upfileDao.searchByRepositoryId(id);
					for(int j=0; j<upfilesArray.size(); j++) {
						UpfileModel fileModel = upfilesArray.get(j);
						String type = fileModel.getType();
						String pl_uuid = fileModel.getPl_uuid();
						String shape_uuid = fileModel.getShape_uuid();
						String fileName = fileModel.getFileName();
						String groupValue = "";
						String fileValue = "";
						//如果是流程知识，没有shape_uuid，但不能用""创建文件夹，文件夹会增多
						if(type.equals("f")){
							groupValue = "file";
							fileValue   = pl_uuid;
						}else{
							groupValue  = pl_uuid;
							fileValue   = shape_uuid;
						}
						
						DCPluginProfile fileDcProfile = DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
						DCContext fileDc = new DCContext(_uc, fileDcProfile, "_bpm.coe", groupValue, fileValue);
						UtilFile upfileDir = new UtilFile(fileDc.getPath());
						
						//create directory
						UtilFile targetDir = new UtilFile(dc.getPath()+"/upfile");
						if(!targetDir.exists()) {
							// mkdir creates only one level. This works here because dc.getPath()
							// was already created above with mkdirs.
							targetDir.mkdir();
						}
						UtilFile groupValueDir = new UtilFile(targetDir+"/"+groupValue);
						if(!groupValueDir.exists()) {
							groupValueDir.mkdir();
						}
						UtilFile fileValueDir = new UtilFile(groupValueDir+"/"+fileValue);
						if(!fileValueDir.exists()) {
							fileValueDir.mkdir();
						}
						//判断文件夹存在才复制
						if(upfileDir.exists() && upfileDir.isDirectory()) {
							UtilFile sourceFile = new UtilFile(upfileDir+"/"+fileName);
							UtilFile targetFile = new UtilFile(fileValueDir+"/"+fileName);
							UtilFile.copyFile(sourceFile, targetFile);
						}
					}
				}
				
				String shapeMapSourcePath = CoeDesignerConstant.SHAPE_MAP_FILE;
				UtilFile shapeMapSourceFile = new UtilFile(shapeMapSourcePath);
				UtilFile shapeMapTargetFile = new UtilFile(dc.getPath()+"/shape.map.tpl");
				if(shapeMapSourceFile.exists()) {
					UtilFile.copyFile(shapeMapSourceFile, shapeMapTargetFile);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//建立临时文件
			DCContext dcContext = null;
			dcContext = DCUtil.createTempFileContext("_bpm.coe", "", "", "bak");
			// The archive is named after versionId, so exporting again for the same version reuses
			// the same file name.
			dcContext.setFileName(versionId + ".bak");
			File ff = new File(dcContext.getFilePath());
			
			UtilFile repositoryDir = new UtilFile(dc.getPath());
			// When the backup directory was never created, no zip is written, but a download URL
			// is still returned for the temp file name.
			if(repositoryDir.exists()&&repositoryDir.isDirectory()) {
				UtilFile.zipCompress(repositoryDir.getPath(), ff);
			}

			// The session must be attached before getDownloadURL is called, because the link is
			// built for this user context.
			dcContext.setSession(_uc);
			String downloadUrl = dcContext.getDownloadURL();
			ro.put("downloadUrl", downloadUrl);	
			return ro.toString();
		}else {
			return ResponseObject.newErrResponse("流程模型不存在").toString();
		}
		
	}

	private static String escapeSqlLiteral(String value) {
		// Doubling each single quote is the standard SQL literal escape, so "a'b" becomes "a''b".
		// Null stays null, and the concatenation then writes the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is appended so that a sibling such as "workspace2" does not pass as a
		// child of "workspace". A path equal to the base counts as inside.
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

    public String importRepository(String wsId, String uuid,String fileName) throws Exception{
        // 解压并导入流程级别
        ResponseObject ro = ResponseObject.newOkResponse();
        int level = 0;
        String versionId = "";
        // An id shorter than 36 characters is taken as a version id at the top of the tree, so
        // imported records start at level 1. Otherwise the id must name a cached model, whose
        // level and version id become the parent.
        if(uuid.length() < 36){
            level = 0;
            versionId = uuid;
        }else{
            // 父级ID
            PALRepositoryModel model  = PALRepositoryCache.getCache().get(uuid);
            if(model == null){
                return ResponseObject.newErrResponse("流程模型不存在").toString();
            }
            level = model.getLevel();
            versionId = model.getVersionId();
        }
        DCContext dcContext = null;
        DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
        if(dcProfile != null){
            dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "_import", "Normal", fileName);
        }
        if(dcContext == null){
            return ResponseObject.newErrResponse("导入流程文件未找到").toString();
        }
        String path = dcContext.getPath();
        String filePath = dcContext.getFilePath();
        UtilFile zipFile = new UtilFile(filePath);

        // When the uploaded archive is absent, no expansion happens. The repository.json check
        // below then decides whether files left from an earlier expansion are used.
        if(zipFile.exists()){
            try {
                UtilFile.zipExpand(zipFile,path);
            } catch (Exception e) {
                e.printStackTrace();
                ro = ResponseObject.newErrResponse("请上传正确的流程文件");
                return ro.toString();
            }
        }
        UtilFile repositoryFile = new UtilFile(path+"/"+"repository.json");
        // The import needs repository.json at the root of the expanded archive and fails without
        // it.
        if(!repositoryFile.isFile() && !repositoryFile.exists()){
            ro = ResponseObject.newErrResponse("请上传正确的流程文件");
            return ro.toString();
        }
        String oldVersionId = "";
        String oldPalRid = "";
        String oldWsId = "";
        String newVersionId = "";
        // One new plRid is shared by every record in this import. The old plRid keys are also
        // rewritten to it in the property map.
        String newRid = UUIDGener.getUUID();
        String oldId = "";
        String methodId = "";

        JSONArray repositoryArray = JSONArray.parseArray(repositoryFile.readStrUTF8());
        List<PALRepositoryModel> repositoryList = new ArrayList<PALRepositoryModel>();
        List<DesignerShapeRelationModel> shapeRelationList = new ArrayList<DesignerShapeRelationModel>();
        List<UpfileModel> upfileList = new ArrayList<UpfileModel>();
        List<PALRepositoryPropertyModel> repositoryPropertyList = new ArrayList<PALRepositoryPropertyModel>();
        Map<String,Object> propertyMap = new HashMap<String,Object>();
        JSONArray fileArray = new JSONArray();
        JSONObject tempObj = null;
        JSONArray upfileArray = new JSONArray();

        PALRepository repositoryDao = new PALRepository();
        DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
        UpFileDao upfileDao = new UpFileDao();
        PALRepositoryPropertyDao repositoryPropertyDao = new PALRepositoryPropertyDao();

        // An empty export inserts nothing, yet still reloads the caches and returns an ok
        // response.
        if(repositoryArray.isEmpty() || repositoryArray.size() <= 0){

        }else{
            for(Object obj : repositoryArray){
                JSONObject object = (JSONObject) obj;
                oldId = object.getString("id");
                methodId = object.getString("methodId");
                String newId = UUIDGener.getUUID();
                // Version id, plRid and wsId are taken from the first record that has them, and
                // are then reused for every later record. The export is expected to hold one
                // workspace and one process group.
                if(UtilString.isEmpty(oldVersionId)){
                    oldVersionId = object.getString("versionId");
                }
                if(UtilString.isEmpty(oldPalRid)) {
                    oldPalRid = object.getString("plRid");
                }
                if(UtilString.isEmpty(oldWsId)){
                    oldWsId = object.getString("wsId");
                }
                // The first record's new id becomes the version id shared by all imported records,
                // so the imported set forms one version family.
                if(UtilString.isEmpty(newVersionId)){
                    newVersionId = newId;
                }

                PALRepositoryModelImpl repository  = new PALRepositoryModelImpl();
                repository.setId(newId);
                repository.setWsId(wsId);
                repository.setPlRid(newRid);
                repository.setNo(object.getString("No"));
                repository.setName(object.getString("name"));
                // Imported records sit one level below the parent, or at level 1 under a top-level
                // version id.
                repository.setLevel(level+1);
                repository.setParentId(versionId);
                repository.setOrderIndex(validateJson(object.getInteger("orderIndex")));
                repository.setBottomLevel(validateJson(object.getInteger("isBottomLevel")));
                repository.setDesc(object.containsKey("desc") ? object.getString("desc") : "");
                repository.setOwnerDept(object.getString("ownerDept"));
                repository.setOwnerUser(object.getString("ownerUser"));
                repository.setMilestone(object.getString("milestone"));
                repository.setInput(object.containsKey("input") ? object.getString("input"):"");
                repository.setOutput(object.containsKey("output") ? object.getString("output") :"");
                repository.setExecType(validateJson(object.getInteger("execType")));
                repository.setSystemName(object.getString("systemName"));
                repository.setAWSProcessId(object.getString("AWSProcessId"));
                repository.setDiagramUrl(object.getString("diagramUrl"));
                repository.setColor(object.getString("color"));
                repository.setMethodCategory(object.getString("methodCategory"));
                repository.setMethodId(object.getString("methodId"));
                repository.setVersion(validateJson(object.getInteger("version")));
                repository.setVersionId(newVersionId);
                repository.setUse(object.getBoolean("isUse"));
                repository.setPublish(object.getBoolean("isPublish"));
                repository.setSystemFile(object.getBoolean("isSystemFile"));
                if(object.containsKey("filePath") && !object.getString("filePath").equals("")){
                    String palFilePath = object.getString("filePath");
                    // The stored path is rewritten by plain text replacement: old workspace id to
                    // the target workspace, then old record id to the new one. Any other text
                    // equal to those ids is replaced too.
                    palFilePath = palFilePath.replace(oldWsId, wsId).replace(oldId,newId);
                    tempObj = new JSONObject();
                    tempObj.put("repositoryId",object.getString("id"));
                    tempObj.put("methodId",object.getString("methodId"));
                    tempObj.put("newRepositoryId",newId);
                    fileArray.add(tempObj);
                    repository.setFilePath(palFilePath);
                }else{
                    repository.setFilePath("");
                }
                repository.setHistoryMaxVersion(object.getString("historyMaxVersion"));
                repository.setViewCount(object.getLong("viewCount"));
                repository.setCreateUser(object.getString("createUser"));
                repository.setModifyUser(object.getString("modifyUser"));
                // A createDate or modifyDate of "" becomes null. Any other value must match
                // Timestamp.valueOf's "yyyy-mm-dd hh:mm:ss[.f]" form. The key must be present,
                // since equals is called on the returned string.
                repository.setCreateDate(object.getString("createDate").equals("") ? null : Timestamp.valueOf(object.getString("createDate")));
                repository.setModifyDate(object.getString("modifyDate").equals("") ? null : Timestamp.valueOf(object.getString("modifyDate")));
                repository.setDutyDept(object.getString("plDutyDept"));
                repository.setDutyUser(object.getString("plDutyUser"));
                repositoryList.add(repository);
                shapeRelationList.addAll(JSONArray2ShapeRelationList(object.getJSONArray("shapeRelationList"),newId));
                upfileList.addAll(JSONArray2UpfileList(object.getJSONArray("upfileList"),newId));
                repositoryPropertyList.addAll(JSONArray2RepositoryPropertyList(object.getJSONArray("repositoryPropertyList"),newId));
                // Property maps from all records are merged into one map. If a rewritten key
                // repeats, the later record's value replaces the earlier one.
                propertyMap.putAll(jsonObject2Property(object.getJSONObject("propertyList"),oldId,oldPalRid,newId,newRid));

                // Attachment metadata is collected here, but the files are copied only after the
                // database inserts, from the shared upfile directory.
                JSONArray array = object.getJSONArray("upfileList");
                if(array != null && array.size() > 0){
                    for(int d = 0; d < array.size(); d++){
                        JSONObject upfileObject = array.getJSONObject(d);
                        JSONObject tempObject = new JSONObject();
                        String fileId = upfileObject.getString("repositoryId");
                        String fileType = upfileObject.getString("fileType");
                        String upfileName = upfileObject.getString("fileName");
                        String shapeId = upfileObject.getString("shapeId");
                        tempObject.put("fileId",fileId);
                        tempObject.put("fileType",fileType);
                        tempObject.put("fileName",upfileName);
                        tempObject.put("shapeId",shapeId);
                        tempObject.put("newFileId",newId);
                        upfileArray.add(tempObject);
                    }
                }

                // 导入每个流程所对应的模型图文件
                String sourceDirPath = path+"/"+oldWsId+"/v1.0/"+methodId+"/"+oldId;
                UtilFile repositoryFileSourceDir =new UtilFile(sourceDirPath);
                String workspaceVersionPath = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "workspace/" + wsId + "/v1.0/";
                String targetPath = workspaceVersionPath + methodId + "/" + newId;
                UtilFile repositoryFileTargetDir =new UtilFile(targetPath);
                // Both paths are built from values read from the archive. They must stay inside
                // the extraction directory and the workspace version directory before anything is
                // copied. A missing source directory just means the record has no diagram files.
                if(isInside(path, sourceDirPath) && isInside(workspaceVersionPath, targetPath)
                        && repositoryFileSourceDir.exists() && repositoryFileSourceDir.isDirectory()){
                    String[] fileList = repositoryFileSourceDir.list();

                    for(String name : fileList){
                        UtilFile sourceFile = new UtilFile(repositoryFileSourceDir+"/"+name);
                        String newFileName = name;
                        // File names that embed the old record id are renamed to the new id, so
                        // they match the record's new identity.
                        if(newFileName.indexOf(oldId) > -1){
                            newFileName = newFileName.replace(oldId, newId);
                        }
                        UtilFile targetFile = new UtilFile(repositoryFileTargetDir+"/"+newFileName);
                        UtilFile.copyFile(sourceFile, targetFile);
                    }
                }

            }
        }

        // Rows are inserted only after all records are parsed. A parse error part way through
        // therefore inserts nothing, though diagram files copied for earlier records stay on disk.
        if(repositoryList != null && repositoryList.size() > 0){
            repositoryDao.batchInsert(repositoryList);
            for(PALRepositoryModel repository : repositoryList){
                CoeDesignerUtil.setFilePath(repository);
            }
        }
        if(shapeRelationList != null && shapeRelationList.size() > 0){
            relationDao.barchInsert(shapeRelationList);
        }
        if(upfileList != null && upfileList.size() > 0){
            upfileDao.batchInsert(upfileList);
        }
        if(repositoryPropertyList != null && repositoryPropertyList.size() > 0){
            repositoryPropertyDao.batchInsert(repositoryPropertyList);
        }
        if(propertyMap != null && propertyMap.size() > 0){
            CoePropertyUtil.batchInsert(propertyMap);
        }
        UtilFile repositoryUpFileSourceDir = new UtilFile(path+"/upfile");
        if(repositoryUpFileSourceDir.isDirectory() && repositoryUpFileSourceDir.exists()){
            for(int f = 0; f < upfileArray.size(); f++){
                JSONObject fileObject = upfileArray.getJSONObject(f);
                String fileId = fileObject.getString("fileId");
                String fileType = fileObject.getString("fileType");
                String upfileName = fileObject.getString("fileName");
                String shapeId = fileObject.getString("shapeId");
                String newFileId = fileObject.getString("newFileId");
                String groupValue = "";
                String fileValue = "";
                String oldGroupValue = "";
                String oldFileValue = "";
                // For type "f", the file is grouped under "file" and keyed by the repository id.
                // Other types are grouped by repository id and keyed by shape id. For example, a
                // type "s" file with repository id A and shape S moves from upfile/A/S/name to the
                // group newId, file S.
                if(fileType.equals("f")){
                    oldGroupValue = "file";
                    oldFileValue = fileId;
                    groupValue = "file";
                    fileValue = newFileId;
                }else{
                    oldGroupValue = fileId;
                    oldFileValue = shapeId;
                    groupValue = newFileId;
                    fileValue = shapeId;
                }
                String sourceUpFilePath = repositoryUpFileSourceDir+"/"+oldGroupValue+"/"+oldFileValue+"/"+upfileName;
                // Entries whose resolved source would leave the extracted upfile directory are
                // skipped, and the remaining entries are still processed.
                if(!isInside(path+"/upfile", sourceUpFilePath)){
                    continue;
                }
                DCPluginProfile fileDcProfile = DCProfileManager.getDCProfile("_bpm.coe","COE_Upfile");
                DCContext fileDc = new DCContext(super.getContext(),fileDcProfile,"_bpm.coe",groupValue,fileValue);
                UtilFile upfileDir = new UtilFile(fileDc.getPath());
                if(!upfileDir.exists()){
                    upfileDir.mkdirs();
                }
                String targetUpFilePath = upfileDir+"/"+upfileName;
                // The target is checked against the storage directory again, because upfileName
                // comes from the archive and could hold path segments.
                if(upfileDir.exists() && upfileDir.isDirectory() && isInside(fileDc.getPath(), targetUpFilePath)){
                    UtilFile sourceUpFile = new UtilFile(sourceUpFilePath);
                    UtilFile targetUpFile = new UtilFile(targetUpFilePath);
                    try {
                        UtilFile.copyFile(sourceUpFile,targetUpFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // The caches are reloaded after the inserts so that lookups by id see the new records,
        // relations and designer files.
        PALRepositoryCache.getCache().reload();
        PALRepositoryPropertyCache.getCache().reload();
        DesignerShapeRelationCache.getCache().reload();
        PALDesignerFileCache.getCache().reload();
        return ro.toString();
    }

    // 判断目标路径是否位于基础目录之内
    private boolean isInside(String basePath, String targetPath) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = new File(targetPath).getCanonicalPath();
        // Both paths are made canonical first, so ".." segments and symbolic links are resolved
        // before comparing. A separator is appended to the base, so "/ws/a" accepts "/ws/a/x" and
        // "/ws/a" itself but rejects the sibling "/ws/ab".
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /********************************************************
     * 将数据对象转JSON
     ********************************************************/
    // DesignerShapeCopyModel 转 JSONArray
    private JSONArray shapeCopyList2JSONArray(List<DesignerShapeCopyModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(DesignerShapeCopyModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("shapeGroupId",model.getShapeGroupId());
                object.put("shapeName",model.getShapeName());
                object.put("shapeCategoryName",model.getShapecategoryName());
                object.put("repositoryId",model.getPalRepositoryId());
                object.put("isDelete",model.getIsDelete());
                object.put("shapeType",model.getShapeType());
                array.add(object);
            }
        }
        return array;
    }
    // JSONArray 转 DesignerShapeCopyModel
    private List<DesignerShapeCopyModel> JSONArray2ShapeCopyList(JSONArray array){
        List<DesignerShapeCopyModel> list = new ArrayList<DesignerShapeCopyModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                DesignerShapeCopyModel model = new DesignerShapeCopyModel();
                model.setId(object.getString("id"));
                model.setShapeGroupId(object.getString("shapeGroupId"));
                model.setShapeName(object.getString("shapeName"));
                model.setShapecategoryName(object.getString("shapeCategoryName"));
                model.setPalRepositoryId(object.getString("repositoryId"));
                model.setIsDelete(object.getString("isDelete"));
                model.setShapeType(object.getString("shapeType"));
                list.add(model);
            }
        }
        return list;
    }

    // DesignerShapePasteModel 转 JSONArray
    private JSONArray shapePasteList2JSONArray(List<DesignerShapePasteModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(DesignerShapePasteModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("shapeGroupId",model.getShapeGroupId());
                object.put("shapeName",model.getShapeName());
                object.put("shapeCategoryName",model.getShapecategoryName());
                object.put("repositoryId",model.getPalRepositoryId());
                object.put("isDelete",model.getIsDelete());
                object.put("shapeType",model.getShapeType());
                array.add(object);
            }
        }
        return array;
    }

    // JSONArray 转 DesignerShapePasteModel
    private List<DesignerShapePasteModel> JSONArray2ShapePasteList(JSONArray array){
        List<DesignerShapePasteModel> list = new ArrayList<DesignerShapePasteModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                DesignerShapePasteModel model = new DesignerShapePasteModel();
                model.setId(object.getString("id"));
                model.setShapeGroupId(object.getString("shapeGroupId"));
                model.setShapeName(object.getString("shapeName"));
                model.setShapecategoryName(object.getString("shapeCategoryName"));
                model.setPalRepositoryId(object.getString("repositoryId"));
                model.setIsDelete(object.getString("isDelete"));
                model.setShapeType(object.getString("shapeType"));
                list.add(model);
            }
        }
        return list;
    }

    // DesignerShapeRelationModel 转 JSONArray
    private JSONArray shapeRelationList2JSONArray(List<DesignerShapeRelationModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(DesignerShapeRelationModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("fileId",model.getFileId());
                object.put("shapeId",model.getShapeId());
                object.put("shapeText",model.getShapeText());
                object.put("relationFileId",model.getRelationFileId());
                object.put("relationShapeId",model.getRelationShapeId());
                object.put("relationShapeText",model.getRelationShapeText());
                object.put("attrId",model.getAttrId());
                array.add(object);
            }
        }
        return array;
    }

    // JSONArray 转 DesignerShapeRelationModel
    private List<DesignerShapeRelationModel> JSONArray2ShapeRelationList(JSONArray array,String newUUid){
        List<DesignerShapeRelationModel> list = new ArrayList<DesignerShapeRelationModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                DesignerShapeRelationModel model = new DesignerShapeRelationModel();
                // Each relation row gets a fresh id and points at the new record id. The related
                // file and shape ids are kept as exported.
                model.setId(UUIDGener.getUUID());
                model.setFileId(newUUid);
                model.setShapeId(object.getString("shapeId"));
                model.setShapeText(object.getString("shapeText"));
                model.setRelationFileId(object.getString("relationFileId"));
                model.setRelationShapeId(object.getString("relationShapeId"));
                model.setRelationShapeText(object.getString("relationShapeText"));
                model.setAttrId(object.getString("attrId"));
                list.add(model);
            }
        }
        return list;
    }

    // UpfileModel 转 JSONArray
    private JSONArray upfileList2JSONArray(List<UpfileModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(UpfileModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getUuid());
                object.put("repositoryId",model.getPl_uuid());
                object.put("shapeId",model.getShape_uuid());
                object.put("fileName",model.getFileName());
                object.put("fileType",model.getType());
                Timestamp createTime = model.getCreateTime();
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The "yyyy-MM-dd HH:mm:ss" format matches what Timestamp.valueOf parses on
                // import, so createTime round-trips.
                object.put("createTime",sdf.format(createTime));
                object.put("createUser",model.getCreateUser());
                object.put("download",model.getDownload());
                array.add(object);
            }
        }
        return array;
    }

    // JSONArray 转 UpfileModel
    private List<UpfileModel> JSONArray2UpfileList(JSONArray array,String newUUid){
        List<UpfileModel> list = new ArrayList<UpfileModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                UpfileModel model = new UpfileModel();
                model.setUuid(UUIDGener.getUUID());
                model.setPl_uuid(newUUid);
                model.setShape_uuid(object.getString("shapeId"));
                model.setFileName(object.getString("fileName"));
                model.setType(object.getString("fileType"));
                // createTime must be present and in Timestamp.valueOf form, otherwise the whole
                // import stops with an exception.
                model.setCreateTime(Timestamp.valueOf(object.getString("createTime")));
                model.setCreateUser(object.getString("createUser"));
                model.setDownload(validateJson(object.getInteger("download")));
                list.add(model);
            }
        }
        return list;
    }

    // PALRepositoryPropertyModel 转 JSONArray
    private JSONArray repositoryPropertyList2JSONArray(List<PALRepositoryPropertyModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(PALRepositoryPropertyModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("plId",model.getPlId());
                object.put("propertyId",model.getPropertyId());
                object.put("propertyName",model.getPropertyName());
                object.put("propertyValue",model.getPropertyValue());
                object.put("orderIndex",model.getOrderIndex());
                array.add(object);
            }
        }
        return array;
    }

    // JSONArray 转 PALRepositoryPropertyModel
    private List<PALRepositoryPropertyModel> JSONArray2RepositoryPropertyList(JSONArray array,String newUUid){
        List<PALRepositoryPropertyModel> list = new ArrayList<PALRepositoryPropertyModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                PALRepositoryPropertyModel model = new PALRepositoryPropertyModel();
                model.setId(UUIDGener.getUUID());
                model.setPlId(newUUid);
                model.setPropertyId(object.getString("propertyId"));
                model.setPropertyName(object.getString("propertyName"));
                model.setPropertyValue(object.getString("propertyValue"));
                // orderIndex must be a numeric string. A missing or non-numeric value throws
                // NumberFormatException.
                model.setOrderIndex(Integer.parseInt(object.getString("orderIndex")));
                list.add(model);
            }
        }
        return list;
    }

    // properties 转 JSONObject
    private JSONObject property2JSONObject(Map<String,String> map){
        JSONObject property = new JSONObject();
        if(map != null && map.size() > 0){
            for(Map.Entry<String, String> entry : map.entrySet()) {
                property.put(entry.getKey(),entry.getValue());
            }
        }
        return property;
    }

    // JSONObject 转 properties，键中的旧ID替换为新ID
    private Map<String,String> jsonObject2Property(JSONObject property,String oldId, String oldRid,String newUUid,String newRid){
        Map<String,String> map = new HashMap<String, String>();
        Iterator<String> it = property.keySet().iterator();
        while(it.hasNext()){
            String originalKey = it.next();
            String key = originalKey;
            // The old record id is replaced before the old plRid. Values are copied unchanged, and
            // only the keys are rewritten.
            if(key.indexOf(oldId) > -1){
                key = key.replace(oldId,newUUid);
            }
            if(key.indexOf(oldRid) > -1){
                key = key.replace(oldRid,newRid);
            }
            map.put(key,property.getString(originalKey));
        }
        return map;
    }

	//属性复制,生成新的ID
	private List<PALRepositorySpecialPropertyModel> handleConvertSpecialListOfObject(JSONArray specialPropertys,String oldId,String oldWsId,String newId,String newWsId){
		List<PALRepositorySpecialPropertyModel> list = Lists.newArrayList();
		if(null != specialPropertys && specialPropertys.size() > 0){
			for (int i = 0; i < specialPropertys.size(); i++) {
				JSONObject object = specialPropertys.getJSONObject(i);
				PALRepositorySpecialPropertyModel model = new PALRepositorySpecialPropertyModel();
				model.setId(UUIDGener.getUUID());
				model.setPlId(newId);
				model.setWsId(newWsId);
				model.setType(object.getString("type"));
				model.setValueText(object.getString("valueText"));
				list.add(model);
			}
		}
		return list;
	}
	
	public String repositoryNodeMoreAttributeSave(String wsId,String uuid,String addAttributesJson,String removeAttributeJson){
		return repositoryNodeMoreAttributeSave(wsId,uuid,addAttributesJson,removeAttributeJson,true);
	}
	
	public String repositoryNodeMoreAttributeSave(String wsId,String uuid,String addAttributesJson,String removeAttributeJson,boolean ignoreSelf){
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModel palModel = PALRepositoryCache.getCache().get(uuid);
		String category = "";
		String methodId = "";
		if(null != palModel){
			methodId = palModel.getMethodId();
			// The stored file's workspace overrides the wsId argument; if uuid is not in the
			// cache, methodId and category stay empty and every later lookup and insert uses the
			// caller's wsId with an empty method.
			wsId = palModel.getWsId();
			category = palModel.getMethodCategory();
		}
		
		JSONArray addArr = new JSONArray();
		JSONArray removeArr = new JSONArray();
		if(!UtilString.isEmpty(addAttributesJson)){
			addArr = JSONArray.parseArray(addAttributesJson);
			JSONArray array = new JSONArray();
			for (int i = 0; i < addArr.size(); i++) {
				// Entries that are null or print as the literal text "null" are dropped, so a JSON
				// array like [null, {...}] keeps only the object; later code still casts each kept
				// entry to JSONObject.
				if(null != addArr.get(i) && null != addArr.get(i).toString() && !"null".equals(addArr.get(i).toString())){
					array.add(addArr.get(i));
				}
			}
			addArr = array;
		}

		if(!UtilString.isEmpty(removeAttributeJson)){
			removeArr = JSONArray.parseArray(removeAttributeJson);
			JSONArray array = new JSONArray();
			for (int i = 0; i < removeArr.size(); i++) {
				if(null != removeArr.get(i) && null != removeArr.get(i).toString() && !"null".equals(removeArr.get(i).toString())){
					array.add(removeArr.get(i));
				}
			}
			removeArr = array;
		}
		
		PALRepositoryShapeAttributeDao dao = new PALRepositoryShapeAttributeDao();
		// add attribute
		if (addArr.isEmpty() == false && addArr.size() > 0) {
			for (Object obj : addArr) {//遍历数据
				JSONObject object = (JSONObject) obj;
				String attrId = validateJson(object.getString("id"));
				String attrName = validateJson(object.getString("name"));
				String attrType = validateJson(object.getString("type"));
				String attrValue = validateJson(object.getString("value"));
				String shapeName = validateJson(object.getString("shapeName"));
				
				// An existing attribute for this workspace, method, shape and id is left
				// untouched; only a missing one is inserted and registered in the method's default
				// attributes.
				PALRepositoryShapeAttributeModel model = PALRepositoryShapeAttributeCache.getAttributeModelByAttrId(wsId,methodId,shapeName,attrId);
				
				//如果是不存在的对象，添加专用属性
				boolean flag = false;
				if (model == null) {
					flag = true;
					model = new PALRepositoryShapeAttributeModel();
					model.setId(UUIDGener.getUUID());
					model.setWsId(wsId);
					model.setCategory(category);
					model.setMethodId(methodId);
					model.setAttrId(attrId);
					model.setAttrName(attrName);
					model.setAttrValue(attrValue);
					model.setType(attrType);
					model.setShapeName(shapeName);
					dao.insert(model);
				}
				//添加元素的排序属性及缓存里面值的变化,设置已经生成的默认属性,新增要新增到已存在的缓存数据里面去
				if(flag){
					PALMethodModel modelAttr = PALMethodCache.getPALMethodModelById(methodId);
					JSONObject attrJson = modelAttr.getAttrJson();//默认属性
					JSONObject wsObject = attrJson.getJSONObject(wsId);
					if(null != wsObject){
						JSONObject fileObject = wsObject.getJSONObject("shape");
						if(null != fileObject){
							Set<String> keys = fileObject.keySet();
							// The new attribute is added to every shape already listed under this
							// workspace, not only to shapeName, and an attribute id already
							// present on a shape keeps its old name and sort.
							keys.forEach(key->{
								JSONObject shapeItem = fileObject.getJSONObject(key);
								//增加一个属性
								if(null == shapeItem.getString(attrId)){
									JSONObject attrObject = new JSONObject();
									attrObject.put("name", attrName);
									attrObject.put("sort", "0");//默认属性没有排序属性
									shapeItem.put(attrId, attrObject);
								}
							});
						}else{
							JSONObject attrDefObject = new JSONObject();
							attrDefObject.put("name", attrName);
							attrDefObject.put("sort", "0");//默认属性没有排序属性
							JSONObject attrMap = new JSONObject();
							attrMap.put(attrId, attrDefObject);
							JSONObject shapeMap = new JSONObject();
							shapeMap.put(shapeName, attrMap);
							wsObject.put("shape", shapeMap);
						}
					}else{
						JSONObject wsidObject = new JSONObject();
						JSONObject attrDefObject = new JSONObject();
						attrDefObject.put("name", attrName);
						attrDefObject.put("sort", "0");//默认属性没有排序属性
						JSONObject attrMap = new JSONObject();
						attrMap.put(attrId, attrDefObject);
						JSONObject shapeMap = new JSONObject();
						shapeMap.put(shapeName, attrMap);
						wsidObject.put("shape", shapeMap);
						attrJson.put(wsId, wsidObject);
					}
				}
			}
		}

		String removeAttrIds = "";
		// remove attribute
		if (removeArr.isEmpty() == false && removeArr.size() > 0) {
			for (Object obj : removeArr) {//遍历数据
				JSONObject object = (JSONObject) obj;
				String attrId = validateJson(object.getString("id"));
				String shapeName = validateJson(object.getString("shapeName"));
				// Removed ids are collected as a comma-prefixed list, for example ids a and b give
				// ",a,b", which is passed on to each file's shape update.
				removeAttrIds += ("," + attrId);
				PALRepositoryShapeAttributeModel model = PALRepositoryShapeAttributeCache.getAttributeModelByAttrId(wsId,methodId,shapeName,attrId);
				// An attribute may also be stored under the shape name "all"; that record is
				// deleted as well so the attribute does not survive under the shared entry.
				PALRepositoryShapeAttributeModel model1 = PALRepositoryShapeAttributeCache.getAttributeModelByAttrId(wsId,methodId,"all",attrId);
				if(model != null){
					dao.deleteShapeAttribute(model.getId(),wsId, methodId,shapeName,attrId);
				}
				if(model1 != null){
					dao.deleteShapeAttribute(model1.getId(),wsId, methodId,"all",attrId);
				}
				
				// The cached default attributes are cleaned only when a shape-specific record
				// existed; removing only an "all" record leaves attrJson as it was.
				if(model != null){
					//去掉对应的属性
					PALMethodModel modelAttr = PALMethodCache.getPALMethodModelById(methodId);
					JSONObject attrJson = modelAttr.getAttrJson();//默认属性
					JSONObject wsObject = attrJson.getJSONObject(wsId);
					if(null != wsObject){
						JSONObject fileObject = wsObject.getJSONObject("shape");
						if(null != fileObject){
							Set<String> keys = fileObject.keySet();
							// The attribute id is removed from every shape of the workspace,
							// matching how additions are spread to all shapes.
							keys.forEach(key->{
								JSONObject shapeItem = fileObject.getJSONObject(key);
								if(null != shapeItem){
									shapeItem.remove(attrId);
								}	
							});
						}
					}
				}
			}
		}

		List<PALRepositoryModel> palList = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryModelsByWsIdAndMethodId(wsId, methodId);
		if(null != palList && palList.size() > 0){
			for (PALRepositoryModel plModel : palList) {
				// With ignoreSelf set, the file whose attributes were just edited is skipped, so
				// only the other files of the same workspace and method get the attribute change
				// pushed into their shapes.
				if(ignoreSelf && plModel.getId().equals(uuid)){
					continue;
				}
				CoeDesignerShapeAPIManager.getInstance().updateShapeAttribute(_uc, plModel.getId(), addArr, removeArr, removeAttrIds);
			}
		}
		return ro.toString();
	}
	
	/**
	 * 打开关联工作空间页面
	 */
	public String correlateWorkspace() {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("uid", this.getContext().getUID());
		return HtmlPageTemplate.merge("_bpm.coe", "pal.ws.correlate.htm", macroLibraries);
	}

	/**
	 * 请求工作空间列表数据
	 */
	public String getCoePALWSCorrelateData() {
		ResponseObject ro = ResponseObject.newOkResponse();

		// 已关联和未关联的流程树
		ro.put("awsCorrelated",JSONArray.parseArray(getAwsCorrelateTree("_bpm.coe", "", "BMRoot", "","correlated")));
		ro.put("awsNoCorrelate",JSONArray.parseArray(getAwsCorrelateTree("_bpm.coe", "", "BMRoot", "","noCorrelate")));

		List<CoeWorkSpaceModel> records = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getCoeWorkSpaceModelRecodesNoPage();
		JSONArray jsArray = new JSONArray();
		String userId = this.getContext().getUserModel().getUID();
		boolean flag = false;

		for (int i = 0; i < records.size(); i++) {
			JSONObject wsJson = new JSONObject();
			CoeWorkSpaceModel wsModel = records.get(i);

			//只有管理员才有选个工作空间的权限
			if ((((wsModel.getWsAdmin() != null && Arrays.asList(wsModel.getWsAdmin().split(",")).contains(userId))
					|| (wsModel.getWsDm() != null && Arrays.asList(wsModel.getWsDm().split(",")).contains(userId))) || "admin".equals(userId)) && wsModel.getWsState() == 0) {
				wsJson.put("wsId", wsModel.getUUId());
				wsJson.put("wsName", wsModel.getWsName());
				// The first visible workspace is marked checked and all others unchecked, so at
				// most one entry has checked set.
				if(!flag){
					flag = true;
					wsJson.put("checked", flag);//默认选中第一个
				}else{
					wsJson.put("checked", false);
				}
				jsArray.add(wsJson);
			}
		}
		ro.put("wsData", jsArray);
		//设置选中工作空间的树形数据
		for (int i = 0; i < jsArray.size(); i++) {
			JSONObject checkedJson = JSONObject.parseObject(jsArray.getString(i));
			if(checkedJson.getBoolean("checked")){
				ro.put("wsTreeData",PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc,
						JSONObject.parseObject(jsArray.getString(0)).getString("wsId"), "process", "isUsed"));
				break;
			}
		}

		return ro.toString();

	}
	
	/**
	 * Reports whether the node for requestType has at least one process definition in the wanted
	 * state: "correlated" means its id is in a correlated record of either type, "noCorrelate"
	 * means it is in neither. With no correlate records at all it always returns false, so both
	 * trees come out empty.
	 */
	private boolean isCorrelateAndMark(String requestType,String type,String param,String param2){
		Set<String> correlatedNormal = new HashSet<>();
		Set<String> correlatedSpecial = new HashSet<>();
		List<CoeProcessLevelCorrelateModel> list = new CoeProcessLevelCorrelateDao().getCorrelateList();
		if (null != list && list.size() > 0) {
			for (CoeProcessLevelCorrelateModel model : list) {
				if (model.isCorrelate()) {
					// Correlate type 1 goes into the special set and any other type into the
					// normal set; both sets are checked together, so the split does not change the
					// result here.
					if(model.getCorrelateType() == 1){
						correlatedSpecial.add(model.getPlAwsId());
					}else{
						correlatedNormal.add(model.getPlAwsId());
					}
				}
			}
			if ("BMRoot".equals(requestType)) {
				Map<String, ProcessDefinition> processMap = ProcessDefCache.getInstance().getListByApp(param);
				Set<String> processDefIds = processMap.keySet();
				List<ProcessDefinition> processList = new ArrayList<>();
				for (String processDefId : processDefIds) {
					processList.add(processMap.get(processDefId));
				}
				if ("noCorrelate".equals(type)) {
					for (String processDefId : processDefIds) {
						if (!(correlatedNormal.contains(processDefId)) && !correlatedSpecial.contains(processDefId)) {
							return true;
						}
					}
				}

				if ("correlated".equals(type)) {
					for (String processDefId:processDefIds) {
						if (correlatedNormal.contains(processDefId) || correlatedSpecial.contains(processDefId)) {
							return true;
						}
					}
				}
			} else if ("BMApps".equals(requestType)) {
				List<ProcessDefinition> processList = ProcessDefCache.getInstance().getListOfProcessGroup(param, param2);
				if ("noCorrelate".equals(type)) {
					for (ProcessDefinition processDef : processList) {
						if (!(correlatedNormal.contains(processDef.getId())) && !correlatedSpecial.contains(processDef.getId())) {
							return true;
						}
					}
				}

				if ("correlated".equals(type)) {
					for (ProcessDefinition processDef : processList) {
						if (correlatedNormal.contains(processDef.getId())|| correlatedSpecial.contains(processDef.getId())) {
							return true;
						} 
					}
				}
			}else if("BMPDGroup".equals(requestType)){
				// For a single process node param2 is the process definition id, while for an app
				// group param2 is the group id.
				ProcessDefinition processDef = (ProcessDefinition) ProcessDefCache.getInstance().get(param2);
				if("noCorrelate".equals(type) && !(correlatedNormal.contains(processDef.getId())) && !correlatedSpecial.contains(processDef.getId())){
					return true;
				}
				
				if("correlated".equals(type) && (correlatedNormal.contains(processDef.getId())|| correlatedSpecial.contains(processDef.getId()))){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds one lazy-loaded level of the correlation tree: apps under BMRoot, process groups
	 * under an app, and process definitions under a group; type is "correlated" or "noCorrelate"
	 * and also prefixes each node id so both trees can be shown at once.
	 */
	public String getAwsCorrelateTree(String appId, String pid,
			String requestType, String param,String type) {

		JSONArray jsArray = new JSONArray();
		String _me = this._uc.getUID();

		if ("BMRoot".equals(requestType)) {
			boolean flag = AppPlatformConfig.hasValidTeam(_me);
			
			//超级管理员或有流程管理权限的用户才能看到对应的应用
			if(flag == true){
				List<AppContext> apps = new ArrayList<AppContext>();
				//获取当前用户所在的组可见的应用
				apps = ModelRepositoryWeb.getVisibleInstalledDevAndManagementApps(_me);
				AppsAPIManager.getInstance().sortAppByName(apps);
				for (AppContext app : apps) {
					// An app is listed only when it is visible to the user and has at least one
					// process in the requested state.
					if (isAppVisible(app, _me)==false || isCorrelateAndMark(requestType, type, app.getId(), "") == false){
						continue;
					}
					
					boolean superMaster = GradeSecurityUtil.isSuperMaster(_me);
					// With high security on, only the three-role system administrator counts as
					// super master, replacing the ordinary super master check.
					if (HighSecurity.isON()) {
						superMaster = HighSecurity.is3PSysAdmin(_me);
					}
					if (superMaster || hasManageModel(app.getId(), _me)) {
						jsArray.add(getAppJson(type, app));
					}
				}	
			}
		} else if ("BMApps".equals(requestType)) {
			//获取组ID
			String[] groups = ProcessDefCache.getInstance().getGroupIds(appId);
			if (groups != null) {
				List<ProcessDefinition> processAllList = new ArrayList<>();
				for (int i = 0; i < groups.length; i++) {
					String groupId = groups[i];
					if (groupId != null) {
						List<ProcessDefinition> processList = ProcessDefCache.getInstance().getListOfProcessGroup(appId, groupId);
						if (processList.size() == 0) {
							continue;
						}
						processAllList.addAll(processList);
					}
				}
				ProcessDefCache.getInstance().sortByName(processAllList);
				Set<String> groupIds = new HashSet<>();

				for (ProcessDefinition processDef : processAllList) {
					if (processDef == null) {
						continue;
					}
					// Processes with engine type 1 are left out of the tree.
					if (processDef.getEngineType() == 1) {
						continue;
					}

					if (processDef != null && ProcessDefUtil.isProcessDefAdminitrator(processDef, _me)) {
						// Several processes share one group, so a group node is added once, the
						// first time any of its processes is administered by the user and the
						// group has a process in the wanted state.
						if (groupIds.contains(processDef.getProcessGroupId())|| !isCorrelateAndMark(requestType, type, appId, processDef.getProcessGroupId())) {
							continue;
						}
						jsArray.add(getPDGroupJson(type, appId, processDef, pid));
						groupIds.add(processDef.getProcessGroupId());
					}
				}
			}
		} else if("BMPDGroup".equals(requestType)){
			// For a group node param is a JSON object carrying categoryName and groupId; only
			// processes of that category inside the group are listed, newest first.
			JSONObject jsonObject = JSONObject.parseObject(param);
			String categoryName = jsonObject.getString("categoryName");
			String groupId = jsonObject.getString("groupId");
			List<ProcessDefinition> processList = ProcessDefCache.getInstance().getListOfProcessGroup(appId, groupId);
			ProcessDefCache.getInstance().sortByCreateTimeDesc(processList);
			for (ProcessDefinition processDef : processList) {
				if (processDef == null) {
					continue;
				}

				if (processDef.getCategoryName().equals(categoryName)) {
					if (processDef != null && ProcessDefUtil.isProcessDefAdminitrator(processDef, this.getContext().getUID())) {
						if (processDef.getEngineType() == 1) {
							continue;
						}
						if(!isCorrelateAndMark(requestType, type, appId, processDef.getId())){
							continue;
						}
						jsArray.add(getPDJson(type, appId, processDef, groupId, pid));
					}
				}
			}
		}
		return jsArray.toString();
	}

	private JSONObject getPDJson(String prefix, String appId,
			ProcessDefinition processDef, String groupId, String pid) {
		
		JSONObject object = new JSONObject();
		object.put("id", prefix+"_" + processDef.getId() + "_BMPD");
		String processNameStyle = ProcessDefVersionUtil.getProcessNameOfVersionStyle(processDef);
		object.put("name", processNameStyle);
		// The tree title shows the version-styled name with that colour changed to white.
		object.put("title", processNameStyle.replace("color:#36C", "color:white"));
		object.put("realName",processDef.getName());//加一个真实的流程名
		object.put("processName", ProcessDefVersionUtil.getProcessNameOfVersion(processDef));//真实的流程名
		object.put("icon","../apps/_bpm.coe/img/method/process.png");
		
		object.put("categoryName",processDef.getCategoryName());
		object.put("groupId", processDef.getProcessGroupId());
		object.put("groupName", processDef.getProcessGroupName());
		object.put("type", "BMPD");
		object.put("processDefId", processDef.getId());
		object.put("versionId", processDef.getVersionId());
		object.put("pid", pid);
		object.put("menu", false);
		object.put("appId", appId);
		object.put("appName", AppsAPIManager.getInstance().getAppContext(appId).getName());
		
		// Already correlated processes cannot be checked again.
		if("correlated".equals(prefix)){
			object.put("nocheck", true);
		}
		return object;
	}

	private JSONObject getPDGroupJson(String prefix, String appId,
			ProcessDefinition processDef, String pid) {
		
		JSONObject object = new JSONObject();
		object.put("id", prefix+"_" + processDef.getProcessGroupId() + "_BMPDGroup");
		object.put("name", processDef.getProcessGroupName());
		object.put("pid", pid);
		object.put("groupId", processDef.getProcessGroupId());
		object.put("groupName", processDef.getProcessGroupName());
		object.put("type", "BMPDGroup");//增加BMPDGroup类型
		object.put("categoryName", processDef.getCategoryName());
		object.put("open", false);
		object.put("appId", appId);
		object.put("menu", false);//默认禁用右键菜单
		object.put("icon", "../apps/_bpm.coe/img/method/process.png");
		if("noCorrelate".equals(prefix)){
			object.put("nocheck", false);
		}else{
			object.put("nocheck", true);
		}
		return object;
	}

	private JSONObject getAppJson(String prefix, AppContext app) {
		
		JSONObject object = new JSONObject();
		// Dots in the app id are replaced because the id is used in the tree node id, for example
		// prefix "correlated" and app "a.b" give "correlated_a_b_BMApps".
		object.put("id", prefix+"_" + app.getId().replace(".", "_") + "_BMApps");
		object.put("name", app.getName());
		object.put("type", "BMApps");
		object.put("open", false);
		object.put("appId", app.getId());
		object.put("menu", false);//默认禁用右键菜单
		File icon = new File(app.getIcon16FilePath());
		if (icon.exists()) {
			object.put("icon",AppsAPIManager.getInstance().getIcon16URL(app.getId(), getContext()));
		} else {
			//default icon
			object.put("iconCls", "treeBMApps");
		}

		object.put("nocheck", true);//应用不允许被选中
		return object;
	}

	/**
	 * The user may manage an app when they administer at least one process definition in it.
	 */
	private boolean hasManageModel(String appId, String uid) {
		Collection<String> categories = getCategorysByApp(appId);
		for (String category : categories) {
			if (isAppCategoryVisible(appId, category, uid)) {
				return true;
			}
		}
		return false;
	}

	private boolean isAppCategoryVisible(String appId, String category,
			String uid) {
		Map<String, ProcessDefinition> processList = ProcessDefCache.getInstance().getListByApp(appId);
		for (ProcessDefinition model : processList.values()) {
			if (category.equals(model.getCategoryName())&& ProcessDefUtil.isProcessDefAdminitrator(model, uid)) {
				return true;
			}
		}
		return false;
	}

	private Collection<String> getCategorysByApp(String appId) {
		Set<String> categorySet = new HashSet<>();
		Map<String, ProcessDefinition> processMap = ProcessDefCache.getInstance().getListByApp(appId);
		String uid = this.getContext().getUID();
		for (ProcessDefinition model : processMap.values()) {
			if (ProcessDefUtil.isProcessDefAdminitrator(model, uid)) {
				categorySet.add(model.getCategoryName());
			}
		}
		ArrayList<String> categoryList = new ArrayList<>(categorySet);
		// Categories are sorted with a Chinese collator so names order by their Chinese reading
		// rather than by raw character codes.
		Collections.sort(categoryList, Collator.getInstance(Locale.CHINA));
		return categoryList;
	}

	private boolean isAppVisible(AppContext appContext, String uid) {
		if ("OFFLINE".equals(appContext.getRuntimeState())) {// 过滤离线应用
			return false;
		}
		if (!appContext.isCategoryVisible()) {// 过滤隐藏应用
			return false;
		}
		String appId = appContext.getId();
		Map<String, ProcessDefinition> processList = ProcessDefCache.getInstance().getListByApp(appId);
		Iterator<ProcessDefinition> modelIte = processList.values().iterator();
		while (modelIte.hasNext()) {
			ProcessDefinition model = modelIte.next();
			if (ProcessDefUtil.isProcessDefAdminitrator(model, uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 在全部流程中按关键字分页查询
	 * 
	 * @param query
	 *            查询关键字
	 * @param type
	 *            查询类型
	 * @param limit
	 *            分页每页显示条数
	 * @param currentPage
	 *            当前页页
	 * @return JSON
	 */
	public String getCorrelateSearchDataToJson(String query, String type, int limit, int currentPage) {
		int start = (currentPage - 1) * limit;
		query = query.toUpperCase();
		JSONObject result = new JSONObject();
		JSONArray allData = new JSONArray();
		JSONArray data = new JSONArray();
		String apps = this.getAwsCorrelateTree("_bpm.coe", "", "BMRoot", "", type);
		JSONArray jsonApps = JSONArray.parseArray(apps);
		for (int i = 0; i < jsonApps.size(); i++) {
			JSONObject app = JSONObject.parseObject(jsonApps.getString(i));
			String groups = this.getAwsCorrelateTree(app.getString("appId"), app.getString("id"), app.getString("type"),
					"", type);
			JSONArray jsonGroups = JSONArray.parseArray(groups);
			for (int j = 0; j < jsonGroups.size(); j++) {
				JSONObject group = (JSONObject) jsonGroups.get(j);
				JSONObject param = new JSONObject();
				param.put("groupId", group.getString("groupId"));
				param.put("categoryName", group.getString("categoryName"));
				String processDefs = this.getAwsCorrelateTree(group.getString("appId"), group.getString("id"),
						group.getString("type"), param.toString(), type);
				JSONArray jArray = JSONArray.parseArray(processDefs);
				for (Object object : jArray) {// 将所有流程放入一个全局JSONArray allData中
					allData.add(object);
				}
			}
		}
		if (allData.size() > 0) {// 不为空则执行过滤，并将符合条件的流程放入又一个JSONArray data中
			for (int i = 0; i < allData.size(); i++) {
				JSONObject object = (JSONObject) allData.get(i);
				if (object.getString("realName").toUpperCase().indexOf(query) > -1
						|| object.getString("groupName").toUpperCase().indexOf(query) > -1
						|| object.getString("appName").toUpperCase().indexOf(query) > -1) {
					JSONObject newObject = new JSONObject();
					newObject.put("processDefName",
							"<img src='../apps/_bpm.coe/img/method/process.png' width='16' border='0' align='absmiddle' >"
									+ setHigheLight(object.getString("name"), query));
					newObject.put("processDefId", object.getString("processDefId"));
					newObject.put("versionId", object.getString("versionId"));
					newObject.put("groupId", object.getString("groupId"));
					newObject.put("groupName",
							"<img src='../apps/_bpm.coe/img/method/process.png' width='16' border='0' align='absmiddle' >"
									+ setHigheLight(object.getString("groupName"), query));
					newObject.put("processDefId", object.getString("processDefId"));
					newObject.put("appName", setHigheLight(object.getString("appName"), query));
					newObject.put("appId", object.getString("appId").replace(".", "_"));
					data.add(newObject);
				}
			}
		}
		if (data.size() == 0) {// 无数据处理结果
			JSONObject json = new JSONObject();
			JSONArray data2 = new JSONArray();
			JSONObject recode = new JSONObject();
			recode.put("processDefName", "");
			recode.put("processDefId", "");
			recode.put("versionId", "");
			recode.put("groupId", "");
			recode.put("groupName", "<img src=../commons/img/performance_warn.gif>&nbsp;<font color=red>没有搜索到信息");
			recode.put("processDefId", "");
			data2.add(recode);
			json.put("totalRecords", "0");
			json.put("curPage", "1");
			json.put("data", data2);
			return json.toString();
		}
		// 分页逻辑处理
		JSONArray pageData = new JSONArray();
		for (int i = start; i < (start + limit) && i <= data.size() - 1; i++) {
			pageData.add(data.get(i));
		}
		result.put("totalRecords", data.size());
		result.put("curPage", currentPage);
		result.put("data", pageData);
		return result.toString();
	}

	private String setHigheLight(String str, String query) {
		int index = str.toUpperCase().indexOf(query);
		int len = query.length();
		if (index > -1) {
			str = escapeHtml(str.substring(0, index)) + "<span style='background: #55e094'>"
					+ escapeHtml(str.substring(index, len + index)) + "</span>"
					+ escapeHtml(str.substring(len + index, str.length()));
		} else {
			str = escapeHtml(str);
		}
		return str;
	}

	public String coePALProcessLevelCorrelateCreateSave(String wsId, String currentCorrelation) {
		CoeProcessLevelCorrelateDao correlateDao = new CoeProcessLevelCorrelateDao();
		
		Set<Integer> set = new HashSet<Integer>();
		List<Integer> levelList = new ArrayList<Integer>();
		JSONArray currentCorrelationArr = JSONArray.parseArray(currentCorrelation);
		
		Map<String, String> idMap = new HashMap<>();
		for (int i = 0; i < currentCorrelationArr.size(); i++) {
			idMap.put(currentCorrelationArr.getJSONObject(i).getString("id"), UUIDGener.getUUID());
			set.add(this.validateJson(currentCorrelationArr.getJSONObject(i).getInteger("plLevel")));
		}
		levelList.addAll(set);
		//集合排序
		Collections.sort(levelList);
		
		// 按层级从低到高依次处理
		for (int i = 0; i < levelList.size(); i++) {
			for (int j = 0; j < currentCorrelationArr.size(); j++) {
				JSONObject jsObject = JSONObject.parseObject(currentCorrelationArr.getString(j));
				if (levelList.get(i) == this.validateJson(jsObject.getInteger("plLevel"))) {
					if ("BMPDGroup".equals(jsObject.getString("type"))) {// 流程组
						String plParentId = jsObject.getString("pid");
						final String methodId = jsObject.getString("category");
						final String parentType = jsObject.getString("parentType");
						PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
						PALRepositoryModel parentModel = null;
						if ("ws".equals(parentType)) {
							parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
						} else {
							plParentId = idMap.get(jsObject.getString("pid"));
							parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
						}
						String uid = super.getContext().getUID();
						Timestamp nowTime = new Timestamp(System.currentTimeMillis());
						PALRepositoryModelImpl model = new PALRepositoryModelImpl();
						model.setCreateUser(uid);
						model.setCreateDate(nowTime);
						model.setParentId(parentModel == null ? plParentId : parentModel.getVersionId());
						model.setId(idMap.get(jsObject.getString("id")));
						model.setVersionId(idMap.get(jsObject.getString("id")));
						model.setWsId(wsId);
						model.setNo("");
						model.setName(jsObject.getString("groupName").trim().replaceAll("\n", ""));
						model.setAWSProcessId("");
						model.setColor("#FFF");
						model.setDesc("");
						model.setDiagramUrl("");
						model.setExecType(0);
						model.setBottomLevel(0);
						model.setLevel(this.validateJson(jsObject.getInteger("plLevel")));
						model.setMilestone("0");
						model.setOwnerDept("");
						model.setOwnerUser("");
						model.setOutput("");
						model.setInput("");
						model.setPlSecurityR("");
						model.setPlSecurityW("");
						model.setModifyUser(uid);
						model.setModifyDate(nowTime);
						model.setDutyDept("");
						model.setDutyUser("");
						model.setSystemName("-1");
						model.setMethodId(methodId);
						if (methodId.indexOf(".") > 0) {
							model.setMethodCategory(methodId.substring(0, methodId.indexOf(".")));
						} else {
							model.setMethodCategory(methodId);
							if (parentModel != null)
								model.setMethodCategory(parentModel.getMethodCategory());
						}
						if ("default".equals(methodId)) {
							model.setMethodCategory("process");
						}
						try {
							model.setVersion(1);
							model.setUse(true);
							int orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(model.getParentId(),
									model.getWsId());
							model.setOrderIndex(orderIndex + 1);
							model.setHistoryMaxVersion("0");
							final PALRepositoryModel cplm = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
									.getInstance(plParentId);

							if (cplm != null) {
								model.setLevel(cplm.getLevel() + 1);
								if (model.getPlSecurityW().equals("")) {
									model.setPlSecurityW(cplm.getPlSecurityW());
								}
								if (model.getPlSecurityR().equals(""))
									model.setPlSecurityR(cplm.getPlSecurityR());
							} else
								model.setLevel(1);
							try {
								coeProcessLevel.insert(model);
							} catch (Exception e) {
								e.printStackTrace();
							}
							CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
							PALRepositoryCache.getCache().put(model.getId(), model);
							this.saveTeamPermByPALModel(model, plParentId, "", wsId, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					if ("BMPD".equals(jsObject.getString("type"))) {// 流程
						String plParentId = jsObject.getString("pid");
						final String methodId = jsObject.getString("category");
						final String parentType = jsObject.getString("parentType");
						PALRepositoryModel parentModel = null;
						if ("ws".equals(parentType)) {
							parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
						} else {
							plParentId = idMap.get(jsObject.getString("pid"));
							parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
						}
						plParentId = plParentId.length() == 36 ? parentModel.getVersionId() : plParentId;
						String versionId = "";
						String plRid = "";
						boolean isUse = true;
						java.util.List<PALRepositoryModel> list = Cache
								.iteratorToList(PALRepositoryCache.getByPid(wsId, plParentId));
						for (PALRepositoryModel model: list) {
							if (correlateDao.getCorrelateCountByIdAndAwsVersionid(model.getId(),
									jsObject.getString("versionId")) > 0) {
								versionId = model.getVersionId();
								plRid = model.getPlRid();
								isUse = false;
								break;
							}
						}
						if ("".equals(versionId)) {
							versionId = UUIDGener.getUUID();
							plRid = UUIDGener.getUUID();
							isUse = true;
						}
						ProcessDefinition processDef = (ProcessDefinition) (Object) ProcessDefCache.getInstance()
								.getModel(jsObject.getString("processDefId"));
						String newProcessDefId = idMap.get(jsObject.getString("id"));
						if (isUse) {
							newProcessDefId = versionId;
						}					
						CoeProcessLevelCorrelateModel cModel = new CoeProcessLevelCorrelateModel();
						cModel.setWsId(wsId);
						cModel.setPlId(newProcessDefId);
						cModel.setPlAwsId(processDef.getId());
						cModel.setPlAwsVersionid(processDef.getVersionId());
						cModel.setPlVersionId(versionId);
						cModel.setCorrelateType(0);
						cModel.setCorrelate(true);
						try {
							correlateDao.insert(cModel);
						} catch (Exception e) {
							e.printStackTrace();
						}
						PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
						PALRepositoryModelImpl model = new PALRepositoryModelImpl();
						model.setWsId(wsId);
						model.setLevel(parentModel == null ? 1 : parentModel.getLevel() + 1);
						String plNo ="";
						if (plParentId.length() == 36 && parentModel != null) {
							if(!UtilString.isEmpty(plNo)) {
								if (list.size() < 9) {
									plNo = parentModel.getNo() + "0" + (list.size() + 1);
								} else {
									plNo = parentModel.getNo() + (list.size() + 1);
								}
							
							}
							java.util.List<PALRepositoryModel> parentModelList = PALRepositoryCache
									.getByVersionId(wsId, parentModel.getVersionId());

							for (PALRepositoryModel parentVerModel : parentModelList) {
								PALRepositoryModelImpl parentModelImpl = (PALRepositoryModelImpl) PALRepositoryCache
										.getCache().get(parentVerModel.getId());
								parentModelImpl.setBottomLevel(0);
								coeProcessLevel.update(parentModelImpl);
							}
						}					
						model.setId(newProcessDefId);
						model.setVersionId(versionId);
						model.setVersion(processDef.getVersionNo());
						model.setHistoryMaxVersion(String.valueOf(processDef.getHistoryMaxVersion()));
						model.setPlRid(plRid);
						model.setUse(isUse);
						model.setParentId(plParentId);
						model.setNo(plNo);
						model.setMethodId(methodId);
						model.setMethodCategory(methodId.substring(0, methodId.indexOf(".")));
						model.setMilestone("1");
						int orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(plParentId, model.getWsId());
						model.setOrderIndex(orderIndex + 1);
						model.setName(processDef.getName());
						String uid = super.getContext().getUID();
						Timestamp nowTime = new Timestamp(System.currentTimeMillis());
						model.setCreateUser(uid);
						model.setCreateDate(nowTime);
						model.setModifyUser(uid);
						model.setModifyDate(nowTime);
						model.setBottomLevel(1);
						try {
							coeProcessLevel.insert(model);
							PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
									.getInstance(model.getId());
							String path = PLRFilePath.getInstance().create(
									AppsAPIManager.getInstance().getAppContext("_bpm.coe"), model.getId());
							path = path.replace(model.getVersionId(), model.getId());
							((PALRepositoryModelImpl) plModel).setFilePath(path);
							CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(plModel);
							CoeProcessLevelNoCache.getInstance().reloadInBackground(model.getWsId());

							//若有父级,给新加的流程添加父级权限
							if(parentModel != null){
								PublishUserGroupPerm dao = new PublishUserGroupPerm();
								List<PublishUserGroupPermModel> list2 = dao.getAllPermsByResourceId(parentModel.getVersionId());
								for(PublishUserGroupPermModel parentPModel : list2){
									PublishUserGroupPermModel newPModel = new PublishUserGroupPermModel();
									newPModel.setId(UUIDGener.getUUID());
									newPModel.setGroupId(parentPModel.getGroupId());
									newPModel.setPermType(parentPModel.getPermType());
									newPModel.setResourceId(model.getId());
									dao.insert(newPModel);
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						this.saveTeamPermByPALModel(model, plParentId, "", wsId, false);
					}
				}
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}

	public String COEPALPLCancelCorrelate(String uuid) {
		final PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if (plModel == null) {
			throw new AWSException("流程未找到<br>uuid：" + escapeHtml(uuid));
		}
		CoeProcessLevelCorrelateDao dao = new CoeProcessLevelCorrelateDao();
		List<CoeProcessLevelCorrelateModel> correlateModels = dao.getModelListByPlVersionId(plModel.getVersionId());
		if (correlateModels != null && correlateModels.size() > 0) {
			for(CoeProcessLevelCorrelateModel cModel : correlateModels){
				String processDefId = cModel.getPlAwsId();
				String plId = cModel.getPlId();
				this.copyProcessFromBPMS(plId,processDefId);
			}			
			dao.deleteByPlVersionId(plModel.getVersionId());
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("name", plModel.getName());
		ro.put("newUUId", plModel.getName());
		return ro.toString();
	}
	
	private void copyProcessFromBPMS(String plId,String processDefId){
		PALRepositoryModel handleModel = PALRepositoryCache.getCache().get(plId);
		ProcessDefinition processDefinition = (ProcessDefinition)ProcessDefCache.getInstance().get(processDefId);
		if(processDefinition != null && handleModel != null){
			CoeDesginerAdapter coeDesginerAdapter = new CoeDesginerAdapter(super.getContext());
			JSONObject definition = coeDesginerAdapter.readDefinition(processDefinition.getAppId(), processDefinition.getId());
			String define = definition.toString();
			define = define.replace("bpmn", "process_bpmn2");
			BPMNModel defineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn( plId , 0);
			if(defineModel == null){
				defineModel = CoeDesignerUtil.createBPMNModel(plId, 0);
				defineModel.setCreateHistory(false);
			}
			defineModel.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			defineModel.setDefinition(define);
			CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn(defineModel);
		}
	}

	public String SpecialAttributeSave(String wsId, String id, String plId, String type, String opType, String value) {
		PALRepositoryModel pModel = PALRepositoryCache.getCache().get(plId);
		if (pModel == null)
			return ResponseObject.newErrResponse("保存失败").toString();
		PALRepositorySpecialPropertyDao dao = new PALRepositorySpecialPropertyDao();
		PALRepositorySpecialPropertyModel model = new PALRepositorySpecialPropertyModel();
		model.setPlId(plId);
		model.setWsId(wsId);
		model.setValueText(value);
		model.setType(type);
		int result = -1;
		if ("insert".equals(opType)) {
			model.setId(UUIDGener.getUUID());
			result = dao.insert(model);
		} else {
			model.setId(id);
			result = dao.update(model);
		}
		if (result == -1) {
			return ResponseObject.newErrResponse("保存失败").toString();
		}
     	ResponseObject ro = ResponseObject.newOkResponse("保存成功");
		ro.put("id", model.getId());
		return ro.toString();
	}

	public String SpecialAttributeSaveDelete(String id) {
     	ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositorySpecialPropertyDao dao = new PALRepositorySpecialPropertyDao();
		dao.delete(id);
        return ro.toString();
	}

	/**
	 * 导出流程文件名称及其中的元素名称
	 *
	 * @param wsId 资产库Id
	 * @param ruuid 流程的Id
	 * @return ResponseObject
	 */
	public String exportOrgData(String wsId, String ruuid) {
		if(UtilString.isEmpty(wsId)){
			throw new com.evvalio.exception.AWSException("资产库参数不能为空");
		}
		if(UtilString.isEmpty(ruuid)){
			throw new AWSException("流程参数不能为空");
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		try {
			if(ruuid.length()>=36){ //完整长度的ruuid对应具体的文件，将其自身也加入导出列表
				list.add(PALRepositoryCache.getCache().get(ruuid));
			}

			List<PALRepositoryModel> tempList = new ArrayList<PALRepositoryModel>();
			PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(wsId, ruuid, list);

			PALRepositoryModel model;
			Set<String> tempSet = new HashSet<String>();
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i)!=null){
					if(!tempSet.contains(list.get(i).getId())&&list.get(i).isUse()){//只保留在用且未重复的文件
						tempList.add(list.get(i));
						tempSet.add(list.get(i).getId());
					}
				}
			}

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < tempList.size(); i++) {
				model = tempList.get(i);
				if(model!=null){
					sb.append(model.getName()).append("\n");
					List<Map<String,Object>> list2 = CoeDesignerUtil.getShapeMessageJson2(model.getId());
					if(list2!=null && list2.size()!=0) {
						for (Map<String, Object> map : list2) {
							if (map != null) {
								if (!"lane".equals(map.get("category"))) {
									sb.append("&nbsp;&nbsp;").append(map.get("text")).append("\n");
								}
							}
						}
					}
				}
			}
			String data = null;
			if(sb.length() > 0){
				// 去掉末尾的换行符
				data = sb.substring(0,sb.length()-1).replaceAll("\'","&apos;").replaceAll("\"","&quot;")
						.replaceAll("<","&lt;").replaceAll(">","&gt;");
			}else{
				data = sb.toString();
			}
			ro.put("data", data);
		} catch (Exception e) {
			return ResponseObject.newErrResponse("查询错误").toString();
		}
		return ro.toString();
	}
	/**
	 * 删除节点上的附件
	 *
	 * @param appId
	 *            所属应用ID
	 * @param repositoryName
	 *            文档库的名称
	 * @param groupValue
	 *            目录名称
	 * @param ruuid
	 *            所属引用的ruuid
	 * @param fileName
	 *            要删除的文件名
	 * @return ResponseObject
	 */
	public String delShapeUpfile(String appId, String repositoryName, String groupValue, String ruuid,
			String fileName) {
		ResponseObject ro = ResponseObject.newOkResponse();
		if (!isPlainPathPart(groupValue) || !isPlainPathPart(ruuid) || !isPlainPathPart(fileName)) {
			return ResponseObject.newErrResponse().toString();
		}
		try {
			DCContext dcContext = null;
			DCPluginProfile dcProfile = DCProfileManager.getDCProfile(appId, repositoryName);
			if (dcProfile != null) {
				dcContext = new DCContext(super.getContext(), dcProfile, appId, groupValue, ruuid, fileName);
			}
			if (dcContext != null) {
				dcContext.delete();
			}
		} catch (Exception e) {
			ro = ResponseObject.newErrResponse();
		}
		return ro.toString();
	}
	/**
	 * 保存节点上传的文件
	 *
	 * @param appId
	 * @param repositoryName
	 * @param groupValue
	 * @param uuid 流程的Id
	 * @param fileNames 文件名的JSON数组
	 * @param type 新建节点的类型
	 * @return ResponseObject
	 */
	public String saveShapeUpfile(String appId, String repositoryName, String groupValue, String uuid,
			String fileNames,String type) {
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if(plModel==null){
			return ResponseObject.newErrResponse("找不到该流程").toString();
		}
		JSONArray array = JSONArray.parseArray(fileNames);
		JSONArray jsonArray = new JSONArray();

		int index = 1;
		for (int i = 0; i < array.size(); i++) {
			String fileName = array.getString(i);
			if (fileName == null || !isPlainPathPart(fileName)) {
				continue;
			}
			int dotIndex = fileName.lastIndexOf(".");
			String newFileName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
			JSONObject object = new JSONObject();
			if (newFileName != null && !"".equals(newFileName)) {
				object.put("number", index++);
				object.put("type", type);
				object.put("name", newFileName);
				object.put("fullName", fileName);
				object.put("id", "obj_" + new UtilString(UUIDGener.getUUID()).replace("-", ""));
				jsonArray.add(object);
			}
		}
		if(jsonArray.isEmpty()){
			return ResponseObject.newErrResponse("没有相关数据，请重试").toString();
		}
		CoeRepositoryImportUtil util = new CoeRepositoryImportUtil();
		try {
			double x = 0, y = 0,zindex = 0;// 新节点放在现有节点中最大的y与zindex处
			List<Map<String, Object>> list2 = CoeDesignerUtil.getShapeMessageJson3(uuid);
			if (list2 != null && list2.size() > 0) {
				for (int i = 0; i < list2.size(); i++) {
					Map<String, Object> map = list2.get(i);
					Double newZ = Double.parseDouble((String)map.get("zindex"));
					if (zindex < newZ) {
						zindex = newZ;
					}
					Double newY = Double.parseDouble((String)map.get("y"));
					if (y < newY) {
						y = newY;
					}
				}
				zindex += 1;
			}
			JSONObject newElements = util.getMethodElementsJSONArray(jsonArray, plModel.getMethodId(), x, y, zindex);
			

			BaseModel defineModel = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
			if (defineModel == null) {
				defineModel = CoeDesignerUtil.createModel(uuid, 0);
				defineModel.setCreateHistory(false);
			}
			defineModel.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			String define = defineModel.getDefinition();
			JSONObject object = JSONObject.parseObject(define);
			JSONObject elements = JSONObject.parseObject(object.getString("elements"));
			Set<String> keys = newElements.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				elements.put(key, newElements.get(key));
			}
			object.put("elements", elements);
			defineModel.setDefinition(object.toString());
			
			CoeDesignerAPIManager.getInstance().storeDefinition(defineModel);
			UpFileDao dao = new UpFileDao();
			List<UpfileModel> list = new ArrayList<>();
			
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				UpfileModel model = new UpfileModel();
				model.setUuid(UUIDGener.getUUID());
				model.setPl_uuid(uuid);
				model.setShape_uuid(obj.getString("id"));
				model.setDownload(1);// 上传文件默认可下载 1
				model.setCreateUser(super.getContext().getUID());
				model.setCreateTime(new Timestamp(System.currentTimeMillis()));
				model.setType("s");//备注文件（shape）
				model.setFileName(obj.getString("fullName"));

				// 获取目标文件目录
				DCPluginProfile targetDcProfile = DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
				DCContext targetDcContext = new DCContext(super.getContext(),targetDcProfile,"_bpm.coe",model.getPl_uuid(), model.getShape_uuid());

				// 获取源文件目录
				DCPluginProfile sourceDcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
				DCContext sourceDcContext = new DCContext(super.getContext(),sourceDcProfile,"_bpm.coe","shapeFile",model.getPl_uuid(), model.getFileName());

				boolean result = SDK.getDCAPI().copyDCFile(sourceDcContext,targetDcContext);

				if (result) {
					sourceDcContext.delete();
					list.add(model);
				}
			}
			dao.batchInsert(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ro.put("name", plModel.getName());
		return ro.toString();
	}

	private static boolean isPlainPathPart(String name) {
		if (name == null || name.isEmpty()) {
			return true;
		}
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
				&& !".".equals(name) && !"..".equals(name);
	}
	/**
	 * 获取门户所需的参数
	 *
	 * @param ruuid 流程的Id
	 * @param wsid 资产库Id
	 * @return ResponseObject
	 */
    public String getPortalParam(String ruuid,String wsid) {
        ResponseObject ro = ResponseObject.newOkResponse();
        PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(ruuid);
    	if(coeProcessLevelModel == null){
    		throw new AWSException("没有查找到文件");
    	}
    	//删除无效的组织项目
    	List<PALRepositoryModel> models = new ArrayList<PALRepositoryModel>();
        models.add(coeProcessLevelModel);
        CoeProcessLevelUtil.deleteInvalidCorrelate(models);
    	
    	PALRepositoryModelImpl cplm = (PALRepositoryModelImpl)coeProcessLevelModel;
        String modelName = cplm.getName().replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
        cplm.setName(modelName);

        // 验证所用的应用是否已安装且启用
    	boolean isActive = false;
    	if (cplm != null) {
    		if (!"default".equals(cplm.getMethodId())) {
	    		if (PALMethodCache.getPALMethodModelById(cplm.getMethodId()) == null) {
	    			isActive = false;
	    		} else {
	    			String methodId = PALMethodCache.getPALMethodModelById(cplm.getMethodId()).getApp().getId();
	    			isActive = SDK.getAppAPI().isActive(methodId);
	    		}
    		}
    	}
    	// 查询对应的流程定义Id
    	String processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(cplm.getId(), true);
    	// 查询对应的应用Id
    	String appId = "";
    	if (!UtilString.isEmpty(processDefId)) {
    		appId = ((ProcessDefinition)(ProcessDefCache.getInstance().get(processDefId))).getAppId();
    	}
        // 根据建模方法设定按钮事件
    	String onclick = "";
    	if ("default".equals(cplm.getMethodId())) {
    		onclick = "createProcessLevel(window,'" + wsid + "','" + cplm.getParentId() + "','" + cplm.getId() + "');";
    	} else if (!isActive) {
    		onclick = "$.simpleAlert('该应用未安装或已暂停');";
    	} else {
    		onclick = "openDesginer('" + cplm.getId() + "',0,'" + ShapeUtil.replaceBlank(modelName) + "','" + appId + "','" + processDefId + "', '0');";
    	}

        ro.put("onclick", onclick);
        return ro.toString();
    }
	public String COEPALRepositoryDesignerDeleteLog(String uuid, String delnode, String delnum) {
        ResponseObject ro = ResponseObject.newOkResponse();
        String isRecordLog = "0";
    	try {
    		isRecordLog = SDK.getAppAPI().getProperty("_bpm.coe", "IS_RECORD_PROCESS_LOG");
    		if (isRecordLog == null || "".equals(isRecordLog)) {
    			isRecordLog = "0";
    		}
		} catch (Exception e) {
		}
		if (!"1".equals(isRecordLog)) return ro.toString();
		PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
    	if (coeProcessLevelModel == null) return ro.toString();
    	String wsId = coeProcessLevelModel.getWsId();
		if (coeProcessLevelModel.getMethodId().equals("process.bpmn2")) {
			String simple_delnode = delnode;
			if (simple_delnode.length() > 101) {	// 超过101个字符时只保留前100个
				simple_delnode = delnode.substring(0, 100) + "......(请查看详细日志)";
			}
			try {
			String acceptObj = "PAL流程文件删除了" + delnum + "个元素";
			String info = "流程文件:" + uuid + ";" + "元素:" + simple_delnode + "库Id:" + wsId;
			String allInfo = "流程文件:" + uuid + ";" + "元素:" + delnode + "库Id:" + wsId;
            /**
             * 审计日志
             */
            SDK.getLogAPI().audit("CLIENT", "client", _uc.getUID(), "删除", acceptObj, info, _uc.getClientIP(), Level.INFO);
            LogAPI log = SDK.getLogAPI();
			StringBuffer buffer = new StringBuffer().append(_uc.getUserName() + "进行操作-->")
					.append(acceptObj + "-->").append(allInfo);
			log.consoleInfo(buffer.toString());
			} catch (Exception e) {
			}
		}
		return ro.toString();
	}
	
}
