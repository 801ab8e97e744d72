// Stand-in for the host platform: the stored files of one process definition: the designer JSON as given (current and history versions), the draw messages and the images.
package com.evvalio.bpms.bpmn.modeler.io.helper;

import com.evvalio.bpms.bpmn.modeler.model.Definitions;
import com.evvalio.bpms.bpmn.modeler.util.BPMNFileUtil;
import com.evvalio.bpms.util.UtilFile;
import com.evvalio.exception.BPMNDefException;

import java.nio.charset.StandardCharsets;

/**
 * Files are named <processDefId>[_<historyNo>]<ext> in BPMNFileUtil's folder; history number 0
 * is the current version.
 */
public class BPMNFile {

	/**
	 * What a definition that was never saved reads as: a diagram without elements.
	 */
	public static final String EMPTY_DEFINITION = "{\"elements\":{}}";

	private final String appId;
	private final String processDefId;

	private BPMNFile(String appId, String processDefId) {
		this.appId = appId;
		this.processDefId = processDefId;
	}

	public static BPMNFile getInstance(String appId, String processDefId) {
		return new BPMNFile(appId, processDefId);
	}

	/**
	 * The designer JSON of the history version (0: current). The op is not needed to read it.
	 */
	public Definitions parseBPMN(String op, int historyNo) throws BPMNDefException {
		String json = read(historyNo, ".json");
		if (json == null) {
			if (historyNo != 0) {
				throw new BPMNDefException("历史版本不存在: " + processDefId + " " + historyNo);
			}
			json = EMPTY_DEFINITION;
		}
		return new Definitions(json);
	}

	public UtilFile getFile(int historyNo, String ext) {
		return new UtilFile(BPMNFileUtil.getBPMNFileRealpath(appId, processDefId) + processDefId + (historyNo == 0 ? "" : "_" + historyNo) + ext);
	}

	/**
	 * The file's text, or null when there is no such file.
	 */
	public String read(int historyNo, String ext) {
		UtilFile file = getFile(historyNo, ext);
		return file.exists() ? file.readStrUTF8() : null;
	}

	public void write(int historyNo, String ext, String text) {
		write(historyNo, ext, text.getBytes(StandardCharsets.UTF_8));
	}

	public void write(int historyNo, String ext, byte[] data) {
		UtilFile file = getFile(historyNo, ext);
		file.getParentFile().mkdirs();
		file.write(data);
	}
}
