/*
 * Holds the string codes shared by the navigation portal. Flags stored as "0" or "1" mark whether
 * a slider is enabled and whether a channel is built in. There are default texts and an
 * implementation class name for channels, a default slider icon, frame targets for opening
 * submenus, and button action types.
 */
package com.evvalio.coe.portal.constant;

public class CoENavConstant {
	/**slider是否启用**/
	public static final String NAV_SLIDER_DISABLED = "0";
	public static final String NAV_SLIDER_ENABLED = "1";
	/**频道是否系统内置**/
	public static final String NAV_CHANNEL_IS_NOT_SYSTEM = "0";
	public static final String NAV_CHANNEL_IS_SYSTEM = "1";
	/**频道类接口默认提示信息**/
	public static final String NAV_CHANNEL_CLASS_IMPL_DEFVAL = "<I18N#需实现> com.evvalio.coe.portal.item.CoENavChannelItemInterface <I18N#接口>";
	/**无频道名称时的默认值**/
	public static final String NAV_CHANNEL_TITLE_DEFVAL = "无频道名称";
	/**频道类接口的默认实现**/
	public static final String NAV_CHANNEL_DEFAULT_CLASS_IMPL = "com.evvalio.coe.portal.item.impl.CoENavChannelItemDefaultImpl";
	/**slider图标的默认值**/
	public static final String NAV_SLIDER_DEFAULT_ICON = "../apps/_bpm.coe/img/icon.png";
	/**按钮行为类型**/
	public static final String NAV_BUTTON_ACTION_TYPE_URL = "1";
	/**
	 * Each action type pairs a stored code ("1", "2") with the label shown for it, so a code and
	 * its label must change together.
	 */
	public static final String NAV_BUTTON_ACTION_TYPE_URL_VAL = "URL";
	public static final String NAV_BUTTON_ACTION_TYPE_JAVASCRIPT = "2";
	public static final String NAV_BUTTON_ACTION_TYPE_JAVASCRIPT_VAL = "JavaScript";
	/**子菜单打开目标**/
	public static final String NAV_BUTTON_TARGET_MAIN = "mainFrame";
	public static final String NAV_BUTTON_TARGET_BLANK = "_blank";
	public static final String NAV_BUTTON_TARGET_SELF = "_self";
	/**默认标题**/
	public static final String NAV_CHANNEL_DEFAULT_TITLE = "无标题";
}
