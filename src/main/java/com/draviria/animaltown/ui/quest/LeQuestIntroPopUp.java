/*
 * Shows a full-screen introduction popup for a limited-edition quest chain, where the player can
 * pay gold to activate the quest early or start it once it is active. initializeLayout creates the
 * inset task panel, the title and an empty item strip container. initializeContent then fills them
 * with an optional start countdown, the first part of the quest description and a
 * sideways-scrolling row of chain items. initializeBody adds a bottom button chosen by quest
 * status. click handles the buttons, and the countdown reports its end through endTimer.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.LeIntroItem;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.List;
import java.util.Map;

public class LeQuestIntroPopUp extends BaseSpecialQuestPopUp implements TimerListener {

    Quest quest;
    /**
     * Countdown to the quest's user start time; it is created only for pre-activated quests and
     * stays null otherwise.
     */
    private TimerLabel counter;
    /**
     * Holds the scroll pane of chain items; initializeLayout creates it and initializeContent
     * fills and positions it, so layout has to run before content.
     */
    Container itemContainer;

    public LeQuestIntroPopUp(Quest quest) {
        // Passes the fullscreen background, the quest, the series title, this popup's id, the
        // play-now label and the pre-activate button id to the base popup.
        super(UiAsset.BACKGROUND_FULLSCREEN, quest, UiText.LIMITED_EDITION_SERIES.getText(), WidgetId.LIMITED_TIME_QUEST_POPUP, UiText.PLAY_NOW.getText(), WidgetId.QUEST_PRE_ACTIVATE_BUTTON);
    }

    @Override
    protected void initializeLayout(String title) {
        // The task panel is placed by absolute scaled offsets from the popup's lower-left corner,
        // not by table layout.
        questTaskContainer = new VerticalContainer(InsetSize.LE_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        questTaskContainer.setX(AssetConfig.scale(40));
        questTaskContainer.setY(AssetConfig.scale(70));
        addActor(questTaskContainer);
        // The title is placed 65 scaled units below the top edge and spans the full popup width.
        initTitle(title, (int) getHeight() - (int) AssetConfig.scale(65), (int) getWidth(), LabelStyleName.BOLD_32_CUSTOM_WHITE, false);
        itemContainer = new Container(InsetSize.SOCIAL_SCROLL_WINDOW.getWidth(), InsetSize.SOCIAL_SCROLL_WINDOW.getHeight());
        // Centres the item strip vertically, then moves it 30 scaled units lower; its x is set
        // later in initializeContent.
        itemContainer.setY((getHeight()-itemContainer.getHeight())/2 - AssetConfig.scale(30));
        addActor(itemContainer);
    }


    @Override
    protected void initializeContent() {
        super.initializeContent();
        // Only pre-activated quests get the starts-in row; other statuses go straight to the
        // description with no timer.
        if (backedQuest.getStatus().equals(QuestStatus.PRE_ACTIVATED)) {
            Container waitTimeContainer = new Container((int) questTaskContainer.getWidth(), UiAsset.LIMITED_TIME_ICON.getHeight());
            IntlLabel label = new IntlLabel(UiText.STARTS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true);
            label.setX(AssetConfig.scale(120));
            label.setY(AssetConfig.scale(-15));
            waitTimeContainer.addActor(label);
            TextureAssetImage timeIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timeIcon.setY(AssetConfig.scale(-15));
            timeIcon.setX(waitTimeContainer.getWidth() / 2 - AssetConfig.scale(50));
            waitTimeContainer.addActor(timeIcon);
            // Counts down to the quest's userStartTime and registers this popup as the timer's
            // listener, so endTimer and notifyTimerUpdate receive its callbacks.
            counter = new TimerLabel(backedQuest.getSpecialTime("userStartTime"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this);
            counter.setX(timeIcon.getX() + AssetConfig.scale(53));
            counter.setY(AssetConfig.scale(5));
            waitTimeContainer.addActor(counter);
            // The row height is the icon height plus 30 scaled units, which leaves room for the
            // label and icon shifted 15 units below the row origin.
            questTaskContainer.add(waitTimeContainer).left().top().prefHeight(UiAsset.LIMITED_TIME_ICON.getHeight() + AssetConfig.scale(30));
        }

        // The translated description may hold several parts joined by DS_SEPERATOR, and only the
        // text before the first separator is shown; text with no separator is shown whole.
        String description = IntlTranslation.getTranslation(backedQuest.specialDescription);
        String desc = null;
        if(IntlTranslation.getTranslation(backedQuest.specialDescription).contains(DS_SEPERATOR)){
            desc = IntlTranslation.getTranslation(backedQuest.specialDescription).split(DS_SEPERATOR)[0];
        }
        else {
            desc = description;
        }

        IntlLabel label = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE), true);
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);

        IntlLabel intro = new IntlLabel(UiText.LTQ_INTRO_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE), true);
        intro.setAlignment(Align.center, Align.center);
        intro.setWrap(true);
        // The intro text is added as a free actor at a fixed panel-relative offset rather than as
        // a table cell, so the description's layout does not move it.
        intro.setX(AssetConfig.scale(60));
        intro.setY(AssetConfig.scale(5));

        int leNumber = backedQuest.getLeChainNumber();

        // Chain names are zero-padded to three digits, e.g. "le007", "le042"
        String leNameNumber = (leNumber < 10) ? "le00" + leNumber : (leNumber >= 10 && leNumber < 100) ? "le0" + leNumber : (leNumber > 99) ? "le" + leNumber : "le001";
        // The chain assets, in the order the helper returns them; each one becomes one tile in the
        // scroller.
        List<Asset> leChain = AssetHelper.getLeQuestChain(leNameNumber);
        int scrollerWidth = 0;
        // The visible strip holds at most three tiles, each a tile width plus 8 scaled units. Two
        // assets give 2 × (tile + 8), five assets still give 3 × (tile + 8) and scroll for the
        // rest, and an empty chain gives width 0.
        if(leChain.size() < 3)
            scrollerWidth = leChain.size() * (UiAsset.SCROLL_ITEM_TILE.getWidth() + (int) AssetConfig.scale(8));
        else scrollerWidth = 3 *(UiAsset.SCROLL_ITEM_TILE.getWidth() + (int) AssetConfig.scale(8));

        Container container = new Container();
        container.padTop(AssetConfig.scale(12)).align(Align.top).left().padLeft(AssetConfig.scale(5));
        ScrollPane pane = new ScrollPane(container);
        itemContainer.add(pane).prefWidth(scrollerWidth).prefHeight((int)itemContainer.getHeight() - AssetConfig.scale(5)).left().padLeft(AssetConfig.scale(-8));
        // Scrolling stays enabled on x and is disabled on y, so the chain moves sideways only.
        pane.setScrollingDisabled(false, true);
        // Each chain asset becomes one item, added in chain order with 5 scaled units of top
        // padding.
        for(Asset leAsset : leChain){
            LeIntroItem item = new LeIntroItem(leAsset);
            Cell cell = container.add(item);
            cell.padTop(AssetConfig.scale(5));
            cell.padLeft(AssetConfig.scale(0));
        }
        // The strip's x is set only after the pane is added, at 100 scaled units from the popup's
        // left edge.
        itemContainer.setX(AssetConfig.scale(100));

        // The description becomes a wrapping label cell at least 690 scaled units wide, pinned
        // top-left and expanding to fill the remaining space.
        questTaskContainer.add(label).expand().top().padTop(AssetConfig.scale(3)).left().padLeft(AssetConfig.scale(20)).minWidth(AssetConfig.scale(690)).expandX();
        // intro is attached as a plain actor of the panel, so its earlier setX and setY are
        // relative to the panel.
        questTaskContainer.addActor(intro);
    }


    /**
     * Runs when the start countdown finishes and stashes the popup with false, as the successful
     * activation path does.
     */
    @Override
    public void endTimer() {
        stash(false);
    }

    @Override
    public void initializeBody(String actionName, WidgetId event) {
        // Builds the content first, then adds one bottom button that depends on status.
        initializeContent();
        // A quest that is neither activated nor force-activated gets the paid button, which shows
        // completionCost and sends the given event. An active quest gets a plain start button with
        // QUEST_START_BUTTON.
        if (!backedQuest.getStatus().equals(QuestStatus.ACTIVATED) && !backedQuest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {

            HorizontalButtonViewNew button = new HorizontalButtonViewNew(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, event,
                    completionCost + "", actionName, this, 0);
            add(button).expandY().bottom().padBottom(AssetConfig.scale(13));
        } else {
            TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE);
            addTextButton(ButtonSize.LARGE,
                    UiAsset.BUTTON_BASE,
                    WidgetId.QUEST_START_BUTTON,
                    actionName,
                    style).expand().bottom().padBottom(AssetConfig.scale(7)).padRight(AssetConfig.scale(0));
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case QUEST_PRE_ACTIVATE_BUTTON:
                // If gold is short, for example 50 owned against a cost of 80, a JamPopup for GOLD
                // opens with the full cost and the method returns before anything changes.
                if (User.getResourceCount(DbResource.Resource.GOLD) < this.completionCost) {
                    JamPopup.show(null, DbResource.Resource.GOLD, this.completionCost, JamPopup.JamPopupSource.QUEST_PREACTIVATE, backedQuest.id , "");
                    return;
                }
                // Builds a resource delta, for example GOLD → -80 for a cost of 80. It goes to the
                // server with the forced state update and is then applied to the local counts.
                Map<DbResource.Resource, Integer> resourcesDiff = User.getNewResourceDifferenceMap();
                resourcesDiff.put(DbResource.Resource.GOLD, -this.completionCost);
                // The quest icon's local state and the quest model are both switched to activated
                // before the server request is sent.
                backedQuest.getQuestUI().getQuestIconUI().changeLocalState(QuestStatus.ACTIVATED);
                backedQuest.activate(false);
                ServerApi.takeAction(ServerAction.QUEST_FORCE_UPDATE_STATE, backedQuest, resourcesDiff, true, true);
                User.updateResourceCount(resourcesDiff);
                stash(false);

                // After the popup is stashed, the quest icon adds its intro popup for the
                // now-active quest.
                backedQuest.getQuestUI().getQuestIconUI().addQuestIntroPopup();

                break;

            case CLOSE_BUTTON:
                // Close and start both stash with true, while activation and timer end pass false.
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
     * No per-tick timer work is needed; only the end of the countdown is handled.
     */
    @Override
    public void notifyTimerUpdate() {

    }
}
