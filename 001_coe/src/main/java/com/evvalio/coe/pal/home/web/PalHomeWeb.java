/*
 * Renders the repository home page and hands off to the main pages of extension apps. A static
 * block reloads the process-level-number cache once, when the class loads. getHomeHtml walks the
 * registered PAL extension profiles and keeps those whose app is active. For each it builds a full
 * list item with icon and name and a compact one with the name as a tooltip, both tagged with the
 * profile id as clazzName. Both lists go into the page template together with the session id and
 * workspace id. toAppHome looks up the extension by that clazzName and returns its main page.
 */
package com.evvalio.coe.pal.home.web;

import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.plugin.profile.PALExtendsPluginProfile;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.coe.pal.repository.cache.CoeProcessLevelNoCache;
import com.evvalio.coe.plugin.PALExtendsInterface;
import com.evvalio.coe.plugin.PALExtendsProfileManager;
import com.evvalio.sdk.local.SDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PalHomeWeb extends ActionWeb{

	/**
	 * Used for per-user icon URLs and passed to extension main pages.
	 */
	private UserContext _uc;
	
	static{
		CoeProcessLevelNoCache.getInstance().reload();
	}
	
	public PalHomeWeb(UserContext uc) {
		super(uc);
		this._uc = uc;
	}
	
	public String getHomeHtml(String wsid){
		StringBuffer sb = new StringBuffer();
		StringBuffer smallSb = new StringBuffer();
		
		List<PALExtendsPluginProfile> list = PALExtendsProfileManager.getList();
		for(PALExtendsPluginProfile palExtendsPluginProfile : list){
			AppContext appContext = palExtendsPluginProfile.getAppContext();
			//判断应用是否开启
			if(SDK.getAppAPI().isActive(appContext.getId())){
				sb.append("<li clazzName=\""+palExtendsPluginProfile.getId()+"\"><img src=\""+appContext.getIcon16Url(this._uc)+"\" />"+appContext.getName()+"</li>");
				smallSb.append("<li clazzName=\""+palExtendsPluginProfile.getId()+"\"><img src=\""+appContext.getIcon16Url(this._uc)+"\" awsui-qtip=\""+appContext.getName()+"\" /></li>");
			}
		}
		
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("html", sb.toString());
		macroLibraries.put("smallHtml", smallSb.toString());
		macroLibraries.put("sid",super.getContext().getSessionId());
		macroLibraries.put("wsid",wsid);
		return HtmlPageTemplate.merge("_bpm.coe", "pal.pl.repository.home.htm", macroLibraries);
	}
	
	public String toAppHome(String wsId,String clazzName){
		PALExtendsInterface palExtendsInterface = PALExtendsProfileManager.getMainPageObject(clazzName);
		return palExtendsInterface.mainPage(this._uc, wsId);
	}
}
