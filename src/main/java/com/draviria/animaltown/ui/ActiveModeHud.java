/*
 * Builds and drives the in-game heads-up display: a name plate with level, XP bar and rating, four
 * resource buttons, and a slide-out two-column menu raised and lowered by a toggle button. The
 * constructor adds top-level cells in a fixed order (name plate, silver, gold, cheer, axe, then
 * the market column), and getCellByWidgetId depends on that order. Clicks from child widgets come
 * back through click, which opens popups, changes mode or moves the menu. Location and
 * neighbor-visit handlers clear and rebuild, or swap, parts of the layout. The slide animation
 * shares two static flags with draw, which reveals or hides menu buttons frame by frame while the
 * menu moves.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.playerrating.ui.ChallengeHudContainer;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.DualVerticalContainer;
import com.draviria.animaltown.ui.common.EnergyRegenerateProgressBarContainer;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.TimerContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.DailyBonusPopUp;
import com.draviria.animaltown.ui.popups.GameStatsPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.social.AllNeighborsVisitedPopUp;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.ui.social.TitlesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.visit.RandomNeighbor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.core.utility.Utility;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.Utilities;

import java.util.Iterator;
import java.util.List;

/**
 * HUD root built on HudBase. Counts and levels are read from static User and Config data each time
 * a refresh method runs, and touches on its own empty area are passed through by hit.
 */
public class ActiveModeHud extends HudBase {
    /**
     * Replaced by a new NamePlate each time initializeButtons runs, so a reference taken before a
     * location change points at a plate no longer on screen.
     */
    public NamePlate namePlate;
    Cell<Container> namePlateCell;

    /**
     * Name plate card with a rating badge on top and, below it, a group holding the XP progress
     * bar, the level label and the XP text label owned by the outer class. Clicking it flips the
     * XP text between the total and the amount still needed.
     */
    public class NamePlate extends VerticalContainer {

        public Label playerRatingLabel;
        private ProgressBar progressBar;
        private Group mainGroup;
        public Label levelLabel;
        public Label nameLabel;

        public NamePlate() {
            super(UiAsset.HUD_NAME_PLATE, WidgetId.COMMON.setSuffix("namePlate"));
            // Must run before any XP update, because it assigns the outer xpButton that
            // setXPString and refreshXPString write to.
            addNamePlateAndStats();
            addListener(getListener());
            setTouchable(Touchable.enabled);
        }

        /**
         * False shows total XP and true shows "N to go"; toggleXpRemainingForLevelUp flips it and
         * refreshXPString reads it.
         */
        public boolean flagXpRemainingShown = false;

        @Override
        public void click(IWidgetId widgetId) {
            toggleXpRemainingForLevelUp();
            // On desktop builds each click also grants 10 XP; on other platforms the click only
            // toggles the text.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                User.updateResourceCount(DbResource.Resource.XP, 10);
            }
        }

        public Label getLevelLabel() {
            return levelLabel;
        }

        /**
         * Shows the visited neighbor's stats instead of the player's. Field 1 of the
         * comma-separated neighborStat string drives both the bar and the XP text, shown raw
         * without k formatting, and field 1 of neighborLevel becomes the level, so "x,250" puts
         * 250 on the bar. A string with no comma throws ArrayIndexOutOfBoundsException, and a
         * non-numeric field throws NumberFormatException from Float.parseFloat.
         */
        public void updateNeighborXPHappiness() {
            if (progressBar != null) {
                String neighborStatsData[] = User.userDataWrapper.neighborStat.split(",");
                String neighborLevelAndRatings[] = User.userDataWrapper.neighborLevel.split(",");
                progressBar.updateProgress(Float.parseFloat(neighborStatsData[1]));
                levelLabel.setText("" + neighborLevelAndRatings[1]);
                setXPString(neighborStatsData[1]);
            }
        }

        /**
         * Player view: the bar gets the raw XP count, which is measured against the range set by
         * reInitializeXPProgressBar, and the text then follows the current toggle state.
         */
        public void updateXPProgressBar() {
            if (progressBar != null) {
                progressBar.updateProgress(User.getResourceCount(DbResource.Resource.XP));
                levelLabel.setText("" + User.getLevel(DbResource.Resource.XP));
                refreshXPString();
            }
        }

        /**
         * Flips the flag and redraws the XP text at once so the label matches the new mode.
         */
        public void toggleXpRemainingForLevelUp() {
            if (flagXpRemainingShown) {
                flagXpRemainingShown = false;
            } else {
                flagXpRemainingShown = true;
            }
            refreshXPString();
        }

        /**
         * Total mode prints the raw count through setXPString. Remaining mode subtracts current XP
         * from the next level's minimum and clamps at 0, so XP past the threshold shows "0 to go"
         * rather than a negative number. Example: next minimum 2500 and XP 300 give 2200, shown as
         * "2.2k to go"; next minimum 500 and XP 350 give "150 to go".
         */
        public void refreshXPString() {
            if (!flagXpRemainingShown) {
                setXPString("" + User.getResourceCount(DbResource.Resource.XP));
            } else {
                // nextLevelMap must hold an XP entry here; a missing one throws
                // NullPointerException.
                int xpRemaining = Math.max(User.nextLevelMap.get(DbResource.Resource.XP).minQuantity - User.getResourceCount(DbResource.Resource.XP), 0);
                String xpRemainingString = formatedInt(xpRemaining);
                xpButton.setText(xpRemainingString + " to go");
                flagXpRemainingShown = true;
            }
        }

        public void setXPString(String xpString) {
            xpButton.setText(xpString);
        }

        /**
         * Values of 1000 and up become thousands with one decimal and a "k": 1000 gives "1.0k",
         * 12345 gives "12.3k", 999 stays "999". String.format uses the default locale, so some
         * locales print a comma as the decimal mark.
         */
        public String formatedInt(int num) {
            if (num >= 1000) {
                return String.format("%.1f", 1f * num / 1000) + "k";
            }
            return "" + num;
        }

        /**
         * Sets the bar range from the current level's XP minimum to the next level's, for example
         * 1200 to 2500 for a player at 1800 XP. Any exception, such as a missing map entry, is
         * printed and swallowed, so callers carry on and updateXPProgressBar still runs.
         */
        public void reInitializeXPProgressBar() {
            try {
                progressBar.initialize(User.currentLevelMap.get(DbResource.Resource.XP).minQuantity, User.nextLevelMap.get(DbResource.Resource.XP).minQuantity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Compares User.houseCount with the current maximum: above it picks HUD_HAPPINESS_S, equal
         * picks HUD_HAPPINESS_N, below picks HUD_HAPPINESS_H. With a maximum of 10, 11 houses pick
         * S and 9 houses pick H.
         */
        public TextureAsset getHappinessTextureAsset() {
            int maxHouseCount = User.getCurrentMaxHouseCount();
            if (User.houseCount > maxHouseCount) {
                return UiAsset.HUD_HAPPINESS_S.getAsset();
            } else if (User.houseCount == maxHouseCount) {
                return UiAsset.HUD_HAPPINESS_N.getAsset();
            } else {
                return UiAsset.HUD_HAPPINESS_H.getAsset();
            }
        }

        public void updateHappinessImage() {
        }

        /**
         * Created at most once by addEnergyProgressBar and kept after removal, so the visit and
         * return handlers can detach and re-attach the same container.
         */
        public Container energyProgressBarContainer;

        /**
         * Placed at scaled (90, 110) inside the plate; the null guard makes repeated calls do
         * nothing.
         */
        public void addEnergyProgressBar() {
            if (energyProgressBarContainer == null) {
                energyProgressBarContainer = new EnergyRegenerateProgressBarContainer();
                energyProgressBarContainer.setY(AssetConfig.scale(110));
                energyProgressBarContainer.setX(AssetConfig.scale(90));
                addActor(energyProgressBarContainer);
            }
        }

        /**
         * Keeps the energy bar only if some active quest asks for it: a challenge quest whose
         * challenge has SHOW_ENERGY_BAR_ON_MAIN_HUD equal to "1", or an individual challenge
         * quest, not expired for the user, with any task whose shouldShowEnergyOnHud is true. The
         * loop does not stop at the first match; one match anywhere is enough. With no active
         * quests the bar is removed.
         */
        public void checkAndRemoveEnergyBar() {
            boolean quest = false;

            Iterable<Quest> activequest = Quest.activeQuests;
            Iterator iterator = activequest.iterator();

            while (iterator.hasNext()) {
                Quest dbquest = (Quest) iterator.next();
                if (dbquest.isChallengeQuest()) {
                    Challenge challenge = dbquest.getChallenge();
                    if (challenge != null) {
                        String show = Challenge.getProperty(challenge, Config.SHOW_ENERGY_BAR_ON_MAIN_HUD);
                        // Only the exact string "1" counts; null or any other text leaves the flag
                        // unchanged.
                        if (show != null && show.equals("1")) {
                            quest = true;
                        }
                    }
                } else if (dbquest.isIndividualChallengeQuest()) {
                    Iterable<QuestTask> questtasks = dbquest.getQuestTasks();
                    Iterator questTaskIterator = questtasks.iterator();

                    while (questTaskIterator.hasNext()) {
                        QuestTask questTask = (QuestTask) questTaskIterator.next();
                        if (questTask.shouldShowEnergyOnHud() && !dbquest.isUserExpiredQuest())
                            quest = true;
                    }
                }
            }
            if (!quest) removeEnergyProgressBar();

        }

        /**
         * Detaches without clearing the field, so addEnergyProgressBar will not build a new
         * container afterwards; the return and location handlers re-add this same one.
         */
        public void removeEnergyProgressBar() {
            if (energyProgressBarContainer != null) {
                removeActor(energyProgressBarContainer);
            }
        }

        /**
         * The rating badge gets negative left and top padding so it sits past the card's edge. The
         * main group holding the bar, level and XP text is pinned bottom-left with its transform
         * off, so libGDX offsets its children by position instead of pushing a matrix, and any
         * rotation or scale set on the group is not applied to them.
         */
        private void addNamePlateAndStats() {

            Container playerRatingContainer = new Container(UiAsset.HUD_RATING_INFO);
            playerRatingContainer.add(playerRatingLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE)));

            add(playerRatingContainer).padLeft(AssetConfig.scale(-6)).padTop(AssetConfig.scale(-15));

            // The flag is set again before each style lookup in this method, and the skin is the
            // same one the outer HUD holds.
            skin.useOrigFont = true;
            add(mainGroup = new Group()).expand().left().bottom().padLeft(AssetConfig.scale(11)).padBottom(AssetConfig.scale(10));
            mainGroup.setTransform(false);
            // The first bar has a 0 to 100 range and value 0; if that constructor throws, a second
            // one is tried with 0 to 1000 and the current XP. The working range comes later from
            // reInitializeXPProgressBar, called by the return and location handlers.
            try {
                progressBar = new ProgressBar((int) AssetConfig.scale(Config.A_HUD_PROGRESSBAR_WIDTH),
                        UiAsset.PROGRESSBAR_HUD_VALUE,
                        UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT,
                        UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT,
                        0,
                        100,
                        0);
            } catch (Exception e) {

                progressBar = new ProgressBar((int) AssetConfig.scale(Config.A_HUD_PROGRESSBAR_WIDTH),
                        UiAsset.PROGRESSBAR_HUD_VALUE,
                        UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT,
                        UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT,
                        0,
                        1000,
                        User.getResourceCount(DbResource.Resource.XP));

            }
            // The bar and the level background are both placed from the plate's own x and y, 8 and
            // 12 scaled units up respectively.
            progressBar.setY(getY() + AssetConfig.scale(8));
            progressBar.setX(getX());
            mainGroup.addActor(progressBar);

            Container levelBackground = new Container();
            skin.useOrigFont = true;
            Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class);
            levelLabel = new IntlLabel("" + User.getLevel(DbResource.Resource.XP), labelStyle);
            levelBackground.add(levelLabel).padBottom(AssetConfig.scale(-2)).padLeft(AssetConfig.scale(5)).center().expand();
            levelBackground.setX(getX());
            levelBackground.setY(getY() + AssetConfig.scale(12));
            mainGroup.addActor(levelBackground);

            skin.useOrigFont = true;
            labelStyle = skin.getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class);
            // Assigns the outer class's xpButton, starting at "0" until the first update; each new
            // NamePlate replaces it, so the outer field refers to the latest plate's label.
            xpButton = new IntlLabel("0", labelStyle);
            xpButton.setName(WidgetId.XP_BUTTON.getName());
            xpButton.setX(AssetConfig.scale(45));
            xpButton.setY(AssetConfig.scale(10));
            mainGroup.addActor(xpButton);
        }

        /**
         * Neighbor view: shows the neighbor's stats and detaches the energy bar. The neighbor's
         * rating is shown only when a default neighbor id exists and is not the visited neighbor's
         * userId; otherwise the rating reads 0.
         */
        public void onVisitingNeighbor() {
            updateNeighborXPHappiness();
            if (User.getDefaultNeighborUserId() != null && User.getDefaultNeighborUserId() != KiwiGame.visitingNeighbor.userId) {
                playerRatingLabel.setText("" + User.userDataWrapper.neighborRating);
            } else {
                playerRatingLabel.setText("" + 0);
            }
            if (energyProgressBarContainer != null) {
                removeActor(energyProgressBarContainer);
            }
        }

        /**
         * Shared by the return and location handlers: refresh resources through the outer
         * updateResources, reset the bar range, then fill the bar. The range must be reset before
         * updateXPProgressBar so the new XP value is measured against the current level's bounds.
         * The energy bar is re-attached only if one was created earlier.
         */
        public void onReturningHome() {
            updateResources();
            reInitializeXPProgressBar();
            updateXPProgressBar();
            playerRatingLabel.setText("" + User.getUpdatedUserRating());
            if (energyProgressBarContainer != null) {
                addActor(energyProgressBarContainer);
            }
        }

        /**
         * Runs the same steps as onReturningHome.
         */
        public void onVisitingLocation() {
            updateResources();
            reInitializeXPProgressBar();
            updateXPProgressBar();
            playerRatingLabel.setText("" + User.getUpdatedUserRating());
            if (energyProgressBarContainer != null) {
                addActor(energyProgressBarContainer);
            }
        }

        /**
         * Runs the same steps as onReturningHome.
         */
        public void onReturningToDefaultLocation() {
            updateResources();
            reInitializeXPProgressBar();
            updateXPProgressBar();
            playerRatingLabel.setText("" + User.getUpdatedUserRating());
            if (energyProgressBarContainer != null) {
                addActor(energyProgressBarContainer);
            }
        }
    }

    /**
     * Badge on the social button, built only in the default location with social enabled, so each
     * use checks for null.
     */
    IntlLabel socialNotifications;

    // Buttons
    Button settingsButton;
    Button storageButton;
    Button neighborVisit;
    /**
     * Label built by NamePlate.addNamePlateAndStats and updated by its XP methods; it carries the
     * XP_BUTTON widget name.
     */
    Label xpButton;
    TextButton silverButton;
    TextButton goldButton;
    TextButton cheerButton;
    TextButton axeButton;
    TransformableButton dailyBonusButton;
    TransformableButton boostButton;

    Cell<TransformableButton> socialHUDButtonCell;
    TransformableButton neighborChallengeButton;
    Cell<TransformableButton> silverButtonCell;
    Cell<TransformableButton> goldButtonCell;
    Cell<TransformableButton> cheerButtonCell;
    Cell<TransformableButton> axeButtonCell;
    Cell<TransformableButton> marketButtonCell;
    Cell<TransformableButton> verticalHUDtoggleButtonCell;
    Button verticalHUDToggleButton;
    Button newsButton;
    Button editButton;
    Button socialButton;

    VerticalContainer marketAndVHUDContainer;
    public ChallengeHudContainer challengeHud;
    public BackButtonContainer backButton;
    Button marketButton;

    VerticalContainer socialVisitContainer;
    //neighbour town harvest timer
    public VerticalContainer neighborTownTimerContainer;
    TimerContainer neighborTownHarvestTimer;
    /**
     * Shared by all instances; HUD_NEXT_NEIGHBOR_BUTTON visits its first entry and disposeOnFinish
     * nulls it.
     */
    public static List<SocialNeighbor> remainingNeighborsToVisit;

    public DualVerticalContainer dualVerticalHUD;
    /**
     * Snapshot of the menu's cells taken in initializeDualVerticalHUD; draw walks it to reveal or
     * hide each button during a slide.
     */
    private List<Cell> dualVerticalHudCells;

    //used for move animation
    private static final int VERTICAL_HUD_SHOWING = 1;
    /**
     * These statics are shared by every instance: the show and hide methods set the direction and
     * raise the moving flag, and completed lowers it. While the flag is up, draw checks each menu
     * button every frame.
     */
    private static final int VERTICAL_HUD_HIDING = 0;
    private static int VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
    private static boolean VERTICAL_HUD_MOVING = false;
    public static int linenumber =0;

    CustomSkin skin;

    public ActiveModeHud(int width, int height, CustomSkin skin) {
        super(width, height);
        this.skin = skin;
        setX(Config.HUD_BASE_X);
        setY(Config.HUD_BASE_Y);

        // initializeButtons must run first, since the menu's slide positions are taken from
        // marketAndVHUDContainer and marketButton, which it creates.
        initializeButtons();
        initializeDualVerticalHUD();
    }

    /**
     * Adds top-level cells in a fixed order: name plate (cell 0), silver, gold, cheer and axe
     * (cells 1 to 4), then the market column (cell 5). getCellByWidgetId indexes these positions,
     * so inserting a cell before them shifts every lookup. Each resource button's art comes from
     * the location's version of its resource.
     */
    private void initializeButtons() {

        add(namePlate = new NamePlate());

        TextButton.TextButtonStyle silverbuttonStyle = skin.get(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class);
        silverButtonCell = addTextButton(DbResource.Resource.SILVER.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.SILVER_BUTTON, "", silverbuttonStyle, false);
        silverButton = (TextButton) silverButtonCell.getWidget().getButton();
        goldButtonCell = addTextButton(DbResource.Resource.GOLD.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.GOLD_BUTTON, "", silverbuttonStyle, false);
        goldButton = (TextButton) goldButtonCell.getWidget().getButton();
        cheerButtonCell = addTextButton(DbResource.Resource.CHEER.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.CHEER_BUTTON, "", silverbuttonStyle, false);
        cheerButton = (TextButton) cheerButtonCell.getWidget().getButton();
        axeButtonCell = addTextButton(DbResource.Resource.AXE.getLocationResource().getHudAsset(UiAsset.UiAssetType.ACTIVATED), WidgetId.AXE_BUTTON, "", silverbuttonStyle, false);
        axeButton = (TextButton) axeButtonCell.getWidget().getButton();

        // Right-hand column built top to bottom: menu toggle, then a switch-location button
        // outside the default location or a back button inside it, then the challenge HUD, then
        // the market button. Its clicks are routed to this HUD's click.
        marketAndVHUDContainer = new VerticalContainer();
        add(marketAndVHUDContainer).expandX().right();
        marketAndVHUDContainer.setListener(this);

        verticalHUDtoggleButtonCell = marketAndVHUDContainer.addButton(UiAsset.HUD_MENU_OPEN_BUTTON, UiAsset.HUD_MENU_OPEN_BUTTON, WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);

        // Registers the close-button asset, whose drawable showDualVerticalHUD swaps onto the
        // toggle; the open-button asset is already used to build the toggle.
        setRequiredAsset(UiAsset.HUD_MENU_CLOSE_BUTTON.getAsset());
        verticalHUDToggleButton = verticalHUDtoggleButtonCell.getWidget().getButton();

        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
            marketAndVHUDContainer.addButton(UiAsset.MENU_SWITCH_LOCATION, WidgetId.HUD_SWITCH_LOCATION_BUTTON);
        } else {
            backButton = new BackButtonContainer(WidgetId.BACK_BUTTON);
            marketAndVHUDContainer.addActor(backButton);
            // The back button is its own listener, so its clicks do not pass through this HUD's
            // click.
            backButton.setListener(backButton);
            backButton.addListener(backButton.getListener());
        }

        challengeHud = new ChallengeHudContainer(WidgetId.HUD_CHALLENGE_BUTTON);
        challengeHud.setListener(this);
        challengeHud.addListener(challengeHud.getListener());
        // In the default location the challenge HUD is wrapped in a TransformableContainer;
        // elsewhere it is added bare, with the same padding either way. Its clicks reach click
        // here and are handed back to challengeHud.click.
        if (Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            TransformableContainer challengeHudContainer = new TransformableContainer(challengeHud);
            marketAndVHUDContainer.add(challengeHudContainer).padBottom(AssetConfig.scale(0f)).padTop(AssetConfig.scale(-5f));
        } else {
            marketAndVHUDContainer.add(challengeHud).padBottom(AssetConfig.scale(0f)).padTop(AssetConfig.scale(-5f));

        }

        marketButtonCell = marketAndVHUDContainer.addButton(UiAsset.HUD_SHOP_BUTTON, WidgetId.HUD_MARKET_BUTTON);
        marketButton = marketButtonCell.getWidget().getButton();

        // Every top-level cell fills the row height and pins its widget to the bottom, so all
        // widgets share a bottom edge.
        for (Cell cell : getCells()) {
            cell.expandY().bottom();
        }

        // Shifts the first cell of each resource button 2 scaled units down, with a different left
        // pad for each: 22, 20, 15 and 10 scaled.
        silverButton.getCells().get(0).padBottom(AssetConfig.scale(-2)).padLeft(AssetConfig.scale(22));
        goldButton.getCells().get(0).padBottom(AssetConfig.scale(-2)).padLeft(AssetConfig.scale(20));
        cheerButton.getCells().get(0).padBottom(AssetConfig.scale(-2)).padLeft(AssetConfig.scale(15));
        axeButton.getCells().get(0).padBottom(AssetConfig.scale(-2)).padLeft(AssetConfig.scale(10));
    }


    /**
     * Builds the slide-out menu. In the default location its height is DUAL_VERTICAL_HUD_HEIGHT,
     * reduced by 126 before scaling when social is enabled, so 500 becomes 374; elsewhere it is a
     * third of the scaled height minus 12 scaled units. The menu starts hidden, with every button
     * invisible and the container deactivated, and is added as a plain actor rather than a cell,
     * so the cell indices used by getCellByWidgetId are not affected.
     */
    private void initializeDualVerticalHUD() {
        if (Config.CURRENT_LOCATION.equals(GameLocation.DEFAULT)) {
            int verticalHudHeight = Config.DUAL_VERTICAL_HUD_HEIGHT;
            if (Config.SOCIAL_ENABLED) {
                verticalHudHeight = verticalHudHeight - 126;
            }
            dualVerticalHUD = new DualVerticalContainer((int) AssetConfig.scale(Config.DUAL_VERTICAL_HUD_WIDTH),
                    (int) AssetConfig.scale(verticalHudHeight), this) {
                // Re-enables delayed drawing of the badge once a slide action completes;
                // toggleVerticalHUD turns it off before each slide.
                @Override
                public void onActionCompleted(Action action) {
                    super.onActionCompleted(action);
                    if (socialNotifications != null) {
                        socialNotifications.markForDelayedDraw(true);
                    }
                }
            };

            VerticalContainer leftVertical = dualVerticalHUD.getLeftVerticalContainer();
            editButton = dualVerticalHUD.getRightVerticalContainer().addButton(UiAsset.MENU_EDIT_DATA, WidgetId.HUD_EDIT_BUTTON).getWidget().getButton();
            if (Config.SOCIAL_ENABLED && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
                socialHUDButtonCell = dualVerticalHUD.getRightVerticalContainer().addButton(UiAsset.MENU_SOCIAL_DATA, WidgetId.HUD_SOCIAL_BUTTON);
                UiAsset.SOCIAL_NEW_HUD_BUTTON.getAsset().setAsInDisposableAsset();
                // Counts above 9 show "9+": 12 gives "9+", 7 gives "7", 0 gives "0". The badge
                // sits at scaled (31, 50) on the social button.
                String text = User.socialNotificationCount > 9 ? "9+" : "" + User.socialNotificationCount;
                socialNotifications = new IntlLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
                socialNotifications.setX(AssetConfig.scale(31));
                socialNotifications.setY(AssetConfig.scale(50));
                socialHUDButtonCell.getWidget().addActor(socialNotifications);
            }
            // Left column: storage, then the random-visit button, each pinned to the top of a cell
            // that takes up extra height.
            storageButton = ((TransformableButton) dualVerticalHUD.getLeftVerticalContainer().addButton(UiAsset.MENU_STORAGE_DATA, WidgetId.HUD_STORAGE_BUTTON).expandY().top().getWidget()).getButton();

            neighborVisit = ((TransformableButton) dualVerticalHUD.getLeftVerticalContainer().addButton(UiAsset.VISIT_HUD, WidgetId.NEIGHBOR_VISIT).expandY().top().getWidget()).getButton();
        } else {
            DualVerticalContainer doubleVerticalHUD = new DualVerticalContainer((int) AssetConfig.scale(Config.DUAL_VERTICAL_HUD_WIDTH),
                    (int) AssetConfig.scale(Config.DUAL_VERTICAL_HUD_HEIGHT) / 3 - (int) AssetConfig.scale(12), this);
            dualVerticalHUD = doubleVerticalHUD;
            editButton = dualVerticalHUD.getRightVerticalContainer().addButton(UiAsset.MENU_EDIT_DATA, WidgetId.HUD_EDIT_BUTTON).getWidget().getButton();
            // Outside the default location only STATIC gets a storage button.
            if (Config.CURRENT_LOCATION.equals(GameLocation.STATIC)) {
                storageButton = ((TransformableButton) dualVerticalHUD.getLeftVerticalContainer().addButton(UiAsset.MENU_STORAGE_DATA, WidgetId.HUD_STORAGE_BUTTON).expandY().top().getWidget()).getButton();
            }
        }

        // With social disabled the social button is added in every location; this field holds the
        // TransformableButton widget itself, while the other button fields hold its inner button.
        if (!Config.SOCIAL_ENABLED) {
            socialButton = (Button) dualVerticalHUD.getRightVerticalContainer().addButton(UiAsset.MENU_SOCIAL_DATA, WidgetId.HUD_SOCIAL_BUTTON).padTop(AssetConfig.scale(-3)).getWidget();
        }

        // Settings is added last, after any social button, as the final entry of the right column.
        settingsButton = dualVerticalHUD.getRightVerticalContainer().addButton(UiAsset.MENU_SETTINGS_DATA, WidgetId.HUD_SETTINGS_BUTTON).getWidget().getButton();

        // Every button starts invisible; draw makes each one visible as it rises past the market
        // button during a show slide.
        dualVerticalHudCells = dualVerticalHUD.getAllCells();
        for (Cell otherButtons : dualVerticalHudCells) {
            TransformableButton trButton = (TransformableButton) otherButtons.getWidget();
            trButton.getButton().setVisible(false);
        }

        dualVerticalHUD.top();
        dualVerticalHUD.deactivate();
        addActor(dualVerticalHUD);
    }

    /**
     * Creates the boost button once, and only when show is true. If it exists but is detached, as
     * after clear() in the location handlers, the same instance is re-added to the left column
     * with the same top padding. With show false and no button nothing happens, and an attached
     * button is left alone.
     */
    public void addBoostButton(boolean show) {
        if (boostButton == null && show) {
            boostButton = (TransformableButton) dualVerticalHUD.getLeftVerticalContainer().addButton(UiAsset.MENU_BOOST_BUTTON, UiAsset.MENU_BOOST_BUTTON_D, WidgetId.HUD_BOOST_BUTTON).expandY().top().padTop(AssetConfig.scale(3)).getWidget();
        } else if (boostButton != null && boostButton.getParent() == null) {
            boostButton = (TransformableButton) dualVerticalHUD.getLeftVerticalContainer().add(boostButton).expandY().top().padTop(AssetConfig.scale(3)).getWidget();
        }
    }

    /**
     * Same rule as addBoostButton, applied to the daily bonus button.
     */
    public void addDailyBonusButton(boolean show) {
        if (dailyBonusButton == null && show) {
            dailyBonusButton = (TransformableButton) dualVerticalHUD.getLeftVerticalContainer().addButton(UiAsset.MENU_DAILY_BONUS_BUTTON, UiAsset.MENU_DAILY_BONUS_BUTTON_D, WidgetId.HUD_DAILY_BONUS_BUTTON).expandY().top().padTop(AssetConfig.scale(3)).getWidget();
        } else if (dailyBonusButton != null && dailyBonusButton.getParent() == null) {
            dualVerticalHUD.getLeftVerticalContainer().add(dailyBonusButton).expandY().top().padTop(AssetConfig.scale(3)).getWidget();
        }
    }

    public DualVerticalContainer getDualVerticalHUD() {
        return dualVerticalHUD;
    }

    @Override
    public void slideDown() {
        // Closes an open menu before the base class slides the HUD.
        if (!dualVerticalHUD.isHidden())
            hideDualVerticalHUD(Config.HUD_HIDE_DURATION);
        super.slideDown();
    }

    /**
     * Stops the badge's delayed draw before moving. isHidden changes as soon as a slide starts, so
     * the choice follows the last request, not the menu's current position.
     */
    public void toggleVerticalHUD() {
        if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "toggle vertical hud");

        if (socialNotifications != null) {
            socialNotifications.markForDelayedDraw(false);
        }

        if (dualVerticalHUD.isHidden()) {
            showDualVerticalHUD();
        } else {
            hideDualVerticalHUD(Config.HUD_HIDE_DURATION);
        }
    }

    /**
     * Slides the menu down to y = -(menu height + market button height + 10 scaled) with x
     * unchanged; with scale 1, a 374-high menu and a 60-high market button end at -444. The toggle
     * shows the open icon again, and the hidden flag is set at once, not when the slide ends.
     * NEIGHBOR_VISIT passes 0 for an instant move. With social enabled the stage's HUD container
     * also shifts right.
     */
    public void hideDualVerticalHUD(float duration) {
        if (Config.SOCIAL_ENABLED) {
            KiwiGame.uiStage.rightShiftHudContainer();
        }

        VERTICAL_HUD_STATUS = VERTICAL_HUD_HIDING;
        VERTICAL_HUD_MOVING = true;

        if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "hide vertical hud");
        verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_OPEN_BUTTON.getDrawable();
        dualVerticalHUD.addAction(Actions.moveTo(dualVerticalHUD.getX(), -dualVerticalHUD.getHeight() - marketButton.getHeight() - AssetConfig.scale(10), duration), dualVerticalHUD);
        dualVerticalHUD.setHidden(true);
    }

    /**
     * When the menu is not visible it is first placed under the market column, at x = column x +
     * HUD x - half menu width - 5 scaled and y = -menu height + market height, then activated. It
     * then slides to y = column height + market height - 5 scaled; with scale 1, a 200-high column
     * and a 60-high market button give 255. The duration is always Config.HUD_HIDE_DURATION. With
     * social enabled the HUD container shifts left by menu height + twice the market height + 65
     * scaled.
     */
    public void showDualVerticalHUD() {
        VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
        VERTICAL_HUD_MOVING = true;

        if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "show vertical hud");

        if (!dualVerticalHUD.isVisible()) {
            dualVerticalHUD.setX(marketAndVHUDContainer.getX() + getX() - dualVerticalHUD.getWidth() / 2 + AssetConfig.scale(-5));
            dualVerticalHUD.setY(-dualVerticalHUD.getHeight() + marketButton.getHeight());
            dualVerticalHUD.activate();
        }

        verticalHUDToggleButton.getStyle().up = UiAsset.HUD_MENU_CLOSE_BUTTON.getDrawable();
        dualVerticalHUD.addAction(Actions.moveTo(dualVerticalHUD.getX(), marketAndVHUDContainer.getHeight() + marketButton.getHeight() - AssetConfig.scale(5), Config.HUD_HIDE_DURATION), dualVerticalHUD);
        dualVerticalHUD.setHidden(false);

        if (Config.SOCIAL_ENABLED) {
            KiwiGame.uiStage.leftShiftHudContainer(dualVerticalHUD.getHeight() + marketButton.getHeight() * 2 + AssetConfig.scale(65));
        }
    }

    private SocialWidget socialWidget;

    /**
     * Lazily creates the social widget when create is true; with false it returns null until one
     * exists. The no-argument form always creates. resetSocialWidget drops the instance, so the
     * next getSocialWidget() builds a new one.
     */
    public SocialWidget getSocialWidget(boolean create) {
        if (socialWidget == null && create) {
            socialWidget = new SocialWidget();
        }
        return socialWidget;
    }

    public SocialWidget getSocialWidget() {
        return getSocialWidget(true);
    }

    public void resetSocialWidget() {
        socialWidget = null;
    }

    /**
     * True at once when a profile exists under SocialNetworkName.KIWI and the player is in the
     * default location. Otherwise it needs both the minimum social level and one of the quests
     * "GUE_SOCIAL_GQ1" or "GUE_SOCIAL_GQ2" active in the quest queue, so outside the default
     * location a linked profile alone is not enough.
     */
    public boolean isSocialActive() {
        SocialUser kiwiSocialProfile = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.toString()));
        boolean kiwiSocialNetworkLinked = kiwiSocialProfile != null;

        if (kiwiSocialNetworkLinked && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            return true;
        } else {
            boolean isSocialQuestActive = (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL)
                    && (KiwiGame.uiStage.questQueueUI.isQuestActive("GUE_SOCIAL_GQ1") || KiwiGame.uiStage.questQueueUI.isQuestActive("GUE_SOCIAL_GQ2"));
            return isSocialQuestActive;
        }
    }

    private boolean showExtraMenuHud = false;

    /**
     * Dispatches every child click by widget id. The cast throws ClassCastException for any
     * IWidgetId that is not a WidgetId, and ids not listed fall through with no effect. Several
     * cases call slideDown before opening their popup or mode.
     */
    @Override
    public void click(IWidgetId iWidgetId) {
        WidgetId widgetId = (WidgetId) iWidgetId;

        switch (widgetId) {
            case HUD_MARKET_BUTTON: {
                slideDown();
                KiwiGame.gameStage.stopInventoryMode();
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                break;
            }
            case HUD_VERTICAL_TOGGLE_BUTTON:
                toggleVerticalHUD();
                break;
            case GOLD_BUTTON:
            case SILVER_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
                // Resource buttons open the market preset to that resource's shop, without sliding
                // the HUD down.
                KiwiGame.uiStage.market.initResourceShop(widgetId);
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                break;
            case NEIGHBOR_VISIT: {
                SocialUser kiwiSocialProfile = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.KIWI.getName()));
                // Needs both the minimum social level and a linked profile; the menu is hidden
                // with duration 0 before the visit starts. Otherwise an info popup is shown.
                if (User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && kiwiSocialProfile != null) {
                    hideDualVerticalHUD(0);
                    RandomNeighbor.checkAndVisit();
                } else {
                    PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.RAFFLE_TICKET_JAM, "Random Visit", "Reach Level 6 and join the Playhub Community to visit other players arena"));
                }
                break;
            }
            case HUD_CHALLENGE_BUTTON:
                // Forwarded to challengeHud with the same widget id.
                challengeHud.click(widgetId);
                break;
            case HUD_EDIT_BUTTON:
                KiwiGame.gameStage.startEditMode();
                break;
            case HUD_STORAGE_BUTTON: {
                slideDown();
                KiwiGame.uiStage.initializeInventoryCombined(true);
                break;
            }
            case HUD_DAILY_BONUS_BUTTON:
                slideDown();
                PopupGroup.getInstance().addPopUp(new DailyBonusPopUp(null));
                break;
            case HUD_BOOST_BUTTON:
                slideDown();
                PopupGroup.getInstance().addPopUp(new GameStatsPopup());
                break;
            case HUD_SETTINGS_BUTTON:

                slideDown();
                PopUpCallOuts.showSettings();
                break;
            case HUD_NEIGHBOR_CHALLENGE_BUTTON:
                PopupGroup.getInstance().addPopUp(new TitlesPopup());
                break;
            case HUD_SWITCH_LOCATION_BUTTON: {
                KiwiGame.locationData.fireDiff(Config.CURRENT_LOCATION);
                KiwiGame.deviceApp.switchLocation(GameLocation.DEFAULT);
                break;
            }
            case HUD_RETURN_HOME_BUTTON: {
                KiwiGame.deviceApp.returnHome();
                break;
            }

            case HUD_SOCIAL_BUTTON:
                // With social disabled, the button slides the HUD down and opens
                // SocialConnectWidget for the FACEBOOK network name.
                if (!Config.SOCIAL_ENABLED) {
                    slideDown();
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                } else {
                    if (isSocialActive()) {
                        getSocialWidget().isFromActiveModHud = true;
                        PopupGroup.getInstance().addPopUp(getSocialWidget());
                        // After the social popup opens, the first active quest with id
                        // "GUE_SOCIAL_GQ3" that is seen rewrites POINTER_DISABLED_ACTORS. If the
                        // stored value already contains "hud_social_button" it becomes
                        // "hud_social_button:social_invites:social_login_button:hud_vertical_toggle_button";
                        // otherwise it becomes "hud_social_button:hud_vertical_toggle_button". The
                        // inner break leaves only the quest loop.
                        for (Quest quest : Quest.activeQuests) {
                            if (quest.id.equals("GUE_SOCIAL_GQ3") && quest.isSeen()) {
                                String disabledActors = IUserPrefs.POINTER_DISABLED_ACTORS.getPrefsValue("", "");
                                if (disabledActors.contains(Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name()))) {
                                    String value = Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name() + ":" + WidgetId.SOCIAL_INVITES.name() + ":" + WidgetId.SOCIAL_LOGIN_BUTTON.name() + ":" + WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.name());
                                    IUserPrefs.POINTER_DISABLED_ACTORS.setPrefsValue("", value);
                                } else {
                                    String value = Utilities.toLowerCase(WidgetId.HUD_SOCIAL_BUTTON.name() + ":" + WidgetId.HUD_VERTICAL_TOGGLE_BUTTON.name());
                                    IUserPrefs.POINTER_DISABLED_ACTORS.setPrefsValue("", value);
                                }
                                break;
                            }
                        }
                    } else {
                        // Below the social level, or without the needed quest or profile, an
                        // unlock info popup is shown instead.
                        PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.CHALLENGE_UNLOCK_INFO_POPUP, "Social unlocks at level 6", "Reach level 6 to join the Playhub Community!"));
                    }
                }
                break;
            case HUD_NEIGHBOR_SOCIAL_BUTTON:
                slideDown();
                getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
                break;
            case HUD_NEXT_NEIGHBOR_BUTTON:
                // remainingNeighborsToVisit must be non-null here. A non-empty list detaches the
                // harvest timer and visits its first entry; an empty list shows
                // AllNeighborsVisitedPopUp.
                if (remainingNeighborsToVisit.size() > 0) {
                    neighborTownTimerContainer.remove();
                    KiwiGame.deviceApp.visitNeighbour(remainingNeighborsToVisit.get(0));
                } else {
                    PopupGroup.getInstance().addPopUp(new AllNeighborsVisitedPopUp());
                }
                break;
        }
    }

    /**
     * Shows each location-mapped count as a plain integer, without the k formatting used for XP,
     * then refreshes the XP bar and text.
     */
    public void updateResources() {
        silverButton.setText("" + User.getResourceCount(DbResource.Resource.SILVER.getLocationResource()));
        goldButton.setText("" + User.getResourceCount(DbResource.Resource.GOLD.getLocationResource()));
        cheerButton.setText("" + User.getResourceCount(DbResource.Resource.CHEER.getLocationResource()));
        axeButton.setText("" + User.getResourceCount(DbResource.Resource.AXE.getLocationResource()));
        namePlate.updateXPProgressBar();
    }

    /**
     * Refreshes the badge with the same "9+" cap; skipped outside the default location, when
     * social is off, or when no badge was built.
     */
    public void updateSocialHud() {
        if (Config.SOCIAL_ENABLED && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            String text = User.socialNotificationCount > 9 ? "9+" : "" + User.socialNotificationCount;
            if (socialNotifications != null)
                socialNotifications.setText(text);
        }
    }

    /**
     * Maps a HUD button id to its base resource; any other id gives null. No location mapping is
     * applied here, unlike getResourceButton.
     */
    public static DbResource.Resource getResource(WidgetId resoureButton) {
        switch (resoureButton) {
            case SILVER_BUTTON:
                return DbResource.Resource.SILVER;
            case GOLD_BUTTON:
                return DbResource.Resource.GOLD;
            case CHEER_BUTTON:
                return DbResource.Resource.CHEER;
            case AXE_BUTTON:
                return DbResource.Resource.AXE;
            case XP_BUTTON:
                return DbResource.Resource.XP;
            case ENERGY_BUTTON:
                return DbResource.Resource.ENERGY;
            default:
                return null;
        }
    }


    /**
     * Maps through the current location's base resource, so a location-specific resource lands on
     * the button of its base; both XP and HAPPINESS map to XP_BUTTON. Unlisted resources return
     * null, and a null base resource throws NullPointerException in the switch.
     */
    public static WidgetId getResourceButton(DbResource.Resource resource) {
        DbResource.Resource baseResource = Config.CURRENT_LOCATION.getBaseResource(resource);
        switch (baseResource) {
            case SILVER:
                return WidgetId.SILVER_BUTTON;
            case GOLD:
                return WidgetId.GOLD_BUTTON;
            case CHEER:
                return WidgetId.CHEER_BUTTON;
            case AXE:
                return WidgetId.AXE_BUTTON;
            case XP:
            case HAPPINESS:
                return WidgetId.XP_BUTTON;
            case ENERGY:
                return WidgetId.ENERGY_BUTTON;
        }
        return null;
    }


    /**
     * Returns cells by the positions set in initializeButtons; XP_BUTTON resolves to cell 0, which
     * holds the whole name plate. After onVisitingNeighbor, cell 5 holds the neighbor column
     * instead of the market column. Other ids return null.
     */
    public Cell getCellByWidgetId(WidgetId id) {
        switch (id) {
            case XP_BUTTON:
                return getCells().get(0);
            case SILVER_BUTTON:
                return getCells().get(1);
            case GOLD_BUTTON:
                return getCells().get(2);
            case CHEER_BUTTON:
                return getCells().get(3);
            case AXE_BUTTON:
                return getCells().get(4);
            default:
                // the sixth cell belongs to the widget id at enum position 205
                if (id.ordinal() == 205) {
                    return getCells().get(5);
                }
                break;
        }

        return null;
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void draw(SpriteBatch spriteBatch, float alpha) {
        super.draw(spriteBatch, alpha);
        // Each frame re-enables touch on the visible HUD when a guided task group exists and has
        // no forced task; with no guided task group the touch state is left as it is.
        if (isVisible() && KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            setTouchable(Touchable.enabled);
        }

        if (VERTICAL_HUD_MOVING) {
            for (int i = 0; i < dualVerticalHudCells.size(); i++) {
                TransformableButton button = (TransformableButton) dualVerticalHudCells.get(i).getWidget();
                Button button2 = button.getButton();

                if (VERTICAL_HUD_STATUS == VERTICAL_HUD_SHOWING && (button2.getY() + dualVerticalHUD.getY() > (marketButton.getHeight()))) {
                    button2.setVisible(true);
                }

                if (VERTICAL_HUD_STATUS == VERTICAL_HUD_HIDING && (button2.getY() + dualVerticalHUD.getY() < (marketButton.getHeight()) + AssetConfig.scale(40))) {
                    button2.setVisible(false);
                }
            }
        }
    }

    /**
     * Lowers the shared moving flag so draw stops changing button visibility; the action argument
     * is not used.
     */
    public void completed(Action action) {
        VERTICAL_HUD_MOVING = false;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        final Actor hit = super.hit(x, y, touchable);
        if (hit == this)
            return null;
        return hit;
    }

    public void onLoginSuccess() {
    }

    public void onLevelUp() {
    }

    /**
     * Rebuilds the whole HUD for a new location: clear drops every cell and actor, including the
     * menu and the plate with its energy bar. Boost and daily bonus buttons are detached but stay
     * in their fields and are not re-added here. A new plate, resource buttons and menu are then
     * built for Config.CURRENT_LOCATION, which must already name the target location.
     */
    public void onVisitingLocation() {
        clear();
        if (boostButton != null)
            boostButton.remove();
        if (dailyBonusButton != null)
            dailyBonusButton.remove();
        initializeButtons();
        initializeDualVerticalHUD();
        updateResources();
        namePlate.onVisitingLocation();
    }


    /**
     * Swaps the market column for neighbor navigation. The old neighbor column's cell is looked up
     * before initializeNeighborTown replaces the field; if none is shown yet, the market column's
     * cell is used. The resource buttons are hidden and made untouchable, and the plate switches
     * to neighbor stats.
     */
    public void onVisitingNeighbor() {
        Cell cell = getCell(socialVisitContainer);
        initializeNeighborTown();
        if (cell == null)
            cell = getCell(marketAndVHUDContainer);
        cell.setWidget(socialVisitContainer).padBottom(AssetConfig.scale(-7));

        silverButton.setVisible(false);
        silverButton.setTouchable(Touchable.disabled);

        goldButton.setVisible(false);
        goldButton.setTouchable(Touchable.disabled);

        cheerButton.setVisible(false);
        cheerButton.setTouchable(Touchable.disabled);

        axeButton.setVisible(false);
        axeButton.setTouchable(Touchable.disabled);

        namePlate.onVisitingNeighbor();
        handleDefaultNeighborView();
    }

    private void handleDefaultNeighborView() {
    }

    /**
     * Builds a fresh navigation column and harvest timer on each call. Random visits get only the
     * return-home button; other visits also get next-town and neighbor-social buttons. The timer
     * container is centered across UI_VIEWPORT_WIDTH but not added here;
     * checkAndActivateHarvestTimer adds it. Its first expiry is the current epoch time plus 1000.
     */
    public void initializeNeighborTown() {
        socialVisitContainer = new VerticalContainer();
        socialVisitContainer.setListener(this);
        if (!KiwiGame.isRandomVisit) {
            socialVisitContainer.addButton(UiAsset.NEIGHBOR_HUD_NEXT_TOWN, WidgetId.HUD_NEXT_NEIGHBOR_BUTTON);
            socialVisitContainer.addButton(UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON, WidgetId.HUD_NEIGHBOR_SOCIAL_BUTTON);
        }
        socialVisitContainer.addButton(UiAsset.MENU_SWITCH_LOCATION, WidgetId.HUD_RETURN_HOME_BUTTON);
        neighborTownTimerContainer = new VerticalContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG);
        neighborTownTimerContainer.addLabel(UiText.NEIGHBOR_TOWN_HARVEST_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), false).center().expand();
        neighborTownHarvestTimer = new TimerContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER, Utility.getCurrentEpochTime() + 1000, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_LIGHT_BROWN), 18);
        neighborTownHarvestTimer.padRight(5);
        neighborTownTimerContainer.add(neighborTownHarvestTimer).padTop(AssetConfig.scale(-10)).bottom().padBottom(AssetConfig.scale(10));
        neighborTownTimerContainer.setX((Config.UI_VIEWPORT_WIDTH - neighborTownTimerContainer.getWidth()) / 2.0f);
    }

    /**
     * Finds the shortest remaining auto-activity time among neighbor gift assets and shows a
     * countdown to it. Each duration is divided by 1000, so 90500 becomes 90 and anything under
     * 1000 becomes 0. One asset whose next activity is not auto, a shortest time of 0, or no
     * asset with an associated actor removes the timer. Assets with no associated actor are skipped.
     */
    public void checkAndActivateHarvestTimer() {
        long estimatedTime = Long.MAX_VALUE;
        boolean isThereAnyUserAssetWithoutTimer = false;
        // An empty list returns at once and leaves any timer already shown in place.
        if (UserAssetRenderer.neighborGiftUserAssetList.isEmpty()) return;
        for (UserAsset userAsset : UserAssetRenderer.neighborGiftUserAssetList) {
            if (userAsset.getNextActivity().isAuto()) {
                if (userAsset != null && userAsset.associatedActor != null) {
                    long remainingActivityDuration = userAsset.associatedActor.getRemainingActivityDuration() / 1000;
                    if (estimatedTime > remainingActivityDuration)
                        estimatedTime = remainingActivityDuration;
                }
            } else {
                isThereAnyUserAssetWithoutTimer = true;
                break;
            }
        }
        // The scan runs even when no timer container exists; its result is then dropped.
        if (neighborTownTimerContainer == null) return;
        if (isThereAnyUserAssetWithoutTimer || estimatedTime == 0 || estimatedTime == Long.MAX_VALUE) {
            neighborTownTimerContainer.remove();
        } else if (neighborTownTimerContainer != null) {
            // Expiry is server time plus the shortest wait after the division by 1000: waits of
            // 45200 and 120000 give 45 and 120, so the timer ends 45 after server now. The
            // container is added as a plain actor, not a cell.
            neighborTownHarvestTimer.setExpiryTime(Utility.getMainGame().getCurrentEpochTimeOnServer() + estimatedTime);
            addActor(neighborTownTimerContainer);
        }
    }

    /**
     * Rebuilds the HUD for the default location, then re-attaches any boost and daily bonus
     * buttons kept from before; passing false means none is created here.
     */
    public void onReturningToDefaultLocation() {
        clear();
        initializeButtons();
        initializeDualVerticalHUD();
        addBoostButton(false);
        addDailyBonusButton(false);
        updateResources();
        namePlate.onReturningToDefaultLocation();
    }


    /**
     * Reverses onVisitingNeighbor and needs socialVisitContainer to sit in a cell; called without
     * a prior neighbor visit, the null cell throws NullPointerException. The market column returns
     * with a 1 scaled bottom pad, the timer is detached, and the resource buttons and plate are
     * shown and touchable again.
     */
    public void onReturningHome() {
        namePlate.onReturningHome();
        Cell cell = getCell(socialVisitContainer);
        cell.setWidget(marketAndVHUDContainer).padBottom(AssetConfig.scale(1));
        neighborTownTimerContainer.remove();
        silverButton.setVisible(true);
        namePlate.setTouchable(Touchable.enabled);
        silverButton.setTouchable(Touchable.enabled);

        goldButton.setVisible(true);
        goldButton.setTouchable(Touchable.enabled);

        cheerButton.setVisible(true);
        cheerButton.setTouchable(Touchable.enabled);

        axeButton.setVisible(true);
        axeButton.setTouchable(Touchable.enabled);
        namePlate.setVisible(true);
    }

    /**
     * Clears the shared neighbor list; the next-neighbor button needs it set again before use.
     */
    public static void disposeOnFinish() {
        remainingNeighborsToVisit = null;
    }
}
