/*
 * Shows a popup with details for one challenge reward tier: a title naming the team rank range, a
 * block with the rating bonus, and a block with the reward icon and a description taken from the
 * "base_challenge_popup" definition. The layout is built once in the constructor, and clicks on
 * either the close button or the Done button stash the popup.
 */
package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

import java.text.NumberFormat;
import java.util.Locale;

public class ChallengeRewardInfoPopup extends PopUp implements IClickListener {
    public ChallengeReward challengeReward;

    public ChallengeRewardInfoPopup(ChallengeReward challengeReward) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CHALLENGE_REWARD_INFO_POPUP);
        this.challengeReward = challengeReward;
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public void initializeLayout() {
        // The inset panel is placed as a free actor at fixed scaled coordinates and is added
        // before the content, so it is drawn beneath it.
        Container insetCon = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        insetCon.setX(AssetConfig.scale(50));
        insetCon.setY(AssetConfig.scale(70));
        addActor(insetCon);
        Container headerTitle = initTitleAndCloseButton("Teams " + challengeReward.startRank + "-" + challengeReward.endRank, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_WHITE), UiAsset.CLOSE_BUTTON_SMALL, true).getWidget();
        // The first header cell gets an extra top padding of 20 that is not passed through
        // AssetConfig.scale.
        headerTitle.getCells().get(0).padTop(20);
        final Container btnImageContainer = new VerticalContainer();
        final Container btnImageContainer1 = new Container();
        final TextureAssetImage BtnImage = new TextureAssetImage(UiAsset.BOOST_RATING);
        BtnImage.setScale(1.3f, 1.3f);
        btnImageContainer1.addImage(BtnImage);
        btnImageContainer1.left();
        // The rating is formatted with US grouping, so 12500 shows as "+12,500" on the first line.
        String ratingDesc = "+" + NumberFormat.getNumberInstance(Locale.US).format(challengeReward.userRating) + " " + "\n" + "(minus overall team rank)";
        IntlLabel ratingLabel = new IntlLabel(ratingDesc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_BLACK), true);
        ratingLabel.setAlignment(Align.left);
        btnImageContainer1.add(ratingLabel).width(AssetConfig.scale(300)).padLeft(AssetConfig.scale(20)).left();
        ratingLabel.setWrap(true);
        btnImageContainer.add(btnImageContainer1).width(AssetConfig.scale(400));


        final Container btnImageContainer3 = new Container();
        // This uses the same reward-name lookup as the banner, so an unknown reward makes valueOf
        // throw IllegalArgumentException.
        TextureAssetImage BtnImage2 = new TextureAssetImage(ChallengeInfoBody.ChallengeRewardImage.valueOf(Utility.toUpperCase(challengeReward.reward)).getUiAsset());
        BtnImage2.setScale(1.3f, 1.3f);
        btnImageContainer3.addImage(BtnImage2);

        PopupDefinition popupDefn = GenericDbHelper.getInstance(PopupDefinition.class, "base_challenge_popup");
        String desc = "";
        // If the definition is missing, or its description is null or empty, desc stays empty and
        // the label shows no text.
        if (popupDefn != null && popupDefn.description != null && popupDefn.description.length() > 0) {
            desc = popupDefn.description;
            // '#' becomes the amount and '$' the duration divided by 24 with integer division, so
            // 100 gives 4.
            desc = desc.replace("#", challengeReward.amount + "").replace("$", (challengeReward.duration / 24) + "");
        }
        IntlLabel label1 = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_BLACK), true);
        label1.setAlignment(Align.left);
        btnImageContainer3.add(label1).width(AssetConfig.scale(300)).padLeft(AssetConfig.scale(20)).left();
        btnImageContainer3.left();

        label1.setWrap(true);
        btnImageContainer.add(btnImageContainer3).padTop(AssetConfig.scale(30)).width(AssetConfig.scale(400));


        // The negative top padding pulls the content column up by 280 scaled units so that it
        // lands over the inset panel.
        add(btnImageContainer).padLeft(AssetConfig.scale(30)).padTop(AssetConfig.scale(-280));
        row();
        addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, "Done", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).padTop(AssetConfig.scale(-17)).padBottom(AssetConfig.scale(16));

        // Registers this popup as listener, so both the header close button and the Done button
        // reach click().
        setListener(this);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
            // CLOSE_BUTTON falls through to this case, so both buttons just stash the popup; any
            // other id does nothing.
            case YES_BUTTON: {
                stash();
                break;
            }
        }
    }
}
