package com.briterio.credits.view;

import android.os.Bundle;

import com.briterio.R;
import com.briterio.base.view.CoreDetailActivity;

/**
 * Shows the credits of the app, opened from the practical entry about them.
 */
public class CreditsActivity extends CoreDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credits_activity);

        setToolbarTitle(getString(R.string.credits_title));
    }
}
