/*
 * Builds a repository entry's folder path. It loads the entry's process-level model and its
 * workspace, then joins the app path with the workspace version uuid, the formatted workspace
 * version, the method id and the version id.
 */
package com.evvalio.coe.pal.repository.designer.path.bulid;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.coe.pal.repository.dao.CoeProcessLevelDaoFacotory;
import com.evvalio.coe.pal.repository.model.PALRepositoryModel;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.pal.ws.model.CoeWorkSpaceModel;
import com.evvalio.coe.pal.ws.web.VersionUtil;
import com.alibaba.fastjson.JSONObject;

public class CoeFileBuilder {

	/**
	 * Holder idiom: the instance is built when getInstance first touches InnerClass, and JVM class
	 * initialisation runs that only once.
	 */
	private static class InnerClass{
		private final static CoeFileBuilder instance = new CoeFileBuilder();
	}
	
	public static CoeFileBuilder getInstance(){
		return InnerClass.instance;
	}
	
	private CoeFileBuilder(){}
	
	public String getlevel4(AppContext app,String rUuid){
		PALRepositoryModel plModel = CoeProcessLevelDaoFacotory.createCoeProcessLevel().getInstance(rUuid);
		// A null result from either lookup makes the next call throw, so rUuid must name an
		// existing entry.
		CoeWorkSpaceModel wsModel = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getInstance(plModel.getWsId());
		
		JSONObject folderObj = new JSONObject();
		folderObj.put("1", wsModel.getWsVersionUuid());
		folderObj.put("2", VersionUtil.getVerStr(wsModel.getWsVer()));
		folderObj.put("3", plModel.getMethodId());
		folderObj.put("4", plModel.getVersionId());
        
        // For app path "apps/x/" and values u, v, m and r, the result is
        // "apps/x/workspace/u/v/m/r/"; the trailing slash lets callers append a file name
        // directly.
        String path = app.getPath()
				+ "workspace/" + folderObj.getString("1")
				+ "/" + folderObj.getString("2")
				+ "/" + folderObj.getString("3")
				+ "/" + folderObj.getString("4")
				+ "/";
        
        return path;
	}
}
