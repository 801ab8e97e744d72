// Stand-in for the host platform: an external connection of the connection centre (type such as "jdbc", properties as JSON text).
package com.evvalio.bpms.cc.model;

public class CCModel {

	private String id;
	private String appId;
	private String type;
	private String name;
	private String properties;
	private boolean log;
	private String createUser;
	private String updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public boolean isLog() {
		return log;
	}

	public void setLog(boolean log) {
		this.log = log;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
