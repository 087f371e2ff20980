package com.draviria.animaltown.ui;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestTaskListUI;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The task list of an expedition node's quest, with a SKIP that gives the node up (after
 * SkipNodeConfirmationPopup) so the series goes on without its reward.
 */
public class ASSaleTaskPopup extends QuestTaskListUI {
	ASSeries asSeries;

	public ASSaleTaskPopup(ASNode node, Quest quest, ASSeries asSeries) {
		super(quest, WidgetId.AS_TASK_POPUP);
		this.asSeries = asSeries;
		addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, WidgetId.SKIP_BUTTON, "SKIP", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE))
				.expand().bottom().left().padLeft(AssetConfig.scale(30)).padBottom(AssetConfig.scale(15));
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.SKIP_BUTTON)
			PopupGroup.getInstance().addPopUp(new SkipNodeConfirmationPopup(this));
		else
			super.click(widgetId);
	}
}
