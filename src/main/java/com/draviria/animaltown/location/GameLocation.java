/*
 * Maps each game location to a background colour and a set of id prefixes that mark
 * location-specific data. The constructor derives the prefixes from the constant name
 * ("loc_<name>_" for categories, quests, assets, images and helpers, and "loc<name>" for
 * resources), while DEFAULT keeps empty strings. The isSupported overloads decide by prefix
 * whether a category, asset, quest target or helper belongs to a location. For STATIC, the
 * prefixes are rewritten at runtime from Config.CURRENT_STATIC_LOCATION. The resource and category
 * methods convert between base ids and location-specific ids.
 */
package com.draviria.animaltown.location;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.utils.StringUtils;

/**
 * Contains bare minimum design of file prefixes to be added for location specefic packs.
 * Methods to fetch appropriate prefix and other location specefic data.
 *
 */
public enum GameLocation {
    DEFAULT(new Color(230/255f, 231/255f, 238/255f, 1)),
    SNOW(new Color(221/255f, 228/255f, 231/255f, 1)),
    DORADO(new Color(221/255f, 228/255f, 231/255f, 1)),
    WINTER(new Color(221/255f, 228/255f, 231/255f, 1)),
    HAUNTED(new Color(22/255f, 36/255f, -9/255f, 1)),
    ATLANTIS(new Color(47/255f, 94/255f, 150/255f, 1)),
    ISLAND(new Color(22/255f, 36/255f, -9/255f, 1)),
    STATIC(new Color(1, 1, 1, 1));


    public static final String LOCATION_COMMON_PREFIX = "loc_";
    public static final String LOCATION_COMMON_PREFIX_WITHOUT_UNDERSCORE = "loc";
    public static final String LOCATION_COMMON_PREFIX_OTHER = "loc-";

    private String assetCategoryPrefix = "";
    private String questPrefix = "";
    private String assetPrefix = "";
    private String helperPrefix = "";
    private String imageAssetPrefix = "";
    private String resourcePrefix = "";
    public Color backgroundColor;

    public int secondBorderFogTiles;

    /**
     * For SNOW, for example, the five underscore prefixes become "loc_snow_" and resourcePrefix
     * becomes "locsnow".
     */
    private GameLocation(Color color) {
        this.backgroundColor = color;
        if (!this.name().equalsIgnoreCase("DEFAULT")) {
            String prefix = LOCATION_COMMON_PREFIX + StringUtils.toLowerCase(this.name()) + "_";

            assetCategoryPrefix = prefix;
            questPrefix = prefix;
            assetPrefix = prefix;
            imageAssetPrefix = prefix;
            helperPrefix = prefix;
            resourcePrefix = LOCATION_COMMON_PREFIX_WITHOUT_UNDERSCORE + StringUtils.toLowerCase(this.name());
        }
    }

    /**
     * Replaces the "static" segment in the asset prefix with the current static location name.
     * Once replaced, that segment is gone, so only the first call changes anything;
     * Config.CURRENT_STATIC_LOCATION must be set before it.
     */
    public void updatePrefix() {
        if (this == STATIC) {
            assetPrefix = assetPrefix.replace(STATIC.name().toLowerCase(), Config.CURRENT_STATIC_LOCATION);
        }
    }

    /**
     * Same rewrite as updatePrefix, but for the category prefix; the helper prefix is then set to
     * the same rewritten value.
     */
    public void updateCategoryPrefix() {
        if (this == STATIC) {
            assetCategoryPrefix = assetCategoryPrefix.replace(STATIC.name().toLowerCase(), Config.CURRENT_STATIC_LOCATION);
            helperPrefix = assetCategoryPrefix;

        }
    }

    /**
     * Depends on Config.CURRENT_LOCATION, not on any instance: ATLANTIS gets 3 tiles and every
     * other location gets 1.
     */
    public static int countSecondBorderFogTiles(){
        if(Config.CURRENT_LOCATION.equals(GameLocation.ATLANTIS)){
            return 3;
        }else{
            return 1;
        }
    }

    public String getPackFileName() {
        return LOCATION_COMMON_PREFIX + StringUtils.toLowerCase(this.name());
    }
    public String getLoadingScreenPackFileName() {
        // The result is the same for every constant.
        return "misc/" + LOCATION_COMMON_PREFIX + StringUtils.toLowerCase("switch_anim_loader.txt");
    }
    public static GameLocation getPortalLocation(Asset portalAsset) {
        // Takes the text after "portal_" as the constant name, so "sw_portal_snow" gives SNOW. An
        // id without "portal_" throws ArrayIndexOutOfBoundsException, and an unknown name throws
        // IllegalArgumentException.
        return GameLocation.valueOf(StringUtils.toUpperCase(portalAsset.id.split("portal_")[1]));
    }

    public static GameLocation getLocationbyName(String userLocation) {
        return GameLocation.valueOf(StringUtils.toUpperCase(userLocation));
    }

    public Asset getPortalAsset() {
        // Builds the id in the form getPortalLocation parses, "sw_portal_" plus the lowercase
        // name.
        return AssetHelper.getAsset("sw_portal_" + StringUtils.toLowerCase(this.name()));
    }

    public String getImageAssetPath(String name) {
        // Adds the prefix only once and never for DEFAULT: for SNOW, "tree.png" becomes
        // "loc_snow_tree.png", and "loc_snow_tree.png" is left unchanged.
        if (this != DEFAULT && !name.startsWith(imageAssetPrefix)) {
            return imageAssetPrefix + name;
        }
        return name;
    }

    public String getPrefix() {
        return (assetCategoryPrefix == null) ? "" : assetCategoryPrefix;
    }

    public String removeLocationPrefix(String id) {
        // String.replace removes every occurrence of the prefix, not just the leading one.
        return !getPrefix().equals("") ? id.replace(getPrefix(), "") : id;
    }

    public String getPrefixWithoutUnderScore() {
        final String prefix = getPrefix();
        if (prefix == null) {
            return "";
        }
        // Turns "loc_snow_" into "locsnow", the same form as the resource prefix.
        return prefix.replace("_","");
    }

    /**
     * A null name is accepted by every location, and a name without "loc_" is accepted only by
     * DEFAULT. For STATIC, the location is taken from the name itself: "loc_abc_tree" yields
     * "abc", so the prefix "loc_static_" becomes "loc_abc_" and matches. Other non-default
     * locations need a plain startsWith match, and DEFAULT rejects every "loc_" name.
     */
    private boolean isSupported(String name, String prefix) {
        if (name == null) {
            return true;
        }

        if (!name.startsWith(LOCATION_COMMON_PREFIX)) {
            return (this == DEFAULT);
        }
        else if (this == STATIC) {
            String locationPrefix = prefix.replace(STATIC.name().toLowerCase(), getStaticLocationName(name));
            if (name.startsWith(locationPrefix) || name.startsWith(locationPrefix.replace("_", "-"))) {
                return true;
            }
        }
        else if (this != DEFAULT) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public String getStaticLocationName(final String str){
        String returnStr = GameLocation.DEFAULT.name().toLowerCase();
        if(str.startsWith(LOCATION_COMMON_PREFIX)){
            // At least three segments are needed; "loc_abc" splits into two, so the method returns
            // "default".
            String[] split = str.split("_");
            if(split != null && split.length > 2){
                returnStr = split[1];
            }
        }
        return returnStr;
    }

    public boolean isSupported(AssetCategory category) {
        return isSupported(category.id, assetCategoryPrefix);
    }

    public boolean isSupported(Asset asset) {
        boolean supported = isSupported(asset.id, assetPrefix);
        // An unprefixed asset still counts for a non-default location if its category is prefixed
        // for that location.
        if (!supported && this != DEFAULT) {
            supported = isSupported(asset.getAssetCategory());
        }
        return supported;
    }

    public boolean isSupported(Quest quest) {
        // Only the first task's activity target decides. A quest with no tasks, no activity task
        // or a null target is rejected by every location.
        if (quest.getQuestTasks().size() > 0 && quest.getQuestTasks().get(0).activityTask != null) {
            String id = quest.getQuestTasks().get(0).activityTask.getTargetId();
            if (id != null) {
                return isSupported(id);
            }
        }

        return false;
    }

    public static GameLocation getSupportedGameLocation(Quest quest) {
        // DEFAULT comes first in values(), so a target without "loc_" resolves to DEFAULT before
        // any other constant is tried.
        for (GameLocation location : GameLocation.values()) {
            if (location.isSupported(quest)) {
                return location;
            }
        }
        return GameLocation.DEFAULT;
    }

    public boolean isSupported(String questTaskTarget) {
        return isSupported(questTaskTarget, assetCategoryPrefix) || isSupported(questTaskTarget, resourcePrefix);
    }

    public boolean isSupported(String questTaskTarget, ActivityTaskType activityTaskType) {
        return isSupported(questTaskTarget, assetCategoryPrefix) || isSupported(questTaskTarget, resourcePrefix);
    }

    public static GameLocation getSupportedGameLocation(String questTaskTarget, ActivityTaskType activityTaskType) {
        for (GameLocation location : GameLocation.values()) {
            if (location.isSupported(questTaskTarget)) {
                return location;
            }
        }
        return GameLocation.DEFAULT;
    }

    public boolean isSupported(Helper helper) {
        return isSupported(helper.id, helperPrefix);
    }

    /**
     * Compares case-insensitively against prefix plus enum name; for SNOW and a name X, the
     * category id must equal "loc_snow_X". This is an overload, not an override of Object.equals.
     */
    public boolean equals(AssetCategory category, Config.AssetCategoryName assetCategoryName) {
        String id = assetCategoryPrefix + assetCategoryName.name();
        return category.id.equalsIgnoreCase(id);
    }

    public DbResource.Resource getBaseResource(DbResource.Resource resource) {
        if (this != DEFAULT) {
            String resourceId = resource.getAbsoluteName();
            // Strips the location prefix and looks up the base resource. If the lookup throws
            // IllegalArgumentException, the passed resource is returned unchanged.
            if (resourceId.startsWith(resourcePrefix)) {
                try {
                    resource = DbResource.findByResourceId(resourceId.replace(resourcePrefix, ""));
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return resource;
    }

    public DbResource.Resource getLocationResource(DbResource.Resource resource) {
        if (this != DEFAULT) {
            String resourceId = resource.getAbsoluteName();
            // The inverse of getBaseResource: it adds the prefix and falls back to the original
            // resource when no such id exists.
            if (!resourceId.startsWith(resourcePrefix)) {
                try {
                    resource = DbResource.findByResourceId(resourcePrefix + resourceId);
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return resource;
    }

    public AssetCategory getAssetCategory(AssetCategory category) {
        if (this != GameLocation.DEFAULT && !category.id.startsWith(assetCategoryPrefix)) {
            category = AssetHelper.getAssetCategory(assetCategoryPrefix + category.id);
        }
        return category;
    }

    public String getName() {
        return StringUtils.toLowerCase(this.name());
    }
}
