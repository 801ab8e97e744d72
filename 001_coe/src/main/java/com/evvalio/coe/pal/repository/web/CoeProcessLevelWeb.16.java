package com.evvalio.coe.pal.repository.web;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.designer.cache.PALDesignerFileCache;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeCopyModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoeProcessLevelWeb extends ActionWeb {

    public String importRepository(String wsId, String uuid,String fileName) throws Exception{
        // 解压并导入流程级别
        ResponseObject ro = ResponseObject.newOkResponse();
        int level = 0;
        String versionId = "";
        // An id shorter than 36 characters is taken as a version id at the top of the tree, so
        // imported records start at level 1. Otherwise the id must name a cached model, whose
        // level and version id become the parent.
        if(uuid.length() < 36){
            level = 0;
            versionId = uuid;
        }else{
            // 父级ID
            PALRepositoryModel model  = (PALRepositoryModel)PALRepositoryCache.getCache().get(uuid);
            if(model == null){
                return ResponseObject.newErrResponse("流程模型不存在").toString();
            }
            level = model.getLevel();
            versionId = model.getVersionId();
        }
        DCContext dcContext = null;
        DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
        if(dcProfile != null){
            dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "_import", "Normal", fileName);
        }
        if(dcContext == null){
            return ResponseObject.newErrResponse("导入流程文件未找到").toString();
        }
        String path = dcContext.getPath();
        String filePath = dcContext.getFilePath();
        UtilFile zipFile = new UtilFile(filePath);

        // When the uploaded archive is absent, no expansion happens. The repository.json check
        // below then decides whether files left from an earlier expansion are used.
        if(zipFile.exists()){
            try {
                UtilFile.zipExpand(zipFile,path);
            } catch (Exception e) {
                e.printStackTrace();
                ro = ResponseObject.newErrResponse("请上传正确的流程文件");
                return ro.toString();
            }
        }
        UtilFile repositoryFile = new UtilFile(path+"/"+"repository.json");
        // The import needs repository.json at the root of the expanded archive and fails without
        // it.
        if(!repositoryFile.isFile() && !repositoryFile.exists()){
            ro = ResponseObject.newErrResponse("请上传正确的流程文件");
            return ro.toString();
        }
        String oldVersionId = "";
        String oldPalRid = "";
        String oldWsId = "";
        String newVersionId = "";
        // One new plRid is shared by every record in this import. The old plRid keys are also
        // rewritten to it in the property map.
        String newRid = UUIDGener.getUUID();
        String oldId = "";
        String methodId = "";

        JSONArray repositoryArray = JSONArray.parseArray(repositoryFile.readStrUTF8());
        List<PALRepositoryModel> repositoryList = new ArrayList<PALRepositoryModel>();
        List<DesignerShapeRelationModel> shapeRelationList = new ArrayList<DesignerShapeRelationModel>();
        List<UpfileModel> upfileList = new ArrayList<UpfileModel>();
        List<PALRepositoryPropertyModel> repositoryPropertyList = new ArrayList<PALRepositoryPropertyModel>();
        Map<String,Object> propertyMap = new HashMap<String,Object>();
        JSONArray fileArray = new JSONArray();
        JSONObject tempObj = null;
        JSONArray upfileArray = new JSONArray();

        PALRepository repositoryDao = new PALRepository();
        DesignerShapeRelationDao relationDao = new DesignerShapeRelationDao();
        UpFileDao upfileDao = new UpFileDao();
        PALRepositoryPropertyDao repositoryPropertyDao = new PALRepositoryPropertyDao();

        // An empty export inserts nothing, yet still reloads the caches and returns an ok
        // response.
        if(repositoryArray.isEmpty() || repositoryArray.size() <= 0){

        }else{
            for(Object obj : repositoryArray){
                JSONObject object = (JSONObject) obj;
                oldId = object.getString("id");
                methodId = object.getString("methodId");
                String newId = UUIDGener.getUUID();
                // Version id, plRid and wsId are taken from the first record that has them, and
                // are then reused for every later record. The export is expected to hold one
                // workspace and one process group.
                if(UtilString.isEmpty(oldVersionId)){
                    oldVersionId = object.getString("versionId");
                }
                if(UtilString.isEmpty(oldPalRid)) {
                    oldPalRid = object.getString("plRid");
                }
                if(UtilString.isEmpty(oldWsId)){
                    oldWsId = object.getString("wsId");
                }
                // The first record's new id becomes the version id shared by all imported records,
                // so the imported set forms one version family.
                if(UtilString.isEmpty(newVersionId)){
                    newVersionId = newId;
                }

                PALRepositoryModelImpl repository  = new PALRepositoryModelImpl();
                repository.setId(newId);
                repository.setWsId(wsId);
                repository.setPlRid(newRid);
                repository.setNo(object.getString("No"));
                repository.setName(object.getString("name"));
                // Imported records sit one level below the parent, or at level 1 under a top-level
                // version id.
                repository.setLevel(level+1);
                repository.setParentId(versionId);
                repository.setOrderIndex(validateJson(object.getInteger("orderIndex")));
                repository.setBottomLevel(validateJson(object.getInteger("isBottomLevel")));
                repository.setDesc(object.containsKey("desc") ? object.getString("desc") : "");
                repository.setOwnerDept(object.getString("ownerDept"));
                repository.setOwnerUser(object.getString("ownerUser"));
                repository.setMilestone(object.getString("milestone"));
                repository.setInput(object.containsKey("input") ? object.getString("input"):"");
                repository.setOutput(object.containsKey("output") ? object.getString("output") :"");
                repository.setExecType(validateJson(object.getInteger("execType")));
                repository.setSystemName(object.getString("systemName"));
                repository.setAWSProcessId(object.getString("AWSProcessId"));
                repository.setDiagramUrl(object.getString("diagramUrl"));
                repository.setColor(object.getString("color"));
                repository.setMethodCategory(object.getString("methodCategory"));
                repository.setMethodId(object.getString("methodId"));
                repository.setVersion(validateJson(object.getInteger("version")));
                repository.setVersionId(newVersionId);
                repository.setUse(object.getBoolean("isUse"));
                repository.setPublish(object.getBoolean("isPublish"));
                repository.setSystemFile(object.getBoolean("isSystemFile"));
                if(object.containsKey("filePath") && !object.getString("filePath").equals("")){
                    String palFilePath = object.getString("filePath");
                    // The stored path is rewritten by plain text replacement: old workspace id to
                    // the target workspace, then old record id to the new one. Any other text
                    // equal to those ids is replaced too.
                    palFilePath = palFilePath.replace(oldWsId, wsId).replace(oldId,newId);
                    tempObj = new JSONObject();
                    tempObj.put("repositoryId",object.getString("id"));
                    tempObj.put("methodId",object.getString("methodId"));
                    tempObj.put("newRepositoryId",newId);
                    fileArray.add(tempObj);
                    repository.setFilePath(palFilePath);
                }else{
                    repository.setFilePath("");
                }
                repository.setHistoryMaxVersion(object.getString("historyMaxVersion"));
                repository.setViewCount(object.getLong("viewCount"));
                repository.setCreateUser(object.getString("createUser"));
                repository.setModifyUser(object.getString("modifyUser"));
                // A createDate or modifyDate of "" becomes null. Any other value must match
                // Timestamp.valueOf's "yyyy-mm-dd hh:mm:ss[.f]" form. The key must be present,
                // since equals is called on the returned string.
                repository.setCreateDate(object.getString("createDate").equals("") ? null : Timestamp.valueOf(object.getString("createDate")));
                repository.setModifyDate(object.getString("modifyDate").equals("") ? null : Timestamp.valueOf(object.getString("modifyDate")));
                repository.setDutyDept(object.getString("plDutyDept"));
                repository.setDutyUser(object.getString("plDutyUser"));
                repositoryList.add(repository);
                shapeRelationList.addAll(JSONArray2ShapeRelationList(object.getJSONArray("shapeRelationList"),newId));
                upfileList.addAll(JSONArray2UpfileList(object.getJSONArray("upfileList"),newId));
                repositoryPropertyList.addAll(JSONArray2RepositoryPropertyList(object.getJSONArray("repositoryPropertyList"),newId));
                // Property maps from all records are merged into one map. If a rewritten key
                // repeats, the later record's value replaces the earlier one.
                propertyMap.putAll(jsonObject2Property(object.getJSONObject("propertyList"),oldId,oldPalRid,newId,newRid));

                // Attachment metadata is collected here, but the files are copied only after the
                // database inserts, from the shared upfile directory.
                JSONArray array = object.getJSONArray("upfileList");
                if(array != null && array.size() > 0){
                    for(int d = 0; d < array.size(); d++){
                        JSONObject upfileObject = array.getJSONObject(d);
                        JSONObject tempObject = new JSONObject();
                        String fileId = upfileObject.getString("repositoryId");
                        String fileType = upfileObject.getString("fileType");
                        String upfileName = upfileObject.getString("fileName");
                        String shapeId = upfileObject.getString("shapeId");
                        tempObject.put("fileId",fileId);
                        tempObject.put("fileType",fileType);
                        tempObject.put("fileName",upfileName);
                        tempObject.put("shapeId",shapeId);
                        tempObject.put("newFileId",newId);
                        upfileArray.add(tempObject);
                    }
                }

                // 导入每个流程所对应的模型图文件
                String sourceDirPath = path+"/"+oldWsId+"/v1.0/"+methodId+"/"+oldId;
                UtilFile repositoryFileSourceDir =new UtilFile(sourceDirPath);
                String workspaceVersionPath = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath() + "workspace/" + wsId + "/v1.0/";
                String targetPath = workspaceVersionPath + methodId + "/" + newId;
                UtilFile repositoryFileTargetDir =new UtilFile(targetPath);
                // Both paths are built from values read from the archive. They must stay inside
                // the extraction directory and the workspace version directory before anything is
                // copied. A missing source directory just means the record has no diagram files.
                if(isInside(path, sourceDirPath) && isInside(workspaceVersionPath, targetPath)
                        && repositoryFileSourceDir.exists() && repositoryFileSourceDir.isDirectory()){
                    String[] fileList = repositoryFileSourceDir.list();

                    for(String name : fileList){
                        UtilFile sourceFile = new UtilFile(repositoryFileSourceDir+"/"+name);
                        String newFileName = name;
                        // File names that embed the old record id are renamed to the new id, so
                        // they match the record's new identity.
                        if(newFileName.indexOf(oldId) > -1){
                            newFileName = newFileName.replace(oldId, newId);
                        }
                        UtilFile targetFile = new UtilFile(repositoryFileTargetDir+"/"+newFileName);
                        UtilFile.copyFile(sourceFile, targetFile);
                    }
                }

            }
        }

        // Rows are inserted only after all records are parsed. A parse error part way through
        // therefore inserts nothing, though diagram files copied for earlier records stay on disk.
        if(repositoryList != null && repositoryList.size() > 0){
            repositoryDao.batchInsert(repositoryList);
        }
        if(shapeRelationList != null && shapeRelationList.size() > 0){
            relationDao.barchInsert(shapeRelationList);
        }
        if(upfileList != null && upfileList.size() > 0){
            upfileDao.batchInsert(upfileList);
        }
        if(repositoryPropertyList != null && repositoryPropertyList.size() > 0){
            repositoryPropertyDao.batchInsert(repositoryPropertyList);
        }
        if(propertyMap != null && propertyMap.size() > 0){
            CoePropertyUtil.batchInsert(propertyMap);
        }
        UtilFile repositoryUpFileSourceDir = new UtilFile(path+"/upfile");
        if(repositoryUpFileSourceDir.isDirectory() && repositoryUpFileSourceDir.exists()){
            for(int f = 0; f < upfileArray.size(); f++){
                JSONObject fileObject = upfileArray.getJSONObject(f);
                String fileId = fileObject.getString("fileId");
                String fileType = fileObject.getString("fileType");
                String upfileName = fileObject.getString("fileName");
                String shapeId = fileObject.getString("shapeId");
                String newFileId = fileObject.getString("newFileId");
                String groupValue = "";
                String fileValue = "";
                String oldGroupValue = "";
                String oldFileValue = "";
                // For type "f", the file is grouped under "file" and keyed by the repository id.
                // Other types are grouped by repository id and keyed by shape id. For example, a
                // type "s" file with repository id A and shape S moves from upfile/A/S/name to the
                // group newId, file S.
                if(fileType.equals("f")){
                    oldGroupValue = "file";
                    oldFileValue = fileId;
                    groupValue = "file";
                    fileValue = newFileId;
                }else{
                    oldGroupValue = fileId;
                    oldFileValue = shapeId;
                    groupValue = newFileId;
                    fileValue = shapeId;
                }
                String sourceUpFilePath = repositoryUpFileSourceDir+"/"+oldGroupValue+"/"+oldFileValue+"/"+upfileName;
                // Entries whose resolved source would leave the extracted upfile directory are
                // skipped, and the remaining entries are still processed.
                if(!isInside(path+"/upfile", sourceUpFilePath)){
                    continue;
                }
                DCPluginProfile fileDcProfile = DCProfileManager.getDCProfile("_bpm.coe","COE_Upfile");
                DCContext fileDc = new DCContext(super.getContext(),fileDcProfile,"_bpm.coe",groupValue,fileValue);
                UtilFile upfileDir = new UtilFile(fileDc.getPath());
                if(!upfileDir.exists()){
                    upfileDir.mkdirs();
                }
                String targetUpFilePath = upfileDir+"/"+upfileName;
                // The target is checked against the storage directory again, because upfileName
                // comes from the archive and could hold path segments.
                if(upfileDir.exists() && upfileDir.isDirectory() && isInside(fileDc.getPath(), targetUpFilePath)){
                    UtilFile sourceUpFile = new UtilFile(sourceUpFilePath);
                    UtilFile targetUpFile = new UtilFile(targetUpFilePath);
                    try {
                        UtilFile.copyFile(sourceUpFile,targetUpFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // The caches are reloaded after the inserts so that lookups by id see the new records,
        // relations and designer files.
        PALRepositoryCache.getCache().reload();
        PALRepositoryPropertyCache.getCache().reload();
        DesignerShapeRelationCache.getCache().reload();
        PALDesignerFileCache.getCache().reload();
        return ro.toString();
    }

    // 判断目标路径是否位于基础目录之内
    private boolean isInside(String basePath, String targetPath) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = new File(targetPath).getCanonicalPath();
        // Both paths are made canonical first, so ".." segments and symbolic links are resolved
        // before comparing. A separator is appended to the base, so "/ws/a" accepts "/ws/a/x" and
        // "/ws/a" itself but rejects the sibling "/ws/ab".
        return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /********************************************************
     * 将数据对象转JSON
     ********************************************************/
    // DesignerShapeCopyModel 转 JSONArray
    private JSONArray shapeCopyList2JSONArray(List<DesignerShapeCopyModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(DesignerShapeCopyModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("shapeGroupId",model.getShapeGroupId());
                object.put("shapeName",model.getShapeName());
                object.put("shapeCategoryName",model.getShapecategoryName());
                object.put("repositoryId",model.getPalRepositoryId());
                object.put("isDelete",model.getIsDelete());
                object.put("shapeType",model.getShapeType());
                array.add(object);
            }
        }
        return array;
    }
    // JSONArray 转 DesignerShapeCopyModel
    private List<DesignerShapeCopyModel> JSONArray2ShapeCopyList(JSONArray array){
        List<DesignerShapeCopyModel> list = new ArrayList<DesignerShapeCopyModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                DesignerShapeCopyModel model = new DesignerShapeCopyModel();
                model.setId(object.getString("id"));
                model.setShapeGroupId(object.getString("shapeGroupId"));
                model.setShapeName(object.getString("shapeName"));
                model.setShapecategoryName(object.getString("shapeCategoryName"));
                model.setPalRepositoryId(object.getString("repositoryId"));
                model.setIsDelete(object.getString("isDelete"));
                model.setShapeType(object.getString("shapeType"));
                list.add(model);
            }
        }
        return list;
    }

    // DesignerShapePasteModel 转 JSONArray
    private JSONArray shapePasteList2JSONArray(List<DesignerShapePasteModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(DesignerShapePasteModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("shapeGroupId",model.getShapeGroupId());
                object.put("shapeName",model.getShapeName());
                object.put("shapeCategoryName",model.getShapecategoryName());
                object.put("repositoryId",model.getPalRepositoryId());
                object.put("isDelete",model.getIsDelete());
                object.put("shapeType",model.getShapeType());
                array.add(object);
            }
        }
        return array;
    }

    // JSONArray 转 DesignerShapePasteModel
    private List<DesignerShapePasteModel> JSONArray2ShapePasteList(JSONArray array){
        List<DesignerShapePasteModel> list = new ArrayList<DesignerShapePasteModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                DesignerShapePasteModel model = new DesignerShapePasteModel();
                model.setId(object.getString("id"));
                model.setShapeGroupId(object.getString("shapeGroupId"));
                model.setShapeName(object.getString("shapeName"));
                model.setShapecategoryName(object.getString("shapeCategoryName"));
                model.setPalRepositoryId(object.getString("repositoryId"));
                model.setIsDelete(object.getString("isDelete"));
                model.setShapeType(object.getString("shapeType"));
                list.add(model);
            }
        }
        return list;
    }

    // DesignerShapeRelationModel 转 JSONArray
    private JSONArray shapeRelationList2JSONArray(List<DesignerShapeRelationModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(DesignerShapeRelationModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("fileId",model.getFileId());
                object.put("shapeId",model.getShapeId());
                object.put("shapeText",model.getShapeText());
                object.put("relationFileId",model.getRelationFileId());
                object.put("relationShapeId",model.getRelationShapeId());
                object.put("relationShapeText",model.getRelationShapeText());
                object.put("attrId",model.getAttrId());
                array.add(object);
            }
        }
        return array;
    }

    // JSONArray 转 DesignerShapeRelationModel
    private List<DesignerShapeRelationModel> JSONArray2ShapeRelationList(JSONArray array,String newUUid){
        List<DesignerShapeRelationModel> list = new ArrayList<DesignerShapeRelationModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                DesignerShapeRelationModel model = new DesignerShapeRelationModel();
                // Each relation row gets a fresh id and points at the new record id. The related
                // file and shape ids are kept as exported.
                model.setId(UUIDGener.getUUID());
                model.setFileId(newUUid);
                model.setShapeId(object.getString("shapeId"));
                model.setShapeText(object.getString("shapeText"));
                model.setRelationFileId(object.getString("relationFileId"));
                model.setRelationShapeId(object.getString("relationShapeId"));
                model.setRelationShapeText(object.getString("relationShapeText"));
                model.setAttrId(object.getString("attrId"));
                list.add(model);
            }
        }
        return list;
    }

    // UpfileModel 转 JSONArray
    private JSONArray upfileList2JSONArray(List<UpfileModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(UpfileModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getUuid());
                object.put("repositoryId",model.getPl_uuid());
                object.put("shapeId",model.getShape_uuid());
                object.put("fileName",model.getFileName());
                object.put("fileType",model.getType());
                Timestamp createTime = model.getCreateTime();
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The "yyyy-MM-dd HH:mm:ss" format matches what Timestamp.valueOf parses on
                // import, so createTime round-trips.
                object.put("createTime",sdf.format(createTime));
                object.put("createUser",model.getCreateUser());
                object.put("download",model.getDownload());
                array.add(object);
            }
        }
        return array;
    }

    // JSONArray 转 UpfileModel
    private List<UpfileModel> JSONArray2UpfileList(JSONArray array,String newUUid){
        List<UpfileModel> list = new ArrayList<UpfileModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                UpfileModel model = new UpfileModel();
                model.setUuid(UUIDGener.getUUID());
                model.setPl_uuid(newUUid);
                model.setShape_uuid(object.getString("shapeId"));
                model.setFileName(object.getString("fileName"));
                model.setType(object.getString("fileType"));
                // createTime must be present and in Timestamp.valueOf form, otherwise the whole
                // import stops with an exception.
                model.setCreateTime(Timestamp.valueOf(object.getString("createTime")));
                model.setCreateUser(object.getString("createUser"));
                model.setDownload(validateJson(object.getInteger("download")));
                list.add(model);
            }
        }
        return list;
    }

    // PALRepositoryPropertyModel 转 JSONArray
    private JSONArray repositoryPropertyList2JSONArray(List<PALRepositoryPropertyModel> list){
        JSONArray array = new JSONArray();
        if(list != null && list.size() > 0){
            for(PALRepositoryPropertyModel model : list){
                JSONObject object = new JSONObject();
                object.put("id",model.getId());
                object.put("plId",model.getPlId());
                object.put("propertyId",model.getPropertyId());
                object.put("propertyName",model.getPropertyName());
                object.put("propertyValue",model.getPropertyValue());
                object.put("orderIndex",model.getOrderIndex());
                array.add(object);
            }
        }
        return array;
    }

    // JSONArray 转 PALRepositoryPropertyModel
    private List<PALRepositoryPropertyModel> JSONArray2RepositoryPropertyList(JSONArray array,String newUUid){
        List<PALRepositoryPropertyModel> list = new ArrayList<PALRepositoryPropertyModel>();
        if(array != null && array.size() > 0){
            for(int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);
                PALRepositoryPropertyModel model = new PALRepositoryPropertyModel();
                model.setId(UUIDGener.getUUID());
                model.setPlId(newUUid);
                model.setPropertyId(object.getString("propertyId"));
                model.setPropertyName(object.getString("propertyName"));
                model.setPropertyValue(object.getString("propertyValue"));
                // orderIndex must be a numeric string. A missing or non-numeric value throws
                // NumberFormatException.
                model.setOrderIndex(Integer.parseInt(object.getString("orderIndex")));
                list.add(model);
            }
        }
        return list;
    }

    // properties 转 JSONObject
    private JSONObject property2JSONObject(Map<String,String> map){
        JSONObject property = new JSONObject();
        if(map != null && map.size() > 0){
            for(Map.Entry<String, String> entry : map.entrySet()) {
                property.put(entry.getKey(),entry.getValue());
            }
        }
        return property;
    }

    // JSONObject 转 properties，键中的旧ID替换为新ID
    private Map<String,String> jsonObject2Property(JSONObject property,String oldId, String oldRid,String newUUid,String newRid){
        Map<String,String> map = new HashMap<String, String>();
        Iterator<String> it = property.keySet().iterator();
        while(it.hasNext()){
            String originalKey = it.next();
            String key = originalKey;
            // The old record id is replaced before the old plRid. Values are copied unchanged, and
            // only the keys are rewritten.
            if(key.indexOf(oldId) > -1){
                key = key.replace(oldId,newUUid);
            }
            if(key.indexOf(oldRid) > -1){
                key = key.replace(oldRid,newRid);
            }
            map.put(key,property.getString(originalKey));
        }
        return map;
    }
}
