/*
 * Points the guided-task arrow at a placed actor of the task's asset until the speed-up popup is
 * open, and from then on at that popup's finish button. getFirstWidgetId picks the step from
 * whether the popup is open. getWidget withholds the actor while any popup is visible.
 * getPointerGroup moves the arrow to the popup group for the finish button.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

/**
 * Guides a speed-up: points at a placed actor of the task's asset, then, once the speed-up popup
 * is open, at its finish button.
 */
class GuidedSpeedUpTask extends WidgetSequenceTask {

	public GuidedSpeedUpTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	private Actor targetActor() {
		List<PlaceableActor> actors = UserAsset.getActors((Asset) guidedTask.getTarget(), true);
		// Uses the first placed actor of the asset, or null when none is placed.
		return actors.isEmpty() ? null : actors.get(0);
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		if (PopupGroup.getInstance().findPopUp(WidgetId.SPEED_UP_POPUP) != null)
			return WidgetId.SPEED_POPUP_FINISH_BUTTON;
		return WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR;
	}

	@Override
	protected Actor getWidget(WidgetId wid) {
		if (wid == WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR)
			return PopupGroup.getInstance().getVisiblePopupCount() > 0 ? null : targetActor();
		return super.getWidget(wid);
	}

	@Override
	protected Group getPointerGroup() {
		return currentWidgetId == WidgetId.SPEED_POPUP_FINISH_BUTTON ? GuidedTaskGroup.popupGroup : super.getPointerGroup();
	}

	@Override
	protected void nextWidgetNotVisible() {
		Actor widget = getWidget(getFirstWidgetId());
		if (widget != null && Utility.ActorUtils.isVisible(widget))
			setCurrentWidget(widget, getFirstWidgetId());
	}
}
