// Stand-in for the host platform: the running server and its version, and the start that does the host's part: it creates the platform's tables, loads the app from its folder, carries out the profiles the app registers, calls its listeners and serves its commands over HTTP.
package com.evvalio.bpms.server;

import com.evvalio.apps.addons.onlinedoc.OnlineDocApp;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.listener.AppListener;
import com.evvalio.apps.listener.PluginListener;
import com.evvalio.apps.network.NetworkApp;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.plugin.profile.ASLPPluginProfile;
import com.evvalio.apps.resource.plugin.profile.AWSPluginProfile;
import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.apps.resource.plugin.profile.PALMethodPluginProfile;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.commons.login.BPMClientPortalController;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.schedule.IJob;
import com.evvalio.bpms.server.bind.annotation.Mapping;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.server.fs.AbstFileProcessor;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.file.ReadDCFile;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.exception.AWSException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class AWSServer {

	/**
	 * Version of the platform the stand-in takes the place of.
	 */
	public static final String VERSION = "6.4";

	private static final AWSServer INSTANCE = new AWSServer();

	private final Map<String, Method> commands = new HashMap<String, Method>();

	private final List<AWSPluginProfile> profiles = new ArrayList<AWSPluginProfile>();

	private AppContext app;

	public static AWSServer getInstance() {
		return INSTANCE;
	}

	public String getAWSVersion() {
		return VERSION;
	}

	/**
	 * Starts the server: java com.evvalio.bpms.server.AWSServer (settings in server.properties,
	 * each overridable by a system property).
	 */
	public static void main(String[] args) throws Exception {
		AWSServer server = getInstance();
		server.createPlatformTables();
		server.loadApp();
		server.scheduleJobs();
		server.serve(Integer.parseInt(AWSServerConf.get("server.port")));
		System.out.println("Serving on http://localhost:" + AWSServerConf.get("server.port") + "/r/w");
	}

	/**
	 * Runs the platform's own schema and seed (platform.sql on the classpath): statements end
	 * with ";" at a line end.
	 */
	public void createPlatformTables() throws IOException, SQLException {
		String script = new String(read(AWSServer.class.getClassLoader().getResourceAsStream("platform.sql")), StandardCharsets.UTF_8);
		Connection conn = DBSql.open();
		try (Statement st = conn.createStatement()) {
			for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
				if (sql.trim().length() > 0) {
					st.execute(sql);
				}
			}
		} finally {
			DBSql.close(conn);
		}
	}

	/**
	 * Loads the app from the folder of the setting app.path: its descriptor and settings
	 * (app.properties), the listeners, the profiles its PluginListener returns, the files of its
	 * file locations and its controllers.
	 */
	public AppContext loadApp() throws Exception {
		String path = new File(AWSServerConf.get("app.path")).getAbsolutePath() + File.separator;
		Properties settings = new Properties();
		try (Reader in = new InputStreamReader(Files.newInputStream(new File(path + "app.properties").toPath()), StandardCharsets.UTF_8)) {
			settings.load(in);
		}
		app = new AppContext(settings.getProperty("app.id"), settings.getProperty("app.name"), path);
		app.setSettings(settings);
		AppsAPIManager.getInstance().register(app);
		NetworkApp.install();
		OnlineDocApp.install();
		// Stand-in for the host's teamwork companion app (com.evvalio.apps.coe.teamwork): an app record only, installed and
		// active, with no services and none of that app's behaviour.
		AppsAPIManager.getInstance().register(new AppContext("com.evvalio.apps.coe.teamwork", "Teamwork",
				new File(AWSServerConf.get("data.dir"), "com.evvalio.apps.coe.teamwork").getAbsolutePath() + File.separator));
		AppListener start = (AppListener) newInstance(settings.getProperty("app.listener.start"));
		final AppListener stop = (AppListener) newInstance(settings.getProperty("app.listener.stop"));
		start.before(app);
		Method palMethod = Class.forName(settings.getProperty("app.palMethodManager")).getMethod("registerPlugin", AppContext.class, PALMethodPluginProfile.class);
		profiles.clear();
		for (AWSPluginProfile profile : ((PluginListener) newInstance(settings.getProperty("app.plugin"))).register(app)) {
			try {
				if (profile instanceof CachePluginProfile) {
					CacheManager.createCache(((CachePluginProfile) profile).getCacheClass(), (CachePluginProfile) profile);
				} else if (profile instanceof PALMethodPluginProfile) {
					palMethod.invoke(null, app, profile);
				}
			} catch (RuntimeException | InvocationTargetException e) {
				// Before the app's installer has made its tables, what reads them starts empty.
				System.err.println(profile.getClass().getSimpleName() + " not loaded: " + (e instanceof InvocationTargetException ? e.getCause() : e));
			}
			if (profile instanceof DCPluginProfile) {
				DCProfileManager.registerProfile(app.getId(), (DCPluginProfile) profile);
			} else if (profile instanceof ASLPPluginProfile) {
				AppsAPIManager.getInstance().registerASLP(app, (ASLPPluginProfile) profile);
			}
			profiles.add(profile);
		}
		// The files the app ships for its file locations, in its folder dc/<location>/, are put in them.
		UtilFile.copyDir(new File(path + "dc"), new File(AWSServerConf.get("data.dir"), app.getId()));
		commands.clear();
		for (String name : settings.getProperty("app.controllers").split(",")) {
			for (Method m : Class.forName(name.trim()).getMethods()) {
				Mapping mapping = m.getAnnotation(Mapping.class);
				if (mapping != null) {
					commands.put(mapping.value(), m);
				}
			}
		}
		start.after(app);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				stop.before(app);
				stop.after(app);
			}
		});
		return app;
	}

	/**
	 * Schedules with Quartz, as the platform's scheduler does, the IJob classes of the setting
	 * scheduler.jobs ("class:seconds", comma-separated): each runs at once, then every interval.
	 */
	public Scheduler scheduleJobs() throws Exception {
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		for (String job : AWSServerConf.get("scheduler.jobs").split(",")) {
			String[] classSeconds = job.trim().split(":");
			scheduler.scheduleJob(JobBuilder.newJob(Class.forName(classSeconds[0]).asSubclass(IJob.class)).withIdentity(classSeconds[0]).build(),
					TriggerBuilder.newTrigger().startNow().withSchedule(SimpleScheduleBuilder.repeatSecondlyForever(Integer.parseInt(classSeconds[1]))).build());
		}
		scheduler.start();
		return scheduler;
	}

	/**
	 * The profiles of the app's PluginListener, as registered (formulas and AC models among them).
	 */
	public List<AWSPluginProfile> getPluginProfiles() {
		return profiles;
	}

	/**
	 * Runs the command named by the parameter cmd, binding the other parameters by name to the
	 * mapped method's parameters, the session of sid to its UserContext and all parameters to
	 * its RequestParams; answers what the method returns.
	 */
	public String dispatch(Map<String, String> params, String ip) {
		Method m = commands.get(params.get("cmd"));
		if (m == null) {
			return ResponseObject.newErrResponse("unknown command: " + params.get("cmd")).toString();
		}
		UserContext me = params.get("sid") == null ? null : UserContext.fromSessionId(params.get("sid"), ip);
		if (me == null && m.getAnnotation(Mapping.class).session()) {
			return ResponseObject.newErrResponse("session expired or not signed in").toString();
		}
		Parameter[] declared = m.getParameters();
		Object[] args = new Object[declared.length];
		for (int i = 0; i < declared.length; i++) {
			Class<?> type = declared[i].getType();
			String value = params.get(declared[i].getName());
			if (type == UserContext.class) {
				args[i] = me;
			} else if (type == RequestParams.class) {
				args[i] = new RequestParams(params);
			} else if (type == int.class || type == Integer.class) {
				args[i] = value == null || value.isEmpty() ? (type == int.class ? Integer.valueOf(0) : null) : Integer.valueOf(value);
			} else if (type == boolean.class || type == Boolean.class) {
				args[i] = value == null ? (type == boolean.class ? Boolean.FALSE : null) : Boolean.valueOf(value);
			} else {
				args[i] = value;
			}
		}
		DispatcherRequest.setUserContext(me);
		try {
			Object out = m.invoke(m.getDeclaringClass().newInstance(), args);
			return out == null ? "" : out.toString();
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof AWSException) {
				return ResponseObject.newErrResponse(e.getCause().getMessage()).toString();
			}
			throw new AWSException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new AWSException(e);
		} finally {
			DispatcherRequest.setUserContext(null);
		}
	}

	/**
	 * Serves /r/w (commands), /r/login (the platform's sign-in: userid, pwd), /r/df (download of
	 * a DC file) and /r/uf (upload of the request body as a DC file) on the loopback address,
	 * each request on a thread of its own, as a web host does.
	 */
	public HttpServer serve(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/r/w", ex -> reply(ex, () -> dispatch(params(ex, true), ip(ex)).getBytes(StandardCharsets.UTF_8)));
		http.createContext("/r/login", ex -> reply(ex, () -> {
			Map<String, String> p = params(ex, true);
			return BPMClientPortalController.getInstance().validateIdentity("C", p.get("userid"), p.get("pwd"), p.get("lang"), ip(ex), "pc", false, null).toString().getBytes(StandardCharsets.UTF_8);
		}));
		http.createContext("/r/df", ex -> reply(ex, () -> {
			DCContext dc = dcContext(params(ex, false));
			ReadDCFile.getInstance().read(dc);
			return Files.readAllBytes(new File(dc.getFilePath()).toPath());
		}));
		http.createContext("/r/uf", ex -> reply(ex, () -> {
			DCContext dc = dcContext(params(ex, false));
			Map<String, Object> hook = new HashMap<String, Object>();
			hook.put("DCContext", dc);
			AbstFileProcessor processor = ReadDCFile.newProcessor(dc.getProfile());
			if (!processor.uploadReady(hook)) {
				return ResponseObject.newErrResponse("upload refused").toString().getBytes(StandardCharsets.UTF_8);
			}
			new File(dc.getPath()).mkdirs();
			Files.write(new File(dc.getFilePath()).toPath(), read(ex.getRequestBody()));
			processor.uploadSuccess(hook);
			return ResponseObject.newOkResponse().toString().getBytes(StandardCharsets.UTF_8);
		}));
		http.start();
		return http;
	}

	private interface Answer {
		byte[] get() throws Exception;
	}

	private static void reply(HttpExchange ex, Answer answer) throws IOException {
		byte[] body;
		int status = 200;
		try {
			body = answer.get();
		} catch (Exception e) {
			status = 500;
			body = ResponseObject.newErrResponse(String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", ex.getHttpContext().getPath().equals("/r/df") && status == 200 ? "application/octet-stream" : "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The query's parameters and, with form, those of a form-encoded body.
	 */
	private static Map<String, String> params(HttpExchange ex, boolean form) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), params);
		if (form) {
			decode(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void decode(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static String ip(HttpExchange ex) {
		return ex.getRemoteAddress().getAddress().getHostAddress();
	}

	private static DCContext dcContext(Map<String, String> p) {
		DCPluginProfile profile = DCProfileManager.getDCProfile(p.get("appId"), p.get("repositoryName"));
		UserContext me = p.get("sid") == null ? null : UserContext.fromSessionId(p.get("sid"));
		return new DCContext(me, profile, p.get("appId"), p.get("groupValue"), p.get("fileValue"), p.get("fileName"));
	}

	private static Object newInstance(String className) throws ReflectiveOperationException {
		return Class.forName(className).newInstance();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
