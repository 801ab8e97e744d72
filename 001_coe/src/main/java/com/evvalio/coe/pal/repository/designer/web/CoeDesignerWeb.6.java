package com.evvalio.coe.pal.repository.designer.web;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.Base64;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.relation.manager.DesignerRelationShapeCacheManager;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.pal.repository.web.CoeProcessRecycleWeb;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.exception.BPMNDefException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class CoeDesignerWeb extends ActionWeb{

	private UserContext _uc;

	/**
	 * Loads the model JSON of repository uuId, stores its shapes as pasted records and returns the
	 * map of replaced uuids.
	 */
	private Map<String, String> updateCPShapes(String olduuid, String uuId, String define) {
		PALRepositoryModel levelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuId);

		String filePath = levelModel.getFilePath();

		filePath = filePath + File.separator + levelModel.getId();
		UtilFile utilFile = new UtilFile(filePath);
		String messageJson = utilFile.readStrUTF8();
		// A non-empty define replaces the content read from the model file, so the file is only
		// the fallback source.
		if (!UtilString.isEmpty(define)) {
			messageJson = define;
		}
		if (messageJson != null && !"".equals(messageJson)) {
			//把 shapes 数组 unit 追加到 树形结构中，同时返回替换 uuid 集合
			List<JSONObject> list = new ArrayList<JSONObject>();
			Map<String, String> mapNewUUIDS = new HashMap<String, String>();
			// Parses the shapes into list and fills mapNewUUIDS with old-to-new uuid pairs,
			// returning the rewritten JSON.
			messageJson = ShapeUtil.fileJsonToObject(messageJson, list, mapNewUUIDS);
			if (mapNewUUIDS != null) {
				//替换旧的的uuid
				for (Map.Entry<String, String> mapNewUUID : mapNewUUIDS.entrySet()) {
					// This is a plain text replace over the whole JSON string, so every occurrence
					// of an old uuid is swapped, including ones inside names or attribute values.
					messageJson = messageJson.replace(mapNewUUID.getKey(), mapNewUUID.getValue());
				}
			}
			// The file is rewritten only when there are shapes and the database insert reports
			// success, so file and table change together or not at all.
			if (list.size() > 0) {
				//插入图形数据到数据库，成功后写回文件
				if (updateShapes(list, uuId)) {
					try {
						utilFile.write(messageJson.getBytes("utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			DesignerRelationShapeCacheManager cache = DesignerRelationShapeCacheManager.getInstance();
			Map<String, Set<JSONObject>> shapeMap = cache.getEventMap();

			messageJson = ShapeUtil.shapeJsonToObject(messageJson, shapeMap, uuId);
			// Returns the uuid map even when no shapes were found; an empty or missing model
			// yields an empty map, never null.
			return mapNewUUIDS;
		} else {
			return new HashMap<String, String>();
		}
	}

	/**
	 * 保存图形数据到数据库.
	 */
	private boolean updateShapes(List<JSONObject> elementList, String subject) {
		List<DesignerShapePasteModel> list = new ArrayList<>();
		int size = elementList.size();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObj = elementList.get(i);
			DesignerShapePasteModel model = new DesignerShapePasteModel();
			model.setShapeId(jsonObj.getString("id"));
			JSONArray jsonArr = JSONArray.parseArray(jsonObj.getString("dataAttributes"));
			int size1 = jsonArr.size();
			// The first entry with a non-empty shapeGroupId wins; later entries are ignored.
			for (int j = 0; j < size1; j++) {
				JSONObject jObj = JSONObject.parseObject(jsonArr.getString(j));
				if (jObj.containsKey("shapeGroupId")) {
					String shapeGroupId = jObj.getString("shapeGroupId");
					if (null != shapeGroupId && !"".equals(shapeGroupId)) {
						model.setShapeGroupId(shapeGroupId);
						break;
					}
				}
			}
			model.setShapeMessage(jsonObj.toString());
			model.setShapecategoryName(jsonObj.getString("category"));
			model.setShapeName(jsonObj.getString("name"));
			model.setIsPaste("Y");
			model.setPalRepositoryId(subject);
			model.setShapeType(jsonObj.getString("title"));
			model.setIsDelete("N");

			// The shape id also serves as the record id, so a shape id repeated in the list gives
			// duplicate record ids.
			model.setId(jsonObj.getString("id"));


			list.add(model);

		}

		// Any exception from the insert is reported as false, which keeps updateCPShapes from
		// rewriting the file.
		try {
			return CoeProcessLevelDaoFacotory.createCoeProcessLevel().pasteToDatabse(list);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除CoeProcessLevel建模数据版本（先放入回收站）
	 */
	public String getDesginerVersionDeleteMsg(String uuid){
		PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		List<PALRepositoryModel> list = new ArrayList<>();
		list.add(plModel);
		CoeProcessRecycleWeb recycleWeb = new CoeProcessRecycleWeb(_uc);
		// The version is put into the recycle bin first; it is deleted only if that insert
		// succeeds, so a failed recycle leaves the version in place.
		boolean insertFlag = recycleWeb.saveRecycleProcesses(plModel,list);
		ResponseObject ro = null;
		if(insertFlag){
			CoeProcessLevelDaoFacotory.createCoeProcessLevel().deletePalRepositoryVersion(uuid);
			// The number cache of the workspace is reloaded after the delete so the removed
			// version drops out of it.
			CoeProcessLevelNoCache.getInstance().reloadInBackground(plModel.getWsId());
			ro = ResponseObject.newOkResponse();
			ro.msg("删除成功");
		}else{
			ro = ResponseObject.newErrResponse();
			ro.msg("删除失败");
		}
		return ro.toString();

	}

	/**
	 * CoeProcessLevel建模数据版本使用操作
	 */
	public String getDesginerVersionUseMsg(String uuid){
		ResponseObject ro = ResponseObject.newOkResponse();
		int answer = 0 ;
		PALRepositoryModel lastPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		// The first update's result is overwritten; only the count from marking the chosen version
		// as in use decides success.
		answer = CoeProcessLevelDaoFacotory.createCoeProcessLevel().updateStateOfVersionUuid(lastPlModel.getVersionId());
		answer = CoeProcessLevelDaoFacotory.createCoeProcessLevel().updateUseStateOfVersionUuid(lastPlModel.getId());
		List<PALRepositoryModel> listPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getListProcessLevelByVersionUuid(lastPlModel.getVersionId());
		CoeProcessLevelNoCache.getInstance().reloadInBackground(lastPlModel.getWsId());
		StringBuffer html = new StringBuffer();
		// A hidden first row fixes the column widths of the grid.
		html.append("<tr class=\"pq-row-hidden\">")
				.append("<td style=\"width: 30px;\" ></td>")
				.append("<td style=\"width:  50px;\" ></td>")
				.append("<td style=\"width: 268px;\" ></td>")
				.append("<td style=\"width: 200px;\" ></td>")
                .append("<td style=\"width: 50px;\" ></td>")
                .append("</tr>");
		// Row numbers start at 1, so the first row gets the white background and every second row
		// the grey one.
		int i  = 0;
		for(PALRepositoryModel plModel : listPlModel){
			i++;
			html.append(getDesginerTr(plModel,uuid,i));
		}
		if(answer > 0){
			ro.msg("使用版本更新成功");
			ro.put("status", 1);
			ro.put("html",html.toString());
		}else{
			ro.msg("使用版本更新失败");
			ro.put("status", answer);
		}
		ro.put("name", lastPlModel.getName());
		return ro.toString();
	}

	/**
	 * BPMN2.0使用版本选择操作
	 */
	public String getDesignerVersionBpmnUseMsg(String targetUuid,String targetDefId){
		ResponseObject ro = ResponseObject.newOkResponse();
		CoeProcessLevelCorrelateModel model = (CoeProcessLevelCorrelateModel) CoeProcessLevelCorrelateCache.getCache().get(targetUuid);

		PALRepositoryModel lastPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(targetUuid);
		ProcessDefinition definition = (ProcessDefinition) ProcessDefCache.getInstance().get(targetDefId);
		// A correlate-cache entry for the target means a correlated model: its version state is
		// switched in the repository.
		if(model != null){
			int answer = 0 ;
			answer = CoeProcessLevelDaoFacotory.createCoeProcessLevel().updateStateOfVersionUuid(lastPlModel.getVersionId());
			answer = CoeProcessLevelDaoFacotory.createCoeProcessLevel().updateUseStateOfVersionUuid(lastPlModel.getId());
			CoeProcessLevelNoCache.getInstance().reloadInBackground(lastPlModel.getWsId());
			if(answer > 0){
				ro.msg("使用版本更新成功");
				ro.put("status", 1);
			}else{
				ro.msg("使用版本更新失败");
				ro.put("status", 0);
			}
			ro.put("type", "correlation");
		}else{
			// Without a correlation, the in-use definition is stored as a property only when a
			// link property exists for the same plRid.
			String versionId = CoePropertyUtil.getPropertyValue("link_"+lastPlModel.getPlRid());
			// When no link property exists, the response stays ok but carries neither status nor
			// type.
			if(versionId != null && !"".equals(versionId)){
				boolean result = CoePropertyUtil.createProperty(("use_"+lastPlModel.getPlRid()),targetDefId);
				if(result){
					ro.msg("使用版本更新成功");
					ro.put("status", 1);
				}else{
					ro.msg("使用版本更新失败");
					ro.put("status", 0);
				}
				ro.put("type", "relation");
			}
		}
		// The definition looked up from targetDefId must exist here, in both branches.
		ro.put("appId", definition.getAppId());
		ro.put("name", definition.getName());
		return ro.toString();
	}

	/**
	 * 返回建模数据的tr拼接字符串
	 */
	protected String getDesginerTr(PALRepositoryModel plModel ,String uuid,int i){
		StringBuffer tr = new StringBuffer();
		String img = "";
		String title = "";
		String checkedInputAttr = "";
		if(!plModel.isUse()){
			img = "../apps/_bpm.coe/img/ws/red.ball.gif";
			title = "历史版本";
		}else{
			img = "../apps/_bpm.coe/img/ws/green.ball.gif";
			title = "正在使用";
		}
		String backgroud = " background: none repeat scroll 0 0 #FFFFFF;";
		// Even row numbers get the grey background, odd ones white.
		if(i%2 == 0){
			backgroud = " background: none repeat scroll 0 0 #FAFAFA;";
		}
		if(plModel.isUse()){
			checkedInputAttr = "checked='checked'";
		}
		tr.append("<tr uuid='").append(plModel.getId()).append("' style=\""+ backgroud +"\" >")
                .append("<td style='width:10%;' class='pq-grid-cell pq-align-center' >")
                .append("<div class='pq-td-div'>")
                .append("<input isUse=" + plModel.isUse() + "  id=\"ck_" + plModel.getId() + "\" value=\"" + plModel.getId() + "\" class=\"pq-grid-check\" type=\"radio\" name=\"version_checkbox\" " + checkedInputAttr + ">")
                .append("</div>")
                .append("</td>")
				.append("<td style='width:18%;' class=\"pq-grid-cell pq-align-left\"><div class=\"pq-td-div\">").append(VersionUtil.getVerStr(plModel.getVersion())).append("</div></td>")
                .append("<td style='width:38%;text-align:left;' class=\"pq-grid-cell\"><div class=\"pq-td-div\">").append(StringEscapeUtils.escapeHtml(plModel.getName())).append("</div></td>")
                .append("<td style='width:17%;' class=\"pq-grid-cell  pq-align-center\" >\t<div class=\"pq-td-div\"><img src=\"" + img + "\" title='" + title + "'/></div></td>")
                .append("<td style='width:17%' class=\"pq-grid-cell  pq-align-center\" >\t");
		// The delete link appears only for versions that are neither published nor in use.
		if(!plModel.isPublish() && !plModel.isUse()){
			tr.append("<div id=\"delete_" + plModel.getId() + "\" class=\"pq-td-div\">"
                    +"<a style=\"color: rgb(102, 102, 102);\" onclick='deleteDesginerVersion(\"" + plModel.getId() + "\");'"
                    +"\thref=\"javascript:void(0)\">删除</a>"
                    +"\t</div>");
		}
		tr.append("</td></tr>");
		return tr.toString();
	}

	/**
	 * 保存设计器建模数据到BPMN文件
	 */
	protected void  saveDesginerOfAws(BPMNModel model){
		// The app id comes from the cached process definition, so the definition must be in the
		// cache before saving.
		String appId = ((ProcessDefinition)ProcessDefCache.getInstance().getModel(model.getProcessDefId())).getAppId();
		try {
			BPMNIO.saveJsonToBPMNFile(
					getContext(),
					appId,
					model.getProcessDefId(),
					"",
					model.getDefinition(),
					false,
					model.getDraw()
			);
		} catch (BPMNDefException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更多属性
	 * @param type 标识
	 * @param processDefId 流程定义id
	 * @param shapeName 当前点击的图形名称
	 * @param category 当前图形所属分类
	 * @param defaultCategory 分类标识，为空时使用category
	 */
	public String getMoreAttritbute(UserContext me,String type,String wsId,String uuid,String processDefId,String shapeName,String category,String defaultCategory) {
		if (UtilString.isEmpty(category)) {
			throw new AWSException("获取更多特性失败，category不允许为空");
		} else {
			// Underscores in category become dots, so "process_bpmn2" matches the method id
			// "process.bpmn2"; a bare "bpmn" is then mapped to that id.
			category = category.replace("_", ".");
		}
		if (category.equalsIgnoreCase("bpmn")) {
			category = "process.bpmn2";
		}
		// A custom shape name is cut at its first underscore, e.g. "task_custom2" becomes "task";
		// a name like "user_task_custom" becomes "user".
		if(shapeName.indexOf("_custom")>-1){
			shapeName = shapeName.substring(0, shapeName.indexOf("_"));
		}
		List<String> methodList = PALMethodCache.getPALMethodList();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Set<String> setGroup = new HashSet<String>();//方法组
		Set<String> setAttributes = new HashSet<String>();//方法属性
		for (String methodTemp : methodList) {
			List<PALMethodModel> methodIdList = PALMethodCache.getPALMethodModelListByMethod(methodTemp);
			for (PALMethodModel methodObj : methodIdList) {
				// Only methods whose id equals the category contribute groups and attributes.
				if (!category.equals(methodObj.getId())) {
					continue;
				}
				String methodId = methodObj.getId();
				PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(methodId);
				List<PALMethodAttributeGroupModel> group = palMethodModel.getGroup();
				Map<String, PALMethodAttributeGroupModel> groupMap = new HashMap<String, PALMethodAttributeGroupModel>();
				int count = 0;
				if (group != null) {
					for (PALMethodAttributeGroupModel groupModel : group) {
						groupMap.put(groupModel.getName(), groupModel);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", groupModel.getName());
						map.put("name", groupModel.getDesc());
						map.put("open", false);
                        map.put("iconFont", "&#59208");
						String parentName = groupModel.getParentName();
						if (parentName != null && !"".equals(parentName.trim())) {
							map.put("pid", parentName);
						}
						// Only the first group of each method is shown expanded.
						if(count==0){
							map.put("open", true);
						}
						count++;
						setGroup.add(groupModel.getName());
						list.add(map);
					}
				}
				List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
				CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
				List<PALMethodAttributeModel> attrLists = manager.getLatestShapeAttrList(wsId, methodId);
				if (attributes != null) {
					for (PALMethodAttributeModel attributeModel : attributes) {
						if(!attributeModel.getIsValid()) continue;
						String title = attributeModel.getTitle();
						// A title from the workspace's latest shape attribute list overrides the
						// method's default title for the same key.
						for (PALMethodAttributeModel attr : attrLists) {
							if (attr.getKey().equals(attributeModel.getKey())) {
								title = attr.getNewTitle();
								break;
							}
						}
						String groupPath = attributeModel.getGroupPath();
						PALMethodAttributeGroupModel gm = groupMap.get(groupPath);

						Map<String, Object> map = new HashMap<String, Object>();
						String scope = attributeModel.getScope();
						// Scope is matched by substring, so a shape name contained in a longer
						// scope entry also matches; any scope containing "*" applies to all
						// shapes.
						if (scope.contains(shapeName)) {
							map.put("id", attributeModel.getKey());
							map.put("name", title);
                            map.put("iconFont", "&#59101");
							// Every listed attribute needs a group named by its groupPath; the
							// group name becomes the parent id in the tree.
							map.put("pid", gm.getName());
							map.put("key", attributeModel.getKey());
							map.put("value", attributeModel.getValue());
							map.put("type", attributeModel.getType());
							map.put("ref", attributeModel.getRef());
							map.put("readonly", attributeModel.getReadonly());
							map.put("groupPath", attributeModel.getGroupPath());
							map.put("scope", attributeModel.getScope());
							setAttributes.add(gm.getName());
							list.add(map);
						} else if ("*".equals(scope) || scope.contains("*")) {
							map.put("id", attributeModel.getKey());
							map.put("name", title);
                            map.put("iconFont", "&#59101");
							map.put("pid", gm.getName());
							map.put("key", attributeModel.getKey());
							map.put("value", attributeModel.getValue());
							map.put("type", attributeModel.getType());
							map.put("ref", attributeModel.getRef());
							map.put("readonly", attributeModel.getReadonly());
							map.put("groupPath", attributeModel.getGroupPath());
							map.put("scope", attributeModel.getScope());
							setAttributes.add(gm.getName());
							list.add(map);
						}
					}
				}
			}
		}

		// What remains in setGroup are the groups that no matched attribute points to.
		setGroup.removeAll(setAttributes); //方法组 移除 在方法属性里面使用的方法组


		List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>(); //去掉无属性的组所对应的组
		int size = list.size();
		// Drops the nodes of those empty groups; attribute nodes are kept because their ids are
		// attribute keys, not group names.
		for(int i=0;i<size;i++){
			if(!setGroup.contains(list.get(i).get("id"))){
				list1.add(list.get(i));
			}
		}

		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		JSONArray jsonarray = JSONArray.parseArray(JSON.toJSONString(list1));
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("data", jsonarray);
		macroLibraries.put("attrType", "1");
		String template = "pal.pl.repository.designer.more.attribute.htm";

		List<String> selectIds = Lists.newArrayList();
		// The shape config page also gets the ids of attributes already chosen for this shape; an
		// empty defaultCategory falls back to the normalized category.
		if(type.equals("shapeConfigSelect")){
			template = "pal.pl.manage.shape.config.more.attribute.htm";
			if(StringUtils.isEmpty(defaultCategory)){
				defaultCategory = category;
			}
			List<PALRepositoryShapeAttributeModel> shapeAttributeList = PALRepositoryShapeAttributeCache.getAttributeListByShapeName(wsId,defaultCategory,shapeName);
			if(shapeAttributeList.size()>0){
				for (PALRepositoryShapeAttributeModel model : shapeAttributeList){
					selectIds.add(model.getAttrId());
				}
			}
			macroLibraries.put("selectIds", JSONArray.parseArray(JSON.toJSONString(selectIds)));
		}
		return HtmlPageTemplate.merge("_bpm.coe", template,macroLibraries);
	}

	/**
	 * 获取资源图片
	 */
	public String getPNGUrl(String uuid){
		String photo = "../apps/_bpm.coe/img/method/default.png";
		// An id starting with "obj_" is taken as a process definition id and its image is read
		// from the BPMN store; any other id is looked up as a repository model.
		if (uuid.indexOf("obj_") == 0) {
			photo = "data:image/png;base64," + BPMNIO.getBPMNImage(ProcessDefCache.getInstance().getModel(uuid).getAppId(), uuid);
		} else {
			PALRepositoryModel cplm = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
			if (cplm != null) {
				// The image is checked before its PNG file is read; if no file exists afterwards,
				// the default picture is returned.
				PALRepositoryQueryAPIManager.getInstance().checkImage(cplm.getId(), true, false);
				String path = cplm.getFilePath();
				if(!UtilString.isEmpty(path)){
					UtilFile utilFile = new UtilFile(path + "/" + cplm.getId() + ".png");
					if (utilFile.exists()) {
						byte[] base64Bytes = Base64.encode(utilFile.readBytes());
						try {
							photo = "data:image/png;base64,"+ new String(base64Bytes,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		ro.put("url", photo);
		return ro.toString();
	}
}
