package com.evvalio.coe.portal.model;

import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;

/**
 * <PRE>
 * 数据库实体为  SYS_COE_NAV_SLIDER 的模型,CoE Portal 门户按钮页签
 * </PRE>
 */
public class CoENavSliderModel extends PlatformMetaModelBean {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -38864607019412787L;

	/**
	 * 数据实体名
	 */
	public final static String DATABASE_ENTITY = "SYS_COE_NAV_SLIDER";

	/**
	 * ID
	 */
	public final static String FIELD_ID = "ID";

	/**
	 * 创建者
	 */
	public final static String FIELD_CREATE_USER = "CREATE_USER";

	/**
	 * 创建日期
	 */
	public final static String FIELD_CREATE_DATE = "CREATE_DATE";

	/**
	 * 页签标题
	 */
	public final static String FIELD_SLIDER_TITLE = "SLIDER_TITLE";

	/**
	 * 页签提示语
	 */
	public final static String FIELD_SLIDER_TIP = "SLIDER_TIP";

	/**
	 * 执行业务方法
	 */
	public final static String FIELD_URL = "URL";

	/**
	 * 链接打开方式
	 */
	public final static String FIELD_TARGET = "TARGET";

	/**
	 * 页签 图标
	 */
	public final static String FIELD_ICON_URL = "ICON_URL";

	/**
	 * 页签显示顺序
	 */
	public final static String FIELD_ORDER_INDEX = "ORDER_INDEX";

	/**
	 * 是否禁用
	 */
	public final static String FIELD_IS_DISABLED = "IS_DISABLED";

	/**
	 * 是否系统级按钮（0 ： 否;1 ：是）
	 */
	public final static String FIELD_IS_SYSTEM = "IS_SYSTEM";

	/**
	 * UUID
	 */
	public final static String FIELD_UUID = "UUID";

	/**
	 * 频道ID
	 */
	public final static String FIELD_CHANNEL_UUID = "CHANNEL_UUID";

	/**
	 * ID
	 */
	private int id;

	/**
	 * 创建者
	 */
	private String createUser;

	/**
	 * 创建日期
	 */
	private java.sql.Timestamp createDate;

	/**
	 * 页签标题
	 */
	private String sliderTitle = "";

	/**
	 * 页签提示语
	 */
	private String sliderTip = "";

	/**
	 * 执行业务方法
	 */
	private String url = "";

	/**
	 * 链接打开方式
	 */
	private String target;

	/**
	 * 页签 图标
	 */
	private String iconUrl = "";

	/**
	 * 页签显示顺序
	 */
	private int orderIndex;

	/**
	 * 是否禁用
	 */
	private String isDisabled;

	/**
	 * 是否系统级按钮（0 ： 否;1 ：是）
	 */
	private String iSystem;

	public String getiSystem() {
		// Null, empty and all-blank values all read as "0", the "not system" value, so an unset
		// flag never counts as system level. Example: "  " gives "0", "1" gives "1". A non-blank
		// value is returned untrimmed.
		return iSystem == null || iSystem.trim().length() == 0 ? "0" : iSystem;
	}

	/**
	 * Stores the value as given, including null or blank; the "0" default is applied only when
	 * read.
	 */
	public void setiSystem(String iSystem) {
		this.iSystem = iSystem;
	}

	/**
	 * UUID
	 */
	private String UUID = "";

	/**
	 * 频道ID
	 */
	private String channelUUID;

	/**
	 * 获取 ID 的值
	 * 
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置ID
	 * 
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取 创建者 的值
	 * 
	 * @return the createUser
	 */
	public String getCreateUser() {
		return createUser;
	}

	/**
	 * 设置创建者
	 * 
	 * @param createUser
	 *            the createUser to set
	 */
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	/**
	 * 获取 创建日期 的值
	 * 
	 * @return the createDate
	 */
	public java.sql.Timestamp getCreateDate() {
		return createDate;
	}

	/**
	 * 设置创建日期
	 * 
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(java.sql.Timestamp createDate) {
		this.createDate = createDate;
	}

	/**
	 * 获取页签标题的值
	 * 
	 * @return the sliderTitle
	 */
	public String getSliderTitle() {
		// Never returns null: a null title comes back as an empty string.
		return sliderTitle == null ? "" : sliderTitle;
	}

	/**
	 * 设置页签标题
	 * 
	 * @param sliderTitle
	 *            the sliderTitle to set
	 */
	public void setSliderTitle(String sliderTitle) {
		this.sliderTitle = sliderTitle;
	}

	/**
	 * 获取页签提示语的值
	 * 
	 * @return the sliderTip
	 */
	public String getSliderTip() {
		// Never returns null: a null tip comes back as an empty string.
		return sliderTip == null ? "" : sliderTip;
	}

	/**
	 * 设置页签提示语
	 * 
	 * @param sliderTip
	 *            the sliderTip to set
	 */
	public void setSliderTip(String sliderTip) {
		this.sliderTip = sliderTip;
	}

	/**
	 * 获取执行业务方法的值
	 * 
	 * @return the url
	 */
	public String getUrl() {
		// Never returns null: a null url comes back as an empty string.
		return url == null ? "" : url;
	}

	/**
	 * 设置执行业务方法
	 * 
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取链接打开方式的值
	 * 
	 * @return the target
	 */
	public String getTarget() {
		// The field starts as null, not an empty string, but this getter still returns an empty
		// string for it.
		return target == null ? "" : target;
	}

	/**
	 * 设置链接打开方式
	 * 
	 * @param target
	 *            the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * 获取 图标 的值
	 * 
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		// Never returns null: a null icon URL comes back as an empty string.
		return iconUrl == null ? "" : iconUrl;
	}

	/**
	 * 设置图标
	 * 
	 * @param iconUrl
	 *            the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * 获取页签显示顺序的值
	 * 
	 * @return the orderIndex
	 */
	public int getOrderIndex() {
		return orderIndex;
	}

	/**
	 * 设置页签显示顺序
	 * 
	 * @param orderIndex
	 *            the orderIndex to set
	 */
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	/**
	 * 获取是否禁用的值
	 * 
	 * @return the isDisabled
	 */
	public String getIsDisabled() {
		// Returns null as is; there is no default for the disabled flag, unlike getiSystem.
		return isDisabled;
	}

	/**
	 * 设置是否禁用
	 * 
	 * @param isDisabled
	 *            the isDisabled to set
	 */
	public void setIsDisabled(String isDisabled) {
		this.isDisabled = isDisabled;
	}

	/**
	 * 获取UUID的值
	 * 
	 * @return the UUID
	 */
	public String getUUID() {
		return UUID;
	}

	/**
	 * 设置UUID
	 * 
	 * @param uUID
	 *            the UUID to set
	 */
	public void setUUID(String uUID) {
		UUID = uUID;
	}

	/**
	 * 获取频道ID的值
	 * 
	 * @return the channelUUID
	 */
	public String getChannelUUID() {
		// Returns null as is when no channel has been set.
		return channelUUID;
	}

	/**
	 * 设置频道ID
	 * 
	 * @param channelUUID
	 *            the channelUUID to set
	 */
	public void setChannelUUID(String channelUUID) {
		this.channelUUID = channelUUID;
	}

}
