/*
 * Builds the console home page by filling a macro map and merging it into the console.home.htm
 * template of the _bpm.coe app. getConsole takes the session id from the context, compares the
 * stored user-record count with a quota value, and checks the current user id.
 */
package com.evvalio.coe.console.web;

import com.evvalio.bpms.commons.htmlframework.HtmlPageTemplate;
import com.evvalio.bpms.commons.mvc.view.ActionWeb;
import com.evvalio.bpms.server.Quota;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.coe.constant.CoEConstant;
import com.evvalio.coe.pal.ws.dao.CoeWorkSpaceDaoFactory;
import com.evvalio.coe.team.user.model.CoeUserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsoleWeb extends ActionWeb {

	private static final long serialVersionUID = -5233880576306054899L;
	private UserContext _uc = null;

	public ConsoleWeb(UserContext uc) {
		super(uc);
		this._uc = uc;
	}

	public String getConsole(String condition) {
		Map<String, Object> macroLibraries = new HashMap<String, Object>();
		macroLibraries.put("coePortal", "default");
		macroLibraries.put("sid", super.getContext().getSessionId());
		List<CoeUserModel> records = CoeWorkSpaceDaoFactory.createCoeWorkSpace().getCoeUserMainRecodes(0, 0);

		// isBPA stays empty only while the quota value exceeds the record count; e.g. a quota of
		// 10 with 10 records yields the hiding style attribute instead.
		if (Quota.getMaxCoEBPAUser() > records.size()) {
			macroLibraries.put("isBPA", "");
		} else {
			macroLibraries.put("isBPA", "style='display:none'");
		}

		// Only the exact uid "admin" gets an empty isAdmin value; every other user gets an inline
		// display: none rule.
		if (_uc.getUID().equals("admin")) {
			macroLibraries.put("isAdmin", "");
		} else {
			macroLibraries.put("isAdmin", "display: none;");
		}

		return HtmlPageTemplate.merge(CoEConstant._BPM_COE, "console.home.htm", macroLibraries);
	}
}
