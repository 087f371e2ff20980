/*
 * Builds a two-faced tile for one quest task in the bonus center. The front shows the task
 * description, its reward and a claim button. The back shows the back description, a progress
 * count and an optional Go button to the market. Both faces use one background tile, chosen from
 * the task's game location and held in a static cache until disposeOnFinish clears it. Clicking
 * the tile squashes it upward, and when that action completes, onActionCompleted swaps the
 * attached face and plays the reverse motion.
 */
package com.draviria.animaltown.feature.bonuscenter;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener for both faces and the claim container, and as completion listener for
 * the first half of the flip animation.
 */
public class BonusCenterTakUI extends ActionGroup implements IClickListener, IQuestTaskUI ,ActionCompleteListener {
    /**
     * Tile backgrounds keyed by a lowercase location name and shared by every tile, so a
     * location's tile is normally built once; entries stay until disposeOnFinish.
     */
    private static Map<String, UiAsset> locationQuestTileMap = new HashMap<String, UiAsset>();
    /**
     * Placeholder icon used while a reward icon is unavailable; loaded lazily by getDefaultAsset
     * and reset by disposeOnFinish.
     */
    public static TextureAsset defaultAsset = null;

    /**
     * Callbacks to the owner of the tiles; this class calls only rewardClaimed, always with
     * toRemove true, when the claim button is pressed.
     */
    interface IBonusCeter {
        public void rewardClaimed (boolean toRemove, QuestTask questTask);
        public void markAsTaskCompleted (QuestTask questTask);
    }



    Quest quest;
    Container backRightContainer;
    Action moveAction;
    Label valueLabel;
    Container frontRightContainer;
    /**
     * True while the back face is attached; flip toggles it on each call.
     */
    boolean flipped = false;
    IBonusCeter bonusCenterController ;
    Container front;
    Container back;
    FeatureReward reward;
    QuestTask questTask;
    /**
     * Whether the front shows a claim button; set to false once the claim button is pressed.
     */
    boolean toBeClaimed;
    boolean isExpired;
    String claim;
    String claimed;
    BonusCenterPopUp.Tabs tab;
    boolean isStaticLocation=false;
    String staticLocationName ="";

    private TextureAssetImage backIconImage =null;
    private Label nameLabel = null;
    private Cell<TransformableButton> backViewGoButton = null;
    private TextureAssetImage completeStamp = null;
    private IntlLabel frontDescLabel = null;
    private TextureAssetImage iconImage;
    /**
     * Kept so the description width can be narrowed for the claim button and widened again after
     * claiming.
     */
    private Cell<Label> frontDescLabelCell;
    private TextureAssetImage frontIconImage;

    /**
     * Returns null when the front reward icon was never built, that is when there is no reward or
     * the tab is DONE.
     */
    public TextureAssetImage getIconImage() {
        return frontIconImage;
    }

    /**
     * Both faces are built here, but only the front is attached; flip swaps in the back later.
     * Expired tasks still get a tile, but it is hidden and not touchable.
     */
    public BonusCenterTakUI(IBonusCeter bonusCenterController, QuestTask questTask ,BonusCenterModel model , BonusCenterPopUp.Tabs tab) {
        this.claim ="Claim";
        this.claimed ="Claimed";
        this.bonusCenterController = bonusCenterController;
        this.reward = model.getFeatureReward(questTask.getQuest(),questTask);
        // The task id becomes the actor name, which click passes to animate.
        this.setName(questTask.getId());
        // questTask must be set before the faces are built, because getItemTile reads it; without
        // it every tile would get the default background.
        this.questTask = questTask;
        this.toBeClaimed = model.isToBeclaimed(questTask);
        this.isExpired = model.isExpired(questTask);
        this.tab =tab;

        front = new Container(getItemTile(), WidgetId.QUEST_TASK);
        back = new Container(getItemTile(), WidgetId.QUEST_TASK);

        front.setTouchable(Touchable.enabled);
        back.setTouchable(Touchable.enabled);

        initializeFrontView(front);
        initializeBackView(back);

        // Each face routes its own clicks back to this object's click method.
        back.setListener(this);
        back.addListener(back.getListener());
        front.setListener(this);
        front.addListener(front.getListener());

        addActor(front);
        // The group takes the front face's size; both faces are built on the same tile background.
        size(front.getWidth(), front.getHeight());
        if (isExpired) {
            setTouchable(Touchable.disabled);
            setVisible(false);
        }
    }

    /**
     * Lists the background tile for preloading; resolving it here also fills the shared cache.
     */
    public List<TextureAsset> getRequiredAssets() {
        List<TextureAsset> requiredAssets = new ArrayList<TextureAsset>();
        requiredAssets.add(getItemTile().getAsset());
        return requiredAssets;
    }


    /**
     * Uses the default tile unless the task has a target id and an activity type. In that case
     * GameLocation.getSupportedGameLocation picks the location, and its tile comes from the cache
     * or is built: a lowercase location name n gives the path prefix, then loc_n, then the tile
     * name.
     */
    private UiAsset getItemTile() {
        GameLocation gameLocation = GameLocation.DEFAULT;

        String resourceName = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
        // Every tile texture is the 600x73 region at the origin of its image.
        UiAsset tileAsset=  new UiAsset( TextureAsset.get(resourceName,0,0,600,73, false));

        if(questTask != null && questTask.activityTask != null && questTask.activityTask.getTargetId() != null && questTask.getActivityTaskType() != null){
            gameLocation = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(), questTask.getActivityTaskType());
            // A cache hit returns the shared UiAsset without building a new one.
            UiAsset questTileAsset = locationQuestTileMap.get(gameLocation.name().toLowerCase());
            if(questTileAsset !=null){
                return questTileAsset;
            }
            else{
                String loc = gameLocation.name().toLowerCase();
                if(gameLocation.equals(GameLocation.DEFAULT)){
                    resourceName = Config.BONUS_CENTER_ITEM_TILE_PATH+Config.BONUS_CENTER__ITEM_TILE_NAME;
                    tileAsset=  new UiAsset( TextureAsset.get(resourceName,0,0,600,73, false));
                }
                else if (gameLocation.equals(GameLocation.STATIC)){
                    // STATIC tiles are named after the task's target and are cached inside
                    // getStaticLocationBackground, so they skip the put below.
                    return getStaticLocationBackground(gameLocation);
                }
                else{
                    resourceName = Config.BONUS_CENTER_ITEM_TILE_PATH+"loc_"+loc+Config.BONUS_CENTER__ITEM_TILE_NAME;
                    tileAsset =  new UiAsset( TextureAsset.get(resourceName,0,0,600,73, false));
                }
                locationQuestTileMap.put(loc,tileAsset);
            }
        }



        return tileAsset;
    }

    /**
     * With a target id, the name comes from gameLocation.getStaticLocationName, the file name gets
     * an extra underscore before the tile name, and the tile is marked as a static location. With
     * no task, activity or target id, it falls back to the default tile, cached under the enum
     * name.
     */
    private UiAsset getStaticLocationBackground(GameLocation gameLocation) {
        if(questTask != null && questTask.activityTask != null){
            String locName = questTask.activityTask.getTargetId();
            if(locName==null){
                String resourceName = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;
                UiAsset tileAsset =  new UiAsset( TextureAsset.get(resourceName,0,0,600,73, false));
                locationQuestTileMap.put(gameLocation.name().toLowerCase(), tileAsset);
                return tileAsset;
            }
            else {
                String loc = gameLocation.getStaticLocationName(locName);
                String resourceName = Config.BONUS_CENTER_ITEM_TILE_PATH + "loc_" + loc + "_"+ Config.BONUS_CENTER__ITEM_TILE_NAME;
                UiAsset tileAsset =  new UiAsset( TextureAsset.get(resourceName, 0, 0, 600, 73, false));
                locationQuestTileMap.put(loc, tileAsset);
                isStaticLocation= true;
                staticLocationName = loc;
                return tileAsset;
            }
        }
        else{
            String resourceName = Config.BONUS_CENTER_ITEM_TILE_PATH + Config.BONUS_CENTER__ITEM_TILE_NAME;
            UiAsset tileAsset =  new UiAsset( TextureAsset.get(resourceName,0,0,600,73, false));
            locationQuestTileMap.put(gameLocation.name().toLowerCase(), tileAsset);
            return tileAsset;
        }
    }

    /**
     * Drops all cached tiles and the placeholder; the next tile built loads them again.
     */
    public static void disposeOnFinish() {
        locationQuestTileMap.clear();
        defaultAsset = null;
    }

    /**
     * Loads the placeholder once and reuses it across all tiles until disposeOnFinish resets it.
     */
    public TextureAsset getDefaultAsset() {
        if(defaultAsset==null){
            defaultAsset=  TextureAsset.get(Config.QUEST_ICON_FOLDER+"quest_imagePlaceholder.png", true);
        }
        return defaultAsset;

    }


    //ui code
    public void flip() {
        // Swaps which face is the group's child; onActionCompleted calls it while the tile is
        // squashed flat, so the swap is hidden.
        if (flipped) {
            removeActor(back);
            addActor(front);
        } else {
            removeActor(front);
            addActor(back);
        }
        flipped = !flipped;
    }

    /**
     * Returns null when there is no reward or on the DONE tab, and callers then add nothing. The
     * front gets the reward icon with a +quantity label. The back gets current/required progress
     * such as 3/5 when showValueLabel allows it, and otherwise an empty container.
     */
    private Container addRewardContainer(boolean isFront) {
        if(reward == null)
            return null;
        if(tab.equals(BonusCenterPopUp.Tabs.DONE)){
            // Done tab shows no reward
            return null;
        }
        TextureAsset rewardAsset =null;
        // Rewards of type "assets" are looked up by id for their market icon; other rewards use
        // their doober icon.
        if(reward.rewardType.contentEquals("assets")){
            rewardAsset =  AssetHelper.getAsset(reward.reward).getMarketTextureAsset();
        }else{
            rewardAsset =  reward.getReward().getDooberTextureAsset();
        }
        Container rewardContainer = new Container(AssetConfig.scale(Config.QUESTTASKUI_ICON_WIDTH),AssetConfig.scale(Config.QUESTTASKUI_ICON_HEIGHT));
        if(isFront)   {
            // Also stores frontIconImage for getIconImage, with getDefaultAsset as the fallback
            // image.
            Cell c = rewardContainer.add(frontIconImage = new TextureAssetImage(rewardAsset,getDefaultAsset(),true)).padRight(AssetConfig.scale(-10));
            c.size(AssetConfig.scale(64), AssetConfig.scale(64));
            VerticalContainer labelContainer = new VerticalContainer();
            labelContainer.add(new IntlLabel("+"+reward.quantity,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE),true)).padTop(AssetConfig.scale(15));
            rewardContainer.add(labelContainer);
            rewardContainer.padRight(AssetConfig.scale(20));
        } else if (showValueLabel()) {
            // Only the back face sets valueLabel, and updateValue refreshes it.
            this.valueLabel = new IntlLabel(questTask.currentQuantity+"/"+questTask.requiredQuantity,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE,true));
            this.valueLabel.setAlignment(Align.center);
            rewardContainer.add(this.valueLabel).pad(AssetConfig.scale(10));
        }
        return rewardContainer;
    }



    /**
     * Places the wrapped back description on the left. On the right go the progress count, a Go
     * button and, on the DONE tab, the claimed image.
     */
    private void initializeBackView(Container back) {
        Container rewardContainer  = addRewardContainer(false);

        nameLabel = new IntlLabel(questTask.backDescription,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE),true);
                nameLabel.setWrap(true);
                nameLabel.setAlignment(Align.left, Align.left);

        Cell l = back.add(nameLabel).expand().center().padLeft(AssetConfig.scale(40)).padTop(AssetConfig.scale(2)).left();
        // The DONE tab uses a minimum description width of 330; other tabs use 420.
        float minWidth = tab.equals(BonusCenterPopUp.Tabs.DONE)?330:420;
        l.minWidth(AssetConfig.scale(minWidth));

        backRightContainer = new Container();
        if(rewardContainer !=null){
            backRightContainer.add(rewardContainer);
        }

        // The Go button needs a market-linked, activated task whose target resolves to a category.
        // An Asset gives its own category, an AssetCategory is used directly, and special
        // categories are redirected to SPECIALS.
        if(questTask.linkToMarket && questTask.isActivated()){
            Object target= questTask.activityTask.getTarget();
            AssetCategory assetCategory = null;
            if (target instanceof Asset){
                assetCategory = ((Asset)target).getAssetCategory();
            }else if (target instanceof AssetCategory){
                assetCategory = (AssetCategory)target;
            }
            if (assetCategory != null){
                if (assetCategory.isSpecialCategory()){
                    assetCategory = AssetCategory.getCategory(Config.AssetCategoryName.SPECIALS);
                }
            }

            // Categories with a displayOrder of zero or less get no button. Because a button
            // exists only for Asset or AssetCategory targets, the cast in click's
            // QUEST_ICON_MARKET case holds.
            if(assetCategory != null && assetCategory.displayOrder >0){
                Cell button = backRightContainer.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON
                        ,WidgetId.QUEST_ICON_MARKET , UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true);
                button.padRight(AssetConfig.scale(20)).padBottom(AssetConfig.scale(2));

            }
        }

        if(tab.equals(BonusCenterPopUp.Tabs.DONE)){
            // Done tab shows the claimed image
            TextureAssetImage claimed = new TextureAssetImage(UiAsset.BONUS_CENTER_CLAIMED);
            backRightContainer.add(claimed);
        }

        back.add(backRightContainer).padRight(AssetConfig.scale(25));
    }

    /**
     * Places the wrapped front description on the left. On the right go the reward, a claim button
     * while the reward awaits claiming, and the claimed image on the DONE tab.
     */
    private void initializeFrontView(Container front) {
        frontRightContainer = new Container();
        Container rewardContainer  = addRewardContainer(true);
        if(rewardContainer !=null){
            frontRightContainer.add(rewardContainer);
        }


        frontDescLabel = new IntlLabel(questTask.frontDescription,KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE),true);
        frontDescLabel.setWrap(true);
        frontDescLabel.setAlignment(Align.left, Align.left);

        frontDescLabelCell = front.add(frontDescLabel).expand().left().padLeft(AssetConfig.scale(40));
        float minWidth = tab.equals(BonusCenterPopUp.Tabs.DONE)?330:380;
        frontDescLabelCell.minWidth(AssetConfig.scale(minWidth));

        if(toBeClaimed){
            Container claimContainer = new Container();
            // The claim container has its own listener, so its button reports COMPLETE_BUTTON to
            // click.
            claimContainer.setListener(this);
            claimContainer.addListener(claimContainer.getListener());
            Cell button = claimContainer.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, WidgetId.COMPLETE_BUTTON, claim , KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_WHITE));
            button.padRight(AssetConfig.scale(30));
            frontRightContainer.add(claimContainer);

            // Narrows the description from 380 to 300 to make room for the claim button;
            // updateClaimButton later widens it to 330.
            frontDescLabelCell.minWidth(AssetConfig.scale(300));
        }

        if(tab.equals(BonusCenterPopUp.Tabs.DONE)){
            // Done tab shows the claimed image
           TextureAssetImage claimed = new TextureAssetImage(UiAsset.BONUS_CENTER_CLAIMED);
            frontRightContainer.add(claimed).left().padLeft(AssetConfig.scale(-40));
        }

        front.add(frontRightContainer).expand().center().padRight(AssetConfig.scale(0));
    }

    /**
     * Hides the progress count for expansion tasks and for guided tasks with the binoculartaskicon
     * icon. Any exception, such as a missing activity type, also hides it.
     */
    private boolean showValueLabel() {
        try
        {
            if(questTask.getActivityTaskType().getName().equalsIgnoreCase("expansion")){
                return false;
            }if(questTask.getActivityTaskType().getName().equalsIgnoreCase("guided")){
                if("binoculartaskicon".equalsIgnoreCase(questTask.getIconImage())){
                    return false;
                }
            }
            return true;
        }
        catch (Exception e) {
        }
        return false;
    }

    /**
     * True when progress reaches or passes the target: 5/5 and 6/5 give true, 4/5 gives false.
     */
    public boolean isCountSufficient() {
        return questTask.currentQuantity >= questTask.requiredQuantity;
    }

    /**
     * Removes the reward and claim button from the front and shows the claimed image, widening the
     * description to 330 as on the DONE tab.
     */
    private void updateClaimButton() {
        frontRightContainer.clear();
        TextureAssetImage claimed = new TextureAssetImage(UiAsset.BONUS_CENTER_CLAIMED);
        frontRightContainer.add(claimed);
        if(frontDescLabelCell!=null){
            frontDescLabelCell.minWidth(AssetConfig.scale(330));
        }
    }

    /**
     * First half of the flip: over 0.15s the tile rises 55 scaled units while its height shrinks
     * to 1%. Since this object is the listener, onActionCompleted then finishes the flip. taskName
     * is not used.
     */
    public void animate(String taskName) {
        addAction(moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(55), .15f), Actions.scaleTo(1, .01f, .15f)), this);
    }

    /**
     * The cast to Asset holds only for tasks whose target is an Asset.
     */
    public Object getTarget() {
        return (Asset) questTask.activityTask.getTarget();
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Every click is recorded in previousWidgetId after it is handled.
        switch ((WidgetId) widgetId) {
            // The skip applies only once: previousWidgetId then becomes QUEST_TASK, so the next
            // tap flips.
            case QUEST_TASK: {
                // if previous click was complete then don't do anything
                if(previousWidgetId != null && previousWidgetId.equals(WidgetId.COMPLETE_BUTTON)){
                } else {
                    // Any action still running blocks a new flip, so a tap during the 0.3s flip
                    // does not start another.
                    moveAction = null;
                    if (getActions().size > 0) {
                        moveAction = getActions().first();
                    }
                    if (moveAction == null) {
                        animate(getName());
                    }
                }
            }
            break;
            case QUEST_ICON_MARKET: {
                // The back face's Go: the bonus center is stashed and the market opens at the
                // task's target, an Asset or an AssetCategory.
                PopupGroup.getInstance().findPopUp(WidgetId.MG_BONUS_CENTER_FULLGAME_POPUP).stash(false);
                Object target = questTask.activityTask.getTarget();
                if (target instanceof Asset) {
                    Shop.goToMarket((Asset) target);
                } else {
                    Shop.goToMarket((AssetCategory) target, null, null);
                }
            }
            break;
            // Updates this tile's state and layout before telling the controller, passing true for
            // toRemove.
            case COMPLETE_BUTTON: {
                toBeClaimed= false;
                updateClaimButton();
                bonusCenterController.rewardClaimed(true,questTask);
            }
            break;
        }
        previousWidgetId = widgetId;
    }

    @Override
    public void doubleClick(IWidgetId widgetId) {
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {

    }

    /**
     * newValue is ignored; the label reads questTask's quantities, so the task must already hold
     * the new count.
     */
    public void updateValue(int newValue) {
        if (valueLabel != null) {
            valueLabel.setText(questTask.currentQuantity+"/"+questTask.requiredQuantity);
        }
        if (isCountSufficient()) {
            placeCompleteStamp();
        }
    }

    @Override
    public void updateTaskQuantity(int newValue) {
        this.updateValue(newValue);
    }

    /**
     * Runs when the squash finishes: swaps faces while the tile is flat, then drops it back 55
     * units and restores full height. The second action has a null listener, so finishing it does
     * not flip again.
     */
    @Override
    public void onActionCompleted(Action action) {
        flip();
        addAction(moveAction = Actions.parallel(Actions.moveBy(0, AssetConfig.scale(-55), .15f), Actions.scaleTo(1, 1, .15f)), null);
    }


    /**
     * Last widget clicked; click uses it to ignore the tile click that follows a claim.
     */
    IWidgetId previousWidgetId = null;

    @Override
    public void act(float delta) {
        super.act(delta);
    }



    private void placeCompleteStamp(){
    }


}
