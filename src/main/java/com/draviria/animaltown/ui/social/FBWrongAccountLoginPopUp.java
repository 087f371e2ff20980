/*
 * Small popup titled with Facebook's network name, with an OKAY button. The body joins two text
 * pieces around the user name of the Facebook profile stored in User.socialProfiles. getPopup
 * fetches the instance registered under FBWRONGLOGIN_POPUP through the base class.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

/**
 * Shown when the Facebook login returned another account than the one linked to this game: it
 * names the linked account.
 */
public class FBWrongAccountLoginPopUp extends GenericSmallPopUp {

	public FBWrongAccountLoginPopUp() {
		super(WidgetId.FBWRONGLOGIN_POPUP, SocialNetworkName.FACEBOOK.getName(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
		initializeContent();
	}

	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(18));
		SocialUser linked = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
		// With no stored Facebook profile the name is empty, so the two text pieces join directly.
		String name = linked != null ? linked.getNetworkUserName() : "";
		// The name sits between the two pieces, e.g. a linked name X gives the first piece, then
		// X, then the second piece.
		Label label = new Label(UiText.FBWRONGLOGIN_DESC_ONE.getText() + name + UiText.FBWRONGLOGIN_DESC_TWO.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		announcement.add(label).center().expand().width(AssetConfig.scale(250)).padBottom(AssetConfig.scale(15));
	}

	public static FBWrongAccountLoginPopUp getPopup() {
		return get(FBWrongAccountLoginPopUp.class, WidgetId.FBWRONGLOGIN_POPUP);
	}
}
