/*
 * Serves the report-generator screens and their AJAX actions. It builds HTML pages from templates,
 * task-table rows, tree JSON and response objects for creating, running, editing, deleting and
 * refreshing report tasks. Many actions first turn a team id into a workspace id through
 * getWsIdByTeamId when no workspace is given. They then use OutputTask for the stored task rows
 * and OutputAPIManager for wizard JSON files, task files and execution. Plugin profiles from
 * OutputAppManager decide which rows are shown, how the report tree is grouped and which template
 * files can be downloaded or replaced. Template upload unpacks an archive, backs up the current
 * templates into a timestamped logs folder, then overwrites them.
 */
package com.evvalio.coe.pal.output;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.commons.htmlframework.AlertWindow;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.conf.portal.LanguageModel;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.output.dao.OutputTask;
import com.evvalio.coe.pal.output.extend.OutputAppManager;
import com.evvalio.coe.pal.output.extend.OutputAppProfile;
import com.evvalio.coe.pal.output.model.OutputTaskModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.designer.relation.web.DesignerRelationShapeWeb;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.teamwork.cache.TeamPermCache;
import com.evvalio.coe.teamwork.model.TeamPermModel;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.ORGAPI;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;
import org.apache.commons.lang.StringEscapeUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: OutPutReportWeb 
 * @Description: 报告生成器入口类
 **/
public class OutPutReportWeb extends ActionWeb{
	
	/**
	 * Set only by the one-argument constructor. Used for the session id in team lookups, as the
	 * fallback task owner in setModel, to start tasks, to build DesignerRelationShapeWeb and to
	 * bind download contexts.
	 */
	UserContext _uc ;
	
	/**
	 * Leaves _uc unset, so methods that read _uc depend on the other constructor having been used.
	 */
	public OutPutReportWeb() {}
	
	public OutPutReportWeb(UserContext uc) {
		// ActionWeb keeps the context that getContext() returns; _uc keeps a direct reference for
		// the calls that take a UserContext.
		super(uc);
		_uc = uc ;
	}

	/**
	 * @Description: 首页页面
	 */
	public String outPutReportHome(String wsid,String teamId) {
		// Collects every variable merged into the home page template.
		Map<String, Object> map = new HashMap<String, Object>();
		
		//判断是否为小组页
		if(!"".equals(teamId) && "".equals(wsid)){
			wsid = getWsIdByTeamId(wsid, teamId);
			if(wsid == null){
				return AlertWindow.getAuthorityMessagePage("未分配资产库访问权限", "未分配相应的权限,该小组无法访问报告生成器功能,请联系系统管理员");
			}
		}
		
		//判断资产库是否被停用
		boolean isActive = PALRepositoryQueryAPIManager.getInstance().isActiveWorkSpace(wsid);
		if(!isActive) {
			return AlertWindow.getAuthorityMessagePage("资产库被停用", "资产库被停用,该小组无法访问报告生成器功能,请联系系统管理员");
		}
		
		map.put("sid", this.getSessionId());

		//下拉多语言选项
		List<LanguageModel> list = SDK.getPlatformAPI().getlanguages();
		// One option element per platform language, with the language name as value and its title
		// as text; merged as "language".
		StringBuilder sb = new StringBuilder();
		for(LanguageModel model : list){
			sb.append("<option value='"+ model.getName() +"'>"+ model.getTitle() +"</option>");
		}

		// A null or blank VERSION_RANGE property is normalised to an empty string, so the template
		// never receives null.
		String versionRange = SDK.getAppAPI().getProperty("com.evvalio.apps.coe.pal.output", "VERSION_RANGE");
		if(versionRange == null || "".equals(versionRange.trim())) {
			versionRange = "";
		}
		map.put("versionRange", versionRange);

		// The property defaults to true when it is not set.
		boolean shapeNumberSort = SDK.getAppAPI().getPropertyBooleanValue("com.evvalio.apps.coe.pal.output", "SHAPE_NUMBER_SORT", true);
		map.put("shapeNumberSort", shapeNumberSort);

		map.put("language", sb.toString());
		map.put("wsid", wsid);
		map.put("userId", getContext().getUserModel().getUID());
		map.put("teamId", teamId);
		// totalPage is the unfiltered task count across all plugin profiles, used for paging.
		map.put("totalPage", getCountTotal(wsid, teamId));
		String template = "pal.pl.repository.outputreport.htm";
		// Any non-empty teamId switches to the portal variant of the page.
		if(!"".equals(teamId)){
			template = "pal.pl.repository.outputreport.portal.htm";
		}
		return HtmlPageTemplate.merge("_bpm.coe", template, map);
	}

	/**
	 * Counts the tasks of every profile that getProfileName("") returns, resolving a team's
	 * workspace the same way the home page does. The save and delete actions call it again so the
	 * client can refresh its paging.
	 */
	public int getCountTotal(String wsid, String teamId) {
		//所有插件类型
		List<String> listIds = OutputAppManager.getProfileName("");

		String profileId = getProfileId(listIds);
		if(!"".equals(teamId) && "".equals(wsid)){
			wsid = getWsIdByTeamId(wsid, teamId);
		}

		//获取任务总条数
		int count = getCount(teamId, wsid, "", profileId);
		return count;
	}

	/**
	 * 获取任务列表数据
	 *
	 * @Description:
	 * @Title: getTaskData
	 * @param start
	 * @param limit
	 * @param wsid
	 * @param teamId
	 * @param data
	 * @return
	 */
	public String getTaskData(int start,int limit, String wsid, String teamId, String data){
		// Team pages send an empty wsid, so the workspace comes from the team's first PAL
		// permission.
		if(!"".equals(teamId) && "".equals(wsid)){
			wsid = getWsIdByTeamId(wsid, teamId);
		}
		// Profiles matching data become a quoted, comma-joined list that getTaskToList receives
		// together with the paging offsets and the same filter text.
		List<String> listIds = OutputAppManager.getProfileName(data);
		String profileId = getProfilesIds(listIds);

		List<OutputTaskModel> list = new OutputTask().getTaskToList(start,
				limit, wsid, teamId, data, profileId);

		StringBuilder sb = new StringBuilder();
		// Rows appear only for tasks whose profile is still registered and whose owning app is
		// active, so a page can hold fewer than limit rows.
		for(OutputTaskModel model : list){
			OutputAppProfile appFile = OutputAppManager.getProfile(model.getProfileId());
			if(appFile != null && SDK.getAppAPI().isActive(appFile.getAppContext().getId())) {
				// resData builds its own string, so sb here only collects finished rows. The row
				// id and taskId attributes both carry the task id, and refreshRowData re-renders a
				// row by that id.
				String td = resData(sb, model, teamId);
				sb.append("<tr id='"+ model.getId() +"' taskId='"+ model.getId() +"'>"+ td +"</tr>");
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("html", sb.toString());
		return ro.toString();
	}


	/**
	 * Each append returns the same StringBuilder, and adding "" snapshots it into a String, so
	 * profileId always holds the whole list so far. Example: ["x","y"] gives "'x','y'," and then
	 * "'x','y'" once the trailing comma is cut. An empty list stays "", because lastIndexOf
	 * returns -1 and fails the > 0 test.
	 */
	private String getProfilesIds(List<String> listIds) {
		StringBuilder sb = new StringBuilder();
		String profileId = sb.append("") + "";
		for(String str : listIds){
			profileId = sb.append("'"+ str +"',") + "";
		}
		// 去掉最后一位逗号
		if(profileId.lastIndexOf(",") > 0){
			profileId = profileId.substring(0, profileId.lastIndexOf(","));
		}
		return profileId;
	}

	/**
	 * 拼接td内容
	 *
	 * @Description:
	 * @Title: resData
	 * @param model
	 * @return
	 */
	private String resData(StringBuilder sb, OutputTaskModel model, String teamId){
		// The profile supplies the report type title and the app id passed to every button handler
		// below.
		OutputAppProfile appFile = OutputAppManager.getProfile(model.getProfileId());
		String reportTypeName = appFile.getTitle();

		ORGAPI org = SDK.getORGAPI();
		UserModel userModel = org.getUser(model.getUserId());

		// When the user lookup returns null, the raw user id is shown as the owner.
		String ownName = model.getUserId();
		if(userModel != null){
			ownName = userModel.getUserName();
		}

		Timestamp endTime = model.getEndTime();
		String endTimeStr = "";

		// Without an end time, the duration column shows "..." and the tooltip stays empty.
		String totalTimeS = "...";
		double totalTime = 0.0;

		Timestamp begomTimeO = model.getBeginTime();
		if(endTime != null) {
			endTimeStr = UtilDate.datetimeFormat(new Date(endTime.getTime()));

			//计算总计用时，秒数
			totalTime = ( (double) endTime.getTime() - begomTimeO.getTime() )/1000;
			BigDecimal b  = new BigDecimal(totalTime);

			//保留两位小数四舍五入
			totalTime = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			totalTimeS = totalTime+"s";
		}

		String beginTime = "";
		if(begomTimeO != null){
			beginTime = UtilDate.datetimeFormat(new Date(begomTimeO.getTime()));
		}

		// State codes: 0 ready, 1 running, 2 success. Any other value keeps the defaults below, a
		// red failure label with download-log, clone and delete buttons.
		int sta = model.getTaskState();
		String state = "<span style='color:red;'>失败</span>";
		String operate = "<span style=\"cursor: pointer;padding:4px 5px\" onclick=\"OutputReport.downloadLog('"+ model.getId() +"' ,'"+ appFile.getAppContext().getId() +"')\" awsui-qtip=\"text:'下载日志',position:'top'\" class=\"awsui-iconfont\">&#58951;</span>"
				+ "<span  onclick=\"OutputReport.cloneTask('"+ model.getId() +"','"+ appFile.getAppContext().getId() +"')\" style=\"cursor: pointer;padding:4px 5px\" awsui-qtip=\"text:'克隆',position:'top'\" class=\"awsui-iconfont\">&#59661;</span>"
				+ "<span onclick=\"OutputReport.deleteTask('"+ model.getId() +"' ,'"+ model.getProfileId() +"')\" style=\"cursor: pointer;padding:4px 5px\" awsui-qtip=\"text:'删除',position:'top'\" class=\"awsui-iconfont\">&#58918;</span>";

		if(sta == 0) {
			state = "<span attr='ready'>就绪</span>";
			// The else branch runs only when teamId is exactly "", so passing it raw there adds
			// nothing. Team pages instead call the wizard in parent.parent and escape the team id
			// for JavaScript before replaceSpecialChart.
			if(!"".equals(teamId)){
				operate = "<span style=\"cursor: pointer; padding:4px 5px\" awsui-qtip=\"text:'修改',position:'top'\" class=\"awsui-iconfont\" onclick=\"parent.parent.OutputReportWizard.modifyReport('"+ model.getId() +"', '"+ model.getWsId() +"', '"+ StringHandleUtil.replaceSpecialChart(StringEscapeUtils.escapeJavaScript(teamId)) +"')\">&#58956;</span>"
						+ "<span  onclick=\"OutputReport.executeReport('"+ model.getId() +"','"+ model.getProfileId() +"',this)\" style=\"cursor: pointer;padding:4px 5px\" awsui-qtip=\"text:'执行',position:'top'\" class=\"awsui-iconfont\">&#59205;</span>";
			}else {
				operate = "<span style=\"cursor: pointer; padding:4px 5px\" awsui-qtip=\"text:'修改',position:'top'\" class=\"awsui-iconfont\" onclick=\"OutputReport.modifyReport('"+ model.getId() +"', '"+ model.getWsId() +"', '"+ teamId +"')\">&#58956;</span>"
						+ "<span  onclick=\"OutputReport.executeReport('"+ model.getId() +"','"+ model.getProfileId() +"',this)\" style=\"cursor: pointer;padding:4px 5px\" awsui-qtip=\"text:'执行',position:'top'\" class=\"awsui-iconfont\">&#59205;</span>";
			}
		}else if(sta == 1){
			// Running rows get no operations, only a refresh icon that calls refreshRowData for
			// the row.
			state = "<span style='color:green;'>正在执行</span>"
					+ "<span style='margin-left:5px;' ><img awsui-qtip='刷新' style='cursor:pointer;' width='15px;' src='../apps/_bpm.coe/img/icon/refresh.png' onclick='OutputReport.refreshRowData(this);'/></span>";
			operate = "";
		}else if(sta == 2){
			operate = "";
			state = "<span >成功</span>";
			//目前只对工艺规程做了预览功能
			String clickFun = "";
			String buttonType = "&#59119;";
			String cursorType = "default";
			// Preview is offered only when the task's app is the ".pr" output app and the
			// onlinedoc add-on app is both installed and active.
			if(appFile.getAppContext().getId().equals("com.evvalio.apps.coe.pal.output.pr")
					&& SDK.getAppAPI().isInstalled("com.evvalio.apps.addons.onlinedoc")
					&& SDK.getAppAPI().isActive("com.evvalio.apps.addons.onlinedoc")){
				clickFun = "onclick=\"OutputReport.previewReport('"+ model.getId() +"','"+ appFile.getAppContext().getId() +"')\"";
				buttonType = "&#59120;";
				cursorType = "pointer";
				operate += "<span style=\"cursor: "+ cursorType +";padding:4px 5px\" "+ clickFun +" awsui-qtip=\"text:'预览报告',position:'top'\"  class=\"awsui-iconfont\">"+ buttonType+ "</span>";
			}

			// Every successful row gets download-report, download-log, clone and delete buttons
			// after the optional preview.
			operate += "<span style=\"cursor: pointer;padding:4px 5px\" onclick=\"OutputReport.downloadReport('"+ model.getId() +"','"+ appFile.getAppContext().getId() +"')\" awsui-qtip=\"text:'下载报告',position:'top'\" class=\"awsui-iconfont\">&#58963;</span>"
					+"<span style=\"cursor: pointer;padding:4px 5px\" onclick=\"OutputReport.downloadLog('"+ model.getId() +"','"+ appFile.getAppContext().getId() +"')\" awsui-qtip=\"text:'下载日志',position:'top'\" class=\"awsui-iconfont\">&#58951;</span>"
					+"<span  onclick=\"OutputReport.cloneTask('"+ model.getId() +"','"+ appFile.getAppContext().getId() +"')\" style=\"cursor: pointer;padding:4px 5px\" awsui-qtip=\"text:'克隆',position:'top'\" class=\"awsui-iconfont\">&#59661;</span>"
					+"<span  class=\"awsui-iconfont\" onclick=\"OutputReport.deleteTask('"+ model.getId() +"','"+ model.getProfileId() +"')\" awsui-qtip=\"text:'删除',position:'top'\" style=\"cursor: pointer;padding:4px 5px\">&#58918;</span>";
		}

		// getTeamName fills params with the ASLP call arguments.
		Map<String, Object> params = new HashMap<String, Object>();
		String teamName = "";
		//是否存在小组
		if(!UtilString.isEmpty(model.getTeamId())){
			teamName = getTeamName(model, params, teamName);
		}
		String qtip = "";
		// The tooltip shows begin and end times on two lines, and only for tasks that have ended.
		if(endTime != null){
			qtip = beginTime + "<br/>" + endTimeStr;
		}
		// Of the cell values, only the task name passes through replaceSpecialChart. The seven
		// cells are name, type, team, owner, duration, state and operations.
		String td = "<td>"+ StringHandleUtil.replaceSpecialChart(model.getTaskName()) +"</td><td>"+ reportTypeName +"</td><td>"+ teamName +"</td><td>"+ ownName +"</td>"
				+ "	<td><span awsui-qtip='"+qtip+"'>"+ totalTimeS +"</span></td>"
				+ "<td>"+ state +"</td>	<td style=\"text-align: center;\">"+ operate +"</td>";
		// Team pages drop the team column and show the type in grey under the name, giving five
		// cells.
		if(!"".equals(teamId)){
			td = "<td>"+ StringHandleUtil.replaceSpecialChart(model.getTaskName()) +"<span style=\"display: block; color: #999; font-size: 12px;\">"+ reportTypeName +"</span></td>"
					+ "<td>"+ ownName +"</td>	<td><span awsui-qtip='"+qtip+"'>"+ totalTimeS +"</span></td><td>"+ state +"</td>	<td style=\"text-align: center;\">"+ operate +"</td>";
		}
		return td;
	}

	/**
	 * 获取小组名称
	 *
	 * @Description:
	 * @Title: getTeamName
	 * @param model
	 * @param params
	 * @param teamName
	 * @return
	 */
	private String getTeamName(OutputTaskModel model, Map<String, Object> params,
			String teamName) {
		//小组应用是否启用
		boolean installed = SDK.getAppAPI().isInstalled("com.evvalio.apps.network");
		// Returns "" when the network app is missing or inactive.
		if(installed){
			boolean started = SDK.getAppAPI().isActive("com.evvalio.apps.network");
			if(!started){
				return "";
			}
			// Calls queryTeamDetail in the network app with the _bpm.coe app context, passing the
			// task's team id and the current session id.
			String aslp = "aslp://com.evvalio.apps.network/queryTeamDetail";
			params.put("teamId", model.getTeamId());
			params.put("sid", _uc.getSessionId());

			ResponseObject ro = SDK.getAppAPI().callASLP(SDK.getAppAPI().getAppContext("_bpm.coe"), aslp, params);
			// The response is serialised and parsed again with fastjson. The name is read from
			// data.team.teamName, and an empty team object returns the teamName that came in,
			// which callers pass as "".
			if(JSONObject.parseObject(ro.toJsonObject().toString()).get("data") != null) {
				JSONObject team = JSONObject.parseObject(ro.toJsonObject().toString()).getJSONObject("data").getJSONObject("team");
				if(!team.isEmpty()){
					teamName = team.getString("teamName");
				}
			}
			return teamName;
		}
		return "";
	}

	/**
	 * 报告树形页面获取数据
	 *
	 * @Description:
	 * @Title: jsonData
	 * @param language
	 * @param templateOperate
	 * @return
	 */
	public String jsonData(String language,String templateOperate) {
		// Only the "cn" language produces the tree page; any other language gets an empty string.
		if(!"cn".equals(language)){
			return "";
		}
		List<OutputAppProfile> list = OutputAppManager.getList();
		JSONArray jsonArray = new JSONArray();

		Map<String, OutputAppProfile> appMap = new HashMap<String, OutputAppProfile>();
		// Keys are the text after the last dot of the app id, e.g. "...output.pr" becomes "pr".
		// Several profiles of one app share a key, so the last one wins and each app yields one
		// category node.
		for(OutputAppProfile model : list){
			//获取最后一个"."后的字符串
			String appId = model.getAppContext().getId();
			appMap.put(appId.substring(appId.lastIndexOf(".") + 1), model);
		}

		//raci选择数据来源
		String raciDataType = SDK.getAppAPI().getProperty("com.evvalio.apps.coe.pal.output.raci", "raciDataType");
		// These data-source properties default to "pal" only when absent (null); an empty value is
		// passed through.
		if(raciDataType == null) {
			raciDataType = "pal";
		}

		String orDataType = SDK.getAppAPI().getProperty("com.evvalio.apps.coe.pal.output.or", "orDataType");
		if(orDataType == null) {
			orDataType = "pal";
		}

		/**
		 * 添加虚拟分类
		 */
		for(Map.Entry<String, OutputAppProfile> entry : appMap.entrySet()){
			OutputAppProfile profile = entry.getValue();
			JSONObject json = new JSONObject();
			json.put("id","output_"+ entry.getKey());
			json.put("name", profile.getGroupName());
			json.put("open", true);
			json.put("icon", "../apps/"+profile.getAppContext().getId()+"/img/parent16.png");
			jsonArray.add(json);
		}

		/**
		 *  给虚拟分类按指定顺序
		 */
		if(jsonArray != null && !jsonArray.isEmpty()){
			JSONArray temp = new JSONArray();
			String[] arr = {"output_pr","output_or","output_raci","output_risk"};
			for (int i = 0; i < arr.length; i++) {
				for (int j = 0; j < jsonArray.size(); j++) {
					if(arr[i].equals(jsonArray.getJSONObject(j).getString("id"))){
						temp.add(jsonArray.getJSONObject(j));
					}
				}
			}
			List<String> tempList = Arrays.asList(arr);
			for (int j = 0; j < jsonArray.size(); j++) {
				if(!tempList.contains(jsonArray.getJSONObject(j).getString("id"))){
					temp.add(jsonArray.getJSONObject(j));
				}
			}
			jsonArray = temp;
		}

		// Leaf nodes for every profile follow the categories; createJsonData sets each leaf's pid
		// to its category id.
		for(OutputAppProfile model : list){
			createJsonData(jsonArray, model);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", getSessionId());
		map.put("treeData", jsonArray.toString());
		map.put("raciDataType", raciDataType);
		map.put("orDataType", orDataType);
		// An empty templateOperate is sent to the page as "0".
		map.put("templateOperate", UtilString.isEmpty(templateOperate) ? "0" : templateOperate);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.outputreport.tree.htm", map);
	}

	/**
	 * 封装树形json数据
	 *
	 * @Description:
	 * @Title: createJsonData
	 * @param jsonArray
	 * @param model
	 */
	private void createJsonData(JSONArray jsonArray, OutputAppProfile model) {
		// Copies into each leaf the profile settings the tree page reads, including method scopes,
		// option and generator class names, and templates. pid must be built exactly like the
		// category id in jsonData, or the leaf loses its parent.
		JSONObject json = new JSONObject();
		json.put("id",model.getId());
		json.put("name", model.getTitle());
		json.put("groupName", model.getGroupName());
		String appId = model.getAppContext().getId();
		json.put("pid","output_"+ appId.substring(appId.lastIndexOf(".") + 1));
		json.put("targetMethodScope", model.getTargetMethodScope());
		json.put("targetMethodType", model.getTargetMethodType());
		json.put("relationMethodScope", model.getRelationMethodScope());
		json.put("lang", model.getLang());
		json.put("optionClass", model.getOptionClass());
		json.put("generClass", model.getGenerClass());
		json.put("icon", "../apps/"+model.getAppContext().getId()+"/img/icon16.png");
		json.put("isDownload", model.isDownload());
		json.put("templates", model.getTemplates());
		json.put("appId", model.getAppContext().getId());
		jsonArray.add(json);
	}

	/**
	 * 根据PALId获取文件树
	 *
	 * @Description:
	 * @Title: PALFileJsonData
	 * @param methodType
	 * @param wsid
	 * @param pid
	 * @param versionType
	 * @param teamId
	 * @return
	 */
	public String PALFileJsonData(String methodType, String wsid, String pid,
			String versionType, String teamId) {
		//ID类型(PALID)
		List<JSONObject> list = PALRepositoryQueryAPIManager.getInstance().getJsonToList(pid, wsid,super.getContext().getLanguage(), methodType);
		// The list is copied into a JSONArray only to serialise it as a JSON array string.
		JSONArray jsonArr = new JSONArray();
		for(JSONObject json : list){
			jsonArr.add(json);
		}
		return jsonArr.toString();
	}

	/**
	 * 根据wsid获取获取树形数据
	 *
	 * @Description:
	 * @Title: PALFileJsonDataRoot
	 * @param methodType
	 * @param wsid
	 * @param versionType
	 * @param teamId
	 * @return
	 */
	public String PALFileJsonDataRoot(String methodType, String wsid, String versionType, String teamId, String targetMethodType) {
		// Unlike the task actions, this resolves the workspace whenever teamId is non-empty, even
		// when a wsid was passed.
		if(!"".equals(teamId)){
			wsid = getWsIdByTeamId(wsid, teamId);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", this.getSessionId());
		// A null targetMethodType is sent to the template as "".
		map.put("targetMethodType", targetMethodType == null ? "" : targetMethodType);
		map.put("methodType", methodType);
		//WSId类型
		map.put("wsid", wsid);
		map.put("versionType", versionType);
		map.put("wsid", wsid);
		map.put("teamId", teamId);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.outputreport.pal.file.tree.htm", map);
	}

	private String getSessionId() {
		// Reads the session from the ActionWeb context rather than from _uc.
		return getContext().getSessionId();
	}

	public String PALFileJsonDataRootTreeData(String methodType, String wsid, String versionType, String teamId) {
		JSONArray jsonArr = null;
		//判断是否为小组页
		if(teamId != null && !"".equals(teamId)){
			jsonArr = PALRepositoryQueryAPIManager.getInstance().getPermPalRepositoryTreeDataByMethods(_uc, wsid, teamId, versionType, methodType);
		}else {
			jsonArr = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeData(_uc, wsid, methodType, versionType);
		}
		return jsonArr.toString();
	}


	/**
	 * 报告保存
	 *
	 * @param lang         语言
	 * @param taskName     任务名称
	 * @param userId       用户id
	 * @param teamId       小组id
	 * @param profileId    报告类型
	 * @param wsId         资产库id
	 * @param isExecute    保存后是否直接执行任务, Y 表示直接执行
	 * @param config       向导配置信息json串
	 * @param targetFileId 目标文件id, 写入向导配置json
	 * @param targetShape  目标图形, 写入向导配置json
	 * @param relationFileId 映射文件id, 写入向导配置json
	 * @param isModify     true 表示修改已有任务后的保存, 否则新建任务
	 * @param taskId       任务id, 修改时使用
	 * @return
	 */
	public String reportSave(String lang, String taskName, String userId,
			String teamId, String profileId, String wsId,
			String isExecute, String config,
			String targetFileId, String targetShape,
			String relationFileId, String isModify, String taskId) {
		OutputTaskModel model = null;
		// An empty wsId is resolved from the team whatever teamId holds.
		if("".equals(wsId)){
			wsId = getWsIdByTeamId(wsId, teamId);
		}
		// Only the exact string "true" edits an existing task. Any other value creates a new one
		// with a fresh UUID, and taskId is reassigned so the response carries the new id.
		if("true".equals(isModify)){
			OutputTask outTask = new OutputTask();
			model = (OutputTaskModel) outTask.queryById(taskId);
			// When editing, the stored workspace replaces the one passed in.
			wsId = model.getWsId();
			setModel(lang, taskName, userId, teamId, profileId, wsId, model);
			//收集向导信息，更新MODEL
			outTask.update(model);
		} else{
			model = createModel(lang, taskName, userId, teamId, profileId, wsId);
			taskId = model.getId();
			new OutputTask().insert(model);
		}
		ResponseObject ro = null;
		try {
			// The wizard JSON is saved after the database row is written, so an AWSException here
			// still leaves the inserted or updated row in place while the caller gets an error
			// response.
			OutputAPIManager.getInstance().saveWizardJsonData(wsId, model.getId(), profileId, createJson(config, targetFileId, targetShape,relationFileId).toString());
			// Only "Y" starts the task right after saving.
			if("Y".equals(isExecute)){
				OutputAPIManager.getInstance().startTask(model.getId(),_uc);
			}
			model = null;
			// On success the response carries a fresh total count and the task id.
			ro = createRes(true, wsId, teamId, taskId);
		} catch (AWSException e) {
			ro = createRes(false, wsId, teamId, taskId);
			e.printStackTrace(System.err);
		}
		return ro.toString();
	}

	/**
	 * 报告保存
	 *
	 * @param lang
	 * @param taskName
	 * @param userId
	 * @param teamId
	 * @param profileId
	 * @param wsId
	 * @param isExecute
	 * @param config
	 * @param targetFileId
	 * @param targetShape
	 * @param relationFileId
	 * @param isModify
	 * @param taskId
	 * @return
	 */
	public String reportSaveByCallable(String lang, String taskName, String userId,
			String teamId, String profileId, String wsId,
			String isExecute, String config,
			String targetFileId, String targetShape,
			String relationFileId, String isModify, String taskId) {
		// Follows reportSave step for step, except that execution waits for a result.
		OutputTaskModel model = null;
		if("".equals(wsId)){
			wsId = getWsIdByTeamId(wsId, teamId);
		}
		if("true".equals(isModify)){
			OutputTask outTask = new OutputTask();
			model = (OutputTaskModel) outTask.queryById(taskId);
			wsId = model.getWsId();
			setModel(lang, taskName, userId, teamId, profileId, wsId, model);
			//收集向导信息，更新MODEL
			outTask.update(model);
		} else{
			model = createModel(lang, taskName, userId, teamId, profileId, wsId);
			taskId = model.getId();
			new OutputTask().insert(model);
		}
		ResponseObject ro = null;
		try {
			//保存JSON文件
			OutputAPIManager.getInstance().saveWizardJsonData(wsId, model.getId(), profileId, createJson(config, targetFileId, targetShape,relationFileId).toString());

			if("Y".equals(isExecute)){
				// An error result from the start call becomes an AWSException, which the catch
				// below turns into an error response.
				ResponseObject r = OutputAPIManager.getInstance().startTaskAndReturnResult(model.getId(),_uc);
				if(r.isErr()) {
					throw new AWSException("流程手册创建失败");
				}
			}
			model = null;
			ro = createRes(true, wsId, teamId, taskId);
		} catch (AWSException e) {
			ro = createRes(false, wsId, teamId, taskId);
			e.printStackTrace(System.err);
		}
		return ro.toString();
	}

	/**
	 * 收集部分向导步骤信息，转成json
	 *
	 * @Description:
	 * @Title: createJson
	 * @param config
	 * @param targetFileId
	 * @param targetShape
	 * @param relationFileId
	 * @return
	 */
	private JSONObject createJson(String config, String targetFileId,
			String targetShape, String relationFileId) {
		// The three ids overwrite any keys of the same name already present in the config JSON.
		JSONObject json = JSONObject.parseObject(config);
		json.put("targetFileId", targetFileId);
		json.put("targetShape", targetShape);
		json.put("relationFileId", relationFileId);
		return json;
	}

	private ResponseObject createRes(boolean flag,String wsid,String teamId,String taskId) {
		// Starts as an error response and is replaced with an ok one carrying totalPage and taskId
		// when flag is true.
		ResponseObject ro = ResponseObject.newErrResponse();
		if(flag){
			JSONObject json = new JSONObject();
			ro = ResponseObject.newOkResponse();
			json.put("totalPage", getCountTotal(wsid, teamId));
			json.put("taskId", taskId);
			ro.setData(json);
		}else{
			ro = ResponseObject.newErrResponse();
		}
		return ro;
	}

	/**
	 * 填充任务数据
	 *
	 * @Description:
	 * @Title: createModel
	 * @param lang
	 * @param taskName
	 * @param userId
	 * @param teamId
	 * @param profileId
	 * @param wsId
	 * @return
	 */
	private OutputTaskModel createModel(String lang, String taskName, String userId,
			String teamId, String profileId, String wsId) {
		// New tasks get the current time as createTime and a generated UUID as id before the
		// shared fields are set.
		OutputTaskModel model = new OutputTaskModel();
		model.setCreateTime(new Timestamp(System.currentTimeMillis()));
		model.setId(UUIDGener.getUUID());
		setModel(lang, taskName, userId, teamId, profileId, wsId, model);
		return model;
	}

	/**
	 * 设置MODEL
	 *
	 * @Description:
	 * @Title: setModel
	 * @param lang
	 * @param taskName
	 * @param userId
	 * @param teamId
	 * @param profileId
	 * @param wsId
	 * @param model
	 */
	private void setModel(String lang, String taskName, String userId,
			String teamId, String profileId, String wsId, OutputTaskModel model) {
		model.setLang(lang);
		model.setProfileId(profileId);
		// The owner is set only while the model has none, so editing a task keeps its first owner.
		// A new task uses the given userId, or the session user when that is empty.
		if(model.getUserId() == null || "".equals(model.getUserId())){
			if(userId != null && !"".equals(userId)){
				model.setUserId(userId);
			}else{
				model.setUserId(_uc.getUID());
			}
		}
		// Name, workspace and team are always overwritten, including with empty values.
		model.setTaskName(taskName);
		model.setWsId(wsId);
		model.setTeamId(teamId);
	}

	/**
	 * 根据文件id查出相关映射文件
	 *
	 * @param methodType
	 * @param wsid
	 * @param versionType
	 * @param teamId
	 * @return
	 */
	public String PALFileRelationJsonDataRoot(String methodType, String wsid,
			String versionType, String teamId) {

		JSONArray jsonArr = null;

		// Resolves the workspace from the team whenever teamId is non-empty, then picks the
		// team-filtered or full tree as PALFileJsonDataRootTreeData does.
		if(!"".equals(teamId)){
			wsid = getWsIdByTeamId(wsid, teamId);
		}
		//判断是否为小组页
		if(teamId != null && !"".equals(teamId)){
			jsonArr = PALRepositoryQueryAPIManager.getInstance().getPermPalRepositoryTreeDataByMethods(_uc, wsid, teamId, versionType, methodType);
		}else {
			jsonArr = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeData(_uc, wsid, methodType, versionType);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", this.getSessionId());
		// The tree JSON is embedded in the relation-tree page as a string.
		map.put("treeData", jsonArr.toString());
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.outputreport.pal.file.relation.tree.htm", map);
	}

	public String getWsIdByTeamId(String wsid,String teamId){
		// The wsid argument is not used for the result. The first PAL permission of the team gives
		// the workspace, and null means the team has none.
		List<TeamPermModel> teamPerms = TeamPermCache.getPALListOfTeam(teamId);
		if(teamPerms!=null&&teamPerms.size()>0) {
			TeamPermModel teamPerm = teamPerms.get(0);
			return teamPerm.getWsId();
		}else {
			return null;
		}
	}

	public String PALFileRelationJsonData(String methodType, String pid,
			String wsid, String versionType, String teamId) {
		// Same lookup as PALFileJsonData; note that pid comes before wsid in this signature.
		List<JSONObject> list = PALRepositoryQueryAPIManager.getInstance().getJsonToList(pid, wsid, super.getContext().getLanguage(), methodType);
		JSONArray jsonArr = new JSONArray();
		for(JSONObject json : list){
			jsonArr.add(json);
		}
		return jsonArr.toString();
	}


	public String reportDelete(String id,String wsid,String profileId,String teamId) {
		ResponseObject ro = null;
		// Resolves the workspace for team pages the same way getTaskData does.
		if(!"".equals(teamId) && "".equals(wsid)){
			wsid = getWsIdByTeamId(wsid, teamId);
		}
		// Files are removed and a new count is returned only when the row delete reports success.
		boolean flag = new OutputTask().delete(id, wsid);
		if(flag){
			ro = isDeleteOk(id, wsid, profileId, teamId);
		}else{
			ro = ResponseObject.newErrResponse();
		}
		return ro.toString();
	}

	private ResponseObject isDeleteOk(String id, String wsid, String profileId, String teamId) {
		try {
			// A failure to delete the task's files is printed and ignored; the response is still
			// ok.
			OutputAPIManager.getInstance().delFile(wsid, id, profileId);
		} catch (AWSException e) {
			e.printStackTrace();
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json = new JSONObject();
		// The recount lets the client fix its paging after the row is gone.
		json.put("totalPage", getCountTotal(wsid, teamId));
		ro.setData(json);
		return ro;
	}

	/**
	 * @Title: reportCount
	 * @param teamId
	 * @param wsid
	 * @param data
	 * @return
	 */
	public String reportCount(String teamId,String wsid,String data) {
		// Unlike getCountTotal, data filters both the profile list and the count itself.
		List<String> listIds = OutputAppManager.getProfileName(data);
		String profileId = getProfileId(listIds);
		if(!"".equals(teamId) && "".equals(wsid)){
			wsid = getWsIdByTeamId(wsid, teamId);
		}
		int count = getCount(teamId, wsid, data, profileId);

		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json = new JSONObject();
		json.put("count", count);
		ro.setData(json);
		return ro.toString();
	}

	/**
	 * 获取报告数量
	 *
	 * @Description:
	 * @Title: getCount
	 * @param teamId
	 * @param wsid
	 * @param data
	 * @param profileId
	 * @return
	 */
	private int getCount(String teamId, String wsid, String data, String profileId) {
		// Argument order differs from this method's signature: the DAO takes wsid before teamId.
		return new OutputTask().getCount(wsid, teamId, data, profileId);
	}

	/**
	 * Builds the same quoted, comma-joined list as getProfilesIds, e.g. ["a"] gives "'a'".
	 */
	private String getProfileId(List<String> listIds) {
		StringBuilder sb = new StringBuilder();
		String profileId = sb.append("") + "";
		for(String str : listIds){
			profileId = sb.append("'"+ str +"',") + "";
		}
		// 去掉最后一位逗号
		if(profileId.lastIndexOf(",") > 0){
			profileId = profileId.substring(0, profileId.lastIndexOf(","));
		}
		return profileId;
	}



	/**
	 * 执行导出
	 *
	 * @param id
	 * @param wsid
	 * @param profileId
	 * @return
	 */
	public String reportExecute(String id,String wsid,String profileId){
		try {
			// Only the task id and session context are used; wsid and profileId do not affect the
			// call.
			OutputAPIManager.getInstance().startTask(id,_uc);
		} catch (AWSException e) {
			e.printStackTrace();
			return ResponseObject.newErrResponse().toString();
		}
		return ResponseObject.newOkResponse().toString();
	}

	/**
	 * 向导数据修改接口
	 *
	 * @Description:
	 * @Title: reportModify
	 * @param id
	 * @return
	 */
	public String reportModify(String id){
		// Loads the task, finds its profile, then reads the wizard JSON stored under the task's
		// workspace, task id and profile id.
		OutputTaskModel outputTaskModel = (OutputTaskModel) new OutputTask().queryById(id);
		OutputAppProfile appProfile = OutputAppManager.getProfile(outputTaskModel.getProfileId());
		ResponseObject ro = ResponseObject.newErrResponse();
		try {
			String wizardJsonData = OutputAPIManager.getInstance().getWizardJsonData(outputTaskModel.getWsId(), id, appProfile.getId());
			// Adds the task identity to the stored wizard JSON so the wizard can reopen the task
			// for editing.
			ro = modifyJsonData(outputTaskModel, wizardJsonData);
		} catch (AWSException e) {
			ro = ResponseObject.newErrResponse();
			e.printStackTrace();
		}
		return ro.toString();
	}

	/**
	 * @Description:
	 * @Title: modifyJsonData
	 * @param outputTaskModel
	 * @param wizardJsonData
	 * @return
	 */
	private ResponseObject modifyJsonData(
			OutputTaskModel outputTaskModel, String wizardJsonData) {
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONObject json = JSONObject.parseObject(wizardJsonData);
		// These three keys overwrite any keys of the same name in the stored wizard JSON.
		json.put("reportName", outputTaskModel.getTaskName());
		json.put("taskId", outputTaskModel.getId());
		json.put("profileId", outputTaskModel.getProfileId());
		ro.setData(json);
		return ro;
	}

	/**
	 * 刷新任务状态接口
	 *
	 * @param id
	 * @param teamId
	 * @return
	 */
	public String refreshRowData(String id,String teamId){
		ResponseObject ro = null;
		try {
			ro = ResponseObject.newOkResponse();
			// Re-renders one row with resData and returns it with the numeric state. Any
			// exception, including a missing task, yields an error response.
			OutputTaskModel model = new OutputTask().getTaskReportById(id);
			StringBuilder sb = new StringBuilder();
			JSONObject json = new JSONObject();
			json.put("tdContent", resData(sb, model, teamId));
			int state = model.getTaskState();
			json.put("taskState", state);
			ro.setData(json);
			return ro.toString();
		} catch (Exception e) {
			e.printStackTrace();
			ro = ResponseObject.newErrResponse();
			return ro.toString();
		}
	}

	/**
	 * @Description:
	 * @Title: getRepositoryShapes
	 * @param id
	 * @return
	 */
	public String getRepositoryShapes(String id,String type){
		ResponseObject ro = ResponseObject.newOkResponse();

		// OR_ORG_TREE selects the mode, and defaults to false. False filters shapes by type (flag
		// 1). True builds a tree from the linkers in the process definition (flag 2).
		boolean isShowTree = SDK.getAppAPI().getPropertyBooleanValue("com.evvalio.apps.coe.pal.output", "OR_ORG_TREE", false);
		if(!isShowTree){
			/**
			 * 原产品定制图形类型流程手册的展示
			 */
			Set<String> typeSet = new HashSet<String>();
			// type is a comma-separated list of shape types, e.g. "a,b" keeps shapes whose "type"
			// is a or b; shapes without a type key are skipped.
			String[] types = type.split(",");
			for(String t:types){
				typeSet.add(t);
			}
			List<Map<String, Object>> list = CoeDesignerUtil.getShapeMessageJson(id);
			JSONArray jsonArray = new JSONArray();
			if(list != null) {
				for(Map<String, Object> map:list){
					if(map.containsKey("type")){
						//筛选出节点图形种类
						if(typeSet.contains((String)map.get("type"))){
							jsonArray.add(map);
						}

					}
				}
			}
			ro.put("data", jsonArray);
			ro.put("flag", 1);
		}else{
			/**
			 * 无图形分类的流程手册展示
			 */
			String messageJson = PALRepositoryQueryAPIManager.getInstance().getProcessDefinition(null, id);
			JSONObject definition = JSONObject.parseObject(messageJson);
			JSONObject elements = definition.getJSONObject("elements");
			JSONArray array = ShapeUtil.getLinker(messageJson);
			JSONArray rootArray = new JSONArray();
			for(Map.Entry<String, Object> entry:elements.entrySet()){
				String key = entry.getKey();
				JSONObject shape = elements.getJSONObject(key);
				if("linker".equals(shape.getString("name"))){
					continue;
				}
				boolean flag = true;
				// Every element is checked against every linker, so the cost grows with elements
				// times linkers.
				for(int i=0;i<array.size();i++){
					JSONObject tempObj = array.getJSONObject(i);
					String toId = tempObj.getString("to");
					if(toId != null && toId.equals(key)){
						//寻找非根节点
						flag = false;
					}
				}
				if(flag){
					//收集根节点广度遍历
					rootArray.add(shape);
				}
			}

			JSONArray resultArray = new JSONArray();
			for(int i=0 ; i<rootArray.size() ; i++){
				JSONObject shape = rootArray.getJSONObject(i);
				JSONObject object = new JSONObject();
				// The visited set is fresh for each root, so a shape reachable from two roots
				// appears under both, but only once under each.
				Set<String> shapeIds = Sets.newHashSet();
				shapeIds.add(shape.getString("id"));
				// Tree ids are 1-based positions in resultArray: the first root is 1, its first
				// child 2, and so on.
				int rootId = resultArray.size() + 1;
				object.put("id", rootId);
				object.put("name", shape.getString("text"));
				object.put("shapeId", shape.getString("id"));
				object.put("open", true);
				resultArray.add(object);
				//递归收集对象下所有树形数据
				getResultTree(shape,array,resultArray,rootId,elements,shapeIds);
			}

			// In this mode data is a serialised JSON string; in the other mode it is a JSON array.
			ro.put("data", JSONArray.toJSONString(resultArray));
			ro.put("flag", 2);
		}

		return ro.toString();
	}


	/**
	 * @Description:
	 * @Title: getResultTree
	 * @param shape
	 * @param array
	 * @param resultArray
	 * @param elements
	 * @return
	 */
	public JSONArray getResultTree(JSONObject shape,JSONArray array,JSONArray resultArray,int id,JSONObject elements,Set<String> shapeIds){

		// Collects the targets of linkers that leave this shape and have not been visited yet.
		// Each target is marked visited before any recursion, so a shape reached twice is placed
		// under the first parent found. The children are then walked depth first. Example: A(1)
		// with A→B, A→C, B→D gives B=2, D=3, C=4.
		JSONArray tmpShapeArray = new JSONArray();
		for(int i = 0 ; i < array.size() ;i++){
			JSONObject tmpObject = array.getJSONObject(i);
			String tmpId = tmpObject.getString("to");
			if(tmpObject.getString("from").equals(shape.getString("id")) && (tmpId != null) && (!shapeIds.contains(tmpId))){
				shapeIds.add(tmpId);
				tmpShapeArray.add(elements.getJSONObject(tmpId));
			}
		}

		// A shape with no unvisited children ends this branch of the recursion.
		if(tmpShapeArray.size() == 0){
			return resultArray;
		}

		for(int j=0;j<tmpShapeArray.size();j++){
			JSONObject tmpShape = tmpShapeArray.getJSONObject(j);
			JSONObject object = new JSONObject();
			// The id is taken from the current size before the add, so ids stay sequential and
			// unique across the whole result.
			int tmpId = resultArray.size() + 1;
			object.put("id", tmpId);
			object.put("pid", id);
			object.put("name", tmpShape.getString("text"));
			object.put("shapeId", tmpShape.getString("id"));
			resultArray.add(object);
			getResultTree(tmpShape,array,resultArray,tmpId,elements,shapeIds);
		}

		return resultArray;
	}
	/**
	 * 输出模版
	 * @Description: 根据指定的应用的ID获取其所有的输出模版
	 *
	 * @Title: getOutputAppByAppId
	 * @param appId
	 * @return
	 */
	public List<OutputAppProfile> getOutputAppByAppId(String appId) {
		// Keeps only profiles whose app id matches exactly.
		List<OutputAppProfile> list = OutputAppManager.getList();
		List<OutputAppProfile> newList = new ArrayList<OutputAppProfile>();
		for(OutputAppProfile model : list){
			if(appId.equals(model.getAppContext().getId())){
				newList.add(model);
			}
		}
		return newList;
	}

	/**
	 * @Description: 获取文件可用的流程手册输出模版
	 *
	 * @Title: checkOutputProcess
	 * @param fileId
	 * @return
	 */
	public String checkOutputProcess(String fileId) {

		// The file must be in the repository cache; otherwise an error response is returned.
		PALRepositoryModel pmodel = PALRepositoryCache.getCache().get(fileId);
		if(pmodel == null) {
			return ResponseObject.newErrResponse().toString();
		}

		ResponseObject ro = ResponseObject.newOkResponse();

		List<OutputAppProfile> newList = new ArrayList<OutputAppProfile>();

		List<OutputAppProfile> list = OutputAppManager.getList();

		for(OutputAppProfile model : list){
			String appId = model.getAppContext().getId();

			// Only profiles of the ".pr" output app whose target method scope contains the file's
			// method id are offered.
			if("com.evvalio.apps.coe.pal.output.pr".equals(appId)) {
				if(model.getTargetMethodScope().contains(pmodel.getMethodId())) {
					newList.add(model);
				}
			}
		}

		JSONArray array = new JSONArray();
		for(OutputAppProfile model : newList){
			JSONObject object = new JSONObject();
			object.put("id", model.getId());
			object.put("groupName", model.getGroupName());
			object.put("title", model.getTitle());
			array.add(object);
		}

		// The same SHAPE_NUMBER_SORT default as the home page, returned beside the template list.
		boolean shapeNumberSort = SDK.getAppAPI().getPropertyBooleanValue("com.evvalio.apps.coe.pal.output", "SHAPE_NUMBER_SORT", true);
		ro.put("shapeNumberSort", shapeNumberSort);
		ro.put("data", array);
		return ro.toString();
	}

	/**
	 * 获取人员或部门树
	 *
	 * @param wsid
	 * @param teamId
	 * @param methodType
	 * @param targetMethodType
	 * @param type
	 * @return
	 */
	public String getOutputreportAwsOrgPage(String wsid,String teamId, String methodType, String targetMethodType, String type)
	{
		// Resolves the workspace whenever teamId is non-empty before merging the organisation tree
		// page.
		if(!"".equals(teamId)){
			wsid = getWsIdByTeamId(wsid, teamId);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", this.getSessionId());
		map.put("targetMethodType", targetMethodType == null ? "" : targetMethodType);
		map.put("methodType", methodType);
		//WSId类型
		map.put("wsid", wsid);
		map.put("teamId", teamId);
		map.put("type", type);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.outputreport.pal.tree.aws.org.htm", map);
	}

	/**
	 * 获取人员或部门树形数据
	 *
	 * @param wsid
	 * @param teamId
	 * @param methodType
	 * @param type
	 * @return
	 */
	public String getOutputreportAwsOrgTreeData(String wsid, String teamId, String methodType, String type) {
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray treeData = new JSONArray();
		// type is matched by substring. The organisation tree is added only when type mentions
		// both "department" and "user"; the role tree is added when it mentions "role". Nodes form
		// one flat list for the tree widget.
		if(type.contains("department") && type.contains("user")) {
			JSONObject org = new JSONObject();
			String orgRoot = "aws_node_org";

			org.put("id", orgRoot);
			// Root names come from the platform's i18n resources; the fixed root ids are not
			// selectable (nocheck).
			org.put("name", I18nRes.findValue("_bpm.platform", "组织机构"));
			org.put("open", true);
			org.put("nocheck", true);
			org.put("type", "orgRoot");
			org.put("uuid", "orgRoot");
			org.put("icon", "../apps/_bpm.platform/img/model/org_group.gif");
			treeData.add(org);

			JSONArray data = new JSONArray();
			getSubCompanyTreeNodeByOrgRoot(orgRoot, data);

			for(int i = 0; i < data.size(); i++) {
				treeData.add(data.get(i));
			}
		}

		// 岗位角色
		if(type.contains("role")) {
			JSONObject role = new JSONObject();
			String roleRoot = "aws_node_role";

			role.put("id", roleRoot);
			role.put("name", I18nRes.findValue("_bpm.platform", "岗位角色"));
			// The role root starts collapsed, while the organisation root starts expanded.
			role.put("open", false);
			role.put("nocheck", true);
			role.put("type", "roleRoot");
			role.put("uuid", "roleRoot");
			role.put("icon", "../apps/_bpm.platform/img/model/org_group.gif");
			treeData.add(role);

			JSONArray data2 = new JSONArray();
			getSubRoleTreeNodeByRoleRoot(roleRoot, data2);

			for(int i = 0; i < data2.size(); i++) {
				treeData.add(data2.get(i));
			}
		}


		ro.put("data", treeData);
		return ro.toString();
	}

	private void getSubRoleTreeNodeByRoleRoot(String roleRoot, JSONArray data) {
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(_uc);
		// Each role group is appended and followed directly by the roles of that group.
		JSONArray tempArr = web.getRoleGroupTree();

		for(int i = 0; i < tempArr.size(); i++) {
			JSONObject group = tempArr.getJSONObject(i);
			data.add(group);
			JSONArray groups = web.getRoleByGroupId(group.getString("id"), group.getString("uuid"));
			for(int j = 0; j < groups.size(); j++) {
				data.add(groups.get(j));
			}
		}
	}

	private void getSubCompanyTreeNodeByOrgRoot(String root, JSONArray data) {
		DesignerRelationShapeWeb web = new DesignerRelationShapeWeb(_uc);
		// Each company is followed by its departments, and each department by all its descendants,
		// in depth-first pre-order.
		JSONArray tempArr = web.getCompanyTree();

		for(int i = 0; i < tempArr.size(); i++) {
			JSONObject com = tempArr.getJSONObject(i);
			data.add(com);
			JSONArray deptArr = web.getDepartmentByCompany(com.getString("id"), com.getString("uuid"));
			for(int j = 0; j < deptArr.size(); j++) {
				JSONObject dept = deptArr.getJSONObject(j);
				data.add(dept);
				getSubDepartmentAndUser(dept.getString("id"), dept.getString("uuid"), data, web);
			}
		}
	}

	/**
	 * 获取子级部门及人员
	 *
	 * @param pid
	 * @param uuid
	 * @param data
	 * @param web
	 */
	private void getSubDepartmentAndUser(String pid, String uuid, JSONArray data, DesignerRelationShapeWeb web) {
		// Users are appended as leaves; only nodes of type "department" are descended into.
		JSONArray temp = web.getDepartmentByParent(pid, uuid);
		for(int i = 0; i < temp.size(); i++) {
			JSONObject object = temp.getJSONObject(i);
			data.add(object);
			if("department".equals(object.getString("type"))) {
				getSubDepartmentAndUser(object.getString("id"), object.getString("uuid"), data, web);
			}
		}
	}

	private boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	private boolean isInsideFolder(File base, File file) {
		try {
			// Canonical paths resolve ".." and symbolic links before comparing. The added
			// separator stops "/app/tpl" from matching "/app/tplX/a". An IOException counts as
			// outside.
			String basePath = base.getCanonicalPath();
			if(!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch(IOException e) {
			return false;
		}
	}

	/**
	 * 校验应用启动状态
	 *
	 * @param appId
	 * @return
	 */
	private ResponseObject checkAppStatus(String appId) {
		// Checks the output app, then the target app: present, installed, active, in that order.
		// The first failure message is returned.
		AppContext outputContext = SDK.getAppAPI().getAppContext("com.evvalio.apps.coe.pal.output");
		if(outputContext == null) {
			return ResponseObject.newErrResponse("未找到报告生成器应用");
		}

		boolean isInstallOutput = SDK.getAppAPI().isInstalled(outputContext);
		if(!isInstallOutput) {
			return ResponseObject.newErrResponse("报告生成器应用未安装");
		}
		boolean isActiveOutput = SDK.getAppAPI().isActive(outputContext);
		if(!isActiveOutput) {
			return ResponseObject.newErrResponse("报告生成器应用未启动");
		}

		AppContext appContext = SDK.getAppAPI().getAppContext(appId);
		if(appContext == null) {
			return ResponseObject.newErrResponse("未找到该应用[appId=" + appId + "]");
		}

		boolean isInstall = SDK.getAppAPI().isInstalled(appId);
		if(!isInstall) {
			return ResponseObject.newErrResponse(appContext.getName() + "应用未安装");
		}
		boolean isActive = SDK.getAppAPI().isActive(appId);
		if(!isActive) {
			return ResponseObject.newErrResponse(appContext.getName() + "应用未启动");
		}
		return ResponseObject.newOkResponse();
	}

	/**
	 * 模版下载
	 *
	 * @param appId
	 * @param templates
	 * @return
	 */
	public String downloadOutPutReportTemplates(String appId, String templates) {
		ResponseObject checkRo = checkAppStatus(appId);
		if(checkRo.isErr()) {
			return checkRo.toString();
		}
		AppContext appContext = SDK.getAppAPI().getAppContext(appId);
		String path = appContext.getPath();
		String msg = "模型为空无法下载,请联系系统管理员";
		// templates is a JSON array of file names relative to the app folder. An empty array or
		// any empty name aborts with the same message.
		if(UtilString.isEmpty(templates)) {
			return ResponseObject.newErrResponse(msg).toString();
		}

		ResponseObject ro = null;
		List<UtilFile> files = new ArrayList<UtilFile>();
		JSONArray templatesArr = JSONArray.parseArray(templates);
		if(templatesArr != null && templatesArr.size() != 0) {
			for(Object object : templatesArr) {
				String template = (String) object;
				if(UtilString.isEmpty(template)) {
					return ResponseObject.newErrResponse(msg).toString();
				}
				UtilFile file = new UtilFile(path + File.separator + template);
				// Files that do not exist or that resolve outside the app folder are left out
				// without an error.
				if(file.exists() && isInsideFolder(new File(path), file)) {
					files.add(file);
				}
			}
		} else {
			return ResponseObject.newErrResponse(msg).toString();
		}

		String outputAppId = "_bpm.coe";
		String groupValue = "outputTemplate";

		// The zip is named after the first kept file without its extension, e.g. "report.docx"
		// gives "report.zip".
		String dirName = files.get(0).getName();
		dirName = dirName.substring(0, dirName.lastIndexOf("."));
		// The millisecond timestamp keeps each download's temporary folder apart.
		String fileValue = "download" + System.currentTimeMillis();
		// The first temporary context holds the copied templates; the second, with the "_zip"
		// suffix and zip type, holds the archive.
		DCContext dcContext = DCUtil.createTempFileContext(outputAppId, groupValue, fileValue, null);

		try {
			//将模型复制到Tmp中
			for(UtilFile sourceFile : files) {
				UtilFile.copyFile(sourceFile, new UtilFile(dcContext.getPath() + File.separator + sourceFile.getName()));
			}


			DCContext dcContext2 = DCUtil.createTempFileContext(outputAppId, groupValue, fileValue + "_zip", "zip");

			//设置下载文件的名字
			dcContext2.setFileName(dirName + ".zip");
			File ff = new File(dcContext2.getFilePath());
			File f = new File(dcContext.getPath());
			// Compresses the whole copy folder into the archive file.
			UtilFile.zipCompress(f.getPath(), ff);
			// The session is attached before the download URL is built.
			dcContext2.setSession(_uc);
			ro = ResponseObject.newOkResponse();
			JSONObject json = new JSONObject();
			json.put("url", dcContext2.getDownloadURL());
			ro.setData(json);
			return ro.toString();
		} catch(Exception e) {
			// Any failure while copying or zipping returns the download-failed error.
			e.printStackTrace();
			return ResponseObject.newErrResponse("下载失败").toString();
		}

	}

	/**
	 * 模版上传
	 *
	 * @param appId
	 * @param profileId
	 * @param param
	 * @return
	 */
	public String uploadOutPutReportTemplates(String appId, String profileId, String param) {
		ResponseObject checkRo = checkAppStatus(appId);
		if(checkRo.isErr()) {
			return checkRo.toString();
		}
		if(UtilString.isEmpty(param)) {
			return ResponseObject.newErrResponse("上传失败，参数不能为空").toString();
		}

		// param describes an archive already stored in a DC repository; all four keys must be
		// non-empty.
		JSONObject paramObj = JSONObject.parseObject(param);
		String repositoryName = paramObj.getString("repositoryName");
		String groupValue = paramObj.getString("groupValue");
		String fileValue = paramObj.getString("fileValue");
		String fileName = paramObj.getString("fileName");
		if(UtilString.isEmpty(repositoryName) || UtilString.isEmpty(groupValue) || UtilString.isEmpty(fileValue) || UtilString.isEmpty(fileName)) {
			return ResponseObject.newErrResponse("上传失败，参数不能为空").toString();
		}

		// The repository profile is looked up under the _bpm.coe app.
		final DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", repositoryName);
		if(dcProfile == null) {
			return ResponseObject.newErrResponse("上传失败").toString();
		}
		DCContext dcContext = new DCContext(_uc, dcProfile, "_bpm.coe", groupValue, fileValue, fileName);
		File zipFile = new UtilFile(dcContext.getFilePath());
		File parentFile = new File(dcContext.getPath());

		// The zipExpand folder beside the archive is deleted and recreated, so entries from an
		// earlier upload are not counted.
		UtilFile zipExpandFile = new UtilFile(parentFile + UtilFile.separator + "zipExpand");
		try {
			UtilFile.removeFile(zipExpandFile);
			zipExpandFile.mkdir();
			UtilFile.zipExpand(zipFile, zipExpandFile.getPath());
		} catch(Exception e) {
			e.printStackTrace();
			// Unlike the checks above, an unpack failure is thrown as AWSException instead of
			// returned as an error response.
			throw new AWSException("文件解压失败");
		}

		// Only top-level entries of the archive are compared, and file names must match exactly.
		File[] files = zipExpandFile.listFiles();
		if(files == null) {
			return ResponseObject.newErrResponse("上传文件解压错误").toString();
		}

		OutputAppProfile profile = OutputAppManager.getProfile(profileId);
		// The profile must allow template download and must list at least one template.
		if(!profile.isDownload()) {
			return ResponseObject.newErrResponse("不支持上传下载模版操作").toString();
		}
		String templates = profile.getTemplates();

		JSONArray templatesArr = JSONArray.parseArray(templates);
		if(templatesArr == null || templatesArr.isEmpty()) {
			return ResponseObject.newErrResponse("不支持上传下载模版操作").toString();
		}

		List<File> uploadFiles = new ArrayList<File>();

		// Each template name may add one or more matching files.
		for(Object object : templatesArr) {
			String name = (String) object;
			for(File file : files) {
				if(file.getName().equals(name)) {
					uploadFiles.add(file);
				}
			}
		}

		// Every template must be present in the archive. Example: templates ["a.docx","b.xlsx"]
		// and an archive with only a.docx give 1 ≠ 2, so an error lists the expected names without
		// brackets.
		if(uploadFiles.size() != templatesArr.size()) {
			return ResponseObject.newErrResponse("请确认压缩文件中是否包含<br/> " + templatesArr.toString().replace("[", "").replace("]", "")).toString();
		}

		List<File> historyFiles = new ArrayList<File>();
		// 判断历史文件是否存在
		AppContext appContext = SDK.getAppAPI().getAppContext(appId);
		String path = appContext.getPath();
		// Every current template must already exist on the server before anything is backed up or
		// replaced.
		for(Object object : templatesArr) {
			String template = (String) object;
			UtilFile file = new UtilFile(path + File.separator + template);
			if(!file.exists()) {
				SDK.getLogAPI().consoleErr("应用[" + appContext.getName() + "]中缺失文件[" + file.getName() + "]");
				return ResponseObject.newErrResponse("服务器中文件缺失,请联系管理员").toString();
			}
			historyFiles.add(file);
		}

		//复制history文件到插件内log目录下
		File logsFile = new File(appContext.getPath() + File.separator + "logs");
		// Backups go under logs in the app folder, one subfolder per upload named "log" plus
		// yyyyMMddHHmmss, so uploads in the same second share a folder.
		if(!logsFile.exists() || !logsFile.isDirectory()) {
			logsFile.mkdir();
		}
		String logName = "log" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File currLogFile = new File(logsFile, logName);
		if(!currLogFile.exists() || !currLogFile.isDirectory()) {
			currLogFile.mkdir();
		}
		// Backup copy failures are only printed; the upload still goes ahead.
		try {
			for(File file : historyFiles) {
				UtilFile.copyFile(file, new File(currLogFile, file.getName()));
				SDK.getLogAPI().consoleInfo("模型上传[复制模型-备份]，从[" + file + "]复制至[" + new File(currLogFile, file.getName()) + "]成功");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		//复制新的文件到应用上
		try {
			// Overwrites the app's templates. If one copy fails, files copied before it stay
			// replaced and an error response is returned.
			for(File file : uploadFiles) {
				UtilFile.copyFile(file, new File(appContext.getPath(), file.getName()));
				SDK.getLogAPI().consoleInfo("模型上传[复制模型-上传]，从[" + file + "]复制至[" + new File(appContext.getPath(), file.getName()) + "]成功");
			}
		} catch(Exception e) {
			e.printStackTrace();
			return ResponseObject.newErrResponse("上传失败").toString();
		}

		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}

}
