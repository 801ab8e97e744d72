/*
 * Exercises the team grant, team creation and CoE user commands through CoeTestApp.command, and
 * checks each answer against the SYS_COE_TEAM_PERM and SYS_COE_USER rows. Workspaces come from
 * CoeTestApp.workspace, process files from PublishJobsTest.processFiles, and team ids are fresh
 * UUIDs, so every test works on its own grants. The FIRST mapper turns each query row into its
 * first column and is used wherever a query returns a list of ids.
 */
package com.evvalio.coe;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.SSOUtil;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import org.junit.jupiter.api.Test;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TeamJobsTest {

	/**
	 * Maps a row to its first column as a String, so DBSql.query returns a plain list of ids.
	 */
	private static final RowMapper<String> FIRST = new RowMapper<String>() {
		@Override
		public String mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString(1);
		}
	};

	@Test
	void aTeamIsGrantedProcessFilesOfAWorkspaceAndTheGrantIsReplacedOnTheNextSave() throws Exception {
		String ws = CoeTestApp.workspace("Team Perm WS");
		List<String> files = PublishJobsTest.processFiles(ws);
		String team = UUIDGener.getUUID();

		// The empty entry between the two commas is skipped, so only two grants are written. The
		// comparison with files then holds only if processFiles returned exactly these two ids in
		// RESOURCEID order.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_TEAMWORK_TEAMPERM_SAVE", "teamId", team, "wsId", ws, "resourceIds",
				files.get(0) + ",," + files.get(1))).isOk());
		assertEquals(files, DBSql.query("SELECT RESOURCEID FROM SYS_COE_TEAM_PERM WHERE TEAMID = ? AND WSID = ? AND PERMTYPE = 1 ORDER BY RESOURCEID",
				FIRST, team, ws));
		// The list answer carries versionIds, ids and a names map from each file id to its PLNAME.
		JSONObject perms = JSONObject.parseObject(CoeTestApp.command("COE_TEAMWORK_TEAMPERMLIST", "teamId", team, "wsId", ws)).getJSONObject("data");
		assertEquals(files.size(), perms.getJSONArray("versionIds").size());
		assertTrue(perms.getJSONArray("versionIds").containsAll(files) && perms.getJSONArray("ids").containsAll(files), perms.toJSONString());
		assertEquals(DBSql.getString("SELECT PLNAME FROM SYS_COE_PAL_REPOSITORY WHERE ID = ?", files.get(1)),
				perms.getJSONObject("names").getString(files.get(1)));

		// Saving again replaces the earlier grant. The query has no workspace filter, so only
		// files.get(1) may remain for this team anywhere.
		CoeTestApp.command("COE_TEAMWORK_TEAMPERM_SAVE", "teamId", team, "wsId", ws, "resourceIds", files.get(1));
		assertEquals(Arrays.asList(files.get(1)), DBSql.query("SELECT RESOURCEID FROM SYS_COE_TEAM_PERM WHERE TEAMID = ?", FIRST, team));
		assertEquals(Arrays.asList(files.get(1)), JSONObject.parseObject(CoeTestApp.command("COE_TEAMWORK_TEAMPERMLIST", "teamId", team, "wsId", ws))
				.getJSONObject("data").getJSONArray("versionIds"));
	}

	@Test
	void aTeamGrantedInOneWorkspaceCannotBeSetUpFromAnother() throws Exception {
		String ws = CoeTestApp.workspace("Team Owner WS");
		String other = CoeTestApp.workspace("Team Other WS");
		String team = UUIDGener.getUUID();
		CoeTestApp.command("COE_TEAMWORK_TEAMPERM_SAVE", "teamId", team, "wsId", ws, "resourceIds", PublishJobsTest.processFiles(ws).get(0));

		// A team already granted in another workspace is reported as ok, with that owner
		// workspace's name as the message. Setting it up from its own workspace, or setting up an
		// unknown team, is an error.
		ResponseObject taken = ResponseObject.parse(CoeTestApp.command("COE_TEAMWORK_TEAMPERM_SETUP", "wsId", other, "teamId", team));
		assertTrue(taken.isOk());
		assertEquals("Team Owner WS", taken.getMsg());
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_TEAMWORK_TEAMPERM_SETUP", "wsId", ws, "teamId", team)).isErr());
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_TEAMWORK_TEAMPERM_SETUP", "wsId", other, "teamId", "team-none")).isErr());
	}

	@Test
	void theCreateTeamWizardOffersTheWorkspacesTheUserAdministersAndTheNetworks() throws Exception {
		String ws = CoeTestApp.workspace("Wizard WS");
		// The wizard page lists the workspaces the user administers as options and embeds the
		// network list as JSON.
		String page = CoeTestApp.command("COE_CREATE_TEAM");
		assertTrue(page.contains("<option value='" + ws + "'>Wizard WS</option>"), page);
		assertTrue(page.contains("networkList: [{\"id\":\"network-1\",\"text\":\"Demo Network\"}]"), page);

		JSONArray tree = JSONObject.parseObject(CoeTestApp.command("COE_CREATE_TEAM_TREE_DATA", "wsId", ws)).getJSONObject("data")
				.getJSONArray("treeData");
		assertTrue(tree.toJSONString().contains(PublishJobsTest.processFiles(ws).get(0)));
		// An empty workspace id is refused rather than giving an empty tree.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_CREATE_TEAM_TREE_DATA", "wsId", "")).isErr());
	}

	@Test
	void aTeamIsMadeInANetworkWithItsMembersAndGrantedItsFiles() throws Exception {
		String ws = CoeTestApp.workspace("Network Team WS");
		List<String> files = PublishJobsTest.processFiles(ws);
		// Creating the team both stores it in network-1 and grants it the two given files.
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_CREATE_TEAM_SAVE", "fileValue", "", "teamName", "Net Team", "teamDesc", "",
				"teamType", "1", "teamMember", "user2,user3", "fileIds", files.get(0) + "," + files.get(1), "wsId", ws, "network", "network-1")).isOk());
		String team = DBSql.getString("SELECT TEAMID FROM SYS_COE_TEAM_PERM WHERE WSID = ?", ws);
		assertEquals(files, DBSql.query("SELECT RESOURCEID FROM SYS_COE_TEAM_PERM WHERE TEAMID = ? ORDER BY RESOURCEID", FIRST, team));
		String list = CoeTestApp.command("COE_TEAMWORK_NETWORK_TEAMLIST", "wsId", ws, "networkId", "network-1");
		assertTrue(list.contains(">Net Team</div>") && list.contains("成员 3 人") && list.contains("id=" + team), list);
		// The network list answer puts the JSON array in its message. A fixed first entry comes
		// before the configured network.
		JSONArray networks = JSONArray.parseArray(ResponseObject.parse(CoeTestApp.command("COE_TEAMWORK_NETWORKLIST", "wsId", ws)).getMsg());
		assertEquals("流程团队", networks.getJSONObject(0).getString("name"));
		assertEquals("network-1", networks.getJSONObject(1).getString("id"));

		// a file made for the team is granted to it, and the workspace's grants go with the workspace
		String made = ResponseObject.parse(CoeTestApp.command("COE_PAL_PROCESSLEVEL_CREATE_SAVE", "wsid", ws, "plLevel", "3", "plParentId", files.get(0),
				"category", "process.evc", "container", "", "teamId", team)).getMsg();
		// the grant is written on a thread of its own
		for (int i = 0; i < 100 && CoeTestApp.intOf("SELECT COUNT(*) FROM SYS_COE_TEAM_PERM WHERE RESOURCEID = ?", made) == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(team, DBSql.getString("SELECT TEAMID FROM SYS_COE_TEAM_PERM WHERE RESOURCEID = ?", made));
		// Removing the workspace answers "1" and also deletes every grant of the team.
		assertEquals("1", ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_REMOVE", "id", ws, "versionId", ws)).getMsg());
		assertEquals(0, CoeTestApp.intOf("SELECT COUNT(*) FROM SYS_COE_TEAM_PERM WHERE TEAMID = ?", team));
	}

	@Test
	void addingCoEUsersMeetsTheLicenceRefusal() throws Exception {
		CoeTestApp.adminSid();
		// The count is taken first so that the test can show the refused request added no users.
		int before = CoeTestApp.intOf("SELECT COUNT(*) FROM SYS_COE_USER");
		ResponseObject refused = ResponseObject.parse(CoeTestApp.command("COE_TEAM_USER_CHECK_REPEAT", "userNameJson", "user1,user3", "ismanager",
				"0", "repeatOp", ""));
		assertTrue(refused.isErr());
		assertTrue(refused.getMsg().contains("许可"), refused.getMsg());
		assertTrue(ResponseObject.parse(CoeTestApp.command("COE_TEAM_USER_CHECK_REPEAT", "userNameJson", "", "ismanager", "0", "repeatOp", ""))
				.getMsg().contains("不允许为空"));
		assertEquals(before, CoeTestApp.intOf("SELECT COUNT(*) FROM SYS_COE_USER"));
		// The user page renders the create label hidden.
		assertTrue(CoeTestApp.command("COE_TEAM_USER_OPENUI").contains("<p style=\"display: none;\">新建</p>"));
	}

	@Test
	void aCoEUserIsListedFoundGrantedAdminCheckedForRepeatsAndRemoved() throws Exception {
		CoeTestApp.adminSid();
		String id = UUIDGener.getUUID();
		// The user is inserted straight into the table, so this test does not depend on the
		// licence check that refuses additions through the command.
		DBSql.update("INSERT INTO SYS_COE_USER (ID, USERID, ISADMIN) VALUES (?, ?, 0)", id, "user2");

		JSONArray users = JSONObject.parseObject(CoeTestApp.command("COE_TEAM_USER__GRID_GETJSON")).getJSONObject("data").getJSONArray("users");
		JSONObject listed = null;
		// Keeps the row whose id matches the inserted user.
		for (int i = 0; i < users.size(); i++) {
			listed = id.equals(users.getJSONObject(i).getString("id")) ? users.getJSONObject(i) : listed;
		}
		assertEquals("User Two", listed.getString("userName"));
		assertEquals(0, listed.getIntValue("isAdmin"));
		assertTrue(CoeTestApp.command("COE_TEAM_USER_SEARCH", "name", "Two").contains(id));

		// The grid save answers the literal "true" and sets ISADMIN to 1.
		assertEquals("true", CoeTestApp.command("COE_TEAM_USER_GRID_SAVE", "id", id, "userName", "user2", "isAdmin", "1"));
		assertEquals(1, CoeTestApp.intOf("SELECT ISADMIN FROM SYS_COE_USER WHERE ID = ?", id));
		String page = CoeTestApp.command("COE_TEAM_USER__GRID_SHOW", "id", id, "flag", "0");
		// The detail page shows the user as "userId<name>" and leaves no unrendered template
		// markers.
		assertTrue(page.contains("user2<User Two>") && !page.contains("<#"), page);
		// A session for user2, who is now an admin, opens a home page that calls openConsole().
		String user2 = new SSOUtil().registerClientSessionNoPassword("user2", "cn", "127.0.0.1", "pc");
		assertTrue(CoeTestApp.command("COE_USER_HOME", "sid", user2, "bip", "127.0.0.1").contains("openConsole();"));

		// "false" means the name is taken by another row: user2 is taken when no id is given, but
		// is free for its own id. The unused user3 is free. A bare "user2" without the bracketed
		// name also answers "false".
		assertEquals("false", CoeTestApp.command("COE_TEAM_USER_IS_REPEAT", "userName", "user2<User Two>", "id", ""));
		assertEquals("true", CoeTestApp.command("COE_TEAM_USER_IS_REPEAT", "userName", "user2<User Two>", "id", id));
		assertEquals("true", CoeTestApp.command("COE_TEAM_USER_IS_REPEAT", "userName", "user3<User Three>", "id", ""));
		assertEquals("false", CoeTestApp.command("COE_TEAM_USER_IS_REPEAT", "userName", "user2", "id", ""));

		// Removal answers "ok|" followed by the number of remaining CoE users whose org user is
		// open. Removing the same id again answers "fail".
		String removed = CoeTestApp.command("COE_TEAM_USER_GRID_REMOVE", "ids", id);
		assertEquals(0, CoeTestApp.intOf("SELECT COUNT(*) FROM SYS_COE_USER WHERE ID = ?", id));
		assertEquals("ok|" + CoeTestApp.intOf("SELECT COUNT(*) FROM SYS_COE_USER cu, ORGUSER o WHERE cu.USERID = o.USERID AND o.CLOSED = 0"),
				removed);
		assertEquals("fail", CoeTestApp.command("COE_TEAM_USER_GRID_REMOVE", "ids", id));
	}
}
