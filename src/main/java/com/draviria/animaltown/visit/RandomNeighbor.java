/*
 * Runs visits to random non-friend users: it picks a not-yet-visited user under a daily roll-over
 * limit, opens their town, and tracks up to three tasks on the score board. The visited ids are
 * kept as a comma-separated string both in local prefs and on the server. onVist resets the
 * counters when the visit starts, the after* hooks count started and finished tasks, and onReturn
 * gives a reward if any task was finished. The shared state is the static counters and the flag
 * KiwiGame.isRandomVisit.
 */
package com.draviria.animaltown.visit;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RollOver;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialNeighbor;

public class RandomNeighbor {
    public static String NEIGHBOR_TASK = "neighbor_task";
    private static final WidgetId NEIGHBOR_TASK_REWARD_ASSET = null;
    /**
     * Finished tasks, also used as the index of the next score-board button to disable; it never
     * goes past 3.
     */
    public static int taskCount = 0;
    /**
     * Started tasks; reaching 3 ends the visit's tasks even if some are not finished.
     */
    public static int startedTaskCount = 0;
    public static RandomUser[] randomUsers;
    public static String VISITED_USERS = "visited_users";

    /**
     * Resets both counters and, for random visits, shows the board and re-enables its three
     * buttons.
     */
    public static void onVist() {
        taskCount = 0;
        startedTaskCount = 0;
        if (KiwiGame.isRandomVisit) {
            KiwiGame.uiStage.scoreBoard.setVisible(true);
            for (int i = 0; i < 3; i++) {
                ((TransformableButton) KiwiGame.uiStage.scoreBoard.getCells().get(i).getWidget()).enable();
            }
        }

    }
    
    /**
     * The reward is granted once per visit, and only if at least one task was finished.
     */
    public static void onReturn() {
        KiwiGame.uiStage.scoreBoard.setVisible(false);
        if (taskCount > 0) {
            SlotPayout.showReward(NEIGHBOR_TASK, SlotProbabilityModel.getReward(NEIGHBOR_TASK), WidgetId.NEIGHBOR_TASK_REWARD_RESOURCE, NEIGHBOR_TASK_REWARD_ASSET, "dungeon", null, null);
        }
    }
 

	/**
	 * Counts the expansion as a finished task, then logs it with the visited neighbour's id.
	 */
	public static void afterExpansion() {
		afterTask();
		 User.logGenericEvent("neighbor_expansion", ""+KiwiGame.visitingNeighbor.userId, null, null, null, null, null, null);
	}
    /**
     * Does nothing outside random visits or after three tasks, so the index into the board's cells
     * stays between 0 and 2.
     */
    public static void afterTask() {
        if (KiwiGame.isRandomVisit && taskCount < 3) {
            TransformableButton taskButton = (TransformableButton) KiwiGame.uiStage.scoreBoard.getCells().get(taskCount).getWidget();
            taskButton.disable();
            taskButton.setColor(new Color(2, 2, 2, 2));
            taskCount++;
        }
    }

    public static boolean isTaskOver() {
        if (!KiwiGame.isRandomVisit || taskCount >= 3 || startedTaskCount >= 3) {
            return true;
        }
        return false;
    }

    /**
     * A boost is started and finished at once, so it raises both counters; an expansion raises
     * them in two separate steps.
     */
    public static void afterBoost() {
        startedTaskCount = startedTaskCount + 1;
        afterTask();
    }
    
    public static void afterExpansionStart() {
    	startedTaskCount = startedTaskCount + 1;
    }
    
    /**
     * Skips the player's own id and takes the first user whose id is not in the visited list.
     * Example: visited ",12,34" becomes ",12,34,", which contains ",34,". When the list is over
     * 200 characters, everything before the first comma at or after position 100 is dropped. If
     * every candidate was already visited, the last non-self user is returned without saving or
     * counting; if only the player is listed, the result is null.
     */
    public static RandomUser getRandomUser(RollOver rollOver) {
        RandomUser retVal = null;
        if (!rollOver.isLimitReached()) {
            String visited_users_id = User.getPreference(RandomNeighbor.VISITED_USERS, "");
            int i;
            for (i = 0; i < randomUsers.length; i++) {
                if (randomUsers[i].userId == Long.parseLong(User.getUserId())) {
                    continue;
                }
                retVal = randomUsers[i];
                if (!(visited_users_id + ",").contains("," + randomUsers[i].userId + ",")) {
                    if (visited_users_id.length() > 200) {
                        visited_users_id = visited_users_id.substring(visited_users_id.indexOf(',', 100), visited_users_id.length());
                    }
                    visited_users_id = visited_users_id + "," + randomUsers[i].userId;
                    break;
                }
                
            }
  
            // Only a fresh pick is saved locally and on the server and counted against the
            // roll-over limit.
            if (i < randomUsers.length) {
                User.setPreference(RandomNeighbor.VISITED_USERS, visited_users_id);
                ServerApi.addUserPreferencesOnServer(RandomNeighbor.VISITED_USERS, visited_users_id, true);
                rollOver.incr();
                retVal = randomUsers[i];
            }
        }
        return retVal;
    }

    /**
     * Each entry is "id_aka_name"; "42_aka_Bob" gives 42 and "Bob", and "42" alone gives 42 and an
     * empty name.
     */
    public static void initialize() {
        RandomNeighbor.randomUsers = new RandomUser[User.userDataWrapper.randomUsers.length];
        int index = 0;
        for(String str : User.userDataWrapper.randomUsers) {
            String[] user = str.split("_aka_");
            RandomNeighbor.randomUsers[index++] = new RandomUser(Long.parseLong(user[0]), (user.length > 1 ? user[1] : ""));
        }
    }
    
    public static class RandomUser {
        public RandomUser(long userId, String userName) {
            super();
            this.userId = userId;
            this.userName = userName;
        }
        public long userId;
        public String userName;
    }

    /**
     * Shows a limit popup when the daily limit is used up; otherwise it marks the visit as random
     * before the pick, and shows an empty name as "Guest".
     */
    public static void checkAndVisit() {
        RollOver rollOver = new RollOver("visit", GameParameter.visitRollover, GameParameter.visitMax);
        if (rollOver.isLimitReached()) {
            PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.ABOUT_KIWI_POPUP, "Limit Reached!!", "Your daily limit to visit random users has reached. Please come back tomorrow to visit again."));
        } else {
            KiwiGame.isRandomVisit = true;

            RandomUser randomUser = RandomNeighbor.getRandomUser(rollOver);
            if (randomUser != null) {
                SocialNeighbor socialNeighbor = new SocialNeighbor(randomUser.userId, "default", "networkuserid", randomUser.userName.isEmpty() ? "Guest" : randomUser.userName);
                KiwiGame.deviceApp.visitNeighbour(socialNeighbor);
            }
        }
    }
}
