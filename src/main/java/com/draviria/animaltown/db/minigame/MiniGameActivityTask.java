/*
 * A quest activity task row tied to a mini game. Its target is the game name and its action is an
 * activity parsed from the stored string. It answers the quest system's callbacks with fixed
 * results: it activates every time, never activates on restore, starts from a quantity of zero,
 * and takes no action on finish or when visiting or leaving a neighbor.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.util.Utility;

import java.util.Locale;

@DatabaseTable(tableName = "mini_game_activity_tasks")
public class MiniGameActivityTask extends BaseDaoEnabled<MiniGameActivityTask, Integer> implements IActivityTask<String, MiniGameActivityTask.MiniGameActivity> {

    public static String DEFAULT_TARGET = "minigame";

    /**
     * toString gives the lowercase name, so PLAY prints as "play".
     */
    public enum MiniGameActivity {
        START, PLAY, COMPLETE;

        public String toString() {
            return super.toString().toLowerCase(Locale.ENGLISH);
        }
    }

    @DatabaseField(columnName = "mini_game_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "mini_game_name")
    private String miniGameName;

    @DatabaseField(columnName = "mini_game_activity")
    private String miniGameActivity;
    /**
     * Not persisted; it is filled lazily from miniGameActivity.
     */
    private MiniGameActivity activity;

    @DatabaseField(columnName = "count_all")
    private Integer countAll;

    @Override
    public String getTarget() {
        return miniGameName;
    }

    /**
     * Parses the column once by uppercasing it, so "complete" maps to COMPLETE. A value that
     * matches no constant makes valueOf throw IllegalArgumentException.
     */
    public MiniGameActivity getMiniGameActivity() {
        if (activity == null)
            activity = MiniGameActivity.valueOf(Utility.toUpperCase(miniGameActivity));
        return activity;
    }
    @Override
    public MiniGameActivity getAction() {
       return getMiniGameActivity();
    }

    @Override
    public QuestTask.TaskMap<String, MiniGameActivity> getNewTaskMap() {
        return new QuestTask.TaskMap<String, MiniGameActivity>();
    }

    @Override
    public boolean activate(ActivityTaskType type, int count) {
        SocialActivityTask.SocialActivity.VISIT.equals(getAction());
        return true;
    }

    @Override
    public void onFinish(int i) {

    }

    @Override
    public boolean activate(ActivityTaskType type, int count, QuestTask questTask) {
        return activate(type, count);
    }

    @Override
    public void onComplete(ActivityTaskType type) {
        SocialActivityTask.SocialActivity.VISIT.equals(getAction());
    }

    @Override
    public int getInitialQuantity(ActivityTaskType type) {
        return 0;
    }

    @Override
    public String getTargetId() {
        return miniGameName;
    }

    @Override
    public boolean activateOnRestore(ActivityTaskType type, int count, QuestTask questTask) {
        return false;
    }

    @Override
    public void onVisitingNeighbor() {

    }

    @Override
    public void onReturningHome() {

    }
}
