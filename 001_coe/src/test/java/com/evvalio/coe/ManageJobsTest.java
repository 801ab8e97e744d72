/*
 * Exercises method management through CoeTestApp.command: browsing the method tree and its content
 * pages, per-workspace renames of file attributes, shape display configurations, and the adding
 * and updating of a method's custom attributes. Answers are checked against the attribute and
 * shape tables and, for custom attributes, against the method folder's
 * diagram.attribute.custom.xml and the PALMethodCache model. The method folder is shared by all
 * workspaces, so the tests that write it keep the custom file's bytes first and put them back in a
 * finally block. reload registers the method again so the cache follows the files.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.PALMethodPluginProfile;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.plugin.PALMethodProfileManager;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.evvalio.coe.CoeTestApp.workspace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Method management: the method tree and its definitions, file attributes renamed per workspace,
 * shape configuration, custom attributes written to the method folder and loaded again from it.
 */
class ManageJobsTest {

	/**
	 * Parameter names sent by attribute, in the order of its positional values; value i pairs with
	 * entry i.
	 */
	private static final String[] ATTRIBUTE_FIELDS = { "methodId", "key", "title", "type", "value", "readOnly", "groupPath", "isValid", "scope" };

	@Test
	void anAdminBrowsesTheMethodsAndTheirDefinitions() throws Exception {
		// For this session the management entry is visible on this workspace's page and rendered
		// with display: none on the workspace made with user1.
		String ws = workspace("Manage Browse D", "admin");
		String page = CoeTestApp.command("COE_PAL_PL_MANAGE", "wsuuid", ws);
		assertTrue(page.contains("<h1>Manage Browse D</h1>") && page.contains("<p style=\"\">管理</p>"), page);
		String other = workspace("Manage Other D", "user1");
		assertTrue(CoeTestApp.command("COE_PAL_PL_MANAGE", "wsuuid", other).contains("<p style=\"display: none;\">管理</p>"));

		// An empty pid lists the roots in order. Method nodes use the method id with its dot
		// replaced by a double underscore, so process.evc becomes process__evc, and each of its
		// four children adds a suffix such as _shapeDefinition.
		List<String> roots = ids(CoeTestApp.command("COE_PAL_PL_MANAGE_JSON", "wsid", ws, "pid", ""));
		assertEquals("[0, process, org, data, itsystem, control]", roots.toString());
		List<String> methods = ids(CoeTestApp.command("COE_PAL_PL_MANAGE_JSON", "wsid", ws, "pid", "process"));
		assertTrue(methods.contains("process__evc") && methods.contains("process__bpmn2") && methods.size() == 2, methods.toString());
		assertEquals("[process__evc_shapeDefinition, process__evc_ligatureType, process__evc_shapeAttribute, process__evc_modelSnippet]",
				ids(CoeTestApp.command("COE_PAL_PL_MANAGE_JSON", "wsid", ws, "pid", "process__evc")).toString());

		// type 1 with a category id lists that category's method definitions, while type 0 with a
		// method child's id shows its content, such as the shapes of org.normal or the attributes
		// of process.evc.
		String definitions = CoeTestApp.command("COE_PAL_PL_MANAGE_MAIN_CONTENT", "wsid", ws, "pid", "process", "type", "1", "id", "process");
		assertTrue(definitions.contains("<span style=\"\">process.evc</span>") && definitions.contains("<span style=\"\">process.bpmn2</span>"), definitions);
		String shapes = CoeTestApp.command("COE_PAL_PL_MANAGE_MAIN_CONTENT", "wsid", ws, "pid", "org__normal", "type", "0", "id", "org__normal_shapeDefinition");
		for (String shape : new String[] { "organization", "position", "role" }) {
			assertTrue(shapes.contains("<span style=\"\">" + shape + "</span>"), shape);
		}
		String attributes = CoeTestApp.command("COE_PAL_PL_MANAGE_MAIN_CONTENT", "wsid", ws, "pid", "process__evc", "type", "0", "id", "process__evc_shapeAttribute");
		assertTrue(attributes.contains("建模方法: process.evc") && attributes.contains("\"key\":\"lead_process\""), attributes);
		// The message answer maps group ids to their display names under groups.
		JSONObject message = JSONObject.parseObject(CoeTestApp.command("COE_PAL_PL_MANAGE_MAIN_ATTR_MESSAGE", "methodId", "process.evc"));
		assertEquals("流程", message.getJSONObject("groups").getString("process_model"));
	}

	@Test
	void aWorkspaceRenamesAndReordersAFileAttributeOfAMethod() throws Exception {
		String ws = workspace("Manage Attr D", "admin");
		// attrUpdate sends a file-type update for process.evc, and the first call inserts one row
		// for this workspace.
		assertEquals("updateSuccess", msg(attrUpdate(ws, "file", "lead_process", "前置 D", "3")));
		assertEquals("前置 D", DBSql.getString("SELECT ATTRNAME FROM SYS_COE_PAL_ATTRIBUTE WHERE WSID = ? AND ATTRID = 'lead_process' AND METHODID = 'process.evc'",
				new Object[] { ws }));
		// A second update of the same attribute changes that row in place, so the workspace still
		// has one row, now with order 4.
		assertEquals("updateSuccess", msg(attrUpdate(ws, "file", "lead_process", "前置 D2", "4")));
		assertEquals(1, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_ATTRIBUTE WHERE WSID = ?", new Object[] { ws }));
		assertEquals(4, DBSql.getInt("SELECT ORDERINDEX FROM SYS_COE_PAL_ATTRIBUTE WHERE WSID = ? AND ATTRNAME = '前置 D2'", new Object[] { ws }));

		// The attribute page shows the rename and the new order for this workspace, but not for
		// another workspace.
		String page = CoeTestApp.command("COE_PAL_PL_MANAGE_MAIN_SHAPE_ATTR", "wsid", ws, "methodId", "process.evc", "type", "4", "id", "", "flag", "2");
		assertTrue(page.contains("value=\"前置 D2\"") && page.contains("value=\"4\""), page);
		String otherWs = workspace("Manage Attr Other D", "admin");
		assertFalse(CoeTestApp.command("COE_PAL_PL_MANAGE_MAIN_SHAPE_ATTR", "wsid", otherWs, "methodId", "process.evc", "type", "4", "id", "", "flag", "2")
				.contains("前置 D2"));
	}

	@Test
	void anAttributeUpdateRefusesAnEmptyNameANonNumericOrderAndAnUnknownType() throws Exception {
		String ws = workspace("Manage Attr Refused D", "admin");
		// Each call breaks one rule with its other values valid; none of them leaves a row in
		// either attribute table.
		assertEquals("属性值不能为空", errorMsg(attrUpdate(ws, "file", "lead_process", "", "1")));
		assertEquals("please input number", errorMsg(attrUpdate(ws, "file", "lead_process", "Name", "x")));
		assertEquals("handleFail", errorMsg(attrUpdate(ws, "link", "lead_process", "Name", "1")));
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_ATTRIBUTE WHERE WSID = ?", new Object[] { ws }));
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_SHAPE_ATTRIBUTE WHERE WSID = ?", new Object[] { ws }));
	}

	@Test
	void aShapeConfigurationIsSavedAndReplaced() throws Exception {
		String ws = workspace("Manage Shape D", "admin");
		String two = "[{\"horizontal\":\"left\",\"verity\":\"top\",\"showType\":\"text\",\"cfgContent\":\"Note\"},"
				+ "{\"horizontal\":\"right\",\"verity\":\"bottom\",\"showType\":\"icon\",\"iconContent\":\"&#xe609;|#1296DB\"}]";
		assertEquals("saveSuccess", msg(shapeConfigSave(ws, two)));
		// The query returns one row per saved entry, each with its settings as a JSON string under
		// attribute.
		JSONArray saved = JSONArray.parseArray(CoeTestApp.command("COE_PAL_PL_MANAGE_SHAPE_CONFIG_QUERY", "wsId", ws, "methodId", "process.evc", "shapeId", "process"));
		assertEquals(2, saved.size());
		assertEquals("Note", JSONObject.parseObject(saved.getJSONObject(0).getString("attribute")).getString("cfgContent"));
		assertEquals("icon", JSONObject.parseObject(saved.getJSONObject(1).getString("attribute")).getString("showType"));

		// Saving again replaces the shape's whole configuration, leaving one row rather than
		// adding to the earlier two.
		assertEquals("saveSuccess", msg(shapeConfigSave(ws, "[{\"horizontal\":\"mostLeft\",\"verity\":\"mostTop\",\"showType\":\"attribute\",\"key\":\"lead_process\"}]")));
		assertEquals(1, JSONArray.parseArray(CoeTestApp.command("COE_PAL_PL_MANAGE_SHAPE_CONFIG_QUERY", "wsId", ws, "methodId", "process.evc", "shapeId", "process")).size());
		assertEquals(1, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_SHAPE_CONFIG WHERE WSID = ? AND SHAPEID = 'process'", new Object[] { ws }));
	}

	@Test
	void aShapeConfigurationIsRefusedWithoutAPositionOnTheCentreTwiceOnOnePlaceOrWithoutItsAttributeOrIcon() throws Exception {
		String ws = workspace("Manage Shape Refused D", "admin");
		// Each payload breaks one rule: no vertical position, both positions centre, two entries
		// on the same place, an attribute entry with an empty key, an icon entry without
		// iconContent, and text over the length limit.
		assertEquals("显示位置为必选！", errorMsg(shapeConfigSave(ws, "[{\"horizontal\":\"left\",\"showType\":\"text\",\"cfgContent\":\"a\"}]")));
		assertEquals("水平和垂直不能同时选中间！", errorMsg(shapeConfigSave(ws, "[{\"horizontal\":\"center\",\"verity\":\"center\",\"showType\":\"text\",\"cfgContent\":\"a\"}]")));
		assertEquals("显示位置的水平和垂直不能相同！", errorMsg(shapeConfigSave(ws, "[{\"horizontal\":\"left\",\"verity\":\"top\",\"showType\":\"text\",\"cfgContent\":\"a\"},"
				+ "{\"horizontal\":\"left\",\"verity\":\"top\",\"showType\":\"text\",\"cfgContent\":\"b\"}]")));
		assertEquals("当添加的为属性配置时，属性必选！", errorMsg(shapeConfigSave(ws, "[{\"horizontal\":\"left\",\"verity\":\"top\",\"showType\":\"attribute\",\"key\":\"\"}]")));
		assertEquals("当添加的为图标配置时，图标必选！", errorMsg(shapeConfigSave(ws, "[{\"horizontal\":\"left\",\"verity\":\"top\",\"showType\":\"icon\"}]")));
		// 201 characters is one past the 200-character limit, the shortest text that must be
		// refused.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 201; i++) {
			text.append('x');
		}
		assertEquals("文本输入长度不能超过200！", errorMsg(shapeConfigSave(ws, "[{\"horizontal\":\"left\",\"verity\":\"top\",\"showType\":\"text\",\"cfgContent\":\"" + text + "\"}]")));
		// None of the refused saves wrote a row.
		assertEquals(0, DBSql.getInt("SELECT COUNT(*) FROM SYS_COE_PAL_SHAPE_CONFIG WHERE WSID = ?", new Object[] { ws }));
	}

	@Test
	void aCustomAttributeIsWrittenToTheMethodFolderUpdatedAndLoadedAgain() throws Exception {
		// The custom file may or may not exist; its bytes, or null, are kept so the finally block
		// can restore or delete it.
		File custom = customFile("process.bpmn2");
		byte[] before = custom.exists() ? Files.readAllBytes(custom.toPath()) : null;
		try {
			// attribute maps these onto ATTRIBUTE_FIELDS: methodId process.bpmn2, key d_custom,
			// title Custom D, type string, empty value, readOnly false, groupPath base, isValid
			// true, scope *.
			assertEquals("添加成功", msg(attribute("COE_PAL_PL_MANAGE_ADD_ATTR", "process.bpmn2", "d_custom", "Custom D", "string", "", "false", "base", "true", "*")));
			String xml = new String(Files.readAllBytes(custom.toPath()), StandardCharsets.UTF_8);
			assertTrue(xml.contains("key=\"d_custom\"") && xml.contains("title=\"Custom D\"") && xml.contains("scope=\"*\""), xml);
			// The app updates the cache after the file changes, so the cache is polled rather than
			// read once.
			assertTrue(cachedEventually("process.bpmn2", "d_custom", "Custom D"));

			// The update rewrites the same key in place. readOnly true and isValid false come back
			// below as getReadonly true and getIsValid false, and the old title is gone from the
			// file.
			assertEquals("修改成功", msg(attribute("COE_PAL_PL_MANAGE_UPDATE_ATTR", "process.bpmn2", "d_custom", "Custom D2", "string", "v", "true", "base", "false", "%")));
			xml = new String(Files.readAllBytes(custom.toPath()), StandardCharsets.UTF_8);
			assertTrue(xml.contains("title=\"Custom D2\"") && xml.contains("value=\"v\"") && xml.contains("readonly=\"true\"") && xml.contains("scope=\"%\""), xml);
			assertFalse(xml.contains("title=\"Custom D\""), xml);
			assertTrue(cachedEventually("process.bpmn2", "d_custom", "Custom D2"));
			PALMethodAttributeModel cached = attributeOf("process.bpmn2", "d_custom");
			assertTrue(cached.getReadonly());
			assertFalse(cached.getIsValid());

			// Updating lead_process, a key the method defines itself, changes its title; after a
			// reload its relation type still reads file.
			assertEquals("修改成功", msg(attribute("COE_PAL_PL_MANAGE_UPDATE_ATTR", "process.bpmn2", "lead_process", "前置 D", "relation", "", "false", "process_model", "true", "%")));
			assertTrue(reload("process.bpmn2"), "registered again from its files, as at a restart");
			assertEquals("Custom D2", attributeOf("process.bpmn2", "d_custom").getTitle());
			assertEquals("前置 D", attributeOf("process.bpmn2", "lead_process").getTitle());
			assertEquals("file", attributeOf("process.bpmn2", "lead_process").getRelationType());

			// an attribute written by hand without readonly loads as not read-only
			Files.write(custom.toPath(), ("<attributes><attribute key=\"d_plain\" title=\"Plain D\" type=\"string\" value=\"\" ref=\"\""
					+ " groupPath=\"base\" scope=\"*\"/></attributes>").getBytes(StandardCharsets.UTF_8));
			// The hand-written file replaces the whole custom file, so after this reload only
			// d_plain comes from it.
			assertTrue(reload("process.bpmn2"));
			assertFalse(attributeOf("process.bpmn2", "d_plain").getReadonly());
		} finally {
			restore(custom, before);
			// The app watches the method folder and registers the method again after each change;
			// the cached model settles on the method's own files.
			for (int i = 0; i < 10; i++) {
				reload("process.bpmn2");
				Thread.sleep(100);
			}
		}
	}

	@Test
	void aCustomAttributeIsRefusedForAKeyTheMethodHasOrWithNoParameters() throws Exception {
		// process.evc already defines lead_process, so adding it again is refused as a duplicate
		// key.
		File custom = customFile("process.evc");
		byte[] before = custom.exists() ? Files.readAllBytes(custom.toPath()) : null;
		try {
			assertEquals("key重复", errorMsg(attribute("COE_PAL_PL_MANAGE_ADD_ATTR", "process.evc", "lead_process", "Again", "string", "", "false", "process_model", "true", "%")));
			// Empty parameters are refused by both the add and the update command.
			assertEquals("参数不完整", errorMsg(attribute("COE_PAL_PL_MANAGE_ADD_ATTR", "process.evc", "", "", "", "", "", "", "", "")));
			assertEquals("参数不完整", errorMsg(attribute("COE_PAL_PL_MANAGE_UPDATE_ATTR", "process.evc", "", "", "", "", "", "", "", "")));
			// Afterwards the custom file exists only if it existed before, so the refused calls
			// wrote nothing, and the cache still holds lead_process once.
			assertEquals(before == null, !custom.exists());
			assertEquals(1, countKey("process.evc", "lead_process"));
		} finally {
			restore(custom, before);
		}
	}

	/**
	 * The value is always empty and attrType is relation; in the tests above the type file is
	 * accepted and link is refused.
	 */
	private static String attrUpdate(String ws, String type, String attrId, String attrName, String orderIndex) throws Exception {
		return CoeTestApp.command("COE_PAL_PL_MANAGE_MAIN_ATTR_UPDATE", "wsid", ws, "type", type, "attrId", attrId, "methodId", "process.evc",
				"attrName", attrName, "orderIndex", orderIndex, "value", "", "attrType", "relation");
	}

	private static String shapeConfigSave(String ws, String dataArray) throws Exception {
		return CoeTestApp.command("COE_PAL_PL_MANAGE_SHAPE_CONFIG_SAVE", "wsId", ws, "methodId", "process.evc", "shapeId", "process", "dataArray", dataArray);
	}

	/**
	 * values must have at least nine entries, one per field, or the loop throws
	 * ArrayIndexOutOfBoundsException; extra entries are ignored. The interleaved name/value array
	 * is passed on to command.
	 */
	private static String attribute(String cmd, String... values) throws Exception {
		String[] nameValues = new String[ATTRIBUTE_FIELDS.length * 2];
		for (int i = 0; i < ATTRIBUTE_FIELDS.length; i++) {
			nameValues[2 * i] = ATTRIBUTE_FIELDS[i];
			nameValues[2 * i + 1] = values[i];
		}
		return CoeTestApp.command(cmd, nameValues);
	}

	/**
	 * Keeps the id of each node in the answer's order, so a test can compare the whole order as a
	 * list string.
	 */
	private static List<String> ids(String json) {
		List<String> ids = new ArrayList<String>();
		JSONArray nodes = JSONArray.parseArray(json);
		for (int i = 0; i < nodes.size(); i++) {
			ids.add(nodes.getJSONObject(i).getString("id"));
		}
		return ids;
	}

	/**
	 * Checks the result flag before returning msg, so an unexpected flag fails with the full
	 * answer in the message.
	 */
	private static String msg(String answer) {
		JSONObject json = JSONObject.parseObject(answer);
		assertEquals("ok", json.getString("result"), answer);
		return json.getString("msg");
	}

	/**
	 * The error counterpart of msg: the flag must be error, and the message text is returned for
	 * comparison.
	 */
	private static String errorMsg(String answer) {
		JSONObject json = JSONObject.parseObject(answer);
		assertEquals("error", json.getString("result"), answer);
		return json.getString("msg");
	}

	/**
	 * The method's custom attribute file at <app
	 * path>method/<methodId>/diagram.attribute.custom.xml.
	 */
	private static File customFile(String methodId) {
		return new File(AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "method/" + methodId + "/diagram.attribute.custom.xml");
	}

	/**
	 * A null before means the file did not exist, so restoring deletes it; otherwise the saved
	 * bytes are written back.
	 */
	private static void restore(File file, byte[] before) throws Exception {
		if (before == null) {
			Files.deleteIfExists(file.toPath());
		} else {
			Files.write(file.toPath(), before);
		}
	}

	/**
	 * The app registers a method again, from its folder, after each change to the folder, so the
	 * cached model settles shortly after a write.
	 */
	private static boolean cachedEventually(String methodId, String key, String title) throws InterruptedException {
		// Up to 50 tries 100 ms apart (about 5 s); the method model is looked up again on each
		// try.
		for (int i = 0; i < 50; i++) {
			for (PALMethodAttributeModel attribute : PALMethodCache.getPALMethodModelById(methodId).getAttributes()) {
				if (key.equals(attribute.getKey()) && title.equals(attribute.getTitle())) {
					return true;
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	/**
	 * Returns the first cached attribute with the key, and fails the test with an AssertionError
	 * if there is none.
	 */
	private static PALMethodAttributeModel attributeOf(String methodId, String key) {
		for (PALMethodAttributeModel attribute : PALMethodCache.getPALMethodModelById(methodId).getAttributes()) {
			if (key.equals(attribute.getKey())) {
				return attribute;
			}
		}
		throw new AssertionError("no attribute " + key);
	}

	/**
	 * Counts every cached attribute with the key, so a duplicate would show as 2.
	 */
	private static int countKey(String methodId, String key) {
		int n = 0;
		for (PALMethodAttributeModel attribute : PALMethodCache.getPALMethodModelById(methodId).getAttributes()) {
			n += key.equals(attribute.getKey()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Registers the method again from its folder, as at a restart, and returns the result of
	 * registerPlugin.
	 */
	private static boolean reload(String methodId) {
		return PALMethodProfileManager.registerPlugin(AppsAPIManager.getInstance().getAppContext("_bpm.coe"), new PALMethodPluginProfile(methodId));
	}
}
