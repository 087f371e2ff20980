/*
 * Hosts the whole game inside one Android activity: it reads build settings, sets up preferences,
 * locale, billing, analytics, ads and push messaging, then builds the libGDX graphics, input,
 * audio and file back ends itself and hands them to the game object. The game calls back into it
 * to finish start-up in stages: preBootInitialize creates the sync manager, bootInitializeGame
 * opens the databases and notification manager, initializeGame wires services into the game, and
 * afterInitialize completes billing set-up. Many flags are static and shared with other classes,
 * such as focus, foreground state, the no-space flag and the launch source. Activity lifecycle
 * callbacks forward to billing, video ads, IronSource, social networks and the background
 * static-data alarm.
 */
package com.draviria.goldrush;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.math.MathUtils;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.j256.ormlite.dao.Dao;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.AdNetworkConfig;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.GamePopupGroup;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.billing.ApplicationBillingManager;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.DbEventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.ServiceDbHelper;
import com.draviria.animaltown.db.StaticBackGroundDataUpdater;
import com.draviria.animaltown.db.StaticDataUpdater;
import com.draviria.animaltown.db.StaticDbDownloadService;
import com.draviria.animaltown.db.UserDataTablesDbHelper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.ATAlarmReceiver;
import com.draviria.animaltown.notifications.ATNotificationService;
import com.draviria.animaltown.notifications.OneSignalNotificationOpenedHandler;
import com.draviria.animaltown.social.Messenger;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.BIParamBuilder.BIParam;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.videoad.AdFlurryClient;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.backend.AndroidServerSyncManager;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.db.IGame;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;
import com.draviria.game.utils.ATCustomExceptionHandler;
import com.draviria.game.utils.AndroidAnalyticsTracker;
import com.draviria.game.utils.AndroidUtils;
import com.draviria.game.utils.CustomBuildEnvHelper;
import com.draviria.games.common.AndroidIntentSender;
import com.draviria.gms.AndroidGoogleServiceManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.services.CommonStorageManager;
import com.draviria.services.DownloadManager;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;
import com.draviria.shipwrecked.IronSourceHelper;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.CommonDisposeHandler;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;
import com.draviria.xpromo.CrossPromoGame;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AndroidGame extends AndroidGameWithFacebook implements IDeviceApplication, IGame {
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    public static final String PLAYHAVEN_AMAZON_PLACEHOLDER_PREFIX = "az_";
    public static final String SMS_DEFAULT_APPLICATION = "sms_default_application";
    /**
     * Static, so it survives a new activity instance in the same process;
     * removeApplicationDataBase sets it after its first sweep and returns early from then on.
     */
    public static boolean dbCleared = false;
    /**
     * Set true in onResume and false in onPause and onDestroy, so it is true only while this
     * activity is in the foreground.
     */
    public static boolean isForeground = false;
    /**
     * Read by createDialog, showNoSpaceErrorDialog and suppressNoSpaceErrorDialog, which do
     * nothing while it is false; it follows onWindowFocusChanged and is also forced by onResume,
     * onPause and onDestroy.
     */
    public static boolean isWindowFocused;
    public static String localeLanguage = "en";
    public static int notificationIcon = R.drawable.ic_icon;
    /**
     * Static and sticky: once showNoSpaceErrorDialog sets it, a later bootInitializeGame that is
     * not a location switch refuses to go on, even if the dialog could not be shown at the time;
     * onCreate clears it.
     */
    public static boolean showNoSpaceErrorDialog = false;
    private static boolean isUserDataInitialized = false;
    private static int newNotificationIcon = R.drawable.ic_icon;
    private static int oldNotificationIcon = R.drawable.ic_launcher;
    /**
     * Set by the startActivity and startIntentSender overrides and cleared in onResume and
     * onDestroy, so between those points it tells the game that the pause came from launching
     * another activity.
     */
    private static boolean otherActivityStarted;
    /**
     * Stays false while a static database download runs; the download's broadcast receiver sets it
     * true so the game knows it may open its database connections.
     */
    public boolean initializeDbConnection = false;
    int[] cachedMemUsage = {0, 0, 0};
    private GameNotificationManager androidNotificationManager = null;
    private AndroidAnalyticsTracker analyticsTracker = null;
    AndroidIntentSender intentSender = null;
    private AndroidGoogleServiceManager googleServiceManager = null;
    KiwiGame game = null;
    String sampleText = "firstplay";
    public BaseAppBillingManager appBillingManager = null;
    private AndroidUserPreference preferences = null;
    private AlertDialog noSpaceErrorDialog = null;
    private String GAME_ID_KEY = "game_id";
    private List<ISocialNetwork> socialNetworkList = new ArrayList<ISocialNetwork>();
    private ServerSyncManager serverSyncManager;
    private Handler mHandler;
    /**
     * Recomputed by updateKeyboardHeight on every global layout pass; fullScreenHeight starts at 1
     * and is replaced only by a positive root-view height.
     */
    private int keyBoardHeight = 0;
    private int fullScreenHeight = 1;
    private BroadcastReceiver mMessageReceiver = null;
    private boolean isNewUserOrClearDataCase = false;
    private boolean appForceRestarted = false;
    private boolean useImmersiveMode = true;
    private boolean hideStatusBar = true;
    private boolean retryConnection = false;
    private String productId;
    private ProgressDialog mConnectionProgressDialog;
    /**
     * Acts only when retryNetworkConnection has armed retryConnection: on the first broadcast that
     * reports an active, connected network it resumes the shared sync manager and disarms the
     * flag, so each request causes one resume.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                if (retryConnection) {
                    if (KiwiGame.serverSyncManager != null) {
                        KiwiGame.serverSyncManager.resume(true);
                    }
                    retryConnection = false;
                    if (Config.DEBUG)
                        System.out.println(" INTERNET Connected !!!!");
                }
            }
        }
    };
    private WifiManager wifiManager;
    private NetworkInfo.State connectivityState;
    private IronSourceHelper ironSourceHelper;

    /**
     * Order matters here: build properties are read before anything that depends on them,
     * preferences exist before the locale and server settings are stored, and the game object is
     * built before initialize receives it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.setAndroidMode();
        showNoSpaceErrorDialog = false;

        // A failure here is only reported to the crash logger; start-up carries on either way.
        try {
            DownloadManager.clearOnDemandPendingDownloads(this.getApplicationContext(), 60000);
        } catch (Exception e) {
            KiwiGame.deviceApp.leaveBreadCrumbs("Crashed in clearing OnDemandPendingDownload");
            AndroidCustomLogger.getInstance().handleException(new Exception("Crashed in clearing OnDemandPendingDownload"));
        }
        Config.appPackageName = SharedConfig.appPackageName = this.getApplicationContext().getPackageName();
        this.stopService(new Intent(this, ATStorageManager.class));
        this.stopService(new Intent(this, ATNotificationService.class));
        isUserDataInitialized = false;
        Config.APP_PACKAGE_NAME = this.getApplicationContext().getPackageName();
        // Every build-dependent value below, such as server URLs, store type, market prefixes and
        // Redis settings, comes from this helper, so it must be created before any of them are
        // read.
        buildEnvHelper = new CustomBuildEnvHelper("data/buildenv.properties", this.getApplicationContext());
        String isHDBuild = buildEnvHelper.getPropertyWithoutPrefix("build.hdbuild");
        // Only the exact value "hd" after trimming selects high-resolution assets; a missing
        // property or any other value leaves the SD asset set.
        if (isHDBuild != null && isHDBuild.trim().equals("hd")) {
            AssetConfig.isHighResolution = true;
        } else {
            AssetConfig.isHighResolution = false;
        }

        // Called again after initStorage further down; this first call must come before
        // setLocaleCode and ServerConfig.initializeServerBaseUrls, which store to and read from
        // these preferences.
        initializePreferences();

        FirebaseCrashlytics.getInstance().setCustomKey("env", buildEnvHelper.getBuildEnvType());
        FirebaseCrashlytics.getInstance().setCustomKey("build", buildEnvHelper.isHDBuild() ? "HD" : "SD");

        setLocaleCode();
        // Runs before logAppLaunchIconEvent so that Config.fromNotification already says whether
        // this launch came from a notification when the launch event is logged.
        handleLaunchIntent(getIntent());
        com.draviria.util.Config.APPSTORE_BUILDTYPE = com.draviria.util.Config.EAPPSTORE_BUILD.getValue(buildEnvHelper.getAppstoreName());
        Config.GAME_ID = buildEnvHelper.getProperty(Config.GAME_ID_KEY);
        ServerConfig.initializeServerBaseUrls(buildEnvHelper, getPreferences(ServerConfig.CHANGED_ENVIRONMENT_KEY, null));
        AndroidIntentSender.MARKET_STATIC_STRING = buildEnvHelper.getMarketIntentPrefix();
        AndroidIntentSender.MARKET_BROWSER_STRING = buildEnvHelper.getProperty("market_browser_prefix");
        Constants.REFERRER_KEY = buildEnvHelper.getProperty("referrer_key");
        ServerConfig.updateServerUrls();
        // Integer.parseInt throws NumberFormatException here if the redis_port property is missing
        // or not a number, which would abort onCreate.
        ServerConfig.REDIS_PORT = Integer.parseInt(buildEnvHelper.getEnvProperty("redis_port"));
        ServerConfig.REDIS_SERVER = buildEnvHelper.getEnvProperty("redis_server");
        Config.GAME_NAME = this.getAppName();

        mHandler = new Handler();
        /*InAppBilling In App purchase*/
        BaseInAppPurchaseClient.setMarketPublicKey("YOUR_MARKET_PUBLIC_KEY");
        BaseInAppPurchaseClient.setIfLogTransactionsLocally(true);

        appBillingManager = ApplicationBillingManager.getInstance();
        BaseInAppPurchaseClient.appBillingManager = appBillingManager;

        game = new KiwiGame(this);

        logAppLaunchIconEvent();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = false;
        config.useWakelock = true;
        config.useGL20 = true;
        config.hideStatusBar = hideStatusBar;
        // initialize (overridden below) creates the Handler stored in handler, so the analytics
        // tracker built right after it receives a Handler that is already set.
        initialize(game, config);
        game.setLogLevel();

        analyticsTracker = new AndroidAnalyticsTracker(this, this.getApplicationContext(), buildEnvHelper, handler);

        // The crash logger is set up only for production and QA server environments, and its ACRA
        // reporting is switched off straight after set-up.
        if (ServerConfig.isProduction() || ServerConfig.isQA()) {
            AndroidCustomLogger.init(this.getApplication(), ServerConfig.ACRA_LOGGER_URL, new ATCustomExceptionHandler());
            setAcraEnabled(false);
        }
        if (Config.GOOGLE_PLUS_ENABLED) {
            if (Build.VERSION.SDK_INT >= 8) {
                Config.GOOGLE_PLUS_ENABLED = true;
            }
        }
        com.draviria.util.Config.MIN_SIZE_FOR_DOWNLOADS = Config.MIN_SIZE_FOR_DOWNLOADS;
        initStorage();
        initializePreferences();
        initSocialNetworkList();
        if (Build.VERSION.SDK_INT > 8) {
            googleServiceManager = new AndroidGoogleServiceManager(this);
        }

        Config.ADVERTISER_ID = buildEnvHelper.getEnvProperty("advertiser_id");
        Config.CONVERSION_KEY_VALUE = buildEnvHelper.getEnvProperty("conversion_key");

        VideoAdManager.getInstance().initialize(buildEnvHelper);
        VideoAdManager.getInstance().onCreate();

        setFirstTimePlay();
        initializeSocialNetwork();
        if (Config.DEBUG) {
            EventLogger.LOADING.info("ON CREATE AndroidGame END at " + System.currentTimeMillis());
        }
        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.info("onCreate()");

        // A separate read-only instance is fetched here; if it is unavailable, or the first-time
        // flag is still unset or true, an asset-folder set-up task is started through
        // ATStorageManager.
        AndroidUserPreference preferences = AndroidUserPreference.getInstance(false, this);
        //initialize assets if not yet done
        if (preferences == null || preferences.getBoolean("kiwi_first_time_007", true)) {
            StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER,
                    ATStorageManager.class);

            try {
                // A failure to start the service is swallowed, so start-up goes on without the
                // asset-folder task.
                startService(task);
            } catch (Exception e) {
            }
        }

        // Stale database files are swept before the static database download is checked, so a new
        // download is never removed by this sweep.
        removeApplicationDataBase();
        boolean isStaticDBDownloaded = checkAndStartDbDownload();
        // When a download was started, the flag stays false until the download broadcast arrives;
        // otherwise connections may be opened at once.
        setCanInitDbConnection(!isStaticDBDownloaded);
        chekNsetIsNewUserOrClearDataCase();
        Config.isAmazon = !buildEnvHelper.isGoogleBuild();
        if (appBillingManager != null) {
            Log.i("AMAZON_INAPP", "Calling create for billing manager");
            appBillingManager.onActivityCreate(this, mHandler);
        }

        initComScore();
        // IronSource start-up is delegated to the helper's own init task; fetchAd later asks this
        // helper whether an ad request is allowed.
        ironSourceHelper = new IronSourceHelper();
        ironSourceHelper.startIronSourceInitTask(this);

        OneSignal.initWithContext(this);
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
        OneSignal.setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler());
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files as soon as the base context is attached, before onCreate
        // runs any code that could need classes from them.
        MultiDex.install(this);
    }

    /**
     * Returns true only when a download of the static database was actually requested; both early
     * exits leave the database to be opened from local files.
     */
    boolean checkAndStartDbDownload() {
        if (preferences.getSdkVersion() < 11) {
            return false;
        }
        if (!isDbDownloadEnabled()) {
            return false;
        }
        EventLogger.CDN_DB_DOWNLOAD.debug("DB Download enabled");
        //register broadcast receiver
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                KiwiGame.wasDBDownloadedFromCDN = intent.getBooleanExtra(StaticDbDownloadService.RESULT, false);
                setCanInitDbConnection(true);
                AndroidGame.this.stopService(new Intent(AndroidGame.this, StaticDbDownloadService.class));
            }
        };
        String remoteUrl = ServerConfig.getAssetServerUrl() + "data/KiwiGame_11.zip";

        // The receiver is registered before the service starts, so a result broadcast that arrives
        // quickly is not missed; the filter action is the service class's simple name.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(StaticDbDownloadService.class.getSimpleName()));

        Intent staticDbDownload = new Intent(AndroidGame.this, StaticDbDownloadService.class);
        staticDbDownload.putExtra("forceDownload", true);
        staticDbDownload.putExtra(StaticDbDownloadService.DB_DOWNLOAD_URL_KEY, remoteUrl);
        EventLogger.CDN_DB_DOWNLOAD.debug("about to StaticDbDownloadService");
        try {
            startService(staticDbDownload);
        } catch (Exception e) {
        }
        return true;
    }


    @Override
    public void processPlusOne() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GooglePlusDialog.checkAndActivate(AndroidGame.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
    }


    /**
     * Checked once in onCreate; the flag is only ever set to true here, never cleared.
     */
    void chekNsetIsNewUserOrClearDataCase() {
        // An empty stored client user id means a new install or cleared app data
        String userId = User.getPreference("kiwi_user_id_007");
        if (userId == null || userId.trim().equals("")) {
            isNewUserOrClearDataCase = true;
        }
    }

    @Override
    public boolean isNewUserOrClearDataCase() {
        return isNewUserOrClearDataCase;
    }

    void setCanInitDbConnection(boolean val) {
        initializeDbConnection = val;
    }

    @Override
    public boolean getCanInitDbConnection() {
        return initializeDbConnection;
    }

    @Override
    public void setAcraEnabled(boolean setAcra) {
        AndroidCustomLogger.setAcraEnabled(setAcra);
    }

    /**
     * Seeds the events server URL only when none is stored yet, so a URL saved earlier is kept,
     * then logs an app_launch_icon loading event with a launch_source of notification or app_icon.
     */
    private void logAppLaunchIconEvent() {
        if (IUserPrefs.FORCE_CDN_DB_DOWNLOAD.getPrefsValue("", false))
            return;

        String eventServerUrl = preferences.getString("events_server_url", null);
        if (eventServerUrl == null) {
            preferences.put("events_server_url", com.draviria.util.Config.EVENTS_SERVER_URL);
        }
        final BIParamBuilder bip = new BIParamBuilder(getPreference());
        bip.set(BIParam.DEVICE_ID, BIParam.EMAIL, BIParam.APP_VERSION, BIParam.ANDROID_ID);
        bip.set(BIParam.USER_ID, BIParam.CREATION_TIME, BIParam.SESSION_KEY, BIParam.LEVEL);
        bip.setExtraParam("launch_source", Config.fromNotification ? "notification" : "app_icon");
        EventManager.logLoadingEvents(getPreference(), "app_launch_icon", bip.getExtraParams());
    }

    /**
     * Only the KIWI and FACEBOOK sources are kept, in enum order; onResume, onActivityResult and
     * onDestroy walk this list.
     */
    private void initSocialNetworkList() {

        if (socialNetworkList != null) {
            socialNetworkList.clear();
        }
        for (SocialNetworkSource socialNetworkSource : SocialNetworkSource.values()) {
            if ((socialNetworkSource.equals(SocialNetworkSource.KIWI))
                    || (socialNetworkSource.equals(SocialNetworkSource.FACEBOOK))) {
                socialNetworkList.add(socialNetworkSource.getSocialNetwork());
            }
        }
    }

    /**
     * Calls made while the window lacks focus are dropped, not queued; the dialog itself is built
     * on the UI thread.
     */
    public void createDialog(final String title, final String message) {

        if (!isWindowFocused)
            return;

        final AndroidGame context = this;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).create().show();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.info("onWindowFocusChanged()");

        // Immersive mode and the hidden status bar are applied again on every focus change, not
        // only at start-up, so they come back after a dialog or another window has had focus.
        useImmersiveMode(useImmersiveMode);
        hideStatusBar(hideStatusBar);
        isWindowFocused = hasFocus;
        if (game != null) {

            game.onWindowFocusChanged(hasFocus);
        }

    }

    /**
     * Must run before bootInitializeGame and initializeGame, since the sync manager created here
     * is kept in serverSyncManager and passed to game.initialize.
     */
    @Override
    public void preBootInitialize() {
        AndroidServerSyncManager manager = new AndroidServerSyncManager(this, this);
        serverSyncManager = manager;
        game.setServerSyncManager(manager);
    }

    @Override
    public boolean bootInitializeGame(boolean isSwitchLocation) {
        if (Config.DEBUG)
            EventLogger.LOADING.info("BOOT initialize:Start:" + System.currentTimeMillis());

        // On a location switch the database and no-space checks are skipped because the
        // connections are already open; otherwise a no-space flag or a failed database set-up
        // shows the dialog and stops the boot.
        if (!isSwitchLocation && (showNoSpaceErrorDialog || !initializeDatabaseConnections())) {
            showNoSpaceErrorDialog();
            return false;
        }
        // Created only after the databases are open, and then passed to Utilities.setAndroidMode
        // together with the first-time flag and the minimum download size.
        androidNotificationManager = new GameNotificationManager(this, preferences);
        com.draviria.util.Utilities.setAndroidMode(this, AndroidGame.class.getName(), ATAlarmReceiver.class.getName(),
                preferences, isFirstTimePlay(), Config.MIN_SIZE_FOR_DOWNLOADS, androidNotificationManager);
        if (Config.DEBUG)
            EventLogger.LOADING.info("BOOT initialize:End:" + System.currentTimeMillis());
        return true;
    }

    @Override
    public boolean initializeGame(boolean isSwitchLocation) {
        // Depends on initStorage having set the asset storage in onCreate; without it the game is
        // not initialized.
        if (AssetConfig.assetStorage == null) {
            return false;
        }
        if (!isSwitchLocation) {
            game.setPreferencesNotificationManager(preferences, androidNotificationManager, notificationIcon);
            flushAndRemoveDownloadedEntries();
            Log.d("Intent Receiver : ", getPreferenceIdentifier());
            preferences.put("refresh_user_social_data", "false");
            Utilities.setDownloadParams(this, AssetConfig.assetStorage.getPackagePath(), AssetConfig.assetStorage.getAssetsRootPath(),
                    Config.ASSET_DIRECTORIES);
        }
        intentSender = new AndroidIntentSender(this);
        // The receiver is registered on each call, including location switches; onDestroy
        // unregisters it once and catches the exception thrown when it was never registered.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        // Ad networks and page tracking are started only against the production server.
        if (ServerConfig.isProduction()) {
            analyticsTracker.initializeAdNetworks();
            analyticsTracker.trackPageView(AdNetworkConfig.GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE);
            setAcraEnabled(false);
        }
        game.initialize(appBillingManager, serverSyncManager, intentSender,
                analyticsTracker, googleServiceManager);

        return true;
    }

    public AndroidAnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public void trackLevelUpgrade(int level) {
        analyticsTracker.trackLevelUpgrade(level);
    }

    private void checkAndUpdatePlanPurchaseSchema() {
        Dao<PlanPurchaseTransaction, String> planPurchaseTransacionDao = AssetHelper.getPlanPurchaseTransacionDao();
        try {
            planPurchaseTransacionDao
                    .executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN is_consumed SMALLINT DEFAULT 0;");
            planPurchaseTransacionDao
                    .executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN package_name VARCHAR DEFAULT 'iap';");
            planPurchaseTransacionDao
                    .executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_token VARCHAR DEFAULT 'iap';");
            planPurchaseTransacionDao
                    .executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN notification_id VARCHAR DEFAULT 'iap';");
            planPurchaseTransacionDao
                    .executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN purchase_time LONG DEFAULT 0;");
            planPurchaseTransacionDao.executeRaw("ALTER TABLE `plan_purchase_transactions` ADD COLUMN nonce LONG DEFAULT 0;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called again from onActivityResult when the preferences were lost; every call replaces
     * the instance shared through User.
     */
    private void initializePreferences() {
        preferences = AndroidUserPreference.getInstance(true, this);
        User.setUserPreferences(preferences);
        preferences.initializeUserPreferences(this);
    }

    /**
     * Helpers are prepared and opened in a fixed order: game and static databases first, then the
     * user-tables database. Any failed init returns false at once, and the later steps are
     * skipped.
     */
    private boolean initializeDatabaseConnections() {
        if (ServerConfig.COPY_DATABASE_TO_SDCARD) {
            clearAllDatabase();
        }

        if (Config.DEBUG) {
            EventLogger.LOADING.info("DB initialize:start:" + System.currentTimeMillis());
        }

        DbManager gameDb = DbManager.get(GenericDbHelper.DbType.GAME_DB);
        DbManager staticDb = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
        gameDb.beforeDbHelperInit(this);
        staticDb.beforeDbHelperInit(this);
        boolean status = GameDbHelper.init(this);
        if (status == false) {
            return false;
        }
        DbManager geHelperOnLoad = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB);
        geHelperOnLoad.beforeDbHelperInit(this);
        status = UserDataTablesDbHelper.init(this);
        if (status == false) {
            return false;
        }
        // If either database reports a schema upgrade, the game is told before connection sources
        // and DAOs are used.
        if (gameDb.dbUpgraded || geHelperOnLoad.dbUpgraded) {
            game.onDbUpgrade();
        }
        // Helpers are taken under the AndroidGame.class key; releaseConnectionSource in onDestroy
        // hands them back with the same key.
        getConnectionSource();

        PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        if (Config.DEBUG) {
            EventLogger.LOADING.info("DB initialize:End:" + System.currentTimeMillis());
        }

        return true;
    }

    /**
     * The three launch overrides below record that another activity was started, so the game can
     * tell this pause apart from the user leaving the app.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        otherActivityStarted = true;
        Log.d("OTHERACTIVITYSTART", "other activity for result started");
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask,
                                           int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
        otherActivityStarted = true;
        Log.d("OTHERACTIVITYSTART", "other activity for result started");
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        otherActivityStarted = true;
        Log.d("OTHERACTIVITYSTART", "other activity started");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.info("onStart()");

        /*
         * IN_APP_BILLING
         */
        if (appBillingManager != null)
            appBillingManager.onActivityStart();
        if (googleServiceManager != null) {
            googleServiceManager.getHelper().onStart(this);
        }
        if (Config.VIDEO_ADS_ENABLED) {
            VideoAdManager.getInstance().onStart();
        }
        // The background static-data alarm runs only while the activity is stopped: it is
        // cancelled here on start and scheduled again in onStop.
        stopDiffDownloadService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.info("onStop()");

        if (Config.VIDEO_ADS_ENABLED) {
            VideoAdManager.getInstance().onStop();
        }

        if (googleServiceManager != null) {
            googleServiceManager.getHelper().onStop();
        }
        // isBgsDiffEnabled makes a new random rollout draw on each stop, so the alarm may be
        // scheduled on one stop and not on the next.
        startDiffDownloadService();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.info("onRestart()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.info("onPause()");
        KiwiGame.deviceApp.leaveBreadCrumbs("Game Paused");
        isWindowFocused = false;
        // Game close is recorded only for a pause that is not the activity finishing, and only
        // once the notification manager exists and game data has loaded.
        if (!isFinishing()
                && KiwiGame.atNotificationManager != null
                && KiwiGame.isDataLoaded()) {
            Gdx.app.log("PRES_TEST", "Game on pause");
            KiwiGame.atNotificationManager
                    .registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
        }
        analyticsTracker.onPauseEvents();

        if (Config.VIDEO_ADS_ENABLED) {
            VideoAdManager.getInstance().onPause();
        }
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        GooglePlusDialog.onResumeGame();
        isForeground = true;
        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.debug("onResume()");

        // SDK 9 and above may turn between the two landscape directions with the sensor; older
        // versions are locked to plain landscape.
        if (Build.VERSION.SDK_INT > 8) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on while the game is in the foreground; afterInitialize clears this
        // flag once loading is done.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isWindowFocused = true;
        otherActivityStarted = false;
        // If the shared notification manager was disposed, a new one is built and handed to the
        // game, and pending notifications are cleared because the user is in the game now.
        if (KiwiGame.atNotificationManager == null) {
            androidNotificationManager = new GameNotificationManager(this, preferences);
            game.restartNotificationManager(androidNotificationManager, notificationIcon);
            androidNotificationManager.cancelAllNotifications();
        }

        setFirstTimePlay();
        analyticsTracker.onResumeEvents();

        /*
         * IN APP BILLING
         */
        if (appBillingManager != null)
            appBillingManager.onActivityResume();

        Iterator<ISocialNetwork> it = null;
        for (it = socialNetworkList.iterator(); it.hasNext(); ) {
            ISocialNetwork socialNetwork = it.next();
            // A failure in one network's handler is caught, so the other networks are still
            // resumed.
            try {
                getSocialHandler(socialNetwork).onResume();
            } catch (Exception e2) {
                if (Config.DEBUG)
                    e2.printStackTrace();
            }
        }
        if (Config.VIDEO_ADS_ENABLED) {
            VideoAdManager.getInstance().onResume();
        }
        KiwiGame.deviceApp.leaveBreadCrumbs("Game resumed");

        // Runs on each resume; on Android O and above creating a channel with an ID that already
        // exists does not make a second channel.
        createNotificationChannel();
        IronSource.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;

        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.info("onDestroy()");
        KiwiGame.deviceApp.leaveBreadCrumbs("Game On destroy called");
        // Static flags are reset because a new activity in the same process would otherwise see
        // this instance's values.
        isUserDataInitialized = false;
        isWindowFocused = false;
        otherActivityStarted = false;
        // Worker pools and custom runnables read these flags to stop handing out work once the
        // game has exited.
        WorkerPool.isGameExited = true;
        CustomRunnable.isGameExited = true;
        if (serverSyncManager != null) {
            serverSyncManager.onDestroy();
        }
        if (appBillingManager != null) {
            appBillingManager.onActivityDestroy();
        }
        if (Config.VIDEO_ADS_ENABLED && VideoAdManager.getInstance() != null) {
            VideoAdManager.getInstance().onDestory();
        }
        releaseConnectionSource();
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
        analyticsTracker.onDestroyEvents();

        // Clearing callbacks
        Iterator<ISocialNetwork> it = null;
        for (it = socialNetworkList.iterator(); it.hasNext(); ) {
            ISocialNetwork socialNetwork = it.next();
            try {
                socialNetwork.onDispose();
            } catch (Exception e2) {
                if (Config.DEBUG)
                    EventLogger.GENERAL.error("onDestroy() for scoialNetwork: " + socialNetwork.toString(), e2);
            }
        }
        socialNetworkList.clear();

        KiwiGame.disposeOnDestroy();
        if (mMessageReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // A restart requested through forceRestart schedules the relaunch only now, after the
        // activity has torn down its state.
        if (appForceRestarted) {
            setRestartAlarm();
        }
    }

    @Override
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Runs after user data is loaded: it marks that state, binds purchase transactions to their
     * DAO and creates an in-app purchase client for the store type if the billing manager has
     * none.
     */
    @Override
    public void afterInitialize() {
        isUserDataInitialized = true;
        PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());
        appBillingManager = ApplicationBillingManager.getInstance();
        BaseInAppPurchaseClient.TO_FALLBACK_ON_OLD_GOOGLE_IAP_V2_API = false;
        if (appBillingManager.getBaseInAppPurchaseClient() == null) {
            BaseInAppPurchaseClient client = InAppPurchaseClientFactory.getInstance().createIAPClient(
                    com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(), this, mHandler,
                    "YOUR_MARKET_PUBLIC_KEY");
            appBillingManager.setInAppPurchaseClient(client);
        }
        // The Tapjoy set-up runs on its own thread so it does not hold up the caller.
        new Thread(new Runnable() {
            public void run() {
                initializeTapjoy();
            }
        }).start();
        // Window flags must be changed on the UI thread; clearing keep-screen-on lets the device
        // sleep again after loading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidGame.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public static boolean isUserDataInitialized() {
        return isUserDataInitialized;
    }

    @Override
    public void onHomePressed() {
        KiwiGame.deviceApp.leaveBreadCrumbs("HomeButton Pressed");
    }

    @Override
    public void onPowerButtonPressed() {
    }

    /**
     * An intent counts as a notification launch when it carries FROM_NOTIFICATION or its
     * notificationType equals the push type, ignoring case. A missing or empty type is then
     * recorded as the push type, and a missing subtype is stored as the string "null".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String notificationType = intent.getStringExtra("notificationType");

        if ((intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false))
                || (notificationType != null && notificationType
                .equalsIgnoreCase(NotificationType.PUSH_NOTIFICATION.getName()))) {
            Config.notificationType = ((notificationType == null || notificationType.equals("")) ? NotificationType.PUSH_NOTIFICATION
                    .getName() : notificationType);
            Config.notificationId = intent.getIntExtra("ID", -1);
            Config.notificationString = intent.getStringExtra("notificationString");
            Config.notificationTitle = intent.getStringExtra("notificationTitle");
            Config.notificationSubType = intent.getStringExtra("notificationSubType");
            if (Config.notificationSubType == null) {
                Config.notificationSubType = "null";
            }
            Config.fromNotification = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private String getPreferenceIdentifier() {
        return getPackageName() + ".app_data";
    }

    /**
     * Starts the asset-folder task only for a first-time player, as decided by setFirstTimePlay.
     */
    @Override
    public void initializeAssetsFolder() {
        if (isFirstTimePlay()) {
            StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER,
                    ATStorageManager.class);

            try {
                startService(task);
            } catch (Exception e) {
            }
        }
    }

    private void flushAndRemoveDownloadedEntries() {
        StorageTask task = new StorageTask(this, StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES,
                ATStorageManager.class);

        try {
            startService(task);
        } catch (Exception e) {
        }

    }

    /**
     * External storage is used when CommonStorageManager reports free space on the media;
     * otherwise assets fall back to the internal data directory and the no-space dialog is
     * requested.
     */
    private void initStorage() {
        if (CommonStorageManager.isSpaceAvailableOnMedia()) {
            AssetConfig.assetStorage = new AssetStorage(SharedConfig.appPackageName, Environment
                    .getExternalStorageDirectory().getAbsolutePath(), "Android/data", true);
        } else {
            AssetConfig.assetStorage = new AssetStorage(SharedConfig.appPackageName, Environment.getDataDirectory()
                    .getAbsolutePath(), "data", false);
            showNoSpaceErrorDialog();
        }
        if (AssetConfig.assetStorage != null && Config.DEBUG) {
            EventLogger.GENERAL.debug(AndroidGame.class.getSimpleName(), AssetConfig.assetStorage.toString());
        }

    }

    /**
     * The static flag is set before the focus check, so bootInitializeGame still sees it even when
     * the dialog cannot be shown yet.
     */
    public void showNoSpaceErrorDialog() {

        showNoSpaceErrorDialog = true;
        if (!isWindowFocused)
            return;
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The dialog is built once and reused; it cannot be cancelled by back or an
                // outside touch, and its only button exits the game.
                if (null == noSpaceErrorDialog) {

                    noSpaceErrorDialog = new AlertDialog.Builder(AndroidGame.this)
                            .setTitle("Oh oh!")
                            .setMessage(UiText.NO_SPACE.getText(""))
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Config.DEBUG)
                                        EventLogger.GENERAL
                                                .info("Exiting !! No Space Available on Internal Memory or SD Card");
                                    exit();
                                }
                            }).create();
                    noSpaceErrorDialog.setCancelable(false);
                    noSpaceErrorDialog.setCanceledOnTouchOutside(false);
                }

                // Focus is checked again when the runnable runs, since it may have changed after
                // the post.
                if (isWindowFocused)
                    noSpaceErrorDialog.show();
            }
        });
    }

    public void suppressNoSpaceErrorDialog() {
        if (!isWindowFocused)
            return;
        if (noSpaceErrorDialog != null)
            noSpaceErrorDialog.dismiss();
    }

    /**
     * Resolves primary and backup URLs and local paths, then queues a download task. For
     * serverPath "img/a.png" the URL is the asset server URL plus "img/a.png" and the temporary
     * file is the asset path for "imga.png", with slashes removed.
     */
    @Override
    public void downloadAssets(int id, String assetPath, String finalLocalName, String serverPath, int priority,
                               boolean onDemand) {
        String downloadPath = ServerConfig.ASSET_SERVER_URL + serverPath;
        String downloadBackupPath = null;
        if (ServerConfig.ASSET_BACKUP_SERVER_URL != null) {
            downloadBackupPath = ServerConfig.ASSET_BACKUP_SERVER_URL + serverPath;
        }
        String destinationPath = AssetConfig.assetStorage.getAbsoluteAssetPath(serverPath.replaceAll("/", ""));
        String finalPath = AssetConfig.assetStorage.getAbsoluteAssetPath(assetPath + "/");
        // A serverPath that contains "http" is treated as a full URL: it is used as both primary
        // and backup source, and the temporary name comes from assetPath with slashes removed.
        if (serverPath.contains("http")) {
            Log.d("Special Download", serverPath + " subFolder " + assetPath + "finalFileName: " + finalLocalName);
            downloadPath = serverPath;
            destinationPath = AssetConfig.assetStorage.getAbsoluteAssetPath(assetPath.replaceAll("/", ""));
            downloadBackupPath = serverPath;
        }
        // A missing name or the literal string "null" means no target file, so nothing is queued.
        if ((finalLocalName == null) || finalLocalName.equals("null")) {
            return;
        }

        DownloadTask task = new DownloadTask(this, id, downloadPath, downloadBackupPath, destinationPath, finalPath,
                finalLocalName, assetPath, serverPath, priority, ATStorageManager.class,
                DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST, onDemand);

        try {
            startService(task);
        } catch (Exception e) {
        }
    }

    /**
     * Arms connectivityReceiver so that sync resumes at the next connected-network broadcast; the
     * return value is always false.
     */
    public boolean retryNetworkConnection() {
        retryConnection = true;
        return false;
    }

    /**
     * Reports true only when an active network exists and is both connected and available; any
     * exception during the check is logged and counts as offline.
     */
    public boolean isNetworkConnected() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo == null) {
                return false;
            }
            if (!netInfo.isConnected()) {
                return false;
            }
            if (!netInfo.isAvailable()) {
                return false;
            }
        } catch (Exception e) {
            Log.e("NET_CONNECT_CHECK", "Could not check network connectivity", e);
            AndroidCustomLogger.getInstance().log("Couldn't Check Network Connectivity");
            return false;

        }
        return true;
    }

    /**
     * The first-time flag follows the stored client user id: empty or missing means first play.
     * Calls made before preferences exist are ignored.
     */
    public void setFirstTimePlay() {
        if (preferences == null) {
            return;
        }
        String userID = preferences.getString("kiwi_user_id_007");
        if (userID == null || userID.trim().equals("")) {
            preferences.put("kiwi_first_time_007", true);
        } else {
            preferences.put("kiwi_first_time_007", false);
        }
    }

    public boolean isFirstTimePlay() {
        return preferences.getBoolean("kiwi_first_time_007");
    }

    @Override
    public Object getHandlerObject() {
        return handler;
    }

    @Override
    public String getApkGameDatabaseName() {
        return GameDbHelper.APK_DATABASE_NAME;
    }

    @Override
    public String getApkUserDatabaseName() {
        return UserDataTablesDbHelper.APK_DATABASE_NAME;
    }

    @Override
    public String getGameDatabasePath() {
        return getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
    }

    public String getUserDatabasePath() {
        return getActualDatabasePath(UserDataTablesDbHelper.NEW_GAME_DATABASE_NAME);
    }

    public String getActualDatabasePath(String name) {
        return getApplication().getDatabasePath(name).getAbsolutePath();
    }

    public AssetManager getAndroidAssetManager() {
        return getApplication().getAssets();
    }

    @Override
    public int getNotificationIcon() {
        return notificationIcon;
    }

    @Override
    public String getAppVersionName() {
        String appVersionName = null;
        try {
            appVersionName = this.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return appVersionName;
    }

    /**
     * The keyboard height is the root view height minus the visible frame height. For a 1080-pixel
     * root and a visible frame from 0 to 680 it is 400; with no keyboard it is 0.
     */
    public void updateKeyboardHeight() {
        Rect r = new Rect();
        graphics.getView().getWindowVisibleDisplayFrame(r);
        int screenHeight = graphics.getView().getRootView().getHeight();
        keyBoardHeight = screenHeight - (r.bottom - r.top);
        if (screenHeight > 0) {
            fullScreenHeight = screenHeight;
        }
    }

    /**
     * Builds the libGDX back ends here instead of in the base class, so the graphics view can get
     * a layout listener that tracks keyboard height and the window can be made full screen.
     */
    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        graphics = new AndroidGraphics(this, config,
                config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
        input = new AndroidInput(this, this, graphics.getView(), config);
        graphics.getView()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        updateKeyboardHeight();
                    }
                });

        audio = new AndroidAudio(this, config);
        if (this.getFilesDir() != null) {
            files = new AndroidFiles(this.getAssets(), this.getFilesDir().getAbsolutePath());
        } else {
            files = new AndroidFiles(this.getAssets());
        }

        this.listener = listener;
        this.handler = new Handler();

        // The Gdx statics are set before any game code runs, so game code can reach graphics,
        // input, audio and files through Gdx.
        Gdx.app = this;
        Gdx.input = this.getInput();
        Gdx.audio = this.getAudio();
        Gdx.files = this.getFiles();
        Gdx.graphics = this.getGraphics();

        // Requesting no title fails once content is shown; the failure is only logged, and the
        // content view is set after this.
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(graphics.getView(), createLayoutParams());

        createWakeLock(config);
        hideStatusBar(config);
        useImmersiveMode(this.useImmersiveMode);
        // On KitKat and above a visibility listener class is loaded by name and its
        // createListener(AndroidGame) is called by reflection; any failure is logged and start-up
        // goes on.
        if (this.useImmersiveMode && getVersion() >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> immersiveClass = Class.forName("com.draviria.goldrush.KiwiAndroidVisibilityListener");
                Object immersive = immersiveClass.newInstance();
                Method createListener = immersiveClass.getDeclaredMethod("createListener", AndroidGame.class);
                createListener.invoke(immersive, this);
            } catch (Exception e) {
                log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
            }
        }
    }

    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    protected void createWakeLock(AndroidApplicationConfiguration config) {
        if (config.useWakelock) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void hideStatusBar(AndroidApplicationConfiguration config) {
        hideStatusBar(config.hideStatusBar);
    }

    /**
     * Does nothing when hiding is off or below HONEYCOMB. setSystemUiVisibility is called by
     * reflection; on HONEYCOMB to HONEYCOMB_MR2 it is first reset to 0 before the final value is
     * applied.
     */
    protected void hideStatusBar(boolean hideStatusBar) {
        if (!hideStatusBar || getVersion() < Build.VERSION_CODES.HONEYCOMB)
            return;

        View rootView = getWindow().getDecorView();

        try {
            Method m = View.class.getMethod("setSystemUiVisibility", int.class);
            if (getVersion() <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                m.invoke(rootView, 0);
            }
            m.invoke(rootView, 0x1);
        } catch (Exception e) {
            log("AndroidGame", "Can't hide status bar", e);
        }
    }

    /**
     * Reapplied from onWindowFocusChanged and initialize; below KitKat, or when use is false, the
     * window is left as it is.
     */
    public void useImmersiveMode(boolean use) {
        if (use && getVersion() >= Build.VERSION_CODES.KITKAT) {
            View view = getWindow().getDecorView();

            try {
                Method m = View.class.getMethod("setSystemUiVisibility", int.class);
                // sticky immersive fullscreen with hidden navigation and matching layout flags
                m.invoke(view, 5894);
            } catch (Exception e) {
                log("AndroidGame", "Can't set immersive mode", e);
            }
        }
    }

    /**
     * Messages are written only when the libGDX log level is at least LOG_INFO.
     */
    public void log(String tag, String message, Throwable exception) {

        if (logLevel >= LOG_INFO) {

            Log.i(tag, message, exception);

        }
    }

    public Window getApplicationWindow() {
        return getWindow();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean isStorageAvailable() {
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.info("onActivityResult()");
        if (Config.DEBUG)
            EventLogger.A_LIFECYCLE.info(this.getApplicationContext().getPackageName());
        Iterator<ISocialNetwork> it = null;
        // Every social network's native handler sees each activity result before billing, email or
        // Google services handling.
        for (it = socialNetworkList.iterator(); it.hasNext(); ) {
            ISocialNetwork socialNetwork = it.next();
            INativeSocialHandler socialHandler = getSocialHandler(socialNetwork);
            socialHandler.onActivityResult(requestCode, resultCode, data);
        }
        Log.d("IAP_V3 - AndroidGame", "\n\n----- ON ACTIVITY RESULT");
        Log.e("GooglePlus", " ActivityResult: " + requestCode + " " + resultCode + " -1");
        // Request code 10001 is the billing flow. If the process was recreated, the billing
        // manager, its purchase client and the user preferences are rebuilt before the result is
        // handed over.
        if (requestCode == 10001) {
            /*
             * IN APP BILLING
             */
            if (appBillingManager == null) {
                if (Config.DEBUG)
                    EventLogger.A_LIFECYCLE.info("Application Billing Manager Recreated");
                appBillingManager = ApplicationBillingManager.getInstance();
                BaseInAppPurchaseClient.appBillingManager = appBillingManager;
            }
            if (appBillingManager.getBaseInAppPurchaseClient() == null) {
                if (Config.DEBUG)
                    EventLogger.A_LIFECYCLE.info("Setting InApp Purchase Client Again");

                InAppPurchaseClientFactory factory = InAppPurchaseClientFactory.getInstance();
                BaseInAppPurchaseClient client = factory.createIAPClient(com.draviria.util.Config.APPSTORE_BUILDTYPE.toString(),
                        this, mHandler,
                        "YOUR_MARKET_PUBLIC_KEY");
                appBillingManager.setInAppPurchaseClient(client);

            }

            if (preferences != null && User.getUserPreferences() != null) {

            } else {
                if (Config.DEBUG)
                    EventLogger.A_LIFECYCLE.info("User Preferences Recreated");

                // Initializes the preferences again
                preferences = AndroidUserPreference.getInstance(true, this);
                User.setUserPreferences(preferences);
                preferences.initializeUserPreferences(this);
                Utilities.setUserPreferences(preferences);
            }

            // When billing consumes the result the method returns, so the email and Google
            // services steps below are skipped for it.
            if (appBillingManager.handleActivityResult(requestCode, resultCode, data))
                return;
        }

        //email client request
        if (requestCode == AndroidIntentSender.EMAIL_CLIENT_REQUEST) {
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    RateAppPopupInternal.checkAndGiveReward();
                }
            });
        }

        if (googleServiceManager != null) {
            googleServiceManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initializeSocialNetwork() {
        SocialNetwork.initialize(null, SocialNetworkSource.FACEBOOK);
    }

    @Override
    public void onDbCorruption(Exception exception) {
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).onCorruption(this, exception);
    }

    @Override
    public void switchLocation(GameLocation newLocation) {
        // Leaving for a location other than the default adds two achievement steps, one for that
        // location's name and one for any location visit.
        if (newLocation != GameLocation.DEFAULT) {
            Achievement.notifyGooglePlayAchievementsIncrements(
                    "location_visit",
                    newLocation.getName(), null, 1);
            Achievement.notifyGooglePlayAchievementsIncrements(
                    "location_visit", null, null, 1);
        }
        game.switchLocation(newLocation);
    }

    @Override
    public void getConnectionSource() {
        if (Config.DEBUG) {
            EventLogger.INIT_DATABASE.info("GAME_DB :- Getting Connection Source");
        }
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class).getConnectionSource();
        if (Config.DEBUG) {
            EventLogger.INIT_DATABASE.info("USER_TABLES_DB :- Getting Connection Source");
        }
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, AndroidGame.class).getConnectionSource();
    }

    @Override
    public void releaseConnectionSource() {
        DbManager.get(GenericDbHelper.DbType.GAME_DB).releaseHelper(AndroidGame.class);
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(AndroidGame.class);
    }

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public boolean handleMarketVersionError() {
        return !ServerConfig.COPY_DATABASE_TO_SDCARD;
    }

    @Override
    public void registerToGCM() {

        if (!Config.GCM_ENABLED) {
            return;
        }
        Intent registrationIntent;
        try {
            Gdx.app.log("GCMRegister", "registerToGCM called");
            registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
            registrationIntent.setPackage("com.google.android.gms");
            registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
            registrationIntent.putExtra("sender", Config.GCM_PROJECT_ID);
        } catch (Exception e) {
            if (Config.DEBUG) {
                e.printStackTrace();
            }
            AndroidCustomLogger.getInstance().handleException(e);
            return;
        }
        try {
            startService(registrationIntent);
        } catch (Exception e) {
        }
    }

    public void handleLaunchIntent(Intent intent) {
        if (!Config.GCM_ENABLED) {
            return;
        }
        String notificationType = intent.getStringExtra("notificationType");
        if (notificationType == null || notificationType.equalsIgnoreCase("")) {
            notificationType = NotificationType.PUSH_NOTIFICATION.getName();
        }
        if (intent != null && intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            Config.notificationType = notificationType;
            Config.notificationId = intent.getIntExtra("ID", -1);
            Config.notificationString = intent.getStringExtra("notificationString");
            Config.notificationTitle = intent.getStringExtra("notificationTitle");
            Config.notificationSubType = intent.getStringExtra("notificationSubType");
            if (Config.notificationSubType == null) {
                Config.notificationSubType = "null";
            }
            Config.fromNotification = true;
        } else {
            Config.fromNotification = false;
        }

    }

    /**
     * Removes old SQLite entries whose names the database types mark as deletable, skipping the
     * two kept sqlite names, at most once per process because of the static dbCleared flag.
     */
    public void removeApplicationDataBase() {
        if (dbCleared)
            return;
        String filePath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
        filePath = new File(filePath).getParent();

        File file = new File(filePath);

        if (file.exists()) {
            String[] children = file.list();
            for (String some : children) {
                if (!some.contains("brightwood31.sqlite") && !some.contains("brightwoodCopy31.sqlite") && some.contains("sqlite")
                        && GenericDbHelper.DbType.isDeleteableDatabase(some)) {
                    deleteDir(new File(file, some));
                    if (Config.DEBUG)
                        EventLogger.DATABASE.info("Removing Old DB :- " + file + "/" + some + " DELETED *******************");
                }
            }
        }
        dbCleared = true;

    }

    /*
     * Removes all deletable databases
     */
    @Override
    public boolean clearApplicationDataBase() {
        String filePath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
        filePath = new File(filePath).getParent();

        File file = new File(filePath);

        if (file.exists()) {
            String[] children = file.list();
            for (String some : children) {
                if (some.contains("sqlite") && GenericDbHelper.DbType.isDeleteableDatabase(some)) {
                    deleteDir(new File(file, some));
                    if (Config.DEBUG)
                        EventLogger.DATABASE.info("CORRUPTION :- " + file + "/" + some + " DELETED *******************");
                }
            }
        }
        return true;
    }

    /*
     * Removes all databases
     */
    public boolean clearAllDatabase() {
        String filePath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
        filePath = new File(filePath).getParent();

        File file = new File(filePath);
        if (file.exists()) {
            String[] children = file.list();
            for (String some : children) {
                if (some.contains("sqlite")) {
                    deleteDir(new File(file, some));
                    EventLogger.DATABASE.info("CORRUPTION :- " + file + "/" + some + " DELETED *******************");
                }
            }
        }
        return true;
    }

    /**
     * Deletes depth-first and stops at the first child it cannot delete, returning false and
     * leaving the rest of the directory in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Writes the crash flag with commit, which blocks until the preference is saved.
     */
    private void setAppCrashedOnLastLoad(boolean value) {
        final String KEY = AndroidUserPreference.APP_CRASHED;
        final SharedPreferences pref = getSharedPreferences(AndroidUserPreference.SHARED_PREFS_NAME,
                MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY, value);
        editor.commit();
        if (Config.DEBUG)
            EventLogger.PREFERENCES.debug("Added Boolean Pref Value for " + KEY + " : " + value);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed on both down and up, so it never reaches the base activity.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void visitNeighbour(SocialNeighbor socialNeighbor) {
        game.visitNeighbour(socialNeighbor);
        KiwiGame.deviceApp.leaveBreadCrumbs("Visiting Neighbor: " + socialNeighbor.getNetworkUserName() + ", id:" + socialNeighbor.userId);
    }

    @Override
    public INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork) {
        // Each network supplies its own native handler bound to this activity.
        return socialNetwork.getNativeSocialHandler(this);
    }

    @Override
    public void returnHome() {
        KiwiGame.deviceApp.leaveBreadCrumbs("in returnHome()");
        game.returnHome();
    }

    /*************************************************************************
     * DbAdapter specific methods
     ************************************************************************/

    @Override
    public void onDbSecurityError() {
        DbManager.get(GenericDbHelper.DbType.GAME_DB).getHelper(this, AndroidGame.class)
                .onCorruption(this, new FileDbHelper.DbException("Security Breached"));
    }

    /**
     * Temporary helpers are keyed by the asking class, so the same class must be passed to
     * releaseTempHelper.
     */
    @Override
    public void getTempHelper(GenericDbHelper.DbType dbType, Class temporaryHelper) {
        DbManager.get(dbType).getHelper(this, temporaryHelper);
    }

    @Override
    public void releaseTempHelper(GenericDbHelper.DbType dbType, Class temporaryHelper) {
        DbManager.get(dbType).releaseHelper(temporaryHelper);
    }

    /**
     * Starts the static-only diff updater as a one-off service; a failure to start it is
     * swallowed.
     */
    @Override
    public void fireStaticDiffLoaderTask() {
        Intent diffDownloadIntent = new Intent(getApplicationContext(), StaticDataUpdater.class);
        diffDownloadIntent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());
        try {
            startService(diffDownloadIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public Config.GameMode getGameMode() {
        return Config.GameMode.ANDROID;
    }

    /**
     * Copies the game database file over the service database, both resolved through
     * getActualDatabasePath.
     */
    @Override
    public void copyGameDbToServiceDb() {
        String destinationDb = getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
        String sourceDb = getActualDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
        Utility.copyDataBaseAbsoluteToAbsolute(sourceDb, destinationDb);
        if (Config.DEBUG) {
            EventLogger.INIT_DATABASE.info("SUCCESS :- GAME_DB copied to SERVICE_DB");
        }
    }

    @Override
    public void setPreferences(String key, String value) {
        if (Config.DEBUG) {
            EventLogger.DATABASE.info("Storing :- " + key + "-" + value);
        }
        getPreference().put(key, value);
    }

    @Override
    public String getPreferences(String key, String relaxed) {
        if (Config.DEBUG) {
            EventLogger.DATABASE.info("Getting :- " + key);
        }
        return getPreference().getString(key, relaxed);
    }

    /**
     * The connection-source name is upper-cased to a DbType constant, so "game_db" selects
     * GAME_DB; a name with no matching constant makes valueOf throw IllegalArgumentException.
     */
    @Override
    public void getHelper(String connectionSource, Class askingClass) {
        DbManager.get(GenericDbHelper.DbType.valueOf(Utility.toUpperCase(connectionSource))).getHelper(this,
                askingClass);
    }

    @Override
    public void releaseHelper(String connectionSource, Class askingClass) {
        DbManager.get(GenericDbHelper.DbType.valueOf(Utility.toUpperCase(connectionSource))).releaseHelper(askingClass);
    }

    /**
     * An IOException is first logged against the game database type and then rethrown unchecked,
     * so the caller sees it as a RuntimeException.
     */
    @Override
    public boolean copyDatabases() {
        try {
            boolean res = DbManager.get(GenericDbHelper.DbType.GAME_DB).copyDataBase(this);
            DbManager.checkAndUpgradeSchema(this);
            return res;
        } catch (IOException e) {
            DbEventLogger.get().add(DbManager.get(GenericDbHelper.DbType.GAME_DB).type, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the device language if it is a supported locale code, compared ignoring case, and
     * otherwise falls back to English. For example, "fr" is kept only when some supported language
     * has locale code "fr".
     */
    @Override
    public void setLocaleCode() {
        IntlTranslation.activateLanguages();
        com.draviria.util.Config.icuLocale = Locale.getDefault().toString();
        localeLanguage = getResources().getConfiguration().locale.getLanguage();
        getLangSwitch();
        IntlUtils.LOCALE = localeLanguage;
		/*
		 * validating possible locale codes
		 */
        IntlTranslation.SupportedLanguages[] supportedLanguages = IntlTranslation.SupportedLanguages.values();
        for (int index = 0; index < supportedLanguages.length; index++) {
            if (IntlUtils.LOCALE.compareToIgnoreCase(supportedLanguages[index].getLocaleCode()) == 0) {
                setLanguagePreferences(IntlUtils.LOCALE, "false");
                return;
            }
        }
        // Default locale code
        IntlUtils.LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
        setLanguagePreferences(IntlUtils.LOCALE, "false");
    }

    @Override
    public void setLanguagePreferences(String localeCode, String Switch) {
        if (preferences != null) {
            preferences.put(Config.LOCALE_CODE, localeCode);
            preferences.put(Config.LANG_SWITCH, Switch);
        }
    }

    @Override
    public void setVideoAdProviderPrioriy(String adProviderName, int videoAdProviderName) {
        if (preferences != null) {
            preferences.put(adProviderName, videoAdProviderName + "");
        }
    }

    @Override
    public String getUserLocaleCode() {
        if (preferences != null) {
            return preferences.getString(Config.LOCALE_CODE);
        }
        return null;
    }

    @Override
    public String getLangSwitch() {
        if (preferences != null) {
            return preferences.getString(Config.LANG_SWITCH);
        }
        return "false";
    }

    /**
     * Priorities are stored as strings by setVideoAdProviderPrioriy; -1 means none is stored. A
     * stored value that is not a number throws NumberFormatException.
     */
    @Override
    public int getVideoAdProviderPrioriy(String adProviderName) {
        if (preferences != null && preferences.getString(adProviderName) != null && preferences.getString(adProviderName) != "") {
            return Integer.parseInt(preferences.getString(adProviderName));
        }
        return -1;
    }

    /**
     * All four limits must hold: at least 250 dpi, a viewport of at least 1280 by 800, and a
     * maximum heap of at least 134217728 bytes.
     */
    @Override
    public boolean isSuperHDDevice() {
        long mem = Runtime.getRuntime().maxMemory();
        int dpi = getResources().getDisplayMetrics().densityDpi;
        if (dpi >= 250
                && Config.viewportWidth >= 1280
                && Config.viewportHeight >= 800
                && mem >= 134217728L) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void logMemoryStats() {
        AndroidUtils.logMemoryStats();
    }

    @Override
    public void gplusone() {
    }

    @Override
    public void onLowMemory() {
        AndroidUtils.logMemoryStats();
        super.onLowMemory();
    }

    /**
     * Scales up only above 240 dpi: 320 dpi gives 1.333 and 480 gives 2.0, while 240 or lower
     * gives 1.
     */
    @Override
    public float zoomFactor() {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        float factor = 1;
        if (dpi > 240) {
            return dpi / 240.0f;
        }
        return factor;
    }

    @Override
    public String getRealEnv() {
        return buildEnvHelper.getBuildEnvType();
    }

    /**
     * Creates a non-initializing instance on demand, so calls made before initializePreferences
     * still get a preferences object.
     */
    @Override
    public UserPreference getPreference() {
        if (preferences == null)
            preferences = AndroidUserPreference.getInstance(false, this.getApplicationContext());
        return preferences;
    }

    /**
     * Exit flags are set and the DAO cache is cleared before the base exit, so background work can
     * stop without touching cached DAOs.
     */
    @Override
    public void exit() {
        KiwiGame.gameStopped = true;
        WorkerPool.isGameExited = true;
        CustomRunnable.isGameExited = true;
        AssetHelper.clearDaoObjectCache();
        super.exit();
    }

    @Override
    public boolean getOtherActivityStartedFlag() {
        return otherActivityStarted;
    }

    @Override
    public void startMethodTracing() {
        if (Config.START_METHOD_PROFILING) {
            // Each trace gets a file named from the current time and a buffer of 256 * 1024 * 1024
            // bytes.
            Debug.startMethodTracing("WT" + System.currentTimeMillis(), 256 * 1024 * 1024);
        }
    }

    @Override
    public void stopMethodTracing() {
        if (Config.START_METHOD_PROFILING) {
            Debug.stopMethodTracing();
        }
    }

    /**
     * Skipped while the user still has the default client id. The keys are looked up with the
     * build environment type as a prefix, so for an environment "env" the key is
     * "env.flurry_api_key".
     */
    @Override
    public void initializeAdProviders() {
        if (User.getClientSideUserId().equals(User.DEFAULT_USER_ID_STRING)) {
            return;
        }
        AdFlurryClient.kApiKey = buildEnvHelper.getProperty(buildEnvHelper.getBuildEnvType() + ".flurry_api_key");
        AdFlurryClient.adSpace = buildEnvHelper.getProperty(buildEnvHelper.getBuildEnvType() + ".flurry_ad_space");
        AdFlurryClient providerAdapter = new AdFlurryClient(1);
        VideoAdManager.getInstance().add(providerAdapter);
    }

    @Override
    public void disposeOnFinish(boolean isSwitchLocation) {
        CommonDisposeHandler.disposeOnFinish(isSwitchLocation);
    }

    @Override
    public void dispose() {
        CrossPromoGame.dispose();
        EventLogger.LOADING.info("xpromo dispose");
    }

    @Override
    public void showthankYouPopup(String LandingUrl, boolean isLandingPopup) {
        GamePopupGroup group = (GamePopupGroup) com.draviria.core.utility.Utility.getMainGame().getPopupGroup();
        boolean isWebViewEnabled = group.isWebViewAddable();

        // Passes the user's XP level and payer flag, which defaults to "0" when unset, to the
        // cross-promotion thank-you popup.
        CrossPromoGame.showthankyoupopup(this, Config.GAME_ID, User.getUserId(), LandingUrl,
                String.valueOf(User.currentLevelMap.get(DbResource.Resource.XP).level), isWebViewEnabled,
                ServerConfig.isProduction(), User.getUserPreferences().getString("kiwi_payer_flag_007", "0"), buildEnvHelper.getServerBaseUrl());
        EventLogger.LOADING.info("xpromo showthankyou");
    }

    @Override
    public void stashWebView() {
        CrossPromoGame.stashAllViews();
        EventLogger.LOADING.info("xpromo stash");
    }

    @Override
    public void checkWebView(String event, boolean isLandingPopup) {
        try {
            // For "app_init" the ad may be shown only once per session; the first call clears the
            // session flag and later ones return.
            if (event == "app_init") {
                if (!CrossPromoGame.IS_FIRST_TIME_IN_SESSION)
                    return;
                else
                    CrossPromoGame.IS_FIRST_TIME_IN_SESSION = false;
            }
            boolean isAnySocialPopUpVisible = ((GamePopupGroup) PopupGroup.getInstance()).isWebViewAddable();

            String isEnable = buildEnvHelper.getEnvProperty("xpromo_enabled");

            // When xpromo_enabled is "false" the ad is still requested, but with the
            // popup-visibility flag set to false; any exception in this path is swallowed.
            if (isEnable != null && isEnable.equalsIgnoreCase("false")) {
                isAnySocialPopUpVisible = false;
            }
            CrossPromoGame.showAd(this, Config.GAME_ID, User.getUserId(), event,
                    String.valueOf(User.currentLevelMap.get(DbResource.Resource.XP).level),
                    buildEnvHelper.getServerBaseUrl(), ServerConfig.isProduction(), true, isAnySocialPopUpVisible, User
                            .getUserPreferences().getString("kiwi_payer_flag_007", "0"));
            EventLogger.LOADING.info("xpromo checkwebview");
        } catch (Exception e) {
        }
    }

    @Override
    public int getPopUpVisibility() {
        return CrossPromoGame.numVisibleViews;
    }

    @Override
    public void hideWebView() {
        try {
            CrossPromoGame.hideAllViews();
        } catch (Exception e) {

        }
    }

    @Override
    public void showHiddenView() {
        // Hidden views come back only after the session's first ad check has run, and only when a
        // web view may be added and cross-promotion is not switched off.
        try {
            if (CrossPromoGame.IS_FIRST_TIME_IN_SESSION)
                return;
            boolean isAnySocialPopUpVisible = ((GamePopupGroup) PopupGroup.getInstance()).isWebViewAddable();
            String isEnable = buildEnvHelper.getEnvProperty("xpromo_enabled");

            if (isEnable != null && isEnable.equalsIgnoreCase("false")) {
                isAnySocialPopUpVisible = false;
            }

            if (isAnySocialPopUpVisible) {
                CrossPromoGame.showAllHiddenViews();
            }
        } catch (Exception e) {
        }
    }

    boolean isBgsDiffEnabled() {

        int rollOutPercent = Integer.parseInt(IUserPrefs.BACKGROUND_DIFF_ROLLOUT_PERCENT.getPrefsValue("", "0"));
        // MathUtils.random(99) returns 0 to 99 inclusive, and any draw at or above the rollout
        // percent turns the feature off. With 100, every draw passes; with 0, none does. A new draw
        // is made on every call, so the result can change from one onStop to the next.
        if (MathUtils.random(99) >= rollOutPercent) {
            return false;
        }
        long startDelay = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_START_AFTER.getPrefsValue("", "0"));
        long repeatInterval = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.getPrefsValue("", "0"));

        if (startDelay <= 0 || repeatInterval <= 0) {
            return false;
        }
        return true;
    }

    /**
     * The cancel matches the alarm set by startDiffDownloadService because both use a
     * PendingIntent for the same service class with request code 0. Failures are only logged.
     */
    public void stopDiffDownloadService() {
        Intent diffDownloadIntent = new Intent(this, StaticBackGroundDataUpdater.class);
        diffDownloadIntent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());
        PendingIntent pintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pintent = PendingIntent.getService(this, 0, diffDownloadIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pintent = PendingIntent.getService(this, 0, diffDownloadIntent, 0);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        try {
            alarmManager.cancel(pintent);
        } catch (Exception e) {
            EventLogger.BGS_DIFF_SERVICE.debug("AlarmManager update was not canceled. " + e.toString());
        }
    }

    @Override
    public void startDiffDownloadService() {

        if (!isBgsDiffEnabled()) {
            return;
        }

        // Values are in seconds. For a start delay of 60 and an interval of 3600 the first run is
        // 60000 ms from now and repeats every 3600000 ms, waking the device.
        long startDelay = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_START_AFTER.getPrefsValue("", "0"));
        long repeatInterval = Long.parseLong(IUserPrefs.BACKGROUND_DIFF_REPEATE_INTERVAL.getPrefsValue("", "0"));

        if (startDelay <= 0 || repeatInterval <= 0) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Intent diffDownloadIntent = new Intent(this, StaticBackGroundDataUpdater.class);
        diffDownloadIntent.putExtra(StaticDataUpdater.DIFF_OP_KEY, DatabaseLoader.DiffOperation.STATIC_ONLY.name());
        PendingIntent pintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pintent = PendingIntent.getService(AndroidGame.this, 0, diffDownloadIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pintent = PendingIntent.getService(AndroidGame.this, 0, diffDownloadIntent, 0);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + startDelay * 1000,
                1000 * repeatInterval, pintent);
    }

    /**
     * Schedules this activity to start again 200 ms from now, waking the device; onDestroy calls
     * this only after forceRestart.
     */
    void setRestartAlarm() {
        Intent intent = new Intent(AndroidGame.this.getApplicationContext(), AndroidGame.class);
        PendingIntent pintent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pintent = PendingIntent.getActivity(AndroidGame.this.getApplicationContext(), 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pintent = PendingIntent.getActivity(AndroidGame.this.getApplicationContext(), 0, intent, 0);
        }
        AlarmManager alarm = (AlarmManager) AndroidGame.this.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, pintent);
    }

    @Override
    public void forceRestart() {
        appForceRestarted = true;
        exit();
    }

    /**
     * Prefers the build settings; without them an app name containing "amazon", matched
     * case-sensitively, gives "amazon", and anything else gives null.
     */
    @Override
    public String getAppStoreName() {

        if (buildEnvHelper != null)
            return buildEnvHelper.getAppstoreName();

        if (getAppName().contains("amazon"))
            return "amazon";

        return null;
    }

    @Override
    public void leaveBreadCrumbs(final String log) {
        FirebaseCrashlytics.getInstance().log(log);
    }

    public int getKeyBoardHeight() {
        updateKeyboardHeight();
        return keyBoardHeight;
    }

    public int getFullScreenHeight() {
        return fullScreenHeight;
    }

    /**
     * Pref 0 selects the new icon and any other value the old one; the choice is also pushed to a
     * live notification manager.
     */
    public void setNotificationIcon(int pref) {
        //pref 0 for default
        if (pref != 0) {
            notificationIcon = oldNotificationIcon;
        } else {
            notificationIcon = newNotificationIcon;
        }
        if (KiwiGame.atNotificationManager != null) {
            KiwiGame.atNotificationManager.setNotificationIcon(notificationIcon);
        }
    }

    public void showGoogleServicesUpdateDialogPopup(final boolean is_install) {
        final AndroidGame androidGame = this;
        androidGame.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(androidGame);
                {
                    builder.setInverseBackgroundForced(true);
                    builder.setTitle(R.string.update_google_play_services_title);
                    if (is_install)
                        builder.setMessage(R.string.update_google_play_services_message_install);
                    else
                        builder.setMessage(R.string.update_google_play_services_message);
                    builder.setPositiveButton(R.string.update_google_play_services_okay,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
                builder.show();
            }
        });

    }

    public void showToastMessage(final String str) {
        final AndroidGame androidGame = this;
        androidGame.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(androidGame, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void forceGarbageCollector() {
        if (GameParameter.enableGarbageCollection)
            System.gc();
    }

    @Override
    public void checkAndStartStaticLocation(String locationName) {
        game.checkAndStartStaticLocation(locationName);
    }

    @Override
    public boolean isGoogleBuild() {
        return buildEnvHelper.isGoogleBuild();
    }

    @Override
    public int getDpi() {
        return getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String getProductId() {
        // Callers get "failed_sku" while no product id has been set.
        return productId == null ? "failed_sku" : productId;
    }

    /**
     * An interstitial is tried only when ads are on, the user is not treated as a payer, the XP
     * level is high enough and the IronSource helper allows a request. The "az_" prefix for Amazon
     * builds affects only the logged name.
     */
    @Override
    public void fetchAd(AdPlacement placementTag) {
        if (GameParameter.fyberEnabled && !User.isRegardedAsPayer()
                && User.getLevel(DbResource.Resource.XP) >= GameParameter.adUserLevel
                && ironSourceHelper.canPerformAdRequest()) {
            String placementName = placementTag.toString();
            if (Config.isAmazon) {
                placementName = PLAYHAVEN_AMAZON_PLACEHOLDER_PREFIX + placementName;
            }
            Log.i("IronSrc", "Ad placment: " + placementName);
            // no active placement list means every placement is allowed
            boolean isActivePlacement = true;
            if (GameParameter.activeAdPlacement != null) {
                isActivePlacement = false;
                for (String activePlacement : GameParameter.activeAdPlacement) {
                    // Active placements are matched against the enum name ignoring case, not
                    // against the prefixed name.
                    if (placementTag.name().equalsIgnoreCase(activePlacement)) {
                        isActivePlacement = true;
                        break;
                    }
                }
            }
            if (isActivePlacement) {
                // Throttled by the stored last-show time. With a last value of 1000, a current
                // value of 1011 passes and 1010 does not; the time is saved only when an ad is
                // actually shown.
                long lastFetchTime = Long.parseLong(User.getPreference("last_ad_fetch_time", "0"));
                long currentTime = Utility.getCurrentEpochTimeOnServer();
                if (!KiwiGame.isFueActive() && currentTime - lastFetchTime > 10L) {
                    Log.i("IronSrc", "Ad called for placement: " + placementName);
                    IronSource.loadInterstitial();
                    if (IronSource.isInterstitialReady()) {
                        IronSource.showInterstitial();
                        User.setPreference("last_ad_fetch_time", Long.toString(currentTime));
                        KiwiGame.adPause = true;
                    }
                }
            }
        }
    }

    @Override
    public void getOneSignalIds() {
        game.onOneSignalIdAvailable(OneSignal.getDeviceState().getUserId(), OneSignal.getDeviceState().getSMSUserId());
    }

    @Override
    public void logOneSignalTag(JSONObject payload) {
        OneSignal.sendTags(payload);
    }

    /**
     * The default messenger targets the default SMS app read from secure settings; if no activity
     * handles the send, the error is only logged.
     */
    @Override
    public void share(Messenger messenger, String message) {
        Intent shareIntent = new Intent();
        if (messenger.getName().equals(Messenger.DEFAULT)) {
            shareIntent.setPackage(Settings.Secure.getString(getContentResolver(), SMS_DEFAULT_APPLICATION));
        } else {
            shareIntent.setPackage(messenger.getPackagePath());
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain");
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Log.d("Share", e.getMessage());
        }
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        // For the default messenger, an app counts as installed when a non-empty default SMS
        // package is set; otherwise the installed package must be found and enabled.
        if (packageName.equals(Messenger.DEFAULT)) {
            String defaultSmsApp = Settings.Secure.getString(getContentResolver(), SMS_DEFAULT_APPLICATION);
            return defaultSmsApp != null && !defaultSmsApp.isEmpty();
        }
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            if (info.packageName.equals(packageName) && info.enabled) {
                return true;
            }
        }
        return false;
    }

    void initComScore() {
        PublisherConfiguration publisherConfig = new PublisherConfiguration.Builder()
                .publisherId("YOUR_COMSCORE_PUBLISHER_ID").build();
        Analytics.getConfiguration().addClient(publisherConfig);
        Analytics.start(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "default",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("default");
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public void onLevelUp(String userId, int level) {
    }

    private void updateBuildConfigParams() {

    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
    }

    @Override
    public void afterFirstRender() {
    }

    @Override
    public Object getContextObject() {
        return this;
    }

    /**
     * Returns false, so checkAndStartDbDownload stops before starting any download and onCreate
     * lets the database connections open at once.
     */
    boolean isDbDownloadEnabled() {
        return false;
    }

    @Override
    public boolean isHDSupportedDevice() {
        return false;
    }

    @Override
    public boolean isXHDPIDevice() {
        return false;
    }

    @Override
    public void onUserIdSet(String userId, boolean isFirstTime) {
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
    }

    @Override
    public void setCrittercismMetadata(String userId, String device) {
    }

    @Override
    public void setKeyValue(String key, String value) {
    }

    @Override
    public void startTest() {
    }

    @Override
    public void updateTapjoySetInAppPayer(boolean isInAppPlayer) {
    }

    @Override
    public void sendTapjoyEvents(String actionId, String placementName) {
    }

    @Override
    public boolean showTapjoyAds() {
        return false;
    }

    @Override
    public void initializeTapjoy() {
    }

    @Override
    public void initDb() {
    }
    
}
