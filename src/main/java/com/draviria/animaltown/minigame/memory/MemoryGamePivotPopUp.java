/*
 * Pre-game pivot screen opened by the queued PopupAgg entry. An announcer image sits on the left,
 * a right column of centred wrapped texts with a stats line sits beside it, and a "GO!" button is
 * below. GO or OKAY stashes it and opens MemoryGameIntroPopUp as a new game with id "memory_game"
 * and source "auto"; close only stashes it. pushRequiredTextureAssets declares the fullscreen
 * background as required.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class MemoryGamePivotPopUp extends GenericMiniGamePopup {

	MemoryGameUIResource uiResource;
	Container mainContainer;
	Container rightContainer;
	protected Container infoWindow;
	/**
	 * Passed to the superclass and forwarded unchanged to the intro popup.
	 */
	private static String 	miniGameId 				= "memory_game";
	private static String 	miniGameSource			= "auto";
	
	public MemoryGamePivotPopUp(WidgetId id, MemoryGameUIResource uiResource) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id, miniGameId, miniGameSource);
		this.uiResource = uiResource;
		initializePopup();
	}

	public void initializePopup() {
		initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), (int) AssetConfig.scale(395), (int) getWidth(), UiAsset.CLOSE_BUTTON_SQUARE, uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE),true);
		// Inset scaled to 700 by 340 and centred in the popup, with the announcer and the right
		// column placed inside it by absolute position.
		mainContainer = new Container(InsetSize.SHOP_SCROLL_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE);
		this.mainContainer.setWidth(AssetConfig.scale(700));
		this.mainContainer.setHeight(AssetConfig.scale(340));
		this.mainContainer.setX((this.getWidth() - this.mainContainer.getWidth())/2);
		this.mainContainer.setY((this.getHeight() - this.mainContainer.getHeight())/2);
		addActor(mainContainer);

		addAnnouncer();
		addRightContainer();
		addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, 
				WidgetId.YES_BUTTON, 
				"GO!" ,
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE))
				.padBottom(AssetConfig.scale(12));
	}

	public void addAnnouncer(){
		TextureAssetImage character = new TextureAssetImage(UiAsset.MEMORY_BEFORE_INTRO_POPUP);
		character.setScaleX( 0.70f);
		character.setScaleY( 0.70f);
		// Scaled to 0.7 and shifted 40 scaled units left, so the image starts past the inset's
		// left edge.
		character.setPosition(AssetConfig.scale(-40), AssetConfig.scale(0));
		mainContainer.addActor(character);	
	}
	
	public void addRightContainer(){
		// Placed at x 280 so the text column sits to the right of the announcer.
		rightContainer = new Container(AssetConfig.scale(380),AssetConfig.scale(325));
		rightContainer.setX(AssetConfig.scale(280));
		mainContainer.addActor(rightContainer);

		Label.LabelStyle descfontStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE));
		Label labelObj = new Label(UiText.MEMORY_PIVOT_POPUP1_LABEL.getText(), descfontStyle);
		labelObj.setWrap(true);
		labelObj.setAlignment(Align.center);
		rightContainer.add(labelObj).width((int)rightContainer.getWidth()).space(AssetConfig.scale(20));

		rightContainer.row();
		labelObj = new Label(UiText.MEMORY_PIVOT_POPUP2_LABEL.getText() + " ", descfontStyle);
		labelObj.setWrap(true);
		labelObj.setAlignment(Align.center);
		rightContainer.add(labelObj).width((int)rightContainer.getWidth());
		
		rightContainer.row();
		labelObj = new Label(UiText.MEMORY_PIVOT_POPUP2_SUB_LABEL.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
		labelObj.setWrap(true);
		labelObj.setAlignment(Align.center);
		rightContainer.add(labelObj).width((int)rightContainer.getWidth());

		
		rightContainer.row();
		Container stats = new Container();
		String[] statement3 = null;
		// The text is split on "#" into the words before and after the number label, so it needs
		// at least one "#" or statement3[1] throws.
		statement3 = UiText.MEMORY_PIVOT_POPUP3_LABEL.getText().split("#");

		labelObj = new Label(statement3[0], descfontStyle);
		labelObj.setAlignment(Align.center);
		stats.add(labelObj).width((int)labelObj.getWidth());
		int rowSpan = -1;
		int colSpan = -1;
		// Parsed as "rows,cols". A value without a comma or with non-numeric parts throws here,
		// before the stats row is added.
		String[] dimention = GameParameter.memoryMiniGameStartingGrid.split(",");
		rowSpan = Integer.parseInt(dimention[0]);
		colSpan = Integer.parseInt(dimention[1]);
		// The number label sits between the two text halves in its own style, and its cell width
		// follows its preferred width.
		labelObj = new Label(200 + "", KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_PIVOT_DESC_1_LABEL_NAME)));
		Utility.getFontSize(descfontStyle);
		stats.add(labelObj).width((int)labelObj.getWidth());
		labelObj = new Label(statement3[1],descfontStyle);
		stats.add(labelObj).width((int)labelObj.getWidth());

		rightContainer.add(stats).space(AssetConfig.scale(0));
	}

	@Override
	public void click(IWidgetId widget) {
		switch ((WidgetId) widget) {
		case OKAY_BUTTON:
		case YES_BUTTON:
			stash(false);
			// Passing true for isNewMiniGame makes the intro popup start a new sessionId.
			PopupGroup.getInstance().addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, miniGameId, true, miniGameSource));
			break;
		case CLOSE_BUTTON:
			stash(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN.getAsset());
	}

}
