package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The local prices of one dollar price: id is the dollar price in cents, the info lists
 * "COUNTRY:CURRENCY:PRICE" entries separated by ';'.
 */
@DatabaseTable(tableName = "exchange_prices")
public class ExchangePrice extends BaseDaoEnabled<ExchangePrice, Integer> {
	@DatabaseField(id = true)
	private int id;

	@DatabaseField(columnName = "exchange_price_info")
	private String exchangePriceInfo;

	public ExchangePrice() {
	}

	public int getId() {
		return id;
	}

	public String getExchangePriceInfo() {
		return exchangePriceInfo;
	}
}
