/*
 * Singleton notifier that polls the game server to verify in-app purchases and applies what each
 * answer grants. Each answer is JSON carried in itemId. Its resource and collectable rewards
 * update User, and its rewarded and reverted plan orders go to the mystery box and captain pass
 * controllers. Its continue flag either schedules another poll on the KiwiGame timer or stashes
 * the verification wait popup, and a failed request also schedules another poll. disposeOnFinish
 * drops the instance so that later answers are ignored.
 */
package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.captainpass.CaptainPassModel;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.mysterybox.MysteryBoxController;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

public class PurchaseVerificationNotifier implements GameServerNotifier {

    private static PurchaseVerificationNotifier pvNotifier;

    private PurchaseVerificationNotifier() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; after disposeOnFinish,
     * a new one is created.
     */
    public static synchronized PurchaseVerificationNotifier getInstance() {
        if (pvNotifier == null) {
            pvNotifier = new PurchaseVerificationNotifier();
        }
        return pvNotifier;
    }

    @Override
    public void onGameServerRequestFailure() {
        // LOGIC to retry.
        if (Config.DEBUG) {
            EventLogger.PURCHASE_VERIFICATION.debug("onGameServerRequestFailure");
        }
        // Retries by scheduling the next poll, which still respects the Config call cap.
        makeVerificationCall();
    }

    /**
     * Pairs a plan with the order id the server reported for it.
     */
    private class PlanOrder {
        public Plan plan;
        public String orderId;

        public PlanOrder (Plan _plan, String _orderId) {
            plan = _plan;
            orderId = _orderId;
        }
    }

    public List<PlanOrder> getPlanOrderIdFromResponse(String plansString) {
        List<PlanOrder> planOrders = new ArrayList<PlanOrder>();
        if (null == plansString || plansString.length() == 0) {
            return planOrders;
        }
        // Expects "planId:orderId" entries separated by commas, so "12:abc,7:def" gives two pairs.
        // An entry with a non-numeric id or no colon is logged and skipped without stopping the
        // rest.
        String [] tempStrings = plansString.split(",");

        for (String tempString: tempStrings) {
            try {
                String [] planKeys = tempString.split(":");
                Plan plan = AssetHelper.getPlan(Integer.parseInt(planKeys[0]));
                planOrders.add(new PlanOrder(plan, planKeys[1]));
            } catch (Exception e) {
                Log.e("PurchaseVerification.java:", "Getting plan order Id", e);
            }
        }

        return planOrders;
    }

    public List<Plan> getPlansFromResponse(String plansString) {
        List<Plan> planList = new ArrayList<Plan>();
        if (null == plansString || plansString.length() == 0) {
            return planList;
        }
        // Expects comma-separated numeric plan ids, so "12,7" gives two plans; ids that fail to
        // parse are logged and skipped.
        String [] planIds = plansString.split(",");

        for (String planId: planIds) {
            try {
                Plan plan = AssetHelper.getPlan(Integer.parseInt(planId));
                planList.add(plan);
            } catch (Exception e) {
                Log.e("PurchaseVerification.java:", "Getting plan", e);
            }
        }

        return planList;
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        String jsonResponse = (String) response.itemId;
        if (Config.DEBUG) {
            EventLogger.PURCHASE_VERIFICATION.debug(jsonResponse);
        }
        // After disposal pvNotifier is null, so an answer that arrives later changes nothing.
        if (pvNotifier==null) {//Means the notifier has been disposed
            return;
        }
        // An empty answer ends verification: the wait popup is stashed and no further poll is
        // scheduled.
        if (jsonResponse.equals("")) {
            removeVericationPopUp();
            return;
        }
        try {
            // All keys are read before anything is applied, so a missing key or malformed JSON
            // skips the whole answer. Any exception lands in the catch, after which no further
            // poll is scheduled and the popup stays open.
            JSONObject object = new JSONObject(jsonResponse);
            Boolean continuePolling = object.getBoolean("continue_pooling");
            object.getBoolean("unrewarded_hacked_transaction");
            int hackerFlag = object.getInt("hacker_flag");
            String revertedPlans = object.getString("reverted_plans");
            String rewardedPlans = object.getString("rewarded_plans");
            String revertedOrderIds = object.getString("reverted_orderIds");
            String rewardedOrderIds = object.getString("rewarded_orderIds");
            String resourceRewards = object.getString("resource_rewards");
            String collectableRewards = object.getString("collectable_rewards");

            User.hackerFlag = hackerFlag;

            Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
            if (resourceRewards.length() > 0) {
                // Rewards come as "name=count" pairs such as "xp=50,gold=10". Names are uppercased
                // to match DbResource.Resource, and an unknown name throws, which abandons the
                // rest of the answer. All resources are applied together in one update.
                String[] resources = resourceRewards.split(",");
                for (String resource : resources) {
                    String[] resourceData = resource.split("=");
                    resourceMap.put(DbResource.Resource.valueOf(Utility.toUpperCase(resourceData[0])),
                            Integer.parseInt(resourceData[1]));
                }
                User.updateResourceCount(resourceMap);
            }
            if (collectableRewards.length() > 0) {
                String[] collectables = collectableRewards.split(",");
                // Collectables use the same "name=count" form but are applied one at a time.
                for (String collectable : collectables) {
                    String[] collectableObject = collectable.split("=");
                    User.updateCollectableCount(collectableObject[0],
                            Integer.parseInt(collectableObject[1]));
                }
            }
            List<Plan> rewardedPlanList = getPlansFromResponse(rewardedPlans);
            getPlansFromResponse(revertedPlans);

            List<PlanOrder> rewardedPlanOrderList = getPlanOrderIdFromResponse(rewardedOrderIds);
            List<PlanOrder> revertedPlanOrderList = getPlanOrderIdFromResponse(revertedOrderIds);

            // The rewards above are applied before these plan callbacks, and the decision to poll
            // again comes last.
            for (Plan plan : rewardedPlanList) {
                MysteryBoxController.checkOnPlanPurchaseSuccess(plan);
            }
            for (PlanOrder planOrder : rewardedPlanOrderList) {
                CaptainPassModel.checkOnPlanPurchaseSuccess(planOrder.plan,true,planOrder.orderId);
            }

            for (PlanOrder planOrder : revertedPlanOrderList) {
                CaptainPassModel.checkOnPlanPurchaseVerificationFailed(planOrder.plan, planOrder.orderId);
            }
            if (continuePolling) {
                makeVerificationCall();
            } else {
                removeVericationPopUp();
            }
            if (Config.DEBUG) {
                EventLogger.PURCHASE_VERIFICATION.debug("verification notifier completed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void removeVericationPopUp() {
        // The lookup and stash are handed to KiwiGame.setRunnable rather than done inline, and
        // nothing happens if the popup is already gone.
        KiwiGame.setRunnable(new Runnable() {
            public void run() {
                PopUp verificationPopUp = (PopUp) PopupGroup.getInstance().findPopUp(
                        WidgetId.VERIFICATION_WAIT_POPUP);
                if (verificationPopUp != null)
                    verificationPopUp.stash();
            }
        });
    }

    private static void makeVerificationCall() {
        TimerTask verificationTask = new TimerTask() {
            public void run() {
                try {
                    if (Config.DEBUG) {
                        EventLogger.PURCHASE_VERIFICATION.debug("Continue pooling...verying purchase again");
                    }

                    // Server calls are made only while the counter is below 7; once it reaches 7,
                    // the task only purges the timer.
                    if (Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT < 7) {
                        Config.CURRENT_INAPP_VERIFICATION_CALLS_COUNT++;
                        ServerApi.takeActionForPurchaseVerification(ServerAction.PURCHASE_PLAN, null, true);
                    }

                    // Timer.purge removes cancelled tasks from the timer's queue.
                    KiwiGame.getTimerObject().purge();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The interval parameter is in seconds, so a value of 5 becomes a 5000 ms delay.
        KiwiGame.getTimerObject().schedule(verificationTask, GameParameter.inappValidationPoolingInverval*1000);
    }

    private void updateUserResourceforPlan(Map<DbResource.Resource, Integer> resourceMap, int planId,
                                             boolean isPurchase) {
        Plan plan = AssetHelper.getPlan(planId);
        List<PlanItem> planClickables = AssetHelper.getPlanItemFC(plan);
        for (PlanItem clickable : planClickables) {
            if (isPurchase) {
                resourceMap.put(DbResource.Resource.valueOf(clickable.itemId), clickable.getQuantity());
            } else {
                resourceMap.put(DbResource.Resource.valueOf(clickable.itemId), -clickable.getQuantity());
            }
        }
        User.updateResourceCount(resourceMap);
    }

    public static void disposeOnFinish(Boolean isSwitchLocation) {
        // Switching location keeps the instance, so pending verification answers are still
        // handled.
        if (!isSwitchLocation) {
            pvNotifier = null;
        }
    }
    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }
}
