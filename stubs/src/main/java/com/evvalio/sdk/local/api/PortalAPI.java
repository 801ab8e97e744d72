// Stand-in for the host platform: portal helpers (user photo and card, message pages).
package com.evvalio.sdk.local.api;

import com.evvalio.bpms.server.UserContext;

public interface PortalAPI {

	String getUserPhoto(UserContext me, String uid);

	String getUserInfo(UserContext me, String uid);

	String getMessagePageOfNoContent(String msg, Object icon);

	String getMessagePageOfError(String title, String msg);
}
