package com.evvalio.coe.pal.ws.constant;

public class CoeWsConstant {
	public static final int OPEN = 0;// 开启
	public static final int CLOSE = 1;// 停用

	public static final int DICHOTOMY = 0;// 二分
	public static final int TRICHOTOMY = 1;// 三分
	public static final int DIY = 2;// 自定义
	/**
	 *
	 * @param title 需要显示的标题
	 * @param length 需要显示的长度
	 */
	public static String getTitle(String title,int length){
		// A title exactly length long still gets "...": "abcd" with length 4 gives "abcd...".
		if (title.length()>=length){
			title = title.substring(0,length)+"...";
		}
		return title;
	}
}
