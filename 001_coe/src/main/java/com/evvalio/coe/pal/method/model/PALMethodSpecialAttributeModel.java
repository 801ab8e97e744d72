/*
 * Holds one special attribute from a method's diagram.attribute.xml as plain fields with accessors
 * and no logic.
 */
package com.evvalio.coe.pal.method.model;

import com.evvalio.apps.resource.AppContext;

/**
 * 特殊属性，读自方法的 diagram.attribute.xml 中的 specialAttribute 节点；app 和 lastModified 记录来自哪个应用及文件修改时间
 */
public final class PALMethodSpecialAttributeModel {

	/**
	 * app and lastModified can only be set: there are no getters, so this class never reads them
	 * back.
	 */
	private AppContext app;

	private long lastModified;

	private String key;
	private String title;
	private String type;
	private String value;
	private String name;
	// 显示宽度
	private String width;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Kept as a String; nothing here parses it as a number.
	 */
	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public final void setApp(AppContext app) {
		this.app = app;
	}

	public final void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

}
