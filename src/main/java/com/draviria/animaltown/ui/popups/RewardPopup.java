/*
 * Announces a reward of some quantity of a game item, showing the item's icon on a glow
 * background. The constructor only stores the item and quantity. initializeLayout must run before
 * initializeContent, because it creates the inset container that initializeContent fills and
 * measures. The close button just stashes the popup, while the plant button opens the market's
 * featured category.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class RewardPopup extends PopUp {

    private Container content;
    private IGameItem rewardItem;
    private int rewardQuantity;

    public RewardPopup(IGameItem _rewardItem, int _quantity, WidgetId popUpWidgetId) {
        super(UiAsset.BACKGROUND_LARGE, popUpWidgetId);
        rewardItem = _rewardItem;
        rewardQuantity = _quantity;
    }

    protected void initializeLayout() {
        initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(80)), (int) getWidth() + 20,
                UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_48_CUSTOM_WHITE, false);
        // Nudges the close button down and in from the right edge of the frame.
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));

        String SLASH = "/";
        String announcerImage = Config.UI_ASSET_PATH_PREFIX + "ui" + SLASH + "announcers" + SLASH + "cub.png";
        Image bg = new TextureAssetImage(TextureAsset.get(announcerImage, false));
        bg.setY(AssetConfig.scale(-60));
        bg.setX(AssetConfig.scale(-10));
        addActor(bg);

        // content is assigned here; initializeContent depends on it already existing and being
        // sized.
        add(content = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_2, UiAsset.INSET_NINE_PATCH_IMAGE)).right().padRight(AssetConfig.scale(36)).padBottom(AssetConfig.scale(10));
    }

    /**
     * The first "XX" in the supplied string becomes the quantity and item id, so 3 and "wood" give
     * "3 wood".
     */
    protected void initializeContent(String str) {
        String legend = Integer.toString(rewardQuantity) + " ";
        legend = legend.concat(rewardItem.getId());
        str = str.replaceFirst("XX", legend);
        Label desc = new Label(str, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));

        // Positioned by hand instead of through the layout: centred horizontally and 12 scaled
        // units below the container's top edge.
        desc.setX((content.getWidth() - desc.getWidth()) / 2);
        desc.setY(content.getHeight() - desc.getHeight() - AssetConfig.scale(12));

        Container goldenSeedRewardGlow = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);

        if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
            String itemId = rewardItem.getId();
            // Resource icons are looked up as "3-<id>" in the "resource" pack, with "1-<id>" as
            // fallback.
            String inventoryTextureAssetName = "3-" + itemId;
            String defaultInventoryTextureAssetName = "1-" + itemId;
            UiAsset rewardAsset = new UiAsset(PackedAsset.get("resource",
                    inventoryTextureAssetName, defaultInventoryTextureAssetName));
            TextureAssetImage rewardAssetIcon = new TextureAssetImage(rewardAsset);
            goldenSeedRewardGlow.add(rewardAssetIcon).center().expand();
        }

        // Items that are neither resources nor collectables leave the glow with no icon.
        if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
            goldenSeedRewardGlow.addTextureAssetImage(rewardItem.getInventoryTextureAsset(), rewardItem.getDefaultInventoryTextureAsset()).center().expand();
        }

        content.add(goldenSeedRewardGlow).center().expand();
        content.addActor(desc);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(false);
                break;
            case PLANT_BUTTON:
                WidgetId marketCategoryId = WidgetId.MARKET_CATEGORY_BUTTON;
                // The suffix is set on the shared enum constant, so it stays on
                // MARKET_CATEGORY_BUTTON for any later user of that id.
                marketCategoryId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                Shop shop = KiwiGame.uiStage.market;
                // This popup is stashed before the shop is queued; the shop is then told which
                // category to open.
                stash(false);
                PopupGroup.getInstance().addPopUp(shop);
                shop.openShopView(marketCategoryId);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
