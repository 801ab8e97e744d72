// Stand-in for the host platform: the running server and its version.
package com.evvalio.bpms.server;

public class AWSServer {

	/**
	 * Version of the platform the stand-in takes the place of.
	 */
	public static final String VERSION = "6.4";

	private static final AWSServer INSTANCE = new AWSServer();

	public static AWSServer getInstance() {
		return INSTANCE;
	}

	public String getAWSVersion() {
		return VERSION;
	}
}
