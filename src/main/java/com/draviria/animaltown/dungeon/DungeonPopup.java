/*
 * Runs a 5x5 dungeon-exploration minigame popup in which each tile is a thicket the player pays a
 * fixed resource cost to clear. The constructor builds a Maze with this popup as its listener,
 * then lays out the tiles, a callout that marks the selected tile, and a snake trap animation. A
 * first tap on a tile moves the callout to it; a second tap charges the cost, hides the tile and
 * calls Maze.explore, which calls back onTrap, onNeutral or onReward. Those callbacks refresh tile
 * shading and may queue restart or continue prompts, whose answers reach onConfirm and onCancel
 * through the shared resetFlag and finalReward flags.
 */
package com.draviria.animaltown.dungeon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.AssetRewardPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupAgg;
import com.draviria.animaltown.ui.popups.PopupControlImpl;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DungeonPopup extends PopUp implements IClickListener, ActionCompleteListener, MazeActionListener, IGenericConfirmationPopup {
    
    /**
     * Preference key for a counter that is raised on each construction and sent with every explore
     * event.
     */
    public static String PLAY_COUNT = "dungen_play_count";
    
    public static GenericConfirmationPopup confirmPopup = null;
    public static DungeonPopup instance = null;
    TextureAssetImage paneBg;
    PopupDefinition popDef  = null;
    public Container container = null;
    SwordAssetImage swordCallout = null;
    /**
     * Tile most recently paid for; it is set before Maze.explore so the callbacks can place the
     * snake and log its row and column.
     */
    MineAsset lastMine = null;
    int playCount = 0;
    /**
     * Set when no reward tile remains; it makes onConfirm rebuild the board and onCancel close it.
     */
    boolean resetFlag = false;
    /**
     * Set when the reward in the last maze row has been found; onConfirm then rebuilds the board,
     * while onCancel leaves it open.
     */
    boolean finalReward = false;
    /**
     * True when this board replaced a finished one; only getExtraParams reads it.
     */
    boolean reset = false;
    /**
     * Resource and amount charged per explored tile, parsed in initializeCost.
     */
    DbResource.Resource res = null;
    int quantity = 0;
    Maze maze;
    /**
     * Indexed by maze position, not by screen order.
     */
    MineAsset[] mineAssets;
    SpriteAsset trapAnimationAsset;
    TextureAssetImage snakeImg;
    
    public DungeonPopup(boolean reset) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.DUNGON_POPUP);
        // Both static references are cleared for each new board; onConfirm also clears instance
        // before a restart.
        confirmPopup = null;
        instance = null;
        this.reset = reset;
        // The maze must exist before the tiles, because MineAsset.isLocked and checkAndUnlockMines
        // read it.
        maze = MazeGenerator.generateMaze(5, 5, this);
        
        popDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_POPUP.name());
        
        mineAssets = new MineAsset[25];
        // Order matters: initializeCost sets res, which initAssets reads to pick the callout;
        // initLayout creates the container that addMines fills; addMines adds the callout and
        // fills mineAssets, which checkAndUnlockMines walks.
        initializeCost();
        initAssets();
        initLayout();
        addMines();
        this.setListener(this);
        // On a fresh board every row still holds an unexplored reward and lastMine is null, so
        // this only shades the tiles: row 0 bright, every other row dimmed.
        checkAndUnlockMines();
        
        trapAnimationAsset = SpriteAsset.get("ui/exploration_mine/snake1.txt", null, 0, 0, 4, false, false);
        trapAnimationAsset.load();
        
        snakeImg = new TextureAssetImage(trapAnimationAsset);
        // This flag is what MineAsset.onTap checks to block taps, so it must start false.
        snakeImg.setAnimating(false);
        
        // The stored counter grows on every construction, restarts included.
        playCount = User.increateAndGetPreference(PLAY_COUNT);
        
        UiAsset.NEW_CALLOUT_AXE.isLoaded();
        UiAsset.NEW_CALLOUT_GOLD.isLoaded();
    }
    
    private void initializeCost() {
        // announcerImage holds the cost as id:amount, so a value such as id:10 gives quantity 10;
        // a value without a colon or with a non-numeric amount throws here.
        String[] announcerImage = popDef.announcerImage.split(":");
        res = DbResource.findByResourceId(announcerImage[0]);
        quantity = Integer.parseInt(announcerImage[1]);
    }
    
    private void addMines() {
        for (int mn_i = 0; mn_i < 5; mn_i++) {
            for (int mn_j = 0; mn_j < 5; mn_j++) {
                TextureAsset mineAsset = getRanomMineAsset();
                // mn_i walks screen columns left to right and mn_j walks rows bottom-up, while
                // maze rows run along x: mn_i 2 and mn_j 3 give position 4 - 3 + 10 = 11 (maze row
                // 2, column index 1) at x scale(330), y scale(220). So the always-open maze row 0
                // is the leftmost column, and column index 0 of each row sits at the top.
                int position = 4 - mn_j + mn_i * 5;
                MineAsset mine = new MineAsset(mineAsset, position, false);
                mineAssets[position] = mine;
                mine.setX(AssetConfig.scale(mn_i * 130 + 70));
                mine.setY(AssetConfig.scale(mn_j * 70 + 10));
                mine.scale(-0.3f);
                container.addActor(mine);
            }
        }
        // The callout is added after all tiles so it draws above them, and it stays hidden and
        // untouchable until a tile is selected.
        swordCallout.setVisible(false);
        swordCallout.setTouchable(Touchable.disabled);
        container.addActor(swordCallout);
    }
    
    private TextureAsset getRanomMineAsset() {
        // Always returns the thicket texture.
        return UiAsset.THICKET.getAsset();
    }
    
    private void initAssets() {
        // Needs res from initializeCost; a gold cost shows the gold callout, and any other
        // resource shows the axe callout.
        if (res == DbResource.Resource.GOLD) {
            swordCallout = new SwordAssetImage(UiAsset.NEW_CALLOUT_GOLD.getAsset());
        } else {
            swordCallout = new SwordAssetImage(UiAsset.NEW_CALLOUT_AXE.getAsset());
        }
    }
    
    public void initLayout() {
        Container titleCont = initTitleAndCloseButton(popDef.title, UiAsset.CLOSE_BUTTON, true).getWidget();
        // Moves the first cell of the title row up 5 and right 50 scaled units.
        Cell cell = titleCont.getCells().get(0);
        cell.padTop(AssetConfig.scale(-5f)).padLeft(AssetConfig.scale(50f));
        initBackground();
    }
    
    public void initBackground() {
        container = new VerticalContainer(InsetSize.BACKGROUND_FULLSCREEN_WINDOW, UiAsset.INSET_NINE_PATCH_IMAGE,
                WidgetId.MINE_EXPLORATION_POPUP);
        // Centers the inset horizontally in the popup; tile coordinates in addMines are relative
        // to this container.
        float x = (getWidth() - container.getWidth()) / 2;
        container.setX(x);
        container.setY(AssetConfig.scale(30f));
        addActor(container);
        // Clicks on widgets inside the inset are routed to click as well.
        container.setListener(this);
    }
    
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // Clearing resetFlag and finalReward means confirming this prompt only closes the
                // popup instead of restarting.
                resetFlag = false;
                finalReward = false;
                PopupDefinition instance = AssetHelper.getInstance(PopupDefinition.class,
                        "DUNGON_POPUP_CONFIRMATION");
                // With no explored tiles, or no confirmation definition, the popup closes at once;
                // otherwise confirming closes it, and cancelling keeps it open because both flags
                // are false.
                if (instance != null && maze.getExloredCount() > 0) {
                    PopupGroup.getInstance().addPopUp(
                            new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, instance.title,
                                    instance.description));
                    break;
                }
                stash(true);
                break;
        
            default:
                break;
        }
        // Runs for every click id, so any click handled here hides the callout.
        swordCallout.deactivate();
    }
    
    private void checkAndUnlockMines() {
        // Shading is recomputed from the maze each time: unlocked tiles get their saved color back
        // and locked ones are dimmed; explored tiles are already hidden.
        for (int i = 0; i < 25; i++) {
            if (!mineAssets[i].isLocked()) {
                mineAssets[i].unlock();
            } else {
                mineAssets[i].lock();
            }
        }
        // Checked first, so once every reward is found the restart prompt takes precedence over
        // the final-row prompt.
        if (!maze.anyRewardTileLeft()) {
            resetFlag = true;
            PopupDefinition instance = AssetHelper.getInstance(PopupDefinition.class,
                    "DUNGON_POPUP_RESTART");
            if (instance != null) {
                PopupGroup.getInstance().addPopUp(
                        new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, instance.title,
                                instance.description));
            }
        } else if (lastMine != null && maze.isFinalRewared(lastMine.position)) {
            // Reached when the tile just explored is the reward in the last maze row (positions 20
            // to 24, the rightmost column); rewards may remain in earlier rows, so the player may
            // restart or keep going.
            finalReward = true;
            PopupDefinition instance = AssetHelper.getInstance(PopupDefinition.class,
                    "DUNGON_POPUP_START_CONTINUE");
            if (instance != null) {
                PopupGroup.getInstance().addPopUp(
                        new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, instance.title,
                                instance.description, "Restart", "Continue"));
            }
        }
    }
    
    @Override
    public void attach(Actor actor, RelativePosition relativePosition) {
        super.attach(actor, relativePosition);
    }
    
    @Override
    public void onActionCompleted(Action action) {
        // Any completed action reported here closes the popup.
        this.stash(true);
    }
    
    @Override
    public void onTrap() {
        // lastMine is set by MineAsset.onTap before explore, so it is the tile just cleared; the
        // snake is drawn 30 scaled units above it.
        snakeImg.setX(lastMine.getX());
        snakeImg.setY(lastMine.getY() + AssetConfig.scale(30f));
        container.addActor(snakeImg);
        snakeImg.playAnimation();
        // The animating flag blocks further tile taps until MineAsset.act sees the animation end.
        snakeImg.setAnimating(true);
        // Row and column are logged 1-based, from Maze.getCol and getRow.
        User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "trap", null, null,
                maze.getCol(lastMine.position), maze.getRow(lastMine.position));
    }
    
    @Override
    public void onNeutral() {
        checkAndUnlockMines();
        User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "empty", null, null,
                maze.getCol(lastMine.position), maze.getRow(lastMine.position));
    }
    
    public void onContinue(DbResource.Resource res, int count) {
        // Re-runs the shading and end-of-board checks, which onTrap does not do itself.
        checkAndUnlockMines();
    }
    
    @Override
    public void onReward(SlotPayout slotPayout) {
        // The check runs before the reward popup is built, so any restart or continue prompt is
        // added to PopupGroup first.
        checkAndUnlockMines();
        // A resource reward shows a popup only when DUNGON_REWARD_POPUP is defined; otherwise only
        // the log is written.
        if (slotPayout.isResource()) {
            User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "reward",
                    slotPayout.reward, "" + slotPayout.quantity, maze.getCol(lastMine.position),
                    maze.getRow(lastMine.position));
            PopupDefinition instance = AssetHelper.getInstance(PopupDefinition.class,
                    WidgetId.DUNGON_REWARD_POPUP.name());
            if (instance != null) {
                GenericPopupBoth pop = new GenericPopupBoth(WidgetId.DUNGON_REWARD_POPUP);
                pop.miniGame = "dungeon";
                pop.reward = new Reward();
                pop.reward.itemId = slotPayout.reward;
                pop.reward.quantity = slotPayout.quantity;
                pop.miniGameId = "dungeon";
                pop.initData(instance);
                PopupGroup.getInstance().addPopUp(pop);
            }
        } else if (slotPayout.isAsset()) {
            // For asset payouts, quantity holds the slot asset id that is resolved to the asset,
            // while reward is what gets logged.
            Asset asset = AssetHelper.getAsset(AssetHelper.getSlotAsset(slotPayout.quantity).asset);
            User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "reward", "asset",
                    slotPayout.reward, maze.getCol(lastMine.position), maze.getRow(lastMine.position));
            AssetRewardPopup pop = AssetRewardPopup.getInstance(WidgetId.DUNGON_ASSET_REWARD, asset, null, AssetHelper
                    .getInstance(PopupDefinition.class, WidgetId.DUNGON_ASSET_REWARD.name()), this);
            PopupGroup.getInstance().addPopUp(pop);
        } else if (slotPayout.isPlan()) {
            User.logGenericEvent("dungeon_explore", "" + playCount, "" + maze.getExloredCount(), "reward", "plan",
                    slotPayout.quantity + "", maze.getCol(lastMine.position), maze.getRow(lastMine.position));
            // For plan payouts, quantity holds the plan id.
            Plan plan = AssetHelper.getPlan(slotPayout.quantity);
            List<PlanItem> planItems = AssetHelper.getPlanItemFC(plan);
            Asset asset = null;
            // the last plan item with an asset decides the shown reward
            for (PlanItem planItem : planItems) {
                Asset itemAsset = planItem.getAsset();
                if (itemAsset != null) {
                    asset = itemAsset;
                }
            }
            // The asset popup receives the plan items along with the chosen asset; when no item
            // has an asset, the generic popup shows the plan by name.
            if (asset != null) {
                AssetRewardPopup pop = AssetRewardPopup.getInstance(WidgetId.DUNGON_ASSET_REWARD, asset, planItems,
                        AssetHelper.getInstance(PopupDefinition.class, WidgetId.DUNGON_ASSET_REWARD.name()), this);
                PopupGroup.getInstance().addPopUp(pop);
            } else {
                PopupDefinition instance = AssetHelper.getInstance(PopupDefinition.class,
                        WidgetId.DUNGON_REWARD_POPUP.name());
                GenericPopupBoth pop = new GenericPopupBoth(WidgetId.DUNGON_REWARD_POPUP);
                pop.miniGame = "dungeon";
                pop.planId = plan.name;
                pop.miniGameId = "dungeon";
                pop.initData(instance);
                PopupGroup.getInstance().addPopUp(pop);
            }
        }
    }
    
    /**
     * One thicket tile; position is its maze index and color is its untinted color, captured at
     * construction.
     */
    private class MineAsset extends TextureAssetImage {
        int position;
        Color color;
        
        public MineAsset(TextureAsset texture, int position, boolean isInvisibleMine) {
            super(texture, null, true, Scaling.stretch, 1, WidgetId.MINE_ASSET.setSuffix("" + position).getName());
            this.position = position;
            // Keeping a copy lets lock and unlock scale from the original tint, so repeated lock
            // calls hold the tile at 60 percent instead of darkening it further.
            color = new Color(this.getColor());
        }
        
        boolean isLocked() {
            if (maze.isLocked(position)) {
                return true;
            }
            return false;
        }
        
        void lock() {
            // Only RGB is scaled; alpha is left unchanged.
            this.getColor().r = color.r * .6f;
            this.getColor().g = color.g * .6f;
            this.getColor().b = color.b * .6f;
        }
        
        void unlock() {
            this.getColor().r = color.r;
            this.getColor().g = color.g;
            this.getColor().b = color.b;
        }
        
        @Override
        public void onTap(InputEvent event, float x, float y, int count) {
            // Only unexplored, unlocked tiles react to taps, and clearing a tile also hides it.
            if (!maze.isExplored(position) && maze.isLocked(position) == false) {
                // Taps are ignored while the snake plays, so no second tile can be cleared before
                // the trap popup appears.
                if (snakeImg.isAnimating()) {
                    return;
                }
                // Selection takes two steps: the first tap moves the callout here, and a further
                // tap on this tile, or on the callout, which forwards here, pays and explores.
                if (swordCallout.mineAsset != this) {
                    swordCallout.setMineAsset(this);
                } else {
                    // The spend goes ahead only when JamPopup.show returns false for this resource
                    // and quantity.
                    if (!JamPopup.show(null, res, quantity, JamPopup.JamPopupSource.DUNGEON, "", "", false)) {
                        Map<DbResource.Resource, Integer> newResourceDiffMap = User.getNewResourceDifferenceMap();
                        // The cost is sent to the server as a negative difference and then taken
                        // from the local count.
                        newResourceDiffMap.put(res, -quantity);
                        Map<String, String> extraParams = new HashMap<String, String>();
                        extraParams.put("category", "minigame");
                        extraParams.put("minigame_id", "dungeon");
                        extraParams.put("minigame_source", "explore");
                        extraParams.put("activity_type", "invest");
                        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, newResourceDiffMap, "invest", extraParams, true);
                        User.updateResourceCount(res, -quantity);
                        setVisible(false);
                        // lastMine must be set before explore, because explore calls the listener
                        // callbacks at once and they read lastMine's position.
                        lastMine = this;
                        maze.explore(position);
                        swordCallout.deactivate();
                        SoundList.EventSoundList.BGS_EXPAND.play();
                    }
                }
            }
        }
        
        @Override
        public void act(float delta) {
            // Every tile runs this check each frame; remove() clears the snake's parent, so only
            // the first tile to see the finished animation adds the ContinueOnTrapPopup, passing
            // the trap's 1-based row.
            if (snakeImg.getParent() != null && snakeImg.isAnimationOver()) {
                snakeImg.remove();
                snakeImg.setAnimating(false);
                PopupGroup.getInstance().addPopUp(
                        new ContinueOnTrapPopup(DungeonPopup.this, maze.getRow(lastMine.position)));
            }
            super.act(delta);
        }
    }
    
    /**
     * Marker over the selected tile; mineAsset is the tile that a tap on the callout forwards to.
     */
    private class SwordAssetImage extends TextureAssetImage {
        public MineAsset mineAsset;
        
        public SwordAssetImage(TextureAsset texture) {
            super(texture, null, true, Scaling.stretch, 1, WidgetId.DUNGEON_CALLOUT.getName());
        }
        
        public void setMineAsset(MineAsset mineAsset) {
            
            this.mineAsset = mineAsset;
            // Centers the callout over the tile, then shifts it 20 scaled units left, with its
            // bottom 40 scaled units below the tile's top edge.
            setX(this.mineAsset.getX() + (this.mineAsset.getWidth() - this.getWidth()) / 2 - AssetConfig.scale(20f));
            setY(this.mineAsset.getY() + this.mineAsset.getHeight() - AssetConfig.scale(40f));
            activate();
        }
        
        @Override
        public void onTap(InputEvent event, float x, float y, int count) {
            // Stays null until a tile is first selected.
            if (mineAsset != null) {
                mineAsset.onTap(event, x, y, count);
            }
        }
        
        public void activate() {
            setTouchable(Touchable.enabled);
            setVisible(true);
        }
        
        public void deactivate() {
            setTouchable(Touchable.disabled);
            setVisible(false);
        }
        
        @Override
        public void act(float delta) {
            super.act(delta);
        }
    }

    @Override
    public void onConfirm() {
        // After either end-of-board prompt, confirming closes this board and opens a new one
        // flagged as a reset, with a newly generated maze and freshly read cost.
        if (resetFlag || finalReward) {
            stash(true);
            instance = null;
            PopupGroup.getInstance().addPopUp(new DungeonPopup(true));
        } else {
            stash(true);
        }
        
    }

    @Override
    public void onCancel() {
        // After the restart prompt, cancelling closes the popup; after the final-reward prompt or
        // the close prompt, it leaves the board open.
        if (resetFlag) {
            stash(true);
        } else if (finalReward) {
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean isSync) {
        Map<String, String> payload = new HashMap<String, String>();
        // Reports whether this board came from a restart or was otherwise opened from the
        // building.
        if (reset) {
            payload.put("popup_source", "reset");
        } else {
            payload.put("popup_source", "building");
        }
        return payload;
    }
    
    public static void checkAndAddBackButton() {
        // Does nothing unless a dungeon popup is open; if one is, it enables the HUD back button
        // with the dungeon handler, tags the close as automatic and closes the popup.
        PopUp instance = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.DUNGON_POPUP);
        if (instance != null) {
            KiwiGame.uiStage.activeModeHud.backButton.enable(new DungeonBackButtonHandler());
            instance.setEventPayloadOnClose("auto");
            instance.stash(true);
        }
    }
    
    public static void checkandActivate() {
        // While the dungeon feature is off, neither the HUD nor the popup control is registered.
        if(!SaleSystem.FeatureClass.dungeon_feature.isFeatureOn()) return;
        KiwiGame.uiStage.initializeHudInUIThread(DungeonHud.class);

        PopupControlImpl<DungeonPopup> control = new PopupControlImpl<DungeonPopup>(DungeonPopup.class,
                DungeonHud.class, UiAsset.PUNCH_HUD_ICON.getAsset()) {

            @Override
            public void show() {
                // Opening goes through DungeonActor instead of constructing the popup here.
                DungeonActor.openPopup();
            }
        };
        PopupAgg.addToPopupAgg(control);
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
