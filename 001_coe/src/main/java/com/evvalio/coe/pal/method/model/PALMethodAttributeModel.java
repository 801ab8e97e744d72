/*
 * Holds one attribute definition of a modelling method as plain fields with accessors;
 * PALMethodModel keeps these in its attributes list. The only behaviour is clone, a field-by-field
 * copy on which per-library values can be set.
 */
package com.evvalio.coe.pal.method.model;

import com.evvalio.apps.resource.AppContext;

/**
 * 方法属性，读自方法的 diagram.attribute.xml 中的 attribute 节点（合并 diagram.attribute.custom.xml）；app 和 lastModified
 * 记录来自哪个应用及文件修改时间。clone 为浅拷贝，用于在不改动缓存中方法模型的情况下设置 sort、newTitle、use
 */
public final class PALMethodAttributeModel implements Cloneable {

	private AppContext app;

	private long lastModified;

	private String key;
	private String title;
	// 资产库中配置的名称
	private String newTitle;
	private String type;
	private String value;
	private String ref;
	// 所属分组
	private String groupPath;
	// 作用范围，含 "%" 为文件属性
	private String scope;
	private String relationType;
	// 排序
	private String sort;
	private boolean readonly;
	/**
	 * With a getter named getIsValid, JavaBeans naming gives this property the name isValid, the
	 * same as the field.
	 */
	private boolean isValid;
	// 资产库中是否使用，未判断时为 null
	private Boolean use;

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

	public String getNewTitle() {
		return newTitle;
	}

	public void setNewTitle(String newTitle) {
		this.newTitle = newTitle;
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

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getGroupPath() {
		return groupPath;
	}

	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public boolean getReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean getIsValid() {
		return isValid;
	}

	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	public Boolean getUse() {
		return use;
	}

	public void setUse(Boolean use) {
		this.use = use;
	}

	public final void setApp(AppContext app) {
		this.app = app;
	}

	public final void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	@Override
	public PALMethodAttributeModel clone() {
		try {
			// Object.clone copies each field as is. Strings and the Boolean are immutable, so
			// resetting newTitle, sort or use on the copy leaves the original alone, while app
			// stays the same shared AppContext object.
			return (PALMethodAttributeModel) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since the class implements Cloneable; wrapping the exception in
			// InternalError keeps clone free of a checked exception.
			throw new InternalError(e);
		}
	}

}
