// Stand-in for the host platform: unchecked exception for a licence quota refusal.
package com.evvalio.exception;

public class AWSQuotaException extends AWSException {

	private static final long serialVersionUID = 1L;

	public AWSQuotaException(String message) {
		super(message);
	}
}
