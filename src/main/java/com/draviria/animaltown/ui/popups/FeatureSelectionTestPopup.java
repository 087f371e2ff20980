/*
 * Builds a QA popup that lists each valid feature/sale entry whose feature class is currently off,
 * and lets the user toggle entries into a list of selected feature ids. The constructor sets up
 * the title and the background, then the Select All/Proceed row and a scroll pane of toggle tiles.
 * Each tile calls back into addSelectedFeature or removeFromSelectedFeatures, so selectedFeatures
 * follows the tiles' selected state. Proceed hands the list to QAConsole, tells the listener to
 * run the activate-features command, and stashes both this popup and the parent selection popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.ArrayList;
import java.util.List;

public class FeatureSelectionTestPopup extends PopUp implements IClickListener{
	VerticalContainer background;
	/**
	 * Feature ids of the tiles that are currently selected. addSelectedFeature checks contains
	 * first, so an id never appears twice.
	 */
	List<Integer> selectedFeatures = new ArrayList<Integer>();
	/**
	 * Every tile created so far. It is used both to skip feature names that already have a tile
	 * and to drive Select All.
	 */
	List<FeatureAndSaleSelectableButton> featureAndSaleTiles = new ArrayList<FeatureAndSaleSelectableButton>();
	SelectTestPopUp.TestListener listener;
	SelectTestPopUp parentPopup;
	/**
	 * Passed as isAlreadySelected to every tile by Select All. The first press passes false and
	 * selects all tiles; the flag then flips to true, so the next press deselects all.
	 */
	boolean allFeaturesSelected = false;
	public FeatureSelectionTestPopup(SelectTestPopUp.TestListener listener, WidgetId widgetId,SelectTestPopUp pPopup) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		initTitleAndCloseButton("Select Features", (int)AssetConfig.scale(310), (int)getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, LabelStyleName.BOLD_32_CUSTOM_WHITE, false);
		this.listener = listener;
		addListener(getListener());
		parentPopup = pPopup;
		// The background has to exist before initializeContents, because the button row and the
		// scroll pane are both added into it.
		initializeBackground();
		initializeContents();
		
	}
	
	public void initializeBackground(){
		background =  new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3, UiAsset.INSET_NINE_PATCH_IMAGE);
		background.setX(AssetConfig.scale(30));
		background.setY(AssetConfig.scale(38));
		addActor(background);
	}
	
	public void initializeContents(){
		// The button row is added before the scroll pane, so it sits above the list in the
		// vertical container.
		addSelectAllAndOkButton();
		VerticalContainer container = new VerticalContainer();
		ScrollPane sp = new ScrollPane( container );
		fillFeaturesContainer(sp);
		Cell c = background.add(sp).left();
		// The preferred height is the background height minus 5 scaled units, which matches the
		// padBottom below so the pane fits inside the inset.
		c.prefHeight( (int)background.getHeight()- AssetConfig.scale(5)  );
		c.prefWidth( (int)background.getWidth()  );
		c.padBottom(AssetConfig.scale(5));
		
		
	}
	
	public void addSelectAllAndOkButton(){
		Container container = new Container();
		container.setListener(this);
		container.addListener(getListener());
		container.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SELECT_ALL_FEATURE_BUTTON, "Select All", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).center().pad(AssetConfig.scale(5));
		container.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.PROCEED_WITH_SELECTION, "Proceed", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).center().pad(AssetConfig.scale(5));
		background.add(container);
	}
	
	public void fillFeaturesContainer(ScrollPane featuresScrollPane){
		VerticalContainer container = (VerticalContainer)featuresScrollPane.getWidget();
		List<FeaturesAndSale> validfeaturesAndSale = AssetHelper.getValidFeaturesAndSale();
		for(FeaturesAndSale feature : validfeaturesAndSale){
			boolean buttonExists = false;
			for(FeatureAndSaleSelectableButton button : featureAndSaleTiles){
				// Tiles are matched by name. If two valid entries share a featureName, only the
				// first one gets a tile and its id.
				if(button.Featurename.equals(feature.featureName)){
					buttonExists = true;	
					break;
				}	
			}
			if(!buttonExists){
				// featureName must exactly match a FeatureClass constant name; otherwise
				// Enum.valueOf throws IllegalArgumentException and building the popup fails.
				SaleSystem.FeatureClass featureClass = SaleSystem.FeatureClass.valueOf(feature.featureName);
				
				// Only features that are currently off get a tile, so features that are already
				// active cannot be picked.
				if(featureClass.isFeatureOn() == false){
					// The tile's widget id carries the upper-cased feature name as a suffix.
					WidgetId widgetId = WidgetId.ACTIVATE_FEATURE_CELL.setSuffix(feature.featureName.toUpperCase());
					FeatureAndSaleSelectableButton button = new FeatureAndSaleSelectableButton(widgetId, feature.featureName, feature.id,this);
					container.add(button);
					featureAndSaleTiles.add(button);
				}
			}	
		}
	}
	
	public void addSelectedFeature(Integer featureId){
		if(!selectedFeatures.contains(featureId))
			selectedFeatures.add(featureId);
	}
	
	public void removeFromSelectedFeatures(Integer featureId){
		if(selectedFeatures.contains(featureId)){
			// featureId is an Integer, so this calls List.remove(Object) and removes the value.
			// Passing an int would instead remove by index.
			selectedFeatures.remove(featureId);	
		}
	}

	public void onSelectAllFeaturesButtonClicked(){
		for(FeatureAndSaleSelectableButton button : featureAndSaleTiles){
			button.clicked(allFeaturesSelected);
		}
		allFeaturesSelected = allFeaturesSelected ? false : true ;
	}
	
	public void setSelectedFeaturesInQaConsole(){
		// The selection has to be stored before setTest, so the ACTIVATE_FEATURES command sees the
		// ids that were chosen.
		QAConsole.setSelectedFeaturesForActivation(selectedFeatures);
		listener.setTest(QAConsole.COMMAND.ACTIVATE_FEATURES);
	}
	@Override
	public void click(IWidgetId iWidgetId) {
		WidgetId widgetId = (WidgetId) iWidgetId;
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(false);
			break;
		case SELECT_ALL_FEATURE_BUTTON:
			onSelectAllFeaturesButtonClicked();
			break;
		case PROCEED_WITH_SELECTION:
				setSelectedFeaturesInQaConsole();
				// The parent selection popup is closed as well, so both popups go away together.
				parentPopup.stash(false);
				stash(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A toggle tile for one feature. Its layout is rebuilt on each toggle, and it reports every
	 * change to the owning popup.
	 */
	private class FeatureAndSaleSelectableButton extends Container implements IClickListener{
		String Featurename;
		boolean isSelected;
		FeatureSelectionTestPopup parentPopup;
		Integer featureId;
		Container checkImgContainer;
		public FeatureAndSaleSelectableButton (WidgetId widgetId,String featureName, int featureId, FeatureSelectionTestPopup pPopup) {
			super(widgetId);
			this.Featurename = featureName;
			isSelected = false;
			parentPopup = pPopup;
			this.addListener(getListener());
			this.featureId = featureId;
			checkImgContainer = new Container( UiAsset.PROFILE_SELECT_BUTTON);
			// Tiles start unselected, showing only the text button without the check image.
			initializeLayoutForRemoved();
		}
		
		public void initializeLayoutForSelected(){
			
			this.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, widgetId, Featurename, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).left().pad(AssetConfig.scale(5));
			// The same checkImgContainer instance is added again on every select, after clear()
			// has removed it.
			this.add(checkImgContainer).right().padRight(AssetConfig.scale(5));
		}
		
		public void initializeLayoutForRemoved(){
			this.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, widgetId, Featurename, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).left().pad(AssetConfig.scale(5));
		}

		@Override
		public void click(IWidgetId iWidgetId) {
			// Passing the current state makes a direct tap toggle the tile, the same path Select
			// All uses with its shared flag.
			clicked(isSelected);
		}
		
		public void clicked(boolean isAlreadySelected){
			if(!isAlreadySelected){
				// clear() drops the current children before the layout is rebuilt; without it each
				// toggle would stack another text button.
				this.clear();
				initializeLayoutForSelected();
				parentPopup.addSelectedFeature(featureId);
				// isSelected is set after the parent list is updated, so the next click takes the
				// opposite branch.
				isSelected = true;	
			}
			else{
				this.clear();
				initializeLayoutForRemoved();
				parentPopup.removeFromSelectedFeatures(featureId);	
				isSelected = false;	
			}
			
		}	
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

}
