/*
 * Shows the reward popup for a finished individual challenge. The constructor stores the challenge
 * and the user's challenge record, then builds the title, an inner window, and the content in that
 * order. The content reads challenge and rewardStr, so both must be set first. The completion
 * message is split by Config.P_DELIMITER into three texts placed above, between and below a row of
 * reward icons. That row is parsed from "type=amount" pairs separated by commas. Closing reports
 * the challenge id and reward string as extra parameters.
 */
package com.draviria.animaltown.feature.individualchallenge;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.playerrating.ui.ChallengeInfoBody;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.HashMap;
import java.util.Map;

public class IndividualChallengeCompletePopup extends PopUp {

    VerticalContainer windowBg = null;
    TextureAssetImage glowImage = null;
    TextureAssetImage leavesDecorImage = null;
    float timeSpent = 0f;
    Asset rewardAsset = null;
    String bottomStr = "";
    String subtitleStr = "";
    DbResource.Resource rewardResource = null;
    int rewardResourceCount = 0;
    TextureAsset rewardAssetImage = null;
    /**
     * This default is always replaced in the constructor by the user challenge's rewards, which
     * may be null.
     */
    String rewardStr = "cheer=10000,axe=20000,rating=100";
    Challenge challenge;
    UserChallenge userChallenge;
    /**
     * Icon files are resolved as this path plus "icon_<type>.png", e.g.
     * "ui/player_rating/icon_cheer.png" for a cheer reward.
     */
    public static String rewardIconPath = "ui/player_rating/";

    public IndividualChallengeCompletePopup(Challenge challenge,UserChallenge userChallenge) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.INDIVIDUAL_CHALLENGE_COMPLETE_POPUP);
        this.challenge = challenge;
        this.userChallenge = userChallenge;
        rewardStr = userChallenge.rewards;
        initializeContent();
    }

    public static void TEST_UI(){
        // Opens the popup for one fixed challenge id, looking up both the challenge and the user's
        // record by it.
        PopupGroup.getInstance().addPopUp(new IndividualChallengeCompletePopup(AssetHelper.getChallengeById("individual_challenge004_q01"), UserChallenge.getUserChallengebyId("individual_challenge004_q01")));
    }

    @Override
    protected void pushRequiredTextureAssets(){
    }

    void initializeContent() {
        addTitle();
        addBackgroundWindow();
        addContent();
    }

    void addTitle() {
        // A one-element flag array, set to false, is passed to the title helper.
        boolean[] enabled = new boolean[1];
        enabled[0] = false;

        // The title is 315 scaled units wide, and the close button is placed 20 scaled units in
        // from the right edge.
        initTitleAndCloseButton(challenge.challengeCompleteTitle, (int) AssetConfig.scale(315),
                (int) (getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_28_CUSTOM_BROWN, false, enabled);
    }

    void addBackgroundWindow() {
        // The inner window is 420 by 250 scaled units and is offset 50 scaled units from the
        // popup's lower-left corner.
        InsetSize insetSize = new InsetSize((int) AssetConfig.scale(420), (int) AssetConfig.scale(250));
        windowBg = new VerticalContainer(insetSize, UiAsset.BACKGROUND_MEDIUM);
        windowBg.setX(AssetConfig.scale(50));
        windowBg.setY(AssetConfig.scale(50));
        // align to top
        windowBg.align(Align.top);
        addActor(windowBg);
    }

    void addContent() {
        /*Title label*/
        final String title1 = challenge.challengeCompleteMessage.split(Config.P_DELIMITER)[0];
        Label labelOne = new Label(title1,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        labelOne.setWrap(true);
        windowBg.add(labelOne).width(AssetConfig.scale(380)).top().padTop(AssetConfig.scale(10));

        /*Challenge complete message*/
        final String title2 = challenge.challengeCompleteMessage.split(Config.P_DELIMITER)[1];
        Label labelTwo = new Label(title2,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        // centered text
        labelTwo.setAlignment(Align.center);
        labelTwo.setWrap(true);
        windowBg.add(labelTwo).width(AssetConfig.scale(300)).center().top().padTop(AssetConfig.scale(20));

        /*Reward banner*/
        Container rewardBanners = new Container(ChallengeInfoBody.getChallengeRewardBanners(1));
        //Reward string initialize
        String[] rewards = new String[0];
        // With a null reward string the loop runs over an empty array and no icons are added.
        if(rewardStr != null){
            rewards = rewardStr.split(",");
        }

        float maxWidth = 0;
        // Populate Reward Icons
        for(String reward : rewards){
            String[] resource = reward.split("=");
            // Entries without exactly one "=" are skipped, e.g. "rating" or "a=b=c".
            if(resource.length!=2) continue;
            String resourceType = resource[0];
            String value = resource[1];
            final TextureAssetImage rewardIcon = new TextureAssetImage(TextureAsset.get(rewardIconPath + "icon_" + resourceType + ".png", false));
            rewardBanners.add(rewardIcon);
            // The width grows by the icon width, then by the label width plus 10 scaled units of
            // padding.
            maxWidth+=rewardIcon.getWidth();
            IntlLabel costText = CustomSkin.getOptimizedLabel(null, "+"+value, (int)AssetConfig.scale(16), KiwiSkin.FontWeight.NORMAL,
                    KiwiSkin.FontColor.BLACK, 0, 0);
            rewardBanners.add(costText).padBottom(AssetConfig.scale(7)).padRight(AssetConfig.scale(5));
            maxWidth+=costText.getWidth()+AssetConfig.scale(10);
        }
        // The floor of 200 is not scaled. Two rewards with 40-wide icons and 30-wide labels at
        // scale 1 give 160, which is raised to 200.
        if (maxWidth < 200) maxWidth = 200;
        windowBg.add(rewardBanners).left().width(maxWidth).padTop(AssetConfig.scale(10)).center();

        /*Challenge complete message*/
        final String title3 = challenge.challengeCompleteMessage.split(Config.P_DELIMITER)[2];
        Label label3 = new Label(title3,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        label3.setAlignment(Align.center);
        label3.setWrap(true);
        windowBg.add(label3).width(AssetConfig.scale(400)).center().top().padTop(AssetConfig.scale(20));
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId clickedId = (WidgetId) widgetId;
        switch(clickedId){
            case CLOSE_BUTTON:
                // Closing stashes the popup. Every other id is handled by PopUp.
                stash(true);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean close) {
        Map<String, String> params = new HashMap<>();
        if(close){
            if(challenge != null) {
                params.put("category", challenge.id);
                params.put("sub_category", rewardStr);
            }
        }
        return params;
    }
}
