package com.evvalio.coe.portal.model;

import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;

/**
 * <PRE>
 * 数据库实体为  SYS_COE_NAV_CHANNEL 的模型,CoE Portal 门户频道配置
 * </PRE>
 */
public class CoENavChannelModel extends PlatformMetaModelBean{

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -4326297261559547867L;

	/**
	 * 数据实体名
	 */
	public final static String DATABASE_ENTITY = "SYS_COE_NAV_CHANNEL";

	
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
     * 频道标题
     */
	public final static String FIELD_CHANNEL_TITLE = "CHANNEL_TITLE";
	
    /**
     * 目标页面Class Impl
     */
	public final static String FIELD_CLASS_IMPL = "CLASS_IMPL";
	
    /**
     * 默认的DefaultView
     */
	public final static String FIELD_DEFAULT_VIEW = "DEFAULT_VIEW";
	
    /**
     * 频道显示顺序
     */
	public final static String FIELD_ORDER_INDEX = "ORDER_INDEX";
	
    /**
     * 系统级别频道
     */
	public final static String FIELD_IS_SYSTEM = "IS_SYSTEM";

    /**
     * UUID
     */
	public final static String FIELD_UUID = "UUID";
	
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
     * 频道标题
     */
	private String channelTitle;
	
    /**
     * 目标页面Class Impl
     */
	private String classImpl = "";
	
    /**
     * 默认的DefaultView
     */
	private String defaultView = "";
	
    /**
     * 频道显示顺序
     */
	private int orderIndex;
	
    /**
     * 系统级别频道
     */
	private String isSystem;
	
    /**
     * UUID
     */
	private String UUID = "";
	

	/**
	 * 获取 ID 的值
	 * @return the 	id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * 设置ID
	 * @param id the 	id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 获取 创建者 的值
	 * @return the 	createUser
	 */
	public String getCreateUser() {
		return createUser;
	}
	
	/**
	 * 设置创建者
	 * @param createUser the 	createUser to set
	 */
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	
	/**
	 * 获取 创建日期 的值
	 * @return the 	createDate
	 */
	public java.sql.Timestamp getCreateDate() {
		return createDate;
	}
	
	/**
	 * 设置创建日期
	 * @param createDate the 	createDate to set
	 */
	public void setCreateDate(java.sql.Timestamp createDate) {
		this.createDate = createDate;
	}

    /**
     * 获取频道标题的值
     * @return the   channelTitle
     */
	public String getChannelTitle() {
		return channelTitle;
	}
	
	/**
	 * 设置频道标题
	 * @param channelTitle the 	channelTitle to set
	 */
	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

    /**
     * 获取目标页面Class Impl的值
     * @return the   classImpl
     */
	public String getClassImpl() {
		// Never returns null: a null set through the setter comes back as an empty string, so
		// callers can use the value without a null check.
		return classImpl == null ? "" : classImpl;
	}
	
	/**
	 * 设置目标页面Class Impl
	 * @param classImpl the 	classImpl to set
	 */
	public void setClassImpl(String classImpl) {
		this.classImpl = classImpl;
	}

    /**
     * 获取频道显示顺序的值
     * @return the   orderIndex
     */
	public int getOrderIndex() {
		return orderIndex;
	}
	
	/**
	 * 设置频道显示顺序
	 * @param orderIndex the 	orderIndex to set
	 */
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

    /**
     * 获取UUID的值
     * @return the   UUID
     */
	public String getUUID() {
		// Returns null as is if null was set; only the initial value is an empty string.
		return UUID;
	}
	
	/**
	 * 设置UUID
	 * @param uUID the 	UUID to set
	 */
	public void setUUID(String uUID) {
		// Assigns the instance field UUID; the parameter is named uUID so it does not shadow the
		// field.
		UUID = uUID;
	}

	/**
	 * get the DefaultView.
	 * @return String
	 */
	public String getDefaultView() {
		// Unlike getClassImpl, this returns null as is if null was set, even though the field
		// starts as an empty string.
		return defaultView;
	}

	/**
	* set the defaultView.
	* @param defaultView :defaultView to set
	 */
	public void setDefaultView(String defaultView) {
		this.defaultView = defaultView;
	}
     /**
     * 获取系统级别频道的值
     * @return the   isSystem
     */
	public String getIsSystem() {
		// Never returns null: an unset or null value comes back as an empty string, so an empty
		// result also covers "not set".
		return isSystem == null ? "" : isSystem;
	}
	
	/**
	 * 设置系统级别频道
	 * @param isSystem the 	isSystem to set
	 */
	public void setIsSystem(String isSystem) {
		this.isSystem = isSystem;
	}

	

}
