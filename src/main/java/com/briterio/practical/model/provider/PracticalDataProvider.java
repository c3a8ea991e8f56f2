/*
 * Keeps the local store of Practical entries in step with the REST service and answers queries on
 * it. onCreate builds the PracticalService client, so it must run before sync. sync pages through
 * the remote list, writing or deleting each entry, and when paging completes it sends a local
 * ACTION broadcast that receivers registered through subscribe get. getChildren and search return
 * cursor-backed collections, which the caller closes.
 */
package com.briterio.practical.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.selrania.android.collections.collections.observable.CursorCollection;
import co.selrania.android.orm.util.Order;
import co.selrania.android.orm.util.OrderBy;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.practical.model.entity.Practical;
import com.briterio.practical.model.repository.PracticalRepository;
import com.briterio.practical.model.rest.PracticalService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import retrofit.RetrofitError;

public class PracticalDataProvider extends DBDataProvider {

    // ====================================================================================================
    //
    // Members
    //
    // ====================================================================================================

    public final static String ACTION = "com.briterio.practical.model.provider.PracticalDataProvider";
    /**
     * Built once from ACTION, so subscribe registers for exactly the broadcast sent when a sync
     * completes.
     */
    public final static IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    private PracticalService mDataService;

    // ====================================================================================================
    //
    // Methods
    //
    // ====================================================================================================

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        mDataService = Api.get(getContext()).create(PracticalService.class);
    }

    @NonNull
    private PracticalRepository getPracticalRepository() {
        // The cast holds because Practical names PracticalRepository as its repository class.
        return (PracticalRepository) getRepository(Practical.class);
    }

    // ====================================================================================================
    //
    //  Public
    //
    // ====================================================================================================

    public void sync() {
        // The route identifiers are read once before paging, so every page requests the same
        // festival, edition and child edition.
        final String festivalIdentifier = Api.festival(getContext());
        final String editionIdentifier = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        (new PagedCall<Practical>() {
            @Override
            protected ApiResult<Practical> onCall(int page) {
                // Pages hold at most 100 entries; page 1 sends a null page so the p query is left
                // out, and page 2 onward sends its number.
                return mDataService.getPracticalData(festivalIdentifier, editionIdentifier, childEdition, 100, page == 1 ? null : page);
            }

            @Override
            protected boolean onReceivedObject(@NonNull Practical obj, @Nullable Calendar lastModifiedDate) {

                // Store or delete received object
                if ( obj.deleted_at == null && obj.published ){
                    announceModificationDate(obj.modified_at);
                    getPracticalRepository().addOrUpdate(obj);
                } else {
                    announceModificationDate(obj.deleted_at);
                    getPracticalRepository().deleteById(obj.getId());
                }

                // An empty but non-null deleted_at takes the delete branch above, yet counts as
                // absent here, so modified_at is compared with lastModifiedDate; the result goes
                // back to the pager.
                return isDateBeforeModifiedDate(TextUtils.isEmpty(obj.deleted_at) ? obj.modified_at : obj.deleted_at, lastModifiedDate);
            }

            @Override
            protected void onFailure(int statusCode, RetrofitError error) {
                super.onFailure(statusCode, error);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();
                // Announce practicals loaded
                final Intent intent = new Intent(ACTION);
                // The broadcast stays inside the app and carries no extras; receivers only learn
                // that paging finished.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }).start(getContext(), Practical.class, "practicals");
    }

    /**
     * Get all practicals
     *
     * @return Returns all stored practicals
     */
    public List<Practical> getAll() {
        return getPracticalRepository().findAll();
    }

    @Nullable
    public Practical find(@NonNull String id) {
        // Returns null when no stored entry has this id; the id is the string form that getId
        // produces.
        return getPracticalRepository().findById(id);
    }

    /**
     * Returns a collection containing children of `parentId`,
     * or the toplevel items if `parentId` is -1.
     * @param parentId   ID of parent to get children for. -1 to get toplevel items
     * @return  a collection
     */
    public CursorCollection<Practical> getChildren(int parentId) {

        final HashMap<String, String> qMap = new HashMap<>();
        // Passing ORPHAN (-1) matches entries whose parent_id is -1, which is the default for an
        // entry with no parent, so it gives the top level.
        qMap.put("parent_id", String.valueOf(parentId));

        List<OrderBy> orderBy = new Vector<>();
        // Children sort by priority first, and title breaks ties, so priorities 1, 1, 2 with
        // titles "B", "A", "C" list as A, B, C.
        orderBy.add(OrderBy.create("priority", Order.ASC));
        orderBy.add(OrderBy.create("title", Order.ASC));

        // The collection reads from an open cursor, so the caller must close it when done, as
        // PracticalActivity does.
        return new CursorCollection<>(getPracticalRepository(), getPracticalRepository().cursorFindBy(qMap, orderBy));
    }

    public void subscribe(@NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribe(@NonNull BroadcastReceiver receiver) {
        // The receiver must be the same object that was passed to subscribe.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @NonNull
    public CursorCollection<Practical> search(@NonNull String filter) {
        // Also cursor-backed, so the returned collection needs closing like the one from
        // getChildren.
        return new CursorCollection<>(getPracticalRepository(), getPracticalRepository().cursorSearch(filter));
    }

    public void deleteAll(){
        getPracticalRepository().deleteAll();
    }
}
