// Stand-in for the host platform: string helpers (emptiness checks; literal split and replace of a wrapped string).
package com.evvalio.bpms.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UtilString {

	private final String value;

	public UtilString(String value) {
		this.value = value;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/**
	 * The parts of the string between occurrences of the separator, taken literally (not as a
	 * regular expression); empty parts are kept.
	 */
	public List<String> split(String separator) {
		List<String> parts = new ArrayList<String>();
		int from = 0;
		int at;
		while ((at = value.indexOf(separator, from)) >= 0) {
			parts.add(value.substring(from, at));
			from = at + separator.length();
		}
		parts.add(value.substring(from));
		return parts;
	}

	/**
	 * The string with every occurrence of target replaced by replacement.
	 */
	public String replace(String target, String replacement) {
		return value.replace(target, replacement);
	}
}
