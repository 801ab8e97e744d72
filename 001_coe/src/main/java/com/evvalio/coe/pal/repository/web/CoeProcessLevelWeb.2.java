package com.evvalio.coe.pal.repository.web;
import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCProfileManager;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.method.PALMethodManager;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.dao.PALRepositorySpecialPropertyDao;
import com.evvalio.coe.pal.repository.designer.manage.CoeDesignerAPIManager;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeCopyModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapePasteModel;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class CoeProcessLevelWeb extends ActionWeb {

    private UserContext _uc;
   
    /**
     * 导入Excel文档，按文档内容更新流程中各形状的名称和属性
     */
    public String coePalPlSearchImport(String wsId,String fileName,String category) {
        
        DCContext dcContext=null;
        
        dcContext=DCUtil.createTempFileContext("_bpm.coe","_import",null,"xls");
        
        dcContext.setFileName(fileName);
        
        dcContext.setSession(_uc);
        
        UtilFile uf = new UtilFile(dcContext.getFilePath());
              
        InputStream is = null;
        HSSFWorkbook wb = null;
        
        try {
            is = new FileInputStream(uf);
            //创建 Excel 工作簿
            try {
                POIFSFileSystem fs = new POIFSFileSystem(is);
                wb =new HSSFWorkbook(fs);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            if (wb == null) {
                throw new AWSException("导入Excel文件失败");
            }
            //使用索引0获取工作薄中第一个工作表
            HSSFSheet sheet = wb.getSheetAt(0);
            //使用索引为0的方法获取工作表中第一行
            HSSFRow row = sheet.getRow(0);
            
            int colNum = row.getPhysicalNumberOfCells();
            //标题头
            String[] title = new String[colNum];
            
            for(int i = 0; i < colNum; i ++) {
                HSSFCell cell = row.getCell(i);
                //读取标题
                title[i]=cell.getStringCellValue();
            }
            
            if(colNum<=2||!"pid".equals(title[0])||!"id".equals(title[1])) {
                ResponseObject ro = ResponseObject.newErrResponse("文件格式错误!");
                return ro.toString();
            }
            
           int rowNum = sheet.getLastRowNum();

          //不包括标题头
            Map<String, List<Map<String, String>>> datas = new HashMap<String, List<Map<String, String>>>();
            
            List<Map<String, String>> list = null;
            
            Map<String, String> map = null;
            
            for (int i = 1; i <= rowNum; i++) {
                row = sheet.getRow(i);
                String fileId = row.getCell(0).getStringCellValue();
                
                list = datas.get(fileId);
                if (list == null) {
                    list = new ArrayList<Map<String, String>>();
                }
                map = new HashMap<String, String>();
                //每一行的元素（动作）
                for (int j = 1; j < colNum; j++) {
                    String stringValue = getStringCellValue(row.getCell(j));
                    
                    if ("number".equals(title[j])) {
                        if (row.getCell(j).getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            stringValue=stringValue.substring(0, stringValue.indexOf("."));
                        }
                    } 
                    map.put(title[j], stringValue);
                }
                list.add(map);

                datas.put(fileId, list);
            }
            
            List<PALMethodModel> methodList = PALMethodManager.getInstance().getPALMethodModelListByMethod(category);
            
            Map<String, PALMethodAttributeModel> methodAttributes = new HashMap<>();
            
            PALMethodModel methodModel = null;
            
            List<PALMethodAttributeModel> attributes = null;
            
            for (Iterator<PALMethodModel> iterator = methodList.iterator(); iterator.hasNext();) {
                methodModel = iterator.next();
                attributes = methodModel.getAttributes();
                if (attributes != null) {
                    for (Iterator<PALMethodAttributeModel> iterator2 = attributes.iterator(); iterator2.hasNext();) {
                        PALMethodAttributeModel attribute = iterator2.next();
                        if(!"relation".equals(attribute.getType())) {
                            methodAttributes.put(attribute.getKey(), attribute);
                        }                        
                    }
                }
            }
                        
            for (Entry<String, List<Map<String, String>>> data : datas.entrySet()) {
                String fileId = data.getKey();
                List<Map<String, String>> elementsFromExcel = data.getValue();
                
                BaseModel definModel = CoeDesignerAPIManager.getInstance().getDefinition(fileId, 0);
                JSONObject definition = JSONObject.parseObject(definModel.getDefinition());
                JSONObject elementsJson = JSONObject.parseObject(definition.getString("elements"));
                
                for (Iterator<Map<String, String>> iterator = elementsFromExcel.iterator(); iterator.hasNext();) {
                    map = iterator.next();
                    String shapeId = map.get("id");
                              
                    JSONObject elementJson = JSONObject.parseObject(elementsJson.getString(shapeId));
                    elementJson.put("text", map.get("text"));
                    
                    JSONArray dataAttributes = JSONArray.parseArray(elementJson.getString("dataAttributes"));
                    for (int index = 0; index < dataAttributes.size(); index++) {
                        JSONObject attr=JSONObject.parseObject(dataAttributes.getString(index));
                        if (attr.containsKey("attributesJsonArray")) {
                            attr.put("shapeDesc", map.get("shapeDesc"));
                            String number=map.containsKey("number")?map.get("number"):"";
                            attr.put("privateAttributeContent", "{'number':'"+number+"'}");
                            attr.put("privateShapesName","{'number':'"+number+"'}");
                           
                            JSONArray attributesJsonArray = attr.getJSONArray("attributesJsonArray");       
                            Iterator<Entry<String, String>> iterator2 = map.entrySet().iterator();
                            while(iterator2.hasNext()) {
                                Entry<String, String> attributeFromExcel = iterator2.next();
                                String key = attributeFromExcel.getKey();
                                
                                if(key.equals("pid")||key.equals("id")||key.equals("plName")||key.equals("text")||key.equals("number")) {
                                    continue;
                                }
                               
                                if (methodAttributes.containsKey(key)) {
                                    JSONObject attribute = new JSONObject();
                                    
                                    PALMethodAttributeModel attributeModel = methodAttributes.get(key);
                                    
                                    attribute.put("id", attributeModel.getKey());
                                    attribute.put("ref", attributeModel.getRef());
                                    attribute.put("icon", "../apps/_bpm.coe/img/icon/shape_attribute.png");
                                    attribute.put("scope", attributeModel.getScope());
                                    attribute.put("name", attributeModel.getTitle());
                                    attribute.put("value", map.get(key));
                                    attribute.put("groupPath", attributeModel.getGroupPath());
                                    attribute.put("pid", attributeModel.getGroupPath());
                                    attribute.put("type", attributeModel.getType());
                                    attribute.put("readonly", attributeModel.getReadonly());
                                    attribute.put("key", attributeModel.getKey());
                                                                     
                                    attributesJsonArray.remove(attribute);
                                    attributesJsonArray.add(attribute);
                                }
                            }                                                        
                        }
                    }
                     elementsJson.put(shapeId, elementJson);          
                }
                
                definModel.setDefinition(definition.toString());
                CoeDesignerAPIManager.getInstance().storeDefinition(definModel);
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
            ResponseObject ro = ResponseObject.newErrResponse("File not found!");
            return ro.toString();
        }
        finally {
            if(is != null){
                try{
                    is.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        ResponseObject ro = ResponseObject.newOkResponse();
        return ro.toString();
    }
    
    
    
    public String coePalPlExport(UserContext session,String uuid) {
        PALRepositoryModel repository = (PALRepositoryModel)PALRepositoryCache.getCache().get(uuid);
        
        String repositoryId=repository.getId();
        String wsId=repository.getWsId();
        String methodId=repository.getMethodId();
        String repositoryPlrId=repository.getPlRid();
        
        JSONObject object=new JSONObject();       
        object.put("id", repository.getId());
        object.put("wsId", wsId);
        object.put("plRid", repository.getPlRid());
        object.put("No", repository.getNo()); 
        object.put("name", repository.getName());
        object.put("level", repository.getLevel());
        object.put("parentId", repository.getParentId());
        object.put("orderIndex", repository.getOrderIndex());
        object.put("isBottomLevel", repository.isBottomLevel());
        object.put("desc", repository.getDesc());
        object.put("ownerDept", repository.getOwnerDept());
        object.put("ownerUser", repository.getOwnerUser());
        object.put("milestone", repository.getMilestone());
        object.put("input", repository.getInput());
        object.put("output", repository.getOutput());
        object.put("execType", repository.getExecType());
        object.put("systemName", repository.getSystemName());
        object.put("AWSProcessId", repository.getAWSProcessId());
        object.put("diagramUrl", repository.getDiagramUrl());
        object.put("color", repository.getColor());
        object.put("methodCategory", repository.getMethodCategory());
        object.put("methodId", methodId);
        object.put("version", repository.getVersion());
        object.put("versionId", repository.getVersionId());
        object.put("isUse", repository.isUse());
        object.put("isPublish", repository.isPublish());
        object.put("isStop", repository.isStop());
        object.put("isApproval", repository.isApproval());
        object.put("isSystemFile", repository.isSystemFile());
        object.put("filePath", repository.getFilePath());
        object.put("historyMaxVersion", repository.getHistoryMaxVersion());
        object.put("viewCount", repository.getViewCount());
        object.put("createUser", repository.getCreateUser());
        object.put("modifyUser", repository.getModifyUser());  
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        object.put("createDate",  repository.getCreateDate() == null ? "" : df.format(repository.getCreateDate()));  
        object.put("modifyDate",  repository.getModifyDate() == null ? "" : df.format(repository.getModifyDate()));  
        object.put("plDutyDept", repository.getDutyDept());
        object.put("plDutyUser", repository.getDutyUser());
        object.put("ext1", repository.getExt1());
        object.put("ext2", repository.getExt2());  
        object.put("ext3", repository.getExt3());  
        object.put("ext4", repository.getExt4());  
       
        PALRepository repositoryDao=new PALRepository(); 
        DesignerShapeRelationDao relationDao=new DesignerShapeRelationDao();
        PALRepositoryPropertyDao repositoryPropertyDao=new PALRepositoryPropertyDao();
        CoeProcessLevelCorrelateDao correlateDao=new CoeProcessLevelCorrelateDao();
        UpFileDao upfileDao=new UpFileDao();    
        PALRepositorySpecialPropertyDao specialPropertyDao=new PALRepositorySpecialPropertyDao();
        
        
        List<DesignerShapeCopyModel> shapeCopyList = repositoryDao.getShapeCopyModelsByRepositoryId(repositoryId);
        object.put("shapeCopyList", shapeCopyList2JSONArray(shapeCopyList));
        
        List<DesignerShapePasteModel> shapePasteList = repositoryDao.getShapePasteModelsByRepositoryId(repositoryId);
        object.put("shapePasteList", shapePasteList2JSONArray(shapePasteList));
        
        List<DesignerShapeRelationModel> shapeRelationList = relationDao.getModelListByFileId(repositoryId);
        object.put("shapeRelationList", shapeRelationList2JSONArray(shapeRelationList));
        
        List<UpfileModel> upfileList = upfileDao.searchByRepositoryId(repositoryId);
        object.put("upfileList", upfileList2JSONArray(upfileList));
        
        List<PALRepositoryPropertyModel> repositoryPropertyList = repositoryPropertyDao.getPropertysByPlid(repositoryId, null);
        object.put("repositoryPropertyList", repositoryPropertyList2JSONArray(repositoryPropertyList));
        
        Map<String, String> property = CoePropertyUtil.getPropertysValue(" PROPERTYKEY='" + repositoryId + "_attr' OR PROPERTYKEY='mark_" + repositoryPlrId + "' OR PROPERTYKEY='link_" + repositoryPlrId + "' OR PROPERTYKEY='link_app_" + repositoryPlrId + "' OR PROPERTYKEY='use_" + repositoryPlrId + "' ");
        
        object.put("propertyList", property==null||property.size()==0?new JSONObject():property2JSONObject(property));
        
        List<CoeProcessLevelCorrelateModel> correlateList = correlateDao.getModelListByRepositoryId(repositoryId);
        object.put("correlateList", correlate2JSONArray(correlateList));
        
        List<PALRepositorySpecialPropertyModel> specialPropertyList = specialPropertyDao.getSpecialPropertysByPlid(wsId, repositoryId);
        object.put("specialPropertyList", specialProperty2JSONArray(specialPropertyList));
        
        DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
        DCContext dc = new DCContext(session, dcProfile, "_bpm.coe", "export", uuid);
             
        UtilFile fileDir=new UtilFile(dc.getPath());
        UtilFile repositoryFile= new UtilFile(dc.getPath()+"/repository.json");
        
        try {
            if(!fileDir.exists()) {
                fileDir.mkdirs();
            }   

            boolean isCorrelateBpms = PALRepositoryQueryAPIManager.getInstance().isCorrelateBpms(uuid,true);
            if(isCorrelateBpms) {
                String define = PALRepositoryQueryAPIManager.getInstance().getProcessDefinition(_uc, uuid);
                UtilFile repositoryFileTargetDir=new UtilFile(dc.getPath()+ File.separator + uuid);
                if(!repositoryFileTargetDir.exists()) {
                    repositoryFileTargetDir.mkdir();
                }
                UtilFile repositoryFileTarget= new UtilFile(dc.getPath()+ File.separator + uuid +File.separator+uuid);
               
                if(!repositoryFileTarget.exists()) {
                    repositoryFileTarget.createNewFile();
                }
                
                repositoryFileTarget.writeUTF8(define);                  
            }else {
                String sourcePath=AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath()+"workspace/"+wsId+"/v1.0/"+methodId +File.separator+uuid;
                
                UtilFile repositoryFileSourceDir=new UtilFile(sourcePath);
                UtilFile repositoryFileTargetDir=new UtilFile(dc.getPath()+ File.separator + uuid);
                if ((!repositoryFileSourceDir.exists()) || (!repositoryFileSourceDir.isDirectory())) {
                    return ResponseObject.newErrResponse("no file find").toString();
                }
                UtilFile.copyDir(repositoryFileSourceDir, repositoryFileTargetDir);
            }       
            if(!repositoryFile.exists()) {
                repositoryFile.createNewFile();
            }
            repositoryFile.writeUTF8(object.toString());
            
            UtilFile targetDir=new UtilFile(dc.getPath()+File.separator+"upfile"+File.separator+"repositoryFile");
            UtilFile shapeTargetDir=new UtilFile(dc.getPath()+File.separator+"upfile"+File.separator+"shapeFile");          

            DCPluginProfile fileProfile = DCProfileManager.getDCProfile("_bpm.coe", "COE_Upfile");
            
            if (fileProfile != null) {
                DCContext fileDcContext = new DCContext(session, fileProfile, repositoryId, "");
                UtilFile file = new UtilFile(fileDcContext.getPath().replaceAll(File.separator+File.separator, File.separator));
                if(file.exists()) {
                    UtilFile tempfile = new UtilFile(shapeTargetDir.getPath());
                    if(tempfile.exists()) {
                       tempfile.mkdirs();
                    }
                    UtilFile.copyDir(file,tempfile);
                }
                
                DCContext shapeDcContext = new DCContext(session, fileProfile, "file", repositoryId);
                UtilFile modelFile = new UtilFile(shapeDcContext.getPath());
                if(modelFile.exists()) {
                    UtilFile tempFile = new UtilFile(targetDir.getPath());
                    if(tempFile.exists()) {
                       tempFile.mkdirs();
                    }
                    UtilFile.copyDir(modelFile, tempFile);
                }
            }  
            
            CoeWorkSpace cws = new CoeWorkSpace();
            
            CoeWorkSpaceModel wsModel = cws.getAllModel(wsId);
            
            JSONObject messageObject=new JSONObject();
            messageObject.put("plName", repository.getName());
            messageObject.put("wsId", wsId);
            messageObject.put("wsName", wsModel.getWsName());
            messageObject.put("methodId", methodId);
            messageObject.put("plCreateUser", repository.getCreateUser());
            messageObject.put("plCreateTime", df.format(repository.getCreateDate()));           
            messageObject.put("exportTime", df.format(new Timestamp(System.currentTimeMillis())));
            messageObject.put("exportUser", SDK.getORGAPI().getUserNames(session.getUID()));
          
            FileOutputStream out = new FileOutputStream(dc.getPath() + File.separator + "plMessage.txt");
            out.write(messageObject.toString().getBytes("UTF-8"));
            out.flush();
            out.close();
            
          
        } catch (IOException e) {  
            e.printStackTrace();  
            return ResponseObject.newErrResponse("export fail").toString();  
        }catch (Exception e) {  
            e.printStackTrace();  
            return ResponseObject.newErrResponse("export fail").toString();  
        }  
        return ResponseObject.newOkResponse().toString();
    }
    
    public String getCoePalPlExport(UserContext session,String uuid) {

        DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
        DCContext dcContext = new DCContext(session, dcProfile, "_bpm.coe", "export", uuid);
        UtilFile repositoryDir = new UtilFile(dcContext.getPath());
                
        PALRepositoryModel repository = (PALRepositoryModel)PALRepositoryCache.getCache().get(uuid); 
        
        DCContext dc=DCUtil.createTempFileContext("_bpm.coe", "","","export");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        dc.setFileName(repository.getName()+"_"+df.format(new Timestamp(System.currentTimeMillis())).replaceAll( " ", "-").replaceAll(":","-")+ ".export");

        File exportFile = new File(dc.getFilePath());
        
        dc.setSession(session);
        
        try {
            UtilFile.zipCompress(repositoryDir.getPath(), exportFile);
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseObject.newErrResponse("export zip fail").toString();
        }
      
        return ResponseObject.newOkResponse().put("downLoadUrl", dc.getDownloadURL()).toString();
    }

    public String openCoePalPlImport() {
        String template = "pal.pl.import.htm";

        Map<String, Object> map = Maps.newHashMap();
        map.put("sid", super.getContext().getSessionId());

        return HtmlPageTemplate.merge("_bpm.coe", template, map);
    }

    public String openCoePalPlImportResult(String data) {
        String template = "pal.pl.importResult.htm";

        Map<String, Object> map = Maps.newHashMap();
        map.put("sid", super.getContext().getSessionId());
        map.put("data", data);
        return HtmlPageTemplate.merge("_bpm.coe", template, map);
    }

    public String exportCoePalPlImportResult(String fileName) {
        ResponseObject ro = ResponseObject.newOkResponse();
        String fileDirName = fileName.split("\\.")[0];
        DCPluginProfile dcProfile = DCProfileManager.getDCProfile("_bpm.coe", "tmp");
        DCContext dcContext = new DCContext(super.getContext(), dcProfile, "_bpm.coe", "_import", "Normal", fileDirName);

        UtilFile logFile = new UtilFile(dcContext.getFilePath() + File.separator + "importLog.txt");
        DCContext dc = DCUtil.createTempFileContext("_bpm.coe", "", "", "txt");
        dc.setFileName(fileDirName + "_log.txt");
        UtilFile exportLogFile = new UtilFile(dc.getFilePath());
      
        try {
            UtilFile.copyFile(logFile, exportLogFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dc.setSession(_uc);
        ro.put("downLoadUrl", dc.getDownloadURL());
        return ro.toString();
    }
}
