/*
 * Maps CoE request commands to handler methods, most of which build a helper such as
 * NavigationWeb, UserWeb, CoEInitWeb or SystemController for the caller's UserContext and return
 * its string output unchanged. Login and home work as a pair: login checks identity in session
 * scope "C" and then applies the license and CoE access checks, and home moves a session from
 * another scope into "C" before drawing the page. The organization entry goes the other way,
 * setting the session scope to "A" and telling the cluster. Install commands start the suite
 * install on a background thread and drain the shared InitUtil queues, and they read or advance
 * the InitStep property.
 */
package com.evvalio.coe;

import com.evvalio.bpms.commons.cluster.loadbalancer.ClusterAPI;
import com.evvalio.bpms.commons.cluster.loadbalancer.listener.NodeListener;
import com.evvalio.bpms.commons.htmlframework.AlertWindow;
import com.evvalio.bpms.commons.login.BPMClientPortalController;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.portal.SystemController;
import com.evvalio.bpms.commons.security.basic.PermAPIManager;
import com.evvalio.bpms.commons.session.SessionImpl;
import com.evvalio.bpms.commons.session.cache.SessionCache;
import com.evvalio.bpms.commons.session.model.SessionModel;
import com.evvalio.bpms.org.web.CompanyWeb;
import com.evvalio.bpms.server.DispatcherRequest;
import com.evvalio.bpms.server.Quota;
import com.evvalio.bpms.server.RequestParams;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.bind.annotation.Controller;
import com.evvalio.bpms.server.bind.annotation.Mapping;
import com.evvalio.coe.install.CoeSuitInstall;
import com.evvalio.coe.install.util.InitUtil;
import com.evvalio.coe.install.web.CoEInitWeb;
import com.evvalio.coe.portal.web.CoEPortalSkins;
import com.evvalio.coe.portal.web.NavigationWeb;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.coe.team.user.web.UserWeb;
import com.evvalio.coe.util.Table2Excel;
import com.evvalio.exception.AWSForbiddenException;
import com.evvalio.exception.AWSQuotaException;
import com.evvalio.sdk.local.SDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds no fields, so handler calls share no state through the controller; any shared state lives
 * in InitUtil, CoePropertyUtil and the session cache.
 */
@Controller
public class CoECommonController {
	
	/**
	 * 统一登录至CoE
	 */
	@Mapping("COE_USER_LOGIN")
	public String loginCoE(String userid,String pwd,String clientIp,String lang,RequestParams request){
		
		// Runs before any credential check, so an inactive "_bpm.coe" app rejects every login with
		// a forbidden exception.
		if(!SDK.getAppAPI().isActive("_bpm.coe")){
			String msg = "该应用已暂停，登录被拒绝";
			throw new AWSForbiddenException(msg);
		}
		
		// Passes every request parameter except userid, pwd, sid, lang, deviceType and cmd
		// (matched without regard to case) to identity validation as extra parameters; for example
		// userid=a, pwd=b, theme=x yields {theme=x}.
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, String> webReq=request.asMap();
		for(String key:webReq.keySet()){
			if(!key.equalsIgnoreCase("userid") && !key.equalsIgnoreCase("pwd")){
				if(!key.equalsIgnoreCase("sid") && !key.equalsIgnoreCase("lang")){
					if(!key.equalsIgnoreCase("deviceType") && !key.equalsIgnoreCase("cmd")){
						params.put(key, webReq.get(key));
					}
				}
			}
		}
		// Validates in session scope "C" with device "pc"; a failure does not throw and comes back
		// as a not-ok response handled further down.
		ResponseObject ro = BPMClientPortalController.getInstance().validateIdentity("C", userid, pwd,lang,clientIp,"pc", false,params);
		
		//判定许可是否包含CoE
		if(!Quota.isCoE()){
			// The license check comes after identity validation, so a license without CoE throws
			// even when the credentials are correct.
			throw new AWSQuotaException("许可未授权该功能");
		}
		
		/**
		 * 验证用户是否有CoE访问权限
		 */
		UserWeb userWeb=new UserWeb();
		boolean tableExists=userWeb.isExistTable();//判定是否表存在
		// The "admin" account skips both the table check and the CoE access check, which lets it
		// log in before the user table exists and run initialization.
		if(!"admin".equals(userid)){
			if(!tableExists){
				// A non-admin login is refused while the user table is missing, and the refusal is
				// returned before any status mapping.
				ro=ResponseObject.newErrResponse("系统未初始化，请用admin账户登录初始化系统");
				return ro.toString();
			}else{
				if(!userWeb.validateIsAccessCOE(userid)){
					ro=ResponseObject.newErrResponse("未授权的登录请求，访问被拒绝");
					return ro.toString();
				}
			}
			
		}
		
		
		
		if(!ro.isOk()){
			int i=(Integer)ro.get("status");
			// Status 1 or 6 from validation replaces the message with a generic wrong user or
			// password text; other failure statuses keep their own message.
			if(i==1||i==6){//密码错误
				ro.msg("用户或密码错误");
			}
		}
		// A failed result is rebuilt as a fresh error response that carries only the message, so
		// the status and other fields of the validation response do not reach the client. For
		// example, status 6 becomes an error holding just the generic text.
		ResponseObject r= ResponseObject.newOkResponse();
		if(!ro.isOk()){
			r.err(ro.getMsg());
			ro=r;
		}
		return ro.toString();
	}
	
	@Mapping("COE_USER_HOME")
	public String homeCoE(String sid,String bip,RequestParams request){
		CoEPortalSkins skins = new CoEPortalSkins();
		try {
			// Reads the scope of the session that made the request; any scope other than "C" leads
			// to a new "C" session for the same user, IP, language and device type.
			String sessionScope=DispatcherRequest.getUserContext().getSessionScope();
			/**
			 * 根据域切换session
			 */
			if(!"C".equals(sessionScope)){
				UserContext me = UserContext.fromSessionId(sid,bip);
				SessionModel session=new SessionImpl().registerSession("C", me.getUID(), me.getClientIP(), me.getLanguage(), me.getDeviceType(), false, null);
				// Swaps in the new session id so that the home page below is rendered for the "C"
				// session and not for the old one.
				sid=session.getSessionId();
			}
		
			return skins.getHomePage(UserContext.fromSessionId(sid,bip));
		} catch (Exception e) {
			// Any failure while switching the session or building the page becomes an error page
			// that shows the exception message.
			return AlertWindow.getErrorMessagePage("发生错误", e.getMessage());
		}
		
	}
	
	/**
	 * 获取创建团队页面
	 * @return
	 */
	@Mapping("COE_CREATE_TEAM")
	public String toCreateTeamPage(UserContext me){
		NavigationWeb web = new NavigationWeb(me);
		return web.toCreateTeamPage();
	}
	/**
	 * 获取左侧树数据
	 * @return
	 */
	@Mapping("COE_CREATE_TEAM_TREE_DATA")
	public String getCreateTeamTreeData(UserContext me, String wsId){
		NavigationWeb web = new NavigationWeb(me);
		return web.getCreateTeamTreeData(wsId);
	}
	/**
	 * 创建协作团队并保存数据
	 * @param me
	 * @param fileValue
	 * @param teamName
	 * @param teamDesc
	 * @param teamType
	 * @param teamMember
	 * @param fileIds
	 * @param wsId
	 * @return
	 */
	@Mapping("COE_CREATE_TEAM_SAVE")
	public String saveTeam(UserContext me,String fileValue,String teamName,String teamDesc,String teamType,
			String teamMember,String fileIds, String wsId, String network){
		NavigationWeb web = new NavigationWeb(me);
		return web.saveTeam(fileValue, teamName, teamDesc, teamType, teamMember, fileIds, wsId, network);
	}
	
	@Mapping("COE_USER_LOGOUT")
	public String logoutClient(UserContext me) {
		return new CoEPortalSkins().getLogoutPage(me);
	}
	
	@Mapping("COE_TEAM_USER_OPENUI")
	public String CoETeamUserOpenUI( UserContext me) {
		UserWeb web=new UserWeb(me);
		return web.getUserManagerHTML();
	}
	@Mapping("COE_AVERAGE_USER_ORG")
	public String CoEAverageUserOrg( UserContext me) {
		
		// Users without this model permission are refused before the session scope is changed.
		String permissionModleId="obj_2daac0a24d7d47cd933e580aa142c8bd";
		if(!PermAPIManager.getInstance().havingModelPermission(me.getUID(), permissionModleId)){
			throw new AWSForbiddenException("访问组织服务的权限不足，访问被拒绝");
		}
		//设置session 域，用于切换访问组织的权限
		SessionModel session = SessionCache.getModel(me.getSessionId());
		// A missing session in the cache skips the local scope change, but the cluster message
		// below is still sent.
		if(session!=null) {
			session.setSessionScope("A");
		}
		
		// 设置集群节点使用session
		ClusterAPI.sendClusterOp(new String[]{"type",NodeListener.TYPE_SID_SCOPE,"sid", me.getSessionId()});
		CompanyWeb web = new CompanyWeb(me);
		return web.getOrganizationPortal(me);
	}
	
	@Mapping("COE_TEAM_USER_GRID_SAVE")
	public String CoETeamUserGridSave( UserContext me,String id,String userName,String isAdmin) {
		UserWeb web=new UserWeb(me);
		// Appending an empty string turns whatever saveGridDate returns into the string response.
		return web.saveGridDate(id, userName, isAdmin)+"";
	}
	@Mapping("COE_TEAM_USER_IS_REPEAT")
	public String CoETeamUserIsRepeat( UserContext me,String userName,String id) {
		UserWeb web=new UserWeb(me);
		return web.isRepeat(userName,id);
	}
	@Mapping("COE_TEAM_USER_GRID_REMOVE")
	public String CoETeamUserGridRemove( UserContext me,String ids) {
		UserWeb web=new UserWeb(me);
		return web.removeUserGridDate(ids);
	}
	
	@Mapping("COE_TEAM_USER_CHECK_REPEAT")
	public String CoETeamUserCheckRepeat( UserContext me,String userNameJson,String ismanager,String repeatOp) {
		UserWeb web=new UserWeb(me);
		return web.userCheckRepeat(userNameJson, ismanager,repeatOp);
	}
	
	@Mapping("COE_TEAM_USER__GRID_GETJSON")
	public String CoETeamUserGridGetJson( UserContext me,String page,String rows) {
		// Missing paging values default to "0" as strings before they are passed to the user grid
		// query.
		if(page==null){
			page="0";
		}
		if(rows==null){
			rows="0";
		}
		
		UserWeb web=new UserWeb(me);
		return web.getCoeUserMainByAjax(page, rows);
	}
	@Mapping("COE_LANGUAGE_USER__GRID_GETPERSONJSON")
	public String CoELanguageUserGridGetPersonJson( UserContext me,String opentype,String parentid,String parame) {
		// Each missing argument gets a default, an empty opentype and "0" for parentid and parame,
		// so getPersons receives no nulls.
		if(opentype==null){
			opentype="";
		}
		if(parentid==null){
			parentid="0";
		}
		if(parame==null){
			parame="0";
		}
		UserWeb web=new UserWeb(me);
		return web.getPersons(opentype, parentid, parame);
	}
	
	/**
	 * 拿到用户管理的HTML代码
	 * @param me
	 * @param id
	 * @param flag
	 * @return
	 */
	@Mapping("COE_TEAM_USER__GRID_SHOW")
	public String CoETeamUserGridShow( UserContext me,String id,String flag) {
		// A missing id defaults to "0"; flag is passed through as given, even when null.
		if(id==null){
			id="0";
		}
		UserWeb web=new UserWeb(me);
		return web.showHTML(id,flag);
	}
	/**
	 * 获取规则列表（尚未实现）
	 */
	@Mapping("COE_TEAM_BPA_DESIGN_STEP_RULE_ALLRULES")
	public String CoETeamBPADesignStepRuleAllRules( UserContext me,String workFlowId,String workFlowStepId,String typeId) {
		return "未实现,请修改";
	}
	
	@Mapping("COE_INSTALL_STEP1")
	public String CoEInstallSystemInitStep1( UserContext me,RequestParams params) {
		CoEInitWeb initWeb = new CoEInitWeb(me);
		// Reads initStep as an int, using 0 when the parameter is absent.
		int step=params.getInt("initStep", 0);
		
		return initWeb.getStep1Html(step);
	}
	
	@Mapping("COE_INSTALL_STEP2")
	public String CoEInstallSystemInitStep2( UserContext me) {
		CoEInitWeb initWeb = new CoEInitWeb(me);
		
		return initWeb.getStep2Html();
	}
	
	@Mapping("COE_INSTALL_SYSTEM_INIT_STEP1_START")
	public String CoEInstallSystemInitStep1Start( UserContext me) {
		CoeSuitInstall c = new CoeSuitInstall();
		c.sid = me.getUID();
		// Runs the suite install on a new thread and returns at once, so the response only
		// confirms the start and does not wait for the install to finish.
		new Thread(c).start();

		return ResponseObject.newOkResponse("cmd:step1_start").toString();
	}
	
	@Mapping("COE_INSTALL_SYSTEM_INIT_GETINFO_STEP1")
	public String CoEInstallSystemInitGetInfoStep1( UserContext me){
		
		StringBuffer sb = new StringBuffer();
		try {
			// Takes the queue size once and removes exactly that many entries, joining them in
			// order. With three queued lines, the three come back joined and the queue is left
			// empty; lines added during the loop wait for the next poll.
			ConcurrentLinkedQueue<String> linkedList = InitUtil.link1;
			if (linkedList != null) {
				int size = linkedList.size();
				for (int i = 0; i < size; i++) {
					sb.append(linkedList.remove());
				}
			}
		} catch (Exception e) {

		}
		return sb.toString();
		
	}

	@Mapping("COE_INSTALL_SYSTEM_INIT_GETINFO_STEP3")
	public String CoEInstallSystemInitGetInfoStep3( UserContext me){
		
		StringBuffer sb = new StringBuffer();
		try {
			// Drains InitUtil.link3 the same way as the step-one poll; any exception is swallowed
			// and the text gathered so far is returned.
			ConcurrentLinkedQueue<String> linkedList = InitUtil.link3;
			if (linkedList != null) {
				int size = linkedList.size();
				for (int i = 0; i < size; i++) {
					sb.append(linkedList.remove());
				}
			}
		} catch (Exception e) {

		}
		return sb.toString();
		
	}
	
	/**
	 * 导入CoEBI数据到产品库
	 * @param me
	 * @return
	 */
	@Mapping("COE_INSTALL_SYSTEM_INIT_GETCOEBI")
	public String CoEInstallSystemInitgetCoEBI( UserContext me){
		// Runs the BI install first and then returns the structure table text, so the table
		// reflects the data just installed.
		InitUtil.installCCBI();
		CoEInitWeb c = new CoEInitWeb(me);
		return c.getCoE_structure_table();
		
	}
	
	
	/**
	 * 填充报表数据
	 * @param me
	 * @return
	 */
	@Mapping("COE_INSTALL_SYSTEM_INIT_GETBIDATA")
	public String CoEInstallSystemInitgetBIData( UserContext me){
		CoEInitWeb c = new CoEInitWeb(me);
		// Builds the profile JSON from the database connection named by the CoeDBConnection
		// property.
		return c.getSys_cc_profileJson(CoePropertyUtil.getPropertyValue("CoeDBConnection"));
		
	}
	
	@Mapping("COE_INSTALL_SYSTEM_INIT_BIDATAUPDATE")
	public String CoEInstallSystemInitBIDataUpdate( UserContext me,String uuid,String name,String logenable, String profile){
		CoEInitWeb c = new CoEInitWeb(me);
		return c.updateBIData(uuid, name, logenable, profile);
	}
	
	@Mapping("COE_INSTALL_SYSTEM_INIT_STEP2_END")
	public String CoEInstallSystemInitStep2End( UserContext me) {
		// Moves InitStep from "1" to "2" only; any other value is left unchanged, and the response
		// is always empty.
		if(CoePropertyUtil.getPropertyValue("InitStep").equals("1")){
			CoePropertyUtil.createProperty("InitStep", "2");
		}
		return "";
	}
	
	
	/**
	 * 跳转到系统初始化界面
	 * @param me
	 * @return
	 */
	@Mapping("COE_INSTALL_TO_INITSYSTEM")
	public String CoEInstallToInitSystem( UserContext me) {
		NavigationWeb web = new NavigationWeb(me);
		// Only the "admin" user gets the init page for the current InitStep; every other user gets
		// an alert page.
		if(me.getUID().equals("admin")){
			return web.getInitHtml(CoePropertyUtil.getPropertyValue("InitStep"));			
		}else{
			return web.getInitAlertHtml("<I18N#对不起，您不是管理员！>");
		}
	}
	
	/**
	 * 安装同步报表信息定时作业用
	 * @param me
	 * @return
	 */
	@Mapping("COE_CHECK_EXCUTEJOB")
	public String CoECheckExcuteJob( UserContext me) {
		
		// Returns the raw excuteJob property value for the client to check.
		return CoePropertyUtil.getPropertyValue("excuteJob");	
	}
	
	/**
	 * 检查平台版本
	 * @param me
	 * @param isPreviewPatch
	 * @return
	 */
	@Mapping("COE_ADMIN_CHECK_PLATFORM_VERSION")
	public String checkPlatformVersion( UserContext me, Boolean isPreviewPatch) {
		// Each upgrade command in this group hands its arguments unchanged to a new
		// SystemController.
		return new SystemController().checkPlatformVersion(me, isPreviewPatch);
	}
	
	/**
	 * 下载版本升级包
	 * @param me
	 * @param versionid
	 * @param filesize
	 * @param url
	 * @param md5digest
	 * @param isdegrade
	 * @return
	 */
	@Mapping("COE_ADMIN_DOWNLOAD_PLATFORM_VERSION")
	public String downloadPlatformVersion( UserContext me,String versionid,String filesize,String url,String md5digest,String isdegrade,String releasetype) {
		return new SystemController().downloadPlatformVersion(me, versionid, filesize, url, md5digest, isdegrade, releasetype);
	}
	
	/**
	 * 取消下载版本升级包
	 * @param me
	 * @param versionid
	 * @return
	 */
	@Mapping("COE_ADMIN_CANCEL_DOWNLOAD_PLATFORM_VERSION")
	public String cancelDownloadPlatformVersion( UserContext me,String versionid) {
		return new SystemController().cancelDownloadPlatformVersion(me, versionid);
	}
	
	/**
	 * 变更升级包状态
	 * @param me
	 * @param op
	 * @param plandate
	 * @param state
	 * @return
	 */
	@Mapping("COE_ADMIN_CHANGE_UPGRADE_STATE")
	public String installUpgradeState( UserContext me,String op,String plandate,String state,String versionid) {
		return new SystemController().installUpgradeState(me, op, plandate, state, versionid);
	}
	
	/**
	 * 表格导出EXCEL
	 * @param me
	 * @param titles
	 * @param content
	 * @return
	 */
	@Mapping("COE_TABLE_EXPORT_EXCEL")
	public String exportExcel( UserContext me,String titles,String content,String appId) {
		// Hands the titles, content and appId strings to Table2Excel unchanged and returns its
		// result.
		return Table2Excel.exportExcel(me, titles, content, appId);
	}
	
	@Mapping("COE_TEAM_USER_SEARCH")
	public String searchUser( UserContext me,String name) {
		UserWeb web = new UserWeb(me);
		// Searches users by the given name through a UserWeb bound to the caller.
		return web.searchUser(name);
	}
}
