/*
 * Thank-you popup on the base frame, holding an axe count passed in at construction. Both its
 * close button and its okay button dismiss it with the same stash call.
 */
package com.draviria.animaltown.ui.xpromo;

import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

public class XpromoThanksPopUp extends BaseXpromoPopUp {
	IntlLabel axeCount;
	private int     axe;

	public XpromoThanksPopUp(int _axe) {
		super("", WidgetId.XPROMO_THANKS_POPUP);
		// Set only after super() returns, so initializeContent, which runs during the base
		// constructor, still sees 0 here.
		axe = _axe;
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	protected void initializeContent() {

	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case CLOSE_BUTTON:
			// Falls through, so both buttons share the same handling.
			case XPROMO_OKAY_BUTTON:
				stash(false);
				break;
		}
	}
}
