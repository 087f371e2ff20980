package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.AssetRewardPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * One possible prize of a slot machine or of a minigame (type names the minigame), drawn with
 * weight probablity. reward is a resource id, "asset" or "plan"; quantity is the amount of a
 * resource, or the slot asset id of an asset, or the plan id of a plan.
 */
@DatabaseTable(tableName = "slot_payouts")
public class SlotPayout extends VerifiableDaoEnabled<SlotPayout, Integer> {
	public static final String ASSET = "asset";
	public static final String PLAN = "plan";

	@DatabaseField(columnName = "slot_payout_id", id = true)
	public int id;

	@DatabaseField(columnName = "slot_machine_id")
	public int slotMachineId;

	@DatabaseField
	public String type;

	@DatabaseField
	public String reward;

	@DatabaseField
	public int quantity;

	@DatabaseField
	public float probablity;

	public SlotPayout() {
	}

	public boolean isAsset() {
		return ASSET.equalsIgnoreCase(reward);
	}

	public boolean isPlan() {
		return PLAN.equalsIgnoreCase(reward);
	}

	public boolean isResource() {
		return DbResource.isResource(reward);
	}

	/**
	 * The asset of an asset payout; null for others or an unknown slot asset.
	 */
	public Asset getAsset() {
		if (!isAsset()) {
			return null;
		}
		SlotAsset slotAsset = AssetHelper.getSlotAsset(quantity);
		return slotAsset == null ? null : AssetHelper.getAsset(slotAsset.asset);
	}

	/**
	 * The reel symbol of this payout: its asset, or its resource at the base quantity.
	 */
	public SlotReward getSlotReward() {
		if (isAsset()) {
			return new AssetSlotReward(this, getAsset(), 1);
		}
		return new ResourceSlotReward(this, DbResource.findByResourceId(reward), quantity);
	}

	/**
	 * Shows a minigame's prize in the reward popup of its kind, which grants it when collected: a
	 * resource or a plan in resourceWidget's popup, an asset in assetWidget's. A popup without a
	 * definition, or an asset prize without assetWidget, shows nothing. The prize is logged as
	 * "&lt;miniGame&gt;_reward" at position.
	 */
	public static void showReward(String miniGameId, SlotPayout payout, WidgetId resourceWidget, WidgetId assetWidget,
			String miniGame, PopUp parent, String position) {
		if (payout == null) {
			return;
		}
		User.logGenericEvent(miniGame + "_reward", miniGameId, position, payout.reward, "" + payout.quantity, null, payout.id, null);
		if (payout.isAsset()) {
			Asset asset = payout.getAsset();
			PopupDefinition definition = assetWidget == null ? null : AssetHelper.getInstance(PopupDefinition.class, assetWidget.name());
			if (asset != null && definition != null) {
				PopupGroup.getInstance().addPopUp(AssetRewardPopup.getInstance(assetWidget, asset, null, definition, parent));
			}
			return;
		}
		PopupDefinition definition = AssetHelper.getInstance(PopupDefinition.class, resourceWidget.name());
		if (definition == null) {
			return;
		}
		GenericPopupBoth popup = new GenericPopupBoth(resourceWidget);
		popup.miniGame = miniGame;
		popup.miniGameId = miniGameId;
		if (payout.isPlan()) {
			popup.planId = "" + payout.quantity;
		} else {
			popup.reward = new Reward();
			popup.reward.itemId = payout.reward;
			popup.reward.quantity = payout.quantity;
		}
		popup.initData(definition);
		PopupGroup.getInstance().addPopUp(popup);
	}

	@Override
	public String getMD5HashString() {
		return id + "" + slotMachineId + type + reward + quantity + probablity;
	}
}
