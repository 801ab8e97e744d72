/*
 * Serves the COE installation pages. The first is an HTML table of analysed tables with their
 * dimension names, KPI columns and data counts. Others read and update the COE BI connection entry
 * kept in the CC cache. The two install step pages are rendered from templates with the session
 * id. updateBIData accepts a change only when the given uuid matches the CoeDBConnection property,
 * so a page showing an outdated connection cannot overwrite the current one. All visible labels
 * and messages come from the _bpm.coe resource bundle.
 */
package com.evvalio.coe.install.web;

import com.evvalio.bpms.cc.CCException;
import com.evvalio.bpms.cc.cache.CCCache;
import com.evvalio.bpms.cc.dao.CCDaoFactory;
import com.evvalio.bpms.cc.model.CCModel;
import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UtilDate;
import com.evvalio.coe.install.dao.CoeIni;
import com.evvalio.coe.install.dao.CoeIniDaoFactory;
import com.evvalio.coe.system.property.CoePropertyUtil;
import com.evvalio.coe.team.user.web.UserWeb;
import com.evvalio.i18n.I18nRes;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CoEInitWeb extends ActionWeb {

	private UserContext _uc;

	public CoEInitWeb(UserContext uc) {
		super(uc);
		_uc = uc;
	}

	/**
	 * Builds the page in one pass. It loads the dimension map first, and if that fails the page
	 * holds only the localized connection error and message. Each table then needs one KPI query
	 * and one count call, so the number of queries grows with the number of tables.
	 */
	public String getCoE_structure_table() {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<head>");
		sb.append("<link type=\"text/css\" rel=\"stylesheet\" href=\"../aws_js/jquery/bootstrap/css/bootstrap.css\"  />");
		sb.append("</head>");
		sb.append("<body>");
		CoeIni coeIni = CoeIniDaoFactory.createCoeIni();
		Map<String,String> coe_analysis_dimension = null;
		try {
			coe_analysis_dimension = coeIni.getCoe_analysis_dimension();
			sb.append("<table class='table table-bordered table-striped'>");
			sb.append("<tr><th style='width:200px'>"+I18nRes.findValue("_bpm.coe", "表名")+"</th><th>"+I18nRes.findValue("_bpm.coe", "字段名")+"</th><th>"+I18nRes.findValue("_bpm.coe", "数据量")+"</th></tr>");
		} catch (SQLException e1) {
			e1.printStackTrace();
			sb.append(I18nRes.findValue("_bpm.coe", "连接异常")+":"+e1.getMessage());
			sb.append("</body>");
			sb.append("</html>");
			return sb.toString();
		} catch (CCException e1) {
			e1.printStackTrace();
			sb.append(I18nRes.findValue("_bpm.coe", "连接异常")+":"+e1.getMessage());
			sb.append("</body>");
			sb.append("</html>");
			return sb.toString();
		}
		Map<String,String> coe_analysis_kpi = null;
		Iterator <java.util.Map.Entry<String, String>> kpiIt = null;
		Map.Entry <String, String>e = null;
		if(coe_analysis_dimension!=null){
			Iterator <java.util.Map.Entry<String, String>>it = coe_analysis_dimension.entrySet().iterator();
			String tableName = null;
			while (it.hasNext()) {
				e = it.next();
				tableName = e.getKey().toString();
				sb.append("<tr>");
				// The dimension name read from the database is used as a resource key, so it is
				// shown localized where a translation exists.
				sb.append("<td>").append(tableName).append("(").append(I18nRes.findValue("_bpm.coe", e.getValue().toString())).append(")</td>");
				// A failed KPI query prints its error and yields an empty map, leaving the cell
				// empty for that table while the page still renders.
				coe_analysis_kpi = coeIni.getCoe_analysis_kpi(tableName);
				kpiIt = coe_analysis_kpi.entrySet().iterator();
				sb.append("<td>");
				while (kpiIt.hasNext()) {
					e = kpiIt.next();
					sb.append(e.getKey()).append("(").append(I18nRes.findValue("_bpm.coe", e.getValue().toString())).append(")<br/>");
				}
				// The trailing &nbsp; keeps the cell visible when a table has no KPI columns.
				sb.append("&nbsp;</td>");
				sb.append("<td>").append(coeIni.getCoe_analysis_count(tableName)).append(I18nRes.findValue("_bpm.coe", "条")+"</td>");
				sb.append("</tr>");
			}
		}
		sb.append("</table>");
		sb.append("</body>");
		sb.append("</html>");
		return sb.toString();
	}
	
	/**
	 * Returns the cached model's ID, NAME, PROPERTIES and LOGENABLE ("1" when logging is on,
	 * otherwise "0") as a JSON object string. The map is serialised and then parsed back by
	 * fastjson before it is output.
	 */
	public String getSys_cc_profileJson(String uuid) {
		CCModel model = CCCache.getInstance().getModel(uuid);
		Map<String/*field*/,String/*value*/> map = new HashMap<String, String>();
		map.put("ID", model.getId());
		map.put("NAME", model.getName());
		map.put("PROPERTIES", model.getProperties());
		map.put("LOGENABLE", model.isLog()?"1":"0");
		
		JSONObject j = JSONObject.parseObject(JSON.toJSONString(map));
		return j.toString();
	}

	public String updateBIData(String uuid, String name, String logenable,String profile) {
		// The stored property decides which connection may be edited, and an uuid sent by the page
		// is only compared against it.
		String cuuid = CoePropertyUtil.getPropertyValue("CoeDBConnection");
		if(cuuid == null || !cuuid.equals(uuid)){
			return I18nRes.findValue("_bpm.coe", "您当前的数据不是最新数据，请点击更新数据按钮，再进行操作");
		}
		CCModel model = CCCache.getInstance().getModel(cuuid);
		model.setName(name);
		// Only the exact string "1" turns logging on, and any other value, including "true", turns
		// it off.
		model.setLog(logenable.equals("1"));
		model.setProperties(profile);
		// The cached model is changed in place before being stored, so the cache reflects the new
		// values even before the store call runs.
		model.setUpdateTime(UtilDate.datetimeFormat(new Date()));
		CCDaoFactory.createCC().store(model);
		return I18nRes.findValue("_bpm.coe", "保存成功");
	}

	/**
	 * Reads InitStep only when the user table exists, because the property may not be readable
	 * before installation.
	 */
	public String getStep1Html(int step) {
		String initStep = null;
		UserWeb userWeb = new UserWeb();
		boolean bb = userWeb.isExistTable();
		if (bb) {
			initStep = CoePropertyUtil.getPropertyValue("InitStep");
		}
		// A missing table or an absent property both give step "0", which the template receives as
		// the starting point.
		if (initStep == null) {
			initStep = "0";
		}
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", _uc.getSessionId());
		macroLibraries.put("initStep", initStep);
		return HtmlPageTemplate.merge("_bpm.coe", "install.step1.html", macroLibraries);
	}

	/**
	 * Step 2 passes only the session id to its template, with no step state.
	 */
	public String getStep2Html() {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("sid", _uc.getSessionId());
		return HtmlPageTemplate.merge("_bpm.coe", "install.step2.html", macroLibraries);
	}

}
