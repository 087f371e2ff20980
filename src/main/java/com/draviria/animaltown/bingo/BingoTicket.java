package com.draviria.animaltown.bingo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A bingo card: Bingo.dim x Bingo.dim numbers in row-major order; column j holds numbers from
 * 15j+1 to 15j+15 and the free centre cell is 0. Stored and sent as the numbers joined by ",".
 */
public class BingoTicket {
	int[] nums = new int[Bingo.dim * Bingo.dim];

	public BingoTicket(String n) {
		String[] parts = n.split(",");
		for (int i = 0; i < nums.length; i++)
			nums[i] = Integer.parseInt(parts[i].trim());
	}

	private BingoTicket() {
	}

	public static BingoTicket random(Random random) {
		BingoTicket ticket = new BingoTicket();
		int span = Bingo.n / Bingo.dim;
		for (int j = 0; j < Bingo.dim; j++) {
			List<Integer> column = new ArrayList<Integer>();
			for (int k = 1; k <= span; k++)
				column.add(span * j + k);
			Collections.shuffle(column, random);
			for (int i = 0; i < Bingo.dim; i++)
				ticket.nums[Bingo.dim * i + j] = column.get(i);
		}
		ticket.nums[ticket.nums.length / 2] = 0;
		return ticket;
	}

	public int get(int i, int j) {
		return nums[Bingo.dim * i + j];
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nums.length; i++)
			sb.append(i == 0 ? "" : ",").append(nums[i]);
		return sb.toString();
	}
}
