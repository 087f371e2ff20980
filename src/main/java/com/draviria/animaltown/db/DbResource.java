/*
 * Maps rows of the resources table to the fixed set of resource kinds in the nested enum and
 * exposes each row as a game item. A row's string id is matched to an enum constant by
 * upper-casing it, the match is cached, and most item methods delegate to that constant. The enum
 * lazily builds and caches textures and UI assets. It takes them from shared packs for base
 * resources and from the current location's pack otherwise, and it resolves base and location
 * counterparts through the current location config. disposeOnFinish clears those caches so they
 * are rebuilt against the next location.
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
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.utility.Size;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@DatabaseTable(tableName = "resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> implements IGameItem {
		
	public static String NAME = "resource";
	public static String RESOURCEID_COLUMN_NAME = "resource_id";
	
	@DatabaseField(columnName="resource_id", id=true)
	public String id;

	@DatabaseField
	private String description;

	@DatabaseField
	private String name;

	@DatabaseField
	public int version;
	
	/**
	 * Not a database column; it is filled on the first getResource call and reused afterwards.
	 */
	private transient Resource resource;

	/**
	 * Matches against enum constant names, not display keys, ignoring case: "cheer" returns true,
	 * while "spirit", the display key of CHEER, returns false.
	 */
	public static boolean isResource(String resourceStr){
		Resource[] allResources = Resource.values();
		for(Resource r:allResources){
			if(r.name().equalsIgnoreCase(resourceStr)){
				return true;
			}
		}
		return false;
	}
	DbResource(String id) {
		this.id = id;
	}

	/**
	 * No-arg constructor that ORMLite uses when it builds objects from query results.
	 */
	public DbResource() {
		
	}

	/**
	 * Upper-cases id and calls Enum.valueOf, so "gold" becomes GOLD. An id that matches no
	 * constant throws IllegalArgumentException, and the field is set only after a successful
	 * match.
	 */
	public Resource getResource() {
		if(resource == null){
			resource = Resource.valueOf(StringUtils.toUpperCase(id));
		}
		return resource;
	}
	
	/**
	 * XP and HAPPINESS fall to the default and get null, so callers must handle a missing widget
	 * id.
	 */
	public static WidgetId getWidgetId(Resource resource) {
		switch (resource) {
		case AXE:
			return WidgetId.AXE_BUTTON;
			
		case GOLD:
			return WidgetId.GOLD_BUTTON;
			
		case SILVER:
			return WidgetId.SILVER_BUTTON;
			
		case ENERGY:
			return WidgetId.ENERGY_BUTTON;
			
		case CHEER:
			return WidgetId.CHEER_BUTTON;
			
		default:
			return null;
		}
	}
	
	/**
	 * Goes through AssetHelper instead of the DAO.
	 */
	public static DbResource findById(String id) {
		return AssetHelper.getDbResource(id);
	}

	/**
	 * Same conversion as getResource but without caching; an unknown id throws
	 * IllegalArgumentException.
	 */
	public static Resource findByResourceId(String resourceId){
		return Resource.valueOf(StringUtils.toUpperCase(resourceId));
	}
	
	/**
	 * Calls disposeOnFinish on every constant so each one's own caches are cleared; the base and
	 * location links on all constants are already reset by the first of these calls.
	 */
	public static void disposeOnFinish() {
		for (Resource resource : Resource.values()) {
			resource.disposeOnFinish();
		}
	}

	@Override
	public String getDescription() {
		//TODO:change name and descriptions to use ui text values
		return getResource().getCamelNamePlural();
	}

	@Override
	public String getName() {
		return getResource().getName();
	}

	

	@Override
	public TextureAsset getDooberTextureAsset() {
		return getResource().getDooberTextureAsset();
	}

	@Override
	public TextureAsset getInventoryTextureAsset() {
		return getResource().getInventoryTextureAsset();
	}
	
	@Override
	public TextureAsset getTextureAsset(){
		return getInventoryTextureAsset();
	}
	/**
	 * Returns null rather than a placeholder, so callers asking for the default doober asset must
	 * handle a missing texture.
	 */
	@Override
	public TextureAsset getDefaultDooberTextureAsset() {
		return null;
	}

	@Override
	public TextureAsset getDefaultInventoryTextureAsset() {
		return getResource().getDefaultInventoryTextureAsset();
	}

	@Override
	public GameItemType getGameItemType() {
		return IGameItem.GameItemType.RESOURCE;
	}

	/**
	 * Reads the live count from User for the resolved enum constant.
	 */
	@Override
	public int getUserCurrentQuantity() {
		return User.getResourceCount(getResource());
	}

	@Override
	public int getPurchaseCost() {
		return 1;
	}

	@Override
	public int getAdjustedTimeCost() {
		return 0;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Doober throwDooberAroundTileActor(TileActor tileActor, int quantity) {
		return null;
	}

	@Override
	public boolean isLimitReached(int quantity) {
		return false;
	}

	/**
	 * Only records the change in the passed map, keyed by this resource; the user's count is
	 * untouched. put replaces any earlier entry for the same resource, so calls with 3 and then 5
	 * leave 5, not 8. source and furtherDetail are not used.
	 */
	@Override
	public Map<Resource, Integer> addToUserGameItem(int quantity, Map<Resource, Integer> resourcesDifference,
		JamPopup.JamPopupSource source, String furtherDetail) {
		resourcesDifference.put(this.getResource(), quantity);
		return resourcesDifference;
	}

	/**
	 * Records the negated quantity, so 5 becomes -5, and replaces any existing entry for this
	 * resource. usedForPurchase is not used and the user's count stays unchanged.
	 */
	@Override
	public Map<Resource, Integer> reduceFromUserGameItem(int quantity, Map<Resource, Integer> resourcesDifference,
			boolean usedForPurchase) {
		resourcesDifference.put(this.getResource(), -quantity);
		return resourcesDifference;
	}

	/**
	 * Targets the HUD button cell for this resource. x is the widget's x minus its left padding,
	 * and y is a fixed 20 scaled by AssetConfig. When the HUD has no cell for that button, the
	 * point falls back to the origin.
	 */
	@Override
	public Vector2 getDooberTerminationPoint() {
		Cell cellWidget = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(ActiveModeHud.getResourceButton(getResource()));
		if(cellWidget == null) {
			return new Vector2(0, 0);
		}
		return new Vector2(cellWidget.getWidgetX() - cellWidget.getPadLeft(), AssetConfig.scale(20));
	}

	@Override
	public Label.LabelStyle getFloatingTextLabelStyle() {
		// Resolves the base resource directly from the current location rather than through the
		// enum's cached link. The style key is SKIN_FLOATING_TEXT_LABEL plus "_" plus the base's
		// lowercase name, so a resource whose base is GOLD ends in "_gold".
		String baseResourceName = Config.CURRENT_LOCATION.getBaseResource(getResource()).getAbsoluteName();
		return KiwiGame.getSkin().get(Config.SKIN_FLOATING_TEXT_LABEL + "_" + baseResourceName, Label.LabelStyle.class);
	}

	/**
	 * Unlike the map-based overload, this one changes the user's stored count directly through
	 * User.
	 */
	@Override
	public void addToUserGameItem(int quantity) {
		User.updateResourceCount(this.getResource(), quantity);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}	
	/**
	 * Same case-insensitive constant-name test as isResource.
	 */
	public static boolean contains(String test) {
		for (Resource c : Resource.values()) {
		    if (c.name().equalsIgnoreCase(test)) {
		        return true;
		    }
		}
		return false;
	}

	/**
	 * XP and HAPPINESS fall to the default and get the silver slot image.
	 */
	public static UiAsset getImage3(Resource resource){
		switch (resource) {
		case AXE :
			return UiAsset.SLOT_AXE3;
		
		case GOLD:
			return UiAsset.SLOT_GOLD3;
		
		case SILVER:
			return UiAsset.SLOT_SILVER3;
		
		case ENERGY:
			return UiAsset.SLOT_ENERGY3;
		
		case CHEER:
			return UiAsset.SLOT_CHEER3;
		default:
			return UiAsset.SLOT_SILVER3;
		}
	}

	/**
	 * For XP and HAPPINESS the default returns the silver slot image rather than a button image.
	 */
	public static UiAsset getButtonImage(Resource resource){
		switch (resource) {
		case AXE :
			return UiAsset.AXE_BUY_BUTTON;
		
		case GOLD:
			return UiAsset.GOLD_BUTTON;
		
		case SILVER:
			return UiAsset.SILVER_BUTTON;
		
		case ENERGY:
			return UiAsset.ENERGY_BUY_BUTTON;
		
		case CHEER:
			return UiAsset.CHEER_BUTTON;

		default:
			return UiAsset.SLOT_SILVER3;
		}
	}
	
	/**
	 * Each constant carries a display key and a description key for UiText lookups. CHEER, AXE and
	 * HAPPINESS use keys that differ from their constant names, while getAbsoluteName always uses
	 * the constant name.
	 */
	public static enum Resource {
		SILVER("silver", "Silver"), GOLD("gold", "Gold"),CHEER("spirit","Spirit"),AXE("sword", "Sword"),XP("xp","Xp"),HAPPINESS("courage","Courage"),ENERGY("energy","Energy");
		private transient String name;
		private transient String description;

		/**
		 * Both links are resolved lazily from the current location and are reset on every constant
		 * by disposeOnFinish.
		 */
		private Resource baseResource;
		private Resource locationResource;
		private List<Plan> plans;
		
		private UiAsset shopHeaderAsset;
		private TextureAsset dooberAsset = null;
		private TextureAsset dooberAsset_highres=null;
		private TextureAsset dooberAsset_fluidStage = null;
		private Size dimensions = null;
		private TextureAsset marketRewardIcon = null;
		private TextureAsset largeResourceIcon = null;
		/**
		 * Holds market assets per quantity; see getMarketAsset.
		 */
		private Map<Integer, TextureAsset> resourceLimitAssets;
		private String defaultimagePathInventory;
		private String defaultimagePathDoobers;
		/**
		 * Stores the keys used for UiText lookups; the placeholder paths are the same for every
		 * constant.
		 */
		Resource(String name, String descr){
			this.resourceLimitAssets = new HashMap<Integer, TextureAsset>();
			defaultimagePathInventory = Config.ASSET_FOLDER_SPECIAL_ITEMS + "/loading_collectable_market.png";
			defaultimagePathDoobers = Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png";
			this.name = name;
			this.description = descr;
		}
		
		Resource() {
			this.resourceLimitAssets = new HashMap<Integer, TextureAsset>();
			defaultimagePathInventory = Config.ASSET_FOLDER_SPECIAL_ITEMS + "/loading_collectable_market.png";
			defaultimagePathDoobers = Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png";
			this.name = getAbsoluteName();
			this.description = this.name;
		}
	

		/**
		 * Cached after the first lookup, so a change of location is seen only once disposeOnFinish
		 * clears the link.
		 */
		public Resource getLocationResource() {
			if(locationResource == null) {
				locationResource = Config.CURRENT_LOCATION.getLocationResource(this);
			}
			return locationResource;
		}

		public Resource getBaseResource() {
			if(baseResource == null) {
				baseResource = Config.CURRENT_LOCATION.getBaseResource(this);
			}
			return baseResource;
		}

		
		/**
		 * GOLD gives "exclusive_gold".
		 */
		public String getPlanName() {
			return "exclusive_" + getAbsoluteName();
		}

		/**
		 * Builds a region named "plan-" plus the id chosen from the base resource's name, so a
		 * SILVER base gives "plan-2". It reads from the shared shop pack when this is a base
		 * resource and from the location pack otherwise. Entries are keyed only by quantity, so
		 * the asset stored by the first call for a quantity is returned for that quantity whatever
		 * base is passed later, until disposeOnFinish clears the map.
		 */
		public TextureAsset getMarketAsset(Resource baseResource, int quantity) {
			if(!resourceLimitAssets.containsKey(quantity)) {
				String textureRegionName ="plan-" + getPlanId(baseResource.getAbsoluteName());
				if(isBaseResource()) {
					resourceLimitAssets.put(quantity, PackedAsset.get("resources_shop2", textureRegionName));
				} else {
					resourceLimitAssets.put(quantity, PackedAsset.get(Config.CURRENT_LOCATION.getPackFileName(),textureRegionName));
				}
			}
			return resourceLimitAssets.get(quantity);
		}
		
		/**
		 * Compares case-insensitively with the names of AXE, SILVER and CHEER, giving 20, 2 and
		 * 14; any other name, "gold" included, gives 8.
		 */
		private int getPlanId(String baseResourceName){
			if(baseResourceName.toLowerCase().equalsIgnoreCase(Resource.AXE.getAbsoluteName())){
				return 20;
			}
			if(baseResourceName.toLowerCase().equalsIgnoreCase(Resource.SILVER.getAbsoluteName())){
				return 2;
			}
			if(baseResourceName.toLowerCase().equalsIgnoreCase(Resource.CHEER.getAbsoluteName())){
				return 14;
			}
			return 8;
		}
		/**
		 * Lowercased constant name, so AXE gives "axe", independent of the display keys; it is
		 * used throughout for asset paths and region names.
		 */
		public String getAbsoluteName() {
			return StringUtils.toLowerCase(name());
		}

		/**
		 * Upper-cases the display key with the English locale so the lookup key does not depend on
		 * the device locale; CHEER looks up "SPIRIT" and the localized text is then lowercased.
		 */
		public String getName() {
			if(this.name != null) {
				return StringUtils.toLowerCase(UiText.getUiText(this.name.toUpperCase(Locale.ENGLISH)).getText());
			}
			return getAbsoluteName();
		}
		
		/**
		 * Capitalizes only the first character of the localized text and lowercases the rest, so
		 * text "SWORD" becomes "Sword". Empty localized text would make substring throw.
		 */
		public String getCamelName() {
			if(this.name != null) {
				String name = UiText.getUiText(this.name.toUpperCase(Locale.ENGLISH)).getText();
				return StringUtils.toUpperCase(name.substring(0, 1)) + StringUtils.toLowerCase(name.substring(1));
			}
			return getAbsoluteName();
		}
		
		/**
		 * Looks up the description key, such as "SWORD" for AXE, and returns the text with no case
		 * change.
		 */
		public String getCamelNamePlural() {
			if(this.description != null) {
				return UiText.getUiText(this.description.toUpperCase(Locale.ENGLISH)).getText();
			}
			return getAbsoluteName();
		}
		
		/**
		 * Only AXE gets an extra "s"; every other constant, including those without an explicit
		 * case, returns the plain text.
		 */
		public String getDisplayCamelPlural(){
			switch (this) {
			case AXE:
				return getCamelNamePlural()+"s";
			case GOLD:
			case SILVER:
			case CHEER:
			default:
				return getCamelNamePlural();
			}
		}

		/**
		 * True when the current location maps this constant to itself; this decides between the
		 * shared packs and the location's pack in the asset getters below.
		 */
		private boolean isBaseResource() {
			return this == getBaseResource();
		}
		
		/**
		 * Cached after the first build, so the pack reflects the location at that moment until
		 * disposeOnFinish; GOLD uses region "shop-golddisplay".
		 */
		public UiAsset getShopHeaderAsset() {
			if(shopHeaderAsset == null) {
				if(isBaseResource()) {
					shopHeaderAsset = new UiAsset("category_shop2", "shop-" + getAbsoluteName() + "display", 0, 0);
				} else {
					shopHeaderAsset = new UiAsset(Config.CURRENT_LOCATION.getPackFileName(), "shop-" + getAbsoluteName() + "display", 0, 0);
				}
			}
			return shopHeaderAsset;
		}
		
		/**
		 * Not cached: each call builds a new UiAsset from "a-" plus the lowercase name plus
		 * "Data", passed through the asset type's getFileName.
		 */
		public UiAsset getHudAsset(UiAsset.UiAssetType uiAssetType) {
			String pack;
			if(isBaseResource()) {
				pack = "main-hud-new";
			} else {
				pack = Config.CURRENT_LOCATION.getPackFileName();
			}
			String name = uiAssetType.getFileName("a-" + getAbsoluteName() + "Data");
			return new UiAsset(pack, name, 0, 0);
		}
		
		/**
		 * Not cached here; the region comes from "<name>-button-large" through the asset type and
		 * is sized to the configured icon width and height.
		 */
		public PackedAsset getMarketTabAsset(UiAsset.UiAssetType uiAssetType) {
			String pack;
			if(isBaseResource()) {
				pack = "resources_shop2";
			} else {
				pack = Config.CURRENT_LOCATION.getPackFileName();
			}
			return PackedAsset.get(pack, uiAssetType.getFileName(getAbsoluteName() + "-button-large"), Config.RESOURCE_ICON_WIDTH, Config.RESOURCE_ICON_HEIGHT);
		}
		
		/**
		 * Each doober getter caches its own texture under a different path prefix. disposeOnFinish
		 * clears none of them, so they survive location changes.
		 */
		public TextureAsset getDooberTextureAsset() {
			if(dooberAsset == null) {
				dooberAsset = TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + StringUtils.toLowerCase(name()) + "_last.png", 0, 0, 64, 64, true);
			}
			return dooberAsset;
		}

		/**
		 * Kept in its own cache, separate from the one used by getDooberTextureAsset.
		 */
		public TextureAsset getDooberTextureAssetForFluidStage() {
			if(dooberAsset_fluidStage == null) {
				dooberAsset_fluidStage = TextureAsset.get(Config.FS_ASSET_PATH_PREFIX + Config.ASSET_FOLDER_DOOBERS + "/" + StringUtils.toLowerCase(name()) + "_last.png", 0, 0, 64, 64, true);
			}
			return dooberAsset_fluidStage;
		}
		
		public TextureAsset getDooberTextureAsset_HighRes() {
			if(dooberAsset_highres == null) {
				dooberAsset_highres = TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + Config.ASSET_FOLDER_DOOBERS + "/" + StringUtils.toLowerCase(name()) + "_last.png", 0, 0, 64, 64, true);
			}
			return dooberAsset_highres;
		}

		/**
		 * Not cached; always the same 256 by 256 placeholder path.
		 */
		public TextureAsset getDefaultInventoryTextureAsset() {
			return TextureAsset.get(defaultimagePathInventory, 0, 0, 256, 256, false);
		}

		/**
		 * Sized from getIconDimensions, so the Config dimension map needs an entry for this
		 * constant before the first call.
		 */
		public TextureAsset getLargeResourceIcon() {
			if(largeResourceIcon == null) {
				largeResourceIcon = TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/" + StringUtils.toLowerCase(name()) + "_button_large.png", 0, 0, getIconDimensions().getWidth(), getIconDimensions().getHeight(), false);
			}
			return largeResourceIcon;
		}

		public Size getIconDimensions() {
			if(dimensions == null) {
				dimensions = Config.RESOURCE_ICON_DIMENSIONS.get(this);
			}
			return dimensions;
		}

		public TextureAsset getMarketRewardIcon() {
			if(marketRewardIcon == null) {
				marketRewardIcon = PackedAsset.get("category_shop2", "shop-" + StringUtils.toLowerCase(name()) + "-small");
			}
			return marketRewardIcon;
		}
		
		/**
		 * Quantities above 1 use the uncached "_multi.png" doober, with the placeholder passed as
		 * the second path; 1 or less returns the cached single doober.
		 */
		public TextureAsset getLargeIcon(int quantity) {
			if(quantity > 1) {
				return TextureAsset.get(
						Config.ASSET_FOLDER_DOOBERS + "/" + StringUtils.toLowerCase(name()) + "_multi.png",
						Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png",
						0,
						0,
						64,
						64,
						true
				);
			}
			return getDooberTextureAsset();
		}

		/**
		 * Clears this constant's own caches. The loop resets the base and location links on every
		 * constant, since those links depend on the current location.
		 */
		public void disposeOnFinish() {
			dimensions = null;
			largeResourceIcon = null;
			marketRewardIcon = null;
			shopHeaderAsset = null;
			resourceLimitAssets.clear();
			if(plans != null) {
				plans.clear();
				plans = null;
			}
			for (Resource resource : Resource.values()) {
				resource.locationResource = null;
				resource.baseResource = null;
			}
		}

		/**
		 * Divides the parsed gold parameter by this resource's parameter, so values "10" and "2"
		 * give 5. A rate of 0 returns 0 instead of Infinity. A value that is not a number makes
		 * parseFloat throw NumberFormatException.
		 */
		public float getGoldExchangeRate() {
			float goldRate = Float.parseFloat(AssetHelper.getGameParameter("tapjoy_gold").value);
			float rate = Float.parseFloat(AssetHelper.getGameParameter("tapjoy_" + StringUtils.toLowerCase(getAbsoluteName())).value);
			if(rate == 0) {
				return 0;
			}
			return (goldRate / rate);
		}

		/**
		 * Not cached; a placeholder path is passed as the second argument.
		 */
		public TextureAsset getInventoryTextureAsset() {
			return TextureAsset.get(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + StringUtils.toLowerCase(name()) + "_inventory.png", Config.ASSET_FOLDER_SPECIAL_ITEMS + "/placeholder_last.png", false);
		}

		public int getUserCurrentQuantity() {
			return User.getResourceCount(this);
		}
		
		/**
		 * HAPPINESS, XP and CHEER all take the default cheer icon.
		 */
		public UiAsset getResourceRewardIcon(){
			UiAsset reward_icon_png;
			switch (this) {
			case GOLD:
				reward_icon_png = UiAsset.GOLD_REWARD_ICON;
				break;
			case SILVER:
				reward_icon_png = UiAsset.SILVER_REWARD_ICON;
				break;
			case AXE:
				reward_icon_png = UiAsset.AXE_REWARD_ICON;
				break;
			case ENERGY:
				reward_icon_png = UiAsset.ENERGY_REWARD_ICON;
				break;
			default:
				reward_icon_png = UiAsset.CHEER_REWARD_ICON;
				break;
			}
			return reward_icon_png;
		}
	}
	
}
