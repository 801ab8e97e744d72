// Stand-in for the host platform: user data access; gives the form in which a clear password is stored in ORGUSER.PASSWORD.
package com.evvalio.bpms.org.dao;

import com.evvalio.bpms.server.Passwd;

public class User {

	/**
	 * The stored form of the password for the user: the lower-case MD5 hex digest, the same for
	 * every user.
	 */
	public String getPassword(String uid, String password) {
		return new Passwd().deepMD5(password);
	}
}
