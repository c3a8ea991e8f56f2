package co.selrania.android.orm.base;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * An entity referred to by id, read from its repository on the first get(); null when the id is
 * empty or matches no row.
 */
public class LazyEntity<T extends BaseEntity> {

    private final BaseRepository<T> mRepository;
    @Nullable private final String mId;
    private boolean mLoaded;
    private T mEntity;

    LazyEntity(BaseRepository<T> repository, @Nullable String id) {
        mRepository = repository;
        mId = id;
    }

    public synchronized T get() {
        if (!mLoaded) {
            mEntity = TextUtils.isEmpty(mId) ? null : mRepository.findById(mId);
            mLoaded = true;
        }
        return mEntity;
    }
}
