package com.draviria.animaltown.user;

/**
 * Per-helper settings the server sends with the load diff; the game reads none of them yet.
 */
public class UserAnimalHelpersProperties {
}
