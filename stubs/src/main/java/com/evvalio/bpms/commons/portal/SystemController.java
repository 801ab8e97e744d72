// Stand-in for the host platform: the platform's own upgrade service. The stand-in reaches no upgrade source, so it knows only the running version and keeps the download and install states given to it in memory.
package com.evvalio.bpms.commons.portal;

import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.AWSServer;
import com.evvalio.bpms.server.UserContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemController {

	/**
	 * Upgrade states by version id: op, plandate, state.
	 */
	private static final Map<String, Map<String, String>> UPGRADES = new ConcurrentHashMap<String, Map<String, String>>();

	/**
	 * Answers the running version; with no upgrade source there is never a newer one.
	 */
	public String checkPlatformVersion(UserContext me, Boolean isPreviewPatch) {
		return ResponseObject.newOkResponse().put("version", AWSServer.getInstance().getAWSVersion()).put("hasNewVersion", false)
				.put("previewPatch", Boolean.TRUE.equals(isPreviewPatch)).toString();
	}

	/**
	 * Refuses: the running version needs no download, and any other package cannot be fetched
	 * without an upgrade source.
	 */
	public String downloadPlatformVersion(UserContext me, String versionid, String filesize, String url, String md5digest, String isdegrade, String releasetype) {
		if (AWSServer.getInstance().getAWSVersion().equals(versionid)) {
			return ResponseObject.newErrResponse("版本" + versionid + "正在运行，无需下载").toString();
		}
		return ResponseObject.newErrResponse("无法下载升级包" + versionid + "：" + url + "不可达").toString();
	}

	/**
	 * Drops the upgrade state of the version.
	 */
	public String cancelDownloadPlatformVersion(UserContext me, String versionid) {
		if (UPGRADES.remove(versionid) == null) {
			return ResponseObject.newErrResponse("版本" + versionid + "没有进行中的升级").toString();
		}
		return ResponseObject.newOkResponse().put("versionid", versionid).toString();
	}

	/**
	 * Records the operation, planned date and state of the version's upgrade and answers them.
	 */
	public String installUpgradeState(UserContext me, String op, String plandate, String state, String versionid) {
		Map<String, String> upgrade = new HashMap<String, String>();
		upgrade.put("op", op);
		upgrade.put("plandate", plandate);
		upgrade.put("state", state);
		UPGRADES.put(versionid, upgrade);
		return ResponseObject.newOkResponse().put("versionid", versionid).put("op", op).put("plandate", plandate).put("state", state).toString();
	}
}
