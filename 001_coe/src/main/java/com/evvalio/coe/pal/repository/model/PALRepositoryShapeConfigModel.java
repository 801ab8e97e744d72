/*
 * Holds one shape configuration entry. The constants give the table and column names for queries,
 * and the private fields carry the row's values through plain getters and setters. Every field
 * starts unset: the strings are null and orderIndex is 0.
 */
package com.evvalio.coe.pal.repository.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

/**
 * One row of SYS_COE_PAL_SHAPE_CONFIG; the column-name constants must match its column names.
 */
public class PALRepositoryShapeConfigModel extends ModelBean {
	
	private static final long serialVersionUID = 1L;
	public final static String DATABASE_ENTITY = "SYS_COE_PAL_SHAPE_CONFIG";	
	
	public final static String ID = "ID";
	public final static String WSID = "WSID";
	public final static String METHODID = "METHODID";
	public final static String SHAPEID = "SHAPEID";
	public final static String ATTRIBUTE = "ATTRIBUTE";
	public final static String ORDERINDEX = "ORDERINDEX";
	
	private String id;
	private String wsId;
	private String methodId;
	private String shapeId;
	private String attribute;
	/**
	 * orderIndex is an int, so an unset value reads as 0, not null.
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
	public String getMethodId() {
		return methodId;
	}
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	public String getShapeId() {
		return shapeId;
	}
	public void setShapeId(String shapeId) {
		this.shapeId = shapeId;
	}
	public String getAttribute() {
		return attribute;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	public int getOrderIndex() {
		return orderIndex;
	}
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
}
