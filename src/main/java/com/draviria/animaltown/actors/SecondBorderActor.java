/*
 * Places layered border tiles around the map edge and decides their footprint and draw order. The
 * static createSecondBorderActor builds the folder and sprite name from the layer, the current
 * location and whether the tile lies left of the static border start. It caches each resulting
 * TiledAsset in a static map until disposeOnFinish clears it. It places an actor only if the
 * footprint is free land. Otherwise it removes empty tile actors around the base tile. Instances
 * can add fog borders at the map edges and hold a randomly offset fog animation.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.PackedAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.config.CoreConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SecondBorderActor extends PlaceableActorWithoutStatus {
	public static final int FIRST_LAYER = 1;
	public static final int SECOND_LAYER = 2;
	public static final int THIRD_LAYER = 3;
	
	/**
	 * Shared across all instances and keyed by folder plus sprite name, so each sprite is loaded
	 * once per session until disposeOnFinish.
	 */
	private static Map<String, TiledAsset> secondBorderAssets = new HashMap<String, TiledAsset>();
	public static List<TileActor> listOfTileActorsSecondBorderDeleted = new ArrayList<TileActor>();

	private BorderActor.TileGroup tileGroup;
	/**
	 * Keeps the most recent non-null base tile, so it is still known after the tile is cleared
	 * with null.
	 */
	private TileActor lastBasePrimaryTile;
	protected TextureAssetImage animationImage;
	public SecondBorderActor(String name, TiledAsset asset, TiledAsset activeAsset, TileActor basePrimaryTile, int layer) {
		super(name, asset, activeAsset, basePrimaryTile, false, (byte) layer);
		// Runs after the super constructor has set up the footprint, so every base tile in it is
		// passed to the renderer.
		for (CoreTileActor tile : getAllBaseTiles()) {
			UserAssetRenderer.getInstance();
			UserAssetRenderer.checkAddToBaseTiles((TileActor) tile);
		}
	}

	public TileActor.TileType getTileType() {
		return TileActor.TileType.LAND;
	}

	public int getTilesX() {
		// When both asset sizes are in use, layer 1 covers 1x1 tiles and layers 2 and 3 cover 2x2.
		// Otherwise every layer uses BORDER_ASSET_ISO_SIZE. This matches the static
		// getTilesX(int).
		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
			return (layer == SECOND_LAYER || layer == THIRD_LAYER) ? 2 : 1;
		} else {
			return Config.BORDER_ASSET_ISO_SIZE;
		}
	}

	public int getTilesY() {
		return getTilesX();
	}

	public void checkAndAddSeaFogBorder() {

		// Tiles on the left border column with an even isoY inside the map's Y range add a fog
		// border two columns further left, e.g. isoY 6 gives one at (BORDER_START_ISOX - 2, 6).
		if (getBasePrimaryTile().isoX == Config.BORDER_START_ISOX && getBasePrimaryTile().isoY % 2 == 0 && getBasePrimaryTile().isoY <= CoreConfig.mapEndY
				&& getBasePrimaryTile().isoY >= CoreConfig.mapStartY) {
			FinalBorderActor.create(Config.BORDER_START_ISOX - 2, getBasePrimaryTile().isoY);
		}

		// Java's % keeps the sign, e.g. -3 % 2 is -1, so odd isoX is tested against both -1 and
		// +1. The fog is placed two rows past BORDER_END_ISOY.
		if (getBasePrimaryTile().isoY == Config.BORDER_END_ISOY && (getBasePrimaryTile().isoX % 2 == -1 || getBasePrimaryTile().isoX % 2 == +1)
				&& getBasePrimaryTile().isoX <= CoreConfig.mapEndX && getBasePrimaryTile().isoX >= CoreConfig.mapStartX) {
			FinalBorderActor.create(getBasePrimaryTile().isoX, Config.BORDER_END_ISOY + 2);
		}
	}

	public void setTileGroup(BorderActor.TileGroup tileGroup) {
		this.tileGroup = tileGroup;
	}

	public BorderActor.TileGroup getTileGroup() {
		return tileGroup;
	}

	public void initializeAnimations() {
		SpriteAnimation modeAnimation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.ASSET, "secondborder-forest-fog", "");
		// The sprite path is replaced before getAsset so the asset loads from
		// SECOND_BORDER_ANIMATION_LOC.
		modeAnimation.spritePath = Config.SECOND_BORDER_ANIMATION_LOC;
		SpriteAsset spriteAsset = modeAnimation.getAsset(true);
		animationImage = new TextureAssetImage(spriteAsset, null, true, Scaling.none, 4, getName() + " : " + modeAnimation.getActivity());
		Random rd = new Random();
		// Advancing by a random fraction of a second makes border fog animations start out of
		// step.
		animationImage.act(rd.nextFloat());
	}

	public int getTileBasedZIndex() {

		// Tiles left of the static border that do not use the wt-border asset move 2,400,000 above
		// their absolute z index. All others move the same amount below it.
		if (getBasePrimaryTile().isoX < (Config.STATIC_BORDER_START_ISOX) && !this.getAsset().getFileName().contains("wt-border.txt")) {
			// adding seafog element over previous layers
			return getAbsoluteZIndex() + 2400000;
		} else {
			return getAbsoluteZIndex() - 2400000;
		}
	}

	public static SecondBorderActor createSecondBorderActor(TileActor basePrimaryTile, int scanSide, int layer) {
		if (basePrimaryTile == null) {
			return null;
		}

		// Fog already on the tile is removed first so the new border can take it.
		if (basePrimaryTile.placedActor instanceof FinalBorderActor) {
			basePrimaryTile.placedActor.remove();
		}

		int styleIndex = User.secondBorderActorPositionModel.getIndexForPosition(basePrimaryTile.isoX, basePrimaryTile.isoY);
		String folderName = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.SECOND_BORDER_SPRITE_ASSET_NAME;
		// The default location reads from the first-border folder instead of the second-border
		// one.
		if (Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
			folderName = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
		}
		String spriteName = "";
		switch (layer) {
			case FIRST_LAYER:
				int idx = locationBasedFirstLayerIndex(styleIndex);
				// The static cutoff differs by layer. Layer 1 uses start - 1, layer 2 uses start -
				// 2 and layer 3 uses start itself. So with a start of 10, layer 1 is static below
				// isoX 9.
				if (basePrimaryTile.isoX < Config.STATIC_BORDER_START_ISOX - 1) {
					folderName = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.STATIC_BORDER_SPRITE_ASSET_NAME;
					// Alternates static variants by row: an isoY divisible by 4 gives variant 0
					// (e.g. 8), and any other gives 1 (e.g. 6).
					if (basePrimaryTile.isoY % 4 != 0) {
						spriteName = Config.STATIC_BORDER_NAME + "-layer1-" + 1;
					}
					else {
						spriteName = Config.STATIC_BORDER_NAME + "-layer1-" + 0;
					}
				}
				else {
					spriteName = Config.SECOND_BORDER_NAME + "-layer1-" + idx;
				}
				break;
			case SECOND_LAYER:
				// The second layer ignores styleIndex and takes a random 0 to 2.
				int idx2 = locationBasedSecondLayerIndex(UserAssetRenderer.random.nextInt(3));
				if (basePrimaryTile.isoX < Config.STATIC_BORDER_START_ISOX - 2) {
					folderName = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.STATIC_BORDER_SPRITE_ASSET_NAME;
					spriteName = Config.STATIC_BORDER_NAME + "-layer2-" + idx2;
				}
				else {
					spriteName = Config.SECOND_BORDER_NAME + "-layer2-" + idx2;
				}
				break;
			case THIRD_LAYER:
				if (basePrimaryTile.isoX < Config.STATIC_BORDER_START_ISOX) {
					folderName = Config.BGS_BORDER_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.STATIC_BORDER_SPRITE_ASSET_NAME;
					spriteName = Config.STATIC_BORDER_NAME + "-layer3-" + styleIndex;
				}
				else {
					spriteName = Config.SECOND_BORDER_NAME + "-layer3-" + styleIndex;
				}
				break;
			// An unknown layer returns before any asset lookup or tile changes.
			default:
				return null;
		}

		String keyForAsset = folderName + spriteName;
		TiledAsset secondBorderTiledAsset = null;
		if (secondBorderAssets.containsKey(keyForAsset)) {
			secondBorderTiledAsset = secondBorderAssets.get(keyForAsset);
		} else {
			// Loaded with BORDER_ASSET_ISO_SIZE on both axes, whatever the layer's own footprint.
			secondBorderTiledAsset = PackedAsset.getTiledAsset(folderName, spriteName, Config.BORDER_ASSET_ISO_SIZE, Config.BORDER_ASSET_ISO_SIZE);
			secondBorderAssets.put(keyForAsset, secondBorderTiledAsset);
		}

		SecondBorderActor secondBorderActor = null;
		// The layer's footprint must be free land, otherwise no actor is built.
		if (basePrimaryTile.isAvailable(getTilesX(layer), getTilesY(layer), TileActor.TileType.LAND)) {
			secondBorderActor = new SecondBorderActor(Config.SECOND_BORDER_NAME, secondBorderTiledAsset, null, basePrimaryTile, layer);
		}

		if (secondBorderActor != null && secondBorderActor.getBasePrimaryTile() != null) {
			KiwiGame.gameStage.addPlaceableActor(secondBorderActor);
			return secondBorderActor;
		} else {
			// Removal of wrongly drawn TileActors and its baseTiles from
			// ScrollGroup
			TileActor t1 = TileActor.getTileActorAt(basePrimaryTile.isoX + 1, basePrimaryTile.isoY);
			if (t1 != null && t1.placedActor == null) {
				TileActor.removeTileActorAt(t1.isoX, t1.isoY);
			}
			TileActor t2 = TileActor.getTileActorAt(basePrimaryTile.isoX, basePrimaryTile.isoY + 1);
			if (t2 != null && t2.placedActor == null) {
				TileActor.removeTileActorAt(t2.isoX, t2.isoY);
			}
			TileActor t3 = TileActor.getTileActorAt(basePrimaryTile.isoX + 1, basePrimaryTile.isoY + 1);
			if (t3 != null && t3.placedActor == null) {
				TileActor.removeTileActorAt(t3.isoX, t3.isoY);
			}
			if (basePrimaryTile != null && basePrimaryTile.placedActor == null) {
				TileActor.removeTileActorAt(basePrimaryTile.isoX, basePrimaryTile.isoY);
			}
			return null;
		}

	}

	
	
	/**
	 * DORADO picks a random variant 0 to 3 and ignores styleIndex. Other locations return
	 * styleIndex unchanged.
	 */
	static int locationBasedFirstLayerIndex(int styleIndex) {
		int idx;
		switch (Config.CURRENT_LOCATION) {
		case DORADO:
			idx = UserAssetRenderer.random.nextInt(4);
			break;
		default:
			idx = styleIndex;
		}
		return idx;
	}

	/**
	 * Same as the first-layer rule, but DORADO picks from 0 to 2.
	 */
	static int locationBasedSecondLayerIndex(int styleIndex) {
		int idx;
		switch (Config.CURRENT_LOCATION) {
		case DORADO:
			idx = UserAssetRenderer.random.nextInt(3);
			break;
		default:
			idx = styleIndex;
		}
		return idx;
	}

	/**
	 * Any non-SecondBorderActor, including null, gives false.
	 */
	public static boolean isSecondLayer(PlaceableActor placeableActor) {
		if (placeableActor instanceof SecondBorderActor) {
			SecondBorderActor ie = (SecondBorderActor) placeableActor;
			return ie.layer == SECOND_LAYER;
		}
		return false;
	}

	/**
	 * After this, the next create reloads each sprite through PackedAsset.
	 */
	public static void disposeOnFinish() {
		secondBorderAssets.clear();
	}

	public static int lastLayer() {
		return THIRD_LAYER;
	}

	public TileActor setBasePrimaryTile(TileActor basePrimaryTile) {
		if (basePrimaryTile != null) {
			lastBasePrimaryTile = basePrimaryTile;
		}
		return super.setBasePrimaryTile(basePrimaryTile);
	}

	public static int getTilesX(int layer) {
		if (Config.BOTH_1x1_AND_2x2_BORDER_ASSETS) {
			return (layer == SECOND_LAYER || layer == THIRD_LAYER) ? 2 : 1;
		} else {
			return Config.BORDER_ASSET_ISO_SIZE;
		}
	}

	public static int getTilesY(int layer) {
		return getTilesX(layer);
	}

	/**
	 * Scan sides 0, 3, 4 and 5 map to top, 1 to right, and 2, 6 and 7 to bottom. Any other value
	 * gives "default".
	 */
	public static String getOrientation(int scanSide) {
		String orientation = "";
		switch (scanSide) {
			case 0:
			case 3:
			case 4:
			case 5:
				orientation = "top";
				break;
			case 1:
				orientation = "right";
				break;
			case 2:
			case 6:
			case 7:
				orientation = "bottom";
				break;
			default:
				orientation = "default";
				break;
		}
		return orientation;
	}
}
