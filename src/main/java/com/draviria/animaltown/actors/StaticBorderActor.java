/*
 * Shows a mountain border that the player cannot cross yet. A tap opens the border popup only in
 * the later render states. The activity callout is a fixed text bubble whose taps are routed back
 * to the actor.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.StaticBorderPopUp;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

public class StaticBorderActor extends BorderActor {

    /**
     * Shared by all instances; both disposal hooks set it back to null.
     */
    public static List<AssetState> staticBorderAssetStates;

    public StaticBorderActor(String name, TiledAsset tiledAsset, TiledAsset debugAsset, UserAsset userAsset,
                             TileActor baseTile, boolean flipState) {
        super(name, tiledAsset, debugAsset, userAsset, baseTile, flipState);
    }

    @Override
    public void tap(float stageX, float stageY, int count) {
        // In any other render state the tap is swallowed and the inherited tap handling never
        // runs.
        if (KiwiGame.sState == KiwiGame.SState.THIRD_RENDER || KiwiGame.sState == KiwiGame.SState.AFTER_THIRD_RENDER) {
            PopupGroup.getInstance().addPopUp(new StaticBorderPopUp());
        }
    }

    /**
     * Swaps the usual status for the text-only callout and attaches it to the stage's active-mode
     * group.
     */
    protected ActivityStatus createActivityStatus() {
        ActivityStatus activityStatus = new ActivityStatusTextOnly(KiwiGame.getSkin(), this);
        KiwiGame.gameStage.activeModeGroup.addActor(activityStatus);
        return activityStatus;
    }

    @Override
    public int getTileBasedZIndex() {
        // A higher isoY gives a lower z-index: isoY 100 yields 22900 and isoY 200 yields 22800.
        return 23000 - getBasePrimaryTile().isoY;
    }

    public static void disposeOnFinish() {
        staticBorderAssetStates = null;
    }

    public static void disposeOnVisitingLocation() {
        disposeOnFinish();
    }

    public static class ActivityStatusTextOnly extends ActivityStatus {
        public ActivityStatusTextOnly(Skin skin, PlaceableActor placeableActor) {
            associatedPlaceableActor = placeableActor;
            Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_THICK_BROWN);
            calloutContainer = new Container(UiAsset.CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON);
            Label label = new Label("   You cannot cross\nthese mountains yet", style);
            calloutContainer.add(label).align(Align.center).padTop(AssetConfig.scale(5)).padBottom(AssetConfig.scale(25))
                    .padLeft(AssetConfig.scale(10)).padRight(AssetConfig.scale(30));
            add(calloutContainer);
            calloutContainer.setListener(associatedPlaceableActor);
        }

        /**
         * The empty body means the callout keeps its single container instead of switching between
         * two.
         */
        protected void shuffle(Container toShowContainer, Container toHideContainer) {

        }

        /**
         * Forwards the tap with coordinates 0, 0, which StaticBorderActor's tap ignores.
         */
        public void tap(int count) {
            associatedPlaceableActor.tap(0, 0, count);
        }
    }
}
