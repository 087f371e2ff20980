/*
 * The game's root libGDX Game. It runs a loading state machine that render advances at most one
 * step per frame, renders the two stages once loading is done, and receives every touch and key
 * event. The constructor restores the session key and load timing saved across a forced restart,
 * and initialize and setServerSyncManager attach platform services. After that, create builds the
 * UI stage and loading screen and resets all flags. In render, gState moves from PRE_BOOT_INIT
 * through database and user init on a worker, diff loading, stage creation in slices, sprite
 * caching and blocking asset loads to ALL_LOADED. From there renderStages runs its own SState
 * sequence and then the per-frame loop. Neighbor visits, location switches and returning home save
 * or restore home-town data in UserGameData and re-enter the machine at later states, and most of
 * this state is static and shared with other classes.
 */
package com.draviria.animaltown;

import static com.draviria.animaltown.Config.DEBUG;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.Log.Log;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.animaltown.Config.StateAction;
import com.draviria.animaltown.LoadingScreen.ScreenState;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.FinalBorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.assets.MissingAssetHandler;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.NetworkMonitorImpl;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.bingo.Bingo;
import com.draviria.animaltown.data.UserGameData;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.IVerifiable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.gms.IGoogleServiceListener;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.location.LocationData;
import com.draviria.animaltown.notifications.AnimalTownNotificationManager;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UICreatorHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.DBSecurityBreachPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.QAConsole;
import com.draviria.animaltown.ui.popups.RateAppPopupInternal;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.BIParamBuilder.BIParam;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.animaltown.util.UpdateManager;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.GameAssetManager;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.sound.SoundAsset;
import com.draviria.core.assets.sound.SoundManager;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.particles.PooledParticleEffect;
import com.draviria.core.shaders.ShaderEffectsLoader;
import com.draviria.core.shaders.ShaderProgramFactory;
import com.draviria.core.stages.CustomSpriteBatch;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.SpriteCacheManager;
import com.draviria.core.ui.basic.TransformableTable;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.transformations.ShrinkExpandClickEffect;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.el.SharedConfig;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.util.Constants;
import com.draviria.util.GameActions;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;

/**
 * Registered as the libGDX input processor in create, so every touch and key passes through here
 * and goes to uiStage first, then to gameStage. As click listener it also handles the exit popup
 * buttons and the HUD location button.
 */
public class KiwiGame extends Game implements InputProcessor, IClickListener {

	public static final int BASETILE_SPRITE_CACHE_BUFFER_SIZE = 1500;
	/**
	 * Pointer indexes at or above this value are ignored by touchDown, touchUp and touchDragged,
	 * so at most 20 simultaneous touches (indexes 0 to 19) reach the stages.
	 */
	public static final int MAX_NUM_TOUCHES = 20;
	public static final int SPRITE_CACHE_BUFFER_SIZE = 1000;
	public static final int TILEACTOR_SPRITE_CACHE_BUFFER_SIZE = 2223;

    public static BaseAppBillingManager appBillingManager;

    /**
     * Set in the constructor and again at the end of create, because dispose nulls it and
     * switchLocation and refresh call create again on this same object. getInstance returns null
     * between a dispose and the next create.
     */
    private static KiwiGame gameInstance;

    public static FluidStage gameStage;

    /**
     * Rolling log of lifecycle actions, created on first use by updateGameState. Because it
     * removes one entry only when size exceeds 10 and then adds, it settles at 11 entries.
     */
    public static Queue<String> gameStateHistory;

    public static FixedStage uiStage;

    public static boolean isCreatedFirstTime;
	public static boolean keyTyped = false;

	/**
	 * Epoch-second timestamps used for load-time events. loadingSince marks the start of the whole
	 * load, loadTime the start of the current step and previousTime the start of the step before.
	 * resume shifts all three forward by the pause length, so time spent paused is not counted.
	 */
	public static long loadTime, loadingSince, previousTime;

	/**
	 * Built once in the constructor and written to preferences only just before a forced restart,
	 * so the restarted process keeps the same key.
	 */
	public static String sessionKey;

	private static CustomSkin skin_new;

	private static SpriteBatch spriteBatch;

	private final static Random rand = new Random();

	/**
	 * Load events held while paused, keyed by event name, so buffering the same name twice keeps
	 * only the later parameters. Created lazily and flushed before the next load event is logged.
	 */
	private static Map<String, Map<String, String>> pendingBIEvents ;

	public static boolean playerSegmentationNotifierCalled = false;

	public static IAnalyticsTracker analyticsTracker;
    	/**
    	 * Set by dispose and cleared by create; while true, render returns right after running
    	 * queued runnables and draws nothing.
    	 */
    	public static boolean gameStopped = false;
    	
	/**
	 * Loading state machine stepped by render. It is volatile because the worker runnable queued
	 * in initializeGame writes it from another thread.
	 */
	public static volatile GState gState = GState.NONE;
	/**
	 * Holds ALL_LOADED only when pause happened after a full load; resume uses it to choose
	 * RESUMED, and the THIRD_RENDER step clears it back to NONE.
	 */
	private volatile static GState previousState = GState.NONE;
	
	/**
	 * Sub-phase of renderStages. pause resets it to SNONE, so the first, second and third render
	 * steps run again after every resume.
	 */
	public static SState sState =  SState.SNONE;

	/**
	 * Volatile because another thread may set it while render polls it in the GAME_INIT_COMPLETE
	 * states. Among the places shown, initdb sets it during a location switch with local user data
	 * and switchLocationStatic sets it when cached location data exists.
	 */
	public static volatile boolean dataLoaded = false;
	/**
	 * Any value other than NO_ERROR makes resume hide the connection error popup and resume the
	 * sync manager; initdb resumes sync only when this is NO_ERROR.
	 */
	public static ConnectionErrorType connectionErrorType = ConnectionErrorType.NO_ERROR;
	/**
	 * String copy sent as load_interruption_flag in load events; disposeOnFinish resets it to
	 * NO_ERROR.
	 */
	public static String connectionErrorTypeForBI = ConnectionErrorType.NO_ERROR.toString();
	
	/*
	 * This variable tells opengl any action on screen is not allowed
	 */
	public static boolean isPaused = false;
	/**
	 * When true, resume skips fetching the app-resume ad even if the game was paused.
	 */
	public static boolean adPause = false;
	public static volatile boolean fyberCall = false;
	public static boolean wasDBDownloadedFromCDN = false;
	public static boolean wasCopiedFromServiceDB = false;

	public static IGoogleServiceListener googleServiceListener = null;

	/**
	 * Start time of the current frame in milliseconds, restamped at the top of render and compared
	 * by doPeriodicMaintanence.
	 */
	public static long renderStartTimeInMillis = System.currentTimeMillis(); 
	public static IDeviceApplication deviceApp = null;
	private FUEEventHandler mFUEEventHandler;	
	public static NetworkMonitor networkMonitor = null;
	
	public static AnimalTownNotificationManager atNotificationManager = null;
	public static ServerSyncManager serverSyncManager = null;
	/**
	 * Epoch time of the last pause, or 0. resume uses it to shift load timers and then clears it.
	 */
	public static long pauseTime = 0;
	public static long pauseDuration = 0;
	public static IntentSender intentSender = null;
	
	/*
	 * Variables for session length event
	 */
	public static long sessionStartTime = 0;
	/**
	 * Server epoch time of the last pause, or 0 when none. logAppStartEvents and resumeProcessing
	 * compare it with GameParameter.sessionResumeThreshold to decide whether a new session began.
	 */
	public static long sessionPauseTime = 0;
	public static long sessionLengthCumulative = 0;
	
	private static Timer gameGenericTimer = null;
	FPSLogger fpsLog;
	public static LoadingScreen loadingScreen = null;
	public static boolean newSession = false;
	public static boolean isGameDbReplaced = false;
	private static boolean isFueActive = false;

	/*
	 * Flag telling whether the current load went without network errors
	 */
	public static boolean isNetworkErrorFreeLoad = true;


	/*
	 * Flag to determine if user has gone to visit neighbor
	 */
	public static boolean isNeighborVillage = false;
	
	/*
	 * Flag to show the loading screen once, the user has clicked on his neighbor to visit.
	 */
	public static boolean isVisitingNeighbor = false;
	
	/*
	 * Flag to show if user is in random visit.
	 */
	public static boolean isRandomVisit = false;
	
	/*
	 * Currently visiting neighbor.
	 */	
	public static SocialNeighbor visitingNeighbor = null;
	/**
	 * Cleared at the end of every pause, so it only holds for a request made after the most recent
	 * pause.
	 */
	public static volatile boolean copyGameDbWithServiceDbOnNextSession = false;
	/**
	 * Updated by onWindowFocusChanged; shouldPlaySound returns it.
	 */
	public static boolean isFocused = true;
	/**
	 * Both flags become true only when the matching stage's afterInitialize reports it has
	 * finished. resetAllFlags and refresh clear them so the stages are rebuilt.
	 */
	private static boolean isUiStageInitialized = false;
	private static boolean isGameStageInitialized = false;

	/**
	 * Returned by the zoom helpers to tell callers where the requested asset was shown; null means
	 * it was not shown.
	 */
	public static enum PanLocation {
		GAME_BOARD, INVENTORY, MARKET
	}
	
	/**
	 * Listed roughly in loading order; getProgress maps each state to a loading-bar percentage.
	 */
	public static enum GState {
		NONE, FIRST_RENDER, NO_SPACE_ERROR_CHECK, PRE_BOOT_INIT, CHECK_AND_DOWNLOAD_DB, GAME_INIT_START, GAME_INIT_START_DONE,
		GAME_BOOT_INIT_COMPLETE, GAME_INIT_COMPLETE, GAME_INIT_COMPLETE_VISITING_NEIGHBOR, GAME_INIT_COMPLETE_VISITING_LOCATION, DIFF_LOADED, 
	DIFF_LOADED_VISTING_NEIGHBOR, DIFF_LOADED_VISTING_LOCATION, UPDATE_AVAILABLE, STAGES_INIT, RETURNING_HOME, BEFORE_RETURNING_HOME_LOCATION, 
	RETURNING_HOME_LOCATION, RETURN_HOME_PROCESSING,  SPRITE_CACHE_INIT, LOAD_ALL_BLOCKING_STUFF, ALL_LOADED, RESUMED, RESUMED_1, RESUMED_2, 
	RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD, SHOW_LOADING_PROGRESSION }
	
	/**
	 * Steps of renderStages after loading; AFTER_THIRD_RENDER is the steady per-frame state.
	 */
	public static enum SState { SNONE, FIRST_RENDER, SECOND_RENDER, THIRD_RENDER, AFTER_THIRD_RENDER }
	
	
	public static boolean isFueActive() {
		return isFueActive;
	}

	public static void setFueActive(boolean isFueActive) {
		KiwiGame.isFueActive = isFueActive;
	}

	/**
	 * Activating needs gameStage to exist, because the quest id is handed to the stage's FUE
	 * handler; deactivating only clears the flag.
	 */
	public static void setFueActive(boolean isFueActive, String fueQuestID) {
		KiwiGame.isFueActive = isFueActive;
		if (isFueActive) {
			KiwiGame.gameStage.getFUEEventHandler().setFUEQuestID(fueQuestID);
		}
	}

	public static int getProgress() {
		return getProgress(gState);
	}
	
	/**
	 * Maps a state to a percentage for the loading screen. STAGES_INIT adds 5 per
	 * initializationIndex step, for example index 3 gives 55 and any index of 6 or more gives 70.
	 * States with no case, including NONE, ALL_LOADED and the RESUMED states, give 100.
	 */
	public static int getProgress(GState state) {
		int prog = 0;
		switch(state) {
		case FIRST_RENDER:
			prog = 0;
			break;
		case PRE_BOOT_INIT:
			prog = 3;
			break;
		case CHECK_AND_DOWNLOAD_DB:
			prog = 4;
			break;
		case GAME_INIT_START:
			prog = 5;
			break;
		case GAME_INIT_START_DONE:
			prog = 10;
			break;
		case GAME_BOOT_INIT_COMPLETE:
			prog = 15;
			break;
		case GAME_INIT_COMPLETE:
		case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:
        case GAME_INIT_COMPLETE_VISITING_LOCATION:
			prog = 20;
			break;
		case DIFF_LOADED:
            prog = 35;
            break;
		case DIFF_LOADED_VISTING_NEIGHBOR:
        case DIFF_LOADED_VISTING_LOCATION:
		case UPDATE_AVAILABLE:
		    prog = 40;
		    break;
		case STAGES_INIT:
			switch (initializationIndex) {
				case 0:
					prog = 40;
					break;
				case 1:
					prog = 45;
					break;
				case 2:
					prog = 50;
					break;
				case 3:
					prog = 55;
					break;
				case 4:
					prog = 60;
					break;
				case 5:
					prog = 65;
					break;
				default:
					prog = 70;
					break;
			}
			break;
		case SPRITE_CACHE_INIT:
			prog = 70;
			break;
		case LOAD_ALL_BLOCKING_STUFF:
			prog = 75;
			break;
		default:
			prog = 100;
			break;
		}
		return prog;
	}
	
	/**
	 * Falls back to "neighbor" when no neighbor is set or the name is null. Names longer than 10
	 * characters are cut to 9 characters plus "..", so a 12-character name becomes 11 characters.
	 */
	public static String getVisitingNeighborUserName(){
		
		if (visitingNeighbor != null) {
			String neighborName = visitingNeighbor.getNetworkUserName();
			if (neighborName == null) {
				neighborName = "neighbor";
			}
			
			if (neighborName.length() > 10) {
				neighborName = neighborName.substring(0,9) + "..";
			}
			return neighborName;
		} else {
			return "neighbor";
		}
	}

	private boolean dbThreadInitialized;
	private long traceEndTime;
    /**
     * Lets logSessionStartEvents fire once per pause cycle, because pause clears it.
     */
    private boolean sessionStartFired = false;
    /**
     * Lets logAppLoadCompleteEvent report at most once for this instance.
     */
    private boolean appLoadCompleteFired = false;
	public Color backgroundColor = new Color();
		
	
	private int MAX_TRACE_TIME = 1000 * 10; //10 seconds

	/**
	 * Restores the session key left by checkAndRestartForClearData and then clears the stored
	 * copy, so it is used only once. Otherwise it builds a new key from the stored user id
	 * preference, or from device id plus Android id, and appends the current epoch time. A nonzero
	 * stored LOAD_TIME likewise carries the previous load clock across the restart.
	 */
	public KiwiGame(IDeviceApplication _deviceApp) {
		deviceApp = _deviceApp;
		gameInstance = this;
		sessionKey = IUserPrefs.SESSION_KEY.getPrefsValue("", "");
		if (sessionKey == null || sessionKey.equals("")) {
			String usekiwiuserid = deviceApp.getPreference().getString("kiwi_user_id_007");
			if (usekiwiuserid != null) {
				sessionKey = usekiwiuserid;
			} else {
				sessionKey = deviceApp.getPreference().getDeviceId() + deviceApp.getPreference().getAndroidId();
			}
			sessionKey += Long.toString(Utility.getCurrentEpochTime());
		}
		IUserPrefs.SESSION_KEY.setPrefsValue("", "");
		long ltime = Long.parseLong(IUserPrefs.LOAD_TIME.getPrefsValue("", "0"));
		if (ltime != 0) {
			loadingSince = loadTime = ltime;
		} else {
			previousTime = loadTime = Utility.getCurrentEpochTime();
		}
		// Each new instance starts outside a static location with the LocationData for the
		// configured current location.
		isStaticLocation = false;
		locationData = LocationData.getInstance(Config.CURRENT_LOCATION);
	}

	boolean tapjoyManagerIntialized = false;

	/**
	 * Starts the shared generic timer, keeps the billing, intent, analytics and service listener
	 * references in statics, and sets the download manager config.
	 */
	public void initialize(BaseAppBillingManager _appBillingManager, ServerSyncManager _serverSyncManager, IntentSender _intentSender, IAnalyticsTracker _analyticsTracker, IGoogleServiceListener _googleServiceListener) {
		gameGenericTimer = new Timer();
		appBillingManager = _appBillingManager;
		intentSender = _intentSender;
		analyticsTracker = _analyticsTracker;
		googleServiceListener = _googleServiceListener;
		initDownloadManagerConfig();
	}

	/**
	 * Turns on sending actions to the server and, for the production servers, reads the asset URL
	 * from game parameters before GameActions is initialized with the assets root path. It then
	 * sets up network config, creating the network monitor only on the first call.
	 */
	public void setServerSyncManager(ServerSyncManager _serverSyncManager) {
		KiwiGame.serverSyncManager = _serverSyncManager;
		ServerApi.setSyncManager(_serverSyncManager);
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		if (ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD || ServerConfig.usedServer == ServerConfig.IntegratedServer.PROD_NO_BI) {
			ServerConfig.readAssetURLFromGameparamsForProd();
		}
		GameActions.initialize(deviceApp.getContextObject(), AssetConfig.assetStorage.getAssetsRootPath(), ServerConfig.isProduction(), AssetConfig.isHighResolution, "com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp");
		initNetworkConfig();
	}

	/**
	 * Only the notification manager is built here; the user preference argument is not stored.
	 */
	public void setPreferencesNotificationManager(UserPreference _userPreference, GameNotificationManager _gameNotificationManager, int notificationIconId) {
		atNotificationManager = new AnimalTownNotificationManager(_gameNotificationManager, notificationIconId);
	}

	private void initNetworkConfig() {
		if (networkMonitor == null) {
			networkMonitor = new NetworkMonitorImpl();
		}
		Utilities.initNetworkConfig(networkMonitor, 250,
				2, ServerConfig.BATCHING_ENABLED, ServerConfig.BATCH_REQUESTS_URL);
	}

	private void initDownloadManagerConfig() {
		Utilities.initDownloadManagerConfig(250, 2);
	}

	@Override
	public void create() {
		Gdx.app.setLogLevel(Config.LOG_LEVEL_2);
		if (DEBUG)
			EventLogger.LOADING.debug("ON CREATE KiwiGame:start:" + System.currentTimeMillis());

		if (DEBUG)
			EventLogger.K_LIFECYCLE.debug("Create at time " + System.currentTimeMillis());

                gameStopped = false;
		setFueActive(false);
		// Clears static leftovers before any stage or asset is rebuilt.
		DisposeHandler.disposeBeforeCreate();
		Config.initialize();
		ButtonSize.init();
		InsetSize.init();
		// The CREATE action is recorded before resetAllFlags runs, so the history shows the create
		// even if later setup fails.
		updateGameState(StateAction.CREATE);
		resetAllFlags();

        // A nonzero LOAD_TIME means the constructor already restored the timing from a forced
        // restart, so here the stored value is only cleared. Otherwise the load clock starts now.
        long ltime = Long.parseLong(IUserPrefs.LOAD_TIME.getPrefsValue("", "0"));
        if (ltime != 0) {
			IUserPrefs.LOAD_TIME.setPrefsValue("", "0");
		} else {
            loadingSince = loadTime = Utility.getCurrentEpochTime();

		}
        previousTime = loadTime;
		com.draviria.core.utility.Utility.setMainGame(new MainGame(), RelativePosition.TOP);
		AssetConfig.isCIMEnabled = true;

		TextureAsset.initialize(new MissingAssetHandler(), deviceApp.isFirstTimePlay());

		UiAsset.bootInitialize();

		mFUEEventHandler = new FUEEventHandler();
		// The UI stage must exist before the loading screen, because the screen draws with the
		// stage's sprite batch, which is shared with the game stage through getSpriteBatch.
		createFixedStage();
		loadingScreen = new LoadingScreen(uiStage.getSpriteBatch());
		setScreen(loadingScreen);

		if (!(isLocationSwitch || isVisitingNeighbor)) { // initialize only first time
			isCreatedFirstTime = true;
			DatabaseLoader.getLoader().initialize();
		}

		SharedConfig.soundManager = new SoundManager();
		TransformableTable.setGlobalTransformProvider(new ShrinkExpandClickEffect());
		Gdx.input.setInputProcessor(this);
		if (DEBUG)
			Gdx.app.debug("TIMESTAMP (CREATE END) : ", ""+System.currentTimeMillis());

		if (DEBUG)
			EventLogger.LOADING.debug("ON CREATE KiwiGame:End:" + System.currentTimeMillis());

		backgroundColor.set(Config.CURRENT_LOCATION.backgroundColor);
		// Reassigned because dispose nulls gameInstance when create follows it during a switch or
		// refresh.
		gameInstance = this;
	}

	public void setLogLevel() {
		Gdx.app.setLogLevel(Config.LOG_LEVEL_2);
	}

	/**
	 * Start time of the last maintenance pass; the first pass can run only after one full period
	 * from class load.
	 */
	private static long lastMaintanenceTime = renderStartTimeInMillis;
	
	/**
	 * Counts initializeGame calls since the last resetAllFlags; only the first one does any work.
	 */
	private static int initializeGameCount= 0;
	
	@Override
	public void render() {
		CoreConfig.deltaTime = Gdx.graphics.getDeltaTime();
		renderStartTimeInMillis = System.currentTimeMillis();
		// Runs before the pause check, so queued work is still drained while the game is paused or
		// stopped.
		CustomRunnable.runQ();
		
		if (checkPause())return;
		if (gameStopped) return;
		super.render();
		
		switch (gState) {
			case FIRST_RENDER:
			case NONE:
				gState = GState.PRE_BOOT_INIT;
				break;
			case PRE_BOOT_INIT:
				preBootInitialize();
				gState = GState.CHECK_AND_DOWNLOAD_DB;
				break;
			case CHECK_AND_DOWNLOAD_DB:
				// Stays in this state, re-checking each frame, until the device app allows a
				// database connection.
				if (deviceApp.getCanInitDbConnection()) {
					gState = GState.GAME_INIT_START;
				}
				break;
			case GAME_INIT_START :
				// initializeGame sets GAME_INIT_START_DONE at once and queues the rest on the
				// worker pool, which later sets GAME_BOOT_INIT_COMPLETE and GAME_INIT_COMPLETE.
				// GAME_INIT_START_DONE has no case, so frames idle until the worker advances it.
				initializeGame();
				break;
			case GAME_BOOT_INIT_COMPLETE :
				// initializeGame2 runs every frame in this and the three GAME_INIT_COMPLETE states
				// until dataLoaded is true. Its one-time parts are guarded by
				// fireTaskafterDiffCall and isUiStageInitialized.
				initializeGame2();
				break;
			case GAME_INIT_COMPLETE:
				if (dataLoaded) {
					gState = GState.DIFF_LOADED;
				} else {
					initializeGame2();
				}
				break;
			case GAME_INIT_COMPLETE_VISITING_NEIGHBOR:
				if (dataLoaded) {
					gState = GState.DIFF_LOADED_VISTING_NEIGHBOR;
				} else {
					initializeGame2();
				}
				break;
			case GAME_INIT_COMPLETE_VISITING_LOCATION:
				if (dataLoaded) {
					gState = GState.DIFF_LOADED_VISTING_LOCATION;
				} else {
					initializeGame2();
				}
				break;
			case DIFF_LOADED:
				// On a normal start this branch only runs the update check while the loading
				// screen is active and leaves gState as it is. After a location switch it goes
				// straight to stage init.
				if (!wasLocationSwitched) {
					if (loadingScreen.currentState != ScreenState.INACTIVE) {
						UICreatorContainer.setUiCreatorHelper(UICreatorHelper.getInstance());
						UpdateManager.getInstance().checkAndShowUpdatePopUp();
					}
				} else {

					gState = GState.STAGES_INIT;
				}

				break;
            case DIFF_LOADED_VISTING_NEIGHBOR:
				// The stages are already built during a visit, so after the visit callbacks the
				// machine skips STAGES_INIT and goes to sprite caching. The extra UI step runs
				// only for a chosen neighbor, not a random visit.
				uiStage.onVisitingNeighbor();
                gameStage.onVisitingNeighbor();

				if (!isRandomVisit) {
					uiStage.onVisitingNeighborGUE();
				}
				isVisitingNeighbor = false;
				isNeighborVillage = true;
				gState = GState.SPRITE_CACHE_INIT;
				break;
			case DIFF_LOADED_VISTING_LOCATION:
                gameStage.onVisitingLocation();
				uiStage.onVisitingLocation();
				// Makes sure the LocationData instance exists for the new current location before
				// its once-visited marker is consumed.
				LocationData.getInstance(Config.CURRENT_LOCATION);
				LocationData.consumeOnceVisited();
				gState = GState.SPRITE_CACHE_INIT;
				break;
			case STAGES_INIT:
				// Stage creation waits while the loading screen still shows the logo.
				if (loadingScreen.currentState == ScreenState.LOGO) {
					break;
				}
				initializeStages();
				break;
			case SPRITE_CACHE_INIT :
				// A static location skips sprite caching and gets its fixed camera setup at once,
				// then only waits for blocking assets.
				if (isStaticLocation) {
					gState = GState.LOAD_ALL_BLOCKING_STUFF;
					testStartStaticLocation();
					break;
				} else {
					// updateCache builds the cache over several frames and returns true when done;
					// until then the asset loaders are pumped so loading keeps moving.
					if (gameStage.updateCache()) {
						gState = GState.LOAD_ALL_BLOCKING_STUFF;
						SpriteCacheManager.onGameLoadingComplete();
					} else {

						updateLoaders();
					}
				}
				break;
			case LOAD_ALL_BLOCKING_STUFF:
				// Needs both asset managers finished and the worker pool idle. Sounds resume here
				// only for a neighbor village; a home load resumes them in the second render step.
				if (updateLoaders() && WorkerPool.getInstance().isDone()) {
					gState = GState.ALL_LOADED;
					if (isNeighborVillage) {
						SharedConfig.soundManager.resumeAll();
					}
				}
				break;
			case ALL_LOADED:
				// The loading screen is kept, re-rendered after the clear, until its progress
				// completes while it is LOADING, SWITCHING or VISITING. In its other active states
				// it hides at once and the stages render this frame.
				clearScreen();
                			if(loadingScreen.currentState != ScreenState.INACTIVE){
				                	if ((loadingScreen.currentState == ScreenState.LOADING 
				                		|| loadingScreen.currentState == ScreenState.SWITCHING 
				                		|| loadingScreen.currentState == ScreenState.VISITING) && !loadingScreen.isProgressComplete()) {
				                    		super.render();
				                    		return;
    					}else {
    					 	loadingScreen.hide();
    					}
		}
				renderStages();
				break;
			// RESUMED only advances, so resumeProcessing runs one frame after resume.
			case RESUMED:
				gState = GState.RESUMED_1;
				break;
			case RESUMED_1:
				resumeProcessing();
				gState = GState.RESUMED_2;
				break;
			case RESUMED_2:
				// Waits for textures reloaded by TextureAsset.onResume before returning to normal
				// rendering.
				if (updateLoaders()) {
					gState = GState.ALL_LOADED;
				}
				break;
			// A pause during a neighbor visit's init resumes here; once assets reload, render goes
			// back to waiting for the neighbor's data.
			case RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD:
				if (updateLoaders()) {
					gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
				}
				break;
			case RETURNING_HOME:
				gState = GState.RETURN_HOME_PROCESSING;
				break;
				case RETURN_HOME_PROCESSING:
					// The stage callbacks run once, because the flag is cleared before they run;
					// later frames in this state only pump the texture manager.
					if (isNeighborVillage) {
						isNeighborVillage = false;
						gameStage.onReturningHome();
						uiStage.onReturningHome();
					}

					if (TextureAsset.getAssetManager().update()) {
						gState = GState.SPRITE_CACHE_INIT;
					}
				break;

			case BEFORE_RETURNING_HOME_LOCATION:
				// Restores the home asset maps, tells both stages, and clears wasLocationSwitched,
				// then waits for textures in RETURNING_HOME_LOCATION.
				onReturningToDefaultLocation();
				uiStage.onReturningToDefaultLocation();
                gameStage.onReturningToDefaultLocation();
				gState = GState.RETURNING_HOME_LOCATION;
				wasLocationSwitched = false;
				break;

			case RETURNING_HOME_LOCATION:
				if (TextureAsset.getAssetManager().update()) {
					gState = GState.SPRITE_CACHE_INIT;
				}
				break;
		}
	}

	@Override
	public void pause() {
		if (DEBUG)
			EventLogger.K_LIFECYCLE.debug("Pause at time " + System.currentTimeMillis());
		updateGameState(Config.StateAction.PAUSE);
		
		if (gState == GState.ALL_LOADED) {

			Map<String, String> extaParamMap= new HashMap<String,String>();
			//containing other currencies other than gold, silver,cash,cheer,happiness
			extaParamMap.put(Resource.ENERGY.getName(), "" + User.getResourceCount(Resource.ENERGY));
			
			// Adds the team challenge score, or -1, next to energy in the extra parameters.
			addTeamChallengePoints(extaParamMap);
			EventManager
					.logClosingBalanceSheetEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD),
							User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.AXE),
							User.getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS),
							"", extaParamMap);

		}

		sState = SState.SNONE;
		if (gState == GState.ALL_LOADED) {
			previousState = gState;
		}
		mFUEEventHandler.onGamePause();
		// pauseTime uses device time for load timing, while sessionPauseTime uses server time for
		// session decisions.
		pauseTime = Utility.getCurrentEpochTime();
		sessionPauseTime = com.draviria.core.utility.Utility.getMainGame().getCurrentEpochTimeOnServer();
		logAppLoadPauseEvent();
		// Clearing this lets the next long-gap start log a session start event again.
		sessionStartFired = false;
		if (isGameStageInitialized){
			if (gameStage != null){
                gameStage.pause();
			}
			if (uiStage != null){
								uiStage.pause();
			}
		}
		SharedConfig.soundManager.pauseAll();
		if (!isLocationSwitch) {// do not
		// get
		// these
		// functions
		// if
		// not
		// using
		// init
		// as a
		// result
		// of
		// location
		// switch
		if (atNotificationManager != null) {
				if (dataLoaded) {// do not get these functions if dbase is not
									// loaded, we could use default user for these
									// parameters time here
					atNotificationManager.scheduleGameReminderAlarm(-1, User.getUserPreferences());
					atNotificationManager.scheduleGamePreProgNotification(-1, User.getUserPreferences());
					atNotificationManager.scheduleGamePlayNotification();
					EnergySystem.getInstance().scheduleNotification();
				}
			}

		}
		// From here render returns early until resume or an in-place location switch clears the
		// flag.
		isPaused = true;
		
		if (!isLocationSwitch && (networkMonitor != null && !networkMonitor.isConnectionError()) && gState == GState.ALL_LOADED) {
			ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		}
		if (serverSyncManager != null) {
			serverSyncManager.forceSync();
		}
		if (User.getUserPreferences() != null) {
			User.getUserPreferences().put("session_end_time", System.currentTimeMillis() + "");
		}

		// Asks for a social data refresh next time, except during a location switch or when the
		// device app reports it started another activity.
		if (User.getUserPreferences() != null && !isLocationSwitch && !deviceApp.getOtherActivityStartedFlag()) {
			User.getUserPreferences().put("refresh_user_social_data", "true");
			User.getUserPreferences().put("socialrefreshtime", System.currentTimeMillis()/1000 +"");
		}

		// Stops the social refresh timers so none fire while paused.
		for ( Timer t : ATKiwirefreshNotifications.timers) {
			t.cancel();
		}
		super.pause();

		Log.d("OTHERACTIVITYSTART",deviceApp.getOtherActivityStartedFlag()+"");

		copyGameDbWithServiceDbOnNextSession = false;
	}

	/**
	 * Writes -1 unless the first challenge quest exists, server time lies inside its user start
	 * and end times, and a team challenge entry exists for its id. For example, with start 100,
	 * end 200 and server time 150, the user's score is looked up.
	 */
	private void addTeamChallengePoints(Map<String, String> extaParamMap) {
		Quest challengeQuest = Quest.getFirstChallengeQuest();
		long score = -1l;
		if (challengeQuest != null) {
			long epochTimeOnServer = Utility.getCurrentEpochTimeOnServer();
			if (challengeQuest.getSpecialTime("userStartTime") <= epochTimeOnServer
					&& challengeQuest.getSpecialTime("userEndTime") >= epochTimeOnServer
					&& TeamChallenge.teamChallenges != null
					&& TeamChallenge.teamChallenges.get(challengeQuest.id) != null) {
				score = TeamChallenge.teamChallenges.get(challengeQuest.id).getUserScore(
						Long.parseLong(User.getUserId()));
			}
		}
		extaParamMap.put("teamchallengepoints", "" + score);
	}

    /**
     * Only the first-created instance reports, and not while a forced CDN database download is
     * pending. load_time_so_far counts from loadingSince, and delta_time_from_last_step counts
     * from the current step's loadTime.
     */
    private void logAppLoadPauseEvent() {
		if (isCreatedFirstTime) {
			if (IUserPrefs.FORCE_CDN_DB_DOWNLOAD.getPrefsValue("", false)) return;
			long deltaTime = Utility.getCurrentEpochTime() - loadTime;
        	long loadTimeSoFar = Utility.getCurrentEpochTime() - loadingSince;
			BIParamBuilder paramBuilder = new BIParamBuilder(User.getUserPreferences());
			paramBuilder
			.set(BIParam.DEVICE_ID, BIParam.EMAIL, BIParam.APP_VERSION, BIParam.ANDROID_ID)
			.set(BIParam.USER_ID, BIParam.CREATION_TIME, BIParam.SESSION_KEY, BIParam.LEVEL)
			.setExtraParam("load_time_so_far", Long.toString(loadTimeSoFar))
			.setExtraParam("delta_time_from_last_step", Long.toString(deltaTime))
			.setExtraParam("load_interruption_flag", connectionErrorTypeForBI);
			EventManager.logLoadingEvents(User.getUserPreferences(), "app_load_pause", paramBuilder.getExtraParams());
		}
	}

	/**
	 * Switches only when the location's files are present; otherwise isStaticLocationFilesPresent
	 * has already queued a download popup.
	 */
	public void checkAndStartStaticLocation(String location) {
		if (!isStaticLocationFilesPresent(location)) {
			return;
		}
		isStaticLocation = true;
		Config.CURRENT_STATIC_LOCATION = location;
		deviceApp.switchLocation(GameLocation.STATIC);
	}

	/**
	 * Both the marker file and the map file must resolve, for example scenes/x/ plus the marker
	 * name and scenes/x/x.tmx for location "x". If either is missing, a download popup is queued
	 * and false is returned.
	 */
	public boolean isStaticLocationFilesPresent(String location) {
		String pathPrefix = "scenes/" + location + "/";
		String markerFileName = pathPrefix + Config.MARKER_FILE_NAME ;

		boolean isMarkerAvailable = GameAssetManager.assetResolver.resolve(markerFileName, false) != null;
		boolean isStaticAvailable = GameAssetManager.assetResolver.resolve(pathPrefix + location + ".tmx", false) != null;

		if(!isMarkerAvailable || !isStaticAvailable){
			PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(location));
			return false;
		}
		return true;
	}

	/**
	 * Sets zoom 1.5 and land tiles, then pans to the first bound-helper user asset that has an
	 * actor. If there is none, it re-centers.
	 */
	public void testStartStaticLocation() {
		// Turn on only if it is necessary to show snow.
		GameParameter.showSnowOnIsoSpace = false;
		OrthographicCamera camera = (OrthographicCamera)gameStage.getCamera();
		camera.zoom = 1.5f;
		gameStage.baseTileGroup.setDefaultTileType(TileActor.TileType.LAND);
		camera.setToOrtho(false);
		gameStage.updateCamera();
		gameStage.centerGameScreen();
		AssetCategory marker = AssetHelper.getAssetCategory(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
		List<UserAsset> markers = null;
		if (marker != null) {
			markers = UserAsset.getUserAssetForCategory(marker);
		}
		if (markers != null && markers.size() > 0 && markers.get(0).associatedActor != null) {
			gameStage.panToActor(markers.get(0).associatedActor, 0);
		} else {
			gameStage.centerGameScreen();
		}

	}



	/**
	 * Sound resumes only when focus returns after a full load; every other case, including
	 * regaining focus while loading, pauses all sounds.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (DEBUG)
			EventLogger.K_LIFECYCLE.debug("Window Focus changed to " + hasFocus + " at time " + System.currentTimeMillis());
		if (hasFocus)
			updateGameState(Config.StateAction.ON_WINDOWS_FOCUS_ON);
		else
			updateGameState(Config.StateAction.ON_WINDOWS_FOCUS_OFF);
		isFocused = hasFocus;
		if (SharedConfig.soundManager != null) {
			if (hasFocus && gState == GState.ALL_LOADED) { // on windows focus on
				SharedConfig.soundManager.resumeAll();
			} else {
				SharedConfig.soundManager.pauseAll();
			}
		}
	}

	@Override
	public void resume() {
		if (DEBUG)
			EventLogger.K_LIFECYCLE.debug("Resume at time " + System.currentTimeMillis());
		updateGameState(Config.StateAction.RESUME);
		if (previousState == GState.ALL_LOADED) {
			gState = GState.RESUMED;
		} else if (gState == GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR) {
            gState = GState.RESUMED_VISITING_NEIGHBOR_BEFORE_DIFF_LOAD;
        }
		
		// An app-resume ad is requested only when coming back from a real pause that was not
		// caused by an ad.
		if(isPaused && !adPause){
			deviceApp.fetchAd(AdPlacement.APP_RESUME);
		}
		isPaused = false;
		TextureAsset.onResume();
		if (pauseTime > 0) {
			if (isCreatedFirstTime) {
				loadTime += Utility.getCurrentEpochTime() - pauseTime;
				loadingSince += Utility.getCurrentEpochTime() - pauseTime;
				previousTime += Utility.getCurrentEpochTime() - pauseTime;
			} else {
				loadTime = Utility.getCurrentEpochTime();
			}
			// pauseDuration is kept for ordinary pauses only; a location switch leaves the last
			// value.
			if (!isLocationSwitch) pauseDuration = Utility.getCurrentEpochTime() - pauseTime;
		}
		pauseTime = 0;
		super.resume();
        if (!ConnectionErrorType.NO_ERROR.equals(connectionErrorType)) {
			networkMonitor.hideConnectionErrorPopup();
			serverSyncManager.resume(true);
		}
        if (User.getUserPreferences() != null) {
			User.getUserPreferences().put("socialrefreshtime", System.currentTimeMillis()/1000 +"");
			User.getUserPreferences().put("maxpushnotificationdaily", 0+"");
		}
        
        ContentBundle.updateLiveBundles();
	}

	/**
	 * Runs one frame after resume. It cancels pending notifications, resumes the stages only if
	 * they are built and data is loaded, and, when the pause was longer than the session
	 * threshold, resets the cumulative session length and the event manager. Any visible exit
	 * popup is stashed.
	 */
	private void resumeProcessing() {
        Gdx.app.debug("Resume Processing", "Time " + System.currentTimeMillis());


        if(atNotificationManager!=null)
            atNotificationManager.cancelAllNotifications();

        if (isGameStageInitialized && dataLoaded){

            if (gameStage != null){
                gameStage.resume();
            }
            if (uiStage != null){
                uiStage.resume();
            }

        }

        isPaused = false;

        if (System.currentTimeMillis() / 1000 - sessionPauseTime > GameParameter.sessionResumeThreshold) {
            sessionLengthCumulative = 0;

            EventManager.reset();

        }

		PopUp exitPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP);
		if (exitPopUp != null) {
			exitPopUp.stash(false);
		}
		Gdx.app.debug("Resume Processing", "END Time " + System.currentTimeMillis());
	}
	
	/**
	 * Both stages share the one sprite batch from getSpriteBatch; disposeOnFinish disposes it.
	 */
	private void createFixedStage() {
		if (DEBUG)
			EventLogger.KIWI_GAME.debug("Initializing the Fixed Stage");
		uiStage = new FixedStage(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, true, getSpriteBatch());
		uiStage.setFUEEventHandler(mFUEEventHandler);
	}
	
	private void createFluidStage() {
		gameStage = new FluidStage(Config.viewportWidth, Config.viewportHeight, true, getSpriteBatch());
		gameStage.setFUEEventHandler(mFUEEventHandler);
	}

	public static KiwiGame getInstance() {
		return gameInstance;
	}

	/**
	 * Returns true only when the texture and sound managers both report finished in this call. The
	 * sound manager is updated once per call even when textures are not done, so both keep
	 * loading. For example, textures done with sounds pending gives false.
	 */
	private boolean updateLoaders() {
		if (!TextureAsset.getAssetManager().update()) {
			SoundAsset.getSoundAssetManager().update();
			return false;
		} else if (SoundAsset.getSoundAssetManager().update()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Counts STAGES_INIT frames. Index 0 creates the game stage, later indexes are handed to
	 * gameStage.afterInitialize so it can build in slices, and getProgress turns the index into 40
	 * to 70 percent.
	 */
	private static int initializationIndex = 0;
	
	/**
	 * The first frame only creates the FluidStage. Every later frame pumps loaders and runs one
	 * init slice until the stage reports done. Then the load-time user data wrapper is dropped,
	 * the machine moves to sprite caching, and the step time is logged.
	 */
	public void initializeStages() {	
		if (initializationIndex == 0 && !isGameStageInitialized) {
			if (DEBUG) EventLogger.LOADING.debug("Stages init:Start:" + System.currentTimeMillis());
				
			createFluidStage();
			initializationIndex++;
		} else {
			updateLoaders();
			afterInitializeGameStage();
			initializationIndex++;
	
			if (isGameStageInitialized) {
				User.userDataWrapper = null;
				if (DEBUG) EventLogger.LOADING.debug("Stages init:END:" + System.currentTimeMillis());
				gState = GState.SPRITE_CACHE_INIT;
				logClientAssetRendererEvent();
			}
		}
	}

    /**
     * Only for the first-created instance. The step delta is now minus the previous loadTime, for
     * example 1012 - 1000 gives 12 s. While paused the event is buffered; otherwise older buffered
     * events are flushed first so they are sent before this one.
     */
    private void logClientAssetRendererEvent() {
        if (!isCreatedFirstTime) return;
        
        previousTime = loadTime;
        loadTime = Utility.getCurrentEpochTime();
        long deltaTime = loadTime - previousTime;
        BIParamBuilder paramBuilder = new BIParamBuilder(User.getUserPreferences());
        paramBuilder
        .set(BIParam.DEVICE_ID, BIParam.EMAIL, BIParam.APP_VERSION, BIParam.ANDROID_ID)
        .set(BIParam.USER_ID, BIParam.CREATION_TIME, BIParam.SESSION_KEY, BIParam.LEVEL)
        .setExtraParam("delta_time_from_last_step", Long.toString(deltaTime))
        .setExtraParam("load_interruption_flag", connectionErrorTypeForBI)
        .setExtraParam("asset_count", Integer.toString(Asset.assetCount));
        if(isPaused) {
        	bufferPendingLoadEvent("client_asset_render", paramBuilder.getExtraParams());
        } else {
        	flushPendingLoadEvents();
        	EventManager.logLoadingEvents(User.getUserPreferences(), "client_asset_render", paramBuilder.getExtraParams());
        }
    }

	/**
	 * Runs one init slice per call until the stage reports done. The device app's initialization
	 * hook is then started on its own thread so the render thread does not block, and it runs once
	 * because initializeStages leaves STAGES_INIT right after.
	 */
	private void afterInitializeGameStage() {
		if (!isGameStageInitialized) isGameStageInitialized = gameStage.afterInitialize(initializationIndex);
		

		if (isGameStageInitialized) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					deviceApp.initializeTapjoy();
					
				}
			}).start();;
		}
	}

	/**
	 * Runs at most once per Config.PERIODIC_MAINTANANCE_TIME milliseconds. The timestamp is taken
	 * before the work, so a ConcurrentModificationException, which is only printed, still waits a
	 * full period before the next try.
	 */
	private void doPeriodicMaintanence() {
		if (renderStartTimeInMillis - lastMaintanenceTime < Config.PERIODIC_MAINTANANCE_TIME ) return;
		lastMaintanenceTime = renderStartTimeInMillis;

		try {
			TextureAsset.disposeUnusedTextures();
		} catch(ConcurrentModificationException e) {
			if (DEBUG)
				e.printStackTrace();
		}
		MissingAssetHandler.clearPendingDownloadCache();
	}

	/**
	 * Target of the pending or last location switch; GameActions.render runs only while it is
	 * DEFAULT.
	 */
	private GameLocation newLocation = GameLocation.DEFAULT;
	/**
	 * True after a switch to another location. It changes which diff operation initdb fires and
	 * skips app start events, and the return to the default location clears it.
	 */
	public boolean wasLocationSwitched = false;
	/**
	 * Set by Left Control only in the desktop branch and cleared on its key up; it gates the zoom
	 * and desktop shortcut keys.
	 */
	boolean controlKeyIsPressed = false;

	/**
	 * The first three steps run once per load or resume, one per frame. They are first render plus
	 * start events, then second render with sound resume, then the post-load server calls. Every
	 * frame also acts and draws both stages and handles zoom-dependent status drawing and batch
	 * mode.
	 */
	public void renderStages() {
		switch (sState) {
			case SNONE: 
			case FIRST_RENDER:
				if (DEBUG) EventLogger.LOADING.debug("Before First Render:Start:" + System.currentTimeMillis());
				gameStage.firstRender();
				uiStage.firstRender();
				// Seconds since the current step's start, reported as the location start load
				// time.
				int loadTimeSS = (int) (Utility.getCurrentEpochTime() - loadTime);
				if (!wasLocationSwitched) logAppStartEvents();
				// Logged only on a fresh load, not after a resume, and only when the location
				// actually changed.
				if (previousState != GState.ALL_LOADED && Config.CURRENT_LOCATION != Config.PREVIOUS_LOCATION) {
					EventManager.logLocationStartEvent(User.getUserPreferences(), loadTimeSS, User.getLevel(Resource.XP), (int)sessionStartTime, Config.CURRENT_LOCATION.getName(), Config.PREVIOUS_LOCATION.getName());
					EventManager.logMetricsEvent(-1, new ServerResponseData(), 0, -1, -1, loadTimeSS, -1);
				}
				sState = SState.SECOND_RENDER;

				if (!tapjoyManagerIntialized){
					tapjoyManagerIntialized = true;

				}

                if (DEBUG) EventLogger.LOADING.debug("Before First Render:End:" + System.currentTimeMillis());
				break;
			case SECOND_RENDER:
				if (DEBUG) EventLogger.LOADING.debug("Before Second Render:Start:" + System.currentTimeMillis());
				if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION)
					UserExpansion.debugThings();

				deviceApp.afterFirstRender();

				gameStage.secondRender();
				uiStage.secondRender();
				if (ServerConfig.SAVE_DIFF_DATA_LOCAL) {
					DiffDataSender.saveDiffDataLocal(User.getUserId(), User.diffData);
				}
				SharedConfig.soundManager.resumeAll();


				sState = SState.THIRD_RENDER;
				if (DEBUG) EventLogger.LOADING.debug("Before Second Render:End:" + System.currentTimeMillis());
				break;
			case THIRD_RENDER:
				previousState = GState.NONE;
				sState = SState.AFTER_THIRD_RENDER;
                RateAppPopupInternal.checkAndGiveReward();
				makeServerCallAfterGameLoad();
				break;
			case AFTER_THIRD_RENDER:
				if (newLocation == GameLocation.DEFAULT) {
					GameActions.render();
				}
				break;
		}
		
		if (sState.equals(SState.AFTER_THIRD_RENDER))
			SharedConfig.soundManager.updateAll();

		if (sState == SState.AFTER_THIRD_RENDER) doPeriodicMaintanence();

		// Forced batch mode is turned on every frame; after the common library is initialized the
		// lines below turn it off on about one frame in ten.
		serverSyncManager.setForcedBatchMode(true);
		
		// The town stops acting while any popup is visible, while the UI stage below keeps acting
		// so popups stay live.
		if (PopupGroup.getInstance().getVisiblePopupCount() == 0) {
			gameStage.act(CoreConfig.deltaTime);
		}

		act(CoreConfig.deltaTime);
		// The cached sprites are drawn before the game stage, and not at all in a static location
		// or while the objects group is hidden.
		if(gameStage.objectsGroup.isVisible() && !isStaticLocation)
		SpriteCacheManager.draw();
		// Activity status is hidden when zoom differs from the default and exceeds half of
		// MIN_ZOOM times ZOOM_FACTOR; for example, with that product at 2, any non-default zoom
		// above 1 hides it.
		if (gameStage.getCameraZoom() != Config.DEFAULT_ZOOM && gameStage.getCameraZoom()> Config.MIN_ZOOM * Config.ZOOM_FACTOR * 1.0f/2){
			PlaceableActor.setDrawActivityStatus(false);
		} else {
			PlaceableActor.setDrawActivityStatus(true);
		}
		if (commonLibInitialized) {
			// nextInt(10) returns 0 to 9 and only 9 passes, so batching is released on about one
			// frame in ten.
			if (rand.nextInt(10) > 8) serverSyncManager.setForcedBatchMode(false);

		}
		// Pictures asked for while the game runs (the town's, and a full-screen popup's while it hides the town) load frame by frame
		TextureAsset.getAssetManager().update();
		gameStage.draw();

		uiStage.act(CoreConfig.deltaTime);
		uiStage.draw();

		if (Config.DEBUG) {
			Table.drawDebug(uiStage);
			Table.drawDebug(gameStage);
		}

		if (Config.SHOW_STATS) {
			uiStage.drawStats();
			uiStage.displayText();
		}
	}

	/**
	 * Called only from renderStages, so Bingo refreshes only after loading completes.
	 */
	public void act(float deltaTime) {
		Bingo.refresh(deltaTime);
	}

	private void clearScreen() {
		Gdx.gl.glClearColor(Config.CURRENT_LOCATION.backgroundColor.r, Config.CURRENT_LOCATION.backgroundColor.g,
				Config.CURRENT_LOCATION.backgroundColor.b, Config.CURRENT_LOCATION.backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	private void preBootInitialize() {
		deviceApp.preBootInitialize();
	}

	/**
	 * Repeat calls are reported and ignored. The skin is built on this thread first for user id
	 * "0", since the worker must not create it. The state is moved past GAME_INIT_START before
	 * queuing so later frames do not re-enter, and blocking asset loading starts here while the
	 * worker runs user and database init.
	 */
	private void initializeGame() {
		if (++initializeGameCount > 1){
			if (deviceApp != null) AndroidCustomLogger.getInstance().handleException(new Exception("Initialize Game is called mutiple times : " +initializeGameCount));
			return;
		}
		if (DEBUG) EventLogger.LOADING.debug("INIT GAME:begin:" + System.currentTimeMillis());

		if (User.getClientSideUserId().equals("0")) {
			getSkin();
		}

		gState = GState.GAME_INIT_START_DONE;

		UiAsset.initialize();
		GameTiledAsset.initialize();
		
		WorkerPool.getInstance().setRunnable(new CustomRunnable() {
			@Override
			public void run() {
				if (DEBUG) EventLogger.LOADING.debug("INIT GAME:start:" + System.currentTimeMillis());
				readTransparencyData();
				if (DEBUG) EventLogger.LOADING.debug("Transparency data loaded:start:" + System.currentTimeMillis());
				if (DEBUG) EventLogger.LOADING.info("UiAsset Init:End:" + System.currentTimeMillis());

				User.checkAndGetUserId();
				
				// If boot init fails, the runnable stops and gState stays at GAME_INIT_START_DONE,
				// which render does not advance.
				if (!deviceApp.bootInitializeGame(wasLocationSwitched)) return;
				gState = GState.GAME_BOOT_INIT_COMPLETE;
                if (DEBUG) EventLogger.LOADING.info("GAME BOOT INIT GAME:End:" + System.currentTimeMillis());

				Thread.yield();
				// A failed full init likewise stops before the database, settings and sounds are
				// set up, leaving gState at GAME_BOOT_INIT_COMPLETE so render keeps calling
				// initializeGame2.
				if (!deviceApp.initializeGame(wasLocationSwitched)) return;
				SoundManager.disableSoundPoolForUnsupportedDevices(User.getUserPreferences().getDeviceModel(), User.getUserPreferences().getReleaseVersion());
				if (atNotificationManager != null) atNotificationManager.cancelAllNotifications();
		        deviceApp.initDb();
		        UserGameSettings.initialize();
				SharedConfig.soundManager.initialize(SoundList.getAllSoundNames());			
				gState = GState.GAME_INIT_COMPLETE;
				if (DEBUG) EventLogger.LOADING.info("INIT GAME:End:" + System.currentTimeMillis());
			}
		});
		
		TextureAsset.initBlockingAssetsLoading();
	}

	/**
	 * Makes sure the post-diff cache and DAO setup in initializeGame2 runs once per game;
	 * disposeOnFinish clears it.
	 */
	private static boolean fireTaskafterDiffCall = false;
    /**
     * Cleared by resetAllFlags; while false, renderStages never releases forced batch mode.
     */
    public static boolean commonLibInitialized = false;

	/**
	 * Polled every frame until data loads. It fires the diff task through initdb and builds the
	 * skin on the render thread. Once the diff task has fired, it runs the DAO, parameter, asset
	 * state and library setup once, then steps UI stage init until done and pumps loaders.
	 */
	private void initializeGame2() {
		initdb();

		getSkin();
		
		if (DatabaseLoader.diffTaskFired  && !fireTaskafterDiffCall) {

			if (DEBUG)
				EventLogger.LOADING.debug("Task fire after Diff:Start:" + System.currentTimeMillis());

			GenericDbHelper.initDao(GenericDbHelper.DbType.GAME_DB);
			GameParameter.setGameParamsDBObjectInCache();
			AssetState.setAssetStateOBjectInDBCache(Config.CURRENT_LOCATION);
			FluidStage.initializeKiwiLibrary(User.getUserPreferences());
			UiAsset.initializeAssetOnDiffCall();
			UserAssetRenderer.loadAssetInfofromDB();
			SoundAsset.getSoundAssetManager().update();
			TextureAsset.getAssetManager().update();
			if (DEBUG)
				EventLogger.LOADING.debug("Task fire after Diff:End:" + System.currentTimeMillis());
			fireTaskafterDiffCall = true;
		}
		if (!isUiStageInitialized)
			isUiStageInitialized = uiStage.afterInitialize(0);
		updateLoaders();
	}

	
	/**
	 * Only when transparency data is stored; a read failure is printed and loading continues.
	 * dispose writes the file back on a real exit.
	 */
	public void readTransparencyData() {
		if (Config.STORE_TRANSPARENCY_DATA) {
			try {
				GameAssetManager.readTransparencyDataToFile(Config.TRANSPARENCY_DATA_FILE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean areStagesInitialized() {
		return isGameStageInitialized;
	}

	/**
	 * Back or Delete act only after the game stage is built. With a device popup up they just
	 * stash the web view. Otherwise the popup group gets the key first; if it does not use it,
	 * purchase, inventory and then edit mode are ended in that order, and only when none is active
	 * does the exit popup show. It always returns false.
	 */
	@Override
	public boolean keyDown(int keycode) {
		keyTyped = true;

		if (keycode == Keys.BACK || keycode == Keys.DEL) {
			if (DEBUG)
				EventLogger.EXIT_GAME.debug("back key pressed");
			if (isGameStageInitialized) {
				if (DEBUG)
					EventLogger.EXIT_GAME.debug("after game stage initialization");
				if (deviceApp.getPopUpVisibility() > 0) {
					deviceApp.stashWebView();
				} else {

					deviceApp.stashWebView();
					boolean isBackKeyPressed = false;
					if (keycode == Keys.BACK) {
						isBackKeyPressed = PopupGroup.getInstance().onBackPressed();
					} else {
						isBackKeyPressed = PopupGroup.getInstance().onBackSpacePressed();
					}
					if (!isBackKeyPressed) {
						if (gameStage != null) {
							if (gameStage.purchaseMode) {

								if (gameStage.contextSelectedActor != null) {
									// The context-selected actor is removed from the stage before
									// purchase mode stops.
									gameStage.removeActor(gameStage.contextSelectedActor);
								}
								gameStage.stopPurchaseMode();
								return false;
							}
							if (gameStage.inventoryMode) {
								gameStage.stopInventoryMode();
								return false;
							}
							if (gameStage.editMode) {
								gameStage.stopEditMode();
								return false;
							}
						}
						if (DEBUG)
							EventLogger.EXIT_GAME.debug("Showing exit popup");
						uiStage.showExitPopUp(this);
					}
				}
			}
		}

		else if (keycode == Keys.DPAD_UP) {
			if (controlKeyIsPressed) {
				gameStage.deltaZoomIn();
			}
		}

		else if (keycode == Keys.DPAD_DOWN) {
			if (controlKeyIsPressed) {
				gameStage.deltaZoomOut();
			}
		}

		else if (AssetConfig.isDesktopJar) {
			switch (keycode) {
				case Keys.HOME:
					deviceApp.onHomePressed();
					break;
				case Keys.D:
					if (controlKeyIsPressed) {
						deviceApp.switchLocation(GameLocation.DORADO);
					}
					break;
				case Keys.F:
					if (controlKeyIsPressed) {
						QAConsole.setQuests("off");
					}
					break;
				case Keys.CONTROL_LEFT:
					controlKeyIsPressed = true;
					break;
				case Keys.R:
					if (controlKeyIsPressed) {
							refresh();
					}
					break;
				case Keys.S:
					if (controlKeyIsPressed) {
						deviceApp.onPowerButtonPressed();
					}
					break;
				case Keys.F1:
					if (controlKeyIsPressed) {
						deviceApp.switchLocation(GameLocation.SNOW);
					}
					break;
				case Keys.F2:
					if (controlKeyIsPressed) {
					deviceApp.switchLocation(GameLocation.DEFAULT);
					}
					break;
				case Keys.F3:
					if (controlKeyIsPressed) {
						deviceApp.switchLocation(GameLocation.DORADO);
					}
					break;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * While paused it only clears the screen. A pending switch from switchLocation(GameLocation),
	 * which also sets isPaused, is carried out here on the render thread; switchLocationStatic
	 * clears isPaused, yet this frame still reports paused.
	 */
	private boolean checkPause() {
		if (isPaused) {
			clearScreen();
			if (isLocationSwitch) {
				switchLocationStatic();
				isLocationSwitch = false;
			}
		}
		return isPaused;
	}

	/**
	 * Full switch by recreating the game: pause, dispose, forced GC timing, then create. The
	 * location fields are set after create, and create relies on isLocationSwitch to skip database
	 * loader init. The loading screen shows SWITCHING, or SWITCHING_CHRISTMAS when the static
	 * location is involved.
	 */
	private void switchLocation() {
        updateGameState(Config.StateAction.SWITCH_LOCATION);
        AndroidCustomLogger.getInstance().logKeyValuePair("LOCATION_SWITCHING", isLocationSwitch ? "true" : "false");
        String logString = "Location Switching : " + String.valueOf(isLocationSwitch) + " to : " + newLocation;
        AndroidCustomLogger.getInstance().log(logString);
        loadTime = System.currentTimeMillis() / 1000L;

		if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
			User.userData.onLocationSwitch();
		}
		pause();
		dispose();

		long gcStartTimestamp = Utility.getCurrentEpochTimeMillis();
    	deviceApp.forceGarbageCollector();
    	long gcEndTimestamp = Utility.getCurrentEpochTimeMillis();
    	EventLogger.GARBAGE_COLLECTOR.debug("Time Take by GC : " + (gcEndTimestamp - gcStartTimestamp));
		create();
		Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
		Config.CURRENT_LOCATION = newLocation;

		loadingScreen.currentState = ScreenState.SWITCHING;
		if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC) || Config.PREVIOUS_LOCATION.equals(GameLocation.STATIC)) {
			loadingScreen.currentState = ScreenState.SWITCHING_CHRISTMAS;
		}
		Config.setUpZoomLevels();
		TextureAsset.onLocationSwitch();
		wasLocationSwitched = true;
	}

	/**
	 * In-place switch that keeps the stages: it stashes and clears popups, drops sprite caches,
	 * swaps the locations and lets the game stage switch. The default location goes to
	 * BEFORE_RETURNING_HOME_LOCATION. Any other location waits in
	 * GAME_INIT_COMPLETE_VISITING_LOCATION, with dataLoaded already true when LocationData holds a
	 * cached wrapper, so render skips the wait.
	 */
	private void switchLocationStatic() {
		updateGameState(Config.StateAction.SWITCH_LOCATION);
		AndroidCustomLogger.getInstance().logKeyValuePair("LOCATION_SWITCHING", isLocationSwitch ? "true" : "false");
		String logString = "Location Switching : " + String.valueOf(isLocationSwitch) + " to : " + newLocation;
		AndroidCustomLogger.getInstance().log(logString);
		loadTime = System.currentTimeMillis() / 1000L;
		if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
			User.userData.onLocationSwitch();
		}
		if(PopupGroup.getInstance().hasVisiblePopup()){
			PopupGroup.getInstance().stashVisiblePopups();
		}

		PopupGroup.getInstance().clearScheduledPopUpQueue();
		dataLoaded = false;
		SpriteCacheManager.disposeCache();
		Config.PREVIOUS_LOCATION = Config.CURRENT_LOCATION;
		Config.CURRENT_LOCATION = newLocation;

		loadingScreen.currentState = ScreenState.SWITCHING;

		TextureAsset.onLocationSwitch();
		wasLocationSwitched = true;
		gameStage.switchLocation();

		isPaused = false;
		if (isGameStageInitialized){
			gameStage.pause();
			uiStage.pause();
		}

		DisposeHandler.disposeOnSocialVisiting();
		SpriteCacheManager.disposeCache();
		if(Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
			gState = GState.BEFORE_RETURNING_HOME_LOCATION;
			dataLoaded = false;

		} else {
			gState = GState.GAME_INIT_COMPLETE_VISITING_LOCATION;
			dataLoaded = false;

			LocationData.getInstance(Config.CURRENT_LOCATION);

			if (LocationData.getUserDataWrapper(Config.CURRENT_LOCATION) != null) {
				if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC)) {
					// A static location keeps its asset id map in the static renderer; other
					// locations use UserAssetRenderer.
					UserAssetStaticRenderer.userAssetIdMap = (LocationData.getUserAssetIdMap(Config.CURRENT_LOCATION));
				} else {
					UserAssetRenderer.userAssetIdMap = (LocationData.getUserAssetIdMap(Config.CURRENT_LOCATION));
				}
				User.userDataWrapper = (LocationData.getUserDataWrapper(Config.CURRENT_LOCATION));
				dataLoaded = true;
			}
		}

	}

	/**
	 * Saves the home town into UserGameData only when leaving home, so hopping between neighbors
	 * keeps the first home snapshot. The remaining-neighbors list is built from all neighbors on
	 * first use and loses each visited one. Base tiles and visit resources are then cleared,
	 * friend visit parameters point at the neighbor's batch URL, and render waits in
	 * GAME_INIT_COMPLETE_VISITING_NEIGHBOR for the neighbor's data.
	 */
	public void visitNeighbour(SocialNeighbor socialNeighbor) {
		deviceApp.stashWebView();
		Config.CURRENT_LOCATION = GameLocation.DEFAULT;
		if(!isNeighborVillage) {
			User.userData.onVisitingNeighbor();
		}
		if (!isNeighborVillage) {
			updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_HOME);
			UserExpansion.storeBorderUserAssetIdCounter();
			if (DEBUG)
				EventLogger.K_LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: "
						+ socialNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().logKeyValuePair("Visiting Neighbor", socialNeighbor.networkUserId + "");
			AndroidCustomLogger.getInstance().log("Visiting Neighbor " + socialNeighbor.networkUserId);
		} else {
			updateGameState(Config.StateAction.VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME);
			if (DEBUG)
				EventLogger.K_LIFECYCLE.debug("Visiting at time " + System.currentTimeMillis() + " Visiting Neighbor: "
						+ socialNeighbor.networkUserId + " From Neighbor: " + KiwiGame.visitingNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().logKeyValuePair("Visiting Neighbor", socialNeighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().log("Visiting Neighbor " + socialNeighbor.networkUserId + " From Neighbor: " + visitingNeighbor.networkUserId);
		}
		if (ActiveModeHud.remainingNeighborsToVisit == null) {
			ActiveModeHud.remainingNeighborsToVisit = new ArrayList<SocialNeighbor>(SocialNeighbor.getAllNeighbors());
		}
		ActiveModeHud.remainingNeighborsToVisit.remove(socialNeighbor);
		visitingNeighbor = socialNeighbor;
		isVisitingNeighbor = true;

        if (isGameStageInitialized){
			gameStage.pause();
			uiStage.pause();
		}

		if (!isNeighborVillage) {
			// Base tiles are copied into a new list because BaseTile.baseTiles is cleared below.
			UserGameData.getInstance().setBaseTiles(new ArrayList<>(BaseTile.baseTiles));
			UserGameData.getInstance().setMapEndX(CoreConfig.mapEndX);
			UserGameData.getInstance().setMapEndY(CoreConfig.mapEndY);
			UserGameData.getInstance().setMapStartX(CoreConfig.mapStartX);
			UserGameData.getInstance().setMapStartY(CoreConfig.mapStartY);
			UserGameData.getInstance().setRelativeActorList(RelativeActor.getRelativeActorList());
			UserGameData.getInstance().setAssetStateMap(UserAsset.getAssetStateMap());
			UserGameData.getInstance().setCategoryAssetMap(UserAsset.getCategoryAssetMap());
			UserGameData.getInstance().setAllHelpers(Helper.allHelpers);
			UserGameData.getInstance().setAssignedHelpers(Helper.assignedHelpers);
            UserGameData.getInstance().setFinalBorderActorXPosMap(FinalBorderActor.finalBorderActorXPosMap);
            UserGameData.getInstance().setStaticBackgroundStartIsoX(UserAssetRenderer.staticBackgroundStartIsoX);
            UserGameData.getInstance().setStaticBackgroundEndIsoX(UserAssetRenderer.staticBackgroundEndIsoX);

		}

		BaseTile.baseTiles.clear();

		DisposeHandler.disposeOnSocialVisiting();

		dataLoaded = false;
		loadingScreen.currentState = ScreenState.VISITING;
		
		Utilities.initializeFriendVisitParams(
				"" + visitingNeighbor.userId,
				ServerConfig.getBatchProcessUrlByGameId(visitingNeighbor.gameId));

		SharedConfig.soundManager.pauseAll();
		gState = GState.GAME_INIT_COMPLETE_VISITING_NEIGHBOR;
	}
	
	/**
	 * Puts back the asset state and category maps saved in UserGameData when leaving for another
	 * location.
	 */
	void onReturningToDefaultLocation(){
		ExpansionHandler.disposeOnFinish();
		UserAsset.setAssetStateMap(UserGameData.getInstance().getAssetStateMap());
		UserAsset.setCategoryAssetMap(UserGameData.getInstance().getCategoryAssetMap());
	}

	/**
	 * Clears the remaining-neighbors list, restores the home border id counter and drops the
	 * caches. RETURNING_HOME then runs the stage callbacks and reloads textures.
	 */
	public void returnHome() {
		updateGameState(Config.StateAction.RETURNING_HOME_AFTER_VISIT);
		if (visitingNeighbor != null) {
			if (DEBUG)
				EventLogger.K_LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis()
						+ " Returning home from Neighbor: " + visitingNeighbor.networkUserId);
			AndroidCustomLogger.getInstance().logKeyValuePair("Returning home from Neighbor", visitingNeighbor.networkUserId + "");
			AndroidCustomLogger.getInstance().log("Returning home from Neighbor" + visitingNeighbor.networkUserId);
		} else {
			if (DEBUG)
				EventLogger.K_LIFECYCLE.debug("Returning home after visit at time " + System.currentTimeMillis()
						+ " Returning home from Neighbor: Null");
			AndroidCustomLogger.getInstance().logKeyValuePair("Returning home from Neighbor ", "Null");
			AndroidCustomLogger.getInstance().log("Returning home from Neighbor Null");
		}
		ActiveModeHud.remainingNeighborsToVisit = null;
		if (isGameStageInitialized){
			gameStage.pause();
			uiStage.pause();
		}


		DisposeHandler.disposeOnSocialVisiting();
		UserExpansion.restoreBorderUserAssetIdCounter();
		
		SpriteCacheManager.disposeCache();
		loadingScreen.currentState = ScreenState.VISITING;
		gState = GState.RETURNING_HOME;
	}

    /**
     * Only prepares the switch and sets isPaused; checkPause on the next frame performs it with
     * switchLocationStatic. Home state is snapshotted only when leaving for a non-default
     * location. Going back to default clears the static flag and the cache manager, while a static
     * target updates the location prefixes.
     */
    public void switchLocation(GameLocation gameLocation) {
		newLocation = gameLocation;

        isLocationSwitch = true;
		isPaused = true;
		deviceApp.stashWebView();
		
		if (!newLocation.toString().equals(GameLocation.DEFAULT.toString())) {

			UserGameData.getInstance().setBaseTiles(new ArrayList<>(BaseTile.baseTiles));
			UserGameData.getInstance().setMapEndX(CoreConfig.mapEndX);
			UserGameData.getInstance().setMapEndY(CoreConfig.mapEndY);
			UserGameData.getInstance().setMapStartX(CoreConfig.mapStartX);
			UserGameData.getInstance().setMapStartY(CoreConfig.mapStartY);
			UserGameData.getInstance().setRelativeActorList(RelativeActor.getRelativeActorList());
			UserGameData.getInstance().setAssetStateMap(UserAsset.getAssetStateMap());
			UserGameData.getInstance().setCategoryAssetMap(UserAsset.getCategoryAssetMap());
            UserGameData.getInstance().setFinalBorderActorXPosMap(FinalBorderActor.finalBorderActorXPosMap);
            UserGameData.getInstance().setStaticBackgroundStartIsoX(UserAssetRenderer.staticBackgroundStartIsoX);
            UserGameData.getInstance().setStaticBackgroundEndIsoX(UserAssetRenderer.staticBackgroundEndIsoX);
		}
		
		gameStage.beforeVisitingLocation();
		uiStage.beforeVisitingLocation();

		BaseTile.baseTiles.clear();

		DisposeHandler.disposeOnVisitingLocation();
		if (this.newLocation.toString().equals(GameLocation.DEFAULT.toString())) {
			isStaticLocation = false;
			gameStage.cacheManager.clear();
		}
		if( isStaticLocation) {
			newLocation.updateCategoryPrefix();
			newLocation.updatePrefix();
			gameStage.cacheManager.onSwitchLocation();
		}
	}

	/* Function to refresh the current instance of the game */
	private void refresh() {
		uiStage.clear();
		gameStage.clear();
		pause();
		dispose();
		disposeOnDestroy();
		isGameStageInitialized = false;
		isUiStageInitialized = false;
		initializationIndex = 0;
		create();
	}

	/**
	 * Menu toggles the settings popup once the game stage is built; releasing Left Control ends
	 * shortcut mode. It always returns false.
	 */
	@Override
	public boolean keyUp(int keyCode) {

		if(keyCode == Keys.MENU) {

            if (isGameStageInitialized) {
                if (!PopUpCallOuts.isSettingsActive()) {
					PopUpCallOuts.showSettings();

                } else {

					PopUpCallOuts.stashSettings();

                }
            }
        }

		else {
			switch (keyCode) {
				case Keys.CONTROL_LEFT:
					controlKeyIsPressed = false;
					break;
			}
		}
		return false;
	}

	/**
	 * Ignored until fully loaded. The UI stage gets the character first and the game stage only if
	 * the UI stage does not use it. The static keyTyped flag set by keyDown is cleared only when
	 * the UI stage consumed the character.
	 */
	@Override
	public boolean keyTyped(char character) {
		if (gState != GState.ALL_LOADED) return false;

		boolean done = uiStage.keyTyped(character);

		if(!done) {
			done = gameStage.keyTyped(character);
		}
		else{
			keyTyped = false;
		}
		return done;
	}

	/**
	 * Teardown for a real exit, as opposed to the location-switch path inside dispose.
	 */
	public static void disposeOnDestroy() {
		disposeOnFinish(false);
	}
	
	/**
	 * Stops render through gameStopped. On a real exit it registers the game close, writes
	 * transparency data and clears pause timers and daily bonus state. During a location switch it
	 * instead runs disposeOnFinish(true) itself. It also nulls gameInstance.
	 */
	@Override
	public void dispose() {
		if (DEBUG)
			EventLogger.K_LIFECYCLE.debug("Dispose at time " + System.currentTimeMillis());
		gameStopped = true;
		deviceApp.dispose();
		updateGameState(Config.StateAction.DISPOSE);
		mFUEEventHandler = null;
		if (!isLocationSwitch) {
			if (atNotificationManager != null) {
				atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.EXIT);
			}
		}
		if (!isLocationSwitch) {
			if (Config.STORE_TRANSPARENCY_DATA) {
				try {
					GameAssetManager.writeTransparencyDataToFile(Config.TRANSPARENCY_DATA_FILE);
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		}
		BaseTile.baseTiles.clear();

        AndroidCustomLogger.getInstance().log("Dispose called at time: " + System.currentTimeMillis());

	super.dispose();
	
		if (!isLocationSwitch) {
			pauseTime = 0;
			sessionPauseTime = 0;
			pauseDuration = 0;
		}

		if (isLocationSwitch) disposeOnFinish(isLocationSwitch);
		gameInstance = null;
		if (!KiwiGame.isLocationSwitch) {
			UserDailyBonus.dailyBonusSessionKey = null;
			UserDailyBonus.dailyBonusRewarded = false;
		}
	}

	/**
	 * Called from create so a recreated game starts the state machine at FIRST_RENDER with init
	 * guards, counters and post-load server calls reset. isStaticLocation and wasLocationSwitched
	 * are not touched here.
	 */
	private static void resetAllFlags() {
		dataLoaded = false;
		isPaused = false;

		isGameStageInitialized = false;
		isUiStageInitialized = false;
		
		initializationIndex = 0;

		isNeighborVillage = false;
		isVisitingNeighbor = false;
		
		isNetworkErrorFreeLoad = true;

		gState = GState.FIRST_RENDER;
		previousState = GState.NONE;
		sState = SState.SNONE;
		
		initializeGameCount = 0;
		isGameDbReplaced = false;
		commonLibInitialized = false;
		serverCallMade = false;
	}

	/**
	 * Sleeps 100 ms off the render thread, then asks the device app to exit; an interrupt is
	 * printed and the exit still happens.
	 */
	private static class ExitThread extends Thread {

		@Override
		public void run() {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			deviceApp.exit();
		}
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * During a connection error or while an update is offered, only the UI stage gets touches.
	 * Otherwise touches are dropped until fully loaded, then go to the UI stage and fall through
	 * to the game stage when unused.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (pointer >= MAX_NUM_TOUCHES) {
			return false;
		}
		
		boolean done = false;
		/*
		 * Even if connection error occurs due to which any actor on stage should not respond
		 * to events. Still, the actors on uiStage should absolutely respond to such events.
		 * Keeping this in mind we will only perform touch events on uiStage in case of connection
		 * error. Each implementer of touch function must ensure that these actors do not respond
		 * to any events until the connection error is removed 
		 */
		if ((networkMonitor != null && networkMonitor.isConnectionError() 
				|| gState == GState.UPDATE_AVAILABLE)
				&& uiStage != null) {
			return uiStage.touchDown(x, y, pointer, button);
		}
		if (!gState.equals(GState.ALL_LOADED)) return false;

		done = uiStage.touchDown(x, y, pointer, button);
		if (done) {
			return done;
		} else {
			return gameStage.touchDown(x, y, pointer, button);
		}
	}

	/**
	 * Same routing as touchDown, so the UI stage always sees the matching touch up.
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (pointer >= MAX_NUM_TOUCHES) {
			return false;
		}
		/*
		 * Even if connection error occurs due to which any actor on stage should not respond
		 * to events. Still, the actors on uiStage should absolutely respond to such events.
		 * Keeping this in mind we will only perform touch events on uiStage in case of connection
		 * error. Each implementer of touch function must ensure that these actors do not respond
		 * to any events until the connection error is removed 
		 */
		boolean done = false;
		if ((networkMonitor != null && networkMonitor
				.isConnectionError() || gState == GState.UPDATE_AVAILABLE)
				&& uiStage != null) {
			
			return uiStage.touchUp(x, y, pointer, button);
		}
		
		if (!gState.equals(GState.ALL_LOADED)){
			return false;
		}
		done = uiStage.touchUp(x, y, pointer, button);
		if (done) {
			return done;
		} else {
			return gameStage.touchUp(x, y, pointer, button);
		}
	}

	/**
	 * Has no connection-error branch, so drags reach neither stage unless fully loaded, including
	 * while an update is offered.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (pointer >= MAX_NUM_TOUCHES) {
			return false;
		}

		if ( !gState.equals(GState.ALL_LOADED))
			{
			return false;
			}

		boolean done = uiStage.touchDragged(x, y, pointer);
		if (done) {
			return done;
		} else {
			return gameStage.touchDragged(x, y, pointer);
		}
	}

	public boolean touchMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * True once initializeGame2 has finished the post-diff setup for this game.
	 */
	public static boolean isDiffCallBackGroundTaskCompleted() {
    	return fireTaskafterDiffCall;
	}

	/**
	 * Does nothing for the default user id. With local user data during a location switch, the
	 * stored data is reused and marked loaded, with no market update. Sync resumes only with no
	 * connection error. The diff operation is chosen with location switch first, then neighbor
	 * visit, then game start.
	 */
	private void initdb() {
		if (User.getClientSideUserId().equalsIgnoreCase(User.DEFAULT_USER_ID_STRING)) return;
		if (Config.ENABLE_LOCAL_STORE_USER_DATA) {
			if (loadingScreen.isSwitchingLocation()) {
				ServerConfig.UPDATE_MARKET = false;
				User.userDataWrapper = User.userData;
				dataLoaded = true;
			} else {
				ServerConfig.UPDATE_MARKET = true;
			}
		}
		
		if (connectionErrorType == ConnectionErrorType.NO_ERROR) {
			serverSyncManager.resume(true);
		}
		
		if (wasLocationSwitched) {
			DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.LOCATION_SWITCH);
		} else if (isVisitingNeighbor) {
			DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.NEIGHBOR_VISIT);
		} else {
			DatabaseLoader.getLoader().checkAndFireDiffTask(DatabaseLoader.DiffOperation.GAME_START);
		}
	}


	/**
	 * Limits the clear-data check to one run per instance.
	 */
	private boolean checkRestartCondition = false;

	/**
	 * Elapsed time is now in seconds minus the market version. The threshold comes from a game
	 * parameter in days, for example 1.5 becomes 129600 s. Restart happens only past the
	 * threshold, for a new-user or clear-data case, and when the first-time preference is not set.
	 * Before restarting it stores the forced-download flag, load time and session key for the
	 * constructor to restore.
	 */
	boolean checkAndRestartForClearData() {
		if(checkRestartCondition) return false;
		checkRestartCondition = true;
		long marketVersion = MarketVersion.getMarketVersion();
		long currentTimeInMillis = System.currentTimeMillis() / 1000;
		long timeElapsed = currentTimeInMillis - marketVersion;
		long threshold = GameParameter.clearDataDbDownloadStartAfter;
		
		GameParameter clearDataDbDownloadStartAfterParam = AssetHelper
				.getGameParameter(GameParameter.GameParam.CLEAR_DATA_DB_DOWNLOAD_START_AFTER.getKey());
		
		if (clearDataDbDownloadStartAfterParam != null) {
			threshold = (long) (Float.parseFloat(clearDataDbDownloadStartAfterParam.value) * 24.0f * 60.0f * 60.0f);
		}

		/*
		 * Check threshold to not force download first time
		 */
		if (timeElapsed < threshold) {
			return false;
		}
		if (!deviceApp.isNewUserOrClearDataCase() || 
				User.getBooleanPreference("kiwi_first_time_007", false)) return false;

		IUserPrefs.FORCE_CDN_DB_DOWNLOAD.setPrefsValue("", true);
		IUserPrefs.LOAD_TIME.setPrefsValue("", Long.toString(KiwiGame.loadTime));
		IUserPrefs.SESSION_KEY.setPrefsValue("", sessionKey);

		deviceApp.forceRestart();
		return true;
	}

	/**
	 * Only the first-created instance sets up purchase transactions; the table is created first if
	 * needed, then its DAO is attached.
	 */
	public static void handleUnprocessedTransactions(){
		Log.d("IAP_V3 - KiwiGame", "\n handleUnprocessedTransactions called");
	    	if(!isCreatedFirstTime)
	    		return;
	    	
			GenericDbHelper.createTableIfNotExists(PlanPurchaseTransaction.class);
			PlanPurchaseTransaction.initializeWithDao(AssetHelper.getPlanPurchaseTransacionDao());			
	}

	public static Timer getTimerObject(){
		return gameGenericTimer;
	}

	public BaseAppBillingManager getAppBillingManager(){
		return appBillingManager;
	}
	
	/**
	 * Yes hides the exit popup and exits on ExitThread, Close only hides it, and the HUD button
	 * returns to the default location. The cast assumes every id passed here is a WidgetId, and
	 * other ids are ignored.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch(id) {
		case YES_BUTTON: 	uiStage.hideExitPopUp();
							startExitThread();
							break;
		case CLOSE_BUTTON: 	uiStage.hideExitPopUp();break;
		case HUD_SWITCH_LOCATION_BUTTON: deviceApp.switchLocation(GameLocation.DEFAULT); break;
		}
	}

	public static void startExitThread() {
		new ExitThread().start();
	}

	/**
	 * Passes the tag first, since the device app takes its arguments in a different order.
	 */
	public static void downloadGameAssets(String assetBasePath, String finalAssetPath, String destinationPath,
			int priority, int tag,boolean isGameStart) {
		deviceApp.downloadAssets(tag, assetBasePath, finalAssetPath, destinationPath, priority,isGameStart);
	}

	public void restartNotificationManager(GameNotificationManager gameNotificationManager, int notificationIconId) {
		atNotificationManager = new AnimalTownNotificationManager(gameNotificationManager, notificationIconId);
	}

	@Override
	public void doubleClick(IWidgetId widgetId) {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	/**
	 * In debug builds, calling from a thread whose name lacks GLThread or LWJGL ends the process.
	 * The skin is built once and then reused until processLanguageSwitch clears it. Each build
	 * refreshes skin variables and uses high-res files when enabled, and after four failed
	 * attempts it returns null.
	 */
	public static CustomSkin getSkin(){
		if(AssetConfig.DEBUG) {
			Thread currentThread = Thread.currentThread();
			if(!currentThread.getName().contains("GLThread") && 
					!currentThread.getName().contains("LWJGL")){
				Exception exception = new Exception("Creating skin should be done in main thread"+ currentThread);
				exception.printStackTrace();
				AndroidCustomLogger.getInstance().handleException(exception);
				System.exit(0);
			}
		}
		int counter = 0;
		if(skin_new == null){
			//for only one time implementation other than language change
			while(counter < 4) {
				try {
					IntlUtils.updateSkinVariables();

					String skinPath = Config.SKIN_FILE;
					String skinImagePath = Config.SKIN_IMAGE_FILE;
					if (AssetConfig.isHighResolution) {
						skinPath = AssetConfig.getHighResFilePath(skinPath);
						skinImagePath = AssetConfig.getHighResFilePath(skinImagePath);
					}

					skin_new = new CustomSkin(Gdx.files.internal(skinPath),
							Gdx.files.internal(skinImagePath));
					break;
				}  catch (Exception e) {
					e.printStackTrace();
					counter++;
				}
			}
		}

		return skin_new;
	}

	/**
	 * Also sends every action with a millisecond timestamp to the crash logger, so the history is
	 * in crash reports even past the 11 kept here.
	 */
	private static void updateGameState(StateAction action) {
		if (gameStateHistory == null) {
			gameStateHistory = new LinkedList<>();
		}

		if (gameStateHistory.size() > 10) {
			gameStateHistory.remove();
		}
        gameStateHistory.add(System.currentTimeMillis() + ": " + action.toString());
        AndroidCustomLogger.getInstance().log("Game State History : " + System.currentTimeMillis() + ": " + action.toString());

	}

	/**
	 * Unless a forced CDN download is pending, it records the session length in seconds on the
	 * server and in preferences, for example (3725000 - 725000) / 1000 = 3000. Worker pools,
	 * shaders and particles are always shut down. The skin and the locations reset only on a real
	 * exit, while the sprite batch is always disposed so the next create builds a new one.
	 */
	private static void disposeOnFinish(boolean islocationSwitch) {
		
		if (!IUserPrefs.FORCE_CDN_DB_DOWNLOAD.getPrefsValue("", false)) {
			ServerApi.addUserPreferencesOnServer("sessionLengthCumulative",
					((deviceApp.getElapsedTime() - User.getElapsedTimeAtSessionStart())/1000) + "", true);
			User.setPreference("sessionLengthCumulative",
					((deviceApp.getElapsedTime() - User.getElapsedTimeAtSessionStart())/1000) + "");
		}
		
		WorkerPool.isGameExited = true;
		CustomRunnable.isGameExited = true;
		WorkerPool.disposeOnFinish();
		CustomRunnable.disposeOnFinish();

		ShaderEffectsLoader.onExit();
		ShaderProgramFactory.onExit();
		PooledParticleEffect.onExit();


		Config.fromNotification = false;

		wasDBDownloadedFromCDN = false;
		wasCopiedFromServiceDB = false;
		connectionErrorTypeForBI = ConnectionErrorType.NO_ERROR.toString();

		if(pendingBIEvents != null) { 
    		pendingBIEvents.clear();
    		pendingBIEvents = null;
    	}
		if (!islocationSwitch) {
			CustomSkin.disposeOnFinish();
			if (skin_new != null) {
				skin_new.dispose();
				skin_new = null;
			}
		}
		SpriteCacheManager.disposeCache();
		DisposeHandler.disposeOnFinish(islocationSwitch);
		if (!islocationSwitch) {
			Config.CURRENT_LOCATION = GameLocation.DEFAULT;
		    Config.PREVIOUS_LOCATION = GameLocation.DEFAULT;
        }
		fireTaskafterDiffCall = false;
		isFueActive = false;
		if (spriteBatch != null){
			spriteBatch.dispose();
		}

		spriteBatch = null;
		fireTaskafterDiffCall = false;
}

	/**
	 * Skipped unless actions go to the server. A start counts as a new session when there was no
	 * pause or the server-time gap exceeds the threshold. newSession uses at-or-above, so with
	 * threshold 300 a gap of exactly 300 sets newSession without a session start event or a length
	 * reset. Only the first-created instance logs load complete, and loads over the maximum report
	 * IGNORE_LOADING_TIME_LIMIT.
	 */
	public void logAppStartEvents() {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
		
		sessionStartTime = Utility.getCurrentEpochTimeOnServer(); // This is current time on server
		
		if (sessionStartTime - sessionPauseTime > GameParameter.sessionResumeThreshold) {
			sessionLengthCumulative = 0;
		}
		
		if(sessionPauseTime == 0 || sessionStartTime - sessionPauseTime > GameParameter.sessionResumeThreshold){
			logSessionStartEvents();
		} 
		
		if(sessionPauseTime != 0 && sessionStartTime - sessionPauseTime >= GameParameter.sessionResumeThreshold){
			newSession = true;
		} else {
			newSession = false;
		}
		
		sessionPauseTime = 0;

		EventManager
				.logAppStartEvent(User.getUserPreferences(), -1, User.getLevel(Resource.XP), (int) sessionStartTime);

		Map<String,String> extaParamMap = new HashMap<String,String>();
		//containing other currencies other than gold, silver,cash,cheer,happiness
		extaParamMap.put(Resource.ENERGY.getName(), "" + User.getResourceCount(Resource.ENERGY));

		EventManager.logBalanceSheetEvent(User.getLevel(Resource.XP), User.getResourceCount(Resource.GOLD),
					User.getResourceCount(Resource.SILVER), User.getResourceCount(Resource.AXE),
					User.getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP),
					User.getResourceCount(Resource.HAPPINESS), "",extaParamMap);

		if (Config.fromNotification) {
			EventManager.logNotificationEvent(Config.notificationType, Config.notificationSubType,
					Config.notificationTitle, "clicked", Config.notificationId, User.getUserPreferences());
			Config.fromNotification = false;
		}
		if (isCreatedFirstTime) {
            long loadDuration = Utility.getCurrentEpochTime() - loadingSince;
			if (DEBUG) EventLogger.GAME_START.debug("Game Load Time: " + loadDuration + " secs");
			if (loadDuration <= Config.MAXIMUM_ACCEPTABLE_LOADING_TIME) {
				logAppLoadCompleteEvent(User.getUserPreferences(), (int) loadDuration, User.getLevel(Resource.XP),
						(int) sessionStartTime, null);
			} else {
				logAppLoadCompleteEvent(User.getUserPreferences(), Config.IGNORE_LOADING_TIME_LIMIT,
                        User.getLevel(Resource.XP), (int) sessionStartTime, null);
			}
		}

		EventManager.reset();
	}
	
	/**
	 * The loadTime parameter shadows the static field, so the step timing uses KiwiGame.loadTime
	 * explicitly. Buffered load events are flushed first to keep their order, and the metrics
	 * event carries a network_error tag when any network error happened during the load.
	 */
	private void logAppLoadCompleteEvent (UserPreference user, int loadTime, int level, int startTime, Map<String, String> extrMap) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) return;
		if (appLoadCompleteFired) return;

        previousTime = KiwiGame.loadTime;
        KiwiGame.loadTime = Utility.getCurrentEpochTime();
        long deltaTime = KiwiGame.loadTime - previousTime;
        if (extrMap == null) {
        	extrMap = new HashMap<String, String>();
        }
        extrMap.put("session_key", sessionKey);
        extrMap.put("delta_time_from_last_step", Long.toString(deltaTime));
        flushPendingLoadEvents();
        EventManager.logAppLoadCompleteEvent(User.getUserPreferences(), loadTime, level, startTime, extrMap);
        if(isNetworkErrorFreeLoad)
			EventManager
					.logMetricsEvent(-1, new ServerResponseData(), -1, loadTime, -1, -1, -1);
		else {
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(Config.LOAD_TIME_ERROR_TYPE_TAG, "network_error");
			EventManager
					.logMetricsEvent(-1, new ServerResponseData(), -1, loadTime,-1, -1, -1, extraParams);
		}
		appLoadCompleteFired = true;
	}
	
	
	/**
	 * Runs once per pause cycle, because pause clears sessionStartFired.
	 */
	private void logSessionStartEvents() {
		
		if (sessionStartFired) return;
		
		EventManager.logSessionStartEvent(User.getUserPreferences(), null);
		sessionStartFired = true;
	}
	public static boolean isDataLoaded() {
		return dataLoaded;
	}	

	/**
	 * Hands the loading description update to CustomRunnable rather than touching the loading
	 * screen from the calling thread.
	 */
	public void onDbUpgrade(){
		CustomRunnable.setRunnable(new Runnable() {
			
			@Override
			public void run() {
				loadingScreen.showLoadingDesc();
			}
		});
	}
	
	public static void setRunnable(final Runnable run){

		CustomRunnable.setRunnable(run);
	}
	
	/**
	 * Later execution goes through CustomRunnable.setRunnable; otherwise the runnable is wrapped
	 * and handed to the worker pool.
	 */
	public static void setRunnable(final Runnable run, boolean shouldExecuteLater){
		if(shouldExecuteLater){
			CustomRunnable.setRunnable(run);
		} else{
			CustomRunnable customRunnable = new CustomRunnable() {
				
				@Override
				public void run() {
					run.run();
					
				}
			};
			WorkerPool.getInstance().setRunnable(customRunnable);
		}
	}
	

	public static boolean shouldPlaySound() { 
		if (!isFocused) return false;
		return true;
	}

	public static class DBSecurityException extends Exception {
		private static final long serialVersionUID = 1L;
		
		public DBSecurityException(String message) {
			super(message);
		}
	}
	
	/**
	 * Sending actions to the server stops at once on the calling thread. Building the log string,
	 * reporting the exception and showing the popup are posted through CustomRunnable. The
	 * verifiable must be a VerifiableDaoEnabled, because it is cast to read its hash string.
	 */
	public static void onSecurityError(final IVerifiable verifiable){
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				
				final StringBuilder builder = new StringBuilder("Verification failed ").append(((VerifiableDaoEnabled)verifiable).getMD5HashString())
						.append("\n -----").append(VerifiableDaoEnabled.md5(((VerifiableDaoEnabled)verifiable).getMD5HashString()))
						.append("\n-----").append(verifiable.getClass()).append(verifiable.toString());
				
				EventLogger.DATABASE.debug("Got security error with errorString as " + builder.toString());
				
				AndroidCustomLogger.getInstance().handleException(new DBSecurityException("Verification failed:"+ verifiable.getClass()));
				
				final DBSecurityBreachPopup dbSecurityBreachPopup = new DBSecurityBreachPopup();
				PopupGroup.getInstance().addPopUp(dbSecurityBreachPopup);
			}
		});
	}
	
	/**
	 * The skin is only dropped here; getSkin rebuilds it with updated skin variables on next use.
	 */
	public static void processLanguageSwitch() {
		skin_new = null;
	}
	 
	/**
	 * Uses the same thread-name test as the debug check in getSkin.
	 */
	public static boolean isGLThread() {
		final Thread currentThread = Thread.currentThread();
		return currentThread.getName().contains("GLThread") || currentThread.getName().contains("LWJGL");
	}
	
	/**
	 * Set by switchLocation(GameLocation) and cleared by checkPause after the in-place switch.
	 * While it is true, pause and dispose skip exit-only work such as notifications, server sends
	 * and transparency writes.
	 */
	public static boolean isLocationSwitch = false;
	public static LocationData locationData;
	public static boolean isStaticLocation = false;


    /**
     * The registration id is sent to the server only when it differs from the stored one. It is
     * stored even if the send throws, so the same id is not sent again.
     */
    public void onOneSignalIdAvailable(String userId, String registrationId) {
        Gdx.app.debug("OneSignal", "Id available User:" + userId);
		if(registrationId != null) {
			Gdx.app.debug("OneSignal", "registrationId:" + registrationId);
			UserPreference pref = User.getUserPreferences();
			String gcmId = pref.getString(Config.GCM_ID);
			if (gcmId == null || !gcmId.equals(registrationId)) {
				 try{
					 Gdx.app.debug("OneSignal", "Registration id saved on server" );
					 ServerApi.takeAction(ServerAction.GCM_REGISTERATION, registrationId, userId);
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
				pref.put(Config.GCM_ID, registrationId);
			}
		}
	}
	
	/**
	 * Referrer values come from stored referrer preferences and may be whatever those return when
	 * absent.
	 */
	public static Map<String,String> getExtraParamsForAppLaunchEvent() {
		Map<String, String> extraParam = new HashMap<String, String>();
		
		extraParam.put("app_version", deviceApp.getPreference().getAppVersion());
		extraParam.put("utm_source", User.getReferrerPreference("utm_source"));
		extraParam.put("utm_campaign", User.getReferrerPreference("utm_campaign"));
		extraParam.put("utm_medium", User.getReferrerPreference("utm_medium"));
		extraParam.put("utm_content", User.getReferrerPreference("utm_content"));
		return extraParam;
	}

	/**
	 * One entry per event name; a later buffer of the same name replaces the earlier parameters.
	 */
	public static void bufferPendingLoadEvent(String event, Map<String, String> params) {
		if(pendingBIEvents == null) {
			pendingBIEvents = new HashMap<String, Map<String,String>>();
		}
		pendingBIEvents.put(event, params);
	}
	
	/**
	 * Sets the events server URL preference first if it is missing. Events go out in HashMap
	 * order, not buffering order, and the map is emptied but kept.
	 */
	public static void flushPendingLoadEvents() {
		if(pendingBIEvents == null) return;
		
		UserPreference userPref = User.getUserPreferences();		
		if (userPref.getString("events_server_url", null) == null) {
			userPref.put("events_server_url", com.draviria.util.Config.EVENTS_SERVER_URL);
		}
    	for (Map.Entry<String, Map<String, String>> entry : pendingBIEvents.entrySet()) {
    		EventManager.logLoadingEvents(userPref, entry.getKey(), entry.getValue());
    	}
    	pendingBIEvents.clear();
	}
	
	/**
	 * Sprite caching uses the game-play mode only once fully loaded and the launch mode in every
	 * other state.
	 */
	public static SpriteCacheManager.CacheMode getCacheMode() {
		return gState == GState.ALL_LOADED ? SpriteCacheManager.CacheMode.GAME_PLAY : SpriteCacheManager.CacheMode.GAME_LAUNCH;
	}
	
	/**
	 * Lazily creates the one batch shared by both stages; disposeOnFinish disposes and nulls it.
	 */
	private SpriteBatch getSpriteBatch() {
		if (spriteBatch == null) spriteBatch = new CustomSpriteBatch();
		return spriteBatch;
	}

	 /**
	  * True when the device DPI is at or below the game parameter threshold for the static
	  * location.
	  */
	 static boolean isShittyDevice() {
		return deviceApp.getDpi() <= GameParameter.dpiTrhesoldStaticLocation;
	}

	/**
	 * Reset by resetAllFlags, so each create sends the post-load calls once.
	 */
	static boolean serverCallMade = false;

	/**
	 * Runs in the THIRD_RENDER step. A hacker flag at or above the game parameter minimum sets the
	 * second argument true. It then acknowledges the diff for the current location with the stored
	 * asset version parsed as a long.
	 */
	static void makeServerCallAfterGameLoad() {
		if(serverCallMade) return;

		if (User.hackerFlag >= GameParameter.minHackerFlagValue) {
			User.blockUserAndMakeVerificationCall(false, true, true);
		} else {
			User.blockUserAndMakeVerificationCall(false, false, true);
		}

		ServerApi.sendDiffAcknowledgement(Config.CURRENT_LOCATION.getName(), Long
				.parseLong(UserAssetRenderer.getUserAssetVersionPreference()));

		serverCallMade = true;
	}


	public static void onLevelUp(int level) {
		uiStage.onLevelUp(level);
	}


    public static void zoomToPlaceableActor(PlaceableActor placeableActor) {
        KiwiGame.gameStage.zoomTo(placeableActor, 0.0f, 1.0f);
        gameStage.panToActor(placeableActor, 0);
    }

    /**
     * Returns null when no first-border asset exists. Otherwise it walks that asset's user assets
     * and stops at the first actor that reports expandable, clears the last selected expansion,
     * taps that actor and zooms to it.
     */
    public static PanLocation zoomToBorderActor() {
		if (AssetHelper.getAssetForFirstBorder() == null)return null;
		List<UserAsset> userAssets = UserAsset.getUserAssetsbyAssetId(AssetHelper.getAssetForFirstBorder().id);
		BorderActor placeableActor = null;
		for(UserAsset userAsset : userAssets) {
			placeableActor = (BorderActor) userAsset.getAssociatedActor();
			if (placeableActor.isExpandable()) break;
		}
		if(placeableActor != null) {
			BorderActor.disableLastSelectedExpansion();
			placeableActor.tap(0,0, 1);
			zoomToPlaceableActor(placeableActor);
			return PanLocation.GAME_BOARD;
		}
		return null;
    }

    /**
     * Returns null when the user asset or its actor is missing; otherwise zooms and pans to the
     * actor on the board.
     */
    public static PanLocation zoomToUserAsset(UserAsset userAsset) {
    	if (userAsset == null) return null;
    	
    	PlaceableActor placeableActor = userAsset.getAssociatedActor();
    	if (placeableActor == null) return null;
    	
        zoomToPlaceableActor(placeableActor);
        return PanLocation.GAME_BOARD;
    }

    /**
     * A user asset with an actor is zoomed to. An inventory item without one opens the combined
     * inventory scrolled to its asset. Anything else returns null.
     */
    public static PanLocation openInventoryOrZoomToGameBoard(UserAsset userAsset) {
    	if (userAsset == null) return null;
    	
    	if (userAsset.associatedActor != null) {
    		return zoomToUserAsset(userAsset);
    	} else if (userAsset != null && userAsset.isInventoryItem()) {
    		uiStage.initializeInventoryCombined(false).scrollToAsset(userAsset.getAsset());
    		return PanLocation.INVENTORY;
		}
    	
    	return null;
    }

	@Override
	public void resize(int width, int height) {
	}
}
