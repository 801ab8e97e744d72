// Stand-in for the host platform: exception of a BPMN definition (parse, validate, store).
package com.evvalio.exception;

public class BPMNDefException extends AWSException {

	private static final long serialVersionUID = 1L;

	public BPMNDefException(String message) {
		super(message);
	}

	public BPMNDefException(Throwable cause) {
		super(cause);
	}
}
