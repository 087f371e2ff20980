/*
 * Shows the rate-app popup and decides when the rate-app prompts appear. Two static entry points
 * gate the prompts: showRateAppPopUp opens the popup on a start level and then every recurring
 * level after it, and check adds the timed RateAppHUDIcon while server time is inside the rate-app
 * window. Both stop once the "kiwi_rated_app_007" preference is true, which the popup's yes button
 * sets. The popup's text and the optional five-star image come from a comma-separated flag string.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateAppPopup extends GenericSmallPopUp {

    public RateAppPopup() {
        super(WidgetId.RATE_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.GO.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // first flag selects the aggressive text, second shows the five stars image
        String rateAppContent = AssetHelper.getRatePopupAggressiveBooleans();
        // The string must hold at least two entries, because get(1) below throws on fewer.
        List<String> content = Arrays.asList(rateAppContent.split(","));
        IntlLabel contentLabel = new IntlLabel(UiText.RATE_APP_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // centered
        contentLabel.setAlignment(Align.center, Align.center);
        contentLabel.setWrap(true);
        // Centers the label horizontally using the width it has before any text change below.
        contentLabel.setX((announcement.getWidth() - contentLabel.getWidth())/2);
        contentLabel.setY(AssetConfig.scale(60));
        announcement.addActor(contentLabel);
        // Only the exact text "false" picks the plain description, so any other value, including
        // "False", picks the aggressive one.
        if(content.get(0).equals("false")){
            contentLabel.setText(UiText.RATE_APP_POPUP_DESC.getText());
        }else{
            contentLabel.setText(UiText.RATE_APP_POPUP_DESC_AGGRESSIVE.getText());
        }

        if(content.get(1).equals("true")){
            TextureAssetImage fivestars = new TextureAssetImage(UiAsset.RATE_APP_5STARS);
            fivestars.setX(AssetConfig.scale(20));
            fivestars.setY(AssetConfig.scale(30));

            // With stars shown, the label moves up from 60 to 90 so it sits above the stars placed
            // at 30.
            contentLabel.setY(AssetConfig.scale(90));
            announcement.addActor(fivestars);
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId)widgetId) {
            case YES_BUTTON:
                // The yes path records the rating preference, removes the HUD icon if one is
                // shown, and then launches the rating intent, so neither entry point prompts
                // again.
                setEventPayloadOnClose("close_yes");
                stash(true);
                User.setPreference("kiwi_rated_app_007",true);
                if(KiwiGame.uiStage.IsHUDPresent(WidgetId.RATE_APP_HUD_ICON)){
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.RATE_APP_HUD_ICON);
                }
                KiwiGame.intentSender.rateApp();
                break;
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close_no");
                stash(true);
                break;
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean closePopup) {
        Map<String, String> extraAnalyticsParams= new HashMap<String, String>();
        // The popup type is added as a "sub_category" analytics value.
        extraAnalyticsParams.put("sub_category",AssetHelper.getRatePopupType());
        return extraAnalyticsParams;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public static void showRateAppPopUp(int level) {
        int basePopupLevel = AssetHelper.getRatePopupStartLevel();
        int repeatLevel = AssetHelper.getRatePopupRecurringLevel();
        // Opens only on the start level and on each level a whole number of recurring steps past
        // it: with start 10 and recurring 5, levels 10, 15 and 20 open it while 9 and 12 return. A
        // recurring level of zero makes the modulo throw ArithmeticException.
        if (level < basePopupLevel || (level - basePopupLevel) % repeatLevel != 0) {
            return;
        }
        if(User.getBooleanPreference("kiwi_rated_app_007") == true){
            return;
        }
        get();
    }

    public static void check(){
        if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()){
            return;
        }

        // Players below the configured minimum XP level never get the icon.
        if (User.currentLevelMap.get(DbResource.Resource.XP).level < Config.RATE_APP_MIN_LEVEL){
            return;
        }

        if(User.getBooleanPreference("kiwi_rated_app_007") == true){
            return;
        }
        long currentEpochTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
        // The window includes its start time and excludes its end time: with start 1000 and end
        // 2000, server time 1000 adds the icon while 2000 does not. Checking that the icon is
        // absent stops repeated calls from adding duplicates.
        if(GameParameter.rateAppStartTime <= currentEpochTime && GameParameter.rateAppEndTime >currentEpochTime
                && !KiwiGame.uiStage.IsHUDPresent(WidgetId.RATE_APP_HUD_ICON)){
            KiwiGame.uiStage.initializeHudInUIThread(RateAppHUDIcon.class);
        }
    }

    public static RateAppPopup get() {
        // Looks up or creates the popup through the inherited generic get, keyed by class and
        // widget id.
        return get(RateAppPopup.class, WidgetId.RATE_APP_POPUP);
    }

}
