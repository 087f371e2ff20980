/*
 * A full-screen popup shown for an asset that is a piece of an unfinished puzzle, with a single
 * tile for that asset. Its title, description and footer text come from the PopupDefinition row
 * looked up by the popup's widget id. The layout stacks the title, the description, a horizontally
 * scrolling item strip, the footer and an OK button. Both the close button and the OK button
 * record a payload and then call stash.
 */
package com.draviria.animaltown.db.minigame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class PuzzleInCompletePopup extends PopUp {
    protected VerticalContainer     questTaskContainer;
    Asset                           asset;
    /**
     * Field initializers run before the constructor body, so def is already loaded when
     * initializeLayout reads it.
     */
    PopupDefinition                 def = AssetHelper.getInstance(PopupDefinition.class, WidgetId.PUZZLE_INCOMPLETE_POPUP.name());
    private ScrollPane              itemsMenuScrollPane;
    Container                       itemContainer;

    public PuzzleInCompletePopup(String assetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PUZZLE_INCOMPLETE_POPUP);
        // Loaded before initializeLayout, which builds the tile from it through
        // fillInItemMenuTable.
        asset = AssetHelper.getAsset(assetId);
        initializeBackground();
        initializeLayout(def.title, def.description, def.announcerImage);
    }

    protected void initializeLayout(String title, String description, String announcerImage) {
        // The title width is the popup width minus 40 for any non-English locale, so an 800-wide
        // popup gives 800 in English and 760 otherwise.
        initTitleAndCloseButton(title, (int) AssetConfig.scale(410), (int) this.getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_36_CUSTOM_WHITE, false);

        IntlLabel contentText = new IntlLabel(description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), true);
        contentText.setAlignment(Align.center, Align.center);
        contentText.setWrap(true);
        add(contentText).padTop(AssetConfig.scale(18));

        Table itemsMenuTable = new Table();

        itemsMenuScrollPane = new ScrollPane(itemsMenuTable);
        // Horizontal scrolling stays on and vertical scrolling is turned off.
        itemsMenuScrollPane.setScrollingDisabled(false, true);

        Cell scrollPaneCell = add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(33)).padTop(AssetConfig.scale(10));
        fillInItemMenuTable(itemsMenuScrollPane);

        // The preferred width fits exactly one tile plus 18 scaled units, matching the single item
        // that is added.
        scrollPaneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 1 + AssetConfig.scale(18));
        itemsMenuTable.align(Align.left);

        // The definition's announcerImage value is shown here as footer text.
        IntlLabel footerText = new IntlLabel(announcerImage, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true);
        footerText.setAlignment(Align.center, Align.center);
        footerText.setWrap(true);
        add(footerText).padBottom(AssetConfig.scale(20));
        // The OK button reuses the BUY_NOW id, which click maps to the "ok" payload.
        TransformableButton buyNowButton = (TransformableButton) addTextButton(UiAsset.BUTTON_BASE, WidgetId.BUY_NOW, "OK", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().expandY()
                .padBottom(AssetConfig.scale(17)).getWidget();
        // Pads the first cell of the button's own table by 5 scaled units at the bottom.
        buyNowButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5));
    }

    /**
     * Expects the scroll pane's widget to be a Table, and adds one tile for the asset.
     */
    public void fillInItemMenuTable(ScrollPane scrollPane) {
        Table tableWidget = (Table) scrollPane.getWidget();
        AssetItem item = new AssetItem(asset);
        tableWidget.add(new TransformableContainer(item)).padRight(AssetConfig.scale(5));
    }

    protected void initializeBackground() {
        Container background = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centers the inset horizontally, then shifts it left by one scaled unit. For example, a
        // 1000-wide popup with an 800-wide inset gives 100 minus that unit.
        background.setX((this.getWidth() - background.getWidth()) / 2 - AssetConfig.scale(1));
        background.setY(AssetConfig.scale(88));
        this.addActor(background);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Ids other than these two are ignored, and the two cases differ only in the payload.
        switch ((WidgetId) widgetId) {
        case CLOSE_BUTTON:
            setEventPayloadOnClose("close");
            stash(true);
            break;
        case BUY_NOW:
            setEventPayloadOnClose("ok");
            stash(true);
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    protected void initializeContent() {
    }

    /**
     * A shop-style tile that shows the asset's name above its market image.
     */
    public class AssetItem extends VerticalContainer {

        public Asset backedAsset;

        public AssetItem(Asset asset) {
            super(UiAsset.SHOP_ITEM_TILE);
            backedAsset = asset;
            initializeLayout();
        }

        private void initializeLayout() {

            IntlLabel nameLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class), true);
            nameLabel.setText(backedAsset.name, true, false);
            add(nameLabel).top().expand().padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(13));

            MarketTextureAssetImage assetImage = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
            assetImage.setX(AssetConfig.scale(15));
            // Centers the image vertically against the scaled market image height, then moves it
            // down by 40 scaled units.
            assetImage.setY((this.getHeight() - AssetConfig.scale(Config.MARKET_ITEM_IMAGE_HEIGHT)) / 2 + AssetConfig.scale(-40));
            addActor(assetImage);

            unsetRequiredAsset(assetImage.getAsset());

            setListener(this);
        }

    }
}
