/*
 * Builds and edits the designer files of repository models. createModel and createBPMNModel fill a
 * BaseModel from the cached PAL file, the blank templates and getFilePath, and
 * resetBaseModelOfMsgAction later applies designer messages to that definition's elements map.
 * getMethodDefine runs a method's schema script in Rhino to collect its categories and shapes,
 * while the other static helpers build BPMN paths and names, rewrite ids and read shapes from
 * stored definitions.
 */
package com.evvalio.coe.pal.repository.designer.util;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.modeler.util.BPMNFileUtil;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.designer.constant.CoeDesignerConstant;
import com.evvalio.coe.pal.repository.designer.model.BPMNModel;
import com.evvalio.coe.pal.repository.designer.model.BaseModel;
import com.evvalio.coe.pal.repository.designer.path.PLRFilePath;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * <pre>
 * 
 * CoeDesignerUtil 功能描述：设计器模型工厂及文件工具
 * 
 * 设计器文件目录：PAL文件的 FILEPATH，即 PLRFilePath 的 &lt;coe&gt;workspace/&lt;wsVersionUuid&gt;/&lt;vX.Y&gt;/&lt;methodId&gt;/&lt;uuid&gt;/
 * BPMN流程文件在流程所属应用中：getBpmnRealFilePath(appId,processDefId) + getRealFilename(processDefId,"_n",".draw")
 *                  
 * </pre>
 */
public class CoeDesignerUtil {

	/**
	 * 新建设计器模型：定义为所属方法的空模板，目录为PAL文件的设计器目录（getFilePath）
	 * @param uuid PAL文件ID
	 * @param ver 版本号，0 为当前定义文件
	 * @return
	 */
	public static BaseModel createModel(String uuid, int ver) {
		// The uuid must be in the repository cache: on a miss plModel is null, which
		// getShapeMessageJson also allows for, and the next line throws NullPointerException.
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		BaseModel model = new BaseModel();
		model.setUUID(uuid);
		model.setVer(ver);
		model.setVersionUuid(plModel.getVersionId());
		model.setFileName(plModel.getName());
		model.setMethodId(plModel.getMethodId());
		model.setType(CoeDesignerConstant.DESIGNER_DIFINITION_DEFAULT);
		model.setPath(getFilePath(plModel));
		model.setDefinition(getTemplateOfDefine(uuid));
		model.setDraw(getTemplateOfDraw(uuid));
		// Reading updateTime back out of the definition just built keeps the model's time equal to
		// the one stored in the JSON, to the second.
		model.setUpdateTime(getUpdateTime(model.getDefinition()));
		return model;
	}

	/**
	 * 新建BPMN设计器模型，同createModel，类型为bpmn
	 * @param uuid PAL文件ID
	 * @param ver 版本号
	 * @return
	 */
	public static BPMNModel createBPMNModel(String uuid, int ver) {
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		BPMNModel model = new BPMNModel();
		model.setUUID(uuid);
		model.setVer(ver);
		model.setVersionUuid(plModel.getVersionId());
		model.setFileName(plModel.getName());
		model.setMethodId(plModel.getMethodId());
		// This is the only difference from createModel, apart from the object being a BPMNModel:
		// type is the BPMN constant instead of the default one.
		model.setType(CoeDesignerConstant.DESIGNER_TYPE_BPMN);
		model.setPath(getFilePath(plModel));
		model.setDefinition(getTemplateOfDefine(uuid));
		model.setDraw(getTemplateOfDraw(uuid));
		model.setUpdateTime(getUpdateTime(model.getDefinition()));
		return model;
	}

	/**
	 * PAL文件的设计器目录：FILEPATH；为空时同 CoeProcessLevelWeb 记录的 FILEPATH，即 PLRFilePath 的目录，版本ID换成文件ID
	 * @param plModel PAL文件
	 * @return 目录，以分隔符结尾
	 */
	public static String getFilePath(PALRepositoryModel plModel) {
		// A non-empty stored FILEPATH is returned as it is, without consulting PLRFilePath.
		if (!UtilString.isEmpty(plModel.getFilePath())) {
			return plModel.getFilePath();
		}
		// The path is built for the _bpm.coe application, then String.replace swaps every
		// occurrence of the version ID for the file ID; when both IDs are equal the path comes
		// back unchanged.
		return PLRFilePath.getInstance().create(AppsAPIManager.getInstance().getAppContext("_bpm.coe"), plModel.getId())
				.replace(plModel.getVersionId(), plModel.getId());
	}

	/**
	 * 新建的设计器方法（非 default）PAL文件没有 FILEPATH 时记录其设计器目录
	 * @param plModel 已保存的PAL文件
	 */
	public static void setFilePath(PALRepositoryModel plModel) {
		// Files of the default method and files that already have a FILEPATH are left alone, so
		// once a path is stored, later calls do not write again.
		if (!"default".equals(plModel.getMethodId()) && UtilString.isEmpty(plModel.getFilePath())) {
			((PALRepositoryModelImpl) plModel).setFilePath(getFilePath(plModel));
			// The path is set on the object before update, so the row written carries it. The cast
			// requires the cached object to be a PALRepositoryModelImpl, otherwise it throws
			// ClassCastException.
			CoeProcessLevelDaoFacotory.createCoeProcessLevel().update(plModel);
		}
	}

	/**
	 * 空白定义模板：画布、流程属性、coe属性（首次打开设计器时由 update 标识刷新）、空的 elements
	 * @param uuid PAL文件ID
	 * @return 定义JSON
	 */
	public static String getTemplateOfDefine(String uuid) {
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		JSONObject define = new JSONObject();
		define.put("uuid", uuid);
		JSONObject page = new JSONObject();
		// Default canvas: 1600 wide, 2500 high, 60 padding, a visible grid of 15 and a white
		// background written as an RGB triple.
		page.put("height", 2500);
		page.put("width", 1600);
		page.put("padding", 60);
		page.put("showGrid", true);
		page.put("gridSize", 15);
		page.put("backgroundColor", "255,255,255");
		define.put("page", page);
		JSONObject processProperties = new JSONObject();
		// Left empty here; parseBMPNUuid and putProcess fill uuid, versionId and versionNo for
		// BPMN files.
		processProperties.put("categoryName", "");
		processProperties.put("processGroupName", "");
		processProperties.put("versionId", "");
		processProperties.put("uuid", "");
		define.put("processProperties", processProperties);
		JSONObject coeProperties = new JSONObject();
		coeProperties.put("ver", plModel.getVersion());
		coeProperties.put("fileName", plModel.getName());
		coeProperties.put("uuid", uuid);
		coeProperties.put("versionId", plModel.getVersionId());
		coeProperties.put("versionUuid", plModel.getVersionId());
		coeProperties.put("update", true);
		define.put("coeProperties", coeProperties);
		define.put("processDocument", "");
		// SimpleDateFormat keeps mutable state, so a fresh instance per call avoids sharing one
		// between threads.
		define.put("updateTime", new SimpleDateFormat(CoeDesignerConstant.DATE_TIME_STYLE_YYYY_MM_DD_HH_MM_SS).format(new Date()));
		// An empty map of shapes keyed by shape id, which resetBaseModelOfMsgAction fills and
		// prunes.
		define.put("elements", new JSONObject());
		return define.toString();
	}

	/**
	 * 空白画布模板
	 * @param uuid PAL文件ID
	 * @return 画布JSON
	 */
	public static String getTemplateOfDraw(String uuid) {
		JSONObject draw = new JSONObject();
		draw.put("uuid", uuid);
		return draw.toString();
	}

	/**
	 * 方法的图形定义：执行方法的 diagram.schema.tpl（及自定义 schema），收集 Schema.addCategory / Schema.addShape 的对象
	 * @param methodId 建模方法ID，如 org.normal
	 * @return {methodCategory: 名称为 methodId（'.'换成'_'）的分类, methodShapes: {图形name: 图形定义}}
	 */
	public static JSONObject getMethodDefine(String methodId) {
		PALMethodModel methodModel = PALMethodCache.getPALMethodModelById(methodId);
		String schema = methodModel.getSchema();
		// customSchema runs after the base schema, so it can build on what the base defined. It
		// starts on a new line so its first statement cannot join the base's last line. A null
		// customSchema adds nothing.
		if (methodModel.getCustomSchema() != null) {
			schema = schema + "\n" + methodModel.getCustomSchema();
		}
		String collected = "";
		try {
			// Context.enter binds a Rhino context to the current thread, and the finally block
			// makes Context.exit run on every path, script errors included; those errors are not
			// caught here.
			Context cx = Context.enter();
			// Level -1 makes Rhino interpret the script instead of compiling it to Java classes.
			cx.setOptimizationLevel(-1);
			Scriptable scope = cx.initStandardObjects();
			// A stub Schema whose addCategory and addShape only push their argument onto arrays,
			// so the method script's registration calls are recorded rather than acted on.
			cx.evaluateString(scope, "var Schema = {categories: [], shapes: [],"
					+ " addCategory: function(c) {this.categories.push(c);},"
					+ " addShape: function(s) {this.shapes.push(s);}};", "Schema", 1, null);
			cx.evaluateString(scope, schema, methodId, 1, null);
			// JSON.stringify turns the recorded arrays into text inside the script scope so
			// fastjson can parse them on the Java side.
			collected = Context.toString(cx.evaluateString(scope,
					"JSON.stringify({categories: Schema.categories, shapes: Schema.shapes})", methodId, 1, null));
		} finally {
			Context.exit();
		}
		JSONObject schemaJson = JSONObject.parseObject(collected);
		JSONObject methodDefine = new JSONObject();
		JSONArray categories = schemaJson.getJSONArray("categories");
		for (int i = 0; i < categories.size(); i++) {
			JSONObject category = categories.getJSONObject(i);
			// Only the category named after the method counts, so org.normal matches a category
			// named org_normal. If several match, the last one wins; if none does, the result has
			// no methodCategory key.
			if (methodId.replace(".", "_").equals(category.getString("name"))) {
				methodDefine.put("methodCategory", category);
			}
		}
		JSONObject methodShapes = new JSONObject();
		JSONArray shapes = schemaJson.getJSONArray("shapes");
		for (int i = 0; i < shapes.size(); i++) {
			JSONObject shape = shapes.getJSONObject(i);
			// Shapes are keyed by name, so a later shape with the same name replaces an earlier
			// one.
			methodShapes.put(shape.getString("name"), shape);
		}
		methodDefine.put("methodShapes", methodShapes);
		return methodDefine;
	}

	/**
	 * 流程定义在所属应用中的BPMN文件目录
	 * @param appId 流程所属应用
	 * @param processDefId 流程定义ID
	 * @return 目录，以分隔符结尾
	 */
	public static String getBpmnPath(String appId, String processDefId) {
		return getBpmnRealFilePath(appId, processDefId);
	}

	/**
	 * 流程定义文件的真实目录
	 * @param appId 流程所属应用
	 * @param processDefId 流程定义ID
	 * @return 目录，以分隔符结尾
	 */
	public static String getBpmnRealFilePath(String appId, String processDefId) {
		return BPMNFileUtil.getBPMNFileRealpath(appId, processDefId);
	}

	/**
	 * 流程定义的文件名，如 getRealFilename(id, "_3", ".draw") 为 id_3.draw
	 * @param processDefId 流程定义ID
	 * @param ver 版本后缀，当前版本为空串
	 * @param postfix 文件后缀
	 * @return
	 */
	public static String getRealFilename(String processDefId, String ver, String postfix) {
		// Plain concatenation with no separator added, so ver must carry its own underscore; a
		// null ver would insert the text null.
		return processDefId + ver + postfix;
	}

	/**
	 * 流程模型（processVersionId）下各版本流程定义的最大版本号；没有版本时为 0
	 * @param appId 流程所属应用
	 * @param processVersionId 流程模型ID
	 * @return
	 */
	public static int getProcessDefinitionMaxNumber(String appId, String processVersionId) {
		// Starting at 0 means an empty list returns 0 and any version number at or below 0 is
		// ignored.
		int maxNumber = 0;
		List<ProcessDefinition> list = ProcessDefCache.getInstance().getListOfProcessVersion(appId, processVersionId);
		for (ProcessDefinition definition : list) {
			if (definition.getVersionNo() > maxNumber) {
				maxNumber = definition.getVersionNo();
			}
		}
		return maxNumber;
	}

	/**
	 * PAL文件中带属性的图形（不含连线）：id,title,text,category,type,pid,name,plName,shapeGroupId,attributes,number
	 * @param uuid PAL文件ID
	 * @return 文件不存在时为 null
	 */
	public static List<Map<String, Object>> getShapeMessageJson(String uuid) {
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		// An unknown uuid gives null rather than an empty list, as in the other two
		// getShapeMessageJson variants.
		if (plModel == null) {
			return null;
		}
		String define = PALRepositoryQueryAPIManager.getInstance().getProcessDefinition(null, uuid);
		return ShapeUtil.getShapeJson(define, uuid, plModel.getName());
	}

	/**
	 * 同 getShapeMessageJson，按 ShapeUtil.getShapeJson2 解析
	 * @param uuid PAL文件ID
	 * @return 文件不存在时为 null
	 */
	public static List<Map<String, Object>> getShapeMessageJson2(String uuid) {
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if (plModel == null) {
			return null;
		}
		String define = PALRepositoryQueryAPIManager.getInstance().getProcessDefinition(null, uuid);
		return ShapeUtil.getShapeJson2(define, uuid, plModel.getName());
	}

	/**
	 * PAL文件中带属性的图形的位置：x,y,w,h,zindex（字符串）
	 * @param uuid PAL文件ID
	 * @return 文件不存在时为 null
	 */
	public static List<Map<String, Object>> getShapeMessageJson3(String uuid) {
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if (plModel == null) {
			return null;
		}
		String define = PALRepositoryQueryAPIManager.getInstance().getProcessDefinition(null, uuid);
		return ShapeUtil.getShapeJson3(define, uuid, plModel.getName());
	}

	/**
	 * 定义中记录的更新时间
	 * @param definition 定义JSON
	 * @return updateTime，没有时为 null
	 */
	public static String getUpdateTime(String definition) {
		return JSONObject.parseObject(definition).getString("updateTime");
	}

	/**
	 * 将定义改为流程定义的标识：uuid 及 processProperties.uuid 为 processDefId
	 * @param json 定义或画布JSON
	 * @param processDefId 流程定义ID
	 */
	public static void parseBMPNUuid(JSONObject json, String processDefId) {
		// The top-level uuid always changes. processProperties is only touched when present, so a
		// draw JSON from getTemplateOfDraw, which has none, gets just the uuid.
		json.put("uuid", processDefId);
		JSONObject processProperties = json.getJSONObject("processProperties");
		if (processProperties != null) {
			processProperties.put("uuid", processDefId);
		}
	}

	/**
	 * 写入流程属性：processProperties.versionId、versionNo，coeProperties.uuid 保留PAL文件ID
	 * @param define 定义JSON
	 * @param processVersionId 流程模型ID
	 * @param uuid PAL文件ID
	 * @param processNum 流程模型的最大版本号
	 */
	public static void putProcess(JSONObject define, String processVersionId, String uuid, int processNum) {
		// Both processProperties and coeProperties must exist, as they do in getTemplateOfDefine's
		// output; a definition missing either throws NullPointerException.
		JSONObject processProperties = define.getJSONObject("processProperties");
		processProperties.put("versionId", processVersionId);
		processProperties.put("versionNo", processNum);
		// Writing coeProperties.uuid keeps the PAL file ID there even after parseBMPNUuid has set
		// the top-level uuid to the process definition ID.
		define.getJSONObject("coeProperties").put("uuid", uuid);
	}

	/**
	 * 将设计器消息应用到模型的定义上，并记录更新时间。
	 * 消息为数组，每项 {action, content}：create 时 content 为新增图形数组，update 时 content.updates 为修改后的图形数组，
	 * remove 时 content 为删除的图形数组；图形按 id 存于定义的 elements 中
	 * @param model 设计器模型
	 * @param messages 消息JSON数组
	 */
	public static void resetBaseModelOfMsgAction(BaseModel model, String messages) {
		JSONObject definition = JSONObject.parseObject(model.getDefinition());
		JSONObject elements = definition.getJSONObject("elements");
		// Messages are applied in array order, so a later message sees the effect of earlier ones;
		// elements must already exist, as getTemplateOfDefine creates it.
		JSONArray msgArray = JSONArray.parseArray(messages);
		for (int i = 0; i < msgArray.size(); i++) {
			JSONObject msg = msgArray.getJSONObject(i);
			String action = msg.getString("action");
			JSONArray shapes = null;
			// create and remove carry the shape array directly in content, while update nests it
			// under content.updates.
			if ("create".equals(action) || "remove".equals(action)) {
				shapes = msg.getJSONArray("content");
			} else if ("update".equals(action)) {
				shapes = msg.getJSONObject("content").getJSONArray("updates");
			} else {
				// Other actions are skipped, but updateTime is still refreshed below even when
				// every message was skipped.
				continue;
			}
			for (int j = 0; j < shapes.size(); j++) {
				JSONObject shape = shapes.getJSONObject(j);
				// Remove needs only the id, and a missing id changes nothing. Create and update
				// store the whole shape under its id, replacing rather than merging: updating s1
				// with {id:s1,text:B} over a stored {id:s1,text:A,x:10} leaves no x.
				if ("remove".equals(action)) {
					elements.remove(shape.getString("id"));
				} else {
					elements.put(shape.getString("id"), shape);
				}
			}
		}
		// One timestamp is written to both the JSON and the model so the two agree.
		String updateTime = new SimpleDateFormat(CoeDesignerConstant.DATE_TIME_STYLE_YYYY_MM_DD_HH_MM_SS).format(new Date());
		definition.put("elements", elements);
		definition.put("updateTime", updateTime);
		model.setDefinition(definition.toString());
		model.setUpdateTime(updateTime);
	}
}
