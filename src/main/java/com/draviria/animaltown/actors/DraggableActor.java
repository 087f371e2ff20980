/*
 * Lets a placeable board actor be picked up in edit or purchase mode, dragged over the base tile
 * grid and dropped where placement is valid, with a translucent free or obstructed footprint shown
 * under it while it moves. Touch down records where the actor was grabbed, touch dragged resolves
 * the tile under the actor and then moves it, and touch up commits the placement and reports the
 * move to quest tasks. The footprint groups are static and shared by every instance, indexed by
 * tile span, built lazily by the getters and dropped by disposeOnFinish. Context menu clicks drive
 * the flip, sell, store, confirm and cancel flows, including repeated stamping of stampable
 * purchases and inventory items. focus turns dragging on and unfocus restores the state sprite and
 * re-places the actor on its base tile.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.SlotBackButtonHandler;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HelperOutfitHUDIcon;
import com.draviria.animaltown.ui.popups.InventoryItemPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.LocationHUDIcon;
import com.draviria.animaltown.ui.popups.MovingTrainPopUp;
import com.draviria.animaltown.ui.popups.PortalPopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.ui.sale.AssetAxeSalePopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.groups.TileGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DraggableActor extends UpgradeableActor implements Cloneable {

    public static final Color TOUCH_DOWN_COLOR = new Color(0.65f, 0.65f, 0.65f, 1);
    /**
     * Tile under the actor during a drag; touch up commits it as the base primary tile when the
     * drop is valid, and placeAndSetBasePrimaryTile resets it to the base primary tile.
     */
    public TileActor dragPrimaryTile;
    /**
     * Actor-local touch point from touch down; drag subtracts it so that a grab at (30, 20)
     * followed by a drag event at (35, 18) moves the actor by (+5, -2).
     */
    float offsetX;
    float offsetY;
    /**
     * Focus actions kept so that focus can tell whether the scale pulse is still running and avoid
     * starting a second one.
     */
    Action inFocusAction;
    Action toFocusAction;
    private static final float IN_FOCUS_ACTION_DURATION = 0.9f;
    private static final float TO_FOCUS_ACTION_DURATION = 0.1f;
    /**
     * Per-instance guard for loadAvailabilityTiles; the groups it fills are static, so the real
     * once-only check is the child count in createFreeandObstructedBaseTileLayouts.
     */
    public boolean isFreeandObtructedTileLoaded = false;
    public boolean canDrag = false;
    /**
     * Selects the alternate-cost purchase calls and the axe cost check on confirm, and the axe
     * sale popup on cancel.
     */
    public boolean purchaseWithAlternateCostFlag = false;
    /**
     * Free assets are purchased once on confirm and purchase mode then ends; checkForPopups also
     * reads this flag.
     */
    public boolean free = false;
    /**
     * Name of the widget that started this placement; confirm compares it with the claim, collect
     * and puzzle-complete popup names, and checkForPopups compares it with the slot popup name.
     */
    public String source = null;
    public final String ALTERNATE_PURCAHSE_FLAG_KEY = "alternate_purchase_flag_key";

    private static final float TO_FOCUS_ACTION_SCALE = 0.1f;
    /**
     * Shared footprint grids indexed [tilesX - 1][tilesY - 1], so all actors of the same span
     * reuse one Group; both grids are null until the first getter call and again after
     * disposeOnFinish.
     */
    private static Group[][] FREEBASETILELAYOUT;
    private static Group[][] OBSTRUCTEDBASETILELAYOUT;

    /**
     * Category ids checked by canBeStored, but only after the video-ad and unfinished-building
     * checks have passed.
     */
    private static String[] nonStorableAssetCategories = new String[]{"epicdebris", "epicbuildings", "debris", "artifact_pieces", "miscassets", "generators", "item_sinkers",
            "portals", "townhalls", "boostbuildings", "explorationassets"};

    private static String[] nonSellableAssetCategories = new String[]{"miscassets", "item_sinkers", "portals", "boostbuildings","explorationassets"};

    private static String TAG = DraggableActor.class.getName();

    /**
     * Result of the last checkAndShowAvailability call; touch up reads it to decide whether to
     * commit dragPrimaryTile.
     */
    public boolean isDragValidOnCurrentTile = false;
    /**
     * Set when the drag passes over a tile other than the base primary tile, so a drop back on the
     * starting tile still re-places the actor; cleared on touch up after a valid drop and in
     * unfocus.
     */
    private boolean basePrimaryTileChangedInDrag = false;
    DraggableActor overlayActor = null;

    public DraggableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset uAsset, TileActor baseTile,
            boolean isFlipped) {
        super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
    }

    /**
     * Builds Config.ASSET_MAX_TILE_SPAN squared groups per grid, the group at [i][j] sized (i + 1)
     * tiles wide and (j + 1) tiles high; with a span of 4 that is 16 free and 16 obstructed
     * groups, and [1][2] is 2 by 3 tiles. No images are added here;
     * createFreeandObstructedBaseTileLayouts adds them on demand.
     */
    public static void initializeBaseTileLayout() {
        FREEBASETILELAYOUT = new Group[Config.ASSET_MAX_TILE_SPAN][];
        OBSTRUCTEDBASETILELAYOUT = new Group[Config.ASSET_MAX_TILE_SPAN][];

        Group freeBaseTileLayoutGroup, obstructedBaseTileLayoutGroup;
        for (int i = 0; i < Config.ASSET_MAX_TILE_SPAN; i++) {
            FREEBASETILELAYOUT[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
            OBSTRUCTEDBASETILELAYOUT[i] = new Group[Config.ASSET_MAX_TILE_SPAN];

            for (int j = 0; j < Config.ASSET_MAX_TILE_SPAN; j++) {
                freeBaseTileLayoutGroup = new Group();
                freeBaseTileLayoutGroup.setName("freebasetilelayoutgroup" + i + "-" + j);

                obstructedBaseTileLayoutGroup = new Group();
                obstructedBaseTileLayoutGroup.setName("obstructedbasetilelayoutgroup" + i + "-" + j);

                // Hidden until checkAndShowAvailability picks one, and made untouchable so that a
                // footprint drawn under the actor never takes the touch events meant for tiles or
                // actors.
                freeBaseTileLayoutGroup.setVisible(false);
                obstructedBaseTileLayoutGroup.setVisible(false);
                freeBaseTileLayoutGroup.setTouchable(Touchable.disabled);
                obstructedBaseTileLayoutGroup.setTouchable(Touchable.disabled);
                freeBaseTileLayoutGroup.setWidth(TiledAsset.getTileWidth()*(i + 1));
                obstructedBaseTileLayoutGroup.setWidth(TiledAsset.getTileWidth()*(i + 1));
                freeBaseTileLayoutGroup.setHeight(TiledAsset.getTileHeight()*(j+1));
                obstructedBaseTileLayoutGroup.setHeight(TiledAsset.getTileHeight()*(j + 1));

                FREEBASETILELAYOUT[i][j] = freeBaseTileLayoutGroup;
                OBSTRUCTEDBASETILELAYOUT[i][j] = obstructedBaseTileLayoutGroup;
            }
        }
    }

    /**
     * Prepares the footprint for both the tilesX-by-tilesY size and the swapped tilesY-by-tilesX
     * size, so a 2x3 actor fills the groups at [1][2] and [2][1].
     */
    private void loadAvailabilityTiles(TileActor tileActor) {
        createFreeandObstructedBaseTileLayouts(getTilesX(), getTilesY());
        createFreeandObstructedBaseTileLayouts(getTilesY(), getTilesX());
    }

    /**
     * Checks whether this actor is in the stage's repositionedActors collection, which touch up
     * feeds through addDraggedActor after a move to a new tile.
     */
    public boolean isDragged(){
    	return KiwiGame.gameStage.repositionedActors.contains(this);
    }

    /**
     * Both groups are filled together, so checking only the free group's children is enough to add
     * the images once per span across all actors. The width is then reset to the image width,
     * while the height keeps the tile-based value from initialization. x and y are 1-based spans,
     * so 0 or a value above ASSET_MAX_TILE_SPAN indexes outside the grid.
     */
    private void createFreeandObstructedBaseTileLayouts(int x, int y) {
        Group freeBaseTileLayoutGroup = getFreeBaseTileLayout(x, y);
        Group obstructedBaseTileLayoutGroup = getObstructedBaseTileLayout(x, y);

        if(freeBaseTileLayoutGroup.getChildren().size <= 0) {
            Image freeTileImage = new TextureAssetImage(GameTiledAsset.BASE_BORDER_TILES[x-1][y-1]);
            Image obstructedTileImage = new TextureAssetImage(GameTiledAsset.BASE_OBSTRUCTED_TILES[x-1][y-1]);

            freeTileImage.setX(0);
            obstructedTileImage.setX(0);

            freeTileImage.setY(0);
            obstructedTileImage.setY(0);

            freeBaseTileLayoutGroup.addActor(freeTileImage);
            obstructedBaseTileLayoutGroup.addActor(obstructedTileImage);

            freeBaseTileLayoutGroup.setWidth(freeTileImage.getWidth());
            obstructedBaseTileLayoutGroup.setWidth(obstructedTileImage.getWidth());
        }
    }

    /**
     * Public access creates the grids on first use; the groups inside are still image-less until
     * some actor loads its span.
     */
    public static Group[][] getFreeBaseTileLayouts() {
        if(FREEBASETILELAYOUT == null) {
            initializeBaseTileLayout();
        }

        return FREEBASETILELAYOUT;
    }

    public static Group[][] getObstructedBaseTileLayouts() {
        if(OBSTRUCTEDBASETILELAYOUT == null) {
            initializeBaseTileLayout();
        }

        return OBSTRUCTEDBASETILELAYOUT;
    }

    private Group getFreeBaseTileLayout(int x, int y) {
        if(FREEBASETILELAYOUT == null) {
            initializeBaseTileLayout();
        }

        // 1-based span to 0-based index, so a 1x1 actor uses [0][0].
        return FREEBASETILELAYOUT[x-1][y-1];
    }

    private Group getObstructedBaseTileLayout(int x, int y) {
        if(OBSTRUCTEDBASETILELAYOUT == null) {
            initializeBaseTileLayout();
        }

        return OBSTRUCTEDBASETILELAYOUT[x-1][y-1];
    }

    private Group getFreeBaseTileLayout() {
        return getFreeBaseTileLayout(getTilesX(), getTilesY());
    }

    private Group getObstructedBaseTileLayout() {
        return getObstructedBaseTileLayout(getTilesX(), getTilesY());
    }

    /**
     * Adds the difference between the current touch and the grab point to the position, which
     * keeps the same spot of the actor under the finger.
     */
    private void drag(float touchX, float touchY) {
        setX(getX() + touchX - offsetX);
        setY(getY() + touchY - offsetY);
    }

    /**
     * Hides both footprints, then, for a non-null tile, decides validity, shows the free or the
     * obstructed footprint and aligns it to the tile; in purchase mode it also updates the context
     * menu. Returns false when tActor is null.
     */
    public boolean checkAndShowAvailability(TileActor tActor) {
        //Load the availability tiles once.
        if(!isFreeandObtructedTileLoaded) {
            loadAvailabilityTiles(tActor);
            isFreeandObtructedTileLoaded = true;
        }

        // Hiding both first means that only one footprint is ever visible after this call and that
        // a null tile leaves none.
        getObstructedBaseTileLayout().setVisible(false);
        getFreeBaseTileLayout().setVisible(false);
        isDragValidOnCurrentTile = false;

        if(tActor != null) {
            Group tileGroup;
            isDragValidOnCurrentTile = this.canPlaceDraggableActor(tActor);

            if (isDragValidOnCurrentTile) {
                tileGroup = getFreeBaseTileLayout();
            } else {
                tileGroup = getObstructedBaseTileLayout();
            }

            tileGroup.setVisible(true);

            // The horizontal shift depends on the footprint shape; with an illustrative tile width
            // of 64, a 2x2 shifts by (2 - 1) * 64 / 2 = 32, a 3x3 by 3 * 64 / 2 = 96, a 2x3 by 96,
            // a 1x3 by 64, and any other shape, such as 3x2, by (2 + 1) * 64 / 2 = 96.
            if (getTilesX() == getTilesY()) {
                if(getTilesX() == 3) {
                    tileGroup.setX(tActor.getX() - (getTilesY() * TiledAsset.getTileWidth()) / 2);
                } else {
                    tileGroup.setX(tActor.getX() - ((getTilesY() - 1) * TiledAsset.getTileWidth()) / 2);
                }
            } else if (getTilesX() == 2) {
                tileGroup.setX(tActor.getX() - (getTilesY() * TiledAsset.getTileWidth()) / 2);
            } else if (getTilesX() == 1) {
                tileGroup.setX(tActor.getX() - ((getTilesY() - 1) * TiledAsset.getTileWidth()) / 2);
            } else {
                tileGroup.setX(tActor.getX() - ((getTilesY() + 1) * TiledAsset.getTileWidth()) / 2);
            }

            tileGroup.setY(tActor.getY());
            // Fades the footprint to half opacity almost at once; a new alpha action is added on
            // every call.
            tileGroup.addAction(Actions.alpha(0.5f, 0.01f, Interpolation.fade));
        }

        if (KiwiGame.gameStage.purchaseMode) {
        	Container contextMenu = KiwiGame.gameStage.getContextMenu();
            if (contextMenu != null) {
            	contextMenu.configureButton(WidgetId.EDIT_CONFIRM_BUTTON, isDragValidOnCurrentTile);
                // The confirm button ends up configured by canPurchase, which also needs the free
                // tile count for this tile type plus the number of relative actors to be positive.
                boolean canPurchase = isDragValidOnCurrentTile 
                		&& TileActor.getFreeTileSize(getTileType()) + RelativeActor.getNumberOfRelativeActors() > 0;

            	contextMenu.configureButton(WidgetId.EDIT_CONFIRM_BUTTON, canPurchase);
            	// Cancel stays available whether or not the current tile is valid.
            	contextMenu.enableButton(WidgetId.EDIT_CANCEL_BUTTON);
            }
        }
        
        return isDragValidOnCurrentTile;
    }

    /**
     * A false result from canPlaceOn is returned unchanged; the renderer check can only overrule a
     * true result.
     */
    public boolean canPlaceDraggableActor(TileActor tActor) {
        boolean canPlaceDraggableActor = super.canPlaceOn(tActor);

        // The renderer check runs only for the selected or purchased actor while village assets are still loading.
        if(canPlaceDraggableActor && !KiwiGame.gameStage.gameAssetLoadingComplete && (KiwiGame.gameStage.contextSelectedActor == this || Asset.purchasedActor == this)) {
            canPlaceDraggableActor = UserAssetRenderer.getInstance().checkIfAssetCanBePlaced(this, tActor);
        }
        return canPlaceDraggableActor;
    }

    /**
     * Actors touched while a forced guided task is active; touch down adds this actor even if the
     * touch then lands on a transparent pixel, and touch up removes one occurrence, so a second
     * touch down without a touch up leaves a duplicate entry.
     */
    public static List<PlaceableActor> touchDownPlaceableActor = new ArrayList<PlaceableActor>(20);
	@Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Fixed-track assets are never recorded here.
        if ((userAsset == null || !userAsset.getAsset().id.contains("fixed_track"))
        		&& KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			touchDownPlaceableActor.add(this);
		}

        // A touch on a transparent pixel returns false before the grab point is stored and before
        // the parent handler runs.
        if (isTransparent((int) x, (int) y))
            return false;
        
        if (Config.DEBUG)
            Gdx.app.debug(DraggableActor.class.getName(), "Touch Down Event called on DraggableActor " + getName() + " at : " + x + "," + y);

        offsetX = x;
        offsetY = y;
        return super.onTouchDown(event, x, y, pointer, button);
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
        if (Config.DEBUG)
            Gdx.app.debug(DraggableActor.class.getName(), "Touch Dragged Event called on DraggableActor " + getName() + "at : " + x + "," + y);

        if (KiwiGame.gameStage.editMode && KiwiGame.gameStage != null) {
            if (this == KiwiGame.gameStage.contextSelectedActor) {
            	KiwiGame.gameStage.getContextMenu().deactivate();
            }
        }

        if (canDrag) {
            // The tile is resolved from the position before this event's move, so the footprint
            // reflects where the actor was one drag event earlier.
            updateCurrentBaseTile();
            drag(x, y);
        }

        super.onTouchDragged(event, x, y, pointer);
    }

    @SuppressWarnings("static-access")
	private void updateCurrentBaseTile() {
        float checkX = getX() - getXOffset() + TiledAsset.getTileWidth() / 2;
        float checkY = getY() - getYOffset() + TiledAsset.getTileHeight() / 2;

        TileGroup baseTileGroup = KiwiGame.gameStage.baseTileGroup;
        TileActor tActor = (TileActor) baseTileGroup.hit(checkX, checkY, true);

        if (tActor != null) {
            dragPrimaryTile = tActor;
            checkAndShowAvailability(tActor);

            if(this.dragPrimaryTile != this.basePrimaryTile) {
                basePrimaryTileChangedInDrag = true;
            }
            return;
        }

        if (baseTileGroup.getTileAt(checkX, checkY) == null) {
            getFreeBaseTileLayout().setVisible(false);
            Group tileGroup = getObstructedBaseTileLayout();
            tileGroup.setVisible(true);
            tileGroup.setX(getX());
            tileGroup.setY(getY());
        }
    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (!isTransparent((int) x, (int) y)) {
            if (Config.DEBUG)
                Gdx.app.debug(DraggableActor.class.getName(), "Touch Up Event called on DraggableActor " + getName() + "at : " + x + "," + y);

            if (canDrag) {
                updateCurrentBaseTile();

                if (isDragValidOnCurrentTile && dragPrimaryTile != null) {
                    if (dragPrimaryTile != getBasePrimaryTile()) {
                        KiwiGame.gameStage.addDraggedActor(this);
                        placeAndSetBasePrimaryTile(dragPrimaryTile);

                        if (!KiwiGame.gameStage.purchaseMode) {
                            // Three quest notifications for the same MOVE activity: by asset, by
                            // asset category and as an asset move; none are sent in purchase mode,
                            // where the drop is part of a purchase rather than a move.
                            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                            QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.MOVE));
                            QuestTask.notifyAction(ActivityTaskType.ASSET_MOVE, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                            KiwiGame.gameStage.removeContextActor();
                        }
                    } else {
                        if(basePrimaryTileChangedInDrag) {
                            placeAndSetBasePrimaryTile(dragPrimaryTile);
                            if (!KiwiGame.gameStage.purchaseMode) {
                                KiwiGame.gameStage.removeContextActor();
                            }
                        } else {
                            getFreeBaseTileLayout().setVisible(false);
                        }
                    }

                    basePrimaryTileChangedInDrag = false;
                }
            }
        }
        
        // The colour is reset on every path, including transparent touches and drags that did not
        // commit.
        setColor(Color.WHITE);
        if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
			touchDownPlaceableActor.remove(this);
		}
        super.onTouchUp(event, x, y, pointer, button);
    }

    @Override
    protected void placeAndSetBasePrimaryTile(CoreTileActor tActor) {
        super.placeAndSetBasePrimaryTile(tActor);
        dragPrimaryTile = getBasePrimaryTile();
        getFreeBaseTileLayout().setVisible(false);
        getObstructedBaseTileLayout().setVisible(false);
    }

    @Override
    public void tap(float x, float y, int count) {
    	if (KiwiGame.isNeighborVillage && !(this instanceof NeighborGiftActor)) {
			return;
		}
		
		if ( userAsset != null && userAsset.getAsset().id.contains("fixed_track") &&
			 !userAsset.getAsset().id.contains("fixed_track_new"))
			return;
		
		if (userAsset != null && userAsset.getAsset().id.contains("fixed_track")){
			// The train logic runs only with no train actor on the board and outside edit mode. A
			// track in the repair state suppresses the train popup; a track in the fixed state
			// opens the portal popup, reports the location_map game event and also suppresses the
			// train popup. The status callout click runs for every track asset found.
			if ( MovingTrainActor.trainActor == null && !KiwiGame.gameStage.editMode ) {
				boolean showTrainPopup = true;
				UserAsset trackAsset;
				for (UserAsset asset : UserAsset.getUserAssetsbyAssetId(Config.FIXED_TRACK_ASSET)) {
					trackAsset = asset;
					if (trackAsset.getAsset().isTrackAsset()) {
						if (trackAsset.getState().state.equals("repair")) {
							showTrainPopup = false;
						}else if (trackAsset.getState().state.equals("fixed")) {
							PopupGroup.getInstance().addPopUp( new PortalPopup());
							QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "location_map");
							showTrainPopup = false;
						}
						trackAsset.associatedActor.onActivityStatusCalloutClick();
					}
				}
				
				if (userAsset.getAsset().id.contains("fixed_track_new") && showTrainPopup) {
					PopupGroup.getInstance().addPopUp(new MovingTrainPopUp(AssetHelper.getHelper("train")));
				}
			}
			return;
		}
		
    	// In edit mode a tap selects this actor, or deselects it when it is already the selected
    	// one.
    	if (KiwiGame.gameStage.editMode) {
            if (KiwiGame.gameStage.contextSelectedActor != this) {
                KiwiGame.gameStage.setContextActor(this);
            } else {
                KiwiGame.gameStage.removeContextActor();
            }
        }
    	
		super.tap(x, y, count);
    }

    @Override
    @SuppressWarnings("static-access")
    public void click(IWidgetId widgetId) {
    	WidgetId id = (WidgetId) widgetId;        
        switch (id) {
        case EDIT_FLIP_BUTTON:
            flip();
            KiwiGame.gameStage.addFlippedActor(this);
            break;
        case EDIT_FLIP_PURCHASE_BUTTON:
            flip();
            KiwiGame.gameStage.addFlippedActor(this);
            break;
        case EDIT_SELL_BUTTON:
            // The sell and store popups act on the stage's selected actor, not necessarily on this
            // one.
            PopupGroup.getInstance().addPopUp(new SellItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
            break;
        case EDIT_STORE_BUTTON:
            PopupGroup.getInstance().addPopUp(new InventoryItemPopup(KiwiGame.gameStage.contextSelectedActor, KiwiGame.getSkin()));
            break;
        case EDIT_CONFIRM_BUTTON:
        	Asset calcyAsset =  this.userAsset.getAsset();
        	
            // Returning here, rather than breaking, also skips GameAreaPopup.onComingFromGameBoard
            // at the end of click.
            if(calcyAsset.isMaxLimitReached()) {return;}
            //return if asset is an inventory item
            if (KiwiGame.gameStage.inventoryMode) {
                //Sync in database and on server
                UserAsset inActor = KiwiGame.gameStage.contextSelectedActor.userAsset;
                // The item leaves the inventory list; when that was the last copy of the asset,
                // the asset itself is removed from the inventory before the server is told about
                // the change.
                inActor.setInventoryItem(false);
                List<UserAsset> inventoryUserAssetList = UserAsset.getInventoryUserAssetList(inActor.getAsset());
                if(inventoryUserAssetList != null) {
                    inventoryUserAssetList.remove(inActor);
                    if (inventoryUserAssetList.size() == 0) {
                        inActor.removeAssetFromInventory();
                    }
                }
                ServerApi.takeAction(ServerAction.INVENTORY, inActor.associatedActor, null, true, null);
                calcyAsset.completePlace(this);
                
                //Set the userAsset location x,y at the place of placement.
                inActor.x = getBasePrimaryTile().isoX;
                inActor.y = getBasePrimaryTile().isoY;

                if(!calcyAsset.isStampable()) {
                    KiwiGame.gameStage.stopPurchaseMode();
                    KiwiGame.gameStage.stopInventoryMode();
                } else {
                    // For stampable assets, placing continues with the next inventory copy while
                    // any remain; otherwise both modes end.
                    inventoryUserAssetList = UserAsset.getInventoryUserAssetList(inActor.getAsset());
                    if (inventoryUserAssetList != null && inventoryUserAssetList.size() > 0) {
                        UserAsset newui = UserAsset.getInventoryUserAssetList(calcyAsset).get(0);
                        UserAsset nxtinActor = UserAsset.getInventoryUserAssetList(calcyAsset).get(0);
                        nxtinActor.placeInventoryItem();
                    } else {
                        KiwiGame.gameStage.stopPurchaseMode();
                        KiwiGame.gameStage.stopInventoryMode();
                    }
                }
                // Breaking here skips the source handling and the upgrade button below, so
                // inventory placements never reach them.
                break;

            } else {
                //Free or non-stampable assets are purchased once and purchase mode ends
                if (free || (!calcyAsset.isStampable())  || KiwiGame.gameStage.inventoryMode) {
                	
                   if (purchaseWithAlternateCostFlag) {
	                    calcyAsset.completeAlternatePurchase(this, this.free);
	                } else {
	                    calcyAsset.completePurchase(this);
	                }
                   
                   // After a single purchase, the helper outfit and location HUD icons get their
                   // own removal check, and buying a wardrobe actor or a portal removes the
                   // matching icon outright.
                   if (Config.HELPER_OUTFIT_FEATURE_ENABLED && KiwiGame.uiStage.IsHUDPresent(WidgetId.HELPER_OUTFIT_HUD_ICON)) {
                	   ((HelperOutfitHUDIcon)KiwiGame.uiStage.getHUDIcon(WidgetId.HELPER_OUTFIT_HUD_ICON)).checkAndRemoveHudIcon();
                	}

                   if (KiwiGame.uiStage.IsHUDPresent(WidgetId.LOCATION_HUD_ICON)) {
                	   ((LocationHUDIcon)KiwiGame.uiStage.getHUDIcon(WidgetId.LOCATION_HUD_ICON)).checkAndRemoveHudIcon();
                   }

                   if (calcyAsset.isWardrobeActor()) {
                	   KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_OUTFIT_HUD_ICON);
                   }
                   
                   if (calcyAsset.isPortal()) {
                	   KiwiGame.uiStage.removeFromHudIcons(WidgetId.LOCATION_HUD_ICON);
                   }
                   
                   KiwiGame.gameStage.stopPurchaseMode();
                    KiwiGame.gameStage.stopInventoryMode();
                } else {
                   // Stamping requires a base tile; without one, confirm does nothing in this
                   // branch.
                   if(getBasePrimaryTile() != null) {
                       if(!calcyAsset.isPurchasable() && !purchaseWithAlternateCostFlag) {
                           // When the asset cannot be bought at its normal cost, or at its axe
                           // cost for alternate purchases, a JamPopup from the market source is
                           // shown instead, with the axe count in the second case, and nothing is
                           // bought.
                           JamPopup.show(calcyAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "");
                       } else if(!calcyAsset.isPurchasableWithAlternateCost() && purchaseWithAlternateCostFlag) {
                           int numberOfAxes = calcyAsset.getAlternateCost(DbResource.Resource.AXE);
                           JamPopup.show(calcyAsset, DbResource.Resource.AXE, numberOfAxes, JamPopup.JamPopupSource.MARKET, "", "");
                       } else {
                           //Purchase and place asset at the position.
                           TileActor nextTile = getNextStampTile();
                           if (purchaseWithAlternateCostFlag) {
                               calcyAsset.completeAlternatePurchase(this, this.free);
                           } else {
                               calcyAsset.completePurchase(this);
                           }
                           // Marks that at least one copy was placed, which stops the axe sale
                           // popup on a later cancel.
                           calcyAsset.alteastOneAssetPlaced = true;
                           if (nextTile != null) {
                               if (calcyAsset.maxCountReached()) {
                                   KiwiGame.gameStage.stopPurchaseMode();
                               } else {
                                   //Restart the purchase to stamp the asset one more time.
                                   if (purchaseWithAlternateCostFlag) {
                                       calcyAsset.startAlternatePurchase(nextTile, false, source);
                                   } else {
                                       calcyAsset.startPurchase(nextTile);
                                   }
                               }
                           } else {
                               KiwiGame.gameStage.stopPurchaseMode();
                          }
                        }
                    }
                }
            }
           // Purchases that came from the claim, collect or puzzle-complete popups take the asset
           // out of the ASSeries claim list, and the claim popup source also checks whether
           // another claim popup should be shown.
           if(source != null) {
        	   if(source.equals(WidgetId.CLAIM_BUILDING_POPUP.name())	
        			   || source.equals(WidgetId.COLLECT_BUILDING_POPUP.name()) 
        			   || source.equals(WidgetId.PUZZLE_COMPLETE_POPUP.name())) {
        		   List<Asset> buildingAssets = new ArrayList<Asset>();
        		   buildingAssets.add(this.userAsset.getAsset());
        		   ASSeries.removeFromClaim(buildingAssets);
        		   if(source.equals(WidgetId.CLAIM_BUILDING_POPUP.name())) {
        			   ASSeries.checkAndShowClaimBuildingPopup(this.userAsset.getAsset(), null, null);
        		   }
        	   }
           }

           atttachUpgradeButton();
            break;
        case EDIT_CANCEL_BUTTON:
            // Inventory placement reverts with cancelPlaceInventory; a purchase cancels and, for
            // an axe purchase with no copy placed, offers the axe sale popup when its definition
            // exists.
            if (KiwiGame.gameStage.inventoryMode) {
                cancelPlaceInventory();
            } else {
                cancelPurchase();
                if (purchaseWithAlternateCostFlag && !this.userAsset.getAsset().alteastOneAssetPlaced) {
                    PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, AssetAxeSalePopup.ASSET_AXE_SALE_POPUP_ID);
                    if (popupDef != null) {
                        PopupGroup.getInstance().addPopUp(new AssetAxeSalePopup(popupDef));
                    }
                }
                // Reset on every purchase cancel, so the next purchase session starts with no
                // copies counted.
                this.userAsset.getAsset().alteastOneAssetPlaced = false;//removes dirty flag.
            }
            break;
        default:
            super.click(widgetId);
            break;
        }

        // Runs after every case except the confirm branch that returns early.
        GameAreaPopup.onComingFromGameBoard();
    }
    
    public void checkForPopups() {
		
		// A free placement started from the slot popup makes the HUD back button use
		// SlotBackButtonHandler.
		if (this.free && WidgetId.SLOT_POPUP.name().equals(this.source)) {
			KiwiGame.uiStage.activeModeHud.backButton.enable(new SlotBackButtonHandler());
		}
	}

    /**
     * Tries 12 offsets in a fixed order, each a multiple of the footprint: the four axis
     * neighbours one footprint away (+x, +y, -y, -x), the four diagonals, then two footprints away
     * on each axis, and takes the first tile that is available for this actor. For a 2x3 asset the
     * first tries are (2, 0), (0, 3), (0, -3) and (-2, 0). Requires a non-null base primary tile.
     */
    private TileActor getNextStampTile() {
        TileActor nextStampTile = null;

        for(int i=0; i<12; i++) {
            CoreTileActor tile = null;
            switch (i) {
                case 0:
                    tile = getBasePrimaryTile().getNextTile(getTilesX(), 0);
                    break;
                case 1:
                    tile = getBasePrimaryTile().getNextTile(0, getTilesY());
                    break;
                case 2:
                    tile = getBasePrimaryTile().getNextTile(0, -getTilesY());
                    break;
                case 3:
                    tile = getBasePrimaryTile().getNextTile(-getTilesX(), 0);
                    break;
                case 4:
                    tile = getBasePrimaryTile().getNextTile(getTilesX(), getTilesY());
                    break;
                case 5:
                    tile = getBasePrimaryTile().getNextTile(getTilesX(), -getTilesY());
                    break;
                case 6:
                    tile = getBasePrimaryTile().getNextTile(-getTilesX(), getTilesY());
                    break;
                case 7:
                    tile = getBasePrimaryTile().getNextTile(-getTilesX(), -getTilesY());
                    break;
                case 8:
                    tile = getBasePrimaryTile().getNextTile(getTilesX()*2, 0);
                    break;
                case 9:
                    tile = getBasePrimaryTile().getNextTile(0, getTilesY()*2);
                    break;
                case 10:
                    tile = getBasePrimaryTile().getNextTile(0, getTilesY()*(-2));
                    break;
                case 11:
                    tile = getBasePrimaryTile().getNextTile(getTilesX()*(-2), 0);
                    break;
                default:
                    break;
            }

            if (tile != null && tile.isAvailable(this)) {
                nextStampTile = (TileActor) tile;
                break;
            }
        }

        if(nextStampTile == null) {
            // Fallback when none of the 12 candidates is available: the next tile actor along the
            // x axis by the footprint width, without the availability check.
            nextStampTile = (TileActor) getBasePrimaryTile().getNextTileActorOnXAxis(getTilesX());
        }

        return nextStampTile;
    }

    /*
    * revert the part of its lifecycle when it was picked from the inventory slot
    * */
    public void cancelPlaceInventory() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
        KiwiGame.gameStage.stopInventoryMode();
    }

    /**
     * Ends only purchase mode; inventory mode is left as it is.
     */
    public void cancelPurchase() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
    }

    public void flip(boolean toPlace) {
        // Hidden before super.flip, so the groups hidden are the ones looked up with the tile
        // counts before the flip.
        getFreeBaseTileLayout().setVisible(false);
        getObstructedBaseTileLayout().setVisible(false);

        super.flip();

        if(userAsset != null) {
            // Stores the new orientation on the user asset.
            userAsset.setFlipStatus(this.isFlipped());
        }

        if(dragPrimaryTile == null) {
            dragPrimaryTile = getBasePrimaryTile();
        }

        // The actor is placed only if the flipped footprint fits on the drag tile; otherwise it
        // stays flipped, unplaced, with the obstructed footprint showing.
        if(toPlace && checkAndShowAvailability(dragPrimaryTile)) {
            placeAndSetBasePrimaryTile(dragPrimaryTile);
        }
    }

    @Override
    public void flip() {
        flip(true);
    }
    

	@Override
    public void focus() {
        // Has no effect outside edit mode.
        if (KiwiGame.gameStage.editMode) {
        	
            if (!getActions().contains(toFocusAction, true)) {
            	
                // getColor returns the actor's own Color, so setting its alpha to 0.5 makes the
                // actor half transparent immediately; unfocus restores white.
                Color c = getColor();            
            	c.a = 0.5f;               
                inFocusAction = Actions.color(c);
                
                // A pulse that grows by 0.1 over 0.1 s and shrinks back; centring the x origin
                // makes it grow evenly to both sides.
                toFocusAction = Actions.sequence(
                        Actions.scaleBy(TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_DURATION),
                        Actions.scaleBy(-TO_FOCUS_ACTION_SCALE, -TO_FOCUS_ACTION_SCALE, TO_FOCUS_ACTION_DURATION)
                );
                addAction(inFocusAction, null);
                setOriginX(this.getWidth() / 2);
                addAction(toFocusAction, null);
            }

            canDrag = true;

            if(userAsset != null) {
                // While being edited, epic debris that is not yet in its last state shows its
                // first-state sprite, and every other asset shows its last-state sprite.
                if (userAsset.getAsset().isEpicDebris() && !userAsset.getState().isLastState()) {
                    setStateAsset(userAsset.getAsset().getFirstState());
                } else {
                    setStateAsset(userAsset.getAsset().getLastState());
                }
            }
        }
    }

    @Override
    public void unfocus() {
    	
    	if (userAsset != null) {
            // Restores the sprite for the asset's real state, replacing the edit-mode sprite set
            // in focus.
            setStateAsset(userAsset.getState());
        }
    	
    	getFreeBaseTileLayout().setVisible(false);
        getObstructedBaseTileLayout().setVisible(false);
    	
        if(getBasePrimaryTile() != null) {
            // If the current orientation no longer fits the base tile, the actor is flipped once,
            // and flip itself may already place it, before it is placed on the base tile.
            if(!canPlaceDraggableActor(getBasePrimaryTile())) {
                flip();
            }
            placeAndSetBasePrimaryTile(getBasePrimaryTile());

            if(activityStatus != null) {
                activityStatus.attach(this);
            }
        }
        // Drag state is cleared so that later touches do not move the actor.
        canDrag = false;
        this.basePrimaryTileChangedInDrag = false;
        show();
        this.setColor(Color.WHITE);
    }

    /**
     * Actors without a user asset can always be flipped.
     */
    public boolean canFlip() {
    	if (userAsset != null) {
    		return userAsset.getAsset().canFlip;
    	}
    	
    	return true;
    }

    /**
     * The order of checks matters: the location, video-ad and unfinished-building checks run
     * before the category exclusion, so an unfinished building in a non-storable category can
     * still be stored. After that, seed assets are refused, transitioning assets are allowed only
     * with the auto activity, and states named last, tend or explore activities, and states just
     * after happyharvest or harvest are allowed. Everything else returns false. userAsset must be
     * non-null.
     */
    public boolean canBeStored() {
    	if(!Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
        	return false;
        }

        if (Config.VIDEO_ADS_ENABLED && userAsset.getAsset().isVidoeAdAsset()) {
            return true;
        }

        if(userAsset.isUnfinishedBuilding()) {
            return true;
        }

        if(Arrays.asList(nonStorableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id)) {
            return false;
        }

    	if(userAsset.getAsset().isGoldenSeedAsset() || userAsset.getAsset().isSilverSeedAsset()) {
    		return false;
    	}

        if(this.isTransitioning) {
        	if(userAsset.getState().getActivity().id.equals("auto")) {
        		return true;
        	} else {
        		return false;
        	}
        }
    	
    	if(userAsset.getState().name.equals("last")) {
    		return true;
    	}

        if (userAsset.getState().getActivity().id.equals("tend")) {
            return true;
        }

        if (userAsset.getState().getActivity().id.equals("explore")) {
            return true;
        }
        
    	AssetState harvest = AssetHelper.getAssetState(userAsset.getAsset().id, "happyharvest");
    	AssetState continuousHarvest = AssetHelper.getAssetState(userAsset.getAsset().id, "harvest");

        if((userAsset.getState().isJustAfter(harvest)) || (userAsset.getState().isJustAfter(continuousHarvest))) {
            return true;
        }

    	return false;
    }
    
    /**
     * Returns true only for unfinished buildings.
     */
    public boolean canBeSold() {
		if(userAsset.isUnfinishedBuilding()) {
			return true;
		}
		
		return false;
	}
    
    /**
     * Sellable when the category is not listed in nonSellableAssetCategories and the actor is not
     * a StaticLocationActor.
     */
    public boolean isSellableCategory(){
    	if(Arrays.asList(nonSellableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id)) {
            return false;
        }

        return !isSellDisabledActor();
    }
    
    public boolean isSellDisabledActor() {
    	if (this instanceof StaticLocationActor) {
    		return true;
    	}
    	return false;
    }

    @Override
    public float distanceFrom(TileActor tile) {
        try {
            float deltaX = tile.isoX - getBasePrimaryTile().isoX;
            float deltaY = tile.isoY - getBasePrimaryTile().isoY;
            return (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
        } catch (NullPointerException e) {
            return -1;
        }
    }
    
    public static void disposeOnFinish() {
    	// The next getter call rebuilds the grids with fresh, image-less groups.
    	FREEBASETILELAYOUT = null;
    	OBSTRUCTEDBASETILELAYOUT = null;
	}
    
    @Override
    public void draw(SpriteBatch batch, float alpha) {
    	// Nothing from this actor is drawn while any popup is visible.
    	if (PopupGroup.getInstance().getVisiblePopupCount() != 0) {
    		return;
    	}
    	super.draw(batch, alpha);
    }
}
