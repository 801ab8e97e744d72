/*
 * Indexes each team member permission under one key built from team id, "_" and user id.
 */
package com.evvalio.coe.teamwork.cache;

import com.evvalio.bpms.commons.cache.SingleValueIndex;
import com.evvalio.coe.teamwork.model.TeamMemberPermModel;

public class TeamMemberPermCacheIndex1 extends SingleValueIndex<String, TeamMemberPermModel> {

	@Override
	public String key(TeamMemberPermModel model) {
		return model.getTeamId() + "_" + model.getUserId();
	}

}
