/*
 * Reacts to an opened OneSignal push notification by queuing a reward popup. The handler reads the
 * notification's additional data. For a plain open that carries a non-empty "plan" value, it
 * registers a OneSignalRewardRunnable with User. That runnable later looks up the
 * "one_signal_reward_popup" definition, builds a popup carrying the plan id and hands it to the
 * shared PopupGroup. Because the work goes through the after-launch queue, no popup is built
 * inside the callback itself.
 */
package com.draviria.animaltown.notifications;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.AfterLaunchRunnable;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class OneSignalNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

    /**
     * When an opened notification carries a "plan" value in its additional data,
     * queues a reward popup to be shown after launch.
     */
    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        OSNotificationAction.ActionType actionType = result.getAction().getType();
        JSONObject data = result.getNotification().getAdditionalData();
        if(data != null) {
            // Only the Opened action counts; taps on a notification's action buttons are ignored.
            if(actionType == OSNotificationAction.ActionType.Opened) {
                // optString returns an empty string rather than null when the key is missing, so
                // the isEmpty check is what filters out notifications without a plan.
                String rewardId = data.optString("plan");
                if(rewardId != null && !rewardId.isEmpty()) {
                    User.addAfterLaunchRunnable(new OneSignalNotificationOpenedHandler.OneSignalRewardRunnable(rewardId));
                }
            }
        }
    }

    public static class OneSignalRewardRunnable implements AfterLaunchRunnable {
        /**
         * Plan id taken from the notification's "plan" value; set once in the constructor.
         */
        String planId;
        public OneSignalRewardRunnable(String rewardId) {
            planId = rewardId;
        }
        @Override
        public void run(){
            PopupDefinition oneSignalRewardPopup = PopupDefinition.queryByName("one_signal_reward_popup");
            // If no popup definition with that name exists, the reward is dropped without any
            // popup or log.
            if(oneSignalRewardPopup!=null) {
                GenericPopupBoth oneSignalReward = new GenericPopupBoth(WidgetId.ONE_SIGNAL_REWARD_POPUP);
                oneSignalReward.planId = planId;
                oneSignalReward.initData(oneSignalRewardPopup);
                PopupGroup.getInstance().addPopUp(oneSignalReward);
            }
        }
    }

}
