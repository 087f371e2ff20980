/*
 * Shows an in-game rating popup with five selectable stars, decides when it should appear, and
 * grants an optional reward for rating. The static showRateAppPopUp and check methods read user
 * preferences, the app version and configured levels or quests, then call get, which reuses or
 * builds the popup and adds it to the PopupGroup. Inside the popup, a star click stores
 * finalRating and enables OK. OK records the rated state locally and on the server, then opens
 * either the store rating or a RatingFeedbackPopup, depending on a configured threshold. The
 * reward is not given at once: OK sets a preference flag that checkAndGiveReward later reads and
 * clears.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateAppPopupInternal extends PopUp {
	/**
	 * Name under which PopupDefinition may hold an overriding title and description; when no
	 * definition exists, the UiText defaults are used instead.
	 */
	private static final String rate_app_internal_id = "rate_app_internal";
	/**
	 * Preference key holding the app version at which the popup was last shown or rated; it is
	 * compared with the running version, so the stored history only counts for that same version.
	 */
	public static final String RATE_APP_VERSION = "rate_app_version";
	
	Container announcement;
	/**
	 * Star buttons in display order: index i holds star i+1, which updateStarAndEnableOKey relies
	 * on when it restyles the first finalRating entries.
	 */
	ArrayList<Button> imageButonList;
	int maxStarCount;
	/**
	 * Chosen star count, 1 to 5 once a star is clicked; it stays 0 before that, but OK is disabled
	 * until a star is picked.
	 */
	int finalRating;
	
	public RateAppPopupInternal(){
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.RATE_APP_POPUP_INTERNAL);
		
		imageButonList = new ArrayList<Button>();
		// Must match the five RATE_APP_STAR_n cases handled in click, since each star gets the
		// widget id RATE_APP_STAR_(ordinal+1).
		maxStarCount = 5;
		String title = PopupDefinition.queryByName(rate_app_internal_id) == null ? UiText.RATE_APP_INTERNAL_POPUP_TITLE.getText() : PopupDefinition.queryByName(rate_app_internal_id).title;
		initTitleAndCloseButton(title,(int)(getHeight() - AssetConfig.scale(67)), (int)getWidth(), UiAsset.CLOSE_BUTTON_SMALL, false, LabelStyleName.BOLD_36_CUSTOM_WHITE, false, true);
		initializeContent();
	}
	
	private WidgetId getStarWidgetId(int currentOrdinal){
		return WidgetId.getValue("RATE_APP_STAR_" + currentOrdinal);
	}

	/**
	 * Returns the plain rating text unless a reward with a positive quantity is configured. In
	 * that case the incentive description is filled in: every '#' becomes the quantity and every
	 * '%' the resource name, singular when the quantity is 1 and plural otherwise, so a quantity
	 * of 5 uses getCamelNamePlural.
	 */
	public String getInternalText() {
		DbResource.Resource resource = getRewardResource();
		int quantity = getRewardResourceQuantity();
		if (resource == null || quantity == 0) {
			return UiText.RATE_APP_INTERNAL_TEXT.getText();

		}
		String description = PopupDefinition.queryByName(rate_app_internal_id) == null ? UiText.RATE_APP_INTERNAL_INCENTIVE_TEXT.getText() : PopupDefinition.queryByName(rate_app_internal_id).description;
		description = description.replace("#", "" + quantity);
		description = description.replace("%", quantity == 1 ? resource.getName() : resource.getCamelNamePlural());
		return description;

	}

	private void addBackground() {
		announcement = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		announcement.setHeight(AssetConfig.scale(236));

		announcement.setX(AssetConfig.scale(45));
		announcement.setY(AssetConfig.scale(80));

		addActor(announcement);
	}

	private void addAnnouncer() {
		TextureAssetImage announcer = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER_NEW);
		announcer.setScale(.55f);
		announcer.setPosition(AssetConfig.scale(0), AssetConfig.scale(0));
		// Adding to announcement needs addBackground to have run first; otherwise the container is
		// still null.
		announcement.addActor(announcer);
	}

	private void addAnnouncementLabel() {
		VerticalContainer messageContainer = new VerticalContainer();

		Label announcementLabel = new Label(getInternalText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE, false));
		announcementLabel.setWrap(true);
		// left alignment
		announcementLabel.setAlignment(Align.left);
		// The fixed width lets the wrapped label break its lines at 350 scaled units instead of
		// growing sideways.
		messageContainer.add(announcementLabel).top().width(AssetConfig.scale(350));

		messageContainer.setX(AssetConfig.scale(320));
		messageContainer.setY(AssetConfig.scale(270));
		addActor(messageContainer);
	}
	
	@Override
	protected void pushRequiredTextureAssets() {}


	/**
	 * Builds the child actors in a fixed order, because the announcer depends on the background
	 * container existing. OK starts disabled, so no rating can be submitted before a star is
	 * chosen.
	 */
	public void initializeContent() {
		//Background
		addBackground();
		
		//Announcer
		addAnnouncer();
		
		//announcement
		addAnnouncementLabel();
		
		//	Star drawing (as Buttons)	
		Container starContainer = new Container();		
		for(int currentOrdinal = 0 ;currentOrdinal < maxStarCount; ++currentOrdinal){
			VerticalContainer container = new VerticalContainer();
			container.setTouchable(Touchable.enabled);
			// Each star's container reports its clicks back to this popup, which routes them
			// through click by widget id.
			container.setListener(this);
			container.addListener(getListener());
			Cell button = container.addCheckableButton(UiAsset.RATE_APP_STAR_H, UiAsset.RATE_APP_STAR, getStarWidgetId(currentOrdinal + 1));
			button.top().padTop(AssetConfig.scale(-40)).right().padRight(AssetConfig.scale(-10));
			// The cell's widget is a TransformableButton wrapper; the inner Button is stored so
			// its style drawables can be swapped later.
			imageButonList.add(((TransformableButton) button.getWidget()).getButton());
			container.add(new Label( String.valueOf(currentOrdinal + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE, true))).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(20));
			starContainer.add(container).pad(AssetConfig.scale(8));
		}		
		starContainer.setX(AssetConfig.scale(300));
		starContainer.setY(AssetConfig.scale(140));
		addActor(starContainer);
		
		Container closeButtonContainer = new Container(WidgetId.CLOSE_BUTTON);
		// This container carries the CLOSE_BUTTON id, so tapping the label is handled like the
		// close button in click.
		Label closeLabel = new Label("Not Now", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE, false));
		closeLabel.setColor(new Color(.4f,.66f,.89f, 1f));
		closeButtonContainer.add(closeLabel).expand();
		closeButtonContainer.setTouchable(Touchable.enabled);
		closeButtonContainer.setListener(this);
		closeButtonContainer.addListener(getListener());
		closeButtonContainer.setPosition(AssetConfig.scale(410), AssetConfig.scale(50));
		addActor(closeButtonContainer);
		
		//	Buttons: OK
		Cell okaybutton = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE,  WidgetId.RATE_APP_POPUP_INTERNAL_OK, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE));
		okaybutton.bottom().padBottom(AssetConfig.scale(20)).padRight(AssetConfig.scale(20)).expand();	
		disableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK); 				
	}	
	
	
	@Override
	public void click(IWidgetId widgetId) {
		Boolean flag = true;
		switch ((WidgetId)widgetId){
		case RATE_APP_STAR_1:
		case RATE_APP_STAR_2:
		case RATE_APP_STAR_3:
		case RATE_APP_STAR_4:
		case RATE_APP_STAR_5:
			updateStarAndEnableOKey((WidgetId)widgetId);
			break;
			
		case RATE_APP_POPUP_INTERNAL_OK:
			// Ratings at or above this configured threshold go to the store rating flow, and lower
			// ones open the feedback popup. With a threshold of 4, for example, a rating of 4
			// calls rateApp while a rating of 3 shows RatingFeedbackPopup.
			int minimumRatings = AssetHelper.getInternalRatePopupThresoldRating();
			setEventPayloadOnClose("close_yes");
			
			// Only arms the reward flag here; the reward itself is granted later by
			// checkAndGiveReward, which also clears the flag.
			if(getRewardResource() != null && getRewardResourceQuantity() > 0)
				User.setPreference("kiwi_rate_app_should_reward_on_resume_007", flag);
			// Recording USER_HAS_RATED together with the current version makes
			// hasUserRatedForCurrentVersion true, which stops recurring and quest-based showings
			// until the app version changes.
			User.setPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name());
			ServerApi.addUserPreferencesOnServer("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name(), true);
			String appVersion = KiwiGame.deviceApp.getPreference().getAppVersion();
			User.setPreference(RATE_APP_VERSION, appVersion);
			ServerApi.addUserPreferencesOnServer(RATE_APP_VERSION, appVersion, true);
					
			if(finalRating >= minimumRatings){
				// This preference makes check return early on later calls.
				User.setPreference("kiwi_rated_app_007", flag);
				KiwiGame.intentSender.rateApp();						
			}else{
				PopupGroup.getInstance().addPopUp(new RatingFeedbackPopup());	
			}
			stash(true);
			// falls through to the close handling
						
		case CLOSE_BUTTON:
			stash(true);
			break;

		}
	}	
	
	/**
	 * Takes the rating from the widget name by dropping every non-digit, so RATE_APP_STAR_3 gives
	 * 3. Every star is first reset to the RATE_APP_STAR_H drawable, then the first finalRating
	 * stars are set to RATE_APP_STAR. Choosing a lower rating after a higher one therefore clears
	 * the extra stars.
	 */
	void updateStarAndEnableOKey(WidgetId widgetId) {
		finalRating = Integer.parseInt(widgetId.getName().replaceAll("[\\D]", ""));	
		for(int currentIndex =0; currentIndex < maxStarCount; ++currentIndex){
				Button button = imageButonList.get(currentIndex);			
				button.getStyle().up = UiAsset.RATE_APP_STAR_H.getDrawable();
				button.getStyle().down = UiAsset.RATE_APP_STAR_H.getDrawable();
				button.getStyle().checked = UiAsset.RATE_APP_STAR_H.getDrawable();
		}
		
		for(int currentIndex =0; currentIndex < finalRating; ++currentIndex){
				Button button = imageButonList.get(currentIndex);			
				button.getStyle().up = UiAsset.RATE_APP_STAR.getDrawable();
				button.getStyle().down = UiAsset.RATE_APP_STAR.getDrawable();
				button.getStyle().checked = UiAsset.RATE_APP_STAR.getDrawable();		
		}		
		enableButton(WidgetId.RATE_APP_POPUP_INTERNAL_OK); 
	}

	@Override
	public Map<String, String> getExtraParams(boolean onClose) {
		Map<String, String> params = new HashMap<String, String>();
		if(onClose){
			params.put("sub_category",  Integer.toString(finalRating));
		}
		return params;
	}

	/**
	 * Parses the configured reward string as two colon-separated parts: the first is a DbResource
	 * id and the second is the quantity. A null or empty string, or any split that does not give
	 * exactly two parts, yields null; a string with three colon-separated parts, for instance,
	 * returns null.
	 */
	public static DbResource.Resource getRewardResource() {
		String rewardStr = AssetHelper.getRatePopupRewardString();
		if(rewardStr == null || rewardStr.length() == 0)
			return null;
		String[] rewardElements = rewardStr.split(":");
		if(rewardElements.length == 2)
			return DbResource.findById(rewardElements[0]).getResource();
		else
			return null;
	}

	/**
	 * Uses the same parsing as getRewardResource and returns the second part as an int, or 0. A
	 * non-numeric quantity makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getRewardResourceQuantity() {
		String rewardStr = AssetHelper.getRatePopupRewardString();
		if(rewardStr == null || rewardStr.length() == 0)
			return 0;
		String[] rewardElements = rewardStr.split(":");
		if(rewardElements.length == 2)
			return Integer.parseInt(rewardElements[1]);
		else
			return 0;
	}

	/**
	 * Grants the reward only if the flag set by the OK click is on and a reward with a positive
	 * quantity is still configured. The flag is cleared in either case, so one OK click yields at
	 * most one reward.
	 */
	public static void checkAndGiveReward() {
		boolean shouldReward = User.getBooleanPreference("kiwi_rate_app_should_reward_on_resume_007");
		if(shouldReward) {
			DbResource.Resource rewardRes = getRewardResource();
			int rewardQty = getRewardResourceQuantity();
			if(rewardRes != null && rewardQty > 0) {
				String rewardMessageText = UiText.RATE_APP_REWARD_CONGRATULATION_TOAST.getText();
				rewardMessageText = rewardMessageText.replace("#", "" + rewardQty);
				rewardMessageText = rewardMessageText.replace("%", rewardQty == 1 ? rewardRes.getName() : rewardRes.getCamelNamePlural());
				// The toast text uses the same '#' and '%' substitution as getInternalText.
				KiwiGame.uiStage.showToastMessage(rewardMessageText, 3);
				
				User.updateResourceCount(rewardRes, rewardQty);
				// The reward entry is put into the map returned by getNewResourceDifferenceMap,
				// and that map is sent to the server with RATEAPP_RESOURCE_UPDATE.
				Map<DbResource.Resource, Integer> updatedResourceMap = User.getNewResourceDifferenceMap();
				updatedResourceMap.put(rewardRes, rewardQty);
				ServerApi.takeAction(ServerAction.RATEAPP_RESOURCE_UPDATE, updatedResourceMap, true);
			}
			User.setPreference("kiwi_rate_app_should_reward_on_resume_007", false);
		}
	}

	/**
	 * True only when the stored version equals the running one and the history is USER_HAS_RATED.
	 * A version change always yields false, so the user can be asked again after an update.
	 */
	public static boolean hasUserRatedForCurrentVersion(String currentHistory, String ratedVersion, String appVersion) {
		if(ratedVersion.equals(appVersion))
			return currentHistory.equals(INTERNAL_POPUP_HISTORY.USER_HAS_RATED.name());
		else
			return false;
	}
	
	/**
	 * True when the stored version equals the running one and the history is anything but
	 * NOT_SHOWN, which means the popup was already shown or rated for this version.
	 */
	private static boolean isShowForCurrentAppVersion(String currentHistory, String ratedVersion, String appVersion) {
		if(ratedVersion.equals(appVersion))
			return currentHistory.equals(INTERNAL_POPUP_HISTORY.NOT_SHOWN.name()) ? false : true;
		else
			return false;
	}

	public enum INTERNAL_POPUP_HISTORY {
		NOT_SHOWN,
		SHOWN_ATLEAST_ONCE,
		USER_HAS_RATED;
	}

	/**
	 * Without a completed quest, a forced level always shows the popup. Otherwise, at or above the
	 * start level, it shows if not yet shown for this version, or at each recurring interval
	 * unless the user already rated this version. With a start of 10 and an interval of 5, level
	 * 20 gives (20-10)%5 == 0 and shows, while level 22 does not. With a quest, it shows only if
	 * the quest is in the configured list, the XP level reaches the start level and the user has
	 * not rated this version.
	 */
	public static void showRateAppPopUp(int xpLevel, String questCompleted) {
		String ratedVersion = User.getPreference(RATE_APP_VERSION, "1.0.0");
		String appVersion = KiwiGame.deviceApp.getPreference().getAppVersion();
		String currentHistory = User.getPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.NOT_SHOWN.name());
		boolean show = false;
		if(questCompleted == null || questCompleted.length() == 0){
			int rateAppInternalLevelStart = AssetHelper.getRatePopupStartLevel();
			int rateAppInternalLevelRecurring = AssetHelper.getRatePopupRecurringLevel();
			List<Integer> forcedLevelsList = AssetHelper.getRatePopupForceLevels();
			
			//force show popup if level meets a forced level
			if(forcedLevelsList.contains(xpLevel)) {
				show = true;
			} else {
				// don't show popup if current level is less than rateAppInternalStart
				if(xpLevel >= rateAppInternalLevelStart) {
					//always show if user has not seen it for the current app version
					if(currentHistory == null || !isShowForCurrentAppVersion(currentHistory, ratedVersion, appVersion)) {
						show = true;
					}
					//if user has already seen it, show it at given intervals
					//but don't show if user has already rated it internaly.
					if(((xpLevel - rateAppInternalLevelStart) % rateAppInternalLevelRecurring) == 0 && (currentHistory == null || !hasUserRatedForCurrentVersion(currentHistory, ratedVersion, appVersion))) {
						show = true;
					}
				}
			}
		} else {
			int questLevelStart = AssetHelper.getRatePopupStartLevel();
			//if user has already rated internally we don't show
			//if user level and quest are right - we show
			if((currentHistory == null || !hasUserRatedForCurrentVersion(currentHistory, ratedVersion, appVersion)) && User.getLevel(DbResource.Resource.XP) >= questLevelStart) {
				List<String> questNameList = AssetHelper.getRatePopupQuests();
				if(questNameList.contains(questCompleted)) {
					show = true;
				}
			}
		}

		if(show) {
			// The first showing for a version records SHOWN_ATLEAST_ONCE and the version, locally
			// and on the server. Later showings leave the history unchanged, so USER_HAS_RATED is
			// not overwritten.
			if(currentHistory == null || !isShowForCurrentAppVersion(currentHistory, ratedVersion, appVersion)) {
				User.setPreference("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.SHOWN_ATLEAST_ONCE.name());
				ServerApi.addUserPreferencesOnServer("kiwi_rated_internal_007", INTERNAL_POPUP_HISTORY.SHOWN_ATLEAST_ONCE.name(), true);
				User.setPreference(RATE_APP_VERSION, appVersion);
				ServerApi.addUserPreferencesOnServer(RATE_APP_VERSION, appVersion, true);
			}
			RateAppPopupInternal.get();
		}
	}

	/**
	 * Shows the popup only when no forced guided task is active, the XP level reaches
	 * RATE_APP_MIN_LEVEL, the user has not been sent to the store rating, and the server time lies
	 * in [rateAppStartTime, rateAppEndTime).
	 */
	public static void check() {
		if(!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() && User.currentLevelMap.get(DbResource.Resource.XP).level >= Config.RATE_APP_MIN_LEVEL){
			if (User.getBooleanPreference("kiwi_rated_app_007")) {
				return;
			}
			
			long currentServerTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
			if(GameParameter.rateAppStartTime > currentServerTime || GameParameter.rateAppEndTime <= currentServerTime) {
				return;
			}
			if(!KiwiGame.uiStage.IsHUDPresent(WidgetId.BASE_SALE_HUD_ICON)) {
				KiwiGame.uiStage.initializeHudInUIThread(RateAppHUDIcon.class);
			}
			RateAppPopupInternal.get();
		}
	}
	
	/**
	 * Reuses a popup already registered under widgetId, or else builds one through cls's public
	 * no-argument constructor. If construction throws, the stack trace is printed and null is
	 * returned without adding anything. Otherwise the result is added to PopupGroup and cast to T
	 * unchecked.
	 */
	public static <T> T get(Class<T> cls, WidgetId widgetId) {
		
		PopUp p = (PopUp)PopupGroup.getInstance().findPopUp(widgetId);
		if (null == p) {
			try {
				p = (PopUp)cls.getConstructor().newInstance();
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}		
		}
		
		PopupGroup.getInstance().addPopUp(p);
		return (T)p;
	}
	
	public static RateAppPopupInternal get() {
		return get(RateAppPopupInternal.class, WidgetId.RATE_APP_POPUP_INTERNAL);
	}
}
