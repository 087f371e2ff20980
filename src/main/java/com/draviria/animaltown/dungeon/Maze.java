/*
 * Stores a tile grid as row-major arrays, where index = row * length + column, holding a block
 * type per tile (0 neutral, 1 reward, 2 for which explore only marks the tile) and an explored
 * flag. explore marks a tile and tells the listener what was found, rolling a trap chance for
 * neutral tiles and drawing a payout from a per-row table for reward tiles. Row 0 is always open,
 * and each later row opens from the row above.
 */
package com.draviria.animaltown.dungeon;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.animaltown.util.Utility;

import java.util.Random;

public class Maze {
    
    public static String DUNGEON_COL = "dungeon_col_";
    public static int positive_block = 1;
    public static int negative_block = 2;
    public static int neutral_block = 0;
    int cnt = 0;
    int length;
    int breadth;
    private boolean[] explored;
    int blocks[];
    MazeActionListener listener;
    public Random random;
    
    Maze(int length, int breadth, MazeActionListener listener) {
        this.length = length;
        this.breadth = breadth;
        blocks = new int[length * breadth];
        this.listener = listener;
        explored = new boolean[length * breadth];
        random = new Random();
        random.setSeed(Utility.getCurrentEpochTime());
    }
    
    int getBlockType(int i, int j) {
        // i is the row and j the column.
        return blocks[i * length + j];
    }
    
    boolean isExplored(int i, int j) {
        return explored[i * length + j];
    }
    
    boolean isAllExplored() {
        for (int mn_i = 0; mn_i < length * breadth; mn_i++) {
            if (!explored[mn_i]) {
                return false;
            }
        }
        return true;
    }
    
    boolean anyRewardTileLeft() {
        boolean rewardLeft = false;
        for (int mn_i = 0; mn_i < length * breadth; mn_i++) {
            if (blocks[mn_i] == 1 && !explored[mn_i]) {
                rewardLeft = true;
                break;
            }
        }
        return rewardLeft;
    }
    
    boolean isFinalRewared(int position) {
        // Only positions in the last row count, 20 to 24 on a 5x5 grid, and only when that tile is
        // the explored reward.
        if (position >= (length * (breadth - 1))) {
            if (blocks[position] == 1 && explored[position]) {
                return true;
            }
        }
        return false;
    }
    
    boolean isExplored(int position) {
        return explored[position];
    }
    
    // a row unlocks once at least three tiles of the row above are explored
    boolean isLocked(int pos) {
        if (pos < this.length) {
            return false;
        } else {
            int totalCompletedBlocksinUpperRow = 0;
            for (int i = 0; i < this.breadth; i++) {
                // The row index is pos / 5, so pos 12 (row 2) counts explored tiles among
                // positions 5 to 9.
                if (isExplored(((pos / 5) - 1) * this.length + i)) {
                    totalCompletedBlocksinUpperRow++;
                }
            }
            if (totalCompletedBlocksinUpperRow >= 3) {
                return false;
            }
            return true;
        }
    }
    
    int getCol(int pos) {
        // Both are 1-based: pos 13 gives column 4 and row 3.
        return (pos % length) + 1;
    }
    
    int getRow(int pos) {
        return (pos / length) + 1;
    }
    
    boolean isTrap() {
        // cnt, the number of earlier explores of any type, picks the percentage from
        // GameParameter.trapProb; with 30, nextInt(100) values 0 to 29 mean a trap, about a 30
        // percent chance.
        int prob = Integer.parseInt(GameParameter.trapProb[cnt]);
        int nextInt = random.nextInt(100);
        if (nextInt < prob) {
            return true;
        }
        return false;
    }
    
    public int getExloredCount() {
        // Counts afresh each call, independent of the cnt field.
        int cnt = 0;
        for (int mn_i = 0; mn_i < this.length * this.breadth; mn_i++) {
            if (explored[mn_i]) {
                cnt += 1;
            }
        }
        return cnt;
    }
    
    public void explore(int position) {
        // The tile is marked before the callbacks run, so they see the updated explored count and
        // locks.
        explored[position] = true;
        switch (blocks[position]) {
            case 0:
                if (isTrap()) {
                    listener.onTrap();
                } else {
                    listener.onNeutral();
                }
                break;
            case 1:
                // Reward tables are keyed by 1-based row, so position 7 reads dungeon_col_2.
                SlotPayout payout = SlotProbabilityModel.getReward(DUNGEON_COL + ((position / 5) + 1));
                listener.onReward(payout);
                break;
            case 2:
                break;
        }
        cnt += 1;
    }
}
