package com.evvalio.coe.pal.repository.web;

import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.security.logging.model.Level;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodTemplateCache;
import com.evvalio.coe.pal.method.model.PALMethodTemplateModel;
import com.evvalio.coe.pal.output.OutputDataAPIManager;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.io.file.helper.CoeFileComparator;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.relation.web.DesignerRelationShapeWeb;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.web.UpfileWeb;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.repository.util.CoeRepositoryImportUtil;
import com.evvalio.coe.pal.ws.ui.ContentPane;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CoeProcessLevelWeb extends ActionWeb {

	private UserContext _uc;

	public String mark(String uuid) {
		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		if (model == null)
			throw new AWSException("流程未找到<br>uuid：" + uuid);

		if (CoeProcessLevelUtil.isPalManage()) {
			CoeProcessLevelCorrelateModel correlateModel = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache().get(uuid);
			
			if (correlateModel != null && correlateModel.isCorrelate() && correlateModel.getCorrelateType() == 1) {
				new CoeProcessLevelCorrelateDao().updateExt1ToShow(uuid);
				
				ResponseObject r = ResponseObject.newOkResponse().msg("成功");
				r.put("sid", _uc.getSessionId());
				return r.toString();
			}
		} 
		
		List<CoeProcessLevelCorrelateModel> list = new CoeProcessLevelCorrelateDao().getModelListByPlVersionId(model.getVersionId());
		if (list == null || list.size() == 0) {
			CoeProcessLevelCorrelateModel correlateModel = new CoeProcessLevelCorrelateModel();
			correlateModel.setPlId(uuid);
			correlateModel.setWsId(model.getWsId());
			correlateModel.setPlVersionId(model.getVersionId());
			correlateModel.setCorrelateType(1);
			correlateModel.setCorrelate(false);

			new CoeProcessLevelCorrelateDao().insert(correlateModel);
		}
		
		ResponseObject r = ResponseObject.newOkResponse().msg("成功");
		r.put("sid", _uc.getSessionId());
		return r.toString();
	}

	public String versionHtml(String uuid, String appId, String processVersionId) {
		String imgData = "";
		Map<String, Object> macroLibraries = new HashMap<String, Object>();

		StringBuffer listPane = new StringBuffer();
		String open = "";
		String liClick = "";
		String state = "";
		List<ProcessDefinition> listOfProcessVersion = ProcessDefCache.getInstance().getListOfProcessVersion(appId, processVersionId);
		Collections.sort(listOfProcessVersion, new CoeFileComparator.ProcessDefinitionDESC());

		boolean flag = false;
		CoeProcessLevelCorrelateModel correlateModel = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache()
				.get(uuid);
		Map<String, String> processMap = new HashMap<String, String>();
		if (correlateModel != null && correlateModel.isCorrelate()) {
			flag = true;

			PALRepositoryModel model = (PALRepositoryModel) PALRepositoryCache.getCache().get(uuid);
			List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(model.getWsId(), model.getVersionId());
			for (PALRepositoryModel pModel : list) {
				CoeProcessLevelCorrelateModel model2 = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache
						.getCache().get(pModel.getId());
				if (model2 != null && model2.isCorrelate())
					processMap.put(model2.getPlAwsId(), pModel.getId());
			}
		}

		for (ProcessDefinition processDefinition : listOfProcessVersion) {
			if (processDefinition == null)
				continue;

			if (flag) {
				if (!processMap.containsKey(processDefinition.getId()))
					continue;
				else
					uuid = processMap.get(processDefinition.getId());
			}

			imgData = "data:image/png;base64," + BPMNIO.getBPMNImageThumbnail(appId, processDefinition.getId());

			switch (processDefinition.getVersionStatus()) {
			case -1:
				state = "停用";
				break;
			case 0:
				state = "设计";
				break;
			case 1:
				state = "运行";
				break;
			default:
				break;
			}

			liClick = "onclick=\"openDesginer('" + uuid + "',0,'" + processDefinition.getName() + "','"
					+ processDefinition.getId() + "')\" ";
			open = "<span class=\"processBtn\" onclick=\"openDesginer('" + uuid + "',0,'" + processDefinition.getName()
					+ "','" + processDefinition.getId()
					+ "');event.stopPropagation();\" ><img title=\"打开\" src=\"../apps/_bpm.coe/img/icon/open.png\"></span>";
			listPane.append(ContentPane.getPane("<i class= \"version\">" + state + "</i>", "单击打开", liClick, imgData,
					processDefinition.getName() + " " + VersionUtil.getVerStr(processDefinition.getVersionNo()), "",
					"<div>" + open + "</div>"));
		}

		macroLibraries.put("sid", super.getContext().getSessionId());
		macroLibraries.put("name", processVersionId);
		macroLibraries.put("listPane", listPane);

		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.level.run.bpmn.htm", macroLibraries);
	}

	public String rmark(String uuid) {
		PALRepositoryModel plModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(uuid);
		if (plModel == null) {
			ResponseObject ro = ResponseObject.newErrResponse("取消失败,流程未找到<br>uuid：" + uuid);
			return ro.toString();
		}
		
		CoeProcessLevelCorrelateDao dao = new CoeProcessLevelCorrelateDao();
		
		//获取待同步的数据
		List<CoeProcessLevelCorrelateModel> list = dao.getCoePalDistributedListByVersionId(plModel.getVersionId());
		if (list != null && list.size() > 0) {
			for (CoeProcessLevelCorrelateModel cModel : list) {
				String processDefId = cModel.getPlAwsId();
				String plId = cModel.getPlId();
				
				copyProcessFromBPMS(plId, processDefId);
			}
		}

		dao.deleteByPlVersionId(plModel.getVersionId());
		ResponseObject newOkResponse = ResponseObject.newOkResponse();
		newOkResponse.msg("取消成功");
		newOkResponse.put("newUUId", uuid);
		newOkResponse.put("name", plModel.getName());
		return newOkResponse.toString();
	}

	public String getTemplateByMethodId(String methodId) {
		StringBuilder html = new StringBuilder();
		html.append(
				"<div id=\"_blank\" class=\"item-container template-select template_selected radius3\" onclick=\"selectTemplateContainer($(this))\"><div></div>空模板</div>");
		List<PALMethodTemplateModel> list = PALMethodTemplateCache.getByMethodId(methodId);
		if (list != null) {
			for (PALMethodTemplateModel model : list) {
				html.append("<div id=\"" + model.getId()
						+ "\" class=\"item-container template-select radius3\" onclick=\"selectTemplateContainer($(this))\">");
				html.append(
						"<div><image style=\"width: 130px;\" src=\"" + model.getSmallDiagram() + "\" /></div>" + model.getName() + "</div>");
			}
		}

		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("html", html.toString());
		return ro.toString();
	}

	public String importOrgModel(String wsId, String pId, String fileName) {
		ResponseObject ro = ResponseObject.newOkResponse();
		CoeRepositoryImportUtil util = new CoeRepositoryImportUtil();
		try {
			ro = util.importOrgModel(_uc, wsId, pId, fileName);
		} catch (Exception e) {
			e.printStackTrace();
			ro = ResponseObject.newErrResponse(e.getCause() == null ? e.getMessage() : e.getCause().getMessage());
		}
		return ro.toString();
	}

	public String getImportTemplateUrl(String method) {
		ResponseObject ro = ResponseObject.newOkResponse();

		DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "template");
		DCContext dc = new DCContext(_uc, dcProfile, "_bpm.coe", "import", method, "ORG model import template.xls");
		String url = dc.getDownloadURL();
		ro.put("url", url);
		return ro.toDataString();
	}

	public String getCoEPALRepositoryTreeDataByDept(String wsId, String categorys) {
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray treeData = new JSONArray();

		if (UtilString.isEmpty(wsId)) {
			wsId = SDK.getAppAPI().getProperty("_bpm.coe", "DEFAULT_WSID");
		}

		String[] categoryArray = categorys.split(",");
		for (String category : categoryArray) {
			category = category.trim();
			// 分类节点
			JSONObject categoryRoot = new JSONObject();
			categoryRoot.put("id", category);
			String name = I18nRes.findValue("_bpm.coe", category);
			categoryRoot.put("name", name);
			categoryRoot.put("open", false);
			categoryRoot.put("nocheck", true);
			treeData.add(categoryRoot);

			List<PALRepositoryModel> list = PALRepositoryQueryAPIManager.getInstance()
					.getRootPALRepositoryModelsByDeptId(_uc.getUID(), wsId, null, category, true, false);
			for (PALRepositoryModel process : list) {
				JSONObject processObj = new JSONObject();
				processObj.put("id", process.getVersionId());
				processObj.put("pid", category);
				processObj.put("name", process.getName());
				processObj.put("open", false);
				processObj.put("wsId", process.getWsId());

				String deptId = process.getDutyDept();
				processObj.put("dutyDeptId", UtilString.isEmpty(deptId) ? "" : deptId);
				String plDutyDeptName = deptId;
				if (!UtilString.isEmpty(deptId) && SDK.getORGAPI().getDepartmentById(deptId) != null) {
					plDutyDeptName = SDK.getORGAPI().getDepartmentById(deptId).getName();
				}
				processObj.put("dutyDeptName", UtilString.isEmpty(deptId) ? "" : plDutyDeptName);
				String plDutyPerson = process.getDutyUser();
				processObj.put("dutyPersonId", plDutyPerson);

				processObj.put("dutyPersionName",
						UtilString.isEmpty(plDutyPerson) ? "" : SDK.getORGAPI().getUserAliasNames(plDutyPerson));
				processObj.put("palNum", process.getNo());
				processObj.put("versionId", process.getVersionId());
				processObj.put("isPublish", process.isPublish());
				processObj.put("isUse", process.isUse());
				processObj.put("plLevel", process.getLevel());

				treeData.add(processObj);
			}
		}

		ro.put("treeData", treeData);
		return ro.toString();
	}

	public String getCoEPALRepositoryTreeData(String wsId, String categorys) {
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray treeData = new JSONArray();

		String[] categoryArray = categorys.split(",");
		for (String category : categoryArray) {
			category = category.trim();
			// 分类节点
			JSONObject categoryRoot = new JSONObject();
			categoryRoot.put("id", category);
			String name = I18nRes.findValue("_bpm.coe", category);
			categoryRoot.put("name", name);
			categoryRoot.put("open", false);
			categoryRoot.put("nocheck", true);
			categoryRoot.put("wsId", wsId);

			treeData.add(categoryRoot);
		}

		ro.put("treeData", treeData);
		return ro.toString();
	}

	public String getPALLinkOfRepository(String wsId, String plId) {
		ResponseObject ro = ResponseObject.newOkResponse();
		JSONArray fileLinks = new JSONArray();
		JSONArray customLinks = new JSONArray();
		List<Map<String, Object>> elements = OutputDataAPIManager.getFileElements(plId);
		if (elements != null && elements.size() > 0) {
			for (Map<String, Object> element : elements) {
				if (element.containsKey("attributes")) {
					JSONArray linksArray = JSONObject.parseObject(element.get("attributes").toString())
							.getJSONArray("linksArray");
					if (linksArray != null) {
						for (int i = 0; i < linksArray.size(); i++) {
							JSONObject link = linksArray.getJSONObject(i);
							
							String oldUrl = link.getString("url");
							if (oldUrl.contains("sid=")) {
								int tmpIndex = oldUrl.indexOf("sid=");
								String newUrl = oldUrl.replace(oldUrl.substring(tmpIndex + 4, tmpIndex + 40), _uc.getSessionId());
								link.put("url", newUrl);
							}
							
							if ("file".equals(link.getString("type"))) {
								String id = link.getString("uuid");

								PALRepositoryModel model = (PALRepositoryModel) PALRepositoryCache.getCache().get(id);
								if (model != null) {
									// 获取 appId
									String processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(model.getId(), true);
									String appId = "";
									if (!UtilString.isEmpty(processDefId)) {
										appId = ((ProcessDefinition) ProcessDefCache.getInstance().get(processDefId)).getAppId();	
									}
									
									String photo = "../apps/_bpm.coe/img/method/default.png";
									if (!"default".equals(model.getMethodId())) {
										String p = model.getFilePath();
										if (!UtilString.isEmpty(processDefId)) {
											photo = "data:image/png;base64,"
													+ BPMNIO.getBPMNImageThumbnail(appId, processDefId);
										} 
										else if (!UtilString.isEmpty(p)) {
											UtilFile utilFile = new UtilFile(p + "/" + model.getId() + ".small.png");
											if (utilFile.exists()) {
												byte[] base64Bytes = Base64.encode(utilFile.readBytes());
												try {
													photo = "data:image/png;base64," + new String(base64Bytes, "UTF-8");
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
											}
										}
									} 
									else {
										photo = "../apps/_bpm.coe/img/method/default_folder.png";
									}

									link.put("fileName", model.getName());
									link.put("photo", photo);
									fileLinks.add(link);
								}
							} 
							else {
								customLinks.add(link);
							}
						}
					}
				}
			}
		}

		ro.put("links", fileLinks);
		ro.put("customLInks", customLinks);
		return ro.toString();
	}
	
	public String saveProcessDefine(UserContext me,String uuid,String define,String teamId,String messages) throws IOException{
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModelImpl repositoryModel = (PALRepositoryModelImpl)PALRepositoryCache.getCache().get(uuid);
		if(repositoryModel==null){
			throw new AWSException("保存失败，无该流程");
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		
		JSONObject definition = JSONObject.parseObject(define);
		// 保存时清除 commonShapeConfig
		if (StringUtils.isNotEmpty(definition.getString("commonShapeConfig"))){
			definition.remove("commonShapeConfig");
		}
		define = definition.toString();

		if(repositoryModel.getMethodId().equals("process.bpmn2")){
			BPMNModel defineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
			if(defineModel==null){
				defineModel = CoeDesignerUtil.createBPMNModel(uuid, 0);
				defineModel.setCreateHistory(false);
			}
			defineModel.setUpdateTime(now);
			defineModel.setDefinition(define);
			
			CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn(defineModel);
			
		} else {
			BaseModel defineModel = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
			if(defineModel==null){
				defineModel = CoeDesignerUtil.createModel(uuid, 0);
				defineModel.setCreateHistory(false);
			}
			defineModel.setUpdateTime(now);
			defineModel.setDefinition(define);
			
			CoeDesignerAPIManager.getInstance().storeDefinition(defineModel);
			
		}
		DesignerRelationShapeWeb relationShapeWeb = new DesignerRelationShapeWeb(_uc);
		relationShapeWeb.updateDesignerRelationText(uuid, messages);
		UpfileWeb upfileWeb = new UpfileWeb(_uc);
		upfileWeb.deleteShapeFile(uuid, messages);
		
		Timestamp modifyDate = new Timestamp(System.currentTimeMillis());
		repositoryModel.setModifyDate(modifyDate);
		repositoryModel.setModifyUser(_uc.getUID());
		
		PALRepository repositoryDao = new PALRepository();
		repositoryDao.update(repositoryModel);

		if(teamId!=null&&!"".equals(teamId)){
			AppAPI appAPI = SDK.getAppAPI();
			if(appAPI.isActive("com.evvalio.apps.network")){
				String aslp = "";
				Map<String , Object> params = new HashMap<String,Object>();
				params.put("sid",_uc.getSessionId());			
				params.put("sourceAppId", "com.evvalio.apps.coe.teamwork");
				aslp = "aslp://com.evvalio.apps.network/createStream";
				SimpleDateFormat m_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				params.put("message", _uc.getUserName()+"在 "+m_format.format(modifyDate)+" 修改了流程 "+repositoryModel.getName());	
				params.put("teamId", teamId);			
				appAPI.callASLP(appAPI.getAppContext("com.evvalio.apps.coe.teamwork"), aslp, params);
			}
		}
		
		// 记录操作日志
		String isRecordLog = "0";
		try{
			isRecordLog = SDK.getAppAPI().getProperty("_bpm.coe", "IS_RECORD_PROCESS_LOG");
			if (isRecordLog == null || "".equals(isRecordLog))
				isRecordLog="0";
		} catch(Exception e) {}
		
		if("1".equals(isRecordLog) && repositoryModel.getMethodId().equals("process.bpmn2")) {
			SDK.getLogAPI().audit("CLIENT", "client", me.getUID(), "保存", "PAL流程:"+repositoryModel.getName(), "流程文件:"+uuid+"@"+now.replaceAll("[:|\\s]", "")+"[库Id为"+repositoryModel.getWsId()+"]", 
			me.getClientIP(), Level.INFO);
		}
		
		return ro.toString();
	}
	
}
