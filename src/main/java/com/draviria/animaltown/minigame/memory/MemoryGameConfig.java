/*
 * Maps each memory mini game setting key to one value held as a plain Object: a label style name,
 * a text button style name, an image asset or a resource name string. Callers read it through
 * getValue and must cast it to the type they expect. The cancel popup passes these keys to
 * uiResource lookups for label styles, button styles and assets. Some keys alias existing UiAsset
 * constants; others declare new image assets under ui/mini_game and ui/feature.
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;

public enum MemoryGameConfig {
    /**
     * Label style keys; the cancel popup resolves MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE through
     * uiResource.getLabelStyleName for its title.
     */
    MEMORY_INTRO_TITLE_LABEL_STYLE(LabelStyleName.BOLD_52_CUSTOM_WHITE),
    MEMORY_INTRO_START_BUTTON_LABEL_STYLE(LabelStyleName.BOLD_22_WHITE),
    MEMORY_INTRO_DESC_LABEL_STYLE(LabelStyleName.BOLD_20_WHITE),
    MEMORY_INTRO_DESC_LABEL_STYLE_NEW(LabelStyleName.NORMAL_20_WHITE),
    MEMORY_INTRO_DESC_SUB_LABEL_NAME(LabelStyleName.BOLD_22_WHITE),
    MEMORY_REWARD_DESC_LABEL_STYLE(LabelStyleName.BOLD_32_WHITE),
    MEMORY_REWARD_RESOURCE_LABEL_STYLE(LabelStyleName.BOLD_32_WHITE),
    MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE(LabelStyleName.RATE_APP_POPUP_TITLE),
    NEXT_GAME_TILE_TEXT_LABEL_NAME(LabelStyleName.BOLD_45_WHITE),
    MEMORY_PIVOT_DESC_LABEL_NAME(LabelStyleName.BOLD_20_WHITE),
    MEMORY_PIVOT_DESC_1_LABEL_NAME(LabelStyleName.BOLD_32_CUSTOM_YELLOW),
    MEMORY_GAME_ROUND_LABEL_STYLE(LabelStyleName.BOLD_32_WHITE),
    /**
     * Text button style keys, resolved through uiResource.getTextButtonStyleName; the cancel popup
     * uses MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE for both its YES and NO buttons.
     */
    MEMORY_INTRO_START_BUTTON_STYLE(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON),
    MEMORY_CLAIM_BUTTON_STYLE(TextButtonStyleName.BOLD_24_WHITE),
    MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE(TextButtonStyleName.BOLD_20_WHITE),
    /**
     * HUD images declared here as new UiAsset instances; MemoryGameHUDIcon passes
     * UiAsset.MEMORY_GAME_HUD_ICON, a separate constant, to its base class.
     */
    MEMORY_GAME_HUD_ICON(new UiAsset("ui/mini_game/rune_icon.png",0,0,86,78,false)),
    MEMORY_GAME_HUD_ICON_BG(new UiAsset("ui/mini_game/hud_icon_bg.png",0,0,103,60,false)),
    MEMORY_GAME_HUD_TIMER_ICON(new UiAsset("ui/mini_game/hud_icon_timer.png",0,0,13,18,false)),

    /**
     * Aliases to shared UiAsset constants, so these keys yield the same asset objects used
     * elsewhere in the UI.
     */
    MEMORY_INTRO_START_BUTTON(UiAsset.BUTTON_MEDIUM_LARGE),
    MEMORY_BEFORE_INTRO_POPUP(new UiAsset("ui/quest/quest_intro/bear.png", 0, 0, 512, 512, false)),
    MEMORY_INTRO_CONTAINER_BACKGROUND(UiAsset.BACKGROUND_LARGE),
    CLOSE_BUTTON(UiAsset.CLOSE_BUTTON),

    MEMORY_GAME_CANCEL_CONTAINER_BACKGROUND(UiAsset.BACKGROUND_MEDIUM),
    /**
     * The cancel popup draws this as its announcer image next to the description box.
     */
    MEMORY_GAME_CANCEL_ANNOUNCER(UiAsset.SOCIAL_ANNOUNCER),
    SMALL_BUTTON(UiAsset.BUTTON_BASE),
    /**
     * SMALL_BUTTON and SMALL_BUTTON_H both hold UiAsset.BUTTON_BASE, so either key yields the same
     * image; the cancel popup sizes and places its buttons from SMALL_BUTTON's width and height.
     */
    SMALL_BUTTON_H(UiAsset.BUTTON_BASE),
    MID_BUTTON(UiAsset.BUTTON_MEDIUM_LARGE),

    /**
     * Game board images; the cancel popup's YES branch marks UiAsset constants with the names
     * TILE_USED, MINI_GAME_FINISHED, WRONG_BLOCK_IMAGE and the four count-down images disposable,
     * not these entries.
     */
    TILE_USED(new UiAsset("ui/mini_game/memory_square_140.png", 0, 0, 137, 137, false)),
    CHECK_TILE_USED(new UiAsset("ui/mini_game/memory_square_highlight_100.png", 0, 0, 98, 98, false)),
    MINI_GAME_BG(new UiAsset("ui/mini_game/window_memory_game.png", 0, 0, 618, 372, false)),
    MINI_GAME_FINISHED(new UiAsset("ui/mini_game/you_won.png", 0, 0, 502 , 371 , false)),
    MINI_GAME_END(new UiAsset("ui/mini_game/nice_try_white.png",0,0,502,371, false)),
    MINI_GAME_COUNT_DOWN_1(new UiAsset("ui/mini_game/count_1.png",0,0,502,371, false)),
    MINI_GAME_COUNT_DOWN_2(new UiAsset("ui/mini_game/count_2.png",0,0,502,371, false)),
    MINI_GAME_COUNT_DOWN_3(new UiAsset("ui/mini_game/count_3.png",0,0,502,371, false)),
    MINI_GAME_COUNT_DOWN_GO(new UiAsset("ui/mini_game/count_go.png",0,0,502,371, false)),
    WRONG_BLOCK_IMAGE(new UiAsset("ui/mini_game/x_wrong_answer.png",0,0,98,98, false)),

    FLARE_RED(new UiAsset("ui/mini_game/count_rays_white.png", 0, 0, 842, 645, false)),

    /**
     * The digit in RESOURCE1 to RESOURCE4, in their _BUTTON and _BUTTON_H variants and in
     * RESOURCE_1_NAME to RESOURCE_4_NAME lines the keys up by number.
     */
    RESOURCE1(new UiAsset("ui/mini_game/gold.png", 0, 0, 98, 98, false)),
    RESOURCE2(new UiAsset("ui/mini_game/crystal.png", 0, 0, 98, 98, false)),
    RESOURCE3(new UiAsset("ui/mini_game/silver.png", 0, 0, 98, 98, false)),
    RESOURCE4(new UiAsset("ui/mini_game/binoculars.png", 0, 0, 98, 98, false)),

    RESOURCE1_BUTTON(new UiAsset("ui/feature/gold_inset_scratch_off.png", 0, 0, 96, 37, false)),
    RESOURCE1_BUTTON_H(new UiAsset("ui/feature/gold_inset_scratch_off_d.png", 0, 0, 96, 37, false)),
    RESOURCE2_BUTTON(new UiAsset("ui/feature/cheer_inset_scratch_off.png", 0, 0, 96, 36, false)),
    RESOURCE2_BUTTON_H(new UiAsset("ui/feature/cheer_inset_scratch_off_d.png", 0, 0, 96, 36, false)),
    RESOURCE3_BUTTON(new UiAsset("ui/feature/silver_inset_scratch_off.png", 0, 0, 96, 37, false)),
    RESOURCE3_BUTTON_H(new UiAsset("ui/feature/silver_inset_scratch_off_d.png", 0, 0, 96, 37, false)),
    RESOURCE4_BUTTON(new UiAsset("ui/feature/axe_inset_scratch_off.png", 0, 0, 96, 37, false)),
    RESOURCE4_BUTTON_H(new UiAsset("ui/feature/axe_inset_scratch_off_d.png", 0, 0, 96, 37, false)),

    /**
     * Six chest tiers, each with a closed image here and an open image below; on YES the cancel
     * popup marks only the six closed UiAsset chests disposable.
     */
    TREASURE_CHEST_WOOD(new UiAsset("ui/mini_game/chest_wood_closed_won.png",0,0,182,149, false)),
    TREASURE_CHEST_BRONZE(new UiAsset("ui/mini_game/chest_bronze_closed_won.png",0,0,182,149, false)),
    TREASURE_CHEST_SILVER(new UiAsset("ui/mini_game/chest_silver_closed_won.png",0,0,182,149, false)),
    TREASURE_CHEST_GOLD(new UiAsset("ui/mini_game/chest_gold_closed_won.png",0,0,182,148, false)),
    TREASURE_CHEST_PLATINUM(new UiAsset("ui/mini_game/chest_platinum_closed_won.png",0,0,182,149, false)),
    TREASURE_CHEST_EBONY(new UiAsset("ui/mini_game/chest_ebony_closed_won.png",0,0,182,149, false)),
    TREASURE_CHEST_WOOD_OPEN(new UiAsset("ui/mini_game/chest_wood_open_won.png",0,0,224,208, false)),
    TREASURE_CHEST_BRONZE_OPEN(new UiAsset("ui/mini_game/chest_bronze_open_won.png",0,0,224,208, false)),
    TREASURE_CHEST_SILVER_OPEN(new UiAsset("ui/mini_game/chest_silver_open_won.png",0,0,224,208, false)),
    TREASURE_CHEST_GOLD_OPEN(new UiAsset("ui/mini_game/chest_gold_open_won.png",0,0,224,208, false)),
    TREASURE_CHEST_PLATINUM_OPEN(new UiAsset("ui/mini_game/chest_platinum_open_won.png",0,0,224,208, false)),
    TREASURE_CHEST_EBONY_OPEN(new UiAsset("ui/mini_game/chest_ebony_open_won.png",0,0,224,208, false)),

    REWARD_GLOW_BG(new UiAsset("ui/mini_game/glow_resource_amount.png", 0, 0, 264, 112, false)),
    SMALL_TILE(new UiAsset("ui/mini_game/directions_tile.png",0 , 0 , 35,36, false)),
    SMALL_CHEST_TILE(new UiAsset("ui/mini_game/direction_tile_chest.png",0 , 0 , 35,36, false)),
    SMALL_CHEST_TILE_H(new UiAsset("ui/mini_game/direction_tile_chest_h.png",0 , 0 , 35,36, false)),
    DIRECTION_ARROW( new UiAsset("ui/mini_game/directions_flip_arrow.png",0,0,40,23, false)),
    GRID(new UiAsset("ui/mini_game/grid_single_cell.png", 0, 0, 106, 33, false)),
    GRID_HIGHLIGHTED(new UiAsset("ui/mini_game/grid_single_cell_highlighted.png", 0, 0, 124, 30, false)),
    GRID_BGS(new UiAsset("ui/mini_game/grid_bgs.png", 0, 0, 358, 255, false)),
    GRID_BGS_MAIN(new UiAsset("ui/mini_game/grid_bgs_main.png", 0, 0, 270, 250, false)),

    SMALL_TILE_DESC1(new UiAsset("ui/mini_game/tile1_direction.png",0 , 0 , 108,40, false)),
    SMALL_TILE_DESC2(new UiAsset("ui/mini_game/tile2_direction.png",0 , 0 , 116,80, false)),
    SMALL_TILE_DESC3(new UiAsset("ui/mini_game/tile3_direction.png",0 , 0 , 83,80, false)),

    /**
     * Plain String values, unlike the style and asset entries above, so getValue must be cast to
     * String for these.
     */
    RESOURCE_1_NAME("gold"),
    RESOURCE_2_NAME("cheer"),
    RESOURCE_3_NAME("silver"),
    RESOURCE_4_NAME("axe");

    /**
     * Stays null only when the no-argument constructor is used; every constant shown passes an
     * argument.
     */
    private Object obj = null;

    MemoryGameConfig() {

    }

    MemoryGameConfig(Object val) {
        obj = val;
    }

    /**
     * Returns the stored value typed as Object; casting it to the wrong type, for example a String
     * key to UiAsset, throws ClassCastException.
     */
    public Object getValue() {
        return obj;
    }
}
