/*
 * Models one property value of a process file, filled either field by field through setters or in
 * one step from a JSON object by the four-argument constructor.
 */
package com.evvalio.coe.pal.repository.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;
import com.alibaba.fastjson.JSONObject;

/**
 * One row of SYS_COE_PAL_PROPERTY: one of a file's "more attributes" values.
 */
public class PALRepositoryPropertyModel extends ModelBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String plId; // 流程文件ID
	private String propertyId; // 属性ID
	private String propertyName; // 属性名称
	private String propertyValue; // 属性值
	private int orderIndex; // 排序

	/**
	 * Leaves every field unset, Strings null and orderIndex 0, for setters to fill afterwards.
	 */
	public PALRepositoryPropertyModel() {
	}

	/**
	 * Takes propertyId, propertyName and propertyValue from the "id", "name" and "value" keys of
	 * property.
	 */
	public PALRepositoryPropertyModel(String id, String plId, JSONObject property, int orderIndex) {
		this.id = id;
		this.plId = plId;
		// property must not be null, or this first getString throws NullPointerException; a key
		// missing from it leaves its field null, e.g. {"id":"p1","name":"Owner"} gives
		// propertyValue null.
		this.propertyId = property.getString("id");
		this.propertyName = property.getString("name");
		this.propertyValue = property.getString("value");
		this.orderIndex = orderIndex;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlId() {
		return plId;
	}

	public void setPlId(String plId) {
		this.plId = plId;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
}
