// Stand-in for the host platform: registers a client session for a user without a password check, and ends sessions.
package com.evvalio.bpms.server;

import com.evvalio.bpms.commons.session.SessionImpl;

public class SSOUtil {

	/**
	 * Registers a CoE client session ("C") of the user and returns its id.
	 */
	public String registerClientSessionNoPassword(String uid, String lang, String ip, String deviceType) {
		return new SessionImpl().registerSession("C", uid, ip, lang, deviceType, false, null).getSessionId();
	}

	public void destroySession(String sessionId) {
		new SessionImpl().closeSession(sessionId);
	}
}
