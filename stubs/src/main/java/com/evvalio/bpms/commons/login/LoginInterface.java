// Stand-in for the host platform: what a portal login handler provides (identity check, home page, logout page).
package com.evvalio.bpms.commons.login;

import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;

import java.util.Map;

public interface LoginInterface {

	ResponseObject validateIdentity(String uid, String pwd, String lang, String ip, Map<String, Object> params);

	String getHomePage(UserContext me);

	String getLogoutPage(UserContext me);
}
