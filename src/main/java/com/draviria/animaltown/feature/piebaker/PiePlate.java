/*
 * Draws a pie plate that gives pies on taps and, on a timer, shows a cherry the player can click
 * for a temporary boost. Taps on the plate image go to checkAndAwardInstantGain, which limits how
 * many taps per short window are rewarded and shows a capped number of floating "+N" labels. Each
 * frame, act() moves the static cherryState through PLAIN, CHERRY_ON_TOP, FADED_CHERRY_ON_TOP and
 * CHERRY_PARTICLES, using server time and the shared timers in PieBakerProperties. Clicking the
 * cherry removes it, starts a particle emitter and registers a CHERRY temp boost with both
 * PieBakerActor and PieCalculator.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.view.FloatingText;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie plate begins without a cherry top. As the counting proceeds, at a certain point, a cherry is added on top of pie.
 * Clicking the cherry starts a temporary cherry boost.
 */
public class PiePlate extends VerticalContainer implements IClickListener, ActionCompleteListener {
    /**
     * Plate image that loads from the pie baker asset folder, with UiAsset.PIE_PLATE as the
     * fallback; it passes local touch-up coordinates to the instant-gain check.
     */
    private class PiePlateActor extends TextureAssetImage {

        PiePlateActor() {
            super(TextureAsset.get(UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getValue() + "plate.png", true),
                    UiAsset.PIE_PLATE.getAsset(), true);
        }
        @Override
        public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
            // plain instant gain on tapping the plate
            checkAndAwardInstantGain(x, y);
        }
    }
    /**
     * The constructor sets this to PLAIN, and nothing else in this class changes it.
     */
    public enum EnergyBoostState {
        PLAIN, 
        BOOST_ACTIVE,
    }

    /**
     * Static, so every plate shares it, and each new plate resets it to PLAIN.
     */
    public static EnergyBoostState energyBoostState;

    /**
     * it tracks if the cherry tool tip has already been shown to the user
     */
    private static String CHERRY_TOOL_TIP_SHOWN = "cherryTool_tip_shown";

    /**
     * Glow around the cherry; it is shown when a cherry is added and hidden when the fade starts.
     */
    Container glowContainer;
    Container pieContainer;
    Container cherryContainer;
    Container energyBoostMsgContainer;
    Container cherryTimerMsgContainer;
    VerticalContainer cherryWholeContainer;

    /**
     * Static state read and advanced by act(); click() also depends on it being CHERRY_ON_TOP
     * while the cherry is visible.
     */
    public static CherryState cherryState;

    /**
     * Non-null only after a cherry was shown with its first-time tool tip; the next addCherry
     * removes it and sets it back to null.
     */
    Container cherryToolTipCtr = null;

    /**
     * Unscaled coordinates taken from positionList; they stay -1 until the first cherry is placed.
     */
    public static int cherryX = -1;
    public static int cherryY = -1;
    List<Vector2> positionList = new ArrayList<Vector2>();
    particleEmitter cherryEmitter = null;
    /**
     * addCherry overwrites this from the stored preference before generateRandCherryXY reads it.
     */
    boolean cherryToolTipSeen = true;
    public enum CherryState {
        PLAIN,
        CHERRY_ON_TOP,
        FADED_CHERRY_ON_TOP,
        CHERRY_PARTICLES,
    }

    public PiePlate() {
        super(UiAsset.PIE_PLATE.getWidth(), UiAsset.PIE_PLATE.getHeight());

        final Container container = new Container(WidgetId.GLOW_CONTAINER, 1.0f, 1.0f);
        this.add(container);

        Container plateContainer = new Container(WidgetId.PIE_PLATE_ACTOR_CONTAINER);
        PiePlateActor plateActor = new PiePlateActor();
        // Offsets the plate image inside its container by scaled amounts so it sits in the plate's
        // frame.
        plateActor.setX(AssetConfig.scale(-210));
        plateActor.setY(AssetConfig.scale(-205));
        plateContainer.addActor(plateActor);
        this.add(plateContainer);

        initializeCherryContainer();
        initializeCherryPositions();

        energyBoostState = EnergyBoostState.PLAIN;
        // Registers the plate as its own click listener so click() gets the ids of clicked
        // widgets.
        this.setListener(this);
        this.addListener(this.getListener());
        this.setTouchable(Touchable.enabled);
    }

    public void addCherryParticleEffect(){
        // The emitter position is measured from the plate's own x and y, and its duration is a
        // scaled 50. It is kept in cherryEmitter so the CHERRY_PARTICLES state can remove it
        // later.
        float pEffectX = this.getX() + AssetConfig.scale(520);
        float pEffectY = this.getY() + AssetConfig.scale(100);
        int totalParticleEffectTime = (int)AssetConfig.scale(50);
        cherryEmitter = new particleEmitter(pEffectX, pEffectY, totalParticleEffectTime, 0, 0, "particle_effects/pie_baker/pEffects", "particle_effects/pie_baker");
        this.addActor(cherryEmitter);
    }
    /**
     * Six unscaled spots; the count must match the nextInt(6) bound. Index 5 (250, 190) is the
     * spot used while the tool tip is shown.
     */
    private void initializeCherryPositions() {
        positionList.clear();
        positionList.add( new Vector2(105, 45) );
        positionList.add( new Vector2(105, 105) );
        positionList.add( new Vector2(75, 145) );
        positionList.add( new Vector2(100, 65) );
        positionList.add( new Vector2(150, 90) );
        positionList.add( new Vector2(250, 190) );
    }

    /*
    cherryWholeContainer holds the cherry image and, when the cherry is shown for the first time, its tool tip.
     */
    private void initializeCherryContainer() {
        cherryWholeContainer = new VerticalContainer();
        cherryContainer = new CherryContainer(WidgetId.PIE_CHERRY_MADNESS);

        cherryWholeContainer.setSize(UiAsset.PIE_CHERRY.getWidth(), UiAsset.PIE_CHERRY.getHeight());
        // The glow is sized to the cherry asset and added inside cherryWholeContainer, so it moves
        // with the cherry; it stays hidden until addCherry.
        glowContainer = PieBakerActor.addGlowImage(cherryWholeContainer.getX(), cherryWholeContainer.getY(), cherryWholeContainer.getWidth(), cherryWholeContainer.getHeight(), 0.45f, cherryWholeContainer);
        glowContainer.setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Nothing runs while there is no permanent pies-per-second rate or baking has not started,
        // so timeSinceLastCherry does not grow and no cherry appears.
        if (PieCalculator.getPermanentPPS() <= 0 || PieBakerActor.isPieBakingStarted() == false) {
            return;
        }
        long currentUserEpochTime = Utility.getCurrentEpochTimeOnServer();

        // Frame time builds up toward cherryRecurrenceTime, while the later states measure server
        // epoch time against cherryDisplayStartTime.
        PieBakerProperties.timeSinceLastCherry += delta;

        switch (cherryState) {
            case PLAIN:
                if (PieBakerProperties.timeSinceLastCherry > PieBakerProperties.cherryRecurrenceTime) {
                    addCherry();
                    cherryState = CherryState.CHERRY_ON_TOP;
                }
                break;
            case CHERRY_ON_TOP:
                // cherryDisplayStartTime is stamped in addCherry. For example, with a start of 100
                // and an on-top duration of 10, the fade begins at the first frame where the time
                // is above 110.
                if ((currentUserEpochTime - PieBakerProperties.cherryDisplayStartTime) > PieBakerProperties.cherryOnTopDuration) {
                    cherryState = CherryState.FADED_CHERRY_ON_TOP;
                    fadeCherry();
                }
                break;
            case FADED_CHERRY_ON_TOP:
                // Using the same start, the container is removed once the time passes onTop plus
                // fadeOut, for example above 110 + 3 = 113 when the fade-out is 3.
                if ((currentUserEpochTime - PieBakerProperties.cherryDisplayStartTime) > (PieBakerProperties.cherryOnTopDuration + PieBakerProperties.cherryFadeOutDuration)) {
                    removeActor(cherryWholeContainer);
                    PieBakerActor.resetCherry();
                    cherryState = CherryState.CHERRY_PARTICLES;
                }
                break;
            case CHERRY_PARTICLES:
                // The boost window is measured from cherryTempBoostStartTime, not from the display
                // time. When it ends, the emitter is removed and the cherry is reset.
                if ((currentUserEpochTime - PieBakerProperties.cherryTempBoostStartTime) >= PieBakerProperties.cherryBoostDuration) {
                    removeActor(cherryEmitter);
                    PieBakerActor.resetCherry();
                }
                break;
        }
       }

    /**
     * Start of the current tap window; it is null until the first rewarded tap, and
     * instantGainTapCount counts the taps in that window.
     */
    public static Long instantGainFirstTapTime = null;
    public static int instantGainTapCount=0;

    /**
     * Number of floating labels still animating; it goes up here and down in onActionCompleted.
     */
    int floatingTextCount = 0;

    public static final int MAX_LABEL_COUNT = 10;

    private void addFloatingText(String text, float touchDownX, float touchDownY){
        // Rejects a label only when the count is above 10, so counts 0 through 10 pass and up to
        // 11 labels can be live at once.
        if (floatingTextCount > MAX_LABEL_COUNT) return;
        if (Config.DEBUG) EventLogger.PIE_BAKER.debug("floatingCount Increased lastValue :" + floatingTextCount);
        floatingTextCount++;

        FloatingText floatingText = FloatingText.getFloatingText(KiwiGame.getSkin().get(LabelStyleName.BOLD_20_WHITE.getName(), Label.LabelStyle.class), text, 0, FloatingText.AnimationType.VERTICAL_MOVING);
        floatingText.setX(touchDownX);
        floatingText.setY(touchDownY + AssetConfig.scale(15));
        // The plate is passed to the animation as its ActionCompleteListener, and that call is
        // what lowers floatingTextCount again.
        floatingText.startAnimation(this);
        this.addActor(floatingText);
    }

    /**
     * This toggles the popup's static glow, not this plate's glowContainer.
     */
    public static void addGlow() {
        PieBakerPopup.glowContainer.setVisible(true);
    }

    public static void removeGlow() {
        PieBakerPopup.glowContainer.setVisible(false);
    }

    /*
    create random x and y positions; the last position is used while the tool tip has not been seen
     */
    private void generateRandCherryXY(){
        cherryX = 0;
        cherryY = 0;
        // The bound of 6 covers every index of positionList.
        int randId = PieBakerActor.random.nextInt(6);
        if(cherryToolTipSeen == false){
            randId = 5;
        }

        cherryX = (int)positionList.get(randId).x;
        cherryY = (int)positionList.get(randId).y;
    }

    private void addCherry() {
        // Uses a new CherryContainer each time, so a cherry faded by an earlier fadeOut action
        // does not return with zero alpha.
        cherryWholeContainer.removeActor(cherryContainer);
        cherryContainer = new CherryContainer(WidgetId.PIE_CHERRY_MADNESS);
        cherryWholeContainer.addActor(cherryContainer);
        cherryContainer.setListener(this);
        cherryContainer.addListener(cherryContainer.getListener());
        cherryContainer.setTouchable(Touchable.enabled);

        //check if this is the first time cherry is showing.
        Boolean showOnThisLevel = User.getPreference(CHERRY_TOOL_TIP_SHOWN, "0") == null ? false : Boolean.parseBoolean(User.getPreference(CHERRY_TOOL_TIP_SHOWN, "0"));
        // The preference holds "true" once set. With the default "0", or any other text,
        // parseBoolean gives false, so only the first cherry shows the tool tip.
        cherryToolTipSeen = showOnThisLevel;

        if (cherryToolTipSeen == false) {
            //first add title
            Label title = new Label(PieBakerPopup.getPopupDef().title, KiwiGame.getSkin().get(LabelStyleName.BOLD_18_ORANGE_RED.getName(), Label.LabelStyle.class));
            title.setWrap(true);
            title.setAlignment(Align.center);
            cherryToolTipCtr = new Container(UiAsset.PIE_CHERRY_TOOL_TIP);
            cherryToolTipCtr.add(title).width(AssetConfig.scale(135)).padTop(AssetConfig.scale(0)).padLeft(AssetConfig.scale(0));
            cherryToolTipCtr.row();

            //second add the text label
            Label subtitle = new Label(PieBakerPopup.getToolTipText(), KiwiGame.getSkin().get(LabelStyleName.NORMAL_14_BLACK.getName(), Label.LabelStyle.class));
            subtitle.setWrap(true);
            subtitle.setAlignment(Align.center);
            cherryToolTipCtr.add(subtitle).width(AssetConfig.scale(135)).padTop(AssetConfig.scale(0)).padLeft(AssetConfig.scale(0));

            // Puts the tool tip below the cherry, shifted left by half the cherry width.
            cherryToolTipCtr.setX(cherryContainer.getX() - cherryContainer.getWidth() / 2);
            cherryToolTipCtr.setY( cherryContainer.getY() - cherryToolTipCtr.getHeight() );

            cherryWholeContainer.addActor(cherryToolTipCtr);
            // Grows the whole container so it covers both the cherry and the tool tip.
            cherryWholeContainer.setSize(cherryContainer.getWidth() + cherryToolTipCtr.getWidth(), cherryContainer.getHeight() + cherryToolTipCtr.getHeight());
            // Saves the flag locally and on the server so later cherries skip the tool tip.
            User.setPreference(CHERRY_TOOL_TIP_SHOWN, Boolean.toString(true));
            ServerApi.addUserPreferencesOnServer(CHERRY_TOOL_TIP_SHOWN, Boolean.TRUE.toString(), true);
        } else {
            // Removes a tool tip left over from an earlier first showing.
            if (cherryToolTipCtr != null) {
                cherryWholeContainer.removeActor(cherryToolTipCtr);
                cherryToolTipCtr = null;
            }
        }

        // This must run after cherryToolTipSeen is updated, because an unseen tool tip forces
        // index 5.
        generateRandCherryXY();

        // The positions are stored unscaled and scaled only here.
        cherryWholeContainer.setX( AssetConfig.scale(cherryX) );
        cherryWholeContainer.setY( AssetConfig.scale(cherryY) );

        this.addActor(cherryWholeContainer);
        this.glowContainer.setVisible(true);
        // Sets the start time that the CHERRY_ON_TOP and FADED_CHERRY_ON_TOP checks in act()
        // measure against.
        PieBakerProperties.cherryDisplayStartTime = Utility.getCurrentEpochTimeOnServer();
    }

    /**
     * Fades only the cherry image, not the tool tip, and hides the glow at once. act() removes the
     * whole container after the fade duration.
     */
    private void fadeCherry() {
        this.glowContainer.setVisible(false);
        AlphaAction fadingAction = Actions.fadeOut(PieBakerProperties.cherryFadeOutDuration);
        cherryContainer.setTransform(true);
        cherryContainer.addAction(fadingAction);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The cast assumes every id sent to this listener is a WidgetId; only PIE_CHERRY_MADNESS
        // is handled.
        WidgetId wId = (WidgetId) widgetId;

        switch (wId) {
            case PIE_CHERRY_MADNESS:
                // Takes the cherry off screen at once, before the timed removal in act(). The
                // boost is then registered with its start time and duration in PieBakerActor, and
                // as a pie rate boost in PieCalculator.
                cherryWholeContainer.remove();
                addCherryParticleEffect();
                PieBakerActor.addTempBoost(PieBakerActor.TempBoostType.CHERRY, Utility.getCurrentEpochTimeOnServer(), PieBakerProperties.cherryBoostDuration);
                PieCalculator.addTempBoost(new PieCalculator.TempPieBoost(PieBakerActor.TempBoostType.CHERRY));
        }
    }

    private void checkAndAwardInstantGain(float touchDownX, float touchDownY) {
        // Taps give nothing when there is no quest, and they only write debug logs when the quest
        // is not active.
        if (PieCalculator.pieBakerQuest == null) return;
        if (PieCalculator.pieBakerQuest.isActiveQuest() == true) {
            // A new window starts on the first tap or when more than 1 unit has passed since the
            // window began. Testing the count first means the null start time is never unboxed.
            // Example: taps at time 100 give counts 1 to 11; a 12th tap at 101 is refused; a tap
            // at 102 starts a new window.
            if (instantGainTapCount==0 || Utility.getCurrentEpochTimeOnServer() - instantGainFirstTapTime > 1) {
                instantGainFirstTapTime = Utility.getCurrentEpochTimeOnServer();
                instantGainTapCount = 0;
            }

            //one second has still not passed, increase the count and if it is greater than 10, just return.
            if (Utility.getCurrentEpochTimeOnServer() - instantGainFirstTapTime <= 1 && instantGainTapCount > 10) {
                return;
            }

            instantGainTapCount++;
            // Adds the current pies-per-second to the pending pie update, and the floating label
            // shows that same amount.
            PieCalculator.tempPieUpdate += PieCalculator.getPPS();
            addFloatingText("+ " + Long.toString(PieCalculator.getPPS()), touchDownX, touchDownY);
        } else {
            if (Config.DEBUG) EventLogger.PIE_BAKER.debug("quest isn't active :" + PieCalculator.pieBakerQuest.id);
            if (Config.DEBUG) EventLogger.PIE_BAKER.debug("quest endTime :" + PieCalculator.pieBakerQuest.getSpecialTime("userEndTime") + " current Time:" + Utility.getCurrentEpochTimeOnServer());
        }
    }

    /**
     * A cherry image loaded from the pie baker asset path, with the default path as the fallback
     * texture.
     */
    public class CherryContainer extends Container {

        CherryContainer(WidgetId widgetIdValue) {
            super(widgetIdValue);
            String name = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getValue() + "item.png";
            String defaultName = UiToolConfig.DirPathMacro.PIE_BAKER_ASSETS.getDefaultValue() + "item.png";
            TextureAssetImage cherryActor = new TextureAssetImage(TextureAsset.get(name, false), TextureAsset.get(defaultName, false), true);
            this.addActor(cherryActor);
        }
    }

    /**
     * Only calls the parent's draw; this override adds no drawing of its own.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Each finished floating text animation lowers the live label count, which reopens room under
     * MAX_LABEL_COUNT.
     */
    @Override
    public void onActionCompleted(Action action) {
        if (Config.DEBUG) EventLogger.PIE_BAKER.debug("floatingCount Decreased lastValue :" + floatingTextCount);
        floatingTextCount--;
    }
}
