/*
 * Carries one row of SYS_COE_PAL_BACKUP, a single backup of one asset library, as plain private
 * fields with a getter and setter each. It adds no logic to ModelBean, so every value read back is
 * exactly the one last set.
 */
package com.evvalio.coe.pal.backup.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

import java.sql.Timestamp;

/**
 * 数据库实体为 SYS_COE_PAL_BACKUP 的模型，一次资产库备份
 */
public class CoEPALBackupModel extends ModelBean {

	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String wsId; // 资产库ID
	private Timestamp backupTime; // 备份时间
	private String userId; // 备份人
	private String remark; // 备注
	/**
	 * An int, so it reads 0 until setState is called; its allowed values are not defined in this
	 * bean.
	 */
	private int state; // 备份状态

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWsId() {
		return wsId;
	}

	public void setWsId(String wsId) {
		this.wsId = wsId;
	}

	public Timestamp getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(Timestamp backupTime) {
		this.backupTime = backupTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
