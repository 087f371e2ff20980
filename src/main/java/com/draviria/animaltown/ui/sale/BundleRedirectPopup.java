/*
 * Shows a pop-up that points the player to bundle offers: a title, a subtitle and a horizontally
 * scrolling row of up to three bundle plans, best discount first. Its text comes from the
 * PopupDefinition stored under the BUNDLE_REDIRECT id. Close records "close" and stashes the
 * pop-up. OK stashes it, records "bim" and opens the bundle section of the shop.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.BundleShopPlanItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BundleRedirectPopup extends PopUp {

    /**
     * Field initializers run after the super constructor returns but before the constructor body,
     * so def is ready when the title and subtitle are built.
     */
    PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, WidgetId.BUNDLE_REDIRECT.name());
    ScrollPane itemsMenuScrollPane;


    public BundleRedirectPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BUNDLE_REDIRECT);
        skin = KiwiGame.getSkin();
        initializeBackground();
        // For non-English locales the title width is 40 units narrower.
        initTitleAndCloseButton(def.title, (int) AssetConfig.scale(400),
                (int) getWidth() - (IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? 0 : 40), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_CUSTOM_BROWN, true);
        addSubtitle();
        initializeContents();
    }

    private void addSubtitle() {
        Container descriptionContainer = new Container();
        descriptionContainer.addLabel(def.description, skin.getStyle(LabelStyleName.BOLD_28_WHITE));
        add(descriptionContainer).padTop(AssetConfig.scale(4));
    }

    private void initializeContents() {
        Table itemsTable = new Table();
        itemsMenuScrollPane = new ScrollPane(itemsTable);
        // The y axis is disabled, leaving only horizontal scrolling.
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        Cell scrollPanelCell = add(itemsMenuScrollPane).padLeft(AssetConfig.scale(80)).padTop(AssetConfig.scale(-76));
        fillInItemMenuTable(itemsMenuScrollPane);
        // The width fits four generator tiles plus 48 scaled units, although at most three plans
        // are added.
        scrollPanelCell.prefWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() * 4 + AssetConfig.scale(48));
        scrollPanelCell.prefHeight(AssetConfig.scale(400));
        itemsTable.align(Align.left);
        addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.OKAY, def.announcerImage, skin.getStyle(TextButtonStyleName.BOLD_20_WHITE), true)
                .padBottom(AssetConfig.scale(25));
        // This top padding replaces the -76 set when the cell was created.
        scrollPanelCell.padTop(AssetConfig.scale(-24));
    }

    @Override
    public void click(IWidgetId widget) {
        switch ((WidgetId) widget) {
            case CLOSE_BUTTON:
                setEventPayloadOnClose("close");
                stash(true);
                break;
            case OKAY:
                stash(true);
                setEventPayloadOnClose("bim");
                Shop.goToShopBundle();
                break;
        }
    }

    private void fillInItemMenuTable(ScrollPane menuScrollPanel) {

        Table itemsTable = (Table) itemsMenuScrollPane.getWidget();
        List<Plan> plans = AssetHelper.getAllBundlePlans();
        // highest discount first, then highest cost
        Collections.sort(plans, new Comparator<Plan>() {
            @Override
            public int compare(Plan first, Plan second) {
                // Equal-discount plans are ordered by their exact cost, highest first.
                if (second.getDiscountPercentInt() == first.getDiscountPercentInt()) {
                    return Double.compare(second.getActualCost(), first.getActualCost());
                }
                // Subtracting the whole-number percentages puts larger discounts first.
                return (second.getDiscountPercentInt() - first.getDiscountPercentInt());
            }
        });

        int index = 0;
        for (Plan plan : plans) {
            BundleShopPlanItem bundleShopPlanItem;
            // Only the first plan, which has the best discount, is built with the flag set to
            // true, and only it gets 10 scaled units of left padding.
            if (index == 0) {
                bundleShopPlanItem = new BundleShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, true, false, this);
            } else {
                bundleShopPlanItem = new BundleShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, false, false, this);
            }

            // Each tile shrinks by 0.2 of its scale; the TransformableContainer wrapper holds the
            // scaled actor for the table.
            bundleShopPlanItem.scale(-0.2f);
            TransformableContainer tx = new TransformableContainer(bundleShopPlanItem);
            itemsTable.add(tx).padLeft(AssetConfig.scale(index == 0 ? 10 : 0)).padTop(AssetConfig.scale(20)).padBottom(AssetConfig.scale(10));
            index++;
            // Stops after three plans, so fewer bundles simply give fewer tiles.
            if (index == 3) {
                break;
            }
        }

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializeBackground() {
        Container container = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centered horizontally, moved one scaled unit left, at a fixed height of 88.
        container.setX((getWidth() - container.getWidth()) / 2 - AssetConfig.scale(1));
        container.setY(AssetConfig.scale(88));
        addActor(container);
    }
}
