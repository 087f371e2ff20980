/*
 * Builds the UI-tool data tree for one streak card and then, once the card is bound to a widget,
 * fills it in from a StreakReward. The constructor stores the reward and the player's current
 * streak before init runs, because init ends in setRewards, which reads streakReward to put up to
 * four reward icons and "+amount" labels into the four reward slots. apply binds the widget and
 * calls update. When there is no reward, update hides the card and re-pads its siblings. Otherwise
 * it sets the title, the current-streak marker and the check background, then trims the reward
 * slots that have no reward.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.feature.grotto.PowerUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Locale;

public class StreakContainerData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);
    private StreakReward streakReward;
    private int currentStreak;
    /**
     * The caller passes -1 as currentStreakReward when no card should count as the current one.
     */
    public StreakContainerData(StreakReward streakReward,int  currentStreakReward) {
        this.streakReward = streakReward;
        this.currentStreak = currentStreakReward;
        // Must run after both fields are set, since setRewards, reached from init, returns early
        // while streakReward is null.
        init();

    }

    /**
     * Lays out the keys the widget tree is built from: a title label, a "Tick" container and a
     * "Rewards" container holding reward1 to reward4, each with an image and a label nested one
     * container deep. Each slot starts with text "1" and no asset, and setRewards overwrites as
     * many slots as there are rewards.
     */
    protected void init() {
        UICreatorDataProvider.UICreatorLabelData labelData;
        labelData = new UICreatorDataProvider.UICreatorLabelData();
        // update replaces this text with the reward's streak and name whenever a reward is
        // present.
        labelData.text = "# Oyster Streak";
        put("Label", labelData);
        put("Tick", new UICreatorDataProvider.UICreatorContainerData());

        UICreatorDataProvider.UICreatorContainerData rewards = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorContainerData reward1 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorContainerData label = new UICreatorDataProvider.UICreatorContainerData();
        // labelData is reused, so from here on it refers to reward1's label, and that is the
        // object added first to labelDataList below, not the title label.
        labelData = new UICreatorDataProvider.UICreatorLabelData();
        labelData.text = "1";
        label.put("container", labelData);
        reward1.put("container", label);

        UICreatorDataProvider.UICreatorImageData imageData = new UICreatorDataProvider.UICreatorImageData();
        reward1.put("image", imageData);
        rewards.put("reward1", reward1);

        UICreatorDataProvider.UICreatorContainerData reward2 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorContainerData label2 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData labelData22 = new UICreatorDataProvider.UICreatorLabelData();
        labelData22.text = "1";
        label2.put("container", labelData22);
        reward2.put("container", label2);

        UICreatorDataProvider.UICreatorImageData imageData2 = new UICreatorDataProvider.UICreatorImageData();
        reward2.put("image", imageData2);
        rewards.put("reward2", reward2);

        UICreatorDataProvider.UICreatorContainerData reward3 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorContainerData label3 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData labelData33 = new UICreatorDataProvider.UICreatorLabelData();
        labelData33.text = "1";
        label3.put("container", labelData33);
        reward3.put("container", label3);

        UICreatorDataProvider.UICreatorImageData imageData3 = new UICreatorDataProvider.UICreatorImageData();
        reward3.put("image", imageData3);
        rewards.put("reward3", reward3);

        UICreatorDataProvider.UICreatorContainerData reward4 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorContainerData label4 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData labelData44 = new UICreatorDataProvider.UICreatorLabelData();
        labelData44.text = "1";
        label4.put("container", labelData44);
        reward4.put("container", label4);

        UICreatorDataProvider.UICreatorImageData imageData4 = new UICreatorDataProvider.UICreatorImageData();
        reward4.put("image", imageData4);
        rewards.put("reward4", reward4);
        put("Rewards", rewards);

        // Images and labels are listed in slot order, so index i in both lists fills slot
        // reward(i+1).
        List<UICreatorDataProvider.UICreatorImageData> imageDataList=new ArrayList<UICreatorDataProvider.UICreatorImageData>();
        imageDataList.add(imageData);
        imageDataList.add(imageData2);
        imageDataList.add(imageData3);
        imageDataList.add(imageData4);

        List<UICreatorDataProvider.UICreatorLabelData> labelDataList=new ArrayList<UICreatorDataProvider.UICreatorLabelData>();
        labelDataList.add(labelData);
        labelDataList.add(labelData22);
        labelDataList.add(labelData33);
        labelDataList.add(labelData44);
        // Runs during construction, before any widget exists, so only the data objects are filled.
        setRewards(imageDataList, labelDataList);

    }

    protected void addScrollPaneData(String s, UICreatorDataProvider.UICreatorScrollPaneData uiCreatorScrollPaneData) {

    }
    @Override
    public void apply(Container widget) {
        super.apply(widget);
        // update reads getWidget() and its children, so it has to follow super.apply.
        update();
    }



    /**
     * Child 0 is cast to a label for the title, child 1 takes the check background, child 2 holds
     * the reward slots and child 3 is shown only on the current streak's card.
     */
    private void update() {
        if( streakReward == null ) {
            // With no reward the card is hidden and the parent's first three children get new left
            // padding: 150 scaled units for the first and 30 for the next two. The parent must
            // have at least three Container children, or the lookups or casts fail.
            getWidget().setVisible(false);
            Group car=getWidget().getParent();
            Container container1=(Container)car.getChildren().get(0);
            container1.padLeft(AssetConfig.scale(150));
            Container container11=(Container)car.getChildren().get(1);
            container11.padLeft(AssetConfig.scale(30));
            Container container111=(Container)car.getChildren().get(2);
            container111.padLeft(AssetConfig.scale(30));
        }
        else{
            getWidget().setVisible(true);
            PopupDefinition definition = PopupDefinition.queryByName(WidgetId.GROTTO_STREAK_REWARD_POPUP.getName());
            // Stays "Oyster" when the popup definition or its description is missing.
            String streakName = "Oyster";
            if(definition != null && definition.description != null){
                streakName = definition.description;
            }
            ((IntlLabel)getWidget().getChildren().get(0)).setText(streakReward.streak+" " + streakName+ " Streak",false,false);
            // Hidden first so that only a card whose streak equals the current streak shows child
            // 3.
            getWidget().getChildren().get(3).setVisible(false);
            if( streakReward.streak.intValue() == currentStreak ) {
                 getWidget().getChildren().get(3).setVisible(true);
            }
            else if (streakReward.streak.intValue() > currentStreak){
                Container container=(Container)getWidget().getChildren().get(1);
                container.setBackground(UICreatorContainer.getBg(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "emptyCheck.png"));
            }

            // Runs last, to drop the slots that setRewards left unfilled.
            updateRewards();
        }
    }


    /**
     * Walks the reward map in its own iteration order and fills slot i with the icon and amount of
     * the i-th reward id. It stops after four ids or when either list runs out. A null reward or
     * null map leaves every slot as init built it. The icon comes from the resource table if the
     * id is a resource, from the power-up's image if it is a power-up, and otherwise from the
     * collectable with that id.
     */
    private void setRewards(List<UICreatorDataProvider.UICreatorImageData> imageDataList,List<UICreatorDataProvider.UICreatorLabelData> labelDataList) {
        if( streakReward == null ) return;
        Map<String, Integer> rewardsMap = streakReward.getRewards();

        if( rewardsMap != null) {
            if( imageDataList != null && imageDataList.size() > 0){
                int i = 0;
                for( String id : rewardsMap.keySet()){
                    if( i >= imageDataList.size() || i >= labelDataList.size() ) break;
                    if(DbResource.contains(id)){
                        // Locale.ENGLISH keeps the upper-casing independent of the device's
                        // default locale, so the enum name matches.
                        UiAsset asset = DbResource.Resource.valueOf(id.toUpperCase(Locale.ENGLISH)).getResourceRewardIcon();
                        if(asset != null && imageDataList.size() > i)
                            imageDataList.get(i).asset = asset.getAsset();
                    }else if(PowerUp.contains(id)){
                        BaseUiAsset uiAsset =UICreatorContainer.getUiCreatorHelper().getUiAsset(PowerUp.getPowerUpByCollectableId(id).getImageName(), false);
                        if(uiAsset != null && imageDataList.size() > i)
                            imageDataList.get(i).asset = uiAsset.getAsset();

                    }
                    else{
                        Collectable collectable = Collectable.findById(id);
                        imageDataList.get(i).asset = collectable.getDooberTextureAsset();
                    }
                    // For example, an amount of 5 gives the text "+5".
                    labelDataList.get(i).text="+"+rewardsMap.get(id);
                    i++;
                }
            }

        }
    }
    private void updateRewards() {
        // The reward count decides how many slots of child 2 stay visible.
        int rewards=streakReward.getRewards().size();
        Container container=(Container)getWidget().getChildren().get(2);
        // Drop the reward slots beyond the number of actual rewards
        for(int i=rewards;i<4;i++)
        {
            // Always removes at index rewards, since each removal shifts the next slot down. With
            // 2 rewards, index 2 is removed twice, leaving slots 0 and 1. With four or more
            // rewards the loop does not run.
            container.getChildren().get(rewards).remove();
        }

    }

}
