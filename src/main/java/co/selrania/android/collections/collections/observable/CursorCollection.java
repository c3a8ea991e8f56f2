package co.selrania.android.collections.collections.observable;

import android.database.Cursor;

import androidx.annotation.NonNull;

import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.BaseRepository;

import java.util.AbstractList;

/**
 * The rows of a cursor as a list of entities, each read on its first get(). The owner closes it;
 * size() and the entities already read stay valid after close().
 */
public class CursorCollection<T extends BaseEntity> extends AbstractList<T> {

    private final BaseRepository<T> mRepository;
    private final Cursor mCursor;
    private final int mSize;
    private final Object[] mItems;

    public CursorCollection(@NonNull BaseRepository<T> repository, @NonNull Cursor cursor) {
        mRepository = repository;
        mCursor = cursor;
        mSize = cursor.getCount();
        mItems = new Object[mSize];
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized T get(int position) {
        if (mItems[position] == null) {
            mCursor.moveToPosition(position);
            mItems[position] = mRepository.fromCursor(mCursor);
        }
        return (T) mItems[position];
    }

    public T getItem(int position) {
        return get(position);
    }

    @Override
    public int size() {
        return mSize;
    }

    public void close() {
        mCursor.close();
    }
}
