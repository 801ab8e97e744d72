/*
 * Drives backup and restore, process-file export and import, and org-sheet import end to end
 * through CoeTestApp.command, then checks the results in the repository and backup tables and in
 * files under the server's data directory and the app folder. Backup and export jobs run in the
 * background, so tests poll their state or progress before reading results. Import commands read
 * their input by name from the app's upload folder, which upload and orgSheet fill directly, and
 * downloaded maps a returned ./df address back to its file on disk. The tests share only the
 * server and database, and each one uses its own workspace id.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.DBSql;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static com.evvalio.coe.CoeTestApp.workspace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Backup and restore of a workspace in the backup location, export and import of process files,
 * import of an org model from an Excel sheet.
 */
class BackupJobsTest {

	@Test
	void aWorkspaceIsBackedUpAndRestored() throws Exception {
		// The add command answers only ok, so the backup id is read back from the table; the
		// lookup by WSID relies on a fresh workspace having a single backup row.
		String ws = workspace("Backup Restore D");
		String kept = processFile(ws, "Step kept");
		assertEquals("ok", result(CoeTestApp.command("COE_PAL_BACKUP_ADD", "wsId", ws, "remark", "before changes")));
		String backup = DBSql.getString("SELECT ID FROM SYS_COE_PAL_BACKUP WHERE WSID = ?", new Object[] { ws });
		// stateEventually returns the last state it read, so after a timeout the assertion reports
		// the state actually reached.
		assertEquals(1, stateEventually(ws, backup, 1));

		// The list answer carries its rows as a JSON string under data, hence the second parse;
		// row 0 is the only backup of this workspace.
		JSONObject listed = JSONArray.parseArray(JSONObject.parseObject(CoeTestApp.command("COE_PAL_BACKUP_DATA", "wsId", ws)).getString("data")).getJSONObject(0);
		assertEquals("before changes", listed.getString("remark"));
		assertEquals("admin", listed.getString("userId"));
		File dir = data("_bpm.coe", "backup", ws, backup);
		assertTrue(new String(Files.readAllBytes(new File(dir, "repository.json").toPath()), StandardCharsets.UTF_8).contains(kept));
		assertTrue(new File(dir, "config.json").isFile());
		assertTrue(new File(dir, ws + "/v1.0/process.evc/" + kept + "/" + kept).isFile());

		// A second file is created after the backup so that the recovery can be seen removing it.
		String added = created(CoeTestApp.command("COE_PAL_PROCESSLEVEL_CREATE_SAVE", "wsid", ws, "plLevel", "1", "plParentId", "process", "category",
				"process.evc", "container", "", "teamId", ""));
		// The count includes the file drawn by processFile and the one just added; recovery must
		// bring it back to 16, the count at backup time.
		assertEquals(17, files(ws));
		assertEquals("ok", result(CoeTestApp.command("COE_PAL_BACKUP_RECOVER", "wsId", ws, "id", backup)));
		assertEquals(4, stateEventually(ws, backup, 4));
		assertEquals(16, files(ws));
		// The file made after the backup is gone from the table, while the one saved in the backup
		// is still there and its designer file is back in the app's workspace folder.
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { added }));
		assertEquals(1, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { kept }));
		assertTrue(new File(appPath() + "workspace/" + ws + "/v1.0/process.evc/" + kept + "/" + kept).isFile());
	}

	@Test
	void aBackupIsRenamedExportedAndDeleted() throws Exception {
		String ws = workspace("Backup Export D");
		assertEquals("ok", result(CoeTestApp.command("COE_PAL_BACKUP_ADD", "wsId", ws, "remark", "first")));
		String backup = DBSql.getString("SELECT ID FROM SYS_COE_PAL_BACKUP WHERE WSID = ?", new Object[] { ws });
		assertEquals(1, stateEventually(ws, backup, 1));

		// The rename is checked through its msg text, and then through the stored REMARK.
		assertEquals("修改成功", JSONObject.parseObject(CoeTestApp.command("COE_PAL_BACKUP_UPDATE", "id", backup, "remark", "renamed")).getString("msg"));
		assertEquals("renamed", DBSql.getString("SELECT REMARK FROM SYS_COE_PAL_BACKUP WHERE ID = ?", new Object[] { backup }));

		assertEquals("ok", result(CoeTestApp.command("COE_PAL_BACKUP_EXPORT", "wsId", ws, "id", backup)));
		// Progress is polled every 100 ms, at most 100 times (about 10 s), until it reads finish.
		String progress = "";
		for (int i = 0; i < 100 && !"finish".equals(progress); i++) {
			Thread.sleep(100);
			progress = JSONObject.parseObject(CoeTestApp.command("COE_PAL_BACKUP_EXPORT_PROGRESS", "wsId", ws, "id", backup)).getJSONObject("data").getString("progress");
		}
		assertEquals("finish", progress);
		// The download answer gives a ./df address; downloaded resolves it to the file under
		// data.dir, which is named after the workspace id with .bak.
		File bak = downloaded(JSONObject.parseObject(CoeTestApp.command("COE_PAL_BACKUP_EXPORT_DOWNLOAD", "wsId", ws, "id", backup)).getJSONObject("data").getString("downloadUrl"));
		assertEquals(ws + ".bak", bak.getName());
		// The .bak is a zip holding the repository dump and a wsMessage.txt whose JSON carries the
		// workspace name.
		try (ZipFile zip = new ZipFile(bak)) {
			assertNotNull(zip.getEntry("repository.json"));
			ZipEntry message = zip.getEntry("wsMessage.txt");
			assertTrue(new String(readAll(zip, message), StandardCharsets.UTF_8).contains("\"wsName\":\"Backup Export D\""));
		}

		// Deleting removes both the table row and the backup folder.
		assertEquals("ok", result(CoeTestApp.command("COE_PAL_BACKUP_DELETE", "wsId", ws, "id", backup)));
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_BACKUP WHERE ID = ?", new Object[] { backup }));
		assertFalse(data("_bpm.coe", "backup", ws, backup).exists());
	}

	@Test
	void renamingAnUnknownBackupIsRefusedAndTheBackupOfAWorkspaceWithoutFilesFails() throws Exception {
		// An unknown backup id is answered with result error and the failure message.
		JSONObject answer = JSONObject.parseObject(CoeTestApp.command("COE_PAL_BACKUP_UPDATE", "id", "no-such-backup", "remark", "x"));
		assertEquals("error", answer.getString("result"));
		assertEquals("修改失败", answer.getString("msg"));
		// A random id never created as a workspace has no files; the add still answers ok at once,
		// and the failure shows only in the polled state, 2 here against the 1 reached by the
		// other backups.
		String ws = "no-files-" + System.nanoTime();
		assertEquals("ok", result(CoeTestApp.command("COE_PAL_BACKUP_ADD", "wsId", ws, "remark", "empty")));
		assertEquals(2, stateEventually(ws, DBSql.getString("SELECT ID FROM SYS_COE_PAL_BACKUP WHERE WSID = ?", new Object[] { ws }), 2));
	}

	@Test
	void aProcessFileIsExportedAndImportedIntoAnotherWorkspace() throws Exception {
		String source = workspace("Export Source D");
		String file = processFile(source, "Step exported");
		assertEquals("ok", result(CoeTestApp.command("COE_PAL_PL_EXPORT_HANDLE", "uuid", file)));
		assertTrue(data("_bpm.coe", "tmp", "export", file, "repository.json").isFile());
		File export = downloaded(JSONObject.parseObject(CoeTestApp.command("COE_PAL_PL_EXPORT", "uuid", file)).getJSONObject("data").getString("downLoadUrl"));
		assertTrue(export.getName().endsWith(".export"), export.getName());

		String target = workspace("Export Target D");
		// The target's level-1 node is the parent, so the imported file lands at level 2, as
		// checked below.
		String parent = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLLEVEL = 1", new Object[] { target });
		// The import looks the file up by name in the upload folder, so this name must match
		// fileName in the command.
		upload(export, "exportd.export");
		JSONObject answer = JSONObject.parseObject(CoeTestApp.command("COE_PAL_PL_IMPORT", "fileName", "exportd.export", "wsId", target, "parentId", parent,
				"level", "1", "plCategory", "process", "teamId", ""));
		assertEquals("ok", answer.getString("result"), answer.toJSONString());
		// The import log is a JSON string inside data.data and has to be parsed again; shapeNum
		// counts the single shape drawn by processFile.
		JSONObject log = JSONObject.parseObject(answer.getJSONObject("data").getString("data"));
		assertEquals("Export Target D", log.getString("importWs"));
		assertEquals(1, log.getIntValue("shapeNum"));

		// The import gives the file a new id, so it is found by the source file's name under the
		// chosen parent.
		String imported = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = ? AND PLNAME = ?",
				new Object[] { target, parent, DBSql.getString("SELECT PLNAME FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }) });
		assertNotNull(imported);
		assertEquals(2, DBSql.getInt("SELECT PLLEVEL FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { imported }));
		String define = new String(Files.readAllBytes(new File(appPath() + "workspace/" + target + "/v1.0/process.evc/" + imported + "/" + imported).toPath()),
				StandardCharsets.UTF_8);
		// The copied diagram keeps the shape text and carries the new file id as its uuid, while
		// the shape id shape_d used by processFile does not appear.
		assertTrue(define.contains("Step exported") && define.contains("\"uuid\":\"" + imported + "\"") && !define.contains("shape_d"), define);

		// The result export is keyed by the same upload file name that was imported.
		File importLog = downloaded(JSONObject.parseObject(CoeTestApp.command("COE_PAL_PL_IMPORT_RESULT_EXPORT", "fileName", "exportd.export"))
				.getJSONObject("data").getString("downLoadUrl"));
		assertTrue(new String(Files.readAllBytes(importLog.toPath()), StandardCharsets.UTF_8).contains("【Export Target D】导入"));
	}

	@Test
	void anImportIsRefusedForAnotherCategoryWithoutARepositoryFileOrWithAPathOutOfItsFolder() throws Exception {
		String ws = workspace("Import Refused D");
		// The count is taken before processFile, so the final check shows that exactly one file,
		// the drawn one, was added and that the three refused imports added none.
		int before = files(ws);
		String file = processFile(ws, "Step refused");
		CoeTestApp.command("COE_PAL_PL_EXPORT_HANDLE", "uuid", file);
		upload(downloaded(JSONObject.parseObject(CoeTestApp.command("COE_PAL_PL_EXPORT", "uuid", file)).getJSONObject("data").getString("downLoadUrl")),
				"refusedd.export");
		// A process export sent to the org category is refused with the category message.
		JSONObject answer = JSONObject.parseObject(CoeTestApp.command("COE_PAL_PL_IMPORT", "fileName", "refusedd.export", "wsId", ws, "parentId", "org",
				"level", "0", "plCategory", "org", "teamId", ""));
		assertEquals("error", answer.getString("result"));
		assertEquals("该模型不属于”组织”，应导入“流程“目录下", answer.getString("msg"));

		// An archive holding only a readme has no repository.json and is refused as not a process
		// file.
		File empty = File.createTempFile("empty-d", ".export");
		zip(empty, "readme.txt", "{}");
		upload(empty, "emptyd.export");
		assertEquals("请上传正确的流程文件", errorMsg(CoeTestApp.command("COE_PAL_PL_IMPORT", "fileName", "emptyd.export", "wsId", ws, "parentId", "process",
				"level", "0", "plCategory", "process", "teamId", "")));

		// A repository.json whose id climbs out of the method folder with ../ is refused with the
		// same message.
		File outside = File.createTempFile("outside-d", ".export");
		zip(outside, "repository.json", "{\"id\":\"../../x\",\"wsId\":\"" + ws + "\",\"name\":\"Out\",\"methodCategory\":\"process\",\"methodId\":\"process.evc\","
				+ "\"isBottomLevel\":1,\"execType\":0,\"isSystemFile\":false}");
		upload(outside, "outsided.export");
		assertEquals("请上传正确的流程文件", errorMsg(CoeTestApp.command("COE_PAL_PL_IMPORT", "fileName", "outsided.export", "wsId", ws, "parentId", "process",
				"level", "0", "plCategory", "process", "teamId", "")));
		assertEquals(before + 1, files(ws));
	}

	@Test
	void anOrgModelIsImportedFromAnExcelSheet() throws Exception {
		String ws = workspace("Org Import D");
		assertTrue(JSONObject.parseObject(CoeTestApp.command("COE_PAL_REPOSITORY_IMPORT_ORG_TEMPLATE", "method", "org")).getString("url")
				.contains("repositoryName=template&groupValue=import&fileValue=org&fileName=ORG+model+import+template.xls"));
		// a number typed as text and the same number entered as a number name one row
		orgSheet("orgd.xls", new Object[][] { { "1", "organization", "Board", null }, { 2, "position", "Chief D", 1 }, { 3, "role", "Clerk D", 2 } });
		assertEquals("ok", result(CoeTestApp.command("COE_PAL_REPOSITORY_IMPORT_ORG", "wsId", ws, "pId", "org", "fileName", "orgd.xls")));

		String model = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLNAME = 'Org D' AND PLMETHODID = 'org.normal' AND PLPARENTID = 'org'",
				new Object[] { ws });
		assertNotNull(model);
		JSONObject define = JSONObject.parseObject(new String(Files.readAllBytes(new File(appPath() + "workspace/" + ws + "/v1.0/org.normal/" + model + "/" + model)
				.toPath()), StandardCharsets.UTF_8));
		List<String> texts = new ArrayList<String>();
		int linkers = 0;
		// Linkers are only counted, and every other element is recorded as name:text so all three
		// shapes can be matched whatever their order.
		for (Object element : define.getJSONObject("elements").values()) {
			JSONObject shape = (JSONObject) element;
			if ("linker".equals(shape.getString("name"))) {
				linkers++;
			} else {
				texts.add(shape.getString("name") + ":" + shape.getString("text"));
			}
		}
		assertEquals(3, texts.size(), texts.toString());
		assertTrue(texts.contains("organization:Board") && texts.contains("position:Chief D") && texts.contains("role:Clerk D"), texts.toString());
		assertEquals(2, linkers);
	}

	@Test
	void anOrgSheetWithARowNumberedBelowOneIsRefused() throws Exception {
		String ws = workspace("Org Import Refused D");
		int before = files(ws);
		// The second data row goes to sheet row index 2, the third row of the sheet, and this is
		// the row the refusal message names; the file count shows that nothing was created.
		orgSheet("orgrefusedd.xls", new Object[][] { { 1, "organization", "Board", null }, { 0, "position", "Number 0", 1 } });
		assertEquals("Sheet [Org D] 的第3行的'Number'不允许为空", errorMsg(CoeTestApp.command("COE_PAL_REPOSITORY_IMPORT_ORG", "wsId", ws, "pId", "org",
				"fileName", "orgrefusedd.xls")));
		assertEquals(before, files(ws));
	}

	/**
	 * A new process file under the workspace's process root, drawn with one shape in the designer.
	 */
	private static String processFile(String ws, String shapeText) throws Exception {
		// The designer message adds one shape of type process with id shape_d and the given text
		// at version 0; the returned id is the new file's, taken from the create answer.
		String id = created(CoeTestApp.command("COE_PAL_PROCESSLEVEL_CREATE_SAVE", "wsid", ws, "plLevel", "1", "plParentId", "process", "category",
				"process.evc", "container", "", "teamId", ""));
		assertEquals("ok", result(CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_MESSAGE", "action", "command", "type", "evc", "uuid", id, "ver", "0",
				"clientId", "client-d", "teamId", "", "lockUser", "", "messages", "[{\"action\":\"create\",\"content\":[{\"id\":\"shape_d\",\"name\":\"process\","
						+ "\"text\":\"" + shapeText + "\",\"dataAttributes\":[]}]}]")));
		return id;
	}

	/**
	 * A successful create answers ok and carries the new repository id in msg; if it fails, the
	 * assertion shows the whole answer.
	 */
	private static String created(String answer) {
		assertEquals("ok", result(answer), answer);
		return JSONObject.parseObject(answer).getString("msg");
	}

	/**
	 * Polls every 100 ms, at most 100 times (about 10 s), and stops once the state equals the
	 * wanted value. It returns the last state read, or -1 without polling if -1 is the wanted
	 * value.
	 */
	private static int stateEventually(String ws, String id, int state) throws Exception {
		int now = -1;
		for (int i = 0; i < 100 && now != state; i++) {
			Thread.sleep(100);
			now = JSONObject.parseObject(CoeTestApp.command("COE_PAL_BACKUP_STATE", "wsId", ws, "id", id)).getJSONObject("data").getIntValue("state");
		}
		return now;
	}

	/**
	 * Number of repository rows of the workspace; tests compare it before and after a job to see
	 * what a job added or removed.
	 */
	private static int files(String ws) {
		return DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ?", new Object[] { ws });
	}

	private static String result(String answer) {
		return JSONObject.parseObject(answer).getString("result");
	}

	private static String errorMsg(String answer) {
		JSONObject json = JSONObject.parseObject(answer);
		assertEquals("error", json.getString("result"), answer);
		return json.getString("msg");
	}

	private static String appPath() {
		return AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath();
	}

	/**
	 * Resolves each part in order as a child of the absolute data.dir, so data("_bpm.coe",
	 * "backup", ws, id) gives <data.dir>/_bpm.coe/backup/<ws>/<id>; a null part makes the File
	 * constructor throw NullPointerException.
	 */
	private static File data(String... parts) {
		File file = new File(AWSServerConf.get("data.dir")).getAbsoluteFile();
		for (String part : parts) {
			file = new File(file, part);
		}
		return file;
	}

	/**
	 * The file a download address of the data folder names (./df?...&appId=&repositoryName=&groupValue=&fileValue=&fileName=).
	 */
	private static File downloaded(String url) throws Exception {
		String appId = null, repository = null, group = null, value = null, name = null;
		// With no '?' the whole string is parsed, since indexOf gives -1 and the substring starts
		// at 0; a pair without '=' makes substring throw, and a missing key leaves a null that
		// data rejects.
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			String key = pair.substring(0, pair.indexOf('='));
			String v = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
			if ("appId".equals(key)) {
				appId = v;
			} else if ("repositoryName".equals(key)) {
				repository = v;
			} else if ("groupValue".equals(key)) {
				group = v;
			} else if ("fileValue".equals(key)) {
				value = v;
			} else if ("fileName".equals(key)) {
				name = v;
			}
		}
		File file = data(appId, repository, group, value, name);
		assertTrue(file.isFile(), file.getPath());
		return file;
	}

	/**
	 * Puts a file where an upload to the app's import folder leaves it.
	 */
	private static void upload(File file, String name) throws Exception {
		// mkdirs creates the folder on a fresh data directory, and REPLACE_EXISTING lets a rerun
		// overwrite an earlier upload of the same name.
		File target = data("_bpm.coe", "tmp", "_import", "Normal", name);
		target.getParentFile().mkdirs();
		Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Writes a zip with one UTF-8 entry, enough to build malformed import files.
	 */
	private static void zip(File file, String entry, String text) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
	}

	/**
	 * Copies the entry's stream in 4 KB chunks until read reports the end of the stream.
	 */
	private static byte[] readAll(ZipFile zip, ZipEntry entry) throws Exception {
		try (java.io.InputStream in = zip.getInputStream(entry)) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/**
	 * An uploaded org sheet "Org D" with the template's titles; rows are Number, Type, Name, Parent Number.
	 */
	private static void orgSheet(String name, Object[][] rows) throws Exception {
		// Row 0 holds the titles and data row r goes to sheet row r + 1. An Integer becomes a
		// numeric cell, anything else a string cell, and null an empty string, which lets one test
		// give the same Number once as "1" and once as 1.
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("Org D");
		String[] titles = { "Number", "Type", "Name", "Parent Number" };
		HSSFRow head = sheet.createRow(0);
		for (int i = 0; i < titles.length; i++) {
			head.createCell(i).setCellValue(titles[i]);
		}
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sheet.createRow(r + 1);
			for (int c = 0; c < rows[r].length; c++) {
				Object v = rows[r][c];
				if (v instanceof Integer) {
					row.createCell(c).setCellValue((Integer) v);
				} else {
					row.createCell(c).setCellValue(v == null ? "" : v.toString());
				}
			}
		}
		// The workbook is written straight into the app's import upload folder, as upload does for
		// other files.
		File target = data("_bpm.coe", "tmp", "_import", "Normal", name);
		target.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(target)) {
			book.write(out);
		}
	}
}
