// Stand-in for the host platform: base unchecked platform exception.
package com.evvalio.exception;

public class AWSException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AWSException(String message) {
		super(message);
	}

	public AWSException(Throwable cause) {
		super(cause);
	}
}
