/*
 * Holds one shape attribute row as ten plain fields with getter/setter pairs and no logic; it
 * differs from the file-level attribute model by having shapeName and no delete flag.
 */
package com.evvalio.coe.pal.repository.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

/**
 * One row of SYS_COE_PAL_SHAPE_ATTRIBUTE; the constants are its column names. Backups store these with
 * JSON.toJSONString and restore them with JSON.parseArray, so each property keeps a getter/setter pair.
 */
public class PALRepositoryShapeAttributeModel extends ModelBean {

	private static final long serialVersionUID = 1L;
	/**
	 * These are compile-time constants, so classes that use them copy the string in when they are
	 * compiled; a changed value reaches them only after they are recompiled.
	 */
	public final static String ID = "ID";
	public final static String WSID = "WSID";
	public final static String ATTRID = "ATTRID";
	public final static String ATTRNAME = "ATTRNAME";
	public final static String ATTRVALUE = "ATTRVALUE";
	public final static String CATEGORY = "CATEGORY";
	public final static String METHODID = "METHODID";
	public final static String TYPE = "TYPE";
	public final static String SHAPENAME = "SHAPENAME";
	public final static String ORDERINDEX = "ORDERINDEX";

	private String id;
	private String wsId;
	private String attrId;
	private String attrName;
	private String attrValue;
	private String category;
	private String methodId;
	private String type;
	/**
	 * A new column needs both a constant above and a field with getter/setter here, since JSON
	 * backups see only the getters and this class never reads the constants.
	 */
	private String shapeName;
	/**
	 * Primitive int: a restored backup entry without this key gets 0.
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

	public String getShapeName() {
		return shapeName;
	}

	public void setShapeName(String shapeName) {
		this.shapeName = shapeName;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
}
