/*
 * Configures the application at startup and routes in-app navigation across feature modules.
 * onCreate selects the stored edition's database, registers crash and logging services,
 * initializes identity and data connectors, loads the card config and creates each available
 * module, the facebookconnect module first. Every return to the foreground forces refresh, which
 * syncs the edition on one background thread and then starts a thread per content type. open and
 * getIntent offer a page URI to navigation managers and modules in BuildConfig.AVAILABLE_MODULES
 * order until one handles it, and onUpgrade clears cached data when the version or major version
 * rises.
 */
package com.briterio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.selrania.android.serviceprovider.core.logging.DefaultLoggingService;
import co.selrania.android.serviceprovider.core.logging.FileLoggingService;
import co.selrania.android.serviceprovider.core.logging.ListLoggingService;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.serviceprovider.crashlytics.CrashlyticsService;
import co.selrania.dexter.Dexter;

import com.briterio.base.CoreApp;
import com.briterio.base.IModule;
import com.briterio.base.INavigationManager;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalyticsEnvironment;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.ApiMetadataDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.base.view.CoreActivity;
import com.briterio.base.view.CoreFragment;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.dataconnector.DataConnector;
import com.briterio.dataconnector.DataConnectorManager;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.fullmap.model.provider.MapOptionsProvider;
import com.briterio.identityprovider.IdentityProviderManager;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;
import com.briterio.playlist.model.provider.PlaylistDataProvider;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.sponsors.model.provider.SponsorsDataProvider;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import dexternetwork.DexterOkHttp3Adapter;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public class BriterioApp extends CoreApp {

	@Override
	public void onCreate() {
		// Runs before super.onCreate(), so the stored edition's database is already selected when
		// the base startup runs; with no selected edition, or a null one, nothing is selected.
		EditionDataProvider p = DataProviders.from(this).get(EditionDataProvider.class);
		if (p.hasSelectedEdition()) {
			Edition e = p.getEdition();
			if (e != null) {
				DatabaseStorage.select(e);
			}
		}

		super.onCreate();

		ServiceProvider.register(CrashLoggingService.class, new CrashlyticsService(this, BuildConfig.BUILD_TYPE));
		ServiceProvider.get(CrashLoggingService.class).start();

		ListLoggingService logger = new ListLoggingService();

		// always add default logging
		logger.add(new DefaultLoggingService(BuildConfig.DEBUG));

		// Matches the build type exactly; with the shown BUILD_TYPE "release", only the default
		// logger is added.
		if ("debug".equals(BuildConfig.BUILD_TYPE)) {
			logger.add(new FileLoggingService(this));
		}

		ServiceProvider.register(LoggingService.class, logger);
		IdentityProviderManager.initialize(this);
		DataConnectorManager.initialize(this);
		// Each connector from the manager gets onAppLaunched once here, after both managers have
		// been initialized.
		for (DataConnector dataConnector : DataConnectorManager.instance.getDataConnectors()) {
			dataConnector.onAppLaunched();
		}

		//--- Analytics
		Analytics.setAnalyticsEnvironment(new BriterioAnalyticsEnvironment(this, BuildConfig.DEBUG));

		DataProviders.from(this).get(CardDataProvider.class).loadConfig(BuildConfig.CONFIG);

		// Initialize facebook first
		if (BuildConfig.AVAILABLE_MODULES.contains("com.briterio.facebookconnect")) {
			// Created ahead of every other module; the loop below skips the same code so its
			// onCreate runs only once.
			IModule module = getModuleFeature("com.briterio.facebookconnect", IModule.class);
			if (module != null) {
				module.onCreate(this);
			}
		}

		for (String code : BuildConfig.AVAILABLE_MODULES) {
			if (!"com.briterio.facebookconnect".equals(code)) {
				IModule module = getModuleFeature(code, IModule.class);
				if (module != null) {
					module.onCreate(this);
				}
			}
		}

	}

	private float getBatteryLevel() {
		// Registering a null receiver subscribes to nothing and returns the last sticky battery
		// broadcast.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Level or scale unavailable
		if (level == -1 || scale == -1) {
			return -1.0f;
		}

		// Example: level 45 on a scale of 50 gives 90.0; a missing extra gives -1 instead.
		return ((float) level / (float) scale) * 100.0f;
	}

	@Override
	protected void onCreateWithUi() {
		super.onCreateWithUi();

		// Rounding keeps -1 as -1, so the launch is tracked only when a level was read.
		int batteryLevel = Math.round(getBatteryLevel());
		if (batteryLevel >= 0) {
			Analytics.getAnalytics().trackLaunchApp(batteryLevel);
		}

		// Unlike onCreate, no module is taken first here; all run in list order.
		for (String code : BuildConfig.AVAILABLE_MODULES) {
			IModule module = getModuleFeature(code, IModule.class);
			if (module != null) {
				module.onCreateWithUi(this);
			}
		}
	}

	@Override
	protected void onAppEnterForeground() {
		super.onAppEnterForeground();

		// Forced on each return to the foreground; refresh returns at once because its syncing
		// runs on background threads, so connectors are notified without waiting for it.
		refresh(true);

		for (DataConnector dataConnector : DataConnectorManager.instance.getDataConnectors()) {
			dataConnector.onAppEnterForeground();
		}
	}

	@Override
	protected void onAppLeaveForeground() {
		super.onAppLeaveForeground();

		for (DataConnector dataConnector : DataConnectorManager.instance.getDataConnectors()) {
			dataConnector.onAppLeaveForeground();
		}
	}

	@Override
	public Class<? extends CoreActivity> getHomeActivityClass() {
		return MainActivity.class;
	}

	@Override
	public String getSnsTopic() {
		return getString(R.string.snsTopic);
	}

	@Override
	public String getSnsApp() {
		return getString(R.string.gcmApplication);
	}

	@Override
	public String getSnsSenderId() {
		return "000000000000";
	}

	@Override
	public String getSnsIdentityPoolID() {
		return getString(R.string.sns_identity_pool_id);
	}

	@Override
	public boolean isBeatswitchApp() {
		return TextUtils.equals(getString(R.string.dataOwner).toLowerCase(), "beatswitch");
	}

	@Override
	public void refresh(boolean force) {
		ServiceProvider.get(LoggingService.class).log("sync start");

		final EditionDataProvider editionDataProvider = DataProviders.from(this).get(EditionDataProvider.class);
		// Push registration runs on the calling thread; only the syncing is moved off it.
		registerPns();

		new Thread(() -> {
			ServiceProvider.get(LoggingService.class).log("syncing edition");
			editionDataProvider.sync();
			ServiceProvider.get(LoggingService.class).log("syncing edition done!");
			// Runs on the edition thread after edition sync returns, so the selected-edition check
			// in syncData comes after that sync.
			syncData(force, editionDataProvider);

		}).start();
	}

	private void syncData(boolean force, EditionDataProvider editionDataProvider) {
		// Syncs when "com.briterio.selectedition" is not an explicit module or an edition is
		// selected; the shown EXPLICIT_MODULES lacks that module, so it always syncs.
		if (!hasModule("com.briterio.selectedition") || editionDataProvider.hasSelectedEdition()) {

			// Each provider gets its own thread and nothing joins them, so they finish in any
			// order and refresh never waits for them. Only the card sync receives the force flag.
			new Thread(() -> {
				ServiceProvider.get(LoggingService.class).log("syncing artists");
				DataProviders.from(this).get(ArtistDataProvider.class).sync();
				ServiceProvider.get(LoggingService.class).log("syncing artists done!");
			}).start();

			new Thread(() -> {
				ServiceProvider.get(LoggingService.class).log("syncing cards");
				DataProviders.from(this).get(CardDataProvider.class).sync(force);
				ServiceProvider.get(LoggingService.class).log("syncing cards done!");
			}).start();

			new Thread(() -> {
				ServiceProvider.get(LoggingService.class).log("syncing stages");
				DataProviders.from(this).get(StageDataProvider.class).sync();
				ServiceProvider.get(LoggingService.class).log("syncing stages done!");
			}).start();

			new Thread(() -> {
				ServiceProvider.get(LoggingService.class).log("syncing practical done!");
				DataProviders.from(this).get(PracticalDataProvider.class).sync();
				ServiceProvider.get(LoggingService.class).log("syncing practical done!");
			}).start();

			new Thread(() -> {
				ServiceProvider.get(LoggingService.class).log("syncing sponsors done!");
				DataProviders.from(this).get(SponsorsDataProvider.class).sync();
				ServiceProvider.get(LoggingService.class).log("syncing sponsors done!");
			}).start();

			// POI and map sync share one thread and run one after the other; both depend on
			// hasModule, so with the shown EXPLICIT_MODULES neither runs.
			new Thread(() -> {
				if (hasModule("com.briterio.explore")) {
					ServiceProvider.get(LoggingService.class).log("syncing pois");
					DataProviders.from(this).get(PoiDataProvider.class).sync();
					ServiceProvider.get(LoggingService.class).log("syncing pois done!");
				}

				if (hasModule("com.briterio.fullmap")) {
					ServiceProvider.get(LoggingService.class).log("syncing fullmap");
					DataProviders.from(this).get(MapOptionsProvider.class).sync();
					ServiceProvider.get(LoggingService.class).log("syncing fullmap done!");
				}
			}).start();

			new Thread(() -> {
				// Likewise skipped under the shown EXPLICIT_MODULES, which lacks the music player
				// module.
				if (hasModule("com.briterio.musicplayer")) {
					ServiceProvider.get(LoggingService.class).log("syncing playlist");
					DataProviders.from(this).get(PlaylistDataProvider.class).sync();
					ServiceProvider.get(LoggingService.class).log("syncing playlist done!");
				}
			}).start();
		}
	}

	@Override
	public @NonNull
	OkHttpClient.Builder addInterceptors(@NonNull OkHttpClient.Builder builder) {
		// Dexter setup
		if (!BuildConfig.BUILD_TYPE.toLowerCase().contains("release")) {
			// Runs for any build type whose lowercased name lacks "release", so the shown release
			// build skips it; the builder gets the Stetho network interceptor, then is handed to
			// Dexter's network monitor and the adapter before going to super.addInterceptors.
			builder.addNetworkInterceptor(new StethoInterceptor());

			HashMap<String, Object> data = new HashMap<>();
			data.put("okhttp3builder", builder);
			Dexter.configure("co.selrania.dexter.networkmonitor", data);

			// Add to okhttp3, allows you to monitor from the client
			DexterOkHttp3Adapter.monitor(builder);
		}

		return super.addInterceptors(builder);
	}

	// MODULES
	// ==========================================================================

	@Override
	public boolean hasModule(@NonNull String name) {
		// Checks EXPLICIT_MODULES, not AVAILABLE_MODULES. For example, "com.briterio.explore" is
		// available but not explicit, so this returns false for it.
		return BuildConfig.EXPLICIT_MODULES.contains(name);
	}

	@Override
	public @NonNull
	String[] getDataConnectors() {
		return BuildConfig.DATA_CONNECTORS;
	}

	@Override
	public @NonNull
	String[] getIdentityProviders() {
		return BuildConfig.IDENTITY_PROVIDERS;
	}

	// NAVIGATION
	// ==========================================================================


	@Override
	public boolean open(@NonNull Context context, @NonNull Uri page, @Nullable Bundle extras) {
		// Unwrap contexts that merely wrap another context
		if (context instanceof ContextWrapper && !(context instanceof Activity)) {
			// Only one wrapper level is removed, and activities are left as they are so the
			// MainActivity check below can still match.
			context = ((ContextWrapper) context).getBaseContext();
		}

		// Give the core navigation manager a chance to handle the link
		INavigationManager coreNavigationManager = getModuleFeature("com.briterio.base", INavigationManager.class);
		if (coreNavigationManager != null) {
			if (coreNavigationManager.handle(context, page, extras)) {
				return true;
			}
		}

		// Give the modules a chance to open it within the main activity
		for (String name : BuildConfig.AVAILABLE_MODULES) {
			INavigationManager navigationManager = getModuleFeature(name, INavigationManager.class);

			// Per module, its fragment is tried before its navigation manager; the first module to
			// answer ends the search, so list order decides between modules that both match.
			IModule module = getModuleFeature(name, IModule.class);
			if (module != null) {
				CoreFragment fragment = module.open(context, page, extras);
				if (fragment != null) {
					if (context instanceof MainActivity) {
						((MainActivity) context).open(fragment, page);
					} else {

						// Outside MainActivity only the page URI travels in the intent, not the
						// fragment or extras; CLEAR_TOP with SINGLE_TOP clears activities above an
						// existing MainActivity and delivers the intent to it instead of creating
						// another.
						Intent intent = new Intent(context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setData(page);
						context.startActivity(intent);
					}
					return true;
				}
			}

			if (navigationManager != null) {
				if (navigationManager.handle(context, page, extras)) {
					return true;
				}
			}
		}

		// False when neither the base manager nor any module handled the page.
		return false;
	}

	@Override
	public @Nullable
	Intent getIntent(@NonNull Context context, @NonNull Uri page, @Nullable Bundle extras) {
		// Unwrap contexts that merely wrap another context
		if (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}

		// Ask the modules for an intent
		for (String name : BuildConfig.AVAILABLE_MODULES) {
			// The first non-null intent in AVAILABLE_MODULES order wins; the superclass answers
			// only when no module returns one.
			INavigationManager navigationManager = getModuleFeature(name, INavigationManager.class);
			if (navigationManager != null) {
				Intent intent = navigationManager.getIntent(context, page, extras);
				if (intent != null) {
					return intent;
				}
			}
		}
		return super.getIntent(context, page, extras);
	}


	@Override
	public String getApiUrl() {
		return getString(R.string.api_url_v6);
	}

	@Override
	public String getBeatswitchEventId() {
		return getString(R.string.beatswitchEventId);
	}

	@Override
	public String getBeatswitchAccesToken() {
		// Prefixes the stored token with the bearer scheme, in the form an HTTP Authorization
		// header expects.
		return "Bearer " + getString(R.string.beatswitchAccessToken);
	}

	@Override
	public @NonNull
	String getCrowdConnectedApiKey() {
		String key = getString(R.string.crowdConnectedKey);
		// Never returns null: a null or empty resource string becomes an empty string.
		return TextUtils.isEmpty(key) ? "" : key;
	}

	@Override
	public String getFacebookAppId() {
		return getString(R.string.facebookAppId);
	}

	@Override
	protected void onUpgrade(int oldVersionCode, int newVersionCode) {
		super.onUpgrade(oldVersionCode, newVersionCode);

		// Only a rising version code clears the API metadata; an equal or lower code keeps it.
		if (oldVersionCode < newVersionCode) {
			// Force a refresh of all apiGet calls
			DataProviders.from(this).get(ApiMetadataDataProvider.class).deleteAll();
		}

		// Parse the major version number
		SharedPreferences prefs = getSharedPreferences("app", Context.MODE_PRIVATE);
		// Defaults to -1 when never stored, so any parsed major version counts as newer on the
		// first check.
		int oldMajorVersion = prefs.getInt("oldMajorVersion", -1);
		int currentMajorVersion = 0;
		try {
			// Takes the part before the first dot: "11.1.0" gives 11; a parse failure leaves 0.
			currentMajorVersion = Integer.parseInt(BuildConfig.VERSION_NAME.split("\\.")[0]);
		} catch (Exception e) {
		}


		// Example: stored 10 and current 11 clears data and stores 11; stored 11 or higher clears
		// nothing.
		if (oldMajorVersion < currentMajorVersion) {
			// The new major is saved before the deletions, so they are not repeated on later calls
			// for the same major.
			prefs.edit().putInt("oldMajorVersion", currentMajorVersion).apply();

			// Clear all stored data after a major version change
			DataProviders.from(this).get(ApiMetadataDataProvider.class).deleteAll();
			DataProviders.from(this).get(ArtistDataProvider.class).deleteAll();
			DataProviders.from(this).get(PoiDataProvider.class).deleteAll();
			DataProviders.from(this).get(PracticalDataProvider.class).deleteAll();
			DataProviders.from(this).get(CardDataProvider.class).deleteAll();
		}
	}
}
