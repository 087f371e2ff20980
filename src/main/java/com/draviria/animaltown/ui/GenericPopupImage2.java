/*
 * Runs the same image popup under a separate feature flag and feature record,
 * "generic_popup_image2", inheriting its layout, clicks and button parsing. Its static
 * `checkandActivate` hides the parent's and gates, downloads assets and registers in the same way.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;

// make sure to add entry in SaleSystem FeatureClass for every new plugin popup
public class GenericPopupImage2 extends GenericPopupImage {
	
	public GenericPopupImage2() {
		this(WidgetId.GENERIC_POPUP_IMAGE2);
	}
	public GenericPopupImage2(WidgetId id) {
		super(id);
		// Overrides the `featureClass` that the parent constructor just set to
		// `generic_popup_image`.
		featureClass = SaleSystem.FeatureClass.generic_popup_image2;
	}
	
	public static void checkandActivate() {
		if (!SaleSystem.FeatureClass.generic_popup_image2.isFeatureOn()) {return ;} // not coming if turned off
		FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_image2");

		if (FeatureAssetsDownloader.checkAndDownloadAssets(feature.extraInfo2 + "/", "", feature.extraInfo2 + "/images.zip")) {
			PopupAgg.addToPopupAgg(new GenericPopupCommonControl<GenericPopupImage2>(GenericPopupImage2.class)); 
		}
	}
	
}
