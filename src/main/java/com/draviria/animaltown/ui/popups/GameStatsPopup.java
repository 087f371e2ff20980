/*
 * Shows a fullscreen popup with one BoostCategoryItem per boost type, laid out in two rows. An
 * item is disabled when the user owns no boost building with a boost of that type. The constructor
 * builds the map from boost type to user assets before the contents, because the enable check
 * reads that map.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.BoostCategoryItem;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameStatsPopup extends PopUp {
	Container mainBrownBg = null;
	Container boostTypeContainer;	
	/**
	 * Maps each boost type to the boost-building assets that carry a boost of that type. An asset
	 * is added once per matching boost, so it can be listed more than once.
	 */
	Map<Object, List<UserAsset>> userBoostAssetMap;
	List<UserAsset> boostBuildings;
	static ImageButton gameStatsButton;

	public GameStatsPopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN , WidgetId.GAME_STATS_POPUP);
		initializeGameStatsPopup();
	}

	private void initializeGameStatsPopup() {
		initTitleAndCloseButton("GAME STATS BOOSTS", ( int ) (AssetConfig.scale(396)), (int) getWidth(),
				UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_48_CUSTOM_WHITE, false);
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(2)).padRight(AssetConfig.scale(0));
		initializeMap();
		intializeBackground();
		intializeContents();
		
	}

	private void initializeMap() {
		userBoostAssetMap = new HashMap<Object, List<UserAsset>>();
		List<UserAsset> cAssetList = UserAsset.getUserAssetForCategory(AssetCategory.getCategory(Config.AssetCategoryName.BOOSTBUILDINGS));
		for(UserAsset userAsset : cAssetList){
			for(Boost boost : userAsset.getCloudActorBoostOfPreviousOrNextNonZeroBoostState()){
				// A list is created the first time a boost type is seen, so later assets append to
				// the same list.
				if(!userBoostAssetMap.containsKey(boost.getBoostType())){
					userBoostAssetMap.put(boost.getBoostType(), new ArrayList<UserAsset>());						
				}
				userBoostAssetMap.get(boost.getBoostType()).add(userAsset);						
			}
		}
	}
	protected void intializeBackground() {
		// An existing background is reused, so calling this again does not create a second
		// container.
		if( mainBrownBg == null ){
			 mainBrownBg = new Container(InsetSize.BACKGROUND_FULLSCREEN_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);	 
		}
		// Centres the background horizontally within the popup.
		mainBrownBg.setX((getWidth() - mainBrownBg.getWidth()) / 2);
		mainBrownBg.setY(AssetConfig.scale(33));
		addActor(mainBrownBg);
	}

	private void intializeContents() { 
		this.boostTypeContainer 	 = new Container(WidgetId.BOOST_TYPE_WINDOW);
		List<Object> allBoostTypes  = AssetHelper.getAllBoostTypes();
		int count = 0;
		for(Object boostType : allBoostTypes){
			BoostCategoryItem boostCategoryItem 	   = new BoostCategoryItem(skin,boostType,this);
			Cell<TransformableContainer> cell  = boostTypeContainer.add(new TransformableContainer(boostCategoryItem));
			// count++ passes the current index and then advances it, so the indexes run 0 to
			// size-1.
			initBoostTypeMenu(boostTypeContainer,cell,count++,allBoostTypes.size());
			// An item with no matching building gets its button disabled and stops receiving
			// touches, so it cannot be opened.
			if(!boostBuildingExist(boostType)){
				boostCategoryItem.getButtonCell().getWidget().getButton().setDisabled(true);
				boostCategoryItem.setTouchable(Touchable.disabled);
			}	
		}
		add(boostTypeContainer).padBottom(AssetConfig.scale(35)).left().padLeft(AssetConfig.scale(45));
	}

	private boolean boostBuildingExist(Object boostType) {
		// This also overwrites the boostBuildings field with the list for the type just checked.
		boostBuildings = userBoostAssetMap.get(boostType);
		if( boostBuildings != null && boostBuildings.size() > 0){
			return true;
		}
		return false;
	}

	private void initBoostTypeMenu(Container categoryContainer,Cell<TransformableContainer> cell, int currentIndex, int totalCount) {
		// div becomes the ceiling of totalCount/2, and a row break goes after index div-1. For
		// example, 5 types give div 3, so the row breaks after index 2 and the rows hold 3 and 2
		// items; 4 types give rows of 2 and 2.
		int rem = totalCount%2 ;
		int div = totalCount/2 ;
		if (rem != 0 ){
			div = div + 1;
		}
		cell.padRight(AssetConfig.scale(4)).padBottom(AssetConfig.scale(4));
		// --div changes only the local copy, which is recomputed from totalCount on every call.
		if(currentIndex == --div ){
			categoryContainer.row();
		}
		
	}

	@Override
	public void click(IWidgetId iWidgetId) {
		WidgetId widgetId = (WidgetId) iWidgetId;
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash();
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

}
