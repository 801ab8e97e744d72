// Stand-in for the host platform: renders an app's HTML template, <app path>/template/page/<name>, filling its <#key> macros.
package com.evvalio.bpms.commons.htmlframework;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.exception.AWSException;
import com.evvalio.i18n.I18nRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A template is UTF-8 text. Each {@code <#key>} whose key is in the map is replaced by the value's text
 * (a null value by ""); other macros stay as they are. Then each {@code <I18N#text>} marker, in the
 * template or in a filled value, is replaced by the text's translation. Templates of {@code _bpm.platform}
 * are read from the classpath folder {@code platform/template/page/}.
 */
public final class HtmlPageTemplate {

	private static final String PLATFORM_APP_ID = "_bpm.platform";
	private static final Pattern MACRO = Pattern.compile("<#([A-Za-z0-9_.\\-]+)>");
	private static final Pattern I18N = Pattern.compile("<I18N#([^>]*)>");

	private HtmlPageTemplate() {
	}

	public static String merge(String appId, String templateFile, Map<String, Object> macros) {
		String html = fill(read(appId, templateFile), macros);
		Matcher m = I18N.matcher(html);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(out, Matcher.quoteReplacement(I18nRes.findValue(appId, m.group(1))));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static String fill(String template, Map<String, Object> macros) {
		Matcher m = MACRO.matcher(template);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String key = m.group(1);
			if (macros != null && macros.containsKey(key)) {
				Object value = macros.get(key);
				m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value.toString()));
			} else {
				m.appendReplacement(out, Matcher.quoteReplacement(m.group()));
			}
		}
		m.appendTail(out);
		return out.toString();
	}

	private static String read(String appId, String templateFile) {
		if (PLATFORM_APP_ID.equals(appId)) {
			String resource = "platform/template/page/" + templateFile;
			try (InputStream in = HtmlPageTemplate.class.getClassLoader().getResourceAsStream(resource)) {
				if (in == null) {
					throw new AWSException("Template not found: classpath:" + resource);
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, n);
				}
				return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new AWSException(e);
			}
		}
		AppContext app = AppsAPIManager.getInstance().getAppContext(appId);
		if (app == null) {
			throw new AWSException("Template not found: app " + appId + " is not installed, template/page/" + templateFile);
		}
		File file = new File(app.getPath() + "template" + File.separator + "page" + File.separator + templateFile);
		if (!file.isFile()) {
			throw new AWSException("Template not found: " + file.getPath());
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AWSException(e);
		}
	}
}
