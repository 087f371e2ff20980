package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialUser;

/**
 * A widget from which the player logs in to or registers with a social network.
 */
public interface ISocialRegistration {
	void onLoginSuccess(SocialUser socialUser);

	void onRegisterationComplete(SocialUser socialUser);

	void retryLogin(WidgetId widgetId);

	void setTouchable(Touchable touchable);
}
