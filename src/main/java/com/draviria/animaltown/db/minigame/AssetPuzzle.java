/*
 * Pairs a parent asset id with required child assets, stored in the child column as "id:count"
 * entries joined by semicolons. getMap parses that column once per instance. getPlaceableActors
 * checks the parsed requirements against the actors on the game stage. checkForPuzzle takes an
 * asset id and walks every puzzle row. For a completed puzzle it fires a quest event and shows the
 * completion popup; for an unfinished puzzle that the asset belongs to, it shows the incomplete
 * popup.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.GameAreaPopup;
import com.draviria.animaltown.ui.collect.PuzzleCompletePopup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "asset_puzzles")
public class AssetPuzzle extends BaseDaoEnabled<AssetPuzzle, Integer> {
    public static final String NAME = "puzzle";

    @DatabaseField(columnName = "asset_puzzle_id", id = true)
    public Integer id;

    @DatabaseField(columnName = "parent")
    public String parent;

    @DatabaseField(columnName = "child")
    public String child;

    @DatabaseField(columnName = "count")
    public String count;

    private Map<String, Integer> childCountMap = null;

    /**
     * For example, "a:2;b:1" gives {a=2, b=1}. An entry without a colon or with a non-numeric
     * count throws, and a repeated id keeps its last count.
     */
    private Map<String, Integer> getMap() {
        if (childCountMap == null) {
            childCountMap = new HashMap<String, Integer>();
            String[] children = child.split(";");
            for (String childEntry : children) {
                String[] parts = childEntry.split(":");
                childCountMap.put(parts[0], Integer.parseInt(parts[1]));
            }
        }

        return childCountMap;
    }

    /**
     * For each required child id, collects up to its count of stage actors whose asset matches and
     * whose state is the last state or a regeneration state. It returns null as soon as any child
     * falls short, so a non-null list means every requirement was met. For example, with {a=2} and
     * three ready "a" actors, two are collected.
     */
    public List<PlaceableActor> getPlaceableActors() {
        List<PlaceableActor> matchedActors = new ArrayList<PlaceableActor>();

        for (Map.Entry<String, Integer> entry : this.getMap().entrySet()) {
            int count = entry.getValue();
            for (PlaceableActor pa : KiwiGame.gameStage.placeableActorsList) {
                if (pa.userAsset != null
                        && pa.userAsset.getAsset().id.equals(entry.getKey())
                        && (pa.userAsset.getState().isLastState() || pa.userAsset.getState().isRegenerationState())) {
                    matchedActors.add(pa);
                    count--;

                    if (count == 0) {
                        break;
                    }
                }
            }

            // Not valid puzzle any more, if insufficient counts.
            if (count > 0) {
                return null;
            }
        }
        return matchedActors;
    }

    /**
     * True if the id of any raw child entry equals assetId.
     */
    public boolean isPuzzlePiece(String assetId) {
        String[] children = child.split(";");
        for (String childEntry : children) {
            if (childEntry.split(":")[0].equals(assetId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing in a neighbor's village. Completion is checked before piece membership, so a
     * finished puzzle takes precedence, and the loop stops after the first popup it shows.
     */
    public static void checkForPuzzle(String assetId) {
        if (KiwiGame.isNeighborVillage) {
            return;
        }

        List<AssetPuzzle> puzzles = AssetHelper.getAllAssetPuzzles();
        for (AssetPuzzle puzzle : puzzles) {
            Asset parent = AssetHelper.getAsset(puzzle.parent);

            String assetToAdd = puzzle.parent;
            if (assetToAdd != null && !assetToAdd.equals("")) {
                List<PlaceableActor> matchedDBActors = puzzle.getPlaceableActors();
                if (matchedDBActors != null) {
                    // This quest event fires for every complete puzzle, even when the popup below
                    // is skipped because the parent asset is missing or a completion popup is
                    // already open. In that case the loop goes on to the next puzzle.
                    QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, "puzzle_" + puzzle.id);
                    if (parent != null && !GameAreaPopup.isPresent(PuzzleCompletePopup.class)) {
                        PuzzleCompletePopup.showPopup(puzzle, matchedDBActors);
                        break;
                    }
                }
            }

            // Runs only when assetId belongs to this puzzle and no completion popup is open. The
            // loop stops here even if an incomplete popup is already showing, so at most one is
            // added.
            if (parent != null && assetId != null && puzzle.isPuzzlePiece(assetId) && (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_COMPLETE_POPUP) == null) {
                if ((PopUp) PopupGroup.getInstance().findPopUp(WidgetId.PUZZLE_INCOMPLETE_POPUP) == null) {
                    PopupGroup.getInstance().addPopUp(new PuzzleInCompletePopup(assetId));
                }
                break;
            }
        }
    }
}
