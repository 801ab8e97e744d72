package com.evvalio.coe.pal.repository.designer.web;

import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.web.CoeProcessLevelWeb;
import com.evvalio.sdk.local.SDK;
import java.util.List;

public class CoeDesignerWeb extends ActionWeb
{
	private static final long serialVersionUID = 1L;
	private UserContext _uc;
	private CoeProcessLevelWeb coeProcessLevelWeb;

	public CoeDesignerWeb(UserContext uc)
	{
		super(uc);
		this._uc = uc;
	}

	public static String getUserName(String nameList) {
		StringBuilder fullName = new StringBuilder();
		nameList = nameList.trim();
		if (nameList.equals("")) {
			return "";
		}
		// The trailing space makes the last id end with a separator before splitting; an input of
		// "a b" becomes "a b " so "b" is not dropped.
		nameList = nameList + " ";
		UtilString myStr = new UtilString(nameList);
		List<String> myArray = myStr.split(" ");
		int i = 0; String uid = "";
		try {
			for (int size = myArray.size(); i < size; i++) {
				uid = myArray.get(i).toString();
				// Runs of spaces yield empty entries, which are skipped rather than looked up.
				if (uid.trim().equals("")) continue;
				uid = SDK.getORGAPI().getUserId(uid);
				UserModel model = UserCache.getModel(uid);
				// Falls back to the resolved id when the user cache has no model, so unknown users
				// still appear.
				String name = uid;
				if (model != null) {
					name = model.getUserName();
				}
				fullName.append(name).append(' ');
			}
			return fullName.toString().trim();
		}
		catch (Exception e)
		{
			// Any lookup failure discards names already built and yields an empty string.
			return "";
		}
	}

	public String getDesignerHtml(String rUUID, String processDefId, int openType, String teamId, String perms, String filePerms, String openAppType)
	{
		// Both overloads delegate to the ten-argument form with false and a trailing null.
		return getDesignerHtml(rUUID, processDefId,  openType, null, false, teamId, perms, filePerms, openAppType, null);
	}

	public String getDesignerHtml(String rUUID, String processDefId, int openType, String shapeId,  String teamId, String perms, String filePerms, String openAppType)
	{
		return getDesignerHtml(rUUID, processDefId, openType, shapeId, false, teamId, perms, filePerms, openAppType, null);
	}

}
