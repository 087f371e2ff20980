package com.draviria.animaltown.snl;

import com.draviria.animaltown.db.GameParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the 10x10 board from the "snl" game parameter: "snakes|ladders|rewards", each a comma
 * separated list of "a-b" pairs (snake head-tail, ladder foot-top, reward square-slot machine id),
 * squares counted from 0. Without the parameter the classic board with no rewards is used.
 */
public class BoardCreator {

	private static final int WIDTH = 10;
	private static final int HEIGHT = 10;
	private static final String DEFAULT_BOARD = "15-5,46-25,48-10,55-52,61-18,63-59,86-23,92-72,94-74,97-77"
			+ "|3-13,8-30,20-41,27-83,35-43,50-66,70-90,79-99|";

	public static Board getBoard() {
		String config = GameParameter.snl;
		if (config == null || config.trim().isEmpty()) {
			config = DEFAULT_BOARD;
		}
		String[] parts = config.split("\\|", -1);
		List<Snake> snakes = new ArrayList<Snake>();
		List<Ladder> ladders = new ArrayList<Ladder>();
		List<SNLReward> rewards = new ArrayList<SNLReward>();
		for (int[] pair : parsePairs(parts[0])) {
			snakes.add(new Snake(pair[0], pair[1]));
		}
		if (parts.length > 1) {
			for (int[] pair : parsePairs(parts[1])) {
				ladders.add(new Ladder(pair[0], pair[1]));
			}
		}
		if (parts.length > 2) {
			for (int[] pair : parsePairs(parts[2])) {
				rewards.add(new SNLReward(pair[0], pair[1]));
			}
		}
		return new Board(ladders, snakes, rewards, WIDTH, HEIGHT);
	}

	private static List<int[]> parsePairs(String list) {
		List<int[]> pairs = new ArrayList<int[]>();
		for (String entry : list.split(",")) {
			if (entry.trim().isEmpty()) {
				continue;
			}
			String[] values = entry.split("-");
			pairs.add(new int[]{Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim())});
		}
		return pairs;
	}
}
