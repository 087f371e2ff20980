package com.draviria.animaltown;

/**
 * A game object that is matched by a stable key (its table id) rather than by toString.
 */
public interface UniqueKey {

	String getUniqueKey();
}
