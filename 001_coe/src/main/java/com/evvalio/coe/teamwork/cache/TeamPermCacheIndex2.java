/*
 * Indexes each team resource permission under team id, workspace id and resource id joined with
 * "_".
 */
package com.evvalio.coe.teamwork.cache;

import com.evvalio.bpms.commons.cache.SingleValueIndex;
import com.evvalio.coe.teamwork.model.TeamPermModel;

public class TeamPermCacheIndex2 extends SingleValueIndex<String, TeamPermModel> {

	@Override
	public String key(TeamPermModel model) {
		return model.getTeamId() + "_" + model.getWsId()+"_"+model.getResourceId();
	}

}
