/*
 * Stores a giftable bundle in the social_gifts table and turns its stored name, type string and
 * quantity into game data when asked. The type string is parsed once into SocialGiftType. That
 * enum decides whether the name is looked up through DbResource or through Collectable for the
 * market image, description, readable name and resource map. Each of those values is cached after
 * its first call. credit applies a received gift to the player's counts through User.
 * getMD5HashString supplies the field string that the VerifiableDaoEnabled base requires.
 */
package com.draviria.animaltown.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.social.data.PendingSocialGift.PendingSocialGiftStatus;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "social_gifts")
public class SocialGift extends VerifiableDaoEnabled<SocialGift, Integer> {
	
	@DatabaseField(columnName = "social_gift_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String type;

	@DatabaseField
	public int quantity = 1;

	@DatabaseField
	public String visibility;
	
	@DatabaseField(columnName = "available")
	public int available = -1;

	@DatabaseField(columnName = "on_demand_quantity")
	public int onDemandQuantity;
	
	/**
	 * maxSendCount and expiryTime have no DatabaseField annotation, so ORMLite does not map them
	 * to columns; only the four-argument constructors set expiryTime.
	 */
	public int maxSendCount = -1;
	
	public int expiryTime = 0;
	
	/**
	 * These caches are filled on first use and never recomputed, so changing name, quantity or
	 * type afterwards leaves them stale.
	 */
	private String readableName;
	private String description;
	private SocialGiftType socialGiftType;
	private TextureAsset marketAsset;

	public SocialGift(){
		
	}
	
	public SocialGift(String name,int quantity,String type){
		this.name = name;
		this.quantity = quantity;
		this.type = type;
	}
	
	/**
	 * Stores the enum's lowercase name as the type string and also primes the enum cache, so
	 * getSocialGiftType skips parsing.
	 */
	public SocialGift(String name,int quantity,SocialGiftType type){
		this(name, quantity, type.getName());
		this.socialGiftType = type;
	}
	
	public SocialGift(String name,int quantity,SocialGiftType type,int expiryTime){
		this(name, quantity, type);
		this.expiryTime = expiryTime;
	}
	
	public SocialGift(String name,int quantity,String type,int expiryTime){
		this(name, quantity, type);
		this.expiryTime = expiryTime;
	}
	
	public SocialGiftType getSocialGiftType(){
		// The type is uppercased before valueOf, so "resource" maps to RESOURCE; any string
		// matching no constant makes valueOf throw IllegalArgumentException.
		if(socialGiftType == null)
			socialGiftType = SocialGiftType.valueOf(StringUtils.toUpperCase(type)); 
		return socialGiftType;
	}
	
	public TextureAsset getMarketAsset(){
		if(marketAsset == null){
            // Resources get an image built from the resource and the quantity, while collectables
            // use their special item image whatever the quantity.
            switch (getSocialGiftType()) {
            case RESOURCE:
 				// Resource ids are looked up by the lowercased name; collectable lookups use the
 				// name unchanged.
 				final Resource resource = DbResource.findByResourceId(StringUtils.toLowerCase(name));
 	            marketAsset = resource.getMarketAsset(resource, quantity);
                break;
            case COLLECTABLE:
    			final Collectable collectable = Collectable.findById(name);
    			marketAsset = collectable.getSpecialItemAsset();
 	           break;
            }
		}
		return marketAsset;
	}
	
	/**
	 * on receiving gift (depending on status)
	 * credit gift to player
	 */
	public void credit(PendingSocialGiftStatus status){
        // Only the accepted status credits anything, and the full quantity goes to either the
        // resource count or the collectable count, depending on type.
        if(status.getValue() == PendingSocialGiftStatus.GIFTSENDACCEPTED.getValue()){
            switch (getSocialGiftType()) {
            case RESOURCE:
            	User.updateResourceCount(DbResource.findByResourceId(StringUtils.toLowerCase(name)), quantity);
                break;
            case COLLECTABLE:
            	User.addCollectableCount(Collectable.findById(name),quantity, null, null);
                break;
            }
        }
        // The accepted counter rises by one for each credited gift, not by quantity.
        if(status == PendingSocialGiftStatus.GIFTSENDACCEPTED){
            User.userSocialData.giftsAccepted++;
        }
	}

	public String getDescription(){
		if(description == null){
			// The description is the quantity, a space, then the uppercased item name; for
			// example, 3 of a collectable named Feather gives "3 FEATHER".
			description = quantity + " " ;
            switch (getSocialGiftType()) {
            case RESOURCE:
            	Resource resource = DbResource.findByResourceId(StringUtils.toLowerCase(name));
    			description += StringUtils.toUpperCase(resource.getName()); 
            	break;
            case COLLECTABLE:
    			Collectable collectable = Collectable.findById(name);
    			description += StringUtils.toUpperCase(collectable.getName()); 
                break;
            }
		}
		return description;
	}
	
	public String getName(){
		if(readableName == null){
            switch (getSocialGiftType()) {
            case RESOURCE:
                readableName = StringUtils.toLowerCase(DbResource.findByResourceId(StringUtils.toLowerCase(name)).getName());
                break;
            case COLLECTABLE:
                readableName = StringUtils.toLowerCase(Collectable.findById(name).getName());
                break;
            }
		}
		return readableName;
	}
	
	/**
	 * A resource gift returns a new one-entry map from the resource to its quantity, so 50 gives
	 * {resource=50}; a collectable gift falls out of the switch and returns null.
	 */
	public Map<Resource, Integer> getResourceDiff(){
        switch (getSocialGiftType()) {
        case RESOURCE:
   			Map<Resource, Integer> resourceCostMap = new HashMap<Resource, Integer>();
			resourceCostMap.put(DbResource.findByResourceId(StringUtils.toLowerCase(name)),quantity);
            return resourceCostMap;
       }
		return null;
	}
	
	@Override
	public String getMD5HashString() {
		// This is plain string concatenation in a fixed order, and available is left out. For
		// example, id 7, name wood, quantity 2, type resource, visibility all and onDemandQuantity
		// 0 give "7wood2resourceall0"; a null string appears as "null".
		return id + name + quantity + type + visibility + onDemandQuantity;
	}

	public boolean isVisible(GiftVisibility gVisibility){
		// A stored ALL matches every requested visibility; otherwise the stored value must equal
		// the argument, and an unknown stored string throws from valueOf.
		return GiftVisibility.getValue(visibility).equals(GiftVisibility.ALL) || GiftVisibility.getValue(visibility).equals(gVisibility);
	}
	
	public static enum SocialGiftType{
		RESOURCE,
		COLLECTABLE;
		public String getName(){
			return StringUtils.toLowerCase(this.name());
		}
	}
	
	public static enum GiftVisibility{
		SOCIAL_GIFT,
		ON_DEMAND,
		ALL;
		
		public static GiftVisibility getValue(String name){
			return GiftVisibility.valueOf(StringUtils.toUpperCase(name));
		}
	}
}
