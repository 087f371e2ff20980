/*
 * Charges the player a resource cost before a tower-type action, or shows the popup that stops it.
 * Energy is checked against the local energy collectable count. If there is enough it is deducted
 * locally with log fields, and the listener is told a refill was used. Other resources first go
 * through JamPopup. If no popup is shown, a resource-exchange request is sent to the server and
 * the local count is lowered by the same amount.
 */
package com.draviria.animaltown.feature.grotto;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.Map;

public class TowerTypeUtil {

    /**
     * Returns true when the cost is zero or has been taken. Returns false when a refill or jam
     * popup was shown instead.
     */
    public static boolean checkAndDeductCost(DbResource.Resource resource, int cost, IClickListener clickListener, int grottoId, int towerType) {
        // A zero cost skips all checks and popups, for energy as well.
        if (cost == 0)
            return true;

        if (resource.equals(DbResource.Resource.ENERGY)) {
            int counterValue = User.getCollectableCount("energy_collectable");
            if (counterValue < cost) {
                // The refill popup is tagged with grotto id and tower type joined by an
                // underscore, e.g. grotto 3 and type 2 give "3_2".
                EnergyRefillPopUp EnergyRefillPopup = new EnergyRefillPopUp("tower_type_mini_game", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name(), clickListener, grottoId + "_" + towerType);
                PopupGroup.getInstance().addPopUp(EnergyRefillPopup);
                return false;
            } else {
                try {
                    Map<String, String> logParams = new HashMap<>(1);
                    logParams.put("field_3", "" + grottoId);
                    logParams.put("field_4", "" + towerType);
                    User.reduceCollectableCount(Collectable.findById("energy_collectable"), cost, null, true, logParams);
                } catch (User.NegativeCountException negCountExcp) {
                    // If the count would go negative, the trace is printed and flow continues, so
                    // the listener is still clicked and true is returned.
                    negCountExcp.printStackTrace();
                }
                // The listener only gets this click on the branch where energy was enough.
                clickListener.click(WidgetId.PIE_BAKER_USE_REFILL);
           }
        } else {
            boolean shownJamPopup = JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.PEARL_DIVING, "", "", false);
            // A shown jam popup means the purchase cannot go ahead now, so nothing is spent.
            if (shownJamPopup) {
                return false;
            }
            Map<DbResource.Resource, Integer> differenceMap = User.getNewResourceDifferenceMap();
            // The cost goes into the map as a negative change, e.g. cost 50 is recorded as -50 for
            // that resource.
            differenceMap.put(resource, -cost);
            HashMap logParams = new HashMap(1);
            if( Quest.getFirstChallengeQuest() != null ) {
                logParams.put("category", Quest.getFirstChallengeQuest().id);
            }
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, differenceMap, "spend", logParams,true);
            // The local count is lowered right after the request is issued, using the same
            // negative amount.
            User.updateResourceCount(resource, -cost);
        }
        return true;
    }
}
