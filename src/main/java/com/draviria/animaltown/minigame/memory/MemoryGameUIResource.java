/*
 * Turns MemoryGameConfig enum keys into the memory mini-game's UI resources through the
 * IUiResource interface. The label style name, text button style name and UI asset lookups each
 * switch on the key, read that same constant's getValue() and cast it to the type the lookup
 * returns. A key outside a lookup's case list falls to the default branch and yields null, so each
 * key belongs to one lookup only. The shown lookups depend only on the key passed in, so they can
 * be called in any order and as often as needed.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.core.assets.TextureAsset;

import java.util.HashMap;

/**
 * Every answer comes from MemoryGameConfig, so a new resource needs an enum constant whose value
 * has the right type and a matching case in one of the lookups below.
 */
public class MemoryGameUIResource implements IUiResource<MemoryGameConfig>{

    HashMap<String, TextureAsset> textureAssetMap = new HashMap<String, TextureAsset>();
    HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
    HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();

    HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
    HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
    HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();



    @Override
    public TextureAsset getTextureAsset(MemoryGameConfig name) {
        return null;
    }

    @Override
    public TextureAsset getTextureAsset(MemoryGameConfig name, String ext) {
        return null;
    }

    @Override
    public Label.LabelStyle getLabelStyle(MemoryGameConfig name) {
        return null;
    }

    /**
     * Maps a label key to its LabelStyleName; for a listed key the result equals casting
     * name.getValue(), while any other key, such as MEMORY_CLAIM_BUTTON_STYLE, gives null.
     */
    @Override
    public LabelStyleName getLabelStyleName(MemoryGameConfig name) {
        // Starts as null so that keys with no case below come back as null rather than a style
        // name; callers passing such keys must handle the null.
        LabelStyleName labelStyleName = null;
        // Switching on a null key throws NullPointerException before any case is tried, so name
        // must not be null.
        switch (name) {
            case MEMORY_INTRO_TITLE_LABEL_STYLE:
                // The cast needs this constant's value to be a LabelStyleName; a value of any
                // other type fails here with ClassCastException when this key is looked up, not
                // when the style is used.
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE.getValue();
                break;
            case MEMORY_INTRO_START_BUTTON_LABEL_STYLE:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_START_BUTTON_LABEL_STYLE.getValue();
                break;
            case MEMORY_INTRO_DESC_LABEL_STYLE:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE.getValue();
                break;
            case MEMORY_INTRO_DESC_LABEL_STYLE_NEW:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE_NEW.getValue();
                break;
            // Keys ending in _LABEL_NAME are handled here too; the suffix does not matter, only
            // membership in this case list.
            case MEMORY_INTRO_DESC_SUB_LABEL_NAME:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_INTRO_DESC_SUB_LABEL_NAME.getValue();
                break;
            case MEMORY_REWARD_DESC_LABEL_STYLE:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_REWARD_DESC_LABEL_STYLE.getValue();
                break;
            case MEMORY_REWARD_RESOURCE_LABEL_STYLE:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_REWARD_RESOURCE_LABEL_STYLE.getValue();
                break;
            case NEXT_GAME_TILE_TEXT_LABEL_NAME:
                labelStyleName = (LabelStyleName) MemoryGameConfig.NEXT_GAME_TILE_TEXT_LABEL_NAME.getValue();
                break;
            case MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE.getValue();
                break;
            case MEMORY_PIVOT_DESC_LABEL_NAME:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_PIVOT_DESC_LABEL_NAME.getValue();
                break;
            case MEMORY_PIVOT_DESC_1_LABEL_NAME:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_PIVOT_DESC_1_LABEL_NAME.getValue();
                break;
            case MEMORY_GAME_ROUND_LABEL_STYLE:
                labelStyleName = (LabelStyleName) MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE.getValue();
                break;
            // Every asset and button key lands here, so those keys yield null from this lookup.
            default:
                break;
        }
        return labelStyleName;
    }

    @Override
    public TextButton.TextButtonStyle getTextButtonStyle(MemoryGameConfig name) {
        return null;
    }

    /**
     * Maps a button key to its TextButtonStyleName the same way; only the three keys below
     * resolve, so MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE returns its configured value while
     * MEMORY_INTRO_START_BUTTON_LABEL_STYLE, a label key, returns null.
     */
    @Override
    public TextButtonStyleName getTextButtonStyleName(MemoryGameConfig name) {

        TextButtonStyleName textButtonStyleName = null;
        switch (name){
            case MEMORY_INTRO_START_BUTTON_STYLE:
                // The cast needs this constant's value to be a TextButtonStyleName;
                // MEMORY_INTRO_START_BUTTON is a separate key that resolves to a UiAsset in
                // getUiAsset instead.
                textButtonStyleName = (TextButtonStyleName) MemoryGameConfig.MEMORY_INTRO_START_BUTTON_STYLE.getValue();
                break;
            case MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE:
                textButtonStyleName = (TextButtonStyleName) MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE.getValue();
                break;
            case MEMORY_CLAIM_BUTTON_STYLE:
                textButtonStyleName = (TextButtonStyleName) MemoryGameConfig.MEMORY_CLAIM_BUTTON_STYLE.getValue();
                break;
            default:
                break;
        }
        // Null here only means the key is outside the three cases above.
        return textButtonStyleName;
    }

    /**
     * Resolves image keys such as icons, buttons, chests, countdown frames and grid pieces by
     * casting the key's own value; all listed cases follow the same read-and-cast pattern, so a
     * new asset key needs its own case here or it resolves to null.
     */
    @Override
    public UiAsset getUiAsset(MemoryGameConfig name) {
        // Left null for any key not listed, including all label and button style keys.
        UiAsset asset = null;

        switch (name){
            case MEMORY_GAME_HUD_ICON:
                // Each cast needs the constant's value to be a UiAsset; a mismatch throws
                // ClassCastException only when that particular key is requested.
                asset = (UiAsset) MemoryGameConfig.MEMORY_GAME_HUD_ICON.getValue();
                break;
            case MEMORY_GAME_HUD_TIMER_ICON:
                asset = (UiAsset) MemoryGameConfig.MEMORY_GAME_HUD_TIMER_ICON.getValue();
                break;
            case MEMORY_GAME_HUD_ICON_BG:
                asset = (UiAsset) MemoryGameConfig.MEMORY_GAME_HUD_ICON_BG.getValue();
                break;
            case CLOSE_BUTTON:
                asset = (UiAsset) MemoryGameConfig.CLOSE_BUTTON.getValue();
                break;
            case SMALL_BUTTON:
                asset = (UiAsset) MemoryGameConfig.SMALL_BUTTON.getValue();
                break;
            // Keys ending in _H are entries separate from their base key, so fetching both images
            // of a button, for example SMALL_BUTTON and SMALL_BUTTON_H, takes two calls.
            case SMALL_BUTTON_H:
                asset = (UiAsset) MemoryGameConfig.SMALL_BUTTON_H.getValue();
                break;
            case MID_BUTTON:
                asset = (UiAsset) MemoryGameConfig.MID_BUTTON.getValue();
                break;
            case MEMORY_INTRO_START_BUTTON:
                asset = (UiAsset) MemoryGameConfig.MEMORY_INTRO_START_BUTTON.getValue();
                break;
            case MEMORY_BEFORE_INTRO_POPUP:
                asset = (UiAsset) MemoryGameConfig.MEMORY_BEFORE_INTRO_POPUP.getValue();
                break;
            case MINI_GAME_BG:
                asset = (UiAsset) MemoryGameConfig.MINI_GAME_BG.getValue();
                break;
            case MINI_GAME_FINISHED:
                asset = (UiAsset) MemoryGameConfig.MINI_GAME_FINISHED.getValue();
                break;
            case MINI_GAME_END:
                asset = (UiAsset) MemoryGameConfig.MINI_GAME_END.getValue();
                break;
            case FLARE_RED:
                asset = (UiAsset) MemoryGameConfig.FLARE_RED.getValue();
                break;
            case WRONG_BLOCK_IMAGE:
                asset = (UiAsset) MemoryGameConfig.WRONG_BLOCK_IMAGE.getValue();
                break;
            case TILE_USED:
                asset = (UiAsset) MemoryGameConfig.TILE_USED.getValue();
                break;
            case CHECK_TILE_USED:
                asset = (UiAsset) MemoryGameConfig.CHECK_TILE_USED.getValue();
                break;
            case RESOURCE1_BUTTON:
                asset = (UiAsset) MemoryGameConfig.RESOURCE1_BUTTON.getValue();
                break;
            case RESOURCE1_BUTTON_H:
                asset = (UiAsset) MemoryGameConfig.RESOURCE1_BUTTON_H.getValue();
                break;
            case RESOURCE2_BUTTON:
                asset = (UiAsset) MemoryGameConfig.RESOURCE2_BUTTON.getValue();
                break;
            case RESOURCE2_BUTTON_H:
                asset = (UiAsset) MemoryGameConfig.RESOURCE2_BUTTON_H.getValue();
                break;
            case RESOURCE3_BUTTON:
                asset = (UiAsset) MemoryGameConfig.RESOURCE3_BUTTON.getValue();
                break;
            case RESOURCE3_BUTTON_H:
                asset = (UiAsset) MemoryGameConfig.RESOURCE3_BUTTON_H.getValue();
                break;
            case RESOURCE4_BUTTON:
                asset = (UiAsset) MemoryGameConfig.RESOURCE4_BUTTON.getValue();
                break;
            case RESOURCE4_BUTTON_H:
                asset = (UiAsset) MemoryGameConfig.RESOURCE4_BUTTON_H.getValue();
                break;
            case RESOURCE1:
                asset = (UiAsset) MemoryGameConfig.RESOURCE1.getValue();
                break;
            case RESOURCE2:
                asset = (UiAsset) MemoryGameConfig.RESOURCE2.getValue();
                break;
            case RESOURCE3:
                asset = (UiAsset) MemoryGameConfig.RESOURCE3.getValue();
                break;
            case RESOURCE4:
                asset = (UiAsset) MemoryGameConfig.RESOURCE4.getValue();
                break;
            // The four countdown keys, _1, _2, _3 and _GO, each resolve separately; a caller
            // stepping through them must request each by its own key.
            case MINI_GAME_COUNT_DOWN_1:
                asset = (UiAsset) MemoryGameConfig.MINI_GAME_COUNT_DOWN_1.getValue();
                break;
            case MINI_GAME_COUNT_DOWN_2:
                asset = (UiAsset) MemoryGameConfig.MINI_GAME_COUNT_DOWN_2.getValue();
                break;
            case MINI_GAME_COUNT_DOWN_3:
                asset = (UiAsset) MemoryGameConfig.MINI_GAME_COUNT_DOWN_3.getValue();
                break;
            case MINI_GAME_COUNT_DOWN_GO:
                asset = (UiAsset) MemoryGameConfig.MINI_GAME_COUNT_DOWN_GO.getValue();
                break;
            // Chest keys come in pairs, a base key here and an _OPEN key further down, so showing
            // both images of one chest takes two lookups, for example TREASURE_CHEST_GOLD then
            // TREASURE_CHEST_GOLD_OPEN.
            case TREASURE_CHEST_WOOD:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_WOOD.getValue();
                break;
            case TREASURE_CHEST_BRONZE:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_BRONZE.getValue();
                break;
            case TREASURE_CHEST_SILVER:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_SILVER.getValue();
                break;
            case TREASURE_CHEST_GOLD:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_GOLD.getValue();
                break;
            case TREASURE_CHEST_PLATINUM:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_PLATINUM.getValue();
                break;
            case TREASURE_CHEST_EBONY:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_EBONY.getValue();
                break;
            case SMALL_TILE:
                asset = (UiAsset) MemoryGameConfig.SMALL_TILE.getValue();
                break;
            case SMALL_CHEST_TILE:
                asset = (UiAsset) MemoryGameConfig.SMALL_CHEST_TILE.getValue();
                break;
            case SMALL_CHEST_TILE_H:
                asset = (UiAsset) MemoryGameConfig.SMALL_CHEST_TILE_H.getValue();
                break;
            case DIRECTION_ARROW:
                asset = (UiAsset) MemoryGameConfig.DIRECTION_ARROW.getValue();
                break;
            case GRID:
                asset = (UiAsset) MemoryGameConfig.GRID.getValue();
                break;
            case GRID_HIGHLIGHTED:
                asset = (UiAsset) MemoryGameConfig.GRID_HIGHLIGHTED.getValue();
                break;
            case GRID_BGS:
                asset = (UiAsset) MemoryGameConfig.GRID_BGS.getValue();
                break;
            case GRID_BGS_MAIN:
                asset = (UiAsset) MemoryGameConfig.GRID_BGS_MAIN.getValue();
                break;
            case SMALL_TILE_DESC1:
                asset = (UiAsset) MemoryGameConfig.SMALL_TILE_DESC1.getValue();
                break;
            case SMALL_TILE_DESC2:
                asset = (UiAsset) MemoryGameConfig.SMALL_TILE_DESC2.getValue();
                break;
            case SMALL_TILE_DESC3:
                asset = (UiAsset) MemoryGameConfig.SMALL_TILE_DESC3.getValue();
                break;
            case TREASURE_CHEST_WOOD_OPEN:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_WOOD_OPEN.getValue();
                break;
            case TREASURE_CHEST_BRONZE_OPEN:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_BRONZE_OPEN.getValue();
                break;
            case TREASURE_CHEST_SILVER_OPEN:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_SILVER_OPEN.getValue();
                break;
            case TREASURE_CHEST_GOLD_OPEN:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_GOLD_OPEN.getValue();
                break;
            case TREASURE_CHEST_PLATINUM_OPEN:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_PLATINUM_OPEN.getValue();
                break;
            case TREASURE_CHEST_EBONY_OPEN:
                asset = (UiAsset) MemoryGameConfig.TREASURE_CHEST_EBONY_OPEN.getValue();
                break;
            case MEMORY_GAME_CANCEL_ANNOUNCER:
                asset = (UiAsset) MemoryGameConfig.MEMORY_GAME_CANCEL_ANNOUNCER.getValue();
                break;
            case REWARD_GLOW_BG:
                asset = (UiAsset) MemoryGameConfig.REWARD_GLOW_BG.getValue();
                break;
            // Reached for any label or button style key and any other key not listed above,
            // leaving the result null.
            default:
                break;
        }
        // Callers that build images from this result must check for null, since an unknown key
        // returns null instead of throwing; only a null key or a value of the wrong type throws.
        return asset;
    }
}
