/*
 * Shows a full-screen picker for trail sweeper maps, grouped into LE, explore and completed
 * sections inside a scroll pane, with the chosen map's picture, up to three reward icons, a
 * progress bar and a play, travel or replay button. The selection lives in the static fields
 * currentSelectedMap and currentSelectedgroup, so it survives from one popup instance to the next
 * until disposeOnFinish clears it. If the chosen map's data is not loaded yet, getMapData sends a
 * MINIGAME_INIT request and act polls isMapLoaded each frame, rebuilding the popup once the data
 * arrives. Clicks from the group list and from the display buttons all come back through click,
 * which switches on the widget id and reads a group or map id from its suffix. Starting a map
 * while another of the same kind is in progress first asks for confirmation, and onConfirm resets
 * the old map before TSMapPopUp opens for the new one.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.TrailSweeperGeneralStoreActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap.MapState;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup.GroupState;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.feature.trailsweeper.TrailSweeperMapNotifier;
import com.draviria.animaltown.ui.common.DropDownButtonContainer;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.button.IntlTextButton;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The popup is also the listener for the "switch map" confirmation it raises, so that popup's
 * answer returns through onConfirm and onCancel.
 */
public class TSMapSelectionPopUp extends GenericMiniGamePopup implements IGenericConfirmationPopup{
	
	TextureAssetImage currentMapImage;
	ScrollPane scrollPane = null;
	VerticalContainer optionButtons = null;
	Cell<TransformableButton> map_01_button = null;
	Cell<TransformableButton> map_02_button = null;
	Container mapDisplayButtonConatiner = null;
	Cell<TransformableButton> mapDisplayButton = null;
	Cell<TransformableButton> nextMapButton = null;
	Container rewardContainer = null;
	TrailSweeper trailsweeper;
	Set<TrailSweeperMap> tsMapList;
	ProgressBar progressBar = null;
	TextureAssetImage initialProgressBar = null;
	Label mapProgressLabel = null;
	String source = ""; 
	float lastAddedAssetX;
	float lastAddedAssetY;
	TextureAssetImage rewardImage ;
	TextureAsset defaultRewardImage = null;
	TextureAssetImage probabilityRed;
	TextureAssetImage probabilityGreen;
	TextureAssetImage probabilityYellow;
	TextureAsset defaultMapImage;
	private static TrailSweeperMap previousSelectedMap;
	/**
	 * Group whose drop-down is treated as the current one; GROUP_BUTTON clicks set it to the
	 * clicked group, which need not be the group of currentSelectedMap.
	 */
	private static TrailSweeperMapGroup currentSelectedgroup;
	private static TrailSweeperMapGroup previousSelectedGroup;
	/**
	 * Drop-down container for each group, keyed by group id, filled by addMapGroup and looked up
	 * by a map's group id in click, expandCurrentSelectedGroup and updateChildContainerProperties.
	 */
	Map<String,DropDownButtonContainer> DC = new HashMap<String, DropDownButtonContainer>();
	Map<String,Container> groupContainerMap = new HashMap<String, Container>();
	Map<String,VerticalGroup> parentContainerMap = new HashMap<String, VerticalGroup>();
	TextureAsset lockAsset = null;
	Map<String, Boolean> groupButtonClick = new HashMap<String, Boolean>();
	/**
	 * Both comparators order by display order and then by id, so two distinct entries never
	 * compare equal.
	 */
	public final static MapComparator mapComarator = new MapComparator();
	public final static GroupComparator groupComparator = new GroupComparator();
	/**
	 * Shared selection across popup instances; when it becomes null while this popup is open, act
	 * rebuilds everything from a fresh selection.
	 */
	private static TrailSweeperMap currentSelectedMap;
	boolean isParentDataFetched = false;
	/**
	 * Sent as the action of the BI event logged in stash; showMapPopup changes it to "enter_map"
	 * just before closing.
	 */
	private String exit_reason = "close" ; 
	/**
	 * Set when a data request goes out and cleared by act once the map reports loaded, so the
	 * rebuild after a request happens a single time.
	 */
	boolean isFirstTime = false;
	/**
	 * Keeps its default of 0 when the store lookup below throws, for example when the user owns no
	 * store and get(0) fails on an empty list.
	 */
	private int general_store_level;
	Container progressBarContainer = null;
	Container labelContainer = null;
	
	/**
	 * Order matters here: trailsweeper must be set before initCurrentGroupAndMap reads it, and
	 * initOptionButtons must run before initializePopup because addMapDisplayButton reuses the
	 * listener of optionButtons.
	 */
	public TSMapSelectionPopUp(String source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.TRAIL_SWEEPER_SELECTION_POP, "trailsweeper", source);
		addCanvasBG();
		addListener(getListener());
		trailsweeper = TrailSweeper.getInstance();
		tsMapList = trailsweeper.getTrailSweeperMaps();
		this.source = source;
		this.initCurrentGroupAndMap();
		// If the lookup fails, the exception is swallowed and the level stays 0, so only maps
		// whose GS minimum level is 0 or less pass checkAndEnableMapButton.
		try {
			general_store_level = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper").get(0).getLevel();
		}catch(Exception e) {
			
		}
		initOptionButtons();
		initializePopup();
		placeCloseButton();
		logBIEvent(source, "open");
		// Done last so quest popups may cover this one while it is open; stash sets the same flags
		// back to false.
		setQuestDialogSettings();
	}
	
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

	/**
	 * Picks the map in this order: an existing static selection, the LE map in progress, the other
	 * map in progress, and finally a map chosen from the default group. The group is then always
	 * taken from the chosen map's group id, replacing any default group set along the way.
	 */
	private void initCurrentGroupAndMap() {
		//selects LE map if no previous map is choosen
        if(currentSelectedMap == null) {
      	    // The assignment inside the condition stores the LE map, and a null result falls
      	    // through to the other choices.
      	    if((currentSelectedMap = trailsweeper.getCurrentLEMapInProgress()) == null) {
      		    if(trailsweeper.getCurrentMapInProgress()!=null) {
      			  currentSelectedMap = trailsweeper.getCurrentMapInProgress();
      			  EventLogger.TRAILSWEEPER.info("method:initCurrentGroupAndMap currentSelectedMap:"+currentSelectedMap.getMapId());
      			}
      		  else {
      			currentSelectedgroup = trailsweeper.getDefaultSelectedGroup();
      			EventLogger.TRAILSWEEPER.info("method:initCurrentGroupAndMap currentSelectedGroup:"+currentSelectedgroup.getGroupId());
      			currentSelectedMap = trailsweeper.selectMapFromGroup(currentSelectedgroup);
      			EventLogger.TRAILSWEEPER.info("method:initCurrentGroupAndMap currentSelectedMap:"+currentSelectedMap.getMapId());
      		    }
      	      }
        }
        // Runs even when a selection already existed, so on entry the group always matches the
        // group of currentSelectedMap, which expandCurrentSelectedGroup relies on.
        currentSelectedgroup = TrailSweeper.getInstance().getTrailSweeperGroup(currentSelectedMap.getGroup());
	}

	/**
	 * Centres the canvas on the full-screen background, then shifts it 4 scaled units right and 8
	 * down; touch is off so clicks reach the widgets added later.
	 */
	private void addCanvasBG() {
		TextureAssetImage canvasImage = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CANVAS);
		canvasImage.setPosition((UiAsset.BACKGROUND_FULLSCREEN.getWidth()/2 - UiAsset.TRAIL_SWEEPER_CANVAS.getWidth()/2) 
				                 + AssetConfig.scale(4), (UiAsset.BACKGROUND_FULLSCREEN.getHeight()/2 
				                 - UiAsset.TRAIL_SWEEPER_CANVAS.getHeight()/2) - AssetConfig.scale(8));
		addActor(canvasImage);
		canvasImage.setTouchable(Touchable.disabled);
	}


	/**
	 * Reports the popup action together with the player's XP level; stash calls this with an empty
	 * source.
	 */
	private void logBIEvent(String source, String action_taken) {
		final Map params = Utility.getExtraParamMap();
		params.put("source", source);
		params.put("action_taken", action_taken);
		EventManager.logBIEvent("trail_sweeper_popup", User.getLevel(DbResource.Resource.XP), params);
	}

	/**
	 * The picture and the display button are refreshed in every case, but rewards and the progress
	 * bar need loaded map data. Without it, getMapData sends a request and act calls this method
	 * again once the data arrives; getMapData only calls back here when the map is loaded, so the
	 * two cannot loop.
	 */
	private void initializePopup() {
         addOrUpdateMapImage();    
	     addMapDisplayButton();   	
	     if(trailsweeper.isMapLoaded(currentSelectedMap.getMapId())) {
	    	  if(loaderImage!=null)
	            loaderImage.setVisible(false);
	    	  addOrUpdateMapRewards();
			  initializeProgressBar();
	    }
	     else
	    	getMapData(); 
	}

	private void placeCloseButton() {
		// Fixed padding places the close button at the top right of the canvas.
		addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON).right().top().padLeft(AssetConfig.scale(708)).padTop(AssetConfig.scale(-221));
	}

	/**
	 * The container is built once and cleared on later calls, so switching maps replaces the old
	 * icons. Each reward category value 0, 1 or 2 fills one slot; a later reward with the same
	 * category overwrites the earlier one, and other values fill nothing but still count toward
	 * the limit of three. Filled slots are drawn left to right 60 scaled units apart from x 300:
	 * with categories 0 and 2 present, green is drawn at 300 and red at 360.
	 */
	private void addOrUpdateMapRewards() {
		if(rewardContainer == null) {
			 rewardContainer = new Container();
			 rewardContainer.setPosition(AssetConfig.scale(5), AssetConfig.scale(10));
		 }
		 else
			 rewardContainer.clear();
		 
		 // Fresh tint images are made on each call because clear dropped the previous ones from
		 // the container.
		 probabilityGreen = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PROBABILITY_GREEN);
		 probabilityYellow = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PROBABILITY_YELLOW);
		 probabilityRed = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PROBABILITY_RED);
		 lastAddedAssetX = AssetConfig.scale(300);
		 lastAddedAssetY = AssetConfig.scale(155);
		 Map<Integer, IGameItem> commonRewardMap = new HashMap<Integer, IGameItem>();
		 int rewardCatCount = 0;
		 EventLogger.TRAILSWEEPER.info("method:addOrUpdateMapRewards Display rewards for "+currentSelectedMap.getMapId());	 
		 // Rewards are read from the instance that trailsweeper holds for this id, and the static
		 // selection is pointed at that instance if it differs.
		 TrailSweeperMap gameMap = trailsweeper.getTrailSweeperMap(currentSelectedMap.getMapId());
		 if(currentSelectedMap!=gameMap)
			 currentSelectedMap = gameMap;
		for(IGameItem reward:currentSelectedMap.getRewardMap().keySet()) { 
			 EventLogger.TRAILSWEEPER.info("method:addOrUpdateMapRewards Display Reward "+rewardCatCount+": "+reward.getName());
			 // The limit is checked after the log line, so a map with four or more rewards logs
			 // one reward more than it shows.
			 if(rewardCatCount>=3)
				 break;
		     int rewardCat = currentSelectedMap.getRewardMap().get(reward);
			 switch(rewardCat) {
			 case 0: commonRewardMap.put(0, reward); break;
			 case 1: commonRewardMap.put(1, reward); break;
			 case 2: commonRewardMap.put(2, reward); break;
			}
			 rewardCatCount++;
	    }
			
			//adding common reward
			if(commonRewardMap.containsKey(0)) {
			    addRewardImages(probabilityGreen, commonRewardMap.get(0),lastAddedAssetX, lastAddedAssetY, 0);
			    lastAddedAssetX += AssetConfig.scale(60);
		    }	
		 
		  //adding uncommon reward
		   if(commonRewardMap.containsKey(1)) {
	           addRewardImages(probabilityYellow, commonRewardMap.get(1),lastAddedAssetX, lastAddedAssetY, 1);
   		       lastAddedAssetX += AssetConfig.scale(60);
  	       }
   	
		   //adding rare reward
           if(commonRewardMap.containsKey(2)) {
     	       addRewardImages(probabilityRed, commonRewardMap.get(2),lastAddedAssetX, lastAddedAssetY, 2);
     	       lastAddedAssetX += AssetConfig.scale(60);
  	       } 
	    
	}
	
	/**
	 * Builds one reward tile from three layers: a background, the probability tint and the item
	 * art at half scale. A null reward adds nothing. The placeholder texture is loaded on first
	 * use and serves as the fallback when the item art is unavailable.
	 */
	private void addRewardImages(TextureAssetImage texture, IGameItem reward,float xpos,float ypos, int category) {
			if(reward == null)
				return;
			if(defaultRewardImage==null)
				defaultRewardImage = TextureAsset.get(Config.ASSET_FOLDER_DOOBERS+"/placeholder_last.png", false);

			 final TextureAssetImage rewardBackgroundTexture = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_PROBABILITY_BG); rewardBackgroundTexture.setPosition(xpos, ypos);rewardContainer.addActor(rewardBackgroundTexture);
			 float textureXPos = xpos, textureYPos = ypos;
			 // Rare tints sit about half a tile up and to the right (width and height divided by
			 // 1.9), while the others sit near the lower left corner (width divided by 30, height
			 // divided by 11).
			 if(category == 2) {
			    textureXPos =(float) (xpos + rewardBackgroundTexture.getWidth()/1.9); textureYPos = (float) (ypos + rewardBackgroundTexture.getHeight()/1.9);
			 }
			 else {
				 textureXPos = xpos + rewardBackgroundTexture.getWidth()/30;  textureYPos = ypos + rewardBackgroundTexture.getHeight()/11;
			 }
			 texture.setPosition(textureXPos, textureYPos);rewardContainer.addActor(texture);
			 final TextureAssetImage rewardImage = new TextureAssetImage(reward.getDooberTextureAsset(),defaultRewardImage,true);
			 rewardImage.setPosition(xpos + rewardBackgroundTexture.getWidth()/5, ypos + rewardBackgroundTexture.getHeight()/4);rewardContainer.addActor(rewardImage);
			 // The container is attached to the popup again on every tile, which is also what
			 // restores it after clearRewardsForMap has detached it.
			 addActor(rewardContainer); 			 
			 rewardContainer.setTouchable(Touchable.disabled);
			 rewardImage.setScale(0.5f);   	
	}
	
	/**
	 * True only when the general store level reaches the map's minimum and the map is ACTIVATED or
	 * INITIALIZED; a LOCKED map, or any other state, fails whatever the store level.
	 */
	private boolean checkAndEnableMapButton(TrailSweeperMap map) {
		if(general_store_level >= map.getGSMinLevel() && (map.getCurrentMapState() == MapState.ACTIVATED || map.getCurrentMapState() == MapState.INITIALIZED))
			return true;
		return false;
	}

	/**
	 * Builds the group list in three sections, LE first, then explore, then completed, each
	 * followed by a divider except completed. Clicks inside optionButtons are routed to this
	 * popup's click. The current group is then expanded, and the whole list goes into a scroll
	 * pane eight group buttons tall.
	 */
	public void initOptionButtons() {
		optionButtons = new VerticalContainer();
		optionButtons.setListener(this);
		optionButtons.addListener(optionButtons.getListener());
		float xpos = (float)(this.getWidth()/7.5); float ypos = (float)(this.getHeight()/1.8);
		TrailSweeper.getInstance();
		addMapGroup("LE Group", TrailSweeper.trailsweeperGroupDataObject.get(GroupState.LE_GROUP),xpos, ypos);
		TrailSweeper.getInstance();
		if(TrailSweeper.trailsweeperGroupDataObject.get(GroupState.LE_GROUP).size() > 0) {
			xpos = this.getWidth()/9;
			ypos =  (float)(this.getHeight()/1.8) - UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()-10;
		}
		TrailSweeper.getInstance();
		addMapGroup("Explore Groups", TrailSweeper.trailsweeperGroupDataObject.get(GroupState.EXPLORE),xpos, ypos);
		TrailSweeper.getInstance();
		if(TrailSweeper.trailsweeperGroupDataObject.get(GroupState.EXPLORE).size() > 0)
		      ypos = ypos - UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()-10;
		TrailSweeper.getInstance();
		addMapGroup("Completed Groups", TrailSweeper.trailsweeperGroupDataObject.get(GroupState.COMPLETED),xpos, ypos);
		// Must run after every addMapGroup call because it looks the current group's container up
		// in DC.
		expandCurrentSelectedGroup();
		scrollPane = new ScrollPane(optionButtons);
		scrollPane.addListener(getListener());
		scrollPane.setX(AssetConfig.scale(45));
		scrollPane.setY(AssetConfig.scale(50));
		scrollPane.setWidth(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth());
		scrollPane.setHeight(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()*8);
		optionButtons.setHeight(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()*8);
		optionButtons.setWidth(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth());
		optionButtons.align(Align.top);
		addActor(scrollPane);
		// While the quest "trail_sweeper_gue_q1" is active, the list ignores touches so the player
		// cannot change maps.
		if(Quest.isActiveQuest("trail_sweeper_gue_q1"))
	     	scrollPane.setTouchable(Touchable.disabled);
	}
	
	/**
	 * An empty set adds nothing, not even a divider. The button art for the whole set comes from
	 * the first group's state: LE button art when that group is LE_GROUP, the normal group button
	 * otherwise.
	 */
	private void addMapGroup(String custome_label, Set<TrailSweeperMapGroup> groupList, float xpos, float ypos){
		if(groupList.size() > 0) {
			UiAsset groupButton;
			// Takes the first group in the set's iteration order; only its state is used to pick
			// button art and to decide on the divider.
			TrailSweeperMapGroup tempGroup = groupList.toArray(new TrailSweeperMapGroup[0])[0];
			if(tempGroup.getGroupState() == GroupState.LE_GROUP) {
				groupButton = UiAsset.TRAIL_SWEEPER_LE_GROUP_BUTTON;
			}else{
				groupButton = UiAsset.TRAIL_SWEEPER_GROUP_BUTTON;
			}
			for(TrailSweeperMapGroup group:groupList) {
				final DropDownButtonContainer dropContainer = new DropDownButtonContainer(null, null, UiAsset.TRAIL_SWEEPER_MAP_BUTTON, KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), this);
				Cell<TransformableButton> groupButtonCell = dropContainer.addTextButton(groupButton, WidgetId.GROUP_BUTTON.setSuffix(group.getGroupId()),group.getGroupName(), skin.getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
				CustomDisablingTextButton g1Button = (CustomDisablingTextButton)(groupButtonCell.getWidget().getButton());
                g1Button.getLabelCell().padLeft(AssetConfig.scale(-30));
                g1Button.getLabelCell().padTop(AssetConfig.scale(-5));
                groupButtonCell.padTop(groupButton.getHeight()/5);
				// Unlocked groups get an arrow that shows expanded only for the current group,
				// compared without regard to case; locked groups are dimmed, shrunk and made
				// untouchable.
				if(group.getGroupState() != GroupState.LOCKED) {
					groupButtonCell.getWidget().setTouchable(Touchable.enabled);
					if(group.getGroupId().equalsIgnoreCase(currentSelectedgroup.getGroupId()))
	  				    placeArrowOnButton(dropContainer,true);
	   			    else
	  				    placeArrowOnButton(dropContainer, false);
			    }
				else{
					placeLockOnButton(dropContainer, groupButtonCell);
					groupButtonCell.getWidget().setTouchable(Touchable.disabled);
				}
				if(group.getGroupState().equals(GroupState.COMPLETED)) //set ribbon for completed group
  				     placeCompletedTickOnButton(dropContainer);
                optionButtons.add(dropContainer);
                DC.put(group.getGroupId(), dropContainer);
            }
			// The divider marks the end of a section, so the completed section, drawn last, gets
			// none.
			if(!tempGroup.getGroupState().equals(GroupState.COMPLETED)) { //ignore divider in completed button
				placeDivider(optionButtons);
			}
   	   }
    }

	/**
	 * The divider is wrapped in its own container so it takes a full row of the vertical list with
	 * 10 scaled units of space above.
	 */
	private void placeDivider(VerticalContainer optionButtons) {
		TextureAssetImage groupDivider = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_GROUP_DIVIDER);
        Container tempContainer = new Container();
        tempContainer.addImage(groupDivider);
		optionButtons.add(tempContainer);
		tempContainer.padTop(AssetConfig.scale(10));
	}

	/**
	 * Opens the drop-down of the current map's group by filling its map lists and simulating a
	 * click on its group button, then highlights the current map's button with the _D drawable.
	 * The container is found by the map's group id while the widget id uses the group's id;
	 * initCurrentGroupAndMap makes these the same.
	 */
	private void expandCurrentSelectedGroup() {

			WidgetId selectedId = WidgetId.GROUP_BUTTON.setSuffix(currentSelectedgroup.getGroupId());
			final DropDownButtonContainer container = DC.get(currentSelectedMap.getGroup());
			initializeDropDownContainer(currentSelectedgroup.getGroupId(), container);
			container.click(selectedId);
			changeMapButtonStyle(UiAsset.TRAIL_SWEEPER_MAP_BUTTON_D.getDrawable(), container.getButton(currentSelectedMap.getName()));
		    previousSelectedGroup = currentSelectedgroup;     
		
	}
	

	/**
	 * Negative top padding lifts the arrow from its own row back onto the group button above it;
	 * an expanded group shows the arrow unrotated, a collapsed one turned by -180 degrees, and
	 * each state uses its own offsets.
	 */
	private void placeArrowOnButton(DropDownButtonContainer dropContainer,boolean isExpanded) {
        final TextureAssetImage arrowImage = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_EXPAND_ARROW);
        arrowImage.setTouchable(Touchable.disabled);
        if(!isExpanded)
        	arrowImage.setRotation(-180);
        dropContainer.row();
        Cell<TextureAssetImage> cell = dropContainer.addImage(arrowImage);
        if(isExpanded) {
           cell.padTop(-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() + AssetConfig.scale(3));
           cell.padLeft((float)(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth()/1.5) + AssetConfig.scale(25));
        }else {
           cell.padTop((float) (-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()*1.9) - AssetConfig.scale(3));
           cell.padRight((float) (-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth()/1.1) - AssetConfig.scale(25));
        }
    }
	
	/**
	 * Uses the same negative-padding overlay as the arrow, placed 28 scaled units higher so the
	 * tick sits on the top edge of the button.
	 */
	private void placeCompletedTickOnButton(DropDownButtonContainer dropContainer) {
        final TextureAssetImage tickImage = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_COMPLETE_TICK);
        dropContainer.row();
        Cell<TextureAssetImage> cell = dropContainer.addImage(tickImage);
        cell.padTop(-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() - AssetConfig.scale(28));
        cell.padLeft((float)(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth()/1.5) + AssetConfig.scale(25));
    }

    
    /**
     * Loads the lock texture on first use, sets the button to 70 percent alpha while keeping its
     * colour, and turns on transform so the scale action to 0.9 about the button's centre takes
     * effect.
     */
    private void placeLockOnButton(final DropDownButtonContainer dropContainer, Cell<TransformableButton> g2Cell) {
		if(lockAsset == null)
			lockAsset = TextureAsset.get("ui/trailsweeper/misc/locked.png", false);
		dropContainer.setTransform(true);
		Color color = g2Cell.getWidget().getColor();
		g2Cell.getWidget().setColor(color.r, color.g, color.b, 0.7f);
		float originX =UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth() + AssetConfig.scale(50) ;
		float originY = UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight() + AssetConfig.scale(5);
		Actions a = new Actions();
		ScaleToAction scaleAction = Actions.scaleTo( 0.9f, 0.9f);
		dropContainer.setOrigin(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth()/2, UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()/2);
		dropContainer.addAction(scaleAction,null);
		final TextureAssetImage lockImage = new TextureAssetImage(lockAsset);
		dropContainer.row();
		Cell<TextureAssetImage> imageCell = dropContainer.addImage(lockImage);
		imageCell.padTop(-UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight());
		imageCell.padLeft((float)(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getWidth()/1.5));
	}

	/**
	 * Builds the name list and id list in the same iteration order, so position i in both refers
	 * to the same map.
	 */
	private void initializeDropDownContainer(final String groupId, final DropDownButtonContainer dropContainer) {
			Set<TrailSweeperMap> mapList = trailsweeper.getMapListForGroup(groupId);
			List<String> nameList = new ArrayList<String>();
			List<String> idList = new ArrayList<String>();
			for(TrailSweeperMap map:mapList) {
				nameList.add(map.getName());
				idList.add(map.getMapId());
			}
			dropContainer.setButtonNameList(nameList);
			dropContainer.setIdList(idList);
	}

	/**
	 * Each case reads its target from the widget id suffix: a group id for GROUP_BUTTON and a map
	 * id for MAP_BUTTON.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		switch((WidgetId)widgetId) {
		case CLOSE_BUTTON: 
			stash(false); 
			break;
		// A group click records the previous group, makes the clicked group current and refreshes
		// its map lists before toggling the drop-down.
		case GROUP_BUTTON:
			    previousSelectedGroup = currentSelectedgroup;
				currentSelectedgroup = TrailSweeper.getInstance().getTrailSweeperGroup(widgetId.getSuffix());
			    Set<TrailSweeperMap> mapList = trailsweeper.getMapListForGroup(widgetId.getSuffix());
				List<String> nameList = new ArrayList<String>();
				List<String> idList = new ArrayList<String>();
				for(TrailSweeperMap map:mapList) {
					nameList.add(map.getName());
					idList.add(map.getMapId());
				}
				final DropDownButtonContainer dropContainerTemp = DC.get(widgetId.getSuffix());
				dropContainerTemp.setButtonNameList(nameList);
				dropContainerTemp.setIdList(idList);
				// A collapsed header is rebuilt with the expanded arrow before the toggle below
				// opens it.
				if(!dropContainerTemp.getIsExpanded()) //check for expanded state
				    removeAndAddGroupButton(dropContainerTemp, currentSelectedgroup); // expand the button if collapsed
				if(currentSelectedgroup.getGroupState().equals(GroupState.COMPLETED)) //set tick for completed group
     				 placeCompletedTickOnButton(dropContainerTemp);
				dropContainerTemp.click(widgetId);
				// Layout runs again here because the toggle has changed the height of the
				// container inside the scroll pane.
				scrollPane.layout();
				scrollPane.invalidateHierarchy();
				// Once expanded, a map is picked and the list scrolled; once collapsed, the header
				// is rebuilt with the collapsed arrow, and the completed tick again for a
				// completed group.
				if(dropContainerTemp.getIsExpanded())
				    updateChildContainerProperties((WidgetId)widgetId);
			    else{
			    	DropDownButtonContainer dropContainer = DC.get(widgetId.getSuffix());
			    	dropContainer.clear();
			    	dropContainer.setHeight(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight());
			    	dropContainer.padTop(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()/5);
				    Cell<TransformableButton> groupButtonCell = dropContainer.addTextButton(getUiAssetForGroupButton(currentSelectedgroup), WidgetId.GROUP_BUTTON.setSuffix(widgetId.getSuffix()),currentSelectedgroup.getGroupName(), skin.getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
					CustomDisablingTextButton groupButton = (CustomDisablingTextButton)(groupButtonCell.getWidget().getButton());
	                groupButton.getLabelCell().padLeft(AssetConfig.scale(-30));
	                groupButton.getLabelCell().padTop(AssetConfig.scale(-5));
	                placeArrowOnButton(dropContainer, false);
	                if(currentSelectedgroup.getGroupState().equals(GroupState.COMPLETED)) //set tick for completed group
          				 placeCompletedTickOnButton(dropContainerTemp);
	            }
			break;
		// Selecting a map drops the old reward icons, takes the highlight off the previous map's
		// button in its own group's container, and moves both the static map and the static group
		// to the clicked map.
		case MAP_BUTTON: 
 					clearRewardsForMap();
 					TrailSweeperMapGroup group = TrailSweeper.getInstance().getTrailSweeperGroup(currentSelectedMap.getGroup());
 					String previousMapName = currentSelectedMap.getName();
 					Cell<TransformableButton> cell = (DC.get(group.getGroupId()).getButton(previousMapName));
 					changeMapButtonStyle(UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getDrawable(), cell);
 					currentSelectedMap = trailsweeper.getTrailSweeperMap(widgetId.getSuffix());
 					currentSelectedgroup = TrailSweeper.getInstance().getTrailSweeperGroup(currentSelectedMap.getGroup());
 					String currentMapName = currentSelectedMap.getName();
 					changeMapButtonStyle(UiAsset.TRAIL_SWEEPER_MAP_BUTTON_D.getDrawable(), (DC.get(currentSelectedgroup.getGroupId()).getButton(currentMapName)));
 					// The old display button is made untouchable first, so it cannot be pressed
 					// while the new map's data is requested.
 					if(!trailsweeper.isMapLoaded(currentSelectedMap.getMapId()))
 				         mapDisplayButton.getWidget().setTouchable(Touchable.disabled); 
 				     // getMapData then either sends a request or, for a loaded map, rebuilds the
 				     // rewards and progress bar at once.
 				     addMapDisplayButton();
 			         getMapData(); 
		    break;
		case MAP_DISPLAY_BUTTON: 
                    // A locked map goes to the prerequisite or store handling. For an unlocked
                    // map, if another map of the same kind (LE or not) is in progress, a
                    // confirmation naming that map is shown; the break leaves this popup open
                    // until onConfirm or onCancel runs.
                    if(currentSelectedMap.getCurrentMapState() == MapState.LOCKED) {
                    	handleDisplayMapButtonClickForLockedMap();
                    }
                    else{
                       if(currentSelectedMap.isLEMap()) {
                          if(trailsweeper.getCurrentLEMapInProgress() != null && currentSelectedMap!= trailsweeper.getCurrentLEMapInProgress()) {
                    	     trailsweeper.getCurrentLEMapInProgress().getName();
                    	     String blockText = UiText.TRAIL_SWEEPER_BLOCK_MAP_TEXT.getText();
                    	     String blockTitle = UiText.TRAIL_SWEEPER_BLOCK_MAP_TITLE.getText()+trailsweeper.getCurrentLEMapInProgress().getName()+"?";
                      	     PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, blockTitle, IntlTranslation.getTranslation(blockText)));
                     	     break;
                           }
                       }else {
                    	   if(trailsweeper.getCurrentMapInProgress() != null && currentSelectedMap!= trailsweeper.getCurrentMapInProgress()) {
 	                    	 trailsweeper.getCurrentMapInProgress().getName();
 	                    	 String blockText = UiText.TRAIL_SWEEPER_BLOCK_MAP_TEXT.getText();
 	                    	 String blockTitle = UiText.TRAIL_SWEEPER_BLOCK_MAP_TITLE.getText()+trailsweeper.getCurrentMapInProgress().getName()+"?";
 	                    	 PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, blockTitle, IntlTranslation.getTranslation(blockText)));
 	                    	 break;
                    	   }
                       }
                       showMapPopup();  
                    }
 	                 break;
		// Runs the MAP_BUTTON path for the suggested map; when there is nothing to suggest, the
		// current map's id simply selects it again.
		case NEXT_MAP_BUTTON:
		         click(getWidgetIdForNextMap());
		         break;
		}
	}
	
	/**
	 * Picks the least completed map among those that depend on the current one, keeping the
	 * earlier map on ties, and never moves between LE and other maps. For example, with a non-LE
	 * current map and dependents A (LE, 0 completions), B (2) and C (1), A is skipped, B is taken
	 * first and C replaces it, so C is returned. If every dependent is LE, the pick stays on
	 * list.get(0), which is LE, and the current map is returned.
	 */
	private WidgetId getWidgetIdForNextMap() {
		List<TrailSweeperMap> list = AssetHelper.getDependentTrailSweeperMaps(currentSelectedMap.getMapId());
		if(list == null || list.size() ==0)
			return WidgetId.MAP_BUTTON.setSuffix(currentSelectedMap.getMapId());
		TrailSweeperMap leastCompletedMap = list.get(0);
		boolean isFirstElement = true;
		for(TrailSweeperMap map:list) {
			if(map.isLEMap() && !currentSelectedMap.isLEMap()) //donot suggest le map if current map is modular
				continue;
			if(isFirstElement) { leastCompletedMap = map;isFirstElement = false;}
			if(map.getMapCompletedFrequency()<leastCompletedMap.getMapCompletedFrequency()) {
				leastCompletedMap = map;
			}
		}
		if(currentSelectedMap.isLEMap() && !leastCompletedMap.isLEMap())//if current map is le map and suggested map not le map then return current map
			return WidgetId.MAP_BUTTON.setSuffix(currentSelectedMap.getMapId());
		if(leastCompletedMap.isLEMap() && !currentSelectedMap.isLEMap()) //if current map is modular and suggested map is le... return current map
			return WidgetId.MAP_BUTTON.setSuffix(currentSelectedMap.getMapId());
		else
			return WidgetId.MAP_BUTTON.setSuffix(leastCompletedMap.getMapId());
	}

	/**
	 * For a locked map, a prerequisite that has never been completed is selected instead through
	 * the MAP_BUTTON path. Otherwise the lock is treated as a general store requirement. An empty
	 * prerequisite id counts as none.
	 */
	private void handleDisplayMapButtonClickForLockedMap() {
		String preRequisiteMapId = currentSelectedMap.getPrerequisitMap();
		if(preRequisiteMapId != null && !preRequisiteMapId.equals("")) {
			TrailSweeperMap parent = trailsweeper.getTrailSweeperMap(preRequisiteMapId);
			if(parent.getMapCompletedFrequency() == 0) { // parent map not completed
				click(WidgetId.MAP_BUTTON.setSuffix(preRequisiteMapId)); //open parent map
			}else
			  handleGeneralStoreDependency();
		}else  {//parent map not available
			handleGeneralStoreDependency();
	    }
	}

	/**
	 * Does something only when the user owns the store asset: it closes this popup, opens the
	 * store actor's contract popup and pans the stage to that actor. The cast expects the store's
	 * associated actor to be a TrailSweeperGeneralStoreActor. With no store, the popup stays open
	 * and the click has no effect.
	 */
	private void handleGeneralStoreDependency() {
		List<UserAsset> generalStoreList = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper");
		if(generalStoreList.size()>0) {
			TrailSweeperGeneralStoreActor storeActor = (TrailSweeperGeneralStoreActor)generalStoreList.get(0).getAssociatedActor();
			stash();
			storeActor.showContractPopUp();
			KiwiGame.gameStage.panToActor(storeActor, 0f);
		}
		
	}
	
	/**
	 * Switches the selection to the prerequisite map, requests its data, opens its map popup using
	 * the "<mapId>_bg.png" background and closes this one.
	 */
	private void displayParentMapPopUp() {
		if(currentSelectedMap.getPrerequisitMap()!=null || currentSelectedMap.getPrerequisitMap()!="") {
			TrailSweeperMap map = TrailSweeper.getInstance().getTrailSweeperMap(currentSelectedMap.getPrerequisitMap());
			currentSelectedMap = map;
			getMapData();
			String backgroundImagePath = "ui/trailsweeper/"+map.getMapId()+"_bg.png";
			UiAsset backgroundAsset = new UiAsset(TextureAsset.get(backgroundImagePath, false));
			PopupGroup.getInstance().addPopUp(new TSMapPopUp(backgroundAsset, map, source));
			stash();
		}	
		
	}

	/**
	 * Sets the locked map's button text to match what handleDisplayMapButtonClickForLockedMap will
	 * do: the text naming the prerequisite when it has never been completed, and TEXT3 otherwise.
	 */
	private void handleLockedMapClick() {
		String preRequisiteMapId = currentSelectedMap.getPrerequisitMap();
		if(preRequisiteMapId != null && !preRequisiteMapId.equals("")) {
			TrailSweeperMap parent = trailsweeper.getTrailSweeperMap(preRequisiteMapId);
			if(parent.getMapCompletedFrequency() == 0) {
				((IntlTextButton)mapDisplayButton.getWidget().getButton()).setText(UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT1.getText()+parent.getName()+UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT2.getText());
			}else
				((IntlTextButton)mapDisplayButton.getWidget().getButton()).setText(UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT3.getText());
		}else
				((IntlTextButton)mapDisplayButton.getWidget().getButton()).setText(UiText.TRAIL_SWEEPRE_LOCKED_MAP_TRAVEL_TEXT3.getText());
	}
	
	/**
	 * Only detaches the container; it keeps its contents until addOrUpdateMapRewards clears it,
	 * and addRewardImages attaches it again.
	 */
	private void clearRewardsForMap() {
		if(rewardContainer!=null)
			rewardContainer.remove();
		
	}

	/**
	 * Clears the container, rebuilds the group header with the expanded arrow, and leaves the map
	 * buttons for the toggle to add; the parameter hides the static field of the same name.
	 */
	private void removeAndAddGroupButton(DropDownButtonContainer dropContainer, TrailSweeperMapGroup currentSelectedgroup) {
		dropContainer.clear();
		dropContainer.setHeight(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight());
		dropContainer.padTop(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON.getHeight()/5);
		Cell<TransformableButton> groupButtonCell = dropContainer.addTextButton(getUiAssetForGroupButton(currentSelectedgroup), WidgetId.GROUP_BUTTON.setSuffix(currentSelectedgroup.getGroupId()),currentSelectedgroup.getGroupName(), skin.getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
		CustomDisablingTextButton groupButton = (CustomDisablingTextButton)(groupButtonCell.getWidget().getButton());
		groupButton.getLabelCell().padLeft(AssetConfig.scale(-30));
		groupButton.getLabelCell().padTop(AssetConfig.scale(-5));
        placeArrowOnButton(dropContainer, true);
	}

	/**
	 * LE groups use their own button art and every other state uses the normal group button.
	 */
	private UiAsset getUiAssetForGroupButton(TrailSweeperMapGroup currentSelectedgroup) {
		if(currentSelectedgroup.getGroupState() == GroupState.LE_GROUP) {
			return UiAsset.TRAIL_SWEEPER_LE_GROUP_BUTTON;
		}else{
			return UiAsset.TRAIL_SWEEPER_GROUP_BUTTON;
		}
	}

	/**
	 * When the clicked group holds the current map, the selection jumps to the in-progress map of
	 * the same kind (LE or not), if there is one. The current map's data is then requested or
	 * shown and its button highlighted. The list scrolls by the number of maps in the group times
	 * the map button height: 4 maps scroll 4 button heights, and an empty group scrolls to 0 with
	 * no selection change.
	 */
	private void updateChildContainerProperties(WidgetId widgetId) {
		final DropDownButtonContainer container = DC.get((widgetId).getSuffix());
		int offsetValue;
		int buttonSet = TrailSweeper.getInstance().getMapListForGroup((widgetId).getSuffix()).size();
		if(TrailSweeper.getInstance().getMapListForGroup((widgetId).getSuffix()).size()>0) {
			if(currentSelectedMap.getGroup().equalsIgnoreCase(widgetId.getSuffix())) {//map selected is from current group.. so assign suitable current map
				   if(currentSelectedMap.isLEMap()) {
					   if(trailsweeper.getCurrentLEMapInProgress() != null)
    			 			 currentSelectedMap = trailsweeper.getCurrentLEMapInProgress(); //selected LE map is in progress
				   }else {
					   if(trailsweeper.getCurrentMapInProgress() != null)
    			 			 currentSelectedMap = trailsweeper.getCurrentMapInProgress(); //selected modular map is in progress
				   }
			}  
			getMapData();
			final DropDownButtonContainer dropContainer = DC.get((widgetId).getSuffix());
            changeMapButtonStyle(UiAsset.TRAIL_SWEEPER_MAP_BUTTON_D.getDrawable(), dropContainer.getButton(currentSelectedMap.getName()));
		}
		offsetValue = buttonSet;
		scrollPane.setScrollY(offsetValue*(UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getHeight()));
	    
	}

	/**
	 * Changes the up and checked drawables on the button's style object itself rather than on a
	 * copy; a null cell is ignored.
	 */
	private void changeMapButtonStyle(Drawable style, Cell<TransformableButton> mapDisplayButton) {
		if(mapDisplayButton != null) {
			TextButton.TextButtonStyle mapDisplayButtonStyle = ((CustomDisablingTextButton)mapDisplayButton.getWidget().getButton()).getStyle();
			mapDisplayButtonStyle.up = style;
			mapDisplayButtonStyle.checked = style;
		}
}

	/**
	 * For a map that is not loaded, sends MINIGAME_INIT with the map id, entry id, source, XP
	 * level and general store level ("0" when the store is missing). It shows a spinner centred in
	 * a 128 by 64 scaled box, created once and shown again later, and sets isFirstTime so act
	 * rebuilds the popup when TrailSweeperMapNotifier has stored the data. A loaded map is rebuilt
	 * at once.
	 */
	private void getMapData() {
		if(!trailsweeper.isMapLoaded(currentSelectedMap.getMapId())) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("map_id", currentSelectedMap.getMapId());
		params.put("entry_id", Integer.toString(currentSelectedMap.getIncrementedEntryId()));
		params.put("source", source);
		params.put("level_xp", Integer.toString(User.getLevel(DbResource.Resource.XP)));
		if(loaderImage==null) {
			 loaderImage = new TextureAssetImage(LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GRAY));
			 loaderImage.setTouchable(Touchable.disabled);
			 loaderImage.setX((this.getWidth() - AssetConfig.scale(128))/2);
			 loaderImage.setY((this.getHeight() - AssetConfig.scale(64))/2);
			 addActor(loaderImage);
	    }
		else
			loaderImage.setVisible(true);
		final List<UserAsset> generalStoreList = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper");
		if(generalStoreList!=null && generalStoreList.size()>0)
			params.put("gs_level", ""+generalStoreList.get(0).getLevel());
		else
			params.put("gs_level", "0");
		isFirstTime = true;
		ServerApi.takeTrailSweeperAction(ServerAction.MINIGAME_INIT, params, TrailSweeperMapNotifier.getInstance());
		}else {
			initializePopup();
		}
	}

	/**
	 * The background follows the "ui/trailsweeper/<mapId>_bg.png" convention. The exit reason is
	 * set before stash because stash logs it.
	 */
	private void showMapPopup() {
		String backgroundImagePath = "ui/trailsweeper/"+currentSelectedMap.getMapId()+"_bg.png";
		UiAsset backgroundAsset = new UiAsset(TextureAsset.get(backgroundImagePath, false));
		PopupGroup.getInstance().addPopUp(new TSMapPopUp(backgroundAsset, currentSelectedMap,source));
		exit_reason = "enter_map";
		stash(false);
	}
	
	/**
	 * Runs every frame: a null selection, for example after disposeOnFinish, triggers a full
	 * rebuild and ends the frame. The first frame after requested data arrives rebuilds the popup
	 * once. The display button is enabled every frame while the data is loaded, undoing the
	 * disabling done in MAP_BUTTON and addMapDisplayButton.
	 */
	public void act(float delta) {
		super.act(delta);
		if(currentSelectedMap == null){
			  EventLogger.TRAILSWEEPER.info("method:act currentSelected map set to null");			  
		      refreshMapSelectionPopup();
		      return;
		     }
		if(isFirstTime && trailsweeper.isMapLoaded(currentSelectedMap.getMapId())) {
			isFirstTime = false;
			EventLogger.TRAILSWEEPER.info("method:act map data recieved for map "+currentSelectedMap.getMapId());
			initializePopup(); 
		}
		if(trailsweeper.isMapLoaded(currentSelectedMap.getMapId())) {
		   mapDisplayButton.getWidget().setTouchable(Touchable.enabled);
		}
	}
	
	/**
	 * Chooses the selection again, clears the old scroll pane's contents, and rebuilds the group
	 * list and the map view from scratch.
	 */
	public void refreshMapSelectionPopup() {
		initCurrentGroupAndMap();
		if(scrollPane!=null)
		    scrollPane.clear();
		this.initOptionButtons();
		this.initializePopup();
	}

	/**
	 * The picture actor is created once and only has its texture swapped afterwards, with the
	 * postcard as fallback. It is sized from the popup: on a popup 960 wide, x is 320 and width is
	 * 600 (960 times 2 divided by 3.2).
	 */
	private void addOrUpdateMapImage() {
		if(defaultMapImage==null)
            defaultMapImage = TextureAsset.get("ui/trailsweeper/default/postcard.png", false);
		if(currentMapImage == null) {
		 currentMapImage = new TextureAssetImage(getCurrentMapAsset(),defaultMapImage,true);
		 addActor(currentMapImage); 
		}
		else
		 currentMapImage.setAsset(getCurrentMapAsset(), defaultMapImage);
		currentMapImage.setPosition(this.getWidth()/3, (float)(this.getHeight()/3.6));
		currentMapImage.setWidth((float)(this.getWidth()*2/3.2));
		currentMapImage.setHeight(this.getHeight()*2/3);
		currentMapImage.setTouchable(Touchable.disabled);
	}
	
	/**
	 * Map art follows the "ui/trailsweeper/<mapId>_image.png" convention.
	 */
	private TextureAsset getCurrentMapAsset() {
	    return TextureAsset.get("ui/trailsweeper/"+currentSelectedMap.getMapId()+"_image.png", false);
	}

	/**
	 * The container is created once and routes clicks through optionButtons' listener, so
	 * initOptionButtons must have run first. The button is rebuilt each time and stays untouchable
	 * until act sees the map loaded.
	 */
	private void addMapDisplayButton() {
		 if(mapDisplayButtonConatiner==null) {
	        mapDisplayButtonConatiner = new Container();
	        mapDisplayButtonConatiner.setListener(this);
	        mapDisplayButtonConatiner.addListener(optionButtons.getListener());
	        addActor(mapDisplayButtonConatiner);
		 }
	    populateMapDisplayContainer();
	    if(!trailsweeper.isMapLoaded(currentSelectedMap.getMapId()))
	    	mapDisplayButton.getWidget().setTouchable(Touchable.disabled);
	}
	
	/**
	 * A map completed at least once shows Play when it is in progress and Replay otherwise, plus a
	 * Next button that is untouchable and at 80 percent alpha for the last map in its group. A map
	 * never completed shows one travel button carrying its name, relabelled by
	 * handleLockedMapClick when the map is locked. The container's position is set per button and
	 * the last call wins, so it ends at x equal to width/3 plus 250 scaled units in both cases.
	 */
	private void populateMapDisplayContainer() {
		if(mapDisplayButtonConatiner!=null) {
			mapDisplayButtonConatiner.clear();
		}
		if(currentSelectedMap.getMapCompletedFrequency() > 0) { //if map replayed
			String buttonText = trailsweeper.isMapInProgress(currentSelectedMap) ? UiText.TRAIL_SWEEPER_PLAY_MAP.getText() :UiText.TRAIL_SWEEPER_REPLAY_MAP.getText();
			mapDisplayButton = addButtonToMapDisplayContainer(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON,WidgetId.MAP_DISPLAY_BUTTON, buttonText, this.getWidth()/3+ AssetConfig.scale(150), this.getHeight()/7, 0);
			nextMapButton = addButtonToMapDisplayContainer(UiAsset.TRAIL_SWEEPER_GROUP_BUTTON,WidgetId.NEXT_MAP_BUTTON, UiText.TRAIL_SWEEPER_NEXT_MAP.getText(), this.getWidth()/3+ AssetConfig.scale(250), this.getHeight()/7, 30);
			if(trailsweeper.isLastMapIngroup(currentSelectedMap)) {
				    nextMapButton.getWidget().setTouchable(Touchable.disabled);
					Color a = nextMapButton.getWidget().getColor();
					a.a = 0.8f;
					nextMapButton.getWidget().setColor(a);
			}
		}
		else { //if map never explored before
			final String buttonText = UiText.TRAIL_SWEEPER_TRAVEL_TEXT.getText()+currentSelectedMap.getName();
			mapDisplayButton = addButtonToMapDisplayContainer(UiAsset.TRAIL_SWEEPER_MAP_EXPLORE_BUTTON,WidgetId.MAP_DISPLAY_BUTTON, buttonText, this.getWidth()/3+ AssetConfig.scale(250), this.getHeight()/7, 0);
			if(currentSelectedMap.getCurrentMapState() == MapState.LOCKED) {
				handleLockedMapClick();
			}
		}
	}

	/**
	 * The offset becomes left padding, giving Next its 30-unit gap from the main button; each call
	 * also moves the whole container to the given position.
	 */
	private Cell<TransformableButton> addButtonToMapDisplayContainer(UiAsset buttonAsset, WidgetId widgetId, String buttonText, float xpos, float ypos, float offset) {
		Cell<TransformableButton> buttonCell = mapDisplayButtonConatiner.addTextButton(buttonAsset, buttonAsset, widgetId, buttonText, skin.getStyle(TextButtonStyleName.BOLD_20_WHITE),true);
		buttonCell.padLeft(offset);
		mapDisplayButtonConatiner.setPosition(xpos, ypos);
		CustomDisablingTextButton g1Button = (CustomDisablingTextButton)(buttonCell.getWidget().getButton());
	    g1Button.getLabelCell().padBottom(AssetConfig.scale(10));
	    return buttonCell;
	}

	/**
	 * The container is created once at a fixed spot and cleared each time. At the start node only
	 * the empty bar and "0% complete" are shown. Otherwise progress is (current.x - start.x) * 100
	 * / span in whole numbers, with values above 100 folded back as 200 - p and negatives made
	 * positive. With start 10 and last 60: current 35 gives 50, current 70 gives 120 folded to 80,
	 * current 0 gives -20 turned to 20, and a zero span gives 0.
	 */
	private void initializeProgressBar() {
		TrailSweeperNode startNode = trailsweeper.getTrailSweeperNode(currentSelectedMap.getStartNode());
		TrailSweeperNode currentNode = currentSelectedMap.getOccupiedNode();
		TrailSweeperNode lastNode = currentSelectedMap.getFinalNode();
		EventLogger.TRAILSWEEPER.info("method:initializeProgressBar currentMap "+currentSelectedMap.getMapId());
		EventLogger.TRAILSWEEPER.info("method:initializeProgressBar startNode "+startNode);
		EventLogger.TRAILSWEEPER.info("method:initializeProgressBar currentNode "+currentNode);
		EventLogger.TRAILSWEEPER.info("method:initializeProgressBar lastNode "+lastNode);
		if(progressBarContainer==null) {
		   progressBarContainer = new Container();
		   float xpos = (float)(this.getWidth()*1.9/3) -AssetConfig.scale(10);
		   float ypos = (float)(this.getHeight()*1.1/3); 
		   progressBarContainer.setPosition(xpos, ypos);
		}
		progressBarContainer.clear();
		progressBarContainer.setWidth(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getWidth());
		progressBarContainer.setHeight(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getHeight());
	    if(mapProgressLabel == null) {
	  	   mapProgressLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
	    }
		
		if(startNode.getNodeId().equals(currentNode.getNodeId())) { //if current node is start node
			if(initialProgressBar==null)
			   initialProgressBar = new TextureAssetImage(UiAsset.LOADING_PROGRESSBAR_BG_VALUE);
		    progressBarContainer.add(initialProgressBar);
		    mapProgressLabel.setText("0% complete");
		    float xpos = progressBarContainer.getX() + (mapProgressLabel.getWidth()/2);
		    float ypos = progressBarContainer.getY() + (mapProgressLabel.getHeight()/2);
		    mapProgressLabel.setPosition(xpos, ypos);
		}
		else {
			 int span = lastNode.getPositionX()-startNode.getPositionX();
			 int progress = span == 0 ? 0 : ((currentNode.getPositionX() - startNode.getPositionX())*100)/span;
			 if(progress>100)progress = 200 - progress;
				else if(progress < 0) progress = -1*progress;
			 if(progressBar==null) {
			    progressBar = new ProgressBar(UiAsset.LOADING_PROGRESSBAR_BG_VALUE,UiAsset.TRAIL_SWEEPER_PROGRESS_VALUE,UiAsset.TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_LEFT,UiAsset.TRAIL_SWEEPER_PROGRESS_VALUE_CUREVED_RIGHT, 0, 100, 0);
			   }
			 // The bar is created once with range 0 to 100 and only given the new value on later
			 // calls.
			 progressBar.updateProgress(progress);
			 progressBarContainer.add(progressBar);
			 progressBar.addTopPad(AssetConfig.scale(1.6f));
			 progressBar.getCells().get(0).padLeft(AssetConfig.scale(3));
			 mapProgressLabel.setText(progress+"% complete");
			 final float containerX = progressBarContainer.getX();
			 final float progressW = progressBar.getWidth();
			 final float labelWidth = mapProgressLabel.getWidth();
			 final float containerY = progressBarContainer.getY();
			 final float progressH = progressBar.getHeight();
			 final float labelH = mapProgressLabel.getHeight();
		}
	   // A new label container is made on each call and moves the shared label into it. Its
	   // negative top padding of the bar height plus 3 lifts it from the row below onto the bar.
	   labelContainer = new Container();
	    labelContainer.add(mapProgressLabel);
	    progressBarContainer.row();
	    progressBarContainer.add(labelContainer);
	    labelContainer.padTop(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getHeight()* (-1)-AssetConfig.scale(3));
	    addActor(progressBarContainer);
	    progressBarContainer.setTouchable(Touchable.disabled);
	}

	/**
	 * Reverses setQuestDialogSettings and logs how the popup was left, with an empty source.
	 */
	public void stash(boolean closeAction) {
		super.stash(closeAction);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, false);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, false);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, false);
		PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, false);
		logBIEvent("", exit_reason);
	}
	
	/**
	 * Clears the shared selection, so the next popup chooses again and an open one rebuilds in
	 * act.
	 */
	public static void disposeOnFinish() {
		currentSelectedMap = null;
	}
	
	/**
	 * Groups with the same id compare equal; otherwise lower display order comes first, and ties
	 * fall back to id order. For example, (order 1, "b"), (order 1, "a") and (order 0, "c") sort
	 * as c, a, b.
	 */
	static class GroupComparator implements Comparator<TrailSweeperMapGroup> {

		private GroupComparator() {
		}

		@Override
		public int compare(TrailSweeperMapGroup o1, TrailSweeperMapGroup o2) {
			if(o1.getGroupId().equals(o2.getGroupId()))
				return 0;
			if(o1.getdisplayOrder() > o2.getdisplayOrder())
				return 1;
			if(o1.getdisplayOrder() < o2.getdisplayOrder())
				return -1;
			return o1.getGroupId().compareTo(o2.getGroupId());
		}
		
	}

	
	/**
	 * Orders maps the same way as GroupComparator: same id is equal, then display order, then map
	 * id.
	 */
	static class MapComparator implements Comparator<TrailSweeperMap> {

		private MapComparator() {
		}
		
		@Override
		public int compare(TrailSweeperMap map1, TrailSweeperMap map2) {
			if(map1.getMapId().equals(map2.getMapId()))
				return 0;
			if(map1.getDisplayOrder() > map2.getDisplayOrder())
				return 1;
			else if(map1.getDisplayOrder() < map2.getDisplayOrder())
				return -1;
			else
				return map1.getMapId().compareTo(map2.getMapId());
		}
	
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Lets other code read or replace the shared selection; setting it to null makes an open popup
	 * rebuild on its next act.
	 */
	public static TrailSweeperMap getCurrentMapSelected() {
		return currentSelectedMap;
	}

	public static void setCurrentMapSelected(TrailSweeperMap tsMap) {
		currentSelectedMap = tsMap;	
	}
	
	/**
	 * Builds the selected map's popup background from the "<mapId>_bg.png" path convention.
	 */
	private UiAsset getSelectedMapBackgroundAsset(){
		String backgroundImagePath = "ui/trailsweeper/"+currentSelectedMap.getMapId()+"_bg.png";
		return new UiAsset(TextureAsset.get(backgroundImagePath, false));  };
		

	/**
	 * The player agreed to leave the in-progress map of the same kind (LE or not) as the selected
	 * map; it exists because the confirmation is only raised when it does. That map is reset, this
	 * popup closes, the selected map's popup opens, and the old map goes back to ACTIVATED with
	 * its in-progress slot emptied.
	 */
	@Override
	public void onConfirm() {
		TrailSweeperMap inProgressMap;
		if(currentSelectedMap.isLEMap()) {
			 inProgressMap =	trailsweeper.getCurrentLEMapInProgress();
		}else
			 inProgressMap =  trailsweeper.getCurrentMapInProgress();
		trailsweeper.resetMap(inProgressMap,false,source,false);
		this.stash();
  	    PopupGroup.getInstance().addPopUp(new TSMapPopUp(getSelectedMapBackgroundAsset(), currentSelectedMap,source));
  	    inProgressMap.setCurrentMapState(MapState.ACTIVATED);
  		if(currentSelectedMap.isLEMap()) {
  			 trailsweeper.setCurrentLEMapInProgress(null);
      	}else 
      		trailsweeper.setCurrentMapInProgress(null);
	}

	/**
	 * Declining goes back to the in-progress map of the same kind by running the MAP_BUTTON path
	 * for it, so the list highlight and display button show that map again.
	 */
	@Override
	public void onCancel() {
		String backgroundImagePath = "ui/trailsweeper/"+currentSelectedMap.getMapId()+"_bg.png";
		UiAsset backgroundAsset = new UiAsset(TextureAsset.get(backgroundImagePath, false));
		
		if(currentSelectedMap.isLEMap()) {
			if(trailsweeper.getCurrentLEMapInProgress() != null)
    			 click(WidgetId.MAP_BUTTON.setSuffix(trailsweeper.getCurrentLEMapInProgress().getMapId())); //selected LE map is in progress
	    }else {
		   if(trailsweeper.getCurrentMapInProgress() != null)
  			 click(WidgetId.MAP_BUTTON.setSuffix(trailsweeper.getCurrentMapInProgress().getMapId())); //selected modular map is in progress
	    }
	}
}
