// Stand-in for the host platform: the client user's logout, ending the session.
package com.evvalio.bpms.client;

import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.session.SessionImpl;
import com.evvalio.bpms.server.UserContext;

public class UserInfoController {

	/**
	 * Ends the session sid and answers ok with the uid that left.
	 */
	public String logout(UserContext me, String sessionId) {
		new SessionImpl().closeSession(sessionId);
		return ResponseObject.newOkResponse().put("uid", me.getUID()).toString();
	}
}
