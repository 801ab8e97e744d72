/*
 * Holds one attribute group read from a method's diagram.attribute.xml, where parentName names the
 * enclosing group, so groups form a tree by name.
 */
package com.evvalio.coe.pal.method.model;

import com.evvalio.apps.resource.AppContext;

/**
 * 属性分组，读自方法的 diagram.attribute.xml 中的 group 节点；app 和 lastModified 记录来自哪个应用及文件修改时间
 */
public final class PALMethodAttributeGroupModel {

	/**
	 * app and lastModified have setters but no getters, so nothing in this class reads them back.
	 */
	private AppContext app;

	private long lastModified;

	// 分组名称
	private String name;
	// 上级分组名称
	private String parentName;
	// 分组描述
	private String desc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public final void setApp(AppContext app) {
		this.app = app;
	}

	public final void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

}
