/*
 * Builds a full-screen popup that shows the name of a finished trail-sweeper map, a postcard
 * image, a spinning flare and a scrollable row of reward items with their quantities. The
 * constructor stores the map and reward map, then builds every widget in one pass through
 * initializePopup. Clicking the OK button reopens the map selection popup on this map. Clicking
 * either button stashes this popup.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.Map;

public class TSMapCompletionRewardPopUp extends PopUp {
	static final String TAG = "TRAILSWEEPERMAP - ";
	TextureAssetImage canvasBG = null;
	TextureAsset defaultAsset = null;
	private TrailSweeperMap tsMap;
	/**
	 * Each key is a reward item and each value is its quantity; rewards appear in the order of
	 * this map's keySet.
	 */
	Map<IGameItem,Integer> rewardMap;

	/**
	 * tsMap and rewardMap must be assigned before initializePopup, because addTitle reads the
	 * map's name and addRewardImage iterates the rewards. A null map or null reward map fails with
	 * a NullPointerException there.
	 */
	public TSMapCompletionRewardPopUp(TrailSweeperMap currentMap, Map<IGameItem,Integer> rewardMap) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MG_TRAIL_SWEEPER_NEW_MAP_OPEN_POPUP);
		addCanvasBG();
		this.addListener(this.getListener());
		this.tsMap=currentMap;	
		this.rewardMap=rewardMap;	
		initializePopup();
		setQuestDialogSettings();
		
	}
	/**
	 * Each of the four quest popups is marked overridable twice: globally through PopUpMetaData
	 * and for this popup through canBeOverridden.
	 */
	private void setQuestDialogSettings() {	
		PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, true);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, true);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, true);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, true);
		canBeOverridden(WidgetId.QUEST_INTRO_POPUP);
		canBeOverridden(WidgetId.QUEST_OUTRO_POPUP);
		canBeOverridden(WidgetId.QUEST_TASKS_POPUP);
		canBeOverridden(WidgetId.QUEST_COMPLETE_POPUP);
	}
	
	private void addCanvasBG(){
		float x, y;
		canvasBG = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CANVAS);
		// Centres the canvas on the full-screen background, then shifts it 4 scaled units right
		// and 8 scaled units down.
		x = UiAsset.BACKGROUND_FULLSCREEN.getWidth()/2 - UiAsset.TRAIL_SWEEPER_CANVAS.getWidth()/2 + AssetConfig.scale(4);
		y = UiAsset.BACKGROUND_FULLSCREEN.getHeight()/2 - UiAsset.TRAIL_SWEEPER_CANVAS.getHeight()/2 - AssetConfig.scale(8); 
		canvasBG.setPosition(x, y);
		this.addActor(canvasBG);
	}
	
	private void placeCloseButton() {
			Container container = new Container();
			container.setListener(this);
			container.addListener(container.getListener());
			container.addButton(UiAsset.CLOSE_BUTTON_SQUARE,WidgetId.CLOSE_BUTTON).top().right().padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING_FULLSCREEN)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING_FULLSCREEN));;
			addActor(container);
			// Places the close container at about 95% of the popup width and 91% of its height;
			// for example, a width of 1000 gives x ≈ 952.4.
			container.setPosition((float) (getWidth()/1.05), (float)(getHeight()/1.1));
	}

	
	/**
	 * The title labels, postcard and button are added through helpers that return layout cells.
	 * The subtitle, flare, reward pane and close button are placed at absolute positions with
	 * addActor.
	 */
	private void initializePopup(){
		addTitle();
		addMapAsset();
		addSubtitle();
		addFlare();
		addRewardImage();
		addGoToButton();
		placeCloseButton();
	}
	
	private void addTitle(){
		addLabel(UiText.TRAIL_SWEEPER_REWARD_POPUP_TITLE.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN))
				.expand().height(AssetConfig.scale(70)).padTop(AssetConfig.scale(5));
		addLabel(tsMap.getName(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_CUSTOM_BROWN))
				.expand().height(AssetConfig.scale(75)).padTop(AssetConfig.scale(-17));
	}
	
	private void addSubtitle(){
		Label label;
		String text;
		
		text = UiText.TRAIL_SWEEPER_REWARD_POPUP_SUB_TITLE.getText();
		label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_CUSTOM_BROWN));
		// Centres the label horizontally using its own width; its vertical position is fixed at
		// 310 scaled units.
		label.setPosition(this.getWidth()/2 - label.getWidth()/2, AssetConfig.scale(310));
		addActor(label);
	}

	private void addMapAsset(){
		// The postcard texture is fetched by path and loaded here, before its image is built,
		// instead of through pushRequiredTextureAssets.
		TextureAsset asset = TextureAsset.get("ui/trailsweeper/default/rewardPostcard.png",false); 
		asset.load();
		TextureAssetImage img = new TextureAssetImage(asset);			
		
		// Sizes the image to three fifths of the popup; for example, a 1000×600 popup gives 600
		// wide and 360 plus scale(10) high.
		img.setWidth(this.getWidth() * 3/5);
		img.setHeight(this.getHeight() * 3/5 + AssetConfig.scale(10));
				
		addImage(img).padBottom(AssetConfig.scale(20));
	}
	
	private void addRewardImage(){
		
		Table table=new Table();
		// Every reward becomes one cell in the same table row, so many rewards extend sideways
		// inside the scroll pane.
		GameScrollPane scrollPane = new GameScrollPane(table, (int) AssetConfig.scale(130));
		for(IGameItem reward:rewardMap.keySet()){
			table.add(new RewardItemContainer(reward, rewardMap.get(reward))).padRight(AssetConfig.scale(15)).expand();
		}
		scrollPane.setHeight(AssetConfig.scale(200));
		scrollPane.setWidth(AssetConfig.scale(425));
		// Centres the pane vertically on the popup, then lowers it by 30 scaled units; its x
		// position is fixed at 190 scaled units.
		scrollPane.setPosition( AssetConfig.scale(190),this.getHeight()/2-scrollPane.getHeight()/2-AssetConfig.scale(30));
		addActor(scrollPane);
	}
	
	private void addGoToButton(){
		String text;
		
		text = UiText.TRAIL_SWEEPER_REWARD_POPUP_BUTTON_TEXT.getText();
		addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.OKAY, text, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE)).expand().padBottom(AssetConfig.scale(35));
	}
	
	private void addFlare(){
		TextureAssetImage flare = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
		flare.setPosition(this.getWidth()/2-flare.getWidth()/2, this.getHeight()/2-flare.getHeight()/2);
		addActor(flare);
		// Rotate the flare endlessly around its centre
		flare.setOrigin(flare.getWidth()/2, flare.getHeight()/2);
		// Rotates the flare 40 degrees every second, with no end.
		flare.addAction(Actions.forever(Actions.rotateBy(40, 1)));
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	

	@Override
	public void click(IWidgetId widgetId) {
		// Every widget id passed to this handler is cast to WidgetId.
		switch((WidgetId) widgetId) {
			case CLOSE_BUTTON:
				this.stash();
				break;
			case OKAY:
				// Name is built from the previously selected map, before switching to the completed one
				String openPopUpName = "on_"+TSMapSelectionPopUp.getCurrentMapSelected().getMapId()+"_completion";
				// The name was built from the old selection before this line replaces it. For
				// example, an old map id "forest" gives "on_forest_completion", and the new popup
				// is then created with this map selected.
				TSMapSelectionPopUp.setCurrentMapSelected(tsMap);
				PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp(openPopUpName));
				this.stash();
			default:
				break;
		}
	}
	
	/**
	 * A vertical stack of the item name, the item image on a reward background, and a "+quantity"
	 * label.
	 */
	private class RewardItemContainer extends VerticalContainer{
		
		IGameItem rewardItem;
		int quantity;

		/**
		 * The Integer is unboxed into an int, so a null quantity in the reward map throws a
		 * NullPointerException.
		 */
		public RewardItemContainer(IGameItem rewardItem, Integer quantiy) {
			this.rewardItem = rewardItem;
			this.quantity=quantiy;
			initialize();
		}

		private void initialize() {
			this.addLabel(rewardItem.getName(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));			
			Container vc = new Container(UiAsset.BACKGROUND_REWARD);
			TextureAssetImage img;
			// Collectable items build their image path from the special-items folder and the item
			// id; for example, id 12 gives "<folder>/12_inventory.png". Other item types use their
			// own inventory texture.
			if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
				TextureAsset asset = TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/"+ rewardItem.getId() + "_inventory.png",false);
				img = new TextureAssetImage(asset);
			}
			else{
				img = new TextureAssetImage(rewardItem.getInventoryTextureAsset());
			}
			
			vc.add(img);
			this.add(vc);
			// A quantity of 3 is shown as "+3".
			this.addLabel("+"+ Integer.toString(quantity), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));

		}


	}
}
