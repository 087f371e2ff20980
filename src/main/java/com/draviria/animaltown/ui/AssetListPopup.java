/*
 * Shows a fullscreen popup that lays the assets out as tiles in one horizontally scrolling row,
 * under a title and a wrapped message, with a second message below. A subclass must set assets
 * before calling initializeLayout. The empty hooks addCollectable and addResource run before and
 * after the tiles are added, so a subclass can place extra cells on either side of them.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

public class AssetListPopup extends PopUp {

    protected ScrollPane itemsMenuScrollPane;
    protected List<Asset> assets;
    Container itemContainer;

    public AssetListPopup(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
    }

    protected void pushRequiredTextureAssets() {
    }

    protected void initializeBackground() {
        // Inset frame placed at a fixed height and centered, shifted one scaled unit left.
        Container backgroundContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        backgroundContainer.setX((getWidth() - backgroundContainer.getWidth()) / 2 - AssetConfig.scale(1));
        backgroundContainer.setY(AssetConfig.scale(88));
        addActor(backgroundContainer);
    }

    /**
     * Wraps each asset's tile in a TransformableContainer and adds it to the same table row. An
     * empty list leaves the row empty.
     */
    protected void fillInItemMenuTable(ScrollPane itemsMenuScrollPane) {

        Table table = (Table) itemsMenuScrollPane.getWidget();

        for (Asset asset : assets) {
            AssetItem assetItem = new AssetItem(asset);
            TransformableContainer container = new TransformableContainer(assetItem);
            table.add(container).padRight(AssetConfig.scale(5));
        }
    }

    protected void initializeLayout(String title, String topMessage, String bottomMessage) {
        Table menuTable;

        // The close-button offset uses the full width for English and 40 less for every other
        // locale.
        initTitleAndCloseButton(title, (int)AssetConfig.scale(410), (int) this.getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())?0:40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false);

        IntlLabel message = new IntlLabel(topMessage,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE),true);
        message.setAlignment(Align.center, Align.center);
        message.setWrap(true);
        add(message).padTop(AssetConfig.scale(12));

        menuTable = new Table();
        itemsMenuScrollPane = new ScrollPane(menuTable);
        // Only horizontal scrolling is enabled.
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        Cell menuScrollPaneCell = add(itemsMenuScrollPane).top().expand().padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(10));

        addCollectable(itemsMenuScrollPane);
        fillInItemMenuTable(itemsMenuScrollPane);
        addResource(itemsMenuScrollPane);

        int maxItemsOnRow = 4;
        // The preferred width is four tile widths minus 118 scaled units, so about four tiles are
        // visible and any more are reached by scrolling.
        float scrollPaneWidth = ( maxItemsOnRow * UiAsset.SHOP_ITEM_TILE.getWidth() + AssetConfig.scale(-118));
        menuScrollPaneCell.prefWidth(scrollPaneWidth);
        menuTable.align(Align.center);

        IntlLabel descMessage = new IntlLabel(bottomMessage,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE),true);
        descMessage.setAlignment(Align.center, Align.center);
        descMessage.setWrap(true);
        add(descMessage).padBottom(AssetConfig.scale(35));
    }

    protected void addCollectable(ScrollPane itemsMenuScrollPane) {
    }

    protected void addResource(ScrollPane itemsMenuScrollPane) {
    }
}
