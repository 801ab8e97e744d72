package com.evvalio.coe.pal.repository.web;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.commons.cache.Cache;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.commons.security.logging.model.Level;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.DBSql;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.comment.dao.PALComment;
import com.evvalio.coe.pal.comment.model.PALCommentModel;
import com.evvalio.coe.pal.manage.publish.dao.PublishUserGroupPerm;
import com.evvalio.coe.pal.manage.publish.model.PublishUserGroupPermModel;
import com.evvalio.coe.pal.method.cache.PALMethodTemplateCache;
import com.evvalio.coe.pal.method.model.PALMethodTemplateModel;
import com.evvalio.coe.pal.repository.PALRepositoryAPIManager;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.coe.teamwork.cache.TeamMemberPermCache;
import com.evvalio.coe.teamwork.dao.TeamMemberPermExtend;
import com.evvalio.coe.teamwork.dao.TeamPerm;
import com.evvalio.coe.teamwork.model.TeamMemberPermExtendModel;
import com.evvalio.coe.teamwork.model.TeamMemberPermModel;
import com.evvalio.coe.teamwork.model.TeamPermModel;
import com.evvalio.sdk.local.SDK;
import com.evvalio.sdk.local.api.AppAPI;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoeProcessLevelWeb extends ActionWeb {

    private void recordProcessAttrLog(String uuid, String jsonKey, String jsonContent) {
        String isRecordLog = "0";
        try {
            isRecordLog = SDK.getAppAPI().getProperty("_bpm.coe", "IS_RECORD_PROCESS_LOG");
            if (isRecordLog == null || "".equals(isRecordLog)) {
                isRecordLog = "0";
            }
        } catch (Exception e) {
        }
        if (!"1".equals(isRecordLog)) {
            return;
        }
        PALRepositoryModel repository = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        BPMNModel defineModel = null;
        if (repository.getMethodId().equals("process.bpmn2")) {
            defineModel = CoeDesignerAPIManager.getInstance().getDefinitionOfBpmn(uuid, 0);
            if (defineModel == null) {
                return;
            }
            String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).replaceAll("[:|\\s]", "");
            String year_month = updateTime.substring(0, 7);
            try {
                SDK.getLogAPI().audit("CLIENT", "client", _uc.getUID(), "保存", "PAL流程文件属性:" + repository.getName(), "流程文件:" + uuid + "@" + jsonKey + "@" + updateTime + "[库Id为" + repository.getWsId() + "]", _uc.getClientIP(), Level.INFO);
                String logPath = defineModel.getPath() + year_month + "/" + jsonKey + "/";
                logPath = logPath.replace("workspace", "workspace/log");
                File dir = new File(logPath);
                // 如果文件夹不存在则创建
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String _ver = "";
                if (0 != defineModel.getVer()) {
                    _ver = "_" + defineModel.getVer();
                }
                String logVerPath = logPath + defineModel.getUUID() + _ver + "@" + jsonKey + "@" + updateTime;
                UtilFile utilFile = new UtilFile(logVerPath);
                if (!utilFile.exists()) {
                    utilFile.createNewFile();
                }
                String filePath = logVerPath;
                UtilFile defaultFile = new UtilFile(filePath);
                defaultFile.write(jsonContent.getBytes("UTF8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private UserContext _uc;

    public String saveCoeProcessLevelv2(String wsid, String plLevel, String plParentId, String category, String container, String teamId) throws SQLException {
        PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
        PALRepositoryModelImpl model = new PALRepositoryModelImpl();
        model.setWsId(wsid);
        model.setLevel(Integer.parseInt(plLevel));
        String plNo = "";
        if (plParentId.length() == 36) {
            PALRepositoryModel parentModel = PALRepositoryCache.getCache().get(plParentId);
            if (parentModel != null) {
                plParentId = parentModel.getVersionId();
                if (!UtilString.isEmpty(plNo)) {
                    List<PALRepositoryModel> list = Cache.iteratorToList(PALRepositoryCache.getByPid(wsid, plParentId));
                    if (list.size() < 9) {
                        plNo = parentModel.getNo() + "0" + (list.size() + 1);
                    } else {
                        plNo = parentModel.getNo() + (list.size() + 1);
                    }
                }
                List<PALRepositoryModel> parentModelList = PALRepositoryCache.getByVersionId(wsid, parentModel.getVersionId());
                for (PALRepositoryModel parentVerModel : parentModelList) {
                    PALRepositoryModelImpl parentModelImpl = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(parentVerModel.getId());
                    parentModelImpl.setBottomLevel(0);
                    coeProcessLevel.update(parentModelImpl);
                }
            }
        }
        model.setNo(plNo);
        model.setParentId(plParentId);
        model.setMethodId(category);
        model.setMethodCategory(category.substring(0, category.indexOf(".")));
        model.setUse(true);
        model.setVersion(1);
        model.setMilestone("1");
        int orderIndex = coeProcessLevel.getChildrenMaxOrderIndexByPidAndWsId(plParentId, wsid);
        model.setOrderIndex(orderIndex + 1);
        model.setHistoryMaxVersion("0");
        model.setName("未命名文件");
        String uid = super.getContext().getUID();
        Timestamp nowTime = new Timestamp(System.currentTimeMillis());
        model.setCreateUser(uid);
        model.setCreateDate(nowTime);
        model.setModifyUser(uid);
        model.setModifyDate(nowTime);
        //新建节点默认为末级节点
        model.setBottomLevel(1);
        try {
            coeProcessLevel.insert(model);
            CoeProcessLevelNoCache.getInstance().reloadInBackground(model.getWsId());
            // 继承父节点的发布权限
            PALRepositoryModel parentModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(plParentId);
            if (parentModel != null) {
                PublishUserGroupPerm dao = new PublishUserGroupPerm();
                List<PublishUserGroupPermModel> list = dao.getAllPermsByResourceId(parentModel.getVersionId());
                for (PublishUserGroupPermModel parentPModel : list) {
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
        //添加PAL文件模板定义信息
        if (container != null && !"".equals(container) && !"_blank".equals(container)) {
            PALMethodTemplateModel templateModel = PALMethodTemplateCache.getCache().get(container);
            BaseModel defineModel;
            if (category.contains("bpmn2")) {
                defineModel = CoeDesignerUtil.createBPMNModel(model.getId(), 0);
            } else {
                defineModel = CoeDesignerUtil.createModel(model.getId(), 0);
            }
            defineModel.setDefinition(copyDefine(model.getId(), templateModel.getDefine().toString()));
            if (category.contains("bpmn2")) {
                CoeDesignerAPIManager.getInstance().storeDefinitionOfBpmn((BPMNModel) defineModel);

            } else {
                CoeDesignerAPIManager.getInstance().storeDefinition(defineModel);
            }
            String tempId = templateModel.getDefine().getString("uuid");
            String json = CoePropertyUtil.getPropertyValue(tempId + "_attr");
            if (!UtilString.isEmpty(json)) {
                JSONArray jsonArr = JSONArray.parseArray(json);
                for (int i = 0; i < jsonArr.size(); i++) {
                    JSONObject attribute = jsonArr.getJSONObject(i);
                    attribute.put("value", "");
                }
                PALRepositoryAPIManager.getInstance().updatePropertysByPLId(model.getId(), jsonArr);
            }
        }
        final String plpidd = plParentId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveTeamPermByPALModel(model, plpidd, teamId, wsid, false);
            }
        }).start();

        ResponseObject ro = ResponseObject.newOkResponse(model.getId());
        return ro.toString();
    }

    private String copyDefine(String uuid, String object) {
        JSONObject cloneObject = JSONObject.parseObject(object);
        cloneObject.put("uuid", uuid);

        Map<String, String> elementMap = new HashMap<String, String>();
        JSONObject elements = cloneObject.getJSONObject("elements");
        JSONObject newElements = new JSONObject();
        for (Iterator it = elements.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            JSONObject element = elements.getJSONObject(key);
            String newId = getElementUUID();
            elementMap.put(key, newId);
            element.put("id", newId);
            JSONArray dataAttributes = element.getJSONArray("dataAttributes");
            for (int i = 0; i < dataAttributes.size(); i++) {
                JSONObject dataAttribute = dataAttributes.getJSONObject(i);
                if (dataAttribute.getString("id").startsWith("_") && dataAttribute.getString("id").length() == 33) {
                    dataAttribute.put("id", getElementUUID());
                }
            }
            newElements.put(newId, element);
        }
        cloneObject.put("elements", newElements);
        cloneObject.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String cloneDefine = cloneObject.toString();
        for (String key : elementMap.keySet()) {
            cloneDefine = cloneDefine.replace(key, elementMap.get(key));
        }
        return cloneDefine;
    }

    private String getElementUUID() {
        //原始uuid
        String uuid = UUIDGener.getUUID();
        //去掉横线并加下划线前缀
        uuid = "_" + uuid.replace("-", "");
        return uuid;
    }

    /**
     * 保存文件的团队权限
     *
     * @param model
     * @param plParentId
     * @param teamId
     * @param wsid
     * @param flagImport
     */
    private void saveTeamPermByPALModel(PALRepositoryModelImpl model, String plParentId, String teamId, String wsid, boolean flagImport) {
        //判断协同中心应用是否安装
        boolean isInstalled = AppsAPIManager.getInstance().isInstalled("com.evvalio.apps.coe.teamwork");
        if (isInstalled) {
            if (!(teamId == null || "".equals(teamId))) {
                TeamPerm teamPerm = new TeamPerm();
                TeamPermModel teamPermModel = new TeamPermModel();
                teamPermModel.setId(UUIDGener.getUUID());
                teamPermModel.setResourceId(model.getId());
                teamPermModel.setPermType(1);
                teamPermModel.setTeamId(teamId);
                teamPermModel.setWsId(model.getWsId());
                teamPerm.insert(teamPermModel);
                //为团队每个成员添加资源授权
                TeamMemberPermExtend teamMemberPermExtendDao = new TeamMemberPermExtend();

                Iterator<TeamMemberPermModel> perms = TeamMemberPermCache.getListOfTeam(teamId);
                List<TeamMemberPermModel> teamMemberPermList = new ArrayList<>();
                if (perms != null) {
                    while (perms.hasNext()) {
                        TeamMemberPermModel permPerson = perms.next();
                        teamMemberPermList.add(permPerson);
                    }
                }
                for (int i = 0; i < teamMemberPermList.size(); i++) {
                    TeamMemberPermModel permPerson = teamMemberPermList.get(i);
                    TeamMemberPermExtendModel tpm = new TeamMemberPermExtendModel();
                    tpm.setId(UUIDGener.getUUID());
                    tpm.setBindId(permPerson.getId());
                    tpm.setResourceId(model.getId());
                    teamMemberPermExtendDao.insert(tpm);
                    if (permPerson.getTeamMemberPermExtendModel() == null) {
                        List<TeamMemberPermExtendModel> tm = new ArrayList();
                        permPerson.setTeamMemberPermExtendModel(tm);
                    }
                    // 保存授权信息
                    permPerson.getTeamMemberPermExtendModel().add(tpm);
                }
                PALComment dao = new PALComment();
                String streamId = "";
                String comment = "";
                if (flagImport) {
                    comment = "导入流程";
                } else {
                    comment = "新建流程";
                }
                // 判断network应用是否启用，若未启用，则不创建动态。
                if (teamId != null && !"".equals(teamId)) {
                    AppAPI appAPI = SDK.getAppAPI();
                    if (appAPI.isActive("com.evvalio.apps.network")) {
                        String aslp = "";
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("sid", _uc.getSessionId());
                        params.put("message", comment);
                        aslp = "aslp://com.evvalio.apps.network/createStream";
                        params.put("teamId", teamId);
                        ResponseObject responseObject = appAPI.callASLP(appAPI.getAppContext("com.evvalio.apps.coe.teamwork"), aslp, params);
                        if (responseObject != null) {
                            streamId = responseObject.get("streamId") == null ? "" : responseObject.get("streamId").toString();
                        }
                    }
                }
                PALCommentModel commentModel = new PALCommentModel();
                commentModel.setId(UUIDGener.getUUID());
                commentModel.setPId("");
                commentModel.setStreamId(streamId);
                if (wsid == null || "".equals(wsid)) {
                    wsid = model.getWsId();
                }
                commentModel.setWsId(wsid);
                commentModel.setTargetType(0);
                commentModel.setTargetId(model.getId());
                commentModel.setTeamId(teamId);
                commentModel.setUserId(_uc.getUID());
                commentModel.setUserComment(comment);
                commentModel.setCommentDate(new Timestamp(System.currentTimeMillis()));
                commentModel.setInfoType(0);
                dao.insert(commentModel);
            }
        }
    }

    public List getDelIds(String source, String target) {
        List<String> st = new ArrayList();
        if (!source.equals("")) {
            if (!target.equals("")) {
                UtilString sourceStr = new UtilString(source);
                List<String> vstr = sourceStr.split(",");
                int size = vstr.size();
                for (int i = 0; i < size; i++) {
                    String id = vstr.get(i);
                    if (target.indexOf(id) == -1) {
                        st.add(id);
                    }
                }
            } else {
                UtilString sourceStr = new UtilString(source);
                List<String> vstr = sourceStr.split(",");
                int size = vstr.size();
                for (int i = 0; i < size; i++) {
                    String id = vstr.get(i);
                    st.add(id);
                }
            }
        }
        return st;
    }

    public int getSumRecodes() {
        String sql = "select count(*) as c from SYS_COE_PAL_REPOSITORY";
        int countData = DBSql.getInt(sql, "c");
        return countData;
    }

    public String removeTreeNode(String uuid, String wsId) {
        String flag = "";
        flag = removePALRepository(uuid, wsId);
        CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
        ResponseObject ro = ResponseObject.newOkResponse(flag);
        return ro.toString();
    }

    private String removePALRepository(String uuid, String wsId) {
        StringBuffer ids = new StringBuffer();
        PALRepository dao = new PALRepository();
        PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
        if (model == null) {
            return "-1";
        }
        String parentVersionId = model.getParentId();
        List<PALRepositoryModel> list = dao.getAllRepositoryByVersionId(model.getVersionId());
        PALRepositoryQueryAPIManager.getInstance().getAllPalRepositoryModelsByPid(model.getWsId(), model.getId(), list);
        Map<String, String> palMap = new HashMap<String, String>();
        List<PALRepositoryModel> removeList = new ArrayList<PALRepositoryModel>();
        for (PALRepositoryModel obj : list) {
            if (!palMap.containsKey(obj.getId())) {
                ids.append(obj.getId()).append(",");
                palMap.put(obj.getId(), obj.getId());
                removeList.add(obj);
            }
        }
        String idsString = ids.toString();
        if (idsString.indexOf(",") > -1) {
            idsString = idsString.substring(0, ids.lastIndexOf(","));
        }
        CoeProcessRecycleWeb recycleWeb = new CoeProcessRecycleWeb(_uc);
        boolean insertFlag = recycleWeb.saveRecycleProcesses(model, removeList);
        if (!insertFlag) {
            return "-1";
        }
        Map<String, Object> map = CoeProcessLevelDaoFacotory.createCoeProcessLevel().removeTreeNodes(idsString, uuid, wsId);
        String flag = (String) map.get("result");
        List<PALRepositoryModel> chrildModelList = PALRepositoryCache.getAllSubModelsByPid(wsId, parentVersionId);
        if (chrildModelList == null || chrildModelList.size() == 0) {
            // 父节点已无子节点，标记为末级节点
            List<PALRepositoryModel> parentModelList = PALRepositoryCache.getByVersionId(wsId, model.getParentId());
            for (PALRepositoryModel parentModel : parentModelList) {
                PALRepositoryModelImpl parentModelImpl = (PALRepositoryModelImpl) PALRepositoryCache.getCache().get(parentModel.getId());
                parentModelImpl.setBottomLevel(1);
                dao.update(parentModelImpl);
            }
        }
        //删除之后 同级其他节点的排序做变动
        List<PALRepositoryModel> brotherModelList = PALRepositoryQueryAPIManager.getInstance().getPalRepositoryModelsByPid(wsId, parentVersionId);
        for (PALRepositoryModel model2 : brotherModelList) {
            if (model2.getOrderIndex() > model.getOrderIndex()) {
                PALRepositoryModelImpl modelImpl = (PALRepositoryModelImpl) model2;
                modelImpl.setOrderIndex(model2.getOrderIndex() - 1);
                dao.update(modelImpl);
            }
        }
        return flag;
    }

    /**
     * 判断节点是否有子节点，有则返回1，否则返回-1
     * @param id
     * @param wsId
     * @return
     */
    public String getChildrenStr(String id, String wsId) {
        StringBuffer str = new StringBuffer();
        str.append(CoeProcessLevelDaoFacotory.createCoeProcessLevel().getChildNodes(id, wsId, str.toString()));
        if (str.toString().equals("")) {
            return "-1";
        } else {
            return "1";
        }
    }

    /**
     * 设置排序
     * @param orderIndexs
     * @return
     */
    public String setPlOrderIndex(String orderIndexs) {
        StringBuffer result = new StringBuffer();
        String wsId = null;
        if (!orderIndexs.equals("")) {
            UtilString ut = new UtilString(orderIndexs);
            List<String> v = ut.split(",");
            int size = v.size();
            for (int i = 0; i < size; i++) {
                String st = v.get(i);
                UtilString u = new UtilString(st);
                List<String> vv = u.split("|");
                String id = vv.get(0);
                int orderIndex = Integer.parseInt(vv.get(1));
                PALRepositoryModelImpl model = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
                model.setOrderIndex(orderIndex);
                wsId = model.getWsId();
                try {
                    CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(model);
                    result.append("1");
                } catch (Exception e) {
                    result.append("-1");
                    e.printStackTrace();
                }

            }
        }
        if (result.toString().indexOf("-1") > -1) {
            return "-1";
        }
        if (wsId != null) {
            CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
        }
        return "1";
    }

    /**
     * 更改父节点
     * @param pids
     * @return
     */
    public String setPlPids(String pids) {
        StringBuffer result = new StringBuffer();
        result.append("0");
        String wsId = null;
        if (!pids.equals("")) {
            UtilString ut = new UtilString(pids);
            List<String> v = ut.split(",");
            String ids = v.get(0);
            String pid = v.get(1);
            UtilString u = new UtilString(ids);
            List<String> vv = u.split("|");
            int size = vv.size();
            for (int i = 0; i < size; i++) {
                String id = vv.get(i);
                PALRepositoryModelImpl model = (PALRepositoryModelImpl) CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(id);
                PALRepositoryModel pidModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(pid);
                model.setParentId(pid);//父节点id
                model.setLevel(pidModel.getLevel() + 1);//父节点级别加1
                wsId = model.getWsId();
                try {
                    CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(model);
                    CoeProcessLevelDaoFacotory.createCoeProcessLevel().getChildNodesAndUpdateLevel(model);
                    result.append("1");
                } catch (Exception e) {
                    result.append("-1");
                    e.printStackTrace();
                }

            }
        }
        if (result.toString().indexOf("-1") > -1) {
            return "-1";
        }
        if (wsId != null) {
            CoeProcessLevelNoCache.getInstance().reloadInBackground(wsId);
        }
        return "1";
    }
}
