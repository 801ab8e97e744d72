/*
 * Checks what the app's start-up leaves in place: the registered cache plug-ins, the PAL method
 * map, the file locations of _bpm.coe, the registerOutputApp ASLP service, the StartListener's
 * handling of backups left running, and the installed tables. The counts are the fixed values
 * expected for this test setup.
 */
package com.evvalio.coe;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.plugin.profile.AWSPluginProfile;
import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.AWSServer;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.coe.pal.backup.dao.CoEPALBackup;
import com.evvalio.coe.pal.backup.model.CoEPALBackupModel;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.output.extend.OutputAppManager;
import com.evvalio.coe.plugin.StartListener;
import com.evvalio.sdk.local.SDK;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {

	@Test
	void theAppStartsWithItsCachesMethodsFileLocationsAndServices() throws Exception {
		CoeTestApp.adminSid();
		int caches = 0;
		// Every CachePluginProfile must have a registered cache; 18 such profiles are expected.
		for (AWSPluginProfile profile : AWSServer.getInstance().getPluginProfiles()) {
			if (profile instanceof CachePluginProfile) {
				assertNotNull(CacheManager.getCache(((CachePluginProfile) profile).getCacheClass()));
				caches++;
			}
		}
		assertEquals(18, caches);
		assertEquals(8, PALMethodCache.getPALMethodModelMap().size());
		assertTrue(PALMethodCache.getPALMethodModelMap().keySet().containsAll(Arrays.asList("process.bpmn2", "process.evc", "data.form",
				"org.normal", "itsystem.normal", "control.policy", "control.risk", "control.kpi")));
		for (String dc : new String[] { "COE_Upfile", "tmp", "backup", "template", "portalTheme" }) {
			assertNotNull(DCProfileManager.getDCProfile("_bpm.coe", dc), dc);
		}

		AppContext app = AppsAPIManager.getInstance().getAppContext("_bpm.coe");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("optionClass", "com.example.Option");
		params.put("generClass", "com.example.Gener");
		params.put("lang", "cn");
		params.put("title", "Report");
		// With all four parameters the registration succeeds and adds an output app. Without lang
		// the same call is refused.
		ResponseObject ro = SDK.getAppAPI().callASLP(app, "aslp://_bpm.coe/registerOutputApp", params);
		assertTrue(ro.isOk(), ro.toString());
		assertFalse(OutputAppManager.getList().isEmpty());
		params.remove("lang");
		assertFalse(SDK.getAppAPI().callASLP(app, "aslp://_bpm.coe/registerOutputApp", params).isOk());
	}

	@Test
	void aBackupLeftRunningIsMarkedFailedAfterTheStart() throws Exception {
		String ws = ResponseObject.parse(CoeTestApp.command("COE_PAL_WS_SAVE", "id", "", "state", "0", "tctype", "0", "orderIndex", "1",
				"wsOrgType", "0", "wsName", "Backup WS", "wsDm", "B1", "wsAdmin", "admin", "wsDsc", "", "wsBgUrl", "")).get("uuid").toString();
		// A backup given only its workspace and user is stored in state 0, as the check after the
		// insert shows.
		CoEPALBackupModel backup = new CoEPALBackupModel();
		backup.setWsId(ws);
		backup.setUserId("admin");
		new CoEPALBackup().insert(backup);
		assertEquals(1, new CoEPALBackup().getBackupListByWsIdAndState(ws, 0).size());
		// Calling after directly repeats the start step, which moves the backup out of state 0
		// into state 2.
		new StartListener().after(AppsAPIManager.getInstance().getAppContext("_bpm.coe"));
		assertEquals(0, new CoEPALBackup().getBackupListByWsIdAndState(ws, 0).size());
		assertEquals(2, new CoEPALBackup().queryById(backup.getId()).getState());
	}

	@Test
	void theInstallerCreatesTheAppTablesAndLeavesInitStep6() throws Exception {
		CoeTestApp.adminSid();
		assertEquals("6", CoeTestApp.initStep());
		// The escaped underscores make LIKE match a literal "sys_coe_" prefix rather than any
		// character, counting only this app's tables in the current schema.
		int tables = DBSql.getInt("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME LIKE 'sys\\_coe\\_%'", new Object[0]);
		assertEquals(37, tables);
	}
}
