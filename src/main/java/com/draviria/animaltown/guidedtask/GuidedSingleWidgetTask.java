/*
 * Points at one widget, the WidgetId that the guided task holds as its target, and points at it
 * again whenever nextWidgetNotVisible finds it visible. The return-home button gets a TOP pointer,
 * and both it and the quest icon are drawn in hudGroup.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;

public class GuidedSingleWidgetTask extends WidgetSequenceTask {

	
	public GuidedSingleWidgetTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		// The guided task's target must be a WidgetId, or this cast throws ClassCastException.
		return (WidgetId)guidedTask.getTarget();
	}

	@Override
	protected void nextWidgetNotVisible() {
		Actor widget = KiwiGame.uiStage.getWidget(getFirstWidgetId());
		if (Utility.ActorUtils.isVisible(widget)) {
			setCurrentWidget(getFirstWidgetId());
		}
	}
	
	@Override
	protected com.draviria.core.assets.utils.RelativePosition getPointerDirection() {
		switch(currentWidgetId) {
		case HUD_RETURN_HOME_BUTTON: 
			return RelativePosition.TOP;
		default:
			return super.getPointerDirection();
		}
	}

	protected Group getPointerGroup() {
		switch(currentWidgetId) {
		case HUD_RETURN_HOME_BUTTON:
		case QUEST_ICON:
			return GuidedTaskGroup.hudGroup;
		default:
			return super.getPointerGroup();
		}
	}
}
