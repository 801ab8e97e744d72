/*
 * Portal login hooks for the _bpm.coe app: identity checks go to the inherited LoginAbst logic,
 * the home page comes from NavigationWeb, logout goes to UserInfoController, and the user's skin
 * name is read from the profile store.
 */
package com.evvalio.coe.portal.web;

import com.evvalio.bpms.client.UserInfoController;
import com.evvalio.bpms.commons.login.LoginAbst;
import com.evvalio.bpms.commons.login.LoginInterface;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.userprofile.UserProfileAPIManager;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UtilString;

import java.util.Map;

public class CoEPortalSkins extends LoginAbst implements LoginInterface {

	@Override
	public ResponseObject validateIdentity(String uid, String pwd,String lang, String userIp, Map<String, Object> params) {
		// The fixed arguments "C", "pc" and false are passed unchanged to the inherited overload.
		return validateIdentity("C", uid, pwd, lang, userIp,"pc",false, params);
	}

	@Override
	public String getHomePage(UserContext me) {
		NavigationWeb web = new NavigationWeb(me);
		return web.getNavHeader();
	}

	public static String getCoESkinsName(UserContext me) {
		String skins = UserProfileAPIManager.getInstance().getProfileItem("_bpm.coe", me.getUID(), UserProfileAPIManager.PROFILE_KEY_COMMONS, "portal.skins");
		// An unset or empty profile item falls back to "default".
		if (UtilString.isEmpty(skins)) {
			skins = "default";
		}
		return skins;
	}

	@Override
	public String getLogoutPage(UserContext me) {
		UserInfoController controller = new UserInfoController();
		return controller.logout(me, me.getSessionId());
	}
	
	
}
