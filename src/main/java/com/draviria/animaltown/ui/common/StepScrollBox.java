/*
 * Builds a vertical box holding an up button, a fixed-size step-scrolling pane around an inner
 * vertical container, and a down button. Button clicks come back to this box through its own
 * listener registration, and click forwards them to the pane as single scroll steps. Callers fill
 * the content through getScrollBox, and revertToTop resets the pane's vertical offset to 0.
 */
package com.draviria.animaltown.ui.common;

import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.scrollpane.StepScrollListener;
import com.draviria.core.ui.view.scrollpane.StepScrollPane;

public class  StepScrollBox extends VerticalContainer {

	private StepScrollPane scrollPane;
	public Cell<TransformableButton> upButtonCell, downButtonCell;
	private StepScrollListener listener;
	
	/**
	 * Registering this box as its own listener routes both button clicks to click(). The listener
	 * field is assigned only at the end, so click must not run before construction finishes.
	 */
	public StepScrollBox(WidgetId widgetId, WidgetId scrollpaneWidgetId, int paneWidth, int paneHeight) {
		super(widgetId);
		setListener(this);
		upButtonCell = addButton(UiAsset.QUEST_SCROLL_UP_BUTTON, WidgetId.QUEST_SCROLL_UP_BUTTON);
		VerticalContainer vContainer = new VerticalContainer();
		
		scrollPane = new StepScrollPane(vContainer, scrollpaneWidgetId.getName());
		// The pane gets a fixed preferred size, so content taller than paneHeight is reached only
		// by scrolling or stepping.
		add(scrollPane).prefWidth(paneWidth).prefHeight(paneHeight);
		
		downButtonCell = addButton(UiAsset.QUEST_SCROLL_DOWN_BUTTON, WidgetId.QUEST_SCROLL_DOWN_BUTTON);
		listener = scrollPane;
	}
	
	public void revertToTop() {
		scrollPane.setScrollY(0);
	}

	public VerticalContainer getScrollBox() {
		return scrollPane.getWidget();
	}
	
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click (IWidgetId id) {
		// A WidgetId value other than the two scroll buttons matches no case and is ignored. An id
		// that is not a WidgetId fails the cast.
		WidgetId widgetId = (WidgetId)id;
		switch (widgetId) {
		case QUEST_SCROLL_UP_BUTTON: listener.stepScrollDown(); break;
		case QUEST_SCROLL_DOWN_BUTTON: listener.stepScrollUp(); break;
		}
	}

	public void setScrollingDisabled(boolean horizontal, boolean vertical) {
		scrollPane.setScrollingDisabled(horizontal, vertical);
	}
}
