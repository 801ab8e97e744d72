// Stand-in for the host platform: the cluster. The stand-in runs as its only node, which already holds every change, so an operation has no other node to reach.
package com.evvalio.bpms.commons.cluster.loadbalancer;

public final class ClusterAPI {

	private ClusterAPI() {
	}

	/**
	 * Sends the operation (key, value, key, value ...) to the other nodes: there are none.
	 */
	public static void sendClusterOp(String[] op) {
	}
}
