// Stand-in for the Facebook SDK's AppEventsLogger: analytics are not rebuilt, so logged events go nowhere.
package com.facebook.appevents;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
	}
}
