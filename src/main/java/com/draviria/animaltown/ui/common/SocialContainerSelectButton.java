/*
 * Container select button that answers whether invite, gift and request actions are allowed.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.ui.view.button.ContainerSelectButton;

public class SocialContainerSelectButton extends ContainerSelectButton {

	public SocialContainerSelectButton(UiAsset upAsset, UiAsset selectAsset, WidgetId widgetId) {
		super(upAsset, selectAsset, widgetId);
	}

	public SocialContainerSelectButton(UiAsset bgAsset,
			WidgetId widgetId) {
		this(bgAsset, bgAsset, widgetId);
	}
	
	/**
	 * True when this button's selected state differs from isAnySelected, for example selected
	 * while none is reported selected; gifts and requests are always allowed.
	 */
	public boolean canTakeInviteAction(boolean isAnySelected) {
		return selected != isAnySelected;
	}
	
	public boolean canTakeGiftsAction(boolean isAnySelected) {
		return true;
	}
	
	public boolean canTakeRequestAction(boolean isAnySelected) {
		return true;
	}
	
}
