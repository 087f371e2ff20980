/*
 * Shows a confirmation popup for moving an asset already placed in the world into inventory, with
 * the asset's name, its market image and a single move button. On confirm it checks for a free
 * inventory slot and builds a resource difference. It then reports the move to the server, updates
 * local resources and inventory, and removes the actor from the stage. The caller supplies
 * moveActor and skin, which both layout and the click handler read.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.Map;

public class InventoryItemPopup extends PopUp implements IClickListener {
    Label descLabel, nameLabel, titleLabel;
    DraggableActor moveActor;
    CustomSkin skin;

    public InventoryItemPopup(DraggableActor moveActor, CustomSkin skin) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ITEM_POPUP);
        this.moveActor = moveActor;
        this.skin = skin;
        // The fields are assigned first because initializePopup reads moveActor and skin.
        initializePopup();
        setListener(this);


    }

    protected void initializePopup() {
        initTitleAndCloseButton(UiText.MOVE_POPUP_TITLE.getText(), (int) AssetConfig.scale(318), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SELL_ITEM_TITLE,
                false);
        VerticalContainer descAndItemBgContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_SMALL2, UiAsset.INSET_NINE_PATCH_IMAGE);
        descAndItemBgContainer.setX((getWidth() - descAndItemBgContainer.getWidth()) / 2);
        descAndItemBgContainer.setY(AssetConfig.scale(82));
        addActor(descAndItemBgContainer);
        Table nameTableContainer = new Container();
        // Any exception while reading the asset's name or a style falls through to the fallback
        // labels. These show {Name}? in place of the name, with no separate question-mark label.
        try {
            descLabel = new Label(UiText.DO_YOU_WANT_TO_MOVE.getText(),
                    skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
            nameLabel = new Label(moveActor.userAsset.getAsset().name.toUpperCase(),
                    skin.get(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
            // The question mark is its own label, so it keeps the description style next to the
            // name.
            Label singleLabel = new Label("?",
                    skin.get(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));

            nameTableContainer.add(nameLabel);
            nameTableContainer.add(singleLabel).padLeft(AssetConfig.scale(5)).padTop(AssetConfig.scale(4));
        } catch (Exception e) {
            descLabel = new Label(UiText.DO_YOU_WANT_TO_MOVE.getText(),
                    skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
            nameLabel = new Label("{Name}?",
                    skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
            nameTableContainer.add(nameLabel);
        }
        descAndItemBgContainer.add(descLabel).top().padTop(AssetConfig.scale(8)).center().expandX();
        descAndItemBgContainer.add(nameTableContainer).padTop(AssetConfig.scale(-8)).center().expandX();
        Container itemBg = new Container(UiAsset.MOVE_ITEM_ITEMBG);
        // The item image is capped at 70% of the backdrop's width.
        itemBg.add(new MarketTextureAssetImage(moveActor.userAsset.getAsset().getMarketTextureAsset())).maxSize(itemBg.getWidth() * 0.7f).padRight(AssetConfig.scale(8));

        descAndItemBgContainer.add(itemBg).bottom().padBottom(AssetConfig.scale(15)).center().expandX();
        // A large move button pinned to the bottom; its label cell is centred with extra bottom
        // padding.
        TransformableButton button = (TransformableButton) addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.MOVE_MAIN_BUTTON, UiText.MOVE_ITEM.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE))
                .expand().bottom().padBottom(AssetConfig.scale(24)).getWidget();
        ((TextButton) button.getButton()).getCells().get(0).center().expandX().padBottom(AssetConfig.scale(5));

    }

    /**
     * No extra textures are requested.
     */
    @Override
    protected void pushRequiredTextureAssets() {

    }


    @Override
    public void click(IWidgetId widgetId) {
        final WidgetId wId = (WidgetId) widgetId;
        switch (wId) {
            case MOVE_MAIN_BUTTON:
                // Free slots are the owned inventorycollectable count minus the assets already
                // stored. For example, 10 owned and 10 stored gives 0.
                int vacantSlot = User.getCollectableCount("inventorycollectable") - UserAsset.getInventoryAssetCount();
                // Only when there is no free slot and this asset's inventory list is null does it
                // open the slot purchase popup and return, before anything has changed. A non-null
                // list lets the move go ahead even with 0 free slots.
                if (vacantSlot <= 0 && UserAsset.getInventoryUserAssetList(moveActor.userAsset.getAsset()) == null) {
                    InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                    return;
                }
                final Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                // The happiness a decoration just gave may still be a doober waiting to land: it is
                // credited first, so that taking it back finds it counted.
                KiwiGame.uiStage.creditAllDoobers();
                // Decorations give back the happiness they added, as a negative entry in the
                // difference map.
                if (moveActor.userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
                    resourcesDifference.put(DbResource.Resource.HAPPINESS, -moveActor.userAsset.getHappinessCount());
                }
                moveActor.userAsset.getAsset().isCountableHouse();
                // The inventory flag is set before the server sync, so the actor sent to the
                // server already carries it. The local resource update, the inventory add and the
                // stage removal all come after the sync.
                moveActor.userAsset.setInventoryItem(true);
                syncMoveActor(resourcesDifference);
                User.updateResourceCount(resourcesDifference);
                // addUserAssetToInventory runs before remove(), while the user asset is still
                // present.
                moveActor.userAsset.addUserAssetToInventory();
                KiwiGame.gameStage.removeActor(moveActor);
                moveActor.userAsset.remove();
                stash(false);
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }


    /**
     * Sends an INVENTORY action carrying the actor and the resource difference map.
     */
    private void syncMoveActor(Map<DbResource.Resource, Integer> resourcesDifference) {
        ServerApi.takeAction(ServerAction.INVENTORY, moveActor, resourcesDifference, true, null);
    }

}
