package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.UserDataWrapper;

/**
 * Applies a static diff to the service (STATIC) DB and stores its market version there.
 */
public class StaticDBTransactionCallable extends GameDBTransactionCallable {
	public StaticDBTransactionCallable(UserDataWrapper userDataWrapper) {
		super(userDataWrapper, GenericDbHelper.DbType.STATIC_DB);
	}
}
