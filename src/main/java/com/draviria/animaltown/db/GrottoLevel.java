/*
 * Maps a row of the grotto_levels table and answers, for a given challenge, which patterns the
 * level uses and how far the player has got. getPatterns fills each "x" slot in the stored pattern
 * list with a random id from getPreviousPatterns. That pool holds the ids used by earlier levels
 * of this grotto and by earlier grottos of the challenge. The matching Pattern rows are then
 * loaded in one query. isComplete, isUnlocked and isCurrentLevel read a saved "grotto id, level
 * id" pair for the challenge from user prefs. They compare it with this level's grotto id, its own
 * id and its neighbours in the list AssetHelper returns for the grotto, and that list order is
 * treated as the play order.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.IUserPrefs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

@DatabaseTable(tableName = "grotto_levels")
public class GrottoLevel extends BaseDaoEnabled<GrottoLevel, Integer> {

    @DatabaseField(columnName = "grotto_level_id", id = true)
    public Integer id;

    /**
     * Foreign reference, of which the methods here read only the id; getGrotto loads the full row.
     */
    @DatabaseField(foreign = true)
    private Grotto grotto;

    /**
     * Pattern ids split by Config.P_DELIMITER; an "x" token marks a slot to be filled from
     * patterns of earlier levels.
     */
    @DatabaseField
    public String patterns;

    @DatabaseField(columnName = "completion_bonus")
    public Integer completionBonus;

    @DatabaseField
    public Integer level;

    /**
     * Returns this level's Pattern rows, or null if the query fails; without an "x" the stored ids
     * are used as they stand. Example: tokens a, x, x with candidates a, b, c, d: a is dropped
     * because this level already has it, the first x becomes b, c or d at random, that id is
     * removed, and the second x takes one of the two left.
     */
    public List<Pattern> getPatterns(String challengeId) {
        String resolvedPatterns = patterns;

        String contains = "x";
        if (resolvedPatterns.contains(contains)) {

            List<String> previousPatterns = getPreviousPatterns(challengeId);

            // checking if pattern is already present on other patterns
            String[] tempPatterns = patterns.split(Config.P_DELIMITER);
            // The candidate list comes from a set, so each id appears once and a single remove
            // takes it out.
            for (String pattern : tempPatterns) {
                previousPatterns.remove(pattern);
            }

            // Checking if no pattern is remaining
            if (previousPatterns.size() == 0) {
                resolvedPatterns = patterns.replace(contains, "");
                return getPatterns(resolvedPatterns.split(Config.P_DELIMITER));
            }

            Random random = new Random();
            do {

                // Each pick fills one "x" slot, so the loop exits here once no slot remains.
                if (!resolvedPatterns.contains(contains)) {
                    break;

                }
                int index = random.nextInt(previousPatterns.size());
                String pattern = previousPatterns.get(index);
                // The "x" regex matches only that letter; quoteReplacement keeps a "$" or "\"
                // inside a pattern id from being read as a group reference.
                resolvedPatterns = resolvedPatterns.replaceFirst(contains, java.util.regex.Matcher.quoteReplacement(pattern));
                // Removing the picked id keeps later slots from reusing it.
                previousPatterns.remove(index);
                // The loop also ends once every candidate has been used.
                if (previousPatterns.size() == 0) {
                    break;
                }
            } while (true);
        }

        String patternStrings[] = resolvedPatterns.split(Config.P_DELIMITER);
        return getPatterns(patternStrings);
    }

    /**
     * Loads all rows whose pattern_id is in the array with one IN query. Rows come back in the
     * database's order, not the array's. On SQLException the trace is printed and null is
     * returned.
     */
    private List<Pattern> getPatterns(String[] patternIds) {
        QueryBuilder<Pattern, String> patternQuery;
        try {
            patternQuery = AssetHelper.getPatternDao().queryBuilder();
            Where<Pattern, String> where = patternQuery.where();
            where.in("pattern_id", (Object[]) patternIds);
            return patternQuery.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects the ids of all levels before this one in its grotto's list, plus every level of the
     * grottos from the challenge's start grotto up to the one before this grotto. A HashSet merges
     * duplicates, so the returned order is unspecified. Removing "x", "X" and "" keeps
     * placeholders and blank tokens out of the pool.
     */
    public List<String> getPreviousPatterns(String challengeId) {
        StringBuilder pattern = new StringBuilder();

        // Adding all previous pattern of this grotto
        List<GrottoLevel> grottoLevels = AssetHelper.getGrottoLevelFC(grotto);

        if (grottoLevels != null) {
            for (GrottoLevel grottoLevel : grottoLevels) {

                // Stops at this level, so only the entries listed before it contribute.
                if (grottoLevel.id.equals(this.id)) {
                    break;
                }
                pattern.append(grottoLevel.patterns);
                pattern.append(Config.P_SEPERATOR);
            }
        }
        ChallengeGrotto challengeGrotto = AssetHelper.getChallengeGrotto(challengeId);
		/*
		 * Adding all previous pattern of grotto which comes before
		 */
        if (challengeGrotto != null && grotto.id != challengeGrotto.startGrottoid) {
            // The bound grotto.id - 1 leaves out this grotto, whose levels were added above; with
            // start grotto 2 and this grotto 5 the range is 2 to 4.
            List<Grotto> grottos = AssetHelper.getGrottoInRange(challengeGrotto.startGrottoid, grotto.id - 1);

            if (grottos != null && grottos.size() > 0) {
                for (Grotto tempGrotto : grottos) {
                    grottoLevels = AssetHelper.getGrottoLevelFC(tempGrotto);

                    if (grottoLevels != null) {
                        for (GrottoLevel grottoLevel : grottoLevels) {
                            pattern.append(grottoLevel.patterns);
                            pattern.append(Config.P_SEPERATOR);
                        }
                    }
                }
            }
        }

        HashSet<String> hashSet = new HashSet<String>(
                Arrays.asList(pattern.toString().split(Config.P_DELIMITER)));

        hashSet.remove("x");
        hashSet.remove("");
        hashSet.remove("X");

        return new ArrayList<String>(hashSet);
    }

    /**
     * True when saved progress is at or past this level. Example: with saved grotto 3 and level
     * 12, every level of grotto 2 is complete and no level of grotto 4 is. In grotto 3, level id
     * 10 is complete and id 14 is not, so level ids are compared as if they rise along play order.
     * An empty value, or one that does not split into exactly two parts, gives false.
     */
    public boolean isComplete(String challengeId) {

        // Saved value holds the grotto id and the level id.

        String grottoLevelId = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");

        if (grottoLevelId == "") {
            return false;
        }

        String ids[] = grottoLevelId.split(Config.P_DELIMITER);

        if (ids.length != 2) {
            return false;
        }

        if (Integer.parseInt(ids[0]) > grotto.id) {
            return true;
        } else if (Integer.parseInt(ids[0]) < grotto.id) {
            return false;
        }

        if (Integer.parseInt(ids[1]) < id) {
            return false;
        }

        return true;
    }

    /**
     * Unlocked when this is first in its grotto's level list or the level just before it is
     * complete; false when the list is null.
     */
    public boolean isUnlocked(String challengeId) {
        List<GrottoLevel> grottoLevels = AssetHelper.getGrottoLevelFC(grotto);

        if (grottoLevels != null) {

            GrottoLevel tempGrottoLevel = null;
            for (GrottoLevel grottoLevel : grottoLevels) {
                if (grottoLevel.id.equals(id)) {
                    break;
                } else {
                    // Ends as the entry directly before this level and stays null only when this
                    // level comes first.
                    tempGrottoLevel = grottoLevel;
                }
            }

            if (tempGrottoLevel == null) {
                return true;
            }

            return tempGrottoLevel.isComplete(challengeId);
        }

        return false;

    }

    public Grotto getGrotto() {
        return AssetHelper.getGrotto(grotto.id);
    }

    /**
     * Returns the entry after this one in the grotto's list, or null when this is last or not
     * listed.
     */
    public GrottoLevel getNextGrottoLevel() {
        boolean flag = false;
        List<GrottoLevel> grottoLevels = AssetHelper.getGrottoLevelFC(grotto);

        if (grottoLevels != null) {

            for (GrottoLevel grottoLevel : grottoLevels) {
                if (flag) {
                    return grottoLevel;
                }

                if (grottoLevel.id.equals(id)) {
                    flag = true;
                }
            }
        }

        return null;
    }

    /**
     * True when the grotto has no levels or this level leads its list.
     */
    private boolean isFirstIngrotto() {
        List<GrottoLevel> grottoLevel = AssetHelper.getGrottoLevelFC(grotto);
        if (grottoLevel == null || grottoLevel.size() <= 0) {
            return true;
        }

        if (grottoLevel.get(0).id == id) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether this level is the one to play next for the challenge.
     */
    public boolean isCurrentLevel(String challengeId) {
        String grottoLevelId = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");

        // With no saved progress, the first level of each grotto counts as current.
        if (grottoLevelId == "") {
            return isFirstIngrotto();
        }

        String ids[] = grottoLevelId.split(Config.P_DELIMITER);

        if (ids.length != 2) {
            return isFirstIngrotto();
        }

        // In the saved grotto the current level is the one after the saved level, or the saved
        // level itself when it is the grotto's last; a query error is swallowed and gives false.
        if (Integer.parseInt(ids[0]) == grotto.id) {

            try {
                GrottoLevel savedGrottoLevel = AssetHelper.getGrottoLevelDao().queryForId(ids[1]);
                GrottoLevel grottoLevel = savedGrottoLevel.getNextGrottoLevel();

                if (grottoLevel == null && savedGrottoLevel.id.equals(this.id)) {
                    return true;
                }

                if (grottoLevel == null) {
                    return false;
                }

                if (grottoLevel.id.equals(this.id)) {
                    return true;
                }
            } catch (SQLException e) {
            }

            return false;

        } else if (Integer.parseInt(ids[0]) < grotto.id) {
            return isFirstIngrotto();
        } else {

            // Progress saved in a later grotto leaves this grotto's last level as its current one.
            if (getNextGrottoLevel() == null) {
                return true;
            }
            return false;

        }
    }
}
