/*
 * Bean for one entry in a publish list, holding pId, palRepositoryId, actionType, taskId, a
 * timestamp and a description. Apart from getPublishDesc, it has only plain getters and setters.
 */
package com.evvalio.coe.pal.manage.publish.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

import java.sql.Timestamp;

public class PublishListHistoryModel extends ModelBean {
    private static final long serialVersionUID = 1L;

    private String id;

    private String pId;
    private String palRepositoryId;
    private String actionType;
    private String publishDesc;

    private String taskId;

    private Timestamp publishDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublishDesc() {
        // Returns "" instead of null and stores it back, so callers can concatenate or compare the
        // description without a null check.
        if (publishDesc == null) {
            publishDesc = "";
        }
        return publishDesc;
    }

    public void setPublishDesc(String publishDesc) {
        this.publishDesc = publishDesc;
    }

    public String getPalRepositoryId() {
        return palRepositoryId;
    }

    public void setPalRepositoryId(String palRepositoryId) {
        this.palRepositoryId = palRepositoryId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * The accessor names keep the lowercase p of the pId field, so property lookups by name must
     * use getpId and setpId.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public Timestamp getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Timestamp publishDate) {
        this.publishDate = publishDate;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
