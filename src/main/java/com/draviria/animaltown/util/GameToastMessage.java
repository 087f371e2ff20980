package com.draviria.animaltown.util;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.core.assets.AssetConfig;

/**
 * A short message near the bottom of the UI stage: activate() fades it in, keeps it for the
 * duration (seconds) and fades it out again.
 */
public class GameToastMessage extends Label {

	private float duration;

	public GameToastMessage(String message, float duration) {
		super(message, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		this.duration = duration;
		setTouchable(Touchable.disabled);
		setVisible(false);
	}

	public void setDuation(float duration) {
		this.duration = duration;
	}

	public void activate() {
		pack();
		setPosition((Config.UI_VIEWPORT_WIDTH - getWidth()) / 2f, AssetConfig.scale(90));
		clearActions();
		getColor().a = 0f;
		setVisible(true);
		addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(duration), Actions.fadeOut(0.3f),
				Actions.visible(false)));
	}
}
