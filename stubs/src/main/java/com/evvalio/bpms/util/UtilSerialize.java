// Stand-in for the host platform: parses an object from its JSON text.
package com.evvalio.bpms.util;

import com.alibaba.fastjson.JSON;

public final class UtilSerialize {

	private UtilSerialize() {
	}

	public static Object parseObject(String text) {
		return JSON.parse(text);
	}
}
