/*
 * A quest task's view, which is told the task's current quantity to display.
 */
package com.draviria.animaltown.db.quests;

public interface IQuestTaskUI {
	void updateTaskQuantity(int quantity);
}
