// Stand-in for the host platform: which BPMN drawing levels the process engine supports (all of them).
package com.evvalio.bpms.server;

public final class AWSServerEngineConfiguration {

	private AWSServerEngineConfiguration() {
	}

	public static boolean getEngineBPMNSupport() {
		return true;
	}

	public static boolean getEngineBPMNLevel0() {
		return true;
	}

	public static boolean getEngineBPMNLevel1() {
		return true;
	}

	public static boolean getEngineBPMNLevel2() {
		return true;
	}
}
