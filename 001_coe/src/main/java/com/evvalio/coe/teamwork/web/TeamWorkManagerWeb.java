/*
 * Serves a workspace's team-permission screens. It lists networks and their active teams through
 * remote ASLP calls and renders team rows into an HTML template. It also reads and saves which
 * process repository versions a team is given. Team permissions come from TeamPermCache, where
 * each team's entries carry the workspace that set them, and a team set by another workspace is
 * shown as already set. Repository lookups go through PALRepositoryCache, and results are returned
 * as serialized ResponseObject JSON.
 */
package com.evvalio.coe.teamwork.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.teamwork.cache.TeamPermCache;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.evvalio.coe.teamwork.model.TeamPermModel;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeamWorkManagerWeb extends ActionWeb {
	/**
	 * The same context passed to super, kept for the session id sent with each ASLP call and for
	 * the repository query API.
	 */
	private UserContext _uc;

	public TeamWorkManagerWeb(UserContext userContext) {
		super(userContext);
		_uc = userContext;
	}
	
	/**
	 * 获取网络列表
	 * @param wsId 
	 * @return
	 */
	public String getNetworkList(String wsId){
		JSONArray networkList = new JSONArray();
		// The network tree is built only when the teamwork app is active and the caller is a
		// workspace admin; otherwise an ok response with an empty array is returned.
		boolean isActive = AppsAPIManager.getInstance().isActive("com.evvalio.apps.coe.teamwork");
//		判断登录用户是否为工作域管理员
		CoeWorkSpace wsDao = new CoeWorkSpace();
		CoeWorkSpaceModel wsModel = wsDao.getInstance(wsId);
		String uid = this.getContext().getUID();
		boolean isAdmin = false;
		String[] wsAdmins;
		// wsAdmin is a comma-separated list of user ids compared by exact match with no trimming,
		// so "a, b" does not match user "b".
		if(wsModel.getWsAdmin() != null){
			wsAdmins = wsModel.getWsAdmin().split(",");
			for(String wsAdmin: wsAdmins){
				if(uid.equals(wsAdmin)){
					isAdmin = true;
					break;
				}
			}
		}
		if(isActive && isAdmin){
			JSONObject networkRoot = new JSONObject();
			// The root id "0" is the pid of every network node, which makes the result a two-level
			// tree.
			networkRoot.put("id", "0");
			networkRoot.put("name", "流程团队");
			networkRoot.put("open", true);
			networkRoot.put("icon", "../apps/_bpm.coe/img/teamwork.png");
			networkList.add(networkRoot);
			//获取所有网络
			AppAPI appAPI = SDK.getAppAPI();
			String aslp = "aslp://com.evvalio.apps.network/queryAllNetwork";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("sid", _uc.getSessionId());
			ResponseObject ro = appAPI.callASLP(appAPI.getAppContext("_bpm.coe"), aslp, params);
			// Networks are added only when the service response carries a data member; without it
			// the list holds just the root node.
			if (ro.toJsonObject().get("data") != null) {
				JSONArray networks = JSONObject.parseObject(ro.toJsonObject().toString()).getJSONObject("data").getJSONArray("networks");
				for(int i=0;i<networks.size(); i++){
					JSONObject network = networks.getJSONObject(i);
					JSONObject object = new JSONObject();
					object.put("id", network.getString("id"));
					object.put("pid", "0");
					object.put("name", network.getString("networkName"));
					// Only an empty logo string skips the icon, so the tree falls back to its
					// default icon for that node.
					if(!"".equals(network.getString("networkLogo"))){
						object.put("icon", network.getString("networkLogo"));
					}
					object.put("title", network.getString("networkName"));
					networkList.add(object);
				}
			}
		}
		ResponseObject responseObject = ResponseObject.newOkResponse(networkList.toString());
		return responseObject.toString();
	}
	
	/**
	 * 获取网络下面所有启用的团队并生成表格页面
	 * @param wsId
	 * @param networkId
	 * @return
	 */
	public String getNetworkTeamList(String wsId, String networkId) {
		// Keyed by team id in service order, so a repeated id keeps its first position but takes
		// the later team's data.
		Map<String, JSONObject> teamMap = new LinkedHashMap<String, JSONObject>();
//		封装团队信息
		StringBuilder html = new StringBuilder();
//		调ASLP服务获取网络下面的所有团队
		AppAPI appAPI = SDK.getAppAPI();
		Map<String, Object> params = new HashMap<String, Object>();
		String aslp = "aslp://com.evvalio.apps.network/queryTeamsByAppId";
		params.put("networkId", networkId);
		params.put("appId", "com.evvalio.apps.coe.teamwork");
		params.put("title", "流程团队");
		params.put("sid", _uc.getSessionId());
		ResponseObject ro = appAPI.callASLP(appAPI.getAppContext("_bpm.coe"), aslp, params);
		if (ro.toJsonObject().get("data") != null) {
			JSONArray teams = JSONObject.parseObject(ro.toJsonObject().toString()).getJSONObject("data").getJSONArray("teams");
			if(teams!=null && teams.size()>0){
				for (int i=0; i<teams.size(); i++) {
					JSONObject team = teams.getJSONObject(i);
					// Only teams whose teamStatus is "1" are shown.
					if("1".equals(team.getString("teamStatus"))){
						teamMap.put(team.getString("id"), team);
					}
				}
			}
//			如果没有子团队展示"无数据"
			if(teamMap.size()==0){
				return SDK.getPortalAPI().getMessagePageOfNoContent(
						I18nRes.findValue("_bpm.platform","无数据"), null);
			}else{
				int i = 0;
				for(Map.Entry<String, JSONObject> entry : teamMap.entrySet()){
					JSONObject object = entry.getValue();
					
					String teamType = object.getString("teamType");
					String teamTypeIcon = "../apps/com.evvalio.apps.network/img/team/type_" + teamType + ".png";
					
					String teamTypeName = "";
					if("1".equals(teamType)){
						teamTypeName = "公共";
					}else if("2".equals(teamType)){
						teamTypeName = "私有";
					}else if("3".equals(teamType)){
						teamTypeName = "私密";
					}
					String teamLogo = object.getString("teamLogo");
					// An empty logo falls back to the default team image.
					String teamLogoSrc = "".equals(teamLogo)?"../apps/com.evvalio.apps.network/img/team/logo_2.png":teamLogo;
					teamLogo ="<img style=\"width: 40px; margin: 10px 5px;\" src=\""+teamLogoSrc+"\">";
					
					// A missing memberAmount is shown as 0 members.
					int teamMembersNum=object.getInteger("memberAmount")==null?0:object.getInteger("memberAmount");
					String teamManager=StringHandleUtil.replaceSpecialChart(object.getString("teamManager"));
					// Rows alternate styles by position: rows 0, 2, 4 are plain and rows 1, 3, 5
					// add the odd-row class.
					String classType = (i%2)==0?"aws-grid-row":"aws-grid-row aws-grid-oddRow";
					String button = "<button type=\"button\" class=\"button\" onclick=\"setUpTeamPerm('"+object.getString("id")+"')\" id="+object.getString("id")+">权限设置</button>";
					
					// Button state: no permission entries gives a plain button, entries set by
					// this workspace give a green one, and entries set by another workspace are
					// labelled as already set. Only the first entry's workspace is checked.
					List<TeamPermModel> teamPerms = TeamPermCache.getPALListOfTeam(object.getString("id"));
					if(teamPerms!=null && teamPerms.size()>0){
						if(wsId.equals(teamPerms.get(0).getWsId())){
							button = "<button type=\"button\" class=\"button green\" onclick=\"setUpTeamPerm('"+object.getString("id")+"')\" id="+object.getString("id")+">权限设置</button>";
						} else{
							button = "<button type=\"button\" class=\"button\" onclick=\"setUpTeamPerm('"+object.getString("id")+"')\" id="+object.getString("id")+">已设置</button>";
						}
					} 
					html.append("<tr class=\""+classType+"\">"
							+ "\t<td class=\"width_35 aws-grid-cell\" style=\"height:100%; vertical-align: bottom;\">"
							+ "\t\t<div class=\"width_35\">"
							+ "\t\t\t<div style=\"display: inline-block; vertical-align: top; width: 50px;\">"+teamLogo+"</div>"
							+ "\t\t\t<div class=\"team_div\" style=\"display: inline-block; margin-left:5px;\">"
							+ "\t\t\t\t<div class=\"text-overflow\" style=\"width: 100%;\">"+StringHandleUtil.replaceSpecialChart(object.getString("teamName"))+"</div>"
							+ "\t\t\t\t<div style=\"color: rgb(128, 128, 128);\"><img src=\""+teamTypeIcon+"\">"+teamTypeName+"，成员 "+teamMembersNum+" 人</div>"
							+ "\t\t\t</div>"
							+ "\t\t</div>"
							+ "\t</td>"
							+ "\t<td class=\"width_15 aws-grid-cell\" style=\"height:100%; text-align:center; vertical-align: middle;\">"
							+ object.getString("createTime")
							+ "</td>"
							+ "\t<td class=\"width_15 aws-grid-cell\" style=\"height:100%; text-align:center; vertical-align: middle;\">"
							+ object.getString("lastActive")
							+ "</td>"
							+ "\t<td class=\"width_15 aws-grid-cell\" style=\"height:100%; text-align:left; vertical-align: middle;\"><div class=\"width_15 text-overflow\">"+teamManager+"</div></td>"
							+ "\t<td class=\"width_20 aws-grid-cell operate\" style=\"height:100%; text-align:center; vertical-align: middle;\">"
							+ button
							+ "</td>"
							+ "</tr>");
					i++;
				}
			}
		}
		
		// The template receives the session id, the workspace id and the built rows as tbody.
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("wsId", wsId);
		macroLibraries.put("tbody", html);
		return HtmlPageTemplate.merge("_bpm.coe", "teamwork.processmodeling.teamperm.html", macroLibraries);
	}
	
	
	/**
	 * 团队权限设置之前判断
	 * 1.团队只被一个工作域获取的情况下,可以进行权限设置，否则提示"XX工作域获取"
	 * @param wsId 
	 * @param teamId
	 * @return
	 */
	public String setUpTeamPerm(String wsId, String teamId){
		// Collects every team with a permission entry set by a workspace other than wsId.
		Iterator<TeamPermModel> teamPerms = TeamPermCache.getCache().iterator();
//		团队权限 list
		List<TeamPermModel> teamPermModelList = TeamPermCache.iteratorToList(teamPerms);
//		因权限已设置不能更新的 团队
		Set<String> cannotUpdateIds = new HashSet<String>();
		if(teamPermModelList!=null && teamPermModelList.size()>0){
			for(TeamPermModel teamPermModel :teamPermModelList){
				if(!wsId.equals(teamPermModel.getWsId())){
					cannotUpdateIds.add(teamPermModel.getTeamId());
				}
			}
		}
		// The meaning of the result is inverted. An ok response carries the name of the owning
		// workspace, taken from the team's first entry, and signals that the team is locked. An
		// error response means this workspace may edit the team.
		if(cannotUpdateIds.contains(teamId)){
			List<TeamPermModel> teamPermModels =  TeamPermCache.getPALListOfTeam(teamId);
			CoeWorkSpaceModel ws = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(teamPermModels.get(0).getWsId());
			String wsName = ws.getWsName();
			ResponseObject ro = ResponseObject.newOkResponse(wsName);
			return ro.toString();
		}
		else{ //可更新权限的团队
			ResponseObject ro = ResponseObject.newErrResponse();
			return ro.toString();
		}
	}
	
	
	/**
	 * 获取团队已设置的过程模型版本库数据
	 * @param teamId
	 * @param wsId
	 * @return
	 */
	public String getTeamPerm(String teamId, String wsId){
		//获取流程类型的树根节点
		JSONArray treeData = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeRootData(_uc, wsId, null, "isUsed");
		
		// ids and names describe the in-use process of each permitted version, while versionIds
		// lists every permitted version whether or not one is in use.
		JSONArray ids = new JSONArray();
		JSONArray versionIds = new JSONArray();
		JSONObject names = new JSONObject();
		List<TeamPermModel> teamPerms =  TeamPermCache.getPALListOfTeam(teamId);
		if(teamPerms!=null && teamPerms.size()>0){
			for(TeamPermModel model :teamPerms){
				versionIds.add(model.getResourceId());
				// The resource id of a permission is a version id, so every process of that
				// version is fetched and the first in-use one supplies the name and process id. If
				// none is in use, the version appears only in versionIds.
				List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(model.getWsId(), model.getResourceId());
				String name = "";
				for(PALRepositoryModel process :list){
					if(process.isUse()){
						name = process.getName();
						names.put(model.getResourceId(), name);
						ids.add(process.getId());
						break;
					}
				}
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("treeData", treeData);
		ro.put("ids", ids);
		ro.put("versionIds", versionIds);
		ro.put("names", names);
		
		return ro.toString();
	}
	
	
	/**
	 * 保存团队设置的权限
	 * 
	 * @param teamId
	 * @param wsId
	 * @param resourceIds
	 * @return
	 */
	public String saveTeamPerm(String teamId, String wsId, String resourceIds) {
		// Empty segments are dropped, so "a,,b," gives [a, b], and a null string gives an empty
		// list that is still passed to batchPALPerm.
		List<String> resourceIdList = new ArrayList<String> ();
		if(resourceIds!=null){
			String[] resourceIdArray = resourceIds.split(",");
			for(String resourceId:resourceIdArray){
				if(!"".equals(resourceId)){
					resourceIdList.add(resourceId);
				}
			}
		}
		TeamPerm teamPerm = new TeamPerm();
		teamPerm.batchPALPerm(teamId, wsId, resourceIdList);
		
		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}
	
	/*
	 * 
	 * 流程新关系推断
	 * 
	 * */
	public String getPalLinkPerm(String uuids,String modelType,String filePerms){
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray result = new JSONArray();
		
		// "-" means no file-permission filter, so every resolved link is returned.
		String filePermVersionIds = "-";//team cache no filePerm
		
		// A null, empty or "-" filePerms leaves the filter off.
		if(filePerms!=null && "".equals(filePerms)==false && "-".equals(filePerms)==false){
			String[] filePermIds = filePerms.split(",");
			StringBuilder sb = new StringBuilder("");
			for(String filePermId :filePermIds){
				PALRepositoryModel model =  PALRepositoryCache.getCache().get(filePermId);
				if(model != null){
					sb.append(model.getVersionId()).append(",");
				}
			}
			// Process ids become a version list with a trailing comma; for example, p1 and p2 with
			// versions v1 and v2 give "v1,v2,". If no id is found in the cache the string is empty
			// rather than "-", so the filter then matches nothing.
			filePermVersionIds = sb.toString();

		}
		PALRepository dao = new PALRepository();
		
		if(uuids!=null && "".equals(uuids)==false){
			String[] linkUUIDs = uuids.split(",");
			
			for(String linkUUID:linkUUIDs){
				PALRepositoryModel model =  PALRepositoryCache.getCache().get(linkUUID);
				if(model != null){
					// A linked process is kept as is when it already matches the requested state,
					// meaning used and in use or published and published. Otherwise the DAO is
					// asked for the matching version of the same version id.
					if(!("used".equals(modelType) && model.isUse() || ("published".equals(modelType)) && model.isPublish())){
						 model =  dao.getUserOrPublishedVersionId(model.getVersionId(), modelType);
					}
					
					// Prefixing a comma makes each entry bounded on both sides. For example,
					// ",v1,v2," contains ",v2," but ",v11," does not contain ",v1,".
					if("-".equals(filePermVersionIds) || ("-".equals(filePermVersionIds) == false && ("," + filePermVersionIds).contains("," + model.getVersionId() + ","))){
						JSONObject object = new JSONObject();
						// Each result pairs the requested link id with the process id it resolved
						// to, which may differ after the version lookup.
						object.put("linkUUID", linkUUID);
						object.put("uuid", model.getId());
						result.add(object);
					}
				}
			}
			
		}
		ro.put("uuids", result);

		return ro.toString();
	}
	
	/*
	 * 获取流程树根节点数据并已处理为原生数据节点格式。
	 * wsId  执行权限控制使用
	 * pid  null为根,否则为流程某级文件夹id
	 * 
	 * */
	public String getRepositoryTreeData(String wsId,String pid) {
		// Per the method's own comment, a null pid asks for the root level; the tree is built by
		// the query API and returned as raw JSON text.
		return PALRepositoryQueryAPIManager.getInstance().getUsedPalRepositoryTreeDataByPid(_uc, wsId, pid).toString();
	}
	
	/*
	 * 获取流程树中的流程数据
	 * 仅获取启用状态的版本和流程数据
	 * 
	 * */
	public String queryTeamtreeAllChildByParentId(String pid,String wsId){
		JSONArray array = new JSONArray();
		Set<String> ids = new HashSet<String>();
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		 // The cache call fills list with the descendants of pid in the workspace, and ids is
		 // handed to it alongside.
		 PALRepositoryCache.getAllChildrenModelsByPid(wsId,  pid, list,ids);
		 if(list !=null && list.size()>0){
			 for(PALRepositoryModel model:list){
				 // Only in-use processes are returned; other versions are skipped.
				 if(model.isUse()){
					 JSONObject object = new JSONObject();
					 object.put("id", model.getId());
					 object.put("versionId", model.getVersionId());
					 object.put("name", model.getName());
					 array.add(object);
				 }
				
			 }
		 }
		ResponseObject ro = ResponseObject.newOkResponse();
		// The array is stored as a string, so clients must parse the data member a second time.
		ro.put("data", array.toString());
		return ro.toString();
	}
}
