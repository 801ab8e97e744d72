// Stand-in for the host platform: in-memory cache of values by key, in insertion order, with secondary indexes kept in step with every put and remove. One node only, so nothing is replicated.
package com.evvalio.bpms.commons.cache;

import com.evvalio.apps.resource.plugin.profile.CachePluginProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads hand out copies (iterators over a snapshot), so callers may put and remove while they
 * iterate. An index files each value under the key it gives when the value is put; putting the
 * value again (also the same object after a change) refiles it.
 */
public abstract class Cache<K, V> {

	private final Map<K, V> values = new LinkedHashMap<K, V>();
	private final Map<Class<?>, Index> indexes = new LinkedHashMap<Class<?>, Index>();
	private final Map<String, ReplicateActionListener> replicateActions = new HashMap<String, ReplicateActionListener>();

	protected Cache(CachePluginProfile profile) {
	}

	/**
	 * Fills the cache; called once when the cache is created, and by reload().
	 */
	protected abstract void load();

	public synchronized V get(K key) {
		return values.get(key);
	}

	public void put(K key, V value) {
		put(key, value, true);
	}

	public synchronized void put(K key, V value, boolean replicate) {
		values.put(key, value);
		for (Index index : indexes.values()) {
			index.file(key, value);
		}
	}

	public V remove(K key) {
		return remove(key, true);
	}

	public synchronized V remove(K key, boolean replicate) {
		for (Index index : indexes.values()) {
			index.unfile(key);
		}
		return values.remove(key);
	}

	public synchronized Iterator<V> iterator() {
		return new ArrayList<V>(values.values()).iterator();
	}

	public synchronized Set<K> keys() {
		return new LinkedHashSet<K>(values.keySet());
	}

	public synchronized int size() {
		return values.size();
	}

	public synchronized void registeIndex(Class<?> indexClass, ListValueIndex<?, ? super V> index) {
		addIndex(indexClass, new Index(index, null));
	}

	public synchronized void registeIndex(Class<?> indexClass, SingleValueIndex<?, ? super V> index) {
		addIndex(indexClass, new Index(null, index));
	}

	/**
	 * The values the list index files under the key, in the order they were put; none when the
	 * key is unknown.
	 */
	public synchronized Iterator<V> getByIndex(Class<?> indexClass, Object key) {
		Map<K, V> group = indexes.get(indexClass).groups.get(key);
		return group == null ? Collections.<V>emptyIterator() : new ArrayList<V>(group.values()).iterator();
	}

	/**
	 * The value the single index files under the key, or null.
	 */
	public synchronized V getByIndexSingle(Class<?> indexClass, Object key) {
		K id = indexes.get(indexClass).single.get(key);
		return id == null ? null : values.get(id);
	}

	public static <T> List<T> iteratorToList(Iterator<? extends T> iterator) {
		List<T> list = new ArrayList<T>();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}

	/**
	 * Empties the cache and loads it again.
	 */
	public void reload() {
		destroy();
		load();
	}

	/**
	 * Empties the cache; it stays registered and usable.
	 */
	public synchronized void destroy() {
		values.clear();
		for (Index index : indexes.values()) {
			index.clear();
		}
	}

	public synchronized void registeReplicateActionListener(ReplicateActionListener listener) {
		replicateActions.put(listener.getName(), listener);
	}

	/**
	 * Runs the named action on the other nodes of the cluster; the stand-in is a single node, so
	 * there are none.
	 */
	public void replicate(String actionName, Object param) {
	}

	private void addIndex(Class<?> indexClass, Index index) {
		indexes.put(indexClass, index);
		for (Map.Entry<K, V> entry : values.entrySet()) {
			index.file(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * One registered index: the index key each cache key is filed under, and the filing itself.
	 */
	private final class Index {

		private final ListValueIndex<?, ? super V> list;
		private final SingleValueIndex<?, ? super V> unique;
		private final Map<K, Object> filedUnder = new HashMap<K, Object>();
		private final Map<Object, Map<K, V>> groups = new HashMap<Object, Map<K, V>>();
		private final Map<Object, K> single = new HashMap<Object, K>();

		Index(ListValueIndex<?, ? super V> list, SingleValueIndex<?, ? super V> unique) {
			this.list = list;
			this.unique = unique;
		}

		void file(K key, V value) {
			Object indexKey = list != null ? list.key(value) : unique.key(value);
			if (filedUnder.containsKey(key) && !sameKey(filedUnder.get(key), indexKey)) {
				unfile(key);
			}
			filedUnder.put(key, indexKey);
			if (list != null) {
				Map<K, V> group = groups.get(indexKey);
				if (group == null) {
					group = new LinkedHashMap<K, V>();
					groups.put(indexKey, group);
				}
				group.put(key, value);
			} else {
				single.put(indexKey, key);
			}
		}

		void unfile(K key) {
			if (!filedUnder.containsKey(key)) {
				return;
			}
			Object indexKey = filedUnder.remove(key);
			if (list != null) {
				Map<K, V> group = groups.get(indexKey);
				group.remove(key);
				if (group.isEmpty()) {
					groups.remove(indexKey);
				}
			} else if (sameKey(key, single.get(indexKey))) {
				single.remove(indexKey);
			}
		}

		void clear() {
			filedUnder.clear();
			groups.clear();
			single.clear();
		}

		private boolean sameKey(Object a, Object b) {
			return a == null ? b == null : a.equals(b);
		}
	}
}
