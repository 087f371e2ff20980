/*
 * Shows a small generic popup with the given title, the rate-app announcer and an OK button, plus
 * a centred, wrapped description label 250 scaled units wide.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

public class MaxLimitPopup extends GenericSmallPopUp {
	String description; 
	public MaxLimitPopup(String title, String _description) {
        super(WidgetId.MAX_LIMIT_POPUP, title, UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.description = _description;
        // Runs after description is assigned because the label built here reads that field;
        // calling it earlier would pass a null text.
        initializeContent();
    }
	
	@Override
	public void initializeContent() {
		Label labelDescription = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		labelDescription.setAlignment(Align.center, Align.center);
		labelDescription.setWrap(true);
        announcement.add(labelDescription).center().expand().padLeft(AssetConfig.scale(15)).width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(20));
	}
	
	
}
