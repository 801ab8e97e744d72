package com.evvalio.coe.pal.repository.designer.web;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.util.BPMNFileUtil;
import com.evvalio.bpms.commons.cache.checkout.CheckoutCache;
import com.evvalio.bpms.commons.cache.checkout.model.CheckoutModel;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

public class CoeDesignerWeb extends ActionWeb {

  
  private UserContext _uc;
 
  /**
   * 设置当前用户的编辑版权
   * @param uuid
   * @param uid
   */
  protected void setCurrentCheckoutRight(String uuid, String uid) {
    CheckoutModel checkoutModel = getCurrentCheckoutInfo(uuid);
    if (checkoutModel == null) {
      checkoutModel = new CheckoutModel();
      checkoutModel.setAppId("_bpm.coe");
    }
    checkoutModel.setUser(_uc.getUID());
    checkoutModel.setIp(_uc.getSessionIp());
    checkoutModel.setTime(new Timestamp(System.currentTimeMillis()));
    CheckoutCache.getCache().put("_bpm.coe_designer_" + uuid, checkoutModel);
  }

  /**
   * 根据流程id取得流程的编辑版权控制信息
   * 
   * @param uuid
   * @return
   */
  protected CheckoutModel getCurrentCheckoutInfo(String uuid) {
    return CheckoutCache.getValue("_bpm.coe_designer_" + uuid);
  }
  
  /**
   * 设置检出
   * @param uuid
   * @return
   */
  public String setCheckoutRight(String uuid){
    ResponseObject ro = ResponseObject.newOkResponse();
    
    PALRepositoryModel process = PALRepositoryCache.getCache().get(uuid);
    String lockUser = process.getLockUser();
    if(UtilString.isEmpty(lockUser)||_uc.getUID().equals(lockUser)){
      setCurrentCheckoutRight(uuid, _uc.getUID());
    }
    return ro.toString();
  }
  
  /**
   * 释放检出权限
   * @param uuid
   * @return
   */
  public String releaseCheckoutRight(String uuid){
    ResponseObject ro = ResponseObject.newOkResponse();
    PALRepositoryModel process = PALRepositoryCache.getCache().get(uuid);
    if(process!=null){
      List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(process.getWsId(), process.getVersionId());
      for(PALRepositoryModel p:list){
        CheckoutModel model = getCurrentCheckoutInfo(p.getId());
        if(model!=null&&model.getUser().equals(_uc.getUID())){
          CheckoutCache.removeValue("_bpm.coe_designer_" + p.getId());
        }
      }
    }
    
    return ro.toString();
  }
  
  /**
   * type = 1 时更新shape文本, type = 2 时删除shape的关联关系(shapeId以逗号分隔)
   * @param uuid
   * @param shapeId
   * @param shapeText
   * @param type
   * @return
   */
  public String updateShapeTextOrDeleteShape(String uuid,String shapeId,String shapeText,int type){
    ResponseObject ro = ResponseObject.newOkResponse();
    DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
    if(type==1){
      dao.updateByShapeId(uuid, shapeId, shapeText);
      dao.updateByRelationShapeId(uuid, shapeId, shapeText);
    } else if(type==2){
      String[] shapeIds=shapeId.split(",");
      for(String id:shapeIds){
        if(!UtilString.isEmpty(id)){
          dao.deleteByShapeId(uuid, id);
        }
      }
    }
    return ro.toString();
  }
  
  /**
   * 获取部门数据
   * @param deptIds
   * @return
   */
  public String getRelationShapDeptName(String deptIds){
    ResponseObject ro = ResponseObject.newOkResponse();
    if(UtilString.isEmpty(deptIds)){
      ro.put("deptObjs", new JSONObject());
      return ro.toString();
    }
    JSONObject obj=new JSONObject();
    String[] deptIdArray=deptIds.split(" ");
    for(int i=0,len=deptIdArray.length;i<len;i++){
      String deptId=deptIdArray[i];
      DepartmentModel deptModel=SDK.getORGAPI().getDepartmentById(deptId);
      obj.put(deptId, JSONObject.parseObject(JSON.toJSONString(deptModel)));
    }
    ro.put("deptObjs", obj);
    return ro.toString();
  }    
  
  public String getPLIdByAWSId(String newDefId){
    ResponseObject ro = ResponseObject.newOkResponse();
   
    // 每200毫秒检查一次流程缩略图是否已生成, 最多50次
    long timer=new Date().getTime();
    int count=0;
    while(true){
      if(new Date().getTime()>timer){
        timer+=200;
        count++;
        if(count>50){
          break;
        }
      } else {
        continue;
      }
      ProcessDefinition definition=(ProcessDefinition)ProcessDefCache.getInstance().get(newDefId);
      String imageFilePath = BPMNFileUtil.getBPMNFileRealpath(definition.getAppId(),newDefId) + newDefId+"_small.png";
      UtilFile utilFile = new UtilFile(imageFilePath);
      if(utilFile.readBytes()==null){
        continue;
      }
      break;
    }
    String plId = PALRepositoryQueryAPIManager.getInstance().queryPlIdByPlAwsId(newDefId);
    ro.put("plId",plId);
    
    return ro.toString();
  }
  
  /**
   * 获取PAL库中所有同名的shapetext
   * @param uuid
   * @param shapeId
   * @param shapeText
   * @return
   */
  public String getShapeSameTexts(String uuid,String shapeId,String shapeText){
    ResponseObject ro = ResponseObject.newOkResponse();
    PALRepositoryModel model= PALRepositoryCache.getCache().get(uuid);
    String wsId=model.getWsId();
    Set<String> ids = new HashSet<String>();
    List<PALRepositoryModel> list = PALRepositoryQueryAPIManager.getInstance().getRepositoryModelByWsid(wsId);
    for(PALRepositoryModel m :list){
      if ("default".equals(m.getMethodId())
          || m.getFilePath() == null || "".equals(m.getFilePath())) {
        continue;
      }
      //1.找到所有的shape
      List<Map<String, Object>> list2 = CoeDesignerUtil.getShapeMessageJson2(m.getId()); 
      if(list2==null||list2.size()==0) {
        continue;
      }
      for(Map<String,Object> map:list2){
        if(map==null){
          continue;
        }
        if("lane".equals(map.get("category"))){//判断泳道 || 开始节点 ||结束节点 || 开始事件 || 结束事件
          continue;
        } else if(("process.flowchart".equals(map.get("category"))&&"terminator".equals(map.get("type")))
            ||("process.bpmn2".equals(map.get("category"))&&"startEvent".equals(map.get("type")))
            ||("process.bpmn2".equals(map.get("category"))&&"endEvent".equals(map.get("type")))){
          continue;
        }
        if(shapeText!=null&&!"".equals(shapeText)&&shapeText.equals(map.get("text")))
        ids.add((String)map.get("pid"));
      }
    }
    if(ids.size()>0){
      StringBuilder sb=new StringBuilder();
      List<PALRepositoryModel> pList = new ArrayList<PALRepositoryModel>();
      for(String id:ids){
        pList.add(PALRepositoryCache.getCache().get(id));
      }
      sb.append("<li>");
      for(PALRepositoryModel pModel:pList){
        sb.append("<ul>"+escapeHtml(pModel.getName())+" V"+pModel.getVersion()+".0</ul>");
      }
      sb.append("</li>");
      ro.put("result", sb.toString());
    }
    return ro.toString();
  }
  
  /**
   * 判断流程关联的流程是否有关联关系
   * @param processDefId
   * @return
   */
  public String manageFactorJudgeCorrelateBpms(String processDefId){
    
    boolean checkCorrelate = false;
    PALRepositoryQueryAPIManager queryManager = PALRepositoryQueryAPIManager.getInstance();
    String plid = queryManager.queryPlIdByPlAwsId(processDefId);
    if(!UtilString.isEmpty(plid)){
      PALRepository palRepository = new PALRepository();
      PALRepositoryModel plModel = palRepository.getInstance(plid);
      if (plModel!=null) {
        checkCorrelate = true;
      }
    }
    if (checkCorrelate) {
      ResponseObject ro = ResponseObject.newOkResponse("BPM和PAL有关联关系,["+processDefId+"]关联["+plid+"]");
      return ro.toString();
    }
    ResponseObject ro = ResponseObject.newErrResponse("BPM和PAL不存在关联关系");
    return ro.toString();
  }
  
  /**
   * 加载流程要素属性页面
   * @param processDefId
   * @param elementId
   * @param propertyType
   * @return
   */
  public String manageFactorPropertiesPage(String processDefId,String elementId,String propertyType){
    Map<String,Object> macroLibraries = new HashMap<String,Object>();
    boolean isProcess = false;
    if ("process".equals(propertyType)) {
      isProcess = true;
    }
    PALRepositoryQueryAPIManager instance = PALRepositoryQueryAPIManager.getInstance();
    String plid = instance.queryPlIdByPlAwsId(processDefId);
    
    PALRepositoryModel plModel = null;
    if (!UtilString.isEmpty(plid)) {
      PALRepository palRepository = new PALRepository();
      plModel = palRepository.getInstance(plid);
    }
    if (plModel==null) {
      return ".";
    }
    List<Map<String, String>> fileList = null;
    List<Map<String, String>> relationFileList = null;
    if (isProcess) {
      macroLibraries.put("manageTitle", "文件属性");
      List<Map<String, String>> list = instance.processProperties(plModel);
      StringBuffer plainBuffer = new StringBuffer();
      for (int i = 0; i < list.size(); i++) {
        plainBuffer.append(manageFactorFragment(list.get(i)));
      }
      macroLibraries.put("managePlainFragment", plainBuffer.toString());
      fileList = instance.processOrshapePropertyUpfile(_uc, plModel, "", isProcess);
      relationFileList = instance.processOrshapePropertyRelationUpfile(_uc, plModel, "", isProcess);
    } else {
      macroLibraries.put("manageTitle", "数据属性");
      List<Map<String, String>> list = instance.shapeProperties(plModel, elementId);
      StringBuffer plainBuffer = new StringBuffer();
      for (int i = 0; i < list.size(); i++) {
        plainBuffer.append(manageFactorFragment(list.get(i)));
      }
      macroLibraries.put("managePlainFragment", plainBuffer.toString());
      fileList= instance.processOrshapePropertyUpfile(_uc, plModel, elementId, isProcess);
      relationFileList = instance.processOrshapePropertyRelationUpfile(_uc, plModel, elementId, isProcess);
    }
    boolean onlineOpen = SDK.getAppAPI().isInstalled("com.evvalio.apps.addons.onlinedoc")
        && SDK.getAppAPI().isActive("com.evvalio.apps.addons.onlinedoc");
    StringBuffer fileBuffer = new StringBuffer("");
    if (fileList != null && fileList.size() != 0) {
      fileBuffer.append(" <div class=\"console-warpper\"> ");
      fileBuffer.append(" <div class=\"console-classify\"> ");
      fileBuffer.append(" <div class=\"console-type\">附件</div> ");
      fileBuffer.append(" <div class=\"console-content\"> ");
      for (int i = 0; i < fileList.size(); i++) {
        fileBuffer.append(manageFactorFileFragment(fileList.get(i),onlineOpen));
      }
      fileBuffer.append(" </div> ");
      fileBuffer.append(" </div> ");
      fileBuffer.append(" </div> ");
    }
    
    StringBuffer relationFileBuffer = new StringBuffer("");
    if (relationFileList != null && relationFileList.size() != 0) {
      relationFileBuffer.append(" <div class=\"console-warpper\"> ");
      relationFileBuffer.append(" <div class=\"console-classify\"> ");
      relationFileBuffer.append(" <div class=\"console-type\">关联附件</div> ");
      relationFileBuffer.append(" <div class=\"console-content\"> ");
      for (int i = 0; i < relationFileList.size(); i++) {
        relationFileBuffer.append(manageFactorFileFragment(relationFileList.get(i),onlineOpen));
      }
      relationFileBuffer.append(" </div> ");
      relationFileBuffer.append(" </div> ");
      relationFileBuffer.append(" </div> ");
    }
    
    macroLibraries.put("manageFileFragment", fileBuffer.toString());
    macroLibraries.put("manageRelationFileFragment", relationFileBuffer.toString());
    macroLibraries.put("sid", _uc.getSessionId());
    return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.designer.manage.factor.properties.html", macroLibraries);
  }
  
  /**
   * 所有字段
   * @param map
   * @return
   */
  private String manageFactorFragment(Map<String,String> map) {
    StringBuffer buffer = new StringBuffer("");
    buffer.append("<div class=\"console-item\">"
        + " <div class=\"console-main\"> ");
    buffer.append(" <div class=\"awsui-col-sm-2 awsui-col-md-2 awsui-col-xs-2\"> ");
    buffer.append("   <span class=\"console-opt-title\">"+escapeHtml(map.get("name"))+"</span> ");
    buffer.append(" </div> ");
    buffer.append(" <div class=\"awsui-col-sm-10 awsui-col-md-10 awsui-col-xs-10\"> ");
    buffer.append("   <div class=\"awsui-col-sm-12 awsui-col-md-12 awsui-col-xs-12\"> ");
    buffer.append("     <span class=\"console-type console-desc-close\"> ");
    buffer.append("       "+escapeHtml(map.get("value"))+" ");
    buffer.append("     </span> ");
    buffer.append("   </div> ");
    buffer.append(" </div> ");
    buffer.append("</div> "
        + "</div> ");
    return buffer.toString();
  }
  
  /**
   * 附件属性 
   * @param map
   * @return
   */
  private String manageFactorFileFragment(Map<String,String> map, boolean onlineOpen) {
    StringBuffer buffer = new StringBuffer("");
    buffer.append("<div class=\"console-item\" >"
        + " <div class=\"console-main\"> ");
    buffer.append(" <div class=\"awsui-col-sm-12 awsui-col-md-12 awsui-col-xs-12\"> ");
    buffer.append("   <span class=\"console-opt-title opt-title-upfile\">");
    buffer.append("     "+escapeHtml(map.get("fileName")));
    if (!"".equals(map.get("fileId"))) {
      if (onlineOpen) {
        buffer.append("   <span class=\"awsui-iconfont\" onclick=\"readFile('"+map.get("fileId")+"')\"  awsui-qtip=\"打开\">&#59435;</span>");
      }
      if ("yes".equals(map.get("downloadPerm"))) {
        buffer.append("   <span class=\"awsui-iconfont\" onclick=\"downloadFile('"+map.get("url")+"')\"  awsui-qtip=\"下载\">&#58963;</span>");
      }
    }
    buffer.append("   </span> ");
    buffer.append(" </div> ");
    buffer.append("</div> "
        + "</div> ");
    return buffer.toString();
  }
  
  public String escapeHtml(String text) {
    String resStr = text;
    try {
      resStr = StringEscapeUtils.escapeHtml(text);
    } catch(Exception e) {
      e.printStackTrace();
    }
    return resStr;
  }
}
