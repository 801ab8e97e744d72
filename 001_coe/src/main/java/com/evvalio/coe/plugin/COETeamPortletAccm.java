/*
 * Describes the "team portal" controlled resource to the access-control model by overriding
 * getters of the ACCM base class. It offers two access modes, VISIT with value 0 and MANAGER with
 * value 1, under the type key "coe.teamPortlet". Each getter simply returns a constant or a field,
 * and no setter is shown, so the fields keep their initial values.
 */
package com.evvalio.coe.plugin;

import com.evvalio.bpms.commons.security.ac.model.ACAccessMode;
import com.evvalio.bpms.commons.security.ac.model.ACCM;

public class COETeamPortletAccm extends ACCM {

    /**
     * 小组门户可访问权限
     */
    public static final ACAccessMode VISIT = new ACAccessMode("可访问", 0);

    /**
     * 小组门户管理权限
     */
    public static final ACAccessMode MANAGER = new ACAccessMode("可管理", 1);

    /**
     * 小组门户权限类型
     */
    public static final String RESOURCE_TYPE = "coe.teamPortlet";
    /**
     * 受控资源名称
     */
    private String resourceName = "小组门户";

    private String[] assignmentTypes;

    /**
     * Static array shared by every instance and returned as is by getAccessModes, so any change a
     * caller makes to it is seen by all instances.
     */
    private static ACAccessMode[] accessModes = new ACAccessMode[]{VISIT, MANAGER};
    /**
     * 是否隔离组织架构
     */
    private boolean isolationCompany;
    /**
     * 是否支持企业管理员模式
     */
    private boolean orgAdminSecurity = true;
    /**
     * callback
     */
    private String callBack;

    /**
     * @return resourceName 受控资源名称
     */
    @Override
    public String getResourceName() {
        return resourceName;
    }

    /**
     * @return assignmentTypes 创建所需要的身份类型
     */
    @Override
    public String[] getAssignmentTypes() {
        return assignmentTypes;
    }

    /**
     * @return accessModes 该受控资源可用的权限列表
     */
    @Override
    public ACAccessMode[] getAccessModes() {
        return accessModes;
    }

    /**
     * @return isolationCompany 是否隔离组织架构
     */
    @Override
    public boolean isIsolationCompany() {
        return isolationCompany;
    }

    /**
     * @return orgAdminSecurity 是否支持企业管理员模式
     */
    @Override
    public boolean isOrgAdminSecurity() {
        return orgAdminSecurity;
    }

    /**
     * @return callBack cb地址
     */
    @Override
    public String getCallBack() {
        return callBack;
    }

    /**
     * @return RESOURCE_TYPE 小组门户资源类型英文标识
     */
    @Override
    public String getResourceType() {
        // Returns the same constant that other code can use to name this resource type without
        // creating an instance.
        return RESOURCE_TYPE;
    }

}
