/*
 * Shows one quest in the quest queue as a clickable icon on a location background, with an arrow
 * labelled new or progress that can animate beside it and a status banner behind it. The
 * constructor picks the background, builds the arrow, and then either shows the quest's own icon
 * or starts the arrow animation for an unseen quest. Clicks send the quest, by its status, to
 * popups, the challenge HUD or its asset-sale series. Each act call adds up frame time, and about
 * once a second actPerSecond moves special quests through their timed statuses using server epoch
 * time. Animations chain through onActionCompleted: a finished arrow animation starts the icon
 * bounce, and a finished bounce resets the pose, with animationType recording which one is
 * running.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.feature.bonuscenter.ChristmasIntroPopUp;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeNotifications;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpFactory;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.drawables.CoreTextureRegionDrawable;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Map;

public class QuestIcon extends Container implements IClickListener, ActionCompleteListener {

	
	/**
	 * Background cache shared by all icons, keyed by the lower-case location name and emptied by
	 * disposeOnFinish. A static location whose first task has a target id is stored under its
	 * static location name instead, and static backgrounds are always rebuilt rather than looked up.
	 */
	static private Map<String, UiAsset> locationQuestIconMap = new HashMap<String, UiAsset>();
	/**
	 * Values for animationType: onActionCompleted chains a finished ARROW animation into the MOVE
	 * animation and resets the pose for any other value.
	 */
	public static final int NONE = 3;
	public static final int MOVE = 0;
	public static final int ARROW = 2;
	/**
	 * Localized arrow texts; startArrowAnimation compares the label text against these to choose
	 * an endless or a five-cycle arrow loop.
	 */
	public final String NEW = UiText.QUEST_NEW.getText();
	public final String PROGRESS = UiText.QUEST_PROGRESS.getText();
	/**
	 * Seconds per animation step; VERTICAL_DISTANCE of 0 makes the arrow slide only horizontally.
	 */
	private float MOVE_ANIMATION_TIME = 0.25f;
	private float ARROW_ANIMATION_TIME = 0.25f;
	private int VERTICAL_DISTANCE = 0;
	Quest quest;
	private CustomSkin skin;
	private ImageButton iconButton;
	public TextureAssetImage lockImage;
	/**
	 * iconGroup carries the button and the bounce animation; arrowGroup carries the arrow image
	 * and label, and is hidden when idle.
	 */
	private ActionGroup iconGroup = new ActionGroup();
	private ActionGroup arrowGroup = new ActionGroup();
	Image arrowImage;
	Label arrowLabel;
	static public String questFbBanner = "ui/quest/bundled_quests/questbannerfb.txt";
	
	/**
	 * Order matters: the background must exist before the button style is built, and addArrow must
	 * run before startNewAnimation because startArrowAnimation reads arrowLabel.
	 */
	public QuestIcon(Quest quest, Skin skin) {
		this.quest = quest;
		
		this.skin = ((CustomSkin) skin);
		this.setListener(this);
		
		// The location background is the button's up drawable, and the announcer icon is the
		// initial foreground image until the quest's own icon replaces it.
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(getQuestIconBackground().getDrawable(), null, null, this.quest.getAnnouncerIconAsset().getDrawable(), null, null);
		iconButton = new ImageButton(style);

		WidgetId id = WidgetId.QUEST_ICON;
		if(quest.isChallengeQuest()) 
			id = WidgetId.CHALLENGE_ICON;
		
		this.iconButton.setName(WidgetId.QUEST_ICON.getName());
		// getListener returns this icon because setListener ran above, so clicks reach click().
		if (this.getListener() != null) {
			this.iconButton.addListener(this.getListener());
		}
		this.register(WidgetId.QUEST_ICON, iconButton);
		iconGroup.addActor(iconButton);
		iconGroup.setWidth(UiAsset.QUEST_ICON_BG.getWidth());
		iconGroup.setHeight(UiAsset.QUEST_ICON_BG.getHeight());
		setRequiredAsset(getQuestIconBackground().getAsset());
		setRequiredAsset(this.quest.getAnnouncerIconAsset().getAsset());
		
		add(iconGroup);
		// Leaves room to the right of the icon for the arrow, which setArrowGroupPos places at
		// twice the background width.
		this.setWidth(UiAsset.QUEST_ICON_BG.getWidth() + AssetConfig.scale(Config.ARROW_GROUP_WIDTH/2)*3);
		this.setHeight(AssetConfig.scale(78));
		
		addArrow();
		
		// Asset-sale quests show their series image; seen quests show their own icon; other unseen
		// quests start the arrow with the NEW label.
		if(quest.isAssetSaleQuest()) {
			setIconForAssetSaleQuest();
		} else if (this.quest.isSeen()) {
			iconButton.getStyle().imageUp = this.quest.getIconAsset().getDrawable();
			setRequiredAsset(this.quest.getIconAsset().getAsset());
		} else {
			startNewAnimation();
		}
		
		// Hidden after the animation may have started, so a special quest's arrow stays invisible
		// until something shows the group again.
		if(quest.isSpecialQuest()){
			arrowGroup.setVisible(false);
		}

		populateSpecialAttributesifAny();
	}
	
	/**
	 * Limited-event backgrounds (80x79) are built fresh on each call and never cached; other
	 * backgrounds come from the location cache, and a miss builds an 86x78 region and stores it.
	 */
	private UiAsset getQuestIconBackground(){
		
		if( quest.isAssetSaleQuest() || (!quest.isChallengeQuest() && quest.isSpecialQuest() && (quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || quest.getStatus().equals(QuestStatus.ACTIVATED)) ) ){
			String path = Config.QUEST_ICON_PATH + "LE_" + Config.QUEST_ICON_NAME;
			return new UiAsset(TextureAsset.get(path, 0, 0, 80, 79, false));
		}
				
		GameLocation gameLocation = GameLocation.getSupportedGameLocation(quest);
		UiAsset uiAsset = locationQuestIconMap.get(gameLocation.name().toLowerCase());
		
		// For the static location the cache result is discarded and rebuilt from the quest's first
		// task.
		if(gameLocation.equals(GameLocation.STATIC)){
			uiAsset = getStaticLocationBackground(gameLocation);
		}
		
		if(uiAsset == null){
			String path = Config.QUEST_ICON_PATH + gameLocation.getPrefixWithoutUnderScore() + Config.QUEST_ICON_NAME;
			TextureAsset textureAsset = TextureAsset.get(path, 0, 0, 86, 78, false);		
			uiAsset = new UiAsset(textureAsset);
			locationQuestIconMap.put(gameLocation.name().toLowerCase(), uiAsset);
		}
		
		return uiAsset;
	}
	
	/**
	 * With no tasks, no activity task, or a null target id, the plain background is used;
	 * otherwise the path is built from the static location name of the first task's target.
	 */
	private UiAsset getStaticLocationBackground(GameLocation gameLocation){
		if(quest.getQuestTasks().size() > 0 && quest.getQuestTasks().get(0).activityTask != null){
			String itemUniqueId = quest.getQuestTasks().get(0).activityTask.getTargetId();
			if(itemUniqueId == null){
				String path = Config.QUEST_ICON_PATH + Config.QUEST_ICON_NAME;
				TextureAsset textureAsset = TextureAsset.get(path, 0, 0, 86, 78, false);
				UiAsset uiAsset = new UiAsset(textureAsset);
				locationQuestIconMap.put(gameLocation.name().toLowerCase(), uiAsset);
				return uiAsset;
			}
			String locationName = gameLocation.getStaticLocationName(itemUniqueId);
			String path = Config.QUEST_ICON_PATH + "loc_" + locationName +Config.QUEST_ICON_NAME;
			TextureAsset textureAsset = TextureAsset.get(path, 0, 0, 86, 78, false);
			UiAsset uiAsset =  new UiAsset(textureAsset);
			locationQuestIconMap.put(locationName, uiAsset);
			return uiAsset;
		}else{
			String path = Config.QUEST_ICON_PATH + Config.QUEST_ICON_NAME;
			TextureAsset textureAsset = TextureAsset.get(path, 0, 0, 86, 78, false);
			UiAsset uiAsset = new UiAsset(textureAsset);
			locationQuestIconMap.put(gameLocation.name().toLowerCase(), uiAsset);
			return uiAsset;
		}
	}
	
	/**
	 * Precedence is bundled banner, then FB banner, and only special quests get a status banner;
	 * quests that are not visible get no limited-time banner.
	 */
	private void populateSpecialAttributesifAny() {
		if(quest.isBundledQuest()){
			addSpecialQuestBanner();
			return;
		} else if(quest.showFBbanner())	{
			addFBQuestBanner(questFbBanner);
			return;
		} else if(!quest.isSpecialQuest())
			return;
		
		if( quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || quest.getStatus().equals(QuestStatus.ACTIVATED)){
			if(quest.isVisible())
				addLimitedTimeBanner();
		}
		else if( (quest.getStatus().equals(QuestStatus.USER_EXPIRED) || quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY) ) ){
			addExpiredBanner();
		} else if( quest.isAssetSaleQuest() && quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)){
			if(quest.isVisible())
				addLimitedTimeBanner();
		}
	}

	/**
	 * The arrow starts hidden and with touch disabled, so it never takes clicks meant for the
	 * icon.
	 */
	private void addArrow(){
		arrowGroup.setWidth(AssetConfig.scale(Config.ARROW_GROUP_WIDTH));
		arrowGroup.setHeight(AssetConfig.scale(Config.ARROW_GROUP_HEIGHT));
		setArrowGroupPos();
		
		arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrowGroup.addActor(arrowImage);
		arrowGroup.setTouchable(Touchable.disabled);
		
		Container labelContainer = new Container(AssetConfig.scale(98), AssetConfig.scale(62));
		
		this.skin.useOrigFont = true;
		// The label is first sized for the PROGRESS text and its style is saved, then switched to
		// NEW with a bold white style; startProgressAnimation restores the saved style.
		arrowLabel = Utility.getOptimizedLabel(arrowLabel, PROGRESS, (int)AssetConfig.scale(12), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int)AssetConfig.scale(55));
		progressLabelStyle = arrowLabel.getStyle();
		arrowLabel.setText(NEW);
		arrowLabel.setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
		
		labelContainer.add(arrowLabel).padBottom(AssetConfig.scale(20))
		.expandX().center();
		arrowGroup.addActor(labelContainer);
		
		arrowGroup.setVisible(false);
		this.addActor(arrowGroup);
	}
	
	private void setArrowGroupPos(){
		// Also called by resetDimensions to undo any partial moveBy left when an arrow animation
		// is cleared midway.
		arrowGroup.setX(UiAsset.QUEST_ICON_BG.getWidth()*2 - AssetConfig.scale(20));
		arrowGroup.setY(- AssetConfig.scale(0));
	}
	
	@Override
	public void layout() {
		// Centres the banner vertically on the icon group in pre-activated and activated states,
		// otherwise 10 scaled units lower; with an icon group 78 high and a banner 53 high, y is
		// 12.5, or 12.5 minus scale(10).
		if(banner != null) {
			if(quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || quest.getStatus().equals(QuestStatus.ACTIVATED)) {
				bannerGroup.setX(UiAsset.QUEST_ICON_BG.getWidth()*2 - AssetConfig.scale(10));
				bannerGroup.setY((iconGroup.getHeight() - bannerGroup.getHeight())/2);
			} else {
				bannerGroup.setX(UiAsset.QUEST_ICON_BG.getWidth()*2 - AssetConfig.scale(10));
				bannerGroup.setY((iconGroup.getHeight() - bannerGroup.getHeight())/2 - AssetConfig.scale(10));
			}
		}	
		super.layout();
	}

	/**
	 * Server time, refreshed by each actPerSecond call.
	 */
	private long currentEpochTime = 0;
	@Override
	public void click(IWidgetId widgetId) {
		
		// Handling depends on status; after the switch, non-asset-sale quests are marked seen and
		// all animations stop, so the first click ends the arrow.
		switch(quest.getStatus()){		
		case FORCE_ACTIVATED:
		case ACTIVATED:
			// show quest info pop up;
			if(quest.isFirstSpecialQuest() && !quest.isSeen()){
				PopupGroup.getInstance().addPopUp(new LeQuestIntroPopUp(quest));
			}
			
			if(quest.isChristmasFirstQuest() && !quest.isSeen()){
				PopupGroup.getInstance().addPopUp(new ChristmasIntroPopUp());
			}
			
			if(quest.isAssetSaleQuest()){
				ASSeries.onQuestIconClick(quest);
				// Returns early, so asset-sale clicks skip marking as seen and stopping the
				// animation.
				return;
			} else {
				if(quest.isChallengeQuest()){
					ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
					if(activeModeHud != null && activeModeHud.challengeHud != null)
						activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
				} else {
					// A locked quest opens the factory popup instead of the intro or task popup.
					if (quest.questLockStatus && quest.isLockedQuest()) {
						PopUpFactory.getPopUp(quest);
					} else {
					if(quest.isFirstSpecialQuest() && !quest.isSeen()){
						PopupGroup.getInstance().addPopUp(new LimitedTimeQuestPopUp(quest));
					}
					addQuestIntroPopup();
				}
				}
			}
			break;
		case PRE_ACTIVATED:
			if(quest.isChallengeQuest()){
				ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
				if(activeModeHud != null  && activeModeHud.challengeHud != null)
					activeModeHud.challengeHud.click(WidgetId.HUD_CHALLENGE_BUTTON, WidgetId.CHALLENGE_INFO_TAB);
			} else {
				PopupGroup.getInstance().addPopUp(new LimitedTimeQuestPopUp(quest));
			}
			break;
		case ACTUAL_EXPIRED:
		case PRE_ACTUAL_START:
			// Expired or not-yet-started quests remove this icon from its parent; no completion
			// listener is attached.
			addAction(Actions.removeActor(), null);
			break;
		case READY_FOR_ACTUAL_EXPIRY:
			PopupGroup.getInstance().addPopUp(new ExpiredQuestPopUp(quest, this));
			break;
		case USER_EXPIRED:
			PopupGroup.getInstance().addPopUp(new ExpiredQuestPopUp(quest, this));
			
			break;
		default:
			break;
		}
		
		if (!quest.isSeen() && !quest.isAssetSaleQuest()) {
			markQuestAsSeen();
		}
		stopAnimation();
		
	}
	
	/**
	 * Unseen quests get an intro (a limited-time one if the quest has a special intro), seen
	 * quests get the task list; click calls this before marking the quest seen.
	 */
	public void addQuestIntroPopup(){
		if(!quest.isSeen()){
			if(quest.hasSpecialIntroPopUp()){
				LimitedTimeQuestIntro intro = new LimitedTimeQuestIntro(quest);
				PopupGroup.getInstance().addPopUp(intro);
			}else{
				quest.getQuestUI().showQuestIntroPopup();
			}
		}else{
			quest.getQuestUI().showQuestTaskPopup();
		}
	}
	
	/**
	 * Does nothing for an already seen quest; for others it swaps in the quest icon or series
	 * image and records the quest in the user's seen list.
	 */
	private void markQuestAsSeen(){
		if(!quest.isSeen()){
			if(quest.isAssetSaleQuest()){
				setIconForAssetSaleQuest();
			} else {
				iconButton.getStyle().imageUp = quest.getIconAsset().getDrawable();
				setRequiredAsset(quest.getIconAsset().getAsset());
				quest.getIconAsset().getAsset().setAsInDisposableAsset();
			}
			User.addToSeenQuests(quest);
		}
	}
	
	public void setIconForAssetSaleQuest() {
		// The image comes from the series' current quest, so calling this again after the series
		// advances shows the new quest's image.
		TextureAsset textureAsset = ASSeries.getImage(ASSeries.getInstance(quest.id).getCurrentQuest());
		iconButton.getStyle().imageUp = new CoreTextureRegionDrawable(textureAsset);
		setRequiredAsset(textureAsset);
		textureAsset.setAsInDisposableAsset();
	}
	
	public static void refreshIconForQuestSeries(Quest quest) {
		// Reaches the icon through the quest's UI, so it applies only to an icon that quest's UI
		// has created.
		quest.getQuestUI().getQuestIconUI().setIconForAssetSaleQuest();
	}

	private Action moveAction;
	/**
	 * Five cycles of four 0.25 s steps run for 5 s; each cycle moves -2, +2, +2, -2, netting 0,
	 * but ends at scaleY 0.9 and rotation 4, which onActionCompleted clears through
	 * resetDimensions.
	 */
	public void startMoveAnimation() {
		animationType = MOVE;
		moveAction = Actions.repeat(5, Actions.sequence(
				Actions.parallel(
					Actions.moveBy(0, -2, MOVE_ANIMATION_TIME),
					Actions.rotateTo(4, MOVE_ANIMATION_TIME),
					Actions.scaleTo(1, 1.1f, MOVE_ANIMATION_TIME)),
				Actions.parallel(
						Actions.moveBy(0, 2, MOVE_ANIMATION_TIME),
						Actions.rotateTo(-4, MOVE_ANIMATION_TIME),
						Actions.scaleTo(1, 0.9f, MOVE_ANIMATION_TIME)),
				Actions.parallel(
						Actions.moveBy(0, 2, MOVE_ANIMATION_TIME),
						Actions.rotateTo(-4, MOVE_ANIMATION_TIME),
						Actions.scaleTo(1, 1.1f, MOVE_ANIMATION_TIME)),
				Actions.parallel(
						Actions.moveBy(0, -2, MOVE_ANIMATION_TIME),
						Actions.rotateTo(4, MOVE_ANIMATION_TIME),
						Actions.scaleTo(1, 0.9f, MOVE_ANIMATION_TIME))));
		// Passing this registers the icon for onActionCompleted when the action ends.
		iconGroup.addAction(moveAction, this);
	}

	private Action arrowAction;
	
	public void startArrowAnimation() {
		// Skipped entirely while a guided forced task is active, leaving animationType and arrow
		// visibility unchanged.
		if(!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			animationType = ARROW;
			arrowGroup.setVisible(true);
			String labelText = arrowLabel.getText().toString();
			
			// NEW loops forever, so it never completes and never chains into the bounce; PROGRESS
			// runs five one-second cycles, then onActionCompleted hides the arrow and starts the
			// bounce.
			if (labelText.equals(NEW)) {
				arrowAction = Actions.forever(Actions.sequence(
						Actions.scaleTo(0.6f, 1, ARROW_ANIMATION_TIME),
						Actions.scaleTo(1, 1, ARROW_ANIMATION_TIME),
						Actions.moveBy(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME),
						Actions.moveBy(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME)));
			} else if (labelText.equals(PROGRESS)) {
				arrowAction = Actions.repeat(5, Actions.sequence(
						Actions.scaleTo(0.6f, 1, ARROW_ANIMATION_TIME),
						Actions.scaleTo(1, 1, ARROW_ANIMATION_TIME),
						Actions.moveBy(50, VERTICAL_DISTANCE, ARROW_ANIMATION_TIME),
						Actions.moveBy(-50, -VERTICAL_DISTANCE, ARROW_ANIMATION_TIME)));
			}

			arrowGroup.addAction(arrowAction, this);
		}
	}
	
	private void startNewAnimation() {
		startArrowAnimation();
	}
	
	/**
	 * Style captured in addArrow for the PROGRESS text.
	 */
	Label.LabelStyle progressLabelStyle = null;
	public void startProgressAnimation() {
		arrowLabel.setText(PROGRESS);
		arrowLabel.setStyle(progressLabelStyle);
		// Clearing first removes any endless NEW loop before the progress loop starts.
		stopAnimation();
		startArrowAnimation();
		
		markQuestAsSeen();
	}
	
	
	
	/**
	 * Clears both groups' actions and returns them to the rest pose, hiding the arrow.
	 */
	private void stopAnimation() {
		iconGroup.clearActions();
		arrowGroup.clearActions();
		resetDimensions();
	}
	
	private void resetDimensions() {
		animationType = NONE;
		
		iconGroup.setScaleX(1);
		iconGroup.setScaleY(1);
		iconGroup.setRotation(0);
		
		setArrowGroupPos();
		arrowGroup.setScaleX(1);
		arrowGroup.setScaleY(1);
		arrowGroup.setVisible(false);
	}
	
	public void restartArrowAnimation() {
		stopAnimation();
		startArrowAnimation();
	}
	
	/**
	 * Starts at Java's default 0, which equals MOVE, until an animation start or reset sets it.
	 */
	private int animationType;
	
	@Override
	public void onActionCompleted(Action action) {
		// Only the five-cycle PROGRESS arrow can finish; a finished bounce, with animationType
		// MOVE, falls to the reset.
		if(animationType == ARROW) {
			arrowGroup.setVisible(false);
			startMoveAnimation();
		} else {
			resetDimensions();
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	/**
	 * Reset to zero rather than reduced by one, so the remainder is dropped: frames of 0.3 s fire
	 * at 1.2 s and restart from 0.
	 */
	float delta = 0f;
	@Override
	public void act(float dt) {
		super.act(dt);
		
		// accumulate frame time and run the timer checks about once per second
		delta += dt;
		if (delta > 1) {
			actPerSecond();
			delta = 0f;
		}
	}
	
	public void actPerSecond() {
		// Only special quests have timed statuses; the rest return without reading server time.
		if (!quest.isSpecialQuest()) return;
		currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		switch (quest.getStatus()) {
		case ACTIVATED:
			// Once userEndTime has passed: a quest with no delta end time expires outright and
			// leaves the active list; otherwise it shows the expired banner and waits as
			// USER_EXPIRED.
			if (currentEpochTime - quest.getSpecialTime("userEndTime") >= 0) {
				if(quest.isChallengeQuest()) {
					// Complete the challenge
					TeamChallenge.onChallengeTimeCompletion(quest);
					TeamChallengeNotifications.getInstance().getTeamChallengeNotifications(false);
					TeamChallengeNotifications.getInstance().refreshTeamChallenges = false;
				}
				if (quest.getDeltaEndTime() == 0) {
					quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
					Quest.removeFromActiveQuests(quest);
					QuestUI.populateQuestQueueUIStatic();
				} else {
					addExpiredBanner();
					quest.setStatus(QuestStatus.USER_EXPIRED, true);
				}
			}
			break;
		case FORCE_ACTIVATED:
			// A positive lastTime that has passed refreshes the featured market category, ends the
			// series quest and rebuilds the queue UI.
			if (quest.lastTime > 0 && currentEpochTime > quest.lastTime) {
				KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
				ASSeries.onQuestActualExpiry(quest);
				QuestUI.populateQuestQueueUIStatic();
			}
			break;
		case PRE_ACTIVATED:
			if (currentEpochTime - quest.getSpecialTime("userStartTime") >= 0) {
				quest.setStatus(QuestStatus.ACTIVATED, true);
				quest.activate(false);
					
				if(quest.isChallengeQuest()) {
					// Activate the challenge
					TeamChallenge.onChallengeActivation(quest,false);
				}
			}
			break;
		case USER_EXPIRED:
			// Moves the quest on to READY_FOR_ACTUAL_EXPIRY on this tick; the READY case then
			// waits for actualExpiryTime.
			startActualExpiryTimer();
			break;
		case READY_FOR_ACTUAL_EXPIRY:
			if (currentEpochTime - quest.actualExpiryTime >= 0) {
				setQuestExpired();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stashes an open expired-quest popup first, then ends the series quest, sets the status,
	 * force-completes the quest and rebuilds the queue UI.
	 */
	public void setQuestExpired() {
		PopUp expiredPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
		if (expiredPopUp != null ) {
			expiredPopUp.stash(false);
		}
		ASSeries.onQuestActualExpiry(quest);
		quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
		quest.forceComplete(true);
		QuestUI.populateQuestQueueUIStatic();
	}
	
	/**
	 * Force activation removes any banner and switches the arrow to the progress loop before the
	 * status is stored locally.
	 */
	public void changeLocalState(QuestStatus updatedQuestStatus) {
		if (updatedQuestStatus.equals(QuestStatus.FORCE_ACTIVATED)) {
			if (bannerGroup != null)
				bannerGroup.remove();
			arrowGroup.setVisible(true);
			startProgressAnimation();
		}
		quest.setStatus(updatedQuestStatus, false);
	} 
	
	private TextureAssetImage banner;
	private Group bannerGroup;
	/**
	 * Banner choice: challenge, Christmas and asset-sale quests use fixed sprites; other quests
	 * use a game-parameter banner or a numbered flag.
	 */
	public void addLimitedTimeBanner() {
		String questBanner ;
		int scaleFactor = 8;
		if (quest.isChallengeQuest()) {
			questBanner = Config.QUEST_SPECIAL_FOLDER + "bannerchallenge.txt";
			scaleFactor = 4;
		}
		else if(quest.isChristmasQuest()) {
			questBanner = Config.QUEST_SPECIAL_FOLDER + "questbannerlimited_1.txt";
		} else if(quest.isAssetSaleQuest()) {
			questBanner = Config.QUEST_SPECIAL_FOLDER + "expedition.txt";
		} else {
		// Needs an id of at least five characters with digits at positions 2 to 4, or parsing
		// throws; "ab012" gives 12.
		int questnumber = Integer.parseInt(quest.id.substring(2,5));
		String questBannerLE = ""; // quest specific banner from game parameters
		if(GameParameter.specialBannerLE != null && !GameParameter.specialBannerLE.equals("")) {
			// The parameter has the form name:number, and the named banner applies only when the
			// number equals this quest's number.
			String[] eventBannerSplit = (GameParameter.specialBannerLE).split(":");
			if(Integer.parseInt(eventBannerSplit[1]) == questnumber)
				questBannerLE = Config.QUEST_SPECIAL_FOLDER+eventBannerSplit[0]+".txt";
		}
			
		if(questBannerLE.equals("") || !TextureAsset.exists(questBannerLE)) {
			// Gives an index from 1 to NUM_FLAGS for non-negative quest numbers; with NUM_FLAGS 4
			// and quest 6, (6 + 4) % 4 + 1 = 3.
			int bannerIndex = (questnumber + Config.NUM_FLAGS) % Config.NUM_FLAGS + 1;
			questBanner = Config.QUEST_LIMITED_BANNER + "_" + bannerIndex +  ".txt";
		}
		else
			questBanner = questBannerLE;
		}
		
		addBanner(SpriteAsset.get(questBanner,null,0,0,scaleFactor,false));
		bannerGroup.setScaleX(1);
		bannerGroup.setWidth(AssetConfig.scale(160));
		bannerGroup.setHeight(AssetConfig.scale(53));
		// Inserted before the icon group, so the icon draws over the banner; invalidate makes
		// layout position it.
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}
	
	private void addExpiredBanner() {
		// Hides the arrow so it does not overlap the flatter 86x10 expired banner.
		arrowGroup.setVisible(false);
		
		String questBanner = Config.QUEST_EXPIRED_BANNER;
		if(quest.isAssetSaleQuest()) {
			questBanner = Config.QUEST_SPECIAL_FOLDER + "expired.txt";
		}
		addBanner(SpriteAsset.get(questBanner,null,0,0,7,false));
		bannerGroup.setScaleX(1);
		bannerGroup.setWidth(AssetConfig.scale(86));
		bannerGroup.setHeight(AssetConfig.scale(10));
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}

	private void addSpecialQuestBanner(String testBannerPath) {
		addBanner(SpriteAsset.get(Config.QUEST_SPECIAL_BANNER,null,0,0,8,false));
		// Drawn at half width, against 0.7 for the FB banner.
		bannerGroup.setScaleX(0.5f);
		bannerGroup.setWidth(AssetConfig.scale(160));
		bannerGroup.setHeight(AssetConfig.scale(53));
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}
	
	private void addFBQuestBanner(String testBannerPath) {
		addBanner(SpriteAsset.get(questFbBanner,null,0,0,8,false));
		bannerGroup.setScaleX(0.7f);
		bannerGroup.setWidth(AssetConfig.scale(160));
		bannerGroup.setHeight(AssetConfig.scale(53));
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}
	
	private void addSpecialQuestBanner() {
		addSpecialQuestBanner(Config.QUEST_SPECIAL_BANNER);
	}
	
	/**
	 * Reuses one image and one group, so each new banner replaces the previous sprite instead of
	 * stacking; re-adding the image to the same group moves it rather than duplicating it.
	 */
	private void addBanner(SpriteAsset asset) {
		if (banner == null) 
			banner = new TextureAssetImage(asset);
		else
			banner.setAsset(asset);
		banner.setX(AssetConfig.scale(-20));
		if (bannerGroup == null) {
			bannerGroup = new Group();
			bannerGroup.addActor(banner);
		} else {
			bannerGroup.addActor(banner);
		}
	}
	
	public void startActualExpiryTimer() {
		// Runs only from USER_EXPIRED; the expiry is the later of userEndTime plus delta and now
		// plus half the delta, so userEndTime 1000, delta 600 and now 1500 give max(1600, 1800) =
		// 1800.
		if (quest.getStatus().equals(QuestStatus.USER_EXPIRED)) {
			quest.setStatus(QuestStatus.READY_FOR_ACTUAL_EXPIRY, false);
			long actualExpiryTime = Math.max(quest.getSpecialTime("userEndTime") + quest.getDeltaEndTime(), Utility.getCurrentEpochTimeOnServer() + quest.getDeltaEndTime()/2);
			quest.actualExpiryTime = actualExpiryTime;
			// The server receives the computed expiry time, and actPerSecond compares against the
			// same value stored on the quest.
			ServerApi.takeAction(ServerAction.QUEST_ACTUAL_EXPIRY_TIME, this.quest, actualExpiryTime, true);
		}
	}
	
	 public static void disposeOnFinish(){
		locationQuestIconMap.clear();
	}
	
	public void removeLockImage(){
		// Does nothing while no lock image has been assigned.
		if(lockImage != null){
			lockImage.remove();
		}
	}
}
