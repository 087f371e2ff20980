/*
 * Shows an expired special quest from its HUD icon and lets the player restore it for gold. The
 * base constructor lays out the popup and calls initializeContent, which adds the expiry text and,
 * if the quest has an expiry time, a countdown whose end closes the popup. Closing restarts the
 * icon's expiry timer. Restoring charges completionCost, marks the icon force-activated, asks the
 * server to force the quest state and completes the quest. When the quest has a restore time, it
 * also moves the quest's last time forward and shows a limited-time banner.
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
import com.draviria.core.utility.Utility;

import java.util.Map;

public class ExpiredQuestPopUp extends BaseSpecialQuestPopUp implements TimerListener {

    /**
     * This is assigned only after super returns, so it is still null while initializeContent runs
     * from the base constructor. Only click and restoreQuest use it.
     */
    private QuestIcon questHudIcon = null;

    public ExpiredQuestPopUp(Quest backedQuest, QuestIcon questHudIcon) {
        super(backedQuest, IntlTranslation.getTranslation(backedQuest.name).toUpperCase() + " " +
                        IntlTranslation.getTranslation(UiText.EXPIRED.getText()),
                        WidgetId.EXPIRED_QUEST_POPUP, UiText.RESTORE_QUEST.getText(),
                        WidgetId.QUEST_RESTORE_BUTTON);
        this.questHudIcon = questHudIcon;
    }

    @Override
    protected void initializeContent() {
        super.initializeContent();

        String expiredText = IntlTranslation.getTranslation(UiText.EXPIRED_QUEST_TEXT.getText());
        // Uses the second separator-delimited part of the translated description, so "A//B" gives
        // "B". Without a separator, the generic expired text is used.
        String expiredQuestText = IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR) ?
                                  IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[1] : expiredText;

        Label textLabel = new IntlLabel(expiredQuestText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE), false);
        textLabel.setAlignment(Align.center, Align.center);
        textLabel.setWrap(true);
        questTaskContainer.add(textLabel).center().minWidth(AssetConfig.scale(400)).maxWidth(AssetConfig.scale(400)).expand();

        // The countdown row appears only for a positive expiry time. The TimerLabel reports back
        // to this popup through TimerListener.
        if (backedQuest.actualExpiryTime > 0) {
            Container timerContainer = new Container();
            timerContainer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(AssetConfig.scale(10));
            timerContainer.add(new TimerLabel(backedQuest.actualExpiryTime, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this)).padLeft(AssetConfig.scale(5));
            questTaskContainer.add(timerContainer).expand().center().padBottom(AssetConfig.scale(-30));
        }
    }

    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId) id) {
        case CLOSE_BUTTON: {
                // The icon's expiry timer restarts before the popup is stashed with true. The
                // restore path and timer end stash with false.
                questHudIcon.startActualExpiryTimer();
                stash(true);
            } break;
        case QUEST_RESTORE_BUTTON: {
                restoreQuest();
            } break;
        default:
            break;
        }
    }

    private void restoreQuest() {

        // When gold is below the cost, the top-up popup opens for the full cost, and nothing is
        // charged or sent.
        if(User.getResourceCount(DbResource.Resource.GOLD) < completionCost) {
            JamPopup.show(null, DbResource.Resource.GOLD, completionCost, JamPopup.JamPopupSource.QUEST_EXPIRED, backedQuest.id, "");
            return;
        }

        Map<DbResource.Resource, Integer> jamDifferenceMap = User.getNewResourceDifferenceMap();
        jamDifferenceMap.put(DbResource.Resource.GOLD, -completionCost);
        // The icon switches to FORCE_ACTIVATED locally before the server request is sent.
        questHudIcon.changeLocalState(QuestStatus.FORCE_ACTIVATED);
        ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, jamDifferenceMap, true, true);
        backedQuest.checkAndComplete();
        User.updateResourceCount(jamDifferenceMap);
        // The popup is stashed before the restore-time update, so that update runs after the popup
        // has closed.
        stash(false);

        // A restore time of zero or below leaves lastTime untouched and adds no banner.
        if(backedQuest.restoretime > 0) {
            // The new last time is the server's current epoch time plus restoretime, for example
            // 1000 + 3600 = 4600. The same value is stored on the quest and sent to the server.
            long restoreTime = Utility.getMainGame().getCurrentEpochTimeOnServer() + (1 * backedQuest.restoretime);
            backedQuest.lastTime = restoreTime;
            ServerApi.takeAction(ServerAction.QUEST_LAST_TIME, backedQuest, restoreTime, true);
            questHudIcon.addLimitedTimeBanner();
        }
    }

    @Override
    public void endTimer() {
        // The countdown has finished, so the popup closes without restarting the icon's expiry
        // timer.
        stash(false);
    }

    @Override
    public void notifyTimerUpdate() {

    }

}
