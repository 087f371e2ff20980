/*
 * Enumerates the two supported networks with their display title and description. Each is bound to
 * the SocialNetworkSource constant of the same name, and its icon asset is cached on first use.
 * Names are matched from strings case-insensitively, and disposeOnFinish drops the cached icons so
 * the next call looks them up again.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkSource;

public enum SocialNetworkName {
    FACEBOOK("Facebook", "Friends"),
    KIWI("KIWI", "Community");

    public String title; // NO I18N
    public String description; // NO I18N
    private UiAsset iconAsset;
    private SocialNetworkSource source;

    private SocialNetworkName(String title, String description) {
        this.title = title;
        this.description = description;
        // SocialNetworkSource must declare FACEBOOK and KIWI, or valueOf throws and the enum
        // cannot load.
        this.source = SocialNetworkSource.valueOf(name());
    }

    public String getName () {
        return StringUtils.toLowerCase(name());
    }

    public static SocialNetworkName get (String name) {
        try {
            // Unknown names give null instead of an exception.
            return SocialNetworkName.valueOf(StringUtils.toUpperCase(name));
        }
        catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static UiAsset getIconAsset (String sourceName) {
        // sourceName must name a constant; otherwise get returns null and this call throws
        // NullPointerException.
        return get(sourceName).getIconAsset();
    }

    public UiAsset getIconAsset () {
        if (iconAsset == null) {
            iconAsset = UiAsset.getSocialIconAsset(StringUtils.toLowerCase(name()));
        }
        return iconAsset;
    }

    public ISocialNetwork getSocialNetwork () {
        return source.getSocialNetwork();
    }

    public SocialNetworkSource getSocialNetworkSource () {
        return source;
    }

    public static void disposeOnFinish () {
        for (SocialNetworkName socialNetworkName : SocialNetworkName.values()) {
            socialNetworkName.iconAsset = null;
        }
    }
}
