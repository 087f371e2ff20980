/*
 * Builds and runs the fixed, screen-space UI layer of the game: a libGDX Stage whose root holds an
 * active-mode group (doobers and HUD icons), a non-overlay group for context menus, a guided task
 * group and a HUD group, followed by the guided-task and popup layers. afterInitialize must run
 * before most other methods, because it creates these groups and the HUDs, menus and market placed
 * in them. The stage then moves HUDs between active, edit, purchase, other-location and
 * neighbor-visit states. It keeps a name-keyed set of HUD icons laid out by hudIcons, pushes
 * resource changes to every visible resource bar, and can draw a debug stats line. Touch events
 * are also passed to an FUEEventHandler and the guided task group, which can claim the drags that
 * follow.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.data.UserGameData;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.HudContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.HelperOutfitIntroPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.LocationIntroPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.ui.popups.NewFeaturePopUp;
import com.draviria.animaltown.ui.popups.ProbabilityTestConsole;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.ui.sale.HelperAxeSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.GameToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.core.actors.BaseActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.workers.CustomRunnable;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

public class FixedStage extends Stage implements IClickListener, IGameStage {

    public void displayText() {

    }

    private BitmapFont fpsFont;

    /**
     * Minimum time in milliseconds between rebuilds of the stats text in drawStats; frames in
     * between redraw the cached string.
     */
    private static long STATS_PRINT_TIME_INTERVAL = 2000L;

    /**
     * Set when the stage is built, so drawStats produces its first text only once this interval
     * has passed after construction.
     */
    private long lastStatsModifiedTime = System.currentTimeMillis();

    private static String exceptionEvent;

    /**
     * staticStats caches the user id and server part of the debug line; stats is the full line
     * drawn each frame.
     */
    private String staticStats, stats;
    String userId;
    public EditModeHud editModeHud;
    public ActiveModeHud activeModeHud = null;
    public Container scoreBoard;
    public Container neighborTownBanner;
    public Container purchaseModeContextMenu;
    public Container editModeContextMenu;
    public QuestQueue questQueueUI;
    private FixedStageGroup nonoverlayGroup;
    private GameToastMessage toastMessageContainer;
    private FixedStageGroup dooberGroup;
    private FixedStageGroup hudGroup;
    private FixedStageGroup activeModeGroup;
    private GuidedTaskGroup guidedTaskGroup;
    public Shop market;
    public ConnectionErrorPopup connectionErrorPopup = null;

    /**
     * HUD icons, each keyed by its actor name, which is compared with WidgetId.getName(). Most
     * lookups and changes lock on this set, and iteration order is that of a HashSet.
     */
    public Set<Container> hudList = new HashSet<Container>();
    /**
     * Holds and lays out the HUD icons. Each finished action, such as a shift move or a refresh,
     * re-optimizes activeModeGroup, which therefore must exist before any action on it completes.
     */
    private HudContainer hudIcons = new HudContainer() {
        @Override
        public void onActionCompleted(Action action) {
            super.onActionCompleted(action);
            activeModeGroup.optimize();
        }
    };
    private SpriteBatch spriteBatch;
    public boolean secondRenderComplete = false;
    private FUEEventHandler mFUEEventHandler;

    /**
     * The third Stage argument is always false, so autoExtend is not passed on. beforeInitialize
     * is an empty hook here, and the layout is built later in afterInitialize.
     */
    public FixedStage(int width, int height, boolean autoExtend, SpriteBatch spriteBatch) {
        super(width, height, false, spriteBatch);
        this.spriteBatch = spriteBatch;
        beforeInitialize();
    }

    @Override
    public void beforeInitialize() {

    }

    @Override
    public void create() {

    }

    /**
     * Builds the stage's layer groups once; a second call returns at once because activeModeHud is
     * already set. Root children are added bottom to top: activeModeGroup (holding the doober
     * group and hudIcons), nonoverlayGroup, guidedTaskGroup, hudGroup and
     * GuidedTaskGroup.hudGroup. The popup singleton is then placed directly after
     * GuidedTaskGroup.hudGroup, and GuidedTaskGroup.popupGroup is added last, so it is drawn above
     * everything.
     */
    private void initializeBlockingLayout() {
        if (activeModeHud != null) {
            return;
        }

        activeModeGroup = new FixedStageGroup();
        this.activeModeGroup.setName("ACTIVE_MODE_GROUP");
        addActor(activeModeGroup);

        dooberGroup = new FixedStageGroup();
        this.dooberGroup.setName("DOOBER_GROUP");
        activeModeGroup.addActor(dooberGroup);

        hudIcons.initPosition();
        activeModeGroup.addActor(hudIcons);

        nonoverlayGroup = new FixedStageGroup();
        this.nonoverlayGroup.setName("NONOVERLAY_GROUP");
        addActor(nonoverlayGroup);

        guidedTaskGroup = new GuidedTaskGroup("GUIDED_TASK_GROUP", KiwiGame.getSkin());
        addActor(guidedTaskGroup);

        hudGroup = new FixedStageGroup();
        this.hudGroup.setName("HUD_GROUP");
        addActor(hudGroup);

        addActor(GuidedTaskGroup.hudGroup);
        // Root.addActorAfter bypasses this class's addActor override, so the popup group itself is
        // placed as a plain root child directly above the guided HUD group.
        getRoot().addActorAfter(GuidedTaskGroup.hudGroup, PopupGroup.getInstance());
        addActor(GuidedTaskGroup.popupGroup);

        // Both HUD builders add to hudGroup, so they must run after hudGroup is created above.
        initializeActiveModeHud();
        initializeQuestQueue();

        // hudGroup is optimized while the dual vertical HUD is active, so that pass sees it in its
        // activated state; the HUD is then deactivated again before activeModeGroup is optimized.
        activeModeHud.dualVerticalHUD.activate();
        hudGroup.optimize(true);
        activeModeHud.dualVerticalHUD.deactivate();
        activeModeGroup.optimize(true);
    }

    /**
     * Everything built here goes into hudGroup or nonoverlayGroup, so it depends on
     * initializeBlockingLayout having run first.
     */
    private void initializeNonBlockingLayout() {
        initializeEditModeHud();
        initializePurchaseModeContextMenu();
        initializeEditModeContextMenu();
        initializeMarket();
        initializeTestPopUps();
    }

    public void initializeTestPopUps() {}

    /**
     * True while any doober is still a child of the doober group; creditAllDoobers empties it
     * through each doober's trash().
     */
    public boolean hasDoobers() {
        return dooberGroup.getChildren().size != 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void showExitPopUp(IClickListener listener) {
        ExitGamePopup.get().setListener(listener);
    }

    public void hideExitPopUp() {
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP);
        if (popUp != null) {
            popUp.stash(false);
        }
    }

    /**
     * Recurses to the root first, then converts on the way back down. A stage-space point
     * therefore becomes the actor's local point, one parent at a time, and the vector is changed
     * in place.
     */
    private void toParentLocalCoordinates(Actor actor, Vector2 localCoord) {
        if (actor == null)
            return;
        toParentLocalCoordinates(actor.getParent(), localCoord);
        actor.parentToLocalCoordinates(localCoord);
    }

    public void toLocalCoordinates(Actor actor, Vector2 localCoord) {
        toParentLocalCoordinates(actor, localCoord);
    }

    /**
     * mFUEEventHandler is called without a null check, so setFUEEventHandler must run before any
     * touch reaches this stage. The guided task group decides isFueActive for each new touch, and
     * a missing group leaves it false.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        boolean consumed = super.touchDown(x, y, pointer, button);
        mFUEEventHandler.onTouchDown(this, x, y);
        lastTouchDown = consumed;
        isFueActive = false;
        if (guidedTaskGroup != null)
            isFueActive = guidedTaskGroup.onTouchDown(this, pointer, button);
        return consumed;
    }

    /**
     * Whether the stage itself consumed the current touch-down; touchUp clears it.
     */
    private boolean lastTouchDown = false;

    /**
     * Set on each touch-down by the guided task group; together with lastTouchDown, it makes
     * touchDragged report drags as handled.
     */
    public boolean isFueActive = false;

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean consumed = super.touchDragged(screenX, screenY, pointer);
        // When the touch-down was consumed and the guided task group claimed it, the drag is
        // reported as handled even if no actor took it, so whatever dispatches input after this
        // stage does not see it.
        if (lastTouchDown && isFueActive)
            return true;
        return consumed;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // Cleared before the event is passed on, so a drag arriving after this release is no
        // longer forced to count as handled.
        lastTouchDown = false;
        mFUEEventHandler.onTouchUp(this, x, y);
        return super.touchUp(x, y, pointer, button);
    }

    /**
     * Replaces any earlier Shop; location changes call this again to get a fresh market.
     */
    public void initializeMarket() {
        market = new Shop();
    }

    /**
     * A new inventory popup is built and registered with the popup singleton on every call; the
     * caller gets it to use further.
     */
    public InventoryCombinedPopup initializeInventoryCombined(boolean collectableVisible) {
        InventoryCombinedPopup ret = new InventoryCombinedPopup(collectableVisible);
        PopupGroup.getInstance().addPopUp(ret);
        return ret;
    }

    /**
     * The edit HUD starts slid down with zero duration, so it is hidden until startEditMode slides
     * it up.
     */
    public void initializeEditModeHud() {
        editModeHud = new EditModeHud(Config.HUD_BOTTOM_WIDTH, (int) AssetConfig.scale(Config.EDIT_HUD_HEIGHT),
                KiwiGame.getSkin());
        editModeHud.slideDown(0.0f);
        hudGroup.addActor(editModeHud);
    }

    /**
     * Flip and sell buttons are always added, and the store button only when inventory storage is
     * enabled. The menu starts hidden in nonoverlayGroup, whose hit override lets touches fall
     * through where no button is hit.
     */
    public void initializeEditModeContextMenu() {
        editModeContextMenu = new Container(UiAsset.CONTEXT_MENU_BG_3, WidgetId.EDIT_MODE_CONTEXT_MENU);
        editModeContextMenu.setTouchable(Touchable.enabled);
        // The container registers its own listener on itself, so button clicks are dispatched
        // through it once the menu is touchable.
        editModeContextMenu.addListener(editModeContextMenu.getListener());
        ((TransformableButton) editModeContextMenu
                .addButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_D, WidgetId.EDIT_FLIP_BUTTON).top()
                .expand().padTop(AssetConfig.scale(Config.CONTEXT_MENU_TOP_PADDING)).padLeft(AssetConfig.scale(4f))
                .getWidget()).padLeft(AssetConfig.scale(4f)).padTop(AssetConfig.scale(3f));
        ((TransformableButton) editModeContextMenu
                .addButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_D, WidgetId.EDIT_SELL_BUTTON).top()
                .expand().padTop(AssetConfig.scale(Config.CONTEXT_MENU_TOP_PADDING))
                .padRight(AssetConfig.scale(0f)).getWidget()).padTop(AssetConfig.scale(3f)).padLeft(
                AssetConfig.scale(4f));
        if (Config.INVENTORY_STORAGE_ENABLED) {
            ((TransformableButton) editModeContextMenu
                    .addButton(UiAsset.EDIT_STORE_BUTTON, UiAsset.EDIT_STORE_BUTTON_D, WidgetId.EDIT_STORE_BUTTON).top()
                    .expand().padTop(AssetConfig.scale(Config.CONTEXT_MENU_TOP_PADDING))
                    .padRight(AssetConfig.scale(14f)).getWidget()).padLeft(AssetConfig.scale(4f)).padTop(
                    AssetConfig.scale(3f));
        }

        editModeContextMenu.setVisible(false);
        nonoverlayGroup.addActor(editModeContextMenu);
    }

    /**
     * Cancel, flip and confirm buttons, left to right, in a menu that starts hidden like the edit
     * menu. Its flip button uses its own widget id, which keeps it apart from the edit menu's
     * flip.
     */
    public void initializePurchaseModeContextMenu() {
        purchaseModeContextMenu = new Container(UiAsset.CONTEXT_MENU_BG_3, WidgetId.PURCHASE_MODE_CONTEXT_MENU);
        purchaseModeContextMenu.setTouchable(Touchable.enabled);
        purchaseModeContextMenu.addListener(purchaseModeContextMenu.getListener());
        purchaseModeContextMenu.addButton(UiAsset.EDIT_CANCEL_BUTTON, UiAsset.EDIT_CANCEL_BUTTON_D,
                WidgetId.EDIT_CANCEL_BUTTON).top().expand().padTop(
                AssetConfig.scale(Config.CONTEXT_MENU_TOP_PADDING)).padLeft(AssetConfig.scale(5));
        purchaseModeContextMenu
                .addButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_D,
                        WidgetId.EDIT_FLIP_PURCHASE_BUTTON).top().expand().padTop(
                AssetConfig.scale(Config.CONTEXT_MENU_TOP_PADDING)).padRight(
                AssetConfig.scale(0f));
        purchaseModeContextMenu
                .addButton(UiAsset.EDIT_CONFIRM_BUTTON, UiAsset.EDIT_CONFIRM_BUTTON_D, WidgetId.EDIT_CONFIRM_BUTTON)
                .top().expand().padTop(AssetConfig.scale(Config.CONTEXT_MENU_TOP_PADDING)).padRight(
                AssetConfig.scale(14f));
        purchaseModeContextMenu.setVisible(false);
        nonoverlayGroup.addActor(purchaseModeContextMenu);
    }

    /**
     * The dual vertical HUD is added before the main HUD, so the main HUD is drawn above it within
     * hudGroup.
     */
    public void initializeActiveModeHud() {
        activeModeHud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, (int) AssetConfig.scale(
                Config.HUD_BOTTOM_HEIGHT), KiwiGame.getSkin());
        hudGroup.addActor(activeModeHud.dualVerticalHUD);
        hudGroup.addActor(activeModeHud);
    }

    /**
     * Wraps initializeHud in a Runnable passed to CustomRunnable.setRunnable, so the built icon is
     * not returned to this caller.
     */
    public void initializeHudInUIThread(final Class hudClass, final Object... params) {
        CustomRunnable.setRunnable(new Runnable() {
            @Override
            public void run() {
                initializeHud(hudClass, params);
            }
        });
    }

    /**
     * Builds a HUD icon reflectively. When params holds two entries they are the constructor's
     * parameter types and arguments. Returns an already registered icon with the same id if present.
     */
    @SuppressWarnings("unchecked")
    private Container initializeHud(Class hudClass, Object... params) {
        // With exactly two params, params[0] must be a Class[] of parameter types and params[1] an
        // Object[] of matching arguments, e.g. (new Class[]{int.class}, new Object[]{5}). Any
        // other count, including one, uses the public no-argument constructor.
        Container hud = null;
        try {
            if (params == null || params.length != 2) {
                hud = (Container) (hudClass.getConstructor().newInstance());
            }
            else {
                hud = (Container) hudClass.getDeclaredConstructor((Class[]) params[0])
                        .newInstance((Object[]) params[1]);
            }

            // The new icon's id is read through SaleHUDIcon's getWidgetId. If an icon with that
            // name is already registered, the existing one is returned and the new instance is
            // never added.
            WidgetId presenceID = (WidgetId) SaleHUDIcon.class.getDeclaredMethod("getWidgetId").invoke(hud);
            Container alreadyPresentHud = null;
            for (Container existingHud : hudList) {
                if (existingHud.getName().equals(presenceID.getName())) {
                    alreadyPresentHud = existingHud;
                    break;
                }
            }
            if (alreadyPresentHud != null) {
                return alreadyPresentHud;
            }

        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Reached when no matching icon was found, or when reflection threw after construction. In
        // the second case the exception is printed and the built icon is still added. Adding an
        // icon while the narration is visible pushes the narration container down.
        if (hud != null) {
            addToHudIcons(hud);
            if (guidedTaskGroup.narrationContainer.isVisible())
                guidedTaskGroup.narrationContainer.shiftDownGuidedTaskNarrationContainer();
        }
        return hud;
    }

    /**
     * Returns the first registered icon whose name equals the id's name, or null when none
     * matches.
     */
    public Container getHUDIcon(WidgetId widgetID) {
        synchronized (hudList) {
            for (Container hud : hudList) {
                if (hud.getName().equals(widgetID.getName())) {
                    return hud;
                }
            }
        }
        return null;
    }

    /**
     * The set holds distinct Container objects, not distinct names, so only initializeHud's name
     * check prevents two icons sharing one id. Every addition queues a refresh of the icon layout.
     * In a neighbor location the icon is deactivated at once, as onVisitingNeighbor does for
     * existing icons.
     */
    public void addToHudIcons(Container hudContainer) {
        synchronized (hudList) {
            hudList.add(hudContainer);
            hudIcons.addRefreshAction(hudList);
            if (isNeighborLocation())
                hudContainer.deactivate();
        }
    }

    /**
     * Slides the icon row left so it ends before the dual vertical HUD's content. The row width is
     * each icon's width plus scale(4), plus one trailing scale(4), with fractions dropped by the
     * int compound assignment. For example, two 60-wide icons at a scale of 1 give 64+64+4 = 132,
     * so the target x is HUD_BOTTOM_WIDTH - 132 - contentWidth.
     */
    public void leftShiftHudContainer(float HUDLeftHeight) {
        if (hudList == null || hudIcons == null)
            return;
        if (hudList.size() == 0)
            return;
        MoveToAction moveTo;
        int totWidth = 0;
        int h = 0;
        for (Container container : hudList) {
            totWidth += container.getWidth() + (int) AssetConfig.scale(4f);
            // Holds the width of whichever icon the HashSet yields last; it is used in the
            // early-return test below.
            h = (int) container.getWidth();
        }
        totWidth += (int) AssetConfig.scale(4f);
        // No move when the given left HUD height is below hudIcons' y minus that width.
        if (HUDLeftHeight < hudIcons.getY() - h) {
            return;
        }
        // The move takes 0.5 seconds and keeps the current y.
        moveTo = Actions.moveTo(Config.HUD_BOTTOM_WIDTH - totWidth
                - activeModeHud.dualVerticalHUD.getContentWidth(), hudIcons.getY(), 0.5f);
        if (hudIcons != null)
            hudIcons.addAction(moveTo, null);
    }

    public void rightShiftHudContainer() {
        if (hudList == null || hudIcons == null)
            return;
        if (hudList.size() == 0)
            return;
        // Right-aligns the icon row with the viewport edge over 0.5 seconds; an empty set leaves
        // it where it is.
        MoveToAction moveTo = Actions.moveTo(Config.UI_VIEWPORT_WIDTH - hudIcons.getWidth(), hudIcons.getY(),
                0.5f);
        if (hudIcons != null)
            hudIcons.addAction(moveTo, null);
    }

    /**
     * Name-based membership test, matching the same way as getHUDIcon.
     */
    public boolean hasHudIcon(WidgetId widgetID) {
        synchronized (hudList) {
            for (Container hud : hudList) {
                if (hud.getName().equals(widgetID.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When no icon matches, remove(null) leaves the set unchanged, but a layout refresh is still
     * queued. Removing the last icon while the narration is visible moves the narration container
     * back up, reversing the shift made in initializeHud.
     */
    public void removeFromHudIcons(WidgetId widgetID) {
        synchronized (hudList) {
            Container hudToRemove = null;
            for (Container hud : hudList) {
                if (hud.getName().equals(widgetID.getName())) {
                    hudToRemove = hud;
                    break;
                }
            }
            hudList.remove(hudToRemove);
            hudIcons.addRefreshAction(hudList);

            if (hudList.size() == 0)
                if (guidedTaskGroup.narrationContainer.isVisible()) {
                    guidedTaskGroup.narrationContainer.shiftUpGuidedTaskNarrationContainer();
                }
        }
    }

    /**
     * Same name-based test as hasHudIcon.
     */
    public boolean isHudPresent(WidgetId widgetID) {
        synchronized (hudList) {
            for (Container hud : hudList) {
                if (hud.getName().equals(widgetID.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initializeQuestQueue() {
        questQueueUI = new QuestQueue();
        // Aligns the queue's top with HUD_LEFT_HEIGHT plus scale(10), placed scale(5) in from the
        // left edge.
        questQueueUI.setY(Config.HUD_LEFT_HEIGHT - questQueueUI.getHeight() + AssetConfig.scale(10));
        questQueueUI.setX(AssetConfig.scale(5));
        hudGroup.addActor(questQueueUI);
    }

    /**
     * BaseActors compute their own anchor in screen space, which is then brought into stage space
     * and the root's local space. Other actors use a fixed anchor: RIGHT is the middle of the
     * right edge, LEFT the middle of the left edge, and any other value the top centre. For
     * example, a 100x40 actor with RIGHT maps its local point (100, 20).
     */
    public Vector2 toStageCoordinates(Actor actor, RelativePosition relativePosition) {
        if (actor instanceof BaseActor) {
            BaseActor baseActor = (BaseActor) actor;
            Vector2 screenLocation = baseActor.stageToScreenCoordinates(relativePosition, new Vector2());
            screenToStageCoordinates(screenLocation);
            getRoot().parentToLocalCoordinates(screenLocation);
            return screenLocation;
        }
        else {
            switch (relativePosition) {
                case RIGHT:
                    return Utility.ActorUtils.toStageCoordinates(actor, actor.getWidth(), actor.getHeight() / 2f);
                case LEFT:
                    return Utility.ActorUtils.toStageCoordinates(actor, 0, actor.getHeight() / 2f);
                default:
                    return Utility.ActorUtils.toStageCoordinates(actor, actor.getWidth() / 2f, actor.getHeight());
            }
        }
    }

    /**
     * Finds the stage point first, then converts it to screen coordinates with this stage.
     */
    public Vector2 toScreenCoordinates(Actor actor, RelativePosition relativePosition) {
        Vector2 worldCoords = toStageCoordinates(actor, relativePosition);
        return Utility.ActorUtils.stageToScreenCoordinates(this, worldCoords.x, worldCoords.y);
    }

    /**
     * Changes the given vector in place from screen coordinates to coordinates local to this
     * stage's root.
     */
    public void getFixedStageCoordinatesFromScreenPos(Vector2 screenLocation) {
        this.screenToStageCoordinates(screenLocation);
        getRoot().parentToLocalCoordinates(screenLocation);
    }

    public void updateSocialNotificationCount() {
        if (activeModeHud != null) {
            activeModeHud.updateSocialHud();
        }
    }

    /**
     * Skipped entirely while visiting a neighbor village. Otherwise it updates the active HUD, the
     * market's resource bar and the bar of any open mini-game or sale popup.
     */
    public void updateResources() {
        if (KiwiGame.isNeighborVillage) {
            return;
        }
        if (activeModeHud != null) {
            activeModeHud.updateResources();
        }
        if (null != market) {
            Shop.updateResources(market.resourceBar);
        }

        int visiblePopupsCount = PopupGroup.getInstance().getVisiblePopupCount();

        // With exactly one visible popup, only the current popup's type is checked. With more,
        // each of the four popup kinds is looked up by its id, so popups that are open but not on
        // top still have their bars updated.
        if (visiblePopupsCount > 0) {
            if (visiblePopupsCount == 1) {
                PopUp popup = (PopUp) PopupGroup.getInstance().getCurrentPopUp();
                if (popup instanceof MiniGameSlotsPopup) {
                    MiniGameSlotsPopup miniGameSlotsPopup = (MiniGameSlotsPopup) popup;
                    Shop.updateResources(miniGameSlotsPopup.resourceBar);
                }
                else if (popup instanceof HelperAxeSalePopup) {
                    HelperAxeSalePopup helperAxeSalePopUp = (HelperAxeSalePopup) popup;
                    Shop.updateResources(helperAxeSalePopUp.resourceBar);
                }
                else if (popup instanceof AssetAxeSalePopup) {
                    AssetAxeSalePopup assetAxeSalePopUp = (AssetAxeSalePopup) popup;
                    Shop.updateResources(assetAxeSalePopUp.resourceBar);
                }
                else if (popup instanceof ProgressiveSalePopUp) {
                    ProgressiveSalePopUp progressiveSalePopUp = (ProgressiveSalePopUp) popup;
                    Shop.updateResources(progressiveSalePopUp.resourceBar);
                }
            }
            else {
                MiniGameSlotsPopup miniGameSlotsPopup = (MiniGameSlotsPopup) PopupGroup.getInstance().findPopUp(
                        WidgetId.MINI_GAME_SLOTS_POPUP);
                if (miniGameSlotsPopup != null)
                    Shop.updateResources(miniGameSlotsPopup.resourceBar);

                HelperAxeSalePopup helperAxeSalePopUp = (HelperAxeSalePopup) PopupGroup.getInstance().findPopUp(
                        WidgetId.HELPER_AXE_SALE_POPUP);
                if (helperAxeSalePopUp != null)
                    Shop.updateResources(helperAxeSalePopUp.resourceBar);

                AssetAxeSalePopup assetAxeSalePopUp = (AssetAxeSalePopup) PopupGroup.getInstance().findPopUp(
                        WidgetId.ASSET_AXE_SALE_POPUP);
                if (assetAxeSalePopUp != null)
                    Shop.updateResources(assetAxeSalePopUp.resourceBar);

                ProgressiveSalePopUp progressiveSalePopUp = (ProgressiveSalePopUp) PopupGroup.getInstance()
                        .findPopUp(WidgetId.PROGRESSIVE_SALE_POPUP);
                if (progressiveSalePopUp != null)
                    Shop.updateResources(progressiveSalePopUp.resourceBar);
            }
        }

    }

    /**
     * Moves the widget back inside the default viewport, fixing x first; y is examined only when x
     * needs no change. For example, with x=30 and an outer width of 100, 30+100 fits but 30-100 <
     * 0, so x becomes 100.
     */
    @SuppressWarnings("unused")
    private void adjustPositionInsideScreen(Container widgetToAdjust, int outerContainerWidth,
            int outerContainerHeight) {
        if (widgetToAdjust.getX() + outerContainerWidth > Config.VIEWPORT_DEFAULT_WIDTH) {
            widgetToAdjust.setX(Config.VIEWPORT_DEFAULT_WIDTH - outerContainerWidth);
        }
        else if (widgetToAdjust.getX() - outerContainerWidth < 0) {
            widgetToAdjust.setX(outerContainerWidth);
        }
        else {
            if (widgetToAdjust.getY() + outerContainerHeight > Config.VIEWPORT_DEFAULT_HEIGHT) {
                widgetToAdjust.setY(Config.VIEWPORT_DEFAULT_HEIGHT - outerContainerHeight);
            }
            else if (widgetToAdjust.getY() - outerContainerHeight < 0) {
                widgetToAdjust.setY(outerContainerHeight);
            }
        }
    }

    public Group getNonOverlayGroup() {
        return nonoverlayGroup;
    }

    public Group getActiveModeGroup() {
        return activeModeGroup;
    }

    public Group getDooberGroup() {
        return dooberGroup;
    }

    public GuidedTaskGroup getGuidedTaskGroup() {
        return guidedTaskGroup;
    }

    /**
     * Searches the root of KiwiGame.uiStage rather than this instance's root. Any exception,
     * including a null uiStage or widgetId, gives null.
     */
    public Actor getWidget(WidgetId widgetId) {

        Actor actor = null;
        try {
            actor = KiwiGame.uiStage.getRoot().findActor(widgetId.getName());
        }
        catch (Exception e) {
            return null;
        }
        return actor;
    }

    /**
     * Searches only below the given group; exceptions are not caught here.
     */
    public Actor getWidget(Group parentWidget, WidgetId targetWidgetId) {
        return parentWidget.findActor(targetWidgetId.getName());
    }

    /**
     * Same search as the WidgetId overload but by raw name and without the catch, so a null
     * uiStage throws.
     */
    public Actor getWidget(String widgetName) {
        return KiwiGame.uiStage.getRoot().findActor(widgetName);
    }

    @Override
    public void firstRender() {
        // The exit popup is stashed and the welcome screen, if registered, made visible on the
        // first render.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.GAME_EXIT_POPUP);
        if (popUp != null) {
            popUp.stash(false);
        }
        PopUp welcomeScreenPopUp = (PopUp) PopupGroup.getInstance().findPopUp(
                WidgetId.WELCOME_SCREEN_POP_UP);
        if (welcomeScreenPopUp != null)
            welcomeScreenPopUp.setVisible(true);
    }

    @Override
    public void secondRender() {
        // Guided tasks are initialized on the second render, before the background work and popup
        // checks below.
        guidedTaskGroup.initialize();

        // Background thread: waits 10 seconds, then on first play prepares the assets folder and
        // starts pending downloads in batches of DOWNLOAD_BATCH_SIZE. An interrupt only prints the
        // trace and continues at once.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");
                if (KiwiGame.deviceApp.isFirstTimePlay()) {
                    KiwiGame.deviceApp.initializeAssetsFolder();
                }
                UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
            }
        }).start();

        // The steps below run only in the player's own town. Outside the default location, the
        // method returns after the sale check, so secondRenderComplete stays false and the ad
        // flags keep their values.
        if (!(KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor)) {
            SaleSystem.check();

            if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                return;
            }

            KiwiGame.deviceApp.checkWebView("app_init", true);
            ProbabilityTestConsole.checkAndenableTest();

            // Each popup check is handed to CustomRunnable.setRunnable in its own Runnable rather
            // than run in the body of this method.
            CustomRunnable.setRunnable(new Runnable() {

                @Override
                public void run() {
                    NewFeaturePopUp.check();
                    if (Config.HELPER_OUTFIT_FEATURE_ENABLED) {
                        HelperOutfitIntroPopup.checkAndShowHelperOutfitIntro();
                    }
                }

            });

            CustomRunnable.setRunnable(new Runnable() {

                @Override
                public void run() {
                    if (Config.LOCATION_INTRO_POPUP) {
                        LocationIntroPopup.checkAndShowLocationIntro();
                    }
                }
            });
            KiwiGame.adPause = false;
            KiwiGame.fyberCall = false;
            secondRenderComplete = true;
        }
    }

    @Override
    public void draw() {
        super.draw();
    }

    @Override
    public void pause() {
        // Pausing trashes every outstanding doober so that none is left in the group.
        creditAllDoobers();
    }

    @Override
    public void resume() {
        questQueueUI.revertToTop();
    }

    /**
     * PopUp actors are redirected to the popup singleton instead of the root. Other actors go to
     * the root as usual, including the groups and toast added through this method.
     */
    @Override
    public void addActor(Actor actor) {
        if (actor instanceof PopUp) {
            PopupGroup.getInstance().addPopUp((PopUp) actor);
        }
        else {
            super.addActor(actor);
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Blocking layout must finish first, because the non-blocking part adds HUDs and menus to
     * groups it creates. The debug lines log start and end times for each phase. initId is not
     * read, and the result is always true.
     */
    @Override
    public boolean afterInitialize(int initId) {
        if (Config.DEBUG)
            EventLogger.LOADING.debug("FixedStage Blocking Layout:Start:" + System.currentTimeMillis());
        initializeBlockingLayout();
        if (Config.DEBUG)
            EventLogger.LOADING.debug("FixedStage Blocking Layout:End:" + System.currentTimeMillis());

        if (Config.DEBUG)
            EventLogger.LOADING.debug("FixedStage NON Blocking Layout:Start:" + System.currentTimeMillis());
        initializeNonBlockingLayout();
        if (Config.DEBUG)
            EventLogger.LOADING.debug("FixedStage NON Blocking Layout:End:" + System.currentTimeMillis());

        return true;
    }

    /**
     * The font is loaded on first use with flipped glyphs. The text is rebuilt at most once per
     * STATS_PRINT_TIME_INTERVAL, and the cached line is drawn every frame in between.
     */
    public void drawStats() {
        String deviceDPI = "DPI " + KiwiGame.deviceApp.getDpi() + "  ";
        if (null == fpsFont) {
            fpsFont = new BitmapFont(Gdx.files.internal("ui/normal_16.fnt"), Gdx.files
                    .internal("ui/normal_16.png"), false, true);
        }
        if (System.currentTimeMillis() - lastStatsModifiedTime > STATS_PRINT_TIME_INTERVAL) {
            lastStatsModifiedTime = System.currentTimeMillis();
            // The user and server part is built once and rebuilt only while the user id is still
            // null.
            if (staticStats == null || userId == null) {
                userId = User.getUserId();
                staticStats = "UID : " + userId;
                if (ServerConfig.isServerUp()) {
                    staticStats += " " + Config.getHDFlag() + ", Server : " + ServerConfig.usedServer + " - "
                            + com.draviria.util.Config.APPSTORE_BUILDTYPE;
                }
            }

            if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
                stats = "EP: " + UserExpansion.numberOfExpansionPoints + " FPS : " + Gdx.graphics.getFramesPerSecond()
                        + " " + staticStats + "HF:" + User.hackerFlag;
            }
            else {
                stats = "FPS : " + Gdx.graphics.getFramesPerSecond() + " " + staticStats + " HF:" + User.hackerFlag;
            }
            // The final line begins with the DPI and the current popup's class name, and in a
            // neighbor village it ends with the neighbor's user id.
            stats = deviceDPI
                    + (PopupGroup.getInstance().getCurrentPopUp() == null ? "" : ("Popop: " + PopupGroup
                            .getInstance().getCurrentPopUp().getClass().getSimpleName()))
                    + " , " + stats;

            if (KiwiGame.isNeighborVillage) {
                stats += ("neighbor_user_id=" + KiwiGame.visitingNeighbor.userId);
            }
        }
        // Nothing is drawn until the first rebuild, at least two seconds after the stage was
        // built.
        if (stats == null)
            return;

        spriteBatch.begin();

        // Text is anchored scale(5) below the top of the UI viewport at x 0; the error text goes
        // near the centre in red.
        int y = (int) (Config.UI_VIEWPORT_HEIGHT - AssetConfig.scale(5));
        fpsFont.setColor(Color.WHITE);
        fpsFont.draw(spriteBatch, stats, 0, y);
        if (exceptionEvent != null) {
            fpsFont.setColor(Color.RED);
            fpsFont.draw(spriteBatch, UiText.ERROR.getText(), Config.VIEWPORT_DEFAULT_WIDTH
                    / AssetConfig.scale(2) - AssetConfig.scale(50), Config.VIEWPORT_DEFAULT_HEIGHT / 2);
        }

        spriteBatch.end();
    }

    private String displayText = null;

    public void setDisplayText(String dText) {
        displayText = dText;
    }

    @Override
    public void render() {

    }

    @Override
    public void dispose() {
        if (fpsFont != null) {
            fpsFont.dispose();
        }
        // The batch reference is cleared before the base Stage dispose runs.
        spriteBatch = null;
        super.dispose();
    }

    /**
     * The active HUD slides out and the edit HUD slides in. activeModeGroup, which holds hudIcons
     * and the doobers, is hidden and made untouchable while editing.
     */
    @Override
    public void startEditMode() {
        activeModeHud.slideDown();
        editModeHud.activate();
        editModeHud.slideUp();
        questQueueUI.deactivate();

        activeModeGroup.setVisible(false);
        activeModeGroup.setTouchable(Touchable.disabled);
    }

    /**
     * Reverses startEditMode for the HUDs and activeModeGroup and lets the popup group show popups
     * waiting in its queue.
     */
    @Override
    public void stopEditMode() {
        editModeHud.slideDown();
        activeModeHud.slideUp();
        PopupGroup.getInstance().activateWaitQPopup();

        activeModeGroup.setTouchable(Touchable.enabled);
        activeModeGroup.setVisible(true);
    }

    @Override
    public void startInventoryMode() {

    }

    @Override
    public void stopInventoryMode() {

    }

    /**
     * Both HUDs are deactivated while an item is being placed; stopPurchaseMode activates both
     * again.
     */
    @Override
    public void startPurchaseMode() {
        editModeHud.deactivate();
        activeModeHud.deactivate();
    }

    @Override
    public void stopPurchaseMode() {
        editModeHud.activate();
        activeModeHud.activate();
    }

    @Override
    public void switchLocation() {

    }

    public Container getHudGroup() {
        return hudGroup;
    }

    /**
     * Quests are saved into UserGameData first. When leaving the default location, hudIcons and
     * guided tasks are hidden and hudIcons made untouchable, which onReturningToDefaultLocation
     * reverses.
     */
    public void beforeVisitingLocation() {
        UserGameData.getInstance().updateUserQuests();
        if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            hudIcons.setVisible(false);
            hudIcons.setTouchable(Touchable.disabled);
            guidedTaskGroup.hide();
        }
    }

    /**
     * The HUDs are removed and re-added at the end of hudGroup so that they are drawn above its
     * other children. The market is then rebuilt, and the quest system restarted with the quests
     * kept in UserGameData.
     */
    public void onVisitingLocation() {
        activeModeHud.dualVerticalHUD.remove();
        activeModeHud.remove();
        activeModeHud.onVisitingLocation();
        hudGroup.addActor(activeModeHud.dualVerticalHUD);
        hudGroup.addActor(activeModeHud);
        initializeMarket();
        Quest.disposeOnFinish();
        User.userDataWrapper.userQuests = UserGameData.getInstance().getUserQuests();
        User.startQuestSystem();
        hudGroup.optimize();
        activeModeGroup.optimize();
    }

    /**
     * Hides the quest queue and every HUD icon, then shows the neighbor banner. The banner is
     * built on the first visit; later visits only reactivate it and rewrite its text, with '#' in
     * the translated text replaced by the neighbor's name.
     */
    @Override
    public void onVisitingNeighbor() {
        UiAsset.initBlockingAssetsWhileVisiting();
        questQueueUI.deactivate();
        activeModeHud.onVisitingNeighbor();
        for (Container hud : hudList) {
            if (hud != null) {
                hud.deactivate();
            }
        }
        if (neighborTownBanner == null) {
            initializeNeighborTown();
        }
        else {
            neighborTownBanner.activate();

            String bannerString = IntlTranslation
                    .getTranslation(UiText.SOCIAL_NOW_VISITING.getText()).replace("#",
                            KiwiGame.getVisitingNeighborUserName());
            neighborTownBannerLabel.setText(bannerString + "'s Valley");
        }
        addNeighborRibbon();
        QuestTask.onVisitingNeighbor();
        hudGroup.optimize();
        activeModeGroup.optimize();

        RandomNeighbor.onVist();
    }

    /**
     * The current ribbon is always removed first. A tier ribbon is added only when the tier for
     * neighborRank is found in the current season, or else the last ended season; otherwise the
     * banner shows no ribbon.
     */
    private void addNeighborRibbon() {
        neighborTownBanner.removeActor(neighborRibbon);
        if (User.getDefaultNeighborUserId() != null
                && User.getDefaultNeighborUserId() != KiwiGame.visitingNeighbor.userId) {
            Season season = Season.currentSeason();
            if (season == null) {
                season = Season.lastEndedSeason();
            }

            if (season != null) {
                UserRatingTier neighborTier = AssetHelper.getUserRatingTierForRank(season.id,
                        User.userDataWrapper.neighborRank);
                if (neighborTier != null) {
                    neighborRibbon = new TextureAssetImage(UserRatingTier.getRewardAsset(season.id,
                            neighborTier.id));
                    neighborRibbon.setX(AssetConfig.scale(5));
                    neighborRibbon.setY(AssetConfig.scale(-10));
                    neighborTownBanner.addActor(neighborRibbon);
                }
            }
        }
    }

    public void onVisitingNeighborGUE() {
        guidedTaskGroup.onVisitingNeighbor();
    }

    /**
     * Builds the neighbor banner centred at the top of the UI viewport. For example, a viewport
     * width of 800 and a banner width of 300 give x = 250. The banner starts with a REWARD_TIER_20
     * ribbon, which addNeighborRibbon replaces or removes straight after. The score board is built
     * with three buttons and kept hidden.
     */
    public void initializeNeighborTown() {
        this.neighborTownBanner = new Container(UiAsset.NEIGHBOR_TOWN_BANNER);

        String bannerString = IntlTranslation.getTranslation(UiText.SOCIAL_NOW_VISITING.getText())
                .replace("#", KiwiGame.getVisitingNeighborUserName());

        neighborTownBannerLabel = new Label(bannerString + "'s Valley", KiwiGame.getSkin().getStyle(
                LabelStyleName.BOLD_20_WHITE));

        this.neighborTownBanner.add(neighborTownBannerLabel).padTop(-10).center().expand();
        neighborTownBanner.setX((Config.UI_VIEWPORT_WIDTH - neighborTownBanner.getWidth()) / 2);
        neighborTownBanner.setY(Config.UI_VIEWPORT_HEIGHT - neighborTownBanner.getHeight());

        neighborRibbon = new TextureAssetImage(UiAsset.REWARD_TIER_20);
        neighborRibbon.setX(AssetConfig.scale(5));
        neighborRibbon.setY(AssetConfig.scale(-10));
        neighborTownBanner.addActor(neighborRibbon);

        hudGroup.addActor(this.neighborTownBanner);

        scoreBoard = new Container();
        scoreBoard.addButton(UiAsset.TASK, UiAsset.COMPLETED, WidgetId.ABOUT_KIWI_BUTTON).getWidget();
        scoreBoard.addButton(UiAsset.TASK, UiAsset.COMPLETED, WidgetId.ABOUT_KIWI_BUTTON).getWidget();
        scoreBoard.addButton(UiAsset.TASK, UiAsset.COMPLETED, WidgetId.ABOUT_KIWI_BUTTON).getWidget();

        scoreBoard.setX(AssetConfig.scale(740));
        scoreBoard.setY(AssetConfig.scale(460));
        hudGroup.addActor(scoreBoard);
        scoreBoard.setVisible(false);

        neighborTownBanner.activate();
    }

    /**
     * Mirrors onVisitingLocation and also undoes beforeVisitingLocation, showing hudIcons and
     * guided tasks and making hudIcons touchable again.
     */
    public void onReturningToDefaultLocation() {
        activeModeHud.dualVerticalHUD.remove();
        activeModeHud.remove();
        activeModeHud.onReturningToDefaultLocation();
        hudGroup.addActor(activeModeHud.dualVerticalHUD);
        hudGroup.addActor(activeModeHud);
        User.userDataWrapper.userQuests = UserGameData.getInstance().getUserQuests();
        User.startQuestSystem();
        hudIcons.setVisible(true);
        hudIcons.setTouchable(Touchable.enabled);
        initializeMarket();
        guidedTaskGroup.show();
        hudGroup.optimize();
        activeModeGroup.optimize();
    }

    /**
     * Reverses onVisitingNeighbor. The banner is deactivated without a null check, so a neighbor
     * visit must have built it first.
     */
    @Override
    public void onReturningHome() {
        questQueueUI.activate();
        activeModeHud.onReturningHome();
        for (Container hud : hudList) {
            if (hud != null) {
                hud.activate();
            }
        }
        neighborTownBanner.deactivate();
        guidedTaskGroup.onReturningHome();
        QuestTask.onReturningHome();
        hudGroup.optimize();
        activeModeGroup.optimize();
        RandomNeighbor.onReturn();
    }

    /**
     * Created in initializeNeighborTown and retitled on each later neighbor visit.
     */
    Label neighborTownBannerLabel;
    /**
     * Current tier ribbon on the neighbor banner; addNeighborRibbon swaps it.
     */
    private Image neighborRibbon;

    /** Group that lets touches fall through when nothing but the group itself is hit. */
    public class FixedStageGroup extends Container {
        @Override
        public Actor hit(float x, float y, boolean touchable) {
            Actor hit = super.hit(x, y, touchable);
            if (hit == this)
                return null;
            return hit;
        }
    }

    /**
     * A full-screen popup on a display that is not high resolution hides the whole HUD group;
     * onPopupDeactivate shows it again.
     */
    public void onPopupDraw(BasePopUp popUp){
        if (popUp.isFullScreen() && !AssetConfig.isHighResolution){
            hudGroup.setVisible(false);
        }
    }

    /**
     * Slides down the active HUD of the global uiStage, not necessarily this instance, then
     * re-optimizes the groups that exist so far.
     */
    public void onPopupActivate(BasePopUp popUp) {
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
            KiwiGame.uiStage.activeModeHud.slideDown();
        }
        if(hudGroup != null) {
           hudGroup.optimize();
        }
        if (activeModeGroup != null){
            activeModeGroup.optimize();
        }
    }
    
    /**
     * The active HUD slides back up only when no popup is still visible and the game is not in
     * edit mode.
     */
    public void onPopupDeactivate(BasePopUp popUp){
        if(hudGroup != null) {
            hudGroup.setVisible(true);
            hudGroup.optimize();
        }

        if (!PopupGroup.getInstance().hasVisiblePopup() && !com.draviria.core.utility.Utility.getMainGame().isEditMode()
                && activeModeHud != null) {
            activeModeHud.slideUp();
        }

        hudGroup.optimize();
        activeModeGroup.optimize();
    }

    /**
     * True both for a neighbor village and for a neighbor visit; new HUD icons are deactivated in
     * either case.
     */
    public static boolean isNeighborLocation() {
        return KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor;
    }

    /**
     * Lets the game stage's panning reach the guided task group. It then reinitializes the XP bar
     * before filling it, and refreshes resources and the social count.
     */
    public void updateAfterDiffCall() {
        KiwiGame.gameStage.addPanListener(KiwiGame.uiStage.getGuidedTaskGroup());
        activeModeHud.updateResources();
        activeModeHud.namePlate.reInitializeXPProgressBar();
        activeModeHud.namePlate.updateXPProgressBar();
        updateSocialNotificationCount();
    }

    /**
     * Same name-based membership test as hasHudIcon and isHudPresent.
     */
    public boolean IsHUDPresent(WidgetId widgetID) {
        synchronized (hudList) {
            for (Container hud : hudList) {
                if (hud.getName().equals(widgetID.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public HudContainer getHudIcons() {
        return hudIcons;
    }

    public int getHudIconsCount() {
        if (hudList != null) {
            return hudList.size();
        }
        else
            return 0;
    }

    /**
     * Only swaps the reference; later shifts, refreshes and visibility changes act on the new
     * container.
     */
    public void setHudIcons(HudContainer hudIcons) {
        this.hudIcons = hudIcons;
    }

    /**
     * The toast is built and added on the first call and reused afterwards, with each call setting
     * new text and duration and activating it again.
     */
    public void showToastMessage(String message, float duration) {
        if (toastMessageContainer == null) {
            toastMessageContainer = new GameToastMessage(message, duration);
            toastMessageContainer.setZIndex(10000);
            this.addActor(toastMessageContainer);
        }
        toastMessageContainer.setDuation(duration);
        toastMessageContainer.setText(message);
        toastMessageContainer.invalidate();
        toastMessageContainer.activate();
    }

    /**
     * Every child of the doober group is cast to Doober, so nothing else may be added there. begin
     * and end iterate a snapshot, so a doober that trash removes from the group does not shift the
     * items still being walked.
     */
    public void creditAllDoobers() {
        Doober doober;
        FixedStageGroup stageGroup = (FixedStageGroup) KiwiGame.uiStage.getDooberGroup();
        SnapshotArray<Actor> children = stageGroup.getChildren();
        Actor[] items = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            doober = (Doober) items[i];
            doober.trash();
        }
        children.end();

    }

    public void setFUEEventHandler(FUEEventHandler eventHandler) {
        this.mFUEEventHandler = eventHandler;
    }

    public FUEEventHandler getFUEEventHandler() {
        return this.mFUEEventHandler;
    }

    /**
     * market is set by initializeMarket, so this relies on the non-blocking layout having run.
     */
    public void onLevelUp(int level) {
        market.onLevelUp(level);
    }

    @Override
    public void click(IWidgetId id) {

    }

    @Override
    public void doubleClick(IWidgetId id) {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

}
