/*
 * Shows the player a notice that their happiness resource is too low, filling a localized template
 * with the current house count, current happiness and the happiness still needed for the next
 * level. The constructor builds everything at once: a title with a close button, an inset text
 * area with the description, an announcer image and a shop button whose clicks come back to this
 * class through click. Choosing the shop button hides this popup, pushes the market popup and
 * opens it on its decorations category; the close button just stashes it.
 */
package com.draviria.animaltown.ui.popups;

import static com.draviria.core.assets.AssetConfig.scale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

public class NotEnoughHappinessPopup extends PopUp implements IClickListener {

	public NotEnoughHappinessPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
		initTitleDescAndCloseButton(UiText.NOT_ENOUGH.getText(),
                UiText.COURAGE.getText().toUpperCase(),
				LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE,
                LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_TITLE,
                UiAsset.BACKGROUND_MEDIUM.getHeight() - (int)scale(45), -(int)scale(25),
                UiAsset.BACKGROUND_MEDIUM.getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
                true, false);

        // Zeroes the default padding on the close button's cell so it sits flush in its corner.
        getCell(WidgetId.CLOSE_BUTTON).padTop(scale(0)).padRight(scale(0));

		// The description starts with houses used over the current maximum, for example "3/5 ",
		// and the template text follows with its placeholders still in it.
		String description = User.houseCount+"/"+User.getCurrentMaxHouseCount()+" "+UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText();
		// Each "#" in the template becomes the current happiness count.
		description = description.replace("#", (User.getResourceCount(DbResource.Resource.HAPPINESS))+"");
		Level nextLevelUp = User.nextLevelMap.get(DbResource.Resource.HAPPINESS);
		// Each "$" becomes the happiness still missing for the next level, for example a next
		// level needing 100 with 40 owned gives 60; with no next level the fixed text 10000 is
		// shown.
		description = description.replace("$", ((nextLevelUp == null ? 10000 : (nextLevelUp.minQuantity - User.getResourceCount(DbResource.Resource.HAPPINESS)))+""));

        Container textAreaContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM_3, UiAsset.INSET_NINE_PATCH_IMAGE);
        textAreaContainer.setX(scale(27));
        textAreaContainer.setY(scale(35));
        addActor(textAreaContainer);

        Label descriptionLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_POPUP_DESC));
        descriptionLabel.setAlignment(Align.center);
        // The negative top pad pulls the description up inside the inset area.
        textAreaContainer.add(descriptionLabel).padTop(scale(-5));

        Image announcerCharacterImage = new TextureAssetImage(UiAsset.NOT_ENOUGH_HAPPINESS_ANNOUNCER);
        announcerCharacterImage.setX(scale(45));
        announcerCharacterImage.setY(scale(37));
        addActor(announcerCharacterImage);


        Container buttonContainer = new Container();
        // Registers this popup as the listener so a click on the shop button reaches click with
        // GO_TO_SHOP_BUTTON.
        buttonContainer.setListener(this);
        buttonContainer.addButton(UiAsset.HUD_SHOP_BUTTON, WidgetId.GO_TO_SHOP_BUTTON).expand();

        //Add text
        Container textContainer = new VerticalContainer();
        String buttonText = UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText();
        Label buttonTextLabel = new Label(buttonText, KiwiGame.getSkin().getStyle(LabelStyleName.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT));
        buttonTextLabel.setAlignment(Align.center, Align.center);
    			
        textContainer.add(buttonTextLabel).top().expand().padLeft(scale(40));
        textContainer.setX(scale(290));
        textContainer.setY(scale(170));
        // Added with addActor rather than add, so this label container ignores the table layout
        // and stays at the fixed position set just above.
        textAreaContainer.addActor(textContainer);
				
        TransformableContainer transformableButtonContainer = new TransformableContainer(buttonContainer);
        // Places the shop button in the lower right of the text area, below the description row.
        textAreaContainer.add(transformableButtonContainer).expand().right().bottom().padRight(scale(120)).padBottom(scale(30));

	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Assumes every id sent here is a WidgetId; any other IWidgetId type would throw
		// ClassCastException.
		WidgetId id = (WidgetId)widgetId;
		switch (id) {
    		case CLOSE_BUTTON:
    			stash(true);
    			break;
    		case GO_TO_SHOP_BUTTON:
    			// The shop path calls stash with false, unlike the close path, before the market
    			// popup is pushed.
    			stash(false);
    			PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
    			// Opens the market on the category whose button id carries the suffix
    			// "decorations".
    			KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix("decorations"));
    			break;
        }
	}

}
