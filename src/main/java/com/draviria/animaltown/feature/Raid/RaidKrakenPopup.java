/*
 * Runs a raid kraken popup: a HUD with a return button, an energy bar with timer and buy button,
 * and a points counter, plus a kraken image whose face reflects how fed it is. The kraken's move
 * action reports back through onActionCompleted, which builds the right-side container, happiness
 * bar and founder label once the entry move ends. updateKrakenFeed sends each feeding to the
 * server and updates local points, counts, bar and face; reaching the total feed leads to
 * satisfied handling. Each frame, act refreshes the energy bar and timer. The congratulations done
 * button grants rewards, sets SUBMERGING and sinks the kraken, and the popup stashes when that
 * move finishes.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.EnergyRefillPopUp;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

public class RaidKrakenPopup extends PopUp implements ActionCompleteListener {

	/**
	 * Holds the energy timer text read from the model during the latest act call.
	 */
	String dummyStr;
	Label energyBarQuantityLabel;
	ProgressBar energyBar;
	ProgressBar happinessBar;
	Container pointsProgressContainer;
	Container hud;
	Container energyContainer;
	Label energyTimer; // label in Hud
	Label fishingResultAnnouncementLabel;
	TextureAssetImage caughtFishImage;
	TextureAssetImage timerIcon;
	Label tcPointsLabel;
	RaidFishingCongratulations raidCongratsContainer;
	RaidKrakenFeedCongratulations krakenFeedCongratsContainer;
	public RaidHookActor hactor;
	WorldManager worldManager;
	/**
	 * Holds the popup_source passed to the constructor and is returned unchanged whatever
	 * closePopup is.
	 */
	private HashMap<String, String> extraParamsMap = new HashMap<String, String>();
	RaidKrakenRightContainer rightContainer;

	Container sleepingKraken;
	TextureAssetImage expressionsImage;
	Label happinessLabel;
	Button collectRewardButton;

	/**
	 * Chooses in addKraken whether the kraken rises from below over time or is placed at its rest
	 * spot at once.
	 */
	private boolean discovered = false;
	RaidPopupModel raidModel;
	UserKraken userKraken;

	/**
	 * Re-syncs the face, the satisfied check, the right container and the happiness bar with the
	 * current userKraken.
	 */
	public void refresh() {
		refreshLayout();
	}

	@Override
	public Map<String, String> getExtraParams(boolean closePopup) {
		return extraParamsMap;
	}

	/**
	 * The background goes in first so later actors draw over it, and the model and kraken fields
	 * are set before initializeLayout because the HUD and kraken read them.
	 */
	public RaidKrakenPopup(String source, RaidPopupModel _raidModel, UserKraken uKraken, boolean _discovered) {
		super((int) AssetConfig.scale(800), (int) AssetConfig.scale(480), WidgetId.RAID_KRAKEN_POPUP);
		addActor(new TextureAssetImage(TextureAsset.get(RaidConfig.raidBasePath + "raidKrakenBg.jpg", false)));
		extraParamsMap.put("popup_source", source);
		setTouchable(Touchable.enabled);
		raidModel = _raidModel;
		discovered = _discovered;
		userKraken = uKraken;
		initializeLayout();
	}

	/**
	 * addExpressions needs sleepingKraken to exist; the happiness bar is refreshed last and is
	 * hidden whenever the status is not DISCOVERED.
	 */
	private void refreshLayout() {
		addExpressions();
		checkIfKrakenAlreadySatisfied();
		if (rightContainer != null)
			rightContainer.refresh(raidModel, this, userKraken);
		refreshHappinessBar();
	}

	/**
	 * Rebuilds the post-appearance layout; addRightContainer replaces any existing container and
	 * addProgressBar does nothing once the bar exists.
	 */
	public void onTimeUp() {
		layoutAfterKrakenAppears();
	}

	/**
	 * Runs every frame; when the challenge quest is no longer active it stashes the popup but
	 * still finishes this frame's updates.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (!raidModel.challengeQuest.isActiveQuest()) {
			stash(true);
		}
		raidModel.act(delta);
		dummyStr = raidModel.getEnergyTimerText();
		// The energy bar is set to the raw collectable count each frame, overriding the value
		// chosen when the bar was built.
		energyBar.updateProgress(User.getCollectableCount("energy_collectable"));
		energyBarQuantityLabel.setText(raidModel.getProgressBarText());
		energyTimer.setText(dummyStr);
	}

	private void initializeLayout() {
		initializeHud();
		addKraken();
	}

	private void checkIfKrakenAlreadySatisfied() {
		// Fires only when the feed has reached the total and the status is neither SATISFIED nor
		// SUBMERGING; e.g. total 50, current 50, status DISCOVERED calls onKrakenCompletelyFed.
		if (userKraken.getStatus() != UserKrakenStatus.SATISFIED && userKraken.getStatus() != UserKrakenStatus.SUBMERGING
				&& userKraken.getCurrentFeed() >= userKraken.getKrakenTotalFeed()) {
			onKrakenCompletelyFed();
		}
	}

	private void layoutAfterKrakenAppears() {
		// Checked before the right container is built so the new container reflects any satisfied
		// state.
		checkIfKrakenAlreadySatisfied();
		addRightContainer();
		addProgressBar();
		addFounderName();
	}

	private void addFounderName() {
		Label label = new IntlLabel("", KiwiGame.getSkin().get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
		// Compares the founder id with the current user id parsed as a long; Long.parseLong throws
		// NumberFormatException if the id is not numeric.
		if (userKraken.getFounder_id() != Long.parseLong(User.getUserId())) {
			label.setText(userKraken.getFounder_name() + raidModel.getMetadata("user_kraken_suffix"));
		} else {
			label.setText(raidModel.getMetadata("your_own_kraken_suffix"));
		}
		label.setX(AssetConfig.scale(15));
		label.setY(AssetConfig.scale(25));
		addActor(label);
	}

	private void addRightContainer() {
		// Removes the earlier instance so repeated layouts don't stack containers.
		if (rightContainer != null)
			removeActor(rightContainer);
		rightContainer = new RaidKrakenRightContainer(this, userKraken, raidModel);
		rightContainer.setY(AssetConfig.scale(50));
		// Right-aligns the container with a 30 scaled-unit margin.
		rightContainer.setX(getWidth() - rightContainer.getWidth() - AssetConfig.scale(30));
		addActor(rightContainer);
	}

	private void addProgressBar() {
		// Built once, and only while the status is DISCOVERED; otherwise happinessBar stays null.
		// The bar runs from 0 to the total feed and starts at the current feed.
		if (happinessBar == null) {
			if (userKraken.getStatus() == UserKrakenStatus.DISCOVERED) {
				happinessBar = new ProgressBar(UiAsset.RAID_HAPPINESS_BAR_BG, new UiAsset(TextureAsset.get(
						RaidConfig.raidBasePath + "progress_bar/progress_center.png", false)), new UiAsset(TextureAsset.get(RaidConfig.raidBasePath
						+ "progress_bar/progress_left.png", false)), new UiAsset(TextureAsset.get(
						RaidConfig.raidBasePath + "progress_bar/progress_right.png", false)), 0, userKraken.getKrakenTotalFeed(),
						userKraken.getCurrentFeed());
				happinessBar.setX(getWidth() / 2 - happinessBar.getWidth() / 2);
				happinessBar.setY(AssetConfig.scale(20));
				happinessBar.addTopPad(AssetConfig.scale(3));
				addActor(happinessBar);
				happinessLabel = new IntlLabel("", KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_WHITE.getName(), Label.LabelStyle.class));
				happinessLabel.setWrap(true);
				happinessLabel.setAlignment(Align.center);
				happinessLabel.setX(happinessBar.getWidth() / 2 - happinessLabel.getWidth() / 2);
				happinessLabel.setY(AssetConfig.scale(13));
				happinessLabel.setText(userKraken.getCurrentFeed() + "/" + userKraken.getKrakenTotalFeed());
				// The label is a child of the bar, so its coordinates are relative to the bar.
				happinessBar.addActor(happinessLabel);
			}
		}
	}

	private void refreshHappinessBar() {
		if (happinessBar != null) {
			if (userKraken.getStatus() != UserKrakenStatus.DISCOVERED) {
				happinessBar.setVisible(false);
			} else {
				happinessBar.setVisible(true);
				happinessBar.updateProgress(userKraken.getCurrentFeed());
				happinessLabel.setText(userKraken.getCurrentFeed() + "/" + userKraken.getKrakenTotalFeed());
			}
		}
	}

	private void initializeHud() {
		// Built once, with items packed left to right: return button, energy container, then
		// points container; clicks route to click.
		if (hud == null) {
			hud = new Container(WidgetId.RAID_HUD, AssetConfig.scale(800), AssetConfig.scale(80));
			hud.setTouchable(Touchable.enabled);
			hud.getListener().setClickListener(this);
			// HUD items pack from the left edge.
			hud.align(Align.left);
			hud.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).padLeft(AssetConfig.scale(5));
			hud.add(getEnergyContainer()).padLeft(AssetConfig.scale(170));
			hud.add(getFishProgressContainer()).padLeft(AssetConfig.scale(100));
			add(hud).expandX().center().expandY().top();
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId id = (WidgetId) widgetId;
		switch (id) {
			// Close and return share one path: a visible feed reward is auto-collected before the
			// popup is stashed.
			case CLOSE_BUTTON:
			case RETURN_BUTTON:
				collectEarlierReward();
				stash(true);
				break;
			case RAID_ENERGY_PROGRESS_BAR_PLUS:
				// Opens the refill popup only while energy is below the collectable's max; at max
				// the plus button does nothing.
				if (User.getCollectableCount("energy_collectable") < AssetHelper.getCollectableById("energy_collectable").maxCount) {
					PopupGroup.getInstance().addPopUp(new EnergyRefillPopUp("raid_feature", EnergyRefillPopUp.EnergyRefillShopSource.ENERGY_PROGRESS_BAR.name(), this, ""));
				}
				break;
			default:
				break;
		}
	}

	public void onCongratsContainerDoneButtonClicked() {
		// Rewards are granted only for a SATISFIED kraken, each item counted with collectable or
		// resource params depending on its type.
		if (userKraken.getStatus() == UserKrakenStatus.SATISFIED) {
			int userWinstatusFromSatisfiedKraken = RaidNetworkManager.getInstance().getUserWinstatusFromSatisfiedKraken(userKraken);
			RaidReward[] userRewardForKraken = RaidPopupModel.getUserRewardForKraken(userKraken.getKrakenId(), userWinstatusFromSatisfiedKraken);
			if (userRewardForKraken != null) {
				for (RaidReward reward : userRewardForKraken) {
					Map<String, String> map;
					if (reward.igameItem instanceof Collectable) {
						map = raidModel.getCollectableAwardedParamMap("kraken");
					} else {
						map = raidModel.getResourceAwardedParamMap("kraken");
					}
					User.addIGameItemCount(reward.igameItem, reward.quantity, map);
				}
			}

		}
		// The status becomes SUBMERGING before the animation starts, so the move's completion
		// makes onActionCompleted stash the popup instead of rebuilding the layout.
		RaidNetworkManager.getInstance().updateStatus(userKraken, UserKrakenStatus.SUBMERGING, false);
		raidModel.onKrakenSubmerged();
		// Requires rightContainer to exist, which holds only after layoutAfterKrakenAppears has
		// run.
		rightContainer.setVisible(false);
		startSubmergeKrakenAnimation();
		RaidNetworkManager.getInstance().removeKraken(userKraken);
	}

	private void startSubmergeKrakenAnimation() {
		// clearActions stops any running move; the target y lies below the popup's bottom edge and
		// the move reuses krakenComingUpTime as its duration.
		sleepingKraken.clearActions();
		sleepingKraken.addAction(Actions.moveTo(AssetConfig.scale(40), -getHeight() + AssetConfig.scale(20), RaidConfig.krakenComingUpTime), this);
	}

	/**
	 * Passing show false hides the feed congratulations if one exists.
	 */
	public void onClamsCollected() {
		showCaughtClams(true, false, 0);
	}

	/**
	 * Creates the feed congratulations lazily, centred in the popup, and refreshes it on later
	 * calls; with show false it only hides an existing one, ignoring many and numClams.
	 */
	public void showCaughtClams(boolean many, boolean show, int numClams) {
		if (show) {
			if (krakenFeedCongratsContainer == null) {
				krakenFeedCongratsContainer = new RaidKrakenFeedCongratulations(many, numClams, this);
				krakenFeedCongratsContainer.setX(getWidth() / 2 - krakenFeedCongratsContainer.getWidth() / 2);
				krakenFeedCongratsContainer.setY(getHeight() / 2 - krakenFeedCongratsContainer.getHeight() / 2);
				addActor(krakenFeedCongratsContainer);
			} else {
				krakenFeedCongratsContainer.refresh(many, numClams);
			}
			krakenFeedCongratsContainer.setVisible(show);
		} else {
			if (krakenFeedCongratsContainer != null) {
				krakenFeedCongratsContainer.setVisible(show);
			}
		}
	}

	public void collectEarlierReward() {
		// Auto-collects only when the feed congratulations is showing.
		if (krakenFeedCongratsContainer != null && krakenFeedCongratsContainer.isVisible()) {
			krakenFeedCongratsContainer.autoCollect();
		}

	}

	public void updateKrakenFeed(int numClams) {
		// Sends the feeding to the server first, then updates local points, the analytics event
		// and the model's HUD.
		ServerApi.feedKraken(userKraken.getUser_kraken_id(), numClams, userKraken.getChallenge_id());
		raidModel.addPoints(numClams);
		EventManager.logChallengeGamePlayEvent("kraken", "challenge_points", "clams", numClams, raidModel.challengeQuest.id, User
				.getLevel(DbResource.Resource.XP));
		raidModel.refreshKrakenHUD();
		userKraken.setCurrentFeed(userKraken.getCurrentFeed() + numClams);
		// Caps the bar at the total: with total 100, current 95 and 10 clams, current becomes 105
		// and the bar is set to 100, while 90 plus 10 goes through updateProgressBy(10).
		if (userKraken.getCurrentFeed() > userKraken.getKrakenTotalFeed())
			happinessBar.updateProgress(userKraken.getKrakenTotalFeed());
		else
			happinessBar.updateProgressBy(numClams);
		// This check must come before userFeed is increased below, so the helper count grows only
		// on this user's first contribution.
		if (userKraken.getUserFeed() == 0)
			userKraken.setNumPeopleHelping(userKraken.getNumPeopleHelping() + 1);
		if (rightContainer != null)
			rightContainer.updateNumberOfPeopleHelping();
		userKraken.setUserFeed(userKraken.getUserFeed() + numClams);
		// The label shows the uncapped feed, for example 105/100.
		happinessLabel.setText(userKraken.getCurrentFeed() + "/" + userKraken.getKrakenTotalFeed());
		addExpressions();
		updateTeamChallengePointsOnUI();
		if (userKraken.getCurrentFeed() >= userKraken.getKrakenTotalFeed()) {
			onKrakenCompletelyFed();
		}
		// Hides the feed congratulations after each feeding.
		onClamsCollected();
	}

	private void onKrakenCompletelyFed() {
		raidModel.onKrakenSatisfied(userKraken);
		if (rightContainer != null)
			rightContainer.refresh(raidModel, this, userKraken);
		if (happinessBar != null)
			happinessBar.setVisible(false);
	}

	/**
	 * The mouth point is taken as the centre of the kraken container.
	 */
	public float getKrakenMouthCoordinatesX() {
		return sleepingKraken.getX() + sleepingKraken.getWidth() / 2;
	}

	public float getKrakenMouthCoordinatesY() {
		return sleepingKraken.getY() + sleepingKraken.getHeight() / 2;
	}

	/**
	 * Builds the kraken texture path from the id plus .png under the raid base path.
	 */
	public static TextureAsset getKrakenAssetFromId(String krakenid) {
		return TextureAsset.get(RaidConfig.raidBasePath + krakenid + ".png", false);
	}

	private void addKraken() {
		// The starting x of 80 is unscaled; both branches then move the kraken to x scale(120).
		sleepingKraken = new Container(new UiAsset(getKrakenAssetFromId(userKraken.getKrakenId())));
		sleepingKraken.setX(80.0F);
		if (discovered) {
			// When discovered, the kraken starts just below the bottom edge with its top 40 scaled
			// units in view, then rises over krakenComingUpTime.
			sleepingKraken.setY(AssetConfig.scale(40) - sleepingKraken.getHeight());
			sleepingKraken.addAction(Actions.moveTo(AssetConfig.scale(120), getHeight() - sleepingKraken.getHeight() - AssetConfig.scale(135),
					RaidConfig.krakenComingUpTime), this);
		} else {
			sleepingKraken.setY(getHeight() - sleepingKraken.getHeight() - AssetConfig.scale(150));
			// A zero-duration move still completes and calls onActionCompleted, so the right
			// container, bar and founder label are built on this path too.
			sleepingKraken.addAction(Actions.moveTo(AssetConfig.scale(120), getHeight() - sleepingKraken.getHeight() - AssetConfig.scale(135), 0),
					this);
		}
		addExpressions();
		addActor(sleepingKraken);
	}

	private void addExpressions() {
		// The percent is computed in int arithmetic and then widened, e.g. 7*100/30 gives 23, not
		// 23.33; a total feed of 0 throws ArithmeticException.
		float expressionPercent = userKraken.getCurrentFeed() * 100 / userKraken.getKrakenTotalFeed();
		String path = RaidConfig.raidBasePath + "expressions";
		String expressionImagePath;
		// Below the first milestone shows sad, below the second neutral, and anything else happy.
		if (expressionPercent < raidModel.getKrakenExpressionMS()[0]) {
			expressionImagePath = path + "/sad.png";
		} else if (expressionPercent < raidModel.getKrakenExpressionMS()[1]) {
			expressionImagePath = path + "/neutral.png";
		} else {
			expressionImagePath = path + "/happy.png";
		}
		expressionsImage = new TextureAssetImage(TextureAsset.get(expressionImagePath, false));
		expressionsImage.setX(sleepingKraken.getWidth() / 2 - expressionsImage.getWidth() / 2 - AssetConfig.scale(raidModel.krakenExpressionXOffset));
		expressionsImage.setY(sleepingKraken.getHeight() - AssetConfig.scale(raidModel.krakenExpressionYOffset));
		// Clearing the children removes the previous face so only the newly created one is shown.
		sleepingKraken.clearChildren();
		sleepingKraken.addActor(expressionsImage);
	}

	private Container getEnergyContainer() {
		// Built once; the bar runs from 0 to the energy collectable's max count.
		if (this.energyContainer == null) {
			this.energyContainer = new Container(WidgetId.RAID_HUD_ENERGY_CONTAINER);
			this.energyContainer.setListener(this);
			this.energyContainer.addListener(this.energyContainer.getListener());
			this.energyContainer.setTouchable(Touchable.enabled);

			energyBar = new ProgressBar(UiAsset.RAID_ENERGY_LEVEl_BAR_BG, UiAsset.RAID_ENERGY_LEVEl_BAR_VALUE, UiAsset.RAID_ENERGY_LEVEl_BAR_LEFT_CURVE,
					UiAsset.RAID_ENERGY_LEVEl_BAR_RIGHT_CURVE, 0, AssetHelper.getCollectableById("energy_collectable").maxCount,
					0);
			energyBar.addTopPad(AssetConfig.scale(1));

			// This starting value lasts only until the next act call sets the actual count.
			energyBar.updateProgress(User.getCollectableCount("energy_collectable") - 1);
			this.energyContainer.setTouchable(Touchable.enabled);

			// TIMER
			energyTimer = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_CUSTOM_BROWN));
			energyTimer.setAlignment(Align.center, Align.center);
			energyTimer.setWidth(UiAsset.RAID_ENERGY_LEVEl_BAR_BG.getWidth());
			energyTimer.setWrap(true);
			// The timer is offset relative to the energy container and spans the bar background's
			// width.
			energyTimer.setX(AssetConfig.scale(-8));
			energyTimer.setY(AssetConfig.scale(-4));

			this.energyContainer.add(energyBar).padBottom(AssetConfig.scale(-10)).padLeft(AssetConfig.scale(-10));
			// ENERGY ICON
			this.energyContainer.addImage(UiAsset.RAID_ENERGY_ICON, true).expand().left().padLeft(-UiAsset.RAID_ENERGY_LEVEl_BAR_BG.getWidth()).top()
					.padTop(AssetConfig.scale(-3));
			// ENERGY PLUS BUTTON BUY OPTION
			this.energyContainer.addButton(UiAsset.RAID_ENERGY_PLUS, WidgetId.RAID_ENERGY_PROGRESS_BAR_PLUS).expandY().top()
					.padTop(AssetConfig.scale(0)).padLeft(-AssetConfig.scale(20));
			energyBarQuantityLabel = new IntlLabel("", KiwiGame.getSkin().get(LabelStyleName.NORMAL_16_CUSTOM_BROWN.getName(),
					Label.LabelStyle.class));
			energyBarQuantityLabel.setWrap(true);
			energyBarQuantityLabel.setAlignment(Align.center);
			energyBarQuantityLabel.setX(energyBar.getWidth() / 2 - energyBarQuantityLabel.getWidth() / 2);
			energyBarQuantityLabel.setY(AssetConfig.scale(16));
			energyContainer.addActor(energyBarQuantityLabel);
			energyBarQuantityLabel.setText(raidModel.getProgressBarText());
			this.energyContainer.addActor(energyTimer);

		}
		return energyContainer;
	}

	private Container getFishProgressContainer() {
		// Built once; the points label spans the bar background width and is centred on it.
		if (pointsProgressContainer == null) {
			pointsProgressContainer = new Container(UiAsset.RAID_FISH_LEVEl_BAR_BG);
			// POINTS ICON
			{
				TextureAssetImage icon = new TextureAssetImage(UiAsset.RAID_POINTS_ICON);
				icon.setX(-2);
				icon.setY(AssetConfig.scale(-2));
				pointsProgressContainer.addActor(icon);
			}
			tcPointsLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
			tcPointsLabel.setWidth(UiAsset.RAID_FISH_LEVEl_BAR_BG.getWidth());
			tcPointsLabel.setAlignment(Align.center, Align.center);
			tcPointsLabel.setY(AssetConfig.scale(11));
			// Fills the label before it is added, which also pushes the points to the model's raid
			// popup.
			updateTeamChallengePointsOnUI();
			pointsProgressContainer.addActor(tcPointsLabel);

		}

		return pointsProgressContainer;

	}

	/**
	 * Requires tcPointsLabel to exist, so getFishProgressContainer must have run first.
	 */
	private void updateTeamChallengePointsOnUI() {
		tcPointsLabel.setText("" + raidModel.getUserPoints());
		raidModel.raidPopup.updateTeamChallengePointsOnUI();
	}

	@Override
	public void onActionCompleted(Action action) {
		if (userKraken.getStatus() != UserKrakenStatus.SUBMERGING)
			layoutAfterKrakenAppears();
		if (userKraken.getStatus() == UserKrakenStatus.SUBMERGING)
			stash();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

}
