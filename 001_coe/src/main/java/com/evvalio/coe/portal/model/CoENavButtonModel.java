/*
 * Carries one menu button of a portal tab as plain fields: two identifiers (an int id and a String
 * UUID), the owning tab's UUID, display text and icon, an action type and value with a link
 * target, a display order and creation data.
 */
package com.evvalio.coe.portal.model;

import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;

/**
 * <PRE>
 * 数据库实体为  SYS_COE_NAV_BUTTON 的模型,CoE Portal 门户页签中的菜单按钮
 * </PRE>
 */
public class CoENavButtonModel extends PlatformMetaModelBean {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	private int id;

	/**
	 * UUID
	 */
	private String UUID;

	/**
	 * 所属页签UUID
	 */
	private String navSliderUUID;

	/**
	 * 菜单标题
	 */
	private String menuTitle;

	/**
	 * 菜单提示语
	 */
	private String menuTip;

	/**
	 * 菜单图标
	 */
	private String menuIcon;

	/**
	 * 动作类型
	 */
	private String actionType;

	/**
	 * 动作值
	 */
	private String actionValue;

	/**
	 * 链接打开方式
	 */
	private String target;

	/**
	 * 显示顺序
	 */
	private int orderIndex;

	/**
	 * 创建者
	 */
	private String createUser;

	/**
	 * 创建日期
	 */
	private java.sql.Timestamp createDate;

	/**
	 * id is a primitive int, so a model that was never given one reads 0 rather than null.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Because getUUID begins with two capitals, accessor-based tools name this property UUID; the
	 * setter writes the field without this. since its parameter uUID does not shadow it.
	 */
	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public String getNavSliderUUID() {
		return navSliderUUID;
	}

	public void setNavSliderUUID(String navSliderUUID) {
		this.navSliderUUID = navSliderUUID;
	}

	public String getMenuTitle() {
		return menuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}

	public String getMenuTip() {
		return menuTip;
	}

	public void setMenuTip(String menuTip) {
		this.menuTip = menuTip;
	}

	public String getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(String menuIcon) {
		this.menuIcon = menuIcon;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionValue() {
		return actionValue;
	}

	public void setActionValue(String actionValue) {
		this.actionValue = actionValue;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Primitive int; buttons never given an order all read 0 and so tie when ordered by it.
	 */
	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	/**
	 * Takes a java.sql.Timestamp, which holds a database timestamp down to nanoseconds.
	 */
	public void setCreateDate(java.sql.Timestamp createDate) {
		this.createDate = createDate;
	}

}
