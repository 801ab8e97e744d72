// Stand-in for the host platform: level of an audit log entry.
package com.evvalio.bpms.commons.security.logging.model;

public enum Level {
	INFO
}
