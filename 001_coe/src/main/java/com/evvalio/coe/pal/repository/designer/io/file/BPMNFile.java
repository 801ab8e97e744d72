/*
 * Stores a BPMN model's definition and shape data as files under the model's directory, reads them
 * back, and passes definitions to the BPMN engine. Every versioned file name comes from
 * getPathname: model path, UUID, "_ver" when the version is nonzero, then a suffix such as "" or
 * ".draw". The shape JSON file uses path, UUID and ".json" with no version. store writes the
 * definition and its shape array, then caches that array under the UUID, and recordBpmnProcessLog
 * writes a timestamped copy into a log tree. The two protected methods parse definition and draw
 * as JSON, rewrite their ids with the process definition id, and save them through BPMNIO.
 */
package com.evvalio.coe.pal.repository.designer.io.file;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.io.BPMNIO;
import com.evvalio.bpms.bpmn.modeler.util.BPMNErrorUtil;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.repository.designer.cache.CoeDesignerShapeCache;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.exception.AWSException;
import com.evvalio.exception.BPMNDefException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class BPMNFile {
  /**
   * Supplies the path, UUID, version, definition and draw text that every method reads; it is set
   * once by the constructor.
   */
  protected BPMNModel model;

  public BPMNFile(BPMNModel _model) {
    model = _model;
  }

  /**
   * Creates the model directory as a side effect even when only checking, then tests the file for
   * the given suffix: "" checks the definition file and ".draw" checks the draw file.
   */
  public boolean isExist(String type) {
    File dir = new File(model.getPath());
    if (!dir.exists()) {
      dir.mkdirs();
    }
    UtilFile utilFile = new UtilFile(getPathname(type));

		if(!utilFile.exists()){
      return false;
    }
    return true;
  }

  /**
   * Returns 1 on success; an unsupported encoding is rethrown as AWSException, so the cache is
   * updated only after both writes succeed.
   */
  public int store() {
    checkFile("");
    String filePath = "";
    filePath = getPathname("");

    UtilFile defaultFile = new UtilFile(filePath);
    UtilFile jsonFile = new UtilFile(getJsonFilePath());
    // The shape array is built once and reused for the file and the cache, so the two hold the
    // same content.
    JSONArray josnArr = getJsonFile(model.getDefinition());
    try {
      defaultFile.write(model.getDefinition().getBytes("UTF8"));
      jsonFile.write(josnArr.toString().getBytes("UTF8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      throw new AWSException("保存文件失败");
    }

		// The cache key is the UUID alone, so all versions of one model share one entry and the
		// last store wins.
		CoeDesignerShapeCache.getCache().putJsonArray(model.getUUID(),josnArr);

    return 1;
  }

  /**
   * 根据版本写入日志文件
   * */
  public int recordBpmnProcessLog() {
    // Every exception is caught and printed, so callers get 1 whether or not the log was written.
    try {
      // Removes colons, '|' and whitespace, so a value shaped like yyyy-MM-dd HH:mm:ss becomes
      // yyyy-MM-ddHHmmss and its first seven characters are yyyy-MM; a shorter value makes
      // substring throw, which the catch absorbs.
      String updateTime = model.getUpdateTime().replaceAll("[:|\\s]", "");
      String year_month = updateTime.substring(0, 7);
      String logPath = model.getPath() + year_month + "/";
      // String.replace rewrites every occurrence of "workspace" in the path, not just the first.
      logPath = logPath.replace("workspace", "workspace/log");
      File dir = new File(logPath);
      if (!dir.exists()) {
        dir.mkdirs();
      }

      String _ver = "";
      if (0 != model.getVer()) {
        _ver = "_" + model.getVer();
      }
      // The log name is UUID, optional "_ver", "@" and the compacted time; for UUID "abc" and
      // version 2 it starts "abc_2@".
      String logVerPath = logPath + model.getUUID() + _ver + "@" + updateTime;

      UtilFile utilFile = new UtilFile(logVerPath);
      if (!utilFile.exists()) {
        utilFile.createNewFile();
      }

      String filePath = logVerPath;
      UtilFile defaultFile = new UtilFile(filePath);
      UtilFile jsonFile = new UtilFile(filePath + ".json");
      JSONArray josnArr = getJsonFile(model.getDefinition());
      defaultFile.write(model.getDefinition().getBytes("UTF8"));
      jsonFile.write(josnArr.toString().getBytes("UTF8"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return 1;
  }

  /**
   * Turns the shape objects into a JSONArray by serializing the list to text and parsing it back.
   */
  private JSONArray getJsonFile(String definition) {

    List<JSONObject> list = ShapeUtil.getShapeJsonToJsonObject(definition);

    return JSONArray.parseArray(JSON.toJSONString(list));

  }

  /**
   * Has no version part, so every version of one UUID shares this shape file.
   */
  public String getJsonFilePath() {
    return model.getPath() + model.getUUID() + ".json";
  }

  /**
   * Returns "" when the definition file is missing.
   */
  public String readDefinition() {
    String define = "";
    if (isExist("")) {
      UtilFile fileUtil = new UtilFile(getPathname(""));
      define = fileUtil.readStrUTF8();
    }

    return define;
  }

  public String readDraw() {
    String draw = "";
    if (!isExist(".draw")) {
      return "";
    }

    UtilFile fileUtil = new UtilFile(getPathname(".draw"));
    draw = fileUtil.readStrUTF8();

    return draw;
  }

  /**
   * Creates both files if needed and overwrites them with the model's definition and draw; an
   * encoding error is printed and 1 is still returned.
   */
  public int restore() {
    checkFile("");
    checkFile(".draw");

    String filePath = getPathname("");
    String drawPath = getPathname(".draw");

    UtilFile fileUtil = new UtilFile(filePath);
    UtilFile drawUtil = new UtilFile(drawPath);

    try {
      fileUtil.write(model.getDefinition().getBytes("UTF8"));
      drawUtil.write(model.getDraw().getBytes("UTF8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return 1;
  }

  /**
   * Deletes the definition and draw files of the current version only; the shape JSON file is left
   * in place.
   */
  public int remove() {

    String path = getPathname("");
    String drawPath = getPathname(".draw");

    UtilFile fileUtil = new UtilFile(path);
    UtilFile drawUtil = new UtilFile(drawPath);
    UtilFile.removeFile(fileUtil);
    UtilFile.removeFile(drawUtil);

    return 1;
  }

  /**
   * Makes sure the directory and an empty target file exist before a write; an IOException is
   * printed, not rethrown.
   */
  protected void checkFile(String type) {
    File dir = new File(model.getPath());
    if (!dir.exists()) {
      dir.mkdirs();
    }
    UtilFile utilFile = new UtilFile(getPathname(type));
    try {
      if (!utilFile.exists()) {
        utilFile.createNewFile();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * The path is concatenated as is, so it must end with a separator; path "/m/", UUID "u", version
   * 3 and type ".draw" give "/m/u_3.draw", while version 0 gives "/m/u.draw".
   */
  protected String getPathname(String type) {
    String _ver = "";
    if (0 != model.getVer()) {
      _ver = "_" + model.getVer();
    }
    return model.getPath() + model.getUUID() + _ver + type;
  }

  /**
   * Returns -1 when the process definition is not in ProcessDefCache or the save throws, 1
   * otherwise; it reads the model parameter, not the field.
   */
  protected int saveDesginerOfAws(BPMNModel model, UserContext _uc) {
    int result = 0;
    ProcessDefinition proModel = ProcessDefCache.getInstance().getModel(model.getProcessDefId());
    if (proModel == null) {
      result = -1;
    } else {
      String appId = proModel.getAppId();

      JSONObject defineJson = JSONObject.parseObject(model.getDefinition());
      JSONObject drawJson = JSONObject.parseObject(model.getDraw());
      CoeDesignerUtil.parseBMPNUuid(defineJson, model.getProcessDefId());
      CoeDesignerUtil.parseBMPNUuid(drawJson, model.getProcessDefId());

      // The operation string is "update|" followed by the process version id.
      String op = "update|" + model.getProcessVersionId();

      try {
        // The flag passed is the negation of model.isCreateHistory().
        BPMNIO.saveJsonToBPMNFile(_uc,
                appId, model.getProcessDefId(), op, defineJson.toString(),!model.isCreateHistory(), drawJson.toString());

        result = 1;
      } catch (BPMNDefException e) {
        result = -1;
        e.printStackTrace();
      } catch (Exception e) {
        result = -1;
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Returns BPMNIO's result string, or on any exception the error JSON built by BPMNErrorUtil.
   */
  protected String createNewBpmnOfAws(UserContext uc, String processDefId, String appId, String operateType) {
    try {
      JSONObject define = JSONObject.parseObject(model.getDefinition());
      JSONObject message = JSONObject.parseObject(model.getDraw());

      CoeDesignerUtil.parseBMPNUuid(define, processDefId);
      CoeDesignerUtil.parseBMPNUuid(message, processDefId);
      // The next process number is looked up before putProcess writes it into the definition
      // together with the version id and UUID.
      int processNum = CoeDesignerUtil.getProcessDefinitionMaxNumber(appId, model.getProcessVersionId());
      CoeDesignerUtil.putProcess(define, model.getProcessVersionId(), model.getUUID(), processNum);
      String result = BPMNIO.saveJsonToBPMNFile(uc, appId, processDefId, operateType, define.toString(), true, message.toString());

      return result;
    } catch (BPMNDefException e) {
      return BPMNErrorUtil.getErrorJSON(e);
    } catch (Exception e) {
      return BPMNErrorUtil.getErrorJSON(e);
    }

  }
}
