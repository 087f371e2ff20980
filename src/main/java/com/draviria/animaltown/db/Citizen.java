/*
 * Maps a row of the citizens table through ORMLite and tracks, in one static registry, every
 * CitizenActor spawned for each citizen. initialize builds an actor from the citizen's waving
 * animation, puts it on the game stage and registers it. remove unregisters it, and isUnlocked and
 * count read the same registry, so a citizen counts as unlocked only while at least one of its
 * actors is registered. Linked game assets are found through AssetCitizen rows, which give the
 * producer asset and the placed actors. Because equals and hashCode use only id, separate
 * instances with the same id share one registry entry.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.Config.AssetCategoryName;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.CitizenActor;
import com.draviria.animaltown.actors.CitizenProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.actors.ActionActorComponent.ActionActorState;
import com.draviria.core.actors.ActionActorComponent.ActionType;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String> {

    @DatabaseField(columnName = "num_tiles_x")
    public int                       numTilesX        = 1;

    @DatabaseField(columnName = "num_tiles_y")
    public int                       numTilesY        = 1;

    /**
     * Cached by getProducerAsset; it stays null, and is searched for again on each call, until a
     * matching asset is found.
     */
    private Asset                    producerAsset;

    @DatabaseField(columnName = "citizen_id", id = true)
    public String                    id;
    @DatabaseField
    public String                    imageZipMd5;

    @DatabaseField
    int                              version          = 0;

    @DatabaseField
    private String                   name;

    // this member stores the list of loaded citizens in memory
    private static Map<Citizen, Set<CitizenActor>> allCitizens      = new HashMap<Citizen, Set<CitizenActor>>();

    public static String             COLUMN_CITIZEN_ID = "citizen_id";
    /**
     * Cached by getMarketTextureAsset after its first load.
     */
    private TextureAsset             marketTextureAsset;
    public static Citizen getCitizen(Asset asset) {
        AssetCitizen ac = AssetHelper.getAssetCitizen(DbType.GAME_DB, asset);
        if (ac != null) {
            return ac.getCitizen();
        }
        return null;
    }

    public Asset getProducerAsset(DbType type) {
        if (producerAsset == null) {
            // The inner break leaves only the category loop, so the outer loop keeps scanning and
            // the last matching AssetCitizen wins. Once cached, later calls return it whatever
            // type they pass.
            List<AssetCitizen> assetCitizen = AssetHelper.getAssetCitizens(type, this);
            for (AssetCitizen citizen : assetCitizen) {
                for (AssetCategoryName name : Config.CITIZEN_PRODUCER_CATEGORY) {
                    if (citizen.getAsset().getAssetCategory().equals(name, false)) {
                        producerAsset = citizen.getAsset();
                        break;
                    }
                }
            }
        }
        return producerAsset;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns all the actors whose userAsset is referencing this citizen in its state
     */
    public Set<PlaceableActor> getAllAssociatedActors() {
        // Stays null, not an empty set, when the citizen has no AssetCitizen rows, so callers must
        // check for null.
        Set<PlaceableActor> actors = null;
        List<AssetCitizen> assetCitizens = AssetHelper.getAssetCitizens(DbType.GAME_DB, this);
        if (assetCitizens != null && !assetCitizens.isEmpty()) {
            actors = new HashSet<PlaceableActor>();
            for (AssetCitizen assetCitizen : assetCitizens) {
                actors.addAll(UserAsset.getActors(assetCitizen.getAsset(), false));
            }
        }
        return actors;
    }

    public void remove(CitizenActor citizenActor) {
        if (allCitizens.containsKey(this)) {
            allCitizens.get(this).remove(citizenActor);
            // Dropping the key once the last actor goes makes isUnlocked return false again.
            if (allCitizens.get(this).isEmpty()) {
                allCitizens.remove(this);
            }
        }
    }

    public static int count() {
        int count = 0;
        // Sums actors across all citizens, e.g. two actors for one citizen and one for another
        // give 3.
        for (Citizen citizen : allCitizens.keySet()) {
            count += allCitizens.get(citizen).size();
        }
        return count;
    }

    public boolean isUnlocked() {
        return allCitizens.containsKey(this);
    }

    public CitizenActor initialize(CitizenProducerActor parentActor, TileActor tileActor, Class citizenActorClass) {
        SpriteAnimation wavingAnimation = SpriteAnimation.getAnimation(this, ActionType.valueOf(ActionActorState.WAVING));
        // Without a waving animation no actor is built, null is returned and the registry is left
        // untouched.
        if (wavingAnimation != null) {
            CitizenActor citizenActor;
            Class[] arr = new Class[] { Citizen.class, SpriteAsset.class, SpriteAsset.class, TileActor.class, CitizenProducerActor.class, boolean.class };
            // Builds the requested subclass through its constructor taking exactly these six
            // parameter types; if that constructor is missing or any step throws, a plain
            // CitizenActor with the same arguments is built instead.
            try {
                citizenActor = (CitizenActor) citizenActorClass.getConstructor(arr).newInstance(this, wavingAnimation.getAsset(false), LoaderSpriteAsset.getLoadingAsset(), tileActor, parentActor, false);
            } catch (Exception e) {
                citizenActor = new CitizenActor(this, wavingAnimation.getAsset(false), LoaderSpriteAsset.getLoadingAsset(), tileActor, parentActor, false);
            }
            citizenActor.setTilesX(numTilesX);
            citizenActor.setTilesY(numTilesY);
            KiwiGame.gameStage.addPlaceableActor(citizenActor);
            // Creating the set on this citizen's first actor is what makes isUnlocked return true.
            if (!allCitizens.containsKey(this)) {
                allCitizens.put(this, new HashSet<CitizenActor>());
            }
            allCitizens.get(this).add(citizenActor);
            return citizenActor;
        }
        return null;
    }

    public TextureAsset getMarketTextureAsset() {
        if (marketTextureAsset == null) {
            // Loads the market image named from id, with the default market image path as
            // fallback, at the configured market item size.
            marketTextureAsset = TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "citizens/" + this.id + "_market.png",
                                                   Config.DEFAULT_MARKET_ITEM_IMAGE_PATH, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH,
                                                   Config.MARKET_ITEM_IMAGE_HEIGHT, false);
        }
        return marketTextureAsset;
    }

    public TextureAsset getProducerAssetMarketTextureAsset() {
        // Needs a producer asset; when getProducerAsset finds none, this call throws
        // NullPointerException.
        return getProducerAsset(DbType.GAME_DB).getMarketTextureAsset();
    }

    public String getImageMd5() {
        return imageZipMd5 == null ? "" : imageZipMd5;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only id, so registry lookups match any instance with the same id.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof lets a subclass instance equal a Citizen with the same id.
        if (!(obj instanceof Citizen))
            return false;
        Citizen other = (Citizen) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }
    
    public static void disposeOnFinish() {
        // Empties the shared registry, so every citizen reads as locked and count returns 0 until
        // initialize runs again.
        allCitizens.clear();
    }
    
    public static Map getAllCitizens() {
        // Hands out the live registry itself, so changes made through it alter isUnlocked and
        // count.
        return allCitizens;
    }
    
}
