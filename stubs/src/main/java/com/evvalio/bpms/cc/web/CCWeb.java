// Stand-in for the host platform: the connection centre's admin handler; saving a connection stores it through the CC DAO.
package com.evvalio.bpms.cc.web;

import com.evvalio.bpms.cc.cache.CCCache;
import com.evvalio.bpms.cc.dao.CCDaoFactory;
import com.evvalio.bpms.cc.model.CCModel;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilDate;

import java.util.Date;

public class CCWeb {

	private final UserContext me;

	public CCWeb(UserContext me) {
		this.me = me;
	}

	/**
	 * Creates the connection (empty id) or updates it, and answers {result:'ok',uuid:'<id>'}. The
	 * other four arguments are not used by the stand-in.
	 */
	public String saveCC(String id, String type, String name, boolean log, String properties, String appId, Object adapter, String category,
			String desc, boolean active) {
		CCModel model = id.isEmpty() ? null : CCCache.getInstance().getModel(id);
		if (model == null) {
			model = new CCModel();
			model.setId(id.isEmpty() ? UUIDGener.getUUID() : id);
			model.setCreateUser(me.getUID());
		}
		model.setType(type);
		model.setName(name);
		model.setLog(log);
		model.setProperties(properties);
		model.setAppId(appId);
		model.setUpdateTime(UtilDate.datetimeFormat(new Date()));
		CCDaoFactory.createCC().store(model);
		return "{result:'ok',uuid:'" + model.getId() + "'}";
	}
}
