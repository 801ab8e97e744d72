/*
 * Describes one app that contributes to team work: its app context, a display title and two class
 * names.
 */
package com.evvalio.coe.teamwork.plugin;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.util.UtilString;

public final class CoETeamWorkAppProfile {
	private AppContext appContext;
	private String title;
	private String mainClass;
	private String deletedClass;

	public AppContext getAppContext() {
		return appContext;
	}

	public void setAppContext(AppContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * Falls back to the app context's name when no title is set, so appContext must be set before
	 * the title of an untitled profile is read.
	 */
	public String getTitle() {
		if(UtilString.isEmpty(title)){
			return appContext.getName();
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}

	public String getDeletedClass() {
		return deletedClass;
	}

	public void setDeletedClass(String deletedClass) {
		this.deletedClass = deletedClass;
	}
}
