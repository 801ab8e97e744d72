/*
 * Holds the settings of one output extension as registered with OutputAppManager. Several getters
 * supply defaults instead of null. Group name, relation scope and target scope are replaced on
 * first read and stored, while the title falls back to the app name without being stored. The id
 * is derived lazily from the app id and the title, so appContext must be set before getId or
 * getTitle is called.
 */
package com.evvalio.coe.pal.output.extend;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.util.MD5;
import com.evvalio.bpms.util.UtilString;

import java.io.UnsupportedEncodingException;

public final class OutputAppProfile {

    private AppContext appContext;

    private String id;

    private String groupName;//产出物类目名

    private String title;//产出物名称

    private String targetMethodScope;//适用于哪个类下面的

    private String targetMethodType;

    private String relationMethodScope;

    private String lang; //编译语言 比如java  只做备注

    private String optionClass; //配置页面

    private String generClass; //生成类

    private boolean isDownload;//是否可下载

    private String templates;//模板目录，多个换行

    public OutputAppProfile() {

    }

    public String getGroupName() {
        if (groupName == null) {

            groupName = "未分类";

        }
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRelationMethodScope() {
        if (relationMethodScope == null) {
            relationMethodScope = "-";
        }
        return relationMethodScope;
    }

    public void setRelationMethodScope(String relationMethodScope) {
        this.relationMethodScope = relationMethodScope;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Once computed, the id is cached in the field, so a later title change does not change it.
     * Two profiles with the same app and the same title get the same id, and OutputAppManager
     * relies on this to detect re-registration.
     */
    public String getId() {
        if (UtilString.isEmpty(id)) {
            // ID为空时根据应用ID和标题自动生成
            String idSource = this.getAppContext().getId() + this.getTitle();
            try {
                // The digest input is the app id joined directly to the title: app id A with title
                // T hashes the string AT. The result is prefixed with an underscore. On an
                // encoding failure the field keeps its previous null or empty value, and that
                // value is returned.
                this.id = "_" + new MD5().toDigest(new String(idSource.getBytes("UTF-8"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Returns the app name when the title is null or empty. The field itself stays unset.
     */
    public String getTitle() {
        if (UtilString.isEmpty(title)) {
            return this.appContext.getName();
        }
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetMethodScope() {
        if (targetMethodScope == null) {
            targetMethodScope = "";
        }
        return targetMethodScope;
    }

    public void setTargetMethodScope(String targetMethodScope) {
        this.targetMethodScope = targetMethodScope;
    }

    public String getTargetMethodType() {
        return targetMethodType;
    }

    public void setTargetMethodType(String targetMethodType) {
        this.targetMethodType = targetMethodType;
    }

    public String getOptionClass() {
        return optionClass;
    }

    public void setOptionClass(String optionClass) {
        this.optionClass = optionClass;
    }

    public String getGenerClass() {
        return generClass;
    }

    public void setGenerClass(String generClass) {
        this.generClass = generClass;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public String getTemplates() {
        return templates;
    }

    public void setTemplates(String templates) {
        this.templates = templates;
    }


}
