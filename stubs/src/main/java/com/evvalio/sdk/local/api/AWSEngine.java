// Stand-in for the host platform: the engine a stand-alone tool starts before it works on the database; startup checks that the database of the settings is reachable.
package com.evvalio.sdk.local.api;

import com.evvalio.bpms.util.DBSql;

public class AWSEngine {

	public void startup(Object options) {
		DBSql.close(DBSql.open());
	}
}
