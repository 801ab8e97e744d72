/*
 * Links one member-permission record, through bindId, to one resource id under its own key, as
 * three String getter/setter properties with no logic; unset fields stay null.
 */
package com.evvalio.coe.teamwork.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

public class TeamMemberPermExtendModel extends ModelBean {

	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String bindId; // 成员权限ID
	private String resourceId; // 资源ID

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBindId() {
		return bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}
