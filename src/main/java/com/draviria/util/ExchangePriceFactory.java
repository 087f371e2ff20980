package com.draviria.util;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns dollar prices into the prices of the player's country. The price table maps a dollar
 * price in cents to entries "COUNTRY:CURRENCY:PRICE" separated by ';'.
 */
public class ExchangePriceFactory {
	private static String currencyCode;
	private final Map<Integer, Float> localPrices = new HashMap<Integer, Float>();
	private final NumberFormat format;

	private ExchangePriceFactory(Map<Integer, String> priceTable, String countryCode) {
		currencyCode = null;
		for (Map.Entry<Integer, String> tier : priceTable.entrySet()) {
			for (String entry : tier.getValue().split(";")) {
				String[] parts = entry.trim().split(":");
				if (parts.length == 3 && parts[0].equalsIgnoreCase(countryCode)) {
					currencyCode = parts[1];
					localPrices.put(tier.getKey(), Float.parseFloat(parts[2]));
				}
			}
		}
		format = NumberFormat.getCurrencyInstance(Locale.getDefault());
		if (currencyCode != null) {
			format.setCurrency(Currency.getInstance(currencyCode));
		}
	}

	public static ExchangePriceFactory getInstance(Map<Integer, String> priceTable, String countryCode) {
		return new ExchangePriceFactory(priceTable, countryCode);
	}

	public static String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * The local price, or null when the table has none for this dollar price.
	 */
	public Float getPriceInLocalCurrency(float dollarPrice) {
		return localPrices.get(Math.round(dollarPrice * 100));
	}

	public String getFormattedCostInLocalCurrency(Float dollarPrice) {
		Float price = getPriceInLocalCurrency(dollarPrice);
		return price == null ? null : format.format(price);
	}
}
