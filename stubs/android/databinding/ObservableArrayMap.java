// Stand-in for the data binding runtime library (com.android.databinding:library, 3.x): an ArrayMap that reports its changes.
package android.databinding;

import android.support.v4.util.ArrayMap;

/**
 * Tells its callbacks the key of each entry put or removed (also through an iterator of its
 * views, which removes through removeAt).
 */
public class ObservableArrayMap<K, V> extends ArrayMap<K, V> implements ObservableMap<K, V> {

    private final transient CallbackRegistry<OnMapChangedCallback, ObservableMap, Object> mListeners =
            new CallbackRegistry<OnMapChangedCallback, ObservableMap, Object>(
                    new CallbackRegistry.NotifierCallback<OnMapChangedCallback, ObservableMap, Object>() {
                @SuppressWarnings("unchecked")
                @Override
                public void onNotifyCallback(OnMapChangedCallback callback, ObservableMap sender,
                        int arg, Object key) {
                    callback.onMapChanged(sender, key);
                }
            });

    public ObservableArrayMap() {
    }

    @Override
    public void addOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> listener) {
        mListeners.remove(listener);
    }

    /**
     * clear and setValueAt notify no one here; the library reports both.
     */
    @Override
    public V put(K k, V v) {
        V old = super.put(k, v);
        notifyChange(k);
        return old;
    }

    @Override
    public V removeAt(int index) {
        K key = keyAt(index);
        V value = super.removeAt(index);
        notifyChange(key);
        return value;
    }

    private void notifyChange(Object key) {
        mListeners.notifyCallbacks(this, 0, key);
    }
}
