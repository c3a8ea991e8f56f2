package com.briterio.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import co.selrania.android.application.core.Application;
import co.selrania.android.pnssdk.PnsListener;
import co.selrania.android.pnssdk.PnsMessage;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.sns.AmazonSnsManager;

import com.amazonaws.regions.Regions;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.UriBuilder;
import com.briterio.base.view.CoreActivity;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.model.provider.ArtistDataProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Base application that broadcasts lifecycle events, registers for push through Amazon SNS, and
 * resolves module features by reflection from module ids.
 */
public abstract class CoreApp extends Application implements PnsListener {

    // Broadcast notifications.
    public static final String ACTION = "com.briterio.base.CoreApp";
    /**
     * Only matches ACTION, so receivers added through subscribe never see the lifecycle actions
     * below.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);
    /**
     * The lifecycle actions go out through Context.sendBroadcast, not LocalBroadcastManager, so
     * they need a manifest or context-registered receiver.
     */
    public static final String ACTION_UILAUNCH = "com.briterio.core.launch.ui";
    public static final String ACTION_LAUNCH = "com.briterio.core.launch";
    public static final String ACTION_UI_ENTER_BACKGROUND = "com.briterio.core.launch.ui.background";
    public static final String ACTION_UI_ENTER_FOREGROUND = "com.briterio.core.launch.ui.foreground";
    /**
     * The current module id, set by the selected menu item.
     */
    private String mCurrentModule;
    /**
     * Cached module features class instances.
     */
    private HashMap<String, Object> mModuleFeatures;
    /**
     * App notification manager.
     */
    private AppNotificationManager mAppNotificationManager;
    private AmazonSnsManager mAmazonSnsManager;

    /**
     * Shorthand to return this application from a context.
     *
     * @param context The context.
     * @return The {@link CoreApp} object.
     */
    @NonNull
    public static CoreApp from(@NonNull Context context) {
        // Throws ClassCastException if the manifest's application class does not extend CoreApp.
        return (CoreApp) context.getApplicationContext();
    }

    //
    //  Lifecycle
    //

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize module stuffs.
        mModuleFeatures = new HashMap<>();
        mAppNotificationManager = new AppNotificationManager(this);

        // The cache must be created first, because initPNS starts a thread that may call
        // getModuleFeature and initWidgets fills the same cache.
        initPNS();
        initWidgets(this);

        // Broadcast lifecycle.
        Intent intent;

        // Send the application launched intent.
        intent = new Intent(ACTION_LAUNCH);
        // Restricting to our package keeps these system broadcasts from reaching other apps.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onCreateWithUi() {
        super.onCreateWithUi();
        // Broadcast lifecycle.
        Intent intent;

        // Send the ui launched intent.
        intent = new Intent(ACTION_UILAUNCH);
        // Limited to our package, like the launch broadcast.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onAppEnterForeground() {
        super.onAppEnterForeground();
        // Broadcast lifecycle.
        Intent intent;

        // Send the ui entered foreground intent.
        intent = new Intent(ACTION_UI_ENTER_FOREGROUND);
        // Limited to our package, like the launch broadcast.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onAppLeaveForeground() {
        super.onAppLeaveForeground();
        // Broadcast lifecycle.
        Intent intent;

        // Send the ui entered background intent.
        intent = new Intent(ACTION_UI_ENTER_BACKGROUND);
        // Limited to our package, like the launch broadcast.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    //
    //  Api
    //

    //
    // Refresh hook; does nothing by default.
    //
    public void refresh(boolean reloadData) {
    }

    //
    //  App specific APIs - should be filled in by the app implementation class.
    //

    @NonNull
    public abstract String getFacebookAppId();

    @NonNull
    public AppNotificationManager getNotificationManager() {
        // Null until onCreate has run.
        return mAppNotificationManager;
    }

    @NonNull
    public abstract String getCrowdConnectedApiKey();

    @NonNull
    public OkHttpClient.Builder addInterceptors(@NonNull OkHttpClient.Builder builder) {
        // By default the builder is returned unchanged; subclasses add interceptors here.
        return builder;
    }


    // Sns Settings
    public abstract String getSnsApp();
    public abstract String getSnsTopic();
    public abstract String getSnsSenderId();
    public abstract String getSnsIdentityPoolID();

    // Beatswitch Settings
    public abstract String getBeatswitchAccesToken();
    public abstract String getBeatswitchEventId();
    public abstract boolean isBeatswitchApp();

    /**
     * Returns names of database connectors (classes) this application supports.
     *
     * @return The array of data connector class names; empty by default.
     */
    @NonNull
    public String[] getDataConnectors() {
        // A new empty array is returned on each call.
        return new String[]{};
    }

    /**
     * Returns the array of supported identity providers (classes) this application supports.
     *
     * @return The array of identity provider class names; empty by default.
     */
    @NonNull
    public String[] getIdentityProviders() {
        return new String[]{};
    }

    //
    //  Module API
    //

    /**
     * Checks if the app contains the given module.
     *
     * @param module The module id.
     * @return True if the app contains the given module, false otherwise.
     */
    public boolean hasModule(@NonNull String module) {
        // With this default, registerPns never hands the endpoint to the crowdconnected module
        // unless a subclass overrides it.
        return false;
    }

    /**
     * Returns the core activity class which will be used as the home activity.
     *
     * @return The activity class.
     */
    public abstract Class<? extends CoreActivity> getHomeActivityClass();

    //
    //  Link handling
    //

    @NonNull
    public String getUrlScheme() {
        return getString(R.string.urlScheme);
    }

    public String getApiUrl() {
        return "";
    }

    @NonNull
    public UriBuilder getUriBuilder() {
        return new UriBuilder(getUrlScheme().replace("://", ""));
    }

    //
    //  Callback
    //

    @Override
    public void onTokenChanged(@Nullable String token) {
    }

    @Override
    public void onMessageReceived(PnsMessage pnsMessage) {
        // Any failure, including in the artist sync, is logged and no notification is shown.
        try {
            DataProviders.from(this).get(ArtistDataProvider.class).sync();
            String message = pnsMessage.getMap().get("message");
            String payload = pnsMessage.getMap().get("default");
            // A non-empty "message" wins over "default"; if both are missing, the payload is null.
            if (!TextUtils.isEmpty(message)) {
                payload = message;
            }
            mAppNotificationManager.showPushNotification(payload, pnsMessage.getMap().get("context"));
        } catch (Exception e) {
            ServiceProvider.get(LoggingService.class).log(this, e);
        }
    }

    //
    //  Link API
    //

    //
    // Opens the given URI.
    //
    public boolean open(@NonNull Context context, @NonNull Uri uri) {
        // Same as the three-argument form with no params.
        return open(context, uri, null);
    }

    //
    // Opens the given URI.
    //
    public boolean open(@NonNull Context context, @NonNull Uri uri, @Nullable Bundle params) {
        // By default no URI is handled, so this returns false.
        return false;
    }

    @Nullable
    public Intent getIntent(@NonNull Context context, @NonNull Uri uri) {
        // Same as the three-argument form with no params.
        return getIntent(context, uri, null);
    }

    @Nullable
    public Intent getIntent(@NonNull Context context, @NonNull Uri uri, @Nullable Bundle params) {
        return null;
    }

    //
    //  Menu related API
    //

    //
    // Changes the current module id.
    //
    public void announceMenuitemChange(@Nullable String module) {
        // Null is allowed and clears the current module; subscribers are told either way.
        mCurrentModule = module;
        broadcastMenuUpdate();
    }

    //
    // Broadcasts the menu and module activity change.
    //
    public void broadcastMenuUpdate() {
        // In-process only; it reaches only receivers added through subscribe.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION));
    }

    //
    // Return the current module id.
    //
    @Nullable
    public String getCurrentMenuitem() {
        return mCurrentModule;
    }

    //
    // Subscribe for menu and module activity change events.
    //
    public void subscribe(@NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, INTENT_FILTER);
    }

    //
    // Unsubscribe for menu and module activity change events.
    //
    public void unsubscribe(@NonNull BroadcastReceiver receiver) {
        // LocalBroadcastManager keeps a reference to every receiver until it is unregistered, so
        // each subscribe needs a matching call here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    //
    //  Private API
    //

    public void initPNS() {
        // The region is fixed at EU_WEST_1 whatever the app configuration.
        mAmazonSnsManager = new AmazonSnsManager.Builder()
                .withContext(this)
                .forAppId(getSnsApp())
                .forIdentityPoolId(getSnsIdentityPoolID())
                .forSenderId(getSnsSenderId())
                .forRegion(Regions.EU_WEST_1)
                .build();
        // Routes onTokenChanged and onMessageReceived to this application.
        mAmazonSnsManager.addPnsMessageListener(this);

        // register from background
        registerPns();
    }

    protected void registerPns(){
        // The database read and the SNS calls run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String defaultTopic = null;
                // A topic set on the current edition takes precedence over the app-level
                // getSnsTopic.
                Edition edition = DataProviders.from(CoreApp.this).get(EditionDataProvider.class).getEdition();
                if (edition != null && edition.sns_topic_arn != null) {
                    defaultTopic = edition.sns_topic_arn;
                } else {
                    defaultTopic = getSnsTopic();
                }
                boolean isMainTopicSubscribed = false;
                // After this loop, the only subscription left is the one for defaultTopic.
                List<AmazonSnsManager.Subscription> subscriptions = mAmazonSnsManager.listSubscriptions();
                for (AmazonSnsManager.Subscription subscription : subscriptions) {
                    // check if current default topic is subscribed
                    isMainTopicSubscribed = isMainTopicSubscribed || TextUtils.equals(subscription.topicArn, defaultTopic);
                    // unsubscribe from every topic other than the current one
                    if (!TextUtils.equals(subscription.topicArn, defaultTopic)) {
                        mAmazonSnsManager.unsubscribeSingle(subscription.subscriptionArn);
                    }
                }

                // if topic is not found, subscribe
                if (!isMainTopicSubscribed) {
                    // Subscribing only when missing avoids creating a duplicate subscription on
                    // every launch.
                    mAmazonSnsManager.subscribe(defaultTopic);
                }


                // pass the sns endpoint to the crowdconnected module
                if (hasModule(Modules.CROWDCONNECTED)) {
                    Map<String, String> data = new HashMap<>();
                    // If the endpoint is null, handleData still runs but gets an empty map.
                    String endpoint = mAmazonSnsManager.getPlatformEndpointArn();
                    if (endpoint != null) {
                        data.put("snsEndpoint", endpoint);
                    }
                    // Resolves to the class "<module>.Module", following the naming rule in
                    // getModuleFeature.
                    IModule module = getModuleFeature(Modules.CROWDCONNECTED, IModule.class);
                    if (module != null) {
                        module.handleData(CoreApp.this, "snsEndpoint", data);
                    }
                }
            }
        }).start();
    }

    @NonNull
    public AmazonSnsManager getAmazonSnsManager(){
        // Null until initPNS has run.
        return mAmazonSnsManager;
    }

    //
    //  Fragment API
    //

    @Nullable
    public View getWidget(@NonNull Context context, @NonNull String module, @Nullable String configuration,
                          @Nullable ViewGroup parent, @Nullable Bundle extras) {
        // Resolves to the class "<module>.WidgetFactory".
        final WidgetFactory factory = getModuleFeature(module, WidgetFactory.class);
        if (factory != null) {
            return factory.build(context, configuration, parent, extras);
        }

        return null;
    }

    public void initWidgets(@NonNull Context context) {
        // Modules with no WidgetFactory class are skipped.
        for (String module : Modules.MODULES) {
            final WidgetFactory factory = getModuleFeature(module, WidgetFactory.class);
            if (factory != null) {
                factory.init(context);
            }
        }
    }

    @Nullable
    public synchronized <T> T getModuleFeature(@NonNull String module, @NonNull Class<T> clazz) {
        // Builds "<module>.<SimpleName>" with one leading "I" removed, so com.briterio.lineup with
        // IModule gives com.briterio.lineup.Module.
        String className = clazz.getSimpleName();

        className = module + "." + (className.startsWith("I") ? className.substring(1) : className);
        // The map key is the full class name, so each class is instantiated at most once and then
        // shared.
        if (mModuleFeatures.containsKey(className)) {
            try {
                return (T) mModuleFeatures.get(className);
            } catch (ClassCastException e) {
                mModuleFeatures.remove(className);
            }
        }

        try {
            Class c = Class.forName(className);
            // Needs an accessible no-argument constructor.
            mModuleFeatures.put(className, c.newInstance());
        } catch (ClassNotFoundException e) {
            // Failures are not cached, so a missing class is looked up again on every call.
            return null;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (ClassCastException e) {
            return null;
        }

        return (T) mModuleFeatures.get(className);
    }

    //
    //  Other
    //

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Has to run in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded, including those found through Class.forName.
        MultiDex.install(this);
    }
}
