/*
 * Gives each pop-up kind a priority number plus two flags: whether it can override other pop-ups
 * and whether it can be overridden. Constructors with fewer arguments fill the missing flags with
 * true, so TOP_FADED_POPUP(0) gets priority 0 and both flags true. The static lookups convert a
 * widget id to the constant of the same name. An id with no matching constant gets the defaults
 * instead: priority 1 and both flags true. setCanOverride changes the flag on the shared enum
 * constant, so the change is seen by every later lookup.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.IPopupMetaData;

public enum PopUpMetaData implements IPopupMetaData {
	DEFAULT_META_DATA (1, true),
	FADED_POPUP (0, false),
	TOP_FADED_POPUP (0),
	SELL_ITEM_POPUP (6),
	COMPLETE_BUILDING_POPUP (6 , true),
	BONUS_POPUP(5, false),
	BONUS_SUMMARY_POPUP(5, false),
	NEWS_POPUP(6, false),
	SETTINGS_POPUP(3 , false),
	MORE_GAMES_POPUP(3,false),
	ABOUT_KIWI_POPUP(3,false),
	TERMS_POPUP (3 , false),
	SPEED_UP_POPUP(6, true),
	QUEST_TASKS_POPUP(6 , false),
	QUEST_INTRO_POPUP(6, false),
	QUEST_OUTRO_POPUP(6, false),
	SKIP_QUEST_TASK_POPUP(2),
	FORCE_SKIP_QUEST_TASK_POPUP(2),
	QUEST_COMPLETE_POPUP(4, false),
	FORCE_COMPLETE_QUEST_POPUP(2),
	HAPPINESS_POPUP(5, false),
	XP_POPUP(5, false),
	INVENTORY_POPUP(3),
	SHOP_POPUP(3),
	MINE_EXPLORATION_POPUP(1, false),
	GAME_EXIT_POPUP(6 , true , false),
	GUIDED_TASK_NARRATION_POPUP(7, false),
	NEW_ANIMAL_CITIZEN_POPUP(6, false),
	XPROMO_NEW_GAME_POPUP(1, false),
	XPROMO_THANKS_POPUP(1, false),
	TAPJOY_SALE_POPUP(1, true),
	BUNDLE_SALE_POPUP(1, true),
	SOCIAL_WIDGET(1, false),
	RAID_POPUP(2,true, false),
	GAME_CONNECTION_ERROR_POPUP(6, true, false),
	TRAIL_SWEEPER_MAP_POPUP (1, false, true),
	LEADERBOARD_TAB (1, false) ,
	ONE_TIME_SALE_POPUP(4)
	
	;
	
	private static final int 	DEFAULT_PRIORITY 		= 1;
	private static final boolean DEFAULT_CAN_OVERRIDE 	= true;
	private static final boolean DEFAULT_CAN_BE_OVERWRITTEN = true;
	
	private int priority;
	private boolean canOverride;
	private boolean canBeOverridden;
	
	private PopUpMetaData(int _priority, boolean canOverride, boolean canBeOverWritten) {
		priority = _priority;
		this.canOverride = canOverride;
		this.canBeOverridden = canBeOverWritten;
	}
	
	private PopUpMetaData(int _priority , boolean value) {
		this(_priority , value, DEFAULT_CAN_BE_OVERWRITTEN);
	}
	
	private PopUpMetaData(int _priority) {
		this(_priority, DEFAULT_CAN_OVERRIDE);
	}
	
	public static int getPriority(IWidgetId _widgetId){
		try {
			// valueOf throws IllegalArgumentException when no constant has the widget id's name,
			// and that case falls back to the default priority.
			return valueOf(((WidgetId) _widgetId).name()).priority;
		} catch (IllegalArgumentException e) {
			return DEFAULT_PRIORITY;
		}
	}
	
	public static boolean getCanOverride(IWidgetId _widgetId){
		try {
			return valueOf(((WidgetId) _widgetId).name()).canOverride;
		} catch (IllegalArgumentException e) {
			return DEFAULT_CAN_OVERRIDE;
		}
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public boolean getCanOverride() {
		return canOverride;
	}

	@Override
	public boolean getCanBeOverridden(){
		return canBeOverridden;
	}
	
	public static boolean getCanBeOverridden(IWidgetId _widgetId) {
		try {
			return valueOf(((WidgetId) _widgetId).name()).canBeOverridden;
		} catch (IllegalArgumentException e) {
			return DEFAULT_CAN_BE_OVERWRITTEN;
		}
	}
	
	public static void setCanOverride(IWidgetId _widgetId, boolean canOverride) {
		try {
			// This writes to the single enum instance, so the new value lasts for the rest of the
			// run. Ids with no matching constant are ignored.
			valueOf(((WidgetId) _widgetId).name()).canOverride = canOverride;
		} catch (IllegalArgumentException e) {
			//Do Nothing
		}
	}
}
