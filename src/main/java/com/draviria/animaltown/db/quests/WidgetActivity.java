/*
 * The two things that can be done to a widget and recorded here: a click or a close.
 */
package com.draviria.animaltown.db.quests;

public enum WidgetActivity {
	CLICK,
	CLOSE
}
