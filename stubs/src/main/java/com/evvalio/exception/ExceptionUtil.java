// Stand-in for the host platform: readable message of an exception.
package com.evvalio.exception;

import java.io.IOException;

public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	public static String getMessage(IOException e) {
		return e.getMessage() == null ? e.toString() : e.getMessage();
	}
}
