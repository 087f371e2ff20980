/*
 * Builds 5x5 mazes with MazeGenerator.generateMaze and a listener that records each explored
 * tile's outcome as a string, so the tests compare outcome sequences. Trap chances are fixed
 * through GameParameter.trapProb before each maze is made and cleared after each test. Tiles are
 * numbered row * 5 + col, so row 0 is tiles 0 to 4 and tile 5 is the first of row 1.
 */
package com.draviria.animaltown.dungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.support.OpenGameDb;

/**
 * The dungeon's 5x5 maze (Maze, as DungeonPopup makes and explores it; the tiles, their cost and the reward
 * popups are textures). Row r's reward is drawn from the shipped slot payouts of type dungeon_col_r (row 1: 10 silver).
 */
@RunWith(RobolectricTestRunner.class)
public class MazeTest {
	@Rule
	public final OpenGameDb db = new OpenGameDb();
	private final List<String> found = new ArrayList<String>();
	/**
	 * Each callback appends one entry; a reward reads as quantity then reward, e.g. "10 silver"
	 * for row 0.
	 */
	private final MazeActionListener popup = new MazeActionListener() {
		public void onTrap() {
			found.add("trap");
		}

		public void onNeutral() {
			found.add("empty");
		}

		public void onReward(SlotPayout payout) {
			found.add(payout.quantity + " " + payout.reward);
		}
	};

	@Before
	public void boot() throws Exception {
	}

	@After
	public void release() {
		// Cleared so this test's chances are not seen by later tests.
		GameParameter.trapProb = null;
	}

	@Test
	public void eachRowHidesOneRewardAndOpensTheNextRowAfterThreeTiles() {
		// All 25 chances are 0, so no explore here can be a trap.
		trapChances("0");
		Maze maze = MazeGenerator.generateMaze(5, 5, popup);
		for (int row = 0; row < 5; row++)
			assertEquals("rewards in row " + row, 1, rewardTiles(maze, row).size());
		// Tile 4 is row 0's last tile and open; tile 5 stays locked until three tiles of row 0 are
		// explored.
		assertFalse(maze.isLocked(4));
		assertTrue(maze.isLocked(5));

		int reward = rewardTiles(maze, 0).get(0);
		maze.explore(reward);
		// A second row-0 tile other than the reward: tile 1 if the reward sits at 0, else tile 0.
		maze.explore(reward == 0 ? 1 : 0);
		assertTrue("two tiles of the first row", maze.isLocked(5));
		// A third distinct tile: 3 if the reward sits at 4, else 4; e.g. reward at 0 gives tiles
		// 0, 1, 4.
		maze.explore(reward == 4 ? 3 : 4);
		assertFalse(maze.isLocked(5));
		assertEquals(Arrays.asList("10 silver", "empty", "empty"), found);
	}

	@Test
	public void eachExploreRollsItsOwnTrapChance() {
		// Chances are used one per explore in order, 0 then 100 then 0, so only the second explore
		// is a trap.
		trapChances("0", "100", "0");
		Maze maze = MazeGenerator.generateMaze(5, 5, popup);
		int reward = rewardTiles(maze, 0).get(0);
		// tile walks row 0 skipping the reward tile, n counts the explores made, stopping at
		// three.
		for (int tile = 0, n = 0; n < 3; tile++)
			if (tile != reward) {
				maze.explore(tile);
				n++;
			}
		assertEquals(Arrays.asList("empty", "trap", "empty"), found);
	}

	/** dungeon_trap_probability as GameParameter.initializeOnCreate reads it: one chance in percent per explore (25). */
	private static void trapChances(String... first) {
		// One chance per explore of the 25 tiles; entries not given stay "0".
		String[] chances = new String[25];
		Arrays.fill(chances, "0");
		// The given chances overwrite the first entries; more than 25 would throw.
		System.arraycopy(first, 0, chances, 0, first.length);
		GameParameter.trapProb = chances;
	}

	private static List<Integer> rewardTiles(Maze maze, int row) {
		List<Integer> tiles = new ArrayList<Integer>();
		for (int col = 0; col < 5; col++)
			if (maze.getBlockType(row, col) == Maze.positive_block)
				tiles.add(row * 5 + col);
		return tiles;
	}
}
