/*
 * Shows a one-off message popup: a title, a wrapped and centered description inside an inset
 * panel, and a single OK button that stashes the popup. The caller supplies the widget id, so
 * different messages can use this class under different ids.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class GenericInfoPopup extends PopUp {

	public String title;
	public String desc;
	public GenericInfoPopup(WidgetId widgetId, String title, String desc){
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		this.title = title;
		this.desc = desc;
		
		// title and desc must be set before this call, because the layout reads both.
		initializeLayout();
	}
	
	public void initializeLayout() {
		
		IntlLabel titleLabel = new IntlLabel(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), true);
		add(titleLabel).expand().top().padTop(AssetConfig.scale(10));
		
		Container innerContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		// The inset panel is added with addActor at a fixed scaled position rather than through a
		// table cell, so it sits over the layout instead of taking a row.
		innerContainer.setX(AssetConfig.scale(50));
		innerContainer.setY(AssetConfig.scale(80));
		addActor(innerContainer);
		
		IntlLabel descLabel = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_26_WHITE),true);
		// centered
		descLabel.setAlignment(Align.center);
		// The scaled width of 400 gives the wrapping label a fixed line length.
		innerContainer.add(descLabel).width(AssetConfig.scale(400));
		descLabel.setWrap(true);
		
		row();
		addTextButton(UiAsset.BUTTON_BASE, WidgetId.YES_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(AssetConfig.scale(22));
		
		setListener(this);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Only the OK button is handled; other ids do nothing here and are not passed to the base
		// popup.
		switch((WidgetId)widgetId){
		case YES_BUTTON:{
			stash();
			break;
		}
		default:
			break;
		}		
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

}
