/*
 * Bean for a workspace record: DATABASE_ENTITY and the FIELD_ constants hold the table and column
 * names, while the private fields, through plain getters and setters, carry the values.
 */
package com.evvalio.coe.pal.ws.model;

import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;
import com.evvalio.coe.pal.ws.enums.WsOrgTypeEnum;

public class CoeWorkSpaceModel extends PlatformMetaModelBean {
    public static final String DATABASE_ENTITY = "SYS_COE_PAL_WORKSPACE";
    public static final String FIELD_UUID = "ID";//工作空间ID
    public static final String FIELD_WS_NAME = "WSNAME";//工作空间名称
    public static final String FIELD_WS_DM = "WSDM";//工作空间标识
    public static final String FIELD_WS_DESC = "WSDESC";//工作空间描述
    /**
     * Uses the same 0/1 values as CoeWsConstant.OPEN and CLOSE;
     * ContentPane.createWorkSpaceBtnGroup treats only 1 as stopped and any other value as open.
     */
    public static final String FIELD_WS_STATE = "WSSTATE";//工作空间状态，0 开启、1 停用
    public static final String FIELD_WS_ORGTYPE = "WSORGTYPE";//工作空间组织类型
    /**
     * These codes match CoeWsConstant DICHOTOMY, TRICHOTOMY and DIY.
     */
    public static final String FIELD_WS_TCTYPE = "WSTCTYPE";//工作空间转档类型(0 二分、1三分、2自定义)
    public static final String FIELD_WS_BG_URL = "WSBGURL";//工作空间背景图片地址
    public static final String FIELD_WS_ORDERINDEX = "WSORDERINDEX";//工作空间序号
    public static final String FIELD_WS_VERSION_UUID = "WSVERSIONUUID";//工作空间版本标识
    public static final String FIELD_WS_VER = "WSVER";//工作空间版本，0 原始版本,1 版本
    public static final String FIELD_IS_USE = "ISUSE";//工作空间是否可编辑
    public static final String FIELD_WS_ADMIN = "WSADMIN";

    /**
     * The id, version id, name, code and admin fields start as empty strings, while the
     * description, background URL and the two user fields start null. The int fields start at 0,
     * so a fresh model reads as state 0 (open) and version 0.
     */
    private String uuid = "";
    private String wsVersionUuid = "";
    private String wsName = "";
    private String wsDm = "";
    private String wsDesc;
    private int wsState;
    private int wsTctype;
    private String wsBgUrl;
    private int wsOrderindex;//顺序
    /**
     * This field is null until set, and WsOrgTypeEnum.getSelect and getObject throw
     * NullPointerException if given that null.
     */
    private WsOrgTypeEnum wsOrgType;
    private int wsVer;// 0 是原始版，1 是版本
    private int isUse;
    private String wsAdmin = "";
    /**
     * No FIELD_ constant names a column for createUser or modifyUser.
     */
    private String createUser;
    private String modifyUser;

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getWsAdmin() {
        return wsAdmin;
    }

    public void setWsAdmin(String wsAdmin) {
        this.wsAdmin = wsAdmin;
    }

    public String getUUId() {
        return uuid;
    }

    public void setUUId(String uuid) {
        this.uuid = uuid;
    }

    public String getWsName() {
        return wsName;
    }

    public void setWsName(String wsName) {
        this.wsName = wsName;
    }

    public String getWsDm() {
        return wsDm;
    }

    public void setWsDm(String wsDm) {
        this.wsDm = wsDm;
    }

    public String getWsDesc() {
        return wsDesc;
    }

    public void setWsDesc(String wsDesc) {
        this.wsDesc = wsDesc;
    }

    public int getWsState() {
        return wsState;
    }

    public void setWsState(int wsState) {
        this.wsState = wsState;
    }


    public int getWsTctype() {
        return wsTctype;
    }

    public void setWsTctype(int wsTctype) {
        this.wsTctype = wsTctype;
    }

    public String getWsBgUrl() {
        return wsBgUrl;
    }

    public void setWsBgUrl(String wsBgUrl) {
        this.wsBgUrl = wsBgUrl;
    }

    public int getWsOrderindex() {
        return wsOrderindex;
    }

    public void setWsOrderindex(int wsOrderindex) {
        this.wsOrderindex = wsOrderindex;
    }

    public WsOrgTypeEnum getWsOrgType() {
        return wsOrgType;
    }

    public void setWsOrgType(WsOrgTypeEnum wsOrgType) {
        this.wsOrgType = wsOrgType;
    }

    public String getWsVersionUuid() {
        return wsVersionUuid;
    }

    public void setWsVersionUuid(String wsVersionUuid) {
        this.wsVersionUuid = wsVersionUuid;
    }

    public int getWsVer() {
        return wsVer;
    }

    public void setWsVer(int wsVer) {
        this.wsVer = wsVer;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }


}
