/*
 * Holds one method template, meaning its ids, its JSON definition and a thumbnail string, with
 * plain accessors and no logic.
 */
package com.evvalio.coe.pal.method.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 方法模板，对应方法目录 template/&lt;name&gt;/ 下的一个模板文件夹；id 为 methodId + "_" + name
 */
public final class PALMethodTemplateModel {

	private String id;

	private String methodId;

	// 模板名称（文件夹名）
	private String name;
	// 模板定义
	private JSONObject define;
	// 缩略图，data URI
	private String smallDiagram;

	public String getId() {
		return id;
	}

	/**
	 * The methodId + "_" + name form is not built here, because each setter stores its value on
	 * its own. setId must therefore be given the joined string: org.normal and basic give
	 * org.normal_basic.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getMethodId() {
		return methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JSONObject getDefine() {
		return define;
	}

	public void setDefine(JSONObject define) {
		this.define = define;
	}

	public String getSmallDiagram() {
		return smallDiagram;
	}

	public void setSmallDiagram(String smallDiagram) {
		this.smallDiagram = smallDiagram;
	}

}
