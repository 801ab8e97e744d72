/*
 * Tests report tasks and a table export through commands, using one report type that is registered
 * once for the whole class. The @BeforeAll step registers the type through the ASLP call and keeps
 * the single profile id found for its title. The task helpers pass that id, so every test depends
 * on this registration. Tasks are created with the complete command, then checked as rows in
 * SYS_COE_PAL_OUTPUT_TASK, in the HTML list and in the count command, and finally deleted. The
 * export test finds the generated .xls from its download URL and reads it with POI.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONObject;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.pal.output.extend.OutputAppManager;
import com.evvalio.sdk.local.SDK;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.evvalio.coe.CoeTestApp.workspace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Report tasks of a report type that an app registered (the tasks themselves; no generator app is
 * installed), and a table exported to Excel.
 */
class ReportJobsTest {

	/**
	 * Holds the id of the report type registered in registerReportType. It is set before any test
	 * runs and is used by create and by the delete calls.
	 */
	private static String profileId;

	/**
	 * A report type registered the way a generator app does, through the app's ASLP service.
	 */
	@BeforeAll
	static void registerReportType() throws Exception {
		// Runs before any command is sent. The tasks created later store admin as their user even
		// though create passes an empty userId.
		CoeTestApp.adminSid();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("optionClass", "com.example.OptionD");
		params.put("generClass", "com.example.GenerD");
		params.put("lang", "cn");
		params.put("title", "Report Type D");
		assertTrue(SDK.getAppAPI().callASLP(AppsAPIManager.getInstance().getAppContext("_bpm.coe"), "aslp://_bpm.coe/registerOutputApp", params).isOk());
		// The lookup is by title, so exactly one registered type must carry this title for the id
		// to be unambiguous.
		List<String> ids = OutputAppManager.getProfileName("Report Type D");
		assertEquals(1, ids.size());
		profileId = ids.get(0);
	}

	/**
	 * A new task is stored in state 0 for the admin user and appears in both the list and the
	 * count. After a delete the workspace has no pages, and deleting the same task again is an
	 * error.
	 */
	@Test
	void aReportTaskIsCreatedListedAndDeleted() throws Exception {
		String ws = workspace("Report Tasks D");
		// The task is stored; its wizard data goes to the "output" location of the report type's
		// app, which only a generator app has, so the answer is an error here.
		assertEquals("error", JSONObject.parseObject(create(ws, "Task D")).getString("result"));
		String task = DBSql.getString("SELECT ID FROM SYS_COE_PAL_OUTPUT_TASK WHERE WSID = ? AND TASKNAME = 'Task D' AND PROFILEID = ?", new Object[] { ws, profileId });
		assertEquals(0, DBSql.getInt("SELECT TASKSTATE FROM SYS_COE_PAL_OUTPUT_TASK WHERE ID = ?", new Object[] { task }));
		assertEquals("admin", DBSql.getString("SELECT USERID FROM SYS_COE_PAL_OUTPUT_TASK WHERE ID = ?", new Object[] { task }));

		String html = data(CoeTestApp.command("COE_PAL_OUTPUTREPORT_HOME_DATA", "start", "1", "end", "20", "wsid", ws, "teamId", "", "data", "")).getString("html");
		// The list comes back as HTML. Each task row is keyed by the task id, the task name and
		// the report type title sit in adjacent cells, and the label for state 0 appears in the
		// row.
		assertTrue(html.contains("<tr id='" + task + "'") && html.contains("<td>Task D</td><td>Report Type D</td>") && html.contains("就绪"), html);
		assertEquals(1, count(ws, ""));
		// A refresh still reports state 0, because nothing runs the task.
		assertEquals(0, data(CoeTestApp.command("COE_PAL_OUTPUTREPORT_EXECUTE_REFRESH", "id", task, "teamId", "")).getIntValue("taskState"));

		JSONObject deleted = JSONObject.parseObject(CoeTestApp.command("COE_PAL_OUTPUTREPORT_DELETE", "wsid", ws, "id", task, "profileId", profileId, "teamId", ""));
		assertEquals("ok", deleted.getString("result"));
		// Deleting the workspace's only task leaves the list with zero pages.
		assertEquals(0, deleted.getJSONObject("data").getIntValue("totalPage"));
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_OUTPUT_TASK WHERE ID = ?", new Object[] { task }));
		assertEquals(0, count(ws, ""));
		assertEquals("error", JSONObject.parseObject(CoeTestApp.command("COE_PAL_OUTPUTREPORT_DELETE", "wsid", ws, "id", task, "profileId", profileId,
				"teamId", "")).getString("result"));
	}

	/**
	 * The search text matches task names and report type titles. "Alpha" finds one task, and "Type
	 * D" finds both tasks through their shared type title.
	 */
	@Test
	void theTaskListIsSearchedByTaskNameOrReportType() throws Exception {
		String ws = workspace("Report Search D");
		create(ws, "Alpha D");
		create(ws, "Beta D");
		assertEquals(2, count(ws, ""));
		assertEquals(1, count(ws, "Alpha"));
		String html = data(CoeTestApp.command("COE_PAL_OUTPUTREPORT_HOME_DATA", "start", "1", "end", "20", "wsid", ws, "teamId", "", "data", "Beta")).getString("html");
		assertTrue(html.contains("<td>Beta D</td>") && !html.contains("Alpha D"), html);
		assertEquals(2, count(ws, "Type D"));
		assertEquals(0, count(ws, "nothing like it"));
		// Counts are kept per workspace, so a new workspace starts at zero.
		assertEquals(0, count(workspace("Report Search Other D"), ""));
	}

	@Test
	void aTableIsExportedToExcel() throws Exception {
		// The second content row holds only one value, so its second cell is never created.
		JSONObject answer = JSONObject.parseObject(CoeTestApp.command("COE_TABLE_EXPORT_EXCEL", "titles", "[\"Name\",\"Count\"]", "content",
				"[[\"Alpha\",\"12\"],[\"Beta\"]]", "appId", "_bpm.coe"));
		assertEquals("ok", answer.getString("result"));
		File file = downloaded(answer.getJSONObject("data").getString("url"));
		assertTrue(file.getName().endsWith(".xls"));
		try (InputStream in = new FileInputStream(file); HSSFWorkbook book = new HSSFWorkbook(in)) {
			HSSFSheet sheet = book.getSheetAt(0);
			assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Count", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("12", sheet.getRow(1).getCell(1).getStringCellValue());
			// The value "12" is written as a text cell, not as a number.
			assertEquals(Cell.CELL_TYPE_STRING, sheet.getRow(1).getCell(1).getCellType());
			assertEquals("Beta", sheet.getRow(2).getCell(0).getStringCellValue());
			assertNull(sheet.getRow(2).getCell(1));
			// The last row index is 2: one title row and two data rows.
			assertEquals(2, sheet.getLastRowNum());
		}
		assertFalse(file.length() == 0);
	}

	/**
	 * Creates a task with isExecute set to N and an empty config, so nothing is generated. The raw
	 * answer is returned because the command reports an error here even though the task row is
	 * stored.
	 */
	private static String create(String ws, String name) throws Exception {
		return CoeTestApp.command("COE_PAL_OUTPUTREPORT_COMPLETE", "lang", "cn", "taskName", name, "userId", "", "wsId", ws, "teamId", "", "profileId", profileId,
				"isExecute", "N", "config", "{}", "targetFileId", "", "targetShape", "", "relationFileId", "", "isModify", "false", "taskId", "");
	}

	/**
	 * Counts the workspace's tasks that match the search text. An empty text counts all of them.
	 */
	private static int count(String ws, String search) throws Exception {
		return data(CoeTestApp.command("COE_PAL_OUTPUTREPORT_HOME_DATA_COUNT", "wsid", ws, "teamId", "", "data", search)).getIntValue("count");
	}

	/**
	 * Fails the test unless the result is "ok", then returns the data object. The raw answer is
	 * passed as the failure message.
	 */
	private static JSONObject data(String answer) {
		JSONObject json = JSONObject.parseObject(answer);
		assertEquals("ok", json.getString("result"), answer);
		return json.getJSONObject("data");
	}

	/**
	 * The file a download address of the data folder names.
	 */
	private static File downloaded(String url) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		// Each query pair is split at its first "=" and its value is URL-decoded, which turns
		// escaped names back into plain text.
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		}
		// The path is built as data.dir/appId/repositoryName/groupValue/fileValue/fileName, with
		// data.dir made absolute.
		File file = new File(new File(AWSServerConf.get("data.dir")).getAbsoluteFile(), query.get("appId") + "/" + query.get("repositoryName") + "/"
				+ query.get("groupValue") + "/" + query.get("fileValue") + "/" + query.get("fileName"));
		assertTrue(file.isFile(), file.getPath());
		return file;
	}
}
