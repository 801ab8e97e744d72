/*
 * Caches shape attribute models by id, loading the whole table when the table check passes. Four
 * indexes give narrower and narrower keys: workspace, workspace-method,
 * workspace-method-shapeName, and a single-valued key that adds attrId. The static lookups must
 * build keys with the same hyphen layout as the index classes, or they find nothing.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.repository.dao.PALRepositoryShapeAttributeDao;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.List;

public class PALRepositoryShapeAttributeCache extends Cache<String, PALRepositoryShapeAttributeModel> {

	public PALRepositoryShapeAttributeCache(CachePluginProfile configuration) {
		super(configuration);
		registeIndex(PALRepositoryShapeAttributeCacheIndex1.class, new PALRepositoryShapeAttributeCacheIndex1());
		registeIndex(PALRepositoryShapeAttributeCacheIndex2.class, new PALRepositoryShapeAttributeCacheIndex2());
		registeIndex(PALRepositoryShapeAttributeCacheIndex3.class, new PALRepositoryShapeAttributeCacheIndex3());
		registeIndex(PALRepositoryShapeAttributeCacheIndex4.class, new PALRepositoryShapeAttributeCacheIndex4());
	}

	@Override
	protected void load() {
		// 判断数据库帐号是否已创建 创建后可进行加载
		UserWeb userWeb = new UserWeb();
		boolean bb = userWeb.isExistTable();
		if (bb) {
			loadAllAttribute();
			ConsolePrinter.info("Cache加载CoE流程资产库流程节点属性 [" + getCache().size() + "个]");
		}

	}

	public void loadAllAttribute() {
		PALRepositoryShapeAttributeDao dao = new PALRepositoryShapeAttributeDao();
		List<PALRepositoryShapeAttributeModel> list = dao.query().list();
		// A null or empty query result leaves the cache empty instead of failing.
		if (list != null && list.size() > 0) {
			for (PALRepositoryShapeAttributeModel model : list) {
				getCache().put(model.getId(), model);
			}
		}
	}

	public static PALRepositoryShapeAttributeCache getCache() {
		return (PALRepositoryShapeAttributeCache) CacheManager.getCache(PALRepositoryShapeAttributeCache.class);
	}

	public static List<PALRepositoryShapeAttributeModel> getAttributeListByWsId(String wsId) {
		return iteratorToList(getCache().getByIndex(PALRepositoryShapeAttributeCacheIndex1.class, wsId));
	}

	/**
	 * Key example: wsId w1 and methodId m1 give w1-m1.
	 */
	public static List<PALRepositoryShapeAttributeModel> getAttributeListByMethod(String wsId, String methodId) {
		return iteratorToList(
				getCache().getByIndex(PALRepositoryShapeAttributeCacheIndex2.class, wsId + "-" + methodId));
	}

	public static List<PALRepositoryShapeAttributeModel> getAttributeListByShapeName(String wsId, String methodId,
			String shapeName) {
		// Narrows the method's list to one shape, e.g. w1-m1-s1.
		return iteratorToList(getCache().getByIndex(PALRepositoryShapeAttributeCacheIndex3.class,
				wsId + "-" + methodId + "-" + shapeName));
	}

	public static PALRepositoryShapeAttributeModel getAttributeModelByAttrId(String wsId, String methodId,
			String shapeName, String attrId) {
		// Returns one model rather than a list because index 4 is single-valued; e.g. w1-m1-s1-a1.
		return getCache().getByIndexSingle(PALRepositoryShapeAttributeCacheIndex4.class,
				wsId + "-" + methodId + "-" + shapeName + "-" + attrId);
	}
}
