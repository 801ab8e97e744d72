package com.evvalio.coe.pal.output.util;

/**
 * 输出报告工具
 *
 */
public class OutputUtil {

	/**
	 * True only for a string of digits whose value is above 0 and fits an int, so callers may
	 * pass it to Integer.parseInt. "0", "", "-1", "1.2" and null give false.
	 */
	public static boolean isPositiveInteger(String str) {
		// The regex already rejects signs, blanks and decimal points.
		if (str == null || !str.matches("[0-9]+")) {
			return false;
		}
		try {
			// Only digits too large for an int, such as "2147483648", throw here. Leading zeros
			// pass, so "007" gives true.
			return Integer.parseInt(str) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
