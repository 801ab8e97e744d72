/*
 * Describes a pasted shape record, the counterpart of the copy record. DATABASE_ENTITY names the
 * SYS_COE_PAL_SHAPE_PASTE table and the FIELD_ constants name its columns, while the instance
 * fields carry one row plus session data such as client, user, subject, sid and listen time. It
 * holds no logic beyond plain getters and setters, and isDelete is the only field given a starting
 * value.
 */
package com.evvalio.coe.pal.repository.designer.relation.model;

import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;

/**
* 
* 粘贴数据表信息
*
*/
public class DesignerShapePasteModel extends PlatformMetaModelBean
{
    private static final long serialVersionUID = 1L;
    /**
     * Table name for this record; the FIELD_ constants that follow are column names in it, not
     * Java field names.
     */
    public static final String DATABASE_ENTITY = "SYS_COE_PAL_SHAPE_PASTE";
    /**
	* 模型ID
	*/
    public static final String FIELD_SHAPE_ID = "ID";
    /**
	* 模型节点
	*/
    public static final String FIELD_SHAPE_MESSAGE = "SHAPEMESSAGE";
    /**
	* 模型分组ID
	*/
    public static final String FIELD_SHAPE_GROUPT_ID = "SHAPEGROUPTID";
    /**
	* 模型名称 
	*/
    public static final String FIELD_SHAPE_NAME = "SHAPENAME";
    /**
	* 模型分组名称
	*/
    public static final String FIELD_SHAPE_CATEGORY_NAME = "SHAPECATEGORYNAME";
    /**
	* 是否粘贴
	*/
    public static final String FIELD_IS_PASTE = "ISPASTE";
    /**
	* PAL文件ID
	*/
    public static final String FIELD_PAL_REPOSITORY_ID = "PALREPOSITORYID";
    /**
	* 是否删除
	*/
    public static final String FIELD_IS_DELETE = "ISDELETE";
    /**
	* shape  NODE 
	*/
    public static final String FIELD_SHAPE_TYPE = "SHAPETYPE";
    /**
	 * 模型ID
	 */
    private String id;
	/**
	 * 客户端ID
	 */
    private String clinetId;
    /**
	 * 用户ID
	 */
    private String userId;
    /**
	 * 用户名称
	 */
    private String name;
    /**
	 * 监听消息队列key
	 */
    private String subject;
    /**
	 * 消息队列id
	 */
    private String sid;
    /**
     * Paste flag backed by the ISPASTE column; it is a free string with no default and reads null
     * until set.
     */
    private String isPaste;
    private String palRepositoryId;
    /**
     * Starts as "N", so a new instance counts as not deleted until setIsDelete changes it.
     */
    private String isDelete = "N";
    private String shapeType;
    /**
     * Shape text for the pasted shape; unlike most stored fields it has no FIELD_ column constant
     * in this class.
     */
    private String shapeText;
    
    /**
     * 消息队列监听时间
     */
    private String listenTime;
    
	/**
	 * 用户数量
	 */
    private int userNum;
    /**
	 * 模型唯一ID
	 */
    private String shapeId;
	/**
	 * 模型分组ID
	 */
    private String shapeGroupId;
	/**
	 * 模型具体信息 json
	 */
    private String shapeMessage;
	/**
	 * 模型英文名称
	 */
    private String shapeName;
	/**
	 * 模型分组名称
	 */
    private String shapecategoryName;
    
	/**
	 * Record id, kept apart from shapeId; FIELD_SHAPE_ID is the constant that names the ID column.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Backed by the SHAPETYPE column; any string is accepted, nothing checks it against a list of
	 * types.
	 */
	public String getShapeType() {
        return this.shapeType;
    }
    public void setShapeType(final String shapeType) {
        this.shapeType = shapeType;
    }
    public String getIsDelete() {
        return this.isDelete;
    }
    public void setIsDelete(final String isDelete) {
        this.isDelete = isDelete;
    }
    public String getPalRepositoryId() {
        return this.palRepositoryId;
    }
    public void setPalRepositoryId(final String palRepositoryId) {
        this.palRepositoryId = palRepositoryId;
    }
    /**
     * Standard getIsPaste naming, so bean introspection yields the property isPaste.
     */
    public String getIsPaste() {
        return this.isPaste;
    }
    public void setIsPaste(final String isPaste) {
        this.isPaste = isPaste;
    }
    public String getShapecategoryName() {
        return this.shapecategoryName;
    }
    public void setShapecategoryName(final String shapecategoryName) {
        this.shapecategoryName = shapecategoryName;
    }
    public String getShapeName() {
        return this.shapeName;
    }
    public void setShapeName(final String shapeName) {
        this.shapeName = shapeName;
    }
    public String getShapeMessage() {
        return this.shapeMessage;
    }
    public void setShapeMessage(final String shapeMessage) {
        this.shapeMessage = shapeMessage;
    }
    public String getClinetId() {
        return this.clinetId;
    }
    public void setClinetId(final String clinetId) {
        this.clinetId = clinetId;
    }
    public String getShapeId() {
        return this.shapeId;
    }
    public void setShapeId(final String shapeId) {
        this.shapeId = shapeId;
    }
    public String getShapeGroupId() {
        return this.shapeGroupId;
    }
    public void setShapeGroupId(final String shapeGroupId) {
        this.shapeGroupId = shapeGroupId;
    }
    public String getName() {
        return this.name;
    }
    public void setName(final String name) {
        this.name = name;
    }
    public String getSubject() {
        return this.subject;
    }
    public void setSubject(final String subject) {
        this.subject = subject;
    }
    public String getSid() {
        return this.sid;
    }
    public void setSid(final String sid) {
        this.sid = sid;
    }
    /**
     * listenTime is kept as text; no format is parsed or checked in this class.
     */
    public String getListenTime() {
        return this.listenTime;
    }
    public void setListenTime(final String listenTime) {
        this.listenTime = listenTime;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(final String userId) {
        this.userId = userId;
    }
    /**
     * userNum is an int, so an unset count reads 0 rather than null.
     */
    public int getUserNum() {
        return this.userNum;
    }
    public void setUserNum(final int userNum) {
        this.userNum = userNum;
    }
	public String getShapeText() {
		return shapeText;
	}
	public void setShapeText(String shapeText) {
		this.shapeText = shapeText;
	}
}
