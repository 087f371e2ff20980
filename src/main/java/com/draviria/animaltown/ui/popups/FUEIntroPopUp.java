/*
 * Builds the full-screen welcome popup for the first-use intro. It shows a characters image, a
 * logo, a title, and an inset holding three task entries (an icon with two labels each) plus a
 * start button that stashes the popup. Layout uses absolute scaled coordinates adjusted by locale:
 * English gets larger label styles, Japanese shifts the title and logo, and TTF-font locales get
 * extra padding under each entry. The no-argument constructor builds the background, then the
 * title, then the contents, so later actors draw above earlier ones.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class FUEIntroPopUp extends PopUp {
    /**
     * Both constructors reassign this public static prefix to the same value. Icon paths are
     * formed by appending file names to it.
     */
    public static String TASK_ICON_PREFIX = "ui/fue_intro_outro/";

    /**
     * This constructor sets only the size and id and builds no content.
     */
    public FUEIntroPopUp(int width, int height, WidgetId id) {
        super(width, height, id);
        TASK_ICON_PREFIX = "ui/fue_intro_outro/";
    }

    public FUEIntroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.WELCOME_SCREEN_POP_UP);
        TASK_ICON_PREFIX = "ui/fue_intro_outro/";
        initializeBackGround();
        initTitle();
        initializeContents();
    }

    private void initializeContents() {
        VerticalContainer taskContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_5,
                UiAsset.INSET_NINE_PATCH_IMAGE);
        // The inset is right-aligned against the popup, with a scaled 28 margin.
        taskContainer.setX(getWidth() - taskContainer.getWidth() - AssetConfig.scale(28));
        taskContainer.setY(AssetConfig.scale(33));
        addActor(taskContainer);
        // The popup becomes the inset's listener so that clicks on the start button inside it
        // reach click.
        taskContainer.setListener(this);
        // English uses bold 32 headings with normal 24 task text; other locales drop to bold 24
        // and normal 22.
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? LabelStyleName.BOLD_32_WHITE : LabelStyleName.BOLD_24_WHITE);
        Label.LabelStyle taskStyle = KiwiGame.getSkin().getStyle(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? LabelStyleName.NORMAL_24_WHITE : LabelStyleName.NORMAL_22_WHITE);
        // The axe and magnifier icons are taken from the region at 0,0 with the configured intro
        // icon size, while the hammer uses its whole texture.
        FUEContentEntry axe = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "axetaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.EXPLORE.getText(), labelStyle), new Label(UiText.LOST_ISLAND.getText(), taskStyle));
        // Cell 0 and cell 1 are the two labels in the order FUEContentEntry adds them. The icon is
        // a plain actor and has no cell.
        axe.getCells().get(0).padBottom(AssetConfig.scale(15));
        axe.getCells().get(1).padBottom(AssetConfig.scale(6));
        FUEContentEntry magnifier = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "magnifyingglasstaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false), new Label(UiText.DISCOVER.getText(), labelStyle), new Label(UiText.MAGICAL_SECRETS.getText(), taskStyle));
        magnifier.getCells().get(0).padBottom(AssetConfig.scale(15));
        magnifier.getCells().get(1).padBottom(AssetConfig.scale(8));
        FUEContentEntry hammer = new FUEContentEntry(TextureAsset.get(TASK_ICON_PREFIX + "hammertaskicon.png", false), new Label(UiText.BUILD.getText(), labelStyle), new Label(UiText.EPIC_CIVILIZATION.getText(), taskStyle));
        hammer.getCells().get(0).padBottom(AssetConfig.scale(12));
        hammer.getCells().get(1).padBottom(AssetConfig.scale(8));
        // Each entry's bottom padding adds the TTF extra. For example, the axe gets scaled 7 plus
        // scaled 10 in a TTF locale, or just scaled 7 otherwise.
        taskContainer.add(axe).left().padBottom(AssetConfig.scale(7) + getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(12)).padTop(AssetConfig.scale(20));
        taskContainer.add(magnifier).left().padBottom(AssetConfig.scale(11) + getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(12));
        taskContainer.add(hammer).left().padBottom(AssetConfig.scale(8) + getIntroTTFFontSpecialPadding()).padLeft(AssetConfig.scale(12));
        // The start button is centered, and expand lets it take the inset's leftover space.
        taskContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.FUE_OKAY_BUTTON, UiText.START.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON)).center().expand().padBottom(AssetConfig.scale(10));
    }

    private void initTitle() {
        Label introTitleLabel = new Label(UiText.FUE_WELCOME.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE, true));
        introTitleLabel.setX(AssetConfig.scale(55));
        introTitleLabel.setY(AssetConfig.scale(365));
        // Only Japanese moves the title, shifting it scaled 400 to the right.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            introTitleLabel.setX(introTitleLabel.getX() + AssetConfig.scale(400));
        }
        addActor(introTitleLabel);
    }

    private void initializeBackGround() {
        TextureAssetImage characters = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
        characters.setX(AssetConfig.scale(18));
        characters.setY(AssetConfig.scale(35));
        addActor(characters);
        TextureAssetImage wagonTrail = new TextureAssetImage(UiAsset.WAGONTRAIL_LOGO);
        wagonTrail.setScaleX(0.9f);
        wagonTrail.setScaleY(0.9f);
        // The logo's position is measured from the popup's top-right with scaled offsets. It uses
        // the unscaled logo width and height even though the logo is drawn at 0.9.
        wagonTrail.setX(getWidth() - wagonTrail.getWidth() + AssetConfig.scale(65));
        wagonTrail.setY(getHeight() - wagonTrail.getHeight() + AssetConfig.scale(21));
        // Japanese moves the logo scaled 320 left and 10 up, clear of the shifted title.
        if (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            wagonTrail.setX(wagonTrail.getX() - AssetConfig.scale(320));
            wagonTrail.setY(wagonTrail.getY() + AssetConfig.scale(10));
        }
        addActor(wagonTrail);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            // Only the start button is handled; any other widget id does nothing.
            case FUE_OKAY_BUTTON:
                this.stash(true);
                break;
        }
    }

    private static int getIntroTTFFontSpecialPadding() {
        // TTF-font locales get scaled 10, truncated to an int; all others get 0.
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            return (int) AssetConfig.scale(10);
        }
        return 0;
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // This declares the button base and the characters image as required texture assets for
        // the popup.
        setRequiredAsset(UiAsset.BUTTON_BASE.getAsset(),UiAsset.FUE_INTRO_CHARACTERS.getAsset());
    }

    /**
     * Each entry is an icon placed as a free actor at the container's origin, followed by two
     * label cells padded left by scaled 70 and 8 so the text clears the icon.
     */
    private class FUEContentEntry extends Container {
        public FUEContentEntry(TextureAsset resIcon, Label taskDesc, Label taskDesc2) {
            this.addActor(new TextureAssetImage(resIcon));
            // centered label, text aligned left
            taskDesc.setAlignment(Align.center, Align.left);
            taskDesc2.setAlignment(Align.center, Align.left);
            this.add(taskDesc).padLeft(AssetConfig.scale(70));
            this.add(taskDesc2).padLeft(AssetConfig.scale(8));
        }
    }
}
