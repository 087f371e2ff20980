/*
 * Lays a set of HUD containers out in one row, each wrapped in a TransformableContainer, and sizes
 * the row so its right and top edges sit at Config.HUD_BOTTOM_WIDTH and Config.HUD_LEFT_HEIGHT.
 * addRefreshAction stores the set and queues a show action with this as its listener. The
 * completion callback runs the rebuild, so the row is rebuilt during action processing rather than
 * at the call. An empty set clears the row and deactivates it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.Set;

public class HudContainer extends Container implements ActionCompleteListener {
	
	private Set<Container> hudsList;
	
	public HudContainer() {
		setListener(this);
		this.addListener(this.getDefaultListener());
		this.setTouchable(Touchable.enabled);
	}
	
	public HudContainer (WidgetId id) {
		super(id);
	}
	
	private void refresh(Set<Container> hudsList){
		this.clear();
		if(hudsList.size() == 0){
			super.deactivate();
			return;
		}
		//update width and height
		float cWidth = 0;
		float cHeight = 0;
		// Width is each child's width plus 4 scaled units, plus 6 more for the frame; height is
		// the tallest child plus 6. Unscaled, children 100 and 80 wide give 104 + 84 + 6 = 194.
		for (Container c : hudsList){
			if(c == null)continue;
			cWidth += c.getWidth() + AssetConfig.scale(4);
			c.getWidth();
			if (cHeight < c.getHeight()){
				cHeight = c.getHeight();
			}
		}
		this.setWidth(cWidth + AssetConfig.scale(6));
		this.setHeight(cHeight + AssetConfig.scale(6));
		this.setX(Config.HUD_BOTTOM_WIDTH - this.getWidth());
		this.setY(Config.HUD_LEFT_HEIGHT - this.getHeight());
		Object hudsListArr[] = hudsList.toArray();
		for (Object ob : hudsListArr){
			Container c = (Container)ob;
			this.add(new TransformableContainer(c)).padLeft(AssetConfig.scale(4)).padTop(AssetConfig.scale(6));
		}
		// While the dual vertical HUD is showing, the row moves left by that HUD's content width
		// so the two do not overlap.
		if (!KiwiGame.uiStage.activeModeHud.dualVerticalHUD.isHidden()){
			this.setX(Config.HUD_BOTTOM_WIDTH - this.getWidth() - KiwiGame.uiStage.activeModeHud.dualVerticalHUD.getContentWidth());
		}
		super.activate();
	}

	public void slideUp(){
		this.addAction(Actions.moveTo(Config.UI_VIEWPORT_WIDTH - this.getWidth() ,
				Config.UI_VIEWPORT_HEIGHT +  AssetConfig.scale(50), Config.HUD_HIDE_DURATION));
	}
	public void slideDown(){
		this.addAction(Actions.moveTo(Config.UI_VIEWPORT_WIDTH - this.getWidth(),
				Config.UI_VIEWPORT_HEIGHT - UiAsset.QUEST_ICON_BG.getHeight() - AssetConfig.scale(5), Config.HUD_HIDE_DURATION));
	}

	public void addRefreshAction(Set<Container> hudsList){
		if (hudsList==null) return;
		this.hudsList = hudsList;
		this.addAction(Actions.show(), this);
	}
	@Override
	public void onActionCompleted(Action action) {
		refresh(hudsList);
	}
	
	public void initPosition(){
		this.setX(Config.HUD_BOTTOM_WIDTH );
		this.setY(Config.HUD_LEFT_HEIGHT);
	}
}
