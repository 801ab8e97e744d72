/*
 * Fetches a user's photo URL from the portal API, using the user context rebuilt from a session
 * id. Any exception is swallowed and the empty string is returned instead, so callers never see a
 * failure.
 */
package com.evvalio.coe.team.user.util;

import com.evvalio.bpms.server.UserContext;
import com.evvalio.sdk.local.SDK;

public class CoEUtil {
	
	public static String getPhotoUrl(String uid, String sessionId){
		String photoUrl = "";
		try {
			photoUrl = SDK.getPortalAPI().getUserPhoto(UserContext.fromSessionId(sessionId), uid);
		} catch (Exception e) {
		}
		return photoUrl;
	}
	
}
