/*
 * A refill popup that sells inventory slots for a resource, built on `ReFillPopup`. The
 * constructor sets the subtitle, rewrites the three buy-option labels from the refill plans and
 * registers itself as a Tapjoy listener. When a plan is chosen, `checkAndPurchase` charges the
 * plan's cost and raises the "inventorycollectable" count by the plan's quantity. It sends that
 * change to the server, mirrors it locally, then refreshes the inventory view and resource bar
 * before closing; if the user cannot afford it, a `JamPopup` opens instead. `show` builds the
 * popup and adds it to the shared `PopupGroup`.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.Map;

public class InventoryBuyPopup extends ReFillPopup implements IClickListener
{
    private InventoryCombinedPopup inventoryView = null;

    public InventoryBuyPopup(Resource resource, JamPopupSource source, UiText sourceTitle, String planName, InventoryCombinedPopup inventoryView)
    {
        super(resource, source, null, sourceTitle, planName, WidgetId.INVENTORY_BUY_POPUP);

        subTitle.setText(UiText.WOULD_YOU_LIKE_SOME_MORE.getText());
        this.inventoryView = inventoryView;
        resetPurchaseText();

        setTapjoyListeners(this);
    }

    public void resetPurchaseText()
    {
        // This requires `refillPlans` to hold at least three plans, each with at least one plan
        // item.
        String itemId = refillPlans.get(0).getPlanItems().get(0).itemId;
        int quantity = refillPlans.get(0).getPlanItems().get(0).getQuantity();

        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);

        String inventoryPlots = "";
        // Japanese puts the slots text first: slots text + quantity + buy text. Other locales give
        // translated "buy" + " " + quantity + translated slots text, for example BUY + " 5" +
        // INVENTORY_SLOTS.
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            inventoryPlots = UiText.INVENTORY_SLOTS.getText()+quantity+UiText.INVENTORY_BUY.getText();
        }
        else{
            inventoryPlots = IntlTranslation.getTranslation(UiText.BUY.getText())+" "+quantity+IntlTranslation.getTranslation(UiText.INVENTORY_SLOTS.getText());
        }
        // All three labels get the same white bold style before their texts are set.
        buyOptionLabel1.setStyle(labelStyle);
        buyOptionLabel2.setStyle(labelStyle);
        buyOptionLabel3.setStyle(labelStyle);

        buyOptionLabel1.setText(inventoryPlots);

        quantity = refillPlans.get(1).getPlanItems().get(0).getQuantity();
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            inventoryPlots = UiText.INVENTORY_SLOTS.getText()+quantity+UiText.INVENTORY_BUY.getText();
        }
        else{
            inventoryPlots = IntlTranslation.getTranslation(UiText.BUY.getText())+" "+quantity+IntlTranslation.getTranslation(UiText.INVENTORY_SLOTS.getText());
        }
        buyOptionLabel2.setText(inventoryPlots);

        quantity = refillPlans.get(2).getPlanItems().get(0).getQuantity();
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            inventoryPlots = UiText.INVENTORY_SLOTS.getText()+quantity+UiText.INVENTORY_BUY.getText();
        }
        else{
            inventoryPlots = IntlTranslation.getTranslation(UiText.BUY.getText())+" "+quantity+IntlTranslation.getTranslation(UiText.INVENTORY_SLOTS.getText());
        }
        buyOptionLabel3.setText(inventoryPlots);

        // Each shift is relative to the label's current x, so every call moves the labels another
        // scale(5) to the right.
        buyOptionLabel1.setX(buyOptionLabel1.getX() + AssetConfig.scale(5));
        buyOptionLabel2.setX(buyOptionLabel2.getX() + AssetConfig.scale(5));
        buyOptionLabel3.setX(buyOptionLabel3.getX() + AssetConfig.scale(5));

    }


    @Override
    public void checkAndPurchase(Plan refillPlan) {
        // A null plan does nothing.
        if(refillPlan == null){
            return;
        }
        // The plan's gold cost is checked and charged against whichever resource is currently
        // active.
        Resource resource = getActiveResource();
        Map<Resource, Integer> diffMap = User.getNewResourceDifferenceMap();

        int costGold = refillPlan.getCostGold();
        int inventorySlots = refillPlan.getPlanItems().get(0).getQuantity();
        if(User.getResourceCount(resource) >= costGold){
            // The change is stored as a negative amount; for example, a cost of 20 becomes -20.
            diffMap.put(resource, 0 - costGold);
            User.getCollectables();
            // For example, with 10 current slots and a plan giving 5, the new total is 15; the
            // server receives both the delta 5 and the total 15.
            int newInventorySlots = User.getCollectableCount("inventorycollectable");
            newInventorySlots = newInventorySlots + inventorySlots;


            HashMap<String, String> extraData = new HashMap<String, String>();
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", inventorySlots, newInventorySlots, diffMap, true, extraData);
            // The local collectable count and the resources are updated right after the server
            // call, so the refreshed inventory view reads the new slot total.
            User.getCollectables().put("inventorycollectable", newInventorySlots);
            User.updateResourceCount(diffMap);

            if (inventoryView != null) {
                inventoryView.refreshInventoryView();
            }
            Shop.updateResources(InventoryCombinedPopup.resourceBar);
            stash(true);
        }else{
            // When the resource falls short, the popup stays open and a `JamPopup` is shown with
            // the resource and the cost.
            JamPopup.show(null, resource, costGold, JamPopupSource.INVENTORY_BUY_SLOT, "", "");
        }
    }

    @Override
    public void click(IWidgetId widgetId)
    {
        WidgetId id = (WidgetId) widgetId;
        switch(id){
            case CLOSE_BUTTON:
                super.click(widgetId);
                // After the superclass handles closing, the inventory's resource bar is refreshed.
                InventoryCombinedPopup.updateResourcesBar();

                break;

            default:
                super.click(widgetId);
        }
    }

    /**
     * This always returns true once the popup has been queued.
     */
    public static boolean show(Resource resource, JamPopupSource source, UiText sourceTitle, String planName, InventoryCombinedPopup inventoryView)
    {
        PopupGroup popups = PopupGroup.getInstance();
        InventoryBuyPopup popup = new InventoryBuyPopup(resource, source, sourceTitle, planName, inventoryView);
        popups.addPopUp(popup);
        return true;
    }
}
