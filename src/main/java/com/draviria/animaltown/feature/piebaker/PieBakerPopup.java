/*
 * Builds the pie baker screen once as a lazily created singleton and keeps it until
 * disposeOnFinish clears the instance, the cached definition and the shared glow container. The
 * constructor places three blocks at fixed scaled positions: the plate with its glow, a stats
 * column, and a scrolling upgrade list from PieBakerActor. act refreshes the pie count and rate
 * from PieCalculator about once a second. The restart methods start the two boost countdowns, and
 * each BoostTimer stays shown until its timer ends.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.EnergyRegenerateProgressBarContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The pie baker screen: the plate to tap, the player's pies and pies per second, the energy bar,
 * the running cherry and energy boosts with their countdowns, and the upgrades to buy.
 */
public class PieBakerPopup extends PopUp {
	/**
	 * Public and static, so it keeps whatever was last assigned across openings. getExtraParams
	 * reports it as popup_source.
	 */
	public static String popupSource = "auto";
	/**
	 * Static so other code can reach the plate's glow; it is set in the constructor and cleared in
	 * disposeOnFinish.
	 */
	public static Container glowContainer;
	private static PieBakerPopup instance;
	private static PopupDefinition popupDef;

	private final Label pieCountLabel;
	private final Label ppsLabel;
	private final BoostTimer cherryTimer;
	private final BoostTimer energyTimer;
	/**
	 * Starts at 1 so the first act call fills the labels at once instead of leaving them blank for
	 * a second.
	 */
	private float sinceUpdate = 1;

	/**
	 * Builds the popup only on the first call; after disposeOnFinish, the next call builds a fresh
	 * one.
	 */
	public static PieBakerPopup getInstance() {
		if (instance == null)
			instance = new PieBakerPopup();
		return instance;
	}

	public static PopupDefinition getPopupDef() {
		// A missing definition leaves null here, so the lookup runs again on the next call.
		if (popupDef == null)
			popupDef = AssetHelper.getInstance(PopupDefinition.class, WidgetId.PIE_BAKER_POPUP.name());
		return popupDef;
	}

	public static String getPiesPerSecondText() {
		return "pies/sec";
	}

	public static String getToolTipText() {
		// Replaces every "#" with the boost value and every "@" with its duration; value 2 and
		// duration 30 turn "#x for @s" into "2x for 30s".
		return UiText.CHEERY_TOOL_TIP.getText().replace("#", "" + PieBakerProperties.cherryBoostValue).replace("@", "" + PieBakerProperties.cherryBoostDuration);
	}

	private PieBakerPopup() {
		super(UiAsset.PIE_BAKER_BG, WidgetId.PIE_BAKER_POPUP);
		PopupDefinition def = getPopupDef();
		// The title sits 60 scaled units below the popup's top and is empty when no definition
		// exists.
		initTitleAndCloseButton(def != null ? def.title : "", (int) (getHeight() - AssetConfig.scale(60)), (int) getWidth(), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_WHITE, false);

		PiePlate plate = new PiePlate();
		plate.setPosition(AssetConfig.scale(40), AssetConfig.scale(20));
		glowContainer = PieBakerActor.addGlowImage(0, 0, plate.getWidth(), plate.getHeight(), 0.45f, plate);
		addActor(plate);

		VerticalContainer stats = new VerticalContainer();
		// Both labels start empty and are filled by act.
		pieCountLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), false);
		ppsLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE), false);
		stats.add(pieCountLabel);
		stats.row();
		stats.add(ppsLabel);
		stats.row();
		// Each boost row shows its UiText name followed directly by the boost value; both rows
		// start hidden until restarted.
		cherryTimer = new BoostTimer(UiText.CHERRY_MADNESS.getText() + PieBakerProperties.cherryBoostValue);
		energyTimer = new BoostTimer(UiText.ENERGY_BOOST.getText() + PieBakerProperties.energyBoostValue);
		stats.add(cherryTimer);
		stats.row();
		stats.add(energyTimer);
		stats.row();
		stats.add(new EnergyRegenerateProgressBarContainer()).padTop(AssetConfig.scale(10));
		stats.setPosition(AssetConfig.scale(280), AssetConfig.scale(330));
		addActor(stats);

		VerticalContainer upgrades = new VerticalContainer();
		upgrades.add(new IntlLabel(UiText.PIE_BAKER_UPGRADES.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true));
		upgrades.row();
		VerticalContainer items = new VerticalContainer();
		for (UpgradeItem item : PieBakerActor.getUpgradeItemList()) {
			items.add(item).padTop(AssetConfig.scale(4));
			items.row();
		}
		ScrollPane pane = new ScrollPane(items);
		// Horizontal scrolling is off and vertical is on, so the upgrade list scrolls only up and
		// down.
		pane.setScrollingDisabled(true, false);
		// The pane is as wide as an upgrade slot image and 330 scaled units high; a longer list
		// scrolls.
		upgrades.add(pane).width(UiAsset.PIE_BAKER_SLOT1.getWidth()).height(AssetConfig.scale(330));
		// its size, so that it stands on its position rather than centred on it
		upgrades.pack();
		upgrades.setPosition(AssetConfig.scale(600), AssetConfig.scale(30));
		addActor(upgrades);
		setListener(this);
	}

	public void restartCherryBoostTimer(long endTime) {
		cherryTimer.start(endTime);
	}

	public void restartEnergyBoostTimer(long endTime) {
		energyTimer.start(endTime);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		sinceUpdate += delta;
		// Counts summed delta, not frames, so at 60 fps about sixty calls pass between refreshes.
		// Resetting to 0 drops any time over one second.
		if (sinceUpdate >= 1) {
			sinceUpdate = 0;
			pieCountLabel.setText("" + PieCalculator.getPieCount());
			ppsLabel.setText(PieCalculator.getPPS() + " " + getPiesPerSecondText());
		}
	}

	@Override
	public Map<String, String> getExtraParams(boolean popupClosed) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("popup_source", popupSource);
		return params;
	}

	/**
	 * Adds no textures of its own.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * After this, the next getInstance rebuilds the screen and fetches the definition again.
	 */
	public static void disposeOnFinish() {
		instance = null;
		popupDef = null;
		glowContainer = null;
	}

	/**
	 * A boost's name and the time it has left; hidden while the boost is off.
	 */
	private static class BoostTimer extends Container implements TimerListener {
		private final TimerLabel timer;

		BoostTimer(String text) {
			// The trailing space separates the boost name from the countdown beside it.
			add(new IntlLabel(text + " ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), false));
			// Passes itself as the listener, so endTimer hides the row when the countdown
			// finishes.
			timer = new TimerLabel(0, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), this);
			add(timer);
			setVisible(false);
		}

		void start(long endTime) {
			// Calling this while shown just resets the countdown to the new end time.
			timer.resetTimer(endTime);
			setVisible(true);
		}

		@Override
		public void notifyTimerUpdate() {
		}

		@Override
		public void endTimer() {
			setVisible(false);
		}
	}
}
