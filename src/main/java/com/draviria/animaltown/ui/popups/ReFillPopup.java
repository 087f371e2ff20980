/*
 * Offers three gold-priced refill plans for a user asset and applies the one the player picks. The
 * constructor builds the title, subtitle and three option containers, then showRefillPopup loads
 * the plans for the given category and fills each container with a label, a plan icon and a cost
 * button whose widget id marks its plan index. click maps those button ids back to the same index
 * and passes the plan to checkAndPurchase. That method either deducts gold, sends the server
 * action and resets the asset's regenerate counters, or opens a JamPopup for the shortfall
 * instead.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

public class ReFillPopup extends JamPopup {

    /**
     * Asset whose regenerate limit is raised by checkAndPurchase; it is also passed along with the
     * server action.
     */
    protected UserAsset                    userAsset;
    protected Label                        buyOptionLabel1;
    protected Label                        buyOptionLabel2;
    protected Label                        buyOptionLabel3;
    /**
     * Set by showRefillPopup and null until then, so click returns early while it is null; indices
     * 0, 1 and 2 must exist, because every row and every button reads a fixed index.
     */
    protected List<Plan>                   refillPlans = null;

    /**
     * Action names; getName lowercases the constant, so CANCEL gives "cancel".
     */
    public static enum ReFillPopupAction {
        CANCEL, REFILLOPTION;

        public String getName() {
            return StringUtils.toLowerCase(this.toString());
        }
    }

    /**
     * Folder name passed to PackedAsset.get when each plan icon is loaded.
     */
    protected String packFolder                        = "inventory";

    public ReFillPopup(DbResource.Resource resource, JamPopupSource source, UserAsset uasset, UiText uiTitle, String planCategory, WidgetId widgetId) {
        // The superclass receives the asset behind uasset, or null when uasset is null.
        super(resource, source, uasset == null ? null : uasset.getAsset(), widgetId);
        this.userAsset = uasset;
        planCategory.compareToIgnoreCase("inviteslot_refill");
        titleLabel = initTitleAndCloseContainer(uiTitle.getText(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE);
        subTitle.setText(UiText.MAX_USAGE_REACHED.getText(), true, false);
        // All three containers share one widget id, so options are told apart by the ids on their
        // cost buttons, not by their containers.
        initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
        setTapjoyListeners(this);
        addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, AssetConfig.scale(55), AssetConfig.scale(10));
        // Runs last because it adds actors to the option containers created above.
        showRefillPopup(resource, planCategory);
    }

    /**
     * Fills the three purchase rows from the plans of planCategory; the category must hold at
     * least three plans, each with at least one plan item, or the fixed get calls fail.
     */
    public void showRefillPopup(DbResource.Resource res, String planCategory) {

        refillPlans = AssetHelper.getPlansWithName(planCategory);
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN);
        // The item name is taken from the first plan only, with a plain "s" appended, so all three
        // rows show the same noun; an itemId of x shows as xs.
        String planItemName = refillPlans.get(0).getPlanItems().get(0).itemId + "s";
        int planItemQty = refillPlans.get(0).getPlanItems().get(0).getQuantity();
        int goldQuantity = refillPlans.get(0).getCostGold();
        // Row text is the translated RECHARGE text, a space, the quantity, a space and the plural
        // name; a quantity of 5 puts "5" between the two words.
        String text = IntlTranslation.getTranslation(UiText.RECHARGE.getText()) + " " + planItemQty + " " + planItemName;
        buyOptionLabel1 = addOptionText(purchaseOptionTapJoy1, labelStyle, text, AssetConfig.scale(70), AssetConfig.scale(35));
        PackedAsset planIcon = PackedAsset.get(packFolder, "plan-" + refillPlans.get(0).id, "plan-33");
        TextureAssetImage planIconImage = new TextureAssetImage(planIcon);
        planIconImage.setX(AssetConfig.scale(10));
        planIconImage.setY(AssetConfig.scale(20));
        purchaseOptionTapJoy1.addActor(planIconImage);
        // REFILL_OPTION_BUTTON_ONE is the id that click maps to plan 0; this popup is the button's
        // listener, and the label shows the plan's gold cost.
        VerticalButtonView block_commentgold = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON,
                UiAsset.GOLD_MID, "" + goldQuantity, this, skin, WidgetId.REFILL_OPTION_BUTTON_ONE, 1);
        purchaseOptionTapJoy1.add(new TransformableContainer(block_commentgold)).padLeft(AssetConfig.scale(280));

        // The second and third rows read quantity and cost from their own plan but reuse the name
        // taken from plan 0.
        int planItemQty2 = refillPlans.get(1).getPlanItems().get(0).getQuantity();
        int goldQuantity2 = refillPlans.get(1).getCostGold();
        String text2 = IntlTranslation.getTranslation(UiText.RECHARGE.getText()) + " " + planItemQty2 + " " + planItemName;
        buyOptionLabel2 = addOptionText(purchaseOptionTapJoy2, labelStyle, text2, AssetConfig.scale(70), AssetConfig.scale(35));
        PackedAsset planIcon2 = PackedAsset.get(packFolder, "plan-" + refillPlans.get(1).id, "plan-33");
        TextureAssetImage planIconImage2 = new TextureAssetImage(planIcon2);
        planIconImage2.setX(AssetConfig.scale(10));
        planIconImage2.setY(AssetConfig.scale(20));
        purchaseOptionTapJoy2.addActor(planIconImage2);
        VerticalButtonView block_commentgold2 = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, ""
                + goldQuantity2, this, skin, WidgetId.REFILL_OPTION_BUTTON_TWO, 1);
        purchaseOptionTapJoy2.add(new TransformableContainer(block_commentgold2)).padLeft(AssetConfig.scale(280));

        int planItemQty3 = refillPlans.get(2).getPlanItems().get(0).getQuantity();
        int goldQuantity3 = refillPlans.get(2).getCostGold();
        String text3 = IntlTranslation.getTranslation(UiText.RECHARGE.getText()) + " " + planItemQty3 + " " + planItemName;
        buyOptionLabel3 = addOptionText(purchaseOptionTapJoy3, labelStyle, text3, AssetConfig.scale(70), AssetConfig.scale(35));
        PackedAsset planIcon3 = PackedAsset.get(packFolder, "plan-" + refillPlans.get(2).id, "plan-33");
        TextureAssetImage planIconImage3 = new TextureAssetImage(planIcon3);
        planIconImage3.setX(AssetConfig.scale(10));
        planIconImage3.setY(AssetConfig.scale(20));
        purchaseOptionTapJoy3.addActor(planIconImage3);
        VerticalButtonView block_commentgold3 = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, ""
                + goldQuantity3, this, skin, WidgetId.REFILL_OPTION_BUTTON_THREE, 1);
        purchaseOptionTapJoy3.add(new TransformableContainer(block_commentgold3)).padLeft(AssetConfig.scale(280));
    }

    /**
     * Queues a new popup with widget id REFILL_POPUP on the shared PopupGroup and always returns
     * true; the last argument becomes the plan category.
     */
    public static boolean show(final DbResource.Resource res, final JamPopupSource source, final UserAsset userAsset, final UiText title, String inviteSlotRefill) {
        PopupGroup.getInstance().addPopUp(new ReFillPopup(res, source, userAsset, title, inviteSlotRefill, WidgetId.REFILL_POPUP));
        return true;
    }

    @Override
    public void click(IWidgetId widgetId) {

        String assetId = activeAsset != null ? activeAsset.id : null;
        String actionCancel = ReFillPopupAction.CANCEL.getName();
        // Ignores clicks until showRefillPopup has assigned the plans; the message is logged only
        // when Config.DEBUG is set.
        if (refillPlans == null) {
            if (Config.DEBUG) {
                EventLogger.KIWI_GAME.debug("RefillPlans is null!");
            }
            return;
        }
        switch ((WidgetId) widgetId) {
        case CLOSE_BUTTON: {
            // Closing stashes the popup and also leaves purchase mode when the game stage has a
            // selected context actor.
            stash(true);
            actionCancel = ReFillPopupAction.CANCEL.getName();
            if (KiwiGame.gameStage.contextSelectedActor != null) {
                KiwiGame.gameStage.stopPurchaseMode();
            }

            break;
        }

        // Each button id maps to one plan index: ONE to 0, TWO to 1 and THREE to 2, matching the
        // ids set in showRefillPopup.
        case REFILL_OPTION_BUTTON_ONE: {
            checkAndPurchase(refillPlans.get(0));
            break;
        }

        case REFILL_OPTION_BUTTON_TWO: {
            checkAndPurchase(refillPlans.get(1));
            break;
        }

        case REFILL_OPTION_BUTTON_THREE: {
            checkAndPurchase(refillPlans.get(2));
            break;
        }
        default: {
            break;
        }
        }

    }

    /**
     * Charges the plan's gold cost against the popup's active resource and applies the refill only
     * when the balance covers it; a null plan does nothing.
     */
    public void checkAndPurchase(Plan selectedPlan) {
        if (selectedPlan == null) {
            return;
        }
        DbResource.Resource resource = getActiveResource();
        Map<DbResource.Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
        int cost = selectedPlan.getCostGold();
        // A balance equal to the cost is enough: with 100 gold and a cost of 100, the diff becomes
        // -100 and the purchase goes ahead.
        if (User.getResourceCount(resource) >= cost) {
            // user has enough resources.
            resourceDiff.put(resource, 0 - cost);
        } else {
            // On a shortfall a JamPopup is shown for the same asset, resource and cost, and
            // nothing is charged, sent or changed.
            JamPopup.show(getActiveAsset(), resource, cost, JamPopupSource.AXE_GENERATOR, "", "");
            return;
        }

        // The same diff map goes to the server action and then to the local resource update, so
        // both deduct the same amount.
        ServerApi.takeAction(ServerAction.UPDATE_MAX_REGENERATE_COUNT, selectedPlan, source, userAsset, resourceDiff);
        User.updateResourceCount(resourceDiff);
        // The new maximum is the quantity of the plan's first item and the used count restarts at
        // 0, so a plan item quantity of 10 leaves 10 regenerations available.
        userAsset.setMaxRegenerateCount(selectedPlan.getPlanItems().get(0).getQuantity());
        userAsset.setRegenerateCount(0);
        // The actor's activity status receives the new maximum, so what it holds matches the asset
        // just updated.
        userAsset.getAssociatedActor().activityStatus.setRegenerateCount(userAsset.getMaxRegenerateCount());
        stash(false);
    }
}
