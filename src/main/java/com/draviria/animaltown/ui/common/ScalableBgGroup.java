package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;

/**
 * A background image drawn at a scale, under a container of the scaled size that holds the
 * content unscaled.
 */
public class ScalableBgGroup extends Group {
	private final Container container;

	public ScalableBgGroup(UiAsset background, WidgetId widgetId, float scaleX, float scaleY) {
		TextureAssetImage image = new TextureAssetImage(background);
		image.setScale(scaleX, scaleY);
		addActor(image);
		setSize(background.getWidth() * scaleX, background.getHeight() * scaleY);
		container = new Container(widgetId, getWidth(), getHeight());
		addActor(container);
	}

	public Container getContainer() {
		return container;
	}
}
