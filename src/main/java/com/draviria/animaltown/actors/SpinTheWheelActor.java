/*
 * Manages the spin-the-wheel building and opens its minigame. place is a static routine that acts
 * only on the default location and outside any neighbour visit, and only while SaleSystem reports
 * the wheel as on. If the user already owns a wheel, place clears its collectable and deletes it
 * through server actions. If the user owns none, place drops a new wheel on free land. A tap
 * outside edit mode and neighbour villages opens the minigame popup and reuses one already
 * registered under its widget id.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.minigame.SpinTheWheelMiniGamePopup;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;

import java.util.List;

public class SpinTheWheelActor extends ResourceGeneratorActor {
    /**
     * place uses this field to choose the asset it adds, but its existence and ownership checks
     * use the same id as a literal, so changing this field alters only what gets placed.
     */
    public static String SW_ASSET_PREFIX = "sw_spin_wheel";

    public SpinTheWheelActor(String name, TiledAsset tiledAsset, TiledAsset debugAsset, UserAsset userAsset, TileActor baseTile, boolean flipState) {
        super(name, tiledAsset, debugAsset, userAsset, baseTile, flipState);
    }

    @Override
    public void tap(float stageX, float stageY, int count) {
        // Edit mode and neighbour villages keep the inherited tap behaviour; anywhere else the tap
        // only opens the minigame.
        if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
            super.tap(stageX, stageY, count);
        } else {
            showSpinTheWheelPopup();
        }
    }

    public void showSpinTheWheelPopup() {
        PopUp popup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_SPIN_THE_WHEEL_POPUP);
        if (popup == null)
            popup = new SpinTheWheelMiniGamePopup("spinthewheel_minigame", "spinthewheel");
        PopupGroup.getInstance().addPopUp(popup);
    }

    public static void place() {
        boolean spinwheelEnabled = false;
        // Without an asset definition for the wheel, place does nothing at all.
        if (AssetHelper.getAsset("sw_spin_wheel") != null) {
            spinwheelEnabled = true;
        }
        if (spinwheelEnabled && Config.CURRENT_LOCATION== GameLocation.DEFAULT && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
            List<UserAsset> userAssetList = UserAsset.getUserAssetsbyAssetId("sw_spin_wheel");
            Utility.getMainGame().getCurrentEpochTimeOnServer();
            // When a wheel is already owned, the whole held collectable count is sent as a
            // negative update (5 held sends -5), the local count is set to 0, and the first owned
            // wheel is deleted.
            if (!userAssetList.isEmpty()) {
                if (SaleSystem.isSpinTheWheelOn()) {
                    Collectable spinWheelCollectable = AssetHelper.getCollectableById("spinwheelcollectable");
                    int collectableCount = User.getCollectableCount("spinwheelcollectable");
                    ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, spinWheelCollectable.id, -collectableCount, 0, null, true, null);
                    User.getCollectables().put("spinwheelcollectable", 0);
                    ServerApi.takeAction(ServerAction.DELETE, userAssetList.get(0), null, true, null);
                }
            } else {
                if (SaleSystem.isSpinTheWheelOn()) {
                    String assetToPlace = SW_ASSET_PREFIX;
                    Asset asset = AssetHelper.getAsset(assetToPlace);
                    // The random free land tile is only a starting point; the closest free spot
                    // that fits the asset's tile width and height is searched from it. The ADD
                    // action is sent before the new actor's state transitions are initialized.
                    TileActor baseTile = TileActor.getRandomFreeTile(TileActor.TileType.LAND);

                    if (baseTile != null && asset != null) {
                        TileActor startTile = baseTile;
                        if (baseTile != null && !TileActor.getFreeTileList(TileActor.TileType.LAND).isEmpty()) {
                            TileActor actionTile = (TileActor) TileActor.findClosestFreeTileWithDimension(startTile, 0, asset.numTilesX, asset.numTilesY, TileActor.TileType.LAND);
                            SpinTheWheelActor swactor = (SpinTheWheelActor) asset.place(actionTile, Asset.ActorClass.SPINTHEWHEELACTOR);
                            ServerApi.takeAction(ServerAction.ADD, swactor, null, true, null);
                            swactor.initializeStateTransitions();
                        }
                    }
                }
            }
        }
    }
}
