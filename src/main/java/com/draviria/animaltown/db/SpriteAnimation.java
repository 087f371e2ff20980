/*
 * Maps rows of the sprite_animations table and builds the file path of each animation's sprite
 * description. The static lookups fetch rows through AssetHelper by target type and owner id. They
 * then fill the unpersisted spritePath from the owner's id, the activity and, for building assets,
 * a level suffix. getAsset hands that path, the name and fps to SpriteAsset. Identity rests on the
 * id alone, and clone gives a separate copy whose spritePath can be changed without touching the
 * original.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.utils.StringUtils;

import java.util.List;

@DatabaseTable(tableName = "sprite_animations")
public class SpriteAnimation extends BaseDaoEnabled<SpriteAnimation, Integer> implements Cloneable{

	public static final String TYPE_COLUMN     = "type";
	public static final String TARGET_COLUMN   = "target";
	public static final String ACTIVITY_COLUMN = "activity";
	public static final String UI_LEVEL_COLUMN = "ui_level";
	/**
	 * Activity value that marks an animation as a citizen unlock; isCitizenUnlock compares against
	 * it.
	 */
	public static final String CITIZEN_UNLOCK  = "citizen_unlock";
	
	@DatabaseField(columnName = "sprite_animation_id", id = true)
	public int    id;
	@DatabaseField(columnName = TYPE_COLUMN)
	private String type;                // Valid values: ASSET, CITIZEN, CRITTER, HELPER
	@DatabaseField(columnName = TARGET_COLUMN)
	private String target;              // Type specific target: AssetID/CitizenID/CritterID/HelperID
	@DatabaseField(columnName = "name")
	private String name;                // Name for the asset
	@DatabaseField(columnName = ACTIVITY_COLUMN)
	private String activity;            // Target specific activity such as build or upgrade
	@DatabaseField(columnName = "fps")
	public  int    fps;                 // Frames per second
	@DatabaseField(columnName = "xpos")
	public  int    xpos;                // Position relative to the anchor point
	@DatabaseField(columnName = "ypos")
	public  int    ypos;
	@DatabaseField(columnName = "continuous")
	private boolean continuous = true; // Whether the animation is loops seamlessly or not
	@DatabaseField(columnName = "level_dependent")
	private int levelDependent = 1; // Whether there are many animation sprite files depending on the level of the building
	@DatabaseField(columnName = UI_LEVEL_COLUMN)
	public  int    uiLevel;

	/**
	 * Not a database column, so it is null on loaded rows until a static getAnimation or
	 * getAnimations method fills it.
	 */
	public String  spritePath;

	public enum SpriteAnimationType {CITIZEN, CRITTER, HELPER, ASSET}
	
	public boolean isCitizenUnlock(){
		// getActivity turns a blank activity into null, so a blank value never counts as an
		// unlock.
		return getActivity() != null && getActivity().equals(CITIZEN_UNLOCK);
	}

	public static List<SpriteAnimation> getAnimations(Asset asset, int assetLevel, int uilevel) {
		List<SpriteAnimation> animations = AssetHelper.getSpriteAnimations(SpriteAnimationType.ASSET, asset.id, uilevel);
		for (SpriteAnimation anim : animations) {
			String levelSuffix = anim.getLevelSuffix(assetLevel, uilevel);
			// Example: category 5, asset 12, activity "build" and suffix "32" give the prefix
			// followed by "5/anim_12_build_32.txt"; with no activity and an empty suffix the name
			// is "anim_12.txt".
			anim.spritePath = Config.FS_ASSET_PATH_PREFIX+ asset.getAssetCategory().id + "/anim_" + asset.id + (anim.getActivity() == null ? "" : "_" + anim.getActivity())
					+ (levelSuffix.equals("") ? "" : "_" + levelSuffix)
					+ ".txt";
		}
		return animations;
	}

	public String getActivity(){
		// Whitespace-only text is treated as no activity, which keeps the "_" separator out of
		// asset paths.
		if (activity == null || activity.trim().equals(""))
			return null;
		return activity;
	}

	public String getName(){
		return name;
	}

	public static SpriteAnimation getAnimation(Helper helper, ActionActorComponent.ActionType actionType) {
		SpriteAnimation animation = AssetHelper.getSpriteAnimation(SpriteAnimationType.HELPER, helper.id, actionType.getName());
		if(animation != null)
			animation.spritePath = Config.HELPER_FOLDER + "/" + helper.id + "/" + animation.getActivity() + ".txt";
		return animation;
	}

	public static SpriteAnimation getAnimation(Citizen citizen, ActionActorComponent.ActionType actionType){
		SpriteAnimation animation =  AssetHelper.getSpriteAnimation(SpriteAnimationType.CITIZEN, citizen.id, actionType.getName());
		if (animation != null)
			animation.spritePath = Config.CITIZEN_FOLDER + "/" + citizen.id + "/" + animation.getActivity() + ".txt";
		return  animation;
	}

	public static SpriteAnimation getAnimation(AssetCritter critter, ActionActorComponent.ActionType actionType) {
		// A null critter skips the lookup and returns null, and the path is only built when a row
		// was found.
		SpriteAnimation animation = null;
		if(critter != null)
			animation = AssetHelper.getSpriteAnimation(SpriteAnimationType.CRITTER, critter.getCritterId(), actionType.getName());
		if (animation != null)
			animation.spritePath = Config.CRITTER_FOLDER + "/" + critter.getCritterId() + "/" + animation.getActivity() + ".txt";
		return animation;
	}
	
	public SpriteAsset getAsset(boolean checkTransparent) {
        return SpriteAsset.get(this.getSpritePath(), this.getName(), 0,0,this.fps, checkTransparent);
	}

	public SpriteAsset getAsset(int tilesX, int tilesY, boolean checkTransparent) {
        return SpriteAsset.get(this.getSpritePath(), this.getName(), tilesX, tilesY, this.fps, checkTransparent);
	}

	public SpriteAnimationType getType(){
		// Upper-cases the stored text so lower-case values also map; text outside the four enum
		// names makes valueOf throw IllegalArgumentException.
		return SpriteAnimationType.valueOf(StringUtils.toUpperCase(type));
	}

	public String getSpritePath() {
		return spritePath;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id enters the hash, matching equals, which also compares nothing but id.
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof SpriteAnimation)) {
			return false;
		}
		SpriteAnimation other = (SpriteAnimation) obj;
		if (id != other.id) {
			return false;
		}
		return true;
	}

	public boolean isContinuous(){
		return continuous;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * Appends the asset level and then the UI level as digits with no separator: levelDependent 1,
	 * asset level 3 and UI level 2 give "32", while asset level 1 with UI level 0 gives "", so
	 * level-one files carry no suffix.
	 */
	private String getLevelSuffix(int assetLevel, int uiLevel){
		String suffix = "";
		if(levelDependent == 1 && assetLevel > 1) {
			suffix += assetLevel;
		}

		if (uiLevel > 0) {
			suffix += uiLevel;
		}
		return suffix;
	}
	
	@Override
	public SpriteAnimation clone(){
		// Copies every persisted field plus spritePath into a new instance rather than calling
		// Object.clone; null strings stay null.
		SpriteAnimation clone = new SpriteAnimation();
		clone.id = id;
		if(type != null)
			clone.type = new String(type);
		if(target != null)
			clone.target = new String(target);
		if(name != null)
			clone.name = new String(name);
		if(activity != null)
			clone.activity = new String(activity);
		clone.fps = fps;
		clone.xpos = xpos;
		clone.ypos = ypos;
		clone.continuous = continuous;
		clone.levelDependent = levelDependent;
		clone.uiLevel = uiLevel;
        if(spritePath != null)
		    clone.spritePath = new String(spritePath);
		
		return clone;
	}
}
