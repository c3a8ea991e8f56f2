/*
 * Base for data providers that keeps the application Context; onCreate must run before getContext
 * is used.
 */
package com.briterio.base.model.provider;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class DataProvider {

	private Context mContext;

	public void onCreate(@NonNull final Context context) {
		// Stores the application Context, not the one passed in, so the provider holds no
		// Activity.
		mContext = context.getApplicationContext();
	}

	@NonNull
	protected Context getContext() {
		return mContext;
	}
}
