/*
 * Carries one removal record through getters and setters: its id, who removed it, when, the
 * workspace id, the removed content as text, and the removal type code. Nothing is set in a
 * constructor or initializer, so the strings and removeTime are null and removeType is 0 until
 * set.
 */
package com.evvalio.coe.pal.repository.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

import java.sql.Timestamp;

public class PALRepositoryRemoveInfoModel extends ModelBean {

	private static final long serialVersionUID = 1L;

	private String id;

	private String removeUser;

	/**
	 * The setter stores the Timestamp reference it is given.
	 */
	private Timestamp removeTime;

	private String wsId;

	private String removeResource;

	private int removeType;

	/**
	 * 删除记录的id
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 删除记录的id
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 删除人
	 * @return
	 */
	public String getRemoveUser() {
		return removeUser;
	}

	/**
	 * 删除人
	 * @param removeUser
	 */
	public void setRemoveUser(String removeUser) {
		this.removeUser = removeUser;
	}

	/**
	 * 删除时间
	 * @return
	 */
	public Timestamp getRemoveTime() {
		return removeTime;
	}

	/**
	 * 删除时间
	 * @param removeTime
	 */
	public void setRemoveTime(Timestamp removeTime) {
		this.removeTime = removeTime;
	}

	/**
	 * 删除的资源，如删除节点，存放节点及其子节点的详细信息，json格式，包括CIM
	 * @return
	 */
	public String getRemoveResource() {
		return removeResource;
	}

	/**
	 * 删除的资源，如删除节点，存放节点及其子节点的详细信息，json格式，包括CIM
	 * @param removeResource
	 */
	public void setRemoveResource(String removeResource) {
		this.removeResource = removeResource;
	}

	/**
	 * 删除类型，1，删除节点，2，删除活动，3，删除参考空间
	 * @return
	 */
	public int getRemoveType() {
		return removeType;
	}

	/**
	 * 删除类型，1，删除节点，2，删除活动，3，删除参考空间
	 * @param removeType
	 */
	public void setRemoveType(int removeType) {
		this.removeType = removeType;
	}

	/**
	 * 删除的参考空间ID
	 * @return
	 */
	public String getWsId() {
		return wsId;
	}

	/**
	 * 删除的参考空间ID
	 * @param wsId
	 */
	public void setWsId(String wsId) {
		this.wsId = wsId;
	}
}
