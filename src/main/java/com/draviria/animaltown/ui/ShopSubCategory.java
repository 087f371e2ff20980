package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;

public class ShopSubCategory extends Container {

	public static String CATEGORY_BOX_STYLE = "shop_category_menu";
	private Cell<TransformableButton> buttonCell;
	private AssetSubCategory assetSubCategory;

	/**
	 * Builds a sub-category button for the shop, labelled with the sub-category name and showing
	 * the sub-category's market icon. The listener is set before the button is added, and the
	 * built cell is kept for getButtonCell.
	 */
	public ShopSubCategory(CustomSkin skin, AssetSubCategory assetSubCategory, IClickListener listener) {
		super(WidgetId.MARKET_SUB_CATEGORY_BUTTON.setSuffix(assetSubCategory.id));
		setListener(listener);
		this.assetSubCategory = assetSubCategory;
		intializeContent(assetSubCategory, skin, listener);
	}
	
	private void intializeContent(AssetSubCategory assetSubCategory, CustomSkin skin, IClickListener listener){
		// The shared "shop_category_menu" style is cloned before use, so changes made to this
		// button's style do not reach other buttons.
		TextButton.TextButtonStyle textButtonStyle = UiUtility.cloneTextButtonStyle(skin.getStyle(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));
		// Four leading line breaks push the name down within the button label.
		buttonCell = addTextButton(new UiAsset(this.assetSubCategory.getMarketCategoryAsset()), WidgetId.MARKET_SUB_CATEGORY_BUTTON_INNER.setSuffix(assetSubCategory.id), "\n\n\n\n"+this.assetSubCategory.name, textButtonStyle);
	}
	
	public Cell<TransformableButton> getButtonCell() {
		return this.buttonCell;
	}
}
