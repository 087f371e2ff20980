/*
 * Shows one slot-machine reel: two rows of blinking lights, an overlay that holds either the
 * betting view or the last prize, and a Spinner built from the machine's distinct payout rewards.
 * A click on the reel or its spin button checks the user's balance and calls startSpin. startSpin
 * draws a reward from SlotProbabilityModel, swaps the overlay for the spinner, deducts the wager
 * and notifies the parent popup. When the spin completes, onSpinCompleted applies the reward using
 * the same resourceDiff, refreshes the wager and rebuilds the overlay. The shared reward field
 * decides which layout is built and whether the lights animate.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.AssetSlotReward;
import com.draviria.animaltown.db.minigame.ResourceSlotReward;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.minigame.SlotReward;
import com.draviria.animaltown.db.minigame.Spinner;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.TimerLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotReel extends Container implements IClickListener {

	public static final String MGSLOTS_GAME_EVENT = "mg_slots_spin";
	
	/**
	 * One sprite pack feeds all sixteen light images; lights run along the bottom edge and lights2
	 * along the top, each row driven by its own SeriesAnimator in act.
	 */
	SpriteAsset lightAsset;
	TextureAssetImage[] lights;
	TextureAssetImage[] lights2;
	SeriesAnimator animator;
	SeriesAnimator animator2;

	/**
	 * wagerQuantity comes from SlotProbabilityModel.getWagerAmount and is read again after every
	 * completed spin and on refreshBet, so it may change between spins.
	 */
	public SlotMachine slotMachine;
	public int wagerQuantity;

	/**
	 * Null until a spin picks a reward; it then stays set after the spin, so the overlay keeps
	 * showing the prize and the lights keep animating.
	 */
	public SlotReward reward;
	private MiniGameSlotsPopup parentPopUp;

	private Container raySpinContainer;
	/**
	 * Created only for asset rewards; act recenters it once its real image has loaded.
	 */
	TextureAssetImage rewardIcon;

	private Container payoutContainer;
	private VerticalContainer overlayContainer;
	/**
	 * Set only in the no-reward branch, which the constructor always takes, so it is ready before
	 * the spin button is first built.
	 */
	private UiAsset wagerAsset;

	private List<Symbol> symbols;

	private Spinner spinner;
	private CompositeButton spinNowButton;

	/**
	 * Starts a spin holding the negative wager and is handed to reward.update when the spin
	 * completes, so the wager and the prize end up in one map.
	 */
	private Map<DbResource.Resource, Integer> resourceDiff;
	
	/**
	 * The layout is built before spinner exists, which is why initializeBettingAndRewardsLayout
	 * null-checks it; symbols and spinner are created last.
	 */
	public SlotReel(SlotMachine slotMC,MiniGameSlotsPopup parentPopup) {
		super(UiAsset.SLOT_REEL_BG, WidgetId.SLOT_REEL);
		lightAsset = SpriteAsset.get(Config.SLOT_FOLDER + "light/pack.txt", null, 0, 0, 32, false, false);
		 lightAsset.load();
		lights = new TextureAssetImage[8];
		for (int i = 0; i < 8; i++) {
			lights[i] = new TextureAssetImage(lightAsset);
		}
		lights2 = new TextureAssetImage[8];
		for (int i = 0; i < 8; i++) {
			lights2[i] = new TextureAssetImage(lightAsset);
		}
		animator = new SeriesAnimator(lights);
		animator2 = new SeriesAnimator(lights2);

		slotMachine = slotMC;
		wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMC);
		parentPopUp = parentPopup;

		raySpinContainer = new Container(UiAsset.RAY_SPIN_BG);
		payoutContainer = new Container(UiAsset.SLOTS_PAYOUT_BG);
		overlayContainer = new VerticalContainer();
		// The 163 by 234 maximum matches the 163 width used to center the asset reward icon.
		add(overlayContainer).top().padTop(AssetConfig.scale(13)).center().expand().bottom().padBottom(AssetConfig.scale(13))
				.maxSize(AssetConfig.scale(163), AssetConfig.scale(234));

		Container socialBanner = new Container();
		socialBanner.setBackground(UiAsset.SALE_TIMER_MEDIUM);

		// The countdown banner appears only for machines that have an end time.
		if (slotMC.endTime != null) {
			socialBanner.add(new TimerLabel(slotMC.getSpecialTime("endTime"), "   ", false,
					KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, false))).padLeft(AssetConfig.scale(20)).padTop(AssetConfig.scale(-5));
			socialBanner.setX(AssetConfig.scale(-10));
			socialBanner.setY(AssetConfig.scale(212));
			this.addActor(socialBanner);
		}
		
		addLights();

		initializeBettingAndRewardsLayout();

		// one symbol per distinct reward; all asset rewards share a single symbol
		symbols = new ArrayList<SlotReel.Symbol>();
		List<SlotPayout> payouts = SlotProbabilityModel.slotMachinePayoutMap.get(slotMachine);
		for (SlotPayout slotPayout : payouts) {
			boolean contains = false;
			for (Symbol symbol : symbols) {
				if( (symbol.slotReward.getName().equals(slotPayout.getSlotReward().getName())) || 
						(slotPayout.isAsset() && ((symbol.slotReward instanceof AssetSlotReward)))  ) {
					contains = true;
					break;
				}
			}

			if(!contains ) {
				Symbol s = new Symbol(slotPayout.getSlotReward());
				symbols.add(s);
			}
		}

		spinner = new Spinner(symbols, this);
	}

	/**
	 * Rebuilds the overlay from scratch after clearing it and detaching the spinner, so it is safe
	 * to call both from the constructor and after each spin; the branch depends on whether reward
	 * is set.
	 */
	public void initializeBettingAndRewardsLayout() {
		overlayContainer.clear();
		raySpinContainer.clear();
		if( spinner != null ) {
			spinner.remove();
		}
		payoutContainer.clear();
		if (reward == null) {
			overlayContainer.addActor(raySpinContainer);
			overlayContainer.addImage(UiAsset.MAX_PRIZE_ICON).top();
			overlayContainer.setBackground(LobbyPopup.getSpinBGAsset(slotMachine.getResource()));

			wagerAsset = LobbyPopup.getSpinNowAsset(slotMachine.getResource());

			raySpinContainer.addImage(LobbyPopup.getImage(StringUtils.toLowerCase(slotMachine.getResource().name()))).padBottom(AssetConfig.scale(46)).center().expand();
			Label valueLabel = new Label(LobbyPopup.format(slotMachine.getMaximumReward()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW,true));
			// Centers the maximum-prize label: x is half of the container width minus the label
			// width.
			valueLabel.setX((payoutContainer.getWidth() - valueLabel.getWidth()) / 2);
			valueLabel.setY(AssetConfig.scale(0));
			payoutContainer.addActor(valueLabel);
			overlayContainer.add(payoutContainer).padTop(AssetConfig.scale(65));
		} else {
			if (reward instanceof ResourceSlotReward) {
				overlayContainer.addImage(UiAsset.YOU_WON_ICON).top().padTop(AssetConfig.scale(-8));
				Label valueLabel = new Label(LobbyPopup.format(reward.getQuanity()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_CUSTOM_YELLOW,true));
				// The value is centered in 4 fewer scaled units; the resource image sits 12 units
				// right of the label but is capped at 17 units from the right edge, so a long
				// number cannot push it outside.
				valueLabel.setX((payoutContainer.getWidth() - AssetConfig.scale(4) - valueLabel.getWidth()) / 2);
				valueLabel.setY(AssetConfig.scale(0));
				payoutContainer.addActor(valueLabel);
				TextureAssetImage rewardImage = new TextureAssetImage(reward.getImage2());
				rewardImage.setX(Math.min(payoutContainer.getWidth() - AssetConfig.scale(17), valueLabel.getX() + valueLabel.getWidth() + AssetConfig.scale(12)));
				rewardImage.setY(AssetConfig.scale(2) + (payoutContainer.getHeight() - rewardImage.getHeight()) / 2);
				payoutContainer.addActor(rewardImage);
				overlayContainer.add(payoutContainer).padTop(AssetConfig.scale(10)).padLeft(AssetConfig.scale(-20)).center().expand();
			} else if (reward instanceof AssetSlotReward) {
				overlayContainer.addImage(UiAsset.YOU_WON_ICON2).padBottom(AssetConfig.scale(120)).padTop(AssetConfig.scale(10));
				rewardIcon = new TextureAssetImage(reward.getImage2(), Asset.getDefaultMarketAsset(), true);
				// Until the real image loads, the icon is centered with the default market asset's
				// width; act later recenters it with the real width and moves it to y 50.
				rewardIcon.setX((AssetConfig.scale(163f) - Asset.getDefaultMarketAsset().getWidth()) / 2);
				rewardIcon.setY(AssetConfig.scale(70));
				rewardIcon.scale(-.05f);
				overlayContainer.addActor(rewardIcon);
			}

		}
		// The button is built once and reused; only its wager label is refreshed on every rebuild.
		if (spinNowButton == null) {
			Label.LabelStyle valueStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN);
			TextButton.TextButtonStyle buttonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE);
			spinNowButton = new CompositeButton(UiAsset.SPIN_BUTTON, valueStyle, wagerAsset, buttonStyle, WidgetId.SPIN_NOW_BUTTON,
					WidgetId.WAGER_LABEL, null, "", UiText.MINIGAME_SLOTS_SPIN_NOW.getText(), this, true);
			spinNowButton.padBottom(AssetConfig.scale(5));
			// Moves the text on the button
			((TextButton) spinNowButton.getCells().get(1).getWidget()).padLeft(AssetConfig.scale(22)).padTop(AssetConfig.scale(0));
		}
		spinNowButton.updateValueLabel(LobbyPopup.format(wagerQuantity));
		overlayContainer.add(new TransformableContainer(spinNowButton)).bottom().padLeft(AssetConfig.scale(5)).center();
		addListener(getListener());
		setListener(this);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		{
			// Lights stop only in the idle betting state with no reward; during a spin and while a
			// prize is shown they advance every frame.
			if (reward == null && !isSpinning()) {
				animator.stopAnimation();
				animator2.stopAnimation();
			} else {
				animator.onAct();
				animator2.onAct();
			}
		}


		if (rewardIcon != null && reward != null && rewardIcon.isActualAsset()) {
			rewardIcon.setX((AssetConfig.scale(163f) - reward.getImage2().getWidth()) / 2);
			rewardIcon.setY(AssetConfig.scale(50));
		}
	}

	private void initializeSpinningLayout() {
		overlayContainer.clear();
		raySpinContainer.clear();
		overlayContainer.add(spinner).padLeft(AssetConfig.scale(0));
		TextureAssetImage slotMask = new TextureAssetImage(UiAsset.SLOT_REEL_TOP);
		slotMask.setX(AssetConfig.scale(0));
		slotMask.setY(AssetConfig.scale(0));
		overlayContainer.addActor(slotMask);
		spinner.startSpin(reward);
	}

	/**
	 * May leave reward null, which makes startSpin abort without charging the user.
	 */
	private void chooseReward() {
		reward = SlotProbabilityModel.getReward(slotMachine, wagerQuantity);
	}

	/**
	 * A spin already started is ignored. The reward must be chosen before
	 * initializeSpinningLayout, because spinner.startSpin receives it; the wager is then deducted
	 * locally through User.updateResourceCount.
	 */
	public void startSpin() {
		if (spinner.getState() == Spinner.State.STARTED)
			return;
		chooseReward();
		if (reward == null)
			return;
		initializeSpinningLayout();
		resourceDiff = User.getNewResourceDifferenceMap();
		resourceDiff.put(slotMachine.getResource(), -wagerQuantity);
		User.updateResourceCount(resourceDiff);
		parentPopUp.onSpinStart(this);
	}

	/**
	 * A spinner that is already stopped is left alone; otherwise it is told to stop and the parent
	 * popup is notified that the spin is stopping.
	 */
	public void stopSpin() {
		if (spinner.getState() == Spinner.State.STOPPED)
			return;

		spinner.stopSpin();
		parentPopUp.onSpinStopping();
	}

	public void fullStop() {
		parentPopUp.onFullStop();
		if (reward instanceof AssetSlotReward) {
			parentPopUp.activateAssetButton((AssetSlotReward) reward);
		}
	}

	/**
	 * The reward is applied with the wager of the spin that just ran before wagerQuantity is
	 * refreshed. The layout is then rebuilt, so the button shows the next bet and the overlay
	 * shows the prize.
	 */
	public void onSpinCompleted() {
		SoundList.EventSoundList.SLOTS_SPIN.stop();
		reward.update(wagerQuantity, resourceDiff, slotMachine);
		parentPopUp.onSpinStop();
		wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMachine);
		initializeBettingAndRewardsLayout();
		SoundList.EventSoundList.SLOTS_PRIZE_AWARD.play();
		parentPopUp.onFullStop();
		if (reward instanceof AssetSlotReward) {
			parentPopUp.activateAssetButton((AssetSlotReward) reward);
		}
	}

	/**
	 * Updates only the button label, not the overlay.
	 */
	public void refreshBet() {
		this.wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMachine);
		updateWagerLabel();
	}

	public void dispose() {

	}

	/**
	 * The reel background and the spin button both start a spin. For example, with 40 of the
	 * resource and a wager of 50, JamPopup opens and nothing is spent; with 60 the spin starts and
	 * the click is logged with the payload.
	 */
	@Override
	public void click(IWidgetId id) {
		WidgetId widgetId = (WidgetId) id;
		switch (widgetId) {

		case SLOT_REEL:
		case SPIN_NOW_BUTTON:
			if (!isSpinning()) {
							if (slotMachine.getResource().getUserCurrentQuantity() < wagerQuantity) {
								JamPopup.show(null, slotMachine.getResource(), wagerQuantity,
										JamPopup.JamPopupSource.SLOT_MACHINE.setSuffix(slotMachine.getResourceName()), "", "");
								return;
							}
							startSpin();
							Map<String, String> extraParams = new HashMap<String, String>();
							addPayload(extraParams);
							LobbyPopup.logClickEvent(WidgetId.SLOT_POPUP.getName(), WidgetId.SPIN_NOW_BUTTON.getName(),
									slotMachine.slotType + "", extraParams);
						}
			
		default:
			break;
		}
	}
	
	/**
	 * "third" (the wager) is always written; "first" (machine id) and "second" (resource name) are
	 * added only when a machine is present.
	 */
	public void  addPayload(Map<String, String> extraParams){
		extraParams.put("third", wagerQuantity+"");
		if(slotMachine!=null){
		       extraParams.put("first",slotMachine.id + "") ;
           extraParams.put("second",slotMachine.getResourceName()) ;
		}
	}

	public boolean isSpinning() {
		return spinner.isSpinning();
	}

	private void updateWagerLabel() {
		spinNowButton.updateValueLabel(LobbyPopup.format(wagerQuantity));
	}

	/**
	 * Wraps one SlotReward so the Spinner can show it as a reel symbol.
	 */
	public class Symbol {
		public SlotReward slotReward;

		public Symbol(SlotReward slotReward) {
			this.slotReward = slotReward;
		}
	}

	/**
	 * Spacing is 22 scaled units from an offset of 6, so light i sits at i*22+6; the eighth light
	 * (i=7) lands at 160. The bottom row sits at y -3 and the top row at y 244.
	 */
	void addLights() {
		float dx = AssetConfig.scale(22), ty = AssetConfig.scale(6);
		for (int i = 0; i < 8; i++) {
			lights[i].setX(i * dx + ty);
			lights[i].setY(AssetConfig.scale(-3));
			addActor(lights[i]);

			lights2[i].setX(i * dx + ty);
			lights2[i].setY(AssetConfig.scale(244));
			addActor(lights2[i]);
		}
	}

}
