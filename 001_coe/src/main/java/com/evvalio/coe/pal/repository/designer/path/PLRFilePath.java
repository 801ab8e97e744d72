/*
 * Lazily created singleton whose create method returns the on-disk folder path for a repository id
 * by delegating to CoeFileBuilder.getlevel4.
 */
package com.evvalio.coe.pal.repository.designer.path;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.coe.pal.repository.designer.path.bulid.CoeFileBuilder;

public class PLRFilePath {

	private static PLRFilePath instance = null;
	
	public String create(AppContext app,String rUuid){
		return CoeFileBuilder.getInstance().getlevel4(app,rUuid);
	}
	
	public static PLRFilePath getInstance(){
		if(instance == null) instance = new PLRFilePath();
		return instance;
	}
}
