/*
 * Maps a row of the collectables table through ORMLite and serves it as an IGameItem: counts are
 * added and reduced through User with metadata about the source, and name and description come
 * through translation and content bundle state. Exchange costs fall back to configured values for
 * expired bundles or gifting trades. Texture getters lazily load doober, high-resolution,
 * inventory and placeholder images by paths built from the lower-cased id, and two of them refill
 * one static default asset shared by every collectable. The source lookups gather assets that
 * reward or craft a given collectable id, preferring a user asset the player owns and otherwise a
 * market-visible asset, ordered by the category order UserAsset supplies.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.social.SocialNeighborHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "collectables")
public class Collectable extends BaseDaoEnabled<Collectable, String> implements IGameItem {
    public static String         NAME                                 = "collectable";

    public static DbResource.Resource exchangeResource                       = DbResource.Resource.GOLD;

    /**
     * Shared by all collectables; getSpecialItemInventoryAsset and getSpecialItemDooberAsset each
     * overwrite it on their first load, so what the default getters return depends on which ran
     * last.
     */
    public static TextureAsset                   defaultDooberAsset               = null;

    public static int            INVISIBLE_COLLECTABLE_GRADE          = 1000;
    public static int            TEAM_CHALLENGE_COLLECTABLE_GRADE     = 1002;
    public static int            INDIVIDUAL_CHALLENGE_COLLECTABLE_GRADE     = 1001;
    
    /**
     * Filled on first use by both getDooberTextureAsset and getDooberTextureAssetForFluidStage,
     * which load the same path.
     */
    private TextureAsset                             dooberAsset                      = null;

    private TextureAsset dooberAsset_Highres = null;
    public TextureAsset                 defaultInventoryAsset           = null;
    private TextureAsset              specialItemAsset                 = null;
    private TextureAsset              specialDooberItemAsset              = null;
    private static String                        defaultimagePathInventory        = Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + "placeholder_market.png";

    @DatabaseField(columnName = "collectable_id", id = true)
    public String                                id;

    @DatabaseField
    public String                                name;

    @DatabaseField
    public String                                imageZipMd5                      = null;

    @DatabaseField(columnName = "bundle_id")
    public String                                bundleid;

    @DatabaseField
    private String                               description;

    @DatabaseField(columnName = "max_count")
    public int                                   maxCount                         = 99;
    
    @DatabaseField(columnName = "display_order")
    public int                                   displayOrder;

    @DatabaseField(columnName = "exchange_count")
    private int                                  exchangeCount;
    
    @DatabaseField(columnName = "grade")
    public int                                  grade                            = 0;

    @DatabaseField(columnName = "adjusted_minute_cost")
    public int                                  adjustedMinuteCost               = 0;
    
    @DatabaseField(columnName = "trade_unlock_level")
    public int                                  tradeUnlockLevel                 = 0;

    @DatabaseField(columnName = "trade_probability")
    public int                                  tradeProbability              = 0;

    /**
     * Not a database column; computeNormalizedProbabilities fills it as this item's percentage
     * share of tradeProbability.
     */
    public int                                  normalizedProbability         = 0;

    private String                               defaultimagePathDoober           = Config.ASSET_FOLDER_DOOBERS + "/" + "placeholder_last.png";

    private String                               defaultimagePathDoobers          = Config.ASSET_FOLDER_DOOBERS + "/" + "placeholder_last.png";

    /**
     * Cached by getSocialReceivableGift once a qualifying gift is found; null means none has been
     * found yet.
     */
    private SocialGift                           receivableSocialGift             = null;

    /**
     * Cached by getSocialNbrHelperCollectable on the same terms as receivableSocialGift.
     */
    private SocialNeighborHelper                 socialNbrHelperCollectable             = null;

    /**
     * Builds an item in code; ORMLite uses the no-argument constructor when it creates rows.
     */
    Collectable(String id, String name, String description, int exchangeCount) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.exchangeCount = exchangeCount;
    }

    public Collectable() {}

    public static Collectable findById(String id) {
        return AssetHelper.getCollectableById(id);
    }

    public Doober throwAround(TileActor tileActor, int count) {
        // Requires the tile to hold a PlaceableActor; its user asset's asset id is passed to the
        // count update as asset_id metadata.
        UserAsset userAsset = ((PlaceableActor) tileActor.getPlaceableActor()).userAsset;
        String assetId = userAsset.getAsset().id;
        Map<String, String> meta = new HashMap<String, String>();
        meta.put("asset_id", assetId);
        int actualCount = User.addCollectableCount(this, count, null, meta);
        // Only a positive count reported by addCollectableCount produces a doober; zero or less
        // returns null, so callers must handle getting no doober.
        if (actualCount > 0) {
            return Doober.getDoober(this, actualCount);
        } else {
            return null;
        }
    }

    @Override
    public TextureAsset getDooberTextureAsset() {
        if (dooberAsset == null) {
            dooberAsset = TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + StringUtils.toLowerCase(id) + "_doober.png", true);
        }
        return dooberAsset;
    }

    public TextureAsset getDooberTextureAssetForFluidStage() {
        if (dooberAsset == null) {
            dooberAsset = TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + StringUtils.toLowerCase(id) + "_doober.png", true);
        }
        return dooberAsset;
    }

    public TextureAsset getDooberTextureAsset_hd() {
        if (dooberAsset_Highres == null) {
            // Looks under the UI asset prefix and passes the doober placeholder under the same
            // prefix as the fallback path.
            dooberAsset_Highres = TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + Config.ASSET_FOLDER_DOOBERS + "/" + StringUtils.toLowerCase(id)
                    + "_doober.png",
                                                   Config.UI_ASSET_PATH_PREFIX + Config.ASSET_FOLDER_DOOBERS + "/" + "placeholder_last.png",
                                                   true);
        }
        return dooberAsset_Highres;
    }

    public TextureAsset getSpecialItemInventoryAsset() {
        if (specialItemAsset == null) {
            specialItemAsset = TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + StringUtils.toLowerCase(id) + "_inventory.png", 0, 0, 256, 256, true);
            // Also resets the shared static default to the 256 by 256 inventory placeholder.
            defaultDooberAsset = TextureAsset.get(defaultimagePathInventory, 0, 0, 256, 256, true);
        }
        return specialItemAsset;
    }

    public TextureAsset getSpecialItemDooberAsset() {
        if (specialDooberItemAsset == null) {
            specialDooberItemAsset =  TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + StringUtils.toLowerCase(id) + "_doober.png", true);
            // Also resets the shared static default to the doober placeholder, replacing the
            // inventory one if that was set.
            defaultDooberAsset = TextureAsset.get(defaultimagePathDoober, true);
        }
        return specialDooberItemAsset;
   }

    @Override
    public TextureAsset getTextureAsset() {
        // Builds a fresh lookup on each call, unlike the cached getters above.
        return TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + Utility.toLowerCase(id) + "_inventory.png", true);
    }

    public TextureAsset getDefaultInventoryAsset() {
        if (defaultInventoryAsset == null) {
            defaultInventoryAsset = TextureAsset.get(defaultimagePathInventory, true);
        }
        return defaultInventoryAsset;
    }

    public TextureAsset getDefaultDooberAsset() {
        if (defaultDooberAsset == null) {
            // Reads the static default, so once any collectable has set it, this returns that
            // shared asset.
            defaultDooberAsset = TextureAsset.get(defaultimagePathDoober, true);
        }
        return defaultDooberAsset;
    }

    public static TextureAsset getDefaultItemAsset() {
        if (defaultDooberAsset == null) {
            defaultDooberAsset = TextureAsset.get(defaultimagePathInventory, 0, 0, 256, 256, true);
        }
        return defaultDooberAsset;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public boolean isSocialReceivable() {
        return getSocialReceivableGift() != null;
    }
    
    public boolean isSocialNbrHelperCollectable() {
        return getSocialNbrHelperCollectable() != null;
    }

    public SocialGift getSocialReceivableGift() {
        if (receivableSocialGift == null) {
            SocialGift sg = AssetHelper.SocialHelper.getSocialGift(this);
            // A gift qualifies only when it exists, is visible on demand and its quantity is not
            // -1; the copy carries the on-demand quantity and the helper's request expiry time.
            // Failing any check leaves the cache null, so the lookup repeats on the next call.
            if (sg != null && sg.isVisible(SocialGift.GiftVisibility.ON_DEMAND) && sg.quantity != -1) {
                receivableSocialGift = new SocialGift(id, sg.onDemandQuantity, SocialGift.SocialGiftType.COLLECTABLE, AssetHelper.SocialHelper.getGiftRequestExpiryTime());
            }
        }
        return receivableSocialGift;
    }

    public SocialNeighborHelper getSocialNbrHelperCollectable() {
        if (socialNbrHelperCollectable == null) {
            SocialNeighborHelper snh = AssetHelper.SocialHelper.getSocialNbrHelper(this);
            // Same checks and caching as getSocialReceivableGift, applied to neighbor helpers.
            if (snh != null && snh.isVisible(SocialNeighborHelper.Visibility.ON_DEMAND) && snh.quantity != -1) {
                socialNbrHelperCollectable = new SocialNeighborHelper(id, snh.onDemandQuantity, SocialNeighborHelper.SocialNbrHelperType.COLLECTABLE, AssetHelper.SocialHelper.getNeighborHelperRequestExpiryTime());
            }
        }
        return socialNbrHelperCollectable;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The getClass comparison means a subclass instance never equals a plain Collectable, even
        // with the same id.
        if (getClass() != obj.getClass())
            return false;
        Collectable other = (Collectable) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public String getImageMd5() {
        return imageZipMd5 == null ? "" : imageZipMd5;
    }

    @Override
    public String getName() {
        return IntlTranslation.getTranslation(name);
    }

    @Override
    public GameItemType getGameItemType() {
        return IGameItem.GameItemType.COLLECTABLE;
    }

    @Override
    public String getDescription() {
        // An item tied to a bundle that is no longer live shows the expired text; an item with a
        // null or empty bundle id shows the stored description.
        if(bundleid != null && !(bundleid.equals(""))) {
            if(ContentBundle.isLiveBundle(this.bundleid)) {
                return description;
            }
            else {
                return UiText.COLLECTABLE_EXPIRED_TEXT.getText();
            }
        }
        return description;
    }

    public int getExchangeCount() {
        if(bundleid != null && !(bundleid.equals(""))) {
            if(ContentBundle.isLiveBundle(this.bundleid)) {
                return exchangeCount;
            }
            else {
                // Only an expired-bundle item with a stored count of 0 gets the configured expired
                // count; a nonzero stored count is kept even after expiry.
                if(exchangeCount == 0) {
                    return Config.EXPIRED_COLLECTABLE_EXCHANGE_COUNT;
                }
            }
        }
        return exchangeCount;
    }

    @Override
    public int getUserCurrentQuantity() {
        return User.getCollectableCount(id);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getPurchaseCost() {
        // Returns the raw stored count, so unlike getExchangeCount it skips the expired-bundle
        // fallback.
        return exchangeCount;
    }

    @Override
    public Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference, JamPopup.JamPopupSource category, String assetId) {
        Map<String, String> meta = new HashMap<String, String>();
        if (category != null) {
            // The sink category is recorded only when given, while asset_id is always put, even
            // when assetId is null.
            meta.put("collectable_sink_category", category.getName());
        }
        meta.put("asset_id", assetId);
        User.addCollectableCount(this, quantity, resourcesDifference, meta);
        // Returns the caller's map after addCollectableCount has had the chance to write into it.
        return resourcesDifference;
    }

    @Override
    public void addToUserGameItem(int quantity) {

    }

    public static boolean isCollectable(String gemTypeName) {
        // Suffix match on NAME: a type name ending in collectable counts, and a null name throws
        // NullPointerException.
        if (gemTypeName.endsWith(NAME)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference, boolean triggerON_COLLECTABLE_DELTA_ACTION) {
        try {
            // Passes null rather than the caller's map, so the returned map is not changed by this
            // call; a NegativeCountException is printed and not rethrown.
            User.reduceCollectableCount(this, quantity, null, triggerON_COLLECTABLE_DELTA_ACTION, null);
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }
        return resourcesDifference;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getExchangeCount(boolean isGiftingTrade) {
        if (isGiftingTrade) {
            // Checks the raw stored count, so on a gifting trade a stored 0 uses the
            // DEFAULT_TRADE_EXCHANGE_COUNT parameter (read with 10 as the getIntValue argument)
            // ahead of the expired-bundle rule.
            if (this.exchangeCount == 0) {
                return GameParameter.GameParam.DEFAULT_TRADE_EXCHANGE_COUNT.getIntValue(10);
            }
        }
        return getExchangeCount();
    }

    public static void computeNormalizedProbabilities(List<Collectable> collectables) {
        // Precondition: the tradeProbability values must sum above zero, or the division throws
        // ArithmeticException. Integer division truncates, e.g. probabilities 1, 1 and 2 give
        // shares 25, 25 and 50, but 1 and 2 give 33 and 66, which sum to 99.
        int totalProbabilities = 0;
        for (Collectable col: collectables) {
            totalProbabilities += col.tradeProbability;
        }
        for (Collectable col: collectables) {
            // Multiplying before dividing keeps small shares from truncating to zero: 1 of 3 gives
            // 100 / 3 = 33, not (1 / 3) * 100 = 0.
            col.normalizedProbability = col.tradeProbability * 100/ totalProbabilities;
        }
    }

    @Override
    public int getAdjustedTimeCost() {
        return adjustedMinuteCost;
    }

    public TextureAsset getSpecialItemAsset() {
        return getSpecialItemInventoryAsset();
    }

	@Override
	public Doober throwDooberAroundTileActor(TileActor tileActor, int count) {
		return null;
	}

	@Override
	public Vector2 getDooberTerminationPoint() {
        // Needs the market button cell in the active HUD; if it is absent, the next line throws
        // NullPointerException.
        Cell cell = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(WidgetId.HUD_MARKET_BUTTON);
		// Pads are cast to int before subtracting; e.g. a widget at (100, 40) with padLeft 5.7,
		// padTop 4 and height 30 gives (95, 46), a third of the height above the padded corner.
		return new Vector2((cell.getWidgetX()-(int)cell.getPadLeft()),
				cell.getWidgetY()-(int)cell.getPadTop()+(cell.getWidgetHeight()/3f));
	}

	@Override
	public TextureAsset getDefaultDooberTextureAsset() {
		return TextureAsset.get(defaultimagePathDoober ,0, 0, 64, 64, true);
	}
	
	@Override
	public TextureAsset getInventoryTextureAsset() {
		return TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + Utility.toLowerCase(id)
                + "_inventory.png", 0, 0, 256, 256, true);
	}
	
	    @Override
	    public TextureAsset getDefaultInventoryTextureAsset() {
	        return TextureAsset.get(defaultimagePathInventory, 0, 0, 256, 256, true);
	}
	
	@Override
	public Label.LabelStyle getFloatingTextLabelStyle() {
		return KiwiGame.getSkin().get(Config.SKIN_FLOATING_TEXT_LABEL + "_specialitems", Label.LabelStyle.class);
	}

    @Override
    public boolean isLimitReached(int alreadyMaxedCount) {
        // The argument is ignored; the limit counts as reached only when the held count is
        // strictly above maxCount, e.g. with maxCount 99, holding 99 gives false and 100 gives
        // true.
        return (User.getCollectableCount(this.id) > this.maxCount);
    }
    
    /**
     * Used to add asset to list only if it is visible in market.
     */
    private static void addAssetToList(List<Asset> assetList, Asset obj) {
        if(obj.isVisibleInMarket()) {
            assetList.add(obj);
        }
    }
    
    public static Asset getCollectableSourceFromMarket(String collectableId) {
        // Gathers assets whose states reward this collectable and assets that craft it, keeps
        // those visible in the market, then sorts by collectableSourceCategoriesOrder and takes
        // the first; null when none qualify.
        List<AssetStateRewardCollectable> rewardCollectables = AssetHelper.getAssetStateRewardCollectables(collectableId) ;
        List<Asset> itemSourceList = new ArrayList<Asset>();
        for(AssetStateRewardCollectable rc : rewardCollectables) {
            Asset obj = rc.getAssetState().getAsset();
            addAssetToList(itemSourceList, obj);
        }
        
        List<Asset> craftItemSourceAssetList = AssetHelper.getCraftAssetCollectableSource(collectableId);
        for(Asset asset : craftItemSourceAssetList) {
            addAssetToList(itemSourceList, asset);
        }
        
        Collections.sort(itemSourceList, UserAsset.assetComparatorByCategoryOrder(UserAsset.collectableSourceCategoriesOrder));
        
        if (itemSourceList.size() > 0) {
            return itemSourceList.get(0);
        }
        return null;
    }
    
    /**
     * Adds the user assets of the state's asset that are in a regeneration, last, contract or post contract state.
     */
    private static void addUserAssetToList(List<UserAsset> uaList, AssetState assetState) {
        List<UserAsset> alluaList = UserAsset.getUserAssetsbyAssetId(assetState.getAsset().id);
        for(UserAsset ua:alluaList) {
            if(ua.getState().isRegenerationState() || ua.getState().isLastState() || ua.getState().isContractState() || ua.getState().isPostContractState()) {
               uaList.add(ua); 
            }
        }
    }
    
    /**
     * Finds the user asset the user owns that is the first source of the given collectable.
     */
    public static UserAsset getCollectableSourceUserAsset(String collectableId) {
        List<AssetStateRewardCollectable> rewardCollectables = AssetHelper.getAssetStateRewardCollectables(collectableId) ;
        List<UserAsset> itemSourceList = new ArrayList<UserAsset>();
        for(AssetStateRewardCollectable rc : rewardCollectables) {
            AssetState assetState = rc.getAssetState();
            addUserAssetToList(itemSourceList, assetState);
        }
        
        List<Asset> craftItemSourceAssetList = AssetHelper.getCraftAssetCollectableSource(collectableId);
        for(Asset craftCollectableSourceAsset : craftItemSourceAssetList) {
            // Crafting sources add every owned user asset of that asset, without the state filter
            // applied to reward sources.
            itemSourceList.addAll(UserAsset.getUserAssetsbyAssetId(craftCollectableSourceAsset.id));
        }
        
        // After sorting by category order the first owned source wins; null when the player owns
        // none.
        Collections.sort(itemSourceList, UserAsset.userAssetComparatorByCategoryOrder(UserAsset.collectableSourceCategoriesOrder));
        
        if (itemSourceList.size() > 0) {
            return itemSourceList.get(0);
        }
        return null;
    }
    
    public static Asset getCollectableSourceAsset(String collectableId) {
        // An owned source is preferred; only when none is owned does the lookup fall back to a
        // market-visible asset, and null means neither exists.
        UserAsset sourceUA = getCollectableSourceUserAsset(collectableId);
        if (sourceUA != null)
            return sourceUA.getAsset();
        
        Asset marketSourceUA = getCollectableSourceFromMarket(collectableId);
        if (marketSourceUA != null)
            return marketSourceUA;
        
        return null;
    }
}
