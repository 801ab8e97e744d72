/*
 * Answers read-only queries about process-architecture repository files, and mostly reads them
 * from the shared PALRepositoryCache, with a few calls to the PALRepository DAO for team and
 * department scoped searches. Results are filtered by workspace, method or category, in-use and
 * published flags, team permissions and department scope. Many of them become JSON nodes for UI
 * trees. The tree builders follow one pipeline: collect models, re-parent each onto its nearest
 * visible ancestor (setNewPid, or the chain rebuilding in createResult), sort by level then order
 * index (Comparator1), and convert with list2Json or createTreeModelForEach. Further helpers
 * render diagram images, resolve definitions and property lists, produce report previews and check
 * correlation with BPM process definitions.
 */
package com.evvalio.coe.pal.repository;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.constant.BPMNConstant;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.bpmn.modeler.util.BPMNFileUtil;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.security.high.HighSecurity;
import com.evvalio.bpms.org.cache.DepartmentCache;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.server.SSOUtil;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.dao.PublishFrequencyDao;
import com.evvalio.coe.pal.manage.publish.dao.PublishListHistory;
import com.evvalio.coe.pal.manage.publish.model.PublishFrequencyModel;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.output.OutPutReportWeb;
import com.evvalio.coe.pal.output.OutputAPIManager;
import com.evvalio.coe.pal.output.dao.OutputTask;
import com.evvalio.coe.pal.output.extend.OutputAppProfile;
import com.evvalio.coe.pal.output.model.OutputTaskModel;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.adapter.CoeDesginerAdapter;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerImageCache;
import com.evvalio.coe.pal.repository.designer.io.image.CoeDesignerImage;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.designer.web.CoeDesignerWeb;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.repository.upfile.web.UpfileWeb;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.coe.teamwork.cache.TeamMemberPermCache;
import com.evvalio.coe.teamwork.cache.TeamPermCache;
import com.evvalio.coe.teamwork.dao.TeamMemberPerm;
import com.evvalio.coe.teamwork.dao.TeamMemberPermExtend;
import com.evvalio.coe.teamwork.model.TeamMemberPermExtendModel;
import com.evvalio.coe.teamwork.model.TeamMemberPermModel;
import com.evvalio.coe.teamwork.model.TeamPermModel;
import com.evvalio.coe.util.StringHandleUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.IteratorUtils;

/**
 * The class has no instance fields, so every result comes from the caches, DAOs and SDK calls that
 * each method makes.
 */
public class PALRepositoryQueryAPIManager {
	/**
	 * A private constructor means the holder below creates the only instance, reached through
	 * getInstance.
	 */
	private PALRepositoryQueryAPIManager() {

	}

	/**
	 * Initialization-on-demand holder: the JVM creates the instance when Inner is first touched,
	 * which happens on the first getInstance call, and class-loading rules make that creation
	 * thread-safe without locks.
	 */
	private static class Inner {
		private static final PALRepositoryQueryAPIManager instance = new PALRepositoryQueryAPIManager();
	}

	public static PALRepositoryQueryAPIManager getInstance() {
		return Inner.instance;
	}

	/**
	 * Copies every cached model, from all workspaces, into a new list in the cache iterator's
	 * order.
	 */
	public List<PALRepositoryModel> getPALRepositoryModelList() {
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}

	/**
	 * Keeps models whose wsId equals the argument. A null argument matches no model, because
	 * equals(null) is false, so the result is then empty. Every cached model must have a non-null
	 * wsId, or the comparison throws.
	 */
	public List<PALRepositoryModel> getPALRepositoryModelList(String wsId) {
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();
		while (it.hasNext()) {
			PALRepositoryModel model = it.next();
			if (model.getWsId().equals(wsId)) {
				list.add(model);
			}
		}
		// For a non-null wsId this second pass applies the same test again, so the returned list
		// holds the same models as the first pass.
		if (wsId != null) {
			List<PALRepositoryModel> list1 = new ArrayList<PALRepositoryModel>();
			for (PALRepositoryModel model : list) {
				if (wsId.equals(model.getWsId())) {
					list1.add(model);
				}
			}
			return list1;
		} else
			return list;
	}

	/**
	 * Generic filter entry point. With a non-empty filter map, each cached model is checked by
	 * isExistModel and the matches are then narrowed to the workspace. With an empty map the call
	 * delegates to getPALRepositoryModelList(wsId).
	 */
	public List<PALRepositoryModel> list(boolean sortType, String orderByField, String wsId,
			Map<String, Object> map) {
		PALRepositoryCache cache = PALRepositoryCache.getCache();

		// Loads every process into the cache when it is empty, so the first caller after a cold
		// start still gets results.
		if (cache.size() == 0) {
			cache.loadAllProcess();
		}

		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();

		// The map keys must be the filter names used in isExistModel, such as fileName or
		// fileLevel. A key outside that set never matches a string value and breaks the unboxing
		// compare for Integer and Boolean values.
		if (map.size() > 0) {

			while (it.hasNext()) {
				PALRepositoryModel model = it.next();

				if (isExistModel(model, map)) {
					list.add(model);
				}
			}

			// A null wsId here returns matches from all workspaces, unlike the empty-filter
			// branch, which returns nothing for a null wsId.
			if (wsId != null) {
				List<PALRepositoryModel> list1 = new ArrayList<PALRepositoryModel>();
				for (PALRepositoryModel model : list) {
					if (wsId.equals(model.getWsId())) {
						list1.add(model);
					}
				}
				return list1;
			} else
				return list;
		} else {
			list = getPALRepositoryModelList(wsId);
			return list;
		}
	}

	private void orderByFieldName(List<PALRepositoryModel> list, String sortType, String orderByField) {
		// TODO 排序
	}

	/**
	 * Tests one model against all filters. The model's fields go into map1 under the filter names,
	 * and each applied filter adds one boolean to a set. The model matches only when the set is
	 * exactly {true}. Example: filters {fileName:"Order", fileLevel:2} against a model named
	 * "Order intake" at level 3 give {true, false}, so the result is false.
	 */
	private boolean isExistModel(PALRepositoryModel model, Map<String, Object> map) {
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("parentId", model.getParentId());
		map1.put("fileId", model.getId());
		map1.put("fileNo", model.getNo());
		map1.put("fileName", model.getName());
		map1.put("version", model.getVersion());
		map1.put("fileLevel", model.getLevel());
		map1.put("fileDesc", model.getDesc());
		map1.put("fileInput", model.getInput());
		map1.put("fileOutput", model.getOutput());
		map1.put("fileOwnerUser", model.getOwnerUser());
		map1.put("fileOwnerDept", model.getOwnerDept());
		map1.put("fileExecType", model.getExecType());
		map1.put("fileSystemName", model.getSystemName());
		map1.put("fileColor", model.getColor());
		map1.put("fileMethodCategory", model.getMethodCategory());
		map1.put("fileMethodId", model.getMethodId());
		map1.put("fileIsUse", model.isUse());
		map1.put("fileIsPublish", model.isPublish());
		map1.put("fileIsSystem", model.isSystemFile());
		// Writes fileIsUse a second time with the same value, which leaves the map unchanged.
		map1.put("fileIsUse", model.isUse());

		Iterator<String> it = map.keySet().iterator();
		Set<Boolean> set = new HashSet<Boolean>(2);

		while (it.hasNext()) {
			String key = it.next();
			Object obj = map.get(key);

			// A null filter value is skipped and adds nothing to the set, so a map holding only
			// null values matches no model (empty set).
			if (obj == null) {
				continue;
			}

			// Reduces the value's class to its simple name (java.lang.Integer becomes "Integer")
			// so that queryResult can pick a comparison.
			String className = obj.getClass().getName();
			className = className.substring(className.lastIndexOf(".") + 1, className.length());
			queryResult(map1, set, key, obj, className);
		}

		// A mix of true and false means at least one filter failed.
		if (set.size() > 1) {
			return false;
		}
		// An empty set also lands here and returns false. This happens when no filter produced a
		// comparison, for example when the model's string field was null.
		if (set.size() == 1 && set.contains(true)) {
			return true;
		} else
			return false;
	}

	/**
	 * Adds one comparison result per filter. Integer and Boolean filters compare by unboxed value,
	 * and the model value must be non-null. A String filter matches when the model's string
	 * contains it as a substring, and is skipped when the model value is null. A List filter
	 * matches when the list contains the model value, and is skipped when the list is empty.
	 * Values of other types add nothing.
	 */
	private void queryResult(Map<String, Object> map1, Set<Boolean> set, String key, Object obj,
			String className) {
		if ("Integer".equals(className)) {
			int i = (Integer) obj;
			set.add(i == (Integer) map1.get(key));
		} else if ("Boolean".equals(className)) {
			boolean b = (Boolean) obj;
			set.add(b == (Boolean) map1.get(key));
		} else if ("String".equals(className)) {
			String str = (String) map1.get(key);
			if (str != null) {
				set.add(str.contains((String) obj));
			}
		} else if (className.toLowerCase().contains("list")) {
			List list = (List) obj;
			Object obj1 = map1.get(key);
			if (list.size() > 0) {
				set.add(list.contains(obj1));
			}
		}
	}

	/**
	 * Workspace filter that casts each match to PALRepositoryModelImpl. A cached model of any
	 * other implementation class would raise ClassCastException.
	 */
	public List<PALRepositoryModelImpl> getRepositoryModelToList(String wsId) {
		List<PALRepositoryModelImpl> list = new ArrayList<PALRepositoryModelImpl>();

		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();

		while (it.hasNext()) {
			PALRepositoryModel model = it.next();

			if (model.getWsId().equals(wsId)) {
				list.add((PALRepositoryModelImpl) model);
			}
		}

		return list;
	}

	/**
	 * Direct children of pid in the workspace whose method ids overlap methodType in either
	 * direction. Example: methodType "process" matches methodId "process.epc" because the id
	 * contains it. methodType "process.bpmn2,process.epc" matches "process.epc" because the type
	 * string contains the id. Each node is flagged as a parent when any workspace model names it
	 * as its parent.
	 */
	public List<JSONObject> getJsonToList(String pid, String wsId, String language, String methodType) {
		List<JSONObject> listJsonArr = new ArrayList<>();
		List<PALRepositoryModelImpl> list = getRepositoryModelToList(wsId);
		JSONObject json;

		for (PALRepositoryModelImpl model : list) {
			if (model.getParentId() != null && !"".equals(model.getParentId())
					&& model.getParentId().equals(pid)
					&& (model.getMethodId().contains(methodType) || methodType.contains(model.getMethodId()))) {
				json = getJSon(model, language, isParent(model.getId(), list));
				listJsonArr.add(json);
			}
		}

		return listJsonArr;
	}

	/**
	 * For each workspace model, appends its direct children. So a model appears only if its parent
	 * id is also a workspace model, and top-level entries whose parent is not a model are left
	 * out. Each isParent check scans the whole list, so the cost grows with the square of the
	 * workspace size.
	 */
	public JSONArray getRepositoryModelToJson(String wsId, String language) {
		List<PALRepositoryModelImpl> list = new ArrayList<PALRepositoryModelImpl>();

		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();

		JSONArray jsonArray = new JSONArray();

		while (it.hasNext()) {
			PALRepositoryModel model = it.next();

			if (model.getWsId().equals(wsId)) {
				list.add((PALRepositoryModelImpl) model);
			}
		}

		for (PALRepositoryModelImpl models : list) {
			putAllNodeJsonToJsonArr(models.getId(), jsonArray, language, list);
		}

		return jsonArray;
	}

	/**
	 * Same flattening as above, but both parent and child must have a methodId containing the
	 * methodId argument, because only those models enter the list.
	 */
	public List<JSONObject> getRepositoryModelToJson(String wsId, String language, String methodId) {
		List<PALRepositoryModelImpl> list = new ArrayList<PALRepositoryModelImpl>();

		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();

		List<JSONObject> listJsonArr = new ArrayList<>();

		while (it.hasNext()) {
			PALRepositoryModel model = it.next();

			if (model.getWsId().equals(wsId) && model.getMethodId().contains(methodId)) {
				list.add((PALRepositoryModelImpl) model);
			}
		}

		for (PALRepositoryModelImpl models : list) {
			putAllNodeJson(models.getId(), listJsonArr, language, list);
		}

		return listJsonArr;
	}

	/**
	 * Appends to the JSONArray one node for each model whose non-empty parentId equals id. The
	 * order is the order of the models list.
	 */
	private void putAllNodeJsonToJsonArr(String id, JSONArray jsonArray, String language,
			List<PALRepositoryModelImpl> models) {
		JSONObject json;

		int size = models.size();

		for (int i = 0; i < size; i++) {
			PALRepositoryModel model = models.get(i);
			String parentId = model.getParentId();
			if (parentId != null && !"".equals(parentId) && parentId.equals(id)) {
				json = getJSon(model, language, isParent(model.getId(), models));
				jsonArray.add(json);
			}
		}
	}

	/**
	 * Same loop as putAllNodeJsonToJsonArr, writing into a List of JSONObject instead of a
	 * JSONArray.
	 */
	private void putAllNodeJson(String id, List<JSONObject> jsonArray, String language,
			List<PALRepositoryModelImpl> models) {
		JSONObject json;

		int size = models.size();

		for (int i = 0; i < size; i++) {
			PALRepositoryModel model = models.get(i);
			String parentId = model.getParentId();
			if (parentId != null && !"".equals(parentId) && parentId.equals(id)) {
				json = getJSon(model, language, isParent(model.getId(), models));
				jsonArray.add(json);
			}
		}

	}

	/**
	 * Linear scan: the answer is true as soon as any model in the list has this id as a non-empty
	 * parent id.
	 */
	private boolean isParent(String id, List<PALRepositoryModelImpl> models) {
		for (PALRepositoryModelImpl model : models) {
			String parentId = model.getParentId();
			if (parentId != null && !"".equals(parentId) && parentId.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the tree node used by the flattening methods. id and pid are trimmed, so a null
	 * parentId would throw; the callers pass only models with a non-empty parent. The name is
	 * localized via I18nRes, with the stored name used as the key.
	 */
	private JSONObject getJSon(PALRepositoryModel coeProcessLevelModel, String language, boolean flag) {
		JSONObject rootJson = new JSONObject();

		rootJson.put("id", coeProcessLevelModel.getId().trim());
		rootJson.put("pid", coeProcessLevelModel.getParentId().trim());
		rootJson.put("plNo", CoeProcessLevelUtil
				.getProcessLevelNoByUUId(coeProcessLevelModel.getId(), coeProcessLevelModel.getWsId()).trim());
		rootJson.put("name", I18nRes.findValue("_bpm.coe", language, coeProcessLevelModel.getName()).trim());
		// A "default" methodId marks folder entries (getProcessImageThumbnail gives them the
		// folder image). They show the bare name. Other files append the version text from
		// VersionUtil.
		if ("default".equals(coeProcessLevelModel.getMethodId())) {
			rootJson.put("title", rootJson.get("name"));
		} else {
			rootJson.put("title", rootJson.get("name") + " "
					+ VersionUtil.getVerStr(coeProcessLevelModel.getVersion()).trim());
		}
		rootJson.put("drop", false);
		rootJson.put("isSystemFile", coeProcessLevelModel.isSystemFile());
		rootJson.put("plMethodId", coeProcessLevelModel.getMethodId().trim());

		// Method files take their icon from the app that registers the method in PALMethodCache.
		// An unregistered method or a folder falls back to the default 16px icon.
		if (!"default".equals(coeProcessLevelModel.getMethodId())) {
			if (PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId()) == null) {
				rootJson.put("icon", "../apps/_bpm.coe/img/method/default/16.png");
			} else {
				rootJson.put("icon",
						"../apps/" + PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId()).getApp()
								.getId() + "/img/method/" + coeProcessLevelModel.getMethodId() + "/16.png");
			}
		} else {
			rootJson.put("icon", "../apps/_bpm.coe/img/method/default/16.png");
		}

		// isParent and a collapsed state are written only for nodes that have children, so leaf
		// nodes carry neither key.
		if (flag) {
			rootJson.put("isParent", true);
			rootJson.put("open", false);
		}
		rootJson.put("plLevel", coeProcessLevelModel.getLevel());
		rootJson.put("plOrdexIndex", coeProcessLevelModel.getOrderIndex());
		rootJson.put("plCategory", coeProcessLevelModel.getMethodCategory());

		return rootJson;
	}

	/**
	 * Selects models whose id occurs anywhere in str, so str can be a comma-joined id list such as
	 * "a,b,c". The test is substring containment, so an id that is part of a longer id in str also
	 * matches.
	 */
	public List<PALRepositoryModel> getFileList(String str) {
		List<PALRepositoryModel> newList = new ArrayList<PALRepositoryModel>();
		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();
		while (it.hasNext()) {
			PALRepositoryModel model = it.next();
			if (str.contains(model.getId())) {
				newList.add(model);
			}
		}
		return newList;
	}

	/**
	 * Direct children of pid across all workspaces. pid must be non-null because equals is called
	 * on it.
	 */
	public List<PALRepositoryModel> getSubList(String pid) {
		List<PALRepositoryModel> newList = new ArrayList<PALRepositoryModel>();
		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();
		while (it.hasNext()) {
			PALRepositoryModel model = it.next();
			if (pid.equals(model.getParentId())) {
				newList.add(model);
			}
		}
		return newList;
	}

	/**
	 * One entry per team permission, looked up in the cache by resource id. An entry is null when
	 * the permitted resource is not cached.
	 */
	public List<PALRepositoryModel> getHavingRepositoryAccessList(String wsId, String teamId) {
		List<PALRepositoryModel> list = new ArrayList<>();
		List<TeamPermModel> permList = TeamPermCache.getPALListOfTeam(teamId);
		PALRepositoryCache repositoryCache = PALRepositoryCache.getCache();
		PALRepositoryModel model;

		for (TeamPermModel permModel : permList) {
			model = repositoryCache.get(permModel.getResourceId());
			list.add(model);
		}

		return list;
	}

	/**
	 * In-use workspace models that the team holds a permission on, looked up by version id, and
	 * whose methodCategory equals category exactly.
	 */
	public List<PALRepositoryModel> getAccessPalModel(String wsid, String teamId, String category) {
		List<PALRepositoryModel> listAll = getRepositoryModelByWsid(wsid);
		List<PALRepositoryModel> list = new ArrayList<>();
		PALRepositoryModel model;
		TeamPermModel teamPerModel;
		String versionId;

		for (int i = 0, size = listAll.size(); i < size; i++) {
			model = listAll.get(i);
			versionId = model.getVersionId();
			// Permissions are checked by version id, so all versions of a file share one
			// permission entry.
			teamPerModel = TeamPermCache.getByPALFile(teamId, wsid, versionId);
			if (teamPerModel == null) {
				continue;
			}

			if (category.equals(model.getMethodCategory())) {
				list.add(model);
			}
		}

		return list;
	}

	/**
	 * In-use models of the workspace. The cast requires the cached models to be
	 * PALRepositoryModelImpl instances.
	 */
	public List<PALRepositoryModel> getRepositoryModelByWsid(String wsId) {
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();
		while (it.hasNext()) {
			PALRepositoryModel model = it.next();
			if (model.getWsId().equals(wsId) && model.isUse()) {
				list.add((PALRepositoryModelImpl) model);
			}
		}
		return list;
	}

	/**
	 * Matches the category exactly and ignores the in-use flag, unlike the single-argument
	 * overload.
	 */
	public List<PALRepositoryModel> getRepositoryModelByWsid(String wsId, String category) {
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();
		while (it.hasNext()) {
			PALRepositoryModel model = it.next();
			if (model.getWsId().equals(wsId) && model.getMethodCategory().equals(category)) {
				list.add((PALRepositoryModelImpl) model);
			}
		}
		return list;
	}

	/**
	 * Here category is a method-id list such as "process.bpmn2,process.epc,process.flowchart",
	 * matched by containment of the model's methodId. A true isUse or isPublish adds a requirement
	 * on that flag; false means the flag is not checked.
	 */
	public List<PALRepositoryModel> getRepositoryModelByWsid1(String wsId, String category, boolean isUse,
			boolean isPublish) {
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		Iterator<PALRepositoryModel> it = PALRepositoryCache.getCache().iterator();

		while (it.hasNext()) {
			PALRepositoryModel model = it.next();

			if (model.getWsId().equals(wsId) && category.contains(model.getMethodId())) {
				boolean flag = true;
				if (isUse) {
					if (!model.isUse()) {
						flag = false;
					}
				}

				if (isPublish) {
					if (!model.isPublish()) {
						flag = false;
					}
				}

				if (flag) {
					list.add((PALRepositoryModelImpl) model);
				}
			}
		}
		return list;
	}

	/**
	 * Team-permitted tree for a category. For each permitted model, forEachList builds the chain
	 * from the model up through its permitted ancestors. createResult merges all chains into one
	 * deduplicated and sorted node list.
	 */
	public List<PALRepositoryModel> getAccessPALFile(String wsid, String teamId, String category) {
		List<PALRepositoryModel> modelList = getAccessPalModel(wsid, teamId, category);
		List<ArrayList<PALRepositoryModel>> list = new ArrayList<>();
		int size = modelList.size();

		for (int i = 0; i < size; i++) {
			forEachList(wsid, teamId, modelList, list, i);
		}
		return createResult(list);
	}

	/**
	 * Same chain building as above without a team. tempMap, keyed by version id, marks which
	 * ancestors belong to the category's candidate set, so only those ancestors are kept on each
	 * chain.
	 */
	public List<PALRepositoryModel> getAccessPALFile(String wsid, String category) {
		List<PALRepositoryModel> modelList = null;
		List<ArrayList<PALRepositoryModel>> list = new ArrayList<>();
		modelList = getAccessPALFileByWsid(wsid, category);
		Map<String, PALRepositoryModel> tempMap = new HashMap<String, PALRepositoryModel>();
		int size = modelList.size();
		PALRepositoryModel m;
		for (int i = 0; i < size; i++) {
			m = modelList.get(i);
			tempMap.put(m.getVersionId(), m);
		}

		int size1 = modelList.size();
		for (int i = 0; i < size1; i++) {
			eachList(wsid, tempMap, modelList, list, i);
		}
		return createResult(list);
	}

	
	/**
	 * Variant of the chain builder whose candidates come from a method-id list plus the in-use and
	 * published flags.
	 */
	public List<PALRepositoryModel> getAccessPALFile1(String wsid, String category,
			boolean isUse, boolean isPublish) {
		List<PALRepositoryModel> modelList = null;
		List<ArrayList<PALRepositoryModel>> list = new ArrayList<>();
		modelList = getRepositoryModelByWsid1(wsid, category, isUse, isPublish);

		
		Map<String, PALRepositoryModel> tempMap = new HashMap<String, PALRepositoryModel>();
		int size = modelList.size();
		PALRepositoryModel m;
		for (int i = 0; i < size; i++) {
			m = modelList.get(i);
			tempMap.put(m.getVersionId(), m);
		}

		int size1 = modelList.size();
		for (int i = 0; i < size1; i++) {
			eachList(wsid, tempMap, modelList, list, i);
		}
		return createResult(list);
	}
	

	/**
	 * Merges the ancestor chains. getSoftList copies the nodes, sorts and re-links each chain, and
	 * collects the copies by id, so a node shared by several chains appears once. The copies are
	 * then flagged and sorted by level and order index.
	 */
	private List<PALRepositoryModel> createResult(List<ArrayList<PALRepositoryModel>> list) {
		List<ArrayList<PALRepositoryModelImpl>> softList = new ArrayList<>();
		Map<String, PALRepositoryModelImpl> map = new HashMap<>();
		Set<String> parentIds = getSoftList(list, softList, map);
		Set<String> keys = map.keySet();
		List<PALRepositoryModel> result = new ArrayList<>();

		for (String key : keys) {
			resultModel(map, parentIds, result, key);
		}

		Collections.sort(result, new Comparator1());

		return result;
	}

	/**
	 * The isPublish flag of these copies is reused to mean "is a parent in this result";
	 * addSubList does not copy the stored flag. createTreeModelForEach later reads it to set the
	 * open state. Ids shorter than 16 characters are the synthetic category roots from
	 * createModelValue. They get level -1, so Comparator1 sorts them first.
	 */
	private void resultModel(Map<String, PALRepositoryModelImpl> map, Set<String> parentIds,
			List<PALRepositoryModel> result, String key) {
		PALRepositoryModelImpl m = map.get(key);

		if (parentIds.contains(key)) {
			m.setPublish(true);
		}

		if (m.getId().length() < 16) {
			m.setLevel(-1);
		}

		result.add(m);
	}

	/**
	 * Puts the starting model at the head of its chain and returns its parent id, where the climb
	 * begins.
	 */
	private String addModelToList(ArrayList<PALRepositoryModel> models,
			List<PALRepositoryModel> modelList, int i) {
		PALRepositoryModel coeProcessLevelModel = modelList.get(i);
		models.add(coeProcessLevelModel);

		return coeProcessLevelModel.getParentId();
	}

	/**
	 * Builds one chain for modelList[i] by following parent ids through the cache until a lookup
	 * misses. Ancestors without a team permission are skipped, but the climb continues past them,
	 * so a permitted grandparent still joins the chain.
	 */
	private void forEachList(String wsid, String teamId, List<PALRepositoryModel> modelList,
			List<ArrayList<PALRepositoryModel>> list, int i) {
		ArrayList<PALRepositoryModel> models = new ArrayList<>();
		String ruuid = addModelToList(models, modelList, i);

		while (true) {
			PALRepositoryModel model = PALRepositoryCache.getCache().get(ruuid);

			if (model == null) {
				break;
			}

			TeamPermModel teamPerModel = TeamPermCache.getByPALFile(teamId, wsid, model.getVersionId());

			if (teamPerModel != null) {
				models.add(model);
			}

			ruuid = model.getParentId();
		}

		// A final parent id shorter than 36 characters is not a UUID (standard UUID text is 36
		// characters), for example a category name such as "process". A synthetic root node is
		// added for it. The last parent id must be non-null.
		if (ruuid.length() < 36) {
			createModelValue(models, ruuid);
		}

		list.add(models);
	}

	/**
	 * Synthetic root node whose id and name are both the parent id. createTreeModelForEach later
	 * localizes the name through I18nRes, so "process" is shown with its translated label.
	 */
	private void createModelValue(ArrayList<PALRepositoryModel> models, String ruuid) {
		PALRepositoryModelImpl cplm = new PALRepositoryModelImpl();
		cplm.setId(ruuid);
		cplm.setName(ruuid);
		models.add(cplm);
	}

	/**
	 * Same climb as forEachList. An ancestor is kept only when its version is in the candidate map
	 * and it is in use.
	 */
	private void eachList(String wsid, Map<String, PALRepositoryModel> tempMap,
			List<PALRepositoryModel> modelList, List<ArrayList<PALRepositoryModel>> list, int i) {
		ArrayList<PALRepositoryModel> models = new ArrayList<>();
		String ruuid = addModelToList(models, modelList, i);

		while (true) {
			PALRepositoryModel model = PALRepositoryCache.getCache().get(ruuid);

			if (model == null) {
				break;
			}

			if (tempMap.get(model.getVersionId()) != null && model.isUse()) {
				models.add(model);
			}

			ruuid = model.getParentId();
		}

		if (ruuid.length() < 36) {
			createModelValue(models, ruuid);
		}

		list.add(models);
	}

	/**
	 * Copies each chain, sorts each copied chain by level with ComparatorLevel, which also
	 * rewrites parent ids, then records every parent id and stores the copies by id. A node that
	 * occurs in several chains keeps the copy from the last chain processed.
	 */
	private Set<String> getSoftList(List<ArrayList<PALRepositoryModel>> list,
			List<ArrayList<PALRepositoryModelImpl>> softList, Map<String, PALRepositoryModelImpl> map) {
		for (ArrayList<PALRepositoryModel> arrayList : list) {
			ArrayList<PALRepositoryModelImpl> subList = new ArrayList<>();

			for (PALRepositoryModel palRepositoryModel : arrayList) {
				addSubList(subList, palRepositoryModel);
			}

			softList.add(subList);
		}

		Set<String> parentIds = new HashSet<>();
		for (ArrayList<PALRepositoryModelImpl> arrayList : softList) {
			Collections.sort(arrayList, new ComparatorLevel());

			for (PALRepositoryModelImpl palRepositoryModel : arrayList) {
				parentIds.add(palRepositoryModel.getParentId());
				map.put(palRepositoryModel.getId(), palRepositoryModel);
			}
		}

		return parentIds;
	}

	/**
	 * Field-by-field copy of the tree-relevant fields. The comparator and resultModel modify these
	 * copies, so the cached models keep their own parent ids and flags.
	 */
	private void addSubList(ArrayList<PALRepositoryModelImpl> subList,
			PALRepositoryModel palRepositoryModel) {
		PALRepositoryModelImpl model = new PALRepositoryModelImpl();
		model.setId(palRepositoryModel.getId());
		model.setParentId(palRepositoryModel.getParentId());
		model.setName(palRepositoryModel.getName());
		model.setLevel(palRepositoryModel.getLevel());
		model.setMethodCategory(palRepositoryModel.getMethodCategory());
		model.setMethodId(palRepositoryModel.getMethodId());
		model.setVersion(palRepositoryModel.getVersion());

		subList.add(model);
	}

	/**
	 * Orders by level, and on every call also puts the second argument under the first and flags
	 * the first as published. The parent each copy ends with is therefore set by the last
	 * comparison Collections.sort makes with that copy as the second argument.
	 */
	private class ComparatorLevel implements Comparator<PALRepositoryModelImpl> {
		public int compare(PALRepositoryModelImpl model1, PALRepositoryModelImpl model2) {
			Integer level1 = model1.getLevel();
			Integer level2 = model2.getLevel();

			int result = level1.compareTo(level2);

			model2.setParentId(model1.getId());

			model1.setPublish(true);

			return result;
		}
	}

	/**
	 * Fills jsonArray with the team-permitted tree of one category.
	 */
	public void createTreeModel(String methodType, String wsid, JSONArray jsonArray, String teamId) {
		List<PALRepositoryModel> list = getAccessPALFile(wsid, teamId, methodType);
		createTreeModelForEach(methodType, jsonArray, list);
	}
	
	/**
	 * Fills jsonArray with the tree for a method-id list, filtered by the in-use and published
	 * flags.
	 */
	public void createTreeModel1(String methodType, String wsid, JSONArray jsonArray,
			boolean isUse, boolean isPublish) {
		List<PALRepositoryModel> list = getAccessPALFile1(wsid, methodType, isUse, isPublish);
		createTreeModelForEach(methodType, jsonArray, list);
	}

	/**
	 * Tree without team filtering. After the tree is built, a versionType of "isUsed" or
	 * "isPublish" drops nodes lacking that flag. The flags read are those of the copies returned
	 * by createResult, not those of the cached models.
	 */
	public void createTreeModelByVersionType(String methodType, String wsid, JSONArray jsonArray,
			String versionType) {

		List<PALRepositoryModel> list = getAccessPALFile(wsid, methodType);

		if (list != null && versionType != null && !"".equals(versionType)) {
			Iterator<PALRepositoryModel> it = list.iterator();
			while (it.hasNext()) {
				PALRepositoryModel model = it.next();
				if ("isUsed".equals(versionType) && !model.isUse()) {
					it.remove();
				} else if ("isPublish".equals(versionType) && !model.isPublish()) {
					it.remove();
				}
			}
		}

		createTreeModelForEach(methodType, jsonArray, list);
	}

	/**
	 * Turns the merged node list into UI nodes. Ids shorter than 16 characters are the synthetic
	 * category roots and get a category image. Real files get the method's 16px icon plus fileType
	 * and fileVersion.
	 */
	public void createTreeModelForEach(String methodType, JSONArray jsonArray,
			List<PALRepositoryModel> list) {
		for (PALRepositoryModel model : list) {
			JSONObject json = new JSONObject();

			json.put("id", model.getId());

			json.put("name", I18nRes.findValue("_bpm.coe", model.getName()));

			if (model.getId().length() < 16) {
				// The combined process method list uses one shared process image for its root. Any
				// other methodType names its own image file.
				if ("process.bpmn2,process.epc,process.flowchart".equals(methodType)) {
					json.put("icon",
							"../apps/_bpm.coe/img/method/" + model.getMethodId() + "/process.png");
				} else {
					json.put("icon", "../apps/_bpm.coe/img/method/" + model.getMethodId() + "/"
							+ methodType + ".png");
				}
			} else {
				json.put("icon",
						"../apps/_bpm.coe/img/method/" + model.getMethodId() + "/16.png");
				json.put("fileType", I18nRes.findValue("_bpm.coe", model.getMethodId()));
				json.put("fileVersion", VersionUtil.getVerStr(model.getVersion()));
			}

			// EPC and flowchart files take their icons from their own method apps, which overrides
			// the icon chosen above.
			if (model.getMethodId().contains("epc")) {
				json.put("icon", "../apps/com.evvalio.apps.coe.method.process.epc/img/method/"
						+ model.getMethodId() + "/16.png");
			}

			if (model.getMethodId().contains("flowchart")) {
				json.put("icon",
						"../apps/com.evvalio.apps.coe.method.process.flowchart/img/method/process.flowchart/16.png");
			}

			// For the copies from createResult, isPublish means "has children here". Those nodes
			// start collapsed, except category roots, which start expanded.
			if (model.isPublish()) {
				json.put("open", false);

				if (model.getId().length() < 16) {
					json.put("open", true);
				}
			}

			if (model.getParentId() != null) {
				json.put("pid", model.getParentId());
			}

			jsonArray.add(json);
		}
	}

	/**
	 * Team-scoped tree. Both the combined process method list and plain "process" are mapped to
	 * the "process" category before building.
	 */
	public JSONArray getLimitPALTree(JSONArray jsonArray, String methodType, String wsId,
			String versionType, String teamId) {
		if ("process.bpmn2,process.epc,process.flowchart".equals(methodType)
				|| "process".equals(methodType)) {
			createTreeModel("process", wsId, jsonArray, teamId);
		} else {
			createTreeModel(methodType, wsId, jsonArray, teamId);
		}
		return jsonArray;
	}

	/**
	 * Tree without a team. Process requests use the method-list builder, with versionType turned
	 * into one of two flags. Other categories build by category and filter by versionType
	 * afterwards.
	 */
	public JSONArray getLimitPALTree(JSONArray jsonArray, String methodType, String wsid,
			String versionType) {
		if ("process.bpmn2,process.epc,process.flowchart".equals(methodType)
				|| "process".equals(methodType)) {
			
			boolean isUsed = false;
			boolean isPublish = false;

			if ("isUsed".equals(versionType)) {
				isUsed = true;
			} else if ("isPublish".equals(versionType)) {
				isPublish = true;
			}
			
			createTreeModel1("process.bpmn2,process.epc,process.flowchart", wsid, jsonArray, isUsed, isPublish);
		} else {
			createTreeModelByVersionType(methodType, wsid, jsonArray, versionType);
		}
		return jsonArray;
	}

	/**
	 * Alias for the category filter by workspace; it applies no permission filtering.
	 */
	public List<PALRepositoryModel> getAccessPALFileByWsid(String wsid, String category) {
		return getRepositoryModelByWsid(wsid, category);
	}

	/**
	 * Resolves every team permission in the workspace to its cached model. When the workspace has
	 * no permissions, it falls back to all in-use models. Otherwise duplicates are removed by id,
	 * and the result comes in HashMap key order rather than permission order.
	 */
	public List<PALRepositoryModel> getAccessPALFileByWsid(String wsid) {
		List<PALRepositoryModel> list = new ArrayList<>();
		List<TeamPermModel> permList = TeamPermCache.getTeamListByWsId(wsid);

		if (permList != null && permList.size() > 0) {
			addToList(list, permList);
		}

		if (list.isEmpty()) {
			return getRepositoryModelByWsid(wsid);
		} else {
			return getResultByWsid(list);
		}
	}

	private void addToList(List<PALRepositoryModel> list, List<TeamPermModel> permList) {
		for (TeamPermModel perModel : permList) {
			PALRepositoryModelImpl model = (PALRepositoryModelImpl) PALRepositoryCache.getCache()
					.get(perModel.getResourceId());
			list.add(model);
		}
	}

	private List<PALRepositoryModel> getResultByWsid(List<PALRepositoryModel> list) {
		List<PALRepositoryModel> result = new ArrayList<>();
		Map<String, PALRepositoryModel> map = new HashMap<>();

		for (PALRepositoryModel m : list) {
			map.put(m.getId(), m);
		}

		Set<String> set = map.keySet();

		for (String key : set) {
			result.add(map.get(key));
		}

		return result;
	}

	public boolean isActiveWorkSpace(String wsid) {
		return new CoeWorkSpace().isActiveWorkSpace(wsid);
	}

	/**
	 * 根据空间id获取该空间所有反序列化好的流程对象
	 * 
	 * @param wsId
	 * @return
	 */
	public List<PALRepositoryModel> getPalRepositoryModelsByWsId(String wsId) {
		// The order follows the cache's per-workspace iterator.
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();

		Iterator<PALRepositoryModel> pals = com.evvalio.coe.pal.repository.cache.PALRepositoryCache
				.getByWsId(wsId);
		while (pals.hasNext()) {
			PALRepositoryModel model = pals.next();
			list.add(model);
		}

		return list;
	}

	/**
	 * Sub-models of pid as returned by getAllSubModelsByPid, each cloned, with newParentId set to
	 * pid. The JSON builders read pid from newParentId, so these nodes attach under pid. A child
	 * that fails to clone is logged and left out.
	 */
	public List<PALRepositoryModel> getPalRepositoryModelsByPid(String wsId, String pid) {
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		List<PALRepositoryModel> repositoryModelList = com.evvalio.coe.pal.repository.cache.PALRepositoryCache
				.getAllSubModelsByPid(wsId, pid);

		if (repositoryModelList != null) {
			for (PALRepositoryModel model : repositoryModelList) {
				try {
					PALRepositoryModelImpl newModel = ((PALRepositoryModelImpl) model).clone();
					newModel.setNewParentId(pid);
					list.add(newModel);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}

		return list;
	}

	/**
	 * Depth-first collection: all direct children of pid first, then each child's subtree in turn.
	 * Parent links must form a tree, or the recursion never ends.
	 */
	public void getAllPalRepositoryModelsByPid(String wsId, String pid, List<PALRepositoryModel> list) {
		List<PALRepositoryModel> children = getPalRepositoryModelsByPid(wsId, pid);

		if (children != null && children.size() > 0) {
			list.addAll(children);
		}

		for (PALRepositoryModel model : children) {
			getAllPalRepositoryModelsByPid(wsId, model.getId(), list);
		}
	}
	
	/**
	 * 通过参与团队和配置使用\发布状态，获取配置对象
	 * @param teamId
	 * @param isUsed
	 * @param isPublished
	 * @return
	 */
	public List<PALRepositoryModel> getPalRepositoryModelsByTeamId(String teamId, boolean isUsed, boolean isPublished) {
		PALRepository dao = new PALRepository();
		// Team-scoped DAO query; isUsed and isPublished are passed to it unchanged.
		List<PALRepositoryModel> list = dao.getPalRepositoryModelsByTeamId(teamId, isUsed, isPublished);
		return list;
	}

	
	/**
	 * In-use workspace models filtered by methodId. A dotted value such as "process.epc" matches
	 * methodId exactly. An undotted value such as "process" matches methodCategory. Null or ""
	 * keeps every in-use model.
	 */
	public List<PALRepositoryModel> getUsedPalRepositoryModelsByWsId(String wsId, String methodId) {

		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();

		Iterator<PALRepositoryModel> pals = com.evvalio.coe.pal.repository.cache.PALRepositoryCache
				.getByWsId(wsId);
		while (pals.hasNext()) {
			PALRepositoryModel model = pals.next();

			if (model.isUse()) {
				if (methodId != null && !"".equals(methodId)) {
					if (methodId.indexOf(".") != -1) {
						if (model.getMethodId().equals(methodId)) {
							list.add(model);
						}
					} else {
						if (model.getMethodCategory().equals(methodId)) {
							list.add(model);
						}
					}
				} else {
					list.add(model);
				}

			}
		}

		return list;
	}
	
	/**
	 * 根据wsId和methodId获取配置对象
	 * @param wsId
	 * @param methodId
	 * @return
	 */
	public List<PALRepositoryModel> getPalRepositoryModelsByWsIdAndMethodId(String wsId, String methodId) {

		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();

		Iterator<PALRepositoryModel> pals = com.evvalio.coe.pal.repository.cache.PALRepositoryCache
				.getByWsId(wsId);
		while (pals.hasNext()) {
			PALRepositoryModel model = pals.next();

				// Same dotted and undotted rule as the in-use variant, but applied to all models
				// of the workspace whatever their flags.
				if (methodId != null && !UtilString.isEmpty(methodId)) {
					if (methodId.indexOf(".") != -1) {
						if (model.getMethodId().equals(methodId)) {
							list.add(model);
						}
					} else {
						if (model.getMethodCategory().equals(methodId)) {
							list.add(model);
						}
					}
				} else {
					list.add(model);
				}
		}

		return list;
	}

	/**
	 * In-use cloned children of pid, sorted by level and then order index. The list is never null,
	 * because getPalRepositoryModelsByPid always returns a new list.
	 */
	public List<PALRepositoryModel> getUsedPalRepositoryModelsByPid(String wsId, String pid) {

		List<PALRepositoryModel> list = getPalRepositoryModelsByPid(wsId, pid);

		List<PALRepositoryModel> removeList = new ArrayList<PALRepositoryModel>();
		if (list != null) {
			for (PALRepositoryModel model : list) {
				if (!model.isUse()) {
					removeList.add(model);
				}
			}
		}

		list.removeAll(removeList);

		Collections.sort(list, new Comparator1());

		return list;
	}

	/**
	 * Recursion descends only through in-use children, so a node that is not in use hides its
	 * whole subtree.
	 */
	public void getAllUsedPalRepositoryModelsByPid(String wsId, String pid,
			List<PALRepositoryModel> list) {
		List<PALRepositoryModel> children = getUsedPalRepositoryModelsByPid(wsId, pid);
		if (children != null && children.size() > 0) {
			list.addAll(children);
			for (PALRepositoryModel model : children) {
				getAllUsedPalRepositoryModelsByPid(wsId, model.getId(), list);
			}
		}
	}

	/**
	 * Published workspace models, with the same dotted and undotted methodId rule as
	 * getUsedPalRepositoryModelsByWsId.
	 */
	public List<PALRepositoryModel> getPublishedPalRepositoryModelsByWsId(String wsId,
			String methodId) {
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();

		Iterator<PALRepositoryModel> pals = com.evvalio.coe.pal.repository.cache.PALRepositoryCache
				.getByWsId(wsId);
		while (pals.hasNext()) {
			PALRepositoryModel model = pals.next();

			if (model.isPublish()) {
				if (methodId != null && !"".equals(methodId)) {
					if (methodId.indexOf(".") != -1) {
						if (model.getMethodId().equals(methodId)) {
							list.add(model);
						}
					} else {
						if (model.getMethodCategory().equals(methodId)) {
							list.add(model);
						}
					}
				} else {
					list.add(model);
				}

			}
		}
		return list;
	}

	/**
	 * Published cloned children of pid. Unlike the in-use variant, the result is not sorted here.
	 */
	public List<PALRepositoryModel> getPublishedPalRepositoryModelsByPid(String wsId, String pid) {

		List<PALRepositoryModel> list = getPalRepositoryModelsByPid(wsId, pid);
		if (list != null) {
			List<PALRepositoryModel> removeList = new ArrayList<PALRepositoryModel>();
			for (PALRepositoryModel model : list) {
				if (!model.isPublish()) {
					removeList.add(model);
				}
			}
			list.removeAll(removeList);
		}

		return list;

	}

	/**
	 * Unlike the in-use recursion, this one descends through every direct child from the cache's
	 * getByPid, published or not. A published grandchild under an unpublished child is therefore
	 * still collected.
	 */
	public void getAllPublishedPalRepositoryModelsByPid(String wsId, String pid,
			List<PALRepositoryModel> list) {
		List<PALRepositoryModel> publishedChildren = getPublishedPalRepositoryModelsByPid(wsId,
				pid);

		if (publishedChildren != null && publishedChildren.size() > 0) {
			list.addAll(publishedChildren);
		}

		List<PALRepositoryModel> children = Cache
				.iteratorToList(
						com.evvalio.coe.pal.repository.cache.PALRepositoryCache.getByPid(wsId, pid));

		for (PALRepositoryModel model : children) {
			getAllPublishedPalRepositoryModelsByPid(wsId, model.getId(), list);
		}
	}

	/**
	 * Builds a full tree. For each requested method there is one category node per distinct
	 * category, and the first category is expanded. Then come that category's models: in-use for
	 * "isUsed" and "designer", published for "isPublished", none for any other type. Models
	 * outside the requested methods are marked nocheck, and "designer" drops published models.
	 */
	public JSONArray getPalRepositoryTreeData(UserContext context, String wsId, String methods,
			String type) {
		JSONArray result = new JSONArray();

		String[] methodArray;
		if (methods != null && !"".equals(methods)) {
			methodArray = methods.split(",");
		} else {
			methodArray = new String[] { "process", "org", "data", "itsystem", "control" };
		}

		int i = 1;
		String category;

		Set<String> methodSet = new HashSet<>();
		for (String method : methodArray) {

			category = "";

			// The category is the part before the first dot, so "process.epc" gives "process".
			if (method.indexOf(".") != -1) {
				category = method.substring(0, method.indexOf("."));
			} else {
				category = method;
			}

			// Deduplicating by category means "process.bpmn2,process.epc" yields one process node.
			// Only the first method of each category enters this block, but the removal test below
			// checks against the whole methods string.
			if (!methodSet.contains(category)) {
				methodSet.add(category);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", category);
				String name = I18nRes.findValue("_bpm.coe", category);
				jsonObject.put("name", name);
				jsonObject.put("icon", "../apps/_bpm.coe/img/method/" + category + ".png");
				jsonObject.put("menu", false);
				jsonObject.put("url",
						"./w?sid=" + context.getSessionId()
								+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + category
								+ "&type=0&wsid=" + wsId);
				jsonObject.put("open", i == 1 ? true : false);
				jsonObject.put("nocheck", true);

				result.add(jsonObject);
				List<PALRepositoryModel> modelList = new ArrayList<PALRepositoryModel>();

				boolean isUsed = false;
				boolean isPublished = false;
				if ("isUsed".equals(type) || "designer".equals(type)) {
					modelList = getUsedPalRepositoryModelsByWsId(wsId, category);
					isUsed = true;
				} else if ("isPublished".equals(type)) {
					modelList = getPublishedPalRepositoryModelsByWsId(wsId, category);
					isPublished = true;
				}

				// Comma-joined ids of models that do not match the requested methods. list2Json
				// shows them as nocheck nodes instead of dropping them.
				StringBuilder removeIds = new StringBuilder("");
				if (modelList.size() > 0 && methods != null && !"".equals(methods)) {

					List<PALRepositoryModel> removeList = new ArrayList<>();
					for (PALRepositoryModel model : modelList) {

						// A dotted method removes models whose methodId does not occur in the
						// methods string. An undotted method removes models from another category.
						// With methods "process.bpmn2,process.epc", an EPC model stays checkable
						// even though the block runs under "process.bpmn2".
						if ((method.indexOf(".") != -1) && (methods.indexOf(model.getMethodId()) == -1)
								|| ((method.indexOf(".") == -1)
										&& !method.equals(model.getMethodCategory()))) {
							removeList.add(model);
							removeIds.append(model.getId()).append(",");
						}
					}
				}

				// The designer view keeps only unpublished models.
				if ("designer".equals(type) && modelList.size() > 0) {
					List<PALRepositoryModel> tempList = new ArrayList<PALRepositoryModel>();
					for (PALRepositoryModel model : modelList) {
						if (!model.isPublish()) {
							tempList.add(model);
						}
					}
					modelList = tempList;
				}

				// Re-parents each model onto its nearest ancestor that is also in the list, so
				// hidden intermediate levels do not break the tree.
				List<PALRepositoryModel> newList = setNewPid(modelList);
				Collections.sort(newList, new Comparator1());
				result.addAll(list2Json(context, newList, isUsed, isPublished,
						removeIds.toString(), type));

				i++;
			}
		}

		return result;
	}

	/**
	 * One root node per method entry, with no deduplication, followed by the direct children whose
	 * parent id is the method string itself. This relies on top-level files using the category
	 * name as their parent id.
	 */
	public JSONArray getPalRepositoryTreeRootData(UserContext context, String wsId, String methods,
			String type) {
		JSONArray result = new JSONArray();

		String[] methodArray;
		if (methods != null && !"".equals(methods)) {
			methodArray = methods.split(",");
		} else {
			methodArray = new String[] { "process", "org", "data", "itsystem", "control" };
		}

		int i = 1;
		for (String method : methodArray) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", method);
			String name = I18nRes.findValue("_bpm.coe", method);
			jsonObject.put("name", name);
			jsonObject.put("icon", "../apps/_bpm.coe/img/method/" + method + ".png");
			jsonObject.put("menu", false);
			jsonObject.put("url", "./w?sid=" + context.getSessionId()
					+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + method + "&type=0&wsid="
					+ wsId);
			jsonObject.put("open", i == 1 ? true : false);
			jsonObject.put("plCategory", method);
			result.add(jsonObject);

			if ("isUsed".equals(type)) {
				result.addAll(getUsedPalRepositoryTreeDataByPid(context, wsId, method));
			} else if ("isPublished".equals(type)) {
				result.addAll(getPublishedPalRepositoryTreeDataByPid(context, wsId, method));
			}
			i++;
		}

		return result;
	}

	/**
	 * JSON for the in-use children of pid. Passing isUsed=true makes each node's isParent reflect
	 * in-use grandchildren.
	 */
	public JSONArray getUsedPalRepositoryTreeDataByPid(UserContext context, String wsId, String pid) {
		List<PALRepositoryModel> list = getUsedPalRepositoryModelsByPid(wsId, pid);
		Collections.sort(list, new Comparator1());
		JSONArray result = list2Json(context, list, true, false);
		return result;
	}

	/**
	 * JSON for the published children of pid. Each node's isParent reflects published
	 * grandchildren.
	 */
	public JSONArray getPublishedPalRepositoryTreeDataByPid(UserContext context, String wsId,
			String pid) {
		List<PALRepositoryModel> list = getPublishedPalRepositoryModelsByPid(wsId, pid);
		Collections.sort(list, new Comparator1());
		JSONArray result = list2Json(context, list, false, true);
		return result;
	}

	/**
	 * Team tree: models from the team DAO query are sorted and re-parented. Category nodes follow
	 * a fixed order of five categories and appear only when the DAO reports team content in that
	 * category.
	 */
	public JSONArray getPermPalRepositoryTreeData(UserContext context, String wsId, String teamId,
			String type) {
		JSONArray result = new JSONArray();
		List<PALRepositoryModel> list = null;

		boolean isUsed = false;
		boolean isPublished = false;
		if ("isUsed".equals(type)) {
			isUsed = true;
		} else if ("isPublished".equals(type)) {
			isPublished = true;
		}

		list = getPalRepositoryModelsByTeamId(teamId, isUsed, isPublished);
		Collections.sort(list, new Comparator1());
		List<PALRepositoryModel> newList = setNewPid(list);

		PALRepository dao = new PALRepository();
		List<String> categorys = dao.getPalCategoryByTeamId(teamId, isUsed, isPublished);
		int i = 1;
		String name;

		String[] categoryArray = { "process", "org", "data", "itsystem", "control" };
		for (String category : categoryArray) {
			if (categorys.contains(category)) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", category);
				name = I18nRes.findValue("_bpm.coe", category);
				jsonObject.put("name", name);
				jsonObject.put("icon", "../apps/_bpm.coe/img/method/" + category + ".png");
				jsonObject.put("menu", false);
				jsonObject.put("url",
						"./w?sid=" + context.getSessionId()
								+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + category
								+ "&type=0&wsid=" + wsId);
				jsonObject.put("open", i == 1 ? true : false);
				result.add(jsonObject);
				i++;
			}
		}

		result.addAll(list2Json(context, newList, isUsed, isPublished));
		return result;
	}
	
	/**
	 * 获取团队下的用户权限对应的流程地图树形数据
	 * @param context
	 * @param wsId
	 * @param teamId
	 * @param type
	 * @return
	 */
	public JSONArray getPermPalRepositoryTreeDataByUser(UserContext context, String wsId, String teamId,
			String type) {
		JSONArray result = new JSONArray();
		List<PALRepositoryModel> list = null;

		boolean isUsed = false;
		boolean isPublished = false;
		if ("isUsed".equals(type)) {
			isUsed = true;
		} else if ("isPublished".equals(type)) {
			isPublished = true;
		}

		// Same as getPermPalRepositoryTreeData, with an extra filter by the user's own resource
		// permissions within the team.
		list = getPalRepositoryModelsByTeamId(teamId, isUsed, isPublished);

		//=======用户团队权限过滤======
		TeamMemberPerm teamMemberPerm = new TeamMemberPerm();
		// The user must have a membership record in the team; perm is dereferenced below with no
		// null check.
		TeamMemberPermModel perm = teamMemberPerm.getTeamMemberPerm(teamId,
				context.getUID());
		TeamMemberPermExtend teamMemberPermExtend = new TeamMemberPermExtend();
		// Loads the user's extended permission rows from the database and attaches them to the
		// membership model.
		List<TeamMemberPermExtendModel> teamExtendList = teamMemberPermExtend.getTeamMemberPermExtendModelList(perm.getId());
		perm.setTeamMemberPermExtendModel(teamExtendList);
		List<String> resourcePermList = new ArrayList<String>();
		if (null != teamExtendList && teamExtendList.size() > 0) {
			for (TeamMemberPermExtendModel model : teamExtendList) {
				resourcePermList.add(model.getResourceId());
			}

		}
		
		//过滤集合
		List<PALRepositoryModel> removeList = new ArrayList<PALRepositoryModel>();
		for (PALRepositoryModel model : list) {
			// A model survives only when its version id is one of the user's permitted resource
			// ids, so all versions of a file share one permission.
			if(!resourcePermList.contains(model.getVersionId())) {
				removeList.add(model);
			}
		}
			
		list.removeAll(removeList);
		
		//=======权限过滤结束======
		
		
		Collections.sort(list, new Comparator1());
		List<PALRepositoryModel> newList = setNewPid(list);

		PALRepository dao = new PALRepository();
		List<String> categorys = dao.getPalCategoryByTeamId(teamId, isUsed, isPublished);
		int i = 1;
		String name;

		String[] categoryArray = { "process", "org", "data", "itsystem", "control" };
		// When the app property EXTEND_RESPOSITORY_CATEGORY equals "operationguide", that category
		// is added as a sixth candidate root.
		String extendCategory = SDK.getAppAPI().getProperty("_bpm.coe", "EXTEND_RESPOSITORY_CATEGORY");
		if(extendCategory != null && "operationguide".equals(extendCategory)) {
			categoryArray = new String[] { "process", "org", "data", "itsystem", "control","operationguide" };
		}
		
		for (String category : categoryArray) {
			if (categorys.contains(category)) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", category);
				name = I18nRes.findValue("_bpm.coe", category);
				jsonObject.put("name", name);
				jsonObject.put("icon", "../apps/_bpm.coe/img/method/" + category + ".png");
				jsonObject.put("menu", false);
				jsonObject.put("url",
						"./w?sid=" + context.getSessionId()
								+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + category
								+ "&type=0&wsid=" + wsId);
				jsonObject.put("open", i == 1 ? true : false);
				result.add(jsonObject);
				i++;
			}
		}

		result.addAll(list2Json(context, newList, isUsed, isPublished));
		return result;
	}

	
	/**
	 * Team and user tree limited to requested methods. "designer" loads in-use models and keeps
	 * only unpublished ones. Models outside the user's version permissions are removed. Category
	 * roots follow the DAO's order, and models outside the methods string are marked nocheck.
	 */
	public JSONArray getPermPalRepositoryTreeDataByMethods(UserContext context, String wsId,
			String teamId, String type, String methods) {
		JSONArray result = new JSONArray();

		List<PALRepositoryModel> list = null;

		boolean isUsed = false;
		boolean isPublished = false;
		if ("isUsed".equals(type) || "designer".equals(type)) {
			isUsed = true;
		} else if ("isPublished".equals(type)) {
			isPublished = true;
		}

		list = getPalRepositoryModelsByTeamId(teamId, isUsed, isPublished);

		if (list == null) {
			list = new ArrayList<PALRepositoryModel>();
		}

		List<PALRepositoryModel> removeList = new ArrayList<>();

		StringBuilder removeIds = new StringBuilder();

		// Reads the membership from the cache, together with its attached extension list, instead
		// of querying the DAO as the ByUser variant does.
		TeamMemberPermModel perm = com.evvalio.coe.teamwork.cache.TeamMemberPermCache
				.getByTeamAndUser(teamId, context.getUID());

		List<TeamMemberPermExtendModel> teamExtendList = perm.getTeamMemberPermExtendModel();
		List<String> resourcePermList = new ArrayList<String>();
		if (null != teamExtendList && teamExtendList.size() > 0) {
			for (TeamMemberPermExtendModel model : teamExtendList) {
				resourcePermList.add(model.getResourceId());
			}
		}

		if ("designer".equals(type) && list != null && list.size() > 0) {
			List<PALRepositoryModel> tempList = new ArrayList<PALRepositoryModel>();
			for (PALRepositoryModel model : list) {
				if (!model.isPublish()) {
					tempList.add(model);
				}
			}
			list = tempList;
		}
		
		for (PALRepositoryModel model : list) {
			if (!resourcePermList.contains(model.getVersionId())) {
				removeList.add(model);
			}
		}

		list.removeAll(removeList);

		Collections.sort(list, new Comparator1());
		List<PALRepositoryModel> newList = setNewPid(list);

		PALRepository dao = new PALRepository();
		List<String> categorys = dao.getPalCategoryByTeamId(teamId, isUsed, isPublished);
		int i = 1;

		for (String category : categorys) {
			
			if (methods != null && !"".equals(methods)) {
				// Substring test: methods "process.epc" contains "process", so the process root
				// appears.
				if (methods.indexOf(category) != -1) {

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", category);
					jsonObject.put("nocheck", true);
					String name = I18nRes.findValue("_bpm.coe", category);
					jsonObject.put("name", name);
					jsonObject.put("icon", "../apps/_bpm.coe/img/method/" + category + ".png");
					jsonObject.put("menu", false);
					jsonObject.put("url",
							"./w?sid=" + context.getSessionId()
									+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + category
									+ "&type=0&wsid=" + wsId);
					jsonObject.put("open", i == 1 ? true : false);
					result.add(jsonObject);
					i++;
				}
			} else {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", category);
				jsonObject.put("nocheck", true);
				String name = I18nRes.findValue("_bpm.coe", category);
				jsonObject.put("name", name);
				jsonObject.put("icon", "../apps/_bpm.coe/img/method/" + category + ".png");
				jsonObject.put("menu", false);
				jsonObject.put("url",
						"./w?sid=" + context.getSessionId()
								+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + category
								+ "&type=0&wsid=" + wsId);
				jsonObject.put("open", i == 1 ? true : false);
				result.add(jsonObject);
				i++;
			}
		}

		for (PALRepositoryModel model : list) {

			// Marks nodes whose methodId does not occur in methods. With methods null, nothing is
			// marked.
			if (methods != null && !methods.contains(model.getMethodId())) {
				removeIds.append(model.getId()).append(",");
			}
		}

		result.addAll(list2Json(context, newList, isUsed, isPublished, removeIds.toString(), type));
		return result;
	}

	/**
	 * Like getPermPalRepositoryTreeDataByMethods, but the methods filter runs first, and a model
	 * needs permissions on both its version id and its own id.
	 */
	public JSONArray getPermPalRepositoryTreeDataByMethodsByUser(UserContext context, String wsId,
			String teamId, String type, String methods) {
		JSONArray result = new JSONArray();

		List<PALRepositoryModel> list = null;

		boolean isUsed = false;
		boolean isPublished = false;
		if ("isUsed".equals(type) || "designer".equals(type)) {
			isUsed = true;
		} else if ("isPublished".equals(type)) {
			isPublished = true;
		}

		list = getPalRepositoryModelsByTeamId(teamId, isUsed, isPublished);

		if (list == null) {
			list = new ArrayList<PALRepositoryModel>();
		}

		List<PALRepositoryModel> removeList = new ArrayList<>();

		StringBuilder removeIds = new StringBuilder();

		if (methods == null) {
			methods = "";
		}
		String[] methodArray = methods.split(",");
		if (list.size() > 0 && methods != null && !"".equals(methods)) {

			for (PALRepositoryModel model : list) {

				boolean containMethod = false;

				for (String method : methodArray) {
					// Each method entry tests against the whole methods string. With methods
					// "process.epc,org", a model with methodId "org.role" fails the dotted entry
					// but passes the undotted one, since "org" occurs in methods.
					if (method.indexOf(".") != -1) {

						if (methods.indexOf(model.getMethodId()) != -1) {
							containMethod = true;
							break;
						}
					} else {
						if (methods.indexOf(model.getMethodCategory()) != -1) {
							containMethod = true;
							break;
						}
					}
				}

				// These models go into removeList as well as removeIds. The permission step's
				// removeAll therefore drops them entirely, while their ids remain in the nocheck
				// list.
				if (!containMethod) {
					removeList.add(model);
					removeIds.append(model.getId()).append(",");
				}
			}
		}

		TeamMemberPermModel perm = com.evvalio.coe.teamwork.cache.TeamMemberPermCache
				.getByTeamAndUser(teamId, context.getUID());
		List<TeamMemberPermExtendModel> teamExtendList = perm.getTeamMemberPermExtendModel();
		List<String> resourcePermList = new ArrayList<String>();
		if (null != teamExtendList && teamExtendList.size() > 0) {
			for (TeamMemberPermExtendModel model : teamExtendList) {
				resourcePermList.add(model.getResourceId());
			}
		}

		if (list.size() > 0) {
			for (PALRepositoryModel model : list) {
				
				// A model must appear in the permission list under both its version id and its id;
				// if either is missing it is removed.
				if (!(resourcePermList.contains(model.getVersionId())
						&& resourcePermList.contains(model.getId()))) {
					removeList.add(model);
				}
			}
			list.removeAll(removeList);
		}
		

		if ("designer".equals(type) && list.size() > 0) {
			List<PALRepositoryModel> tempList = new ArrayList<PALRepositoryModel>();
			for (PALRepositoryModel model : list) {
				if (!model.isPublish()) {
					tempList.add(model);
				}
			}
			list = tempList;
		}

		Collections.sort(list, new Comparator1());
		List<PALRepositoryModel> newList = setNewPid(list);

		PALRepository dao = new PALRepository();
		List<String> categorys = dao.getPalCategoryByTeamId(teamId, isUsed, isPublished);
		int i = 1;

		for (String category : categorys) {

			if (methods != null && !"".equals(methods)) {
				if (methods.indexOf(category) != -1) {

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", category);
					jsonObject.put("nocheck", true);
					String name = I18nRes.findValue("_bpm.coe", category);
					jsonObject.put("name", name);
					jsonObject.put("icon", "../apps/_bpm.coe/img/method/" + category + ".png");
					jsonObject.put("menu", false);
					jsonObject.put("url",
							"./w?sid=" + context.getSessionId()
									+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + category
									+ "&type=0&wsid=" + wsId);
					jsonObject.put("open", i == 1 ? true : false);
					result.add(jsonObject);
					i++;
				}
			} else {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", category);
				jsonObject.put("nocheck", true);
				String name = I18nRes.findValue("_bpm.coe", category);
				jsonObject.put("name", name);
				jsonObject.put("icon", "../apps/_bpm.coe/img/method/" + category + ".png");
				jsonObject.put("menu", false);
				jsonObject.put("url",
						"./w?sid=" + context.getSessionId()
								+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + category
								+ "&type=0&wsid=" + wsId);
				jsonObject.put("open", i == 1 ? true : false);
				result.add(jsonObject);
				i++;
			}
		}

		result.addAll(list2Json(context, newList, isUsed, isPublished, removeIds.toString(), type));
		return result;
	}

	/**
	 * Lazy tree loading. An empty pid returns one collapsed root per comma-separated category. Any
	 * other pid returns the in-use descendants visible to the user, sorted and flattened under
	 * pid.
	 */
	public JSONArray getSubRepositoryListByPid(UserContext context, String categorys, String wsId,
			String teamId, String pid) {

		JSONArray result = new JSONArray();
		String[] categoryArr = categorys.split(",");

		if (UtilString.isEmpty(pid)) {
			for (String category : categoryArr) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", category);
				jsonObject.put("nocheck", true);
				String name = I18nRes.findValue("_bpm.coe", category);
				jsonObject.put("name", name);
				jsonObject.put("icon", "../apps/_bpm.coe/img/method/" + category + ".png");
				jsonObject.put("open", false);
				result.add(jsonObject);
			}
			return result;
		} else {

			List<PALRepositoryModel> tmpList = new ArrayList<>();
			Set<String> resourcePermList = new HashSet<String>();

			// Without a teamId the permission set stays empty, and getSubPalListByPidAndTeamId
			// then skips permission checks.
			if (!UtilString.isEmpty(teamId)) {
				TeamMemberPerm teamMemberPerm = new TeamMemberPerm();
				TeamMemberPermModel perm = teamMemberPerm.getTeamMemberPerm(teamId,
						context.getUID());
				TeamMemberPermExtend teamMemberPermExtend = new TeamMemberPermExtend();
				List<TeamMemberPermExtendModel> teamExtendList = teamMemberPermExtend
						.getTeamMemberPermExtendModelList(perm.getId());
				perm.setTeamMemberPermExtendModel(teamExtendList);

				if (null != teamExtendList && teamExtendList.size() > 0) {
					for (TeamMemberPermExtendModel model : teamExtendList) {
						resourcePermList.add(model.getResourceId());
					}
				}
			}

			// Records version ids already descended into, so each hidden branch is searched only
			// once.
			Set<String> ids = new HashSet<>();
			getSubPalListByPidAndTeamId(wsId, teamId, resourcePermList, pid, tmpList, ids);

			Collections.sort(tmpList, new Comparator1());

			list2Json(context, tmpList, result, pid);
			return result;
		}
	}

	/**
	 * Lightweight node builder. pid is forced to the requested node, so descendants found several
	 * levels down still attach directly under the clicked node. iconFont is one of two fixed
	 * icon-font entities, depending on whether the method is registered in PALMethodCache and is
	 * not a folder.
	 */
	public void list2Json(UserContext context, List<PALRepositoryModel> list, JSONArray result,
			String pid) {

		for (PALRepositoryModel model : list) {
			JSONObject object = new JSONObject();
			object.put("id", model.getId().trim());
			object.put("pid", pid);
			object.put("name", I18nRes
					.findValue("_bpm.coe", context.getLanguage(), model.getName()).trim());
			object.put("wsId", model.getWsId());
			object.put("methodId", model.getMethodId().trim());
			if (!"default".equals(model.getMethodId())) {
				if (PALMethodCache.getPALMethodModelById(model.getMethodId()) == null) {
					object.put("iconFont", "&#58896;");
				} else {
					object.put("iconFont", "&#59101;");
				}
			} else {
				object.put("iconFont", "&#58896;");
			}
			object.put("open", false);
			object.put("versionId", model.getVersionId());
			object.put("version", model.getVersion());
			object.put("isUse", model.isUse());
			object.put("level", model.getLevel());
			object.put("ordexIndex", model.getOrderIndex());
			object.put("isPublish", model.isPublish());
			object.put("isStop", model.isStop());
			object.put("isApproval", model.isApproval());
			object.put("ext1", model.getExt1());
			object.put("ext2", model.getExt2());
			object.put("ext3", model.getExt3());
			object.put("ext4", model.getExt4());
			object.put("isUse", model.isUse());
			object.put("category", model.getMethodCategory());
			result.add(object);
		}
	}

	/**
	 * 所有可查看的流程地图
	 * 
	 * @param wsId
	 * @param teamId
	 * @param resourcePermList
	 * @param pid
	 * @param result
	 */
	public void getSubPalListByPidAndTeamId(String wsId, String teamId, Set<String> resourcePermList,
			String pid, List<PALRepositoryModel> result, Set<String> ids) {

		// Without a team, returns the in-use sub-models of pid from getAllSubModelsByPid. With a
		// team, permitted in-use children are added. In-use children without permission are
		// descended into once per version id, so permitted files under an unpermitted folder
		// surface at this level.
		List<PALRepositoryModel> list = com.evvalio.coe.pal.repository.cache.PALRepositoryCache
				.getAllSubModelsByPid(wsId, pid);

		if (list != null) {
			if (UtilString.isEmpty(teamId)) {

				for (PALRepositoryModel subModel : list) {
					if (subModel.isUse()) {
						result.add(subModel);
					}
				}
			} else {
				List<PALRepositoryModel> tmpList = new ArrayList<>();
				for (PALRepositoryModel subModel : list) {
					if (subModel.isUse()) {
						tmpList.add(subModel);
					}
				}

				for (PALRepositoryModel tmp : tmpList) {
					if (resourcePermList.contains(tmp.getVersionId())) {
						result.add(tmp);
					} else if (!ids.contains(tmp.getVersionId())) {
						// The version id is recorded before descending, so a version met again in
						// another branch is not searched twice.
						ids.add(tmp.getVersionId());
						getSubPalListByPidAndTeamId(wsId, teamId, resourcePermList, tmp.getId(),
								result, ids);
					}
				}
			}
		}
	}

	public JSONArray list2Json(UserContext context, List<PALRepositoryModel> list, boolean isUsed,
			boolean isPublished) {
		// Overload that marks no node nocheck and applies no designer filtering.
		return list2Json(context, list, isUsed, isPublished, null, null);
	}

	/**
	 * 公共list2Json方法
	 * 
	 * @param context
	 * @param list
	 * @param isUsed
	 * @param isPublished
	 * @param removeIds
	 * @return
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	private JSONArray list2Json(UserContext context, List<PALRepositoryModel> list, boolean isUsed,
			boolean isPublished, String removeIds, String param) {
		// Full tree node builder. pid comes from newParentId, which setNewPid or
		// getPalRepositoryModelsByPid must have set, and which must be non-null. A node is nocheck
		// when its id occurs in removeIds. isParent costs one child query per node: in-use
		// children (unpublished only when param is "designer") or published children. With neither
		// flag, every node is a leaf.
		JSONArray jsonArray = new JSONArray();
		for (PALRepositoryModel model : list) {
			JSONObject object = new JSONObject();
			object.put("id", model.getId().trim());
			object.put("pid", model.getNewParentId().trim());
			if (removeIds != null && removeIds.contains(model.getId().trim())) {
				object.put("nocheck", true);
			} else {
				object.put("nocheck", false);
			}
			object.put("plNo", CoeProcessLevelUtil
					.getProcessLevelNoByUUId(model.getId(), model.getWsId()).trim());
			object.put("name", I18nRes
					.findValue("_bpm.coe", context.getLanguage(), model.getName()).trim());
			object.put("wsId", model.getWsId());
			if ("default".equals(model.getMethodId())) {
				object.put("title", object.get("name"));
			} else {
				object.put("title", object.get("name") + " "
						+ VersionUtil.getVerStr(model.getVersion()).trim());
			}
			object.put("drop", false);
			object.put("isSystemFile", model.isSystemFile());
			object.put("plMethodId", model.getMethodId().trim());
			if (!"default".equals(model.getMethodId())) {
				if (PALMethodCache.getPALMethodModelById(model.getMethodId()) == null) {
					object.put("iconFont", "&#58896;");
				} else {
					object.put("iconFont", "&#59101;");
				}
			} else {
				object.put("iconFont", "&#58896;");
			}
			List<PALRepositoryModel> children = null;
			if (isUsed) {
				children = getUsedPalRepositoryModelsByPid(model.getWsId(), model.getId());

				// In the designer view, a node counts as a parent only if it has unpublished
				// in-use children.
				if (param != null && "designer".equals(param)) {
					if (children != null && children.size() > 0) {
						List<PALRepositoryModel> tempChildren = new ArrayList<PALRepositoryModel>();
						for(PALRepositoryModel model2 : children) {
							if(!model2.isPublish()) {
								tempChildren.add(model2);
							}
						}
						children = tempChildren;
					}

				}

			} else if (isPublished) {
				children = getPublishedPalRepositoryModelsByPid(model.getWsId(), model.getId());
			}
			if ((children != null && children.size() != 0)) {
				object.put("isParent", true);
				object.put("open", false);
			} else {
				object.put("isParent", false);
				String icon = object.getString("icon");
			}

			object.put("plLevel", model.getLevel());
			object.put("plOrdexIndex", model.getOrderIndex());
			object.put("plDiagramUrl", model.getDiagramUrl());
			object.put("isDrops", model.isSystemFile());
			object.put("isPublish", model.isPublish());
			object.put("isStop", model.isStop());
			object.put("isApproval", model.isApproval());
			object.put("ext1", model.getExt1());
			object.put("ext2", model.getExt2());
			object.put("ext3", model.getExt3());
			object.put("ext4", model.getExt4());
			object.put("isUse", model.isUse());
			object.put("url", "./w?sid=" + context.getSessionId()
					+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + model.getId() + "&type=1"
					+ "&wsid=" + model.getWsId());
			object.put("plCategory", model.getMethodCategory());
			object.put("versionId", model.getVersionId());
			object.put("orderIndex", model.getOrderIndex());
			object.put("isBottomLevel", model.isBottomLevel());

			// Department name via the org API. The raw id is kept when no department has that id,
			// and "" is written when no id is set.
			String dutyDeptId = model.getDutyDept();
			object.put("dutyDeptId", dutyDeptId == null ? "" : dutyDeptId);
			String plDutyDeptName = dutyDeptId;
			if (!UtilString.isEmpty(dutyDeptId)
					&& SDK.getORGAPI().getDepartmentById(dutyDeptId) != null) {
				plDutyDeptName = SDK.getORGAPI().getDepartmentById(dutyDeptId).getName();
			}
			object.put("dutyDeptName", UtilString.isEmpty(dutyDeptId) ? "" : plDutyDeptName);

			// The alias names come from the org API, and "" is used when no duty user is set.
			String plDutyPerson = model.getDutyUser();
			object.put("dutyPersonId", model.getDutyUser() == null ? "" : model.getDutyUser());
			object.put("dutyPersionName",
					UtilString.isEmpty(plDutyPerson) ? ""
							: SDK.getORGAPI().getUserAliasNames(plDutyPerson));

			jsonArray.add(object);
		}

		return jsonArray;
	}

	/**
	 * 设置新的父ID
	 * 
	 * @param list
	 * @return
	 */
	public List<PALRepositoryModel> setNewPid(List<PALRepositoryModel> list) {
		// Clones each model and points its newParentId at the nearest ancestor present in the
		// list. A parent id shorter than 36 characters (a category root) is kept as it is.
		// Example: A's parent F is not in the list and F's parent G is, so A gets newParentId =
		// G's id. The climb matches ancestors by version id, and uses the id of the list member
		// stored last for that version.
		List<PALRepositoryModel> newList = new ArrayList<PALRepositoryModel>();
		Map<String, PALRepositoryModel> versionIdMap = new HashMap<String, PALRepositoryModel>();
		if (list != null && list.size() > 0) {
			for (PALRepositoryModel model : list) {
				versionIdMap.put(model.getVersionId(), model);
			}

			for (PALRepositoryModel model : list) {
				try {
					PALRepositoryModelImpl modelImpl = ((PALRepositoryModelImpl) model).clone();
					String pid = model.getParentId();
					modelImpl.setNewParentId(pid);
					// Category roots are not UUIDs, so such a model stays directly under its
					// category.
					if (pid.length() < 36) {
						newList.add(modelImpl);
					} else {
						boolean flag = false;
						while (!flag) {
							if (pid.length() < 36) {
								modelImpl.setNewParentId(pid);
								flag = true;
								newList.add(modelImpl);
								break;
							}
							
								PALRepositoryModel pModel = PALRepositoryCache.getCache().get(pid);

								// An ancestor missing from the cache ends the climb without adding
								// the model, so that model is left out of the result.
								if(pModel==null){
									break;
								}
								if (versionIdMap.containsKey(pModel.getVersionId())) {
									modelImpl.setNewParentId(versionIdMap.get(pModel.getVersionId()).getId());
									newList.add(modelImpl);
									flag = true;
									break;
								}
								pid = pModel.getParentId();													
						}

					}
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}

			}
		}
		return newList;
	}

	/**
	 * DAO search by name within a workspace and method.
	 */
	public List<PALRepositoryModel> getCoeProcessLevelByName(String name, String wsId,
			String methodId) {
		PALRepository dao = new PALRepository();
		return dao.getCoeProcessLevelByName(name, wsId, methodId);
	}

	/**
	 * Sorts in place and returns the same list instance.
	 */
	public List<PALRepositoryModel> sortListByLevel(List<PALRepositoryModel> list) {
		Collections.sort(list, new Comparator1());
		return list;
	}

	/**
	 * Orders by level, then by orderIndex when levels are equal. Both getters are autoboxed for
	 * compareTo.
	 */
	private class Comparator1 implements Comparator<PALRepositoryModel> {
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

	////////////////////////// 流程分类
	
	public List<PALRepositoryModel> getRootPALRepositoryModelsByDeptId(String uid, String wsId,
			String methodId, String category, boolean isUsed, boolean isPublish) {

		// Roots of a department's visible forest. Each model is kept unless an ancestor's version
		// id is also in the result. The climb matches each parent id against version ids and
		// resolves it with getByVersionId. A parent id that is not 36 characters ends the climb
		// and the model is a root. A version that no longer resolves drops the model.
		String deptIds = getDeptIdsInSql(uid);
		List<PALRepositoryModel> list = new PALRepository().getRootPALRepositoryModelsByDeptId(deptIds, wsId,
				methodId, category, isUsed, isPublish);
		List<PALRepositoryModel> rootList = new ArrayList<>();
		if (list != null && list.size() > 0) {
			Set<String> versionIds = new HashSet<>();
			for (PALRepositoryModel model : list) {
				if (!versionIds.contains(model.getVersionId())) {
					versionIds.add(model.getVersionId());
				}
			}

			for (PALRepositoryModel model : list) {
				boolean flag = true;
				String pid = model.getParentId();
				while (pid.length() == 36) {
					if (versionIds.contains(pid)) {
						flag = false;
						break;
					}
					List<PALRepositoryModel> pList = PALRepositoryCache.getByVersionId(model.getWsId(), pid);
					if(pList==null||pList.size()==0){
						flag=false;
						break;
					}
					pid = pList.get(0).getParentId();
				}
				if (flag) {
					rootList.add(model);
				}
			}
		}

		return rootList;
	}
	

	public List<PALRepositoryModel> getAllPALRepositoryModelsByDeptId(String uid, String wsId,
			String methodId, String category, boolean isUsed, boolean isPublish) {

		// The department scope comes from getDeptIdsInSql as a quoted id list, handed to the DAO
		// query.
		String deptIds = getDeptIdsInSql(uid);
		return new PALRepository().getAllPALRepositoryModelsByDeptId(deptIds, wsId,
				methodId, category, isUsed, isPublish);
	}


	/**
	 * Reads PLDEPT_LAYER, which must parse as an int. "-1" uses the user's own department.
	 * Otherwise the method climbs from the user's department to the ancestor at that layer; a user
	 * above that layer keeps their own department. Example: layer 2 and a user at layer 4 climb
	 * two parents. The result is that department plus all its descendants, each quoted and
	 * comma-joined for an SQL IN list.
	 */
	public String getDeptIdsInSql(String uid) {
		String plDeptLayerS = SDK.getAppAPI().getProperty("_bpm.coe", "PLDEPT_LAYER");

		int plDeptLayer = Integer.parseInt(plDeptLayerS);
		String deptId = "";
		List<DepartmentModel> departmentList;
		String deptIds = "";
		DepartmentModel dept = SDK.getORGAPI().getDepartmentByUser(uid);
		if ("-1".equals(plDeptLayerS)) {
			deptId = dept.getId();
		} else {
			int deptLayer = dept.getLayer();
			if (deptLayer == plDeptLayer) {
				deptId = dept.getId();
			} else if (deptLayer > plDeptLayer) {
				// When a parent lookup fails or the climb misses the exact layer, deptId is left
				// unset.
				while (deptLayer > plDeptLayer) {
					String pDeptId = dept.getParentDepartmentId();
					dept = SDK.getORGAPI().getDepartmentById(pDeptId);
					if (dept == null)
						break;
					deptLayer = dept.getLayer();
				}
				if (deptLayer == plDeptLayer) {
					deptId = dept.getId();
				}
			} else if (deptLayer < plDeptLayer) {
				deptId = dept.getId();
			}
		}

		departmentList = new ArrayList<>();
		DepartmentCache.getAllDepartmentList(deptId, departmentList);
		StringBuilder ids = new StringBuilder("'" + deptId + "'");
		for (DepartmentModel model : departmentList) {
			ids.append(",'").append(model.getId()).append("'");
		}
		deptIds = ids.toString();
		return deptIds;
	}

	/**
	 * Keeps search results whose duty department is in the user's scope. A model with an
	 * out-of-scope duty department is skipped. A model without one is kept when any ancestor's
	 * duty department is in scope; ancestors that are out of scope do not stop the climb.
	 */
	public List<PALRepositoryModel> getDutyDeptRepository(String uid,
			List<PALRepositoryModel> searchList) {
		List<PALRepositoryModel> list = new ArrayList<>();
		
		String deptIds = getDeptIdsInSql(uid);
		if (searchList != null && searchList.size() > 0) {
			for (PALRepositoryModel model : searchList) {
				String dutyDept = model.getDutyDept();
				if(!UtilString.isEmpty(dutyDept) && deptIds.indexOf(dutyDept) >-1){
					list.add(model);
				}else if(!UtilString.isEmpty(dutyDept) && deptIds.indexOf(dutyDept) ==-1){
					continue;
				}else{
					String pid = model.getParentId();
					while(pid.length()>=36){
						// Each ancestor id of 36 or more characters must be present in the cache,
						// since parentModel is dereferenced without a null check.
						PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(pid);
						if(!UtilString.isEmpty(parentModel.getDutyDept())){
							if(deptIds.indexOf(parentModel.getDutyDept()) >-1 ){
								list.add(model);
								break;
							}
						}
						pid = parentModel.getParentId();
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * In-use children of pid, where each child whose version also has a published child is
	 * replaced by that published model. The combined list is sorted and returned as a JSON string
	 * with in-use child checks.
	 */
	public String getPublishProcessIsVisibleModelList(UserContext context, String wsId, String pid) {
		 List<PALRepositoryModel> subPublishList = getPublishedPalRepositoryModelsByPid(wsId, pid);
		 List<PALRepositoryModel> subUseList = getUsedPalRepositoryModelsByPid(wsId, pid);
		 List<PALRepositoryModel> list = new ArrayList<>();
	
		 Map<String, PALRepositoryModel> map = new HashMap<>();
		 for (int i = 0; i < subPublishList.size(); i++) {
			 PALRepositoryModel model = subPublishList.get(i);
			 map.put(model.getVersionId(), model);
		 }

		 List<PALRepositoryModel> removeList = new ArrayList<>();
		 if (subUseList != null && subUseList.size() > 0) {
			 // The backward loop does not affect the result, which is sorted below.
			 for (int j = subUseList.size() - 1; j >= 0; j--) {
				 PALRepositoryModel model = subUseList.get(j);
				 if (map.containsKey(model.getVersionId())) {
					 list.add(map.get(model.getVersionId()));
					 removeList.add(model);
				 }
			 }
			 subUseList.removeAll(removeList);
		 }
		 list.addAll(subUseList);
		 Collections.sort(list, new Comparator1());
		 JSONArray result = list2Json(context, list, true, false);
		 return result.toString();
	}
	
	/**
	 * Department search reduced to roots. A model is a root when its climb reaches a parent id
	 * under 36 characters without meeting a parent id that is a key of the version-id map. A cache
	 * miss during the climb drops the model.
	 */
	public List<PALRepositoryModel> getRootRepositoryModelListByDept(String uid, String wsId, String methodId, String category, 
			boolean isUse,boolean isPublish) {
		List<PALRepositoryModel> rootUseList = new ArrayList<>();
		PALRepository dao = new PALRepository();
		String deptIds =  getDeptIdsInSql(uid);
		List<PALRepositoryModel> deptList = dao.searchRepositoryListForProcessTree(wsId, methodId, category, isUse, isPublish, deptIds, null);

		Map<String, PALRepositoryModel> map = new HashMap<>();
		if(deptList != null && deptList.size() > 0){
			for(PALRepositoryModel model : deptList){
				map.put(model.getVersionId(), model);
			}
		}
		
		if(deptList != null && deptList.size() > 0){
			for(PALRepositoryModel model : deptList){
				String pid = model.getParentId();
				
				while(true){
					if(pid.length()<36){
						rootUseList.add(model);
						break;
					}
					if(map.containsKey(pid)){
						break;
					}
					
					PALRepositoryModel tempModel = PALRepositoryCache.getCache().get(pid);
					if(tempModel == null){
						break;
					}
					
					pid = tempModel.getParentId();
				}
			}
		}
		
		return rootUseList;
	}
	
	/**
	 * Department roots with each one replaced by the first published model of the same version
	 * found in the cache. Roots with no published version are kept as they are.
	 */
	public List<PALRepositoryModel> getPublishProcessIsVisibleModelListByDept(String uid, String wsId, String methodId, String category, 
			boolean isUsed,boolean isPublish) {
		 List<PALRepositoryModel> list = new ArrayList<>();
		 List<PALRepositoryModel> rootUseList = getRootRepositoryModelListByDept(uid, wsId, methodId,category, isUsed, isPublish);
		 List<PALRepositoryModel> removeList = new ArrayList<>();
		 if (rootUseList != null && rootUseList.size() > 0) {
			 for (int i = rootUseList.size() - 1; i >= 0; i--) {
				 PALRepositoryModel model = rootUseList.get(i);
				 List<PALRepositoryModel> curModelList=PALRepositoryCache.getByVersionId(model.getWsId(),model.getVersionId());
				 for(int j=0;j<curModelList.size();j++ ){
					 PALRepositoryModel curModel=curModelList.get(j);
					 if(curModel.isPublish()){
						 list.add(curModel);
						 removeList.add(model);
						 break;
					 }
				 }
			 }
			 rootUseList.removeAll(removeList);
		 }
		 list.addAll(rootUseList);
		 return list;
	}
	
	/**
	 * Same published-version substitution as above, applied to all department models rather than
	 * to roots only.
	 */
	public List<PALRepositoryModel> getAllPublishProcessIsVisibleModelListByDept(String uid, String wsId, String methodId, String category, 
			boolean isUsed,boolean isPublish) {
		List<PALRepositoryModel> list = new ArrayList<>();
		List<PALRepositoryModel> allDeptList = getAllPALRepositoryModelsByDeptId(uid, wsId, methodId,category, isUsed, isPublish);
		if(allDeptList==null){
			return list;
		}
		List<PALRepositoryModel> removeList = new ArrayList<>();
		if(allDeptList.size() > 0){
			for (int i = 0; i <allDeptList.size(); i++) {
				PALRepositoryModel model = allDeptList.get(i);
				List<PALRepositoryModel> curModelList=PALRepositoryCache.getByVersionId(model.getWsId(),model.getVersionId());
				for(int j=0;j<curModelList.size();j++ ){
					PALRepositoryModel curModel=curModelList.get(j);
					if(curModel.isPublish()){
						list.add(curModel);
						removeList.add(model);
						break;
					}
				}
			 }
			allDeptList.removeAll(removeList);
		}
		 list.addAll(allDeptList);
		 return list;
	     
	}
	
	/**
	 * Published department roots plus all their published descendants, collected through every
	 * intermediate child.
	 */
	public List<PALRepositoryModel> getPublishProcessIsHiddenModelListByDept(String uid, String wsId, String methodId, String category, 
			boolean isUsed,boolean isPublish) {
		List<PALRepositoryModel> list = new ArrayList<>();
		List<PALRepositoryModel> publishRootList = getRootRepositoryModelListByDept(uid, wsId, methodId, category, isUsed, isPublish);
		
		if(publishRootList != null && publishRootList.size() > 0){
			for(PALRepositoryModel rootModel : publishRootList){
				if(rootModel.isPublish()){
					list.add(rootModel);
				}
				List<PALRepositoryModel> childrenList = new ArrayList<PALRepositoryModel>();
				getAllPublishedPalRepositoryModelsByPid(rootModel.getWsId(), rootModel.getId(), childrenList);
				list.addAll(childrenList);
			}
		}
		return list;
	}

	/**
	 * Department scoping applies only when processType is "dept"; otherwise deptIds stays as
	 * initialised and the DAO receives it unchanged.
	 */
	public List<PALRepositoryModel> searchPALRepositoryByName(UserContext context, String wsId,
			String methodId, String category, String processType, boolean isUse, boolean isPublish,
			String palName) {
		String deptIds = "";
		if (!UtilString.isEmpty(processType) && processType.equals("dept")) {
			deptIds = getDeptIdsInSql(context.getUID());
		}

		return new PALRepository().searchRepositoryListForProcessTree(wsId, methodId, category, isUse,
				isPublish, deptIds, palName);
	}


	
	public JSONArray searchList2Json(UserContext context, List<PALRepositoryModel> list,
			boolean isUsed, boolean isPublished) {
		// Overload that marks no node nocheck.
		return searchList2Json(context, list, isUsed, isPublished, null);
	}
	
	
	/**
	 * 搜索公共list2Json方法
	 * 
	 * @param context
	 * @param list
	 * @param isUsed
	 * @param isPublished
	 * @param removeIds
	 * @return
	 */
	@SuppressWarnings("unused")
	private JSONArray searchList2Json(UserContext context, List<PALRepositoryModel> list, boolean isUsed,
			boolean isPublished, String removeIds) {
		// Search-result node builder. It uses image icons rather than icon fonts, adds a leaf icon
		// variant, and adds a breadcrumb of the file's location.
		JSONArray jsonArray = new JSONArray();
		for (PALRepositoryModel model : list) {
			JSONObject object = new JSONObject();
			object.put("id", model.getId().trim());
			object.put("pid", model.getNewParentId().trim());
			if (removeIds != null && removeIds.contains(model.getId().trim())) {
				object.put("nocheck", true);
			} else {
				object.put("nocheck", false);
			}
			object.put("plNo", CoeProcessLevelUtil
					.getProcessLevelNoByUUId(model.getId(), model.getWsId()).trim());
			object.put("name", I18nRes
					.findValue("_bpm.coe", context.getLanguage(), model.getName()).trim());
			object.put("wsId", model.getWsId());
			if ("default".equals(model.getMethodId())) {
				object.put("title", object.get("name"));
			} else {
				object.put("title", object.get("name") + " "
						+ VersionUtil.getVerStr(model.getVersion()).trim());
			}
			object.put("drop", false);
			object.put("isSystemFile", model.isSystemFile());
			object.put("plMethodId", model.getMethodId().trim());
			if (!"default".equals(model.getMethodId())) {
				if (PALMethodCache.getPALMethodModelById(model.getMethodId()) == null) {
					object.put("icon", "../apps/_bpm.coe/img/method/default/16.png");
				} else {
					object.put("icon", "../apps/"
							+ PALMethodCache.getPALMethodModelById(model.getMethodId()).getApp().getId()
							+ "/img/method/" + model.getMethodId() + "/16.png");
				}
			} else {
				object.put("icon", "../apps/_bpm.coe/img/method/default/16.png");
			}

			List<PALRepositoryModel> children = null;
			if (isUsed) {
				children = getUsedPalRepositoryModelsByPid(model.getWsId(), model.getId());
			} else if (isPublished) {
				children = getPublishedPalRepositoryModelsByPid(model.getWsId(), model.getId());
			}
			if ((children != null && children.size() != 0)) {
				object.put("isParent", true);
				object.put("open", false);
			} else {
				object.put("isParent", false);
				String icon = object.getString("icon");
				// Leaf nodes switch from the 16px icon to its .leaf variant, for example
				// ".../16.png" becomes ".../16.leaf.png".
				object.put("icon", icon.replace("16.png", "16.leaf.png"));
			}

			object.put("plLevel", model.getLevel());
			object.put("plOrdexIndex", model.getOrderIndex());
			object.put("plDiagramUrl", model.getDiagramUrl());
			object.put("isDrops", model.isSystemFile());
			object.put("isPublish", model.isPublish());
			object.put("isUse", model.isUse());
			object.put("url", "./w?sid=" + context.getSessionId()
					+ "&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=" + model.getId() + "&type=1"
					+ "&wsid=" + model.getWsId());
			object.put("plCategory", model.getMethodCategory());
			object.put("versionId", model.getVersionId());
			object.put("orderIndex", model.getOrderIndex());
			object.put("isBottomLevel", model.isBottomLevel());

			String dutyDeptId = model.getDutyDept();
			object.put("dutyDeptId", dutyDeptId == null ? "" : dutyDeptId);
			String plDutyDeptName = dutyDeptId;
			if (!UtilString.isEmpty(dutyDeptId)
					&& SDK.getORGAPI().getDepartmentById(dutyDeptId) != null) {
				plDutyDeptName = SDK.getORGAPI().getDepartmentById(dutyDeptId).getName();
			}
			object.put("dutyDeptName", UtilString.isEmpty(dutyDeptId) ? "" : plDutyDeptName);

			String plDutyPerson = model.getDutyUser();
			object.put("dutyPersonId", model.getDutyUser() == null ? "" : model.getDutyUser());
			object.put("dutyPersionName",
					UtilString.isEmpty(plDutyPerson) ? ""
							: SDK.getORGAPI().getUserAliasNames(plDutyPerson));

			List<PALRepositoryModel> models = new ArrayList<PALRepositoryModel>();
			models.add(model);

			String parentId = model.getParentId();

			// Climbs from the model through cached ancestors until a lookup misses. A final
			// non-UUID parent id such as a category name becomes a synthetic first element.
			while (true) {
				PALRepositoryModel tempModel = PALRepositoryCache.getCache().get(parentId);
				if (tempModel == null) {
					break;
				}
				models.add(tempModel);
				parentId = tempModel.getParentId();
			}

			if (parentId.length() < 36) {
				PALRepositoryModelImpl CPLM = new PALRepositoryModelImpl();
				CPLM.setId(parentId);
				CPLM.setName(parentId);
				models.add(CPLM);
			}

			StringBuffer sb = new StringBuffer();
			// Walks the chain from the root down, so a file under category "process" and folder
			// "Sales" reads as process-label&gt;Sales&gt;Order. The names are localized, and the
			// separator is the HTML entity for '>'.
			for (int ii = models.size() - 1; ii >= 0; ii--) {
				PALRepositoryModel plModel = models.get(ii);
				sb.append(I18nRes.findValue("_bpm.coe", plModel.getName()));

				if (ii != 0) {
					sb.append("&gt;");
				}
			}

			object.put("currentPath", sb.toString());

			jsonArray.add(object);
		}

		return jsonArray;
	}
	
	
	public List<PALRepositoryModel> getRootPALRepositoryModelsByBP(String deptIds, String wsId, String methodId,
			String category, boolean isUsed, boolean isPublish) {

		// Same root selection as getRootPALRepositoryModelsByDeptId, but the caller supplies the
		// department id list.
		List<PALRepositoryModel> list = new PALRepository().getRootPALRepositoryModelsByDeptId(deptIds, wsId,
				methodId, category, isUsed, isPublish);
		List<PALRepositoryModel> rootList = new ArrayList<>();
		if (list != null && list.size() > 0) {
			Set<String> versionIds = new HashSet<>();
			for (PALRepositoryModel model : list) {
				if (!versionIds.contains(model.getVersionId())) {
					versionIds.add(model.getVersionId());
				}
			}

			for (PALRepositoryModel model : list) {
				boolean flag = true;
				String pid = model.getParentId();
				while (pid.length() == 36) {
					if (versionIds.contains(pid)) {
						flag = false;
						break;
					}
					List<PALRepositoryModel> pList = PALRepositoryCache.getByVersionId(model.getWsId(), pid);
					if(pList==null||pList.size()==0){
						flag=false;
						break;
					}
					pid = pList.get(0).getParentId();
				}
				if (flag) {
					rootList.add(model);
				}
			}
		}

		return rootList;
	}
	
	//加载相应层次的目录
	public JSONArray getSpecityLevelRepository(UserContext _uc, String wsId, String methodId, String category,
			boolean isUsed, boolean isPublish, int level) {
		// Every returned model's URL carries the same comma-joined list of all returned ids in
		// filePerms.
		JSONArray array = new JSONArray();
		PALRepository dao = new PALRepository();
		String deptId = getDeptIdsInSql(_uc);
		
		List<PALRepositoryModel> list = dao.getSpecityLevelByDeptId(deptId, wsId, methodId, category, isUsed, isPublish, level);
		
		if(list != null && list.size() > 0){
			StringBuilder filePerms = new StringBuilder("");
			for(PALRepositoryModel model : list){
				filePerms.append(model.getId()).append(",");
			}
			
			for(int i = 0; i < list.size(); i++){
				PALRepositoryModel model = list.get(i);
				JSONObject	obj = JSONObject.parseObject(model.toJson());
				
				String openUrl = "./w?sid=" + _uc.getSessionId() + "&cmd=COE_PAL_PL_RESPOSITORY_DESIGNER_VIEWER" + 
						"&uuid=" + model.getId() + "&openType=0&processDefId=" + model.getVersionId() + 
						"&collaboration=1&teamId=&perms=v&filePerms=" + filePerms.toString();
				obj.put("openUrl", openUrl);
				array.add(obj);
			}
		}
		
		return array;

	}
	
	public String getDeptIdsInSql(UserContext uc) {
		// Same department-scope resolution as getDeptIdsInSql(String), taking the user id from the
		// context.
		String plDeptLayerS = SDK.getAppAPI().getProperty("_bpm.coe", "PLDEPT_LAYER");

		int plDeptLayer = Integer.parseInt(plDeptLayerS);
		String deptId = "";
		List<DepartmentModel> departmentList;
		String deptIds = "";
		DepartmentModel dept = SDK.getORGAPI().getDepartmentByUser(uc.getUID());
		if ("-1".equals(plDeptLayerS)) {
			deptId = dept.getId();
		} else {
			int deptLayer = dept.getLayer();
			if (deptLayer == plDeptLayer) {
				deptId = dept.getId();
			} else if (deptLayer > plDeptLayer) {
				while (deptLayer > plDeptLayer) {
					String pDeptId = dept.getParentDepartmentId();
					dept = SDK.getORGAPI().getDepartmentById(pDeptId);
					if (dept == null)
						break;
					deptLayer = dept.getLayer();
				}
				if (deptLayer == plDeptLayer) {
					deptId = dept.getId();
				}
			} else if (deptLayer < plDeptLayer) {
				deptId = dept.getId();
			}
		}

		departmentList = new ArrayList<DepartmentModel>();
		DepartmentCache.getAllDepartmentList(deptId, departmentList);
		StringBuilder ids = new StringBuilder("'" + deptId + "'");
		for (DepartmentModel model : departmentList) {
			ids.append(",'").append(model.getId()).append("'");
		}
		deptIds = ids.toString();
		return deptIds;
	}

	////////////////////////// 流程分类（END）
	
	public String getPalRepositoryModelPicture(UserContext _uc, String uuid) {
		// Returns "" when the model has no file path or no stored <id>.png, and null when the
		// model is not found.
		PALRepositoryModel cplm = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		
		if(cplm == null){
			return null;
		}
		String p = cplm.getFilePath();

		String url = "";
		if (!"".equals(p)) {
			UtilFile file = new UtilFile(p + "/" + cplm.getId() + ".png");
			if (file.exists()) {
				DCContext dcContext = null;
				DCUtil.getInstance();
				// Copies the stored PNG into a temporary document-center file, so the returned
				// portal URL downloads a file named after the model.
				dcContext = DCUtil.createTempFileContext("_bpm.coe", "Designer", "PNG", "png");

				// Line breaks are removed from the model name, which is then passed through
				// StringHandleUtil.filenameFilter with "-" as the replacement.
				String cplmName = cplm.getName().replace("\n", "");

				cplmName = StringHandleUtil.filenameFilter(cplmName, "-");

				dcContext.setFileName(cplmName + ".png");

				File ff = new File(dcContext.getFilePath());

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(ff);
					fos.write(file.readBytes());

				} catch (IOException e) {
					// A failed copy is only logged, and the download URL is still built.
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				dcContext.setSession(_uc);
				url = SDK.getConfAPI().getPortalUrl() + "/r/"
						+ dcContext.getDownloadURL().replace("./", "");
			}
		}
		
		return url;
	}

	
	public String createOutputReportPr(String wsId,String userId,String teamId,String fileId){
		// Creates a process-manual report task. DEFAULT_REPORT_PR picks the template by title:
		// "cross" or unset selects the cross-table title, "vertical" the vertical one. Any other
		// value takes the first profile whose title is neither. With no matching profile it
		// throws.
		UserContext _uc = UserContext.fromUID(userId);
		OutPutReportWeb web = new OutPutReportWeb(_uc);
		String appId = "com.evvalio.apps.coe.pal.output.pr";
		
		boolean shapeNumberSort = SDK.getAppAPI().getPropertyBooleanValue(appId, "SHAPE_NUMBER_SORT", true);
		
		// Single-quoted JSON-style config for the report; SHAPE_NUMBER_SORT, default true, decides
		// whether shape numbers sort first.
		String config = "{'isItReport':true,'orderNuberFirst':"+shapeNumberSort+",'orderNametwo':false,'reportNameIsItName':'%fileName%_%fileVersion%'}";

		String defaultReportPr = SDK.getAppAPI().getProperty(appId, "DEFAULT_REPORT_PR");
		String title ="";
		if("cross".equals(defaultReportPr) || defaultReportPr==null || "".equals(defaultReportPr)){
			title = "步骤横表";
		}
		if("vertical".equals(defaultReportPr)){
			title = "步骤竖表";
		}
		
		List<OutputAppProfile> list = web.getOutputAppByAppId(appId);
		OutputAppProfile outputAppProfile = null;
		for (OutputAppProfile profile : list) {
			if("".equals(title) && !"步骤横表".equals(profile.getTitle()) && !"步骤竖表".equals(profile.getTitle())){
				outputAppProfile = profile;
				break;
			}else if(!"".equals(title) && title.equals(profile.getTitle())){
				outputAppProfile = profile;
				break;
			}
		}
		
		
		if(outputAppProfile==null){
			throw new AWSException("创建流程手册失败,未找到报告模版");
		}
		
		String profileId = outputAppProfile.getId();
		String taskName = outputAppProfile.getTitle();
		
		// A profile with an empty language falls back to "cn".
		String language = "".equals(outputAppProfile.getLang()) ? "cn" : outputAppProfile.getLang();
		String isExecute = "Y";
		String targetShape = "";
		String relationFileId = "";
		String isModify = "false";
		String taskId = "";

		String result = web.reportSaveByCallable(language, taskName, userId, teamId, profileId, wsId, isExecute,
				config, fileId, targetShape, relationFileId, isModify, taskId);
		
		ResponseObject ro = ResponseObject.parse(result);
		// On success the created task is flagged for display through
		// OutputTask.updateIsDisplayStatus.
		if (ro.isOk()) {
			JSONObject object = (JSONObject) ro.getData();
			String id = object.getString("taskId");
			new OutputTask().updateIsDisplayStatus(id);
		}
		
		return result;
	}
	
	
	public String outputReportPreview(UserContext _uc, String taskId) {
		// Previews the first .doc file in the task's output folder through the online preview app.
		// When no task matches, or the folder is empty, it returns an OK response without a URL.
		OutputTaskModel model = new OutputTask().getTaskReportById(taskId);
		ResponseObject result = ResponseObject.newOkResponse();
		if (model != null) {
			try {
				UtilFile file = OutputAPIManager.getInstance().getFilePath(model.getWsId(), taskId,
						model.getProfileId());

				if (file.exists()) {
					File[] fileList = file.listFiles();
					if (fileList.length > 0) {
						File docFile=null;
						for (File file2 : fileList) {
							// The extension must be exactly "doc", so ".docx" files are not
							// picked.
							if(file2.isFile() && "doc".equals(file2.getName().substring(file2.getName().lastIndexOf(".")+1))){
								docFile =file2;
								break;
							}
						}
						
						if(docFile==null){
							return ResponseObject.newErrResponse("没有找到文件").toString();
						}
						
						// Without the preview add-on app active, the service-unavailable error is
						// returned.
						if (SDK.getAppAPI().isActive("com.evvalio.apps.addons.onlinedoc")) {
							String sourceAppId = "com.evvalio.apps.coe.pal.output.pr";
							String filename = docFile.getName();
							DCContext sourceDc = new DCContext(_uc,
									DCProfileManager.getDCProfile(sourceAppId, "output"), sourceAppId, model.getWsId(),
									taskId, filename);
							Map<String, Object> aslpParams = new HashMap<String, Object>();
							aslpParams.put("sid", _uc.getSessionId());
							aslpParams.put("fileNameOriginal", filename);
							aslpParams.put("sourceDc", sourceDc);

							// 配置项
							aslpParams.put("isShowDefaultToolbar", true);
							aslpParams.put("isShowBackbtn", false);
							aslpParams.put("isEncrypt", true);
							aslpParams.put("isCopy", true);
							aslpParams.put("isPrint", true);
							aslpParams.put("isDownload", true);

							AppAPI appAPI = SDK.getAppAPI();
							// Calls the preview app over ASLP with display and permission options.
							// Its response supplies the preview URL.
							ResponseObject responseObject = appAPI.callASLP(appAPI.getAppContext(sourceAppId),
									"aslp://com.evvalio.apps.addons.onlinedoc/filePreview", aslpParams);
							if (responseObject != null) {
								if (responseObject.isOk()) {
									String url = responseObject.get("url").toString();
									result.put("url", url);
									result.put("filename", filename);
								} else {
									result = ResponseObject.newErrResponse("文档转换服务不可用，请联系管理员");
								}
							}
						} else {
							result = ResponseObject.newErrResponse("文档转换服务不可用，请联系管理员");
						}
					}
				} else {
					result = ResponseObject.newErrResponse("没有可预览文件");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return ResponseObject.newErrResponse().toString();
			}

		}
		return result.toString();
	}

	public void UpDatePublishCount(PALRepositoryModel plModel) {
		// Creates a counter with count 1 for a first publish view. An existing record is passed
		// unchanged to dao.update.
		PublishFrequencyDao dao = new PublishFrequencyDao();
		PublishFrequencyModel model = dao.getDataByVersionId(plModel.getVersionId());

		if (model == null) {
			PublishFrequencyModel model2 = new PublishFrequencyModel();
			model2.setId(UUIDGener.getUUID());
			model2.setWsId(plModel.getWsId());
			model2.setPlversionId(plModel.getVersionId());
			model2.setCount(1);
			dao.insert(model2);
		} else {
			dao.update(model);
		}
	}

	public String outputReportPreviewAndUpdatePublishCount(UserContext _uc, String taskId,
			String uuid) {
		// Only published models can be previewed. The visit is counted before the report is
		// rendered.
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if (plModel == null) {
			throw new AWSException("该流程未找到，预览失败");
		}

		if (!plModel.isPublish()) {
			throw new AWSException("该流程当前状态为未发布状态，不允许打开");
		}

		UpDatePublishCount(plModel);
		return outputReportPreview(_uc, taskId);
	}

	public List<PALRepositoryModel> getFrequenceProcess(String wsId, String category,
			String methodId, int count) {
		boolean hasCategory = false;
		if (!UtilString.isEmpty(category)) {
			hasCategory = true;
		}

		boolean hasMehtod = false;
		if (!UtilString.isEmpty(methodId)) {
			hasMehtod = true;
		}

		PublishFrequencyDao dao = new PublishFrequencyDao();
		List<PublishFrequencyModel> list = dao.getDataOrderByCount(wsId);

		int index = 0;
		Set<String> versionIds = new HashSet<>();

		List<PALRepositoryModel> result = new ArrayList<>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size() && (count == -1 || index != count); i++) {
				PublishFrequencyModel model = list.get(i);
				List<PALRepositoryModel> plModels = PALRepositoryCache.getByVersionId(wsId,
						model.getPlversionId());

				if (plModels != null && plModels.size() != 0) {
					for (int j = 0; j < plModels.size(); j++) {
						PALRepositoryModel plModel = plModels.get(j);
						if (plModel.isPublish()) {

							boolean flag = false;

							if (hasCategory && hasMehtod) {
								if (category.equals(plModel.getMethodCategory())
										&& methodId.equals(plModel.getMethodId())) {
									flag = true;
								}
							} else if (hasCategory) {
								if (category.equals(plModel.getMethodCategory())) {
									flag = true;
								}
							} else if (hasMehtod) {
								if (methodId.equals(plModel.getMethodId())) {
									flag = true;
								}
							} else {
								flag = true;
							}

							if (flag && !versionIds.contains(plModel.getVersionId())) {
								index++;
								versionIds.add(plModel.getVersionId());
								result.add(plModel);
							}

						}
					}
				}
			}
		}
		// With count -1 this test is false, so unlimited requests use frequency data alone.
		if (index < count) {
			List<PALRepositoryModel> list2 = IteratorUtils
					.toList(PALRepositoryCache.getByWsId(wsId));
			if (list2 != null && list2.size() > 0) {
				for (int j = 0; j < list2.size() && (count == -1 || index != count); j++) {
					PALRepositoryModel plModel = list2.get(j);
					if (plModel.isPublish()) {

						boolean flag = false;

						if (hasCategory && hasMehtod) {
							if (category.equals(plModel.getMethodCategory())
									&& methodId.equals(plModel.getMethodId())) {
								flag = true;
							}
						} else if (hasCategory) {
							if (category.equals(plModel.getMethodCategory())) {
								flag = true;
							}
						} else if (hasMehtod) {
							if (methodId.equals(plModel.getMethodId())) {
								flag = true;
							}
						} else {
							flag = true;
						}

						if (flag && !versionIds.contains(plModel.getVersionId())) {
							index++;
							versionIds.add(plModel.getVersionId());
							result.add(plModel);
						}

					}
				}
			}
		}

		return result;
	}

	/**
	 * 保存流程设计图
	 * 
	 * @param uuid
	 * @param bigImage
	 * @param smallImage
	 */
	public void saveImage(String uuid, boolean bigImage, boolean smallImage) {
		// Loads the BPMN definition for method ids containing "bpmn" and the generic designer
		// definition otherwise. Only when both images are regenerated is the cached image entry
		// dropped.
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		BaseModel model = null;
		if (plModel != null) {
			if (plModel.getMethodId().contains("bpmn")) {
				model = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);

			} else {
				model = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
			}

			if (model != null) {
				CoeDesignerImage.saveImage(model, bigImage, smallImage);
			}

		}

		if (bigImage && smallImage) {
			CoeDesignerImageCache.getCache().remove(uuid);
		}
	}

	/**
	 * 保存流程设计图
	 * 
	 * @param uuid
	 * @param bigImage
	 * @param smallImage
	 * @param title
	 */
	public void saveImage(String uuid, boolean bigImage, boolean smallImage, String title) {
		// The small image is saved as usual. The big image is rendered from a copy whose
		// definition has an extra title text shape, and the title defaults to the model name.
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		BaseModel model = null;
		if (plModel != null) {
			if (plModel.getMethodId().contains("bpmn")) {
				model = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);

			} else {
				model = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
			}

			if (model != null) {
				if (smallImage) {
					CoeDesignerImage.saveImage(model, false, true);
				}

				if (bigImage) {
					if (UtilString.isEmpty(title)) {
						title = plModel.getName();
					}
					// Setting the titled definition on a copy leaves the loaded model's definition
					// string as it was.
					BaseModel copyModel = new BaseModel();

					copyModel.setUUID(model.getUUID());
					copyModel.setDefinition(model.getDefinition());
					copyModel.setPath(model.getPath());
					copyModel.setType(model.getType());
					copyModel.setMethodId(model.getMethodId());
					copyModel.setVer(model.getVer());
					copyModel.setDraw(model.getDraw());
					copyModel.setAction(model.getAction());
					copyModel.setCreateHistory(model.isCreateHistory());
					copyModel.setUpdateTime(model.getUpdateTime());
					copyModel.setVersionUuid(model.getVersionUuid());
					copyModel.setFileName(model.getFileName());
					copyModel.setDefinition(createTextTitle(copyModel, title));
					CoeDesignerImage.saveImage(copyModel, true, false);
				}

			}
		}

		if (bigImage && smallImage) {
			CoeDesignerImageCache.getCache().remove(uuid);
		}
	}

	/**
	 * Places a 40-unit-high title shape across the diagram's width, 10 units above its top edge.
	 * Example: a bounding box with x from 100 to 700 and top y 200 gives x=100, y=150, w=600; the
	 * shape's bottom at 190 leaves a gap of 10. The definition is returned unchanged when no
	 * element has a position.
	 */
	private String createTextTitle(BaseModel model, String title) {
		JSONObject position = getDefinitionPosition(model);
		if (position == null) {
			return model.getDefinition();
		} else {
			int minX = position.getInteger("minX");
			int minY = position.getInteger("minY");

			int maxX = position.getInteger("maxX");

			// Fixed template for a standard text shape. Its id, text, data-attribute ids and
			// geometry are filled in below.
			String standardText = "{\"name\":\"standardText\",\"title\":\"\",\"category\":\"standard\",\"group\":\"\",\"groupName\":null,\"locked\":false,\"link\":\"\",\"children\":[],\"parent\":\"\",\"orderIndex\":0,\"resizeDir\":[\"tl\",\"tr\",\"br\",\"bl\"],\"attribute\":{\"container\":false,\"visible\":true,\"rotatable\":false,\"linkable\":false,\"editable\":true,\"markerOffset\":5},\"dataAttributes\":[{\"name\":\"AWSProperties\",\"type\":\"string\",\"value\":\"\",\"category\":\"default\",\"linksArray\":[],\"attributesContent\":\"\",\"attributesJsonArray\":[],\"privateAttribute\":[],\"privateAttributeContent\":[],\"privateShapesName\":[],\"shapeGroupId\":\"\",\"isCopy\":\"\",\"shapeDesc\":\"\",\"upFilesArray\":[],\"relevanceShapes\":[]}],\"props\":{\"x\":117,\"y\":130,\"w\":220,\"h\":32,\"zindex\":1,\"angle\":0},\"shapeStyle\":{\"alpha\":1},\"lineStyle\":{\"lineWidth\":2,\"lineColor\":\"50,50,50\",\"lineStyle\":\"solid\"},\"fillStyle\":{\"type\":\"solid\",\"color\":\"255,255,255\"},\"fontStyle\":{\"fontFamily\":\"Arial\",\"size\":20,\"color\":\"50,50,50\",\"bold\":false,\"italic\":false,\"underline\":false,\"textAlign\":\"center\",\"vAlign\":\"middle\",\"orientation\":\"vertical\"},\"path\":[{\"lineStyle\":{\"lineWidth\":0},\"fillStyle\":{\"type\":\"none\"},\"actions\":[{\"action\":\"move\",\"x\":\"0\",\"y\":\"0\"},{\"action\":\"line\",\"x\":\"w\",\"y\":\"0\"},{\"action\":\"line\",\"x\":\"w\",\"y\":\"h\"},{\"action\":\"line\",\"x\":\"0\",\"y\":\"h\"},{\"action\":\"close\"}]}],\"textBlock\":{\"x\":0,\"y\":0,\"w\":\"w\",\"h\":\"h\"},\"textBlockFinal\":{\"x\":0,\"y\":0,\"w\":220,\"h\":32},\"anchors\":[],\"resizeable\":\"1\"}";
			JSONObject shape = JSONObject.parseObject(standardText);

			String shapeId = UUIDGener.getObjectId();
			shape.put("id", shapeId);
			shape.put("text", title);

			JSONArray dataAttributes = shape.getJSONArray("dataAttributes");
			for (int i = 0; i < dataAttributes.size(); i++) {
				dataAttributes.getJSONObject(i).put("id", UUIDGener.getObjectId());
			}
			shape.put("dataAttributes", dataAttributes);

			JSONObject props = shape.getJSONObject("props");
			props.put("x", minX);
			props.put("y", minY - 40 - 10);
			props.put("w", maxX - minX);
			props.put("h", 40);
			shape.put("props", props);

			JSONObject textBlockFinal = shape.getJSONObject("textBlockFinal");
			if (textBlockFinal != null) {
				textBlockFinal.put("w", maxX - minX);
				textBlockFinal.put("h", 40);
			}
			shape.put("textBlockFinal", textBlockFinal);

			String define = model.getDefinition();
			JSONObject definition = JSONObject.parseObject(define);

			JSONObject elements = definition.getJSONObject("elements");
			elements.put(shapeId, shape);
			definition.put("elements", elements);

			return definition.toString();
		}
	}

	/**
	 * Bounding box of all elements. Linker shapes contribute their point list and their from and
	 * to ends, with point coordinates truncated to int. Other shapes contribute their props
	 * rectangle (x, y, x+w, y+h).
	 */
	private JSONObject getDefinitionPosition(BaseModel model) {

		int minX = 99999, minY = 99999, maxX = -99999, maxY = -99999;

		String define = model.getDefinition();
		JSONObject definition = JSONObject.parseObject(define);

		JSONObject elements = definition.getJSONObject("elements");
		Iterator<String> it = elements.keySet().iterator();

		while (it.hasNext()) {
			String elementId = it.next();
			JSONObject shape = elements.getJSONObject(elementId);

			String shapeName = shape.getString("name");
			if (shapeName.equals("linker")) {

				JSONArray points = shape.getJSONArray("points");
				if (points != null && points.size() > 0) {
					for (int i = 0; i < points.size(); i++) {
						JSONObject point = points.getJSONObject(i);

						int x = point.getDouble("x").intValue();
						int y = point.getDouble("y").intValue();

						if (minX > x) {
							minX = x;
						}

						if (minY > y) {
							minY = y;
						}

						if (maxX < x) {
							maxX = x;
						}

						if (maxY < y) {
							maxY = y;
						}
					}
				}

				JSONObject from = shape.getJSONObject("from");
				if (from != null && from.size() > 0) {
					int x = from.getInteger("x");
					int y = from.getInteger("y");

					if (minX > x) {
						minX = x;
					}

					if (minY > y) {
						minY = y;
					}

					if (maxX < x) {
						maxX = x;
					}

					if (maxY < y) {
						maxY = y;
					}
				}

				JSONObject to = shape.getJSONObject("to");
				if (to != null && to.size() > 0) {
					int x = to.getInteger("x");
					int y = to.getInteger("y");

					if (minX > x) {
						minX = x;
					}

					if (minY > y) {
						minY = y;
					}

					if (maxX < x) {
						maxX = x;
					}

					if (maxY < y) {
						maxY = y;
					}
				}

			} else {
				JSONObject props = shape.getJSONObject("props");
				int x = props.getInteger("x");
				int y = props.getInteger("y");
				int w = props.getInteger("w");
				int h = props.getInteger("h");

				if (minX > x) {
					minX = x;
				}

				if (minY > y) {
					minY = y;
				}

				if (maxX < x + w) {
					maxX = x + w;
				}

				if (maxY < y + h) {
					maxY = y + h;
				}

			}
		}

		// Any coordinate still at its ±99999 starting value means no element contributed, and null
		// is returned.
		if (minX == 99999 || minY == 99999 || maxX == -99999 || maxY == -99999) {
			return null;
		} else {
			JSONObject object = new JSONObject();
			object.put("minX", minX);
			object.put("minY", minY);
			object.put("maxX", maxX);
			object.put("maxY", maxY);

			return object;
		}
	}

	public void checkImage(String uuid, boolean bigImage, boolean smallImage) {
		// Same as saveImage; the name is kept for callers that check images before use.
		saveImage(uuid, bigImage, smallImage);
	}

	/**
	 * 保存流程设计图
	 * 
	 * @param uuid
	 * @param bigImage
	 * @param smallImage
	 * @param title
	 */
	public void checkImage(String uuid, boolean bigImage, boolean smallImage, String title) {
		saveImage(uuid, bigImage, smallImage, title);
	}

	public String getPublishPortalHtml(UserContext uc, String uuid, String taskId,
			boolean checkPublish) {
		// checkPublish as given, with visit counting on.
		return getPublishPortalHtml(uc, uuid, taskId, checkPublish, true);
	}

	public String getPublishPortalHtml(UserContext uc, String uuid, String taskId) {
		// Checks publish state and counts the visit.
		return getPublishPortalHtml(uc, uuid, taskId, true, true);
	}

	public String getPublishPortalHtml(UserContext uc, String uuid, String taskId, Boolean upVisit) {
		// Skips the publish check, with visit counting as given.
		return getPublishPortalHtml(uc, uuid, taskId, false, upVisit);
	}

	public String getPublishPortalHtml(UserContext uc, String uuid, String taskId,
			boolean checkPublish, boolean upVisit) {
		// Throws when the file is missing, or when it is unpublished and checkPublish is true. A
		// missing taskId defaults to the file's last publish task before the portal page is
		// rendered.
		PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
		if (model == null) {
			throw new AWSException("该流程未找到，打开失败");
		}

		if (checkPublish && !model.isPublish()) {
			throw new AWSException("该流程当前状态为未发布状态，不允许打开");
		}

		if (UtilString.isEmpty(taskId)) {
			taskId = getProcessReportTaskId(model);
		}

		CoeDesignerWeb web = new CoeDesignerWeb(uc);
		return web.getPortalDesignerHtml(uuid, upVisit, taskId);
	}

	public String getProcessReportTaskId(PALRepositoryModel model) {
		// Only published or stopped files have a publish task; other files get null.
		if (model != null && (model.isPublish() || model.isStop())) {
			return new PublishListHistory().getLastPublishTaskIdByModelId(model.getId());
		}
		return null;
	}

	public String openDesignerRepositoryViewer(String uid, String uuid, String processDefId) {
		// Falls back to "admin" when no uid is given. Folder-category files cannot be opened.
		if (UtilString.isEmpty(uid)) {
			uid = "admin";
		}

		if (UtilString.isEmpty(uuid)) {
			throw new AWSException("参数uuid不能为空");
		}

		PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);

		if (model == null) {
			throw new AWSException("流程不存在uuid=" + uuid);
		}

		if ("default".equals(model.getMethodCategory())) {
			throw new AWSException("文件夹类型文件不支持打开uuid=" + uuid);
		}

		/** 如果开启高阶安全模式，默认管理员用户 **/
		if (HighSecurity.isON()) {
			String secAdmin = HighSecurity.getSecModel().getSysAdmin();
			String[] arr = secAdmin.split(" ");
			uid = arr[0];
		}

		// Registers a session for uid without a password, from the loopback address, and renders
		// the designer under that session.
		String sid = new SSOUtil().registerClientSessionNoPassword(uid, "cn", "127.0.0.1", "pc");
		UserContext me = UserContext.fromSessionId(sid);

		CoeDesignerWeb designerWeb = new CoeDesignerWeb(me);
		return designerWeb.getDesignerHtml(uuid, "", 0, null, true, "", "", "", "1", "");
	}

	public int updatePALRepositoryById(String uuid, String setStr) {
		// Returns -1 when the file is not cached. Otherwise setStr is inserted verbatim after SET,
		// so it must be a valid SQL SET fragment for this table.
		PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
		if (model == null) {
			return -1;
		} else {
			String sql = "UPDATE SYS_COE_PAL_REPOSITORY set ";
			sql += setStr;
			sql += "   where ID='" + uuid + "'";
			return CoeProcessLevelDaoFacotory.createCoeProcessLevel().updatePALRepository(uuid,
					sql);
		}
	}

	public String getProcessImageThumbnail(String uuid) {
		// Folders get a fixed folder image. Files without a linked BPM process definition read the
		// stored <id>.small.png as a base64 data URI. Linked files ask the BPMN engine for a
		// thumbnail. The default image remains when nothing is found. The uuid must be cached,
		// since cplm is dereferenced at once.
		PALRepositoryModel cplm = PALRepositoryCache.getCache().get(uuid);
		if ("default".equals(cplm.getMethodId())) {
			return "../apps/_bpm.coe/img/method/default_folder.png";
		}
		String photo = "../apps/_bpm.coe/img/method/default.png";
		String processDefId = queryBpmsProcessDefIdByPalId(uuid, true);
		if (UtilString.isEmpty(processDefId)) {
			String path = cplm.getFilePath();
			if (!UtilString.isEmpty(path)) {
				UtilFile utilFile = new UtilFile(path + "/" + cplm.getId() + ".small.png");
				if (utilFile.exists()) {
					byte[] base64Bytes = Base64.encode(utilFile.readBytes());
					try {
						photo = "data:image/png;base64," + new String(base64Bytes, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			photo = "data:image/png;base64," + BPMNIO.getBPMNImageThumbnail(
					((ProcessDefinition) ProcessDefCache.getInstance().getModel(processDefId)).getAppId(),
					processDefId);
		}

		return photo;
	}

	public String getProcessImg(String uuid) {
		PALRepositoryModel cplm = PALRepositoryCache.getCache().get(uuid);
		if ("default".equals(cplm.getMethodId())) {
			return "../apps/_bpm.coe/img/method/default_folder.png";
		}
		String photo = "../apps/_bpm.coe/img/method/default.png";
		String processDefId = queryBpmsProcessDefIdByPalId(uuid, true);
		if (UtilString.isEmpty(processDefId)) {
			// The big image is regenerated first, so the file read below shows the current
			// diagram.
			getInstance().checkImage(cplm.getId(), true, false);
			String path = cplm.getFilePath();
			if (!UtilString.isEmpty(path)) {
				UtilFile utilFile = new UtilFile(path + "/" + cplm.getId() + ".png");
				if (utilFile.exists()) {
					byte[] base64Bytes = Base64.encode(utilFile.readBytes());
					try {
						photo = "data:image/png;base64," + new String(base64Bytes, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			photo = "data:image/png;base64," + BPMNIO.getBPMNImage(
					((ProcessDefinition) ProcessDefCache.getInstance().getModel(processDefId)).getAppId(),
					processDefId);
		}

		return photo;
	}

	public String getProcessImgPath(String uuid) {
		// Returns a file path instead of image data. For files linked to a BPM definition,
		// getBPMNImage runs first, its result is discarded, and the path under that definition's
		// BPMN folder is returned.
		PALRepositoryModel cplm = PALRepositoryCache.getCache().get(uuid);
		if ("default".equals(cplm.getMethodId())) {
			return "../apps/_bpm.coe/img/method/default_folder.png";
		}
		String imageFilePath = "";

		String processDefId = queryBpmsProcessDefIdByPalId(uuid, true);
		if (UtilString.isEmpty(processDefId)) {
			getInstance().checkImage(cplm.getId(), true, false);
			String path = cplm.getFilePath();
			imageFilePath = path + "/" + cplm.getId() + ".png";
		} else {
			BPMNIO.getBPMNImage(
					((ProcessDefinition) ProcessDefCache.getInstance().getModel(processDefId)).getAppId(),
					processDefId);
			imageFilePath = BPMNFileUtil.getBPMNFileRealpath(
					((ProcessDefinition) ProcessDefCache.getInstance().getModel(processDefId)).getAppId(),
					processDefId)
					+ processDefId + ".png";

		}

		return imageFilePath;
	}

	public String getProcessDefinition(UserContext uc, String uuid) {
		// Uses the designer definition when the file has no BPM link: the BPMN definition or a
		// template for bpmn2, otherwise the stored definition or a new model. Linked files read
		// the engine definition through the adapter, as admin when no context is given.
		String define = "";
		String processDefId = queryBpmsProcessDefIdByPalId(uuid, true);
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);

		if (UtilString.isEmpty(processDefId)) {

			if ("process.bpmn2".equals(plModel.getMethodId())) {
				BPMNModel model = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid,
						0);

				if (model == null) {
					define = CoeDesignerUtil.getTemplateOfDefine(uuid);
				} else
					define = model.getDefinition();
			} else {
				BaseModel model = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
				if (model == null) {
					model = CoeDesignerUtil.createModel(uuid, 0);
					define = model.getDefinition();
				} else {
					define = model.getDefinition();
				}
			}

		} else {
			if (uc == null) {
				uc = UserContext.fromUID("admin");
			}
			CoeDesginerAdapter coeAdapter = new CoeDesginerAdapter(uc);
			define = coeAdapter
					.readDefinition(((ProcessDefinition) ProcessDefCache.getInstance().getModel(processDefId))
							.getAppId(), processDefId)
					.toString();
		}

		// For BPMN files an empty localAttribute is built from the method's attribute list and the
		// workspace's shape-attribute configuration. The result is written back and pushed into
		// the shapes' data attributes.
		if ("process.bpmn2".equals(plModel.getMethodId())) {

			JSONObject definition = JSONObject.parseObject(define);
			JSONObject localAttribute = definition.containsKey("localAttribute")
					? definition.getJSONObject("localAttribute")
					: new JSONObject();
			if(localAttribute.isEmpty()){
				localAttribute = new JSONObject();
			}
			if (localAttribute.isEmpty()) {
				PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(plModel.getMethodId());
		    	List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
		    	Map<String,Map<String,Object>> attributeMap = new HashMap<String,Map<String,Object>>();
		    	if(attributes!=null){
		    		for(PALMethodAttributeModel AttributeModel:attributes){
		    			Map<String, Object> map1 = new HashMap<String, Object>();
		    			map1.put("id", AttributeModel.getKey());
		    			map1.put("name", AttributeModel.getTitle());
		    			map1.put("icon", "../apps/_bpm.coe/img/icon/shape_attribute.png");
		    			map1.put("key", AttributeModel.getKey());
		    			map1.put("value", AttributeModel.getValue());
		    			map1.put("type", AttributeModel.getType());
		    			map1.put("ref", AttributeModel.getRef());
		    			map1.put("readonly", AttributeModel.getReadonly());
		    			map1.put("groupPath", AttributeModel.getGroupPath());
		    			map1.put("scope", AttributeModel.getScope());
		    			attributeMap.put(AttributeModel.getKey(), map1);
		    		}
		    	}
		    	List<PALRepositoryShapeAttributeModel> shapeAttributeList =PALRepositoryShapeAttributeCache.getAttributeListByMethod(plModel.getWsId(), plModel.getMethodId());
		    	if(shapeAttributeList!=null&&shapeAttributeList.size()>0){
		    		for (PALRepositoryShapeAttributeModel shapeAttributeModel:shapeAttributeList){
		    			String shapeName = shapeAttributeModel.getShapeName();
		    			String attrId = shapeAttributeModel.getAttrId();
		    			// Several configured attributes can share one shape name. Later ones are
		    			// appended to that shape's existing array.
		    			if(localAttribute.containsKey(shapeName)){
		    				JSONArray array = localAttribute.getJSONArray(shapeName);
		    				Map<String, Object> map = attributeMap.get(attrId);
		    				if(map!=null){
		    					JSONObject obj = JSONObject.parseObject(JSON.toJSONString(map));
		    					array.add(obj);
		    					localAttribute.put(shapeName, array);
		    				}
		    			}else{
		    				JSONArray array = new JSONArray();
		    				Map<String, Object> map = attributeMap.get(attrId);
		    				if(map!=null){
		    					JSONObject obj = JSONObject.parseObject(JSON.toJSONString(map));
		    					array.add(obj);
		    					localAttribute.put(shapeName, array);
		    				}
		    			}
		    		}
		    	}
			}
			
			definition.put("localAttribute", localAttribute);

			definition = CoeDesignerShapeAPIManager.getInstance().updateShapeDataAttributes(definition,
					localAttribute);
			
			define = definition.toString();
		}

		return define;
	}

	public List<PALRepositoryModel> queryPalRepositoryModelsByPalId(String uuid) {
		return CoeProcessLevelUtil.queryPalRepositoryModelsByPalId(uuid);
	}

	public PALRepositoryModel queryPalRepositoryModelByPalId(String uuid) {
		return CoeProcessLevelUtil.queryPalRepositoryModelByPalId(uuid);
	}

	public String correlateResourceCheck(String uuid) {
		return CoeProcessLevelUtil.correlateResourceCheck(uuid);
	}

	public JSONArray getCoePalNoDistributionJSON() {
		return getCoePalNoDistributionJSONByVersionId(null);
	}

	public JSONArray getCoePalNoDistributionJSONByVersionId(String versionId) {
		return CoeProcessLevelUtil.getCoePalNoDistributionJSONByVersionId(versionId);
	}

	public int coePalNoDistributionInsert(JSONObject object) {
		return CoeProcessLevelUtil.coePalNoDistributionInsert(object);
	}

	public String queryBpmsProcessDefIdByPalId(String uuid, boolean checkBpmsExist) {
		return CoeProcessLevelUtil.queryBpmsProcessDefIdByPalId(uuid, checkBpmsExist);
	}

	public boolean isCorrelateBpms(String uuid, boolean checkBpmsExist) {
		return CoeProcessLevelUtil.isCorrelateBpms(uuid, checkBpmsExist);
	}

	public String queryPlIdByPlAwsId(String plAwsId) {
		// Maps a BPM id to the PAL file id of its correlation record; returns null when there is
		// none.
		CoeProcessLevelCorrelateModel model = CoeProcessLevelUtil.queryCorrelateModelyPlAwsId(plAwsId);
		if (model != null) {
			return model.getPlId();
		}
		return null;
	}

	public List<Map<String, String>> processProperties(PALRepositoryModel plModel) {
		// Property list: eleven fixed entries, then custom attributes in the order of the method's
		// attribute groups. A custom value with no valid configured attribute of the same key is
		// dropped.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		/* 主类型固定属性 */
		list.add(processPropertyOwn(plModel, "plNo"));
		list.add(processPropertyOwn(plModel, "methodId"));
		list.add(processPropertyOwn(plModel, "plDesc"));
		list.add(processPropertyOwn(plModel, "plInput"));
		list.add(processPropertyOwn(plModel, "plOutput"));
		list.add(processPropertyOwn(plModel, "pm"));
		list.add(processPropertyOwn(plModel, "plDutyDept"));
		list.add(processPropertyOwn(plModel, "plDutyPerson"));
		list.add(processPropertyOwn(plModel, "plIsBottomLevel"));
		list.add(processPropertyOwn(plModel, "plExecType"));
		list.add(processPropertyOwn(plModel, "plColor"));

		/* 数据传输区取自定义属性值 */
		List<Map<String, String>> list_extTmp = new ArrayList<Map<String, String>>();
		List<PALRepositoryAttributeModel> extendAttributeList = PALRepositoryAttributeCache
				.getAttributeByMethodId(plModel.getWsId(), plModel.getMethodId());
		if (extendAttributeList != null && extendAttributeList.size() > 0) {
			for (PALRepositoryAttributeModel extendAttributeModel : extendAttributeList) {
				// Attributes flagged with isDelete "1" are skipped.
				if ("1".equals(extendAttributeModel.getIsDelete())) {
					continue;
				}
				String attrValue = "";
				if ("relation".equals(extendAttributeModel.getType())) {
					List<DesignerShapeRelationModel> relationModels = DesignerShapeRelationCache
							.getListByAttrId(plModel.getId(), "", extendAttributeModel.getAttrId());
					if (relationModels != null && relationModels.size() > 0) {
						for (DesignerShapeRelationModel relationModel : relationModels) {
							// Relation texts are comma-joined and the trailing comma is removed,
							// so "A" and "B" give "A,B".
							attrValue += relationModel.getRelationShapeText() + ",";
						}
						if (attrValue.length() > 0) {
							attrValue = attrValue.substring(0, attrValue.length() - 1);
						}
					}
				} else if ("awsorg".equals(extendAttributeModel.getType())) {
					List<DesignerShapeRelationModel> relationModels = DesignerShapeRelationCache
							.getListByAttrId(plModel.getId(), "", extendAttributeModel.getAttrId());
					if (relationModels != null && relationModels.size() > 0) {
						for (DesignerShapeRelationModel relationModel : relationModels) {
							// For relations whose file id equals this fixed constant, the stored
							// text is JSON and its name field is shown; for other relations the
							// raw text is shown.
							if ("00000000-0000-0000-0000-000000000000"
									.equals(relationModel.getRelationFileId())) {
								JSONObject object = JSONObject
										.parseObject(relationModel.getRelationShapeText());
								attrValue += object.get("name") + ",";
							} else {
								attrValue += relationModel.getRelationShapeText() + ",";
							}
						}
						if (attrValue.length() > 0) {
							attrValue = attrValue.substring(0, attrValue.length() - 1);
						}
					}
				} else {
					// Other attribute types take the stored property value, with "" for null. The
					// property record must exist in the cache.
					PALRepositoryPropertyModel propertyModel = PALRepositoryPropertyCache
							.getPropertyByPropertyId(plModel.getId(), extendAttributeModel.getAttrId());
					attrValue = propertyModel.getPropertyValue() == null
									? ""
									: propertyModel.getPropertyValue();
				}
				Map<String, String> extMap = new HashMap<String, String>();
				extMap.put("key", extendAttributeModel.getAttrId());
				extMap.put("name", extendAttributeModel.getAttrName());
				extMap.put("value", attrValue);
				list_extTmp.add(extMap);
			}
		}

		/* 根据配置表排序 */
		List<Map<String, String>> list_ext = new ArrayList<>();
		PALMethodModel methodModel = PALMethodCache.getPALMethodModelById(plModel.getMethodId());
		List<PALMethodAttributeGroupModel> groups = methodModel.getGroup();
		List<PALMethodAttributeModel> attributes = methodModel.getAttributes();
		List<PALMethodAttributeModel> sortedAttributes = new ArrayList<PALMethodAttributeModel>();

		// Groups are visited in method order, and within each group the valid attributes are taken
		// in the method's attribute order. This sequence is the final order of the custom
		// properties.
		for (PALMethodAttributeGroupModel group : groups) {
			String groupName = group.getName();
			for (PALMethodAttributeModel attribute : attributes) {
				if (groupName.equals(attribute.getGroupPath())) {
					if (attribute.getIsValid()) {
						sortedAttributes.add(attribute);
					}
				}
			}
		}
		for (PALMethodAttributeModel attribute : sortedAttributes) {
			if (attribute.getKey() == null) {
				continue;
			}
			for (Map<String, String> extMap : list_extTmp) {
				if (attribute.getKey().equals(extMap.get("key"))) {
					list_ext.add(extMap);
					break;
				}
			}
		}

		list.addAll(list_ext);
		return list;
	}

	private Map<String, String> processPropertyOwn(PALRepositoryModel plModel, String key) {
		// Returns key, display name and value for one built-in property. An unknown key yields an
		// empty name and value. plVer renders version 3 as "V3.0".
		Map<String, String> ownProcessMap = new HashMap<String, String>();
		String name = "";
		String value = "";
		if ("plPath".equals(key)) {
			name = "路径";
			StringBuilder sBuilder = new StringBuilder();
			processPropertyFilePath(plModel.getId(), sBuilder);
			sBuilder.append(plModel.getName());
			value = sBuilder.toString();
		} else if ("plVer".equals(key)) {
			name = "版本号";
			value = "V" + plModel.getVersion() + ".0";
		} else if ("plNo".equals(key)) {
			name = "编号";
			value = plModel.getNo() == null ? "" : plModel.getNo().toString();
		} else if ("methodId".equals(key)) {
			name = "分类";
			// The value is a fixed label whatever the model's actual method.
			value = "BPMN流程图";
		} else if ("plDesc".equals(key)) {
			name = "描述";
			value = plModel.getDesc() == null ? "" : plModel.getDesc().toString();
		} else if ("plInput".equals(key)) {
			name = "输入";
			value = plModel.getInput() == null ? "" : plModel.getInput().toString();
		} else if ("plOutput".equals(key)) {
			name = "输出";
			value = plModel.getOutput() == null ? "" : plModel.getOutput().toString();
		} else if ("pm".equals(key)) {
			name = "里程碑";
			value = CoeProcessLevelUtil.getPlM(plModel.getMilestone());
		} else if ("plDutyDept".equals(key)) {
			name = "责任部门";
			value = processPropertyDutyDept(plModel);
		} else if ("plDutyPerson".equals(key)) {
			name = "责任人";
			value = processPropertyDutyPerson(plModel);
		} else if ("plIsBottomLevel".equals(key)) {
			name = "层次";
			value = CoeProcessLevelUtil.getPlIsBottom(plModel.isBottomLevel());
		} else if ("plExecType".equals(key)) {
			name = "执行方式";
			value = CoeProcessLevelUtil.getPlExecType(plModel.getExecType());
		} else if ("plSystemName".equals(key)) {
			name = "系统名称";
			value = CoeProcessLevelUtil.getSystemName(plModel.getSystemName());
		} else if ("plColor".equals(key)) {
			name = "颜色标记";
			value = CoeProcessLevelUtil.getPlColor(plModel.getColor());
		}
		ownProcessMap.put("key", key);
		ownProcessMap.put("name", name);
		ownProcessMap.put("value", value);
		return ownProcessMap;
	}

	private void processPropertyFilePath(String plid, StringBuilder sBuilder) {
		// Prepends each ancestor's name followed by " / " while the parent id is 36 characters and
		// cached. For Root/Sales/Order this builds "Root / Sales / ", and the caller then appends
		// "Order".
		PALRepositoryModel model = PALRepositoryCache.getCache().get(plid);
		if (model.getParentId().length() == 36) {
			String parentId = model.getParentId();
			PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(parentId);
			if (parentModel != null) {
				sBuilder.insert(0, parentModel.getName() + " / ");
				processPropertyFilePath(parentModel.getId(), sBuilder);
			}
		}
	}

	public String processPropertyDutyDept(PALRepositoryModel plModel) {
		/* 责任部门和责任人 */
		String relationType = SDK.getAppAPI().getProperty("_bpm.coe", "RELATION_TYPE");
		if ("org".equals(relationType)) {
			Iterator<DesignerShapeRelationModel> plRD = DesignerShapeRelationCache
					.getByAttrId(plModel.getId(), "", "plRD");
			if (plRD.hasNext()) {
				DesignerShapeRelationModel relationModel = plRD.next();
				return relationModel.getRelationShapeText() == null
						? ""
						: relationModel.getRelationShapeText();
			}
		} else if ("address".equals(relationType)) {
			String plDutyDept = plModel.getDutyDept();
			if (!UtilString.isEmpty(plDutyDept)
					&& SDK.getORGAPI().getDepartmentById(plDutyDept) != null) {
				String plDutyDeptName = SDK.getORGAPI().getDepartmentById(plDutyDept).getName();
				return plDutyDeptName == null ? "" : plDutyDeptName;
			}
		}
		return "";
	}

	public String processPropertyDutyPerson(PALRepositoryModel plModel) {
		// Same switch as the duty department, using attribute plRP or the org user's name.
		String relationType = SDK.getAppAPI().getProperty("_bpm.coe", "RELATION_TYPE");
		if ("org".equals(relationType)) {
			Iterator<DesignerShapeRelationModel> plRP = DesignerShapeRelationCache
					.getByAttrId(plModel.getId(), "", "plRP");
			if (plRP.hasNext()) {
				DesignerShapeRelationModel relationModel = plRP.next();
				return relationModel.getRelationShapeText() == null
						? ""
						: relationModel.getRelationShapeText();
			}
		} else if ("address".equals(relationType)) {
			String plDutyPerson = plModel.getDutyUser();
			if (!UtilString.isEmpty(plDutyPerson)
					&& SDK.getORGAPI().getUser(plDutyPerson) != null) {
				String plDutyPersonName = SDK.getORGAPI().getUser(plDutyPerson).getUserName();
				return plDutyPersonName == null ? "" : plDutyPersonName;
			}
		}
		return "";
	}

	public List<Map<String, String>> shapeProperties(PALRepositoryModel plModel, String shapeId) {
		// Reads the definition, finds the shape by id and lists its name, type title and
		// description. For the task-like shapes named below it also lists the number. Custom
		// attributes follow in method-group order.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String definition = getInstance().getProcessDefinition(null, plModel.getId());

		List<JSONObject> shapeList = ShapeUtil.getShapeJsonAllToJsonObject(definition);
		String name = "";
		String text = "";
		String title = "";
		String shapeDesc = "";
		String privateAttributeContent = "";
		JSONArray attributesJsonArray = new JSONArray();
		String[] numberShapes = new String[] { "userTask", "serviceTask", "manualTask", "scriptTask",
				"callActivityCallingProcess", "group" };
		if (shapeList != null) {
			for (int i = 0; i < shapeList.size(); i++) {
				JSONObject shapeObject = shapeList.get(i);
				String id = shapeObject.get("id").toString();
				if (shapeId.equals(id)) {
					name = shapeObject.containsKey("name") ? shapeObject.getString("name") : "";
					text = shapeObject.containsKey("text") ? shapeObject.getString("text") : "";
					title = shapeObject.containsKey("title") ? shapeObject.getString("title") : "";
					JSONObject dataAttributes = shapeObject.containsKey("dataAttributes")
							? shapeObject.getJSONObject("dataAttributes")
							: new JSONObject();
					shapeDesc = dataAttributes.containsKey("shapeDesc")
							? dataAttributes.getString("shapeDesc")
							: "";
					privateAttributeContent = dataAttributes.containsKey("privateAttributeContent")
							? dataAttributes.getString("privateAttributeContent")
							: "";
					attributesJsonArray = dataAttributes.containsKey("attributesJsonArray")
							? dataAttributes.getJSONArray("attributesJsonArray")
							: new JSONArray();
					break;
				}
			}

		}

		list.add(shapePropertyOwn(text, "text"));
		list.add(shapePropertyOwn(name, "title"));
		list.add(shapePropertyOwn(shapeDesc, "shapeDesc"));
		// Only these shape names show a number entry.
		for(String numberShape : numberShapes){
			if(numberShape.equals(name)){
				list.add(shapePropertyOwn(privateAttributeContent, "number"));
				break;
			}
		}

		if (attributesJsonArray == null || attributesJsonArray.size() == 0) {
			return list;
		}
		/* 数据传输区取自定义属性值 */
		List<Map<String, String>> list_extTmp = new ArrayList<Map<String, String>>();
		String attrKey, attrName, attrValue, type;
		for (Object obj : attributesJsonArray) {
			if(obj==null){
				continue;
			}
			JSONObject jsonObj = (JSONObject) obj;

			// Attributes without a groupPath are not listed, and a grouped attribute without a
			// type is skipped.
			if (jsonObj.containsKey("groupPath") && !UtilString.isEmpty(jsonObj.getString("groupPath"))) {
				if (!jsonObj.containsKey("type") || UtilString.isEmpty(jsonObj.getString("type"))) {
					continue;
				}
				type = jsonObj.getString("type");
				attrKey = jsonObj.getString("key");
				attrName = jsonObj.getString("name");
				if ("relation".equals(type)) {
					List<DesignerShapeRelationModel> relationModels = DesignerShapeRelationCache
							.getListByAttrId(plModel.getId(), shapeId, attrKey);
					attrValue = "";
					if (relationModels != null && relationModels.size() > 0) {
						for (DesignerShapeRelationModel relationModel : relationModels) {
							attrValue += relationModel.getRelationShapeText() + ",";
						}
						if (attrValue.length() > 0) {
							attrValue = attrValue.substring(0, attrValue.length() - 1);
						}
					}
				} else if ("awsorg".equals(type)) {
					List<DesignerShapeRelationModel> relationModels = DesignerShapeRelationCache
							.getListByAttrId(plModel.getId(), shapeId, attrKey);
					attrValue = "";
					if (relationModels != null && relationModels.size() > 0) {
						for (DesignerShapeRelationModel relationModel : relationModels) {
							if ("00000000-0000-0000-0000-000000000000"
									.equals(relationModel.getRelationFileId())) {
								JSONObject object = JSONObject
										.parseObject(relationModel.getRelationShapeText());
								attrValue += object.get("name") + ",";
							} else {
								attrValue += relationModel.getRelationShapeText() + ",";
							}
						}
						if (attrValue.length() > 0) {
							attrValue = attrValue.substring(0, attrValue.length() - 1);
						}
					}
				} else {
					attrValue = jsonObj.containsKey("value") ? jsonObj.getString("value") : "";
				}
				Map<String, String> extMap = new HashMap<String, String>();
				extMap.put("key", attrKey);
				extMap.put("name", attrName);
				extMap.put("value", attrValue);
				list_extTmp.add(extMap);
			}
		}

		/* 根据配置表排序 */
		List<Map<String, String>> list_ext = new ArrayList<>();
		PALMethodModel methodModel = PALMethodCache.getPALMethodModelById(plModel.getMethodId());
		List<PALMethodAttributeGroupModel> groups = methodModel.getGroup();
		List<PALMethodAttributeModel> attributes = methodModel.getAttributes();
		List<PALMethodAttributeModel> sortedAttributes = new ArrayList<PALMethodAttributeModel>();

		for (PALMethodAttributeGroupModel group : groups) {
			String groupName = group.getName();
			for (PALMethodAttributeModel attribute : attributes) {
				if (groupName.equals(attribute.getGroupPath())) {
					if (attribute.getIsValid()) {
						sortedAttributes.add(attribute);
					}
				}
			}
		}

		for (PALMethodAttributeModel attribute : sortedAttributes) {
			if (attribute.getKey() == null) {
				continue;
			}
			for (Map<String, String> extMap : list_extTmp) {
				if (attribute.getKey().equals(extMap.get("key"))) {
					list_ext.add(extMap);
					break;
				}
			}
		}
		list.addAll(list_ext);
		return list;
	}

	private Map<String, String> shapePropertyOwn(String resolveStr, String key) {
		// The "title" key turns the shape name into a display title through shapePropertyType.
		// "number" reads the number field when the content starts with "{".
		Map<String, String> ownShapeMap = new HashMap<String, String>();
		String name = "";
		String value = "";
		if ("text".equals(key)) {
			name = "名称";
			value = resolveStr == null ? "" : resolveStr;
		} else if ("title".equals(key)) {
			name = "类型";
			resolveStr = shapePropertyType(resolveStr);
			value = resolveStr == null ? "" : resolveStr;
		} else if ("shapeDesc".equals(key)) {
			name = "描述/定义";
			value = resolveStr == null ? "" : resolveStr;
		} else if ("number".equals(key)) {
			name = "编号";
			if (resolveStr != null && resolveStr.startsWith("{")) {
				JSONObject jsonObj = JSONObject.parseObject(resolveStr);
				if(jsonObj!=null){
					value = jsonObj.containsKey("number") ? jsonObj.getString("number") : "";
				}
			}
		}
		ownShapeMap.put("key", key);
		ownShapeMap.put("name", name);
		ownShapeMap.put("value", value);
		return ownShapeMap;
	}

	public String shapePropertyType(String myTypeName) {

		if ("linker".equals(myTypeName)) {
			return "连线";
		}
		Class<BPMNConstant> clzz = BPMNConstant.class;
		Field[] fields = clzz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			try {
				String typeName = (String) field.get(null);
				if (myTypeName != null && myTypeName.equals(typeName)) {
					String type = field.getName();
					Field typeTitle = clzz.getDeclaredField(type + "_TITLE");
					String typeTitleName = (String) typeTitle.get(null);
					return typeTitleName;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public List<Map<String, String>> processOrshapePropertyUpfile(UserContext me,
			PALRepositoryModel plModel, String shapeId, boolean isProcess) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		UpFileDao upFileDao = new UpFileDao();
		String upFileSql = "";
		if (isProcess) {
			upFileSql = " AND PALREPOSITORYID='" + plModel.getId() + "' AND "
					+ "FILETYPE" + "='f' ";
		} else {
			upFileSql = " AND PALREPOSITORYID='" + plModel.getId() + "' AND "
					+ "FILETYPE" + "='s' AND " + "SHAPEID" + "='" + shapeId
					+ "'";
		}

		List<UpfileModel> upFileModelList = upFileDao.search(upFileSql);

		if (upFileModelList != null && upFileModelList.size() > 0) {
			UpfileWeb upFileWeb = new UpfileWeb(me);
			for (UpfileModel upFileModel : upFileModelList) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("fileId", upFileModel.getUuid());
				map.put("fileName", upFileModel.getFileName());
				DCContext dcctx = upFileWeb.getDCContext(upFileModel);
				map.put("url", dcctx.getDownloadURL());
				if (!(upFileModel.getDownload() == 1
						|| me.getUID().equals(upFileModel.getCreateUser()))) {
					map.put("downloadPerm", "no");
				} else {
					map.put("downloadPerm", "yes");
				}
				list.add(map);
			}

		}

		return list;

	}

	public List<Map<String, String>> processOrshapePropertyRelationUpfile(UserContext me,
			PALRepositoryModel plModel, String shapeId, boolean isProcess) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Set<String> relationUpfileSet = new HashSet<>();
		String type = "shape";
		if (isProcess) {
			type = "file";
		}
		UpFileDao upFileDao = new UpFileDao();
		List<UpfileModel> upFileModelList = upFileDao.getRelationUpfile(plModel.getId(), shapeId,
				type);

		if (upFileModelList != null && upFileModelList.size() > 0) {
			UpfileWeb upFileWeb = new UpfileWeb(me);
			for (UpfileModel upFileModel : upFileModelList) {

				if (relationUpfileSet.contains(upFileModel.getUuid())) {
					continue;
				}
				relationUpfileSet.add(upFileModel.getUuid());
				Map<String, String> map = new HashMap<String, String>();
				map.put("fileId", upFileModel.getUuid());
				map.put("fileName", upFileModel.getFileName());
				DCContext dcctx = upFileWeb.getDCContext(upFileModel);
				map.put("url", dcctx.getDownloadURL());
				if (upFileModel.getDownload() == 1) {
					map.put("downloadPerm", "yes");
				} else {
					map.put("downloadPerm", "no");
				}

				list.add(map);
			}
		}

		return list;
	}

	public boolean BpmUpdateGroup(List<String> processVerIds) {
		// Returns false as soon as any given version has a correlation of type 1 whose ext1 is
		// "show". With PAL management off or an empty list, it returns true.
		if (CoeProcessLevelUtil.isPalManage()) {
			if (processVerIds == null || processVerIds.size() == 0) {
				return true;
			}

			for (String verId : processVerIds) {
				List<CoeProcessLevelCorrelateModel> list = CoeProcessLevelUtil
						.queryCorrelateModelsyPlAwsId(verId);
				if(list==null){continue;}
				for (CoeProcessLevelCorrelateModel model : list) {
					if (model.isCorrelate() && model.getCorrelateType() == 1
							&& "show".equals(model.getExt1())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public List<String> getShowBpmProcessList(String processVerId) {
		// PAL file ids of "show" correlations for the version. Returns null when PAL management is
		// off, the id is empty or no correlations exist, and an empty list when some exist but
		// none match.
		if (CoeProcessLevelUtil.isPalManage()) {
			if (UtilString.isEmpty(processVerId)) {
				return null;
			}
			List<CoeProcessLevelCorrelateModel> list = CoeProcessLevelUtil
					.queryCorrelateModelsyPlAwsId(processVerId);
			if (list != null && list.size() != 0) {
				List<String> result = new ArrayList<>();
				for (CoeProcessLevelCorrelateModel model : list) {
					if (model.isCorrelate() && model.getCorrelateType() == 1
							&& "show".equals(model.getExt1())) {
						result.add(model.getPlAwsId());
					}
				}
				return result;
			} else {
				return null;
			}
		}
		return null;
	}

	public boolean isLockStructure(String processDefId) {
		// A correlated process is locked when BPM-side editing is turned off; without a
		// correlation it is not locked.
		String plId = queryPlIdByPlAwsId(processDefId);
		if (UtilString.isEmpty(plId)) {
			return false;
		}
		CoeProcessLevelCorrelateModel model = CoeProcessLevelCorrelateCache.getCache().get(plId);
		if (model == null) {
			return false;
		} else {
			if (CoeProcessLevelUtil.isBpmProcessEdit() == false && model.isCorrelate()) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean isShowBpmProcess(String processDefId) {

		if (!CoeProcessLevelUtil.isPalManage()) {
			return true;
		} else {

			String plId = queryPlIdByPlAwsId(processDefId);
			if (UtilString.isEmpty(plId)) {
				return true;
			}
			CoeProcessLevelCorrelateModel model = CoeProcessLevelCorrelateCache.getCache()
					.get(plId);
			if (model == null) {
				return true;
			} else {
				if (model.isCorrelate() && model.getCorrelateType() == 1
						&& "show".equals(model.getExt1())) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
	
	
	public static JSONArray getPalRepositoryMoreAttrConfig(String wsId, String methodId, String type, String shapeName) {
		return CoeProcessLevelUtil.getPalRepositoryMoreAttrConfig(wsId, methodId, type, shapeName);
	}

}
