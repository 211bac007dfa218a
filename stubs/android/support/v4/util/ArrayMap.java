// Stand-in for the support library (support-compat, android.support.v4.util): a SimpleArrayMap that is a java.util.Map.
package android.support.v4.util;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The key, value and entry views read the map by index; removing through their iterators goes
 * through removeAt.
 */
public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    /**
     * Neither this class nor SimpleArrayMap overrides equals or hashCode, so two maps with the
     * same entries are not equal, unlike the library.
     */
    public ArrayMap() {
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new IndexIterator<K>() {
                    @Override
                    K item(int index) {
                        return keyAt(index);
                    }
                };
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }
        };
    }

    @Override
    public Collection<V> values() {
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return new IndexIterator<V>() {
                    @Override
                    V item(int index) {
                        return valueAt(index);
                    }
                };
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }
        };
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new IndexIterator<Map.Entry<K, V>>() {
                    @Override
                    Map.Entry<K, V> item(int index) {
                        // The entry is a detached copy: setValue on it does not change the map,
                        // unlike the library's entries, which write through.
                        return new AbstractMap.SimpleEntry<K, V>(keyAt(index), valueAt(index));
                    }
                };
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }
        };
    }

    private abstract class IndexIterator<T> implements Iterator<T> {
        private int mNext = 0;
        private boolean mCanRemove = false;

        abstract T item(int index);

        @Override
        public boolean hasNext() {
            return mNext < size();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            mCanRemove = true;
            return item(mNext++);
        }

        @Override
        public void remove() {
            if (!mCanRemove) {
                throw new IllegalStateException();
            }
            mCanRemove = false;
            removeAt(--mNext);
        }
    }
}
