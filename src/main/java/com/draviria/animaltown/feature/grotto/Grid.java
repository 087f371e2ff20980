/*
 * Builds a square board of tappable oyster cells inside a container supplied from outside, and
 * plays the visual feedback for what each tap reveals. populateMainContainer fills the caller's
 * map with one PunchBlock per cell, keyed "rowXcol". Each block reports clicks to this Grid, which
 * forwards the clicked WidgetId to the GrottoLayoutData. The animate methods take a block from
 * that map and change its background, colour, scale or alpha. The pearl-found animation ends with
 * an action initialised with the same layout data.
 */
package com.draviria.animaltown.feature.grotto;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.punch.PunchBlock;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.data.GrottoLayoutData;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * The Grid extends Container but places its rows into mainContainer, not into itself.
 */
public class Grid extends Container {
    /**
     * Number of rows and of columns, so the board has size*size cells.
     */
    int size;
    Container mainContainer;
    GrottoLayoutData layoutdata;

    public Grid(int size,Container gridContainer,GrottoLayoutData data){
        this.size = size;
        mainContainer = gridContainer;
        layoutdata = data;
    }

    public void populateMainContainer(HashMap<String,PunchBlock> punchList){
        // Clearing first lets the board be rebuilt without stacking a second set of rows.
        mainContainer.clear();
        VerticalContainer rowsContainer = new VerticalContainer();
        // Rows are created from index size-1 down to 0, so the first row added is the highest
        // index. With size 3 the rows hold keys 2X0..2X2, then 1X0..1X2, then 0X0..0X2.
        for(int i=size-1;i>=0;i--){
            Container rowContainer = new Container();
            for(int j=0;j<size;j++){
                Container cellContainer = new Container(AssetConfig.scale(64),AssetConfig.scale(64));
                // The suffix is the same "rowXcol" text used as the map key, so a clicked id can
                // be matched to its block.
                WidgetId id = WidgetId.COMMON.setSuffix(i+"X"+j);

                PunchBlock punchBlock = new PunchBlock(UiAsset.OYSTER, id);
                // Registering the Grid as listener routes this block's clicks to click() below.
                punchBlock.setListener(this);
                punchBlock.addListener(punchBlock.getListener());
                punchBlock.setTouchable(Touchable.enabled);
                cellContainer.add(punchBlock).center();
                rowContainer.add(cellContainer);
                // The map is not cleared here, so keys already in it are overwritten and any other
                // keys stay.
                punchList.put(i+"X"+j, punchBlock);
            }
            rowsContainer.add(rowContainer).expand();
        }

        mainContainer.add(rowsContainer).pad(AssetConfig.scale(10));
    }

    private void animateTap(final PunchBlock punchBlock) {
        // Two gray-then-white cycles of 1s each, so the flash lasts 4 seconds.
        punchBlock.addAction(Actions.repeat(2, Actions.sequence(Actions.color(Color.GRAY, 1.0f), Actions.color(Color.WHITE, 1.0f))));
    }

    public void animateMissedPearl(PunchBlock punchBlock){
        // A miss only swaps the cell to the empty-grid image, with no timed action.
        punchBlock.setBackground(UiAsset.EMPTY_GRID);
    }

    public void animateDoober(PunchBlock punchBlock, FeatureReward bonusReward) {
        final Map<String, String> logParams = new HashMap<>();
        if(Quest.getFirstChallengeQuest() != null ) {
            logParams.put("category", Quest.getFirstChallengeQuest().id);
        }
        logParams.put("mode", "free");
        logParams.put("activity_type", "collect");
        logParams.put("category","challenge");
        logParams.put("minigame_id","team");
        logParams.put("minigame_source","pearl_diver");
        // Falls back to an empty string when there is no first challenge quest or its id is null.
        logParams.put("probability_table_id",Quest.getFirstChallengeQuest()==null||Quest.getFirstChallengeQuest().id==null?"":Quest.getFirstChallengeQuest().id);
        // The grotto id and level value are sent as strings under the keys "total_rounds" and
        // "field_16".
        logParams.put("total_rounds",""+layoutdata.getGrottoId());
        logParams.put("field_16",""+layoutdata.getLevelValue());
        logParams.put("position","Grotto");
        punchBlock.initDoober(bonusReward,logParams);
        DbResource dbResource = DbResource.findById(bonusReward.reward);
        // The cell shows the doober texture of the resource record found by the reward's id.
        punchBlock.setBackground(new UiAsset(dbResource.getDooberTextureAsset()));
    }

    public void animatePearlFoundAnimation(final PunchBlock punchBlock,UiAsset image){
        animateTap(punchBlock);
        punchBlock.setBackground(image);
        final Group parent = punchBlock.getParent();
        // Scaling happens around the origin, so centring it makes the cell pulse in place rather
        // than grow from its corner.
        parent.setOrigin(parent.getWidth()/2,parent.getHeight()/2);
        // Three 0.1s steps (to 1.7, down to 0.7, back to 1) take 0.3s. The listener action is
        // last, so it starts only after the pulse ends.
        parent.addAction(Actions.sequence(Actions.scaleTo(1.7f,1.7f,0.1f),Actions.scaleTo(0.7f,0.7f,0.1f),Actions.scaleTo(1f,1f,0.1f),Actions.action(ActionWithCompleteListener.class).initialize(layoutdata)));
    }

    public void animatePatternFoundAnimation(PunchBlock punchBlock, Runnable actionAfterAnimationComplete){
        // The blink is applied to the block's parent cell, so the whole cell fades, not only the
        // block.
        final Group parent = punchBlock.getParent();
        parent.setOrigin(parent.getWidth()/2,parent.getHeight()/2);
        SequenceAction blink = new SequenceAction();
        ParallelAction fadeOutAction = new ParallelAction();
        fadeOutAction.addAction(Actions.fadeOut(0.4f));
        ParallelAction fadeInAction = new ParallelAction();
        fadeInAction.addAction(Actions.fadeIn(0.4f));

        // One blink is a 0.4s fade out followed by a 0.4s fade in, i.e. 0.8s.
        blink.addAction(fadeOutAction);
        blink.addAction(fadeInAction);

        // Three blinks take 2.4s, and the callback runs only after the last one. A null callback
        // just blinks.
        if(actionAfterAnimationComplete!=null)
            parent.addAction(Actions.sequence(Actions.repeat(3,blink),Actions.run(actionAfterAnimationComplete)));
        else
            parent.addAction(Actions.sequence(Actions.repeat(3,blink)));
    }


    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id reaching the Grid is a WidgetId, as the ids made in
        // populateMainContainer are.
        WidgetId id = (WidgetId) widgetId;
        layoutdata.onClick(id);
    }
}
