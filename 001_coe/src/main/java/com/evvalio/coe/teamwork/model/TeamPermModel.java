/*
 * Records one permission of a team in a workspace: the team id, workspace id, a numeric permission
 * type and the resource it applies to, each a plain getter/setter property.
 */
package com.evvalio.coe.teamwork.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

public class TeamPermModel extends ModelBean {

	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String teamId; // 小组ID
	private String wsId; // 资产库ID
	/**
	 * Primitive int, so an unset type reads 0; what each number means is not defined in this
	 * class.
	 */
	private int permType; // 权限类型
	private String resourceId; // 资源ID

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getWsId() {
		return wsId;
	}

	public void setWsId(String wsId) {
		this.wsId = wsId;
	}

	public int getPermType() {
		return permType;
	}

	public void setPermType(int permType) {
		this.permType = permType;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}
