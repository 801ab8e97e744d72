package com.evvalio.coe.team.user.conf;

/**
 * 语言用户权限配置文件
 *
 */
public class LanguageUserAcConf{

	/**
	 * 语言用户的类型
	 * <p>
	 * 管理员
	 */
	public static final int LANGUAGE_USER_AC_TYPE_1=0;
	/**
	 * 访问用户
	 */
	public static final int LANGUAGE_USER_AC_TYPE_2=1;
	
	/**
	 * 无权访问
	 */
	public static final int LANGUAGE_USER_AC_TYPE_3=2;

}
