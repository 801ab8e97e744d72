// Stand-in for the host platform: in-memory cache of the connection centre's connections it is given, by app and id.
package com.evvalio.bpms.cc.cache;

import com.evvalio.bpms.cc.model.CCModel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CCCache {

	private static final CCCache INSTANCE = new CCCache();

	private final Map<String, CCModel> models = new LinkedHashMap<String, CCModel>();

	private CCCache() {
	}

	public static CCCache getInstance() {
		return INSTANCE;
	}

	public synchronized void put(CCModel model) {
		models.put(model.getId(), model);
	}

	public synchronized CCModel getModel(String id) {
		return models.get(id);
	}

	/**
	 * A new map: app id to (connection id to connection).
	 */
	public synchronized Map<String, Map<String, CCModel>> getList() {
		Map<String, Map<String, CCModel>> list = new LinkedHashMap<String, Map<String, CCModel>>();
		for (CCModel model : models.values()) {
			if (!list.containsKey(model.getAppId())) {
				list.put(model.getAppId(), new LinkedHashMap<String, CCModel>());
			}
			list.get(model.getAppId()).put(model.getId(), model);
		}
		return list;
	}
}
