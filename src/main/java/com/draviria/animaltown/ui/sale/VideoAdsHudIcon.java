/*
 * Shows a video-ads HUD icon as a centred image over a quest-style background, with an alert badge
 * that shows a number. Every tap opens the "check later" video ads popup. checkAndUpdateCount
 * updates the badge text and shows the badge only for a nonzero count. When the badge's visibility
 * changes, it asks the active mode group to re-optimise. initializeView creates the badge before
 * the first checkAndUpdateCount, which needs both badge actors to exist.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class VideoAdsHudIcon extends SaleHUDIcon {

    Label count;
    TextureAssetImage counterBackGround;

    public VideoAdsHudIcon() {
        super(UiAsset.QUEST_ICON_BG, WidgetId.VIDEO_ADS_HUD_ICON);
        initializeView();
    }

    @Override
    public void click(IWidgetId widgetId) {
        OntappingVideoLink("hud_icon");
    }

    /**
     * The source argument is not used; every caller gets the same popup.
     */
    public static void OntappingVideoLink(String source) {
        PopUpCallOuts.showVideoAdsCheckLaterPopup();
    }

    @Override
    protected void actPerSecond() {
        super.actPerSecond();
    }

    /**
     * Each call creates and adds new badge actors. The badge uses delayed drawing on layer 2, so
     * it draws above the icon on layer 1.
     */
    void addCountContainer(int count){
        counterBackGround = new TextureAssetImage(UiAsset.ALERT);
        counterBackGround.setX(AssetConfig.scale(50));
        counterBackGround.setY(AssetConfig.scale(48));
        addActor(counterBackGround);
        counterBackGround.markForDelayedDraw(true);
        counterBackGround.setDrawLayer(2);

        this.count =new IntlLabel(""+count, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        this.count.setX(AssetConfig.scale(61));
        this.count.setY(AssetConfig.scale(54));
        addActor(this.count);
    }

    public void checkAndUpdateCount(int count){
        // Text is only reset when the shown number differs, which avoids needless label updates.
        if(!this.count.getText().toString().equals(""+count)) {
            this.count.setText(""+count);
        }
        // The visibility is captured before the change so that a transition can be detected below.
        boolean visible = counterBackGround.isVisible();
        if(count == 0) {
            counterBackGround.setVisible(false);
            this.count.setVisible(false);
        }else {
            counterBackGround.setVisible(true);
            this.count.setVisible(true);
        }
        // Re-optimises only on a transition. Going from 0 to 3 shows the badge and optimises;
        // going from 3 to 5 only changes the text.
        if(counterBackGround.isVisible() != visible) {
            ((Container)KiwiGame.uiStage.getActiveModeGroup()).optimize();
        }
    }

    protected void initializeView() {
        widgetId = WidgetId.VIDEO_ADS_HUD_ICON;
        TextureAssetImage icon = new TextureAssetImage(UiAsset.VIDEO_ADS_HUD_ICON);
        icon.setY((UiAsset.QUEST_ICON_BG.getHeight() - icon.getHeight())/2);
        icon.setX((UiAsset.QUEST_ICON_BG.getWidth() - icon.getWidth())/2);
        addActor(icon);
        // Registers the icon's texture as the asset this HUD icon requires.
        setRequiredAsset(icon.getAsset());
        setListener(this);
        addListener(getListener());
        icon.markForDelayedDraw(true);
        icon.setDrawLayer(1);
        // The badge starts with 0, so the next call hides it until a nonzero count arrives.
        addCountContainer(0);
        checkAndUpdateCount(0);
    }
}
