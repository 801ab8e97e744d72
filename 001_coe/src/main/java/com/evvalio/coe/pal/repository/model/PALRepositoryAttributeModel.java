/*
 * Models one attribute row as ten plain fields with getter/setter pairs and no logic of its own;
 * values pass through unchanged, so an unset String stays null and an unset orderIndex stays 0.
 */
package com.evvalio.coe.pal.repository.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

/**
 * One row of SYS_COE_PAL_ATTRIBUTE: a file attribute of a method as configured for one workspace.
 * Backups store these with JSON.toJSONString and restore them with JSON.parseArray, so each property
 * keeps a getter/setter pair.
 */
public class PALRepositoryAttributeModel extends ModelBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String wsId;
	private String attrId;
	private String attrName;
	private String attrValue;
	private String category;
	private String methodId;
	private String type;
	/**
	 * Kept as a String, so a check must compare with "1" or "0" by equals, not ==; null or any
	 * other text is neither of the two states.
	 */
	private String isDelete; // "0" 使用，"1" 已删除
	/**
	 * Primitive int, so a backup entry restored without this key gets 0 rather than null.
	 */
	private int orderIndex;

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

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getAttrValue() {
		return attrValue;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMethodId() {
		return methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
}
