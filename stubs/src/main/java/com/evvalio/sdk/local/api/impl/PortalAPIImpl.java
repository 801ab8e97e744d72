// Stand-in for the host platform: portal helpers: the address of a user's photo, a user's card as JSON from the org caches, and plain HTML message pages.
package com.evvalio.sdk.local.api.impl;

import com.alibaba.fastjson.JSONObject;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.cache.RoleCache;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.sdk.local.api.PortalAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PortalAPIImpl implements PortalAPI {

	/**
	 * The web address of the user's photo among the platform's images, relative to the command URL.
	 */
	@Override
	public String getUserPhoto(UserContext me, String uid) {
		try {
			return "../apps/_bpm.platform/img/photo/" + URLEncoder.encode(uid, "UTF-8") + ".png";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The user's account, name, department and role as JSON text; "{}" for an unknown user.
	 */
	@Override
	public String getUserInfo(UserContext me, String uid) {
		JSONObject info = new JSONObject();
		UserModel user = UserCache.getModel(uid);
		if (user != null) {
			DepartmentModel department = DepartmentCache.getModel(user.getDepartmentId());
			RoleModel role = RoleCache.getModel(user.getRoleId());
			info.put("uid", user.getUID());
			info.put("userName", user.getUserName());
			info.put("departmentId", user.getDepartmentId());
			info.put("departmentName", department == null ? "" : department.getName());
			info.put("roleId", user.getRoleId());
			info.put("roleName", role == null ? "" : role.getName());
			info.put("closed", user.isClosed());
		}
		return info.toJSONString();
	}

	@Override
	public String getMessagePageOfNoContent(String msg, Object icon) {
		return page(msg, "<p>" + escape(msg) + "</p>");
	}

	@Override
	public String getMessagePageOfError(String title, String msg) {
		return page(title, "<h1>" + escape(title) + "</h1><p>" + escape(msg) + "</p>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body>" + body
				+ "</body></html>";
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
