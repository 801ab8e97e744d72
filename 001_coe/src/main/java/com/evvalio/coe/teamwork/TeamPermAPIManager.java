/*
 * Singleton entry point for team permissions. Lookups read the in-memory caches TeamPermCache and
 * TeamMemberPermCache. Writes and deletes go straight to the TeamPerm and TeamMemberPerm DAOs.
 */
package com.evvalio.coe.teamwork;

import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.teamwork.cache.TeamMemberPermCache;
import com.evvalio.coe.teamwork.cache.TeamPermCache;
import com.evvalio.coe.teamwork.dao.TeamMemberPerm;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.evvalio.coe.teamwork.model.TeamMemberPermModel;
import com.evvalio.exception.AWSDataAccessException;

import java.util.Iterator;
import java.util.List;

public final class TeamPermAPIManager {

	private static TeamPermAPIManager instance = new TeamPermAPIManager();

	private TeamPermAPIManager() {
	}

	public static TeamPermAPIManager getInstance() {
		return instance;
	}
	
	public boolean havingPALMethodPermission(String teamId,String wsId,String methodCategary)
	{
		boolean isAccess = false;
		return isAccess;
	}
	
	/**
	 * True only when TeamPermCache holds an entry keyed teamId_wsId_repositoryId. The repositoryId
	 * is matched against the model's resourceId, following TeamPermCacheIndex2's key format.
	 */
	public boolean havingPALRepositoryPermission(String teamId,String wsId,String repositoryId)
	{
		return TeamPermCache.getByPALFile(teamId,wsId,repositoryId)!=null;
	}

	/**
	 * Clears the team resource permissions first, then the member action permissions. An exception
	 * from the first call stops the second.
	 */
	public void removeAllPerms() throws AWSDataAccessException {
		new TeamPerm().deleteAllTeamPerm();
		new TeamMemberPerm().deleteAllTeamMemberPerm();
	}

	public void removePermsByTeam(String teamId) throws AWSDataAccessException {
		new TeamPerm().deleteByTeamId(teamId);
		new TeamMemberPerm().deleteByTeamId(teamId);
	}

	/**
	 * Returns the cache iterator of every member permission whose teamId matches.
	 */
	public Iterator<TeamMemberPermModel> getTeamMemberActions(String teamId) {
		return TeamMemberPermCache.getListOfTeam(teamId);
	}

	public TeamMemberPermModel getTeamMemberAction(String teamId, String userId) {
		TeamMemberPermModel perm = TeamMemberPermCache.getByTeamAndUser(teamId, userId);
		return perm;
	}

	/**
	 * Applies a batch of changes, with each model's fields choosing the operation. A null list
	 * does nothing. An empty id means insert. A set id with an empty actionType means delete by
	 * id; for example, id "a1" with actionType "" is deleted. A set id with a non-empty actionType
	 * means update. Models run in list order, and an exception stops the rest of the batch.
	 */
	public void setTeamMemberAction(List<TeamMemberPermModel> list) throws AWSDataAccessException {
		if (list != null) {
			for (TeamMemberPermModel model : list) {
				if (UtilString.isEmpty(model.getId())) {
					// 新增
					new TeamMemberPerm().insert(model);
				} else {
					if (!UtilString.isEmpty(model.getId()) && UtilString.isEmpty(model.getActionType())) {
						// 删除
						new TeamMemberPerm().delete(model.getId());
					} else {
						// 更新
						new TeamMemberPerm().update(model);
					}
				}
			}
		}
	}


}
