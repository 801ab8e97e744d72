/*
 * Describes one relation from a shape to another: fileId, shapeId and shapeText give the source
 * side, relationFileId, relationShapeId and relationShapeText give the related shape, and attrId
 * holds the relation type. It is a plain ModelBean with getters and setters and, unlike the copy
 * and paste models, declares no table or column constants.
 */
package com.evvalio.coe.pal.repository.designer.relation.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

/**
  * 图形与附属模块关系表
 *
 */
public class DesignerShapeRelationModel extends ModelBean{
    /**
     *  UUID
     */
    private String id;
    /**
     * 文件ID
     */
    private String fileId;
    /**
     * 图形ID
     */
    private String shapeId;
    /**
     * 关联文本
     */
    private String shapeText;
    /**
     * 关联类型
     */
    private String attrId;
    /**
     * 被关联文件ID
     */
    private String relationFileId;
    /**
     * 被关联图形ID
     */
    private String relationShapeId;
    /**
     * 被关联文本
     */
    private String relationShapeText;
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getShapeId() {
		return shapeId;
	}
	public void setShapeId(String shapeId) {
		this.shapeId = shapeId;
	}
	public String getShapeText() {
		return shapeText;
	}
	public void setShapeText(String shapeText) {
		this.shapeText = shapeText;
	}
	/**
	 * attrId is a plain string; no set of allowed relation types is checked here, so any value is
	 * stored as given.
	 */
	public String getAttrId() {
		return attrId;
	}
	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}
	public String getRelationFileId() {
		return relationFileId;
	}
	public void setRelationFileId(String relationFileId) {
		this.relationFileId = relationFileId;
	}
	public String getRelationShapeId() {
		return relationShapeId;
	}
	public void setRelationShapeId(String relationShapeId) {
		this.relationShapeId = relationShapeId;
	}
	public String getRelationShapeText() {
		return relationShapeText;
	}
	public void setRelationShapeText(String relationShapeText) {
		this.relationShapeText = relationShapeText;
	}
    
    
    
}
