// Stand-in for the host platform: Base64 encoding of bytes.
package com.evvalio.bpms.util;

public final class Base64 {

	private Base64() {
	}

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
