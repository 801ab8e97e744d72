/*
 * Drives the command endpoints over real HTTP. Each test starts a server on a free port, builds a
 * base URL ending in /r/, sends GET requests through the get helper, parses the JSON replies with
 * fastjson and stops the server in finally. The first test covers login, saving a workspace,
 * finding it in the listing and the error replies. The second runs long polls on a worker pool to
 * show that a waiting poll does not hold up other requests and that each user's poll receives the
 * other user's events.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.server.AWSServer;
import com.evvalio.bpms.util.DBSql;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpCommandTest {

	@Test
	void aSignedInAdminSavesAWorkspaceAndFindsItWithItsProcessTree() throws Exception {
		CoeTestApp.adminSid();
		// Port 0 lets the OS pick a free port, and the real port is read back from the bound
		// address, so the test does not rely on a fixed port.
		HttpServer http = AWSServer.getInstance().serve(0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/r/";
		try {
			// A wrong password must give result "error". Only then is pwd=1 used to get the
			// session id.
			assertEquals("error", JSONObject.parseObject(get(base + "login?userid=admin&pwd=2")).getString("result"));
			String sid = JSONObject.parseObject(get(base + "login?userid=admin&pwd=1")).getJSONObject("data").getString("sid");

			// An empty id asks the command to create a new workspace, and data.uuid in the reply
			// is its id. The plus in wsName is the form encoding of a space, which is why the
			// listing is matched against "HTTP WS".
			String saved = get(base + "w?sid=" + sid + "&cmd=COE_PAL_WS_SAVE&id=&state=0&tctype=0&orderIndex=1&wsOrgType=0&wsName=HTTP+WS"
					+ "&wsDm=H1&wsAdmin=admin&wsDsc=&wsBgUrl=");
			String ws = JSONObject.parseObject(saved).getJSONObject("data").getString("uuid");
			JSONArray rows = JSONObject.parseObject(get(base + "w?sid=" + sid + "&cmd=COE_PAL_WS_DATA")).getJSONObject("data").getJSONArray("result");
			boolean found = false;
			// With |=, found stays true once any row matches both the uuid (key UUId) and the
			// name. The whole array is printed if nothing matched.
			for (int i = 0; i < rows.size(); i++) {
				found |= ws.equals(rows.getJSONObject(i).getString("UUId")) && "HTTP WS".equals(rows.getJSONObject(i).getString("wsName"));
			}
			assertTrue(found, rows.toJSONString());
			// The save must seed the new workspace with exactly 15 repository rows.
			assertEquals(15, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ?", new Object[] { ws }));

			// A request with no sid, and one with an unknown command, must each get result "error"
			// rather than data.
			assertEquals("error", JSONObject.parseObject(get(base + "w?cmd=COE_PAL_WS_DATA")).getString("result"));
			assertEquals("error", JSONObject.parseObject(get(base + "w?sid=" + sid + "&cmd=NO_SUCH_COMMAND")).getString("result"));
		} finally {
			// stop(0) closes the server at once, even after a failed assertion.
			http.stop(0);
		}
	}

	@Test
	void aWaitingCoEditingPollHoldsUpNoOtherRequestAndGetsTheOtherUsersEvents() throws Exception {
		String ws = RepositoryJobsTest.workspace();
		String file = RepositoryJobsTest.file(ws, RepositoryJobsTest.root(ws), "process.evc");
		HttpServer http = AWSServer.getInstance().serve(0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/r/";
		// A cached pool gives each submitted poll its own thread, so several polls can wait at
		// once while the test thread keeps sending requests.
		ExecutorService polls = Executors.newCachedThreadPool();
		try {
			String admin = sid(base, "admin");
			String user1 = sid(base, "user1");
			// userId is the last parameter, so each caller can append its user name followed by
			// its own sid. listenTime is left empty.
			String listen = base + "w?cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_REALTIME_LISTEN&subject=" + file + "&listenTime=&clientId=c&userId=";
			Future<String> poll = polls.submit(() -> get(listen + "admin&sid=" + admin));
			// Event times are whole seconds, later than the listen time: the others act a second after a poll starts.
			Thread.sleep(1100);
			// Admin's poll is still waiting here, so an ok reply shows that the poll is not
			// holding up other requests.
			assertEquals("ok", JSONObject.parseObject(get(base + "w?sid=" + admin + "&cmd=COE_PAL_WS_DATA")).getString("result"));
			// user1 starting to listen produces the join event, which admin's pending poll must
			// return within two seconds.
			Future<String> user1Poll = polls.submit(() -> get(listen + "user1&sid=" + user1));
			String events = poll.get(2, TimeUnit.SECONDS);
			assertTrue(events.contains("\"join\"") && events.contains("user1"), events);

			// A fresh poll for admin, because the first one has already returned.
			poll = polls.submit(() -> get(listen + "admin&sid=" + admin));
			Thread.sleep(1100);
			get(base + "w?sid=" + user1 + "&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_ADD_REALTIMEEVENTS&action=message&clientId=c&uuid=" + file + "&messages="
					+ URLEncoder.encode("[{\"action\":\"chat\",\"content\":\"Hello admin\"}]", "UTF-8"));
			// Admin's new poll and user1's earlier, still open poll must both see the chat message
			// that user1 posted as URL-encoded JSON in messages.
			assertTrue(poll.get(2, TimeUnit.SECONDS).contains("Hello admin"));
			assertTrue(user1Poll.get(2, TimeUnit.SECONDS).contains("Hello admin"));
		} finally {
			// shutdownNow interrupts any poll threads still running before the server is stopped.
			polls.shutdownNow();
			http.stop(0);
		}
	}

	private static String sid(String base, String user) throws Exception {
		return JSONObject.parseObject(get(base + "login?userid=" + user + "&pwd=1")).getJSONObject("data").getString("sid");
	}

	/**
	 * Reads the whole body as UTF-8 whatever the status. Codes of 400 and above are read from the
	 * error stream, so error JSON can still be parsed. The loop ends when read returns -1.
	 */
	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
