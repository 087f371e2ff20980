/*
 * Declares an empty class with no fields or methods.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

public class ThreeDoorChoicePopup {
}
