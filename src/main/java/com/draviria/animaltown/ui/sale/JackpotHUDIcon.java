/*
 * Provides the jackpot button on the HUD: it shows the current jackpot total, opens the intro or
 * reward popup when tapped, and removes itself when the jackpot timer ends. The icon image is
 * picked from the jackpot's resource type before the superclass is built. The timer counts down to
 * the jackpot end time, but only its end callback matters.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.UiResource;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

public class JackpotHUDIcon extends SaleHUDIcon implements IClickListener, TimerListener {

	Label counter;
	UiResource uiResource;
	JackpotInfo jackpotInfo;
	Label jackpot_count;

	public JackpotHUDIcon(IUiResource resource) {
		// The background is chosen statically from JackpotInfo because it has to be passed to
		// super before any fields are assigned.
		super(WidgetId.JACKPOT_HUD_ICON, WidgetId.MG_JACKPOT_INTRO_POPUP, getBackgroundAsset(JackpotInfo.getInstance()), GameParameter.jackpotEndTime);
		uiResource = (UiResource) resource;
		jackpotInfo = JackpotInfo.getInstance();
		// The total is captured at construction; updateJackpotTotal must be called to refresh it
		// later.
		add(jackpot_count = new Label("" + jackpotInfo.getTotal_jackpot(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE))).expand().center().padTop(AssetConfig.scale(20)).padRight(AssetConfig.scale(5));
		setListener(this);
	}

	@Override
	protected void initializeView(WidgetId widgetId, TextureAssetImage saleAssetImage, long endTime) {
		this.widgetId = widgetId;
		saleAssetImage.setY((UiAsset.QUEST_ICON_BG.getHeight() - saleAssetImage.getHeight()) / 2);
		saleAssetImage.setX((UiAsset.QUEST_ICON_BG.getWidth() - saleAssetImage.getWidth()) / 2);
		addActor(saleAssetImage);
		setRequiredAsset(saleAssetImage.getAsset());
		TimerLabel timerLabel = new TimerLabel(endTime, "", true, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), this);
		timerLabel.setShowMinutes(true);
		// The timer label is placed far off-screen so it stays invisible while still driving
		// endTimer when the countdown finishes.
		timerLabel.setX(AssetConfig.scale(-20000));
		timerLabel.setY(AssetConfig.scale(-20000));
		addActor(timerLabel);
		setListener(this);
		this.addListener(getListener());
		saleAssetImage.addListener(getListener());
	}

	public void updateJackpotTotal() {
		jackpot_count.setText("" + jackpotInfo.getTotal_jackpot());
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case JACKPOT_HUD_ICON:
				// A reward popup is shown only when a winner id is present and non-empty and the
				// showJackpotPopup flag is false; every other case opens the intro popup.
				if (!JackpotInfo.showJackpotPopup && jackpotInfo.getWinner_user_id() != null && !jackpotInfo.getWinner_user_id().equals("")) {
					PopupGroup.getInstance().addPopUp(new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource, "hud_icon"));
					break;
				}
				PopupGroup.getInstance().addPopUp(new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource, "hud_icon"));
				break;
			default:
				break;
		}
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void endTimer() {
		// When the timer expires the icon stays if the user still holds any jackpot collectable,
		// which keeps access to a pending reward; it is removed only at a count of 0.
		if (User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) == 0) {
			KiwiGame.uiStage.removeFromHudIcons((WidgetId) widgetId);
		}

	}

	/**
	 * Matching ignores case. Any other value, including null, gives the gold treasure chest image.
	 */
	public static UiAsset getBackgroundAsset(JackpotInfo jackpotInfo) {
		String jackpot_resource = jackpotInfo.getJackpot_resource();

		if ("silver".equalsIgnoreCase(jackpot_resource)) {
			return UiAsset.JACKPOT_HUD_ICON_SILVER;
		} else if ("gold".equalsIgnoreCase(jackpot_resource)) {
			return UiAsset.JACKPOT_HUD_ICON_GOLD;
		} else if ("axe".equalsIgnoreCase(jackpot_resource)) {
			return UiAsset.JACKPOT_HUD_ICON_AXE;
		} else if ("cheer".equalsIgnoreCase(jackpot_resource)) {
			return UiAsset.JACKPOT_HUD_ICON_CHEER;
		} else {
			return UiAsset.SALE_TREASURE_CHEST_GOLD;
		}

	}

}
