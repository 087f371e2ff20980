package com.draviria.animaltown.user;

/**
 * One of the player's helpers: which helper it is, the outfit worn and those bought (comma-
 * separated outfit ids), the tile it stands on and the user asset it works on (0 when free).
 */
public class UserAnimalHelper {
	public long id;
	public String helperId;
	public int activeOutfitId;
	private String purchasedOutfits;
	public int xpos;
	public int ypos;
	private long userAssetId;

	public UserAnimalHelper() {
	}

	public UserAnimalHelper(long id) {
		this.id = id;
	}

	public void assign(UserAsset userAsset) {
		userAssetId = userAsset.id;
	}

	public void free() {
		userAssetId = 0;
	}

	public int getActiveOutfit() {
		return activeOutfitId;
	}

	public String getPurchasedOutfits() {
		return purchasedOutfits;
	}
}
