package com.draviria.goldrush;

import android.view.View;

/**
 * Brings the immersive full screen back whenever the system bars show again. AndroidGame loads it by name on
 * KitKat and later.
 */
public class KiwiAndroidVisibilityListener {

	public void createListener(final AndroidGame game) {
		game.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				game.useImmersiveMode(true);
			}
		});
	}
}
