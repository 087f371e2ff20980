/*
 * Maps rows of the ORMLite table "quests" and also carries each quest's runtime state: its status,
 * substatus, pending tasks, lock flag and lazily loaded tasks, rewards and dependents. Static
 * collections hold the quests that are active, conditionally active, initialized, or waiting for
 * an outro or completion, and every instance shares them. Activation adds a quest to the active
 * list and registers all its tasks as pending. When the last pending task reports completion,
 * questCompleted grants rewards, reports to the server or logs an event, and gives each dependent
 * quest a status that activateDependentQuest later acts on. Timed quests read three epoch times
 * through a StringToEpochMap, and isSpecialQuest stays false until setSpecialQuest is called.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.minigame.AssetPuzzle;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.piebaker.PieBakerProperties;
import com.draviria.animaltown.feature.piebaker.PieBakerSocialProperties;
import com.draviria.animaltown.feature.piebaker.PieCalculator;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.social.TeamChallengeComparator;
import com.draviria.animaltown.ui.ASSeries;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.PopupDescPopup;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserChallenge;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.utility.Utility;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlUtils;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {
    /**
     * These three keys are passed to StringToEpochMap and to getSpecialTime. They match the names
     * of the actualStartTime, userStartTime and userEndTime fields below.
     */
    public static final String  USER_END_TIME             = "userEndTime";
    public static final String  USER_START_TIME           = "userStartTime";
    public static final String  ACTUAL_START_TIME         = "actualStartTime";
    public static final QuestComparator questComparator         = new QuestComparator();
    /**
     * Loaded on first call to getQuestTaskAnnouncer and then kept.
     */
    private TextureAsset          questTaskAnnouncer;
    /**
     * The two substatus values, compared with equals in isSkippedQuest and isFinished.
     */
    public static String SKIPPED            = "skipped";
    public static String FINISHED           = "finished";

    /**
     * Each constant names a quest chain whose ids start with the lower-cased constant name. A user
     * preference keyed by the constant name records the challenge quest id once the chain has been
     * completed for that challenge.
     */
    public enum QuestSeries {
        RAID_FISHING_GUE_CLIENTQUEST,
        RAID_FISHING_GUE2_CLIENTQUEST;

        /**
         * For example, RAID_FISHING_GUE_CLIENTQUEST looks up "raid_fishing_gue_clientquest_1",
         * which contains "clientquest" and so counts as client-side.
         */
        public Quest getFirstQuest() {
            return AssetHelper.getQuest(com.draviria.animaltown.util.Utility.toLowerCase(this.name()) + "_1");
        }

        /**
         * Returns false when there is no current challenge quest, or when the series preference
         * already holds that challenge's id, which means the chain was finished for it. Otherwise
         * it restarts the chain and returns true.
         */
        public boolean checkAndActivateQuestSeries() {
            Quest challengeQuest = getFirstChallengeQuest();
            if (challengeQuest == null || User.getUserPreferences().getString(this.name(), "").contains(challengeQuest.id)) {
                return false;
            }
            // Clears the stored challenge id locally and on the server before the first quest is
            // activated again.
            User.getUserPreferences().put(this.name(), "");
            ServerApi.addUserPreferencesOnServer(this.name(), "", true);
            Quest q = getFirstQuest();
            q.activate(true);
            // Popup-description quests need their popup opened right away, because activation
            // alone does not show it.
            if (q.isPopupDescQuest()) {
                q.checkAndShowPopupDesc();
            }
            return true;
        }

        /**
         * A quest is last in its chain when no other quest depends on it. The receiver constant
         * plays no part in the test.
         */
        public boolean isLastQuest(Quest quest) {
            if (quest.getDependentQuestsList().isEmpty())
                return true;
            return false;
        }

        /**
         * Runs on every normal completion. For the series whose lower-cased name prefixes the
         * quest id, the last quest stores the current challenge id under the series name. For
         * example, "raid_fishing_gue2_clientquest_3" matches only the second constant, because the
         * first prefix expects "_" after "gue".
         */
        public static void checkAndComplete(Quest quest) {
            Quest challengeQuest = getFirstChallengeQuest();
            if (challengeQuest == null)
                return;
            for (QuestSeries series : QuestSeries.values()) {
                if (quest.id.startsWith(com.draviria.animaltown.util.Utility.toLowerCase(series.name()))) {
                    if (series.isLastQuest(quest)) {
                        User.setPreference(series.name(), challengeQuest.id);
                        ServerApi.addUserPreferencesOnServer(series.name(), challengeQuest.id, true);
                    }
                }
            }
        }
    }
    /**
     * All activated quests. addToActiveQuest refuses duplicates by id, and questCompleted takes a
     * quest out of this list.
     */
    public static   List<Quest> activeQuests            = new ArrayList<Quest>();
    /**
     * Quests held back from activation, such as locked quests and quests in PRE_ACTIVATED.
     * activate removes a quest from here before adding it to activeQuests.
     */
    public static   List<Quest> conditionalActiveQuests = new ArrayList<Quest>();
    /**
     * Keyed by quest id. Holds dependents that are still waiting on prerequisites or on a start
     * time, and the same instance is reused so its completed-prerequisite count keeps growing.
     */
    public static   Map<String, Quest>       initializedQuests = new HashMap<String, Quest>();
    /**
     * Maps each quest to the wall-clock milliseconds at which its outro popup was deferred.
     */
    public static   Map<Quest, Long>         pendingOutroQuests = new HashMap<Quest, Long>();
    /**
     * Quests whose completion waits until the user has seen them.
     */
    public static   List<Quest>              pendingCompletionQuests = new ArrayList<Quest>();
    public static   long                     globalLeQuestDeltaEndTime = -1;

    /**
     * getName lower-cases the constant, so getType returns "le", "bundle" or "regular".
     */
    public            enum QuestType
    {
        LE,
        BUNDLE,
        REGULAR;

        public String getName() {
            return StringUtils.toLowerCase(this.name());
        }
    }

    /**
     * Id of the parent quest. isAssetSalePuzzleQuest and getParentQuest look it up.
     */
    @DatabaseField
    private String      parent;
    /**
     * Starts as NONINITIALIZED. setStatus can notify the server, but setStatusForDependentQuests
     * and questCompleted write this field directly, without notifying it.
     */
    private QuestStatus status      = QuestStatus.NONINITIALIZED;
    private String      substatus   = "";
    /**
     * Gold price of skip(). It is compared with the user's gold before anything is deducted.
     */
    @DatabaseField
    public int          skipcost;

    /**
     * Primary key and the only input to equals and hashCode. Many predicates below classify quests
     * by prefixes or substrings of this id.
     */
    @DatabaseField(columnName = "quest_id", id = true)
    public String       id;
    @DatabaseField( )
    public  int         dsi;
    @DatabaseField
    public  String      name;
    @DatabaseField(dataType = DataType.LONG_STRING)
    public  String      description;
    /**
     * activate and addToConditionalQuest can switch this off when the current location supports
     * none of the tasks. Neither method ever switches it back on.
     */
    @DatabaseField(columnName = "visible")
    private boolean     visible;
    @DatabaseField
    private int         priority;
    @DatabaseField(columnName = "quest_icon")
    public  String      questIcon;
    @DatabaseField(columnName = "quest_announcer")
    private String      questAnnouncer;
    @DatabaseField(columnName = "quest_outro_announcer")
    private String      questOutroAnnouncer;
    @DatabaseField(columnName = "bundle_id")
    public  String      bundleid;

    /**
     * Null means not loaded yet. Each getter fills its list from AssetHelper on first use.
     */
    private transient List<String>      dependsOnQuestIdList;
    private transient List<QuestTask>   questTasks;
    private transient List<QuestReward> rewards;
    private transient List<QuestSpecialReward> specialRewards;
    private          transient List<Quest>      dependentQuestList;
    /**
     * The three time columns are strings. Code reads them as epoch numbers through specialTimesMap
     * and getSpecialTime.
     */
    @DatabaseField(columnName = "actual_start_time")
    public           String                     actualStartTime        = null;
    @DatabaseField(columnName = "user_start_time")
    public           String                     userStartTime          = null;
    @DatabaseField(columnName = "user_end_time")
    public           String                     userEndTime            = null;
    /**
     * getDeltaEndTime multiplies this by 60, so 30 becomes 1800, the grace period that
     * isActualExpiredQuest adds after the user end time.
     */
    @DatabaseField(columnName = "delta_end_time")
    private          int                        deltaEndTime           = 0;
    @DatabaseField(columnName = "finished_description", dataType = DataType.LONG_STRING)
    public           String                     finishedDescription;
    @DatabaseField(columnName = "special_description", dataType = DataType.LONG_STRING)
    public           String                     specialDescription     = "";
    @DatabaseField(columnName = "special_gold_cost")
    public           String                     specialGoldCost        = "";
    @DatabaseField(columnName = "subtitle")
    public           String                     subtitle;

    /**
     * Incremented once per completed prerequisite in setStatusForDependentQuests, then compared
     * with the size of the depends-on list.
     */
    private int     numberOfDependsOnQuestCompleted  = 0;
    private transient UiAsset iconAsset;
    private transient UiAsset                      announcerAsset;
    public transient long                actualExpiryTime = 0;
    /**
     * isOver compares this against server time. Zero disables the check.
     */
    public long lastTime = 0;
    @DatabaseField( columnName = "restoretime")
    public int restoretime;

    /**
     * Becomes true once activate has run activateQuestTasks. forceComplete uses it to choose
     * between completing directly and finishing each task.
     */
    private transient boolean questTasksActivated = false;
    /**
     * True while the quest is locked behind its counterpart quest. hasDependentLockQuest and
     * updateHibernateStatus set it, and updateLockedStatusFlag clears it.
     */
    public transient boolean       questLockStatus        = false;
    /**
     * Tasks not yet reported complete. notifyQuestTaskCompletion removes tasks from it, and the
     * quest completes when it becomes empty.
     */
    private Set<QuestTask> pendingQuestTasks     = new HashSet<QuestTask>();

    @DatabaseField( columnName = "quest_complete_text")
    public String questCompleteText;
    /**
     * Created by the full constructor, or lazily by getQuestUI.
     */
    private transient IQuestUI      questUI;
    /**
     * Set only by setSpecialQuest.
     */
    private boolean isSpecialQuest     = false;
    private transient StringToEpochMap specialTimesMap;

    /**
     * ORMLite needs this constructor. It creates only the time map, and the task lists and UI are
     * built on demand.
     */
    public Quest() {
        // Mandatory -- Used by ORMLite.
        specialTimesMap = new StringToEpochMap(this, ACTUAL_START_TIME, USER_START_TIME, USER_END_TIME);
    }

    /**
     * Unlike the ORMLite constructor, this one loads prerequisites and builds the UI eagerly. The
     * outro announcer starts as the intro announcer.
     */
    public Quest(String id, String name, String description,
                 boolean visible, int priority, String questIcon, String questAnnouncer) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.visible = visible;
        this.priority = priority;
        this.questIcon = questIcon;
        this.questAnnouncer = questAnnouncer;
        questOutroAnnouncer = questAnnouncer;

        dependsOnQuestIdList = AssetHelper.getDependsOnQuests(id);
        questUI = new QuestUI(this, KiwiGame.getSkin());
        specialTimesMap = new StringToEpochMap(this, ACTUAL_START_TIME, USER_START_TIME, USER_END_TIME);
    }

    public void showIntro() {
        getQuestUI().showQuestIntroPopup();
    }

    /**
     * True when the id contains the configured team-formation marker.
     */
    public boolean isTeamFormationGUEQuest() {
        if(id.contains(Config.TEAM_FORMATION_GUE))
            return true;
        return false;
    }

    public boolean isTeamActivityStartedGUEQuest() {
        if(id.contains(Config.TEAM_ACTIVITY_STARTED_GUE))
            return true;
        return false;
    }

    /**
     * Both bounds are inclusive, and a quest that is not special always gives false. For example,
     * actual start 100, user start 200 and server time 150 give true.
     */
    public boolean isBetweenActualandUserStartTime() {
        if (isSpecialQuest()
                && (getSpecialTime(ACTUAL_START_TIME) <= Utility.getMainGame().getCurrentEpochTimeOnServer()
                && getSpecialTime(USER_START_TIME) >= Utility.getMainGame().getCurrentEpochTimeOnServer()))
            return true;
        return false;
    }

    /**
     * Same inclusive test over the user start to user end window. For example, start 200, end 500
     * and now 500 give true.
     */
    public boolean isBetweenUserStartandUserEndTime() {
        if (isSpecialQuest()
                && (getSpecialTime(USER_START_TIME) <= Utility.getMainGame().getCurrentEpochTimeOnServer()
                && getSpecialTime(USER_END_TIME) >= Utility.getMainGame().getCurrentEpochTimeOnServer()))
            return true;
        return false;
    }

    /**
     * Force-completes a team challenge intro quest that is not the first one in its flow, and
     * returns true when it did so.
     */
    private boolean checkAndCompleteTeamChallengesGUE() {
        Quest firstChallengeQuest = getFirstChallengeQuest();
        // First case: there is no current challenge quest at all, or the current one is neither
        // active nor conditionally active while neither in-progress flag is set.
        if (isChallengeGUEQuest() && !isFirstChallengeGUEQuest() && (firstChallengeQuest == null || !firstChallengeQuest.isActiveOrConditionalActiveQuest() & !Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS && !Config.TEAM_FORMATION_GUE_IN_PROGRESS)) {
            forceComplete(false);
            return true;
        }
        // Second case: the current challenge is live. An activity-started quest is skipped during
        // the actual-to-user-start window, and a formation quest during the user start-to-end
        // window, unless its flow is flagged in progress.
        if (firstChallengeQuest != null && firstChallengeQuest.isActiveOrConditionalActiveQuest()) {
            if(isTeamActivityStartedGUEQuest() && firstChallengeQuest.isBetweenActualandUserStartTime() && !Config.TEAM_ACTIVITY_STARTED_GUE_IN_PROGRESS && !isFirstChallengeGUEQuest()) {
                forceComplete(false);
                return true;
            }
            if(isTeamFormationGUEQuest() && firstChallengeQuest.isBetweenUserStartandUserEndTime() && !Config.TEAM_FORMATION_GUE_IN_PROGRESS && !isFirstChallengeGUEQuest()) {
                forceComplete(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the quest was force-completed instead of being shown. Callers use
     * that to tell a quest that finished from one whose popup is now open.
     */
    public boolean checkAndShowPopupDesc() {
        if (checkAndCompleteTeamChallengesGUE()) {
            return true;
        }
        if (isPopupDescQuest()) {
            // Only the first task matters, and isPopupDescQuest has already confirmed it is a
            // POPUP_DESC task.
            QuestTask questTask = getQuestTasks().get(0);
            ActivityTaskType type = questTask.getActivityTaskType();
            PopupDescTask popupTask = (PopupDescTask) type.getActivityTask(questTask.taskActivity);
            String[] popupArgs = new String[0];
            // An argument string such as "a,b" becomes {"a","b"}. A null or empty string leaves an
            // empty array.
            if (popupTask.popupArgs != null && !popupTask.popupArgs.equals(""))
                popupArgs = popupTask.popupArgs.split(",");
            PopUp popup = null;
            // An empty class name or "background" falls to the else branch, which shows the
            // description popup on its own.
            if (popupTask.popupClass != null && !popupTask.popupClass.equals("") && !popupTask.popupClass.equals("background")) {
                // The HUD's existing social widget is reused, and its tab is chosen from the raw
                // argument string, not the split array. Any pointer or description overlay left
                // from an earlier showing is removed so that they do not stack.
                if (popupTask.popupClass.endsWith("SocialWidget")) {
                    popup = (PopUp) KiwiGame.uiStage.activeModeHud.getSocialWidget();
                    KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.getValue(popupTask.popupArgs));
                    Actor guidedAction = popup.findActor(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
                    if (guidedAction != null) {
                        popup.removeActor(guidedAction);
                    }
                    if (popup.findActor(WidgetId.POPUP_DESC_POPUP.getName()) != null) {
                        popup.removeActor(popup.findActor(WidgetId.POPUP_DESC_POPUP.getName()));
                    }
                } else {
                    popup = (PopUp) PopupGroup.createPopup(popupTask.popupClass, popupArgs);
                    // If no popup can be built for the class name, the quest is completed, so it
                    // cannot stay waiting for a popup that never opens.
                    if(popup == null) {
                        forceComplete(false);
                        return true;
                    }
                }
                // Darkens everything but the highlighted widgets, at 0.5.
                popup.darkenPopup(popupTask.highlightedWidgets, 0.5f);
                // For market-linked tasks, an extra pointer aims at the task target, in the
                // direction PopupDescPopup picks for this quest.
                if(questTask.linkToMarket)
                    popup.addDirectedPointer(popupTask.getTargetId(), PopupDescPopup.getPointerDirection(this));
                popup.addDirectedPointers(popupTask.pointedWidgets);
                // The description overlay is added only when there is description text. It sits at
                // the popup's origin.
                if (this.description != null && !this.description.equals("")) {
                    PopUp popupDescPopup = new PopupDescPopup(this, popup, popupTask.popupClass);
                    popupDescPopup.setX(0);
                    popupDescPopup.setY(0);
                    popup.addActor(popupDescPopup);
                }
                // Enables touch on the task's target widget inside the darkened popup.
                popup.enableTouchForActor(popupTask.getTargetId());
            } else {
                PopUp popupDescPopup = new PopupDescPopup(this, null, popupTask.popupClass);
                PopupGroup.getInstance().addPopUp(popupDescPopup);
            }
        }
        return false;
    }

    /**
     * Checks only the first task. A null or empty task list gives false.
     */
    public boolean isPopupDescQuest() {
        List<QuestTask> questTasks = this.getQuestTasks();
        QuestTask questTask = null;
        if (questTasks != null && questTasks.size() > 0)
            questTask = this.getQuestTasks().get(0);
        if (questTask != null && questTask.getActivityTaskType() == ActivityTaskType.POPUP_DESC) {
            return true;
        }
        return false;
    }

    /**
     * Client-side quests are not sent to the server on completion. questCompleted logs an
     * analytics event for them instead.
     */
    public boolean isClientSideQuest() {
        return isPieBakerGUEQuest() || id.contains("clientquest");
    }

    public IQuestUI getQuestUI() {
        if (questUI == null) {
            questUI = new QuestUI(this, KiwiGame.getSkin());
        }
        return questUI;
    }

    public int getPriority() {
        return priority;
    }

    public String getSubstatus() {
        return substatus;
    }

    /**
     * Passing true sends the whole quest with QUEST_UPDATE_STATE right after the local change.
     */
    public void setSubstatus(String qStatus, boolean sendNotification) {
        substatus = qStatus;
        if (sendNotification) {
            ServerApi.takeAction(ServerAction.QUEST_UPDATE_STATE, this, 0L, true);
        }
    }

    public QuestStatus getStatus() {
        return status;
    }

    public void setStatus(QuestStatus qStatus, boolean sendNotification) {
        status = qStatus;
        if (sendNotification) {
            ServerApi.takeAction(ServerAction.QUEST_UPDATE_STATE, this, 0L, true);
        }
    }

    public void setNumberOfDependsOnQuestCompleted(int numberOfDependsOnQuestCompleted) {
        this.numberOfDependsOnQuestCompleted = numberOfDependsOnQuestCompleted;
    }

    public int getNumDependsOnQuestCompleted() {
        return numberOfDependsOnQuestCompleted;
    }

    public List<QuestTask> getQuestTasks() {
        return getQuestTasks(true);
    }

    /**
     * The flag counts only on the first load, because the list is then kept until removeQuestTasks
     * clears it. Ids starting with "challenge" load challenge tasks, and each one has its type set
     * from its own data.
     */
    public List<QuestTask> getQuestTasks(boolean cacheEnabled) {
        if (questTasks == null) {
            if (id.startsWith("challenge")) {
                questTasks = AssetHelper.getChallengeTaskFC(id, cacheEnabled);
                for (QuestTask questTask : questTasks) {
                    ((ChallengeTask) questTask).setType();
                }
            } else
                questTasks = AssetHelper.getQuestTaskFC(this, cacheEnabled);
        }

        // In debug builds, logs a stack trace when loading still produced no list.
        if (Config.DEBUG && questTasks == null) {
            EventLogger.QUESTS.error("Quest Tasks list is null for quest id:", new Exception());
        }

        return questTasks;
    }

    /**
     * Drops the cached tasks, so the next getQuestTasks call loads them again.
     */
    public void removeQuestTasks() {
        this.questTasks = null;
    }

    public List<QuestReward> getRewards() {
        if (rewards == null) {
            rewards = AssetHelper.getQuestRewardFC(this);
        }
        return rewards;
    }

    public List<QuestSpecialReward> getSpecialRewards() {
        if (specialRewards == null) {
            specialRewards = AssetHelper.getQuestSpecialRewardFC(this);
        }
        return specialRewards;
    }

    public String getQuestAnnouncer() {
        return questAnnouncer;
    }

    /**
     * Without mood, the text after the first underscore is dropped. For example, "fox_happy"
     * becomes "fox".
     */
    public String getQuestOutroAnnouncer(boolean withMood) {
        if (withMood)
            return questOutroAnnouncer;
        return questOutroAnnouncer.split("_")[0];
    }

    /**
     * The path is the icon folder plus questIcon plus ".png", with the default icon as fallback.
     * The asset is built once and cached.
     */
    public UiAsset getIconAsset() {
        if (iconAsset == null)
           iconAsset = UiAsset.getUiAsset(Config.QUEST_ICON_FOLDER
                    + questIcon + ".png", Config.QUEST_ICON_DEFAULT, 0, 0,
                    Config.QUEST_ICON_IMAGE_WIDTH, Config.QUEST_ICON_IMAGE_HEIGHT, false);
        return iconAsset;
    }

    public UiAsset getAnnouncerIconAsset() {
        if (announcerAsset == null) {
            // The mood suffix is dropped here too, so one icon serves every mood of an announcer.
            String announcer = getQuestAnnouncer().split("_")[0];

            announcerAsset = UiAsset.getUiAsset(Config.QUEST_ICON_FOLDER
                    + announcer + ".png", Config.QUEST_ANNOUNCER_DEFAULT, 0, 0,
                    Config.QUEST_ICON_IMAGE_WIDTH, Config.QUEST_ICON_IMAGE_HEIGHT, false);
        }
        return announcerAsset;
    }

    /**
     * A task that is already gone from the set changes nothing. The quest completes only when the
     * last pending task is removed.
     */
    public void notifyQuestTaskCompletion(QuestTask questTask, boolean isActualExpired) {
        pendingQuestTasks.remove(questTask);
        if (pendingQuestTasks.isEmpty()) {
            questCompleted(isActualExpired);
        }
    }

    public List<String> getDependsOnQuestIdList() {
        // The list is also reloaded when it is empty, so a quest with no prerequisites queries
        // AssetHelper on every call.
        if (dependsOnQuestIdList == null || dependsOnQuestIdList.size() == 0) {
            dependsOnQuestIdList = AssetHelper.getDependsOnQuests(id);
        }

        return dependsOnQuestIdList;
    }

    public int getDependsOnQuestCount() {
        if (getDependsOnQuestIdList() != null) {
            return getDependsOnQuestIdList().size();
        }
        return 0;
    }

    /**
     * Stops at the first guided task that reports itself forced. Non-guided tasks are ignored.
     */
    public boolean hasForcedGuidedTasks() {
        boolean isForced = false;
        for (QuestTask questTask : getQuestTasks()) {
            IActivityTask task = questTask.getActivityTaskType().getActivityTask(questTask.taskActivity);
            if (questTask.getActivityTaskType() == ActivityTaskType.GUIDED && task instanceof GuidedTask) {
                isForced = isForced || ((GuidedTask) task).isForced();
                if(isForced) {
                    break;
                }
            }
        }
        return isForced;
    }

    /**
     * Whether any of this quest's tasks is a guided task.
     */
    public boolean hasGuidedTasks() {
        for (QuestTask questTask : getQuestTasks()) {
            if (questTask.getActivityTaskType() == ActivityTaskType.GUIDED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends notifications and activates the tasks.
     */
    public void activate(boolean gameStart) {
        activate(true, gameStart);
    }

    public void activate(boolean sendNotification, boolean gameStart) {
        activate(sendNotification, true, gameStart);
    }

    /**
     * Returns false without doing anything else when the quest is already in activeQuests. This
     * makes repeat activation harmless.
     */
    public boolean activate(boolean sendNotification, boolean activateQuestTasks, boolean gameStart) {
        if (Config.DEBUG) {
            EventLogger.QUESTS.info("Activating Quest : " + id);
        }
        // Removing the quest from the conditional list first moves a locked or pre-activated quest
        // across, instead of leaving it in both lists.
        removeFromConditionalQuest(this);
        if (!addToActiveQuest(this)) {
            return false;
        }

        KiwiGame.uiStage.getGuidedTaskGroup().onQuestActivation(this);

        // The intro is shown here only for invisible quests that are not minigame or challenge
        // quests.
        if (!isVisible() && !isMinigameQuest() && !isChallengeQuest()) {
            showIntro();
        }

        PopUp popUp = (PopUp) PopupGroup.getInstance().getCurrentPopUp();
        // Trail-sweeper quests also show their intro when their own popup is on screen, or when
        // they have guided tasks and the location supports them. Either way they are marked as
        // seen, which lets questCompleted finish them without deferring.
        if ((GameParameter.trailSweeperEnabled && isTrailSweeperQuest() && isVisible() && popUp != null && popUp.getName().startsWith("TRAIL_SWEEPER_"))
            || (isTrailSweeperQuest() && hasGuidedTasks() && isLocationSupported())) {
                showIntro();
                User.addToSeenQuests(this);
        }

        // A quest with no tasks completes immediately and passes control to its dependents.
        // Otherwise every task starts out pending.
        if (getQuestTasks() == null || getQuestTasks().isEmpty()) {
            questCompleted(false);
            activateDependentQuest();
        } else {
            pendingQuestTasks.addAll(getQuestTasks());
        }

        if (activateQuestTasks) {
            // At the default location the quest counts as supported even when no task is.
            // Visibility is combined with the old value, so a hidden quest never turns visible
            // here.
            boolean isLocationSupported = activateQuestTasks(sendNotification) || (Config.CURRENT_LOCATION == GameLocation.DEFAULT);
            this.questTasksActivated = true;
            visible = (isVisible() && isLocationSupported);
        }

        // At game start the quest queue UI is not filled from here.
        if (!gameStart && isVisible()) {
            getQuestUI().populateQuestQueueUI();
        }
        KiwiGame.uiStage.market.onActiveQuestModification(this, true);
        // A quest that is now active no longer belongs in the initialized map.
        removeFromInitializedQuest(this.id);

        // Activating this particular quest raises a game event that other tasks can wait for.
        if (this.id.equals("hot_balloon_start_quest")) {
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET,"hot_balloon_active");
        }

        // Individual challenge tasks each prepare their asset and the energy HUD as soon as the
        // quest activates.
        if (this.isIndividualChallengeQuest()) {
            List<QuestTask> questTaskList = this.getQuestTasks();
            for (QuestTask questTask : questTaskList) {
                questTask.generateAsset();
                questTask.checkAndAddEnergyHud();
            }
        }

        // Client-side quests log a start_quest analytics event with the quest id and the user's XP
        // level.
        if (isClientSideQuest()) {
            Map<String, String> customMap = new HashMap<String, String>();
            customMap.put("quest_id", this.id);
            EventManager.logBIEvent("start_quest", User.getLevel(DbResource.Resource.XP), customMap);
        }
        // A challenge quest that is active and still before its user end time initializes its
        // challenge. Outside game start it also initializes PieBakerActor.
        if (isChallengeQuest() && isActiveQuest()) {
            this.getChallenge().initialize(this);
            if (!gameStart) {
                PieBakerActor.initialize(gameStart);
            }
        }
        return true;
    }

    public void setVisible(boolean _isVisible) {
        visible = _isVisible;
    }

    /**
     * Every task is activated because the task call comes first in the condition. The result is
     * true when any task reported support.
     */
    public boolean activateQuestTasks(boolean sendNotification) {
        boolean isLocationSupported = false;
        for (QuestTask questTask : getQuestTasks()) {
            if (questTask.activate(sendNotification) || isLocationSupported) {
                isLocationSupported = true;
            }
        }
        return isLocationSupported;
    }

    public void activateQuestTasksOnRestore() {
        for (QuestTask questTask : getQuestTasks()) {
            questTask.activateOnRestore();
        }
    }

    /**
     * Acts on the statuses that setStatusForDependentQuests assigned. Dependents in INITIALIZED or
     * PRE_ACTUAL_START are left as they are.
     */
    public void activateDependentQuest() {
        List<Quest> questList = getDependentQuestsList();

        for (Quest dependentQuest : questList) {
            switch (dependentQuest.status) {
                case ACTIVATED:
                case FORCE_ACTIVATED:
                    // Locked dependents first check whether their counterpart quest is still
                    // active or initialized, and if so mark themselves locked.
                    if (dependentQuest.isLockedQuest()) {
                        dependentQuest.hasDependentLockQuest();
                    }
                    // Unlocked dependents activate at once. Their popup opens only after the stage
                    // has finished its second render. Locked dependents wait in the conditional
                    // list instead.
                    if (!dependentQuest.questLockStatus) {
                        dependentQuest.activate(false);
                        if (KiwiGame.uiStage.secondRenderComplete) {
                            dependentQuest.checkAndShowPopupDesc();
                        }
                    } else
                        addToConditionalQuest(dependentQuest, false);
                    if (dependentQuest.isChallengeQuest()) {
                        TeamChallenge.onChallengeActivation(dependentQuest, false);
                    }
                    break;
                case PRE_ACTIVATED:
                    showHudIconIfAny();
                    break;
                case ACTUAL_EXPIRED:
                    // Already past its time window, so the dependent is recorded as expired
                    // without granting rewards.
                    dependentQuest.questCompleted(true);
                    break;
            }
            // Runs for every challenge dependent, whatever its status.
            if (dependentQuest.isChallengeQuest())
                KiwiGame.uiStage.activeModeHud.resetSocialWidget();
        }
    }

    public void showHudIconIfAny() {
        if (isVisible()) {
            getQuestUI().populateQuestQueueUI();
        }
    }

    /**
     * True when any direct dependent has a forced guided task.
     */
    public boolean isNextQuestForced() {
        List<Quest> questList = getDependentQuestsList();
        for (Quest dependentQuest : questList) {
            if (dependentQuest.hasForcedGuidedTasks()) {
                return true;
            }
        }
        return false;
    }

    public boolean isNextQuestGuided() {
        List<Quest> questList = getDependentQuestsList();
        for (Quest dependentQuest : questList) {
            if (dependentQuest.hasGuidedTasks()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether this quest id is in the user's seen set. A visible quest completes only once
     * this is true.
     */
    public boolean isSeen() {
        return User.getSeenQuests().contains(id);
    }

    /**
     * Marks quest as complete and updates dependent quest. Also, sends new state of quest to server.
     */
    public synchronized void questCompleted(boolean isActualExpired) {
        if(QuestStatus.COMPLETED == status) {
            Gdx.app.debug(this.getClass().getName(), "Quest was already completed !!!!!. Being called two times");
            return;
        }

        if (getStatus().equals(QuestStatus.USER_EXPIRED) || getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY))
            return;

        // Collects reward amounts during the method. All of them are applied in one update near
        // the end of the normal path.
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();

        if (isVisible() && !isSeen()) {
            addToPendingCompletionQuests(this);
            return;
        }

        removeFromActiveQuests(this);

        // Uses "questcomplete" followed by the id as the key.
        KiwiGame.deviceApp.checkWebView("questcomplete" + id, true);
        // Completing an invisible counterpart quest unlocks its locked twin in the conditional
        // list.
        if (id.contains(Config.INVISIBLE_PREFIX_LOCKED_QUEST)) {
            updateLockedStatusFlag(this);
        }

        KiwiGame.uiStage.getGuidedTaskGroup().onQuestComplete(this);

        // A hook that does nothing here. It runs before the quest UI refresh.
        onQuestComplete();

        if (isVisible() && !isAssetSaleQuest() && !isAssetSalePuzzleQuest()) {
            getQuestUI().populateQuestQueueUI();
        } else if (isMinigameQuest()) {
            getQuestUI().populateQuestQueueUI();
        }

        if (isVisible()) {
            Achievement.notifyGooglePlayAchievementsIncrements("quest_complete_key", null, null, 1);
        }

        // A normal completion grants rewards and advances dependents. Actual expiry only records
        // the status.
        if (!isActualExpired) {
            List<QuestSpecialReward> questSpecialRewardsList = getSpecialRewards();
            for (QuestSpecialReward questSpecialReward : questSpecialRewardsList) {
                // Only positive quantities are granted. Item types are matched case-insensitively,
                // and a resource id is upper-cased to find the enum, so an id that names no
                // Resource makes valueOf throw.
                if (questSpecialReward.quantity > 0) {
                    if (StringUtils.toLowerCase(questSpecialReward.itemType).equals("collectable")) {
                        Map<String, String> customMap = new HashMap<String, String>();
                        customMap.put("quest_id", this.id);
                        Collectable collectable = Collectable.findById(questSpecialReward.itemId);
                        User.addCollectableCount(collectable, questSpecialReward.quantity,null,customMap);
                    }
                    if (StringUtils.toLowerCase(questSpecialReward.itemType).equals("resource")) {
                        Map<String, String> customMap = new HashMap<String, String>();
                        customMap.put("quest_id", this.id);
                        Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
                        DbResource.Resource resource = DbResource.Resource.valueOf(IntlUtils.StringUtility.toUpperCase(questSpecialReward.itemId));
                        resourceDiffMap.put(resource, questSpecialReward.quantity);
                        User.updateResourceCount(resourceDiffMap);
                        User.addResourceCountFromMinigame(resourceDiffMap, customMap);
                    }
                }
            }
            // Dependents get their statuses before this quest becomes COMPLETED. Only a quest
            // whose own status is FORCE_ACTIVATED passes that status on to a special dependent.
            setStatusForDependentQuests();
            // Invisible guided quests that have an outro defer it into pendingOutroQuests. All
            // other quests show it right away.
            if (getQuestUI().hasQuestOutroPopup() && !visible && hasGuidedTasks())
                addToPendingOutroQuests(this);
            else
                getQuestUI().showQuestOutroPopup();

            // From here on, a repeated call returns at the first guard.
            status = QuestStatus.COMPLETED;

            List<QuestReward> rewardList = getRewards();
            for (QuestReward questReward : rewardList) {
                // An unexpired boost adds a percentage with integer division. For example,
                // quantity 50 with a 20 boost gives 50 + 1000/100 = 60, while quantity 3 with a 10
                // boost stays 3, because 30/100 is 0.
                UserAsset.BoostData boostData = UserAsset.getBoost(questReward.getResource());
                int reward = questReward.quantity;
                if (boostData != null && boostData.endTime > Utility.getMainGame().getCurrentEpochTimeOnServer()) {
                    reward += (boostData.amount * questReward.quantity)/100;
                }
                if(reward > 0)
                    resourceDifferenceMap.put(questReward.getResource(), reward);
            }

            // Server quests send QUEST_UPDATE with the dependents and reward differences.
            // Client-side quests log a complete_quest analytics event instead.
            if (!isClientSideQuest()) {
                ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, getDependentQuestsList(), resourceDifferenceMap, true);
            } else {
                Map<String, String> customMap = new HashMap<String, String>();
                customMap.put("quest_id", this.id);
                EventManager.logBIEvent("complete_quest", User.getLevel(DbResource.Resource.XP), customMap);

            }

            // Finishing the last pie baker quest turns that flow off, resets the social pie
            // properties to the default rate, and records the current challenge id under the pie
            // baker preference.
            if (isPieBakerGUELastQuest()) {
                PieBakerActor.isPieBakerGueActive = -1;
                PieBakerSocialProperties.updateUserSocialProperties(0L, PieBakerProperties.DEFAULT_PIE_PER_SEC, com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer(), PieCalculator.pieBakerQuest.id);
                ServerApi.addUserPreferencesOnServer(PieBakerActor.PIE_BAKER_GUE, getFirstChallengeQuest().id, true);
                User.setPreference(PieBakerActor.PIE_BAKER_GUE, getFirstChallengeQuest().id);
            }

            ASSeries.onQuestComplete(this);
            QuestSeries.checkAndComplete(this);
            // The completion counter is kept as a string preference that defaults to "0". It is
            // raised by one both on the server and locally.
            String questCompleteCounter = User.getPreference("quest_complete_counter","0");
            Integer questCompleteCount = Integer.parseInt(questCompleteCounter);
            ServerApi.addUserPreferencesOnServer("quest_complete_counter",String.valueOf(questCompleteCount + 1),true);
            User.setPreference("quest_complete_counter",questCompleteCount + 1);

            // Grants the accumulated rewards. On the normal path, the server call above has
            // already been made.
            User.updateResourceCount(resourceDifferenceMap);
            // Other quests' GAME_EVENT tasks can wait on "qc_" plus this id. Puzzle quests are
            // recognised by exactly that prefix.
            QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "qc_" + this.id);
            if (isVisible()) {
                QuestTask.notifyAction(ActivityTaskType.QUEST_STATUS, QuestStatusTask.DEFAULT_TARGET, QuestStatus.COMPLETED);
            }
        } else {
            // Expiry sends an empty dependents list, so no dependent quest advances.
            status = QuestStatus.ACTUAL_EXPIRED;
            if (!isClientSideQuest()) {
                ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, new ArrayList<Quest>(), resourceDifferenceMap, true);
            }
        }
    }

    public void onQuestComplete() {

    }

    /**
     * The value is the System.currentTimeMillis time at which the outro was held back.
     */
    private static void addToPendingOutroQuests(Quest quest) {
        pendingOutroQuests.put(quest, System.currentTimeMillis());
    }

    private static void addToPendingCompletionQuests(Quest quest) {
        pendingCompletionQuests.add(quest);
    }

    /**
     * Loaded once. An empty list means this quest ends its chain.
     */
    private List<Quest> getDependentQuestsList() {
        if (dependentQuestList == null) {
            dependentQuestList = AssetHelper.getDependentQuests(id);
        }
        return dependentQuestList;
    }

    /**
     * Called once per completion or skip of a prerequisite. It decides each dependent's next
     * status, and activateDependentQuest later acts on it.
     */
    private void setStatusForDependentQuests() {
        List<Quest> dependentQuestList = getDependentQuestsList();
        for (Quest dependentQuest : dependentQuestList) {
            // Do not update and leave assets sale puzzle quest untouched, if those had already been updated.
            if (dependentQuest.isAssetSalePuzzleQuest() && dependentQuest.getStatus() == QuestStatus.COMPLETED) {
                continue;
            }

            // The instance already stored in initializedQuests is reused, so the counts from
            // several prerequisites add up on one object.
            Quest expectedInitializedQuest = initializedQuests.get(dependentQuest.id);
            if (expectedInitializedQuest == null) {
                addToInitializedQuest(dependentQuest);
            } else {
                dependentQuest = expectedInitializedQuest;
            }

            // A visible minigame quest makes its dependents visible as well.
            if (this.isMinigameQuest() && visible) {
                dependentQuest.setVisible(true);
            }

            dependentQuest.numberOfDependsOnQuestCompleted++;
            long epocServerTime = Utility.getMainGame().getCurrentEpochTimeOnServer();

            // For example, a dependent with two prerequisites becomes INITIALIZED after the first
            // completes. After the second, 2 is no longer below 2, and its real status is decided.
            if (dependentQuest.numberOfDependsOnQuestCompleted < dependentQuest.getDependsOnQuestIdList().size()) {
                dependentQuest.status = QuestStatus.INITIALIZED;
            } else if (dependentQuest.isSpecialQuest()) {
                if(this.getStatus().equals(QuestStatus.FORCE_ACTIVATED))
                    dependentQuest.status = QuestStatus.FORCE_ACTIVATED;
                else if (epocServerTime - dependentQuest.getSpecialTime(ACTUAL_START_TIME) < 0) {
                    dependentQuest.status = QuestStatus.PRE_ACTUAL_START;
                    addToInitializedQuest(dependentQuest);
                } else if (epocServerTime - dependentQuest.getSpecialTime(USER_START_TIME) < 0) {
                    dependentQuest.status = QuestStatus.PRE_ACTIVATED;
                    addToConditionalQuest(dependentQuest, false);
                } else if (epocServerTime - dependentQuest.getSpecialTime(USER_END_TIME) < 0) {
                    String bundleid = dependentQuest.bundleid;
                    // Inside the user window, a bundled quest whose bundle is not live waits as
                    // PRE_ACTUAL_START. If the bundle has expired, it is expired and dropped from
                    // the initialized map.
                    if (bundleid != null && !bundleid.equals("") && !ContentBundle.isLiveBundle(dependentQuest.bundleid)){
                        if(ContentBundle.isExpiredBundle(dependentQuest.bundleid)){
                            dependentQuest.status = QuestStatus.ACTUAL_EXPIRED;
                            removeFromInitializedQuest(dependentQuest.id);
                        } else
                            dependentQuest.status = QuestStatus.PRE_ACTUAL_START;
                        continue;
                    }
                    dependentQuest.status = QuestStatus.ACTIVATED;
                } else {
                    dependentQuest.status = QuestStatus.ACTUAL_EXPIRED;
                    removeFromInitializedQuest(dependentQuest.id);
                }
            } else {
                // A regular quest activates when it has no bundle or its bundle is live. Otherwise
                // it uses the same expired or waiting split as special quests.
                String bundleid = dependentQuest.bundleid;
                if (bundleid == null || bundleid.equals("") || ContentBundle.isLiveBundle(dependentQuest.bundleid))
                    dependentQuest.status = QuestStatus.ACTIVATED;
                else {
                    if(ContentBundle.isExpiredBundle(dependentQuest.bundleid)){
                        dependentQuest.status = QuestStatus.ACTUAL_EXPIRED;
                        removeFromInitializedQuest(dependentQuest.id);
                    } else
                        dependentQuest.status = QuestStatus.PRE_ACTUAL_START;

                }
            }
        }
    }

    /**
     * A quest whose tasks were never activated completes directly. Otherwise each task is
     * force-finished, and a task whose target the current location does not support is finished
     * through the actual-expiry path.
     */
    public void forceComplete(boolean actualExpired) {
        if (!questTasksActivated) {
            questCompleted(actualExpired);
        } else {
            List<QuestTask> questTasksList = this.getQuestTasks();
            for (QuestTask questTask : questTasksList) {
                if (!Config.CURRENT_LOCATION.isSupported(questTask.activityTask.getTargetId(), questTask.getActivityTaskType())) {
                    questTask.finishOnActualExpired();
                    continue;
                }
                questTask.forceFinishQuestTask(true, actualExpired);
            }
        }
    }

    /**
     * Collects the incomplete tasks first and then finishes only those, so tasks that are already
     * done are not finished again.
     */
    public void forceCompleteNew(boolean actualExpired) {
        if (!questTasksActivated) {
            questCompleted(actualExpired);
        } else {
            List<QuestTask> questTasksList = new ArrayList<QuestTask>();
            for (QuestTask task : this.getQuestTasks()) {
                if (!task.isCompleted()) {
                    questTasksList.add(task);
                }
            }

            for (QuestTask questTask : questTasksList) {
                if (!Config.CURRENT_LOCATION.isSupported(questTask.activityTask.getTargetId(), questTask.getActivityTaskType())) {
                    questTask.finishOnActualExpired();
                    continue;
                }
                questTask.forceFinishQuestTask(true, actualExpired);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    @Deprecated
    public static void activateInitialQuests() {
        List<Quest> questList = AssetHelper.getFirstQuests();

        for (Quest quest : questList) {
            quest.activate(true);
        }
    }

    /**
     * Also tells the market that this quest left the active set.
     */
    public static void removeFromActiveQuests(Quest quest) {
        activeQuests.remove(quest);
        KiwiGame.uiStage.market.onActiveQuestModification(quest, false);
    }

    /**
     * Duplicates are detected with equals, which compares ids only. activate relies on the false
     * result to stop.
     */
    public static boolean addToActiveQuest(Quest quest) {
        if (!activeQuests.contains(quest)) {
            activeQuests.add(quest);
            return true;
        } else
            return false;
    }

    /**
     * Compares ids without regard to case and skips null entries.
     */
    public static boolean isActiveQuest(String questId) {
        for (Quest quest : activeQuests) {
            if ((quest != null) && (quest.id.toLowerCase().equalsIgnoreCase(questId.toLowerCase()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Outside the default location the quest is forced invisible. Combining with the old value
     * means this call can hide a quest but never show it. Returns false when the quest is already
     * present.
     */
    public static boolean addToConditionalQuest(Quest quest, boolean gameStart) {
        if(!conditionalActiveQuests.contains(quest)) {
            boolean _isVisible = quest.visible;
            if(Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                quest.visible = false;
            }
            quest.visible = quest.visible && _isVisible;
            conditionalActiveQuests.add(quest);
            if(!gameStart)
                quest.showHudIconIfAny();
            return true;
        }
        return false;
    }

    private static void removeFromConditionalQuest(Quest quest) {
        conditionalActiveQuests.remove(quest);
    }

    /**
     * Replaces any earlier instance stored under the same id.
     */
    public static void addToInitializedQuest(Quest quest)  {
        initializedQuests.put(quest.id,quest);
    }

    private static void removeFromInitializedQuest(String id) {
        initializedQuests.remove(id);
    }

    /**
     * The default location supports every quest. Elsewhere a quest is supported when the location
     * supports the target of at least one of its tasks, and a quest with no tasks is not
     * supported.
     */
    public boolean isLocationSupported() {
        if(Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            return true;
        }
        List<QuestTask> questTaskList = getQuestTasks();
        if(questTaskList != null && !questTaskList.isEmpty()) {
            for(QuestTask task : questTaskList) {
                ActivityTaskType type = task.getActivityTaskType();
                IActivityTask activityTask = type.getActivityTask(task.taskActivity);
                if(Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId(), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears every static quest collection. Leaving for another location does exactly the same.
     */
    public static void disposeOnFinish() {
        activeQuests.clear();
        initializedQuests.clear();
        pendingOutroQuests.clear();
        pendingCompletionQuests.clear();
        conditionalActiveQuests.clear();
    }

    public static void disposeOnVisitingLocation() {
       disposeOnFinish();
    }

    /**
     * Hashing and equality use only the id. A second instance loaded with the same id therefore
     * counts as the same quest in the lists and as the same key in pendingOutroQuests.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Quest other = (Quest) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public boolean isStartedIfSpecialQuest() {
        // False for quests that are not special. Otherwise true from the user start time onward,
        // inclusive.
        return isSpecialQuest() && (Utility.getMainGame().getCurrentEpochTimeOnServer() >= getSpecialTime(USER_START_TIME));
    }

    public boolean isSpecialQuest() {
        return isSpecialQuest;
    }

    /**
     * Must run after the time columns are loaded. A quest becomes special when any of its three
     * times is positive.
     */
    public void setSpecialQuest() {
        isSpecialQuest = (getSpecialTime(ACTUAL_START_TIME) > 0 || getSpecialTime(USER_START_TIME) > 0 || getSpecialTime(USER_END_TIME) > 0);
    }

    public boolean isMinigameQuest() {
        // Minigame quests are the ones whose id ends in "_mg".
        return id.endsWith("_mg");
    }

    public boolean isHibernateQuest() {
        // The id is lower-cased before the prefix test.
        String id = Utilities.toLowerCase(this.id);
        return id.startsWith(Config.HIBERNATE_QUEST_PREFIX);
    }

    public boolean showFBbanner(){
        String id = Utilities.toLowerCase(this.id);
        // Tests three prefixes on the lower-cased id.
        return (id.startsWith(Config.HIBERNATE_QUEST_PREFIX+"fb_") || id.startsWith("fb_") || id.startsWith("lt_fb_"));
    }

    public boolean isLockedQuest() {
        String id = Utilities.toLowerCase(this.id);
        return id.contains(Config.LOCKED_QUEST_SUBSTRING);
    }

    /**
     * A locked quest first looks for its counterpart among the user's quests. With locked
     * substring S and invisible prefix P, the id "abcSxyz" maps to "Pxyz". Only the user quest id
     * is lower-cased before comparing.
     */
    public void updateHibernateStatus() {
        String quest_active_time;
        String quest_hibernate_time;
        String display_count;
        boolean isLocked = this.id.contains(Config.LOCKED_QUEST_SUBSTRING);
        if (isLocked) {
            String partialQuestId;
            int dependentQuestSubStringlength;
            dependentQuestSubStringlength = this.id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
            partialQuestId = this.id.substring(0, dependentQuestSubStringlength);
            String dependentQuestId = partialQuestId + Config.LOCKED_QUEST_SUBSTRING;
            String actualQuestId = this.id.replace(dependentQuestId, Config.INVISIBLE_PREFIX_LOCKED_QUEST);
            for (UserQuest userQuest : User.userDataWrapper.userQuests) {
                if (Utilities.toLowerCase(userQuest.getQuestId()).equals(actualQuestId)) {
                    // If there is quest present then dependent one will be treated as locked.
                    // It will be enabled and exhibit only when actual one is complete.
                    if (AssetHelper.getQuest(userQuest.getQuestId()) != null) {
                        questLockStatus = true;
                    }
                }
            }
        }
        // A locked quest whose counterpart is not present activates. Every other quest cycles
        // between ACTIVATED and HIBERNATE using per-quest preferences for the last active time,
        // last hibernate time and display count.
        if(!questLockStatus && isLocked) {
            setStatus(QuestStatus.ACTIVATED, true);
        }else {
            long epocServerTime = Utility.getMainGame().getCurrentEpochTimeOnServer();
            String epocTimeInString = "" + epocServerTime;
            long activeTime;
            long hibernateTime;
            int counter;
            quest_active_time = IUserPrefs.LAST_ACTIVE_TIME.getPrefsValue(id, "0");
            quest_hibernate_time = IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(id, "0");
            activeTime = Long.parseLong(quest_active_time);
            hibernateTime = Long.parseLong(quest_hibernate_time);
            // Stored times of zero mean first use. They are seeded with the current server time,
            // so the first check measures from now.
            if (activeTime == 0) {
                IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, epocTimeInString);
                activeTime = epocServerTime;
            }
            if (hibernateTime == 0) {
                IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(id, epocTimeInString);
                hibernateTime = epocServerTime;
            }
            display_count = IUserPrefs.DISPLAY_COUNT.getPrefsValue(id, "0");
            counter = Integer.parseInt(display_count);
            switch (status) {
                case ACTIVATED:
                    // When the display count exceeds the limit, the count resets and the quest
                    // expires in either state.
                    if (counter > GameParameter.fbQuestActivateCount) {
                        IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, 0 + "");
                        setStatus(QuestStatus.ACTUAL_EXPIRED, true);
                        break;
                    }
                    // For example, with activeFbDuration 100, a hibernate time of 1000 and now
                    // 1150, 150 exceeds 100, so the quest hibernates and now is stored as the last
                    // active time.
                    if (epocServerTime - hibernateTime > GameParameter.activeFbDuration) {
                        setStatus(QuestStatus.HIBERNATE, true);
                        IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, epocTimeInString);
                    }
                    break;
                case HIBERNATE:
                    if (counter > GameParameter.fbQuestActivateCount) {
                        IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, 0 + "");
                        setStatus(QuestStatus.ACTUAL_EXPIRED, true);
                        break;
                    }
                    // After the hibernate duration since the stored active time, a quest still
                    // within the display limit reactivates. Its count rises by one and both stored
                    // times reset to now.
                    if (epocServerTime - activeTime > GameParameter.hibernateFbDuration) {
                        if (Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(id, "0")) <= GameParameter.fbQuestActivateCount) {
                            setStatus(QuestStatus.ACTIVATED, true);
                            IUserPrefs.DISPLAY_COUNT.setPrefsValue(id, "" + (counter + 1));
                            IUserPrefs.LAST_ACTIVE_TIME.setPrefsValue(id, epocTimeInString);
                            IUserPrefs.LAST_HIBERNATE_TIME.setPrefsValue(id, epocTimeInString);
                        }
                    }
                    break;
                default:
            }
        }
    }

    public boolean isStaticLocationQuest() {
        if(id.startsWith("port_royal_2_02_ship_pr"))
            return true;
        return false;
    }

    public boolean isChallengeQuest() {
        if(id.startsWith("challenge"))
            return true;
        return false;
    }

    /**
     * For example, "loc_royale_01_intro" splits so that the third segment is "01", which returns
     * true.
     */
    public boolean isChristmasFirstQuest() {
        if (id.startsWith("loc_royale")) {
            String[] arr = id.split("_");
            if (arr != null && arr.length >= 3) {
                if (arr[2].equals("01"))
                    return true;
            }
        }
        return false;
    }

    public boolean isChristmasQuest() {
        if(id.startsWith("loc_royale")) {
            return true;
        }
        return false;
    }

    public boolean isAssetSaleQuest() {
        // An "as_series" quest that is not the last one. The last one is matched separately by
        // isAssetSaleLastQuest.
        return id.startsWith("as_series") && !id.contains("last");
    }

    /**
     * A quest is an asset-sale puzzle quest when its parent resolves to an asset-sale quest.
     */
    public boolean isAssetSalePuzzleQuest() {
        if (parent != null) {
            Quest q = AssetHelper.getQuest(parent);
            if (q != null && q.isAssetSaleQuest())
                return true;
        }
        return false;
    }

    public boolean isAssetSaleLastQuest() {
        return id.startsWith("as_series") && id.contains("last");
    }

    public boolean isAssetSaleFirstQuest() {
        // Reads the fourth underscore-separated segment. For example, "as_series_a_1" gives "1",
        // which returns true.
        return id.startsWith("as_series") && id.split("_")[3].equals("1");
    }

    public boolean isBonusCenterQuest() {
        if (id.startsWith(Config.BONUS_CENTER_QUEST_PREFIX))
            return true;
        return false;
    }

    public boolean isTrailSweeperQuest() {
        return (id.startsWith("trail_sweeper") || id.startsWith("LE_trail_sweeper"));
    }

    public boolean isIndividualChallengeQuest() {
        if(id.startsWith("individual_challenge")) {
            return true;
        }
        return false;
    }

    /**
     * A challenge shares its quest's id.
     */
    public Challenge getChallenge() {
        return AssetHelper.getChallengeById(id);
    }

    /**
     * Because && binds tighter than ||, the old-flow flag gates only the "team_challenge_gue"
     * test. The Config-based ids match whatever the flag is.
     */
    public boolean isFirstChallengeGUEQuest() {
        return (GameParameter.enableOldTeamChallengesFlow && id.equals("team_challenge_gue1") || id.equals(Config.TEAM_FORMATION_GUE + "1") || id.equals(Config.TEAM_ACTIVITY_STARTED_GUE + 1));
    }

    public boolean isLastChallengeGUEQuest() {
        return (GameParameter.enableOldTeamChallengesFlow && id.equals("team_challenge_gue12") || id.equals(Config.TEAM_FORMATION_GUE + "11") || id.equals(Config.TEAM_ACTIVITY_STARTED_GUE + 10));
    }

    public boolean isChallengeGUEQuest() {
        return (GameParameter.enableOldTeamChallengesFlow && id.contains("team_challenge_gue") || id.contains(Config.TEAM_FORMATION_GUE) || id.contains(Config.TEAM_ACTIVITY_STARTED_GUE));
    }

    public boolean isEnergyGUEQuest() {
        if(id.contains("energy_gue"))
            return true;
        return false;
    }

    public boolean isPieBakerGUEQuest() {
        if(id.contains(PieBakerActor.PIE_BAKER_GUE))
            return true;
        return false;
    }

    /**
     * The last pie baker quest is the one that has no dependents.
     */
    public boolean isPieBakerGUELastQuest() {
        return (isPieBakerGUEQuest() && getDependentQuestsList().isEmpty());
    }

    /**
     * Returns null when team challenges are disabled. Otherwise it takes the first challenge quest
     * that is not user-expired, looking in activeQuests before conditionalActiveQuests.
     */
    public static Quest getFirstChallengeQuest() {
        if(!GameParameter.teamChallengeEnabled)
            return null;

        Quest challengeQuest = null;

        for (Quest quest : activeQuests) {
            if(quest.isChallengeQuest() && !quest.isUserExpiredQuest()) {
                challengeQuest = quest;
                break;
            }
        }

        if(challengeQuest == null) {
            for (Quest quest : conditionalActiveQuests) {
                if(quest.isChallengeQuest() && !quest.isUserExpiredQuest()) {
                    challengeQuest = quest;
                    break;
                }
            }
        }

        // Walks a sorted copy, so removing from TeamChallenge.teamChallenges inside the loop does
        // not disturb the iteration.
        List<TeamChallenge> challengeList = new ArrayList<TeamChallenge>();
        for (TeamChallenge challenge : TeamChallenge.teamChallenges.values()) {
            challengeList.add(challenge);
        }

        Collections.sort(challengeList, new TeamChallengeComparator());

        for (TeamChallenge teamChallenge : challengeList) {
            // Challenges other than the current challenge quest are marked expired once the user's challenge has ended.
            if (challengeQuest != null && !challengeQuest.id.equals(teamChallenge.challengeId)) {
                UserChallenge userChallenge = UserChallenge.getUserChallengebyId(teamChallenge.challengeId);
                if(userChallenge != null && (userChallenge.status.equals(UserChallenge.UserChallengeStatus.EXPIRED.getName()) || userChallenge.status.equals(UserChallenge.UserChallengeStatus.BOOST_EXPIRED.getName()) || userChallenge.status.equals(UserChallenge.UserChallengeStatus.BOOST_REWARDED.getName()))) {
                    teamChallenge.status = Utilities.toLowerCase(TeamChallenge.TeamChallengeStatus.ACTUAL_EXPIRED.getName());
                    ServerApi.takeAction(ServerAction.SOCIAL_TEAM_CHALLENGE_SET_STATUS, teamChallenge, null, null, null, true, true);
                    TeamChallenge.teamChallenges.remove(teamChallenge.challengeId);
                }
                continue;
            }
            // When no quest was found, the first team challenge in comparator order whose quest
            // resolves becomes current. The challenges after it are then checked for expiry
            // against it.
            challengeQuest = AssetHelper.getQuest(teamChallenge.challengeId);
        }
        return challengeQuest;
    }

    /**
     * Lists active challenge quests first, then conditional ones. Expiry is not filtered here.
     */
    public static List<Quest> getChallengeQuests() {
        List<Quest> list = new ArrayList<Quest>();

        for (Quest quest : Quest.activeQuests) {
            if(quest.isChallengeQuest()) {
                list.add(quest);
            }
        }

        for (Quest quest : conditionalActiveQuests) {
            if(quest.isChallengeQuest()) {
                list.add(quest);
            }
        }

        return list;
    }

    /**
     * The quest must be in either list and its user end time must still lie ahead.
     */
    public boolean isActiveOrConditionalActiveQuest() {
        if ((activeQuests.contains(this) && getSpecialTime(Quest.USER_END_TIME) > Utility.getMainGame().getCurrentEpochTimeOnServer())
                || conditionalActiveQuests.contains(this) && getSpecialTime(Quest.USER_END_TIME) > Utility.getMainGame().getCurrentEpochTimeOnServer())
            return true;
        return false;
    }

    public boolean isActiveQuest() {
        if (activeQuests.contains(this) && getSpecialTime(Quest.USER_END_TIME) > com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer()){
            return true;
        }
        return false;
    }

    public boolean isInActiveQuestList(){
        if (activeQuests.contains(this)) {
            return true;
        } else
            return false;
    }

    /**
     * True once server time is past the user end time.
     */
    public boolean isUserExpiredQuest() {
        if (Utility.getMainGame().getCurrentEpochTimeOnServer() - getSpecialTime(USER_END_TIME) > 0)
            return true;
        return  false;
    }

    public boolean isUserExpiredTimePassed() {
        // Like isUserExpiredQuest, but only after more than 100 units past the user end time.
        if (Utility.getMainGame().getCurrentEpochTimeOnServer() - getSpecialTime(USER_END_TIME) > 100)
            return true;
        return  false;
    }

    public boolean isActualExpiredQuest() {
        // For example, a user end of 5000 with deltaEndTime 30 becomes actually expired only after
        // 6800.
        if (Utility.getMainGame().getCurrentEpochTimeOnServer() - getSpecialTime(USER_END_TIME) > getDeltaEndTime())
            return true;
        return false;
    }

    /**
     * For example, a special quest "le5_01_a" has "01" as its second segment, so it is first.
     */
    public boolean isFirstSpecialQuest() {
        if (isSpecialQuest()) {
            String[] arr = id.split("_");
            if (arr != null && arr.length >= 2) {
                if (arr[1].equals("01"))
                    return true;
            }
        }
        return false;
    }

    public int getLeChainNumber() {
        if(isSpecialQuest())
            return getLeChainNumber(this.id);
        return -1;
    }

    /**
     * Keeps only the digits of the first segment, so "le12_03" gives 12. An id with no underscore
     * gives -1, and a first segment without digits makes parseInt throw.
     */
    public static int getLeChainNumber(String questID) {
        String[] arr = questID.split("_");
        if (arr != null && arr.length >= 2)
            return Integer.parseInt(arr[0].replaceAll("[\\D]",""));
        return -1;
    }

    public boolean hasSpecialIntroPopUp() {
        // True when a PopupDefinition row exists under this quest's id.
        return AssetHelper.getInstance(PopupDefinition.class, id) != null;
    }

    public static HashMap<String,Quest> getInitializedQuestMap(){
        // Returns the live static map itself, not a copy.
        return (HashMap<String, Quest>) initializedQuests;
    }

    public long getSpecialTime(String key) {
        return specialTimesMap.getValue(key);
    }

    public long getDeltaEndTime() {
        // Scales the stored value by 60.
        return  deltaEndTime*60;
    }

    /**
     * Restores the quest tasks and completes the quest if all of them are already completed.
     */
    public void checkAndComplete() {
        activateQuestTasksOnRestore();
        boolean isCompletable = true;
        List<QuestTask> tasks = getQuestTasks();
        for(QuestTask task : tasks) {
            if(!task.isCompleted()) {
                isCompletable = false;
            }
        }

        if(isCompletable) {
            questCompleted(false);
        }
    }

    /**
     * Collects the quests first, because questCompleted removes each quest from activeQuests and
     * would otherwise change the list being walked.
     */
    public static void onBundleExpire(ContentBundle bundle) {
        List<Quest> expiredQuestList = new ArrayList<Quest>();
        for (Quest quest : activeQuests) {
            if (quest.bundleid != null && quest.bundleid.equals(bundle.id)) {
                expiredQuestList.add(quest);
            }
        }

        for (Quest quest : expiredQuestList) {
            quest.questCompleted(true);
        }
    }

    public boolean isBundledQuest() {
        return bundleid != null && !bundleid.equals("");
    }

    public static boolean isQuestSystemActivated() {
        // True while any of the three static collections holds a quest.
        return ((activeQuests.size() > 0) || (initializedQuests.size() > 0) || (conditionalActiveQuests.size() > 0));
    }

    public String getType() {
        // A special quest reports "le" even when it also has a bundle.
        if (isSpecialQuest) {
            return QuestType.LE.getName();
        } else if(isBundledQuest()) {
            return QuestType.BUNDLE.getName();
        } else {
            return QuestType.REGULAR.getName();
        }
    }

    /**
     * Requires the id to contain the locked substring, and uses the same id derivation as
     * updateHibernateStatus. It only ever sets the lock, never clears it.
     */
    public void hasDependentLockQuest() {
        // Calculating Dependent Quest id.
        int dependentQuestSubStringlength = id.indexOf(Config.LOCKED_QUEST_SUBSTRING);
        String partialQuestId = id.substring(0, dependentQuestSubStringlength);
        String dependentQuestId = partialQuestId + Config.LOCKED_QUEST_SUBSTRING;
        String actualQuestId = id.replace(dependentQuestId, Config.INVISIBLE_PREFIX_LOCKED_QUEST);

        // Check if dependent actual quest is in activated list.
        for (int index = 0, size = activeQuests.size(); index < size; index++) {
            Quest activeQuest = activeQuests.get(index);
            // Ids in the active list are lower-cased before comparing. The initialized map is
            // checked by exact key.
            if (Utilities.toLowerCase(activeQuest.id).equals(actualQuestId)) {
                questLockStatus = true;
                return;
            }
        }

        // Check if dependent actual quest is in initialized list.
        if (initializedQuests.containsKey(actualQuestId)) {
            questLockStatus = true;
        }
    }

    /**
     * Unlocks and activates the conditional quest that was locked behind the given quest.
     */
    private static void updateLockedStatusFlag(Quest quest) {
        String baseQuestId = quest.id.replace(Config.INVISIBLE_PREFIX_LOCKED_QUEST, Config.LOCKED_QUEST_SUBSTRING);
        Quest lockedQuest = null;
        for (int index = 0, size = conditionalActiveQuests.size(); index < size; index++) {
            Quest pendingQuest = conditionalActiveQuests.get(index);
            if (Utilities.toLowerCase(pendingQuest.id).contains(baseQuestId)) {
                lockedQuest = pendingQuest;
            }
        }
        if (lockedQuest != null) {
            lockedQuest.questLockStatus = false;
            // Activates without notification, but does activate the tasks. activate returns true
            // only when the quest was newly added to the active list.
            boolean isLocationSupported = lockedQuest.activate(false, true, false);
            if (isLocationSupported) {
                List<QuestTask> questTaskList = quest.getQuestTasks();
                for (QuestTask questTask : questTaskList) {
                    // For a client-side completed quest, each task with a positive quantity is
                    // sent as QUEST_TASK_UPDATE.
                    if (!isLocationSupported || questTask.currentQuantity <= 0) {
                        continue;
                    }
                    if (quest.isClientSideQuest())
                        ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, questTask, null, true);
                }
            }
        }
    }

    public boolean isNotLockedQuest() {
        // Only a quest that is flagged locked and whose id contains the locked substring counts as
        // locked.
        if (!questLockStatus) {
            return true;
        }
        return !this.id.contains(Config.LOCKED_QUEST_SUBSTRING);
    }

    public TextureAsset getQuestTaskAnnouncer() {
        if (questTaskAnnouncer == null) {
            // Uses the announcer name with its mood, and falls back to a default image in the same
            // folder.
            questTaskAnnouncer = TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + getQuestOutroAnnouncer(true) + ".png",
                    Config.ASSET_FOLDER_QUEST_TASKS + "carson_neutral.png", false);
        }
        return questTaskAnnouncer;
    }

    // Checking and Refresh LE Asset Category in Asset Market.
    public void refreshLEAssetCategory() {
        QuestTask questTask = getQuestTasks().get(0);
        IActivityTask task = questTask.getActivityTaskType().getActivityTask(questTask.taskActivity);
        if (task != null) {
            questTask.activityTask = task;
            Object asset = questTask.activityTask.getTarget();
            if (asset instanceof Asset) {
                Asset leAsset = (Asset) asset;
                if (leAsset.isLEPremiumAsset() && !GameParameter.showPremiumAsset) {
                    Shop.refreshCategory = StringUtils.toLowerCase(leAsset.getAssetCategory().id);
                }
            }
        }

        if (isChallengeQuest()) {
            Challenge challenge = this.getChallenge();
            Asset asset = challenge.getLimitedChallengeAsset();
            if (asset != null) {
                Shop.refreshCategory = com.draviria.animaltown.util.Utility.toLowerCase(asset.getAssetCategory().id);
            }
        }
    }

    /**
     * A user-expired quest returns as FORCE_ACTIVATED and any other as ACTIVATED, with the server
     * notified. All tasks become pending, are reset and reactivated without notification.
     */
    public void reset() {
        if(isUserExpiredQuest())
            setStatus(QuestStatus.FORCE_ACTIVATED, true);
        else
            setStatus(QuestStatus.ACTIVATED, true);
        addToActiveQuest(this);
        pendingQuestTasks.addAll(getQuestTasks());
        for (QuestTask task : getQuestTasks()) {
            task.reset();
        }
        activateQuestTasks(false);
    }

    public boolean isSkippedQuest(){
        return (substatus!=null && substatus.equals(SKIPPED));
    }

    /**
     * The market is refreshed before the substatus changes, while the quest still counts as
     * unskipped. Skipping twice does nothing.
     */
    public void skip(){
        unlockAssetInMarket();
        if (!isSkippedQuest()) {
            int goldReq = skipcost;
            int goldAmount = User.getResourceCount(DbResource.Resource.GOLD);
            // For example, a skipcost of 50 with 30 gold opens the jam popup for the missing gold,
            // and nothing is deducted.
            if(goldAmount < goldReq){
                JamPopup.show(null, DbResource.Resource.GOLD, goldReq, JamPopup.JamPopupSource.QUEST_SKIP, id, "skip");
                return ;
            }
            setSubstatus(SKIPPED, true);
            Map<DbResource.Resource, Integer> newResourceDifferenceMap = User.getNewResourceDifferenceMap();
            // The cost enters the difference map as a negative gold amount.
            newResourceDifferenceMap.put(DbResource.Resource.GOLD, -goldReq);
            ServerApi.takeAction(ServerAction.QUEST_SKIP, this, newResourceDifferenceMap, true,false);
            User.updateResourceCount(newResourceDifferenceMap);
            // Dependents are advanced and activated just as after a completion. The skipped quest
            // keeps its own status.
            setStatusForDependentQuests();
            for (Quest dependentQuest : getDependentQuestsList()) {
                dependentQuest.activate(true,false);
            }

            ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, getDependentQuestsList(), null, true);
        }
    }

    public boolean isFinished(){
        return (substatus != null && substatus.equals(FINISHED));
    }

    public boolean isOver() {
        // A lastTime of zero disables the check. Otherwise the quest is over once server time
        // passes it.
        return (lastTime > 0) && (Utility.getMainGame().getCurrentEpochTimeOnServer() - lastTime > 0);
    }

    /**
     * The value has the form "seriesId:questId,questId". For example, "s1:q1" with this quest q2
     * in series s1 becomes "s1:q1,q2". An empty value or a different series starts over as
     * "s2:q2".
     */
    void addQuestsToPreference(String preferenceKey) {
        ASSeries series = ASSeries.getInstance(id);

        String preferenceValue = User.getPreference(preferenceKey, "");

        if (preferenceValue !=null && preferenceValue.length()>0 ) {
            String[] pref = preferenceValue.split(":");
            if (pref[0].equals(series.id)) {
                preferenceValue = pref[0] + ":" + pref[1] + "," + id;
            } else
                preferenceValue = null;
        } else
            preferenceValue = null;
        if (preferenceValue == null)
            preferenceValue=series.id+":"+id;

        ServerApi.addUserPreferencesOnServer(preferenceKey, preferenceValue, true);
        User.setPreference(preferenceKey, preferenceValue);
    }

    public void markAsFinished(){
        unlockAssetInMarket();
        if (!isFinished())
    	    setSubstatus(FINISHED, true);
    }

    /**
     * Repopulates the featured market category only while the quest is neither finished nor
     * skipped, that is on the first skip or finish.
     */
    private void unlockAssetInMarket() {
        if (!(isFinished() || isSkippedQuest())) {
            KiwiGame.uiStage.market.rePopulateCategory(StringUtils.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
    }

    public long getUserExpiredTime() {
        // Positive while time remains before the user end, and negative after it.
        return getSpecialTime(USER_END_TIME) - Utility.getMainGame().getCurrentEpochTimeOnServer();
    }

    /**
     * True only when every task waits on a "qc_" game event, which questCompleted raises for other
     * quests. An empty task list also gives true.
     */
    public boolean isPuzzleQuest() {
        for (QuestTask task : this.getQuestTasks()) {
            if (task.getActivityTask() instanceof GameEventTask && ((GameEventTask) task.activityTask).getAction().startsWith("qc_")) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same test as isPuzzleQuest.
     */
    public boolean getAssetPuzzle() {
        for (QuestTask task : this.getQuestTasks()) {
            if (task.getActivityTask() instanceof GameEventTask && ((GameEventTask) task.activityTask).getAction().startsWith("qc_")) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any task waits on a game event whose action starts with "puzzle".
     */
    public boolean isPuzzleSubQuest() {
        for (QuestTask task : this.getQuestTasks()) {
            if (task.getActivityTask() instanceof GameEventTask && ((GameEventTask) task.activityTask).getAction().startsWith("puzzle")) {
                return true;
            }
        }
        return false;
    }

    public boolean isAssetSale(){
        return (isAssetSaleLastQuest() || isAssetSaleQuest() || isAssetSalePuzzleQuest());
    }

    public Quest getParentQuest() {
        // A null or empty parent id gives null without any lookup.
        if(parent == null || parent.equals(""))
            return null;
        return AssetHelper.getQuest(parent);
    }

    /**
     * Calls reset on each direct dependent, which puts it back into the active list with fresh
     * tasks.
     */
    public void resetDependentQuest() {
        List<Quest> dependentQuestList = getDependentQuestsList();
        for (Quest quest : dependentQuestList) {
            quest.reset();
        }
    }

    /**
     * Only the first task can carry the puzzle. With no tasks the result is null.
     */
    public AssetPuzzle getPuzzle() {
        AssetPuzzle assetPuzzle = null;
        if (getQuestTasks() != null && getQuestTasks().size() > 0) {
            QuestTask questTask = getQuestTasks().get(0);
            assetPuzzle = questTask.getAssetPuzzle();
        }
        return assetPuzzle;
    }

    public void checkAndRemoveCollectable() {
        List<QuestTask> questTasks = getQuestTasks();
        for (QuestTask questTask : questTasks) {
            questTask.checkAndRemoveCollectable();
        }
    }

}
