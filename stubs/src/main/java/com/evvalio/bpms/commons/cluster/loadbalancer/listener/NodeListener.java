// Stand-in for the host platform: the kinds of operation one cluster node sends the others.
package com.evvalio.bpms.commons.cluster.loadbalancer.listener;

public interface NodeListener {

	/**
	 * A session's scope changed (keys: type, sid).
	 */
	String TYPE_SID_SCOPE = "sidScope";
}
