/*
 * Common view of resources and collectables as owned game items. It covers identity and text,
 * textures for doobers and the inventory, the user's quantity and prices, and the calls that add
 * or remove quantity and throw doobers around a tile actor.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

/**
 * Something the player can own in a counted quantity: a resource or a collectable.
 */
public interface IGameItem {

	/**
	 * Tells which of the two kinds an item is, so callers can branch on the kind.
	 */
	enum GameItemType {
		RESOURCE, COLLECTABLE
	}

	String getId();

	String getName();

	String getDescription();

	GameItemType getGameItemType();

	TextureAsset getDooberTextureAsset();

	TextureAsset getDefaultDooberTextureAsset();

	TextureAsset getInventoryTextureAsset();

	TextureAsset getDefaultInventoryTextureAsset();

	TextureAsset getTextureAsset();

	int getUserCurrentQuantity();

	int getPurchaseCost();

	int getAdjustedTimeCost();

	boolean isLimitReached(int quantity);

	Doober throwDooberAroundTileActor(TileActor tileActor, int quantity);

	Vector2 getDooberTerminationPoint();

	Label.LabelStyle getFloatingTextLabelStyle();

	void addToUserGameItem(int quantity);

	/**
	 * Unlike the one-argument form, this records where the change came from, as a JamPopupSource
	 * plus free-text detail.
	 */
	Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference,
			JamPopup.JamPopupSource source, String furtherDetail);

	/**
	 * usedForPurchase tells the implementation whether this reduction pays for a purchase.
	 */
	Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference,
			boolean usedForPurchase);
}
