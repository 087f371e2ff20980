/*
 * Holds the string constants that name and locate the crystal ball minigame's assets and analytics
 * fields.
 */
package com.draviria.animaltown.minigame.CrystalBall;

public class CrystalBallConfig {
    public static String assetSubfolder = "ui/crystal_ball/";
    public static String category = "minigame";
    public static String minigame_id = "crystal_ball";
    /**
     * Built once from assetSubfolder when the class loads, so changing assetSubfolder later does
     * not update it.
     */
    public static String assetUrlTail = assetSubfolder+"crystal_ball.zip";
}
