// Stand-in for the host platform: JSON answer of a command, {"result":"ok"|"error"|"warning","msg":...,"data":{...}}.
package com.evvalio.bpms.commons.mvc.view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;

public class ResponseObject {

	public static final String OK = "ok";
	public static final String ERROR = "error";
	public static final String WARNING = "warning";

	private String result;
	private String msg = "";
	/** A map that put/get use, unless setData replaced it with another value. */
	private Object data = new JSONObject(true);

	private ResponseObject(String result, String msg) {
		this.result = result;
		this.msg = msg;
	}

	public static ResponseObject newOkResponse() {
		return new ResponseObject(OK, "");
	}

	public static ResponseObject newOkResponse(String msg) {
		return new ResponseObject(OK, msg);
	}

	public static ResponseObject newErrResponse() {
		return new ResponseObject(ERROR, "");
	}

	public static ResponseObject newErrResponse(String msg) {
		return new ResponseObject(ERROR, msg);
	}

	public static ResponseObject newWarnResponse(String msg) {
		return new ResponseObject(WARNING, msg);
	}

	/**
	 * Reads the JSON text that toString() writes.
	 */
	public static ResponseObject parse(String text) {
		JSONObject json = JSON.parseObject(text);
		ResponseObject ro = new ResponseObject(json.getString("result"), json.getString("msg"));
		ro.data = json.get("data");
		return ro;
	}

	public ResponseObject ok() {
		result = OK;
		return this;
	}

	public ResponseObject err() {
		result = ERROR;
		return this;
	}

	public ResponseObject err(String msg) {
		result = ERROR;
		this.msg = msg;
		return this;
	}

	public ResponseObject msg(String msg) {
		this.msg = msg;
		return this;
	}

	public boolean isOk() {
		return OK.equals(result);
	}

	public boolean isErr() {
		return ERROR.equals(result);
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Puts a key and value into the data map.
	 */
	@SuppressWarnings("unchecked")
	public ResponseObject put(String key, Object value) {
		((Map<String, Object>) data).put(key, value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public Object get(String key) {
		return data instanceof Map ? ((Map<String, Object>) data).get(key) : null;
	}

	public ResponseObject setData(Object data) {
		this.data = data;
		return this;
	}

	public Object getData() {
		return data;
	}

	public Json toJsonObject() {
		Json json = new Json();
		json.put("result", result);
		json.put("msg", msg == null ? "" : msg);
		json.put("data", data);
		return json;
	}

	/**
	 * The data alone, as JSON text.
	 */
	public String toDataString() {
		return JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect);
	}

	@Override
	public String toString() {
		return JSON.toJSONString(toJsonObject(), SerializerFeature.DisableCircularReferenceDetect);
	}

	/**
	 * The answer as a JSON object; nested objects read from it answer optString as well.
	 */
	public static class Json extends JSONObject {

		private static final long serialVersionUID = 1L;

		public Json() {
			super(true);
		}

		private Json(Map<String, Object> map) {
			super(map);
		}

		@Override
		public Json getJSONObject(String key) {
			JSONObject value = super.getJSONObject(key);
			return value == null ? null : new Json(value);
		}

		/**
		 * The value as text, "" when the key is missing.
		 */
		public String optString(String key) {
			Object value = get(key);
			return value == null ? "" : value.toString();
		}
	}
}
