/*
 * Floating container that shows a UI-upgrade callout over a placeable actor, labelled with the
 * cost of the actor's next UI level. attach builds the callout once, places the container at the
 * actor's base and adds it to the active mode group. onDrag moves the container to follow the
 * actor. Clicks on the container go to the attached actor, which upgrades only if it reports that
 * it can.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class UpgradeContainer extends Container implements IClickListener{
	/**
	 * Set by attach; click uses it directly, so attach must run before any click.
	 */
	protected PlaceableActor associatedPlaceableActor;
	public Container calloutContainer;
	public UpgradeContainer() {
		setName(WidgetId.UPGRADE_CONTAINER.getName());
	}

	@Override
	public void click(IWidgetId widgetId) {
		if(associatedPlaceableActor.canUpgradeUi()) {
			associatedPlaceableActor.upgradeUi();
		}
	}
	
	public void onDrag(PlaceableActor actor) {
		setX(actor.getX() + (actor.getWidth() - getWidth()) / 2);
		setY(actor.getY());
	}
	public void attach(PlaceableActor actor) {
		associatedPlaceableActor = actor;
		associatedPlaceableActor = actor;
		boolean animate = actor.isNextLevelAnimated();
		// Built only on the first attach; later attaches keep the same callout, cost label and
		// listener.
		if(null == calloutContainer) {
			if(animate){
				calloutContainer = new Container(UiAsset.MG_UPGRADE_CONTAINER_ANIM, WidgetId.UPGRADE_BG);
			}else{
				calloutContainer = new Container(UiAsset.MG_UPGRADE_CONTAINER, WidgetId.UPGRADE_BG);
			}
				int nextLevelUiUpgCost = associatedPlaceableActor.userAsset.getUiUpgardeCost(associatedPlaceableActor.getUiLevel()+1);
				Label lbLevel = new Label("" + nextLevelUiUpgCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
				// Costs of two or more digits shift left by 5 scaled units: a cost of 12 sits at
				// 40, a cost of 7 at 45.
				if(nextLevelUiUpgCost>9)
					lbLevel.setX(AssetConfig.scale(40));
				else
				   lbLevel.setX(AssetConfig.scale(45));
				lbLevel.setY(AssetConfig.scale(0));
				calloutContainer.addActor(lbLevel);
				calloutContainer.setTouchable(Touchable.enabled);
				// Clicks on the callout itself go to the actor, not to this container.
				calloutContainer.setListener(actor);
				calloutContainer.addListener(calloutContainer.getListener());
				add(calloutContainer);
		}
		// Uses the same centring as onDrag: x is offset by half the width difference, and y
		// matches the actor's base.
		setX(actor.getX() + (actor.getWidth() - getWidth()) / 2);
		setY(actor.getY());
		KiwiGame.gameStage.activeModeGroup.addActor(this);
	}
	
	
	@Override
	protected boolean handleTouchDrag() {
		// do nothing
		return false;
	}
	
	
}
