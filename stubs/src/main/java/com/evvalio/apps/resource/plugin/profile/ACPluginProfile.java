// Stand-in for the host platform: registers an access-control model (ACCM) of an app.
package com.evvalio.apps.resource.plugin.profile;

import com.evvalio.bpms.commons.security.ac.model.ACCM;

public class ACPluginProfile extends AWSPluginProfile {

	private final ACCM accm;

	public ACPluginProfile(ACCM accm) {
		this.accm = accm;
	}

	public ACCM getACCM() {
		return accm;
	}
}
