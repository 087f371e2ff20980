/*
 * Lists rewards earned from friends' shares, one row per reward with the friend's name and the
 * item bundle, and credits all of them when the popup is closed. init builds a fixed header row, a
 * vertically scrolling list of rows and a closing line of text. It takes the title and closing
 * text from the popup definition, or from built-in fallbacks. On close, click walks the same list
 * that was rendered. For each reward it applies the quantity to the user's resources and reports
 * the transaction to the server, and then it stashes the popup. The nested runnable defers
 * construction and queues the popup on the popup group.
 */
package com.draviria.animaltown.ui.share;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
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
import com.draviria.animaltown.ui.sale.TinyBundleItem;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.intl.IntlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareRewardPopup extends PopUp implements IClickListener {

    private ScrollPane scrollPane;
    /**
     * Holds one row per reward; it is wrapped by scrollPane so that rows beyond the pane's height
     * scroll.
     */
    Container rewardsContainer = null;
    /**
     * Shared by init and click, so the row order matches the order of credit calls; an empty list
     * shows only the header and closing text, and closing credits nothing.
     */
    private List<Reward> rewards;


    public ShareRewardPopup(List<Reward> rewards) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.SHARE_REWARD_POPUP);
        this.rewards = rewards;
        init();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public void click(IWidgetId widgetId) {
        WidgetId id = (WidgetId) widgetId;
        switch (id) {
            case CLOSE_BUTTON: {
                // Each reward gets its own parameter map and difference map, so two rewards
                // produce two updateResourceCount calls and two updateReward calls.
                for(Reward reward : rewards) {
                    Map<String, String> eventParams = new HashMap<String, String>();
                    eventParams.put("category", "share_reward");
                    eventParams.put("mode", "free");
                    eventParams.put("activity_type", "collect");
                    Map<DbResource.Resource, Integer> differenceMap = User.getNewResourceDifferenceMap();
                    // An item id with no matching enum constant makes valueOf throw, which stops
                    // the loop after earlier rewards have been applied and before stash runs.
                    differenceMap.put(DbResource.Resource.valueOf(IntlUtils.StringUtility.toUpperCase(reward.itemId)), reward.quantity);
                    User.updateResourceCount(differenceMap);
                    User.addResourceCountFromMinigame(differenceMap, eventParams);
                    ServerApi.updateReward(reward.transactionId, 1003, true);
                }
                stash(true);
            }
            break;

        }
    }

    public void init() {
        PopupDefinition popupDef = PopupDefinition.queryByName(WidgetId.SHARE_REWARD_POPUP.getName());
        String title; String announcerText;
        if(popupDef!= null){
            title = popupDef.title;
            announcerText = popupDef.announcerImage;
        }else{
            title = "Referral Bonus";
            announcerText = "Happy Playing!!";

        }
        initTitleAndCloseButton(title, (int) (this.getHeight() - AssetConfig.scale(65f)), (int) (this.getWidth() - AssetConfig.scale(10f)), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.BOLD_32_WHITE,false);
        // The close button uses zero padding here, unlike the 10 and 18 units used by the new-user
        // popup.
        getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(0f)).padRight(AssetConfig.scale(0f));
        VerticalContainer innerBackgroundContainer = new VerticalContainer(new InsetSize((int)AssetConfig.scale(100), (int)AssetConfig.scale(50)), UiAsset.INSET_NINE_PATCH_IMAGE);

        this.add(innerBackgroundContainer).padRight(AssetConfig.scale(40f)).padLeft(AssetConfig.scale(40f)).padBottom(AssetConfig.scale(40f));

        rewardsContainer = new Container();
        new Container();
        scrollPane = new ScrollPane(rewardsContainer);
        // The first argument disables horizontal scrolling and the second leaves vertical
        // scrolling on.
        scrollPane.setScrollingDisabled(true, false);

        Container headerContainer = new Container();
        // The left pads of 100 and 140 scaled units are meant to place the two header labels over
        // the name column and the bundle column below.
        headerContainer.add(new Label("Friend's ID", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padBottom(AssetConfig.scale(10f)).padLeft(AssetConfig.scale(100f));
        headerContainer.add(new Label("Free Resource", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padBottom(AssetConfig.scale(10f)).padLeft(AssetConfig.scale(140f));


        innerBackgroundContainer.add(headerContainer);
        // The scroll pane is fixed at 220 scaled units high, so a long reward list scrolls inside
        // it instead of growing the popup.
        innerBackgroundContainer.add(scrollPane).height(AssetConfig.scale(220f));

        for (Reward reward : rewards) {
            Container rowContainer = new Container();
            Container advertiserContainer = new Container();
            // A fixed 500-unit width with centered text keeps names of different lengths centered
            // in the same column.
            advertiserContainer.setWidth(AssetConfig.scale(500f));
            Label advertiserLabel = new Label(reward.advertiser, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
            advertiserLabel.setAlignment(Align.center);
            advertiserContainer.add(advertiserLabel);
            // The 250-unit right pad on the name is cancelled by the bundle's -250 left pad, which
            // pulls the bundle back into that reserved space.
            rowContainer.add(advertiserContainer).padBottom(AssetConfig.scale(10f)).padRight(AssetConfig.scale(250f));
            rowContainer.add(new TinyBundleItem(DbResource.findById(reward.itemId), reward.quantity)).padBottom(AssetConfig.scale(10f)).padLeft(AssetConfig.scale(-250f));
            rewardsContainer.add(rowContainer);
            // Calling row() after each add puts every reward on its own line.
            rewardsContainer.row();
        }

        // Added after the scroll pane, so the closing text sits below the list; the -10 left pad
        // nudges it slightly left.
        innerBackgroundContainer.add(new Label(announcerText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).padBottom(AssetConfig.scale(10f)).padLeft(AssetConfig.scale(-10f));
    }

    //Popup Runnable
    public static class ShareRewardPopupRunnable implements Runnable {
        List<Reward> rewards;
        public ShareRewardPopupRunnable(List<Reward> rewards) {
            this.rewards = rewards;
        }

        @Override
        public void run() {
            // Building the popup at run time means it reads the rewards list as it is when run
            // executes.
            ShareRewardPopup popup = new ShareRewardPopup(rewards);
            PopupGroup.getInstance().addPopUp(popup);
        }
    }
}
