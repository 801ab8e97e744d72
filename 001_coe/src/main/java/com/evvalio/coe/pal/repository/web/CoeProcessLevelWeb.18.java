package com.evvalio.coe.pal.repository.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.cache.util.ProcessDefUtil;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.manage.publish.dao.PublishUserGroupPerm;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupPermModel;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositorySpecialPropertyDao;
import com.evvalio.coe.pal.repository.designer.adapter.CoeDesginerAdapter;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.path.PLRFilePath;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.exception.AWSException;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoeProcessLevelWeb extends ActionWeb {

	private boolean isAppVisible(AppContext appContext, String uid) {
		if ("OFFLINE".equals(appContext.getRuntimeState())) {// 过滤离线应用
			return false;
		}
		if (!appContext.isCategoryVisible()) {// 过滤隐藏应用
			return false;
		}
		String appId = appContext.getId();
		Map<String, ProcessDefinition> processList = ProcessDefCache.getInstance().getListByApp(appId);
		Iterator<ProcessDefinition> modelIte = processList.values().iterator();
		while (modelIte.hasNext()) {
			ProcessDefinition model = modelIte.next();
			if (ProcessDefUtil.isProcessDefAdminitrator(model, uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 在全部流程中按关键字分页查询
	 * 
	 * @param query
	 *            查询关键字
	 * @param type
	 *            查询类型
	 * @param limit
	 *            分页每页显示条数
	 * @param currentPage
	 *            当前页页
	 * @return JSON
	 */
	public String getCorrelateSearchDataToJson(String query, String type, int limit, int currentPage) {
		int start = (currentPage - 1) * limit;
		query = query.toUpperCase();
		JSONObject result = new JSONObject();
		JSONArray allData = new JSONArray();
		JSONArray data = new JSONArray();
		String apps = this.getAwsCorrelateTree("_bpm.coe", "", "BMRoot", "", type);
		JSONArray jsonApps = JSONArray.parseArray(apps);
		for (int i = 0; i < jsonApps.size(); i++) {
			JSONObject app = JSONObject.parseObject(jsonApps.getString(i));
			String groups = this.getAwsCorrelateTree(app.getString("appId"), app.getString("id"), app.getString("type"),
					"", type);
			JSONArray jsonGroups = JSONArray.parseArray(groups);
			for (int j = 0; j < jsonGroups.size(); j++) {
				JSONObject group = (JSONObject) jsonGroups.get(j);
				JSONObject param = new JSONObject();
				param.put("groupId", group.getString("groupId"));
				param.put("categoryName", group.getString("categoryName"));
				String processDefs = this.getAwsCorrelateTree(group.getString("appId"), group.getString("id"),
						group.getString("type"), param.toString(), type);
				JSONArray jArray = JSONArray.parseArray(processDefs);
				for (Object object : jArray) {// 将所有流程放入一个全局JSONArray allData中
					allData.add(object);
				}
			}
		}
		if (allData.size() > 0) {// 不为空则执行过滤，并将符合条件的流程放入又一个JSONArray data中
			for (int i = 0; i < allData.size(); i++) {
				JSONObject object = (JSONObject) allData.get(i);
				if (object.getString("realName").toUpperCase().indexOf(query) > -1
						|| object.getString("groupName").toUpperCase().indexOf(query) > -1
						|| object.getString("appName").toUpperCase().indexOf(query) > -1) {
					JSONObject newObject = new JSONObject();
					newObject.put("processDefName",
							"<img src='../apps/_bpm.coe/img/method/process.png' width='16' border='0' align='absmiddle' >"
									+ setHigheLight(object.getString("name"), query));
					newObject.put("processDefId", object.getString("processDefId"));
					newObject.put("versionId", object.getString("versionId"));
					newObject.put("groupId", object.getString("groupId"));
					newObject.put("groupName",
							"<img src='../apps/_bpm.coe/img/method/process.png' width='16' border='0' align='absmiddle' >"
									+ setHigheLight(object.getString("groupName"), query));
					newObject.put("processDefId", object.getString("processDefId"));
					newObject.put("appName", setHigheLight(object.getString("appName"), query));
					newObject.put("appId", object.getString("appId").replace(".", "_"));
					data.add(newObject);
				}
			}
		}
		if (data.size() == 0) {// 无数据处理结果
			JSONObject json = new JSONObject();
			JSONArray data2 = new JSONArray();
			JSONObject recode = new JSONObject();
			recode.put("processDefName", "");
			recode.put("processDefId", "");
			recode.put("versionId", "");
			recode.put("groupId", "");
			recode.put("groupName", "<img src=../commons/img/performance_warn.gif>&nbsp;<font color=red>没有搜索到信息");
			recode.put("processDefId", "");
			data2.add(recode);
			json.put("totalRecords", "0");
			json.put("curPage", "1");
			json.put("data", data2);
			return json.toString();
		}
		// 分页逻辑处理
		JSONArray pageData = new JSONArray();
		for (int i = start; i < (start + limit) && i <= data.size() - 1; i++) {
			pageData.add(data.get(i));
		}
		result.put("totalRecords", data.size());
		result.put("curPage", currentPage);
		result.put("data", pageData);
		return result.toString();
	}

	private String setHigheLight(String str, String query) {
		int index = str.toUpperCase().indexOf(query);
		int len = query.length();
		if (index > -1) {
			str = escapeHtml(str.substring(0, index)) + "<span style='background: #55e094'>"
					+ escapeHtml(str.substring(index, len + index)) + "</span>"
					+ escapeHtml(str.substring(len + index, str.length()));
		} else {
			str = escapeHtml(str);
		}
		return str;
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String coePALProcessLevelCorrelateCreateSave(String wsId, String currentCorrelation) {
		CoeProcessLevelCorrelateDao correlateDao = new CoeProcessLevelCorrelateDao();
		
		Set<Integer> set = new HashSet<Integer>();
		List<Integer> levelList = new ArrayList<Integer>();
		JSONArray currentCorrelationArr = JSONArray.parseArray(currentCorrelation);
		
		Map<String, String> idMap = new HashMap<>();
		for (int i = 0; i < currentCorrelationArr.size(); i++) {
			idMap.put(currentCorrelationArr.getJSONObject(i).getString("id"), UUIDGener.getUUID());
			set.add(this.validateJson(currentCorrelationArr.getJSONObject(i).getInteger("plLevel")));
		}
		levelList.addAll(set);
		//集合排序
		Collections.sort(levelList);
		
		// 按层级从低到高依次处理
		for (int i = 0; i < levelList.size(); i++) {
			for (int j = 0; j < currentCorrelationArr.size(); j++) {
				JSONObject jsObject = JSONObject.parseObject(currentCorrelationArr.getString(j));
				if (levelList.get(i) == this.validateJson(jsObject.getInteger("plLevel"))) {
					if ("BMPDGroup".equals(jsObject.getString("type"))) {// 流程组
						String plParentId = jsObject.getString("pid");
						final String methodId = jsObject.getString("category");
						final String parentType = jsObject.getString("parentType");
						PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
						PALRepositoryModel parentModel = null;
						if ("ws".equals(parentType)) {
							parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
						} else {
							plParentId = idMap.get(jsObject.getString("pid"));
							parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
						}
						String uid = super.getContext().getUID();
						Timestamp nowTime = new Timestamp(System.currentTimeMillis());
						PALRepositoryModelImpl model = new PALRepositoryModelImpl();
						model.setCreateUser(uid);
						model.setCreateDate(nowTime);
						model.setParentId(parentModel == null ? plParentId : parentModel.getVersionId());
						model.setId(idMap.get(jsObject.getString("id")));
						model.setVersionId(idMap.get(jsObject.getString("id")));
						model.setWsId(wsId);
						model.setNo("");
						model.setName(jsObject.getString("groupName").trim().replaceAll("\n", ""));
						model.setAWSProcessId("");
						model.setColor("#FFF");
						model.setDesc("");
						model.setDiagramUrl("");
						model.setExecType(0);
						model.setBottomLevel(0);
						model.setLevel(this.validateJson(jsObject.getInteger("plLevel")));
						model.setMilestone("0");
						model.setOwnerDept("");
						model.setOwnerUser("");
						model.setOutput("");
						model.setInput("");
						model.setPlSecurityR("");
						model.setPlSecurityW("");
						model.setModifyUser(uid);
						model.setModifyDate(nowTime);
						model.setDutyDept("");
						model.setDutyUser("");
						model.setSystemName("-1");
						model.setMethodId(methodId);
						if (methodId.indexOf(".") > 0) {
							model.setMethodCategory(methodId.substring(0, methodId.indexOf(".")));
						} else {
							model.setMethodCategory(methodId);
							if (parentModel != null)
								model.setMethodCategory(parentModel.getMethodCategory());
						}
						if ("default".equals(methodId)) {
							model.setMethodCategory("process");
						}
						try {
							model.setVersion(1);
							model.setUse(true);
							int orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(model.getParentId(),
									model.getWsId());
							model.setOrderIndex(orderIndex + 1);
							model.setHistoryMaxVersion("0");
							final PALRepositoryModel cplm = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
									.getInstance(plParentId);

							if (cplm != null) {
								model.setLevel(cplm.getLevel() + 1);
								if (model.getPlSecurityW().equals("")) {
									model.setPlSecurityW(cplm.getPlSecurityW());
								}
								if (model.getPlSecurityR().equals(""))
									model.setPlSecurityR(cplm.getPlSecurityR());
							} else
								model.setLevel(1);
							try {
								coeProcessLevel.insert(model);
							} catch (Exception e) {
								e.printStackTrace();
							}
							CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
							PALRepositoryCache.getCache().put(model.getId(), model);
							this.saveTeamPermByPALModel(model, plParentId, "", wsId, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					if ("BMPD".equals(jsObject.getString("type"))) {// 流程
						String plParentId = jsObject.getString("pid");
						final String methodId = jsObject.getString("category");
						final String parentType = jsObject.getString("parentType");
						PALRepositoryModel parentModel = null;
						if ("ws".equals(parentType)) {
							parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
						} else {
							plParentId = idMap.get(jsObject.getString("pid"));
							parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
						}
						plParentId = plParentId.length() == 36 ? parentModel.getVersionId() : plParentId;
						String versionId = "";
						String plRid = "";
						boolean isUse = true;
						java.util.List<PALRepositoryModel> list = Cache
								.iteratorToList(PALRepositoryCache.getByPid(wsId, plParentId));
						for (PALRepositoryModel model: list) {
							if (correlateDao.getCorrelateCountByIdAndAwsVersionid(model.getId(),
									jsObject.getString("versionId")) > 0) {
								versionId = model.getVersionId();
								plRid = model.getPlRid();
								isUse = false;
								break;
							}
						}
						if ("".equals(versionId)) {
							versionId = UUIDGener.getUUID();
							plRid = UUIDGener.getUUID();
							isUse = true;
						}
						ProcessDefinition processDef = (ProcessDefinition) (Object) ProcessDefCache.getInstance()
								.getModel(jsObject.getString("processDefId"));
						String newProcessDefId = idMap.get(jsObject.getString("id"));
						if (isUse) {
							newProcessDefId = versionId;
						}					
						CoeProcessLevelCorrelateModel cModel = new CoeProcessLevelCorrelateModel();
						cModel.setWsId(wsId);
						cModel.setPlId(newProcessDefId);
						cModel.setPlAwsId(processDef.getId());
						cModel.setPlAwsVersionid(processDef.getVersionId());
						cModel.setPlVersionId(versionId);
						cModel.setCorrelateType(0);
						cModel.setCorrelate(true);
						try {
							correlateDao.insert(cModel);
						} catch (Exception e) {
							e.printStackTrace();
						}
						PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
						PALRepositoryModelImpl model = new PALRepositoryModelImpl();
						model.setWsId(wsId);
						model.setLevel(parentModel == null ? 1 : parentModel.getLevel() + 1);
						String plNo ="";
						if (plParentId.length() == 36 && parentModel != null) {
							if(!UtilString.isEmpty(plNo)) {
								if (list.size() < 9) {
									plNo = parentModel.getNo() + "0" + (list.size() + 1);
								} else {
									plNo = parentModel.getNo() + (list.size() + 1);
								}
							
							}
							java.util.List<PALRepositoryModel> parentModelList = PALRepositoryCache
									.getByVersionId(wsId, parentModel.getVersionId());

							for (PALRepositoryModel parentVerModel : parentModelList) {
								PALRepositoryModelImpl parentModelImpl = (PALRepositoryModelImpl) PALRepositoryCache
										.getCache().get(parentVerModel.getId());
								parentModelImpl.setBottomLevel(0);
								coeProcessLevel.update(parentModelImpl);
							}
						}					
						model.setId(newProcessDefId);
						model.setVersionId(versionId);
						model.setVersion(processDef.getVersionNo());
						model.setHistoryMaxVersion(String.valueOf(processDef.getHistoryMaxVersion()));
						model.setPlRid(plRid);
						model.setUse(isUse);
						model.setParentId(plParentId);
						model.setNo(plNo);
						model.setMethodId(methodId);
						model.setMethodCategory(methodId.substring(0, methodId.indexOf(".")));
						model.setMilestone("1");
						int orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(plParentId, model.getWsId());
						model.setOrderIndex(orderIndex + 1);
						model.setName(processDef.getName());
						String uid = super.getContext().getUID();
						Timestamp nowTime = new Timestamp(System.currentTimeMillis());
						model.setCreateUser(uid);
						model.setCreateDate(nowTime);
						model.setModifyUser(uid);
						model.setModifyDate(nowTime);
						model.setBottomLevel(1);
						try {
							coeProcessLevel.insert(model);
							PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel()
									.getInstance(model.getId());
							String path = PLRFilePath.getInstance().create(
									AppsAPIManager.getInstance().getAppContext("_bpm.coe"), model.getId());
							path = path.replace(model.getVersionId(), model.getId());
							((PALRepositoryModelImpl) plModel).setFilePath(path);
							CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(plModel);
							CoeProcessLevelNoCache.getInstance().reloadInBackground(model.getWsId());

							//若有父级,给新加的流程添加父级权限
							if(parentModel != null){
								PublishUserGroupPerm dao = new PublishUserGroupPerm();
								List<PublishUserGroupPermModel> list2 = dao.getAllPermsByResourceId(parentModel.getVersionId());
								for(PublishUserGroupPermModel parentPModel : list2){
									PublishUserGroupPermModel newPModel = new PublishUserGroupPermModel();
									newPModel.setId(UUIDGener.getUUID());
									newPModel.setGroupId(parentPModel.getGroupId());
									newPModel.setPermType(parentPModel.getPermType());
									newPModel.setResourceId(model.getId());
									dao.insert(newPModel);
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						this.saveTeamPermByPALModel(model, plParentId, "", wsId, false);
					}
				}
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		return ro.toString();
	}

	public String COEPALPLCancelCorrelate(String uuid) {
		final PALRepositoryModel plModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(uuid);
		if (plModel == null) {
			throw new AWSException("流程未找到<br>uuid：" + escapeHtml(uuid));
		}
		CoeProcessLevelCorrelateDao dao = new CoeProcessLevelCorrelateDao();
		List<CoeProcessLevelCorrelateModel> correlateModels = dao.getModelListByPlVersionId(plModel.getVersionId());
		if (correlateModels != null && correlateModels.size() > 0) {
			for(CoeProcessLevelCorrelateModel cModel : correlateModels){
				String processDefId = cModel.getPlAwsId();
				String plId = cModel.getPlId();
				this.copyProcessFromBPMS(plId,processDefId);
			}			
			dao.deleteByPlVersionId(plModel.getVersionId());
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("name", plModel.getName());
		ro.put("newUUId", plModel.getName());
		return ro.toString();
	}
	
	private void copyProcessFromBPMS(String plId,String processDefId){
		PALRepositoryModel handleModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(plId);
		ProcessDefinition processDefinition = (ProcessDefinition)ProcessDefCache.getInstance().get(processDefId);
		if(processDefinition != null && handleModel != null){
			CoeDesginerAdapter coeDesginerAdapter = new CoeDesginerAdapter(super.getContext());
			JSONObject definition = coeDesginerAdapter.readDefinition(processDefinition.getAppId(), processDefinition.getId());
			String define = definition.toString();
			define = define.replace("bpmn", "process_bpmn2");
			BPMNModel defineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn( plId , 0);
			if(defineModel == null){
				defineModel = CoeDesignerUtil.createBPMNModel(plId, 0);
				defineModel.setCreateHistory(false);
			}
			defineModel.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			defineModel.setDefinition(define);
			CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn(defineModel);
		}
	}

	public String SpecialAttributeSave(String wsId, String id, String plId, String type, String opType, String value) {
		PALRepositoryModel pModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(plId);
		if (pModel == null)
			return ResponseObject.newErrResponse("保存失败").toString();
		PALRepositorySpecialPropertyDao dao = new PALRepositorySpecialPropertyDao();
		PALRepositorySpecialPropertyModel model = new PALRepositorySpecialPropertyModel();
		model.setPlId(plId);
		model.setWsId(wsId);
		model.setValueText(value);
		model.setType(type);
		int result = -1;
		if ("insert".equals(opType)) {
			model.setId(UUIDGener.getUUID());
			result = dao.insert(model);
		} else {
			model.setId(id);
			result = dao.update(model);
		}
		if (result == -1) {
			return ResponseObject.newErrResponse("保存失败").toString();
		}
     	ResponseObject ro = ResponseObject.newOkResponse("保存成功");
		ro.put("id", model.getId());
		return ro.toString();
	}

	public String SpecialAttributeSaveDelete(String id) {
     	ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositorySpecialPropertyDao dao = new PALRepositorySpecialPropertyDao();
		dao.delete(id);
        return ro.toString();
	}

}
