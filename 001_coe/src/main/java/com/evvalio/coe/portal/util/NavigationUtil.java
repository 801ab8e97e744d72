/*
 * Builds HTML fragments and URLs that show process diagram images in the portal. getProcessImg,
 * getProcessImgSrc and getProcessImg2 all point at the same downfile.wf URL for the PNG named
 * after the process UUID. That URL carries the caller's session id and a temp value drawn from
 * generateSecretRandom, and the three methods differ only in the wrapping tag.
 * getOtherFlowDesigner builds a row of user photo images, skipping duplicates and the given user.
 * The methods are static and keep no state between calls.
 */
package com.evvalio.coe.portal.util;

import com.evvalio.bpms.bpmn.engine.cache.ProcessDefCache;
import com.evvalio.bpms.bpmn.engine.model.def.ProcessDefinition;
import com.evvalio.bpms.bpmn.engine.model.def.WorkFlowCOEUserModel;
import com.evvalio.bpms.org.cache.UserCache;
import com.evvalio.bpms.org.model.UserModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.coe.team.user.util.CoEUtil;
import com.evvalio.sdk.local.SDK;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class NavigationUtil {
	
	/**
	 * The returned img has class processPng and an onClick that calls the page's openProcess
	 * function with the process UUID and '0'.
	 */
	public static String getProcessImg(String processUUID,UserContext me){
		
		StringBuffer response = new StringBuffer();
		response.append("<img class='processPng' src='");
		response.append("./downfile.wf?flag1=Model&flag2=fpd");
		response.append("&sid="+me.getSessionId());
		response.append("&filename="+processUUID+".png&rootDir=FPD&temp="+generateSecretRandom()+"' onClick=\"openProcess('"+processUUID+"','0');\"");
		response.append(" />");
		return response.toString();
	}
	
	/**
	 * Returns only the bare URL, for callers that place it themselves; a fresh temp value is drawn
	 * on each call, so repeated calls return different strings.
	 */
	public static String getProcessImgSrc(String processUUID,UserContext me){
		
		StringBuffer response = new StringBuffer();
		response.append("./downfile.wf?flag1=Model&flag2=fpd");
		response.append("&sid="+me.getSessionId());
		response.append("&filename="+processUUID+".png&rootDir=FPD&temp="+generateSecretRandom());
		return response.toString();
	}
	
	/**
	 * Builds the same image as getProcessImg, but with the fixed id processImgId and no click
	 * handler.
	 */
	public static String getProcessImg2(String processUUID,UserContext me){
		
		StringBuffer response = new StringBuffer();
		response.append("<img id='processImgId' src='");
		response.append("./downfile.wf?flag1=Model&flag2=fpd");
		response.append("&sid="+me.getSessionId());
		response.append("&filename="+processUUID+".png&rootDir=FPD&temp="+generateSecretRandom()+"' ");
		response.append(" />");
		return response.toString();
	}
	//获取admin协同管理员头像
	public static String getOtherFlowDesigner(String user,UserContext me){
		StringBuffer html = new StringBuffer();
		Map processList = null;
		// Seeding the map with the given user keeps that user from being shown; each rendered id
		// is added next, so an id appears at most once.
		HashMap tmpMap = new HashMap();
		tmpMap.put(user, user);
		if(processList != null){
		  Iterator<String> processListiterator = processList.keySet().iterator();
		   while (processListiterator.hasNext()) {
				WorkFlowCOEUserModel model = (WorkFlowCOEUserModel) processList.get(processListiterator.next());
				String processVersionUUID = model._flowUUID;
				ProcessDefinition wfModel = (ProcessDefinition)ProcessDefCache.getInstance().getModel(processVersionUUID);
				// Process versions that are missing from the cache are skipped.
				if(wfModel ==null)continue;
				String adminStr = wfModel.getCreateUser();
				adminStr = SDK.getORGAPI().getUserIds(adminStr);//去掉@和负号
				// Ids are split on single spaces after trimming, and the check below drops empty
				// tokens. For example, "a b  a" splits into a, b, "", a, and renders a and b once
				// each.
				String[] array = (adminStr.trim()).split(" ");
				for (int g = 0; g < array.length;g++) {
					String adminName = array[g].trim();
					if(tmpMap.get(adminName) == null && !adminName.equals("") ){
						tmpMap.put(adminName, adminName);
						html.append("<img src='");
						html.append(CoEUtil.getPhotoUrl(adminName ,  me.getSessionId()));
						html.append("' title='");
						// The title shows the user's name when the user is in the cache; otherwise
						// it shows the raw id.
						UserModel uModel = UserCache.getModel(adminName);
						if(uModel != null){
							html.append(uModel.getUserName());
						}else{
							html.append(adminName);
						}
						
						html.append("'  width='45' height='45' style='padding:3px 3px'>");
					}
				}
		    }
	    }  
		 
		return html.toString();
	}
	
	public static String generateSecretRandom()  {  
		SecureRandom random = new SecureRandom();
		// Thirty-two random bytes encode to a 64-character lowercase hex string.
		byte[] result = new byte[32];  
        random.nextBytes( result );  
        return  Hex.encodeHexString( result );
    } 

}
