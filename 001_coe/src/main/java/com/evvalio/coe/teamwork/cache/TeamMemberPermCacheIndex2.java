/*
 * Groups team member permissions into lists keyed by team id.
 */
package com.evvalio.coe.teamwork.cache;

import com.evvalio.bpms.commons.cache.ListValueIndex;
import com.evvalio.coe.teamwork.model.TeamMemberPermModel;

public class TeamMemberPermCacheIndex2 extends ListValueIndex<String, TeamMemberPermModel> {

	@Override
	public String key(TeamMemberPermModel model) {
		return model.getTeamId();
	}

}
