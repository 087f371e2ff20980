/*
 * Shows one trail-sweeper map as a full-screen popup with three layers: node images from the map's
 * node list, small trail images along a curve between each parent node and child node, and a cart
 * on the occupied node. Trail geometry is built once per map from spline points and cached in the
 * local file mapinfoNew.json, keyed by map id and then by a "parent-child" node pair; later opens
 * read the cache back instead of rebuilding it. Completing a child node's obstacle starts a chain
 * of cart moves along that trail, with each finished move calling onActionCompleted to schedule
 * the next one. Alongside the cart move, reachability is recomputed, branches that can no longer
 * be reached are hidden, and the progress is sent to the server. Reaching the final node updates
 * completion counts, dependent maps and group state, and a few seconds later a reward popup
 * replaces this one. Exit paths set the static exit reason before stashing, and stash logs that
 * reason in an analytics event.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.google.gson.Gson;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.feature.trailsweeper.TrailCurveGenerator;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.trailsweeper.TSNodeImage.TSNodeState;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.events.EventManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces serve different parts of the popup: move actions on the cart report
 * completion to onActionCompleted, the reset confirmation dialog calls onConfirm, and the
 * limited-time TimerLabel calls endTimer.
 */
public class TSMapPopUp extends GenericMiniGamePopup implements ITouchListener, ActionCompleteListener,IGenericConfirmationPopup,TimerListener {

    final String                          TAG                         = "TRAILSWEEPERMAP - ";
    TextureAssetImage                     canvasBG                    = null;
    UiAsset                               defaultMapBG;
    TextureAssetImage                     mapBG = null;
    Container                             headerTable                 = null;
    TextureAsset                          defaultBiomeImage = null;
    Cell<TransformableButton> resetButton;

    /**
     * Node images keyed by node id, filled by initializeNodes. The ids in each node's
     * comma-separated child list are looked up here, so every child id must have an entry.
     */
    Map<String, TSNodeImage>              tsNodeImageMap;
    /**
     * Raw spline points for each trail, keyed "parentId-childId". The map is only filled when
     * geometry is generated, and initializePopup clears it once setup is done.
     */
    Map<String, List<Vector2>>            trails                    = new HashMap<String, List<Vector2>>();
    /**
     * Trail images keyed "parentId-childId", in order from the parent end to the child end. The
     * cart walks these images by index, and the removal and recolouring methods find them by key.
     */
    Map<String, List<Actor>>              imageCoordinates          = new HashMap<String, List<Actor>>();
    TextureAsset                          pathAsset;

    /**
     * Seconds spent with the cart on the final node. act uses it to delay the reward popup.
     */
    float                                 counter                     = 0;
    float                                 elapsedTime                 = 0f;
    boolean                               isMapInProgress             = false;
    boolean                               showQuestIntro              = true;
    /**
     * True from the start of a cart move until its last step finishes. While it is true, click
     * ignores every widget.
     */
    private boolean                       isWagonMoving   = false;
    float                                 yPos                        = 0;
    float                                 scaleFactor                 = 0;
    /**
     * Extra spacing in pixels added to the trail image width when deciding whether to place the
     * next trail image.
     */
    int                                   deltaDiff                   = 1;

    int                                   entryId;
    List<TrailSweeperMap>                 dependentMapList;
    String                                source;
    Map<String, String>                   extraParam;

    public enum EXIT_REASON {
        go_button,
        close_button,
        map_abandoned,
        map_completed,
        map_expired
    }
    TextureAssetImage      cartAsset;
    SpriteAsset            cartAnimation;
    /**
     * Static, so the value is shared by every instance and stays from the last exit. Each exit
     * sets it before calling stash so that the exit event carries the right reason.
     */
    public static String   exit_reason = "";
    /**
     * Kept as a field so that image spacing carries over from one trail to the next and across
     * recursive calls in fillImageCoordinates.
     */
    private Vector2        lastPlacedPoint;
    private TrailSweeperMap tsMap;
    int currentIndexId;
    /**
     * Index into the current trail's image list of the image the cart is moving to or has just
     * reached.
     */
    int imageCoordinatesIndexId;
    float lastVisitedX;
    float lastVisitedY;
    /**
     * Key of the trail the cart is moving along. moveCart sets it and onActionCompleted reads it.
     */
    String currentTrailsMapKey;
    public TSNodeImage currentNode;
    public TSNodeImage lastVisitedNode;
    private TSNodeImage lastNode;
    Container cartContainer;
    /**
     * Order matters here. The canvas and map background are added first so they draw beneath the
     * trails and nodes. tsMap is assigned before initializePopup and logBIEvent, which both read
     * it. The cart is added after initializePopup so it draws on top of the trails and nodes.
     */
    public TSMapPopUp(UiAsset bgAsset, TrailSweeperMap tsMap,String source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.TRAIL_SWEEPER_MAP_POPUP,"trailsweeper", source);
        addCanvasBG();
        addMapBG(bgAsset);
        this.source=source;
        addListener(getListener());
        getListener().setTouchListener(this);
        this.tsMap = tsMap;
        cartAsset = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CART_ASSET);
        pathAsset = UiAsset.TRAIL_SWEEPER_PATH_ASSET.getAsset();
        entryId=tsMap.getIncrementedEntryId();
        initializePopup();
        addActor(cartAsset);
        placeCloseButton();
        // sessionId must be set before the first logBIEvent, because time_on_map is computed as
        // the current epoch time minus this value.
        sessionId=Utility.getCurrentEpochTime();
        logBIEvent("enter_map",source,"");
    }

    /**
     * Builds the analytics parameters from the current map, the entry id, the static exit_reason
     * and the current node's children. This relies on currentNode having been set by
     * initializeNodes.
     */
    private void logBIEvent(String eventName, String source, String action_taken) {
        Map<String, String> extraParams = Utility.getExtraParamMap();
        extraParams.put("source",source);
        extraParams.put("action_taken",action_taken);
        extraParams.put("map_id",tsMap.getMapId());
        extraParams.put("entry_id", Integer.toString(entryId));
        extraParams.put("minigame_id", "trailsweeper");
        extraParams.put("exit_reason", exit_reason);
        extraParams.put("map_category", tsMap.getGroup());
        extraParams.put("time_on_map",Long.toString(Utility.getCurrentEpochTime()-sessionId));
        extraParams.put("current_obstacles",getChildNodesObstacles());
        extraParams.put("current_nodes",currentNode.getTSNode().getChildNodes());

        EventManager.logBIEvent(eventName, User.getLevel(DbResource.Resource.XP),extraParams);
    }

    /**
     * Joins the obstacle ids of the current node's children with commas. For example, children
     * "n2,n3" with obstacles o5 and o7 give "o5,o7". A node with no children gives an empty
     * string.
     */
    private String getChildNodesObstacles() {
        String childNodes = currentNode.getTSNode().getChildNodes();
        String obstacleStr = "";
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String childTSNode: childNodeArray)
            {
                TSNodeImage childNodeImage=tsNodeImageMap.get(childTSNode);
                obstacleStr+=childNodeImage.getTSNode().getObstacle().getObstacleId()+",";
            }
            // Drops the trailing comma left by the loop.
            if(childNodeArray.length>0) obstacleStr=obstacleStr.substring(0,obstacleStr.length()-1);
        }
        return obstacleStr;
    }

    private void addCanvasBG() {
        canvasBG = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CANVAS);
        canvasBG.setTouchable(Touchable.disabled);
        // Centres the canvas on the full-screen background and then shifts it 4 scaled units right
        // and 8 down. For example, a 960-wide background and an 800-wide canvas give x = 480 - 400
        // + scale(4).
        float x = (UiAsset.BACKGROUND_FULLSCREEN.getWidth() / 2) - (UiAsset.TRAIL_SWEEPER_CANVAS.getWidth() / 2) + AssetConfig.scale(4);
        float y = (UiAsset.BACKGROUND_FULLSCREEN.getHeight() / 2) - (UiAsset.TRAIL_SWEEPER_CANVAS.getHeight() / 2) - AssetConfig.scale(8);
        canvasBG.setPosition(x, y);
        addActor(canvasBG);

    }

    /**
     * Must run after addCanvasBG, because the x position is taken from canvasBG.
     */
    private void addMapBG(UiAsset bgAsset) {
        if(defaultMapBG == null)
            defaultMapBG = UiAsset.TRAIL_SWEEPER_DEFAULT_MAP_BG;
        // The default map background is passed as a second asset alongside the map's own asset.
        mapBG = new TextureAssetImage(bgAsset.getAsset(), defaultMapBG.getAsset(), true);
        addActor(mapBG);
        mapBG.setTouchable(Touchable.disabled);
        float x = canvasBG.getX() - AssetConfig.scale(10);
        // The vertical position uses the height of the default background, not the height of
        // bgAsset.
        float y = UiAsset.TRAIL_SWEEPER_CANVAS.getHeight() - defaultMapBG.getHeight() +AssetConfig.scale(10);
        mapBG.setPosition(x, y);

    }

    /**
     * Sets up the map in a fixed order. Node images must exist first, because trail generation
     * looks up child positions in tsNodeImageMap. Trails are added before nodes so the nodes draw
     * on top, and the trails are coloured grey before the travelled path is turned red.
     */
    private void initializePopup() {
        initializeNodes();
        // Trail geometry source: a cached entry in the local file when the file exists, otherwise
        // generation plus a write to the file when local storage is available, otherwise
        // generation in memory only.
        FileHandle fileData = Gdx.files.local("mapinfoNew.json");
        if (null != fileData && fileData.exists())
            poulateTSImageMap(fileData);
        else if (Gdx.files.isLocalStorageAvailable())
            writeTrailInfoToFile();
        else
            fillImageCoordinates(TrailSweeper.getInstance().getTrailSweeperNode(tsMap.getStartNode()));

        resetButton = addButton(UiAsset.TRAIL_SWEEPER_RESET,WidgetId.RESET_BUTTON).expandX().left().align(Align.left).padLeft(Config.scaleFS(50));
        drawTrails();
        // Nodes in the UNREACHABLE state are never added to the stage, and every trail that
        // touches them is removed.
        placeAvailableNodesAndRemoveUnwantedTrails();
        // Colours the path from the start node to the occupied node red.
        drawRedTrailBetweenTravelledPath(tsMap.getStartNode());
        placeCartAndEnableNodeChild(null, false);
        // From this point only imageCoordinates is read. The raw points are not needed once the
        // images exist.
        trails.clear();
        placeTimer();
    }

    /**
     * Only limited-event maps get a countdown. The label is given this popup as its listener, so
     * reaching the map's end time calls endTimer.
     */
    private void placeTimer() {
        if(tsMap.isLEMap()){
            Container container = new Container();
            container.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(AssetConfig.scale(10));
            container.add(new TimerLabel(tsMap.getEndTime(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE),this)).padLeft(AssetConfig.scale(5));
            container.setX(AssetConfig.scale(400));
            container.setY(AssetConfig.scale(400));
            addActor(container);
        }
    }

    private void placeCloseButton() {
        addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().top().padLeft(AssetConfig.scale(13)).padTop(AssetConfig.scale(-245));
        addButton(UiAsset.CLOSE_BUTTON_SQUARE, WidgetId.CLOSE_BUTTON).right().top().padRight(AssetConfig.scale(13)).padTop(AssetConfig.scale(-245));

    }

    /**
     * Builds one image per node and records the final node in lastNode. Nodes restored in the
     * CALLOUT state are switched to CALLOUT_HIDDEN, so no callout is open when the map is shown.
     * The occupied node becomes both currentNode and lastVisitedNode.
     */
    private void initializeNodes() {
        List<TrailSweeperNode> nodes = tsMap.getNodeList();
        tsNodeImageMap = new HashMap<String, TSNodeImage>();
        if(defaultBiomeImage == null)
            defaultBiomeImage = UiAsset.TRAIL_BIOME_DEFAULT.getAsset();

        for(TrailSweeperNode node : nodes) {
            // The final node always uses the finish image. Other nodes use the biome image of
            // their obstacle, with defaultBiomeImage passed as a fallback.
            TextureAsset biomeImage = node.isFinalNode() ? TextureAsset.get("ui/trailsweeper/misc/finishNode.png", false) : TextureAsset.get("ui/trailsweeper/biome/" + node.getObstacle().getBiomeImage(), false);
            TSNodeImage nodeImage = new TSNodeImage(node, biomeImage, defaultBiomeImage, "node",tsMap.getGroup(),this);
            TSNodeState state = nodeImage.getTSNodeState();
            if (state.equals(TSNodeImage.TSNodeState.CALLOUT)) {
                state = TSNodeState.CALLOUT_HIDDEN;
            }

            nodeImage.setTSNodeState(state, true);
            tsNodeImageMap.put(node.getNodeId(), nodeImage);
            if (node.isFinalNode()) {
                lastNode = nodeImage;
            }
        }
        currentNode = tsNodeImageMap.get(tsMap.getOccupiedNode().getNodeId());
        lastVisitedNode = currentNode;
    }

    /**
     * Centres the node image on the node's map position, using the size of the default biome image
     * rather than the node's own image.
     */
    private void placeNodes(TSNodeImage nodeImage) {
        nodeImage.setX(nodeImage.getTSNode().getPositionX()-defaultBiomeImage.getWidth()/2);
        nodeImage.setY(nodeImage.getTSNode().getPositionY()-defaultBiomeImage.getHeight()/2);
        addActor(nodeImage);

    }

    /**
     * Sets the touchability of each child of the given node. When enabling, children still in the
     * INITIALIZED state get an endless grey-to-white blink (one second each way). In every other
     * case, all repeat actions are removed from the child, iterating backwards so that removals do
     * not skip entries.
     */
    private void toggleChildNodes(TSNodeImage tsNode, Touchable touchValue) {
        String childNodes = tsNode.getTSNode().getChildNodes();
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String childTSNode: childNodeArray)
            {
                TSNodeImage childNode=tsNodeImageMap.get(childTSNode);
                childNode.setTouchable(touchValue);
                RepeatAction blink = Actions.forever(Actions.sequence(Actions.color(Color.GRAY, 1.0f), Actions.color(Color.WHITE, 1.0f)));

                // A child that is enabled but not INITIALIZED goes through the removal branch, so
                // any old blink on it is stopped.
                if(touchValue.equals(Touchable.enabled) && childNode.getTSNodeState().equals(TSNodeState.INITIALIZED))
                    childNode.addAction(blink, null);
                else
                    for (int i = childNode.getActions().size - 1; i >= 0; i--)
                        if (childNode.getActions().get(i) instanceof RepeatAction)
                            childNode.removeAction(childNode.getActions().get(i));
            }
        }
    }

    /**
     * Closes the callouts on the current node's children only, not on nodes elsewhere on the map.
     */
    private void removeCallouts() {
        String childNodes = currentNode.getTSNode().getChildNodes();
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String childTSNode : childNodeArray) {
                TSNodeImage childNodeImage = tsNodeImageMap.get(childTSNode);
                childNodeImage.removeCallout();
            }
        }
    }

    /**
     * With animation, the key names the trail just taken: its first image becomes the last visited
     * point, and the children are enabled only when the walk ends in onActionCompleted. Without
     * animation, the cart is centred on the current node straight away and the children are
     * enabled at once.
     */
    private void placeCartAndEnableNodeChild(String key, boolean showAnimation) {
        if(showAnimation) {
            lastVisitedX = imageCoordinates.get(key).get(0).getX();
            lastVisitedY = imageCoordinates.get(key).get(0).getY();
            moveCart(trails, key);
        } else {
            cartAsset.setX(currentNode.getTSNode().getPositionX() - (cartAsset.getWidth() / 2));
            cartAsset.setY(currentNode.getTSNode().getPositionY() - (cartAsset.getHeight() / 2));
            toggleChildNodes(currentNode, Touchable.enabled);
        }
    }

    private void setCurrentTrailsMapKey(String key) {
        currentTrailsMapKey = key;
    }

    private String getCurrentTrailsMapKey() {
        return currentTrailsMapKey;
    }

    private void addCartAsAnimating()
    {
        if(cartAnimation == null) {
            cartAnimation = new SpriteAsset("ui/trailsweeper/misc/cart_smoke.txt",6, false);
        }

        if(cartContainer == null) {
            cartContainer = new Container();
            TextureAssetImage smokeAnim = new TextureAssetImage(cartAnimation);
            cartContainer.add(smokeAnim);
            cartContainer.attach(smokeAnim,RelativePosition.TOPCENTER);
            addActor(cartContainer);
        }
    }

    /**
     * Starts the cart walk. Image 0 is coloured red immediately, and the cart moves to image 1
     * over half a second. Passing this as the listener makes the end of the move call
     * onActionCompleted, which chains the remaining steps. The trail needs at least two images for
     * index 1 to exist.
     */
    private void moveCart(Map<String, List<Vector2>> trails, String key) {
        isWagonMoving=true;
        currentIndexId = 1;
        imageCoordinatesIndexId=1;
        setCurrentTrailsMapKey(key);
        float posX = imageCoordinates.get(key).get(currentIndexId).getX() - cartAsset.getWidth()/2;
        float posY = imageCoordinates.get(key).get(currentIndexId).getY() - cartAsset.getHeight()/2;
        imageCoordinates.get(getCurrentTrailsMapKey()).get(0).setColor(Color.RED);
        SequenceAction actions = Actions.sequence(Actions.moveTo(posX, posY, 0.5f));
        cartAsset.addAction(actions, this);
    }

    //generates the trail images of this map and appends their positions to the local json file
    private void writeTrailInfoToFile() {
        // Generates the trail images for the whole map, starting at the start node and recursing
        // through child nodes.
        fillImageCoordinates(TrailSweeper.getInstance().getTrailSweeperNode(tsMap.getStartNode()));
        // Each image is stored as an "x,y,rotation" string so poulateTSImageMap can rebuild it
        // later.
        Map<String, List<String>> coOrdinates = new HashMap<String, List<String>>();
        for (String str : imageCoordinates.keySet())
        {
            List<String> values = new ArrayList<String>();

            for (int j = 0; j < imageCoordinates.get(str).size(); j++)
            {
                values.add(imageCoordinates.get(str).get(j).getX() + "," + imageCoordinates.get(str).get(j).getY()+","+imageCoordinates.get(str).get(j).getRotation());
            }
            coOrdinates.put(str, values);
        }

        FileHandle fileHandle = Gdx.files.local("mapinfoNew.json");
        String json = null;
        Gson gson = new Gson();
        // The file holds a single JSON object whose keys are map ids. Each earlier write ends with
        // "}}", closing the last map's object and then the outer object.
        if (fileHandle.length() > 0)
        {
            try {
                String path= Gdx.files.getLocalStoragePath() + "/";
                // On desktop a bare relative path is used. Otherwise the local storage path is
                // prefixed.
                if(KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) path="";
                RandomAccessFile fileNew;
                fileNew = new RandomAccessFile(path + "mapinfoNew.json", "rw");
                try {
                    long length = fileNew.length();
                    if (length > 0) {
                        // Cuts off the final "}}" so a new entry can be appended inside the outer
                        // object.
                        fileNew.setLength(length - 2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fileNew.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // For example, a file ending in …]}} is cut to …] and then gets },\n"m2" : {…}}
            // appended. This restores the closing brace of the previous map, adds the new map, and
            // closes the outer object again.
            json = "},\n" + '"' + tsMap.getMapId() + '"' + " : ";
            json += gson.toJson(coOrdinates);
            json += "}";
        } else
        {
            // The first write opens the outer object with this map as its only key.
            json = "{" + '"' + tsMap.getMapId() + '"' + " : ";
            json += gson.toJson(coOrdinates);
            json += "}";
        }

        // Writes in append mode, so the truncated existing content stays in front of the new text.
        fileHandle.writeString(json, true);

    }
    /**
     * Finds this map's entry by id, ignoring case, and rebuilds every trail image with its saved
     * position and rotation. If no entry matches, or the JSON fails to parse, isDataFound stays
     * false and the geometry is generated and appended instead.
     */
    private void poulateTSImageMap(FileHandle fileData) {
        String fileString = fileData.readString();
        boolean isDataFound = false;
        try {
            JSONObject jsObjAllMaps = new JSONObject(fileString);
            @SuppressWarnings("unchecked")
            Iterator<String> keys = jsObjAllMaps.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                if (key.equalsIgnoreCase(tsMap.getMapId())) {
                    isDataFound = true;
                    JSONObject jsObjCurrentMap = new JSONObject();
                    jsObjCurrentMap = jsObjAllMaps.getJSONObject(key);
                    Iterator<String> keysTemp = jsObjCurrentMap.keys();
                    while (keysTemp.hasNext()) {
                        String currentKey = keysTemp.next();
                        JSONArray array = jsObjCurrentMap.getJSONArray(currentKey);
                        List<Actor> result = new ArrayList<Actor>();
                        for (int i = 0; i < array.length(); i++)
                        {
                            Image imageActor = new TextureAssetImage(pathAsset);
                            // The three parts are x, y and rotation, in the order
                            // writeTrailInfoToFile joins them.
                            String[] coord = array.getString(i).split(",");
                            imageActor.setPosition(Float.parseFloat(coord[0]), Float.parseFloat(coord[1]));
                            imageActor.setRotation(Float.parseFloat(coord[2]));
                            result.add(imageActor);
                        }
                        imageCoordinates.put(currentKey, result);
                    }
                }

            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (!isDataFound)
            writeTrailInfoToFile();
    }

    /**
     * Adds every node not in the UNREACHABLE state to the stage. For unreachable nodes, the trails
     * at either end of them are removed instead.
     */
    private void placeAvailableNodesAndRemoveUnwantedTrails() {
        for (Map.Entry<String, TSNodeImage> entry : tsNodeImageMap.entrySet()) {
            TSNodeImage nodeImage=entry.getValue();
            if(nodeImage.getTSNodeState()!= TSNodeState.UNREACHABLE ) {
                placeNodes(entry.getValue());
            } else {
                removeTrails(nodeImage.getTSNode().getNodeId());
            }
        }
    }

    /**
     * Adds every trail image to the stage in dark grey. The travelled path is recoloured red
     * afterwards.
     */
    private void drawTrails() {
        Iterator<List<Actor>> it = imageCoordinates.values().iterator();
        while (it.hasNext())
        {
            List<Actor> coords = it.next();
            Iterator<Actor> coordsIterator = coords.iterator();
            while (coordsIterator.hasNext())
            {
                Actor trailImage = coordsIterator.next();
                addActor(trailImage);
                trailImage.setColor(Color.DARK_GRAY);
            }
        }
    }

    /**
     * Walks down from the given node. Each VISITED child gets its trail coloured red and is then
     * searched in turn. An OCCUPIED child gets its trail coloured red but the walk stops there, so
     * only the path up to the cart is red.
     */
    private void drawRedTrailBetweenTravelledPath(String currentNodeId) {
        TSNodeImage childNodeImage = tsNodeImageMap.get(currentNodeId);
        String childNodes = childNodeImage.getTSNode().getChildNodes();
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String childTSNode : childNodeArray) {
                TSNodeImage nextNode = tsNodeImageMap.get(childTSNode);
                if (nextNode.getTSNodeState() == TSNodeState.VISITED) {
                    String nodeString = currentNodeId + "-" + childTSNode;
                    drawRedTrail(nodeString);
                    drawRedTrailBetweenTravelledPath(childTSNode);
                } else if(nextNode.getTSNodeState() == TSNodeState.OCCUPIED){ //occupied
                    String nodeString = currentNodeId + "-" + childTSNode;
                    drawRedTrail(nodeString);
                }
            }
        }
    }

    /**
     * The key must already be in imageCoordinates; it takes the form "parentId-childId".
     */
    private void drawRedTrail(String trail) {
        Iterator<Actor> it = imageCoordinates.get(trail).iterator();

        while (it.hasNext()) {
            Actor trailImage = it.next();
            trailImage.setColor(Color.RED);
        }
    }

    /**
     * Recursively builds spline points and trail images for every parent-child edge below the
     * given node. A child reachable from several parents is walked once per parent, and the later
     * put on the same key replaces the earlier list.
     */
    private void fillImageCoordinates(TrailSweeperNode node) {
        String childNodes = node.getChildNodes();
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String str : childNodeArray) {
                TrailCurveGenerator curveObj = new TrailCurveGenerator();
                TrailSweeperNode nextNode = tsNodeImageMap.get(str).getTSNode();
                curveObj.setStartPoint(new Vector3(node.getPositionX(), node.getPositionY(), 0));
                curveObj.setEndPoint(new Vector3(nextNode.getPositionX(), nextNode.getPositionY(), 0));
                curveObj.setMinDistanceBetweenNodes(AssetConfig.scale(5));
                curveObj.setNumberOfControlPoints(3);
                // Asks for points along a Catmull-Rom spline from parent to child, with three
                // control points and a minimum spacing of scale(5).
                List<Vector2> resultCoordinates = curveObj.getPointsOnCatmullSplinePath(5);
                trails.put(node.getNodeId() + "-" + nextNode.getNodeId(), resultCoordinates);

                List<Actor> positions = new ArrayList<Actor>();
                Iterator<Vector2> it = resultCoordinates.iterator();
                while (it.hasNext())
                {
                    Vector2 vec = it.next();
                    // lastPlacedPoint is a field, not a local. It carries the last placed point across trails
                    // and recursive calls, so each trail's first image is spaced from wherever the
                    // previous trail stopped.
                    if (null != lastPlacedPoint)
                    {
                        float distance = lastPlacedPoint.dst(vec);
                        float val = pathAsset.getWidth();
                        // An image is placed only when the point lies more than one image width
                        // plus deltaDiff from the last placed point, so trail images do not
                        // overlap. For example, with a width of 20, a distance of 22 is placed but
                        // a distance of 21 is skipped.
                        if (distance > val + deltaDiff)
                        {
                            Image image = new TextureAssetImage(pathAsset);
                            image.setPosition(vec.x - pathAsset.getWidth() / 2, vec.y - pathAsset.getHeight() / 2);
                            // The rotation is the angle in degrees of the vector from the new
                            // point back to the previous one. It is computed before
                            // lastPlacedPoint moves on to the new point.
                            image.setRotation(new Vector2(lastPlacedPoint).add(vec.x * -1, vec.y * -1).angle());
                            lastPlacedPoint = vec;
                            positions.add(image);
                        }

                    } else
                    {
                        lastPlacedPoint = vec;
                    }
                }
                imageCoordinates.put(node.getNodeId() + "-" + nextNode.getNodeId(), positions);
                // Recurses only after this edge's images are stored, so the child's outgoing
                // trails start spacing from the last point of this trail.
                fillImageCoordinates(nextNode);

            }
        }
    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {

    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {

    }

    /**
     * super.click runs first, but while the cart is moving nothing below it runs, which blocks
     * node, reset and exit clicks mid-walk.
     */
    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        if(isWagonMoving) return;
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                exit_reason=EXIT_REASON.close_button.toString();
                stash();
                break;
            case GO_BUTTON:
                exit_reason=EXIT_REASON.go_button.toString();
                break;
            case OBSTACLE_COMPLETE:
                // The widget suffix carries the id of the node whose obstacle was completed.
                updateOccupiedNode(widgetId.getSuffix());
                // When the move reaches the final node, the reset button is disabled, dependent
                // maps and completion counts are updated, and the map is returned to ACTIVATED and
                // reset. Otherwise the images of dependent maps are fetched early, and any failure
                // is only logged.
                if (currentNode.equals(lastNode)) {
                    if(resetButton != null) resetButton.getWidget().setTouchable(Touchable.disabled);
                    updateDependentMapsState();
                    tsMap.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
                    if (tsMap.isLEMap()) {
                        TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
                    } else {
                        TrailSweeper.getInstance().setCurrentMapInProgress(null);
                    }
                    TrailSweeper.getInstance().resetMap(tsMap,true,source, true);
                } else {
                    try {
                        dependentMapList = AssetHelper.getDependentTrailSweeperMaps(tsMap.getMapId());
                        TrailSweeperMap[] dependentMapArray = dependentMapList.toArray(new TrailSweeperMap[0]);
                        TrailSweeper.CheckAndDownloadTrailSweeperImages(dependentMapArray);
                    } catch(Exception e) {
                        Log.d(TAG, "Error in Downloading dependent map's asset " + tsMap.getMapId());
                    }
                }
                break;
            case RESET_BUTTON:
                // Away from the start node, a reset needs confirmation, which leads to onConfirm.
                // At the start node the map is reset and left immediately.
                if(!tsMap.getStartNode().equals(currentNode.getTSNode().getNodeId())) {
                    String connection_text = UiText.TRAIL_SWEEPER_RESET_TEXT.getText();
                    String title = UiText.TRAIL_SWEEPER_RESET_TITLE.getText();
                    GenericConfirmationPopup confirmationPopup = new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, title, IntlTranslation.getTranslation(connection_text));
                    confirmationPopup.updateDescriptionStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
                    PopupGroup.getInstance().addPopUp(confirmationPopup);
                } else {
                    TrailSweeper.getInstance().resetMap(tsMap,false, source, true);
                    exit_reason = EXIT_REASON.map_abandoned.toString();
                    stash(true);
                    PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map"));
                }
                break;
            case RETURN_BUTTON:
                exit_reason = EXIT_REASON.close_button.toString();
                stash();
                PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map close button"));
                break;
        }
    }

    /**
     * Runs every frame, but its state changes are guarded. The in-progress marking happens once,
     * on the first frame where the cart is neither on the start node nor on the final node. The
     * quest override setup also runs only on the first frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        TSNodeImage startNode=tsNodeImageMap.get(tsMap.getStartNode());
        if(!isMapInProgress && currentNode!=startNode && currentNode!=lastNode) {
            if(tsMap.isLEMap())
                TrailSweeper.updateActiveLEMap(tsMap.getMapId());
            else
                TrailSweeper.updateActiveMap(tsMap.getMapId());

            tsMap.setCurrentMapState(TrailSweeperMap.MapState.IN_PROGRESS);
            isMapInProgress=true;
        }
        // The completion timer counts only while the cart is on the final node.
        if (currentNode.equals(lastNode)) {
            counter += delta;
        }

        // Reward Popup after map completion
        if (counter > 4 && PopupGroup.getInstance().getCurrentPopUp() == this) {
            // Once more than 4 seconds have passed and this popup is the one on top, it exits and
            // shows the reward popup.
            exit_reason = EXIT_REASON.map_completed.toString();
            stash();
            showMapCompletionRewardPopup();
        }
        // Sets the four quest popup override flags to true and marks them as allowed over this
        // popup. stash flips the same four flags later.
        if (showQuestIntro) {
            PopUpMetaData.getCanOverride(WidgetId.QUEST_INTRO_POPUP);
            PopUpMetaData.getCanOverride(WidgetId.QUEST_TASKS_POPUP);
            PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, true);
            PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, true);
            PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, true);
            PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, true);
            canBeOverridden(WidgetId.QUEST_INTRO_POPUP);
            canBeOverridden(WidgetId.QUEST_OUTRO_POPUP);
            canBeOverridden(WidgetId.QUEST_TASKS_POPUP);
            canBeOverridden(WidgetId.QUEST_COMPLETE_POPUP);
            showQuestIntro = false;
            checkAndShowGUEMapPopup();
        }
    }

    /**
     * The intro popup appears only while the named quest is active.
     */
    private void checkAndShowGUEMapPopup() {
        if(KiwiGame.uiStage.questQueueUI.isQuestActive("trail_sweeper_gue_q1")) {
            TextureAsset asset = TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/carson_neutral.png", Config.ASSET_FOLDER_QUEST_INTRO + "/carson_happy.png", 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
            PopupGroup.getInstance().addPopUp(new TSGueIntroPopup(UiText.TRAIL_SWEEPER_GUE_MAP_FIRST.getText(), new TextureAssetImage(asset), KiwiGame.getSkin()));
        }
    }

    /**
     * Acts only when the target node is in the OBSTACLE_COMPLETE state. The order is important:
     * the analytics parameters and the trail key are built before currentNode is reassigned, so
     * "old_node" and the key refer to the node being left.
     */
    private void updateOccupiedNode(String nodeId) {
        TSNodeImage nextNode = tsNodeImageMap.get(nodeId);
        lastVisitedNode = currentNode;
        if(nextNode.getTSNodeState()== TSNodeState.OBSTACLE_COMPLETE) {
            //deactivate child
            removeCallouts();
            currentNode.setTSNodeState(TSNodeState.VISITED, true);
            nextNode.setTSNodeState(TSNodeState.OCCUPIED, false);
            extraParam=new HashMap<>();
            extraParam.put("old_node",currentNode.getTSNode().getNodeId());
            extraParam.put("old_node_state",currentNode.getTSNodeState().name().toLowerCase());
            extraParam.put("new_node",nextNode.getTSNode().getNodeId());
            extraParam.put("new_node_state",nextNode.getTSNodeState().name().toLowerCase());
            extraParam.put("unreachable_node_state",TSNodeState.UNREACHABLE.toString().toLowerCase());
            tsMap.setOccupiedNode(nextNode.getTSNode());
            toggleChildNodes(currentNode, Touchable.disabled);
            // For example, moving from n1 to n3 gives the key "n1-n3", which names the trail the
            // cart will walk.
            String keyTrailsMap=currentNode.getTSNode().getNodeId()+"-"+nextNode.getTSNode().getNodeId();
            currentNode = nextNode;
            // Runs before the cart starts moving, so the unreachable nodes are already listed in
            // extraParam when the walk ends and removeNodesAndTrailAfterActionComplete reads them.
            makeServerCallforNodeProgress();
            placeCartAndEnableNodeChild(keyTrailsMap, true);
        }
    }

    /**
     * The order is required. The whole subtree of the node just left is first marked unreachable,
     * then the subtree of the new node is marked reachable again. Nodes that sit only under the
     * old node stay false. For example, moving from A to B where A has children B and C leaves C
     * and its descendants unreachable. Doing the two calls the other way round would clear B's
     * subtree.
     */
    private void makeServerCallforNodeProgress() {
        updateReachableFlagForNodesFromCurrentNode(lastVisitedNode,false);
        updateReachableFlagForNodesFromCurrentNode(currentNode,true);
        // Collects the unreachable nodes into extraParam, which is then sent to the server with
        // the action.
        findNonReachableNodes(lastVisitedNode);
        ServerApi.takeTrailSweeperAction(ServerAction.MINIGAME_AFTER_INIT, extraParam, true);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Closes the open callouts only when no child actor handled the tap.
     */
    @Override
    public void onTap(InputEvent event, float x, float y, int count) {
        if(!event.isHandled()) {
            removeCallouts();
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Lays out one floating reward per item of the current node's reward map. The first reward
     * starts half an image width left of the node's x and one image height above its y. Each later
     * reward shifts right by the image width minus scale(10), and upward by scale(15) for
     * collectables or scale(25) for other items.
     */
    private void addDoobers()
    {
        int doober_pos_left_x=(int) (currentNode.getX());
        int doober_pos_x=doober_pos_left_x-((int) currentNode.getImageWidth()/2);
        int doober_pos_y=(int) currentNode.getY()+(int)currentNode.getImageHeight();
        if(currentNode.getTSNode().getRewardMap()!=null) {
            Iterator resourceIterator = currentNode.getTSNode().getRewardMap().keySet().iterator();

            while (resourceIterator.hasNext()) {
                IGameItem gameItem = (IGameItem) resourceIterator.next();

                PopUpDoober doober = PopUpDoober.getDoober(gameItem, currentNode.getTSNode().getRewardMap().get(gameItem), this);
                doober.setPopupDooberProperty();
                doober.setInitialPosition(doober_pos_x, doober_pos_y);
                doober.setFloatingTextAnimTime(3);
                doober_pos_x += (int) currentNode.getImageWidth()-AssetConfig.scale(10);
                if(gameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                    doober_pos_y += AssetConfig.scale(15);
                } else {
                    doober_pos_y += AssetConfig.scale(25);
                }
            }
        }
    }

    /**
     * Called after each cart move. For example, with four trail images (0 to 3): moveCart goes to
     * 1, then each callback colours the image just reached red, advances the index and schedules a
     * 0.1 second move to the next image. When the index reaches 3, the walk finishes.
     */
    @Override
    public void onActionCompleted(Action action) {

        // Finishing the walk clears the moving flag, hides unreachable branches, shows rewards and
        // enables the new node's children for tapping.
        if(imageCoordinatesIndexId == imageCoordinates.get(getCurrentTrailsMapKey()).size()-1) {
            isWagonMoving=false;
            removeNodesAndTrailAfterActionComplete();
            addDoobers();
            toggleChildNodes(currentNode,Touchable.enabled);
            //notify the quest system when the cart reaches the final node
            if(currentNode.getTSNode().getNodeId().equals(lastNode.getTSNode().getNodeId())) {
                // Reaching the final node notifies the quest system using the first user asset
                // with this id, if any exists.
                List<UserAsset> uas = UserAsset.getUserAssetsbyAssetId("wt_general_store_trailsweeper");
                if (uas != null && uas.size() > 0) {
                    UserAsset ua = uas.get(0);
                    QuestTask.notifyAssetStateAction(ua, ua.getState());
                }
            }
            currentNode.updateNodeAsset();
            return;
        }
        // Records the reached image as the last visited point before the index moves on.
        lastVisitedX = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getX();
        lastVisitedY = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getY();
        changeColorofVisitedTrail();
        imageCoordinatesIndexId++;
        float posX = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getX() - cartAsset.getWidth() / 2.0f;
        float posY = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getY() - cartAsset.getHeight() / 2.0f;
        SequenceAction actions = Actions.sequence(
                Actions.moveTo(posX, posY, 0.1f, Interpolation.linear));
        cartAsset.addAction(actions, this);

    }

    private void showMapCompletionRewardPopup() {
        PopupGroup.getInstance().addPopUp(new TSMapCompletionRewardPopUp(tsMap, currentNode.getTSNode().getRewardMap()));
    }

    private void updateDependentMapsState() {
        dependentMapList=AssetHelper.getDependentTrailSweeperMaps(this.tsMap.getMapId());
        // The completion count is raised before checkAndUpdateGroupState runs, so this map already
        // counts as completed when the group is checked.
        this.tsMap.setMapCompletedFrequency(tsMap.getMapCompletedFrequency()+1);
        TrailSweeper.addMapsNotVisibleInMapSelectionPopup();
        TrailSweeper.getInstance().updateDependentMapState(this.tsMap);
        checkAndUpdateGroupState(tsMap);
        if (tsMap.isLEMap()) {
            TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
        } else {
            TrailSweeper.getInstance().setCurrentMapInProgress(null);
        }
    }
    /**
     * Marks the group COMPLETED only when every map in it has been completed at least once.
     * Limited-event groups are never changed, and an already completed group is not updated again.
     */
    private void checkAndUpdateGroupState(TrailSweeperMap tsMap) {
        String group=tsMap.getGroup();
        Set<TrailSweeperMap> tsMaps = TrailSweeper.getInstance().getMapListForGroup(group);
        for(TrailSweeperMap mp : tsMaps){
            if(mp.getMapCompletedFrequency() == 0){
                return;
            }
        }
        TrailSweeperMapGroup tsMapG = TrailSweeper.getInstance().getTrailSweeperGroup(group);
        if(tsMapG.getGroupState()== TrailSweeperMapGroup.GroupState.LE_GROUP){
            return;
        }
        if(tsMapG.getGroupState() != TrailSweeperMapGroup.GroupState.COMPLETED){
            TrailSweeper.getInstance().updateGroupState(tsMapG,TrailSweeperMapGroup.GroupState.COMPLETED);
        }
    }

    /**
     * Colours the image at the current index, which onActionCompleted calls before advancing the
     * index.
     */
    private void changeColorofVisitedTrail()
    {
        imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).setColor(Color.RED);
    }

    /**
     * Sets the same flag on the given node and on every node below it. A node reachable by several
     * paths is visited once per path.
     */
    private void updateReachableFlagForNodesFromCurrentNode(TSNodeImage parent, boolean parentReachableFlag) {
        String childNodes=parent.getTSNode().getChildNodes();
        parent.setIsReachable(parentReachableFlag);
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String childTSNode: childNodeArray)
            {
                TSNodeImage childNode=tsNodeImageMap.get(childTSNode);
                updateReachableFlagForNodesFromCurrentNode(childNode,parentReachableFlag);
            }
        }
    }

    /**
     * Walks the whole subtree below the given node. Each child whose reachable flag is false is
     * set to UNREACHABLE and appended to extraParam's comma-separated "unreachable_nodes". The
     * parent itself is never checked, and a child reached by two paths is appended twice.
     */
    private void findNonReachableNodes(TSNodeImage parent) {
        String childNodes=parent.getTSNode().getChildNodes();
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String childTSNode: childNodeArray)
            {
                TSNodeImage childNode=tsNodeImageMap.get(childTSNode);
                if(!childNode.getIsReachable()) {
                    String unreachableNodes=extraParam.get("unreachable_nodes");
                    if(unreachableNodes==null) unreachableNodes=childNode.getTSNode().getNodeId();
                    else unreachableNodes+=","+childNode.getTSNode().getNodeId();
                    extraParam.put("unreachable_nodes",unreachableNodes);
                    Log.d(TAG,"unreachable node : "+childNode.getTSNode().getNodeId());
                    childNode.setTSNodeState(TSNodeState.UNREACHABLE,false);
                }
                // The recursion continues below reachable children as well, because an unreachable
                // node can sit deeper under a reachable one.
                findNonReachableNodes(childNode);
            }
        }
    }

    private void printNodesState() {
        for (String nodeId : tsNodeImageMap.keySet()) {
            Log.d(TAG,tsNodeImageMap.get(nodeId).getTSNode().getNodeId()+" : "+tsNodeImageMap.get(nodeId).getIsReachable() + "  " +tsNodeImageMap.get(nodeId).getTSNodeState());
        }
    }

    /**
     * Runs once the cart walk has finished. Each node listed as unreachable is hidden, its callout
     * closed and its trails removed. When the list is empty, only the trails from the node just
     * left to its other children are removed.
     */
    private void removeNodesAndTrailAfterActionComplete() {
        //remove unreachable nodes and trails from last visted node
        String unreachableNodes=extraParam.get("unreachable_nodes");
        Log.d(TAG,"afterCompletetion "+unreachableNodes);
        if(unreachableNodes!=null)
        {
            String[] nodeArray =unreachableNodes.split(",");
            for (String nodeId : nodeArray) {
                TSNodeImage nodeTemp=tsNodeImageMap.get(nodeId);
                nodeTemp.removeCallout();
                nodeTemp.setVisible(false);
                Log.d(TAG,"afterCompletetion in forloop "+ nodeId);
                removeTrails(nodeId);
            }
        }
        else
        {
            // The child that the cart moved to is skipped, so the trail it just travelled stays on
            // screen.
            String childNodes=lastVisitedNode.getTSNode().getChildNodes();
            if(childNodes != null || childNodes == "") {
                String[] childNodeArray = childNodes.split(",");
                for (String childTSNode : childNodeArray)
                {
                    if(childTSNode.equalsIgnoreCase(currentNode.getTSNode().getNodeId()))
                        continue;
                    String tempKey=lastVisitedNode.getTSNode().getNodeId()+"-"+childTSNode;
                    if(imageCoordinates.get(tempKey)!=null)
                    {
                        for (Actor trailHitActors : imageCoordinates.get(tempKey))
                        {

                            trailHitActors.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * A key matches when the node id is either end of a "parentId-childId" trail key. The matching
     * images are removed from the stage, but the entries stay in imageCoordinates.
     */
    private void removeTrails(String nodeId) {
        Set<String> keys=imageCoordinates.keySet();
        for (String key: keys) {
            if(key.endsWith("-"+nodeId) || key.startsWith(nodeId+"-")) {
                for (Actor trailHitActors : imageCoordinates.get(key)) {
                    trailHitActors.remove();
                }
            }
        }
    }

    /**
     * Confirming a reset returns the map to ACTIVATED, frees the in-progress slot, resets the map,
     * and goes back to map selection with the map_abandoned reason.
     */
    @Override
    public void onConfirm() {
        tsMap.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
        if (tsMap.isLEMap()) {
            TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
        } else {
            TrailSweeper.getInstance().setCurrentMapInProgress(null);
        }
        TrailSweeper.getInstance().resetMap(tsMap,false, source, true);
        exit_reason = EXIT_REASON.map_abandoned.toString();
        stash();
        PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("reset button"));
    }

    @Override
    public void onCancel() {

    }

    /**
     * The in-progress slot is freed only when the cart is already on the final node. Otherwise the
     * map stays in progress, and the popup exits to map selection.
     */
    @Override
    public void onBackPressed() {
        if(currentNode==lastNode) {
            tsMap.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
            if (tsMap.isLEMap()) {
                TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
            } else {
                TrailSweeper.getInstance().setCurrentMapInProgress(null);
            }
        }
        exit_reason = EXIT_REASON.close_button.toString();
        stash();
        PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map"));
    }

    /**
     * Must be called after exit_reason is set, because the exit event logged here reads it.
     */
    @Override
    public void stash() {
        super.stash();
        // Each of the four override flags is flipped rather than set to a fixed value, so the
        // result depends on its value at the time of the stash. After act has set them to true,
        // one stash leaves them false.
        PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, !PopUpMetaData.getCanOverride(WidgetId.QUEST_INTRO_POPUP));
        PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, !PopUpMetaData.getCanOverride(WidgetId.QUEST_TASKS_POPUP));
        PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, !PopUpMetaData.getCanOverride(WidgetId.QUEST_OUTRO_POPUP));
        PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, !PopUpMetaData.getCanOverride(WidgetId.QUEST_COMPLETE_POPUP));
        logBIEvent("exit_map",source,"");
    }

    /**
     * Called by the TimerLabel from placeTimer when a limited-event map reaches its end time.
     */
    @Override
    public void endTimer() {
        exit_reason = EXIT_REASON.map_expired.toString();
        stash();
    }

    @Override
    public void notifyTimerUpdate() {

    }
}
