package com.evvalio.coe.pal.repository.web;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodJsonModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.i18n.I18nRes;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.sql.Timestamp;
import java.util.List;

public class CoeProcessLevelWeb extends ActionWeb {

	/** 获取根节点的JSON
	 */
	private String getRootJson(String wsuuid) {
		List<String> methodList = PALMethodCache.getPALMethodList();
		JSONArray jsonArray = new JSONArray();
		PALMethodJsonModel processpmjm=new PALMethodJsonModel();
		processpmjm.setId("process");
		processpmjm.setName(I18nRes.findValue("_bpm.coe","process"));
		processpmjm.setOpen(true);
		processpmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=process&type=0&wsid="+wsuuid);
		processpmjm.setIcon("../apps/_bpm.coe/img/method/"+processpmjm.getId()+".png");
		processpmjm.setMenu(false);
		jsonArray.add(processpmjm);
		putAllNodeJson(processpmjm.getId(),wsuuid,jsonArray);
		PALMethodJsonModel orgpmjm=new PALMethodJsonModel();
		orgpmjm.setId("org");
		orgpmjm.setName(I18nRes.findValue("_bpm.coe","org"));
		orgpmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=org&type=0&wsid="+wsuuid);
		orgpmjm.setIcon("../apps/_bpm.coe/img/method/"+orgpmjm.getId()+".png");
		orgpmjm.setMenu(false);
		jsonArray.add(orgpmjm);
		PALMethodJsonModel productpmjm=new PALMethodJsonModel();
		productpmjm.setId("product");
		productpmjm.setName(I18nRes.findValue("_bpm.coe","product"));
		productpmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=product&type=0&wsid="+wsuuid);
		productpmjm.setIcon("../apps/_bpm.coe/img/method/"+productpmjm.getId()+".png");
		productpmjm.setMenu(false);
		jsonArray.add(productpmjm);
		PALMethodJsonModel datapmjm=new PALMethodJsonModel();
		datapmjm.setId("data");
		datapmjm.setName(I18nRes.findValue("_bpm.coe","data"));
		datapmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=data&type=0&wsid="+wsuuid);
		datapmjm.setIcon("../apps/_bpm.coe/img/method/"+datapmjm.getId()+".png");
		datapmjm.setMenu(false);
		jsonArray.add(datapmjm);
		PALMethodJsonModel itsystempmjm=new PALMethodJsonModel();
		itsystempmjm.setId("itsystem");
		itsystempmjm.setName(I18nRes.findValue("_bpm.coe","itsystem"));
		itsystempmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=itsystem&type=0&wsid="+wsuuid);
		itsystempmjm.setIcon("../apps/_bpm.coe/img/method/"+itsystempmjm.getId()+".png");
		itsystempmjm.setMenu(false);
		jsonArray.add(itsystempmjm);
		PALMethodJsonModel controlpmjm=new PALMethodJsonModel();
		controlpmjm.setId("control");
		controlpmjm.setName(I18nRes.findValue("_bpm.coe","control"));
		controlpmjm.setUrl("./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid=control&type=0&wsid="+wsuuid);
		controlpmjm.setIcon("../apps/_bpm.coe/img/method/"+controlpmjm.getId()+".png");
		controlpmjm.setMenu(false);
		jsonArray.add(controlpmjm);
		
		int size=methodList.size();
		for (int i=0;i<size;i++) {
			String str=methodList.get(i);
			if(!str.equals("process") && !str.equals("org") && !str.equals("data")
					&& !str.equals("product") && !str.equals("control") && !str.equals("itsystem")){
				PALMethodJsonModel pmjm=new PALMethodJsonModel();
				pmjm.setId(str);
				pmjm.setName(I18nRes.findValue("_bpm.coe",str));
				pmjm.setIcon("../apps/"+((PALMethodModel) PALMethodCache.getPALMethodModelListByMethod(str).get(0)).getApp().getId()+"/img/method/"+pmjm.getId()+".png");
				pmjm.setMenu(false);
				jsonArray.add(pmjm);
			}
		}
		return jsonArray.toString();
	}
	
	/** 获取所有的过程节点
	 */
	public void putAllNodeJson(String pid,String wsId,JSONArray array) {
		List<PALRepositoryModel> cplList=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(pid,wsId);
		int size=cplList.size();
		for (int i=0;i<size;i++) {
			PALRepositoryModel coeProcessLevelModel=cplList.get(i);
			if(coeProcessLevelModel!=null&&("default".equals(coeProcessLevelModel.getMethodId())||PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId())!=null)){
				if(coeProcessLevelModel != null) {
					JSONObject json = getJSon(coeProcessLevelModel,i);
					array.add(json);
				}
			}
		}
	}
	
	/** 获取所选节点的两层JSON
	 */
	public String getTwoNodeJson(String pid,String wsId) {
		List<PALRepositoryModel> cplList=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(pid,wsId);
		JSONArray array = new JSONArray();
		try {
			int size=cplList.size();
			for (int i=0;i<size;i++) {
				PALRepositoryModelImpl coeProcessLevelModel=(PALRepositoryModelImpl) cplList.get(i);
				if(coeProcessLevelModel != null) {
					coeProcessLevelModel.setParentId(pid);
					boolean flag=false;
					if(("default".equals(coeProcessLevelModel.getMethodId())||PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId())!=null)
							&& coeProcessLevelModel != null) {
						List<PALRepositoryModel> cplList1=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(coeProcessLevelModel.getId(),wsId);
						int size1=cplList1.size();
						for (int j=0;j<size1;j++) {
							PALRepositoryModel coeProcessLevelModels1=cplList1.get(j);
							if(coeProcessLevelModels1!=null&&("default".equals(coeProcessLevelModels1.getMethodId())||PALMethodCache.getPALMethodModelById(coeProcessLevelModels1.getMethodId())!=null)
									&& coeProcessLevelModels1 != null) {
								flag = true;
								break;
							}
						}
						JSONObject json = getJSon(coeProcessLevelModel, i,flag);
						array.add(json);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/** 每个节点JSON的基本信息
	 */
	private JSONObject getJSon(PALRepositoryModel coeProcessLevelModel,int i) {
		JSONObject rootJson = new JSONObject();
		rootJson.put("id",coeProcessLevelModel.getId().trim());
		rootJson.put("pid",coeProcessLevelModel.getParentId().trim());
		rootJson.put("plNo", CoeProcessLevelUtil.getProcessLevelNoByUUId(coeProcessLevelModel.getId(),coeProcessLevelModel.getWsId()).trim());
		rootJson.put("name", I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), coeProcessLevelModel.getName()).trim());
		if("default".equals(coeProcessLevelModel.getMethodId())){
			rootJson.put("title", rootJson.get("name"));
		}else{
			rootJson.put("title", rootJson.get("name")+" "+VersionUtil.getVerStr(coeProcessLevelModel.getVersion()).trim());
		}
		rootJson.put("drop",false);
		rootJson.put("isSystemFile",coeProcessLevelModel.isSystemFile());
		rootJson.put("plMethodId",  coeProcessLevelModel.getMethodId().trim());
		if(!"default".equals(coeProcessLevelModel.getMethodId())){
			if(PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId())==null){
				rootJson.put("icon","../apps/_bpm.coe/img/method/default/16.png");
			}else{
				rootJson.put("icon","../apps/"+PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId()).getApp().getId()+"/img/method/"+coeProcessLevelModel.getMethodId()+"/16.png");				
			}
		}else{
			rootJson.put("icon","../apps/_bpm.coe/img/method/default/16.png");
		}
		rootJson.put("isParent",true);
		rootJson.put("plLevel",  coeProcessLevelModel.getLevel());
		rootJson.put("plOrdexIndex",  coeProcessLevelModel.getOrderIndex());
		rootJson.put("plDiagramUrl",  coeProcessLevelModel.getDiagramUrl());
		rootJson.put("isDrops",getIsDorpStatus(coeProcessLevelModel.getName()));
		rootJson.put("plSecurityR",  coeProcessLevelModel.getPlSecurityR());
		rootJson.put("plSecurityW",  coeProcessLevelModel.getPlSecurityW());
		rootJson.put("url", "./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid="+coeProcessLevelModel.getId()+"&type=1&wsid="+coeProcessLevelModel.getWsId());
		rootJson.put("versionId", coeProcessLevelModel.getVersionId());
		rootJson.put("open", false);
		rootJson.put("plCategory", coeProcessLevelModel.getMethodCategory());
		return rootJson;
	}
	
	/** 每个节点JSON的基本信息
	 */
	private JSONObject getJSon(PALRepositoryModel coeProcessLevelModel,int i,boolean flag) {
		JSONObject rootJson = new JSONObject();
		rootJson.put("id",  coeProcessLevelModel.getId().trim());
		rootJson.put("pid",  coeProcessLevelModel.getParentId().trim());
		rootJson.put("plNo", CoeProcessLevelUtil.getProcessLevelNoByUUId(coeProcessLevelModel.getId(),coeProcessLevelModel.getWsId()).trim());
		rootJson.put("name", I18nRes.findValue("_bpm.coe", super.getContext().getLanguage(), coeProcessLevelModel.getName()).trim());
		if("default".equals(coeProcessLevelModel.getMethodId())){
			rootJson.put("title", rootJson.get("name"));
		}else{
			rootJson.put("title", rootJson.get("name")+" "+VersionUtil.getVerStr(coeProcessLevelModel.getVersion()).trim());
		}
		rootJson.put("drop",false);
		rootJson.put("isSystemFile",coeProcessLevelModel.isSystemFile());
		rootJson.put("plMethodId",  coeProcessLevelModel.getMethodId().trim());
		if(!"default".equals(coeProcessLevelModel.getMethodId())){
			if(PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId())==null){
				rootJson.put("icon","../apps/_bpm.coe/img/method/default/16.png");
			}else{
				rootJson.put("icon","../apps/"+PALMethodCache.getPALMethodModelById(coeProcessLevelModel.getMethodId()).getApp().getId()+"/img/method/"+coeProcessLevelModel.getMethodId()+"/16.png");				
			}
		}else{
			rootJson.put("icon","../apps/_bpm.coe/img/method/default/16.png");
		}
		rootJson.put("isParent",false);
		rootJson.put("open", true);
		if(flag){
			rootJson.put("isParent",true);
			rootJson.put("open", false);
		}
		rootJson.put("plLevel",  coeProcessLevelModel.getLevel());
		rootJson.put("plOrdexIndex",  coeProcessLevelModel.getOrderIndex());
		rootJson.put("plDiagramUrl",  coeProcessLevelModel.getDiagramUrl());
		rootJson.put("isDrops",getIsDorpStatus(coeProcessLevelModel.getName()));
		rootJson.put("plSecurityR",  coeProcessLevelModel.getPlSecurityR());
		rootJson.put("plSecurityW",  coeProcessLevelModel.getPlSecurityW());
		rootJson.put("url", "./w?sid="+super.getContext().getSessionId()+"&cmd=COE_PAL_PL_RESPOSITORY_PORTAL&ruuid="+coeProcessLevelModel.getId()+"&type=1&wsid="+coeProcessLevelModel.getWsId());
		rootJson.put("plCategory", coeProcessLevelModel.getMethodCategory());
		rootJson.put("versionId", coeProcessLevelModel.getVersionId());
		return rootJson;
	}
	
	/** 获取拖拽的状态
	 * @param plName
	 * @return
	 */
	public boolean getIsDorpStatus(String plName) {
		//以下几个节点不能拖拽
		if(!plName.equals("支持管理流程") && !plName.equals("核心经营流程") && !plName.equals("支持流程") && !plName.equals("运营流程") && !plName.equals("战略流程")){
			return true;
		}
		return false;
	}

	/** 保存流程架构信息
	 */	
	public String saveCoeProcessLevel(String uuid, String wsid, int plLevel,
	        String plParentId, int plOrderIndex, int plIsBottomLevel,
	        int plExecType,  String plNo, String plName, String plDesc,
	        String plRDId, String plRp, String plM, String plSystemName,
	        String plAwsPid,String plDiagramUrl,String plColor,String plSecurityW,String plSecurityR,String oldPlAwsPid,
	        String oldplSecurityR,String oldplSecurityW,String methodId,
	        String input,String output,String teamId,String plDutyDept,String plDutyPerson) {
		StringBuffer info = new StringBuffer();
		PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
		PALRepositoryModelImpl model = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(uuid);
		PALRepositoryModel parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
		String uid = super.getContext().getUID();
		Timestamp nowTime = new Timestamp(System.currentTimeMillis());
		
		if(model == null){
			model = new PALRepositoryModelImpl();
			model.setCreateUser(uid);
			model.setCreateDate(nowTime);
			model.setParentId(parentModel==null?plParentId:parentModel.getVersionId());
		}
		String oldName = model.getName();
		model.setId(uuid);
		model.setWsId(wsid);
		model.setNo(plNo.replaceAll(" ", "").replaceAll(" ", ""));
		model.setName(plName.trim().replaceAll("\n", ""));
		model.setAWSProcessId(plAwsPid);
		model.setColor(plColor);
		model.setDesc(plDesc.trim());
		model.setDiagramUrl(plDiagramUrl);
		model.setExecType(plExecType);
		model.setBottomLevel(plIsBottomLevel);
		model.setLevel(plLevel);
		model.setMilestone(plM);
		JSONObject plRD = new JSONObject();
		if(plRDId != null && !plRDId.equals("")){
			plRD = JSONObject.parseObject(plRDId);
			model.setOwnerDept(plRD.containsKey("relationShapeId")?plRD.getString("relationShapeId"):"");
		}else{
			model.setOwnerDept("");
		}
		JSONObject plRP = new JSONObject();
		if(plRp != null && !plRp.equals("")){
			plRP = JSONObject.parseObject(plRp);
			model.setOwnerUser(plRP.containsKey("relationShapeId")?plRP.getString("relationShapeId"):"");
		}else{
			model.setOwnerUser("");
		}
		model.setOutput(output.replaceAll(" ", "").replaceAll(" ", ""));
		model.setInput(input.replaceAll(" ", "").replaceAll(" ", ""));
		String newR=getNewPlSecurityR(plSecurityW,plSecurityR);
		model.setPlSecurityR(newR);
		model.setPlSecurityW(plSecurityW);
		model.setModifyUser(uid);
		model.setModifyDate(nowTime);
		model.setDutyDept(plDutyDept);
		model.setDutyUser(plDutyPerson);
		if(plSystemName != null && !plSystemName.equals("")){
			model.setSystemName(plSystemName);
		}
		
		model.setMethodId(methodId);
		if(methodId.indexOf(".") > 0){
			model.setMethodCategory(methodId.substring(0, methodId.indexOf(".")));
		}else{
			model.setMethodCategory(methodId);
			if(parentModel!=null){
				model.setMethodCategory(parentModel.getMethodCategory());
			}
		}
		if("default".equals(methodId)){
			model.setMethodCategory("process");
		}
			
		try {
			if (uuid.equals("0")) {// 新建
				model.setVersion(1);
		        model.setUse(true);
		        int orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(model.getParentId(), model.getWsId());
		        model.setOrderIndex(orderIndex+1);
		        model.setHistoryMaxVersion("0");
				PALRepositoryModel cplm=CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
				if(cplm!=null){
					model.setLevel(cplm.getLevel()+1);
					if (model.getPlSecurityW().equals("")) {
						model.setPlSecurityW(cplm.getPlSecurityW());
					}
					if (model.getPlSecurityR().equals("")) {
						model.setPlSecurityR(cplm.getPlSecurityR());
					}
				}else{
					model.setLevel(1);
				}
				try {
					coeProcessLevel.insert(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
				CoeProcessLevelNoCache.getInstance().reloadInBackground(wsid);
				PALRepositoryCache.getCache().put(model.getId(), model);
				if (teamId != null && !"".equals(teamId)) {
					saveTeamPermByPALModel(model, plParentId, teamId, wsid, false);
				}
			}else{
				coeProcessLevel.update(model);
				CoeProcessLevelNoCache.getInstance().reloadInBackground(wsid);
				PALRepositoryCache.getCache().put(model.getId(), model);
				if(!plName.equals(oldName))
				{
					//需要更新过程名称
					this.updateProcessName(model);
				}
			}
			
	        DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
	        relationDao.deleteByAttrId(model.getId(), "", "plRD");
	        if(plRD!=null && plRD.containsKey("relationFileId")){
	        	//保存关联关系
	        	DesignerShapeRelationModel relationModel = new DesignerShapeRelationModel();
	    		relationModel.setFileId(model.getId());
	    		relationModel.setShapeId("");
	    		relationModel.setShapeText("");
	    		relationModel.setAttrId("plRD");
	    		relationModel.setRelationFileId(plRD.getString("relationFileId"));
	    		relationModel.setRelationShapeId(plRD.getString("relationShapeId"));
	    		relationModel.setRelationShapeText(plRD.getString("relationShapeText"));
	    		relationDao.insert(relationModel);
	        }
	        relationDao.deleteByAttrId(model.getId(), "", "plRP");
	        if(plRP!=null && plRP.containsKey("relationFileId")){
	        	//保存关联关系
        		DesignerShapeRelationModel relationModel = new DesignerShapeRelationModel();
        		relationModel.setFileId(model.getId());
        		relationModel.setShapeId("");
        		relationModel.setShapeText("");
        		relationModel.setAttrId("plRP");
        		relationModel.setRelationFileId(plRP.getString("relationFileId"));
        		relationModel.setRelationShapeId(plRP.getString("relationShapeId"));
        		relationModel.setRelationShapeText(plRP.getString("relationShapeText"));
        		relationDao.insert(relationModel);
	        }
		} catch (Exception e) {
			e.printStackTrace();
			info.append("-1");
		}

		ResponseObject ro = ResponseObject.newOkResponse(info.toString());
        return ro.toString();
	}
}
