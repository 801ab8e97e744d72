/*
 * Holds repository models keyed by id in a shared cache, filled by load from the workspaces
 * returned by getInstanceAll, but only when the table check passes. Lookups go through five
 * registered indexes: workspace, workspace plus parent id, workspace plus version id, plRid, and
 * version id alone. The static helpers fetch the instance from CacheManager, so they see data only
 * after this cache is registered and loaded. The sub-model and children helpers combine the parent
 * and version indexes to walk a tree across model versions.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PALRepositoryCache extends Cache<String, PALRepositoryModel> {

	public PALRepositoryCache(CachePluginProfile profile) {
		super(profile);
		// The Class objects registered here are the handles the static lookups pass to getByIndex,
		// so every index used below must be registered in this constructor.
		registeIndex(PALRepositoryCacheIndex1.class, new PALRepositoryCacheIndex1());
		registeIndex(PALRepositoryCacheIndex2.class, new PALRepositoryCacheIndex2());
		registeIndex(PALRepositoryCacheIndex3.class, new PALRepositoryCacheIndex3());
		registeIndex(PALRepositoryCacheIndex4.class, new PALRepositoryCacheIndex4());
		registeIndex(PALRepositoryCacheIndex5.class, new PALRepositoryCacheIndex5());

	}

	@Override
	public void load() {
		// 判断数据库帐号是否已创建 创建后可进行加载
		UserWeb userWeb = new UserWeb();
		boolean bb = userWeb.isExistTable();
		// When the table check fails, nothing is loaded and the cache stays empty.
		if (bb) {
			loadAllProcess();
			ConsolePrinter.info("Cache加载CoE流程资产库流程对象 [" + getCache().size() + "个]");
		}
	}

	public void loadAllProcess() {
		List<CoeWorkSpaceModel> wses = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstanceAll();
		for (CoeWorkSpaceModel wsModel : wses) {
			List<PALRepositoryModel> models = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
					.getAllCoeProcessLevelByWsId(wsModel.getUUId());
			if (models != null) {
				for (PALRepositoryModel model : models) {
					getCache().put(model.getId(), model, false);
				}
			}
		}
	}

	public static PALRepositoryCache getCache() {
		return (PALRepositoryCache) CacheManager.getCache(PALRepositoryCache.class);
	}

	public static Iterator<PALRepositoryModel> getByWsId(String wsId) {
		return getCache().getByIndex(PALRepositoryCacheIndex1.class, wsId);
	}

	public static Iterator<PALRepositoryModel> getByPid(String wsId, String pid) {
		// The key must match PALRepositoryCacheIndex2's layout, e.g. wsId ws1 and pid p1 give
		// ws1_p1.
		return getCache().getByIndex(PALRepositoryCacheIndex2.class, wsId + "_" + pid);
	}

	public static List<PALRepositoryModel> getByVersionId(String wsId, String versionId) {
		return iteratorToList(getCache().getByIndex(PALRepositoryCacheIndex3.class, wsId + "_" + versionId));
	}

	public static List<PALRepositoryModel> getByVersionId(String versionId) {
		return iteratorToList(getCache().getByIndex(PALRepositoryCacheIndex5.class, versionId));
	}

	/**
	 * Returns the children of every version of pid, with duplicates removed by id; a pid of 10
	 * characters goes straight to the parent index, while one of 36 or more that is not cached
	 * yields an empty list.
	 */
	public static List<PALRepositoryModel> getAllSubModelsByPid(String wsId, String pid) {
		// Short pids are direct parent keys; full-length ids are resolved through all versions of the model
		if (pid.length() < 36)
			return iteratorToList(getByPid(wsId, pid));
		PALRepositoryModel model = getCache().get(pid);
		List<PALRepositoryModel> list2 = new ArrayList<PALRepositoryModel>();
		if (model == null)
			return list2;
		// Finds every model sharing pid's version id in this workspace, then gathers the children
		// of each of those model ids.
		List<PALRepositoryModel> list = iteratorToList(
				getCache().getByIndex(PALRepositoryCacheIndex3.class, wsId + "_" + model.getVersionId()));
		List<PALRepositoryModel> result = new ArrayList<PALRepositoryModel>();
		if (list != null) {
			for (PALRepositoryModel vModel : list) {
				result.addAll(iteratorToList(
						getCache().getByIndex(PALRepositoryCacheIndex2.class, wsId + "_" + vModel.getId())));
			}
		}
		// Drops repeats by id and keeps first-seen order, e.g. children a, b, a become a, b.
		Set<String> ids = new HashSet<String>();
		for (PALRepositoryModel m : result) {
			if (ids.contains(m.getId()))
				continue;
			list2.add(m);
			ids.add(m.getId());
		}
		return list2;
	}

	/**
	 * Depth-first fills the caller's result with all descendants, and ids stops any model being
	 * added or expanded twice, which also ends cycles. Recursion passes each child's versionId, so
	 * the length check in getAllSubModelsByPid decides how it is resolved.
	 */
	public static void getAllChildrenModelsByPid(String wsId, String pid, List<PALRepositoryModel> result,
			Set<String> ids) {
		List<PALRepositoryModel> list = getAllSubModelsByPid(wsId, pid);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (!ids.contains(list.get(i).getId())) {
					result.add(list.get(i));
					ids.add(list.get(i).getId());
					getAllChildrenModelsByPid(wsId, list.get(i).getVersionId(), result, ids);
				}
			}
		}
	}

	public static List<PALRepositoryModel> getByPlRid(String plRid) {
		return iteratorToList(getCache().getByIndex(PALRepositoryCacheIndex4.class, plRid));
	}
}
