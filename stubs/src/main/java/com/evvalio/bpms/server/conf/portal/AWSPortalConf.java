// Stand-in for the host platform: portal settings (password policy, languages); each policy key may be set in server.properties or as a system property, else its default holds.
package com.evvalio.bpms.server.conf.portal;

import com.evvalio.bpms.server.conf.server.AWSServerConf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AWSPortalConf {

	private static final List<LanguageModel> LANGUAGES = Collections.unmodifiableList(Arrays.asList(
			new LanguageModel("cn", "简体中文"), new LanguageModel("en", "English")));

	private AWSPortalConf() {
	}

	private static String get(String key, String defaultValue) {
		String value = AWSServerConf.get(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * The password a new user gets.
	 */
	public static String getSecurityPwdDefault() {
		return get("portal.security.pwd.default", "123456");
	}

	/**
	 * Whether a user still holding the default password must change it.
	 */
	public static boolean isSecurityPwdChange() {
		return Boolean.parseBoolean(get("portal.security.pwd.change", "false"));
	}

	public static boolean isSecurityPwdComplexity() {
		return Boolean.parseBoolean(get("portal.security.pwd.complexity", "false"));
	}

	public static int getSecurityMinPwdLength() {
		return Integer.parseInt(get("portal.security.pwd.min", "6"));
	}

	public static int getSecurityMaxPwdLength() {
		return Integer.parseInt(get("portal.security.pwd.max", "32"));
	}

	/**
	 * The languages of the portal.
	 */
	public static List<LanguageModel> getLanguages() {
		return LANGUAGES;
	}
}
