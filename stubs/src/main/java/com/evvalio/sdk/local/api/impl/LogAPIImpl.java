// Stand-in for the host platform: console log lines; an audit entry is one console line with all its fields.
package com.evvalio.sdk.local.api.impl;

import com.evvalio.bpms.commons.security.logging.model.Level;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.sdk.local.api.LogAPI;

import java.util.Date;

public class LogAPIImpl implements LogAPI {

	@Override
	public void consoleInfo(String msg) {
		System.out.println("[info] " + msg);
	}

	@Override
	public void consoleErr(String msg) {
		System.err.println("[err] " + msg);
	}

	@Override
	public void audit(String channel, String catalog, String uid, String operation, String object, String info, String ip,
			Level level) {
		System.out.println("[audit] [" + level + "] " + UtilDate.datetimeFormat(new Date()) + " channel=" + channel
				+ " catalog=" + catalog + " uid=" + uid + " operation=" + operation + " object=" + object + " ip=" + ip
				+ " info=" + info);
	}
}
