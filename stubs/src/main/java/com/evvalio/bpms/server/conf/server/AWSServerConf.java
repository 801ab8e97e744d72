// Stand-in for the host platform: server and database settings, read from the classpath resource server.properties; a system property of the same name overrides each key.
package com.evvalio.bpms.server.conf.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class AWSServerConf {

	private static final Properties SETTINGS = load();

	private AWSServerConf() {
	}

	private static Properties load() {
		Properties settings = new Properties();
		try (InputStream in = AWSServerConf.class.getClassLoader().getResourceAsStream("server.properties")) {
			settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return settings;
	}

	/**
	 * The setting of the key: the system property of that name if set, else server.properties.
	 */
	public static String get(String key) {
		return System.getProperty(key, SETTINGS.getProperty(key));
	}

	public static String getDatabaseProvider() {
		return get("db.provider");
	}

	public static boolean isMySQL() {
		return "mysql".equalsIgnoreCase(getDatabaseProvider());
	}

	public static boolean isOracle() {
		return "oracle".equalsIgnoreCase(getDatabaseProvider());
	}

	public static boolean isPostgreSQL() {
		return "postgresql".equalsIgnoreCase(getDatabaseProvider());
	}

	public static boolean isSQLServer() {
		return "sqlserver".equalsIgnoreCase(getDatabaseProvider());
	}

	public static boolean isDB2() {
		return "db2".equalsIgnoreCase(getDatabaseProvider());
	}

	public static String getDatabaseUrl() {
		return get("db.url");
	}

	public static String getDatabaseUsername() {
		return get("db.user");
	}

	public static String getDatabasePassword() {
		return get("db.password");
	}

	public static String getDatabaseDriver() {
		return get("db.driver");
	}

	public static String getInstanceName() {
		return get("instance.name");
	}

	/**
	 * Idle time in milliseconds after which a session no longer counts as online.
	 */
	public static long getMainServerConnectionTimeout() {
		return Long.parseLong(get("session.timeout.ms"));
	}

	public static boolean isLinuxOS() {
		return System.getProperty("os.name").toLowerCase().contains("linux");
	}

	/**
	 * The stand-in runs as one local server, never as a cloud tenant.
	 */
	public static boolean isPaaSCloud() {
		return false;
	}
}
