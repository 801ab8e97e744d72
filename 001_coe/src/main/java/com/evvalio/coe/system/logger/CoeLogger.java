/*
 * Static logging facade that forwards each message, with an optional solution text, to AppsLogger
 * under the _bpm.coe app context.
 */
package com.evvalio.coe.system.logger;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.lifecycle.log.AppsLogger;
import com.evvalio.apps.resource.AppContext;

public class CoeLogger {
	/**
	 * Resolved once when the class loads and shared by every logging call.
	 */
	protected static final AppContext APP = AppsAPIManager.getInstance().getAppContext("_bpm.coe");

	public static void info(String msg){
		AppsLogger.info(APP, msg);
	}
	
	public static void warn(String msg){
		AppsLogger.warn(APP, msg);
	}
	
	public static void warn(String msg,String solution){
		AppsLogger.warn(APP, msg, solution);
	}
	
	public static void err(String msg){
		AppsLogger.err(APP, msg);
	}
	
	public static void err(String msg,String solution){
		AppsLogger.err(APP, msg, solution);
	}
}
