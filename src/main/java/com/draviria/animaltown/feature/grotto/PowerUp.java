/*
 * Lists the grotto power-ups and derives each one's shop data from a collectable id built from its
 * name. Cost, paying resource, owned count and description are all looked up by that id. The
 * static helpers map an id string back to a constant by comparing case-insensitively. Each
 * constant keeps only an image file name, which is resolved against a fixed asset directory.
 */
package com.draviria.animaltown.feature.grotto;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.UiToolConfig;

public enum PowerUp {
    REVEAL_ONE("revealTwo.png"), REVEAL_THREE("revealThree.png"), CLEAR_ROW("rowClear.png"), TWO_MOVES("plusTwo.png"),REVEAL_TWO("revealTwoPearls.png");
    private String imageName;
    PowerUp(String img){
        imageName = img;
    }

    public String getImageName(){
        // The stored file name is prefixed with the tower-type asset directory.
        return UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue()+imageName;
    }

    public String getDescription(){
        return AssetHelper.getCollectableById(getCollectableId()).getDescription();
    }

    public int getCost(){
        return ItemCost.getCostFromId(getCollectableId());
    }

    public DbResource.Resource getResource(){
        return ItemCost.getCostResourceFromCollectableId(getCollectableId());
    }

    public int getCount(){
        return User.getCollectableCount(getCollectableId());
    }

    public String getCollectableId(){
        // CLEAR_ROW becomes "clear_row_collectable", and REVEAL_TWO becomes
        // "reveal_two_collectable".
        return name().toLowerCase()+"_collectable";
    }

    public UiAsset getResourceAsset(){
        // AXE, GOLD, SILVER and ENERGY get their own icons. Any other resource falls back to the
        // cheer icon.
        switch(getResource()){
            case AXE:
                return UiAsset.AXE_REWARD_ICON;
            case GOLD:
                return UiAsset.GOLD_REWARD_ICON;
            case SILVER:
                return UiAsset.SILVER_REWARD_ICON;
            case ENERGY:
                return UiAsset.ENERGY_REWARD_ICON;
            default:
                return UiAsset.CHEER_REWARD_ICON;
        }
    }

    /**
     * Matching ignores case, so "CLEAR_ROW_COLLECTABLE" counts as present. A null argument makes
     * equalsIgnoreCase return false, so the result is false.
     */
    public static boolean contains(String test) {

        for (PowerUp me : PowerUp.values()) {
            if (me.getCollectableId().equalsIgnoreCase(test)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns null when no constant's collectable id matches, so callers must check before using
     * the result.
     */
    public static PowerUp getPowerUpByCollectableId(String collectableId){
        PowerUp[] powerUps = PowerUp.values();
        for(PowerUp powerup:powerUps){
            if(powerup.getCollectableId().equalsIgnoreCase(collectableId)){
                return powerup;
            }
        }
        return null;
    }
}
