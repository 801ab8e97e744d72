package com.evvalio.coe;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.AWSServer;
import com.evvalio.bpms.server.SSOUtil;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.system.property.CoePropertyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app once per test run as the start does, on the test database (settings in the
 * surefire configuration): empties the database, creates the platform's tables, loads the app,
 * has its installer create its tables as admin, then loads the app again on them.
 */
public final class CoeTestApp {

	/**
	 * Stays null until the first call sets up the database and the app; later calls reuse the same
	 * admin session.
	 */
	private static String adminSid;

	private CoeTestApp() {
	}

	public static synchronized String adminSid() throws Exception {
		if (adminSid == null) {
			// Drops every table in the current schema so each run starts from an empty database.
			for (String table : DBSql.query("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE()", new RowMapper<String>() {
				@Override
				public String mapRow(java.sql.ResultSet rs, int rowNum) throws java.sql.SQLException {
					return rs.getString(1);
				}
			})) {
				DBSql.update("DROP TABLE " + table);
			}
			AWSServer server = AWSServer.getInstance();
			server.createPlatformTables();
			server.loadApp();
			// Set before the install command below, because command() calls adminSid() again and
			// would otherwise repeat the whole setup.
			adminSid = new SSOUtil().registerClientSessionNoPassword("admin", "cn", "127.0.0.1", "pc");
			command("COE_INSTALL_SYSTEM_INIT_STEP1_START");
			// Waits at most 600 × 100 ms = 60 s for InitStep to reach "6". The app is reloaded
			// after that time even if the step was never reached.
			for (int i = 0; i < 600 && !"6".equals(initStep()); i++) {
				Thread.sleep(100);
			}
			// The second load picks up the tables the installer has just created.
			server.loadApp();
		}
		return adminSid;
	}

	/**
	 * Any RuntimeException from the lookup counts as no step yet, so the wait loop keeps polling.
	 */
	static String initStep() {
		try {
			return CoePropertyUtil.getPropertyValue("InitStep");
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Runs a command as admin through the start's dispatcher; names and values alternate.
	 */
	public static String command(String cmd, String... nameValues) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", adminSid());
		params.put("cmd", cmd);
		// Names and values are read in pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException. A repeated name keeps its last value, and a "sid" or
		// "cmd" pair replaces the admin session or the command.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		return AWSServer.getInstance().dispatch(params, "127.0.0.1");
	}

	/**
	 * A new workspace administered by admin, with its seeded process tree; its id.
	 */
	public static String workspace(String name) throws Exception {
		return workspace(name, "admin");
	}

	public static String workspace(String name, String admin) throws Exception {
		return ResponseObject.parse(command("COE_PAL_WS_SAVE", "id", "", "state", "0", "tctype", "0", "orderIndex", "1", "wsOrgType", "0",
				"wsName", name, "wsDm", "D", "wsAdmin", admin, "wsDsc", "", "wsBgUrl", "")).get("uuid").toString();
	}

	/**
	 * The first column of the first row as an int (positional values, so one String value is not
	 * taken for a column name).
	 */
	public static int intOf(String sql, Object... args) {
		return DBSql.getInt(sql, args);
	}
}
