// Stand-in for the host platform: unique secondary cache index mapping key(value) to one value; read with Cache.getByIndexSingle.
package com.evvalio.bpms.commons.cache;

public abstract class SingleValueIndex<K, V> {

	protected SingleValueIndex() {
	}

	public abstract K key(V value);
}
