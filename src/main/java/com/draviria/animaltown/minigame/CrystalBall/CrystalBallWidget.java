/*
 * Drives one crystal-ball fortune round inside its parent popup. A touch while idle hides the rub
 * prompt, fetches the reward from the popup and schedules a reveal task. After the delay, that
 * task spends a fortune ticket, plays a sound, fades out the fog and builds the reward view:
 * fortune text, reward image, amount and a Collect button. Collecting happens on a button click,
 * an image click or a 30-second timer. It cancels pending tasks, grants the reward, shows a doober
 * and tells the popup the game was played. resetCrystalBall returns the ball to its idle look for
 * another round.
 */
package com.draviria.animaltown.minigame.CrystalBall;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.ShadowLabel;

import java.util.HashMap;
import java.util.Map;

public class CrystalBallWidget extends Container implements ITouchListener {

    CrystalBallPopup parentPopup;
    Container fortuneContainer;
    FeatureReward featureReward;
    TextureAssetImage rewardImage;
    TextureAssetImage crystalBallBgImage;
    TextureAssetImage flare;
    private TextureAssetImage crystalBallFogImage;
    private Container rewardContainer;
    Cell<TransformableButton> tapBtnCell;
    Action rewardAction;
    /**
     * Only IDLE accepts a rub; onRub moves to CLOUDYANDSHOWINGREWARDS, and only resetCrystalBall
     * sets IDLE again.
     */
    private CrystalBallState state;
    /**
     * Built lazily once and rescheduled on every reveal, so cancelTask always targets the current
     * auto-collect.
     */
    private Timer.Task autoCollectTask = null;
    private Timer.Task revealTask = null;
    /**
     * Seconds between the rub and the reveal, passed to Timer.schedule.
     */
    private long delayTime = 1L;
    Label rubPrompt;
    int imageX = -35;
    int imageY = 0;
    ShadowLabel rewardAmountLabel;
    ShadowLabel tap;
    Label.LabelStyle fortuneStyle;
    ShadowLabel fortuneLabel;
    PopUpDoober popUpDoober;

    public CrystalBallWidget(CrystalBallPopup _parentPopup){
        super(WidgetId.CRYSTAL_BALL_WIDGET);
        this.setWidth(UiAsset.CRYSTALBALL.getWidth());
        this.setHeight(UiAsset.CRYSTALBALL.getHeight());
        // Touches on the container reach this widget's ITouchListener methods, so onTouchDown
        // starts a rub.
        this.getListener().setTouchListener(this);
        this.addListener(this.getListener());
        this.parentPopup = _parentPopup;
        rubPrompt = new Label(UiText.RUB_CRYSTAL_BALL_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_BLACK));
        rubPrompt.setAlignment(Align.center, Align.center);
        initializeLayout();
        // The prompt sits in a centered table cell, while the ball and fog images are free actors
        // placed by coordinates.
        add(rubPrompt).expand().center();
    }

    private void initializeLayout() {
        state = CrystalBallState.IDLE;
        crystalBallBgImage = new TextureAssetImage(UiAsset.CRYSTALBALL);
        UiAsset.CRYSTALBALL.getAsset().load();
        UiAsset.CRYSTALBALL.getAsset().setAsBlockingAsset();
        addActor(crystalBallBgImage);
        crystalBallFogImage = new TextureAssetImage(UiAsset.CRYSTALBALL_FOG);
        crystalBallFogImage.setX(AssetConfig.scale(55));
        crystalBallFogImage.setY(AssetConfig.scale(0));
        UiAsset.CRYSTALBALL_FOG.getAsset().load();
        UiAsset.CRYSTALBALL_FOG.getAsset().setAsBlockingAsset();
        addActor(crystalBallFogImage);
    }

    public CrystalBallState getState(){
        return state;
    }

    private void startFogAnimation() {
        // Fades the fog to alpha 0 over 2 seconds while the rewards appear at the same time.
        Action action = Actions.alpha(0, 2, null);
        crystalBallFogImage.addAction(action);
        showRewards();
    }

    public long getRubDelayTime(){
        return delayTime;
    }

    private void showRewards() {
        // Created once and reused; resetCrystalBall only clears its children.
        if(rewardContainer == null) {
            rewardContainer = new Container(getWidth(), getHeight());
            addActor(rewardContainer);
        }
        addRewardImage(featureReward);
        // Added after addRewardImage, which ended with row() twice, so the button lands in a third
        // row below the fortune row and the amount row.
        tapBtnCell = rewardContainer.addTextButton(ButtonSize.SMALL_MEDIUM, UiAsset.BUTTON_BASE, WidgetId.CRYSTAL_BALL_TAP_COLLECT_BUTTON, "Collect", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN)).expandY().bottom().padBottom(AssetConfig.scale(50)).padLeft(AssetConfig.scale(5));
        TransformableButton transformableButton = tapBtnCell.getWidget();
        transformableButton.getButton().addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onRewardImageClicked();
            }
        });

        // Without a click, the reward is collected automatically after 30 seconds.
        startRewardAutoCollect();
    }

    public FeatureReward getAwardedReward() {
        return featureReward;
    }

    private void addRewardImage(final FeatureReward featureReward) {
        // The reward id doubles as the image file name, drawn as a 150 by 198 region.
        rewardImage = new TextureAssetImage(new UiAsset("ui/crystal_ball/" + featureReward.reward + ".png",0,0, 150, 198,false));
        rewardImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onRewardImageClicked();
            }
        });

        rewardImage.setScaleX(0.96f);
        rewardImage.setScaleY(0.96f);

        // Holds for 1 second, then grows the image from 0.96 to 0.98 scale over 1 second.
        rewardAction = Actions.delay(1,Actions.parallel(Actions.scaleTo(0.98f, 0.98f, 1)));
        rewardImage.addAction(rewardAction);

        rewardImage.setX(AssetConfig.scale(160));
        rewardImage.setY(AssetConfig.scale(100));
        rewardContainer.addActor(rewardImage);

        addFortuneLabel();

        if(rewardAmountLabel == null){
            rewardAmountLabel = new ShadowLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE));
        }
        rewardAmountLabel.setText("+" + featureReward.quantity);
        rewardContainer.add(rewardAmountLabel).expandX().center().expandY().bottom().padBottom(AssetConfig.scale(-60));
        rewardContainer.row();
        // Both actions start in the same frame: the zero-length fade sets alpha 0 first, so the
        // fade-in runs from transparent to opaque over 3 seconds.
        rewardContainer.addAction(Actions.fadeOut(0));
        rewardContainer.addAction(Actions.fadeIn(3));
    }

    private void startRewardAutoCollect(){
        if(autoCollectTask == null){
            autoCollectTask = new Timer.Task() {
                @Override
                public void run() {
                    onRewardImageClicked();
                }
            };
        }
        Timer.schedule(autoCollectTask, 30 );
    }

    public void cancelTask(){
        // The isScheduled checks leave tasks that already ran, or were never built, untouched.
        if(revealTask != null && revealTask.isScheduled()){
            revealTask.cancel();
        }
        if(autoCollectTask != null && autoCollectTask.isScheduled()){
            autoCollectTask.cancel();
        }
    }
    public void onClose(){
        cancelTask();
    }

    public void onRewardImageClicked(){
        // Cancelling first keeps the auto-collect timer from granting the same reward a second
        // time after a manual collect.
        cancelTask();
        popOutDoober();
        // If the exit confirmation popup is open, collecting stashes it.
        PopUp culledPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MG_CRYSTAL_BALL_EXIT_POPUP);
        if(culledPopup != null){
            culledPopup.stash();
        }
    }

    private void addFortuneLabel() {
        // The label and its container are built once; only the text changes on later reveals.
        if(fortuneLabel == null) {
            fortuneStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE);
            fortuneLabel = new ShadowLabel("", fortuneStyle, false);
            fortuneLabel.setWrap(true);
            fortuneLabel.setShadowColor(Color.WHITE);
            fortuneLabel.setAlignment(Align.center, Align.top);
            // Height is one fifth of the ball width, so a 300-wide ball gives a 60-high container.
            fortuneContainer = new Container(UiAsset.CRYSTALBALL.getWidth(), UiAsset.CRYSTALBALL.getWidth() / 5);
        }
        fortuneLabel.setText(parentPopup.getFortuneText());
        // With wrapping on, the 180-unit preferred width makes long fortunes break into several
        // lines.
        fortuneContainer.add(fortuneLabel).prefWidth(AssetConfig.scale(180)).expandX().center().expandY().center();
        rewardContainer.add(fortuneContainer).expandX().center().expandY().top().padTop(AssetConfig.scale(45));
        rewardContainer.row();
    }

    private void startTimer() {
        // A new task each rub; it runs after delayTime and consumes the ticket only when the
        // reveal actually happens.
        revealTask = new Timer.Task(){
            @Override
            public void run() {
                parentPopup.consumeFortuneTicket();
                playCBSound();
                startFogAnimation();
            }
        };
        Timer.schedule(revealTask, delayTime);
    }

    private void playCBSound() {
        SoundList.EventSoundList.CRYSTAL_BALL_MINI_GAME.play();
    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button){
        onRub();
        // Reports the touch as handled.
        return true;
    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {

    }

    @Override
    public void onTap(InputEvent event, float x, float y, int count) {

    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {

    }

    public void onRub(){
        // Repeat touches during a reveal are ignored, so one rub schedules only one reveal.
        if(state == CrystalBallState.IDLE) {
            rubPrompt.setVisible(false);
            state = CrystalBallState.CLOUDYANDSHOWINGREWARDS;
            startTimer();
            // The reveal task fires only after the delay, so this reward is set before showRewards
            // reads it.
            featureReward = parentPopup.getReward();
        }
    }

    private void popOutDoober() {
        Map<String, String> doobertraces = new HashMap<String, String>();
        // The empty-string concatenation turns the session id into a String for the map.
        doobertraces.put("session_id", "" + parentPopup.getSessionId());
        doobertraces.put("minigame_source", parentPopup.getMinigameSource());
        doobertraces.put("minigame_id", CrystalBallConfig.minigame_id);
        doobertraces.put("category", CrystalBallConfig.category);

        // Only "resource" and "collectable" rewards are granted here; any other type still shows a
        // doober and ends the game.
        if(featureReward.rewardType.equals("resource")){
            DbResource dbResource = AssetHelper.getDbResource(featureReward.reward);
            Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
            resourceDifferenceMap.put(dbResource.getResource(), featureReward.quantity);
            // The local count is raised before the server action reports the same difference.
            User.updateResourceCount(dbResource.getResource(), featureReward.quantity);
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDifferenceMap, "collect",doobertraces, true);
        } else if(featureReward.rewardType.equals("collectable")){
            Collectable collectable = AssetHelper.getCollectableById(featureReward.reward);
            doobertraces.put("mode", "received");
            User.addCollectableCountFromMinigame(collectable,featureReward.quantity,null,doobertraces);
        }
        popUpDoober  = PopUpDoober.getDoober(featureReward.getReward(), featureReward.quantity, parentPopup);
        popUpDoober.setPopupDooberProperty();
        // Places the doober 90 scaled units left of the popup's right edge and 100 units up.
        popUpDoober.setInitialPosition((int) (parentPopup.getWidth() - AssetConfig.scale(90)), (int) AssetConfig.scale(100));

        parentPopup.onGamePlayed();
    }

    public void resetCrystalBall() {
        // Cancelling also drops a pending auto-collect, so a reset round can't be collected by an
        // old timer.
        state = CrystalBallState.IDLE;
        cancelTask();
        rubPrompt.setVisible(true);
        crystalBallFogImage.clearActions();
        // Clearing the fog's actions first stops a half-done fade-out from fighting the fade-in.
        crystalBallFogImage.fadeIn();
        rewardContainer.clearActions();
        rewardContainer.clear();
        fortuneContainer.clear();
    }

    enum CrystalBallState{
        IDLE,
        CLOUDYANDSHOWINGREWARDS, // when cloudy animation is playing and rewards are being shown
    }
}
