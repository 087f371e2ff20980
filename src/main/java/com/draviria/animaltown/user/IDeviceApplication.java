/*
 * Declares the platform operations the game code depends on without naming any platform type: boot
 * and database setup, lifecycle and exit, preferences, ads and offer walls, notifications, web
 * views, social sharing, storage and network checks, screen metrics, and diagnostics. The
 * interface has no default methods, so every implementation must supply each one. Callers hold
 * only this type and reach device context or handlers through the untyped getContextObject and
 * getHandlerObject.
 */
package com.draviria.animaltown.user;

import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.Messenger;
import com.draviria.social.INativeSocialHandler;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.UserPreference;

import org.json.JSONObject;

public interface IDeviceApplication {
   
    void preBootInitialize();
    /**
     * Takes whether the first-time experience is still pending and returns a boolean;
     * initializeGame below has the same signature, so callers must pick the intended one.
     */
    boolean bootInitializeGame(boolean isFtePending);
    void initDb();
    void forceGarbageCollector();
    void initializeAdProviders();
    void logMemoryStats();
    Config.GameMode getGameMode();
    void dispose();
    void exit();
    String getRealEnv();
    void fireStaticDiffLoaderTask();
    void setNotificationIcon(int notificationIconId);
    int getNotificationIcon();
    void registerToGCM();
    int getDpi();
    boolean isGoogleBuild();
    void onLevelUp(String message, int level);
    boolean isPackageInstalled(String string);
    /**
     * Together with setPreferences this is a string-only key/value pair, so values of any other
     * type must be encoded as strings by the caller.
     */
    String getPreferences(String key, String defaultValue);
    void setPreferences(String key, String value);
    void visitNeighbour(SocialNeighbor neighbor);
    void share(final Messenger messenger, final String messageKey);
    void afterFirstRender();
    void getOneSignalIds();
    void logOneSignalTag(JSONObject values);
    boolean isFirstTimePlay();
    void showHiddenView();
    void gplusone();
    void checkWebView(String url, boolean isRedeem);
    void stashWebView();
    /**
     * Declared as a pair with releaseTempHelper, both keyed by the same database type and class,
     * so an implementation can match each acquisition to its release.
     */
    void getTempHelper(GenericDbHelper.DbType dbType, Class orClass);
    void releaseTempHelper(GenericDbHelper.DbType dbType, Class orClass);
    void hideWebView();
    void showthankYouPopup(String socialFeatureAlert, boolean playSound);
    void showNoSpaceErrorDialog();
    void suppressNoSpaceErrorDialog();
    boolean isStorageAvailable();
    void logFBPurchaseEvent(double purchaseAmount);
    boolean isSuperHDDevice();
    boolean isXHDPIDevice();
    void setLanguagePreferences(String languageName, String languageLocale);
    void processPlusOne();
    void showToastMessage(String message);
    void onPowerButtonPressed();
    boolean isNetworkConnected();
    boolean retryNetworkConnection();
    boolean isHDSupportedDevice();
    /**
     * Neither this nor releaseConnectionSource returns a value, so any connection source that is
     * acquired has to be held by the implementation rather than by the caller.
     */
    void getConnectionSource();
    void releaseConnectionSource();
    void leaveBreadCrumbs(String msg);
    void switchLocation(GameLocation location);
    int getKeyBoardHeight();
    int getFullScreenHeight();
    void setKeyValue(String key, String value);
    void onDbCorruption(Exception ex);
    void onDbSecurityError();
    void setCrittercismMetadata(String key, String value);
    void setProductId(String productionId);
    String getProductId();
    void setAcraEnabled(boolean enabled);
    
    String getLangSwitch();
    void copyGameDbToServiceDb();
    void setLocaleCode();
    void initializeTapjoy();
    
    void updateTapjoySetInAppPayer(boolean b);
    void sendTapjoyEvents(String eventName, String parameter);
    String getAppName();
    String getAppVersionName();
    String getAppStoreName();
    boolean copyDatabases();
    UserPreference getPreference();
    String getUserLocaleCode();
    void onUserIdSet(String userId, boolean isMigratedUser);
    boolean getCanInitDbConnection();
    void disposeOnFinish(boolean isImmediateRestart);
    void initializeAssetsFolder();
    void onHomePressed();
    boolean getOtherActivityStartedFlag();
    int getPopUpVisibility();
    boolean clearApplicationDataBase();
    boolean showTapjoyAds();
    void startDiffDownloadService();
    void returnHome();
    /**
     * Priorities are read as ints keyed by the provider string and are paired with
     * setVideoAdProviderPrioriy, which takes the same key.
     */
    int getVideoAdProviderPrioriy(String adProvider);
    void setVideoAdProviderPrioriy(String videoAdProvider, int priority);
    INativeSocialHandler getSocialHandler(ISocialNetwork socialNetwork);
    boolean isNewUserOrClearDataCase();
    boolean handleMarketVersionError();
    String getApkGameDatabaseName();
    String getApkUserDatabaseName();
    /**
     * totalFileSize is an int, so a size above Integer.MAX_VALUE cannot be expressed through this
     * call.
     */
    void downloadAssets(int tag,String url, String dirLoc, String assetKey, int totalFileSize, boolean unzip);
    /**
     * Typed as Object, as is getHandlerObject, so callers must cast the result to the concrete
     * platform type before use.
     */
    Object getContextObject();
    void fetchAd(AdPlacement adPlacement);
    boolean initializeGame(boolean isFtePending);
    String getUserDatabasePath();
    String getGameDatabasePath();
    void afterInitialize();
    void forceRestart();
    float zoomFactor();
    Object getHandlerObject();
    long getElapsedTime();
    void checkAndStartStaticLocation(String location);
    void startTest();
    void startMethodTracing();
    void stopMethodTracing();
   
}
