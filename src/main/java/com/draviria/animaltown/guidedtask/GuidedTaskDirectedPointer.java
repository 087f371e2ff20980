package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;

/**
 * The bobbing arrow of guided tasks. attach() places it on the given side of its target (in stage
 * coordinates) pointing at it; activate() shows it, deactivate() hides it.
 */
public class GuidedTaskDirectedPointer extends Group {
	private final RelativePosition direction;
	private final TextureAssetImage arrow;
	private final Vector2 tmp = new Vector2();

	public GuidedTaskDirectedPointer(RelativePosition direction) {
		this(direction, WidgetId.GUIDED_TASK_DIRECTED_POINTER);
	}

	public GuidedTaskDirectedPointer(RelativePosition direction, WidgetId widgetId) {
		this.direction = direction;
		setName(widgetId.getName());
		arrow = new TextureAssetImage(UiAsset.GUIDED_TASK_DIRECTED_POINTER);
		setWidth(arrow.getWidth());
		setHeight(arrow.getHeight());
		setOrigin(getWidth() / 2, getHeight() / 2);
		// The arrow art points down, at a target below it
		switch (direction) {
			case RIGHT:
			case RIGHTCENTER:
				setRotation(-90);
				break;
			case LEFT:
				setRotation(90);
				break;
			case BOTTOM:
				setRotation(180);
				break;
			default:
				break;
		}
		addActor(arrow);
		setVisible(false);
	}

	public void attach(Actor target) {
		tmp.set(0, 0);
		target.localToStageCoordinates(tmp);
		float w = target.getWidth() * target.getScaleX(), h = target.getHeight() * target.getScaleY();
		switch (direction) {
			case RIGHT:
			case RIGHTCENTER:
				setPosition(tmp.x + w, tmp.y + (h - getHeight()) / 2);
				break;
			case LEFT:
				setPosition(tmp.x - getWidth(), tmp.y + (h - getHeight()) / 2);
				break;
			case BOTTOM:
				setPosition(tmp.x + (w - getWidth()) / 2, tmp.y - getHeight());
				break;
			case CENTER:
				setPosition(tmp.x + (w - getWidth()) / 2, tmp.y + (h - getHeight()) / 2);
				break;
			default:
				setPosition(tmp.x + (w - getWidth()) / 2, tmp.y + h);
				break;
		}
	}

	public void activate() {
		setVisible(true);
		if (arrow.getActions().size == 0) {
			// Bobs toward the target and back (the rotation turns "down" toward it)
			float d = AssetConfig.scale(15);
			arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -d, 0.4f), Actions.moveBy(0, d, 0.4f))));
		}
	}

	public void deactivate() {
		setVisible(false);
		arrow.clearActions();
		arrow.setPosition(0, 0);
	}
}
