/*
 * Builds a large popup frame for cross-promotion screens. The constructor lays out a title with a
 * close button, then a vertical inset container on the right, then calls the initializeContent
 * hook so subclasses can fill that container, and finally adds a stamp image. Because the hook
 * runs inside the base constructor, subclass fields assigned after super() are still at their
 * defaults when it executes.
 */
package com.draviria.animaltown.ui.xpromo;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.VerticalContainer;

public class BaseXpromoPopUp extends PopUp {
	protected VerticalContainer content;

	public BaseXpromoPopUp(String title, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		initializeBackGround(title);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	protected void initializeBackGround(String title) {
		// The title row sits 67 scaled units below the popup's top edge and spans its full width.
		initTitleAndCloseButton(title, (int) (this.getHeight() - AssetConfig
				.scale(67)), (int) this.getWidth(), UiAsset.CLOSE_BUTTON,
				LabelStyleName.BOLD_32_WHITE, false);
		content = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN,
				UiAsset.INSET_NINE_PATCH_IMAGE);
		// Right-aligns the container, leaving a 35 scaled unit margin to the popup's right edge.
		content.setX(this.getWidth() - content.getWidth()
				- AssetConfig.scale(35));
		content.setY(AssetConfig.scale(27));
		addActor(content);
		// Button clicks inside the container are routed to this popup's click method.
		content.setListener(this);
		// The container must already be created and added here, since subclasses add their widgets
		// to it.
		initializeContent();
		// No announcer image path is configured
		String assetName = null;

		TextureAsset textureAsset = TextureAsset.get(assetName,
				0, 0, 512, 512,
				false);

		TextureAssetImage stampImage = new TextureAssetImage(textureAsset);
		// Negative offsets push the stamp past the lower-left corner; adding it last makes scene2d
		// draw it above the container.
		stampImage.setX(AssetConfig.scale(-72));
		stampImage.setY(AssetConfig.scale(-88));
		addActor(stampImage);
	}

	protected void initializeContent() {
		
	}
}
