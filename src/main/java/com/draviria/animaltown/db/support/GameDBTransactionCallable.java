/*
 * Wraps a diff update as a Callable so a transaction runner can execute it. Subclasses pick the
 * target database through the protected constructor. call() first applies the user data to that
 * database and then records the diff's version against the same database type.
 */
package com.draviria.animaltown.db.support;

import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.UserDataWrapper;

import java.util.concurrent.Callable;

/**
 * Applies a whole diff to the game DB and stores its market version, inside the caller's
 * transaction.
 */
public class GameDBTransactionCallable implements Callable<Boolean> {
	protected final UserDataWrapper userDataWrapper;
	private final GenericDbHelper.DbType dbType;

	public GameDBTransactionCallable(UserDataWrapper userDataWrapper) {
		this(userDataWrapper, GenericDbHelper.DbType.GAME_DB);
	}

	protected GameDBTransactionCallable(UserDataWrapper userDataWrapper, GenericDbHelper.DbType dbType) {
		this.userDataWrapper = userDataWrapper;
		this.dbType = dbType;
	}

	@Override
	public Boolean call() throws Exception {
		boolean updated = userDataWrapper.update(dbType);
		// The version is stored even when update returns false. If update throws, this step is
		// skipped and the exception reaches the caller.
		MarketVersion.updateMarketVersion(userDataWrapper.version, dbType);
		return updated;
	}
}
