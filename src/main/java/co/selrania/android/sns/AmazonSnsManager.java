/*
 * Keeps one device's Amazon SNS mobile push endpoint and its topic subscriptions in step with the
 * device token, holding all local state in a private SharedPreferences file. Instances come from
 * Builder, and construction starts a background token refresh. subscribe creates the platform
 * endpoint on first use from an InstanceID token, stores its ARN, then subscribes it to a topic
 * and records the subscription ARN and topic in a DASH-separated list. refreshToken and
 * updateExtraFields rewrite the endpoint's attributes when they drift. Each network call builds a
 * new SNS client, sends exceptions to the crash logging service and returns null or false instead
 * of throwing.
 */
package co.selrania.android.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import co.selrania.android.pnssdk.PnsAbstractionLayer;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.selrania.android.utils.StringUtils;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.AuthorizationErrorException;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.GetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.GetEndpointAttributesResult;
import com.amazonaws.services.sns.model.NotFoundException;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * This class abstracts Amazon SNS.
 * It allows to manipulate push notification subscriptions and can be used via a builder pattern
 * Amazon SNS is used with a push topic, subscriptions to that topic and an Android App ID.
 */
public class AmazonSnsManager extends PnsAbstractionLayer {

    /**
     * Preference key under which onTokenChanged stores the push token that getToken later returns.
     */
    public static final String KEY_PUSH_TOKEN = "Gms.Token";
    /**
     * Preference key for the platform endpoint ARN; an absent value means subscribe must create a
     * new endpoint.
     */
    private static final String KEY_PLATFORM_ARN = "Platform.ARN";
    /**
     * Holds the Gson JSON of the last extra fields given to updateExtraFields, used both to
     * restore them and to detect changes.
     */
    private static final String PREF_EXTRA_FIELDS = "Sns.Platform.Userdata";
    /**
     * Holds every recorded subscription ARN in one string, joined by DASH.
     */
    private static final String PREF_SUBSCRIPTIONS = "Sns.SubscriptionArns";
    /**
     * Each subscription's topic is stored under this prefix plus the subscription ARN.
     */
    private static final String PREF_SUB_TOPIC_PREFIX = "Sns.Sub.Topic.";
    /**
     * Separator for the stored subscription list; String.split treats it as a regex, but it
     * contains no metacharacters, so it matches literally.
     */
    public static final String DASH = ";-------;";
    /**
     * Also names the SharedPreferences file that holds all state listed above.
     */
    private static final String TAG = "SnsApi";

    // SNS
    private String mAppId;
    /**
     * Application context, so the long-lived manager does not hold an Activity; refreshToken does
     * nothing while this is null.
     */
    private Context mContext;

    // AWS
    private Regions mRegions;
    private String mIdentityPoolId;

    // Push
    private String mSenderId;
    /**
     * Sent as the endpoint's CustomUserData JSON; null means no CustomUserData is sent.
     */
    private HashMap<String, String> mExtraFields;

    // Internal state
    private boolean mForceRefresh = false;
    /**
     * Set to true by updateExtraFields so the next refresh rewrites the endpoint's attributes even
     * if they already look current; cleared once it does.
     */
    private PnsAbstractionLayer mPnsAbstractionLayer;

    /**
     * Only Builder calls this, and Builder requires appId, context and identityPoolId, while
     * senderId may still be null.
     */
    private AmazonSnsManager(@Nullable HashMap<String, String> extraFields, @NonNull String appId, @NonNull Regions regions, @NonNull String identityPoolId, @NonNull String senderId, @NonNull Context context) {
        mExtraFields = extraFields;
        mAppId = appId;
        mRegions = regions;
        mIdentityPoolId = identityPoolId;
        mSenderId = senderId;
        mContext = context.getApplicationContext();

        // Load extra fields from preferences
        if (mExtraFields == null) {
            // Runs only when extraFields is null, which needs an explicit forExtraFields(null)
            // because Builder defaults to an empty map. With nothing stored, Gson returns null and
            // mExtraFields stays null.
            mExtraFields = new Gson().fromJson(loadPref(PREF_EXTRA_FIELDS), HashMap.class);
        }

        // super() asked for this before mContext was set, so that call did nothing.
        refreshToken();
    }

    @Override
    public String getSenderId() {
        return mSenderId;
    }

    @Override
    public void onTokenChanged(String token) {
        // The platform endpoint is not touched here; the endpoint's Token attribute changes only
        // through refreshTokenInternal.
        storePref(KEY_PUSH_TOKEN, token);
    }

    @Override
    public String getToken() {
        return loadPref(KEY_PUSH_TOKEN);
    }

    /**
     * Returns false when the remote unsubscribe throws, and then the stored record is kept; on
     * success the local record is removed as well.
     */
    public boolean unsubscribeSingle(@NonNull String subscriptionArn) {
        AmazonSNSClient sns = buildSnsClient();
        try {
            sns.unsubscribe(subscriptionArn);
            deleteStoredSubscription(subscriptionArn);
            return true;
        } catch (Exception e) {
            ServiceProvider.get(CrashLoggingService.class).logException(e);
            return false;
        }
    }

    @WorkerThread
    public boolean unsubscribeAll() {
        boolean result = true;
        for (Subscription s : listSubscriptions()) {
            if (result && unsubscribeSingle(s.subscriptionArn)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Nullable
    @WorkerThread
    public String subscribePlatform(@NonNull String platformArn, @NonNull String topicArn) {
        AmazonSNSClient sns = buildSnsClient();
        try {
            final SubscribeResult subscribeResult = sns.subscribe(topicArn, "application", platformArn);
            return subscribeResult.getSubscriptionArn();
        } catch (Exception e) {
            ServiceProvider.get(CrashLoggingService.class).logException(e);
            return null;
        }
    }

    @Nullable
    @WorkerThread
    public String subscribe(@NonNull String topic) {
        AmazonSNSClient sns = buildSnsClient();
        try {
            // create the endpoint arn entry and store
            String platformEndpointArn = loadPref(KEY_PLATFORM_ARN);
            // An endpoint is created only when none is stored; a stored ARN is reused, even if
            // refreshTokenInternal has found it invalid and cleared it in the meantime.
            if(platformEndpointArn == null || platformEndpointArn.isEmpty()) {
                String token = null;
                InstanceID instanceId = InstanceID.getInstance(mContext);
                try {
                    token = instanceId.getToken(getSenderId(), "GCM", null);
                } catch (IOException e) {
                    // A token failure is only logged, so the create request below is still sent
                    // with a null token and is left to fail on the SNS side.
                    ServiceProvider.get(CrashLoggingService.class).logException(e);
                }
                CreatePlatformEndpointRequest platformEndpointRequest = new CreatePlatformEndpointRequest();
                platformEndpointRequest.setToken(token);
                platformEndpointRequest.setPlatformApplicationArn(mAppId);
                if (mExtraFields != null) {
                    JSONObject json = new JSONObject();
                    for (String key : mExtraFields.keySet()) {
                        json.put(key, mExtraFields.get(key));
                    }
                    platformEndpointRequest.setCustomUserData(json.toString());
                }
                CreatePlatformEndpointResult endpointResult = sns.createPlatformEndpoint(platformEndpointRequest);
                platformEndpointArn = endpointResult.getEndpointArn();
                // Saved before subscribing, so a failed subscribe below still keeps the endpoint
                // for the next attempt.
                storePref(KEY_PLATFORM_ARN, platformEndpointArn);
            }

            // subscribe to topic
            final SubscribeResult subscribeResult = sns.subscribe(topic, "application", platformEndpointArn);
            final String newSubArn = subscribeResult.getSubscriptionArn();

            // update state
            addSubscription(newSubArn, topic);
            return newSubArn;
        } catch (Exception e) {
            ServiceProvider.get(CrashLoggingService.class).logException(e);
            return null;
        }
    }

    /**
     * Compares the new map's Gson JSON with the stored JSON through TextUtils.equals, so null
     * against an absent preference counts as unchanged. Example: the stored value {"a":"1"} and
     * the new map {a=2} differ, so the new JSON is stored and a forced refresh starts.
     */
    public void updateExtraFields(@Nullable HashMap<String, String> extraFields) {
        String compareA = null;
        if (extraFields != null) {
            compareA = new Gson().toJson(extraFields);
        }
        String compareB = loadPref(PREF_EXTRA_FIELDS);
        boolean extraFieldsChanged = !TextUtils.equals(compareA, compareB);
        if (extraFieldsChanged) {
            mExtraFields = extraFields;
            storePref(PREF_EXTRA_FIELDS, compareA);
            mForceRefresh = true;
            refreshToken();
        }
    }

    @Override
    public void refreshToken() {
        // Guards against being called while mContext is still unset, which the constructor's
        // comment describes.
        if (mContext == null) {
            return;
        }
        // Runs on a plain new thread each call, because refreshTokenInternal does network and
        // InstanceID work that must stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshTokenInternal();
            }
        }).start();
    }

    @WorkerThread
    private void refreshTokenInternal() {
        // With no endpoint created yet, there is nothing to refresh; subscribe will create one
        // with the current token.
        String platformArn = loadPref(KEY_PLATFORM_ARN);
        if (TextUtils.isEmpty(platformArn)) {
            return;
        }
        try {
            GetEndpointAttributesRequest req = new GetEndpointAttributesRequest();
            req.setEndpointArn(platformArn);
            final AmazonSNSClient sns = buildSnsClient();
            final GetEndpointAttributesResult endpoint = sns.getEndpointAttributes(req);

            String token = null;
            InstanceID instanceId = InstanceID.getInstance(mContext);
            try {
                token = instanceId.getToken(getSenderId(), "GCM", null);
            } catch (IOException e) {
                ServiceProvider.get(CrashLoggingService.class).logException(e);
            }
            // Rewrites only when a token was obtained and one of these holds: a forced refresh, a
            // changed token, an endpoint not enabled, or stored extra-fields JSON that differs
            // from the endpoint's CustomUserData text.
            if (token != null && (mForceRefresh || !TextUtils.equals(endpoint.getAttributes().get("Token"), token) || !TextUtils.equals("true", endpoint.getAttributes().get("Enabled")) || !TextUtils.equals(loadPref(PREF_EXTRA_FIELDS), endpoint.getAttributes().get("CustomUserData")))) {
                mForceRefresh = false;
                SetEndpointAttributesRequest setEndpointRequest = new SetEndpointAttributesRequest();
                setEndpointRequest.setEndpointArn(platformArn);
                setEndpointRequest.addAttributesEntry("Token", token);
                setEndpointRequest.addAttributesEntry("Enabled", "true");
                // When mExtraFields is null, no CustomUserData entry is sent, so the endpoint
                // keeps its old user data.
                if (mExtraFields != null) {
                    JSONObject json = new JSONObject();
                    for (String key : mExtraFields.keySet()) {
                        json.put(key, mExtraFields.get(key));
                    }
                    setEndpointRequest.addAttributesEntry("CustomUserData", json.toString());
                }
                sns.setEndpointAttributes(setEndpointRequest);
            }
        } catch (NotFoundException | AuthorizationErrorException e) {
            // the app-id-arn is invalid. we need to generate a new one.
            storePref(KEY_PLATFORM_ARN, null);
            ServiceProvider.get(CrashLoggingService.class).logException(e);
        } catch (Exception e) {
            ServiceProvider.get(CrashLoggingService.class).logException(e);
        }
    }

    /**
     * Deletes the given endpoint, or the stored one when platformArn is null; returns true with no
     * network call when neither exists.
     */
    @Nullable
    @WorkerThread
    public boolean deletePlatformEndpoint(@Nullable String platformArn) {
        if ((platformArn == null) && (loadPref(KEY_PLATFORM_ARN) == null)) {
            return true;
        }
        try {
            DeleteEndpointRequest req = new DeleteEndpointRequest();
            if (platformArn != null) {
                req.setEndpointArn(platformArn);
            } else {
                req.setEndpointArn(loadPref(KEY_PLATFORM_ARN));
            }
            final AmazonSNSClient sns = buildSnsClient();
            sns.deleteEndpoint(req);

            // Only reset this if this is the current endpoint. Otherwise we really do delete a different one.
            if (platformArn == null || platformArn.equals(loadPref(KEY_PLATFORM_ARN))) {
                InstanceID instanceID = InstanceID.getInstance(mContext);
                instanceID.deleteInstanceID();
                storePref(KEY_PLATFORM_ARN, null);
                deleteAllStoredSubscriptions();
            }
            return true;
        } catch (Exception e) {
            ServiceProvider.get(CrashLoggingService.class).logException(e);
            return false;
        }
    }

    @NonNull
    public AmazonSNSClient buildSnsClient() {
        // Builds a new Cognito credentials provider and client on every call; the region set below
        // must match the region of the identity pool.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(mContext, mIdentityPoolId, mRegions);
        AmazonSNSClient sns = new AmazonSNSClient(credentialsProvider);
        sns.setRegion(Region.getRegion(mRegions));
        return sns;
    }

    private void storePref(@NonNull String key, @Nullable String value) {
        // A null value removes the key, which is how the endpoint ARN is reset.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    @Nullable
    private String loadPref(@NonNull String key) {
        return getSharedPreferences().getString(key, null);
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    @Nullable
    public String getPlatformEndpointArn() {
        return loadPref(KEY_PLATFORM_ARN);
    }

    public void setAppId(@NonNull String appId) {
        mAppId = appId;
    }

    /**
     * Appends to the DASH-joined list and stores the topic in the same apply. Example: an empty
     * list plus arnA gives "arnA", then arnB gives "arnA;-------;arnB".
     */
    private void addSubscription(@NonNull String subArn, @NonNull String topic) {
        SharedPreferences prefs = getSharedPreferences();
        String list = prefs.getString(PREF_SUBSCRIPTIONS, "");
        // Only a non-empty list gets a separator, so the first entry has no leading DASH.
        if (!list.endsWith(DASH) && list.length() > 0) {
            // list is not empty, but also does not end with dash. add it to the end
            list += DASH;
        }
        list += subArn;
        prefs.edit().putString(PREF_SUBSCRIPTIONS, list).putString(PREF_SUB_TOPIC_PREFIX + subArn, topic).apply();
    }

    /**
     * Reads the list before removing it, so each per-subscription topic key can be removed in the
     * same edit.
     */
    private void deleteAllStoredSubscriptions() {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        for (Subscription sub : listSubscriptions()) {
            editor.remove(PREF_SUB_TOPIC_PREFIX + sub.subscriptionArn);
        }
        editor.remove(PREF_SUBSCRIPTIONS);
        editor.apply();
    }

    private void deleteStoredSubscription(@NonNull String arn) {
        SharedPreferences prefs = getSharedPreferences();
        // Removes every entry equal to arn, then rewrites the list from the remaining entries with
        // StringUtils.implode and DASH, and drops that ARN's topic key.
        String[] list = prefs.getString(PREF_SUBSCRIPTIONS, "").split(DASH);
        List<String> remainingList = new ArrayList<>(Arrays.asList(list));
        remainingList.removeAll(Collections.singletonList(arn));
        prefs.edit().putString(PREF_SUBSCRIPTIONS, StringUtils.implode(remainingList, DASH, null, null)).remove(PREF_SUB_TOPIC_PREFIX + arn).apply();
    }

    /**
     * Reads the stored list only and makes no network call; the result reflects what subscribe
     * recorded locally.
     */
    public List<Subscription> listSubscriptions() {
        SharedPreferences prefs = getSharedPreferences();
        String[] list = prefs.getString(PREF_SUBSCRIPTIONS, "").split(DASH);
        List<Subscription> subscriptions = new ArrayList<>(list.length);
        for (String arn : list) {
            // Splitting an empty stored string gives one empty element, which is skipped here, so
            // an empty list yields no subscriptions.
            if (arn == null || arn.length() == 0) {
                continue;
            }
            // A subscription whose topic key is missing is returned with an empty topic.
            subscriptions.add(new Subscription(arn, prefs.getString(PREF_SUB_TOPIC_PREFIX + arn, "")));
        }
        return subscriptions;
    }

    public static class Builder {
        private String mAppId;
        private Context mContext;
        /**
         * Used when forRegion is never called.
         */
        private Regions mRegions = Regions.EU_WEST_1;
        private String mIdentityPoolId;
        private String mSenderId;
        /**
         * Defaults to an empty map rather than null, so the manager sends an empty CustomUserData
         * object and does not load stored extra fields.
         */
        private HashMap<String, String> mExtraFields = new HashMap<>();

        public Builder forAppId(@NonNull String appId) {
            mAppId = appId;
            return this;
        }

        public Builder forRegion(@NonNull Regions region) {
            mRegions = region;
            return this;
        }

        public Builder forIdentityPoolId(@NonNull String identityPoolId) {
            mIdentityPoolId = identityPoolId;
            return this;
        }

        public Builder forExtraFields(@Nullable HashMap<String, String> extraFields) {
            mExtraFields = extraFields;
            return this;
        }

        public Builder forSenderId(@NonNull String gcmSenderId) {
            mSenderId = gcmSenderId;
            return this;
        }

        public Builder withContext(@NonNull Context context) {
            mContext = context;
            return this;
        }

        @NonNull
        public AmazonSnsManager build() {
            // senderId is not checked, so a missing sender ID shows up later as a failed token
            // request.
            if (mAppId == null || mContext == null || mIdentityPoolId == null) {
                throw new RuntimeException("You need to set: url, appId, topic, context");
            }
            return new AmazonSnsManager(mExtraFields, mAppId, mRegions, mIdentityPoolId, mSenderId, mContext);
        }
    }

    /**
     * Pairs a stored subscription ARN with the topic it was recorded under in addSubscription.
     */
    public static class Subscription {
        public String subscriptionArn;
        public String topicArn;

        public Subscription(@NonNull String subscriptionArn, @NonNull String topicArn) {
            this.subscriptionArn = subscriptionArn;
            this.topicArn = topicArn;
        }
    }
}
