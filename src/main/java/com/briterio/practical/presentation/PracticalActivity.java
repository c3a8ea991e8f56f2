/*
 * Shows the practical entry named by the "id" extra, or the top level when the extra is missing.
 * If the entry has children, they fill the list. Otherwise its detail is bound, unless its link or
 * a credits title sends the user to another screen and this one finishes. A single child is opened
 * at once through the list's own click handling. The list view holds the children collection and
 * onDestroy closes it.
 */
package com.briterio.practical.presentation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreDetailActivity;
import com.briterio.credits.view.CreditsActivity;
import com.briterio.practical.R;
import com.briterio.practical.model.entity.Practical;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.practical.view.PracticalDetailView;
import com.briterio.practical.view.PracticalListView;
import com.briterio.webview.view.WebviewActivity;

/**
 * Shows a practical item with optional children.
 * If no children, the item detail is shown.
 */
public class PracticalActivity extends CoreDetailActivity {

    View mRootView;
    PracticalListView listView;
    PracticalDetailView detailView;

    private Practical mData;
    private boolean mIsList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int parentId = getIntent().getIntExtra("id", Practical.ORPHAN);
        mIsTopLevel = (parentId == Practical.ORPHAN);

        setContentView(R.layout.practical_activity);

        CursorCollection<Practical> children =
                DataProviders.from(this).get(PracticalDataProvider.class)
                        .getChildren(parentId);

        // A null collection leaves nothing to show, so the activity closes before any view is
        // looked up.
        if (children == null) {
            finish();
            return;
        } else if (children.size() == 0) {
            // An empty collection never reaches the list view, so onDestroy would not close it; it
            // is closed here instead.
            children.close();
            mIsList = false;
        } else {
            mIsList = true;
        }

        // The parent entry supplies the title and the detail; when no entry matches the id, the
        // title falls back to the string resource.
        mData = DataProviders.from(this).get(PracticalDataProvider.class).find(String.valueOf(parentId));

        mRootView = ButterKnife.findById(this, R.id.root_view);
        listView = ButterKnife.findById(this, R.id.listview);
        detailView = ButterKnife.findById(this, R.id.detailView);

        // Show either list, or detailView
        listView.setVisibility(mIsList ? View.VISIBLE : View.GONE);
        detailView.setVisibility(mIsList ? View.GONE : View.VISIBLE);

        if (mData != null) {
            setToolbarTitle(mData.title);
        } else {
            setToolbarTitle(getString(R.string.practical_title));
        }

        // A link is followed only in detail mode, so an entry with children shows its list even if
        // it has a link.
        if (!mIsList && mData != null && !TextUtils.isEmpty(mData.link)) {
            try {
                // Open the link instead of showing the detail
                String link = mData.link;
                // Links in the app's own scheme go back through CoreApp.open, links the webview
                // supports open in WebviewActivity, and anything else goes to the system
                // ACTION_VIEW handler.
                if (link.startsWith(CoreApp.from(this).getUrlScheme())) {
                    CoreApp.from(this).open(
                            this,
                            Uri.parse(link)
                    );
                } else if (WebviewActivity.Companion.supportsOpeningInWebview(link)) {
                    final Intent intent = new Intent(this, WebviewActivity.class);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                } else {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }
                // The activity closes after handing off, so back skips it.
                finish();
                return;
            } catch (Exception ignored) {
            }
        }

        // If there is no body, it's a reference so open credits view
        if (mData != null && !TextUtils.isEmpty(mData.title) && mData.title.toLowerCase().contains("credits") && TextUtils.isEmpty(mData.body)) {
            // finish() does not end onCreate, so the binding and the single-child check below
            // still run on this closing activity.
            Intent creditsIntent = new Intent(this, CreditsActivity.class);
            startActivity(creditsIntent);
            finish();
        }

        if (mIsList) {
            listView.setCollection(children);
        } else if (mData != null) {
            detailView.bind(mData);
        }

        // Short circuit single item views: the only child opens as a tap on it would
        if (children.size() == 1) {
            mIsTopLevel = false;
            // A size of 1 means the list branch ran, so the list holds this collection and the
            // click opens the child's practical URI; for id 7 the path is "practical/7".
            listView.onItemClicked(children.getItem(0), 0);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreApp.from(this).announceMenuitemChange("com.briterio.practical");

        if (mIsList) {
            // A list view is tracked with an empty title, and a detail view with its entry's
            // title.
            Analytics.getAnalytics().trackPracticalView("");
        } else if (mData != null) {
            Analytics.getAnalytics().trackPracticalView(mData.title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The collection is null in detail mode, because setCollection only runs for a list.
        if (listView.getCollection() != null) {
            listView.getCollection().close();
        }
    }
}
