/*
 * Shows a HUD icon for a no-discount bundle sale, made of a chest image, a timer image and a
 * countdown label. The chest art and the vertical offsets switch on
 * GameParameter.showDiscountInSalePopup. Building the view marks the plan ACTIVE, and a click then
 * acts on the plan's sale status: it opens the sale popup, removes the icon, or first shows a
 * last-chance popup for starter packs. The plan's status is the state shared with other code:
 * endTimer sets it to EXPIRED, and act removes the icon and stashes any open sale popup once the
 * status reads PURCHASED.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;

public class NoDiscountBundleSaleHUDIcon extends SaleHUDIcon {

    private Plan planBundle;
    private long endEpochTime;
    /**
     * Captured once when the icon is built, so every popup opened from this icon gets this
     * build-time value as its current time, not the time of the click.
     */
    private long currentEpochTime = Utility.getCurrentEpochTimeOnServer();

    public NoDiscountBundleSaleHUDIcon(Plan plan, long endTime) {
        super(WidgetId.NO_DISCOUNT_BUNDLE_SALE_HUD_ICON, WidgetId.NO_DISCOUNT_BUNDLE_SALE_POPUP);
        this.planBundle = plan;
        this.endEpochTime = endTime ;
        // Runs after planBundle is assigned, because the view reads the plan's expiry time and
        // sets its status.
        initializeView(endTime);
    }

    protected void initializeView(long saleEndTime) {
        TextureAssetImage hudImage = null;
        if(GameParameter.showDiscountInSalePopup)
            hudImage = new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST_MIXED);
        else
            hudImage = new TextureAssetImage(UiAsset.SALE_TREASURE_LOCKED_CHEST);

        final TextureAssetImage hudTimerImage = new TextureAssetImage(UiAsset.SALE_TIMER);

        hudImage.setY(AssetConfig.scale(10));
        hudImage.setX(AssetConfig.scale(7));
        addActor(hudImage);

        hudTimerImage.setX(AssetConfig.scale(-5));
        if(GameParameter.showDiscountInSalePopup)
            hudTimerImage.setY(AssetConfig.scale(-3));
        else
            hudTimerImage.setY(AssetConfig.scale(-10));
        addActor(hudTimerImage);

        // Counts down to the plan's own expiry sale time, with minutes hidden.
        TimerLabel label = new TimerLabel(planBundle.getExpirySaleTime(), "", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, true));
        label.setTruncateSpace(false);
        label.setShowMinutes(false);
        label.setX(AssetConfig.scale(15));
        if(GameParameter.showDiscountInSalePopup)
            label.setY(AssetConfig.scale(6));
        else
            label.setY(AssetConfig.scale(-1));

        addActor(label);
        // Every shown icon starts ACTIVE, so the first click opens the sale popup whatever status
        // the plan held before.
        planBundle.setSaleStatus(Plan.SaleStatus.ACTIVE);
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case NO_DISCOUNT_BUNDLE_SALE_HUD_ICON:
                switch (planBundle.getSaleStatus()) {
                    case ACTIVE:
                        PopupGroup.getInstance().addPopUp(new NoDiscountNewBundleSalePopUp(planBundle, currentEpochTime, endEpochTime));
                        break;
                    case PURCHASED:
                        remove();
                        break;
                    // An expired plan loses its icon on click; only plans whose name starts with
                    // starter_pack get the last-chance popup on the way out.
                    case EXPIRED:
                        if (planBundle.name.startsWith("starter_pack")) {
                            PopupGroup.getInstance().addPopUp(new LastChanceBundleSalePopUp(planBundle, currentEpochTime, endEpochTime, null));
                        }
                        remove();
                        break;
                }
                break;
        }
    }

    @Override
    public void endTimer() {
        // Only the status changes here; the icon stays until the next click sees EXPIRED.
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
    }

    public Plan getPlan() {
        return planBundle;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Polled every frame, so once the plan's status is set to PURCHASED the icon removes
        // itself and stashes a sale popup left open.
        if (Plan.SaleStatus.PURCHASED.equals(planBundle.getSaleStatus())) {
            remove();
            PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.NO_DISCOUNT_BUNDLE_SALE_POPUP);
            if (popUp != null) {
                popUp.stash(false);
            }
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


}
