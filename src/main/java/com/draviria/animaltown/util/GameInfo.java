package com.draviria.animaltown.util;

/**
 * The game's handle that the common library keeps through Utilities.setGameInfo; the library
 * reads nothing from it.
 */
public class GameInfo {
}
