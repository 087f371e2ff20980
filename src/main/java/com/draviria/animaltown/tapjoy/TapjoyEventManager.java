/*
 * Decides when game events may be sent to the device's video-ad layer, tracks how many ads the
 * user has seen, and reports ad activity as analytics events. A single shared instance loads its
 * rules from game parameters, falling back to built-in default strings when a parameter is
 * missing. validateUser checks the player's level and payer status, and the first time it passes
 * it loads the event list, the limits and the saved daily count. sendEventToTapjoy passes an event
 * on only after the session, daily, delay and launch-time checks all pass. onAdsShown updates the
 * counters and saves the daily count as "date|count", both in local preferences and on the server.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.GameParameter.GameParam;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.util.UserPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TapjoyEventManager {

	/**
	 * The shared instance; getInstance(true) replaces it, so every flag and in-memory counter
	 * starts over.
	 */
	private static TapjoyEventManager instance;
	
	public static final String BI_EVENT_TAG = "video_ads";
	public static final String DAILY_EVENT_LIMIT_KEY = "game_ads_daily_limit";
	
	/**
	 * Master switch taken from the enable parameter. While it is false, validateUser returns
	 * before touching isValidUser, and sendEventToTapjoy does nothing.
	 */
	private boolean showTapjoyDirectPlayAds = false;
	/**
	 * Set from outside through setAdsAvailable. While it is true, sendEventToTapjoy does not pass
	 * events on, and showTapjoyAds calls the device layer only in this state.
	 */
	private boolean isAdsAvailable = false;
	private boolean isHudIconPresent = false;
	private boolean isValidUser = false;
	
	private boolean enablePreLoad = false;
	private boolean enableAutoPresent = false;
	/**
	 * Defaults used until intializeStaticParameter reads the positional parameter list.
	 * minDelayBetweenConsecutiveAds is in milliseconds, while the parameter gives it in seconds.
	 */
	private int adsPerSessionLimit = 2;
	private int dailyAdsLimit = 10;
	private int numberOfAdsInSession = 0;
	private int timeAfterAppLaunch = 30;
	private int minTimeAfterLaunchEventStart = 0;
	private boolean appLaunchEventFired = false;
	private int showAdsAfterHelperBusyFor = 30;
	private boolean helperBusyEventFired = false;
	private long minDelayBetweenConsecutiveAds = 30000;
	
	/**
	 * Server epoch time in milliseconds of the last event that passed all the throttle checks. It
	 * is not necessarily the time an ad was actually shown.
	 */
	private long lastAdshownAt = 0;
	
	/**
	 * Becomes true when an event is passed on. Every later sendEventToTapjoy call is then ignored
	 * until setPendingEventResponse(false) is called.
	 */
	private boolean pendingEventResponse = false;
	
	private Set<String> eventsSet = new HashSet<String>();
	
	private boolean staticParameterIntialized = false;
	
	/**
	 * Time of the last logAdsShownBIEvent call, used to compute time_after_lastads.
	 */
	long lastAdsShownEventLog = 0;
	
	/**
	 * Day key in MM-dd-yyyy format and the number of ads seen on that day; saved together as
	 * "date|count".
	 */
	private String currentDateSaved = "";
	private int numberOfAdsSeenToday = 0;
	
	private TapjoyEventManager()
	{
		intializeTapjoyParameters();
		validateUser();
	}
	
	/**
	 * A new instance reloads the enable flag and runs validation again. The daily count is read
	 * back from preferences only if that validation passes.
	 */
	public static TapjoyEventManager getInstance(boolean forceCreate)
	{
		if(instance == null || forceCreate) {
			instance = new TapjoyEventManager();	
		}
		return instance;
	}
	
	public static TapjoyEventManager getInstance()
	{
		return getInstance(false);
	}
	
	/**
	 * Clears the allowed events and the session count, then rebuilds them from parameters. The
	 * parameter list is read by position: preload, auto-present, per-session limit, daily limit,
	 * delay in seconds, timeAfterAppLaunch, showAdsAfterHelperBusyFor, and minimum time since
	 * launch. For example, the default "true,false,2,10,30,30,30,0" gives preload on, 2 ads per
	 * session, 10 per day and a 30000 ms delay.
	 */
	public void intializeStaticParameter() {
		eventsSet.clear();
		numberOfAdsInSession = 0;
		
		GameParameter parameter = AssetHelper.getGameParameter(GameParam.TAPJOY_DIRECT_PLAY_EVENTS_LIST.getKey());
		if(parameter == null){
			parameter = new GameParameter("id", "shop_close,shop_close_qa,app_launch,helper_busy,return_home,visit_neighbor,inapp_failed,quest_completed,level_up,cz_axe,cz_silver,cz_gold,cz_cheer,cjp_axe,cjp_gold,cjp_silver,cjp_cheer");
		} 
		
		if( parameter != null ) {
			// Event names go into a set, so a name listed twice is stored once and lookups are
			// exact, case-sensitive matches.
			String[] events = parameter.value.split(",");
			for( int i = 0; i < events.length; i++ ) {
				eventsSet.add(events[i]);
			}
		}
		
		
		parameter = AssetHelper.getGameParameter(GameParam.TAPJOY_DIRECT_PLAY_PARAMS.getKey());
		if(parameter == null){
			parameter = new GameParameter("id", "true,false,2,10,30,30,30,0");
		} 
		
		if(parameter != null ){
			
			String[] parametersList = parameter.value.split(",");
			// The two flags here are only ever switched on, so a "false" entry leaves whatever
			// value the field already holds.
			if(parametersList[0].equalsIgnoreCase("true"))
				enablePreLoad = true;
			if(parametersList[1].equalsIgnoreCase("true"))
				enableAutoPresent = true;
			adsPerSessionLimit = Integer.parseInt(parametersList[2]);
			dailyAdsLimit = Integer.parseInt(parametersList[3]);
			// Seconds become milliseconds, so 30 becomes 30000.
			minDelayBetweenConsecutiveAds = Integer.parseInt(parametersList[4])*1000;
			timeAfterAppLaunch = Integer.parseInt(parametersList[5]);
			showAdsAfterHelperBusyFor = Integer.parseInt(parametersList[6]);
			minTimeAfterLaunchEventStart = Integer.parseInt(parametersList[7]);
		}
	}
	
	/**
	 * Only a value of "true" (any case) turns ads on. Any exception is caught and leaves the flag
	 * as it was; the stack trace is printed only in debug builds.
	 */
	public void intializeTapjoyParameters(){
		try {
			GameParameter parameter = AssetHelper.getGameParameter(GameParam.TAPJOY_DIRECT_PLAY_ENABLE.getKey());
			if(parameter == null){
				parameter = new GameParameter("id", "false");
			} 
			if( parameter != null ) {
				if(parameter.value.equalsIgnoreCase("true")){
					showTapjoyDirectPlayAds = true;
				}
			}
		} catch (Exception e) {
			if(Config.DEBUG)
				e.printStackTrace();
		}
	}
	

	public void validateUser(){
		if( Config.DEBUG ) {
			EventLogger.TAPJOY_EVENT.debug("validating User");
		}
		
		if(!showTapjoyDirectPlayAds)
			return;
		
		// Validation runs in stages and returns at the first stage that fails, so isValidUser
		// stays false from that point on.
		isValidUser = false;
		
		int minLevel = 10;
		GameParameter parameter = AssetHelper.getGameParameter(GameParam.TAPJOY_DIRECT_PLAY_ENABLE_AT_LEVEL.getKey());
		if(parameter == null){
			parameter = new GameParameter("id", "10");
		} 
		if( parameter != null ) {
			// The user's XP level must be at least the threshold (default 10), so level 9 fails
			// and level 10 passes.
			minLevel = Integer.parseInt(parameter.value);
			if( User.getLevel(Resource.XP) >= minLevel){
				isValidUser = true;
			}
		}
	
	
		if( Config.DEBUG ) {
			EventLogger.TAPJOY_EVENT.debug("Validated for Level");
		}
		if(!isValidUser)
			return;
		
		isValidUser = false;
		parameter = AssetHelper.getGameParameter(GameParam.TAPJOY_DIRECT_PLAY_ENABLE_FOR_INAPPPAYER.getKey());
		if(parameter == null){
			parameter = new GameParameter("id", "true");
		} 
		if( parameter != null ) {
			// If the payer parameter parses as true, every user passes this stage. Otherwise only
			// users who are not in-app payers pass.
			if(Boolean.parseBoolean(parameter.value)){
				isValidUser = true;
			}else{
				if(!User.isInAppPayer())
					isValidUser = true;
				else isValidUser = false;
			}
		}
		
		
		if(!isValidUser)
			return;
		
		if( Config.DEBUG ) {
			EventLogger.TAPJOY_EVENT.debug("Validated for Inapp payer");
		}
		
		// Runs once per instance. It loads the event list and limits, then restores today's count
		// from preferences.
		if(isValidUser && !staticParameterIntialized){
			intializeStaticParameter();
			staticParameterIntialized = true;
			getNumberOfAdsShownInLastOneDay();
		}
		
		// Tells the device layer the user's payer status every time validation gets this far.
		if( User.isInAppPayer() ) {
			KiwiGame.deviceApp.updateTapjoySetInAppPayer(true);
		} else {
			KiwiGame.deviceApp.updateTapjoySetInAppPayer(false);
		}
		
	}
	
	public void setPendingEventResponse(boolean value){
		pendingEventResponse = value;
	}
	
	/**
	 * The checks run in this order: pending response, enable flag and valid user, session limit,
	 * daily limit, delay since the last event, and time since launch. The first failing check
	 * returns silently.
	 */
	public void sendEventToTapjoy(String eventName, String value) {
		
		if( Config.DEBUG ) {
			EventLogger.TAPJOY_EVENT.debug("Pending Event Response:" + pendingEventResponse);
		}
		
		if(pendingEventResponse)
			return;
		
		if( Config.DEBUG ) {
			EventLogger.TAPJOY_EVENT.debug("Trying sending event to tapjoy Event:" + eventName + " value:" + value + " Show Ads" + showTapjoyDirectPlayAds + " Valid User:" + isValidUser);
		}
		

		if(showTapjoyDirectPlayAds && isValidUser){
			//also check that we havent reached session limit
			
			if( Config.DEBUG ) {
				EventLogger.TAPJOY_EVENT.debug("Checking session limit Per Session Limit:" + adsPerSessionLimit +" Number of Ads seen in Current Session:" + numberOfAdsInSession);
			}
			
			if( numberOfAdsInSession >= adsPerSessionLimit){
				return;
			}
			// The day rolls over before the comparison, so yesterday's count cannot block today's
			// events.
			checkAndResetDailyLimit();
			
			if( Config.DEBUG ) {
				EventLogger.TAPJOY_EVENT.debug("Checking Daily Limit Daily Limit:" + dailyAdsLimit +" Current Daily Count" + numberOfAdsSeenToday);
			}
			if(numberOfAdsSeenToday >= dailyAdsLimit){
				return;
			}
			
			if( Config.DEBUG ) {
				EventLogger.TAPJOY_EVENT.debug("Checking min delay between consecutive events LastShownAt:" + lastAdshownAt + " Current Time:" + Utility.getCurrentEpochTimeMillisOnServer() + " Diff:" + (Utility.getCurrentEpochTimeMillisOnServer() - lastAdshownAt));
			}
			
			//also check that enough time has passed between two consecutive ads
			if(Utility.getCurrentEpochTimeMillisOnServer() - lastAdshownAt <= minDelayBetweenConsecutiveAds){
				return;
			}
			
			if( Config.DEBUG ) {
				EventLogger.TAPJOY_EVENT.debug("Min Time after launch Time Since launch:" + KiwiGame.gameStage.timeSinceAppStart + " Min Time:" + minTimeAfterLaunchEventStart);
			}
			
			if(KiwiGame.gameStage.timeSinceAppStart < minTimeAfterLaunchEventStart)
				return;
			
			// An event is passed on only if it is in the allowed list and no ad is already
			// available.
			if( eventsSet.contains(eventName) && !this.isAdsAvailable) {
				
				if( Config.DEBUG ) {
					EventLogger.TAPJOY_EVENT.debug("Sending event to tapjoy");
				}
				
				pendingEventResponse = true;
				KiwiGame.deviceApp.sendTapjoyEvents(eventName, value);
			}
			// The timestamp is updated even when the event was not passed on (not listed, or an ad
			// already available), which restarts the delay window.
			setLastAdshownAt(Utility.getCurrentEpochTimeMillisOnServer());
		}
		
	}
	
	/**
	 * The day rolls over before the increment, so the first ad of a new day counts as 1 rather
	 * than adding to yesterday's total. The new count is then saved.
	 */
	public void onAdsShown(){
		numberOfAdsInSession++;
		checkAndResetDailyLimit();
		numberOfAdsSeenToday++;
		saveAdsSeenPerDayInPref();
		if( Config.DEBUG ) {
			EventLogger.TAPJOY_EVENT.debug("Number of ads shown incremented Current value:" + numberOfAdsInSession);
		}
	}
	
	public boolean isEnablePreLoad() {
		return enablePreLoad;
	}

	public boolean isEnableAutoPresent() {
		return enableAutoPresent;
	}

	public int getTimeAfterAppLaunch() {
		return timeAfterAppLaunch;
	}

	public int getShowAdsAfterHelperBusyFor() {
		return showAdsAfterHelperBusyFor;
	}
	
	/**
	 * Fires at most once per instance, because the flag is reset only when a new instance is
	 * created.
	 */
	public void fireAppLaunchEvent(){
		if(appLaunchEventFired)
			return;
		appLaunchEventFired = true;
		sendEventToTapjoy("app_launch", null);
	}
	
	/**
	 * Works the same way as fireAppLaunchEvent, with its own one-shot flag.
	 */
	public void fireHelperBusyEvent(){
		if(helperBusyEventFired)
			return;
		helperBusyEventFired = true;
		sendEventToTapjoy("helper_busy", null);
	}

	public void setLastAdshownAt(long lastAdshownAt) {
		this.lastAdshownAt = lastAdshownAt;
	}
	
	/**
	 * time_since_launch is -1 when there is no game stage. time_after_lastads is reported only
	 * once more than one ad has been seen this session; otherwise it is 0. The log timestamp is
	 * updated after the event is sent.
	 */
	public void logAdsShownBIEvent(String actionLocation, String actionTaken){
		UserPreference pref = KiwiGame.deviceApp.getPreference();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		
		paramsMap.put("user_id", User.getUserId());
		paramsMap.put("game_id", Config.GAME_ID);
		paramsMap.put("triggerlocation", actionLocation);
		paramsMap.put("session_impression_count", ""+numberOfAdsInSession);
		paramsMap.put("daily_impression_count", ""+numberOfAdsSeenToday);
		paramsMap.put("actiontaken", actionTaken);
		paramsMap.put("level", "" + User.getLevel(Resource.XP));
		paramsMap.put("content_avail", "Y");
		if( KiwiGame.gameStage == null) {
			paramsMap.put("time_since_launch", "-1");
		} else {
			paramsMap.put("time_since_launch", "" + KiwiGame.gameStage.timeSinceAppStart);
		}
		if( numberOfAdsInSession > 1 ){
			paramsMap.put("time_after_lastads", "" + (Utility.getCurrentEpochTime() - lastAdsShownEventLog));	
		} else {
			paramsMap.put("time_after_lastads", "0");
		}
		EventManager.logEvent(ServerConfig.EVENTS_SERVER_URL, pref, BI_EVENT_TAG, paramsMap);		
		lastAdsShownEventLog = Utility.getCurrentEpochTime();
	}
	
	/**
	 * Builds the same fields as logAdsShownBIEvent with actiontaken set to "start". It does not
	 * update lastAdsShownEventLog.
	 */
	public void adsStart(String actionLocation){
		UserPreference pref = KiwiGame.deviceApp.getPreference();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		
		paramsMap.put("user_id", User.getUserId());
		paramsMap.put("game_id", Config.GAME_ID);
		paramsMap.put("triggerlocation", actionLocation);
		paramsMap.put("session_impression_count", ""+numberOfAdsInSession);
		paramsMap.put("daily_impression_count", ""+numberOfAdsSeenToday);
		paramsMap.put("actiontaken", "start");
		paramsMap.put("level", "" + User.getLevel(Resource.XP));
		paramsMap.put("content_avail", "Y");
		if( KiwiGame.gameStage == null) {
			paramsMap.put("time_since_launch", "-1");
		} else {
			paramsMap.put("time_since_launch", "" + KiwiGame.gameStage.timeSinceAppStart);
		}
		if( numberOfAdsInSession > 1 ){
			paramsMap.put("time_after_lastads", "" + (Utility.getCurrentEpochTime() - lastAdsShownEventLog));	
		} else {
			paramsMap.put("time_after_lastads", "0");
		}
		EventManager.logEvent(ServerConfig.EVENTS_SERVER_URL, pref, BI_EVENT_TAG, paramsMap);		
	}
	
	/**
	 * Sends only user, game, action and level, with no trigger location or counters.
	 */
	public void logBIEventHudIconClick(String actionTaken) {
		UserPreference pref = KiwiGame.deviceApp.getPreference();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		
		paramsMap.put("user_id", User.getUserId());
		paramsMap.put("game_id", Config.GAME_ID);
		paramsMap.put("actiontaken", actionTaken);
		paramsMap.put("level", "" + User.getLevel(Resource.XP));
		EventManager.logEvent(ServerConfig.EVENTS_SERVER_URL, pref, BI_EVENT_TAG, paramsMap);
	}
	
	/**
	 * Marks content_avail as "N" and adds a payer flag read from preferences. It has no
	 * actiontaken or timing fields.
	 */
	public void logContentNotAvailableEvent(String actionLocation){
		UserPreference pref = KiwiGame.deviceApp.getPreference();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("user_id", User.getUserId());
		paramsMap.put("game_id", Config.GAME_ID);
		paramsMap.put("triggerlocation", actionLocation);
		paramsMap.put("session_impression_count", ""+numberOfAdsInSession);
		paramsMap.put("daily_impression_count", ""+numberOfAdsSeenToday);
		paramsMap.put("payer_flag", pref.getString("kiwi_payer_flag_007"));
		paramsMap.put("level", "" + User.getLevel(Resource.XP));
		paramsMap.put("content_avail", "N");
		EventManager.logEvent(ServerConfig.EVENTS_SERVER_URL, pref, BI_EVENT_TAG, paramsMap);
	}
	
	/**
	 * The preference holds "date|count", for example "<date>|4". If the saved date is not today,
	 * the count drops to 0. If the preference is missing, the in-memory values stay as they are.
	 */
	public int getNumberOfAdsShownInLastOneDay(){
		String dailyLimitStr = KiwiGame.deviceApp.getPreference().getString(DAILY_EVENT_LIMIT_KEY);
		
		if(dailyLimitStr != null){
			String[] values = dailyLimitStr.split("\\|");
			currentDateSaved = values[0];
			numberOfAdsSeenToday = Integer.parseInt(values[1]);
			checkAndResetDailyLimit();
		}
		
		return numberOfAdsSeenToday;
	}
	
	/**
	 * Writes the same "date|count" string to local preferences and sends it to the server.
	 */
	public void saveAdsSeenPerDayInPref(){
		String prefValue = currentDateSaved + "|" + numberOfAdsSeenToday;
		KiwiGame.deviceApp.getPreference().put(DAILY_EVENT_LIMIT_KEY, prefValue);
		ServerApi.addUserPreferencesOnServer(DAILY_EVENT_LIMIT_KEY, prefValue, true);
	}
	
	/**
	 * The server clock is formatted as MM-dd-yyyy using SimpleDateFormat's default time zone. Any
	 * difference from the saved key starts a new day with a count of 0.
	 */
	private void checkAndResetDailyLimit(){
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
		String currentDate = formatter.format(new Date(Utility.getCurrentEpochTimeMillisOnServer()));
		
		if(!currentDate.equals(currentDateSaved)) {
			if( Config.DEBUG ) {
				EventLogger.TAPJOY_EVENT.debug("Resetting daily Limit currentdate:" + currentDate +" Previous Date:" + currentDateSaved);
			}
			currentDateSaved = currentDate;
			numberOfAdsSeenToday = 0;
		}
	}
	
	public boolean isVideoAdsAvailable() {
		return isAdsAvailable;
	}

	public void setAdsAvailable(boolean isAdsAvailable) {
		this.isAdsAvailable = isAdsAvailable;
	}

	public void setHudIconPresent(boolean isHudIconPresent) {
		this.isHudIconPresent = isHudIconPresent;
	}

	public boolean isHudIconPresent() {
		return isHudIconPresent;
	}

	/**
	 * Returns false without calling the device layer unless an ad is marked available. Otherwise
	 * it returns the device layer's result.
	 */
	public boolean showTapjoyAds(){
		if( this.isAdsAvailable) {
			return KiwiGame.deviceApp.showTapjoyAds();
		}
		return false;
	}
	
	/**
	 * True only when ads are enabled and the user passed validation.
	 */
	public boolean isEligibleForTapjoyAds() {
		return isValidUser && showTapjoyDirectPlayAds;
	}
}
