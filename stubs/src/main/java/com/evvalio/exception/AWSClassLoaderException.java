// Stand-in for the host platform: unchecked exception for class-loading failures.
package com.evvalio.exception;

public class AWSClassLoaderException extends AWSException {

	private static final long serialVersionUID = 1L;

	public AWSClassLoaderException(Throwable cause) {
		super(cause);
	}
}
