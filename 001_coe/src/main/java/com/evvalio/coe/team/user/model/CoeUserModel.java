/*
 * Holds one row of the SYS_COE_USER table as a bean with plain getters and setters. The FIELD_
 * constants give the column names. The public fields are reachable both directly and through the
 * accessors.
 */
package com.evvalio.coe.team.user.model;

import com.evvalio.bpms.commons.mvc.model.PlatformMetaModelBean;

public class CoeUserModel extends PlatformMetaModelBean {

	private static final long serialVersionUID = -284398061012044313L;

	/**
	 * Table name that goes with the FIELD_ column constants below.
	 */
	public static final String DATABASE_ENTITY = "SYS_COE_USER";
	public static final String FIELD_ID = "ID";
	public static final String FIELD_USER_ID = "USERID"; //用户ID
	public static final String FIELD_IS_ADMIN = "ISADMIN";
	public static final String FIELD_USER_NAME = "USERNAME";

	public String _id;
	public String getId() {
		return _id;
	}
	public void setId(String _id) {
		this._id = _id;
	}
	
	public String getUserId() {
		return _user_id;
	}
	public void setUserId(String _user_id) {
		this._user_id = _user_id;
	}
	
	public int getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}
	
	public String getUserName() {
		return _user_name;
	}
	public void setUserName(String _user_name) {
		this._user_name = _user_name;
	}

	/**
	 * Starts as an empty string rather than null, so a new instance returns "" until a value is
	 * set; _user_name does the same.
	 */
	public String _user_id = "";
	public String _user_name = "";

	/**
	 * Defaults to 0; the type is int, not boolean.
	 */
	public int isAdmin = 0;
	
	/**
	 * Has no matching FIELD_ column constant, unlike the other properties.
	 */
	private String userAccount = "";

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}




}
