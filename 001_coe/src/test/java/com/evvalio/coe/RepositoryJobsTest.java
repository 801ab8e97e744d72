/*
 * Tests the process repository tree, whose folders and process files are rows of
 * SYS_COE_PAL_REPOSITORY. Each test sends commands through CoeTestApp and then checks the rows,
 * the rendered pages, the exported workbooks or the stored definitions. Every test makes its own
 * randomly named workspace and finds its root, the node whose parent id is "process". It builds
 * children under the root with folder, which saves through the attribute form, and with file,
 * which sends the parent's level plus one. The static helpers workspace, root, file, folder and
 * define are shared with RecycleJobsTest, and define builds a one-shape definition for the define
 * save command.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class RepositoryJobsTest {

	/**
	 * The folder is saved with plLevel 0, yet its row holds level 2, one below the root, with
	 * method "default", category process and bottom-level 1.
	 */
	@Test
	void aFolderAndAProcessFileAreCreatedInAWorkspace() throws Exception {
		String ws = workspace();
		String folder = folder(ws, root(ws), "Sales folder");
		assertEquals("default|process|2|1", DBSql.getString("SELECT CONCAT(PLMETHODID,'|',PLCATEGORY,'|',PLLEVEL,'|',PLISBOTTOMLEVEL) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?",
				new Object[] { folder }));

		String answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_CREATE_SAVE", "wsid", ws, "plLevel", "3", "plParentId", folder, "category", "process.evc",
				"container", "", "teamId", "");
		ResponseObject ro = ResponseObject.parse(answer);
		assertTrue(ro.isOk(), answer);
		String file = ro.getMsg();
		// A new file gets the default name asserted here, is in use at version 1, and sits one
		// level below its folder. Its id comes back as the response message.
		assertEquals("未命名文件|process.evc|process|3|" + folder + "|1|1", DBSql.getString("SELECT CONCAT(PLNAME,'|',PLMETHODID,'|',PLCATEGORY,'|',PLLEVEL,'|',PLPARENTID,'|',ISUSE,'|',PLVER)"
				+ " FROM SYS_COE_PAL_REPOSITORY WHERE ID = ? AND WSID = ?", new Object[] { file, ws }));
		// Adding a file under the folder sets the folder's bottom-level flag to 0.
		assertEquals(0, DBSql.getInt("SELECT PLISBOTTOMLEVEL FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { folder }));
		String tree = CoeTestApp.command("COE_PAL_PROCESSLEVEL_TREEJSON", "wsid", ws, "pid", folder);
		assertTrue(tree.contains(file), tree);

		// The empower command answers with the plain text "1" rather than a JSON response. Read
		// rights are marked as applied (iSappliedR 1) and write rights are not, and the file's
		// page below shows exactly that: user1 is inherited and the write field is empty.
		assertEquals("1", CoeTestApp.command("COE_PAL_PROCESSLEVEL_EMPOWER_SAVE", "id", folder, "plSecurityR", "user1", "plSecurityW", "user2",
				"iSappliedR", "1", "iSappliedW", "0"));
		String page = CoeTestApp.command("COE_PAL_PROCESSLEVEL_CREAT", "wsid", ws, "pid", "", "id", folder, "type", "", "editable", "");
		assertTrue(page.contains("name=\"plSecurityR\" value=\"user1\"") && page.contains("name=\"plSecurityW\" value=\"user2\""), page);
		page = CoeTestApp.command("COE_PAL_PROCESSLEVEL_CREAT", "wsid", ws, "pid", "", "id", file, "type", "", "editable", "");
		assertTrue(page.contains("name=\"plSecurityR\" value=\"user1\"") && page.contains("name=\"plSecurityW\" value=\"\"") && !page.contains("<#"), page);
	}

	@Test
	void aFileIsRenamedFromTheDesignerTitle() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// The trailing newline in the title is dropped before PLNAME is stored.
		String answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", file, "processDefId", "", "title", "Order to cash\n");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals("Order to cash", DBSql.getString("SELECT PLNAME FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));
	}

	@Test
	void theAttributesOfAFileAreEdited() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// Traced: the name " Billing\n" is stored as "Billing" and the number "P 01" as "P01".
		// save builds the description as "  Billing\n described ", which is stored trimmed at both
		// ends as "Billing\n described".
		String answer = save(file, ws, root(ws), " Billing\n", "process.evc", "P 01", "2");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals("Billing|P01|Billing\n described|2|process.evc|process|1|1", DBSql.getString("SELECT CONCAT(PLNAME,'|',PLNO,'|',PLDESC,'|',PLEXECTYPE,'|',PLMETHODID,'|',"
				+ "PLCATEGORY,'|',ISUSE,'|',PLVER) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));
	}

	@Test
	void aFolderWithItsFileIsMovedUnderAnotherFolderAndReordered() throws Exception {
		String ws = workspace();
		String target = folder(ws, root(ws), "Target folder");
		String moved = folder(ws, root(ws), "Moved folder");
		String file = file(ws, moved, "process.evc");
		// SETPLPID takes the moved node and its new parent as one comma-separated value, and it
		// also answers with the plain text "1". The move re-levels the subtree: the moved folder
		// goes from level 2 to 3 and its file from 3 to 4.
		assertEquals("1", CoeTestApp.command("COE_PAL_PROCESSLEVEL_SETPLPID", "pids", moved + "," + target));
		assertEquals(target + "|3", DBSql.getString("SELECT CONCAT(PLPARENTID,'|',PLLEVEL) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { moved }));
		assertEquals(moved + "|4", DBSql.getString("SELECT CONCAT(PLPARENTID,'|',PLLEVEL) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));
		// The order value is given as "id|index".
		assertEquals("1", CoeTestApp.command("COE_PAL_PROCESSLEVEL_SETPLORDERINDEX", "orderIndexs", moved + "|7"));
		assertEquals(7, DBSql.getInt("SELECT PLORDERINDEX FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { moved }));
	}

	@Test
	void aFileIsCopiedIntoAFolderButNotOntoItself() throws Exception {
		String ws = workspace();
		String folder = folder(ws, root(ws), "Copy target");
		String file = file(ws, root(ws), "process.evc");
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", file, "processDefId", "", "title", "Copied flow");
		// A "self" copy of a file into a folder keeps the name and method and places the copy at
		// level 3 under that folder. The id of the copy is returned as useId.
		String answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_COPE", "sourceUUID", file, "targetUUID", folder, "copyType", "self");
		String copy = ResponseObject.parse(answer).get("useId").toString();
		assertEquals("Copied flow|process.evc|" + folder + "|3|1", DBSql.getString("SELECT CONCAT(PLNAME,'|',PLMETHODID,'|',PLPARENTID,'|',PLLEVEL,'|',ISUSE)"
				+ " FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { copy }));

		// Copying a folder onto itself is refused.
		answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_COPE", "sourceUUID", folder, "targetUUID", folder, "copyType", "self");
		assertEquals("false", ResponseObject.parse(answer).get("success"), answer);
		// Copying a folder into its own copied child is refused too.
		answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_COPE", "sourceUUID", folder, "targetUUID", copy, "copyType", "all");
		assertEquals("false", ResponseObject.parse(answer).get("success"), answer);
		// Only the first copy sits under the folder, so the refused calls added nothing.
		assertEquals(1, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID = ?", new Object[] { folder }));
	}

	@Test
	void aFileIsExportedAndImportedIntoAnotherWorkspace() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", file, "processDefId", "", "title", "Exported flow");
		// The creation time is set to a fixed value so the import check can compare it exactly.
		// The import keeps the timestamp instead of stamping a new one.
		DBSql.update("UPDATE SYS_COE_PAL_REPOSITORY SET CREATEDATE = '2020-01-05 14:15:03' WHERE ID = ?", file);
		String answer = CoeTestApp.command("COE_PAL_PL_REPOSITORY_PROCESSLEVEL_EXPORT_REPOSITORY", "wsId", ws, "uuid", file);
		String url = ResponseObject.parse(answer).get("downloadUrl").toString();
		// The download URL names the exported file by groupValue, fileValue and fileName in the
		// app's tmp store.
		DCContext exported = new DCContext(null, DCProfileManager.getDCProfile("_bpm.coe", "tmp"), "_bpm.coe", param(url, "groupValue"), param(url, "fileValue"),
				param(url, "fileName"));
		// The import command finds its file by name in the tmp store's _import/Normal location.
		// Putting the file id in that name keeps the uploads of different tests apart.
		DCContext upload = new DCContext(null, DCProfileManager.getDCProfile("_bpm.coe", "tmp"), "_bpm.coe", "_import", "Normal", "flow-" + file + ".bak");
		new File(upload.getPath()).mkdirs();
		Files.copy(new File(exported.getFilePath()).toPath(), new File(upload.getFilePath()).toPath());

		String other = workspace();
		answer = CoeTestApp.command("COE_PAL_PL_REPOSITORY_PROCESSLEVEL_IMPORT_REPOSITORY", "wsId", other, "uuid", root(other), "fileName", "flow-" + file + ".bak");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		// In the other workspace the imported node keeps its method and creation time and sits
		// under the new root at level 2.
		assertEquals("process.evc|" + root(other) + "|2|2020-01-05 14:15:03", DBSql.getString("SELECT CONCAT(PLMETHODID,'|',PLPARENTID,'|',PLLEVEL,'|',CREATEDATE)"
				+ " FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLNAME = 'Exported flow'", new Object[] { other }));
	}

	@Test
	void aMoreAttributeIsAddedToTheFilesOfAMethodAndItsValueSaved() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		String other = file(ws, root(ws), "process.evc");
		String attr = "[{\"id\":\"coe_test_owner\",\"name\":\"Owner\",\"type\":\"\",\"value\":\"\",\"orderIndex\":1,\"delete\":false}]";
		// Saving a more attribute from one file registers it for the workspace and the file's
		// method. It also gives every file of that method a property row, which here means two
		// rows for the two files.
		String answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_MORE_ATTR_SAVE", "uuid", file, "attrJson", attr);
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals("Owner|process.evc|0", DBSql.getString("SELECT CONCAT(ATTRNAME,'|',METHODID,'|',ISDELETE) FROM SYS_COE_PAL_ATTRIBUTE WHERE WSID = ? AND ATTRID = 'coe_test_owner'",
				new Object[] { ws }));
		assertEquals(2, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_PROPERTY WHERE PROPERTYID = 'coe_test_owner' AND PLID IN (?, ?)", new Object[] { file, other }));

		// The value is set on the first file only.
		answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_MORE_ATTR_CONTENT_SAVE", "uuid", file, "josnKey", "coe_test_owner", "josnContent", "Jane");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals("Jane", DBSql.getString("SELECT PROPERTYVALUE FROM SYS_COE_PAL_PROPERTY WHERE PLID = ? AND PROPERTYID = 'coe_test_owner'", new Object[] { file }));

		answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_MORE_ATTR_DELETE", "uuid", file, "attrJsonIds", "coe_test_owner");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		// Deleting the attribute sets ISDELETE to 1 and keeps the row.
		assertEquals("1", DBSql.getString("SELECT ISDELETE FROM SYS_COE_PAL_ATTRIBUTE WHERE WSID = ? AND ATTRID = 'coe_test_owner'", new Object[] { ws }));
	}

	@Test
	void anAttachmentIsRegisteredListedAndDeleted() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// The attachment's content is placed in the COE_Upfile store, grouped under "file" and the
		// owning file id, before the add command registers it by name.
		DCContext dc = new DCContext(null, DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile"), "_bpm.coe", "file", file, "guide.txt");
		File placed = new File(dc.getFilePath());
		placed.getParentFile().mkdirs();
		Files.write(placed.toPath(), "read me".getBytes(StandardCharsets.UTF_8));

		String answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_UPFILE_ADD", "pl_uuid", file, "shape_uuid", "", "type", "file", "download", "1", "fileName", "guide.txt");
		ResponseObject ro = ResponseObject.parse(answer);
		assertTrue(ro.isOk(), answer);
		String upfile = ro.get("uuid").toString();
		// A file attachment is stored with FILETYPE "f" and the download flag that was sent.
		assertEquals(file + "|f|guide.txt|1", DBSql.getString("SELECT CONCAT(PALREPOSITORYID,'|',FILETYPE,'|',FILENAME,'|',DOWNLOAD) FROM SYS_COE_PAL_UPFILE WHERE ID = ?",
				new Object[] { upfile }));

		answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_UPFILE_LOAD", "pl_uuid", file, "shape_uuid", "", "type", "file", "uuids", "");
		JSONArray list = JSONObject.parseObject(answer).getJSONObject("data").getJSONArray("list");
		assertEquals(1, list.size(), answer);
		// The list builds each download URL with the attachment's file name.
		assertTrue(list.getJSONObject(0).getString("url").contains("fileName=guide.txt"), answer);

		answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_UPFILE_DEL", "uuid", upfile);
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_UPFILE WHERE ID = ?", new Object[] { upfile }));
		// Deleting the attachment row also deletes the placed file.
		assertFalse(placed.exists());
	}

	@Test
	void theShapesOfAFileAreFoundByFileNameAndShapeName() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", file, "processDefId", "", "title", "Searchable flow");
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file, "define", define(file, "obj_s1", "Ship goods"), "teamId", "", "messages", "{}");
		// The search runs under the root with a partial file name and a partial shape name. Each
		// result is a shape, carrying that shape's text.
		String answer = CoeTestApp.command("COE_PAL_PL_SEARCH", "wsId", ws, "plId", root(ws), "fileType", "", "fileName", "Searchable", "shapeType", "",
				"shapeName", "Ship", "attributes", "");
		JSONArray result = JSONObject.parseObject(answer).getJSONObject("data").getJSONArray("result");
		assertEquals(1, result.size(), answer);
		assertEquals("Ship goods", result.getJSONObject(0).getString("text"));
		// A file name that matches nothing gives an empty result array.
		answer = CoeTestApp.command("COE_PAL_PL_SEARCH", "wsId", ws, "plId", root(ws), "fileType", "", "fileName", "Nothing like it", "shapeType", "",
				"shapeName", "", "attributes", "");
		assertEquals(0, JSONObject.parseObject(answer).getJSONObject("data").getJSONArray("result").size(), answer);
	}

	@Test
	void theProcessFilesOfAWorkspaceAreCounted() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		file(ws, root(ws), "process.evc");
		// COE_PL_COUNT answers with a page that embeds the count as "data":2 for the two process
		// files.
		String page = CoeTestApp.command("COE_PL_COUNT", "wsId", ws, "condition", "");
		assertTrue(page.contains("\"data\":2"), page);
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_VERSION_MANAGER_CREATE", "uuid", file, "appId", "", "processDefId", "");
		page = CoeTestApp.command("COE_PAL_PROCESSLEVEL_GRIDDATA", "start", "1", "pageSize", "100", "wsId", ws, "conditions", "");
		// After a version is created, the grid total is compared with a live count of in-use
		// process rows, not with a fixed number.
		int listed = CoeTestApp.intOf("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND ISUSE = 1 AND PLCATEGORY = 'process'", ws);
		assertTrue(page.contains("id='sumData' value='" + listed + "'"), page);
	}

	@Test
	void aShapeAttachmentIsListedOnlyForTheShapesAsked() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// A shape attachment stores the shape id, FILETYPE "s" and the download flag 0.
		String answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_UPFILE_ADD", "pl_uuid", file, "shape_uuid", "obj_x1", "type", "shape", "download", "0", "fileName", "s.txt");
		String upfile = ResponseObject.parse(answer).get("uuid").toString();
		assertEquals("obj_x1|s|0", DBSql.getString("SELECT CONCAT(SHAPEID,'|',FILETYPE,'|',DOWNLOAD) FROM SYS_COE_PAL_UPFILE WHERE ID = ?", new Object[] { upfile }));
		// A shape load returns the attachments whose shape is in the comma-separated uuids. Only
		// obj_x1 has an attachment, so the list has one entry.
		answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_UPFILE_LOAD", "pl_uuid", file, "shape_uuid", "", "type", "shape", "uuids", "obj_x1,obj_x2");
		assertEquals(1, JSONObject.parseObject(answer).getJSONObject("data").getJSONArray("list").size(), answer);
		// A file load does not list shape attachments.
		answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_UPFILE_LOAD", "pl_uuid", file, "shape_uuid", "", "type", "file", "uuids", "");
		assertEquals(0, JSONObject.parseObject(answer).getJSONObject("data").getJSONArray("list").size(), answer);
		// A shape load with no uuids answers with an empty string instead of JSON.
		assertEquals("", CoeTestApp.command("COE_PAL_PROCESSLEVEL_UPFILE_LOAD", "pl_uuid", file, "shape_uuid", "", "type", "shape", "uuids", ""));
	}

	@Test
	void theCountFollowsTheNameCondition() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", file, "processDefId", "", "title", "Counted flow");
		file(ws, root(ws), "process.evc");
		// The name condition "counted" finds "Counted flow" regardless of case and skips the
		// untitled second file, so the count is 1.
		String condition = "{\"name\":\"counted\",\"plM\":-1,\"execType\":-1,\"plLevel\":\"-1\"}";
		String page = CoeTestApp.command("COE_PL_COUNT", "wsId", ws, "condition", condition);
		assertTrue(page.contains("\"data\":1"), page);
		page = CoeTestApp.command("COE_PL_COUNT", "wsId", ws, "condition", condition.replace("counted", "nothing"));
		// When nothing matches, the page shows the no-data text instead of a count.
		assertTrue(page.contains("无数据"), page);
	}

	@Test
	void aShapeAttributeIsAddedToTheShapesOfTheOtherFilesAndRemovedAgain() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		String other = file(ws, root(ws), "process.evc");
		JSONObject define = JSONObject.parseObject(define(other, "obj_r1", "Review"));
		// Gives the other file's shape the attributesJsonArray that the saved attribute is pushed
		// into and that attributes reads back.
		define.getJSONObject("elements").getJSONObject("obj_r1").put("dataAttributes",
				new JSONArray().fluentAdd(new JSONObject().fluentPut("attributesJsonArray", new JSONArray())));
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", other, "define", define.toJSONString(), "teamId", "", "messages", "{}");

		String attr = "[{\"id\":\"coe_test_risk\",\"name\":\"Risk\",\"type\":\"string\",\"value\":\"\",\"shapeName\":\"process\"}]";
		// The same attribute is saved twice to show that the second save adds no second record.
		for (int i = 0; i < 2; i++) {
			String answer = CoeTestApp.command("COE_PAL_PL_REPOSITORY_MORE_ATTRIBUTE_SAVE", "wsId", ws, "uuid", file, "attributesJson", attr, "removeAttributeJson", "");
			assertTrue(ResponseObject.parse(answer).isOk(), answer);
		}
		assertEquals(1, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_SHAPE_ATTRIBUTE WHERE WSID = ? AND ATTRID = 'coe_test_risk' AND SHAPENAME = 'process'",
				new Object[] { ws }));
		// The attribute reaches the matching shape of the other file.
		assertEquals(1, attributes(ws, other).size());
		assertEquals("coe_test_risk", attributes(ws, other).getJSONObject(0).getString("id"));

		// Sending the same attribute as removeAttributeJson deletes the record and takes it back
		// out of the other file's shape.
		CoeTestApp.command("COE_PAL_PL_REPOSITORY_MORE_ATTRIBUTE_SAVE", "wsId", ws, "uuid", file, "attributesJson", "", "removeAttributeJson", attr);
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_SHAPE_ATTRIBUTE WHERE WSID = ? AND ATTRID = 'coe_test_risk'", new Object[] { ws }));
		assertEquals(0, attributes(ws, other).size());
	}

	@Test
	void aFileIsFoundByNameWithItsPath() throws Exception {
		String ws = workspace();
		String folder = folder(ws, root(ws), "Sales");
		String file = file(ws, folder, "process.evc");
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", file, "processDefId", "", "title", "Invoice approval");
		// The query matches part of the name. Each hit has the file id in "value" and, in "ui",
		// the HTML-escaped path from the root through the folder to the file, joined by "&gt;".
		JSONArray found = JSONArray.parseArray(CoeTestApp.command("COE_PAL_PROCESSLEVEL_QUERY", "autoContent", "Invoice", "wsid", ws));
		assertEquals(1, found.size(), found.toJSONString());
		assertEquals(file, found.getJSONObject(0).getString("value"));
		assertTrue(found.getJSONObject(0).getString("ui").contains("流程架构&gt;Sales&gt;Invoice approval"), found.toJSONString());
	}

	@Test
	void aPercentSignInTheNameIsMatchedLiterally() throws Exception {
		String ws = workspace();
		String rate = file(ws, root(ws), "process.evc");
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", rate, "processDefId", "", "title", "Rate 100% paid");
		String other = file(ws, root(ws), "process.evc");
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", other, "processDefId", "", "title", "Rate 1000 paid");
		// If "%" acted as a wildcard, "Rate 1000 paid" would match too. Exactly one hit shows it
		// is matched literally.
		JSONArray found = JSONArray.parseArray(CoeTestApp.command("COE_PAL_PROCESSLEVEL_QUERY", "autoContent", "100%", "wsid", ws));
		assertEquals(1, found.size(), found.toJSONString());
		assertEquals(rate, found.getJSONObject(0).getString("value"));
	}

	@Test
	void unknownFilesAndEmptyChoicesAreRefused() throws Exception {
		String missing = UUID.randomUUID().toString();
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", missing, "processDefId", "",
				"title", "x")).isErr());
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_PROCESSLEVEL_MORE_ATTR_DELETE", "uuid", file, "attrJsonIds", "")).isErr());
		String answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_COPE", "sourceUUID", file, "targetUUID", missing, "copyType", "self");
		assertEquals("false", ResponseObject.parse(answer).get("success"), answer);
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_PL_REPOSITORY_PROCESSLEVEL_EXPORT_REPOSITORY", "wsId", ws, "uuid", missing)).isErr());
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_PL_REPOSITORY_PROCESSLEVEL_EXPORT_REPOSITORY", "wsId", "../..", "uuid", file)).isErr());
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_PL_REPOSITORY_PROCESSLEVEL_IMPORT_REPOSITORY", "wsId", ws, "uuid", missing, "fileName",
				"none.bak")).isErr());
	}

	@Test
	void shapeTextsAndDescriptionsEditedInTheExportedSearchSheetAreImportedIntoTheDefinition() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		JSONObject define = JSONObject.parseObject(define(file, "obj_i1", "Pack goods"));
		define.getJSONObject("elements").getJSONObject("obj_i1").put("dataAttributes",
				new JSONArray().fluentAdd(new JSONObject().fluentPut("attributesJsonArray", new JSONArray()).fluentPut("shapeDesc", "Old description")));
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file, "define", define.toJSONString(), "teamId", "", "messages", "{}");
		String answer = CoeTestApp.command("COE_PAL_PL_SEARCH", "wsId", ws, "plId", root(ws), "fileType", "", "fileName", "", "shapeType", "",
				"shapeName", "", "attributes", "");
		JSONArray result = JSONObject.parseObject(answer).getJSONObject("data").getJSONArray("result");
		answer = CoeTestApp.command("COE_PAL_PL_SEARCH_EXPORT", "exportData", result.toJSONString(), "exportAttributes", "shapeDesc");
		// This command returns the download URL as the response message, not as a field.
		String url = ResponseObject.parse(answer).getMsg();
		File exported = new File(new DCContext(null, DCProfileManager.getDCProfile("_bpm.coe", "tmp"), "_bpm.coe", param(url, "groupValue"),
				param(url, "fileValue"), param(url, "fileName")).getFilePath());
		HSSFWorkbook wb;
		// HSSFWorkbook reads the whole stream when it is built. The workbook therefore stays
		// usable for editing and writing after the stream is closed.
		try (InputStream in = new FileInputStream(exported)) {
			wb = new HSSFWorkbook(in);
		}
		// Row 0 is the header, so the only shape sits in row 1.
		HSSFRow row = wb.getSheetAt(0).getRow(1);
		assertEquals(file + "|obj_i1|Pack goods|Old description", row.getCell(0).getStringCellValue() + "|" + row.getCell(1).getStringCellValue() + "|"
				+ row.getCell(3).getStringCellValue() + "|" + row.getCell(4).getStringCellValue());
		row.getCell(3).setCellValue("Pack and label goods");
		row.getCell(4).setCellValue("New description");
		DCContext upload = new DCContext(null, DCProfileManager.getDCProfile("_bpm.coe", "tmp"), "_bpm.coe", "_import", "Normal", "search-" + file + ".xls");
		new File(upload.getPath()).mkdirs();
		// The edited workbook is written to the _import/Normal location, where the import command
		// finds it by file name.
		try (OutputStream out = new FileOutputStream(upload.getFilePath())) {
			wb.write(out);
		}

		answer = CoeTestApp.command("COE_PAL_PL_SEARCH_IMPORT", "wsId", ws, "fileName", "search-" + file + ".xls", "category", "process");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		JSONObject shape = DesignerJobsTest.stored(file).getJSONObject("elements").getJSONObject("obj_i1");
		assertEquals("Pack and label goods", shape.getString("text"));
		assertEquals("New description", shape.getJSONArray("dataAttributes").getJSONObject(0).getString("shapeDesc"));
	}

	@Test
	void theProcessListIsExportedWithARowPerFileAndItsNameCellsMerged() throws Exception {
		String ws = workspace();
		String folder = folder(ws, root(ws), "Listed folder");
		String file = file(ws, folder, "process.evc");
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_UPDATATITLE", "appId", "", "uuid", file, "processDefId", "", "title", "Listed flow");
		// the creation numbers the workspace's files in the background; the list takes its rows from those numbers
		for (int i = 0; i < 100 && !numbered(ws, file); i++) {
			// Polls every 50 ms up to 100 times, about 5 seconds. If numbering has not finished by
			// then, the export still runs and the name checks below fail.
			Thread.sleep(50);
		}
		String url = CoeTestApp.command("COE_PAL_PROCESSLEVEL_EXPEXCEL", "wsId", ws, "conditions", "");
		// The list file is written to the platform app's tmp store, grouped under "Excel" and "_",
		// and its name comes from the URL's "filename" parameter.
		File exported = new File(new DCContext(null, DCProfileManager.getDCProfile("_bpm.platform", "tmp"), "_bpm.platform", "Excel", "_",
				param(url, "filename")).getFilePath());
		HSSFSheet sheet;
		try (InputStream in = new FileInputStream(exported)) {
			sheet = new HSSFWorkbook(in).getSheetAt(0);
		}
		int files = DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND ISUSE = 1 AND PLCATEGORY = 'process'", new Object[] { ws });
		// getLastRowNum is zero-based, so three header rows plus n file rows end at index 2 + n.
		assertEquals(2 + files, sheet.getLastRowNum(), "three header rows and a row per file");
		List<String> merged = new ArrayList<String>();
		for (CellRangeAddress region : sheet.getMergedRegions()) {
			merged.add(region.formatAsString());
		}
		StringBuilder names = new StringBuilder();
		// Starts at row index 3, the first row after the headers.
		for (int r = 3; r <= sheet.getLastRowNum(); r++) {
			for (int c = 1; c <= 3; c++) {
				String text = sheet.getRow(r).getCell(c).getStringCellValue();
				if (!text.isEmpty()) {
					// Example: a name in row 5, column 2 must be merged over C6:E6, which is the
					// range (5, 5, 2, 4).
					assertTrue(merged.contains(new CellRangeAddress(r, r, c, 4).formatAsString()), text + " " + merged);
					names.append(c).append(':').append(text).append('|');
				}
			}
		}
		// Only the end of the string is checked: the new folder and its file must be the last
		// names listed, in columns 2 and 3.
		assertTrue(names.toString().endsWith("|2:1.3 Listed folder|3:1.3.1 Listed flow|"), names.toString());
	}

	@Test
	void aFolderIsCopiedWithAllItsFiles() throws Exception {
		String ws = workspace();
		String target = folder(ws, root(ws), "Copy all target");
		String folder = folder(ws, root(ws), "Copied folder");
		file(ws, folder, "process.evc");
		file(ws, folder, "process.evc");
		// An "all" copy duplicates the folder under the target at level 3, with both files at
		// level 4, and leaves the source's two files in place.
		String answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_COPE", "sourceUUID", folder, "targetUUID", target, "copyType", "all");
		assertEquals("true", ResponseObject.parse(answer).get("success"), answer);
		// The target had no children before the copy, so the single child under it is the copied
		// folder.
		String copy = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID = ?", new Object[] { target });
		assertEquals("Copied folder|3", DBSql.getString("SELECT CONCAT(PLNAME,'|',PLLEVEL) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { copy }));
		assertEquals(2, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID = ? AND PLMETHODID = 'process.evc' AND PLLEVEL = 4",
				new Object[] { copy }));
		assertEquals(2, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE PLPARENTID = ?", new Object[] { folder }));
	}

	// --- helpers ---

	static String workspace() throws Exception {
		// An eight-character random suffix keeps workspace names apart across tests and runs. This
		// matters because folders and files are looked up within a workspace.
		return CoeTestApp.workspace("Repo WS " + UUID.randomUUID().toString().substring(0, 8));
	}

	private static JSONArray attributes(String ws, String file) throws Exception {
		// Reads the first dataAttributes entry of shape obj_r1 from the stored definition. It only
		// fits definitions built with that shape id and such an entry.
		return DesignerJobsTest.stored(file).getJSONObject("elements").getJSONObject("obj_r1").getJSONArray("dataAttributes").getJSONObject(0)
				.getJSONArray("attributesJsonArray");
	}

	private static String param(String url, String name) throws Exception {
		// Returns the decoded value of the first query pair with this name, or null if there is
		// none. Matching on name + "=" means that asking for "file" does not pick up "fileName".
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	private static boolean numbered(String ws, String file) {
		// Returns true once the workspace's numbering cache holds the file. A null map counts as
		// not yet numbered.
		Map<String, String> numbers = CoeProcessLevelNoCache.getInstance().getCoeProcessModelListByWsUUid(ws);
		return numbers != null && numbers.containsKey(file);
	}

	static String root(String ws) {
		// The root is the workspace's node whose parent id is the literal "process".
		return DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLPARENTID = 'process'", new Object[] { ws });
	}

	static String file(String ws, String parent, String method) throws Exception {
		// The level sent is the parent's level plus one, for example 3 for a file under a folder
		// at level 2.
		String level = String.valueOf(DBSql.getInt("SELECT PLLEVEL FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { parent }) + 1);
		String answer = CoeTestApp.command("COE_PAL_PROCESSLEVEL_CREATE_SAVE", "wsid", ws, "plLevel", level, "plParentId", parent, "category", method,
				"container", "", "teamId", "");
		ResponseObject ro = ResponseObject.parse(answer);
		assertTrue(ro.isOk(), answer);
		return ro.getMsg();
	}

	public static String define(String file, String shapeId, String text) {
		// Builds a definition with one shape, keyed by its id inside "elements", with an empty
		// dataAttributes array that callers may replace before saving.
		JSONObject shape = new JSONObject();
		shape.put("id", shapeId);
		shape.put("name", "process");
		shape.put("title", "Activity");
		shape.put("text", text);
		shape.put("category", "process_evc");
		shape.put("dataAttributes", new JSONArray());
		JSONObject elements = new JSONObject();
		elements.put(shapeId, shape);
		JSONObject define = new JSONObject();
		define.put("uuid", file);
		define.put("elements", elements);
		return define.toJSONString();
	}

	static String folder(String ws, String parent, String name) throws Exception {
		// An id of "0" makes the save create a new node. The node's id is then found by name, so
		// folder names must be unique within a workspace.
		String answer = save("0", ws, parent, name, "default", "", "0");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		return DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY WHERE WSID = ? AND PLNAME = ?", new Object[] { ws, name });
	}

	private static String save(String id, String ws, String parent, String name, String methodId, String plNo, String plExecType) throws Exception {
		// Sends the whole attribute form with plLevel 0, order index 0 and bottom-level 1, and
		// builds the description as " name described ". An id of "0" creates a node, while an
		// existing id edits that node.
		return CoeTestApp.command("COE_PAL_PROCESSLEVEL_SAVE", "id", id, "wsid", ws, "plLevel", "0", "plParentId", parent, "plOrderIndex", "0",
				"plIsBottomLevel", "1", "plExecType", plExecType, "plNo", plNo, "plName", name, "plDesc", " " + name + " described ", "plRd", "", "plRp", "",
				"plM", "0", "plSystemName", "", "plAwsPid", "", "plDiagramUrl", "", "plColor", "", "plSecurityW", "", "plSecurityR", "", "oldPlAwsPid", "",
				"oldplSecurityW", "", "oldplSecurityR", "", "methodId", methodId, "input", "", "output", "", "teamId", "", "plDutyDept", "", "plDutyPerson", "");
	}
}
