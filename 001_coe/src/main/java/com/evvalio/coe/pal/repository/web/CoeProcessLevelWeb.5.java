package com.evvalio.coe.pal.repository.web;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepositorySpecialPropertyDao;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.coe.portal.web.CoEPortalSkins;
import com.evvalio.coe.team.user.dao.CoeUserDaoFactory;
import com.evvalio.coe.team.user.model.CoeUserModel;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoeProcessLevelWeb extends ActionWeb {
    private UserContext _uc;

    public String createOrUpdateCoeProcessLevel(String wsid, String pid, String id, String type, String editable) {
        PALRepositoryModel parentPlModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(pid);
        List<PALMethodModel> methodModels = null;
        if(parentPlModel == null) {
            methodModels = PALMethodCache.getPALMethodModelListByMethod(pid);
        } else {
            methodModels = PALMethodCache.getPALMethodModelListByMethod(parentPlModel.getMethodCategory());
        }

        String wsID = wsid;
        String plNo = "";
        String plName = "";
        int plLevel = 0;
        if(parentPlModel != null) {
            plLevel = parentPlModel.getLevel();
        }
        String plParentId = pid;
        int plOrderIndex = 0;
        String plDesc = "";
        int plIsBottomLevel = 0;
        String plRd = "";
        String plRdFileId = "";
        String plRdShapeId = "";
        String plRp = "";
        String plRpFileId = "";
        String plRpShapeId = "";
        String plM = "";
        int plExecType = 0;
        String plSystemName = "";
        String plAwsPid = "";
        String plDiagramUrl = "";
        String plColor = "";
        String plSecurityW = "";
        String plSecurityR = "";
        String plSecurityRName = "";
        String plSecurityWName = "";
        String plDutyDept = "";
        String plDutyPerson = "";
        String plOutput = "";
        String plInput = "";
        StringBuffer methodIdsb = new StringBuffer();
        String methodId = "";


        Map<String,Object> macroLibraries = new HashMap<String,Object>();

        List<AppContext> listApps = AppsAPIManager.getInstance().getInstalledApps();
        int size = listApps.size();
        Map<String, String> map1 = new HashMap<String,String>();
        for(int i=0;i<size;i++) {
            map1.put(listApps.get(i).getId(), listApps.get(i).getRuntimeState());
        }
        if(id.equals("") || id.equals("0")) {
            macroLibraries.put("showStyle", "style=\"display: none;\"");
            int size1 = methodModels.size();
            for(int i=0;i<size1;i++) {
                PALMethodModel palMethodModel = methodModels.get(i);
                String appId = palMethodModel.getId();
                if(map1.containsKey("com.evvalio.apps.coe.method."+appId)) {
                    String methodId1 = map1.get("com.evvalio.apps.coe.method."+appId);
                    if(methodId1.equals("STOPPED")||methodId1.equals("FAILED")||methodId1.equals("READY")
                            ||methodId1.equals("STARTING")||methodId1.equals("STOPPING")||methodId1.equals("UNINSTALLED")
                            ||methodId1.equals("UNINSTALLING")||methodId1.equals("FAILED")) {
                        continue;
                    }
                }
                methodIdsb.append("<option value='"+palMethodModel.getId()+"'>"+I18nRes.findValue("_bpm.coe", palMethodModel.getId())+"</option>");
            }
        } else {
            macroLibraries.put("showStyle", "");
            PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
            if("default".equals(plModel.getMethodId())){
                macroLibraries.put("showStyleCss", "Y");
            }
            plNo = plModel.getNo();
            plName = plModel.getName();
            plLevel = plModel.getLevel();
            plOrderIndex = plModel.getOrderIndex();
            plDesc = plModel.getDesc();
            plIsBottomLevel = plModel.isBottomLevel();
            plDutyDept = plModel.getDutyDept();
            plDutyPerson = plModel.getDutyUser();

            Iterator<DesignerShapeRelationModel> plRDs = DesignerShapeRelationCache.getByAttrId(id,"","plRD");
            if(plRDs.hasNext()) {
                DesignerShapeRelationModel relationModel = plRDs.next();
                plRd = relationModel.getRelationShapeText();
                plRdFileId = relationModel.getRelationFileId();
                plRdShapeId = relationModel.getRelationShapeId();
            }
            Iterator<DesignerShapeRelationModel> plRPs = DesignerShapeRelationCache.getByAttrId(id,"","plRP");
            if(plRPs.hasNext()) {
                DesignerShapeRelationModel relationModel = plRPs.next();
                plRp = relationModel.getRelationShapeText();
                plRpFileId = relationModel.getRelationFileId();
                plRpShapeId = relationModel.getRelationShapeId();
            }

            plM = plModel.getMilestone();
            plExecType = plModel.getExecType();
            plSystemName = plModel.getSystemName();
            plAwsPid = plModel.getAWSProcessId();
            plDiagramUrl = plModel.getDiagramUrl();
            plColor = plModel.getColor();
			plSecurityW = plModel.getPlSecurityW();
			plSecurityR = plModel.getPlSecurityR();
			
			plOutput = plModel.getOutput();
            if(plModel.getOutput()==null ||"null".equals(plModel.getOutput())||"\"null\"".equals(plModel.getOutput())){
                plOutput = "";
            }
            plInput = plModel.getInput();
            if(plModel.getInput()==null ||"null".equals(plModel.getInput())||"\"null\"".equals(plModel.getInput())){
                plInput = "";
            }
            methodId = plModel.getMethodId();

            int methodSize = methodModels.size();

            for(int i=0;i<methodSize;i++) {

                PALMethodModel palMethodModel = methodModels.get(i);
                String appId = palMethodModel.getId();
                if(map1.containsKey("com.evvalio.apps.coe.method."+appId)) {
                    String methodId1 = map1.get("com.evvalio.apps.coe.method."+appId);
                    if(methodId1.equals("STOPPED")||methodId1.equals("FAILED")||methodId1.equals("READY")
                            ||methodId1.equals("STARTING")||methodId1.equals("STOPPING")||methodId1.equals("UNINSTALLED")
                            ||methodId1.equals("UNINSTALLING")||methodId1.equals("FAILED")) {
                        continue;
                    }
                }
                if(palMethodModel.getId().equals(plModel.getMethodId())) {
                    methodIdsb.append("<option selected=\"selected\" value='"+palMethodModel.getId()+"'>"+I18nRes.findValue("_bpm.coe", palMethodModel.getId())+"</option>");
                } else {
                    methodIdsb.append("<option value='"+palMethodModel.getId()+"'>"+I18nRes.findValue("_bpm.coe", palMethodModel.getId())+"</option>");
                }
            }
			if(plModel.isPublish()||plModel.isStop()||plModel.isApproval()) {
                editable ="0";
            }
        }
        macroLibraries.put("coePortal", CoEPortalSkins.getCoESkinsName(super.getContext()));
        macroLibraries.put("sid", super.getContext().getSessionId());
        macroLibraries.put("id", escapeHtml(id));

        Map<String, Object> map = getMoreAttrContent(super.getContext().getSessionId(), id,macroLibraries);
        if(map.get("content")==null && map.get("attrIds")==null) {
            map.put("content", "");
            macroLibraries.put("attrIds", "");
        } else {
            String s = (String) map.get("attrIds");
            macroLibraries.put("attrIds",s);
        }
        macroLibraries.put("moreAttrContent", map.get("content"));
        macroLibraries.put("moreAttrRefs", map.get("refs") == null ? new JSONObject() : map.get("refs"));
        JSONArray specialAttr = getMoreSpecialAttr(super.getContext().getSessionId(),id);
        macroLibraries.put("specialAttr", specialAttr);

        JSONArray specialAttrContent = getMoreSpecialAttrContent(wsid,id);
        if(specialAttrContent!=null&&specialAttrContent.size()>0) {
            macroLibraries.put("specialAttrContent", specialAttrContent.toString());
        } else {
            macroLibraries.put("specialAttrContent", new JSONArray());
        }


        macroLibraries.put("wsID", escapeHtml(wsID));
        macroLibraries.put("plNo", plNo);
        macroLibraries.put("plName", plName);
        macroLibraries.put("plLevel", plLevel);
        macroLibraries.put("plParentId", escapeHtml(plParentId));
        macroLibraries.put("plOrderIndex", plOrderIndex);
        macroLibraries.put("plDesc", plDesc);
        macroLibraries.put("plIsBottomLevel", plIsBottomLevel);
        macroLibraries.put("plRd", plRd);
        macroLibraries.put("plRdFileId", plRdFileId);
        macroLibraries.put("plRdShapeId", plRdShapeId);
        macroLibraries.put("plRp", plRp);
        macroLibraries.put("plRpFileId", plRpFileId);
        macroLibraries.put("plRpShapeId", plRpShapeId);
        macroLibraries.put("plM", plM);
        macroLibraries.put("plExecType", plExecType);
        macroLibraries.put("plSystemName",getSystemNameOption(plSystemName));
        macroLibraries.put("plAwsPid", plAwsPid);

        ProcessDefinition wfModel =(ProcessDefinition) (Object) ProcessDefCache.getInstance().getModel(plAwsPid);
        macroLibraries.put("plAwsName", wfModel==null?"":wfModel.getName());
        macroLibraries.put("plSecurityRName", plSecurityRName);
        macroLibraries.put("plSecurityWName", plSecurityWName);
        macroLibraries.put("plDiagramUrl", plDiagramUrl);
        macroLibraries.put("plColor", plColor);
        macroLibraries.put("type", escapeHtml(type));
        macroLibraries.put("plSecurityW", plSecurityW);
        macroLibraries.put("plSecurityR", plSecurityR);
        macroLibraries.put("miselectoption", methodIdsb.toString());
        macroLibraries.put("plInput", plInput);
        macroLibraries.put("plOutput", plOutput);
        cssShowAndHidden(macroLibraries,methodId);
        macroLibraries.put("methodIdValue",methodId);
        macroLibraries.put("editable", editable!=null && !"".equals(editable)?escapeHtml(editable):"1");
        macroLibraries.put("plDutyDept",plDutyDept==null?"":plDutyDept);
        String plDutyDeptName = plDutyDept;
        if(!UtilString.isEmpty(plDutyDept) && SDK.getORGAPI().getDepartmentById(plDutyDept)!=null) {
            plDutyDeptName = SDK.getORGAPI().getDepartmentById(plDutyDept).getName();
        }
        macroLibraries.put("plDutyDeptName",UtilString.isEmpty(plDutyDeptName)?"":plDutyDeptName);
        macroLibraries.put("plDutyPerson",plDutyPerson==null?"":plDutyPerson);
        macroLibraries.put("plDutyPersonName",UtilString.isEmpty(plDutyPerson)?"":SDK.getORGAPI().getUserAliasNames(plDutyPerson));

        CoeUserModel userModel = (CoeUserModel) CoeUserDaoFactory.createUser().getInstanceByUserId(_uc.getUID());

        boolean isAdmin = userModel != null && userModel.getIsAdmin() == 1 ;

        String moreAttrRight = SDK.getAppAPI().getProperty("_bpm.coe","MOREATTR_RIGHT");
        if("0".equals(moreAttrRight)) {
            if(isAdmin) {
                macroLibraries.put("moreAttrRight",true);
            } else {
                macroLibraries.put("moreAttrRight",false);
            }
        } else {
            macroLibraries.put("moreAttrRight",true);
        }
        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.level.create.htm", macroLibraries);
    }

    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    protected void cssShowAndHidden(Map<String,Object> macroLibraries,String methodId) {
        String relationType = SDK.getAppAPI().getProperty("_bpm.coe","RELATION_TYPE");
        macroLibraries.put("numberstye", "none");
        macroLibraries.put("methodIdTrstye", "none");
        macroLibraries.put("plDescTDstye", "none");
        macroLibraries.put("plInputstye", "none");
        macroLibraries.put("plOutputstye", "none");
        macroLibraries.put("plIsBottomLevelstye", "none");
        macroLibraries.put("departmentstye","none");
        macroLibraries.put("departmentPersonstye","none");
        macroLibraries.put("dutyDeptstye","none");
        macroLibraries.put("dutyPersonstye","none");
        macroLibraries.put("milestonestye", "none");
        macroLibraries.put("executiveModestye", "none");
        macroLibraries.put("colortrstye", "none");
        macroLibraries.put("colortrstye", "none");
        macroLibraries.put("tbody1","");
        macroLibraries.put("tbody2","");
        macroLibraries.put("showStyle","");
        if(methodId.contains("process")) {
            if("org".equals(relationType)) {
                macroLibraries.put("dutyDeptstye", "table-row");
                macroLibraries.put("dutyPersonstye", "table-row");
            } else if ("address".equals(relationType)) {
                macroLibraries.put("departmentstye","table-row");
                macroLibraries.put("departmentPersonstye","table-row");
            }
        }
        if("process.evc".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "table-row");
            macroLibraries.put("plOutputstye", "table-row");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("milestonestye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
        } else if("process.bpmn2".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "table-row");
            macroLibraries.put("plOutputstye", "table-row");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("milestonestye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("tbody2", "");
        } else if("process.flowchart".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "table-row");
            macroLibraries.put("plOutputstye", "table-row");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("milestonestye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
        } else if("process.epc".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "table-row");
            macroLibraries.put("plOutputstye", "table-row");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("milestonestye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
        } else if("org.normal".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("product.normal".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("data.form".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("itsystem.normal".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("control.policy".equals(methodId)) {
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("control.risk".equals(methodId)) {
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
        } else if("default".equals(methodId)){
            macroLibraries.put("numberstye", "table-row");
            macroLibraries.put("methodIdTrstye", "table-row");
            macroLibraries.put("plDescTDstye", "table-row");
            macroLibraries.put("plInputstye", "none");
            macroLibraries.put("plOutputstye", "none");
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            if("org".equals(relationType)) {
                macroLibraries.put("dutyDeptstye", "table-row");
                macroLibraries.put("dutyPersonstye", "table-row");
            } else if ("address".equals(relationType)) {
                macroLibraries.put("departmentstye","table-row");
                macroLibraries.put("departmentPersonstye","table-row");
            }
            macroLibraries.put("plIsBottomLevelstye", "table-row");
            macroLibraries.put("executiveModestye", "table-row");
            macroLibraries.put("colortrstye", "table-row");
            macroLibraries.put("tbody2","style=\"display:none\"");
            macroLibraries.put("showStyle","style=\"display:none\"");
        }
    }

    public List<String> getMoreAttr(String uuid) {
        if("0".equals(uuid)) {
            return null;
        }
        if(uuid==null || "".equals(uuid)) {
            return null;
        }

        PALRepositoryModel m = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(m.getMethodId());
        if(palMethodModel == null) {
            return null;
        }
        List<PALMethodAttributeGroupModel> group = palMethodModel.getGroup();

        List<String> parentList = new ArrayList<String>();
        if(group!=null) {
            for(PALMethodAttributeGroupModel groupModel : group) {
                parentList.add(groupModel.getName());
            }
        }

        List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
        List<String> result = new ArrayList<String>();
        if(attributes!=null) {
            for(int i=0;i<parentList.size();i++) {
                String parent = parentList.get(i);
                result.add(parent);
                for(PALMethodAttributeModel AttributeModel : attributes) {
                    if(parentList.get(i).equals(AttributeModel.getGroupPath())) {
                        if(AttributeModel.getIsValid()) {
                            result.add(AttributeModel.getKey());
                        }
                    }
                }
            }
        }
        return result;
    }

    protected JSONArray getMoreSpecialAttrContent(String wsId,String uuid) {
        PALRepositorySpecialPropertyDao dao = new PALRepositorySpecialPropertyDao();
        List<PALRepositorySpecialPropertyModel> list = dao.getSpecialPropertysByPlid(wsId, uuid);
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0) {
            for(PALRepositorySpecialPropertyModel model : list) {
                JSONObject object  = new JSONObject();
                object.put("id", model.getId());
                object.put("wsId", model.getWsId());
                object.put("plId", model.getPlId());
                object.put("type", model.getType());
                object.put("valueText", model.getValueText());
                array.add(object);
            }
            return array;
        }
        return null;
    }
}
