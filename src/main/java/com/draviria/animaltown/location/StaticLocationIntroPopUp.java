/*
 * Shows a full-screen intro for static-location quests, with a title, an intro image with a cart
 * image laid over it, two text labels and a start button. check walks the active quests and, for
 * each static-location quest not yet seen, opens the quest's task popup and queues this intro.
 * Building the popup stores the preference "static_intro_<quest id>" as true, so isSeen then holds
 * and each quest's intro is queued once.
 */
package com.draviria.animaltown.location;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Iterator;

/**
 * Popup used to show static location intro popup.
 */

public class StaticLocationIntroPopUp extends PopUp {

    static String prefix = "static_intro_";
    VerticalContainer itemContainer;
    Quest quest;
    public StaticLocationIntroPopUp(Quest quest) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.LIMITED_TIME_QUEST_POPUP);
        // Runs before quest is assigned, so the layout cannot read the quest.
        initLayout();
        this.quest = quest;
        // Marks the intro seen as soon as the popup is constructed, before it is displayed.
        User.setPreference(prefix + quest.id,true);
    }

    public void initLayout() {
        GameStack title = initTitle(UiText.LIMITED_EDITION_ONLY.getText().toUpperCase() , (int) AssetConfig.scale(400), (int) AssetConfig.scale(400), LabelStyleName.BOLD_40_CUSTOM_BROWN, true);
        title.setX(AssetConfig.scale(200));
        title.setY(AssetConfig.scale(410));

        itemContainer = new VerticalContainer();

        TextureAssetImage intro = new TextureAssetImage(UiAsset.STATIC_LOCATION_INTRO_POPUP);
        intro.setScale(0.9f);
        TextureAssetImage cart = new TextureAssetImage(UiAsset.STATIC_LOCATION_CART);
        cart.setScale(0.7f);
        // The intro image is added through add, while the cart and both labels are added with
        // addActor at explicit scaled coordinates on top of it.
        itemContainer.add(intro);
        cart.setX(AssetConfig.scale(180));
        cart.setY(AssetConfig.scale(80));
        itemContainer.addActor(cart);
        add(itemContainer).padLeft(AssetConfig.scale(70)).padBottom(AssetConfig.scale(-20));

        IntlLabel label = new IntlLabel(UiText.NORTH_POLE_INTRO_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
        label.setX(AssetConfig.scale(80));
        label.setY(AssetConfig.scale(360));
        itemContainer.addActor(label);

        IntlLabel label1 = new IntlLabel(UiText.NORTH_POLE_INTRO_2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), true);
        label1.setX(AssetConfig.scale(80));
        label1.setY(AssetConfig.scale(60));
        itemContainer.addActor(label1);

        // The container forwards its widget clicks to this popup's click method, including the
        // start button added next.
        itemContainer.setListener(this);
        itemContainer.addListener(itemContainer.getListener());
        itemContainer.addTextButton(UiAsset.BUTTON_BASE, WidgetId.QUEST_START_BUTTON, UiText.BONUS_CENTER_PLAY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).expand().bottom().padBottom(AssetConfig.scale(-3)).padRight(AssetConfig.scale(50));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Both handled buttons only stash the popup; any other widget id is ignored.
        switch ((WidgetId) widgetId) {
            case QUEST_START_BUTTON:
                stash(true);
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }

    public static void check(){
        // Each qualifying quest gets its own popup queued in PopupGroup, so several unseen quests
        // produce several intros in one call.
        Iterator<Quest> iterator = Quest.activeQuests.iterator();
        while (iterator.hasNext()) {
            Quest quest = iterator.next();
            if (quest.isStaticLocationQuest() && !isSeen(quest)) {
                quest.getQuestUI().showQuestTaskPopup();
                PopupGroup.getInstance().addPopUp(new StaticLocationIntroPopUp(quest));
            }
        }
    }

    public static boolean isSeen(Quest quest) {
        return User.getBooleanPreference(prefix+quest.id,false);
    }

}
