/*
 * Shows the bonus center sale as a HUD icon with an alert badge giving the claimable reward count
 * and a timer label counting down to the feature's end time. A click opens the bonus center popup
 * once its assets are downloaded, and otherwise shows a downloading popup. Each second it
 * refreshes the count and, the first time the downloader reports completion, switches the icon to
 * its downloaded state. When the timer ends it removes itself from the HUD and stashes the bonus
 * center popup if it is open. With hideTimer set, the timer image and label are hidden and made
 * untouchable.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.minigame.MiniGameManager;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;

public class BonusCenterHudIcon extends SaleHUDIcon {

    Label count;
    TimerLabel counter;
    TextureAssetImage timerIcon;
    BonusCenterModel model;
    boolean hideTimer;

    public BonusCenterHudIcon(BonusCenterModel model, boolean hideTimer){
        // The end time comes from the sale system's bonus_center entry, and the image switches to
        // a holiday variant while itsChrismasTime is set.
        super(WidgetId.BONUS_CENTER_HUD_ICON, WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP, getHudIconUiAsset(), SaleSystem.FeatureClass.bonus_center.getEndTime());
        this.model = model;
        this.hideTimer = hideTimer;
        addCountContainer(model.getClaimRewardCount());
        updateView();
        setAssetsDownloadedFlag(BonusCenterAssetsDownloader.assetsDownloaded());
    }

    static UiAsset getHudIconUiAsset(){
       return GameParameter.itsChrismasTime ? UiAsset.BONUS_CENTER_HUD_ICON_HOLIDAY : UiAsset.BONUS_CENTER_HUD_ICON;
    }

    void addCountContainer(int initialRewardClaimCount){
        TextureAssetImage textureAssetImage = new TextureAssetImage(UiAsset.ALERT);
        // The badge and count sit near the top right; the badge draws on layer 2, above the main
        // image on layer 1.
        textureAssetImage.setX(AssetConfig.scale(50));
        textureAssetImage.setY(AssetConfig.scale(48));
        addActor(textureAssetImage);

        count = new IntlLabel("" +initialRewardClaimCount, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        count.setX(AssetConfig.scale(60));
        count.setY(AssetConfig.scale(54));
        addActor(count);

        textureAssetImage.markForDelayedDraw(true);
        textureAssetImage.setDrawLayer(2);
    }

    /**
     * Needs timerIcon and counter already created by initializeView. Disabling touch as well as
     * hiding keeps the invisible parts from taking clicks.
     */
    void updateView(){
        if(hideTimer){
           timerIcon.setTouchable(Touchable.disabled);
           timerIcon.setVisible(false);
           counter.setTouchable(Touchable.disabled);
           counter.setVisible(false);
        }
    }

    @Override
    protected void initializeView(WidgetId widgetId, TextureAssetImage moreAnimUiAsset,  long endTime) {
        // The same listener goes on the group and on the main image, so a click on either reaches
        // click().
        setListener(this);
        addListener(getListener());
        this.widgetId = widgetId;

        // icons
        timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
        timerIcon.setX(-AssetConfig.scale(5));
        timerIcon.setY(-AssetConfig.scale(7));
        addActor(timerIcon);

        // Centres the image within the quest background's size: a 100-wide background and 60-wide
        // image give x = 20.
        moreAnimUiAsset.setY((UiAsset.QUEST_ICON_BG.getHeight() - moreAnimUiAsset.getHeight())/2);
        moreAnimUiAsset.setX((UiAsset.QUEST_ICON_BG.getWidth() - moreAnimUiAsset.getWidth())/2);
        addActor(moreAnimUiAsset);

        // These values replace the position set above, so the timer image ends at (-5, -12)
        // scaled.
        timerIcon.setX(AssetConfig.scale(-5));
        timerIcon.setY(AssetConfig.scale(-12));
        addActor(timerIcon);
        setRequiredAsset(moreAnimUiAsset.getAsset());

        // The label counts toward endTime and shows minutes, placed over the timer image.
        counter = new TimerLabel(endTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), this);
        counter.setShowMinutes(true);
        counter.setX(AssetConfig.scale(10));
        counter.setY(AssetConfig.scale(-2));
        addActor(counter);

        moreAnimUiAsset.addListener(getListener());
        moreAnimUiAsset.markForDelayedDraw(true);
        moreAnimUiAsset.setDrawLayer(1);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Only BONUS_CENTER_HUD_ICON is handled; any other id does nothing, and the cast expects a
        // WidgetId.
        switch ((WidgetId) widgetId){
            case BONUS_CENTER_HUD_ICON:
                    if(assetsDownloaded()){
                        BonusCenterPopUp.showBonusCenterPopup("icon",true, model);
                    }else{
                        PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(MiniGameManager.MiniGame.BONUS_CENTER.getText()));
                    }
                    break;
        }
    }

    public void updateCount(BonusCenterModel model){
        count.setText("" +model.getClaimRewardCount());
    }

    @Override
    public void endTimer() {
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BONUS_CENTER_HUD_ICON);
        // stash(false) is applied only if the bonus center popup is currently found in the popup
        // group.
        PopUp bonusCenterPopUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP);
        if(bonusCenterPopUp != null){
            bonusCenterPopUp.stash(false);
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    protected void actPerSecond() {
        super.actPerSecond();
        updateCount(model);
        // The local flag check keeps onAssetsDownload from being called again once
        // assetsDownloaded() reports true.
        if(!assetsDownloaded() && BonusCenterAssetsDownloader.assetsDownloaded()){
            onAssetsDownload();
        }
    }
}
