/*
 * Keeps a static registry of team-work app profiles. register adds a profile unless one already
 * exists for the same app id and title. getList returns only the profiles whose app is currently
 * active.
 */
package com.evvalio.coe.teamwork.plugin;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.sdk.local.SDK;

import java.util.ArrayList;
import java.util.List;

public final class CoEWorkTeamAppManager {

	private CoEWorkTeamAppManager() {

	}

	private static List<CoETeamWorkAppProfile> _list = new ArrayList<CoETeamWorkAppProfile>();

	public static void register(AppContext app, String title, String mainClass, String deletedClass) {
		CoETeamWorkAppProfile profile = new CoETeamWorkAppProfile();
		profile.setDeletedClass(deletedClass);
		profile.setMainClass(mainClass);
		profile.setTitle(title);
		profile.setAppContext(app);

		boolean isUpdate = false;

		// On a match the earlier profile stays unchanged and the new one is dropped. When no title
		// was given, the compared title is the app name.
		for (CoETeamWorkAppProfile p : _list) {
			if (p.getAppContext().getId().equals(app.getId()) && p.getTitle().equals(profile.getTitle())) {
				isUpdate = true;
				break;
			}
		}

		if (!isUpdate) {
			_list.add(profile);
		}
	}

	public static List<CoETeamWorkAppProfile> getList() {
		// A new list is built on each call, and activity is checked at call time.
		List<CoETeamWorkAppProfile> list = new ArrayList<CoETeamWorkAppProfile>();
		for (CoETeamWorkAppProfile p : _list) {
			if (SDK.getAppAPI().isActive(p.getAppContext().getId())) {
				list.add(p);
			}
		}

		return list;
	}
}
