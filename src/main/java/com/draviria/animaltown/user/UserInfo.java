package com.draviria.animaltown.user;

/**
 * The player as handed to the common library (Utilities.setUserInfo) at start-up.
 */
public class UserInfo {
}
