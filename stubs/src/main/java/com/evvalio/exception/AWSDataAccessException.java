// Stand-in for the host platform: unchecked database access exception, wrapping SQLException.
package com.evvalio.exception;

public class AWSDataAccessException extends AWSException {

	private static final long serialVersionUID = 1L;

	public AWSDataAccessException(String message) {
		super(message);
	}

	public AWSDataAccessException(Throwable cause) {
		super(cause);
	}
}
