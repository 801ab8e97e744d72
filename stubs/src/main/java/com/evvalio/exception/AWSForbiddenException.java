// Stand-in for the host platform: unchecked exception for a forbidden operation.
package com.evvalio.exception;

public class AWSForbiddenException extends AWSException {

	private static final long serialVersionUID = 1L;

	public AWSForbiddenException(String message) {
		super(message);
	}
}
