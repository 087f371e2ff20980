/*
 * Asks the player to sign in to or out of Google through one Google-icon button, whose widget id
 * decides which. The static isSignInPopup flag is shared between the static show methods and the
 * constructor. Each show method sets it before building the popup, and the constructor reads it to
 * pick the GOOGLE_SIGN_IN or GOOGLE_SIGN_OUT id. A click forwards that id to
 * KiwiGame.googleServiceListener when one is set, and the popup stashes itself on every click.
 * checkAndShowGoogleSignInPopup limits the automatic sign-in prompt with a stored count.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

public class GoogleSignInSignOutPopup extends PopUp implements IClickListener{

	/**
	 * Because this flag is static, it must be set before the constructor runs; building the popup
	 * directly uses whichever value was set last.
	 */
	private static boolean isSignInPopup = false;
	
	public GoogleSignInSignOutPopup(String title, String textrText) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GOOGLE_SIGN_IN_POPUP);
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10));
		Container amenityContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
		add(amenityContainer).padBottom(AssetConfig.scale(70));
		IntlLabel label = new IntlLabel(textrText,  KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE) ,true);
		// centered
		label.setAlignment(Align.center);
		label.setWrap(true);
		amenityContainer.add(label).width(AssetConfig.scale(310)).padLeft(AssetConfig.scale(80)).padTop(AssetConfig.scale(30));
		amenityContainer.row();
		Container button;
		if(isSignInPopup){
			button = new Container(UiAsset.CHALLENGES_GOOGLE_ICON, WidgetId.GOOGLE_SIGN_IN);
		}
		else{
			button = new Container(UiAsset.CHALLENGES_GOOGLE_ICON, WidgetId.GOOGLE_SIGN_OUT);
		}
		// The button reports its clicks to this popup, whose click method forwards the id.
		button.setListener(this);
		amenityContainer.add(button).padTop(AssetConfig.scale(20)).padLeft(AssetConfig.scale(80));
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	public static void showGoogleSignInPopUp(){
		isSignInPopup = true;
		PopupGroup.getInstance().addPopUp(new GoogleSignInSignOutPopup(UiText.GOOGLE_SIGN_IN_TITLE.getText(), UiText.GOOGLE_SIGN_IN_TEXT.getText()));
		
	}
	
	public static void showGoogleSignOutPopUp(){
		isSignInPopup = false;
		PopupGroup.getInstance().addPopUp(new GoogleSignInSignOutPopup(UiText.GOOGLE_SIGN_OUT_TITLE.getText(), UiText.GOOGLE_SIGN_OUT_TEXT.getText()));
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId wid = ((WidgetId)widgetId);
		switch(wid){
		case GOOGLE_SIGN_IN:{
			if(KiwiGame.googleServiceListener != null){
				KiwiGame.googleServiceListener.onClick(wid);
			}
			break;
		}
		case GOOGLE_SIGN_OUT:{
			if(KiwiGame.googleServiceListener != null){
				KiwiGame.googleServiceListener.onClick(wid);
			}
			break;
		}
		default:
			break;
		}
		// The popup is stashed after any id, including ids that match no case.
		stash();
	}

	/**
	 * Never shown while visiting a neighbor village. The stored count is raised and saved only
	 * when the popup is shown, so the prompt appears on the first three calls and not after. For
	 * example, a stored 2 becomes 3 and shows, while a stored 3 becomes 4 and stops.
	 */
	public static void checkAndShowGoogleSignInPopup(){
		if(KiwiGame.isNeighborVillage){
			return;
		}
		int count = UserGameSettings.getGoogleSignInPopupShownCount();
		count++;
		if(count <= 3){
			UserGameSettings.setGoogleSignInPopupShownCount(count);
			GoogleSignInSignOutPopup.showGoogleSignInPopUp();
		}
	}
}
