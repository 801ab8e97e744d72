// Stand-in for the host platform: one registered session (id, user, scope, client ip, device, language, start and last access time).
package com.evvalio.bpms.commons.session.model;

public class SessionModel {

	private final String sessionId;
	private final String uid;
	private final String ip;
	private final String deviceType;
	private final String language;
	private final long startTime;
	private volatile String sessionScope;
	private volatile long lastAccessTime;

	public SessionModel(String sessionId, String sessionScope, String uid, String ip, String language, String deviceType) {
		this.sessionId = sessionId;
		this.sessionScope = sessionScope;
		this.uid = uid;
		this.ip = ip;
		this.language = language;
		this.deviceType = deviceType;
		this.startTime = System.currentTimeMillis();
		this.lastAccessTime = startTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUid() {
		return uid;
	}

	public String getIp() {
		return ip;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getLanguage() {
		return language;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getSessionScope() {
		return sessionScope;
	}

	public void setSessionScope(String sessionScope) {
		this.sessionScope = sessionScope;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	/**
	 * Marks the session as used now.
	 */
	public void access() {
		lastAccessTime = System.currentTimeMillis();
	}
}
