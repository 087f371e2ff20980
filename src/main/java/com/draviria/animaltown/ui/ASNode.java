package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.collect.CollectBuildingPopup;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.HashMap;

/**
 * One quest of an expedition (AS series) map. A first tap shows its callout and the quest's
 * dialogue; a tap while the callout is up opens the quest's task popup. Buildings won on the node
 * and not yet claimed get a claim button. Skipped and not yet reached nodes take no taps; the gift node at the trail's
 * end (the last quest's) offers its gift once.
 */
public class ASNode extends Container {
	protected AssetSalePlayPopup parent;
	protected Quest quest;
	protected ASSeries asSeries;
	protected Container callout;
	protected boolean isDisabled = false;

	public ASNode(AssetSalePlayPopup parent, TextureAsset image, Quest quest, ASSeries asSeries) {
		super(WidgetId.AS_NODE.setSuffix(quest.id));
		this.parent = parent;
		this.quest = quest;
		this.asSeries = asSeries;
		TextureAssetImage nodeImage = new TextureAssetImage(image);
		setSize(nodeImage.getWidth(), nodeImage.getHeight());
		addActor(nodeImage);
		callout = new Container(UiAsset.CALLOUT_BG);
		callout.setPosition((getWidth() - callout.getWidth()) / 2, getHeight());
		callout.setVisible(false);
		addActor(callout);
		addClaimButtons();
		setListener(this);
		addListener(getListener());
		setTouchable(Touchable.enabled);
	}

	protected void addClaimButtons() {
		Asset asset = ASSeries.getAsset(quest);
		if (asset != null && ASSeries.getPendingClaims(asset) > 0)
			addTextButton(ButtonSize.XS, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE, WidgetId.CLAIM_BUTTON, "claim",
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_10_CUSTOMBROWN), true).padTop(AssetConfig.scale(10));
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (isDisabled)
			return;
		if (widgetId == WidgetId.CLAIM_BUTTON) {
			ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "claim", quest.id, null);
			ASSeries.checkAndShowClaimBuildingPopup(ASSeries.getAsset(quest), asSeries, quest);
			return;
		}
		// the gift, offered once: placed or put into the inventory as a node's building is (a close leaves it to claim)
		if (quest.isAssetSaleLastQuest() && !quest.isFinished()) {
			quest.markAsFinished();
			CollectBuildingPopup.showPopup(ASSeries.getAsset(quest), quest);
			return;
		}
		parent.removeCallOutFromOtherNodes(this);
		if (callout.isVisible()) {
			ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "callout", quest.id, new HashMap<String, String>());
			PopupGroup.getInstance().addPopUp(new ASSaleTaskPopup(this, quest, asSeries));
		} else {
			parent.hideDialogContainer();
			ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "node", quest.id, new HashMap<String, String>());
			callout.setVisible(true);
			parent.initializeDialogueBox(quest);
		}
	}

	public void onClose() {
		callout.setVisible(false);
	}

	public void disable() {
		isDisabled = true;
		setColor(0.5f, 0.5f, 0.5f, 1f);
	}

	public void enable() {
		isDisabled = false;
		setColor(Color.WHITE);
	}

	public void markAsSkipped() {
		isDisabled = true;
		setColor(1f, 1f, 1f, 0.5f);
	}
}
