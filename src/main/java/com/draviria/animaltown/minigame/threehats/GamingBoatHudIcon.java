/*
 * Shows a timed sale icon on the HUD for the gaming boat: a centred boat image, a clock graphic
 * and a countdown label built in initializeView. The icon is its own click listener, and a click
 * on it opens the gaming boat intro popup. Every frame, act checks gamesAvailable. While it
 * returns true, the superclass runs as normal. Otherwise endTimer removes the icon and the popup
 * and queues the boat actor's removal.
 */
package com.draviria.animaltown.minigame.threehats;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.GamingBoatCitizenProducerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;

public class GamingBoatHudIcon extends SaleHUDIcon {

    private TextureAssetImage glowingBoatIcon;

    public GamingBoatHudIcon() {
        // The boat image is built and loaded by getGamingBoatAsset before the superclass is
        // constructed, and the end time comes from GamingBoatIntroPopup.gamingBoatEndTime.
        super(WidgetId.GAMING_BOAT_HUD_ICON, WidgetId.MG_GAMING_BOAT_POPUP, getGamingBoatAsset(), GamingBoatIntroPopup.gamingBoatEndTime);
    }

    @Override
    protected void initializeView(WidgetId widgetId, TextureAssetImage boatIcon, long endTimeInSecs, boolean showTimer) {
        // The boat actor is placed before the icon's children are built.
        GamingBoatCitizenProducerActor.place();
        Utility.getCurrentEpochTimeOnServer();
        glowingBoatIcon = boatIcon;

        // Centres the boat inside the icon, for example an icon 100 wide and an image 60 wide give
        // x = (100 - 60) / 2 = 20.
        glowingBoatIcon.setX((getWidth() - glowingBoatIcon.getWidth()) / 2);
        glowingBoatIcon.setY((getHeight() - glowingBoatIcon.getHeight()) / 2);
        addActor(glowingBoatIcon);

        TextureAssetImage clockImage = new TextureAssetImage(UiAsset.SALE_TIMER);
        // Negative scaled offsets push the clock slightly past the icon's bottom-left corner.
        clockImage.setX(-AssetConfig.scale(5));
        clockImage.setY(-AssetConfig.scale(7));

        addActor(clockImage);

        TimerLabel timerLabel = new TimerLabel(endTimeInSecs, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), this);
        timerLabel.setX(AssetConfig.scale(10));
        timerLabel.setY(AssetConfig.scale(2));
        addActor(timerLabel);

        // Registering this instance as the listener routes clicks to click below.
        setListener(this);
        addListener(getListener());
    }

    public static TextureAssetImage getGamingBoatAsset() {
        String packTxtFile = "ui/packs" + "/gaming_boat/pack.txt";
        // The sprite pack is loaded and marked blocking before the image is wrapped, so the image
        // has its frames when first drawn.
        SpriteAsset gamingBoatAsset = SpriteAsset.get(packTxtFile, null, 0, 0, 4 , false);
        gamingBoatAsset.load();
        gamingBoatAsset.setAsBlockingAsset();

        TextureAssetImage image = new TextureAssetImage(gamingBoatAsset);
        image.setName(WidgetId.GAMING_BOAT_HUD_ICON.getName());
        return image;
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            // Only the icon's own id is handled, and "icon" is passed as the source of the popup
            // request.
            case GAMING_BOAT_HUD_ICON:
                GamingBoatIntroPopup.showGamingBoatIntroPopUp("icon");
                break;
        }

    }

    @Override
    public void act(float delta){
        // When games are unavailable the superclass act is skipped entirely for that frame.
        if(!gamesAvailable()) {
            endTimer();
            return;
        }
            super.act(delta);
    }

    @Override
    public void endTimer() {
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.GAMING_BOAT_HUD_ICON);
        // Removing the boat actor is queued through KiwiGame.setRunnable rather than done inline.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                GamingBoatCitizenProducerActor.removeBoatActor();
            }
        });
        // findPopUp returns null when the popup is not open, so stash runs only on an existing
        // popup.
        if(PopupGroup.getInstance().findPopUp(WidgetId.MG_GAMING_BOAT_POPUP) != null){
            PopupGroup.getInstance().findPopUp(WidgetId.MG_GAMING_BOAT_POPUP).stash(true);
        }
    }

    /**
     * Returns true, so act always delegates to the superclass.
     */
    public static boolean gamesAvailable() {
        return true;
    }
}
