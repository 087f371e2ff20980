/*
 * Holds one saved quest record and, in populateQuest, applies it to the matching quest definition:
 * it copies the dependency count, status, substatus and times onto that quest. Special quests
 * whose time windows have passed are moved on, and a locked quest may be swapped for its invisible
 * counterpart. The quest is then routed by status into activation, the conditional or initialized
 * lists, or server updates.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.backend.ServerAction;
import com.draviria.core.utility.Utility;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Map;

public class UserQuest {
	/**
	 * The fields mirror the saved record; questStatus is a status name read by
	 * QuestStatus.getValue.
	 */
	private String questId;
	private int dependsonCompletedCount;
	private String questStatus;
	private String substatus;
	private long actualExpiryTime;
	private long lastTime;
	
	public UserQuest(){}
	public UserQuest(String questId, int dependsonCompletedCount, String questStatus, long actualExpiryTime, String substatus, long lastTime){
		this.questId = questId;
		this.dependsonCompletedCount = dependsonCompletedCount;
		this.questStatus = questStatus;
		this.substatus = substatus;
		this.actualExpiryTime = actualExpiryTime;
		this.lastTime = lastTime;
	}
	
	public String getQuestId() {
		return questId;
	}

	public int getDependsOnQuestCompleted() {
		return this.dependsonCompletedCount;
	}
	
	public void populateQuest(){
		if(Config.DEBUG)
			EventLogger.INIT_USER_DATA.debug("Activating User Quest : " + getQuestId());
		
		Quest quest = AssetHelper.getQuest(getQuestId());
		// Retries with the id trimmed; if neither form matches, nothing is applied.
		if(quest == null) {
			quest = AssetHelper.getQuest(getQuestId().trim());
		}
		
		if(quest == null) return;
		quest.setNumberOfDependsOnQuestCompleted(getDependsOnQuestCompleted());
		
		QuestStatus tempQuestStatus = QuestStatus.getValue(questStatus);
		
		// Restoring saved values passes false, unlike the later status moves that pass true.
		boolean needToUpdate = false;
		quest.setStatus(tempQuestStatus, needToUpdate);
		quest.setSubstatus(substatus, needToUpdate);
		quest.actualExpiryTime = actualExpiryTime;
		quest.lastTime = lastTime;
		
		// Outside the default location, visibility comes from the database copy and the task list
		// is rebuilt.
		if(Config.PREVIOUS_LOCATION != GameLocation.DEFAULT) {
			Quest tempquest = AssetHelper.getQuestFromDB(getQuestId().trim());
			if(tempquest != null) {
				quest.setVisible(tempquest.isVisible());
			}
			quest.removeQuestTasks();
			quest.getQuestTasks(false);
		}
		
		// Special quests compare server time with stored times: a PRE_ACTIVATED quest at time 100
		// with userStartTime 90 gives 10 >= 0 and becomes ACTIVATED.
		if(quest.isSpecialQuest()){
			long currEpoch = Utility.getMainGame().getCurrentEpochTimeOnServer();
			
			switch (quest.getStatus()) {
			case PRE_ACTIVATED :
				if(currEpoch - quest.getSpecialTime("userStartTime")>= 0){
					quest.setStatus(QuestStatus.ACTIVATED, true);
				}
				break;
				
			case ACTIVATED :
				// With no delta end time, passing userEndTime gives ACTUAL_EXPIRED, otherwise
				// USER_EXPIRED; challenge quests are notified in both cases.
				if (quest.getDeltaEndTime() == 0 && currEpoch - quest.getSpecialTime("userEndTime")>= 0) {
					quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
					if (quest.isChallengeQuest()) {
						TeamChallenge.onChallengeTimeCompletion(quest);
					}
				} else if (currEpoch - quest.getSpecialTime("userEndTime")>= 0) {
					quest.setStatus(QuestStatus.USER_EXPIRED, true);
					if(quest.isChallengeQuest()){
						TeamChallenge.onChallengeTimeCompletion(quest);
					}
				}
			break;

			case FORCE_ACTIVATED :
				// A lastTime of zero or less skips this expiry check.
				if(quest.lastTime > 0 && currEpoch > quest.lastTime){
					ASSeries.getInstance(quest).setExpired();
				}
			break;
	
			case READY_FOR_ACTUAL_EXPIRY :
				if(currEpoch - quest.actualExpiryTime >= 0){
				quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
				}
			break;
			}
		}
		
		if(quest.isHibernateQuest()){
			quest.updateHibernateStatus();
		}

		// The id part before LOCKED_QUEST_SUBSTRING names the quest to unlock, and replacing it
		// plus the substring with INVISIBLE_PREFIX_LOCKED_QUEST gives the invisible quest id,
		// compared against each saved quest id after lowercasing it.
		if (!quest.isHibernateQuest() && quest.isLockedQuest()) {
			final String quest_id = quest.id;
			int index = quest_id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
			final String unlock_quest_id = quest_id.substring(0, index);
			final String invisibleQuestID = quest_id.replace(unlock_quest_id + Config.LOCKED_QUEST_SUBSTRING, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
			for (UserQuest userQuest : User.userDataWrapper.userQuests) {
				if (Utilities.toLowerCase(userQuest.getQuestId()).equals(invisibleQuestID)) {
					// After a match with a defined quest, quest refers to the invisible quest, and
					// the status switch below acts on it.
					Quest invisibleQuest = AssetHelper.getQuest(userQuest.getQuestId());
					
					if(invisibleQuest != null){
						quest = invisibleQuest;
						quest.questLockStatus = true;
					}
				}
			}
		}
		
		boolean activated = false;
		// Routing uses the status after all the changes above, and acts on the invisible quest if
		// one replaced the original.
		switch (quest.getStatus()) {
		
		case PRE_ACTIVATED:
			Quest.addToConditionalQuest(quest, true);
			break;

		case ACTIVATED:
		case FORCE_ACTIVATED:
		case READY_FOR_ACTUAL_EXPIRY:
		case USER_EXPIRED:
			// Quests of a bundle that is not live wait for it, or expire together with it
			if (quest.bundleid != null && !quest.bundleid.equals("") && !ContentBundle.isLiveBundle(quest.bundleid)) {
				// If the bundle has expired, the quest expires and the server gets an update with
				// a resource difference map; if the bundle is neither live nor expired, the quest
				// is left as is.
				if (ContentBundle.isExpiredBundle(quest.bundleid)) {
					Map<DbResource.Resource, Integer> addMap = User.getNewResourceDifferenceMap();
					quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
					ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList<UserAsset>(), addMap, true);
				}
			} else{
				if (quest.isNotLockedQuest()) {
					activated = quest.activate(false, true, true);
				} else {
					Quest.addToConditionalQuest(quest, true);
				}

				// Each task is pointed back at this quest object, which matters when the invisible
				// quest replaced the original.
				for (QuestTask task : quest.getQuestTasks()) {
					if (task != null && task.getQuest() != quest) {
						task.setQuest(quest);
					}

					// Task progress is sent only after a successful activation, and only for tasks
					// with no saved entry under their quest id and a quantity above zero.
					if (!User.userQuestTaskMap.containsKey(task.getQuestId()) && activated) {
						if (task.currentQuantity > 0) {
							ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, task, null, true);
						}
					}
				}
			}
			break;

		// Bundle quests start only once their bundle is live; the others are placed by server time
		// against actualStartTime, userStartTime and userEndTime, so between actual and user start
		// they wait as PRE_ACTIVATED.
		case PRE_ACTUAL_START:
			if (quest.bundleid != null && !quest.bundleid.equals("")) {
				if (ContentBundle.isLiveBundle(quest.bundleid)) {
					quest.setStatus(QuestStatus.ACTIVATED, true);
					quest.activate(true);
				}
			} else{
				long currEpoch = Utility.getMainGame().getCurrentEpochTimeOnServer();
				if(currEpoch - quest.getSpecialTime("actualStartTime") >= 0 && currEpoch - quest.getSpecialTime("userStartTime") < 0){
					quest.setStatus(QuestStatus.PRE_ACTIVATED, false);
					Quest.addToConditionalQuest(quest, true);
					ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList<UserAsset>(), null, true);
				} else if(currEpoch - quest.getSpecialTime("userStartTime") >= 0 && currEpoch - quest.getSpecialTime("userEndTime")< 0){
					quest.setStatus(QuestStatus.ACTIVATED, true);
					quest.activate(true);
				} else if (quest.getDeltaEndTime() == 0 && currEpoch - quest.getSpecialTime("userEndTime")>= 0) {
					quest.setStatus(QuestStatus.ACTUAL_EXPIRED, true);
				} else if(currEpoch - quest.getSpecialTime("userEndTime")>= 0){
					quest.setStatus(QuestStatus.USER_EXPIRED, true);
					quest.activate(true);
				} else{
					Quest.addToInitializedQuest(quest);
				}
			}
			break;

		case ACTUAL_EXPIRED:
			ASSeries.onQuestActualExpiry(quest);
			ServerApi.takeAction(ServerAction.QUEST_UPDATE, quest, new ArrayList<UserAsset>(), null, true);
			break;

		case COMPLETED:
			// A completed quest in user data stops loading instead of being revived.
			throw new IllegalStateException("User Quests Cannot Contain COMPLETED QUESTS");
		case HIBERNATE:
			break;
		// Any other status only registers the quest as initialized.
		default:
			Quest.addToInitializedQuest(quest);
		
		}
	}
}
