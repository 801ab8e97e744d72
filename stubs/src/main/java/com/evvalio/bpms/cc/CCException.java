// Stand-in for the host platform: exception of the connection centre (external connections).
package com.evvalio.bpms.cc;

import com.evvalio.exception.AWSException;

public class CCException extends AWSException {

	private static final long serialVersionUID = 1L;

	public CCException(String message) {
		super(message);
	}
}
