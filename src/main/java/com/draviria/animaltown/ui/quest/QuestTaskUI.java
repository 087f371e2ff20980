/*
 * Builds one flippable quest task row: a front face showing the task icon, description and either
 * progress with an optional gold skip button or a complete stamp, and a back face showing the back
 * description and an optional Go button. Both faces share a background tile chosen from the task's
 * game location and cached in a static map across instances; disposeOnFinish clears that map and
 * the shared placeholder icon. A click on a face starts a rise-and-squash animation, and when it
 * completes onActionCompleted swaps the faces and plays the reverse. The skip button and the Go
 * buttons route through click to charge gold, pan the camera or open the market.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.AssetScaledCenterAlignedImage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.AssetSalePlayPopup;
import com.draviria.animaltown.ui.CommonTask;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.BIUtils;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestTaskUI extends ActionGroup implements IClickListener, IQuestTaskUI, ActionCompleteListener
{
    /**
     * Tile cache shared by every row, keyed by the lowercase location name, except that a static
     * location with a target is stored under its static location name.
     */
    private static Map<String, UiAsset> locationQuestTileMap= new HashMap<String, UiAsset>();
    private AssetScaledCenterAlignedImage frontIconImage;
    private AssetScaledCenterAlignedImage iconImage;
    /**
     * Shared placeholder icon, loaded lazily by getDefaultAsset and reset to null by
     * disposeOnFinish.
     */
    public static TextureAsset defaultAsset = null;

    QuestTask questTask;
    Container front;
    Container back;
    /**
     * Currency checked and charged for the skip button; it is also passed to JamPopup when the
     * player has too little.
     */
    DbResource.Resource resource = DbResource.Resource.GOLD;
    /**
     * Right-hand column of the front face; it holds the progress label and skip button, or only
     * the complete stamp once the count is met.
     */
    VerticalContainer toggleVerticalContainer = new VerticalContainer();
    /**
     * False while the front face is the child actor, true while the back face is.
     */
    boolean flipped = false;
    Action moveAction;
    Label valueLabel;
    /**
     * Set by getItemTile while building a static location tile; the constructor calls getItemTile
     * before initializeBackView, which reads this flag to choose the static location Go button.
     */
    boolean isStaticLocation = false;
    String staticLocationName = "";
    private AssetScaledCenterAlignedImage backIconImage = null;
    private Label nameLabel = null;
    private Cell<TransformableButton> backViewGoButton = null;
    private TextureAssetImage completeStamp = null;
    private IntlLabel frontDescLabel = null;
    VerticalButtonView verticalButtonView;
    QuestTaskListUI questTaskList;
    /**
     * Asset id from the task, recorded only when the back view adds the go-to-asset button.
     */
    String assetIdToZoomTo;

    /**
     * Both faces get their own tile container and use this object as click listener, but only the
     * front is added at first; flip later swaps them.
     */
    public QuestTaskUI(QuestTask questTask, QuestTaskListUI questTaskList, String name)
    {
        setName(name);
        this.questTask = questTask;
        this.questTaskList = questTaskList;
        front = new Container(getItemTile(),WidgetId.QUEST_TASK);
        back  = new Container(getItemTile(),WidgetId.QUEST_TASK);
        front.setTouchable(Touchable.enabled);
        back.setTouchable(Touchable.enabled);
        initializeFrontView(front);
        initializeBackView(back);
        back.setListener(this);
        back.addListener(back.getListener());
        front.setListener(this);
        front.addListener(front.getListener());
        addActor(front);
    }

    /**
     * Calls getItemTile again, so for a non-static location this normally returns the cached tile.
     */
    public List<TextureAsset> getRequiredAssets() {
        List<TextureAsset> images = new ArrayList<TextureAsset>();
        images.add(getItemTile().getAsset());
        return images;
    }

    public AssetScaledCenterAlignedImage getIconImage(){
       return frontIconImage;
    }

    /**
     * Example: for a location whose prefix file exists the path is QUEST_ITEM_TILE_PATH + prefix +
     * QUEST_ITEM_TILE_NAME; if TextureAsset.exists says no, the generic tile path is used instead.
     * Either way a 507 by 80 region is cached under the lowercase location name.
     */
    private UiAsset getItemTile(){
        GameLocation location = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(), questTask.getActivityTaskType());
        UiAsset tile = locationQuestTileMap.get(location.name().toLowerCase());
        // Static locations get a per-location background instead of the prefix tile, and flag this
        // row for the static location Go button.
        if(tile == null && location.equals(GameLocation.STATIC)){
            tile = getStaticLocationBackground(location);
            isStaticLocation = true;
        }
        if(tile == null){
            String tilePath = Config.QUEST_ITEM_TILE_PATH + location.getPrefixWithoutUnderScore() + Config.QUEST_ITEM_TILE_NAME;
            if(!TextureAsset.exists(tilePath)){
                tilePath = Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME;
            }
            tile = new UiAsset(tilePath, 0, 0, 507, 80, false);
            locationQuestTileMap.put(location.name().toLowerCase(), tile);
        }
        return tile;
    }

    /**
     * Without a task, activity task or target id, the generic tile is cached under the location
     * name; otherwise staticLocationName is resolved from the target id and used both in the file
     * name and as the cache key.
     */
    private UiAsset getStaticLocationBackground(GameLocation location){
        UiAsset tile = null;
        if(questTask == null || questTask.activityTask == null) {
            tile = new UiAsset(TextureAsset.get(Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME, 0, 0, 507, 80, false));
            locationQuestTileMap.put(location.name().toLowerCase(), tile);
            return tile;
        }
        String targetId = questTask.activityTask.getTargetId();
        if(targetId == null){
            tile = new UiAsset(TextureAsset.get(Config.QUEST_ITEM_TILE_PATH + Config.QUEST_ITEM_TILE_NAME, 0, 0, 507, 80, false));
            locationQuestTileMap.put(location.name().toLowerCase(), tile);
            return tile;
        }
        staticLocationName = location.getStaticLocationName(targetId);
        // Example: a static location name of "x" gives QUEST_ITEM_TILE_PATH + "loc_x_" +
        // QUEST_ITEM_TILE_NAME.
        String tilePath = Config.QUEST_ITEM_TILE_PATH + "loc_" + staticLocationName + "_" + Config.QUEST_ITEM_TILE_NAME;
        tile = new UiAsset(TextureAsset.get(tilePath, 0, 0, 507, 80, false));
        locationQuestTileMap.put(staticLocationName, tile);
        return tile;
    }

    /**
     * Empties the shared tile cache and drops the placeholder so the next row reloads both.
     */
    public static void disposeOnFinish(){
        locationQuestTileMap.clear();
        defaultAsset = null;
    }

    public TextureAsset getDefaultAsset(){
        if(defaultAsset == null){
            defaultAsset = TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", true);
        }
        return defaultAsset;
    }

    /**
     * Keeps exactly one face attached by removing the visible one before adding the other, then
     * toggles the flag.
     */
    public void flip(){
       if(flipped){
           removeActor(back);
           addActor(front);
       }  else {
           removeActor(front);
           addActor(back);
       }
        flipped = !flipped;
    }

    /**
     * Places a fixed-size icon box at scaled offset (7, 10) inside the given face; the front and
     * back keep separate image fields so each face owns its icon actor.
     */
    private void addQuestIcon(Container container, boolean isFront){
        Container actionImageContainer = new Container(AssetConfig.scale(Config.QUESTTASKUI_ICON_WIDTH), AssetConfig.scale(Config.QUESTTASKUI_ICON_HEIGHT));
        if(isFront){
            frontIconImage = new AssetScaledCenterAlignedImage(questTask.getQuestTaskIcon(), getDefaultAsset(), true, actionImageContainer);
            actionImageContainer.addActor(frontIconImage);
        } else {
            backIconImage = new AssetScaledCenterAlignedImage(questTask.getQuestTaskIcon(), getDefaultAsset(), true, actionImageContainer);
            actionImageContainer.addActor(backIconImage);
        }
        actionImageContainer.setY(AssetConfig.scale(10));
        actionImageContainer.setX(AssetConfig.scale(7));
        container.addActor(actionImageContainer);
    }

    /**
     * Go button precedence: a task asset id wins, then a market link on an activated task, then a
     * static location seen from the default location; otherwise an empty cell of the button's
     * width plus padding keeps the label column the same width.
     */
    private void initializeBackView(Container back){
        addQuestIcon(back, false);
        nameLabel = new IntlLabel(questTask.backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true);
        nameLabel.setWrap(true);
        nameLabel.setAlignment(Align.left);
        back.add(nameLabel).expand().top().padLeft(AssetConfig.scale(80)).padTop(AssetConfig.scale(2)).left().minWidth(AssetConfig.scale(320));

        String assetId = questTask.getAssetIfAny();
        if(assetId != null)
        {
            assetIdToZoomTo = assetId;
            back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_GO_TO_ASSET, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(AssetConfig.scale(20));
        } else if(questTask.linkToMarket && questTask.isActivated()){
            // The market target may be an Asset or a category; for an Asset its category is used.
            Object targetObject = questTask.activityTask.getTarget();
            AssetCategory cat = null;
            if(targetObject instanceof Asset){
                Asset asset  = (Asset) targetObject;
                cat = asset.getAssetCategory();
            }
            else if(targetObject instanceof  AssetCategory){
                cat = (AssetCategory) targetObject;
            }

            if(cat != null && cat.isSpecialCategory())    //if it is a special category, then redirect to "specials" category
                cat = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);

            // The button only appears for categories shown in the market (displayOrder above zero)
            // or ones forced on by forceEnableGoButton.
            if(cat != null && (cat.displayOrder>0 || forceEnableGoButton(cat))){
                back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_MARKET, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(2));
            };
        } else if(isStaticLocation && Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)){
            back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_STATIC_LOCATION_GO, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(10));
        } else {
            back.add().minWidth(UiAsset.QUEST_TASKS_GO_BUTTON.getWidth() + AssetConfig.scale(20));
        }
    }

    /**
     * Returns true when the category id contains "ruins", letting such categories show the Go
     * button even with a display order of zero or less.
     */
    boolean forceEnableGoButton(AssetCategory category){
        if(category.id.contains("ruins")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the front face: icon, description, and in the right column either progress text with
     * an optional skip button, or the complete stamp when isCountSufficient already holds.
     */
    private void initializeFrontView(Container container){
        frontIconImage = new AssetScaledCenterAlignedImage(questTask.getQuestTaskIcon(), TextureAsset.get(Config.QUEST_ICON_FOLDER + "quest_imagePlaceholder.png", false), true, container);
        addQuestIcon(container, true);
        frontDescLabel = new IntlLabel(questTask.frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true);
        frontDescLabel.setWrap(true);
        frontDescLabel.setAlignment(Align.left, Align.left);
        container.add(frontDescLabel).expand().center().padLeft(AssetConfig.scale(80)).left().minWidth(AssetConfig.scale(290));
        if(!isCountSufficient()){
            // Example: current quantity 3 of 10 shows "3/10"; updateValue later rewrites it with
            // spaces around the slash.
            valueLabel = new IntlLabel(questTask.getCurrentQuantity() + "/" + questTask.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true));
            valueLabel.setAlignment(Align.center);
            // A positive skip cost adds the gold button below the count; with no cost only the
            // count is shown, padded at the bottom instead.
            if(questTask.getSkipCost() > 0){
                if(showValueLabel()){
                    toggleVerticalContainer.add(valueLabel).expand().top();
                }
                // Sets the shared skin flag before building the skip button; this code does not
                // reset it afterwards.
                KiwiGame.getSkin().useOrigFont = true;
                verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, questTask.getSkipCost() + "", this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
                verticalButtonView.setListener(this);
                verticalButtonView.addListener(verticalButtonView.getListener());
                toggleVerticalContainer.add(new TransformableContainer(verticalButtonView)).expand().padBottom(AssetConfig.scale(15));
            }
            else {
                if(showValueLabel()){
                    toggleVerticalContainer.add(valueLabel).expand().top().padBottom(AssetConfig.scale(10));
                }
            }
        }
        else{
            TextureAssetImage stamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
            completeStamp = stamp;
            toggleVerticalContainer.add(stamp).padBottom(AssetConfig.scale(10));
        }
        container.add(toggleVerticalContainer).expand().right().padRight(AssetConfig.scale(25));
    }

    /**
     * The progress count is hidden for expansion tasks and for guided tasks using the binocular
     * icon; both name checks ignore case.
     */
    private boolean showValueLabel() {
        if(questTask.getActivityTaskType().getName().equalsIgnoreCase("expansion")){
            return false;
        }
        if(questTask.getActivityTaskType().getName().equalsIgnoreCase("guided") && "binoculartaskicon".equalsIgnoreCase(questTask.getIconImage())){
            return false;
        }
        return true;
    }

    /**
     * Collectable-consume tasks compare the player's live collectable count with the required
     * quantity unless the task is already completed; other tasks compare the task's own current
     * quantity. Example: required 5 and the player holds 5 collectables gives true.
     */
    public boolean isCountSufficient() {
        if(questTask.isCollectableConsumeTask()){
            if(questTask.isCompleted()){
                return true;
            }
            else
                return User.getCollectableCount(((CollectableActivityTask) questTask.getActivityTask()).getTarget().id) >= questTask.requiredQuantity;
        }
        else
            return questTask.currentQuantity >= questTask.requiredQuantity;
    }

    /**
     * Empties the right column and reuses the stamp built at construction if there is one, so
     * repeated updates never add a second stamp.
     */
    private void placeCompleteStamp(){
        toggleVerticalContainer.clear();
        if(completeStamp == null){
            completeStamp = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
        }
        toggleVerticalContainer.add(completeStamp);
    }

    /**
     * Over 0.15 seconds the row rises by a scaled 55 and squashes to 1% height; this object is
     * passed as the listener, so onActionCompleted flips the faces at the squashed midpoint.
     */
    public void animate(String actorName) {
        moveAction = Actions.parallel(Actions.moveBy(0f, AssetConfig.scale(55f), 0.15f), Actions.scaleTo(1f, 0.01f, 0.15f));
        addAction(moveAction, this);
    }

    /**
     * Casts to Asset, so it may only be called when the task target is an Asset.
     */
    public Object getTarget() {
        return (Asset) questTask.activityTask.getTarget();
    }

    @Override
    public void doubleClick(IWidgetId widgetId) {

    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case QUEST_TASK:
                moveAction = null;
                // Starts the flip only when no action is running, so clicks during either half of
                // the animation are ignored.
                if (getActions().size > 0) {
                    moveAction = getActions().first();
                }
                if (moveAction == null) {
                    animate(getName());
                }
                break;
            case QUEST_ICON_MARKET:
                Object target = questTask.activityTask.getTarget();
                if (target instanceof Asset) {
                    checkAndPanOrTakeToMarket(target);
                } else if (target instanceof AssetCategory) {
                    questTaskList.goToMarket(null);
                }
                break;

            case GOLD_BUY_BUTTON:
                // Not enough gold opens JamPopup with the full skip cost as the needed amount,
                // together with the quest and task ids.
                if (User.getResourceCount(resource) < questTask.getSkipCost()) {
                    int neededItems = questTask.getSkipCost();
                    JamPopup.show(null, resource, neededItems, JamPopup.JamPopupSource.QUEST_TASK_SKIP, questTask.getQuestId(), questTask.getId());
                } else {
                    // Removes the collectable if needed, builds a resource difference with
                    // negative gold (a cost of 12 gives GOLD -12), sends it with the skip action,
                    // applies it locally, then finishes the task and refreshes this row and the
                    // list.
                    questTask.checkAndRemoveCollectable();
                    Map<DbResource.Resource, Integer> map = User.getNewResourceDifferenceMap();
                    map.put(DbResource.Resource.GOLD, -questTask.getSkipCost());
                    ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP, questTask, map, true);
                    User.updateResourceCount(map);
                    questTask.forceFinishQuestTask(false, false);
                    updateValue(questTask.requiredQuantity);
                    questTaskList.updateView(questTask);
                }
                break;

            case QUEST_ICON_GO_TO_ASSET:
                // Any exception while panning is printed and the click is otherwise dropped.
                try {
                    checkAndPanToAssetOrMarket();
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case QUEST_ICON_STATIC_LOCATION_GO:
                checkAndPanToLocationActor();
                break;
        }
    }

    /**
     * Stashes the list, then takes the first owned instance of the recorded asset. An expansion
     * with no instance zooms to the border and reports the first border asset id; collectable
     * tasks hand off to CommonTask and return before any analytics event; otherwise it pans to the
     * instance or opens the market.
     */
    private void checkAndPanToAssetOrMarket(){
        String fromPopupName = questTaskList.popupWidgetName();
        questTaskList.stash();
        String id = assetIdToZoomTo;
        List<UserAsset> list = UserAsset.getUserAssetsbyAssetId(id);
        UserAsset userAsset = null;
        if(list.size() > 0){
            userAsset = list.get(0);
        }
        KiwiGame.PanLocation panLocation = null;
        if(userAsset == null && questTask.getActivityTaskType() == ActivityTaskType.EXPANSION){
            panLocation = KiwiGame.zoomToBorderActor();
            id = AssetHelper.getAssetForFirstBorder().id;
        }
        else {
            if(questTask.activityTask instanceof CollectableActivityTask){
                CommonTask.searchAndPanToCollectableSourceAsset(fromPopupName, questTask.activityTask.getTargetId());
                return;
            }
            // An owned instance is ignored when the state task counts new items or needs more than
            // the player owns, so the market opens instead. Example: 3 crops required and 2
            // planted goes to the market.
            if (questTask.activityTask instanceof AssetStateTask) {
                if (((AssetStateTask) questTask.activityTask).isCoutNewTask() || questTask.requiredQuantity > list.size()) {
                    userAsset = null;
                }
            } else if (questTask.activityTask instanceof AssetActivityTask && ((AssetActivityTask) questTask.activityTask).getTarget().isCrop() && questTask.requiredQuantity > list.size()) {
                userAsset = null;
            }
            if(userAsset != null){
                panLocation = KiwiGame.openInventoryOrZoomToGameBoard(userAsset);
            }
            else{ //open the market only if the asset is visible there
                Asset asset = AssetHelper.getAsset(assetIdToZoomTo);
                if(asset != null && asset.isVisibleInMarket()){
                    Shop.goToMarket(asset);
                    panLocation = KiwiGame.PanLocation.MARKET;
                }
            }
        }
        // A back button is added only when some navigation actually happened.
        if(panLocation != null){
            AssetSalePlayPopup.checkAndAddBackButton();
        }
        // Logs the go-to click with the final id, pan result and source popup at the player's XP
        // level.
        Object[] argsArray = BIUtils.getExtraParamsForGotoClickEvent(id, "", panLocation, fromPopupName, questTask);
        EventManager.logBIEvent(Config.GOTO_CLICK, User.getLevel(DbResource.Resource.XP), argsArray);
    }

    /**
     * Builds the entry point asset id from "le", the configured prefix and the static location
     * name, and pans only if that asset is defined, owned and has an actor on the board; any
     * missing step returns without stashing the list.
     */
    public void checkAndPanToLocationActor(){
        if (staticLocationName == null || staticLocationName.equals("")) {
            return;
        }
        String staticLocationAssetId = "le" + Config.STATIC_LOCATION_ENTRY_POINT_ASSET_PREFIX + staticLocationName;
        if(AssetHelper.getAsset(staticLocationAssetId) == null){
            return;
        }
        List<UserAsset> list = UserAsset.getUserAssetsbyAssetId(staticLocationAssetId);
        if(list == null || list.size() == 0) {
            return;
        }
        UserAsset locationActor = list.get(0);
        if(locationActor.associatedActor == null){
            return;
        }
        questTaskList.stash();
        KiwiGame.gameStage.panToActor(locationActor.associatedActor, 1.0f);
    }

    /**
     * In a static location, an asset not shown in the market (negative display order) that the
     * player owns with an actor on the board is panned to, with camera zoom above 2.0 first reset
     * to 1.5. Any other Asset opens the market on its category; a non-null target that is not an
     * Asset fails the casts below.
     */
    public void checkAndPanOrTakeToMarket(Object target) {
        if(target == null){
            return;
        }
        if (target instanceof Asset) {
            Asset asset = (Asset) target;
            if(Config.CURRENT_LOCATION.equals(GameLocation.STATIC) && asset.displayOrder < 0){
                List<UserAsset> list = UserAsset.getUserAssetsbyAssetId(asset.id);
                if (list != null && list.size() > 0) {
                    UserAsset lastBuyUserAsset = list.get(0);
                    if(lastBuyUserAsset.associatedActor != null){
                        OrthographicCamera camera = (OrthographicCamera) KiwiGame.gameStage.getCamera();
                        if (camera.zoom > 2.0f){
                            camera.zoom = 1.5f;
                            camera.setToOrtho(false);
                            KiwiGame.gameStage.updateCamera();
                        }
                        questTaskList.stash();
                        KiwiGame.gameStage.panToActor(lastBuyUserAsset.associatedActor, 1.0f);
                        return;
                    }
                }
            }
        }
        KiwiGame.uiStage.market.rePopulateCategory(((Asset) target).id);
        questTaskList.goToMarket((Asset) target);
    }

    /**
     * Switches the right column to the stamp once the count is sufficient; otherwise refreshes the
     * label text from the task's own current and required quantities, if the label was created.
     */
    public void updateValue(int value) {
        if (isCountSufficient()) {
            placeCompleteStamp();
        } else {
            if (valueLabel != null)
                valueLabel.setText(questTask.currentQuantity + " / " + questTask.requiredQuantity);
        }
    }

    @Override
    public void updateTaskQuantity(int value) {
        updateValue(value);
    }

    /**
     * Runs when the rise-and-squash ends: swaps faces while squashed, then moves back down by the
     * scaled 55 and restores full height with a null listener, so finishing this half flips
     * nothing.
     */
    @Override
    public void onActionCompleted(Action action) {
        flip();
        addAction(moveAction = Actions.parallel(Actions.moveBy(0f, AssetConfig.scale(-55f), 0.15f), Actions.scaleTo(1f, 1f, 0.15f)), null);
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    /**
     * Only delegates to ActionGroup, which advances the queued animation actions.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
