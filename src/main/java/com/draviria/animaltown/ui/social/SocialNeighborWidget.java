/*
 * Builds one tile of the social neighbor list and handles the clicks from its buttons. The
 * constructor stores its flags and then runs initializeLayout. That method picks one of three
 * layouts: a locked slot that offers a slot purchase priced in gold, an empty slot (userId -1)
 * with an ADD button, or a real neighbor with visit and gift buttons and an optional team-invite
 * button. In selectable mode the button row is left out and bottom padding is added instead. The
 * child containers and the buy button all use this widget as their listener, so click receives
 * their WidgetIds. It routes them to visiting, gifting, team invites, neighbor removal, friend
 * invites or slot buying, and any other id toggles the selection overlay.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.MessagePopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.LocationOrNeighborVisitWaitPopup;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.social.kiwi.KiwiNetwork;

/**
 * The generic type is the neighbor shown on the tile; target and parentWidget are inherited, since
 * this class does not declare them.
 */
public class SocialNeighborWidget extends SocialWidget.SocialContentWidget<SocialNeighbor>{
	Container buttonContainer;
	/**
	 * A centered overlay that is added as a child while the tile is selected and removed when it
	 * is deselected.
	 */
	TextureAssetImage select_button;
	/**
	 * Changed only by the default branch of click, and only when selectAble is true.
	 */
	boolean isSelected = false;
	/**
	 * Chooses the locked-slot layout and is also returned by isLocked().
	 */
	boolean isLocked = false;
	TextureAssetImage friendImage;
	Asset asset = null;
	Asset defaultAsset = null;
	KiwiNetwork.KiwiNetworkRequestHandler reqHandler;

	private PopUp comingSoonPopup;

    /**
     * When true, the visit, gift and invite buttons are not built, and unmatched clicks toggle the
     * selection overlay.
     */
    boolean selectAble;
	TextureAssetImage lockedSlotImg;
	TextureAssetImage lockedImg;
	Container imageContainer = null;

    String buttonTitle;
    /**
     * Becomes the id of the visit button or the ADD button, so click can act on it only if it
     * matches one of its cases, such as SOCIAL_VISIT_BUTTON or ADD_NEIGHBORS.
     */
    WidgetId buttonWidgetId;

    /**
     * The fields are assigned before initializeLayout because the layout reads selectAble and
     * isLocked. The tile itself always gets SOCIAL_NEIGHBOR_TILE, whatever widgetId is passed.
     */
    public SocialNeighborWidget(SocialNeighbor neighbor, String buttonTitle, WidgetId widgetId, boolean selectAble, boolean isLocked) {
		super(UiAsset.SHOP_ITEM_TILE, neighbor, WidgetId.SOCIAL_NEIGHBOR_TILE);
		this.buttonTitle = buttonTitle;
		this.buttonWidgetId = widgetId;
        this.selectAble = selectAble;
		this.isLocked = isLocked;
		initializeLayout();
	}

    @Override
    protected void initializeLayout(){
		Container SocialNeighbourNameContainer;

		SocialNeighbourNameContainer = new Container();
		buttonContainer = new Container();
		buttonContainer.setListener(this);
		reqHandler = new KiwiNetwork.KiwiNetworkRequestHandler();
		select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
		// Centers the overlay using the tile size at construction time; later resizes do not move
		// it.
		select_button.setX((getWidth()-select_button.getWidth())/2);
        select_button.setY((getHeight()-select_button.getHeight())/2);
        // A scaled 30x35 spacer, which the label's -30 left pad then partly overlaps.
        SocialNeighbourNameContainer.add(new Container(AssetConfig.scale(30),AssetConfig.scale(35)));
        // Long names are cut to 10 characters to fit the tile
        String neighborNotWidth = target.getNetworkUserName().length()>10 ? target.getNetworkUserName().substring(0, 10) : target.getNetworkUserName();
        SocialNeighbourNameContainer.add(new Label(neighborNotWidth, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN))).expand().padLeft(AssetConfig.scale(-30));
		// The invite row needs the old flow flag and an active challenge quest. A default neighbor
		// then also needs an active popup-desc quest, and any other neighbor needs team inviting
		// to be active for the quest.
		boolean showTeamInviteButton = GameParameter.enableOldTeamChallengesFlow && SocialWidget.challengeQuest != null
				&& (target.isDefaultNeighbor || UserTeamInvite.isTeamInvitingActive(SocialWidget.challengeQuest))
				&& (!target.isDefaultNeighbor || PopupDescPopup.popupDescActiveQuestForSocialWidget() != null);


		// When the invite row will be added as an extra line, the name row is pulled up with a
		// negative top pad instead of getting bottom padding.
		if (target.userId != -1 && showTeamInviteButton && !selectAble) {
            this.add(SocialNeighbourNameContainer).fillX().pad(AssetConfig.scale(10)).padTop(AssetConfig.scale(-25));
		} else {
            this.add(SocialNeighbourNameContainer).fillX().pad(AssetConfig.scale(10)).padBottom(AssetConfig.scale(10));

		}

		UiAsset profilePicBg = SocialNetwork.getProfileBackgroundAsset(target);
		TextureAssetImage profilePicImg = SocialNetwork.getProfilePicImage(target);
		Container profilePicCont;
		// getProfileBackgroundAsset may return null, and locked tiles also skip the background, so
		// a plain container is used in both cases.
		if (!isLocked && profilePicBg != null) {
			profilePicCont = new Container(profilePicBg, WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		} else {
			profilePicCont = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		}
		profilePicCont.setWidth(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth());
		profilePicCont.setHeight(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight());
		// Scales the picture to 80% of the default image size: a 100-wide container and a 200-wide
		// picture give scaleX 0.4, so it draws 80 wide.
		profilePicImg.setScaleX(profilePicCont.getWidth() * .80f / profilePicImg.getWidth());
		profilePicImg.setScaleY(profilePicCont.getHeight() * .80f / profilePicImg.getHeight());

		if(!isLocked){
			// Empty slots show only the background, with no picture.
			if(target.userId != -1){
				profilePicCont.addActor(profilePicImg);
			}

			profilePicImg.setX(AssetConfig.scale(10));
			profilePicImg.setY(AssetConfig.scale(10));
			// The cell is kept so that selectable mode can add bottom padding to it later, in
			// place of the button row.
			Cell thumbCell = this.add(profilePicCont).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight()).expandX().padRight(AssetConfig.scale(15));
			profilePicCont.setListener(this);

			if (target.userId != -1) {
				if (!selectAble) {
					buttonContainer.addButton(UiAsset.SOCIAL_VISIT_BUTTON, buttonWidgetId).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(-10));
					// The buttons are padded 20 scaled units from the top by default; this drops
					// to 0 when the invite row is added, so the taller button block stays in
					// place.
					int bottomPad = (int) AssetConfig.scale(20);
					// Gift and invite buttons appear for ordinary neighbors, and for the default
					// neighbor only while a popup-desc quest is active.
					if (!target.isDefaultNeighbor || PopupDescPopup.popupDescActiveQuestForSocialWidget() != null) {
						// Both branches use GIFT_NEIGHBOR_BUTTON, so click checks canGift again to
						// choose between the gift popup and the already-sent popup.
						if (SocialNetwork.canGift(target)) {
							buttonContainer.addButton(UiAsset.SOCIAL_GIFT_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(-5));
						}
						else {
							buttonContainer.addButton(UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(AssetConfig.scale(10)).padBottom(AssetConfig.scale(-5));
						}

						if (GameParameter.enableOldTeamChallengesFlow && SocialWidget.challengeQuest != null && (target.isDefaultNeighbor || UserTeamInvite.isTeamInvitingActive(SocialWidget.challengeQuest))) {
							bottomPad = (int) AssetConfig.scale(0);
							// row() puts the invite button on a second line below visit and gift.
							buttonContainer.row();
							buttonContainer.addButton(UiAsset.SOCIAL_TEAM_INVITE_BUTTON, WidgetId.TEAM_INVITE_BUTTON).padRight(AssetConfig.scale(-100)).padBottom(AssetConfig.scale(-25));
							// The button is still shown but disabled when this neighbor cannot be
							// invited.
							if (!SocialNetwork.canInvitetoTeam(target)) {
								buttonContainer.disableButton(WidgetId.TEAM_INVITE_BUTTON);
							}
						}
					}

					this.add(buttonContainer).padTop(bottomPad).padBottom(AssetConfig.scale(30));
				} else {
					thumbCell.padBottom(AssetConfig.scale(50));
				}
			} else {
				addTextButton(UiAsset.SOCIAL_ADD_BUTTON, buttonWidgetId, "ADD",
						KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE), true).expand().padBottom(AssetConfig.scale(4)).padRight(AssetConfig.scale(10));
			}
		}

		if(isLocked){

			// Takes the price from the first plan named inviteslot_refill, so at least one such
			// plan must exist.
			Plan plan = AssetHelper.getPlansWithName("inviteslot_refill").get(0);
			int goldPrice = plan.getCostGold();

			lockedSlotImg = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
			lockedSlotImg.setY(AssetConfig.scale(8));
			// The locked picture is placed through table cell pads, which are not scaled, and its
			// container is 80% of the default height.
			profilePicCont.add(profilePicImg).padLeft(55).padBottom(60);
			this.add(profilePicCont).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight() * .80f).expandX().padRight(AssetConfig.scale(15));
			// Added as a loose actor rather than a cell, so it draws over the tile contents,
			// raised 8 scaled units.
			addActor(lockedSlotImg);

			Container buySlotContainer = new VerticalContainer();
			buySlotContainer.setWidth(getWidth());
			buySlotContainer.setHeight((getHeight()/2) - AssetConfig.scale(10));

			addLabel("BUY ANOTHER SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE)).top().padTop(AssetConfig.scale(10));

            // Shows goldPrice as its label, and with this widget as listener its taps reach click
            // as INVENTORY_ITEM_BUYSLOT_BUTTON.
            VerticalButtonView buyButton = new VerticalButtonView(UiAsset.BUTTON_BASE, UiAsset.COST_DISPLAY_GOLD_SMALL, ButtonSize.SMALL_MEDIUM, String.valueOf(goldPrice), this, KiwiGame.getSkin(), WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
			// Buying a slot needs a Kiwi profile
			if(User.socialProfiles.get(SocialNetworkSource.KIWI) == null){
				// Without that profile the button ignores touches and fades to 30% alpha over 0.05
				// s; otherwise it fades back to full.
				buyButton.setTouchable(Touchable.disabled);
				buyButton.addAction(Actions.alpha(0.3f, 0.05f, Interpolation.fade), null);
			}else{
				buyButton.setTouchable(Touchable.enabled);
				buyButton.addAction(Actions.fadeIn(0.05f), null);
			}
			buyButton.setListener(this);
			this.add(buyButton).padBottom(AssetConfig.scale(20));

			buySlotContainer.setY(-AssetConfig.scale(20));
			addActor(buySlotContainer);
		}
	}
	
	/**
	 * Creates the message popup on the first call and returns the same instance after that.
	 */
	private PopUp getComingSoonPopup() {
		if(comingSoonPopup == null) {
			comingSoonPopup = new MessagePopup("Coming Soon!", UiText.SOCIAL_NEIGHBOR_VISIT_COMING_SOON.getText());
		}
		return  comingSoonPopup;
	}

	@Override
	public void click(IWidgetId source) {
		switch ((WidgetId)source) {
			case SOCIAL_VISIT_BUTTON:
				// The flag is cleared before any early return below, so a blocked visit still
				// resets it.
				KiwiGame.isRandomVisit = false;
				if (KiwiGame.isNeighborVillage) {
					// Visiting the neighbor whose village is already open only shows a notice.
					if (target.equals(KiwiGame.visitingNeighbor)) {
                        SocialGenericSmallPopUp.getPopup(WidgetId.VISITING_SAME_NEIGHBOR_POPUP, "OHH!!", UiText.SOCIAL_VISITING_SAME_NEIGHBOR_TEXT, null);

						return;
					}
				}
				
				// While game assets are still loading, only a wait popup appears; the visit does
				// not start, and the user must tap again.
				if (!KiwiGame.gameStage.gameAssetLoadingComplete) {
					PopupGroup.getInstance().addPopUp(new LocationOrNeighborVisitWaitPopup());
					return;
				}
				// The open social popup, if any, is stashed before the visit begins.
				PopUp socialPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET);
				if(socialPopup != null) {
					socialPopup.stash(false);
				}

				visitNeighbour();
				break;
			case GIFT_NEIGHBOR_BUTTON:
				// Checked again at click time, because gifting may have become unavailable since
				// the button was built.
				if (SocialNetwork.canGift(target)) {
					PopupGroup.getInstance().addPopUp(new SocialSelectGiftPopup(target));
				} else {
					PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
				}
				break;
			case TEAM_INVITE_BUTTON:
				// Default neighbors, and taps made while no challenge quest is active, are
				// ignored.
				if (!target.isDefaultNeighbor && SocialWidget.challengeQuest != null) {
					TeamChallenge activeTeam = TeamChallenge.getTeamChallengeByChallengeId(SocialWidget.challengeQuest.id);
					// Invites are allowed while no team exists yet or the team is unlocked; a
					// locked team shows a full-team popup with TEAM_MAX_COUNT in place of "#".
					if (activeTeam == null || !activeTeam.lockedFlag) {
						// For example, with maxteaminvites 5, four pending invites still allow a
						// send; at five, the popup shows "#" replaced by 5.
						if(UserTeamInvite.getSentPendingInvites().size() < GameParameter.maxteaminvites) {
							sendTeamMemberRequest();
						}
						else {
							PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_INVITE_FULL.getText(), UiText.SOCIAL_MAX_TEAM_INVITES.getText().replace("#", GameParameter.maxteaminvites + "")));
						}
					}
					else {
						PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_TEAM_FULL.getText(), UiText.SOCIAL_TEAM_FULL_DESC.getText().replace("#", TeamChallenge.TEAM_MAX_COUNT + "")));
					}					
				}
				break;
			case REMOVE_NEIGHBOUR_BUTTON:
				PopupGroup.getInstance().addPopUp(new SocialRemoveNeighborConfirmPopup(this));	
				break;
			case ADD_NEIGHBORS:
                // An open invite-friends popup is refreshed and reused; otherwise a new one is
                // built. Either way it is then added to the popup group.
                SocialInviteFriendsWidget invatableFrndWidget = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);

				SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
                if (invatableFrndWidget == null) {
                    invatableFrndWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                } else {
                    invatableFrndWidget.refresh(SocialNetworkName.FACEBOOK, socialUser);
                }
                PopupGroup.getInstance().addPopUp(invatableFrndWidget);
				break;
			case INVENTORY_ITEM_BUYSLOT_BUTTON:
				if(isLocked){
                    SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT,  UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", this, null);
					// Refreshes the parent list right after the buy popup is shown, without
					// waiting for the purchase to finish.
					refresh();
				}
				break;
			default:
				// Receives unmatched ids, such as SOCIAL_NEIGHBOR_WIDGET from the profile picture
				// container, and toggles the overlay only in selectable mode.
				if(selectAble){
					if(!isSelected){
						this.addActor(select_button);
					}
					else{
						select_button.remove();
					}
					isSelected = !isSelected;
				}
				break;
		}
	}

	/**
	 * The invite is recorded first, so the team challenge lookup below can find it. In the
	 * challenge texts, "#" becomes the neighbor's name and "&" becomes the user's own name on that
	 * network. The notification and toast are sent only when a team challenge exists.
	 */
	public void sendTeamMemberRequest() {
			TeamChallenge.teamInvite(SocialWidget.challengeQuest, target);
			buttonContainer.disableButton(WidgetId.TEAM_INVITE_BUTTON);

			Challenge challenge = AssetHelper.getChallengeById(SocialWidget.challengeQuest.id);
			String title = challenge.inviteReceivedTitle.replace("#", target.getNetworkUserName()).replace("&",User.getNetworkUserName(target.networkSource));
			String message = challenge.inviteReceivedMessage.replace("#",target.getNetworkUserName()).replace("&",User.getNetworkUserName(target.networkSource));

			TeamChallenge activeTeamChallenge = TeamChallenge.getTeamChallengeByChallengeId(challenge.id);
			if (activeTeamChallenge != null) {
                // The recipient id is passed as a string, built by concatenating userId onto an
                // empty string.
                ServerApi.SocialServerApi.sendGCMNotification("" + target.userId, title, message, "PRS", activeTeamChallenge.teamId, activeTeamChallenge.challengeId);
                ATToastMessage.displayMessage(UiText.SOCIAL_REQUEST_SENT.getText());
            }
	}

	public void refresh(){
		// Delegates to the owning widget, because this tile holds no list state of its own.
		parentWidget.refresh();
	}

	private void visitNeighbour() {
		KiwiGame.deviceApp.visitNeighbour(target);
	}

	@Override
	public boolean isLocked() {
		return isLocked;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Rescales friendImage to fill imageContainer on every frame, for example a 160-wide image
		// in an 80-wide container gets scaleX 0.5.
		if(friendImage != null && imageContainer != null) {
			friendImage.setScaleX(imageContainer.getWidth() / friendImage.getImageWidth());
			friendImage.setScaleY(imageContainer.getHeight() / friendImage.getImageHeight());
		}
		super.draw(batch, parentAlpha);
	}
}
