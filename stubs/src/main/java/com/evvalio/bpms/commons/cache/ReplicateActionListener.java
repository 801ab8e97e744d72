// Stand-in for the host platform: named action that other cluster nodes run after Cache.replicate(name, param).
package com.evvalio.bpms.commons.cache;

public interface ReplicateActionListener {

	String getName();

	void onReplicate(Object param);
}
