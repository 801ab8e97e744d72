/*
 * Carries one row of SYS_COE_PAL_PUBLISH_FREQUENCY, the visit count of one process version in an
 * asset library, with plain accessors and no logic.
 */
package com.evvalio.coe.pal.manage.publish.model;

import com.evvalio.bpms.commons.mvc.model.ModelBean;

/**
 * 数据库实体为 SYS_COE_PAL_PUBLISH_FREQUENCY 的模型，流程访问次数
 */
public class PublishFrequencyModel extends ModelBean {

    private static final long serialVersionUID = 1L;

    private String id; // 主键
    private String wsId; // 资产库ID
    private String plversionId; // 流程版本ID
    /**
     * Only replaced through setCount; the bean never increments it, so any counting is done by
     * callers before they store the new total.
     */
    private int count; // 访问次数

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

    public String getPlversionId() {
        return plversionId;
    }

    public void setPlversionId(String plversionId) {
        this.plversionId = plversionId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
