/*
 * Builds the invitations tab of the leaderboard popup for one team challenge and handles every
 * button on it. The constructor picks a layout from the challenge state. With a team joined, it
 * shows pending requests on the left, a grid of neighbour tiles on the right, and Select All,
 * Invite and return controls. With no team, it shows the requests column, an intro or
 * get-neighbours panel, and buttons to start or join a random team. The invite paths read
 * selectedNeighbors or the full neighbour list, group user ids by game id, record local invites,
 * call the server and send a notification. Navigation goes back through the parent popup's
 * initTab.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.ui.social.UserTeamInvite;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Size;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and confirmation listener. click receives every button added
 * here, and onConfirm answers the join-random-team popup.
 */
public class InvitesBody extends Container implements IGenericConfirmationPopup {

	/**
	 * Static, so this one list is shared by every instance.
	 */
	public static List<UserTeamInvite> invitesList = new ArrayList<UserTeamInvite>();
	/**
	 * Set to true by initRightContainer when at least one tile is invitable. The TEAM_JOINED
	 * constructor branch reads it after that call, so the two steps must stay in that order.
	 */
	private boolean inviteAllEnabled = false;
	/**
	 * False means the next press selects all tiles and relabels the button "DeSelect All"; true
	 * means the next press deselects them.
	 */
	private boolean selectAllToggled = false;
	private TeamChallenge teamChallenge;
	private Quest challengeQuest;
	public LeaderboardPopup.ChallengeState currentState;
	private LeaderboardPopup parentPopup;
	/**
	 * Keyed by Long. checkAndEnableInviteButton and inviteSelected read it, and inviteSelected
	 * empties it after every send, whether or not anything was sent.
	 */
	public Map<Long, SocialNeighbor> selectedNeighbors;
	/**
	 * Kept so onInviteAccepted can rewrite the count. It is set only in initLeftContainer, which
	 * both layouts call.
	 */
	private Label requestCount;
	private Container leftContainer;
	private Container rightContainer;
	/**
	 * Built only in the TEAM_JOINED layout. selectAllNeighbors and deSelectAllNeighbors walk its
	 * children, so they work only with that layout.
	 */
	private Container friendsContainer;

	public InvitesBody(LeaderboardPopup.ChallengeState currentState, TeamChallenge teamChallenge, LeaderboardPopup parentPopup, Quest challengeQuest) {

		super();
		this.teamChallenge = teamChallenge;
		this.challengeQuest = challengeQuest;
		this.currentState = currentState;
		this.parentPopup = parentPopup;
		// The size is the default viewport minus scaled margins, so the body scales with the asset
		// configuration.
		this.setWidth(Config.VIEWPORT_DEFAULT_WIDTH - AssetConfig.scale(300));
		this.setHeight(Config.VIEWPORT_DEFAULT_HEIGHT - AssetConfig.scale(180));
		this.setX(AssetConfig.scale(200));
		this.right().padRight(-AssetConfig.scale(30));
		padBottom(AssetConfig.scale(165));
		this.setListener(this);
		selectedNeighbors = new HashMap<Long,SocialNeighbor>();
		// Any other state falls to default and leaves the body empty apart from the settings
		// above.
		switch (currentState) {
		case TEAM_JOINED:
			initLeftContainer();
			initRightContainer();
			// Ends the row holding the two columns, so the buttons that follow sit underneath
			// them.
			row();
			Cell teamInviteAllButton = addTextButton(new Size((int)AssetConfig.scale(240), (int) AssetConfig.scale(55)), UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.SELECT_DESELECT_ALL_BUTTON,
					"Select All",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
			teamInviteAllButton.padRight(AssetConfig.scale(-150)).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15));
			// Each addTextButton cell holds a TransformableButton whose first child is the real
			// text button. The casts depend on that nesting.
			TransformableButton container = (TransformableButton)teamInviteAllButton.getWidget();
			CustomDisablingTextButton innerButton = (CustomDisablingTextButton)container.getChildren().get(0);
			// nudge the button text up inside its background
			Cell cell = innerButton.getCells().get(0);
			cell.padTop(AssetConfig.scale(-8));
			
			Cell inviteAllButton = addTextButton(new Size((int)AssetConfig.scale(240), (int) AssetConfig.scale(55)), UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.INVITE_SELECTED_BUTTON,
					"Invite",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
			inviteAllButton.padRight(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(15));
			container = (TransformableButton)inviteAllButton.getWidget();
			innerButton = (CustomDisablingTextButton)container.getChildren().get(0);
			cell = innerButton.getCells().get(0);
			cell.padTop(AssetConfig.scale(-8));
			// Invite starts disabled and is enabled only by checkAndEnableInviteButton once a
			// neighbour is selected.
			disableButton(WidgetId.INVITE_SELECTED_BUTTON);
			Container homeButton = new Container(WidgetId.RETURN_BUTTON);
			TextureAssetImage image = new TextureAssetImage(UiAsset.SHOP_RETURN_BUTTON);
			image.setScale(0.8f);
			homeButton.addImage(image);
			// its own size: its holder, placed freely and never sized, lays it out at its least, and a picture's is 0
			homeButton.setDimensions(UiAsset.SHOP_RETURN_BUTTON.getWidth(), UiAsset.SHOP_RETURN_BUTTON.getHeight());
			TransformableContainer transformableContainer = new TransformableContainer(homeButton);
			transformableContainer.setX(AssetConfig.scale(-90));
			transformableContainer.setY(AssetConfig.scale(450));
			homeButton.setListener(this);
			// Registers the container's listener as a scene2d listener, so a touch on the image
			// reaches click with RETURN_BUTTON.
			homeButton.addListener(homeButton.getListener());
			addActor(transformableContainer);
			// By this point initRightContainer has set inviteAllEnabled. If no tile was invitable,
			// both buttons start disabled.
			if (!inviteAllEnabled) {
				disableButton(WidgetId.TEAM_INVITE_ALL_BUTTON);
				disableButton(WidgetId.SELECT_DESELECT_ALL_BUTTON);
			}
			break;
		case NO_TEAM_JOINED:
			initLeftContainer();
			initRightContainerForNoTeamJoined();
			row();
			Cell teamForm = addTextButton(new Size((int)AssetConfig.scale(240), (int) AssetConfig.scale(55)), UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.FORM_TEAM_BUTTON,
					"Start a Team",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
			teamForm.padRight(AssetConfig.scale(-130)).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(10));
			TransformableButton containerT = (TransformableButton)teamForm.getWidget();
			CustomDisablingTextButton buttonT = (CustomDisablingTextButton)containerT.getChildren().get(0);
			Cell cellT = buttonT.getCells().get(0);
			cellT.padTop(AssetConfig.scale(-8));
			// With one neighbour or none, Start a Team is disabled.
			// initRightContainerForNoTeamJoined uses the same threshold to show the Get Neighbors
			// button instead of the intro text.
			if (SocialNeighbor.getAllNeighbors().size() <= 1) {
				disableButton(WidgetId.FORM_TEAM_BUTTON);
			}
			Cell randomTeamButton = addTextButton(new Size((int)AssetConfig.scale(240), (int) AssetConfig.scale(55)), UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.JOIN_RANDOM_TEAM_BUTTON,
					"Join a Random Team",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
			randomTeamButton.padLeft(AssetConfig.scale(60)).padBottom(AssetConfig.scale(-30)).padTop(AssetConfig.scale(10));
			TransformableButton containerR = (TransformableButton)randomTeamButton.getWidget();
			CustomDisablingTextButton buttonR = (CustomDisablingTextButton)containerR.getChildren().get(0);
			Cell cellR = buttonR.getCells().get(0);
			cellR.padTop(AssetConfig.scale(-8));
			break;
		default:
			break;
		}
	}
	
	
	
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// once the challenge has started for this user, switch over to the team tab
		if (challengeQuest != null && challengeQuest.getSpecialTime("userStartTime") <= Utility.getCurrentEpochTimeOnServer()) {
			parentPopup.initTab(WidgetId.MY_TEAM_TAB, false);
		}
	}




	/**
	 * Counts neighbours that are not default neighbours and pass the quest and canInvitetoTeam
	 * checks. A null quest keeps the count at 0. The method can only disable the button, never
	 * enable it.
	 */
	public void checkAndDisableInviteAllButton() {
		int count = 0;
		for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
			if (!neighbor.isDefaultNeighbor && challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest) && SocialNetwork.canInvitetoTeam(neighbor)) {
				count ++;
			}
		}
		if (count == 0) {
			disableButton(WidgetId.TEAM_INVITE_ALL_BUTTON);
		}
	}




	/**
	 * For each invitable, non-default neighbour, it calls createTeam, records a local invite from
	 * the current user, files the user id under its game id, and appends the id to a comma list.
	 * If any id was collected, one server action covers them all, followed by a notification.
	 * selectAllNeighbors always runs at the end, so this method needs the TEAM_JOINED layout.
	 */
	private void inviteAllNeighbors() {
		Map<String, List<Long>> allUserGameIds = new HashMap<String, List<Long>>();
		String usersCommaSeparated = "";
		if (challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest)) {
			for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
				String userId = neighbor.userId + "";
				if(!SocialNetwork.canInvitetoTeam(neighbor)){
					continue;
				}
				if (neighbor.isDefaultNeighbor == true)
					continue;
				if (allUserGameIds.get(neighbor.gameId) == null) {
					allUserGameIds.put(neighbor.gameId, new ArrayList<Long>());
				}
				// This local shadows the teamChallenge field. The invite uses the team and
				// challenge ids it returns, while the server call below passes the field.
				TeamChallenge teamChallenge = TeamChallenge.createTeam(challengeQuest, true, true);
				UserTeamInvite.addToUserInvites(new UserTeamInvite(teamChallenge.teamId, neighbor.userId, Long.parseLong(User.getUserId()), 0, teamChallenge.challengeId));
				allUserGameIds.get(neighbor.gameId).add(neighbor.userId);
				usersCommaSeparated = usersCommaSeparated + userId + ",";
			}
		}
		// A non-empty map means at least one id was appended, so the string ends with a comma and
		// the substring stays in range: "12,34," becomes "12,34".
		if (allUserGameIds.size() > 0) {
			ServerApi.takeAction(ServerAction.TEAM_INVITE_ALL_NEIGHBORS, allUserGameIds, teamChallenge);

			final String usersList = usersCommaSeparated.substring(0, usersCommaSeparated.length() - 1);
			Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
			final String title = challenge.inviteReceivedTitle;
			final String msg = challenge.inviteReceivedMessage;
			// The notification and toast happen only when a team challenge already exists for this
			// challenge id. The server action above has run either way.
			TeamChallenge tc = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
			if (tc != null) {
				ServerApi.SocialServerApi.sendGCMNotification(usersList, title, msg, "PRS", tc.teamId, tc.challengeId);
				ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
			}
		}
		selectAllNeighbors();
	}
	
	/**
	 * Invite is enabled exactly when the map holds at least one entry, so the button's state
	 * always follows the map's size.
	 */
	public void checkAndEnableInviteButton(){
		if(selectedNeighbors.size() > 0){
			enableButton(WidgetId.INVITE_SELECTED_BUTTON);
		}else {
			disableButton(WidgetId.INVITE_SELECTED_BUTTON);
		}
	}
	
	/**
	 * Each child of friendsContainer is a group wrapping one tile, and empty groups and
	 * already-invited tiles are skipped. The loop stops at the first tile whose setSelected
	 * returns false, so the tiles after it stay unselected.
	 */
	public void selectAllNeighbors() {
		PlayerRatingNeighborContainer neighborContainer; 
		Group container;
		for(Actor actor : friendsContainer.getChildren()){
			container = (Group)actor;
			if(container.getChildren().size <= 0)
				continue;
			neighborContainer = (PlayerRatingNeighborContainer)container.getChildren().get(0);
			if(neighborContainer.isInvited())
				continue;
			if(!neighborContainer.setSelected(true)){
				break;
			}
			
		}
	}
	
	
	/**
	 * Uses the same walk as selectAllNeighbors, but with no early stop: every uninvited tile is
	 * deselected.
	 */
	public void deSelectAllNeighbors(){
		PlayerRatingNeighborContainer neighborContainer; 
		Group container; 
		for(Actor actor : friendsContainer.getChildren()){
			container = (Group)actor;
			if(container.getChildren().size <= 0)
				continue;
			neighborContainer = (PlayerRatingNeighborContainer)container.getChildren().get(0);
			if(neighborContainer.isInvited())
				continue;
			neighborContainer.setSelected(false);
		}
	}
	
	/**
	 * Reaches the label through the same TransformableButton to first-child chain used in the
	 * constructor, then flips the flag so the next press does the opposite.
	 */
	private void checkAndToggleSelectAllButton(){
		if(!selectAllToggled){
			selectAllNeighbors();
			((CustomDisablingTextButton)((TransformableButton)getCell(WidgetId.SELECT_DESELECT_ALL_BUTTON).getWidget()).getChildren().get(0)).setText("DeSelect All");
		}else{
			deSelectAllNeighbors();
			((CustomDisablingTextButton)((TransformableButton)getCell(WidgetId.SELECT_DESELECT_ALL_BUTTON).getWidget()).getChildren().get(0)).setText("Select All");
		}
		selectAllToggled = !selectAllToggled;
	}
	
	/**
	 * Follows the same steps as inviteAllNeighbors, but only over selectedNeighbors. Entries that
	 * fail canInvitetoTeam or are default neighbours are skipped silently.
	 */
	private void inviteSelected() {
		Map<String, List<Long>> allUserGameIds = new HashMap<String, List<Long>>();
		String usersCommaSeparated = "";
		if (challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest)) {
			for (Map.Entry<Long, SocialNeighbor> entry : selectedNeighbors.entrySet()) {
				SocialNeighbor neighbor = entry.getValue();
				String userId = neighbor.userId + "";
				if(!SocialNetwork.canInvitetoTeam(neighbor)){
					continue;
				}
				if (neighbor.isDefaultNeighbor == true)
					continue;
				if (allUserGameIds.get(neighbor.gameId) == null) {
					allUserGameIds.put(neighbor.gameId, new ArrayList<Long>());
				}
				TeamChallenge teamChallenge = TeamChallenge.createTeam(challengeQuest, true, true);
				UserTeamInvite.addToUserInvites(new UserTeamInvite(teamChallenge.teamId, neighbor.userId, Long.parseLong(User.getUserId()), 0, teamChallenge.challengeId));
				allUserGameIds.get(neighbor.gameId).add(neighbor.userId);
				usersCommaSeparated = usersCommaSeparated + userId + ",";
			}
		}
		if (allUserGameIds.size() > 0) {
			ServerApi.takeAction(ServerAction.TEAM_INVITE_ALL_NEIGHBORS, allUserGameIds, teamChallenge);

			final String usersList = usersCommaSeparated.substring(0, usersCommaSeparated.length() - 1);
			Challenge challenge = AssetHelper.getChallengeById(challengeQuest.id);
			final String title = challenge.inviteReceivedTitle;
			final String msg = challenge.inviteReceivedMessage;
			TeamChallenge tc = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
			if (tc != null) {
				ServerApi.SocialServerApi.sendGCMNotification(usersList, title, msg, "PRS", tc.teamId, tc.challengeId);
				ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
			}
		}
		// After this, click calls checkAndEnableInviteButton, which sees the empty map and
		// disables Invite.
		selectedNeighbors.clear();
	}
	
	@Override
	public void click(IWidgetId id) {

		// The cast assumes every id reaching this body is a WidgetId.
		switch ((WidgetId) id) {
		case RETURN_BUTTON:
			parentPopup.initTab(WidgetId.MY_TEAM_TAB, false);
			break;
		// The order is to send, then update the button from the now-empty map, then ask the parent
		// to open this tab again.
		case INVITE_SELECTED_BUTTON:
			inviteSelected();
			checkAndEnableInviteButton();
			parentPopup.initTab(WidgetId.INVITES_BODY, false);
			break;
		case SELECT_DESELECT_ALL_BUTTON:
			checkAndToggleSelectAllButton();
			checkAndEnableInviteButton();
			break;
		// Disabled after one use, so the full invite runs at most once per build of this body.
		case TEAM_INVITE_ALL_BUTTON:
			inviteAllNeighbors();
			disableButton(WidgetId.TEAM_INVITE_ALL_BUTTON);
			break;
		case FORM_TEAM_BUTTON:
			parentPopup.initTab(WidgetId.INVITES_BODY_CHANGED_STATE, false);
			break;
		// Only opens a confirmation popup with this body as its listener. The join itself happens
		// in onConfirm.
		case JOIN_RANDOM_TEAM_BUTTON:
			PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.CONFIRM_JOIN_RANDOM_TEAM_TITLE.getText(), UiText.CONFIRM_JOIN_RANDOM_TEAM_DESC.getText()));		
			break;
		case GET_NEIGHBORS_BUTTON:
			// Reuses an open friends dialog by refreshing it, or creates one for the KIWI network,
			// then adds it to the popup group. The case has no break and falls into default, which
			// only breaks.
			SocialInviteFriendsWidget socialDialog = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
			SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
			if (socialDialog == null) {
				socialDialog = new SocialInviteFriendsWidget(SocialNetworkName.KIWI, socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
			} else {
				socialDialog.refresh(SocialNetworkName.KIWI, socialUser);
			}
			PopupGroup.getInstance().addPopUp(socialDialog);
		default:
			break;
		}

	}

	/**
	 * Sets the right panel for a player with no team: the intro text when there is more than one
	 * neighbour, otherwise a Get Neighbors button handled in click.
	 */
	private void initRightContainerForNoTeamJoined() {
		rightContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG);
		add(rightContainer).width(AssetConfig.scale(400)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight()).padLeft(AssetConfig.scale(5));
		Container messageContainer = new VerticalContainer(this);
		messageContainer.addImage(UiAsset.MY_TEAM_ICON_BIG);
		if (SocialNeighbor.getAllNeighbors().size() > 1) {
			Label label = new IntlLabel(UiText.MY_TEAM_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);
			label.setAlignment(Align.center, Align.center);
			label.setWrap(true);
			messageContainer.add(label).width(AssetConfig.scale(280));
		} else {
			Cell button = messageContainer.addTextButton(new Size((int)AssetConfig.scale(170), (int) AssetConfig.scale(44)), UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.GET_NEIGHBORS_BUTTON, "Get Neighbors",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true);
			button.padTop(AssetConfig.scale(30));
			TransformableButton container = (TransformableButton)button.getWidget();
			CustomDisablingTextButton innerButton = (CustomDisablingTextButton)container.getChildren().get(0);
			Cell cell = innerButton.getCells().get(0);
			cell.padTop(AssetConfig.scale(-8));
		}
		
		rightContainer.add(messageContainer);
	}

	/**
	 * Lays neighbour tiles four to a row. index counts only non-default neighbours and starts a
	 * new row before every fourth, so tiles 0 to 3 fill row one and index 4 opens row two.
	 * Invitable tiles are touchable. The others are marked invited, shown checked and made
	 * untouchable, which the select loops then skip.
	 */
	private void initRightContainer() {
		rightContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG);
		rightContainer.top().left();
		friendsContainer = new Container();
		ScrollPane pane = new ScrollPane(friendsContainer);
		// Scrolling is vertical only, because horizontal scrolling is disabled.
		pane.setScrollingDisabled(true, false);
		friendsContainer.top();
		int index = 0;
		int tempInviteStatus = 0;
		for (SocialNeighbor sp : SocialNeighbor.getAllNeighbors()) {
			if (sp.isDefaultNeighbor)
				continue;
			if (index > 0 && index % 4 == 0) {
				friendsContainer.row();
			}
			PlayerRatingNeighborContainer container = new PlayerRatingNeighborContainer(WidgetId.SOCIAL_NEIGHBOR_WIDGET, sp, challengeQuest, this);
			TransformableContainer transformableContainer = new TransformableContainer(container);
			friendsContainer.add(transformableContainer).padLeft(AssetConfig.scale(15));
			index++;
			if(challengeQuest != null && UserTeamInvite.isTeamInvitingActive(challengeQuest)
					&& SocialNetwork.canInvitetoTeam(sp)){
				container.setTouchable(Touchable.enabled);
				// The total of invitable tiles; any value above zero sets inviteAllEnabled below.
				tempInviteStatus++;
			}else {
				container.setInvited(true);
				container.addCheckedImage();
				container.setTouchable(Touchable.disabled);
			}
			
		}

		if (tempInviteStatus > 0) {
			inviteAllEnabled = true;
		}
		rightContainer.add(pane).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() - AssetConfig.scale(10)).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(5));
		add(rightContainer).width(AssetConfig.scale(400)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight()).padLeft(AssetConfig.scale(5));
	}

	/**
	 * Dereferences teamChallenge, so both layouts need it to be non-null. The header shows the
	 * pending count, followed by a vertical scroll list of InviteContainer rows.
	 */
	private void initLeftContainer() {
		leftContainer = new Container(UiAsset.CHALLENGE_INFO_DESC_BG);
		IntlLabel requestLabel = new IntlLabel("Requests(" + UserTeamInvite.getPendingInvitesForChallenge(teamChallenge.challengeId).size() + ")", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		requestCount = requestLabel;
		leftContainer.add(requestLabel);
		leftContainer.row();
		Container innerContainer = new VerticalContainer();
		ScrollPane pane = new ScrollPane(innerContainer);
		innerContainer.top();
		pane.setScrollingDisabled(true, false);
		leftContainer.add(pane).width(UiAsset.CHALLENGE_INFO_DESC_BG.getWidth() + AssetConfig.scale(20)).height(UiAsset.CHALLENGE_INFO_DESC_BG.getHeight() - AssetConfig.scale(50));
		add(leftContainer).left();
		List<UserTeamInvite> requests = UserTeamInvite.getPendingInvitesForChallenge(teamChallenge.challengeId);
		for (int i = 0; i < requests.size(); i++) {
			// Requests without a social neighbour get no row.
			if (requests.get(i).getSocialNeighbor() == null) {
				continue;
			}
			InviteContainer invite = new InviteContainer(teamChallenge, requests.get(i), parentPopup, this);
			innerContainer.add(invite).padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(-20));
			// The rule test uses the index into the full request list, so no rule follows the
			// request at the end of that list.
			if (i < requests.size() - 1) {
				Cell ruleCell = innerContainer.addImage(UiAsset.HORIZONTAL_RULE).width(AssetConfig.scale(200));
				ruleCell.padTop(AssetConfig.scale(15));
			}
		}

	}

	/**
	 * Recounts pending invites for the label, then tells the parent to show the team-joined state.
	 */
	public void onInviteAccepted() {
		requestCount.setText("Requests(" + UserTeamInvite.getPendingInvitesForChallenge(teamChallenge.challengeId).size() + ")");
		parentPopup.setShowTeamJoined(true);
	}

	@Override
	public void onConfirm() {
		// The button is disabled before the parent popup is asked to join a random team for this
		// quest.
		disableButton(WidgetId.JOIN_RANDOM_TEAM_BUTTON);
		parentPopup.prsJoinRandomTeam(challengeQuest);
	}




	/**
	 * Cancelling the confirmation leaves this body unchanged.
	 */
	@Override
	public void onCancel() {
		
	}
}
