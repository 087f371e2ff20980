/*
 * Tracks a time-limited reward pass bought through an in-app plan. The pass is one user feature
 * metadata entry whose value is "status#expiry#timezone#orderId#category", and rewards are handed
 * out once per calendar day or once per configured minute gap, depending on
 * GameParameter.captainPassMode. populateCaptainPassData loads that entry into a static map and
 * calls check(), which picks the mode and the status (on sale, reward claimable, hidden) and shows
 * the HUD icon when a reward is due. A model instance must be constructed before giveRewards,
 * revertResources or the reward text methods run, because its constructor fills the static reward
 * strings. The last claim streak and time are kept in a user preference that is mirrored to the
 * server, and verification replies come back through CaptainPassNotifier into
 * planVerificationResponse.
 */
package com.draviria.animaltown.captainpass;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeatureMetaData;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.popup.ScheduledPopup;
import com.draviria.core.utility.Utility;
import com.draviria.events.EventManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CaptainPassModel {
	/**
	 * First plan whose name matches the sale feature's extra info; it stays null when none is
	 * configured, and the cost and purchase methods read it directly.
	 */
	Plan captainPassPlan;

	/**
	 * Upfront and daily rewards have the form "resourceId:amount". They are static so the static
	 * reward methods see whatever the last constructed model loaded.
	 */
	private static String upfrontReward;
	private String milestones;
	private static String dailyReward;
	private String benefit;

	/**
	 * Holds one of the three constants below; it starts as hidden and is recomputed by check().
	 */
	public static int captainPassStatus = 3;
	public static final String CAPTAIN_PASS_POPUP_SHOWN_PREF = "captain_pass_popup_shown";
	public static final String CAPTAIN_PASS_REWARDED_DATE = "captain_pass_rewarded_time";
	public static final int CAPTAIN_PASS_ON_SALE = 1;
	public static final int CAPTAIN_PASS_REWARDS_CLAIM = 2;
	public static final int CAPTAIN_PASS_HIDE = 3;
	public static final String CAPTAIN_PASS_PLAN_PREFIX = "captain_pass";
	public static final String CAPTAIN_PASS_FEATURE_NAME = "captainpass";
	/**
	 * Category id written as the fifth field of a new pass value. purchasePass sets it from the
	 * sale feature, and initializeFeatureMetaData later reads it back to choose which feature
	 * metadata row supplies the rewards.
	 */
	public static int PURCHASED_TICKET_META_DATA = -1;


	/**
	 * Keyed by feature type, so it holds at most the single captainpass entry; it is null before
	 * populateCaptainPassData and after disposeOnFinish.
	 */
	public static HashMap<String, UserFeatureMetaData> captainPassFeatureDataMap;
	
	/**
	 * The numeric value is the first field of the stored pass value; any value other than 0 makes
	 * each check ask the server to verify the order.
	 */
	public enum CaptainPassStatus {
		VERIFIED_REWARED(0),
		NOT_VERIFIED_REWARDED(1);
		
		private int enumVal;
		
		private CaptainPassStatus(int _enumVal) {
			this.enumVal = _enumVal;
		}
		
		public int getNumVal() {
			return enumVal;
		}
	}
		
	/**
	 * Plans load first, then reward strings; with isFromPopup false, the static map must already
	 * hold the pass entry.
	 */
	public CaptainPassModel(boolean isFromPopup){
		initializePlans();
		initializeFeatureMetaData(isFromPopup);
	}

	public String getRewardDisplaySingular() {
		return AssetHelper.getDbResource(upfrontReward.split(":")[0]).getName().toUpperCase();
	}
	
	/**
	 * Builds "amount name" plus a plural "s" from one reward string, so "X:50" yields "50 "
	 * followed by X's resource name and "s". The amount must parse as an int.
	 */
	public String getRewardStr(boolean isUpFrontReward) {
		int reward;
		String resourceType;
		if (isUpFrontReward) {
			String[] upfrontArray = upfrontReward.split(":");		
			
			reward = Integer.parseInt(upfrontArray[1]);
			resourceType = upfrontArray[0];
		}
		else {
			String[] dailyArray = dailyReward.split(":");
			
			reward = Integer.parseInt(dailyArray[1]);
			resourceType = dailyArray[0];
		}
		return reward+" "+AssetHelper.getDbResource(resourceType).getName() + "s";
	}
	
	public String getBenefit() {
		return benefit;
	}
	
	/**
	 * Every stored date uses this pattern, and '#' separates the fields of pass and preference
	 * values. The split limit of 5 keeps any further '#' inside the fifth field.
	 */
	static String dateFormat = "MM-dd-yyyy HH:mm:ss";
	static String delimiter = "#";
	static int delimitLimit = 5;
	private static enum CaptainPassMode {
		CAPTAIN_PASS_MINUTE_MODE,
		CAPTAIN_PASS_DAY_MODE
	};
	
	/**
	 * Set by setMode inside check(), and read by the date and slot helpers below, so check() must
	 * have run before them.
	 */
	static CaptainPassMode cpMode;
	
	/**
	 * Minute-mode expiry is the server's current time plus mins, formatted in the given zone, with
	 * seconds kept as they are.
	 */
	public static String getExpiryDateAfterMinutes(String timeZone, int mins) {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		format.setTimeZone(TimeZone.getTimeZone(timeZone));
		Calendar cal = new GregorianCalendar();
		cal.setTime(getCurrentDate());
		cal.add(Calendar.MINUTE, mins);
		return format.format(cal.getTime());
	}
	
	/**
	 * Day-mode expiry moves ahead by days and then to 23:59:59, so a pass bought at any hour on
	 * day D with days 29 ends at the last second of day D+29. Hour fields are set in the device
	 * default zone, while formatting uses the given zone.
	 */
	public static String getExpiryDateAfterDays(String timezone, int days) {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		format.setTimeZone(TimeZone.getTimeZone(timezone));
		Calendar cal = new GregorianCalendar();
		cal.setTime(getCurrentDate());
		cal.add(Calendar.DATE, days);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return format.format(cal.getTime());
	}
	
	/**
	 * Returns null when the text does not match dateFormat, and callers pass the result straight
	 * into Calendar or Date calls.
	 */
	public static Date getDateFromString(String timezone, String date) {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		format.setTimeZone(TimeZone.getTimeZone(timezone));
		Date ret = null;
		try {
			ret = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String getCurrentDateString(String timezone) {
		Date curDate = CaptainPassModel.getCurrentDate();
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		format.setTimeZone(TimeZone.getTimeZone(timezone));
		return (format.format(curDate));
	}
	
	public static String getStringFromDate(String timezone, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		format.setTimeZone(TimeZone.getTimeZone(timezone));
		return (format.format(date));
	}
	
	public static String getTimeZone() {
		Calendar cal = new GregorianCalendar();
		return cal.getTimeZone().getID();
	}
	
	/**
	 * Built from server epoch seconds times 1000, so pass timing follows the server clock rather
	 * than the device clock.
	 */
	private static Date getCurrentDate() {
		return new Date(Utility.getMainGame().getCurrentEpochTimeOnServer() * 1000L);
	}
	
	/**
	 * Keeps only captainpass entries from all the user's feature metadata, with a later entry of
	 * that type overwriting an earlier one, then refreshes the mode and status.
	 */
	public static void populateCaptainPassData() {
		captainPassFeatureDataMap = new HashMap<String, UserFeatureMetaData>();
		for(int i=0;i<User.userFeatureMetaDatas.length;i++) {
			UserFeatureMetaData ufMetaData = User.userFeatureMetaDatas[i];
			if(ufMetaData.getFeatureType().equals(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME))
				captainPassFeatureDataMap.put(ufMetaData.getFeatureType(), ufMetaData);
		}
		check();	
	}

	/**
	 * Inverts the expiry math. Day mode steps back frequency-1 days to midnight, so frequency 30
	 * with an expiry at the end of day D+29 gives the start of day D. Minute mode subtracts
	 * frequency*gap minutes and recovers the purchase moment.
	 */
	public static Date getBoughtDate(String TZ, String expiryDate) {
		if(cpMode==CaptainPassMode.CAPTAIN_PASS_DAY_MODE) {
			Date expiryDay = getDateFromString(TZ, expiryDate);
			Calendar cal = new GregorianCalendar();
			cal.setTime(expiryDay);
			cal.add(Calendar.DATE, -GameParameter.captainPassFrequency+1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			return cal.getTime();
		}
		else {
			Date expiryDay = getDateFromString(TZ, expiryDate);
			Calendar cal = new GregorianCalendar();
			cal.setTime(expiryDay);
			cal.add(Calendar.MINUTE, -GameParameter.captainPassFrequency*GameParameter.captainPassRewardGap);
			return cal.getTime();
		}
	}
	
	/**
	 * Expiry in epoch seconds; the pass entry must be in the map.
	 */
	public static long getExpiryOfPassEpochTime() {
		UserFeatureMetaData ufMetaData = captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
		String[] values = ufMetaData.getValue().split(delimiter, delimitLimit);
		String expiryPassDate = values[1];
		String timezone = values[2];
        Calendar cal = new GregorianCalendar();
        cal.setTime(CaptainPassModel.getDateFromString(timezone, expiryPassDate));
		return cal.getTimeInMillis()/1000;
	}
	
	public static void removeRewardPopupIfVisible() {
		PopUp cpPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_CAPTAIN_PASS_REWARD_POPUP);
		if(cpPopup != null) {
			cpPopup.stash(true);
		}
	}
	
	/**
	 * Acts only on plans whose name starts with the pass prefix: it takes back the upfront reward
	 * when a claim date is recorded, then expires the pass on the server.
	 */
	public static void checkOnPlanPurchaseVerificationFailed(Plan plan, String orderId) {
        if (plan.name.startsWith(CAPTAIN_PASS_PLAN_PREFIX)) {
        	revertResources();  //revert if reward given 
        	onPassExpiryOrFailedVerification(true);
        }
    }
	
	/**
	 * Gives the streak the next claim would carry: the stored count plus one, or 1 when nothing is
	 * recorded. The preference holds "count#date".
	 */
	public static int getCurrentStreak() {
		int streak;
		if(!"".equals(User.getUserPreferences().getString(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE, ""))) {
			String rewardedDate[] = User.getUserPreferences().getString(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE).split(delimiter);
			streak = 1+Integer.parseInt(rewardedDate[0]);	
		}
		else streak = 1;
		return streak;
	}

	/**
	 * Records a claim. It hides the status, bumps the streak, saves "streak#date" locally and on
	 * the server, and removes the HUD icon. dayNum is the slot number from getDayNum.
	 */
	public static void updateRewardedDate(long dayNum) {
		captainPassStatus = CaptainPassModel.CAPTAIN_PASS_HIDE;
		String[] values = captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME).getValue().split(delimiter, delimitLimit);
		String tz = values[2];
		String expiryDate = values[1];
		String date = CaptainPassModel.getCurrentDateString(tz);
		String value;
		int streak;
		if("".equals(User.getUserPreferences().getString(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE, ""))) {
			streak = 1;
		}
		else {
			String rewardedDate[] = User.getUserPreferences().getString(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE).split(delimiter);
			streak = 1+Integer.parseInt(rewardedDate[0]);	
		}
		
		// In minute mode the saved time is the slot start, not now. With gap 5 and dayNum 3, it
		// saves bought+10 minutes, and rewardAgain then opens the next claim only after bought+15.
		if(cpMode == CaptainPassMode.CAPTAIN_PASS_MINUTE_MODE) {
			Date boughtDate = getBoughtDate(tz, expiryDate);
			// start of the current reward slot
			long time =  boughtDate.getTime() + (dayNum-1)*GameParameter.captainPassRewardGap*60L*1000L;
			date = CaptainPassModel.getStringFromDate(tz, new Date(time));
			value = streak + delimiter + date;
		}
		else value = streak + delimiter + date;
		
		User.getUserPreferences().put(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE, value);
		ServerApi.addUserPreferencesOnServer(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE, value, true);
		KiwiGame.uiStage.removeFromHudIcons(WidgetId.CAPTAIN_PASS_HUD_ICON);
	}
	
	private static void setMode() {
		// Any value other than "minute_mode" selects day mode.
		if(GameParameter.captainPassMode.equals("minute_mode") )
			cpMode = CaptainPassMode.CAPTAIN_PASS_MINUTE_MODE;
		else
			cpMode = CaptainPassMode.CAPTAIN_PASS_DAY_MODE;
	}
	
	private void initializeFeatureMetaData(boolean isFromPopup) {
		int categoryId = 0;
		// From the sale popup, the category comes from the sale feature. Otherwise it comes from
		// the fifth stored field, defaulting to 1 when the value has fewer than five fields.
		if(isFromPopup)
			categoryId = Integer.parseInt(SaleSystem.FeatureClass.captain_pass.getExtraInfo2());
		else {
			UserFeatureMetaData ufMetaData = captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
			String[] values = ufMetaData.getValue().split(delimiter, delimitLimit);
			categoryId = (values.length == 5)?Integer.parseInt(values[4]) : 1;
		}
		List<?> actualFeatureMetaDatas = AssetHelper.getFeatureMetaData(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME, categoryId);
		// Only the first row is used, so the list must be non-empty.
		FeatureMetaData actualFeatureMetaData = (FeatureMetaData) actualFeatureMetaDatas.get(0);
		
		String[] actualRewards = actualFeatureMetaData.value.split("\\|");//Bonus|DailyRewards|Benefits|Milestone
		// These assignments overwrite the static strings that every instance and the static
		// methods share.
		upfrontReward = actualRewards[0];
		dailyReward = actualRewards[1];
		benefit = actualRewards[2];
		milestones = actualRewards[3];
	}
	
	private void initializePlans() {
		List<Plan> plans = AssetHelper.getPlansWithName(SaleSystem.FeatureClass.captain_pass.getExtraInfo());
		if (null != plans && plans.size() != 0) {
			captainPassPlan = plans.get(0);
		} 
		else {
			Log.d("Captain Pass", "Captain Pass plan not entered correctly");
		}
	}
	
	public String getActualCostOfPlan(){
		return captainPassPlan.getFormattedDiscountCost();
	}
	
	/**
	 * Picks the art from the daily reward id: "axe" in the id gives the axe image, "gold" gives
	 * the gold image, and anything else falls back to the axe image.
	 */
	public TextureAssetImage getRewardImage() {
		String pioneerInfo[] = dailyReward.split(":");
		DbResource d_pass = AssetHelper.getDbResource(pioneerInfo[0]);
		
		if(d_pass.getId().contains("axe")) return new TextureAssetImage(UiAsset.PIONEER_PASS_AXE); 
		if(d_pass.getId().contains("gold")) return new TextureAssetImage(UiAsset.PIONEER_PASS_GOLD);
		else return new TextureAssetImage(UiAsset.PIONEER_PASS_AXE);
	}

	/**
	 * The HUD icon is re-created only when a reward is claimable, and it is removed first so it is
	 * not added twice. Other statuses leave any existing icon in place.
	 */
	public static void check() {
		setMode();
		CaptainPassModel.captainPassStatus = setCaptainPassStatus();
		
		if(CaptainPassModel.captainPassStatus == CaptainPassModel.CAPTAIN_PASS_REWARDS_CLAIM) {
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.CAPTAIN_PASS_HUD_ICON);
			KiwiGame.uiStage.initializeHudInUIThread(CaptainPassHudIcon.class, new Class<?>[]{Integer.class}, new Object[]{CaptainPassModel.captainPassStatus});
		};
	}

		/**
		 * Slot number counted from 1. Day mode counts whole days since the bought-date midnight,
		 * and minute mode counts whole gaps since purchase, so gap 5 with 12 minutes elapsed gives
		 * 12/5+1 = 3. Returns -1 when there is no pass.
		 */
		public static long getDayNum() {
			if(captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME)==null) return -1;
			else {
				UserFeatureMetaData ufMetaData = captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
				
				String[] values = ufMetaData.getValue().split(delimiter, delimitLimit);
				String expiryDate = values[1];
				String timezone = values[2];
				Date curDate = getCurrentDate();
				long diff;
				if(cpMode==CaptainPassMode.CAPTAIN_PASS_DAY_MODE) {
					Date endDate = getBoughtDate(timezone, expiryDate);
					diff = (curDate.getTime() - endDate.getTime()) / (1000 * 60 * 60 * 24);
				}
				else {
					Date endDate = getBoughtDate(timezone, expiryDate);
					diff = ((curDate.getTime() - endDate.getTime()) / (1000 * 60))/GameParameter.captainPassRewardGap;
				}
				return diff+1;
			}
		}
		
		/**
		 * Adds the upfront or daily amount to the user's resource and logs the transaction with
		 * the current slot as total_rounds. The reward id must resolve to a DbResource for the
		 * cast.
		 */
		public static void giveRewards(boolean upfront) {
		
			IGameItem itemUpfrontObject;
			
			String[] rewards;
			
			if(upfront) {
				rewards = upfrontReward.split(":");
			}
			else {
				rewards = dailyReward.split(":");
			}
		
			itemUpfrontObject = AssetHelper.getIGameItem(rewards[0]);
			
			Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
			resourceDiffMap.put(((DbResource) itemUpfrontObject).getResource(), Integer.parseInt(rewards[1]));
			User.updateResourceCount(resourceDiffMap);

			HashMap<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("minigame_id", CaptainPassModel.CAPTAIN_PASS_PLAN_PREFIX);
			parameterMap.put("category", "monthly_card");
			parameterMap.put("total_rounds", getDayNum()+"");
			User.addResourceCountFromTransaction(resourceDiffMap, parameterMap);
		}


		/**
		 * The "purchase" payload is set before stashing, so the popup's close carries it.
		 */
		public static void removeThisPopup() {
			PopUp popup = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.MG_CAPTAIN_PASS_POPUP);
			if(popup!=null) {
				popup.setEventPayloadOnClose("purchase");
				popup.stash(true);
			}
		}
		
		//NO ENTRY OR EXPIRED PASS - ON SALE
		//REWARD DUE - REWARDS CLAIM
		//OTHERWISE - HIDE
		private static int setCaptainPassStatus() {

			// An empty map means no pass entry was loaded, so the pass is offered for sale.
			if(captainPassFeatureDataMap.size() == 0) {
				return CaptainPassModel.CAPTAIN_PASS_ON_SALE;
			}
			if(captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME) != null) {
				UserFeatureMetaData ufMetaData = captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
				
				String[] values = ufMetaData.getValue().split(delimiter, delimitLimit);
				String captainPassStatusNum = values[0];
				String expiryDate = values[1];
				String timezone = values[2];
				String orderId = values[3];
				Date curDate = getCurrentDate();
				// The verification request is asynchronous. The status below is computed without
				// waiting, and a later failed reply can still expire the pass.
				if(Integer.parseInt(captainPassStatusNum) != CaptainPassStatus.VERIFIED_REWARED.getNumVal()) {
					HashMap<String, String> reqParamsMap = new HashMap<String, String>();
					ServerApi.verifyCaptainPass(orderId, ServerAction.VERIFY_CAPTAIN_PASS, CaptainPassNotifier.getInstance(), reqParamsMap, true);
				}
				// An expired pass is cleared locally and on the server before it goes back on
				// sale.
				if(curDate.after(getDateFromString(timezone, expiryDate))) {
					onPassExpiryOrFailedVerification(true);
					return CaptainPassModel.CAPTAIN_PASS_ON_SALE;
				}
				else {
					
					String lastStreakRewardDate = User.getUserPreferences().getString(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE, "");
					// An active pass with no recorded claim means the first reward is due.
					if("".equals(lastStreakRewardDate)) return CaptainPassModel.CAPTAIN_PASS_REWARDS_CLAIM;
					else
					{
						String rewardedDate[] = lastStreakRewardDate.split(delimiter);
						// The last claim time is parsed in the pass's own zone.
						Date lastStreakDate = CaptainPassModel.getDateFromString(timezone, rewardedDate[1]);
						if(rewardAgain(curDate, lastStreakDate))
							return CaptainPassModel.CAPTAIN_PASS_REWARDS_CLAIM;
					}
				}
				return CaptainPassModel.CAPTAIN_PASS_HIDE;
			}
			else
				return CaptainPassModel.CAPTAIN_PASS_ON_SALE;
		}
		
		/**
		 * hitServer is false when the server itself reported the failure. The streak preference is
		 * cleared locally and remotely, so a new pass starts again at streak 1.
		 */
		public static void onPassExpiryOrFailedVerification(boolean hitServer){
			HashMap<String, String> reqParamsMap = new HashMap<String, String>();
			if(hitServer) ServerApi.expireCaptainPass(ServerAction.EXPIRE_CAPTAIN_PASS, null, reqParamsMap, true);
			captainPassFeatureDataMap.remove(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.CAPTAIN_PASS_HUD_ICON);
			User.getUserPreferences().put(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE, "");
			ServerApi.addUserPreferencesOnServer(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE, "", true);
			removeRewardPopupIfVisible();
		}
		
		/**
		 * Minute mode needs strictly more than gap minutes since bDate. Day mode cuts both dates
		 * to the day in the device zone and returns true only for a later calendar day, so a claim
		 * at 23:59 followed by one at 00:01 counts as a new day. A parse error returns false.
		 */
		public static boolean rewardAgain(Date cDate, Date bDate){
			if(cpMode==CaptainPassMode.CAPTAIN_PASS_MINUTE_MODE) {
				if(cDate.getTime() - bDate.getTime() > GameParameter.captainPassRewardGap*60*1000)
					return true;
				else return false;
			}
			else {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
				Date cDateTemp, bDateTemp;
				try {
					cDateTemp = sdf.parse(sdf.format(cDate));
					bDateTemp = sdf.parse(sdf.format(bDate));
					if(cDateTemp.after(bDateTemp))
						return true;
					else {
						return false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return false;
			}
		}

		/**
		 * Builds a new pass value in the device zone. Day mode passes frequency-1 days so the
		 * purchase day counts as day one, and the fifth field is PURCHASED_TICKET_META_DATA.
		 */
		public static String getValueString(String orderId, CaptainPassStatus cpStatus) {
			String timeZone = CaptainPassModel.getTimeZone(); //device time zone
			String expiryDate;
			if(CaptainPassModel.cpMode == CaptainPassMode.CAPTAIN_PASS_DAY_MODE)
				expiryDate = CaptainPassModel.getExpiryDateAfterDays(timeZone, GameParameter.captainPassFrequency-1);
			else {
				expiryDate = CaptainPassModel.getExpiryDateAfterMinutes(timeZone, GameParameter.captainPassFrequency*GameParameter.captainPassRewardGap);
			}
			return cpStatus.getNumVal()+delimiter+expiryDate+delimiter+timeZone+delimiter+orderId+delimiter+PURCHASED_TICKET_META_DATA;
		}
		
		public static void updateStatus(UserFeatureMetaData ufMetaData, CaptainPassStatus cpStatus) {
			// Split limit 2 replaces only the status field and keeps the rest of the value as it
			// was.
			String[] values = ufMetaData.getValue().split(delimiter, 2);
			String newValue = cpStatus.getNumVal()+delimiter+values[1];
			ufMetaData.setValue(newValue);
		}
		
		//verified -> mark pass verified; failed -> revert the upfront reward and expire the pass
		public static void planVerificationResponse(String orderId, int verificationStatus) {
			// Only codes 1 and -1 change anything. On -1 the server is not called again, since it
			// sent the failure.
			if(verificationStatus == 1) {
				UserFeatureMetaData ufMetaData = captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
				updateStatus(ufMetaData, CaptainPassStatus.VERIFIED_REWARED);
			}
			else if(verificationStatus == -1) {
				revertResources();
				onPassExpiryOrFailedVerification(false);
			}
		}
		
		public TextureAssetImage getAnnouncerImage(long day) {
			// day%3 rotates through three images. A negative day such as -1 leaves remainder -1
			// and reaches the fallback image.
			long toggle = day %3;
			if(toggle == 0) {
				return new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO+"/carson_happy"+".png", false));
			}
			else if(toggle == 1) {
				return new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO+"/gus_happy"+".png", false));
			}
			else if(toggle == 2) { 
				return new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO+"/rubymae_happy"+".png", false));
			}
			return new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO+"/carson_happy"+".png", false));
		}


		public static void revertResources() {
			// Does nothing when no claim date is recorded. Otherwise it subtracts the upfront
			// amount and logs it with a fixed total_rounds value.
			if("".equals(User.getUserPreferences().getString(CaptainPassModel.CAPTAIN_PASS_REWARDED_DATE, ""))) return;
			String[] rewards = CaptainPassModel.upfrontReward.split(":");
			IGameItem itemObj = AssetHelper.getIGameItem(rewards[0]);
			
			Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
			resourceDiffMap.put(((DbResource) itemObj).getResource(), -Integer.parseInt(rewards[1]));
			User.updateResourceCount(resourceDiffMap);
			
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("minigame_id", CaptainPassModel.CAPTAIN_PASS_PLAN_PREFIX);
			extraParams.put("category", "monthly_card");
			extraParams.put("total_rounds", "-404");
			User.addResourceCountFromTransaction(resourceDiffMap, extraParams);
		}
		
		public static void checkOnPlanPurchaseSuccess(Plan plan, boolean iab, String orderId) {
			if (plan.name.startsWith(CaptainPassModel.CAPTAIN_PASS_PLAN_PREFIX)) {
				HashMap<String, String> reqParamsMap = new HashMap<String, String>();
				
				// An in-app billing purchase is stored as already verified. Other purchases are
				// stored unverified, so the next check asks the server.
				if(iab) { 
					UserFeatureMetaData ufMetaData = new UserFeatureMetaData();
					ufMetaData.setFeatureType(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
					ufMetaData.setFeatureSubType(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
					ufMetaData.setValue(getValueString(orderId, CaptainPassStatus.VERIFIED_REWARED));
					captainPassFeatureDataMap.put(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME, ufMetaData);
					ServerApi.addCaptainPass(captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME),
							ServerAction.BUY_CAPTAIN_PASS, null, reqParamsMap, true);
				}
				else {
					UserFeatureMetaData ufMetaData = new UserFeatureMetaData();
					ufMetaData.setFeatureType(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
					ufMetaData.setFeatureSubType(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME);
					ufMetaData.setValue(getValueString(orderId, CaptainPassStatus.NOT_VERIFIED_REWARDED));
					captainPassFeatureDataMap.put(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME, ufMetaData);
					ServerApi.addCaptainPass(captainPassFeatureDataMap.get(CaptainPassModel.CAPTAIN_PASS_FEATURE_NAME),
							ServerAction.BUY_CAPTAIN_PASS, null, reqParamsMap, true);
				}
				// Order matters: close the sale popup, grant the upfront reward, then run check()
				// so the status and HUD reflect the new pass.
				CaptainPassModel.removeThisPopup();
				CaptainPassModel.giveRewards(true);
				CaptainPassModel.check();
			}
		}
		
		/**
		 * The popup is queued and shown when the popup group reaches it, with source "auto".
		 */
		public static void showUpFrontRewardPopup() {
			PopupGroup.getInstance().schedulePopup(new ScheduledPopup() {
				@Override
				public void showPopup() {
					CaptainPassUpfrontRewardPopup popup = new CaptainPassUpfrontRewardPopup("auto");
					PopupGroup.getInstance().addPopUp(popup);
						}
		  });
		}

		/**
		 * Logs a begin-transaction event with the current resource counts, the plan's name and id,
		 * and the popup source, then starts the purchase.
		 */
		public void checkAndPurchasePass(String popupSource) {
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put(DbResource.Resource.ENERGY.getName(), User.getResourceCount(DbResource.Resource.ENERGY)+"");
			
			EventManager.logBeginTransactionEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.GOLD),
					User.getResourceCount(DbResource.Resource.SILVER), User.getResourceCount(DbResource.Resource.AXE),
					User.getResourceCount(DbResource.Resource.CHEER), User.getResourceCount(DbResource.Resource.XP), User.getResourceCount(DbResource.Resource.HAPPINESS), 
					"", "inapp", CAPTAIN_PASS_PLAN_PREFIX, captainPassPlan.name+"_"+captainPassPlan.id, popupSource, extraParams);
			purchasePass();
		}
		
		public void purchasePass() {
			captainPassPlan.getPlanItems();
			// Saved so getValueString writes this category id into the new pass value.
			PURCHASED_TICKET_META_DATA = Integer.parseInt(SaleSystem.FeatureClass.captain_pass.getExtraInfo2());
			User.getNewResourceDifferenceMap();
			if (null != KiwiGame.appBillingManager && Config.MARKET_PURCHASE_ENABLED) {
				KiwiGame.appBillingManager.requestPurchase(captainPassPlan.productIdentificationNumber, JamPopup.JamPopupSource.CAPTAINPASS.getName()+",,,");
			}
			// With market purchases off, the plan's success path runs at once with null purchase
			// data.
			if(!Config.MARKET_PURCHASE_ENABLED) {
				captainPassPlan.onPlanPurchaseSuccess(true, null,
						null, null, null, null);
			}
		}
		
		/**
		 * A location switch keeps all pass state. Otherwise the static state is reset so the next
		 * session loads it fresh.
		 */
		public static void disposeOnFinish(Boolean isLocationSwitched) {
			if (!isLocationSwitched) {
				captainPassFeatureDataMap = null;
				captainPassStatus = CaptainPassModel.CAPTAIN_PASS_HIDE;
				cpMode = null;
				upfrontReward = null;
				dailyReward = null;
				PURCHASED_TICKET_META_DATA = -1;
			}
		}
}
