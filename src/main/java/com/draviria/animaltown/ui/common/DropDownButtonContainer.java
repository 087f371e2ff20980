/*
 * Builds a drop-down of trail-sweeper map buttons under a header container. Each click toggles
 * between building a fresh vertical list below the header and removing that list. Both containers
 * send clicks to the parent popup, and each child button's id carries the matching idList entry as
 * a suffix. Cells are kept by button name so callers can fetch them with getButton.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropDownButtonContainer extends Container{
	
	/**
	 * Keyed by button name. Null names are skipped and a duplicate name keeps the last cell.
	 * Collapsing does not clear the map, so a later expansion overwrites same-named entries.
	 */
	Map<String,Cell<TransformableButton>> buttonsMap = new HashMap<String,Cell<TransformableButton>>();
	VerticalContainer innerContainer;
	UiAsset childUiAsset;
	PopUp parentPopUp;
	List<String> childbuttonName;
	/**
	 * Must have at least as many entries as the name list, since it is indexed in step with it.
	 */
	List<String> idList;
	boolean isExpanded;
	TextButton.TextButtonStyle buttonStyle;
	
	public DropDownButtonContainer(List<String> buttonName, List<String> idList, UiAsset bgAsset, TextButton.TextButtonStyle buttonStyle, PopUp parentPopUp){
		super();
		this.childUiAsset = bgAsset;
		this.parentPopUp = parentPopUp;
		this.childbuttonName = buttonName;
		this.idList = idList;
		this.buttonStyle = buttonStyle;
		setListener(parentPopUp);
		addListener(parentPopUp.getListener());
		isExpanded=false;
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		super.click(widgetId);
		if(!isExpanded){
			innerContainer = new VerticalContainer();
			innerContainer.setListener(parentPopUp);
			innerContainer.addListener(innerContainer.getListener());
			for(int i=0;i<childbuttonName.size();i++){
				WidgetId id = WidgetId.MAP_BUTTON.setSuffix(idList.get(i));
				Cell<TransformableButton> cell = innerContainer.addTextButton(childUiAsset, id, childbuttonName.get(i), buttonStyle);
				// A locked map gets 80% alpha and a lock icon on a new row that overlaps the
				// button.
				if(TrailSweeper.getInstance().getTrailSweeperMap(idList.get(i)).getCurrentMapState() == TrailSweeperMap.MapState.LOCKED){
					Color color = cell.getWidget().getColor();
					cell.getWidget().setColor(color.r, color.g ,color.b, 0.80f);
					placeLockOnButton(innerContainer);
				}
				((CustomDisablingTextButton)(cell.getWidget().getButton())).getLabelCell().padTop(AssetConfig.scale(10));
				// Negative top padding of a quarter map-button height pulls each button up over
				// the one above.
				cell.padTop(-UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getHeight()/4);
				if(childbuttonName.get(i) != null )
					buttonsMap.put(childbuttonName.get(i), cell);
			}
			row();
			add(innerContainer);
			float x = this.getX()-childUiAsset.getWidth()/2;
			// Places the list half a child width to the left and half of three child heights per
			// button below. For example, two buttons of height 40 give y minus 120.
			float y = this.getY()- ((childUiAsset.getHeight()* childbuttonName.size()*3)/2);
			innerContainer.setPosition(x, y);
			isExpanded=true;
			layout();
			this.invalidateHierarchy();
		}else{
			// innerContainer is null only when a collapse comes before any expansion, which
			// happens if setIsExpanded(true) was called first.
			if(innerContainer!=null){
				innerContainer.remove();
			}
			isExpanded=false;
		}
	}

	TextureAsset lockAsset=null;
	/**
	 * Loads the lock texture once per container and adds it on a new row with a negative top pad
	 * of a full button height. It therefore sits on the button just added, shifted right by two
	 * thirds of that button's width.
	 */
	private void placeLockOnButton(Container button) {
		if(lockAsset == null){
			lockAsset = TextureAsset.get("ui/trailsweeper/misc/locked.png", false);
		}
		TextureAssetImage lockImage = new TextureAssetImage(lockAsset);
		button.row();
		Cell<TextureAssetImage> lockImageCell= button.addImage(lockImage);
		lockImageCell.padTop(-UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getHeight());
		lockImageCell.padLeft((float) (UiAsset.TRAIL_SWEEPER_MAP_BUTTON.getWidth()/1.5));
	}

	public void setIdList(List<String> idList) {
		this.idList = idList;
	}
	
	/**
	 * Returns null for a name that was never added.
	 */
	public Cell<TransformableButton> getButton(String buttonName){
		try{
			return buttonsMap.get(buttonName);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public void setButtonNameList(List<String> buttonNameList){
		this.childbuttonName=buttonNameList;
	}

	/**
	 * The next click follows this flag: false builds a new list, true removes the current one.
	 */
	public void setIsExpanded(boolean expanded) {
		isExpanded=expanded;
	}

	public boolean getIsExpanded() {
		 return isExpanded; 
	}
}
