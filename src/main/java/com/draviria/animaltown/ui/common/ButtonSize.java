/*
 * Holds the game's fixed button sizes as static fields that init fills from Config width and
 * height constants, each scaled by AssetConfig and truncated to int. Every field is null until
 * init has run, so init must be called before any size is read. Each size can also lazily build
 * one nine-patch background from the base button image, sized to its own width and height.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.utility.Size;

public class ButtonSize extends Size {
    public static ButtonSize BASE;
    public static ButtonSize SMALL;
    public static ButtonSize XS;
    public static ButtonSize SMALL_MEDIUM;
    public static ButtonSize MEDIUM;
    public static ButtonSize MEDIUM1;
    public static ButtonSize MEDIUM_MEDIUMLARGE;
    public static ButtonSize MEDIUM_MEDIUMBIG;
    public static ButtonSize MEDIUM_LARGE2;
    public static ButtonSize MEDIUM_LARGE;
    public static ButtonSize LARGE;
    public static ButtonSize LARGE_MEDIUM;
    public static ButtonSize XLARGE;
    public static ButtonSize XMLARGE;
    public static ButtonSize XXLARGE;
    public static ButtonSize MEDIUM_LARGE2_THIN;
    public static ButtonSize EXTRA_LARGE;
    public static ButtonSize SMALL_THIN;
    
    /**
     * Private, so init is the only place instances are made.
     */
    private ButtonSize(int width, int height) {
        super(width, height);
    }
    
    public static void init() {
        // The (int) casts truncate the scaled floats, so a scaled 47.8 becomes 47.
        BASE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_BASE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_BASE_HEIGHT));
        SMALL = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_SMALL_WIDTH), (int) AssetConfig.scale(Config.BUTTON_SMALL_HEIGHT));
        // The multiplication happens before the integer division, and both happen before scaling:
        // a width of 100 gives 100 * 2 = 200, then 200 / 3 = 66, and 66 is what gets scaled.
        XS = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_SMALL_WIDTH * 2 / 3), (int) AssetConfig.scale(Config.BUTTON_SMALL_HEIGHT * 2 / 3));
        SMALL_MEDIUM = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_SMALL_MEDIUM_WIDTH), (int) AssetConfig.scale(Config.BUTTON_SMALL_MEDIUM_HEIGHT));
        MEDIUM = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_HEIGHT));
        MEDIUM1 = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM1_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM1_HEIGHT));
        // MEDIUM_MEDIUMLARGE, MEDIUM_MEDIUMBIG, MEDIUM_LARGE2 and MEDIUM_LARGE all take the
        // MEDIUM_LARGE height and differ only in width.
        MEDIUM_MEDIUMLARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_MEDIUMLARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT));
        MEDIUM_MEDIUMBIG = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_MEDIUMBIG_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT));
        MEDIUM_LARGE2 = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_WIDTH2), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT));
        // Same width as MEDIUM_LARGE2, paired with the thin height constant.
        MEDIUM_LARGE2_THIN = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_WIDTH2), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT_THIN));
        MEDIUM_LARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_MEDIUM_LARGE_HEIGHT));
        LARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_LARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_LARGE_HEIGHT));
        // Reuses the LARGE height with its own width.
        LARGE_MEDIUM = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_LARGE_MEDIUM_WIDTH), (int) AssetConfig.scale(Config.BUTTON_LARGE_HEIGHT));
        // XLARGE pairs the LARGE width with the XLARGE height. XMLARGE, XXLARGE and EXTRA_LARGE
        // keep that height and vary the width, and only EXTRA_LARGE uses the XLARGE width
        // constant.
        XLARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_LARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_XLARGE_HEIGHT));
        XMLARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_XMLARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_XLARGE_HEIGHT));
        XXLARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_XXLARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_XLARGE_HEIGHT));
        EXTRA_LARGE = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_XLARGE_WIDTH), (int) AssetConfig.scale(Config.BUTTON_XLARGE_HEIGHT));
        // Takes the SMALL_MEDIUM width with the thin height.
        SMALL_THIN = new ButtonSize((int) AssetConfig.scale(Config.BUTTON_SMALL_MEDIUM_WIDTH), (int) AssetConfig.scale(Config.BUTTON_THIN_HEIGHT));
    }
    
    @Override
    public Drawable getDrawable() {
        // Built on the first call and cached in the inherited drawable field, so the base button
        // asset must be available by then. The minimum size is set once, here, from this size's
        // width and height.
        if (drawable == null) {
            // Passes two scaled 20 values and two zeros to CoreNinePatchDrawable as its patch
            // parameters.
            drawable = new CoreNinePatchDrawable(UiAsset.BUTTON_BASE.getAsset(), (int) AssetConfig.scale(20), (int) AssetConfig.scale(20), 0, 0);
            drawable.setMinWidth(this.getWidth());
            drawable.setMinHeight(this.getHeight());
        }
        return drawable;
    }
    
}
