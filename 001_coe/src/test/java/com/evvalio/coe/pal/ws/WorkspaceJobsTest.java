/*
 * Covers the workspace jobs end to end: saving, listing, stopping, removing, versioning, exporting
 * and importing workspaces, and the user list. Commands go through CoeTestApp.command, or through
 * commandAs for a session of another user dispatched to the same server. Effects are checked in
 * SYS_COE_PAL_WORKSPACE and SYS_COE_PAL_REPOSITORY, mostly as '|'-joined rows or row counts.
 * Export and import pass files through <data.dir>/_bpm.coe/tmp/<group>/EPA. newWorkspace seeds a
 * process tree whose size depends on the division type passed, which is where counts such as 15
 * and 19 come from.
 */
package com.evvalio.coe.pal.ws;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.AWSServer;
import com.evvalio.bpms.server.SSOUtil;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.CoeTestApp;
import com.evvalio.coe.DesignerJobsTest;
import com.evvalio.coe.RepositoryJobsTest;
import com.evvalio.coe.xmlbeans.CoeProcessLevelDocument;
import com.evvalio.coe.xmlbeans.CoeWorkSpaceDocument;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static com.evvalio.coe.CoeTestApp.intOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The first group of tests drives each job; the second checks the rules those jobs rest on, such
 * as seeding by division type, list permissions, state handling and import validation.
 */
class WorkspaceJobsTest {

	// ---- jobs ----

	@Test
	void createAWorkspaceWithItsSeededProcessTreeThenUpdateIt() throws Exception {
		// An empty id makes the save create a workspace; the answer carries msg 1 and the new id
		// under uuid.
		String saved = CoeTestApp.command("COE_PAL_WS_SAVE", "id", "", "state", "0", "tctype", "1", "orderIndex", "1", "wsOrgType", "2",
				"wsName", "Create WS", "wsDm", "user1", "wsAdmin", "", "wsDsc", "first", "wsBgUrl", "");
		ResponseObject ro = ResponseObject.parse(saved);
		assertTrue(ro.isOk(), saved);
		assertEquals("1", ro.getMsg());
		String ws = ro.get("uuid").toString();
		// The fields are name, dm, admin, description, state, org type, division type, version
		// group id, version number and in-use flag. A new workspace is its own version group at
		// version 1 and in use, and the empty admin field is stored as admin.
		assertEquals("Create WS|user1|admin|first|0|2|1|" + ws + "|1|1", workspaceRow(ws));
		String root = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = 'process'", ws);
		assertEquals("流程架构", name(root));
		assertEquals(Arrays.asList("战略流程", "运营流程", "支持流程"), childNames(ws, root));
		// Division type 1 seeds 19 rows, among them the root and the three children checked above.
		assertEquals(19, levels(ws));

		// The stop sets the stored state to 1 before the update, so the update can be seen keeping
		// it.
		CoeTestApp.command("COE_PAL_WS_STOPOROPEN", "id", ws, "state", "1");
		String updated = CoeTestApp.command("COE_PAL_WS_SAVE", "id", ws, "state", "0", "tctype", "1", "orderIndex", "7", "wsOrgType", "3",
				"wsName", "Create WS renamed", "wsDm", "user2", "wsAdmin", "user1", "wsDsc", "second", "wsBgUrl", "bg.png");
		assertEquals(ws, ResponseObject.parse(updated).get("uuid"));
		// the stored state is kept over the form's, the version fields stay, and no second tree is seeded
		assertEquals("Create WS renamed|user2|user1|second|1|3|1|" + ws + "|1|1", workspaceRow(ws));
		// orderIndex is stored in WSORDERINDEX, which workspaceRow leaves out.
		assertEquals(7, intOf("SELECT WSORDERINDEX FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", ws));
		assertEquals(19, levels(ws));

		// The edit form for an existing id is filled from the stored row, with org type 3
		// selected.
		String form = CoeTestApp.command("COE_PAL_WS_CREATE", "id", ws);
		assertTrue(form.contains("name=\"wsName\" value=\"Create WS renamed\""), form);
		assertTrue(form.contains("<option selected='selected' value='3'>"), form);
	}

	@Test
	void theListShowsTheWorkspacesWithTheirDivisionAndOrganisationType() throws Exception {
		// The arguments are name, division type, org type, dm and admin; the two rows cover
		// division types 0 and 2 and org types 0 and 1.
		String a = newWorkspace("List WS A", 0, 0, "", "admin");
		String b = newWorkspace("List WS B", 2, 1, "", "admin");
		// Rows are found by their UUId key, because the list also holds workspaces made by other
		// tests.
		JSONObject rowA = listRow(CoeTestApp.command("COE_PAL_WS_DATA"), a);
		JSONObject rowB = listRow(CoeTestApp.command("COE_PAL_WS_DATA"), b);
		assertEquals("List WS A", rowA.getString("wsName"));
		assertEquals("二分法", rowA.getString("tcType"));
		assertEquals("业务域", rowA.getString("orgTypeName"));
		assertEquals("自定义", rowB.getString("tcType"));
		assertEquals("公司", rowB.getString("orgTypeName"));
	}

	@Test
	void stopAndReopenAWorkspace() throws Exception {
		String ws = newWorkspace("Stop WS", 0, 1, "", "admin");
		// A stop answers msg 1. The stopped workspace's preview then offers delCoeWorkSpace and
		// the workspace leaves the import page; reopening reverses both.
		assertEquals("1", ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_STOPOROPEN", "id", ws, "state", "1")).getMsg());
		assertEquals(1, intOf("SELECT WSSTATE FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", ws));
		String preview = CoeTestApp.command("COE_PAL_WS_PREVIEW", "wsId", ws);
		assertTrue(preview.contains("delCoeWorkSpace"), preview);
		assertFalse(CoeTestApp.command("COE_PAL_WS_IMPORT").contains(ws));

		assertEquals("1", ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_STOPOROPEN", "id", ws, "state", "0")).getMsg());
		assertEquals(0, intOf("SELECT WSSTATE FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", ws));
		assertFalse(CoeTestApp.command("COE_PAL_WS_PREVIEW", "wsId", ws).contains("delCoeWorkSpace"));
		assertTrue(CoeTestApp.command("COE_PAL_WS_IMPORT").contains(ws));
	}

	@Test
	void removeAWorkspaceWithItsTreeAndFolder() throws Exception {
		String ws = newWorkspace("Remove WS", 0, 1, "", "admin");
		// The app keeps designer files under <app path>workspace/<ws>; writing one there makes the
		// folder exist, so its removal can be checked.
		File folder = new File(AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "workspace/" + ws);
		// stands for the designer files kept in the workspace's folder
		File file = new File(folder, "v1.0/process.evc/" + UUID.randomUUID() + "/file.json");
		try {
			assertTrue(file.getParentFile().mkdirs());
			Files.write(file.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
			assertEquals(15, levels(ws));

			// Removal deletes the workspace row, all 15 seeded repository rows and the folder; the
			// finally block deletes the folder anyway if an assertion stops the test first.
			String answer = CoeTestApp.command("COE_PAL_WS_REMOVE", "id", ws, "versionId", ws);
			assertEquals("1", ResponseObject.parse(answer).getMsg(), answer);
			assertEquals(0, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", ws));
			assertEquals(0, levels(ws));
			assertFalse(folder.exists());
		} finally {
			deleteTree(folder);
		}
	}

	@Test
	void createAVersionUseItAndDeleteTheOldOne() throws Exception {
		String v1 = newWorkspace("Version WS", 0, 1, "", "admin");
		// A level-3 file is created under a seeded group and drawn with one shape, so the version
		// copy has to carry a diagram.
		String group = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLNAME = '核心经营流程'", v1);
		String file = ResponseObject.parse(CoeTestApp.command("COE_PAL_PROCESSLEVEL_CREATE_SAVE", "wsid", v1, "plLevel", "3", "plParentId", group,
				"category", "process.evc", "container", "", "teamId", "")).getMsg();
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file, "define", RepositoryJobsTest.define(file, "obj_w1", "Copied shape"),
				"teamId", "", "messages", "{}");
		// The version save copies v1 into a new row that has v1's id as its version group at
		// version 2, not in use. It answers with the version table HTML, which already lists the
		// new row and offers v2.0 as the highest version.
		String html = CoeTestApp.command("COE_PAL_WS_VERSION_SAVE", "wsuuid", v1, "maxVersionNo", "v1.0", "wsVersionId", v1, "wsUsedUUID", v1);
		String v2 = DBSql.getString("SELECT ID FROM SYS_COE_PAL_WORKSPACE WHERE WSVERSIONUUID = ? AND WSVER = 2", v1);
		assertNotNull(v2, html);
		assertTrue(html.contains("tr_" + v2) && html.contains("value=\"v2.0\" id=\"maxVersionNo\""), html);
		assertEquals(0, intOf("SELECT ISUSE FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", v2));
		// the tree is copied with new ids, each copy under the copy of its parent, a drawn file with its diagram
		assertEquals(16, levels(v2));
		String copy = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLNAME = '未命名文件'", v2);
		assertTrue(CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER", "uuid", copy, "processDefId", "", "openType", "1", "teamId", "", "perms", "",
				"filePerms", "", "openAppType", "").contains("Copied shape"));
		// No id of v1's tree reappears in v2.
		assertEquals(0, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY c WHERE c.WSID = ? AND c.ID IN (SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ?)", v2, v1));
		String root2 = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = 'process'", v2);
		assertEquals(Arrays.asList("核心经营流程", "支持管理流程"), childNames(v2, root2));
		// Any copied row whose parent is not in v2 would be counted here; the root, whose parent
		// is process, is left out.
		assertEquals(0, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY c WHERE c.WSID = ? AND c.PLPARENTID <> 'process'"
				+ " AND NOT EXISTS (SELECT 1 FROM SYS_COE_PAL_REPOSITORY p WHERE p.WSID = ? AND p.ID = c.PLPARENTID)", v2, v2));
		String manage = CoeTestApp.command("COE_PAL_WS_VERSION_MANAGE", "versionId", v1, "wsUsedUUID", v1);
		assertTrue(manage.contains("tr_" + v1) && manage.contains("tr_" + v2) && manage.contains("wsUsedUUID: " + v1), manage);

		// Switching use answers true and moves ISUSE from v1 to v2, and the list shows only the
		// version in use.
		assertEquals("true", CoeTestApp.command("COE_PAL_WS_VERSION_USED", "wsUsedUUID", v1, "wsSelectVersionId", v2));
		assertEquals(0, intOf("SELECT ISUSE FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", v1));
		assertEquals(1, intOf("SELECT ISUSE FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", v2));
		String list = CoeTestApp.command("COE_PAL_WS_DATA");
		assertNotNull(listRow(list, v2));
		assertNull(listRow(list, v1));

		// Deleting v1 answers with the remaining highest version. v2 still carries v1's id as its
		// version group, so one row remains under that id.
		assertEquals("{'flag':true,'maxVersion':'2'}", CoeTestApp.command("COE_PAL_WS_VERSION_DEL", "wsUUID", v1, "versionId", v1));
		assertEquals(0, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", v1));
		assertEquals(1, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_WORKSPACE WHERE WSVERSIONUUID = ?", v1));
	}

	@Test
	void browseTheWorkspaceTree() throws Exception {
		String ws = newWorkspace("Tree WS", 0, 1, "", "admin");
		// With an empty pid the tree gives the process category node and then the workspace's
		// root, whose pid is process; the root's id opens its two children in order.
		JSONArray top = JSONArray.parseArray(CoeTestApp.command("COE_PAL_WS_TREE_DATA_JSON", "wsId", ws, "pid", ""));
		assertEquals(2, top.size(), top.toJSONString());
		assertEquals("process", top.getJSONObject(0).getString("id"));
		JSONObject root = top.getJSONObject(1);
		assertEquals("流程架构", root.getString("name"));
		assertEquals("process", root.getString("pid"));
		JSONArray children = JSONArray.parseArray(CoeTestApp.command("COE_PAL_WS_TREE_DATA_JSON", "wsId", ws, "pid", root.getString("id")));
		assertEquals(2, children.size(), children.toJSONString());
		assertEquals("核心经营流程", children.getJSONObject(0).getString("name"));
		assertEquals("支持管理流程", children.getJSONObject(1).getString("name"));
		assertEquals(root.getString("id"), children.getJSONObject(0).getString("pid"));
	}

	@Test
	void exportAWorkspaceAndImportItAgain() throws Exception {
		String ws = newWorkspace("Export WS", 0, 2, "user1", "admin");
		// Repository ids sorted by the database, to compare with the export's ids sorted the same
		// way.
		List<String> ids = DBSql.query("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? ORDER BY ID", (rs, n) -> rs.getString(1), ws);
		String url = CoeTestApp.command("COE_PAL_WS_EXP", "id", ws, "clientType", "pc");
		// The export answers a ./df address; its fileName is the .epa written under tmp/Exp/EPA,
		// read here as a CoeWorkSpace XML document.
		assertTrue(url.startsWith("./df?") && url.contains("groupValue=Exp") && url.endsWith(".epa"), url);
		File exported = tmpFile("Exp", param(url, "fileName"));
		CoeWorkSpaceDocument.CoeWorkSpace doc = CoeWorkSpaceDocument.Factory.parse(exported).getCoeWorkSpace();
		assertEquals(ws, doc.getId().getValue());
		assertEquals("Export WS", doc.getWsname().getValue());
		assertEquals(2, doc.getWsorgtype().getValue());
		List<String> exportedIds = new ArrayList<String>();
		for (CoeProcessLevelDocument.CoeProcessLevel level : doc.getCoeProcessLevelList().getCoeProcessLevelArray()) {
			exportedIds.add(level.getLid().getValue());
			assertEquals(ws, level.getWsid().getValue());
		}
		// sort(null) uses the natural String order of the ids.
		exportedIds.sort(null);
		assertEquals(ids, exportedIds);

		// The workspace is removed first so the import can create it again with the same ids.
		assertEquals("1", ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_REMOVE", "id", ws, "versionId", ws)).getMsg());
		String name = "import-" + UUID.randomUUID() + ".epa";
		// The import reads the named file from tmp/Imp/EPA, and a fresh random name keeps runs
		// apart.
		File upload = tmpFile("Imp", name);
		upload.getParentFile().mkdirs();
		Files.copy(exported.toPath(), upload.toPath());
		assertEquals("1", CoeTestApp.command("COE_PAL_WS_IMP", "name", name));
		// the export does not carry the workspace's dm
		assertEquals("Export WS||0|2|0", DBSql.getString("SELECT CONCAT_WS('|', WSNAME, WSDM, WSSTATE, WSORGTYPE, WSTCTYPE) FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", ws));
		assertEquals(ids, DBSql.query("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? ORDER BY ID", (rs, n) -> rs.getString(1), ws));
		String root = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = 'process'", ws);
		assertEquals(Arrays.asList("核心经营流程", "支持管理流程"), childNames(ws, root));
	}

	@Test
	void theUserListOffersTheCoeUsersWithTheChosenOnesChecked() throws Exception {
		// The inserted rows get random ids and are deleted in finally whatever the outcome.
		CoeTestApp.adminSid();
		String[] ids = { UUID.randomUUID().toString(), UUID.randomUUID().toString(), UUID.randomUUID().toString() };
		// CoE users stand in the table as a licensed installation has them (the quota refuses adding them here)
		DBSql.update("INSERT INTO SYS_COE_USER (ID, USERID, ISADMIN) VALUES (?, 'user1', 1), (?, 'user2', 0), (?, 'user3', 0)", (Object[]) ids);
		try {
			// users marks user2 and user3 as chosen and removeUserIds drops user3. The list
			// therefore holds user1 unchecked and user2 checked, with isAdmin shown as the app's
			// yes and no labels for ISADMIN 1 and 0.
			Map<String, JSONObject> users = userList(CoeTestApp.command("COE_PAL_WS_USERLIST", "users", "user2,user3", "removeUserIds", "user3"));
			assertEquals("[user1, user2]", users.keySet().toString());
			assertEquals("", users.get("user1").getString("isChecked"));
			assertEquals("是", users.get("user1").getString("isAdmin"));
			assertEquals("checked", users.get("user2").getString("isChecked"));
			assertEquals("否", users.get("user2").getString("isAdmin"));
			assertEquals("User Two", users.get("user2").getString("userName"));

			// Without parameters, in a session of user1, all three users are offered and only
			// user1 is checked.
			Map<String, JSONObject> forUser1 = userList(commandAs("user1", "COE_PAL_WS_USERLIST"));
			assertEquals("[user1, user2, user3]", forUser1.keySet().toString());
			assertEquals("checked", forUser1.get("user1").getString("isChecked"));
			assertEquals("", forUser1.get("user2").getString("isChecked"));
		} finally {
			DBSql.update("DELETE FROM SYS_COE_USER WHERE ID IN (?, ?, ?)", (Object[]) ids);
		}
	}

	// ---- rules the jobs rest on ----

	@Test
	void theSeededTreeFollowsTheDivisionType() throws Exception {
		// Division type 0 seeds 15 rows, type 1 seeds 19 and type 2 only one.
		String two = newWorkspace("Division 0", 0, 1, "", "admin");
		String custom = newWorkspace("Division 2", 2, 1, "", "admin");
		assertEquals(15, levels(two));
		String root = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = 'process'", two);
		// core is the root's first child by PLORDERINDEX, and its third child has the number 13.
		String core = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = ? AND PLORDERINDEX = 1", two, root);
		assertEquals(Arrays.asList("愿景和战略", "产品/服务研发", "产品营销", "产品交付", "客户服务"), childNames(two, core));
		assertEquals("13", DBSql.getString("SELECT PLNO FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = ? AND PLORDERINDEX = 3", two, core));
		String three = newWorkspace("Division 1", 1, 1, "", "admin");
		assertEquals(19, levels(three));
		String rootOfThree = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = 'process'", three);
		String operations = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = ? AND PLORDERINDEX = 2", three, rootOfThree);
		assertEquals(Arrays.asList("营销管理", "客户管理", "商机管理", "招投标管理", "项目管理"), childNames(three, operations));
		// a seeded model of either type has its folder, so its drawing is shown and downloaded
		for (String seeded : new String[] { core, operations }) {
			// Each seeded model gets a one-shape diagram and a saved image. The DF answer is an
			// inline PNG data URL, and the download begins with the PNG signature, decoded as
			// ISO-8859-1 so that each byte maps to one char.
			CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", seeded, "define", RepositoryJobsTest.define(seeded, "obj_s1", "Seeded shape"),
					"teamId", "", "messages", "{}");
			CoeTestApp.command("COE_PAL_PL_RESPOSITORY_SAVEIMAGE", "uuid", seeded);
			assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DF", "uuid", seeded)).get("url").toString().startsWith("data:image/png;base64,"));
			assertEquals("\u0089PNG", new String(DesignerJobsTest.download(seeded, "image"), 0, 4, StandardCharsets.ISO_8859_1));
		}
		assertEquals(1, levels(custom));
	}

	@Test
	void aUserListsOnlyTheWorkspacesHeAdministersOrIsNamedIn() throws Exception {
		// wsAdmin may name several users separated by commas. user1 sees the workspace where he is
		// one of the admins and the one where he is dm, but not the one naming only user2, while
		// the admin session sees all three.
		String asAdmin = newWorkspace("Perm WS admin", 0, 1, "", "user2,user1");
		String asDm = newWorkspace("Perm WS dm", 0, 1, "user1", "admin");
		String other = newWorkspace("Perm WS other", 0, 1, "user2", "admin");
		String list = commandAs("user1", "COE_PAL_WS_DATA");
		assertNotNull(listRow(list, asAdmin));
		assertNotNull(listRow(list, asDm));
		assertNull(listRow(list, other));
		assertNotNull(listRow(CoeTestApp.command("COE_PAL_WS_DATA"), other));

		// the main page links the home page only for a user named in the workspace
		assertTrue(commandAs("user1", "COE_PAL_MAIN", "wsuuid", asDm).contains("<p ><a href="));
		// user10 begins with user1 but is a different user, so user1 is not named in this
		// workspace and the link stays hidden.
		String longer = newWorkspace("Perm WS user10", 0, 1, "user10", "user10");
		assertTrue(commandAs("user1", "COE_PAL_MAIN", "wsuuid", longer).contains("<p style=\"display:none\"><a href="));
	}

	@Test
	void stopStoresAnyNonZeroStateAsStoppedListsItLastAndUnknownWorkspacesAnswerMinusOne() throws Exception {
		String first = newWorkspace("State WS 1", 0, 1, "", "admin");
		String second = newWorkspace("State WS 2", 0, 1, "", "admin");
		// of two open workspaces the later one comes first
		assertTrue(position(second) < position(first));
		// State 5 is stored as 1, and the stopped workspace moves behind the open one in the list.
		assertEquals("1", ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_STOPOROPEN", "id", second, "state", "5")).getMsg());
		assertEquals(1, intOf("SELECT WSSTATE FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", second));
		assertTrue(position(first) < position(second));

		// An id with no workspace row answers -1 for both stop and remove.
		String unknown = UUID.randomUUID().toString();
		assertEquals("-1", ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_STOPOROPEN", "id", unknown, "state", "1")).getMsg());
		assertEquals("-1", ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_REMOVE", "id", unknown, "versionId", unknown)).getMsg());
	}

	@Test
	void removingTheVersionInUseHandsUseToTheLatestRemainingVersion() throws Exception {
		String v1 = newWorkspace("Remove version WS", 0, 1, "", "admin");
		// The version save creates v2, not in use; removing v1 while it is in use hands ISUSE to
		// v2, which keeps its own 15 rows.
		CoeTestApp.command("COE_PAL_WS_VERSION_SAVE", "wsuuid", v1, "maxVersionNo", "v1.0", "wsVersionId", v1, "wsUsedUUID", v1);
		String v2 = DBSql.getString("SELECT ID FROM SYS_COE_PAL_WORKSPACE WHERE WSVERSIONUUID = ? AND WSVER = 2", v1);
		assertEquals(0, intOf("SELECT ISUSE FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", v2));

		assertEquals("1", ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_REMOVE", "id", v1, "versionId", v1)).getMsg());
		assertEquals(1, intOf("SELECT ISUSE FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", v2));
		assertEquals(0, levels(v1));
		assertEquals(15, levels(v2));
		assertNotNull(listRow(CoeTestApp.command("COE_PAL_WS_DATA"), v2));
	}

	@Test
	void anImportIsRefusedForAnExistingWorkspaceOrLevelAndForAFileThatIsNotAnExport() throws Exception {
		String ws = newWorkspace("Refused import WS", 0, 1, "", "admin");
		// The workspace's own export is read as text and sent back three ways: unchanged, with the
		// workspace id replaced, and with the id replaced and the closing tag cut.
		String exportName = param(CoeTestApp.command("COE_PAL_WS_EXP", "id", ws, "clientType", "pc"), "fileName");
		String xml = new String(Files.readAllBytes(tmpFile("Exp", exportName).toPath()), StandardCharsets.UTF_8);

		// The unchanged export is refused because the workspace already exists, and its 15 rows
		// stay as they were.
		assertEquals("流程资产已经存在,导入失败！", CoeTestApp.command("COE_PAL_WS_IMP", "name", upload(xml)));
		assertEquals(15, levels(ws));

		String copy = UUID.randomUUID().toString();
		// With a new workspace id the levels still carry ids that already exist, so the import is
		// refused level by level and no row is written for the new id.
		String answer = CoeTestApp.command("COE_PAL_WS_IMP", "name", upload(xml.replace(ws, copy)));
		assertTrue(answer.startsWith("流程分级") && answer.endsWith("已经存在,导入失败！\n"), answer);
		assertEquals(0, levels(copy));

		String broken = UUID.randomUUID().toString();
		// XML that no longer parses answers -1 and creates no workspace.
		assertEquals("-1", CoeTestApp.command("COE_PAL_WS_IMP", "name", upload(xml.replace(ws, broken).replace("</coeWorkSpace>", ""))));
		assertEquals(0, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", broken));
	}

	@Test
	void anImportKeepsOnlyKnownOwnersAndDepartmentsAndFillsTheDefaults() throws Exception {
		CoeTestApp.adminSid();
		String ws = UUID.randomUUID().toString();
		String level = UUID.randomUUID().toString();
		// A hand-written export with one level whose department, owner, system and process fields
		// mix known and unknown values.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<coeWorkSpace xmlns=\"http://xmlbeans.coe.evvalio.com\">"
				+ "<id value=\"" + ws + "\"/><wsname value=\"Owners WS\"/><wsdm value=\"\"/><wsdesc value=\"\"/><wsstate value=\"0\"/>"
				+ "<wstctype value=\"0\"/><wsbgurl value=\"\"/><wsorderindex value=\"0\"/><wsorgtype value=\"3\"/><coeProcessLevelList><coeProcessLevel>"
				+ "<lid value=\"" + level + "\"/><wsid value=\"" + ws + "\"/><plno value=\"1\"/><plname value=\"Owned\"/><pllevel value=\"1\"/>"
				+ "<plparentid value=\"process\"/><plorderindex value=\"4\"/><pldesc value=\"\"/><plisbottomlevel value=\"1\"/>"
				+ "<plrd value=\"dept-1  no-dept\"/><plrp value=\"admin&lt;A&gt; user1 ghost&lt;G&gt; user2&lt;B&gt;\"/><plm value=\"\"/>"
				+ "<plexectype value=\"0\"/><plsystemname value=\"no-system\"/><plawspid value=\"no-process\"/><pldiagramurl value=\"\"/>"
				+ "<plcolor value=\"\"/><plscurityr value=\"user1\"/><plscurityw value=\"user1\"/></coeProcessLevel></coeProcessLevelList></coeWorkSpace>";
		assertEquals("1", CoeTestApp.command("COE_PAL_WS_IMP", "name", upload(xml)));
		assertEquals("Owners WS|3", DBSql.getString("SELECT CONCAT(WSNAME, '|', WSORGTYPE) FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", ws));
		// a process id whose definition is unknown is not kept
		assertEquals("dept-1|admin<A> user2<B>|0|-1|#FFF||4", DBSql.getString("SELECT CONCAT_WS('|', PLRD, PLRP, PM, PLSYSTEMNAME, PLCOLOR,"
				+ " IFNULL(PLAWSPID, ''), PLORDERINDEX) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ? AND WSID = ?", level, ws));
	}

	// ---- helpers ----

	private static String newWorkspace(String name, int tctype, int orgType, String dm, String admin) throws Exception {
		// State 0 and order 1 are fixed, and dm and admin are sent as given; the new id is read
		// from uuid.
		String answer = CoeTestApp.command("COE_PAL_WS_SAVE", "id", "", "state", "0", "tctype", String.valueOf(tctype), "orderIndex", "1",
				"wsOrgType", String.valueOf(orgType), "wsName", name, "wsDm", dm, "wsAdmin", admin, "wsDsc", "", "wsBgUrl", "");
		return ResponseObject.parse(answer).get("uuid").toString();
	}

	/** Runs a command in a session of another user, through the same dispatcher. */
	private static String commandAs(String uid, String cmd, String... nameValues) throws Exception {
		CoeTestApp.adminSid();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", new SSOUtil().registerClientSessionNoPassword(uid, "cn", "127.0.0.1", "pc"));
		params.put("cmd", cmd);
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		return AWSServer.getInstance().dispatch(params, "127.0.0.1");
	}

	/**
	 * Ten columns joined by '|' with CONCAT_WS, which skips NULL columns: a NULL shifts the later
	 * fields left instead of leaving an empty slot.
	 */
	private static String workspaceRow(String ws) {
		return DBSql.getString("SELECT CONCAT_WS('|', WSNAME, WSDM, WSADMIN, WSDESC, WSSTATE, WSORGTYPE, WSTCTYPE, WSVERSIONUUID, WSVER, ISUSE)"
				+ " FROM SYS_COE_PAL_WORKSPACE WHERE ID = ?", ws);
	}

	/**
	 * Counts the workspace's repository rows, seeded tree included.
	 */
	private static int levels(String ws) {
		return intOf("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ?", ws);
	}

	private static String name(String level) {
		return DBSql.getString("SELECT PLNAME FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", level);
	}

	/**
	 * Child names in PLORDERINDEX order, the order in which the seeded lists are asserted.
	 */
	private static List<String> childNames(String ws, String parent) {
		return DBSql.query("SELECT PLNAME FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = ? ORDER BY PLORDERINDEX", (rs, n) -> rs.getString(1), ws, parent);
	}

	/**
	 * Searches data.result of a list answer for the row whose UUId is ws, and returns null when
	 * the list leaves it out; the permission and version tests rely on that null.
	 */
	private static JSONObject listRow(String answer, String ws) {
		JSONArray rows = JSONObject.parseObject(answer).getJSONObject("data").getJSONArray("result");
		for (int i = 0; i < rows.size(); i++) {
			if (ws.equals(rows.getJSONObject(i).getString("UUId"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Index of ws in the admin's list, or -1 if it is absent; tests compare two indexes to check
	 * the order.
	 */
	private static int position(String ws) throws Exception {
		JSONArray rows = JSONObject.parseObject(CoeTestApp.command("COE_PAL_WS_DATA")).getJSONObject("data").getJSONArray("result");
		for (int i = 0; i < rows.size(); i++) {
			if (ws.equals(rows.getJSONObject(i).getString("UUId"))) {
				return i;
			}
		}
		return -1;
	}

	/** The offered users by id, in id order. */
	private static Map<String, JSONObject> userList(String html) {
		// The list is embedded in the page as JSON text that starts after "userList: " and ends at
		// the next </p>.
		int start = html.indexOf("userList: ") + "userList: ".length();
		JSONArray users = JSONArray.parseArray(html.substring(start, html.indexOf("</p>", start)));
		Map<String, JSONObject> byId = new TreeMap<String, JSONObject>();
		// A repeated id keeps the last entry.
		for (int i = 0; i < users.size(); i++) {
			byId.put(users.getJSONObject(i).getString("id"), users.getJSONObject(i));
		}
		return byId;
	}

	/**
	 * Resolves to <data.dir>/_bpm.coe/tmp/<group>/EPA/<name>, where Exp holds exports and Imp the
	 * files the import reads.
	 */
	private static File tmpFile(String group, String name) {
		return new File(AWSServerConf.get("data.dir"), "_bpm.coe/tmp/" + group + "/EPA/" + name);
	}

	/** Puts the text where an upload of an import file lands and returns the file's name. */
	private static String upload(String xml) throws Exception {
		// A random name keeps each upload apart from earlier ones.
		String name = "import-" + UUID.randomUUID() + ".epa";
		File file = tmpFile("Imp", name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return name;
	}

	/**
	 * Returns the decoded value of the first pair named name, or null. Matching is on the name=
	 * prefix, so fileName does not match a key such as fileNameX.
	 */
	private static String param(String url, String name) throws Exception {
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	/**
	 * Deletes children before their directory, because File.delete removes only empty directories;
	 * for a missing path listFiles gives null and delete just returns false.
	 */
	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
