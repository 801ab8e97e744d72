// Stand-in for the host platform: temp-file contexts and file copies between DC contexts.
package com.evvalio.bpms.server.fs.dc;

import com.evvalio.apps.resource.plugin.profile.DCPluginProfile;
import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.util.UUIDGener;
import com.evvalio.bpms.util.UtilFile;

import java.io.File;

public final class DCUtil {

	private static final DCUtil INSTANCE = new DCUtil();

	private DCUtil() {
	}

	public static DCUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * A new temp file in the app's "tmp" location (the platform's when the app has none), in the
	 * folder groupValue/fileValue, created here; an empty value stands for "Normal", the folder name
	 * uploads use by default. The file is named by a new UUID and the extension; with no extension
	 * the context names only the folder until setFileName.
	 */
	public static DCContext createTempFileContext(String appId, String groupValue, String fileValue, String fileExt) {
		DCPluginProfile profile = DCProfileManager.getDCProfile(appId, DCProfileManager.TEMP_REPOSITORY);
		if (profile == null) {
			profile = DCProfileManager.getDCProfile(DCProfileManager.PLATFORM_APP_ID, DCProfileManager.TEMP_REPOSITORY);
		}
		String fileName = null;
		if (fileExt != null) {
			fileName = UUIDGener.getUUID() + (fileExt.startsWith(".") ? "" : ".") + fileExt;
		}
		DCContext context = new DCContext(null, profile, appId, orNormal(groupValue), orNormal(fileValue), fileName);
		new File(context.getPath()).mkdirs();
		return context;
	}

	/**
	 * Copies the source's file to the target's file, or into the target's folder under the source's
	 * name when the target names no file. False when the source file does not exist.
	 */
	public static boolean copyDCFile(DCContext source, DCContext target) {
		File from = new File(source.getFilePath());
		if (!from.isFile()) {
			return false;
		}
		String to = target.getFilePath().equals(target.getPath()) ? target.getPath() + from.getName() : target.getFilePath();
		UtilFile.copyFile(from, new File(to));
		return true;
	}

	private static String orNormal(String value) {
		return value == null || value.isEmpty() ? "Normal" : value;
	}
}
