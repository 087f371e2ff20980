/*
 * HUD icon for the individual challenge feature, with a countdown to the feature's end time and a
 * badge showing the claimable reward count. initializeView must have created the timer icon and
 * label before updateView runs, because updateView hides them when hideTimer is set. Each second
 * the badge count is refreshed from the model, and a pending asset download is noticed. Tapping
 * opens the challenge popup once assets are downloaded, or a downloading notice before that. When
 * the timer ends, the icon removes itself, closes an open challenge popup, and runs the popup's
 * check.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.AssetsDownloadingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;

public class IndividualChallengeHudIcon extends SaleHUDIcon {
    TextureAssetImage timerIcon;
    TimerLabel counter;
    Label count;

    // current active model
    IndividualChallengeModel model;

    // hide the timer or not - when hidden only the counter is shown, non-interactive
    boolean hideTimer;
    /**
     * Holds the claim count read before the model refresh in the last updateCount call.
     */
    int claimCount = 0;

    static UiAsset getHudIconUiAsset() {
        return UiAsset.INDIVIDUAL_CHALLLENGE_HUD_ICON;
    }

    public IndividualChallengeHudIcon(IndividualChallengeModel model, boolean hideTimer) {
        // The timer runs to one past the feature's end time.
        super(WidgetId.INDIVIDUAL_CHALLENGE_HUD_ICON, WidgetId.MG_INDIVIDUAL_CHALLENGE_FULLGAME_POPUP, getHudIconUiAsset(), SaleSystem.FeatureClass.individual_challenge.getEndTime()+1L);
        this.model = model;
        this.hideTimer = hideTimer;
        // The badge starts with the model's claimable count, and actPerSecond then keeps it
        // current.
        addCountContainer(model.getClaimRewardCount());
        updateView();
        this.setAssetsDownloadedFlag(IndividualChallengeDownloader.assetsDownloaded());
    }

    void addCountContainer(int count) {
        TextureAssetImage alertImage = new TextureAssetImage(UiAsset.ALERT);
        alertImage.setX(AssetConfig.scale(50));
        alertImage.setY(AssetConfig.scale(48));
        addActor(alertImage);

        this.count = new IntlLabel("" + count, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        this.count.setX(AssetConfig.scale(60));
        this.count.setY(AssetConfig.scale(54));
        addActor(this.count);
        // The badge draws on delayed layer 2, and the icon image on layer 1.
        alertImage.markForDelayedDraw(true);
        alertImage.setDrawLayer(2);
    }

    /**
     * With hideTimer false this changes nothing. With it true, the timer icon and counter are
     * hidden and ignore touches.
     */
    void updateView() {
        if (hideTimer) {
            timerIcon.setTouchable(Touchable.disabled);
            timerIcon.setVisible(false);

            counter.setTouchable(Touchable.disabled);
            counter.setVisible(false);
        }
    }

    @Override
    protected void initializeView(WidgetId id, TextureAssetImage image, long endTime) {
        this.setListener(this);
        this.addListener(getListener());
        this.widgetId = id;
        timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
        timerIcon.setX(-AssetConfig.scale(5));
        timerIcon.setY(-AssetConfig.scale(7));
        addActor(timerIcon);
        // Centres the image inside the quest icon background size, e.g. a 60-wide image in an
        // 80-wide background gets x = 10.
        image.setY((UiAsset.QUEST_ICON_BG.getHeight()-image.getHeight())/2);
        image.setX((UiAsset.QUEST_ICON_BG.getWidth()-image.getWidth())/2);
        addActor(image);
        timerIcon.setX(AssetConfig.scale(-5));
        timerIcon.setY(AssetConfig.scale(-12));
        addActor(timerIcon);

        this.setRequiredAsset(image.getAsset());

        // The label counts down to endTime and reports back to this icon, whose endTimer handles
        // expiry.
        counter = new TimerLabel(endTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), this);
        counter.setShowMinutes(true);
        counter.setX(AssetConfig.scale(10));
        counter.setY(AssetConfig.scale(-2));
        addActor(counter);
        // The image gets the same listener, so taps on it also reach click().
        image.addListener(getListener());
        image.markForDelayedDraw(true);
        image.setDrawLayer(1);
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId clickedId = (WidgetId) widgetId;
        switch (clickedId) {
            case INDIVIDUAL_CHALLENGE_HUD_ICON: {
                if (this.assetsDownloaded()) {
                    IndividualChallengePopUp.showIndividualChallengePopup("icon", true, model, true);
                } else {
                    PopupGroup.getInstance().addPopUp(new AssetsDownloadingPopup(UiText.BONUS_CENTER.getText()));
                }
                break;
            }
            default:
                // nothing to do
                break;
        }
    }

    /**
     * The count is read before the model refresh and kept in claimCount, while the label shows the
     * count read after the refresh.
     */
    public void updateCount(IndividualChallengeModel model) {
        int count = model.getClaimRewardCount();
        model.refreshActiveChallengeQuestData();
        claimCount = count;
        this.count.setText("" + model.getClaimRewardCount());
    }

    @Override
    public void endTimer() {
        // Removes the icon from the HUD first, then stashes any open challenge popup.
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.INDIVIDUAL_CHALLENGE_HUD_ICON);
        PopUp individualChallengePopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.INDIVIDUAL_CHALLENGE_POPUP);
        if (individualChallengePopup != null) {
            individualChallengePopup.stash(false);
        }
        IndividualChallengePopUp.check();
        ActiveModeHud hud = KiwiGame.uiStage.activeModeHud;
        // The energy bar check runs only when the active HUD and its name plate both exist.
        if (hud != null && hud.namePlate != null){
            hud.namePlate.checkAndRemoveEnergyBar();
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    public void act(float delta) {
        super.act(delta);
    }

    @Override
    protected void actPerSecond() {
        super.actPerSecond();
        this.updateCount(this.model);
        // notify once the assets have finished downloading
        if(!this.assetsDownloaded() && IndividualChallengeDownloader.assetsDownloaded())
            this.onAssetsDownload();
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }
}
