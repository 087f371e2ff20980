package com.draviria.animaltown.ui;

/**
 * One kind of in-game "go to" link; consume returns true when it handled the link.
 */
public interface GotoHandler {
	boolean consume(String url);
}
