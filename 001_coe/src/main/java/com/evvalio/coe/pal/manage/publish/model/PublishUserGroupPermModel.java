/*
 * Carries one row of SYS_COE_PAL_USERGROUP_PERM, granting a user group access to one resource,
 * with plain accessors and no logic.
 */
package com.evvalio.coe.pal.manage.publish.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

/**
 * 数据库实体为 SYS_COE_PAL_USERGROUP_PERM 的模型，用户组的资源权限
 */
public class PublishUserGroupPermModel extends ModelBean {

    private static final long serialVersionUID = 1L;

    private String id; // 主键
    private String groupId; // 用户组ID
    /**
     * An int that reads 0 until set; its codes are defined outside this bean, and resourceId is
     * stored as given without being checked against them.
     */
    private int permType; // 权限类型
    private String resourceId; // 资源ID

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getPermType() {
        return permType;
    }

    public void setPermType(int permType) {
        this.permType = permType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
