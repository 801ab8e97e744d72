/*
 * Holds one autocomplete suggestion as four independent string properties; nothing is checked or
 * derived, so a property never set stays null.
 */
package com.evvalio.coe.pal.repository.model;

/**
 * 自动完成（联想输入）的一条候选项，放入 JSONArray 后按 getter 序列化
 */
public class CoeProcessLevelAutoBean {

	private String name; // 名称
	private String type; // 类别
	private String value; // 选中后的值
	private String ui; // 显示的 HTML

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Renaming this getter renames the serialised key ui, since serialisation follows getters.
	 */
	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}
}
