package co.selrania.android.orm.base;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one BaseDatabaseManager per database file; any thread may ask.
 */
public class DatabaseCollectionManager {

    private static final DatabaseCollectionManager sInstance = new DatabaseCollectionManager();

    private final Map<String, BaseDatabaseManager> mManagers = new HashMap<>();

    public static DatabaseCollectionManager getInstance() {
        return sInstance;
    }

    /**
     * The manager of the database file named after id, opened (and created) on the first call.
     */
    public synchronized BaseDatabaseManager buildDatabaseManager(@NonNull Context context, @NonNull String id) {
        final String name = id + ".db";
        final String path = context.getDatabasePath(name).getPath();
        BaseDatabaseManager manager = mManagers.get(path);

        if (manager == null) {
            manager = new BaseDatabaseManager(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
            mManagers.put(path, manager);
        }

        return manager;
    }
}
