/*
 * Carries one row of SYS_COE_PAL_USERGROUP_ROLE, which links one user group to one role. It has
 * plain accessors and no logic, and nothing here stops the same pair being stored twice.
 */
package com.evvalio.coe.pal.manage.publish.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

/**
 * 数据库实体为 SYS_COE_PAL_USERGROUP_ROLE 的模型，用户组绑定的角色
 */
public class PublishUserGroupRoleModel extends ModelBean {

    private static final long serialVersionUID = 1L;

    private String id; // 主键
    private String groupId; // 用户组ID
    private String roleId; // 角色ID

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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
