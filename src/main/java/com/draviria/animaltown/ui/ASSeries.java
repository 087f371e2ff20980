/*
 * Groups the asset-sale quests whose ids share a three-part prefix into an ordered series, and
 * handles the popups, layout and bookkeeping around that series. Each getInstance call builds a
 * new instance from AssetHelper, and the constructor keeps only quests flagged as asset-sale
 * quests. The index-based methods supply node positions, completion state and images for the
 * series UI. Static helpers react to quest completion and expiry, keep per-asset pending-claim
 * counters in UserValue, cache quest/asset pairs per id until disposeOnFinish, and send BI click
 * and generic events.
 */
package com.draviria.animaltown.ui;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.data.UserValue;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.collect.ClaimBuildingPopup;
import com.draviria.animaltown.ui.collect.CollectBuildingPopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.events.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ASSeries {

	public static final String NAME = "as_series";
	public String id;
	/**
	 * Filtered list in the order AssetHelper.getQuestsStartWith returns it; every index-based
	 * method indexes into it, and it may be empty.
	 */
	List<Quest> quests;
	
	ASSeries(String id) {
		this.id = id;
		List<Quest> seriesQuests = AssetHelper.getQuestsStartWith(id);
		quests = new ArrayList<Quest>();
		for (Quest quest : seriesQuests) {
			if (quest.isAssetSaleQuest()) {
				quests.add(quest);
			}
		}
	}
	
	public Quest getQuest(int level) {
		return quests.get(level);
	}
	
	/**
	 * Returns the last quest of the leading run of active quests: with A and B active and C not,
	 * the loop stops at i=2 and B is returned. If the first quest is inactive, i becomes 1 and
	 * index 0 is returned. If all are active, the last quest is returned.
	 */
	public Quest getCurrentQuest() {
		int i = 0;
		for (i = 0; i < quests.size(); ++i) {
			if (!Quest.isActiveQuest(quests.get(i).id)) {
				break;
			}
		}
		if (i - 1 < 0)
			i = 1;
		return quests.get(i - 1);
	}
	
	/**
	 * Matches by id; if the quest is absent the loop runs to the end, so the result is size+1,
	 * which getNextQuest treats as having no next quest.
	 */
	public int getNextIndex(Quest currentQuest) {
		Iterator<Quest> iter = quests.iterator();
		int i = 0;
		for (i = 0; iter.hasNext(); ++i) {
			Quest quest = iter.next();
			if (quest.id.equals(currentQuest.id)) {
				break;
			}
		}
		return i + 1;
	}
	
	public Quest getNextQuest(Quest quest) {
		int index = getNextIndex(quest);
		// The last quest, or a quest not in the list, gives null.
		if (index < quests.size())
			return quests.get(index);
		return null;
	}
	
	/**
	 * Prefix for the UserValue keys that hold each asset's pending-claim counter, as CLAIM +
	 * asset.id.
	 */
	public static String CLAIM = "claim_";

	public float getPositionX(int index) {
		// Integer division is done first: with 4 quests, 680/4=170, plus 1 gives 171, so index 2
		// gives 342+50=392 before scaling. An empty series throws ArithmeticException.
		return AssetConfig.scale((680 / quests.size() + 1) * index + 50);
	}
	
	public float getCurrentPositionX() {
		return 0f;
	}	

	public float getCurrentPositionY() {
		return 0;
	}	

	public float getNodePositionY(int index) {
		// The node sits at the quest's row Y plus -18 scaled units.
		return  getPositionY(index) + AssetConfig.scale(-18);
	}	

	public float getNodePositionX(int index) {
		return  getPositionX(index);
	}	
	
	/**
	 * Series of up to six quests alternate between two rows (even index 280, odd 160). Longer
	 * series repeat a four-step wave of 300, 190, 80, 190; for example, index 6 gives 6%4=2 and so
	 * 80.
	 */
	public float getPositionY(int index) {
		if(quests.size() <= 6) {
			if (index % 2  ==  0)
				return AssetConfig.scale(280);
			return AssetConfig.scale(160);
		}
		
		else {
			if (index % 4  ==  0)
				return AssetConfig.scale(300);
			
			if (index % 4  ==  1 || index % 4  ==  3 )
				return AssetConfig.scale(190);
			
			return AssetConfig.scale(80);
		}
	}
	
	
	public long getEndTime() {
		// The series end time is read from the first quest: its "userEndTime" special time while
		// it is active, otherwise its lastTime field.
		if (quests.get(0).isActiveQuest()) {
			return quests.get(0).getSpecialTime("userEndTime");
		}
		return quests.get(0).lastTime;
	}
	
	public boolean isQuestComplete(int index) {
		// A quest counts as complete if it is finished, or if it is still active and not skipped.
		return quests.get(index).isFinished()  || (Quest.isActiveQuest(quests.get(index).id) && !quests.get(index).isSkippedQuest()); 
	}

	public List<Quest> getQuests() {
		return quests;
	}

	public boolean isLastQuest() {
		return false;
	}

	public boolean isLastQuest(Quest quest) {
		// Compares ids with the last entry of the filtered list; an empty series throws.
		if (quest.id.equals(quests.get(quests.size() - 1).id))
			return true;
		return false;
	}
	
	public static TextureAsset getImage(Quest quest) {
		// The first special reward whose isAsset() is true supplies the image; null when no reward
		// qualifies.
		List<QuestSpecialReward> rewards = AssetHelper.getQuestSpecialRewardFC(quest);
		for (QuestSpecialReward qsr : rewards) {
			if (qsr.isAsset()) {
				return qsr.getImage();
			}
		}
		return null;
	}

	public static List<String> getActiveASSeries() {
		List<String> activeQuestId = new ArrayList<String>();
		// Collects series ids only from active first quests; contains() drops duplicates and keeps
		// first-seen order.
		for(Quest quest : Quest.activeQuests) {
			if (quest.isAssetSaleFirstQuest()) {
				String id = getASSeriesId(quest.id);
				if (!activeQuestId.contains(id))
					activeQuestId.add(id);
			}
		}
		return activeQuestId;
	}
	
	public static boolean isAnyASSeriesActive() {
		return getActiveASSeries().size() != 0;
	}
	
	public static class QuestAssetPair {
		public Quest quest;
		public Asset asset;
		public QuestAssetPair(Quest quest, Asset asset) {
			this.quest = quest;
			this.asset = asset;
		}
	}

	/**
	 * Cache keyed by the id passed in. Unlike the constructor, it does not filter by
	 * isAssetSaleQuest, and a pair's asset may be null. It persists until disposeOnFinish clears
	 * it.
	 */
	private static Map<String, List<QuestAssetPair>> assetMap = new HashMap<String, List<QuestAssetPair>>();
	
	public static  List<QuestAssetPair> getQuestAssetPairList(String id) {
		List<QuestAssetPair> questAssetList = assetMap.get(id);
		if (questAssetList == null) {
			List<Quest> quests = AssetHelper.getQuestsStartWith(id);
			questAssetList = new ArrayList<ASSeries.QuestAssetPair>();
			for (Quest quest : quests) {
				Asset asset = getAsset(quest);
				QuestAssetPair qaPair = new QuestAssetPair(quest, asset); 
				questAssetList.add(qaPair); 
			}
			assetMap.put(id, questAssetList);
		}
		return questAssetList;
	}

	public static Asset getAsset(Quest quest) {
		// Unlike getImage, this matches on itemType "asset" and resolves the reward through
		// AssetHelper.getAsset; null if none matches.
		List<QuestSpecialReward> rewards = AssetHelper.getQuestSpecialRewardFC(quest);
		for (QuestSpecialReward qsr : rewards) {
			if (qsr.itemType.equals("asset")) {
				return AssetHelper.getAsset(qsr.itemId);
			}
		}
		return null;
	}
	
	public int getLength() {
		return quests.size();
	}

	public TextureAsset getImage(int i) {
		return getImage(quests.get(i));
	}

	/**
	 * Plain series quests show the collect popup, then are reset and marked finished. Asset-sale
	 * puzzle quests show a popup that depends on whether they are puzzle sub quests. Both branches
	 * clear claims and stash the task popup; any other quest is ignored.
	 */
	public static void onQuestComplete(Quest quest) {
		if (quest.isAssetSaleQuest()) {
			CollectBuildingPopup.showPopup(getAsset(quest), quest);
			quest.reset();
			quest.markAsFinished();
			// Built after markAsFinished so that isComplete below already counts this quest,
			// letting the GAME_EVENT notification fire on the final quest.
			ASSeries series = ASSeries.getInstance(quest.id);
			// Icons are refreshed through the series' first quest, not the completed one.
			QuestIcon.refreshIconForQuestSeries(series.getQuest(0));
			if (series.isComplete()) {
				QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, series.id);
			}
			if (quest.isPuzzleQuest()) {
				PuzzleQuest puzzleQuest = PuzzleQuest.getInstance(quest);
				puzzleQuest.resetFirstQuest();
			}
			checkAndRemoveCollectable(quest);
			checkAndRemoveTaskPopup();
			return;
		}
		else if (quest.isAssetSalePuzzleQuest()) {
			// A puzzle quest that is not a sub quest gets the puzzle-incomplete popup definition,
			// and its dependent quest is reset.
			if (!quest.isPuzzleSubQuest()) {
				PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, WidgetId.PUZZLE_INCOMPLETE_POPUP.name());
				CollectBuildingPopup.showPopup(getAsset(quest), quest, def);
				quest.resetDependentQuest();
			} else {
				CollectBuildingPopup.showPopup(getAsset(quest), quest);
			}
			checkAndRemoveCollectable(quest);
			checkAndRemoveTaskPopup();
			return;		
		}
	}


	private static void checkAndRemoveCollectable(Quest quest) {
	}

	private static void checkAndRemoveTaskPopup() {
		// Stashes the asset-sale task popup only if the popup group currently holds one.
		PopUp popUp = (PopUp)PopupGroup.getInstance().findPopUp(WidgetId.AS_TASK_POPUP);
		if (popUp != null) {
			popUp.stash();
		}
	}
	
	public static ASSeries getInstance(String id) {
		return new ASSeries(getASSeriesId(id));
	}
	
	/**
	 * Takes the first three underscore-separated parts: "as_series_7_2" gives "as_series_7". Ids
	 * with fewer than three parts throw ArrayIndexOutOfBoundsException.
	 */
	public static String getASSeriesId(String questId) {
		String[] arr = questId.split("_");
		return arr[0] + "_" + arr[1] + "_"+ arr[2];
	}
	public static  ASSeries getInstance(Quest quest) {
		// Puzzle quests resolve their series through the parent quest's id.
		if (quest.isAssetSalePuzzleQuest()) {
			return ASSeries.getInstance(quest.getParentQuest().id);
		}
		return ASSeries.getInstance(quest.id);
		
	}
	
	/**
	 * Each asset's counter starts at 0 when unset and goes up by one, so an asset listed twice is
	 * counted twice. A non-numeric stored value throws NumberFormatException.
	 */
	public static void addForClaim(List<Asset> assets) {
		for(Asset asset: assets) {
			String claimVal = UserValue.getValue(CLAIM + asset.id);
			int claim = 0;
			if(claimVal != null)
				claim = Integer.parseInt(claimVal);
			++claim;
			UserValue.setValue(CLAIM + asset.id, "" + claim);
		}
	}	

	public static void removeFromClaim(Asset asset) {
		String claimVal = UserValue.getValue(CLAIM + asset.id);
		int claim = 0;
		if(claimVal != null)
			claim = Integer.parseInt(claimVal);
		// A stored "1" becomes "0" and is kept. An unset key or a stored "0" goes negative, so the
		// key is deleted instead.
		--claim;
		if(claim < 0) {
			UserValue.deleteVal(CLAIM + asset.id);
		}
		else {
			UserValue.setValue(CLAIM + asset.id, "" + claim);
		}
	}	
	
	/**
	 * Drops the counter whatever its value.
	 */
	public static void removeAllFromClaim(Asset asset) {
		String claimVal = UserValue.getValue(CLAIM + asset.id);
		if(claimVal != null)
			UserValue.deleteVal(CLAIM + asset.id);
	}	
	
	public static void removeFromClaim(List<Asset> assets) {
		for(Asset asset: assets) {
			removeFromClaim(asset);
		}
	}	

	public static boolean checkAndShowClaimBuildingPopup(Asset asset, ASSeries asSeries, Quest quest) {
		// A null series or quest falls back to the last one recorded by AssetSalePlayPopup or
		// ClaimBuildingPopup. The result tells whether a claim popup was shown, which needs at
		// least one pending claim.
		if (asSeries == null) {
			asSeries = AssetSalePlayPopup.lastASSeries;
		}
		if (quest == null) {
			quest = ClaimBuildingPopup.lastQuest;
		}
		int claim = getPendingClaims(asset);
		if (claim > 0) {
			ClaimBuildingPopup.showPopup(asset, asSeries, quest);
			return true;
		}
		return false;
	}

	public static int getPendingClaims(Asset asset) {
		String claimVal = UserValue.getValue(CLAIM + asset.id);
		int claim = 0;
		if(claimVal != null)
			claim = Integer.parseInt(claimVal);
		return claim;
	}

	public static void onQuestIconClick(Quest quest) {
		// The click is logged before either popup opens.
		logClickEvent(ASSeries.getASSeriesId(quest.id), "quest_icon", "", null);
		if (quest.isSeen()) {
			UiAsset bg = new UiAsset(TextureAsset.get("ui/trailsweeper/ts_chi_bg.png", false));
			String arr[] = quest.id.split("_");
			PopupGroup.getInstance().addPopUp(new AssetSalePlayPopup(new ASSeries(arr[0] + "_" + arr[1] + "_" + arr[2]), bg, "questicon"));
		} else {
			// An unseen quest opens the intro popup with the assets of every quest prefixed
			// "as_series_" plus the id's third part. It is then marked seen, so the next click
			// opens the play popup.
			String[] arr = quest.id.split("_");
			List<Quest> quests = AssetHelper.getQuestsStartWith("as_series_" + arr[2]);
			List<Asset> assets = new ArrayList<Asset>();
			for(Quest qq: quests) {
				assets.add(ASSeries.getAsset(qq));
			}
			PopupGroup.getInstance().addPopUp(new AssetSaleIntroPopup(assets, quest));
			User.addToSeenQuests(quest);
		}
	}
	/**
	 * The "_last" quest is looked up by id and is not part of the quests list, so setExpired and
	 * removePendingClaimAssets handle it separately.
	 */
	public Quest getLastQuest() {
		return AssetHelper.getQuest(id + "_last");
	}
	
	public Quest getFirstQuest() {
		return AssetHelper.getQuest(id + "_1");
	}
	
	public boolean isComplete() {
		// An empty series counts as complete.
		for(Quest quest :quests) {
			if(!quest.isFinished())
				return false;
		}
		return true;
	}

	public static void disposeOnFinish() {
		assetMap.clear();
	}

	public void setExpired() {
		for(Quest quest : quests) {
			if (quest.isPuzzleQuest()) {
				PuzzleQuest puzzleQuest = PuzzleQuest.getInstance(quest);
				puzzleQuest.setExpired();
			}
			quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
		}
		getLastQuest().setStatus(QuestStatus.ACTUAL_EXPIRED, true);
	}
	
	public static void logClickEvent(String popup, String button, String type, Map<String, String> params) {
		// The caller's map is modified in place; null popup, button or type values are left out.
		if (params == null)
			params = new HashMap<String, String>();
		if (popup != null)
			params.put("popup", popup);
		if (button != null)
			params.put("button", button);
		if (type != null)
			params.put("type", type);
        EventManager.logBIEvent("generic_click", User.getLevel(DbResource.Resource.XP), params);
	}

	public static void logGenericEvent(String event, String string1, String string2, String string3, Integer number1,
			Integer number2) { 
		
		Map<String, String> params = new HashMap<String, String>();
		// The event name always goes in str_1; optional values fill str_2 to str_4, and the
		// numbers go in int_1 and int_2 as decimal strings.
		params.put("str_1", event);
		if (string1 != null)
			params.put("str_2", string1);
		if (string2 != null)
			params.put("str_3", string2);
		if (string3 != null)
			params.put("str_4", string3);
		if (number1 != null)
			params.put("int_1", number1 + "");
		if (number2 != null)
			params.put("int_2", number2 + "");
        EventManager.logBIEvent("generic_event", User.getLevel(DbResource.Resource.XP), params);
	}

	public void removePendingClaimAssets() {
		// Clears the claim counters of each quest's reward asset, including nested puzzle claims,
		// and then those of the last quest.
		for(Quest quest : quests) {
			if (quest.isPuzzleQuest()) {
				PuzzleQuest puzzleQuest = PuzzleQuest.getInstance(quest);
				puzzleQuest.removePendingClaimAssets();
			}
			ASSeries.removeAllFromClaim(ASSeries.getAsset(quest));
		}
		ASSeries.removeAllFromClaim(ASSeries.getAsset(getLastQuest()));
	}

	public static void onQuestActualExpiry(Quest quest) {
		//On first quest expire let's expire all pending quests
		if (quest.isAssetSaleFirstQuest()) {
			ASSeries series = ASSeries.getInstance(quest);
			series.removePendingClaimAssets();
			for(Quest subQuest : series.quests) {
				if (subQuest.isPuzzleQuest()) {
					PuzzleQuest puzzleQuest = PuzzleQuest.getInstance(subQuest);
					puzzleQuest.removeFromActiveQuests();
				}
				subQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
				Quest.removeFromActiveQuests(subQuest);
				subQuest.forceComplete(true);
			}
			Quest lastQuest = series.getLastQuest();
			lastQuest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
			Quest.removeFromActiveQuests(series.getLastQuest());
		}
	}
}
