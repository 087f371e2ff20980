/*
 * Builds the final bundle offer popup for a plan. The two public constructors also store a flag in
 * the user's preferences, keyed from the plan, so the last-chance offer is recorded as shown.
 * Expiry of its timer is ignored.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class LastChanceBundleSalePopUp extends BundleSalePopup {
	
	/**
	 * Accepts boxed times, unboxed here, so passing a null Long throws. It then records true under
	 * the plan's last-chance preference key.
	 */
	public LastChanceBundleSalePopUp(Plan plan, Long currentEpochTime, Long endTime, FeaturesAndSale feature) {
		this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, plan, currentEpochTime.longValue(), endTime.longValue(), feature);
		User.getUserPreferences().put(getLastChancePreferenceString(plan), true);
	}
	
	public LastChanceBundleSalePopUp(Plan plan, long currentEpochTime, long endTime, FeaturesAndSale feature) {
		this(WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, plan, currentEpochTime, endTime, feature);
		User.getUserPreferences().put(getLastChancePreferenceString(plan), true);
	}
	
	/**
	 * Passes the widget id through and sets no preference, unlike the two convenience
	 * constructors.
	 */
	public LastChanceBundleSalePopUp(WidgetId widgetId, Plan plan, long currentEpochTime, long endTime, FeaturesAndSale feature) {
		super(widgetId, plan, currentEpochTime, endTime, feature);
	}
	
	/**
	 * Left empty, so the inherited countdown reaching zero does not trigger anything for this
	 * popup.
	 */
	@Override
	public void endTimer() {
	}
}
