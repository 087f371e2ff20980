/*
 * Shows a pooled widget that floats above a placed actor with either a tappable callout icon or a
 * countdown progress bar for that actor's activity. obtain takes an instance from the shared pool,
 * binds it to the actor with initialize and adds it to the stage's active mode group. free
 * detaches it, drops the timer view and returns it to the pool. initializeTimer swaps in the
 * progress bar and updateTimer advances it. The showCallout variants and showBlank swap the
 * callout back in, and they choose its background from a static icon cache shared by all
 * instances.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.ExplorationActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.StaticBorderActor;
import com.draviria.animaltown.assets.GameTiledAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.ContainerObjPool;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.OverlayContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatus extends Container {

    /**
     * Shared pool of reused instances, which obtain draws from and free returns to. The two
     * constructor arguments are handed to ContainerObjPool unchanged.
     */
    private static final ContainerObjPool<ActivityStatus> pool = new ContainerObjPool<ActivityStatus>(10, 100) {
        @Override
        protected ActivityStatus newObject() {
            return new ActivityStatus();
        }
    };
    /**
     * Built on this instance's first initialize and kept across pool reuse, since free only clears
     * its children. It holds the icon background, the optional count group or a custom image.
     */
    public Container calloutContainer;
    /**
     * Built by initializeProgressBar and set back to null by disposeProgressBar. It stays null
     * until the first initializeTimer and again after each free.
     */
    public OverlayContainer progressBarContainer;
    protected PlaceableActor associatedPlaceableActor;
    /**
     * Recomputed on every act, and draw checks it. When it is false, neither act nor draw reaches
     * the children.
     */
    private boolean drawStatus = true;
    private static String DEFAULT_ACTIVITY_NAME = "default";

    private ProgressBar progressBar;
    private Label textLabel;
    private Label regenerateCountLabel;
    private Label countDownTimer;
    /**
     * Static cache of callout backgrounds, keyed by icon name or by location prefix plus activity
     * id. Every instance shares it, and only clearAssets empties it.
     */
    private static Map<String, UiAsset> calloutButtonStyleMap = new HashMap<String, UiAsset>();
    /**
     * Minimum number of milliseconds between countdown label refreshes in updateTimer.
     */
    private static int TIMER_UPDATE_INTERVAL = 1000;

    /**
     * The background this instance last marked as required. Each show method unmarks it before
     * picking the next one, so the previous icon is released first.
     */
    private UiAsset currentCalloutAsset = null;
    /**
     * Holds the remaining-count label, and exists only while the bound actor has a count to show.
     */
    private Group calloutGroup;

    public ActivityStatus() {
        drawStatus = true;
        setName(WidgetId.ACTIVITY_STATUS.getName());
    }

    /**
     * Binds the widget to an actor and prepares its callout. The count is what remains of the
     * asset's regeneration limit: maxRegenerateCount 5 with 2 used shows 4. An asset with no limit
     * shows the axe cost if the actor is a LostCargoActor. Otherwise any count group left over
     * from an earlier use is removed. The count label is created once and afterwards only gets new
     * text.
     */
    public void initialize(final PlaceableActor placeableActor) {
        associatedPlaceableActor = placeableActor;

        // Created only on the first use of this instance. Its handleTouchDrag override returns
        // false, the same as this class's own override.
        if (calloutContainer == null) {
            calloutContainer = new Container(UiAsset.CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON) {
                protected boolean handleTouchDrag() {
                    return false;
                }
            };
            calloutContainer.setTouchable(Touchable.enabled);
        }
        int count = 0;

        boolean shouldShowCount = false;
        if (placeableActor.userAsset.getAsset().maxRegenerateCount > 0) {
            shouldShowCount = true;
            count = placeableActor.userAsset.getAsset().maxRegenerateCount - placeableActor.userAsset.getRegenerateCount();
        } else if (placeableActor instanceof LostCargoActor) {
            shouldShowCount = true;
            count = ((LostCargoActor) placeableActor).getstateCostAxe();
        }
        int startCount = placeableActor.userAsset.getAsset().maxRegenerateCount;
        if (shouldShowCount) {
            if (calloutGroup == null) {
                calloutGroup = new Group();
                regenerateCountLabel = new Label("" + count, KiwiGame.getSkin().getStyle(LabelStyleName.CALLOUT_ICON_COUNT_LABEL_SD));

                // The label is placed from the container's width, so the container must already
                // have its size from the background asset.
                regenerateCountLabel.setX((calloutContainer.getWidth() / 2) - AssetConfig.scale(30));
                regenerateCountLabel.setY(AssetConfig.scale(51));
                calloutGroup.setWidth(calloutContainer.getWidth());
                calloutGroup.setHeight(calloutContainer.getHeight());
                calloutGroup.addActor(regenerateCountLabel);
                // On a reused instance, free leaves calloutGroup null, so the group and its label
                // are rebuilt here.
                calloutContainer.add(calloutGroup).center();
            } else {
                regenerateCountLabel.setText("" + count);
            }
        } else if (calloutGroup != null) {
            calloutContainer.removeActor(calloutGroup);
            calloutGroup = null;
        }
        // The default entry is put back on every call, so showBlank still finds it after
        // clearAssets has emptied the cache.
        calloutButtonStyleMap.put(DEFAULT_ACTIVITY_NAME, UiAsset.CALLOUT_BG);
        // The bound actor is stored as the container's listener and then registered through
        // addListener.
        calloutContainer.setListener(placeableActor);
        calloutContainer.addListener(calloutContainer.getListener());

    }

    /**
     * On the first call after creation or disposal, builds the timer view: two labels with the
     * ready-in text, the progress bar over the timer background, and the countdown label at a
     * fixed offset. The listener is rebound on every call, so taps reach the current actor.
     */
    private void initializeProgressBar() {
        if (progressBarContainer == null) {
            progressBarContainer = new OverlayContainer(WidgetId.ACTIVITY_STATUS_PROGRESS_BAR, UiAsset.TIMER_BG.getWidth(), UiAsset.TIMER_BG.getHeight());
            Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL_SD, false);
            textLabel = new IntlLabel(UiText.READY_IN.getText(), style, true);
            progressBarContainer.add(textLabel, 0, UiAsset.TIMER_BG.getHeight() + AssetConfig.scale(13)).expand().center();

            Label readyInLabel = new Label(UiText.READY_IN.getText(), style);
            progressBarContainer.add(readyInLabel, AssetConfig.scale(15), UiAsset.TIMER_BG.getHeight() - AssetConfig.scale(4)).expand().center();

            progressBar = new ProgressBar(UiAsset.TIMER_BG, UiAsset.PROGRESSBAR_ACTIVITY_VALUE, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT, false);
            progressBar.decreaseTotalChunks((int) AssetConfig.scale(5));
            progressBarContainer.add(progressBar, 0, 0);
            progressBar.addPad((int) AssetConfig.scale(1), (int) AssetConfig.scale(1), 0, 0);

            countDownTimer = new Label("", style);
            countDownTimer.setX(AssetConfig.scale(15));
            countDownTimer.setY(AssetConfig.scale(30));
            progressBarContainer.addActor(countDownTimer);
        }

        progressBarContainer.setListener(associatedPlaceableActor);
        progressBarContainer.addListener(progressBarContainer.getListener());
    }

    /**
     * Drops the whole timer view so the next initializeTimer rebuilds it. The null check makes a
     * repeat call do nothing.
     */
    private void disposeProgressBar() {
        if (progressBarContainer != null) {
            progressBarContainer.clearChildren();
            progressBarContainer = null;
            progressBar.clearChildren();
            progressBar = null;
            textLabel = null;
            countDownTimer = null;
        }
    }

    /**
     * Leaves this widget holding only toShowContainer and copies its size, which attach later uses
     * for centering. toHideContainer can be null when the progress bar was never built.
     */
    private void shuffle(Container toShowContainer, Container toHideContainer) {
        clearChildren();
        add(toShowContainer);
        setWidth(toShowContainer.getWidth());
        setHeight(toShowContainer.getHeight());
        toShowContainer.activate();
        if (toHideContainer != null) {
            toHideContainer.deactivate();
        }
        this.invalidateHierarchy();
    }

    float totalDurationInMillis = 0;
    int lastTimerUpdateTime = 0;

    /**
     * Starts a countdown. The label shows the whole duration and the bar runs from 0 to the
     * duration in milliseconds; 90000 ms starts the label at 90 seconds. Resetting
     * lastTimerUpdateTime means the first update after one second refreshes the label.
     */
    public void initializeTimer(float totalDurationInMillis) {
        this.totalDurationInMillis = totalDurationInMillis;
        lastTimerUpdateTime = 0;
        initializeProgressBar();
        countDownTimer.setText(Utility.getTimer((long) (totalDurationInMillis / 1000), true));
        progressBar.initialize(0, (int) totalDurationInMillis);
        shuffle(progressBarContainer, calloutContainer);
    }

    /**
     * Takes the time elapsed since the timer started. A hidden widget does nothing.
     */
    public void updateTimer(int elapsedTimeinMillis) {
        if (isVisible()) {
            // The bar moves on every call, but the label changes at most once per
            // TIMER_UPDATE_INTERVAL.
            progressBar.updateProgress(elapsedTimeinMillis);

            if (elapsedTimeinMillis - lastTimerUpdateTime < TIMER_UPDATE_INTERVAL) {
                return;
            } else {
                lastTimerUpdateTime = elapsedTimeinMillis;
            }

            // Elapsed time is floored to whole seconds before subtracting. With a total of 90000
            // and 2500 elapsed, 2 seconds are taken off, leaving 88000 ms, shown as 88 seconds.
            int seconds = elapsedTimeinMillis / 1000;
            long remainingTimeInMillis = (long) (totalDurationInMillis - seconds * 1000);
            countDownTimer.setText(Utility.getTimer(remainingTimeInMillis / 1000, true));
        }
    }

    /**
     * Needs the count label that initialize creates, which exists only for actors with a count.
     */
    public void setCountVisibility(boolean visible) {
        regenerateCountLabel.setVisible(visible);
    }

    public void setRegenerateCount(int value) {
        regenerateCountLabel.setText("" + value);
    }

    /**
     * Shows a callout whose background is the named texture, cut to a fixed 78 by 82 region and
     * cached under its name. Existing children, including the count group, are cleared before the
     * background is set.
     */
    public void showCallout(String iconTextureAsset) {
        if (currentCalloutAsset != null) {
            unsetRequiredAsset(currentCalloutAsset.getAsset());
        }
        currentCalloutAsset = calloutButtonStyleMap.get(iconTextureAsset);
        if (currentCalloutAsset == null) {
            currentCalloutAsset = new UiAsset(TextureAsset.get(iconTextureAsset, 0, 0, 78, 82, true));
            calloutButtonStyleMap.put(iconTextureAsset, currentCalloutAsset);
        }
        setRequiredAsset(currentCalloutAsset.getAsset());
        shuffle(calloutContainer, progressBarContainer);

        calloutContainer.clearChildren();
        calloutContainer.setBackground(currentCalloutAsset);
        setDimensions(calloutContainer);
    }

    /**
     * Shows the icon for an activity. Outside the default location, an empty prefix becomes "loc_"
     * plus the lowercased location name plus "_". This keeps cache keys and icons separate for
     * each location.
     */
    public void showCallout(Activity activity, String locationLowerCase) {
        if (currentCalloutAsset != null) {
            unsetRequiredAsset(currentCalloutAsset.getAsset());
        }
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT && "".equals(locationLowerCase)) {
            locationLowerCase = "loc_" + Utility.toLowerCase(Config.CURRENT_LOCATION.toString()) + "_";
        }
        currentCalloutAsset = calloutButtonStyleMap.get(locationLowerCase + activity.id);
        if (currentCalloutAsset == null) {
            currentCalloutAsset = activity.getActionIconTextureAsset(locationLowerCase);
            calloutButtonStyleMap.put(locationLowerCase + activity.id, currentCalloutAsset);
        }
        setRequiredAsset(currentCalloutAsset.getAsset());
        shuffle(calloutContainer, progressBarContainer);
        // For a post-contract next activity, the plain callout background is drawn with a scaled
        // image on top: the actor's own callout texture, else the one named by the prefix. The
        // location icon is still marked required.
        if (hasPostContract(associatedPlaceableActor)) {
            calloutContainer.clearChildren();
            calloutContainer.setBackground(UiAsset.CALLOUT_BG);
            TextureAsset calloutTexture = associatedPlaceableActor.getCalloutTexture();
            TextureAssetImage image = new TextureAssetImage(calloutTexture != null ? calloutTexture : TextureAsset.get(locationLowerCase, false));
            image.setX(AssetConfig.scale(9));
            image.setY(AssetConfig.scale(22));
            image.setScaleX(0.55f);
            image.setScaleY(0.55f);
            calloutContainer.addActor(image);
        } else {
            // Unlike the string variant, this path keeps the callout's children, so a count group
            // added by initialize stays visible.
            calloutContainer.setBackground(currentCalloutAsset);
        }
        setDimensions(calloutContainer);
    }

    /**
     * Switches to the cached default background and leaves children and size as they are. attach
     * clears the children before calling it.
     */
    public void showBlank() {
        if (currentCalloutAsset != null) {
            unsetRequiredAsset(currentCalloutAsset.getAsset());
        }
        currentCalloutAsset = calloutButtonStyleMap.get(DEFAULT_ACTIVITY_NAME);

        setRequiredAsset(currentCalloutAsset.getAsset());
        calloutContainer.setBackground(currentCalloutAsset);
    }

    /**
     * Places this widget above the actor. It must run after a callout or timer has set this
     * widget's width, because centering subtracts getWidth. Movable border pieces sit two border
     * tiles above their base tile. Most other actors are centered and raised by their height,
     * capped at CONTAINER_ATTACH_MAX_HEIGHT: with a 300-high actor and a 200 cap, the widget sits
     * 200 above the actor's y.
     */
    public void attach(PlaceableActor placeableActor) {
        String text = placeableActor.userAsset.getAsset().name.toUpperCase();
        // textLabel stays null until the timer view has been built.
        if (textLabel != null) {
            textLabel.setText(text);
        }

        if (placeableActor instanceof BorderActor && !(placeableActor instanceof StaticBorderActor)) {
            BorderActor borderActor = (BorderActor) placeableActor;
            BorderActor.TileGroup tileGroup = borderActor.getTileGroup(false);
            setX(tileGroup.basePrimaryTile.getX() + (tileGroup.basePrimaryTile.getWidth() - getWidth()) / 2);
            setY(tileGroup.basePrimaryTile.getY() + (GameTiledAsset.BASE_BORDER_TILE.getHeight() * 2));
        } else if (placeableActor instanceof StaticBorderActor) {
            setX(placeableActor.getX() + (placeableActor.getWidth() - getWidth()) / 2);
            // Static borders get an extra 20 scaled units above the capped height.
            setY(placeableActor.getY() + AssetConfig.scale(20) + (placeableActor.getHeight() > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : placeableActor.getHeight()));
        } else if (placeableActor instanceof ExplorationActor) {
            ExplorationActor explorationActor = ((ExplorationActor) placeableActor);
            // A harvest activity with an explored asset, outside edit mode, puts the widget beside
            // the actor at half its height. It goes to the right of the middle when the actor is
            // flipped, and near the left third otherwise.
            if (explorationActor.userAsset.getState().getActivity().isHarvest() && explorationActor.getExploredUserAsset() != null && !KiwiGame.gameStage.editMode) {
                if(explorationActor.isFlipped()){
                    // Puts the widget's left edge at the actor's horizontal middle.
                    setX(placeableActor.getX() + placeableActor.getWidth() - placeableActor.getWidth() / 2);
                }else{
                    setX(placeableActor.getX() - getWidth() / 2 + placeableActor.getWidth() / 3);
                }
                setY(placeableActor.getY() + placeableActor.getHeight() / 2);
            } else {
                setX(placeableActor.getX() + (placeableActor.getWidth() - getWidth()) / 2);
                setY(placeableActor.getY() + (placeableActor.getHeight() > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : placeableActor.getHeight()));
            }
            // Edit mode changes only the position. The explored asset's market image replaces the
            // callout icon in both modes.
            if(explorationActor.userAsset.getState().getActivity().isHarvest() && explorationActor.getExploredUserAsset() != null){
                calloutContainer.clearChildren();
                showBlank();
                UserAsset exploreduserasset = explorationActor.getExplorationUserasset();
                TextureAssetImage assetImage = new TextureAssetImage(exploreduserasset.getAsset().getMarketTextureAsset());
                assetImage.getAsset().load();
                // A market texture that does not load is replaced by a placeholder image.
                if (!assetImage.getAsset().isLoaded()) {
                    assetImage = new TextureAssetImage(TextureAsset.get(Config.UI_ASSET_PATH_PREFIX + "ui/exploration_mine/placeholder_market.png", false));
                    assetImage.getAsset().load();
                }
                // Shrinks the image to fit an 85-unit square, keeping its aspect ratio, and never
                // enlarges it. A 170 by 100 image gives 0.5 and 0.85, and the smaller value, 0.5,
                // is used.
                float scaleX = assetImage.getWidth() > AssetConfig.scale(85) ? AssetConfig.scale(85) / assetImage.getWidth() : 1f;
                float scaleY = assetImage.getHeight() > AssetConfig.scale(85) ? AssetConfig.scale(85) / assetImage.getHeight() : 1f;
                float scale = Math.min(scaleX, scaleY);
                assetImage.setScaleX(scale);
                assetImage.setScaleY(scale);
                // Centers the image using its scaled width.
                assetImage.setX((getWidth() / 2) - (assetImage.getWidth() * scale) / 2);
                assetImage.setY(AssetConfig.scale(12));
                calloutContainer.addActor(assetImage);
            }
        } else {
            setX(placeableActor.getX() + (placeableActor.getWidth() - getWidth()) / 2);
            setY(placeableActor.getY() + (placeableActor.getHeight() > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : placeableActor.getHeight()));
        }
    }

    public Container getProgressBarContainer() {
        return progressBarContainer;
    }

    private boolean hasRegenerateCount(PlaceableActor placeableActor) {
        return placeableActor.userAsset.getAsset().maxRegenerateCount > 0;
    }

    /**
     * Calls equals on the next activity, so a null next activity throws here.
     */
    private boolean hasPostContract(PlaceableActor placeableActor) {
        Activity nextActivity = placeableActor.userAsset.getNextActivity();
        return nextActivity.equals(Activity.findActivity(Config.ActivityName.POSTCONTRACT));
    }

    private boolean isBoundedHelper(PlaceableActor placeableActor) {
        return placeableActor.userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS, false);
    }

    @Override
    public void act(float delta) {
        // Drawing is allowed when the FUE is not active, or when it is active and the actor's
        // showCallOutFue is set. Children also act only while the actor is in the viewport.
        drawStatus = (!KiwiGame.isFueActive() || (KiwiGame.isFueActive() && associatedPlaceableActor.showCallOutFue));
        if (drawStatus && associatedPlaceableActor.isViewportVisible()) {
            super.act(delta);
        }
    }

    @Override
    protected boolean handleTouchDrag() {
        return false;
    }

    @Override
    public void refreshBeforeUse() {
        // Resets per-use state; initialize binds a new actor afterwards.
        associatedPlaceableActor = null;
        drawStatus = true;
    }

    /**
     * Removes the widget from the stage, clears the callout's children and the count group, and
     * discards the timer view. It then returns the instance to the pool, keeping the callout
     * container for reuse.
     */
    public void free() {
        remove();
        associatedPlaceableActor = null;
        drawStatus = true;
        if (calloutContainer != null) {
            calloutContainer.clearChildren();
        }
        calloutGroup = null;
        disposeProgressBar();
        pool.free(this);
    }

    /**
     * Takes an instance from the pool, binds it to the actor, and adds it to the active mode group
     * before returning it.
     */
    public static ActivityStatus obtain(final PlaceableActor placeableActor) {

        ActivityStatus activityStatus = pool.obtain();
        activityStatus.initialize(placeableActor);

        KiwiGame.gameStage.activeModeGroup.addActor(activityStatus);
        return activityStatus;
    }

    public static void disposeOnFinish() {
        pool.clear();
    }

    /**
     * Empties the shared icon cache. The default entry comes back on the next initialize.
     */
    public static void clearAssets() {
        if (calloutButtonStyleMap != null) {
            calloutButtonStyleMap.clear();
        }
    }

    /**
     * Adds only the containers that exist, so before the first timer only the callout is added.
     */
    public void addFueFocusActors(Array<Actor> fueFocuses) {

        if (progressBarContainer != null) {
            fueFocuses.add(progressBarContainer);
        }
        if (calloutContainer != null) {
            fueFocuses.add(calloutContainer);
        }
    }

    /**
     * Skips drawing entirely while act has cleared drawStatus.
     */
    @Override public void draw(SpriteBatch batch, float parentAlpha) {
        if (drawStatus) {
            super.draw(batch, parentAlpha);
        }
    }
}
