/*
 * Drives the designer's shape copy, paste, relation and listen commands end to end through
 * CoeTestApp.command, and checks the results both in the answers and in the
 * SYS_COE_PAL_SHAPE_PASTE and SYS_COE_PAL_SHAPE_RELATION tables. Each test creates its own
 * workspace and process files through the static helpers from RepositoryJobsTest, so the tests
 * share no rows. The private helper shapes builds a one-element shape array tagged with a shape
 * group id, message sends designer edit commands, and listed reads the relation list of one shape.
 * The last test also works on the listener map of DesignerRelationShapeCacheManager and triggers
 * its cleanup by calling run directly.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static com.evvalio.coe.RepositoryJobsTest.define;
import static com.evvalio.coe.RepositoryJobsTest.file;
import static com.evvalio.coe.RepositoryJobsTest.root;
import static com.evvalio.coe.RepositoryJobsTest.workspace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShapeRelationJobsTest {

	@Test
	void shapesCopiedFromOneFileArePastedIntoAnotherWithTheirShapeIds() throws Exception {
		String ws = workspace();
		String source = file(ws, root(ws), "process.evc");
		String target = file(ws, root(ws), "process.evc");
		// The group id is derived from the source file id, so every run gets its own group; a
		// source id "abc" gives "grp-abc".
		String group = "grp-" + source;
		String copied = "obj_c" + source;
		String pasted = "obj_p" + target;
		// The copy is recorded for user admin and client c1, and the paste check below uses the
		// same pair so that it can find this copy.
		String answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_COPY", "userId", "admin", "clientId", "c1", "subject", source,
				"type", "process.evc", "ver", "0", "shapeId", copied, "messageJson", shapes(copied, group), "shapeGroupId", group);
		assertEquals("true", answer);
		answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_PASTE_AJAX", "userId", "admin", "clientId", "c1", "subject", target,
				"action", "paste", "type", "process.evc", "ver", "0");
		assertEquals("ok", JSONObject.parseObject(answer).getJSONObject("data").getString("result"), answer);

		// This paste records the pasted shape. The query then expects one row keyed by the pasted
		// shape id, holding the target file, the group, the shape's name and type, and the
		// not-deleted flag N.
		answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_PASTE", "subject", target, "messageJson", shapes(pasted, group));
		assertEquals("true", answer);
		assertEquals(target + "|" + group + "|process|Activity|N", DBSql.getString("SELECT CONCAT(PALREPOSITORYID,'|',SHAPEGROUPTID,'|',SHAPENAME,'|',SHAPETYPE,'|',ISDELETE)"
				+ " FROM SYS_COE_PAL_SHAPE_PASTE WHERE ID = ?", new Object[] { pasted }));
	}

	@Test
	void aRelationBetweenShapesOfTwoFilesIsListedFromBothSidesAndReportedLostWhenItsRowIsDeleted() throws Exception {
		String ws = workspace();
		String file1 = file(ws, root(ws), "process.evc");
		String file2 = file(ws, root(ws), "process.evc");
		// This turns the empty attribute list of obj_ra into a relation attribute pointing at
		// obj_rb. If define ever writes the empty list differently, the replace silently does
		// nothing.
		String define1 = define(file1, "obj_ra", "Send invoice").replace("\"dataAttributes\":[]",
				"\"dataAttributes\":[{\"attributesJsonArray\":[{\"id\":\"coe_test_rel\",\"type\":\"relation\",\"value\":[\"obj_rb\"]}]}]");
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file1, "define", define1, "teamId", "", "messages", "{}");
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file2, "define", define(file2, "obj_rb", "Receive invoice"), "teamId", "", "messages", "{}");
		JSONObject relation = new JSONObject().fluentPut("fileId", file1).fluentPut("shapeId", "obj_ra").fluentPut("shapeText", "Send invoice")
				.fluentPut("attrId", "coe_test_rel").fluentPut("relationFileId", file2).fluentPut("relationShapeId", "obj_rb")
				.fluentPut("relationShapeText", "Receive invoice");
		// The attribute is saved with an empty shapeGroupId, so the relation is tied only to the
		// file and shape ids.
		String answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_RELEVANCE_SAVE", "relationShapes", new JSONArray().fluentAdd(relation).toJSONString(),
				"shapeId", "obj_ra", "fileUUID", file1, "shapeGroupId", "", "attrId", "coe_test_rel");
		assertTrue(ResponseObject.parse(answer).isOk(), answer);
		assertEquals(file2 + "|obj_rb", DBSql.getString("SELECT CONCAT(RELATIONFILEID,'|',RELATIONSHAPEID) FROM SYS_COE_PAL_SHAPE_RELATION WHERE FILEID = ? AND SHAPEID = ?",
				new Object[] { file1, "obj_ra" }));

		// The same row is listed from both ends: from obj_ra it names file2's shape, and from
		// obj_rb it names file1's shape in reverse.
		JSONObject fromA = listed("obj_ra", file1);
		assertEquals(file2 + "|obj_rb|Receive invoice", fromA.getString("fileId") + "|" + fromA.getString("shapeId") + "|" + fromA.getString("shapeText"));
		JSONObject fromB = listed("obj_rb", file2);
		assertEquals(file1 + "|obj_ra|Send invoice", fromB.getString("fileId") + "|" + fromB.getString("shapeId") + "|" + fromB.getString("shapeText"));

		assertEquals("normal", ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_CHECK_SHAPE_RELATION_INTEGRITY", "wsId", ws)).get("result"));
		// The row is deleted straight in the database, which the relation cache does not see. The
		// reload is needed so that the integrity check reports the relation, still declared in
		// file1's attribute, as lost.
		DBSql.update("DELETE FROM SYS_COE_PAL_SHAPE_RELATION WHERE FILEID = ?", new Object[] { file1 });
		DesignerShapeRelationCache.getCache().reload();
		String answer2 = CoeTestApp.command("COE_PAL_WS_CHECK_SHAPE_RELATION_INTEGRITY", "wsId", ws);
		JSONObject lost = JSONObject.parseObject(answer2).getJSONObject("data").getJSONArray("lossData").getJSONObject(0);
		assertEquals(file1 + "|obj_ra|" + file2 + "|obj_rb", lost.getString("fileId") + "|" + lost.getString("shapeId") + "|" + lost.getString("relationFileId")
				+ "|" + lost.getString("relationShapeId"), answer2);
	}

	@Test
	void aShapeTextUsedInTwoFilesNamesBothFiles() throws Exception {
		String ws = workspace();
		String file1 = file(ws, root(ws), "process.evc");
		String file2 = file(ws, root(ws), "process.evc");
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file1, "define", define(file1, "obj_s1", "Same text"), "teamId", "", "messages", "{}");
		CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file2, "define", define(file2, "obj_s2", "Same text"), "teamId", "", "messages", "{}");
		String answer = CoeTestApp.command("COE_PAL_REPOSITORY_DESIGNER_SHAPE_SAME_TEXT_CHECK", "uuid", file1, "shapeId", "obj_s1", "shapeText", "Same text");
		// Splitting on "<ul>" into three pieces means the result holds two "<ul>" blocks, one for
		// each file that uses the text.
		assertEquals(3, ResponseObject.parse(answer).get("result").toString().split("<ul>").length, answer);
	}

	@Test
	void aChangedCopyOfAShapeReachesAModelListeningOnItsGroupAndTheTimerDropsAnIdleListener() throws Exception {
		String ws = workspace();
		String source = file(ws, root(ws), "process.evc");
		String group = "grp-" + source;
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_COPY", "userId", "admin", "clientId", "c1", "subject", source, "type", source, "ver", "0",
				"shapeId", "obj_c", "messageJson", shapes("obj_c", group), "shapeGroupId", group);
		List<String> pasted = new ArrayList<String>();
		// Each pass makes a new file, saves a define whose only element is the pasted copy obj_p0
		// or obj_p1, records the paste, and sends a create message for it.
		for (int i = 0; i < 2; i++) {
			String file = file(ws, root(ws), "process.evc");
			pasted.add(file);
			String shapes = shapes("obj_p" + i, group);
			// The substring strips the brackets of the one-element array, so "[{...}]" becomes the
			// single shape object keyed under its id in elements.
			CoeTestApp.command("COE_PAL_REPOSITORY_PROCESS_DEFINE_SAVE", "uuid", file, "define", "{\"elements\":{\"obj_p" + i + "\":" + shapes.substring(1, shapes.length() - 1) + "}}",
					"teamId", "", "messages", "{}");
			CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_PASTE", "subject", file, "messageJson", shapes);
			message(file, "create", shapes);
		}
		// With isCopy true, the count lists one row per pasted copy in the group. The set
		// comparison ignores order and duplicates.
		String answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_COUNT", "shapeGroupId", group, "shapeId", "obj_c", "isCopy", "true");
		Set<String> counted = new HashSet<String>();
		for (Object row : JSONObject.parseObject(answer).getJSONObject("data").getJSONArray("list")) {
			counted.add(((JSONObject) row).getString("palRepositoryId"));
		}
		assertEquals(new HashSet<String>(pasted), counted, answer);

		String listener = pasted.get(0);
		// The listen command blocks until a change arrives, so it runs on its own thread while
		// this thread sends the update.
		Future<String> listen = Executors.newSingleThreadExecutor().submit(() -> CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_LISTEN",
				"clientId", "c2", "userId", "admin", "name", "Administrator", "subject", listener, "listenTime", "0"));
		DesignerRelationShapeCacheManager cache = DesignerRelationShapeCacheManager.getInstance();
		// Polls for up to 100 × 50 ms = 5 s until the listener is registered. Without this wait,
		// the update could be sent before anyone is listening and the listen call would time out.
		for (int i = 0; i < 100 && !cache.getUuidSet().containsKey(listener); i++) {
			Thread.sleep(50);
		}
		// Changing obj_p1 in the second file must reach the listener on the first file, because
		// both copies share the group.
		String changed = shapes("obj_p1", group).replace("Copied task", "Changed task");
		message(pasted.get(1), "update", "{\"updates\":" + changed + "}");
		answer = listen.get(5, TimeUnit.SECONDS);
		assertTrue(answer.contains("\"id\":\"obj_p0\"") && answer.contains("Changed task"), answer);
		// The change is also written into the listening file's stored definition, not only into
		// the answer.
		assertTrue(DesignerJobsTest.stored(listener).toJSONString().contains("Changed task"));

		assertTrue(cache.scheduledExecutionTime() > 0, "the cleanup is scheduled");
		// Backdating the listener's timestamp by 50000 ms makes it look idle, so the direct run
		// call removes it.
		cache.getUuidSet().put(listener, System.currentTimeMillis() - 50000);
		cache.run();
		assertFalse(cache.getUuidSet().containsKey(listener));
	}

	/**
	 * Wraps one action and its content into the messages array. The content is inserted unquoted,
	 * so it must already be JSON text.
	 */
	private static void message(String file, String action, String content) throws Exception {
		CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_MESSAGE", "action", "command", "type", "process.evc", "uuid", file, "ver", "0", "clientId", "c1",
				"teamId", "", "lockUser", "", "messages", "[{\"action\":\"" + action + "\",\"content\":" + content + "}]");
	}

	/**
	 * Fails the test unless the command answers "ok" with exactly one related shape, and returns
	 * that entry.
	 */
	private static JSONObject listed(String shapeId, String fileId) throws Exception {
		String answer = CoeTestApp.command("COE_PAL_PL_RESPOSITORY_DESIGNER_RELATION_SHAPE_RELEVANCE_SHOW", "shapeId", shapeId, "fileId", fileId);
		JSONObject data = JSONObject.parseObject(answer).getJSONObject("data");
		assertEquals("ok", data.getString("result"), answer);
		JSONArray list = data.getJSONArray("list");
		assertEquals(1, list.size(), answer);
		return list.getJSONObject(0);
	}

	/**
	 * Takes the element that define produces for shapeId with an empty file id, clears its
	 * anchors, and gives it a single dataAttributes entry carrying the group id.
	 */
	private static String shapes(String shapeId, String group) {
		JSONObject shape = JSONObject.parseObject(define("", shapeId, "Copied task")).getJSONObject("elements").getJSONObject(shapeId);
		shape.put("anchors", new JSONArray());
		shape.put("dataAttributes", new JSONArray().fluentAdd(new JSONObject().fluentPut("shapeGroupId", group).fluentPut("attributesContent", "")
				.fluentPut("linksArray", new JSONArray()).fluentPut("attributesJsonArray", new JSONArray())));
		return new JSONArray().fluentAdd(shape).toJSONString();
	}
}
