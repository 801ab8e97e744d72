/*
 * Plain holder linking a shape, by shapeId, to a file, by fileUUID, under its own uuid; the two
 * constants give column names for uuid and file uuid, and shapeId has none.
 */
package com.evvalio.coe.pal.repository.designer.relation.model;

/**
 * 文件和图形关系
 *
 */
public class DesignerShapeFileRelationModel {
	
	public static final String FIELD_UUID = "ID";
	public static final String FIELD_SFILE_UUID = "FILEUUID";
	
	/**
	 * 唯一ID
	 */
	private String uuid;
	/**
	 * 图形ID
	 */
	private String shapeId;
	/**
	 * 文件唯一ID
	 */
	private String fileUUID;
	
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getShapeId() {
		return shapeId;
	}
	public void setShapeId(String shapeId) {
		this.shapeId = shapeId;
	}
	public String getFileUUID() {
		return fileUUID;
	}
	public void setFileUUID(String fileUUID) {
		this.fileUUID = fileUUID;
	}
}
