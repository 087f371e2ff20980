package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Wraps a container so that it plays the click effect when pressed.
 */
public class TransformableContainer<C extends Container> extends Container<Actor> {
	private final C container;

	public TransformableContainer(C container) {
		this.container = container;
		add(container);
		TransformableTable.applyClickEffect(this);
	}

	public C getContainer() {
		return container;
	}
}
