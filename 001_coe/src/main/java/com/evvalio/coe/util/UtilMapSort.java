package com.evvalio.coe.util;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UtilMapSort {

	/**
	 * 动态排序
	 * 仅正对特定Map进行排序	
	 * @param list 要进行排序的list列表
	 * @param field 要进行排序的对象字段，在调用sort方法时需要根据排序的参数进行对应的修改
	 * @param fieldType 要进行排序的字段格式（number,string）
	 * @param sort 排序类型（asc顺序，desc逆序）
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sort(List<Map<String, Object>> list, final String field,
			final String fieldType, final String sort) {
		// The list is sorted in place. fieldType defaults to "string", and any sort value other
		// than "desc" sorts ascending.
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				int ret = 0;
				String type = "string";
				if (fieldType != null) {
					type = fieldType;
				}
				try {
					if ("number".equals(type.toLowerCase())) {
						// Number fields must be String values. A null value or non-numeric text
						// sorts before all numbers in ascending order. An empty string counts as 0.
						String number1 = (String) o1.get(field);
						String number2 = (String) o2.get(field);
						Integer n1 = parseNumber(number1);
						Integer n2 = parseNumber(number2);
						if (sort != null && "desc".equals(sort.toLowerCase())) {
							ret = Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(n2, n1);
						} else {
							ret = Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(n1, n2);
						}
					} else {
						// 中文按字典排序
						String strA = (String) o1.get(field);
						String strB = (String) o2.get(field);

						// A Chinese-locale Collator orders Chinese text by dictionary order rather
						// than by char code. A null value sorts before any text in ascending
						// order.
						Collator collatorChinese = Collator
								.getInstance(Locale.CHINA);
						if (sort != null && "desc".equals(sort.toLowerCase())) {
							ret = Comparator.nullsFirst(collatorChinese).compare(strB, strA);
						} else {
							ret = Comparator.nullsFirst(collatorChinese).compare(strA, strB);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret;
			}
		});
	}

	private static Integer parseNumber(String s) {
		if ("".equals(s)) {
			return Integer.valueOf(0);
		}
		if (s == null) {
			return null;
		}
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
