package co.selrania.android.serviceprovider.crashlytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Crashlytics implementation for a {@link CrashLoggingService}. <br> This works only if there is a
 * valid Api Key inside your manifest file:
 * <pre>{@code
 * <meta-data
 *     android:name="com.crashlytics.ApiKey"
 *     android:value="YOUR_API_KEY"/>
 * }
 * </pre> run {@link CrashlyticsService#CrashlyticsService(Context, boolean, String)} with {@code
 * ignoreMissingApiKey = true} to disable the check if you are using a distribution build which has
 * the API-Key inside.
 *
 * <h>Remember to <a href="https://docs.fabric.io/android/fabric/getting-started.html#new">add the fabric dependency</a> to your project gradle  file and <a href="https://docs.fabric.io/android/fabric/getting-started.html#apply-plugin">apply the
 * plugin</a> to yout app module</h>
 *
 * Example:
 *
 * <pre>{@code
 *
 * buildscript {
 *  //...
 *  dependencies {
 *          //...
 *          classpath 'io.fabric.tools:gradle:1.+'
 *       }
 *  }
 *
 * apply plugin: 'io.fabric'
 * }
 * </pre>
 */
public class CrashlyticsService implements CrashLoggingService {

    /**
     * Bit flags meant to be combined with |. For example, IGNORE_MISSING_APIKEY | DONT_INIT_FABRIC
     * is 3.
     */
    public static final int IGNORE_MISSING_APIKEY = 1;

    public static final int DONT_INIT_FABRIC = 1 << 1;

    private Context mContext;
    private boolean mIgnoreMissingApiKey;

    @Nullable
    private Crashlytics mCrashlytics;
    private boolean mLoggingAllowed = true;
    private boolean mFabricInitialisationAllowed = true;
    private Answers mAnswers;

    /**
     * @deprecated use {@link CrashlyticsService#CrashlyticsService(Context, String, int)} with
     * {@link CrashlyticsService#IGNORE_MISSING_APIKEY}
     */
    @Deprecated
    public CrashlyticsService(@NonNull Context context, boolean ignoreMissingApiKey) {
        // Maps the boolean onto the flag and passes a null variant, so logging stays allowed.
        this(context, null, ignoreMissingApiKey ? IGNORE_MISSING_APIKEY : 0);
    }

    /**
     * @deprecated use {@link CrashlyticsService#CrashlyticsService(Context, String, int)} with
     * {@link CrashlyticsService#IGNORE_MISSING_APIKEY}
     */
    @Deprecated
    public CrashlyticsService(@NonNull Context context,
                              boolean ignoreMissingApiKey,
                              @Nullable String variant) {
        this(context, variant, ignoreMissingApiKey ? IGNORE_MISSING_APIKEY : 0);
    }

    public CrashlyticsService(@NonNull Context context) {
        this(context, null, 0);
    }

    public CrashlyticsService(@NonNull Context context, @Nullable String variant) {
        this(context, variant, 0);
    }

    /**
     * Constructor:
     *
     * <pre>
     * CrashlyticsService crashlyticsService = new CrashlyticsService(this, BuildConfig.FLAVOR, CrashlyticsService.DONT_INIT_FABRIC | CrashlyticsService.IGNORE_MISSING_APIKEY);
     * </pre>
     *
     * @param context         Application context
     * @param variant         The build variant (e.g.: BuildConfig.FLAVOR). For
     *                        everything but 'debug' logging is allowed.
     * @param crashlyticsOpts Possible: {@link CrashlyticsService#IGNORE_MISSING_APIKEY},
     *                        {@link CrashlyticsService#DONT_INIT_FABRIC}
     */
    public CrashlyticsService(@NonNull Context context,
                              @Nullable String variant,
                              @CrashlyticsOptions int crashlyticsOpts) {
        // Keeping the application context avoids retaining an Activity passed in as context.
        mContext = context.getApplicationContext();
        mIgnoreMissingApiKey = (crashlyticsOpts & IGNORE_MISSING_APIKEY) == IGNORE_MISSING_APIKEY;
        // This is a case-sensitive substring match. "stagingdebug" disables logging, but "Debug"
        // does not.
        if (variant != null && variant.contains("debug")) {
            mLoggingAllowed = false;
        }
        // Each flag is read independently, so either can be set without the other.
        mFabricInitialisationAllowed = (crashlyticsOpts & DONT_INIT_FABRIC) != DONT_INIT_FABRIC;
    }

    @Override
    public void start() {
        // The kit is created even when DONT_INIT_FABRIC is set. The app can then register it with
        // Fabric itself through getCrashlyticsKit().
        mCrashlytics = getCrashlyticsKit();
        if (!mFabricInitialisationAllowed) {
            return;
        }
        // The kit is null when logging is disallowed or the API key is missing. Fabric is then not
        // started, and every call guarded by mCrashlytics does nothing.
        if (mCrashlytics != null) {
            mAnswers = new Answers();
            Fabric.with(mContext, mCrashlytics, mAnswers);
        }
    }

    @Nullable
    public Crashlytics getCrashlyticsKit() {
        // Debug variants get null on every call, and nothing is cached.
        if (!mLoggingAllowed) {
            return null;
        }
        // The cached kit is returned, so start() and later callers share one instance.
        if (mCrashlytics != null) {
            return mCrashlytics;
        } else if (mIgnoreMissingApiKey) {
            mCrashlytics = new Crashlytics();
            return mCrashlytics;
        } else {
            try {
                final Bundle metaData =
                        mContext.getPackageManager()
                                .getApplicationInfo(mContext.getPackageName(),
                                                    PackageManager.GET_META_DATA)
                                .metaData;
                final String apiKey = metaData == null ? null : metaData.getString("com.crashlytics.ApiKey");
                // The placeholder value from the manifest example counts as a missing key.
                if (TextUtils.isEmpty(apiKey) || TextUtils.equals(apiKey, "YOUR_API_KEY")) {
                    ServiceProvider.get(LoggingService.class)
                                   .log(1, "No API KEY defined for Crashlytics");
                    return null;
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }

            // This is also reached when the package lookup fails, in which case the key is never
            // checked.
            mCrashlytics = new Crashlytics();
            return mCrashlytics;
        }
    }

    @Override
    public void log(@Nullable String message) {
        // The kit methods below do nothing without a kit. Exceptions they raise are passed to the
        // LoggingService instead of propagating.
        if (mCrashlytics != null) {
            try {
                mCrashlytics.core.log(message);
            } catch (Exception e) {
                ServiceProvider.get(LoggingService.class).log(this, e);
            }
        }
    }

    @Override
    public void logException(@Nullable Throwable ex) {
        if (mCrashlytics != null) {
            try {
                mCrashlytics.core.logException(ex);
            } catch (Exception e) {
                ServiceProvider.get(LoggingService.class).log(this, e);
            }
        }
    }

    @Override
    public void setUserId(@Nullable String identifier) {
        if (mCrashlytics != null) {
            try {
                mCrashlytics.core.setUserIdentifier(identifier);
            } catch (Exception e) {
                ServiceProvider.get(LoggingService.class).log(this, e);
            }
        }
    }

    @Override
    public void setUserName(@Nullable String name) {
        if (mCrashlytics != null) {
            try {
                mCrashlytics.core.setUserName(name);
            } catch (Exception e) {
                ServiceProvider.get(LoggingService.class).log(this, e);
            }
        }
    }

    @Override
    public void setUserEmail(@Nullable String email) {
        // This and the set() methods call Crashlytics statically, which throws unless Fabric was
        // started, so they do nothing without a kit.
        if (mCrashlytics != null) {
            Crashlytics.setUserEmail(email);
        }
    }

    @Override
    public void set(@NonNull String key, boolean value) {
        if (mCrashlytics != null) {
            Crashlytics.setBool(key, value);
        }
    }

    @Override
    public void set(@NonNull String key, double value) {
        if (mCrashlytics != null) {
            Crashlytics.setDouble(key, value);
        }
    }

    @Override
    public void set(@NonNull String key, float value) {
        if (mCrashlytics != null) {
            Crashlytics.setFloat(key, value);
        }
    }

    @Override
    public void set(@NonNull String key, int value) {
        if (mCrashlytics != null) {
            Crashlytics.setInt(key, value);
        }
    }

    @Override
    public void set(@NonNull String key, String value) {
        if (mCrashlytics != null) {
            Crashlytics.setString(key, value);
        }
    }

    /**
     * flag = true lets lint accept OR-combined values of these constants.
     */
    @IntDef(flag = true, value = {
            DONT_INIT_FABRIC,
            IGNORE_MISSING_APIKEY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CrashlyticsOptions {}

}
