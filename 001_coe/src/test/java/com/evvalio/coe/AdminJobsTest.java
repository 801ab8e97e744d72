/*
 * Drives installer commands as admin through CoeTestApp, which installs the app once per run, and
 * sends one command as user1 straight to the dispatcher. Pages are checked by text they contain,
 * each install log is read twice to show a read empties it, and the test that rewrites InitStep
 * restores it to 6 in finally.
 */
package com.evvalio.coe;

import com.evvalio.bpms.server.AWSServer;
import com.evvalio.bpms.server.SSOUtil;
import com.evvalio.coe.install.util.InitUtil;
import com.evvalio.coe.system.property.CoePropertyUtil;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The install steps after the installer ran, and the platform version commands.
 */
class AdminJobsTest {

	@Test
	void anAdminFollowsTheInstallStepsAndItsLog() throws Exception {
		// The first command also installs the app; the page then shows step 6, the finished
		// install, even though initStep 0 is sent.
		assertTrue(CoeTestApp.command("COE_INSTALL_STEP1", "initStep", "0").contains("<p>当前步骤: 6</p>"));
		assertTrue(CoeTestApp.command("COE_INSTALL_STEP2").contains("<h1>安装：第二步</h1>"));
		String init = CoeTestApp.command("COE_INSTALL_TO_INITSYSTEM");
		assertTrue(init.contains("initStep: 6") && init.contains("isCC: false"), init);

		// This first read drains what the install logged, so the next read returns only the line
		// printed here; printInfo1's line comes back with CRLF appended, printInfo3's exactly as
		// printed.
		CoeTestApp.command("COE_INSTALL_SYSTEM_INIT_GETINFO_STEP1");
		InitUtil.printInfo1("install line D");
		assertEquals("install line D\r\n", CoeTestApp.command("COE_INSTALL_SYSTEM_INIT_GETINFO_STEP1"));
		assertEquals("", CoeTestApp.command("COE_INSTALL_SYSTEM_INIT_GETINFO_STEP1"));
		CoeTestApp.command("COE_INSTALL_SYSTEM_INIT_GETINFO_STEP3");
		InitUtil.printInfo3("data line D");
		assertEquals("data line D", CoeTestApp.command("COE_INSTALL_SYSTEM_INIT_GETINFO_STEP3"));
		assertEquals("", CoeTestApp.command("COE_INSTALL_SYSTEM_INIT_GETINFO_STEP3"));
	}

	@Test
	void onlyAdminIsLedToTheInitialisation() throws Exception {
		String sid = new SSOUtil().registerClientSessionNoPassword("user1", "cn", "127.0.0.1", "pc");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("cmd", "COE_INSTALL_TO_INITSYSTEM");
		String answer = AWSServer.getInstance().dispatch(params, "127.0.0.1");
		// A non-admin session is not given the init page but a script that alerts and sends the
		// browser back to ../coe.
		assertTrue(answer.startsWith("<script>alert(") && answer.contains("location='../coe'"), answer);
	}

	@Test
	void theSecondStepEndsOnlyFromTheFirst() throws Exception {
		try {
			assertEquals("", CoeTestApp.command("COE_INSTALL_SYSTEM_INIT_STEP2_END"));
			assertEquals("6", CoePropertyUtil.getPropertyValue("InitStep"));
			CoePropertyUtil.createProperty("InitStep", "1");
			CoeTestApp.command("COE_INSTALL_SYSTEM_INIT_STEP2_END");
			assertEquals("2", CoePropertyUtil.getPropertyValue("InitStep"));
		} finally {
			// Restores 6 so later tests, which share the one installed app, still see a finished
			// install.
			CoePropertyUtil.createProperty("InitStep", "6");
		}
	}

	@Test
	void theReportConnectionIsNotInstalledWithoutTheLicence() throws Exception {
		String table = CoeTestApp.command("COE_INSTALL_SYSTEM_INIT_GETCOEBI");
		assertTrue(table.contains("<th>数据量</th></tr>"), table);
		assertNull(CoePropertyUtil.getPropertyValue("CoeDBConnection"));
	}
}
