// Stand-in for the host platform: a BPMN process definition (one version of a process model) as the engine caches it.
package com.evvalio.bpms.bpmn.engine.model.def;

import java.sql.Timestamp;

/**
 * Version status: 0 design, 1 running, -1 stopped. historyMaxVersion counts the designer saves
 * kept as history versions of this definition.
 */
public class ProcessDefinition {

	private final String id;
	private final String appId;
	private final String versionId;
	private final int versionNo;
	private final String createUser;
	private final Timestamp createTime = new Timestamp(System.currentTimeMillis());
	private String name;
	private int versionStatus;
	private String processGroupId = "";
	private String processGroupName = "";
	private String categoryName = "";
	private int engineType;
	private int historyMaxVersion;

	public ProcessDefinition(String id, String appId, String versionId, int versionNo, String name, String createUser) {
		this.id = id;
		this.appId = appId;
		this.versionId = versionId;
		this.versionNo = versionNo;
		this.name = name;
		this.createUser = createUser;
	}

	public String getId() {
		return id;
	}

	public String getAppId() {
		return appId;
	}

	public String getVersionId() {
		return versionId;
	}

	public int getVersionNo() {
		return versionNo;
	}

	public String getCreateUser() {
		return createUser;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersionStatus() {
		return versionStatus;
	}

	public void setVersionStatus(int versionStatus) {
		this.versionStatus = versionStatus;
	}

	public String getProcessGroupId() {
		return processGroupId;
	}

	public void setProcessGroupId(String processGroupId) {
		this.processGroupId = processGroupId;
	}

	public String getProcessGroupName() {
		return processGroupName;
	}

	public void setProcessGroupName(String processGroupName) {
		this.processGroupName = processGroupName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getEngineType() {
		return engineType;
	}

	public void setEngineType(int engineType) {
		this.engineType = engineType;
	}

	public int getHistoryMaxVersion() {
		return historyMaxVersion;
	}

	public void setHistoryMaxVersion(int historyMaxVersion) {
		this.historyMaxVersion = historyMaxVersion;
	}
}
