// Stand-in for the host platform: exception of an @-formula expression.
package com.evvalio.exception;

public class AWSExpressionException extends AWSException {

	private static final long serialVersionUID = 1L;

	public AWSExpressionException(String message) {
		super(message);
	}

	public AWSExpressionException(Throwable cause) {
		super(cause);
	}
}
