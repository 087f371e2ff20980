package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.BaseTile;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class UiAsset extends BaseUiAsset {
    public static UiAsset AXE_JACKPOT_INSET;
    public static UiAsset CHEER_JACKPOT_INSET;
    public static UiAsset FIRST_JACKPOT;
    public static UiAsset FIRST_JACKPOT_BG;
    public static UiAsset GOLD_JACKPOT_INSET;
    public static UiAsset INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE;
    public static UiAsset INSET_NINE_PATCH_SCROLL_LEFT_IMAGE;
    public static UiAsset INSET_NINE_PATCH_SCROLL_TOP_IMAGE;
    public static UiAsset JACKPOT_BG;
    public static UiAsset JACKPOT_BG_SMALL;
    public static UiAsset JACKPOT_HUD_ICON_AXE;
    public static UiAsset JACKPOT_HUD_ICON_CHEER;
    public static UiAsset JACKPOT_HUD_ICON_GOLD;
    public static UiAsset JACKPOT_HUD_ICON_SILVER;
    public static UiAsset JACKPOT_TICKET_BG;
    public static UiAsset JACKPOT_TIMER;
    public static UiAsset MENU_SWITCH_LOCATION;
    public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
    public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
    public static UiAsset NEIGHBOR_TOWN_BANNER;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;
    public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
    public static UiAsset SHOP_GREAT_VALUE_ICON;
    public static UiAsset SILVER_JACKPOT_INSET;
    public static UiAsset SOCIAL_KIWI_ICON;

    public static void initializeAssetOnDiffCall() {
        // The border asset path depends on the current location prefix, so it should run after the
        // location is set.
        PackedAsset.getTiledAsset(Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME, "name", 1, 1).isLoaded();
        BaseTile.initializeAssets();
        GuidedTaskNarrationContainer.getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME).isLoaded();
        LoaderSpriteAsset.getLoadingSpinnerAsset(Color.GREEN).isLoaded();
        // Each isLoaded result is discarded.
        PackedAsset.get("clouds", "cloud1").isLoaded();
        PackedAsset.get("packs/main-hud-new/pack.txt").isLoaded();
        PackedAsset.get("packs/e-hud/pack.txt").isLoaded();
        PackedAsset.get("packs/market_main_new/pack.txt").isLoaded();
    }

    public static void initializeJackpotAsset() {
        // Each file-based asset here uses origin 0,0 with its width and height in pixels.
        JACKPOT_TIMER = new UiAsset("ui/jackpot/timer_icon.png", 0, 0, 171, 44);
        JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_inset.png", 0, 0, 233, 56);
        JACKPOT_BG_SMALL = new UiAsset("ui/jackpot/jackpot_inset_small.png", 0, 0, 100, 30);
        JACKPOT_TICKET_BG = new UiAsset("ui/jackpot/tickets_inset.png", 0, 0, 114, 85);

        GOLD_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_gold.png", 0, 0, 126, 100);
        AXE_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_axe.png", 0, 0, 126, 100);
        SILVER_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_silver.png", 0, 0, 126, 100);
        CHEER_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_cheer.png", 0, 0, 126, 100);

        JACKPOT_HUD_ICON_AXE = new UiAsset("sale-hud-new", "axe_hud_icon", 86, 78);
        JACKPOT_HUD_ICON_GOLD = new UiAsset("sale-hud-new", "gold_hud_icon", 86, 78);
        JACKPOT_HUD_ICON_CHEER = new UiAsset("sale-hud-new", "cheer_hud_icon", 86, 78);
        JACKPOT_HUD_ICON_SILVER = new UiAsset("sale-hud-new", "silver_hud_icon", 86, 78);

        FIRST_JACKPOT = new UiAsset("ui/jackpot/jackpot.png", 0, 0, 168, 151);
        FIRST_JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_bg.png", 0, 0, 209, 212);
    }

    public static void loadLangSpecificAssets() {
        // The icon is assigned only for the Japanese locale; other locales leave the field
        // unchanged.
        if(IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.JAPANESE.getLocaleCode())) {
            SHOP_GREAT_VALUE_ICON = new UiAsset("ui/shop/shop-icongreatvalue-ja.png",0, 0, 62, 52);
        }
    }

    public UiAsset(TextureAsset asset) {
        super(asset);
    }

    private UiAsset(String fileName, int originX, int originY, int width, int height) {
        super(fileName, originX, originY, width, height, false);
    }

    public static UiAsset getUiAsset(String name, String defaultUrl, int originX, int originY, int width, int height, boolean tile) {
        // Falls back to defaultUrl when no texture exists under name.
        if (TextureAsset.exists(name))
            return new UiAsset(name, 0, 0, width, height, false);
        return new UiAsset(defaultUrl, 0, 0, width, height, false);
    }

    public UiAsset(String fileName, int originX, int originY, int width, int height, boolean tile) {
        super(fileName, originX, originY, width, height, tile);
    }

    public UiAsset(String packName, String name, int width, int height) {
        super(packName, name, width, height);
    }

    public UiAsset(String packName, String name) {
        super(packName, name);
    }

    public TextureAsset getAsset() {
        return asset;
    }

    public boolean isLoaded() {
        // Returns false rather than throwing when no texture is attached.
        return asset != null && asset.isLoaded();
    }

    public int getWidth(){
       return asset.getWidth();
    }

    public int getHeight(){
       return asset.getHeight();
    }

    public TextureRegion getTextureRegion(){
        // The region loads lazily on first request, so the first call may load the texture
        // synchronously.
        if(asset.getTextureRegion() == null){
            asset.load();
        }
        return asset.getTextureRegion();
    }

    public static UiAsset getSocialIconAsset(String name){
        // The name must be non-null; the Kiwi network reuses the shared icon, and any other name
        // gets a fresh asset from the "social" pack, such as "icon-" followed by the name.
        if(name.equals(SocialNetworkName.KIWI.getName())){
            return SOCIAL_KIWI_ICON;
        }
        return new UiAsset("social", "icon-" + name, 0, 0);
    }

    public static UiAsset getAssetByName(String name) {
        try {
            // Looks up a static field of this class by its exact name, for example
            // "JACKPOT_TIMER"; an unknown name, or a field that is not a UiAsset, is printed and
            // yields null.
            UiAsset photoAsset = (UiAsset)UiAsset.class.getDeclaredField(name).get(null);
            return photoAsset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Clears every blocking asset first, so only these six block while visiting; all six fields
     * must already be set, or this throws a NullPointerException before loading starts.
     */
    public static void initBlockingAssetsWhileVisiting() {
        TextureAsset.clearBlockingAssets();
        NEIGHBOR_TOWN_BANNER.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_NEXT_TOWN.getAsset().setAsBlockingAsset();
        NEIGHBOR_HUD_SOCIAL_BUTTON.getAsset().setAsBlockingAsset();
        MENU_SWITCH_LOCATION.getAsset().setAsBlockingAsset();
        NEIGHBOR_TOWN_HARVEST_TIMER_BG.getAsset().setAsBlockingAsset();
        NEIGHBOR_TOWN_HARVEST_TIMER.getAsset().setAsBlockingAsset();
        // Loading starts only after the list is complete, so every asset marked above is included.
        TextureAsset.initBlockingAssetsLoading();
    }

    public static UiAsset getNinePatchFeather(Feather.FeatherDirection direction) {
        switch (direction) {
            case TOP:
                return INSET_NINE_PATCH_SCROLL_TOP_IMAGE;
            // Left and right feathers share the left image; any other direction gives null.
            case RIGHT:
            case LEFT:
                return INSET_NINE_PATCH_SCROLL_LEFT_IMAGE;
            case BOTTOM:
                return INSET_NINE_PATCH_SCROLL_BOTTOM_IMAGE;
            default:
                break;
        }
        return null;
    }


    public enum UiAssetType {
        HIGHLIGHTED, DEACTIVATED,ACTIVATED;

        /**
         * Builds the state variant of a base name, for example "btn" becomes "btn-h" or "btn-d";
         * ACTIVATED keeps the base name.
         */
        public String getFileName(String nameAsset) {
            switch (this) {
                case HIGHLIGHTED:
                    return nameAsset + "-h";
                case DEACTIVATED:
                    return nameAsset + "-d";
                default:
                    return nameAsset;
            }
        }
    }
}
