/*
 * Announces a new animal helper in a medium popup with a fixed announcement title. Inside a brown
 * inset, a rotating image sits behind the helper's neutral portrait, which is looked up by helper
 * id. Only the close button is handled, and it stashes the popup without animation.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;

public class NewAnimalHelperPopup extends PopUp implements IClickListener {

	public NewAnimalHelperPopup(Helper helper) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
		initTitleAndCloseButton(UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText(), (int) (getHeight() - AssetConfig.scale(85)), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
				LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE, false);
		initAnnouncementWindow(helper);
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	private void initAnnouncementWindow(Helper helper) {
		Container insetContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3, UiAsset.INSET_NINE_PATCH_IMAGE);
		insetContainer.setX(AssetConfig.scale(28));
		insetContainer.setY(AssetConfig.scale(35));
		addActor(insetContainer);
		// Rotating image at scale 0.75, centred in the inset but 10 scaled units left of the
		// horizontal middle.
		PopUp.addRotatingImage(insetContainer, 0.75f, insetContainer.getWidth() / 2 - AssetConfig.scale(10), insetContainer.getHeight() / 2);

		// The path is the quest-task folder plus the helper id plus "_neutral.png"; the large
		// helper loading image is passed along with it.
		TextureAsset imageAsset = TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + helper.id + "_neutral.png", false);
		TextureAssetImage helperImage = new TextureAssetImage(imageAsset, TextureAsset.get(Config.HELPER_LOADING_IMAGE_LARGE, false), false);
		// Shrinks the portrait to 64 percent on both axes so it fits the inset.
		helperImage.setScaleX(0.64f);
		helperImage.setScaleY(0.64f);
		helperImage.setX(AssetConfig.scale(180));
		helperImage.setY(AssetConfig.scale(5));
		insetContainer.addActor(helperImage);
	}

	@Override
	public void click(IWidgetId widget) {
		// Other widget ids are ignored.
		switch ((WidgetId) widget) {
			case CLOSE_BUTTON:
				stash(false);
				break;
		}
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}

}
