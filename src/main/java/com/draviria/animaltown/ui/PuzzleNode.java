/*
 * A node in the asset sale play popup for puzzle quests. It shows claim buttons for the main
 * quest's asset and for the listed sub-quests' assets that have pending claims, and it handles
 * taps on the node. A first tap hides the parent's dialog, activates the callout and opens the
 * dialogue box. A tap while the callout is visible opens a task popup for the puzzle's current
 * quest. That step reads the PuzzleQuest field set by addClaimButtons.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PuzzleNode extends ASNode {

	PuzzleQuest puzzleQuest;
	
	public PuzzleNode(AssetSalePlayPopup parent, TextureAsset image, Quest quest,  ASSeries asSeries) {
		super(parent, image, quest, asSeries);	
	}
	
	/**
	 * Couples a quest with the asset ASSeries.getAsset returns for it, so that claim rows can be
	 * built from each pair.
	 */
	public static class AssetQuestPair {
		Quest quest;
		Asset asset;
		
		public AssetQuestPair(Asset asset, Quest quest) {
			this.quest = quest;
			this.asset = asset;
		}
	}
	
	/**
	 * A row holding one claim button for an asset. The label shows the pending count only when it
	 * is above one: 3 pending gives "claim X3", and 1 pending gives plain "claim".
	 */
	public static class ClaimItem extends Container {
		Asset asset;
		Quest quest;
		ASSeries asSeries;
		
		public ClaimItem(Asset a, ASSeries series, PuzzleNode parent, Quest q) {
			super(WidgetId.CONTRACT_ITEM);
			this.asset = a;
			this.asSeries = series;
			this.quest = q;
			int count = ASSeries.getPendingClaims(a);
			String claimText = "claim";
			if(count > 1)
				claimText = claimText + " X"+count;
				
			addTextButton(ButtonSize.XS, 
					UiAsset.BUTTON_BASE,
					UiAsset.BUTTON_BASE, WidgetId.CLAIM_BUTTON, claimText, 
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_10_CUSTOMBROWN), true);
			// Makes the row itself touchable and routes its taps to this row's click. It also
			// detaches the parent node's listener from the row.
			this.setTouchable(Touchable.enabled);
			this.addListener(getListener());
			setListener(this);
			this.removeListener(parent.getListener());
		}

		/**
		 * Logs the claim tap with the asset id, then leaves it to ASSeries to decide whether the
		 * claim building popup is shown.
		 */
		@Override
		public void click(IWidgetId widgetId) {
			ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "claim", asset.id, null);
			ASSeries.checkAndShowClaimBuildingPopup(asset, asSeries, quest);
		}
	}
	
	@Override
	protected void addClaimButtons() {
		// A new PuzzleQuest is built on each call and kept in a field, because click later asks it
		// for the current quest.
		puzzleQuest = PuzzleQuest.getInstance(quest);
		List<AssetQuestPair> list = new ArrayList<AssetQuestPair>();
		// The main quest's pair goes first, so its claim row sits at the top of the vertical list.
		list.add(new AssetQuestPair(ASSeries.getAsset(quest), quest));
		
		for(Quest q : puzzleQuest.quests) {
			if(!q.isPuzzleSubQuest())
				list.add(new AssetQuestPair(ASSeries.getAsset(q), q));
		}
		
		Container container = new VerticalContainer();
		for(PuzzleNode.AssetQuestPair pair : list) {
			// Only assets with at least one pending claim get a row. If there are none, the empty
			// container is still added.
			if(ASSeries.getPendingClaims(pair.asset)>0) {
				container.add(new ClaimItem(pair.asset, asSeries, PuzzleNode.this, pair.quest));
			}
		}
		
		container.setY(AssetConfig.scale(10));
		addActor(container);
	}

	@Override
	public void click(IWidgetId widgetId) {
		WidgetId w = (WidgetId)widgetId;
		int key = w.ordinal();
		// A disabled node ignores the tap entirely, before any callouts on other nodes are
		// cleared.
		if(isDisabled)
			return;
		// Callouts on the other nodes are removed first, so that only this node's callout can be
		// showing.
		parent.removeCallOutFromOtherNodes(this);
		// The callout is already visible here, so this is a second tap: it opens the task popup
		// for the quest that getCurrentQuest picks.
		if(callout.isVisible()) {
			ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "callout", quest.id, new HashMap<String, String>());
			ASSaleTaskPopup popup = new ASSaleTaskPopup(this, puzzleQuest.getCurrentQuest(),asSeries);
			PopupGroup.getInstance().addPopUp(popup);
		} else {
			parent.hideDialogContainer();
			ASSeries.logClickEvent(WidgetId.AS_PLAY_POPUP.getName(), "node", quest.id, new HashMap<String, String>());
			callout.activate();
			parent.initializeDialogueBox(quest);
		}
	}	
}
