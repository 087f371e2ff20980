/*
 * Abstract HUD icon for a timed sale: a background holding the sale image, a badge and a countdown
 * label. When the countdown ends it removes itself from the HUD icons, stashes its sale popup if
 * one is open and clears the sale timers for its concrete class. Each frame also drives two
 * throttled hooks, actPerSecond and actPerFiveSecond, for subclasses. An optional spinner marks
 * sale assets that are still downloading.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public abstract class SaleHUDIcon extends Container implements IClickListener, TimerListener {


    /**
     * Countdown to the end of the sale; it is made in initializeView, so it stays null for
     * constructors that do not call that method.
     */
    TimerLabel counter;
    protected long actCyclesSkipped = 0;
    TextureAssetImage loadingAsset;
    private boolean assetsDownloaded = false;
    private WidgetId popupWidgetId;
    /**
     * Seconds accumulated since each hook last fired; a value of 0 means that hook fires on the
     * next frame.
     */
    protected float lastActCalledTimestamp = 0, actPerSecondTimestamp = 0;

    public SaleHUDIcon(UiAsset uAsset, WidgetId widgetId) {
        super(uAsset, widgetId);
    }

    /**
     * Sets up no view; the subclass must call initializeView itself.
     */
    public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId) {
        super(UiAsset.QUEST_ICON_BG, widgetId);
        this.popupWidgetId = popupWidgetId;

    }

    public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId, UiAsset saleAsset, long msToSaleExpire) {
        super(UiAsset.QUEST_ICON_BG, widgetId);
        this.popupWidgetId = popupWidgetId;
        TextureAssetImage saleAssetImage = new TextureAssetImage(saleAsset);
        saleAssetImage.setName(widgetId.getName());
        saleAssetImage.markForDelayedDraw(true);
        initializeView(widgetId, saleAssetImage, msToSaleExpire,true);


    }
    public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId, UiAsset saleAsset, long msToSaleExpire,boolean showTimers) {
        super(UiAsset.QUEST_ICON_BG, widgetId);
        this.popupWidgetId = popupWidgetId;
        TextureAssetImage saleAssetImage = new TextureAssetImage(saleAsset);
        saleAssetImage.setName(widgetId.getName());
        saleAssetImage.markForDelayedDraw(true);
        initializeView(widgetId, saleAssetImage, msToSaleExpire,showTimers);
    }

    public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId, TextureAssetImage assetImage, long msToSaleExpire) {
        super(UiAsset.QUEST_ICON_BG, widgetId);
        this.popupWidgetId = popupWidgetId;
        assetImage.markForDelayedDraw(true);
        initializeView(widgetId, assetImage, msToSaleExpire, true);
    }

    public TimerLabel getTimerLabel() {
        return counter;
    }

    /**
     * Adds a faded, half-scale spinner near the lower-left corner; the other methods hide it
     * through loadingAsset.
     */
    protected TextureAssetImage enableAssetsLazyDownloadingSpinner() {
        loadingAsset = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset());
        loadingAsset.setX(AssetConfig.scale(9));
        loadingAsset.setY(AssetConfig.scale(9));
        loadingAsset.fade(0.4f);
        loadingAsset.setScaleX(0.5f);
        loadingAsset.setScaleY(0.5f);
        this.addActor(loadingAsset);
        return loadingAsset;
    }

    /**
     * Passing false marks the assets as pending and adds the spinner.
     */
    protected void setAssetsDownloadedFlag(boolean assetsDownloaded) {
        this.assetsDownloaded = assetsDownloaded;
        if (!assetsDownloaded) {
            enableAssetsLazyDownloadingSpinner();
        }
    }

    protected boolean assetsDownloaded() {
        return assetsDownloaded;
    }

    /**
     * Expects the spinner to exist, since it hides loadingAsset; pair it with an earlier
     * setAssetsDownloadedFlag(false).
     */
    protected void onAssetsDownload() {
        this.assetsDownloaded = true;
        hideAssetsDownloadingSpinner(true);
    }

    protected void hideAssetsDownloadingSpinner(boolean visibilityFlag) {
        loadingAsset.setVisible(false);
    }

    protected void initializeView(WidgetId widgetId, TextureAssetImage assetImage, long msToSaleExpire) {
        initializeView(widgetId, assetImage, msToSaleExpire, true);
    }

    /**
     * The sale image is centred on the icon background, so a 60-high image on a 100-high
     * background gets y = 20. The image also shares the click listener, so taps on it reach click.
     */
    protected void initializeView(final WidgetId widgetId, final TextureAssetImage assetImage, long msToSaleExpire, boolean showTimers) {
        this.setListener(this);
        this.addListener(this.getListener());
        this.widgetId = widgetId;
        TextureAssetImage saleimage = new TextureAssetImage(UiAsset.SALE_TIMER);
        saleimage.setX(-AssetConfig.scale(5));
        saleimage.setY(-AssetConfig.scale(7));
        addActor(saleimage);
        assetImage.setY((UiAsset.QUEST_ICON_BG.getHeight() - assetImage.getHeight()) / 2);
        assetImage.setX((UiAsset.QUEST_ICON_BG.getWidth() - assetImage.getWidth()) / 2);
        this.addActor(assetImage);
        saleimage.setX(AssetConfig.scale(-5));
        saleimage.setY(AssetConfig.scale(-12));
        this.addActor(saleimage);
        this.setRequiredAsset(assetImage.getAsset());
        counter = new TimerLabel(msToSaleExpire, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), this);
        counter.setShowMinutes(true);
        counter.setX(AssetConfig.scale(10));
        counter.setY(AssetConfig.scale(-2));
        addActor(counter);
        assetImage.addListener(this.getListener());
        // Only visibility changes; the countdown label and badge are still created and added.
        if (!showTimers) {
            counter.setVisible(false);
            saleimage.setVisible(false);
        }

    }


    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {
        // Looks up the WidgetId for this icon's name and removes that icon from the HUD.
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.getValue(widgetId.getName()));
        // The popup may not be open, so stash runs only when it is found.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(popupWidgetId);
        if (popUp != null) {
            popUp.stash(false);
        }
        // Passes the concrete subclass, not SaleHUDIcon, to select which timers are cleared.
        SaleSystem.clearSaleSystemTimers(this.getClass());
    }

    @Override
    public IWidgetId getWidgetId() {
        return widgetId;
    }

    public WidgetId getPopupWidgetId() {
        return popupWidgetId;
    }

    @Override
    public void act(float delta) {
        // The per-second hook runs before the five-second hook in the same frame.
        super.act(delta);
        checkAndCallActPerSec(delta);
        checkAndCallActPerFiveSec(delta);
    }

    protected void checkAndCallActPerFiveSec(float delta) {
        // Fires when the accumulator is 0, which happens on the first frame and on the frame after
        // each reset. With 2 s frames it fires, then counts 2, 4, reaches 6 and resets, then fires
        // again, so calls land every third frame, 6 s apart.
        if (lastActCalledTimestamp == 0) {
            actPerFiveSecond();
        }
        lastActCalledTimestamp += delta;
        if (lastActCalledTimestamp >= 5) {
            lastActCalledTimestamp = 0;
        }
    }

    protected void checkAndCallActPerSec(float delta) {
        // Same scheme with a 1 s threshold; a zero delta right after a reset leaves the value at
        // 0, so the hook fires again on the next frame.
        if (actPerSecondTimestamp == 0) {
            actPerSecond();
        }
        actPerSecondTimestamp += delta;
        if (actPerSecondTimestamp >= 1) {
            actPerSecondTimestamp = 0;
        }
    }


    /**
     * Empty hooks for subclasses to override.
     */
    protected void actPerFiveSecond() {

    }

    protected void actPerSecond() {

    }

}
