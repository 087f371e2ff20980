/*
 * Shows a HUD icon reading "Rate Us" with a countdown to the end of the rate-app window, opening
 * the internal rate-app popup when tapped. The constructor lays out the labels and timer and
 * registers the icon as its own click listener, so click() receives the icon's taps. When the
 * countdown finishes, endTimer() takes the icon off the HUD and hides the internal popup if it is
 * open.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.utility.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class RateAppHUDIcon extends SaleHUDIcon{
    public RateAppHUDIcon(){
        // The second id names the internal popup that endTimer() looks up and stashes.
        super(WidgetId.RATE_APP_HUD_ICON, WidgetId.RATE_APP_POPUP_INTERNAL);
        Utility.getMainGame().getCurrentEpochTimeOnServer();

        Label rateLabel= new Label("Rate",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true));
        rateLabel.setX(AssetConfig.scale(22));
        rateLabel.setY(AssetConfig.scale(37));
        addActor(rateLabel);

        Label usLabel= new Label("Us",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true));
        usLabel.setX(AssetConfig.scale(31));
        usLabel.setY(AssetConfig.scale(17));
        addActor(usLabel);

        // Counts down to the same rateAppEndTime that RateAppPopup.check() tests before adding
        // this icon, and only hours and seconds are shown because minutes are turned off.
        TimerLabel timerLabel= new TimerLabel(GameParameter.rateAppEndTime,"",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE, false));
        timerLabel.setShowMinutes(false);
        // Japanese locale shifts the timer 5 scaled units further left than other locales.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())){
            timerLabel.setX(AssetConfig.scale(10));
        }
        else {
            timerLabel.setX(AssetConfig.scale(15));
        }
        // This puts the countdown at the bottom of the icon's own area.
        timerLabel.setY(AssetConfig.scale(0));
        addActor(timerLabel);
        // Without this, the click() override below would not receive taps on the icon.
        setListener(this);
    }

    @Override
    public void act(float delta){
        super.act(delta);
    }

    @Override
    public void endTimer() {
        Utility.getMainGame().getCurrentEpochTimeOnServer();
        // The icon is removed from the HUD before any open internal popup is stashed, so an
        // expired window leaves neither behind.
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.RATE_APP_HUD_ICON);
        PopUp rateAppPopupWidget=(PopUp)PopupGroup.getInstance().findPopUp(WidgetId.RATE_APP_POPUP_INTERNAL);
        if(rateAppPopupWidget != null){
            rateAppPopupWidget.stash(false);
        }
    }


    @Override
    public void click(IWidgetId widgetId) {
        // Only the icon's own id opens the popup; any other id is ignored.
        switch ((WidgetId)widgetId) {
            case RATE_APP_HUD_ICON:
                RateAppPopupInternal.get();
                break;
            default:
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
