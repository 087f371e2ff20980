/*
 * Builds a small popup on the generic small-popup layout. The super constructor receives the title
 * text, the announcer art and the OKAY label, and the body text is added afterwards from the
 * collectable's name and maxCount.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

/**
 * Shown when a craft is refused because the player already holds the most of its collectable.
 */
public class CraftLimitReachedPopup extends GenericSmallPopUp {
	private final Collectable collectable;

	public CraftLimitReachedPopup(Collectable collectable) {
		super(WidgetId.CRAFT_LIMIT_REACHED_POPUP, UiText.CRAFT_LIMIT_REACHED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
		this.collectable = collectable;
		// Called only after collectable is assigned, because initializeContent reads it.
		initializeContent();
	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));
		// The body has two lines: the collectable's name, then the limit text followed by the cap
		// in brackets, e.g. (50) when maxCount is 50.
		Label label = new Label(collectable.name + "\n" + UiText.COLLECTABLE_LIMIT_REACHED.getText() + " (" + collectable.maxCount + ")",
				KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		announcement.add(label).center().expand().width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(15));
	}
}
