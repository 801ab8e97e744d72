/*
 * Serves the publishing-management screens of a workspace: user groups, their process permissions
 * and roles, the common-process list, process-path search, and the portal logo and banner theme.
 * Public methods either merge HTML templates with a macro map or return a ResponseObject
 * serialized to a JSON string. Group data goes through the PublishUserGroup DAO and the
 * user-group, permission and role caches; common processes go through PublishCommonDao. Theme
 * images are uploaded into a "tmp" DC area first, and the save methods then copy or delete them in
 * the "portalTheme" area and clear the tmp folder afterward.
 */
package com.evvalio.coe.pal.manage.publish.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.cache.RoleCache;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupPermCache;
import com.evvalio.coe.pal.manage.publish.cache.PublishUserGroupRoleCache;
import com.evvalio.coe.pal.manage.publish.dao.PublishCommonDao;
import com.evvalio.coe.pal.manage.publish.dao.PublishUserGroup;
import com.evvalio.coe.pal.manage.publish.dao.PublishUserGroupPerm;
import com.evvalio.coe.pal.manage.publish.dao.PublishUserGroupRole;
import com.evvalio.coe.pal.manage.publish.model.PublishCommonModel;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupModel;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupPermModel;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupRoleModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelAutoBean;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishManageWeb extends ActionWeb {
	
	/**
	 * The user context is kept so the repository tree queries and the DCContext constructors below
	 * can take it directly.
	 */
	UserContext _uc;
    public PublishManageWeb(UserContext uc) {
        super(uc);
        this._uc = uc;
    }
	
	/*
	 * 获得发布管理目录树
	 */
    public String getPublishList(String wsId) {
        // The array stays empty and is still returned as an OK response unless the publisher app
        // is active and the caller is a workspace admin.
        JSONArray publishList = new JSONArray();
        
        boolean isActive = AppsAPIManager.getInstance().isActive("com.evvalio.apps.coe.pal.publisher");
        
        CoeWorkSpace wsDao = new CoeWorkSpace();
        CoeWorkSpaceModel wsModel = wsDao.getInstance(wsId);
        String uid = this.getContext().getUID();
        boolean isAdmin = false;
        // The admin list is split on commas and each entry is compared exactly, so an entry with
        // surrounding spaces never matches a UID.
        if(wsModel.getWsAdmin()!=null ){
        	String[] wsAdmins = wsModel.getWsAdmin().split(",");
            for (String wsAdmin : wsAdmins) {
            	if(uid.equals(wsAdmin)){
                	isAdmin = true;
                	break;
                }
            }
        }
        
        if(isActive && isAdmin){
        	JSONObject publishRoot = new JSONObject();
            publishRoot.put("id", "_0");
            publishRoot.put("name", "流程发布");
            publishRoot.put("open", true);
            publishRoot.put("icon", "../apps/_bpm.coe/img/publisher.png");
            publishList.add(publishRoot);
            
            JSONObject publishGroup = new JSONObject();
            publishGroup.put("id", "_1");
            publishGroup.put("pid", "_0");
            publishGroup.put("name", "用户组");
            publishGroup.put("open", true);
            publishList.add(publishGroup);
            
            PublishUserGroup dao = new PublishUserGroup();
            List<String> categoryList = dao.getCategoryListByWsId(wsId);
            // The tree hangs category nodes under "_1", after the fixed root "_0" and the "用户组"
            // node.
            if(categoryList != null && categoryList.size() > 0){
            	// The running index is appended to each cleaned category id, so categories that
            	// clean to the same text still get different ids; for example "a b" and "ab"
            	// become "ab0" and "ab1".
            	int i=0;
            	for (String c : categoryList) {
					JSONObject category = new JSONObject();
					category.put("id", removeSpecialChart(c)+i);
		            category.put("pid", "_1");
		            category.put("name", c);
		            category.put("title", c); 
		            publishList.add(category);
		            i++;
				}
            }
        }
        
        ResponseObject responseObject = ResponseObject.newOkResponse(publishList.toString());
        return responseObject.toString();
    }
    
    /**
     * Returns "" for null or empty input. Otherwise it trims the string and strips each listed
     * punctuation character and the space; for example "Sales & Ops" becomes "SalesOps".
     */
    private String removeSpecialChart(String str) {
		
		if(str == null || "".equals(str)){
			return "";
		}else{
			str = str.trim();
			String [] specialChart = new String [] {" ","<", "?", "&", "#", "@", "!", "%", "/", ";", "'", "^", "(", ")", ".", "[", "]","~", "$", "*", "+", "{", "}", "|", "\"", ":", ">", ",", "\\" };
			for (String c : specialChart) {
				str = str.replace(c, "");			
			}
			return str;
		}
		
	}
	
	public String toPublishGroupPage(String wsId, String category){
		PublishUserGroup dao = new PublishUserGroup();
		// If decoding fails, the stack trace is printed and the still-encoded category is used for
		// the query and the page.
		if (category != null){ 
            try { 
                category = URLDecoder.decode(category,"utf-8"); 
            } catch (UnsupportedEncodingException e) { 
                e.printStackTrace(); 
            } 
        } 
		List<PublishUserGroupModel> list = dao.getPublishUserGroupByWsId(wsId, category);
		String html = obj2html(list);
		
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsId", wsId);
		macroLibraries.put("category", category);
		macroLibraries.put("tbody", html);
        
		return HtmlPageTemplate.merge("_bpm.coe","teamwork.publisher.grouplist.html", macroLibraries);
	}
	
	public String toPublishGroupCreatePage(String id, String wsId, String category){
		
		String groupCode = "";
		String groupName = "";
		String groupDesc = "";
		// With an id, the form is filled from the cached group and the stored category replaces
		// the one passed in. Without an id, only a fresh UUID is proposed as the group code.
		if(id != null && !"".equals(id)){
			PublishUserGroupModel model = PublishUserGroupCache.getModel(id);
			groupCode = model.getGroupCode();
			category = model.getCategory();
			groupName = model.getGroupName();
			groupDesc = model.getGroupDesc();
		}else{
			groupCode = UUIDGener.getUUID();
		}
		
		PublishUserGroup dao = new PublishUserGroup();
		// The category choices come from getCategoryList(), which takes no workspace id, unlike
		// the tree in getPublishList.
		List<String> categoryList = dao.getCategoryList();
		JSONArray ja = new JSONArray();
		if(categoryList != null){
			for (String c : categoryList) {
				JSONObject jo = new JSONObject();
				jo.put("label", c);
				jo.put("value", c);
				ja.add(jo);
			}
		}
		JSONArray treeData = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc, wsId, null, "isUsed");
		
		JSONArray checkedPermNodes = new JSONArray();
		// Each permission row holds a process version id. Only rows whose version still resolves
		// to a repository entry are preselected, using the first match's id and versionId.
		Iterator<PublishUserGroupPermModel> publishUserGroupPermList = PublishUserGroupPermCache.getPALListOfGroup(id);
		if(publishUserGroupPermList!=null) {
			while (publishUserGroupPermList.hasNext()) {
				PublishUserGroupPermModel publishUserGroupPermModel = publishUserGroupPermList.next();
				PALRepository PALRepositoryDao = new PALRepository();
		    	List<PALRepositoryModel> palRepositoryModelList = PALRepositoryDao.getRepositoryByVersionId(publishUserGroupPermModel.getResourceId());
		    	if(palRepositoryModelList!=null&&palRepositoryModelList.size()>0) {
		    		JSONObject palObject = new JSONObject();
		    		palObject.put("id",palRepositoryModelList.get(0).getId());
		    		palObject.put("versionId", palRepositoryModelList.get(0).getVersionId());
		    		checkedPermNodes.add(palObject);
		    	}
			}
		}
		AppAPI appApi =  SDK.getAppAPI();
		// Boolean.parseBoolean gives false for a missing or non-"true" property. In that case the
		// role picker is hidden, the uuid field is shown, and "0" is the only checked role.
		boolean isIntegrationAWSUser = Boolean.parseBoolean(appApi.getProperty("com.evvalio.apps.coe.pal.publisher", "isIntegrationAWSUser"));
		String roleStyle = isIntegrationAWSUser?"":"display: none;";
		String uuidStyle = isIntegrationAWSUser?"display: none;":"";
		JSONArray checkedRoleNodes = new JSONArray();
		if(isIntegrationAWSUser) {
			Iterator<PublishUserGroupRoleModel> publishUserGroupRoleList = PublishUserGroupRoleCache.getByGroupId(id);
			if(publishUserGroupRoleList!=null) {
				while (publishUserGroupRoleList.hasNext()) {
					PublishUserGroupRoleModel publishUserGroupRoleModel = publishUserGroupRoleList.next();
					checkedRoleNodes.add(publishUserGroupRoleModel.getRoleId());
				}
			}	
		}else {
			checkedRoleNodes.add("0");
		}
		
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsId", wsId);
		macroLibraries.put("category", category);
		macroLibraries.put("groupCode", groupCode);
		// Double quotes in the name are turned into &quot; so the value can sit inside a quoted
		// HTML attribute in the template.
		macroLibraries.put("groupName", groupName.replace("\"", "&quot;"));
		macroLibraries.put("groupDesc", groupDesc);
		macroLibraries.put("treeData", treeData.toString());
		macroLibraries.put("checkedPermNodes",checkedPermNodes);
		macroLibraries.put("categotyList", ja);
		macroLibraries.put("uuid", id);
		macroLibraries.put("roleStyle", roleStyle);
		macroLibraries.put("uuidStyle", uuidStyle);
		macroLibraries.put("checkedRoleNodes", checkedRoleNodes.toString());
        
		return HtmlPageTemplate.merge("_bpm.coe","teamwork.publisher.grouplist.create.html", macroLibraries);
	}
	
	/**
	 * Builds one flat tree list: the root and category nodes from getRoleJSON(null), then the role
	 * nodes of every category, appended after them.
	 */
	public String getAllRoleJSON(){
		JSONArray categorys = getRoleJSON(null);
		String[] categoryNames = RoleCache.getCategoryNames();
		if(categoryNames!=null&&categoryNames.length>0) {
			for (String category : categoryNames) {
				categorys.addAll(getRoleJSON(category));
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse(categorys.toString());
        return ro.toString();
	}
	
	
	public JSONArray getRoleJSON(String pid){
		JSONArray categorys = new JSONArray();
		// A null or empty pid gives the root node plus the category nodes, "root" gives the
		// category nodes only, and any other pid is treated as a category name whose roles are
		// listed with that pid.
		if(pid == null || "".equals(pid)||"root".equals(pid)){
			if(pid == null || "".equals(pid)){
				JSONObject rootNode = new JSONObject();
				rootNode.put("id", "root");
				rootNode.put("name", "岗位角色");
				rootNode.put("open", true);
				JSONObject role = new JSONObject();
				role.put("code", "&#59208");
				role.put("color", "rgb(230, 155, 67)");
				rootNode.put("iconFont", role);
				categorys.add(rootNode);
			}
			String[] categoryNames = RoleCache.getCategoryNames();
			if(categoryNames!=null&&categoryNames.length>0) {
				for (String categoryName : categoryNames) {
					JSONObject category = new JSONObject();
					category.put("id",categoryName);
					category.put("name", categoryName);
					category.put("pid", "root");
					category.put("open", false);
					JSONObject role = new JSONObject();
					role.put("code", "&#58995;");
					role.put("color","rgb(230, 155, 67)");
					category.put("iconFont", role);
					categorys.add(category);
				}
			}		
		}else{
			List<RoleModel> map = RoleCache.getListOfGroup(pid);
			for (RoleModel roleModel : map) {
				JSONObject role = new JSONObject();
				role.put("id",roleModel.getId() );
				role.put("pid", pid);
				role.put("name", roleModel.getName());
				JSONObject role2 = new JSONObject();
				role2.put("code", "&#59048");
				role2.put("color", "#555");
				role.put("iconFont", role2);
				categorys.add(role);
			}
		}
		return categorys;
		
	}
	
	public String savePublishGroup(String id, String wsId, String groupCode, String category, String groupName, String groupDesc,String resourceIds, String roleIds){
		
		// Group codes must be unique within a workspace. A match counts as a clash when it has a
		// different id, or when this is a create (null or empty id).
		PublishUserGroupModel m = PublishUserGroupCache.getByCode(wsId,groupCode);
		if(m != null && (!m.getId().equals(id) || id == null || "".equals(id))){
			ResponseObject ro = ResponseObject.newErrResponse("用户组代码["+groupCode+"]"+"已存在");
			return ro.toString();
		}
		int r;
		PublishUserGroup dao = new PublishUserGroup();
		// A non-empty id updates the cached model's editable fields. Otherwise a new row gets a
		// new UUID id, the workspace, the creator UID and the current time.
		if(id != null && !"".equals(id)){
			PublishUserGroupModel model = PublishUserGroupCache.getModel(id);
			model.setGroupCode(groupCode);
			model.setCategory(category);
			model.setGroupName(groupName);
			model.setGroupDesc(groupDesc);
			r = dao.update(model);
		}else{
			PublishUserGroupModel model = new PublishUserGroupModel();
			id = UUIDGener.getUUID();
			model.setId(id);
			model.setWsId(wsId);
			model.setGroupCode(groupCode);
			model.setCategory(category);
			model.setGroupName(groupName);
			model.setGroupDesc(groupDesc);
			model.setCreateUser(this.getContext().getUID());
			model.setCreateDate(new Timestamp(System.currentTimeMillis()));
			r = dao.insert(model);
		}
		ResponseObject ro;
		// Permissions and roles are rewritten only after the group row was written, so they always
		// use the final id, including one just generated for a new group.
		if(r>0){
			ro = ResponseObject.newOkResponse();
			PublishUserGroupPerm publishUserGroupPerm = new PublishUserGroupPerm();
			List<String> resourceIdList = new ArrayList<String>();
			// When no resource ids are sent, an empty list is still passed to batchPALPerm.
			// Resource ids are not deduplicated, unlike role ids.
			if(resourceIds!=null&&!"".equals(resourceIds)) {
				String[] resourceIdArray = resourceIds.split(",");
				resourceIdList = Arrays.asList(resourceIdArray);
			}
			publishUserGroupPerm.batchPALPerm(id, resourceIdList);
			
			
			PublishUserGroupRole publishUserGroupRole = new PublishUserGroupRole();
			List<String> roleIdList = new ArrayList<String>();
			if(roleIds!=null&&!"".equals(roleIds)) {
				String[] roleIdArray = roleIds.split(",");
				 roleIdList = new ArrayList<String>();
				// Duplicates are dropped while the first-seen order is kept; for example
				// "r1,r2,r1" becomes [r1, r2].
				for (String roleId : roleIdArray) {
					if(!roleIdList.contains(roleId))
					roleIdList.add(roleId);
				}
			}
			publishUserGroupRole.batchRole(id,roleIdList);
		}else{
			ro = ResponseObject.newErrResponse();
		}
		
		return ro.toString();
	}
	
	public String deletePublishGroup(String id){
		ResponseObject ro;
		PublishUserGroup dao = new PublishUserGroup();
		// Permission and role rows of the group are deleted only when the group row itself was
		// removed. If nothing was deleted, an error response is returned.
		int r = dao.delete(id);
		if(r>0){
			ro = ResponseObject.newOkResponse();
			PublishUserGroupPerm permDao = new PublishUserGroupPerm();
			permDao.deleteByGroupId(id);
			
			PublishUserGroupRole roleDao = new PublishUserGroupRole();
			roleDao.deleteByGroupId(id);
		}else{
			ro = ResponseObject.newErrResponse();
		}
		return ro.toString();
	}
	
	/**
	 * Returns the same table-row HTML as the list page, wrapped in an OK response for in-place
	 * refreshing.
	 */
	public String searchGroup(String wsId, String name){
		PublishUserGroup dao = new PublishUserGroup();
		List<PublishUserGroupModel> list = dao.searchGroupByName(wsId,name);
		String html = obj2html(list);
		ResponseObject ro = ResponseObject.newOkResponse(html);
		return ro.toString();
	}
	
	/**
	 * Builds one table row per group. Even indexes use the plain row class and odd indexes add the
	 * odd-row class, and the first column shows i+1, so numbering starts at 1. Text fields go
	 * through replaceSpecialChart before being placed in the HTML.
	 */
	private String obj2html(List<PublishUserGroupModel> list) {
		StringBuilder html = new StringBuilder();
		if(list != null){
			int i = 0;
			for (PublishUserGroupModel model : list) {
				String classType = (i % 2 == 0)?"aws-grid-row":"aws-grid-row aws-grid-oddRow";
				html.append("<tr class=\""+classType+"\">"
							+ "		<td style=\"height:100%; text-align:center; vertical-align: bottom;\" class=\"width_12 aws-grid-cell\">"+(i+1)+"</td>"
							+ "		<td style=\"height:100%; text-align:center; vertical-align: bottom;\" class=\"width_18 aws-grid-cell\"><div class=\"width_18 text-overflow\">"+StringHandleUtil.replaceSpecialChart(model.getGroupCode())+"</div></td>"
							+ "		<td style=\"height:100%; text-align:center; vertical-align: bottom;\" class=\"width_15 aws-grid-cell\"><div class=\"width_15 text-overflow\">"+StringHandleUtil.replaceSpecialChart(model.getCategory())+"</div></td>"
							+ "		<td style=\"height:100%; text-align:left; vertical-align: middle;\" class=\"width_15 aws-grid-cell\"><div class=\"width_15 text-overflow\">"+StringHandleUtil.replaceSpecialChart(model.getGroupName())+"</div></td>"
							+ "		<td style=\"height:100%; text-align:left; vertical-align: middle;\" class=\"width_23 aws-grid-cell\"><div class=\"width_23 text-overflow\">"+ StringHandleUtil.replaceSpecialChart(model.getGroupDesc()) +"</div></td>"
							+ "		<td style=\"height:100%; text-align:center; vertical-align: middle;\" class=\"width_17 aws-grid-cell\"><div class=\"width_17 text-overflow\">"
							+ "			<button type=\"button\" class=\"button blue\" onclick=\"openCreateDialog('"+model.getId()+"')\">修改</button>"
							+ "			<button type=\"button\" class=\"button red\" onclick=\"deleteGroup('"+ model.getId() +"', '"+StringHandleUtil.replaceSpecialChart(StringEscapeUtils.escapeJavaScript(model.getGroupName()))+"')\">删除</button>"
							+ "		</td>"
							+ "</tr>");
				
				i++;
			}
		}
		return html.toString();
	}
	
	public String toPublishGroupCommonPage(String wsId){
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsId", wsId);
		return HtmlPageTemplate.merge("_bpm.coe","teamwork.publisher.common.html", macroLibraries);
	}
	
	public String toPublishGroupCommonCreatePage(String wsId){
		// Two trees are sent to the page: root data limited to the "process" type, and the full
		// tree. Existing common entries are preselected by their process version id.
		JSONArray treeData = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc, wsId, "process", "isUsed");
		JSONArray allTreeData = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeData(_uc, wsId, null, "isUsed");
		PublishCommonDao publishCommonDao = new PublishCommonDao();
		List<PublishCommonModel> list = publishCommonDao.getCommonDataByWsId(wsId);
		JSONArray checkedNodes = new JSONArray();
		for (int i = 0 ; i < list.size(); i++) {
			checkedNodes.add(list.get(i).getPlversionId());
		}
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsId", wsId);
		macroLibraries.put("treeData", treeData.toString());
		macroLibraries.put("allTreeData", allTreeData.toString());
		macroLibraries.put("checkedNodes", checkedNodes);
		return HtmlPageTemplate.merge("_bpm.coe","teamwork.publisher.common.create.html", macroLibraries);
	}
	
	public String savePublishCommonCreate(String wsId, String resourceIds){
		PublishCommonDao dao = new PublishCommonDao();
		// Empty entries produced by the split are skipped; for example "v1,,v2" yields two models.
		// The whole list is handed to batchInsert together with the workspace id.
		String[] resourceId = resourceIds.split(",");
		List<PublishCommonModel> list = new ArrayList<PublishCommonModel>();
		for (int i = 0; i < resourceId.length; i++) {
			if(resourceId[i] != null && !"".equals(resourceId[i])){
				PublishCommonModel model = new PublishCommonModel();
				model.setId(UUIDGener.getUUID());
				model.setWsId(wsId);
				model.setPlversionId(resourceId[i]);
				list.add(model);
			}
		}
		boolean result = dao.batchInsert(wsId,list);
		ResponseObject ro;
		if(result){
			ro = ResponseObject.newOkResponse();
		}else{
			ro = ResponseObject.newErrResponse();
		}
		return ro.toString();
	}
	
	public String searchPublishGroupCommonData(String wsId, int start, int pageLimit){
		ResponseObject ro = ResponseObject.newOkResponse();
		PublishCommonDao dao = new PublishCommonDao();
		JSONArray result = dao.getCommonDataByPagination(wsId, start, pageLimit);
		ro.put("data", result);
		// "count" is the number of rows in this page, not the total for the workspace.
		ro.put("count", result.size());
		return ro.toString();
	}
	
	public String updatePublishGroupCommonSort(String id, int sort, String plversionId, String wsId){
		ResponseObject ro = ResponseObject.newOkResponse();
		
		// The process version must still exist in this workspace's repository cache before the
		// sort is saved. When updateSort changes 0 rows, the common entry is reported as gone.
		List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(wsId, plversionId);
		if(list == null || list.size() == 0){
			return ResponseObject.newErrResponse("该流程不存在，保存失败").toString();
		}else{
			PublishCommonDao dao = new PublishCommonDao();
			int r = dao.updateSort(id,sort);
			if(r == 0){
				return ResponseObject.newErrResponse("常用流程列表已无该数据，保存失败").toString();
			}
			return ro.toString();
		}
		
	}
	
	public String deletePublishGroupCommon(String ids){
		ResponseObject ro = ResponseObject.newOkResponse();
		// Empty ids are skipped, and the rest become a quoted, comma-separated list; for example
		// "a,,b" becomes 'a','b'. When nothing remains, the method returns an error and nothing is
		// deleted.
		String [] idArray = ids.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < idArray.length; i++) {
			if(!UtilString.isEmpty(idArray[i])){
				// quotes inside an id are doubled so it stays a single SQL literal
				sb.append("'").append(idArray[i].replace("'", "''")).append("'").append(",");
			}
		}
		String sqlWhere = "";
		if(sb.length() > 0){
			sqlWhere = sb.substring(0,sb.length()-1);
		}
		if(sqlWhere.length() == 0){
			return ResponseObject.newErrResponse("删除失败").toString();
		}
		PublishCommonDao dao = new PublishCommonDao();
		dao.deleteByIds(sqlWhere);
		return ro.toString();
	}
    
	/**
	 * An empty category returns an empty result without querying. Otherwise each matching process
	 * gets a breadcrumb label of its ancestors and a comma-separated value of ancestor ids, ending
	 * with its own id.
	 */
	public String searchPalRepositoryData(String wsId,String category,String name) {
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		List<CoeProcessLevelAutoBean> list = new ArrayList<CoeProcessLevelAutoBean>();
		if(!"".equals(category)){
			List<PALRepositoryModel> modelList = coeProcessLevel.getCoeProcessLevelByNameAndCategory(name,wsId, category);
			if(modelList!=null && modelList.size() > 0){
				for(PALRepositoryModel palModel:modelList){
					if(palModel == null)
						continue;
					CoeProcessLevelAutoBean bean = new CoeProcessLevelAutoBean();
					bean.setName(palModel.getName());
					bean.setType(palModel.getMethodId());
					StringBuilder sBuilder = new StringBuilder();
		            StringBuilder idBuilder = new StringBuilder();
		            Set<String> idSets = new HashSet<>();
		            sBuilder.append(bean.getName());
		            idBuilder.append(palModel.getId());
		            idSets.add(palModel.getId());
		            getFilePath(palModel, sBuilder, idBuilder, idSets);
					bean.setUi("<div style='height:100%'>"+sBuilder.toString()+"</div><div style='float:right;height:100%'></div>");
					bean.setValue(idBuilder.toString());
					list.add(bean);
				}
			}
		}
		List<CoeProcessLevelAutoBean> list2 = new ArrayList<CoeProcessLevelAutoBean>();
		boolean isBeyond = false;
		if(list!=null && list.size() > 0){
			// The comparator sorts case-insensitively in descending order of the label, so a label
			// starting with "b" comes before one starting with "A".
			Collections.sort(list, new Comparator<CoeProcessLevelAutoBean>() {
				@Override
				public int compare(CoeProcessLevelAutoBean o1, CoeProcessLevelAutoBean o2) {
					String ui1=o1.getUi();
					String ui2=o2.getUi();
					return ui2.compareToIgnoreCase(ui1);
				}
			});
			// isBeyond flags more than 15 matches to the caller. list2 receives every match.
			if(list.size() > 15)
				isBeyond = true;
			for(int i=0;i<list.size();i++){
				list2.add(list.get(i));
			}
		}
		ro.put("result", JSONArray.toJSON(list2));
		ro.put("isBeyond", isBeyond);
		return ro.toString();
	}
	
	/**
	 * Walks up through parent ids, prepending each parent's name plus "&gt;" and its id plus ",".
	 * For C under B under A, the results are "A&gt;B&gt;C" and "A,B,C". Only a parent id of
	 * exactly 36 characters is followed, idSets stops the walk on a repeated id, and a parent
	 * missing from the cache ends it.
	 */
	protected void getFilePath(PALRepositoryModel model,StringBuilder sBuilder,StringBuilder idBuilder,Set<String> idSets){
        // getParentId() is dereferenced here, so a model with a null parent id cannot be passed
        // in.
        if(model.getParentId().length() == 36 && !idSets.contains(model.getParentId())){
			String parentId = model.getParentId();
        	PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(parentId);
        	if(parentModel == null)
        		return;
		    sBuilder.insert(0, parentModel.getName()+"&gt;");
		    idBuilder.insert(0, parentModel.getId()+",");
		    idSets.add(parentModel.getId());
		    getFilePath(parentModel, sBuilder, idBuilder, idSets);
        }
	}
	
	public String toPublishGroupThemePage(String wsId){
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsId", wsId);
		
		JSONObject logo = new JSONObject();
		DCContext logoDcContext = null;
		DCContext bannerDcContext = null;
		// Without the "portalTheme" profile, both contexts stay null and the page gets an empty
		// logo object and an empty banner list.
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe","portalTheme");
		if(dcProfile != null){
			logoDcContext = new DCContext(_uc,dcProfile,"portal","logo");
			bannerDcContext = new DCContext(_uc,dcProfile,"portal","banner");
		}
		boolean flag1 = false;
		if(logoDcContext != null){
			File file = new File(logoDcContext.getPath());
			if(file.exists()){
				File[] files = file.listFiles();
				if(files != null && files.length > 0){
					// The loop breaks after the first entry listFiles returns, so a single logo is
					// reported even if the folder holds several files.
					for (File file2 : files) {
						String src = new DCContext(_uc,dcProfile,"_bpm.coe","portal","logo",file2.getName()).getDownloadURL();
						logo.put("src", src);
						logo.put("type", "custom");
						logo.put("name", file2.getName());
						flag1 = true;
						break;
					}
				}
			}
		}
		macroLibraries.put("logoData", logo);
		
		JSONArray pictures = new JSONArray();
		
		if(bannerDcContext != null){
			File file = new File(bannerDcContext.getPath());
			if(file.exists()){
				File[] files = file.listFiles();
				if(files != null){
					// Arrays.asList is backed by the files array, so sorting fileList also
					// reorders files, and files[i] below follows the sorted order. Directories
					// come before files, and then entries are ordered by name.
					List<File> fileList = Arrays.asList(files);
					Collections.sort(fileList, new Comparator<File>() {
						@Override
						public int compare(File o1, File o2) {
							if(o1.isDirectory() && o2.isFile())
                                return -1;
                            if(o1.isFile() && o2.isDirectory())
                                return 1;
                            return o1.getName().compareTo(o2.getName());
						}
					});
					for (int i = 0; i < fileList.size(); i++) {
						File file2 = files[i];
						String src = new DCContext(_uc,dcProfile,"_bpm.coe","portal","banner",file2.getName()).getDownloadURL();
						JSONObject object = new JSONObject();
						object.put("type", "custom");
						object.put("src", src);
						object.put("name", file2.getName());
						// "main" is true only for the entry at index 1 of the sorted list.
						object.put("main", (i == 1));
						pictures.add(object);
					}
				}
			}
		}
		
		macroLibraries.put("bannerData", pictures);
		
		return HtmlPageTemplate.merge("_bpm.coe","teamwork.publisher.theme.html", macroLibraries);
	}
	
	public String getPublishGroupThemeTmpImage(String name,String fileValue){
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject object = new JSONObject();
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe","tmp");
		DCContext dcContext = null;
		// The context is built only when both names pass isPlainFileName and the tmp profile
		// exists. Otherwise "data" is an empty object.
		if(dcProfile != null && isPlainFileName(fileValue) && isPlainFileName(name)){
			dcContext = new DCContext(_uc,dcProfile,"portal",fileValue);
		}
		if(dcContext != null){
			File file = new File(dcContext.getPath(),name);
			if(file.exists()){
				String src = new DCContext(_uc,dcProfile,"_bpm.coe","portal",fileValue,name).getDownloadURL();
				object.put("src", src);
				object.put("type", "custom");
				object.put("name", name);
			}
		}
		ro.put("data", object);
		return ro.toString();
	}
	
	public String savePublishGroupThemeImage(String type, String upLogoImg, String upBannerImg){
		ResponseObject ro = ResponseObject.newOkResponse();
		// Any type other than "banner" or "all" saves only the logo. "all" saves the logo first,
		// then the banners.
		switch (type) {
		default:
			saveGroupThemeLogo(upLogoImg);
			break;
			
		case "banner":
			saveGroupThemeBanner(upBannerImg);
			break;
		case "all":
			saveGroupThemeLogo(upLogoImg);
			saveGroupThemeBanner(upBannerImg);
			break;
		}
		return ro.toString();
	}

	/**
	 * Expects a JSON object with a "status" and a "name". A non-empty object always clears the
	 * current logo folder first, so any status other than "update" just removes the logo.
	 */
	private void saveGroupThemeLogo(String upLogoImg) {
		JSONObject object = JSONObject.parseObject(upLogoImg);
		if(object.isEmpty()){
			return;
		}
		DCPluginProfile tmpDcProfile = DCProfileManager.getDCProfile("_bpm.coe","tmp");
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe","portalTheme");
		DCContext logoDcContext = null;
		if(dcProfile != null){
			logoDcContext = new DCContext(_uc,dcProfile,"portal","logo");
		}
		if(logoDcContext!= null){
			UtilFile.removeFile(new File(logoDcContext.getPath()));
		}
		// For "update", the file with that name in the tmp logo folder is copied into the
		// now-empty logo folder.
		if("update".equals(object.getString("status"))){
			DCContext tmpDcContext = null;
			if(tmpDcProfile != null && isPlainFileName(object.getString("name"))){
				tmpDcContext = new DCContext(_uc,tmpDcProfile,"_bpm.coe","portal","logo",object.getString("name"));
			}
			if(tmpDcContext != null)
				SDK.getDCAPI().copyDCFile(tmpDcContext, logoDcContext);
		}
		// The tmp logo folder is cleared at the end, whatever the status, so uploads that were not
		// saved do not pile up.
		UtilFile.removeFile(new File(new DCContext(_uc,tmpDcProfile,"portal","logo").getPath()));
	}

	/**
	 * Expects a JSON array of {status, name} entries. Entries marked "valid" are left as they are,
	 * "update" copies the tmp file into the banner folder, and "delete" removes that banner file.
	 */
	private void saveGroupThemeBanner(String upBannerImg) {
		JSONArray array = JSONArray.parseArray(upBannerImg);
		DCPluginProfile tmpDcProfile = DCProfileManager.getDCProfile("_bpm.coe","tmp");
		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe","portalTheme");

		for (int i = 0; i < array.size(); i++) {
			JSONObject object = array.getJSONObject(i);
			if("valid".equals(object.getString("status"))){
				continue;
			}
			if("update".equals(object.getString("status"))){
				DCContext tmpDcContext = null;
				DCContext bannerDcContext  = null;
				if(dcProfile != null && tmpDcProfile != null && isPlainFileName(object.getString("name"))){
					bannerDcContext = new DCContext(_uc,dcProfile,"portal","banner");
					tmpDcContext = new DCContext(_uc,tmpDcProfile,"_bpm.coe","portal","banner",object.getString("name"));
					if(tmpDcContext!=null && bannerDcContext!=null)
						SDK.getDCAPI().copyDCFile(tmpDcContext, bannerDcContext);
				}
			}
			if("delete".equals(object.getString("status"))){
				DCContext bannerDcContext  = null;
				if(dcProfile != null && isPlainFileName(object.getString("name"))){
					bannerDcContext = new DCContext(_uc,dcProfile,"_bpm.coe","portal","banner",object.getString("name"));
					if(bannerDcContext != null){
						bannerDcContext.delete();
					}
				}
			}
		}
		// The tmp banner folder is emptied after every entry has been handled, so it runs after
		// all copies.
		UtilFile.removeFile(new File(new DCContext(_uc,tmpDcProfile,"portal","banner").getPath()));
		
	}

	/**
	 * Accepts only a single path segment: it rejects null, empty, ".", "..", any forward or back
	 * slash, and any name that File.getName would shorten. For example "logo.png" passes and
	 * "../x" fails.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && new File(name).getName().equals(name);
	}
	
	public String queryAllChildByParentId(String pid,String wsId){
		JSONArray array = new JSONArray();
		Set<String> ids = new HashSet<String>();
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		// The cache call fills list with every descendant of pid, and the ids set is passed along
		// with it. Only entries with isUse() true are returned, each as its id and versionId.
		PALRepositoryCache.getAllChildrenModelsByPid(wsId, pid, list,ids);
		if(list != null && list.size() > 0){
			for (PALRepositoryModel model : list) {
				if(model.isUse()){
					JSONObject object = new JSONObject();
					object.put("id", model.getId());
					object.put("versionId", model.getVersionId());
					array.add(object);
				}
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		// The data is added as a JSON string, not a nested array, so the client has to parse it
		// again.
		ro.put("data", array.toString());
		return ro.toString();
	}
	
}
