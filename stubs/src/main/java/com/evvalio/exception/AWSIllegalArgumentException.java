// Stand-in for the host platform: unchecked illegal-argument exception naming the argument and an error code.
package com.evvalio.exception;

public class AWSIllegalArgumentException extends AWSException {

	private static final long serialVersionUID = 1L;

	public AWSIllegalArgumentException(String name, String code) {
		super(name + " [" + code + "]");
	}
}
