package com.draviria.animaltown.user;

/**
 * Another game of the maker that the player has; nothing fills or reads the list yet.
 */
public class UserOtherKiwiGame {
}
