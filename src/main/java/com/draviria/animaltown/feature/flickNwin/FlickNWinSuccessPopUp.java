/*
 * Shows a reward popup, opened from a FlickNWinPopUp, that announces how many axes were won. The
 * constructor stores the parent, title and axe count, then builds the layout once: a title with a
 * close button, an inset panel where a glow spins endlessly behind an axe image, a green "+N"
 * count on a dark backing, and a confirm button. Close and confirm both stash this popup and then
 * call the parent's resetPlay(), so the parent is reset only after this popup is hidden.
 */
package com.draviria.animaltown.feature.flickNwin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class FlickNWinSuccessPopUp extends PopUp{
	String title;
	/**
	 * Shown after a plus sign in the quantity label with no checks, so 5 renders as "+5" and 0 as
	 * "+0".
	 */
	int axesWon;
	Image blackBG = null;
	TextureAssetImage glowImage =  null;
	/**
	 * Receives resetPlay() after either button dismisses this popup, so it must be non-null by the
	 * time a click arrives.
	 */
	FlickNWinPopUp parentPopup;
	
	public FlickNWinSuccessPopUp(FlickNWinPopUp parent, String title, int axesWon) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FLICK_N_WIN_SUCCESS_POPUP);
		this.parentPopup = parent;
		this.title = title;
		this.axesWon = axesWon;
		// Runs after the fields are assigned because the layout reads title and axesWon.
		initializeLayout();
	}

	public void initializeLayout() {
		// The title row sits scale(78) below the popup's top edge.
		initTitleAndCloseButton(title, (int)(this.getHeight() - AssetConfig.scale(78)), (int)this.getWidth(), 
				UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false, false);
		
		InsetSize insetSize = new InsetSize((int)AssetConfig.scale(420), (int)AssetConfig.scale(240));
		Container insetContainer = new Container(insetSize, UiAsset.FLICK_N_WIN_INSET_NINE_PATCH);
		insetContainer.setX(AssetConfig.scale(55));
		insetContainer.setY(AssetConfig.scale(52));
		
		this.addActor(insetContainer);
		
		Label message = new Label(UiText.FLICK_N_WIN_SUCCESS_SUB_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_TITLE));
		message.setPosition(AssetConfig.scale(180), AssetConfig.scale(240));
		this.addActor(message);

		// The glow is added to the inset before the axe, at the same position (150, 80); scene2d
		// draws children in the order they were added, so the axe renders over the rotating glow.
		initGlowEffect(insetContainer);

		Image axe = new TextureAssetImage(UiAsset.FLICK_N_WIN_AXE_REWARD_IMAGE_2);
		axe.setPosition(AssetConfig.scale(150), AssetConfig.scale(80));
		insetContainer.addActor(axe);
		
		// The dark backing is added before the label so the label draws on top of it; the backing
		// sits 40 scaled units left of and 20 below the label, whose origin is at the popup's
		// centre minus 60 vertically.
		setBackgroungForQuantityLabel();
		Label qtyGranted = new Label("+"+Integer.toString(axesWon), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_36_CUSTOM_WHITE));
		qtyGranted.setPosition(this.getWidth()/2, (this.getHeight()/2) - AssetConfig.scale(60));
		// getColor returns the label's own Color instance, so changing it in place tints only this
		// label.
		setFontColor(qtyGranted.getColor());
		this.addActor(qtyGranted);
		
		Container buttonContainer = new Container();
		// Making this popup the container's listener sends the confirm button's clicks to click()
		// below.
		buttonContainer.setListener(this);
		buttonContainer.addListener(buttonContainer.getListener());
		buttonContainer.addTextButton(ButtonSize.XMLARGE, UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, 
				WidgetId.FLICK_N_WIN_EXIT_CONFIRM, UiText.FLICK_N_WIN_CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE), true)
				.expand().padRight(AssetConfig.scale(50));
		add(buttonContainer).expand().bottom().padBottom(AssetConfig.scale(70)).padLeft(AssetConfig.scale(60));
	}

	private void setBackgroungForQuantityLabel() {
		// The image is created only while the field is null, so a repeated call reuses the same
		// image.
		if(blackBG == null){
			blackBG = new TextureAssetImage(UiAsset.FLICK_N_WIN_BLACK_BG);
		}
		blackBG.setPosition(this.getWidth()/2 - AssetConfig.scale(40), (this.getHeight()/2) - AssetConfig.scale(80));
		this.addActor(blackBG);
	}

	private void setFontColor(Color color) {
		// RGB becomes 0.70, 1, 0, a yellow-green; alpha is not changed.
		color.r = 0.70f;
		color.g = 1f;
		color.b = 0f;
	}
	
	private void initGlowEffect(Container insetContainer) {
		if(glowImage == null){
			glowImage = new TextureAssetImage(UiAsset.FLICK_N_WIN_AXE_GLOW);
		}
		glowImage.setPosition(AssetConfig.scale(150), AssetConfig.scale(80));
		insetContainer.addActor(glowImage);
		
		// Centring the origin makes the glow spin in place rather than around its bottom-left
		// corner; the size comes from its texture, so this must run after the image exists.
		glowImage.setOrigin(glowImage.getWidth()/2, glowImage.getHeight()/2);
		// 30 degrees every 0.5 s is 60 degrees per second, one full turn every 6 seconds,
		// repeating until the action is removed.
		RepeatAction action = Actions.forever(Actions.rotateBy(30, 0.5f));
		glowImage.addAction(action);
	}

	@Override
	protected void pushRequiredTextureAssets() { }

	@Override
	public void click(IWidgetId widgetId) { 
		// Ids other than the two cases below fall through the switch and do nothing.
		WidgetId id = (WidgetId)widgetId;
		switch(id){
		// The order matters: this popup is hidden first, and only then is the parent reset.
		case CLOSE_BUTTON:
			this.stash();
			parentPopup.resetPlay();
			break;
		case FLICK_N_WIN_EXIT_CONFIRM:
			this.stash();
			parentPopup.resetPlay();
			break;
		}
	}

}
