/*
 * Rebuilds and deletes the property rows attached to one repository entry (plId). Storage goes
 * through PALRepositoryPropertyDao, and values already held in PALRepositoryPropertyCache are
 * reused. The instance is a lazily created singleton held by a nested holder class.
 */
package com.evvalio.coe.pal.repository;

import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PALRepositoryAPIManager {

	private static class Inner {
		private static final PALRepositoryAPIManager instance = new PALRepositoryAPIManager();
	}

	public static PALRepositoryAPIManager getInstance() {
		return Inner.instance;
	}

	private PALRepositoryAPIManager() {
	}

	public int[] updatePropertysByPLId(String plId, JSONArray propertys) throws SQLException {
		PALRepositoryPropertyDao dao = new PALRepositoryPropertyDao();
		// A null or empty array writes nothing and returns null, so callers must handle a null
		// result.
		if (propertys != null && propertys.size() != 0) {
			List<PALRepositoryPropertyModel> propertyList = new ArrayList<>();
			for (int i = 0; i < propertys.size(); i++) {
				JSONObject property = propertys.getJSONObject(i);
				String propertyId = property.getString("id");
				PALRepositoryPropertyModel propertyModel = PALRepositoryPropertyCache.getPropertyByPropertyId(plId,
						propertyId);
				if (propertyModel != null) {
					// Existing values win: when a property id is already cached for this plId, its
					// stored value overwrites the value in the incoming JSON.
					property.put("value", propertyModel.getPropertyValue());
				}
				// Each row gets a fresh UUID, and its array position i becomes its order.
				PALRepositoryPropertyModel model = new PALRepositoryPropertyModel(UUIDGener.getUUID(), plId, property, i);
				propertyList.add(model);
			}
			return dao.updatePropertysByPLId(plId, propertyList);
		}

		return null;
	}

	public int deletePropertysByPLId(String plId, String propertyId) {
		PALRepositoryPropertyDao dao = new PALRepositoryPropertyDao();
		return dao.deletePropertysByPLId(null, plId, propertyId);
	}
}
