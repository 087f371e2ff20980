/*
 * Slides a HUD panel between a shown and a hidden position with moveTo actions. It deactivates the
 * panel once it has hidden and reactivates it before it shows.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;

public class HudBase extends Container implements ActionCompleteListener {

	public HudBase(int width, int height) {
		super(width, height);
	}

	public void slideDown(float duration){
		// Passing this as the listener makes onActionCompleted deactivate the panel when the slide
		// ends.
		addAction(Actions.moveTo(AssetConfig.scale(Config.HUD_BASE_X), AssetConfig.scale(Config.HUD_BASE_MINUSY),
				duration), this);
	}

	public void slideDown(){
		slideDown(Config.HUD_HIDE_DURATION);
	}

	public void slideUp (float duration){
    	// Clearing pending actions stops an unfinished slide-down from completing and deactivating
    	// the panel after it has reappeared.
    	getActions().clear();
    	activate();
		if(!GuidedTaskGroup.isHudActive()){
			setTouchable(Touchable.disabled);
		}
    	this.addAction(Actions.moveTo(AssetConfig.scale(Config.HUD_BASE_X), AssetConfig.scale(Config.HUD_BASE_Y), duration), null);
	}

	public void slideUp (){
		slideUp(Config.HUD_HIDE_DURATION);
	}

	@Override
	public void onActionCompleted(Action action) {
		this.deactivate();
	}
}
