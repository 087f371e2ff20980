package com.draviria.animaltown.gms;

import com.draviria.core.ui.basic.IWidgetId;

/**
 * The game's access to Google Play Games: sign-in state, the sign-in / achievements buttons and
 * achievement updates (target a Config.GoogleServiceTarget, action a Config.GoogleServiceAction).
 */
public interface IGoogleServiceListener {

	boolean isSignedIn();

	void onClick(IWidgetId id);

	void signOut();

	void onSignOut();

	void notify(Object target, Object action, String data, int count);
}
