/*
 * Shows a full-screen popup where the player picks neighbors to ask for help with a collectable,
 * then sends one request for the whole picked set. The two-argument constructor builds the fixed
 * frame once (title, inset, buttons), and activate rebuilds the neighbor grid from
 * SocialNetwork.getEligibleNeighborsForRequest each time the popup opens. Each
 * SelectNeighborContainer tile writes into the shared selectedNeighbors set and enables or
 * disables the ask button in buttonsContainer, so the set and the button stay in step. click sends
 * the request, clears the set and rebuilds the grid.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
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
import com.draviria.core.ui.view.button.ContainerSelectButton;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialRequestNeighborHelperPopup extends PopUp {
    public SocialNetworkName selectedNetwork;
    /**
     * Neighbors currently ticked. Only SelectNeighborContainer.setSelected adds or removes
     * entries; the set is cleared after a send and on activate.
     */
    private Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
    /**
     * Direction of the next select-all press. toggleSelectAll flips it, and it is reset to false
     * on activate and after a send.
     */
    private boolean allSelected = false;

    /**
     * Holds the action buttons; tiles reach it through their outer instance to enable or disable
     * the ask button.
     */
    Container buttonsContainer = new Container();
    protected Container contentContainer;
    /**
     * Replaced by every initNeighbors call; toggleSelectAll walks its children, so it must only
     * run after a build.
     */
    private Container neighborsContainer;
    protected Collectable collectable;
    protected Asset asset;

    public SocialRequestNeighborHelperPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_REQUEST_COLLECTABLES_WIDGET);
    }

    public SocialRequestNeighborHelperPopup(Collectable collectable, Asset asset) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_REQUEST_COLLECTABLES_WIDGET);
        this.collectable = collectable;
        this.asset = asset;
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Turns all requestable tiles on or off together. Tiles for which canRequestNbrHelp is false
     * are skipped because their setSelected would open an "already requested" popup for each one.
     * Each tile that becomes selected adds itself to selectedNeighbors and enables the ask button.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;

        // This assumes the layout initNeighbors builds: each child of neighborsContainer is a
        // column of neighbor tiles; children that are not neighbor tiles are skipped.
        for (Actor actor1 : neighborsContainer.getChildren()) {
            for (Actor actor : ((Group) actor1).getChildren()) {
                if (!(actor instanceof SelectNeighborContainer)) continue;
                SelectNeighborContainer socialNgbrCont = (SelectNeighborContainer) actor;
                if (SocialNetwork.canRequestNbrHelp(socialNgbrCont.socialFriend)) {
                    socialNgbrCont.setSelected(allSelected);
                }
            }
        }
    }

    /**
     * Rebuilds the scrollable grid: old content is cleared, then eligible neighbors are laid out
     * two per column, left to right. With 5 neighbors, i takes 0, 2 and 4, giving three columns
     * where the last holds one tile. A null or empty list yields a single placeholder tile built
     * as default, whose setSelected always returns false.
     */
    private void initNeighbors() {
        contentContainer.clear();
        neighborsContainer = new Container();
        ScrollPane scrollPane = new ScrollPane(neighborsContainer);
        List<SocialNeighbor> neighborList = SocialNetwork.getEligibleNeighborsForRequest(collectable);
        if (neighborList != null && neighborList.size() > 0) {
            for (int i = 0; i < neighborList.size(); i += 2) {
                VerticalContainer container = new VerticalContainer();
                container.add(new SelectNeighborContainer(neighborList.get(i), false)).expand().top();
                if (i + 1 < neighborList.size())
                    container.add(new SelectNeighborContainer(neighborList.get(i + 1), false)).padTop(AssetConfig.scale(10)).expand().top();
                neighborsContainer.add(container).expandY().top().padLeft(AssetConfig.scale(10));
            }
        } else {
            // Placeholder tile shown when no neighbor can be asked
            neighborsContainer.add(new SelectNeighborContainer(new SocialNeighbor(-1L, "KIWI", "", "", ""), true));
        }
        // The scroll window is the shop inset size less 20 scaled units each way, which the
        // 10-unit padding then surrounds inside the inset.
        contentContainer.add(scrollPane).expand().size(InsetSize.SHOP_SCROLL_WINDOW.getWidth() - AssetConfig.scale(20), InsetSize.SHOP_SCROLL_WINDOW.getHeight() - AssetConfig.scale(20)).pad(AssetConfig.scale(10)).padTop(AssetConfig.scale(20));
    }

    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId) id) {
            case SOCIAL_SELECT_ALL_BUTTON:
                toggleSelectAll();
                break;
            case SOCIAL_REQUEST_NBR_BUTTON:
                // Sends one request covering every selected neighbor; the status value marks it as
                // a helper request.
                SocialNetwork.neighborHelperRequest(selectedNeighbors, collectable.getSocialNbrHelperCollectable(), null, asset, PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERREQUEST.value);
                selectedNeighbors.clear();
                allSelected = false;
                // Rebuilding drops or locks neighbors that are no longer eligible after the send;
                // the new tiles all start unselected.
                initNeighbors();
                PopupGroup.getInstance().addPopUp(new SocialRequestSentPopup("Requests Sent!"));
                // The set is now empty and no tile will deselect, so the ask button is disabled
                // here instead.
                buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_NBR_BUTTON);
                break;
            // Hides this popup and any open complete-building popup, then opens the invites tab of
            // the social widget. With no break, super.click also runs for this id.
            case SOCIAL_ADD_NEIGHBOR: {
                stash();
                PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.COMPLETE_BUILDING_POPUP);
                if (popUp != null) {
                    popUp.stash();
                }
                KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
            }
            default:
                super.click(id);
        }
    }

    /**
     * One neighbor tile in the grid. Selection goes through the overridden setSelected, which
     * keeps selectedNeighbors and the ask button in step with the tile.
     */
    private class SelectNeighborContainer extends ContainerSelectButton {
        private TextureAssetImage selectTick;
        private TextureAssetImage lockedImg = null;
        private Asset asset = null;
        private SocialNeighbor socialFriend;
        /**
         * True for the placeholder tile, which can never be selected.
         */
        protected boolean isDefault;

        public SelectNeighborContainer(SocialNeighbor friend, boolean adddefault) {
            super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_SELECTED, WidgetId.SOCIAL_INVITE_BUTTON);
            this.socialFriend = friend;
            this.isDefault = adddefault;
            initializeLayout(adddefault);
        }

        /**
         * Lays out the tile: for the placeholder, the default image shrunk to 1/1.15 of its size;
         * otherwise a profile picture over a background, with the name below.
         */
        private void initializeLayout(boolean badd) {

            if (badd) {
                TextureAssetImage defaultImage = new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2);
                float scale = 1.15f;
                add(defaultImage).size((int) (defaultImage.getWidth() * (1 / scale)), (int) (defaultImage.getHeight() * (1 / scale))).expand().padRight(AssetConfig.scale(5)).padBottom(AssetConfig.scale(10));
                row();
            } else {
                // A gender of "m" picks the male background and any other non-null value the
                // female one; null keeps the male one. A missing picture asset later forces the
                // default background and leaves the preview out.
                asset = AssetHelper.getAsset(socialFriend.picture);
                String gender = AssetHelper.getGenderFromProfilePic(socialFriend.picture);
                UiAsset profilePicBG = UiAsset.PROFILE_PIC_BACKGROUND_M;
                if (gender != null)
                    profilePicBG = (gender.equals("m")) ? UiAsset.PROFILE_PIC_BACKGROUND_M : UiAsset.PROFILE_PIC_BACKGROUND_F;

                boolean hasPic = false;
                TextureAssetImage previewImage;
                if (asset != null) {
                    previewImage = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
                    hasPic = true;
                } else {
                    previewImage = new TextureAssetImage(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE);
                }
                float scale = 0.45454544f;
                previewImage.setScaleX(scale);
                previewImage.setScaleY(scale);
                if (!hasPic) {
                    profilePicBG = UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT;
                }

                Container previewContainer = new Container();
                previewContainer.setWidth(AssetConfig.scale(60));
                previewContainer.setHeight(AssetConfig.scale(50));

                TextureAssetImage backImage = new TextureAssetImage(profilePicBG);
                backImage.setScaleX(0.5555556f);
                backImage.setScaleY(0.5f);
                previewContainer.addActor(backImage);
                if (hasPic) {
                    previewContainer.addActor(previewImage);
                }

                // The cell is sized from the preview image at the reduced scale even when the
                // preview itself is not added.
                add(previewContainer).size((int) (previewImage.getWidth() * scale), (int) (previewImage.getHeight() * scale)).expand().padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));
                row();

                // Names longer than 10 characters are cut to their first 10, so a 12-character
                // name shows 10 characters.
                String username = socialFriend.getNetworkUserName().length() > 10 ? socialFriend.getNetworkUserName().substring(0, 10)
                        : socialFriend.getNetworkUserName();
                add(new Label(username, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_DARK_BROWN))).expandX().padBottom(AssetConfig.scale(20));

                selectTick = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
                // Placed from the tile size at construction time: centered, then shifted right by
                // a third of the tile width.
                selectTick.setX((this.getWidth() - selectTick.getWidth()) / 2 + this.getWidth() / 3);
                selectTick.setY((this.getHeight() - selectTick.getHeight()) / 2);
                // A neighbor who cannot be asked gets a marker and the selected look. Calling
                // super.setSelected bypasses the override, so the neighbor is not added to
                // selectedNeighbors and no popup appears.
                if (!SocialNetwork.canRequestNbrHelp(socialFriend)) {
                    lockedImg = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
                    lockedImg.setX(AssetConfig.scale(40));
                    lockedImg.setY(AssetConfig.scale(50));
                    addActor(lockedImg);
                    super.setSelected(true);
                }
            }
        }

        /**
         * Returns false without change for the placeholder, or after showing an "already
         * requested" popup for an ineligible neighbor. Otherwise it applies the state and reads it
         * back through isSelected, adding or removing the neighbor and the tick. The ask button is
         * enabled on any add but disabled only once the set is empty.
         */
        @Override
        public boolean setSelected(boolean selected) {
            if (isDefault) {
                return false;
            }
            if (!SocialNetwork.canRequestNbrHelp(socialFriend)) {
                SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_GIFT_ALREADY_REQUESTED, "Help Requested", UiText.SOCIAL_GIFT_ALREADY_REQUESTED_TEXT, null);
                return false;
            }

            super.setSelected(selected);
            if (isSelected()) {
                selectedNeighbors.add(socialFriend);
                addActor(selectTick);
                buttonsContainer.enableButton(WidgetId.SOCIAL_REQUEST_NBR_BUTTON);
            } else {
                selectedNeighbors.remove(socialFriend);
                selectTick.remove();

                if (selectedNeighbors.size() == 0) {
                    buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_NBR_BUTTON);
                }
            }
            return true;
        }
    }

    /**
     * Routes clicks from the popup and the button container to click. If the eligible list is
     * non-null and empty, only an Add Neighbors button is shown. Otherwise, including a null list,
     * select-all and ask buttons are shown, with ask disabled until a tile is selected. These
     * buttons are built once here and are not rebuilt on activate.
     */
    private void initializeLayout() {
        setListener(this);
        this.addListener(getListener());
        buttonsContainer.setListener(this);
        Container titleCont = new Container();
        titleCont.setListener(this);
        String title = "ASK NEIGHBORS FOR HELP";
        titleCont.add(new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE)))
                .expand().padLeft(AssetConfig.scale(90));
        titleCont.addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON).right().padRight(AssetConfig.scale(7)).padTop(AssetConfig.scale(13));

        add(titleCont).expandX().fillX().top().padBottom(AssetConfig.scale(10));

        Container contentRootContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        contentContainer = contentRootContainer;
        add(contentContainer).expand().padTop(AssetConfig.scale(0));

        List<SocialNeighbor> neighborList = SocialNetwork.getEligibleNeighborsForRequest(collectable);
        if (neighborList != null && neighborList.size() == 0) {
            buttonsContainer.addTextButton(ButtonSize.MEDIUM_LARGE2, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_ADD_NEIGHBOR,
                    "Add Neighbors", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE))
                    .expand().center().padLeft(AssetConfig.scale(30)).padBottom(AssetConfig.scale(7));

        } else {
            buttonsContainer.addTextButton(ButtonSize.MEDIUM_LARGE2, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_SELECT_ALL_BUTTON,
                    "SELECT ALL", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).expand().left().padLeft(AssetConfig.scale(30)).padBottom(AssetConfig.scale(7));

            buttonsContainer.addTextButton(ButtonSize.MEDIUM_LARGE2, UiAsset.SOCIAL_SELECT_BUTTON, WidgetId.SOCIAL_REQUEST_NBR_BUTTON,
                    "ASK SELECTED", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE)).expand().right().padRight(AssetConfig.scale(30)).padBottom(AssetConfig.scale(7));
            buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_NBR_BUTTON);
        }
        add(buttonsContainer).fill().pad(AssetConfig.scale(10));
        buttonsContainer.setListener(this);
    }

    /**
     * Resets selection on every opening and rebuilds the grid before the base activation runs, so
     * the tiles reflect current eligibility. The ask button is disabled only if something was left
     * selected, since an empty set already left it disabled.
     */
    @Override
    public boolean activate() {
        selectedNetwork = SocialNetworkName.get("kiwi");
        allSelected = false;
        if (!selectedNeighbors.isEmpty()) {
            selectedNeighbors.clear();
            buttonsContainer.disableButton(WidgetId.SOCIAL_REQUEST_NBR_BUTTON);
        }
        initNeighbors();
        return super.activate();
    }
}
