// Stand-in for the host platform: all parameters of one request by name.
package com.evvalio.bpms.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> params;

	public RequestParams(Map<String, String> params) {
		this.params = new LinkedHashMap<String, String>(params);
	}

	/**
	 * The value of the parameter, or null when the request has none.
	 */
	public String get(String name) {
		return params.get(name);
	}

	/**
	 * The value of the parameter, or the default when the request has none or it is empty.
	 */
	public String get(String name, String defaultValue) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	/**
	 * The parameter as a number; 0 when the request has none or it is empty.
	 */
	public int getInt(String name) {
		return getInt(name, 0);
	}

	public int getInt(String name, int defaultValue) {
		String value = get(name, null);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public Map<String, String> asMap() {
		return Collections.unmodifiableMap(params);
	}
}
