/*
 * Builds a full-screen pop-up with a title row above an inset panel that holds a sample-town
 * image, an OK button, an announcer picture and three icon-and-label lines under a heading. The
 * constructor adds the title first and then the panel, so the panel lands in the row after the
 * title. The pop-up itself is the click listener for both containers, and the OK button's id is
 * the only one `click` acts on: it stashes the pop-up.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class FUEOutroPopUp extends PopUp implements IClickListener {

  /**
   * The order matters: `initTitleContainer` ends with `row()`, so the inset panel that
   * `initializeView` adds next is placed in the row below the title.
   */
  public FUEOutroPopUp() {
    super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
    initTitleContainer(UiText.YOU_ARE_READY.getText(), LabelStyleName.FUE_OUTTRO_TITLE);
    initializeView();
  }

  @SuppressWarnings("deprecation")
  private void initializeView() {
    // Inset panel sized for the full-screen background; its table cells hold the sample-town image
    // and the OK button, and everything else is added as free actors.
    Container aboutAnityaContainer = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW,
        UiAsset.INSET_NINE_PATCH_IMAGE);
    add(aboutAnityaContainer).center().padBottom(AssetConfig.scale(33));
    // Registering this pop-up as listener routes the OK button's click to `click` below.
    aboutAnityaContainer.setListener(this);
    Label remembertoLabel = new Label(UiText.REMEMBER_TO.getText(),
        KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));

    Label buildVillageLabel = new Label(UiText.BUILD_VILLAGE.getText(),
        KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
    Label completeQuestLabel = new Label(UiText.COMPLETE_QUESTS.getText(),
        KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
    Label gainCourageLabel = new Label(UiText.GAIN_COURAGE.getText(),
        KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));

    // The image takes the first table row, expanded and pushed right; `row()` then starts the row
    // for the button.
    aboutAnityaContainer.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN).expand().right()
        .padRight(AssetConfig.scale(10)).padTop(AssetConfig.scale(10));

    aboutAnityaContainer.row();

    // The negative right pad widens the centered cell past its right edge, so the button sits
    // right of center; the top pad of -5 nudges it up a little.
    aboutAnityaContainer.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE,
        WidgetId.FUE_OUTRO_POPUP_OK, UiText.OKAY.getText(),
        KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON)).expand()
        .center().padRight(AssetConfig.scale(-220)).padBottom(AssetConfig.scale(0)).padTop(AssetConfig.scale(-5));

    // Free actors like this one are positioned by explicit scaled coordinates, not by the table
    // cells above.
    TextureAssetImage announcer = new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
    announcer.setX(AssetConfig.scale(20));
    announcer.setY(AssetConfig.scale(2));
    aboutAnityaContainer.addActor(announcer);

    // Each of the three lines pairs an icon at x 10 with a label at x 70, the label sitting 10
    // units below its icon's y. The lines stack at y 176, 229 and 286; the market icon is scaled
    // to 0.35 rather than 0.75.
    TextureAssetImage happinessIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
    happinessIcon.setScaleX(0.75f);
    happinessIcon.setScaleY(0.75f);
    happinessIcon.setX(AssetConfig.scale(10));
    happinessIcon.setY(AssetConfig.scale(176));
    aboutAnityaContainer.addActor(happinessIcon);
    gainCourageLabel.setX(AssetConfig.scale(70));
    gainCourageLabel.setY(AssetConfig.scale(166));
    aboutAnityaContainer.addActor(gainCourageLabel);

    TextureAssetImage marketIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
    marketIcon.setScaleX(0.35f);
    marketIcon.setScaleY(0.35f);
    marketIcon.setX(AssetConfig.scale(10));
    marketIcon.setY(AssetConfig.scale(229));
    aboutAnityaContainer.addActor(marketIcon);
    completeQuestLabel.setX(AssetConfig.scale(70));
    completeQuestLabel.setY(AssetConfig.scale(219));
    aboutAnityaContainer.addActor(completeQuestLabel);

    TextureAssetImage citizenIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
    citizenIcon.setScaleX(0.75f);
    citizenIcon.setScaleY(0.75f);
    citizenIcon.setX(AssetConfig.scale(10));
    citizenIcon.setY(AssetConfig.scale(286));
    aboutAnityaContainer.addActor(citizenIcon);
    buildVillageLabel.setX(AssetConfig.scale(70));
    buildVillageLabel.setY(AssetConfig.scale(276));
    aboutAnityaContainer.addActor(buildVillageLabel);
    // The heading goes at y 336, above the three lines, and starts at x 53.
    remembertoLabel.setX(AssetConfig.scale(53));
    remembertoLabel.setY(AssetConfig.scale(336));
    aboutAnityaContainer.addActor(remembertoLabel);
  }

  /**
   * Wraps the title label in its own listener-bearing container that fills the width at the top.
   * The trailing `row()` is what puts later content on a new row.
   */
  private void initTitleContainer(String titleText, LabelStyleName style) {
    Container container = new Container();
    container.setListener(this);
    container.addLabel(titleText, KiwiGame.getSkin().getStyle(style), true).expand().center();
    add(container).expand().fillX().top().padTop(AssetConfig.scale(13));
    row();
  }

  @Override
  public void click(IWidgetId widgetId) {
    // The cast assumes every id reaching this pop-up is a `WidgetId`; any id other than the OK
    // button falls through and does nothing.
    WidgetId wId = (WidgetId) widgetId;
    switch (wId) {
      case FUE_OUTRO_POPUP_OK:
        stash(false);
        break;
    }
  }

  @Override
  protected void pushRequiredTextureAssets() {
    // Registers the six textures that `initializeView` creates directly from `UiAsset` entries.
    setRequiredAsset(UiAsset.FUE_OUTTRO_SAMPLE_TOWN.getAsset(), UiAsset.BUTTON_BASE.getAsset(),
        UiAsset.FUE_OUTTRO_ANNOUNCER.getAsset(), UiAsset.FUE_OUTTRO_HAPPINESS_ICON.getAsset(),
        UiAsset.FUE_OUTTRO_MARKET_ICON.getAsset(), UiAsset.FUE_OUTTRO_CITIZEN_ICON.getAsset());
  }

}
