// Stand-in for the host platform: random id generator.
package com.evvalio.bpms.util;

import java.util.UUID;

public final class UUIDGener {

	private UUIDGener() {
	}

	/**
	 * A random UUID in its 36-character form.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * A random id for designer objects: "obj_" and 32 hex digits.
	 */
	public static String getObjectId() {
		return "obj_" + UUID.randomUUID().toString().replace("-", "");
	}
}
