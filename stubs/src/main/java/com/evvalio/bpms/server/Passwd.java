// Stand-in for the host platform: the stored form of a password, the lower-case MD5 hex digest kept in ORGUSER.PASSWORD.
package com.evvalio.bpms.server;

import com.evvalio.bpms.util.MD5;

public class Passwd {

	public String deepMD5(String password) {
		return new MD5().toDigest(password);
	}
}
