/*
 * Shows the entry popup for a limited-time or asset-sale quest series, with an optional start
 * countdown, the first part of the quest's special description and a gold-priced early activation.
 * It extends the base special quest popup, using its task panel and completionCost, and adds only
 * the content and the click handling. On a paid activation it charges gold locally and on the
 * server. It then opens the quest intro popup, or for asset-sale quests hands the quest to
 * ASSeries.onQuestIconClick.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.Map;

public class LimitedTimeQuestPopUp extends BaseSpecialQuestPopUp implements TimerListener {

    /**
     * Start countdown; it is created only for pre-activated quests and stays null otherwise.
     */
    private TimerLabel counter;

    public LimitedTimeQuestPopUp(Quest quest) {
        // Asset-sale quests get a fixed "Expedition Series" title, and all others use the
        // translated limited edition series text.
        super(quest, quest.isAssetSaleQuest() ? "Expedition Series" : UiText.LIMITED_EDITION_SERIES.getText(), WidgetId.LIMITED_TIME_QUEST_POPUP,  UiText.PLAY_NOW.getText(), WidgetId.QUEST_PRE_ACTIVATE_BUTTON);
    }

    private static String DESC1 = "Complete LE Quests!";
    private static String DESC2 = "Finish the LE Series!";
    private static String DESC3 = "Construct Quested LE Buildings!";
    private static String DESC4 = "Earn Maximum Vouchers!";

    @Override
    protected void initializeContent() {
        super.initializeContent();

        // Pre-activated quests get a starts-in row with an icon and a countdown to userStartTime;
        // the label and icon sit 15 scaled units below the row origin.
        if (backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED)) {
            Container waitTimeContainer = new Container((int) questTaskContainer.getWidth(), UiAsset.LIMITED_TIME_ICON.getHeight());
            Label label = new IntlLabel(UiText.STARTS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true);
            label.setX(AssetConfig.scale(120));
            label.setY(AssetConfig.scale(-15));
            waitTimeContainer.addActor(label);
            TextureAssetImage timeIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timeIcon.setY(AssetConfig.scale(-15));
            timeIcon.setX(waitTimeContainer.getWidth() / 2 - AssetConfig.scale(50));
            waitTimeContainer.addActor(timeIcon);
            counter = new TimerLabel(backedQuest.getSpecialTime("userStartTime"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this);
            counter.setX(timeIcon.getX() + AssetConfig.scale(53));
            counter.setY(AssetConfig.scale(5));
            waitTimeContainer.addActor(counter);
            // The row takes exactly the icon height and is pulled up 2 scaled units.
            questTaskContainer.add(waitTimeContainer).left().top().prefHeight(UiAsset.LIMITED_TIME_ICON.getHeight()).padTop(AssetConfig.scale(-2));
        }

        // Keeps only the text before the first DS_SEPERATOR; a description without a separator is
        // shown whole.
        String description = IntlTranslation.getTranslation(backedQuest.specialDescription);
        if(IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR)){
            description = IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[0];
        }

        // The style depends on status: NORMAL_18_WHITE when the starts-in row is present,
        // NORMAL_22_WHITE otherwise.
        Label label;
        if ((backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED)))
            label = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        else label = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE), true);

        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);

        // Below the timer row, the label is padded 30 scaled units down and 60 in, expanding only
        // horizontally. Without the timer row, it starts at the top 20 units in and expands both
        // ways. Both cases keep a minimum width of 600 scaled units.
        if ((backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED))) {
            questTaskContainer.add(label).top().padTop(AssetConfig.scale(30)).left().padLeft(AssetConfig.scale(60)).minWidth(AssetConfig.scale(600)).expandX();
        } else
            questTaskContainer.add(label).top().padTop(AssetConfig.scale(0)).left().padLeft(AssetConfig.scale(20)).minWidth(AssetConfig.scale(600)).expand();

    }

    /**
     * When the start countdown finishes, the popup is stashed with false, the same as after a paid
     * activation.
     */
    @Override
    public void endTimer() {
        stash(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case QUEST_PRE_ACTIVATE_BUTTON:
                // Not enough gold, for example 40 against a cost of 100: a JamPopup for the full
                // cost opens and the method returns before any state or server change.
                if (User.getResourceCount(DbResource.Resource.GOLD) < this.completionCost) {
                    JamPopup.show(null, DbResource.Resource.GOLD, this.completionCost, JamPopup.JamPopupSource.QUEST_PREACTIVATE, backedQuest.id , "");
                    return;
                }
                // The delta GOLD → -completionCost goes to the server with the forced state update
                // and is then applied to the local resource counts.
                Map<DbResource.Resource, Integer> resourcesDiff = User.getNewResourceDifferenceMap();
                resourcesDiff.put(DbResource.Resource.GOLD, -this.completionCost);
                // The icon's local state and the quest model switch to activated before the server
                // request is sent.
                backedQuest.getQuestUI().getQuestIconUI().changeLocalState(QuestStatus.ACTIVATED);
                backedQuest.activate(false);
                ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, resourcesDiff, true, true);
                User.updateResourceCount(resourcesDiff);
                stash(false);

                // After stashing, ordinary quests open their quest intro popup, while asset-sale
                // quests go to ASSeries.onQuestIconClick instead.
                if(!backedQuest.isAssetSaleQuest()) {
                    backedQuest.getQuestUI().getQuestIconUI().addQuestIntroPopup();
                }else {
                    ASSeries.onQuestIconClick(backedQuest);
                }

                break;

            case CLOSE_BUTTON:
                // Close and start just stash with true; any other id is ignored.
                stash(true);
                break;

            case QUEST_START_BUTTON:
                stash(true);
                break;
            default:
                break;
        }

    }

    /**
     * No per-tick work is needed; only the end of the countdown matters.
     */
    @Override
    public void notifyTimerUpdate() {

    }


}
