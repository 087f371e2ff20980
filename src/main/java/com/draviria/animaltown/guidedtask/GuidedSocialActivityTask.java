package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Guides to a social task: opens the HUD panel, then the social button, then points at the tile
 * of the task's social network in the social widget.
 */
class GuidedSocialActivityTask extends WidgetSequenceTask {

	public GuidedSocialActivityTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	private WidgetId networkTile() {
		return WidgetId.SOCIAL_NETWORK_TILE.setSuffix((String) guidedTask.getTarget());
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) != null)
			return networkTile();
		if (KiwiGame.uiStage.activeModeHud.dualVerticalHUD.isHidden())
			return WidgetId.HUD_VERTICAL_TOGGLE_BUTTON;
		return WidgetId.HUD_SOCIAL_BUTTON;
	}

	@Override
	protected WidgetId getNextWidgetId() {
		if (currentWidgetId == WidgetId.HUD_VERTICAL_TOGGLE_BUTTON)
			return WidgetId.HUD_SOCIAL_BUTTON;
		return getFirstWidgetId();
	}

	@Override
	protected void nextWidgetNotVisible() {
		// The social widget closed or the HUD panel folded: start again from what is on screen
		Actor widget = getWidget(getFirstWidgetId());
		if (widget != null && Utility.ActorUtils.isVisible(widget))
			setCurrentWidget(widget, getFirstWidgetId());
	}
}
