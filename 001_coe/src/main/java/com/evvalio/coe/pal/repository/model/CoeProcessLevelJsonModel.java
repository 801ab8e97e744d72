/*
 * Plain data holder for one process level, with number, full number, name, level, parent id,
 * colour, child count, index and category, each with a getter and setter. Unlike the ModelBean
 * models beside it, it extends nothing.
 */
package com.evvalio.coe.pal.repository.model;

public class CoeProcessLevelJsonModel {

	/**
	 * uuid, plNo, plAllNo and plName start as empty strings, while plParentId, color and
	 * plCategory start null and the int fields start at 0.
	 */
	private String uuid = "";
	private String plNo = "";
	private String plAllNo = "";
	private String plName = "";
	private int plLevel;
	private String plParentId;
	private String color;
	private int childrenCount;
	private int index;
	private String plCategory;
	public String getPlAllNo() {
		return plAllNo;
	}

	public void setPlAllNo(String plAllNo) {
		this.plAllNo = plAllNo;
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPlNo() {
		return plNo;
	}

	public void setPlNo(String plNo) {
		this.plNo = plNo;
	}

	public String getPlName() {
		return plName;
	}

	public void setPlName(String plName) {
		this.plName = plName;
	}

	public int getPlLevel() {
		return plLevel;
	}

	public void setPlLevel(int plLevel) {
		this.plLevel = plLevel;
	}

	public String getPlParentId() {
		return plParentId;
	}

	public void setPlParentId(String plParentId) {
		this.plParentId = plParentId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPlCategory() {
		return plCategory;
	}

	public void setPlCategory(String plCategory) {
		this.plCategory = plCategory;
	}
}
