/*
 * Exercises the process designer end to end, as admin and, for the lock checks, as user1. All
 * tests but the unknown-file one make their own workspace and an .evc file under its root through
 * RepositoryJobsTest helpers, send commands through the dispatcher, and check the answer together
 * with SYS_COE_PAL_REPOSITORY rows and the definition file on disk. message, as and download wrap
 * raw dispatcher calls; stored reads the saved definition back from the file's folder.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.AWSServer;
import com.evvalio.bpms.server.SSOUtil;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerImageCache;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import org.junit.jupiter.api.Test;
import org.quartz.Scheduler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static com.evvalio.coe.RepositoryJobsTest.define;
import static com.evvalio.coe.RepositoryJobsTest.file;
import static com.evvalio.coe.RepositoryJobsTest.root;
import static com.evvalio.coe.RepositoryJobsTest.workspace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DesignerJobsTest {

	@Test
	void aFileIsOpenedInTheDesignerAndItsDefinitionSaved() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// openType 1 with empty team, perms and app type opens the file as admin; the name given
		// to file() comes back as the page's methodId.
		String page = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER", "uuid", file, "processDefId", "", "openType", "1", "teamId", "", "perms", "",
				"filePerms", "", "openAppType", "");
		assertTrue(page.contains("uuid: " + file) && page.contains("methodId: process.evc"), page);

		// define builds a definition holding one shape obj_a1 labelled Check order, and messages
		// describes the same shape as created; the save records the saving user as MODIFYUSER.
		String answer = CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file, "define", define(file, "obj_a1", "Check order"), "teamId", "",
				"messages", "{\"obj_a1\":{\"action\":\"create\",\"name\":\"Check order\"}}");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		// The label is read from the definition file, not the database, which shows the save wrote
		// the file.
		assertEquals("Check order", stored(file).getJSONObject("elements").getJSONObject("obj_a1").getString("text"));
		assertEquals("admin", DBSql.getString("SELECT MODIFYUSER FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));

		page = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER", "uuid", file, "processDefId", "", "openType", "1", "teamId", "", "perms", "",
				"filePerms", "", "openAppType", "");
		assertTrue(page.contains("Check order"), page);
		// Opening one shape marks it selected; with no teamId the page leaves that value empty,
		// hence the two spaces before perms.
		page = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_OPEN_SHAPE", "uuid", file, "processDefId", "", "openType", "1", "shapeId", "obj_a1",
				"perms", "", "filePerms", "");
		assertTrue(page.contains("selectedElementId: obj_a1 ") && page.contains("teamId:  perms"), page);
		page = CoeTestApp.command("COE_PAL_PL_MORE_ATTRIBUTE", "type", "", "wsId", ws, "uuid", file, "processDefId", "", "shapeName", "process",
				"category", "process_evc", "defaultCategory", "");
		// The more-attributes page must render fully: no leftover template directive starting <#
		// may remain, and selectIds is empty for a new file.
		assertTrue(page.contains("selectIds: </p>") && !page.contains("<#"), page);
	}

	@Test
	void theScheduledJobDrawsTheImagesOfASavedDiagram() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// Starts the scheduled jobs for this test only; shutdown(true) in finally waits for
		// running jobs so none carries into another test.
		Scheduler jobs = AWSServer.getInstance().scheduleJobs();
		try {
			CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file, "define", define(file, "obj_i1", "Pack"), "teamId", "",
					"messages", "{\"obj_i1\":{\"action\":\"create\",\"name\":\"Pack\"}}");
			String image = CoeDesignerUtil.createModel(file, 0).getPath() + file;
			// Polls up to 100 times at 100 ms, about 10 s, until the small image exists and no job
			// is running, so the checks below do not race the job.
			for (int i = 0; i < 100 && !(new File(image + ".small.png").exists() && jobs.getCurrentlyExecutingJobs().isEmpty()); i++) {
				Thread.sleep(100);
			}
			assertTrue(new File(image + ".png").length() > 0 && new File(image + ".small.png").length() > 0, image);
			// The image cache is expected empty once the job has drawn and finished.
			assertTrue(CoeDesignerImageCache.getCache().keys().isEmpty());
		} finally {
			jobs.shutdown(true);
		}
	}

	@Test
	void aNewVersionIsCreatedPutInUseAndDeleted() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// The saved shape lets the test check that version 2 copies the definition.
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file, "define", define(file, "obj_v1", "Kept shape"), "teamId", "", "messages", "{}");
		String answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_CREATE", "uuid", file, "appId", "", "processDefId", "");
		ResponseObject ro = ResponseObject.parse(answer);
		assertTrue(ro.isOk(), answer);
		String v2 = ro.get("uuid").toString();
		// The new version points back to the first through PLVERSIONID, takes number 2 and stays
		// out of use, ISUSE 0, until chosen.
		assertEquals(file + "|2|0", DBSql.getString("SELECT CONCAT(PLVERSIONID,'|',PLVER,'|',ISUSE) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { v2 }));
		assertEquals("Kept shape", stored(v2).getJSONObject("elements").getJSONObject("obj_v1").getString("text"));

		// Putting v2 in use answers status 1 and moves ISUSE: 1 on v2, 0 on the first version.
		answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_USE", "uuid", v2);
		assertEquals(1, ResponseObject.parse(answer).get("status"), answer);
		assertEquals(1, DBSql.getInt("SELECT ISUSE FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { v2 }));
		assertEquals(0, DBSql.getInt("SELECT ISUSE FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));

		// The first version, no longer in use, can be deleted; its repository row goes while one
		// R_INFO row with it as RESOURCEID remains.
		answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_DELETE", "uuid", file);
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));
		assertEquals(1, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY_R_INFO WHERE RESOURCEID = ?", new Object[] { file }));
	}

	@Test
	void aShapeDrawnInTheDesignerIsStoredFromItsMessagesAndRemovedAgain() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// Takes obj_m1 out of a full definition so the message carries the shape in the same form
		// a save stores.
		JSONObject shape = JSONObject.parseObject(define(file, "obj_m1", "Approve")).getJSONObject("elements").getJSONObject("obj_m1");
		String answer = message(file, "create", new JSONArray().fluentAdd(shape));
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals("Approve", stored(file).getJSONObject("elements").getJSONObject("obj_m1").getString("text"));
		// After the message the file's LOCKUSER is admin, the lockUser the helper sends.
		assertEquals("admin", DBSql.getString("SELECT LOCKUSER FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));

		// A remove message with the same shape deletes its key from the stored elements.
		message(file, "remove", new JSONArray().fluentAdd(shape));
		assertFalse(stored(file).getJSONObject("elements").containsKey("obj_m1"));
	}

	@Test
	void aFileLockedByOneUserCannotBeUnlockedOrSavedByAnother() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// optype lockpro locks and unlockpro unlocks; the holder is kept in LOCKUSER.
		String answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_LOCK_UNLUCK_PROCESS", "uuid", file, "optype", "lockpro");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals("admin", DBSql.getString("SELECT LOCKUSER FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));

		String user1 = new SSOUtil().registerClientSessionNoPassword("user1", "cn", "127.0.0.1", "pc");
		// Only the holder may unlock: user1's attempt errs and leaves LOCKUSER as admin, and while
		// locked canSave is false for user1.
		answer = as(user1, "COE_PAL_PL_RESPOSITORY_LOCK_UNLUCK_PROCESS", "uuid", file, "optype", "unlockpro");
		assertTrue(ResponseObject.parse(answer).isErr(), answer);
		assertEquals("admin", DBSql.getString("SELECT LOCKUSER FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));
		answer = as(user1, "COE_PAL_PL_RESPOSITORY_CHECK_PROCESS_LOCK_STATE", "uuid", file);
		assertEquals(Boolean.FALSE, ResponseObject.parse(answer).get("canSave"), answer);

		// After admin unlocks, LOCKUSER is the empty string, not NULL, and user1 may save.
		answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_LOCK_UNLUCK_PROCESS", "uuid", file, "optype", "unlockpro");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals("", DBSql.getString("SELECT LOCKUSER FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));
		answer = as(user1, "COE_PAL_PL_RESPOSITORY_CHECK_PROCESS_LOCK_STATE", "uuid", file);
		assertEquals(Boolean.TRUE, ResponseObject.parse(answer).get("canSave"), answer);
	}

	@Test
	void theDesignerEditRightIsTakenAndReleased() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		String user1 = new SSOUtil().registerClientSessionNoPassword("user1", "cn", "127.0.0.1", "pc");
		// GETLOCK gives admin the edit right; user1's lock-info query then names admin as current
		// user.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_EDIT_GETLOCK", "uuid", file)).isOk());
		ResponseObject info = ResponseObject.parse(as(user1, "COE_PAL_REPOSITORY_PROCESS_DEFINE_GET_LOCK_INFO", "uuid", file));
		assertEquals("admin", info.get("currentUserId"));
		assertEquals(Boolean.TRUE, info.get("isLocked"));

		// Releasing shows other users currentUserId "" and isLocked false.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_EDIT_RELEASELOCK", "uuid", file)).isOk());
		info = ResponseObject.parse(as(user1, "COE_PAL_REPOSITORY_PROCESS_DEFINE_GET_LOCK_INFO", "uuid", file));
		assertEquals("", info.get("currentUserId"));
		assertEquals(Boolean.FALSE, info.get("isLocked"));
	}

	@Test
	void aCommentAndAReplyAreLeftOnAFile() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// An empty pId saves a top-level comment; the answer's msg is a JSON object whose id
		// becomes the reply's pId.
		String answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_COMMENT_SAVE", "comment", "Please review", "wsId", ws, "teamId", "", "repositoryId", file,
				"pId", "", "openAppType", "");
		String comment = JSONObject.parseObject(ResponseObject.parse(answer).getMsg()).getString("id");
		// The reply is sent with an empty wsId, yet its row gets the workspace of the comment, as
		// the next check shows.
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_COMMENT_SAVE", "comment", "Done", "wsId", "", "teamId", "", "repositoryId", file, "pId", comment,
				"openAppType", "");
		assertEquals(ws, DBSql.getString("SELECT WSID FROM SYS_COE_PAL_COMMENT WHERE PID = ?", new Object[] { comment }));

		// The list holds top-level comments only, each carrying its replies in replyArray, so one
		// entry is expected.
		answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_COMMENTLIST", "repositoryId", file, "openAppType", "");
		JSONArray list = JSONArray.parseArray(ResponseObject.parse(answer).getMsg());
		assertEquals(1, list.size(), answer);
		assertEquals("Please review", list.getJSONObject(0).getString("userComment"));
		assertEquals("Done", list.getJSONObject(0).getJSONArray("replyArray").getJSONObject(0).getString("userComment"));
	}

	@Test
	void aVersionMadeFromAnOlderVersionTakesTheNextNumberOfTheFile() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// Two creates from the same first version give 2 then 3, so a version takes the file's
		// next number, not its source's plus one.
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_CREATE", "uuid", file, "appId", "", "processDefId", "");
		String answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_CREATE", "uuid", file, "appId", "", "processDefId", "");
		String v3 = ResponseObject.parse(answer).get("uuid").toString();
		assertEquals(3, DBSql.getInt("SELECT PLVER FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { v3 }));
	}

	@Test
	void anUnknownFileIsNeitherOpenedNorSaved() throws Exception {
		// A random UUID matches no file, so the page carries alert-notfound and a save errs
		// instead of creating one.
		String missing = UUID.randomUUID().toString();
		String page = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER", "uuid", missing, "processDefId", "", "openType", "1", "teamId", "", "perms", "",
				"filePerms", "", "openAppType", "");
		assertTrue(page.contains("alert-notfound"), page);
		String answer = CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", missing, "define", define(missing, "obj_z", "z"), "teamId", "",
				"messages", "{}");
		assertTrue(ResponseObject.parse(answer).isErr(), answer);
	}

	/**
	 * Sends a one-entry message list [{action, content}] for version 0 of the file, as client c1
	 * with lockUser admin.
	 */
	private static String message(String file, String action, JSONArray content) throws Exception {
		JSONArray messages = new JSONArray().fluentAdd(new JSONObject().fluentPut("action", action).fluentPut("content", content));
		return CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_MESSAGE", "action", "command", "type", "default", "uuid", file, "ver", "0",
				"messages", messages.toJSONString(), "teamId", "", "lockUser", "admin", "clientId", "c1");
	}

	/**
	 * The definition the designer stored in the file's folder (FILEPATH).
	 */
	static JSONObject stored(String file) throws Exception {
		// The definition file is named by the file id itself, inside the folder FILEPATH names.
		File saved = new File(DBSql.getString("SELECT FILEPATH FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }) + file);
		return JSONObject.parseObject(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Runs a command through the start's dispatcher in another user's session.
	 */
	private static String as(String sid, String cmd, String... nameValues) throws Exception {
		// adminSid() installs the app on first use, so dispatching in another session works even
		// before any admin command has run.
		CoeTestApp.adminSid();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("cmd", cmd);
		// nameValues alternates names and values; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		return AWSServer.getInstance().dispatch(params, "127.0.0.1");
	}

	@Test
	void aDiagramIsShownAndDownloadedAsAPngAPdfAndXml() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// The label holds &, so the XML export must escape it for the parse below to succeed; the
		// messages name Ship goods while the definition says Ship & pack goods.
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file, "define", define(file, "obj_p1", "Ship & pack goods"), "teamId", "",
				"messages", "{\"obj_p1\":{\"action\":\"create\",\"name\":\"Ship goods\"}}");
		// SAVEIMAGE runs first so DF and the image download have a stored image to serve.
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_SAVEIMAGE", "uuid", file);
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DF", "uuid", file)).get("url").toString().startsWith("data:image/png;base64,"));
		// The first four bytes, read as ISO-8859-1 so each byte is one char, must be the PNG
		// signature; the PDF check works the same way.
		assertEquals("\u0089PNG", new String(download(file, "image"), 0, 4, StandardCharsets.ISO_8859_1));
		assertEquals("%PDF", new String(download(file, "pdf"), 0, 4, StandardCharsets.ISO_8859_1));
		org.w3c.dom.Document xml = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(download(file, "xml")));
		// Parsing with the JDK DOM parser shows the export is well-formed; getTextContent turns
		// &amp; back into &.
		assertTrue(xml.getDocumentElement().getTextContent().contains("Ship & pack goods"));
	}

	/**
	 * The bytes of the file that DOWNLOAD_PNG's URL names.
	 */
	public static byte[] download(String file, String type) throws Exception {
		// DOWNLOAD_PNG answers with data.url; its query string names the app, profile, group, file
		// value and file name that locate the file.
		String url = JSONObject.parseObject(CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DOWNLOAD_PNG", "uuid", file, "type", type))
				.getJSONObject("data").getString("url");
		Map<String, String> p = new HashMap<String, String>();
		// Splits the query on & and each pair on the first = only, so a value holding = stays
		// whole; a pair without = maps to "", and values are URL-decoded as UTF-8, e.g.
		// fileName=a%20b.png gives "a b.png".
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			String[] nv = pair.split("=", 2);
			p.put(nv[0], java.net.URLDecoder.decode(nv.length > 1 ? nv[1] : "", "UTF-8"));
		}
		// The DCContext is built from those parameters only to resolve the file path, which is
		// then read straight from disk.
		DCContext dc = new DCContext(null, DCProfileManager.getDCProfile(p.get("appId"), p.get("repositoryName")), p.get("appId"), p.get("groupValue"),
				p.get("fileValue"), p.get("fileName"));
		return Files.readAllBytes(new File(dc.getFilePath()).toPath());
	}
}
