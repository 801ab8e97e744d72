/*
 * Manages the CoE expert-group members: it renders the member page and edit form from templates,
 * builds lazily loaded organization-tree JSON for picking accounts, and adds, updates, checks and
 * deletes member records through the CoE user DAO. Page and batch-add methods read the current
 * member list through getCoeUserMainRecodes and compare its size with the CoE user quota. The tree
 * works in rounds: getPersons returns the root node, and each node's requestType and param1 come
 * back into getOrgJson when that node is expanded, which picks the company, department or user
 * JSON builder. Methods that read _uc need the UserContext constructor.
 */
package com.evvalio.coe.team.user.web;

import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.security.mgtgrade.util.GradeSecurityUtil;
import com.evvalio.bpms.commons.session.cache.SessionCache;
import com.evvalio.bpms.commons.session.model.SessionModel;
import com.evvalio.bpms.org.cache.CompanyCache;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.cache.UserMapCache;
import com.evvalio.bpms.org.model.CompanyModel;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.TeamMemberModel;
import com.evvalio.bpms.org.model.UserMapModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.org.util.SecurityUtil;
import com.evvalio.bpms.server.Quota;
import com.evvalio.bpms.server.SSOUtil;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelAutoBean;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.ui.ContentPane;
import com.evvalio.coe.team.user.dao.CoeUserDaoFactory;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 专家组成员相关操作
 * 
 */
public class UserWeb extends ActionWeb {
	
	/**
	 * Context kept for session id and UID lookups; it stays null when the no-argument constructor
	 * is used, so removeUserGridDate, getCoeUserMainByAjax and getCoeUserMainItemHtml need the
	 * other constructor.
	 */
	private UserContext _uc;
	public UserWeb(UserContext uc)
	{
		super(uc);
		this._uc = uc;
	}
	
	public UserWeb() {
	}


	/**
	 * Fills the main page template with session id and language, and hides the create button once
	 * the member count reaches the quota.
	 */
	public String getUserManagerHTML() {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", super.getContext().getSessionId());
		StringBuffer msg = new StringBuffer("[操作:查看]");
		msg.append("[状态:").append("成功]");
		macroLibraries.put("lang", super.getContext().getLanguage());
		int maxUser = Quota.getMaxCoEPALUser();
		List<CoeUserModel> records = this.getCoeUserMainRecodes(0, 0);
		// The button is hidden when the count equals the quota, not only when it exceeds it; for
		// example a quota of 10 with 10 members gives "display: none;".
		if(maxUser <= records.size())
		{
			macroLibraries.put("showCreate", "display: none;");
		}
		else
		{
			macroLibraries.put("showCreate", "");
		}
		return HtmlPageTemplate.merge("_bpm.coe", "team.user.main.htm", macroLibraries);
	}
	/**
	 * 获取专家组用户列表
	 */
	@Deprecated
	public String getUserManagerJson(String page, String row) {
		JSONObject json = new JSONObject();

		JSONArray jsonarray = new JSONArray();
		// The DAO returns a map keyed by Integer positions 0..size-1, so the loop below reads the
		// entries by index rather than iterating.
		Map record = CoeUserDaoFactory.createUser().getInstance("ID");
		int size = 0;
		if (record != null) {
			size = record.size();

			for (int i = 0; i < size; i++) {

				CoeUserModel userModel = (CoeUserModel) record.get(new Integer(
						i));

				// _user_id can hold several accounts separated by spaces; each one is checked on
				// its own.
				String[] userNames = userModel._user_id.split(" ");
				StringBuffer username = new StringBuffer();

				for (int j = 0; j < userNames.length; j++) {
					String waring = "";
					UserModel uModel = UserCache.getModel(SDK.getORGAPI()
							.getUserId(userNames[j]));
					// An account with no cached user, or one that is closed, is shown with a
					// warning icon and highlighted span instead of plain text.
					if (uModel != null && !uModel.isClosed()) {
						username.append(userNames[j]).append("&nbsp;&nbsp;");
					} else {
						waring = "<img border='0' src='../aws_img/nondynamic.gif' title='"
								+ I18nRes
										.findValue("_bpm.coe", "该用户已经被注销或者删除") + "'/>";
						waring += "<span style=\"background-color:#FFFF66;text-align:'left'\" title='"
								+ I18nRes
										.findValue("_bpm.coe", "该用户已经被注销或者删除")
								+ "'>" + userNames[j] + "</span>";
						username.append(waring).append("&nbsp;&nbsp;");
					}
				}

				Map map = new HashMap();
				map.put("userid", userModel._id);
				map.put("username", username.toString());
				map.put("isadmin", userModel.isAdmin);

				jsonarray.add(map);
			}
		}

		// total falls back to 0 when the DAO returned no map.
		json.put("total", new Integer(record == null ? 0 : size));
		json.put("rows", jsonarray);
		return json.toString();
	}

	/**
	 * 树获取并显示所有人员
	 * 
	 * @param type
	 */
	public String getPersons(String type, String parame1, String parame2) {
		String js = "";
		// An empty type asks for the top of the tree, a single closed "OrgRoot" node; any other
		// type is an expanded node and is passed on to getOrgJson.
		if (type.equals("")) {
			js = "[{\"id\":\"AWS_NODE_RT_ID_Org\",\"text\":\"组织机构\",\"state\":\"closed\",\"attributes\":{\"requestType\":\"OrgRoot\",\"param1\":\"0\",\"param2\":\"\",\"param3\":\"\",\"leaf\":\"false\" }}]";
		} else {
			String parentid = parame1;
			String param2 = parame2;
			String test = this.getOrgJson(type, parentid, param2);
			js = test;
		}
		return js;
	}

	/**
	 * 显示增加用户
	 */
	public String showHTML(String id, String flag) {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		// Only id "0" together with flag "1" opens a blank form for a new member; any other pair
		// loads the existing record, so the id must exist in that case.
		if (id.equals("0") && flag.equals("1")) {

			macroLibraries.put("id", id);
			macroLibraries.put("usernames", "");
			macroLibraries.put("isadmin", "0");

		} else {
			CoeUserModel model = (CoeUserModel) CoeUserDaoFactory.createUser()
					.getInstanceById(id);

			macroLibraries.put("id", model._id + "");
			macroLibraries.put("usernames", model._user_id);
			macroLibraries.put("isadmin", model.isAdmin + "");
		}
		macroLibraries.put("iscreate", "");
		macroLibraries.put("isprocessplanning", "");
		macroLibraries.put("sid", super.getSIDFlag());
		return HtmlPageTemplate.merge("_bpm.coe", "team.user.create.htm",
				macroLibraries);
	}

	/**
	 * 获取节点json串
	 */
	public String getOrgJson(String requestType, String param1, String param2) {
		// Builds a JSON array of child nodes for the expanded node; node ids use the prefixes OC
		// for companies, OD for departments and OU for users, and each node's attributes tell the
		// tree what to request next.
		StringBuffer jsonStr = new StringBuffer("[");
		if (requestType.equals("OrgRoot")) {
			Map hCompanyList = new HashMap();
			List<CompanyModel> companyList = CompanyCache.getList();
			int size = companyList.size();
			for (int i = 0; i < size; i++) {
				CompanyModel companyModel = (CompanyModel) companyList.get(i);
				// 如果公司列表中有用户的管辖范围中的公司，则加入到公司列表中
				if (SecurityUtil.hasCompanySec(getContext(),
						companyModel.getId())) {
					hCompanyList.put(new Integer(hCompanyList.size()),
							companyModel);
				}
			}

			size = hCompanyList.size();

			for (int i = 0; hCompanyList != null && i < size; i++) {
				CompanyModel companyModel = (CompanyModel) hCompanyList
						.get(new Integer(i));
				jsonStr.append(this.getCompanyJson(companyModel)).append(",");
			}

		} else if (requestType.equals("Company")) {
			String companyId = param1;
			// The text "isSetSecurity" in param2 makes every department label render grayed out
			// (see getDepartmentJson).
			boolean isSetSecurity = param2.equals("isSetSecurity") ? true
					: false;
			List departmentList = DepartmentCache.getListOfCompany(companyId);
			if (departmentList != null) {
				int size = departmentList.size();
				for (int i = 0; i < size; i++) {
					DepartmentModel model = (DepartmentModel) departmentList
							.get(new Integer(i));
					// Only top-level departments, whose parent id is "0", are listed under a
					// company; deeper levels appear when a department node is expanded.
					if (model != null && model.getParentDepartmentId().equals("0")) {
						if(GradeSecurityUtil.checkSeeForDepartment(this
								.getContext().getUID(), model.getId()))
						jsonStr.append(
								this.getDepartmentJson(model, SecurityUtil
										.isDeptMaster(this.getContext(), model
												.getId()), isSetSecurity))
								.append(",");
					}
				}
			}

		} else if (requestType.equals("Department")) {
			String rootDepartmentId = param1;
			boolean isSetSecurity = param2.equals("isSetSecurity") ? true
					: false;
			DepartmentModel rootModel = DepartmentCache
					.getModel(rootDepartmentId);

			List subDepartmentList = DepartmentCache
					.getSubDepartments(rootDepartmentId);
			if (subDepartmentList != null) {
				int size = subDepartmentList.size();
				for (int i = 0; i < size; i++) {
					DepartmentModel model = (DepartmentModel) subDepartmentList
							.get(new Integer(i));
					
					// Sub-departments the user is not allowed to see are left out; visible ones
					// are labelled by whether the user is master of that department.
					if(GradeSecurityUtil.checkSeeForDepartment(this
							.getContext().getUID(), model.getId()))
					jsonStr.append(
							this.getDepartmentJson(model, SecurityUtil
									.isDeptMaster(this.getContext(), model
											.getId()), isSetSecurity))
							.append(",");
				}
			}

			boolean isMaster = SecurityUtil.isDeptMaster(this.getContext(),
					rootModel.getId());

			// Users appear under a department only when the current user is its master and param2
			// is empty, so in isSetSecurity mode the tree shows departments only.
			if (isMaster && param2.equals("")) {

				Iterator<UserModel> userHash = UserCache
						.getUserListOfDepartment(rootDepartmentId);
				Map<String, String> tmp = new HashMap<String, String>();
				if (userHash != null) {
					while (userHash.hasNext()) {
						UserModel userModel = (UserModel) userHash.next();
						// The UID is recorded before the closed check, so a closed primary member
						// also keeps the same person from being listed again through a user
						// mapping below.
						tmp.put(userModel.getUID(), "");
						if (userModel.isClosed())
							continue;
						jsonStr
								.append(this.getUserJson(userModel, isMaster))
								.append(",");
					}

				}

				List userMapHash = UserMapCache
						.getMapListOfDepartment(rootDepartmentId);
				if (userMapHash != null) {
					int size = userMapHash.size();
					for (int i = 0; i < size; i++) {
						UserMapModel userMapModel = (UserMapModel) userMapHash
								.get(new Integer(i));
						UserModel userModel = UserCache.getModel(userMapModel
								.getUID());
						// Mapped (secondary) members are added only when active and not already
						// listed as primary members of this department.
						if (!userModel.isClosed()
								&& !tmp.containsKey(userModel.getUID()))
							jsonStr.append(
									this.getUserMapJson(userModel, userMapModel))
									.append(",");
					}

				}

			}

		}

		// Each node is written with a trailing comma; when at least one node was written the final
		// comma is trimmed, and with none the buffer is just "[" and becomes "[]".
		if (jsonStr.toString().lastIndexOf(",") > -1)
			jsonStr.setLength(jsonStr.length() - 1);

		jsonStr.append("]");
		return jsonStr.toString();
	}

	/**
	 * Builds a leaf user node for a mapped member; the label and param3 both carry the user's
	 * alias names.
	 */
	private String getUserMapJson(UserModel model, UserMapModel userMapMpdel) {
		StringBuffer jsonStr = new StringBuffer("{");
		jsonStr.append("\"id\":\"" + "AWS_NODE_OU_ID_" + model.getUniqueId()
				+ "\",");
		jsonStr.append(
				"\"text\":\"" + SDK.getORGAPI().getUserAliasNames(model.getUID())
						+ "\",").append(
				"\"attributes\":{\"requestType\":\"User\",\"param1\":\""
						+ model.getUniqueId() + "\",\"param2\":\"\"," + "\"param3\":\"" + SDK.getORGAPI().getUserAliasNames(model.getUID())
						+ "\",\"leaf\":\"true" + "\"}");
		jsonStr.append("}");
		return jsonStr.toString();
	}

	/**
	 * Passes a null team member, so nodes from this overload always get the OU prefix.
	 */
	private String getUserJson(UserModel model, boolean isMaster) {
		TeamMemberModel teamMemberModel = null;
		return getUserJson(model, teamMemberModel, isMaster);
	}

	private String getUserJson(UserModel model,
			TeamMemberModel teamMemberModel, boolean isMaster) {
		String qtip = "<br/>可直接拖动该用户到其他部门";
		qtip = "";
		String id = "AWS_NODE_OU_ID_" + model.getUniqueId();
		// A team member model switches the node id prefix from OU to TU; the rest of the node is
		// the same.
		if (teamMemberModel != null)
			id = "AWS_NODE_TU_ID_" + model.getUniqueId();

		StringBuffer jsonStr = new StringBuffer("{");
		jsonStr.append("\"id\":\"" + id + "\",");
		jsonStr
				.append(
						"\"text\":\"" + SDK.getORGAPI().getUserAliasNames(model.getUID())
								+ "\",").append(
						"\"attributes\":{\"requestType\":\"User\",\"param1\":\""
								+ model.getUniqueId() + "\",\"param2\":\"\","
								+ "\"param3\":\"" + SDK.getORGAPI().getUserAliasNames(model.getUID())
								+ "\",\"leaf\":\"true" + "\"}");

		jsonStr.append("}");
		return jsonStr.toString();
	}

	private String getCompanyJson(CompanyModel companyModel) {
		String text = "";
		// A super master or a manager of the company sees the plain name; anyone else gets a gray
		// label with a no-access tooltip, though the node still expands.
		boolean isMaster = GradeSecurityUtil.isSuperMaster(this.getContext()
				.getUID())
				|| SecurityUtil.isCompanyManager(this.getContext(),
						companyModel.getId());
		if (isMaster) {
			text = companyModel.getName();
		} else {
			text = "<font color='gray' title='当前账户无权访问'>"
					+ companyModel.getName() + "</font>";
		}
		StringBuffer jsonStr = new StringBuffer("{");
		jsonStr.append("\"id\":\"");
		jsonStr.append("AWS_NODE_OC_ID_" + companyModel.getId());
		jsonStr.append("\",\"text\":\"");
		jsonStr.append(text);
		jsonStr.append("\",\"state\":\"closed\",");
		jsonStr
				.append(
						"\"attributes\":{\"requestType\":\"Company\",\"param1\":\"")
				.append(companyModel.getId()).append(
						"\",\"param2\":\"\",\"param3\":\"\",\"leaf\":\"false")
				.append("\"}");
		jsonStr.append("}");
		return jsonStr.toString();
	}

	private String getDepartmentJson(DepartmentModel model, boolean isMaster,
			boolean isSetSecurity) {
		String qtip = "";
		String text = "";
		// The plain name is used only for a department master outside isSetSecurity mode; every
		// other case gets the gray no-access label.
		if (isMaster && !isSetSecurity) {
			text = model.getName();
		} else {
			qtip = "";
			text = "<font color='gray' title='当前账户无权访问'>" + model.getName()
					+ "</font>";
		}

		StringBuffer jsonStr = new StringBuffer("{");
		jsonStr.append("\"id\":\"AWS_NODE_OD_ID_" + model.getId() + "\", ");
		jsonStr.append("\"text\":\"");
		jsonStr.append(text);
		jsonStr.append("\",\"state\":\"closed\",");
		jsonStr.append(
				"\"attributes\":{\"requestType\":\"Department\",\"param1\":\"")
				.append(model.getId()).append(
						"\",\"param2\":\"\",\"param3\":\"\",\"leaf\":\"false")
				.append("\"}");
		jsonStr.append("}");
		return jsonStr.toString();
	}

	public String ten_two(int ten, int grantcount) {
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb0 = new StringBuffer();
		ArrayList array_int = new ArrayList();
		String out_two = "";
		if (ten != 0) {
			// Example ten=5, grantcount=3: the loop adds "@1" then "@0" and stops at ten=1; the
			// field is "0@0@1", and joining in reverse gives "0@0@1@0@1".
			while (ten != 1) {

				Integer s = new Integer(ten % 2);
				ten = ten / 2;
				array_int.add("@" + s);
			}
			for (int z = 0; z < grantcount; z++) {

				if (z != grantcount - 1) {
					sb1.append("0@");
				} else {
					sb1.append("1");
				}
			}
			array_int.add(sb1.toString());
		} else {
			// For ten=0 the result is only the zero field, e.g. "0@0@0" for grantcount 3.
			for (int m = 0; m < grantcount; m++) {

				if (m != grantcount - 1) {
					sb0.append("0@");
				} else {
					sb0.append("0");
				}
			}
			array_int.add(sb0.toString());
		}

		int size = array_int.size();
		for (int i = size - 1; i > -1; i--) {
			String s1 = array_int.get(i).toString();
			out_two = out_two + s1;

		}
		return out_two;

	}

	/**
	 * 保存增加用户
	 */
	public String saveGridDate(String data) {
		// Rows are separated by "_" and fields by ","; field 0 is the record id, field 1 the
		// account text, and field 3 the admin flag, which must parse as an integer.
		String[] arr = data.split("_");
		boolean flag = true;
		for (int i = 0; i < arr.length; i++) {
			String[] datas = arr[i].split(",");

			String username = datas[1];
			String ismanager = datas[3];
			CoeUserModel model = new CoeUserModel();
			String userAccount = "";
			if(username==null){
				username = "";
			}else{
				// Text such as "zhang<Zhang San>" keeps only the account before "<", here "zhang".
				if (username.indexOf("<") > 0) {
					userAccount = username.substring(0, username.indexOf("<"));
				}else{
					userAccount = username;
				}
			}
			
			model._id = datas[0];
			model._user_id = username==null?"":(username.indexOf("<") > -1 ? username.substring(0, username.indexOf("<")) : username);
			;
			model.isAdmin = Integer.parseInt(ismanager);
			model.setUserAccount(userAccount);
			try {

				// An id of "0" or empty creates a new record; any other id updates the existing
				// one.
				if ("0".equals(model._id) || "".equals(model._id)) {
					int r = CoeUserDaoFactory.createUser().create(model);
					StringBuffer msg = new StringBuffer("[操作:新添用户]");
					msg.append("[用户:").append(model._user_id).append("]");
					msg.append("[高级管理:").append(model.isAdmin==1?"拥有权限":"不拥有权限").append("]");
					msg.append("[状态:").append(r > 0 ? "成功]" : "失败]");
					// flag turns false at the first row that fails and stays false, so the result
					// is "true" only when every row succeeded.
					if (flag)
						flag = (r > 0);
				} else {
					int r = CoeUserDaoFactory.createUser().update(model);
					StringBuffer msg = new StringBuffer("[操作:修改用户]");
					msg.append("[用户:").append(model._user_id).append("]");
					msg.append("[高级管理:").append(model.isAdmin==1?"拥有权限":"不拥有权限").append("]");
					msg.append("[状态:").append(r > 0 ? "成功]" : "失败]");
					if (flag)
						flag = (r > 0);
				}

			} catch (SQLException e) {
				e.printStackTrace();
				flag = false;
			}

		}

		return flag + "";
	}

	/**
	 * 删除用户
	 */
	public String removeUserGridDate(String ids) {
		int r = 0;
		// The account name is read before the delete, since it is needed afterwards for ending
		// sessions and releasing locks.
		String userName = CoeUserDaoFactory.createUser().findUserNameById(ids);
		try {
			r = CoeUserDaoFactory.createUser().delete(ids);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer msg = new StringBuffer("[操作:删除用户]");
		msg.append("[用户:").append(userName).append("]");
		msg.append("[状态:").append(r > 0 ? "成功]" : "失败]");
		String flag = "fail";
		// Only a successful delete ends sessions, reports the new member count and releases that
		// user's locks.
		if (r > 0) {
			// 删除选择人，判断是否是当前登录人，如果是，退出系统
			if (_uc.getUserModel().getUID().equals(userName)) {
				SSOUtil ssoUtil = new SSOUtil();
				ssoUtil.destroySession(_uc.getSessionId());
			}

			// Every cached session belonging to the deleted account is destroyed, which also
			// covers the current one when the user removed themselves.
			Iterator<SessionModel> sessions = SessionCache.getCache()
					.iterator();
			while (sessions.hasNext()) {
				SessionModel sessionModel = sessions.next();
				if (sessionModel.getUid().equals(userName)) {
					SSOUtil ssoUtil = new SSOUtil();
					ssoUtil.destroySession(sessionModel.getSessionId());
				}
			}
			// The result is "ok|" followed by the remaining member count, e.g. "ok|7"; any failure
			// gives "fail".
			flag = "ok|" + CoeWorkSpaceDaoFactory.createCoeWorkSpace().getCoeUserCount();
			PALRepository dao = new PALRepository();
			dao.updateLockUserByLockUser(userName);

		}
		return flag;
	}

	/**
	 * 获取用户列表，包括 用户id 用户账户 用户名称 管理员标识 头像 用户信息
	 */
	public String getCoeUserMainByAjax(String page, String row) {
		// Loads all member records with (0, 0) and adds each one's portal photo and parsed
		// user-info JSON.
		List<CoeUserModel> records = this.getCoeUserMainRecodes(0, 0);
		JSONArray users = new JSONArray();
		if (records != null) {
			for (CoeUserModel user : records) {
				JSONObject object = new JSONObject();
				object.put("id", user.getId());
				object.put("userId", user.getUserId());
				object.put("userName", user.getUserName());
				object.put("isAdmin", user.getIsAdmin());
				object.put("imgUrl", SDK.getPortalAPI().getUserPhoto(_uc,
						user.getUserId()));
				object.put("userInfo", JSONObject.parseObject(SDK
						.getPortalAPI().getUserInfo(_uc, user.getUserId())));
				users.add(object);
			}
		}

		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("users", users);
		return ro.toString();
	}

	/**
	 * Builds one member card; the shown name is the user name, with "" when it is null.
	 */
	private String getCoeUserMainItemHtml(CoeUserModel model) {
		String title = I18nRes.findValue("_bpm.coe", super.getContext()
				.getLanguage(), "");
		String customAttr = "useruuid='" + model.getId() + "'";
		String imgUrl = "";
		imgUrl = SDK.getPortalAPI().getUserPhoto(_uc, model.getUserId());
		String name = model.getUserId() + "<" + model.getUserName() + ">";
		name = model.getUserName();
		if (name == null) {
			name = "";
		}
		String desc = "";
		String sid = _uc.getSessionId();
		return ContentPane.getCoeUserPane(title, model.getId() + "",
				customAttr, imgUrl, name, desc, ContentPane
						.createCoeUserMainBtnGroup(sid, model, super
								.getContext().getLanguage(), _uc.getUID()));
	}

	private List<CoeUserModel> getCoeUserMainRecodes(int start, int limit) {
		return CoeWorkSpaceDaoFactory.createCoeWorkSpace()
				.getCoeUserMainRecodes(start, limit);
	}

	/**
	 * 判断是否重复
	 */
	public String isRepeat(String userName, String id) {
		boolean flag = true;
		// Strips any "<display name>" suffix so that only the account is looked up.
		userName = userName.indexOf("<") > -1 ? userName.substring(0, userName.indexOf("<")) : userName;
		CoeUserModel userModel = (CoeUserModel) CoeUserDaoFactory.createUser()
				.getInstanceByUserId(userName);
		if (userModel == null) {
			flag = true;// 没有重复值
		} else {
			// The result is "true" when the account is not yet a member or belongs to the record
			// being edited, and "false" when another record already uses it.
			if (id != null && id.equals(userModel._id)) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag + "";
	}

	/**
	 * 检测用户是否有访问COE空间的权限
	 */
	public boolean validateIsAccessCOE(String userid) {
		return CoeUserDaoFactory.createUser().validateIsAccessCOE(userid);
	}

	/**
	 * 检测用户是否重复
	 */
	@SuppressWarnings("unchecked")
	public String userCheckRepeat(String userNameJson, String isAdmin,
			String repeatOp) {
		List<String> list = new ArrayList<String>();
		if (userNameJson == null || "".equals(userNameJson)) {
			ResponseObject ro = ResponseObject.newErrResponse("[账户]不允许为空");
			return ro.toString();
		}
		String[] names = userNameJson.split(",");

		int maxUser = Quota.getMaxCoEPALUser();
		List<CoeUserModel> records = this.getCoeUserMainRecodes(0, 0);
		// The quota check adds every submitted name to the current count, including names already
		// present; e.g. quota 10, 8 members and 3 names gives 11 > 10 and an error.
		if (maxUser < (records.size() + names.length)) {
			ResponseObject ro = ResponseObject
					.newErrResponse("用户数已超过许可总数(许可最大用户数" + maxUser + ")");
			return ro.toString();
		}

		for (String name : names) {
			list.add(name);
		}
		String msg = "";
		// 两个元素的MAP Map<repeatModelList,newList>
		// 重复的model集合，和 用户名不重复的集合列表
		Map<String, List> l = CoeUserDaoFactory.createUser().userCheckRepeat(
				list);
		// The DAO splits the names into existing member records and names with no record yet.
		List<CoeUserModel> repeatModelList = l.get("repeatModelList");
		List<String> newList = l.get("newList");

		// With no existing records, every submitted name is created with the requested admin flag.
		if (repeatModelList.size() == 0) {
			CoeUserDaoFactory.createUser().createUser(list, isAdmin);
			msg = "false_$ ";
			ResponseObject ro = ResponseObject.newOkResponse(msg);
			return ro.toString();
		} else if (repeatModelList.size() > 0) {
			int size = repeatModelList.size();
			// repeatOp "cover" overwrites the admin flag of the existing members; any other value
			// leaves them unchanged, and only the new names are created.
			if ("cover".equals(repeatOp)) {// 覆盖
				int isAdminFlag = Integer.parseInt(isAdmin);
				for (int i = 0; i < size; i++) {
					CoeUserModel model = repeatModelList.get(i);
					model.setIsAdmin(isAdminFlag);
					CoeUserDaoFactory.createUser().update(model);
				}
			}
			if (newList.size() > 0) {
				CoeUserDaoFactory.createUser().createUser(newList, isAdmin);
			}
			// Both success paths return the same "false_$ " message inside an OK response.
			msg = "false_$ ";
			ResponseObject ro = ResponseObject.newOkResponse(msg);
			return ro.toString();
		}
		return msg;
	}

	/**
	 * 保存高级管理员选项
	 */
	public boolean saveGridDate(String id, String userName, String isAdmin) {

		CoeUserModel model = new CoeUserModel();
		model._id = id;
		model._user_id = userName;
		model.isAdmin = Integer.parseInt(isAdmin);
		int r = CoeUserDaoFactory.createUser().update(model);
		return r > 0;
	}

	/**
	 * 判断表是否存在
	 */
	public boolean isExistTable() {
		// Any exception from the check is reported as the table being absent.
		try {
			return CoeUserDaoFactory.createUser().isExistTable();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 根据标准查询用户
	 */
	public String searchUser(String name) {
		ResponseObject ro = ResponseObject.newOkResponse();
		List<CoeProcessLevelAutoBean> list = new ArrayList<CoeProcessLevelAutoBean>();
		// Turns matching members into autocomplete beans: name is the user name, type carries the
		// admin flag and value the record id.
		List<CoeUserModel> models = CoeWorkSpaceDaoFactory.createCoeWorkSpace()
				.searchUser(name);
		if (models != null && models.size() > 0) {
			for (CoeUserModel model : models) {
				// Null entries from the search are skipped.
				if (model == null) {
					continue;
				}
				CoeProcessLevelAutoBean bean = new CoeProcessLevelAutoBean();
				bean.setName(model.getUserName());
				bean.setType(model.getIsAdmin() + "");
				bean.setValue(model.getId());
				bean.setUi("<div style='height:100%'>" + model.getUserName()
						+ "</div>"
						+ "<div style='float:right;height:100%'></div>");
				list.add(bean);
			}
		}
		ro.put("result", JSONArray.toJSON(list));

		return ro.toString();
	}
}
