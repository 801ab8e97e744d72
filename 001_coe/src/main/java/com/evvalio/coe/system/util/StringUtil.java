/*
 * String helpers for truncating display text with a ".." marker, stripping whitespace, and
 * escaping single quotes and the characters _, % and - for use in SQL text.
 */
package com.evvalio.coe.system.util;

import com.evvalio.bpms.util.UtilString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用String操作
 *
 */
public class StringUtil {

	/**
	 * placSrc pairs by index with placTar and placTarMySql; the MySQL table doubles each
	 * backslash.
	 */
	public static final String[] placSrc = { "'", "_", "%", "-" };
	public static final String[] placTar = { "''", "\\_", "\\%", "\\-" };
	public static final String[] placTarMySql = { "''", "\\\\_", "\\\\%", "\\\\-" };

	public static String cutString(String cuke, int length) {
		if (cuke == null)
			return "";
		// A length of 2 or less disables truncation; for "abcdefgh" and 5 the result is "abcde..".
		if (cuke.length() > length && length > 2)
			return cuke.substring(0, length) + "..";
		else
			return cuke;
	}

	/**
	 * 从右边截取字符串
	 * 
	 * @param cuke
	 * @param length
	 * @return
	 */
	public static String cutStringFromRight(String cuke, int length) {
		if (cuke == null)
			return "";
		// For "abcdefgh" and 5 the result is "..defgh".
		if (cuke.length() > length && length > 2)
			return ".." + cuke.substring(cuke.length() - length);
		else
			return cuke;
	}

	/**
	 * 从中间截取字符串
	 * 
	 * @param cuke
	 * @param leftLength
	 * @param rightLength
	 * @return
	 */
	public static String cutString(String cuke, int leftLength, int rightLength) {
		if (cuke == null)
			return "";
		if (leftLength < 0)
			leftLength = 0;
		if (rightLength < 0)
			rightLength = 0;

		// Both sides must be positive after clamping; for "abcdefgh", 2 and 3 the result is
		// "ab..fgh".
		if (cuke.length() > (leftLength + rightLength) && leftLength > 0 && rightLength > 0)
			return cuke.substring(0, leftLength) + ".." + cuke.substring(cuke.length() - rightLength);
		else
			return cuke;
	}

	/**
	 * 去掉空格、回车符、换行符、制表符之类的空白字符
	 * 
	 * @param text
	 * @return
	 */
	public static String replaceBlank(String text) {
		String dest = "";
		if (text != null) {
			// Because \s* matches all whitespace, every space, tab and line break is removed.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(text);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 替换输入为sql语句输入
	 * 
	 * @param text
	 * @return
	 */
	public static String replaceSqlStr(String text, boolean isMysql) {
		String sent = "";
		sent = text;
		if (isMysql) {
			sent = replaceSqlStr(text, placTarMySql);
		} else {
			sent = replaceSqlStr(text, placTar);
		}

		return sent;
	}

	private static String replaceSqlStr(String text, String[] array) {
		String sent = "";
		sent = text;
		int size = placSrc.length;
		// Each pass applies String.replace to the previous result; with the default table, a_b%c
		// becomes a\_b\%c.
		for (int i = 0; i < size; i++) {
			sent = sent.replace(placSrc[i], array[i]);
		}
		return sent;
	}

	/**
	 * 判断参数中是否有特殊符号(_ % - ')
	 * 
	 * @param state
	 * @return
	 */
	public static boolean containSpecialChar(String state) {
		boolean right = false;
		int size = placSrc.length;
		for (int i = 0; i < size; i++) {
			if (state.indexOf(placSrc[i]) != -1) {
				right = true;
				break;
			}
		}
		return right;
	}

	/**
	 * 转化单引号
	 * 
	 * @param value
	 * @return
	 */
	public static String convertSign(String value) {
		if (value == null) {
			return null;
		}
		// Null passes through unchanged; for O'Brien the result is O''Brien.
		if (value.indexOf('\'') > -1) {
			UtilString aString = new UtilString(value);
			value = aString.replace("'", "''");
		}
		return value;
	}
}
