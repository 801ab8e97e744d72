/*
 * Static, process-wide cache of method models keyed by id, plus memoised lookups derived from
 * those ids. pmppMap is filled through the live map that getPALMethodModelMap returns. The prefix
 * and list queries compute their answer from its keys on the first call and keep it in temp.
 */
package com.evvalio.coe.pal.method.cache;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.coe.pal.method.model.PALMethodModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PALMethodCache {
	// 存储方法的静态属性
	private static Map<String, PALMethodModel> pmppMap =  new HashMap();
	
	private static String basicTpl;
	/**
	 * Reads method/basic.tpl under the _bpm.coe app path as UTF-8 once, then returns the same
	 * string on later calls.
	 */
	public static String getBasicTpl(){
		if(basicTpl == null) {
			String path = AppsAPIManager.getInstance().getAppContext("_bpm.coe").getPath()+"method/";
			UtilFile utilF = new UtilFile(path+"basic.tpl");
			basicTpl = utilF.readStrUTF8();
		}
		return basicTpl;
	}
	
	
	/**
	 * Memo of derived lists, keyed either by method prefix or by the fixed key PALMethodModelList.
	 */
	private static Map<String, List> temp =  new HashMap();

	public static Map<String, PALMethodModel> getPALMethodModelMap() {
		return pmppMap;
	}

	public static PALMethodModel getPALMethodModelById(String methodId) {
		return pmppMap.get(methodId);
	}

	/**
	 * 根据方法名获取对应的模型列表
	 *
	 * @param method
	 * @return
	 */
	public static List<PALMethodModel> getPALMethodModelListByMethod(String method) {
		// Prefix match on model ids: method "epc" collects models such as "epc.fct" and "epc.evt".
		// An empty result list is stored too and reused.
		if (temp.get(method) == null) {
			List<PALMethodModel> list = new ArrayList();
			Iterator<String> iterator = pmppMap.keySet().iterator();
			while (iterator.hasNext()) {
				String k = iterator.next();
				if (k.startsWith(method)) {
					list.add(pmppMap.get(k));
				}
			}
			temp.put(method, list);
		}
		return temp.get(method);
	}

	public static List<String> getPALMethodList() {
		String key = "PALMethodModelList";
		if (temp.get(key) == null) {
			List<String> list = new ArrayList();
			Map<String, String> map = new HashMap();
			Iterator<String> iterator = pmppMap.keySet().iterator();
			while (iterator.hasNext()) {
				String k = iterator.next();
				// Keys are expected to contain a dot. The part before the first dot, for example
				// "epc" from "epc.fct", is the method name, and map removes duplicates.
				String tempKey = k.substring(0, k.indexOf("."));
				if (map.get(tempKey) == null) {
					map.put(tempKey, "");
				}
			}
			iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				list.add(iterator.next());
			}
			temp.put(key, list);
		}
		return temp.get(key);
	}

}
