/*
 * Bean for one publish history entry: the publishing user and auditor, the workspace, team and
 * process instance, the publish time, a description and three counters. Callers fill it through
 * the setters and read it through the getters. Only the description and team getters add logic:
 * they turn null into an empty string. Equality depends on the id alone.
 */
package com.evvalio.coe.pal.manage.publish.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

import java.sql.Timestamp;

public class PublishHistoryModel extends ModelBean {
    private static final long serialVersionUID = 1L;

    private String id;

    private String processInstId;
    private String wsId;
    private String userId;
    private String auditorId;
    private Timestamp publishDate;
    private String publishDesc;
    private String teamId;
    /**
     * Counters of new, changed and stopped items. As int fields they read 0 until a setter assigns
     * them.
     */
    private int publishNew;
    private int publishChange;
    private int publishStop;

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

    public String getProcessInstId() {
        return processInstId;
    }

    public void setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuditorId() {
        return auditorId;
    }

    public void setAuditorId(String auditorId) {
        this.auditorId = auditorId;
    }

    public Timestamp getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Timestamp publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishDesc() {
        // Replaces null with "" and stores it back in the field. After the first read, this getter
        // never returns null, even if the setter was given null.
        if (publishDesc == null) {
            publishDesc = "";
        }
        return publishDesc;
    }

    public void setPublishDesc(String publishDesc) {
        this.publishDesc = publishDesc;
    }

    public String getTeamId() {
        // Same null-to-empty rule as getPublishDesc: a null team becomes "" on first read and
        // stays "" until setTeamId is called again.
        if (teamId == null) {
            teamId = "";
        }
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getPublishNew() {
        return publishNew;
    }

    public void setPublishNew(int publishNew) {
        this.publishNew = publishNew;
    }

    public int getPublishChange() {
        return publishChange;
    }

    public void setPublishChange(int publishChange) {
        this.publishChange = publishChange;
    }

    public int getPublishStop() {
        return publishStop;
    }

    public void setPublishStop(int publishStop) {
        this.publishStop = publishStop;
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries match only by id, and every other field, including publishDate, is ignored.
        // Any argument that is not a PublishHistoryModel gives false.
        if (obj instanceof PublishHistoryModel) {
            PublishHistoryModel his = (PublishHistoryModel) obj;
            if (his.getId().equals(this.getId())) {
                return true;
            }
        }
        return false;
    }
}
