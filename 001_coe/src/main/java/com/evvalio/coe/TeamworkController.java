package com.evvalio.coe;

import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.bind.annotation.Controller;
import com.evvalio.bpms.server.bind.annotation.Mapping;
import com.evvalio.coe.pal.manage.publish.web.PublishManageWeb;
import com.evvalio.coe.teamwork.web.TeamWorkManagerWeb;

/**
 * 团队共享的controller
 * 
 * @ClassName: TeamworkController
 *
 */

@Controller
public class TeamworkController {

	/**
	 * 
	 * @Description:获取团队共享列表,通过空间id
	 * @param me
	 * @return
	 * @Mapping("COE_TEAMWORK_NETWORKLIST")
	 */
	@Mapping("COE_TEAMWORK_NETWORKLIST")
	public String getNetworkList(UserContext me, String wsId) {
		// Every request builds a new TeamWorkManagerWeb bound to the caller's context, so no state
		// is shared between users or requests.
		TeamWorkManagerWeb web = new TeamWorkManagerWeb(me);
		return web.getNetworkList(wsId);
	}

	/**
	 * 
	 * @Description:获取单个网络下的所有小组或者部门
	 * @param me
	 * @param networkId
	 * @return
	 * @Mapping("COE_TEAMWORK_NETWORK_TEAMLIST")
	 */
	@Mapping("COE_TEAMWORK_NETWORK_TEAMLIST")
	public String getNetworkTeamList(UserContext me, String wsId,
			String networkId) {
		// The space id and the network id both go through unchanged; the team list is scoped by
		// both.
		TeamWorkManagerWeb web = new TeamWorkManagerWeb(me);
		return web.getNetworkTeamList(wsId, networkId);
	}

	/**
	 * 
	 * @Description:选中某一个小组/部门进行权限设置
	 * @param me
	 * @param wsId
	 * @param teamId
	 * @return
	 * @Mapping("COE_TEAMWORK_TEAMPERM_SETUP")
	 */
	@Mapping("COE_TEAMWORK_TEAMPERM_SETUP")
	public String setUpTeamPermById(UserContext me, String wsId, String teamId) {
		// Opens the permission setup for one team or department inside the given space; nothing is
		// validated here.
		TeamWorkManagerWeb web = new TeamWorkManagerWeb(me);
		return web.setUpTeamPerm(wsId, teamId);
	}

	/**
	 * Lists the permissions of one team; the parameter order here is teamId then wsId, the same
	 * order the delegate takes.
	 */
	@Mapping("COE_TEAMWORK_TEAMPERMLIST")
	public String getTeamPermListById(UserContext me, String teamId, String wsId) {
		TeamWorkManagerWeb web = new TeamWorkManagerWeb(me);
		return web.getTeamPerm(teamId,wsId);
	}
	
	
	/**
	 * 
	 * @Description:获取仓库树的data
	 * @param me
	 * @param pid
	 * @return
	 * @Mapping("COE_TEAMWORK_TEAMTREE_DATA")
	 */
	@Mapping("COE_TEAMWORK_TEAMTREE_DATA")
	public String getTeamPermTreeData(UserContext me,String wsId ,String pid){
		// pid picks the repository node whose children are returned, scoped to the space wsId.
		TeamWorkManagerWeb web = new TeamWorkManagerWeb(me);
		return web.getRepositoryTreeData(wsId ,pid);
	}
	
	
	/**
	 * 
	 * @Description:保存小组/部门权限信息
	 * @param me
	 * @param teamId 小组或部门的id
	 * @param wsId 空间id
	 * @param resourceIds  仓库id的紧密组合
	 * @return
	 * @Mapping("COE_TEAMWORK_TEAMPERM_SAVE")
	 */
	@Mapping("COE_TEAMWORK_TEAMPERM_SAVE")
	public String saveTeamPerm(UserContext me,String teamId,String wsId,String resourceIds){
		// resourceIds is passed on as one joined string; splitting it and replacing the old
		// permissions happen in the delegate.
		TeamWorkManagerWeb web = new TeamWorkManagerWeb(me);
		return web.saveTeamPerm(teamId, wsId, resourceIds);
	}
	
	//==========================================================================//
	
	/**
	 * 
	 * @Description: 获取发布模板，返回json字符串。
	 * @param me
	 * @param wsId 空间id
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUPLIST")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUPLIST")
	public String getPublishList(UserContext me,String wsId){
		// Publish actions build a PublishManageWeb per request in the same way, so each call runs
		// as the requesting user.
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.getPublishList(wsId);
	}
	
	/**
	 * 
	 * @Description:根据发布类型信息获取发布模板菜单列表，返回相应的html
	 * @param me
	 * @param wsId
	 * @param category
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUPPAGE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUPPAGE")
	public String toPublishGroupPage(UserContext me,String wsId,String category){
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.toPublishGroupPage(wsId, category);
	}
	
	/**
	 * 
	 * @Description: 创建/修改菜单模板页面
	 * @param me
	 * @param id 发布模板菜单id
	 * @param wsId 空间id
	 * @param category 发布模板菜单类型
	 * @return  字符串
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_CREATEPAGE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_CREATEPAGE")
	public String toPublishGroupCreatePage(UserContext me,String id,String wsId,String category){
		// The same page serves create and edit; id tells the two apart, and the rule for that is
		// in the delegate.
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.toPublishGroupCreatePage(id, wsId, category);
	}
	
	/**
	 * 
	 * @Description:获取当前用户下所有角色列表数据
	 * @param me
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_CREATEPAGE_ROLE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_CREATEPAGE_ROLE")
	public String getRoleJsonData(UserContext me){
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.getAllRoleJSON();
	}
	
	/**
	 * 
	 * @Description: 保存发布模板信息
	 * @param me
	 * @param id  发布模板id
	 * @param wsId 空间id
	 * @param groupCode 编号
	 * @param category 发布模板类型
	 * @param groupName 发布模板名称
	 * @param groupDesc 描述信息
	 * @param resourceIds 关联交付物id
	 * @param roleIds 关联角色id
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_CREATE_SAVE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_CREATE_SAVE")
	public String savePublishGroup(UserContext me,String id,String wsId,String groupCode,String category,String groupName,String groupDesc,String resourceIds,String roleIds){
		// All eight fields go through as strings in declaration order; reordering parameters here
		// without matching the delegate would silently swap values.
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.savePublishGroup(id, wsId, groupCode, category,groupName, groupDesc, resourceIds, roleIds);
	}
	/**
	 * 
	 * @Description:删除发布模板信息
	 * @param me
	 * @param id 发布模板id
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_DELETE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_DELETE")
	public String deletePublishGroup(UserContext me,String id){
		// Deletes by template id alone, with no space id, so the id is expected to be unique
		// across spaces.
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.deletePublishGroup(id);
	}
	/**
	 * 
	 * @Description:根据菜单条件查询数据
	 * @param me
	 * @param wsId 空间id
	 * @param name 菜单名称
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_SEARCH")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_SEARCH")
	public String searchPublishGroup(UserContext me,String wsId,String name){
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.searchGroup(wsId, name);
	}
	
	/**
	 * 
	 * @Description:创建通用模板页面
	 * @param me
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_CREATE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_CREATE")
	public String toPublishGroupCommonCreatePage(UserContext me,String wsId){
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.toPublishGroupCommonCreatePage(wsId);
	}
	
	
	/**
	 * 
	 * @Description:通用模板查询数据
	 * @param me
	 * @param category 模板类型id
	 * @param name 模板名称
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_CREATE_SEARCH")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_CREATE_SEARCH")
	public String searchGroupCommonGreateData(UserContext me,String wsId,String category,String name){
		// The mapped name and the delegate name differ; the call searches repository data by
		// space, category and name.
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.searchPalRepositoryData(wsId, category, name);
	}
	
	/**
	 * 
	 * @Description:进入通用模板页面
	 * @param me
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON")
	public String toPublishGroupCommonPage(UserContext me,String wsId){
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.toPublishGroupCommonPage(wsId);
	}
	
	/**
	 * 
	 * @Description:获取所有通用模板数据
	 * @param uc
	 * @param start
	 * @param pageLimit
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_SEARCH")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_SEARCH")
	public String searchPublishGroupCommonData(UserContext uc,String wsId, int start,int pageLimit){
		// start and pageLimit are bound as int, so a request has to supply numeric values for the
		// mapping to bind them.
		PublishManageWeb web = new PublishManageWeb(uc);
		return web.searchPublishGroupCommonData(wsId, start, pageLimit);
	}
	
	/**
	 * 
	 * @Description:拖拽时，更新数据
	 * @param uc 
	 * @param id 移动元素id
	 * @param sort 移动目标序号
	 * @param plversionId
	 * @param wsId 空间id
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_UPDATE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_UPDATE")
	public String updatePublishGroupCommonSort(UserContext uc,String id,int sort,String plversionId,String wsId){
		// sort is the target position after a drag; it goes through as given together with
		// plversionId and the space.
		PublishManageWeb web = new PublishManageWeb(uc);
		return web.updatePublishGroupCommonSort(id, sort, plversionId, wsId);
	}
	/**
	 * 
	 * @Description:删除选中的通用模板id
	 * @param uc
	 * @param ids 模板id
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_DELETE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_DELETE")
	public String deletePublishGroupCommon(UserContext uc,String ids){
		// ids may hold several template ids in one string; how they are separated is decided by
		// the delegate.
		PublishManageWeb web = new PublishManageWeb(uc);
		return web.deletePublishGroupCommon(ids);
	}
	
	/**
	 * 
	 * @Description: 保存选中数据
	 * @param me
	 * @param resourceIds  交付id紧密字符串
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_CREATE_SAVE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_COMMON_CREATE_SAVE")
	public String savePublishCommonCreate(UserContext me,String wsId,String resourceIds){
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.savePublishCommonCreate(wsId,resourceIds);
	}
	
	/**
	 * 
	 * @Description: 发布模板设置
	 * @param me
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_THEME")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_THEME")
	public String toPublishGroupThemePage(UserContext me,String wsId){
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.toPublishGroupThemePage(wsId);
	}
	
	
	/**
	 * 
	 * @Description: 上传文件，返回文件名称
	 * @param me
	 * @param name
	 * @param fileValue
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_THEME_TEP_IMAGE_GET")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_THEME_TEP_IMAGE_GET")
	public String getPublishGroupThemeTmpImage(UserContext me,String name,String fileValue){
		// Returns the file name of the temporary image stored from fileValue under the given name.
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.getPublishGroupThemeTmpImage(name, fileValue);
	}
	
	/**
	 * 
	 * @Description:上传文件，返回图片地址
	 * @param me
	 * @param type
	 * @param upLogoImg
	 * @param upBannerImg
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_THEME_IMAGE_SAVE")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_THEME_IMAGE_SAVE")
	public String savePublishGroupThemeImage(UserContext me,String type,String upLogoImg,String upBannerImg){
		// type chooses which of the logo or banner uploads is saved; the image address is
		// returned.
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.savePublishGroupThemeImage(type,upLogoImg,upBannerImg);
	}
	

	
	/**
	 * 
	 * @Description:获取选中节点的所有子节点， 一层一层且每层都有顺序，排列到集合中
	 * @param me
	 * @param plId 
	 * @param wsId
	 * @return
	 * @Mapping("COE_PUBLISH_PUBLISHGROUP_ALL_CHILD_QUERY")
	 */
	@Mapping("COE_PUBLISH_PUBLISHGROUP_ALL_CHILD_QUERY")
	public String queryAllChildByParentId(UserContext me,String plId,String wsId){
		// Children come back level by level, ordered within each level.
		PublishManageWeb publishWeb =new PublishManageWeb(me);
		return publishWeb.queryAllChildByParentId(plId, wsId);
	}
	
	/**
	 * 
	 * @Description:获取仓库 选中节点的所有子节点，按顺序  排列pid从上至下一条线。加空间过滤
	 * @param me
	 * @param plId  当前节点id
	 * @return
	 * @Mapping("COE_TEAMWORK_TEAMTREE_ALL_CHILD_QUERY")
	 */
	@Mapping("COE_TEAMWORK_TEAMTREE_ALL_CHILD_QUERY")
	public String queryTeamtreeAllChildByParentId(UserContext me,String plId,String wsId){
		// This is a TeamWorkManagerWeb despite the variable name; it walks the repository tree
		// filtered by space.
		TeamWorkManagerWeb publishWeb =new TeamWorkManagerWeb(me);
		return publishWeb.queryTeamtreeAllChildByParentId(plId, wsId);
	}
	
}
