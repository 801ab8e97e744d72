/*
 * Two static helpers: one makes a name usable as a file name, the other escapes the five
 * HTML-special characters.
 */
package com.evvalio.coe.util;

import java.util.regex.Matcher;

/**
 * 字符串处理
 *
 */
public class StringHandleUtil {

	/**
	 * 替换文件名中不允许的字符（\ / : * ? " < > | 及控制字符），每个字符换成replacement。
	 */
	public static String filenameFilter(String name, String replacement) {
		// Each match becomes replacement once, e.g. ("a/b:c", "_") gives "a_b_c"; quoteReplacement
		// keeps a $ or \ in replacement literal.
		return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", Matcher.quoteReplacement(replacement));
	}

	/**
	 * 转义HTML特殊字符（& < > " '），用于页面显示：结果放进HTML文本、属性或由页面插入HTML的JSON值。
	 * null gives "".
	 */
	public static String replaceSpecialChart(String str) {
		if (str == null) {
			return "";
		}
		// Sized to the input, exact when nothing needs escaping; "a<b" grows to "a&lt;b".
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
