// Stand-in for the host platform: console and audit log.
package com.evvalio.sdk.local.api;

import com.evvalio.bpms.commons.security.logging.model.Level;

public interface LogAPI {

	void consoleInfo(String msg);

	void consoleErr(String msg);

	void audit(String channel, String catalog, String uid, String operation, String object, String info, String ip,
			Level level);
}
