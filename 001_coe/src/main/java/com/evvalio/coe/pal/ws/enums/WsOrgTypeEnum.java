/*
 * Lists the workspace organization types, each with a Chinese display key and an image file name,
 * and renders them as HTML options or JSON. getSelect and getObject both match constants by
 * ordinal, so the ordinal, which getIndex also returns, is the number that identifies each type,
 * and reordering the constants changes it.
 */
package com.evvalio.coe.pal.ws.enums;

import com.evvalio.bpms.server.UserContext;
import com.evvalio.i18n.I18nRes;
import com.alibaba.fastjson.JSONObject;

public enum WsOrgTypeEnum {
    BUSINESS("业务域", "process.architecture.1.png"),
    COMPANY("公司", "process.architecture.2.png"),
    GROUPCOMPANY("集团", "process.architecture.3.png"),
    GLOBALCOMPANY("全球性集团", "process.architecture.4.png");

    private String name;
    private String img;

    private WsOrgTypeEnum(String name, String img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return this.name;
    }


    public String getImg() {
        return img;
    }

    public int getIndex() {
        return ordinal();
    }

    /**
     * Emits one option per constant in declaration order, with the ordinal as value and a label
     * looked up in _bpm.coe for the user's language, using the Chinese name as key. The option
     * whose ordinal equals the argument is marked selected, so COMPANY yields value '1' selected.
     * A null type or context throws NullPointerException.
     */
    public static String getSelect(WsOrgTypeEnum wsOrgTypeEnum, UserContext uc) {
        StringBuffer select = new StringBuffer();
        WsOrgTypeEnum[] ary = WsOrgTypeEnum.values();
        for (WsOrgTypeEnum wote : ary) {
            if (wsOrgTypeEnum.ordinal() == wote.ordinal()) {
                select.append("<option selected='selected' value='").append(wote.ordinal()).append("'>")
                        .append(I18nRes.findValue("_bpm.coe", uc.getLanguage(), wote.getName())).append("</option>");
            } else {
                select.append("<option value='")
                        .append(wote.ordinal())
                        .append("'>")
                        .append(I18nRes.findValue("_bpm.coe", uc.getLanguage(), wote.getName()))
                        .append("</option>");
            }

        }

        return select.toString();
    }

    public static JSONObject getObject(WsOrgTypeEnum wsOrgTypeEnum) {
        JSONObject object = new JSONObject();
        object.put("orgTypeName", "");
        object.put("orgTypeImg", "");
        WsOrgTypeEnum[] ary = WsOrgTypeEnum.values();
        for (WsOrgTypeEnum wote : ary) {
            if (wsOrgTypeEnum.ordinal() == wote.ordinal()) {
                object.put("orgTypeName", wote.getName());
                object.put("orgTypeImg", wote.getImg());
                return object;
            }
        }
        return object;
    }

}
