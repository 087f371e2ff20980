/*
 * Keeps purchases on the device in a table keyed by order id. store writes or overwrites one, and
 * markProcessed flags it once the server has it. initializeWithDao must run first, since both use
 * the static DAO.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * An in-app purchase kept on the device until the game server has recorded it.
 */
@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends BaseDaoEnabled<PlanPurchaseTransaction, String> {
	private static Dao<PlanPurchaseTransaction, String> transactionDao;

	@DatabaseField(id = true, columnName = "order_id")
	public String orderId;

	@DatabaseField(columnName = "plan_id")
	public String planId;

	@DatabaseField(columnName = "is_processed")
	public boolean isProcessed;

	@DatabaseField(columnName = "is_consumed")
	public boolean isConsumed;

	@DatabaseField(columnName = "package_name")
	public String packageName;

	@DatabaseField(columnName = "purchase_token")
	public String purchaseToken;

	@DatabaseField(columnName = "notification_id")
	public String notificationId;

	@DatabaseField(columnName = "purchase_time")
	public long purchaseTime;

	@DatabaseField
	public long nonce;

	public PlanPurchaseTransaction() {
	}

	public static void initializeWithDao(Dao<PlanPurchaseTransaction, String> dao) {
		transactionDao = dao;
	}

	/**
	 * createOrUpdate replaces the stored row whenever the order id already exists, so storing the
	 * same purchase twice keeps one row.
	 */
	public static void store(PlanPurchaseTransaction transaction) throws SQLException {
		transactionDao.createOrUpdate(transaction);
	}

	/**
	 * An unknown order id changes nothing. Database errors are printed and not passed on, so
	 * callers can't tell whether the flag was saved.
	 */
	public static void markProcessed(String orderId) {
		try {
			PlanPurchaseTransaction transaction = transactionDao.queryForId(orderId);
			if (transaction != null) {
				transaction.isProcessed = true;
				transactionDao.update(transaction);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
