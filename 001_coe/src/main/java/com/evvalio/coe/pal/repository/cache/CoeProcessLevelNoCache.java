/*
 * Computes dotted hierarchy numbers for repository entries and keeps them per workspace as a map
 * from version id to number. For each of six fixed root categories, loadProcessLevel numbers the
 * level-1 models in order. getProcessLevelNo then walks down level by level through the DAO,
 * appending each in-use child's position to its parent's number. Both loaders are synchronized on
 * the singleton, and the reload methods run them on a new thread and return at once.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoeProcessLevelNoCache {
	/**
	 * Maps a workspace id to an ordered map from version id to number. A workspace with no level-1
	 * models gets no entry, so the getter returns null for it.
	 */
	private final Map<String, Map> list = new ConcurrentHashMap<String, Map>();

	private static class Inner {
		private static final CoeProcessLevelNoCache instance = new CoeProcessLevelNoCache();
	}

	public static CoeProcessLevelNoCache getInstance() {
		return Inner.instance;
	}

	/**
	 * 为wsId载入流程层级编号
	 */
	public synchronized void loadProcessLevel(String wsId) {
		List<CoeWorkSpaceModel> wses = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstanceById(wsId);
		for (CoeWorkSpaceModel ws : wses) {
			Map<String, String> _list = new LinkedHashMap<String, String>();
			String[] pids = new String[] { "process", "org", "control", "data", "itsystem", "product" };
			for (int ind = 0; ind < pids.length; ind++) {
				List<PALRepositoryModel> models = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
						.getModels(ws.getUUId(), "PLLEVEL", 1, pids[ind]);
				for (int i = 0; i < models.size(); i++) {
					List<PALRepositoryModel> coeProcesslist = new ArrayList<PALRepositoryModel>();
					PALRepositoryModel coeProcessLevelModel = models.get(i);
					coeProcesslist.add(models.get(i));
					PALRepositoryModel parentModel = null;
					// The prefix is looked up under the parent's version id when the parent is in
					// PALRepositoryCache, and under the raw parent id otherwise. When no number
					// exists for that key, the prefix is empty and the model gets just i + 1: the
					// third model becomes 3.
					if (coeProcessLevelModel.getParentId() != null && !"".equals(coeProcessLevelModel.getParentId())) {
						parentModel = PALRepositoryCache.getCache().get(coeProcessLevelModel.getParentId());
					}
					String parentId = parentModel == null ? coeProcessLevelModel.getParentId()
							: parentModel.getVersionId();
					String no = ((String) _list.get(parentId));
					// Top-level positions count every model, used or not, and restart at 1 for
					// each category.
					no = (no == null ? "" : no) + (i + 1);
					_list.put(models.get(i).getVersionId(), no);
					// The model is passed in a one-item list. The walk skips renumbering it,
					// because its number is already present, and goes down to its children.
					getProcessLevelNo(coeProcesslist, _list);
					// The same map is stored after every top-level model, so the entry is visible
					// while numbering is still in progress.
					list.put(ws.getUUId(), _list);
				}
			}
		}
	}

	/**
	 * Numbers only models whose isUse is true, and only those take a position. Under 2, the in-use
	 * children become 2.1 and 2.2 even when an unused one sits between them. Unused models and
	 * their subtrees get no number. A number that already exists for a version id is kept. Each
	 * child list is fetched at level + 1 under the model's version id.
	 */
	public void getProcessLevelNo(List<PALRepositoryModel> models, Map<String, String> _list) {
		String no = "";
		int i = 1;
		if (models.size() > 0) {
			for (PALRepositoryModel coeProcessLevelModel : models) {
				if (coeProcessLevelModel.isUse()) {
					PALRepositoryModel parentModel = null;
					if (coeProcessLevelModel.getParentId() != null && !"".equals(coeProcessLevelModel.getParentId())) {
						parentModel = PALRepositoryCache.getCache().get(coeProcessLevelModel.getParentId());
					}
					String parentId = parentModel == null ? coeProcessLevelModel.getParentId()
							: parentModel.getVersionId();
					no = ((String) _list.get(parentId));
					no = (no == null ? "" : no) + "." + i;
					if (!_list.containsKey(coeProcessLevelModel.getVersionId())) {
						_list.put(coeProcessLevelModel.getVersionId(), no);
					}
					List<PALRepositoryModel> ms = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(
							coeProcessLevelModel.getWsId(), "PLLEVEL",
							coeProcessLevelModel.getLevel() + 1, coeProcessLevelModel.getVersionId());
					getProcessLevelNo(ms, _list);
					i = i + 1;
				}
			}
		}
	}

	public void reload(String wsId) {
		new Thread(new Runnable() {
			public void run() {
				loadProcessLevel(wsId);
			}
		}).start();
	}

	public void reload() {
		new Thread(new Runnable() {
			public void run() {
				loadProcessLevel();
			}
		}).start();
	}
    
	
	/**
	 * 载入所有流程层级编号
	 * 
	 */
	public synchronized void loadProcessLevel() {
		
		List<CoeWorkSpaceModel> wses = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstanceAll();
		for (CoeWorkSpaceModel ws : wses) {
			Map<String, String> _list = new LinkedHashMap<String, String>();
			String[] pids = new String[] { "process", "org", "control", "data", "itsystem", "product" };
			for (int ind = 0; ind < pids.length; ind++) {
				List<PALRepositoryModel> models = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getModels(
						ws.getUUId(), "PLLEVEL", 1, pids[ind]);
				for (int i = 0; i < models.size(); i++) {
					List<PALRepositoryModel> coeProcesslist = new ArrayList<PALRepositoryModel>();
					PALRepositoryModel coeProcessLevelModel = models.get(i);
					coeProcesslist.add(models.get(i));
					PALRepositoryModel parentModel = null;
					if (coeProcessLevelModel.getParentId() != null && !"".equals(coeProcessLevelModel.getParentId())) {
						parentModel = PALRepositoryCache.getCache().get(coeProcessLevelModel.getParentId());
					}
					String parentId = parentModel == null ? coeProcessLevelModel.getParentId()
							: parentModel.getVersionId();
					String no = ((String) _list.get(parentId));
					no = (no == null ? "" : no) + (i + 1);
					_list.put(models.get(i).getVersionId(), no);
					getProcessLevelNo(coeProcesslist, _list);

					list.put(ws.getUUId(), _list);
				}
			}
		}
	}

	public Map<String, String> getCoeProcessModelListByWsUUid(String wsUUid) {
		return list.get(wsUUid);
	}

	public void reloadInBackground(String wsId) {
		new Thread(new Runnable() {
			public void run() {
				loadProcessLevel(wsId);
			}
		}).start();
	}

	public static void main() {
	}
}
