/*
 * Checks the repository recycle bin by sending commands through CoeTestApp and reading the
 * repository tables directly. Each test makes a fresh workspace with the tree helpers from
 * RepositoryJobsTest, removes a node with the tree-remove command, and then restores it or purges
 * it. Removing a node takes its rows out of SYS_COE_PAL_REPOSITORY and files them under one
 * removal id, with one entry in SYS_COE_PAL_REPOSITORY_R_INFO and a row per removed node in
 * SYS_COE_PAL_REPOSITORY_R. The tests look that id up by the removed node's id and pass it to
 * restore or delete, so the remove step must always come first.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.util.DBSql;
import org.junit.jupiter.api.Test;

import java.io.File;

import static com.evvalio.coe.RepositoryJobsTest.define;
import static com.evvalio.coe.RepositoryJobsTest.file;
import static com.evvalio.coe.RepositoryJobsTest.folder;
import static com.evvalio.coe.RepositoryJobsTest.root;
import static com.evvalio.coe.RepositoryJobsTest.workspace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RecycleJobsTest {

	/**
	 * Removing a folder also takes the file under it. The bin lists only the folder, and restoring
	 * it puts both nodes back under their old parents at their old levels.
	 */
	@Test
	void aFolderWithAFileGoesToTheRecycleBinAndIsRestored() throws Exception {
		String ws = workspace();
		String folder = folder(ws, root(ws), "Bin folder");
		String file = file(ws, folder, "process.evc");
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_PROCESSLEVEL_TREEREMOVE", "wsid", ws, "pid", folder)).isOk());
		// Neither the folder nor its child is left in the repository table.
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE ID IN (?, ?)", new Object[] { folder, file }));
		String removeId = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY_R_INFO WHERE RESOURCEID = ?", new Object[] { folder });
		// One removal entry is keyed by the removed folder, and it owns a detail row for the
		// folder and another for its file.
		assertEquals(2, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY_R WHERE REMOVEID = ?", new Object[] { removeId }));

		// The home page is read as plain text, so this relies on the count being printed literally
		// as "totalNum: 1".
		assertTrue(CoeTestApp.command("COE_PAL_RECYCLE_HOME", "wsId", ws).contains("totalNum: 1"));
		// The list is read from offset 0 with a page size of 20. The raw answer is passed as the
		// assert message so that a failure shows the payload.
		String answer = CoeTestApp.command("COE_PAL_RECYCLE_DATA", "start", "0", "limit", "20", "wsId", ws);
		JSONArray list = JSONObject.parseObject(answer).getJSONObject("data").getJSONArray("list");
		assertEquals(1, list.size(), answer);
		assertEquals("Bin folder", list.getJSONObject(0).getString("resourceName"));

		answer = CoeTestApp.command("COE_PAL_RECYCLE_RESTORE", "removeIds", removeId);
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		// A child of the root sits at level 2, so the folder comes back as root|2 and its file as
		// folder|3.
		assertEquals(root(ws) + "|2", DBSql.getString("SELECT CONCAT(PLPARENTID,'|',PLLEVEL) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { folder }));
		assertEquals(folder + "|3", DBSql.getString("SELECT CONCAT(PLPARENTID,'|',PLLEVEL) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));
		// A restore uses up the removal entry.
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY_R_INFO WHERE ID = ?", new Object[] { removeId }));
	}

	/**
	 * A purge removes the bin entry, the detail row, the repository row, the attachment row and
	 * the file's directory on disk.
	 */
	@Test
	void aFileInTheRecycleBinIsDeletedForGood() throws Exception {
		String ws = workspace();
		String file = file(ws, root(ws), "process.evc");
		// A definition is saved so that FILEPATH names a directory on disk, and the last assertion
		// checks that this directory is gone.
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file, "define", define(file, "obj_d1", "Purged"), "teamId", "", "messages", "{}");
		File folder = new File(DBSql.getString("SELECT FILEPATH FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));
		assertTrue(folder.isDirectory());
		String upfile = ResponseObject.parse(CoeTestApp.command("COE_PAL_PROCESSLEVEL_UPFILE_ADD", "pl_uuid", file, "shape_uuid", "", "type", "file",
				"download", "1", "fileName", "kept.txt")).get("uuid").toString();
		CoeTestApp.command("COE_PAL_PROCESSLEVEL_TREEREMOVE", "wsid", ws, "pid", file);
		// Moving the file to the bin keeps its attachment row. Only the purge drops that row.
		assertEquals(1, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_UPFILE WHERE ID = ?", new Object[] { upfile }));
		String removeId = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY_R_INFO WHERE RESOURCEID = ?", new Object[] { file });

		String answer = CoeTestApp.command("COE_PAL_RECYCLE_DELETE", "removeIds", removeId);
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY_R_INFO WHERE ID = ?", new Object[] { removeId }));
		// The detail row carries the removed node's own id, so it is looked up by the file id.
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY_R WHERE ID = ?", new Object[] { file }));
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_UPFILE WHERE ID = ?", new Object[] { upfile }));
		assertFalse(folder.exists());
	}

	/**
	 * The folder is removed after its file, so the file's old parent is absent when the file is
	 * restored. The file then lands directly under "process" at level 1.
	 */
	@Test
	void aFileWhoseFolderIsGoneIsRestoredAtTheTopOfItsMethod() throws Exception {
		String ws = workspace();
		String folder = folder(ws, root(ws), "Gone folder");
		String file = file(ws, folder, "process.evc");
		CoeTestApp.command("COE_PAL_PROCESSLEVEL_TREEREMOVE", "wsid", ws, "pid", file);
		// Removing the folder's only file sets the folder's bottom-level flag back to 1.
		assertEquals(1, DBSql.getInt("SELECT PLISBOTTOMLEVEL FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { folder }));
		// The folder goes into the bin as a removal of its own. Restoring the file's removal
		// therefore does not bring the folder back.
		CoeTestApp.command("COE_PAL_PROCESSLEVEL_TREEREMOVE", "wsid", ws, "pid", folder);

		String removeId = DBSql.getString("SELECT ID FROM SYS_COE_PAL_REPOSITORY_R_INFO WHERE RESOURCEID = ?", new Object[] { file });
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_RECYCLE_RESTORE", "removeIds", removeId)).isOk());
		assertEquals("process|1", DBSql.getString("SELECT CONCAT(PLPARENTID,'|',PLLEVEL) FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", new Object[] { file }));

		// An empty removeIds value is answered with an error, not treated as a no-op.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_RECYCLE_RESTORE", "removeIds", "")).isErr());
	}
}
