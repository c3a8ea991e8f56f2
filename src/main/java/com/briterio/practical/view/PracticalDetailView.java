/*
 * Fills a scrolling detail layout with one practical item. The title and body views are looked up
 * once the layout is inflated, and bind then writes into them.
 */
package com.briterio.practical.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.briterio.practical.R;
import com.briterio.practical.model.entity.Practical;
import com.briterio.webview.view.RichTextWebView;

/**
 * Shows one practical item: its title and its body as rich text, scrolling when longer than the
 * screen.
 */
public class PracticalDetailView extends ScrollView {

    private TextView mTxtTitle;
    private RichTextWebView mWebViewBody;

    public PracticalDetailView(@NonNull Context context) {
        super(context);
    }

    public PracticalDetailView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These views exist only after inflation, so bind must not run before onFinishInflate, or
        // it hits null fields.
        mTxtTitle = ButterKnife.findById(this, R.id.txt_title);
        mWebViewBody = ButterKnife.findById(this, R.id.webViewBody);
    }

    public void bind(@NonNull Practical practical) {
        mTxtTitle.setText(practical.title);
        // A null or empty body is passed on as an empty string, so the web view is always given a
        // non-null string.
        mWebViewBody.bind(TextUtils.isEmpty(practical.body) ? "" : practical.body);
    }
}
