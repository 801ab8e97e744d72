/*
 * Builds the HTML for the CoE portal header and for the console pages that manage navigation
 * channels, sliders, menu buttons, process system names and team creation. Most handlers take a
 * JSON condition string and parse it with fastjson. They then read or write rows through the DAO
 * factories and either return an HTML fragment built in a StringBuffer or merge a map of macro
 * values into a named template with HtmlPageTemplate.merge. Fragment builders nest: each slider's
 * button table goes inside its slider block, and the slider blocks go inside a channel block. Save
 * methods answer with strings such as "result|uuid" that callers split on the pipe. The only
 * instance state is the UserContext kept in _uc, the same object handed to the superclass.
 */
package com.evvalio.coe.portal.web;

import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.security.mgtgrade.util.GradeSecurityUtil;
import com.evvalio.bpms.org.dao.User;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.AWSServer;
import com.evvalio.bpms.server.Passwd;
import com.evvalio.bpms.server.Quota;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.conf.portal.AWSPortalConf;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.file.ReadDCFile;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.ClassReflect;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.install.dao.CoeIniDaoFactory;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelSystemNameDaoFactory;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelSystemNameModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.portal.dao.CoENavDaoFactory;
import com.evvalio.coe.portal.model.CoENavButtonModel;
import com.evvalio.coe.portal.model.CoENavChannelModel;
import com.evvalio.coe.portal.model.CoENavSliderModel;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.coe.team.user.conf.LanguageUserAcConf;
import com.evvalio.coe.team.user.dao.CoeUser;
import com.evvalio.coe.team.user.dao.CoeUserDaoFactory;
import com.evvalio.coe.team.user.web.UserWeb;
import com.evvalio.coe.teamwork.web.TeamWorkManagerWeb;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Each instance works for one user context and keeps no cache, so every page build queries the
 * DAOs again.
 */
public class NavigationWeb extends ActionWeb {

	private static final long serialVersionUID = 7395478327656203607L;

	/**
	 * Same object the superclass receives; some methods read the user through _uc and others
	 * through getContext(), and both must resolve to the same session for the output to be
	 * consistent.
	 */
	private UserContext _uc;

	public NavigationWeb(UserContext uc) {
		super(uc);
		_uc = uc;
	}

	/**
	 * Picks one of three results from the install state: the install wizard or an alert page while
	 * the CoE tables are not initialised, the same pair while the InitStep property is still below
	 * 6, and otherwise the full portal header merged from portal.header.htm. Only the user UID
	 * "admin" is sent to the wizard; every other user gets the alert page, which redirects back to
	 * ../coe.
	 */
	public String getNavHeader() {

		String initStep = null;
		boolean bb;
		UserWeb userWeb = new UserWeb();

		// bb records whether the user table exists; InitStep is read only when it does, so on a
		// fresh database initStep stays null and the second branch below cannot match.
		bb = userWeb.isExistTable();

		if (bb) {
			initStep = CoePropertyUtil.getPropertyValue("InitStep");
		}

		// The first test sends a non-positive isInit() result to the not-initialised messages. The
		// else-if below needs a positive isInit(), a non-null InitStep and a numeric step under 6;
		// for example, InitStep "3" keeps even an initialised system in the wizard.
		// Integer.parseInt throws NumberFormatException on a non-numeric property, and that
		// exception leaves this method.
		if (CoeIniDaoFactory.createCoeIni().isInit() <= 0) {
			// admin用户直接进入到初始化界面，非admin用户进入到初始化提示页面
			if (super.getContext().getUID().equals("admin")) {
				return this.getInitHtml(initStep);
			} else {
				return this.getInitAlertHtml(
						I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), "CoE系统未初始化，请联系admin用户或者管理员。"));
			}
		} else if (CoeIniDaoFactory.createCoeIni().isInit() > 0 && initStep != null && Integer.parseInt(initStep) < 6) {
			// admin用户直接进入到初始化界面，非admin用户进入到初始化提示页面
			if (super.getContext().getUID().equals("admin")) {
				return this.getInitHtml(initStep);
			} else {
				return this.getInitAlertHtml(
						I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), "CoE系统正在初始化，敬请期待..."));
			}
		} else {
			// Keys in this map are the macro names consumed by portal.header.htm; the slider
			// entries and bodytag are filled with fixed values so the template always finds them.
			Map<String, Object> macroLibraries = new HashMap<String, Object>();
			macroLibraries.put("sid", getContext().getSessionId());
			macroLibraries.put("consoleButton", getConsoleButton());
			macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(getContext()));
			macroLibraries.put("sliderButton", "");
			macroLibraries.put("sliderMain", "");
			macroLibraries.put("sliderTitle", "");
			macroLibraries.put("bodytag", "<body>");
			
		    // The console link is shown to super masters and to users who pass the access check of
		    // type 1, the same check getConsoleButton uses.
		    String console = "";
		    if (GradeSecurityUtil.isSuperMaster(super.getContext().getUID())
		        || CoeUserDaoFactory.createUser().isAc(super.getContext(), LanguageUserAcConf.LANGUAGE_USER_AC_TYPE_1)) {
		    	console = "<li><a href='#' onClick=\"openConsole();\">"+ I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), "控制台") + "</a></li>";
		    }
		    macroLibraries.put("console", console);

			StringBuffer myProfile = new StringBuffer();
			// The install link is added only for admin when the user table is missing; in every
			// other case myProfile is put into the map empty.
			if (super.getContext().getUID().equals("admin") && !bb) {
				// 初始化系统
				myProfile.append("<span  onClick=\"location='./w?sid=" + super.getContext().getSessionId()
						+ "&cmd=COE_INSTALL_TO_INITSYSTEM'\"><img style=\"width: 20px;\" src=\"\" /> "
						+ I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), "初始化系统") + "</span>");
			}

			String defaultSystemKey = "19";
			if (Integer.parseInt(defaultSystemKey) <= 20) {
			}

			macroLibraries.put("myProfile", myProfile);

			macroLibraries.put("contentMain", "<div style='width:80%;'>"
					+ I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), "空白页面") + "</div>");

			// Combines the portal API's photo URL for the current UID with the user's display name
			// into a small inline block for the header.
			String userPhoto = "<img style='width:20px;height:20px;' src='" + SDK.getPortalAPI().getUserPhoto(_uc, _uc.getUID())
					+ "'/>&nbsp;<font style='position:relative;top:3px;'>" + super.getContext().getUserModel().getUserName()
					+ "</font>";

			macroLibraries.put("userPhoto", userPhoto);
			macroLibraries.put("lang", getContext().getLanguage());
			AppAPI appApi = SDK.getAppAPI();

		    // 判断网络团队应用是否激活
		    boolean isNetworkActive = appApi.isActive("com.evvalio.apps.network");
		    // The teamShow value is a CSS declaration: an empty string leaves the element visible
		    // and "display: none;" hides it while the network app is inactive.
		    if (isNetworkActive) {
				macroLibraries.put("teamShow", "");
			} else {
				macroLibraries.put("teamShow", "display: none;");
			}

			// 判断通知应用是否激活
			boolean isNoticeActive = appApi.isActive("com.evvalio.apps.notification");
			if (isNoticeActive) {
				macroLibraries.put("isNoticeActive", true);
			} else {
				macroLibraries.put("isNoticeActive", false);
			}

		    // 判断当前用户是不是流程管理组成员
		    CoeUser dao = new CoeUser();
		    // Membership in the CoE manager group drives two flags: managerUserShow depends on it
		    // alone, while createShow also requires the network app, so a manager on a system
		    // without that app still sees no create-team button.
		    boolean isAdmin = dao.isCoEManager(super.getContext().getUID());

		    if (isAdmin) {
		    	macroLibraries.put("managerUserShow", "");
		    } else {
		    	macroLibraries.put("managerUserShow", "display: none;");
		    }

			// 只有管理员并且网络团队应用激活，那么显示创建团队按钮
			if (isAdmin && isNetworkActive) {
				macroLibraries.put("createShow", "");
			} else {
				macroLibraries.put("createShow", "display: none;");
			}

			StringBuilder versionImg = new StringBuilder();
			// The version badge image is added only for super or system masters, and only when the
			// server runs in PaaS cloud mode.
			if ((GradeSecurityUtil.isSuperMaster(getContext().getUID())
					|| GradeSecurityUtil.isSystemMaster(getContext().getUID())) && (AWSServerConf
							.isPaaSCloud())) {
				versionImg.append("<img id=\"version-img\" src=\"../console/images/version_ok.png\" class=\"version-img\"/>");
			}

			macroLibraries.put("version", AWSServer.getInstance().getAWSVersion());
			macroLibraries.put("version-img", versionImg.toString());
			macroLibraries.put("isPaaSCloud", AWSServerConf.isPaaSCloud());
			// The upgrade fragment is merged from the map as it stands at this point, so keys put
			// after this line are not visible to console.user.upgrade.htm; move any key it needs
			// above this call.
			macroLibraries.put("upgradeHtml",
					HtmlPageTemplate.merge("_bpm.platform", "console.user.upgrade.htm", macroLibraries));

			// ------------------------COE授权信息------------------------
		    if (Quota.getMaxCoEBPAUser() <= 0) {
				macroLibraries.put("title", "流程资产库");
				macroLibraries.put("logo",  "../apps/_bpm.coe/img/logo/pal_logo.png");
		    } else {
				macroLibraries.put("title", "流程卓越中心");
				macroLibraries.put("logo",  "../apps/_bpm.coe/img/logo/pal_logo.png");
		    }

			// ------------------------修改密码配置-----------------------------
		    boolean isSecurityPwdChange = AWSPortalConf.isSecurityPwdChange();
			macroLibraries.put("isSecurityPwdChange", isSecurityPwdChange);

			// forceChangePwd becomes true only when the password-change policy is on and the
			// user's stored password equals the encoded default password, so a user who never
			// changed the default is pushed to change it.
			boolean forceChangePwd = false;

			Passwd passwd = new Passwd();
			UserModel userModel = super.getContext().getUserModel();

			try {
				Constructor _cons = null;
				Class[] parameterTypes = new Class[0];

				// Builds a User instance reflectively and asks its getPassword(uid, plain) method
				// to encode the configured default password the way stored passwords are encoded
				// for this UID. The encoded value is then compared with the stored one.
				_cons = ClassReflect.getConstructor("com.evvalio.bpms.org.dao.User", parameterTypes);
				if (_cons != null) {
					Object[] paras = new Object[0];
					Object user = _cons.newInstance(paras);

					Method loginCheckSecurityMethod = User.class.getMethod("getPassword", String.class, String.class);
					Object dparams = loginCheckSecurityMethod.invoke(user, userModel.getUID(), AWSPortalConf.getSecurityPwdDefault());
					String newPwd = (String) dparams;

					if (isSecurityPwdChange && userModel.getPassword().equals(newPwd)) {
						forceChangePwd = true;
					}
				}
			} catch (Exception e) {
				// Any failure of the reflective path (missing constructor, method or invocation
				// error) falls back to comparing the stored password with passwd.deepMD5 of the
				// default; a null constructor skips both checks and leaves the flag false.
				if (isSecurityPwdChange && userModel.getPassword().equals(passwd.deepMD5(AWSPortalConf.getSecurityPwdDefault()))) {
					forceChangePwd = true;
				}

			}

			macroLibraries.put("forceChangePwd", forceChangePwd);

			boolean isSecurityPwdComplexity = AWSPortalConf.isSecurityPwdComplexity();
			int securityMinPwdLength = AWSPortalConf.getSecurityMinPwdLength();
			int securityMaxPwdLength = AWSPortalConf.getSecurityMaxPwdLength();

			// The complexity switch and the minimum and maximum lengths from the portal
			// configuration are handed to the template unchanged.
			macroLibraries.put("isSecurityPwdComplexity", isSecurityPwdComplexity);
			macroLibraries.put("securityMinPwdLength", securityMinPwdLength);
			macroLibraries.put("securityMaxPwdLength", securityMaxPwdLength);

			return HtmlPageTemplate.merge("_bpm.coe", "portal.header.htm", macroLibraries);
		}
	}

	public String getInitAlertHtml(String value) {
		// Returns a script rather than markup: the browser shows the message in an alert, then
		// navigates to ../coe.
		return "<script>alert('" + value + "');location='../coe';</script>";
	}

	/**
	 * A null step is treated as step "0". isCOE is true when either the BPA or the PAL user quota
	 * is positive, and isBPA only for a positive BPA quota. isCNBR is an empty string for English
	 * and a line break for every other language.
	 */
	public String getInitHtml(String initStep) {

		if (initStep == null) {
			initStep = "0";
		}

		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", getContext().getSessionId());
		macroLibraries.put("initStep", initStep);
		macroLibraries.put("isCOE", (Quota.getMaxCoEBPAUser() > 0 || Quota.getMaxCoEPALUser() > 0));
		macroLibraries.put("isBPA", Quota.getMaxCoEBPAUser() > 0);
		macroLibraries.put("isCC", Quota.isCCService());
		macroLibraries.put("isCNBR", I18nRes.getUserLanguage().equals("en") ? "" : "<br/>");

		return HtmlPageTemplate.merge("_bpm.coe", "install.main.htm", macroLibraries);
	}

	public String getNavChannel(String condition) {
		// Returns only the two console stylesheet links; the condition argument has no effect on
		// the output.
		return "<link rel=\"stylesheet\" type=\"text/css\" href=\"../apps/_bpm.coe/css/default/wf_coe_console_system.css\"><link rel=\"stylesheet\" type=\"text/css\" href=\"../apps/_bpm.coe/css/default/coe.console.css\">";
	}

	public String getNavMain(String condition) {
		// A null or blank condition becomes {'coePortal':'default'}; fastjson accepts the
		// single-quoted form, so the skin name is still read from it.
		condition = (condition != null && condition.trim().length() != 0) ? condition : "{'coePortal':'default'}";
		JSONObject json = JSONObject.parseObject(condition);

		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", json.getString("coePortal"));
		macroLibraries.put("condition", condition);
		macroLibraries.put("coeNavMain", getAllChannel(json));

		return HtmlPageTemplate.merge("_bpm.coe", "console.channel.htm", macroLibraries);
	}

	/**
	 * channelUUID must name an existing channel, because getUUID is called on the lookup result
	 * before getChannelHtml gets the chance to substitute an empty model for null.
	 */
	public String editChannel(JSONObject json, String channelUUID) {

		CoENavChannelModel sysModel = CoENavDaoFactory.createNavChannel().findChannelByUUID(channelUUID);
		String funStr = getAllSlider(json, sysModel.getUUID());

		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", json.getString("coePortal"));
		macroLibraries.put("coeNavMain", getChannelHtml(json, sysModel, funStr));

		return HtmlPageTemplate.merge("_bpm.coe", "console.params.htm", macroLibraries);
	}

	public String getAllChannel(JSONObject json) {
		// Emits one table row per channel: the title translated through I18nRes and then escaped,
		// the style class or a default label when it is blank, and edit and delete actions.
		List<CoENavChannelModel> allSys = CoENavDaoFactory.createNavChannel().findAllChannel();

		StringBuffer html = new StringBuffer();
		int size = allSys.size();

		for (int i = 0; i < size; i++) {
			CoENavChannelModel sysModel = allSys.get(i);
			html.append("<tr>");
			html.append("<td>");
			html.append(escapeHtml(I18nRes.findValue("_bpm.coe", getContext().getLanguage(), sysModel.getChannelTitle())));
			html.append("</td>");
			html.append("<td>");
			html.append(((sysModel.getClassImpl() != null) && (sysModel.getClassImpl().trim().length() != 0))
					? escapeHtml(sysModel.getClassImpl())
					: I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "系统默认"));
			html.append("</td>");
			html.append("<td>");

			String edit = "<span class='social_stream_font' onClick=\"editChannel('" + sysModel.getUUID() + "');\">"
					+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "编辑") + "</span>";
			// System channels (isSystem "1") get no delete action. The title is passed through
			// escapeScriptArg because it sits in a JavaScript string inside a double-quoted
			// attribute. For O'Neil, JavaScript escaping gives O\'Neil, HTML escaping gives
			// O\&#39;Neil, and the browser decodes that back to O\'Neil before the script reads
			// O'Neil.
			String del = sysModel.getIsSystem().equals("1") ? ""
					: ("<span class='social_stream_font' onClick=\"delChannel('" + sysModel.getUUID() + "','"
							+ escapeScriptArg(sysModel.getChannelTitle()) + "');\">"
							+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "删除") + "</span>");
			html.append((edit + "&nbsp;" + del));
			html.append("</td>");
			html.append("</tr>");
		}

		return html.toString();
	}

	/**
	 * A null model is replaced by a new empty one, which is how the new-channel page reuses this
	 * builder. getIsSystem and getClassImpl are compared with equals, so they must not return
	 * null, including on a freshly constructed model.
	 */
	public String getChannelHtml(JSONObject json, CoENavChannelModel sysModel, String funStr) {
		String coePortal = json.getString("coePortal");

		if (sysModel == null) {
			sysModel = new CoENavChannelModel();
		}

		StringBuffer html = new StringBuffer();
		html.append("<div class='coe_nav_item' id='").append(sysModel.getUUID()).append("'>");
		html.append("	<div class='coe_nav_slider_tbl'>");
		html.append("	<div class='coe_nav_item_name'>");
		// A channel with no title shows an empty input whose defVal carries the translated
		// placeholder; an existing title is shown as escaped text and cannot be edited in this
		// block.
		if (sysModel.getChannelTitle() == null) {
			html.append("<input type='text' value='' name='navChannelTitle' defVal='")
					.append(I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "无频道名称"))
					.append("' class='coe_nav_default_color' />");
		} else {
			html.append(escapeHtml(sysModel.getChannelTitle()));
		}
		html.append("</div>");
		if (!sysModel.getIsSystem().equals("1")) {
			html.append(
					"	<div class='coe_nav_item_del' onclick='delChannel(this);' ><img src='../apps/_bpm.coe/img/")
					.append(coePortal).append("/del.png' width='20px'  height='20px'/></div>");
		}
		// An empty style class checks the use-default box and gives the class input container the
		// coe_nav_item_impl class; a set class leaves the box unchecked and uses a plain div. Both
		// tests rely on the same empty-string comparison.
		if (sysModel.getClassImpl().equals("")) {
			html.append(
					"	<div class='coe_nav_item_impl_check'><input type='checkbox' checked /><I18N#使用默认点击风格></div>");
		} else {
			html.append(
					"	<div class='coe_nav_item_impl_check'><input type='checkbox'  /><I18N#使用默认点击风格></div>");
		}
		html.append("	<div class='coe_nav_slider_add' ").append("'>");
		html.append(
				"	<span class='btn-group'><button id='returnBtn' class='button' ><I18N#返回></button><button id='addBtn' class='button' ><I18N#添加></button><button class='button' id='editBtn'  ><I18N#编辑></button>&nbsp;</span></div>");
		html.append("	</div>");
		if (sysModel.getClassImpl().equals("")) {
			html.append("	<div class='coe_nav_item_impl' >");
		} else {
			html.append("	<div>");
		}
		// The class value is escaped into a single-quoted attribute; escapeHtml also encodes
		// single quotes, which keeps a value like a'b from ending the attribute early.
		html.append("		<I18N#风格类><input type='text' name='classImpl' style=' width:80%;' value='")
				.append(escapeHtml(sysModel.getClassImpl())).append("' defVal='")
				.append("<I18N#需实现> com.evvalio.coe.portal.item.CoENavChannelItemInterface <I18N#接口>")
				.append("' class='coe_nav_default_color'/>");
		html.append("	</div>");
		html.append("	<div class='coe_nav_slider_list'").append("'>");
		html.append(funStr);
		html.append("	</div>");
		html.append("&nbsp;&nbsp;&nbsp;<font color='red'><I18N#注：带 * 号的为必填项，否则不能保存！></font>");
		html.append("</div>");

		return html.toString();
	}

	public String getNewChannelHtml(JSONObject json) {
		// Sets count to 1 so the single blank slider is labelled as number 1. The channel, slider
		// and button builders are nested inside out, and each receives a null model or null slider
		// UUID to mean new.
		json.put("count", 1);

		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", json.getString("coePortal"));
		macroLibraries.put("coeNavMain",
				getChannelHtml(json, null, getSliderHtml(json, null, getAllButtonHtml(null, null))));
		return HtmlPageTemplate.merge("_bpm.coe", "console.params.htm", macroLibraries);
	}

	/**
	 * For each slider in the channel, builds its button table, then sets count on the shared json
	 * to i + 1 before getSliderHtml reads it, so three sliders are numbered 1, 2, 3. The caller's
	 * json is changed in place and keeps the last count after return.
	 */
	public String getAllSlider(JSONObject json, String channelUUID) {
		List<CoENavSliderModel> allFun = CoENavDaoFactory.createNavSlider().findAllSlider(channelUUID);

		StringBuffer html = new StringBuffer();
		int size = allFun.size();

		for (int i = 0; i < size; i++) {
			CoENavSliderModel funModel = allFun.get(i);
			String butStr = getAllButtonHtml(json, funModel.getUUID());
			json.put("count", i + 1);
			html.append(getSliderHtml(json, funModel, butStr));
		}

		// A named channel with no sliders gets one blank slider appended; channelUUID is put into
		// json first because getNewSliderHtml reads it from there.
		if (StringUtils.isNotEmpty(channelUUID) && (allFun.size() == 0)) {
			json.put("channelUUID", channelUUID);
			html.append(getNewSliderHtml(json));
		}

		return html.toString();
	}

	/**
	 * Reads channelUUID from json, so the caller must have stored it, as getAllSlider does; the
	 * new model is tied to that channel, which also names its radio group in getSliderHtml.
	 */
	public String getNewSliderHtml(JSONObject json) {
		CoENavSliderModel sliderModel = new CoENavSliderModel();
		sliderModel.setChannelUUID(json.getString("channelUUID"));
		return getSliderHtml(json, sliderModel, getAllButtonHtml(json, null));
	}

	/**
	 * Maps a missing JSON integer (null) to 0.
	 */
	private int validateJson(Integer index) {
		// 如果json不传参数则为null
		return (index == null ? 0 : index);
	}

	/**
	 * Null is returned as null, and a value that is exactly one <I18N#...> token with none of
	 * <>'"& inside is returned unchanged, so stored defaults like <I18N#无标题> stay tokens.
	 * Everything else is entity-encoded with & replaced first; otherwise the & of each entity
	 * produced later would be encoded a second time. Example: a<b&c becomes a&lt;b&amp;c.
	 */
	private String escapeHtml(String value) {
		if (value == null || value.matches("<I18N#[^<>'\"&]*>")) {
			return value;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * Applies JavaScript string escaping first and HTML escaping second, matching the order in
	 * which the browser decodes an attribute and then parses the script inside it; single I18N
	 * tokens and null pass through as in escapeHtml.
	 */
	private String escapeScriptArg(String value) {
		if (value == null || value.matches("<I18N#[^<>'\"&]*>")) {
			return value;
		}
		return escapeHtml(StringEscapeUtils.escapeJavaScript(value));
	}

	/**
	 * count starts at 1, a missing "count" key yields 0 through validateJson, and a value fastjson
	 * cannot turn into an Integer throws inside the try and keeps 1. The number is appended to the
	 * translated slider label in the header.
	 */
	public String getSliderHtml(JSONObject json, CoENavSliderModel funModel, String butStr) {
		String coePortal = json.getString("coePortal");

		if (funModel == null) {
			funModel = new CoENavSliderModel();
		}
		int count = 1;
		try {
			count = validateJson(json.getInteger("count"));
		} catch (Exception e) {

		}
		StringBuffer html = new StringBuffer();
		html.append("		<div class='coe_nav_slider_item radius5' id='").append(funModel.getUUID()).append("'>");
		// System sliders (getiSystem "1") get no delete icon; as with the channel model,
		// getiSystem and getTarget must not return null because equals is called on them.
		if (!funModel.getiSystem().equals("1")) {
			html.append(
					"			<div class='coe_nav_slider_del' onclick='delSlider(this);'><img src='../apps/_bpm.coe/img/")
					.append(coePortal).append("/del.png' width='20px'  height='20px'/></div>");
		}
		html.append("			<div class='num radius3'>")
				.append((I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "频道") + count)).append("</div>");
		html.append("			<div class='silder_table'>");
		html.append("				<table style=\"width: 90%;\"	>");
		html.append("					<tr>");
		html.append(
				"						<td style='text-align: right;width:60px'>"
						+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "频道标题") + "：</td>");
		html.append("						<td style='width:170px'><input type='text' name='sliderTitle' style='width: 70%;' value='")
				.append(escapeHtml(funModel.getSliderTitle())).append("' /> <font color='red'>*</font></td>");
		html.append(
				"						<td style='text-align: right;width:60px'>"
						+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "提示") + "：</td>");
		html.append("						<td style='width:170px'><input type='text' name='sliderTip' style='width: 70%;' value='")
				.append(escapeHtml(funModel.getSliderTip())).append("' /></td>");
		html.append("					</tr>");
		html.append("					<tr>");
		html.append(
				"						<td style='text-align: right;white-space: nowrap;'>URL"
						+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "地址") + "：</td>");
		html.append("						<td colspan='3'><input type='text' style='width:95%;' name='url' value='")
				.append(escapeHtml(funModel.getUrl())).append("' /> <font color='red'>*</font></td>");
		html.append("					</tr>");
		html.append("					<tr>");
		html.append(
				"						<td style='text-align: right;'>" + I18nRes.findValue("_bpm.coe",
						getContext().getLanguage(), "显示位置") + "：</td>");
		html.append("						<td><select name='target' style='width:80%;'>");
		html.append("						<option value='mainFrame' "
				+ (funModel.getTarget().equals("mainFrame") ? "selected" : "") + ">mainFrame</option>");
		html.append("						<option value='_blank' "
				+ (funModel.getTarget().equals("_blank") ? "selected" : "") + ">_blank</option>");
		html.append("					</select></td>");
		html.append(
				"						<td style='text-align: right;'>" + I18nRes.findValue("_bpm.coe",
						getContext().getLanguage(), "是否显示") + "：</td>");
		// The radio group name gets a per-slider suffix so each slider's show/hide pair forms its
		// own group. The slider UUID comes first, then the channel UUID, then an empty string; a
		// new slider in channel C1 therefore uses isDisabledC1.
		String nameUUID = StringUtils.isEmpty(funModel.getUUID())
				? (StringUtils.isEmpty(funModel.getChannelUUID()) ? "" : funModel.getChannelUUID())
				: funModel.getUUID();
		// The option with value "1" is labelled show and is checked when isDisabled is "1" or
		// null, so a new slider defaults to visible; value "0" is the hide option.
		html.append("						<td><input type='radio' name='isDisabled").append(nameUUID).append("' ").append("coeName='isDisabled' value='").append(("1")).append("' ")
				.append(funModel.getIsDisabled() == null ? "checked" : "1".equals(funModel.getIsDisabled()) ? "checked" : "").append(" />")
				.append(I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "显示"));
		html.append("							<input type='radio' name='isDisabled").append(nameUUID).append("' ")
				.append("coeName='isDisabled' value='").append(("0")).append("' ")
				.append(("0".equals(funModel.getIsDisabled()) ? "checked" : ""))
				.append(" />").append(I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "隐藏"))
				.append("</td>");
		html.append("					</tr>");
		html.append("				</table>");
		html.append("			</div>");
		html.append(butStr);
		html.append("		</div>");

		return html.toString();
	}

	/**
	 * Writes the menu toolbar and the column headings, then appends one row per button stored for
	 * funUUID, in the order the DAO returns them; with no buttons the table body stays empty.
	 */
	public String getAllButtonHtml(JSONObject json, String funUUID) {
		StringBuffer html = new StringBuffer();
		html.append("			<div class='coe_nav_slider_menu radius3'>");
		html.append("				<div class='coe_nav_slider_menu_button'>");
		html.append("					" + I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "操作菜单")
				+ "：  <span class='button blue' onmousedown='addNavButton(this);' >"
				+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "添加菜单") + " </span> "
				+ "<span class='button blue'  onmousedown='editNavButton(this);' > "
				+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "编辑菜单") + " </span>&nbsp;"
				+ "<span class='button blue' onmousedown='delNavButton(this);' > "
				+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "删除菜单") + "</span>");
		html.append("				</div>");
		html.append("				<div class='coe_nav_slider_menu_list'>");
		html.append(
				"					<table class='table table-bordered table-striped' cellpadding='0' cellspacing='1' border='0'>");
		html.append(" <thead>");
		html.append("						<tr>");
		html.append("							<td >&nbsp;</td>");
		html.append("							<td >" + I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "标题")
				+ "</td>");
		html.append("							<td >" + I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "提示")
				+ "</td>");
		html.append("							<td >"
				+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "请求类型") + "</td>");
		html.append("							<td >"
				+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "请求值") + "</td>");
		html.append("							<td >"
				+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "背景图标") + "</td>");
		html.append("							<td >"
				+ I18nRes.findValue("_bpm.coe", getContext().getLanguage(), "权限") + "</td>");
		html.append("						</tr>");
		html.append( "</thead> <tbody>");

		List<CoENavButtonModel> allBut = CoENavDaoFactory.createNavButton()
				.findButtonsBySliderUUID(funUUID);

		int size = allBut.size();
		for (int i = 0; i < size; i++) {
			CoENavButtonModel butModel = allBut.get(i);
			html.append(getButtonTrHtml(butModel));
		}

		html.append("</tbody>");
		html.append("					</table>");
		html.append("				</div>");
		html.append("			</div>");

		return html.toString();
	}

	/**
	 * The checkbox value carries the button UUID for selection. Action type "1" is shown as URL,
	 * "2" as JavaScript, and any other value leaves the cell empty.
	 */
	private String getButtonTrHtml(CoENavButtonModel model) {
		StringBuffer html = new StringBuffer();
		html.append("						<tr>");
		html.append("							<td><input type='checkbox' value='").append(model.getUUID()).append("' />")
				.append("</td>");
		html.append("							<td>").append(escapeHtml(model.getMenuTitle())).append("</td>");
		html.append("							<td>").append(escapeHtml(model.getMenuTip())).append("</td>");
		html.append("							<td>");
		if ("1".equals(model.getActionType())) {
			html.append("URL");
		} else if ("2".equals(model.getActionType())) {
			html.append("JavaScript");
		}
		html.append("</td>");
		html.append("							<td>").append(escapeHtml(model.getActionValue())).append("</td>");
		html.append("							<td>").append(escapeHtml(model.getMenuIcon())).append("</td>");
		html.append("							<td><span class='social_stream_font'  onclick=\"openACdialog('"
				+ model.getUUID() + "');\"><I18N#授权></span></td>");
		html.append("						</tr>");

		return html.toString();
	}

	/**
	 * 获取控制台入口
	 * @Title: getConsoleButton<br>
	 * @return String 返回类型<br>
	 */
	private String getConsoleButton() {
		// Uses the same access type 1 check as the console link in getNavHeader and returns markup
		// ending in a separator bar, or an empty string when the check fails.
		boolean isManager = CoeUserDaoFactory.createUser().isAc(_uc, LanguageUserAcConf.LANGUAGE_USER_AC_TYPE_1);
		if (isManager) {
			return "<span class=\"nav_console\" onclick=\"openConsole();\"><I18N#控制台></span>|";
		}

		return "";
	}

	public String saveChannel(String condition) {
		// The request must contain a title key, because its value is compared with equals. An
		// empty title is stored as the <I18N#无标题> token, and isSystem is always set to "0", so
		// channels saved here always get a delete action in the list.
		JSONObject json = JSONObject.parseObject(condition);
		CoENavChannelModel cModel = new CoENavChannelModel();

		String channelUUID = json.getString("channelUUID");
		cModel.setChannelTitle(json.getString("title"));
		if (cModel.getChannelTitle().equals("")) {
			cModel.setChannelTitle("<I18N#无标题>");
		}
		cModel.setClassImpl(json.getString("classImpl"));
		cModel.setDefaultView(json.getString("defaultView"));
		cModel.setIsSystem("0");
		// No channelUUID means create: the order index is the current maximum plus one, and the
		// reply is the DAO result, a pipe and the new UUID, for example "1|abc". A SQLException
		// yields "-1". An existing UUID means update, with the reply built in the same way.
		if (StringUtils.isEmpty(channelUUID)) {
			try {
				cModel.setOrderIndex(CoENavDaoFactory.createNavChannel().getMaxOrderIndex() + 1);
				cModel.setCreateUser(_uc.getUID());
				cModel.setUUID(UUIDGener.getUUID());
				return CoENavDaoFactory.createNavChannel().create(cModel) + "|" + cModel.getUUID();
			} catch (SQLException e) {
				e.printStackTrace();
				return "-1";
			}
		} else {
			cModel.setUUID(channelUUID);
			return CoENavDaoFactory.createNavChannel().update(cModel) + "|" + cModel.getUUID();
		}
	}

	/**
	 * Builds a slider from the request, storing the <I18N#无标题> and <I18N#无地址> tokens for an empty
	 * title or URL; both keys must be present because their values are compared with equals.
	 */
	public String editSlider(String condition) {
		JSONObject json = JSONObject.parseObject(condition);
		CoENavSliderModel model = new CoENavSliderModel();

		String sliderUUID = null;
		try {
			sliderUUID = json.getString("sliderUUID");
		} catch (Exception e) {

		}

		model.setSliderTitle(json.getString("sliderTitle"));
		if (model.getSliderTitle().equals("")) {
			model.setSliderTitle("<I18N#无标题>");
		}

		model.setSliderTip(json.getString("sliderTip"));
		model.setUrl(json.getString("url"));
		if (model.getUrl().equals("")) {
			model.setUrl("<I18N#无地址>");
		}
		model.setTarget(json.getString("target"));
		model.setIsDisabled(json.getString("isDisabled"));
		model.setIconUrl(json.getString("iconUrl"));
		model.setChannelUUID(json.getString("channelUUID"));

		// A new slider with no channel first saves a channel from the same condition, so the
		// request must also carry the channel fields. The channel UUID is the part after the pipe
		// in saveChannel's reply and is appended to this reply, giving for example "1|s1|c1".
		if (StringUtils.isEmpty(sliderUUID)) {
			try {
				model.setOrderIndex(CoENavDaoFactory.createNavSlider().getMaxOrderIndex() + 1);
				String chStr = "";
				if (StringUtils.isEmpty(model.getChannelUUID())) {
					String cr = saveChannel(condition);
					String[] channel = cr.split("\\|");
					if (channel.length <= 0) {
						return cr;
					} else {
						model.setChannelUUID(channel[1]);
						chStr = "|" + model.getChannelUUID();
					}
				}
				model.setCreateUser(_uc.getUID());
				model.setUUID(UUIDGener.getUUID());
				return CoENavDaoFactory.createNavSlider().create(model) + "|" + model.getUUID() + chStr;
			} catch (SQLException e) {
				e.printStackTrace();
				return "";
			}
		} else {
			model.setUUID(sliderUUID);
			return CoENavDaoFactory.createNavSlider().update(model) + "|" + model.getUUID();
		}
	}

	/**
	 * 获取流程体系设置部分的Html
	 * @Title: getSysNamePortalHtml<br>
	 * @param condition 请求参数<br>
	 * @return String 返回类型<br>
	 */
	public String getSysNamePortalHtml(String condition) {
		// Uses the same default condition as getNavMain and fills the system-name page with the
		// list rows and the session id.
		condition = (condition != null && condition.trim().length() != 0) ? condition : "{'coePortal':'default'}";
		JSONObject json = JSONObject.parseObject(condition);

		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", json.getString("coePortal"));
		macroLibraries.put("coeNavMain", getAllSystemNameListHtml());
		macroLibraries.put("sid", super.getContext().getSessionId());

		return HtmlPageTemplate.merge("_bpm.coe", "console.system.name.htm", macroLibraries);
	}

	/**
	 * 获取所有体系名称设置
	 * @Title: getAllSystemNameListHtml<br>
	 * @return String 返回类型<br>
	 */
	public String getAllSystemNameListHtml() {
		// Numbers rows from 1. Entries flagged as default get no actions; the others get edit, and
		// delete is withheld as well for the entry whose UUID is "1".
		List<CoeProcessLevelSystemNameModel> list = CoeProcessLevelSystemNameDaoFactory
				.createCoeProcessLevelSystemName().getCoeProcessLevelSystemName();
		StringBuffer html = new StringBuffer();
		int count = list.size();

		for (int i = 0; i < count; i++) {
			CoeProcessLevelSystemNameModel coeProcessLevelSystemNameModel = list.get(i);
			html.append("<tr>");
			html.append("<td>");
			html.append(i + 1);
			html.append("</td>");
			html.append("<td>");
			html.append(escapeHtml(coeProcessLevelSystemNameModel.getName()));
			html.append("</td>");
			html.append("<td>");

			String edit = "<span style='text-decoration:none;' class='social_stream_font' onclick='openAddSystemName(\""
					+ coeProcessLevelSystemNameModel.getUUId()
					+ "\");return false;' ><I18N#编辑></span>&nbsp;&nbsp;";
			String del = "<span  style='text-decoration:none;' class='social_stream_font' onclick='delSystemName(\""
					+ coeProcessLevelSystemNameModel.getUUId()
					+ "\");return false;' ><I18N#删除></span>";

			if (!coeProcessLevelSystemNameModel.isDefault()) {
				html.append(edit);
				if (!coeProcessLevelSystemNameModel.getUUId().equals("1")) {
					html.append(del);
				}
			}

			html.append("</td>");
			html.append("</tr>");
		}

		return html.toString();
	}

	/**
	 * 打开体系名称创建对话框
	 * @Title: openCrtaeDialog<br>
	 * @param uuid ID<br>
	 * @return String 返回类型<br>
	 */
	public String openCrtaeDialog(String uuid) {
		// An empty uuid opens a blank create form; any other value loads that entry and fills the
		// form from it. uuid must not be null because equals is called on it.
		String id = "";
		String name = "";
		boolean isDefault = false;

		if (!uuid.equals("")) {
			CoeProcessLevelSystemNameModel model = (CoeProcessLevelSystemNameModel) CoeProcessLevelSystemNameDaoFactory
					.createCoeProcessLevelSystemName().getInstance(uuid);

			id = model.getUUId();
			name = model.getName();
			isDefault = model.isDefault();
		}

		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("uuid", id);
		macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(getContext()));
		macroLibraries.put("name", name);
		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("isDefault", isDefault);

		return HtmlPageTemplate.merge("_bpm.coe", "console.system.name.create.htm", macroLibraries);
	}

	/**
	 * 保存体系名称
	 * @Title: saveSystemName<br>
	 * @param uuid ID<br>
	 * @param systemName 名称<br>
	 * @param isDefault 是否为默认<br>
	 * @return String 返回类型<br>
	 */
	public String saveSystemName(String uuid, String systemName, boolean isDefault) {
		// An empty uuid creates and anything else updates; the reply is "1" on success and "-1" on
		// failure. The create path catches only SQLException, while the update path catches every
		// Exception.
		StringBuffer result = new StringBuffer();
		CoeProcessLevelSystemNameModel model = new CoeProcessLevelSystemNameModel();
		model.setUUId(uuid);
		model.setName(systemName);
		model.setDefault(isDefault);

		if (uuid.equals("")) {
			try {
				CoeProcessLevelSystemNameDaoFactory.createCoeProcessLevelSystemName().create(model);
				result.append("1");
			} catch (SQLException e) {
				result.append("-1");
				e.printStackTrace();
			}
		} else {
			try {
				CoeProcessLevelSystemNameDaoFactory.createCoeProcessLevelSystemName().update(model);
				result.append("1");
			} catch (Exception e) {
				result.append("-1");
				e.printStackTrace();
			}
		}

		return result.toString();
	}

	/**
	 * 删除体系名称
	 * @Title: removeSystemName<br>
	 * @param uuid 体系名称ID<br>
	 * @return String 返回类型<br>
	 */
	public String removeSystemName(String uuid) {
		return CoeProcessLevelSystemNameDaoFactory.createCoeProcessLevelSystemName().removeSysatemName(uuid);
	}

	public String editButton(String condition) {
		// Applies the request fields to a new model. The navSliderUUID is set only on create, so
		// an update never moves a button to another slider.
		JSONObject json = JSONObject.parseObject(condition);
		CoENavButtonModel model = new CoENavButtonModel();

		String buttonUUID = json.getString("buttonUUID");
		model.setActionType(json.getString("actionType"));
		model.setActionValue(json.getString("actionValue"));
		model.setMenuIcon(json.getString("menuIcon"));
		model.setMenuTip(json.getString("menuTip"));
		model.setMenuTitle(json.getString("menuTitle"));
		model.setTarget(json.getString("target"));

		// On success both paths return the table row of the saved button, built by
		// getButtonTrHtml, so a caller can insert or replace it directly. A non-positive DAO
		// result or an exception gives an empty string.
		if (StringUtils.isEmpty(buttonUUID)) {
			try {
				model.setNavSliderUUID(json.getString("navSliderUUID"));
				model.setOrderIndex(CoENavDaoFactory.createNavButton().getMaxOrderIndex() + 1);
				model.setCreateUser(_uc.getUID());
				model.setUUID(UUIDGener.getUUID());
				int r = CoENavDaoFactory.createNavButton().create(model);
				if (r <= 0) {
					return "";
				} else {
					return getButtonTrHtml(model);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return "";
			}
		} else {
			try {
				model.setUUID(buttonUUID);
				int r = CoENavDaoFactory.createNavButton().update(model);
				if (r <= 0) {
					return "";
				} else {
					return getButtonTrHtml(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	public String getButtonHtml(String condition) {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		JSONObject json = JSONObject.parseObject(condition);
		macroLibraries.put("coePortal", json.getString("coePortal"));

		String buttonUUID, navSliderUUID;

		try {
			buttonUUID = json.getString("buttonUUID");
		} catch (Exception e) {
			buttonUUID = null;
		}
		try {
			navSliderUUID = json.getString("navSliderUUID");
		} catch (Exception e) {
			navSliderUUID = null;
		}
		CoENavButtonModel model;
		// An unknown buttonUUID still yields a model carrying that UUID, so the form keeps the id
		// and shows the modify label instead of add.
		if (StringUtils.isNotEmpty(buttonUUID)) {
			model = CoENavDaoFactory.createNavButton().findButtonByUUID(buttonUUID);
			if (model == null) {
				model = new CoENavButtonModel();
				model.setUUID(buttonUUID);
			}
		} else {
			model = new CoENavButtonModel();
		}

		StringBuffer html = new StringBuffer();

		html.append("<div style='width:100%;height:350px;'>");
		html.append("	<table cellpadding='0' cellspacing='0' class='coe_console_button_table'>");
		html.append("		<tr>");
		html.append(
				"			<td style='width: 150px;' class='coe_console_button_tips'><I18N#标题></td>");
		html.append("			<td><input type='text' name='menuTitle' id='menuTitle' value='")
				.append(escapeHtml(model.getMenuTitle())).append("'/></td>");
		html.append("		</tr>");
		html.append("		<tr>");
		html.append(
				"			<td class='coe_console_button_tips'><I18N#提示></td>");
		html.append("			<td><input type='text' name='menuTip' id='menuTip' value='")
				.append(escapeHtml(model.getMenuTip())).append("'/></td>");
		html.append("		</tr>");
		html.append("		<tr>");
		html.append(
				"			<td class='coe_console_button_tips'><I18N#请求类型></td>");
		html.append("			<td>");
		html.append("				<select name='actionType' id='actionType'>");
		html.append("					<option ").append(("1".equals(model.getActionType())) ? "selected='selected'" : "")
				.append(" value='").append(("1")).append("'>URL</option>");
		html.append("					<option ").append(("2".equals(model.getActionType())) ? "selected='selected'" : "")
				.append(" value='").append(("2")).append("'>JavaScript</option>");
		html.append("				</select>				</td>");
		html.append("		</tr>");
		// The target row is hidden when the action type is "2" (JavaScript), since a target only
		// applies to URL actions.
		html.append("		<tr id='targetTr' ").append(("2".equals(model.getActionType())) ? "style='display:none;'" : "")
				.append(">");
		html.append(
				"			<td class='coe_console_button_tips'>Target</td>");
		html.append("			<td>");
		html.append("				<select name='target' id='target'>");
		html.append("					<option ").append(("mainFrame".equals(model.getTarget())) ? "selected=selected" : "")
				.append(" value='").append(("mainFrame")).append("'>mainFrame</option>");
		html.append("					<option ").append(("_blank".equals(model.getTarget())) ? "selected=selected" : "")
				.append("  value='").append(("_blank")).append("'>_blank</option>");
		html.append("					<option ").append(("_self".equals(model.getTarget())) ? "selected=selected" : "")
				.append(" value='").append(("_self")).append("'>_self</option>");
		html.append("				</select>				</td>");
		html.append("		</tr>");
		html.append("		<tr>");
		html.append(
				"			<td class='coe_console_button_tips'><I18N#请求值></td>");
		// The action value goes into a double-quoted attribute; escapeHtml encodes both quote
		// kinds, so either quoting style is covered.
		html.append("			<td><input type='text' name='actionValue' id='actionValue' value=\"")
				.append(escapeHtml(model.getActionValue())).append("\"/> <font color='red'>*</font></td>");
		html.append("		</tr>");
		html.append("		<tr>");
		html.append(
				"			<td class='coe_console_button_tips'><I18N#菜单背景图标></td>");
		html.append("			<td><input type='text' name='menuIcon' id='menuIcon' value='")
				.append(escapeHtml(model.getMenuIcon())).append("'/></td>");
		html.append("		</tr>");
		html.append("		<tr>");
		html.append("			<td style='border:0px;'>&nbsp;</td>");
		html.append("			<td style='border:0px;'><input type='button' onclick='editConsoleButtonExit(this)' value='")
				.append(StringUtils.isEmpty(model.getUUID()) ? "<I18N#添加>" : "<I18N#修改>")
				.append("' style='width:100px;' />"
						+ "<a href='#' onclick='consoleButtonExit();' class='coe_console_button_exit'><I18N#取消></a></td>");
		html.append("		</tr>");
		html.append("	</table>");
		// The hidden slider id prefers the value stored on the button and falls back to the one in
		// the request, so a new button still knows its slider.
		html.append("<input type='hidden' name='navSliderUUID' id='navSliderUUID' value='")
				.append(escapeHtml(StringUtils.isEmpty(model.getNavSliderUUID()) ? navSliderUUID : model.getNavSliderUUID()))
				.append("' />");
		html.append("<input type='hidden' name='buttonUUID' id='buttonUUID' value='").append(escapeHtml(model.getUUID()))
				.append("' />");
		html.append("</div>");

		macroLibraries.put("consoleBotton", html.toString());

		return HtmlPageTemplate.merge("_bpm.coe", "console.params.button.htm", macroLibraries);
	}

	/**
	 * Swaps the order indexes of two sliders: the first id gets the second index and the second id
	 * gets the first. With A at 2 and B at 5, A becomes 5 and B becomes 2. Only the second
	 * update's result is returned.
	 */
	public String updateIndex(String condition) {
		JSONObject json = JSONObject.parseObject(condition);
		String channelUUID1 = json.getString("channelUUID1");
		String orderIndex1 = json.getString("orderIndex1");
		String channelUUID2 = json.getString("channelUUID2");
		String orderIndex2 = json.getString("orderIndex2");

		String r = "-1";
		r = CoENavDaoFactory.createNavSlider().updateOrderIndex(channelUUID1, orderIndex2);
		r = CoENavDaoFactory.createNavSlider().updateOrderIndex(channelUUID2, orderIndex1);
		return r;
	}

	public String delChannel(String condition) {
		JSONObject json = JSONObject.parseObject(condition);
		String channelUUID = json.getString("channelUUID");

		// Sliders of the channel are removed before the channel itself, then the refreshed channel
		// list HTML is returned.
		CoENavDaoFactory.createNavSlider().delSlidersByChannelUUID(channelUUID);
		CoENavDaoFactory.createNavChannel().delChannelByUUID(channelUUID);

		return getAllChannel(null);
	}

	public String delSlider(String condition) {
		JSONObject json = JSONObject.parseObject(condition);
		String sliderUUID = json.getString("sliderUUID");

		// Deletes every button of the slider one by one before deleting the slider, and returns
		// the slider DAO's result.
		List<CoENavButtonModel> coENavButtonModels = CoENavDaoFactory.createNavButton()
				.findButtonsBySliderUUID(sliderUUID);

		if (coENavButtonModels != null && coENavButtonModels.size() > 0) {
			int size = coENavButtonModels.size();

			for (int i = 0; i < size; i++) {
				CoENavDaoFactory.createNavButton().delButtonById(coENavButtonModels.get(i).getUUID());
			}
		}

		return CoENavDaoFactory.createNavSlider().delSliderByUUID(sliderUUID);
	}

	public String delButtons(String condition) {
		JSONObject json = JSONObject.parseObject(condition);
		String ids = json.getString("ids");

		// ids holds pipe-separated button UUIDs and must be present. Empty segments are skipped,
		// so "a||b|" deletes a and b. The reply is always "1".
		String[] buttons = ids.split("\\|");
		for (int i = 0; i < buttons.length; i++) {
			String bUUID = buttons[i];

			if (StringUtils.isNotEmpty(bUUID)) {
				CoENavDaoFactory.createNavButton().delButtonById(bUUID);
			}
		}

		return "1";
	}


	/**
	 * 根据projectUUID判断项目状态，返回默认值为1(保持原有状态)，0为停用
	 * @Title: getStatus<br>
	 * @param condition 请求参数<br>
	 * @return String 返回类型<br>
	 */
	public String getStatus(String condition) {
		// Returns "1" only when the project status is "1" and its workspace state is "0"; for
		// example, status "1" with ws_state "1" gives "0". If the first query fails, the preset
		// values "1" and "0" remain and the answer is "1"; if only the second fails, wsState stays
		// "0".
		JSONObject json = JSONObject.parseObject(condition);
		String uuid = "";
		String status;
		String wsState;

		try {
			uuid = json.getString("projectUUID");
			status = "1";
			wsState = "0";
		} catch (Exception e) {
			return "1";
		}

		try {
			status = DBSql.getString("select project_status from SYS_COE_PROJECT where uuid=?", new Object[] { uuid });
			wsState = DBSql.getString("SELECT ws_state FROM SYS_COE_PAL_WORKSPACE ws where ws.uuid in (select wsid from SYS_COE_PROJECT s where s.uuid=?)", new Object[] { uuid });
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (("1".equals(status)) && ("0".equals(wsState))) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * The repository tree is loaded for the first normal workspace. A workspace is offered in the
	 * list when its admin field is empty or when its comma-separated admin list contains the
	 * current UID. The split is on commas only, so "u1, u2" does not match u2.
	 */
	public String toCreateTeamPage() {
		CoeWorkSpace dao = new CoeWorkSpace();
		List<CoeWorkSpaceModel> ws = dao.getNormalCoeWorkSpaceModelRecodes();
		StringBuilder wsHtml = new StringBuilder();
		JSONArray treeData = new JSONArray();

		// 获取第一个
		if (ws != null && ws.size() > 0) {
			treeData = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeData(_uc, ws.get(0).getUUId(), null,
					"isUsed");

			for (CoeWorkSpaceModel model : ws) {
				if (model.getWsAdmin() == null || "".equals(model.getWsAdmin())) {
					wsHtml.append("<option value='" + model.getUUId() + "'>" + escapeHtml(model.getWsName()) + "</option>");
				} else {
					if (Arrays.asList(model.getWsAdmin().split(",")).contains(_uc.getUID())) {
						wsHtml.append("<option value='" + model.getUUId() + "'>" + escapeHtml(model.getWsName()) + "</option>");
					}
				}
			}
		}

		JSONArray networkList = new JSONArray();
		String sourceAppId = "_bpm.coe";
		// 查询网络团队
		String aslp = "aslp://com.evvalio.apps.network/queryNetworks";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sid", _uc.getSessionId());
		ResponseObject ro = SDK.getAppAPI().callASLP(SDK.getAppAPI().getAppContext(sourceAppId), aslp, params);
		String response = ro.toString();
		JSONObject ro2 = JSONObject.parseObject(response);
		if (ro2.get("data") != null) {
			JSONArray networks = ro2.getJSONObject("data").getJSONArray("networks");
			for (int i = 0; i < networks.size(); i++) {
				JSONObject object = networks.getJSONObject(i);
				JSONObject object2 = new JSONObject();
				object2.put("id", object.getString("id"));
				object2.put("text", object.getString("networkName"));
				networkList.add(object2);
			}
		}

		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("uid", _uc.getUID());
		macroLibraries.put("wsList", wsHtml.toString());
		macroLibraries.put("treeData", treeData);
		macroLibraries.put("networkList", networkList);
		return HtmlPageTemplate.merge("_bpm.coe", "portal.header.wizard.html", macroLibraries);
	}

	public String getCreateTeamTreeData(String wsId) {
		// A null or empty workspace id gets an error response; otherwise an ok response carries
		// the tree data for that workspace.
		if (wsId == null || "".equals(wsId)) {
			ResponseObject ro = ResponseObject.newErrResponse();
			return ro.toString();
		}

		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray treeData = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryTreeData(_uc, wsId, null,
				"isUsed");
		ro.put("treeData", treeData);
		return ro.toString();
	}

	/**
	 * 保存网络团队信息
	 * 
	 * @Title: saveTeam
	 * @return String 返回类型
	 */
	public String saveTeam(String fileValue, String teamName, String teamDesc, String teamType, String teamMember, String fileIds, String wsId, String network) {
		// Creates the team in the network app first. Only when that succeeds does it invite
		// members and store file permissions, using the team id from data.stream.id. A failed or
		// empty creation reply is returned unchanged, and the reply never reflects the later
		// invite or permission steps.
		ResponseObject result = ResponseObject.newOkResponse();
		// 在网络团队创建
		AppAPI appAPI = SDK.getAppAPI();
		String aslp = "aslp://com.evvalio.apps.network/saveTeam";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sid", _uc.getSessionId());
		params.put("teamName", teamName);
		params.put("teamDesc", teamDesc);
		params.put("teamType", teamType);
		params.put("networkId", network);

		// Looks up the uploaded logo named by fileValue in the network app's logo profile; when
		// the file exists, its bytes are Base64-encoded and sent as teamLogo, otherwise no logo
		// key is sent.
		DCContext dc = new DCContext(_uc, DCProfileManager.getDCProfile("com.evvalio.apps.network", "!network-logo"),
				"com.evvalio.apps.network", "team", fileValue, "logo.jpg");
		if (dc.existFile()) {
			ReadDCFile.getInstance().read(dc);
			String teamLogo = "";
			UtilFile file = new UtilFile(dc.getFilePath());
			byte[] base64Bytes = Base64.encode(file.readBytes());
			// Base64 output is plain ASCII, so decoding it as UTF-8 keeps it intact; the catch
			// covers only the checked exception, and in that case teamLogo stays empty.
			try {
				teamLogo = new String(base64Bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("teamLogo", teamLogo);
		}
		ResponseObject ro = appAPI.callASLP(appAPI.getAppContext("_bpm.coe"), aslp, params);
	    if (!"ok".equals(ro.toJsonObject().get("result")) || (ro.toJsonObject().get("data") == null)) {
	        result = ro;
	    } else {
	        result = ResponseObject.newOkResponse();
		    JSONObject data = JSONObject.parseObject(ro.toString()).getJSONObject("data").getJSONObject("stream");
		    String teamId = data.getString("id");

			// 邀请成员(流程管理组自己已经是群成员了，去掉自己)
		    if ((teamMember != null) && !"".equals(teamMember)) {
				// Removes the current user's UID from the member list, since that user already
				// belongs to the team; "u1,admin,u2" sent by admin becomes "u1,u2". The invite
				// reply is not checked.
				teamMember = Arrays.stream(teamMember.split(",")).filter(uid -> !uid.equals(_uc.getUID())).collect(Collectors.joining(","));

				aslp = "aslp://com.evvalio.apps.network/inviteMember";
				params = new HashMap<String, Object>();
				params.put("sid", _uc.getSessionId());
				params.put("teamId", teamId);
				params.put("userId", teamMember);
				appAPI.callASLP(appAPI.getAppContext("_bpm.coe"), aslp, params);
			}

			// 保存团队对所选文件的权限
			if (fileIds != null && !"".equals(fileIds)) {
				// File permissions are saved only when fileIds is non-empty, binding the new team
				// id to the chosen workspace and files.
				TeamWorkManagerWeb web = new TeamWorkManagerWeb(_uc);
				web.saveTeamPerm(teamId, wsId, fileIds);
			}
		}

		return result.toString();
	}
}
