package com.evvalio.coe.pal.repository.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelAutoBean;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.evvalio.exception.BPMNDefException;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoeProcessLevelWeb extends ActionWeb {
    private UserContext _uc;
    public void getPalBatchTag(String ruuid, Map<String, Object> macroLibraries) {
        String batchButton="";
        String batchDlg="";
        String batchJs="";
        String appId = "com.evvalio.apps.coe.pal.batch";
        // Batch markup is added only for the "process" root when the batch app is both installed
        // and active. In every other case the three macros are set to empty strings, so the
        // template always finds them defined.
        if("process".equals(ruuid) && SDK.getAppAPI().isInstalled(appId)
                && SDK.getAppAPI().isActive(appId)) {
            batchButton = HtmlPageTemplate.merge(appId, "batch.main.button1.htm", null);
            batchDlg=HtmlPageTemplate.merge(appId, "batch.dialog.htm", null);
            Map<String, Object> jsMap= new HashMap<String, Object>();
            jsMap.put("appId",appId);
            batchJs=HtmlPageTemplate.merge(appId, "batch.link.htm", jsMap);

        }
        macroLibraries.put("batch-button",batchButton);
        macroLibraries.put("batch-dlg", batchDlg);
        macroLibraries.put("batch-js", batchJs);

    }
    public String correlateResourceCheck(String uuid) {
        ResponseObject ro = ResponseObject.newOkResponse();
        ro.put("invalidCorrelate", CoeProcessLevelUtil.correlateResourceCheck(uuid));
        return ro.toString();
    }


    private String jsonBpnMarkAndAssgin(String ruuid,String wsid) {
        JSONObject json = new JSONObject();
        JSONArray mark = new JSONArray();
        JSONArray assign = new JSONArray();
        json.put("mark",mark);
        json.put("assign",assign);
        return json.toString();
    }



    // 获得流程节点标题;
    private String getProcessLevelTitle(String ruuid,final String wsid,final String type) {
        PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(ruuid);
        // For type "0" the breadcrumb is skipped, and only the localized text for ruuid is
        // returned.
        if(type.equals("0")){
            return escapeHtml(I18nRes.findValue("_bpm.coe",ruuid));
        }
    	ArrayList<PALRepositoryModel> list=new ArrayList<PALRepositoryModel>();    	
    	list.add(coeProcessLevelModel);
    	// This follows parent ids upward until getInstance returns null. The list ends up ordered
    	// from the node itself to its furthest ancestor, and the loop below reads it backwards so
    	// the breadcrumb runs root first.
    	ruuid = coeProcessLevelModel.getParentId();
    	while (true) {
    		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(ruuid);
    		if (null == model) {
    			break;
    		}
    		list.add(model);
    		ruuid = model.getParentId();
    	}
    	// The id left after the walk is the one that did not resolve to a node. If it is shorter
    	// than 36 characters, it is shown as a root entry whose id and name are both that id, and
    	// it gets a method icon.
    	if (ruuid.length() < 36) {
    		PALRepositoryModelImpl cplm = new PALRepositoryModelImpl();
    		cplm.setId(ruuid);
    		cplm.setName(ruuid);
    		list.add(cplm);
    	}
    	StringBuffer sb = new StringBuffer();
    	for (int i = list.size()-1; i >= 0; i--) {
    		PALRepositoryModel plModel = list.get(i);
    		if (plModel != null){//如果plModel为空，就直接退出这个流程，不做操作，继续生成路径
    		  boolean isActive =false;
    		 
    		  if(!"default".equals(plModel.getMethodId())){
    			//检测应用是否已经停用
    			  if(PALMethodCache.getPALMethodModelById(plModel.getMethodId())==null){
    				  isActive = false;
    			  }else{
    	    		    String methodId=PALMethodCache.getPALMethodModelById(plModel.getMethodId()).getApp().getId(); 
    	    		    isActive=SDK.getAppAPI().isActive(methodId);
    			  }
    		
    		    
    		  }
    	    		String attr = "";
    	            // Index 0 is the node itself. Every entry except that one is clickable and is
    	            // followed by a separator, so the breadcrumb has no trailing "&gt;".
    	            if(i!=0){
    	                	attr = " class='pltitle' onclick='inFile(this)'";
    	                }
    	    		// Ids shorter than 36 characters are the pseudo root entries added above.
    	    		// Their id is also used as the icon file name.
    	    		if(plModel.getId().length() <  36){
    	                    sb.append("<img style='top:-2px;position: relative;' src='../apps/_bpm.coe/img/method/" + escapeHtml(plModel.getId()) +  ".png'/>"
    	                            + "<a "+ attr + " name='"+ escapeHtml(I18nRes.findValue("_bpm.coe",plModel.getName())) +"' uuid='"+ escapeHtml(plModel.getId()) +"'>"+escapeHtml(I18nRes.findValue("_bpm.coe",plModel.getName()))+"</a>");
    	    		}else {
    	                    String icon="&#58896;";
    	                    if(!"default".equals(plModel.getMethodId())){
    	    	    		    if(isActive){
    	    	    		    	icon= "&#59101";
    	    	    		    }
    	    	                }
    	    		    sb.append("<a "+ attr + " name='"+ escapeHtml(I18nRes.findValue("_bpm.coe",ShapeUtil.replaceBlank(plModel.getName()))) + " "+ VersionUtil.getVerStr(plModel.getVersion()) +"' uuid='"+ escapeHtml(plModel.getId()) +"'>"+escapeHtml(I18nRes.findValue("_bpm.coe",plModel.getName()))+" </a>");
    	    		  }
    	    		
    	            if(i!=0){
    	                    sb.append("&nbsp;&gt;&nbsp;");
    	                }
    	    	}
    	}
		return sb.toString();
    }

    /**
     * A null input gives null. Only the five characters below are escaped, so "a<b'" becomes
     * "a&lt;b&#39;". This is enough for both element text and single- or double-quoted attributes.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }



    public String createProcessLevel(String wsid, String id) {
        Map<String, Object> macroLibraries = new HashMap<String, Object>();
        PALRepositoryModel coeProcessLevelModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
        StringBuffer liString = new StringBuffer();
        List<PALMethodModel> list = null;
        // When no node exists for id, id itself is taken as a method category such as "process".
        // The "流程规划" entry appears only for the process category.
        if (coeProcessLevelModel == null) {
            list = PALMethodCache.getPALMethodModelListByMethod(id);
            if("process".equals(id)) {
                liString.append("<li onclick='selectCategory(this)' category='default' class=''>流程规划</li>");
            }
        } else{
            if ("process".equals(coeProcessLevelModel.getMethodCategory())) {
                liString.append("<li onclick='selectCategory(this)' category='default' class=''>流程规划</li>");
            }
            list = PALMethodCache.getPALMethodModelListByMethod(coeProcessLevelModel.getMethodCategory());
        }

        List<AppContext> listApps=AppsAPIManager.getInstance().getInstalledApps();
        int size=listApps.size();
        Map<String,String> map=new HashMap<String,String>();
        for(int i=0;i<size;i++){
            map.put(listApps.get(i).getId(), listApps.get(i).getRuntimeState());
        }

        int size1 = list.size();
        for (int i = 0; i < size1; i++) {
        	PALMethodModel palMethodModel = list.get(i);
        	String appId=palMethodModel.getApp().getId();
        	// Methods whose app is not installed, or whose state is "STOPPED", are left out. Only
        	// the method at index 0 is marked current and stored as selectCategory. If that method
        	// is skipped, no entry is marked current.
        	if(map.containsKey(appId)){
        		if(map.get(appId).equals("STOPPED")){
        			continue;
        		}else{               				
        			if (i == 0) {
                        liString.append("<li onclick='selectCategory(this)' category='" + palMethodModel.getId() + "' class='current'>" + I18nRes.findValue("_bpm.coe",palMethodModel.getId())
                                + "</li>");
                        macroLibraries.put("selectCategory",palMethodModel.getId()); 
                    } else {
                        liString.append("<li onclick='selectCategory(this)' category='" + palMethodModel.getId() + "' >"+ I18nRes.findValue("_bpm.coe",palMethodModel.getId()) +"</li>");
                    }
        		}
        	}        	    	
        }

        macroLibraries.put("sid", super.getContext().getSessionId());
        macroLibraries.put("lihtml", liString.toString());
        macroLibraries.put("pid", id);
        macroLibraries.put("wsid", wsid);
        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.create.htm", macroLibraries);
    }

    public String getPLInfoByName(final String name,final String wsid){
        PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
        List<PALRepositoryModel> modelList = coeProcessLevel.getCoeProcessLevelByName(name, wsid,null);
        List<CoeProcessLevelAutoBean> list = new ArrayList<>();
        for(int i = 0;i < modelList.size();i++){
            PALRepositoryModel coeProcessLevelModel = modelList.get(i);

            // Only models in use are returned. The cap of 15 is checked before each add, so the
            // result never holds more than 15 entries.
            if(coeProcessLevelModel.isUse()){
                if(list.size() >= 15){
                    break;
                }

                CoeProcessLevelAutoBean bean = new CoeProcessLevelAutoBean();
                bean.setValue(coeProcessLevelModel.getId());
                bean.setName(coeProcessLevelModel.getName());
                //方法ID作为类别放在type属性中
                bean.setType(coeProcessLevelModel.getMethodId());
                StringBuilder sBuilder = new StringBuilder();
                Set<String> idSets = new HashSet<>();
                sBuilder.append(escapeHtml(bean.getName()));
                idSets.add(coeProcessLevelModel.getId());
                //查询文件路径
                getFilePath(coeProcessLevelModel,sBuilder,idSets);
                bean.setUi("<div style='height:100%'>"+ sBuilder.toString() +"</div><div style='float:right;height:100%'>"+  "</div>");
                list.add(bean);
            }
        }

        //排序
        if(list != null && list.size() > 0){
            // The order is descending by the full ui HTML, ignoring case. Since the ui starts with
            // the ancestor path, results group by path.
            Collections.sort(list, new Comparator<CoeProcessLevelAutoBean>() {
                @Override
                public int compare(CoeProcessLevelAutoBean o1, CoeProcessLevelAutoBean o2) {
                    String ui1 = o1.getUi();
                    String ui2 = o2.getUi();
                    return ui2.compareToIgnoreCase(ui1);
                }
            });
        }

        return JSON.toJSONString(list);
    }

    /**
     * 查找路径
     * @param model
     * @param sBuilder
     * @param idSets
     */
    private void getFilePath(PALRepositoryModel model,StringBuilder sBuilder,Set<String> idSets){
        // Only 36-character parent ids count as repository nodes; shorter ids stop the walk.
        // idSets holds every id already on the path, so a parent loop ends instead of recursing
        // forever. Each parent name is put at the front, so the finished text reads root first,
        // for example "A&gt;B&gt;Name". The walk also stops at the first parent the cache does not
        // hold.
        if(model.getParentId().length() == 36 && !idSets.contains(model.getParentId())){
            String parentId = model.getParentId();
            PALRepositoryModel parentModel = (PALRepositoryModel)PALRepositoryCache.getCache().get(parentId);
            if(parentModel != null){
                sBuilder.insert(0,escapeHtml(parentModel.getName()) + "&gt;");
                idSets.add(parentModel.getId());
                getFilePath(parentModel,sBuilder,idSets);
            }
        }
    }

    /**
     * 修改流程名称
     * @param appId
     * @param uuid
     * @param processDefId
     * @param title
     * @return
     */
    public String updatePLName(final String appId,final String uuid, final String processDefId, String title) {
        String result = "";
        PALRepositoryModelImpl coeProcessLevelModel = (PALRepositoryModelImpl)CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        if (coeProcessLevelModel != null) {
            // Newlines are removed so the name stays on one line.
            title=title.replaceAll("\n","");
            coeProcessLevelModel.setName(title);
            String uid = super.getContext().getUID();
            Timestamp nowTime = new Timestamp(System.currentTimeMillis());
            coeProcessLevelModel.setModifyUser(uid);
            coeProcessLevelModel.setModifyDate(nowTime);
            CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(coeProcessLevelModel);
            // An empty processDefId means there is no BPMN model linked, so only the repository
            // record is renamed.
            if(!"".equals(processDefId)) {

                JSONObject bpmnDesignerJSONObject = BPMNIO.getBPMNDesignerJSONObject2(this._uc, appId, processDefId);
                bpmnDesignerJSONObject.put("processName", title);
                ProcessDefinition model = (ProcessDefinition) (Object) ProcessDefCache.getInstance().getModel(processDefId);

                String op = "update|" + model.getVersionId();
                // If saving the BPMN file fails, the error is only printed. The repository rename
                // is already stored and the call still reports success.
                try {
                    BPMNIO.saveJsonToBPMNFile(this._uc, appId, processDefId, op, bpmnDesignerJSONObject.toString(), true, null);
                } catch (BPMNDefException e) {
                    e.printStackTrace();
                }
            }
            result = "true";
        } else {
            result = "false";
        }
        //返回检测结果
        if(result.equals("true")){
            ResponseObject ro = ResponseObject.newOkResponse();
            return ro.toString();
        }else {
            ResponseObject ro = ResponseObject.newErrResponse();
            return ro.toString();
        }
    }

    /**
     * @param sourceUUID
     *            源ruuid
     * @param targetUUID
     *            目标ruuid
     * @param copyType
     *            复制类型(当前节点、所有节点)
     * @return
     */
    public String copyFile(String sourceUUID, String targetUUID, String copyType) {

        ResponseObject ro = ResponseObject.newOkResponse();
        // On failure, checkCopyFile has already filled ro with the message and success "false".
        if (!checkCopyFile(sourceUUID, targetUUID, copyType, ro)) {
            return ro.toString();
        }
        if ("self".equals(copyType)) {
            // 返回当前文件的复制结果
            return copyCurrentFile(sourceUUID, targetUUID);
        }
        if ("all".equals(copyType)) {
            // 递归复制文件夹下的文件
            return copyAllFile(sourceUUID, targetUUID);
        }
        // A copyType other than "self" or "all" copies nothing but still returns an ok response.
        return ro.toString();
    }

    /**
     * 递归复制子节点
     * @param sourceUUID
     * @param targetUUID
     * @return
     */
    private String copyAllFile(String sourceUUID,String targetUUID){
        ResponseObject ro = ResponseObject.newOkResponse();
        // sourceModel is expected to be non-null here. copyFile checks this first, and the
        // recursive calls use child ids returned by the lookup.
        PALRepositoryModel sourceModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(sourceUUID);
        //复制父文件
        String rostr = copyCurrentFile(sourceUUID, targetUUID);
        //查询源的所有子文件并复制递归
        List<PALRepositoryModel> subModelList = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getCoeProcessLevelByPid(sourceUUID,sourceModel.getWsId());
        if(subModelList != null && subModelList.size()>0){
            for (PALRepositoryModel model : subModelList) {
                //拿到复制文档的ruuid
                String newTargetUUID=JSONObject.parseObject(rostr).getJSONObject("data").getString("useId");
                if(newTargetUUID != null && !"".equals(newTargetUUID)) {
                    copyAllFile(model.getId(),newTargetUUID );
                }
            }
        }
        ro.put("message", "粘贴成功");
        ro.put("success", "true");
        return ro.toString();
    }

    private boolean checkCopyFile(String sourceUUID, String targetUUID, String copyType ,ResponseObject ro ){
        PALRepositoryModel targetProcessLevelModel = (PALRepositoryModel) PALRepositoryCache
                .getCache().get(targetUUID);
        if (targetProcessLevelModel == null) {
            ro.put("message", "粘贴文件失败，目标文件不存在");
            ro.put("success", "false");
            return false;
        }

        PALRepositoryModel sourceProcessLevelModel = (PALRepositoryModel) PALRepositoryCache
                .getCache().get(sourceUUID);
        if (sourceProcessLevelModel == null) {
            ro.put("message", "粘贴文件失败，源文件不存在");
            ro.put("success", "false");
            return false;
        }

        //目标与源为同一文件时不能粘贴
        if (targetProcessLevelModel.getVersionId().equals(sourceProcessLevelModel.getVersionId())) {
            ro.put("message", "复制与粘贴位置不能相同");
            ro.put("success", "false");
            return false;

        }

        List<PALRepositoryModel> list=new ArrayList<>();
        Set<String> idSet = new HashSet<String>();
        // Every descendant of the source is collected. If the target is among them, the paste is
        // refused, because copying into its own subtree would have no end.
        PALRepositoryCache.getAllChildrenModelsByPid(sourceProcessLevelModel.getWsId(), sourceProcessLevelModel.getId(), list, idSet);
        //递归查找源文件所有子项目判断是否包括目标文件相同
        if(list != null){
            for (PALRepositoryModel model : list) {
                if(model.getVersionId().equals(targetProcessLevelModel.getVersionId())){
                    ro.put("message", "文件不能复制到其自身内部");
                    ro.put("success", "false");
                    return false;
                }
            }
        }
        return true;
    }


    private String copyCurrentFile(String sourceUUID, String targetUUID){
        ResponseObject ro = ResponseObject.newOkResponse();
        PALRepositoryModelImpl sourceModel = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(sourceUUID);
        PALRepositoryModelImpl targetModel = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(targetUUID);
        copyRepository(sourceModel, targetModel , ro);


        return ro.toString();
    }

}
