package com.evvalio.coe.pal.repository.web;

import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.repository.util.CoeProcessLevelUtil;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.portal.web.CoEPortalSkins;
import com.evvalio.i18n.I18nRes;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;

public class CoeProcessLevelWeb extends ActionWeb {

    /**
     * Moves every message containing "文件属性" to the end of the list and keeps the relative order
     * inside both groups. Each element must be a String, or the cast fails.
     */
    private void handleExpMessageSort(JSONArray listExp){
        //排序文件属性问题
        JSONArray tmpFileAttrMess= new JSONArray();
        Iterator<Object> it = listExp.iterator();
        while (it.hasNext()){
            String tmp = (String)it.next();
            if(tmp.contains("文件属性")){
                tmpFileAttrMess.add(tmp);
                // Removing through the iterator avoids a ConcurrentModificationException while
                // scanning the list.
                it.remove();
            }
        }
        listExp.addAll(tmpFileAttrMess);
    }

    private void handleExpMessageShowLog(JSONArray listExp,StringBuilder sbLog){
        //把问题汇总添加到日志中
        for (Object exp : listExp){
            sbLog.append(exp+"\r\n");
        }
    }

    /**
     * Builds a slash-separated path such as "流程/A/B" by walking parent ids up the repository
     * cache. Names are collected leaf first, and the root label is added last before the list is
     * reversed.
     */
    private String getImportLoc(String parentId,int level,List<String> locList){
        // Levels 0 and 1 end the recursion because parentId is then one of the fixed root keys
        // rather than a repository id. An unrecognised key gives an empty root label.
        if(level == 0 || level == 1){
            String root =parentId.equals("process") ? "流程":
                    parentId.equals("org") ? "组织":
                    parentId.equals("control") ? "控制":
                    parentId.equals("itsystem") ? "IT系统":
                    parentId.equals("data") ? "数据":"";
            if(level == 0){
                return root;
            }else{
                locList.add(root);
                // Reverses the caller's list in place, so the list passed in is changed as a side
                // effect.
                Collections.reverse(locList);
                return Joiner.on("/").join(locList);
            }
        }else{
            // Assumes every ancestor id is present in the cache. A missing entry makes model null
            // and the next line throws.
            PALRepositoryModel model = (PALRepositoryModel)PALRepositoryCache.getCache().get(parentId);
            locList.add(model.getName());
            return getImportLoc(model.getParentId(),model.getLevel(),locList);
        }
    }

    private Map<String, List<PALMethodAttributeModel>> getLatestAttrData(String wsId,String methodId){
        //得到最新的属性数据
        PALMethodModel methodModel = PALMethodCache.getPALMethodModelById(methodId);
        List<PALMethodAttributeModel> attributes = methodModel.getAttributes();
        JSONObject attrJson = methodModel.getAttrJson();
        CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
        Map<String, List<PALMethodAttributeModel>> handelShapeAttrAndFileAttr = manager.handelShapeAttrAndFileAttr(wsId, attributes, attrJson);
        return  handelShapeAttrAndFileAttr;
    }

    /**
     * Drops relations whose target is not in the cache or belongs to another workspace, and
     * records one message for each dropped relation in listExp. Relations that remain and have an
     * "obj" shape id are remapped through newShapeIds.
     */
    private void handleShapeRelationList(String wsId,String methodId,List<DesignerShapeRelationModel> shapeRelationList,
                                         Map<String,String> newShapeIds,JSONArray listExp){
        //处理shapeRelationList中的数据
        //判断关系是否在工作空间中存在，如不在，则过滤掉此关系
        //如果存在，就把包含obj的shapeId根据newShapeIds重新设置新的shapeId

        Map<String,String> tmpFileMap = Maps.newHashMap();
        Map<String,String> tmpShapeMap = Maps.newHashMap();

        Map<String, List<PALMethodAttributeModel>> attrMap = getLatestAttrData(wsId, methodId);
        List<PALMethodAttributeModel> fileList = attrMap.get("fileAttributes");
        List<PALMethodAttributeModel> shapeList = attrMap.get("shapeAttributes");
        // Only attributes of type "relation" are indexed, so the messages below can show each
        // attribute's title by its key.
        fileList.forEach(file -> {
            if(file.getType().equals("relation")){
                tmpFileMap.put(file.getKey(),file.getNewTitle());
            }
        });
        shapeList.forEach(shape -> {
            if(shape.getType().equals("relation")){
                tmpShapeMap.put(shape.getKey(),shape.getNewTitle());
            }
        });

        if(shapeRelationList != null && shapeRelationList.size() > 0) {
            Iterator<DesignerShapeRelationModel> iterator = shapeRelationList.iterator();
            while (iterator.hasNext()) {
                DesignerShapeRelationModel model = iterator.next();
                String judge="";
                // Process-order attributes point at a shape id; every other relation points at a
                // file id.
                if(model.getAttrId().equals("lead_process") ||
                        model.getAttrId().equals("rear_process")){
                    judge = model.getRelationShapeId();
                }else{
                    judge = model.getRelationFileId();
                }
                PALRepositoryModel tmpModel = (PALRepositoryModel) PALRepositoryCache.getCache().get(judge);
                if (tmpModel == null) {
                    iterator.remove();
                    //加属性显示错误
                    handleRelationAttrExp(model,tmpFileMap,tmpShapeMap,listExp);
                    continue;
                }
                if (wsId.equals(tmpModel.getWsId())) {
                    String oldShapeId = model.getShapeId();
                    if (oldShapeId != null && oldShapeId.contains("obj")) {
                        // If the old id has no entry in newShapeIds, the shape id becomes null.
                        model.setShapeId(newShapeIds.get(oldShapeId));
                    }
                } else {
                    iterator.remove();
                    //加属性显示错误
                    handleRelationAttrExp(model,tmpFileMap,tmpShapeMap,listExp);
                    continue;
                }
            }
        }
    }

    private void handleRelationAttrExp(DesignerShapeRelationModel model,Map<String,String> tmpFileMap,Map<String,String> tmpShapeMap,
                                       JSONArray listExp){
        // An empty shape id marks a file-level relation, and any other value marks a shape-level
        // one. A null shape id throws here.
        if (model.getShapeId().equals("")) {
            String tmp = tmpFileMap.get(model.getAttrId());
            // plRD and plRP get fixed titles whether or not the method defines them.
            if(model.getAttrId().equals("plRD")){
                tmp = "责任部门";
            }
            if(model.getAttrId().equals("plRP")){
                tmp = "责任人";
            }
            // A known attribute whose relation text is empty produces no message. An unknown
            // attribute always produces one.
            if(StringUtils.isNotEmpty(tmp)){
                if(StringUtils.isNotEmpty(model.getRelationShapeText())){
                    listExp.add("原文件属性【" + tmp + "】关联“"+model.getRelationShapeText()+"”，断开关联");
                }
            }else {
                listExp.add("原文件属性【" + model.getAttrId() + "】不存在，关联“"+model.getRelationShapeText()+"”，断开关联");
            }
        } else {
            String tmp = tmpShapeMap.get(model.getAttrId());
            if(StringUtils.isNotEmpty(tmp)){
                listExp.add("原【"+model.getShapeText()+"】形状属性【" + tmp + "】关联“"+model.getRelationShapeText()+"”，断开关联");
            }else {
                listExp.add("原【"+model.getShapeText()+"】形状属性【" + model.getAttrId() + "】不存在，关联“"+model.getRelationShapeText()+"”，断开关联");
            }
        }
    }

    /**
     * Remaps attachment shape ids the same way as the relation shape ids, so both stay linked to
     * the same new shapes. Every file name is logged, even when its shape id is not remapped.
     */
    private void handleUpFileList(List<UpfileModel> upFileList,Map<String,String> newShapeIds,StringBuilder sbLog){
        sbLog.append("\r\n导入的附件有：");
        if(upFileList != null && upFileList.size() > 0){
            upFileList.forEach(upFileModel -> {
                String oldShapeId = upFileModel.getShape_uuid();
                sbLog.append(upFileModel.getFileName()+"；");
                if (oldShapeId != null && oldShapeId.contains("obj")) {
                    upFileModel.setShape_uuid(newShapeIds.get(oldShapeId));
                }
            });
        }
    }

    /**
     * Keeps only properties whose id has a title in the current method. Relation-valued properties
     * survive only if their first target is cached in the same workspace, and those get fileId
     * rewritten to their plId. Writes the surviving count to logObject as "fileAttrNum", which is
     * 0 for a null or empty list.
     */
    private void handleRepositoryPropertyList(String wsId,String methodId,List<PALRepositoryPropertyModel> repositoryPropertyList,
                                              StringBuilder sbLog,JSONObject logObject){
        //处理文件属性关联关系,还要处理关联关系不存在问题
        sbLog.append("\r\n文件属性有：");
        int index = 0;
        if(repositoryPropertyList != null && repositoryPropertyList.size() > 0) {

            Map<String,String> tmpFileMap = Maps.newHashMap();
            Map<String, List<PALMethodAttributeModel>> attrMap = getLatestAttrData(wsId, methodId);
            List<PALMethodAttributeModel> fileList = attrMap.get("fileAttributes");
            fileList.forEach(file -> {
                tmpFileMap.put(file.getKey(),file.getNewTitle());
            });

            Iterator<PALRepositoryPropertyModel> iterator = repositoryPropertyList.iterator();
            while (iterator.hasNext()) {
                PALRepositoryPropertyModel property = iterator.next();
                //处理关联问题
                String propertyValue = property.getPropertyValue();
                //去掉当前方法中没有标题的属性
                if(StringUtils.isEmpty(tmpFileMap.get(property.getPropertyId()))){
                    iterator.remove();
                    continue;
                }
                // Only values that mention "relationShapeId" are parsed as JSON, and everything
                // else is kept untouched.
                if (StringUtils.isNotEmpty(propertyValue) && propertyValue.contains("relationShapeId")) {
                    JSONObject object = JSON.parseObject(propertyValue);
                    String judge="";
                    if(object.getString("attrId").equals("lead_process") ||
                            object.getString("attrId").equals("rear_process")){
                        judge = object.getString("relationShapeId");
                    }else{
                        judge = object.getString("relationFileId");
                    }
                    // Only the first comma-separated id decides whether the property is kept.
                    // split always returns at least one element, so the length check is always
                    // true.
                    String[] relationIds = judge.split(",");
                    if (relationIds.length > 0){
                        PALRepositoryModel model = (PALRepositoryModel) PALRepositoryCache.getCache().get(relationIds[0]);
                        if (model == null) {
                            iterator.remove();
                            continue;
                        }
                        if (wsId.equals(model.getWsId())) {
                            // Points the relation at the file being imported so the stored JSON
                            // refers to its new owner.
                            object.put("fileId", property.getPlId());
                            property.setPropertyValue(JSON.toJSONString(object));
                        } else {
                            iterator.remove();
                        }
                    }
                }
            }

            repositoryPropertyList.forEach(p->sbLog.append(p.getPropertyName()+"；"));
            index = repositoryPropertyList.size();
        }
        logObject.put("fileAttrNum",index);
        sbLog.append("\r\n文件属性共有："+index+"个");
    }

    private JSONArray correlate2JSONArray(List<CoeProcessLevelCorrelateModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size()>0){
            for(CoeProcessLevelCorrelateModel model : list){
                JSONObject object = new JSONObject();
                object.put("wsId",model.getWsId());
                object.put("plId",model.getPlId());
                object.put("plAwsVersionid",model.getPlAwsVersionid());
                object.put("plAwsId",model.getPlAwsId());
                object.put("plVersionId",model.getPlVersionId());
                object.put("correlateType",model.getCorrelateType());
                object.put("isCorrelate",model.isCorrelate());
                array.add(object);
            }
        }
        return array;
    }

    private JSONArray specialProperty2JSONArray(List<PALRepositorySpecialPropertyModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size()>0){
            for(PALRepositorySpecialPropertyModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("wsId",model.getWsId());
                object.put("plId",model.getPlId());
                object.put("type",model.getType());
                object.put("valueText",model.getValueText());
                array.add(object);
            }
        }
        return array;
    }

    public String getCoePalPlVersionCompare(String firstId,String secondId){
        //得到流程分级版本比较信息
        PALRepositoryModel firstModel = (PALRepositoryModel)PALRepositoryCache.getCache().get(firstId);
        PALRepositoryModel secondModel = (PALRepositoryModel)PALRepositoryCache.getCache().get(secondId);

        // The arguments are passed in reverse order, second model then first.
        JSONObject object = CoeProcessLevelUtil.getPlRepositoryCompareMessage(secondModel,firstModel);

        return JSON.toJSONString(object);
    }

    /**
     * Maps a cell to text by its type; numeric cells come back in double form, so an integer 3
     * reads as "3.0". Blank, formula, error and unknown types all yield "".
     */
    private String getStringCellValue(HSSFCell cell) {
        String strCell = null;  
        switch (cell.getCellType()) {  
        case HSSFCell.CELL_TYPE_STRING:  
            strCell = cell.getStringCellValue();
            break;  
        case HSSFCell.CELL_TYPE_NUMERIC:  
            strCell = String.valueOf(cell.getNumericCellValue());
            break;  
        case HSSFCell.CELL_TYPE_BLANK:
            strCell = "";  
            break;  
        case HSSFCell.CELL_TYPE_BOOLEAN:  
            strCell = String.valueOf(cell.getBooleanCellValue());  
            break;  
        default:  
            strCell = "";  
            break;  
        }  
        if (UtilString.isEmpty(strCell)) {  
            return "";  
        }  
        return strCell;  
    } 
    
    public String getCoePalPlManage(String wsuuid) {
        Map<String, Object> map = new HashMap<>();
        map.put("sid", super.getContext().getSessionId());
        map.put("option", getCoeWorspaceHtml());
        map.put("wsuuid",wsuuid);
        CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsuuid);
        // Unlike the tree page, the workspace name here is looked up through I18nRes.
        map.put("wsName",model == null ?"" : I18nRes.findValue("_bpm.coe",model.getWsName()));

        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.manage.html", map);

    }
    
    public String getCoeProcessLevelTree(String wsId) {
        Map<String, Object> macroLibraries = new HashMap<>();
        macroLibraries.put("coePortal",CoEPortalSkins.getCoESkinsName(this.getContext()));
        macroLibraries.put("sid", super.getContext().getSessionId());
        macroLibraries.put("option", getCoeWorspaceHtml());
        macroLibraries.put("wsId",wsId);
        CoeWorkSpaceModel model = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(wsId);
        macroLibraries.put("wsName",model == null ?"" : model.getWsName());
        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.level.portal.tree.htm",macroLibraries);
    }
    public String getCoeProcessLevelEmpowerHtml(String uuid) {
        Map<String, Object> macroLibraries = new HashMap<>();
        macroLibraries.put("coePortal",CoEPortalSkins.getCoESkinsName(this.getContext()));
        macroLibraries.put("sid", super.getContext().getSessionId());
        PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
        macroLibraries.put("id", uuid);
        macroLibraries.put("wsID", model == null ? "" : model.getWsId());
        return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.level.portal.empower.htm",macroLibraries);
    }

    /**
     * Returns "1" by default, or what getChildNodesAndUpdatPower returns, or "-1" on any
     * exception. A missing uuid gives a null model, which goes straight into update.
     */
    public String saveCoeProcessLevelEmpower(String uuid,String plSecurityR,String plSecurityW,int iSappliedR,int iSappliedW) {
       String result="1";
       PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
       PALRepositoryModel model = coeProcessLevel.getInstance(uuid);

       try {
    	   //更新本流程
    	   coeProcessLevel.update(model);
    	   //更新其本身和所有子级权限
           result = coeProcessLevel.getChildNodesAndUpdatPower(model,iSappliedW,iSappliedR);
	} catch (Exception e) {
		result="-1";
		e.printStackTrace();
	}
       return result;
    }
}
