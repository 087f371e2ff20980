/*
 * One clickable character slot in the dice game popup. It shows the character's background, a
 * running wager count and a small resource icon. Each click adds betStep to the wager if the
 * game's total wager plus that step fits within the user's resource count; otherwise it opens a
 * JamPopup. At maxBet it floats a "Max Bet" message instead. When the parent reports a result,
 * showDooberAnimation sets reward to the wager times the occurrence and animates a "+N" with a
 * large icon. When that animation finishes, it removes them and notifies the parent. The total
 * wager, the wager resource and the bet step are all read from the parent popup.
 */
package com.draviria.animaltown.minigame.dicegame;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.label.IntlLabel;

import java.util.Locale;

/* This class acts as base for designing character container within dice game popup.
* */

public class DiceCharacterContainer extends Container implements ActionCompleteListener{
    private TextureAssetImage smallResourceIcon;
    private TextureAssetImage largeResourceIcon;
    private IntlLabel maxBetLabel;
    private IntlLabel rewardLabel;
    private IntlLabel wagerLabel;
    private Group normalImageAndLabelContainer;
    /**
     * Rebuilt for each doober animation and set to null once it completes.
     */
    private Container animationContainer;
    private Container maxBetMsgContainer;
    private DbResource.Resource diceGameResource;
    private Group labelContainerGroup;
    private Group mainContainerGroup;

    private final String SMALL_RESOURCE_IMAGE_SUFFIX = "_SMALL_ICON";
    private final String LARGE_RESOURCE_IMAGE_SUFFIX = "_LARGE_ICON";
    private final String ANIMATION_CONTAINER_NAME = "doober_animation_container";
    private final String MAX_BET_CONTAINER_NAME = "max_bet_animation_container"; // Show Max Bet Reached on reaching maximum bet amount

    /**
     * Keeps the "Max Bet" message to one at a time; it is cleared when that message's animation
     * completes.
     */
    private boolean maxBetAnimationShowing = false;
    /**
     * Boxed; addLabelGroup sets it to 0 before any other use.
     */
    private Integer wagerCount;

    /**
     * Set by showDooberAnimation; onClear and resetRewardCOunt reset it to 0.
     */
    public int reward=0;
    /**
     * Used as is when the dice_game_max_bet parameter is absent.
     */
    public int maxBet = 20;
    public int betStep = 1;
    final int REWARD_MULTIPLIER = 2;
    public String characterId;
    public DiceGamePopup parentPopup;
    public DiceCharacterContainer(WidgetId widged, String _characterId, DiceGamePopup _parentPopup){
        super(widged);
        characterId = _characterId;
        parentPopup = _parentPopup;
        // parentPopup must already be set, because the layout step below reads the wager resource
        // and gameBetStep from it.
        setListener(this);
        addListener(getListener());
        setTouchable(Touchable.enabled);
        initializeLayoutAndOtherParams();
    }

    public void initializeLayoutAndOtherParams(){
        // Must run before addLabelGroup, which adds its group into the mainContainerGroup created
        // here.
        initializeBackgroundWithCharacter();
        addLabelGroup();
        getMaxBet();
        getBetStep();
    }

    private void initializeBackgroundWithCharacter(){
        mainContainerGroup = new Group();
        // Locale.ENGLISH keeps the upper-casing independent of the device locale. For example,
        // character id "fox" gives FOX_NORMAL.
        UiAsset uiBackground = UiAsset.getAssetByName(characterId.toUpperCase(Locale.ENGLISH) + "_NORMAL");
        setBackground(uiBackground);

        normalImageAndLabelContainer = new Group();
        normalImageAndLabelContainer.setWidth(uiBackground.getWidth());
        normalImageAndLabelContainer.setHeight(uiBackground.getHeight());

        // Anchor for the labels and animations, which sit at negative offsets from it.
        mainContainerGroup.setX(AssetConfig.scale(65));
        mainContainerGroup.setY(AssetConfig.scale(65));

        normalImageAndLabelContainer.addActor(mainContainerGroup);
        add(normalImageAndLabelContainer);
    }

    private void addLabelGroup(){
        labelContainerGroup = new Group();
        wagerCount = 0;
        wagerLabel = new IntlLabel(wagerCount.toString(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
        wagerLabel.setAlignment(Align.center);
        wagerLabel.setX(AssetConfig.scale(43));
        wagerLabel.setY(AssetConfig.scale(-2));


        diceGameResource = parentPopup.getDiceWagerResource();
        String resImageName = diceGameResource.getAbsoluteName().toUpperCase(Locale.ENGLISH)+SMALL_RESOURCE_IMAGE_SUFFIX;
        smallResourceIcon = new TextureAssetImage(UiAsset.getAssetByName(resImageName));
        smallResourceIcon.setX(AssetConfig.scale(10));
        smallResourceIcon.setY(AssetConfig.scale(-5));

        labelContainerGroup.addActor(wagerLabel);
        labelContainerGroup.addActor(smallResourceIcon);

        // Relative to mainContainerGroup at 65, this puts the label group at scaled (15, 15) in
        // the container.
        labelContainerGroup.setX(AssetConfig.scale(-50));
        labelContainerGroup.setY(AssetConfig.scale(-50));
        mainContainerGroup.addActor(labelContainerGroup);
    }

    public void getMaxBet(){
        GameParameter parameter = AssetHelper.getGameParameter("dice_game_max_bet");
        if(parameter!=null){
            // A non-numeric value makes Integer.valueOf throw NumberFormatException.
            maxBet = Integer.valueOf(parameter.value);
        }
    }

    public void getBetStep(){
        // Copied once; later changes to the parent's step are not picked up.
        betStep = parentPopup.gameBetStep;
    }

    /*
    * Increment wager count on dice character if the user can afford the bet,
    * and increment the game's total bet count.
    *
    * Also it prompts Jam Popup if user has exceeded his limit
    * */
    private void checkAndUpdateBetCount(int betNum){
        int gameBetCount = parentPopup.getTotalWagerCount();
        int userResource = parentPopup.getUserWagerResCount();
        // For example, a game total of 8 and a bet of 2 give 10. A user holding 9 gets the
        // JamPopup for 10; a user holding 10 may bet.
        int betCountPostBet = gameBetCount + betNum;
        if(betCountPostBet > userResource){
            // Prompt Jam Popup if user shooting beyond the limit he does not have
            Asset currentAsset = new Asset();
            currentAsset.id = characterId;
            JamPopup.show(currentAsset, diceGameResource, betCountPostBet, JamPopup.JamPopupSource.MG_DICE_GAME, "", "" );
        }else {
            // The wager changes only here, so a rejected bet leaves both this count and the
            // parent's total unchanged.
            wagerCount += betNum;
            updateWagerCountLabel();
            parentPopup.incrementResourceBetCount(betNum);
        }
    }

    private void updateWagerCountLabel(){
        wagerLabel.setText(wagerCount.toString());
    }

    /**
     * Resets only this character; the parent's total wager count is not touched here.
     */
    public void onClear() {
        wagerCount = 0;
        reward = 0;
        updateWagerCountLabel();
    }

    public int getWagerCount(){
        return wagerCount;
    }

    public void resetRewardCOunt() {
        reward = 0;
    }

    public void setWagerCountFromLastBet(int lastBet) {
        // Replays the bet through the same affordability check, so an unaffordable bet leaves the
        // count at 0. maxBet is not applied on this path, only in click.
        wagerCount = 0;
        checkAndUpdateBetCount(lastBet);
    }

    public int getRewardCount(){
        return reward;
    }

    /* Show Doober Animation during game on character ( User's Winning )*/
    public void showDooberAnimation(int occurrence){
            // For example, a wager of 3 and an occurrence of 2 give a reward of 6, and an
            // occurrence of 0 gives 0.
            reward = wagerCount*occurrence;
            addResourceIcon();
            addRewardLabel(occurrence);
            // The container starts almost invisible so the scaleTo step can grow it. Transform
            // must be on for the scale to affect how its children draw.
            animationContainer.setScale(0.01f);
            animationContainer.setTransform(true);
            mainContainerGroup.addActor(animationContainer);
            addAnimationToDoober(animationContainer, 2f);
    }

    private void addResourceIcon(){
        animationContainer = new Container();
        animationContainer.setName(ANIMATION_CONTAINER_NAME);

        String resImageName = diceGameResource.getAbsoluteName().toUpperCase(Locale.ENGLISH)+LARGE_RESOURCE_IMAGE_SUFFIX;
        largeResourceIcon = new TextureAssetImage(UiAsset.getAssetByName(resImageName));
        largeResourceIcon.setX(AssetConfig.scale(-55));
        largeResourceIcon.setY(AssetConfig.scale(-30));


        animationContainer.addActor(largeResourceIcon);
    }

    private void addRewardLabel(int occurrence){
        // Local copy that shadows the field and holds the same product.
        int reward = wagerCount * occurrence;
        rewardLabel = new IntlLabel("+"+Integer.toString(reward), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_DARK_BROWN));
        rewardLabel.setX(AssetConfig.scale(0));
        rewardLabel.setY(AssetConfig.scale(-10));
        animationContainer.addActor(rewardLabel);
    }

    private void showMaxBetReachedAnimation(){
        maxBetMsgContainer = new Container();
        maxBetMsgContainer.setName(MAX_BET_CONTAINER_NAME);
        maxBetLabel = new IntlLabel("Max Bet", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_YELLOW));
        maxBetMsgContainer.setX(AssetConfig.scale(-50));
        maxBetMsgContainer.setY(AssetConfig.scale(-10));
        maxBetMsgContainer.add(maxBetLabel);
        maxBetMsgContainer.setTransform(true);
        mainContainerGroup.addActor(maxBetMsgContainer);
        maxBetAnimationShowing = true;
        addAnimationToDoober(maxBetMsgContainer, 0.5f);
    }

    /*
    * Adds Doober Animation on doober character
    * */
    private void addAnimationToDoober(Container target, float delay){
            // With a wager, the target scales up over 0.2 s, waits for the delay, then rises 50
            // while fading out over 0.5 s. That totals 2.7 s for the doober's delay of 2 and 1.2 s
            // for the max bet's delay of 0.5. Passing this lets onActionCompleted run when the
            // action finishes.
            if(wagerCount>0){
                target.addAction(Actions.delay(0,
                        Actions.sequence(
                                Actions.scaleTo(1.0f, 1.0f, 0.2f),
                                Actions.delay(delay,
                                        Actions.parallel(
                                                Actions.moveBy(0, 50, 0.5f),
                                                Actions.alpha(0.0f, 0.5f)
                                        )
                                )
                        )
                ), this);
            } else {
                // No visible animation; still completes so the listener is notified
                target.addAction(Actions.delay(delay, Actions.moveBy(0,0,0.5f)), this);
            }
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Below the cap, each click adds betStep, so the count can pass maxBet by less than one
        // step. With a step of 3 and a count of 18 it reaches 21. At or above the cap, the message
        // appears only if none is already showing.
        if(wagerCount<maxBet){
            checkAndUpdateBetCount(betStep);
        } else {
            if(!maxBetAnimationShowing){
                showMaxBetReachedAnimation();
            }
        }
    }

    @Override
    public void onActionCompleted(Action action) {
        // Picks the cleanup by the target's name; both animated containers are given names when
        // they are built.
        if(action.getActor().getName().equals(ANIMATION_CONTAINER_NAME)){
            // Removes the doober before telling the parent, so the parent sees the slot already
            // cleared.
            clearAnimationContainer();
            parentPopup.notifyDooberAnimationCompletion();
        }else if(action.getActor().getName().equals(MAX_BET_CONTAINER_NAME)){
            clearMaxBetContainer();
        }
    }

    /**
     * Drops the references so the next showDooberAnimation builds fresh actors.
     */
    private void clearAnimationContainer(){
        animationContainer.removeActor(largeResourceIcon);
        animationContainer.removeActor(rewardLabel);
        mainContainerGroup.removeActor(animationContainer);
        largeResourceIcon = null;
        rewardLabel = null;
        animationContainer = null;
    }

    private void clearMaxBetContainer(){
        maxBetMsgContainer.removeActor(maxBetLabel);
        mainContainerGroup.removeActor(maxBetMsgContainer);
        maxBetLabel = null;
        maxBetMsgContainer = null;
        // Lets the next click at the cap show the message again.
        maxBetAnimationShowing = false;
    }
}
