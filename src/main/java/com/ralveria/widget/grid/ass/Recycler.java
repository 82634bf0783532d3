package com.ralveria.widget.grid.ass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Item views of a list: those in use, keyed by item index, and free ones kept for reuse.
 */
public class Recycler<K, V> {
	private Map<K, V> mUsing = new HashMap<K, V>();
	private List<V> mFree = new ArrayList<V>();

	public boolean isUsing(K key) {
		return mUsing.containsKey(key);
	}

	public V getUsing(K key) {
		return mUsing.get(key);
	}

	public void putUsing(K key, V value) {
		// Putting over a key already in use drops the old view without pooling it.
		mUsing.put(key, value);
	}

	/**
	 * A copy, so that entries can be freed while iterating over it.
	 */
	public Set<K> getUsingKeySet() {
		return new HashSet<K>(mUsing.keySet());
	}

	/**
	 * Takes a free view out of the pool, or returns null when there is none.
	 */
	public V getFree() {
		// Returns the most recently freed view.
		return mFree.isEmpty() ? null : mFree.remove(mFree.size() - 1);
	}

	public void changeFree(K key) {
		// Freeing a key that is not in use does nothing.
		V value = mUsing.remove(key);
		if (value != null) {
			mFree.add(value);
		}
	}

	public void clear() {
		mUsing.clear();
		mFree.clear();
	}
}
