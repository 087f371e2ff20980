/*
 * Builds and then drives the heading bar of the grotto screen. init describes a close button and
 * three keyed sections (energy, points and streak), and apply reaches the built widgets by child
 * index to add an energy bar, a points pouch and a streak countdown. A forever action, added once,
 * refreshes the energy timer and bar on each run and counts the shown points step by step toward
 * the player's team challenge score. The streak comes from user prefs keyed by the first challenge
 * quest. Clicks on the close, streak and energy widgets come back through click.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;

public class GrottoHeadingData extends UICreatorDataProvider.UICreatorContainerData {
    private ProgressBar energyBar;
    private TimerLabel counter;
    private Label energyTimer;
    boolean firstTime = true;
    /**
     * lastTarget is the newest score seen, lastCount is the value on the points label, and
     * increment is the step added per run while counting up.
     */
    long lastCount = 0;
    long lastTarget = 0;
    long increment = 0;
    private boolean started = false;
    private boolean pouchAdded = false;
    /**
     * listener wraps this object so widget clicks reach click. parentListener wraps the caller's
     * listener and is used only to pass the close click upward.
     */
    private UICreatorContainerListener listener, parentListener;

    public GrottoHeadingData(IClickListener parentListener) {

        this.parentListener = new UICreatorContainerListener(parentListener);
        this.listener = new UICreatorContainerListener(this);
        init();
    }

    /**
     * The getters below read the built widgets by index in the order the keys are put here:
     * energy, points and streak at 0 to 2 inside "container", and the close button ("container1")
     * as widget child 1.
     */
    protected void init() {
        UICreatorDataProvider.UICreatorContainerData mainData = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorContainerData energyCon = new UICreatorDataProvider.UICreatorContainerData();
        mainData.put("container", energyCon);
        energyCon.clickListener = listener;
        energyCon.setWidgetId(WidgetId.GROTTO_ENERGY_PROGRESS_BAR);

        UICreatorDataProvider.UICreatorContainerData labelCon = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData pointsLabel = new UICreatorDataProvider.UICreatorLabelData();
        pointsLabel.text = "0";
        labelCon.put("label", pointsLabel);
        mainData.put("labelContainer", labelCon);

        UICreatorDataProvider.UICreatorContainerData streakCon = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData streakLabel = new UICreatorDataProvider.UICreatorLabelData();
        streakLabel.text = "Current Streak: 0";
        streakCon.put("streakLabel", streakLabel);
        UICreatorDataProvider.UICreatorButtonData qButton = new UICreatorDataProvider.UICreatorButtonData();
        qButton.buttonText = "";
        qButton.clickListener = listener;
        streakCon.put("QButton", qButton);
        qButton.setWidgetId(WidgetId.Q_BUTTON);
        mainData.put("streak", streakCon);

        put("container", mainData);

        UICreatorDataProvider.UICreatorButtonData cancelButton = new UICreatorDataProvider.UICreatorButtonData();
        cancelButton.setWidgetId(WidgetId.CLOSE_BUTTON);
        cancelButton.buttonText = "";
        cancelButton.clickListener = listener;
        put("container1", cancelButton);
    }

    protected void addScrollPaneData(String key, UICreatorDataProvider.UICreatorScrollPaneData scrollPart) {

    }

    @Override
    public void apply(Container uiWidget) {
        // super.apply must run first, because every later step finds its widgets among the
        // children that it builds.
        super.apply(uiWidget);
        ((TransformableButton) getWidget().getChildren().get(1)).setName(WidgetId.CLOSE_BUTTON.getName());
        // An empty timer text is taken as a stopped energy timer, so the timer is restarted before
        // the refresh starts reading it.
        if ("".equals(EnergySystem.getInstance().getTimerText())) {
            EnergySystem.getInstance().restartEnergyTimer();
        }
        // This runs before addContainers, which reads streak child 3 as a button. Moving an image
        // from index 3 to 0 shifts children 0 to 2 up by one index.
        checkAndSetImageToBg();
        addContainers();
        // This comes last because the refresh it schedules writes to energyTimer and energyBar,
        // which addContainers creates.
        startTimerCheck();
    }

    private void startTimerCheck() {
        // The started flag keeps repeated apply calls from stacking a second forever action on the
        // widget.
        if (!started) {
            started = true;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    checkEnergyTimer();
                    checkTotalPoints();
                }
            };
            // In libGDX, an action runs when its actor acts, which is once per frame while the
            // actor is on a stage.
            getWidget().addAction(Actions.forever(Actions.run(r)));
        }
    }

    private void checkEnergyTimer() {
        String time = EnergySystem.getInstance().getTimerText();
        energyTimer.setText(time);
        // The bar's range is 0 to maxCount - 1, so the count is shifted down by one to fit: a
        // count of 1 shows as 0.
        energyBar.updateProgress(User.getCollectableCount("energy_collectable") - 1);
    }

    private TeamChallenge getTeamChallenge() {
        Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
        if (firstChallengeQuest != null) {
            return TeamChallenge.getTeamChallengeByChallengeId(firstChallengeQuest.id);
        }
        return null;
    }

    private void checkTotalPoints() {
        TeamChallenge tc = getTeamChallenge();
        if (tc != null) {
            long target = tc.getMember(Long.parseLong(User.getUserId())).score;
            // On the first run, the score is shown at once with no count-up.
            if (firstTime) {
                firstTime = false;
                getPointsLabel().setText("" + target, false, false);
                lastTarget = lastCount = target;
            } else {
                long totalPoints = lastTarget;
                // A higher score starts a count-up from the old target in steps of one thirtieth
                // of the gain. For example, going from 100 to 160 gives a step of 2, so the label
                // reaches 160 after 30 more runs.
                if (target > totalPoints) {
                    lastCount = totalPoints;
                    lastTarget = target;
                    increment = (target - totalPoints) / 30;
                    if (increment <= 0)
                        increment = 1;
                    getPointsLabel().setText("" + lastCount, false, false);
                } else if (lastCount < totalPoints) {
                    lastCount += increment;
                    if (lastCount > totalPoints)
                        lastCount = totalPoints;
                    getPointsLabel().setText("" + lastCount, false, false);
                }
            }
        }
    }

    public void checkAndSetImageToBg() {
        // Only when child 3 of the streak container is a TextureAssetImage is it moved to index 0,
        // which draws it behind its siblings.
        Actor image = getStreakContainer().getChildren().get(3);
        if (image instanceof TextureAssetImage) {
            image.setZIndex(0);
        }
    }

    private void addContainers() {
        // The null check builds the bar only on the first apply, and later calls reuse it.
        if (energyBar == null) {
            energyBar = new ProgressBar(UiAsset.GROTTO_LEVEl_BAR_BG, UiAsset.ENERGY_BAR_VALUE, UiAsset.ENERGY_BAR_LEFT_CURVE, UiAsset.ENERGY_BAR_RIGHT_CURVE, 0, AssetHelper.getCollectableById("energy_collectable").maxCount - 1, 0);
            Label.LabelStyle labelStyle = KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_WHITE.getName(), Label.LabelStyle.class);
            energyBar.addValueLabel(labelStyle, 1, 0, (int) AssetConfig.scale(2));
            energyBar.updateProgress(User.getCollectableCount("energy_collectable") - 1);
            // contt sits below the bar. It holds the energy icon, the timer label read by
            // checkEnergyTimer, and a plus button that has the energy section's widget id.
            Container contt = new Container(UiAsset.MORE_ENERGY_BAR_BG);
            getEnergyContainer().setTouchable(Touchable.enabled);
            contt.setY(AssetConfig.scale(-18));
            contt.addImage(UiAsset.ENERGY_ICON, true).expand().left().top().padTop(AssetConfig.scale(-15));
            contt.add(energyTimer = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE))).expandX().center().padRight(AssetConfig.scale(20));
            contt.addButton(UiAsset.ENERGY_PLUS, WidgetId.GROTTO_ENERGY_PROGRESS_BAR).expandY().top().padTop(AssetConfig.scale(-12));
            energyBar.addActor(contt);
            getEnergyContainer().add(energyBar).padBottom(AssetConfig.scale(15));
        }

        // This object becomes the streak container's listener. That listener is added both to the
        // container and to the text button inside its child 3.
        getStreakContainer().setListener(this);
        getStreakContainer().addListener(getStreakContainer().getListener());
        CustomDisablingTextButton streakButton = (CustomDisablingTextButton) ((TransformableButton) getStreakContainer().getChildren().get(3)).getChildren().get(0);
        streakButton.addListener(getStreakContainer().getListener());
        getStreakContainer().setTouchable(Touchable.enabled);

        addStreakTimer();

        // pouchAdded stops a second pouch. addActor appends the image after the points label, so
        // getPointsLabel still finds the label at child 0.
        if (!pouchAdded) {
            pouchAdded = true;
            final TextureAssetImage pouchImage = new TextureAssetImage(UICreatorContainer.getTextureAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "pouch_purple.png", false));
            final Container pointsCon = (Container) getHeadingBar().getChildren().get(1);
            pointsCon.addActor(pouchImage);
            pouchImage.setX(AssetConfig.scale(-10));
        }

    }

    public void addStreakTimer(){
        // The stored value is the end time and the streak joined by P_DELIMITER. This requires a
        // first challenge quest, else nothing is done. An empty value leaves the label as it is and starts no timer.
        Quest firstChallengeQuest = Quest.getFirstChallengeQuest();
        if (firstChallengeQuest == null) {
            return;
        }
        String streakReward = IUserPrefs.TC_STREAK_REWARDS.getPrefsValue(firstChallengeQuest.id, "");

        long now = Utility.getCurrentEpochTimeOnServer();
        GameParameter.GameParam.STREAK_TIMER.getIntValue(5);

        if (!"".equals(streakReward)) {
            String[] rewardsArray = streakReward.split(Config.P_DELIMITER);
            // The first field is compared with server epoch time as an absolute end time. Only a
            // future end shows the stored streak count and starts or resets the countdown; a past
            // end shows 0 and leaves any counter as it is.
            long streakTC = (Long.parseLong(rewardsArray[0]));
            if(streakTC>now){
                getStreakLabel().setText("Current Streak: " + rewardsArray[1]);
                addStreakTimer(streakTC);
            }else{
                getStreakLabel().setText("Current Streak: 0");
            }
        }
    }
    /**
     * One TimerLabel is kept in counter. The first call creates it, places it and attaches
     * StreakListener; later calls only set the new end time and restore the white style.
     */
    private void addStreakTimer(long streakEnd){
        boolean addNewCounter = counter==null;

        Label.LabelStyle white = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE);
        if (addNewCounter) {
            Label.LabelStyle red = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_ORANGE_RED);
            counter = new TimerLabel(streakEnd,"",true,white,true,red , 30,new StreakListener());
            counter.setX(AssetConfig.scale(60));
            counter.setY(AssetConfig.scale(-5));
            getStreakContainer().addActor(counter);
        }else{
            counter.setStyle(white);
            counter.setEndTime(streakEnd);
        }
    }

    private IntlLabel getStreakLabel() {
        return (IntlLabel) (getStreakContainer().getChildren().get(2));

    }

    private Container getHeadingBar() {
        return (Container) (getWidget().getChildren().get(0));
    }

    private Container getEnergyContainer() {
        return (Container) (getHeadingBar().getChildren().get(0));
    }

    private Container getStreakContainer() {
        return (Container) (getHeadingBar().getChildren().get(2));
    }

    private IntlLabel getPointsLabel() {
        Container cont = (Container) getHeadingBar().getChildren().get(1);
        return (IntlLabel) (cont.getChildren().get(0));
    }

    @Override
    public void click(IWidgetId widgetId) {

        WidgetId enumId = (WidgetId) widgetId;

        switch (enumId) {
            case CLOSE_BUTTON:
                // There is no break here, so after the parent is told, a close click also runs the
                // refill case and refreshes the energy bar.
                parentListener.clicked(widgetId);
            case PIE_BAKER_USE_REFILL:
                energyBar.updateProgress(User.getCollectableCount("energy_collectable") - 1);
                break;
            case Q_BUTTON:


                // The stored value is used only when it splits into exactly two parts and its end
                // time has not passed; its streak count then goes to addStreakRewards. Otherwise
                // the call is made with 5 and its fourth argument true.
                String streakReward = IUserPrefs.TC_STREAK_REWARDS.getPrefsValue(Quest.getFirstChallengeQuest().id, "");
                if (streakReward.split(Config.P_DELIMITER).length==2 && Long.parseLong(streakReward.split(Config.P_DELIMITER)[0]) >= Utility.getCurrentEpochTimeOnServer()) {
                    GrottoLayoutData.addStreakRewards(Quest.getFirstChallengeQuest().id, Integer.parseInt(streakReward.split(Config.P_DELIMITER)[1]), false, false,0,0);
                } else {
                    GrottoLayoutData.addStreakRewards(Quest.getFirstChallengeQuest().id, 5, false, true,0,0);
                }
                break;
            case GROTTO_ENERGY_PROGRESS_BAR:
                // The refill popup, which receives this object, opens only while energy is below
                // the collectable's max count; at full energy the click does nothing.
                if (User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount) {
                    PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("tower_type_mini_game", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name(), this, ""));
                }
                break;
        }

    }

    public  class StreakListener implements TimerListener{
        @Override
        public void endTimer() {
            getStreakLabel().setText("Current Streak: 0");
            // When the countdown ends, the streak shows 0 and a new countdown starts for
            // STREAK_TIMER minutes, default 5: server time plus 5 * 60 = 300.
            long newEndTime=Utility.getCurrentEpochTimeOnServer()+GameParameter.GameParam.STREAK_TIMER.getIntValue(5)*60;
            addStreakTimer(newEndTime);
        }

        @Override
        public void notifyTimerUpdate() {
        }

    };

}
