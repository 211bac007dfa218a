// Stand-in for the support library (support-compat, android.support.v4.util): a small map kept in arrays.
package android.support.v4.util;

import java.util.ArrayList;

/**
 * Keeps entries in lists ordered by the hash code of the key (as the library does), so index
 * order is not insertion order.
 */
public class SimpleArrayMap<K, V> {
    private final ArrayList<K> mKeys = new ArrayList<>();
    private final ArrayList<V> mValues = new ArrayList<>();

    public SimpleArrayMap() {
    }

    private static int hashOf(Object key) {
        return key == null ? 0 : key.hashCode();
    }

    /**
     * A linear scan with equals; the library binary-searches the sorted hash codes first, but it
     * finds the same index for a key.
     */
    public int indexOfKey(Object key) {
        for (int i = 0; i < mKeys.size(); i++) {
            Object k = mKeys.get(i);
            if (k == null ? key == null : k.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return mValues.contains(value);
    }

    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? mValues.get(index) : null;
    }

    public K keyAt(int index) {
        return mKeys.get(index);
    }

    public V valueAt(int index) {
        return mValues.get(index);
    }

    public boolean isEmpty() {
        return mKeys.isEmpty();
    }

    public int size() {
        return mKeys.size();
    }

    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return mValues.set(index, value);
        }
        int hash = hashOf(key);
        index = mKeys.size();
        while (index > 0 && hashOf(mKeys.get(index - 1)) > hash) {
            index--;
        }
        mKeys.add(index, key);
        mValues.add(index, value);
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public V removeAt(int index) {
        mKeys.remove(index);
        return mValues.remove(index);
    }

    public void clear() {
        mKeys.clear();
        mValues.clear();
    }
}
