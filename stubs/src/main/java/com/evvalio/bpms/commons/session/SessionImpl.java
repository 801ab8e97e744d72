// Stand-in for the host platform: registers sessions in the session cache and lists the users online.
package com.evvalio.bpms.commons.session;

import com.evvalio.bpms.commons.session.cache.SessionCache;
import com.evvalio.bpms.commons.session.model.SessionModel;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SessionImpl {

	/**
	 * Registers a new session of the user and returns it. The scope names the portal the session
	 * belongs to ("C" CoE client, "A" platform); a missing language is "cn". The flag and the extra
	 * object are kept by no part of the stand-in.
	 */
	public SessionModel registerSession(String scope, String uid, String ip, String lang, String deviceType, boolean flag, Object extra) {
		SessionModel session = new SessionModel(UUIDGener.getUUID(), scope, uid, ip, UtilString.isEmpty(lang) ? "cn" : lang, deviceType);
		SessionCache.getCache().put(session);
		return session;
	}

	/**
	 * Ends the session of the id.
	 */
	public void closeSession(String sessionId) {
		SessionCache.getCache().remove(sessionId);
	}

	/**
	 * The users with a session used within the last idle milliseconds: uid to the id of such a session.
	 */
	public Map<String, String> getOnline(long idle) {
		Map<String, String> online = new HashMap<String, String>();
		long now = System.currentTimeMillis();
		Iterator<SessionModel> sessions = SessionCache.getCache().iterator();
		while (sessions.hasNext()) {
			SessionModel session = sessions.next();
			if (now - session.getLastAccessTime() <= idle) {
				online.put(session.getUid(), session.getSessionId());
			}
		}
		return online;
	}
}
