/*
 * Turns a string of decimal digits into Chinese numerals, reading left to right while tracking
 * each digit's place from the right so that unit characters and filler 零 are inserted, then
 * shortening a leading 一十 to 十.
 */
package com.evvalio.coe.pal.repository.util;

public class Number2ChineseNumUtil {
	// 数字转汉字
	private static String[] HanDigiStr = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	/**
	 * Indexed by place from the right: 0 is units, 4 is 万 and 8 is 亿, with the pattern repeating;
	 * the 15-character limit means only the first 15 entries are reached.
	 */
	private static String[] HanDiviStr = { "", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千", "万", "十", "百",
			"千", "亿", "十", "百", "千", "万", "十", "百", "千" };

	public static String convertChineseStr(String NumStr) {// 返回中文数字字符串
		String ChineseStr = "";
		boolean lastZero = false;// 前一数字是否为0
		boolean hasValue = false; // 亿、万进位前有记数
		boolean blZero = false;
		int len = NumStr.length();
		if (len > 15)
			return "数值过大!";
		// i is the place of the character at index len-i-1, so for "105" the loop sees 1 at i=2, 0
		// at i=1 and 5 at i=0, which gives 一百零五.
		for (int i = len - 1; i >= 0; i--) {
			if (NumStr.charAt(len - i - 1) == ' ')
				continue;
			int n = NumStr.charAt(len - i - 1) - '0';
			if (n < 0 || n > 9)
				return "输入含非数字字符!";
			if (n != 0) {
				if (lastZero)
					ChineseStr += HanDigiStr[0]; // 前一位为0时补写零
				if (i % 4 == 3 && blZero)
					ChineseStr += HanDigiStr[0];
				ChineseStr += HanDigiStr[n];
				ChineseStr += HanDiviStr[i];// 非零值的位权
				hasValue = true;
			} else {
				// Read as i%8==0 || (i%8==4 && hasValue), so a zero in the 万 place writes 万 only
				// if a non-zero digit was seen above it since the last 亿 boundary.
				if (i % 8 == 0 || i % 8 == 4 && hasValue)
					ChineseStr += HanDiviStr[i];// 零值位于万、亿位时仍写出位权
			}
			if (i % 8 == 0)
				hasValue = false;
			lastZero = n == 0 && i % 4 != 0;
			blZero = n == 0 && i % 4 == 0;
		}
		if (ChineseStr.length() == 0)
			return HanDigiStr[0];// 输入空字符或"0"，返回"零"
		// For example, "15" first becomes 一十五 and is cut to 十五; the next check turns 一十 from "10"
		// into 十.
		if (ChineseStr.length() == 3 && ChineseStr.substring(1, 2).equals("十") && ChineseStr.substring(0, 1).equals("一")) {
			ChineseStr = ChineseStr.substring(1, 3);
		}
		if (ChineseStr.length() == 2 && ChineseStr.substring(1, 2).equals("十") && ChineseStr.substring(0, 1).equals("一")) {
			ChineseStr = ChineseStr.substring(1, 2);
		}
		return ChineseStr;
	}

}
