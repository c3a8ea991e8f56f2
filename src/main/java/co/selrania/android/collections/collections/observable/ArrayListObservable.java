/*
 * An ArrayList that calls its observers after each change made through its overridden add, set,
 * remove, retain and clear methods. Each observer runs at once on the thread that made the change,
 * after the content has changed, with the list itself as argument. Single item add, set and remove
 * by index always notify; bulk operations, remove by object and clear notify once, and only when
 * something changed. Observers are kept in a copy-on-write list, so one added while a notification
 * runs does not break the loop.
 */
package co.selrania.android.collections.collections.observable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ArrayList that tells its observers whenever its content changes.
 */
public class ArrayListObservable<T> extends ArrayList<T> {

    public interface Observer {
        void onCollectionChanged(@NonNull ArrayListObservable<?> collection);
    }

    /**
     * Iteration in notifyChanged walks a snapshot, so an observer added during a notification is
     * first called on the next change.
     */
    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();

    public ArrayListObservable() {
        super();
    }

    public ArrayListObservable(@NonNull Collection<? extends T> items) {
        // Copying the initial items notifies no one; no observer can be registered yet.
        super(items);
    }

    public void addObserver(@NonNull Observer observer) {
        mObservers.add(observer);
    }

    protected void notifyChanged() {
        for (Observer observer : mObservers) {
            observer.onCollectionChanged(this);
        }
    }

    @Override
    public boolean add(T item) {
        // ArrayList.add always returns true, so every call notifies.
        super.add(item);
        notifyChanged();
        return true;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        notifyChanged();
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> items) {
        // An empty collection leaves the list unchanged, returns false and sends no notification.
        boolean changed = super.addAll(items);
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> items) {
        boolean changed = super.addAll(index, items);
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    @Override
    public T set(int index, T item) {
        // Notifies even when the new item equals the old one.
        T old = super.set(index, item);
        notifyChanged();
        return old;
    }

    @Override
    public T remove(int index) {
        // An index out of range throws before any notification.
        T old = super.remove(index);
        notifyChanged();
        return old;
    }

    @Override
    public boolean remove(Object item) {
        boolean changed = super.remove(item);
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> items) {
        boolean changed = super.removeAll(items);
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> items) {
        boolean changed = super.retainAll(items);
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    @Override
    public void clear() {
        // Worked out before clearing, as clear returns nothing; clearing an empty list tells no
        // one.
        boolean changed = !isEmpty();
        super.clear();
        if (changed) {
            notifyChanged();
        }
    }
}
