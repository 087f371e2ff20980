/*
 * Declares an empty public class in the ui package, with no members.
 */
package com.draviria.animaltown.ui;

public class RadioButton {
}
