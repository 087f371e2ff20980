/*
 * Reports level-ups, payer status, reward transactions and in-app purchases to whichever analytics
 * implementation is supplied.
 */
package com.draviria.adnetwork;

public interface IAnalyticsTracker {
	void trackLevelUpgrade(int level);

	void trackPayerFlag();

	void trackTapjoyTransaction(String resourceId, int dollarValue);

	void trackInappPurchase(String orderId, String planName, String sku, double cost);
}
