/*
 * Shows a popup by creating a new instance of the popup class given to the constructor and adding
 * it to the shared popup group; any creation failure is only printed.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;

public class PopupControlDefault<R extends BasePopUp> extends PopupControlImpl<R> {
	
	public PopupControlDefault(Class<R> pc, Class<?> hud, TextureAsset icon) {
		super(pc, hud, icon);
		classz = pc;
	}

	@Override
	public void show() {
		try {
			BasePopUp pop = classz.newInstance();
			PopupGroup.getInstance().addPopUp(pop);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
