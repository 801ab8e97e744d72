/*
 * Static helpers for process assets in the PAL repository. They turn stored codes into localized
 * labels and read or maintain the correlation records that tie a PAL process version to a BPMS
 * process definition. They also copy a process's relations, properties, special attributes and
 * attachments to a new model, and migrate older property-based link and mark entries into
 * correlation records. Other helpers build version-comparison text and assemble the extra
 * attribute configuration and values the front end shows. Correlation reads go through
 * CoeProcessLevelCorrelateCache and ProcessDefCache, and writes go through
 * CoeProcessLevelCorrelateDao. The outer class keeps no state; each PlRepositoryVersionCompare
 * instance holds its own definition map.
 */
package com.evvalio.coe.pal.repository.util;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.org.model.DepartmentModel;
import com.evvalio.bpms.org.model.RoleModel;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.bpms.util.UtilString;
import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodAttributeGroupModel;
import com.evvalio.coe.pal.method.model.PALMethodAttributeModel;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.pal.output.util.OutputWordUtil;
import com.evvalio.coe.pal.repository.PALRepositoryQueryAPIManager;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelCorrelateCache;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryAttributeCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryPropertyCache;
import com.evvalio.coe.pal.repository.cache.PALRepositoryShapeAttributeCache;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelCorrelateDao;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelSystemNameDaoFactory;
import com.evvalio.coe.pal.repository.dao.PALRepository;
import com.evvalio.coe.pal.repository.dao.PALRepositoryPropertyDao;
import com.evvalio.coe.pal.repository.dao.PALRepositorySpecialPropertyDao;
import com.evvalio.coe.pal.repository.designer.CoeDesignerShapeAPIManager;
import com.evvalio.coe.pal.repository.designer.relation.cache.DesignerShapeRelationCache;
import com.evvalio.coe.pal.repository.designer.relation.dao.DesignerShapeRelationDao;
import com.evvalio.coe.pal.repository.designer.relation.model.DesignerShapeRelationModel;
import com.evvalio.coe.pal.repository.designer.util.CoeDesignerUtil;
import com.evvalio.coe.pal.repository.designer.util.ShapeUtil;
import com.evvalio.coe.pal.repository.designer.web.CoeDesignerWeb;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelCorrelateModel;
import com.evvalio.coe.pal.repository.model.CoeProcessLevelSystemNameModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryPropertyModel;
import com.evvalio.coe.pal.repository.model.PALRepositoryShapeAttributeModel;
import com.evvalio.coe.pal.repository.model.PALRepositorySpecialPropertyModel;
import com.evvalio.coe.pal.repository.model.impl.PALRepositoryModelImpl;
import com.evvalio.coe.pal.repository.upfile.dao.UpFileDao;
import com.evvalio.coe.pal.repository.upfile.model.UpfileModel;
import com.evvalio.coe.pal.repository.upfile.web.UpfileWeb;
import com.evvalio.coe.pal.repository.web.CoeProcessLevelWeb;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.exception.ExceptionUtil;
import com.evvalio.i18n.I18nRes;
import com.evvalio.sdk.local.SDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 流程资产专用工具类
 * 
 */
public class CoeProcessLevelUtil {

	/**
	 * 
	 * @Description: 根据代码，获取里程碑的名称
	 * @param plMId : 里程碑id
	 * @return
	 */
	public static String getPlM(String plMId) {
		// Null or empty input becomes "-1", which matches no branch and so yields an empty name.
		// Codes 0 through 6 each map to an i18n key of the "_bpm.coe" app, and any other integer
		// also returns "". For example, " 3 " is trimmed to 3 and resolves the key for the
		// implementation stage.
		String plMName = "";
		if (plMId == null || plMId.equals(""))
			plMId = "-1";
		// The trimmed id must be numeric text, because Integer.parseInt throws
		// NumberFormatException on anything else, including whitespace-only input.
		int tplMId = Integer.parseInt(plMId.trim());
		if (tplMId == 0) {
			plMName = I18nRes.findValue("_bpm.coe", "规划");
		} else if (tplMId == 1) {
			plMName = I18nRes.findValue("_bpm.coe", "梳理");
		} else if (tplMId == 2) {
			plMName = I18nRes.findValue("_bpm.coe", "设计");
		} else if (tplMId == 3) {
			plMName = I18nRes.findValue("_bpm.coe", "实施");
		} else if (tplMId == 4) {
			plMName = I18nRes.findValue("_bpm.coe", "测试");
		} else if (tplMId == 5) {
			plMName = I18nRes.findValue("_bpm.coe", "运行");
		} else if (tplMId == 6) {
			plMName = I18nRes.findValue("_bpm.coe", "暂停");
		}
		return plMName;
	}

	/**
	 * 
	 * @Description: 根据代码，获取执行情况的名称getPlExecType
	 * @param plExecType :0为未执行，1为制度执行，2为部分系统执行，3为完全系统执行。
	 * @return
	 */
	public static String getPlExecType(int plExecType) {
		// Only codes 0 to 3 have a label. Any other value, including negatives, returns an empty
		// string rather than a default label.
		String plExecTypeName = "";
		if (plExecType == 0) {
			plExecTypeName = I18nRes.findValue("_bpm.coe", "未执行");
		} else
		 if (plExecType == 1) {
			plExecTypeName = I18nRes.findValue("_bpm.coe", "制度执行");
		} else if (plExecType == 2) {
			plExecTypeName = I18nRes.findValue("_bpm.coe", "部分系统执行");
		} else if (plExecType == 3) {
			plExecTypeName = I18nRes.findValue("_bpm.coe", "完全系统执行");
		}
		return plExecTypeName;
	}

	/**
	 * 
	 * @Description: 获取流程类型是否为底层流程
	 * @param plType : 1为底层流程，0为高层流程。
	 * @return
	 */
	public static String getPlIsBottom(int plType) {
		// Only 0 (high-level) and 1 (bottom-level) have labels; every other plType gives "".
		String PlIsBottomName = "";
		if (plType == 0) {
			PlIsBottomName = I18nRes.findValue("_bpm.coe", "高层流程");
		} else if (plType == 1) {
			PlIsBottomName = I18nRes.findValue("_bpm.coe", "底层流程");
		}
		return PlIsBottomName;
	}

	/**
	 * 
	 * @Description: 根据系统支撑id，获取系统支撑的名称
	 * @param sysId ： 系统支撑id
	 * @return
	 */
	public static String getSystemName(String sysId) {
		// Every call loads the whole system-support list from the DAO; the overload that takes a
		// list avoids that load when resolving many ids. sysId must not be null, because equals is
		// called on it. The first entry whose UUId equals sysId wins. If none matches, the
		// localized "no system support" label is returned.
		List<CoeProcessLevelSystemNameModel> list = CoeProcessLevelSystemNameDaoFactory.createCoeProcessLevelSystemName()
				.getCoeProcessLevelSystemName();
		String sysName = I18nRes.findValue("_bpm.coe", "无系统支撑");
		if (sysId.equals(""))
			sysId = "-1";
		for (CoeProcessLevelSystemNameModel coeProcessLevelSystemNameModel : list) {
			if (coeProcessLevelSystemNameModel.getUUId().equals(sysId)) {
				sysName = coeProcessLevelSystemNameModel.getName();
				break;
			}
		}
		return sysName;
	}

	/**
	 * The color must equal one of six literal strings exactly, with the same case and short form,
	 * to get a localized name; any other value, including null, gives "".
	 */
	public static String getPlColor(String color) {
		String PlColorName = "";
		if ("#FFF".equals(color)) {
			PlColorName = I18nRes.findValue("_bpm.coe", "白色");
		} else if ("#FF99CC".equals(color)) {
			PlColorName = I18nRes.findValue("_bpm.coe", "粉红色");
		} else if ("#FBEC89".equals(color)) {
			PlColorName = I18nRes.findValue("_bpm.coe", "黄色");
		} else if ("#5BC0DE".equals(color)) {
			PlColorName = I18nRes.findValue("_bpm.coe", "浅蓝色");
		} else if ("#BEBEC5".equals(color)) {
			PlColorName = I18nRes.findValue("_bpm.coe", "浅灰色");
		} else if ("#999".equals(color)) {
			PlColorName = I18nRes.findValue("_bpm.coe", "灰色");
		}
		return PlColorName;
	}

	/**
	 * 
	 * @Description: 从给定的系统支撑列表中获取系统支撑名称，避免重复查询数据库
	 * @param sysId
	 * @param list
	 * @return
	 */
	public static String getSystemName(String sysId, List<CoeProcessLevelSystemNameModel> list) {
		// Same lookup as the single-argument version, but it searches the list the caller passes
		// in, so a caller can load the list once for many ids. An empty sysId becomes "-1" before
		// matching, and the default label is kept when nothing matches.
		String sysName = I18nRes.findValue("_bpm.coe", "无系统支撑");
		if (sysId.equals(""))
			sysId = "-1";
		for (CoeProcessLevelSystemNameModel coeProcessLevelSystemNameModel : list) {
			if (coeProcessLevelSystemNameModel.getUUId().equals(sysId)) {
				sysName = coeProcessLevelSystemNameModel.getName();
				break;
			}
		}
		return sysName;
	}
	
	/**
	 * @Description : 根据UUID获取流程的流程编号
	 * @param uuid : pal流程uuid
	 * @param wsId
	 * @return
	 */
	public static String getProcessLevelNoByUUId(String uuid,String wsId) {
		// The number comes from the per-workspace map in CoeProcessLevelNoCache. "0" is returned
		// when the workspace has no map or the map has no entry for uuid, so callers never get
		// null.
		String plNo = "0";
		Map<String, String> map = CoeProcessLevelNoCache.getInstance().getCoeProcessModelListByWsUUid(wsId);
		if (map != null) {
			plNo = (map.get(uuid) == null) ? "0" : map.get(uuid);
		}
		return plNo;
	}

	/**
	 * @Description : 按照流程编号缓存中的顺序重新排列流程列表
	 * @param list : pal流程列表
	 * @return
	 */
	public static List<PALRepositoryModel> getListByProcessLevelPlNo(List<PALRepositoryModel> list) {
		// The output order is the iteration order of the workspace's number map, not the input
		// order. For each map key, the first list element whose versionId equals that key is
		// appended. Elements with no key are dropped, and the workspace is taken from the first
		// element only. For example, keys [v2, v1] and list [A(v1), B(v2), C(v3)] give [B, A]. An
		// empty list returns an empty list without touching the cache.
		List<PALRepositoryModel> newList = new ArrayList<PALRepositoryModel>();
		if(list.size()>0){
			String wsUUId = list.get(0).getWsId();
			Map<String, String> map = CoeProcessLevelNoCache.getInstance().getCoeProcessModelListByWsUUid(wsUUId);
			if (map != null) {
				for (String uuid : map.keySet()) {
					for (PALRepositoryModel coe : list) {
						if(uuid.equals(coe.getVersionId())){
							newList.add(coe);
							break;
						}
					}
				}
			}
		}
		return newList;
	}

	/**
	 *
	 * @Description: 是否有关联的图片
	 * @param uuid : 流程uuid
	 * @return
	 */
	public static boolean hasImg(String uuid) {
		// The model is read through the DAO, not the cache. Only models whose method id is
		// "process.bpmn2" can have an image; for those, the result is whether a file named by the
		// model id plus ".png" exists under the model's file path.
		PALRepositoryModel model = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(uuid);
		String pathname = model.getFilePath() + model.getId() + ".png";
		if (!"process.bpmn2".equals(model.getMethodId())) {
			return false;
		}
		UtilFile utilF = new UtilFile(pathname);
		return utilF.exists();
	}

	/**
	 * @Description: 是否关联到业务模型
	 * @param uuid
	 * @return true=已经关联/分配到业务模型
	 */
	public static boolean hasAssigned(String uuid) {
		// True for correlate types 0 and 1 from queryCorrelateType. A row that is marked but not
		// yet linked (type 2) and a missing row (-1) both count as not assigned.
		int result = queryCorrelateType(uuid);
		return result == 0 || result == 1;
	}

	/**
	 * @Description: 是否已标记为BPMS流程，但未分配
	 * @param uuid
	 * @return true=已经标记，但未分配到业务模型。
	 */
	public static boolean hasMarked(String uuid) {
		// Unlike queryCorrelateType, this checks every repository model that shares the version id
		// of uuid. It returns true as soon as any of them has a correlation row of type 1 that is
		// not yet correlated. An empty uuid or a model missing from the cache returns false.
		if (UtilString.isEmpty(uuid)) {
			return false;
		}
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if (plModel == null) {
			return false;
		}
		List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(plModel.getVersionId());
		CoeProcessLevelCorrelateModel model;
		for (PALRepositoryModel p : list) {
			model = CoeProcessLevelCorrelateCache.getCache().get(p.getId());
			if (model != null && model.getCorrelateType() == 1
					&& !model.isCorrelate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @Description: 根据版本号获取ProcessDefId
	 * @param uuid
	 * @param ver
	 * @return
	 */
	public static String getProcessDefIdByVer(String appId, String uuid, int ver) {
		// Runs only when hasAssigned is true for uuid. The correlation rows for the model's
		// version id are read from the DAO, not the cache. The id of the first linked definition
		// that still exists in ProcessDefCache with versionNo equal to ver is returned, and ""
		// otherwise. For example, with rows linking definitions of versions 1 and 2, ver 2 returns
		// the second definition's id.
		if (hasAssigned(uuid)) {
			PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
			List<CoeProcessLevelCorrelateModel> list = new CoeProcessLevelCorrelateDao()
					.getModelListByPlVersionId(model.getVersionId());
			for (CoeProcessLevelCorrelateModel cModel : list) {
				ProcessDefinition definition = ProcessDefCache.getInstance().get(cModel.getPlAwsId());
				if (definition != null && definition.getVersionNo() == ver) {
					return definition.getId();
				}
			}
		}
		return "";
	}

	/**
	 * @Description: 根据palId获取关联BPMS流程所属的应用ID
	 * @param uuid
	 * @return
	 */
	public static String getAppId(String uuid) {
		// Resolves the linked definition id with the existence check switched on, so a non-empty
		// id always refers to a definition present in ProcessDefCache when checked. That
		// definition's app id is then returned; with no live link the result is "".
		String result = "";
		String processDefId = PALRepositoryQueryAPIManager.getInstance().queryBpmsProcessDefIdByPalId(uuid, true);
		if (!UtilString.isEmpty(processDefId)) {
			result = ProcessDefCache.getInstance().get(processDefId).getAppId();
		}
		return result;
	}

	/**
	 * @Description: 根据版本号获取ProcessDefinition
	 * @param appId
	 * @param uuid
	 * @param ver
	 * @return
	 */
	public static ProcessDefinition getProcessDefinition(String appId, String uuid, int ver) {
		// Same search as getProcessDefIdByVer, but it returns the matching ProcessDefinition
		// object itself, or null when uuid is not assigned or no linked definition has that
		// version number.
		if (hasAssigned(uuid)) {
			PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
			List<CoeProcessLevelCorrelateModel> list = new CoeProcessLevelCorrelateDao()
					.getModelListByPlVersionId(model.getVersionId());
			for (CoeProcessLevelCorrelateModel cModel : list) {
				ProcessDefinition definition = ProcessDefCache.getInstance().get(cModel.getPlAwsId());
				if (definition != null && definition.getVersionNo() == ver) {
					return definition;
				}
			}
		}
		return null;
	}

	/**
	 * @Description: 根据bpms id获取唯一关联数据
	 * @param plAwsId
	 * @return CoeProcessLevelCorrelateModel
	 */
	public static CoeProcessLevelCorrelateModel queryCorrelateModelyPlAwsId(String plAwsId){
		return new CoeProcessLevelCorrelateDao().queryCorrelateModelyPlAwsId(plAwsId);
	}
	
	/**
	 * @Description: 根据bpms id获取所有关联数据
	 * @param plAwsVersionId
	 * @return List<CoeProcessLevelCorrelateModel>
	 */
	public static List<CoeProcessLevelCorrelateModel> queryCorrelateModelsyPlAwsId(String plAwsVersionId){
		return new CoeProcessLevelCorrelateDao().queryCorrelateModelsyPlAwsId(plAwsVersionId);
	}
	
	

	/**
	 * @Description: 是否已标记，已分配或存在关联
	 * @param uuid
	 * @param checkBpmsExist
	 *            : 是否检查BPMS的流程是否存在
	 * @return
	 */
	public static boolean isCorrelateBpms(String uuid, boolean checkBpmsExist) {
		// Four conditions must all hold for true. The model must be in the repository cache, its
		// method id must be "process.bpmn2", a correlation row for this exact uuid must exist in
		// the cache, and the row must be flagged as correlated. With checkBpmsExist the linked
		// definition must also still be present in ProcessDefCache; otherwise the flag alone
		// decides.
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if (plModel == null) {
			return false;
		}
		if (!"process.bpmn2".equals(plModel.getMethodId())) {
			return false;
		}
		CoeProcessLevelCorrelateModel model = CoeProcessLevelCorrelateCache.getCache().get(uuid);
		if (model == null) {
			return false;
		}
		if (model.isCorrelate()) {
			if (checkBpmsExist) {
				if (ProcessDefCache.getInstance().get(model.getPlAwsId()) != null) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * @Description: 根据palId获取关联的BPMS processDefID
	 * @param uuid
	 * @param checkBpmsExist
	 *            : 是否检查BPMS的流程是否存在
	 * @return
	 */
	public static String queryBpmsProcessDefIdByPalId(String uuid, boolean checkBpmsExist) {
		// Applies the same checks as isCorrelateBpms but returns the linked plAwsId instead of
		// true, and "" in every case where that method would return false.
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		if (plModel == null || !"process.bpmn2".equals(plModel.getMethodId())) {
			return "";
		}
		CoeProcessLevelCorrelateModel model = CoeProcessLevelCorrelateCache.getCache().get(uuid);
		if (model == null) {
			return "";
		}
		if (model.isCorrelate()) {
			if (checkBpmsExist) {
				if (ProcessDefCache.getInstance().get(model.getPlAwsId()) != null) {
					return model.getPlAwsId();
				} else {
					return "";
				}
			}
			return model.getPlAwsId();
		}
		return "";
	}

	/**
	 * 插入PAL流程与BPMS流程的关联数据
	 * 
	 * @param object
	 * @return
	 */
	public static int coePalNoDistributionInsert(JSONObject object) {
		// The JSON must carry plId, processDefId and processDefVersionId. An unknown plId returns
		// 0 and writes nothing. Otherwise every correlation row for the model's version id is
		// deleted before one new correlated row of type 1 is inserted, so each PAL version ends up
		// with one link. The return value is whatever dao.insert reports.
		String plId = object.getString("plId");
		String processDefId = object.getString("processDefId");
		String processDefVersionId = object.getString("processDefVersionId");
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(plId);
		int result = 0;
		if (plModel != null) {
			CoeProcessLevelCorrelateDao dao=new CoeProcessLevelCorrelateDao();
			// 先将该PAL流程版本下的关联数据删除掉，然后再做插入操作。
			dao.deleteByPlVersionId(plModel.getVersionId());
			// 插入一条数据。
			CoeProcessLevelCorrelateModel correlateModel = new CoeProcessLevelCorrelateModel();
			correlateModel.setPlId(plModel.getId());
			correlateModel.setWsId(plModel.getWsId());
			correlateModel.setPlVersionId(plModel.getVersionId());
			correlateModel.setPlAwsId(processDefId);
			correlateModel.setPlAwsVersionid(processDefVersionId);
			correlateModel.setCorrelateType(1);
			correlateModel.setCorrelate(true);
			correlateModel.setExt1("");
			correlateModel.setExt1("");
			correlateModel.setExt1("");
			correlateModel.setExt1("");
			// ext1 is set to "show" only when the app property IS_PAL_MANAGE is true; otherwise it
			// stays "".
			if(isPalManage()){
				correlateModel.setExt1("show");//PAL作为流程管理端时标记
			}
			result = dao.insert(correlateModel);
		}
		return result;
	}

	/**
	 * 获取制度执行未分配的列表。（jsonarry）
	 * @param versionId
	 * @return
	 */
	public static JSONArray getCoePalNoDistributionJSONByVersionId(String versionId) {
		// An empty versionId lists unassigned rows across all versions; otherwise only rows for
		// that version are listed. The rows are turned into a JSONArray by serializing to JSON
		// text and parsing it back. No rows gives an empty array.
		List<CoeProcessLevelCorrelateModel> list;
		if (UtilString.isEmpty(versionId)) {
			list = new CoeProcessLevelCorrelateDao().getCoePalNoDistributionList();
		} else {
			list = new CoeProcessLevelCorrelateDao().getCoePalNoDistributionListByVersionId(versionId);
		}
		JSONArray result = new JSONArray();
		if (list != null && list.size() > 0) {
			result=JSONArray.parseArray(JSON.toJSONString(list));
		}
		return result;
	}
	
	/**
	 * @Description: 资源检查，且清除无效关联数据
	 * @param uuid
	 * @return 清除了无效关联的流程名称，逗号分隔
	 */
	public static String correlateResourceCheck(String uuid) {
		// A uuid missing from the cache adds a null entry, which deleteInvalidCorrelate skips, so
		// the result is then "".
		List<PALRepositoryModel> models=new ArrayList<>();
		models.add(PALRepositoryCache.getCache().get(uuid));
		return deleteInvalidCorrelate(models);
	}
	
	/**
	 * @Description: 删除无效的关联
	 * @param models
	 * @return String
	 */
	public static String deleteInvalidCorrelate(List<PALRepositoryModel> models) {
		// Null models and models whose method id is not "process.bpmn2" are skipped. For each
		// model whose version lost a correlation, its name is appended with a trailing comma, and
		// the last comma is cut off at the end. For example, if A and B are cleared the result is
		// "A,B", and if none are cleared it is "".
		StringBuffer invalidCorrelate = new StringBuffer();
		for (int i = 0; i < models.size(); i++) {
			PALRepositoryModel model = models.get(i);
			if (model == null || !"process.bpmn2".equals(model.getMethodId())) {
				continue;
			}
			boolean delInvalidCorrelate = deleteInvalidCorrelate(model.getId());
			if (delInvalidCorrelate) {
				invalidCorrelate.append(model.getName() + ",");
			}
		}
		return (invalidCorrelate.length() > 0)? invalidCorrelate.substring(0, invalidCorrelate.length() - 1):"";
	}

	/**
	 * @Description: 删除无效的关联
	 * @param uuid
	 * @return 是否有无效关联数据被删除
	 */
	public static boolean deleteInvalidCorrelate(String uuid) {
		// Every model sharing the version id of uuid is checked. If any of them has a correlated
		// row whose plAwsId is no longer in ProcessDefCache, all correlation rows of that version
		// id are deleted in one call, including rows that still point to live definitions, and the
		// deleted count is logged. Returns whether that deletion ran.
		PALRepositoryModel plModel = PALRepositoryCache.getCache().get(uuid);
		boolean flag = false;
		if (plModel != null) {
			List<PALRepositoryModel> list = PALRepositoryCache.getByVersionId(plModel.getVersionId());
			CoeProcessLevelCorrelateModel model;
			for (PALRepositoryModel m : list) {
				model = CoeProcessLevelCorrelateCache.getCache().get(m.getId());
				if (model != null && model.isCorrelate() && ProcessDefCache.getInstance().get(model.getPlAwsId()) == null) {
					flag = true;
				}
			}
			if (flag) {
				int r = new CoeProcessLevelCorrelateDao().deleteByPlVersionId(plModel.getVersionId());
				SDK.getLogAPI().consoleInfo("[删除]BPMS关联到PAL的流程在BPMS端被删除，关联关系自动删除，删除数据条数[" + r + "]条，流程versionId："+plModel.getVersionId());	
			}
		}
		return flag;
	}

	
	/**
	 * @Description: 查询当前PAL流程的关联类型
	 * @param uuid (palModelId)
	 * @return -1=无关联数据。0=尚未分配。1=已分配。2=已标记，但未分配。
	 */
	public static int queryCorrelateType(String uuid) {
		// Reads only the cached row for this exact uuid. A type-1 row that is not correlated gives
		// 2, a correlated type-1 row gives 1, any other type gives 0, and no row gives -1. For
		// example, correlateType 1 with isCorrelate false returns 2 before result is set.
		int result = -1;
		CoeProcessLevelCorrelateModel model = CoeProcessLevelCorrelateCache.getCache().get(uuid);
		if (model != null) {
			if (model.getCorrelateType() == 1) {
				if (!model.isCorrelate()) {
					return 2;
				}
				result = 1;
			} else {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * @Description: 根据palId找到所有关联的PAL流程
	 * @param uuid : 唯一版本ID
	 * @return
	 */
	public static List<PALRepositoryModel> queryPalRepositoryModelsByPalId(String uuid) {
		// Returns null when uuid is not cached. With a live BPMS link, the PAL models named by the
		// version's correlation rows are loaded through the DAO, and each one whose definition
		// still exists gets its version set to that definition's versionNo. Without a live link,
		// every cached model sharing the version id is returned as stored.
		PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
		if (model == null) {
			return null;
		}
		if (isCorrelateBpms(uuid, true)) {// 找出关联的pal流程
			List<PALRepositoryModel> palModels = new ArrayList<PALRepositoryModel>();
			List<CoeProcessLevelCorrelateModel> list = new CoeProcessLevelCorrelateDao()
					.getModelListByPlVersionId(model.getVersionId());
			PALRepository palDao = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
			PALRepositoryModelImpl palModel;
			for (CoeProcessLevelCorrelateModel cModel : list) {
				palModel = (PALRepositoryModelImpl) palDao.getInstance(cModel.getPlId());
				ProcessDefinition definition = ProcessDefCache.getInstance().get(cModel.getPlAwsId());
				if (palModel != null && definition != null) {
					// This overwrites the version on the loaded instance so callers see the BPMS
					// version number instead of the PAL one; rows whose model or definition is
					// missing are skipped.
					palModel.setVersion(definition.getVersionNo());
					palModels.add(palModel);
				}
			}
			return palModels;
		} else {
			return PALRepositoryCache.getByVersionId(model.getVersionId());
		}
	}

	/**
	 * @Description: 根据palId找到已经关联的PAL流程
	 * @param uuid : 唯一版本ID
	 * @return
	 */
	public static PALRepositoryModel queryPalRepositoryModelByPalId(String uuid) {
		// When isCorrelateBpms passed, the cached correlation row for uuid exists, so its plAwsId
		// can be read directly. The model is loaded through the DAO and its version is set to the
		// definition's versionNo. Null is returned if either lookup fails; without a live link,
		// the cached model is returned unchanged.
		if (isCorrelateBpms(uuid, true)) {// 找出关联的pal流程
			PALRepository palDao = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
			PALRepositoryModelImpl palModel = (PALRepositoryModelImpl) palDao.getInstance(uuid);
			ProcessDefinition definition = ProcessDefCache.getInstance()
					.get(CoeProcessLevelCorrelateCache.getCache().get(uuid).getPlAwsId());
			if (palModel != null && definition != null) {
				palModel.setVersion(definition.getVersionNo());
				return palModel;
			}
			return null;
		}
		return PALRepositoryCache.getCache().get(uuid);
	}

	/**
	 * @Description: 复制流程属性
	 * @param oldModel
	 * @param newModel
	 * @param mapNewUUID
	 */
	public static void copyRepositoryProperty(PALRepositoryModel oldModel, PALRepositoryModel newModel,
			Map<String, String> mapNewUUID, UserContext _uc) {
		// mapNewUUID maps shape ids of the old model to the shape ids of the new one; relations
		// and attachments on shapes missing from it are handled as described in the nested class.
		new CopyRepositoryProperty().copyRepositoryProperty(oldModel, newModel, mapNewUUID, _uc);
	}

	/**
	 * Copies four kinds of data keyed by the old model id to the new model: shape relations, file
	 * properties, special properties and uploaded attachments. Each step reads the old rows and
	 * writes new rows with fresh UUIDs. The steps share no state, so their order does not affect
	 * the result.
	 */
	private static class CopyRepositoryProperty {

		public void copyRepositoryProperty(PALRepositoryModel oldModel, PALRepositoryModel newModel,
				Map<String, String> mapNewUUID, UserContext _uc) {
			updateRelation(oldModel.getId(), newModel.getId(), mapNewUUID);
			updateFileProperty(oldModel.getId(), newModel.getId());
			updateSpecialAttr(newModel.getWsId(), oldModel.getId(), newModel.getId());
			updateFile(oldModel.getId(), newModel.getId(), mapNewUUID, _uc);
		}

		private void updateFile(String oldUUID, String newUUID, Map<String, String> mapNewUUID, UserContext _uc) {

			// Each attachment row of the old model is rewritten in place. It gets the new shape id
			// if the old one is in mapNewUUID, plus a fresh uuid, the new model id, and the
			// current user and time. Its stored file is then copied to the location derived from
			// the rewritten row. All rows are inserted in one batch.
			UpfileWeb upfileWeb = new UpfileWeb(_uc);
			UpFileDao upFileDao = new UpFileDao();
			StringBuffer sqlWhere = new StringBuffer();
			List<DCContext> dcContexts = new ArrayList<DCContext>();

			sqlWhere.append(" and PALREPOSITORYID = '").append(oldUUID).append("'");

			List<UpfileModel> search = upFileDao.search(sqlWhere.toString());

			if (search != null && search.size() > 0) {
				for (int i = 0; i < search.size(); i++) {

					// The source context must be taken before the row is changed, because
					// getDCContext derives the location from the row's current fields.
					DCContext oldDcContext = upfileWeb.getDCContext(search.get(i));

					if (mapNewUUID.containsKey(search.get(i).getShape_uuid())) {
						search.get(i).setShape_uuid(mapNewUUID.get(search.get(i).getShape_uuid()));
					}
					search.get(i).setUuid(UUIDGener.getUUID());
					search.get(i).setPl_uuid(newUUID);
					search.get(i).setCreateUser(_uc.getUID());
					search.get(i).setCreateTime(new Timestamp(System.currentTimeMillis()));

					DCContext newDcContext = upfileWeb.getDCContext(search.get(i));

					dcContexts.add(newDcContext);

					DCUtil.copyDCFile(oldDcContext, newDcContext);

				}
				// If the batch insert reports failure, the files just copied are deleted so no
				// orphan files remain without rows.
				boolean result = upFileDao.batchInsert(search);

				if (!result) {
					if (dcContexts != null && dcContexts.size() > 0) {
						for (int i = 0; i < dcContexts.size(); i++) {
							if (dcContexts.get(i) != null) {
								dcContexts.get(i).delete();
							}
						}
					}
				}
			}
		}

		/**
		 * Rows are read by workspace and old model id, given a new id and the new model id, and
		 * inserted one at a time; the objects returned by the DAO are reused rather than copied.
		 */
		private void updateSpecialAttr(String wsId, String oldUUID, String newUUID) {
			PALRepositorySpecialPropertyDao dao = new PALRepositorySpecialPropertyDao();
			List<PALRepositorySpecialPropertyModel> list = dao.getSpecialPropertysByPlid(wsId, oldUUID);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					PALRepositorySpecialPropertyModel model = list.get(i);
					model.setId(UUIDGener.getUUID());
					model.setPlId(newUUID);
					dao.insert(model);
				}
			}

		}

		/**
		 * Properties are read with an empty second filter, then reassigned to the new model with
		 * new ids and written in one batch insert, even when the list is empty.
		 */
		private void updateFileProperty(String oldUuid, String newUuid) {
			PALRepositoryPropertyDao repositoryPropertyDao = new PALRepositoryPropertyDao();
			List<PALRepositoryPropertyModel> oldPropertyList = repositoryPropertyDao.getPropertysByPlid(oldUuid, "");
			List<PALRepositoryPropertyModel> newPropertyList = new ArrayList<PALRepositoryPropertyModel>();
			if (oldPropertyList != null && oldPropertyList.size() > 0) {
				for (PALRepositoryPropertyModel propertyModel : oldPropertyList) {
					propertyModel.setPlId(newUuid);
					propertyModel.setId(UUIDGener.getUUID());
					newPropertyList.add(propertyModel);
				}
			}
			repositoryPropertyDao.batchInsert(newPropertyList);
		}

		/**
		 * Two kinds of relation row are copied. Shape rows whose shape id is in mapNewUUID get the
		 * mapped shape id. File-level rows, with an empty shape id and a non-empty relation file
		 * id, get an empty shape id and text. The relation targets are kept as they are. Rows for
		 * shapes missing from the map, and file-level rows with no relation file, are not copied.
		 */
		private void updateRelation(String olduuid, String uuId, Map<String, String> mapNewUUID) {
			DesignerShapeRelationDao dao = new DesignerShapeRelationDao();
			List<DesignerShapeRelationModel> oldModelList = dao.getModelListByFileId(olduuid);
			DesignerShapeRelationModel newModel;
			for (DesignerShapeRelationModel oldModel : oldModelList) {
				if (mapNewUUID.containsKey(oldModel.getShapeId())) {// 为流程形状相关属性
					newModel = new DesignerShapeRelationModel();
					newModel.setId(UUIDGener.getUUID());
					newModel.setFileId(uuId);
					newModel.setShapeId(mapNewUUID.get(oldModel.getShapeId()));
					newModel.setShapeText(oldModel.getShapeText());
					newModel.setAttrId(oldModel.getAttrId());
					newModel.setRelationFileId(oldModel.getRelationFileId());
					newModel.setRelationShapeId(oldModel.getRelationShapeId());
					newModel.setRelationShapeText(oldModel.getRelationShapeText());
					dao.insert(newModel);
				} else if (UtilString.isEmpty(oldModel.getShapeId())
						&& (!UtilString.isEmpty(oldModel.getRelationFileId()))) {
					// 为流程文件相关属性
					newModel = new DesignerShapeRelationModel();
					newModel.setId(UUIDGener.getUUID());
					newModel.setFileId(uuId);
					newModel.setShapeId("");
					newModel.setShapeText("");
					newModel.setAttrId(oldModel.getAttrId());
					newModel.setRelationFileId(oldModel.getRelationFileId());
					newModel.setRelationShapeId(oldModel.getRelationShapeId());
					newModel.setRelationShapeText(oldModel.getRelationShapeText());
					dao.insert(newModel);
				}
			}
		}

	}

	/**
	 * @Description: 历史数据转为分配类型
	 */
	public static void updateCorrelateData(){
		// Runs the one-off migration: first it fills missing version ids on existing correlation
		// rows, then it turns legacy mark_ and link_ properties into correlation rows.
		new UpdateCorrelateData().updateCorrelateData();
	}
	
	
	/**
	 * Groups the migration steps. updateCorrelate runs before the property transfer, so rows
	 * already present have version ids before new rows are inserted. Within the transfer, the mark
	 * pass runs before the link pass.
	 */
	private static class UpdateCorrelateData{
		
		private void updateCorrelateData(){
			updateCorrelate();
			transferPropertyToCorrelate();
		}
		
		private void transferPropertyToCorrelate(){
			transferCoeMarkDistributionData();
			transferCoeMarkDistributedData();
		}
		
		/**
		 * For each link_ property, the key without its five-character prefix is the process rid
		 * and the value is a definition id; keys containing link_app_ are skipped. A definition
		 * with only one version gets one correlated row. With several versions, the lowest gets
		 * the row, each higher one gets a new correlated PAL version, and the version states are
		 * reset afterwards. Every rid seen is queued for property deletion, even when its
		 * definition or model was not found.
		 */
		private void transferCoeMarkDistributedData(){
			CoeProcessLevelCorrelateDao dao = new CoeProcessLevelCorrelateDao();
			Set<String> deletePlRids=new HashSet<>();
			Map<String, String> map = CoePropertyUtil.getPropertysValue2("PROPERTYKEY like 'link_%'", null);
			Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
			int count=0;
			String plRid;
			String processDefId;
			StringBuilder sbBuilder=new StringBuilder();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				if(key.contains("link_app_")){
					continue;
				}
				// Both "link_" and "mark_" are five characters long, so substring(5) leaves only
				// the rid; for example "link_abc" becomes "abc".
				plRid = key.substring(5, key.length());
				processDefId = entry.getValue();
				ProcessDefinition definition = ProcessDefCache.getInstance().get(processDefId);
				if (definition != null) {
					List<ProcessDefinition> processDeflist = ProcessDefCache.getInstance()
							.getListOfProcessVersion(definition.getAppId(), definition.getVersionId());
					if (processDeflist != null) {
						if (processDeflist.size() == 1) {
							PALRepositoryModel plModel = getCoeProcessLevelModelByRid(plRid);
							if (plModel != null) {
								insert(dao, plModel, definition);
							}
						} else {
							PALRepositoryModel plModel = getCoeProcessLevelModelByRid(plRid);
							if (plModel != null) {
								// 根据版本号从小到大排序
								Collections.sort(processDeflist, new Comparator<ProcessDefinition>() {
									public int compare(ProcessDefinition o1, ProcessDefinition o2) {
										return o1.getVersionNo() - o2.getVersionNo();
									}
								});
								
								CoeDesignerWeb web = null;
								
								for (int i = 0; i < processDeflist.size(); i++) {
									ProcessDefinition pDefinition = processDeflist.get(i);
									if (i == 0) {
										insert(dao, plModel, pDefinition);
									} else {
										if(web==null){
											// The designer web object acts as the "admin" user and
											// is built once, when the first extra version is
											// reached.
											web =new CoeDesignerWeb(UserContext.fromUID("admin"));
										}
										web.createNewCorrelateProcessVersion(plModel.getId(), pDefinition.getId(), 1);
										// count only counts versions created after the first one;
										// single-version definitions and the first version of each
										// list are inserted without being counted.
										count++;
										// Finds the PAL model that the new version is now linked
										// to, so its name and version can be logged as "name
										// Vn.0".
										String plId = PALRepositoryQueryAPIManager.getInstance().queryPlIdByPlAwsId(pDefinition.getId());
										sbBuilder.append(PALRepositoryCache.getCache().get(plId).getName() + " V" + PALRepositoryCache.getCache().get(plId).getVersion() + ".0").append(",");
									}
								}
								
								PALRepository  repository = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
								String versionId = plModel.getVersionId();
								String uuid = plModel.getId();
								// The in-use PAL version defaults to the base model. If a use_
								// property names a definition that still exists, the PAL model
								// linked to that definition becomes the in-use one instead. The
								// version-wide state update runs before the single in-use update.
								String useProcessDefId=CoePropertyUtil.getPropertyValue("use_" + plRid);
								if(!UtilString.isEmpty(useProcessDefId) && ProcessDefCache.getInstance().get(useProcessDefId) != null){
									uuid = PALRepositoryQueryAPIManager.getInstance().queryPlIdByPlAwsId(useProcessDefId);
								}
								repository.updateStateOfVersionUuid(versionId);
								repository.updateUseStateOfVersionUuid(uuid);
							}
						}
					}
				}
				// The rid is queued whether or not a row was inserted, so its legacy properties
				// are removed either way.
				deletePlRids.add(plRid);
			}
			deleteCoePropertyData(deletePlRids);
			SDK.getLogAPI().consoleInfo( "PAL与BPMS关联流程[已分配]数据转移[" + count + "]条");
			if (count > 0) {
				SDK.getLogAPI().consoleInfo("PAL与BPMS关联流程[已分配]数据转移流程详情["
						+ (sbBuilder.length() > 0 ? sbBuilder.substring(0, sbBuilder.length() - 1) : "") + "]");
			}
		}
		
		
		/**
		 * Each mark_ property (read with "0" as the second query argument) names a rid. If a live
		 * in-use model exists for it, an uncorrelated type-1 row is inserted and the model's name
		 * and version are logged. The rid's properties are then queued for deletion in every case.
		 */
		private void transferCoeMarkDistributionData(){
			Set<String> deletePlRids=new HashSet<>();
			Map<String, String> map = CoePropertyUtil.getPropertysValue2("PROPERTYKEY like 'mark_%'", "0");
			Iterator<String> iterator = map.keySet().iterator();
			String plRid;
			PALRepositoryModel plModel;
			CoeProcessLevelCorrelateDao dao = new CoeProcessLevelCorrelateDao();
			int count = 0;
			StringBuilder sbBuilder = new StringBuilder();
			while (iterator.hasNext()) {
				String key = iterator.next();
				plRid = key.substring(5, key.length());
				plModel = getCoeProcessLevelModelByRid(plRid);
				if (plModel != null) {
					insert(dao, plModel, null);
					count++;
					sbBuilder.append(plModel.getName() + " V" + plModel.getVersion() + ".0").append(",");
				}
				deletePlRids.add(plRid);
			}
			deleteCoePropertyData(deletePlRids);
			SDK.getLogAPI().consoleInfo("PAL与BPMS关联流程[未分配]数据转移[" + count + "]条");
			if (count > 0) {
				SDK.getLogAPI().consoleInfo("PAL与BPMS关联流程[未分配]数据转移详情["
						+ (sbBuilder.length() > 0 ? sbBuilder.substring(0, sbBuilder.length() - 1) : "") + "]");
			}
		}
		
		
		/**
		 * For every rid this removes the mark_, link_, link_app_ and use_ keys together. Because
		 * transferPropertyToCorrelate calls the mark pass first, the link pass starts only after
		 * these deletions for marked rids have been issued.
		 */
		private void deleteCoePropertyData(Set<String> deletePlRids){
			if(deletePlRids!=null && deletePlRids.size()>0){
				for (String plRid : deletePlRids) {
					CoePropertyUtil.deleteProperty("mark_" + plRid);
					CoePropertyUtil.deleteProperty("link_" + plRid);
					CoePropertyUtil.deleteProperty("link_app_" + plRid);
					CoePropertyUtil.deleteProperty("use_" + plRid);
				}
			}
		}
		
		/**
		 * Every migrated row has correlate type 1. Without a definition the row is left
		 * uncorrelated and has no BPMS ids; with one it stores the definition id and version id
		 * and is marked correlated.
		 */
		private void insert(CoeProcessLevelCorrelateDao dao, PALRepositoryModel plModel,
				ProcessDefinition definition) {
			CoeProcessLevelCorrelateModel model = new CoeProcessLevelCorrelateModel();
			model.setWsId(plModel.getWsId());
			model.setPlId(plModel.getId());
			model.setPlVersionId(plModel.getVersionId());
			model.setCorrelateType(1);
			if (definition == null) {
				model.setCorrelate(false);
			} else {
				model.setPlAwsId(definition.getId());
				model.setPlAwsVersionid(definition.getVersionId());
				model.setCorrelate(true);
			}
			dao.insert(model);
		}
		

		
		/**
		 * Returns the first model with the given rid whose own use flag is set and whose workspace
		 * has isUse equal to 1. If no model meets both conditions, it returns null.
		 */
		private PALRepositoryModel getCoeProcessLevelModelByRid(String rid){
			PALRepository coeProcessLevel = CoeProcessLevelDaoFacotory.createCoeProcessLevel();
			CoeWorkSpace coeWorkSpace = CoeWorkSpaceDaoFactory.createCoeWorkSpace();
			List<PALRepositoryModel> list = coeProcessLevel.getCoeUseProcessLevelByRid(rid);
			PALRepositoryModel plModel = null;
			for (int i = 0; i < list.size(); i++) {
				plModel = list.get(i);
				CoeWorkSpaceModel model = coeWorkSpace.getInstance(plModel.getWsId());
				if (model.getIsUse() == 1 && plModel.isUse()) {
					return plModel;
				}
			}
			return null;
		}
		
		
		
		/**
		 * Rows with an empty PAL version id are repaired. A row whose PAL model is no longer
		 * cached has every correlation row for that plId deleted, and the deleted row is logged as
		 * JSON. Otherwise the model's id and version id are written back with the extra arguments
		 * 0 and 1, and only these repairs are counted.
		 */
		private void updateCorrelate(){
			CoeProcessLevelCorrelateDao dao = new CoeProcessLevelCorrelateDao();
			// 获取VersionId为空的数据，批量更新VersionId
			List<CoeProcessLevelCorrelateModel> list = dao.getEmptyPlVersionIdList();
			int count = 0;
			if (list != null && list.size() > 0) {
				for (CoeProcessLevelCorrelateModel model : list) {
					String plId = model.getPlId();
					PALRepositoryModel plModel = PALRepositoryCache.getCache().get(plId);
					if (plModel == null) {
						// PAL流程已不存在，删除无效关联数据
						dao.deleteCorrlate(plId);
						SDK.getLogAPI().consoleInfo("PAL与BPMS关联流程数据转移时PAL流程未找到[id:" + plId + "],无效关联数据删除,删除数据"
								+ JSON.toJSONString(model));
					} else {
						dao.repairCorrelateData(plModel.getId(), plModel.getVersionId(), 0, 1);
						count++;
					}
				}
			}
			SDK.getLogAPI().consoleInfo("PAL与BPMS关联流程数据补全[" + count + "]条");
		}
		
		
		
	}


	/**
	 * @Description: 创建Model
	 * @param id
	 * @return
	 */
	public static PALRepositoryModelImpl createPALRepositoryModel(String id, String plRid, String wsId, String name,
			String no, int orderIndex, String parentId, String category, boolean isUse, int version, String versionId,
			boolean isSystemFile, String methodId, String maxVersion, int level, String dutyDept, String dutyUser,
			String createUser, String modifyUser, Timestamp timestamp, String ext1, String ext2, String ext3,
			String ext4, String input, String output, String desc, String plRd, String plRp) {
		// Plain builder. parentId is stored both as parent and as new parent, and one timestamp
		// sets both the create and the modify date. category becomes the method category,
		// maxVersion the history max version, and plRd and plRp become the owner department and
		// owner user.
		PALRepositoryModelImpl model = new PALRepositoryModelImpl();
		model.setId(id);
		model.setPlRid(plRid);
		model.setVersionId(versionId);
		model.setWsId(wsId);
		model.setName(name);
		model.setNo(no);
		model.setOrderIndex(orderIndex);
		model.setParentId(parentId);
		model.setNewParentId(parentId);
		model.setMethodCategory(category);
		model.setUse(isUse);
		model.setVersion(version);
		model.setSystemFile(isSystemFile);
		model.setMethodId(methodId);
		model.setHistoryMaxVersion(maxVersion);
		model.setLevel(level);
		model.setDutyDept(dutyDept);
		model.setDutyUser(dutyUser);
		model.setCreateDate(timestamp);
		model.setModifyDate(timestamp);
		model.setCreateUser(createUser);
		model.setModifyUser(modifyUser);
		model.setExt1(ext1);
		model.setExt2(ext2);
		model.setExt3(ext3);
		model.setExt4(ext4);
		model.setInput(input);
		model.setOutput(output);
		model.setDesc(desc);
		model.setOwnerDept(plRd);
		model.setOwnerUser(plRp);
		return model;
	}


	
	/** 
	 * @Description: PAL是否可以作为流程管理端 
	 * @return true-是 ，false-否
	 */
	public static boolean isPalManage(){
		// Reads the IS_PAL_MANAGE boolean of the "_bpm.coe" app; false when unset.
		return SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe", "IS_PAL_MANAGE", false);
	}
	
	/**
	 * @Description: PAL到BPMS上的流程设计器是否能编辑
	 * @return true-能，false-否
	 */
	public static boolean isBpmProcessEdit(){
		// Reads BPM_PROCESS_EDIT of the "_bpm.coe" app; unlike IS_PAL_MANAGE it defaults to true.
		return SDK.getAppAPI().getPropertyBooleanValue("_bpm.coe", "BPM_PROCESS_EDIT", true);
	}
	
	/**
	 * @Description: PAL 流程资产跳转到BPMS流程设计器按钮是否显示，由 PAL_TO_BPM_BUTTON 配置
	 * @param model
	 * @return
	 */
	public static boolean showBpmRunButton(PALRepositoryModel model) {
		// PAL_TO_BPM_BUTTON holds state tokens matched by substring. An empty value or a null
		// model hides the button, and "all" shows it for every state. Otherwise exactly one state
		// is tested, in the order approval, publish, stop, then draft ("designer"). For example,
		// with "approval,publish", a published model returns true and a draft returns false.
		String value = SDK.getAppAPI().getProperty("_bpm.coe", "PAL_TO_BPM_BUTTON");
		if (UtilString.isEmpty(value)) {
			return false;
		}
		if (model == null) {
			return false;
		}
		// 表示全都展示
		if (value.contains("all")) {
			return true;
		}
		// 审批中
		if (model.isApproval()) {
			if (value.contains("approval")) {
				return true;
			}
			return false;
			// 运行
		} else if (model.isPublish()) {
			if (value.contains("publish")) {
				return true;
			}
			return false;
			// 停用
		} else if (model.isStop()) {
			if (value.contains("stop")) {
				return true;
			}
			return false;
			// 草稿
		} else {
			if (value.contains("designer")) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * @Description: 获取流程资产版本对比信息 
	 * @param currModel 当前流程
	 * @param prevModel 上一个版本的流程
	 * @return
	 */
	public static JSONObject getPlRepositoryCompareMessage(PALRepositoryModel currModel,PALRepositoryModel prevModel){
		// A new comparer is made for each call, so its definition map only lives for this one
		// comparison. File-level differences and shape-level differences are returned as two lists
		// of readable lines under their own keys.
		PlRepositoryVersionCompare compare=new PlRepositoryVersionCompare();
		List<String> fileAttrCompare = compare.compareRepositoryProperty(currModel, prevModel);
		List<String> shapeAttrCompare = compare.compareRepositoryShape(currModel, prevModel);
		JSONObject object=new JSONObject();
		object.put("fileAttrCompare", fileAttrCompare);
		object.put("shapeAttrCompare", shapeAttrCompare);
		return object;
	}
	
	
	/**
	 * @Description: 流程资产版本对比
	 * @ClassName: PlRepositoryVersionCompare 
	 *
	 */
	private static class PlRepositoryVersionCompare {

		/**
		 * Caches definition text by model id so each model's definition is fetched at most once
		 * per comparer; compareRepositoryShape fills and reads it.
		 */
		private Map<String, String> defineMap = new HashMap<>();

		/**
		 * @Description: 文件属性版本对比：当前版本和上一个版本进行对比，
		 *               包括描述、输入、输出、责任部门、责任人、自定义属性及附件
		 * @param currModel
		 * @param prevModel
		 * @return List<String>
		 */
		private List<String> compareRepositoryProperty(PALRepositoryModel currModel, PALRepositoryModel prevModel) {
			// Lines come in a fixed order. First description, input, output, duty department and
			// duty person, then custom attributes in configuration order, and last the
			// attachments. Only attributes with isDelete "0" are compared. Text, textarea and all
			// non-relation types compare stored property values; relation and awsorg types compare
			// the process-level relation records of the attribute.
			List<String> result = new LinkedList<>();
			// 描述比较
			String currDesc = currModel.getDesc();
			String prevDesc = prevModel.getDesc();
			String descCompare = compareTextContent(currDesc, prevDesc);
			if (descCompare != null) {
				result.add(assemblePropertyName("描述") + descCompare);
			}
			// 输入比较
			String currInput = currModel.getInput();
			String prevInput = prevModel.getInput();
			String inputCompare = compareTextContent(currInput, prevInput);
			if (inputCompare != null) {
				result.add(assemblePropertyName("输入") + inputCompare);
			}
			// 输出比较
			String curroutput = currModel.getOutput();
			String prevoutput = prevModel.getOutput();
			String outputCompare = compareTextContent(curroutput, prevoutput);
			if (outputCompare != null) {
				result.add(assemblePropertyName("输出") + outputCompare);
			}
			// 责任单位比较
			String deptCompare = compareDutyDept(currModel, prevModel);
			if (deptCompare != null) {
				result.add(assemblePropertyName("责任部门") + deptCompare);
			}
			// 责任人比较
			String personCompare = compareDutyPerson(currModel, prevModel);
			if (personCompare != null) {
				result.add(assemblePropertyName("责任人") + personCompare);
			}
			List<PALRepositoryAttributeModel> extendList = PALRepositoryAttributeCache
					.getAttributeByMethodId(currModel.getWsId(), currModel.getMethodId());
			if (extendList != null && extendList.size() > 0) {
				for (PALRepositoryAttributeModel model : extendList) {
					if ("0".equals(model.getIsDelete())) {
						// 自定义属性比较
						if (model.getType().equalsIgnoreCase("string") || model.getType().equalsIgnoreCase("textarea")) {
							PALRepositoryPropertyModel currPropertyModel = PALRepositoryPropertyCache
									.getPropertyByPropertyId(currModel.getId(), model.getAttrId());
							PALRepositoryPropertyModel prevPropertyModel = PALRepositoryPropertyCache
									.getPropertyByPropertyId(prevModel.getId(), model.getAttrId());
							String compareResult = compareTextContent(
									currPropertyModel == null ? null : currPropertyModel.getPropertyValue(),
									prevPropertyModel == null ? null : prevPropertyModel.getPropertyValue());
							if (compareResult != null) {
								result.add(assemblePropertyName(model.getAttrName()) + compareResult);
							}
						} else if (model.getType().equalsIgnoreCase("relation")) {
							List<DesignerShapeRelationModel> currRelationModels = DesignerShapeRelationCache
									.getListByAttrId(currModel.getId(), "", model.getAttrId());
							List<DesignerShapeRelationModel> prevRelationModels = DesignerShapeRelationCache
									.getListByAttrId(prevModel.getId(), "", model.getAttrId());
							String compareResult = compareRelationShapeContent(currRelationModels, prevRelationModels);
							if (compareResult != null) {
								result.add(assemblePropertyName(model.getAttrName()) + compareResult);
							}
						} else if (model.getType().equalsIgnoreCase("awsorg")) { // 组织选择组件比较
							List<DesignerShapeRelationModel> currRelationModels = DesignerShapeRelationCache
									.getListByAttrId(currModel.getId(), "", model.getAttrId());
							List<DesignerShapeRelationModel> prevRelationModels = DesignerShapeRelationCache
									.getListByAttrId(prevModel.getId(), "", model.getAttrId());
							String compareResult = compareRelationOrgShapeContent(currRelationModels,
									prevRelationModels);
							if (compareResult != null) {
								result.add(assemblePropertyName(model.getAttrName()) + compareResult);
							}
						} else { // 其他组件，如字典（单选，多选），下拉框等组件
							PALRepositoryPropertyModel currPropertyModel = PALRepositoryPropertyCache
									.getPropertyByPropertyId(currModel.getId(), model.getAttrId());
							PALRepositoryPropertyModel prevPropertyModel = PALRepositoryPropertyCache
									.getPropertyByPropertyId(prevModel.getId(), model.getAttrId());
							String compareResult = compareTextContent(
									currPropertyModel == null ? null : currPropertyModel.getPropertyValue(),
									prevPropertyModel == null ? null : prevPropertyModel.getPropertyValue());
							if (compareResult != null) {
								result.add(assemblePropertyName(model.getAttrName()) + compareResult);
							}
						}
					}
				}
			}

			// 附件比较
			String compareResult = compareRepositoryUpfileFile(currModel, prevModel);
			if (compareResult != null) {
				result.add(assemblePropertyName("附件") + compareResult);
			}

			return result;
		}

		/**
		 * @Description: 流程节点属性版本对比
		 * @param currModel
		 * @param prevModel
		 * @return
		 */
		private List<String> compareRepositoryShape(PALRepositoryModel currModel, PALRepositoryModel prevModel) {
			// 获取上一个版本的流程节点信息
			String prevDefinition = null;
			// Both definitions are split into shape JSON objects keyed by "id", and a later object
			// with the same id replaces an earlier one. Ids only in the current version are added
			// and ids only in the previous one are deleted. Shared ids are checked field by field.
			// The shared ids sit in a HashSet, so the order of their lines is not fixed between
			// runs.
			if (defineMap.containsKey(prevModel.getId())) {
				prevDefinition = defineMap.get(prevModel.getId());
			} else {
				prevDefinition = PALRepositoryQueryAPIManager.getInstance()
						.getProcessDefinition(null, prevModel.getId());
				defineMap.put(prevModel.getId(), prevDefinition);
			}
			List<JSONObject> prevList = ShapeUtil.getShapeJsonToJsonObject(prevDefinition);

			// 获取当前版本的流程节点信息
			String currDefinition = null;
			if (defineMap.containsKey(currModel.getId())) {
				currDefinition = defineMap.get(currModel.getId());
			} else {
				currDefinition = PALRepositoryQueryAPIManager.getInstance()
						.getProcessDefinition(null, currModel.getId());
				defineMap.put(currModel.getId(), currDefinition);
			}
			List<JSONObject> currList = ShapeUtil.getShapeJsonToJsonObject(currDefinition);

			Map<String, JSONObject> prevMap = new HashMap<>();
			Map<String, JSONObject> currMap = new HashMap<>();

			for (JSONObject obj : prevList) {
				String id = obj.getString("id");
				prevMap.put(id, obj);
			}

			for (JSONObject obj : currList) {
				String id = obj.getString("id");
				currMap.put(id, obj);
			}

			// 找到相同的形状id
			Set<String> sameSet = new HashSet<>();
			// 找到增加的节点
			Set<String> addSet = new HashSet<>();
			Set<String> currSet = currMap.keySet();
			for (String str : currSet) {
				if (!prevMap.containsKey(str)) {
					addSet.add(str);
				} else {
					sameSet.add(str);
				}
			}

			// 找到删除的节点
			Set<String> deleteSet = new HashSet<>();
			Set<String> prevSet = prevMap.keySet();
			for (String str : prevSet) {
				if (!currMap.containsKey(str)) {
					deleteSet.add(str);
				}
			}

			List<String> result = new LinkedList<>();

			// 增加节点
			List<String> addList = new ArrayList<>();
			for (String shapeId : addSet) {
				JSONObject object = currMap.get(shapeId);
				String text = assembleShapeName(object.getString("text"));
				addList.add(text);
			}
			if (addList.size() > 0) {
				Collections.sort(addList);
				// Added names are bracketed before sorting and joined with commas. For example,
				// new shapes with texts "B" and "A" give one line listing 【A】,【B】.
				result.add("增加节点" + " " + StringUtils.join(addList, ","));
			}

			// 删除节点
			List<String> deleteList = new ArrayList<>();
			for (String shapeId : deleteSet) {
				JSONObject object = prevMap.get(shapeId);
				String text = assembleShapeName(object.getString("text"));
				deleteList.add(text);
			}
			if (deleteList.size() > 0) {
				Collections.sort(deleteList);
				result.add("删除节点" + " " + StringUtils.join(deleteList, ","));
			}

			for (String id : sameSet) {
				JSONObject currShape = currMap.get(id);
				JSONObject prevShape = prevMap.get(id);
				// 形状名称是否修改了
				String currText = currShape.getString("text");
				String prevText = prevShape.getString("text");

				// Newlines and spaces are removed before comparing, so "Step\n One" and "StepOne"
				// count as the same name, and a null text counts as "".
				String curr = currText == null ? "" : currText.replace("\n", "").replace(" ", ""); // 目标值
				String prev = prevText == null ? "" : prevText.replace("\n", "").replace(" ", ""); // 原始值
				if (!curr.equals(prev)) {
					result.add(assembleShapeName(prev) + "名称修改为" + assembleShapeName(curr));
				}
				// 节点类型是否修改了，类型修改后不再比较扩展属性
				boolean compareAttrContent = true;
				String currName = currShape.getString("name");
				String prevName = prevShape.getString("name");
				String currTitle = currShape.getString("title");
				String prevTitle = prevShape.getString("title");
				// A change of the shape's "name" (its type) is reported with the titles, not the
				// raw names, and turns off the attribute and attachment comparison for this shape
				// because the old attribute set no longer applies.
				String nameCompareResult = compareIdContent(currName, prevName);
				if (nameCompareResult != null) {
					result.add(assembleShapeName(curr) + "节点类型"
							+ transferCommonStr(nameCompareResult, currTitle, prevTitle, null));
					compareAttrContent = false;
				}

				// A shape without dataAttributes gets an empty object, so the description, number
				// and attribute lookups below fall back to empty values instead of failing.
				JSONObject currAttributes = (currShape.containsKey("dataAttributes")
						? currShape.getJSONObject("dataAttributes")
						: new JSONObject());// 形状数据对象
				JSONObject prevAttributes = (prevShape.containsKey("dataAttributes")
						? prevShape.getJSONObject("dataAttributes")
						: new JSONObject());// 形状数据对象
				// 形状描述比较
				String currShapeDesc = currAttributes.containsKey("shapeDesc")
						? currAttributes.getString("shapeDesc")
						: "";
				String prevShapeDesc = prevAttributes.containsKey("shapeDesc")
						? prevAttributes.getString("shapeDesc")
						: "";
				String descCompareResult = compareTextContent(currShapeDesc, prevShapeDesc);
				if (descCompareResult != null) {
					result.add(assembleShapeName(curr) + assemblePropertyName("描述") + descCompareResult);
				}

				// 形状编号比较
				Object currShapeNumberObj = (currAttributes.containsKey("privateAttributeContent")
						? currAttributes.get("privateAttributeContent")
						: new JSONObject()); // 形状制度编号
				Object prevShapeNumberObj = (prevAttributes.containsKey("privateAttributeContent")
						? prevAttributes.get("privateAttributeContent")
						: new JSONObject()); // 形状制度编号
				String currNumber = "";
				String prevNumber = "";
				if (currShapeNumberObj instanceof JSONArray) {
				} else if (currShapeNumberObj instanceof JSONObject) {
					currNumber = ((JSONObject) currShapeNumberObj).containsKey("number")
							? ((JSONObject) currShapeNumberObj).getString("number")
							: "";
				} else {
					// When the key is absent, the placeholder is an empty JSONObject, so this
					// branch only sees stored values.
					JSONObject currObject = JSONObject.parseObject(currShapeNumberObj.toString());
					currNumber = currObject.containsKey("number") ? currObject.getString("number") : "";
				}
				if (prevShapeNumberObj instanceof JSONArray) {
				} else if (prevShapeNumberObj instanceof JSONObject) {
					prevNumber = ((JSONObject) prevShapeNumberObj).containsKey("number")
							? ((JSONObject) prevShapeNumberObj).getString("number")
							: "";
				} else {
					JSONObject prevObject = JSONObject.parseObject(prevShapeNumberObj.toString());
					prevNumber = prevObject.containsKey("number") ? prevObject.getString("number") : "";
				}

				String numberCompareResult = compareTextContent(currNumber, prevNumber);
				if (numberCompareResult != null) {
					result.add(assembleShapeName(curr) + assemblePropertyName("编号") + numberCompareResult);
				}

				// 形状扩展属性列表比较
				if (compareAttrContent) {
					// The attribute list is looked up by the current shape's name in the current
					// model's workspace and method. Entries with an empty type are skipped.
					String shapeName = currShape.getString("name"); // 当前形状名称
					List<PALRepositoryShapeAttributeModel> shapeAttributeModels = PALRepositoryShapeAttributeCache
							.getAttributeListByShapeName(currModel.getWsId(), currModel.getMethodId(), shapeName);

					JSONArray currAttributesJsonArray = (currAttributes.containsKey("attributesJsonArray")
							? currAttributes.getJSONArray("attributesJsonArray")
							: new JSONArray());// 对应自定义属性值
					JSONArray prevAttributesJsonArray = (prevAttributes.containsKey("attributesJsonArray")
							? prevAttributes.getJSONArray("attributesJsonArray")
							: new JSONArray());// 对应自定义属性值

					for (PALRepositoryShapeAttributeModel shapeAttrModel : shapeAttributeModels) {
						if (UtilString.isEmpty(shapeAttrModel.getType())) {
							continue;
						}
						String compareResult = compareShapeAttribute(shapeAttrModel, currModel, prevModel, id,
								currAttributesJsonArray, prevAttributesJsonArray);
						if (compareResult != null) {
							result.add(assembleShapeName(curr) + assemblePropertyName(shapeAttrModel.getAttrName())
									+ compareResult);
						}
					}
					// 形状附件比较
					String compareResult = compareRepositoryUpfileFile(currModel, prevModel, id);
					if (compareResult != null) {
						result.add(assembleShapeName(curr) + assemblePropertyName("附件") + compareResult);
					}
				}
			}

			return result;
		}

		/**
		 * @Description: 形状自定义属性比较
		 * @param model
		 * @param currModel
		 * @param prevModel
		 * @param shapeId
		 * @param currAttributesJsonArray
		 * @param prevAttributesJsonArray
		 * @return String
		 */
		private String compareShapeAttribute(PALRepositoryShapeAttributeModel model, PALRepositoryModel currModel,
				PALRepositoryModel prevModel, String shapeId, JSONArray currAttributesJsonArray,
				JSONArray prevAttributesJsonArray) {
			// Relation and awsorg types compare relation records scoped to this shape id. Other
			// types read the value whose "key" equals attrId from each attributes array; if
			// several match, the last one wins and a missing value is "". select_m values are
			// compared as comma lists, ignoring order. Every other type uses plain text
			// comparison.
			String attrId = model.getAttrId(); // 属性id
			if (model.getType().equalsIgnoreCase("relation")) {
				List<DesignerShapeRelationModel> currRelationModels = DesignerShapeRelationCache
						.getListByAttrId(currModel.getId(), shapeId, attrId);
				List<DesignerShapeRelationModel> prevRelationModels = DesignerShapeRelationCache
						.getListByAttrId(prevModel.getId(), shapeId, attrId);
				return compareRelationShapeContent(currRelationModels, prevRelationModels);
			} else if (model.getType().equalsIgnoreCase("awsorg")) {
				List<DesignerShapeRelationModel> currRelationModels = DesignerShapeRelationCache
						.getListByAttrId(currModel.getId(), shapeId, attrId);
				List<DesignerShapeRelationModel> prevRelationModels = DesignerShapeRelationCache
						.getListByAttrId(prevModel.getId(), shapeId, attrId);
				return compareRelationOrgShapeContent(currRelationModels, prevRelationModels);
			} else {
				String currValue = "";
				String prevValue = "";
				for (Object object : currAttributesJsonArray) {
					JSONObject obj = (JSONObject) object;
					if (obj.containsKey("key") && attrId.equals(obj.getString("key"))) {
						currValue = (obj.containsKey("value") ? obj.getString("value") : "");
					}
				}
				for (Object object : prevAttributesJsonArray) {
					JSONObject obj = (JSONObject) object;
					if (obj.containsKey("key") && attrId.equals(obj.getString("key"))) {
						prevValue = (obj.containsKey("value") ? obj.getString("value") : "");
					}
				}
				if (model.getType().equals("select_m")) {// 多选的情况
					// For example, "a,b" against "b,a" has the same size and each previous item is
					// present, so nothing is reported; "a,b" against "a" differs in size and is
					// reported as an update.
					if (currValue.equals(prevValue)) {
						return null;
					} else if ("".equals(currValue) && !"".equals(prevValue)) {
						List<String> prevList = new ArrayList<>();
						CollectionUtils.addAll(prevList, prevValue.split(","));
						Collections.sort(prevList);
						return transferCommonStr("delete", null, StringUtils.join(prevList, ","));
					} else if (!"".equals(currValue) && "".equals(prevValue)) {
						List<String> currList = new ArrayList<>();
						CollectionUtils.addAll(currList, currValue.split(","));
						return transferCommonStr("add", StringUtils.join(currList, ","), null);
					} else {
						List<String> currList = new ArrayList<>();
						CollectionUtils.addAll(currList, currValue.split(","));
						List<String> prevList = new ArrayList<>();
						CollectionUtils.addAll(prevList, prevValue.split(","));
						if (currList.size() == prevList.size()) {
							boolean isSame = true;
							for (String prev : prevList) {
								if (!currList.contains(prev)) {
									isSame = false;
									break;
								}
							}
							if (!isSame) {
								return transferCommonStr("update", StringUtils.join(currList, ","),
										StringUtils.join(prevList, ","));
							} else {
								return null;
							}
						} else {
							return transferCommonStr("update", StringUtils.join(currList, ","),
									StringUtils.join(prevList, ","));
						}
					}
				}
				return compareTextContent(currValue, prevValue);
			}
		}

		/**
		 * Shape names are wrapped in 【】 brackets, whereas property names use square brackets from
		 * assemblePropertyName.
		 */
		private String assembleShapeName(String text) {
			return "【" + text + "】";
		}

		/**
		 * @Description: 比较责任部门
		 * @param currModel
		 * @param prevModel
		 * @return String
		 */
		private String compareDutyDept(PALRepositoryModel currModel, PALRepositoryModel prevModel) {
			// Behaviour depends on the RELATION_TYPE app property. With "org", the first
			// process-level relation record of attribute "plRD" gives the id to compare and the
			// text to show. With "address", the model's dutyDept id is compared and shown as the
			// department name, falling back to the id when the department cannot be found. Any
			// other setting returns null, so no line is added.
			String relationType = SDK.getAppAPI().getProperty("_bpm.coe", "RELATION_TYPE");

			if ("org".equals(relationType)) {
				String currPlRd = "";
				String currPlRdId = "";
				Iterator<DesignerShapeRelationModel> currPlRDs = DesignerShapeRelationCache
						.getByAttrId(currModel.getId(), "", "plRD");
				if (currPlRDs.hasNext()) {
					DesignerShapeRelationModel relationModel = currPlRDs.next();
					currPlRd = relationModel.getRelationShapeText();
					currPlRdId = relationModel.getRelationShapeId();
				}

				String prevPlRd = "";
				String prevPlRdId = "";
				Iterator<DesignerShapeRelationModel> prevPlRDs = DesignerShapeRelationCache
						.getByAttrId(prevModel.getId(), "", "plRD");
				if (prevPlRDs.hasNext()) {
					DesignerShapeRelationModel relationModel = prevPlRDs.next();
					prevPlRd = relationModel.getRelationShapeText();
					prevPlRdId = relationModel.getRelationShapeId();
				}

				String compareResult = compareIdContent(currPlRdId, prevPlRdId);
				// compareIdContent returns null when the ids match, and transferCommonStr turns a
				// null type into null, so equal ids produce no line even if the shown texts
				// differ.
				return transferCommonStr(compareResult, currPlRd, prevPlRd);
			}else if ("address".equals(relationType)) {
				String currPlDutyDept = "";
				currPlDutyDept = currModel.getDutyDept();
				String currPlDutyDeptName = currPlDutyDept;
				if(!UtilString.isEmpty(currPlDutyDept) && SDK.getORGAPI().getDepartmentById(currPlDutyDept)!=null){
					currPlDutyDeptName=SDK.getORGAPI().getDepartmentById(currPlDutyDept).getName();
				}
				currPlDutyDeptName = UtilString.isEmpty(currPlDutyDeptName)?"":currPlDutyDeptName;
				String prevPlDutyDept = "";
				prevPlDutyDept = prevModel.getDutyDept();
				String prevplDutyDeptName = prevPlDutyDept;
				if(!UtilString.isEmpty(prevPlDutyDept) && SDK.getORGAPI().getDepartmentById(prevPlDutyDept)!=null){
					prevplDutyDeptName=SDK.getORGAPI().getDepartmentById(prevPlDutyDept).getName();
				}
				prevplDutyDeptName = UtilString.isEmpty(prevplDutyDeptName)?"":prevplDutyDeptName;

				String compareResult = compareIdContent(currPlDutyDept, prevPlDutyDept);
				return transferCommonStr(compareResult, currPlDutyDeptName, prevplDutyDeptName);
			}
			return null;
		}

		/**
		 * @Description: 比较id内容（过滤空格和换行），返回变更类型 add/delete/update，无变化返回null
		 * @param currStr
		 * @param prevStr
		 * @return String
		 */
		private String compareIdContent(String currStr, String prevStr) {
			// Comparison ignores spaces and newlines, and null is treated as "". For example, null
			// against "d1" gives "delete", "d1" against "" gives "add", "d1" against "d2" gives
			// "update", and "d 1" against "d1" gives null.
			String curr = currStr == null ? "" : currStr.replace("\n", "").replace(" ", "");
			String prev = prevStr == null ? "" : prevStr.replace("\n", "").replace(" ", "");
			if (curr.equals(prev)) {
				return null;
			} else if ("".equals(prev) && !"".equals(curr)) {
				return "add";
			} else if ("".equals(curr) && !"".equals(prev)) {
				return "delete";
			} else {
				return "update";
			}
		}

		/**
		 * @Description: 关联形状比较
		 * @param currRelationModels
		 * @param prevRelationModels
		 * @return
		 */
		private String compareRelationShapeContent(List<DesignerShapeRelationModel> currRelationModels,
				List<DesignerShapeRelationModel> prevRelationModels) {

			// Both empty gives null, and one side empty gives add or delete with the other side's
			// text. Otherwise records are identified by relation file id plus "_" plus relation
			// shape id. Sets of equal size with every previous key present give null; anything
			// else is an update showing both full texts.
			if ((currRelationModels == null || currRelationModels.size() == 0)
					&& (prevRelationModels == null || prevRelationModels.size() == 0)) {
				return null;
			} else if ((currRelationModels == null || currRelationModels.size() == 0)
					&& prevRelationModels.size() > 0) {
				return transferCommonStr("delete", null, getRelationModelsText(prevRelationModels));
			} else if ((prevRelationModels == null || prevRelationModels.size() == 0)
					&& currRelationModels.size() > 0) {
				return transferCommonStr("add", getRelationModelsText(currRelationModels), null);
			} else {
				Set<String> currSets = new HashSet<>();
				Set<String> prevSets = new HashSet<>();
				for (DesignerShapeRelationModel model : currRelationModels) {
					currSets.add(model.getRelationFileId() + "_" + model.getRelationShapeId());
				}
				for (DesignerShapeRelationModel model : prevRelationModels) {
					prevSets.add(model.getRelationFileId() + "_" + model.getRelationShapeId());
				}
				if (currSets.size() == prevSets.size()) { // 个数相同，继续匹配
					for (String prev : prevSets) {
						if (!currSets.contains(prev)) {
							return transferCommonStr("update", getRelationModelsText(currRelationModels),
									getRelationModelsText(prevRelationModels));
						}
					}
					return null;
				} else {
					return transferCommonStr("update", getRelationModelsText(currRelationModels),
							getRelationModelsText(prevRelationModels));
				}
			}
		}

		/**
		 * @Description: 获取关联形状文字描述
		 * @param list
		 * @return String
		 */
		private String getRelationModelsText(List<DesignerShapeRelationModel> list) {
			// Duplicate targets, with the same file and shape id, are listed once; the texts are
			// sorted and joined with commas. An empty or null list gives null.
			if (list == null || list.size() == 0) {
				return null;
			}
			Set<String> set = new HashSet<>();
			List<String> result = new ArrayList<>();
			for (DesignerShapeRelationModel model : list) {
				if (set.contains(model.getRelationFileId() + "_" + model.getRelationShapeId())) {
					continue;
				}
				set.add(model.getRelationFileId() + "_" + model.getRelationShapeId());
				result.add(model.getRelationShapeText());
			}
			Collections.sort(result);
			return StringUtils.join(result, ",");
		}

		/**
		 * @Description: 形状组织选择组件比较
		 * @param currRelationModels
		 * @param prevRelationModels
		 * @return
		 */
		private String compareRelationOrgShapeContent(List<DesignerShapeRelationModel> currRelationModels,
				List<DesignerShapeRelationModel> prevRelationModels) {
			// Only records whose relation file id and relation shape id both equal commonStr are
			// read as organisation entries. Their relation text is parsed as JSON and compared by
			// its "id". Equal-sized id sets with every previous id present give null.
			String commonStr = "00000000-0000-0000-0000-000000000000";
			if ((currRelationModels == null || currRelationModels.size() == 0)
					&& (prevRelationModels == null || prevRelationModels.size() == 0)) {
				return null;
			} else if ((currRelationModels == null || currRelationModels.size() == 0)
					&& prevRelationModels.size() > 0) {
				return transferCommonStr("delete", null, getRelationOrgModelsText(prevRelationModels, commonStr));
			} else if ((prevRelationModels == null || prevRelationModels.size() == 0)
					&& currRelationModels.size() > 0) {
				return transferCommonStr("add", getRelationOrgModelsText(currRelationModels, commonStr), null);
			} else {
				Set<String> currSets = new HashSet<>();
				Set<String> prevSets = new HashSet<>();
				for (DesignerShapeRelationModel model : currRelationModels) {
					if (commonStr.equals(model.getRelationFileId()) && commonStr.equals(model.getRelationShapeId())) {
						JSONObject object = JSONObject.parseObject(model.getRelationShapeText());
						currSets.add(object.getString("id"));
					}
				}
				for (DesignerShapeRelationModel model : prevRelationModels) {
					if (commonStr.equals(model.getRelationFileId()) && commonStr.equals(model.getRelationShapeId())) {
						JSONObject object = JSONObject.parseObject(model.getRelationShapeText());
						prevSets.add(object.getString("id"));
					}
				}
				if (currSets.size() == prevSets.size()) { // 个数相同，继续匹配
					for (String prev : prevSets) {
						if (!currSets.contains(prev)) {
							return transferCommonStr("update",
									getRelationOrgModelsText(currRelationModels, commonStr),
									getRelationOrgModelsText(prevRelationModels, commonStr));
						}
					}
					return null;
				} else {
					return transferCommonStr("update", getRelationOrgModelsText(currRelationModels, commonStr),
							getRelationOrgModelsText(prevRelationModels, commonStr));
				}
			}
		}

		/**
		 * @Description: 获取组织选择组件关联的文字描述
		 * @param list
		 * @return String
		 */
		private String getRelationOrgModelsText(List<DesignerShapeRelationModel> list, String commonStr) {
			// Each matching record's JSON is checked by type against the current organisation
			// data. Departments, users and roles that still exist get their current name, and each
			// resolved id is kept once. Entries that no longer resolve are left out. The result is
			// sorted departments first, then users, then roles, by name within a type, and joined
			// with commas.
			if (list == null || list.size() == 0) {
				return null;
			}
			List<JSONObject> resultList = new ArrayList<>();
			Set<String> filter = new HashSet<>();
			for (DesignerShapeRelationModel model : list) {
				if (commonStr.equals(model.getRelationFileId()) && commonStr.equals(model.getRelationShapeId())) {
					JSONObject object = JSONObject.parseObject(model.getRelationShapeText());
					boolean flag = false;
					if ("department".equals(object.getString("type"))) {
						DepartmentModel dept = SDK.getORGAPI().getDepartmentById(object.getString("id"));
						if (dept != null && !filter.contains(dept.getId())) {
							flag = true;
							object.put("name", dept.getName());
							filter.add(dept.getId());
						}
					}
					if ("user".equals(object.getString("type"))) {
						UserModel user = SDK.getORGAPI().getUser(object.getString("id"));
						if (user != null && !filter.contains(user.getUID())) {
							flag = true;
							object.put("name", user.getUserName());
							filter.add(user.getUID());
						}
					}
					if ("role".equals(object.getString("type"))) {
						RoleModel roleModel = SDK.getORGAPI().getRoleById(object.getString("id"));
						if (roleModel != null && !filter.contains(roleModel.getId())) {
							flag = true;
							object.put("name", roleModel.getName());
							filter.add(roleModel.getId());
						}
					}
					if (flag) {
						resultList.add(object);
					}
				}
			}

			List<String> result = new ArrayList<>();
			if (resultList.size() > 0) {
				// 根据类型、名称排序
				Collections.sort(resultList, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject o1, JSONObject o2) {
						if (o1.getString("type").equals(o2.getString("type"))) {
							return (o1.containsKey("name") ? o1.getString("name") : "")
									.compareTo((o2.containsKey("name") ? o2.getString("name") : ""));
						} else {
							JSONObject object = new JSONObject();
							object.put("department", 1);
							object.put("user", 2);
							object.put("role", 3);
							return object.getIntValue(o1.getString("type")) - object.getIntValue(o2.getString("type"));
						}
					}
				});
				for (JSONObject object : resultList) {
					result.add(object.getString("name"));
				}
			}
			return StringUtils.join(result, ",");
		}

		/**
		 * @Description: 比较责任人
		 * @param currModel
		 * @param prevModel
		 * @return String
		 */
		private String compareDutyPerson(PALRepositoryModel currModel, PALRepositoryModel prevModel) {
			// Mirrors compareDutyDept with attribute "plRP" in org mode. In address mode the
			// dutyUser id is compared and shown through the user's alias names; when the user
			// cannot be found the shown name stays empty instead of falling back to the id.
			String relationType = SDK.getAppAPI().getProperty("_bpm.coe", "RELATION_TYPE");

			if ("org".equals(relationType)) {
				String currPlRp = "";
				String currPlRpId = "";
				Iterator<DesignerShapeRelationModel> currPlRPs = DesignerShapeRelationCache
						.getByAttrId(currModel.getId(), "", "plRP");
				if (currPlRPs.hasNext()) {
					DesignerShapeRelationModel relationModel = currPlRPs.next();
					currPlRp = relationModel.getRelationShapeText();
					currPlRpId = relationModel.getRelationShapeId();
				}

				String prevPlRp = "";
				String prevPlRpId = "";
				Iterator<DesignerShapeRelationModel> prevPlRPs = DesignerShapeRelationCache
						.getByAttrId(prevModel.getId(), "", "plRP");
				if (prevPlRPs.hasNext()) {
					DesignerShapeRelationModel relationModel = prevPlRPs.next();
					prevPlRp = relationModel.getRelationShapeText();
					prevPlRpId = relationModel.getRelationShapeId();
				}

				String compareResult = compareIdContent(currPlRpId, prevPlRpId);
				return transferCommonStr(compareResult, currPlRp, prevPlRp);
			} else if ("address".equals(relationType)) {
				String currPlDutyPerson = "";
				currPlDutyPerson = currModel.getDutyUser();
				String currPlDutyPersonName = "";
				if(!UtilString.isEmpty(currPlDutyPerson) && SDK.getORGAPI().getUser(currPlDutyPerson)!=null){
					currPlDutyPersonName=SDK.getORGAPI().getUserAliasNames(currPlDutyPerson);
				}
				currPlDutyPersonName = UtilString.isEmpty(currPlDutyPersonName)?"":currPlDutyPersonName;
				
				String prevPlDutyPerson = "";
				prevPlDutyPerson = prevModel.getDutyUser();
				String prevPlDutyPersonName = "";
				if(!UtilString.isEmpty(prevPlDutyPerson)  && SDK.getORGAPI().getUser(prevPlDutyPerson)!=null){
					prevPlDutyPersonName=SDK.getORGAPI().getUserAliasNames(prevPlDutyPerson);
				}
				prevPlDutyPersonName = UtilString.isEmpty(prevPlDutyPersonName)?"":prevPlDutyPersonName;
				
				String compareResult = compareIdContent(currPlDutyPerson, prevPlDutyPerson);
				return transferCommonStr(compareResult, currPlDutyPersonName, prevPlDutyPersonName);
			}
			return null;
		}

		/**
		 * @Description: 文本内容比较，过滤掉空格 换行
		 * @param currStr
		 * @param prevStr
		 * @return String
		 */
		private String compareTextContent(String currStr, String prevStr) {
			// The stripped values, not the originals, are passed on for display. For example, "a
			// b" against "" is reported as added content "ab", and "a b" against "ab" gives null.
			String curr = currStr == null ? "" : currStr.replace("\n", "").replace(" ", "");
			String prev = prevStr == null ? "" : prevStr.replace("\n", "").replace(" ", "");
			if (curr.equals(prev)) {
				return null;
			} else if ("".equals(prev) && !"".equals(curr)) {
				return transferCommonStr("add", curr, prev);
			} else if ("".equals(curr) && !"".equals(prev)) {
				return transferCommonStr("delete", curr, prev);
			} else {
				return transferCommonStr("update", curr, prev);
			}
		}

		/**
		 * @Description: 组装属性名/形状
		 * @param propertyName
		 * @return String
		 */
		private String assemblePropertyName(String propertyName) {
			return "[" + propertyName + "]";
		}

		/**
		 * @Description: 内容转义字符串
		 * @param type
		 * @param curr
		 * @param prev
		 * @return String
		 */
		private String transferCommonStr(String type, String curr, String prev) {
			// Uses the default keyword for "content" in the message; callers that want no keyword
			// call the four-argument form with null.
			return transferCommonStr(type, curr, prev, "内容");
		}

		/**
		 * @Description: 内容转义字符串
		 * @param type
		 * @param curr
		 * @param prev
		 * @return String
		 */
		private String transferCommonStr(String type, String curr, String prev, String keyword) {
			// Builds add, delete or update wording around the keyword, passing each shown value
			// through specialCharTransfer. An update shows the previous value before the current
			// one, each after a space. Any other type, including null, returns null, which lets
			// callers pass the result of compareIdContent straight in.
			String prefix = " ";
			String suffix = " ";
			keyword = (keyword == null ? "" : keyword);
			if ("add".equals(type)) {
				return "增加了" + keyword + prefix + specialCharTransfer(curr);
			} else if ("delete".equals(type)) {
				return "删除了" + keyword + prefix + specialCharTransfer(prev);
			} else if ("update".equals(type)) {
				return keyword + "由" + prefix + specialCharTransfer(prev) + suffix + "修改为" + prefix
						+ specialCharTransfer(curr);
			} else {
				return null;
			}
		}

		/**
		 * @Description: 特殊富文本字符串内容转义
		 * @param str
		 * @return String
		 */
		private String specialCharTransfer(String str) {
			// Delegates rich-text escaping to OutputWordUtil so the text can be shown in the
			// compare output.
			return OutputWordUtil.specialCharTransfer(str);
		}

		/**
		 * @Description: 比较流程附件
		 * @param currModel
		 * @param prevModel
		 * @return String
		 */
		private String compareRepositoryUpfileFile(PALRepositoryModel currModel, PALRepositoryModel prevModel) {
			// Process-level attachments are rows of this repository id with FILETYPE 'f'; the same
			// filter is run for both versions before comparing.
			String currSql = new StringBuilder().append(" AND PALREPOSITORYID='").append(currModel.getId())
					.append("' AND ").append("FILETYPE").append("='f'").toString();
			String prevSql = new StringBuilder().append(" AND PALREPOSITORYID='").append(prevModel.getId())
					.append("' AND ").append("FILETYPE").append("='f'").toString();
			UpFileDao dao = new UpFileDao();
			List<UpfileModel> currList = dao.search(currSql);
			List<UpfileModel> prevList = dao.search(prevSql);
			return compareUpfileModels(currList, prevList);
		}

		/**
		 * @Description: 比较流程节点/形状附件
		 * @param currModel
		 * @param prevModel
		 * @return String
		 */
		private String compareRepositoryUpfileFile(PALRepositoryModel currModel, PALRepositoryModel prevModel,
				String currShapeId) {
			// 形状id来自流程定义内容，转义单引号后再拼接到查询条件中
			String safeShapeId = currShapeId == null ? null : currShapeId.replace("'", "''");
			// Shape attachments are filtered by repository id, shape id and FILETYPE 's', using
			// the same shape id for both versions.
			String currSql = new StringBuilder().append(" AND PALREPOSITORYID='").append(currModel.getId())
					.append("' AND ").append("SHAPEID").append("='").append(safeShapeId)
					.append("' AND ").append("FILETYPE").append("='s'").toString();
			String prevSql = new StringBuilder().append(" AND PALREPOSITORYID='").append(prevModel.getId())
					.append("' AND ").append("SHAPEID").append("='").append(safeShapeId)
					.append("' AND ").append("FILETYPE").append("='s'").toString();
			UpFileDao dao = new UpFileDao();
			List<UpfileModel> currList = dao.search(currSql);
			List<UpfileModel> prevList = dao.search(prevSql);
			return compareUpfileModels(currList, prevList);
		}

		/**
		 * @Description: 对比文件系统文件对象
		 * @param currList
		 * @param prevList
		 * @return String
		 */
		private String compareUpfileModels(List<UpfileModel> currList, List<UpfileModel> prevList) {
			// Files are compared by name only, as lists. Both empty gives null, and one side empty
			// gives add or delete. With equal counts and every previous name in the current list
			// the result is null; otherwise it is an update. A null keyword makes the message read
			// without the content word.
			if ((currList == null || currList.size() == 0) && (prevList == null || prevList.size() == 0)) {
				return null;
			} else if ((currList == null || currList.size() == 0) && prevList.size() > 0) {
				return transferCommonStr("delete", null, getUpfileModelsText(prevList), null);
			} else if ((prevList == null || prevList.size() == 0) && currList.size() > 0) {
				return transferCommonStr("add", getUpfileModelsText(currList), null, null);
			} else {
				List<String> currNames = new ArrayList<>();
				List<String> prevNames = new ArrayList<>();
				for (UpfileModel model : currList) {
					currNames.add(model.getFileName());
				}
				for (UpfileModel model : prevList) {
					prevNames.add(model.getFileName());
				}
				if (currNames.size() == prevNames.size()) { // 个数相同，继续匹配
					for (String prev : prevNames) {
						if (!currNames.contains(prev)) {
							return transferCommonStr("update", getUpfileModelsText(currList),
									getUpfileModelsText(prevList), null);
						}
					}
					return null;
				} else {
					return transferCommonStr("update", getUpfileModelsText(currList), getUpfileModelsText(prevList),
							null);
				}
			}
		}

		/**
		 * @Description: 获取文件文件名称文字描述
		 * @param list
		 * @return String
		 */
		private String getUpfileModelsText(List<UpfileModel> list) {
			// File names are sorted and joined with commas without removing duplicates; an empty
			// or null list gives null.
			if (list == null || list.size() == 0) {
				return null;
			}
			List<String> result = new ArrayList<>();
			for (UpfileModel model : list) {
				result.add(model.getFileName());
			}
			Collections.sort(result);
			return StringUtils.join(result, ",");
		}

	}
	
	
	
	/**
	 * @Description: PAL 更多属性-后台获取流程/形状配置拼接供前台展示
	 * @param methodId 分类ID
	 * @param type 获取资产属性/形状属性。 file:流程资产属性。shape:形状属性
	 * @param shapeName 当type为shape时按形状名称过滤，为空时取全部形状属性
	 * @return
	 */
	public static JSONArray getPalRepositoryMoreAttrConfig(String wsId,String methodId,String type,String shapeName){
		// Returns a flat list of tree nodes for the front end, with group nodes first and
		// attribute nodes after them. An empty methodId or an unknown method returns an empty
		// array. "file" keeps the non-deleted file attributes of the workspace and method. "shape"
		// keeps shape attributes, narrowed to one shape name when one is given. Any other type
		// leaves the set of keys empty, so no attributes are emitted.
		JSONArray result=new JSONArray();
		if(!UtilString.isEmpty(methodId)){
			PALMethodModel palMethodModel = PALMethodCache.getPALMethodModelById(methodId);
			if(palMethodModel==null){
				return result;
			}
			Set<String> attrIds=new HashSet<>();
			if("file".equals(type)){
				List<PALRepositoryAttributeModel> fileAttrConfig = PALRepositoryAttributeCache.getAttributeByMethodId(wsId, methodId);
				if(fileAttrConfig!=null && fileAttrConfig.size()>0){
					for (PALRepositoryAttributeModel model : fileAttrConfig) {
						if("0".equals(model.getIsDelete())){
							attrIds.add(model.getAttrId());
						}
					}
				}
			}else if("shape".equals(type)){
				List<PALRepositoryShapeAttributeModel> shapeAttrConfig = PALRepositoryShapeAttributeCache.getAttributeListByMethod(wsId, methodId);
				if(shapeAttrConfig!=null){
					if(UtilString.isEmpty(shapeName)){
						for (PALRepositoryShapeAttributeModel model : shapeAttrConfig) {
							attrIds.add(model.getAttrId());
						}
					}else{
						for (PALRepositoryShapeAttributeModel model : shapeAttrConfig) {
							if(shapeName.equals(model.getShapeName())){
								attrIds.add(model.getAttrId());
							}
						}
					}
				}
				
			}
			
			List<PALMethodAttributeGroupModel> group = palMethodModel.getGroup();
			Map<String, PALMethodAttributeGroupModel> groupMap = new HashMap<>();
			List<Map<String, Object>> list = new ArrayList<>();
			List<Map<String, Object>> listParent = new ArrayList<>(); 
			List<Map<String, Object>> listChildren = new ArrayList<>(); 
			Map<String,String> childAndParentMap=new HashMap<>(); 
			Map<String, Object> map;
			if (group != null) {
				// Each group becomes a node whose id is the group name and whose label is its
				// description. A non-blank parent name is stored as pid. Nodes start closed.
				for (PALMethodAttributeGroupModel groupModel : group) {
					groupMap.put(groupModel.getName(), groupModel);
					map = new HashMap<>();
					map.put("id", groupModel.getName());
					map.put("name", groupModel.getDesc());
					map.put("open", false);
					map.put("iconFont", "&#59208;");
					String parentName = groupModel.getParentName();
					if (parentName != null && !"".equals(parentName.trim())) {
						map.put("pid", parentName);
					}
					listParent.add(map);
				}
			}
			
			List<PALMethodAttributeModel> attributes = palMethodModel.getAttributes();
			JSONObject attrJson = palMethodModel.getAttrJson();

			CoeDesignerShapeAPIManager manager = CoeDesignerShapeAPIManager.getInstance();
			Map<String, List<PALMethodAttributeModel>> map2 = manager.handelShapeAttrAndFileAttr(wsId, attributes,
					attrJson);
			// handelShapeAttrAndFileAttr supplies the workspace-specific versions of the
			// attributes; their new titles replace the default titles for matching keys.
			List<PALMethodAttributeModel> attrLists = map2.get("fileAttributes");
			if(attributes!=null){
				for (PALMethodAttributeModel attrModel : attributes) {
					if (!attrModel.getIsValid()) {
						continue;
					}
					String title = attrModel.getTitle();
					for (PALMethodAttributeModel attr : attrLists) {
						if (attr.getKey().equals(attrModel.getKey())) {
							title = attr.getNewTitle();
							break;
						}
					}
					
					String groupPath = attrModel.getGroupPath();

					PALMethodAttributeGroupModel gm = groupMap.get(groupPath);
					
					map=new HashMap<>();
					
					// An attribute becomes a child node only if it is valid and its key is among
					// the configured attribute ids. Its pid is the name of the group found by its
					// groupPath.
					if(attrIds.contains(attrModel.getKey())){
						map.put("id", attrModel.getKey());
						map.put("name", title);
						map.put("iconFont", "&#59101;");
						map.put("pid", gm.getName());
						
						map.put("key", attrModel.getKey());
						map.put("value", attrModel.getValue());
						map.put("type",attrModel.getType());
						map.put("ref", attrModel.getRef());
						map.put("readonly", attrModel.getReadonly());
						map.put("groupPath", attrModel.getGroupPath());
						map.put("scope", attrModel.getScope());
						childAndParentMap.put(attrModel.getKey(), gm.getName());
						listChildren.add(map);
					}
				}
			}
			
			
			// 先放入用到的分组，再放入属性
			Set<String> set1 = new HashSet<>();
			// Groups are added in the order their first child appears, and set1 keeps each group
			// to a single entry. Groups with no emitted child are left out. All child nodes are
			// appended after the groups.
			for (int i = 0; i < listChildren.size(); i++) {
				Map<String, Object> map1 = listChildren.get(i);
				for (Map<String, Object> map4 : listParent) {
					if (map4.get("id").equals(map1.get("groupPath"))) {
						if (!set1.contains(map1.get("groupPath"))) {
							list.add(map4);
							set1.add((String) map1.get("groupPath"));
							break;
						}
					}
				}
			}
			for (Map<String, Object> map1 : listChildren) {
				list.add(map1);
			}
			// Converts the list of maps to a JSONArray by serializing to JSON text and parsing it
			// back.
			return JSONArray.parseArray(JSON.toJSONString(list));
		}
		return result;
	}

	
	
	/**
	 * @Description: PAL 流程资产属性更多属性 
	 * @param wsId
	 * @param uuid
	 * @param type file:流程资产属性。shape:形状属性
	 * @return 
	 * 说明：type为file时key为属性id，type为shape时key为shapeId。
	 * 说明：value为对应的属性值/形状自定义属性值对象
	 */
	public static JSONObject queryRepositoryMoreAttrData(String wsId,String uuid,String type){
		// An unknown uuid returns an empty object, as does any type other than "file" or "shape".
		// For "file", each non-deleted attribute with a type maps its attribute id to a value. For
		// "shape", each shape with an attributes array maps its shape id to the values of the
		// attributes configured for its type.
		JSONObject result=new JSONObject();
		PALRepositoryModel model = PALRepositoryCache.getCache().get(uuid);
		if (model==null) {
			return result;
		}
		if("file".equals(type)){
			List<PALRepositoryAttributeModel> fileAttrConfig = PALRepositoryAttributeCache.getAttributeByMethodId(wsId, model.getMethodId());
			List<PALRepositoryAttributeModel> fileAttrConfigTmp=new ArrayList<>();
			if(fileAttrConfig!=null && fileAttrConfig.size()>0){
				for (PALRepositoryAttributeModel attrModel : fileAttrConfig) {
					if("0".equals(attrModel.getIsDelete())){
						fileAttrConfigTmp.add(attrModel);	
					}
				}
			}
			
			fileAttrConfig=fileAttrConfigTmp;
			PALRepositoryPropertyCache.getPropertyByPlId(uuid);
			for(PALRepositoryAttributeModel attrModel:fileAttrConfig){
				String attrId = attrModel.getAttrId();
				String attrType = attrModel.getType();
				if(!UtilString.isEmpty(attrType)){
					if("relation".equals(attrType)){
						List<DesignerShapeRelationModel> relationList = DesignerShapeRelationCache.getListByAttrId(uuid, "", attrId);
						JSONArray tmpArr=new JSONArray();
						
						// Relation records are deduplicated on the concatenation of file, shape,
						// attribute, relation file and relation shape ids; only the relation ids
						// and text are returned.
						if(relationList!=null && relationList.size()>0){
							Set<String> tempStrs=new HashSet<>();
							for (DesignerShapeRelationModel rModel : relationList) {
								String str=rModel.getFileId()+rModel.getShapeId()+rModel.getAttrId()+rModel.getRelationFileId()+rModel.getRelationShapeId();
								if(!tempStrs.contains(str)){
									JSONObject object=new JSONObject();
									object.put("relationFileId", rModel.getRelationFileId());
									object.put("relationShapeId", rModel.getRelationShapeId());
									object.put("relationShapeText", rModel.getRelationShapeText());
									tmpArr.add(object);
									tempStrs.add(str);
								}
							}
						}
						
						// At file level the relation list is stored as JSON text, whereas the
						// shape branch below stores the array object itself.
						result.put(attrId, tmpArr.toString());
					}else if("awsorg".equals(attrType)){
						List<DesignerShapeRelationModel> relationList = DesignerShapeRelationCache.getListByAttrId(uuid, "", attrId);
						JSONObject tmpObj=new JSONObject();
						if(relationList!=null && relationList.size()>0){
							for (DesignerShapeRelationModel rModel : relationList) {
								// Each organisation record's text is parsed as JSON and keyed by
								// its "id", so a repeated id keeps the last record.
								JSONObject object1 = JSONObject.parseObject(rModel.getRelationShapeText());
								tmpObj.put(object1.getString("id"), object1);
							}
						}
						result.put(attrId, tmpObj);
					}else{
						PALRepositoryPropertyModel pModel = PALRepositoryPropertyCache.getPropertyByPropertyId(uuid, attrId);
						result.put(attrId, pModel==null?"":pModel.getPropertyValue());
					}
				}
			}
		}
		if("shape".equals(type)){
			List<PALRepositoryShapeAttributeModel> shapeAttrConfig = PALRepositoryShapeAttributeCache.getAttributeListByMethod(wsId, model.getMethodId());
			// Builds shape name to attribute ids from the configuration, ignoring entries without
			// a type; it is later looked up by each shape's type, so the two must match.
			Map<String, Set<String>> map=new HashMap<>();
			for (PALRepositoryShapeAttributeModel shapeAttrModel : shapeAttrConfig) {
				String attrId = shapeAttrModel.getAttrId();
				String attrType = shapeAttrModel.getType();
				if(!UtilString.isEmpty(attrType)){
					if(map.containsKey(shapeAttrModel.getShapeName())){
						map.get(shapeAttrModel.getShapeName()).add(attrId);
					}else{
						Set<String> tmp=new HashSet<>();
						tmp.add(attrId);
						map.put(shapeAttrModel.getShapeName(), tmp);
					}
				}
			}
			List<Map<String, Object>> repositoryFileElements = CoeDesignerUtil.getShapeMessageJson(uuid);
			JSONObject shapes = new JSONObject();
			Map<String,String> shapeTypeMap=new HashMap<>();
			if (repositoryFileElements != null) {
				for (Map<String, Object> shape : repositoryFileElements) {
					JSONObject dataAttributes = (JSONObject) shape.get("attributes");
					if(dataAttributes!=null && dataAttributes.containsKey("attributesJsonArray")){
						JSONArray dataAttributesJsonArray = dataAttributes.getJSONArray("attributesJsonArray");
						JSONObject tmpShapeObj = new JSONObject();
						for (int i = 0; i < dataAttributesJsonArray.size(); i++) {
							JSONObject dataAttribute = dataAttributesJsonArray.getJSONObject(i);
							if (dataAttribute.containsKey("type")) {
								// Values inside the shape are read by the attribute's "id" and its
								// own "type"; entries without a type are skipped.
								String attrId = dataAttribute.getString("id");
								String relationType = dataAttribute.getString("type");
								if("relation".equals(relationType)){
									List<DesignerShapeRelationModel> relationList = DesignerShapeRelationCache.getListByAttrId(uuid, shape.get("id").toString(), attrId);
									JSONArray tmpArr=new JSONArray();
									
									if(relationList!=null && relationList.size()>0){
										Set<String> tempStrs=new HashSet<>();
										for (DesignerShapeRelationModel rModel : relationList) {
											String str=rModel.getFileId()+rModel.getShapeId()+rModel.getAttrId()+rModel.getRelationFileId()+rModel.getRelationShapeId();
											if(!tempStrs.contains(str)){
												JSONObject object=new JSONObject();
												object.put("relationFileId", rModel.getRelationFileId());
												object.put("relationShapeId", rModel.getRelationShapeId());
												object.put("relationShapeText", rModel.getRelationShapeText());
												tmpArr.add(object);
												tempStrs.add(str);
											}
										}
									}
									tmpShapeObj.put(attrId, tmpArr);
								}else if("awsorg".equals(relationType)){
									List<DesignerShapeRelationModel> relationList = DesignerShapeRelationCache.getListByAttrId(uuid,shape.get("id").toString(), attrId);
									JSONObject tmpObj=new JSONObject();
									if(relationList!=null && relationList.size()>0){
										for (DesignerShapeRelationModel rModel : relationList) {
											JSONObject object1 = JSONObject.parseObject(rModel.getRelationShapeText());
											tmpObj.put(object1.getString("id"), object1);
										}
									}
									tmpShapeObj.put(attrId, tmpObj);
								}else{
									tmpShapeObj.put(attrId, dataAttribute.containsKey("value")?dataAttribute.getString("value"):"");
								}
							}
						}
						// Only shapes that have an attributes array are recorded, together with
						// their type for the filtering step below.
						shapes.put(shape.get("id").toString(), tmpShapeObj);
						shapeTypeMap.put(shape.get("id").toString(), shape.get("type").toString());
					}
				}
			}
			
			// Each recorded shape keeps only the attributes configured for its type, with "" for
			// configured ones it lacks. A shape whose type has no configuration maps to an empty
			// object.
			for (Map.Entry<String, Object>  entry : shapes.entrySet()) {
				String shapeId = entry.getKey();
				JSONObject shape = shapes.getJSONObject(shapeId);
				String shapeType=shapeTypeMap.get(shapeId);
				Set<String> attrIds = map.get(shapeType);
				if(attrIds!=null && attrIds.size()!=0){
					JSONObject object=new JSONObject();
					for (String attrId : attrIds) {
						object.put(attrId, shape.containsKey(attrId)?shape.get(attrId):"");
					}
					result.put(shapeId, object);
				}else{
					result.put(shapeId, new JSONObject());
				}
			}
		}
		return result;
	}
	
	
	/**
	 * @Description: 保存流程
	 * @param uuid
	 * @param define
	 * @param teamId
	 * @param uc
	 * @return String
	 */
	public static String saveDefinition(String uuid, String define, String teamId, UserContext uc) {
		// If the PAL model has a live BPMS link, the definition is saved through the designer's
		// BPMN save, using the linked definition's app id and "edit|" plus its version id.
		// Otherwise it is saved as a PAL process definition. An IOException there is turned into
		// an error response string.
		String ro = null;
		String processDefId = CoeProcessLevelUtil.queryBpmsProcessDefIdByPalId(uuid, true);
		if(!UtilString.isEmpty(processDefId)){
			CoeDesignerWeb designerWeb=new CoeDesignerWeb(uc);
			ProcessDefinition definition = ProcessDefCache.getInstance().get(processDefId);
			String appId = definition.getAppId();
			ro = designerWeb.definitionOfBpmnSave(uuid, 0, appId, processDefId, "edit|" + definition.getVersionId(),
					define, "");
		}else{
			CoeProcessLevelWeb web=new CoeProcessLevelWeb(uc);
			try {
				ro = web.saveProcessDefine(uc, uuid, define, teamId, "{}");
			} catch (IOException e) {
				e.printStackTrace();
				ro = ResponseObject.newErrResponse(ExceptionUtil.getMessage(e)).toString();
			}
		}
		return ro;
	}
	
	/**
	 * @Description: 保存全局配置文件属性
	 * @param appId
	 * @param uc
	 * @param attrConfig
	 * @throws SQLException
	 * void
	 */
	public static void saveAttrConfig(String appId, UserContext uc, JSONArray attrConfig) throws SQLException {
		// Each element needs an "id" of a cached repository model and a "value" holding a JSON
		// array of attributes. Only attributes with an id that either have no file-attribute
		// configuration for the model's workspace and method, or are marked deleted ("1"), are
		// saved. Models with nothing left are skipped; otherwise the save is logged.
		CoeProcessLevelWeb web=new CoeProcessLevelWeb(uc);
		for (int i = 0; i < attrConfig.size(); i++) {
			JSONObject obj = attrConfig.getJSONObject(i);
			String uuid = obj.getString("id");
			PALRepositoryModel palModel = PALRepositoryCache.getCache().get(uuid);
			JSONArray tmpArr = new JSONArray();
			JSONArray attrValue = JSONArray.parseArray(obj.getString("value"));
			for (int j = 0; j < attrValue.size(); j++) {
				JSONObject attr = attrValue.getJSONObject(j);
				String attrId = attr.getString("id");
				if(!UtilString.isEmpty(attrId)){
					PALRepositoryAttributeModel attributeModel=PALRepositoryAttributeCache.getAttributeByMethodIdAndAttrId(palModel.getWsId(), palModel.getMethodId(), attrId);
					if (attributeModel==null || (attributeModel!=null && "1".equals(attributeModel.getIsDelete()))) {
						tmpArr.add(attr);
					}
				}
			}
			if (tmpArr.size() > 0) {
				web.moreAttrSave(uuid, tmpArr.toString());
				SDK.getLogAPI().consoleErr(
						SDK.getAppAPI().getAppContext(appId).getNameI18N()
								+ "：流程[文件属性]资产库全局配置存储数据库[后台执行][成功]，" + "资产库ID：" + palModel.getWsId() + "，流程分类："
								+ palModel.getMethodId() + "，属性配置数据：" + tmpArr.toString());
			}
		}
	}
	
	/**
	 * @Description: 保存全局配置形状属性
	 * @param appId
	 * @param uc
	 * @param attrConfig void
	 * @throws Exception 
	 */
	public static void saveShapeAttrConfig(String appId,UserContext uc,JSONArray attrConfig) throws Exception{
		// Same input shape as saveAttrConfig, but each attribute also carries a shapeName. Only
		// attributes with no shape-attribute configuration for that workspace, method, shape name
		// and id are saved, through the node attribute save. The save is logged when at least one
		// attribute remains.
		CoeProcessLevelWeb web=new CoeProcessLevelWeb(uc);
		for (int i = 0; i < attrConfig.size(); i++) {
			JSONObject obj = attrConfig.getJSONObject(i);
			String uuid = obj.getString("id");
			String value = obj.getString("value");
			PALRepositoryModel palModel = PALRepositoryCache.getCache().get(uuid);
			JSONArray tmpArr = new JSONArray();
			JSONArray attrValue = JSONArray.parseArray(value);
			for (int j = 0; j < attrValue.size(); j++) {
				JSONObject attr = attrValue.getJSONObject(j);
				String attrId = attr.getString("id");
				String shapeName = attr.getString("shapeName");
				if (!UtilString.isEmpty(attrId)) {
					PALRepositoryShapeAttributeModel attributeModel = PALRepositoryShapeAttributeCache
							.getAttributeModelByAttrId(palModel.getWsId(), palModel.getMethodId(), shapeName, attrId);
					if (attributeModel == null) {
						tmpArr.add(attr);
					}
				}
			}
			if(tmpArr.size()>0){
				web.repositoryNodeMoreAttributeSave(palModel.getWsId(), uuid, tmpArr.toString(), null, false);
				SDK.getLogAPI().consoleErr(
						SDK.getAppAPI().getAppContext(appId).getNameI18N()
								+ "：流程[形状属性]资产库全局配置存储[后台执行][成功]，" + "资产库ID：" + palModel.getWsId() + "，流程分类："
								+ palModel.getMethodId() + "，属性配置数据：" + tmpArr.toString());
			}
		}
	}
	

}
