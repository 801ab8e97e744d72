package com.evvalio.coe.pal.repository.web;

import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.security.logging.model.Level;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.repository.util.CoeRepositoryImportUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.LogAPI;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoeProcessLevelWeb extends ActionWeb{
	private UserContext _uc;
	class ComparatorMap implements Comparator<PALRepositoryModel> {
		@Override
		public int compare(PALRepositoryModel o1, PALRepositoryModel o2) {
			Integer order1 = o1.getOrderIndex();
			Integer order2 = o2.getOrderIndex();
			return order1.compareTo(order2);
		}
	}
	/**
	 * 导出流程文件名称及其中的元素名称
	 *
	 * @param wsId 资产库Id
	 * @param ruuid 流程的Id
	 * @return ResponseObject
	 */
	public String exportOrgData(String wsId, String ruuid) {
		if(UtilString.isEmpty(wsId)){
			throw new com.evvalio.exception.AWSException("资产库参数不能为空");
		}
		if(UtilString.isEmpty(ruuid)){
			throw new AWSException("流程参数不能为空");
		}
		ResponseObject ro = ResponseObject.newOkResponse();
		List<PALRepositoryModel> list = new ArrayList<PALRepositoryModel>();
		try {
			if(ruuid.length()>=36){ //完整长度的ruuid对应具体的文件，将其自身也加入导出列表
				list.add(PALRepositoryCache.getCache().get(ruuid));
			}

			List<PALRepositoryModel> tempList = new ArrayList<PALRepositoryModel>();
			PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(wsId, ruuid, list);

			PALRepositoryModel model;
			Set<String> tempSet = new HashSet<String>();
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i)!=null){
					if(!tempSet.contains(list.get(i).getId())&&list.get(i).isUse()){//只保留在用且未重复的文件
						tempList.add(list.get(i));
						tempSet.add(list.get(i).getId());
					}
				}
			}

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < tempList.size(); i++) {
				model = tempList.get(i);
				if(model!=null){
					sb.append(model.getName()).append("\n");
					List<Map<String,Object>> list2 = CoeDesignerUtil.getShapeMessageJson2(model.getId());
					if(list2!=null && list2.size()!=0) {
						for (Map<String, Object> map : list2) {
							if (map != null) {
								if (!"lane".equals(map.get("category"))) {
									sb.append("&nbsp;&nbsp;").append(map.get("text")).append("\n");
								}
							}
						}
					}
				}
			}
			String data = null;
			if(sb.length() > 0){
				// 去掉末尾的换行符
				data = sb.substring(0,sb.length()-1).replaceAll("\'","&apos;").replaceAll("\"","&quot;")
						.replaceAll("<","&lt;").replaceAll(">","&gt;");
			}else{
				data = sb.toString();
			}
			ro.put("data", data);
		} catch (Exception e) {
			return ResponseObject.newErrResponse("查询错误").toString();
		}
		return ro.toString();
	}
	/**
	 * 删除节点上的附件
	 *
	 * @param appId
	 *            所属应用ID
	 * @param repositoryName
	 *            文档库的名称
	 * @param groupValue
	 *            目录名称
	 * @param ruuid
	 *            所属引用的ruuid
	 * @param fileName
	 *            要删除的文件名
	 * @return ResponseObject
	 */
	public String delShapeUpfile(String appId, String repositoryName, String groupValue, String ruuid,
			String fileName) {
		ResponseObject ro = ResponseObject.newOkResponse();
		if (!isPlainPathPart(groupValue) || !isPlainPathPart(ruuid) || !isPlainPathPart(fileName)) {
			return ResponseObject.newErrResponse().toString();
		}
		try {
			DCContext dcContext = null;
			DCPluginProfile dcProfile = DCProfileManager.getDCProfile(appId, repositoryName);
			if (dcProfile != null) {
				dcContext = new DCContext(super.getContext(), dcProfile, appId, groupValue, ruuid, fileName);
			}
			if (dcContext != null) {
				dcContext.delete();
			}
		} catch (Exception e) {
			ro = ResponseObject.newErrResponse();
		}
		return ro.toString();
	}
	/**
	 * 保存节点上传的文件
	 *
	 * @param appId
	 * @param repositoryName
	 * @param groupValue
	 * @param uuid 流程的Id
	 * @param fileNames 文件名的JSON数组
	 * @param type 新建节点的类型
	 * @return ResponseObject
	 */
	public String saveShapeUpfile(String appId, String repositoryName, String groupValue, String uuid,
			String fileNames,String type) {
		ResponseObject ro = ResponseObject.newOkResponse();
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if(plModel==null){
			return ResponseObject.newErrResponse("找不到该流程").toString();
		}
		JSONArray array = JSONArray.parseArray(fileNames);
		JSONArray jsonArray = new JSONArray();

		int index = 1;
		for (int i = 0; i < array.size(); i++) {
			String fileName = array.getString(i);
			if (fileName == null || !isPlainPathPart(fileName)) {
				continue;
			}
			int dotIndex = fileName.lastIndexOf(".");
			String newFileName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
			JSONObject object = new JSONObject();
			if (newFileName != null && !"".equals(newFileName)) {
				object.put("number", index++);
				object.put("type", type);
				object.put("name", newFileName);
				object.put("fullName", fileName);
				object.put("id", "obj_" + new UtilString(UUIDGener.getUUID()).replace("-", ""));
				jsonArray.add(object);
			}
		}
		if(jsonArray.isEmpty()){
			return ResponseObject.newErrResponse("没有相关数据，请重试").toString();
		}
		CoeRepositoryImportUtil util = new CoeRepositoryImportUtil();
		try {
			double x = 0, y = 0,zindex = 0;// 新节点放在现有节点中最大的y与zindex处
			List<Map<String, Object>> list2 = CoeDesignerUtil.getShapeMessageJson3(uuid);
			if (list2 != null && list2.size() > 0) {
				for (int i = 0; i < list2.size(); i++) {
					Map<String, Object> map = list2.get(i);
					Double newZ = Double.parseDouble((String)map.get("zindex"));
					if (zindex < newZ) {
						zindex = newZ;
					}
					Double newY = Double.parseDouble((String)map.get("y"));
					if (y < newY) {
						y = newY;
					}
				}
				zindex += 1;
			}
			JSONObject newElements = util.getMethodElementsJSONArray(jsonArray, plModel.getMethodId(), x, y, zindex);
			

			BaseModel defineModel = CoeDesignerAPIManager.getInstance().getDefinition(uuid, 0);
			if (defineModel == null) {
				defineModel = CoeDesignerUtil.createModel(uuid, 0);
				defineModel.setCreateHistory(false);
			}
			defineModel.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			String define = defineModel.getDefinition();
			JSONObject object = JSONObject.parseObject(define);
			JSONObject elements = JSONObject.parseObject(object.getString("elements"));
			Set<String> keys = newElements.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				elements.put(key, newElements.get(key));
			}
			object.put("elements", elements);
			defineModel.setDefinition(object.toString());
			
			CoeDesignerAPIManager.getInstance().storeDefinition(defineModel);
			UpFileDao dao = new UpFileDao();
			List<UpfileModel> list = new ArrayList<>();
			
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				UpfileModel model = new UpfileModel();
				model.setUuid(UUIDGener.getUUID());
				model.setPl_uuid(uuid);
				model.setShape_uuid(obj.getString("id"));
				model.setDownload(1);// 上传文件默认可下载 1
				model.setCreateUser(super.getContext().getUID());
				model.setCreateTime(new Timestamp(System.currentTimeMillis()));
				model.setType("s");//备注文件（shape）
				model.setFileName(obj.getString("fullName"));

				// 获取目标文件目录
				DCPluginProfile targetDcProfile = DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
				DCContext targetDcContext = new DCContext(super.getContext(),targetDcProfile,"_bpm.coe",model.getPl_uuid(), model.getShape_uuid());

				// 获取源文件目录
				DCPluginProfile sourceDcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
				DCContext sourceDcContext = new DCContext(super.getContext(),sourceDcProfile,"_bpm.coe","shapeFile",model.getPl_uuid(), model.getFileName());

				boolean result = SDK.getDCAPI().copyDCFile(sourceDcContext,targetDcContext);

				if (result) {
					sourceDcContext.delete();
					list.add(model);
				}
			}
			dao.batchInsert(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ro.put("name", plModel.getName());
		return ro.toString();
	}

	private static boolean isPlainPathPart(String name) {
		if (name == null || name.isEmpty()) {
			return true;
		}
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
				&& !".".equals(name) && !"..".equals(name);
	}
	/**
	 * 获取门户所需的参数
	 *
	 * @param ruuid 流程的Id
	 * @param wsid 资产库Id
	 * @return ResponseObject
	 */
    public String getPortalParam(String ruuid,String wsid) {
        ResponseObject ro = ResponseObject.newOkResponse();
        PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(ruuid);
    	if(coeProcessLevelModel == null){
    		throw new AWSException("没有查找到文件");
    	}
    	//删除无效的组织项目
    	List<PALRepositoryModel> models = new ArrayList<PALRepositoryModel>();
        models.add(coeProcessLevelModel);
        CoeProcessLevelUtil.deleteInvalidCorrelate(models);
    	
    	PALRepositoryModelImpl cplm = (PALRepositoryModelImpl)coeProcessLevelModel;
        String modelName = cplm.getName().replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
        cplm.setName(modelName);

        // 验证所用的应用是否已安装且启用
    	boolean isActive = false;
    	if (cplm != null) {
    		if (!"default".equals(cplm.getMethodId())) {
	    		if (PALMethodCache.getPALMethodModelById(cplm.getMethodId()) == null) {
	    			isActive = false;
	    		} else {
	    			String methodId = PALMethodCache.getPALMethodModelById(cplm.getMethodId()).getApp().getId();
	    			isActive = SDK.getAppAPI().isActive(methodId);
	    		}
    		}
    	}
    	// 查询对应的流程定义Id
    	String processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(cplm.getId(), true);
    	// 查询对应的应用Id
    	String appId = "";
    	if (!UtilString.isEmpty(processDefId)) {
    		appId = ((ProcessDefinition)(ProcessDefCache.getInstance().get(processDefId))).getAppId();
    	}
        // 根据建模方法设定按钮事件
    	String onclick = "";
    	if ("default".equals(cplm.getMethodId())) {
    		onclick = "createProcessLevel(window,'" + wsid + "','" + cplm.getParentId() + "','" + cplm.getId() + "');";
    	} else if (!isActive) {
    		onclick = "$.simpleAlert('该应用未安装或已暂停');";
    	} else {
    		onclick = "openDesginer('" + cplm.getId() + "',0,'" + ShapeUtil.replaceBlank(modelName) + "','" + appId + "','" + processDefId + "', '0');";
    	}

        ro.put("onclick", onclick);
        return ro.toString();
    }
	public String COEPALRepositoryDesignerDeleteLog(String uuid, String delnode, String delnum) {
        ResponseObject ro = ResponseObject.newOkResponse();
        String isRecordLog = "0";
    	try {
    		isRecordLog = SDK.getAppAPI().getProperty("_bpm.coe", "IS_RECORD_PROCESS_LOG");
    		if (isRecordLog == null || "".equals(isRecordLog)) {
    			isRecordLog = "0";
    		}
		} catch (Exception e) {
		}
		if (!"1".equals(isRecordLog)) return ro.toString();
		PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
    	if (coeProcessLevelModel == null) return ro.toString();
    	String wsId = coeProcessLevelModel.getWsId();
		if (coeProcessLevelModel.getMethodId().equals("process.bpmn2")) {
			String simple_delnode = delnode;
			if (simple_delnode.length() > 101) {	// 超过101个字符时只保留前100个
				simple_delnode = delnode.substring(0, 100) + "......(请查看详细日志)";
			}
			try {
			String acceptObj = "PAL流程文件删除了" + delnum + "个元素";
			String info = "流程文件:" + uuid + ";" + "元素:" + simple_delnode + "库Id:" + wsId;
			String allInfo = "流程文件:" + uuid + ";" + "元素:" + delnode + "库Id:" + wsId;
            /**
             * 审计日志
             */
            SDK.getLogAPI().audit("CLIENT", "client", _uc.getUID(), "删除", acceptObj, info, _uc.getClientIP(), Level.INFO);
            LogAPI log = SDK.getLogAPI();
			StringBuffer buffer = new StringBuffer().append(_uc.getUserName() + "进行操作-->")
					.append(acceptObj + "-->").append(allInfo);
			log.consoleInfo(buffer.toString());
			} catch (Exception e) {
			}
		}
		return ro.toString();
	}
}
