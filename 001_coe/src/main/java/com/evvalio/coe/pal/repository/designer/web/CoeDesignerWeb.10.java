package com.evvalio.coe.pal.repository.designer.web;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.htmlframework.AlertWindow;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.AWSServerEngineConfiguration;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.util.PALMethodUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.team.user.dao.CoeUserDaoFactory;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoeDesignerWeb extends ActionWeb {

	private UserContext _uc;

	public String getPortalDesignerHtml(final String rUUID, final boolean upVisit, final String taskId) {
		String processDefId = "";
		final Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("selectedElementId", "");
		macroLibraries.put("js", "");
		// 当前流程
		final PALRepositoryModelImpl plModel = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(rUUID);
		if (plModel == null) {
			return AlertWindow.getNotFoundMessagePage("未找到文件", "该文件已被删除");
		}

		macroLibraries.put("taskId", "");
		if ("process".equals(plModel.getMethodCategory()) && !UtilString.isEmpty(taskId)) {
			macroLibraries.put("outputFileName", plModel.getName() + ".doc");
			macroLibraries.put("taskId", taskId);
		}

		// 视图方法
		String type = "default";
		if ((plModel.getMethodId() != null) && (plModel.getMethodId().indexOf("bpmn") != -1)) {
			type = "bpmn";
		}
		else {
			type = "default";
		}

		final boolean isCorrelateBpms = PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(plModel.getId(), true);
		macroLibraries.put("isMarked", false);
		List<String> defaultAttrSort;
		if ("bpmn".equals(type)) {
			// 删除版本关联关系的垃圾数据,如果是BPMN流程
			CoeProcessLevelUtil.deleteInvalidCorrelate(plModel.getId());
			if (isCorrelateBpms) {
				processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(plModel.getId(), true);
			}
			else {
				processDefId = "";
			}
			getBpmnDesginerUI(plModel, macroLibraries, true, true);
			defaultAttrSort = getBpmnParams(plModel, processDefId, macroLibraries);
			macroLibraries.put("isMarked", CoeProcessLevelUtil.hasMarked(plModel.getId()));
		}
		else {
			getCoeDesginerUI(plModel, macroLibraries, true, true);
			defaultAttrSort = getCoeParams(plModel, macroLibraries);

		}
		int state = 0;
		if (isCorrelateBpms) {
			final ProcessDefinition processDefinition = (ProcessDefinition) ProcessDefCache.getInstance().get(processDefId);
			if (processDefinition != null) {
				state = processDefinition.getVersionStatus();
			}
		}

		macroLibraries.put("BPMNSupport", AWSServerEngineConfiguration.getEngineBPMNSupport());
		macroLibraries.put("BPMNLevel0", AWSServerEngineConfiguration.getEngineBPMNLevel0());
		macroLibraries.put("BPMNLevel1", AWSServerEngineConfiguration.getEngineBPMNLevel1());
		macroLibraries.put("BPMNLevel2", AWSServerEngineConfiguration.getEngineBPMNLevel2());

		final String userUrl = SDK.getPortalAPI().getUserPhoto(_uc, _uc.getUID());

		getMoreSharpe(plModel.getMethodId(), plModel.getId(), macroLibraries);

		macroLibraries.put("ver", 0);
		macroLibraries.put("methodId", plModel.getMethodId());
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("wsId", plModel.getWsId());
		macroLibraries.put("uuid", rUUID);
		macroLibraries.put("parentChartId", plModel.getParentId());
		macroLibraries.put("uid", _uc.getUID());
		macroLibraries.put("userUrl", userUrl);
		macroLibraries.put("userName", _uc.getUserModel().getUserName());
		macroLibraries.put("schema", getSchema(plModel.getId(), plModel.getMethodId(), PALMethodUtil.getCustom(plModel.getMethodId(), plModel.getId())));
		macroLibraries.put("sessionId", _uc.getSessionId());
		macroLibraries.put("fileName", ShapeUtil.replaceBlank(plModel.getName()));
		macroLibraries.put("typeName", I18nRes.findValue("_bpm.coe", plModel.getMethodCategory()) + "图");
		macroLibraries.put("openType", 0);
		macroLibraries.put("teamId", "");
		macroLibraries.put("perms", "");
		macroLibraries.put("filePerms", "");
		macroLibraries.put("isPublish", plModel.isPublish());
		final CoeUserModel tmp = (CoeUserModel) CoeUserDaoFactory.createUser().getInstanceByUserId(_uc.getUID());
		final boolean isAdmin = (tmp != null) && (tmp.getIsAdmin() == 1);
		macroLibraries.put("isAdmin", isAdmin);
		final String moreAttrRight = SDK.getAppAPI().getProperty("_bpm.coe", "MOREATTR_RIGHT");
		if ("0".equals(moreAttrRight)) {// 只有管理员可以配置
			if (isAdmin) {
				macroLibraries.put("moreAttrRight", true);
			}
			else {
				macroLibraries.put("moreAttrRight", false);
			}
		}
		else {// 普通用户也可以配置
			macroLibraries.put("moreAttrRight", true);
		}
		final String isSysAutoSave = SDK.getAppAPI().getProperty("_bpm.coe", "SYS_AUTOSAVE");
		macroLibraries.put("isAutoSave", isSysAutoSave);

		macroLibraries.put("checkoutTip", "");
		macroLibraries.put("isView", true);

		final AppAPI appApi = SDK.getAppAPI();
		final String isCustomDefine = appApi.getProperty("_bpm.coe", "CUSTOM_DEFINE_SCHEMA");
		macroLibraries.put("isCustomDefine", isCustomDefine);

		// 打开流程图的位置 0: repository
		macroLibraries.put("openAppType", "0");

		macroLibraries.put("editable", "0");

		// 已发布的流程访问数+1
		if (plModel.isPublish()) {
			final long viewCount = plModel.getViewCount();
			plModel.setViewCount(viewCount + 1);
			final PALRepository dao = new PALRepository();
			dao.update(plModel);
		}

		getDesginerDefaultParams(macroLibraries);
		macroLibraries.put("usersPhoto", "");
		macroLibraries.put("userNum", "");

		final DesignerRelationShapeCacheManager relationShapeCache = DesignerRelationShapeCacheManager.getInstance();
		final Map<String, Map<String, Object>> shapeMap = relationShapeCache.getShapemap();
		boolean isExistCopy = false;
		if (shapeMap.get(_uc.getUID()) != null) {
			isExistCopy = true;
		}
		boolean isAppearCopy = true;
		if ((shapeMap.get(_uc.getUID()) != null) && (shapeMap.get(_uc.getUID()).get("shapeCopyContent") != null)) {
			isAppearCopy = false;
		}
		macroLibraries.put("isExistCopy", isExistCopy);
		macroLibraries.put("isAppearCopy", isAppearCopy);

		macroLibraries.put("diagram", "");
		macroLibraries.put("state", state);

		macroLibraries.put("attributeView", "");

		macroLibraries.put("messageView", "");
		
		macroLibraries.put("printView", "");
		macroLibraries.put("publishView", "");

		String riskStyle = "display:none;";

		if (SDK.getAppAPI().isInstalled("com.evvalio.apps.coe.pal.risk") && SDK.getAppAPI().isActive("com.evvalio.apps.coe.pal.risk")) {
			riskStyle = "";
		}

		if (plModel.getMethodId().equals("process.epc") || plModel.getMethodId().equals("process.bpmn2") || plModel.getMethodId().equals("process.flowchart")) {
			riskStyle = (UtilString.isEmpty(riskStyle) ? "" : "display:none;");
		}
		else {
			riskStyle = "display:none;";
		}
		macroLibraries.put("riskStyle", riskStyle);
		
		
		String processOnIsInstall = "false";
		if (SDK.getAppAPI().isInstalled("com.evvalio.apps.coe.pal.processon")) {
			 processOnIsInstall = "true";
		}
		String processOnIsActive = "false";
		if (SDK.getAppAPI().isActive("com.evvalio.apps.coe.pal.processon")) {
			 processOnIsActive = "true";
		}
		macroLibraries.put("processOnIsInstall", processOnIsInstall);
		macroLibraries.put("processOnIsActive", processOnIsActive);

		// 初始化流程关联图形
		final JSONObject relationShapeIds = new JSONObject();
		final List<Map<String, Object>> elements = CoeDesignerUtil.getShapeMessageJson2(plModel.getId());
		if ((elements != null) && (elements.size() > 0)) {
			for (final Map<String, Object> element : elements) {
				final String elementId = element.containsKey("id") ? element.get("id").toString() : "";
				if (!UtilString.isEmpty(elementId)) {
					final Iterator<DesignerShapeRelationModel> modelIterator = DesignerShapeRelationCache.getByShapeId(plModel.getId(), elementId);
					if (modelIterator != null) {
						while (modelIterator.hasNext()) {
							final DesignerShapeRelationModel shapeRelationModel = modelIterator.next();
							final PALRepositoryModel relationPalModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(shapeRelationModel.getRelationFileId());
							if (relationPalModel != null) {
								relationShapeIds.put(shapeRelationModel.getRelationShapeId(), shapeRelationModel);
							}
						}
					}
				}
			}
		}
		macroLibraries.put("relationShapes", relationShapeIds);
		if ((defaultAttrSort != null) && (defaultAttrSort.size() > 0)) {
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < defaultAttrSort.size(); i++) {
				if (i == (defaultAttrSort.size() - 1)) {
					sb.append(defaultAttrSort.get(i));
				}
				else {
					sb.append(defaultAttrSort.get(i) + "|");
				}
			}
			macroLibraries.put("defaultAttrSort", sb.toString());
		}
		else {
			macroLibraries.put("defaultAttrSort", "");
		}

		macroLibraries.put("importShapeStyle", "display:none");
		final StringBuilder sb = new StringBuilder();
		final Set<String> ids = new HashSet<>();
		sb.append(plModel.getName());
		ids.add(plModel.getId());
		getFilePath(sb, ids, plModel);
		macroLibraries.put("toolbarName", sb.toString());

		final List<String> shapeIds = new ArrayList<>();
		final List<Map<String, Object>> shapeList = CoeDesignerUtil.getShapeMessageJson2(rUUID);
		if ((shapeList != null) && (shapeList.size() > 0)) {
			for (final Map<String, Object> map : shapeList) {
				shapeIds.add((String) map.get("id"));
			}
		}
		final JSONObject upFileObject = new JSONObject();
		upFileObject.put("file", new JSONArray());
		for (final String shape : shapeIds) {
			upFileObject.put(shape, new JSONArray());
		}
		final UpFileDao upFileDao = new UpFileDao();
		StringBuilder sqlWhere = new StringBuilder();
		sqlWhere.append(" and PALREPOSITORYID ='").append(plModel.getId()).append("'");
		final List<UpfileModel> fileList = upFileDao.search(sqlWhere.toString());
		if ((fileList != null) && (fileList.size() > 0)) {
			for (final UpfileModel upfileModel : fileList) {
				final JSONObject object = new JSONObject();
				object.put("id", upfileModel.getUuid());
				object.put("name", upfileModel.getFileName());
				object.put("type", "self");
				if ("f".equals(upfileModel.getType())) {// 流程
					upFileObject.getJSONArray("file").add(object);
				}
				if ("s".equals(upfileModel.getType()) && (upFileObject.getJSONArray(upfileModel.getShape_uuid()) != null)) {
					upFileObject.getJSONArray(upfileModel.getShape_uuid()).add(object);
				}
			}
		}

		List<DesignerShapeRelationModel> relationList = null;
		final DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
		relationList = relationDao.getModelListByFileId(rUUID);
		if ((relationList != null) && (relationList.size() > 0)) {
			final Set<String> tempStrs = new HashSet<String>();
			final List<DesignerShapeRelationModel> tempList = new ArrayList<DesignerShapeRelationModel>();
			String str = "";
			for (int i = 0; i < relationList.size(); i++) {
				final DesignerShapeRelationModel model = relationList.get(i);
				if (!"lead_process".equals(model.getAttrId()) && !"rear_process".equals(model.getAttrId())) {
					str = model.getFileId() + model.getShapeId() + model.getAttrId() + model.getRelationFileId() + model.getRelationShapeId();
					if (!tempStrs.contains(str)) {
						tempList.add(model);
						tempStrs.add(str);
					}
				}
			}
			relationList = tempList;
		}

		sqlWhere.setLength(0);
		if ((relationList != null) && (relationList.size() > 0)) {
			final StringBuilder relationIdBuilder = new StringBuilder();
			for (int i = 0; i < relationList.size(); i++) {
				relationIdBuilder.append("'").append(relationList.get(i).getRelationShapeId()).append("'").append(",");
			}
			sqlWhere.append(" and SHAPEID in (").append(relationIdBuilder.substring(0, relationIdBuilder.length() - 1)).append(")");
			final List<UpfileModel> relationUpfFileList = upFileDao.search(sqlWhere.toString());
			for (final DesignerShapeRelationModel relationFile : relationList) {
				final String relationShape = relationFile.getRelationShapeId();
				for (final UpfileModel relationUpFile : relationUpfFileList) {
					if (!UtilString.isEmpty(relationUpFile.getShape_uuid()) && relationShape.equals(relationUpFile.getShape_uuid())) {
						final JSONObject object = new JSONObject();
						object.put("id", relationUpFile.getUuid());
						object.put("name", relationUpFile.getFileName());
						object.put("type", "relation");
						if (UtilString.isEmpty(relationFile.getShapeId())) {// 流程
							upFileObject.getJSONArray("file").add(object);
						}
						else {
							if (upFileObject.getJSONArray(relationFile.getShapeId()) == null) {
								continue;
							}
							else {
								upFileObject.getJSONArray(relationFile.getShapeId()).add(object);
							}
						}
					}
				}
			}
		}
		macroLibraries.put("upfileData", upFileObject);

		final JSONObject relationShapes = new JSONObject();
		if ((shapeList != null) && (shapeList.size() > 0)) {
			for (final Map<String, Object> map : shapeList) {
				final String shapeKey = (String) map.get("id");
				relationShapes.put(shapeKey, new JSONObject());

				// 获取当前流程的wsId
				final String wsId = plModel.getWsId();
				final Iterator<DesignerShapeRelationModel> modelIterator = DesignerShapeRelationCache.getByShapeId(rUUID, shapeKey);
				final List<DesignerShapeRelationModel> modelList = new ArrayList<DesignerShapeRelationModel>();
				final Set<String> addedRelationIds = new HashSet<>();
				if (modelIterator != null) {
					while (modelIterator.hasNext()) {
						final DesignerShapeRelationModel model = modelIterator.next();
						if (!addedRelationIds.contains(model.getRelationShapeId())
								&& !"00000000-0000-0000-0000-000000000000".equals(model.getRelationFileId())) {
							if ("rear_process".equals(model.getAttrId()) || "lead_process".equals(model.getAttrId())) {
								final List<PALRepositoryModel> versionList = PALRepositoryCache.getByVersionId(wsId, model.getRelationShapeId());
								for (final PALRepositoryModel useModel : versionList) {
									if (useModel.isUse()) {
										// 替换当前版本流程
										model.setRelationShapeText(useModel.getName());
										break;
									}
								}
							}
							modelList.add(model);
							addedRelationIds.add(model.getRelationShapeId());
						}
						// 获取当前流程的角色，部门，人员等关联信息
						if ("00000000-0000-0000-0000-000000000000".equals(model.getRelationFileId())
								&& "00000000-0000-0000-0000-000000000000".equals(model.getRelationShapeId())) {
							final JSONObject orgObject = JSONObject.parseObject(model.getRelationShapeText());
							final String orgId = orgObject.getString("id");
							if (!addedRelationIds.contains(orgId)) {
								if ("department".equals(orgObject.getString("type"))) {
									final DepartmentModel dept = SDK.getORGAPI().getDepartmentById(orgObject.getString("id"));
									if (dept == null) {
										continue;
									}
									orgObject.put("name", dept.getName());
								}
								if ("user".equals(orgObject.getString("type"))) {
									final UserModel user = SDK.getORGAPI().getUser(orgObject.getString("id"));
									if (user == null) {
										continue;
									}
									orgObject.put("name", user.getUserName());
								}
								if ("role".equals(orgObject.getString("type"))) {
									final RoleModel roleModel = SDK.getORGAPI().getRoleById(orgObject.getString("id"));
									if (roleModel == null) {
										continue;
									}
									orgObject.put("name", roleModel.getName());
								}
								modelList.add(model);
								addedRelationIds.add(orgId);
							}
						}
					}
				}
				if ((modelList != null) && (modelList.size() > 0)) {
					for (final DesignerShapeRelationModel relationModel : modelList) {
						if ("00000000-0000-0000-0000-000000000000".equals(relationModel.getRelationFileId())
								&& "00000000-0000-0000-0000-000000000000".equals(relationModel.getRelationShapeId())) {
							if (relationShapes.getJSONObject(shapeKey).containsKey(relationModel.getAttrId())) {// 存在该节点关联属性
								relationShapes.getJSONObject(shapeKey).put(relationModel.getAttrId(),
										relationShapes.getJSONObject(shapeKey).getString(relationModel.getAttrId()) + ","
												+ JSONObject.parseObject(relationModel.getRelationShapeText()).getString("name"));
							}
							else {
								relationShapes.getJSONObject(shapeKey).put(relationModel.getAttrId(),
										JSONObject.parseObject(relationModel.getRelationShapeText()).getString("name"));
							}
							continue;
						}
						if (relationShapes.getJSONObject(shapeKey).containsKey(relationModel.getAttrId())) {// 存在该节点关联属性
							relationShapes.getJSONObject(shapeKey).put(relationModel.getAttrId(),
									relationShapes.getJSONObject(shapeKey).getString(relationModel.getAttrId()) + "," + relationModel.getRelationShapeText());
						}
						else {
							relationShapes.getJSONObject(shapeKey).put(relationModel.getAttrId(), relationModel.getRelationShapeText());
						}
					}
				}
			}
		}
		macroLibraries.put("relationShapesData", relationShapes);

		final JSONObject object = new JSONObject();
		final int index = cssShowAndHidden(object, plModel);
		getMoreAttrContent(object, plModel, index);

		macroLibraries.put("processDesc", object);
		// 更新发布统计表
		if (upVisit) {
			PALRepositoryQueryAPIManager.getInstance().UpDatePublishCount(plModel);
		}

		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.view.portal.html", macroLibraries);
	}
}
