package com.draviria.db;

/**
 * The game's database helpers, named by connection source.
 */
public interface IGame {
	void getHelper(String connectionSource, Class askingClass);

	void releaseHelper(String connectionSource, Class askingClass);
}
