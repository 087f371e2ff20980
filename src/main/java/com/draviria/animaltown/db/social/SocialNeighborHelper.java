/*
 * Stores a neighbor helper in the social_nbr_helpers table, with the same fields and flow as
 * SocialGift but with COLLECTABLE as its only type. The stored type string is parsed once into
 * SocialNbrHelperType. The market image, description and readable name are resolved through
 * Collectable by name and cached after first use. credit adds the collectable quantity to the
 * player when the status is the accepted one.
 */
package com.draviria.animaltown.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.social.data.PendingSocialNbrHelper.PendingSocialNbrHelperStatus;
import com.draviria.social.data.SocialUser;

import java.util.Map;

@DatabaseTable(tableName = "social_nbr_helpers")
public class SocialNeighborHelper extends VerifiableDaoEnabled<SocialNeighborHelper, Integer> {
	
	@DatabaseField(columnName = "social_nbr_helper_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String type;

	@DatabaseField
	public int quantity = 1;

	@DatabaseField
	public String visibility;
	
	@DatabaseField(columnName = "on_demand_quantity")
	public int onDemandQuantity;
	
	/**
	 * expiryTime has no annotation, so it is not persisted; only the four-argument constructors
	 * set it.
	 */
	public int expiryTime = 0;
	
	/**
	 * These caches are filled on first call and never recomputed, even if name, quantity or type
	 * change later.
	 */
	private String readableName;
	private String description;
	private SocialNbrHelperType socialNbrHelperType;
	private TextureAsset marketAsset;
	
	public SocialNeighborHelper(){
		
	}
	
	public SocialNeighborHelper(String name,int quantity,String type){
		this.name = name;
		this.quantity = quantity;
		this.type = type;
	}
	
	public SocialNeighborHelper(String name,int quantity,SocialNbrHelperType type){
		this(name, quantity, type.getName());
		this.socialNbrHelperType = type;
	}
	
	public SocialNeighborHelper(String name,int quantity,SocialNbrHelperType type,int expiryTime){
		this(name, quantity, type);
		this.expiryTime = expiryTime;
	}
	
	public SocialNeighborHelper(String name,int quantity,String type,int expiryTime){
		this(name, quantity, type);
		this.expiryTime = expiryTime;
	}
	
	public SocialNbrHelperType getSocialNbrHelperType(){
		if(socialNbrHelperType == null)
			socialNbrHelperType = SocialNbrHelperType.valueOf(StringUtils.toUpperCase(type)); 
		return socialNbrHelperType;
	}
	
	public TextureAsset getMarketAsset(){
		if(marketAsset == null){
            // With one enum constant, every type that parses takes the collectable branch.
            switch (getSocialNbrHelperType()) {
            case COLLECTABLE:
    			final Collectable collectable = Collectable.findById(name);
    			marketAsset = collectable.getSpecialItemAsset();
 	           break;
            }
		}
		return marketAsset;
	}
	
	/**
	 * on receiving helper (depending on status)
	 * credit helper to player
	 */
	public void credit(PendingSocialNbrHelperStatus status){
        // Only the accepted status credits the collectable; any other status leaves the player's
        // counts unchanged.
        if(status.value == PendingSocialNbrHelperStatus.HELPERSENDACCEPTED.value){
            switch (getSocialNbrHelperType()) {
            case COLLECTABLE:
            	User.addCollectableCount(Collectable.findById(name),quantity, null, null);
                break;
            }
        }
        if (status == PendingSocialNbrHelperStatus.HELPERSENDACCEPTED) {
        	for(SocialUser user : User.socialProfiles.values()){
        	}
        }
	}

	public String getDescription(){
		if(description == null){
			// The description is the quantity, a space and the uppercased collectable name; for
			// example, 2 of a collectable named Bell gives "2 BELL".
			description = quantity + " " ;
            switch (getSocialNbrHelperType()) {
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
            switch (getSocialNbrHelperType()) {
            case COLLECTABLE:
                readableName = StringUtils.toLowerCase(Collectable.findById(name).getName());
                break;
            }
		}
		return readableName;
	}
	
	public Map<Resource, Integer> getResourceDiff(){
		// Always null, because helpers carry no resource amounts.
		return null;
	}
	
	@Override
	public String getMD5HashString() {
		// Uses the same field order as SocialGift, so a helper and a gift with identical field
		// values yield the same string.
		return id + name + quantity + type + visibility + onDemandQuantity;
	}

	public boolean isVisible(Visibility gVisibility){
		// Only ON_DEMAND and ALL exist here, so a stored value such as social_gift makes getValue
		// throw; a stored ALL matches any requested value.
		return Visibility.getValue(visibility).equals(Visibility.ALL) || Visibility.getValue(visibility).equals(gVisibility);
	}
	
	public static enum SocialNbrHelperType{
		COLLECTABLE;
		
		public String getName(){
			return StringUtils.toLowerCase(this.name());
		}
	}
	
	public static enum Visibility{
		ON_DEMAND,
		ALL;
		
		public static Visibility getValue(String name){
			return Visibility.valueOf(StringUtils.toUpperCase(name));
		}
	}
}
