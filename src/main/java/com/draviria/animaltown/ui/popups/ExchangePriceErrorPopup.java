/*
 * Shows a confirmation popup that dismisses itself on any widget click. Its override never runs
 * the superclass click handling, so every button simply stashes it.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.core.ui.basic.IWidgetId;

public class ExchangePriceErrorPopup extends GenericConfirmationPopup {
    public ExchangePriceErrorPopup(IGenericConfirmationPopup callee, UiAsset announcerAsset,  String title, String content) {
        super(callee, announcerAsset, title, content);
    }

    @Override
    public void click(IWidgetId widgetId) {
        stash();
    }
}
