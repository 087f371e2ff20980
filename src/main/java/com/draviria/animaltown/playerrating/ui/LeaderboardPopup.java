/*
 * Builds the team-challenge popup: a header with a title and close button, an info button, a
 * vertical strip of tab buttons, and one body that is swapped each time a tab opens. The
 * constructor reads the challenge quest and season into state fields, builds the tab strip, then
 * opens the requested tab through initTab. initTab reloads that state before each body is created.
 * click sends header, info and tab clicks to the right handler. act keeps the My Team badge equal
 * to pending invites plus chat notifications. Static helpers store server leaderboard data and
 * resolve reward textures.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.chat.ChatThread;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.TeamPlayerRank;
import com.draviria.animaltown.playerrating.UserSeason;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeData;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.BaseChallengePopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.ContainerGroup;
import com.draviria.core.ui.basic.FriendContainer;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The popup is its own click listener for the header, the button bar and every tab button, so all
 * clicks reach click(IWidgetId).
 */
public class LeaderboardPopup extends PopUp implements IClickListener{
	
	
	/**
	 * initItemTabs adds tab buttons in the order of values(), so reordering these constants
	 * reorders the strip. Each widget id's getActor() is later cast to the matching
	 * PlayerRatingTabFriendContainer.
	 */
	public enum TeamChallengeHeaderTab {
		LEADERBOARD(UiAsset.LEADERBOARD_TAB_ICON, WidgetId.LEADERBOARD_TAB),
		CHALLENGE_INFO(UiAsset.CHALLENGE_INFO_TAB_ICON, WidgetId.CHALLENGE_INFO_TAB),
		MY_TEAM(UiAsset.MY_TEAM_TAB_ICON, WidgetId.MY_TEAM_TAB),
		MY_HISTORY(UiAsset.TITLES_TAB_ICON , WidgetId.HISTORY_TAB),
		CHAT(UiAsset.CHAT_TAB_ICON, WidgetId.CHAT_TAB);

		private UiAsset  tabAsset;
		private IWidgetId widgetId;
		private TeamChallengeHeaderTab(UiAsset title, IWidgetId widgetId) {
			this.tabAsset = title;
			this.widgetId = widgetId;
		}
		public UiAsset getTabAsset() {
			return tabAsset;
		}
		public IWidgetId getWidgetId() {
			return widgetId;
		}
	}
	
	/**
	 * Set by initSeasonState: SEASON_ACTIVE when a current season exists, SEASON_NOT_STARTED when
	 * only an ended season exists, otherwise NO_SEASON.
	 */
	public static enum SeasonState {
		NO_SEASON, SEASON_NOT_STARTED, SEASON_ACTIVE
	}
	
	/**
	 * Chosen by initTeamChallengeData. The two GUE states can only be reached when the popup was
	 * opened with fromGUE true.
	 */
	public static enum ChallengeState {
		TEAM_FORMATION_GUE, 
		TEAM_ACTIVITY_STARTED_GUE,
		NO_CHALLENGE_FOR_USER, 
		TEAM_CHALLENGE_NOT_STARTED,
		NO_TEAM_JOINED, 
		TEAM_JOINED, 
		CHALLENGE_ACTIVITY_STARTED,		
	}

	
	private Container body;
	public SeasonState currentSeasonState;
	public Season currentSeason;
	public Quest challengeQuest;
	private VerticalContainer itemTabs;
	/**
	 * Last tab opened by initTab. click reads it to deactivate the chat body when leaving chat and
	 * passes it to PrsInfoBody.
	 */
	private WidgetId currentTabWidget;
	/**
	 * Handed to MyTeamBody once and then cleared in initTab, so a "team joined" view shows only on
	 * the next My Team opening.
	 */
	private boolean showTeamJoined = false;
	/**
	 * Must be set before initTeamChallengeData runs, because that method reads it to choose the
	 * GUE states.
	 */
	private boolean fromGUE = true;
	private List<FriendContainer> playerRatingTabFriendContainers = null;
	private ContainerGroup resourcesGroup;
	private Label challengeNotifications;
	/**
	 * Cached counts let act rewrite the badge only when a count changes.
	 */
	private int invitesCount = 0;
	private int chatCount = 0;
	/**
	 * True only while the challenge is in its team-formation window; act polls pending invites
	 * only while it is set.
	 */
	private boolean isTeamFormationActive = false;
	/**
	 * Holds the "popup_source" value given to the constructor; the same map is returned whatever
	 * closePopup is.
	 */
	private HashMap<String, String> extraParamsMap = new HashMap<String, String>();

	@Override
	public Map<String, String> getExtraParams(boolean closePopup) {
		return extraParamsMap;
	}
	
	
	/**
	 * Use it when you want to explicitly open PRS Team Challenge popup in a particular fragment
	 * @param tab is the header tab in which you want to open PRS
	 */
	public LeaderboardPopup(String tab){
		// Resolves the tab name with WidgetId.getValue, marks the popup as GUE-driven and records
		// "gue" as its source.
		this(TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP , WidgetId.getValue(tab), true ,"gue");
	}
	
	/**
	 * Schedules an automatic popup on the challenge-info tab when the first challenge quest is
	 * active and inside its user-start or user-end window. It skips this while any challenge GUE
	 * quest is active, and shows the popup at most once per GameParameter.saleProgressiveTimer
	 * interval.
	 */
	public static void checkAndSchedulePopup() {
		Quest activeQuest = Quest.getFirstChallengeQuest();
		if (activeQuest != null && activeQuest.isActiveQuest() && (activeQuest.isBetweenActualandUserStartTime() || activeQuest.isBetweenUserStartandUserEndTime())){
			if(ChallengeHudContainer.getActiveChallengeGUEQuests().size() != 0){
				return;
			}

			long currentTime = Utility.getCurrentEpochTimeOnServer();
			String previousPowerInterruptedTimeString = IUserPrefs.PREVIOUS_TEAM_CHALLENGE_POPUP_SHOWN_TIME.getPrefsValue("", "");
			// A missing preference reads as an empty string and becomes 0, so the first check
			// passes as soon as the server time exceeds the timer.
			long previousPowerInterruptedTime = (!previousPowerInterruptedTimeString.equals("") ?  Long.parseLong(previousPowerInterruptedTimeString) : 0);
			// Example: stored time 1000 and timer 3600 give a popup only when the current time is
			// above 4600; exactly 4600 does not qualify.
			if((currentTime - previousPowerInterruptedTime) > GameParameter.saleProgressiveTimer){
				PopupGroup.getInstance().schedulePopup(new LeaderboardPopup(TeamChallengeHeaderTab.LEADERBOARD, WidgetId.LEADERBOARD_POPUP, WidgetId.CHALLENGE_INFO_TAB, false, "auto"), 0);
				// The time is stored right after scheduling, and that stored value starts the next
				// wait.
				IUserPrefs.PREVIOUS_TEAM_CHALLENGE_POPUP_SHOWN_TIME.setPrefsValue("", ""+currentTime);
			}
		}
	}
	
	
	
	public ChallengeState currentState;

	public TeamChallenge teamChallenge;
	
	IntlLabel titleLabel;
	Cell titleCell;
	
	/**
	 * Order matters. fromGUE is assigned before initTeamChallengeData reads it, and initItemTabs
	 * creates resourcesGroup and the chat tab actor that initTab and checkAndDisableChatTab then
	 * use.
	 */
	public LeaderboardPopup(TeamChallengeHeaderTab headerLabelTab, WidgetId headerLabelWidgetId, WidgetId headerTab, boolean gue, String popupSource){
		super(UiAsset.LEADERBOARD_BACKGROUND, WidgetId.LEADERBOARD_POPUP);
		this.extraParamsMap.put("popup_source", popupSource);
		
		Container header = new Container();
		header.setListener(this);
		header.addListener(header.getListener());
		titleLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
		titleCell = header.add(titleLabel).expand().padTop(AssetConfig.scale(-5));
		header.addButton(UiAsset.CLOSE_BUTTON_SQUARE,WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(6)).padTop(AssetConfig.scale(8));
		this.fromGUE = gue;
		this.add(header).expand().fillX().top();
		
		Container buttonBar = new Container(this);
		buttonBar.addButton(UiAsset.CHALLENGES_WINDOW_FLIP_BUTTON, WidgetId.INFO_ICON);
		buttonBar.setX(AssetConfig.scale(98));
		buttonBar.setY(AssetConfig.scale(45));
		this.addActor(buttonBar);
		
		// Runs before the badge label exists, which is why initTeamChallengeData null-checks
		// challengeNotifications.
		initTeamChallengeData();
		initItemTabs();

		this.initTab(headerTab, false);
		checkAndDisableChatTab();
	}
	
	/**
	 * The strip and its containers are built once; later calls only reset the containers and add
	 * the strip to the popup again.
	 */
	private void initItemTabs() {
		if (itemTabs == null) {
			itemTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 4);
			playerRatingTabFriendContainers = new ArrayList<FriendContainer>();

			for (TeamChallengeHeaderTab  prsTab : TeamChallengeHeaderTab.values()) {
				FriendContainer.ContainerStyle cStyle = new FriendContainer.ContainerStyle(prsTab.getTabAsset(), null);
				FriendContainer fContainer = new PlayerRatingTabFriendContainer(cStyle, this,prsTab);
				// Only the My Team tab carries the badge label that act and initTeamChallengeData
				// update.
				if(prsTab == TeamChallengeHeaderTab.MY_TEAM){					
					TransformableContainer tContainer = new TransformableContainer(fContainer);
					itemTabs.add(tContainer).padLeft(AssetConfig.scale(-10)).padTop(AssetConfig.scale(10));
					Container alertBackground = new Container(UiAsset.ALERT);
					Container alertContainer = new Container();
					challengeNotifications = new Label("0", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));					
					alertBackground.add(challengeNotifications).padTop(AssetConfig.scale(-3));
					alertContainer.setX(AssetConfig.scale(55));
					alertContainer.setY(AssetConfig.scale(47));
					alertContainer.add(alertBackground).width(AssetConfig.scale(18)).height(AssetConfig.scale(18));
					fContainer.addActor(alertContainer);
				} else{
					TransformableContainer tContainer = new TransformableContainer(fContainer);
					itemTabs.add(tContainer).padTop(AssetConfig.scale(0));
				}
				playerRatingTabFriendContainers.add(fContainer);
			}
			// Groups the tab containers so initializeAllContainers can reset all of them together.
			resourcesGroup = new ContainerGroup(this, playerRatingTabFriendContainers);
		}
		resourcesGroup.initializeAllContainers();
		itemTabs.setX(AssetConfig.scale(-70));
		itemTabs.setY(AssetConfig.scale(30));
		this.addActor(itemTabs);
	}

	
	public void setShowTeamJoined(boolean b) {
		this.showTeamJoined = b;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);		
		if(chatCount != ChatBody.chatNotifications){
			chatCount = ChatBody.chatNotifications;
			challengeNotifications.setText(""+ (invitesCount + chatCount));
		}
		
		if(challengeQuest != null && isTeamFormationActive && invitesCount != UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size()){
			invitesCount  = UserTeamInvite.getPendingInvitesForChallenge(challengeQuest.id).size();
			challengeNotifications.setText(""+ (invitesCount + chatCount));
		}
	}
	
	/**
	 * Enables the chat tab only if chat is connected, a team challenge exists with at least two
	 * members, and its status is not ACTUAL_EXPIRED. Otherwise the tab is drawn at 40% opacity and
	 * ignores touches.
	 */
	private void checkAndDisableChatTab() {
		// The CHAT widget id resolves to the tab container created in initItemTabs, so that method
		// must have run before this one.
		PlayerRatingTabFriendContainer chatBtn = ((PlayerRatingTabFriendContainer)TeamChallengeHeaderTab.CHAT.getWidgetId().getActor());
		
		if (ChatThread.connected && teamChallenge != null && teamChallenge.teamMembers.length >= 2 && !teamChallenge.status.equals(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName())) {
			chatBtn.setColor(1f, 1f, 1f, 1f);
			chatBtn.setTouchable(Touchable.enabled);
		} else {
			chatBtn.setColor(1f, 1f, 1f, 0.4f);
			chatBtn.setTouchable(Touchable.disabled);
		}
	}
	
	
	
	/**
	 * Sets showTeamJoined so the next opening of My Team passes true to MyTeamBody.
	 */
	public void prsJoinRandomTeam(Quest prsQuest){
		TeamChallenge.prsJoinRandomTeam(prsQuest, true);
		showTeamJoined = true;
	}

	
	/**
	 * Prefers the current season and falls back to the last ended season. In the
	 * SEASON_NOT_STARTED case the leaderboard title shows that ended season's name.
	 */
	private void initSeasonState(){
		//fetch season data
		Season nextSeason = Season.currentSeason();
		if(nextSeason != null){
			this.currentSeasonState = SeasonState.SEASON_ACTIVE;
			this.currentSeason = nextSeason;
		}
		else{
			Season previousSeason = Season.lastEndedSeason();
			if(previousSeason != null){
				this.currentSeasonState = SeasonState.SEASON_NOT_STARTED;
				this.currentSeason = previousSeason;				
			}
			else{
				this.currentSeasonState = SeasonState.NO_SEASON;
				this.currentSeason = null;				
			}
		}
	}
	
	/**
	 * Resets the state to NO_CHALLENGE_FOR_USER, then takes the first branch that matches. The GUE
	 * states come first, then the inactive quest, then the formation window (actualStartTime ≤ now
	 * ≤ userStartTime), then the activity window (userStartTime ≤ now ≤ userEndTime). When now
	 * equals userStartTime, the formation branch wins because it is checked first. An active quest
	 * outside both windows keeps NO_CHALLENGE_FOR_USER.
	 */
	private void initTeamChallengeData(){
		//fetch challenge data

		challengeQuest = Quest.getFirstChallengeQuest();
		currentState = ChallengeState.NO_CHALLENGE_FOR_USER;	
		// Shares the quest through SocialWidget's static field so other social widgets see the
		// same challenge.
		SocialWidget.challengeQuest = challengeQuest;
		if (challengeQuest == null) {
			currentState = ChallengeState.NO_CHALLENGE_FOR_USER;
		} else {
			teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
			Quest activeGUEQuest = BaseChallengePopup.challengeActiveGUEQuest();
			if(fromGUE && activeGUEQuest != null && !activeGUEQuest.isLastChallengeGUEQuest() && Config.TEAM_FORMATION_GUE_IN_PROGRESS)
			{
				currentState = ChallengeState.TEAM_FORMATION_GUE;
			}
			else if(fromGUE && activeGUEQuest != null && !activeGUEQuest.isLastChallengeGUEQuest() && Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS){
				currentState = ChallengeState.TEAM_ACTIVITY_STARTED_GUE;
			}else if(!challengeQuest.isActiveOrConditionalActiveQuest())
			{
				currentState = ChallengeState.TEAM_CHALLENGE_NOT_STARTED;
				// Outside formation, invites no longer count, so the badge drops to the chat count
				// alone.
				invitesCount = 0;
				isTeamFormationActive = false;
				if(challengeNotifications != null)
					challengeNotifications.setText("" + chatCount);					
			}else if(challengeQuest.isActiveOrConditionalActiveQuest() && challengeQuest.getSpecialTime("actualStartTime") <= Utility.getCurrentEpochTimeOnServer() && challengeQuest.getSpecialTime("userStartTime") >= Utility.getCurrentEpochTimeOnServer())
			{
				if(teamChallenge == null)
					teamChallenge = TeamChallenge.createTeam(challengeQuest, false, false);
				else if(teamChallenge.sentToServer){
					currentState = ChallengeState.TEAM_JOINED;
				}
				else
					currentState = ChallengeState.NO_TEAM_JOINED;
				
				
				isTeamFormationActive = true;
				
			}else if(challengeQuest.isActiveOrConditionalActiveQuest() && challengeQuest.getSpecialTime("userStartTime") <= Utility.getCurrentEpochTimeOnServer() && challengeQuest.getSpecialTime("userEndTime") >= Utility.getCurrentEpochTimeOnServer())
			{
				teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
				currentState = ChallengeState.CHALLENGE_ACTIVITY_STARTED;	
				invitesCount = 0;
				isTeamFormationActive = false;
				if(challengeNotifications != null)
					challengeNotifications.setText("" + chatCount);					
			}
		}
	}

	 /**
	  * Overridden with an empty body, so the back key leaves the popup open.
	  */
	 @Override
	public void onBackSpacePressed() {
	 }
	 
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.PLAYER_RATING_ICON.getAsset(),
							UiAsset.BOOST_CHALLENGE_POINTS.getAsset(),
							UiAsset.BOOST_CONSTRUCTION.getAsset(),
							UiAsset.BOOST_SILVER.getAsset(),
							UiAsset.BOOST_SPIRIT.getAsset(),
							UiAsset.BOOST_WATERING.getAsset(),
							UiAsset.BOOST_XP.getAsset(),
							UiAsset.PROFILE_PIC_DEFAULT.getAsset());
	}
	
	/**
	 * Before any handling, it hides the keyboard, deactivates the chat body if chat was the open
	 * tab, and shows the close button again. The return button goes to the current body, close
	 * stashes the popup, and info swaps in PrsInfoBody. Any other id is treated as a tab and
	 * passed to initTab with clicked true.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widget_Id = (WidgetId) widgetId;

		
		Gdx.input.setOnscreenKeyboardVisible(false);
		if(currentTabWidget != null && currentTabWidget == WidgetId.CHAT_TAB){
			ChatBody.getChatBodyInstance().onDeactivate();
		}
		Actor closeButton = this.findActor(WidgetId.CLOSE_BUTTON.getName());
		if(closeButton != null)
			closeButton.setVisible(true);
		switch((WidgetId)widgetId){
		case RETURN_BUTTON:
			if(body != null ) {
				body.click(widget_Id);
			}			
			break;
		case CLOSE_BUTTON:
			stash(true);
			break;
		case INFO_ICON:{
			if(body != null ){
				body.clear();
				body.remove();
			}
			// currentTabWidget is not changed here, so the info body receives the tab that was
			// open before it.
			body = new PrsInfoBody(currentTabWidget, this);
			body.setX(AssetConfig.scale(450));
			body.setY(AssetConfig.scale(230));
			this.addActor(body);
			titleLabel.setText("How Team Challenges Work!");
			titleCell.padLeft(AssetConfig.scale(100));
			if(closeButton != null)
				closeButton.setVisible(false);
			break;}
		default:
			initTab(widgetId, true);
		}
	}
	
	/**
	 * Both state loaders run first so each body is built from fresh data. Tab containers are reset
	 * only when the tab is opened in code (clicked false). After the body is chosen, the tab
	 * button for id is clicked to show it as selected, and id is recorded as currentTabWidget.
	 */
	public void initTab(IWidgetId id, boolean clicked){
		initTeamChallengeData();// keep it here so that we have latest state when widgets are viewed
		initSeasonState();// keep it here so that we have latest state when widgets are viewed
		if(body != null ) {
			body.clear();
			body.remove();
		}
		if(!clicked)
			resourcesGroup.initializeAllContainers();
		
		checkAndDisableChatTab();
		
		Actor closeButton = this.findActor(WidgetId.CLOSE_BUTTON.getName());
		if(closeButton != null){
			closeButton.setVisible(true);
		}

		switch((WidgetId)id){
		case LEADERBOARD_TAB:
			body = new LeaderboardBody(currentSeasonState, currentSeason, this);
			body.setX(AssetConfig.scale(200));
			body.setY(AssetConfig.scale(200));
			this.addActor(body);
			// Only NO_SEASON lacks a season object. Every other state reads
			// currentSeason.seasonName, which initSeasonState sets whenever the state is not
			// NO_SEASON.
			switch(currentSeasonState){
			case NO_SEASON:
				titleLabel.setText("Wait for upcoming Season!");
				break;
			default:
				titleLabel.setText(currentSeason.seasonName);
			break;
			}			
			titleCell.padLeft(AssetConfig.scale(100));
			break;
		case CHALLENGE_INFO_TAB:
			titleLabel.setText("Current Challenge");
			body = new ChallengeInfoBody(currentState , this, challengeQuest);
			body.setX(AssetConfig.scale(185));
			body.setY(AssetConfig.scale(80));
			this.addActor(body);
			// The title is shifted left for states that show more content. Without a challenge or
			// before it starts, it keeps the default padding of 100.
			switch (currentState) {
			case NO_CHALLENGE_FOR_USER:
			case TEAM_CHALLENGE_NOT_STARTED:
				titleCell.padLeft(AssetConfig.scale(100));
				break;
			default:
				titleCell.padLeft(AssetConfig.scale(-180));
			}
			break;
		case CHAT_TAB:
			// ChatBody is a shared instance that is activated here and deactivated by click when
			// the user leaves the tab.
			body = ChatBody.getChatBodyInstance();
			ChatBody.getChatBodyInstance().onActivate();
			body.setX(AssetConfig.scale(0));
			body.setY(AssetConfig.scale(0));
			this.addActor(body);
			titleLabel.setText("Team Chat");
			titleCell.padLeft(AssetConfig.scale(100));
			
			break;
		case HISTORY_TAB:
			body = new MyHistoryBody();
			body.setX(AssetConfig.scale(200));
			body.setY(AssetConfig.scale(200));
			this.addActor(body);
			titleLabel.setText("Season History");
			titleCell.padLeft(AssetConfig.scale(100));
			break;
		case MY_TEAM_TAB:
			// Without a team the break is skipped and control falls into INVITES_BODY, so My Team
			// shows invites instead.
			if (currentState != ChallengeState.NO_TEAM_JOINED){
				body = new MyTeamBody(currentState, this, teamChallenge, challengeQuest, showTeamJoined);
				body.setX(AssetConfig.scale(200));
				body.setY(AssetConfig.scale(0));
				this.addActor(body);
				titleLabel.setText("My Team");
				showTeamJoined = false;
				titleCell.padLeft(AssetConfig.scale(100));
				break;
			}
			// no team joined yet: fall through and show the invites instead
		case INVITES_BODY:
			body = new InvitesBody(currentState, teamChallenge , this, challengeQuest);
			body.setX(AssetConfig.scale(200));
			body.setY(AssetConfig.scale(0));
			this.addActor(body);
			titleLabel.setText("Invites");
			// Rewriting id makes the My Team button appear selected and become currentTabWidget,
			// even though an invites body is shown.
			id = WidgetId.MY_TEAM_TAB;
			titleCell.padLeft(AssetConfig.scale(100));
			break;
		case INVITES_BODY_CHANGED_STATE:
			// Builds the invites body as if the team were joined, whatever currentState holds.
			body = new InvitesBody(ChallengeState.TEAM_JOINED, teamChallenge , this, challengeQuest);
			body.setX(AssetConfig.scale(200));
			body.setY(AssetConfig.scale(0));
			this.addActor(body);
			titleLabel.setText("Invites");
			id = WidgetId.MY_TEAM_TAB;
			titleCell.padLeft(AssetConfig.scale(100));
			break;
			
		default:
			break;
		}
		// For ids that have no tab actor this is null and nothing is selected.
		PlayerRatingTabFriendContainer tabButton = (PlayerRatingTabFriendContainer)id.getActor();
		if(tabButton != null){
			tabButton.click(id);
		}
		currentTabWidget = (WidgetId) id;
	}

 
	/**
	 * Written by initLeaderboardData under lockObj. lockObj must be assigned before that method is
	 * called, because synchronizing on null throws NullPointerException; disposeOnFinish clears
	 * both fields.
	 */
	public static TeamPlayerRank aroundMeUsers[];
	public static Object lockObj;
	
	public static void disposeOnFinish(){
		LeaderboardPopup.aroundMeUsers = null;
		LeaderboardPopup.lockObj = null;
	}
	
	/**
	 * Copies the server's around-me list and the user's rating and trophy thresholds. It then
	 * writes the server rank into the user's record for the current season, or the last ended
	 * season if none is current. Finally it queues an update of the rating label on the HUD name
	 * plate through CustomRunnable.
	 */
	public static void initLeaderboardData(final TeamChallengeData serverData) {
		synchronized (lockObj) {
			aroundMeUsers = serverData.aroundMe;
		}
		
		User.updateNewRating(false);
		User.trophiesForAboveTier = serverData.trophiesForAboveTier;
		User.trophiesForMyTier    = serverData.trophiesForMyTier;
		User.userRating = serverData.userRating;
		
		Season seasonToBeProcessed = Season.currentSeason(); 
		if(seasonToBeProcessed == null){
			 seasonToBeProcessed = Season.lastEndedSeason();
		}
		if(seasonToBeProcessed != null){
			UserSeason userSeason = UserSeason.getUserSeasonById(seasonToBeProcessed.id);
			if(userSeason != null){
				userSeason.rank = serverData.rank;
			}
			// The first around-me entry overrides the server rank only when its network name
			// matches the user's name, ignoring case.
			if(aroundMeUsers != null && aroundMeUsers.length > 0){
				TeamPlayerRank me = aroundMeUsers[0];
				if(me.getNetworkUserName().equalsIgnoreCase(User.getNetworkUserName("kiwi"))){
					if(userSeason != null)
						userSeason.rank = me.rank;
				}
			}
			
		}
		
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				ActiveModeHud activeModeHud = KiwiGame.uiStage.activeModeHud;
				// The label is left unchanged while a neighbor's village is shown or when the HUD
				// or name plate is missing.
				if(activeModeHud != null && activeModeHud.namePlate!=null && !KiwiGame.isNeighborVillage) {
					activeModeHud.namePlate.playerRatingLabel.setText(""+User.getUpdatedUserRating());
				}
			}
		});
	}
	
	/**
	 * Builds the path from the doobers folder, the lowercased reward and "_last.png". For example,
	 * "Silver" becomes ".../silver_last.png", loaded as a 64×64 region.
	 */
	public static TextureAsset getRewardAsset(String reward){		
		return TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" +StringUtils.toLowerCase(reward)+"_last.png",0, 0, 64, 64, true);
	}
	
	/**
	 * Maps reward names to frames of the "resources_shop2" pack, ignoring case; "Gold", for
	 * example, gives "plan-9". Unknown names use "plan-1", which is also passed as the fallback
	 * frame.
	 */
	public static TextureAsset getRewardAssetBig(String reward){
		String rewardAssatName = "plan-1";
		if("silver".equalsIgnoreCase(reward)){
			rewardAssatName = "plan-3";
		} else if("gold".equalsIgnoreCase(reward)){
			rewardAssatName = "plan-9";
		} else if("axe".equalsIgnoreCase(reward)){
			rewardAssatName = "plan-21";
		} else if("cheer".equalsIgnoreCase(reward)){
			rewardAssatName = "plan-15";
		}
		return (TextureAsset) PackedAsset.get("resources_shop2",rewardAssatName,"plan-1",(int)AssetConfig.scale(Config.SHOP_PLAN_ITEM_WIDTH),(int)AssetConfig.scale(Config.SHOP_PLAN_ITEM_HEIGHT));
	}

}
