/*
 * Builds one shop-style tile for an asset: the upper-cased asset name, its market icon, and a row
 * with the asset category's main resource reward icon and the asset's reward text. The constructor
 * creates a vertical container sized to the tile and then fills the tile in initContents. Some
 * widgets go into that inner container and others are added straight onto the tile at scaled
 * coordinates. The tile and its inner container both report to this object as listener, and its
 * focus, unfocus and click handlers do nothing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;

public class LeIntroItem extends Container implements IClickListener {

	private VerticalContainer itemContainer;
	private Label rewardsLabel;
	private TextureAssetImage mainResIconImg ;
	private Cell mainResIconImgCell;
	Label levelLabel;
	Cell<Button> costButton;
	private Asset backedAsset;
	
	public LeIntroItem(Asset backedAsset) {
		// The widget id is SALE_ITEM with the asset id as suffix, so each tile is named after the
		// asset it shows.
		super(UiAsset.SCROLL_ITEM_TILE, WidgetId.SALE_ITEM.setSuffix(backedAsset.id));
		this.backedAsset = backedAsset;
		// Sized to the tile's own width and height and set to expand and fill, so coordinates
		// given to its children are tile-relative.
		itemContainer = new VerticalContainer(UiAsset.SCROLL_ITEM_TILE.getWidth(), UiAsset.SCROLL_ITEM_TILE.getHeight());
		add(itemContainer).expand().fill().center();
				
		initContents();
		
	}
	
	/**
	 * Needs backedAsset set first, which the constructor does before calling this.
	 */
	private void initContents() {
		
		Label assetName = new IntlLabel(backedAsset.name.toUpperCase(), 
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_DARK_BROWN.getName(), Label.LabelStyle.class), true);
		addActor(assetName);
		assetName.setY(AssetConfig.scale(220));
		// Centres the name across the tile: with a tile 200 wide and a label 120 wide, x = (200 -
		// 120) / 2 = 40.
		assetName.setX((UiAsset.SCROLL_ITEM_TILE.getWidth() - assetName.getWidth()) / 2);
		
		MarketTextureAssetImage assetIcon = new MarketTextureAssetImage(backedAsset.getMarketTextureAsset());
		assetIcon.setX(AssetConfig.scale(5));
		assetIcon.setY(AssetConfig.scale(46));
		itemContainer.addActor(assetIcon);
		// Passes the icon's texture asset to unsetRequiredAsset right after the icon is created.
		unsetRequiredAsset(assetIcon.getAsset());
		
		Container statsContainer = new Container();
		
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
		DbResource.Resource mainResource  = backedAsset.getAssetCategory().getMainResource();
		// The icon cell gets 5 scaled pixels of top padding and sits left of the rewards label
		// added next; both the image and its cell are kept in fields.
		mainResIconImgCell = statsContainer.add(mainResIconImg = new TextureAssetImage(mainResource.getMarketRewardIcon())).padTop(AssetConfig.scale(5));
		statsContainer.add(rewardsLabel = new Label(backedAsset.getRewardsTextForShop(), style)).padLeft(AssetConfig.scale(5));
		
		statsContainer.setX(AssetConfig.scale(90));
		statsContainer.setY(AssetConfig.scale(40));
		// The stats row goes onto the tile itself rather than itemContainer, at scaled (90, 40).
		addActor(statsContainer);
		
	    itemContainer.setListener(this);
		setListener(this);
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		
	}
}
