/*
 * Holds one team member's permission record in a team: ids, a comma-separated string of action
 * codes, an extension-app string and a list of extension permission entries. The isAction checks
 * all read actionType through getActionType, which normalizes it so each code can be matched with
 * a trailing comma.
 */
package com.evvalio.coe.teamwork.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;
import com.evvalio.bpms.util.UtilString;

import java.util.List;

public final class TeamMemberPermModel extends ModelBean {
	private static final long serialVersionUID = 1L;
	private String id;// 主键
	private String teamId;// 项目ID
	private String userId; // 成员ID
	private String actionType;// 操作类型
	private String extendApps;

	private List<TeamMemberPermExtendModel> teamMemberPermExtendModel;
	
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * A non-empty value gets a trailing comma stored back into the field, so "w,d" becomes "w,d,",
	 * and the last code can then also be found as "d,". Null is stored as an empty string.
	 */
	public String getActionType() {
		if (UtilString.isEmpty(this.actionType)) {
			;
		} else if (!this.actionType.endsWith(",")) {
			this.actionType = this.actionType + ",";
		}

		if (this.actionType == null) {
			this.actionType = "";
		}
		return this.actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * Null is replaced by an empty string in the field itself, so this getter never returns null.
	 */
	public String getExtendApps() {
		if(this.extendApps == null) {
			this.extendApps = "";
		}
		return extendApps;
	}

	public void setExtendApps(String extendApps) {
		this.extendApps = extendApps;
	}

	/**
	 * Each check is a substring search on the normalized string: "w,d," gives true here and for
	 * delete, but false for version and publish.
	 */
	public boolean isActionWrite() {
		return getActionType().indexOf("w,") > -1;
	}

	public boolean isActionDelete() {
		return getActionType().indexOf("d,") > -1;
	}
	public boolean isActionVersion(){
		return getActionType().indexOf("v,") > -1;
	}
	public boolean isActionPublish(){
		return getActionType().indexOf("p,") > -1;
	}
	public boolean isActionAccessExtendApps() {
		return getActionType().indexOf("apps,") > -1;
	}
	/**
	 * Equality looks only at the ids.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TeamMemberPermModel)) {
			return false;
		}
		TeamMemberPermModel u = (TeamMemberPermModel) o;
		return u.getId().equals(getId());
	}

	public List<TeamMemberPermExtendModel> getTeamMemberPermExtendModel() {
		return teamMemberPermExtendModel;
	}

	public void setTeamMemberPermExtendModel(List<TeamMemberPermExtendModel> teamMemberPermExtendModel) {
		this.teamMemberPermExtendModel = teamMemberPermExtendModel;
	}

	

}
