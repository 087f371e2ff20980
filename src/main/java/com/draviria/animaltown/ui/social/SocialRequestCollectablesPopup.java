/*
 * Shows a full-screen popup where the player picks neighbors to ask for one collectable, then
 * sends those requests. The constructor builds the header, an inset content area and the bottom
 * buttons once. Each activate() clears the selection and rebuilds the neighbor grid through
 * initNeighbors(). Neighbor tiles are inner-class instances that write into the shared
 * selectedNeighbors set and enable or disable the request button as they change.
 * refreshSelectAllButton() rescans the tiles to keep the select-all button's text and the
 * allSelected flag in step with them.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialRequestCollectablesPopup extends PopUp {

    /**
     * Neighbors the player has ticked. Only SelectRequestNeighborContainer.setSelected adds or
     * removes entries, and the set is cleared on activate and after sending, so the request button
     * follows whether it is empty.
     */
    private Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
    private Container contentContainer;
    private Container neighborsContainer;
    private Collectable collectable;
    /**
     * Records whether every requestable tile is selected. toggleSelectAll flips it before applying
     * it, and refreshSelectAllButton resets it from the tiles' real state.
     */
    private boolean allSelected = false;
    /**
     * Created at field initialisation because the inner tile class calls enableButton and
     * disableButton on it.
     */
    Container buttonsContainer = new Container();

    public SocialRequestCollectablesPopup(Collectable collectable) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_REQUEST_COLLECTABLES_WIDGET);
        this.collectable = collectable;
        initializeLayout();
    }

    /**
     * Counts only neighbors that can still be requested. With none, select-all is disabled; with
     * all of them selected it reads DESELECT ALL; otherwise it reads SELECT ALL. Locked tiles are
     * marked selected through the superclass but are ignored here, so they never hold back the
     * all-selected state.
     */
    private void refreshSelectAllButton(){
        boolean anyRequestable = false;
        boolean gotOneFalse = false;
        for (Actor actor : neighborsContainer.getChildren()) {
            // Each child of neighborsContainer is treated as a Group and its children are
            // inspected. The no-neighbor placeholder sits directly in neighborsContainer, so none
            // of its children are tiles; anyRequestable stays false and select-all is disabled.
            for (Actor a : ((Group) actor).getChildren()) {
                if (a instanceof SelectRequestNeighborContainer) {
                    SelectRequestNeighborContainer selectRequestNeighborContainer = (SelectRequestNeighborContainer) a;
                    if(SocialNetwork.canRequest(selectRequestNeighborContainer.socialNeighbor)) {
                        anyRequestable = true;
                        if(!selectRequestNeighborContainer.isSelected()) {
                            gotOneFalse = true;
                        }
                    }

                }
            }
        }

        if(!anyRequestable){
            buttonsContainer.disableButton(WidgetId.SOCIAL_SELECT_ALL_BUTTON);
        }
        else if(!gotOneFalse){
            // allSelected is set to true here, and to false below when a requestable neighbor is
            // unselected.
            allSelected = true;
            buttonsContainer.enableButton(WidgetId.SOCIAL_SELECT_ALL_BUTTON);
            buttonsContainer.setButtonText(WidgetId.SOCIAL_SELECT_ALL_BUTTON, "DESELECT ALL");
        }
        else{
            allSelected = false;
            buttonsContainer.setButtonText(WidgetId.SOCIAL_SELECT_ALL_BUTTON, "SELECT ALL");
            buttonsContainer.enableButton(WidgetId.SOCIAL_SELECT_ALL_BUTTON);
        }
    }

    private void toggleSelectAll(){
        // The flag is flipped first and the new value is pushed to every requestable tile. A tile
        // whose setSelected refuses keeps its old state, which is why click() calls
        // refreshSelectAllButton afterwards.
        allSelected = !allSelected; // toggle value
        for (Actor actor : neighborsContainer.getChildren()) {
            for (Actor a : ((Group) actor).getChildren()) {
                SelectRequestNeighborContainer selectRequestNeighborContainer = (SelectRequestNeighborContainer) a;
                if(SocialNetwork.canRequest(selectRequestNeighborContainer.socialNeighbor)) {
                    selectRequestNeighborContainer.setSelected(allSelected);
                }
            }
        }
    }

    /**
     * Rebuilds the grid from a freshly fetched eligible-neighbor list, so the tiles reflect the
     * current canRequest result for each neighbor.
     */
    private void initNeighbors() {
        contentContainer.clear();
        neighborsContainer = new Container();
        ScrollPane s = new ScrollPane(neighborsContainer);
        List<SocialNeighbor> neighbors = SocialNetwork.getEligibleNeighborsForRequest(collectable);
        if (neighbors != null && neighbors.size() > 0) {
            // Pairs neighbors into columns of two stacked tiles. For five neighbors, i takes the
            // values 0, 2 and 4, which gives columns (0,1), (2,3) and (4); the last column holds a
            // single tile.
            for (int  i = 0; i < neighbors.size(); i+=2) {
                VerticalContainer neighborCol = new VerticalContainer();
                neighborCol.add(new SelectRequestNeighborContainer(neighbors.get(i), false)).expand().top();

                if ((i+1) < neighbors.size()) {
                    neighborCol.add(new SelectRequestNeighborContainer(neighbors.get(i+1), false)).padTop(AssetConfig.scale(10)).expand().top();
                }
                neighborsContainer.add(neighborCol).expandY().top().padLeft(AssetConfig.scale(10));
            }
            neighborsContainer.setTouchable(Touchable.enabled);
        }
        else {
            // No eligible neighbors: show a placeholder entry that cannot be selected
            neighborsContainer.add(new SelectRequestNeighborContainer(new SocialNeighbor(-1L, "KIWI", "",  "",  ""), true));
            neighborsContainer.setTouchable(Touchable.disabled);
        }
        // The scroll pane is 20 scaled units smaller than the inset window in each direction,
        // which matches the 10-unit padding on every side.
        contentContainer.add(s).expand().size(InsetSize.SHOP_SCROLL_WINDOW_MEDIUM.getWidth() - AssetConfig.scale(20),
                InsetSize.SHOP_SCROLL_WINDOW_MEDIUM.getHeight() - AssetConfig.scale(20)).pad(AssetConfig.scale(10)).padTop(AssetConfig.scale(20));
        // Runs after the tiles exist, because it reads their selected state to set up the
        // select-all button.
        refreshSelectAllButton();
    }


    private class SelectRequestNeighborContainer extends SelectNeighborContainer {
        private SocialNeighbor socialNeighbor;
        /**
         * When true, the tile draws only the default picture and skips the superclass layout.
         */
        private boolean isDefault;
        public SelectRequestNeighborContainer(SocialNeighbor neighbor, boolean isDefault) {
            super(neighbor, WidgetId.SOCIAL_INVITE_BUTTON);
            this.socialNeighbor = neighbor;
            this.isDefault = isDefault;
            // Called after both fields are assigned, because the layout branches on isDefault and
            // socialNeighbor.
            initializeLayout();
        }

        @Override
        public void initializeLayout() {
            if(isDefault) {
                TextureAssetImage defaultAddFriendImage = new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2);
                // Shows the default image at 5/11 of its texture size, truncated to int. For
                // example, a 110 by 88 image becomes 50 by 40.
                add(defaultAddFriendImage).size((int)(defaultAddFriendImage.getWidth() * 5.0f / 11.f), (int)(defaultAddFriendImage.getHeight() * 5.0f / 11.f))
                        .expand().padRight(AssetConfig.scale(5)).padBottom(AssetConfig.scale(10));
                row();
                return;
            }
            super.initializeLayout();

            // A neighbor that cannot be requested gets the gifts icon overlaid and is marked
            // selected through super.setSelected. That call skips this class's override, so the
            // neighbor is never added to selectedNeighbors and the request button is not touched.
            if(!SocialNetwork.canRequest(socialNeighbor)) {
                lockedImg = new TextureAssetImage(UiAsset.SOCIAL_ICON_GIFTS);
                lockedImg.setX(AssetConfig.scale(40));
                lockedImg.setY(AssetConfig.scale(50));
                addActor(lockedImg);
                super.setSelected(true);
            }
        }

        @Override
        public boolean setSelected(boolean isSelected) {
            // Returns false and leaves the state unchanged when canTakeRequestAction rejects the
            // change.
            if (!canTakeRequestAction(isSelected)) {
                return false;
            }

            // For a non-requestable neighbor, shows the already-requested popup and keeps its
            // state. toggleSelectAll never reaches this branch because it filters by canRequest
            // first.
            if(!SocialNetwork.canRequest(socialNeighbor)){
                SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_GIFT_ALREADY_REQUESTED, "Gift Requested",
                        UiText.SOCIAL_GIFT_ALREADY_REQUESTED_TEXT, null);
                return false;
            }
            super.setSelected(isSelected);
            if (isSelected()) {
                selectedNeighbors.add(socialNeighbor);
                // The tick image is created once per tile and re-added on each select. Its x
                // centres it and then shifts it right by a third of the tile width: a 90-wide tile
                // with a 30-wide tick places it at 30 + 30 = 60.
                if(selectTick == null) {
                    selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
                    selectTick.setX((getWidth() -selectTick.getWidth() ) / 2.0f + (getWidth()) / 3.0f);
                    selectTick.setY((getHeight() -selectTick.getHeight() ) / 2.0f);
                }
                addActor(selectTick);
                buttonsContainer.enableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
            }
            else {
                selectedNeighbors.remove(socialNeighbor);
                if(selectTick != null) {
                    selectTick.remove();
                }

                // The request button is disabled only once the last selected neighbor has been
                // removed.
                if(selectedNeighbors.size() == 0){
                    buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
                }
            }
            return true;
        }

    }

    @Override
    public void click(IWidgetId widgetId){
		switch ((WidgetId) widgetId) {
            case SOCIAL_SELECT_ALL_BUTTON:
            {
                // Toggles the tiles, then recomputes allSelected from them so the button text
                // matches what actually changed.
                toggleSelectAll();
                refreshSelectAllButton();
                if(allSelected){
                    buttonsContainer.setButtonText(WidgetId.SOCIAL_SELECT_ALL_BUTTON, "DESELECT ALL");
                }
                else {
                    buttonsContainer.setButtonText(WidgetId.SOCIAL_SELECT_ALL_BUTTON, "SELECT ALL");
                }
                break;
            }
			case SOCIAL_REQUEST_COLLECTABLES_BUTTON: {
                // Sends a GIFTREQUEST entry to every selected neighbor, then clears the set and
                // rebuilds the grid so the tiles pick up the latest canRequest state.
                SocialNetwork.giftNeighbors(selectedNeighbors, collectable.getSocialReceivableGift(), null, PendingSocialGift.PendingSocialGiftStatus.GIFTREQUEST.getValue());
                selectedNeighbors.clear();
                initNeighbors();
                PopupGroup.getInstance().addPopUp(new SocialRequestSentPopup("Requests Sent!"));
                buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
				break;
			}
            case SOCIAL_ADD_NEIGHBOR: {
                // Stashes this popup and any open complete-building popup before opening the
                // social widget on the invites tab.
                stash();
                PopUp completeBuildingPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.COMPLETE_BUILDING_POPUP);
                if (completeBuildingPopup != null) {
                    completeBuildingPopup.stash();
                }
                KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
            }
			default: {
				super.click(widgetId);
			}
		}
	}

    private void initializeLayout(){
        Container infoComponent = new Container();
        infoComponent.add(new TextureAssetImage(collectable.getDooberTextureAsset(), collectable.getDefaultDooberTextureAsset(), true)).left().padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(10));
        infoComponent.add(new Label(UiText.ASK_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_WHITE))).expand().padTop(AssetConfig.scale(5));
        infoComponent.setListener(this);
        infoComponent.addListener(infoComponent.getListener());
        infoComponent.addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON);
        add(infoComponent).expandX().fillX().top().padBottom(AssetConfig.scale(10));


        contentContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW_MEDIUM,  UiAsset.INSET_NINE_PATCH_IMAGE);
        add(contentContainer).expand().top();

        buttonsContainer.setListener(this);

        // The button set is chosen only once, here. A non-null empty eligible list gives only Add
        // Neighbors. Anything else, including null, gives SELECT ALL plus REQUEST ITEM, and
        // REQUEST ITEM stays disabled until a tile is selected. activate does not redo this, so
        // the buttons keep their first layout even if eligibility changes.
        List<SocialNeighbor> neighbors = SocialNetwork.getEligibleNeighborsForRequest(collectable);
        if (neighbors != null && neighbors.size() == 0){
            buttonsContainer.addTextButton(ButtonSize.MEDIUM_LARGE2, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_ADD_NEIGHBOR,
                    "Add Neighbors", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE)).expand().center().padLeft(AssetConfig.scale(10)).padBottom(AssetConfig.scale(6));
        }
        else {
            buttonsContainer.addTextButton(ButtonSize.MEDIUM_LARGE2, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SELECT_ALL_BUTTON,
                    "SELECT ALL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE)).expand().left().padLeft(AssetConfig.scale(80)).padBottom(AssetConfig.scale(6));

            buttonsContainer.addTextButton(ButtonSize.MEDIUM_LARGE2, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON,
                    "REQUEST ITEM", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE)).expand().right().padRight(AssetConfig.scale(80)).padBottom(AssetConfig.scale(6));
            buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
        }
        add(buttonsContainer).fill().pad(AssetConfig.scale(10));
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public boolean activate() {
        // Each activation starts with nothing selected and the request button disabled before the
        // grid is rebuilt, so no selection carries over between openings.
        selectedNeighbors.clear();
        buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_COLLECTABLES_BUTTON);
        initNeighbors();
        return super.activate();
    }
}
