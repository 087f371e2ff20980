/*
 * Holds public, non-final static settings for social news-feed posts: a store link carrying a
 * referral query, a default link title and icon, and message templates built from the game name.
 * It also holds NeighBorCompressionFlag and a share-button icon scale.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.util.Utility;

public class SocialConfig {

    /**
     * The package name goes into the id query parameter. The referrer value is percent-encoded so
     * its inner fields travel as one parameter.
     */
    public static String NEWS_FEED_DEFAULT_LINK_URL = "http://play.google.com/store/apps/details?id="
        + Config.APP_PACKAGE_NAME + "&referrer=utm_source%3Dsocial%26utm_campaign%3Dfacebook%26utm_medium%3Dwall%26utm_content%3D%26utm_term%3D";
    public static String NEWS_FEED_DEFAULT_LINK_TITLE = "Join the fun!";
    public static String NEWS_FEED_DEFAULT_ICON_URL = "https://cdn.example/g56/assets/misc/icon_new_3.png";

    public static String NEWS_FEED_MESSAGE_INVITE_FRIENDS = "Oh no! " +
        "The Creepies are entering the Lost Village! Help me, Wally and the rest of the gang in " +  Config.GAME_NAME + "! ";

    /**
     * PLACEHOLDER_TEXT marks where the level, or in the quest template the quest, sits in the
     * sentence.
     */
    public static String NEWS_FEED_MESSAGE_XP_LEVELUP = "I have gained experience and reached level " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";
    public static String NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP = "I have built a happy village and reached level " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";
    public static String NEWS_FEED_MESSAGE_QUEST_COMPLETE = "I have just completed " + Utility.PlaceholderMessage.PLACEHOLDER_TEXT + " in " + Config.GAME_NAME + "!";

    public static int NeighBorCompressionFlag = 1;

    public static float SHARE_BUTTON_ICON_SCALE = (float) 0.38;

}
