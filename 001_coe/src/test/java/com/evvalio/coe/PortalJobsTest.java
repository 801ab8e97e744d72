/*
 * Runs portal and console commands through CoeTestApp.command, which is called with a command name
 * followed by parameter name and value pairs and returns the reply text. The tests then check
 * those replies and the rows in the SYS_COE tables through DBSql. They cover comments with
 * replies; the navigation console's channels, sliders, buttons and system names; the admin's
 * console and home pages; and the login refusal. Console rows carry a random eight-character tag,
 * so each assertion picks out only this run's rows in the shared database.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PortalJobsTest {

	@Test
	void aCommentOnAProcessFileAndItsReplyAreSavedAndListed() throws Exception {
		String ws = CoeTestApp.workspace("Comment WS");
		// The first seeded process.evc file of the workspace is the comment's target.
		String file = PublishJobsTest.processFiles(ws).get(0);

		// An empty pId makes this a top-level comment. wsId is sent empty, yet the stored row is
		// still expected to carry the file's workspace.
		ResponseObject saved = ResponseObject.parse(CoeTestApp.command("COE_PAL_PL_RESPOSITORY_COMMENT_SAVE", "comment", "Who owns step 3?", "wsId",
				"", "teamId", "", "repositoryId", file, "pId", "", "openAppType", ""));
		assertTrue(saved.isOk(), saved.toString());
		// On success the reply message is the saved comment as JSON, holding its id and the user's
		// display name.
		JSONObject comment = JSONObject.parseObject(saved.getMsg());
		assertEquals("Administrator", comment.getString("userName"));
		String id = comment.getString("id");
		assertEquals(ws, DBSql.getString("SELECT WSID FROM SYS_COE_PAL_COMMENT WHERE ID = ?", id));
		// The row must be stored for user admin, with the file as TARGETID and INFOTYPE 0.
		assertEquals("admin", DBSql.getString("SELECT USERID FROM SYS_COE_PAL_COMMENT WHERE ID = ? AND TARGETID = ? AND INFOTYPE = 0", id, file));

		// Passing the first comment's id as pId makes this save a reply to it.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_PAL_PL_RESPOSITORY_COMMENT_SAVE", "comment", "The buyer.", "wsId", ws, "teamId",
				"", "repositoryId", file, "pId", id, "openAppType", "")).isOk());
		assertEquals(1, CoeTestApp.intOf("SELECT COUNT(*) FROM SYS_COE_PAL_COMMENT WHERE PID = ?", id));

		// The list must hold only the top-level comment. Its one reply is counted in replyNum and
		// nested in replyArray.
		JSONArray list = JSONArray.parseArray(ResponseObject.parse(CoeTestApp.command("COE_PAL_PL_RESPOSITORY_COMMENTLIST", "repositoryId", file,
				"openAppType", "")).getMsg());
		assertEquals(1, list.size(), list.toJSONString());
		JSONObject top = list.getJSONObject(0);
		assertEquals("Who owns step 3?", top.getString("userComment"));
		assertEquals(1, top.getIntValue("replyNum"));
		assertEquals("The buyer.", top.getJSONArray("replyArray").getJSONObject(0).getString("userComment"));
	}

	@Test
	void theConsoleListsTheNavigationChannelsAndOpensOneWithItsSlidersAndButtons() throws Exception {
		CoeTestApp.adminSid();
		// The tag keeps this test's titles apart from rows left by other runs.
		String tag = UUIDGener.getUUID().substring(0, 8);
		String channel = UUIDGener.getUUID();
		String slider = UUIDGener.getUUID();
		// Rows are written straight into the three navigation tables, linked channel to slider by
		// CHANNEL_UUID and slider to button by NAV_SLIDER_UUID, so only the console's rendering is
		// tested.
		DBSql.update("INSERT INTO SYS_COE_NAV_CHANNEL (UUID, CHANNEL_TITLE, CLASS_IMPL, DEFAULT_VIEW, ORDER_INDEX, IS_SYSTEM, CREATE_USER, CREATE_DATE)"
				+ " VALUES (?, ?, '', '', 1, '0', 'admin', NOW())", channel, "Channel " + tag);
		DBSql.update("INSERT INTO SYS_COE_NAV_SLIDER (UUID, CHANNEL_UUID, SLIDER_TITLE, SLIDER_TIP, URL, TARGET, ICON_URL, ORDER_INDEX, IS_DISABLED,"
				+ " IS_SYSTEM, CREATE_USER, CREATE_DATE) VALUES (?, ?, ?, 'tip', './w?cmd=COE_PAL_MAIN', '_blank', '', 1, '0', '0', 'admin', NOW())",
				slider, channel, "Slider " + tag);
		DBSql.update("INSERT INTO SYS_COE_NAV_BUTTON (UUID, NAV_SLIDER_UUID, MENU_TITLE, MENU_TIP, MENU_ICON, ACTION_TYPE, ACTION_VALUE, TARGET,"
				+ " ORDER_INDEX, CREATE_USER, CREATE_DATE) VALUES (?, ?, ?, '', 'icon.png', '2', 'openReport()', '_self', 1, 'admin', NOW())",
				UUIDGener.getUUID(), slider, "Button " + tag);

		// The channel list must show the title together with editChannel and delChannel calls that
		// carry the channel's uuid.
		String channels = CoeTestApp.command("COE_CONSOLE_PARAMS", "condition", "");
		assertTrue(channels.contains("Channel " + tag) && channels.contains("editChannel('" + channel + "')")
				&& channels.contains("delChannel('" + channel + "'"), channels);

		// The edit page must render the slider's title as an input value, its target as the
		// selected option, and its disabled flag as a checked input named with the slider uuid.
		// The button row must show ACTION_TYPE '2' as JavaScript.
		String edit = CoeTestApp.command("COE_CONSOLE_CHANNEL_EDIT", "channelUUID", channel, "condition", "");
		assertTrue(edit.contains("value='Slider " + tag + "'"), edit);
		assertTrue(edit.contains("value='_blank' selected") && edit.contains("name='isDisabled" + slider + "' coeName='isDisabled' value='0' checked"), edit);
		assertTrue(edit.contains("<td>Button " + tag + "</td>") && edit.contains("<td>JavaScript</td>") && edit.contains("<td>openReport()</td>"), edit);
	}

	@Test
	void aChannelItsSlidersAndButtonsAndASystemNameAreSavedEditedReorderedAndDeletedFromTheConsole() throws Exception {
		// Console commands take a single-quoted JSON condition. The reply is split on | and its
		// second part is the new uuid.
		String tag = UUIDGener.getUUID().substring(0, 8);
		String channel = console("COE_CONSOLE_CHANNEL_SAVE", "{'channelUUID':'','title':'Ch " + tag + "','classImpl':'','defaultView':''}").split("\\|")[1];
		// Saving with the uuid set renames the channel instead of adding a new one.
		console("COE_CONSOLE_CHANNEL_SAVE", "{'channelUUID':'" + channel + "','title':'Ch2 " + tag + "','classImpl':'','defaultView':''}");
		String[] sliders = new String[2];
		for (int i = 0; i < 2; i++) {
			sliders[i] = console("COE_CONSOLE_SLIDER_SAVE", "{'channelUUID':'" + channel + "','sliderTitle':'S" + i + tag + "','sliderTip':'','url':'u','target':'_self',"
					+ "'isDisabled':'0','iconUrl':''}").split("\\|")[1];
		}
		// The swap sends both sliders with their current ORDER_INDEX. Afterwards S1 must come
		// before S0 on the edit page.
		console("COE_CONSOLE_SLIDER_UPDATE_INDEX", "{'channelUUID1':'" + sliders[0] + "','orderIndex1':'" + order(sliders[0]) + "','channelUUID2':'" + sliders[1]
				+ "','orderIndex2':'" + order(sliders[1]) + "'}");
		// button holds the JSON only up to the title, so each save can append its own title and
		// buttonUUID. An empty buttonUUID adds a button; the id looked up below edits it.
		String button = "{'navSliderUUID':'" + sliders[0] + "','actionType':'1','actionValue':'v','menuIcon':'','menuTip':'','target':'_blank','menuTitle':'B";
		console("COE_CONSOLE_BUTTON_SAVE", button + tag + "','buttonUUID':''}");
		String buttonId = DBSql.getString("SELECT UUID FROM SYS_COE_NAV_BUTTON WHERE MENU_TITLE = ?", "B" + tag);
		assertTrue(console("COE_CONSOLE_BUTTON_EDIT", "{'buttonUUID':'" + buttonId + "'}").contains("value='B" + tag + "'"));
		console("COE_CONSOLE_BUTTON_SAVE", button + "2" + tag + "','buttonUUID':'" + buttonId + "'}");

		assertTrue(console("COE_CONSOLE_PARAMS", "").contains("<td>Ch2 " + tag + "</td>"));
		String edit = CoeTestApp.command("COE_CONSOLE_CHANNEL_EDIT", "channelUUID", channel, "condition", "");
		assertTrue(edit.matches("(?s).*value='S1" + tag + ".*value='S0" + tag + ".*") && edit.contains("<td>B2" + tag + "</td>"), edit);
		// ids is a list in which each id is followed by |.
		console("COE_CONSOLE_BUTTON_DELETE", "{'ids':'" + buttonId + "|'}");
		console("COE_CONSOLE_SLIDER_DELETE", "{'sliderUUID':'" + sliders[1] + "'}");
		edit = CoeTestApp.command("COE_CONSOLE_CHANNEL_EDIT", "channelUUID", channel, "condition", "");
		assertTrue(edit.contains("value='S0" + tag) && !edit.contains("S1" + tag) && !edit.contains("B2" + tag), edit);
		// Once the channel is deleted, the list it returns must no longer contain the tag.
		assertFalse(console("COE_CONSOLE_CHANNEL_DELETE", "{'channelUUID':'" + channel + "'}").contains(tag));

		// Saving a new system name must reply with the bare text 1.
		assertEquals("1", CoeTestApp.command("COE_CONSOLE_SYSTEM_NAME_SAVE", "uuid", "", "systemName", "Sys " + tag, "isDefault", "false"));
		assertTrue(console("COE_CONSOLE_SYSTEM_NAME", "").contains("<td>Sys " + tag + "</td>"));
		// The name is removed by the row id, which is looked up by its text.
		CoeTestApp.command("COE_CONSOLE_SYSTEM_NAME_REMOVE", "uuid", DBSql.getString("SELECT ID FROM SYS_COE_PAL_SYSTEMNAME WHERE SYSTEMNAME = ?", "Sys " + tag));
		assertFalse(console("COE_CONSOLE_SYSTEM_NAME", "").contains("Sys " + tag));
	}

	private static String console(String cmd, String condition) throws Exception {
		return CoeTestApp.command(cmd, "condition", condition);
	}

	/**
	 * Reads a slider's current ORDER_INDEX to send with the swap request.
	 */
	private static int order(String slider) {
		return CoeTestApp.intOf("SELECT ORDER_INDEX FROM SYS_COE_NAV_SLIDER WHERE UUID = ?", slider);
	}

	@Test
	void theAdminsConsoleAndPortalHomeShowAdminEntriesAndHideWhatTheLicenceLeavesOut() throws Exception {
		// The management entry must have an empty style, while the BPA entry must be rendered with
		// display:none.
		String console = CoeTestApp.command("COE_CONSOLE");
		assertTrue(console.contains("<p style=\"\">管理</p>"), console);
		assertTrue(console.contains("<p style='display:none'>BPA</p>"), console);

		// The home page is requested with a live admin session id and a client address. It must
		// carry the expected title and an openConsole() call.
		String home = CoeTestApp.command("COE_USER_HOME", "sid", CoeTestApp.adminSid(), "bip", "127.0.0.1");
		assertTrue(home.contains("<title>流程资产库</title>"), home);
		assertTrue(home.contains("openConsole();"), home);
	}

	@Test
	void signingInToTheCoEMeetsTheLicenceRefusal() throws Exception {
		// Valid admin credentials are sent, yet the login must fail with exactly the expected
		// refusal text.
		ResponseObject ro = ResponseObject.parse(CoeTestApp.command("COE_USER_LOGIN", "userid", "admin", "pwd", "1", "clientIp", "127.0.0.1",
				"lang", "cn"));
		assertFalse(ro.isOk());
		assertEquals("许可未授权该功能", ro.getMsg());
	}
}
