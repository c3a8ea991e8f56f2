/*
 * Replaces three standard widget tags with the library's Nove counterparts during layout
 * inflation, served from one lazily created shared instance. For every other tag it returns null,
 * and the LayoutInflater then builds the view itself.
 */
package com.briterio.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import co.selrania.android.ui.widget.NoveEditText;
import co.selrania.android.ui.widget.NoveScrollView;
import co.selrania.android.ui.widget.NoveTextView;

public class LayoutInflaterFactory implements LayoutInflater.Factory2 {

    private static LayoutInflaterFactory sInstance;

    @NonNull
    public static LayoutInflaterFactory get() {
        if (sInstance == null) {
            sInstance = new LayoutInflaterFactory();
        }
        return sInstance;
    }

    // PUBLIC API
    // ----------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(final View parent, final String name, final Context context, final AttributeSet attrs) {
        // The parent view is ignored; both overloads give the same result for a given tag.
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(final String name, final Context context, final AttributeSet attrs) {
    	
    	// Matches only the bare tag names, so a fully qualified tag such as
    	// android.widget.TextView falls through to null.
    	if (TextUtils.equals(name, "TextView")) {
    		return new NoveTextView(context, attrs);
    	} else if (TextUtils.equals(name, "ScrollView")) {
    		return new NoveScrollView(context, attrs);
    	} else if (TextUtils.equals(name, "EditText")) {
    		return new NoveEditText(context, attrs);
    	} else {
    		return null;
    	}
    }


}
