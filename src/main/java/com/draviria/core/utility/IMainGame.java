/*
 * Gathers the services the engine calls back into the game for: translations and server time,
 * widget ids and click notices, logging and server commands, viewport size, debug drawing, popup
 * lifecycle hooks and limits, mode flags, stages, free tiles and the skin.
 */
package com.draviria.core.utility;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.ITileType;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.stages.CoreFluidStage;
import com.draviria.core.testing.ServerCommand;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.IPopupMetaData;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

/** What the engine asks of the game it runs. */
public interface IMainGame {
	String getTranslation(String name);

	long getCurrentEpochTimeOnServer();

	void notifyWidgetClickAction(IWidgetId widgetId);

	IWidgetId getWidgetId(String name);

	void logInfo(String msg);

	/**
	 * Takes a ServerCommand and any number of string arguments, including none, and returns a
	 * string.
	 */
	String execute(ServerCommand command, String... args);

	int getUIViewPortWidth();

	int getUIViewPortHeight();

	void addPolygonToStage(TextureAssetImage main, float parentAlpha);

	void debug(Actor actor, Color color);

	Label.LabelStyle getDebugLabelStyle();

	void setDebugTextForWidgetId(String debugText);

	/**
	 * Takes the actor, a relative position on it and a point vector, and returns a Vector2 in
	 * stage terms.
	 */
	Vector2 toStageCoordinates(Actor actor, RelativePosition position, Vector2 point);

	/**
	 * These popup hooks report lifecycle steps of a BasePopUp to the game and pass it the popup
	 * itself.
	 */
	void onPopupDeactivated(BasePopUp popUp);

	void onPopupActivated(BasePopUp popUp);

	void onPopupStashed(BasePopUp popUp);

	int getMaxPopupsInGame();

	IPopupMetaData getDefaultPopupMetadata();

	void onPopupDrawn(BasePopUp popUp);

	BaseUiAsset getFadedBackgroundUiAsset();

	void setRunnable(Runnable runnable);

	boolean isAutomatedTestRunning();

	boolean isEditMode();

	boolean isI18On();

	List<String> getSuppressedPopupsList();

	PopupGroup getPopupGroup();

	boolean isPurchaseMode();

	CoreFluidStage getFluidStage();

	CoreTileActor getRandomFreeTile(ITileType tileType, boolean isBusy);

	Stage getFixedStage();

	boolean isGameLoadComplete();

	ISkin getGameSkin();
}
