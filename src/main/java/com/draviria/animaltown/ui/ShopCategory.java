/*
 * Builds one shop category button and, during drawing, enables or disables it for the current game
 * location. The constructor builds a text button styled from a cloned skin style and labelled with
 * the category name. When styleChecked is cleared through resetStyleChecked, the next draw that
 * finds the actor drawable runs the location check once and sets styleChecked again. An
 * unsupported category stays usable at the non-STATIC locations only if one of its assets is
 * active: a featured on-sale asset, an active BOGO sale for the featured category, or an asset
 * flagged for the shop.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.TransformableButton;

import java.util.List;

public class ShopCategory extends Container {

	public static String CATEGORY_BOX_STYLE = "shop_category_menu";
	/**
	 * Starts true, so draw makes no check until resetStyleChecked has been called.
	 */
	private boolean styleChecked = true; 
	private Cell<TransformableButton> buttonCell;
	private AssetCategory assetCategory;

	public ShopCategory(Skin skin, AssetCategory assetCategory, IClickListener listener) {
		super(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id + "container"));
		this.assetCategory = assetCategory;
		intializeContent(skin, listener);
		setListener(listener);
	}
	
	private void intializeContent(Skin skin, IClickListener listener){
		WidgetId widgetId =  WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id);
		// The skin style is cloned, so a style change made for this button does not carry over to
		// other buttons built from the same skin entry.
		TextButton.TextButtonStyle textButtonStyle = UiUtility.cloneTextButtonStyle(skin.get(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));
		
		buttonCell = addTextButton(new UiAsset(assetCategory.getMarketCategoryAsset()), widgetId, assetCategory.name, textButtonStyle, true);
		TransformableButton tButton = buttonCell.getWidget();
		TextButton button = (TextButton) tButton.getButton();
		Label label = (Label) button.getLabelCell().getWidget();
		// The label is given a narrow scaled width of 30 before wrapping is enabled, so the
		// category name is laid out on several lines.
		label.setWidth(AssetConfig.scale(30f));
		
		Label tmpLabel = (Label) ((TextButton)buttonCell.getWidget().getButton()).getLabelCell().getWidget();
		tmpLabel.setWrap(true);
		
		// Names longer than 15 characters get a bottom pad of 10 scaled units, and shorter names
		// get -10. For example, an 11-character name gets -10 and is moved the other way.
		if(assetCategory.name.length()>15) {
			((TextButton)buttonCell.getWidget().getButton()).getLabelCell().padBottom(AssetConfig.scale(10f));
		} else {
			((TextButton)buttonCell.getWidget().getButton()).getLabelCell().padBottom(AssetConfig.scale(-10f));
		}
	}
	
	public Cell<TransformableButton> getButtonCell() {
		return this.buttonCell;
	}
	@Override 
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The check runs once per reset. Once styleChecked is set back to true, later frames skip
		// it.
		if(isDrawable() && !styleChecked) {
			// A category the location supports needs no work here, and its button is left as it
			// is.
			if(!AssetHelper.isSupporedByLocation(assetCategory, Config.CURRENT_LOCATION)){
				boolean featuredActive = false;
				// The id is compared against the lower-cased FEATUREDS enum name to find the
				// featured category.
				if(assetCategory.id.equals(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))){
					featuredActive = checkFeaturedCategoryOnSale(assetCategory); 
					if(!GameParameter.notbogofeatured && SaleSystem.isBogoSaleOn() && BogoPopup.isBogoSaleValid()) {
						featuredActive = true;
					}
					if(featuredActive){
						Button button = this.buttonCell.getWidget().getButton();
						Button.ButtonStyle buttonStyle = button.getStyle();
						// The pressed-state image is copied into the normal state, so an active
						// featured category shows as highlighted.
						buttonStyle.up = buttonStyle.checked;
						button.setTouchable(Touchable.enabled);
					}
				}else{
					featuredActive = checkCategoryActive(assetCategory);
				}
				// Inside this branch the category is already unsupported, so at the STATIC
				// location the button is always disabled. At any other location, featuredActive
				// decides.
				if(Config.CURRENT_LOCATION.name().equalsIgnoreCase(GameLocation.STATIC.name()) ? !AssetHelper.isSupporedByLocation(assetCategory, Config.CURRENT_LOCATION) : !featuredActive) {
					Button button = this.buttonCell.getWidget().getButton();
					button.setDisabled(true);
					button.setTouchable(Touchable.disabled);
				} else {
					Button button = this.buttonCell.getWidget().getButton();
					button.setDisabled(false);
					button.setTouchable(Touchable.enabled);
				}
			}
			styleChecked = true;
		}
	}

	/**
	 * The argument is not read. The loop scans the assets of this component's own category and
	 * returns on the first active featured asset that the current location supports.
	 */
	public boolean checkFeaturedCategoryOnSale(AssetCategory assetCategory) {
		List<Asset> assets = Shop.categoryAssetsMap.get(this.assetCategory.id);
		for(int i = 0; i < assets.size(); i++) {
			if(assets.get(i).isActiveFeaturedAsset() && Config.CURRENT_LOCATION.isSupported(assets.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if at least one asset in the category has showInShopFlag set. An empty list
	 * gives false.
	 */
	public static  boolean checkCategoryActive(AssetCategory assetCategory) {
		boolean featuredActive = false;
		
		List<Asset> assets = Shop.categoryAssetsMap.get(assetCategory.id);
		for(Asset a : assets){
			if(a.showInShopFlag){
				featuredActive = true;
			}
		}
		return featuredActive;
	}
	public void resetStyleChecked() {
		this.styleChecked = false;
	}
}
