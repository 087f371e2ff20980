/*
 * Defines the prize patterns of a bingo round on a 25-cell card numbered 0 to 24, five cells per
 * row. Each constant gives its display text and a test for which card positions belong to it. All
 * constants share a payout lookup that reads the reward table by a key built from the constant's
 * name.
 */
package com.draviria.animaltown.bingo;

import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.minigame.SlotProbabilityModel;
import com.draviria.core.assets.utils.StringUtils;

public enum BingoType {
	first_call {
		@Override
		String getText() {
			return "BINGO";
		}
		@Override
		boolean isValidPos(int pos) {
			return true;
		}
	}, fast_five{
		@Override
		String getText() {
			return "First 5";
		}
		@Override
		boolean isValidPos(int pos) {
			return true;
		}
	}, corners {
		@Override
		String getText() {
			return "Corners";
		}
		@Override
		boolean isValidPos(int pos) {
			// These are the four corner cells of the 5x5 card: top-left 0, top-right 4,
			// bottom-left 20 and bottom-right 24.
			return pos == 0 || pos == 4 || pos == 20 || pos == 24;
		}
	}, row_1 {
		@Override
		String getText() {
			return "Row 1";
		}
		@Override
		boolean isValidPos(int pos) {
			return pos >= 0 && pos < 5;
		}
	}, row_2 {
		@Override
		String getText() {
			return "Row 2";
		}
		@Override
		boolean isValidPos(int pos) {
			return pos >= 5 && pos < 10;
		}
	}, row_3 {
		@Override
		String getText() {
			return "Row 3";
		}
		@Override
		boolean isValidPos(int pos) {
			return pos >= 10 && pos < 15;
		}
	}, row_4 {
		@Override
		String getText() {
			return "Row 4";
		}
		@Override
		boolean isValidPos(int pos) {
			return pos >= 15 && pos < 20;
		}
	}, row_5 {
		@Override
		String getText() {
			return "Row 5";
		}
		@Override
		boolean isValidPos(int pos) {
			return pos >= 20 && pos < 25;
		}
	};

	abstract boolean isValidPos(int pos);
	
	abstract String getText();
	
	/**
	 * Looks up the reward keyed by the lowercased constant name, so corners reads bingo_corners
	 * and row_3 reads bingo_row_3. A type with no entry of its own falls back to the shared
	 * bingo_row reward. Each call to getRewardAmount or getRewardResource repeats this lookup.
	 */
	SlotPayout getPayout() {
		SlotPayout slotPayout = SlotProbabilityModel.getReward("bingo_" + StringUtils.toLowerCase(this.name()));
		if( slotPayout == null){
			slotPayout = SlotProbabilityModel.getReward("bingo_row");
		}
		return slotPayout;
	}
	
	int getRewardAmount(){
		return getPayout().quantity;
	}
	
	String getRewardResource(){
		return getPayout().reward;
	}
}
