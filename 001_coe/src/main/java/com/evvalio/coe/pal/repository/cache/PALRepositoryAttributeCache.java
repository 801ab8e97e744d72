/*
 * Platform cache of repository attribute models keyed by attribute id. Four secondary indexes are
 * registered at construction and queried by the static lookups. Each lookup builds a hyphen-joined
 * key that has to match what the corresponding index computes from a model; Index2, for example,
 * keys on wsId-methodId. Loading is skipped when UserWeb reports that the table does not exist.
 */
package com.evvalio.coe.pal.repository.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.cache.CacheManager;
import com.evvalio.bpms.util.ConsolePrinter;
import com.evvalio.coe.pal.repository.dao.PALRepositoryAttributeDao;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.team.user.web.UserWeb;

import java.util.List;

public class PALRepositoryAttributeCache extends Cache<String, PALRepositoryAttributeModel> {

    public PALRepositoryAttributeCache(CachePluginProfile configuration) {
        super(configuration);
        registeIndex(PALRepositoryAttributeCacheIndex1.class, new PALRepositoryAttributeCacheIndex1());
        registeIndex(PALRepositoryAttributeCacheIndex2.class, new PALRepositoryAttributeCacheIndex2());
        registeIndex(PALRepositoryAttributeCacheIndex3.class, new PALRepositoryAttributeCacheIndex3());
        registeIndex(PALRepositoryAttributeCacheIndex4.class, new PALRepositoryAttributeCacheIndex4());
    }

    @Override
    protected void load() {
        UserWeb userWeb = new UserWeb();
        boolean bb = userWeb.isExistTable();
        if (bb) {
            loadAllAttribute();
            ConsolePrinter.info("Cache加载CoE流程资产库流程属性 [" + getCache().size() + "个]");
        }
    }

    public void loadAllAttribute() {
        PALRepositoryAttributeDao dao = new PALRepositoryAttributeDao();
        List<PALRepositoryAttributeModel> list = dao.query().list();
        // A null or empty result leaves the cache empty. Entries are put by id, so a repeated id
        // keeps the last model.
        if (list != null && list.size() > 0) {
            for (PALRepositoryAttributeModel model : list) {
                getCache().put(model.getId(), model);
            }
        }
    }

    public static PALRepositoryAttributeCache getCache() {
        return (PALRepositoryAttributeCache) CacheManager.getCache(PALRepositoryAttributeCache.class);
    }

    public static List<PALRepositoryAttributeModel> getAttributeByWsId(String wsId) {
        // Returns the workspace's attributes as a list built from the index iterator.
        return iteratorToList(getCache().getByIndex(PALRepositoryAttributeCacheIndex1.class, wsId));
    }

    public static List<PALRepositoryAttributeModel> getAttributeByMethodId(String wsId, String methodId) {
        return iteratorToList(getCache().getByIndex(PALRepositoryAttributeCacheIndex2.class, (wsId + "-" + methodId)));
    }

    public static List<PALRepositoryAttributeModel> getAttributeByAttrId(String wsId, String attrId) {
        // Queries with the key wsId-attrId, so Index3 has to produce the same joined form.
        return iteratorToList(getCache().getByIndex(PALRepositoryAttributeCacheIndex3.class, (wsId + "-" + attrId)));
    }

    public static PALRepositoryAttributeModel getAttributeByMethodIdAndAttrId(String wsId, String methodId, String attrId) {
        // Returns a single model for the combined key wsId-methodId-attrId, such as w1-m1-a1.
        return (PALRepositoryAttributeModel) getCache().getByIndexSingle(PALRepositoryAttributeCacheIndex4.class, (wsId + "-" + methodId + "-" + attrId));
    }
}
