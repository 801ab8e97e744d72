// Stand-in for the host platform: the portal sign-in, checking a user's password against ORGUSER and registering a session.
package com.evvalio.bpms.commons.login;

import com.evvalio.bpms.commons.database.RowMapper;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.session.SessionImpl;
import com.evvalio.bpms.server.Passwd;
import com.evvalio.bpms.util.DBSql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class BPMClientPortalController {

	/**
	 * Status of a refused sign-in: wrong password.
	 */
	public static final int STATUS_WRONG_PASSWORD = 1;

	/**
	 * Status of a refused sign-in: the account is closed.
	 */
	public static final int STATUS_CLOSED = 2;

	/**
	 * Status of a refused sign-in: no such account.
	 */
	public static final int STATUS_UNKNOWN_USER = 6;

	private static final BPMClientPortalController INSTANCE = new BPMClientPortalController();

	public static BPMClientPortalController getInstance() {
		return INSTANCE;
	}

	/**
	 * Checks the password of the account uid. On success registers a session of the given scope
	 * ("C" CoE client) and answers ok with "sid" and "uid"; else answers an error whose "status" is
	 * one of the STATUS_ constants. The flag and the further parameters are read by no part of the
	 * stand-in.
	 */
	public ResponseObject validateIdentity(String scope, String uid, String pwd, String lang, String ip, String deviceType, boolean flag, Map<String, Object> params) {
		String[] account = DBSql.getObject("SELECT PASSWORD, CLOSED FROM ORGUSER WHERE USERID=?", new RowMapper<String[]>() {
			@Override
			public String[] mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new String[] { rs.getString("PASSWORD"), String.valueOf(rs.getInt("CLOSED")) };
			}
		}, uid);
		if (account == null) {
			return ResponseObject.newErrResponse("用户不存在").put("status", STATUS_UNKNOWN_USER);
		}
		if (pwd == null || !new Passwd().deepMD5(pwd).equals(account[0])) {
			return ResponseObject.newErrResponse("密码错误").put("status", STATUS_WRONG_PASSWORD);
		}
		if (!"0".equals(account[1])) {
			return ResponseObject.newErrResponse("账户已被注销").put("status", STATUS_CLOSED);
		}
		String sid = new SessionImpl().registerSession(scope, uid, ip, lang, deviceType, false, null).getSessionId();
		return ResponseObject.newOkResponse().put("sid", sid).put("uid", uid);
	}
}
