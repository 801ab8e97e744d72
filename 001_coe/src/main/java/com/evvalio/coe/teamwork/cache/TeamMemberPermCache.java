/*
 * Caches team member permission models by id and adds two lookups: one model per team and user,
 * and a list per team. load() fills the cache from the database, but only when UserWeb reports the
 * table exists. Before filling it, load() attaches each model's extension records, grouped by
 * bindId. The static helpers reach the shared instance through CacheManager.
 */
package com.evvalio.coe.teamwork.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.team.user.web.UserWeb;
import com.evvalio.coe.teamwork.dao.TeamMemberPerm;
import com.evvalio.coe.teamwork.dao.TeamMemberPermExtend;
import com.evvalio.coe.teamwork.model.TeamMemberPermExtendModel;
import com.evvalio.coe.teamwork.model.TeamMemberPermModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TeamMemberPermCache extends Cache<String, TeamMemberPermModel> {

	/**
	 * Registers both indexes so each put keeps the team_user lookup and the per-team list lookup
	 * current.
	 */
	public TeamMemberPermCache(CachePluginProfile pp) {
		super(pp);
		registeIndex(TeamMemberPermCacheIndex1.class, new TeamMemberPermCacheIndex1());
		registeIndex(TeamMemberPermCacheIndex2.class, new TeamMemberPermCacheIndex2());
	}

	public static void putModel(TeamMemberPermModel model) {
		getCache().put(model.getId(), model);
	}

	public static void removeById(String id) {
		getCache().remove(id);
	}

	/**
	 * 根据小组id和用户id取得相应的权限值
	 * 
	 * @param teamId
	 * @param userId
	 */
	public static TeamMemberPermModel getByTeamAndUser(String teamId, String userId) {
		// Builds the key the same way TeamMemberPermCacheIndex1 does. For team "t1" and user "u2",
		// the key is "t1_u2".
		return getCache().getByIndexSingle(TeamMemberPermCacheIndex1.class, teamId + "_" + userId);
	}

	/**
	 * 根据小组id取得权限列表
	 * 
	 * @param teamId
	 */
	public static Iterator<TeamMemberPermModel> getListOfTeam(String teamId) {
		return getCache().getByIndex(TeamMemberPermCacheIndex2.class, teamId);
	}

	/**
	 * If the table is missing, nothing is loaded and the cache stays empty.
	 */
	@Override
	public void load() {
		//查询是否已经安装了coe
		UserWeb web = new UserWeb();
		boolean isExist = web.isExistTable();
		if (isExist) {
			List<TeamMemberPermModel> list = new TeamMemberPerm().query().list();
			List<TeamMemberPermExtendModel> extendList = new TeamMemberPermExtend().query().list();
			// Groups the extension records by bindId. For example, three records with bindId "p1"
			// form one list under "p1".
			Map<String, List<TeamMemberPermExtendModel>> map = new HashMap<String, List<TeamMemberPermExtendModel>>();
			for(TeamMemberPermExtendModel model : extendList){
				if(map.get(model.getBindId()) != null){
					map.get(model.getBindId()).add(model);
				}else{
					List<TeamMemberPermExtendModel> newList = new ArrayList<TeamMemberPermExtendModel>();
					newList.add(model);
					map.put(model.getBindId(), newList);
				}
			}
			for (TeamMemberPermModel model : list) {
				// Links a model to the extension records whose bindId equals the model's id. The
				// value is null when no records match.
				model.setTeamMemberPermExtendModel(map.get(model.getId()));
				this.put(model.getId(), model, false);
			}
			ConsolePrinter.info("Cache加载CoE流程小组成员操作权限对象 ["+list.size()+"个]");
		}
	}

	/**
	 * Looks up the instance registered with CacheManager under this class; every static helper
	 * goes through it.
	 */
	public static TeamMemberPermCache getCache() {
		return (TeamMemberPermCache) CacheManager.getCache(TeamMemberPermCache.class);
	}
}
