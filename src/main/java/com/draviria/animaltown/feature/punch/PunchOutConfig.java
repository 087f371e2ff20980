/*
 * Static, mutable strings that the punch classes put into event parameter maps: session_id,
 * minigame_source, minigame_id and category are set together by setBiParam, while the rest are
 * fixed labels for modes, sources and item types.
 */
package com.draviria.animaltown.feature.punch;

public class PunchOutConfig {


    public static String session_id = "";

    public static String punch_popup = "punch_popup";

    public static String from_play = "from_play";

    public static String punch = "punch";

    public static String play = "play";

    public static String play_collectable= "play_collectable";

    public static String category = "";

    public static String recieved = "recieved";
    public static String used = "used";
    public static String purchased = "purchased";
    public static String invest = "invest";

    public static String minigame = "minigame";
    public static String minigame_id = "";
    public static String minigame_source = "";

    /**
     * PunchModel reads these fields each time it builds a parameter map, so new values apply only
     * to events sent afterwards.
     */
    public static void setBiParam(String sessionId,String mini_game_source,String mini_game_id,String category)
    {
        session_id = sessionId;
        minigame_source = mini_game_source;
        minigame_id = mini_game_id;
        PunchOutConfig.category = category;
    }
}
