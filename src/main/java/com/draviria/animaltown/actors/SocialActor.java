/*
 * Decides whether a building that needs neighbour help may start its next state transition.
 * allPreConditionsCompleted reads the asset's collectable cost and the global pending-helper
 * records. It adds up the helpers sent for this asset and answers those records when enough have
 * arrived. It then checks the helper collectable held, any outstanding cost, and the harvest limit
 * in that order. The first check that fails opens a popup and returns false. The count fields and
 * the helper list are rewritten on each check and read back through the getters.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SocialCompleteAssetPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.PendingSocialNbrHelper;

import java.util.ArrayList;
import java.util.List;

public class SocialActor extends DraggableActor {

    /**
     * Refreshed from the asset definition on every check, but it keeps its previous value when the
     * asset lookup returns null.
     */
    boolean isNbrHelpReq = false;
    int nbrHelperAvailableCount;
    int nbrHelperRequiredCount;
    Collectable socialHelpercollectable;
    /**
     * Amount of the helper collectable the user holds; it is only reassigned when a helper
     * collectable is found in the cost, so otherwise it keeps its last value.
     */
    int nbrCollectableCount;

    /**
     * Rebuilt on every precondition check; getPendingSocialNbrHelper returns this same list
     * object, not a copy.
     */
    List<PendingSocialNbrHelper> helperNbrHelperList = new ArrayList<PendingSocialNbrHelper>();

    public SocialActor(String name, TiledAsset asset, TiledAsset debugAsset, UserAsset userAsset,
                       TileActor baseTile, boolean flipState) {
        super(name, asset, debugAsset, userAsset, baseTile, flipState);
    }

    int getNbrHelperAvailableCount() {
        return nbrHelperAvailableCount;
    }

    int getnbrHelperRequiredCount() {
        return nbrHelperRequiredCount;
    }

    public List<PendingSocialNbrHelper> getPendingSocialNbrHelper() {
        return helperNbrHelperList;
    }

    @Override
    protected boolean allPreConditionsCompleted() {
        // When the actor cannot transition or is already transitioning, nothing is checked and
        // false comes back without any popup.
        if (canTransition && !isTransitioning) {

            Asset assetobj = userAsset.getAsset();
            if (assetobj != null) {
                isNbrHelpReq = assetobj.isNeighborHelpRequired();
            }
            // These are reset so that a state with no helper entry in its cost counts as needing
            // zero; if several cost entries match, the last one wins.
            nbrHelperRequiredCount = 0;
            socialHelpercollectable = null;

            List<AssetStateCollectable> collectableCost = getCollectableCost(userAsset.getState());
            if (collectableCost != null) {
                for (AssetStateCollectable assetStateCollectable : collectableCost) {
                    Collectable collectable = assetStateCollectable.getCollectable();
                    if (collectable.isSocialNbrHelperCollectable() && collectable.id.contains(Config.SOCIAL_NEIGHBOR_HELPER_COLLECTABLE)) {
                        nbrHelperRequiredCount = assetStateCollectable.quantity;
                        socialHelpercollectable = collectable;
                    }
                }
            }


            // Sums the quantities of helpers already sent to this asset, matching ids
            // case-insensitively; records of 1 and 2 give an available count of 3.
            helperNbrHelperList.clear();
            nbrHelperAvailableCount = 0;

            for (PendingSocialNbrHelper pendingSocial : PendingSocialNbrHelper.all) {
                if (pendingSocial.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST) {
                    if (userAsset.getAsset().id.equalsIgnoreCase(pendingSocial.asset_id)) {
                        nbrHelperAvailableCount += pendingSocial.quantity;
                        helperNbrHelperList.add(pendingSocial);
                    }
                }
            }

            if (isNbrHelpReq) {
                // When available minus required is zero or more, for example 3 available for 3
                // required, every gathered record is answered. With nothing required this also
                // holds when no helpers arrived, and the loop then has nothing to answer.
                if ((nbrHelperAvailableCount - nbrHelperRequiredCount) >= 0) {
                    for (PendingSocialNbrHelper pendingSocial : getPendingSocialNbrHelper()) {
                        if (pendingSocial.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.HELPERSENTFROMREQUEST) {
                            if (userAsset.getAsset().id.equalsIgnoreCase(pendingSocial.asset_id)) {
                                SocialNetwork.respondToRequest(pendingSocial, null, true, 0, true);
                            }
                        }
                    }
                }
            }


            if (isNbrHelpReq && socialHelpercollectable != null) {
                nbrCollectableCount = User.getCollectableCount(socialHelpercollectable.id);
            }

            // The helper collectable actually held decides this block: holding 1 of 3 required
            // shows the social popup with the available and required counts and stops the
            // transition.
            if (isNbrHelpReq && nbrCollectableCount < nbrHelperRequiredCount) {
                PopupGroup.getInstance().addPopUp(new SocialCompleteAssetPopUp(this, isNbrHelpReq, nbrHelperAvailableCount, nbrHelperRequiredCount));
                return false;
            }

            // Any cost entry still above zero, the helper collectable included, opens the generic
            // completion popup and blocks the transition.
            List<AssetStateCollectable> costCollectableList = getCollectableCost(userAsset.getState());
            if (costCollectableList != null) {
                for (AssetStateCollectable assetStateCollectable : costCollectableList) {
                    if (assetStateCollectable.quantity > 0) {
                        PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), (byte) 0));
                        return false;
                    }
                }
            }

            // A limited-harvest activity stops once the regenerate count reaches its maximum, for
            // example 3 of 3, and a gold refill is offered instead; a maximum of 0 turns this
            // check off.
            if (userAsset.getMaxRegenerateCount() > 0 &&
                    userAsset.getState().getActivity().isLimitedHarvest() &&
                    userAsset.getRegenerateCount() >= userAsset.getMaxRegenerateCount()) {
                ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "axe_refill");
                return false;
            }

            return true;
        }

        return false;
    }

}
