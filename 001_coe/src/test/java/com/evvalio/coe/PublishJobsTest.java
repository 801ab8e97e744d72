/*
 * Checks the publishing commands against fresh workspaces and their seeded process files. It
 * covers publish groups with their resource and role rows, the common process list of a workspace,
 * the add, change and stop publish forms, and publish history recorded through PublishAPIManager.
 * Each test sends commands through CoeTestApp.command, parses the reply as a ResponseObject or as
 * JSON, and reads the SYS_COE tables with DBSql, mostly through FIRST. Random eight-character tags
 * keep group codes and names apart from other rows. processFiles is also used by PortalJobsTest.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.coe.pal.manage.publish.PublishAPIManager;
import com.evvalio.coe.pal.manage.publish.model.PublishHistoryModel;
import com.evvalio.coe.pal.manage.publish.model.PublishListHistoryModel;
import org.junit.jupiter.api.Test;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import static com.evvalio.coe.CoeTestApp.workspace;
import static com.evvalio.coe.CoeTestApp.intOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PublishJobsTest {

	/**
	 * Maps each row to its first column as a string, so DBSql.query returns a plain list of ids.
	 */
	private static final RowMapper<String> FIRST = new RowMapper<String>() {
		@Override
		public String mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString(1);
		}
	};

	@Test
	void aPublishGroupIsSavedWithItsFilesAndRolesThenListedFoundAndDeleted() throws Exception {
		String ws = workspace("Publish Group WS");
		List<String> files = processFiles(ws);
		String tag = UUIDGener.getUUID().substring(0, 8);

		// An empty id creates the group. resourceIds is comma-separated. roleIds names role-1
		// twice, but it must be stored only once.
		ResponseObject saved = ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_CREATE_SAVE", "id", "", "wsId", ws,
				"groupCode", "PG" + tag, "category", "Cat" + tag, "groupName", "Readers " + tag, "groupDesc", "who reads",
				"resourceIds", files.get(0) + "," + files.get(1), "roleIds", "role-1,role-1"));
		assertTrue(saved.isOk(), saved.toString());
		String id = DBSql.getString("SELECT ID FROM SYS_COE_PAL_USERGROUP WHERE WSID = ? AND GROUPCODE = ?", ws, "PG" + tag);
		assertEquals("Cat" + tag, DBSql.getString("SELECT CATEGORY FROM SYS_COE_PAL_USERGROUP WHERE ID = ?", id));
		assertEquals("admin", DBSql.getString("SELECT CREATEUSER FROM SYS_COE_PAL_USERGROUP WHERE ID = ?", id));
		// Both files must be stored as PERMTYPE 1 rows. Ordering by RESOURCEID matches
		// processFiles, which also orders by ID, so the lists compare equal.
		assertEquals(files.subList(0, 2), DBSql.query("SELECT RESOURCEID FROM SYS_COE_PAL_USERGROUP_PERM WHERE GROUPID = ? AND PERMTYPE = 1 ORDER BY RESOURCEID",
				FIRST, id));
		assertEquals(Arrays.asList("role-1"), DBSql.query("SELECT ROLEID FROM SYS_COE_PAL_USERGROUP_ROLE WHERE GROUPID = ?", FIRST, id));

		// The group page is filtered by workspace and category.
		String page = CoeTestApp.command("COE_PUBLISH_PUBLISHGROUPPAGE", "wsId", ws, "category", "Cat" + tag);
		assertTrue(page.contains("PG" + tag) && page.contains("Readers " + tag), page);
		String edit = CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_CREATEPAGE", "id", id, "wsId", ws, "category", "");
		assertTrue(edit.contains("value=\"Readers " + tag + "\"") && edit.contains(files.get(0)) && edit.contains(files.get(1)), edit);
		// Searching for "aders " plus the tag, a fragment of the name, must find the group.
		ResponseObject found = ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_SEARCH", "wsId", ws, "name", "aders " + tag));
		assertTrue(found.getMsg().contains("PG" + tag), found.toString());

		// The delete must remove both the group and its permission rows, and a later search for
		// the tag must find nothing.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_DELETE", "id", id)).isOk());
		assertEquals(0, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_USERGROUP WHERE ID = ?", id));
		assertEquals(0, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_USERGROUP_PERM WHERE GROUPID = ?", id));
		assertFalse(ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_SEARCH", "wsId", ws, "name", tag)).getMsg().contains(tag));
	}

	@Test
	void aGroupCodeIsUniqueInItsWorkspaceAnEditKeepsItAndANameSearchTakesWildcardsLiterally() throws Exception {
		String ws = workspace("Publish Rules WS");
		String other = workspace("Publish Rules WS 2");
		List<String> files = processFiles(ws);
		String tag = UUIDGener.getUUID().substring(0, 8);

		// The group name contains % and _, which are LIKE wildcards. The search further down
		// relies on them being matched literally.
		assertTrue(saveGroup("", ws, "C" + tag, "50%_off " + tag, files.get(0)).isOk());
		String id = DBSql.getString("SELECT ID FROM SYS_COE_PAL_USERGROUP WHERE WSID = ? AND GROUPCODE = ?", ws, "C" + tag);
		// A second new group with the same code in the same workspace must be refused, with a
		// message naming the code and no row added. The same code in another workspace must be
		// accepted.
		ResponseObject repeated = saveGroup("", ws, "C" + tag, "Another " + tag, "");
		assertFalse(repeated.isOk());
		assertTrue(repeated.getMsg().contains("C" + tag), repeated.getMsg());
		assertEquals(1, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_USERGROUP WHERE GROUPCODE = ?", "C" + tag));
		assertTrue(saveGroup("", other, "C" + tag, "Elsewhere " + tag, "").isOk());

		// Saving with the existing id and the same code is an edit. It must succeed and replace
		// the permission rows, leaving only the second file.
		assertTrue(saveGroup(id, ws, "C" + tag, "50%_off " + tag, files.get(1)).isOk());
		assertEquals(Arrays.asList(files.get(1)), DBSql.query("SELECT RESOURCEID FROM SYS_COE_PAL_USERGROUP_PERM WHERE GROUPID = ?", FIRST, id));

		// D's name "50 off" has neither % nor _, so a search for "%_" must hit C only. If the
		// characters acted as wildcards, D would match too.
		assertTrue(saveGroup("", ws, "D" + tag, "50 off " + tag, "").isOk());
		String hits = ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_SEARCH", "wsId", ws, "name", "%_")).getMsg();
		assertTrue(hits.contains("C" + tag) && !hits.contains("D" + tag), hits);

		// Deleting an id that does not exist must fail.
		assertFalse(ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_DELETE", "id", "no-such-group")).isOk());
	}

	@Test
	void aWorkspaceCommonProcessListIsSetSortedAndCleared() throws Exception {
		String ws = workspace("Common List WS");
		List<String> files = processFiles(ws);

		// The empty entry between the two ids (",,") must be skipped, which leaves a count of 2.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_CREATE_SAVE", "wsId", ws, "resourceIds",
				files.get(0) + ",," + files.get(1))).isOk());
		JSONObject data = JSONObject.parseObject(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_SEARCH", "wsId", ws, "start", "0",
				"pageLimit", "10")).getJSONObject("data");
		assertEquals(2, data.getIntValue("count"));
		JSONArray rows = data.getJSONArray("data");
		String first = rows.getJSONObject(0).getString("id");
		// plversionId on each row is the file id, and the row's name must be that file's PLNAME.
		String firstFile = rows.getJSONObject(0).getString("plversionId");
		assertEquals(DBSql.getString("SELECT PLNAME FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", firstFile), rows.getJSONObject(0).getString("name"));
		// The create page must list the workspace's second file.
		assertTrue(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_CREATE", "wsId", ws).contains(files.get(1)));

		// Setting the first row's SORT to 5 must move it to second place, behind the other row,
		// which keeps its lower value.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_UPDATE", "id", first, "sort", "5",
				"plversionId", firstFile, "wsId", ws)).isOk());
		assertEquals(5, intOf("SELECT SORT FROM SYS_COE_PAL_PUBLISH_COMMON WHERE ID = ?", first));
		assertEquals(first, JSONObject.parseObject(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_SEARCH", "wsId", ws, "start", "0",
				"pageLimit", "10")).getJSONObject("data").getJSONArray("data").getJSONObject(1).getString("id"));

		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_DELETE", "ids", first)).isOk());
		// Whichever file the deleted row held, only the other file may remain.
		assertEquals(Arrays.asList(firstFile.equals(files.get(0)) ? files.get(1) : files.get(0)),
				DBSql.query("SELECT PLVERSIONID FROM SYS_COE_PAL_PUBLISH_COMMON WHERE WSID = ?", FIRST, ws));
	}

	@Test
	void theCommonListRefusesAnUnknownProcessAGoneRowAndAnEmptyDelete() throws Exception {
		String ws = workspace("Common Rules WS");
		List<String> files = processFiles(ws);
		CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_CREATE_SAVE", "wsId", ws, "resourceIds", files.get(0));
		String id = DBSql.getString("SELECT ID FROM SYS_COE_PAL_PUBLISH_COMMON WHERE WSID = ?", ws);

		// An update that names a file which does not exist must be refused, and SORT keeps its
		// initial 0.
		ResponseObject unknown = ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_UPDATE", "id", id, "sort", "3",
				"plversionId", "no-such-file", "wsId", ws));
		assertFalse(unknown.isOk());
		assertEquals(0, intOf("SELECT SORT FROM SYS_COE_PAL_PUBLISH_COMMON WHERE ID = ?", id));
		// An update for a row id that does not exist must be refused.
		assertFalse(ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_UPDATE", "id", "gone", "sort", "3",
				"plversionId", files.get(0), "wsId", ws)).isOk());
		// An ids value of just a comma holds no id. The delete must be refused and leave the one
		// row in place.
		assertFalse(ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_COMMON_DATA_DELETE", "ids", ",")).isOk());
		assertEquals(1, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_PUBLISH_COMMON WHERE WSID = ?", ws));
	}

	@Test
	void thePublishFormRecordsTheFilesToAddChangeAndStop() throws Exception {
		String ws = workspace("Publish Form WS");
		List<String> files = processFiles(ws);
		String inst = UUIDGener.getUUID();
		String team = UUIDGener.getUUID();
		// Gives the team a permission on the first file. Each kind's home page is then expected to
		// list that file.
		CoeTestApp.command("COE_TEAMWORK_TEAMPERM_SAVE", "teamId", team, "wsId", ws, "resourceIds", files.get(0));
		// Each entry gives the command kind, the form table, then the columns that must hold the
		// file id, name, type and version. The column names differ from kind to kind.
		String[][] kinds = { { "ADD", "bo_act_coe_publish_n", "PUBLISHFILEID", "PUBLISHFILENAME", "PUBLISTHTYPE", "PUBLISHVERSION" },
				{ "CHANGE", "bo_act_coe_publish_c", "CHANGEFILEID", "CHANGEFILENAME", "CHANGETYPE", "CHANGEDVERSION" },
				{ "STOP", "bo_act_coe_publish_s", "STOPFILEID", "STOPFILENAME", "STOPTYPE", "STOPVERSION" } };
		for (String[] kind : kinds) {
			String home = CoeTestApp.command("COE_PAL_PUBLISHER_" + kind[0] + "_HOME", "wsid", ws, "teamId", team);
			assertTrue(home.contains(files.get(0)), home);
			JSONArray form = new JSONArray();
			form.add(fileRow(files.get(0), "Order to cash", "process.evc", "1.0"));
			// The row with id "short" is not a file in the workspace. Each table must still end up
			// with exactly one row for the instance.
			form.add(fileRow("short", "Not a file", "process.evc", "1.0"));
			// All three kinds share the same process instance id. The count stays 1 because each
			// kind writes to its own table.
			ResponseObject ro = ResponseObject.parse(CoeTestApp.command("COE_PAL_PUBLISH_" + kind[0] + "_SAVE_DATA", "processInstId", inst,
					"taskInstId", "t1", "openState", "1", "currentPage", "1", "formItemDefId", kind[1], "formData", form.toJSONString()));
			assertTrue(ro.isOk(), ro.toString());
			assertEquals(1, intOf("SELECT COUNT(*) FROM " + kind[1] + " WHERE BINDID = ?", inst), kind[0]);

			// SHOW_DATA returns the instance's rows under data, using the kind's own column names.
			JSONArray shown = JSONObject.parseObject(CoeTestApp.command("COE_PAL_PUBLISH_" + kind[0] + "_SHOW_DATA", "processInstId", inst))
					.getJSONArray("data");
			assertEquals(1, shown.size(), kind[0]);
			JSONObject row = shown.getJSONObject(0);
			assertEquals(files.get(0), row.getString(kind[2]), kind[0]);
			assertEquals("Order to cash", row.getString(kind[3]), kind[0]);
			assertEquals("process.evc", row.getString(kind[4]), kind[0]);
			assertEquals("1.0", row.getString(kind[5]), kind[0]);
		}
	}

	@Test
	void aPublishedProcessFileShowsItsPublishHistoryAndIsMarkedPublished() throws Exception {
		String ws = workspace("Publish History WS");
		String file = processFiles(ws).get(0);
		// The publish is built in code and passed to publishPALRepository. The id it returns is
		// the PID that the publish list rows point to.
		PublishHistoryModel publish = new PublishHistoryModel();
		publish.setWsId(ws);
		publish.setUserId("admin");
		publish.setProcessInstId(UUIDGener.getUUID());
		publish.setPublishDate(new Timestamp(System.currentTimeMillis()));
		publish.setPublishNew(1);
		PublishListHistoryModel item = new PublishListHistoryModel();
		item.setPalRepositoryId(file);
		item.setActionType("N");
		item.setPublishDesc("first release");
		String publishId = PublishAPIManager.getInstance().publishPALRepository(publish, Arrays.asList(item));

		assertEquals(1, intOf("SELECT COUNT(*) FROM SYS_COE_PAL_PUBLISH_LIST WHERE PID = ? AND PALREPOSITORYID = ?", publishId, file));
		// Publishing must set ISPUBLISH to 1 on the file.
		assertEquals(1, intOf("SELECT ISPUBLISH FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", file));
		// The history reply's message is a JSON array. publishDate must equal the publish date
		// formatted as yyyy-MM-dd.
		ResponseObject ro = ResponseObject.parse(CoeTestApp.command("COE_PAL_PUBLISH_HISTORY_OF_REPOSITORY", "repositoryId", file, "wsId", ws));
		JSONArray history = JSONArray.parseArray(ro.getMsg());
		assertEquals(1, history.size(), ro.toString());
		JSONObject entry = history.getJSONObject(0);
		assertEquals("N", entry.getString("publishType"));
		assertEquals("first release", entry.getString("publishDesc"));
		assertEquals(file, entry.getString("plId"));
		assertEquals(DBSql.getString("SELECT PLNAME FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", file), entry.getString("plName"));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(publish.getPublishDate()), entry.getString("publishDate"));
	}

	/**
	 * Saves a group in category Rules with no description or roles. An empty id creates a group;
	 * an existing id edits it.
	 */
	private static ResponseObject saveGroup(String id, String ws, String code, String name, String resourceIds) throws Exception {
		return ResponseObject.parse(CoeTestApp.command("COE_PUBLISH_PUBLISHGROUP_CREATE_SAVE", "id", id, "wsId", ws, "groupCode", code,
				"category", "Rules", "groupName", name, "groupDesc", "", "resourceIds", resourceIds, "roleIds", ""));
	}

	/**
	 * Builds one formData row with id, name, fileType and fileVersion.
	 */
	private static JSONObject fileRow(String id, String name, String type, String version) {
		JSONObject row = new JSONObject();
		row.put("id", id);
		row.put("name", name);
		row.put("fileType", type);
		row.put("fileVersion", version);
		return row;
	}

	/** The process files (process.evc) the workspace was seeded with, by id (the same as their version id). */
	static List<String> processFiles(String ws) {
		// Ordering by ID keeps the list stable, so get(0) and get(1) name the same files on every
		// call.
		return DBSql.query("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLMETHODID = 'process.evc' ORDER BY ID", FIRST, ws);
	}
}
