/*
 * Carries one system-name record as a key, a display name and a default flag, each behind a
 * getter/setter pair with no checks.
 */
package com.evvalio.coe.pal.repository.model;

import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;

/**
 * 数据库实体为 SYS_COE_PAL_SYSTEMNAME 的模型，流程所属系统名称
 */
public class CoeProcessLevelSystemNameModel extends PlatformMetaModelBean {

	private static final long serialVersionUID = 1L;

	private String uuid; // 主键
	private String name; // 系统名称
	private boolean isDefault; // 是否默认

	/**
	 * The pair is spelled getUUId/setUUId, so accessor-based bean tools name this property UUId,
	 * not uuid.
	 */
	public String getUUId() {
		return uuid;
	}

	public void setUUId(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The flag is read by isDefault and written by setDefault, so accessor-based tools name the
	 * property default.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
