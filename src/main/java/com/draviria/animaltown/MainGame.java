/*
 * Implements the core engine's IMainGame callbacks for this game by forwarding each one to the
 * game's static state: the KiwiGame stages and load state, Config viewport sizes, GameParameter
 * lists, User levels and the quest system. Popup lifecycle events go to both the game stage and
 * the UI stage whenever they exist. Activation or stashing may also emit a generic popup analytics
 * event, chosen by name lists held in GameParameter. Several hooks answer from fixed values, such
 * as the popup limit, the default popup metadata and the faded background asset.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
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
import com.draviria.core.utility.IMainGame;
import com.draviria.core.utility.ISkin;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainGame implements IMainGame {

    @Override
    public String getTranslation(String name) {
        return IntlTranslation.getTranslation(name);
    }

    @Override
    public long getCurrentEpochTimeOnServer() {
        return Utility.getCurrentEpochTimeOnServer();
    }

    @Override
    public void notifyWidgetClickAction(IWidgetId widgetId) {
        // Every click except the return-home HUD button is reported to the quest system twice with
        // the CLICK activity, once as a widget activity and once as a popup-description task, so
        // quests of either type can progress from the same click.
        if (!widgetId.equals(WidgetId.HUD_RETURN_HOME_BUTTON)) {
            QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId,
                    WidgetActivity.CLICK);
            QuestTask.notifyAction(ActivityTaskType.POPUP_DESC, widgetId,
                    WidgetActivity.CLICK);
        }
    }

    @Override
    public IWidgetId getWidgetId(String name) {
        return WidgetId.getValue(name);
    }

    @Override
    public void logInfo(String msg) {
        EventLogger.EXCEPTION_HANDLER_BREADCRUMB.info(msg);
    }

    @Override
    public String execute(ServerCommand command, String... args) {
        return null;
    }

    @Override
    public int getUIViewPortWidth() {
        return Config.UI_VIEWPORT_WIDTH;
    }

    @Override
    public int getUIViewPortHeight() {
        return Config.UI_VIEWPORT_HEIGHT;
    }

    @Override
    public void addPolygonToStage(TextureAssetImage main, float parentAlpha) {
    }

    @Override
    public void debug(Actor actor, Color color) {
    }

    @Override
    public Label.LabelStyle getDebugLabelStyle() {
        return null;
    }

    @Override
    public void setDebugTextForWidgetId(String debugText) {
    }

    @Override
    public Vector2 toStageCoordinates(Actor actor, RelativePosition position, Vector2 point) {
        // Resolved through the fixed UI stage using the actor and its relative position.
        return KiwiGame.uiStage.toStageCoordinates(actor, position);
    }

    @Override
    public void onPopupDeactivated(BasePopUp popUp) {
        // Either stage may be null, so each is checked separately and the other one is still
        // notified.
        if (KiwiGame.gameStage != null)
            KiwiGame.gameStage.onPopupDeactivate(popUp);
        if (KiwiGame.uiStage != null)
            KiwiGame.uiStage.onPopupDeactivate(popUp);
    }

    @Override
    public void onPopupActivated(BasePopUp popUp) {
        if (KiwiGame.gameStage != null)
            KiwiGame.gameStage.onPopupActivate(popUp);
        if (KiwiGame.uiStage != null)
            KiwiGame.uiStage.onPopupActivate(popUp);
        // Mini-game popups still reach both stages above but never produce a shown event.
        if(popUp instanceof GenericMiniGamePopup){
            return;
        }
        // The popup name is lowercased while the configured entries are used as they are, so
        // entries must be lowercase to match.
        String popupName = Utility.toLowerCase(popUp.popupWidgetName());
        if (GameParameter.genericPopupActivatedEvents != null
                && GameParameter.genericPopupActivatedEvents.size() > 0) {
            for (String event : GameParameter.genericPopupActivatedEvents) {
                // This is a prefix match: with an entry "shop", a popup named SHOP_OFFER becomes
                // "shop_offer" and matches. The break allows at most one shown event per
                // activation even when several entries match, and a popup whose shouldLog is false
                // is never logged.
                if (popupName.startsWith(event) && popUp.shouldLog()) {
                    EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT,
                            User.getLevel(DbResource.Resource.XP), popupName, "shown",popUp.getExtraParams(false));
                    break;
                }
            }
        }
    }

    @Override
    public void onPopupStashed(BasePopUp popUp) {
        String popupName = Utility.toLowerCase(popUp.popupWidgetName());
        if(popUp instanceof GenericMiniGamePopup){
            return;
        }
        // Unlike activation, closing needs an exact name in the close list and does not consult
        // shouldLog; extra params are requested with true here and with false on activation.
        if (GameParameter.genericPopupCloseEvents != null
                && GameParameter.genericPopupCloseEvents.contains(popupName)) {
            EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT,
                    User.getLevel(DbResource.Resource.XP), popupName, "close",popUp.getExtraParams(true));
        }
    }
    @Override
    public int getMaxPopupsInGame() {
        // Constant answer of five, independent of any setting.
        return 5;
    }

    @Override
    public IPopupMetaData getDefaultPopupMetadata() {
        return PopUpMetaData.DEFAULT_META_DATA;
    }

    @Override
    public void onPopupDrawn(BasePopUp popUp) {
        if (KiwiGame.gameStage != null)
            KiwiGame.gameStage.onPopupDraw(popUp);
        if (KiwiGame.uiStage != null)
            KiwiGame.uiStage.onPopupDraw(popUp);
    }

    @Override
    public BaseUiAsset getFadedBackgroundUiAsset() {
        return UiAsset.FADED_BG;
    }

    @Override
    public void setRunnable(Runnable runnable) {
        KiwiGame.setRunnable(runnable);
    }

    @Override
    public boolean isAutomatedTestRunning() {
        return false;
    }

    @Override
    public boolean isEditMode() {
        // False whenever the game stage is null.
        return KiwiGame.gameStage!=null && KiwiGame.gameStage.editMode;
    }

    @Override
    public boolean isI18On() {
        // True whenever the active locale code differs from the English one, compared without
        // regard to case.
        return !IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH
                .getLocaleCode());
    }

    @Override
    public List<String> getSuppressedPopupsList() {
        // Each suppressed-popup parameter holds a comma-separated value that is split and
        // flattened, so the values "shop,daily" and "news" give [shop, daily, news]. Pieces are
        // neither trimmed nor deduplicated, and the result is an empty list, not null, when the
        // parameter list is absent.
        List<String> suppressedPopupsList = new ArrayList<String>();
        if (GameParameter.suppressedPopupList != null) {
            for (GameParameter popups : GameParameter.suppressedPopupList) {
                String[] popupNames = popups.value.split(",");
                suppressedPopupsList.addAll(Arrays.asList(popupNames));
            }
        }
        return suppressedPopupsList;
    }

    @Override
    public PopupGroup getPopupGroup() {
        // Creates a new GamePopupGroup on every call.
        return new GamePopupGroup();
    }

    @Override
    public boolean isPurchaseMode() {
        return KiwiGame.gameStage != null && KiwiGame.gameStage.purchaseMode;
    }

    @Override
    public CoreFluidStage getFluidStage() {
        return KiwiGame.gameStage;
    }

    @Override
    public CoreTileActor getRandomFreeTile(ITileType tileType, boolean isBusy) {
        return TileActor.getRandomFreeTile(tileType, isBusy);
    }

    @Override
    public Stage getFixedStage() {
        return KiwiGame.uiStage;
    }

    @Override
    public boolean isGameLoadComplete() {
        // Only the ALL_LOADED state counts as complete; any other state returns false.
        return KiwiGame.GState.ALL_LOADED.equals(KiwiGame.gState);
    }

    @Override
    public ISkin getGameSkin() {
        return KiwiGame.getSkin();
    }
}
