// Stand-in for the host platform: console log line.
package com.evvalio.bpms.util;

public final class ConsolePrinter {

	private ConsolePrinter() {
	}

	public static void info(String message) {
		System.out.println("[info] " + message);
	}
}
