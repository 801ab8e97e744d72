/*
 * Builds a flat JSON array of tree nodes from the repository models whose method category matches.
 * The input list is indexed by versionId, and each matching model is copied with a resolved parent
 * id. The copies are sorted by level and then order index. Each copy then becomes a JSON object
 * with department and user names, an icon, whether it has children and, when requested, its
 * checkbox state. Lookups go through the repository cache, the organisation API and the query
 * manager.
 */
package com.evvalio.coe.pal.repository.util;

import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryTreeUtil {

	/**
	 * Calls the full overload with professionalIcon true and no checkboxes.
	 */
	public static JSONArray list2tree(List<PALRepositoryModel> repositoryList, String wsId, String method) {
		JSONArray jsonArray = list2tree(repositoryList, wsId, method, true, false, null);
		return jsonArray;
	}

	public static JSONArray list2tree(List<PALRepositoryModel> repositoryList, String wsId, String method,
									  boolean professionalIcon, boolean checkbox, String checkboxIds) {
		JSONArray jsonArray = new JSONArray();
		// Keyed by versionId so that parents given as versionIds can be resolved; if two models
		// share a versionId, the later one is kept.
		Map<String, PALRepositoryModel> repositoryMap = new HashMap<>();
		// 加入虚拟根节点
		repositoryMap.put(wsId, new PALRepositoryModelImpl());
		if (repositoryList == null) {
			return jsonArray;
		}
		for (PALRepositoryModel model : repositoryList) {
			repositoryMap.put(model.getVersionId(), model);
		}

		PALRepositoryModelImpl object = null;
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		for (PALRepositoryModel repository : repositoryList) {
			// contains is a substring test, so a category that merely includes method also
			// matches.
			if (repository.getMethodCategory().contains(method)) {
				object = new PALRepositoryModelImpl();
				object.setId(repository.getId());
				object.setName(repository.getName());
				object.setLevel(repository.getLevel());
				object.setOrderIndex(repository.getOrderIndex());
				object.setMethodCategory(repository.getMethodCategory());
				object.setMethodId(repository.getMethodId());
				object.setVersionId(repository.getVersionId());
				object.setVersion(repository.getVersion());
				object.setWsId(repository.getWsId());
				object.setDutyDept(repository.getDutyDept());
				object.setDutyUser(repository.getDutyUser());
				// The parent is followed upward until one rule applies. If it is shorter than 36
				// characters, it becomes pid_wsId. If the input list holds it, that model's id is
				// used. If the cache lacks it, the raw versionId is kept. Otherwise the walk moves
				// on to the cached model's parent.
				if (repository.getParentId().length() >= 36) {//说明父节点是一个versionId
					String pid = repository.getParentId();
					while (true) {
						if (pid.length() < 36) {// 说明已经找到repository，不是versionId
							object.setParentId(pid + "_" + wsId);
							break;
						}
						if (repositoryMap.containsKey(pid)) {// 说明父节点在已加载的列表中，以repositoryId为id加入parentId
							PALRepositoryModel parentModel = repositoryMap.get(pid);
							object.setParentId(parentModel.getId());
							break;
						}
						PALRepositoryModel pModel = PALRepositoryCache.getCache().get(pid);
						if (pModel == null) {// 说明父节点未在缓存中，直接将parentId设置为versionId
							object.setParentId(pid);
							break;
						}
						pid = pModel.getParentId();
					}
				} else {
					// Short parent ids get the workspace suffix; for example, parent abc in
					// workspace ws1 becomes abc_ws1, the same form the walk above produces.
					object.setParentId(repository.getParentId() + "_" + wsId);
				}
				list.add(object);
			}
		}
		// Lower levels come first, and within a level the lower order index comes first.
		Collections.sort(list, new Comparator1());
		JSONObject palObject = null;
		for (PALRepositoryModel palModel : list) {
			palObject = new JSONObject();
			palObject.put("id", palModel.getId());
			palObject.put("name", palModel.getName());
			palObject.put("pid", palModel.getParentId());
			palObject.put("versionId", palModel.getVersionId());
			palObject.put("version", palModel.getVersion());
			palObject.put("category", palModel.getMethodCategory());
			palObject.put("method", palModel.getMethodId());
			palObject.put("dutyDept", palModel.getDutyDept());
			palObject.put("dutyDeptName", "");
			// The name stays empty when the id is blank or the organisation lookup returns null;
			// the same holds for the user below.
			if (!UtilString.isEmpty(palModel.getDutyDept())) {
				DepartmentModel model = SDK.getORGAPI().getDepartmentById(palModel.getDutyDept());
				if (model != null) {
					palObject.put("dutyDeptName", model.getName());
				}
			}
			palObject.put("dutyUser", palModel.getDutyUser());
			palObject.put("dutyUserName", "");
			if (!UtilString.isEmpty(palModel.getDutyUser())) {
				UserModel model = SDK.getORGAPI().getUser(palModel.getDutyUser());
				if (model != null) {
					palObject.put("dutyUserName", model.getUserName());
				}
			}
			if (palModel.getMethodId().equals("default")) {
				palObject.put("iconFont", "&#59179");
			} else {
				palObject.put("iconFont", "&#59101");
			}
			// One query per node decides isParent; open is written only on nodes that have
			// children.
			List<PALRepositoryModel> children = PALRepositoryQueryAPIManager.getInstance()
					.getUsedPalRepositoryModelsByPid(palModel.getWsId(), palModel.getId());
			if (children == null || children.size() == 0) {
				palObject.put("isParent", false);
			} else {
				palObject.put("isParent", true);
				palObject.put("open", false);
			}
			if (checkbox) {
				// With checkboxIds null every node gets nocheck true, and with "-" every node is
				// checkable. Otherwise a node is checkable only if its id occurs as a substring of
				// checkboxIds.
				if (checkboxIds == null || (!checkboxIds.equals("-") && !checkboxIds.contains(palModel.getId()))) {
					palObject.put("nocheck", true);
				} else {
					palObject.put("nocheck", false);
				}
			}
			jsonArray.add(palObject);
		}
		return jsonArray;
	}

	/**
	 * Orders by ascending level, breaking ties by ascending orderIndex; both values are Integer
	 * and are compared with compareTo.
	 */
	private static class Comparator1 implements Comparator<PALRepositoryModel> {

		@Override
		public int compare(PALRepositoryModel model1, PALRepositoryModel model2) {
			Integer level1 = model1.getLevel();
			Integer level2 = model2.getLevel();
			int result = level1.compareTo(level2);
			if (result == 0) {
				Integer index1 = model1.getOrderIndex();
				Integer index2 = model2.getOrderIndex();
				result = index1.compareTo(index2);
			}
			return result;
		}
	}
}
