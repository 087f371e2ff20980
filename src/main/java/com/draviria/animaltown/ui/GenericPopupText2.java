package com.draviria.animaltown.ui;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;

// make sure to add entry in SaleSystem FeatureClass for every new plugin popup
public class GenericPopupText2 extends GenericPopupText {
	
	public GenericPopupText2() {
		this(WidgetId.GENERIC_POPUP_TEXT2);
	}
	public GenericPopupText2(WidgetId id) {
		super(id);
		
		featureClass = SaleSystem.FeatureClass.generic_popup_text2;
	}

	/**
	 * The switch is generic_popup_text2, so this runs independently of the first text popup.
	 */
	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_text2.isFeatureOn()) {return ;} // not coming if turned off
		PopupAgg.addToPopupAgg(new GenericPopupCommonControl<GenericPopupText2>(GenericPopupText2.class));
	}

}
