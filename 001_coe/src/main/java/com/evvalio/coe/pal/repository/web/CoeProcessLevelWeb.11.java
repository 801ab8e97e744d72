package com.evvalio.coe.pal.repository.web;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.portal.web.CoEPortalSkins;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONObject;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoeProcessLevelWeb extends ActionWeb {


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

	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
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


}
