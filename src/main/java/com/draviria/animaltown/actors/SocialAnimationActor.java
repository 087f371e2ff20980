/*
 * Works as the precondition gate for an animated citizen-producing building that needs neighbour
 * help. allPreConditionsCompleted matches this asset's helper cost against the global
 * pending-helper records and answers those records when the available helpers cover the
 * requirement. It then blocks on too few helper collectables held, then on any outstanding cost,
 * then on an exhausted limited harvest, and each block shows its own popup. The counts and the
 * helper list are rebuilt on each call and exposed through the getters.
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

public class SocialAnimationActor extends CitizenProducerActor {

    /**
     * Taken from the asset definition on each check; a null asset leaves the value from the
     * previous call in place.
     */
    boolean isNbrHelpReq = false;
    int nbrHelperAvailableCount;
    int nbrHelperRequiredCount;
    Collectable socialHelpercollectable;
    /**
     * Only updated when a helper collectable appears in the current cost, so in other states it
     * holds whatever was last read.
     */
    int nbrCollectableCount;

    /**
     * Cleared and refilled on every check; the public getter hands out this live list.
     */
    List<PendingSocialNbrHelper> helperNbrHelperList = new ArrayList<PendingSocialNbrHelper>();

    public SocialAnimationActor(String name, TiledAsset tiledAsset, TiledAsset debugAsset, UserAsset userAsset,
                                TileActor baseTile, boolean flipState) {
        super(name, tiledAsset, debugAsset, userAsset, baseTile, flipState);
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
        // Gives false, with no popup, when the actor cannot transition or is mid-transition.
        if (canTransition && !isTransitioning) {

            Asset assetobj = userAsset.getAsset();
            if (assetobj != null) {
                isNbrHelpReq = assetobj.isNeighborHelpRequired();
            }
            // Starting from zero and null means a cost with no helper entry needs no helpers;
            // among several matching entries the last one sets the requirement.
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


            // Helpers sent for this asset id, compared case-insensitively, are collected and their
            // quantities summed; quantities of 2 and 2 make 4 available.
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
                // Requests are answered only when the available helpers meet or exceed the
                // requirement, for example 4 against 3; a requirement of 0 also passes, with an
                // empty list when none arrived.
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

            // Blocks when the helper collectable in the inventory is below the requirement, for
            // example 2 held against 3, and shows the counts in the social popup.
            if (isNbrHelpReq && nbrCollectableCount < nbrHelperRequiredCount) {
                PopupGroup.getInstance().addPopUp(new SocialCompleteAssetPopUp(this, isNbrHelpReq, nbrHelperAvailableCount, nbrHelperRequiredCount));
                return false;
            }

            // The first cost entry with a quantity above zero, including the helper collectable,
            // opens the completion popup and returns false.
            List<AssetStateCollectable> costCollectableList = getCollectableCost(userAsset.getState());
            if (costCollectableList != null) {
                for (AssetStateCollectable assetStateCollectable : costCollectableList) {
                    if (assetStateCollectable.quantity > 0) {
                        PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), (byte) 0));
                        return false;
                    }
                }
            }

            // Only applies when a maximum exists and the activity is a limited harvest; a count at
            // or past the maximum, for example 5 of 5, offers a gold refill instead.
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
