/*
 * Shows a full-screen quest popup in which an announcer image slides in from the left and a
 * dialogue box then steps through the quest's translated description, one chunk per button press.
 * The constructor picks the intro or the finished description and splits it into chunks. It then
 * builds the container, the dialogue box and the announcer in that order. The end of the slide-in,
 * reported to onActionCompleted, reveals the dialogue. The Next button and the back key both lead
 * to a single slide-out, whose end stashes the popup and opens the quest's task popup for an intro
 * or its complete popup otherwise.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.OverlayContainer;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.KiwiSkin;

import java.util.Arrays;
import java.util.List;

public class QuestIntro extends PopUp implements IClickListener, ActionCompleteListener {
    /**
     * Records which slide is in flight, because onActionCompleted ignores its action argument and
     * branches on this value alone.
     */
    private enum AnimationType {
        ENTRY_ANIMATION, EXIT_ANIMATION
    }

    private Quest quest;

    /**
     * Main screen container for entire framework
     */
    private OverlayContainer mainContainer;

    private TextureAssetImage announcerImage;

    private Container dialogueContainer;

    private TextButton nextButton;

    /**
     * Descriptions of the quest to be shown one by one.
     */
    private List<String> descriptionList;

    /**
     * Index to iterate descriptions
     */
    private int currentDescriptionIndex = 0;

    private IntlLabel descLabel;

    private Action entryAnimation = Actions.moveTo(AssetConfig.scale(-80), AssetConfig.scale(0), 0.25f);

    /**
     * The exit target x of scaled -350 is the same x the announcer is added at, so the exit slides
     * it back to where it started.
     */
    private Action exitAnimation = Actions.moveTo(AssetConfig.scale(-350), AssetConfig.scale(0), 0.25f);

    /**
     * To know whether the animation that was just completed is entry animation or
     * exit animation
     */
    private AnimationType animationType;

    private CustomSkin skin;

    private boolean isIntro;

    private TextureAsset introAnnouncer;

    private TextureAsset outroAnnouncer;

    public QuestIntro(Quest quest, boolean isIntro, CustomSkin _skin) {
        // The quest id is appended to the widget id, so each quest's popup gets its own id.
        super(Config.UI_VIEWPORT_WIDTH - 1, Config.UI_VIEWPORT_HEIGHT - 1, WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
        this.quest = quest;
        this.skin = _skin;
        this.isIntro = isIntro;
        if (isIntro) {
            // Chunks are cut at Config.QUEST_DESCRIPTION_SPLITTER, which String.split treats as a
            // regular expression.
            descriptionList = Arrays.asList(IntlTranslation.getTranslation(quest.description).split(Config.QUEST_DESCRIPTION_SPLITTER));
        } else {
            descriptionList = Arrays.asList(IntlTranslation.getTranslation(quest.finishedDescription).split(Config.QUEST_DESCRIPTION_SPLITTER));
        }
        // Order matters: the two later steps add to mainContainer, and the dialogue box reads
        // descriptionList. The announcer's slide-in also reports to onActionCompleted, which needs
        // dialogueContainer already built.
        initializeMainContainer();
        initializeDialogueBox();
        initializeAnnouncer();
    }

    private void initializeMainContainer() {
        mainContainer = new OverlayContainer();
        mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
        add(mainContainer).expand().bottom().left();
    }

    private void initializeAnnouncer() {
        if (isIntro) {
            announcerImage = new TextureAssetImage(getIntroAnnouncer());
        } else {
            announcerImage = new TextureAssetImage(getOutroAnnouncer());
        }
        announcerImage.setScaleX(0.93f);
        announcerImage.setScaleY(0.93f);
        mainContainer.add(announcerImage, AssetConfig.scale(-350), AssetConfig.scale(-49)).left().bottom();
        // This popup is the listener, so the end of the slide-in arrives in onActionCompleted,
        // which checks animationType to know it was the entry.
        announcerImage.addAction(entryAnimation, this);
        announcerImage.setTouchable(Touchable.disabled);
        animationType = AnimationType.ENTRY_ANIMATION;
    }

    private void initializeDialogueBox() {
        dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE);
        dialogueContainer.setListener(this);
        // Stays hidden until the announcer's slide-in completes.
        dialogueContainer.setVisible(false);
        IntlLabel tempLabel = CustomSkin.getOptimizedLabel(null, quest.name, KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.DARKBROWN, 0, (int) AssetConfig.scale(400f));
        dialogueContainer.add(tempLabel).top().padTop(AssetConfig.scale(5f))
                .expandX().center().padLeft(AssetConfig.scale(0f));
        if (quest.subtitle != null) {
            tempLabel = CustomSkin.getOptimizedLabel(null, IntlTranslation.getTranslation(quest.subtitle), (int) AssetConfig.scale(24f), KiwiSkin.FontWeight.BOLD,
                    KiwiSkin.FontColor.DARKBROWN, 0, (int) AssetConfig.scale(400f));
            dialogueContainer.add(tempLabel).top().padTop(AssetConfig.scale(-10f))
                    .expandX().center().padLeft(AssetConfig.scale(5f));
        }

        // Reset before the first chunk is taken, so display starts at chunk 0.
        currentDescriptionIndex = 0;

        Label.LabelStyle dialogueStyle = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);
        descLabel = new IntlLabel("", dialogueStyle, true);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.bottom, Align.top);
        // Shows chunk 0 and leaves the index at 1, so the button label set below already fits the
        // first chunk.
        setDescription(getNextDescription());
        dialogueContainer.add(descLabel).expandX().top().center().padTop(AssetConfig.scale(3f))
                .width((int) dialogueContainer.getWidth() - AssetConfig.scale(120));

        TextButton.TextButtonStyle textButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);

        // The cell's widget is a TransformableButton wrapper. The inner TextButton is kept so its
        // label can switch between Next and OK.
        nextButton = (TextButton) ((TransformableButton) dialogueContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE,
                WidgetId.QUEST_INTRO_NEXT_BUTTON, UiText.NEXT.getText(), textButtonStyle).expand().bottom()
                .padBottom(AssetConfig.scale(32f)).getWidget()).getButton();
        setNextButtonText();
        dialogueContainer.padLeft(AssetConfig.scale(25));
        mainContainer.add(dialogueContainer, AssetConfig.scale(280), AssetConfig.scale(92));
    }

    private void setDescription(String desc) {
        descLabel.setText(desc, false, false);
    }

    private void setNextButtonText() {
        // The index points past the chunk on screen, so OK appears exactly when the last chunk is
        // showing. With three chunks the label reads Next at first, Next after one click, and OK
        // after two.
        nextButton.setText((hasNextDescription() ? UiText.NEXT : UiText.OK).getText());
    }

    private boolean hasNextDescription() {
        return (currentDescriptionIndex < descriptionList.size());
    }

    /**
     * Returns null once every chunk has been handed out, which click treats as the signal to
     * close.
     */
    private String getNextDescription() {
        String desc = null;
        if (hasNextDescription()) {
            desc = descriptionList.get(currentDescriptionIndex);
            currentDescriptionIndex++;
        }
        return desc;
    }

    @Override
    public void onBackPressed() {
        // The back key skips any remaining chunks and closes at once.
        performExitAnimation();
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case QUEST_INTRO_NEXT_BUTTON: {
                String desc;
                if ((desc = getNextDescription()) != null) {
                    setDescription(desc);
                    setNextButtonText();
                } else {
                    // OK was pressed on the last chunk: the index equals the list size, no chunk
                    // is left, and the popup slides out.
                    performExitAnimation();
                }
            }
            break;
        }
    }

    public TextureAsset getIntroAnnouncer() {
        if (null == introAnnouncer) {
            // Cached after the first lookup. The path is built from the quest's announcer name
            // inside the quest intro folder, and a fixed second path in the same folder is also
            // passed.
            introAnnouncer = TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + quest.getQuestAnnouncer() + ".png", Config.ASSET_FOLDER_QUEST_INTRO
                    + "/carson_happy.png", 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
        }
        return introAnnouncer;
    }

    public TextureAsset getOutroAnnouncer() {
        if (null == outroAnnouncer) {
            String asset = quest.getQuestOutroAnnouncer(true);
            // Without an outro announcer the intro image is reused and nothing is cached here, so
            // later calls ask the quest again.
            if(null == asset) {
                return getIntroAnnouncer();
            }
            outroAnnouncer = TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/" + asset + ".png", Config.ASSET_FOLDER_QUEST_INTRO
                    + "/carson_happy.png", 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
        }
        return outroAnnouncer;
    }

    private void performExitAnimation() {
        // Runs at most once, so repeated back presses or clicks during the slide-out do not
        // restart it or open the follow-up popup twice.
        if (AnimationType.EXIT_ANIMATION == animationType) {
            return;
        }
        // Deactivating the dialogue stops further button input while the announcer leaves.
        // Removing the entry action keeps a slide-in that is still running from fighting the exit
        // move.
        dialogueContainer.deactivate();
        announcerImage.removeAction(entryAnimation);
        announcerImage.addAction(exitAnimation, this);
        animationType = AnimationType.EXIT_ANIMATION;
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BUTTON_BASE.getAsset());
    }

    @Override
    public void onActionCompleted(Action action) {
        // Both checks read the current type. An exit started before the slide-in ended therefore
        // lands in the exit branch, and the dialogue is never shown.
        if (AnimationType.ENTRY_ANIMATION == animationType) {
            dialogueContainer.setVisible(true);
        }
        if (AnimationType.EXIT_ANIMATION == animationType) {
            super.stash(false);
            if(isIntro) {
                quest.getQuestUI().showQuestTaskPopup();
            } else {
                quest.getQuestUI().showQuestCompletePopup();
            }
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }
}
