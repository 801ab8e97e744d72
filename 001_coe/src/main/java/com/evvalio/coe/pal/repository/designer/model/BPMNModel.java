/*
 * BaseModel subtype that adds BPMN-specific String data: the platform, the application id, the
 * linked process definition id, version id and version number, a link uuid and a real path, each
 * with a plain getter and setter.
 */
package com.evvalio.coe.pal.repository.designer.model;

public class BPMNModel extends BaseModel {
	private String platform;// BPMN 平台
	
	private String appId;
	private String processDefId;//关联的processDefId
	private String processVersionId;//关联的processVersionId
	/**
	 * Kept as a String, so the version number is stored as given with no parsing or range check.
	 */
	private String processVerNum;//关联的流程版本号
	/**
	 * The underscore in the field name carries into the accessor names getLink_uuid and
	 * setLink_uuid.
	 */
	private String link_uuid;// link.uuid
	private String realPath;
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getProcessDefId() {
		return processDefId;
	}
	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}
	public String getLink_uuid() {
		return link_uuid;
	}
	public void setLink_uuid(String link_uuid) {
		this.link_uuid = link_uuid;
	}
	public String getRealPath() {
		return realPath;
	}
	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}
	public String getProcessVersionId() {
		return processVersionId;
	}
	public void setProcessVersionId(String processVersionId) {
		this.processVersionId = processVersionId;
	}
	
	
	public String getProcessVerNum() {
		return processVerNum;
	}
	public void setProcessVerNum(String processVerNum) {
		this.processVerNum = processVerNum;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}

	
}
