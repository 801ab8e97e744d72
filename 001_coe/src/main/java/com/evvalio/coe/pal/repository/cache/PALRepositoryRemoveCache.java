/*
 * Caches removed repository models by id, loading each workspace's models when the table check
 * passes, and indexes them by workspace id and by removeId. Its lookup and removal methods are
 * instance methods but read through the static getCache instance. Each removal helper first
 * collects the matching models into a list, then removes each one from the cache by its id.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.repository.dao.PALRepositoryRemove;
import com.evvalio.coe.pal.repository.model.PALRepositoryRemoveModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.Iterator;
import java.util.List;

public class PALRepositoryRemoveCache extends Cache<String, PALRepositoryRemoveModel> {

	public PALRepositoryRemoveCache(CachePluginProfile configuration) {
		super(configuration);
		registeIndex(PALRepositoryRemoveCacheIndex1.class, new PALRepositoryRemoveCacheIndex1());
		registeIndex(PALRepositoryRemoveCacheIndex2.class, new PALRepositoryRemoveCacheIndex2());
	}

	@Override
	protected void load() {
		// 判断数据库帐号是否已创建 创建后可进行加载
		UserWeb userWeb = new UserWeb();
		boolean bb = userWeb.isExistTable();
		if (bb) {
			loadAllProcess();
			ConsolePrinter.info("Cache加载CoE流程资产库删除的流程对象 [" + getCache().size() + "个]");
		}

	}

	public void loadAllProcess() {
		List<CoeWorkSpaceModel> wses = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstanceAll();
		PALRepositoryRemove dao = new PALRepositoryRemove();
		for (CoeWorkSpaceModel wsModel : wses) {
			// Models are fetched per workspace, so only workspaces returned by getInstanceAll
			// contribute entries.
			List<PALRepositoryRemoveModel> models = dao.getModelsByWsId(wsModel.getUUId());
			if (models != null) {
				for (PALRepositoryRemoveModel model : models) {
					getCache().put(model.getId(), model, false);
				}
			}
		}

	}

	public static PALRepositoryRemoveCache getCache() {
		return (PALRepositoryRemoveCache) CacheManager.getCache(PALRepositoryRemoveCache.class);
	}

	public List<PALRepositoryRemoveModel> getModelsByWsId(String wsId) {
		// Looks up through the instance registered in CacheManager rather than through this.
		Iterator<PALRepositoryRemoveModel> models = getCache().getByIndex(PALRepositoryRemoveCacheIndex1.class, wsId);

		return iteratorToList(models);
	}

	public List<PALRepositoryRemoveModel> getModelsByRemoveId(String removeId) {
		Iterator<PALRepositoryRemoveModel> models = getCache().getByIndex(PALRepositoryRemoveCacheIndex2.class,
				removeId);
		return iteratorToList(models);
	}

	public void removeModelsByRemoveId(String removeId) {
		// Removes every entry sharing removeId; an id with no matches removes nothing.
		List<PALRepositoryRemoveModel> models = getModelsByRemoveId(removeId);
		for (PALRepositoryRemoveModel model : models) {
			this.remove(model.getId());
		}
	}

	public void removeModelsByWsId(String wsId) {
		// Removes all removed-model entries of one workspace through the workspace index.
		List<PALRepositoryRemoveModel> models = getModelsByWsId(wsId);
		for (PALRepositoryRemoveModel model : models) {
			this.remove(model.getId());
		}
	}
}
