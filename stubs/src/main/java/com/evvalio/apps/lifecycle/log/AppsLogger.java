// Stand-in for the host platform: log lines of an app on the console, tagged with the app id.
package com.evvalio.apps.lifecycle.log;

import com.evvalio.apps.resource.AppContext;

public final class AppsLogger {

	private AppsLogger() {
	}

	public static void info(AppContext app, String msg) {
		System.out.println("[info] [" + app.getId() + "] " + msg);
	}

	public static void warn(AppContext app, String msg) {
		System.out.println("[warn] [" + app.getId() + "] " + msg);
	}

	public static void warn(AppContext app, String msg, String solution) {
		warn(app, msg + " (" + solution + ")");
	}

	public static void err(AppContext app, String msg) {
		System.err.println("[err] [" + app.getId() + "] " + msg);
	}

	public static void err(AppContext app, String msg, String solution) {
		err(app, msg + " (" + solution + ")");
	}

	/**
	 * The app id; a logger class may look its app up before the app is registered.
	 */
	private static String tag(AppContext app) {
		return app == null ? "" : app.getId();
	}
}
