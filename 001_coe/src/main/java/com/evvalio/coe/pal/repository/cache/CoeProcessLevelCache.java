/*
 * Holds, for each workspace id, all repository models of that workspace. A second view groups
 * those models by parent id. Both are filled when the class is first initialised. load must run
 * before loadPorcess, because loadPorcess reads the map that load has just replaced.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoeProcessLevelCache {
	private static Map map = new HashMap();

	static {
		load();
	}

	public static void load() {
		Map _map = new HashMap();
		List<CoeWorkSpaceModel> wses = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstanceAll();
		for (CoeWorkSpaceModel wsModel : wses) {
			List<PALRepositoryModel> models = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
					.getCoeProcessLevelByWsId(wsModel.getUUId());
			_map.put(wsModel.getUUId(), models);
		}
		// The new map is built in full and then swapped in, so a reader never sees a half-filled
		// map.
		map = _map;
		loadPorcess();
	}

	private static Map<String, Map> wsMap;

	public static void loadPorcess() {
		Map<String, Map> _wsMap = new HashMap();
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			String wsId = (String) it.next();
			List<PALRepositoryModel> models = (List) map.get(wsId);
			Map pMap = new HashMap();
			for (PALRepositoryModel model : models) {
				if (pMap.containsKey(model.getParentId())) {
					((List) pMap.get(model.getParentId())).add(model);
				} else {
					List pList = new ArrayList();
					pList.add(model);
					pMap.put(model.getParentId(), pList);
				}
			}
			_wsMap.put(wsId, pMap);
		}
		wsMap = _wsMap;
	}

	public static List getChildrenes(String wsId, String pid) {
		// An unknown wsId leaves pMap null, and the lookup then throws a NullPointerException. An
		// unknown pid returns null rather than an empty list.
		Map pMap = wsMap.get(wsId);
		return (List) pMap.get(pid);
	}
}
