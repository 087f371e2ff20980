/*
 * Drives the mystery box feature through static state shared by all callers. checkandActivate
 * marks the feature as running, and a per-frame poll checks every 5 seconds whether its assets are
 * downloaded. Once they are, the poll places the HUD icon and registers the intro popup with
 * PopupAgg. disposeOnFinish resets the flags. A plan purchase that matches a ticket's plan swaps
 * any open mystery box popup for the opening popup, and a debug method logs simulated reward
 * frequencies.
 */
package com.draviria.animaltown.feature.mysterybox;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MysteryBoxController {
    /**
     * The poll timer, the running flag and the icon flag; they are set by checkandActivate and the
     * poll, and cleared by disposeOnFinish.
     */
    static float lastCheckTime = 0;
    static boolean isFeatureRunning = false;
    static boolean placedHudIcon = false;

    static List<FeatureMetaData> getActiveTicketMetaDetas() {
        return AssetHelper.getFeatureMetaData(MysteryBoxConfig.featureAndSaleName, 1);
    }

    public static void checkandActivate() {
        if (SaleSystem.FeatureClass.mystery_box.isFeatureOn()) {
            isFeatureRunning = true;
            // Starting the timer at 5 makes the next poll check at once instead of waiting five
            // seconds.
            lastCheckTime = 5;
        }
    }

    public static void checkAssetsAndShowPopupOnAct(float deltaTime) {
        // Accumulates frame time until 5 seconds have passed; at 1/60 s per frame that takes 300
        // frames. The timer resets even when the feature is off.
        if (lastCheckTime < 5) {
            lastCheckTime += deltaTime;
            return;
        }
        lastCheckTime = 0;
        if (!isFeatureRunning || placedHudIcon)
            return;
        // The HUD icon and the popup entry are added once; placedHudIcon blocks repeats until
        // disposeOnFinish.
        if (MysteryBoxAssetDownloader.assetsDownloaded(SaleSystem.FeatureClass.mystery_box.getExtraInfo())) {
            KiwiGame.uiStage.initializeHudInUIThread(MysteryBoxHudIcon.class);
            placedHudIcon = true;
            PopupAgg.addToPopupAgg(new PopupControlImpl<MysteryBoxController>(MysteryBoxController.class, MysteryBoxHudIcon.class, UiAsset.MYSTERY_BOX_HUD_ICON.getAsset()) {

                @Override
                public void show() {
                    MysteryBoxController.showIntroPopup();

                }

            });
        }

    }

    public static void disposeOnFinish(Boolean isLocationSwitch) {
        lastCheckTime = 0;
        isFeatureRunning = false;
        placedHudIcon = false;
    }

    public static void showIntroPopup() {
        try {
            MysteryBoxIntroPopup.show(SaleSystem.FeatureClass.mystery_box.getEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tickets are rebuilt from metadata on each call; for the first one whose plan name matches,
     * the popup swap is deferred to a runnable. The method returns false whether or not a ticket
     * matched.
     */
    public static boolean checkOnPlanPurchaseSuccess(final Plan plan) {
        for (FeatureMetaData featureMetaData : getActiveTicketMetaDetas()) {
            final MysteryBoxTicket ticket = new MysteryBoxTicket(featureMetaData);
            if (ticket.getPlan().name.equals(plan.name)) {

                CustomRunnable.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        BasePopUp mysteryBoxPopUp = PopupGroup.getInstance().findPopUp(WidgetId.MYSTERY_BOX_POPUP);
                        if (mysteryBoxPopUp != null) {
                            mysteryBoxPopUp.stash(false);
                        }
                        PopupGroup.getInstance().addPopUp(new MysteryBoxOpeningPopup(ticket));
                    }
                });
                return false;
            }

        }
        return false;
    }

    /**
     * Linear search by featureName, returning the first match or null when there is none.
     */
    static FeaturesAndSale getFeaturesAndSale(String name) {
        for (FeaturesAndSale e : AssetHelper.getFeaturesAndSale()) {
            if (e.featureName.equals(name))
                return e;
        }
        return null;
    }


    /**
     * Draws 100000 rewards per active ticket, counting by reward id and by "id-quantity", and logs
     * each share as count/100000; 25000 hits logs 0.25.
     */
    public static void printProbabilitySimulation() {
        for (FeatureMetaData featureMetaData : getActiveTicketMetaDetas()) {
            Map<String, Integer> hits = new HashMap<>();
            Map<String, Integer> hitsDetailed = new HashMap<>();
            MysteryBoxTicket ticket = new MysteryBoxTicket(featureMetaData);
            for (int i = 0; i < 100000; i++) {
                FeatureReward reward = ticket.getReward();
                if (hits.get(reward.reward) == null) {
                    hits.put(reward.reward, 1);
                } else {
                    hits.put(reward.reward, hits.get(reward.reward) + 1);
                }
                String key = reward.reward + "-" + reward.quantity;
                if (hitsDetailed.get(key) == null) {
                    hitsDetailed.put(key, 1);
                } else {
                    hitsDetailed.put(key, hitsDetailed.get(key) + 1);
                }
            }
            String str = "Prbability rewards For ticket:" + ticket.getName() + ": \n";
            for (String s : hits.keySet()) {
                str += s + ":" + (float) hits.get(s) / 100000 + "\n";
            }
            Gdx.app.log("Reward stats:", str);
            str = "Prbability rewards For ticket (in detail):" + ticket.getName() + ": \n";
            for (String s : hitsDetailed.keySet()) {
                str += s + ":" + (float) hitsDetailed.get(s) / 100000 + "\n";
            }
            Gdx.app.log("Reward stats:", str);
        }
    }
}
