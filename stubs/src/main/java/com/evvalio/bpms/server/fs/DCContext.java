// Stand-in for the host platform: a folder or file of an app's DC location, on disk under the data folder (setting data.dir).
package com.evvalio.bpms.server.fs;

import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.server.UserContext;
import com.evvalio.bpms.server.conf.server.AWSServerConf;
import com.evvalio.bpms.util.UtilFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Layout: {@code <data.dir>/<appId>/<repositoryName>/<groupValue>/<fileValue>/<fileName>}. getPath() is
 * the folder, ending in a separator; the parts are joined as given, so an empty value leaves a double
 * separator (callers rely on that). The download URL is
 * {@code ./df?sid=..&appId=..&repositoryName=..&groupValue=..&fileValue=..&fileName=..} (sid only when a
 * session is set, every value URL-encoded as UTF-8); the start serves it relative to /r/.
 */
public class DCContext {

	private final DCPluginProfile profile;
	private final String appId;
	private final String groupValue;
	private final String fileValue;
	private String fileName;
	private UserContext session;

	public DCContext(UserContext me, DCPluginProfile profile, String appId, String groupValue, String fileValue, String fileName) {
		this.session = me;
		this.profile = profile;
		this.appId = appId;
		this.groupValue = groupValue;
		this.fileValue = fileValue;
		this.fileName = fileName;
	}

	public DCContext(UserContext me, DCPluginProfile profile, String appId, String groupValue, String fileValue) {
		this(me, profile, appId, groupValue, fileValue, null);
	}

	/**
	 * A folder of the profile's own app: the callers pass (groupValue, fileValue) here.
	 */
	public DCContext(UserContext me, DCPluginProfile profile, String groupValue, String fileValue) {
		this(me, profile, profile.getAppId(), groupValue, fileValue, null);
	}

	public DCPluginProfile getProfile() {
		return profile;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSession(UserContext session) {
		this.session = session;
	}

	public String getPath() {
		String sep = File.separator;
		return new File(AWSServerConf.get("data.dir")).getAbsolutePath() + sep + appId + sep + profile.getRepositoryName() + sep
				+ groupValue + sep + fileValue + sep;
	}

	public String getFilePath() {
		return getPath() + (fileName == null ? "" : fileName);
	}

	public boolean existFile() {
		return new File(getFilePath()).isFile();
	}

	/**
	 * Deletes the file, or the whole folder when the context names no file.
	 */
	public void delete() {
		UtilFile.removeFile(new File(getFilePath()));
	}

	public String getDownloadURL() {
		StringBuilder url = new StringBuilder("./df?");
		if (session != null) {
			url.append("sid=").append(encode(session.getSessionId())).append('&');
		}
		url.append("appId=").append(encode(appId));
		url.append("&repositoryName=").append(encode(profile.getRepositoryName()));
		url.append("&groupValue=").append(encode(groupValue));
		url.append("&fileValue=").append(encode(fileValue));
		url.append("&fileName=").append(encode(fileName));
		return url.toString();
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
