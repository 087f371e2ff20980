/*
 * Guides the player through the trail-sweeper mini game by moving a pointer around a three-step
 * loop. The loop runs from the cart in the game world to the map display button, then to the node
 * with suffix ts_chi_n_1, and back to the cart. Each step looks up its widget, and when that
 * widget is missing or hidden, nextWidgetNotVisible picks a fallback based on the current step.
 * The pointer's side and overlay group follow the current widget.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.popup.PopupGroup;

public class GuidedTrailSweeperActivityTask extends WidgetSequenceTask {
	public GuidedTrailSweeperActivityTask(GuidedTask guidedTask, int value) {
		super(guidedTask, value);
	}

	@Override
	protected WidgetId getNextWidgetId() {
		// Before any widget is current, the base class picks the step.
		if (currentWidget == null)
			return super.getNextWidgetId();
		switch (currentWidgetId) {
		case TRAIL_SWEEPER_CART:
			return WidgetId.MAP_DISPLAY_BUTTON;

		case MAP_DISPLAY_BUTTON:
			return WidgetId.TRAIL_SWEEPER_NODE.setSuffix("ts_chi_n_1");

		case TRAIL_SWEEPER_NODE:
			return WidgetId.TRAIL_SWEEPER_CART;
		default:
			return super.getNextWidgetId();
		}
	}

	@Override
	protected void activateNextWidget() {
		WidgetId nextWidgetId = getNextWidgetId();
		Actor nextWidget = getWidget(nextWidgetId);
		if (null == nextWidget || !Utility.ActorUtils.isVisible(nextWidget)) {
			nextWidgetNotVisible();
		} else {
			setCurrentWidget(nextWidget,nextWidgetId);
		}
	}

	@Override
	protected Actor getWidget(WidgetId widgetId) {
		switch (widgetId) {
		case TRAIL_SWEEPER_CART:
			// The cart counts as absent while any popup is visible.
			if(PopupGroup.getInstance().getVisiblePopupCount() > 0)
				return null;
			return KiwiGame.gameStage.getRoot().findActor(widgetId.getName());
		case MAP_DISPLAY_BUTTON:
		case TRAIL_SWEEPER_NODE:
			return KiwiGame.uiStage.getWidget(widgetId);
		default:
			break;
		}
		return null;
	}

	@Override
	protected void nextWidgetNotVisible() {
		if (currentWidgetId == null)
			return;
		// From the cart, the pointer jumps to the node. From the map button or the node, it stays
		// put while that widget still exists. Otherwise it goes to the cart, or, if the node step
		// also finds no cart, to the map button.
		switch (currentWidgetId) {
		case TRAIL_SWEEPER_CART:
			setCurrentWidget(WidgetId.TRAIL_SWEEPER_NODE.setSuffix("ts_chi_n_1"));
			break;
		case MAP_DISPLAY_BUTTON:
			Actor nextWidget = getWidget(currentWidgetId);
			if(nextWidget == null){
				setCurrentWidget(WidgetId.TRAIL_SWEEPER_CART);
				break;
			}
			setCurrentWidget(nextWidget,currentWidgetId);
			break;
		case TRAIL_SWEEPER_NODE:
			nextWidget = getWidget(currentWidgetId);
			if(nextWidget == null){
				if(getWidget(WidgetId.TRAIL_SWEEPER_CART) == null){
					setCurrentWidget(WidgetId.MAP_DISPLAY_BUTTON);
					break;
				}
				setCurrentWidget(WidgetId.TRAIL_SWEEPER_CART);
				break;
			}
			setCurrentWidget(nextWidget,currentWidgetId);
			break;
		default:
			break;
		}
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		return WidgetId.TRAIL_SWEEPER_CART;
	}

	@Override
	protected RelativePosition getPointerDirection() {
		if (currentWidgetId != null) {
			switch (currentWidgetId) {
			case TRAIL_SWEEPER_CART:
				return RelativePosition.RIGHTCENTER;
			case MAP_DISPLAY_BUTTON:
			case TRAIL_SWEEPER_NODE:
				return RelativePosition.TOPCENTER;
			default:
				break;
			}
		}
		return super.getPointerDirection();
	}

	@Override
	protected Group getPointerGroup() {
		// The cart lives in the game world and uses the main group, while the two UI widgets use
		// the popup group.
		if (currentWidgetId != null) {
			switch (currentWidgetId) {
			case TRAIL_SWEEPER_CART:
				return GuidedTaskGroup.mainGroup;
			case MAP_DISPLAY_BUTTON:
			case TRAIL_SWEEPER_NODE:
				return GuidedTaskGroup.popupGroup;
			default:
				break;
			}
		}
		return super.getPointerGroup();
	}

	@Override
	protected void reset() {
		setCurrentWidget(getFirstWidgetId());
	}

	/**
	 * Always returns true, so GuidedTaskGroup.act never drops this task. When the cart exists, it
	 * gets a pointer and the camera jumps to it with zero pan time.
	 */
	@Override
	public boolean activate() {
		super.activate();
		Actor cartActor = KiwiGame.gameStage.getRoot().findActor(WidgetId.TRAIL_SWEEPER_CART.getName());
		if (cartActor != null) {
			addPointer(cartActor);
			KiwiGame.gameStage.panToActor(cartActor, 0);
		}
		KiwiGame.uiStage.getGuidedTaskGroup();
		GuidedTaskGroup.refreshUi();
		return true;
	}

}
