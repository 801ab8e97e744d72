/*
 * Holds everything registered for one modelling method: the attribute, group, special-attribute
 * and linker lists, the schema scripts and the per-library attribute settings. It has no logic,
 * and each getter returns the stored object itself, so callers share the same lists and JSON.
 */
package com.evvalio.coe.pal.method.model;

import com.evvalio.apps.resource.AppContext;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 一个已注册的建模方法（PALMethodCache），由 PALMethodProfileManager 读取方法目录 method/&lt;methodId&gt;/ 下的配置组装
 */
public final class PALMethodModel {

	// 注册该方法的应用
	private AppContext app;

	// 方法ID
	private String id;
	// diagram.attribute.xml 中的属性
	private List<PALMethodAttributeModel> attributes;
	// diagram.attribute.xml 中的属性分组
	private List<PALMethodAttributeGroupModel> group;
	// diagram.attribute.xml 中的特殊属性
	private List<PALMethodSpecialAttributeModel> specialAttribute;
	// diagram.linker.xml 中的连线规则
	private List<PALMethodLinkerModel> linker;
	// diagram.schema.tpl
	private String schema;
	// diagram.schema.custom.tpl
	private String customSchema;
	// diagram.import.xml 中导入的方法，多个用','分割
	private String imports;
	// 资产库中配置的属性名称及排序，按 wsId 分组
	private JSONObject attrJson;

	public AppContext getApp() {
		return app;
	}

	public void setApp(AppContext app) {
		this.app = app;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the list held by the model, not a copy, so changing an entry changes it for every
	 * later reader; per-use changes belong on a PALMethodAttributeModel.clone() copy.
	 */
	public List<PALMethodAttributeModel> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<PALMethodAttributeModel> attributes) {
		this.attributes = attributes;
	}

	public List<PALMethodAttributeGroupModel> getGroup() {
		return group;
	}

	public void setGroup(List<PALMethodAttributeGroupModel> group) {
		this.group = group;
	}

	public List<PALMethodSpecialAttributeModel> getSpecialAttribute() {
		return specialAttribute;
	}

	public void setSpecialAttribute(List<PALMethodSpecialAttributeModel> specialAttribute) {
		this.specialAttribute = specialAttribute;
	}

	public List<PALMethodLinkerModel> getLinker() {
		return linker;
	}

	public void setLinker(List<PALMethodLinkerModel> linker) {
		this.linker = linker;
	}

	public String getSchema() {
		return schema;
	}

	/**
	 * CoeDesignerUtil.getMethodDefine runs this script, followed on a new line by customSchema
	 * when customSchema is not null.
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getCustomSchema() {
		return customSchema;
	}

	public void setCustomSchema(String customSchema) {
		this.customSchema = customSchema;
	}

	/**
	 * One string with IDs separated by ','; nothing here splits or checks it.
	 */
	public String getImports() {
		return imports;
	}

	public void setImports(String imports) {
		this.imports = imports;
	}

	public JSONObject getAttrJson() {
		return attrJson;
	}

	/**
	 * Stores the JSONObject reference as given, so later edits to that object show through
	 * getAttrJson.
	 */
	public void setAttrJson(JSONObject attrJson) {
		this.attrJson = attrJson;
	}

}
