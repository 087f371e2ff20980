/*
 * Shows the gifts a player can send and walks the player from a gift to the neighbours who receive
 * it. initializeLayout fills a scroll pane with one tile per offerable gift. A tile's send button
 * either gifts the preset neighbour at once or swaps the pane for a SocialGiftingNeighborList
 * limited to that gift. The bottom select-all and send buttons, built once in
 * addContentToBottomContainer, then act on that list through click(IWidgetId), which checks and
 * updates the per-gift send count before showing a confirmation popup. selectedGift and
 * neighborsContainer are shared by both click paths, so a gift tile must be used before the bottom
 * buttons or network tiles.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.HashSet;
import java.util.Set;

public class SocialGiftList extends SocialWidget.SocialContent<SocialGiftWidget> implements
        IClickListener {

    private GameScrollPane socialNetworksPane;
    private Container giftButtonsContainer;
    private SocialNetworkName selectedSocialNetwork;
    /**
     * Built in initializeLayout with this list as its listener but not added to the layout here;
     * its tiles arrive in click(IWidgetId) as SOCIAL_NETWORK_TILE.
     */
    private SocialNetworkList socialNetworkList;
    private SocialGiftingNeighborList neighborsContainer;
    /**
     * The gift whose tile last started a send. The bottom buttons and network tiles read it, so it
     * stays null until a SOCIAL_SEND_GIFT_BUTTON click.
     */
    private SocialGift selectedGift;
    /**
     * When neighborSelected is true and selectedNeighbor is given, the list runs in direct mode: a
     * gift goes straight to that one neighbour and the neighbour picker is never shown.
     */
    private boolean neighborSelected = false;
    private SocialNeighbor selectedNeighbor = null;

    public SocialGiftList(boolean neighborSelected, SocialNeighbor selectedNeighbor) {
        super();
        this.neighborSelected = neighborSelected;
        this.selectedNeighbor = selectedNeighbor;
    }


    public SocialGiftList() {
        super();
    }


    @Override
    protected void initializeLayout() {
        Container socialNetworkGiftedItemsContainer = new Container();
        initializeItemsTable(socialNetworkGiftedItemsContainer);
        socialNetworksPane = new GameScrollPane(socialNetworkGiftedItemsContainer, UiAsset.SHOP_ITEM_TILE.getWidth());
        add(socialNetworksPane);

        socialNetworkList = new SocialNetworkList(false);
        socialNetworkList.setListener(this);

        // The null check lets this run whether or not addContentToBottomContainer has created the
        // bottom buttons yet.
        if(giftButtonsContainer != null)
            giftButtonsContainer.setVisible(false);
    }

    private void initializeItemsTable(Table giftedItemsContainer) {
        if(SocialNetwork.getSocialGifts() != null)
        for (SocialGift availableSocialGift: SocialNetwork.getSocialGifts()){
            // A gift is listed only if it is visible for social gifting, its quantity is not -1
            // and its name does not contain helper. For example, a gift named fb_seed is skipped
            // when a non-Facebook neighbour is preset, but it is listed in the general list. In
            // direct mode selectedNeighbor must be non-null, because its networkSource is read.
            if(availableSocialGift.isVisible(SocialGift.GiftVisibility.SOCIAL_GIFT) && availableSocialGift.quantity != -1 && !availableSocialGift.name.contains("helper")){
                // Facebook-only gifts are not offered to a neighbor from another network
                if(neighborSelected && availableSocialGift.getName().toLowerCase().startsWith("fb_")
                        && !SocialNetworkName.FACEBOOK.getName().equalsIgnoreCase(selectedNeighbor.networkSource)){
                    continue;
                }
                addToContainer(new SocialGiftWidget(availableSocialGift), giftedItemsContainer).expand().left();
            }
        }

    }

    @Override
    protected void click(WidgetId widgetId, SocialGiftWidget childWidget) {
        switch (widgetId) {
            case SOCIAL_SEND_GIFT_BUTTON:
            {
                // Direct mode records one send of quantity against the gift, gifts a one-element
                // neighbour set and confirms. The break leaves the switch, so the picker below is
                // never built.
                if(neighborSelected && selectedNeighbor != null){
                    selectedGift = childWidget.target;
                    selectedGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();
                    UserSocialGift.updateSendCount(selectedGift.name, selectedGift.type, selectedGift.quantity);
                    Set<SocialNeighbor> selectedNeighbours = new HashSet<SocialNeighbor>();
                    selectedNeighbours.add(selectedNeighbor);
                    SocialNetwork.giftNeighbors(selectedNeighbours, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                    PopupGroup.getInstance().addPopUp(new SocialRequestSentPopup(UiText.GIFTS_SENT.getText()));
                    break;
                }
                // Picker mode replaces the gift tiles with a neighbour list for this gift, shows
                // the bottom buttons and starts with SEND disabled. disableButton here is this
                // class's override, so giftButtonsContainer must already exist.
                clear();
                initNeighborsContainer(childWidget.target.name, childWidget.target.type);
                add(neighborsContainer).expand().pad(AssetConfig.scale(15)).padLeft(AssetConfig.scale(25));
                giftButtonsContainer.setVisible(true);
                disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                selectedGift = childWidget.target;
                selectedGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();

                // When nobody can receive this gift, an overlay with an invite prompt is added and
                // select-all is disabled. The overlay's listener is this list, so its button
                // arrives as SOCIAL_INVITE_BUTTON in click(IWidgetId).
                if(SocialNetwork.getEligibleNeighborsForGift(selectedGift.name).size() ==0){
                    VerticalContainer messageAndFriendsButtonContainer = new VerticalContainer();
                    messageAndFriendsButtonContainer.addLabel(UiText.INVITE_FRIENDS_FOR_GIFTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), false).padLeft(AssetConfig.scale(100));
                    messageAndFriendsButtonContainer.row();
                    messageAndFriendsButtonContainer.setListener(this);
                    messageAndFriendsButtonContainer.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.SOCIAL_INVITE_BUTTON,
                            UiText.ADD_FRIENDS_BUTTON.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).padLeft(AssetConfig.scale(60));
                    messageAndFriendsButtonContainer.setPosition(AssetConfig.scale(270), AssetConfig.scale(150));
                    addActor(messageAndFriendsButtonContainer);
                    neighborsContainer.setListener(this);
                    giftButtonsContainer.disableButton(WidgetId.SOCIAL_SELECT_ALL_BUTTON);
                }

            }
                break;
            case SOCIAL_GIFT_TILE:
                childWidget.giftGroup.animate();
                break;
            default:
                break;
        }
    }

    private void initNeighborsContainer(String title, String currencyType){
        neighborsContainer = new SocialGiftingNeighborList(this, title, currencyType);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case SOCIAL_NETWORK_TILE:
                SocialNetworkName selectedNetwork = socialNetworkList.lastSelectedTarget.target;
                // Rebuilds the neighbour list from selectedGift, so a gift tile must have been
                // used first.
                initNeighborsContainer(selectedGift.name, selectedGift.type);
                clear();
                add(neighborsContainer).expand().pad(AssetConfig.scale(15)).padLeft(AssetConfig.scale(25));
                giftButtonsContainer.setVisible(true);
                break;
            case SOCIAL_SELECT_ALL_BUTTON:
                neighborsContainer.toggleSelectAll();
                break;
            case SOCIAL_SEND_GIFT_SELECTED_BUTTON:
                // When available is -1 the remaining-count check is skipped and the send count is
                // not updated.
                if (selectedGift.available == -1) {
                    SocialNetwork.giftNeighbors(neighborsContainer.selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                    neighborsContainer.selectedNeighbors.clear();
                    neighborsContainer.refresh();
                    PopupGroup.getInstance().addPopUp(new SocialRequestSentPopup(UiText.GIFTS_SENT.getText()));
                    giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                } else {
                    // Otherwise the whole batch must fit in the remaining count. For example,
                    // quantity 2 sent to 3 neighbours needs at least 6 remaining and then adds 6
                    // to the send count. If the batch does not fit, nothing is sent and no message
                    // is shown.
                    if (UserSocialGift.getRemainingCount(selectedGift.name, selectedGift.type) >= selectedGift.quantity * neighborsContainer.selectedNeighbors.size()) {
                        SocialNetwork.giftNeighbors(neighborsContainer.selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                        // The count is taken here, before selectedNeighbors is cleared on the next
                        // line; clearing first would record zero.
                        UserSocialGift.updateSendCount(selectedGift.name, selectedGift.type, selectedGift.quantity * neighborsContainer.selectedNeighbors.size());
                        neighborsContainer.selectedNeighbors.clear();
                        neighborsContainer.refresh();
                        PopupGroup.getInstance().addPopUp(new SocialRequestSentPopup(UiText.GIFTS_SENT.getText()));
                        giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                    }
                }
                break;
            case SOCIAL_INVITE_BUTTON:
                // Reuses an invite popup that is already registered and refreshes it with the
                // Facebook profile, rather than building a second one.
                SocialInviteFriendsWidget inviteWidget = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
                if (inviteWidget == null) {
                    inviteWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                } else {
                    inviteWidget.refresh(SocialNetworkName.FACEBOOK, socialUser);
                }
                PopupGroup.getInstance().addPopUp(inviteWidget);
                break;
            default:
                break;
        }
        // Runs after every click. Select-all reads "SELECT ALL" while sending is disabled and
        // "DESELECT ALL" while it is enabled.
        if(!giftButtonsContainer.isEnableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON))
            giftButtonsContainer.setButtonText(WidgetId.SOCIAL_SELECT_ALL_BUTTON, "SELECT ALL");
        else
            giftButtonsContainer.setButtonText(WidgetId.SOCIAL_SELECT_ALL_BUTTON, "DESELECT ALL");
    }


    @Override
    protected void addContentToBottomContainer(Container bottomContainer) {
        // The buttons are built once and reused on later calls. They start hidden with SEND
        // disabled and become visible when a neighbour list is shown.
        if(giftButtonsContainer == null){
            giftButtonsContainer = new Container();
            giftButtonsContainer.setListener(this);
            giftButtonsContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMBIG, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SELECT_ALL_BUTTON,
                    "SELECT ALL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE)).padRight(AssetConfig.scale(70)).padBottom(AssetConfig.scale(8));
            giftButtonsContainer.addTextButton(ButtonSize.MEDIUM_MEDIUMBIG, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON,
                    "SEND GIFT", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE)).padBottom(AssetConfig.scale(8)).padRight(AssetConfig.scale(60));
            giftButtonsContainer.setVisible(false);
            giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
        }     
        bottomContainer.add(giftButtonsContainer).right().padRight(AssetConfig.scale(10));
    }

    /**
     * Only the send button's state is mirrored into giftButtonsContainer, and every id still goes
     * to the base class. neighborsContainer is built with this list as its first argument.
     */
    public void enableButton(WidgetId buttonWidgetId) {
        if (WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON.equals(buttonWidgetId)) {
            giftButtonsContainer.enableButton(buttonWidgetId);
        }
        super.enableButton(buttonWidgetId);
    }

    /**
     * Counterpart of enableButton; the label logic at the end of click(IWidgetId) reads the
     * send-button state set here.
     */
    public void disableButton(WidgetId buttonWidgetId) {
        if (WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON.equals(buttonWidgetId)) {
            giftButtonsContainer.disableButton(buttonWidgetId);
        }
        super.disableButton(buttonWidgetId);
    }
    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

}
