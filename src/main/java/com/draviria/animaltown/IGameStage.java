package com.draviria.animaltown;

/**
 * Life cycle and mode switches that KiwiGame drives on both of its stages.
 */
public interface IGameStage {

	void create();

	void render();

	void resize(int width, int height);

	void pause();

	void resume();

	void beforeInitialize();

	boolean afterInitialize(int initId);

	void firstRender();

	void secondRender();

	void switchLocation();

	void onVisitingNeighbor();

	void onReturningHome();

	void startEditMode();

	void stopEditMode();

	void startInventoryMode();

	void stopInventoryMode();

	void startPurchaseMode();

	void stopPurchaseMode();
}
