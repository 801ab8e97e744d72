/*
 * Holds one tree node as six plain fields with accessors and no logic.
 */
package com.evvalio.coe.pal.method.model;

/**
 * 方法分类树的根节点，放入 JSONArray 后按 getter 序列化为 {id, name, url, icon, open, menu}
 */
public final class PALMethodJsonModel {

	private String id;
	private String name;
	// 点击节点打开的地址
	private String url;
	// 节点图标地址
	private String icon;
	// 是否展开
	private boolean open;
	// 是否显示菜单
	private boolean menu;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Boolean getters use the is prefix, so bean-based serializers name these properties open and
	 * menu, matching the field names; both are false until set.
	 */
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isMenu() {
		return menu;
	}

	public void setMenu(boolean menu) {
		this.menu = menu;
	}

}
