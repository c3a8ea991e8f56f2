// Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers): the kit, that nothing here sends events to.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
