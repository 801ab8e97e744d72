// Stand-in for the host platform: descriptor of an app loaded in this process (id, name, app folder, class loader, settings).
package com.evvalio.apps.resource;

import com.evvalio.bpms.server.UserContext;
import com.evvalio.i18n.I18nRes;

import java.util.Properties;

public class AppContext {

	private final String id;
	private final String name;
	private final String path;
	private final Properties settings = new Properties();

	/**
	 * @param path the app folder, ending in a separator
	 */
	public AppContext(String id, String name, String path) {
		this.id = id;
		this.name = name;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNameI18N() {
		return I18nRes.findValue(id, name);
	}

	public String getPath() {
		return path;
	}

	public ClassLoader getBindClassLoader() {
		return AppContext.class.getClassLoader();
	}

	/**
	 * A loaded app runs until the process ends.
	 */
	public String getRuntimeState() {
		return "ACTIVE";
	}

	/**
	 * A loaded app shows in the app lists.
	 */
	public boolean isCategoryVisible() {
		return true;
	}

	/**
	 * The app's 16px icon, icon16.png in the app folder.
	 */
	public String getIcon16FilePath() {
		return path + "icon16.png";
	}

	/**
	 * The web address of the app's 16px icon, relative to the command URL.
	 */
	public String getIcon16Url(UserContext me) {
		return "../apps/" + id + "/icon16.png";
	}

	/**
	 * Adds the settings to the app's settings, replacing those of the same key.
	 */
	public void setSettings(Properties settings) {
		this.settings.putAll(settings);
	}

	/**
	 * The app's setting of the key, or null.
	 */
	public String getSetting(String key) {
		return settings.getProperty(key);
	}
}
