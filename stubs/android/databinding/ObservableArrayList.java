// Stand-in for the data binding runtime library (com.android.databinding:library, 3.x): an ArrayList that reports its changes.
package android.databinding;

import java.util.ArrayList;

/**
 * Unlike the library's ObservableArrayList, addAll, remove(Object) and removeRange are not
 * overridden, so they change the list without telling any callback.
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    private final transient ArrayList<OnListChangedCallback> mListeners = new ArrayList<>();

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        notifyAdd(size() - 1);
        return true;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        notifyAdd(index);
    }

    @Override
    public T set(int index, T object) {
        T old = super.set(index, object);
        for (OnListChangedCallback listener : new ArrayList<>(mListeners)) {
            listener.onItemRangeChanged(this, index, 1);
        }
        return old;
    }

    @Override
    public T remove(int index) {
        T old = super.remove(index);
        for (OnListChangedCallback listener : new ArrayList<>(mListeners)) {
            listener.onItemRangeRemoved(this, index, 1);
        }
        return old;
    }

    @Override
    public void clear() {
        int oldSize = size();
        super.clear();
        if (oldSize != 0) {
            for (OnListChangedCallback listener : new ArrayList<>(mListeners)) {
                listener.onItemRangeRemoved(this, 0, oldSize);
            }
        }
    }

    private void notifyAdd(int index) {
        for (OnListChangedCallback listener : new ArrayList<>(mListeners)) {
            listener.onItemRangeInserted(this, index, 1);
        }
    }
}
