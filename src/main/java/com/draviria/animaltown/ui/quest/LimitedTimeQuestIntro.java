/*
 * Shows an announcement popup for a limited-time quest with an ends-in countdown, the definition's
 * description, an okay button and an announcer picture. The constructor stores the quest and skin
 * and builds everything at once. initializeLayout loads the PopupDefinition for the quest id
 * first, because the title, description and announcer image all read from it. Closing the popup or
 * pressing okay stashes it and hands over to the quest's intro popup.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class LimitedTimeQuestIntro extends PopUp implements TimerListener {

    /**
     * Announcer picture, created in addAnnouncerImage from the lazily loaded texture.
     */
    Image announcerImage = null;
    VerticalContainer descriptionContainer;
    HorizontalButtonViewNew mainButton;
    /**
     * Cached announcer texture, filled on the first call to getQuestTaskAnnouncer.
     */
    private TextureAsset questTaskAnnouncer;
    Quest quest;
    /**
     * Definition keyed by the quest id; it has to be loaded before any code reads its title,
     * description or announcerImage.
     */
    private PopupDefinition myDef;
    CustomSkin skin;

    public LimitedTimeQuestIntro(Quest quest) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.LIMITED_TIME_QUEST_INTRO_POPUP);
        this.quest = quest;
        // The skin is stored before initializeLayout runs, because initializeDescription reads it
        // for the okay button style.
        this.skin = KiwiGame.getSkin();
        initializeLayout();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    protected void initializeLayout() {

        myDef = AssetHelper.getInstance(PopupDefinition.class,quest.id);
        initTitleAndCloseButton(myDef.title, (int)getHeight() - 68, (int)getWidth(), UiAsset.CLOSE_BUTTON,LabelStyleName.BOLD_32_CUSTOM_WHITE,false);
        // The description panel is built and filled before it is positioned and attached to the
        // popup.
        initializeDescription();

        descriptionContainer.setX(170);
        descriptionContainer.setY(35);
        addActor(descriptionContainer);

        addAnnouncerImage();
    }

    private void initializeDescription() {
        // The panel is created here, so addTimer, which adds into it, can only run after this
        // line.
        descriptionContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN, UiAsset.INSET_NINE_PATCH_IMAGE);

        Label limitedTimeLabel = new IntlLabel(UiText.LTQ_INTRO_QUEST_ENDS_IN.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC),true);
        limitedTimeLabel.setAlignment(Align.center, Align.center);
        descriptionContainer.add(limitedTimeLabel).padTop(AssetConfig.scale(30));

        // The timer row sits between the ends-in label and the description because cells stack in
        // the order they are added.
        addTimer();

        Label description = new IntlLabel(myDef.description,KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC),true);
        description.setAlignment(Align.center, Align.center);
        description.setWrap(true);
        descriptionContainer.add(description).maxWidth(AssetConfig.scale(450)).minWidth(AssetConfig.scale(450));

        // The okay button reuses the skin's popup sell button style.
        TextButton.TextButtonStyle style = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
        TransformableButton sellButton = (TransformableButton) descriptionContainer.addTextButton(ButtonSize.MEDIUM,
                UiAsset.BUTTON_BASE,
                WidgetId.LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON,
                UiText.OKAY.getText(),
                style).expand().bottom().padBottom(AssetConfig.scale(15)).getWidget();
        // Reaches into the button's inner table and pads its first cell, the label, 8 scaled units
        // from the bottom.
        TextButton textButton = (TextButton) sellButton.getButton();
        Cell labelCell = textButton.getCells().get(0);
        labelCell.padBottom(AssetConfig.scale(8));
        // Registers this popup as the panel's listener, so the okay button's id arrives in click.
        descriptionContainer.setListener(this);

    }

    private void addTimer() {
        Container counterContainer = new Container(AssetConfig.scale(200), AssetConfig.scale(200));
        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        counterContainer.add(timerIcon);
        // Counts down to the quest's userEndTime, with this popup as listener.
        TimerLabel counter = new TimerLabel(quest.getSpecialTime("userEndTime"), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED), this);
        counterContainer.add(counter).padLeft(AssetConfig.scale(5));
        descriptionContainer.add(counterContainer).padBottom(AssetConfig.scale(10));
    }

    private void addAnnouncerImage() {
        announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
        announcerImage.setX(AssetConfig.scale(10));
        announcerImage.setY(AssetConfig.scale(60));
        this.addActor(announcerImage);
    }



    @Override
    public void click(IWidgetId widgetId) {
        // Close and okay act the same: the popup is stashed and the quest's intro popup is shown.
        // Any other id falls through the switch with no effect.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
            case LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON:
                stash(false);
                quest.getQuestUI().showQuestIntroPopup();
                break;
        }
    }



    /**
     * Nothing happens when the end countdown reaches zero; the popup stays open.
     */
    @Override
    public void endTimer() {

    }

    public TextureAsset getQuestTaskAnnouncer() {
        // Loads the texture once and caches it. When the definition names no image, a default file
        // in the quest tasks folder is used; the concatenated path is built either way but used
        // only when announcerImage is not null.
        if (questTaskAnnouncer == null) {
            String announcer = Config.ASSET_FOLDER_QUEST_TASKS + myDef.announcerImage;
            questTaskAnnouncer = TextureAsset.get(myDef.announcerImage != null ? announcer : Config.ASSET_FOLDER_QUEST_TASKS +"carson_happy.png",false);
        }
        return questTaskAnnouncer;
    }

    @Override
    public void notifyTimerUpdate() {

    }

}
