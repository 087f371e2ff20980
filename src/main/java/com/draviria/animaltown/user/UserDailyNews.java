package com.draviria.animaltown.user;

/**
 * The player's daily news state; nothing fills or reads it yet.
 */
public class UserDailyNews {
}
