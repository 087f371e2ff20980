/*
 * Shows a medium popup announcing a new feature, built in the constructor: a title with a small
 * close button, a framed description and an announcer image. Only the close button is handled.
 * canDisplay keeps the popup from showing while a guided task is forced.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class NewFeaturePopUp extends PopUp implements IClickListener
{
	public NewFeaturePopUp()
	{
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ASSET_TO_INVENTORY_POPUP);

		// The title row is placed scale(62) below the popup's top edge.
		initTitleAndCloseButton(UiText.NEW_FEATURE_TITLE.getText(), (int)(getHeight() - AssetConfig.scale(62)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.MOVE_ASSET_TO_INVENTORY_POPUP_TITLE, false);
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(8)).padRight(AssetConfig.scale(18));

		Container container = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		container.setX(AssetConfig.scale(50));
		container.setY(AssetConfig.scale(81));
		addActor(container);

		Label label = new Label(UiText.NEW_FEATURE_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.MOVE_ASSET_TO_INVENTORY_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		// The description is pushed to the right side of the frame. The announcer, added
		// afterwards at nearly the same origin as the frame, is drawn over the frame's left part.
		container.add(label).expand().right().padRight(13);

		Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		announcer.setX(AssetConfig.scale(55));
		announcer.setY(AssetConfig.scale(82));
		addActor(announcer);
	}

	@Override
	protected void pushRequiredTextureAssets() {}

	public void click(IWidgetId widgetId)
	{
		switch((WidgetId) widgetId)
		{
			// Closing stashes the popup with true; any other id falls through and does nothing.
			case CLOSE_BUTTON:
				stash(true);
				break;
		}
	}

	public boolean canDisplay()
	{
		// Returns false while the guided task group holds a forced task, and true otherwise.
		if(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask())
		{
			return false;
		}
		return true;
	}

	public static void check() {}
}
