package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.GameParameter.GameParam;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialGift.SocialGiftType;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.PendingMessage;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.utility.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail.NeighborRequestStatus;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialGift.PendingSocialGiftStatus;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNbrHelper.PendingSocialNbrHelperStatus;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialNeighbor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row in the social list for a single pending item. The target may be a gift, a neighbor
 * request, a helper request, a team invite or a message, and each button branches on that type.
 */
public class SocialRequestWidget extends SocialWidget.SocialContentWidget<PendingSocialRequest> {

    Label descLabel;
    private SocialRequestWidgetGroup requestGroup;

    public SocialRequestWidget(PendingSocialRequest request) {
        super(WidgetId.SOCIAL_REQUEST_WIDGET, request);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        switch ((WidgetId) widgetId) {
            case SOCIAL_ACCEPT_REQUEST_BUTTON:
                String itemName = null;
                // Helper requests and gifts send 0 as the status unless a branch below sets
                // another value.
                int status = 0;
                if (target instanceof PendingSocialGift) {
                    PendingSocialGift gift = ((PendingSocialGift) target);
                    if (gift.getStatus() == PendingSocialGiftStatus.GIFTREQUEST) {
                        SocialNeighbor neighbor = target.getRequestingNeighbor();

                        UserSocialGift socialGift = UserSocialGift.getuserSocialGift(gift.getName(), gift.getType());
                        // An available value of -1 means the gift count is not limited. Otherwise
                        // the remaining count must cover the requested quantity, so remaining 2
                        // against quantity 3 is refused.
                        final int remainQuantity = UserSocialGift.getRemainingCount(gift.getName(), gift.getType());
                        // Both refusals return before lastGiftTime or the send count change. The
                        // row and the notification count stay as they are.
                        if (!SocialNetwork.canGift(neighbor)) {
                            AndroidCustomLogger.getInstance().log("Can't gift neighbor : " + socialGift.name);
                            PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gift Sent", UiText.SOCIAL_GIFT_ALREADY_SENT_TEXT));
                            return;
                        } else if (socialGift.available != -1 &&
                                remainQuantity < gift.getQuantity()) {
                            // Only COLLECTABLE and RESOURCE gifts set itemName. Any other type
                            // leaves it null when the message is built.
                            switch (SocialGiftType.valueOf(StringUtils.toUpperCase(gift.getType()))) {
                                case COLLECTABLE:
                                    Collectable collectable = Collectable.findById(StringUtils.toLowerCase(gift.getName()));
                                    itemName = StringUtils.toLowerCase(collectable.getName());
                                    break;
                                case RESOURCE:
                                    DbResource.Resource resource = DbResource.findByResourceId(StringUtils.toLowerCase(gift.getName()));
                                    itemName = StringUtils.toLowerCase(resource.getName());
                                default:
                                    break;
                            }
                            AndroidCustomLogger.getInstance().log("Not enough quantity to gift : " + socialGift.name);
                            PopupGroup.getInstance().addPopUp(new SocialGenericSmallPopUp(WidgetId.SOCIAL_GIFT_ALREADY_SENT, "Gifts Sent", UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER.getText() + " " + StringUtils.toUpperCase(itemName) + " " + UiText.SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER.getText()));
                            AndroidCustomLogger.getInstance().log("Not enough quantity to gift : " + socialGift.name);
                            return;
                        }
                        // Stamped with server time, not device time, just before the response is
                        // sent.
                        neighbor.lastGiftTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
                        // Unlimited gifts (-1) are never counted against the send limit.
                        if (socialGift.available != -1)
                            UserSocialGift.updateSendCount(gift.getName(), gift.getType(), gift.getQuantity());
                    } else if ((gift.getStatus() == PendingSocialGiftStatus.GIFTSEND || gift.getStatus() == PendingSocialGiftStatus.GIFTSENTFROMREQUEST)
                            && isMaxAcceptsReached()) {
                        AndroidCustomLogger.getInstance().log("Max Accept breached");
                        SocialGenericSmallPopUp.getPopup(WidgetId.MAX_ACCEPTS_POPUP, "Limit Exceeded", UiText.MAX_ACCEPTS_DESC, null);
                        return;
                    }
                } else if (target instanceof SocialNeighbor) {
                    SocialNeighbor neighbor = (SocialNeighbor) target;
                    // If pending decline request then no need to check for invite slot
                    if (neighbor.isPendingRequest()) {
                        // Only non-Facebook requests use up an invite slot. With no slots left the
                        // buy popup opens and nothing is sent, so the request stays pending.
                        if (User.getCollectableCount("inviteslotcollectable") <= 0 && !neighbor.networkSource.toLowerCase().contains("facebook"))  {
                            SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD,
                                    JamPopupSource.SOCIAL_BUY_SLOT,
                                    UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE,
                                    "inviteslot_refill",
                                    null,
                                    this);
                            return;
                        } else {
                            status = neighbor.requestAcceptStatus();
                        }
                    } else {
                        // Accepting a neighbor that is no longer pending sends a rejection status.
                        status = NeighborRequestStatus.REQUESTREJECTED.value;
                    }
                    // The slot is taken only after the status was chosen, and only when above
                    // zero, so the local count never goes negative.
                    if (neighbor.isPendingRequest() && !neighbor.networkSource.toLowerCase().contains("facebook")) {
                        int quantity = User.getCollectableCount("inviteslotcollectable");
                        if (quantity > 0) {
                            User.getCollectables().put("inviteslotcollectable", (quantity - 1));
                        }
                    }
                }
                // A helper request keeps status 0. It opens the helper popup and stamps
                // lastHelpTime from server time.
                if (target instanceof PendingSocialNbrHelper) {
                    SocialNeighbor neighbor = target.getRequestingNeighbor();
                    Asset asset = AssetHelper.getAsset(((PendingSocialNbrHelper) target).asset_id);
                    PopupGroup.getInstance().addPopUp(new SocialNbrHelperRequestPopUp(neighbor.getNetworkUserName(), asset));
                    neighbor.lastHelpTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
                } else if (target instanceof UserTeamInvite) {
                    TeamChallenge teamChallenge = TeamChallenge.getTeamChallengeByChallengeId(SocialWidget.challengeQuest.id);
                    /* Check if already member of same team*/
                    if (teamChallenge != null && ((UserTeamInvite) target).teamId == teamChallenge.teamId) {
                        PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.TEAM_FULL_POPUP, UiText.SOCIAL_ALREADY_MEMBER.getText(), UiText.SOCIAL_ALREADY_MEMBER_DESC.getText()));

                        if (User.socialNotificationCount > 0) User.socialNotificationCount--;
                        KiwiGame.uiStage.updateSocialNotificationCount();
                        remove();
                        // break skips respondToRequest. The row is removed here, matching the
                        // notification count lowered just above.
                        break;
                    } else if (teamChallenge != null && teamChallenge.sentToServer) {
                        if (User.socialNotificationCount > 0) User.socialNotificationCount--;
                        KiwiGame.uiStage.updateSocialNotificationCount();
                        PopupGroup.getInstance().addPopUp(new LeaveTeamPopup((UserTeamInvite) target, this));
                        // The team is already submitted, so leaving is handed to LeaveTeamPopup.
                        // This row is neither answered nor removed here.
                        break;
                    } else {
                        // 1 accepts the team invite. Declining one sends 2.
                        status = 1;
                    }
                }
                // The gift status is read again after this call, so the accepted popup appears
                // only if this response moved the gift to GIFTSENDACCEPTED.
                SocialNetwork.respondToRequest(target, null, true, status, true);
                if (target instanceof PendingSocialGift) {
                    PendingSocialGift pendingGift = ((PendingSocialGift) target);
                    if (pendingGift.getStatus() == PendingSocialGiftStatus.GIFTSENDACCEPTED) {
                        SocialGift socialGift = new SocialGift(pendingGift.getName(), pendingGift.getQuantity(), pendingGift.getType(), AssetHelper.SocialHelper.getGiftRequestExpiryTime());
                        SocialNeighbor neighbor = target.getRequestingNeighbor();
                        PopupGroup.getInstance().addPopUp(new SocialRequestAcceptedPopup("Gift Accepted!", neighbor, socialGift));
                    }
                }
                // Guarded so the badge count never drops below zero.
                if (User.socialNotificationCount > 0) User.socialNotificationCount--;
                KiwiGame.uiStage.updateSocialNotificationCount();
                remove();
                break;
            case SOCIAL_DECLINE_REQUEST_BUTTON:
                if (target instanceof SocialNeighbor) {
                    SocialNeighbor neighbor = (SocialNeighbor) target;
                    neighbor.status = NeighborRequestStatus.REQUESTREJECTED.value;
                    SocialNetwork.respondToRequest(target, null, true, neighbor.status, false);
                } else if (target instanceof UserTeamInvite) {
                    // 2 is the decline status for team invites, matching the 1 sent on accept.
                    SocialNetwork.respondToRequest(target, null, false, 2, false);
                } else if (target instanceof PendingMessage) {
                    // Messages are deleted locally, with no request response sent.
                    PendingMessage msg = (PendingMessage) this.target;
                    msg.getAggMsg().delete();
                } else {
                    SocialNetwork.respondToRequest(target, null, false, NeighborRequestStatus.REQUESTREJECTED.value, false);
                }
                if (User.socialNotificationCount > 0) User.socialNotificationCount--;
                KiwiGame.uiStage.updateSocialNotificationCount();
                remove();
                break;
           case SOCIAL_REQUEST_WIDGET:
               // Tapping the row itself starts the flip to its back view. The name argument is not
               // used by animate.
               requestGroup.animate(this.getName());
               break;
            default:
                break;
        }
    }

    /**
     * True once giftsAccepted is at or above the maximum. A maximum of 0 makes every accept count
     * as reached.
     */
    public static <T> boolean isMaxAcceptsReached() {
        return (User.userSocialData.giftsAccepted >= AssetHelper.SocialHelper.getMaxAccepts());
    }

    /**
     * Falls back to the generic request text when no branch applies. This includes a helper
     * request whose status is not HELPERREQUEST. A gift with any other status gets an empty
     * string.
     */
    public String getRequestDesc() {
        String reqText = UiText.SOCIAL_HAVE_A_REQUEST.getText();
        if (target instanceof SocialNeighbor) {
            SocialNeighbor neighbour = (SocialNeighbor) target;
            if (neighbour.status == NeighborRequestStatus.REQUESTPENDING.value || neighbour.status == NeighborRequestStatus.REQUESTNEWPENDING.value) {
                reqText = neighbour.getNetworkUserName() + " " + UiText.SOCIAL_NEIGHBOR_REQUEST.getText();
            }
        } else if (target instanceof PendingSocialNbrHelper) {
            String itemName = "";
            PendingSocialNbrHelper helperReq = ((PendingSocialNbrHelper) target);
            if (helperReq.status.equals(PendingSocialNbrHelperStatus.HELPERREQUEST)) {
                SocialNeighbor neighbor = target.getRequestingNeighbor();
                Asset asset = AssetHelper.getAsset(helperReq.asset_id);
                if (asset != null) {
                    itemName = asset.name;
                }
                reqText = neighbor.getNetworkUserName() + " has requested your help at the " + itemName;
                return reqText;
            }
        } else if (target instanceof PendingSocialGift) {
            PendingSocialGift pendingGift = ((PendingSocialGift) target);
            SocialGift gift = new SocialGift(
                    pendingGift.getName(), pendingGift.getQuantity(), pendingGift.getType());
            SocialNeighbor neighbor = target.getRequestingNeighbor();
            String name = UiText.SOCIAL_DEFAULT_NAME.getText();
            if (neighbor != null) {
                name = neighbor.getNetworkUserName();
            } else {
                // A gift whose sender is missing is still shown, under the default name. The ids
                // are logged so the mismatch can be traced.
                AndroidCustomLogger.getInstance().handleException(new Exception("user_id" + User.getUserId() + " From user_id" + pendingGift.getFromUserId() + "pendigReq Id " + pendingGift.getSocialGiftReqId()));
            }

            if (pendingGift.getStatus().equals(PendingSocialGiftStatus.GIFTREQUEST)) {
                reqText = name + " " + UiText.SOCIAL_HAS_REQUESTED.getText() + " " + gift.getName() + " " + UiText.SOCIAL_PLEASE_HELP.getText();
            } else if (pendingGift.getStatus().equals(PendingSocialGiftStatus.GIFTSEND) || pendingGift.getStatus().equals(PendingSocialGiftStatus.GIFTSENTFROMREQUEST)) {
                reqText = name + " " + UiText.SOCIAL_SENT_YOU.getText() + " " + gift.quantity + " " + gift.getName() + "!";
            } else {
                reqText = "";
            }
        } else if (target instanceof UserTeamInvite) {
            UserTeamInvite teamInvite = (UserTeamInvite) target;
            String name = teamInvite.getSocialNeighbor().getNetworkUserName();
            reqText = name + UiText.TEAM_CHALLENGE_REQUEST_FRONT_TEXT.getText();
        } else if (target instanceof PendingMessage) {
            PendingMessage msg = (PendingMessage) this.target;
            reqText = msg.getAggMsg().title;
        }

        return reqText;
    }

    /**
     * Only a gift request changes the label. Every other item reads ACCEPT.
     */
    private String getButtonDesc() {
        String buttonDesc = "ACCEPT";
        if (target instanceof PendingSocialGift) {
            PendingSocialGift gift = ((PendingSocialGift) target);
            if (gift.getStatus() == PendingSocialGiftStatus.GIFTREQUEST) {
                buttonDesc = "GIFT ITEM";
            } else if (gift.getStatus() == PendingSocialGiftStatus.GIFTSEND) {
                buttonDesc = "ACCEPT";
            } else if (gift.getStatus() == PendingSocialGiftStatus.GIFTSENTFROMREQUEST) {
                buttonDesc = "ACCEPT";
            }
        }
        return buttonDesc;
    }

    @Override
    protected void initializeLayout() {
        // Guard so a repeated layout pass does not add a second group to the row.
        if (requestGroup == null) {
            requestGroup = new SocialRequestWidgetGroup(this);
            requestGroup.setWidth(UiAsset.BACKGROUND_TILE_ITEM.getWidth());
            requestGroup.setHeight(UiAsset.BACKGROUND_TILE_ITEM.getHeight());
            add(requestGroup).align(Align.center);
        }
    }

    /**
     * Holds a front view, with the description and buttons, and a back view, with the expiry text
     * and timer. Only one of them is attached at a time, and flip() swaps them.
     */
    private class SocialRequestWidgetGroup extends ActionGroup implements TimerListener, ActionCompleteListener {

        Container front;
        Container back;
        Container buttonsContainer;
        Action moveAction;
        boolean flipped = false;
        Long endTimerValue = null;
        boolean removed = false;

        private SocialRequestWidget parentWidget;

        public SocialRequestWidgetGroup(SocialRequestWidget parentWidget) {
            this.parentWidget = parentWidget;
            initializeLayout();
        }

        public void initializeLayout() {
            front = new Container(UiAsset.SOCIAL_BACKGROUND_TILE_ITEM, WidgetId.SOCIAL_REQUEST);
            back = new Container(UiAsset.SOCIAL_BACKGROUND_TILE_ITEM, WidgetId.SOCIAL_REQUEST);
            initializeFrontView(front);
            initializeBackView(back);
            // Both views are built now, but only the front is attached. The back is attached by
            // flip().
            this.addActor(front);
        }

        private void initializeFrontView(Container front) {
            // descLabel is the outer field. initializeBackView runs after this and assigns it
            // again, so after construction it refers to the back label.
            descLabel = new Label(parentWidget.getRequestDesc(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
            descLabel.setWrap(true);
            descLabel.setAlignment(Align.center, Align.center);
            String networkName = "kiwi";
            boolean isAcceptVisible = true;
            if (parentWidget.target instanceof SocialNeighbor) {
                SocialNeighbor neighbor = ((SocialNeighbor) parentWidget.target);
                networkName = neighbor.networkSource;
                isAcceptVisible = neighbor.status == NeighborRequestStatus.REQUESTPENDING.value || neighbor.status == NeighborRequestStatus.REQUESTNEWPENDING.value;
            } else if (parentWidget.target instanceof UserTeamInvite) {
                SocialNeighbor neighbor = ((UserTeamInvite) parentWidget.target).getRequestingNeighbor();
                if (neighbor != null) {
                    networkName = neighbor.networkSource;
                }
            } else if (parentWidget.target instanceof PendingMessage) {
                isAcceptVisible = false;
            } else if (parentWidget.target instanceof PendingSocialGift) {
                SocialNeighbor neighbor = ((PendingSocialGift) parentWidget.target).getRequestingNeighbor();
                if (neighbor != null) {
                    networkName = neighbor.networkSource;
                }
            }
            // A null source, or any source other than Facebook or Kiwi, falls back to Kiwi.
            if (networkName == null || (!networkName.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName()) && !networkName.equalsIgnoreCase(SocialNetworkName.KIWI.getName()))) {
                networkName = SocialNetworkName.KIWI.getName();
            }

            front.add(descLabel)
                    .width(UiAsset.BACKGROUND_TILE_ITEM.getWidth() / 2 - AssetConfig.scale(-30f))
                    .padLeft(AssetConfig.scale(10f))
                    .padTop(AssetConfig.scale(-15f));

            buttonsContainer = new Container();
            buttonsContainer.setListener(parentWidget);
            float padLeftForInviteSlot = AssetConfig.scale(30);

            // The accept button appears for every item except messages and neighbors that are no
            // longer pending.
            if (isAcceptVisible) {
                buttonsContainer.addButton(UiAsset.SOCIAL_SELECT_BUTTON_LONG, UiAsset.SOCIAL_SELECT_BUTTON_LONG, WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON)
                        .padLeft(AssetConfig.scale(50f));
                buttonsContainer.addButton(UiAsset.CLOSE_BUTTON_SMALL, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON)
                        .padLeft(AssetConfig.scale(30f));
            } else {
                // only the decline button is shown for requests that can't be accepted
                padLeftForInviteSlot = AssetConfig.scale(80) + UiAsset.CLOSE_BUTTON_SMALL.getWidth();
                buttonsContainer.addButton(UiAsset.CLOSE_BUTTON_SMALL, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON)
                        .padLeft(padLeftForInviteSlot);
            }
            buttonsContainer.setListener(parentWidget);
            front.add(buttonsContainer).padTop(AssetConfig.scale(-15f));
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Only team invites set endTimerValue. The removed flag keeps endTimer from running
            // again on later frames once the invite is gone.
            if (endTimerValue != null && !removed && Utility.getMainGame().getCurrentEpochTimeOnServer() > endTimerValue) {
                endTimer();
            }
        }

        private void initializeBackView(Container back) {
            TimerLabel timerLabel = null;
            String desc = "";
            int padLeftPx = (int) AssetConfig.scale(-25f);
            if (parentWidget.target instanceof PendingSocialNeighbor) {
                padLeftPx = (int) -AssetConfig.scale(30f);
                desc = UiText.INVITE_EXPIRE.getText();
                // PendingSocialNeighbor is handled as a SocialNeighbor here. The branch above
                // depends on that subtype relation.
                SocialNeighbor friend = ((SocialNeighbor) parentWidget.target);
                GameParameter gameParameter = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
                // Facebook invites read their own timeout parameter. All other sources use the
                // general one.
                if (friend.networkSource.equalsIgnoreCase(SocialNetworkSource.FACEBOOK.getName()))
                    gameParameter = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey());
                if (friend.status == NeighborRequestStatus.REQUESTPENDING.value ||
                        friend.status == NeighborRequestStatus.REQUESTNEWPENDING.value) {
                    // The end time is the send time plus the timeout parsed as a long. For
                    // example, a send time of 1000 plus "86400" gives 87400. A neighbor that is no
                    // longer pending gets no timer.
                    timerLabel = new TimerLabel(friend.neighborRequestSendTime + Long.parseLong(gameParameter.value),
                            KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true), this);
                    timerLabel.setTruncateSpace(true);
                }
            } else if (parentWidget.target instanceof PendingSocialGift) {
                PendingSocialGift gift = ((PendingSocialGift) this.parentWidget.target);
                // Locale.ENGLISH lets day and month names parse the same way whatever the device
                // language.
                SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
                try {
                    Date date = formatter.parse(gift.getExpiry_date());
                    // Milliseconds are converted to seconds for TimerLabel, so 5000 ms becomes 5.
                    // On a parse failure no timer is made, and the back view shows only the text.
                    long endTimeInSeconds = date.getTime() / 1000;
                    timerLabel = new TimerLabel(endTimeInSeconds, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (gift.getStatus() == PendingSocialGiftStatus.GIFTREQUEST) {
                    desc = UiText.GIFT_REQUEST_EXPIRE.getText();
                    padLeftPx = (int) AssetConfig.scale(-25f);
                } else {
                    desc = UiText.GIFT_EXPIRE.getText();
                    padLeftPx = (int) AssetConfig.scale(-40f);
                }
            } else if (parentWidget.target instanceof UserTeamInvite) {
                UserTeamInvite teamInvite = ((UserTeamInvite) parentWidget.target);
                SocialNeighbor neighbor = teamInvite.getSocialNeighbor();
                String name = neighbor.getNetworkUserName();
                desc = UiText.TEAM_CHALLENGE_REQUEST_BACK_TEXT.getText().replace("#", name);
                Quest quest = AssetHelper.getQuest(teamInvite.challengeId);
                padLeftPx = (int) AssetConfig.scale(-5f);
                if (quest != null) {
                    // The quest's userStartTime is used as the invite's end time. act() removes
                    // the row once server time passes it. With no quest there is no timer and no
                    // automatic removal.
                    endTimerValue = new Long(quest.getSpecialTime("userStartTime"));
                    if (Utility.getMainGame().getCurrentEpochTimeOnServer() < endTimerValue) {
                        // This constructor takes no listener, so expiry is caught by the check in
                        // act() and not by this label.
                        timerLabel = new TimerLabel(endTimerValue, "Expires In : ", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN, true));
                    }
                }
            } else if (parentWidget.target instanceof PendingMessage) {
                PendingMessage msg = (PendingMessage) this.parentWidget.target;
                desc = msg.getAggMsg().getBackDesc();
            }
            descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE, true), false);
            descLabel.setWrap(true);
            if (parentWidget.target instanceof PendingMessage) {
                // Message text is aligned left and uses two thirds of the tile width. Other items
                // are centered in half the width.
                descLabel.setAlignment(Align.left, Align.left);
                back.add(descLabel)
                        .width(UiAsset.BACKGROUND_TILE_ITEM.getWidth() * 2 / 3)
                        .padLeft(AssetConfig.scale(-25f))
                        .padTop(AssetConfig.scale(-20f));
            } else {
                descLabel.setAlignment(Align.center, Align.center);
                back.add(descLabel)
                        .width(UiAsset.BACKGROUND_TILE_ITEM.getWidth() / 2)
                        .padLeft(AssetConfig.scale(-25f))
                        .padTop(AssetConfig.scale(-20f));
            }

            if (timerLabel != null)
                back.add(timerLabel)
                        .padLeft(padLeftPx)
                        .padTop(AssetConfig.scale(0));
        }

        @Override
        public void onActionCompleted(Action action) {
            // The first half of the flip has finished: the row moved up 55 and squashed to 0.01
            // height. Views are swapped while squashed, then it moves down 55 and returns to full
            // scale, so the net movement is zero.
            flip();
            float moveYBy = -55f;
            float time = .15f;
            moveAction = Actions.parallel(
                    Actions.moveBy(0, moveYBy, time),
                    Actions.scaleTo(1f, 1f, time)
            );
            // A null listener here stops this second half from calling onActionCompleted again and
            // flipping back.
            addAction(moveAction, null);
        }

        public void flip() {
            if (flipped) {
                removeActor(back);
                addActor(front);
            } else {
                removeActor(front);
                addActor(back);
            }
            flipped = !flipped;
        }

        public void animate(String questTaskName) {
            float moveYBy = 55f;
            float time = .15f;
            moveAction = Actions.parallel(
                    Actions.moveBy(0, moveYBy, time),
                    Actions.scaleTo(1f, .01f, time)
            );
            // Passing this as the listener makes onActionCompleted run after the squash, which
            // performs the actual swap.
            addAction(moveAction, this);
        }

        @Override
        public void notifyTimerUpdate() {
        }

        @Override
        public void endTimer() {
            // Each type drops its own stored entry. Only team invites set removed, because only
            // they are expired through act().
            if (parentWidget.target instanceof PendingSocialNeighbor) {
                SocialNeighbor request = ((SocialNeighbor) parentWidget.target);
                AndroidCustomLogger.getInstance().log("Remove called on endTimer for : " + request.getNetworkUserName());
                PendingSocialNeighbor.removeItem((PendingSocialNeighbor) request);
            } else if (parentWidget.target instanceof PendingSocialGift) {
                PendingSocialGift request = ((PendingSocialGift) parentWidget.target);
                AndroidCustomLogger.getInstance().log("Remove called on endTimer for : " + request.getQuantity() + " " + request.getName());
                PendingSocialGift.removeItem(request);
            } else if (parentWidget.target instanceof UserTeamInvite) {
                UserTeamInvite request = ((UserTeamInvite) parentWidget.target);
                AndroidCustomLogger.getInstance().log("Remove called on endTimer for team invite : " + request.fromUserId);
                UserTeamInvite.removeItem(request);
                removed = true;
            }
            // Runs for every target type, including ones with no branch above, and lowers the
            // badge count the same guarded way as the buttons.
            parentWidget.remove();
            if (User.socialNotificationCount > 0) User.socialNotificationCount--;
            KiwiGame.uiStage.updateSocialNotificationCount();
        }
    }
}
