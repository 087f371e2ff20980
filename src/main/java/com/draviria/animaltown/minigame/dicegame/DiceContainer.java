/*
 * Shows one die on the dice game popup, plays its roll animation and then picks and shows a random
 * top face. startAnimation queues the actions with this object as the completion listener, so
 * onActionCompleted calls setRandomFace. setRandomFace draws an index from six equal weights and
 * hands off to notifyParent, which clears the children, adds the flat image for the chosen face
 * and tells the parent popup the roll has finished.
 */
package com.draviria.animaltown.minigame.dicegame;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.listeners.ActionCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DiceContainer extends Container implements ActionCompleteListener {
    /**
     * One weight per face; faceCharacters is indexed by the drawn result, so it needs an entry for
     * each of the six.
     */
    final private int DICE_FACE_COUNT = 6;
    /**
     * Appended to the upper-cased face name to form the top-face asset name, so a face "cat" maps
     * to "CAT_FLAT".
     */
    final private String TOP_FACE_IMAGENAME_SUFFIX = "_FLAT";
    protected static Random random = new Random(System.currentTimeMillis());
    private boolean diceShouldReset = false;
    DiceGamePopup parentPopup;
    Container mainContainer;
    Container topFaceContainer;
    List<String> faceCharacters;
    /**
     * Set by each setRandomFace call before the top face image is built from it.
     */
    public int topFaceCharacterIndex;
    UiAsset diceAsset;
    public String id;
    private float originX;
    private float originY;
    private float xPosition;
    private float yPosition;

    public DiceContainer(UiAsset diceAsset, DiceGamePopup diceGamePopup, List<String> faceCharacters2) {
        super();
        this.diceAsset = diceAsset;
        // The id is the text form of the die's asset, so two dice built from the same asset share
        // an id.
        this.id = this.diceAsset.getAsset().toString();
        parentPopup = diceGamePopup;
        faceCharacters = faceCharacters2;
        addMainContainer();
    }

    /**
     * Every face gets the same weight of 17, so no face is favoured; the index is stored before
     * notifyParent reads it.
     */
    public void setRandomFace() {
        List<Float> randomFacePorbability = new ArrayList<>();
        for (int i = 0; i < DICE_FACE_COUNT; i++) {
            randomFacePorbability.add(17f);
        }
        DistributedProbabilityModel beanBagModel = new DistributedProbabilityModel(randomFacePorbability, true);
        topFaceCharacterIndex = beanBagModel.getNextIndex();
        notifyParent();
    }

    /**
     * The roll lasts 0.9 seconds: a 0.4 s shake of +60, -120, +60 pixels (net zero) during ten
     * full turns, a 0.2 s grow to 1.2, a 0.1 s shrink to 0.01 while sliding away, a 0.1 s pause,
     * then a 0.1 s grow back to 1 with one more turn while sliding back.
     */
    public void startAnimation(final int dicePositionIndex) {
        // Transform must be on so the rotate and scale actions apply to the drawn children.
        setTransform(true);
        MoveByAction moveRightToLeft = moveBy(60.0f, 0.0f, 0.1f);
        MoveByAction moveLeftToRight = moveBy(-120.0f, -0.0f, 0.2f);
        MoveByAction moveCenter = moveBy(60.0f, 0.0f, 0.1f);
        RotateByAction rotateBy3600Clockwise = rotateBy(3600f, .4f);
        RotateByAction rotateBy360Clockwise = rotateBy(360f, .1f);
        ScaleToAction scaleToUp = scaleTo(1.2f, 1.2f, 0.2f);
        ScaleToAction scaleToDown1 = scaleTo(0.01f, 0.01f, 0.1f);
        ScaleToAction scaleToDown2 = scaleTo(1f, 1f, 0.1f);

        MoveByAction moveToInitialPosition1;
        MoveByAction moveToInitialPosition2;
        // Each position index pairs an outward offset with its exact opposite, so the die ends
        // where it started; for index 1 and a 100-pixel-wide die it moves 90 pixels left, then 90
        // right.
        switch (dicePositionIndex) {
            case 1:
                moveToInitialPosition1 = moveBy(-40.0f - getWidth() / 2, 0.0f, 0.1f);
                moveToInitialPosition2 = moveBy(40.0f + getWidth() / 2, 0.0f, 0.1f);
                break;
            case 2:
                moveToInitialPosition1 = moveBy(-30.0f + getWidth() / 2, -100.0f, 0.1f);
                moveToInitialPosition2 = moveBy(30.0f - getWidth() / 2, 100.0f, 0.1f);
                break;
            case 3:
                moveToInitialPosition1 = moveBy(-40.0f + getWidth() / 2, 100.0f, 0.1f);
                moveToInitialPosition2 = moveBy(40.0f - getWidth() / 2, -100.0f, 0.1f);
                break;
            default:
                moveToInitialPosition1 = null;
                moveToInitialPosition2 = null;
        }

        ParallelAction moveWithScale = parallel(moveToInitialPosition1, scaleToDown1);
        ParallelAction moveWithScaleRotate = parallel(moveToInitialPosition2, scaleToDown2);
        SequenceAction moveWithRotation = sequence(moveRightToLeft, moveLeftToRight, moveCenter);
        ParallelAction moveAndRotate = parallel(moveWithRotation, rotateBy3600Clockwise);
        SequenceAction jumpWithRotation = sequence(moveAndRotate, scaleToUp, moveWithScale);
        DelayAction moveBackWithRotation = delay(0.1f, parallel(moveWithScaleRotate, rotateBy360Clockwise));
        SequenceAction fullmovement = sequence(jumpWithRotation, moveBackWithRotation);
        // Passing this object as the listener routes completion of the whole sequence to
        // onActionCompleted, which picks the face.
        this.addAction(fullmovement, this);
    }

    @Override
    public void onActionCompleted(Action action) {
        setRandomFace();
    }

    public void notifyParent() {
        // Clearing first means the rolling die image is replaced by the face image rather than
        // drawn under it.
        cleanAndResetDiceContainer();
        addTopFaceContainer();
        parentPopup.notifyRollingAnimationCompletion();
    }

    public void addMainContainer() {
        mainContainer = new Container(diceAsset);
        mainContainer.setTransform(true);
        this.add(mainContainer).expand().center();
        // The pivot is set to the centre of the die image so rotation and scaling turn it in
        // place; width and height are copied so the getWidth offsets in startAnimation match the
        // image size.
        setOrigin((mainContainer.getOriginX() + mainContainer.getWidth() / 2), (mainContainer.getOriginY() + mainContainer.getHeight() / 2));
        setWidth(mainContainer.getWidth());
        setHeight(mainContainer.getHeight());
    }

    public void addTopFaceContainer() {
        // Locale.ENGLISH keeps upper-casing independent of the device language, so the built name
        // matches the asset name on every locale.
        String assetName = faceCharacters.get(topFaceCharacterIndex).toUpperCase(Locale.ENGLISH) + TOP_FACE_IMAGENAME_SUFFIX;
        topFaceContainer = new Container(UiAsset.getAssetByName(assetName));
        this.add(topFaceContainer).expand().center();
    }

    public void cleanAndResetDiceContainer() {
        for (Actor actor : this.getChildren()) {
            this.removeActor(actor);
        }
        mainContainer = null;
        topFaceContainer = null;
    }
}
