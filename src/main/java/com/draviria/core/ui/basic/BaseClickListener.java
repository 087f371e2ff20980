package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.draviria.core.ui.listeners.IFlingListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.utility.Utility;

/**
 * Turns taps on an actor into click(widgetId) calls. Without a click listener of its own it asks
 * its owner container for the current one, so a container's listener may be set after its
 * buttons were added. A tap on a button goes no further up.
 */
public class BaseClickListener extends ActorGestureListener {
	private IWidgetId widgetId;
	private Container owner;
	private IClickListener clickListener;
	private ITouchListener touchListener;
	private boolean receiveParentEvents = true;

	public BaseClickListener(IWidgetId widgetId, Container owner) {
		this.widgetId = widgetId;
		this.owner = owner;
	}

	public IClickListener getClickListener() {
		if (clickListener == null && owner != null && owner.getListener() != this)
			return owner.getListener().getClickListener();
		return clickListener;
	}

	public void setClickListener(IClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setTouchListener(ITouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void setReceiveParentEvents(boolean receiveParentEvents) {
		this.receiveParentEvents = receiveParentEvents;
	}

	public void setWidgetId(IWidgetId widgetId) {
		this.widgetId = widgetId;
	}

	/**
	 * One touch reaches a listener once: where the same listener sits on actors inside each other,
	 * the innermost takes the touch and the ones above let it pass.
	 */
	@Override
	public boolean handle(Event e) {
		if (e instanceof InputEvent && ((InputEvent) e).getType() == InputEvent.Type.touchDown) {
			for (Actor actor = e.getTarget(); actor != null && actor != e.getListenerActor(); actor = actor.getParent())
				if (actor.getListeners().contains(this, true))
					return false;
		}
		return super.handle(e);
	}

	@Override
	public void tap(InputEvent event, float x, float y, int count, int button) {
		// a button inside stopped this touch's lift: the listeners above it had the touch down too
		if (event.isStopped() || !receiveParentEvents && event.isHandled())
			return;
		event.handle();
		if (touchListener != null)
			touchListener.onTap(event, x, y, count);
		Actor actor = event.getListenerActor();
		IClickListener listener = getClickListener();
		IWidgetId widgetId = this.widgetId;
		// one with no id, handed to a container named by an id that does not hear itself, reports that container's id
		if (widgetId == null && actor instanceof Container && !(actor instanceof TransformableButton)
				&& !actor.getListeners().contains(((Container<?>) actor).getListener(), true))
			widgetId = ((Container<?>) actor).getWidgetId();
		// an actor named by a widget id reports that id, whoever's listener it holds, and so does a container
		// named by one but made without one (a leaderboard's tier); the id is one shared constant whose suffix
		// the last widget made with it set: take back this actor's (a wrapped button's by its button, the UI tool's by its own)
		String name = actor instanceof TransformableButton && ((TransformableButton) actor).getButton().getName() != null ? ((TransformableButton) actor).getButton().getName() : actor.getName();
		if (name != null && Utility.getMainGame() != null && (widgetId != null || actor instanceof Container && !(actor instanceof TransformableButton))) {
			IWidgetId named = Utility.getMainGame().getWidgetId(name);
			if (named.getName().split(":")[0].equals(name.split(":")[0]))
				widgetId = named;
		}
		// one with no id to report leaves the lift to the button's own listener
		if (listener == null || widgetId == null)
			return;
		// a button's lift goes no further up, nor the lift of one whose listener takes no parent events (a tile's gold
		// buy: the tile, which flips at a tap, keeps its face)
		if (actor instanceof TransformableButton || actor instanceof Button || actor instanceof CompositeButton || !receiveParentEvents)
			event.stop();
		widgetId.setActor(actor);
		widgetId.playSound();
		if (Utility.getMainGame() != null)
			Utility.getMainGame().notifyWidgetClickAction(widgetId);
		final IWidgetId clicked = widgetId;
		PopupGroup.answerTap(() -> listener.click(clicked));
		if (count >= 2)
			listener.doubleClick(widgetId);
	}

	@Override
	public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (touchListener != null)
			touchListener.onTouchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (touchListener != null)
			touchListener.onTouchUp(event, x, y, pointer, button);
	}

	@Override
	public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
		Actor actor = event.getListenerActor();
		if (actor instanceof Container && !((Container) actor).handleTouchDrag())
			return;
		if (touchListener != null)
			touchListener.onTouchDragged(event, x, y, event.getPointer());
	}

	@Override
	public void fling(InputEvent event, float velocityX, float velocityY, int button) {
		IClickListener listener = getClickListener();
		if (listener instanceof IFlingListener)
			((IFlingListener) listener).fling(velocityX, velocityY);
	}
}
