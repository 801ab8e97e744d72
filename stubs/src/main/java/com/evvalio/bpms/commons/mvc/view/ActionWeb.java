// Stand-in for the host platform: base of the app's web classes; holds the user context of the request.
package com.evvalio.bpms.commons.mvc.view;

import com.evvalio.bpms.server.UserContext;

public class ActionWeb {

	private UserContext context;

	protected ActionWeb() {
	}

	protected ActionWeb(UserContext context) {
		this.context = context;
	}

	public UserContext getContext() {
		return context;
	}

	/**
	 * The session id of the context, the value pages carry as "sid".
	 */
	public String getSIDFlag() {
		return context.getSessionId();
	}
}
