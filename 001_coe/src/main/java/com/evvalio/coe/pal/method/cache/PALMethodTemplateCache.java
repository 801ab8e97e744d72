/*
 * Static index of method templates, both by template id and grouped per methodId. put fills both
 * maps from a batch and ignores a null list. getByMethodId returns null for a method with no
 * templates.
 */
package com.evvalio.coe.pal.method.cache;

import com.evvalio.coe.pal.method.model.PALMethodTemplateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PALMethodTemplateCache {
	private static  Map<String, PALMethodTemplateModel>  templateMap = new HashMap();
	private static  Map<String, List<PALMethodTemplateModel>>  methodTemplateMap = new HashMap();
	public static  void put(List<PALMethodTemplateModel> models) {
		if(models != null) {
			for (PALMethodTemplateModel model : models) {
				getCache().put(model.getId(), model);
				String methodId = model.getMethodId();
				List<PALMethodTemplateModel> list = methodTemplateMap.get(methodId);
				if(list == null) {
					list = new ArrayList<>();
				}
				// contains relies on the model's equals, so a repeated put adds the model again
				// unless equals matches. templateMap simply overwrites by id.
				if(!list.contains(model)) {
					list.add(model);
				}
				methodTemplateMap.put(methodId,list);
			}

		}
	}
	
	public static  List<PALMethodTemplateModel> getByMethodId(String methodId){
		return methodTemplateMap.get(methodId);
	}
	
	public static  Map<String,  PALMethodTemplateModel> getCache(){
		return  templateMap;
	}
}
