// Stand-in for the host platform's document-preview app (com.evvalio.apps.addons.onlinedoc): its ASLP services; a preview is the download of the file itself, nothing is converted.
package com.evvalio.apps.addons.onlinedoc;

import com.evvalio.apps.lifecycle.api.AppsAPIManager;
import com.evvalio.apps.resource.AppContext;
import com.evvalio.apps.resource.interop.aslp.ASLP;
import com.evvalio.apps.resource.plugin.profile.ASLPPluginProfile;
import com.evvalio.bpms.commons.mvc.view.ResponseObject;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.server.fs.DCContext;

import java.io.File;
import java.util.Map;

public final class OnlineDocApp {

	public static final String ID = "com.evvalio.apps.addons.onlinedoc";

	/** The file types previewed, by extension. */
	public static final String SUPPORT_TYPE = "doc,docx,xls,xlsx,ppt,pptx,pdf,txt";

	private OnlineDocApp() {
	}

	/**
	 * Installs the app, active, with its services getSupportType and filePreview.
	 */
	public static void install() {
		AppContext app = new AppContext(ID, "Online documents", new File(AWSServerConf.get("data.dir"), ID).getAbsolutePath() + File.separator);
		AppsAPIManager.getInstance().register(app);
		AppsAPIManager.getInstance().registerASLP(app, new ASLPPluginProfile("getSupportType", GetSupportType.class.getName(), "types previewed", null));
		AppsAPIManager.getInstance().registerASLP(app, new ASLPPluginProfile("filePreview", FilePreview.class.getName(), "file preview", null));
	}

	/**
	 * The types previewed as data.supportType, comma-separated.
	 */
	public static class GetSupportType implements ASLP {
		@Override
		public ResponseObject call(Map<String, Object> params) {
			return ResponseObject.newOkResponse().put("supportType", SUPPORT_TYPE);
		}
	}

	/**
	 * The preview of the file of the DCContext sourceDc as data.url: its download address. An error
	 * when its location is not registered or the file is not there.
	 */
	public static class FilePreview implements ASLP {
		@Override
		public ResponseObject call(Map<String, Object> params) {
			DCContext source = (DCContext) params.get("sourceDc");
			if (source == null || source.getProfile() == null || !source.existFile()) {
				return ResponseObject.newErrResponse("no file to preview");
			}
			return ResponseObject.newOkResponse().put("url", source.getDownloadURL());
		}
	}
}
