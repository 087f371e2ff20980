/*
 * Shows one reward that a newly joined player got through a friend's share, and credits it when
 * the popup is closed. The constructor stores the reward and builds the layout right away through
 * init. init takes the title, subtitle and closing text from the popup definition table, or from
 * built-in strings when no definition exists. On the close button, click adds the reward's
 * quantity to the user's resources, records it with event parameters, reports the transaction to
 * the server and stashes the popup. The nested runnable defers construction until it runs and then
 * queues the popup on the shared popup group.
 */
package com.draviria.animaltown.ui.share;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.BundleItem;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.Map;

public class NewUserShareRewardPopup extends PopUp implements IClickListener {

    /**
     * Assigned before init runs, because both the layout (item id, quantity) and the close handler
     * (item id, quantity, transaction id) read it.
     */
    private Reward reward;
    public NewUserShareRewardPopup(Reward reward){
        super(UiAsset.BACKGROUND_LARGE, WidgetId.NEW_USER_SHARE_REWARD_POPUP);
        this.reward = reward;
        // Runs after the super constructor, because init sizes the title and close button from
        // getHeight and getWidth.
        init();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public void init(){
        // Looked up by the widget id's name; a null result selects the hardcoded fallback text
        // below.
        PopupDefinition popupDef = PopupDefinition.queryByName(WidgetId.NEW_USER_SHARE_REWARD_POPUP.getName());
        String title; String subtitle; String announcerText;
        if(popupDef != null){
            title = popupDef.title;
            subtitle = popupDef.description;
            // The announcerImage value is shown as plain label text under the bundle, not loaded
            // as an image.
            announcerText = popupDef.announcerImage;
        }else{
            title = "Welcome to GoldRush!";
            subtitle = "Your friend has gifted you!";
            announcerText = "Happy Playing!!!";
        }

        // Title and close button are placed 65 scaled units below the top edge and 10 in from the
        // right edge, and each value is truncated to int after scaling.
        initTitleAndCloseButton(title, (int) (this.getHeight() - AssetConfig.scale(65f)), (int) (this.getWidth() - AssetConfig.scale(10f)), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_WHITE, false);
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10f)).padRight(AssetConfig.scale(18f));

        // The item is resolved by the reward's item id, and init() is called on the bundle before
        // it is added to the container.
        BundleItem bundleItem = new BundleItem(DbResource.findById(reward.itemId), reward.quantity);
        bundleItem.init();

        // The inset is 100 by 50 scaled units, and the subtitle, bundle and closing text are
        // stacked inside it in the order they are added.
        VerticalContainer innerBackgroundContainer = new VerticalContainer(new InsetSize((int) AssetConfig.scale(100), (int) AssetConfig.scale(50)), UiAsset.INSET_NINE_PATCH_IMAGE);
        this.add(innerBackgroundContainer).padRight(AssetConfig.scale(40f)).padLeft(AssetConfig.scale(40f)).padBottom(AssetConfig.scale(40f));
        innerBackgroundContainer.add(new Label(subtitle, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padTop(AssetConfig.scale(10f));
        innerBackgroundContainer.add(bundleItem).padBottom(AssetConfig.scale(10f)).padTop(AssetConfig.scale(10f));
        innerBackgroundContainer.add(new Label(announcerText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padBottom(AssetConfig.scale(40f));

    }

    @Override
    public void click(IWidgetId widgetId) {

        // The cast assumes only WidgetId values reach this listener; any id other than
        // CLOSE_BUTTON falls through the switch and does nothing.
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON: {
                Map<String, String> eventParams = new HashMap<String, String>();
                eventParams.put("category", "new_share_reward");
                eventParams.put("mode", "free");
                eventParams.put("activity_type", "collect");
                Map<DbResource.Resource, Integer> differenceMap = User.getNewResourceDifferenceMap();
                // The item id is upper-cased to match an enum constant name; an id with no such
                // constant makes valueOf throw before anything is credited.
                differenceMap.put(DbResource.Resource.valueOf(IntlUtils.StringUtility.toUpperCase(this.reward.itemId)), reward.quantity);
                // The same difference map goes to updateResourceCount and then to
                // addResourceCountFromMinigame together with the event parameters.
                User.updateResourceCount(differenceMap);
                User.addResourceCountFromMinigame(differenceMap, eventParams);
                ServerApi.updateReward(reward.transactionId,1003,true);
                // Stashed only after the credit and the server report, so the popup stays up if
                // either call throws.
                stash(true);
            }
            break;
        }
    }

    //Popup Runnable
    public static class NewUserShareRewardPopupRunnable implements Runnable {
        Reward reward;
        public NewUserShareRewardPopupRunnable(Reward reward) {
            this.reward = reward;
        }

        @Override
        public void run() {
            NewUserShareRewardPopup popup = new NewUserShareRewardPopup(reward);
            PopupGroup.getInstance().addPopUp(popup);
        }
    }
}
