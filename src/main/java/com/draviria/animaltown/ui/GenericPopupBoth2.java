/*
 * Provides a second, separately configured copy of the both-type popup, with its own widget id and
 * feature switch, so two such popups can run independently. Its checkandActivate follows the same
 * steps as the parent's: feature check, download of images.zip from the folder named in
 * extraInfo2, then registration with PopupAgg.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.FeatureAssetsDownloader;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopupAgg;

/**
 * Same layout and reward as the parent. It is gated by generic_popup_both2 and reads its
 * definition from that row.
 */
public class GenericPopupBoth2 extends GenericPopupBoth {

    public GenericPopupBoth2() {
        this(WidgetId.GENERIC_POPUP_BOTH2);
    }
    public GenericPopupBoth2(WidgetId widgetId) {
        super(widgetId);
        // Replaces the featureClass the parent constructor set, so show() looks up the
        // generic_popup_both2 row.
        featureClass = SaleSystem.FeatureClass.generic_popup_both2;
    }

    public static void checkandActivate() {
        if(!SaleSystem.FeatureClass.generic_popup_both2.isFeatureOn())
        {
            return;
        }
        FeaturesAndSale feature = FeaturesAndSale.getFeaturesAndSale("generic_popup_both2");
        boolean downLoadComplete = FeatureAssetsDownloader.checkAndDownloadAssets(feature.extraInfo2 + "/", "", feature.extraInfo2 + "/images.zip");
        if (downLoadComplete) {
            PopupAgg.addToPopupAgg(new GenericPopupCommonControl<GenericPopupBoth2>(GenericPopupBoth2.class));
        }
    }
}
