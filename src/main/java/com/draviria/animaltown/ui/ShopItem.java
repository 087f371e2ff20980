/*
 * Shows one purchasable Asset as a market tile: its name, market image, reward stats, cost button,
 * and overlays for lock level, sale price, bundle expiry, team-challenge availability,
 * limited-time timer and animation ribbon. Tiles are pooled. ShopItemPool makes empty ShopItem
 * instances, and a ShopItemWrapper hands its Asset to the pooled item through setBackedAsset and
 * then refreshLayout. refreshLayout builds the widgets on first use (itemName still null) and
 * later only updates them for the new asset. Overlay groups are built once and then shown or
 * hidden, except the bundle expiry banner, which is rebuilt each refresh. act re-checks sale state
 * and reward text every frame, and click runs a chain of checks before starting a purchase.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.ItemPool.IPoolItem;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NotEnoughHappinessPopup;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.crashreport.AndroidCustomLogger;

/**
 * Tile widget that receives countdown callbacks as a TimerListener and can be lent out by an
 * ItemPool as an IPoolItem.
 */
public class ShopItem extends VerticalContainer implements TimerListener, ItemPool.IPoolItem {
    /**
     * The asset on display; it must be set before refreshLayout, isLocked or act run, since all of
     * them dereference it.
     */
    public Asset backedAsset;
    public String loadedAssetId;
    /**
     * Lock overlay. It stays null until checkAndLockItem first finds the item locked, and from
     * then on it is only shown or hidden.
     */
    private Container overlayContainer;
    IntlLabel levelLabel;
    /**
     * Cell of the buy button. initializeLayout creates it, and refreshLayoutForNewAsset relabels
     * and reskins it.
     */
    Cell<TransformableButton> costButton;
    /**
     * Only set when the tile is built under the featured category and the asset's expiry time is
     * still in the future.
     */
    TimerLabel timer;
    TextureAssetImage ribbon;

    protected IconSaleGroup saleIconGroup;
    private IntlLabel teamChallengesAssetCount;

    /**
     * Null until a sale banner is first needed; afterwards it is toggled visible rather than
     * rebuilt.
     */
    Group saleGroup = null;
    private IntlLabel newCostLabel;

    private IntlLabel itemName;
    private MarketTextureAssetImage itemImg = null;
    private TextureAssetImage mainResIconImg;
    /**
     * Raw cell of the reward icon; ignoring it lets the reward label take the icon's space for
     * seed assets.
     */
    private Cell mainResIconImgCell;

    private Table stats;
    Label.LabelStyle statsStyle;

    private Label rewardsLabel;
    Group teamChallengeAvailabilityGroup = null;
    Container bundleExpiryBanner = null;

    String TAG = "SHOP-ITEM";

    /**
     * Only a Shop parent gets the stats row and timer, so this decides which widgets exist.
     */
    protected Container parentContainer;

    /**
     * Empty constructor used by the item pool
     */
    public ShopItem() {
        this.parentContainer = KiwiGame.uiStage.market;
        setDimensions(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
    }

    /**
     * Direct constructor that sets the asset and builds the lock overlay right away.
     */
    public ShopItem(Container parentContainer, Asset backedAsset, boolean isNecessaryLazyInitialize) {
        this.setWidth(UiAsset.SHOP_ITEM_TILE.getWidth());
        this.setHeight(UiAsset.SHOP_ITEM_TILE.getHeight());
        this.parentContainer = parentContainer;
        setBackedAsset(backedAsset);
        checkAndLockItem();
        if (isNecessaryLazyInitialize) {
            lazyInitialize();
        }
        // Adds a fixed-position limited-edition caption when the asset id is in the global set;
        // the null check covers the set not being loaded.
        if (GameParameter.limitedEditionAssets != null && GameParameter.limitedEditionAssets.contains(backedAsset.id)) {
            IntlLabel labelTxt = new IntlLabel(UiText.LIMITED_EDITION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
            labelTxt.setX(AssetConfig.scale(10));
            labelTxt.setY(AssetConfig.scale(240));
            addActor(labelTxt);
        }
    }

    protected void setBackedAsset(Asset backedAsset) {
        this.backedAsset = backedAsset;
    }

    /**
     * Creates the lock overlay once, with a placeholder level text that the second block
     * overwrites straight away.
     */
    private void checkAndLockItem() {
        if (overlayContainer == null && this.isLocked()) {
            overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
            overlayContainer.setX(AssetConfig.scale(-2));
            overlayContainer.setY(AssetConfig.scale(5));
            Label.LabelStyle roundLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
            levelLabel = new IntlLabel(UiText.LEVEL.getText() + " " + 1, roundLabelStyle);
            overlayContainer.add(levelLabel).center().expand().padTop(AssetConfig.scale(75));
            addActor(overlayContainer);
        }
        if (this.isLocked()) {
            // A challenge asset at its cap shows the limit text instead of a level, because
            // isLocked is also true when the max count is reached.
            if (backedAsset.maxAllowed > 0 && backedAsset.maxCountReached()) {
                levelLabel.setText(UiText.CHALLENGE_MARKET_ASSET_LIMIT_REACHED.getText());
                overlayContainer.setVisible(true);
            } else {
                levelLabel.setText(UiText.LEVEL.getText() + " " + backedAsset.minLevel);
                overlayContainer.setVisible(true);
            }

            // Children are drawn in the order they were added, so removing and re-adding the
            // overlay moves it above a sale banner that was added later.
            if (saleGroup != null) {
                overlayContainer.remove();
                addActor(overlayContainer);
            }
        } else {
            // Unlocked tiles keep the overlay for reuse but hide it.
            if (overlayContainer != null) {
                overlayContainer.setVisible(false);
            }
        }
    }

    /**
     * Builds every widget on the first refreshLayout. Later refreshes go through
     * refreshLayoutForNewAsset, which expects these fields to exist.
     */
    private void initializeLayout() {
        itemName = new IntlLabel(this.backedAsset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_DARK_BROWN.getName(), Label.LabelStyle.class), true);
        this.add(itemName).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

        itemImg = new MarketTextureAssetImage(this.backedAsset.getMarketTextureAsset());
        itemImg.setX((AssetConfig.scale(9)));
        // Centres the image vertically using the configured image height, then lifts it by 25
        // scaled units.
        itemImg.setY((this.getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(25));
        this.addActor(itemImg);
        unsetRequiredAsset(itemImg.getAsset());

        Container container = this.parentContainer;
        // For any parent other than a Shop, stats, mainResIconImg and rewardsLabel stay null; act
        // and refreshLayoutForNewAsset guard for this.
        if (container instanceof Shop) {
            Shop parent = ((Shop) container);
            if (parent.isSelectedCategory(Config.AssetCategoryName.FEATUREDS)) {
                // Example: an expiry 3600 s after the current server time gets a timer, and an
                // expiry already passed gets none; when the timer ends, endTimer is called on this
                // tile.
                if (this.backedAsset.expiryTime > Utility.getCurrentEpochTimeOnServer()) {
                    timer = new TimerLabel(this.backedAsset.expiryTime, KiwiGame.getSkin().getStyle(LabelStyleName.TIMER_ORANGE), this);
                    TextureAssetImage tatImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
                    tatImage.setX(AssetConfig.scale(33));
                    tatImage.setY(this.getHeight() - AssetConfig.scale(52));

                    tatImage.setScaleX(0.5f);
                    tatImage.setScaleY(0.5f);
                    this.addActor(tatImage);
                    // Left padding is the icon's x plus its half-scaled width plus 3, so the timer
                    // text starts just right of the icon; the negative top padding pulls it up
                    // beside the icon.
                    this.add(timer).left().padLeft((int) (tatImage.getX() + tatImage.getWidth() * tatImage.getScaleX() + AssetConfig.scale(3))).padTop(AssetConfig.scale(-84)).top().expand();
                }
            }

            stats = new Container();
            statsStyle = KiwiGame.getSkin().get(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
            DbResource.Resource resource = this.backedAsset.getAssetCategory().getMainResource();
            mainResIconImg = new TextureAssetImage(resource.getMarketRewardIcon());

            mainResIconImgCell = stats.add(mainResIconImg).padTop(AssetConfig.scale(5));
            String currText = this.backedAsset.rewardsTextForShop;
            // With no reward text, the icon is hidden and the label shows an empty string instead
            // of null.
            if(currText == null) {
                mainResIconImg.setVisible(false);
                currText = "";
            }
            rewardsLabel = new Label(currText, statsStyle);
            stats.add(rewardsLabel).expand().center();
            this.add(stats).prefWidth(AssetConfig.scale(130)).padBottom(AssetConfig.scale(3)).padRight(AssetConfig.scale(3));


            // The stats row is built in every case but hidden for the BOUNDHELPERS category or
            // when the asset has no main reward.
            if(parent.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS) || this.backedAsset.getMainReward() == null) {
                stats.setVisible(false);
            }
            // Seed assets hide the icon and remove its cell from layout, so only the reward text
            // is shown.
            if(backedAsset.isGoldenSeedAsset() || backedAsset.isSilverSeedAsset()) {
                mainResIconImg.setVisible(false);
                mainResIconImgCell.ignore(true);
            }
        }

        // A positive gold cost gives the gold skin; any other cost, silver included, gives the
        // coin skin. A missing cost shows the coin skin with 0. Example: gold 0 and silver 150
        // gives a coin button labelled "150".
        AssetCost curCost = ShopItem.getAssetCostWithoutDiscount(this.backedAsset);
        int curQuantity = 0;
        UiAsset currencySkin;
        if (curCost == null) {
            currencySkin = UiAsset.SHOP_COIN_COST;
        } else {
            curQuantity = curCost.quantity;
            if (curCost.getResource().equals(DbResource.Resource.GOLD))
                currencySkin = UiAsset.SHOP_GOLD_COST;
            else
                currencySkin = UiAsset.SHOP_COIN_COST;
        }
        KiwiGame.getSkin().useOrigFont = true;
        costButton = this.addTextButton(currencySkin, WidgetId.SHOP_BUY_BUTTON, "" + curQuantity, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().get(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false)
                .padBottom(AssetConfig.scale(10)).padRight(AssetConfig.scale(13));

        /* getWidget() returns the TransformableButton object
           getButton() returns the CustomDisablingTextButton object
           Here we want to set padding of button and cell is accessible from the button
         */
        ((CustomDisablingTextButton) costButton.getWidget().getButton()).getCells().get(0)
                .prefWidth(AssetConfig.scale(UiAsset.SHOP_GOLD_COST.getWidth())).padLeft(AssetConfig.scale(30));

        setListener(this);
        // Passes the undiscounted quantity, because the banner works out the sale price itself.
        this.addSaleBanner(curQuantity);
        this.addBundleExpiryBanner();
        this.addTeamChallengeAssetLimitImgPlusText();

        // The ribbon is created once and then only toggled by hasAnimations.
        if (ribbon == null) {
            ribbon = new TextureAssetImage(UiAsset.ANIM_RIBBON);
            ribbon.setX(AssetConfig.scale(165));
            ribbon.setY(AssetConfig.scale(215));
            this.addActor(ribbon);
        }

        if (backedAsset.hasAnimations()) {
            ribbon.setVisible(true);
        } else {
            ribbon.setVisible(false);
        }

    }

    /**
     * Only runs for capped challenge assets (maxAllowed > 0). The group is built on first use;
     * later calls recount and re-show it.
     */
    private void addTeamChallengeAssetLimitImgPlusText() {
        if (this.backedAsset.maxAllowed > 0) { // Add the image and text for teamChallenge limit
            if (this.teamChallengeAvailabilityGroup == null) {
                this.teamChallengeAvailabilityGroup = new Group();
                TextureAssetImage trophyImage = new TextureAssetImage(UiAsset.CHALLENGES_MARKET_ASSET_TROPHY_IMAGE);
                trophyImage.setX(AssetConfig.scale(-10));
                this.teamChallengeAvailabilityGroup.addActor(trophyImage);

                teamChallengesAssetCount = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
                // Example: maxAllowed 3 with 1 already owned gives "2/3" followed by the
                // availability text.
                int freeAssets = this.backedAsset.maxAllowed - this.backedAsset.getAssetCount();
                String text = freeAssets + "/" + this.backedAsset.maxAllowed + " " + UiText.CHALLENGE_MARKET_ASSET_AVAILABLE.getText();
                teamChallengesAssetCount.setText(text, true, false);
                teamChallengesAssetCount.setX(AssetConfig.scale(30));
                teamChallengesAssetCount.setY(AssetConfig.scale(15));
                this.teamChallengeAvailabilityGroup.addActor(teamChallengesAssetCount);
                this.teamChallengeAvailabilityGroup.setX(AssetConfig.scale(23));
                this.teamChallengeAvailabilityGroup.setY(AssetConfig.scale(230));

                this.addActor(teamChallengeAvailabilityGroup);
            } else {
                int freeAssets = this.backedAsset.maxAllowed - this.backedAsset.getAssetCount();
                String text = freeAssets + "/" + this.backedAsset.maxAllowed + " " + UiText.CHALLENGE_MARKET_ASSET_AVAILABLE.getText();
                teamChallengesAssetCount.setText(text, true, false);
                this.teamChallengeAvailabilityGroup.setVisible(true);
            }
        }
    }

    /**
     * Hides rather than removes, so a later asset with a cap can reuse the group.
     */
    private void removeTeamChallengeAssetLimitImgPlusText() {
        if (this.teamChallengeAvailabilityGroup != null) {
            this.teamChallengeAvailabilityGroup.setVisible(false);
        }
    }

    /**
     * A banner is needed only when there is a discount and either a global asset sale is running
     * or the asset is in the AS series.
     */
    private void addSaleBanner(int curCost) {
        if (backedAsset.saleDiscount > 0 && (SaleSystem.isAssetSaleOn() || backedAsset.isASSeriesAsset())) {

            if (saleGroup == null) {
                saleGroup = new Group();
                TextureAssetImage saleBanner = new TextureAssetImage(UiAsset.SALE_BANNER);
                saleGroup.addActor(saleBanner);

                saleIconGroup = IconSaleGroup.getIconSaleGroup(this.backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_WHITE, 30);
                saleIconGroup.setX(AssetConfig.scale(15));
                saleIconGroup.setY(AssetConfig.scale(60));
                saleGroup.addActor(saleIconGroup);

                // Integer percentage with truncation. Example: 200 at 25% gives 200*75/100 = 150,
                // and 99 at 15% gives 8415/100 = 84.
                int newCost = (curCost * (100 - backedAsset.saleDiscount)) / 100;
                newCostLabel = new IntlLabel("" + newCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK));
                newCostLabel.setX(saleBanner.getX() + saleBanner.getWidth() / 2 + AssetConfig.scale(10));
                newCostLabel.setY(AssetConfig.scale(38));
                saleGroup.addActor(newCostLabel);

                // Centres the banner horizontally on the tile, one pixel left of exact centre.
                saleGroup.setX((this.getWidth() - saleBanner.getWidth()) / 2 - 1);
                saleGroup.setY(AssetConfig.scale(22));

                this.addActor(saleGroup);
            } else {
                saleGroup.setVisible(true);
                updateSaleBanner(curCost);
                if (saleIconGroup != null)
                    saleIconGroup.updateDiscount(this.backedAsset.saleDiscount);
            }
        }
    }

    /**
     * Same formula as the first build. It is only reached when saleGroup exists, so newCostLabel
     * is already set.
     */
    private void updateSaleBanner(int curCost) {
        int newCost = (curCost * (100 - backedAsset.saleDiscount)) / 100;
        newCostLabel.setText("" + newCost);

    }

    /**
     * Hides without removing so the group can be shown again for a later discounted asset.
     */
    private void removeSaleBanner() {
        if (saleGroup != null) {
            saleGroup.setVisible(false);
        }
    }

    /**
     * Callers remove any earlier banner first, so each tile gets at most one expiry banner.
     */
    private void addBundleExpiryBanner() {
        // Only bundled assets get a banner, reading "ENDS " followed by the expiry text of the
        // asset's content bundle.
        if (this.backedAsset.isBundled()) {
            bundleExpiryBanner = new Container(UiAsset.BUNDLE_EXPIRY_SHOP_BANNER);
            bundleExpiryBanner.addLabel("ENDS " + AssetHelper.getContentBundle(this.backedAsset.bundleid).getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), false)
                    .padBottom(AssetConfig.scale(6)).center().expand();
            bundleExpiryBanner.setX((this.getWidth() - bundleExpiryBanner.getWidth()) / 2 - AssetConfig.scale(6));
            bundleExpiryBanner.setY(this.getHeight() - AssetConfig.scale(56));
            this.addActor(bundleExpiryBanner);
        }
    }

    /**
     * Gold wins only when it has a positive quantity; otherwise silver is returned whatever its
     * quantity, and null means the asset has neither cost. Example: gold 0 and silver 40 returns
     * the silver cost.
     */
    public static AssetCost getAssetCostWithoutDiscount(Asset asset) {
        AssetCost curCost = asset.getCost(DbResource.Resource.GOLD);
        if (curCost == null || curCost.quantity <= 0) {
            curCost = asset.getCost(DbResource.Resource.SILVER);
            if (curCost == null)
                return null;
        }

        return curCost;
    }


    /**
     * Only hides the overlay once the item no longer counts as locked; it never shows the overlay.
     */
    public void unlockAtNewLevel() {
        if (!this.isLocked()) {
            if (overlayContainer != null) {
                overlayContainer.setVisible(false);
            }
        }
    }

    @Override
    public boolean isLocked() {
        // Locked while the player's XP level is below the asset's minimum level, or once the
        // asset's max count is reached.
        return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP) ||
                backedAsset.maxCountReached();
    }

    /**
     * Order matters: the happiness check and the jam popup each end the click early, so neither
     * the purchase nor super.click runs. A locked tile skips the purchase but still reaches
     * super.click.
     */
    @Override
    public void click(IWidgetId widgetId) {
        if (!this.isLocked()) {
            if (Config.DEBUG)
                Gdx.app.debug(this.getClass().getName(), "Purchasing asset : " + backedAsset);
            if (ShopItem.checkAndShowEnoughHappiness(backedAsset)) return;
            if (JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
                return;
            }
            // During a forced guided task, the camp-fire decor is bought onto the tile at 7,3 when
            // that tile exists, and falls back to a normal purchase otherwise.
            if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() && backedAsset.id.equals("wt_camp_fire_decor")) {
                TileActor tileActor = TileActor.getTileActorAt(7, 3);
                if (tileActor != null) {
                    backedAsset.startPurchase(tileActor);
                } else {
                    backedAsset.startPurchase();
                }
            } else
                backedAsset.startPurchase();
            // Closes the market once a purchase has started.
            KiwiGame.uiStage.market.deactivate();
        }
        super.click(widgetId);
    }

    /**
     * Only countable houses are limited. Example: with a maximum of 5 and a house count of 5, the
     * popup is shown, the attempt is logged, and true tells the caller to stop.
     */
    public static boolean checkAndShowEnoughHappiness(Asset asset) {
        if (asset.isCountableHouse()) {
            int maxAllowed = User.getCurrentMaxHouseCount();
            if (User.houseCount >= maxAllowed) {
                PopupGroup.getInstance().addPopUp(new NotEnoughHappinessPopup());
                AndroidCustomLogger.getInstance().log("Not Enough Happiness to buy : " + asset.name);
                return true;
            }
        }

        return false;
    }

    /**
     * Pool whose new objects are empty ShopItems, which get their asset later through
     * ShopItemWrapper.refreshData.
     */
    public static class ShopItemPool extends ItemPool<ShopItem> {
        public ShopItemPool(int startItems) {
            super(startItems, startItems);
        }

        @Override
        protected ShopItem newObject() {
            return new ShopItem();
        }
    }


    /**
     * Placeholder tile that holds an Asset and borrows a ShopItem from one static pool shared by
     * every wrapper.
     */
    public static class ShopItemWrapper extends PoolItemWrapper {
        public Asset asset;

        /**
         * Shared across all wrappers; disposeOnFinish clears it.
         */
        private static ItemPool shopItemPool = new ShopItemPool(10);
        private UiAsset bgAsset;

        public ShopItemWrapper(Container parentContainer, Asset asset) {
            super(WidgetId.SHOP_ITEM.setSuffix(asset.id), parentContainer);
            this.addListener(this.getListener());
            this.setTouchable(Touchable.enabled);
            this.asset = asset;
            // The challenge background is applied last, so it overrides the gold or normal tile
            // background for capped assets.
            if (this.asset.getCost(DbResource.Resource.GOLD) != null && this.asset.getCost(DbResource.Resource.GOLD).quantity > 0) {
                setBackground(UiAsset.SPECIAL_ITEM_TILE);
            } else {
                setBackground(UiAsset.SHOP_ITEM_TILE);
            }
            if (this.asset.maxAllowed > 0) {
                setBackground(UiAsset.CHALLENGES_MARKET_ASSET_BACKGROUND);
            }

            // Reset the stored md5 values of the market images
            this.asset.marketImageMd5 = null;
            this.asset.imageZipMd5 = null;
        }

        /**
         * Moves this wrapper's asset into the pooled item it currently holds and rebuilds that
         * item's layout.
         */
        @Override
        public void refreshData() {
            ShopItem shopItem = (ShopItem) item;
            shopItem.setBackedAsset(asset);
            shopItem.refreshLayout();
        }

        @Override
        public ItemPool<IPoolItem> getPool() {
            return shopItemPool;
        }

        /**
         * Returns the item to the shared pool and clears the reference, so a second call does
         * nothing.
         */
        public void freeShopItem() {
            if (item != null) {
                shopItemPool.free(item);
                item = null;
            }
        }

        public static void disposeOnFinish() {
            shopItemPool.clear();
        }

        /**
         * Defers to the pooled item's own lock check when one is attached.
         */
        @Override
        public boolean isLocked() {
            if(item != null)
                return ((ShopItem)item).isLocked();
            return super.isLocked();
        }

        @Override
        public void lazyInitialize() {
            super.lazyInitialize();
        }
    }

    /**
     * Keeps a typed reference to the wrapper it transforms, so callers can get back to it through
     * getWrapper.
     */
    public static class TransformableShopItemWrapper extends TransformableContainer {
        ShopItemWrapper wrapper;
        public TransformableShopItemWrapper(ShopItemWrapper wrapper) {
            super(wrapper);
            this.wrapper = wrapper;
        }

        public ShopItemWrapper getWrapper() {
            return wrapper;
        }
    }

    /**
     * Hides the sale banner once the discount no longer qualifies because the sale ended and the
     * asset is not in the AS series.
     */
    @Override
    public void act(float delta) {
        if(saleGroup != null) {
            if (backedAsset.saleDiscount > 0 && !SaleSystem.isAssetSaleOn() && !backedAsset.isASSeriesAsset())
                removeSaleBanner();
        }
        if(this.parentContainer instanceof Shop) {
            // Reward text is re-read every frame, so a value set after layout still shows up; a
            // null value leaves the current label in place.
            if (backedAsset.rewardsTextForShop != null) {
                rewardsLabel.setText(backedAsset.rewardsTextForShop);
                mainResIconImg.setVisible(!backedAsset.isGoldenSeedAsset() && !backedAsset.isSilverSeedAsset());
            }
        }
        super.act(delta);
    }

    @Override
    public void notifyTimerUpdate(){}

    /**
     * Treats endTime as a duration in seconds and omits zero units. Example: 93784 gives "1d 2hr
     * 3m", 3600 gives "1hr " with a trailing space, and anything under 60 gives "".
     */
    public static String getExpiryTimeFormat(String message, long endTime) {
        String result = "";

        long diffInTime = endTime;
        long day = diffInTime / (60 * 60 * 24);
        if (day >= 1) {
            result += day + "d ";
            diffInTime %= (60 * 60 * 24);
        }

        long hour = diffInTime / (60 * 60);
        if (hour >= 1) {
            result += hour + "hr ";
            diffInTime %= (60 * 60);
        }

        long minute = diffInTime / (60);
        if (minute >= 1) {
            result += minute + "m";
        }

        return result;
    }

    /**
     * When the countdown ends and the asset is no longer an active featured asset, the featured
     * category of the market is rebuilt.
     */
    @Override
    public void endTimer() {
        if (!this.backedAsset.isActiveFeaturedAsset()) {
            KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
    }

    @Override
    public void lazyInitialize() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * Assumes the tile sits directly inside its wrapper; a parent of any other type makes the cast
     * fail.
     */
    @Override
    public PoolItemWrapper getPoolItemWrapperObject() {
        return (PoolItemWrapper) getParent();
    }

    @Override
    public void setParentContainer(Container shopItemWrapper) {
        this.parentContainer = shopItemWrapper;
    }

    /**
     * Building or updating comes first, and the lock check comes last so that the overlay can be
     * moved above a sale banner created during this refresh.
     */
    @Override
    public void refreshLayout() {
        if (itemName == null) initializeLayout();
        else {
            refreshLayoutForNewAsset();
        }
        checkAndLockItem();
    }

    /**
     * Reuses the widgets from initializeLayout, so it must not run before that method has.
     */
    protected void refreshLayoutForNewAsset() {
        itemName.setText(this.backedAsset.name.toUpperCase(), true, false);
        itemImg.clearBackedAsset();
        itemImg.setAsset(this.backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset());

        AssetCost curCost = ShopItem.getAssetCostWithoutDiscount(this.backedAsset);
        int curQuantity = 0;
        UiAsset currencySkin;
        if (curCost == null) {
            currencySkin = UiAsset.SHOP_COIN_COST;
        } else {
            curQuantity = curCost.quantity;
            if (curCost.getResource().equals(DbResource.Resource.GOLD))
                currencySkin = UiAsset.SHOP_GOLD_COST;
            else
                currencySkin = UiAsset.SHOP_COIN_COST;
        }
        updateTextButton(costButton, currencySkin, currencySkin, "" + curQuantity);
        if (this.backedAsset.maxAllowed > 0) { // Add the image and text for teamChallenge limit
            addTeamChallengeAssetLimitImgPlusText();
        } else {
            removeTeamChallengeAssetLimitImgPlusText();
        }

        // When the discount is positive but no sale qualifies, addSaleBanner does nothing and act
        // hides any leftover banner on the next frame.
        if (this.backedAsset.saleDiscount > 0)
            addSaleBanner(curQuantity);
        else
            removeSaleBanner();

        // addBundleExpiryBanner always creates a new container, so the old one is removed first to
        // avoid stacking banners.
        if (bundleExpiryBanner != null) {
            bundleExpiryBanner.remove();
            bundleExpiryBanner = null;
        }
        addBundleExpiryBanner();

        // stats is null when the tile was first built under a non-Shop parent. Here the category
        // check reads the market's selected category rather than parentContainer.
        if(stats != null) {
            if(!KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS) && this.backedAsset.getMainReward() != null) {
                stats.setVisible(true);
            } else {
                stats.setVisible(false);
            }
            if (backedAsset.isGoldenSeedAsset() || backedAsset.isSilverSeedAsset()) {
                mainResIconImg.setVisible(false);
                mainResIconImgCell.ignore(true);
            } else {
                mainResIconImg.setVisible(true);
                mainResIconImgCell.ignore(false);
            }
        }

        if(parentContainer instanceof Shop) {

            // The main resource comes from Shop's per-category map when an entry exists, otherwise
            // from the asset's own category.
            DbResource.Resource resource = Shop.categoryMainResourceMap.get(this.backedAsset.assetCategory.id);
            if(resource == null)
                resource = this.backedAsset.getAssetCategory().getMainResource();
            mainResIconImg.setAsset(resource.getMarketRewardIcon());
            mainResIconImg.setVisible(!backedAsset.isGoldenSeedAsset() && !backedAsset.isSilverSeedAsset());
            String currText = this.backedAsset.rewardsTextForShop;
            // With no reward text, the icon is hidden and the label is cleared, even if the lines
            // above had just shown it.
            if(currText == null) {
                mainResIconImg.setVisible(false);
                currText = "";
            }
            rewardsLabel.setText(currText);
        }

        // The animation ribbon is only visible for assets that have animations.
        if (this.backedAsset.hasAnimations()) {
            ribbon.setVisible(true);
        } else {
            ribbon.setVisible(false);
        }
    }
}
