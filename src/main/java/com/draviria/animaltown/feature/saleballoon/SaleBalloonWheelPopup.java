/*
 * Builds a popup with three instruction lines, a SPIN button and a wheel whose slots are labelled
 * from the sale balloon feature's rewards, and records each opening in user preferences. A SPIN
 * click draws one reward and rotates the wheel so that reward's slot stops under the pointer. When
 * the rotation ends, grant() saves the discount with an end time, refreshes the HUD icon, stashes
 * this popup and opens a congratulations popup. The spun flag limits each popup to one spin.
 * Closing before a spin asks for confirmation, and confirming stashes the popup without granting
 * anything.
 */
package com.draviria.animaltown.feature.saleballoon;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

/**
 * Opened by popping the sale balloon: one spin of a wheel of discounts (the "saleballoon" feature
 * rewards: "resource" = percent more of a resource, "bundle" = a bundle sale feature). The won
 * discount runs for the sale balloon's extra info seconds, or until the feature ends.
 */
public class SaleBalloonWheelPopup extends PopUp implements IGenericConfirmationPopup {
	/**
	 * Compared case-insensitively with a reward's rewardType; every other type is handled as a
	 * bundle.
	 */
	private static final String RESOURCE_REWARD = "resource";
	/**
	 * Duration of the rotation, which covers four full turns plus the won slot's angle and eases
	 * out with circleOut.
	 */
	private static final float SPIN_SECONDS = 4f;

	/**
	 * Loaded once in the constructor; slot i on the wheel shows rewards.get(i), so the index that
	 * spin() finds for the drawn reward matches its slot.
	 */
	private final List<FeatureReward> rewards;
	private final Group wheel = new Group();
	/**
	 * Set at the first spin and never cleared, so later SPIN clicks return at once and the close
	 * button no longer asks for confirmation.
	 */
	private boolean spun = false;

	public SaleBalloonWheelPopup() {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.SALE_BALLOON_WHEEL_POPUP);
		rewards = FeatureReward.getRewards(SaleBalloonController.saleBalloonFeatureType);
		initTitleAndCloseButton(UiText.SALE_BALLOON_POPUP_TITLE.getText(), (int) AssetConfig.scale(375), (int) (getWidth() - AssetConfig.scale(20)), UiAsset.CLOSE_BUTTON, LabelStyleName.BOLD_40_CUSTOM_WHITE, false);

		VerticalContainer steps = new VerticalContainer();
		for (UiText text : new UiText[] { UiText.SALE_BALLOON_POPUP_DESCRIPTION1, UiText.SALE_BALLOON_POPUP_DESCRIPTION2, UiText.SALE_BALLOON_POPUP_DESCRIPTION3 }) {
			steps.add(new Label(text.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE))).left().padTop(AssetConfig.scale(10));
			steps.row();
		}
		steps.addTextButton(UiAsset.BUTTON_BASE, WidgetId.SALE_BALLOON_WHEEL, "SPIN", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_WHITE), true).padTop(AssetConfig.scale(30));
		steps.setListener(this);
		steps.setPosition(AssetConfig.scale(60), AssetConfig.scale(120));
		addActor(steps);

		TextureAssetImage background = new TextureAssetImage(UiAsset.SALE_BALLOON_WHEEL_BG);
		background.setPosition(AssetConfig.scale(380), AssetConfig.scale(50));
		addActor(background);
		TextureAssetImage face = new TextureAssetImage(UiAsset.SALEBALLOON_SPIN_WHEEL);
		// Putting the origin at the centre makes rotateTo turn the wheel about its middle, and the
		// slot groups below sit on that same centre.
		wheel.setSize(face.getWidth(), face.getHeight());
		wheel.setOrigin(wheel.getWidth() / 2, wheel.getHeight() / 2);
		wheel.setPosition(background.getX() + (background.getWidth() - wheel.getWidth()) / 2, background.getY() + (background.getHeight() - wheel.getHeight()) / 2);
		wheel.addActor(face);
		// Math.max avoids a division by zero when there are no rewards; the loop then adds no
		// slots. For example, 6 rewards give 60 degrees per slot.
		float slotAngle = 360f / Math.max(1, rewards.size());
		for (int i = 0; i < rewards.size(); i++) {
			// Slot i is centred at -i slots from the top, so turning the wheel by i slots brings it
			// under the pointer.
			Group slot = new Group();
			slot.setPosition(wheel.getWidth() / 2, wheel.getHeight() / 2);
			slot.setRotation(-i * slotAngle);
			Label label = new Label(slotText(rewards.get(i)), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
			label.setAlignment(Align.center);
			// Places the label 30% of the wheel height above the slot's origin (the wheel centre),
			// centred horizontally; the slot's rotation carries it round to its place on the
			// wheel.
			label.setPosition(-label.getPrefWidth() / 2, wheel.getHeight() * 0.3f);
			slot.addActor(label);
			wheel.addActor(slot);
		}
		addActor(wheel);
		// Added as a sibling after the wheel, so it draws on top of the wheel and does not turn
		// with it.
		TextureAssetImage overlay = new TextureAssetImage(UiAsset.SALEBALLOON_SPIN_WHEEL_OVERLAY);
		overlay.setPosition(wheel.getX(), wheel.getY());
		addActor(overlay);
		TextureAssetImage pointer = new TextureAssetImage(UiAsset.SALEBALLOON_WHEEL_POINTER);
		// Centres the pointer horizontally over the wheel, with its vertical middle on the wheel's
		// top edge where the winning slot stops.
		pointer.setPosition(wheel.getX() + (wheel.getWidth() - pointer.getWidth()) / 2, wheel.getY() + wheel.getHeight() - pointer.getHeight() / 2);
		addActor(pointer);
		setListener(this);

		// Counts this opening and stores its server time as a string; both are written when the
		// popup is built, whether or not the player spins.
		User.setPreference(SaleBalloonController.SALEBALLOON_NUMBER_OF_TIMES_SEEN, User.getIntPreference(SaleBalloonController.SALEBALLOON_NUMBER_OF_TIMES_SEEN) + 1);
		User.setPreference(SaleBalloonController.SALEBALLOON_LAST_SEEN_TIME, "" + Utility.getCurrentEpochTimeOnServer());
	}

	private static String slotText(FeatureReward reward) {
		// "#" becomes the percentage quantity and "?" becomes the camel-case name of the resource
		// whose id is reward.reward.
		if (RESOURCE_REWARD.equalsIgnoreCase(reward.rewardType))
			return UiText.SALE_BALLOON_WHEEL_TEXT_FOR_RESOURCE.getText().replace("#", "" + reward.quantity).replace("?", DbResource.findById(reward.reward).getResource().getCamelName());
		return UiText.SALE_BALLOON_WHEEL_TEXT_FOR_BUNDLE.getText().replace("#", "" + reward.quantity);
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case SALE_BALLOON_WHEEL:
				spin();
				break;
			case CLOSE_BUTTON:
				// Before a spin, closing opens a confirmation whose onConfirm stashes this popup.
				// Once the spin has started, the click is ignored here, and grant() stashes the
				// popup when the rotation ends.
				if (!spun)
					PopupGroup.getInstance().addPopUp(new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.EXIT_SALE_BALLOON_POPUP.getText(), UiText.EXIT_SALE_BALLOON_TEXT.getText()));
				break;
			default:
				break;
		}
	}

	private void spin() {
		if (spun || rewards.isEmpty())
			return;
		spun = true;
		// The reward is drawn by FeatureReward.getFeatureReward from the same list the slots were
		// built from.
		final FeatureReward won = FeatureReward.getFeatureReward(rewards, SaleBalloonController.saleBalloonFeatureType);
		float slotAngle = 360f / rewards.size();
		// The target angle is absolute. With 6 rewards and the won reward at index 2, the target
		// is 1440 + 120 = 1560 degrees; because slot 2 sits at -120 degrees, it ends at the top
		// under the pointer. grant runs only after the rotation completes.
		wheel.addAction(Actions.sequence(Actions.rotateTo(360 * 4 + rewards.indexOf(won) * slotAngle, SPIN_SECONDS, Interpolation.circleOut), Actions.run(new Runnable() {
			@Override
			public void run() {
				grant(won);
			}
		})));
	}

	private void grant(FeatureReward won) {
		// The end time is the feature's own end, shortened to now plus the extra info seconds when
		// that text is all digits. With now 1000, feature end 5000 and extra info "600", the end
		// is 1600. If extra info is null or not numeric, the end stays 5000.
		long now = Utility.getCurrentEpochTimeOnServer();
		long endTime = SaleSystem.FeatureClass.sale_balloon.getEndTime();
		String duration = SaleSystem.FeatureClass.sale_balloon.getExtraInfo();
		if (duration != null && duration.matches("\\d+"))
			endTime = Math.min(endTime, now + Long.parseLong(duration));
		boolean resourceSale = RESOURCE_REWARD.equalsIgnoreCase(won.rewardType);
		// won.reward is a resource id for a resource sale and a features-and-sale id for a bundle.
		SaleBalloonController.saveActiveDiscount(won.reward, resourceSale, won.quantity, endTime);
		SaleBalloonController.checkAndShowHUDIcon();
		stash(false);
		if (resourceSale) {
			PopupGroup.getInstance().addPopUp(new SaleBalloonCongratsPopup(false, DbResource.findById(won.reward).getResource(), won.quantity, null, endTime));
		} else {
			// If no bundle is found for the id, the congratulations popup receives a null plan.
			FeaturesAndSale bundle = SaleBalloonController.getFeaturesAndSale(won.reward);
			Plan plan = bundle != null ? SaleBalloonController.getPlanForFeatureAndSale(bundle) : null;
			PopupGroup.getInstance().addPopUp(new SaleBalloonCongratsPopup(true, null, 0, plan, endTime));
		}
	}

	@Override
	public void onConfirm() {
		// Exit was confirmed without a spin, so the popup is stashed with no discount saved.
		stash(true);
	}

	@Override
	public void onCancel() {
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
