/*
 * Converts any object into a fastjson JSONObject, and gives a code for whether a string could hold
 * a JSON array.
 */
package com.evvalio.coe.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 用于判断json的类
 * checkJsonArray 的 code值如下
 * 1:json正常
 * 0:字符串为null
 * -1:字符串为“”
 * -2:字符串为"undefined"
 * -3:不包括"["和"]"
 * 
 */
public class JsonUtil {

	public static JSONObject fromObject(Object obj) {
		int c = 0;
		while(true) {
			try {
				return JSONObject.parseObject(JSON.toJSONString(obj));
			} catch (Exception e) {
				// Each failed attempt raises c, and the sixth failure returns null.
				c++;
				if (c > 5) {
					return null;
				} else {
					continue;
				}
			}
		}
	}
	
	public static int checkJsonArray(String param) {
        int code = 1;
		if(param == null){
			code = 0;
			return code;
		}
		if("".equals(param)){
			code = -1;
		}
		if("undefined".equals(param)){
			code = -2;
		}
		// Later checks overwrite code, so "" and "undefined" both end as -3, because neither
		// contains a bracket.
		if(param.indexOf("[") == -1 && param.indexOf("]") == -1){
			code = -3;
		}
		return code;
	}
}
