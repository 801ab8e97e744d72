// Stand-in for the host platform: base of portal login handlers, giving them the platform's identity check.
package com.evvalio.bpms.commons.login;

import com.evvalio.bpms.commons.mvc.view.ResponseObject;

import java.util.Map;

public abstract class LoginAbst {

	protected LoginAbst() {
	}

	/**
	 * The platform sign-in, see BPMClientPortalController.validateIdentity.
	 */
	public ResponseObject validateIdentity(String scope, String uid, String pwd, String lang, String ip, String deviceType, boolean flag, Map<String, Object> params) {
		return BPMClientPortalController.getInstance().validateIdentity(scope, uid, pwd, lang, ip, deviceType, flag, params);
	}
}
