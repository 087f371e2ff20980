package com.draviria.core.uitool.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.core.ui.basic.Container;

/**
 * Scroll pane of a tool-built layout; its items are made by its owner from the pane's data.
 */
public class UICreatorScrollPane extends ScrollPane {
	UICreatorContainer owner;
	String paneName;

	public UICreatorScrollPane(Container content) {
		super(content);
	}

	public Container getContent() {
		return (Container) getWidget();
	}
}
