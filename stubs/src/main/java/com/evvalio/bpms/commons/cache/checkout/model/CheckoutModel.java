// Stand-in for the host platform: a checkout record of a designer file (app, user, client ip, time).
package com.evvalio.bpms.commons.cache.checkout.model;

import java.sql.Timestamp;

public class CheckoutModel {

	private String appId;
	private String user;
	private String ip;
	private Timestamp time;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Timestamp getTime() {
		return time;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}
}
