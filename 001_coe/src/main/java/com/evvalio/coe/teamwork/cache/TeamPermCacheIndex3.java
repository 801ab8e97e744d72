/*
 * Groups team resource permissions into lists keyed by resource id.
 */
package com.evvalio.coe.teamwork.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.teamwork.model.TeamPermModel;

public class TeamPermCacheIndex3 extends ListValueIndex<String, TeamPermModel> {

	@Override
	public String key(TeamPermModel model) {
		return model.getResourceId();
	}

}
