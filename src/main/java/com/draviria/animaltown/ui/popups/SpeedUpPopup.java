/*
 * Holds one shared popup that lets the player spend a resource to finish an actor's current job or
 * UI upgrade at once. getInstance builds it with no actor, and the constructor lays out the
 * widgets. refreshUI must then be called with an actor: it stores the actor, works out the
 * resource and cost through populateBackedResource, and fills the text, image, button visibility
 * and cost label. updateTimerValue receives the remaining time from its caller and closes the
 * popup near the end. click handles closing, passing the actor to AbandonTaskPopup, or paying: it
 * checks the user's count and either opens JamPopup or sends SPEED_UP, deducts locally, notifies
 * quests and completes the actor's transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.BoundHelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.IFlingListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;

import java.util.Map;

/**
 * This popup should work as a generic Job
 * Started / ongoing jobs support this popup genericly.
 */
public class SpeedUpPopup extends PopUp implements IClickListener, IFlingListener, ActionCompleteListener {

    /**
     * Created lazily by getInstance and cleared by disposeOnFinish, so the next getInstance after
     * a dispose builds a fresh popup with a fresh layout.
     */
    private static SpeedUpPopup instance;
    public PlaceableActor placeableParent;
    /**
     * Starts as CHEER. The constructor runs initializeLayout while this still holds its default,
     * so the cost button's icon comes from that value. populateBackedResource changes this field
     * afterwards, which affects the affordability check, the deduction and the gold title.
     */
    private DbResource.Resource speedupResource = DbResource.Resource.CHEER;

    private GameStack titleStack;

    private Label timerLabel = null;
    VerticalContainer assetImageContainer = null;
    private Cell<TransformableButton> nextButtonCell = null;
    private CompositeButton costButton = null;
    /**
     * Set by populateBackedResource. It is shown on costButton and compared with the user's count
     * in click, so a stale value means a wrong charge.
     */
    private int speedCost;
    private boolean isTradeActor;
    Label label = null;
    TextureAssetImage assetImage = null;

    /**
     * getInstance passes null here, so placeableParent stays null until refreshUI runs. No layout
     * code may read the actor.
     */
    private SpeedUpPopup(PlaceableActor pParent) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SPEED_UP_POPUP);
        placeableParent = pParent;

        setListener(this);
        addListener(getListener());
        // Places the title row 57 scaled units below the top edge. titleStack is kept so
        // populateBackedResource can later retitle it for gold.
        titleStack = initTitleAndCloseButton(UiText.SPEEDUP_POPUP_TITLE.getText(), (int) getHeight() - (int) AssetConfig.scale(57), (int) getWidth(), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.SPEEDUP_POPUP_TITLE, true);
        titleStack.setListener(this);

        initializeLayout();
    }

    /**
     * Refreshes the whole popup for the given actor. The cost is computed first because the cost
     * label is written at the end from speedCost.
     */
    public void refreshUI(PlaceableActor pParent) {
        super.refreshUI();
        placeableParent = pParent;
        populateBackedResource(titleStack);
        // Picks the text in this order: bound helper gives the untangling text; a UI upgrade gives
        // the UIUPGRADE activity description, a newline and the asset name; anything else gives
        // the current state's activity description, a newline and the name.
        String s = placeableParent.userAsset.getAsset().isBoundHelper() ? UiText.UNTANGLING_HELPER.getText() : placeableParent.isUpgradingUi() ?
                AssetHelper.getActivity(Activity.UIUPGRADE).description + "\n" +
                        placeableParent.userAsset.getAsset().name : placeableParent.userAsset.getState().getActivity().description + "\n" +
                placeableParent.userAsset.getAsset().name;
        label.setText(s);
        TextureAsset ta;
        // A normal job shows the state's tiled art for the asset's level and UI level. UI upgrades
        // and BoundHelperActor instances use the asset's market texture instead.
        if (!placeableParent.isUpgradingUi() && !(placeableParent instanceof BoundHelperActor))
            ta = placeableParent.userAsset.getState().getTiledAsset(placeableParent.userAsset.getLevel(), placeableParent.userAsset.getUiLevel());
        else
            ta = placeableParent.userAsset.getAsset().getMarketTextureAsset();
        // Clears the previous actor's image so that only one image sits in the container.
        assetImageContainer.clear();
        assetImage = new MarketTextureAssetImage(ta);
        // An image wider or taller than 150 scaled units is boxed to 150x150. Bound helpers get a
        // 150x130 box in both branches, whatever their size. Smaller images for other actors keep
        // their natural size.
        if (((assetImage.getHeight() > AssetConfig.scale(150.0f)) || (assetImage.getWidth() > AssetConfig.scale(150.0f)))) {
            if (placeableParent instanceof BoundHelperActor) {
                assetImageContainer.add(assetImage).expand().center().width(AssetConfig.scale(150.0f)).height(AssetConfig.scale(130.0f));

            } else {
                assetImageContainer.add(assetImage).expand().center().width(AssetConfig.scale(150.0f)).height(AssetConfig.scale(150.0f));
            }
        } else {
            if (placeableParent instanceof BoundHelperActor) {
                assetImageContainer.add(assetImage).expand().center().width(AssetConfig.scale(150.0f)).height(AssetConfig.scale(130.0f));

            } else {
                assetImageContainer.add(assetImage).expand().center();
            }
        }
        // Default offset; act() resets the position on every frame depending on whether the
        // fallback image is active.
        assetImageContainer.setY(AssetConfig.scale(-90));
        assetImageContainer.setX(AssetConfig.scale(-80));

        // Hides the abandon button during a UI upgrade, an auto activity, or when the next
        // activity is an upgrade. Because && binds tighter than ||, the null check guards only the
        // upgrade test.
        if (placeableParent.isUpgradingUi() || placeableParent.isCurrentActivityAuto() || placeableParent.userAsset.getNextActivity() != null && placeableParent.userAsset.getNextActivity().isUpgrade()) {
            nextButtonCell.getWidget().setVisible(false);
        } else {
            nextButtonCell.getWidget().setVisible(true);
        }

        costButton.updateValueLabel("" + speedCost);

    }

    /**
     * For a UI upgrade, the elapsed value passed on is getUiUpgradedElapsedTime divided by 1000.
     * Otherwise getElapsedTime is used as it is, and the asset computes the cost from that value.
     * Only GOLD swaps the title; other resources keep the title set in the constructor.
     */
    private void populateBackedResource(GameStack titleStack) {
        long remainTime = placeableParent.getElapsedTime();
        speedupResource = placeableParent.userAsset.getAsset().getAssetCategory().getSpedResource();
        long elapsedTime = placeableParent.isUpgradingUi() ? placeableParent.getUiUpgradedElapsedTime() / 1000 : remainTime;
        speedCost = placeableParent.userAsset.getSpeedCost(elapsedTime);
        if (speedupResource.equals(DbResource.Resource.GOLD))
            ((Label) titleStack.findActor(POPUP_TITLE)).setText(UiText.GOLD_SPEEDUP_POPUP_TITLE.getText());
    }

    /**
     * Builds a brown inset holding a character picture, a timer box, the wrapping activity label
     * and the image container. Below it sits a row with the abandon button on the left and the
     * composite cost button on the right.
     */
    private void initializeLayout() {
        Container insetContainer = new Container(InsetSize.BACKGROUND_WINDOW_BROWN_MEDIUM, UiAsset.INSET_NINE_PATCH_IMAGE);
        insetContainer.setX(AssetConfig.scale(45));
        insetContainer.setY(AssetConfig.scale(80));

        addActor(insetContainer);
        String carsonImage = Config.ASSET_FOLDER_QUEST_INTRO + "/carson_happy.png";
        Image carson = new MarketTextureAssetImage(TextureAsset.get(carsonImage, 0, 0, 512, 300, false));

        Container labelContainer = new VerticalContainer();

        label = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_ACTIVITY_NAME));

        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        // The negative top pad lifts the label 170 scaled units above its cell.
        labelContainer.add(label).expand().padTop(AssetConfig.scale(-170));
        carson.setScaleX(0.75f);
        carson.setScaleY(0.75f);
        carson.setX(AssetConfig.scale(-70));
        carson.setY(AssetConfig.scale(4));
        insetContainer.addActor(carson);
        // The image container is created here, and refreshUI and act depend on it existing.
        labelContainer.addActor(assetImageContainer = new VerticalContainer((int) AssetConfig.scale(150), (int) AssetConfig.scale(150)));
        Container timeConatainer = new Container(AssetConfig.scale(200), AssetConfig.scale(32));
        timeConatainer.add(timerLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_TIMER, true))).expand().center();
        timeConatainer.setY(AssetConfig.scale(5));
        timeConatainer.setX(AssetConfig.scale(210));
        insetContainer.addActor(timeConatainer);
        insetContainer.add(labelContainer).pad(AssetConfig.scale(5)).padLeft(AssetConfig.scale(210)).padBottom(AssetConfig.scale(10));


        Container buttonContainer1 = new Container();

        buttonContainer1.setListener(this);

        // The cell is kept so refreshUI can show or hide the abandon button for each actor.
        nextButtonCell = buttonContainer1.addTextButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON,
                UiText.SPEEDUP_POPUP_BUTTON1.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON));
        TransformableButton _nextButton =
                (TransformableButton) nextButtonCell.expand().left().padRight(
                        AssetConfig.scale(10)).getWidget();

        _nextButton.getButton().getCells().get(0).padBottom(AssetConfig.scale(5)).padLeft(AssetConfig.scale(10));

        // The icon asset is found by name: the resource's absolute name in upper case plus
        // "_BUTTON".
        UiAsset resourceUIAsset = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON");
        UiAsset resourceUIAssetDisabled = UiAsset.getAssetByName(Utility.toUpperCase(speedupResource.getAbsoluteName()) + "_BUTTON_D");

        Label.LabelStyle topButtonLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON);

        TextButton.TextButtonStyle bottomButtonLabelStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON);

        // The main value label starts empty; refreshUI writes the cost into it.
        costButton = new CompositeButton(ButtonSize.LARGE, UiAsset.BUTTON_BASE, topButtonLabelStyle, resourceUIAsset, bottomButtonLabelStyle,
                WidgetId.SPEED_POPUP_FINISH_BUTTON, WidgetId.SPEED_POPUP_FINISH_LABEL, "", UiText.SPEEDUP_POPUP_BUTTON2.getText(), this);

        costButton.getMainLabelCell().center().expand().padLeft(AssetConfig.scale(10));
        buttonContainer1.add(new TransformableContainer(costButton)).expand().right().padRight(AssetConfig.scale(20));
        buttonContainer1.setListener(this);
        add(buttonContainer1).bottom().expand().padBottom(AssetConfig.scale(20));
    }

    /**
     * Called from outside with the remaining time. Below 1500 while visible, for example 1499, the
     * popup stashes itself so that no payment can follow after the job has ended.
     */
    public void updateTimerValue(long remainTime) {
        timerLabel.setText(Utility.getTimeTextFromDuration(remainTime, true));
        if (remainTime < 1500 && isVisible()) {
            stash(false); //need to stash if timer ends before user clicking.
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BUTTON_BASE.getAsset(), UiAsset.CLOSE_BUTTON_SMALL.getAsset(), UiAsset.CHEER_BUTTON.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        // Widget ids are cast to WidgetId, so only ids of that enum may be passed in.
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case SPEED_POPUP_ABANDON_TASK_BUTTON:
                // Opens a new abandon popup for the same actor, then hides this one.
                PopUp abandon = new AbandonTaskPopup(placeableParent);
                PopupGroup.getInstance().addPopUp(abandon);
                stash(false);
                break;
            case SPEED_POPUP_FINISH_BUTTON:
            case SUB_BUTTON:
                // When the user cannot afford it, JamPopup opens with the UIUPGRADE activity or
                // the state's activity name. The early return leaves this popup open and charges
                // nothing.
                if (User.getResourceCount(speedupResource) < speedCost) {
                    Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
                    // You don't have enough resources
                    if (placeableParent.isUpgradingUi()) {
                        JamPopup.show(placeableParent.userAsset.getAsset(), speedupResource, speedCost, JamPopup.JamPopupSource.SPEED_UP, "",
                                Activity.UIUPGRADE);
                    } else {
                        JamPopup.show(placeableParent.userAsset.getAsset(), speedupResource, speedCost, JamPopup.JamPopupSource.SPEED_UP, "",
                                placeableParent.userAsset.getAssetStateActivityName());
                    }
                    return;
                }
                // The difference map holds the negative cost; a cost of 12 puts -12 for the
                // resource.
                Map<DbResource.Resource, Integer> userResourceDiffMap = User.getNewResourceDifferenceMap();
                userResourceDiffMap.put(speedupResource, -speedCost);

                SoundList.EventSoundList.BUTTON_USE_CHEER.play();

                // The server call and the local update share the same map, so the server and the
                // client see the same deduction.
                ServerApi.takeAction(ServerAction.SPEED_UP, placeableParent, userResourceDiffMap, true, null);
                User.updateResourceCount(userResourceDiffMap);

                // The quest notification reads the next activity before completeStateTransition
                // runs, and it names UIUPGRADE for UI upgrades.
                if (placeableParent.isUpgradingUi()) {
                    QuestTask.notifyAction(ActivityTaskType.SPEED_UP, placeableParent.userAsset.getAsset(), AssetHelper.getActivity(Activity.UIUPGRADE));
                    placeableParent.onUiUpgradeComplete();
                } else {
                    QuestTask.notifyAction(ActivityTaskType.SPEED_UP, placeableParent.userAsset.getAsset(), placeableParent.userAsset.getNextActivity());
                    placeableParent.completeStateTransition();
                }
                stash(false);
                // When marked as a trade actor, it also closes the open trading popup with a
                // "trade_complete" payload.
                if (isTradeActor) {
                    PopUp tradingPopup = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.TRADING_POPUP);
                    tradingPopup.setEventPayloadOnClose("trade_complete");
                    if (tradingPopup != null)
                        tradingPopup.stash(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The sign multiplies both coordinates. For example, x=100 and y=50 with sideRight false moves
     * the popup to (-100,-50) over 0.25 seconds, with this popup as the completion listener.
     */
    public void animateAndClose(int x, int y, boolean sideRight) {
        int dir;
        if (sideRight) {
            dir = 1;
        } else {
            dir = -1;
        }

        addAction(Actions.sequence(Actions.moveTo(x * dir, dir * y, 0.25f)), this);
    }

    @Override
    public void act(float delta) {
        // Each frame it moves the image container to (-90,-120) scaled when the fallback image is
        // showing, and back to (-80,-90) otherwise.
        if (assetImageContainer != null) {
            if (assetImage.isFallBackAssetActive()) {
                assetImageContainer.setY(AssetConfig.scale(-120));
                assetImageContainer.setX(AssetConfig.scale(-90));
            } else {
                assetImageContainer.setY(AssetConfig.scale(-90));
                assetImageContainer.setX(AssetConfig.scale(-80));
            }
        }
        super.act(delta);
    }

    @Override
    public void onActionCompleted(Action action) {
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized SpeedUpPopup getInstance() {
        if (instance == null) {
            instance = new SpeedUpPopup(null);
        }

        return instance;
    }

    public static void disposeOnFinish() {
        instance = null;
    }
}
