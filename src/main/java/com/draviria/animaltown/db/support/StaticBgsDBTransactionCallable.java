package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.UserDataWrapper;

/**
 * The background updater's static diff: applied to the service (STATIC) DB like
 * StaticDBTransactionCallable.
 */
public class StaticBgsDBTransactionCallable extends StaticDBTransactionCallable {
	public StaticBgsDBTransactionCallable(UserDataWrapper userDataWrapper) {
		super(userDataWrapper);
	}
}
