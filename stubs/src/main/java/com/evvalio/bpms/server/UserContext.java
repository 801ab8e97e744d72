// Stand-in for the host platform: the user of a request or a job, built from a registered session (fromSessionId) or from a user id alone (fromUID), with the user's org models from the org caches.
package com.evvalio.bpms.server;

import com.evvalio.bpms.commons.session.cache.SessionCache;
import com.evvalio.bpms.commons.session.model.SessionModel;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.RoleCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.util.UtilString;

public class UserContext {

	private final SessionModel session;
	private final String uid;
	private final String language;
	private final String clientIP;
	private final String deviceType;

	private UserContext(SessionModel session, String uid, String language, String clientIP, String deviceType) {
		this.session = session;
		this.uid = uid;
		this.language = language;
		this.clientIP = clientIP;
		this.deviceType = deviceType;
	}

	/**
	 * The context of a live session, or null when the session is unknown or has expired. Marks the
	 * session as used.
	 */
	public static UserContext fromSessionId(String sessionId) {
		return fromSessionId(sessionId, null);
	}

	/**
	 * As fromSessionId(sessionId), the client ip being the given browser ip when there is one, else
	 * the ip the session was registered from.
	 */
	public static UserContext fromSessionId(String sessionId, String browserIp) {
		SessionModel session = SessionCache.getModel(sessionId);
		if (session == null) {
			return null;
		}
		session.access();
		String ip = UtilString.isEmpty(browserIp) ? session.getIp() : browserIp;
		return new UserContext(session, session.getUid(), session.getLanguage(), ip, session.getDeviceType());
	}

	/**
	 * A context of the user without a session (jobs and internal calls): no session id, language
	 * "cn", the local host as client.
	 */
	public static UserContext fromUID(String uid) {
		return new UserContext(null, uid, "cn", "127.0.0.1", "pc");
	}

	public String getSessionId() {
		return session == null ? null : session.getSessionId();
	}

	public String getSessionScope() {
		return session == null ? null : session.getSessionScope();
	}

	/**
	 * The ip the session was registered from.
	 */
	public String getSessionIp() {
		return session == null ? clientIP : session.getIp();
	}

	public String getUID() {
		return uid;
	}

	public String getLanguage() {
		return language;
	}

	public String getClientIP() {
		return clientIP;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public UserModel getUserModel() {
		return UserCache.getModel(uid);
	}

	public String getUserName() {
		return getUserModel().getUserName();
	}

	public DepartmentModel getDepartmentModel() {
		return DepartmentCache.getModel(getUserModel().getDepartmentId());
	}

	public RoleModel getRoleModel() {
		return RoleCache.getModel(getUserModel().getRoleId());
	}
}
