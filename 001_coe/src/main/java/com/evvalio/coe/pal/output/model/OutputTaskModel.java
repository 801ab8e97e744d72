/*
 * Carries one row of SYS_COE_PAL_OUTPUT_TASK, a report-generation task with its state and timing,
 * as plain fields and accessors with no logic.
 */
package com.evvalio.coe.pal.output.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

import java.sql.Timestamp;

/**
 * 数据库实体为 SYS_COE_PAL_OUTPUT_TASK 的模型，一个报告生成任务
 */
public class OutputTaskModel extends ModelBean {

	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String teamId; // 小组ID
	private String wsId; // 资产库ID
	private String profileId; // 报告模板ID
	private String taskName; // 任务名称
	private String userId; // 创建人
	private Timestamp createTime; // 创建时间
	private int taskState; // 任务状态，见 OutputConst.TASK_STATE_*
	private String lang; // 语言
	/**
	 * Both Timestamps stay null until set, and each setter keeps the caller's mutable object
	 * rather than a copy.
	 */
	private Timestamp beginTime; // 开始时间
	private Timestamp endTime; // 结束时间
	private String threadId; // 执行线程，线程ID:实例名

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

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * No getter pairs with this setter, so createTime cannot be read back through the bean's
	 * accessors; threadId further down is the same.
	 */
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	/**
	 * An int that reads 0 until set; the bean does not check it against the OutputConst codes.
	 */
	public int getTaskState() {
		return taskState;
	}

	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public Timestamp getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Timestamp beginTime) {
		this.beginTime = beginTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
}
