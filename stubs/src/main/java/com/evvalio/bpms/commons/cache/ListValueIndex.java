// Stand-in for the host platform: secondary cache index grouping many values under key(value); read with Cache.getByIndex.
package com.evvalio.bpms.commons.cache;

public abstract class ListValueIndex<K, V> {

	protected ListValueIndex() {
	}

	public abstract K key(V value);
}
