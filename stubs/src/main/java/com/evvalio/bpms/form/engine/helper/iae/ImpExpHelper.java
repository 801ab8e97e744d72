// Stand-in for the host platform: import/export helper of the form engine; writes an Excel workbook to a temporary file of the platform's "tmp" location.
package com.evvalio.bpms.form.engine.helper.iae;

import com.evvalio.bpms.server.fs.DCContext;
import com.evvalio.bpms.server.fs.dc.DCUtil;
import com.evvalio.exception.AWSException;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImpExpHelper {

	private ImpExpHelper() {
	}

	/**
	 * Writes the workbook to a new file in the folder Excel/_ (the flag1/flag2 of the download URL
	 * the callers build) and answers the file name.
	 */
	public static String createExcelTmpFile(HSSFWorkbook wb) {
		DCContext dc = DCUtil.createTempFileContext("_bpm.platform", "Excel", "_", "xls");
		File file = new File(dc.getFilePath());
		try (OutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		} catch (IOException e) {
			throw new AWSException(e);
		}
		return file.getName();
	}
}
