// Stand-in for the host platform: the user context of the request the current thread serves, set by the dispatcher.
package com.evvalio.bpms.server;

public final class DispatcherRequest {

	private static final ThreadLocal<UserContext> CONTEXT = new ThreadLocal<UserContext>();

	private DispatcherRequest() {
	}

	public static UserContext getUserContext() {
		return CONTEXT.get();
	}

	/**
	 * Sets the context of the request now served on this thread; null clears it when the request ends.
	 */
	public static void setUserContext(UserContext me) {
		if (me == null) {
			CONTEXT.remove();
		} else {
			CONTEXT.set(me);
		}
	}
}
