// Stand-in for the host platform: i18n lookup; the keys are the Chinese source text, which is also the shown text.
package com.evvalio.i18n;

public final class I18nRes {

	private I18nRes() {
	}

	public static String findValue(String appId, String key) {
		return key;
	}

	public static String findValue(String appId, String lang, String key) {
		return key;
	}

	public static String getUserLanguage() {
		return "cn";
	}
}
