/*
 * Carries one row of SYS_COE_PAL_USERGROUP, a publishing user group within an asset library, with
 * plain accessors and no logic. groupCode, category and the name are free strings that nothing
 * here validates or checks for duplicates.
 */
package com.evvalio.coe.pal.manage.publish.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

import java.sql.Timestamp;

/**
 * 数据库实体为 SYS_COE_PAL_USERGROUP 的模型，发布用户组
 */
public class PublishUserGroupModel extends ModelBean {

    private static final long serialVersionUID = 1L;

    private String id; // 主键
    private String wsId; // 资产库ID
    private String groupCode; // 用户组编码
    private String category; // 分类
    private String groupName; // 用户组名称
    private String groupDesc; // 描述
    /**
     * Holds a user ID as text; whether it matches an existing user is not checked here.
     */
    private String createUser; // 创建人
    /**
     * Timestamp is mutable and setCreateDate stores the reference it is given, so a caller that
     * changes that object afterwards also changes this bean's value; getCreateDate hands out the
     * same reference.
     */
    private Timestamp createDate; // 创建时间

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

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }
}
