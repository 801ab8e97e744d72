// Stand-in for the host platform: the registered sessions in memory by session id; a session idle longer than the setting session.timeout.ms has expired and is dropped when met.
package com.evvalio.bpms.commons.session.cache;

import com.evvalio.bpms.commons.session.model.SessionModel;
import com.evvalio.bpms.server.conf.server.AWSServerConf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionCache {

	private static final SessionCache CACHE = new SessionCache();

	private final Map<String, SessionModel> sessions = new ConcurrentHashMap<String, SessionModel>();

	private SessionCache() {
	}

	public static SessionCache getCache() {
		return CACHE;
	}

	/**
	 * The live session of the id, or null when it is unknown or has expired.
	 */
	public static SessionModel getModel(String sessionId) {
		if (sessionId == null) {
			return null;
		}
		SessionModel session = CACHE.sessions.get(sessionId);
		if (session != null && isExpired(session)) {
			CACHE.sessions.remove(sessionId);
			return null;
		}
		return session;
	}

	public void put(SessionModel session) {
		sessions.put(session.getSessionId(), session);
	}

	public SessionModel remove(String sessionId) {
		return sessions.remove(sessionId);
	}

	/**
	 * The live sessions, over a copy so callers may destroy sessions while they iterate.
	 */
	public Iterator<SessionModel> iterator() {
		List<SessionModel> live = new ArrayList<SessionModel>();
		for (SessionModel session : sessions.values()) {
			if (isExpired(session)) {
				sessions.remove(session.getSessionId());
			} else {
				live.add(session);
			}
		}
		return live.iterator();
	}

	private static boolean isExpired(SessionModel session) {
		return System.currentTimeMillis() - session.getLastAccessTime() > AWSServerConf.getMainServerConnectionTimeout();
	}
}
