// Stand-in for the host platform: who has a process definition's designer file checked out, from the checkout cache (key <appId>_designer_<processDefId>).
package com.evvalio.bpms.bpmn.modeler.designer;

import com.evvalio.bpms.commons.cache.checkout.CheckoutCache;
import com.evvalio.bpms.commons.cache.checkout.model.CheckoutModel;

import java.sql.Timestamp;

/**
 * Without a checkout the user and ip are "" and the time is null.
 */
public final class DesignerFileUtil {

	private DesignerFileUtil() {
	}

	public static String getCheckOutUser(String appId, String processDefId) {
		CheckoutModel model = CheckoutCache.getValue(appId + "_designer_" + processDefId);
		return model == null ? "" : model.getUser();
	}

	public static Timestamp getCheckOutTime(String appId, String processDefId) {
		CheckoutModel model = CheckoutCache.getValue(appId + "_designer_" + processDefId);
		return model == null ? null : model.getTime();
	}

	public static String getCheckOutIP(String appId, String processDefId) {
		CheckoutModel model = CheckoutCache.getValue(appId + "_designer_" + processDefId);
		return model == null ? "" : model.getIp();
	}
}
