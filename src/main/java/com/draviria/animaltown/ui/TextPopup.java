/*
 * Builds a full-screen popup that shows a title with a close button, a description centred in an
 * inset window, and one OK button beneath it. The layout is built once, from the constructor. In
 * click, both the close button and the OK button close the popup through stash(true), and any
 * other widget id is ignored.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;

public class TextPopup extends PopUp {
	public static String GENERIC_POPUP_TEXT_ID =  "generic_popup_text";
	public DbResource.Resource resource;
	public int quantity;
	protected Container infoWindow;
	
	public TextPopup(String title, String desc) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.TEXT_POPUP);
		initializeLayout(title,desc);
    
	}

	protected void initializeLayout(String title, String desc) {

		// Actual content that we want to show
		int quantityOffset = (int) AssetConfig.scale(400.0f);
    	
		initTitleAndCloseButton(title, quantityOffset, (int) getWidth(), 
				UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_32_WHITE, false, false);
		
		infoWindow = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
        // Centres the inset window on both axes. For example, a popup 800 wide with a window 600
        // wide gives x = (800 - 600) / 2 = 100.
        infoWindow.setX((getWidth() - infoWindow.getWidth()) / 2);
        infoWindow.setY((getHeight() - infoWindow.getHeight()) / 2);
        addActor(infoWindow);

		IntlLabel costTitle = new IntlLabel(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE, false),true);
		costTitle.setAlignment(Align.bottom, Align.center);
		infoWindow.add(costTitle).padBottom(AssetConfig.scale(50));
		// The OK button carries WidgetId.BUY_NOW, so its taps reach the BUY_NOW case in click.
		// expandY lets the cell take the spare height, and bottom places the button at the foot of
		// that cell.
		Cell cont = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, WidgetId.BUY_NOW, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).bottom().expandY().padBottom(AssetConfig.scale(17.0f));
		TransformableButton button = (TransformableButton) cont.getWidget();
		// The cast assumes addTextButton put a TransformableButton in the cell. The first cell of
		// that button's inner table gets a scaled bottom pad of 5.
		Cell c = button.getButton().getCells().get(0);
		c.padBottom(AssetConfig.scale(5));
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId actionId = (WidgetId)widgetId;
		switch(actionId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		case BUY_NOW:
			stash(true);
			break;
		default:
			break;
		}

	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

}
