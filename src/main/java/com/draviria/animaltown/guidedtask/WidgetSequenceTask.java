/*
 * Walks the player through UI widgets one at a time, keeping a single pointed widget. activate
 * first resets to the subclass's first widget and then runs the base activation.
 * activateNextWidget moves the pointer to the next widget if it is visible, and otherwise defers
 * to nextWidgetNotVisible. Pointers are placed through getPointerGroup and getPointerDirection,
 * which subclasses can override.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;

abstract class WidgetSequenceTask extends Task {

	protected WidgetId currentWidgetId = null;
	protected Actor currentWidget;
	
	public WidgetSequenceTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}
		
	@Override
	public boolean activate() {
		// Resetting first gives the first widget its pointer before the base activation collects
		// actors and picks the one to focus.
		reset();
		return super.activate();
	}
	
	protected Group getPointerGroup(){
		return GuidedTaskGroup.mainGroup;
	}
	
	//right, top , left 
	protected RelativePosition getPointerDirection(){
		return RelativePosition.RIGHT;
	}
	
	@Override
	protected GuidedTaskDirectedPointer getFreePointer() {
		return super.getFreePointer(getPointerGroup(), getPointerDirection());
	}
	
	@Override
	protected void activateNextWidget() {
		WidgetId nextWidgetId = getNextWidgetId();
		Actor tmpWidget = getWidget(nextWidgetId);
		if(tmpWidget != null && Utility.ActorUtils.isVisible(tmpWidget)) {
			setCurrentWidget(tmpWidget, nextWidgetId);
		} else {
			nextWidgetNotVisible();
		}
	}

	/**
	 * Defaults to the first widget, so without an override activateNextWidget keeps pointing
	 * there.
	 */
	protected WidgetId getNextWidgetId(){
		return getFirstWidgetId();
	}
	
	protected abstract void nextWidgetNotVisible();
	
	protected abstract WidgetId getFirstWidgetId();

	protected Actor getWidget(WidgetId wid){
		return KiwiGame.uiStage.getWidget(wid);
	}
	
	protected void setCurrentWidget(WidgetId widId){
		Actor widget = getWidget(widId);
		if(widget != null) {
			setCurrentWidget(widget, widId);
		}
	}
	
	/**
	 * Passing the current id again does nothing. Otherwise the previous widget loses its pointer
	 * before the new one gets it, and that removal also clears the expansion border actors.
	 */
	protected void setCurrentWidget(Actor widget, WidgetId widId){
		if (currentWidgetId != widId) {
			currentWidgetId = widId;
			
			if(currentWidget != null){
				remove(currentWidget);
			}
			currentWidget = widget;
			addPointer(currentWidget);
			attachPointer(currentWidget);
			updateNarrationContainer();
			
			// Forced tasks also go through the overridable focus, and the group focus runs either
			// way.
			if (guidedTask.isForced()) {
				focus(currentWidget);
			}
			
			GuidedTaskGroup.focus(currentWidget);
		}
	}
	
	protected void focus(Actor actor){
		GuidedTaskGroup.focus(actor);
	}

	protected void reset() {
		setCurrentWidget(getFirstWidgetId());
	}
	
}
