/*
 * Shows raid milestone rewards as cards in a scroll pane inside a centered inset panel. The
 * constructor takes the milestones and the raid model and reads the title key and the user's
 * points from the model once. It then builds the title bar and one MileStoneItem card per
 * milestone. The points are not refreshed while the popup stays open.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;

public class MileStonesPopup extends PopUp implements IClickListener {


    Container mainContainer;
    RaidPopupModel raidModel;
    List<ItemReward> mileStones;
    String title;
    long currentUserPoints;

    public MileStonesPopup(List<ItemReward> _milestones, RaidPopupModel _raidModel) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.RAID_MILESTONES_POPUP);
        mileStones = _milestones;
        this.raidModel = _raidModel;
        // The metadata value is used as a translation key and passed to IntlTranslation when the
        // title bar is built.
        this.title = raidModel.getMetadata("milestone_popup_title");
        this.currentUserPoints = _raidModel.getUserPoints();
        initializeLayout();
    }

    public void initializeLayout() {

        // The title row is placed 100 scaled units below the top and spans the full popup width.
        initTitleAndCloseButton(IntlTranslation.getTranslation(title),
                (int) (getHeight() - AssetConfig.scale(100)),
                (int) getWidth(),
                UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_WHITE, false, new boolean[]{false});

        mainContainer = new VerticalContainer(new InsetSize((int) AssetConfig.scale(660), (int) AssetConfig.scale(230)), UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centered horizontally and raised 90 scaled units from the bottom.
        mainContainer.setX(getWidth() / 2 - mainContainer.getWidth() / 2);
        mainContainer.setY(AssetConfig.scale(90));
        addActor(mainContainer);

        populateMileStones();
    }

    private void populateMileStones() {

        Container subContainer = new Container();
        // Cards appear in list order, one per ItemReward; an empty list gives an empty scroll
        // area.
        for (ItemReward item : mileStones) {
            subContainer.add(new MileStoneItem(item, currentUserPoints, raidModel));
        }
        ScrollPane scrollPane = new ScrollPane(subContainer);
        // The pane's preferred height is exactly one card background's height.
        mainContainer.add(scrollPane).prefHeight(UiAsset.RAID_MILESTONE_BG.getHeight());
    }


    @Override
    protected void pushRequiredTextureAssets() {
    }


    /**
     * One milestone card: the points needed at the top, the reward picture in the middle, and the
     * reward amount and name at the bottom.
     */
    private class MileStoneItem extends VerticalContainer {

        TextureAssetImage textureImage;
        Label label;
        String displayName;

        public MileStoneItem(ItemReward itemReward, long userPoints, RaidPopupModel raidModel) {
            super(UiAsset.RAID_MILESTONE_BG);
            // itemQuantity is the point target. With 620 points, a 500-point milestone gets the
            // question mark image and a 700-point one does not.
            if (userPoints >= itemReward.itemQuantity) {
                TextureAssetImage questionMarkImage = new TextureAssetImage(UiAsset.RAID_QUESTION_MARK);
                questionMarkImage.setX(AssetConfig.scale(0));
                // Pinned to the card's top-left corner.
                questionMarkImage.setY(UiAsset.RAID_MILESTONE_BG.getHeight() - UiAsset.RAID_QUESTION_MARK.getHeight());
                this.addActor(questionMarkImage);
            }
            label = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
            // The target points, for example "500 pts".
            label.setText((itemReward.itemQuantity + " pts"));
            this.add(label).expandY().top().padTop(AssetConfig.scale(10));

            IGameItem iGameItem = AssetHelper.getIGameItem(itemReward.itemRewardName);
            TextureAssetImage rewardImage = raidModel.getRewardImage(iGameItem);
            displayName = raidModel.getRewardItemName(iGameItem);
            boolean isResource = iGameItem instanceof DbResource;
            // Negative top padding pulls the picture 20 scaled units up toward the points label.
            this.add(rewardImage).padTop(AssetConfig.scale(-20));
            // A fresh label replaces the field reference, and the first label stays in the card.
            label = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
            // Amount and name: a factor of 3 and the name "Wood" give "3 Wood".
            label.setText((itemReward.rewardAdditionFactor + " " + displayName));
            this.add(label).expandY().bottom().padBottom(AssetConfig.scale(20));
        }
    }
}
