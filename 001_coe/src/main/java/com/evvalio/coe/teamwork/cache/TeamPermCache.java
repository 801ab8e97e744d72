/*
 * Caches team resource permission models by id and adds four lookups. A single-value index covers
 * team, workspace and resource together; list indexes cover team, resource and workspace alone.
 * load() fills the cache from the TeamPerm table, but only when UserWeb reports that the table
 * exists. The static getters turn index iterators into lists through iteratorToList.
 */
package com.evvalio.coe.teamwork.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.team.user.web.UserWeb;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.evvalio.coe.teamwork.model.TeamPermModel;

import java.util.List;

public final class TeamPermCache extends Cache<String, TeamPermModel> {

	/**
	 * Each registered index is kept in step with every put and remove on this cache.
	 */
	public TeamPermCache(CachePluginProfile pp) {
		super(pp);
		registeIndex(TeamPermCacheIndex1.class, new TeamPermCacheIndex1());
		registeIndex(TeamPermCacheIndex2.class, new TeamPermCacheIndex2());
		registeIndex(TeamPermCacheIndex3.class, new TeamPermCacheIndex3());
		registeIndex(TeamPermCacheIndex4.class, new TeamPermCacheIndex4());
	}

	public static void putModel(TeamPermModel model) {
		getCache().put(model.getId(), model);
	}

	public static void removeById(String id) {
		getCache().remove(id);
	}

	/**
	 * 根据小组id、资产库id和文件id取得权限值
	 * @param teamId
	 * @param wsId
	 * @param plVersionId
	 */
	public static TeamPermModel getByPALFile(String teamId, String wsId, String plVersionId) {
		// Key matches TeamPermCacheIndex2. For team "t", workspace "w" and id "r", the key is
		// "t_w_r", and plVersionId is compared with resourceId.
		return getCache().getByIndexSingle(TeamPermCacheIndex2.class, teamId + "_" + wsId + "_" + plVersionId);
	}

	/**
	 * 根据小组id取得其拥有的权限列表
	 * @param teamId
	 */
	public static List<TeamPermModel> getPALListOfTeam(String teamId) {
		return iteratorToList(getCache().getByIndex(TeamPermCacheIndex1.class, teamId));
	}

	/**
	 * 根据文件id取得哪些小组拥有了此文件的权限
	 * @param repositoryId
	 */
	public static List<TeamPermModel> getTeamListByPALFile(String repositoryId) {
		// The repositoryId is matched against each model's resourceId through TeamPermCacheIndex3.
		return iteratorToList(getCache().getByIndex(TeamPermCacheIndex3.class, repositoryId));
	}
	
	/**
	 * 根据资产库id取得其下的权限列表
	 * @param wsId
	 */
	public static List<TeamPermModel> getTeamListByWsId(String wsId) {
		return iteratorToList(getCache().getByIndex(TeamPermCacheIndex4.class, wsId));
	}

	@Override
	public void load() {
		//查询是否已经安装了coe
		UserWeb web = new UserWeb();
		// Skips loading when the table is absent, which leaves the cache empty.
		boolean isExist = web.isExistTable();
		if (isExist) {
			List<TeamPermModel> list = new TeamPerm().query().list();
			for (TeamPermModel model : list) {
				this.put(model.getId(), model, false);
			}
			ConsolePrinter.info("Cache加载CoE流程小组资源权限对象 ["+list.size()+"个]");
		}
	}

	public static TeamPermCache getCache() {
		return (TeamPermCache) CacheManager.getCache(TeamPermCache.class);
	}

}
