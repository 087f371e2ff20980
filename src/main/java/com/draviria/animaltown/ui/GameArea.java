package com.draviria.animaltown.ui;

/**
 * Marks a popup that stands for a place in the game.
 */
public interface GameArea {
}
