/*
 * Records, per method, the modules it imports, and serves them to the shape selection dialog and
 * to per-user saved selections. load runs once in the static initialiser and copies each model's
 * comma-separated imports from PALMethodCache into map. getShapesData groups those imports by
 * prefix into JSON rows, and getShapeDialog renders the rows as HTML list items. saveCustom and
 * getCustom store or read a user's choice through CoePropertyUtil after isOK checks it against
 * map.
 */
package com.evvalio.coe.pal.method.util;

import com.evvalio.coe.pal.method.cache.PALMethodCache;
import com.evvalio.coe.pal.method.model.PALMethodModel;
import com.evvalio.coe.system.logger.CoeLogger;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.i18n.I18nRes;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PALMethodUtil {
	/**
	 * Maps a methodId to its imported module ids in import order. Only load and putShape write to
	 * it.
	 */
	private static Map<String, ArrayList<String>> map = new HashMap();

	static {
		// Runs once at class initialisation. If PALMethodCache is still empty at that point, map
		// stays empty and every lookup below reports no imports.
		load();
	}

	/**
	 * 获取某个方法对应的导入的模块
	 *
	 * @param methodId
	 * @return
	 */
	public static ArrayList<String> getMoreShape(String methodId) {
		return map.get(methodId);
	}

	public static void putShape(String methodId1, String methodId2) {
		ArrayList<String> shapes = map.get(methodId1);
		if (shapes == null) {
			shapes = new ArrayList();
			map.put(methodId1, shapes);
		}
		shapes.add(methodId2);
	}

	/**
	 * 初始化各个方法的依赖结构
	 * epc.bs=paintshapes.basic,epc,epc.fct,epc.evt,epc.label,epc.mainevt,epc.or;
	 */
	public static void load() {
		List<String> palMethodList = PALMethodCache.getPALMethodList();
		for (String method : palMethodList) {
			List<PALMethodModel> palMethodModelListByMethod = PALMethodCache.getPALMethodModelListByMethod(method);
			for (PALMethodModel plModel : palMethodModelListByMethod) {
				String[] methodIds = plModel.getImports().split(",");
				int size = methodIds.length;
				for (int i = 0; i < size; i++) {
					String methodId = methodIds[i];
					// Skips blank entries, such as the middle one in "a,,b".
					if ("".equals(methodId)) {
						continue;
					}
					// "basic" is recorded even without a model of that id. Any other id is kept
					// only if PALMethodCache has a model for it, so unknown imports are dropped.
					if ("basic".equals(methodId)) {
						PALMethodUtil.putShape(plModel.getId(), methodId);
						continue;
					}
					PALMethodModel palMethodModelById = PALMethodCache.getPALMethodModelById(methodId);
					if (palMethodModelById != null) {
						PALMethodUtil.putShape(plModel.getId(), palMethodModelById.getId());
					}
				}
			}
		}
	}

	public static JSONArray getShapesData(String methodId, String methodIds) {
		JSONArray shapeArray = new JSONArray();
		ArrayList<String> moreShape = PALMethodUtil.getMoreShape(methodId);
		if (moreShape == null) {
			return null;
		}
		Map<String, ArrayList<String>> categories = new HashMap();
		for (String shape : moreShape) {
			String type = "";
			ArrayList<String> cateList = null;
			// Ids with a dot are grouped under the text before it, so "epc.fct" and "epc.evt"
			// share category "epc". An id without a dot gets its own fresh list, which replaces
			// any earlier list under the same name.
			if (shape.indexOf(".") != -1) {
				// 处理层级
				type = shape.substring(0, shape.indexOf("."));
				cateList = categories.get(type);
				if (cateList == null) {
					cateList = new ArrayList();
					categories.put(type, cateList);
				}
			} else {
				type = shape;
				cateList = new ArrayList();
				categories.put(type, cateList);
			}
			cateList.add(shape);
		}
		// 生成数据
		Iterator<String> types = categories.keySet().iterator();
		while (types.hasNext()) {
			String type = types.next();
			ArrayList<String> arrayList = categories.get(type);
			// A category with several members gets an extra parent row first. Example: imports
			// basic, epc.fct and epc.evt with methodIds "epc.fct" give a parent row for epc with
			// value "epc.fct,epc.evt", checked because "epc" occurs in "epc.fct". Then come child
			// rows epc.fct (checked) and epc.evt (unchecked) marked class="child", plus a lone
			// basic row with empty attr. Category order follows HashMap iteration.
			if (arrayList.size() != 1) {
				// 需要生成分类
				JSONObject json = new JSONObject();
				String checked = "";
				// This is a substring test, not an exact match against the comma-separated list.
				if (methodIds.indexOf(type) != -1) {
					checked = "checked";
				}
				StringBuffer values = new StringBuffer();
				int len = 0;
				for (String val : arrayList) {
					len++;
					if (len == arrayList.size()) {
						values.append(val);
					} else {
						values.append(val).append(",");
					}
				}
				json.put("attr", "");
				json.put("checked", checked);
				json.put("value", values.toString());
				json.put("name", I18nRes.findValue("_bpm.coe", type));
				shapeArray.add(json);
			}
			for (String val : arrayList) {
				JSONObject json = new JSONObject();
				String checked = "";
				if (methodIds.indexOf(val) != -1) {
					checked = "checked";
				}
				json.put("attr", arrayList.size() == 1 ? "" : "class=\"child\"");
				json.put("checked", checked);
				json.put("value", val);
				json.put("name", I18nRes.findValue("_bpm.coe", val));
				shapeArray.add(json);
			}
		}
		return shapeArray;
	}

	/**
	 * 初始化图形对话框
	 *
	 * @param methodId       流程图方法：epc
	 * @param selectMethodIds 已经选中的模块：basic
	 * @return
	 */
	public static String getShapeDialog(String methodId, String selectMethodIds) {
		StringBuffer dialog = new StringBuffer();
		String template = "<li $attr$ ><div><input type=\"checkbox\"  value=\"$value$\" $checked$/>$name$</div></li>";
		JSONArray shapesData = PALMethodUtil.getShapesData(methodId, selectMethodIds);
		// No imports recorded for methodId gives an empty dialog.
		if (shapesData == null) {
			return "";
		}
		for (Object object : shapesData) {
			JSONObject json = (JSONObject) object;
			String li = template;
			li = li.replace("$attr$", json.getString("attr"));
			li = li.replace("$checked$", json.getString("checked"));
			li = li.replace("$value$", json.getString("value"));
			li = li.replace("$name$", json.getString("name"));
			dialog.append(li).append("\t\n");
		}
		return dialog.toString();
	}

	/**
	 * The value is stored under one property per method and uuid, "custom_" + methodId + "_" +
	 * uuid, and getCustom builds the identical key to read it back.
	 */
	public static void saveCustom(String methodId, String uuid, String methodIds) {
		// 判断methodIds是否正确
		String key = "custom_" + methodId + "_" + uuid;
		// 判断是否正确
		boolean isOK = isOK(methodId, methodIds);
		// Nothing is stored if any listed module is not imported by methodId. The failure is only
		// logged.
		if (isOK) {
			CoePropertyUtil.createProperty(key, methodIds);
		} else {
			CoeLogger.err("保存用户的图片习惯失败");
		}
	}

	public static String getCustom(String methodId, String uuid) {
		String key = "custom_" + methodId + "_" + uuid;
		String propertyValue = CoePropertyUtil.getPropertyValue(key);
		if (propertyValue == null) {
			return "";
		}
		if ("".equals(propertyValue)) {
			return "";
		}
		// 判断是否正确
		boolean isOK = isOK(methodId, propertyValue);
		// A stored value that fails isOK is logged and treated the same as no saved selection.
		if (isOK) {
			return propertyValue;
		} else {
			CoeLogger.err("获取用户的图片习惯失败");
		}
		return "";
	}

	/**
	 * 判断想要导入的模块是否正确
	 *
	 * @param methodId      流程方法：epc
	 * @param importMethodIds epc.fct,epc.evt
	 * @return
	 */
	protected static boolean isOK(String methodId, String importMethodIds) {
		boolean isOk = true;
		// epc本身具有的，epc.fct,epc.evt,epc,epc.
		ArrayList<String> arrayList = map.get(methodId);
		// A method with no recorded imports rejects every value, even an empty one.
		if (arrayList == null) {
			return false;
		}
		Map<String, String> cateMap = new HashMap();
		String[] importArray = importMethodIds.split(",");
		for (String method : arrayList) {
			cateMap.put(method, method);
		}

		int size = importArray.length;
		// Empty entries are skipped, so "" or "epc.fct," pass, but one unknown entry fails the
		// whole value. If epc imports only epc.fct and epc.evt, "epc.fct,epc.evt" is true and
		// "epc.fct,basic" is false.
		for (int i = 0; i < size; i++) {
			if (!"".equals(importArray[i])) {
				if (!cateMap.containsKey(importArray[i])) {
					isOk = false;
					break;
				}
			}
		}
		return isOk;
	}

	/**
	 * 判断某个方法是否导入了模块
	 *
	 * @param methodId
	 * @return
	 */
	public static boolean haveImport(String methodId) {
		ArrayList<String> arrayList = map.get(methodId);
		if (arrayList == null) {
			return false;
		}
		// True only when at least one import was recorded for methodId.
		if (arrayList.size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 抽取出方法在数组中
	 *
	 * @param categories
	 * @return
	 */
	public static List<String> distinct(String categories) {
		// 基础几何图形,连接关系
		String[] cateArray = categories.split(",");
		List<String> cateList = Arrays.asList(cateArray);
		// 去除重复方法
		// 根据Map的不重复性，保留一个（即只有一个key）
		Map<String, String> cateMap = new HashMap();
		// HashMap keys drop duplicates but also lose input order: "a,b,a" yields a and b in hash
		// order. An empty input yields a list holding one empty string.
		for (String cateStr : cateList) {
			cateMap.put(cateStr, cateStr);
		}
		Iterator<String> iterator = cateMap.keySet().iterator();
		cateList = new ArrayList();
		while (iterator.hasNext()) {
			String cate = iterator.next();
			cateList.add(cate);
		}
		return cateList;
	}

	public static void main(String[] args) {
	}
}
