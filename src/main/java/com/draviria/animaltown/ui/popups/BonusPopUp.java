/*
 * Shows the daily bonus popup as a full-screen window. The constructor builds the background,
 * which also sets todayIndex from the user's daily bonus data. The background has a character
 * image, two rotating images, a particle emitter, a speech bubble and an inset window. Closing
 * stashes the popup and requests an ad. BonusElement builds one day's tile: a day label, a gift
 * image with a count, and a check mark when that day's end time has passed. Day 5 uses its own
 * offsets.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class BonusPopUp extends PopUp {

    Container windowBg;
    /**
     * Set in addWindowBackGround; stays 0 until then.
     */
    int todayIndex = 0;

    public BonusPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BONUS_POPUP);
        initializeBackground();
        initializeContents();
        updateUserDailyBonus();
    }

    private void initializeBackground() {
        addWindowBackGround();
        initTitleAndCloseButton(UiText.DAILY_BONUS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_40_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON, true);
    }

    private void addWindowBackGround() {
        // A non-positive mini-game odd falls back to 1: an odd of 0 or -2 gives 1, and an odd of 4
        // gives 4.
        todayIndex = User.userDailyBonus.getMiniGameOdd() > 0 ? User.userDailyBonus.getMiniGameOdd() : 1;
        Image character = new TextureAssetImage(UiAsset.BONUS_POPUP_CHARACTER);
        character.setX(AssetConfig.scale(Config.BONUS_PLACE_HOLDER_X));
        // Positions the character from the top edge: popup height minus image height minus the
        // configured scaled offset.
        character.setY(getHeight() - character.getHeight() - AssetConfig.scale(Config.BONUS_PLACE_HOLDER_Y));
        addActor(character);
        // The first rotating image is centred horizontally, 30 scaled units below the character's
        // top edge.
        addRotatingImage(BonusPopUp.this, 1f, getWidth()/2, character.getY() + character.getHeight() - AssetConfig.scale(30f));
        Container speechBubble = new Container(UiAsset.BONUS_POPUP_SPEECH_BUBBLE);
        speechBubble.setWidth(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth());
        speechBubble.setHeight(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getHeight());
        Label text = new Label(UiText.BONUS_SPEECH.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_POPUP_DESCRIPTION));
        text.setAlignment(Align.center, Align.center);
        speechBubble.add(text).minWidth(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth()).padTop(AssetConfig.scale(3f));
        // The bubble starts five sixths of the way across the character plus 20 scaled units. A
        // character at x 100 and 300 wide puts it at 100 + 250 + 20.
        speechBubble.setX(character.getX() + character.getWidth()*5/6 + AssetConfig.scale(20f));
        speechBubble.setY(character.getY() + character.getHeight()/10 - AssetConfig.scale(5f));
        // The second rotating image sits 75 scaled units right of the bubble's right edge, 50
        // below the character's top.
        addRotatingImage(BonusPopUp.this, 0.5f, speechBubble.getX() + speechBubble.getWidth() + AssetConfig.scale(75f), character.getY() + character.getHeight() - AssetConfig.scale(50f));

        windowBg = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        windowBg.setX((getWidth() - windowBg.getWidth()) / 2 + AssetConfig.scale(4f));
        windowBg.setY(40f);
        // Children are drawn in the order they are added, so the window goes over the rotating
        // images. The emitter goes over the window, and the bubble, added last, goes on top of all
        // of them.
        addActor(windowBg);
        // The emitter starts at the same point as the first rotating image's centre.
        addActor(new particleEmitter(getWidth()/2, character.getY() + character.getHeight() - AssetConfig.scale(30f), 50, 0, 3));
        addActor(speechBubble);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(false);
                // After stashing, an ad is fetched for the mini-game-complete placement.
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
            default:
                break;
        }
    }

    @Override
    public void stash(boolean closeAction) {
        // Whatever closeAction the caller passes, the parent stash always receives false.
        super.stash(false);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the textures this popup and its day tiles need loaded before they are shown.
        setRequiredAsset(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getAsset(), UiAsset.BONUS_CHECK_MARK.getAsset(), UiAsset.BONUS_PRIZE_BG.getAsset(), UiAsset.BONUS_DAY10_PRIZE_BG.getAsset(), UiAsset.BONUS_POPUP_CHARACTER.getAsset());
    }

    private void initializeContents() {
    }

    private void updateUserDailyBonus() {
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    /**
     * The skin lookups use BonusPopUp.this, so this inner class needs an enclosing popup instance.
     */
    private class BonusElement extends VerticalContainer {

        public BonusElement(int day, UiAsset bg, TextureAssetImage giftImage, String resourceCount, boolean isEndTimeHappened) {
            Cell name;
            // The tile whose day equals the mini-game odd is labelled as today; other tiles show
            // the day number.
            if (day != User.userDailyBonus.getMiniGameOdd()) {
                // Japanese puts the number before the word, so day 3 reads as 3 followed by the
                // day text, not the day text followed by 3.
                if (!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
                    name = addLabel(UiText.DAY.getText() + " " + day, BonusPopUp.this.skin.getStyle(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class), true);
                } else {
                    name = addLabel(day + " " + UiText.DAY.getText(), BonusPopUp.this.skin.getStyle(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class), true);
                }
            } else {
                name = addLabel(UiText.TODAY.getText(), BonusPopUp.this.skin.getStyle(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class) , true);
            }
            // Day 5 pulls its label down by 20 scaled units instead of 3, letting it overlap its
            // background more.
            if(day != 5) {
                name.padBottom(AssetConfig.scale(-3));
            } else {
                name.padBottom(AssetConfig.scale(-20));
            }
            Container box = new Container(bg);
            // Day 5 shifts the gift image further right and less down than the other days.
            if (day == 5) {
                giftImage.setX(AssetConfig.scale(30));
                giftImage.setY(AssetConfig.scale(-2));
            } else {
                giftImage.setX(AssetConfig.scale(15));
                giftImage.setY(AssetConfig.scale(-5));
            }
            box.addActor(giftImage);
            Label resource = new Label(resourceCount, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE));
            if (day == 5) {
                box.add(resource).bottom().expand().padBottom(AssetConfig.scale(18));
            } else {
                box.add(resource).bottom().expand().padBottom(AssetConfig.scale(15));
            }
            if (isEndTimeHappened) {
                TextureAssetImage check = new TextureAssetImage(UiAsset.BONUS_CHECK_MARK);
                if(day == 5) {
                    // On day 5 the check mark is centred on the background. Other days shift it 2
                    // scaled units left and 5 up from centre.
                    check.setX((bg.getWidth() - check.getWidth()) / 2);
                    check.setY((bg.getHeight() - check.getHeight()) / 2);
                } else {
                    check.setX((bg.getWidth() - check.getWidth()) / 2 - AssetConfig.scale(2));
                    check.setY((bg.getHeight() - check.getHeight()) / 2 + AssetConfig.scale(5));
                }
                box.addActor(check);
            }
            // The box becomes the next cell below the day label in this vertical container.
            this.add(box);
        }
    }
}
