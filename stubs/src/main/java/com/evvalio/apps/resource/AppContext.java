// Stand-in for the host platform: descriptor of an app loaded in this process (id, name, app folder, class loader).
package com.evvalio.apps.resource;

public class AppContext {

	private final String id;
	private final String name;
	private final String path;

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

	public String getPath() {
		return path;
	}

	public ClassLoader getBindClassLoader() {
		return AppContext.class.getClassLoader();
	}
}
