package com.briterio.intake;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * One page of the intake, offered by a module or an identity provider. Pages are shown in
 * ascending priority; the page fragment needs a public no-argument constructor.
 */
public class IntakeStep {

    @NonNull
    private final Class<? extends Fragment> mPage;
    private final boolean mShowIndicator;
    private final int mPriority;

    public IntakeStep(@NonNull Class<? extends Fragment> page, boolean showIndicator, int priority) {
        mPage = page;
        mShowIndicator = showIndicator;
        mPriority = priority;
    }

    @NonNull
    public Class<? extends Fragment> getPage() {
        return mPage;
    }

    /**
     * Whether the progress indicator shows on this page and counts it.
     */
    public boolean getShowIndicator() {
        return mShowIndicator;
    }

    public int getPriority() {
        return mPriority;
    }
}
